/*
 * Draws a rounded strip split into six equal numbered cells, filling cells up to the completed
 * count with a highlight color and the rest with a muted one. Stars sit on the top-right corners
 * of cells 1, 4 and 6; a repeating flash animation grows and shrinks the stars of completed cells.
 * startScaleAnimation briefly enlarges the cell whose number equals the completed count. setData
 * supplies that count and redraws. Nothing is drawn until onMeasure has stored a positive width.
 * The per-cell position fields are rewritten inside each draw loop and then read by setNumber and
 * setScaleStar.
 */
package elmefen.pixelly.view.view_new;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.DailyDateBean;

public class FinishProgressView extends View {

    private Paint mBitmapPaint;
    private Resources mResources;
    private Paint mBgPaint;
    private Paint mItemBgPaint;
    private Paint mItemTextPaint;
    private Bitmap mBitSimpleStar;

    //底色
    private int mWidth;
    private int mHeight;
    private RectF mRoundRectF;

    //高亮色块开始位置
    private float mLeftTextBg;
    /**
     * mLeftTextBg and mRightTextBg hold the horizontal span of the cell being drawn; they only
     * hold valid values inside the onDraw loops that set them.
     */
    private float mRightTextBg;
    //底色开始位置
    private float mTopTextBg;
    /**
     * The top and bottom edges are the same for every cell and are set in initDraw on each draw.
     */
    private float mBottomTextBg;

    private int baseline;
    private float mItemWidth;
    private String mNumberText;
    private float beforeLocationLeft;
    private float beforeLocationTop;
    /**
     * Gap between neighbouring cells; half of it is taken off each side of a cell.
     */
    private float mProgressGap;
    /**
     * Most extra size, in pixels, that a star gains at the peak of the flash.
     */
    private int mDp4;
    /**
     * Number of flash steps; mChanged runs from 0 to this value.
     */
    private int mCount = 100;
    /**
     * Current flash step, written by StarFlashAnimation and read by setScaleStar.
     */
    private int mChanged;
    // 是否倒退
    private boolean reverse;
    private Paint.FontMetricsInt fontMetricsInt;
    private Rect mBounds;
    private Rect mSimpleStarSrcRect;
    private Rect mSimpleStarDestRect;
    private Context mContext;
    private int mCompleteNum;

    private StarFlashAnimation mStarFlashAnimation;
    private int mReceive;
    /**
     * Pixels added to each side of the current cell, driven by startScaleAnimation; it can be
     * negative, which shrinks the cell.
     */
    private float scaleValue;
    private ValueAnimator scaleAnim;
    private Rect targetRect;

