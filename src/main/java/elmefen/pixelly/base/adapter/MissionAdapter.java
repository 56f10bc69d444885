/*
 * Shows mission gift boxes whose lock state comes from each MissionBean's unlock type: unlocked,
 * timed with a live countdown, or locked with a fixed label. The remaining countdown is kept in
 * SpUtil under two keys, the milliseconds left and the moment the screen was left, so a bind after
 * returning subtracts the time spent away. Each countdown tick copies day, hour, minute and second
 * into shared fields, which saveCurTime turns back into milliseconds before leaving. Tapping a row
 * saves the timer, stops it and reports the position.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.MissionBean;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.TimeUtils;
import elmefen.pixelly.view.CountDownTextView;

import java.util.List;

public class MissionAdapter extends RecyclerView.Adapter<MissionAdapter.MissionViewHolder> {
    private Context mContext;
    private List<MissionBean> mData;
    public OnMissionItemSeleteListener listener;
    /**
     * Holds the last time reported by a countdown tick. These fields are shared by all rows, set
     * only by timed rows, and read only by saveCurTime.
     */
    private int mDay = 0, mHour = 0, mMinete = 0, mSecond = 0;

    public void setOnMissionItemSeleteListener(OnMissionItemSeleteListener listener) {
        this.listener = listener;
    }

    public MissionAdapter(Context context, List<MissionBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public MissionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout attributes on the item's root that depend on a
        // parent are not applied.
        return new MissionViewHolder(LayoutInflater.from(mContext).inflate(R.layout.mission_item, null, false));
    }

    @Override
    public void onBindViewHolder(final MissionViewHolder holder, final int position) {
        // Rows past the end of the list are left unbound.
        if (mData != null && mData.size() > position) {
            if (mData.get(position).getUnlockType() == 5) {//解锁
                // Complete type 10 shows the pixels gift box; every other value shows the daily
                // one. The same choice is repeated in each branch.
                holder.mIvGiftBox.setBackgroundResource(mData.get(position).getCompleteType() == 10 ? R.mipmap.icon_gift_box_pixels : R.mipmap.icon_gift_box_daily);
                holder.mIvLock.setVisibility(View.GONE);
                holder.mTvTime.setVisibility(View.GONE);
            } else if (mData.get(position).getUnlockType() == 2) {
                holder.mIvGiftBox.setBackgroundResource(mData.get(position).getCompleteType() == 10 ? R.mipmap.icon_gift_box_pixels : R.mipmap.icon_gift_box_daily);
                holder.mIvLock.setVisibility(View.VISIBLE);
                holder.mTvTime.setVisibility(View.VISIBLE);

                holder.mIvLock.setBackgroundResource(R.mipmap.icon_time_mission_black);
                long millisInFuture = SpUtil.getLong("mission_down_timer", 0);
                long leaveTime = SpUtil.getLong("leave_time", 0);
                // The time away is subtracted only when a leave time was saved. The key is then
                // reset to 0 so the same absence is not subtracted again on the next bind.
                // Example: 60000 ms saved, left at T and bound again at T + 15000, gives 45000 ms
                // remaining.
                if (SpUtil.getLong("leave_time", 0) != 0) {
                    long curTime = TimeUtils.getCurrentTimeM();
                    leaveTime = leaveTime == 0 ? 0 : curTime - leaveTime;
                    SpUtil.putLong("leave_time", 0);
                    millisInFuture = millisInFuture - leaveTime;
                }
                if (millisInFuture > 0) {
                    // A timer that is already running is left alone, so rebinding does not restart
                    // it from the stored value.
                    if (!holder.mTvTime.isRun())
                        holder.mTvTime.setTimes(millisInFuture);
                    holder.mTvTime.setOnTimerStopLisener(new CountDownTextView.OnTimerStopLisener() {
                        @Override
                        public void stopLisener() {
                            holder.mIvLock.setVisibility(View.GONE);
                            holder.mTvTime.setVisibility(View.GONE);
                        }

                        @Override
                        public void curTime(int day, int hour, int minete, int second) {
                            mDay = day;
                            mHour = hour;
                            mMinete = minete;
                            mSecond = second;
                        }
                    });
                } else {
                    holder.mIvLock.setVisibility(View.GONE);
                    holder.mTvTime.setVisibility(View.GONE);
                }
            } else if (mData.get(position).getUnlockType() == 1 || mData.get(position).getUnlockType() == 3) {
                holder.mIvGiftBox.setBackgroundResource(mData.get(position).getCompleteType() == 10 ? R.mipmap.icon_gift_box_pixels : R.mipmap.icon_gift_box_daily);
                holder.mIvLock.setVisibility(View.VISIBLE);
                holder.mTvTime.setVisibility(View.VISIBLE);

                holder.mIvLock.setBackgroundResource(R.mipmap.icon_mission_lock);
                holder.mTvTime.setText("2 Hours");
            }

            holder.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens on a tap until a listener is set, including saving and
                    // stopping the timer.
                    if (listener != null) {
                        // For the timed row, the remaining milliseconds are stored before the
                        // timer stops, so the next bind resumes from that point. Other types leave
                        // the stored value untouched.
                        if (mData.get(position).getUnlockType() == 2) {
                            if (holder.mTvTime.getCurTime() > 0) {
                                SpUtil.putLong("mission_down_timer", holder.mTvTime.getCurTime());
                            } else {
                                SpUtil.putLong("mission_down_timer", 0);
                            }
                        }
                        // The timer is stopped for every type before the listener is told which
                        // position was picked.
                        holder.mTvTime.stop();
                        listener.itemSelete(position);
                    }
                }
            });
        }
    }

    /**
     * Stores nothing when the last tick was zero or no tick has happened yet, so the previously
     * stored values stay as they were.
     */
    public void saveCurTime() {
        long centTime = getCurTime(mDay, mHour, mMinete, mSecond);
        if (centTime > 0) {
            SpUtil.putLong("mission_down_timer", centTime);
            SpUtil.putLong("leave_time", TimeUtils.getCurrentTimeM());
        }
    }

    /**
     * Folds days into hours and formats the time as h:m:s, which formatTurnSecond parses back.
     * Example: 1 day, 2 h, 3 min, 4 s gives "26:3:4", which is 93784 s, returned as 93784000 ms.
     */
    private long getCurTime(int day, int hour, int minete, int second) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(day * 24 + hour).append(":").append(minete).append(":").append(second);
        return stringBuilder == null ? 0 : formatTurnSecond(stringBuilder.toString());
    }

    /**
     * Expects exactly two colons. The part before the first colon is hours, the part between them
     * is minutes, and the part after the second is seconds.
     */
    private long formatTurnSecond(String t) {
        int indexFirstColon = t.indexOf(":");
        int indexSecondColon = t.indexOf(":", indexFirstColon + 1);

        // 小时
        int hour = Integer.parseInt(t.substring(0, indexFirstColon));
        // 分钟
        int minute = Integer.parseInt(t.substring(indexFirstColon + 1, indexSecondColon));
        int second = Integer.parseInt(t.substring(indexSecondColon + 1));
        int totalSecond = hour * 60 * 60 + minute * 60 + second;

        return totalSecond * 1000;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four and does not follow the size of mData.
        return 4;
    }

    public class MissionViewHolder extends RecyclerView.ViewHolder {
        private View mItem;
        private ImageView mIvGiftBox;
        private ImageView mIvLock;
        private CountDownTextView mTvTime;

        public MissionViewHolder(View view) {
            super(view);
            // The whole row is the tap target.
            mItem = view;
            mIvGiftBox = view.findViewById(R.id.iv_gift_box);
            mIvLock = view.findViewById(R.id.iv_lock);
            mTvTime = view.findViewById(R.id.tv_time);
        }
    }

    public interface OnMissionItemSeleteListener {
        void itemSelete(int position);
    }
}
