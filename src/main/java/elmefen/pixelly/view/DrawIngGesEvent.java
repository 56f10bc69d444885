/*
 * Turns raw touch events into listener calls: onDown at a press, onDrags when a press is held 200
 * ms without moving, onDraw when a finger lifts after a plain tap, and onScroll while the touch
 * moves. Positions are the average of the active pointers, and travel is compared as squared
 * distances against squared system slops. The flags mSureUp and mSureMove carry the tap-or-scroll
 * decision from ACTION_DOWN through the moves to ACTION_UP. A Handler delivers the delayed
 * long-press message.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 手势监听器类
 */
public class DrawIngGesEvent {

    /*按下点的坐标*/
    private float downX;
    private float downY;

    /*上一次触摸滑动的点的坐标*/
    private float lastX;
    private float lastY;

    /* 事件分发的最小间距，小于最小间距，不出触发Move事件,保证事件tap和slide的区分*/
    private int mMinMoveDistance;

    /* 系统双击间距，小于此距离才能形成短时间内的双击*/
    private int mDoubleTouchDistance;

    /*上一次操作抬起的时间*/
    private long mSaveTime;

    /* 操作按下和抬起的时间的 最小间距，小于此间距就是双击*/
    private int mSetTime;

    /*手势监听器*/
    private final DrawIngGesEventListeren mListeren;

    /*移动距离是否仍在双击间距之内*/
    private boolean isExceedDistance;

    /*ACTION_DOWN事件信息*/
    private MotionEvent mMotionEvent1;

    /*上一次ACTION_UP事件信息*/
    private MotionEvent mMotionEvent2;

    /*是否是第一次按下*/
    private boolean isFirstDown = true;

    /*横坐标平均值*/
    private float mXaverage;

    /*纵坐标平均值*/
    private float mYaverage;

    private int mSaveMinMoveDistance;

    /*判断是否可以认为ACTION_DOWN事件，即绘制*/
    private boolean mSureUp;

    /*判断是否仍需检查第一次移动是否超过最小间距*/
    private boolean mSureMove;
    private int DelayTime;

    /*handler消息类型：长按 / 判断绘制*/
    private final int DRAW = 1;
    private final int JUDGE_DRAW = 2;

    public DrawIngGesEvent(Context context, DrawIngGesEventListeren listeren) {
        if (listeren == null) throw new NullPointerException("listeren is null");
        DelayTime = 200;
        mSetTime = 280;
        mListeren = listeren;
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        int touchSlop = configuration.getScaledTouchSlop();
        // Squared so it can be compared with x*x + y*y without a square root. For example, a slop
        // of 8 px gives 64.
        mMinMoveDistance = touchSlop * touchSlop;
        mSaveMinMoveDistance = mMinMoveDistance;
        int doubleSlop = configuration.getScaledDoubleTapSlop();
        /*系统定义的双击间距，如果小于此间距，而且短时间内操作，就是双击*/
        mDoubleTouchDistance = (int) (doubleSlop * doubleSlop);
    }

    /**
     * 如果想执行工具的双击关注一下这个方法
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {

        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;

        // The lifting pointer is left out of the average. Fingers at (100, 200) and (300, 400)
        // average to (200, 300), and when the second one lifts the result is (100, 200). On the
        // last ACTION_UP the divisor is 0, so the averages become NaN, but that branch does not
        // read them.
        boolean isPointer = actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_POINTER_UP;
        int pointer = isPointer ? motionEvent.getActionIndex() : -1;
        int pointerCount = motionEvent.getPointerCount();
        float x = 0f;
        float y = 0f;
        for (int i = 0; i < pointerCount; i++) {
            if (pointer == i) continue;
            x += motionEvent.getX(i);
            y += motionEvent.getY(i);
        }
        int pointerCount2 = isPointer ? pointerCount - 1 : pointerCount;
        mXaverage = x / pointerCount2;
        mYaverage = y / pointerCount2;
        boolean isTrue = false;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                /*按下事件：onDown返回true时，延迟发送长按消息*/
                isTrue = mListeren.onDown(motionEvent);
                // A true onDown arms the long-press message. A false one still makes this method
                // return true.
                if (isTrue) {
                    handler.removeMessages(DRAW);
                    handler.sendEmptyMessageDelayed(DRAW, DelayTime);
                }else {
                    isTrue = true;
                }

