/*
 * Runs getColorCount on a dedicated thread and repeats it when update or delayUpdate signals lock.
 * Each start also runs getPoolStatus once on ThreadPoolManager. start and stop share
 * mCurrentStatus and mThread.
 */
package elmefen.pixelly.view;

import android.os.SystemClock;

/**
 * 定时刷新颜色数目/刷新页面
 */

public class ColorCountThreadProxyImpl implements ColorCountThreadProxy{
    private Object lock = new Object();
    private boolean mCurrentStatus;
    /**
     * A notify with no thread waiting on lock has no effect, so this flag keeps the signal until
     * starWork reaches its wait.
     */
    private boolean mPendingUpdate;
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
        // Stops a running worker before starting a new one. Clearing the flag ends the loop at its
        // next check, notify wakes a waiting loop, and interrupt makes a later wait throw.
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

        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                queryPoolStatus();
            }
        });
    }

    @Override
    public void stop() {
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
        // Returns the running flag, which is true from start until stop. A loop that ends on an
        // exception leaves it true.
        return mCurrentStatus;
    }

    /**
     * Calls getColorCount once right away, then waits for a notify. An update sent while the
     * callback is running is remembered and runs the callback again. Any exception, including an unset
     * mPrxoy, ends the thread.
     */
    public void starWork() {
        for (; ; ) {

            if (!mCurrentStatus) {
                break;
            }
            try {
                mPrxoy.getColorCount();
            } catch (Exception e) {
                break;
            }
            try {
                synchronized (lock) {
                    if (!mPendingUpdate) {
                        lock.wait();
                    }
                    // Clearing it after the wait means several updates during one callback lead to
                    // a single extra pass.
                    mPendingUpdate = false;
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
            mPendingUpdate = true;
            lock.notify();
        }
    }

    public void delayUpdate() {
        // Blocks the calling thread for 15 ms before signalling.
        SystemClock.sleep(15);
        synchronized (lock) {
            mPendingUpdate = true;
            lock.notify();
        }
    }

    public void queryPoolStatus(){
        if(mPrxoy != null){
            mPrxoy.getPoolStatus();
        }
    }
}
