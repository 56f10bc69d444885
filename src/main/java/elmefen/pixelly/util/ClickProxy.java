package elmefen.pixelly.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the previous accepted one is at least the interval ago, so a
 * double tap doesn't open a screen twice.
 */
public class ClickProxy implements View.OnClickListener {
    private final View.OnClickListener origin;
    private final long intervalMs;
    private long lastClick = 0;

    public ClickProxy(View.OnClickListener origin) {
        this(1, origin);
    }

    /**
     * @param seconds the shortest time between two accepted clicks
     */
    public ClickProxy(int seconds, View.OnClickListener origin) {
        this.origin = origin;
        this.intervalMs = seconds * 1000L;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < intervalMs) {
            return;
        }
        lastClick = now;
        origin.onClick(v);
    }
}
