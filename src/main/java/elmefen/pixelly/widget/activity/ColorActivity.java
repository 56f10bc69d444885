/*
 * Runs the color-by-number painting screen. It decodes the image bytes passed in the intent and
 * extracts the palette, builds the canvas data for DrawIngView on an io thread, and shows the
 * palette in a horizontal ColorAdapter list. DrawIngView reports progress, tool use and zoom
 * changes through the listener methods here, which update the progress bar, tool badges and
 * palette counters, moving to the UI thread where needed. Tool counts, the drawing mode and the
 * subscription flag live in SpUtil and coins go through CoinManager and CoinNumberUtil, so each
 * use or purchase is read and written there rather than kept in fields. A lock check picks whether
 * the canvas is locked and which buy panel shows, and curBuyStatu then routes the two buy buttons.
 * Finishing an image writes completion records off the UI thread before returning a result to a
 * theme caller or opening FinishPaintingActivity, while the refresh button swaps in a random
 * unfinished library image in place.
 */
package elmefen.pixelly.widget.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.base.adapter.ColorAdapter;
import elmefen.pixelly.base.exception.MyLinearLayoutManager;
import elmefen.pixelly.base.exception.NullBitmapException;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.DrawIngBean;
import elmefen.pixelly.core.model.IsWeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.AdUtil;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.ImageComplete;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.TimeUtils;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.ChangeColorView;
import elmefen.pixelly.view.DrawIngView;
import elmefen.pixelly.view.PlayVedioWithGoldView;
import elmefen.pixelly.view.ProgressBarView2;
import elmefen.pixelly.view.PromptView;
import elmefen.pixelly.view.anim.RemoveAdDialog;
import elmefen.pixelly.view.dialog.DialogHelper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.synotix.ui.BSActivity;
import com.synotix.ui.BSTrackManager;
import com.kkzap.lib.AdListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the painting screen and acts as DrawIngView's listener; the listener methods that change
 * views wrap that work in runOnUiThread, so they behave the same whichever thread DrawIngView
 * calls them from.
 */
public class ColorActivity extends BSActivity implements View.OnClickListener, DrawIngView.onDrawIngListener {
    /**
     * Created once for the class with the no-argument Handler constructor, so posted work runs on
     * the looper of the thread that initialized the class; the executor and io-thread code below
     * post through it to touch views, finish the activity or start the next screen.
     */
    public static final ColorActivity.InteralHandler MHANDLER = new ColorActivity.InteralHandler();
    private RecyclerView mRvColor;
    /**
     * Decoded from mBitmaps in initData and again on each refresh; onDestroy hands it to
     * BitmapUtil.recycleBitmap, so nothing may draw from it after that.
     */
    private Bitmap mBitmap;
    /**
     * Encoded image bytes from the "bitmap" extra or, after a refresh, from ImageJiami; they are
     * passed unchanged to FinishPaintingActivity when the picture is done.
     */
    private byte[] mBitmaps;
    private DrawIngView mDiv;
    /**
     * Palette taken from the bitmap by BitmapMatrixUtil.getColor. The same list object is given to
     * ColorAdapter and to DrawIngBean, so refresh clears and refills it instead of assigning a new
     * list, keeping the adapter pointed at the current colors.
     */
    private List<Long> mColor;
    private ColorAdapter mColorAdapter;
    private ImageView mIvClickModel;
    private ImageView mIvPro;
    private RelativeLayout mRlSheild;
    private FrameLayout mFunHome;
    private FrameLayout mRlClickModel;
    private FrameLayout mRlPrompt;
    private MyLinearLayoutManager mLayoutManager;
    private RelativeLayout mRlMagic;
    private ImageView mIvMagic;
    private LinearLayout rlTop;
    private PromptView mPv;
    private ImageView mIvZoom;
    private ImageView mIvSheild;
    private Button btnTest;
    /**
     * Mirrors the "current_draw_model" preference: true goes with the selected finger icon and
     * mDiv.setClickModel(true), which changedCurrentDrawModel announces as double finger mode.
     */
    private boolean isModel = false;
    /**
     * Whether this image already counts as finished: set when Cache.completeList maps the id to
     * "1", or by the first onComplete. It keeps onComplete from raising the level and task
     * counters twice for one image; refresh recomputes it for the new id.
     */
    private boolean isLevel = false;
    /**
     * Marker stored in Cache.completeList for finished images; refresh compares against it, while
     * initData compares against the same literal directly.
     */
    private final String COMPLETE = "1";
    /**
     * Set when the image is finished in this session and cleared by refresh; while true the
     * progress callbacks stop moving the bar and the top toolbar is not hidden on scale changes or
     * canvas taps.
     */
    private boolean isComplete;
    private Context mContext;
    /**
     * When true the canvas is locked and the prompt, blast, shield and magic buttons return at
     * once. The unlock paths set it false, pass it to mDiv.setLock and switch the panel with
     * setStatus(UNLOCK).
     */
    private boolean mLock;
    /**
     * Tool counts read once at startup with a default of 100 to fill the badges; later code
     * rereads SpUtil instead of these fields, so they are not kept current.
     */
    private int search;
    private int blast;
    private int sheild;
    private int paint;
    /**
     * One-shot flag: onWindowFocusChanged clears it the first time it offers the gold video and
     * nothing sets it back, so the offer appears at most once per activity instance.
     */
    private boolean isPlay = true;
    private FrameLayout animatorContainer;
    private ChangeColorView cardViewBack;
    private ChangeColorView cardViewFront;
    private FrameLayout mRlBlast;
    private ImageView mIvBlast;
    private PromptView mPvBlast;
    private PromptView mPvSheild;
    /**
     * True until the first onSwitch after an image loads; that first switch skips the flip-card
     * animation. refresh sets it back to true for the new image.
     */
    private boolean firstSwitch = true;
    private PlayVedioWithGoldView mPlayVedioWithGold;
    private ImageView mIvBanner;
    private LinearLayout mLlBottom;
    private FrameLayout mFlParentBanner;
    /**
     * From the "week" extra; initLock treats a weekly image as unlocked without looking it up in
     * the database.
     */
    private boolean mWeek = false;
    /**
     * Price of the image from AllBean.getType. Values from 1 to 20 allow a video unlock, larger
     * values need coins or a subscription, and 0 or below is treated as free.
     */
    private int mType;
    private boolean mNew;
    private boolean isRefresh = false;
    private String mId;
    private FrameLayout mRlAds;
    /**
     * Role of the iv_zoom button, compared against refresh (0) and zoom (1). It starts in the
     * refresh role so the button loads a random image; onFirstClick switches it to zoom, and
     * refresh switches it back.
     */
    private int curZoomStatu = 0;
    private int refresh = 0;
    private int zoom = 1;
    /**
     * Latest completed-pixel count reported by onSurplus; savePixels subtracts mHaveCompletePixels
     * from it to find what was painted on this screen.
     */
    private int mCompletePixels;
    private String mWeekName;
    private boolean mIsTheme;
    private RelativeLayout mRlGold;
    private TextView mTvGetGold;
    private boolean mBeginnerGuide;
    private RelativeLayout mRlBuyParent;
    private TextView mTvLeft;
    private TextView mTvRight;
    private ImageView mIvCoins;
    private ImageView mIvVideo;
    private LinearLayout mLlBuyLeft;
    private LinearLayout mLlBuyRight;
    /**
     * Buy-panel state last passed to setStatus; leftClick and rightClick switch on it, so each
     * button does what the currently shown panel offers.
     */
    private int curBuyStatu = 0;
    /**
     * Buy-panel states for setStatus; a locked image shows one of the three buying states until an
     * unlock path moves it to UNLOCK.
     */
    private final int NOT_COINS_BUY = 0;
    private final int COINS_BUY = 1;
    private final int UNLOCK = 2;
    private final int VIDEO = 3;
    /**
     * Reward kinds for showVideo, kept apart from the panel states: GET_COINS_GOLD grants 10 coins
     * and REMOVE_BANNER hides the banner.
     */
    private final int GET_COINS_GOLD = 10;
    private final int REMOVE_BANNER = 11;
    private LinearLayout mLlHaveCoins;
    private TextView mTvHaveCoins;
    private TextView mTvLoading;
    /**
     * Billing helper built in initView; leftClick and rightClick start the subscription purchase
     * on it, and its purchase listener unlocks through subscribe.
     */
    private GoogleBillingUtil googleBillingUtil = null;
    private ColorActivity.MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new ColorActivity.MyOnPurchaseFinishedListener();
    private ColorActivity.MyOnQueryFinishedListener mOnQueryFinishedListener = new ColorActivity.MyOnQueryFinishedListener();
    private ColorActivity.MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new ColorActivity.MyOnStartSetupFinishedListener();
    private boolean isChange = false;
    /**
     * One completion flag per palette color, created all false and handed to ColorAdapter; refresh
     * builds a new array sized to the new palette.
     */
    private boolean[] statusPool;
    private RelativeLayout mRlAnimRight;
    /**
     * Set by setStatus(VIDEO): true when the balance covers mType, so leftClick spends coins;
     * false makes the left button start the subscription purchase instead.
     */
    private boolean haveCoins;
    private ProgressBarView2 mPbHori;
    private int mHaveCompletePixels;
    /**
     * Guards buyAnimStart so repeated taps on a locked canvas do not stack pulses; cleared when
     * the animator set ends.
     */
    private boolean buyAnimRunning = false;

