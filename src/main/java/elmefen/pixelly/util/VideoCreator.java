package elmefen.pixelly.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 描述: 把画布上的每一帧编码成 MP4
 * <p>
 * Each lockCancas/unLockCanvas pair is one frame: the canvas draws on the input surface of an
 * H.264 encoder, whose output goes into an MP4 file. Frames are FRAME_RATE per second, in the
 * order they were posted. release() ends the stream and closes the file. Where the system has no
 * such encoder, the canvas draws on an off-screen bitmap and no file is written.
 */
public class VideoCreator {
    private static final String MIME_TYPE = "video/avc";
    /**
     * VideoMaker plans its video at one dot per frame, 51 frames a second.
     */
    private static final int FRAME_RATE = 51;
    private static final int IFRAME_INTERVAL = 1;
    private static final long TIMEOUT_US = 10000;
    /**
     * How many empty waits release() allows for the end of the stream, about one second.
     */
    private static final int EOS_RETRIES = 100;

    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    private Surface mInputSurface;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private int mTrackIndex = -1;
    private boolean mMuxerStarted = false;
    private long mWrittenFrames = 0;
    private Bitmap mOffscreenBitmap;
    private final int mWidth;
    private final int mHeight;

    private VideoCreator(int width, int height) {
        // Encoders take even sizes only.
        mWidth = (width + 1) & ~1;
        mHeight = (height + 1) & ~1;
    }

    public static VideoCreator initCreator(File outMp4, int width, int height) {
        VideoCreator creator = new VideoCreator(width, height);
        creator.prepare(outMp4);
        return creator;
    }

    private void prepare(File outMp4) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, mWidth * mHeight * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mInputSurface = mEncoder.createInputSurface();
            mEncoder.start();
            mMuxer = new MediaMuxer(outMp4.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            e.printStackTrace();
            releaseEncoder();
        }
        if (mInputSurface == null || mMuxer == null) {
            Logutils.e("VideoCreator: no encoder surface, frames are not written");
            releaseEncoder();
        }
    }

    public Canvas lockCancas() {
        if (mInputSurface != null) {
            try {
                return Build.VERSION.SDK_INT >= 23 ? mInputSurface.lockHardwareCanvas() : mInputSurface.lockCanvas(null);
            } catch (Exception e) {
                e.printStackTrace();
                releaseEncoder();
            }
        }
        if (mOffscreenBitmap == null) {
            mOffscreenBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }
        return new Canvas(mOffscreenBitmap);
    }

    /**
     * Posts the frame drawn on canvas to the encoder and moves its finished output into the file.
     */
    public void unLockCanvas(Canvas canvas) {
        if (mInputSurface == null) {
            return;
        }
        try {
            mInputSurface.unlockCanvasAndPost(canvas);
            drainEncoder(false);
        } catch (Exception e) {
            e.printStackTrace();
            releaseEncoder();
        }
    }

    /**
     * Ends the stream, writes what the encoder still holds and closes the file.
     */
    public void release() {
        if (mEncoder != null) {
            try {
                drainEncoder(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        releaseEncoder();
        BitmapUtil.recycleBitmap(mOffscreenBitmap);
        mOffscreenBitmap = null;
    }

    private void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            mEncoder.signalEndOfInputStream();
        }
        int emptyWaits = 0;
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++emptyWaits > EOS_RETRIES) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!mMuxerStarted) {
                    mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                    mMuxer.start();
                    mMuxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                // The codec config (SPS/PPS) already went to the muxer with the output format.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mMuxerStarted && data != null) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    // Surface frames carry the time they were posted; the video plays at a fixed
                    // rate instead, however fast they were drawn.
                    mBufferInfo.presentationTimeUs = mWrittenFrames * 1000000L / FRAME_RATE;
                    mWrittenFrames++;
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    private void releaseEncoder() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mMuxer != null) {
            try {
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMuxer.release();
            mMuxer = null;
            mMuxerStarted = false;
        }
    }
}
