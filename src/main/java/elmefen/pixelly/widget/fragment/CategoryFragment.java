/*
 * Builds the library list: a RecyclerView over mData, which holds a "title" marker, an optional
 * weekly banner item and one CategoryBean row per cached category name. Rows are loaded from the
 * database on a new thread and swapped into mData on the main thread. Local broadcasts trigger a
 * full reload, a single-image refresh that patches matching entries and the cached gray thumbnail,
 * a weekly and daily timer reset, or a rating result. While resumed, a 1.2 second handler loop
 * polls preference flags for daily new images and weekly updates. Busy flags make overlapping
 * reload or single-update requests return at once rather than queue.
 */
package elmefen.pixelly.widget.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.base.adapter.CategoryAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.database.DbManager_ChildThread;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.BannerBean;
import elmefen.pixelly.core.model.CategoryBean;
import elmefen.pixelly.core.model.CategoryBeanPosition;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyCheckResultListener;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.DailyTimeUtil;
import elmefen.pixelly.util.GetWeeklyCounterListener;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.WeeklyDataManager;
import elmefen.pixelly.util.WeeklyTimeUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.MoreActivity;
import elmefen.pixelly.widget.receiver.NetChangeReceiver;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryFragment extends IBaseFragment implements CategoryAdapter.AccessRecyclerview, CategoryAdapter.OnClickMoreListener, GetWeeklyCounterListener {
    /**
     * Static, so one handler serves every instance; removeCallbacksAndMessages(null) in
     * onPauseLazy and onDestroy drops all of its queued runnables, including the doUpdate loop and
     * the delayed weekly refresh.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();


    /**
     * Adapter's backing list: index 0 is the "title" string, index 1 is mBannerBean when a weekly
     * list was found, then category rows; worker code and the reload subscriber lock on this list
     * while changing it.
     */
    private List<Object> mData;
    private DataChangeBroadcast mReceiver;
    private NetChangeReceiver netChangeReceiver;
    private Activity mContext;
    private RecyclerView mRv;
    private CategoryAdapter mAdapter;
    /**
     * One instance is reused across reloads, so notifyUpdate can recognise the banner slot by
     * identity at index 1.
     */
    private BannerBean mBannerBean;

    public CompositeDisposable mDispose = new CompositeDisposable();//管理订阅者

    /**
     * Each lock pairs with one busy flag: mObject with isGeting, mLoadDataObject with isGeting1
     * and mSingleObject with mSingleIsGeting; the lock is held only while the flag is read.
     */
    private final Object mObject = new Object();
    private final Object mLoadDataObject = new Object();
    private final Object mSingleObject = new Object();
    private boolean isGeting = false;
    private boolean isGeting1 = false;
    private boolean mSingleIsGeting = false;
    /**
     * Times of the last accepted single-image and collection broadcasts, used by onReceive for a
     * 150 ms throttle.
     */
    private long mLastTime = 0;
    private long mLastTimex = 0;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the list, and initView must run before
        // initData, which configures mRv.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_library);
        initView();
        initData();
    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.rv_list);
    }


    /**
     * Registers a local receiver for five actions and a context receiver for connectivity changes,
     * builds the adapter over the still empty mData, starts the daily countdown and runs the first
     * reload with isFree true.
     */
    private void initData() {
        mContext = getActivity();
        mReceiver = new DataChangeBroadcast();
        IntentFilter intentFilter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        intentFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA");
        intentFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.TIME_TICKER");
        intentFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.USER_DATA_UPDATE_UI");
        // This action is built from the package name at runtime, so onReceive compares against the
        // same expression.
        intentFilter.addAction(getActivity().getPackageName() + ".USER_RATE_MESSAGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);

        //网络更新监听
        netChangeReceiver = new NetChangeReceiver();
        //设置接收广播的类型
        IntentFilter filter = new IntentFilter();
        // Connectivity changes are a system broadcast, so this receiver is registered on the
        // activity context rather than LocalBroadcastManager and is unregistered separately in
        // onDestroy.
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        //调用Context的注册广播接收者方法
        mContext.registerReceiver(netChangeReceiver, filter);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setRecycleChildrenOnDetach(true);//adapter.onDetachedFromWindow rvitem回收，防止leak
        mRv.setLayoutManager(linearLayoutManager);
        mRv.setFocusableInTouchMode(false);
        mRv.requestFocus();//焦点回归


        mData = new ArrayList<>();
        // Must exist before getData runs, because its background step writes the weekly list
        // straight into this bean.
        mBannerBean = new BannerBean();  //先new一个需要的底图bean
        mAdapter = new CategoryAdapter(getActivity(), mRv, mData);
        mAdapter.setGetWeeklyCounterListener(this);
        mAdapter.setListener(this);
        mAdapter.setRecyclerViewGetter(this);
        mRv.setAdapter(mAdapter);

        // A remaining time of -999 makes startTimer cancel and start nothing.
        startTimer(DailyUpdateManager.getInstance().getRemainingTime());

        getData(true);
    }

    @Override
    public void onResumeLazy() {
        // Each resume restarts the polling loop that onPauseLazy removes; an empty category cache
        // first reloads categories and then rebuilds the list with isFree false.
        super.onResumeLazy();
        doUpdate();
        if (Cache.getInstance().categoryList.size() == 0) { //分类缓存为空时重新获取
            updateCacheData(true);
        }
    }

    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
        Logutils.e("onPauseLazy");
        // doUpdate only continues by reposting itself, so clearing the handler's queue here ends
        // the polling chain until the next resume.
        MHANDLER.removeCallbacksAndMessages(null);
        System.gc();
        System.gc();

    }

    @Override
    public void onDestroy() {
        // Teardown order: handler queue, both receivers, list contents, views, both timers, then
        // the adapter's auto scroll. An exception in one step skips the rest of the try block and
        // is ignored.
        super.onDestroy();
        MHANDLER.removeCallbacksAndMessages(null);
        // netChangeReceiver was registered on mContext in initData, so it is unregistered from the
        // same context.
        if (getActivity() != null && mContext != null) {
            mContext.unregisterReceiver(netChangeReceiver);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        try {

            if (mData != null) {
                synchronized (mData) {
                    mData.clear();
                }
            }
            if (mRv != null) {
                mRv.removeAllViews();
                mRv.clearOnScrollListeners();
            }
            cancelTimer();
            cancelWeekTimer();
            if (mAdapter != null) {
                mAdapter.cancelAutoScroll();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public RecyclerView getRecyclerview() {
        return mRv;
    }

    @Override
    public void clickMore(String categoryName) {
        Intent intent = new Intent(getActivity(), MoreActivity.class);
        intent.putExtra("key_select_category_name", categoryName);
        startActivity(intent);
    }


    @Override
    public long onGetWeeklyCounterTime() {
        return getWeeklyCounterTime();
    }


    /**
     * Flowable.just(1) only triggers map on a new thread, which queries the "ALL" rows, stores
     * their names in Cache.libraryList, loads the weekly list and builds one CategoryBean per
     * cached category with its limited image list. The subscriber runs on the main thread,
     * replaces mData and notifies the adapter. Example: categoryList ["NEW","Animal"] with a
     * non-null weekly list gives ["title", mBannerBean, NEW row, Animal row]; with a null weekly
     * list the banner is left out, so index 1 is the NEW row.
     */
    private void getData(final boolean isFree) {
        synchronized (mObject) {
            if (isGeting) return;
        }

        isGeting = true;
        mDispose.add(Flowable.just(1).map(new Function<Integer, List<Object>>() {

            @Override
            public List<Object> apply(Integer integer) {
                // This local list shadows the field; the field itself is only replaced later,
                // inside the main-thread subscriber.
                final List<Object> mData = new ArrayList<>();
                List<AllBean> allBeanList;
                List<CategoryBean> list = null;


                allBeanList = DbManager_ChildThread.getInstance(getContext()).getDataListByCategory("ALL", true);

                if (allBeanList == null) {
                    allBeanList = new ArrayList<>();
                }
                List<String> allCategory = new ArrayList<>();
                for (AllBean all : allBeanList) {
                    allCategory.add(all.getName());
                }
                Cache.getInstance().libraryList = allCategory;


                List<WeeklyBean> mBannerList = DbManager_ChildThread.getInstance(getContext()).getWeeklyaList(true);
                list = new ArrayList<>();
                for (String category : Cache.getInstance().categoryList) {
                    CategoryBean bean = new CategoryBean();
                    bean.setCategoryName(category);
                    bean.setAllBeanList(DbManager_ChildThread.getInstance(mContext).getDataListByLimitCategory(category));
                    bean.setForMore("More");
                    list.add(bean);
                }
                // The banner joins only when the weekly query returns a list, so index 1 is not
                // always the banner; notifyUpdate checks for this.
                if (mBannerList != null) {
                    mBannerBean.setBannerList(mBannerList);
                    mData.add(mBannerBean);
                }
                mData.addAll(list);
                return mData;

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Object>>() {

            @Override
            public void accept(List<Object> mData) {

                // The worker-thread queries are finished by now, so the cursor is closed here on
                // the main thread.
                DbManager_ChildThread.getInstance(mContext).closeCursor();

                synchronized (CategoryFragment.this.mData) {
                    CategoryFragment.this.mData.clear();

                    // The string placeholder at index 0 keeps the banner at index 1, which is the
                    // position startWeekTimer refreshes.
                    CategoryFragment.this.mData.add("title");
                    CategoryFragment.this.mData.addAll(mData);
                }

                mAdapter.notifyDataSetChanged();
                isGeting = false;
                // A null mContext makes the activity call throw NullPointerException, which is
                // caught and printed so the reload still completes.
                try {
                    // isFree true asks the activity for free data; false asks it to refresh the
                    // weekly part of the library.
                    if (isFree) {
                        ((MainActivityX) mContext).getFreeData();
                    } else {
                        ((MainActivityX) mContext).updateLibraryFragmentWeek();
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }


            }

        }));
    }

    private void updateCacheData(final boolean islast) {
        // Runs DbManager.getCategoryList on the calling thread, which from onResumeLazy is the
        // main thread, ignores its return value, then starts a background reload when islast is
        // true.
        synchronized (mLoadDataObject) {
            if (isGeting1) return;
        }
        isGeting1 = true;

        DbManager.getInstance(getContext()).getCategoryList();
        if (islast) getData(false);
        isGeting1 = false;

    }


    private void doUpdate() {

        // Each run schedules the next run before it does the checks, so the loop ticks every 1200
        // ms until the handler's queue is cleared.
        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                doUpdate();
                //检测每日更新数据
                dailyNewJudge();
                //检测每周更新数据
                dailyWeekJudge();
            }
        }, 1200);



    }

    //更新新手期的新数据
    private void dailyNewJudge() {
        // A nonzero "alarm_has_new_data" flag means a daily update is due; it is reset to 0 after
        // handling, so each raised flag is handled once.
        if (SpUtil.getInt("alarm_has_new_data", 0) == 0) return;
        updateNewData();
        // After new images are released the daily countdown is restarted from the manager's fresh
        // remaining time.
        updateTimerCounter(true); //更新完成之后重新计时

        SpUtil.putInt("alarm_has_new_data", 0);
    }

    //更新周数据
    private void dailyWeekJudge() {
        // A nonzero "alarm_has_new_weekdata" flag resets the weekly timer; whether the check
        // succeeds or fails on the network, the activity is asked for free data if it is still
        // alive.
        if (SpUtil.getInt("alarm_has_new_weekdata", 0) == 0) return;
        //重置倒台计时器
        WeeklyDataManager.getInstance().resetTimer(getActivity(), new DailyCheckResultListener() {
            @Override
            public void onNetError() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivityX) mContext).getFreeData();
                }
            }

            @Override
            public void onCheckSuccess() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ((MainActivityX) mContext).getFreeData();
                }
            }
        });
        SpUtil.putInt("alarm_has_new_weekdata", 0);
    }


    /**
     * Releases the next batch of images to the "NEW" category, starting at the stored position.
     * Once the position passes the total, it clears the new set, drops "NEW" and sets
     * "could_update_newdata_xxx", after which every later call returns at once.
     */
    private void updateNewData() {
        Logutils.e("===========到点了，更新数据");

        //只更新一次新手期内容
        if (SpUtil.getInt("could_update_newdata_xxx", 0) == 1) return;


        // 223 is the start used when no position has been stored yet.
        int position = SpUtil.getInt("current_position", 223); //读取图片起始位置
        //图库数据量总数
        int total = DbManager.getInstance(getContext()).getDataTotalSize();


        Logutils.e("更新数据 起点位置=" + position);

        // Example: with total 230 and stored position 231 this branch runs once, calls
        // updateNewdata(-1, 0) and sets the one-time flag.
        if (position > total) {//超出总数，则不更新，只更新一次，则不用每次更新

            DbManager.getInstance(getContext()).updateNewdata(-1, 0);
            if (Cache.getInstance().categoryList != null && Cache.getInstance().categoryList.contains("NEW")) //更新最新数据
                Cache.getInstance().categoryList.remove("NEW");

            getData(true);
            SpUtil.putInt("could_update_newdata_xxx", 1);
        } else {
            Logutils.e("开始更新new数据");
            int count = 6;
            // A batch is 6 images unless fewer remain. Example: total 230 and position 227 give
            // 227 + 5 = 232 > 230, so count = 230 - 227 + 1 = 4 and the next start becomes 231;
            // position 223 of 1000 gives 6 and next start 229.
            if (position + 5 > total) {
                count = total - position + 1;
                DbManager.getInstance(getContext()).updateNewdata(position, count);
            } else {
                DbManager.getInstance(getContext()).updateNewdata(position, 6);
            }

            //写入sp的起始位置数据
            SpUtil.putInt("current_position", position + count);

            // "NEW" goes in at index 0, so it becomes the first category row after the title and
            // banner.
            if (Cache.getInstance().categoryList != null && !Cache.getInstance().categoryList.contains("NEW")) //放入最新数据
                Cache.getInstance().categoryList.add(0, "NEW");
            getData(true);
        }
        Logutils.e("===========数据更新完毕");


    }

    //启动每日倒计时
    private void updateTimerCounter(final boolean recordRemainT) {
        Logutils.e("updateTimerCounter");
        DailyUpdateManager.getInstance().resetTimer(mContext, new DailyCheckResultListener() {
            @Override
            public void onNetError() { //无网络时，开启无缝对接
                DailyUpdateManager.getInstance().waitingForNet();
                MHANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        startTimer(DailyUpdateManager.getInstance().getRemainingTime());
                    }
                });


            }

            @Override
            public void onCheckSuccess() {
                MHANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        startTimer(DailyUpdateManager.getInstance().getRemainingTime());
                    }
                });
            }
        });
    }

    /**
     * Current daily countdown; startTimer replaces it and cancelTimer clears it.
     */
    private DailyTimeUtil dailyTimeUtil; //每日倒计时

    private void startTimer(long time) {
        // Cancelling first means the -999 value also stops any countdown that is already running.
        cancelTimer();
        if (time == -999L) {
            return;
        }

        // Counts down the given time with 1000 as the interval argument.
        dailyTimeUtil = new DailyTimeUtil(time, 1000);
        dailyTimeUtil.start();
    }

    private void cancelTimer() {
        if (dailyTimeUtil != null) {
            dailyTimeUtil.cancel();
            dailyTimeUtil = null;
        }
    }


    ////////////////////----weeklyBanner start----////////////////////////////////////////////////////

    private WeeklyTimeUtil weeklyTimeUtil;

    /**
     * Replaces any weekly countdown with one started from the given time. One second later it
     * refreshes the banner row at index 1 once, and only if the countdown is still positive.
     */
    public void startWeekTimer(long strWeeklyStartTime) {
        cancelWeekTimer();
        // With no network no weekly timer exists, so getWeeklyCounterTime reports -1.
        if (DailyUpdateManager.getInstance().isNoNet()) return;
        weeklyTimeUtil = new WeeklyTimeUtil(strWeeklyStartTime, 1000);

        weeklyTimeUtil.start();

        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || mContext == null) return;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // weeklyTimeUtil is checked again because it may have been cancelled
                        // during the one-second delay.
                        if (weeklyTimeUtil != null && weeklyTimeUtil.getTime() > 0) {
                            mAdapter.notifyItemChanged(1);
                        }
                    }
                });
            }
        }, 1000);
    }

    private void cancelWeekTimer() {
        if (weeklyTimeUtil != null) {
            weeklyTimeUtil.cancel();
            weeklyTimeUtil = null;
        }
    }

    public long getWeeklyCounterTime() {
        // -1 lets callers tell "no timer" apart from a countdown that has reached 0.
        return weeklyTimeUtil == null ? -1 : weeklyTimeUtil.getTime();
    }


    /**
     * Puts a new weekly bean into the banner. When the network is up, a bean with neither a
     * background image nor a URL is ignored.
     */
    public void notifyUpdate(WeeklyBean bean) {
        if (mData == null || mData.size() == 0) return;
        if (mAdapter == null) return;
        if (bean == null) return;
        if (!DailyUpdateManager.getInstance().isNoNet()) {
            if (TextUtils.isEmpty(bean.getBgimg()) && TextUtils.isEmpty(bean.getBgUrl())) return;
        }


        int dataTotal = mData.size();
        // The banner is looked up by identity at index 1. Example: mData ["title"] (size 1) skips
        // this branch and only notifies the adapter.
        if (dataTotal != 1 && mData.get(1) == mBannerBean) {
            // An empty banner list is refilled from the database in the background; otherwise the
            // bean replaces the first banner entry.
            if (mBannerBean.getBannerList() == null || mBannerBean.getBannerList().isEmpty()) {
                updateBanner(bean);
            } else {
                mBannerBean.getBannerList().set(0, bean);
                // Stores the same bean object back in slot 1.
                mData.set(1, mBannerBean);
                mAdapter.notifyDataSetChanged();
            }

        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * On a new thread it reloads one image by name and sets its collection flag, where "1" in
     * Cache.collectionList means collected. It then replaces every matching entry in every
     * category row and records each (row, index) pair, since one image can appear in several
     * categories. The main thread then refreshes just those positions and clears the busy flag.
     */
    private void updateSingleItem(final String imageName) {
        synchronized (mSingleObject) {
            if (mSingleIsGeting) return;
        }
        mSingleIsGeting = true;
        mDispose.add(Flowable.just(1).map(new Function<Integer, List<CategoryBeanPosition>>() {

            @Override
            public List<CategoryBeanPosition> apply(Integer integer) {
                MenuUtil.getNativeDotDatas();
                AllBean bean = DbManager.getInstance(mContext).getImageBeanByName(imageName);

                List<CategoryBeanPosition> positions = new ArrayList<>();

                // An unknown name yields an empty list, so the subscriber skips the adapter and
                // only clears the busy flag.
                if (bean == null) return positions;

                int isCollection = 0;
                String isCollStr = Cache.getInstance().collectionList.get(bean.getName());

                isCollection = "1".equals(isCollStr) ? 1 : 0;
                bean.setIsCollection(isCollection);

                // Locked because the reload subscriber clears and refills mData under the same
                // lock on the main thread.
                synchronized (mData) {
                    int dataTotal = mData.size();
                    if (dataTotal == 0) return positions;
                    for (int i = 0; i < dataTotal; i++) {
                        Object objData = mData.get(i);
                        if (objData != null && objData instanceof CategoryBean) {
                            List<AllBean> beans = ((CategoryBean) objData).getAllBeanList();
                            for (int j = 0; j < beans.size(); j++) {
                                if (!TextUtils.isEmpty(beans.get(j).getName()) && beans.get(j).getName().equals(bean.getName())) {
                                    CategoryBeanPosition cbp = new CategoryBeanPosition();
                                    cbp.setParentPos(i);
                                    cbp.setSelfPos(j);
                                    positions.add(cbp);
                                    beans.set(j, bean);
                                }
                            }
                        }
                    }


                    updateAdapterCache(imageName, positions);
                }

                return positions;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<CategoryBeanPosition>>() {

            @Override
            public void accept(List<CategoryBeanPosition> positionList) {

                if (positionList.size() != 0) {
                    mAdapter.notifyItemUpdate(positionList, mRv);
                }

                mSingleIsGeting = false;
            }

        }));

    }

    /**
     * Only acts when a live gray thumbnail is cached under "image_graya_" plus the name. It loads
     * the picture, passing true when MenuUtil says no SD copy exists, grays it, and repaints the
     * cached bitmap in place, so the bitmap held under that key shows the new dots without being
     * put back.
     */
    private void updateAdapterCache(String imageName, List<CategoryBeanPosition> positionList) {
        if (TextUtils.isEmpty(imageName) || positionList.size() == 0) return;
        Bitmap bitmapTemp = ImageCache.getInstance().get("image_graya_" + imageName);
        if (bitmapTemp == null || bitmapTemp.isRecycled()) return;
        Bitmap b = ImageJiami.loadPictureBitmap(imageName, !MenuUtil.isSdImageExist(imageName));

        Bitmap bitmap = BitmapUtil.gray(b, true);

        BitmapUtil.recycleBitmap(b);

        if (mData == null || mData.size() == 0) {
            BitmapUtil.recycleBitmap(bitmap);
            return;
        }
        try {
            // Only the first position is read, because every match now holds the same bean and so
            // the same dot data.
            CategoryBean cb = (CategoryBean) mData.get(positionList.get(0).getParentPos());
            List<AllBean> abList = cb.getAllBeanList();
            AllBean ab = abList.get(positionList.get(0).getSelfPos());
            HashMap<String, Long> darMap = ab.getDotData();
            // Each pixel takes its stored dot color when the map has a nonzero value for its key.
            // A missing key or a 0 falls back to the gray picture's pixel. The (int) cast keeps
            // the low 32 bits as an ARGB colour.
            for (int x = 0; x < bitmapTemp.getWidth(); x++) {
                for (int y = 0; y < bitmapTemp.getHeight(); y++) {

                    if (darMap.get(StringUtil.stringToXY(x, y)) != null) {
                        long color = darMap.get(StringUtil.stringToXY(x, y));
                        if (color != 0) {
                            bitmapTemp.setPixel(x, y, (int) color);
                        } else {
                            int bc = bitmap.getPixel(x, y);
                            bitmapTemp.setPixel(x, y, bc);
                        }

                    } else {
                        bitmapTemp.setPixel(x, y, bitmap.getPixel(x, y));
                    }
                }
            }
        } catch (Exception e) {
            // A failure, such as the gray bitmap being smaller than the cached one, is printed,
            // and the gray bitmap is still recycled below.
            e.printStackTrace();
        }
        BitmapUtil.recycleBitmap(bitmap);

    }

    /**
     * Reloads the weekly list on a new thread, puts it into mBannerBean with the given bean in
     * slot 0, then on the main thread stores the banner at index 1 and notifies. A null or empty
     * list leaves the bean's list unchanged, but index 1 is still overwritten.
     */
    private void updateBanner(final WeeklyBean bean) {

        mDispose.add(Flowable.just(1).map(new Function<Integer, List<WeeklyBean>>() {

            @Override
            public List<WeeklyBean> apply(Integer integer) {
                List<WeeklyBean> mBannerList = DbManager.getInstance(getContext()).getWeeklyaList(true);
                if (mBannerList != null && !mBannerList.isEmpty()) {
                    mBannerBean.setBannerList(mBannerList);
                    mBannerBean.getBannerList().set(0, bean);
                }

                return mBannerList != null ? mBannerList : new ArrayList<WeeklyBean>();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<WeeklyBean>>() {

            @Override
            public void accept(List<WeeklyBean> mData) {
                CategoryFragment.this.mData.set(1, mBannerBean);
                mAdapter.notifyDataSetChanged();
            }

        }));
    }


////////////////////----weeklyBanner end----

    /**
     * db数据改变广播
     */
    class DataChangeBroadcast extends BroadcastReceiver {
        /**
         * Private constructor; the only instance is created in initData.
         */
        private DataChangeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.sandbox.coloring.numbercoloring.game.com.free.USER_DATA_UPDATE_UI".equals(intent.getAction())) {
                L.i(" 更新图库 ");
                getData(true);

            } else if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(intent.getAction())) {
                String imageNameKey = intent.getStringExtra("key_image_name");
                L.i(" 更新单条数据 imageName：" + imageNameKey);
                if (TextUtils.isEmpty(imageNameKey)) return;

                // Broadcasts within 150 ms of the last accepted one, or that arrive while a reload
                // or single update is running, are dropped, not retried. Example: one accepted at
                // t=1000 makes one at t=1100 drop, while t=1200 can pass.
                if ((Math.abs(System.currentTimeMillis() - mLastTime)) > 150 && !isGeting && !mSingleIsGeting) {
                    mLastTime = System.currentTimeMillis();
                    updateSingleItem(imageNameKey);//更新holder
                }


            } else if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA".equals(intent.getAction())) {
                String imageNameKey = intent.getStringExtra("key_image_name");
                L.i(" 更新收藏 ");
                if (TextUtils.isEmpty(imageNameKey)) return;

                // Collection updates keep their own timestamp, so they are throttled apart from
                // image updates, but mSingleIsGeting still lets only one single update run at a
                // time.
                if ((Math.abs(System.currentTimeMillis() - mLastTimex)) > 150 && !isGeting && !mSingleIsGeting) {
                    mLastTimex = System.currentTimeMillis();
                    updateSingleItem(imageNameKey);//更新holder
                }


            } else if ("com.sandbox.coloring.numbercoloring.game.com.free.TIME_TICKER".equals(intent.getAction())) {

                L.i("NOTIFY_UPDATE_TIME_TICKER");
                Logutils.e("NOTIFY_UPDATE_TIME_TICKER");
                // A tick resets the weekly timer, asking the activity for free data on either
                // outcome, and then restarts the daily countdown.
                WeeklyDataManager.getInstance().resetTimer(mContext, new DailyCheckResultListener() {
                    @Override
                    public void onNetError() {
                        if (mContext != null && !mContext.isFinishing()) {
                            ((MainActivityX) mContext).getFreeData();
                        }
                    }

                    @Override
                    public void onCheckSuccess() {
                        if (mContext != null && !mContext.isFinishing()) {
                            ((MainActivityX) mContext).getFreeData();
                        }

                    }
                });
                updateTimerCounter(false);
            } else if ((getActivity().getPackageName() + ".USER_RATE_MESSAGE").equals(intent.getAction())) {
                // Success with "rate_excitation" set unlocks the adapter's pending dialog and
                // clears the flag, but only if that dialog exists. Failure with the flag set shows
                // a toast and clears it.
                String stringExtra = intent.getStringExtra("key_rate_result");
                if (stringExtra.equals("RATE_RESULT_SUCCESS") && SpUtil.getBoolean("rate_excitation", false)) {
                    if (mAdapter.evDialog != null) {
                        mAdapter.evDialog.onLock();
                        mAdapter.evDialog = null;
                        SpUtil.putBoolean("rate_excitation", false);
                    }
                } else if (stringExtra.equals("RATE_RESULT_FAILURE") && SpUtil.getBoolean("rate_excitation", false)) {
                    ToastUtil.showShort(mContext, "Comment failed!");
                    SpUtil.putBoolean("rate_excitation", false);
                }


            }


        }
    }


    /**
     * Empty handler subclass with a private constructor; MHANDLER is its only instance.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }


}
