/*
 * Counts down and remembers the remaining whole seconds at each tick, then calls
 * MenuUtil.changeWeekFlag when the countdown ends.
 */
package elmefen.pixelly.util;

import android.os.CountDownTimer;

public class WeeklyTimeUtil extends CountDownTimer {

    /**
     * Whole seconds left as of the last tick. It is 0 before the first tick.
     */
    private int currentTime;

    public WeeklyTimeUtil(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        currentTime = (int)(millisUntilFinished/1000);
    }

    @Override
    public void onFinish() {
        Logutils.e("倒计时结束");
        MenuUtil.changeWeekFlag();
    }

    public int getTime() {
        // Precision is whole seconds: 4,321 ms left gives 4, so this returns 4000.
        return currentTime*1000;
    }

}
