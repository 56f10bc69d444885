/*
 * Draws one bitmap scaled uniformly to fit inside the view, shifted by a third of the spare space
 * on each axis rather than centered. setImage stores the bitmap and builds the matrix from the
 * size recorded in the last onMeasure. The matrix is rebuilt only by another setImage call.
 * Nothing is drawn before the first non-null setImage, and wrap_content resolves to 165dp on
 * either side.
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
import elmefen.pixelly.util.new_util.L;

public class WeekBgView extends View {

    private boolean isDraw = false;

    private Bitmap mAlphaBitmap;

    private Matrix mMatrix;

    private Paint paint = new Paint();

    private int mWidth;
    private int mHeight;


    public WeekBgView(Context context) {
        this(context, null);
    }


    public WeekBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setImage(Bitmap bitmap) {
        // A null bitmap leaves the previous image and matrix in place.
        if (bitmap == null) {
            return;
        }
        mAlphaBitmap = bitmap;
        initData();
        isDraw = true;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(mWidth, mHeight);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        // 获得测量模式
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measuredSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY and UNSPECIFIED both take the spec size as given.
        if (measureMode != MeasureSpec.AT_MOST) {
            result = measuredSize;
        } else {
            result = (int) (165 * App.getContext().getResources().getDisplayMetrics().density);
        }

        return result;
    }

    private int measureHeight(int measureSpec) {

        int result = 0;
        // 获得测量模式
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measuredSize = MeasureSpec.getSize(measureSpec);
        if (measureMode != MeasureSpec.AT_MOST) {
            result = measuredSize;
        } else {
            result = (int) (165 * App.getContext().getResources().getDisplayMetrics().density);
        }

        return result;
    }

    private void initData() {
        mMatrix = new Matrix();
        float px = (float) mWidth / mAlphaBitmap.getWidth();
        float py = (float) mHeight / mAlphaBitmap.getHeight();
        // Taking the smaller ratio keeps the whole bitmap visible. A 100 × 100 bitmap in a 300 ×
        // 200 view gives ratios 3 and 2, so the scale is 2.
        if (px > py) {
            px = py;
        }
        mMatrix.reset();
        // Continuing that example, the scaled 200 × 200 image leaves 100 px spare horizontally and
        // 0 vertically, so it moves by (33.3, 0). preScale makes the scale apply to bitmap points
        // before this translation.
        mMatrix.setTranslate(((float) mWidth - mAlphaBitmap.getWidth() * px) / 3, ((float) mHeight - mAlphaBitmap.getHeight() * px) / 3);
        mMatrix.preScale(px, px);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDraw) {
            if (mAlphaBitmap == null || mAlphaBitmap.isRecycled()) {
                L.i(" onDraw 失败了 " + mAlphaBitmap + "         " + mAlphaBitmap.isRecycled());
                return;
            }
            canvas.drawBitmap(mAlphaBitmap, mMatrix, paint);
        }
    }
}
