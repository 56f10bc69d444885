package elmefen.pixelly.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;

/**
 * 描述: 把画布上的每一帧编码成 MP4
 * <p>
 * Each lockCancas/unLockCanvas pair is one frame: the canvas draws on a bitmap, which is encoded
 * as H.264 into an MP4 file, FRAME_RATE frames per second in the order they were drawn.
 * release() ends the stream and closes the file.
 */
public class VideoCreator {
    /**
     * VideoMaker plans its video at one dot per frame, 51 frames a second.
     */
    private static final int FRAME_RATE = 51;

    private SequenceEncoder mEncoder;
    private final Bitmap mFrame;
    private final int[] mPixels;
    private final Picture mPicture;

    private VideoCreator(int width, int height) {
        // The encoder takes even sizes only.
        int w = (width + 1) & ~1;
        int h = (height + 1) & ~1;
        mFrame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mPixels = new int[w * h];
        mPicture = Picture.create(w, h, ColorSpace.RGB);
    }

    public static VideoCreator initCreator(File outMp4, int width, int height) {
        VideoCreator creator = new VideoCreator(width, height);
        try {
            creator.mEncoder = SequenceEncoder.createSequenceEncoder(outMp4, FRAME_RATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return creator;
    }

    public Canvas lockCancas() {
        return new Canvas(mFrame);
    }

    /**
     * Encodes the frame drawn on canvas.
     */
    public void unLockCanvas(Canvas canvas) {
        if (mEncoder == null) {
            return;
        }
        int w = mFrame.getWidth();
        mFrame.getPixels(mPixels, 0, w, 0, 0, w, mFrame.getHeight());
        byte[] rgb = mPicture.getPlaneData(0);
        for (int i = 0; i < mPixels.length; i++) {
            int c = mPixels[i];
            rgb[3 * i] = (byte) (((c >> 16) & 0xff) - 128);
            rgb[3 * i + 1] = (byte) (((c >> 8) & 0xff) - 128);
            rgb[3 * i + 2] = (byte) ((c & 0xff) - 128);
        }
        try {
            mEncoder.encodeNativeFrame(mPicture);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                mEncoder.finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            mEncoder = null;
        }
    }

    /**
     * Ends the stream and closes the file.
     */
    public void release() {
        if (mEncoder != null) {
            try {
                mEncoder.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEncoder = null;
        }
        BitmapUtil.recycleBitmap(mFrame);
    }
}
