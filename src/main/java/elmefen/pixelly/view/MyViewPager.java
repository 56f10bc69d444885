/*
 * ViewPager that tells its parent, for each touch, whether it may intercept. A down forbids it,
 * and each move hands the gesture to the parent only when the vertical step since the previous
 * event is larger than the horizontal one. The last raw position is kept between events, and the
 * event always goes on to the normal ViewPager dispatch.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    private static final String TAG = "pager_dev";

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Last raw screen coordinates seen; -1 until the first down.
     */
    int lastRawX = -1;
    int lastRawY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so they don't shift when the pager scrolls
        // its own content.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //触摸到ViewPager的时候，不要让父View拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Reset on every move, so the choice uses only the step since the previous event,
                // not the whole gesture. Example: dx 10 with dy 4 keeps the pager, and equal steps
                // also go to the pager.
                int dx = 0;
                int dy = 0;
                //分别记录x轴、y轴方向的偏移量
                dx += Math.abs(rawX - lastRawX);
                dy += Math.abs(rawY - lastRawY);
                //是否继续拦截触摸事件，如果x轴方向偏移量大于y轴上的偏移量，则告诉父View不要拦截触摸事件，交给ViewPager处理，反之处理，交给父View处理
                if (dx >= dy) {         //ViewPager消费
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {          //父View消费
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastRawX = rawX;
                lastRawY = rawY;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