                /*按下时候重新认为事件是ACTION_DOWN*/
                mSureUp = true;
                /*按下时候重新认为事件是ACTION_MOVE*/
                mSureMove = true;
                // The press is refused with false only when all four of these hold: the gesture
                // has not passed the double-tap slop, isFirstDown is false, an up event is stored,
                // and that up came under 280 ms ago. Otherwise the current point becomes both the
                // start point and the last point.
                if (!(isExceedDistance && !isFirstDown && mMotionEvent2 != null && System.
                        currentTimeMillis() - mSaveTime < mSetTime)) {
                    /*记录按下触摸屏时的坐标系，用户判断是不是单击，双击事件的判断依据*/
                    downX = mXaverage;
                    downY = mYaverage;

                    lastX = mXaverage;
                    lastY = mYaverage;
                    isExceedDistance = true;

                    /*不是第一次按下*/
                    isFirstDown = false;
                    if (mMotionEvent1 != null) mMotionEvent1.recycle();
                    // obtain makes a copy that this class then owns, and the previous copy is
                    // recycled first.
                    mMotionEvent1 = MotionEvent.obtain(motionEvent);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isFirstDown = false;
                /*两次点之间的x轴的间距*/
                float distanceX = lastX - mXaverage;
                /*两次点之间的y轴的间距*/
                float distanceY = lastY - mYaverage;
                /*移动距离超过最小间距才认为是滑动，不认为绘制*/
                if (mSureMove) {
                    int x1 = (int) (mXaverage - downX);
                    int y1 = (int) (mYaverage - downY);
                    /*两次触摸屏的平方距离*/
                    int sqrtDistance = (x1 * x1 + y1 * y1);
                    // Crossing the slop turns the gesture into a scroll: a move of (6, 6) gives 72
                    // > 64. The first delta reaches back to the anchor point, the pending long
                    // press is cancelled, and lifting will no longer draw.
                    if (sqrtDistance > mMinMoveDistance) {
                        /*记录上次的移动点*/
                        lastX = mXaverage;
                        lastY = mYaverage;
                        isTrue = mListeren.onScroll(mMotionEvent1, motionEvent, distanceX, distanceY);
                        mSureUp = false;
                        mSureMove = false;
                        handler.removeMessages(DRAW);
                    }
                    if (sqrtDistance > mDoubleTouchDistance) {
                        /*认为此时不是双击事件*/
                        isExceedDistance = false;
                    }
                } else {
                    /*已在滑动中，位移达到0.3就继续滚动*/
                    if (Math.abs(distanceX) >= 0.3f || Math.abs(distanceY) >= 0.3f) {
                        lastX = mXaverage;
                        lastY = mYaverage;
                        isTrue = mListeren.onScroll(mMotionEvent1, motionEvent, distanceX, distanceY);
                        mSureUp = false;
                        mSaveTime = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            case MotionEvent.ACTION_UP:
                mSaveTime = System.currentTimeMillis();
                /*没有滑动也没有长按时，抬起即绘制*/
                if (mSureUp) {
                    mListeren.onDraw(motionEvent);
                }
                if (mMotionEvent2 != null) mMotionEvent2.recycle();
                isFirstDown = true;
                mMotionEvent2 = MotionEvent.obtain(motionEvent);
                handler.removeMessages(DRAW);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Re-anchoring to the new average stops the jump in the centroid, when a finger
                // joins or leaves, from being reported as scroll movement.
                touchReset(mXaverage, mYaverage);
                break;
        }
        return isTrue;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this object.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On a long press, the tap can no longer draw, and onDrags receives the stored down
            // event.
            if (msg.what == DRAW) {
                handler.removeMessages(JUDGE_DRAW);
                mSureUp = false;
                mListeren.onDrags(mMotionEvent1);
            } else if (msg.what == JUDGE_DRAW) {
                if (mSureUp) {
                    mListeren.onDraw(mMotionEvent1);
                }
            }
        }
    };

    private void touchReset(float mXaverage, float mYaverage) {
        downX = mXaverage;
        lastX = mXaverage;
        downY = mYaverage;
        lastY = mYaverage;
        mSureUp = false;
        mSaveTime = 0;
    }

    /**
     * Clears the gesture state and drops pending messages, but keeps the stored event copies.
     */
    private void reset() {
        mSureUp = false;
        mSureMove = false;
        isExceedDistance = false;
        mSaveTime = 0;
        handler.removeMessages(DRAW);
        handler.removeMessages(JUDGE_DRAW);
    }

}
