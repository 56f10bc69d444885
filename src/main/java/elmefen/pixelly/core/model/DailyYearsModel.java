/*
 * Groups a years string and a today value with a list of per-day DailyYearsBean entries.
 */
package elmefen.pixelly.core.model;

import java.util.List;

public class DailyYearsModel {

    private String years;
    private int today;
    /**
     * Null until setDailyData runs. The getter returns the same list object, so edits made through
     * it change this model.
     */
    private List<DailyYearsBean> dailyData;

    public DailyYearsModel() {
    }

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public List<DailyYearsBean> getDailyData() {
        return dailyData;
    }

    public void setDailyData(List<DailyYearsBean> dailyData) {
        this.dailyData = dailyData;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }
}
