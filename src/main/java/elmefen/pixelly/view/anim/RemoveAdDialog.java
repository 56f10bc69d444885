/*
 * Wraps a dialog with a free action button and loops an attention animation on two images.
 * Construction inflates the layout, binds the views and starts the loop. The bottom image slides
 * left, its end starts the top image moving down, and that end restarts the slide. The button's
 * background and loading text depend on whether SDKAgent reports a video for the "v_notice"
 * placement. A click closes the dialog before calling the registered listener.
 */
package elmefen.pixelly.view.anim;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.util.MenuUtil;

import com.kkzap.lib.SDKAgent;

public class RemoveAdDialog {

    private Context mContext;
    private Dialog mDialog;

    /**
     * Static, so one handler serves every instance; closeAnim clears all of its pending callbacks
     * and messages, not only those of this dialog.
     */
    private static final MyHandler mHandler = new MyHandler();

    private ImageView mIvRemoveTop;
    private ImageView mIvRemoveBottom;
    private ImageView mIvClost;
    private TextView mTvLoading;
    private RelativeLayout mRlFree;
    private LinearLayout mLlRemoveAd;

    private float mImageBottomWidth;

    private OnFreeListener onFreeListener;


    public interface OnFreeListener{
        void free();
    }

    public void setOnFreeListener(OnFreeListener onFreeListener) {
        this.onFreeListener = onFreeListener;
    }

    public RemoveAdDialog(Context mContext) {
        this.mContext = mContext;

        doInit();
    }

    static class MyHandler extends Handler{
        private MyHandler() {}
    }

    private void doInit(){
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_remove_ad);
        mDialog.setCancelable(true);
        // Back press can still cancel the dialog because setCancelable is true; only taps outside
        // are ignored.
        mDialog.setCanceledOnTouchOutside(false);  //点击外部不可关闭

        // initViews must run first, because switchAnim starts on mIvRemoveBottom, which is only
        // assigned there.
        initViews();

        switchAnim();
    }

    public void showAnim(){

        mDialog.show();

        // Before layout, getWidth can return 0, so the width is read again on later shows until a
        // positive value is cached.
        if (mImageBottomWidth <= 0){
            mImageBottomWidth = mIvRemoveBottom.getWidth();
        }

    }

    public void closeAnim(){
        mHandler.removeCallbacksAndMessages(null);
        mDialog.dismiss();
    }

    private void initViews(){
        mIvRemoveTop = (ImageView) mDialog.findViewById(R.id.iv_remove_top);
        mTvLoading = (TextView) mDialog.findViewById(R.id.tv_loading);
        mLlRemoveAd = (LinearLayout) mDialog.findViewById(R.id.ll_free);
        if (SDKAgent.hasVideo("v_notice")) {
            mTvLoading.setVisibility(View.GONE);
            mLlRemoveAd.setBackgroundResource(R.drawable.shape_watch_video_btn);
            mLlRemoveAd.setClickable(false);
        }else {
            mTvLoading.setVisibility(View.VISIBLE);
            mLlRemoveAd.setBackgroundResource(R.drawable.shape_not_watch_video_btn);
            mLlRemoveAd.setClickable(true);
        }
        // A 1 ms animation held with fillAfter shifts the top image up by 40 dp, so it starts
        // raised before the loop moves it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0, - MenuUtil.getDensity() * 40f,0);
        translateAnimation.setDuration(1);
        translateAnimation.setFillAfter(true);
        mIvRemoveTop.setAnimation(translateAnimation);
        mIvRemoveBottom = (ImageView) mDialog.findViewById(R.id.iv_remove_bottom);
        mRlFree = (RelativeLayout) mDialog.findViewById(R.id.rl_free);
        mLlRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click does nothing and the dialog stays open; with one,
                // the dialog closes before free runs.
                if (onFreeListener != null){
                    closeAnim();
                    onFreeListener.free();
                }
            }
        });

        mIvClost = (ImageView) mDialog.findViewById(R.id.iv_close);
        mIvClost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAnim();
            }
        });
    }

    /**
     * Slides the bottom image 800 px left over 500 ms and holds it there, then starts moveTopAnim.
     * The offsets are in pixels, so the slide covers a different share of the screen at each
     * density.
     */
    private void switchAnim(){
        // 创建一个平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -800,0,0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveTopAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvRemoveBottom.startAnimation(translateAnimation);
    }

    private void moveTopAnim(){
        // 创建一个平移动画
        TranslateAnimation translateAnimation = new TranslateAnimation(0,0,0,160);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 两个动画均播放完毕，切换动画
                switchAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation only attaches the animation, which then starts on the view's next draw,
        // unlike the startAnimation call used for the bottom image.
        mIvRemoveTop.setAnimation(translateAnimation);
    }
}
