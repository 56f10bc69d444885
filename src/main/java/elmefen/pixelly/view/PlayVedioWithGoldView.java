/*
 * Draws a green pill-shaped reward badge with a coin icon, a "+N" label and a play icon, and
 * slides it sideways with two view animations. Nothing is drawn until haveVideo sets the shown
 * flag and the label, then starts LeftAnimation, which moves the view in from a 113dp offset.
 * closeVideo starts RightAnimation, which moves it back out by the same offset and holds it there.
 * Every size is a density multiple set in init, which must run before the icons are scaled and the
 * animations built.
 */
package elmefen.pixelly.view;

import android.content.Context;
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

import elmefen.pixelly.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayVedioWithGoldView extends View {
    private RectF mRectF;
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Bitmap mGold;
    private Bitmap mPlay;
    private float mBitmapSize;
    private float mCircleR;
    private float mRroudCircleLength;
    public float mGap;
    public float mGap2;
    private float mCount;
    private boolean mIsClick = false;
    private LeftAnimation leftAnimation;
    private RightAnimation rightAnimation;

    private Paint mTextPaint;
    private Rect mTextRect;
    private String mText = "+50";

    private boolean isAnim = true;
    private int mLineSpeed = 100;
    ExecutorService threadPool = Executors.newFixedThreadPool(5);

    public PlayVedioWithGoldView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
        // init has to run first: mBitmapSize is zero until it does, and both icons are scaled to
        // that square size.
        mGold = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_task_gold), (int)mBitmapSize, (int)mBitmapSize);
        mPlay = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_draw_vdieo), (int)mBitmapSize, (int)mBitmapSize);
    }

    private void init(){
        mBitmapSize = getDensity() * 24;
        mCircleR = getDensity() * 24;
        mRroudCircleLength = getDensity() * 89f;
        mGap = getDensity() * 10f;
        mGap2 = getDensity()* 6f;
        mCount = mCircleR * 2f + mRroudCircleLength;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mBitmapSize);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(getResources().getColor(R.color.color_1ab55f));

        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(getDensity() * 16);
        mTextPaint.setColor(getResources().getColor(R.color.color_white));
        mTextRect = new Rect();
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
        // The rectangle starts at the circle's centre, so only the left end looks rounded. It ends
        // at 113dp and is 48dp tall, the same size onMeasure picks for wrap_content.
        mRectF = new RectF(mCircleR, 0, mRroudCircleLength+mCircleR, mCircleR * 2);
        // Built last because each animation reads mRroudCircleLength and mCircleR in a field
        // initializer; created earlier, their offset would be 0.
        leftAnimation = new LeftAnimation();
        rightAnimation = new RightAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getMeasureResult(widthMeasureSpec, true), getMeasureResult(heightMeasureSpec, false));
    }

    private int getMeasureResult(int value,boolean isWidth){
        int mValue = MeasureSpec.getSize(value);
        int mode = MeasureSpec.getMode(value);
        if (isWidth){
            // AT_MOST (wrap_content) gets a fixed 113dp by 48dp whatever the parent's limit; other
            // modes take the spec size. At density 3 that is 339 by 144 px.
            return (int)(mode == MeasureSpec.AT_MOST ? getDensity() * 113 : mValue);
        }else {
            return (int)(mode == MeasureSpec.AT_MOST ? getDensity() * 48 : mValue);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsClick) {

            canvas.drawCircle(mCircleR, mCircleR, mCircleR, mPaint);
            canvas.drawRoundRect(mRectF, 0, 0, mPaint);
            // Icons are 24dp inside a 48dp-tall shape, so the y offset (48 - 24) / 2 = 12dp
            // centres them vertically.
            canvas.drawBitmap(mGold, mGap, (mCircleR * 2f - mBitmapSize)/2, mBitmapPaint);

            // Centre-aligned at x = 48dp + 6dp = 54dp, with the baseline 6dp below the vertical
            // middle.
            canvas.drawText(mText, mCircleR * 2f + mGap2, mCircleR + mGap2, mTextPaint);
            // Starts at 89dp - 6dp = 83dp and so ends at 107dp, inside the 113dp shape.
            canvas.drawBitmap(mPlay, mRroudCircleLength - mGap2, (mCircleR * 2f - mBitmapSize)/2, mBitmapPaint);
        }
    }

    /**
     * Scales each axis on its own to the requested size, so aspect ratio is not kept. For example,
     * a 72 x 72 source asked for 48 x 48 uses a factor of 0.667 on both axes.
     */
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

    public float getDensity(){
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    public void haveVideo(int coin){
        mIsClick = true;
        mText = "+" + coin;
        postInvalidate();
        startAnimation(leftAnimation);
    }

    /**
     * The shown flag stays set; the badge is moved out by the retained translation, not hidden.
     */
    public void closeVideo(){

        postInvalidate();
        startAnimation(rightAnimation);
    }


    public class RightAnimation extends Animation{
        private int mWidth;
        private int mHeight;
        /**
         * Evaluated when the outer init creates the animation: 89dp + 24dp truncated to whole
         * pixels, e.g. 226 at density 2.
         */
        private int mTemp = (int) (mRroudCircleLength + mCircleR);
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Shifts linearly from 0 to mTemp to the right; halfway through, with mTemp 226, the
            // shift is 113 px.
            t.getMatrix().setTranslate(mTemp * interpolatedTime, 0);
            super.applyTransformation(interpolatedTime, t);

        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            this.mWidth = width;
            this.mHeight = height;
            super.initialize(width, height, parentWidth, parentHeight);
            // Applied whenever the framework initialises the animation at start, so each run lasts
            // 600 ms at a steady rate; fill-after keeps the final offset once it ends.
            setDuration(600);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }
    }

    public class LeftAnimation extends Animation{
        private int mWidth;
        private int mHeight;
        private int mTemp = (int) (mRroudCircleLength + mCircleR);
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Starts shifted mTemp to the right and reaches 0 at the end, so the badge slides in
            // leftward.
            t.getMatrix().setTranslate(mTemp - mTemp * interpolatedTime, 0);
            super.applyTransformation(interpolatedTime, t);
        }



        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            this.mWidth = width;
            this.mHeight = height;
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(600);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }
    }


}
