/*
 * Tracks how many activities are started and not yet stopped in the shared Cache.refCount:
 * onActivityStarted raises it, onActivityStopped lowers it, and the other callbacks do nothing.
 * clearBackgroundProcess reads that count to schedule a delayed check through a single static
 * handler.
 */
package elmefen.pixelly.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.Logutils;

import com.kkzap.lib.SDKAgent;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * One handler shared by every instance, so removeCallbacksAndMessages(null) cancels a check
     * scheduled through any of them.
     */
    private static final InternalHandler MHANDLER = new InternalHandler();

    static class InternalHandler extends Handler {

        private InternalHandler() {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counted on start rather than on create. With one activity on screen the count is 1, and
        // it is 0 once all activities are stopped.
        Cache.getInstance().refCount ++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Cache.getInstance().refCount --;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * At a count of 0, this cancels any pending check and posts a new one 5*60*1000 = 300000 ms
     * later. The count is read again when the check runs, so an activity started in between
     * prevents SDKAgent.exit.
     */
    private void clearBackgroundProcess(final Context context) {
        if (Cache.getInstance().refCount == 0) {
            MHANDLER.removeCallbacksAndMessages(null);
            MHANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logutils.e("杀进程判断~~~~~~~~~~");
                    if (Cache.getInstance().refCount == 0) {
                        Logutils.e("杀进程了~~~~~~~~~~");
                        SDKAgent.exit(context);
                    }
                }
            },5*60*1000);
        }
    }
}
