/*
 * Outcome callbacks for a network-time check: success, or network error.
 */
package elmefen.pixelly.net.daily;

public interface DailyCheckResultListener {
    void onCheckSuccess();
    void onNetError();
}
