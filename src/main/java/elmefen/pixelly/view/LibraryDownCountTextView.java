/*
 * Counts a time span down in one-second steps and shows it as text. setTimes splits milliseconds
 * into days, hours, minutes and seconds, and start posts the view itself as a Runnable that
 * decrements once per second. When everything reaches zero, showTime notifies the listener and
 * stops the reposting.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synotix.ui.utils.DateUtil;

/**
 * 倒计时的控件 指定的textview控件
 */
public class LibraryDownCountTextView extends TextView implements Runnable {


    private boolean isRun = false; //标志倒计时是否在运行

    private int day, hour, minute, second;

    private long curTime; //当前剩余  毫秒值 剩余多久的总时间

    public LibraryDownCountTextView(Context context) {
        super(context);
    }

    public LibraryDownCountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LibraryDownCountTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getRun() {
        return isRun;
    }

    public void setOnTimerStopLisener(OnTimerStopLisener lisener) {
        this.lisener = lisener;
    }

    public OnTimerStopLisener lisener;

    public interface OnTimerStopLisener {
        void stopLisener();
    }

    //设置倒计时时间
    public void setTimes(long m) {
        if (m <= 0) {
            if (lisener != null) {
                lisener.stopLisener();
            }
        }
        // For example, 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 second. A value of
        // 0 or less notifies the listener right away but still starts the count.
        second = (int) (m / 1000) % 60;
        minute = (int) ((m / 1000 / 60) % 60);
        hour = (int) ((m / 1000 / 3600) % 24);
        day = (int) (m / 1000 / 60 /60 / 24);
        start();
    }

    public void start() {
        // Removes any pending tick first so only one chain of callbacks runs.
        removeCallbacks(this);
        isRun = true;
        run();
    }

    @Override
    public void run() {
        // The first call decrements before showing, so the text starts one second below the value
        // given to setTimes.
        if (isRun) {
            countdown();
            setText(showTime());
            if (isRun) {
                postDelayed(this, 1000);
            }
        } else { //使用完后 一定要移除
            removeCallbacks(this);
            if (lisener != null) {
                lisener.stopLisener();
            }
        }
    }


    private void countdown() {


        // Borrows from the next larger unit. Seconds is set to 60 so the decrement below leaves
        // 59; at all zero, the run flag is cleared instead.
        if (second == 0) {
            if (minute == 0) {
                if (hour == 0) {
                    if (day == 0) {
                        isRun= false;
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
        // More than one day shows only a day count, such as "3days". A single day is folded into
        // the hours, so 1 day and 3 hours shows as 27:mm:ss.
        if (day > 1) {
            sb.append(day).append(day > 1 ? "days" : "day");
        } else {
            sb.append(DateUtil.addZero(day == 1 ? hour + 24 : hour)).append(":").append(DateUtil.addZero(minute)).
                    append(":").append(DateUtil.addZero(second));
        }

        // At zero the listener fires and the run flag clears, so run does not post another tick.
        if (day <= 0 && hour <= 0 && minute <= 0 && second <= 0) {
            if (lisener != null) {
                lisener.stopLisener();
            }
            stop();
        }
        return sb.toString();
    }

    public int[] getTime() {
        return new int[]{day, hour, minute, second};
    }


    /**
     * Parses "H:M:S" into milliseconds; for example, "27:5:9" gives (97200+300+9)*1000 =
     * 97,509,000.
     */
    public long formatTurnSecond(String timeStr) {
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = timeStr.indexOf(":");
        h = Integer.parseInt(timeStr.substring(0, temp)) * 60 * 60;
        d = Integer.parseInt(timeStr.substring(temp + 1, timeStr.indexOf(":", temp + 1))) * 60;
        s = Integer.parseInt(timeStr.substring(timeStr.indexOf(":", temp + 1) + 1));
        return (h + d + s) * 1000L;
    }

    public long getCurTime() {
        //转成mil
        int totalHour = hour + day * 24;
        // Days are folded into hours so the string fits the H:M:S form.
        curTime = formatTurnSecond(totalHour + ":" + minute + ":" + second);
        return curTime;
    }

    public boolean isRun() {
        return isRun;
    }

    public void stop() {
        isRun = false;
    }


}
