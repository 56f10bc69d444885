/*
 * Draws a square lock badge: an orange filled circle 27dp wide, a deeper-orange circle 4dp
 * narrower on top of it, and a lock icon scaled to fit inside. After the badge it draws a 100dp
 * copy of the same icon at the top-left corner. init builds every paint and bitmap once from the
 * display density, so onDraw only positions them. setState recolors the outer circle and redraws.
 * The side length comes from the width spec alone.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.util.new_util.L;

public class ThemeUnlockView2 extends View {

    private Bitmap mDrawBitmap;
    private Bitmap mLockBitmap;

    private boolean lock;

    private Paint outPaint;
    private Paint innerPaint;
    private Paint bitmapPaint;

    /**
     * Badge diameter in pixels, 27dp. At density 2 this is 54, giving an outer radius of 27 and an
     * inner radius of (54 − 8) / 2 = 23.
     */
    private int mLockCircleSize;

    private int width = 0;

    public ThemeUnlockView2(Context context) {
        super(context);
        init();
    }

    public ThemeUnlockView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeUnlockView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureWidth(widthMeasureSpec);
        // Height is forced to equal the width, so the height spec is ignored.
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLockBitmap != null) {
            canvas.drawCircle(width / 2, width / 2, mLockCircleSize / 2, outPaint);
            canvas.drawCircle(width / 2, width / 2, (mLockCircleSize - 4 * getDensity()) / 2, innerPaint);
            // The offsets come from the badge size, not from width, so the icon sits on the
            // circles' center when the view is exactly mLockCircleSize wide, as under
            // wrap_content. At 54 px with a 21 px icon the offset is 16.5, so the icon spans 16.5
            // to 37.5 around center 27.
            canvas.drawBitmap(mLockBitmap, (mLockCircleSize - mLockBitmap.getWidth()) / 2.0F, (mLockCircleSize - mLockBitmap.getHeight()) / 2.0F, bitmapPaint);
        }
        if (mDrawBitmap != null) {
            L.i(" hhhhhhhhhhhh  222");
            canvas.drawBitmap(mDrawBitmap, 0, 0, bitmapPaint);
        }
    }

    private void init() {
        mLockCircleSize = (int) (27 * App.getContext().getResources().getDisplayMetrics().density);
        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setStyle(Paint.Style.FILL);
        outPaint.setColor(Color.parseColor("#feaa48"));
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.parseColor("#ff8e09"));
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Icon side is (badge − 6dp) / 2, truncated: (54 − 12) / 2 = 21 px at density 2.
        mLockBitmap = zoomImg(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lock), (int) ((mLockCircleSize - 6 * getDensity() )/ 2), (int) ((mLockCircleSize - 6 * getDensity())/ 2));
        mDrawBitmap = zoomImg(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lock), (int) (100 * getDensity()), (int) (100 * getDensity()));
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (specMode) {
            // A fixed size, or whatever an unbounded parent passes, is used as is.
            case MeasureSpec.EXACTLY:
            case MeasureSpec.UNSPECIFIED:
                result = specSize;
                break;
            // wrap_content reports the badge diameter, so the circles fill the view edge to edge.
            case MeasureSpec.AT_MOST:
                result = (int) (27 * App.getContext().getResources().getDisplayMetrics().density);
                break;
        }
        return result;
    }

    public float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Scales to exactly newWidth × newHeight with filtering, stretching if the aspect ratios
     * differ. A 64 × 64 source scaled to 21 × 21 uses a factor of about 0.328 on each axis.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth , int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Only the outer circle changes: orange when locked, white otherwise. The inner circle keeps
     * its color.
     */
    public void setState(boolean isLock) {
        this.lock = isLock;
        if (isLock) {
            outPaint.setColor(Color.parseColor("#feaa48"));
        } else {
            outPaint.setColor(Color.parseColor("#ffffff"));
        }
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            L.i(" hhhhhhhhhhhh ");
        }
    }

}
