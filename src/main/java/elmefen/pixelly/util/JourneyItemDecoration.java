/*
 * Sizes RecyclerView pages so that each one is centered with a strip of its neighbours showing. It
 * does this by setting each child's width and side margins in its layout params rather than
 * through outRect.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.util.new_util.L;

public class JourneyItemDecoration extends RecyclerView.ItemDecoration {
    private int mPageMargin;
    private int mLeftPageVisibleWidth;
    private int mCount;

    public JourneyItemDecoration(Context context,int count) {
        this.mCount = count;
        mPageMargin = (int) context.getResources().getDimension(R.dimen.journey_margin_page);
        mLeftPageVisibleWidth = (int) context.getResources().getDimension(R.dimen.journey_Left_Page_Visible_Width);
    }

    public void updateCount(int count){
        this.mCount = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For example, with a parent width of 1080, a margin of 10 and a visible width of 40, the
        // item is 960 wide. A middle item then has 60 on each side: its own margin of 10, the
        // neighbour's margin of 10 and 40 of the neighbour.
        int itemWidth = parent.getWidth() - ((2 * mLeftPageVisibleWidth) + 4 * mPageMargin);
        int left, right;
        if (parent.getChildLayoutPosition(view) == 0) {
            left = 2 * mPageMargin + mLeftPageVisibleWidth;
        } else {
            left = mPageMargin;
        }
        // mCount must match the adapter's item count, or the last item will not get the wider end
        // margin; updateCount keeps the two in step.
        if (parent.getChildLayoutPosition(view) == mCount - 1) {
            right = 2 * mPageMargin + mLeftPageVisibleWidth;
        } else {
            right = mPageMargin;
        }
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        lp.setMargins(left, 0, right, 0);
        L.i(" 小明要求的： " + itemWidth);
        lp.width = itemWidth;
        view.setLayoutParams(lp);
    }
}
