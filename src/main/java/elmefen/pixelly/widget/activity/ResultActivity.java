/*
 * Shows a finished picture, passed as "id" and "bitmap" byte-array extras, in a ShareView that
 * starts playing three seconds after the image is set. On the first resume a slide-and-fade
 * entrance runs, then the continue text fades in and a Lottie animation appears. Back or continue
 * goes through close, which always sends a single-level update broadcast for mId. Continue also
 * tries to open ColorActivity on the next level of the cached list at index "wrong_level_number",
 * while back simply finishes. A VideoMaker is built with this activity as its listener, whose
 * callbacks do nothing.
 */
package elmefen.pixelly.widget.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.PlayBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.OnFinishListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.UserLevelUtil;
import elmefen.pixelly.util.VideoMaker;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.ShareView;

import com.airbnb.lottie.LottieAnimationView;
import com.synotix.ui.BSActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ResultActivity extends BSActivity implements View.OnClickListener, OnFinishListener {
    private Bitmap mBitmap;
    private RelativeLayout mRlShare;
    private LottieAnimationView mLottieAnim;
    private RelativeLayout mContainer;
    private FrameLayout mFlContinue;
    private TextView mTvContinue;
    private ShareView mSv;
    private Context mContext;
    private String mId;
    private TextView mTvLevel;
    private VideoMaker mVideoMaker;
    /**
     * Codes passed to close: CLOSE finishes the screen, CONTINUE tries to open the next level.
     */
    private final int CLOSE = 1;
    private final int CONTINUE = 2;
    /**
     * Set by the first startAnim call so the image is handed to the ShareView only once.
     */
    private boolean isBf;
    /**
     * Static, so one handler is shared by every instance; onDestroy removes all of its pending
     * callbacks, including the delayed startPlay.
     */
    public static final InteralHandler MHANDLER = new InteralHandler();

    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    @Override
    public boolean needHomeAd() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_result;
    }


    @Override
    public void initView() {
        mContext = this;
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        byte[] bitmap = intent.getByteArrayExtra("bitmap");
        mVideoMaker = new VideoMaker(this, this, mId);
        // The launching intent must carry the "bitmap" byte array; if the bytes cannot be decoded
        // mBitmap is null and startAnim does nothing.
        mBitmap = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
        mRlShare = (RelativeLayout) findViewById(R.id.rl_share);
        mSv = (ShareView) findViewById(R.id.sv);
        mSv.setVideoMaker(mVideoMaker);
        mSv.setForeground(true);
        mTvContinue = (TextView) findViewById(R.id.tv_continue);
        mFlContinue = (FrameLayout) findViewById(R.id.fl_continue);
        mContainer = (RelativeLayout) findViewById(R.id.container);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        initLevel();
        initLottieAnimation();
        initAnim();

    }

    @Override
    public void initData() {
        startAnim();
    }

    @Override
    public void initEvent() {
        mFlContinue.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // firstAnim limits the entrance animation to the first resume, so coming back from another
        // screen does not replay it.
        if (firstAnim) {
            firstAnim = false;
            startAllAnim();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity; close then still sends the update broadcast for mId.
        close(CLOSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSv.reset();
        if (MHANDLER != null) {
            MHANDLER.removeCallbacksAndMessages(null);
        }
        if (mVideoMaker != null) {
            mVideoMaker.onDestory();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_continue) {
            close(CONTINUE);
        }
    }

    private void initLevel() {
        int levelNumber = UserLevelUtil.getInstance().getLevelNumber();
        mTvLevel.setText("level:"+levelNumber);
    }

    /**
     * 初始化lottie动画
     */
    private void initLottieAnimation() {
        // Below API 16 no Lottie view is created and mLottieAnim stays null, which every later use
        // checks.
        if (Build.VERSION.SDK_INT >= 16) {
            mLottieAnim = new LottieAnimationView(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLottieAnim.setLayoutParams(lp);
            mContainer.addView(mLottieAnim);
            // Kept invisible until the picture-frame animation ends.
            mLottieAnim.setVisibility(View.INVISIBLE);

        }
    }

    private boolean firstAnim = true;

    private void startAnim() {
        if (!isBf) {
            isBf = true;
        } else {
            return;
        }
        if (mBitmap == null) {
            return;
        }
        // Posting through the view queues setImage on the UI thread after the layout pass of
        // initView instead of running it inside initView.
        mSv.post(new Runnable() {
            @Override
            public void run() {
                mSv.setImage(mBitmap, mId);
                // Delayed through MHANDLER rather than the view so onDestroy can cancel the 3000
                // ms playback start.
                MHANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSv.startPlay(1);
                    }
                }, 3000);
            }
        });
    }

    private String mNewId;

    /**
     * For CONTINUE the screen stays open unless startRefresh finds and opens a next level; the
     * broadcast below is sent for both types.
     */
    private void close(int type) {
        if (mLottieAnim != null) {
            mLottieAnim.cancelAnimation();
        }
        mRlShare.setAnimation(null);
        mTvContinue.setAnimation(null);
        if (type == CONTINUE) {
            //判断错误关卡中
            startRefresh();
        } else {
            finish();
        }
        // Ids containing "colorIng" go through updateSingleDataX, all others through
        // updateSingleData.
        if (mId.contains("colorIng")){
            BroadcastUtil.getInstance().updateSingleDataX(mId,this,false);

        }else {
            BroadcastUtil.getInstance().updateSingleData(mId,this,false);

        }
    }

    private void startRefresh() {
        // Runs on an io thread; the emitter never completes, and if no level is found nothing is
        // emitted and the subscriber is never called.
        Observable.create(new ObservableOnSubscribe<PlayBean>() {
            @Override
            public void subscribe(ObservableEmitter<PlayBean> e) {
                List<String> wrongList = Cache.getInstance().wrongList;
                // An empty cache triggers getAllWrongLevel and a second read of Cache.wrongList,
                // relying on that call to fill it.
                if (wrongList.size() <= 0) {
                    DbManager instance = DbManager.getInstance(mContext);
                    instance.getAllWrongLevel();
                    wrongList = Cache.getInstance().wrongList;
                }
                if (wrongList.size() <= 0) {
                    return;
                }
                int wrongLevelNumber = SpUtil.getInt("wrong_level_number", 0);
                // The stored number is the index of the next level, for example 2 with five cached
                // names picks the third; a value of five or more emits nothing.
                if (wrongLevelNumber >= wrongList.size()) {
                    return;
                }
                String id = wrongList.get(wrongLevelNumber);
                mNewId = id;
                DbManager instance = DbManager.getInstance(mContext);
                PlayBean wrongLevelByName = instance.getWrongLevelByName(mNewId);
                e.onNext(wrongLevelByName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PlayBean>() {
            @Override
            public void accept(PlayBean playBean) {
                if (playBean != null) {
                    String id = playBean.getName();
                    // An image on SD storage is read from DOWNLOAD_PATH_UNZIP plus id plus ".png"
                    // with false as last argument; otherwise the bare id is passed with true.
                    boolean sdImageExist = MenuUtil.isSdImageExist(id);
                    byte[] imageBytesArray = ImageJiami.getImageBytesArray(mContext,
                            sdImageExist ? DailyUpdateManager.DOWNLOAD_PATH_UNZIP + id + ".png" : id, !sdImageExist);
                    if (imageBytesArray == null) {
                        return;
                    }
                    Intent intent = new Intent(ResultActivity.this, ColorActivity.class);
                    L.i(" 随机查询结果 ：  " + id + "      " + imageBytesArray);
                    intent.putExtra("id", id);
                    // ColorActivity receives the same "id" and "bitmap" extras that this activity
                    // reads in initView.
                    intent.putExtra("bitmap", imageBytesArray);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void startAllAnim() {
        if (mLottieAnim != null) {
            mLottieAnim.setAnimation("AfterEffects.json");
            mLottieAnim.setProgress(1f);
            mLottieAnim.playAnimation();
        }
        pictureFrameAnim();
    }

    private void pictureFrameAnim() {
        mRlShare.setVisibility(View.VISIBLE);
        // The frame rises from 250 px below, overshoots to -30 and settles at 0 while fading in,
        // both over 1000 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mRlShare, "translationY", 250f, -30f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mRlShare, "alpha", 0, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translationY, alpha);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The continue text and the Lottie view are revealed only after the frame has
                // finished arriving.
                textAnim2();
                if (mLottieAnim != null) {
                    mLottieAnim.setVisibility(View.VISIBLE);
                }
                mRlShare.setAnimation(null);
            }
        });
    }

    private void textAnim2() {
        mTvContinue.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTvContinue, "alpha", 0, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mTvContinue.setAnimation(null);
            }
        });
    }

    private void initAnim() {
        // Hidden at start so the animations can reveal them; pictureFrameAnim and textAnim2 make
        // them visible again.
        mRlShare.setVisibility(View.INVISIBLE);
        mTvContinue.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onVideoMakeStart() {

    }

    @Override
    public void onProgressIn(int progress) {

    }

    @Override
    public void onVideoMakeFinish(boolean sucess) {

    }
}
