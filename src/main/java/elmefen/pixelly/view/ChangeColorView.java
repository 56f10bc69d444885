/*
 * Draws a round color swatch with a label: a white ring, a disc in changeColor, centered text and,
 * in the front state, a check bitmap. drawFront and drawBack set the text, color and state, and
 * drawBack also picks black or white text for contrast. onDraw renders from those fields, using
 * the measured width as the diameter.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;

public class ChangeColorView extends View {

    private Paint circlePaint;
    private Paint circleStrokePaint;
    private Paint bitmapPaint;
    private TextPaint textPaint;
    private Bitmap completeBitmap;
    private int changeColor;
    private String text = "";
    private boolean isBack;
    private int width;

    public ChangeColorView(Context context) {
        super(context);
        init();
    }

    public ChangeColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleStrokePaint.setStrokeWidth(6);
        circleStrokePaint.setColor(Color.WHITE);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        float textSize = getContext().getResources().getDimension(R.dimen.color_doChanged_text_size);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        completeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.draw_color_check);
    }

    public float getDensity() {
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
    }

    /**
     * Keeps the text color from the last drawBack call, which is black until drawBack first runs.
     */
    public void drawFront(String text, int changeColor) {
        this.isBack = false;
        this.text = text;
        this.changeColor = changeColor;
        invalidate();
    }

    private boolean isShenRGB(int red, int green, int blue) {
        int color;
        // Weighted brightness, where 192 or above counts as light. Yellow (255, 255, 0) gives 225,
        // so it is light; pure blue (0, 0, 255) gives 29.
        color = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
        if (color >= 192) {
            return true;
        } else {
            return false;
        }
    }

    public void drawBack(String text, int changeColor) {
        this.isBack = true;
        this.text = text;
        this.changeColor = changeColor;
        // This local R hides the resource class R for the rest of the method. The alpha bits are
        // dropped.
        int R = ((changeColor & 0xff0000) >> 16);
        int G = ((changeColor & 0x00ff00) >> 8);
        int B = (changeColor & 0x0000ff);
        if (isShenRGB(R, G, B)) {
            textPaint.setColor(Color.BLACK);
        } else {
            textPaint.setColor(Color.WHITE);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint keeps the default fill style, so it draws a solid white disc. The color disc
        // drawn on top has a radius 4 px smaller, leaving a 4 px white ring.
        canvas.drawCircle(width / 2, width / 2, width / 2, circleStrokePaint);
        circlePaint.setColor(changeColor);
        canvas.drawCircle(width / 2, width / 2, width / 2 - 4, circlePaint);
        if (!isBack) {
            canvas.drawBitmap(completeBitmap, 0, 0, bitmapPaint);
        }
        // The baseline sits at two thirds of the width, for example y = 80 in a 120 px view.
        canvas.drawText(text, width / 2, width * 2 / 3, textPaint);
    }

}