    @Override
    public int setLayoutId() {
        return R.layout.activity_color;
    }

    /**
     * Sets the "user_leave_hint" flag that initDrawIngView reads on the next load, so the view
     * scale stored in "user_leave_state" is restored, and saves the canvas progress.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        SpUtil.putBoolean("user_leave_hint", true);
        mDiv.saveData();
    }

    /**
     * Binds the views and fills the four tool badges. A count of 0 or less shows "+" instead of a
     * number: a stored blast_count of 0 gives "+", a missing key gives "100".
     */
    @Override
    public void initView() {
        getWindow().setBackgroundDrawable(null);

        // Registers the purchase, setup and query listeners on the shared billing helper before it
        // is built; of the three, only the purchase listener acts, through subscribe.
        googleBillingUtil = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener).setOnQueryFinishedListener(mOnQueryFinishedListener).build();
        mPlayVedioWithGold = (PlayVedioWithGoldView) findViewById(R.id.playVedioWithGold);

        mRvColor = (RecyclerView) findViewById(R.id.rv_color);
        mDiv = (DrawIngView) findViewById(R.id.div);
        mIvClickModel = (ImageView) findViewById(R.id.iv_click_model);
        mIvPro = (ImageView) findViewById(R.id.iv_prompt);
        mFunHome = (FrameLayout) findViewById(R.id.fl_home);
        mRlClickModel = (FrameLayout) findViewById(R.id.rl_click_model);
        mRlPrompt = (FrameLayout) findViewById(R.id.rl_prompt);
        mRlMagic = (RelativeLayout) findViewById(R.id.rl_paint);
        mIvMagic = (ImageView) findViewById(R.id.iv_paint);
        mPvMagic = (PromptView) findViewById(R.id.pv_paint);
        rlTop = (LinearLayout) findViewById(R.id.rl_top);
        mPv = (PromptView) findViewById(R.id.pv);
        mIvZoom = (ImageView) findViewById(R.id.iv_zoom);
        // Starts with the refresh icon to match curZoomStatu, which begins in the refresh role.
        mIvZoom.setBackgroundResource(R.mipmap.icon_refresh);
        mRlSheild = (RelativeLayout) findViewById(R.id.rl_sheild);
        mIvSheild = (ImageView) findViewById(R.id.iv_sheild);
        mPvSheild = (PromptView) findViewById(R.id.pv_sheild);
        mRlBlast = (FrameLayout) findViewById(R.id.rl_blast);
        mIvBlast = (ImageView) findViewById(R.id.iv_blast);
        mPvBlast = (PromptView) findViewById(R.id.pv_blast);
        mPbHori = (ProgressBarView2) findViewById(R.id.pb_horizontal);
        search = SpUtil.getInt("prompt_count", 100);
        blast = SpUtil.getInt("blast_count", 100);
        sheild = SpUtil.getInt("sheild_count", 100);
        paint = SpUtil.getInt("magic_count", 100);
        mPv.setNumber(search > 0 ? search + "" : "+");
        mPvBlast.setNumber(blast > 0 ? blast + "" : "+");
        mPvSheild.setNumber(sheild > 0 ? sheild + "" : "+");
        mPvMagic.setNumber(paint > 0 ? paint + "" : "+");

