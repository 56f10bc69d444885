/*
 * Shows a two-column grid of the pictures listed by FileUtil.getNativeBitmap, with each one
 * wrapped in a CompleteBean that carries its bitmap, its saved user data and complete and
 * collection flags. setData loads the full list on an IO thread and copies it into the shared list
 * bitmaps on the main thread; that list also backs CompleteAdapter. A LocalBroadcastManager
 * receiver then either removes or reloads one picture by name, or refreshes every collection flag.
 * The flags isGetting and mSingleIsGeting, together with a 150 ms throttle on mLastTime, stop a
 * full load and a single-item update from starting while another is running. onDestroyViewLazy
 * unregisters the receiver, recycles the bitmaps and empties the list.
 */
package elmefen.pixelly.widget.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import elmefen.pixelly.base.adapter.CompleteAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.CompleteBean;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.DotTempBean;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.CollectionUtil;
import elmefen.pixelly.util.new_util.L;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view lifecycle runs through the lazy callbacks of IBaseFragment, and mDispose is an
 * inherited container that receives every subscription made here.
 */
public class CompleteFragment extends IBaseFragment {
    /**
     * This is the same list instance handed to CompleteAdapter in initData, so setData refills it
     * with clear and addAll instead of assigning a new list.
     */
    private List<CompleteBean> bitmaps;//获取的Bitmap
    private CompleteAdapter mAdapter;
    private RecyclerView mRvList;
    private LinearLayout mLlNone;
    private FrameLayout mFlParent;
    /**
     * This lock guards only the check of isGetting. setData sets the flag to true, and it goes
     * back to false in the load's consumer or in onDestroyViewLazy.
     */
    private final Object mObject = new Object();
    /**
     * While this is true, DataChangeBroadcast ignores both actions as well as further setData
     * calls.
     */
    private boolean isGetting = false;
    private DataChangeBroadcast mReceiver;

    /**
     * Holds the wall-clock time in ms of the last broadcast that was acted on; both actions read
     * and update it.
     */
    private long mLastTime = 0;
    /**
     * Shared by deleteSingleData and querySingleData, so only one single-item update runs at a
     * time; each pipeline clears it in its main-thread consumer.
     */
    private boolean mSingleIsGeting=false;
    private final Object mSingleObject = new Object();

    /**
     * Does nothing while the list is empty or before initData has created the adapter, so calling
     * it before the lazy view exists changes nothing.
     */
    public void notifyUpdate() {
        L.i("CompleteFragment 更新");
        if (bitmaps == null || bitmaps.size() == 0) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        // The order matters: initView finds mRvList before initData attaches the adapter to it,
        // and initData creates bitmaps and mAdapter before initEvent's setData fills them.
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_complete);

