/*
 * Runs the task screen, where coins are earned from four reward boxes and bought in four in-app
 * packs. Each buy button passes a product id to GoogleBillingUtil. The purchase callback matches
 * each returned product id to a coin amount, credits it through CoinManager and plays the gold
 * overlay. Box taps depend on the stored level, which is read into tasks on every resume, and on a
 * per-box claimed flag in SpUtil. When a rewarded video is loaded, it can double the prize. Each
 * reward path shows the mRlGold overlay, plays the coin sound and refreshes the balance text once
 * coins are credited.
 */
package elmefen.pixelly.widget.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.MyGridView;
import elmefen.pixelly.view.SignInView;
import elmefen.pixelly.view.TaskGetGoldDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.kkzap.lib.AdListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

import java.util.List;

public class TaskFragment extends IBaseFragment implements View.OnClickListener {
    private MyGridView mGvCoins;
    private ImageView mImgBox1;
    private ImageView mImgBox2;
    private ImageView mImgBox3;
    private ImageView mImgBox4;
    private SignInView mSignIn;
    private RelativeLayout mRlGold;
    private TextView mTvGetGold;
    private TextView mTvTaskCoins;
    private FrameLayout mFlBuy_500;
    private FrameLayout mFlBuy_1500;
    private FrameLayout mFlBuy_3000;
    private FrameLayout mFlBuy_5000;
    /**
     * Base prizes of boxes 1 to 4. receiveGold picks one by box number and doubles it when
     * needDouble is set, so box 3 doubled credits 40.
     */
    private static final int BOX_COIN_NUMBER_1 = 10;
    private static final int BOX_COIN_NUMBER_2 =15;
    private static final int BOX_COIN_NUMBER_3 = 20;
    private static final int BOX_COIN_NUMBER_4 =  25;
    /**
     * Coins credited for each in-app pack. The product id at index i of inAppSKUS pays
     * COIN_NUMBER_PURCHASE_(i+1), so the second id gives 600.
     */
    private static final int COIN_NUMBER_PURCHASE_1 =  150;
    private static final int COIN_NUMBER_PURCHASE_2 =  600;
    private static final int COIN_NUMBER_PURCHASE_3 =  3600;
    private static final int COIN_NUMBER_PURCHASE_4 =  8000;
    /**
     * Copy of the stored "level" value, refreshed in onResume. Boxes 2, 3 and 4 open at 2, 5 and
     * 10.
     */
    private int tasks;
    private Context mContext;
    /**
     * Created on the first coin sound and released in onDestroy. mCoinSoundId is the sample loaded
     * into it.
     */
    private SoundPool mSoundPool;
    private int mCoinSoundId;
    /**
     * Order matters: onClick sends indexes 0 to 3 from the four buy buttons, and onPurchaseSuccess
     * maps the same indexes to the coin amounts.
     */
    private String[] inAppSKUS = {"g7_tmab1803001.coins1.99", "g7_tmab1803001.coins5.99",
            "g7_tmab1803001.coins29.99", "g7_tmab1803001.coins59.99"};

    private String[] subsSKUS = {"***", "***"};

    /**
     * Assigned in onResume, and the buy cases of onClick call through it.
     */
    private GoogleBillingUtil googleBillingUtil = null;
    /**
     * These listener instances are created once with the fragment and passed to the billing
     * builder on every resume.
     */
    private TaskFragment.MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new TaskFragment.MyOnPurchaseFinishedListener();
    private TaskFragment.MyOnQueryFinishedListener mOnQueryFinishedListener = new TaskFragment.MyOnQueryFinishedListener();
    private TaskFragment.MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new TaskFragment.MyOnStartSetupFinishedListener();

    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

        private MyOnStartSetupFinishedListener() {
        }

        @Override
        public void onSetupFail(int responseCode) {

        }

        @Override
        public void onSetupError() {

        }

