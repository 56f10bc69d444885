/*
 * Draws a progress line along the bottom edge, with a chat-bubble bitmap above it that follows the
 * line's end and shows the completed percentage. setProgressBarSize stores the line length and
 * label. On first use onDraw caches the size and line positions, then keeps the bubble's x between
 * the left and right margins. It draws the bubble, text, gray track and progress line in that
 * order. Dimensions come from resources and are truncated to whole pixels.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class ProgressBarView2 extends View {
    private int mWidth;
    private int mHeight;
    private float mProgressSize;
    private float lattice;   // 格子
    private Paint mGrayLinePaint;
    private Paint mProgressPaint;
    private float mGrayWidth;
    private float mProgressWidth;
    private float mLeftInner;  // 到左边考点的距离
    private float mRightInner; // 到右边考点的距离
    private float mChatMoveDistance;
    private Paint mTextPaint;
    private Bitmap mChatBitmap;
    private Paint mBitmapPaint;
    private Rect targetRect;
    private int baseline;
    private int mYGrayLine;
    private int mYProgressLine;
    private float mLeftGap;
    private String mShowText = "0%";
    private Context mContext;


    public ProgressBarView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // mContext must be set first, since init reads resources through it.
        init();
    }

    public ProgressBarView2(Context context) {
        this(context, null);
    }

    private void init(){
        Resources resource = mContext.getResources();
        mGrayWidth = (int)resource.getDimension(R.dimen.size_3);
        mProgressWidth = (int)resource.getDimension(R.dimen.size_2);
        mLeftGap = (int)resource.getDimension(R.dimen.size_2);
        mLeftInner = (int)resource.getDimension(R.dimen.size_26);
        mRightInner = (int)resource.getDimension(R.dimen.size_6);
        // The bubble is scaled to size_32 by size_17 whatever the drawable's aspect ratio.
        mChatBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_chat), (int)resource.getDimension(R.dimen.size_32), (int)resource.getDimension(R.dimen.size_17));
        mGrayLinePaint = new Paint();
        mGrayLinePaint.setDither(false);
        mGrayLinePaint.setStyle(Paint.Style.FILL);
        mGrayLinePaint.setStrokeWidth(mGrayWidth);
        mGrayLinePaint.setColor(getResources().getColor(R.color.color_55666666));

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setStrokeWidth(mProgressWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(getResources().getColor(R.color.color_7757F8));

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextSize(resource.getDimension(R.dimen.text_10));
        targetRect = new Rect(0, 0, mChatBitmap.getWidth(), (int)resource.getDimension(R.dimen.size_14));
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
        // Centres text vertically in targetRect, a band as wide as the bubble and size_14 high
        // from the top. The baseline is the band's middle minus the middle of the font's top and
        // bottom. For example, a band from 0 to 28 with top -24 and bottom 6 gives (28 + 18) / 2 =
        // 23.
        baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mWidth <= 0 || mHeight <= 0){
            mWidth = getMeasuredWidth();
            mHeight = getMeasuredHeight();
        }
        if (mYGrayLine <= 0 || mYProgressLine <= 0){
            // Strokes are centred on y, so subtracting half the width puts each line's lower edge
            // on the view's bottom; this is computed once, like the cached size.
            mYGrayLine = (int)(mHeight - mGrayWidth / 2);
            mYProgressLine = (int)(mHeight - mProgressWidth / 2);
        }
        // The bubble's x is pinned at mLeftGap near the start. Near the end it is pinned so its
        // right edge sits mLeftGap from the view's right. Otherwise it is placed mLeftInner left
        // of the line's end: with mLeftInner 52 px and progress 200 px the bubble starts at 148
        // px.
        if (mProgressSize <= mLeftGap + mLeftInner){
            mChatMoveDistance = mLeftGap;
        }else if (mProgressSize >= mWidth - (mLeftGap + mRightInner)){
            mChatMoveDistance = mWidth - (mLeftGap + mChatBitmap.getWidth());
        }else {
            mChatMoveDistance = mProgressSize - mLeftInner;
        }

        canvas.drawBitmap(mChatBitmap, mChatMoveDistance, 0, mBitmapPaint); // 画头部
        // Centred horizontally on the bubble by adding the bubble's x to the band's centre.
        canvas.drawText(mShowText, targetRect.centerX() + mChatMoveDistance, baseline, mTextPaint); // 画出文字
        canvas.drawLine(0, mYGrayLine, mWidth, mYGrayLine, mGrayLinePaint); // 画出底部灰色
        canvas.drawLine(0, mYProgressLine, mProgressSize, mYProgressLine, mProgressPaint); // 画出底部进度条
    }

    public float getDensity(){
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    public static Bitmap zoomImg(Bitmap bm, int newWidth ,int newHeight) {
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

    public void setProgressBarColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setProgressBarCompleteColor() {
        // Fixed pixel coordinates; the shader stays on the paint and takes over from later
        // setProgressBarColor colours.
        LinearGradient linearGradient = new LinearGradient(100, 100, 500, 500, Color.GREEN,Color.BLUE, Shader.TileMode.CLAMP);
        mProgressPaint.setShader(linearGradient);
        invalidate();
    }

    // 设置已完成进度值
    public void setProgressBarSize(int allProgress , int currentProgress) {
        if (mWidth <= 0){
            mWidth = getMeasuredWidth();
        }
        if (allProgress <= 0 || currentProgress < 0){
            return;
        }
        lattice = (float) mWidth / allProgress;
        // currentProgress is the remaining count; the line covers the completed share of the
        // cached width, which is 0 if this is called before layout.
        mProgressSize = lattice * (allProgress - currentProgress);
        if (allProgress > 0 && currentProgress == 0){
            mProgressSize = mWidth;
        }
        // The percentage is truncated: all 3 and current 1 give 66.67, shown as 66%; current 0
        // gives 100%.
        mShowText = (int)((allProgress - currentProgress) / (float)allProgress * 100f) + "%";
        invalidate();
    }


}
