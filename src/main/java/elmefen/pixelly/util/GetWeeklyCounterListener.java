package elmefen.pixelly.util;

/**
 * Asked by the weekly lists for the time left on the weekly countdown.
 */
public interface GetWeeklyCounterListener {
    long onGetWeeklyCounterTime();
}
