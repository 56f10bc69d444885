/*
 * Holds one download record as write-only state that is filled field by field and then sent or
 * read back in a list.
 */
package com.synotix.ui.bean;

/**
 * One download record, the body of recordDownloadInfo and the element of
 * GetRecordDownloadResponse. isSuccess is 0 for a good download and 1 for a failed one.
 */
public class DownloadInfo {
    private String fileName;
    /**
     * An int rather than a boolean, so a record whose setter is never called keeps 0 and counts as
     * a good download; only setIsSuccess(1) marks a failure.
     */
    private int isSuccess;
    private String appId;
    private String appVersion;
    private String deviceModel;
    private String deviceVersion;
    private String deviceId;
    private String userName;
    /**
     * Stored exactly as the caller passes it, alongside userName, in every record.
     */
    private String userPwd;
    private String countryCode;
    private String netType;
    /**
     * Plain text, so its format is whatever the caller writes; nothing here parses or checks it.
     */
    private String downloadTime;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }
}
