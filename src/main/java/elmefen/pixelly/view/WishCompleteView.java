/*
 * Draws one bitmap, scaled to fit and centred, inside a square view. setImage stores the bitmap,
 * builds the placement matrix, turns drawing on and asks for a redraw. onMeasure makes the view
 * square at its larger side and rebuilds the matrix whenever a bitmap is already set, so placement
 * follows the final size. onDraw paints the bitmap through that matrix only after setImage has
 * run.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import elmefen.pixelly.App;
import elmefen.pixelly.util.Logutils;

public class WishCompleteView extends View {

    private Matrix mMatrix;

    private int mWidth;

    private int mHeight;

    private Bitmap mAlphaBitmap;

    // 是否绘制
    private boolean isDraw = false;

    private Paint paint = new Paint();

    public WishCompleteView(Context context) {
        this(context, null);
    }

    public WishCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WishCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
    }

    public void setImage(Bitmap bitmap){
        if (bitmap == null) return;

        mAlphaBitmap = bitmap;
        // If the view has not been measured yet, mWidth and mHeight are still 0 and the scale
        // comes out 0; the later onMeasure call rebuilds the matrix with real sizes.
        initData();
        isDraw = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        // Both sides become the larger one, e.g. a 300x200 measurement gives 300x300, so the two
        // values passed below are equal and their order does not matter.
        if (mWidth > mHeight) {
            mHeight = mWidth;
        }else {
            mWidth = mHeight;
        }
        setMeasuredDimension(mHeight, mWidth);

        if (mAlphaBitmap != null){
            initData();
        }
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // match_parent
            result = specSize;
        } else {
            // The AT_MOST bound is not consulted here; the size is 165 dp in pixels, e.g. 330 px
            // at density 2.
            if (specMode == MeasureSpec.AT_MOST) {
                // wrap_content
                result = (int) (App.getContext().getResources().getDisplayMetrics().density * 165f);
            } else {
                // unspecified
                result = specSize;
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (specMode == MeasureSpec.AT_MOST) {
                result = (int) (App.getContext().getResources().getDisplayMetrics().density * 165f);
            } else {
                result = specSize;
            }
        }
        return result;
    }


    private void initData() {

        mMatrix = new Matrix();

        float sx = (float)mWidth / (float)mAlphaBitmap.getWidth();
        float sy = (float)mHeight / (float)mAlphaBitmap.getHeight();
        // Taking the smaller factor keeps the whole bitmap inside the view and keeps its aspect
        // ratio: a 600x300 bitmap in a 300x300 view gives sx 0.5 and sy 1, so the scale is 0.5 and
        // the image is 300x150.
        float scaled = sx <= sy ? sx : sy;

        mMatrix.reset();
        // 居中显示
        mMatrix.setTranslate(((float)mWidth - (float)mAlphaBitmap.getWidth() * scaled) / 2.0f,
                ((float)mHeight - (float)mAlphaBitmap.getHeight() * scaled) / 2.0f);
        // preScale applies the scale before the translation, so the bitmap is shrunk at the origin
        // and then shifted; for the 300x150 example the offset is (0, 75), which centres it
        // vertically.
        mMatrix.preScale(scaled, scaled);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isDraw){
            // Drawing a recycled bitmap would throw, so this frame is skipped and logged instead.
            if (mAlphaBitmap == null || mAlphaBitmap.isRecycled()){
                Logutils.e("onDraw 失败了");
                return;
            }
            canvas.drawBitmap(mAlphaBitmap,mMatrix,paint);
        }
    }

}
