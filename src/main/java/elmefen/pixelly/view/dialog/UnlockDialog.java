/*
 * Builds one custom dialog with two modes picked by mType: mode 0 offers to unlock a picture, with
 * a grayscale preview that restores already-colored pixels, the coin balance and price, and
 * subscribe and coin-unlock buttons; modes 1 and 2 show the drawing, its completion percentage and
 * either a carry-on button or save and share buttons. The constructor stores its arguments and
 * calls doInit, which inflates the layout, routes every button to onClick and fills the views for
 * the mode. Video export runs through a VideoMaker that calls back through the OnFinishListener
 * methods, which post onto MHANDLER and drive one shared ProgressDialog. Results reach the caller
 * through UnlockListener, and closeDialog releases the share view, pending posts and the video
 * maker before dismissing.
 */
package elmefen.pixelly.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.AnimationUtil;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.CommonUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.OnFinishListener;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.VideoMaker;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.view.PixelPoolView;
import elmefen.pixelly.view.SaveTypeDialog;
import elmefen.pixelly.view.ShareView;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.SubscribeActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/*
 * 解锁需要弹出的框，以及绘画完成需要弹出的框
 * */
public class UnlockDialog implements View.OnClickListener, OnFinishListener {
    // 解锁需要
    private ImageView mIvCoinsOrDelete;
    /**
     * Shows the balance read from CoinNumberUtil in mode 0; made invisible in modes 1 and 2.
     */
    private TextView mTvCoins;
    /**
     * Shows mCoinsNums, the price of unlocking this picture.
     */
    private TextView mTvCoinsBuy;
    private ImageView mIvClose;
    private PixelPoolView mPpv;                     // 灰度预览图
    private ShareView mShareView;
    private TextView mTvDescription;                //解锁/描述

    private LinearLayout mLlSubscribe;              //订阅
    private LinearLayout mLlCoinsUnlock;            //金币解锁
    private LinearLayout mLlGoStore;                //去商城
    private TextView mTvGoStore;                    //去商城

    private LinearLayout mLlSubAndUnlock;           //订阅和金币解锁父布局
    // 绘画完成需要
    private LinearLayout mLlCarryOn;                //您完成了N%继续
    private LinearLayout mLlShare;                  //分享那几个按钮

    private ImageView mIvDownload;                  //下载
    private ImageView mIvFacebook;                  //分享到faceBook
    private ImageView mIvIns;                       //分享到ins
    private ImageView mIvShare;                     //分享

    /**
     * Any other value leaves every view in its layout default, because the switch in doInit has no
     * branch for it.
     */
    private int mType; //0:解锁  1、2:显示绘画结果

    private RelativeLayout mRlParent;
    private ProgressDialog progressDialog;
    /**
     * Saved fills loaded in checkColorCount; if the save file does not exist it keeps its earlier
     * list, or stays null if nothing was ever loaded.
     */
    private List<DrawIngData> mDatas;
    /**
     * Rebuilt from mDatas on every checkColorCount call, keyed by StringUtil.stringToXY(x, y) with
     * the saved color as value.
     */
    private HashMap<String, Long> mSavePustData;
    private List<Long> mColorPool;
    /**
     * Per-pixel colors of mBitmap indexed [x][y], matching the width-then-height loops in
     * checkColorCount.
     */
    private long[][] mMatrix;
    private Bitmap mBitmap;
    /**
     * Set only in modes 1 and 2, from the decoded mBitmap.
     */
    int height, width;
    /**
     * Set by startAnim so the share animation starts at most once per dialog.
     */
    private boolean isBf;
    private byte[] mBitmaps;
    /**
     * Static, so all dialogs share it; closeDialog clears every pending post on it, not only this
     * instance's.
     */
    public static final InteralHandler MHANDLER = new InteralHandler();
    /**
     * When true, the video buttons reuse the mp4 under saveimagevideo instead of calling
     * makeVideo.
     */
    private boolean isVideo;

