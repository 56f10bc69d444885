package elmefen.pixelly.util;

/**
 * VideoMaker's progress: start and finish arrive on the worker thread, progress on the main
 * thread.
 */
public interface OnFinishListener {
    void onVideoMakeStart();

    void onProgressIn(int progress);

    void onVideoMakeFinish(boolean success);
}
