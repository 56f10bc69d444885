package elmefen.pixelly.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.synotix.ui.BasePlatform;

/**
 * 屏幕尺寸相关
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return BasePlatform.dip2px(context, dpValue);
    }

    /**
     * Width in pixels of the display the activity is shown on.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
