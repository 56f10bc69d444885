/*
 * Draws one numbered colour swatch as a rounded square filled with the colour from setBgColor,
 * labelled with its 1-based index in black or white by brightness, or showing a check bitmap once
 * setFinish(true) is set. setClick switches to a selected look: an outlined frame plus a white pie
 * wedge whose sweep comes from setAngle. It may also start a background loop that ramps
 * mChangeLineSize and posts redraws. Geometry is fixed in init from screen density and dimension
 * resources. The label and the text baseline mBaseLineY are only set in setBgColor, so drawing the
 * label needs that call first.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.util.L;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ColorSelectCircleView extends View {
    public float mInternalWidth;
    public float mInternalHeight;
    public float mFinishWidth;
    public float mLineWidth;
    public float mLineHeight;
    public float mBlockWidth;
    public float mBlockHeight;
    public float mGap;
    public float mGap2;
    /**
     * Offsets in raw pixels, not scaled by density, that shift the inner swatch right and down
     * inside the view.
     */
    public float mTopGap = 11;
    public float mLeftGap = 6;
    private Context mContext;
    private String mIndex;
    public float mCircleWidth;
    public float mCircleHeight;
    private Paint mPaint;
    private Paint mTextPaint;
    private Rect mTextRect;
    private Paint mBitmapPaint;
    public float mChangeLineSize;
    private int mCount;
    /**
     * Delay in milliseconds between steps of the animation loop started in setClick.
     */
    private int mLineSpeed = 10;
    private RectF mRoundRectF;
    /**
     * Inset applied on each side when the swatch is not clicked, so an unselected swatch is 1dp
     * smaller all round.
     */
    public float mBig;
    private boolean mIsFinish = false;
    private boolean mIsClick = false;
    private Paint mPaint2;
    private Bitmap mFinishBitmap;
    private Bitmap mSheildBitmap;
    private float mSheildSize;
    private boolean mIsShowSheild;
    private boolean isAnim = true;
    private boolean mCurrentSdk = false;
    private int mBaseLineY;
    /**
     * Runs the animation loop; it is shut down in onDetachedFromWindow and recreated by setClick
     * when needed.
     */
    ExecutorService animExecutor = Executors.newFixedThreadPool(5);


    public ColorSelectCircleView(Context context) {
        this(context, null);
    }


    public ColorSelectCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
        // The check icon is scaled to half the inner swatch size, so init must already have set
        // mInternalWidth and mInternalHeight.
        mFinishBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_draw_chcke_wite), (int) mInternalWidth / 2, (int) mInternalHeight / 2);
        mSheildSize = context.getResources().getDimension(R.dimen.color_circle_view_sheild_size);
        mSheildBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_px), (int) mSheildSize, (int) mSheildSize);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getMeasureResult(widthMeasureSpec, true), getMeasureResult(heightMeasureSpec, false));
    }

    /**
     * Returns 62dp when the spec is AT_MOST (wrap_content), otherwise the offered size; width and
     * height follow the same rule, e.g. density 2 gives 124 px.
     */
    private int getMeasureResult(int measureSpec, boolean isWidth) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);

        if (isWidth) {
            return (int) (mode == MeasureSpec.AT_MOST ?
                    62 * getDensity() : size);
        } else {
            return (int) (mode == MeasureSpec.AT_MOST ?
                    62 * getDensity() : size);
        }
    }

    private void init() {
        // Sizes are dp values multiplied by density, so at density 3 mLineWidth becomes 105 px.
        mLineWidth = 35 * getDensity();
        mBlockWidth = mLineWidth;
        mBlockHeight = 35 * getDensity();
        mLineHeight = 3.5f * getDensity();
        mGap = 10 * getDensity();
        mGap2 = 5 * getDensity();
        mBig = 1 * getDensity();
        mChangeLineSize = 36 * getDensity();
        mCircleWidth = 65 * getDensity();
        mCircleHeight = mCircleWidth;
        mInternalWidth = getContext().getResources().getDimension(R.dimen.color_circle_view_internalWidth) * getDensity();
        mInternalHeight = mInternalWidth;
        mFinishWidth = getContext().getResources().getDimension(R.dimen.color_circle_view_finishWidth) * getDensity();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // mPaint fills the swatch; in the clicked state onDraw briefly switches it to a 4 px
        // stroke for the outline.
        mPaint.setStrokeWidth(mInternalWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        mPaint2 = new Paint();
        mPaint2.setAntiAlias(true);
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setStrokeWidth(1);
        mPaint2.setStrokeCap(Paint.Cap.ROUND);
        // mPaint2 paints the white progress wedge.
        mPaint2.setColor(getResources().getColor(R.color.color_white));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextRect = new Rect();

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mRoundRectF = new RectF();
    }

    public void setClick(boolean isClick, final boolean mIsRepainting) {
        L.i(" 确认点击 " + isClick + "      " + mIsRepainting);
        mIsClick = isClick;
        // The animation only starts when the swatch becomes clicked while mIsRepainting is true;
        // otherwise the call just stores the state and redraws.
        if (isClick && mIsRepainting) {
            isAnim = true;
            mCount = 0;
            if (animExecutor.isShutdown()) {
                animExecutor = Executors.newFixedThreadPool(5);
            }
            animExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread: each step grows mChangeLineSize by one dp, posts a
                    // redraw and sleeps mLineSpeed ms, stopping once it reaches mInternalWidth and
                    // resetting it to 36dp. With mInternalWidth 60 px and density 2 the loop ends
                    // at step 30, after about 300 ms.
                    while (isAnim) {
                        mChangeLineSize = 0;
                        mCount++;
                        mChangeLineSize = mCount * getDensity();
                        if (mChangeLineSize >= mInternalWidth) {
                            isAnim = false;
                            mChangeLineSize = 36 * getDensity();
                            break;
                        }
                        // postInvalidate is used because invalidate may only be called from the UI
                        // thread.
                        postInvalidate();
                        SystemClock.sleep(mLineSpeed);
                    }

                }
            });

        }
        invalidate();
    }

    /**
     * The label is the zero-based index plus one, so index 0 shows "1".
     */
    public void setBgColor(int color, int index) {
        this.mIndex = "";
        this.mIndex += (index + 1);
        mPaint.setColor(color);
        //背景颜色
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // Channels are read without alpha; brightness then picks a text colour that contrasts with
        // the fill.
        boolean isShenColor = isShenRGB(red, green, blue);
        if (isShenColor) {
            mTextPaint.setColor(Color.BLACK);
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        mTextPaint.setTextSize(17 * getDensity());
        mTextPaint.getTextBounds(mIndex, 0, mIndex.length(), mTextRect);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Centres the text vertically at mInternalWidth / 2; top is negative and bottom positive,
        // so with top -20, bottom 5 and a centre of 50 the baseline is 50 + 10 - 2.5 = 57.5,
        // stored as 57.
        mBaseLineY = (int) (mInternalWidth / 2f - top / 2f - bottom / 2f);//基线中间点的y轴计算公式

        invalidate();
    }

    /**
     * Only stores the flag; a later setClick, setBgColor or setIsShowSheild call triggers the
     * redraw.
     */
    public void setFinish(boolean finish) {
        mIsFinish = finish;
    }


    /**
     * Density comes from the application's resources rather than this view's context.
     */
    public float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Weighted luma 0.299R + 0.587G + 0.114B; 192 or more counts as light. White gives 255 (black
     * text), pure red gives 76 (white text).
     */
    private boolean isShenRGB(int red, int green, int blue) {
        int guanggan = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
        if (guanggan >= 192) {
            return true;
        }
        return false;
    }

    public void setIsShowSheild(boolean isShowSheild) {
        mIsShowSheild = isShowSheild;
        invalidate();
    }


    /**
     * Scales the whole bitmap by separate x and y factors with filtering; a 100x80 source resized
     * to 50x50 uses 0.5 and 0.625.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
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

    private float angle = 0;

    public float getAngle() {
        return angle;
    }

    /**
     * Sweep in whole degrees by integer division: scale 10 and blockNum 4 give i = 6 and angle 6 *
     * 360 / 10 = 216. When scale is 0 or equals blockNum the sweep is 0, and this branch requests
     * no redraw.
     */
    public void setAngle(int scale, int blockNum) {

        int i = scale - blockNum;
        if (scale == 0 || i == 0) {
            angle = 0;
        } else {
            angle = (i * 360) / scale;
            invalidate();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation pool; setClick creates a new one if the view is clicked again.
        animExecutor.shutdown();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clicked state: a stroked frame and wedge behind a full-size swatch; unclicked: a swatch
        // inset by mBig with no frame.
        if (mIsClick) {
            if (mIsFinish) {

            } else {
                // mPaint is shared with the fill, so its style is switched to stroke here and back
                // to fill below.
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(4);

                mRoundRectF.left = mGap;
                mRoundRectF.top = mBaseLineY - mInternalWidth / 2f + 5;
                mRoundRectF.right = mGap + mInternalWidth + 12;
                mRoundRectF.bottom = mBaseLineY - mInternalWidth / 2f + mInternalWidth + 17;
                canvas.drawRoundRect(mRoundRectF, 20, 20, mPaint);

                // White pie wedge over the whole view, starting at -45 degrees (upper right) and
                // sweeping clockwise by angle.
                canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -45, angle, true, mPaint2);

            }
            mPaint.setStyle(Paint.Style.FILL);

            mRoundRectF.left = mGap + mLeftGap;
            mRoundRectF.top = mBaseLineY - mInternalWidth / 2f + mTopGap;
            mRoundRectF.right = mGap + mLeftGap + mInternalWidth;
            mRoundRectF.bottom = mBaseLineY - mInternalWidth / 2f + mTopGap + mInternalWidth;
            canvas.drawRoundRect(mRoundRectF, 20, 20, mPaint);

            if (mIsFinish) {
                // The icon position uses mFinishWidth rather than mGap, offset by the same
                // mLeftGap and mTopGap as the swatch.
                canvas.drawBitmap(mFinishBitmap, mFinishWidth / 2 + mLeftGap, mFinishWidth / 2 - mGap2 + mTopGap, mBitmapPaint);
            } else {
                canvas.drawText(mIndex, mGap + mInternalWidth / 2 + mLeftGap, mBaseLineY + mGap2 + mTopGap, mTextPaint);
            }
        } else {

            mRoundRectF.left = mGap + mLeftGap + mBig;
            mRoundRectF.top = mBaseLineY - mInternalWidth / 2f + mTopGap + mBig;
            mRoundRectF.right = mGap + mLeftGap + mInternalWidth - mBig;
            mRoundRectF.bottom = mBaseLineY - mInternalWidth / 2f + mTopGap + mInternalWidth - mBig;
            canvas.drawRoundRect(mRoundRectF, 20, 20, mPaint);
            if (mIsFinish) {
                canvas.drawBitmap(mFinishBitmap, mFinishWidth / 2 + mLeftGap, mFinishWidth / 2 - mGap2 + mTopGap, mBitmapPaint);
            } else {
                canvas.drawText(mIndex, mGap + mInternalWidth / 2 + mLeftGap, mBaseLineY + mGap2 + mTopGap, mTextPaint);
            }
        }
        // The icon_px badge sits at the swatch's top edge just right of mInternalWidth, and is
        // hidden once finished.
        if (mIsShowSheild && !mIsFinish) {
            canvas.drawBitmap(mSheildBitmap, mInternalWidth + mLeftGap, mBaseLineY - mInternalWidth / 2f + mTopGap, mBitmapPaint);
        }
    }


}
