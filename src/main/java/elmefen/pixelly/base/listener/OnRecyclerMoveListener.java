/*
 * Callbacks for list movement: an int x offset on move, plus hide and show events.
 */
package elmefen.pixelly.base.listener;

public interface OnRecyclerMoveListener {
    void onMoved(int x);
    void onHide();
    void onShow();
}
