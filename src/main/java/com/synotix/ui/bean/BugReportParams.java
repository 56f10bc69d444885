/*
 * Holds the app and device fields of one bug report; there are only setters, so the values are
 * written once and read only by whatever serializes the object.
 */
package com.synotix.ui.bean;

/**
 * App and device fields of a bug report; BSBugReportManager fills them before sending.
 */
public class BugReportParams {
    private String appId;
    private String appVersionName;
    private String deviceModel;
    private String deviceVersion;
    /**
     * Each setter stores its argument unchanged, null included.
     */
    private String deviceId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
