/*
 * A ViewPager whose height follows one child when the parent does not fix it, and which takes over
 * horizontal drags early. onMeasure lets the pager measure itself first, then re-measures the
 * child at the current item's index with the pager's own specs, then lets measureHeight choose the
 * final height.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AutofitViewPager extends ViewPager {

    private static final String TAG = "AutofitViewPager";

    public AutofitViewPager(Context context) {
        this(context, null);
    }

    public AutofitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d(TAG, "onMeasure");
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            //在这里算出了child的高，然后赋值
            //是关键的一步
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        //计算出来高度之后赋值到设置一下
        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, child));
    }

    /**
     * Under EXACTLY the given size is kept. Otherwise the child's measured height is used (0 with
     * no child), capped by the size under AT_MOST. For example, AT_MOST 800 with a 500 px child
     * gives 500, and with a 1000 px child gives 800.
     */
    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Use the child's measured height
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private float preX;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            preX = ev.getX();
        } else {
            // Any non-down event more than 4 px left or right of preX is claimed. Smaller moves
            // reset preX, so 100→103→106 never triggers, but 103→108 does.
            if (Math.abs(ev.getX() - preX) > 4f) {
                return true;
            } else {
                preX = ev.getX();
            }
        }
        return intercept;
    }
}
