/*
 * Sets RecyclerView item spacing by each child's layout position: positions 0 to 3 get spacing on
 * only some sides, and every later position gets it on all four sides. The position is logged on
 * every call.
 */
package elmefen.pixelly.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import elmefen.pixelly.util.new_util.L;

/**
 * RecyclerView的item间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Offset written into outRect, which RecyclerView reads in pixels.
     */
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        L.i(" parent.getChildLayoutPosition(view)  " + parent.getChildLayoutPosition(view));

        // Position 0 gets top and right, and position 1 gets left and top, so the gap between them
        // adds up to 2 * space. Positions 2 and 3 also get a bottom offset.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
            outRect.right = space;
        } else if (parent.getChildLayoutPosition(view) == 1) {
            outRect.left = space;
            outRect.top = space;
        } else if (parent.getChildLayoutPosition(view) == 2) {
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        } else if (parent.getChildLayoutPosition(view) == 3) {
            outRect.left = space;
            outRect.top = space;
            outRect.bottom = space;
        }else {
            outRect.left = space;
            outRect.right = space;
            outRect.top = space;
            outRect.bottom = space;
        }
    }
}
