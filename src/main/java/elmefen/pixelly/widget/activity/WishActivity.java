/*
 * Shows one weekly or wish picture set: a grid of its pictures, a header with a date or countdown,
 * and a bottom panel that either sells the set for coins or tracks drawing progress toward a
 * collectable coin reward. initData reads the set from the launching intent, works out its state
 * (0 locked, 1 current week, 2 unlocked) with getType, and setType redraws the header and panels
 * for that state. Buying, subscribing or collecting change the state, persist it through DbManager
 * and broadcast the set's key so other screens refresh. A local broadcast about a finished picture
 * refreshes the single grid cell and the progress bar. Scrolling past a threshold slides the
 * bottom panel out of view.
 */
package elmefen.pixelly.widget.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import elmefen.pixelly.base.adapter.WishAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.AnimationUtil;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.CommonUtil;
import com.synotix.ui.listener.OnGetNetTimeListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.TimeUtils;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.LibraryDownCountTextView;
import elmefen.pixelly.view.dialog.DialogHelper;

import com.synotix.ui.BSActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class WishActivity extends BSActivity implements View.OnClickListener {
    /**
     * Static handler that the network-time callback posts its UI work onto; being static, it is
     * shared by every instance, so the removeCallbacksAndMessages(null) in onDestroy drops any
     * pending posts.
     */
    public static final InternalHandler MHANDLER = new InternalHandler();
    /**
     * Scroll offset in pixels at which the bottom panel hides; initData resets it to 160 (800 / 5)
     * before any scrolling happens.
     */
    private static float SCROLL_HEIGHT = 800;
    private CollapsingToolbarLayout mCollapsing; //折叠布局
    private Toolbar mToolbar; //标题
    private ImageView mIvWishTime; //闹钟
    private LibraryDownCountTextView mTvWishTime;
    private TextView mTvWishWeekTime;
    private RecyclerView mRvWish; //recycleView
    private RelativeLayout mRlWishBuy; //购买操作
    private RelativeLayout mRlWishComplete; //完成操作
    private TextView mTvWishComplteCoins; //完成奖励的金币
    private TextView mTvCollect; //收集按钮
    private LinearLayout mLlCoinsBuy; //购买按钮
    private LinearLayout mLlWishTime;
    private TextView mTvBuyCoinsNum; //购买需要的coins
    private RelativeLayout mRlGold; //金币显示
    private TextView mTvGetGold; //得到的金币
    private ProgressBar mProgressBar; //画的进度
    private Context mContext;
    private WeeklyBean mData; //数据
    /**
     * True while the bottom panel is slid away, so scrollMove animates only when the offset
     * crosses SCROLL_HEIGHT and not on every scroll event.
     */
    private boolean isHide = false;
    private DataChangeBroadcast mReceiver;
    private WishAdapter mAdapter;
    private String[] drawFinished;
    /**
     * Collect flag read from the database; 1 means the completion reward was already taken, which
     * keeps the complete panel hidden and stops scroll animations.
     */
    private int mCollect;
    /**
     * Time of the last handled data-change broadcast, used to ignore broadcasts arriving within
     * 150 ms of it.
     */
    private long mLastTime = 0;
    /**
     * Set while a querySingleData lookup is running and cleared when its result arrives; read and
     * set under mSingleObject so only one lookup runs at a time.
     */
    private boolean mSingleIsGeting = false;
    private final Object mSingleObject = new Object();
    /**
     * Reward for finishing the set, recomputed by every setType call and paid out by the collect
     * button.
     */
    private int completeCoins; //完成可以获得的coins
    public CompositeDisposable mDispose = new CompositeDisposable();
    /**
     * Current state as returned by getType: 0 locked with a price, 1 current week with a
     * countdown, 2 unlocked past week.
     */
    private int wishCurType = 0;
    private ImageView mIvBg;
    /**
     * Remaining countdown passed in the intent: 0 hides the time row, -1 asks for network time and
     * computes the remainder, and any other value feeds the countdown view directly.
     */
    private long mHeaderCountDown; //倒计时
    @Override
    public void initView() {
        // The activity serves as the context for every DbManager, Glide and broadcast call below.
        mContext = this;
        mCollapsing = findViewById(R.id.collapsing);
        mToolbar = findViewById(R.id.tl_toolbar);
        mToolbar.setNavigationIcon(R.mipmap.icon_back_white_week);
        mToolbar.setTitleTextAppearance(mContext, R.style.wish_title);
        mLlWishTime = findViewById(R.id.ll_time);
        mTvWishTime = findViewById(R.id.tv_wish_time);
        mTvWishWeekTime = findViewById(R.id.tv_wish_week_time);
        mIvWishTime = findViewById(R.id.iv_wish_time);
        mCollapsing.setExpandedTitleTextAppearance(R.style.collapsing_TextAppearance);
        mIvBg = findViewById(R.id.iv_wish_bg); //背景图片
        mRvWish = findViewById(R.id.rv_wish);
        mRlWishBuy = findViewById(R.id.rl_wish_buy);
        mRlWishComplete = findViewById(R.id.rl_wish_complete);
        mProgressBar = findViewById(R.id.progress_bar);
        mTvWishComplteCoins = findViewById(R.id.tv_wish_complte_coins);
        mTvCollect = findViewById(R.id.tv_collect);
        mLlCoinsBuy = findViewById(R.id.ll_coins_buy);
        mTvBuyCoinsNum = findViewById(R.id.tv_buy_coins);
        mRlGold = findViewById(R.id.rl_gold);
        mTvGetGold = findViewById(R.id.tv_gold);
        // Both bottom panels consume every touch so taps and drags on them never reach the grid
        // underneath.
        mRlWishBuy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mRlWishComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void initData() {
        // With 800 / 5 the panel hides once the grid has scrolled 160 pixels.
        SCROLL_HEIGHT = 800f / 5;
        Intent intent = getIntent();
        mData = intent.getParcelableExtra("weekly");
        // A missing extra falls back to an empty bean so later getters can be called without a
        // null check on mData.
        if (mData == null) mData = new WeeklyBean();
        DbManager.getInstance(mContext).insertWish(mData);
        mHeaderCountDown = intent.getLongExtra("countDown",0);
        // The collect flag is stored under getName's key (weekly name first, then name), the same
        // key the collect button writes.
        mCollect = DbManager.getInstance(mContext).isWeekCollect(getName(mData.getWeeklyName(), mData.getName()));
        if (!TextUtils.isEmpty(mData.getBgcolor())) {
            mCollapsing.setContentScrimColor(Color.parseColor(mData.getBgcolor()));
        }
        mReceiver = new DataChangeBroadcast();
        // Only local broadcasts with this action reach DataChangeBroadcast; onDestroy unregisters
        // the receiver.
        IntentFilter filter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, filter);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRvWish.setLayoutManager(manager);
        mRvWish.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() != null) {
                    // Once the reward is collected the complete panel is already gone, so
                    // scroll-driven hiding and showing is skipped.
                    if(mCollect==1)return;
                    scrollMove();
                }
            }
        });
        mAdapter = new WishAdapter(getFragmentManager(), this, mRvWish, mData);
        mRvWish.setAdapter(mAdapter);
        mAdapter.setOnWeekBuyListener(new WishAdapter.OnWeekBuyListener() {
            @Override
            public void weekBuy() {
                weeklyBuy();
            }
        });
        // The adapter and the panels get the same state so grid cells and the bottom panel agree;
        // calculatePurchase runs last and sets the unlock flag that the buy button reads.
        wishCurType = getType();
        mAdapter.setType(wishCurType);
        setType(wishCurType);
        calculatePurchase();
    }

    @Override
    public void initEvent() {
        // ClickProxy wraps this activity's onClick for all three clickable views.
        mToolbar.setOnClickListener(new ClickProxy(this));
        mLlCoinsBuy.setOnClickListener(new ClickProxy(this));
        mTvCollect.setOnClickListener(new ClickProxy(this));
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_wish;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the set's key is broadcast so the screen that opened it
        // can refresh its icon, as the toolbar click also does.
        super.onBackPressed();
        //发送一个更新消息 通知Icon 更新数据
        BroadcastUtil.getInstance().updateSingleData(getName(mData.getWeeklyName(), mData.getName()), mContext, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MHANDLER.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        }
        // Clearing the disposables cancels a querySingleData lookup still in flight, and the sound
        // pool is released so no sound outlives the screen.
        mDispose.clear();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tl_toolbar:
                BroadcastUtil.getInstance().updateSingleData(getName(mData.getWeeklyName(), mData.getName()), mContext, false);
                finish();
                break;
            case R.id.ll_coins_buy:
                // unlock comes from calculatePurchase in initData, so it reflects the coin balance
                // when the screen opened.
                L.i("  unlock " + unlock+"  "+mData+"  "+mData.getUnitprice());
                if (unlock&&mData!=null&&mData.getUnitprice()>0) {
                    // The price excludes pictures already freed by watching a video, e.g. unit
                    // price 10 with 7 pictures and 2 freed costs 10 * 5 = 50 coins.
                    CoinManager.consumeCoins(mData.getUnitprice() * getNotUnlockPictureNum(false));
                    L.i("  endTime: " + mData.getEndTime() + "   weeklyName:    " + mData.getWeeklyName() + "      name:    " + mData.getName());
                    DbManager.getInstance(mContext).undateWeekLock(mData.getName(), 1); //写入解锁
                    wishCurType = 2;
                    setType(wishCurType);
                    mAdapter.setType(2);
                    BroadcastUtil.getInstance().updateSingleData(mData.getName(), mContext, false);
                    ToastUtil.showShort(mContext, "Successful purchase!");
                } else {
                    ToastUtil.showShort(mContext, "The coins is not enough!");
                    // When coins are short or the set has no price, a buy dialog opens; its
                    // callback plays the coin animation for the amount bought and switches to the
                    // unlocked state.
                    DialogHelper.showBuy(getFragmentManager(), this, new DialogHelper.OnCoinsListener() {
                        @Override
                        public void onCoins(int coins) {
                            goldCoinsPurchasedDialog(coins);
                            wishCurType = 2;
                            setType(wishCurType);
                            mAdapter.setType(2);
                            BroadcastUtil.getInstance().updateSingleData(mData.getEndTime() > 0 ? mData.getWeeklyName() : mData.getName(), mContext, false);
                        }
                    });
                }
                break;
            case R.id.tv_collect:
                // Collecting persists flag 1, slides the complete panel away and credits
                // completeCoins with the coin animation.
                DbManager.getInstance(mContext).undateWeekCollect(getName(mData.getWeeklyName(), mData.getName()), 1);
                mCollect = 1;
                setCollect(mCollect);
                addGoldCoins(completeCoins);
                break;
        }
    }

    /**
     * Builds the database and broadcast key of the set: the weekly name if non-empty, else the
     * name, else an empty string.
     */
    private String getName(String weeklyName, String name) {
        if (!TextUtils.isEmpty(weeklyName)) {
            return weeklyName;
        } else if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return "";
    }

    /**
     * Opens the wishing-bottle dialog; each success path moves the screen to state 2 and
     * broadcasts the weekly name when the set has an end time, otherwise its name.
     */
    private void weeklyBuy() {
        DialogHelper.showWishingBottle(getFragmentManager(), this, mData, new DialogHelper.UnlockListener() {
            @Override
            public void buy(int coins) {
                // A coin amount of 0 switches state without the coin animation; any other amount
                // shows "+amount" first.
                if (coins == 0) {
                    wishCurType = 2;
                    setType(wishCurType);
                    mAdapter.setType(2);
                    BroadcastUtil.getInstance().updateSingleData(mData.getEndTime() > 0 ? mData.getWeeklyName() : mData.getName(), mContext, false);
                } else {
                    goldCoinsPurchasedDialog(coins);
                    wishCurType = 2;
                    setType(wishCurType);
                    mAdapter.setType(2);
                    BroadcastUtil.getInstance().updateSingleData(mData.getEndTime() > 0 ? mData.getWeeklyName() : mData.getName(), mContext, false);
                }
            }

            @Override
            public void subscribe(int coins) {
                // The subscribe callback unlocks only if the stored subscription type is 1;
                // otherwise nothing on screen changes.
                if (SpUtil.getInt("subscribe_type", 0) == 1) {
                    wishCurType = 2;
                    setType(wishCurType);
                    mAdapter.setType(2);
                    BroadcastUtil.getInstance().updateSingleData(mData.getEndTime() > 0 ? mData.getWeeklyName() : mData.getName(), mContext, false);
                }
            }

            @Override
            public void gotostore() {
                // Stores a flag for the store screen and closes this one.
                SpUtil.putBoolean("go_to_store",true);
                finish();
            }
        });
    }

    //获取类型
    private int getType() {
        // Checks run in priority order: an end time still in the future means the current week
        // (1), even when subscribed; then a subscription or an unlocked database entry gives 2;
        // anything else is locked (0).
        if (mData.getEndTime() - TimeUtils.standardToTime() > 0) return 1;
        if (SpUtil.getInt("subscribe_type", 0) == 1) return 2;
        if (!DbManager.getInstance(mContext).isWeekLock(mData.getName())) return 2;
        return 0;

    }

    //设置状态
    private void setType(int type) {
        // Redraws the title, colours and background image, then the panels for the given state; it
        // can be called again after a purchase to switch state.
        if (mData == null) return;
        mToolbar.setTitle(mData.getName());
        if (mData.getFontcolor() != null) {
            mToolbar.setTitleTextColor(Color.parseColor(mData.getFontcolor()));
        }
        if (!TextUtils.isEmpty(mData.getBgcolor())) {
            mRvWish.setBackgroundColor(Color.parseColor(mData.getBgcolor()));
        }
        // A remote background URL wins over a bundled asset image; with neither, the image view is
        // left untouched.
        if (!TextUtils.isEmpty(mData.getBgUrl())) {
            Glide.with(mContext).load(mData.getBgUrl()).asBitmap().into(mIvBg);
        } else if (!TextUtils.isEmpty(mData.getBgimg())) {
            Glide.with(mContext).load("file:///android_asset/encrypt_images/" + mData.getBgimg() + ".png").asBitmap().into(mIvBg);
        }
        // notUnlock counts every picture, while the purchase price drops the video-freed ones.
        int notUnlock = getNotUnlockPictureNum(true);
        int buyCoins = mData.getUnitprice() * getNotUnlockPictureNum(false);
        // The reward is 30% of the full price, truncated: unit price 10 with 7 pictures gives
        // (int)(70 * 0.3) = 21.
        completeCoins = (int) (mData.getUnitprice() * notUnlock * 0.3);//完成获取coins数量
        switch (type) {
            case 0: //未解锁 (价格)
                wishCurType = 0;
                mRlWishComplete.setVisibility(View.GONE);
                mRlWishBuy.setVisibility(View.VISIBLE);
                mTvWishTime.setVisibility(View.GONE);
                // Sets with an end time show their end date in grey; sets without one hide the
                // whole time row.
                if (mData.getEndTime() > 0) { //非当前周需要显示时间与价格
                    mIvWishTime.setBackgroundResource(R.mipmap.icon_date_week_gray);
                    mTvWishWeekTime.setVisibility(View.VISIBLE);
                    mTvWishWeekTime.setText(TimeUtils.stampToDate(mData.getEndTime()));
                } else {
                    mLlWishTime.setVisibility(View.GONE);
                }
                setDrawBuy(buyCoins);
                break;
            case 1: //当前周 显示剩余时间
                wishCurType = 1;
                mRlWishComplete.setVisibility(mCollect == 1 ? View.GONE : View.VISIBLE);
                mRlWishBuy.setVisibility(View.GONE);
                mIvWishTime.setBackgroundResource(R.mipmap.icon_time_week_white);
                mTvWishTime.setVisibility(View.VISIBLE);
                mTvWishWeekTime.setVisibility(View.GONE);
                // Only state 1 shows a live countdown, driven by the value from the intent.
                if (mHeaderCountDown!=0){
                    if(mHeaderCountDown==-1){
                        mLlWishTime.setVisibility(View.GONE);
                        // The network time arrives on an unknown thread, so the view updates are
                        // posted to MHANDLER.
                        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
                            @Override
                            public void onGetNetTime(final String gmtTime) {
                                MHANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!TextUtils.isEmpty(gmtTime)){
                                            long stamp = CommonUtil.getStampByGmtTime(CommonUtil.getGmtTime(gmtTime));
                                            // The row stays hidden when the time could not be
                                            // parsed (stamp 0), the set has no end time or has
                                            // already ended; e.g. end 1000 s after the network
                                            // time starts a 1000 s countdown.
                                            if(stamp==0||mData==null||mData.getEndTime()==0||mData.getEndTime()-stamp<=0){
                                                mLlWishTime.setVisibility(View.GONE);
                                            }else {
                                                mLlWishTime.setVisibility(View.VISIBLE);
                                                mTvWishTime.setTimes(mData.getEndTime()-stamp);
                                                // When the countdown runs out, the time row hides
                                                // itself.
                                                mTvWishTime.setOnTimerStopLisener(new LibraryDownCountTextView.OnTimerStopLisener() {
                                                    @Override
                                                    public void stopLisener() {
                                                        mLlWishTime.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }else {
                                            mLlWishTime.setVisibility(View.GONE);
                                        }
                                    }
                                });
                            }
                        });
                    }else {
                        mTvWishTime.setTimes(mHeaderCountDown);
                        mTvWishTime.setOnTimerStopLisener(new LibraryDownCountTextView.OnTimerStopLisener() {
                            @Override
                            public void stopLisener() {
                                mLlWishTime.setVisibility(View.GONE);
                            }
                        });
                    }
                }else {
                    mLlWishTime.setVisibility(View.GONE);
                }
                // Finished pictures of the set, looked up by name; a null result counts as zero
                // progress.
                drawFinished = DbManager.getInstance(mContext).getWeekFinished(mData.getName());
                setDrawComplete(completeCoins, notUnlock, drawFinished != null ? drawFinished.length : 0);
                break;
            case 2: //已解锁 历史周
                wishCurType = 2;
                mRlWishComplete.setVisibility(mCollect == 1 ? View.GONE : View.VISIBLE);
                mRlWishBuy.setVisibility(View.GONE);
                mTvWishTime.setVisibility(View.GONE);
                if (mData.getEndTime() > 0) {
                    mIvWishTime.setBackgroundResource(R.mipmap.icon_date_week_gray);
                    mTvWishWeekTime.setVisibility(View.VISIBLE);
                    mTvWishWeekTime.setText(TimeUtils.stampToDate(mData.getEndTime()));
                } else {
                    mLlWishTime.setVisibility(View.GONE);
                }
                drawFinished = DbManager.getInstance(mContext).getWeekFinished(mData.getName());
                setDrawComplete(completeCoins, notUnlock, drawFinished != null ? drawFinished.length : 0);
                break;
        }
    }

    //设置是否被收集
    private void setCollect(int type) {
        // Only value 1 triggers the slide-down animation; the panel is set to GONE once the
        // animation ends.
        if (type == 1) {
            mRlWishComplete.startAnimation(AnimationUtil.moveToViewBottom(new AnimationUtil.AnimationEnd() {
                @Override
                public void end() {
                    mRlWishComplete.setVisibility(View.GONE);
                }
            }));
        }
    }

    //计算 滚动的Y距离
    private int getScollYDistance() {
        int position = 0;
        // The grid manager extends LinearLayoutManager, so the cast holds; the distance assumes
        // all items share the first visible item's height.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRvWish.getLayoutManager();
        position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemHeight = firstVisiableChildView.getHeight();
        // Example: first visible position 3, item height 300 and top -50 give 3 * 300 + 50 = 950
        // pixels scrolled.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    //设置画的进度
    private void setDrawComplete(int coins, int allNum, int complete) {
        L.i(" 设置画的进度 " + coins + "    " + allNum + "    " + complete);
        mTvWishComplteCoins.setText("+" + coins);
        mProgressBar.setMax(allNum);
        mProgressBar.setProgress(complete);
        // Equal counts swap the bar for the collect button, which includes the 0 of 0 case when
        // the set has no pictures.
        if (complete == allNum) {
            mProgressBar.setVisibility(View.GONE);
            mTvCollect.setVisibility(View.VISIBLE);
        }
    }

    //设置购买需要的金币
    private void setDrawBuy(int num) {
        mTvBuyCoinsNum.setText(num + "");
    }

    class DataChangeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.i("WishActivity 接受到广播 更新数据 ");
            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA".equals(intent.getAction())) {
                String name = intent.getStringExtra("key_image_name");
                if (TextUtils.isEmpty(name)) return;
                // Broadcasts within 150 ms of the last handled one, or while a lookup is running,
                // are dropped, so a burst refreshes at most once.
                if (Math.abs(System.currentTimeMillis() - mLastTime) > 150) {
                    if (!mSingleIsGeting) {
                        mLastTime = System.currentTimeMillis();
                        querySingleData(name); //刷新相应的item position
                        drawFinished = DbManager.getInstance(mContext).getWeekFinished(mData.getName());
                        // This refresh uses the length of the picture array as the maximum, so it
                        // runs only when both the array and the finished list exist.
                        if ((mData.getImg() != null) && (drawFinished != null)) {
                            setDrawComplete(completeCoins, mData.getImg().length, drawFinished.length);
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the grid position of the named picture off the main thread, then on the main thread
     * refreshes that cell only if it is on screen.
     */
    private void querySingleData(final String imageName) {
        L.i("      WishActivity 更新单一数据 " + imageName);
        // The guard and the flag are set under the lock, so a second caller returns at once until
        // the result handler clears the flag.
        synchronized (mSingleObject) {
            if (mSingleIsGeting) return;
            mSingleIsGeting = true;
            mDispose.add(Flowable.just(1).map(new Function<Integer, Integer>() {
                @Override
                public Integer apply(Integer i) throws Exception {
                    int position = -1;
                    int size = mData.getImg() != null ? mData.getImg().length : 0;
                    // Linear search over the picture names, skipping empty entries; e.g. names
                    // ["a", "b", "c"] and "b" give position 1.
                    for (int i1 = 0; i1 < size; i1++) {
                        if (!TextUtils.isEmpty(mData.getImg()[i1])) {
                            if (mData.getImg()[i1].equals(imageName)) {
                                position = i1;
                                break;
                            }
                        }
                    }
                    if (position == -1) { //没找到相同的 说明出了问题 返回错位
                        return -1;
                    }
                    return position;
                }
            }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            // A name not in the set (-1) changes no cell, but the flag is still
                            // cleared so later broadcasts are handled.
                            if (integer != -1) { //-1 异常不处理
                                int firstVisibleItem = ((GridLayoutManager) mRvWish.getLayoutManager())
                                        .findFirstVisibleItemPosition();
                                int lastVisibleItem = ((GridLayoutManager) mRvWish.getLayoutManager())
                                        .findLastVisibleItemPosition();
                                // Cells off screen are not notified; they bind fresh data when
                                // scrolled into view.
                                if (integer >= firstVisibleItem && integer <= lastVisibleItem) {
                                    mAdapter.notifyItemChanged(integer);
                                }
                            }
                            mSingleIsGeting = false;
                        }
                    }));
        }
    }
    //图片数量，isComplete 为 false 时去掉看视频免费的图片
    private int getNotUnlockPictureNum(boolean isComplete) {
        String[] images = mData.getImg();
        int size = 0;
        if (images != null) {
            if (isComplete) {
                size = mData.getImg().length;
            } else {
                String[] videos = DbManager.getInstance(mContext).getFreeNowWatchVideo(getName(mData.getWeeklyName(), mData.getName()));
                int freeSize = videos != null ? videos.length : 0;
                // Example: 7 pictures with 2 freed videos gives 5 paid pictures.
                size = mData.getImg().length - freeSize;
            }
        } else {
            if (mData.getImageCount() != 0) {
                size = mData.getImageCount();
            }
        }
        return size;
    }
    /**
     * Whether the coin balance covered the price when calculatePurchase last ran; the buy button
     * spends coins directly only when this is true.
     */
    private boolean unlock;
    /**
     * 判断购买是否满足
     */
    private void calculatePurchase() {
        if(mData!=null){
            int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
            int consumeCoins = mData.getUnitprice() * getNotUnlockPictureNum(false);
            // Affordable when the price does not exceed the balance; e.g. 40 coins against a price
            // of 50 gives false and the inactive button background.
            unlock = consumeCoins <= coinNumber;
            if (unlock) {
                mLlCoinsBuy.setBackgroundResource(R.drawable.shape_watch_video_btn);
            } else {
                mLlCoinsBuy.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
            }
        }
    }

    /**
     * Plays the coin animation for the amount, then credits it through CoinManager.
     */
    public void addGoldCoins(int count) {
        goldCoinsPurchasedDialog(count);
        CoinManager.addCoins(count);
    }

    //购买金币后动画
    private void goldCoinsPurchasedDialog(int coinsNumber) {
        // Shows the gold overlay with "+amount"; the listener plays the coin sound when the
        // animation starts and hides the overlay when it stops.
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + coinsNumber);
        AnimUtil.getInstance().setOnStopAnimListener(new AnimUtil.OnStopAnimListener() {
            @Override
            public void startAnim() {
                //SoundPool播放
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

    //金币买完后音频
    private void coinsSoundPool() {
        // The previous pool is released first, so at most one pool is held and onDestroy releases
        // the last one.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool = soundPool;
        final int soundId = soundPool.load(App.getContext(), R.raw.coin, 1);
        // Playback waits for the sample to finish loading: both channels at 0.3 volume, priority
        // 1, no loop, normal rate.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundId, 0.3f, 0.3f, 1, 0, 1);
            }
        });
    }

    //滑动距离 >= SCROLL_HEIGHT 则隐藏底部布局 小于 则显示
    private void scrollMove() {
        // Locked sets move the buy panel; every other state moves the complete panel.
        float offsetDistance = getScollYDistance();
            if (offsetDistance >= SCROLL_HEIGHT && !isHide) {
                isHide = true;
                if (wishCurType == 0) { //未解锁
                    AnimationUtil.moveToViewBottom(mRlWishBuy);
                } else { //已解锁 || 当前周
                    AnimationUtil.moveToViewBottom(mRlWishComplete);
                }

            }
            if (offsetDistance < SCROLL_HEIGHT && isHide) {
                isHide = false;
                if (wishCurType == 0) { //未解锁
                    AnimationUtil.moveToViewLocation(mRlWishBuy);
                } else { //已解锁 || 当前周
                    AnimationUtil.moveToViewLocation(mRlWishComplete);
                }
            }

    }

    @Override
    public boolean needHomeAd() {
        return true;
    }

    static class InternalHandler extends Handler {}
}
