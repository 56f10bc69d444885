/*
 * Vibrates the device through the system Vibrator service, either once for a given number of
 * milliseconds or with a timing pattern.
 */
package elmefen.pixelly.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

import elmefen.pixelly.App;

/**
 * 震动相关的工具类
 */
public class VibratorUtils {

    /**
     *  震动一次
     * @param activity
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        // The activity argument is not used here. The service is taken from the application
        // context.
        Vibrator vib = (Vibrator) App.getContext().getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds); //震动milliseconds毫秒
    }

    public static void Vibrate(final Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds); //震动milliseconds毫秒
    }

    public static void Vibrate(final Activity activity, long[] pattern, boolean
            isRepeat) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        // A repeat index of 1 loops the pattern from its second entry until cancelled, while -1
        // plays it only once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
        //参数：震动形式数组、重复开始的下标，若为-1，则不重复
    }
}
