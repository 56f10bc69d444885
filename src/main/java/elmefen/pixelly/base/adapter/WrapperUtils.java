/*
 * Helpers for an adapter that wraps another adapter in a RecyclerView: forwarding the attach call,
 * installing a grid span lookup that defers to a callback, and making a staggered-grid item span
 * the full width.
 */
package elmefen.pixelly.base.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class WrapperUtils {

    public static void onAttachedToRecyclerView(RecyclerView.Adapter wrapperAdapter, RecyclerView recyclerView,
                                                final SpanSizeCallback callback) {
        // Forwards the attach first, then, for a GridLayoutManager only, captures the existing
        // span lookup before replacing it so the callback can delegate to it.
        wrapperAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return callback.getSpanSize(gridManager, spanSizeLookup, position);
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    /**
     * Applies only to staggered-grid params; null or any other params are left unchanged.
     */
    public static void setFullSpan(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    /**
     * Receives the grid manager and the lookup that was replaced, so it can return a custom span
     * for some positions and defer to the previous lookup for the rest.
     */
    public interface SpanSizeCallback {
        int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position);
    }

}
