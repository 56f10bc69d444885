package elmefen.pixelly.view;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a picture into a pixel picture: each blockSize x blockSize block is filled with one
 * colour, the palette colour nearest (colorDistance) to the block's average colour.
 */
public class PixelateFilter extends ImageFilter {

    private int mBlockSize;
    private int[] mColors;

    public PixelateFilter(int[] pixels, int width, int height, int blockSize, int[] colors) {
        super(pixels, width, height);
        mBlockSize = blockSize;
        mColors = colors;
    }

    /**
     * @param src       picture to pixelate, e.g. 910 x 910 for 65 blocks of 14 px
     * @param blockSize side of one block in px
     * @param colors    palette every block is snapped to
     * @return a new bitmap of the same size as src
     */
    public static Bitmap changeToPixelate(Bitmap src, int blockSize, int[] colors) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] result = new PixelateFilter(pixels, width, height, blockSize, colors).procImage();
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int[] procImage() {
        int[] result = new int[width * height];
        for (int top = 0; top < height; top += mBlockSize) {
            for (int left = 0; left < width; left += mBlockSize) {
                int bottom = Math.min(top + mBlockSize, height);
                int right = Math.min(left + mBlockSize, width);
                long r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                    }
                }
                int count = (bottom - top) * (right - left);
                int color = nearestColor(Color.rgb((int) (r / count), (int) (g / count), (int) (b / count)));
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        result[y * width + x] = color;
                    }
                }
            }
        }
        return result;
    }

    /**
     * The palette colour nearest to color, made opaque; color itself when the palette is empty.
     */
    private int nearestColor(int color) {
        int nearest = color;
        double min = Double.MAX_VALUE;
        for (int c : mColors) {
            double distance = colorDistance(color, c);
            if (distance < min) {
                min = distance;
                nearest = c;
            }
        }
        return nearest | 0xFF000000;
    }
}
