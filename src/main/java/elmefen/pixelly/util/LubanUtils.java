/*
 * Builds a one-shot compression job: get wraps a context, load and setCompressListener store the
 * file and listener on that instance, and launch must come last because it reads both. launch
 * queues onStart on the main thread, then runs compress on the shared pool and posts either
 * onSuccess with the resulting file or onError with the thrown exception.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import elmefen.pixelly.base.listener.OnCompressListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a photo for the import before it is cropped and pixelated:
 * get(context).load(file).setCompressListener(listener).launch(). The work runs on the shared
 * pool; the listener is called on the main thread.
 */
public class LubanUtils {
    /**
     * Files up to this size are used as they are.
     */
    private static final long IGNORE_SIZE = 100 * 1024;
    /**
     * The longer side is halved while it stays at least this long.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * JPEG quality, 0 to 100, used when writing the shrunk copy.
     */
    private static final int QUALITY = 60;
    /**
     * Every listener call is posted through this main-looper handler.
     */
    private static final Handler MHANDLER = new Handler(Looper.getMainLooper());

    private final Context mContext;
    private File mFile;
    private OnCompressListener mListener;

    private LubanUtils(Context context) {
        // Only the application context is kept; compress uses it just for the cache folder.
        mContext = context.getApplicationContext();
    }

    public static LubanUtils get(Context context) {
        return new LubanUtils(context);
    }

    public LubanUtils load(File file) {
        mFile = file;
        return this;
    }

    public LubanUtils setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        // onStart is posted before the work is queued, so the same handler runs it before the
        // later onSuccess or onError.
        if (mListener != null) {
            MHANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onStart();
                }
            });
        }
        Cache.getInstance().executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress();
                    post(result, null);
                } catch (final Exception e) {
                    post(null, e);
                }
            }
        });
    }

    private void post(final File result, final Exception error) {
        // Without a listener the result is dropped, though any compressed copy is already written.
        if (mListener == null) {
            return;
        }
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    mListener.onError(error);
                } else {
                    mListener.onSuccess(result);
                }
            }
        });
    }

    /**
     * A JPEG copy in the cache folder, decoded at a power-of-two reduction, e.g. a 4000 px photo
     * at 2000 px. Small files are returned unchanged.
     */
    private File compress() throws Exception {
        if (mFile == null || !mFile.exists()) {
            throw new IllegalArgumentException("image file does not exist: " + mFile);
        }
        // At or under 102400 bytes the original file itself is returned, not a copy.
        if (mFile.length() <= IGNORE_SIZE) {
            return mFile;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // Example: a long side of 4000 gives 4000/2 = 2000 ≥ 1280, so 2; then 4000/4 = 1000 < 1280
        // stops it, leaving 2. A long side of 2000 stays at 1.
        while (longSide / (sampleSize * 2) >= MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        // decodeFile returns null when the file is not a readable image.
        if (bitmap == null) {
            throw new IllegalArgumentException("image file does not decode: " + mFile);
        }
        File dir = new File(mContext.getCacheDir(), "luban_disk_cache");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            stream.flush();
        } finally {
            stream.close();
            BitmapUtil.recycleBitmap(bitmap);
        }
        return out;
    }
}
