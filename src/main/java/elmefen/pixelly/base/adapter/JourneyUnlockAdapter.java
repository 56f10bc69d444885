/*
 * Feeds a vertical list of journey unlock views from JourneyDrawBean items. Each bind counts
 * unlocked items, then builds an UnlockViewBean with sizes, an alternating side, the unlock state
 * and first and last flags. playAnim records one index and rebinds rows so the next bind of that
 * row, if unlocked, plays its show animation once. Select and animation-end events are forwarded
 * with the row position.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.core.model.UnlockViewBean;
import elmefen.pixelly.view.JourneyUnlockView;

import java.util.List;

public class JourneyUnlockAdapter extends RecyclerView.Adapter<JourneyUnlockAdapter.ViewHolder> {

    private Context mContext;
    private List<JourneyDrawBean> mData;
    private int mStart = 0;
    /**
     * Position flagged as last: size minus unlocked count minus one; e.g. 5 items with 2 unlocked
     * gives 2.
     */
    private int mEnd = 0;
    private int mUnlockCount = 0;
    /**
     * -1 means no pending animation; set by playAnim and cleared as soon as that row plays it.
     */
    private int index = -1;

    private OnItemSelectListener listener;


    public JourneyUnlockAdapter(Context context, List<JourneyDrawBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public JourneyUnlockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_journey_unlock, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mData == null || mData.size() <= 0) {
            return;
        }
        // Recounted on every bind by scanning the whole list, so each bind costs time linear in
        // the list size.
        updateUnlockCount();

        JourneyDrawBean bean = mData.get(position);
        UnlockViewBean viewBean = new UnlockViewBean();
        viewBean.setItemHeight(bean.getTotalHeight());
        viewBean.setCompleteWidth(bean.getWidth());
        viewBean.setCompleteHeight(bean.getHeight());
        viewBean.setCompleteBitEndLeftLocal(bean.getMoveToLeft());
        viewBean.setCompleteBitEndTopLocal(bean.getMoveToUp());
        // Even positions, including 0, get setLeft(false) and odd positions get setLeft(true), so
        // rows alternate sides.
        int which = position % 2;
        if (position == 0 || which == 0) {
            viewBean.setLeft(false);
        } else {
            viewBean.setLeft(true);
        }
        viewBean.setCompleteBitmap(bean.getCompleteBitmap());
        viewBean.setUnlock(bean.getUnlock() == 1);
        if (mData.size() == 0) {
            mStart = 0;
            mEnd = 0;
        } else {
            mStart = 0;
            mEnd = mData.size() - mUnlockCount - 1;
        }
        if (position == mStart) {
            viewBean.setFirst(true);
        } else {
            viewBean.setFirst(false);
        }
        if (position == mEnd) {
            viewBean.setLast(true);
        } else {
            viewBean.setLast(false);
        }

        holder.unlock.setData(viewBean);

        // Plays only if the row is unlocked and was requested; index is reset first so later
        // rebinds of the same row do not replay it.
        if (bean.getUnlock() == 1 && index == position) {
            index = -1;
            holder.unlock.show();
        }
        holder.unlock.setOnItemSelectListener(new JourneyUnlockView.OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                // listener is called with no null check, so setOnItemSelectListener must run
                // before users can interact with rows.
                listener.onItemSelect(position);
            }

            @Override
            public void onItemAnimEnd() {
                listener.onItemAnimEnd(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private JourneyUnlockView unlock;

        public ViewHolder(View view) {
            super(view);
            unlock = (JourneyUnlockView) view.findViewById(R.id.unlock_view);
        }
    }

    /**
     * Counts items whose unlock value is exactly 1; other values count as locked.
     */
    private void updateUnlockCount() {
        mUnlockCount = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getUnlock() == 1) {
                mUnlockCount++;
            }
        }
    }

    /**
     * Index 0 rebinds only row 0; any other index rebinds that row and the one above it, e.g. 3
     * rebinds rows 2 and 3.
     */
    public void playAnim(int index) {
        this.index = index;
        if (index == 0) {
            notifyItemChanged(index);
        } else {
            notifyItemRangeChanged(index - 1, 2);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index);

        void onItemAnimEnd(int index);
    }
}
