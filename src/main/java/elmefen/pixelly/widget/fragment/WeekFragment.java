/*
 * Shows a scrolling list of weekly picture sets and lets the user load more of them and collect
 * them for coins. The list starts with the string "title", followed by WeeklyBean rows read from
 * the local database. initData builds the list, then initDefaultWeek and resortWeek put the newest
 * week at index 1 without a second copy, and then it wires up the adapter, load-more and collect
 * callbacks. getFreeData and querySingleData share the mSingleIsGeting flag, guarded by
 * mSingleObject, so that a page fetch and a single-row refresh do not start together. A local
 * broadcast carrying an image name redraws the matching row, and notifyUpdate lets a caller
 * replace the header week or insert a new one at index 1.
 */
package elmefen.pixelly.widget.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import elmefen.pixelly.base.adapter.WeekAdapter;
import elmefen.pixelly.base.exception.MyLinearLayoutManager;
import elmefen.pixelly.base.listener.HidingScrollListener;
import elmefen.pixelly.base.listener.OnRecyclerMoveListener;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.GetWeeklyCounterListener;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.NetworkUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.WeeklyDataManager;
import elmefen.pixelly.util.new_util.L;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 查阅早期每周随机的信息，往期free
 */
public class WeekFragment extends IBaseFragment implements GetWeeklyCounterListener {

    /**
     * Created in initData, so notifyUpdate returns early while it is still null.
     */
    private WeekAdapter mWeekAdapter;
    private MyLinearLayoutManager mLinearLayoutManager;

    /**
     * Passes the onMoved, onShow and onHide scroll callbacks on to mListener, using the px_49
     * dimension as its threshold.
     */
    private HidingScrollListener mHideScrollListener;
    //播放金币动画
    private RelativeLayout mRlGold;
    private TextView mTvGetGold;
    private OnRecyclerMoveListener mListener;
    /**
     * Host activity, captured in initView; it serves as the Context for database and adapter calls
     * and as the target of runOnUiThread.
     */
    private Activity mContext;
    /**
     * While set, the touch listener added in initData consumes every touch on the RecyclerView.
     */
    private boolean mIsRefreshing = false;

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView mRv;
    /**
     * Index 0 holds the "title" string added by initData, and every later entry is cast to
     * WeeklyBean; index 1 is treated as the current header week.
     */
    private List<Object> mWeekList;

    /**
     * May stay null; each forwarding callback checks for null, so scroll events that arrive before
     * a listener is set are dropped.
     */
    public void setCategoryAndListener(OnRecyclerMoveListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onCreateLazy(Bundle savedInstanceState) {
        super.onCreateLazy(savedInstanceState);
        // The layout must be in place before initView looks up views, and initView must run before
        // initData, which uses mRv, smartRefreshLayout and mContext.
        setContentView(R.layout.fragment_week);
        initView();
        initData();
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here because initData registers it with
        // LocalBroadcastManager.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mReceiver);
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            // Clearing the field means a later coinsSoundPool call creates a new pool instead of
            // releasing this one a second time.
            mSoundPool = null;
        }
    }

