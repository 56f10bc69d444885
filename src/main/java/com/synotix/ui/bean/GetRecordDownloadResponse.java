package com.synotix.ui.bean;

import java.util.List;

/**
 * Reply of the getDownloadInfo request: {dataList:[DownloadInfo]}.
 */
public class GetRecordDownloadResponse {
    private List<DownloadInfo> dataList;

    public List<DownloadInfo> getDataList() {
        return dataList;
    }
}
