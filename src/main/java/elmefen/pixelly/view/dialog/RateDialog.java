/*
 * A cancelable five-star rating dialog; showDialog only returns the Dialog, so the caller must
 * show it. Tapping a star highlights it and every star below it. After 500 ms the count goes to
 * DialogHelper.OnRateListener and the dialog is dismissed. At most one report waits at a time,
 * because a new tap or the close icon cancels the earlier one.
 */
package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

/**
 * 评价弹出框
 */

public class RateDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ImageView mIvStar1, mIvStar2, mIvStar3, mIvStar4, mIvStar5, mIvClose;
    /**
     * Package-private; it is set through setListener and may stay null, in which case a tap only
     * closes the dialog.
     */
    DialogHelper.OnRateListener rateListener;
    private Handler mHandler;
    private Runnable mPendingRate;

    public RateDialog(Context context) {
        mContext = context;
        doInit();
    }

    public void setListener(DialogHelper.OnRateListener listener) {
        this.rateListener = listener;
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_rate_opinion);
        mDialog.setCancelable(true);
        mIvClose = (ImageView) mDialog.findViewById(R.id.iv_close);
        mIvStar1 = (ImageView) mDialog.findViewById(R.id.iv_star_1);
        mIvStar2 = (ImageView) mDialog.findViewById(R.id.iv_star_2);
        mIvStar3 = (ImageView) mDialog.findViewById(R.id.iv_star_3);
        mIvStar4 = (ImageView) mDialog.findViewById(R.id.iv_star_4);
        mIvStar5 = (ImageView) mDialog.findViewById(R.id.iv_star_5);

        mIvClose.setOnClickListener(this);
        mIvStar1.setOnClickListener(this);
        mIvStar2.setOnClickListener(this);
        mIvStar3.setOnClickListener(this);
        mIvStar4.setOnClickListener(this);
        mIvStar5.setOnClickListener(this);
    }

    public Dialog showDialog() {
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // Cancels any report still waiting, so closing within 500 ms of a tap reports
                // nothing.
                cancelPendingRate();
                mDialog.dismiss();
                break;
            case R.id.iv_star_1:
                setStar(1);
                break;
            case R.id.iv_star_2:
                setStar(2);
                break;
            case R.id.iv_star_3:
                setStar(3);
                break;
            case R.id.iv_star_4:
                setStar(4);
                break;
            case R.id.iv_star_5:
                setStar(5);
                break;
        }
    }

    /**
     * The switch has no break until case 1, so stars = 3 selects star 3, then 2, then 1. Icons are
     * only set to selected here, never reset.
     */
    private void setStar(final int stars) {
        switch (stars) {
            case 5:
                mIvStar5.setImageResource(R.mipmap.icon_star_selected);
            case 4:
                mIvStar4.setImageResource(R.mipmap.icon_star_selected);
            case 3:
                mIvStar3.setImageResource(R.mipmap.icon_star_selected);
            case 2:
                mIvStar2.setImageResource(R.mipmap.icon_star_selected);
            case 1:
                mIvStar1.setImageResource(R.mipmap.icon_star_selected);
                break;
        }

        // Drops any report still waiting from an earlier tap, so tapping 2 and then 4 within 500
        // ms reports only 4.
        cancelPendingRate();
        // Created on the first tap, so it posts to the looper of the thread that handles clicks,
        // the main thread.
        if (mHandler == null)
            mHandler = new Handler();
        mPendingRate = new Runnable() {
            @Override
            public void run() {
                if (rateListener != null)
                    rateListener.rate(stars);
                mDialog.dismiss();
            }
        };
        mHandler.postDelayed(mPendingRate, 500);

    }

    private void cancelPendingRate() {
        if (mHandler != null && mPendingRate != null)
            mHandler.removeCallbacks(mPendingRate);
        mPendingRate = null;
    }
}
