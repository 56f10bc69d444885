/*
 * A TextView that counts down once per second on its own message queue. setTimes splits a
 * millisecond duration into days, hours, minutes and seconds. start runs one tick at once, and
 * each tick reposts itself after 1000 ms, takes off one second and shows day:hour:minute:second.
 * When every field is zero, showTime notifies the listener and stops the timer, and the next
 * pending tick removes itself.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {

    private boolean isRun = false;
    private int day, hour, minute, second;
    private long curTime;

    private OnTimerStopLisener lisener;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: 90061000 ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second. The
     * fields are only set here; nothing is displayed or started.
     */
    public void setTimes(long timeSecond) {
        second = (int)(timeSecond / 1000) % 60;
        minute = (int)(timeSecond / 60 / 1000 % 60);
        hour = (int)(timeSecond / 3600 / 1000 % 24);
        day = (int)(timeSecond / 24 / 3600 / 1000);
    }

    /**
     * Expects exactly two colons, otherwise indexOf or parseInt throws. "25:1:1" yields (90000 +
     * 60 + 1) × 1000 = 90061000.
     */
    public long formatTurnSecond(String timeHMS) {
        int firstComma = timeHMS.indexOf(":");
        int secondComma = timeHMS.indexOf(":", firstComma + 1);
        int timeH = Integer.parseInt(timeHMS.substring(0, firstComma));
        int timeM = Integer.parseInt(timeHMS.substring(firstComma + 1, secondComma));
        int timeS = Integer.parseInt(timeHMS.substring(secondComma + 1));
        return (timeH * 60L * 60 + timeM * 60 + timeS) * 1000;
    }

    public long getCurTime() {
        // Days fold into hours so the H:M:S parser can turn the remaining time back into
        // milliseconds.
        int totalHour = hour + day * 24;
        String time = totalHour + ":" + minute + ":" + second;
        curTime = formatTurnSecond(time);
        return curTime;
    }

    public String showTime() {
        StringBuilder sb = new StringBuilder();
        sb.append(day).append(":");
        sb.append(hour).append(":");
        sb.append(minute).append(":");
        sb.append(second);

        if (day < 0 || hour < 0 || minute < 0 || second < 0 || (day == 0 && hour == 0 && minute == 0 && second == 0)) {
            if (lisener != null) {
                lisener.stopLisener();
            }
            stop();
        }

        return sb.toString();
    }

    private void countdown() {
        // Borrows down the chain. Setting second to 60 before the shared decrement leaves 59, so
        // 1:0:0:0 becomes 0:23:59:59. All zeros stops the timer without decrementing.
        if (second == 0) {
            if (minute == 0) {
                if (hour == 0) {
                    if (day == 0) {
                        //countdown end
                        isRun = false;
                        return;
                    }
                    day--;
                    hour = 23;
                } else {
                    hour--;
                }
                minute = 59;
            } else {
                minute--;
            }
            second = 60;
        }
        second--;
    }

    public boolean isRun() {
        return isRun;
    }

    public void start(OnTimerStopLisener lisener) {
        if (lisener != null) {
            this.lisener = lisener;
        }
        // Removing any queued tick keeps a restart from running two chains at once. A null
        // listener keeps the previous one.
        removeCallbacks(this);
        isRun = true;
        run();
    }

    public void stop() {
        isRun = false;
    }

    @Override
    public void run() {
        if (isRun) {
            countdown();
            setText(showTime());
            postDelayed(this, 1000);
        } else {
            removeCallbacks(this);
        }
    }

    public interface OnTimerStopLisener {
        public void stopLisener();
    }
}
