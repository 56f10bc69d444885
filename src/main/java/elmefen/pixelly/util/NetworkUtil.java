/*
 * Sorts the current connection into one of four codes by asking BasePlatform whether any network
 * is up, then ConnectivityManager for the active network's type.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synotix.ui.BasePlatform;

/**
 * 网络类型
 */
public class NetworkUtil {
    private static final int NETTYPE_NONE = 0;
    private static final int NETTYPE_WIFI = 1;
    private static final int NETTYPE_MOBILE = 2;
    private static final int NETTYPE_OTHER = 3;

    /**
     * The type of the active connection: 0 none, 1 Wi-Fi, 2 mobile, 3 any other.
     */
    public static int getAPNType(Context context) {
        // No connection returns 0 before ConnectivityManager is asked.
        if (!BasePlatform.isNetworkConnected(context)) {
            return NETTYPE_NONE;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return NETTYPE_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETTYPE_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETTYPE_MOBILE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Types other than Wi-Fi or mobile, and any exception above, give 3, not 0.
        return NETTYPE_OTHER;
    }
}
