/*
 * A ProgressBar that paints everything itself: a filled center circle, a full background ring just
 * outside it, a clockwise progress arc starting at the top, and a "progress/total" label in the
 * middle. In collected mode it instead fills a circle of the ring's outer radius in the ring color
 * and draws a check bitmap. Sizes and colors are read once from styled attributes in the
 * constructor, then turned into paints and the scaled bitmap. setProgress updates the values and
 * requests a redraw.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class WeekProgress extends ProgressBar {

    private float mRadius;

    private Paint mCirclePaint;
    private Paint mRingPaintBg;
    private Paint mRingPaint;
    private Paint mTextPaint;
    private int mCircleColor;
    private int mRingColor;
    private int mRingBgColor;
    private int mTextDefaultColor; //text color
    private float mStrokeWidth;
    private float mTxtHeight;
    private float mTxtWidth;
    private float mRingRadius;

    private Bitmap mFinishBitmap;
    private Paint mBitmapPaint;

    private float mWidth;

    public float mGap;

    /**
     * Total used when setProgress has not been called. It is the divisor of the arc sweep.
     */
    private int mTotalProgress = 100;//default big number
    private int mProgress;
    
    private int mXCenter;
    private int mYCenter;
    
    private boolean isCollect = false;

    public WeekProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);
        // Attributes are read by position in the TasksCompletedView styleable, and the fallback
        // dimensions are raw pixels.
        mRadius = typedArray.getDimension(2, 80); //radius of circle
        mStrokeWidth = typedArray.getDimension(5, 10); //ring width
        mCircleColor = typedArray.getColor(0, 0xFFFFFFFF);
        mRingColor = typedArray.getColor(4, 0xFFFFFFFF);
        mTextDefaultColor = typedArray.getColor(6, 0xFFFFFFFF);
        mRingBgColor = typedArray.getColor(3, 0xFFFFFFFF);
        mWidth = typedArray.getDimension(1, 35);
        typedArray.recycle();

        // Puts the stroke's centerline half a stroke outside the circle, so the ring starts at the
        // circle's edge. Radius 80 and stroke 10 give 85, with the stroke covering 80 to 90.
        mRingRadius = mRadius + mStrokeWidth / 2;
    }

    private void initVariable() {
        
        mGap = 5 * getDensity();
        
        // The cast binds to mWidth before halving, so the default 35 yields a 17 × 17 px check
        // icon.
        mFinishBitmap = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_draw_chcke_wite), (int) mWidth / 2, (int) mWidth / 2);

        //circle
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(mCircleColor);
        mCirclePaint.setStyle(Paint.Style.FILL);

        //bg ring
        mRingPaintBg = new Paint();
        mRingPaintBg.setAntiAlias(true);
        mRingPaintBg.setColor(mRingBgColor);
        mRingPaintBg.setStyle(Paint.Style.STROKE);
        mRingPaintBg.setStrokeWidth(mStrokeWidth);

        //progress ring
        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        //progress text
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);//anti alias
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mRingColor);
        // The text height from the font metrics sets the baseline offset in onDraw. With the
        // default radius of 80 the text size is 60 px.
        mTextPaint.setTextSize(mRadius * 3 / 4);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text;

        mXCenter = getWidth() / 2; //get X coordinate of circle
        mYCenter = getHeight() / 2; //get Y coordinate of cricle
        
        // Collected mode returns early, so neither the ring nor the label is drawn.
        if (isCollect) {

            float left = mXCenter - mRingRadius;
            float top = mYCenter - mRingRadius;
            float right = left + mFinishBitmap.getWidth();
            float bottom = top + mFinishBitmap.getHeight();

            int padding = (int) (mWidth / 4);

            mCirclePaint.setColor(mRingColor);
            canvas.drawCircle(mXCenter, mYCenter, mRingRadius, mCirclePaint);

            // The icon is placed from the view's top-left corner, not from the circle's center.
            // With mWidth 35 the padding is 8, and the 17 px icon covers 8 to 25 on each axis.
            canvas.drawBitmap(mFinishBitmap, padding, padding, mBitmapPaint);
            return;
        }
	
	//center circle
	canvas.drawCircle(mXCenter, mYCenter, mRadius, mCirclePaint);
	
	//ring background
        RectF oval = new RectF();
	oval.left = (mXCenter - mRingRadius);
	oval.top = (mYCenter - mRingRadius); //ring background position
	oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
	oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius); //radius size
	// The same oval bounds are reused for the progress arc, so both share one radius.
	canvas.drawArc(oval, 0, 360, false, mRingPaintBg); //360 complete ring
		
	if (mProgress > 0) { //progress grater than zero
	    //progress ring
	    oval.left = (mXCenter - mRingRadius);
	    oval.top = (mYCenter - mRingRadius);
	    oval.right = mRingRadius * 2 + (mXCenter - mRingRadius);
	    oval.bottom = mRingRadius * 2 + (mYCenter - mRingRadius);
	    // The sweep is progress / total × 360, starting from −90, the top. 3 of 10 sweeps 108
	    // degrees clockwise.
	    canvas.drawArc(oval, -90, (float) mProgress / mTotalProgress * 360, false, mRingPaint); //根据进度画圆弧
	    
	    mTextPaint.setColor(mRingColor);
	    text = mProgress + "/" + mTotalProgress;
	    mTxtWidth = mTextPaint.measureText(text, 0, text.length());
	    // Shifting the baseline down by a quarter of the text height roughly centers the label
	    // vertically.
	    canvas.drawText(text, mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint); // draw text
	}
	
	// Zero progress shows the label in the default text color with no arc. Negative progress draws
	// neither arc nor label.
	if (mProgress == 0) {
	    mTextPaint.setColor(mTextDefaultColor);
            text =  mProgress + "/" + mTotalProgress;
            mTxtWidth = mTextPaint.measureText(text, 0, text.length());
            canvas.drawText(text,  mXCenter - mTxtWidth / 2, mYCenter + mTxtHeight / 4, mTextPaint); // draw text
	}
    }

    public void setProgress(int totalProgress, int progress) {
	this.mTotalProgress = totalProgress;
	this.mProgress = progress;
        // postInvalidate lets this be called off the UI thread.
        postInvalidate();
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * Only stores the flag. The change appears on the next redraw, such as one requested by
     * setProgress.
     */
    public void setCollect(boolean collect) {
        isCollect = collect;
    }

    /**
     * Scales each axis independently to the exact target size, with filtering.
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

    public float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }
}
