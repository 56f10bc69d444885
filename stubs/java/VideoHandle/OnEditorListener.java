package VideoHandle;

/**
 * Stand-in for the editor listener of EpMedia, which is not served here.
 */
public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