    private Dialog mDialog;
    private Activity mContext;                  //上下文
    private int mCoinsNums;                     //金币数量
    private String mId;                         //解锁的图片ID
    private boolean isAssets;                   //是否是assets中的图片
    private int mPosition;                      //位置
    /**
     * Entries with color 0 are skipped when tinting the preview, so those pixels stay gray.
     */
    private HashMap<String, Long> dot;          //染色的区域
    private boolean playAnim;                   //播放动画标识
    private UnlockListener mUnlock;             //监听事件
    private final int DOWNLOAD = 1;
    private final int INS = 2;
    private final int SHARE = 3;
    private final int FACEBOOK = 4;
    /**
     * Set by the video buttons so onVideoMakeFinish knows whether to report the save or pass the
     * mp4 to Instagram, the share sheet or Facebook.
     */
    private int mCurrentType = DOWNLOAD;
    /**
     * Decided once in doInit from the displayed balance; onClick still rechecks the database
     * balance before spending coins.
     */
    private boolean unlock;
    private VideoMaker mVideoMaker;

    /**
     * All setup runs in doInit during construction; in modes 1 and 2 mBitmaps must be non-null,
     * since its length is read before decoding.
     */
    public UnlockDialog(boolean isAssets, final Activity mContext, final int mType, final int mCoinsNums, final String mId, final int mPosition, final byte[] mBitmaps,
                        final HashMap<String, Long> dot, final UnlockListener mUnlock) {
        this.mContext = mContext;
        this.mType = mType;
        this.mCoinsNums = mCoinsNums;
        this.mId = mId;
        this.mPosition = mPosition;
        this.mBitmaps = mBitmaps;
        this.dot = dot;
        this.mUnlock = mUnlock;
        this.isAssets = isAssets;
        doInit();
    }

