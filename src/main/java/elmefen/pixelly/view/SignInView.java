/*
 * Draws a horizontal progress track with four markers and a label under each, and highlights one
 * marker according to the value passed to setCurDay. Pixel sizes are derived once in init from the
 * display density, while onDraw rereads the view's width and height on every pass and places every
 * shape relative to them. Height defaults to 50dp under wrap_content, and width always takes
 * whatever size the parent offers. setCurDay stores the value and requests a redraw, and onDraw
 * picks its drawing branch from that value.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class SignInView extends View {

    /**
     * Shared paint for the track, the colored segment and every circle; onDraw changes its color
     * and alpha from shape to shape, so each branch sets them before it draws.
     */
    private Paint mLinePaint;
    private Paint mTextPaint;
    /**
     * Selects the highlighted marker in onDraw; init sets it to 1, and only 0, 1, 3, 6 and 10 have
     * a drawing branch.
     */
    private int mCurDay;
    private float mLineWidth;
    private float mHeight;
    private float mWidth;
    private float mCircleRadio;
    private float mCircleMiddleRadio;
    /**
     * Outer halo radius, which is also the horizontal inset of the first and last markers; the
     * track sits three times this value above the bottom edge.
     */
    private float mCircleBigRadio;
    private float mTextSize;
    /**
     * Gap between the bottom edge and the text baseline.
     */
    private float mG;
    /**
     * Horizontal offset added to the first marker's x for the word drawn under it.
     */
    private float mGayWidth;
    private BitmapDrawable mDrawable;

    /**
     * The only constructor, so the view must be created with an attribute set; init runs here,
     * fixing every size before the first measure.
     */
    public SignInView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = getMeasureResult(widthMeasureSpec, true);
        int heightResult = getMeasureResult(heightMeasureSpec, false);
        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * Works out one dimension from its measure spec: width is always the spec size, and height is
     * 50dp under AT_MOST (wrap_content) and the spec size otherwise. For example, at density 3 a
     * wrap_content height becomes 150 px, while match_parent or a fixed height uses the parent's
     * number unchanged.
     */
    private int getMeasureResult(int widthMeasureSpec, boolean isWidth) {
        int edge = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        //宽度直接使用测量大小
        if (isWidth) {
            return edge;
        }
        int res = 0;
        switch (mode) {
            case MeasureSpec.AT_MOST://wrap_content
                res = (int) (50 * getDensity());
                break;
            default:
                res = edge;
                break;
        }
        return res;
    }

    private void init() {
        // Each size is its dp value times density, so at density 2 the line is 4 px wide, the big
        // halo radius is 22 px and the text is 26 px.
        mLineWidth = 2 * getDensity();
        mCircleRadio = 4 * getDensity();
        mCircleMiddleRadio = 7 * getDensity();
        mCircleBigRadio = 11 * getDensity();
        mTextSize = 13 * getDensity();
        mG = 4 * getDensity();
        mGayWidth = 2 * getDensity();
        mCurDay = 1;
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.FILL);
        // Round caps extend each segment end by half the stroke width, so the track reaches
        // slightly past the first and last marker centers.
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        //灰色线
        mLinePaint.setColor(getResources().getColor(R.color.color_999999));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        // Centered alignment makes each label's x the middle of its text, lining it up with the
        // marker x above it.
        mTextPaint.setTextAlign(Paint.Align.CENTER);/*设置文字对齐方式：居中对齐*/
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(getResources().getColor(R.color.color_999999));
    }

    /**
     * Any int is accepted; a value with no branch in onDraw leaves only the gray track visible,
     * with no markers or labels.
     */
    public void setCurDay(int curDay) {
        mCurDay = curDay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Size is read here rather than cached from measure, so every draw uses the current
        // bounds.
        mWidth = getWidth();
        mHeight = getHeight();
        // Logs the width, height and halo radius on every draw pass.
        Log.i("test", "onDraw: 宽度 " + mWidth + "  高度" + mHeight + "  最大圆半径：" + mCircleBigRadio);
        //灰色线
        mLinePaint.setColor(getResources().getColor(R.color.color_999999));
        // Full gray track from x = big radius to width minus big radius, at y = height − 3 × big
        // radius; at density 2 with a 100 px height and a 300 px width it runs from (22, 34) to
        // (278, 34).
        canvas.drawLine(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                , mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mLinePaint);

        // Stroke width is reapplied, then the highlight color is set; case 10 keeps that color for
        // every shape it draws.
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(getResources().getColor(R.color.color_42a4ff));
        // Markers sit at x = big radius, width/3, 2·width/3 and width − big radius, which is 22,
        // 100, 200 and 278 in the 300 px example. Each highlighting case draws a faint big circle,
        // a stronger middle circle and the small dot at one marker, colors the markers and labels
        // up to it in the highlight color and leaves the rest gray.
        switch (mCurDay) {
            // Nothing highlighted: all four dots and all labels are gray.
            case 0:
                mLinePaint.setAlpha(225);
                mLinePaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                mTextPaint.setColor(getResources().getColor(R.color.color_999999));
                // Labels share the baseline height − mG, which is 92 px in the example; the first
                // marker's word is shifted right by mGayWidth.
                canvas.drawText("10", mWidth - mCircleBigRadio, mHeight - mG, mTextPaint);
                canvas.drawText("5", mWidth * 2 / 3f, mHeight - mG, mTextPaint);
                canvas.drawText("2", mWidth / 3f, mHeight - mG, mTextPaint);

                canvas.drawText("login", mCircleBigRadio + mGayWidth, mHeight - mG, mTextPaint);

                break;
            // First marker highlighted; no colored segment is drawn, because the progress starts
            // at this marker.
            case 1:
                mLinePaint.setAlpha(25);
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleBigRadio, mLinePaint);

                mLinePaint.setAlpha(110);
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleMiddleRadio, mLinePaint);

                mLinePaint.setAlpha(225);
                mLinePaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                mLinePaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                mTextPaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawText("10", mWidth - mCircleBigRadio, mHeight - mG, mTextPaint);
                canvas.drawText("5", mWidth * 2 / 3f, mHeight - mG, mTextPaint);
                canvas.drawText("2", mWidth / 3f, mHeight - mG, mTextPaint);
                mTextPaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawText("login", mCircleBigRadio + mGayWidth, mHeight - mG, mTextPaint);

                break;
            // Second marker highlighted, with a colored segment from the first marker to x =
            // width/3.
            case 3:

                mLinePaint.setAlpha(25);
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleBigRadio, mLinePaint);

                mLinePaint.setAlpha(110);
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleMiddleRadio, mLinePaint);

                mLinePaint.setAlpha(225);
                mLinePaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                mLinePaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                // The segment is drawn after the dots, in the highlight color still set on the
                // paint, on top of the gray track.
                canvas.drawLine(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mLinePaint);
                mTextPaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawText("10", mWidth - mCircleBigRadio, mHeight - mG, mTextPaint);
                canvas.drawText("5", mWidth * 2 / 3f, mHeight - mG, mTextPaint);
                mTextPaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawText("2", mWidth / 3f, mHeight - mG, mTextPaint);
                canvas.drawText("login", mCircleBigRadio + mGayWidth, mHeight - mG, mTextPaint);
                break;
            // Third marker highlighted; the colored segment reaches 2·width/3, and only the last
            // dot and its label stay gray.
            case 6:
                mLinePaint.setAlpha(25);
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleBigRadio, mLinePaint);

                mLinePaint.setAlpha(110);
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleMiddleRadio, mLinePaint);

                mLinePaint.setAlpha(225);
                mLinePaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                mLinePaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                canvas.drawLine(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mLinePaint);
                mTextPaint.setColor(getResources().getColor(R.color.color_999999));
                canvas.drawText("10", mWidth - mCircleBigRadio, mHeight - mG, mTextPaint);
                mTextPaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawText("5", mWidth * 2 / 3f, mHeight - mG, mTextPaint);
                canvas.drawText("2", mWidth / 3f, mHeight - mG, mTextPaint);
                canvas.drawText("login", mCircleBigRadio + mGayWidth, mHeight - mG, mTextPaint);

                break;
            // Last marker highlighted: the paint keeps the highlight color set before the switch,
            // so all dots, the full-length segment and all labels use it.
            case 10:
                mLinePaint.setAlpha(25);
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleBigRadio, mLinePaint);

                mLinePaint.setAlpha(110);
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mCircleMiddleRadio, mLinePaint);

                mLinePaint.setAlpha(225);
                canvas.drawCircle(mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth * 2 / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mWidth / 3f, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);
                canvas.drawCircle(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mCircleRadio, mLinePaint);

                canvas.drawLine(mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio
                        , mWidth - mCircleBigRadio, mHeight - mCircleBigRadio - 2 * mCircleBigRadio, mLinePaint);
                mTextPaint.setColor(getResources().getColor(R.color.color_42a4ff));
                canvas.drawText("10", mWidth - mCircleBigRadio, mHeight - mG, mTextPaint);
                canvas.drawText("5", mWidth * 2 / 3f, mHeight - mG, mTextPaint);
                canvas.drawText("2", mWidth / 3f, mHeight - mG, mTextPaint);

                canvas.drawText("login", mCircleBigRadio + mGayWidth, mHeight - mG, mTextPaint);

                break;
        }
    }

    /**
     * Reads the density from the application context returned by App rather than from this view's
     * own context.
     */
    public float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }
}
