package com.synotix.ui.bean;

import java.util.List;

/**
 * Reply of the getUpdateBugList request: {dataList:[UpdateBugParams]}.
 */
public class GetUpdateBugListResponse {
    private List<UpdateBugParams> dataList;

    public List<UpdateBugParams> getDataList() {
        return dataList;
    }
}
