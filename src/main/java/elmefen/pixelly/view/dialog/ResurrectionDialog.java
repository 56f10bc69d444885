/*
 * A non-cancelable dialog that gives ten seconds to choose between giving up and reviving by
 * watching a rewarded video. The countdown starts when the object is constructed, not when
 * showDialog is called, and it shows the whole seconds left. Giving up, by button or when time
 * runs out, cancels the timer, calls giveUp on the listener and dismisses. A rewarded video calls
 * resurrection instead. The listener is called without null checks, so it must be supplied.
 */
package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import com.kkzap.lib.AdListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

/**
 * 复活
 */

public class ResurrectionDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private Button mBtnResurrection, mBtnGiveUp;
    private TextView mTvDownTimer;
    private OnResurrection listener;

    public ResurrectionDialog(Context context, OnResurrection onResurrection) {
        mContext = context;
        listener = onResurrection;
        doInit();
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_resurrection);
        mDialog.setCancelable(false);
        mTvDownTimer = (TextView) mDialog.findViewById(R.id.tv_down_timer);
        mBtnResurrection = (Button) mDialog.findViewById(R.id.btn_resurrection);
        mBtnGiveUp = (Button) mDialog.findViewById(R.id.btn_give_up);

        mBtnResurrection.setOnClickListener(this);
        mBtnGiveUp.setOnClickListener(this);

        // countDownTimer is already set here because field initializers run before the constructor
        // body that calls doInit.
        countDownTimer.start();
    }

    /**
     * 10,000 ms in total, with a tick every 1,000 ms.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 9,500 ms left shows "9".
            String sec = String.valueOf((int) (millisUntilFinished / 1000));
            mTvDownTimer.setText(sec);
        }

        @Override
        public void onFinish() {
            mTvDownTimer.setText("0");
            giveUp();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_give_up:
                giveUp();
                break;
            case R.id.btn_resurrection:
                resurrection();
                break;
        }
    }

    /**
     * 放弃复活
     */
    private void giveUp() {
        countDownTimer.cancel();
        listener.giveUp();
        mDialog.dismiss();
    }

    /**
     * 复活
     */
    private void resurrection() {
        if (SDKAgent.hasVideo("v_notice")) {
            // Cancelled before the video plays so the countdown cannot call giveUp while the ad is
            // on screen.
            countDownTimer.cancel();
            SDKAgent.showVideo("v_notice");
            SDKAgent.setAdListener(new AdListener() {
                @Override
                public void onAdLoadSucceeded(AdBase ad) {
                }

                @Override
                public void onAdNoFound(AdBase ad) {
                }

                @Override
                public void onAdError(AdBase ad, String errCode, Exception e) {
                }

                @Override
                public void onRewarded(AdBase ad) {
                    countDownTimer.cancel();
                    listener.resurrection();
                    mDialog.dismiss();
                    super.onRewarded(ad);
                }
            });

        } else {
            // Without a video only a toast is shown; the countdown keeps running and may still end
            // in giveUp.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.dialog_no_video_ad), Toast.LENGTH_SHORT).show();
        }
    }

    public void showDialog() {
        mDialog.show();
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public interface OnResurrection {
        void giveUp();

        void resurrection();
    }
}
