/*
 * Draws three coin rewards placed at the ends of a progress bar's thirds. Each has a coin bitmap,
 * a fixed bonus label (+100, +300, +500) drawn once filled and once outlined, and, for the first
 * two, a small triangle on the bottom edge. A reward counts as reached when the progress is at
 * least mMax/3 times its index. Reached rewards are drawn at alpha 150 with a highlighted
 * triangle, and the others are fully opaque. setProgress stores the values and redraws; nothing is
 * drawn while mMax is 0.
 */
package elmefen.pixelly.view.view_new;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

public class MonthProgressView extends View {

    private Paint mBitmapPaint;
    private Resources mResources;
    private Bitmap mBitmapCoins;
    private int mItemWidth;
    private int mWidth;
    private int mHeight;
    private int mTextMarginTop;
    private Paint mTextCoinsPaint;
    private String mShowGoldCoinsText;
    private String mFirstGoldCoins;
    private String mSecondGoldCoins;
    private String mThirdGoldCoins;
    private int mMax;
    private int mProgress;
    private Rect bounds;
    private float mTriangleWidth;
    private Paint mTrianglePaint;

    private Context mContext;

    public MonthProgressView(Context context) {
        this(context, null);
    }

    public MonthProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = getMeasureResult(widthMeasureSpec);
        mHeight = getMeasureResult(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero max means no progress has been set, so the view stays blank.
        if (mMax == 0) return;
        if (mWidth > 0) {
            mItemWidth = mWidth / 3;
        }

        // Integer division. For example, a max of 30 gives thresholds of 10, 20 and 30.
        int value = mMax/ 3;
        for (int i = 1; i <= 3; i++) {
            // These alpha values are overwritten for the text by changedText, which reapplies them
            // after setting its color.
            if (mProgress >= value * i) {
                mBitmapPaint.setAlpha(150);
                mTextCoinsPaint.setAlpha(150);
                mTrianglePaint.setColor(mResources.getColor(R.color.color_43b6ff));
            } else {
                mBitmapPaint.setAlpha(255);
                mTextCoinsPaint.setAlpha(255);
                mTrianglePaint.setColor(mResources.getColor(R.color.color_c5));
            }

            // The last coin is right-aligned so it fits inside the view. For example, width 300, a
            // 24 px coin and a 4 px triangle give x = 300 - 24 - 2 = 274.
            if (i == 3) {
                //末尾金币位置
                canvas.drawBitmap(mBitmapCoins, mItemWidth * i - mBitmapCoins.getWidth() - mTriangleWidth / 2, 0, mBitmapPaint);
            } else {
                // Centres the coin on the point half a triangle left of the boundary, the same x
                // as the triangle's apex. For example, 100 - 12 - 2 = 86.
                canvas.drawBitmap(mBitmapCoins, mItemWidth * i - mBitmapCoins.getWidth() / 2 - mTriangleWidth / 2, 0, mBitmapPaint);
            }
            // 内字
            changedText(false, value, i);
            // For the last reward, the text moves left by half a coin so it centres over the
            // right-aligned coin. For example, a 30 px label gives x = 300 - 15 - 12 - 2 = 271,
            // whose centre of 286 matches the coin's.
            canvas.drawText(mShowGoldCoinsText,
                    mItemWidth * i - bounds.width() / 2 - (i == 3 ? mBitmapCoins.getWidth() / 2 : 0) - mTriangleWidth / 2,
                    mTextMarginTop + bounds.height(),
                    mTextCoinsPaint);
            // 描边字
            changedText(true, value, i);
            // The same text is drawn again as a stroke over the fill, which outlines the label.
            canvas.drawText(mShowGoldCoinsText,
                    mItemWidth * i - bounds.width() / 2 - (i == 3 ? mBitmapCoins.getWidth() / 2 : 0) - mTriangleWidth / 2,
                    mTextMarginTop + bounds.height(),
                    mTextCoinsPaint);

            // 三角形
            if (i != 3) {
                // An upward triangle mTriangleWidth wide and tall, sitting on the bottom edge and
                // ending at the boundary; the last boundary has none.
                Path path = new Path();
                path.moveTo(mItemWidth * i - mTriangleWidth, mHeight);
                path.lineTo(mItemWidth * i - mTriangleWidth / 2, mHeight - mTriangleWidth);
                path.lineTo(mItemWidth * i, mHeight);
                path.close();
                canvas.drawPath(path, mTrianglePaint);
            }
        }
    }



    private int getMeasureResult(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);//获取模式
        int specSize = View.MeasureSpec.getSize(measureSpec);//总大小
        return specSize;
    }


    private void init() {
        mResources = mContext.getResources();
        mBitmapCoins = zoomImg(BitmapFactory.decodeResource(mResources, R.mipmap.icon_gold_daily),
            (int) mResources.getDimension(R.dimen.size_24), (int) mResources.getDimension(R.dimen.size_24));
        mTriangleWidth = mResources.getDimension(R.dimen.size_4);
        mTextMarginTop = (int) mResources.getDimension(R.dimen.size_14);

        // Fixed labels for the three rewards, indexed by changedText.
        mFirstGoldCoins = "+100";
        mSecondGoldCoins = "+300";
        mThirdGoldCoins = "+500";
        bounds = new Rect();

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mTextCoinsPaint = new Paint();
        mTextCoinsPaint.setAntiAlias(true);
        mTextCoinsPaint.setTextSize(mResources.getDimension(R.dimen.text_12));

        mTrianglePaint = new Paint();
        mTrianglePaint.setAntiAlias(true);

        mTrianglePaint.setColor(mResources.getColor(R.color.color_c5));
    }

    /**
     * Scales the bitmap to exactly the given size with filtering.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }


    /**
     * Picks the label for the item, measures it in bold, and sets up either the fill or the
     * outline paint; progress here is the per-third threshold.
     */
    private void changedText(boolean isStroke, int progress, int item) {

        if (item == 1) {
            mShowGoldCoinsText = mFirstGoldCoins;
        } else if (item == 2) {
            mShowGoldCoinsText = mSecondGoldCoins;
        } else if (item == 3) {
            mShowGoldCoinsText = mThirdGoldCoins;
        }
        // The bold typeface must be set before getTextBounds so the measured width matches the
        // drawn text.
        mTextCoinsPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextCoinsPaint.getTextBounds(mShowGoldCoinsText, 0, mShowGoldCoinsText.length(), bounds);
        if (!isStroke) {
            mTextCoinsPaint.setStyle(Paint.Style.FILL);
            mTextCoinsPaint.setColor(mResources.getColor(R.color.color_fff863));
            mTextCoinsPaint.setStrokeWidth(8);
            // setAlpha has to come after setColor, because setColor also replaces the alpha.
            mTextCoinsPaint.setAlpha(mProgress >= progress * item ? 150 : 255);
        } else {
            mTextCoinsPaint.setStyle(Paint.Style.STROKE);
            mTextCoinsPaint.setColor(mResources.getColor(R.color.color_8a3a00));
            mTextCoinsPaint.setStrokeWidth(2f);
            mTextCoinsPaint.setAlpha(mProgress >= progress * item? 150 : 255);
        }
    }

    public void setProgress(int mMax, int mProgress) {
        this.mMax = mMax;
        this.mProgress = mProgress;
        invalidate();
    }
}
