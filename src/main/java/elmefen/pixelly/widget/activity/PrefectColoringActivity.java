/*
 * Lists the levels returned by DbManager.getAllWrongLevel in a four-column grid, with a counter of
 * the form stored-number/list-size. initData needs the views that initView looks up. It registers
 * a local receiver, binds the adapter to the shared mData list and starts getData, which loads on
 * a new thread and swaps the result into mData on the main thread. Each update broadcast carrying
 * a level name runs querySingleData, which finds that level's row in mData off the main thread and
 * refreshes it if it is on screen. onDestroy unregisters the receiver and disposes every
 * subscription held in mDispose.
 */
package elmefen.pixelly.widget.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.adapter.WrongLevelAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.PlayBean;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.GridSpacingItemDecoration;

import com.synotix.ui.BSActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PrefectColoringActivity extends BSActivity implements View.OnClickListener {


    private TextView mTvProportion;
    private ImageView mIvBack;
    private RecyclerView mRvLevel;
    private WrongLevelAdapter mAdapter;
    private List<PlayBean> mData;
    private Context mContext;
    private DataChangeBroadcast mReceiver;
    /**
     * Lock used only for checking the isGeting flag in getData.
     */
    private final Object mObject = new Object();
    /**
     * True while a full reload from the database is in flight, so overlapping getData calls return
     * early.
     */
    private boolean isGeting = false;
    /**
     * Collects the subscriptions of both loaders so onDestroy can dispose of them together.
     */
    public CompositeDisposable mDispose = new CompositeDisposable();
    /**
     * Time of the last broadcast that was acted on, used to throttle single-row refreshes to one
     * per 150 ms.
     */
    private long mLastTime = 0;
    /**
     * True while querySingleData has a lookup in flight; the receiver also reads it to drop
     * broadcasts meanwhile.
     */
    private boolean mSingleIsGeting = false;
    private final Object mSingleObject = new Object();

    @Override
    public void initView() {
        mContext = this;
        mTvProportion = (TextView) findViewById(R.id.tv_proportion);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRvLevel = (RecyclerView) findViewById(R.id.rv_level);
    }

    @Override
    public void initData() {
        mData = new ArrayList<>();
        mReceiver = new DataChangeBroadcast();
        IntentFilter filter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver,filter);
        // Four columns here must match the span count given to GridSpacingItemDecoration below; 50
        // is the spacing passed to it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        mAdapter = new WrongLevelAdapter(mContext,mData);
        mRvLevel.setLayoutManager(gridLayoutManager);
        mRvLevel.setAdapter(mAdapter);
        mRvLevel.addItemDecoration(new GridSpacingItemDecoration(4,50,true));
        getData();

    }


    @Override
    public void initEvent() {
        mIvBack.setOnClickListener(this);

    }

    @Override
    public boolean needHomeAd() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_prefect_coloring;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
        mDispose.dispose();
        super.onDestroy();
    }

    /**
     * Reloads the whole list: the database read runs on a new thread and its result is applied on
     * the main thread.
     */
    private void getData() {
        synchronized (mObject) {
            if (isGeting) {
                return;
            }
        }
        // isGeting is cleared only when a non-null list arrives.
        isGeting = true;
        mDispose.add(Flowable.just(1)
                .map(new Function<Integer, List<PlayBean>>() {
                    public List<PlayBean> apply(Integer o) {
                        DbManager instance = DbManager.getInstance(mContext);
                        return instance.getAllWrongLevel();
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PlayBean>>() {
                    @Override
                    public void accept(List<PlayBean> playBeyList) {
                            if (playBeyList != null) {
                                // The contents are replaced under the mData lock, the same lock
                                // querySingleData holds while it scans the list.
                                synchronized (mData) {
                                    mData.clear();
                                    mData.addAll(playBeyList);
                                }
                                // The adapter was built on this same list instance, so clearing
                                // and refilling it in place is enough before notifying.
                                mAdapter.notifyDataSetChanged();
                                isGeting = false;
                                updatePro();
                            }
                    }
                }));
    }

    /**
     * Returns at once while a previous lookup is still running; the flag is cleared in the
     * subscriber whatever index comes back.
     */
    private void querySingleData(final String levelName) {
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
            mSingleIsGeting = true;
            mDispose.add(Flowable.just(1)
                    .map(new Function<Integer, Integer>() {
                        public Integer apply(Integer o) {
                           // Linear search for the first bean whose name equals levelName; an
                           // empty list or no match both yield -1.
                           synchronized (mData) {
                           if (mData!=null && mData.size()>0){
                               int index=-1;
                               int size = mData.size();
                               for (int i=0;i<size;i++){
                                   PlayBean playBean = mData.get(i);
                                   if (playBean.getName().equals(levelName)){
                                       index=i;
                                       break;
                                   }
                               }
                               if (index==-1){
                                   return -1;
                               }else {
                                   return  index;
                               }
                           }
                           return -1;
                           }
                        }
                    })
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer index) {
                            // Only rows between the first and last visible grid positions are
                            // notified; for example index 7 with positions 4 to 11 visible
                            // refreshes rows 7 and 8 and the counter.
                            if (index!=-1){
                                int findFirstVisibleItemPosition = ((GridLayoutManager) mRvLevel.getLayoutManager()).findFirstVisibleItemPosition();//可看到的第一个item位置
                                int  findLastVisibleItemPosition  = ((GridLayoutManager) mRvLevel.getLayoutManager()).findLastVisibleItemPosition();//可看到的最后一个item位置
                                if (index >= findFirstVisibleItemPosition && index <= findLastVisibleItemPosition) {
                                    mAdapter.notifyItemChanged(index);
                                    mAdapter.notifyItemChanged(index+1);
                                    updatePro();
                                }
                            }
                            mSingleIsGeting=false;
                        }
                    }));
        }
    }


    /**
     * Shows the stored "wrong_level_number" over the loaded list size, for example 3 stored and 12
     * loaded gives "3/12".
     */
    private void updatePro() {
        int size = mData.size();
        int wrong_number = SpUtil.getInt("wrong_level_number", 0);
        mTvProportion.setText(wrong_number+"/"+size);
    }


    /**
     * Reacts to the update action with a "key_image_name" extra by refreshing that one row instead
     * of reloading everything.
     */
    class DataChangeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(action)) {
                final String id = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                //对单个数据进行处理
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150 && !mSingleIsGeting) {
                    mLastTime = System.currentTimeMillis();
                    querySingleData(id);
                }
            }
        }
    }
}
