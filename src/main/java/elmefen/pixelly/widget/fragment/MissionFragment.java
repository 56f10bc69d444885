/*
 * Shows a mission screen: a two-column grid of reward entries loaded from the database, and two
 * progress meters read from shared preferences. One meter counts toward 100 and the other toward
 * 1. Tapping a box icon plays a shake animation. If its meter is full and fewer than four entries
 * exist, the tap subtracts the meter's maximum from the stored counter, inserts a new entry into
 * both the database and the in-memory list, and redraws that meter. Tapping a grid entry adjusts
 * its unlock type in memory from a stored countdown value, then opens a dialog whose close
 * callback reloads that one entry from the database. Views and the list are built once when the
 * lazy view is created, and the coin total and both counters are read again on every lazy resume.
 */
package elmefen.pixelly.widget.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.base.adapter.MissionAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.MissionBean;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.SpaceItemDecoration;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.view.dialog.MissionUnlockDialog;

import java.util.ArrayList;
import java.util.List;

public class MissionFragment extends IBaseFragment implements View.OnClickListener {
    /**
     * 获取单个
     **/
    private boolean mSingleIsGeting = false;
    /**
     * 填充成功后记录数量的
     **/
    private int mPixelsNum;
    /**
     * Written by topicsMission from "topics_number", just as mPixelsNum is written by
     * pixelsMission; both only feed the progress display.
     */
    private int mTopiceNum;
    private Context mContext;
    /**
     * The same list instance is handed to MissionAdapter in initView, so it is changed in place
     * (clear, addAll, add, set) and each change is followed by a notify call on the adapter.
     */
    private List<MissionBean> mData;
    private RecyclerView mRvList;
    private MissionAdapter mAdapter;

    private TextView mTvMissionCoins;
    private ImageView mIvBoxPixels;
    private ProgressBar mProgressBarPixels;
    private TextView mTvProgressPixels;
    private ImageView mIvBoxTopics;
    private ProgressBar mProgressBarTopics;
    private TextView mTvProgressTopics;

    @Override
    public void onStartLazy() {
        super.onStartLazy();
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        // Reads the coin total and both counters again on each resume, so values stored while the
        // fragment was hidden are shown.
        updateData();
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // Must come before initView, because every findViewById there looks up views inside this
        // layout.
        setContentView(R.layout.fragment_mission);
        initView();
        initEvent();
    }

    @Override
    public void onPauseLazy() {
        super.onPauseLazy();

    }

    @Override
    public void onDestroyLazy() {
        super.onDestroyLazy();
    }


