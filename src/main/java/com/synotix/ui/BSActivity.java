/*
 * Abstract base for the app's activities. onCreate may request the home ad, sets the layout the
 * subclass names, sets up SDKAgent, and then calls initView, initData and initEvent in that order.
 * One progress dialog is created lazily and shared by the show and dismiss methods. Each onStart
 * checks timestamps in shared preferences that mark a pending rating or ad visit and acts on them.
 * The pause, resume and destroy callbacks pass the lifecycle on to SDKAgent.
 */
package com.synotix.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.synotix.ui.database.AarDbManager;
import com.synotix.ui.utils.AdUtil;
import com.synotix.ui.utils.SpUtil;
import com.kkzap.lib.SDKAgent;

public abstract class BSActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad request runs before the layout is set, so subclasses decide it only through
        // needHomeAd, not from their views.
        if (needHomeAd()) {
            AdUtil.HomeAd();
        }
        // The layout is set before initView so that subclasses can look up their views there.
        setContentView(setLayoutId());
        SDKAgent.autoShowPolicy(false);
        SDKAgent.onCreate(this);
        SDKAgent.setTransparentNavBar(true);
        initView();
        initData();
        initEvent();

    }

    /**
     * The dialog is built on first use, and any failure, for example showing it while the window
     * is gone, is caught and printed.
     */
    public void showDialog() {
        try {
            if (mProgressDialog == null) {
                initDialog();
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog(String msg) {
        try {
            if (mProgressDialog == null) {
                initDialog();
            }
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no dialog exists yet, one is built first so that dismiss has an object to act on.
     */
    public void dismissDialog() {
        try {
            if (mProgressDialog == null) {
                initDialog();
            }
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage("Loading");
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(null);
    }

    @Override
    public void onStart() {
        // Both preference checks run before super.onStart, each time the activity becomes visible.
        judgeRateOnStart();
        judgeAdClick();
        super.onStart();
    }


    @Override
    public void onResume() {
        SDKAgent.onResume(this);
        super.onResume();
    }

    // counts an inner ad click when the user stayed away longer than two seconds
    private void judgeAdClick() {
        String goto_ad_name = SpUtil.getString("goto_ad_name", "");
        if (TextUtils.isEmpty(goto_ad_name))
            return;
        long goto_ad_time = SpUtil.getLong("goto_ad_starttime", -1);
        if (goto_ad_time == -1)
            return;
        // For example, returning 1500 ms after the ad was opened records nothing, while 3000 ms
        // inserts one click for that ad name.
        if (Math.abs(System.currentTimeMillis() - goto_ad_time) > 2 * 1000) {
            AarDbManager.getInstance(this).insertInnerAdClick(goto_ad_name);
        }
        // Both keys are cleared whether or not a click was counted, so one visit is judged only
        // once.
        SpUtil.putString("goto_ad_name", "");
        SpUtil.putLong("goto_ad_starttime", -1);

    }


    private void judgeRateOnStart() {
        // A stored value of -1 means no rating visit is pending.
        long goto_time = SpUtil.getLong("goto_rate_starttime", -1);
        if (goto_time != -1) {
            Intent intent = new Intent(getPackageName() + ".USER_RATE_MESSAGE");
            // The time away is compared in milliseconds. For example, with getRateSecond 10 and
            // 12000 ms away the result is success and USER_RATE_TYPE becomes 1. With 8000 ms away
            // the result is failure.
            if (Math.abs(System.currentTimeMillis() - goto_time) > BSRateManager.getInstance().getRateSecond() * 1000) {
                intent.putExtra("key_rate_result", "RATE_RESULT_SUCCESS");
                intent.putExtra("key_rate_time", Math.abs(System.currentTimeMillis() - goto_time));
                SpUtil.putInt("USER_RATE_TYPE", 1);
            } else {
                intent.putExtra("key_rate_result", "RATE_RESULT_FAILURE");
                intent.putExtra("key_rate_time", Math.abs(System.currentTimeMillis() - goto_time));
            }
            // Both outcomes send a local broadcast to the action "<package>.USER_RATE_MESSAGE",
            // carrying the elapsed time. The timestamp is then reset so the check fires once.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            SpUtil.putLong("goto_rate_starttime", -1);
        }
    }

    @Override
    public void onPause() {
        SDKAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    protected abstract void initView();

    public abstract int setLayoutId();

    protected abstract void initData();

    protected abstract void initEvent();

    public abstract boolean needHomeAd();

}
