/*
 * Runs an in-app store screen: it sells coin packs and subscriptions through GoogleBillingUtil,
 * pays coins for rewarded videos within a three-hour cooldown cycle, pays a daily-task reward, and
 * grants a one-off like-us bonus. onCreate finds the views, builds both product lists and wires
 * clicks. onResume re-attaches the billing listeners to the GoogleBillingUtil singleton and
 * rebuilds the video and daily progress from SpUtil keys. onPause writes the countdown end time so
 * the cooldown continues while the screen is gone. Every reward path goes through addGoldCoins,
 * which plays a gold animation and sound, records the coins through CoinManager and refreshes the
 * balance text.
 */
package elmefen.pixelly.widget.fragment;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import elmefen.pixelly.base.adapter.StoreAdapter;
import elmefen.pixelly.base.exception.MyLinearLayoutManager;
import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.TimeUtils;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.LibraryDownCountTextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.synotix.ui.BSTrackManager;
import com.kkzap.lib.AdListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener; initEvent wraps it in a ClickProxy for each of the four
 * clickable areas, and onClick dispatches on view ID.
 */
public class StoreFragment extends IBaseFragment implements View.OnClickListener {

    /**
     * Gates the video button in onClick. It is true only after setVideoProgress or the
     * countdown-stop callback finds an ad available; startDrowCount sets it false.
     */
    private boolean watchVideoClickable;
    /**
     * Set by setDailyProgress: true once the completed count reaches the current target, so
     * clickReceive can only run when a reward is due.
     */
    private boolean dailyFinishClickable;
    /**
     * Host activity, captured in initView. It serves as context for billing calls, coin lookups
     * and runOnUiThread in the ad reward callback.
     */
    private Activity mContext;

    /**
     * Hidden together with mRlFacebook whenever the like-us entry is removed.
     */
    private View mView1;

    // 上层布局
    private TextView mTvStoreCoins;                 // 金币数量
    private RelativeLayout mRlOnly;                 // 一次只卖
    private LibraryDownCountTextView mTvStoreTime;  // 首冲限时打折
    private RecyclerView mRvCoins;                  // 金币
    private RecyclerView mRvUnlock;                 // 解锁
    private ProgressBar mPbVideo;                   // 观看视频进度
    private TextView mTvVideoFrequency;             // 观看视频次数
    private LinearLayout mLlVideoCoins;             // 观看视频领取金币布局
    private TextView mTvVideoCoins;                 // 观看视频领取金币数量
    private ImageView mIvVideoCoins;                // 观看视频图标
    private ProgressBar mPbDaily;                   // 每日完成进度
    private TextView mTvDailyFrequency;             // 每日完成任务次数
    private TextView mTvDailyCoins;                 // 每日完成领取金币数量
    private LinearLayout mLlDailyCoins;             // 每日完成领取金币布局
    /**
     * Cooldown display for the video reward. Its getRun, setTimes and getCurTime calls drive
     * startDrowCount and saveEndTime.
     */
    private LibraryDownCountTextView mTvCountdown;  // 三个小时冷却时间
    private RelativeLayout mRlGold;                 // 金币动效
    private TextView mTvGetGold;                    // 获得金币数量

    // 下层布局
    private LinearLayout mLlLikeUs;                 // 点赞布局
    private RelativeLayout mRlFacebook;             // 点赞按钮

    /**
     * Number of rewarded videos per cycle. Reaching it in setVideoProgress starts the three-hour
     * cooldown, and the "0/2" text in startDrowCount matches this value.
     */
    private static final int WATCH_VIDEO_TOTAL = 2; // 观看视频总次数
    private static final int WATCH_VIDEO_COUNTDOWN = 3;

    /**
     * Both fields are reassigned for the unlock list in initData, so afterwards they refer to the
     * unlock list's objects. The coin list stays attached to mRvCoins through its own adapter
     * reference.
     */
    private MyLinearLayoutManager mLayoutManager;
    private StoreAdapter mAdapter;

    // 音效
    private SoundPool soundPool;
    /**
     * Sample ID returned by SoundPool.load. coinsSoundPool overwrites it on every reward because
     * it loads the sound again.
     */
    private int sound_collect;

    // 内购
    private GoogleBillingUtil googleBillingUtil = null;
    /**
     * The three listener objects are created once with the fragment and attached to the billing
     * singleton again on every resume.
     */
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();

