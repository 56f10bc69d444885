/*
 * Receives the gestures that DrawIngGesEvent recognises: press, still hold, tap, and scroll with
 * its deltas.
 */
package elmefen.pixelly.view;

import android.view.MotionEvent;

public interface DrawIngGesEventListeren {
    boolean onDown(MotionEvent motionEvent);

    /*按下后停留一段时间且未移动时的回调*/
    void onDrags(MotionEvent motionEvent);

    void onDraw(MotionEvent motionEvent);

    boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY);

}
