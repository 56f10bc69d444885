/*
 * Shows the colour palette of the colouring screen as one circle per colour. It tracks the
 * selected index, a per-colour completion array and a set of shielded indices. A single tap
 * selects a colour and rebinds every item; two taps within 300ms call onSearch instead.
 * upCompleteData and upColorDate count the completed colours and report onComplete or onNoComplete
 * to the listener. When colours remain unfinished, they move the selection to the first one
 * through onSwitch. Setting the listener reports the current completion state at once.
 */
package elmefen.pixelly.base.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.view_new.ColorSelectCircleView;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    public interface OnColorClickListener {
        void onColor(int index);

        void onComplete();

        void onNoComplete();

        void onCurrentComplete();

        void onSwitch(int currentIndex, int nextIndex, int oldColor, int newColor);

        void onSearch();
    }

    /**
     * Special values for currentIndex: -1 means the initial state and -2 means nothing is
     * selected.
     */
    private final int INIT_STATUS = -1;
    private final int CLEAN_STATUS = -2;
    /**
     * currentIndex holds the selected position or one of the special values. currentPosition holds
     * a real position or -1 and is what getCurrentComplete reads.
     */
    private int currentIndex = -1;
    private int currentPosition = -1;
    private int downIndex = -1;//点击的颜色index
    OnColorClickListener colorClickListener;
    private List<Long> colors;
    private Context mContext;
    private boolean[] completeStatusPool;//完成状态池
    private ArrayList<Integer> sheildIndex;

    /**
     * Every circle receives these through setAngle; changes appear on the next bind.
     */
    public int total = 0, curNum = 0;

    public ColorAdapter(Context context, List<Long> colors, boolean[] booleans) {
        super();
        mContext = context;
        this.colors = colors;
        this.completeStatusPool = booleans;
        this.sheildIndex = new ArrayList<Integer>();
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.color_item_view, parent, false));
    }

    /**
     * These times are shared by all items, so tapping two different colours within 300ms also
     * counts as a double tap.
     */
    private long mLastTime = 0, mCurTime = 0;

    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
        // Converts the Long to an int through a string; a value outside the int range throws
        // NumberFormatException.
        int color = Integer.parseInt(colors.get(position) + "");
        holder.mIvColor.setBgColor(color, position);

        // In the initial state, whichever position is bound first becomes the selection, and
        // binding leaves the initial state from then on.
        if (currentIndex == INIT_STATUS) {//初始状态时选中当前绑定的颜色
            currentPosition = position;
            currentIndex = position;
            holder.mIvColor.setClick(true);
        } else if (currentIndex == CLEAN_STATUS) {
            holder.mIvColor.setClick(false);
        } else if (currentIndex == position) {
            if (downIndex != currentIndex) {
                downIndex = currentIndex;
                holder.mIvColor.setClick(true);
            } else {
                holder.mIvColor.setClick(true);
            }
            startAnim(holder);
        } else {
            holder.mIvColor.setClick(false);
        }

        // Positions past the end of the completion array are shown as unfinished.
        if (position < completeStatusPool.length) {
            boolean isClear = completeStatusPool[position];
            holder.mIvColor.setFinish(isClear);
        } else {
            holder.mIvColor.setFinish(false);
        }

        holder.mIvColor.setAngle(total, curNum);

        if (sheildIndex != null && sheildIndex.contains(position)) {
            holder.mIvColor.setIsShowSheild(true);
        } else {
            holder.mIvColor.setIsShowSheild(false);
        }

        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();

                //300ms内两次点击视为双击，触发查找
                if (mCurTime - mLastTime < 300) {
                    // Clearing both times stops a third quick tap from counting as another double
                    // tap.
                    mCurTime = 0;
                    mLastTime = 0;
                    if (colorClickListener != null) {
                        colorClickListener.onSearch();
                    }
                } else {
                    currentIndex = position;
                    currentPosition = position;
                    if (colorClickListener != null) {
                        colorClickListener.onColor(position);
                        if (position < completeStatusPool.length && completeStatusPool[position]) {
                            colorClickListener.onCurrentComplete();
                        }
                    }
                    // The next bind of the selected position uses this flag to play the tap
                    // animation once.
                    clickAnim = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setIndex(int index) {
        this.currentIndex = index;
        // A negative index such as -2 leaves currentPosition at -1, so getCurrentComplete then
        // returns true. Passing -1 puts the adapter back into the initial state.
        this.currentPosition = index >= 0 ? index : -1;
        notifyDataSetChanged();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Duplicate indices are ignored, and the list is refreshed only when a new index is added.
     */
    public void addSheildIndex(Integer clickIndex) {
        if (!sheildIndex.contains(clickIndex)) {
            sheildIndex.add(clickIndex);
            notifyDataSetChanged();
        }
    }

    /**
     * With no selection, the current colour counts as complete.
     */
    public boolean getCurrentComplete() {
        if (currentPosition == -1) {
            return true;
        } else {
            return completeStatusPool[currentPosition];
        }
    }

    /**
     * 刷新原图须用此方法
     */
    public void upCompleteData(boolean[] booleans) {
        L.i("  upCompleteData " + booleans.length);
        // Replaces the whole array. For example, 5 of 5 complete calls onComplete; 3 of 5 calls
        // onNoComplete and then offers a switch from colour 0 to the first unfinished colour.
        // Listener calls happen only when a listener is set.
        this.completeStatusPool = booleans;
        int completeCount = 0;
        for (int i = 0; i < completeStatusPool.length; i++) {
            if (completeStatusPool[i]) {
                completeCount++;
            }
        }
        if (colorClickListener != null) {
            if (completeCount == completeStatusPool.length) {
                colorClickListener.onComplete();
            } else {
                colorClickListener.onNoComplete();
                swtichColor(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 更新颜色数据
     */
    public void upColorDate(int index, boolean isComplete) {
        // Does nothing if the status is unchanged; index must be inside the array.
        if (completeStatusPool[index] == isComplete)
            return;
        completeStatusPool[index] = isComplete;
        notifyDataSetChanged();
        if (colorClickListener != null) {
            int completeCount = 0;
            for (int i = 0; i < completeStatusPool.length; i++) {
                if (completeStatusPool[i]) {
                    completeCount++;
                }
            }
            if (completeCount == completeStatusPool.length) {
                colorClickListener.onComplete();

            } else {
                colorClickListener.onNoComplete();
                //当前颜色完成时切换到下一个未完成的颜色
                if (completeStatusPool[index] && completeCount != completeStatusPool.length) {
                    colorClickListener.onCurrentComplete();
                    swtichColor(index);
                }
            }
        }
    }

    /**
     * 查找空白色块的颜色值 传入当前刚填色的
     */
    private void swtichColor(int currentIndex) {
        // Only the first unfinished colour is offered. For example, with [true, false, false] and
        // currentIndex 0, it calls onSwitch(0, 1, colors[0], colors[1]).
        for (int i = 0; i < completeStatusPool.length; i++) {
            if (!completeStatusPool[i]) {
                if (colorClickListener != null && colors.size() > i) {
                    colorClickListener.onSwitch(currentIndex, i, Integer.parseInt(colors.get(currentIndex) + ""), Integer.parseInt(colors.get(i) + ""));
                }
                break;
            }
        }
    }

    public void setOnColorClickListener(OnColorClickListener onColorClickListener) {
        this.colorClickListener = onColorClickListener;
        if (this.colorClickListener != null) {
            int completeCount = 0;
            for (int i = 0; i < completeStatusPool.length; i++) {
                if (completeStatusPool[i]) {
                    completeCount++;
                }
            }
            if (completeCount == completeStatusPool.length) {
                this.colorClickListener.onComplete();
            } else {
                this.colorClickListener.onNoComplete();
            }

        }
    }

    @Override
    public int getItemCount() {
        return colors != null ? colors.size() : 0;
    }


    public class ColorViewHolder extends RecyclerView.ViewHolder {

        private ColorSelectCircleView mIvColor;
        private LinearLayout mLlItem;

        public ColorViewHolder(View itemView) {
            super(itemView);
            mIvColor = (ColorSelectCircleView) itemView.findViewById(R.id.view_csv);
            mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Set by a tap and cleared after one animation has played.
     */
    private boolean clickAnim;

    /**
     * Scales the item from 0.9 to 1.2 and back to 1.0 on both axes over 500ms.
     */
    private void startAnim(ColorViewHolder holder) {
        if (clickAnim) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(holder.mLlItem, "scaleX", 0.9f, 1.2f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(holder.mLlItem, "scaleY", 0.9f, 1.2f, 1.0f);
            AnimatorSet animSet = new AnimatorSet();
            animSet.playTogether(scaleX, scaleY);
            animSet.setDuration(500);
            animSet.start();
            clickAnim = false;
        }
    }
}