        //广告去除和金币显示
        mRlAds = (FrameLayout) findViewById(R.id.rl_ads);
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);

        animatorContainer = (FrameLayout) findViewById(R.id.container);
        cardViewBack = (ChangeColorView) findViewById(R.id.back);
        cardViewFront = (ChangeColorView) findViewById(R.id.front);

        //status
        mRlBuyParent = (RelativeLayout) findViewById(R.id.rl_buy_parent);
        mLlBuyLeft = (LinearLayout) findViewById(R.id.ll_buy_left);
        mIvCoins = (ImageView) findViewById(R.id.iv_coins);
        mTvLeft = (TextView) findViewById(R.id.tv_left);

        mRlAnimRight = (RelativeLayout) findViewById(R.id.rl_buy_right);
        mLlBuyRight = (LinearLayout) findViewById(R.id.ll_buy_right);
        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mTvRight = (TextView) findViewById(R.id.tv_right);

        mTvLoading = (TextView) findViewById(R.id.tv_loading);

        mLlHaveCoins = (LinearLayout) findViewById(R.id.ll_have_coins);
        mTvHaveCoins = (TextView) findViewById(R.id.tv_have_coins);
    }

    /**
     * Sets up the palette list, reads the intent, starts the lock check, decodes the image and
     * starts building the canvas. The "bitmap" extra is required, since decoding reads its length
     * directly. Canvas data arrives later through the main looper, so the adapter and its listener
     * are in place before mDiv receives the image.
     */
    @Override
    public void initData() {
        mLayoutManager = new MyLinearLayoutManager(this);
        //设置RecyclerView 布局
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvColor.setLayoutManager(mLayoutManager);
        mContext = this;
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        mBitmaps = intent.getByteArrayExtra("bitmap");
        mWeek = intent.getBooleanExtra("week", false);
        mWeekName = intent.getStringExtra("week_name");
        mIsTheme = intent.getBooleanExtra("is_theme", false);
        mBeginnerGuide = intent.getBooleanExtra("beginnerGuide", false);
        // Paired with the ImageComplete calls in onResume and onPause for the same id.
        ImageComplete.getInstance().onCreate(this, mId);

        mIvBanner = (ImageView) findViewById(R.id.iv_banner);
        mFlParentBanner = (FrameLayout) findViewById(R.id.fl_parent_banner);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // An image whose id maps to "1" in the completion cache starts with isLevel true, so
        // finishing it again does not bump "level" or "task_num".
        if (Cache.getInstance().completeList.get(mId) != null && "1".equals(Cache.getInstance().completeList.get(mId))) {
            isLevel = true;
        }

        // Config_ ids, weekly images and ids without a record are settled here; the database
        // branch resolves on an io thread and sets mDiv's lock itself when it returns.
        initLock();

        AdUtil.playAd();

        mBitmap = BitmapFactory.decodeByteArray(mBitmaps, 0, mBitmaps.length);
        mColor = BitmapMatrixUtil.getColor(mBitmap);

        // One false flag per palette color; an empty palette gives an empty array and leaves the
        // progress bar color unset.
        statusPool = new boolean[mColor.size()];
        for (int i = 0; i < mColor.size(); i++) {
            statusPool[i] = false;
        }
        if (mColor.size() > 0) {
            mPbHori.setProgressBarColor(getResources().getColor(R.color.color_1ab55f));
        }

        // Builds the canvas data off the UI thread; change_image is false because the first load
        // preselects no color.
        initDrawIngView(mId, false);
        mColorAdapter = new ColorAdapter(this, mColor, statusPool);
        mRvColor.setAdapter(mColorAdapter);

        // Palette events: tapping a color, finishing the whole image or one color, the automatic
        // switch to the next color, and search requests coming from the adapter.
        mColorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            // Resets all four tool icons to unselected, selects the tapped color, turns blast mode
            // off and redraws, so picking a color removes any tool highlight.
            @Override
            public void onColor(int position) {
                mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint);
                mIvPro.setBackgroundResource(R.mipmap.icon_search);
                mIvBlast.setBackgroundResource(R.mipmap.icon_bomb);
                mIvSheild.setBackgroundResource(R.mipmap.icon_shield);
                mDiv.setColor(position);
                mRlPrompt.setClickable(true);
                mDiv.setBlastModel(false, 0);
                mDiv.updata();
            }

            // Runs when the adapter reports the whole image done. The isLevel guard makes the
            // database and counter work happen once per image: the id is marked complete, "level"
            // and "task_num" each go up by one, and a weekly image is added to its category's
            // finished list. Saving and navigation follow on a separate single-thread executor
            // whatever the guard decided.
            @Override
            public void onComplete() {
                if (mDiv != null)
                    mDiv.resetSize();
                if (!isLevel) {
                    isLevel = true;
                    isComplete = true;
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public void subscribe(ObservableEmitter<Integer> e) {
                            ImageComplete.getInstance().onComplete(ColorActivity.this, mId);
                            DbManager.getInstance(ColorActivity.this).upCompleteData(mId, "1");
                            int level = SpUtil.getInt("level", 0);
                            SpUtil.putInt("level", level + 1);
                            SpUtil.putInt("task_num", SpUtil.getInt("task_num", 0) + 1);
                            // isWeekly returns null for an image outside any weekly set, which
                            // skips the finished-list update.
                            IsWeeklyBean weekly = DbManager.getInstance(mContext).isWeekly(mId);
                            if (weekly != null) {
                                String[] data = DbManager.getInstance(mContext).getWeekFinished(weekly.getCategroy());
                                ArrayList<String> weekFinishList = new ArrayList<>();
                                if (data != null && data.length > 0) {
                                    for (String s : data) {
                                        weekFinishList.add(s);
                                    }
                                }
                                // The contains check keeps a repeated completion from listing the
                                // same id twice.
                                if (!weekFinishList.contains(mId)) {
                                    weekFinishList.add(mId);
                                }
                                DbManager.getInstance(mContext).updateWeekFinished(weekly.getCategroy(),
                                        (StringUtil.appendList(weekFinishList)));
                            }
                            e.onNext(1);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer o) {
                            // Runs on the main thread after the database writes, so the broadcast
                            // carries the completed state.
                            BroadcastUtil.getInstance().updateSingleData(mId, App.getContext(), false);
                        }
                    });
                }
                // Saving runs on its own thread; calling shutdown right after execute lets the
                // queued task finish and the thread end without taking more work. Views and
                // navigation are touched only inside the MHANDLER post.
                ExecutorService completeExecutor = Executors.newSingleThreadExecutor();
                completeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mDiv.saveData();
                            savePixels();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MHANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A theme image bumps "topics_number", unlocks the theme and
                                    // returns result code 123 with the id under "complete_name".
                                    // Any other image bumps the same counter only when a journey
                                    // file exists for the id, then closes and opens
                                    // FinishPaintingActivity with the original bytes.
                                    if (mIsTheme) {
                                        int number = SpUtil.getInt("topics_number", 0);
                                        SpUtil.putInt("topics_number", number + 1);
                                        DbManager.getInstance(mContext).updateThemeUnlock(mId);
                                        Intent intent = new Intent();
                                        intent.putExtra("complete_name", mId);
                                        setResult(123, intent);
                                        finish();
                                    } else {
                                        if (FileUtil.isJourneyExists(mId)) {
                                            int number = SpUtil.getInt("topics_number", 0);
                                            SpUtil.putInt("topics_number", number + 1);
                                            DbManager.getInstance(mContext).updateThemeUnlock(mId);

                                            BroadcastUtil.getInstance().updateJourneyData(mContext);
                                        }
                                        finish();
                                        // finish only marks this activity to close, so starting
                                        // the next screen afterwards still works from this
                                        // context.
                                        Intent intent = new Intent(ColorActivity.this, FinishPaintingActivity.class);
                                        intent.putExtra("id", mId);
                                        intent.putExtra("updateProgress", true);
                                        if (mBeginnerGuide) {
                                            intent.putExtra("isBeginner", true);
                                        }
                                        intent.putExtra("bitmap", mBitmaps);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                completeExecutor.shutdown();
            }

            // The selected color has no cells left: the prompt is disabled and its and the
            // shield's icons reset until onColor or onSwitch make the prompt clickable again.
            @Override
            public void onCurrentComplete() {
                mRlPrompt.setClickable(false);
                mIvPro.setBackgroundResource(R.mipmap.icon_search);
                mIvSheild.setBackgroundResource(R.mipmap.icon_shield);
            }

            // Moves to the next color the adapter picked. The work is skipped while blast or magic
            // mode is active, so those tools keep the palette unselected. Numbers are shown
            // 1-based: index 0 appears as 1 on the flip card.
            @Override
            public void onSwitch(int lastIndex, int index, int numberColor, int color) {
                SystemClock.sleep(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDiv.getBlastStatus() && !mDiv.getMagicStatus()) {
                            mDiv.protectColor();
                            mRlPrompt.setClickable(true);
                            mRlBlast.setClickable(true);
                            mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint);

                            // The first switch after a load only clears firstSwitch; later
                            // switches show the flip card. Either way the flag ends false.
                            if (!firstSwitch) {
                                animatorContainer.setVisibility(View.VISIBLE);
                                doChangeColorAnimation(index + 1, lastIndex + 1, numberColor, color);
                                firstSwitch = false;
                            }
                            firstSwitch = false;

                            // Selection, scroll position and canvas color change together so the
                            // highlighted chip, its place in the list and the painted color match.
                            mColorAdapter.setIndex(index);
                            MoveToPosition(mLayoutManager, mRvColor, index);
                            mDiv.setColor(index);
                            mDiv.updata();
                        }
                    }
                });
            }

            // Same effect as tapping the prompt button, but without the lock or count check, since
            // the adapter asked for it.
            @Override
            public void onSearch() {
                mDiv.search();
                if (!isComplete) {
                    rlTop.setVisibility(View.INVISIBLE);
                }
                isChange = false;
                mIvPro.setBackgroundResource(R.mipmap.icon_search_selected);
                mIvBlast.setBackgroundResource(R.mipmap.icon_bomb);
                mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint);
            }

            @Override
            public void onNoComplete() {

            }
        });
        initCurrentDrawModel();
    }

    @Override
    public void initEvent() {
        mDiv.setOnDrawIngListener(this);
        mRlClickModel.setOnClickListener(this);
        mRlPrompt.setOnClickListener(this);
        mFunHome.setOnClickListener(this);
        mRlSheild.setOnClickListener(this);
        mRlBlast.setOnClickListener(this);
        mPlayVedioWithGold.setOnClickListener(this);
        mRlMagic.setOnClickListener(this);
        mIvBanner.setOnClickListener(this);
        mIvZoom.setOnClickListener(this);
        mRlAds.setOnClickListener(this);
        mLlBuyLeft.setOnClickListener(this);
        mLlBuyRight.setOnClickListener(this);
    }

    /**
     * Offers the gold video only when the window gains focus, the image is unfinished, AdUtil
     * allows the reward and a "v_notice" video is loaded; clearing isPlay keeps later focus
     * changes from showing it again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isComplete && isPlay && AdUtil.isColorVideoRewardStatus()
                && SDKAgent.hasVideo("v_notice")) {
            //播放广告视频
            mPlayVedioWithGold.haveVideo(GET_COINS_GOLD);
            isPlay = false;
        }
    }

    @Override
    public void onResume() {
        BSTrackManager.getInstance().onlineTrackResume(this);
        if (null != mDiv) {
            mDiv.setAntiAlias();
        }
        ImageComplete.getInstance().onResume();
        super.onResume();
    }

    /**
     * Each pause ends ImageComplete tracking for the id and broadcasts an update for it, not only
     * on completion.
     */
    @Override
    public void onPause() {
        BSTrackManager.getInstance().onlineTrackPause(this);
        ImageComplete.getInstance().onPause(this, mId);
        BroadcastUtil.getInstance().updateSingleData(mId, App.getContext(), false);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back goes through close, the same path as the home button, so progress is saved before
     * finishing.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Releases the canvas, the decoded bitmap and the coin sound pool; the pool field is set to
     * null once released.
     */
    @Override
    public void onDestroy() {
        if (mDiv != null) {
            mDiv.close();
            BitmapUtil.recycleBitmap(mBitmap);
        }
        if (mCoinPool != null) {
            mCoinPool.release();
            mCoinPool = null;
        }
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        super.onDestroy();
    }

    /**
     * Dispatches every button wired in initEvent. The zoom button has two jobs by curZoomStatu: a
     * random new image in the refresh role, or restoring the full view and the top toolbar in the
     * zoom role.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zoom:
                if (curZoomStatu == refresh) {
                    startRefresh();
                } else if (curZoomStatu == zoom) {
                    rlTop.setVisibility(View.VISIBLE);
                    rlTop.setAlpha(1);
                    mDiv.reductionSize();
                }
                break;
            case R.id.fl_home:
                close();
                break;

            // The subscribe dialog reports back; only a stored subscribe_type of 1 unlocks the
            // image.
            case R.id.iv_banner:
                DialogHelper.showSubscribe(getFragmentManager(), this, new DialogHelper.OnSubscribeListener() {
                    @Override
                    public void onSubscribe() {
                        if (SpUtil.getInt("subscribe_type", 0) == 1) {
                            mLock = false;
                            mDiv.setLock(mLock);
                            setStatus(UNLOCK);
                        }
                    }
                });
                break;

            case R.id.rl_click_model:
                changedCurrentDrawModel();
                break;

            // Locked images ignore the prompt. The count is reread from SpUtil; at exactly 0 the
            // tool dialog of type 0 offers more, any other value starts a search.
            case R.id.rl_prompt:
                if (mLock) {
                    return;
                }
                int promptCount = SpUtil.getInt("prompt_count", 100);
                if (promptCount != 0) {
                    mDiv.search();
                    if (!isComplete) {
                        rlTop.setVisibility(View.INVISIBLE);
                    }
                    isChange = false;
                    mIvPro.setBackgroundResource(R.mipmap.icon_search_selected);
                    mIvBlast.setBackgroundResource(R.mipmap.icon_bomb);
                    mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint);
                } else {
                    showToolDialog(0);
                }
                break;
            case R.id.rl_blast:
                blastChanged();
                break;
            case R.id.rl_sheild:
                sheildChanged();
                break;

            case R.id.rl_paint:
                magicChanged();
                break;
            // The offer is hidden as soon as the video is requested, whether or not one plays.
            case R.id.playVedioWithGold:
                showVideo(GET_COINS_GOLD);
                closeShowVideoGetCoinsGold();
                break;
            // The dialog's free option goes through a rewarded video with the REMOVE_BANNER
            // reward.
            case R.id.rl_ads:
                RemoveAdDialog removeAdDialog = new RemoveAdDialog(ColorActivity.this);
                removeAdDialog.setOnFreeListener(new RemoveAdDialog.OnFreeListener() {
                    @Override
                    public void free() {
                        showVideo(REMOVE_BANNER);
                    }
                });
                removeAdDialog.showAnim();
                break;
            case R.id.ll_buy_left:
                leftClick();
                break;
            case R.id.ll_buy_right:
                rightClick();
                break;
        }
    }

    /**
     * Request code 2 is the only one handled: a grant is a non-empty result whose first entry is
     * PERMISSION_GRANTED, and both outcomes are broadcast through MHANDLER.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastUtil.getInstance().ReadAndWritePermissions(mContext, true);
                            L.i("  申请文件成功 ");
                        }
                    });
                } else {
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            BroadcastUtil.getInstance().ReadAndWritePermissions(mContext, false);
                            L.i("  申请文件失败 ");
                        }
                    });
                }
                break;
        }
    }

    /**
     * First tap on the canvas: the zoom button leaves its refresh role, the coin balance hides and
     * the banner area appears, with the banner itself shown only when one is loaded and
     * "remove_ad" is not set. An update broadcast for the id follows.
     */
    @Override
    public void onFirstClick() {
        closeShowVideoGetCoinsGold();
        curZoomStatu = zoom;
        mLlHaveCoins.setVisibility(View.GONE);
        mFlParentBanner.setVisibility(View.VISIBLE);
        //第一次点击，不是去除广告，则播放广告
        if (SDKAgent.hasBanner("") && !SpUtil.getBoolean("remove_ad", false)) {
            SDKAgent.showBanner(ColorActivity.this);
            mRlAds.setVisibility(View.VISIBLE);
        } else {
            SDKAgent.hideBanner(ColorActivity.this);
            mRlAds.setVisibility(View.GONE);
        }



        BroadcastUtil.getInstance().updateSingleData(mId, App.getContext(), false);
    }

    @Override
    public boolean needHomeAd() {
        return true;
    }

    @Override
    public void onClickBlock(float xScaleSize, float yScaleSize, long pixel, float scaleSize) {

    }

    @Override
    public void onUseBlast(int blastCount, final boolean isNull) {
        blastCallback(blastCount, isNull);
    }

    @Override
    public void onUseMagic(int magicCount, final boolean isNull) {
        magicCallback(magicCount, isNull);
    }

    @Override
    public void onProtect(boolean isUse) {
        sheildCallback(isUse);
    }

    /**
     * Ignored while the button is in the refresh role. When zooming can switch, the icon shows
     * zoom for isEnlarge false and narrow for true; otherwise it shows the normal icon and stops
     * taking clicks.
     */
    @Override
    public void zoom(boolean isEnlarge, boolean isSwitch) {
        if (curZoomStatu != refresh) {
            if (isSwitch) {
                mIvZoom.setBackgroundResource(!isEnlarge ? R.mipmap.icon_zoom : R.mipmap.icon_narrow);
            } else {
                mIvZoom.setBackgroundResource(R.mipmap.icon_zoom_normal);
            }
            mIvZoom.setClickable(isSwitch);
        }
    }

    @Override
    public void onSearch(boolean isSwitch) {

    }

    /**
     * A tap on a locked canvas pulses the buy button and asks the user to unlock first.
     */
    @Override
    public void onLock(boolean isSwitch) {
        buyAnimStart();
        ToastUtil.showShort(mContext, "Please unlock it before coloring !!");
    }

    /**
     * Per-color completion flags from DrawIngView, applied on the UI thread; the adapter check
     * covers calls that arrive before initData created it.
     */
    @Override
    public void onCompleteStatus(boolean[] status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mColorAdapter != null) {
                    mColorAdapter.upCompleteData(status);
                }
            }
        });
    }

    @Override
    public void onScaleTrigger(boolean isEnlarge, float scaleSpan) {

    }

    /**
     * Fades the top toolbar in across the lowest eighth of the zoom range. With min 1 and max 9
     * the step is 1 and the threshold v is 2; at scale 1.5 alpha is (2 - 1.5) / (2 - 1) = 0.5, at
     * scale 1 it is 1. Above v the toolbar hides unless the image is complete. isChange records
     * that it was shown here, so visibility flips once per crossing.
     */
    @Override
    public void onScaleChange(float minScale, float scale, float maxScale) {
        float step = (maxScale - minScale) / 8;
        float v = minScale + step;
        if (scale < v) {
            if (!isChange) {
                rlTop.setVisibility(View.VISIBLE);
                isChange = true;
            }
            float value = (v - scale) / (v - minScale);
            rlTop.setAlpha(value);
        } else {
            if (isChange) {
                if (!isComplete) {
                    rlTop.setVisibility(View.INVISIBLE);
                }
                isChange = false;
            }
        }
    }

    @Override
    public void onDragsMode() {
    }

    /**
     * Hides the toolbar when painting starts, unless the image is complete, and clears isChange so
     * the next zoom-out shows it again.
     */
    @Override
    public void onFistClickScale() {
        //涂抹的时候取消顶部按钮的动画状态，如果做过取消操作
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isComplete) {
                    rlTop.setVisibility(View.INVISIBLE);
                }
                isChange = false;
            }
        });
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onError() {

    }

    /**
     * Restores the drawing mode from SpUtil, defaulting to one-finger (false) when nothing is
     * stored.
     */
    private void initCurrentDrawModel() {
        //读取当前画图模式，并找到相对应的图标
        boolean currentDrawModel = SpUtil.getBoolean("current_draw_model", false);
        if (currentDrawModel) {
            mDiv.setClickModel(true);
            mIvClickModel.setBackgroundResource(R.mipmap.icon_finger_selected);
            isModel = true;
        } else {
            mDiv.setClickModel(false);
            mIvClickModel.setBackgroundResource(R.mipmap.icon_finger);
            isModel = false;
        }
    }

    /**
     * Flips the mode, stores it and updates the icon, then toasts the new mode so the change is
     * visible.
     */
    private void changedCurrentDrawModel() {
        if (isModel) {
            mDiv.setClickModel(false);
            SpUtil.putBoolean("current_draw_model", false);
            mIvClickModel.setBackgroundResource(R.mipmap.icon_finger);
            isModel = false;
        } else {
            mDiv.setClickModel(true);
            SpUtil.putBoolean("current_draw_model", true);
            mIvClickModel.setBackgroundResource(R.mipmap.icon_finger_selected);
            isModel = true;
        }
        Toast.makeText(this, isModel ? "Double finger mode" : "One finger mode", Toast.LENGTH_SHORT).show();
    }

    /**
     * Enters blast mode with the stored count. setColor(-1) and setIndex(-2) clear the canvas
     * color and palette selection so the bomb is the only active tool; DrawIngView then reports
     * what is left through onUseBlast. A count of exactly 0 opens tool dialog type 1 instead.
     */
    private void blastChanged() {
        if (mLock) {
            return;
        }
        int blastCount = SpUtil.getInt("blast_count", 100);
        if (blastCount != 0) {
            mDiv.setColor(-1);
            mColorAdapter.setIndex(-2);
            mDiv.setBlastModel(true, blastCount);
            mPvBlast.setNumber(blastCount + "");
            mIvBlast.setBackgroundResource(R.mipmap.icon_bomb_selected);
            mIvPro.setBackgroundResource(R.mipmap.icon_search);
            mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint);
        } else {
            showToolDialog(1);
        }
    }

    /**
     * Stores the remaining count DrawIngView reports before moving to the UI thread for the badge.
     * At 0 or below the badge shows "+", and when isNull is set the tool dialog opens right away.
     */
    private void blastCallback(final int blastCount, final boolean isNull) {
        SpUtil.putInt("blast_count", blastCount);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (blastCount > 0) {
                    mPvBlast.setNumber(blastCount + "");
                } else {
                    mPvBlast.setNumber("+");
                    if (isNull) {
                        showToolDialog(1);
                    }
                }
            }
        });
    }

    /**
     * The shield works on the current color, so a finished current color gets a "Select number"
     * toast instead. With shields left mDiv.lockColor runs and blast mode ends; DrawIngView
     * answers through onProtect, where the shield is charged.
     */
    private void sheildChanged() {
        if (mLock) {
            return;
        }
        if (mColorAdapter.getCurrentComplete()) {
            ToastUtil.showShort(mContext, "Select number");
        } else {
            int sheildCount = SpUtil.getInt("sheild_count", 100);
            if (sheildCount != 0) {
                mDiv.lockColor();
                mDiv.setBlastModel(false, 0);
            } else {
                mIvSheild.setBackgroundResource(R.mipmap.icon_shield);
                showToolDialog(3);
            }
        }
    }

    /**
     * Charges one shield only when DrawIngView reports it used: 100 stored becomes 99 and the
     * badge reads 99, while 1 becomes 0 and the badge shows "+". The current palette index is
     * recorded with the adapter as shielded.
     */
    private void sheildCallback(final boolean isUse) {
        if (isUse) {
            int sheildCount = SpUtil.getInt("sheild_count", 100) - 1;
            SpUtil.putInt("sheild_count", sheildCount);
            mPvSheild.setNumber(sheildCount > 0 ? (sheildCount) + "" : "+");
            mIvSheild.setBackgroundResource(R.mipmap.icon_shield_seletced);

            mColorAdapter.addSheildIndex(mColorAdapter.getCurrentIndex());
        } else {
            mIvSheild.setBackgroundResource(R.mipmap.icon_shield);
        }
    }

    /**
     * Badge for the magic tool, bound in initView with the other badges.
     */
    private PromptView mPvMagic;

    /**
     * Enters magic mode like blastChanged, passing the stored count to DrawIngView, or opens
     * dialog type 2 at 0. The button pulse (0.9, 1.2, 1 over 500 ms) plays in both cases.
     */
    private void magicChanged() {
        if (mLock) {
            return;
        }
        int paintCount = SpUtil.getInt("magic_count", 100);
        if (paintCount != 0) {
            mColorAdapter.setIndex(-2);
            mDiv.setMagicModel(true, SpUtil.getInt("magic_count", 100));
            mPvMagic.setNumber(paintCount + "");
            mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint_selected);
            mIvPro.setBackgroundResource(R.mipmap.icon_search);
            mIvBlast.setBackgroundResource(R.mipmap.icon_bomb);
        } else {
            showToolDialog(2);
        }
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mRlMagic, "scaleX", 0.9f, 1.2f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mRlMagic, "scaleY", 0.9f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.setDuration(500);
        set.start();
    }

    /**
     * Same pattern as blastCallback for the magic tool: the count is stored first, then the badge
     * and, when isNull is set at 0, dialog type 2.
     */
    private void magicCallback(final int paintCount, final boolean isNull) {
        SpUtil.putInt("magic_count", paintCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (paintCount > 0) {
                    mPvMagic.setNumber(paintCount + "");
                } else {
                    mPvMagic.setNumber("+");
                    if (isNull) {
                        showToolDialog(2);
                    }
                }
            }
        });
    }

    /**
     * Uses the RecyclerView's own layout manager whatever is passed in, and scrolls so position n
     * sits at the start edge with zero offset.
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        //实现recycleView移动到指定位置,自动移动到第一个
        manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        manager.scrollToPositionWithOffset(n, 0);
    }

    /**
     * Prepares canvas data on an io thread and applies it through the view's message queue. The
     * first load passes change_image false; refresh passes true, which selects color 0, re-enables
     * the prompt and turns blast mode off. Once applied, 500 ms later the refresh button is
     * re-enabled and isRefresh cleared, ending the busy state startRefresh set.
     */
    private void initDrawIngView(final String id, final boolean change_image) {
        Observable.create(new ObservableOnSubscribe<DrawIngBean>() {
            @Override
            public void subscribe(ObservableEmitter<DrawIngBean> e) throws NullBitmapException {
                BitmapMatrixUtil.pixelsBitmap(mBitmap);
                long[][] ints = BitmapMatrixUtil.getMatrix(mBitmap);
                Bitmap gray = BitmapUtil.gray(mBitmap, false);
                e.onNext(new DrawIngBean(id, mBitmap, gray, mColor, ints));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<DrawIngBean>() {
            @Override
            public void accept(final DrawIngBean bean) {
                mDiv.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mDiv.setImage(bean);
                            mDiv.setVibrate(SpUtil.getBoolean("vibration", true));
                            mDiv.setErrorVibrate(SpUtil.getBoolean("vibration", true));
                            mDiv.setLock(mLock);
                            if (change_image) {
                                mDiv.setColor(0);
                                mRlPrompt.setClickable(true);
                                mDiv.setBlastModel(false, 0);
                            }
                            // A save through onSaveInstanceState leaves this flag set; clearing it
                            // here applies the saved scale once. The stored string splits on "|"
                            // and fields 1 to 3 become the reductionSize arguments; a malformed
                            // string ends in the catch, which only prints it.
                            boolean user_leave_hint = SpUtil.getBoolean("user_leave_hint", false);
                            if (user_leave_hint) {
                                SpUtil.putBoolean("user_leave_hint", false);
                                String user_leave_state = SpUtil.getString("user_leave_state");
                                if (!TextUtils.isEmpty(user_leave_state)) {
                                    String[] state = user_leave_state.split("\\|");
                                    if (state != null)
                                        mDiv.reductionSize(Float.parseFloat(state[1]), Float.parseFloat(state[2]),
                                                Float.parseFloat(state[3]));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MHANDLER.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isRefresh = false;
                                mIvZoom.setBackgroundResource(R.mipmap.icon_refresh);
                                mIvZoom.setClickable(true);
                            }
                        }, 500);
                    }
                });
            }
        });
    }

    private void showBack() { //显示自定义标签控件背面
        cardViewBack.setVisibility(View.VISIBLE);
        cardViewFront.setVisibility(View.GONE);
    }

    private void showFront() { //显示自定义标签控件正面
        cardViewBack.setVisibility(View.GONE);
        cardViewFront.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the color-change card. The container pops from 0 to 1.2 to 1 over 500 ms; when the X
     * animator ends the front face squeezes to zero width around its center in 300 ms, the back
     * face with the number widens from zero in 300 ms, and disappearView shrinks the container
     * after 200 ms more. The listeners chain the steps, so each starts only when the previous one
     * ends.
     */
    private void doChangeColorAnimation(int number, int lastIndex, int color, int colorBack) {
        showFront();
        cardViewBack.drawBack(number + "", colorBack);
        cardViewFront.drawFront("", color);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animatorContainer, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animatorContainer, "scaleY", 0f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.setDuration(500);
        set.start();

        // 卡片向前翻转隐藏动画
        ScaleAnimation frontAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        frontAnimation.setDuration(300);
        // 卡片向前翻转显示动画
        ScaleAnimation backAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        backAnimation.setDuration(300);

        animatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cardViewFront.startAnimation(frontAnimation);
                animatorContainer.setAnimation(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        frontAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardViewFront.setAnimation(null);
                showBack();
                cardViewBack.startAnimation(backAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardViewBack.setAnimation(null);
                disappearView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shrinks the card container to zero over 300 ms after a 200 ms delay; it stays visible at
     * zero scale until the next card scales it up again.
     */
    private void disappearView() {

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(animatorContainer, "scaleX", 1f, 0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(animatorContainer, "scaleY", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(200);
        set.playTogether(animatorX, animatorY);
        set.setDuration(300);
        set.start();
    }

    /**
     * Slides the banner area in from 500 px to the right over one second, then shows or hides the
     * banner by the same rule as onFirstClick.
     */
    public void bannerAnim() {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mFlParentBanner, "translationX", 500f, 0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(animatorX);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (SDKAgent.hasBanner("") && !SpUtil.getBoolean("remove_ad", false)) {
                    SDKAgent.showBanner(ColorActivity.this);
                    mRlAds.setVisibility(View.VISIBLE);
                } else {
                    SDKAgent.hideBanner(ColorActivity.this);
                    mRlAds.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Maps a reward kind to its effect once the video has been watched: GET_COINS_GOLD adds 10
     * coins, stores the time of the reward and refreshes the balance label; REMOVE_BANNER hides
     * the banner and the remove-ads button.
     */
    private void showVideo(int type) {
        final int rewardType = type;
        showRewardVideo(new Runnable() {
            @Override
            public void run() {
                switch (rewardType) {
                    case GET_COINS_GOLD:
                        addGoldCoins(10);
                        SpUtil.putLong("color_video_reward_time", TimeUtils.getCurrentTimeM());
                        int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
                        mTvHaveCoins.setText(coinNumber + "");
                        break;
                    case REMOVE_BANNER:
                        SDKAgent.hideBanner(ColorActivity.this);
                        mRlAds.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * Shows the rewarded video when one is loaded, else says there is none. The reward runs on
     * the UI thread once the video has been watched.
     */
    private void showRewardVideo(final Runnable reward) {
        // Nothing is granted when no video is loaded, and the toast says so. The reward runs only
        // from onRewarded, so a video that errors or is not found gives nothing.
        if (SDKAgent.hasVideo("v_notice")) {
            SDKAgent.showVideo("v_notice");
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onAdLoadSucceeded(AdBase adBase) {

                }

                @Override
                public void onAdNoFound(AdBase adBase) {
                }

                @Override
                public void onRewarded(AdBase adBase) {
                    runOnUiThread(reward);

                    super.onRewarded(adBase);
                }

                @Override
                public void onAdError(AdBase adBase, String s, Exception e) {

                }
            });

        } else {
            Toast.makeText(this, getResources().getString(R.string.dialog_no_video_ad), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the gold-video offer and stops its clicks; an offer already gone is left alone.
     */
    private void closeShowVideoGetCoinsGold() {
        if (mPlayVedioWithGold.getVisibility() != View.GONE) {
            mPlayVedioWithGold.closeVideo();
            mPlayVedioWithGold.setVisibility(View.GONE);
            mPlayVedioWithGold.setClickable(false);
        }
    }

    /**
     * Tool dialog by type: 0 prompt, 1 blast, 2 magic, 3 shield, matching buyTools. A watched
     * video grants the tools; buying needs the first stored coin count to be at least the price,
     * otherwise it toasts "Lack of gold coin" and nothing is spent.
     */
    private void showToolDialog(final int type) {
        DialogHelper.showPaintAD(this.getFragmentManager(), type, new DialogHelper.onADListener() {
            @Override
            public void lookAD() {
                showRewardVideo(new Runnable() {
                    @Override
                    public void run() {
                        buyTools(type);
                    }
                });
            }

            @Override
            public void buy(int number) {
                ArrayList<Long> coinNumberList = DbManager.getInstance(mContext).getCoinNumber("coin");
                if (coinNumberList != null && coinNumberList.size() != 0 && coinNumberList.get(0) >= number) {
                    CoinManager.consumeCoins(number);
                    buyTools(type);
                } else {
                    Toast.makeText(App.mContext, "Lack of gold coin", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //购买工具后，回调
    private void buyTools(int type) {
        // Adds two of the tool to the stored count and updates its badge; blast, magic and shield
        // also enter their mode at once. Example: blast_count 0 becomes 2, the badge shows 2 and
        // blast mode starts with 2. The prompt only gets its badge, because a search starts on the
        // next tap.
        switch (type) {
            case 0:
                int sumPrompt = SpUtil.getInt("prompt_count", 100) + 2;
                SpUtil.putInt("prompt_count", sumPrompt);
                mPv.setNumber(sumPrompt + "");
                break;
            case 1:
                int sumBlast = SpUtil.getInt("blast_count", 100) + 2;
                SpUtil.putInt("blast_count", sumBlast);
                mPvBlast.setNumber(sumBlast + "");
                mDiv.setBlastModel(true, sumBlast);
                break;
            case 2:
                int sumMagic = SpUtil.getInt("magic_count", 100) + 2;
                SpUtil.putInt("magic_count", sumMagic);
                mPvMagic.setNumber(sumMagic + "");
                mDiv.setMagicModel(true, sumMagic);
                break;
            case 3:
                int sumSheild = SpUtil.getInt("sheild_count", 100) + 2;
                SpUtil.putInt("sheild_count", sumSheild);
                mPvSheild.setNumber(SpUtil.getInt("sheild_count", 100) + "");
                mDiv.setSheildModel(true);
                break;
        }
    }

    /**
     * Shows the "+number" animation and adds the coins through CoinManager.
     */
    public void addGoldCoins(int number) {
        goldCoinsPurchasedDialog(number);
        CoinManager.addCoins(number);
    }

    /**
     * The animation's start hook plays the coin sound and its stop hook hides the overlay; the
     * hooks are set on the shared AnimUtil before the animation starts so both apply to this run.
     */
    private void goldCoinsPurchasedDialog(int number) {
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + number);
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

    //播放音乐，提示成功
    private SoundPool mCoinPool;

    /**
     * Releases any earlier pool before building a new one, so at most one pool is held. The sound
     * plays at 0.3 volume on both channels from the load-complete callback, since SoundPool cannot
     * play a sample before it has loaded.
     */
    private void coinsSoundPool() {
        if (mCoinPool != null) {
            mCoinPool.release();
        }
        SoundPool pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mCoinPool = pool;
        final int soundID = pool.load(App.getContext(), R.raw.coin, 1);
        pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(soundID, 0.3f, 0.3f, 1, 0, 1);
            }
        });
    }

    /**
     * Decides whether the image is locked and which panel shows. Config_ ids and weekly images
     * unlock at once; other ids are looked up on an io thread and judged on the main thread.
     */
    private void initLock() {
        if (mId.startsWith("Config_")) {
            setStatus(UNLOCK);
        } else {
            if (!mWeek) {
                Observable.create(new ObservableOnSubscribe<AllBean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AllBean> e) {
                        if (mId == null) {
                            e.onNext(null);
                            return;
                        }
                        final AllBean allBeanByName = DbManager.getInstance(mContext).getImageBeanByName(mId);
                        // An id with no database record is treated as free and unlocked on the UI
                        // thread; nothing is emitted, so the price checks below do not run.
                        if (allBeanByName == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setStatus(UNLOCK);
                                }
                            });
                            return;
                        }
                        e.onNext(allBeanByName);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AllBean>() {
                    @Override
                    public void accept(AllBean ab) {
                        if (ab == null)
                            return;
                        final String fileName = ab.getName();
                        mType = ab.getType();
                        mNew = DbManager.getInstance(mContext).isNew(fileName);
                        mLock = DbManager.getInstance(mContext).isLocked(fileName);
                        boolean nativeIn = Cache.getInstance().nativeList.contains(fileName);

                        int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
                        boolean isSubscribe = SpUtil.getInt("subscribe_type", 0) == 1;
                        // A subscription, a new image or one in the cached native list clears the
                        // lock before the price is checked.
                        if (isSubscribe) {
                            mLock = false;
                        }
                        if (mNew || nativeIn) {
                            mLock = false;
                            //解锁硬币够不够都不用管
                            setStatus(UNLOCK);
                        }
                        // Example: price 15 gives VIDEO whatever the balance, price 30 with 25
                        // coins gives NOT_COINS_BUY, price 30 with 40 coins gives COINS_BUY; price
                        // 0 or an unlocked image ends in UNLOCK.
                        if (mLock && mType > 0) {
                            if (mType <= 20) {
                                //20以下可以看视频且可以购买
                                setStatus(VIDEO);
                            } else if (mType > coinNumber) {
                                //硬币不够
                                setStatus(NOT_COINS_BUY);
                            } else {
                                setStatus(COINS_BUY);
                            }
                        } else {
                            mLock = false;
                            setStatus(UNLOCK);
                        }
                        // The lock reaches mDiv only after the panel has been chosen, so canvas
                        // and panel agree.
                        mDiv.setLock(mLock);
                    }
                });
            } else {
                setStatus(UNLOCK);
            }
        }
    }

    /**
     * Shows the buy panel for a state and records it in curBuyStatu. Each call refreshes the
     * balance label and hides the banner. UNLOCK hides the panel and the banner area and brings
     * back the tool bar; the other states hide the tool bar and fill the two buttons.
     */
    private void setStatus(int status) {
        int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
        mTvHaveCoins.setText(coinNumber + "");
        SDKAgent.hideBanner(ColorActivity.this);

        switch (status) {
            case NOT_COINS_BUY:
                curBuyStatu = NOT_COINS_BUY;
                mLlHaveCoins.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.GONE);
                mRlBuyParent.setVisibility(View.VISIBLE);
                mLlBuyLeft.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                mIvCoins.setVisibility(View.VISIBLE);
                mTvLeft.setText(mType + "");
                mLlBuyRight.setBackgroundResource(R.drawable.shape_circle_red_bg);
                mLlBuyRight.setClickable(true);
                mIvVideo.setVisibility(View.GONE);
                mTvRight.setText("Free trial");
                mTvLoading.setVisibility(View.GONE);
                break;
            case COINS_BUY:
                curBuyStatu = COINS_BUY;
                mLlHaveCoins.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.GONE);
                mRlBuyParent.setVisibility(View.VISIBLE);
                mLlBuyLeft.setBackgroundResource(R.drawable.shape_coins_btn);
                mIvCoins.setVisibility(View.GONE);
                mTvLeft.setTextColor(Color.parseColor("#1ab55f"));
                mTvLeft.setText("Subscribe");
                mLlBuyRight.setBackgroundResource(R.drawable.shape_watch_video_btn);
                mLlBuyRight.setClickable(true);
                mIvVideo.setBackgroundResource(R.mipmap.icon_task_gold);
                mTvRight.setText(mType + "");
                mTvLoading.setVisibility(View.GONE);
                break;
            case UNLOCK:
                curBuyStatu = UNLOCK;
                mFlParentBanner.setVisibility(View.GONE);
                mLlBottom.setVisibility(View.VISIBLE);
                mRlBuyParent.setVisibility(View.GONE);
                break;
            case VIDEO:
                curBuyStatu = VIDEO;
                mLlHaveCoins.setVisibility(View.VISIBLE);
                mLlBottom.setVisibility(View.GONE);
                mRlBuyParent.setVisibility(View.VISIBLE);
                mLlBuyLeft.setBackgroundResource(R.drawable.shape_coins_btn);
                mIvCoins.setVisibility(View.VISIBLE);
                // In VIDEO the left button spends coins when the balance covers the price
                // (haveCoins true); otherwise it reads "Free trial", which leftClick routes to the
                // subscription.
                if (coinNumber >= mType) {
                    mLlBuyLeft.setBackgroundResource(R.drawable.shape_coins_btn);
                    mTvLeft.setTextColor(Color.parseColor("#1ab55f"));
                    mTvLeft.setText(mType + "");
                    haveCoins = true;
                } else {
                    mLlBuyLeft.setBackgroundResource(R.drawable.shape_circle_red_bg);
                    mTvLeft.setTextColor(Color.parseColor("#ffffff"));
                    mTvLeft.setText("Free trial");
                    mIvCoins.setVisibility(View.GONE);
                    haveCoins = false;
                }

                mLlBuyRight.setBackgroundResource(R.drawable.shape_watch_video_btn);
                mIvVideo.setBackgroundResource(R.mipmap.icon_task_gold);
                mTvRight.setText(mType + "");
                mTvLoading.setVisibility(View.GONE);
                // The right button is a free video unlock only when a "v_notice" video is loaded;
                // without one it is disabled and the loading text shows.
                if (SDKAgent.hasVideo("v_notice")) {
                    mLlBuyRight.setBackgroundResource(R.drawable.shape_watch_video_btn);
                    mLlBuyRight.setClickable(true);
                    mIvVideo.setVisibility(View.VISIBLE);
                    mIvVideo.setBackgroundResource(R.mipmap.icon_video);
                    mTvRight.setText("Free");
                    mTvLoading.setVisibility(View.GONE);
                } else {
                    mLlBuyRight.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                    mLlBuyRight.setClickable(false);
                    mIvVideo.setVisibility(View.VISIBLE);
                    mIvVideo.setBackgroundResource(R.mipmap.icon_video);
                    mTvRight.setText("Free");
                    mTvLoading.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Left buy button, by the panel last shown: NOT_COINS_BUY opens the coin shop, COINS_BUY the
     * subscription dialog, VIDEO spends coins or starts the subscription purchase depending on
     * haveCoins.
     */
    private void leftClick() {
        switch (curBuyStatu) {
            case NOT_COINS_BUY:
                // The shop reports a coin amount; after its animation the balance is reread, and
                // only a balance greater than the price spends the price and unlocks.
                DialogHelper.showBuy(getFragmentManager(), ColorActivity.this, new DialogHelper.OnCoinsListener() {
                    @Override
                    public void onCoins(int number) {
                        goldCoinsPurchasedDialog(number);

                        int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
                        if (coinNumber > mType) {
                            CoinManager.consumeCoins(mType);
                            DbManager.getInstance(mContext).updateLock(mId);
                            BroadcastUtil.getInstance().updateSingleData(mId, mContext, false);
                            mLock = false;
                            mDiv.setLock(mLock);
                            setStatus(UNLOCK);
                        }
                    }
                });
                break;
            case COINS_BUY:
                DialogHelper.showSubscribe(getFragmentManager(), ColorActivity.this, new DialogHelper.OnSubscribeListener() {
                    @Override
                    public void onSubscribe() {
                        if (SpUtil.getInt("subscribe_type", 0) == 1) {
                            mLock = false;
                            mDiv.setLock(mLock);
                            setStatus(UNLOCK);
                        }
                    }
                });
                break;
            case VIDEO:
                if (haveCoins) {
                    CoinManager.consumeCoins(mType);
                    DbManager.getInstance(mContext).updateLock(mId);
                    BroadcastUtil.getInstance().updateSingleData(mId, mContext, false);
                    mLock = false;
                    mDiv.setLock(mLock);
                    setStatus(UNLOCK);
                } else {
                    // Without enough coins the left button starts the subscription purchase; the
                    // result arrives in MyOnPurchaseFinishedListener.
                    googleBillingUtil.purchaseSubs(ColorActivity.this, "g7_tmab1804001.subscriptiontry4.99");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Right buy button: NOT_COINS_BUY starts the subscription purchase, COINS_BUY spends coins,
     * VIDEO unlocks through a rewarded video.
     */
    private void rightClick() {
        L.i(" rightClick : " + curBuyStatu);
        switch (curBuyStatu) {
            case NOT_COINS_BUY:
                googleBillingUtil.purchaseSubs(ColorActivity.this, "g7_tmab1804001.subscriptiontry4.99");
                break;
            case COINS_BUY:
                L.i(" rightClick COINS_BUY ");
                // This panel is chosen only when the balance covers the price, so the coins are
                // spent without another check here.
                CoinManager.consumeCoins(mType);
                DbManager.getInstance(mContext).updateLock(mId);
                BroadcastUtil.getInstance().updateSingleData(mId, mContext, false);
                mLock = false;
                mDiv.setLock(mLock);
                setStatus(UNLOCK);
                break;
            case VIDEO:
                if (SDKAgent.hasVideo("v_notice")) {
                    SDKAgent.showVideo("v_notice");
                    SDKAgent.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoadSucceeded(AdBase adBase) {

                        }

                        @Override
                        public void onAdNoFound(AdBase adBase) {
                        }

                        @Override
                        public void onRewarded(AdBase adBase) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A watched video clears the database lock and broadcasts the
                                    // update before the screen unlocks; a missing video only
                                    // toasts.
                                    DbManager.getInstance(mContext).updateLock(mId);
                                    BroadcastUtil.getInstance().updateSingleData(mId, mContext, false);
                                    mLock = false;
                                    mDiv.setLock(mLock);
                                    setStatus(UNLOCK);
                                }
                            });

                            super.onRewarded(adBase);
                        }
                        @Override
                        public void onAdError(AdBase adBase, String s, Exception e) {

                        }
                    });

                } else {
                    Toast.makeText(ColorActivity.this, getResources().getString(R.string.dialog_no_video_ad), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Replaces the picture with a random unfinished library image. isRefresh and the disabled
     * loading icon block repeated taps until stopRefresh or the delayed reset in initDrawIngView
     * clears them.
     */
    private void startRefresh() {
        if (isRefresh) {
            return;
        }
        isRefresh = true;
        mIvZoom.setBackgroundResource(R.mipmap.icon_refresh_loading);
        mIvZoom.setClickable(false);
        Observable.create(new ObservableOnSubscribe<AllBean>() {
            @Override
            public void subscribe(ObservableEmitter<AllBean> e) {
                List<String> imageList = Cache.getInstance().libraryList;
                // The library list is filled from the database category "ALL" once and cached; a
                // null result becomes an empty list.
                if (imageList.size() <= 0) {
                    List<AllBean> allBeen = DbManager.getInstance(mContext).getDataListByCategory("ALL", false);
                    if (allBeen == null)
                        allBeen = new ArrayList<>();
                    List<String> list = new ArrayList<>();
                    for (AllBean b : allBeen) {
                        list.add(b.getName());
                    }
                    Cache.getInstance().libraryList = list;
                }
                if (imageList.size() == 0) {
                    imageList = Cache.getInstance().libraryList;
                }
                L.i("  refresh 原本 size " + imageList.size());
                List<String> completeList = DbManager.getInstance(mContext).getCompleteList();
                // Names the database reports complete are dropped, and an empty remainder stops
                // the refresh.
                for (String s : completeList) {
                    if (imageList.contains(s)) {
                        imageList.remove(s);
                    }
                }
                if (imageList == null || imageList.size() <= 0) {
                    stopRefresh();
                    return;
                }
                int size = imageList.size();

                Random rand = new Random();
                L.i("  IllegalArgumentException 错误  " + size);
                // nextInt(size) returns 0 to size - 1, for example 0 to 4 for five names.
                int num = rand.nextInt(size);
                if (num < 0) {
                    return;
                }
                String name = Cache.getInstance().libraryList.get(num);
                final AllBean allBeanByName = DbManager.getInstance(mContext).getImageBeanByName(name);
                L.i("  refresh 去除完成后的 size " + size);
                // A name without a database record also stops the refresh.
                if (allBeanByName == null) {
                    stopRefresh();
                    return;
                }
                e.onNext(allBeanByName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AllBean>() {
            // Loads the image bytes on the main thread, from the unzipped download folder when
            // MenuUtil finds the file there and by name otherwise; null bytes stop the refresh.
            // The lock and panel rules follow the same order as initLock.
            @Override
            public void accept(AllBean ab) {
                if (ab == null)
                    return;
                String fileName = ab.getName();
                mType = ab.getType();
                mLock = DbManager.getInstance(mContext).isLocked(fileName);
                mNew = DbManager.getInstance(mContext).isNew(fileName);
                boolean nativeIn = Cache.getInstance().nativeList.contains(fileName);
                int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
                //初始化读取sd卡的图片
                String path = DailyUpdateManager.DOWNLOAD_PATH_UNZIP + fileName + ".png";
                boolean bypass = !MenuUtil.isSdImageExist(fileName);
                byte[] imageBytes = ImageJiami.getImageBytesArray(mContext, bypass ? fileName : path, bypass);
                if (imageBytes == null) {
                    stopRefresh();
                    return;
                }
                boolean isSubscribe = SpUtil.getInt("subscribe_type", 0) == 1;
                if (isSubscribe) {
                    mLock = false;
                }
                if (mNew || nativeIn) {
                    mLock = false;
                }
                if (mLock && mType > 0) {
                    if (mType <= 20) {
                        //20以下可以看视频且可以购买
                        setStatus(VIDEO);
                    } else if (mType > coinNumber) {
                        //硬币不够
                        setStatus(NOT_COINS_BUY);
                    } else {
                        setStatus(COINS_BUY);
                    }
                } else {
                    mLock = false;
                    setStatus(UNLOCK);
                }
                // refresh receives the old mId before it is replaced, so the old image's progress
                // is saved under its own id.
                mBitmaps = imageBytes;
                refresh(mId, fileName);
                mId = fileName;
            }
        });
    }

    /**
     * Saves and broadcasts the old image when there is one, resets the toolbar and tool icons,
     * recomputes isLevel and isComplete, then rebuilds the palette and canvas for the new bytes.
     */
    private void refresh(String oldId, String newId) {
        if (!TextUtils.isEmpty(oldId)) {
            mDiv.saveData();
            BroadcastUtil.getInstance().updateSingleData(oldId, App.getContext(), false);
        }


        rlTop.setVisibility(View.VISIBLE);
        rlTop.setAlpha(1);
        firstSwitch = true;
        mIvPro.setBackgroundResource(R.mipmap.icon_search);
        mIvBlast.setBackgroundResource(R.mipmap.icon_bomb);
        mIvMagic.setBackgroundResource(R.mipmap.icon_draw_paint);
        mIvSheild.setBackgroundResource(R.mipmap.icon_shield);

        if (Cache.getInstance().completeList.get(newId) != null && COMPLETE.equals(Cache.getInstance().completeList.get(newId))) {
            isLevel = true;
        } else {
            isLevel = false;
        }
        isComplete = false;
        // The palette list is refilled in place because ColorAdapter and the canvas data share
        // this list; notifyDataSetChanged then redraws it.
        mBitmap = BitmapFactory.decodeByteArray(mBitmaps, 0, mBitmaps.length);
        mColor.clear();
        mColor.addAll(BitmapMatrixUtil.getColor(mBitmap));
        boolean[] booleans = new boolean[mColor.size()];
        for (int i = 0; i < mColor.size(); i++) {
            booleans[i] = false;
        }
        if (mColor.size() > 0) {
            mPbHori.setProgressBarColor(getResources().getColor(R.color.color_1ab55f));
        }
        statusPool = booleans;
        mColorAdapter.notifyDataSetChanged();
        initDrawIngView(newId, true);
        // Back in the refresh role, the zoom button loads another image until the first canvas
        // tap.
        curZoomStatu = refresh;
    }

    /**
     * Called from the io thread in startRefresh, so the view changes go through MHANDLER.
     */
    private void stopRefresh() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                isRefresh = false;
                mIvZoom.setBackgroundResource(R.mipmap.icon_refresh);
                mIvZoom.setClickable(true);
            }
        });
    }

    @Override
    public void onCheckComplete(int index, boolean isComplete) {

    }

    /**
     * Plain Handler subclass behind MHANDLER; its private constructor keeps code outside
     * ColorActivity from creating one.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    /**
     * Pulses the right buy button (1, 1.1, 0.9, 1.05, 1 over 500 ms); taps during a running pulse
     * are ignored.
     */
    public void buyAnimStart() {
        if (!buyAnimRunning) {
            buyAnimRunning = true;
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(mRlAnimRight, "scaleX", 1f, 1.1f, 0.9f, 1.05f, 1f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(mRlAnimRight, "scaleY", 1f, 1.1f, 0.9f, 1.05f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(animatorX, animatorY);
            set.setDuration(500);
            set.start();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    buyAnimRunning = false;
                }
            });
        }
    }

    /**
     * Handles finished purchases: each one whose sku equals the subscription id used by leftClick
     * and rightClick unlocks through subscribe, any other item gets a failure toast. Errors and
     * failures are not acted on.
     */
    class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {
        private MyOnPurchaseFinishedListener() {
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> list) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSku().equals("g7_tmab1804001.subscriptiontry4.99")) {
                    subscribe(7);
                } else {
                    Toast.makeText(mContext, " Purchase failed,no product", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onPurchError() {

        }

        @Override
        public void onPurchaseFail(int ResponseCode) {

        }
    }

    /**
     * Records subscribe_type 1, which initLock, startRefresh and the subscribe dialog callbacks
     * treat as subscribed, then unlocks the current image.
     */
    private void subscribe(int day) {
        ToastUtil.showShort(mContext, "Subscription is successful!");
        SpUtil.putInt("subscribe_type", 1);

        mLock = false;
        mDiv.setLock(mLock);
        setStatus(UNLOCK);
    }

    /**
     * Required by the billing helper; query results are not acted on here.
     */
    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {
        private MyOnQueryFinishedListener() {
        }

        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {

        }

        @Override
        public void onQueryFail(int ResponseCode) {

        }

        @Override
        public void onQueryError() {

        }
    }

    /**
     * Required by the billing helper; setup results are not acted on here.
     */
    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        private MyOnStartSetupFinishedListener() {
        }

        @Override
        public void onSetupSuccess() {
        }

        @Override
        public void onSetupFail(int ResponseCode) {

        }

        @Override
        public void onSetupError() {

        }
    }


    /**
     * Shows the banner on the first banner load event when "remove_ad" is not set and the image is
     * unlocked; adLoadSucceeded keeps later loads from showing it again.
     */
    private void setAdListener() {
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
                L.i(" onAdLoadSucceeded type:  " + adBase.type);
                if ("banner".equalsIgnoreCase(adBase.type) && !SpUtil.getBoolean("remove_ad", false) && !mLock) {
                    if (!adLoadSucceeded) {
                        SDKAgent.showBanner(ColorActivity.this);
                        mRlAds.setVisibility(View.VISIBLE);
                        adLoadSucceeded = true;
                    }
                }
            }

            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {

            }

            @Override
            public void onAdNoFound(AdBase adBase) {
            }

        });
    }

    private boolean adLoadSucceeded;

    /**
     * Leaves the screen after saving. The leave hint is cleared so the next open does not restore
     * a saved scale; pixel totals are saved on the UI thread, the canvas on a background thread,
     * and only then does MHANDLER broadcast the update and finish. A user who came from the
     * beginner guide goes on to MainActivityX with "finish_ad" set.
     */
    private void close() {
        SpUtil.putBoolean("user_leave_hint", false);
        savePixels();
        ExecutorService closeExecutor = Executors.newSingleThreadExecutor();
        closeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logutils.e("  mDiv.saveData()   ");
                    mDiv.saveData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MHANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BroadcastUtil.getInstance().updateSingleData(mId, mContext, false);
                        finish();
                        if (mBeginnerGuide) {
                            Intent intent = new Intent(ColorActivity.this, MainActivityX.class);
                            intent.putExtra("finish_ad", true);
                            startActivity(intent);
                        }
                    }
                },0 );
            }
        });
        closeExecutor.shutdown();
    }

    /**
     * Adds only pixels finished on this screen: if the first onSurplus reported 120 done and the
     * latest 300, "pixels_number" grows by 180; zero or a negative difference adds nothing.
     */
    private void savePixels() {
        int completePixels = mCompletePixels - mHaveCompletePixels;
        if (completePixels > 0) {
            SpUtil.putInt("pixels_number", SpUtil.getInt("pixels_number", 0) + completePixels);
        }
    }

    /**
     * Progress report from DrawIngView for the whole image and one color, applied on the UI
     * thread.
     */
    @Override
    public void onSurplus(int totalPixels, int completePixels, int colorNumber, int total, final int blanketNumber) {
        L.i("  onSurplus() ");
        // The first report fixes the baseline, so savePixels counts only pixels finished after the
        // screen opened.
        if (!isFirstSurplus) {
            mHaveCompletePixels = completePixels;
            isFirstSurplus = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.i(" onSurplus  " + totalPixels + "   " + completePixels + "  " + blanketNumber + "   " + colorNumber);
                mCompletePixels = completePixels;
                // curProgress is the remaining count; a negative value or a finished image leaves
                // the bar unchanged.
                int curProgress = totalPixels - completePixels;
                if (curProgress >= 0 && !isComplete) {
                    mPbHori.setProgressBarSize(totalPixels, curProgress);
                    // Counters change only for the color on the canvas: with total 40 and
                    // blanketNumber 30 the adapter shows 10 left.
                    if (colorNumber == mDiv.getIndex()) {
                        mColorAdapter.total = total;
                        mColorAdapter.curNum = total - blanketNumber;
                        mColorAdapter.notifyDataSetChanged();
                    }
                }
                // Runs for any reported color; total equal to blanketNumber, such as 40 and 40,
                // marks that color finished.
                mColorAdapter.upColorDate(colorNumber, total == blanketNumber);
            }
        });
    }

    private boolean isFirstSurplus;

    /**
     * Reads the array by the index note below; updates stop after completion and while a refresh
     * runs. Adapter counters change only when data[5] is the selected palette index: color 2 with
     * data[0] 7 and data[1] 20 shows 7 of 20.
     */
    @Override
    public void onReciprocal(int[] data) {
        L.i("  onReciprocal() ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //0(剩余),1(总),2(已完成占比),3(剩余占比),4(已完成),5（颜色）
                if (data[0] >= 0 && !isComplete) {
                    if (!isRefresh) {
                        mPbHori.setProgressBarSize(data[3], data[2]);
                        if (data[5] >= 0) {
                            int colorNumber = mColorAdapter.getCurrentIndex();
                            if (colorNumber == data[5]) {
                                mColorAdapter.total = data[1];
                                mColorAdapter.curNum = data[0];
                                mColorAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Restores the per-color completion flags DrawIngView reports, applied on the UI thread.
     */
    @Override
    public void onLastTimeStatus(boolean[] status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mColorAdapter.upCompleteData(status);
            }
        });

    }
}
