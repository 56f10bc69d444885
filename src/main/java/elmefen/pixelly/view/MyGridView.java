/*
 * GridView that measures its height with an oversized AT_MOST spec so it takes the height of all
 * its rows instead of scrolling, and that exposes the screen density.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import elmefen.pixelly.App;

public class MyGridView extends GridView {

    private Context mContext;

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public MyGridView(Context context) {
        super(context);
        mContext = context;
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重写onMeasure方法,设置MyGridView的大小为被测量的大小,从而达到不出现滑动条
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public float getDensity() {
        // Read from the application context, not mContext; the factor converts dp to pixels, so
        // 2.0 means one dp is two pixels.
        return App.getContext().getResources().getDisplayMetrics().density;
    }

}
