/*
 * Outcome callbacks for the package check: success, download failure, no network.
 */
package elmefen.pixelly.net.daily;

public interface CheckDownMoreListener {
    void onDownSuccess();
    void onDownFail();
    void onNetError();
}
