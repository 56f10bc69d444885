/*
 * Counts down a day/hour/minute/second time once per second inside the TextView. setTimes splits
 * milliseconds into the four fields and starts run, which steps the time down, redraws the text
 * and reposts itself on the view. When all fields reach zero, run calls the listener. getCurTime
 * turns the remaining fields back into milliseconds.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synotix.ui.utils.DateUtil;

public class ItemCounterTextView extends TextView implements Runnable {

    private int second;
    private int minute;
    private int hour;
    private int day;
    private long curTime;

    public void setOnTimerStopLisener(LibraryDownCountTextView.OnTimerStopLisener lisener) {
        this.lisener = lisener;
    }

    public LibraryDownCountTextView.OnTimerStopLisener lisener;

    public interface OnTimerStopLisener {
        void stopLisener();

    }

    public ItemCounterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public ItemCounterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ItemCounterTextView(Context context) {
        super(context);

    }

    /**
     * Example: 90061000 ms gives day 1, hour 1, minute 1, second 1; start ticks at once, so the
     * first text shown is already one second lower.
     */
    public void setTimes(long times) {
        second = (int) (times / 1000) % 60;
        minute = (int) (times / 60000 % 60);
        hour = (int) (times / 3600000 % 24);
        day = (int) (times / 86400000);
        start();
    }

    public void start() {
        run();
    }

    @Override
    public void run() {
        // Drops any pending tick, so calling setTimes or start again never leaves two tick chains
        // running.
        removeCallbacks(this);
        countdown();
        setText(showTime());
        // The tick that reaches zero posts no next one, so the listener fires once.
        if (day > 0 || hour > 0 || minute > 0 || second > 0) {
            postDelayed(this, 1000);
        }
        if (day <= 0 && hour <= 0 && minute <= 0 && second <= 0) {
            if (null != lisener) {
                lisener.stopLisener();
            }

        }
    }

    /**
     * Borrows like subtraction: at second 0 it takes from minute, then hour, then day, and sets
     * second to 60 so the decrement gives 59; at all zeros it returns unchanged.
     */
    private void countdown() {
        if (second == 0) {
            if (minute == 0) {
                if (hour == 0) {
                    if (day == 0) {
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

    /**
     * More than one day shows only the count, e.g. "3days"; exactly one day is folded into the
     * hours, so 1 day 2 hours prints 26 as the hour field.
     */
    public String showTime() {
        StringBuilder sb = new StringBuilder();
        if (day > 1) {
            sb.append(day).append(day > 1 ? "days" : "day");
        }else{
            sb.append(DateUtil.addZero(day==1?hour+24:hour)).append(":").append(DateUtil.addZero(minute)).append(":").append(DateUtil.addZero(second));
        }

        return sb.toString();
    }
    /**
     * Order is day, hour, minute, second.
     */
    public int[] getTime(){
        return new int[]{day,hour,minute,second};
    }

    /**
     * 根据时间的字符串格式转毫秒
     */
    public long formatTurnSecond(String time){
        int i1 = time.indexOf(":");
        int i2 = time.indexOf(":",i1+1);

        int hour = Integer.parseInt(time.substring(0, i1));
        int mi = Integer.parseInt(time.substring(i1 + 1, i2));
        int sc = Integer.parseInt(time.substring(i2 + 1));

        int sum = hour*60*60+mi*60+sc;

        return sum*1000L;
    }

    /**
     * Folds days into hours and goes through formatTurnSecond: day 1, hour 1, minute 1, second 0
     * becomes "25:1:0", which gives 90060000, also kept in curTime.
     */
    public long getCurTime() {
        int totalHour = hour + day*24;
        curTime = formatTurnSecond(totalHour+":"+minute+":"+second);

        return curTime;
    }
}
