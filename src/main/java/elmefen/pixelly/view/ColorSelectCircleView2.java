/*
 * Draws one numbered colour swatch as a rounded square inscribed in the circle spanned by the
 * view's width. It is filled with the colour from setBgColor and labelled with its 1-based index
 * in black or white by brightness, or shows a centred check bitmap once finished. setClick turns
 * on a selected look: a stroked outer rounded square plus a white pie wedge swept by setAngle.
 * Sizes come from dimension resources, and onMeasure stores the measured size in mWidth and
 * mHeight for onDraw. The label text and its baseline are only set in setBgColor.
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
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.util.L;

public class ColorSelectCircleView2 extends View {
    private Context mContext;
    /**
     * Paint for both the outer outline and the inner fill; onDraw toggles its style and setBgColor
     * replaces its colour.
     */
    private Paint mOuterRoundRect;
    private Paint mRectPaint;
    private RectF mOuterRoundRectF;
    private Paint mTextPaint;
    private Rect mTextRect;
    private Paint mBitmapPaint;
    private float mOuterFilletRadius;
    private float mInsideFilletRadius;
    private float mGapInsideAndOutside;
    private float mTextSize;

    private Bitmap mFinishBitmap;
    private Bitmap mSheildBitmap;
    private float mSheildSize;
    private String mShowText;


    private boolean mIsFinish = false;
    private boolean mIsClick = false;
    private Paint mGapCirclePaint;
    private boolean mIsShowSheild;
    /**
     * Vertical text baseline in pixels, computed in setBgColor from mWidth.
     */
    private int mBaseLineY;
    /**
     * Area used to centre the label horizontally; it is built once from the first drawn size.
     */
    private Rect mRectParent;

    private int mWidth;
    private int mHeight;

    public ColorSelectCircleView2(Context context) {
        this(context, null);
    }


    public ColorSelectCircleView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = getMeasureResult(widthMeasureSpec, true);
        // Height follows the same 62dp or offered-size rule as width; both results are kept for
        // onDraw.
        int heightResult = getMeasureResult(heightMeasureSpec, true);
        mWidth = widthResult;
        mHeight = heightResult;
        setMeasuredDimension(widthResult, heightResult);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Inset of a square inscribed in a circle of diameter mWidth, whose side is mWidth / 2 *
        // sqrt(2). For mWidth 124 the side is 62 * 1.414 ≈ 87.7, so cutWidth ≈ 18.2. mWidth / 2 is
        // integer division, so an odd width loses half a pixel.
        float cutWidth = (float) (mWidth - mWidth / 2 * Math.sqrt(2)) / 2;//计算去掉的边长


        // The check icon depends on the measured width, so it is created at draw time and rebuilt
        // if recycled; it is half the inner square's side.
        if (mFinishBitmap == null || mFinishBitmap.isRecycled() == true) {
            mFinishBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_draw_chcke_wite), (int) (mWidth - (cutWidth + mGapInsideAndOutside) * 2) / 2, (int) (mWidth - (cutWidth + mGapInsideAndOutside) * 2) / 2);
        }
        // Created only once, so a later size change keeps the first centre.
        if (mRectParent == null) {
            mRectParent = new Rect(0, 0, mWidth, mHeight);
        }

        if (mIsClick) {
            if (mIsFinish) {

            } else {
                //点击外圈角边框
                mOuterRoundRect.setStyle(Paint.Style.STROKE);

                // The outline is the inscribed square itself, stroked with the fill paint at
                // size_2 width; the white wedge then covers the width's bounding square from -45
                // degrees clockwise by angle.
                mOuterRoundRectF.left = cutWidth;
                mOuterRoundRectF.top = cutWidth;
                mOuterRoundRectF.right = mWidth - cutWidth;
                mOuterRoundRectF.bottom = mWidth - cutWidth;
                canvas.drawRoundRect(mOuterRoundRectF, mOuterFilletRadius, mOuterFilletRadius, mOuterRoundRect);

                //百分比圆弧
                canvas.drawArc(new RectF(0, 0, mWidth, mWidth), -45, angle, true, mGapCirclePaint);

            }

            //内部颜色填充
            mOuterRoundRect.setStyle(Paint.Style.FILL);
            // The fill is inset a further mGapInsideAndOutside, leaving a gap between fill and
            // outline.
            mOuterRoundRectF.left = cutWidth + mGapInsideAndOutside;//减去内外间隔距离
            mOuterRoundRectF.top = cutWidth + mGapInsideAndOutside;
            mOuterRoundRectF.right = mWidth - cutWidth - mGapInsideAndOutside;//减去两头
            mOuterRoundRectF.bottom = mWidth - cutWidth - mGapInsideAndOutside;
            canvas.drawRoundRect(mOuterRoundRectF, mInsideFilletRadius, mInsideFilletRadius, mOuterRoundRect);

            //居中展示
            if (mIsFinish) {

                // Centres the icon: with inner side s = mWidth - 2(cutWidth + gap) and an icon s/2
                // wide, it starts s/4 in from the inner edge.
                canvas.drawBitmap(mFinishBitmap, cutWidth + mGapInsideAndOutside + (mWidth - ((cutWidth + mGapInsideAndOutside) * 2)) / 4, cutWidth + mGapInsideAndOutside + (mWidth - ((cutWidth + mGapInsideAndOutside) * 2)) / 4, mBitmapPaint);

            } else {
                L.i(" 默认文本 点击 left  " + mRectParent.centerX() + "   top   " + mBaseLineY);
                // Centred horizontally by CENTER text alignment at the view's midpoint.
                canvas.drawText(mShowText, mRectParent.centerX(), mBaseLineY, mTextPaint);
            }


        } else {

            // The unclicked state draws only the inner fill, with the same bounds as the clicked
            // fill and no outline or wedge.
            mOuterRoundRectF.left = cutWidth + mGapInsideAndOutside;
            mOuterRoundRectF.top = cutWidth + mGapInsideAndOutside;
            mOuterRoundRectF.right = mWidth - cutWidth - mGapInsideAndOutside;
            mOuterRoundRectF.bottom = mWidth - cutWidth - mGapInsideAndOutside;
            canvas.drawRoundRect(mOuterRoundRectF, mInsideFilletRadius, mInsideFilletRadius, mOuterRoundRect);


            if (mIsFinish) {

                canvas.drawBitmap(mFinishBitmap, cutWidth + mGapInsideAndOutside + (mWidth - ((cutWidth + mGapInsideAndOutside) * 2)) / 4, cutWidth + mGapInsideAndOutside + (mWidth - ((cutWidth + mGapInsideAndOutside) * 2)) / 4, mBitmapPaint);
            } else {
                L.i(" 默认文本 left  " + mRectParent.centerX() + "   top   " + mBaseLineY);
                canvas.drawText(mShowText, mRectParent.centerX(), mBaseLineY, mTextPaint);

            }
        }

        if (mIsShowSheild && !mIsFinish) {

            // Places the badge in the inner square's top right corner: inner left plus inner side
            // minus the badge size; it is hidden once finished.
            canvas.drawBitmap(mSheildBitmap, mWidth - ((cutWidth + mGapInsideAndOutside) * 2) + cutWidth + mGapInsideAndOutside - mSheildSize, cutWidth + mGapInsideAndOutside, mBitmapPaint);
        }


    }

    private void init() {
        // getDimension already returns pixels, so these values need no density scaling.
        mOuterFilletRadius = mContext.getResources().getDimension(R.dimen.size_6);
        mInsideFilletRadius = mContext.getResources().getDimension(R.dimen.size_4);
        mGapInsideAndOutside = mContext.getResources().getDimension(R.dimen.size_4);
        mTextSize = mContext.getResources().getDimension(R.dimen.text_16);
        mSheildSize = mContext.getResources().getDimension(R.dimen.size_12);
        mSheildBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_px), (int) mSheildSize, (int) mSheildSize);
        // Default width before measuring, which gives setBgColor a width to use if it runs before
        // onMeasure.
        mWidth = (int) mContext.getResources().getDimension(R.dimen.size_62);
        mRectPaint = new Paint();
        mRectPaint.setColor(Color.RED);
        mRectPaint.setStyle(Paint.Style.FILL);

        //画圆弧
        mGapCirclePaint = new Paint();
        mGapCirclePaint.setAntiAlias(true);
        mGapCirclePaint.setStyle(Paint.Style.FILL);
        mGapCirclePaint.setStrokeWidth(1);
        mGapCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mGapCirclePaint.setColor(getResources().getColor(R.color.color_white));

        mOuterRoundRect = new Paint();
        mOuterRoundRect.setAntiAlias(true);
        mOuterRoundRect.setStrokeCap(Paint.Cap.ROUND);
        mOuterRoundRect.setStyle(Paint.Style.FILL);
        mOuterRoundRect.setStrokeWidth(mContext.getResources().getDimension(R.dimen.size_2));//画笔宽边框度
        mOuterRoundRect.setColor(getResources().getColor(R.color.color_42a4ff));

        mOuterRoundRectF = new RectF();


        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextRect = new Rect();

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
    }

    /**
     * Returns 62dp when the spec is AT_MOST (wrap_content), otherwise the offered size; at density
     * 3 that is 186 px.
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

    private float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }


    /**
     * Only the look changes here; no animation is started.
     */
    public void setClick(boolean isClick) {
        mIsClick = isClick;
        invalidate();
    }

    public void setBgColor(int color, int index) {
        this.mShowText = "";
        // Zero-based index plus one, so index 4 shows "5".
        this.mShowText += (index + 1);
        mOuterRoundRect.setColor(color);
        //背景颜色
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        // Alpha is ignored; the luma test picks black text on light fills and white text on dark
        // ones.
        boolean isShenColor = isShenRGB(red, green, blue);
        if (isShenColor) {
            mTextPaint.setColor(Color.BLACK);
        } else {
            mTextPaint.setColor(Color.WHITE);
        }
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.getTextBounds(mShowText, 0, mShowText.length(), mTextRect);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Baseline centring the text at mWidth / 2 (integer halved): with mWidth 124, top -20 and
        // bottom 5 it is 62 + 10 - 2.5 = 69.5, stored as 69.
        mBaseLineY = (int) (mWidth / 2 - top / 2f - bottom / 2f);//基线中间点的y轴计算公式
        L.i("  mBaseLineY ==  " + mBaseLineY);

        invalidate();
    }


    private boolean isShenRGB(int red, int green, int blue) {
        // A luma of 192 or more counts as light; mid grey (128, 128, 128) gives 128, so its text
        // is white.
        int guanggan = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
        if (guanggan >= 192) {
            return true;
        }
        return false;
    }


    /**
     * Stores the flag only; a later setClick, setBgColor or setIsShowSheild call redraws.
     */
    public void setFinish(boolean finish) {
        mIsFinish = finish;
    }


    public void setIsShowSheild(boolean isShowSheild) {
        mIsShowSheild = isShowSheild;
        invalidate();
    }


    /**
     * Scales the whole bitmap with a filtering matrix to newWidth by newHeight, up to rounding.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }


    private float angle = 0;


    /**
     * Whole-degree sweep of (scale - blockNum) / scale: scale 8 and blockNum 2 give 6 * 360 / 8 =
     * 270; a zero scale or equal values give 0, and both paths redraw.
     */
    public void setAngle(int scale, int blockNum) {

        int i = scale - blockNum;
        if (scale == 0 || i == 0) {
            angle = 0;
            invalidate();
        } else {
            angle = (i * 360) / scale;
            invalidate();
        }

    }

    public float getAngle() {
        return angle;
    }
}
