/*
 * Base for pixel filters: subclasses read the packed color array and its size set through
 * setPixels and return a result from procImage, and colorDistance scores how far apart two colors
 * are.
 */
package elmefen.pixelly.view;

import android.graphics.Color;

public abstract class ImageFilter {


    protected int[] pixels;
    protected int width, height;

    public ImageFilter(int[] pixels, int width, int height) {
        setPixels(pixels, width, height);
    }
    public void setPixels(int[] pixels, int width, int height) {
        this.pixels = pixels;
        this.width  = width;
        this.height = height;
    }

    public abstract int[] procImage();

    public double colorDistance(int c1, int c2)
    {
        int r1 = Color.red(c1);
        int r2 = Color.red(c2);
        int rmean = (r1 + r2) >> 1;
        int r = r1 - r2;
        int g = Color.green(c1) - Color.green(c2);
        int b = Color.blue(c1) - Color.blue(c2);

        // Red weight runs from 2 to about 3, and blue weight from about 3 to 2, as the mean red
        // rises, while green stays at 4; the >>8 divides by 256, and alpha is ignored.
        return Math.sqrt((((512+rmean)*r*r)>>8) + 4*g*g + (((767 - rmean)*b*b)>>8));
    }
}
