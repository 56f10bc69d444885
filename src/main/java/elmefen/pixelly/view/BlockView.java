/*
 * Strokes a rectangle around the view's full bounds, but only while open() has switched drawing on
 * and close() has not switched it off. onMeasure sizes the view and fits mBlockRect to it, onDraw
 * outlines it with mPaint, and the chained setters restyle mPaint and redraw.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * * @describle: 边框动效
 *  */
public class BlockView extends View {

    private Paint mPaint;
    private int mColor;
    private float mStrokeWidth;
    private Rect mBlockRect;
    private boolean isDraw = false;
    private int mWidth;
    private int mHeight;

    public BlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = measure(widthMeasureSpec);
        mHeight = measure(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
        // The rectangle is rebuilt on each measure, so it follows the latest size.
        mBlockRect.left = 0;
        mBlockRect.right = mWidth;
        mBlockRect.top = 0;
        mBlockRect.bottom = mHeight;
        invalidate();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mColor);
        // Stroke style outlines mBlockRect and leaves its inside unpainted.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mBlockRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isDraw) {
            canvas.drawRect(mBlockRect, mPaint);
        }
    }

    /**
     * An AT_MOST spec gets a fixed 180 px, while EXACTLY and UNSPECIFIED use the spec's size as
     * given. For example, AT_MOST 500 yields 180 and EXACTLY 500 yields 500.
     */
    public int measure(int measureSpec) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int testSize = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.AT_MOST) {
            size = 180;
        } else {
            size = testSize;
        }
        return size;
    }

    public BlockView setStrokeWidth(int width) {
        mPaint.setStrokeWidth(width);
        invalidate();
        return this;
    }

    public BlockView setColor(int color) {
        mPaint.setColor(color);
        invalidate();
        return this;
    }

    public void open() {
        // The guard skips the redraw when the state is unchanged.
        if (!isDraw) {
            isDraw = true;
            invalidate();
        }
    }

    public void close() {
        if (isDraw) {
            isDraw = false;
            invalidate();
        }
    }
}