        L.i(" CompleteFragment  onCreateViewLazy");
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mLlNone = (LinearLayout) findViewById(R.id.ll_none);
        mFlParent = (FrameLayout) findViewById(R.id.fl_parent);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Subtracts 162 dp converted to pixels. For example, a 1920 px tall screen at density 3.0
        // gives 1920 - 486 = 1434 px as the minimum height.
        int minHeight = (int) (screenHeight - getDensity() * 162.0F);
        mFlParent.setMinimumHeight(minHeight);
    }

    public float getDensity() {
        // Reads the density from the application context rather than from the fragment's own
        // resources.
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    private void initData() {
        // The receiver is registered locally, so only broadcasts sent inside this process arrive;
        // onDestroyViewLazy unregisters it.
        mReceiver = new DataChangeBroadcast();
        IntentFilter intentFilterMsg = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        intentFilterMsg.addAction("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, intentFilterMsg);

        bitmaps = new ArrayList<>();
        mAdapter = new CompleteAdapter(getActivity(), bitmaps, mRvList);
        mRvList.setAdapter(mAdapter);

        // Two columns per row, and nested scrolling is turned off for the list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        mRvList.setLayoutManager(manager);
        mRvList.setNestedScrollingEnabled(false);

    }

    private void initEvent() {
        setData();
    }

    /**
     * 获取Bitmap
     */
    private void setData() {
        L.i(" setData ");
        // Returns at once while an earlier load is still in flight.
        synchronized (mObject) {
            if (isGetting) {
                return;
            }
        }
        isGetting = true;

        // The subscribe body runs on an IO thread and builds a fresh list without touching
        // bitmaps; only the consumer, on the main thread, changes the shared list and the adapter.
        mDispose.add(Observable
                .create(new ObservableOnSubscribe<List<CompleteBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<CompleteBean>> emitter) throws Exception {
                        DbManager.getInstance(getContext()).getDataListByCategory(
                                "COLLECTION",
                                false);

                        List<String> list = FileUtil.getNativeBitmap();
                        List<CompleteBean> l = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            String name = list.get(i);
                            Bitmap bitmap;
                            // Names starting with "Config_" are decoded through
                            // getImageFromSelectPhoto with the context. All other names go through
                            // loadPictureBitmap, whose flag is true when MenuUtil finds no SD
                            // image for that name.
                            if (name.startsWith("Config_")) {
                                bitmap = ImageJiami.getImageFromSelectPhoto(getContext(), name);
                            } else {
                                bitmap = ImageJiami.loadPictureBitmap(name, !MenuUtil.isSdImageExist(name));
                            }

                            L.i(" setData i: " + i + "   name: " + name + "   bitmap: " + bitmap);
                            // Names whose bitmap comes back null are skipped, so the grid can end
                            // up shorter than the file list.
                            if (bitmap != null) {
                                SaveData save = new SaveData(name);
                                CompleteBean bean = new CompleteBean(
                                        name,
                                        bitmap,
                                        false,
                                        save.loadUserData()
                                );
                                // Marked as an asset exactly when no SD image exists for the name,
                                // the same test that chose the loader above.
                                bean.setAssets(!MenuUtil.isSdImageExist(name));
                                // The cache maps a name to a string. Only an exact "1" gives 1; a
                                // missing key or any other value gives 0.
                                bean.setIsComplete(
                                        "1".equals(Cache.getInstance().completeList.get(name)) ? 1 : 0
                                );
                                bean.setIsCollection(
                                        "1".equals(Cache.getInstance().collectionList.get(name)) ? 1 : 0
                                );
                                l.add(bean);
                            }
                        }

                        // Emits a single list and never calls onComplete, so the consumer runs at
                        // most once for each load.
                        emitter.onNext(l);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<CompleteBean>>() {
                    @Override
                    public void accept(List<CompleteBean> l) {
                        // Swaps in the new contents, shows the empty view ll_none only when
                        // nothing loaded, and clears isGetting so later broadcasts and loads are
                        // accepted again.
                        if (l != null) {
                            bitmaps.clear();
                            bitmaps.addAll(l);

                            if (bitmaps.size() > 0) {
                                mLlNone.setVisibility(View.GONE);
                            } else {
                                mLlNone.setVisibility(View.VISIBLE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        isGetting = false;
                    }
                }));
    }

    /**
     * Called from the collection broadcast. It recomputes every bean's collection flag from the
     * cached collection map and redraws the whole grid, skipping null beans and beans with empty
     * names.
     */
    private void updateCollection() {
        if (bitmaps == null) {
            return;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            CompleteBean bean = bitmaps.get(i);
            if (bean == null || TextUtils.isEmpty(bean.getName())) {
                continue;
            }
            if ("1".equals(Cache.getInstance().collectionList.get(bean.getName()))) {
                bean.setIsCollection(1);
            } else {
                bean.setIsCollection(0);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void updateCollection(boolean isAdd, String bitmapName) {
        // The flag written is the opposite of CollectionUtil's current answer, because XOR with 1
        // turns 0 into 1 and 1 into 0.
        int collectionNum = CollectionUtil.getInstance().isCollection(bitmapName) ? 1 : 0;
        for (int i = 0; i < bitmaps.size(); i++) {
            CompleteBean bean = bitmaps.get(i);
            if (bean == null || TextUtils.isEmpty(bean.getName())) {
                continue;
            }
            // Matching uses contains, not equals, so a bean named "ab" also matches a bitmapName
            // such as "xab_1".
            if (bitmapName.contains(bean.getName())) {
                bean.setIsCollection(collectionNum ^ 1);
                bitmaps.add(i, bean);
            }
        }

        // The adapter is notified only when isAdd is false.
        if (!isAdd) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Returns 1 if any AllBean in the list has exactly this name, and 0 for a null list or no
     * match; every element must have a non-null name.
     */
    private int isCollection(List<AllBean> list, String name) {
        if (list != null) {
            for (AllBean bean : list) {
                if (bean.getName().equals(name)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Same test on plain strings: 1 on the first exact match, 0 for a null list or no match.
     */
    private int isPhoneCollection(List<String> list, String name) {
        if (list == null) {
            return 0;
        }
        for (String str : list) {
            if (str.equals(name)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 单个数据删除
     */
    private void deleteSingleData(final String name) {
        // Uses the same flag as querySingleData, so a delete that arrives while a query is running
        // is dropped rather than queued.
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
        }
        mSingleIsGeting = true;

        // Flowable.just(1) only serves to run the map step, and both schedulers are the main
        // thread, so the removal and the adapter notification happen in order on the UI thread.
        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer name1) {
                        int position = -1;
                        int size = bitmaps.size();

                        if (size == 0) {
                            return position;
                        }

                        // Only the first entry with an equal name is removed. Its bitmap is handed
                        // to ImageCache under a time-stamped "image_junk_" key instead of being
                        // recycled here.
                        for (int i = 0; i < size; i++) {
                            if (!TextUtils.isEmpty(bitmaps.get(i).getName()) && bitmaps.get(i).getName().equals(name)) {
                                position = i;
                                //回收内存
                                ImageCache.getInstance().put("image_junk_" + System.currentTimeMillis(), bitmaps.get(position).getBitmap());
                                bitmaps.remove(position);
                                break;
                            }
                        }

                        return position;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) {
                        // -1 means nothing was removed. In that case no removal is notified, but
                        // the empty view is still updated.
                        if (position != -1) {
                            mAdapter.notifyItemRemoved(position);
                        }

                        if (bitmaps.size() > 0) {
                            mLlNone.setVisibility(View.GONE);
                        } else {
                            mLlNone.setVisibility(View.VISIBLE);
                        }

                        mSingleIsGeting=false;
                    }
                })
        );
    }

    /**
     * 单个数据查询
     */
    private void querySingleData(final String name) {
        // Results travel back in a DotTempBean pair. Slot 0's dotType is 1 for names containing
        // "colorIng" and 2 for all others. A position of -2 means no data or no bitmap, -1 means
        // the item was inserted at the head, and an index means the row at that index was
        // replaced. The map step runs on a new thread and changes bitmaps there.
        Logutils.e("querySingleData imageName=" + name);
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
        }
        mSingleIsGeting = true;

        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, DotTempBean[]>() {
                    @Override
                    public DotTempBean[] apply(Integer name1) {
                        int position = -1;
                        // Computed once before branching and applied to whichever bean ends up in
                        // the list.
                        int collectionNum = CollectionUtil.getInstance().isCollection(name) ? 1 : 0;

                        if (name.contains("colorIng")) {
                            DotTempBean[] dotTempBeans = new DotTempBean[2];
                            dotTempBeans[0] = new DotTempBean();
                            dotTempBeans[0].setDotType(1);
                            dotTempBeans[1] = new DotTempBean();


                            // Without dot data the result carries -2, and the consumer only
                            // refreshes the empty view.
                            boolean result = FileUtil.isDotData(name);
                            if (!result) {
                                dotTempBeans[0].setPosition(-2);
                                return dotTempBeans;
                            }

                            Bitmap bitmap;
                            // Every picture of this kind shows the same R.mipmap.custom_color
                            // image, with the true flag passed to its bean.
                            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.custom_color);

                            SaveData save = new SaveData(name);
                            CompleteBean bean = new CompleteBean(
                                    name,
                                    bitmap,
                                    true,
                                    save.loadUserData()
                            );

                            if (!TextUtils.isEmpty(name)) {
                                int completeCount = DbManager.getInstance(getContext()).isComplete(name);

                                bean.setIsComplete(completeCount);
                            }

                            int size = bitmaps.size();
                            // With an empty list the bean goes to the head. This returns before
                            // updateAdapterCache runs, with -1 set as the position of the
                            // result.
                            if (size == 0) {
                                bean.setIsCollection(collectionNum);
                                bitmaps.add(0, bean);
                                dotTempBeans[0].setPosition(-1);
                                return dotTempBeans;
                            }

                            // Replaces the matching row in place and sends its old bitmap to
                            // ImageCache. With no match, the bean goes to the head, position stays
                            // -1, and updateAdapterCache(-1) then returns at once because of its
                            // bounds check.
                            for (int i = 0; i < size; i++) {
                                if (bitmaps.get(i) == null || TextUtils.isEmpty(bitmaps.get(i).getName())) {
                                    continue;
                                }
                                if (bitmaps.get(i).getName().equals(name)) {
                                    position = i;
                                    //回收内存
                                    ImageCache.getInstance().put("image_junk_" + System.currentTimeMillis(), bitmaps.get(position).getBitmap());
                                    bean.setIsCollection(collectionNum);
                                    bitmaps.set(position, bean);
                                    break;
                                }
                            }
                            if (position == -1) {
                                bean.setIsCollection(collectionNum);
                                bitmaps.add(0, bean);
                            }
                            // Repaints the cached gray image for the replaced row so it shows the
                            // newly loaded data.
                            updateAdapterCache(position);
                            dotTempBeans[0].setPosition(position);
                            return dotTempBeans;
                        } else {
                            final DotTempBean[] dotTempBeans = new DotTempBean[2];
                            dotTempBeans[0] = new DotTempBean();
                            dotTempBeans[0].setDotType(2);
                            dotTempBeans[1] = new DotTempBean();

                            // Both slots get the same old flag from isNewDotTxt. updateItemData
                            // and updateItemAdapter use only slot 0 for new-format names and only
                            // slot 1 for old ones.
                            dotTempBeans[0].setOld(!MenuUtil.isNewDotTxt(name));
                            dotTempBeans[1].setOld(!MenuUtil.isNewDotTxt(name));
                            dotTempBeans[0].setPosition(-1);
                            dotTempBeans[1].setPosition(-1);

                            int size = bitmaps.size();
                            // With an empty list the bean is inserted at the head and no cache
                            // repaint is needed.
                            if (size == 0) {
                                updateItemData(dotTempBeans, name, collectionNum != 0 ? true : false);
                                return dotTempBeans;
                            }
                            // Counting stops at the second match. Only the first match's index is
                            // recorded, in slot 0 for new-format names and in slot 1 for old ones.
                            // A name with no match keeps -1 and is inserted at the head by
                            // updateItemData.
                            int num = 0;
                            for (int i = 0; i < size; i++) {
                                if (bitmaps.get(i) == null || TextUtils.isEmpty(bitmaps.get(i).getName())) {
                                    continue;
                                }
                                if (bitmaps.get(i).getName().equals(name)) {
                                    num++;
                                    if (num == 1) {
                                        if (MenuUtil.isNewDotTxt(name)) {
                                            dotTempBeans[0].setPosition(i);
                                        } else {
                                            dotTempBeans[1].setPosition(i);
                                        }
                                    }

                                    if (num == 2) {
                                        break;
                                    }
                                }
                            }

                            updateItemData(dotTempBeans, name, collectionNum != 0 ? true : false);
                            // The unused slot keeps -1, and a slot that updateItemData set to -2
                            // is negative too; updateAdapterCache ignores both.
                            updateAdapterCache(dotTempBeans[0].getPosition());
                            updateAdapterCache(dotTempBeans[1].getPosition());
                            return dotTempBeans;
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DotTempBean[]>() {
                    @Override
                    public void accept(DotTempBean[] dotTempBeans) {
                        // A type-1 result with -1 was inserted at index 0, so the grid announces
                        // the insertion and scrolls to the top. Any other index is redrawn only if
                        // it is on screen: with first 4 and last 9, index 6 is redrawn and index
                        // 12 is not.
                        if (dotTempBeans[0].getDotType() == 1) {
                            if (dotTempBeans[0].getPosition() == -2) {
                                showNullData();
                                mSingleIsGeting=false;
                                return;
                            }

                            if (dotTempBeans[0].getPosition() == -1) {
                                mAdapter.notifyItemInserted(0);
                                mRvList.scrollToPosition(0);
                                showNullData();
                                mSingleIsGeting=false;
                                return;
                            }

                            int first = ((GridLayoutManager) mRvList.getLayoutManager()).findFirstVisibleItemPosition();
                            int last = ((GridLayoutManager) mRvList.getLayoutManager()).findLastVisibleItemPosition();
                            if (dotTempBeans[0].getPosition() >= first && dotTempBeans[0].getPosition() <= last) {
                                mAdapter.notifyItemChanged(dotTempBeans[0].getPosition());
                            }
                            showNullData();
                            mSingleIsGeting = false;
                        } else {
                            // Type-2 results are announced per slot by updateItemAdapter.
                            updateItemAdapter(dotTempBeans, name);
                            showNullData();
                            mSingleIsGeting=false;
                        }
                    }
                })
        );
    }


    /**
     * 刷新数据
     */
    private void updateItemAdapter(final DotTempBean[] dotTempBeans, final String name) {
        // Only the slot in use is handled: -1 means insert at 0 and scroll to the top, and an
        // index is redrawn when it lies between first and last. A slot left at -2 after a failed
        // decode fails the range test, because findFirstVisibleItemPosition returns -1 at the
        // lowest, so nothing is announced.
        int first = ((GridLayoutManager) mRvList.getLayoutManager()).findFirstVisibleItemPosition();
        int last = ((GridLayoutManager) mRvList.getLayoutManager()).findLastVisibleItemPosition();

        if (!dotTempBeans[0].isOld()) {
            if (dotTempBeans[0].getPosition() == -1) {
                mAdapter.notifyItemInserted(0);
                mRvList.scrollToPosition(0);
            } else {
                if (dotTempBeans[0].getPosition() >= first && dotTempBeans[0].getPosition() <= last) {
                    mAdapter.notifyItemChanged(dotTempBeans[0].getPosition());
                }
            }
        }

        if (dotTempBeans[1].isOld()) {
            if (dotTempBeans[1].getPosition() == -1) {
                mAdapter.notifyItemInserted(0);
                mRvList.scrollToPosition(0);
            } else {
                if (dotTempBeans[1].getPosition() >= first && dotTempBeans[1].getPosition() <= last) {
                    mAdapter.notifyItemChanged(dotTempBeans[1].getPosition());
                }
            }
        }
    }


    /**
     * 更新数据
     */
    private void updateItemData(final DotTempBean[] dotTempBeans, final String name, boolean isCollection) {
        // The new-format slot decodes its bitmap with the same "Config_" rule as setData. A null
        // bitmap marks the slot -2 and leaves the list unchanged.
        if (!dotTempBeans[0].isOld()) {
            Bitmap bitmap;
            if (name.startsWith("Config_")) {
                bitmap = ImageJiami.getImageFromSelectPhoto(getContext(), name);
            } else {
                bitmap = ImageJiami.loadPictureBitmap(name, !MenuUtil.isSdImageExist(name));
            }

            if (bitmap == null) {
                dotTempBeans[0].setPosition(-2);
                return;
            }

            SaveData save = new SaveData(name);
            CompleteBean bean = new CompleteBean(
                    name,
                    bitmap,
                    false,
                    save.loadUserData()
            );
            bean.setIsComplete(0);
            bean.setIsCollection(isCollection ? 1 : 0);
            // Both branches read the complete count from DbManager. The head insert matches
            // position -1; otherwise the row is replaced and its old bitmap goes to ImageCache.
            if (dotTempBeans[0].getPosition() == -1) {
                if (!TextUtils.isEmpty(name)) {
                    int completeCount = DbManager.getInstance(getContext()).isComplete(name);
                    bean.setIsComplete(completeCount);
                }
                bitmaps.add(0, bean);
            } else {
                if (!TextUtils.isEmpty(name)) {
                    int completeCount = DbManager.getInstance(getContext()).isComplete(name);
                    bean.setIsComplete(completeCount);
                }

                //回收内存
                ImageCache.getInstance().put("image_junk_" + System.currentTimeMillis(), bitmaps.get(dotTempBeans[0].getPosition()).getBitmap());
                bitmaps.set(dotTempBeans[0].getPosition(), bean);
            }

        }

        // The old-format slot reads a PNG from the SD card at Constant.URI_BITMAP_LOCATION plus
        // the name. If the read fails, bean2 stays null and is still inserted or set, so the list
        // can hold null entries, which the loops in this class skip.
        if (dotTempBeans[1].isOld()) {
            CompleteBean bean2 = null;
            Bitmap bitmap = ImageJiami.getImageFromSdCard(
                    getActivity(),
                    Constant.URI_BITMAP_LOCATION + name + ".png",
                    false);
            if (bitmap != null) {
                SaveData save1 = new SaveData(name);
                bean2 = new CompleteBean(
                        name,
                        bitmap,
                        false,
                        save1.loadUserData()
                );
                bean2.setIsComplete(0);
                bean2.setIsCollection(isCollection ? 1 : 0);
            }

            if (dotTempBeans[1].getPosition() == -1) {
                bitmaps.add(0, bean2);
            } else {
                //回收内存
                ImageCache.getInstance().put("image_junk_" + System.currentTimeMillis(), bitmaps.get(dotTempBeans[1].getPosition()).getBitmap());
                bitmaps.set(dotTempBeans[1].getPosition(), bean2);
            }
        }
    }

    /**
     * Shows the empty view when the list is null or empty, and hides it otherwise.
     */
    private void showNullData(){
        if (bitmaps != null && bitmaps.size() > 0) {
            mLlNone.setVisibility(View.GONE);
        } else {
            mLlNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 跟新缓存
     */
    private void updateAdapterCache(int pos) {
        // Works in place on the bitmap cached as "image_grayc_" plus the row's name, and does
        // nothing when the position is out of range or the cached image is missing or recycled.
        if (pos < 0 || pos >= bitmaps.size() || bitmaps.get(pos) == null) {
            return;
        }
        Bitmap colorGrayBitmap = ImageCache.getInstance().get("image_grayc_" + bitmaps.get(pos).getName());
        if (colorGrayBitmap == null
                || colorGrayBitmap.isRecycled()) {
            return;
        }
        // A gray copy of the row's bitmap supplies every pixel that has no recorded color. The
        // copy is recycled once the loop ends.
        Bitmap bitmap = BitmapUtil.gray(bitmaps.get(pos).getBitmap(), true);
        CompleteBean completeBean = bitmaps.get(pos);
        HashMap<String, Long> hashDotData = completeBean.getDotData();
        for (int i = 0; i < colorGrayBitmap.getWidth(); i++) {
            for (int j = 0; j < colorGrayBitmap.getHeight(); j++) {
                // Dot colors are looked up under StringUtil.stringToXY(i, j). A non-zero long
                // becomes the ARGB pixel through the int cast, so 0xFFFF0000 is stored as -65536,
                // opaque red. Zero or a missing entry falls back to the gray pixel.
                if (hashDotData.get(StringUtil.stringToXY(i, j)) != null) {
                    long l = hashDotData.get(StringUtil.stringToXY(i, j));
                    if (l != 0)
                        colorGrayBitmap.setPixel(i, j, (int) l);
                    else
                        colorGrayBitmap.setPixel(i, j, bitmap.getPixel(i, j));
                } else {
                    // getPixel throws when (i, j) is outside the gray copy, for example when the
                    // row's bitmap is smaller than the cached one. In that case the trace is
                    // printed and the pixel is left as it was.
                    try {
                        colorGrayBitmap.setPixel(i, j, bitmap.getPixel(i, j));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        BitmapUtil.recycleBitmap(bitmap);
    }


    @Override
    public void onDestroyViewLazy() {
        // Clears isGetting so a recreated view can load again. It then recycles each bean's
        // bitmap, ignoring the NullPointerException thrown by a null bean or bitmap, before
        // emptying the list.
        super.onDestroyViewLazy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
        isGetting = false;
        if (bitmaps != null) {
            for (CompleteBean data : bitmaps) {
                try {
                    BitmapUtil.recycleBitmap(data.getBitmap());
                } catch (NullPointerException e) {
                }
            }
            bitmaps.clear();
        }
        if (mAdapter != null) {
            mAdapter.recycleBitmap();
        }
        // Clearing listeners and child views is wrapped in a catch that swallows any exception, so
        // teardown always finishes.
        try {
            if (mRvList != null) {
                mRvList.clearOnScrollListeners();
                mRvList.removeAllViews();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Runs on the main thread, as LocalBroadcastManager delivers there. It dispatches by action
     * and reads the picture name from the "key_image_name" extra, and an empty name ends the call.
     */
    class DataChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i("  测试收藏测试收藏 complete  " + intent.getAction());

            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(intent.getAction())) {
                Logutils.e(" SINGLE_CHILD_UPDATE_DATA  ");
                String name = intent.getStringExtra("key_image_name");

                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Throttle: if the last accepted broadcast was at t=1000 ms, one at 1100 is
                // dropped because the gap of 100 is not above 150, while one at 1200 is accepted
                // and sets mLastTime to 1200. Broadcasts are also dropped while either load is
                // running.
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150 && !isGetting && !mSingleIsGeting) {
                    mLastTime = System.currentTimeMillis();

                    // The "single_item_delete" extra chooses removal; when it is absent, the
                    // default of false reloads the picture.
                    boolean isDelete = intent.getBooleanExtra("single_item_delete", false);
                    L.i(" SINGLE_CHILD_UPDATE_DATA  " + name);
                    if (isDelete) {
                        deleteSingleData(name);
                    } else {
                        L.i(" 测试收藏 11111111 ");
                        querySingleData(name);
                    }
                }
            } else if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA".equals(intent.getAction())) {
                L.i("  CompleteFragment  SINGLE_CHILD_UPDATE_COLLECTION_DATA");
                String name = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Subject to the same throttle and busy checks. It refreshes the collection flag
                // of every row from the cache, not just the named one.
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150 && !isGetting && !mSingleIsGeting) {
                    mLastTime = System.currentTimeMillis();
                    updateCollection();
                }
            }
        }
    }

}
