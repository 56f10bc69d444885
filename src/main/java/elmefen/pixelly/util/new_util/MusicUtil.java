package elmefen.pixelly.util.new_util;

import android.content.Context;
import android.media.MediaPlayer;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

/**
 * Plays the short sound of a finished picture, one at a time.
 */
public class MusicUtil {
    private volatile static MusicUtil musicUtil;
    private MediaPlayer mPlayer;

    private MusicUtil() {
    }

    public static MusicUtil getInstance() {
        if (musicUtil == null) {
            synchronized (MusicUtil.class) {
                if (musicUtil == null) {
                    musicUtil = new MusicUtil();
                }
            }
        }
        return musicUtil;
    }

    /**
     * Starts the sound from the beginning, stopping one still playing; it releases itself when done.
     */
    public synchronized void completeMusic(Context context) {
        closeMusic();
        try {
            mPlayer = MediaPlayer.create(context, R.raw.effect_coin);
            if (mPlayer == null) {
                return;
            }
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    closeMusic();
                }
            });
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            closeMusic();
        }
    }

    /**
     * Stops and releases the sound; nothing happens when none is playing.
     */
    public synchronized void closeMusic() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPlayer.release();
        mPlayer = null;
    }
}
