package com.synotix.ui.bean;

/**
 * Body of the getDownloadInfo and getUpdateBugList requests: {appId}.
 */
public class GetUpdateBugListParams {
    private String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
