/*
 * Writes Android info logs tagged "Test" only while the static debug flag is true, prefixed with
 * the calling source file's name.
 */
package elmefen.pixelly.util;

import android.util.Log;

public class L {

    public static boolean debug = false;

    public static void i(String msg) {
        if (debug) {
            Throwable throwable = new Throwable();
            // Frame 1 is the method that called i, so "MainActivity.java" becomes "MainActivity".
            String fileName = throwable.getStackTrace()[1].getFileName().replace(".java", "");
            Log.i("Test", fileName + " =========================  " + msg);
        }
    }

}
