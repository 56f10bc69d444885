/*
 * Shows a privacy page and a terms page, each in its own WebView with its own progress bar, and
 * lets the user switch between them with two text buttons. The starting page comes from the
 * "pageIndex" intent extra: 0 selects privacy and any other value selects terms. Both pages start
 * loading in onCreate, so switching only toggles visibility and button colors. The shared
 * pageIndex field decides which view and bar are shown and is also read by the progress callbacks.
 * A local broadcast reloads both pages; its receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.synotix.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

public class PrivateActivity extends AppCompatActivity {

    /**
     * 0 means the privacy page is selected; the buttons set 0 or 1, but a nonzero intent value is
     * treated as the terms page everywhere except the terms button's early-return check.
     */
    private int pageIndex = 0;
    private TextView pvtBtn;
    private TextView termBtn;

    private ProgressBar progressBar;
    private WebView wv;

    private ProgressBar progressBarX;
    private WebView wvx;

    private DataChangeBroadcast mReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_private);
        // A missing extra defaults to 0, so the privacy page opens.
        pageIndex = getIntent().getIntExtra("pageIndex",0);
        initBack();
        initProgress();
        initWebView();
        initBtn();
        // Registered here and paired with the unregister in onDestroy; the filter action matches
        // the one checked in onReceive.
        mReceiver = new DataChangeBroadcast();
        IntentFilter filter = new IntentFilter("com.synotix.ui.activity.PVT_NET_RELOAD");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    private void initProgress() {
        progressBar = findViewById(R.id.id_progress);
        progressBarX = findViewById(R.id.id_progress_x);
        // Only the bar belonging to the chosen page starts visible.
        progressBar.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
        progressBarX.setVisibility(pageIndex != 0 ? View.VISIBLE : View.GONE);
    }

    private void initWebView() {
        wv = findViewById(R.id.wv);
        wvx = findViewById(R.id.wv_x);
        wv.setVisibility(pageIndex == 0 ? View.VISIBLE : View.GONE);
        wvx.setVisibility(pageIndex != 0 ? View.VISIBLE : View.GONE);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        wv.loadUrl(getString(R.string.server_base_url) + "/privacy.html");
        wv.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar keeps progress 100 after hiding, which the privacy button's click
                // handler reads to decide whether to show it again.
                if (newProgress == 100) {
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // The privacy page may load while the terms page is showing, so the bar is
                    // only made visible when privacy is selected, but its progress is still
                    // recorded.
                    if (pageIndex == 0){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        WebSettings settingsx = wvx.getSettings();
        settingsx.setJavaScriptEnabled(true);
        wvx.loadUrl(getString(R.string.server_base_url) + "/terms.html");
        wvx.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBarX.setProgress(100);
                    progressBarX.setVisibility(View.GONE);
                } else {
                    if (pageIndex != 0){
                        progressBarX.setVisibility(View.VISIBLE);
                    }
                    progressBarX.setProgress(newProgress);
                }
            }
        });
    }

    private void initBtn() {
        pvtBtn = findViewById(R.id.pvt_btn);
        termBtn = findViewById(R.id.term_btn);
        // The selected button gets aar_pvt_checkbtn_color_normal and the other gets color_999999;
        // the click handlers swap these.
        pvtBtn.setTextColor(getResources().getColor(pageIndex == 0 ? R.color.aar_pvt_checkbtn_color_normal: R.color.color_999999));
        termBtn.setTextColor(getResources().getColor(pageIndex != 0 ? R.color.aar_pvt_checkbtn_color_normal: R.color.color_999999));
        pvtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected button does nothing.
                if (pageIndex == 0) return;
                pageIndex = 0;
                wvx.setVisibility(View.GONE);
                wv.setVisibility(View.VISIBLE);
                // The bar reappears only if this page has not reached 100 yet.
                progressBar.setVisibility(progressBar.getProgress() == 100 ? View.GONE : View.VISIBLE);
                progressBarX.setVisibility(View.GONE);
                pvtBtn.setTextColor(getResources().getColor(R.color.aar_pvt_checkbtn_color_normal));
                termBtn.setTextColor(getResources().getColor(R.color.color_999999));
            }
        });
        termBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the intent gave a value such as 2, this check fails once and the switch just
                // reapplies the terms state.
                if (pageIndex == 1) return;
                pageIndex = 1;
                wv.setVisibility(View.GONE);
                wvx.setVisibility(View.VISIBLE);
                progressBarX.setVisibility(progressBarX.getProgress() == 100 ? View.GONE : View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                pvtBtn.setTextColor(getResources().getColor(R.color.color_999999));
                termBtn.setTextColor(getResources().getColor(R.color.aar_pvt_checkbtn_color_normal));
            }
        });
    }

    private void initBack() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both WebViews are destroyed inside the try so that a failure is printed and the receiver
        // is still unregistered below.
        try {
            wv.destroy();
            wvx.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Reloads both pages from the server base URL when the reload action arrives; the null checks
     * cover a broadcast arriving before initWebView has assigned the views.
     */
    class DataChangeBroadcast extends BroadcastReceiver
    {
        private DataChangeBroadcast() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            if( "com.synotix.ui.activity.PVT_NET_RELOAD".equals( intent.getAction() ) ){
                if (wv != null){
                    wv.loadUrl(getString(R.string.server_base_url) + "/privacy.html");
                }
                if (wvx != null){
                    wvx.loadUrl(getString(R.string.server_base_url) + "/terms.html");
                }
            }
        }
    }
}
