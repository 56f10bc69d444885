package elmefen.pixelly.util;

import android.graphics.Bitmap;

import elmefen.pixelly.base.exception.NullBitmapException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The colouring data of a picture, one cell per pixel.
 */
public class BitmapMatrixUtil {

    /**
     * Throws when there is no usable bitmap to build the colouring data from.
     */
    public static void pixelsBitmap(Bitmap bitmap) throws NullBitmapException {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            throw new NullBitmapException();
        }
    }

    /**
     * The colour of every cell, indexed [x][y], as BitmapUtil.rgbToInt gives it: 0 for a
     * transparent cell, -1L for white (a cell without a number), else the opaque colour. Null
     * for a missing bitmap.
     */
    public static long[][] getMatrix(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long[][] matrix = new long[width][height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                matrix[x][y] = BitmapUtil.rgbToInt(pixels[y * width + x]);
            }
        }
        return matrix;
    }

    /**
     * The palette: each colour to paint once, in reading order (row by row) of its first cell.
     * Colour number n is entry n - 1. Transparent and white cells have no number and are left out.
     */
    public static List<Long> getColor(Bitmap bitmap) {
        Set<Long> colors = new LinkedHashSet<>();
        long[][] matrix = getMatrix(bitmap);
        if (matrix != null) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    long color = matrix[x][y];
                    if (color != 0 && color != -1L) {
                        colors.add(color);
                    }
                }
            }
        }
        return new ArrayList<>(colors);
    }
}
