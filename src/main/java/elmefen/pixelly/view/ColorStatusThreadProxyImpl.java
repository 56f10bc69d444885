/*
 * Runs the same worker scheme as ColorCountThreadProxyImpl, but for getCurrentStatus, with no pool
 * task and no pending flag. start replaces any running thread, and stop clears the flag, notifies
 * and interrupts.
 */
package elmefen.pixelly.view;

import android.os.SystemClock;

/**
 * 定时刷新颜色
 */

public class ColorStatusThreadProxyImpl implements ColorStatusThreadProxy{
    private Object lock = new Object();
    private boolean mCurrentStatus;
    private Thread mThread;
    private GetStatus mPrxoy;

    Runnable workRunnable = new Runnable() {
        @Override
        public void run() {
            starWork();
        }
    };

    @Override
    public void start() {
        if (mCurrentStatus) {
            mCurrentStatus = false;
            synchronized (lock) {
                lock.notify();
            }
            mThread.interrupt();
        }
        if (lock == null) {
            throw new NullPointerException("代理任务不能为空！");
        }
        mCurrentStatus = true;
        mThread = new Thread(workRunnable);
        mThread.start();
    }

    @Override
    public void stop() {
        // A pending interrupt makes the worker's next wait throw at once, so a worker that is
        // inside getCurrentStatus still ends after it returns.
        if (mCurrentStatus) {
            mCurrentStatus = false;
            synchronized (lock) {
                lock.notify();
            }
            mThread.interrupt();
        }
    }

    @Override
    public boolean checkComplete() {
        return mCurrentStatus;
    }

    /**
     * Calls getCurrentStatus once, then waits on lock. Only a notify that arrives during the wait
     * starts the next pass. An exception or an interrupt ends the thread.
     */
    public void starWork() {
        for (; ; ) {

            if (!mCurrentStatus) {
                break;
            }
            try {
                mPrxoy.getCurrentStatus();
            } catch (Exception e) {
                break;
            }
            try {
                synchronized (lock) {
                    lock.wait();
                }
            } catch (Throwable e) {
                break;
            }
        }
    }

    @Override
    public void setThreadPrxoy(GetStatus prxoy) {
        this.mPrxoy = prxoy;
    }

    @Override
    public void update() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public void delayUpdate() {
        // Blocks the caller for 30 ms before the notify.
        SystemClock.sleep(30);
        synchronized (lock) {
            lock.notify();
        }
    }
}
