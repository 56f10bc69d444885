package elmefen.pixelly.util.new_util;

import android.util.Log;

public class L {

    /**
     * Public and mutable, so any caller can switch logging at runtime.
     */
    public static boolean debug = true;

    public static void i(String msg) {
        // When off, this also skips the stack walk below.
        if (!debug) {
            return;
        }
        // caller's frame, used to tag the message with its source file
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String fileInfo = element.getFileName().replace(".java", "");
        Log.i("Test" , fileInfo + " =========================  " + msg);
    }
}
