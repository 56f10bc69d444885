/*
 * Contract for a stoppable worker that reruns GetStatus.getColorCount when woken by update.
 */
package elmefen.pixelly.view;

/**
 * 启动线程的接口
 */
public interface ColorCountThreadProxy {
    void start();
    void stop();
    boolean checkComplete();
    interface GetStatus {
        void getColorCount();
        void getPoolStatus();
    }
    void setThreadPrxoy(GetStatus prxoy);
    void update();
}
