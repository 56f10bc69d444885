/*
 * Square badge that draws a filled outer circle, a smaller inner circle and a centered icon. The
 * side length comes from the width spec alone, and onDraw uses the stored width for every
 * coordinate. setState switches the outer circle between two colors, and setBitmap replaces the
 * default lock icon that init decodes.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class ThemeUnlockView extends View {
    /**
     * Stored by setState; drawing depends only on the outer paint color that setState sets.
     */
    private boolean lock;
    private Paint outPaint;
    private Paint innerPaint;
    private Paint bitmapPaint;
    //view显示的宽高
    private int width = 0;

    private Bitmap bitmap;

    // 通过 setBitmap 设置的位图
    private Bitmap mDrawBitmap;

    public ThemeUnlockView(Context context) {
        super(context);
        init();
    }

    public ThemeUnlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ThemeUnlockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    //设置宽高一致
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The height spec is ignored; the width is stored for onDraw.
        width = measureWidth(widthMeasureSpec);

        setMeasuredDimension(width, width);
    }

    private int measureWidth(int widthMeasureSpec) {
        // 指定的模式和大小
        int specMode = MeasureSpec.getMode(widthMeasureSpec);//获取测量模式
        int specSize = MeasureSpec.getSize(widthMeasureSpec);//获取大小
        if (specMode == MeasureSpec.AT_MOST) {// 当控件宽度及方块边长设计为WRAP_CONTENT时，需要指定默认值

            // wrap_content gives 27dp, for example 81 px at density 3; EXACTLY and UNSPECIFIED use
            // the spec size.
            return (int) (27 * App.getContext().getResources().getDisplayMetrics().density);
        } else {
            return specSize;
        }
    }

    private void init() {
        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setStyle(Paint.Style.FILL);
        outPaint.setColor(Color.parseColor("#feaa48"));

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.parseColor("#ff8e09"));

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Default icon; it may be null if decoding fails, and onDraw handles that case.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lock);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap icon = mDrawBitmap != null ? mDrawBitmap : bitmap;
        // Nothing is drawn if the icon failed to decode and no bitmap was set.
        if (icon != null) {
            // Center and outer radius use integer division, so an 81 px view gets center 40 and
            // radius 40; the inner radius is 2dp smaller, (81 − 12) / 2 = 34.5 at density 3,
            // leaving a ring of the outer color.
            canvas.drawCircle(width / 2, width / 2, width / 2, outPaint);
            canvas.drawCircle(width / 2, width / 2, (width - 4 * getDensity()) / 2, innerPaint);
            // The icon is drawn at its own pixel size and centered, not scaled, so an icon wider
            // than the view extends past its edges.
            canvas.drawBitmap(icon, (width - icon.getWidth()) / 2f, (width - icon.getHeight()) / 2f, bitmapPaint);
        }

    }

    public float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }


    public void setState(boolean lock) {
        this.lock = lock;
        if (lock) {
            // Locked restores the outer color from init; unlocked changes the ring color while the
            // inner circle keeps its own color.
            outPaint.setColor(Color.parseColor("#feaa48"));
        } else {
            outPaint.setColor(Color.parseColor("#ffffff"));
        }
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // Null or recycled bitmaps are ignored and the current icon stays, so once a bitmap is
        // set, this method cannot bring back the default lock icon.
        if (bitmap != null && !bitmap.isRecycled()){
            this.mDrawBitmap = bitmap;
            invalidate();
        }
    }
}
