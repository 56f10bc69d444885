/*
 * Shows one mission's unlock dialog, whose look and button action depend on the mission's unlock
 * type. Type 1 waits to start, type 2 runs a countdown that a rewarded video can shorten, type 3
 * is locked, and type 4 shows a receive box. Starting from type 1 moves the mission to type 2,
 * saves that through DbManager and redraws the views. The remaining countdown is kept under one
 * SpUtil key that does not depend on the mission index; it is written on close and read by the
 * next type 2 dialog. Both the close icon and the end of the countdown report the mission index to
 * OnMissionUnlockListener and dismiss.
 */
package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.MissionBean;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.CountDownTextView;

import com.kkzap.lib.AdListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

/**
 * 任务 解锁对话框
 */

public class MissionUnlockDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ImageView mIvReceive, mIvVideo, mIvTool, mIvClose, mIvDownTimer;
    private LinearLayout mLlGoldDescription, mLlParent, mLlStartUnlock;
    private RelativeLayout mRlReceive;
    private TextView mTvDescription;
    private CountDownTextView mTvDownTimer;
    private TextView mTvUnlock;
    private OnMissionUnlockListener listener;
    /**
     * The mission whose unlock type drives the views and the button actions; startClick changes
     * its type in place.
     */
    private MissionBean mType;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                close();
                break;
            case R.id.ll_start_unlock:
                startClick();
                break;
            case R.id.iv_box_receive:
                ToastUtil.showShort(mContext, "  打开！！！ ");
                // Stores type 5 for this mission in the database; the dialog is not dismissed
                // here.
                DbManager.getInstance(mContext).updateMissionType(mType.getIndex(), 5);
                break;
        }
    }

    /**
     * Countdown length in milliseconds stored when a mission starts unlocking: 1 × 60000 = 60,000
     * ms.
     */
    private final long HOURS_2 = 1 * 60000;
    /**
     * Milliseconds cut from the countdown for each rewarded video: 15 × 1000 = 15,000 ms.
     */
    private final long MINS_30 = 15 * 1000;

    public MissionUnlockDialog(Context context, MissionBean type, OnMissionUnlockListener onMissionUnlockListener) {
        mContext = context;
        mType = type;
        listener = onMissionUnlockListener;
        doInit();
    }

    public void showDialog() {
        mDialog.show();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_mission_complete_receive);
        // Not cancelable, so back does not close it; in this class only close() and timeStop()
        // dismiss it.
        mDialog.setCancelable(false);
        mIvClose = (ImageView) mDialog.findViewById(R.id.iv_close);
        mLlParent = (LinearLayout) mDialog.findViewById(R.id.ll_parent);
        mIvDownTimer = (ImageView) mDialog.findViewById(R.id.iv_down_timer);
        mTvDownTimer = (CountDownTextView) mDialog.findViewById(R.id.tv_down_timer);
        mLlStartUnlock = (LinearLayout) mDialog.findViewById(R.id.ll_start_unlock);
        mIvVideo = (ImageView) mDialog.findViewById(R.id.iv_video);
        mTvUnlock = (TextView) mDialog.findViewById(R.id.tv_unlock);
        mIvTool = (ImageView) mDialog.findViewById(R.id.iv_tool);
        mTvDescription = (TextView) mDialog.findViewById(R.id.tv_description);
        mLlGoldDescription = (LinearLayout) mDialog.findViewById(R.id.ll_gold_description);
        mRlReceive = (RelativeLayout) mDialog.findViewById(R.id.rl_receive);
        mIvReceive = (ImageView) mDialog.findViewById(R.id.iv_box_receive);

        mIvClose.setOnClickListener(this);
        mLlStartUnlock.setOnClickListener(this);
        mIvReceive.setOnClickListener(this);

        // Runs last because it uses every view found above.
        initViewByType();
    }

    private void initViewByType() {
        // A type outside 1 to 4 leaves the layout's default look.
        switch (mType.getUnlockType()) {
            case 1:
                mLlParent.setBackgroundResource(R.drawable.shape_alpha_bg_unlock);
                mIvDownTimer.setBackgroundResource(R.mipmap.icon_time_mission_bule);
                mTvDownTimer.setTextColor(mContext.getResources().getColor(R.color.color_42a4ff));
                mLlStartUnlock.setBackgroundResource(R.drawable.shape_btn_blue);
                mIvVideo.setVisibility(View.GONE);
                mTvUnlock.setTextSize(18);
                break;
            case 2:
                //开始解锁
                mLlParent.setBackgroundResource(R.drawable.shape_alpha_bg_unlock);
                mIvDownTimer.setBackgroundResource(R.mipmap.icon_time_mission_bule);
                mTvDownTimer.setTextColor(mContext.getResources().getColor(R.color.color_42a4ff));
                mLlStartUnlock.setBackgroundResource(R.drawable.shape_btn_blue);
                mIvVideo.setVisibility(View.VISIBLE);
                mTvUnlock.setText("Jump 30 mins");
                mTvUnlock.setTextSize(14);

                //倒计时
                if (SpUtil.getLong("mission_down_timer", 0) > 0) {
                    mTvDownTimer.setTimes(SpUtil.getLong("mission_down_timer", 0));
                } else {
                    // This listener fires only on a later show(), which holds when it is set from
                    // the constructor.
                    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            timeStop();
                        }
                    });
                }

                // When the countdown ends, timeStop clears the saved time, notifies the listener
                // and closes the dialog.
                mTvDownTimer.setOnTimerStopLisener(new CountDownTextView.OnTimerStopLisener() {
                    @Override
                    public void stopLisener() {
                        timeStop();
                    }

                    @Override
                    public void curTime(int hours, int minutes, int seconds, int millsecond) {

                    }
                });
                break;

            case 3:
                mLlParent.setBackgroundResource(R.drawable.shape_alpha_bg_lock);
                mIvDownTimer.setBackgroundResource(R.mipmap.icon_time_mission_gray);
                mTvDownTimer.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                mLlStartUnlock.setBackgroundResource(R.drawable.shape_btn_gray);
                mIvVideo.setVisibility(View.GONE);
                mTvUnlock.setTextSize(18);
                break;

            case 4:
                mRlReceive.setVisibility(View.VISIBLE);
                mIvTool.setVisibility(View.GONE);
                mTvDescription.setVisibility(View.GONE);
                mLlGoldDescription.setVisibility(View.GONE);
                mLlParent.setVisibility(View.GONE);
                break;
        }
    }

    private void startClick() {
        switch (mType.getUnlockType()) {
            case 1:
                //进入解锁进度
                mType.setUnlockType(2);
                //设置解锁倒计时
                SpUtil.putLong("mission_down_timer", HOURS_2);
                // The time is saved before the views are redrawn so the type 2 branch reads 60,000
                // and resumes from it. If it were read first, it would see the old stored value,
                // possibly 0.
                initViewByType();
                // Persists the new type, 2, for this mission's index.
                DbManager.getInstance(mContext).updateMissionType(mType.getIndex(), mType.getUnlockType());
                break;
            case 2:
                //看广告
                lockAd();
                break;
            case 3:
                ToastUtil.showShort(mContext, "lock !!");
                break;
        }
    }

    /**
     * 看广告。
     */
    private void lockAd() {
        // If no video is available, a toast is shown and the countdown keeps running.
        if (SDKAgent.hasVideo("v_notice")) {
            SDKAgent.showVideo("v_notice");
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onAdLoadSucceeded(AdBase ad) {
                }

                @Override
                public void onAdNoFound(AdBase ad) {
                }

                @Override
                public void onAdError(AdBase ad, String errCode, Exception e) {
                }

                @Override
                public void onRewarded(AdBase ad) {
                    super.onRewarded(ad);
                    // Example: 40,000 ms left becomes 25,000. With 10,000 ms left the result is
                    // -5,000, so the timer is set to 0 and the mission finishes through timeStop.
                    long time = mTvDownTimer.getCurTime() - MINS_30;
                    if (time > 0) {
                        mTvDownTimer.setTimes(time);
                    } else {
                        mTvDownTimer.setTimes(0);
                        timeStop();
                    }
                }
            });
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dialog_no_video_ad), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 计时结束返回mission列表。
     */
    private void timeStop() {
        // Clearing the saved time means the next type 2 dialog closes as soon as it is shown.
        SpUtil.putLong("mission_down_timer", 0);
        if (listener != null)
            listener.close(mType.getIndex());
        mDialog.dismiss();
    }

    /**
     * 关闭对话框，保存剩余倒计时
     */
    private void close() {
        // Only type 2 has a countdown to save; other types leave the stored time untouched.
        if (mType.getUnlockType() == 2) {
            // A non-positive remainder is stored as 0, which makes the next type 2 dialog close
            // through timeStop when it is shown.
            if (mTvDownTimer.getCurTime() <= 0)
                SpUtil.putLong("mission_down_timer", 0);
            else
                SpUtil.putLong("mission_down_timer", mTvDownTimer.getCurTime());
        }

        // The listener gets the same index call here as from timeStop.
        if (listener != null)
            listener.close(mType.getIndex());
        mDialog.dismiss();
    }


    public interface OnMissionUnlockListener {
        /**
         * 关闭对话框
         *
         * @param index 任务索引
         */
        void close(int index);
    }

}
