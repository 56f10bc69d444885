/*
 * Draws a bitmap scaled to fit a square box of the given size; setImage stores the bitmap and size
 * and builds the matrix before requesting a redraw, and onDraw paints through it.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import elmefen.pixelly.util.Logutils;

public class PixelConfigView extends View {

    private Bitmap mAlphaBitmap;
    private Paint paint = new Paint();
    private int mWidth;
    private int mHeight;
    private Matrix mMatrix;

    public PixelConfigView(Context context) {
        this(context, null);
    }


    public PixelConfigView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PixelConfigView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null or recycled bitmap is ignored and the previous image stays; the box is size×size in
     * view pixels.
     */
    public void setImage(Bitmap bitmap, int size) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.mAlphaBitmap = bitmap;
        this.mWidth = size;
        this.mHeight = size;
        initData();
        invalidate();

    }

    /**
     * The smaller scale fits the bitmap and the offset is a third of the leftover space: size 300
     * with a 50×100 bitmap gives scale 3, a 150×300 image and a translate of (50, 0).
     */
    private void initData() {
        mMatrix = new Matrix();
        // width/height
        float scaleWidth = (float) mWidth / (float) mAlphaBitmap.getWidth();
        float scaleHeight = (float) mHeight / (float) mAlphaBitmap.getHeight();
        float radio = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        mMatrix.reset();
        mMatrix.setTranslate((mWidth - mAlphaBitmap.getWidth() * radio) / 3, (mHeight - mAlphaBitmap.getHeight() * radio) / 3);
        mMatrix.preScale(radio, radio);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mMatrix exists whenever mAlphaBitmap is set, since both come from setImage; a bitmap
        // recycled later is logged and skipped.
        if (mAlphaBitmap == null || mAlphaBitmap.isRecycled()) {
            Logutils.e("onDraw 失败了");
            return;
        }
        canvas.drawBitmap(mAlphaBitmap, mMatrix, paint);
    }
}
