package VideoHandle;

/**
 * Stand-in for the EpMedia video editor, which is not served here. Its work is done by FFmpeg,
 * which this build has not, so every edit reports onFailure and writes nothing.
 */
public class EpEditor {

    private EpEditor() {
    }

    /**
     * Would mix the audio file into the video at the given volumes; here it fails at once.
     */
    public static void music(String videoIn, String audioIn, String output, float videoVolume,
                             float audioVolume, OnEditorListener listener) {
        listener.onFailure();
    }
}
