/*
 * Draws a filled, anti-aliased white circle whose size follows the view's width.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RoundDotView extends View {
    private Paint mDotPaint;

    public RoundDotView(Context context) {
        super(context);
        init();
    }

    public RoundDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the paint exists before onDraw uses it.
     */
    private void init() {
        mDotPaint = new Paint();
        mDotPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mDotPaint.setColor(Color.WHITE);
        mDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centre and radius all come from the width alone: a 24-pixel-wide view gets centre (12,
        // 12) and radius 12, whatever its height.
        canvas.drawCircle(getWidth() / 2f, getWidth() / 2f, getWidth() / 2f, mDotPaint);
    }
}
