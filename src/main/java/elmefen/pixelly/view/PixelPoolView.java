/*
 * An image view that draws its content with anti-aliasing and bitmap filtering switched off, then
 * restores the canvas's filter.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

public class PixelPoolView extends AppCompatImageView  {

    private DrawFilter mDrawFilter;
    /**
     * The first argument of PaintFlagsDrawFilter lists flags to clear and the second flags to set,
     * so this strips smoothing and sets nothing, keeping scaled pixels sharp.
     */
    private PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG, 0);


    public PixelPoolView(Context context) {
        this(context,null);
    }

    public PixelPoolView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any exception while drawing is logged, and the frame ends there.
        mDrawFilter = canvas.getDrawFilter();
        int saveCount = canvas.save();
        try {
            canvas.setDrawFilter(mPaintFlagsDrawFilter);
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.w("PixelPoolView", "onDraw failed", e);
        } finally {
            // restoreToCount returns to this exact save level even if the superclass left saves
            // open; the previous draw filter is then put back explicitly.
            canvas.restoreToCount(saveCount);
            canvas.setDrawFilter(mDrawFilter);
        }
    }


}
