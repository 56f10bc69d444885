/*
 * View whose measured height is forced to equal its measured width.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class TestView extends View {
    public TestView(Context context) {
        super(context);
    }

    public TestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    //强制测量出的宽高始终一致（高度等于测量出的宽度）

        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Default sizes are taken from both specs first, then both specs are rebuilt as
            // EXACTLY at the measured width, so super stores a square; for example, a width of 300
            // with a height of 500 gives 300 × 300.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int mWidth = getMeasuredWidth();
            widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

}