        @Override
        public void onSetupSuccess() {

        }
    }

    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

        private MyOnQueryFinishedListener() {
        }

        @Override
        public void onQueryFail(int responseCode) {

        }

        @Override
        public void onQueryError() {

        }

        @Override
        public void onQuerySuccess( List<SkuDetails> skuDetails) {
        }
    }

    class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        private MyOnPurchaseFinishedListener() {
        }

        @Override
        public void onPurchaseFail(int responseCode) {

        }

        @Override
        public void onPurchaseSuccess( List<Purchase> purchases) {


            // Each purchase is checked against the four product ids in turn, and a match plays the
            // overlay and credits its pack. A list holding the first and third ids credits 150 +
            // 3600 = 3750 coins.
            for (int i = 0; i < purchases.size(); i++) {

                if (purchases.get(i).getSku().equals(inAppSKUS[0])) {
                    goldCoinsPurchasedDialog(COIN_NUMBER_PURCHASE_1);
                    CoinManager.addCoins(COIN_NUMBER_PURCHASE_1);

                } else if (purchases.get(i).getSku().equals(inAppSKUS[1])) {
                    goldCoinsPurchasedDialog(COIN_NUMBER_PURCHASE_2);
                    CoinManager.addCoins(COIN_NUMBER_PURCHASE_2);

                } else if (purchases.get(i).getSku().equals(inAppSKUS[2])) {
                    goldCoinsPurchasedDialog(COIN_NUMBER_PURCHASE_3);
                    CoinManager.addCoins(COIN_NUMBER_PURCHASE_3);

                } else if (purchases.get(i).getSku().equals(inAppSKUS[3])) {
                    goldCoinsPurchasedDialog(COIN_NUMBER_PURCHASE_4);
                    CoinManager.addCoins(COIN_NUMBER_PURCHASE_4);

                } else {
                    // A product id outside inAppSKUS credits nothing and shows a toast, and the
                    // loop goes on to the next purchase.
                    Toast.makeText(getActivity(), " Purchase failed,no product", Toast.LENGTH_SHORT).show();
                }


            }

            // The balance is read back from CoinNumberUtil once after the loop, not once per
            // purchase.
            mTvTaskCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
        }

        @Override
        public void onPurchError() {

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks up the views that initData and
        // initEvent then use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_task);
        Logutils.e("onCreate TaskFragment");
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The billing helper is rebuilt with the same three listeners on each resume. The level is
        // read again so that a level reached elsewhere unlocks boxes when the user returns.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .build();

      mTvTaskCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
      tasks =   SpUtil.getInt("level");
      setDefaultBox();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the AnimUtil animations, then frees the sound pool. Setting it to null makes
        // coinsSoundPool build a new pool if it is called again.
        closeActity();
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    private void initView() {
        // Application context, used here only to read the coin balance.
        mContext= getApplicationContext();
        mSignIn = (SignInView) findViewById(R.id.singIn);
        mImgBox1 = (ImageView) findViewById(R.id.iv_box1);
        mImgBox2 = (ImageView) findViewById(R.id.iv_box2);
        mImgBox3 = (ImageView) findViewById(R.id.iv_box3);
        mImgBox4 = (ImageView) findViewById(R.id.iv_box4);
        mFlBuy_500 = (FrameLayout) findViewById(R.id.fl_gold_buy_500);
        mFlBuy_1500 = (FrameLayout) findViewById(R.id.fl_gold_buy_1500);
        mFlBuy_3000 = (FrameLayout) findViewById(R.id.fl_gold_buy_3000);
        mFlBuy_5000 = (FrameLayout) findViewById(R.id.fl_gold_buy_5000);
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);
        mTvTaskCoins = (TextView) findViewById(R.id.tv_task_coins);
    }

    private void initData() {
        DbManager.getInstance(getContext()).addCoinNumber("coin", 0L);
        mTvTaskCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
    }

    private void initEvent() {
        mImgBox1.setOnClickListener(this);
        mImgBox2.setOnClickListener(this);
        mImgBox3.setOnClickListener(this);
        mImgBox4.setOnClickListener(this);
        mFlBuy_500.setOnClickListener(this);
        mFlBuy_1500.setOnClickListener(this);
        mFlBuy_3000.setOnClickListener(this);
        mFlBuy_5000.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The buy cases only launch the purchase; coins are credited later in
        // MyOnPurchaseFinishedListener.
        switch (v.getId()) {

            case R.id.fl_gold_buy_500:
                googleBillingUtil.purchaseInApp(getActivity(), inAppSKUS[0]);
                break;


            case R.id.fl_gold_buy_1500:
                googleBillingUtil.purchaseInApp(getActivity(), inAppSKUS[1]);
                break;

            case R.id.fl_gold_buy_3000:
                googleBillingUtil.purchaseInApp(getActivity(), inAppSKUS[2]);
                break;
            case R.id.fl_gold_buy_5000:
                googleBillingUtil.purchaseInApp(getActivity(), inAppSKUS[3]);
                break;

            // Box 1 has no level gate but always needs a watched video. Its reward runs with
            // needDouble true, so receiveGold credits BOX_COIN_NUMBER_1 * 2 = 20.
            case R.id.iv_box1:
                // A true "box1" flag marks the box as already claimed, and the tap is ignored.
                if (!SpUtil.getBoolean("box1")) {
                    showRewardVideo(new Runnable() {
                        @Override
                        public void run() {
                            getGoldCoinsDialog(mImgBox1,1,true,BOX_COIN_NUMBER_1);
                        }
                    });

                }
                break;
            case R.id.iv_box2:

                // Boxes 2 to 4 need the level threshold and an unclaimed flag. With no video
                // loaded the base prize is given at once; otherwise the choice dialog offers it
                // doubled.
                if (tasks >=2){
                    if (!SpUtil.getBoolean("box2")) {
                        if (!SDKAgent.hasVideo("v_notice")){
                            getGoldCoinsDialog(mImgBox2,2,false,BOX_COIN_NUMBER_2);
                        }else{
                            // Passes twice the base amount, e.g. 30 for box 2, as the figure the
                            // overlay displays.
                            getDoubleBoldDialog(mImgBox2,2,BOX_COIN_NUMBER_2*2);
                        }

                    }

                }

                break;
            case R.id.iv_box3:
                if (tasks >=5){
                    if (!SpUtil.getBoolean("box3")) {
                        if (!SDKAgent.hasVideo("v_notice")){
                            getGoldCoinsDialog(mImgBox3,3,false,BOX_COIN_NUMBER_3);
                        }else{
                            getDoubleBoldDialog(mImgBox3,3,BOX_COIN_NUMBER_3*2);
                        }

                    }

                }
                break;

            case R.id.iv_box4:
                if (tasks >=10){
                    if (!SpUtil.getBoolean("box4")) {
                        if (!SDKAgent.hasVideo("v_notice")) {
                            getGoldCoinsDialog(mImgBox4, 4, false, BOX_COIN_NUMBER_4);
                        }else{
                            getDoubleBoldDialog(mImgBox4,4,BOX_COIN_NUMBER_4*2);
                        }

                    }
                }
                break;

            default:
                break;

        }
    }

    /**
     * Picks the highest tier the level reaches. For tasks = 7, the >= 10 test fails and >= 5
     * passes, giving boxReceive(3) and day 6 on the sign-in view. Levels below 2, including 0 or
     * negative values, fall to tier 1.
     */
    private void setDefaultBox() {
      if(tasks >=10){
          boxReceive(4);
          mSignIn.setCurDay(10);
      }else if(tasks<10 &&tasks >= 5){
          boxReceive(3);
          mSignIn.setCurDay(6);
      }else if(tasks<5 &&tasks >=2){
          boxReceive(2);
          mSignIn.setCurDay(3);
      }else{
          boxReceive(1);
          mSignIn.setCurDay(1);
      }

    }

    /**
     * Starts the rotation animation of the box that belongs to the given task count.
     * @param taskNumber
     */
    private void setTasks(int taskNumber) {
        // Only 1, 3, 5 and 10 start an animation, and 3 rotates box 2. Any other count does
        // nothing.
        switch (taskNumber) {
            case 1:
                AnimUtil.getInstance().startBoxRotate(mImgBox1, true);
                break;
            case 3:
                AnimUtil.getInstance().startBoxRotate2(mImgBox2, true);
                break;
            case 5:
                AnimUtil.getInstance().startBoxRotate3(mImgBox3, true);
                break;
            case 10:
                AnimUtil.getInstance().startBoxRotate4(mImgBox4, true);
                break;
            default:
                break;
        }
    }

    private void closeActity() {
        AnimUtil.getInstance().closeAnimation();
    }

    /**
     * Offers a box prize in TaskGetGoldDialog. receive gives boxNumber without doubling.
     * doubleReceive shows the video and credits with needDouble true if a video is still loaded;
     * otherwise it only shows a toast and credits nothing.
     */
    private void getDoubleBoldDialog(ImageView imageView, int box,int boxNumber){
        TaskGetGoldDialog taskGetGoldDialog = new TaskGetGoldDialog(getActivity());
        taskGetGoldDialog.setOnStopAnimListener(new TaskGetGoldDialog.OnStopTaskListener() {
            @Override
            public void receive() {
                getGoldCoinsDialog(imageView, box,false,boxNumber);
            }

            @Override
            public void doubleReceive() {
                if (SDKAgent.hasVideo("v_notice")){
                    SDKAgent.showVideo("v_notice");
                    getGoldCoinsDialog(imageView, box,true,boxNumber);
                }else{
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.dialog_no_video_ad), Toast.LENGTH_SHORT).show();
                }

            }
        });
        taskGetGoldDialog.showDialog();
    }

    private void getGoldCoinsDialog(ImageView imageView, int box,boolean needDouble,int boxNumber) {
        // boxNumber is only the "+N" text shown; the amount credited comes from receiveGold.
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + boxNumber);
        // The listener must be registered before startGoldAnim. The coins are credited and the box
        // flagged only in stopAnim.
        AnimUtil.getInstance().setOnStopAnimListener(new AnimUtil.OnStopAnimListener() {

            @Override
            public void startAnim() {
                coinsSoundPool();
            }

            @Override
            public void stopAnim() {
                receiveGold(imageView, box,needDouble);
                mRlGold.setVisibility(View.GONE);
            }
        });
        AnimUtil.getInstance().startGoldAnim(mRlGold);
    }

    private void goldCoinsPurchasedDialog(int coinNumber) {
        // Uses the same overlay for purchases, but stopAnim only hides it, because
        // onPurchaseSuccess credits the coins itself right after calling this.
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + coinNumber);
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

    /**Refreshes the shown coin count after a box reward */
    private void receiveGold(ImageView imv, int taskNumber,boolean needDouble) {
        // Maps the box number to its base prize, and any number other than 1 to 3 falls through to
        // box 4. With needDouble true, box 2 credits 30.
        int coins = taskNumber == 1 ? BOX_COIN_NUMBER_1 : taskNumber == 2 ? BOX_COIN_NUMBER_2
                : taskNumber == 3 ? BOX_COIN_NUMBER_3 : BOX_COIN_NUMBER_4;
        CoinManager.addCoins(needDouble ? coins * 2 : coins);
        // Marks the box as claimed, so onClick ignores further taps on it.
        SpUtil.putBoolean("box" + taskNumber, true);
        mTvTaskCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
    }

    private void removeAD(boolean isRemove) {
        SpUtil.putBoolean("remove_ad", isRemove);
    }

    /*Get bonus */
    private void getReward() {

        int taskReward = SpUtil.getInt( "task_reward",0);

        // Allows at most three rewards: stored counts 0, 1 and 2 pass, and 3 stops. The count is
        // only raised once the video reward runs.
        if(taskReward <3){

            showRewardVideo(new Runnable() {
                @Override
                public void run() {
                    // Reads the counter again at reward time and stores it plus one.
                    SpUtil.putInt( "task_reward",SpUtil.getInt("task_reward",0)+1);
                    getGoldCoinsDialog(BOX_COIN_NUMBER_1);
                }
            });


        }
    }


    /**
     * Shows the rewarded video when one is loaded, else says there is none. The reward runs on
     * the UI thread once the video has been watched.
     */
    private void showRewardVideo(final Runnable reward) {
        if (SDKAgent.hasVideo("v_notice")) {
            // The listener is set before showVideo so that its onRewarded handles this video. The
            // other ad outcomes do nothing.
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onRewarded(AdBase ad) {
                    getActivity().runOnUiThread(reward);
                    super.onRewarded(ad);
                }

                @Override
                public void onAdNoFound(AdBase ad) {
                }

                @Override
                public void onAdLoadSucceeded(AdBase ad) {
                }

                @Override
                public void onAdError(AdBase ad, String message, Exception exception) {
                }
            });
            SDKAgent.showVideo("v_notice");
        } else {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.dialog_no_video_ad), Toast.LENGTH_SHORT).show();
        }
    }

    /*get coins */
    private void getGoldCoinsDialog(int coinNumber) {
        // The coins are added as given when the animation stops, together with storing 100 under
        // "blast_count" and refreshing the balance text.
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + coinNumber);
        AnimUtil.getInstance().setOnStopAnimListener(new AnimUtil.OnStopAnimListener() {

            @Override
            public void startAnim() {
                coinsSoundPool();
            }

            @Override
            public void stopAnim() {
                mRlGold.setVisibility(View.GONE);
                CoinManager.addCoins(coinNumber);
                SpUtil.putInt("blast_count", 100);
                mTvTaskCoins.setText(CoinNumberUtil.getInstance().getCoinNumber(mContext) + "");
            }
        });
        AnimUtil.getInstance().startGoldAnim(mRlGold);
    }

    private void coinsSoundPool() {
        if (mSoundPool != null) {
            // Later calls replay the stored sample at 0.3 volume on both channels, priority 1, no
            // loop and normal rate.
            mSoundPool.play(mCoinSoundId, 0.3f, 0.3f, 1, 0, 1.0f);
            return;
        }
        int soundId;
        // On the first call the pool allows up to 10 streams on the music stream. load runs
        // asynchronously, so the first play waits for onLoadComplete instead of starting at once.
        SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundPool = soundPool;
        soundId = soundPool.load(App.getContext(), R.raw.coin, 1);
        mCoinSoundId = soundId;
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays the sample loaded by this first call once its load completes.
                soundPool.play(soundId, 0.3f, 0.3f, 1, 0, 1.0f);

            }
        });
    }

    private void boxReceive(int index){
    }





}
