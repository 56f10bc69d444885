/*
 * Draws one palette swatch: a rounded square in the given color, inscribed in the circle whose
 * diameter is the view's width, showing a number or, once finished, a check image. setBgColor sets
 * the color, the number and its text baseline, and must run before an unfinished swatch is drawn.
 * setClick switches to the selected look, which adds a border ring and a white pie sector whose
 * sweep comes from setAngle. setIsShowSheild adds a small badge inside the inner square's
 * top-right corner. All geometry in onDraw is derived from mWidth, which init gives a default and
 * onMeasure overwrites.
 */
package elmefen.pixelly.view.view_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.util.new_util.L;

public class ColorSelectCircleView extends View {
    /**
     * 外圆矩形
     **/
    private Paint mOuterRoundRect;
    /**
     * 进度条画笔
     **/
    private Paint mGapCirclePaint;
    /**
     * 画矩形的画笔
     **/
    private Paint mRectPaint;
    /**
     * Reused bounds for both rounded rectangles; onDraw rewrites all four edges before each use.
     */
    private RectF mOuterRoundRectF;
    /**
     * 获取view的宽
     **/
    private int mWidth;

    /**
     * 获取view的高
     **/
    private int mHeight;
    /**
     * 外圆矩形内圆角半径
     **/
    private float mInsideFilletRadius;
    /**
     * 外圆矩形外圆角半径
     **/
    private float mOuterFilletRadius;
    /**
     * 外圆矩形与内圆角矩形的间距
     **/
    private float mGapInsideAndOutside;
    private Context mContext;
    /**
     * 是否是点击的
     **/
    private boolean mIsClick = false;
    /**
     * 是否填充完成
     **/
    private boolean mIsFinish = false;
    private Paint mTextPaint;//画笔
    private String mShowText;//要绘制文本
    private Rect mTextRect;//文本矩形（用于辅助定位）
    /**
     * Text baseline in view coordinates, computed in setBgColor from mWidth and the font metrics.
     */
    private int mBaseLineY;

    private Bitmap mSheildBitmap;
    /**
     * Built lazily in onDraw because its size depends on the measured width.
     */
    private Bitmap mFinishBitmap;
    /**
     * 绘制图片的画笔  传递抗锯齿效果
     **/
    private Paint mBitmapPaint;
    private float mTextSize;

    /**
     * 是否显示护航盾
     **/
    private boolean mIsShowSheild;
    private float mSheildSize;
    private Rect mRectParent;
    /**
     * Sweep in degrees of the progress sector, set by setAngle; 0 draws no sector.
     */
    private float angle = 0;

    public ColorSelectCircleView(Context context) {
        this(context, null);
    }