    private void initView() {
        mContext = getActivity();
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);
        mRv = (RecyclerView) findViewById(R.id.rv_week);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Pull-to-refresh is turned off; new data comes only from load-more at the bottom of the
        // list.
        smartRefreshLayout.setEnableRefresh(false);
        mHideScrollListener = new HidingScrollListener(getActivity(), mContext.getResources().getDimension(R.dimen.px_49)) {
            @Override
            public void onMoved(int distance) {
                if (mListener != null) {
                    mListener.onMoved(distance);
                }
            }

            @Override
            public void onShow() {
                if (mListener != null) {
                    mListener.onShow();
                }
            }

            @Override
            public void onHide() {
                if (mListener != null) {
                    mListener.onHide();
                }
            }
        };
        mRv.addOnScrollListener(mHideScrollListener);
    }

    private DataChangeBroadcast mReceiver;
    /**
     * Paging window for getFreeData; startPos is also persisted under "weekly_start_pos", so
     * paging resumes across launches.
     */
    private int startPos;
    private int endPos;

    private void initData() {
        mReceiver = new DataChangeBroadcast();
        // onReceive checks for the same action string, so the two must match.
        IntentFilter mFilter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(mReceiver, mFilter);
        mWeekList = new ArrayList<>();
        mWeekList.add("title");
        // When the database returns null, the list holds only "title", and both helpers below
        // return early.
        List<WeeklyBean> list = DbManager.getInstance(getContext()).getWeeklyaList(false);
        if (list != null) {
            mWeekList.addAll(list);
        }
        // initDefaultWeek compares against the row at index 1, so it needs the database rows in
        // place; resortWeek then drops any later copy of whichever week ended up at index 1.
        initDefaultWeek();
        resortWeek();

        mLinearLayoutManager = new MyLinearLayoutManager(mContext);
        mWeekAdapter = new WeekAdapter(mRv, mContext, mWeekList);

        mRv.setLayoutManager(mLinearLayoutManager);

        // With auto load-more off, getFreeData runs only when the user pulls up at the bottom of
        // the list.
        smartRefreshLayout.setEnableAutoLoadmore(false);
        smartRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getFreeData();
            }
        });
        mRv.setHasFixedSize(true);
        mRv.setItemAnimator(new DefaultItemAnimator());
        mRv.setAdapter(mWeekAdapter);
        mRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsRefreshing) {
                    return true;
                }
                return false;
            }
        });

        mWeekAdapter.setOnCollectLisener(new WeekAdapter.OnCollectLisener() {
            @Override
            public void collect(String name, int goldCoins) {
                // The week is marked collected in the database (value 1) before the coins are
                // credited and the animation plays.
                DbManager.getInstance(getContext()).undateWeekCollect(name, 1);
                addGoldCoins(goldCoins);
            }
        });
        // Lets the adapter ask this fragment for a counter time; onGetWeeklyCounterTime answers 0.
        mWeekAdapter.setGetWeeklyCounterListener(this);
    }

    /**
     * Makes sure the newest week in the database is shown at index 1. It returns early if the list
     * holds only "title", if there is no latest week, or if that week's file id is empty. If the
     * file ids differ, the latest week is flagged as header and inserted. Example: [title, A] with
     * latest B becomes [title, B, A]; with latest A the list is unchanged.
     */
    private void initDefaultWeek() {
        if (mWeekList == null || mWeekList.size() <= 1) {
            return;
        }
        WeeklyBean showLastWeekBean = (WeeklyBean) mWeekList.get(1);//当前展示的最新的那一期
        WeeklyBean mostRecentWeekBean = DbManager.getInstance(mContext).queryLatestWeek();//周数据库中应该展示的最新那一期
        if (mostRecentWeekBean == null) {
            return;
        }
        if (TextUtils.isEmpty(mostRecentWeekBean.getWeeklyFileId())) {
            return;
        }
        if (!mostRecentWeekBean.getWeeklyFileId().equals(showLastWeekBean.getWeeklyFileId())) {
            mostRecentWeekBean.setIsHeader(1);
            mWeekList.add(1, mostRecentWeekBean);
        }
    }

    /**
     * Removes the first entry from index 2 onward whose file id equals the file id at index 1, so
     * a week inserted as header is not listed twice. The loop breaks after one match. Example:
     * [title, B, A, B] becomes [title, B, A]. Entries with a null file id never match.
     */
    private void resortWeek() {
        if (mWeekList == null || mWeekList.size() <= 1) {
            return;
        }
        if (!(mWeekList.get(1) instanceof WeeklyBean)) {
            return;
        }
        WeeklyBean showLastWeekBean = (WeeklyBean) mWeekList.get(1);
        int removePos = -1;
        for (int i = 2; i < mWeekList.size(); i++) {
            if (((WeeklyBean) mWeekList.get(i)).getWeeklyFileId() != null
                    && (((WeeklyBean) mWeekList.get(i)).getWeeklyFileId()).equals(showLastWeekBean.getWeeklyFileId())) {
                removePos = i;
                break;
            }
        }
        if (removePos != -1) {
            mWeekList.remove(removePos);

        }
    }


    /**
     * Shared by getFreeData and querySingleData and read by the broadcast receiver; the
     * check-and-set in both methods runs under mSingleObject.
     */
    private boolean mSingleIsGeting = false;
    private final Object mSingleObject = new Object();
    /**
     * Guards only the re-entry check in notifyUpdate; every exit path of that method resets
     * isUpdateHeader to false.
     */
    private final Object updateHeader = new Object();
    private boolean isUpdateHeader = false;

    /**
     * Loads the next page of weeks, starting at the stored position (default 1) and ending five
     * past it. For each returned week it inserts a row into weekly_table, in its own transaction,
     * unless a week with that name is already stored. On the UI thread it then appends weeks not
     * yet in the list and moves the window forward. Example: startPos 1 with three weeks returned
     * stores startPos 4, and endPos goes from 6 to 9.
     */
    private void getFreeData() {
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                // Closes the load-more spinner at once when a request is already running, so it
                // does not keep spinning.
                smartRefreshLayout.finishLoadmore();
                return;
            }
            mSingleIsGeting = true;

            startPos = SpUtil.getInt("weekly_start_pos", 1);
            endPos = startPos + 5;
            WeeklyDataManager.getInstance().getWeekly(startPos, endPos, new WeeklyDataManager.WeeklyDataListener() {
                @Override
                public void weeklyData(final List<WeeklyBean> weeklyBeans) {
                    if (weeklyBeans == null) {
                        return;
                    }
                    mIsRefreshing = true;

                    for (int i = 0; i < weeklyBeans.size(); i++) {

                        // A week already stored under the same name is skipped, so repeated pages
                        // do not add duplicate rows.
                        if (!DbManager.getInstance(getContext()).isWeekName(weeklyBeans.get(i).getWeeklyName())) {
                            SQLiteDatabase sqLiteDatabase = DbManager.getInstance(getContext()).getHelper().getWritableDatabase();
                            sqLiteDatabase.beginTransaction();    //手动设置开始事务

                            // The column list and the nine bound values below must stay in the
                            // same order.
                            sqLiteDatabase.execSQL("insert into weekly_table(weekly_name,weekly_bgcolor,weekly_freelimit,weekly_fileid,weekly_bgurl,weekly_start,weekly_end,weekly_image_count,weekly_unitprice) "
                                    + "values(?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            weeklyBeans.get(i).getWeeklyName(),
                                            weeklyBeans.get(i).getBgcolor(),
                                            weeklyBeans.get(i).getFreelimit(),
                                            weeklyBeans.get(i).getWeeklyFileId(),
                                            weeklyBeans.get(i).getBgUrl(),
                                            weeklyBeans.get(i).getStartTime(),
                                            weeklyBeans.get(i).getEndTime(),
                                            weeklyBeans.get(i).getImageCount(),
                                            weeklyBeans.get(i).getUnitprice()
                                    });

                            sqLiteDatabase.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
                            sqLiteDatabase.endTransaction();        //处理完成
                        }

                    }
                    // If the fragment has been detached, the method stops before touching any
                    // views; the database rows are already written by this point.
                    if (getActivity() == null) return;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter's list only changes on the main thread.
                            for (int i = 0; i < weeklyBeans.size(); i++) {
                                // List.contains prevents a week that is already present from being
                                // appended twice.
                                if (!mWeekList.contains(weeklyBeans.get(i))) {
                                    mWeekList.add(weeklyBeans.get(i));
                                }
                            }

                            // An empty page leaves startPos unchanged and reports that there is no
                            // more data, so the next load-more asks for the same window again.
                            if (weeklyBeans.size() != 0) {
                                startPos = startPos + weeklyBeans.size();
                                SpUtil.putInt("weekly_start_pos", startPos);
                                endPos = endPos + weeklyBeans.size();
                                mWeekAdapter.notifyDataSetChanged();
                                smartRefreshLayout.finishLoadmore();
                                Toast.makeText(getApplicationContext(), "Load Finished!", Toast.LENGTH_SHORT).show();
                            } else {
                                smartRefreshLayout.finishLoadmore();
                                Toast.makeText(getApplicationContext(), "No more data!", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });

                    mIsRefreshing = false;
                    mSingleIsGeting = false;
                }

                @Override
                public void weeklyError() {
                    // On error, the flags are reset inside the UI runnable, and the toast is shown
                    // only when NetworkUtil.getAPNType reports 0.
                    if (getActivity() == null) return;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            smartRefreshLayout.finishLoadmore();
                            mSingleIsGeting = false;
                            mIsRefreshing = false;
                            if (NetworkUtil.getAPNType(getContext()) == 0) {
                                Toast.makeText(getApplicationContext(), "network anomaly!", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
                    return;
                }

                @Override
                public void weeklyNull() {
                    // Here the flags are cleared before the detach check, so a later load-more or
                    // row refresh can still start.
                    mSingleIsGeting = false;
                    mIsRefreshing = false;
                    if (getActivity() == null) return;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            smartRefreshLayout.finishLoadmore();
                        }
                    });
                }
            });
        }

    }

    /**
     * Finds the position of the row named name and redraws it if it is on screen. The search runs
     * on a new thread and the result comes back on the main thread. A week with a positive end
     * time is matched by getWeeklyName, and any other week by getName. Example: [title, X(end>0,
     * weeklyName "w1"), Y(end 0, name "img")] with name "img" gives pos 2. If no row matches, the
     * result is -1 and nothing is redrawn.
     */
    private void querySingleData(final String name) {
        L.i("WeekFragment 接受到广播 更新数据 " + name);
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
            mSingleIsGeting = true;
            mDispose.add(Flowable.just(1)
                    .map(new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(Integer integer) {
                            int pos = -1;
                            for (int i = 0, size = mWeekList.size(); i < size; i++) {
                                if (mWeekList.get(i) instanceof WeeklyBean) {
                                    if (((WeeklyBean) mWeekList.get(i)).getEndTime() > 0) {
                                        if (!TextUtils.isEmpty(((WeeklyBean) mWeekList.get(i)).getWeeklyName())) {
                                            if (((WeeklyBean) mWeekList.get(i)).getWeeklyName().equals(name)) {
                                                pos = i;
                                                break;
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(((WeeklyBean) mWeekList.get(i)).getName())) {
                                            if (((WeeklyBean) mWeekList.get(i)).getName().equals(name)) {
                                                pos = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (pos == -1) {
                                return -1;
                            }
                            return pos;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer pos) {
                            if (pos != -1) {
                                // 找到名字，定点刷新
                                int firstVisibleItem = ((LinearLayoutManager) mRv.getLayoutManager()).findFirstVisibleItemPosition();
                                int lastVisibleItem = ((LinearLayoutManager) mRv.getLayoutManager()).findLastVisibleItemPosition();
                                if (pos >= firstVisibleItem && pos <= lastVisibleItem)
                                    mWeekAdapter.notifyItemChanged(pos);
                            }
                            // The flag is cleared only after the result has been handled, which
                            // also lets the broadcast receiver accept new names again.
                            mSingleIsGeting = false;
                        }
                    }));
        }
    }

    /**
     * Replaces the header week at index 1 or inserts a new one there, clearing the old header
     * flag. It returns early if the list or adapter is missing, if headerBean is null, or if the
     * list is empty. If either week's describe is "week_none", the header is replaced or inserted
     * depending on which one. Otherwise a matching file id replaces index 1 and a different one
     * inserts before it. Example: [title, A(f1), B] with header C(f2) becomes [title, C, A, B].
     */
    public void notifyUpdate(WeeklyBean headerBean) {
        synchronized (updateHeader) {
            if (isUpdateHeader) {
                return;
            }
        }
        isUpdateHeader = true;
        if (mWeekList == null) {
            isUpdateHeader = false;
            return;
        }
        if (mWeekList.size() == 0) {
            isUpdateHeader = false;
            return;
        }
        if (mWeekAdapter == null || headerBean == null) {
            isUpdateHeader = false;
            return;
        }
        // 有网络但没有背景图时不更新
        if (!DailyUpdateManager.getInstance().isNoNet() && TextUtils.isEmpty(headerBean.getBgimg()) && TextUtils.isEmpty(headerBean.getBgUrl())) {
            isUpdateHeader = false;
            return;
        }
        // With only "title" present there is no old header to compare, so headerBean simply
        // becomes index 1.
        if (mWeekList.size() == 1) {
            headerBean.setIsHeader(1);
            mWeekList.add(1, headerBean);
            mWeekAdapter.notifyDataSetChanged();
            isUpdateHeader = false;

            return;
        }

        // Casts index 1 to WeeklyBean, relying on that slot always holding one once the list has
        // more than one entry.
        WeeklyBean oldWeek = (WeeklyBean) mWeekList.get(1);//头一期

        Logutils.e("oldWeek fileId=" + oldWeek.getWeeklyFileId() + "，headerBean fileId=" + headerBean.getWeeklyFileId());
        String oldWeekDescribe = oldWeek.getWeeklyDescribe();
        String headWeekDescribe = headerBean.getWeeklyDescribe();
        Logutils.e("oldWeekDescribe=" + oldWeekDescribe + "，headWeekDescribe=" + headWeekDescribe);

        if ("week_none".equals(oldWeekDescribe)) {
            oldWeek.setIsHeader(0);
            headerBean.setIsHeader(1);
            mWeekList.set(1, headerBean);
            mWeekAdapter.notifyDataSetChanged();
            isUpdateHeader = false;
            return;
        }
        if ("week_none".equals(headWeekDescribe)) {
            oldWeek.setIsHeader(0);
            headerBean.setIsHeader(1);
            mWeekList.add(1, headerBean);
            mWeekAdapter.notifyDataSetChanged();
            isUpdateHeader = false;
            return;
        }

        // An empty file id on headerBean leaves the list unchanged, but resortWeek still runs
        // below.
        if (!TextUtils.isEmpty(headerBean.getWeeklyFileId())) {
            if (headerBean.getWeeklyFileId().equals(oldWeek.getWeeklyFileId())) {

                oldWeek.setIsHeader(0);
                headerBean.setIsHeader(1);
                mWeekList.set(1, headerBean);
                mWeekAdapter.notifyDataSetChanged();
            } else {

                oldWeek.setIsHeader(0);
                headerBean.setIsHeader(1);
                mWeekList.add(1, headerBean);
                mWeekAdapter.notifyDataSetChanged();
            }
        }
        // 去除重复
        resortWeek();
        isUpdateHeader = false;
    }


    /**
     * Accepts only the NOTIFY_CHILD_UPDATE_DATA action with a non-empty key_image_name extra. It
     * starts a refresh only if at least 150 ms have passed since the last accepted broadcast and
     * no fetch is running; mLastTime is updated only when a refresh actually starts.
     */
    class DataChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(action)) {
                String name = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150) {
                    if (!mSingleIsGeting) {
                        mLastTime = System.currentTimeMillis();
                        querySingleData(name);
                    }
                }
            }
        }
    }

    /**
     * The animation is started before CoinManager credits the coins.
     */
    public void addGoldCoins(int goldCoins) {
        goldCoinsPurchasedDialog(goldCoins);
        CoinManager.addCoins(goldCoins);
    }

    /**
     * Time in milliseconds of the last broadcast that started a refresh; starting at 0 lets the
     * first broadcast through.
     */
    private long mLastTime = 0;

    /**
     * Shows the rl_gold overlay with the amount, for example "+20" for 20 coins. The listener is
     * set before the animation starts, so its start callback plays the coin sound and its stop
     * callback hides the overlay again.
     */
    private void goldCoinsPurchasedDialog(int goldCoins) {
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + goldCoins);
        AnimUtil.getInstance().setOnStopAnimListener(new AnimUtil.OnStopAnimListener() {
            @Override
            public void startAnim() {
                coinsSoundPool();
            }

            @Override
            public void stopAnim() {
                mRlGold.setVisibility(View.GONE);
            }
        });
        AnimUtil.getInstance().startGoldAnim(mRlGold);
    }

    private SoundPool mSoundPool;

    /**
     * Each call releases the previous pool and builds a new one, so only one pool is held at a
     * time. Because load is asynchronous, the sound plays from onLoadComplete at volume 0.3 on
     * both channels, with no loop and normal speed.
     */
    private void coinsSoundPool() {
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool = soundPool;
        final int soundId = soundPool.load(App.getContext(), R.raw.coin, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundId, 0.3f, 0.3f, 1, 0, 1);
            }
        });
    }

    /**
     * Always returns 0 to the adapter.
     */
    @Override
    public long onGetWeeklyCounterTime() {
        return 0;
    }

}
