/*
 * Shows one category's pictures in a two-column grid, loads them from the database on a background
 * thread, and keeps the grid current through local broadcasts. The host calls
 * setCategoryAndListener first; onCreateViewLazy then finds the views, registers the receiver,
 * builds the grid and adapter, and starts the first full load through getData. Broadcasts either
 * reload the whole list or fetch one picture by name, and replaceItem swaps that picture into
 * mData in place. Busy flags stop overlapping loads. Every subscription goes into mDispose, and
 * onDestroy clears it along with the receiver and the list.
 */
package elmefen.pixelly.widget.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.adapter.AllAdapter;
import elmefen.pixelly.base.listener.HidingScrollListener;
import elmefen.pixelly.base.listener.OnRecyclerMoveListener;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.widget.receiver.ReceiverManager;

import com.synotix.ui.bean.RmdAd;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends IBaseFragment {
    /**
     * Collects the subscriptions from getData and querySingleData, so clearing it in onDestroy
     * stops results from reaching views that are being torn down.
     */
    public CompositeDisposable mDispose = new CompositeDisposable();
    /**
     * Being static, one handler is shared by every instance of this fragment, and clearing it in
     * onPauseLazy or onDestroy drops pending callbacks for all of them.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();
    private RecyclerView mRv;
    /**
     * The adapter gets this same list instance at creation, so every change here must be followed
     * by a notify call. After a load it holds "BLANK", then mRmdAd if one is set, then the AllBean
     * rows.
     */
    private List<Object> mData;
    private DataChangeBroadcast mReceiver;
    private Activity mContext;
    private AllAdapter mAdapter;
    private String mCategory;
    private HidingScrollListener mHideScrollListener;
    private OnRecyclerMoveListener mListener;

    /**
     * The three locks only guard the reads of isGeting, isGeting1 and mSingleIsGeting; each flag
     * is set outside its lock.
     */
    private final Object mObject = new Object();
    private final Object mLoadDataObject = new Object();
    private final Object mSingleObject = new Object();
    /**
     * Each busy flag is set before a load starts and cleared in both its success and its error
     * consumer, so a failed load does not block later ones.
     */
    private boolean isGeting = false;
    private boolean isGeting1 = false;
    private boolean mSingleIsGeting = false;
    /**
     * Timestamps of the last accepted single-item broadcast, one per action, so a burst of one
     * action does not throttle the other.
     */
    private long mLastTime = 0;
    private long mLastTimex = 0;

    /**
     * Must run before the first getData, because that load queries by mCategory. The listener may
     * be null, since every forwarding callback checks it; a null rmdAd just leaves out the extra
     * cell after the header.
     */
    public void setCategoryAndListener(String category, OnRecyclerMoveListener listener, RmdAd rmdAd) {
        mCategory = category;
        mListener = listener;
        mRmdAd = rmdAd;
    }

    /**
     * Returns without doing anything before onCreateViewLazy has built the adapter, or while no
     * rows are loaded.
     */
    public void notifyUpdate() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The order matters: initView needs the inflated layout, and initData uses mRv and
        // mLlNone, which initView looks up.
        setContentView(R.layout.fragment_all);
        initView();
        initData();
    }

    private LinearLayout mLlNone;

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.rv_list);
        mLlNone = (LinearLayout) findViewById(R.id.ll_none);
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Asks for a garbage collection each time scrolling comes to rest.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                System.gc();
                System.gc();
                System.gc();
                System.gc();
                Logutils.e("回收内存");
            }
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    private void initData() {
        mContext = getActivity();
        mReceiver = new DataChangeBroadcast();
        IntentFilter mFilter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        mFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA");
        mFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.TIME_TICKER");
        mFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.USER_DATA_UPDATE_UI");
        mFilter.addAction(getActivity().getPackageName() + ".USER_RATE_MESSAGE");
        // Registered through the same LocalBroadcastManager that onDestroy unregisters from, so
        // only broadcasts sent inside the app reach this receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, mFilter);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The lookup can run before mAdapter is assigned further down in this method; it
                // falls back to one column in that case.
                if (mAdapter == null) {
                    return 1;
                }
                // item types 1 and 2 take one column, everything else spans the full row
                return mAdapter.getItemViewType(position) == 1 ||
                        mAdapter.getItemViewType(position) == 2 ? 1 : layoutManager.getSpanCount();
            }
        });
        mRv.setLayoutManager(layoutManager);
        mData = new ArrayList<>();
        mAdapter = new AllAdapter(getActivity(), mRv, mData);
        // The px_49 dimension is passed as the scroll threshold; the three callbacks only pass
        // events on to mListener.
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
        mRv.addOnScrollListener(mScrollListener);
        mRv.setAdapter(mAdapter);
        getData();
    }

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        // When Cache has no categories, reloads the category list and then the grid. loadData and
        // getData both return at once if a load is already running.
        if (Cache.getInstance().categoryList.size() == 0) {
            loadData(true, true);
        }
    }

    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
        // Clears every callback and message queued on the shared handler.
        MHANDLER.removeCallbacksAndMessages(null);
        System.gc();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MHANDLER.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        if (mAdapter != null) {
            mAdapter.recycleBitmap();
        }
        // Any exception from clearing the list or the views is caught and ignored, so the teardown
        // still reaches mDispose.clear().
        try {
            if (mData != null) {
                mData.clear();
            }
            if (mRv != null) {
                mRv.removeAllViews();
                mRv.clearOnScrollListeners();
            }
        } catch (Exception e) {
        }
        mDispose.clear();
    }

    /**
     * Runs the category query on a new thread and applies the result on the main thread. A call
     * made while a load is still running is dropped, not queued.
     */
    private void getData() {
        synchronized (mObject) {
            if (isGeting) {
                return;
            }
        }
        isGeting = true;
        // The emitted 1 is ignored; it only gives map a value to run on the background scheduler.
        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, List<Object>>() {
                    @Override
                    public List<Object> apply(Integer integer) {
                        List<Object> imageList = new ArrayList<>();
                        List<AllBean> temp = DbManager.getInstance(getContext()).getDataListByCategory(mCategory, false);
                        imageList.addAll(temp);
                        return imageList;
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> list) {
                        // Clearing and refilling keeps the list instance the adapter holds, so
                        // notifyDataSetChanged sees the new rows.
                        mData.clear();
                        mData.addAll(list);
                        if (mData.size() > 0) {
                            mLlNone.setVisibility(View.GONE);
                        } else {
                            mLlNone.setVisibility(View.VISIBLE);
                        }
                        // The "BLANK" header goes in at position 0 only when there are results, so
                        // every AllBean sits one position (two with an ad) after its index in the
                        // query result.
                        if (list.size() != 0) {
                            mData.add(0, "BLANK");
                            // The page's cross-promotion entry from MoreActivity takes the first cell.
                            if (mRmdAd != null) {
                                mData.add(1, mRmdAd);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        isGeting = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure mData keeps its old contents; only the flag is reset so the
                        // next broadcast can reload.
                        isGeting = false;
                    }
                }));
    }

    /**
     * Runs on the calling thread. getCategoryList blocks here, and its return value is not used.
     * isGeting1 drops back to false as soon as getData has subscribed, not when the data arrives.
     */
    private void loadData(boolean isCategory, boolean isData) {
        synchronized (mLoadDataObject) {
            if (isGeting1) {
                return;
            }
        }
        isGeting1 = true;
        if (isCategory) {
            DbManager.getInstance(getContext()).getCategoryList();
        }
        if (isData) {
            getData();
        }
        isGeting1 = false;
    }

    class DataChangeBroadcast extends BroadcastReceiver {

        private DataChangeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A user-data update triggers a full reload, without the throttle used for single
            // items.
            if ("com.sandbox.coloring.numbercoloring.game.com.free.USER_DATA_UPDATE_UI".equals(intent.getAction())) {
                getData();
            } else if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(intent.getAction())) {
                String imgName = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(imgName)) {
                    return;
                }
                // Throttle example: broadcasts at 1000 ms and 1100 ms are 100 ms apart, which is
                // not over 150, so the second is dropped. Any broadcast is also dropped while a
                // full or single load is running. Math.abs keeps a clock set backwards from
                // blocking updates for good.
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150 && !isGeting && !mSingleIsGeting) {
                    mLastTime = System.currentTimeMillis();
                    querySingleData(imgName);
                }
            } else if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA".equals(intent.getAction())) {
                String imgName = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(imgName)) {
                    return;
                }
                // Uses mLastTimex, not mLastTime, so collection updates are throttled separately
                // from image updates.
                if (Math.abs(System.currentTimeMillis() - mLastTimex) > 150 && !isGeting && !mSingleIsGeting) {
                    mLastTimex = System.currentTimeMillis();
                    querySingleData(imgName);
                }
            }
        }
    }

    private RmdAd mRmdAd;

    /**
     * Fetches one picture by name off the main thread and, on the main thread, swaps it into the
     * grid and redraws its cell if it is on screen.
     */
    private void querySingleData(String imgName) {
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
        }
        mSingleIsGeting = true;
        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, List<AllBean>>() {
                    @Override
                    public List<AllBean> apply(Integer integer) {
                        MenuUtil.getNativeDotDatas();
                        AllBean item = DbManager.getInstance(getContext()).getImageBeanByName(imgName);
                        // The bean is wrapped in a list because RxJava 2 does not allow map to
                        // return null; a missing picture becomes an empty list.
                        List<AllBean> result = new ArrayList<>();
                        if (item != null) {
                            result.add(item);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AllBean>>() {
                    @Override
                    public void accept(List<AllBean> result) {
                        int integer = replaceItem(result);
                        if (integer != -1) {
                            // Despite the variable names, these are the first and last partly
                            // visible positions. Example: with positions 4 to 11 visible, index 7
                            // is redrawn and index 20 is not. An off-screen row still gets the new
                            // bean in mData, so it shows it when it is next bound.
                            int firstCompletelyVisibleItemPosition = ((GridLayoutManager) mRv.getLayoutManager()).findFirstVisibleItemPosition();
                            int lastCompletelyVisibleItemPosition = ((GridLayoutManager) mRv.getLayoutManager()).findLastVisibleItemPosition();
                            if (integer >= firstCompletelyVisibleItemPosition && integer <= lastCompletelyVisibleItemPosition) {
                                mAdapter.notifyItemChanged(integer);
                            }
                        }
                        mSingleIsGeting = false;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        mSingleIsGeting = false;
                    }
                }));
    }

    /**
     * Returns the index in mData of the replaced bean, or -1. Because the adapter shares mData,
     * that index is also the adapter position. The scan skips the "BLANK" and mRmdAd entries and
     * beans with empty names, and replaces only the first bean whose name matches.
     */
    private int replaceItem(List<AllBean> result) {
                        AllBean item = result.isEmpty() ? null : result.get(0);
                        if (item == null) {
                            return -1;
                        } else {
                            int index = -1;
                            int size = mData.size();
                            // An empty list means no load has finished yet, so there is nothing to
                            // replace.
                            if (size == 0) {
                                return -1;
                            }
                            for (int i = 0; i < size; i++) {
                                if (mData.get(i) instanceof AllBean) {
                                    if (!TextUtils.isEmpty(((AllBean) mData.get(i)).getName())) {
                                        if (TextUtils.equals(((AllBean) mData.get(i)).getName(), item.getName())) {
                                            mData.set(i, item);
                                            index = i;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (index == -1) {
                                return -1;
                            }
                            // The ReceiverManager cache is updated only when a matching row was
                            // found, and it gets the same bean that was just placed into mData.
                            ReceiverManager.getInstance(mContext).updateAdapterCache((AllBean) mData.get(index));
                            return index;
                        }
    }

    static class InteralHandler extends Handler {

        private InteralHandler() {
        }
    }
}
