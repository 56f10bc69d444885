/*
 * Handles connectivity-change broadcasts. Each one after the first reloads the privacy-policy page
 * and sends a local time-ticker broadcast when the daily update manager reports no network. It
 * then asks that manager to recheck downloads.
 */
package elmefen.pixelly.widget.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.Logutils;

import com.synotix.ui.BSPvtePlcyManager;

public class NetChangeReceiver extends BroadcastReceiver {
    /**
     * Per-instance state: 0 until the first connectivity broadcast, then 1 for the life of this
     * receiver object.
     */
    private int flag = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            // the first broadcast arrives on registration and is skipped
            if(flag==0){
                flag = 1;
            }else{
                BSPvtePlcyManager.getInstance().reloadPage(context);
                Logutils.e("NetChangeReceiver");

                // isNoNet is read before checkDownWhenNetChange runs, so the ticker reflects the
                // state before the recheck.
                if (DailyUpdateManager.getInstance().isNoNet()) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.sandbox.coloring.numbercoloring.game.com.free.TIME_TICKER"));
                }
                DailyUpdateManager.getInstance().checkDownWhenNetChange(context);
            }

        }
    }
}
