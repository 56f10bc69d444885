/*
 * Callback pair: a loaded image-list result, or a failure.
 */
package elmefen.pixelly.net;

public interface OnNetCompleteListeren {
    void onLoadDataComplete(GetImageListResult getImageListResult);
    void onLoadDataFail();
}
