package elmefen.pixelly.base.listener;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a list's scroll to slide a header away: onMoved gets the header offset (0 to the
 * threshold) while scrolling, and when the scroll stops the header snaps fully out (onHide) or
 * back (onShow), whichever is nearer.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    private float mThreshold;
    private int mOffset = 0;

    /**
     * @param threshold header height in px; the offset never goes past it
     */
    public HidingScrollListener(Context context, float threshold) {
        mThreshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mOffset = (int) Math.max(0, Math.min(mThreshold, mOffset + dy));
        onMoved(mOffset);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (mOffset > mThreshold / 2) {
                mOffset = (int) mThreshold;
                onHide();
            } else {
                mOffset = 0;
                onShow();
            }
        }
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
