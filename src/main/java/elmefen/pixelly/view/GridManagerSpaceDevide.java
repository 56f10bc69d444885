/*
 * Gives each RecyclerView item its spacing: every item gets verSpace pixels above and below it,
 * and adapter positions 0 and 1 are also indented 20dp from the left.
 */
package elmefen.pixelly.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import elmefen.pixelly.util.DensityUtil;

/**
 * 列表按行划分的样式
 */

public class GridManagerSpaceDevide extends RecyclerView.ItemDecoration {

    private int horiSpace;
    private int verSpace;

    /**
     * @param horiSpace 水平间距（当前未使用）
     * @param verSpace  上下间距：px
     */
    public GridManagerSpaceDevide(int horiSpace, int verSpace) {
        this.horiSpace = horiSpace;
        this.verSpace = verSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both top and bottom get verSpace, so two stacked items end up 2 * verSpace apart (8px
        // gives 16px); only positions 0 and 1 get a non-zero left inset, converted from dp to px
        // by DensityUtil.
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
            outRect.left = DensityUtil.dp2px(view.getContext(), 20.0F);
            outRect.right = 0;
            outRect.bottom = verSpace;
            outRect.top = verSpace;
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = verSpace;
            outRect.top = verSpace;
        }
    }
}