    /**
     * Time of the last like-us tap. A nonzero value means a reward is pending. The value lives
     * only in this instance, while STORE_FACEBOOK persists in SpUtil.
     */
    private long facebookTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in initView need the layout set first.
        setContentView(R.layout.fragment_store);
        Logutils.e("onCreate StoreFragment");
        // Order matters: initData and initEvent use the view fields that initView assigns.
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 内购
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .build();
        // 更新金币数量
        mTvStoreCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
        // 更新观看视频进度
        initWatchVideo();
        // 更新每日任务进度
        initDailyFinish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from the like-us action restarts the fragment. onStart then checks whether a
        // like-us tap is pending and pays for it.
        likeUsGetCoins();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the remaining cooldown as an absolute end time, so initWatchVideo can resume it
        // after the screen comes back.
        saveEndTime();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // soundPool is created in initData and released here before the fragment is torn down.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    private void initView() {
        mContext = getActivity();
        mTvStoreCoins = (TextView) findViewById(R.id.tv_store_coins);
        mRlOnly = (RelativeLayout) findViewById(R.id.rl_only);
        mTvStoreTime = (LibraryDownCountTextView) findViewById(R.id.tv_store_time);
        mRvCoins = (RecyclerView) findViewById(R.id.rv_coins);
        mRvUnlock = (RecyclerView) findViewById(R.id.rv_unlock);
        mPbVideo = (ProgressBar) findViewById(R.id.progress_bar_watch_video);
        mTvVideoFrequency = (TextView) findViewById(R.id.tv_watch_frequency);
        mTvVideoCoins = (TextView) findViewById(R.id.tv_watch_video_coins);
        mLlVideoCoins = (LinearLayout) findViewById(R.id.ll_watch_video_coins);
        mPbDaily = (ProgressBar) findViewById(R.id.progress_bar_daily_finish);
        mTvDailyFrequency = (TextView) findViewById(R.id.tv_daily_frequency);
        mLlDailyCoins = (LinearLayout) findViewById(R.id.ll_daily_finish_coins);
        mTvDailyCoins = (TextView) findViewById(R.id.tv_daily_finish_coins);
        mIvVideoCoins = (ImageView) findViewById(R.id.iv_watch_video_coins);
        mTvCountdown = (LibraryDownCountTextView) findViewById(R.id.tv_countdown);
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);
        mLlLikeUs = (LinearLayout) findViewById(R.id.ll_like_us);
        mRlFacebook = (RelativeLayout) findViewById(R.id.rl_facebook);
        mView1 = findViewById(R.id.view_1);
        // Hides the one-time offer if it was already bought. likeUs then hides the like-us entry
        // if it was already tapped.
        limitedTimePurchase(1);
        likeUs();
    }

    private void initData() {
        // 音效
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);

        // 刷新金币数量
        mTvStoreCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");

        // Recycler View
        mLayoutManager = new MyLinearLayoutManager(mContext);
        // Lays the cards out horizontally. The same setup repeats for the unlock list below.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCoins.setLayoutManager(mLayoutManager);
        mAdapter = new StoreAdapter(mContext, getCoins());
        mRvCoins.setAdapter(mAdapter);
        mAdapter.setOnStoreBuyListener(new StoreAdapter.OnStoreBuyListener() {
            @Override
            public void onStoreBuy(int position) {
                // Positions follow the order of the beans from getCoins. Card 0 maps to the
                // coin49.99 SKU, card 1 to coin8.99 and card 2 to coin2.99. Any other position
                // does nothing. The rewards are granted later in onPurchaseSuccess.
                switch (position) {
                    case 0:
                        googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.coin49.99");
                        break;
                    case 1:
                        googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.coin8.99");
                        break;
                    case 2:
                        googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.coin2.99");
                        break;
                    default:
                        break;
                }
            }
        });

        // Recycler View
        mLayoutManager = new MyLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvUnlock.setLayoutManager(mLayoutManager);
        mAdapter = new StoreAdapter(mContext, getUnlocks());
        mRvUnlock.setAdapter(mAdapter);
        mAdapter.setOnStoreBuyListener(new StoreAdapter.OnStoreBuyListener() {
            @Override
            public void onStoreBuy(int position) {
                // Unlock cards start subscriptions through purchaseSubs instead of in-app
                // purchases. Their order matches getUnlocks, from the 79.99 plan at position 0
                // down to the 4.99 plan.
                switch (position) {
                    case 0:
                        googleBillingUtil.purchaseSubs(mContext, "g7_tmab1804001.subscription79.99");
                        break;
                    case 1:
                        googleBillingUtil.purchaseSubs(mContext, "g7_tmab1804001.subscription13.99");
                        break;
                    case 2:
                        googleBillingUtil.purchaseSubs(mContext, "g7_tmab1804001.subscription4.99");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initEvent() {
        // All four areas route to onClick through the same ClickProxy wrapping.
        mRlOnly.setOnClickListener(new ClickProxy(this));
        mLlVideoCoins.setOnClickListener(new ClickProxy(this));
        mLlDailyCoins.setOnClickListener(new ClickProxy(this));
        mLlLikeUs.setOnClickListener(new ClickProxy(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 一次性购买
            case R.id.rl_only:
                // Starts the one-time promotion purchase. The coins, tools and hiding of the offer
                // happen in onPurchaseSuccess.
                googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.promotions.99");
                break;
            // 观看视频领取金币
            case R.id.ll_watch_video_coins:
                // Taps are ignored while the cooldown runs or no ad is available.
                if (watchVideoClickable) {
                    lookAD();
                }
                break;
            // 每日完成任务领取金币
            case R.id.ll_daily_finish_coins:
                if (dailyFinishClickable) {
                    clickReceive();
                }
                break;
            // 点赞
            case R.id.ll_like_us:
                // Records the tap time for likeUsGetCoins. It also persists STORE_FACEBOOK, so
                // likeUs hides the entry the next time the view is built.
                facebookTime = System.currentTimeMillis();
                SpUtil.putBoolean("STORE_FACEBOOK", true);
                MenuUtil.facebook();
                break;
            default:
        }
    }


    /**
     * 初始化并设置每日完成任务进度
     */
    private void initDailyFinish() {
        // Compares the current time with the stored task_time through TimeUtils. A difference of
        // one day or more starts a fresh daily cycle.
        String newTime = TimeUtils.getCurTime();
        String oldTime = SpUtil.getString("task_time", null);
        int days = TimeUtils.getTimeDifference(newTime, oldTime);
        // The reset sets the completed count to 0, the target to 1 and task_time to now, so the
        // bar shows 0/1 with a reward of +5.
        if (days >= 1) {
            // 当天重置为0%
            SpUtil.putInt("task_num", 0);
            SpUtil.putInt("task_total", 1);
            SpUtil.putString("task_time", newTime);
        }
        // The defaults match the reset values for when no keys have been stored yet.
        setDailyProgress(SpUtil.getInt("task_total", 1), SpUtil.getInt("task_num", 0));
    }

    /**
     * 领取每日任务金币
     */
    private void clickReceive() {
        // Pays total*5 coins, then subtracts the target from the completed count and raises the
        // target by one. Example: num 4 and total 3 pay +15, leave num 1 and set total 4, so the
        // bar shows 1/4.
        int num = SpUtil.getInt("task_num", 0);
        int total = SpUtil.getInt("task_total", 1);

        // 存入金币数量
        addGoldCoins(total * 5);
        // 扣除已兑换的任务次数
        SpUtil.putInt("task_num", num - total);
        // 递增每日任务完成总数
        total++;
        SpUtil.putInt("task_total", total);
        // 设置新的进度
        setDailyProgress(total, SpUtil.getInt("task_num", 0));
    }

    /**
     * 设置每日完成任务进度
     *
     * @param total 任务总数
     * @param num   已经完成的任务数
     */
    private void setDailyProgress(int total, int num) {
        // Once the target is met, the bar is drawn full as 1/1 and the button is enabled. The text
        // still shows the real counts, e.g. "4/3".
        if (num >= total) {
            mPbDaily.setProgress(1);
            mPbDaily.setMax(1);
            mLlDailyCoins.setBackgroundResource(R.drawable.shape_bg_btn);
            dailyFinishClickable = true;
        } else {
            mPbDaily.setProgress(num);
            mPbDaily.setMax(total);
            mLlDailyCoins.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
            dailyFinishClickable = false;
        }
        mTvDailyFrequency.setText(num + "/" + total);
        // The reward label uses the same total*5 formula that clickReceive pays.
        mTvDailyCoins.setText("+" + (total * 5));
    }

    /**
     * 初始化观看视频的进度
     */
    private void initWatchVideo() {
        // The stored end time is 0 when no cooldown is running. In that case endTime - currentTime
        // is negative and the progress path runs.
        long endTime = SpUtil.getLong("watch_video_end_time", Long.parseLong("0"));
        long currentTime = TimeUtils.getCurrentTimeM();
        long curTime = endTime - currentTime;
        // Positive remainder means the cooldown is still running. Example: an end time 600,000 ms
        // ahead restarts the countdown at 600,000.
        if (curTime > 0L) {
            startDrowCount(curTime);
        } else {
            setVideoProgress(WATCH_VIDEO_TOTAL, SpUtil.getInt("watch_video_count", 0));
        }
    }

    /**
     * 设置观看视频的进度
     *
     * @param total 视频总数
     * @param num   观看的视频数量
     */
    private void setVideoProgress(int total, int num) {
        // Reaching the video target stores an end time three hours ahead (1000*60*60*3 =
        // 10,800,000 ms) and starts the countdown. Below the target, the count is shown instead.
        if (num >= total) {
            long endTime = TimeUtils.getCurrentTimeM() + (1000 * 60 * 60 * 3);
            SpUtil.putLong("watch_video_end_time", endTime);
            // Reads the end time back from SpUtil and subtracts the time again, so the countdown
            // starts from the stored value minus the few ms spent writing it.
            startDrowCount(SpUtil.getLong("watch_video_end_time", 0L) - TimeUtils.getCurrentTimeM());
        } else {
            mIvVideoCoins.setVisibility(View.VISIBLE);
            mTvVideoCoins.setVisibility(View.VISIBLE);
            mTvCountdown.setVisibility(View.GONE);
            mPbVideo.setProgress(num);
            mPbVideo.setMax(total);
            mTvVideoFrequency.setText(num + "/" + total);
            // Ad availability is checked only when this runs. The button keeps this state until
            // the next render.
            if (SDKAgent.hasVideo("v_notice") == true) {
                mLlVideoCoins.setBackgroundResource(R.drawable.shape_bg_btn);
                watchVideoClickable = true;
            } else {
                mLlVideoCoins.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                watchVideoClickable = false;
            }
        }
    }

    /**
     * 开始倒数
     *
     * @param time 倒计时时长
     */
    private void startDrowCount(long time) {
        // Shows the cooldown state: button disabled, reward icon and amount hidden, and the count
        // reset to 0 in both the UI and SpUtil, so the next cycle starts from zero.
        mLlVideoCoins.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
        watchVideoClickable = false;
        mIvVideoCoins.setVisibility(View.GONE);
        mTvVideoCoins.setVisibility(View.GONE);
        mTvCountdown.setVisibility(View.VISIBLE);
        mPbVideo.setProgress(0);
        mPbVideo.setMax(WATCH_VIDEO_TOTAL);
        SpUtil.putInt("watch_video_count", 0);
        mTvVideoFrequency.setText("0/2");
        // Only sets up the timer when it is not already running, so repeated resumes do not
        // restart a live countdown.
        if (!mTvCountdown.getRun()) {
            mTvCountdown.setTimes(time);
            mTvCountdown.setOnTimerStopLisener(() -> {
                // Clearing the end time to 0 makes the next initWatchVideo take the progress path
                // instead of restarting the cooldown.
                SpUtil.putLong("watch_video_end_time", 0L);
                mIvVideoCoins.setVisibility(View.VISIBLE);
                mTvVideoCoins.setVisibility(View.VISIBLE);
                mTvCountdown.setVisibility(View.GONE);
                if (SDKAgent.hasVideo("v_notice") == true) {
                    watchVideoClickable = true;
                    mLlVideoCoins.setBackgroundResource(R.drawable.shape_bg_btn);
                } else {
                    watchVideoClickable = false;
                    mLlVideoCoins.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                }
            });
        }
    }

    private void lookAD() {
        // Shows the video only if one is loaded. The listener set after showVideo pays the reward
        // through onRewarded; the other callbacks take no action.
        if (SDKAgent.hasVideo("v_notice") == true) {
            SDKAgent.showVideo("v_notice");
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onAdLoadSucceeded(AdBase ad) {
                }

                @Override
                public void onAdError(AdBase ad, String error, Exception e) {
                }

                @Override
                public void onRewarded(AdBase ad) {
                    // Posts to the UI thread because the block updates views through addGoldCoins
                    // and setVideoProgress.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each rewarded video pays 10 coins and raises the stored count.
                            // Example: count 1 becomes 2, and setVideoProgress(2, 2) then starts
                            // the cooldown.
                            addGoldCoins(10);
                            int num = SpUtil.getInt("watch_video_count", 0) + 1;
                            SpUtil.putInt("watch_video_count", num);
                            setVideoProgress(WATCH_VIDEO_TOTAL, num);
                        }
                    });
                    super.onRewarded(ad);
                }

                @Override
                public void onAdNoFound(AdBase ad) {
                }
            });
        }
    }

    private void saveEndTime() {
        // Turns the remaining countdown into an absolute end time. Example: 180,000 ms left at
        // save time stores now + 180,000, and initWatchVideo later subtracts the current time from
        // it.
        long endTime = new Date().getTime() + mTvCountdown.getCurTime();
        SpUtil.putLong("watch_video_end_time", endTime);
    }

    /**
     * 金币数据
     */
    private ArrayList<CoinsBean> getCoins() {
        // The three cards here line up with positions 0 to 2 in the coin buy switch, so changing
        // this order changes which SKU each card buys.
        int[] icons = {R.mipmap.icon_coins_store_1, R.mipmap.icon_coins_store_2, R.mipmap.icon_coins_store_3};
        // -1 是因为不需要数字所以特地设置
        int[] discounts = {70, 30, -1};
        String[] coins = new String[3];
        coins[0] = getResources().getString(R.string.coins_price_1);
        coins[1] = getResources().getString(R.string.coins_price_2);
        coins[2] = getResources().getString(R.string.coins_price_3);
        String[] contents = {
                getResources().getString(R.string.coins_introduce_1),
                getResources().getString(R.string.coins_introduce_2),
                getResources().getString(R.string.coins_introduce_3),
        };
        // Per-card colour strings; the second and third cards share one.
        String[] colors = {"#a80012", "#4536ff", "#4536ff"};
        ArrayList<CoinsBean> beans = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            // Coin cards pass null as the original price, while unlock cards pass a string.
            beans.add(new CoinsBean(icons[i], discounts[i], coins[i], contents[i], null, colors[i]));
        }
        return beans;
    }

    /**
     * 解锁数据
     */
    private ArrayList<CoinsBean> getUnlocks() {
        // The second and third unlock cards use the same image.
        int[] icons = {R.mipmap.img_unlock_1, R.mipmap.img_unlock_2, R.mipmap.img_unlock_2};
        // -1 是因为不需要数字所以特地设置
        int[] discounts = {70, 30, -1};
        String[] coins = new String[3];
        coins[0] = getResources().getString(R.string.unlock_price_1);
        coins[1] = getResources().getString(R.string.unlock_price_2);
        coins[2] = getResources().getString(R.string.unlock_price_3);
        String[] contents = {
                getResources().getString(R.string.unlock_introduce_1),
                getResources().getString(R.string.unlock_introduce_2),
                getResources().getString(R.string.unlock_introduce_3),
        };
        // The third card uses "-1" as its original price, the same marker the discounts array
        // uses.
        String[] originalPrices = {
                getResources().getString(R.string.unlock_original_price_1),
                getResources().getString(R.string.unlock_original_price_2),
                "-1",
        };
        String[] colors = {"#a80012", "#0060e2", "#0060e2"};
        ArrayList<CoinsBean> beans = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            beans.add(new CoinsBean(icons[i], discounts[i], coins[i], contents[i], originalPrices[i], colors[i]));
        }
        return beans;
    }

    /**
     * 额外赠送道具
     */
    private void addTool() {
        // Adds 3 to each tool count, starting from 100 when a key was never stored. Example: the
        // first bonus stores 103 for each. These key spellings must match wherever the counts are
        // read.
        int magicCount = SpUtil.getInt("magic_count", 100);
        int shieldCount = SpUtil.getInt("sheild_count", 100);
        SpUtil.putInt("magic_count", magicCount + 3);
        SpUtil.putInt("sheild_count", shieldCount + 3);
    }

    /**
     * Starts the gold animation first, then records the coins, then shows the new balance. The
     * purchase listener and the ad reward path call it both directly and repeatedly.
     */
    public void addGoldCoins(int number) {
        goldCoinsPurchasedDialog(number);
        CoinManager.addCoins(number);//记录金币数
        mTvStoreCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
    }

    /**
     * Shows the gold overlay with "+number". The listener set on the shared AnimUtil plays the
     * coin sound when the animation starts and hides the overlay when it stops.
     */
    private void goldCoinsPurchasedDialog(int number) {
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + number);
        //播放金币资源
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

    private void coinsSoundPool() {
        // Loads the coin sample again and plays it once loading completes, at 0.3 volume on both
        // channels, priority 1, no loop and normal rate.
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int i, int i1) {
                soundPool.play(sound_collect, 0.3f, 0.3f, 1, 0, 1f);
            }
        });
    }

    private void removeAD(boolean index) {
        // Stores the remove_ad flag. Only the 49.99 coin pack and the yearly subscription call it,
        // both with true.
        SpUtil.putBoolean("remove_ad", index);
    }

    private void subscribe(int dayNumber) {
        // Shows a success toast and stores subscribe_type 1 for every plan. The callers pass 365,
        // 30 or 7.
        ToastUtil.showShort(mContext, "Subscription is successful!");
        SpUtil.putInt("subscribe_type", 1);
    }

    private void limitedTimePurchase(int index) {
        // store_one_time_only holds the purchase time of the promotion, so any nonzero value means
        // it was already bought.
        if(SpUtil.getLong("store_one_time_only", 0) != 0){
            mRlOnly.setVisibility(View.GONE);
        }
    }

    private void likeUsGetCoins() {
        // Pays only when a tap is pending and more than one second has passed since it. Resetting
        // facebookTime to 0 first limits the payment to once per tap. On a first start
        // facebookTime is 0, so nothing happens.
        if (facebookTime != 0 && Math.abs(System.currentTimeMillis() - facebookTime) > 1000) {
            facebookTime = 0;
            addGoldCoins(20);
            mView1.setVisibility(View.GONE);
            mRlFacebook.setVisibility(View.GONE);
        }
    }

    private void likeUs() {
        // Hides the like-us entry whenever it was tapped before, whether or not the reward was
        // paid.
        if (SpUtil.getBoolean("STORE_FACEBOOK", false)) {
            mView1.setVisibility(View.GONE);
            mRlFacebook.setVisibility(View.GONE);
        }
    }

    /**
     * Matches each returned purchase by SKU and pays its reward. It also reports the price to
     * BSTrackManager under the matching buy type.
     */
    class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {
        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {

            for (int i = 0; i < purchases.size(); i++) {
                // The promotion is consumed like the coin packs. It pays 1500 coins plus tools,
                // hides the offer and records its purchase time.
                if (purchases.get(i).getSku().equals("g7_tmab1804001.promotions.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.iap_buy, 0.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    //购买物品(辅助工具,金币)
                    addGoldCoins(1500);
                    addTool();
                    mRlOnly.setVisibility(View.GONE);
                    SpUtil.putLong("store_one_time_only", TimeUtils.getCurrentTimeM());
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.coin49.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.iap_buy, 49.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    // The 49.99 coin pack also sets remove_ad before paying 30000 coins.
                    removeAD(true);
                    addGoldCoins(30000);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.coin8.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.iap_buy, 8.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    addGoldCoins(2000);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.coin2.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.iap_buy, 2.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    addGoldCoins(500);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription79.99")) {
                    // Subscription SKUs are not consumed. Only the yearly plan also sets
                    // remove_ad; the monthly and weekly plans only record the subscription.
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.sub_y, 79.99f);
                    removeAD(true);
                    subscribe(365);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription13.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.sub_m, 13.99f);
                    subscribe(30);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription4.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(getContext(), BSTrackManager.BuyType.sub_w, 4.99f);
                    subscribe(7);
                } else {
                    // A SKU that matches no product shows a failure toast and grants nothing.
                    Toast.makeText(mContext, " Purchase failed,no product", Toast.LENGTH_SHORT).show();
                }
            }
            //购买成功后刷新界面
            mTvStoreCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
        }

        @Override
        public void onPurchaseFail(int responseCode) {

        }

        @Override
        public void onPurchError() {

        }
    }

    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {
        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {

        }

        @Override
        public void onQueryFail(int code) {

        }

        @Override
        public void onQueryError() {

        }
    }

    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        @Override
        public void onSetupSuccess() {

        }

        @Override
        public void onSetupFail(int code) {

        }

        @Override
        public void onSetupError() {

        }
    }
}
