/*
 * Shows a finished artwork as a playing animation and lets the user save or share it, as a still
 * image or as a video, to storage, the Instagram app or the system share sheet. initView decodes
 * the bitmap passed in the intent and wires one VideoMaker to the ShareView, initData starts
 * playback and initEvent routes every button tap to onClick. Photo actions take the view's current
 * bitmap and write a PNG at once, while video actions call makeVideo and record the destination in
 * mCurrentType. VideoMaker reports back through the OnFinishListener methods, which drive the
 * progress dialog and complete the chosen action. isVideo remembers a finished video so later
 * requests reuse its file.
 */
package elmefen.pixelly.widget.activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.util.AdUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.OnFinishListener;
import elmefen.pixelly.util.VideoMaker;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.view.SaveTypeDialog;
import elmefen.pixelly.view.ShareView;

import com.synotix.ui.BSActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ShareActivity extends BSActivity implements View.OnClickListener, OnFinishListener {
    private ImageView mIvDownLoad;
    private ImageView mIvIns;
    private ImageView mIvShare;
    private RelativeLayout mRlBack;
    private ShareView mSv;
    private Bitmap mBitmap;
    private String mId;
    /**
     * Tracks whether the background toggle is on; it flips on each tap of rb_switch.
     */
    private boolean isBg = false;
    /**
     * Shared static handler; the no-argument Handler constructor binds it to the Looper of the
     * thread that first loads this class, and all VideoMaker callbacks are posted through it.
     */
    public static final InteralHandler MHANDLER = new InteralHandler();
    private VideoMaker mVideoMaker;
    private LinearLayout mUnderlayLayout;
    private RelativeLayout mRlHome;
    private TextView link;
    private TextView number;
    private RadioButton radioButton;
    private ProgressDialog progressDialog;

    /**
     * Guards startAnim so the animation is set up at most once.
     */
    private boolean isBf;


    @Override
    public void initView() {
        mId = getIntent().getStringExtra("id");
        // The bitmap arrives as encoded bytes; the length read below needs this extra to be
        // present.
        byte[] byteArray = getIntent().getByteArrayExtra("bitmap");
        // This activity is passed as the listener, so the onProgressIn, onVideoMakeStart and
        // onVideoMakeFinish callbacks below come from this maker.
        mVideoMaker = new VideoMaker(this, this, mId);
        mBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        mSv = ((ShareView) findViewById(R.id.sv));
        mSv.setVideoMaker(mVideoMaker);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlHome = (RelativeLayout) findViewById(R.id.rl_home);
        mUnderlayLayout = (LinearLayout) findViewById(R.id.ll_bg);
        mIvDownLoad = (ImageView) findViewById(R.id.iv_download);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        link = (TextView) findViewById(R.id.link);
        number = (TextView) findViewById(R.id.number);
        radioButton = (RadioButton) findViewById(R.id.rb_switch);
        radioButton.setChecked(false);
        mIvIns = ((ImageView) findViewById(R.id.iv_ins));
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Matches a 0 to 100 progress scale for the values passed to onProgressIn.
        progressDialog.setMax(100);
        // The back key can close the dialog, but a touch outside cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.setTitle("saving");

        // The Instagram button is shown only when that app is installed.
        if (MenuUtil.hasInstall(this, "com.instagram.android")) {// 已安装此应用
            mIvIns.setVisibility(View.VISIBLE);
        } else {
            mIvIns.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressIn(final int progress) {
        // Posted rather than applied directly, so the dialog is updated on the handler's thread
        // whatever thread the maker reports from.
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

    /**
     * Not read or written anywhere in this class.
     */
    private long numberCount = 0;

    @Override
    public void onVideoMakeFinish(final boolean success) {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // Marks the video as made, so later video requests skip makeVideo and reuse
                    // the file at the same path.
                    isVideo = true;
                    // A media scanner broadcast for the new mp4 so it shows up in the device's
                    // media library.
                    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4")));
                    App.getContext().sendBroadcast(localIntent);

                    if (mCurrentType == DOWNLOAD) {
                        Toast.makeText(ShareActivity.this, success ? "save success" : "save failed", Toast.LENGTH_LONG).show();
                    } else if (mCurrentType == INS) {
                        MenuUtil.shareVideoInstagramIntent(Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId+ ".mp4");
                    } else if (mCurrentType == SHARE) {
                        MenuUtil.shareVideoInternal(ShareActivity.this, Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                    }


                }
                if (!(success && mCurrentType == DOWNLOAD)) {
                    Toast.makeText(ShareActivity.this, success ? "save success" : "save failed", Toast.LENGTH_LONG).show();
                }
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void initData() {
        startAnim();
        AdUtil.finishAd();

        link.setText(getSpan());
        link.setHighlightColor(Color.TRANSPARENT);
        link.setMovementMethod(LinkMovementMethod.getInstance());

        // An id containing "colorIng" hides the underlay row; the same test picks the
        // BroadcastUtil update on the home button.
        if (mId.contains("colorIng")) {
            mUnderlayLayout.setVisibility(View.GONE);
        } else {
            mUnderlayLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {
        mRlBack.setOnClickListener(this);
        mIvDownLoad.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mRlHome.setOnClickListener(this);
        mIvIns.setOnClickListener(this);
        radioButton.setOnClickListener(this);
    }

    private void startAnim() {
        // The flag is set before the null check, so a missing bitmap is not retried on later
        // calls.
        if (!isBf) {
            isBf = true;
            if (mBitmap == null) return;
            // Deferred with post so the image is set and played only after the view has been
            // processed by its message queue.
            mSv.post(new Runnable() {
                @Override
                public void run() {
                    mSv.setImage(mBitmap, mId);
                    mSv.startPlay(1);
                }
            });
        }

    }


    /**
     * Destinations for a video that is still being made; mCurrentType tells onVideoMakeFinish
     * which one to complete.
     */
    private final int DOWNLOAD = 1;
    private final int INS = 2;
    private final int SHARE = 3;
    private int mCurrentType = DOWNLOAD;
    private boolean isVideo = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_switch:
                // setUnDelay receives the value from before the toggle, so the first tap passes
                // false and then sets isBg to true.
                mVideoMaker.setUnDelay(isBg);

                if (!isBg) {
                    isBg = true;
                    mSv.setBackground(true);
                    radioButton.setChecked(true);
                } else {
                    isBg = false;
                    mSv.setBackground(false);
                    radioButton.setChecked(false);
                }

                break;
            case R.id.iv_ins:
                new SaveTypeDialog(this).showDialog("share", new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        // Photo sharing saves the view's current frame as a PNG under the id, then
                        // shares the same file from Constant.SHARE_FILE_LOCATION.
                        Bitmap lastBitmap = mSv.getBitmap();
                        if (lastBitmap != null) {
                            FileUtil.save(mId + ".png", lastBitmap);
                            MenuUtil.sharePhotoInstagramIntent(Constant.SHARE_FILE_LOCATION + mId + ".png");
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        if (isVideo) {
                            MenuUtil.shareVideoInstagramIntent(Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                        } else {
                            // The type is set right after makeVideo; the finish callback reads it
                            // inside a posted runnable, which runs later.
                            mVideoMaker.makeVideo();
                            mCurrentType = INS;
                        }


                    }

                });
                break;
            case R.id.rl_home:
                // Finishes this screen and opens MainActivityX, then sends the single-item update
                // with false, choosing the variant by the "colorIng" test.
                ShareActivity.this.finish();
                startActivity(new Intent(ShareActivity.this, MainActivityX.class));
                if (mId.contains("colorIng")) {
                    BroadcastUtil.getInstance().updateSingleDataX(mId, ShareActivity.this, false);
                } else {
                    BroadcastUtil.getInstance().updateSingleData(mId, ShareActivity.this, false);
                }


                break;
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.iv_download:
                new SaveTypeDialog(this).showDialog(getResources().getString(R.string.color_common_save_title), new SaveTypeDialog.OnSaveTypeClickListeren() {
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
                new SaveTypeDialog(this).showDialog("share", new SaveTypeDialog.OnSaveTypeClickListeren() {
                    @Override
                    public void onPhotoClick() {
                        Bitmap lastBitmap = mSv.getBitmap();
                        if (lastBitmap != null) {
                            FileUtil.save(mId + ".png", lastBitmap);
                            MenuUtil.sharePhotoInternal(ShareActivity.this, Constant.SHARE_FILE_LOCATION + mId + ".png");
                        }
                    }

                    @Override
                    public void onVideoClick() {
                        if (isVideo) {
                            MenuUtil.shareVideoInternal(ShareActivity.this, Environment.getExternalStorageDirectory() + "/saveimagevideo/" + mId + ".mp4");
                        } else {
                            mVideoMaker.makeVideo();
                            mCurrentType = SHARE;
                        }

                    }

                });

                break;
        }
    }

    private void downloadImageSave() {
        Bitmap lastBitmap = mSv.getBitmap();
        // The toast appears only when a frame exists and FileUtil.save returns true; a failed save
        // shows nothing.
        if (lastBitmap != null && FileUtil.save(mId + ".png", lastBitmap)) {
            Toast.makeText(this, getResources().getString(R.string.color_common_save), Toast.LENGTH_SHORT).show();
        }
    }

    private void downloadVideoSave() {
        // With a video already made, only the toast is shown, because the mp4 already exists at
        // its path.
        if (isVideo) {
            Toast.makeText(this, "save success", Toast.LENGTH_LONG).show();
        } else {
            mVideoMaker.makeVideo();
            mCurrentType = DOWNLOAD;
        }

    }

    /**
     * Private constructor, so MHANDLER is the only instance of this handler.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private SpannableString getSpan() {
        String tempText = getString(R.string.color_copy_share_link);
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // getSystemService may return null, in which case the tap does nothing.
                if (cm != null) {
                    String appPackageName = "com.sandbox.coloring.numbercoloring.game.com.free";
                    cm.setPrimaryClip(ClipData.newPlainText("share", "\"#Pixelz making an amazing pixel art just color by the number !! Download com.free now !! \" +\n"+
                            "                \"https://play.google.com/store/apps/details?id=" + appPackageName + " \n"+"\""));
                    Toast.makeText(App.getContext(), "Copy success !!", Toast.LENGTH_SHORT).show();
                }
            }
        };
        SpannableString spannableString = new SpannableString(tempText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widge) {
                clickListener.onClick(widge);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling from ClickableSpan; the ForegroundColorSpan below
                // sets the color over the same range.
                super.updateDrawState(ds);
            }
        }, 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexcolor = Color.parseColor("#7757f8");
        spannableString.setSpan(new ForegroundColorSpan(indexcolor), 4, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public boolean needHomeAd() {
        // Tells BSActivity this screen takes no home ad.
        return false;
    }


    @Override
    public void onResume() {
        // Analytics page and session timing start here and stop in onPause.
        MobclickAgent.onPageStart("ShareActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("ShareActivity"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        super.onPause();
    }


    /**
     * SaveTypeDialog asks for the storage permission with request code 2 and goes on with the
     * chosen save or share when this result reaches it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2) {
            BroadcastUtil.getInstance().ReadAndWritePermissions(this, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish before the default back handling.
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Resets the ShareView before the activity is torn down.
        mSv.reset();
        super.onDestroy();
    }
}
