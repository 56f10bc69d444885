/*
 * Draws text with an outline by keeping a second TextView, never attached to the hierarchy, that
 * mirrors this view's text, attributes, layout params, measurement and bounds, with its paint set
 * to stroke only. In onDraw the outline copy is drawn first and this view's normal text goes on
 * top, so the fill covers the inner half of the stroke.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

/**
 * 创建文字描边的 自定义TextView，文字描边通过在文字下层再创建一个文字，并设置Style为 {@link Paint.Style#STROKE} 实现
 */

public class StrokeTextView extends TextView {

    /**
     * 处理文字描边的TextView
     */
    private TextView borderText = null;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline copy receives the same attributes, so text size, font and padding from the
        // layout apply to both views.
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化操作：主要设置文字描边相关属性
     */
    public void init() {
        TextPaint tp = borderText.getPaint();
        // Width is in raw pixels and is not scaled by density.
        tp.setStrokeWidth(6);  //设置描边宽度
        tp.setStyle(Paint.Style.STROKE);  //对文字只描边
        borderText.setTextColor(getResources().getColor(R.color.store_border_text)); //设置描边颜色
        // Gravity is copied only here, so later gravity changes on this view are not passed on to
        // the outline.
        borderText.setGravity(getGravity());  //设置对齐方式一致
    }


    /**
     * 设置描边颜色
     */
    public void setBorderColor(String borderColor){
        // Color.parseColor throws IllegalArgumentException for any string it cannot parse.
        borderText.setTextColor(Color.parseColor(borderColor));
        invalidate();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Text is synced only here, so the outline follows new text after a measure pass; both
        // views are measured with the same specs so their text wraps the same way.
        CharSequence tt = borderText.getText();
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The outline copy takes the same bounds, so both texts line up when drawn on one canvas.
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        borderText.draw(canvas);//先绘制描边
        super.onDraw(canvas);
    }
}
