/*
 * Shows a just-finished picture with an entrance animation, and lets the user save or share it as
 * an image or a built video, delete it, set a signature name, or move on. initView reads the
 * intent extras, decodes the bitmap and binds the views. It then records week completion and
 * today's daily progress. initData starts ShareView playback, and the first onResume runs a
 * chained sequence of button animations that ends by enabling continue and offering a rating
 * prompt. Video building runs through VideoMaker, whose callbacks drive the shared progress
 * dialog. mCurrentType and isVideo decide what happens once a build finishes.
 */
package elmefen.pixelly.widget.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.DailyDateBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.AdUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.OnFinishListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.VideoMaker;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.MusicUtil;
import elmefen.pixelly.view.SaveTypeDialog;
import elmefen.pixelly.view.ShareView;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.view.view_new.FinishProgressView;

import com.airbnb.lottie.LottieAnimationView;
import com.synotix.ui.BSActivity;
import com.synotix.ui.BSRateManager;
import com.synotix.ui.bean.RateDialogDetail;
import com.synotix.ui.listener.GetRateDialogListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FinishPaintingActivity extends BSActivity implements View.OnClickListener, OnFinishListener {
    /**
     * Shared static handler for VideoMaker callbacks and delayed playback and progress tasks;
     * onDestroy clears every pending callback and message on it.
     */
    public static final InteralHandler MHANDLER = new InteralHandler();
    /**
     * Staggers the share and delete button pop-ins relative to the download button's.
     */
    public static final AnimHandler animHandler = new AnimHandler();
    /**
     * Becomes true after a successful build, so later video saves or shares reuse
     * saveimagevideo/<id>.mp4 instead of building it again.
     */
    private boolean isVideo = false;
    /**
     * Records which action, DOWNLOAD or SHARE, started the current build, so onVideoMakeFinish
     * knows whether to only toast or to also share. The initial 1 equals DOWNLOAD.
     */
    private int mCurrentType = 1;

    /**
     * Created with this activity as its OnFinishListener, so its start, progress and finish events
     * arrive at onVideoMakeStart, onProgressIn and onVideoMakeFinish.
     */
    private VideoMaker mVideoMaker;

    private final int DOWNLOAD = 1;
    private final int SHARE = 2;

    /**
     * Null until a saved or entered name exists; when it is non-empty, the name-taking getBitmap
     * and makeVideo overloads are used.
     */
    private String userName;

    /**
     * Guards startAnim so its body runs at most once.
     */
    private boolean isBf;
    private Context mContext;

    private ShareView mSv;

    private RelativeLayout mContainer;
    private LinearLayout mLlTop;
    private RelativeLayout mRlShare;
    private TextView mTvContinue;
    private ImageView mIvHome, mIvDownLoad, mIvShare, mIvDelete;
    private FrameLayout mFlContinue;
    private LottieAnimationView mLottieAnim;

    /**
     * Flags for close: CLOSE finishes the screen, while CONTINUE opens a random unfinished picture
     * instead, unless isBeginner.
     */
    private final int CLOSE = 1;
    private final int CONTINUE = 2;

    /**
     * Makes onResume start the entrance animations only on the first resume.
     */
    private boolean firstAnim = true;
    /**
     * Stays false until deleteAnim ends, so taps on continue made before then are ignored.
     */
    private boolean mContinue = false;
    private boolean mWeek = false;

    private Bitmap mBitmap;
    /**
     * Used as the png and mp4 file name, as the database key for week completion, and as the id in
     * the update broadcast sent from close.
     */
    private String mId;
    private boolean isBeginner;
    private String mWeekName;
    /**
     * From the "updateProgress" extra; gates both the daily star increment and the animated
     * progress refresh.
     */
    private boolean isUpdateProgress;

    @Override
    public boolean needHomeAd() {
        return false;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_finish_painting;
    }

    private FinishProgressView mProgressToday;

    private LinearLayout mLlEnterName;
    private TextView mTvSaveName;

    private ProgressBar mProgressBarPixels;
    private TextView mTvProgressPixels;

    private int mPixelsNum;

    @Override
    public void initView() {
        mContext = this;
        Intent intent = FinishPaintingActivity.this.getIntent();
        mId = intent.getStringExtra("id");
        // The caller must supply the "bitmap" extra, because b.length is read directly below.
        byte[] b = intent.getByteArrayExtra("bitmap");
        isBeginner = intent.getBooleanExtra("isBeginner", false);
        isUpdateProgress = intent.getBooleanExtra("updateProgress", false);
        mWeekName= intent.getStringExtra("week_name");
        mWeek = intent.getBooleanExtra("week", false);

        // Built before the ShareView lookup so it can be handed to the ShareView right away.
        mVideoMaker = new VideoMaker(this, this, mId);

        mBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

        mIvHome = findViewById(R.id.iv_home);
        mLlTop = findViewById(R.id.ll_top);
        mRlShare = findViewById(R.id.rl_share);
        mSv = findViewById(R.id.sv);
        mSv.setVideoMaker(mVideoMaker);
        mIvShare = findViewById(R.id.iv_share);
        mIvDownLoad = findViewById(R.id.iv_download);
        mIvDelete = findViewById(R.id.iv_delete);
        mTvContinue = findViewById(R.id.tv_continue);
        mFlContinue = findViewById(R.id.fl_continue);
        mContainer = findViewById(R.id.container);

        mLlEnterName = findViewById(R.id.ll_enter_name);
        mTvSaveName = findViewById(R.id.tv_save_name);

        mProgressBarPixels = findViewById(R.id.progress_bar_pixels);
        mTvProgressPixels = findViewById(R.id.tv_progress_pixles);

        mProgressToday = findViewById(R.id.progress_today);

        // Restores the signature name stored by the enter-name dialog, so a name entered once
        // carries over to later pictures.
        String savedName = SpUtil.getString("save_user_name", "");
        if (!TextUtils.isEmpty(savedName)) {
            mTvSaveName.setText(savedName);
            userName = savedName;
        }

        // Horizontal dialog with a 0-100 range. onVideoMakeStart shows it, onProgressIn advances
        // it and onVideoMakeFinish dismisses it. Back cancels it, but a touch outside does not.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("saving");

        // The Lottie view is added first and the animated views are then hidden, so that
        // startAllAnim can fade and pop them in from invisible.
        initLottieAnimation();
        initAnim();

        pixelsMission();

        saveWeekComplete();

        // Shows the stored state without sound before updateTodayProgress increments it. For
        // example, 2 stars are displayed, then stored as 3, and deleteAnim later refreshes the
        // view to 3 with the completion sound.
        refreshTodayProgress(false);
        updateTodayProgress();
    }

    private void initLottieAnimation() {
        // Lottie is created only on API 16 and up; otherwise mLottieAnim stays null, which is why
        // every use checks it for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mLottieAnim = new LottieAnimationView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLottieAnim.setLayoutParams(params);
            mContainer.addView(mLottieAnim);
            // Kept invisible until textAnim finishes, then shown.
            mLottieAnim.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initData() {
        startAnim();
    }

    @Override
    public void initEvent() {
        mIvHome.setOnClickListener(this);
        mIvDownLoad.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mFlContinue.setOnClickListener(this);
        mLlEnterName.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstAnim) {
            firstAnim = false;
            startAllAnim();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        close(CLOSE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicUtil.getInstance().closeMusic();
        mSv.reset();
        if (MHANDLER != null) {
            MHANDLER.removeCallbacksAndMessages(null);
        }
        if (mVideoMaker != null) {
            mVideoMaker.onDestory();
        }
        mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_home:
                close(CLOSE);
                break;

            case R.id.iv_download:
                SaveTypeDialog saveTypeDialog = new SaveTypeDialog(this);
                saveTypeDialog.showDialog(getResources().getString(R.string.color_common_save_title), new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        downloadImageSave();
                    }

                    @Override
                    public void onVideoClick() {
                        downloadVideoSave();
                    }
                });
                break;
            case R.id.iv_share:
                SaveTypeDialog saveTypeDialog2 = new SaveTypeDialog(this);
                saveTypeDialog2.showDialog("share", new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        shareImageSave();
                    }

                    @Override
                    public void onVideoClick() {
                        shareVideoSave();
                    }
                });
                break;
            case R.id.iv_delete:
                // On confirmation the screen finishes directly, without close(), so no update
                // broadcast is sent from here.
                DialogHelper.showDeleteReminder(getFragmentManager(), mContext, mId, new DialogHelper.DeleteListener() {
                    @Override
                    public void delete() {
                        finish();
                    }
                });
                break;
            case R.id.fl_continue:
                // Ignored until the entrance chain has finished. Then it stores the "go_to_daily"
                // flag and closes.
                if (mContinue) {
                    SpUtil.putBoolean("go_to_daily", true);
                    close(CLOSE);
                }
                break;

            case R.id.ll_enter_name:
                // Prefilled with the current text. The new name is persisted under
                // "save_user_name" and used for later image and video output.
                DialogHelper.showEnterYourName(getFragmentManager(), this, mTvSaveName.getText().toString(), new DialogHelper.OnSaveListener() {
                    @Override
                    public void save(String name) {
                        SpUtil.putString("save_user_name", name);
                        mTvSaveName.setText(name);
                        userName = name;
                    }
                });
                break;
        }

    }

    /**
     * SaveTypeDialog asks for storage with request code 2 and goes on with the chosen save once
     * this result reaches it as its broadcast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as denied.
        if (requestCode == 2) {
            BroadcastUtil.getInstance().ReadAndWritePermissions(mContext, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onVideoMakeStart() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.show();
            }
        });
    }

    @Override
    public void onVideoMakeFinish(final boolean success) {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    isVideo = true;
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(Environment.getExternalStorageDirectory() +
                                    "/saveimagevideo/" + mId + ".mp4")));
                    App.getContext().sendBroadcast(intent);
                    if (mCurrentType == DOWNLOAD) {
                        Toast.makeText(FinishPaintingActivity.this, success ? "save success" : "save failed", Toast.LENGTH_LONG).show();
                    } else if (mCurrentType == SHARE) {
                        MenuUtil.shareVideoInternal(FinishPaintingActivity.this, Environment.getExternalStorageDirectory() +
                                "/saveimagevideo/" + mId + ".mp4");
                    }
                }
                // Only a successful download has already toasted above. A successful share gets
                // "save success" here in addition to the share sheet, and any failure gets "save
                // failed".
                if (!(success && mCurrentType == DOWNLOAD)) {
                    Toast.makeText(FinishPaintingActivity.this, success ? "save success" : "save failed", Toast.LENGTH_LONG).show();
                }
                // Dismissed whatever the outcome, so a failed build does not leave the dialog
                // open.
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onProgressIn(final int progress) {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setProgress(progress);
            }
        });
    }

    /**
     * Plain Handler subclasses with private constructors; their only instances are the two static
     * fields above.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    static class AnimHandler extends Handler {
        private AnimHandler() {

        }
    }

    private ProgressDialog mProgressDialog;

    private void startAnim() {
        // isBf is set before the bitmap check, so a null bitmap turns this method off for good.
        // mSv.post defers setImage until the view can run its queue, and playback then starts 3000
        // ms later.
        if (!isBf) {
            isBf = true;
            if (mBitmap == null) return;
            mSv.post(new Runnable() {
                @Override
                public void run() {
                    mSv.setImage(mBitmap, mId);
                    mSv.setForeground(true);
                    MHANDLER.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSv.startPlay(1);
                        }
                    }, 3000);
                }
            });
        }
    }

    private void downloadImageSave() {
        // A signed bitmap is used when a name is set. The success toast appears only when
        // FileUtil.save reports true; a null bitmap or failed save shows nothing.
        Bitmap workBitmap;
        if (!TextUtils.isEmpty(userName)) {
            workBitmap = mSv.getBitmap(userName);
        } else {
            workBitmap = mSv.getBitmap();
        }
        if (workBitmap != null) {
            if (FileUtil.save(mId + ".png", workBitmap)) {
                Toast.makeText(this, getResources().getString(R.string.color_common_save), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void downloadVideoSave() {
        // If the video already exists, only the toast is repeated. Otherwise a build starts;
        // mCurrentType is read only inside the runnable that onVideoMakeFinish posts, not at call
        // time.
        if (isVideo) {
            Toast.makeText(this, "save success", Toast.LENGTH_LONG).show();
        } else {
            if (!TextUtils.isEmpty(userName)) {
                mVideoMaker.makeVideo(userName);
            } else {
                mVideoMaker.makeVideo();
            }
            mCurrentType = DOWNLOAD;
        }
    }

    private void shareImageSave() {
        Bitmap workBitmap;
        if (!TextUtils.isEmpty(userName)) {
            workBitmap = mSv.getBitmap(userName);
        } else {
            workBitmap = mSv.getBitmap();
        }
        if (workBitmap != null) {
            // The save result is not checked; the share uses Constant.SHARE_FILE_LOCATION plus the
            // same id.png name.
            FileUtil.save(mId + ".png", workBitmap);
            final String savePath = Constant.SHARE_FILE_LOCATION
                    + mId + ".png";
            MenuUtil.sharePhotoInternal(this, savePath);
        }
    }

    private void shareVideoSave() {
        // Shares the existing mp4 at once, or builds it first and lets onVideoMakeFinish share it
        // because mCurrentType is SHARE.
        if (isVideo) {
            MenuUtil.shareVideoInternal(this, Environment.getExternalStorageDirectory() +
                    "/saveimagevideo/" + mId + ".mp4");
        } else {
            if (!TextUtils.isEmpty(userName)) {
                mVideoMaker.makeVideo(userName);
            } else {
                mVideoMaker.makeVideo();
            }
            mCurrentType = SHARE;
        }
    }

    private void close(int flag) {
        // Stops music, the Lottie view, the button animations and the progress view before
        // leaving, so none keep running during the transition.
        MusicUtil.getInstance().closeMusic();
        if (mLottieAnim != null) {
            mLottieAnim.cancelAnimation();
        }
        mRlShare.setAnimation(null);
        mTvContinue.setAnimation(null);
        mIvDownLoad.setAnimation(null);
        mIvShare.setAnimation(null);
        mIvDelete.setAnimation(null);
        mProgressToday.stopAnimation();

        // Beginners always go to MainActivityX regardless of flag. Otherwise CONTINUE hands off to
        // startRefresh, which finishes only once a next picture is found.
        if (isBeginner) {
            finish();
            startActivity(new Intent(this, MainActivityX.class));
        } else {
            if (flag == CONTINUE) {
                startRefresh();

            } else {
                finish();
            }
        }

        // mId must be non-null here. Ids containing "colorIng" are sent through updateSingleDataX,
        // and all others through updateSingleData.
        if (mId.contains("colorIng")) {
            BroadcastUtil.getInstance().updateSingleDataX(mId, this, false);
        } else {
            BroadcastUtil.getInstance().updateSingleData(mId, this, false);
        }

    }

    private void startRefresh() {
        // On an io thread it builds the list of library names, drops completed ones, picks one at
        // random and emits its bean; the main thread then loads the image bytes and opens
        // ColorActivity. Nothing is emitted if no candidates remain, so the screen then stays
        // open.
        Observable.create(new ObservableOnSubscribe<AllBean>() {
            @Override
            public void subscribe(ObservableEmitter<AllBean> e) {
                // In both branches libraryList ends up as the same object held in Cache, so the
                // removals below also shrink the cached list.
                List<String> libraryList = Cache.getInstance().libraryList;
                if (libraryList.size() > 0) {
                } else {
                    // When the cache is empty, it is filled from every "ALL" category bean name,
                    // and a null result is treated as an empty list.
                    List<AllBean> beanList = DbManager.getInstance(mContext).getDataListByCategory("ALL", false);
                    if (beanList == null) beanList = new ArrayList<>();
                    libraryList = new ArrayList<>();
                    for (AllBean bean : beanList) {
                        libraryList.add(bean.getName());
                    }
                    Cache.getInstance().libraryList = libraryList;
                }

                if (libraryList.size() == 0) {
                    libraryList = Cache.getInstance().libraryList;
                }
                L.i("  refresh 原本 size " + libraryList.size());

                List<String> completeList = DbManager.getInstance(mContext).getCompleteList();
                // Each completed name is removed once if present; names not in the library are
                // skipped.
                for (String complete : completeList) {
                    if (libraryList.contains(complete)) {
                        libraryList.remove(complete);
                    }
                }

                if (libraryList != null && libraryList.size() > 0) {
                    int size = libraryList.size();
                    Random random = new Random();
                    L.i("  IllegalArgumentException 错误  " + size);
                    int x = 0;
                    // nextInt(size) gives 0 to size-1. For example, with 5 names left x is in
                    // 0..4, and it is used to index the cached list, which is this same list.
                    if (size > 0) {
                        x = random.nextInt(size);
                    }
                    if (x < 0) return;

                    String name = Cache.getInstance().libraryList.get(x);
                    AllBean imageBean = DbManager.getInstance(mContext).getImageBeanByName(name);
                    L.i("  refresh 去除完成后的 size " + libraryList.size());
                    e.onNext(imageBean);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AllBean>() {
                    @Override
                    public void accept(AllBean bean) {
                        if (bean != null) {
                            String name = bean.getName();
                            // isLocalExist is true when MenuUtil.isSdImageExist returns false.
                            // Then the bare name is passed with the flag set; otherwise the unzip
                            // download path plus ".png" is read.
                            boolean isLocalExist = !MenuUtil.isSdImageExist(name);
                            byte[] b = ImageJiami.getImageBytesArray(mContext, isLocalExist ? name : (DailyUpdateManager.DOWNLOAD_PATH_UNZIP + name + ".png"), isLocalExist);
                            // Without image bytes the method returns and stays on this screen.
                            if (b == null) return;
                            Intent intent = new Intent(FinishPaintingActivity.this, ColorActivity.class);
                            L.i(" 随机查询结果 ：  " + name + "      " + b);
                            intent.putExtra("id", name);
                            intent.putExtra("bitmap", b);
                            startActivity(intent);
                            // Finished only after ColorActivity has been started, so the next
                            // picture replaces this screen.
                            finish();
                        }
                    }
                });
    }

    private void startAllAnim() {
        // Progress is set to 1 before playing the animation; the Lottie view itself stays
        // invisible until textAnim ends.
        if (mLottieAnim != null) {
            mLottieAnim.setAnimation("AfterEffects.json");
            mLottieAnim.setProgress(1);
            mLottieAnim.playAnimation();
        }
        pictureFrameAnim();
    }

    private void pictureFrameAnim() {
        // First link of the entrance chain: frame (1000 ms), then top text (500 ms), then the
        // download, share and delete pops (400 ms each), and finally continue is enabled.
        mRlShare.setVisibility(View.VISIBLE);
        // Slides up from 250 px, overshoots to -30 and settles at 0 while fading in.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mRlShare, "translationY", 250, -30, 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mRlShare, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(1000);
        animatorSet.start();
        // Added after start() but still effective, since the end event comes a full duration
        // later.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textAnim();
                mRlShare.setAnimation(null);
            }
        });
    }

    private void textAnim() {
        mLlTop.setVisibility(View.VISIBLE);
        // A smaller version of the frame's move: from 30 down to -10, then settling at 0.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mLlTop, "translationY", 30, -10, 0);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mLlTop, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                downloadAnim();
                if (mLottieAnim != null) {
                    mLottieAnim.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void downloadAnim() {
        mIvDownLoad.setVisibility(View.VISIBLE);
        // The pop grows to 120% and settles at 100%.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mIvDownLoad, "scaleX", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mIvDownLoad, "scaleY", 0.0f, 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(400);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvDownLoad.setAnimation(null);
            }
        });
        // Both delays count from this call, so share starts 100 ms and delete 200 ms into
        // download's 400 ms pop, and delete's pop ends at about 600 ms.
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareAnim();
            }
        }, 100);
        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteAnim();
            }
        }, 200);
    }

    private void shareAnim() {
        mIvShare.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mIvShare, "scaleX", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mIvShare, "scaleY", 0.0f, 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(400);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mIvShare.setAnimation(null);
            }
        });
    }

    private void deleteAnim() {
        // As the last pop, its end enables continue, may show the rating prompt, and plays the
        // animated progress refresh.
        mIvDelete.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mIvDelete, "scaleX", 0.0f, 1.2f, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mIvDelete, "scaleY", 0.0f, 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2);
        animatorSet.setDuration(400);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mContinue = true;
                mIvDelete.setAnimation(null);
                // The rating flow is skipped if the screen is already closing. The stored "level"
                // is passed to the rating check.
                if (!isFinishing()) {
                    int level = SpUtil.getInt("level", 0);
                    rate(level);
                }
                // 200 ms after the pop ends, it shows the star that updateTodayProgress added,
                // with sound, but only when isUpdateProgress is set.
                MHANDLER.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isUpdateProgress) {
                            refreshTodayProgress(true);
                        }
                    }
                }, 200);

            }
        });
    }

    private void textAnim2() {
        // Sets mContinue first. The continue text is made visible only outside debug builds,
        // though its fade runs either way.
        mContinue = true;
        if (!L.debug) {
            mTvContinue.setVisibility(View.VISIBLE);
        }
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mTvContinue, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2);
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

    private void progressTodayAnim() {
        // Fades the daily progress view in over 500 ms.
        mProgressToday.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mProgressToday, "alpha", 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator2);
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mProgressToday.setAnimation(null);
            }
        });
    }

    private void initAnim() {
        // Hides every view that the entrance chain later reveals; the Lottie view is hidden
        // separately in initLottieAnimation.
        mRlShare.setVisibility(View.INVISIBLE);
        mLlTop.setVisibility(View.INVISIBLE);
        mTvContinue.setVisibility(View.INVISIBLE);
        mIvDownLoad.setVisibility(View.INVISIBLE);
        mIvShare.setVisibility(View.INVISIBLE);
        mIvDelete.setVisibility(View.INVISIBLE);
    }

    private void rate(final int level) {
        // The null case ends with AdUtil.finishAd. Requst and Collect open the like dialog with 2
        // and 1, Filter opens a star dialog whose choice goes back to BSRateManager, and any other
        // type does nothing.
        L.i("  getRateDialogListener " + level);
        BSRateManager.getInstance().getCtlRate(level, new GetRateDialogListener() {
            @Override
            public void getRateDialogListener(RateDialogDetail rate) {
                L.i("  getRateDialogListener " + (rate == null ? null : rate.getType()));
                if (rate == null) {
                    AdUtil.finishAd();
                    return;
                }
                if (rate.getType().equals(BSRateManager.RateType.Requst)) {
                    DialogHelper.showLikeOurGame(getFragmentManager(), 2, level);
                } else if (rate.getType().equals(BSRateManager.RateType.Collect)) {
                    DialogHelper.showLikeOurGame(getFragmentManager(), 1, level);
                } else if (rate.getType().equals(BSRateManager.RateType.Filter)) {
                    DialogHelper.showRate(getFragmentManager(), new DialogHelper.OnRateListener() {
                        @Override
                        public void rate(int star) {
                            BSRateManager.getInstance().clickRateStar(mContext, star, level, "support@games.example");
                        }
                    });
                }

            }
        });
    }

    private void pixelsMission() {
        // The stored count is shown against a fixed 100. For example, 37 gives "37/100";
        // ProgressBar clamps values above 100, but the text shows the raw number.
        mPixelsNum = SpUtil.getInt("pixels_number", 0);
        mProgressBarPixels.setMax(100);
        mProgressBarPixels.setProgress(mPixelsNum);
        mTvProgressPixels.setText(mPixelsNum + "/100");
    }

    private void saveWeekComplete() {
        // Only for week pictures: it reads the finished ids, adds mId if absent so duplicates are
        // avoided, and writes the joined list back. For example, finished a and b plus id c are
        // stored as a, b, c.
        if (mWeek) {
            String[] weekComplete = DbManager.getInstance(mContext).getWeekFinished(mWeekName);
            ArrayList<String> list = new ArrayList<>();
            if (weekComplete != null) {
                for(String id : weekComplete){
                    list.add(id);
                }
            }
            if (!list.contains(mId)) {
                list.add(mId);
            }
            DbManager.getInstance(mContext).updateWeekFinished(mWeekName, StringUtil.appendList(list));
        }
    }

    private void refreshTodayProgress(boolean isAnim) {
        // Reads the remembered daily month and day, defaulting the day to 0, and loads that day
        // into the progress view.
        String beforeMonth = SpUtil.getString("before_years", "");
        int today = SpUtil.getInt("before_today", 0);
        DailyDateBean dailyDateBean = DbManager.getInstance(mContext).getDailyDateFromMonth(beforeMonth, today);
        mProgressToday.setData(dailyDateBean);
        mProgressToday.startAnimation();

        // The completion sound and scale pop only play on the animated refresh from deleteAnim,
        // not on the first display in initView.
        if (isAnim) {
            MusicUtil.getInstance().completeMusic(mContext);
            mProgressToday.startScaleAnimation();
        }
    }

    private void updateTodayProgress() {
        if (!isUpdateProgress) return;

        String beforeMonth = SpUtil.getString("before_years", "");
        // The -1 default, unlike the 0 in refreshTodayProgress, lets a missing day be told apart
        // here.
        int today = SpUtil.getInt("before_today", -1);
        // Without a remembered day, the drawing is counted in "temp_draw_number" instead, for
        // example 4 becoming 5.
        if (TextUtils.isEmpty(beforeMonth) || today == -1) {
            int tempNum = SpUtil.getInt("temp_draw_number", 0);
            SpUtil.putInt("temp_draw_number", tempNum + 1);
        } else {
            DailyDateBean dailyDate = DbManager.getInstance(mContext).getDailyDateFromMonth(beforeMonth, today);
            // Otherwise that day's star count is raised by one, for example 2 to 3, and deleteAnim
            // later displays it.
            DbManager.getInstance(mContext).updateDailyDayStar(beforeMonth, today, dailyDate.getDateDayStar() + 1);
        }
    }


}