    public FinishProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        init();
    }


    public FinishProgressView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMeasureResult(widthMeasureSpec);
        int height = getMeasureResult(heightMeasureSpec);
        this.mWidth = width;
        this.mHeight = height;
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // mWidth is only set in onMeasure, so nothing is drawn before the view has been measured.
        if (mWidth <= 0) return;
        //开始绘制
        initDraw();

        RectF rectF = new RectF(0, 0, mWidth, mHeight);
        canvas.drawRoundRect(rectF, 20, 20, mBgPaint);
        // Cell i spans from (i-1)*mItemWidth + gap/2 to i*mItemWidth - gap/2. For example, with a
        // cell width of 100 and a gap of 10, cell 2 spans 105 to 195.
        for (int i = 1; i < 7; i++) {
            mLeftTextBg = i == 1 ? mItemWidth * (i - 1) + mProgressGap / 2 :
                    mItemWidth * (i - 1) + mProgressGap / 2;
            mRightTextBg = i == 6 ? mItemWidth * i - mProgressGap / 2 : mItemWidth * i - mProgressGap / 2;
            mItemBgPaint.setColor(mCompleteNum >= i ?
                    mResources.getColor(R.color.color_419fff) : mResources.getColor(R.color.color_a8));

            // Only the cell equal to the completed count takes the scale offset, so only the
            // newest completed cell pulses.
            if (mCompleteNum == i) {
                mRoundRectF.left = mLeftTextBg - scaleValue;
                mRoundRectF.top = mTopTextBg - scaleValue;
                mRoundRectF.right = mRightTextBg + scaleValue;
                mRoundRectF.bottom = mBottomTextBg + scaleValue;

            } else {
                mRoundRectF.left = mLeftTextBg;
                mRoundRectF.top = mTopTextBg;
                mRoundRectF.right = mRightTextBg;
                mRoundRectF.bottom = mBottomTextBg;
            }

            canvas.drawRoundRect(mRoundRectF, 8, 8, mItemBgPaint);

            // setNumber must run after this cell's bounds are set, because it builds targetRect
            // from them.
            setNumber(i);
            canvas.drawText(i + "", targetRect.centerX() - mBounds.width() / 2,
                    baseline, mItemTextPaint);

        }


        // Stars are drawn in a second pass so that the next cell, drawn later, cannot cover a star
        // that hangs over its right edge.
        for (int i = 1; i < 7; i++) {
            mLeftTextBg = i == 1 ? mItemWidth * (i - 1) + mProgressGap / 2 :
                    mItemWidth * (i - 1) + mProgressGap / 2;
            mRightTextBg = i == 6 ? mItemWidth * i - mProgressGap / 2 : mItemWidth * i - mProgressGap / 2;
            if (i == 1 || i == 4 || i == 6) {
                setScaleStar(i);
                canvas.drawBitmap(mBitSimpleStar, mSimpleStarSrcRect, mSimpleStarDestRect, mBitmapPaint);
            }
        }
    }


    /**
     * The star bitmap is scaled once here to a fixed size; setScaleStar only stretches its
     * destination rect.
     */
    private void init() {
        mResources = mContext.getResources();
        mStarFlashAnimation = new StarFlashAnimation();
        mProgressGap = mResources.getDimension(R.dimen.size_13);
        mDp4 = (int) mResources.getDimension(R.dimen.size_12);
        mBitSimpleStar = zoomImg(BitmapFactory.decodeResource(mResources, R.mipmap.icon_star_daily),
                (int) mResources.getDimension(R.dimen.size_12),
                (int) mResources.getDimension(R.dimen.size_12));

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mResources.getColor(R.color.color_e5));

        mItemBgPaint = new Paint();
        mItemBgPaint.setAntiAlias(true);
        mItemBgPaint.setColor(mResources.getColor(R.color.color_a8));

        mItemTextPaint = new Paint();
        mItemTextPaint.setAntiAlias(true);
        mItemTextPaint.setColor(mResources.getColor(R.color.color_white));
        mItemTextPaint.setTextSize(mResources.getDimension(R.dimen.text_12));

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mBounds = new Rect();
        mSimpleStarSrcRect = new Rect();
        mSimpleStarDestRect = new Rect();
        mRoundRectF = new RectF();
    }


    private void initDraw() {
        // Both operands are ints, so the cell width is truncated before it is stored. For example,
        // a width of 605 gives cells of 100.
        mItemWidth = mWidth/6;
        mTopTextBg = mResources.getDimension(R.dimen.size_5);
        mBottomTextBg = mTopTextBg + mResources.getDimension(R.dimen.size_14);
    }

    private void setNumber(int number) {
        targetRect = new Rect((int) (mLeftTextBg), (int) (mTopTextBg),
                (int) (mRightTextBg), (int) (mBottomTextBg));
        fontMetricsInt = mItemTextPaint.getFontMetricsInt();
        // This centres the text vertically in the cell, with fontMetrics.top being negative. For
        // example, with top 10, bottom 40, fm.top -20 and fm.bottom 5, the result is
        // (10+40-5+20)/2 = 32.
        baseline = ((targetRect.bottom + targetRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        mItemTextPaint.setStyle(Paint.Style.FILL);
        mItemTextPaint.setColor(mResources.getColor(R.color.color_white));
        mNumberText = number + "";
        mItemTextPaint.getTextBounds(mNumberText, 0, mNumberText.length(), mBounds);
    }


    /**
     * Centres the star on the cell's top-right corner, then grows its destination rect by half the
     * growth on every side.
     */
    private void setScaleStar(int number) {

        beforeLocationLeft = mRightTextBg - mBitSimpleStar.getWidth() / 2;
        beforeLocationTop = mTopTextBg - mBitSimpleStar.getHeight() / 2;
        // The growth is mDp4 * mChanged / 100, so it runs from 0 to mDp4. For example, 12 px at
        // step 50 gives 6, which adds 3 px per side.
        float width = (mDp4 / (float) 100 * mChanged);
        float height = (mDp4 / (float) 100 * mChanged);
        // Stars of cells that are not yet completed are still drawn, but at base size without the
        // flash.
        if (mCompleteNum  < number) {
            width = 0;
            height = 0;
        }

        mSimpleStarSrcRect.right = mBitSimpleStar.getWidth();
        mSimpleStarSrcRect.bottom = mBitSimpleStar.getHeight();
        mSimpleStarDestRect.left = (int) (beforeLocationLeft - width / 2);
        mSimpleStarDestRect.top = (int) (beforeLocationTop - height / 2);
        mSimpleStarDestRect.right = (int) (beforeLocationLeft + mBitSimpleStar.getWidth() + width / 2);
        mSimpleStarDestRect.bottom = (int) (beforeLocationTop + mBitSimpleStar.getHeight() + height / 2);
    }

    /**
     * The spec size is returned whatever the mode, so the view takes whatever size the parent
     * offers.
     */
    private int getMeasureResult(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);//获取模式
        int specSize = View.MeasureSpec.getSize(measureSpec);//总大小
        return specSize;
    }


    /**
     * Scales the bitmap to exactly newWidth by newHeight with filtering. For example, a 48x48
     * source and 24 give a scale of 0.5 on each axis.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * The animation moves nothing on screen; it only steps mChanged and invalidates.
     */
    public void startAnimation() {
        super.startAnimation(mStarFlashAnimation);
    }

    public void stopAnimation() {
        mStarFlashAnimation.cancel();
    }

    /**
     * Runs a linear pass of 800 ms over and over, alternating between growing and shrinking stars.
     */
    public class StarFlashAnimation extends Animation {

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(800);
            setFillAfter(true);
            setRepeatCount(Integer.MAX_VALUE);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // While running forward, mChanged rises from 0 to 100; in reverse it falls. For
            // example, at t 0.25 it is 25 forward and 75 in reverse.
            if (interpolatedTime < 1.0f) {
                mChanged = (int) (mCount * interpolatedTime);
                if (reverse)
                    mChanged = mCount - mChanged;
            } else {
                // At the end of a pass the value snaps to its end point and the direction flips,
                // so the next pass runs the other way.
                mChanged = mCount;

                if (reverse)
                    mChanged = 0;

                reverse = !reverse;
            }
            invalidate();
        }
    }


    public void startScaleAnimation() {
        // The offset rises to 15 px, dips to -5 px and settles back at 0 over one second. Each
        // call starts a new animator.
        scaleAnim = ValueAnimator.ofFloat(0, 15, -5, 0);
        scaleAnim.setDuration(1000);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (float) animation.getAnimatedValue();
                FinishProgressView.this.postInvalidate();
            }
        });
        scaleAnim.start();
    }

    public void setData(DailyDateBean dailyDateBean) {

        // The star count decides how many cells are highlighted and which cell scales.
        mCompleteNum = dailyDateBean.getDateDayStar();
        mReceive = dailyDateBean.getDateDayReceive();
        invalidate();
    }
}
