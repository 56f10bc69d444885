/*
 * Contract for a stoppable worker that reruns GetStatus.getCurrentStatus when woken by update.
 */
package elmefen.pixelly.view;

/**
 * 启动线程的接口
 */
public interface ColorStatusThreadProxy {
    void start();
    void stop();
    boolean checkComplete();
    interface GetStatus {
        void getCurrentStatus();
    }
    void setThreadPrxoy(GetStatus prxoy);
    void update();
}
