package elmefen.pixelly.util.billing;

/**
 * The part of the in-app billing (v3) helper that IabResult uses.
 */
public class IabHelper {
    private static final String[] RESPONSE_DESC = {
            "OK",
            "User canceled",
            "Unknown",
            "Billing unavailable",
            "Item unavailable",
            "Developer error",
            "Error",
            "Item already owned",
            "Item not owned"
    };

    /**
     * Text for a billing response code, e.g. 1 gives "1:User canceled".
     */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) {
            return code + ":" + RESPONSE_DESC[code];
        }
        return code + ":Unknown response code";
    }
}
