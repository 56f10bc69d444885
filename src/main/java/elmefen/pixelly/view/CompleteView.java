/*
 * Shows a bitmap fitted and centred inside a square view, then draws a resource image over it,
 * stretched to the full view. setImage stores the picture, builds its fit matrix and turns drawing
 * on. onMeasure squares the view and rebuilds that matrix whenever a picture is present. onDraw
 * resizes the overlay to the current size when needed and paints the two layers in that order.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.util.Logutils;

public class CompleteView extends View {
    private Paint paint;
    private Paint mOrderPaint;
    private int mHeight;
    private int mWidth;
    private Bitmap mAlphaBitmap, mBgBitmap;
    private Matrix mMatrix;
    private boolean isDraw = false;


    public CompleteView(Context context) {
        this(context, null);
    }

    public CompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        // Both sides take the larger value. For example, an exact width of 300 and an AT_MOST
        // height at density 2 (330) give 330 x 330. Since the two are equal, the argument order
        // given to setMeasuredDimension makes no difference.
        if (mWidth > mHeight) {
            mHeight = mWidth;
        } else {
            mWidth = mHeight;
        }
        setMeasuredDimension(mHeight, mWidth);
        if (mAlphaBitmap != null) {
            initData();
        }
    }

    private int measureWidth(int widthMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int resultWidth = specSizeWidth;
        // AT_MOST ignores the offered size and uses 165 dp, converted with the app's display
        // density. EXACTLY and UNSPECIFIED return the spec size unchanged.
        if (specModeWidth == MeasureSpec.AT_MOST) {
            resultWidth = (int) (165 * App.getContext().getResources().getDisplayMetrics().density);
        }
        return resultWidth;
    }

    private int measureHeight(int heightMeasureSpec) {
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int resultHeight = specSizeHeight;
        if (specModeHeight == MeasureSpec.AT_MOST) {
            resultHeight = (int) (165 * App.getContext().getResources().getDisplayMetrics().density);
        }
        return resultHeight;
    }


    private void initData() {
        mMatrix = new Matrix();
        float scaleX = (float) mWidth / mAlphaBitmap.getWidth();
        float scaleY = (float) mHeight / mAlphaBitmap.getHeight();
        float scale = 1;
        // The smaller ratio keeps the whole bitmap visible. For a 330 x 330 view and a 100 x 50
        // bitmap, scaleX is 3.3 and scaleY is 6.6, so scale is 3.3 and the centring offset is (0,
        // 82.5).
        if (scaleX <= scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }
        mMatrix.reset();
        mMatrix.setTranslate((mWidth - mAlphaBitmap.getWidth() * scale) / 2f,
                (mHeight - mAlphaBitmap.getHeight() * scale) / 2f);
        mMatrix.preScale(scale, scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDraw) {
            if (mAlphaBitmap == null || mAlphaBitmap.isRecycled()) {
                Logutils.e("onDraw 失败了");
                return;
            }
            if (mBgBitmap == null || mBgBitmap.isRecycled()) {
                return;
            }
            // The rescaled copy replaces the field, so the resize runs again only when the view
            // size differs from the last one.
            if (mBgBitmap.getWidth() != mWidth || mBgBitmap.getHeight() != mHeight) {
                mBgBitmap = zoomImg(mBgBitmap, mWidth, mHeight);
            }
            // The overlay is drawn second at the view origin, so it covers the picture wherever it
            // is not transparent.
            canvas.drawBitmap(mAlphaBitmap, mMatrix, paint);
            canvas.drawBitmap(mBgBitmap, 0, 0, paint);
        }
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        mOrderPaint = new Paint();
        mOrderPaint.setAntiAlias(true);
        mOrderPaint.setStyle(Paint.Style.STROKE);
        mOrderPaint.setTextSize(4);
        mOrderPaint.setColor(context.getResources().getColor(R.color.color_c5));
        mBgBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.img_bg);
    }

    public void setImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mAlphaBitmap = bitmap;
        // Before the first measure, mWidth and mHeight are 0, which gives a zero scale. onMeasure
        // rebuilds the matrix once the view has a size.
        initData();
        isDraw = true;
        invalidate();
    }

    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

}
