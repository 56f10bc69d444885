/*
 * Draws an orange circular badge with a white number in it. Circle radius and text size come from
 * the PromptViewStyle attributes and fall back to 7dp and 10dp when missing or zero. setNumber
 * supplies the text and the baseline offset, then redraws.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class PromptView extends View {
    private Paint mTextPaint;
    private Paint mCirclePaint;
    private float mCircleWidth;
    private float mTextSize;
    private String currentNumber;
    private Rect mTextRect;
    private int mBaseLineY;

    public PromptView(Context context) {
        this(context, null);
    }

    public PromptView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PromptViewStyle);
        mCircleWidth = array.getDimensionPixelOffset(R.styleable.PromptViewStyle_circle_width, 0);
        mTextSize = array.getDimensionPixelOffset(R.styleable.PromptViewStyle_text_size, 0);
        array.recycle();
        if (mCircleWidth <= 0){
            mCircleWidth = App.getContext().getResources().getDisplayMetrics().density * 7f;
        }
        if (mTextSize <= 0){
            mTextSize = App.getContext().getResources().getDisplayMetrics().density * 10f;
        }

        initPaint();
    }

    private void initPaint(){
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(getResources().getColor(R.color.color_FFB42F));

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(Color.WHITE);
        mTextRect = new Rect();
        currentNumber = " ";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius equals mCircleWidth and the centre sits at (mCircleWidth, mCircleWidth), so
        // the circle fills a square twice that size from the view's top-left.
        canvas.drawCircle(mCircleWidth, mCircleWidth, mCircleWidth, mCirclePaint);

        // Left-aligned text starting at mCircleWidth/2 + 1. The baseline, cw/2 + mBaseLineY, works
        // out to cw - (top + bottom)/2, which puts the middle of the font box on the circle's
        // centre. Before setNumber, mBaseLineY is 0.
        canvas.drawText(currentNumber, mCircleWidth/2+1, mCircleWidth/2+mBaseLineY, mTextPaint);
    }

    public void setNumber(String currentNumber) {
        this.currentNumber = currentNumber;
        // currentNumber must not be null, since its length is read; the bounds measured here do
        // not affect drawing.
        mTextPaint.getTextBounds(currentNumber, 0, currentNumber.length(), mTextRect);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // Depends only on the paint's font metrics, so the value is the same for every number.
        mBaseLineY = (int) (mCircleWidth/2 - top/2 - bottom/2);
        invalidate();
    }
}
