/*
 * Runs a countdown and, on each tick, passes the time left as an "HH:MM:SS" string to a single
 * static listener. When the countdown ends, it changes the menu's new-flag and posts a
 * notification through MenuUtil. Because the listener is static, whichever caller set it last
 * receives ticks from every instance.
 */
package elmefen.pixelly.util;

import android.os.CountDownTimer;

import elmefen.pixelly.App;
import elmefen.pixelly.view.TimeTickListener;

public class DailyTimeUtil extends CountDownTimer {
    /**
     * 倒计时数据只出实现tickListener，外部使用，在tickListener里处理
     * DailyTimeUtil.tickListener
     */
    private static TimeTickListener mTickListener;

    /**
     * 剩余时间，单位秒
     */
    private int currentTime;

    /**
     * 设定倒计时
     *
     * @param millisInFuture    倒计时总的时间，单位毫秒
     * @param countDownInterval 每次减去的时间，单位毫秒
     */
    public DailyTimeUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    // 设置倒计时的接口
    public static void setTickListener(TimeTickListener tickListener) {
        mTickListener = tickListener;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds left, with the fraction dropped. E.g. 3725999 ms gives 3725 s, which is
        // shown as 01:02:05.
        int currentSecond = (int) (millisUntilFinished / 1000);
        currentTime = currentSecond;
        if (mTickListener != null) {
            // 拼倒计时字符中
            mTickListener.setCurrentTime(getHour(currentSecond) + getMinute(currentSecond) + getSecond(currentSecond));
        }
    }

    private String getHour(int time) {
        // Hours are not wrapped at 24, and values of 10 or more get no leading zero.
        int hour = (int) time / 60 / 60;
        String hourStr = "";
        if (hour < 10) {
            hourStr = "0";
        } else {
            hourStr = "";
        }
        hourStr += hour + ":";
        return hourStr;
    }

    private String getMinute(int time) {
        int minute = (int) time / 60 % 60;
        String minuteStr = "";
        if (minute < 10) {
            minuteStr = "0";
        } else {
            minuteStr = "";
        }
        minuteStr += minute + ":";
        return minuteStr;
    }

    private String getSecond(int time) {
        // Seconds carry no trailing colon, since they close the string built in onTick.
        int second = (int) time % 60;
        String secondStr = "";
        if (second < 10) {
            secondStr = "0";
        } else {
            secondStr = "";
        }
        secondStr += second + "";
        return secondStr;
    }

    @Override
    public void onFinish() {
        Logutils.e("倒计时结束");
        MenuUtil.changeNewFlag();
        MenuUtil.doNotify(App.getContext(), null);

    }

    /**
     * Turns the last ticked seconds back into milliseconds. The result loses the fraction dropped
     * in onTick and is 0 before the first tick.
     */
    public int getTime() {
        return currentTime * 1000;
    }
}
