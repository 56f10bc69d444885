/*
 * Detects two-finger pinches: callers feed each MotionEvent to getScaleValue(MotionEvent). When a
 * second pointer goes down, the private getX(MotionEvent) stores the midpoint that getX() and
 * getY() return, and the private getY(MotionEvent) records the finger distance. Each move sets the
 * scale to the new distance divided by the previous one, then returns the subclass's boardScale
 * result. Lifting a pointer resets the scale to 1.
 */
package elmefen.pixelly.base.listener;

import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public  abstract class DrawBroadScaleGesture {
    public float getScaleValue() {
        return mScale;
    }

    /**
     * A scale of 1.0 means no change; mTemp holds the finger distance from the previous event.
     */
    private float mScale = 1.0f;
    private float mTemp;
    private float mXValue;
    private float mYValue;

    public float getX() {
        return mXValue;
    }

    public float getY() {
        return mYValue;
    }

    public boolean getScaleValue(MotionEvent event) {
        // Events with fewer than two pointers return false before any state changes.
        if (event.getPointerCount() < 2) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                getX(event);
                mTemp = getY(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float currTemp = getY(event);
                // The ratio is per event, not cumulative. A distance going 200 to 220 gives 1.1,
                // and then 220 to 231 gives 1.05.
                mScale = currTemp / mTemp;
                mTemp = currTemp;
                return boardScale(this);
            case MotionEvent.ACTION_UP:
                mScale = 1.0f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mScale = 1.0f;
                break;
        }

        return false;
    }

    // 计算多指中心点坐标
    private void getX(MotionEvent event) {
        float sumX = event.getX(0) + event.getX(1);
        float sumY = event.getY(0) + event.getY(1);
        mXValue = sumX / 2;
        mYValue = sumY / 2;
    }

    // 计算多指间的距离
    private float getY(MotionEvent event) {
        double widthSquare = Math.pow(event.getX(0) - event.getX(1), 2.0);
        double heightSquare = Math.pow(event.getY(0) - event.getY(1), 2.0);

        return (float) Math.sqrt(widthSquare + heightSquare);
    }

    public abstract boolean boardScale( DrawBroadScaleGesture scaleGesture);
}
