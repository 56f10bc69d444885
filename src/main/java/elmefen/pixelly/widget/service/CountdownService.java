/*
 * Bound service whose binder starts a countdown and reports the seconds left. The countdown runs
 * as a chain of CountDownTimer chunks: a first chunk, then up to 60000 ms at a time taken from
 * total. Each finished chunk increments minute and adds minute times level to goldCoinsNum, so
 * with level 1 the running totals after the first three chunks are 1, 3 and 6 coins.
 */
package elmefen.pixelly.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.annotation.Nullable;

import elmefen.pixelly.util.new_util.L;

public class CountdownService extends Service {
    private MyBinder mBinder = new MyBinder();
    /**
     * Seconds left in the current chunk, updated on each tick and read through MyBinder.getTime.
     */
    private int time;
    private int minute = 0;
    private int goldCoinsNum = 0;//可以领取到的金币数

    private int total = 0;//剩余时间，如果开启一分钟后，还有剩余时间，替换total开始继续倒计时

    private int level = 1;
    /**
     * Only the newest chunk's timer is kept, so close cancels just that one.
     */
    private CountDownTimer mCodeTimer;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops ticks and chained chunks after the service is gone.
        close();
    }

    public class MyBinder extends Binder {

        public void startC(int totalSec) {

            startCountdown(totalSec);
        }

        public int getTime() {
            L.i(" MyBinder  " + time);
            return time;
        }


    }

    private void startCountdown(int totalSec) {

        L.i(" startCountdown 总秒数 " + totalSec);
        // Any running chain is cancelled and its leftover total discarded before a new countdown
        // starts.
        close();
        total = 0;

        if (totalSec > 60 * 1000) {//大于1分钟的部分

            int temp = totalSec % 60;//总的秒数%60的余数是多余的部分
            if (temp == 0) {
                temp = 60 * 1000;
            }
            total = totalSec - temp;
            totalSec = temp;
        }

        // Zero or negative input starts no timer, but the old chain has still been cancelled.
        if (totalSec <= 0) {
            return;
        }
        countdown_60s(totalSec);
    }


    private void countdown_60s(int temp) {

        mCodeTimer = new CountDownTimer(temp, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so 59500 ms left becomes 59.
                time = ((int) millisUntilFinished / 1000);
                L.i(" 倒计时  " + time);
            }

            @Override
            public void onFinish() {
                minute++;
                goldCoinsNum = goldCoinsNum + minute * level;
                // The next chunk starts only while total is positive. A full minute is taken when
                // available, and otherwise the remainder runs as the last chunk.
                if (total > 0) {
                    if (total >= 60 * 1000) {
                        total = total - 60 * 1000;
                        countdown_60s(60 * 1000);
                    } else {
                        int remain = total;
                        total = 0;
                        countdown_60s(remain);
                    }
                }
                L.i(" 倒计时结束 " + "剩余分钟 " + minute + "   可领取金币数 " + goldCoinsNum + "  剩余总秒数 " + total);
            }
        };
        mCodeTimer.start();
    }

    private void close() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
    }

}
