/*
 * Draws a thin horizontal progress bar: a gray 3dp track across the full width, with a purple 2dp
 * round-capped line over it from the left edge to mProgressSize. setProgressBarSize turns counts
 * into that length and redraws.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class ProgressBarView extends View {
    private int width,height;
    private float mProgressSize,temp;
    private Paint mGrayLine,mProgressLine;
    private float mGrayWidth,mProgressWidth;
    private float mGap;

    public ProgressBarView(Context context) {
        this(context, null);
    }

    public ProgressBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){

        mGrayWidth = getDensity() * 3f;
        mProgressWidth = getDensity() * 2f;
        mGap = getDensity() * 1.5f;

        mGrayLine = new Paint();
        mGrayLine.setDither(false);
        mGrayLine.setStyle(Paint.Style.FILL);
        mGrayLine.setStrokeWidth(mGrayWidth);
        mGrayLine.setColor(getResources().getColor(R.color.color_55666666));

        mProgressLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressLine.setAntiAlias(true);
        mProgressLine.setStyle(Paint.Style.FILL);
        mProgressLine.setStrokeWidth(mProgressWidth);
        mProgressLine.setStrokeCap(Paint.Cap.ROUND);
        mProgressLine.setColor(getResources().getColor(R.color.color_7757F8));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width <= 0 || height <= 0){
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        // Both strokes are centred on y = 1.5dp, so the top edge of the 3dp gray stroke sits on
        // the view's top.
        canvas.drawLine(0, mGap, width, mGap, mGrayLine);
        canvas.drawLine(0, mGap, mProgressSize, mGap, mProgressLine);
    }

    public float getDensity(){
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    public void setProgressBarColor(int color) {
        mProgressLine.setColor(color);
        invalidate();
    }

    public void setProgressBarCompleteColor() {
        // The gradient uses fixed pixel coordinates, not the view's size, and clamps outside them.
        // Once set, the shader stays on the paint and takes over from any colour passed later to
        // setProgressBarColor.
        LinearGradient linearGradient = new LinearGradient(100, 100, 500, 500, Color.GREEN,Color.BLUE, Shader.TileMode.CLAMP);
        mProgressLine.setShader(linearGradient);
        invalidate();
    }

    // 设置已完成进度值
    public void setProgressBarSize(int allProgress , int currentProgress) {
        if (width <= 0){
            width = getMeasuredWidth();
        }
        // Invalid counts return without changing the last drawn length.
        if (allProgress <= 0 || currentProgress < 0){
            return;
        }
        // currentProgress counts what is left, so the line covers the done part: width 300, all 10
        // and current 4 give 30 * 6 = 180 px. Width is cached on the first call; before layout it
        // is 0 and the line stays empty.
        temp = (float) width / allProgress;
        mProgressSize = temp * (allProgress - currentProgress);
        // Uses exactly the full width when nothing is left, so the line reaches the edge without
        // float rounding.
        if (allProgress > 0 && currentProgress == 0){
            mProgressSize = width;
        }
        invalidate();
    }

}
