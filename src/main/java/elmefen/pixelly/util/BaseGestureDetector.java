/*
 * Base for touch gesture detectors. onToucEvent routes each MotionEvent to the start handler or
 * the in-progress handler according to gestureInProgress. reset recycles any stored previous and
 * current events and clears that flag.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected Context context;   //上下文
    protected boolean gestureInProgress;     //是否正在进行手势
    protected MotionEvent prevEvent;    //上一次位置事件
    protected MotionEvent currEvent;    //当前位置事件


    public BaseGestureDetector(Context context) {
        this.context = context;
    }


    protected abstract void updateStateByEvent(MotionEvent event);

    protected abstract void handleStartEvent(MotionEvent event);

    protected abstract void handleInProgressEvent(MotionEvent event);

    protected void reset() {
        // recycle returns the MotionEvent to the system pool, so each field is nulled at once to
        // prevent use after recycle.
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        gestureInProgress = false;
    }

    /**
     * 根据手势是否进行中,
     * 交给子类对不同事件进行不同的处理
     */
    public boolean onToucEvent(MotionEvent event) {
        if (!gestureInProgress) {
            handleStartEvent(event);
        }else {
            handleInProgressEvent(event);
        }
        // Returns true for every event, so the caller treats each touch as consumed whichever
        // handler ran.
        return true;
    }

}
