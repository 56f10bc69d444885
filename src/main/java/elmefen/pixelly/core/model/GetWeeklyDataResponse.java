package elmefen.pixelly.core.model;

import java.util.List;

/**
 * Reply of the getWeeklyData request: {dataList:[WeeklyBean]}; dataList may be missing.
 */
public class GetWeeklyDataResponse {

    private List<WeeklyBean> dataList;

    public List<WeeklyBean> getDataList() {
        return dataList;
    }
}