    public ColorSelectCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions follow the same rule, but onDraw lays everything out from the width
        // alone, bottom edges included.
        int width = getMeasureResult(widthMeasureSpec, true);
        int height = getMeasureResult(heightMeasureSpec, true);
        mWidth = width;
        mHeight = height;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //得到两个view的间距
        float centerDistance = (float) (mWidth - Math.sqrt(2) * (mWidth / 2)) / 2;
        if (mFinishBitmap == null || mFinishBitmap.isRecycled()) {
            // Side is half the inner square's side, which is mWidth minus twice (inset + gap). It
            // is built once and kept, so a later width change does not resize it.
            mFinishBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_draw_chcke_wite), (int) ((mWidth - (centerDistance + mGapInsideAndOutside) * 2) / 2), (int) ((mWidth - (centerDistance + mGapInsideAndOutside) * 2) / 2));
        }
        if (mRectParent == null) {
            // Cached on the first draw; only its centerX, mWidth/2, is used as the text x with the
            // center-aligned text paint.
            mRectParent = new Rect(0, 0, mWidth, mHeight);
        }
        //点击和未点击显示不一致
        if (mIsClick) {
            if (!mIsFinish) {//如果未填充完成
                // 画外圆角矩形
                mOuterRoundRect.setStyle(Paint.Style.STROKE);
                mOuterRoundRectF.left = centerDistance;
                mOuterRoundRectF.top = centerDistance;
                mOuterRoundRectF.right = mWidth - centerDistance;
                mOuterRoundRectF.bottom = mWidth - centerDistance;
                canvas.drawRoundRect(mOuterRoundRectF, mOuterFilletRadius, mOuterFilletRadius, mOuterRoundRect);
                //进度条
                float startAngle = -45;
                RectF oval2 = new RectF(0, 0, mWidth, mWidth);// 设置个新的长方形
                // Canvas angles run clockwise from 3 o'clock, so −45° starts toward the top-right
                // corner. It is drawn after the border, painting over it within the sweep, and
                // before the inner square, which then covers its middle.
                canvas.drawArc(oval2, startAngle, angle, true, mGapCirclePaint);
            }
            // 画内圆角矩形
            mOuterRoundRect.setStyle(Paint.Style.FILL);
            mOuterRoundRectF.left = centerDistance + mGapInsideAndOutside;
            mOuterRoundRectF.top = centerDistance + mGapInsideAndOutside;
            mOuterRoundRectF.right = mWidth - centerDistance - mGapInsideAndOutside;
            mOuterRoundRectF.bottom = mWidth - centerDistance - mGapInsideAndOutside;
            // Inset by mGapInsideAndOutside beyond the border's rectangle, leaving the gap between
            // border and fill.
            canvas.drawRoundRect(mOuterRoundRectF, mInsideFilletRadius, mInsideFilletRadius, mOuterRoundRect);
            if (mIsFinish) {
                // Starts the half-size bitmap a quarter of the inner side in from the inner edge,
                // which centers it. With an inner side of 72 the bitmap is 36 wide and leaves 18
                // on each side.
                float bitmapPiontDistance = ((mWidth - (centerDistance + mGapInsideAndOutside) * 2) / 4) + centerDistance + mGapInsideAndOutside;
                canvas.drawBitmap(mFinishBitmap, bitmapPiontDistance, bitmapPiontDistance, mBitmapPaint);
            } else {
                L.i(" 默认文本 点击 left  " + mRectParent.centerX() + "   top   " + mBaseLineY);
                canvas.drawText(mShowText, mRectParent.centerX(), mBaseLineY, mTextPaint);
            }
        } else {
            // 画内圆角矩形
            mOuterRoundRectF.left = centerDistance + mGapInsideAndOutside;
            mOuterRoundRectF.top = centerDistance + mGapInsideAndOutside;
            mOuterRoundRectF.right = mWidth - centerDistance - mGapInsideAndOutside;
            mOuterRoundRectF.bottom = mWidth - centerDistance - mGapInsideAndOutside;
            canvas.drawRoundRect(mOuterRoundRectF, mInsideFilletRadius, mInsideFilletRadius, mOuterRoundRect);
            if (mIsFinish) {
                float bitmapPiontDistance = ((mWidth - (centerDistance + mGapInsideAndOutside) * 2) / 4) + centerDistance + mGapInsideAndOutside;
                canvas.drawBitmap(mFinishBitmap, bitmapPiontDistance, bitmapPiontDistance, mBitmapPaint);
            } else {
                L.i(" 默认文本 left  " + mRectParent.centerX() + "   top   " + mBaseLineY);
                canvas.drawText(mShowText, mRectParent.centerX(), mBaseLineY, mTextPaint);
            }
        }
        if (mIsShowSheild && !mIsFinish) {
            // x reduces to the inner square's right edge minus mSheildSize and y to its top edge,
            // so the badge sits inside the top-right corner. It is hidden once the swatch is
            // finished.
            canvas.drawBitmap(mSheildBitmap, mWidth - (centerDistance + mGapInsideAndOutside) * 2 + centerDistance + mGapInsideAndOutside - mSheildSize, centerDistance + mGapInsideAndOutside, mBitmapPaint);
        }

    }

    /**
     * Paint 注意默认设置的颜色style
     */
    private void init() {
        // Dimension resources are already in pixels for the current density. mWidth gets a default
        // here so setBgColor can compute a baseline before the first measure.
        mOuterFilletRadius = mContext.getResources().getDimension(R.dimen.size_6);
        mInsideFilletRadius = mContext.getResources().getDimension(R.dimen.size_4);
        mGapInsideAndOutside = mContext.getResources().getDimension(R.dimen.size_4);
        mTextSize = mContext.getResources().getDimension(R.dimen.text_16);
        mSheildSize = mContext.getResources().getDimension(R.dimen.size_12);
        //护航盾
        mSheildBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_px), (int) mSheildSize, (int) mSheildSize);
        mWidth = (int) mContext.getResources().getDimension(R.dimen.size_62);
        //矩形画笔
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.RED);
        mRectPaint.setStyle(Paint.Style.FILL);
        //进度条画笔
        mGapCirclePaint = new Paint();
        mGapCirclePaint.setAntiAlias(true);//设置消除锯齿
        mGapCirclePaint.setStyle(Paint.Style.FILL);//设置填充
        mGapCirclePaint.setStrokeWidth(1);//设置画笔的宽度
        mGapCirclePaint.setStrokeCap(Paint.Cap.ROUND);//设置圆头效果
        // Fill paint for the progress pie sector drawn in the selected state.
        mGapCirclePaint.setColor(getResources().getColor(R.color.color_white));//设置画笔颜色
        //边框画笔
        mOuterRoundRect = new Paint();
        mOuterRoundRect.setAntiAlias(true);//设置消除锯齿
        mOuterRoundRect.setStrokeCap(Paint.Cap.ROUND);//设置圆头效果
        mOuterRoundRect.setStyle(Paint.Style.FILL);//设置填充
        mOuterRoundRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_2));
        mOuterRoundRect.setColor(getResources().getColor(R.color.color_42a4ff));
        mOuterRoundRectF = new RectF();
        //字体多设置
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);//设置消除锯齿
        mTextPaint.setTextAlign(Paint.Align.CENTER);//设置文本居中
        //获取文本框
        mTextRect = new Rect();
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

    }

    /**
     * wrap_content 和 match_parent 模式下获取默认值
     *
     * @param wHMeasureSpec  模式值
     * @param isWidthOrHeght 是否是宽 false 代表是高
     */
    private int getMeasureResult(int wHMeasureSpec, boolean isWidthOrHeght) {
        int mode = MeasureSpec.getMode(wHMeasureSpec);
        int value = MeasureSpec.getSize(wHMeasureSpec);
        int result;
        if (isWidthOrHeght) {
            // AT_MOST (wrap_content) gives 62 × density pixels, e.g. 186 at density 3. EXACTLY and
            // UNSPECIFIED return the spec size as given.
            result = (int) (mode == MeasureSpec.AT_MOST ? 62 * getDensity() : value);
        } else {
            result = (int) (mode == MeasureSpec.AT_MOST ? 62 * getDensity() : value);
        }
        return result;
    }

    /**
     * 获取屏幕密度
     **/
    private float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 设置点击和未点击
     */
    public void setClick(boolean isClick) {
        // Redraws at once. setFinish does not, so a finish flag set before this call shows up in
        // the same redraw.
        mIsClick = isClick;
        //重新绘制改View
        invalidate();
    }

    /**
     * 设置背景和前景色
     *
     * @param color 颜色值
     */
    public void setBgColor(int color, int itemPosition) {
        mShowText = "";
        // Label is the 1-based position: item 0 shows "1".
        mShowText = "" + (itemPosition + 1);
        mOuterRoundRect.setColor(color);
        // Alpha bits are masked off and play no part in choosing the text color.
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0xff00) >> 8;
        int blue = (color & 0xff);
        // Light colors get black text. Yellow 0xFFFF00 gives 255·0.299 + 255·0.587 ≈ 225 ≥ 192, so
        // black; pure blue gives 29, so white.
        if (isShenRGB(red, green, blue)) {
            mTextPaint.setColor(Color.BLACK);//设置文本颜色
        } else {
            mTextPaint.setColor(Color.WHITE);//设置文本颜色
        }
        mTextPaint.setTextSize(mTextSize);//设置字体大小
        mTextPaint.getTextBounds(mShowText, 0, mShowText.length()
            , mTextRect);//获取当前文本所占的矩形区域
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离,即上图中的top
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离,即上图中的bottom

        // fontMetrics.top is negative and bottom positive, so this centers the line box
        // vertically. With mWidth 124, top −40 and bottom 10 it gives 62 + 20 − 5 = 77. It uses
        // mWidth as it stands at the time of the call.
        mBaseLineY = (int) (mWidth / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        L.i("  mBaseLineY ==  " + mBaseLineY);
        invalidate();
    }

    /**
     * 判断色深 用于判断显示那种字体颜色
     * <p>
     * 按加权亮度 (0.299R + 0.587G + 0.114B) 计算，不小于192时为浅色，字体选择黑色，否则选择白色。
     */
    private boolean isShenRGB(int r, int g, int b) {
        // Weighted sum truncated to an int in 0–255.
        int avg = (int) (r * 0.299 + g * 0.587 + b * 0.114);
        if (avg >= 192) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置是否填充完成
     **/
    public void setFinish(boolean isFinish) {
        // Only stores the flag; the new look appears at the next redraw.
        mIsFinish = isFinish;
    }

    /**
     * 设置是否显示护航盾
     */
    public void setIsShowSheild(boolean isShowSheild) {
        mIsShowSheild = isShowSheild;
        invalidate();
    }


    /**
     * @param bitmap 需要处理的bitmap
     * @param width  要求的宽
     * @param height 要求的高
     * @return 重新处理 的bitmap
     */
    public static Bitmap zoomImg(Bitmap bitmap, int width, int height) {
        // 获取这个图片的宽和高
        int imgWidth = bitmap.getWidth();
        int imgHeight = bitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix mat = new Matrix();
        // 计算缩放率，新尺寸除原始尺寸
        float scaleWidth = ((float) width / imgWidth);
        float scaleHeight = ((float) height / imgHeight);
        // 缩放图片动作
        mat.postScale(scaleWidth, scaleHeight);
        // Scales to exactly width × height, stretching if the aspect ratios differ; the filter
        // flag smooths the result. A new bitmap is returned and the source is not recycled here.
        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, imgWidth, imgHeight, mat, true);
        return bitmap1;
    }

    /**
     * 设置角度
     */
    public void setAngle(int total, int current) {
        // The sweep shows the remaining fraction. Total 10 and current 4 give 360·6/10 = 216°.
        // Integer division truncates: total 7 and current 6 give 51°.
        int value = total - current;
        // A zero total or nothing remaining sets the sweep to 0 and returns without requesting a
        // redraw.
        if (total == 0 || value == 0) {
            angle = 0;
            return;
        }
        int valueAngle = 360 * value / total;
        angle = valueAngle;
        invalidate();
    }

    public float getAngle() {
        return angle;
    }
}
