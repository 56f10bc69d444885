package elmefen.pixelly.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import elmefen.pixelly.base.exception.NullBitmapException;
import elmefen.pixelly.core.model.DrawIngData;

import com.synotix.ui.BasePlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 图片处理工具
 */
public class BitmapUtil {

    /**
     * A new mutable grey copy for the unpainted state, or null for a missing bitmap. Each pixel
     * gets its luminance lifted into the light range 170..255, so the numbers drawn over it stay
     * readable; transparent pixels stay transparent. rgb asks for RGB_565 (half the memory), which
     * has no alpha, so transparent pixels become white there.
     */
    public static Bitmap gray(Bitmap src, boolean rgb) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int color = pixels[i];
                int alpha = Color.alpha(color);
                if (alpha == 0) {
                    pixels[i] = rgb ? Color.WHITE : Color.TRANSPARENT;
                    continue;
                }
                int lum = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
                int gray = 255 - (255 - lum) / 3;
                pixels[i] = Color.argb(rgb ? 255 : alpha, gray, gray, gray);
            }
            return createMutable(pixels, width, height, rgb);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The grey copy with the first share of the saved dots already in colour: dots with a colour
     * are painted in their order until floor(coloured cells * before) of them are drawn, where
     * coloured cells are the non-zero entries of matrix.
     */
    public static Bitmap grayProgress(Bitmap src, boolean rgb, List<DrawIngData> dotData, float before, long[][] matrix) {
        Bitmap result = gray(src, rgb);
        if (result == null || dotData == null || matrix == null) {
            return result;
        }
        int total = 0;
        for (int x = 0; x < result.getWidth() && x < matrix.length; x++) {
            for (int y = 0; y < result.getHeight() && y < matrix[x].length; y++) {
                if (matrix[x][y] != 0) {
                    total++;
                }
            }
        }
        int target = (int) Math.floor(total * before);
        int painted = 0;
        for (DrawIngData data : dotData) {
            if (painted >= target) {
                break;
            }
            if ((int) data.getColor() == 0) {
                continue;
            }
            if (data.getX() < result.getWidth() && data.getY() < result.getHeight()) {
                result.setPixel(data.getX(), data.getY(), (int) data.getColor());
            }
            painted++;
        }
        return result;
    }

    /**
     * A new mutable copy with every visible pixel white, a silhouette of the picture. Transparent
     * pixels stay transparent (white too with rgb, see gray).
     */
    public static Bitmap white(Bitmap src, boolean rgb) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        try {
            int width = src.getWidth();
            int height = src.getHeight();
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int alpha = Color.alpha(pixels[i]);
                if (alpha == 0) {
                    pixels[i] = rgb ? Color.WHITE : Color.TRANSPARENT;
                } else {
                    pixels[i] = Color.argb(rgb ? 255 : alpha, 255, 255, 255);
                }
            }
            return createMutable(pixels, width, height, rgb);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap createMutable(int[] pixels, int width, int height, boolean rgb) {
        Bitmap result = Bitmap.createBitmap(width, height, rgb ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * The colour value used by the colour matrix and palette: the pixel made opaque, as a signed
     * long (opaque white is -1L), or 0 for a fully transparent pixel.
     */
    public static long rgbToInt(int argb) {
        if (Color.alpha(argb) == 0) {
            return 0L;
        }
        return argb | 0xFF000000;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * PNG bytes of the bitmap, lossless, so decoding them gives back the same pixels.
     */
    public static byte[] bitmapTobyte(Bitmap bitmap) throws NullBitmapException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new NullBitmapException();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * PNG file at path; its folder is made first (the gallery import writes the first file there).
     */
    public static void bitmap2File(Bitmap bitmap, String path) {
        new File(path).getParentFile().mkdirs();
        BasePlatform.bitmap2File(bitmap, path);
    }

    public static void byte2File(byte[] bytes, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A readable file path for a picture picked from the gallery. A file Uri gives its path, a
     * media Uri its _data column; otherwise (no such column, as on newer systems) the content is
     * copied into the cache folder and that copy's path is returned. Null when nothing can be read.
     */
    public static String getDataColumn(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File copy = new File(context.getCacheDir(), "select_" + System.currentTimeMillis() + ".jpg");
            return CommonUtil.copyToFile(in, copy) ? copy.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the file at a reduced size: halved while the longer side stays at least the screen
     * width, so a 4000 px photo on a 1080 px screen decodes at 2000 px. Null if it doesn't decode.
     */
    public static Bitmap resizeBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sampleSize = 1;
        while (screenWidth > 0 && longSide / (sampleSize * 2) >= screenWidth) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
