/*
 * A TextView countdown that starts as soon as setTimes gives it a millisecond duration, ticking
 * once per second on its own message queue. Above one day it shows only a day count. Otherwise it
 * shows hours, minutes and seconds, with one remaining day added to the hours. When the count
 * reaches zero the listener is notified once, tracked by isNotified. setTimes also sets isNotified
 * for a duration that has already expired.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synotix.ui.utils.DateUtil;

public class WeekDownCountTextView extends TextView implements Runnable {

    private boolean isRun = false;
    /**
     * True once the listener has been told of expiry, so showTime does not notify again.
     */
    private boolean isNotified = false;
    private int day, hour, minute, second;
    private long curTime;
    public LibraryDownCountTextView.OnTimerStopLisener lisener;

    public WeekDownCountTextView(Context context) {
        super(context);
    }

    public WeekDownCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekDownCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getRun() {
        return isRun;
    }

    public void setOnTimerStopLisener(LibraryDownCountTextView.OnTimerStopLisener lisener) {
        this.lisener = lisener;
    }

    public void setTimes(long timeSecond) {
        // A zero or negative duration notifies at once and sets isNotified. The first tick then
        // leaves every field at zero or below, so showTime only stops the timer and skips a second
        // notification.
        isNotified = timeSecond <= 0;
        if (timeSecond <= 0 && lisener != null) {
            lisener.stopLisener();
        }
        second = (int)(timeSecond / 1000) % 60;
        minute = (int)(timeSecond / 60 / 1000 % 60);
        hour = (int)(timeSecond / 3600 / 1000 % 24);
        day = (int)(timeSecond / 24 / 3600 / 1000);
        start();
    }

    public void start() {
        removeCallbacks(this);
        isRun = true;
        run();
    }

    @Override
    public void run() {
        if (isRun) {
            countdown();
            setText(showTime());
            // Checked again because countdown or showTime may have just cleared isRun.
            if (isRun) {
                postDelayed(this, 1000);
            }
        } else {
            removeCallbacks(this);
            // The listener fires when a pending tick finds the timer stopped.
            if (lisener != null) { 
                lisener.stopLisener();
            }
        }
    }

    private void countdown() {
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

    public String showTime() {
        StringBuilder sb = new StringBuilder();

        if (day > 1) {
            sb.append(day);
            if (day > 1) {
                sb.append("days");
            } else {
                sb.append("day");
            }
        } else {

            // With one day left the hours run past 24: day 1, hour 5, minute 3, second 9 yields
            // 29, 3 and 9 joined by colons.
            sb.append(DateUtil.addZero(day == 1 ? hour + 24 : hour));
            sb.append(":");
            sb.append(DateUtil.addZero(minute));
            sb.append(":");
            sb.append(DateUtil.addZero(second));

        }

        // Reaching all zeros notifies the listener once and stops. No further tick is posted.
        if (day > 0 || hour > 0 || minute > 0 || second > 0) {

        } else {
            if (!isNotified && lisener != null) {
                isNotified = true;
                lisener.stopLisener();
            }
            stop();
        }

        return sb.toString();
    }


    public long formatTurnSecond(String timeHMS) {
        int firstComma = timeHMS.indexOf(":");
        int secondComma = timeHMS.indexOf(":", firstComma + 1);
        int timeH = Integer.parseInt(timeHMS.substring(0, firstComma));
        int timeM = Integer.parseInt(timeHMS.substring(firstComma + 1, secondComma));
        int timeS = Integer.parseInt(timeHMS.substring(secondComma + 1));
        return (timeH * 60L * 60 + timeM * 60 + timeS) * 1000;
    }

    /**
     * Returns a fresh array ordered day, hour, minute, second.
     */
    public int[] getTime() {
        int[] times = new int[4];
        times[0] = day;
        times[1] = hour;
        times[2] = minute;
        times[3] = second;
        return times;
    }

    public long getCurTime() {
        // Same example: 29 hours, 3 minutes, 9 seconds becomes (104400 + 180 + 9) × 1000 =
        // 104589000 ms.
        int totalHour = hour + day * 24;
        String time = totalHour + ":" + minute + ":" + second;
        curTime = formatTurnSecond(time);
        return curTime;
    }

    public boolean isRun() {
        return isRun;
    }

    public void stop() {
        isRun = false;
    }

    public interface OnTimerStopLisener {
        void stopLisener();
    }
}