    @Override
    public void onProgressIn(final int progress) {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void onVideoMakeStart() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    @Override
    public void onVideoMakeFinish(final boolean success) {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // The media-scanner broadcast asks the system to index the new mp4 so gallery
                    // apps can see it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/saveimagevideo/"+mId+".mp4"));
                    intent.setData(uri);
                    App.getContext().sendBroadcast(intent);
                    if (mCurrentType == DOWNLOAD) {
                        Toast.makeText(mContext, success ? "save success" : "save failed", Toast.LENGTH_LONG).show();
                    } else if (mCurrentType == INS) {
                        MenuUtil.shareVideoInstagramIntent(Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                    } else if (mCurrentType == SHARE) {
                        MenuUtil.shareVideoInternal(mContext, Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                    } else if (mCurrentType == FACEBOOK) {
                        CommonUtil.shareFaceBook(mContext, false, Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                    }
                }
                // Exactly one toast results: a successful DOWNLOAD already showed it above, while
                // success for the other targets and any failure show it here.
                if (!(success && mCurrentType == DOWNLOAD)) {
                    Toast.makeText(mContext, success ? "save success" : "save failed", Toast.LENGTH_LONG).show();
                }
                // Dismissed in every case, success or failure.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Created with no Looper argument, so posts run on the Looper of the thread that first
     * initializes the class.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }


    private void doInit() {
        // The dialog can be dismissed with back but not by touching outside.
        mDialog = new Dialog(mContext, R.style.dark_custom_dialog);
        mDialog.setContentView(R.layout.dialog_coins);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);

        mRlParent = (RelativeLayout) mDialog.findViewById(R.id.rl_parent);

        // 解锁那几个控件
        mIvCoinsOrDelete = (ImageView) mDialog.findViewById(R.id.iv_coins_or_delete);
        mTvCoins = (TextView) mDialog.findViewById(R.id.tv_coins);
        mTvCoinsBuy = (TextView) mDialog.findViewById(R.id.tv_coins_buy);
        mIvClose = (ImageView) mDialog.findViewById(R.id.iv_close);
        mPpv = (PixelPoolView) mDialog.findViewById(R.id.ppv);
        mShareView = (ShareView) mDialog.findViewById(R.id.share_view);
        mTvDescription = (TextView) mDialog.findViewById(R.id.tv_description);

        mLlSubscribe = (LinearLayout) mDialog.findViewById(R.id.ll_subscribe);
        mLlCoinsUnlock = (LinearLayout) mDialog.findViewById(R.id.ll_coins_unlock);
        mLlGoStore = (LinearLayout) mDialog.findViewById(R.id.ll_go_store);
        mTvGoStore = (TextView) mDialog.findViewById(R.id.tv_go_store);
        mLlSubAndUnlock = (LinearLayout) mDialog.findViewById(R.id.ll_sub_and_unlock);

        // 绘画完成那几个控件
        mLlCarryOn = (LinearLayout) mDialog.findViewById(R.id.ll_carry_on);
        mLlShare = (LinearLayout) mDialog.findViewById(R.id.ll_share);

        mIvDownload = (ImageView) mDialog.findViewById(R.id.iv_download);
        mIvFacebook = (ImageView) mDialog.findViewById(R.id.iv_facebook);
        mIvIns = (ImageView) mDialog.findViewById(R.id.iv_ins);
        mIvShare = (ImageView) mDialog.findViewById(R.id.iv_share);

        mIvCoinsOrDelete.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        mLlCoinsUnlock.setOnClickListener(this);
        mLlSubscribe.setOnClickListener(this);
        mLlGoStore.setOnClickListener(this);

        mLlCarryOn.setOnClickListener(this);

        mIvDownload.setOnClickListener(this);
        mIvFacebook.setOnClickListener(this);
        mIvIns.setOnClickListener(this);
        mIvShare.setOnClickListener(this);

        // One horizontal progress dialog, range 0 to 100, reused for every video export of this
        // dialog.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // 设置ProgressDialog 的最大进度
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // 设置 ProgressDialog 的标题
        progressDialog.setTitle("saving");

        // 根据类型属性来显示相对应的控件
        switch (mType) {
            case 0: //解锁
                mTvCoins.setVisibility(View.VISIBLE);
                // Balance shown to the user and compared with the price below to decide the unlock
                // state.
                int coinNumber = CoinNumberUtil.getInstance().getCoinNumber(mContext);
                mTvCoins.setText(coinNumber + "");
                mTvCoinsBuy.setText(mCoinsNums + "");
                mTvDescription.setText(App.getContext().getString(R.string.free_now_unlock));
                mIvCoinsOrDelete.setImageResource(R.mipmap.icon_task_gold);
                mIvCoinsOrDelete.setClickable(false);
                mPpv.setVisibility(View.VISIBLE);
                mShareView.setVisibility(View.GONE);
                // Builds the preview off the main thread and sets it on the main thread; any error
                // goes to an empty consumer, so the preview simply stays blank.
                Observable.fromCallable(new Callable<Bitmap>() {

                    @Override
                    public Bitmap call() {
                        // Grayscale copy of the picture; each pixel that dot maps to a non-zero
                        // color is painted back in that color.
                        Bitmap blackAllwhaitBitmap = BitmapUtil.gray(ImageJiami.loadPictureBitmap(mId, isAssets), false);
                        for (int i = 0; i < blackAllwhaitBitmap.getWidth(); i++) {
                            for (int j = 0; j < blackAllwhaitBitmap.getHeight(); j++) {
                                // Each pixel is looked up by its stringToXY key, so cost grows
                                // with width times height.
                                if (dot.get(StringUtil.stringToXY(i, j)) != null) {
                                    long color = dot.get(StringUtil.stringToXY(i, j));
                                    if (color != 0) {
                                        blackAllwhaitBitmap.setPixel(i, j, (int) color);
                                    }
                                }
                            }
                        }
                        return blackAllwhaitBitmap;
                    }
                })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Bitmap>() {
                            @Override
                            public void accept(Bitmap bitmap) {
                                mPpv.setImageBitmap(bitmap);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                            }
                        });

                // Example: price 30 and balance 20 gives unlock false and the grayed button style;
                // price 20 and balance 30 gives unlock true.
                if (mCoinsNums > coinNumber) {
                    mLlCoinsUnlock.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
                    unlock = false;
                } else unlock = true;
                // Mode 0 shows the subscribe and unlock row and hides the carry-on row.
                mLlSubAndUnlock.setVisibility(View.VISIBLE);
                mLlCarryOn.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
                // INVISIBLE keeps the balance's layout space while hiding it.
                mTvCoins.setVisibility(View.INVISIBLE);
                mIvCoinsOrDelete.setImageResource(R.mipmap.icon_delete_draw);
                mIvCoinsOrDelete.setClickable(true);
                mPpv.setVisibility(View.GONE);
                mLlSubAndUnlock.setVisibility(View.GONE);
                mShareView.setVisibility(View.VISIBLE);
                // Decodes the drawing passed in as encoded bytes.
                mBitmap = BitmapFactory.decodeByteArray(mBitmaps, 0, mBitmaps.length);

                // The VideoMaker is created and handed to the share view before the null check, so
                // it exists even when the dialog is dismissed below.
                mVideoMaker = new VideoMaker(mContext, this, mId);
                mShareView.setVideoMaker(mVideoMaker);
                // If decoding fails the dialog is dismissed and the rest of setup is skipped,
                // leaving mColorPool and mMatrix unset.
                if (mBitmap == null) {
                    mDialog.dismiss();
                    return;
                }

                mColorPool = BitmapMatrixUtil.getColor(mBitmap);
                mMatrix = BitmapMatrixUtil.getMatrix(mBitmap);
                width = mBitmap.getWidth();
                height = mBitmap.getHeight();
                // Starts the share animation before the percentage is computed.
                startAnim();
                // The carry-on row appears below 100 percent; the share buttons appear only at
                // exactly 100.
                final int percentage = checkColorPercentage();
                if (percentage == 100) {
                    mTvDescription.setVisibility(View.GONE);
                    mLlCarryOn.setVisibility(View.GONE);
                    mLlShare.setVisibility(View.VISIBLE);
                } else {
                    // Example: 37 percent shows the carry-on button and hides the share row.
                    mTvDescription.setText("You have completed " + percentage + "%");
                    mLlCarryOn.setVisibility(View.VISIBLE);
                    mLlShare.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the built Dialog without showing it; nothing here calls show(), so the caller does.
     */
    public Dialog showDialog() {
        return mDialog;
    }

    // 首次打开时播放分享图的动画
    private void startAnim() {
        // The flag is set before the null check, so a null bitmap still blocks any later attempt.
        if (!isBf) {
            isBf = true;
            if (mBitmap == null){
                return;
            }
            // Posted to the view so it runs on the main thread once the view's queue reaches it.
            mShareView.post(new Runnable() {
                @Override
                public void run() {
                    // Plays with argument 1 and turns the share view's background on.
                    mShareView.setImage(mBitmap, mId);
                    mShareView.startPlay(1);
                    mShareView.setBackground(true);
                }
            });
        }
    }

    // 检测填色百分比
    public int checkColorPercentage() {
        // 分析每一种颜色的区域
        long totalColorRegion = 0; //需要涂色的总个数
        long unColorRegion = 0;  //其中还没有涂色的
        // Adds up, over all colors, the pixels still unfilled and the pixels needing that color.
        for (int i = 0; i < mColorPool.size(); ++i) {
            int[] colorPercent = checkColorCount(mColorPool.get(i));
            unColorRegion = unColorRegion + colorPercent[0];
            totalColorRegion = totalColorRegion + colorPercent[1];
        }
        long hasColor = totalColorRegion - unColorRegion;
        // Example: colors A (10 pixels, 4 unfilled) and B (6 pixels, 6 unfilled) give 6 of 16
        // filled, 37.5, cast to 37; the cast truncates, so 99.9 stays 99, and zero pixels gives
        // 0/0, NaN, which casts to 0.
        float per = ((float) hasColor) / ((float) totalColorRegion) * 100f;
        return (int) per;
    }

    /**
     * Returns {unfilled, total} for pixels of mMatrix equal to color, reloading the saved fills on
     * every call.
     */
    public int[] checkColorCount(long color) {
        // <坐标,颜色>
        mSavePustData = new HashMap<>();
        // Loads the saved fills from disk only when a save file for mId exists.
        if (FileUtil.isExist(mId)) {
            SaveData saveData = new SaveData(mId);
            mDatas = saveData.loadShareData(mMatrix, false);

        }
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); ++i) {
                mSavePustData.put(StringUtil.stringToXY(mDatas.get(i).x, mDatas.get(i).y), mDatas.get(i).getColor());
            }
        }

        // 遍历所有的点寻找颜色为 color 的点
        int noFill = 0;
        int hasColor_mat = 0;
        for (int i = 0; i < width; ++i)
            for (int j = 0; j < height; ++j) {
                long color_mat = mMatrix[i][j];
                //首先是颜色相同的填色区域
                if (color_mat == color) {
                    // A pixel counts toward total whenever its matrix color matches; it counts as
                    // unfilled if it has no saved entry or its saved color differs.
                    if (mSavePustData.containsKey(StringUtil.stringToXY(i, j))) {
                        long color_sv = mSavePustData.get(StringUtil.stringToXY(i, j));
                        if (color_sv != color_mat) {
                            ++noFill;
                        }
                        ++hasColor_mat;
                    } else {
                        ++noFill;
                        ++hasColor_mat;
                    }
                }
            }
        // Index 0 holds unfilled pixels, index 1 all pixels of that color.
        int[] result = new int[2];
        result[0] = noFill;
        result[1] = hasColor_mat;
        return result;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; buttons hidden in the current mode stay wired but
        // cannot be tapped.
        switch (v.getId()) {
            case R.id.iv_close:  //关闭按钮
                closeDialog();
                break;
            case R.id.iv_coins_or_delete:  //删除当前图片
                // The dialog closes only after the delete reminder reports a deletion through its
                // callback.
                DialogHelper.showDeleteReminder(mContext.getFragmentManager(), mContext, mId, new DialogHelper.DeleteListener() {
                    @Override
                    public void delete() {
                        closeDialog();
                    }
                });
                break;
            case R.id.iv_download:  //下载
                // Offers a photo or a video; the photo is written as mId.png from the share view's
                // bitmap.
                new SaveTypeDialog(mContext).showDialog(mContext.getResources().getString(R.string.color_common_save_title), new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        Bitmap bitmap = mShareView.getBitmap();
                        // A toast appears only when a bitmap exists and FileUtil.save returns
                        // true; duration 0 is Toast.LENGTH_SHORT.
                        if (bitmap != null && FileUtil.save(mId + ".png", bitmap)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.color_common_save), 0).show();
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        if (isVideo) {
                            Toast.makeText(mContext, "save success", Toast.LENGTH_LONG).show();
                        }else {
                            // makeVideo starts an export whose result arrives in
                            // onVideoMakeFinish, which uses mCurrentType to decide the follow-up.
                            mVideoMaker.makeVideo();
                            mCurrentType = DOWNLOAD;
                        }
                    }
                });
                break;
            case R.id.iv_facebook: //分享到facebook
                // Same photo or video choice; photos are saved and then shared from
                // Constant.SHARE_FILE_LOCATION under the same file name.
                new SaveTypeDialog(mContext).showDialog("share", new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        Bitmap bitmap = mShareView.getBitmap();
                        if (bitmap != null) {
                            // The save result is not checked before sharing.
                            FileUtil.save(mId + ".png", bitmap);
                            CommonUtil.shareFaceBook(mContext, true, Constant.SHARE_FILE_LOCATION + mId + ".png");
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        if (isVideo) {
                            CommonUtil.shareFaceBook(mContext, false, Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                        }else {
                            mVideoMaker.makeVideo();
                            mCurrentType = FACEBOOK;
                        }
                    }
                });
                break;
            case R.id.iv_ins: //分享到instagrem
                // Instagram variant of the same flow; the video path, when reused, is the
                // saveimagevideo mp4.
                new SaveTypeDialog(mContext).showDialog("share", new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        Bitmap bitmap = mShareView.getBitmap();
                        if (bitmap != null) {
                            FileUtil.save(mId + ".png", bitmap);
                            MenuUtil.sharePhotoInstagramIntent(Constant.SHARE_FILE_LOCATION + mId + ".png");
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        if (isVideo) {
                            MenuUtil.shareVideoInstagramIntent(Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                        }else {
                            mVideoMaker.makeVideo();
                            mCurrentType = INS;
                        }
                    }
                });
                break;
            case R.id.iv_share:  //分享到其它位置
                // General share-sheet variant of the same flow.
                new SaveTypeDialog(mContext).showDialog("share", new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        Bitmap bitmap = mShareView.getBitmap();
                        if (bitmap != null) {
                            FileUtil.save(mId + ".png", bitmap);
                            MenuUtil.sharePhotoInternal(mContext, Constant.SHARE_FILE_LOCATION + mId + ".png");
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        if (isVideo) {
                            MenuUtil.shareVideoInternal(mContext, Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                        } else {
                            mVideoMaker.makeVideo();
                            mCurrentType = SHARE;
                        }
                    }
                });
                break;
            case R.id.ll_carry_on:  //继续绘画
                // Tells the caller which position to continue drawing, then closes.
                mUnlock.continueDraw(mPosition);
                closeDialog();
                break;
            case R.id.ll_subscribe: //订阅
                // Opens the subscription screen and leaves this dialog open.
                Intent intent = new Intent(mContext, SubscribeActivity.class);
                mContext.startActivity(intent);
                break;
            case R.id.ll_coins_unlock: //金币解锁
                if (unlock) {  //金币够了
                    // Rechecks the stored balance: a null or empty result, or a first value below
                    // the price, aborts with a toast and spends nothing.
                    ArrayList<Long> coinNumber = DbManager.getInstance(mContext).getCoinNumber("coin");
                    if (coinNumber == null || coinNumber.size() == 0 || coinNumber.get(0) < mCoinsNums) {
                        //余额不足
                        Toast.makeText(App.mContext, "Lack of gold coin", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 消费金币
                    CoinManager.consumeCoins(mCoinsNums);

                    DbManager.getInstance(mContext).updateLock(mId);
                    BroadcastUtil.getInstance().updateSingleData(mId, mContext, false);

                    mUnlock.unlock(mPosition);
                    closeDialog();
                } else {  //金币不够，去商城
                    // The first tap without enough coins reveals the go-store row with its slide
                    // animation; later taps rotate the go-store text instead.
                    if (!playAnim) {
                        playAnim = true;
                        mLlSubAndUnlock.setBackgroundResource(R.drawable.shape_go_store_white);
                        mLlGoStore.setVisibility(View.VISIBLE);
                        mLlGoStore.startAnimation(AnimationUtil.moveToViewLocation_goToStore());
                    } else {
                        AnimUtil.getInstance().startBoxRotate(mTvGoStore, true);
                    }
                }
                break;
            case R.id.ll_go_store:  //去商城
                //关闭当前页面
                MainActivityX mainActivity = (MainActivityX) mContext;
                closeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the share view, drops every pending MHANDLER post so no queued progress or finish
     * runnable reaches a closed dialog, releases the video maker, then dismisses.
     */
    private void closeDialog() {
        mShareView.reset();
        if (MHANDLER!= null) {
            MHANDLER.removeCallbacksAndMessages(null);
        }
        if (mVideoMaker!=null) {
            mVideoMaker.onDestory();
        }
        mDialog.dismiss();
    }

    /**
     * Callbacks to the host, each given the mPosition passed to the constructor.
     */
    public interface UnlockListener {
        void unlock(int position);

        void continueDraw(int position);
    }

}
