/*
 * Counts down a duration held as separate day, hour, minute and second fields and shows it as the
 * view's text once a second. setTimes splits milliseconds into those fields and starts the chain.
 * Each run reposts itself with postDelayed while isRun holds, and either stop or reaching zero
 * ends it. The listener hears every tick through curTime and the end through stopLisener.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.synotix.ui.utils.DateUtil;

public class CountDownTextView extends TextView implements Runnable {

    private int day;
    private int hour;
    private int minute;
    private int second;
    private boolean isRun = false;
    private long curTime;
    public OnTimerStopLisener lisener;


    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTimerStopLisener(OnTimerStopLisener lisener) {
        this.lisener = lisener;
    }

    /**
     * 设置倒计时的时间   毫秒值
     */
    public void setTimes(long times) {
        stop();
        removeCallbacks(this);
        if (times <= 0) {
            if (lisener != null) {
                lisener.stopLisener();
            }
            return;
        }
        // Example: 90061000 ms is 90061 s, which gives day 1, hour 1, minute 1, second 1. Any
        // remainder under one second is dropped, and an input under 1000 ms leaves all fields at
        // 0.
        second = (int) (times / 1000) % 60;
        minute = (int) (((times / 1000) / 60) % 60);
        hour = (int) (((times / 1000) / 60 / 60) % 24);
        day = (int) (((times / 1000) / 60 / 60 / 24));
        start();
    }

    /**
     * 开始计时
     */
    public void start() {
        isRun = true;
        // run decrements at once, so the first text shown is already one second below the value
        // that was set.
        run();
    }

    /**
     * 获取当前时间
     *
     * @return 数组 0  day  1  hour  2 minute 3 second
     */
    public int[] getTime() {
        int[] times = {day, hour, minute, second};
        return times;
    }

    @Override
    public void run() {
        if (isRun) {
            countdown();
            setText(showTime());
            if (lisener != null) {
                lisener.curTime(day, hour, minute, second);
            }
            // The tick that reached zero has already called stopLisener in showTime and posts no
            // next one. A tick after stop() sees isRun false and calls stopLisener.
            if (isRun) {
                postDelayed(this, 1000);
            }
        } else {
            removeCallbacks(this);
            if (lisener != null) {
                lisener.stopLisener();
            }
        }
    }

    private void countdown() {
        // 倒计时
        if (second == 0) {
            if (minute == 0) {
                if (hour == 0) {
                    if (day == 0) {
                        isRun = false;
                        return;
                    } else {
                        day = day - 1;
                        hour = 23;
                    }
                } else {
                    hour = hour - 1;
                }
                minute = 59;
            } else {
                minute = minute - 1;
            }
            second = 60;
        }
        second--;
    }


    public String showTime() {
        StringBuilder stringBuilder = new StringBuilder();
        // From one day upward only the day count is shown, such as 2days. Below a day the text is
        // hour:minute:second, built with DateUtil.addZero.
        if (day > 0) {
            stringBuilder.append(day).append(day > 1 ? "days" : "day");
        } else {
            stringBuilder.append(DateUtil.addZero(hour)).append(":").append(DateUtil.addZero(minute)).append(":").append(DateUtil.addZero(second));
        }
        // Reaching all zeros ends the countdown here, so run posts no further tick.
        if (day <= 0 && hour <= 0 && minute <= 0 && second <= 0) {
            if (lisener != null) {
                lisener.stopLisener();
            }
            stop();
        }
        return stringBuilder.toString();
    }


    /**
     * 格式化 把时间转换为毫秒
     */
    public long formatTurnSecond(String str) {
        int index1 = str.indexOf(":");
        int index2 = str.indexOf(":", index1 + 1);
        // Expects two colons. Without them indexOf returns -1 and substring throws. The hour part
        // may exceed 23.
        String hour = str.substring(0, index1);
        String minute = str.substring(index1 + 1, index2);
        String second = str.substring(index2 + 1);
        int time = Integer.parseInt(hour) * 60 * 60 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
        return time * 1000L;
    }

    public long getCurTime() {
        // Days are folded into hours. For example, 1 day 2:03:04 becomes "26:3:4", which is
        // 93784000 ms.
        curTime = formatTurnSecond((day * 24 + hour) + ":" + minute + ":" + second);
        return curTime;
    }

    /**
     * @return boolean  是否正在计时
     */
    public boolean isRun() {
        return isRun;
    }

    /**
     * 停止计时
     */
    public void stop() {
        isRun = false;
    }


    public interface OnTimerStopLisener {
        /**
         * 计时暂停的回调
         */
        public void stopLisener();

        /**
         * 每秒更新当前剩余时间的回调
         */
        public void curTime(int day, int hour, int minute, int second);
    }
}