    /**
     * Called to ask the fragment to save its current dynamic state, so it
     * can later be reconstructed in a new instance of its process is
     * restarted.  If a new instance of the fragment later needs to be
     * created, the data you place in the Bundle here will be available
     * in the Bundle given to {@link #onCreate(Bundle)},
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}, and
     * {@link #onActivityCreated(Bundle)}.
     * <p>
     * <p>This corresponds to {@link Activity#onSaveInstanceState(Bundle)
     * Activity.onSaveInstanceState(Bundle)} and most of the discussion there
     * applies here as well.  Note however: <em>this method may be called
     * at any time before {@link #onDestroy()}</em>.  There are many situations
     * where a fragment may be mostly torn down (such as when placed on the
     * back stack with no UI showing), but its state will not be saved until
     * its owning activity actually needs to save its state.
     *
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The null check covers a state save that happens before onCreateViewLazy has built the
        // adapter.
        if (mAdapter != null) {
            mAdapter.saveCurTime();
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_box_pixels:
                startAnim();
                //判断礼盒是不是 达到领取 条件
                if (mData.size() >= 4) {
                    ToastUtil.showShort(mContext, "礼盒已满！！！！！");
                    return;
                }

                // The pixels bar has a maximum of 100. ProgressBar clamps progress to its maximum,
                // so a stored count of 130 displays as full and passes this test.
                if (mProgressBarPixels.getMax() <= mProgressBarPixels.getProgress()) {
                    ToastUtil.showShort(mContext, "打开！！！！！");

                    int pixelsNum = SpUtil.getInt("pixels_number", 0);
                    // Subtracts the bar's maximum from the raw stored counter, not from the
                    // clamped bar value. For example, 130 becomes 30 and the surplus carries over;
                    // the result is written back only when it is not negative.
                    pixelsNum = pixelsNum - mProgressBarPixels.getMax();
                    if (pixelsNum >= 0) {
                        SpUtil.putInt("pixels_number", pixelsNum);
                    }
                    // The third argument is one more than the current list size; for example, with
                    // two entries the new bean gets 3.
                    MissionBean bean = new MissionBean(10, 1, mData.size() + 1);
                    DbManager.getInstance(mContext).insertMissionData(bean);
                    // Writing to the database and appending in memory keeps the grid in step
                    // without a full getData reload.
                    mData.add(bean);
                    mAdapter.notifyDataSetChanged();
                    // Redraws the meter from the reduced counter, so the earlier example now reads
                    // 30/100.
                    pixelsMission();
                }


                break;
            case R.id.iv_box_topics:
                startTopicsAnim();
                //判断礼盒是不是 达到领取 条件
                if (mData.size() >= 4) {
                    ToastUtil.showShort(mContext, "礼盒已满！！！！！");
                    return;
                }

                // The topics bar has a maximum of 1, so any stored count of 1 or more opens it. A
                // count of 3 drops to 2 and the bar stays full.
                if (mProgressBarTopics.getMax() <= mProgressBarTopics.getProgress()) {
                    ToastUtil.showShort(mContext, "打开！！！！！");

                    int topiceNum = SpUtil.getInt("topics_number", 0);
                    topiceNum = topiceNum - mProgressBarTopics.getMax();
                    if (topiceNum >= 0) {
                        SpUtil.putInt("topics_number", topiceNum);
                    }
                    MissionBean bean = new MissionBean(11, 1, mData.size() + 1);
                    DbManager.getInstance(mContext).insertMissionData(bean);
                    mData.add(bean);
                    mAdapter.notifyDataSetChanged();
                    topicsMission();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // Other methods use mContext and mData, so they assume initView has already run.
        mContext = getActivity();
        mData = new ArrayList<>();
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mAdapter = new MissionAdapter(mContext, mData);
        mRvList.setAdapter(mAdapter);
        mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRvList.setNestedScrollingEnabled(false);
        mRvList.addItemDecoration(new SpaceItemDecoration((int) mContext.getResources().getDimension(R.dimen.size_10)));

        mTvMissionCoins = (TextView) findViewById(R.id.tv_mission_coins);
        mIvBoxPixels = (ImageView) findViewById(R.id.iv_box_pixels);
        mProgressBarPixels = (ProgressBar) findViewById(R.id.progress_bar_pixels);
        mTvProgressPixels = (TextView) findViewById(R.id.tv_progress_pixles);
        mIvBoxTopics = (ImageView) findViewById(R.id.iv_box_topics);
        mProgressBarTopics = (ProgressBar) findViewById(R.id.progress_bar_topics);
        mTvProgressTopics = (TextView) findViewById(R.id.tv_progress_topics);
        mAdapter.setOnMissionItemSeleteListener(new MissionAdapter.OnMissionItemSeleteListener() {
            @Override
            public void itemSelete(int item) {
                // A position at or past the end of the list is ignored.
                if (mData.size() <= item) {
                    return;
                }

                // The entry is adjusted before the dialog receives it, so the dialog sees the
                // updated unlock type.
                refreshType(item);

                DialogHelper.showMissionComplete(getActivity().getFragmentManager(), mData.get(item), new MissionUnlockDialog.OnMissionUnlockListener() {
                            @Override
                            public void close(int index) {
                                // The dialog reports an index when it closes, and the matching row
                                // is replaced with the database copy.
                                querySingleData(index);
                            }
                        }
                );
            }
        });
        // The first load runs last, after the adapter and listener are attached.
        getData();
    }

    private void initEvent() {
        mIvBoxPixels.setOnClickListener(this);
        mIvBoxTopics.setOnClickListener(this);
    }

    private void getData() {
        // Reloads everything and replaces the list contents in place rather than swapping the
        // reference.
        List<MissionBean> missionbeans = DbManager.getInstance(mContext).getMissionDataList();
        mData.clear();
        mData.addAll(missionbeans);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 查询单个 的 更新 (防抖 动)
     *
     * @param index
     */
    private void querySingleData(int index) {
        if (mSingleIsGeting) {
            return;
        }
        mSingleIsGeting = true;
        MissionBean dbMission = DbManager.getInstance(mContext).getMissionBeanByIndex(index);
        if (mData != null && mData.size() > 0 && dbMission != null) {
            int find = -1;
            // The loop does not break, so if several entries share the index, the last one is
            // replaced.
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getIndex() == index) {
                    find = i;
                }
            }
            // When no entry matches, the list and grid are left unchanged.
            if (find != -1) {
                mData.set(find, dbMission);
                mAdapter.notifyItemChanged(find);
            }
            mSingleIsGeting = false;
        } else {
            mSingleIsGeting = false;
        }

    }

    private void updateData() {
        mTvMissionCoins.setText("" + CoinNumberUtil.getInstance().getCoinNumber(mContext));
        pixelsMission();
        topicsMission();
    }


    private void pixelsMission() {
        mPixelsNum = SpUtil.getInt("pixels_number", 0);
        // setMax runs before setProgress so the new progress is clamped against this maximum and
        // not the bar's previous one.
        mProgressBarPixels.setMax(100);
        mProgressBarPixels.setProgress(mPixelsNum);
        // The text shows the raw counter, which can exceed the bar; a stored 130 reads "130/100"
        // while the bar shows full.
        mTvProgressPixels.setText(mPixelsNum + "/100");
    }

    private void topicsMission() {
        mTopiceNum = SpUtil.getInt("topics_number", 0);
        mProgressBarTopics.setMax(1);
        mProgressBarTopics.setProgress(mTopiceNum);
        mTvProgressTopics.setText(mTopiceNum + "/1");
    }

    private void refreshType(int index) {
        // An entry with unlock type 5 only gets a toast and is left unchanged.
        if (mData.get(index).getUnlockType() == 5) {
            ToastUtil.showShort(mContext, " 已经领取 ！！！！！！ ");
            return;
        }
        // With T read from "mission_down_timer" (default 0), the first matching rule applies: type
        // 2 with T <= 0 becomes 4, any other type with T > 0 becomes 3, and type 3 with T <= 0
        // becomes 1. For example, type 1 with T = 500 becomes 3, and type 3 with T = 0 becomes 1.
        // The change is made only in memory here.
        if (mData.get(index).getUnlockType() == 2 && SpUtil.getLong("mission_down_timer", 0) <= 0) {
            mData.get(index).setUnlockType(4);
        } else if (mData.get(index).getUnlockType() != 2 && SpUtil.getLong("mission_down_timer", 0) > 0) {
            mData.get(index).setUnlockType(3);
        } else if (mData.get(index).getUnlockType() == 3 && SpUtil.getLong("mission_down_timer", 0) <= 0) {
            mData.get(index).setUnlockType(1);
        }
    }

    /**
     * 开启动画
     */
    public void startAnim() {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Rotates the pixels box to 120 degrees and back over 500 ms.
        objectAnimator = ObjectAnimator.ofFloat(mIvBoxPixels, "rotation", 0, 120, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(objectAnimator);
        animSet.setDuration(500);
        animSet.start();

    }

    /**
     * 开启动画
     */
    public void startTopicsAnim() {
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Seven rotation values are spread evenly across 500 ms, giving a swing that shrinks back
        // to 0.
        objectAnimator = ObjectAnimator.ofFloat(mIvBoxTopics, "rotation", 0, 100, -80, 60, -20, 8, 0);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(objectAnimator);
        animSet.setDuration(500);
        animSet.start();

    }

}
