/*
 * Shows the pictures the user has collected in a two-column grid and keeps it in step with local
 * broadcasts. While the grid is empty, it loops a hint animation of a finger tapping a star over a
 * phone image. onCreate looks up the views, registers the receiver, builds the adapter over the
 * shared bitmaps list and starts a full load, then looks up the hint views. Loads and single-item
 * updates read the database on worker threads but change bitmaps only on the main thread. The
 * flags isGetting and mSingleIsGeting, plus a 150 ms gap between broadcasts, keep those updates
 * from overlapping. The hint loop runs through MYHANDLER and animator callbacks while isNull stays
 * true, and closeAnim ends it.
 */
package elmefen.pixelly.widget.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.base.adapter.CollectionAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.widget.receiver.ReceiverManager;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends IBaseFragment {
    /**
     * Static, so one handler and its queue are shared by every instance of this fragment, and
     * removeHandler clears all of its pending runnables. The no-argument Handler constructor binds
     * it to the looper of the thread that initialises the class.
     */
    public static final InternalHandler MYHANDLER = new InternalHandler();
    private DataChangeBroadcast mReceiver;
    /**
     * Monitor for the check of isGetting in setData. The flag is set true after the check and back
     * to false in the main-thread callback.
     */
    private final Object mObject = new Object();
    /**
     * True from the start of a full load in setData until its result has been applied. The
     * receiver drops broadcasts while it is set.
     */
    private boolean isGetting = false;
    private TextView mTvNone;
    private RecyclerView mRvList;
    /**
     * Backing list passed to the adapter. Each change here is followed by a notify call on
     * mAdapter.
     */
    private List<AllBean> bitmaps;
    private CollectionAdapter mAdapter;
    /**
     * Time of the last broadcast that passed the debounce check. It is updated only then, so a
     * burst is measured from its first accepted broadcast.
     */
    private long mLastTime = 0;
    /**
     * Plays the role of isGetting for deleteSingleData and querySingleData. Because the two share
     * it, only one of them runs at a time.
     */
    private boolean mSingleIsGeting = false;
    private final Object mSingleObject = new Object();

    private ImageView mIvPhone;
    private ImageView mIvFinger;
    private ImageView mIvCollect;
    /**
     * True while the empty-list hint should keep looping; animation callbacks check it before each
     * next step, and closeAnim sets it false. It starts true, so isNull() does not start the hint
     * until closeAnim has run once. setData's empty branch calls fingerMove directly instead.
     */
    private boolean isNull = true;
    /**
     * Set on the first fingerMove call, so the star's margins are computed only once, from the
     * phone size at that time.
     */
    private boolean mFlag;
    private RelativeLayout mRlParent;
    /**
     * Finger path ends in pixels, recomputed from the phone image's size by fingerMove and
     * fingerMoveOrigin.
     */
    private int startX;
    private int startY;
    private int endX;
    private int endY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_collection);

        // The order matters for the empty-list path: setData's result reaches the main thread
        // later, by which time initAnim has looked up mRlParent, which that callback changes.
        initView();
        initData();
        initAnim();
    }

    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mTvNone = (TextView) findViewById(R.id.tv_none);
        mTvNone.setText(R.string.collection_none);
    }

    /**
     * Registers one receiver for two actions that DataChangeBroadcast tells apart, then wires the
     * grid and starts the first load. The receiver is unregistered in onDestroy.
     */
    private void initData() {
        mReceiver = new DataChangeBroadcast();
        IntentFilter intentFilter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA");// 广播数据更新
        intentFilter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");// 广播数据更新
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilter);

        bitmaps = new ArrayList<>();
        mAdapter = new CollectionAdapter(getActivity(), bitmaps, mRvList);
        mRvList.setAdapter(mAdapter);
        // Two columns per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mRvList.setLayoutManager(mLayoutManager);
        mRvList.setNestedScrollingEnabled(false);
        setData();
    }

    /**
     * Redraws every item without changing the list. It does nothing when there is nothing to show
     * or the adapter does not exist yet.
     */
    public void notifyUpdate() {
        if (bitmaps == null || bitmaps.size() == 0 || mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the whole collection on an io thread and replaces the grid contents on the main
     * thread. A call made while a load is running returns at once, and the later request is not
     * queued.
     */
    private void setData() {
        synchronized (mObject) {
            if (isGetting) {
                return;
            }
        }
        isGetting = true;
        mDispose.add(Observable.create(new ObservableOnSubscribe<List<AllBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AllBean>> emitter) {
                List<AllBean> mainPictures = new ArrayList<>();

                // For each collected name, a bean stored in the database is used as is; otherwise
                // one is built from the picture file. Names starting with "Config_" are loaded
                // from the user's selected photos, and all others through loadPictureBitmap with a
                // flag saying whether the name exists among the assets.
                List<String> collectionList = DbManager.getInstance(getActivity()).getCollectionList();
                for (int i = 0; i < collectionList.size(); i++) {
                    L.i(" 金佛那就是  collection初始化数据 " + collectionList.get(i));
                    AllBean bean = DbManager.getInstance(getActivity()).getImageBeanByName(collectionList.get(i));
                    if (bean == null) {// 数据库中没有时自行构建
                        bean = new AllBean();
                        Bitmap bitmap;
                        // 从选择的图片中加载
                        if (collectionList.get(i).startsWith("Config_")) {
                            bitmap = ImageJiami.getImageFromSelectPhoto(getContext(), collectionList.get(i));
                        } else {
                            bitmap = ImageJiami.loadPictureBitmap(collectionList.get(i), FileUtil.isAssetsExists(collectionList.get(i)));
                        }
                        if (bitmap != null) {
                            SaveData mCopyData = new SaveData(collectionList.get(i));
                            bean.setBitmap(bitmap);
                            bean.setName(collectionList.get(i));
                            // Complete is 1 only when the cached completion entry for the name is
                            // the string "1"; a missing entry gives 0.
                            bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(collectionList.get(i))) ? 1 : 0);
                            bean.setDotData(mCopyData.loadUserData());
                        }
                    }
                    // bean is never null here, so a name whose bitmap fails to load still adds an
                    // AllBean with no bitmap, name or dot data set.
                    if (bean != null) {
                        mainPictures.add(bean);
                    }
                }
                emitter.onNext(mainPictures);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AllBean>>() {
                    @Override
                    public void accept(List<AllBean> list) {
                        if (list != null) {
                            // Clearing the list and reporting a full change before adding lets
                            // notifyItemRangeInserted below describe the new items as inserted
                            // into an empty list. For 5 results it reports positions 0 to 4.
                            bitmaps.clear();
                            mAdapter.notifyDataSetChanged();
                            bitmaps.addAll(list);
                            if (bitmaps.size() > 0) {
                                mRlParent.setVisibility(View.GONE);
                                mTvNone.setVisibility(View.GONE);
                                closeAnim();
                            } else {
                                // Unlike isNull(), this empty branch always starts the finger
                                // animation and sets the loop flag itself.
                                mRlParent.setVisibility(View.VISIBLE);
                                mTvNone.setVisibility(View.VISIBLE);
                                isNull = true;
                                fingerMove();
                            }
                            mAdapter.notifyItemRangeInserted(0, bitmaps.size());
                        }
                        // Cleared only here, so the next full load can start only after this
                        // result has been applied.
                        isGetting = false;
                    }
                }));
    }

    /**
     * Finds the first picture whose name matches off the main thread, then removes and notifies that
     * single position on it. The removed bitmap is handed to ImageCache under a key suffixed with the current
     * time rather than recycled.
     */
    private void deleteSingleData(final String imageName) {
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
        }
        mSingleIsGeting = true;
        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) {
                        // Runs on a new thread and only reads bitmaps. It returns the index of the
                        // first item with a non-empty matching name, or -1 for an empty list or no
                        // match.
                        int size = bitmaps.size();
                        if (size == 0) {
                            return -1;
                        }

                        for (int i = 0; i < size; i++) {
                            if (!TextUtils.isEmpty(bitmaps.get(i).getName()) && bitmaps.get(i).getName().equals(imageName)) {
                                ImageCache.getInstance().put("image_junk_" + System.currentTimeMillis(), bitmaps.get(i).getBitmap());
                                return i;
                            }
                        }
                        return -1;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        if (integer != -1) {
                            // intValue() selects List.remove(int). Passing the Integer itself
                            // would call remove(Object), which looks for an equal element instead
                            // of removing by position.
                            bitmaps.remove(integer.intValue());
                            mAdapter.notifyItemRemoved(integer);
                        }
                        // Updates the empty view and the hint after the removal, then frees the
                        // single-update flag.
                        isNull();
                        mSingleIsGeting = false;
                    }
                }));
    }

    /**
     * Reloads the whole collection in the background, swaps in the database bean for imageName and
     * pushes it to the ReceiverManager cache, then replaces the list on the main thread.
     */
    private void querySingleData(final String imageName) {// 单个查询
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
        }
        mSingleIsGeting = true;
        final List<AllBean> mainPictures = new ArrayList<AllBean>();
        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer i) {
                        // Builds the list the same way setData does, into the final local
                        // mainPictures, which the main-thread callback swaps in once this function
                        // has returned.
                        List<String> collectionList = DbManager.getInstance(getActivity()).getCollectionList();
                        for (int i2 = 0; i2 < collectionList.size(); i2++) {
                            AllBean bean = DbManager.getInstance(getActivity()).getImageBeanByName(collectionList.get(i2));
                            if (bean == null) {// 数据库中没有时自行构建
                                bean = new AllBean();
                                Bitmap bitmap;
                                // 从选择的图片中加载
                                if (collectionList.get(i2).startsWith("Config_")) {
                                    bitmap = ImageJiami.getImageFromSelectPhoto(getContext(), collectionList.get(i2));
                                } else {
                                    bitmap = ImageJiami.loadPictureBitmap(collectionList.get(i2), FileUtil.isAssetsExists(collectionList.get(i2)));
                                }
                                if (bitmap != null) {
                                    SaveData mCopyData = new SaveData(collectionList.get(i2));
                                    bean.setBitmap(bitmap);
                                    bean.setName(collectionList.get(i2));
                                    bean.setIsComplete("1".equals(Cache.getInstance().completeList.get(collectionList.get(i2))) ? 1 : 0);
                                    bean.setDotData(mCopyData.loadUserData());
                                }
                            }
                            if (bean != null) {
                                mainPictures.add(bean);
                            }
                        }
                        MenuUtil.getNativeDotDatas();
                        // The database bean for imageName replaces the first list entry with the
                        // same name. If the database has no such bean, -1 is returned, but the
                        // freshly built list is still shown.
                        AllBean allBean = DbManager.getInstance(getContext()).getImageBeanByName(imageName);
                        if (allBean == null) {
                            return -1;
                        }
                        int size = mainPictures.size();
                        int index = -1;
                        if (size == 0) {
                            return index;
                        }
                        for (int j = 0; j < size; j++) {
                            if (!TextUtils.isEmpty(mainPictures.get(j).getName()) && mainPictures.get(j).getName().equals(allBean.getName())) {
                                mainPictures.set(j, allBean);
                                index = j;
                                break;
                            }
                        }
                        // Only a replaced entry is passed on to the ReceiverManager cache.
                        if (index != -1) {
                            AllBean bean = mainPictures.get(index);
                            ReceiverManager.getInstance(getContext()).updateAdapterCache(bean);
                        }
                        return index;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer index) {
                        // Both branches redraw the grid with notifyDataSetChanged, since the whole
                        // list was rebuilt and not just the one item.
                        bitmaps.clear();
                        bitmaps.addAll(mainPictures);
                        isNull();
                        if (index == -1) {
                            mAdapter.notifyDataSetChanged();
                        } else {
                            GridLayoutManager layoutManager = (GridLayoutManager) mRvList.getLayoutManager();
                            layoutManager.findFirstVisibleItemPosition();
                            layoutManager.findLastVisibleItemPosition();
                            mAdapter.notifyDataSetChanged();
                        }
                        mSingleIsGeting = false;
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        removeHandler();
        closeAnim();
        if (bitmaps != null) {
            for (AllBean bean : bitmaps) {
                BitmapUtil.recycleBitmap(bean.getBitmap());
            }
            bitmaps.clear();
        }
        if (mAdapter != null) {
            mAdapter.recycleBitmap();
        }
        try {
            if (mRvList != null) {
                mRvList.clearOnScrollListeners();
                mRvList.removeAllViews();
            }
        } catch (Exception e) {
        }
    }


    /**
     * LocalBroadcastManager delivers on the main thread, so this receiver may change bitmaps
     * directly. Both actions need a non-empty key_image_name and are dropped within 150 ms of the
     * last accepted broadcast or while any load runs. Example: after one is accepted at 1000 ms,
     * one at 1100 ms is dropped, and one at 1200 ms is accepted because mLastTime still reads
     * 1000.
     */
    class DataChangeBroadcast extends BroadcastReceiver {
        private DataChangeBroadcast() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            L.i("  测试收藏测试收藏 collection  " + intent.getAction());
            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA".equals(intent.getAction())) {
                L.i(" Collection 添加收藏广播 ");

                String imageName = intent.getStringExtra("key_image_name");
                boolean mSingleItemDelete = intent.getBooleanExtra("single_item_delete", false);// 代表取消收藏
                if (TextUtils.isEmpty(imageName)) {
                    return;
                }
                // Math.abs also drops a broadcast when the clock reads up to 150 ms earlier than
                // mLastTime.
                if ((Math.abs(System.currentTimeMillis() - mLastTime) <= 150)
                        || isGetting
                        || mSingleIsGeting) {
                    return;
                }
                mLastTime = System.currentTimeMillis();
                // For this action a removal is applied at once, by the position getDeleteIndex
                // finds, and the size check keeps that index inside the list. Any other change
                // reloads the collection through querySingleData.
                if (mSingleItemDelete) {
                    int deleteIndex = getDeleteIndex(imageName);
                    if (deleteIndex >= 0 && bitmaps.size() > deleteIndex) {
                        try {
                            bitmaps.remove(deleteIndex);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        isNull();
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    querySingleData(imageName);
                }
                // Returns so that the collection action is never also handled by the branch below.
                return;
            }
            // Here a delete is done through deleteSingleData, which searches off the main thread.
            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(intent.getAction())) {
                String imageName = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(imageName)) {
                    return;
                }
                if ((Math.abs(System.currentTimeMillis() - mLastTime) <= 150)
                        || isGetting
                        || mSingleIsGeting) {
                    return;
                }
                mLastTime = System.currentTimeMillis();
                if (intent.getBooleanExtra("single_item_delete", false)) {
                    deleteSingleData(imageName);
                } else {
                    querySingleData(imageName);
                }
            }

        }
    }

    /**
     * Linear search from the start that returns the first position whose name equals imageName, or
     * -1. Calling equals on imageName lets items with a null name be skipped; callers pass a
     * non-empty name.
     */
    private int getDeleteIndex(String imageName) {
        for (int i = 0; i < bitmaps.size(); i++) {
            if (imageName.equals(bitmaps.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Its constructor is private, so only this class creates one, through MYHANDLER.
     */
    static class InternalHandler extends Handler {

        private InternalHandler() {
        }
    }

    /**
     * Removes every pending runnable and message on the shared handler, including those posted by
     * other instances of this fragment.
     */
    public void removeHandler() {
        MYHANDLER.removeCallbacksAndMessages(null);
    }

    /**
     * Looks up the hint views. mRlParent holds the empty-state hint and is shown or hidden
     * together with mTvNone.
     */
    private void initAnim() {
        mRlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        mIvPhone = (ImageView) findViewById(R.id.iv_phone);
        mIvFinger = (ImageView) findViewById(R.id.iv_finger);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
    }

    /**
     * Ends the hint loop: pending delayed steps are removed, and any animation callback still to
     * fire sees isNull false and stops. An animator that is already running still finishes its
     * current move.
     */
    public void closeAnim() {
        isNull = false;
        removeHandler();
    }

    /**
     * First step of the hint loop. Over 700 ms it fades the finger in while moving its translation
     * from the phone's size plus 20 to 70% of its width and 20% of its height. Example with a 205
     * by 300 phone: start (225, 320), end (205/10*7, 300/5) = (140, 60), with integer division
     * dropping the remainder first. When the move ends and the loop is still on, switchPressFinger
     * takes over.
     */
    public void fingerMove() {
        mIvCollect.setVisibility(View.GONE);
        mIvFinger.setVisibility(View.VISIBLE);
        startX = mIvPhone.getWidth() + 20;
        startY = mIvPhone.getHeight() + 20;
        endX = mIvPhone.getWidth() / 10 * 7;
        endY = mIvPhone.getHeight() / 5;
        ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(mIvFinger, "translationX", startX, endX);
        ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(mIvFinger, "translationY", startY, endY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvFinger, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorX1, objectAnimatorY1, alpha);
        set.setDuration(700);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isNull) {
                    switchPressFinger();
                }
            }
        });
        // On the first call only, this places the star 20 px left of and 18 px above the finger's
        // end point; for the example above, the margins are (120, 42). Later calls keep that
        // position even if the phone size changes.
        if (!mFlag) {
            mFlag = true;
            endX = mIvPhone.getWidth() / 10 * 7 - 20;
            endY = mIvPhone.getHeight() / 5 - 18;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //这里的宽、高属性是根据图片的大小
            lp.setMargins(endX, endY, 0, 0);
            mIvCollect.setLayoutParams(lp);
        }
    }

    //切换点击手指动画
    private void switchPressFinger() {
        // Times count from the end of the finger move: at 300 ms the pressed image, at 1200 ms the
        // normal image and the move back, at 1400 ms the star appears and scales in. All three go
        // through MYHANDLER, so removeHandler can cancel them.
        MYHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvFinger.setImageResource(R.drawable.sec_click_ing);
            }
        }, 300);
        MYHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvFinger.setImageResource(R.drawable.sec_click_normal);
                fingerMoveOrigin();
            }
        }, 1200);
        MYHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIvCollect.setVisibility(View.VISIBLE);//切换收藏之星的动画
                scale1();
            }
        }, 1400);
    }

    /**
     * Reverses fingerMove's path and fade over 1000 ms after a 100 ms delay. With the timings in
     * switchPressFinger, it runs from about 1300 to 2300 ms after the press starts, while the star
     * pops in.
     */
    public void fingerMoveOrigin() {
        startX = mIvPhone.getWidth() + 20;
        startY = mIvPhone.getHeight() + 20;
        endX = mIvPhone.getWidth() / 10 * 7;
        endY = mIvPhone.getHeight() / 5;
        ObjectAnimator objectAnimatorX1 = ObjectAnimator.ofFloat(mIvFinger, "translationX", endX, startX);
        ObjectAnimator objectAnimatorY1 = ObjectAnimator.ofFloat(mIvFinger, "translationY", endY, startY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvFinger, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimatorX1, objectAnimatorY1, alpha);
        set.setStartDelay(100);
        set.setDuration(1000);
        set.start();
    }

    /**
     * Grows the star from nothing to full size around its centre over 200 ms, then hands over to
     * scale11. fillAfter keeps the final scale once the animation ends.
     */
    public void scale1() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scale11();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvCollect.setAnimation(scaleAnimation);
    }

    /**
     * Shrinks the star to 80% around its centre over 300 ms and keeps that size. It then waits
     * 2000 ms and restarts fingerMove if the loop is still on, so one full loop takes about 700 +
     * 1400 + 200 + 300 + 2000 = 4600 ms.
     */
    public void scale11() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                MYHANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isNull) {
                            fingerMove();
                        }
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIvCollect.setAnimation(scaleAnimation);
    }

    /**
     * Same visibility switch as in setData's callback. A call on an empty list starts fingerMove
     * only if the hint is not already looping.
     */
    private void isNull() {
        // Reads only the list size, so callers run it on the main thread after bitmaps holds its
        // new contents.
        if (bitmaps.size() > 0) {
            mRlParent.setVisibility(View.GONE);
            mTvNone.setVisibility(View.GONE);
            closeAnim();
        } else {
            mRlParent.setVisibility(View.VISIBLE);
            mTvNone.setVisibility(View.VISIBLE);
            if (!isNull) {
                isNull = true;
                fingerMove();
            }
        }
    }
}
