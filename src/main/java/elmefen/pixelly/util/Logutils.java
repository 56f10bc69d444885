/*
 * e() has an empty body, so calls to it log nothing.
 */
package elmefen.pixelly.util;

public class Logutils {
    private static final String TAG = "hecp";
    public static final boolean ISDEBUG = false;

    public static void e(String msg) {
    }
}
