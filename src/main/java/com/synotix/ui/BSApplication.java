package com.synotix.ui;

import android.app.Application;
import android.content.Context;

/**
 * Base Application of the library part: holds the application context that SpUtil and
 * BasePlatform read, and starts the login/playtime tracking.
 */
public class BSApplication extends Application {

    /**
     * Set first thing in onCreate, because static path fields elsewhere read it while their class
     * loads.
     */
    public static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
        BSTrackManager.getInstance().init(this);
    }
}
