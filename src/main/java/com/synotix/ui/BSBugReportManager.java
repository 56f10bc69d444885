/*
 * Singleton that completes a crash report with the app id, version and device details. It
 * serializes the report to JSON once and sends that same text both by email and to the server's
 * reportUpdateBug endpoint.
 */
package com.synotix.ui;

import android.content.Context;
import android.os.Build;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import com.synotix.ui.bean.UpdateBugParams;
import com.synotix.ui.utils.AarL;
import com.google.gson.Gson;

/**
 * 上报崩溃信息
 */
public class BSBugReportManager {

    private final static String REPORT_UPDATEBUG = "/reportUpdateBug";

    private BSBugReportManager() {
    }

    /**
     * Holder class creates the single instance on the first getInstance call.
     */
    static class Holder {
        public static final BSBugReportManager INSTANCE = new BSBugReportManager();

        private Holder() {
        }
    }

    public static BSBugReportManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 上报崩溃信息
     *
     * @param updateBugParams 崩溃信息
     */
    public void reportUpdateBug(UpdateBugParams updateBugParams, String receiver, String appId, Context context) {
        // A null report is only logged, and nothing is sent.
        if (updateBugParams == null) {
            AarL.e("reportUpdateBug updateBugParams == null");
            return;
        }
        updateBugParams.setAppId(appId);
        updateBugParams.setAppVersionName(BasePlatform.getAppVersionName(context));
        updateBugParams.setDeviceModel(Build.MODEL);
        updateBugParams.setDeviceVersion(Build.VERSION.RELEASE);
        updateBugParams.setDeviceId(BasePlatform.getDeviceId());
        // The report is serialized after every field is filled, so both channels receive the same
        // payload.
        String json = new Gson().toJson(updateBugParams);
        BasePlatform.sendReportBugEmail(context, receiver, appId, json);
        BasePlatform.sendReportBugFirebase(context, context.getString(R.string.server_base_url) + REPORT_UPDATEBUG, json);
    }

}
