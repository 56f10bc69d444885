/*
 * A ScrollView that stays out of gestures moving more sideways than up or down, leaving them to
 * its children. Any other gesture is intercepted the way ScrollView normally would.
 */
package elmefen.pixelly.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

    private float mDownPosX = 0;
    private float mDownPosY = 0;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        final int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // The down event still reaches super, so ScrollView can track where the gesture
                // starts.
                mDownPosX = x;
                mDownPosY = y;
                break;

            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point, not from the previous move event.
                final float dx = x - mDownPosX;
                final float dy = y - mDownPosY;

                // Example: dx 30 and dy 10 refuses to intercept. Equal distances fall through to
                // ScrollView.
                if (Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
