/*
 * Plain holder of a month label and three integers for month progress, a receive value and today's
 * value, with a getter and setter for each.
 */
package elmefen.pixelly.core.model;

public class DailyMissionBean {

    private String dailyMissionMonth;
    private int dailyMissionMonthProgress;
    /**
     * With the no-argument constructor all three ints start at 0, so a fresh bean reports zero
     * progress until its setters run.
     */
    private int dailyMissionReceive;
    private int dailyMissionToday;

    public DailyMissionBean() {
    }

    public String getDailyMissionMonth() {
        return dailyMissionMonth;
    }

    public void setDailyMissionMonth(String dailyMissionMonth) {
        this.dailyMissionMonth = dailyMissionMonth;
    }

    public int getDailyMissionMonthProgress() {
        return dailyMissionMonthProgress;
    }

    public void setDailyMissionMonthProgress(int dailyMissionMonthProgress) {
        this.dailyMissionMonthProgress = dailyMissionMonthProgress;
    }

    public int getDailyMissionToday() {
        return dailyMissionToday;
    }

    public void setDailyMissionToday(int dailyMissionToday) {
        this.dailyMissionToday = dailyMissionToday;
    }

    public int getDailyMissionReceive() {
        return dailyMissionReceive;
    }

    public void setDailyMissionReceive(int dailyMissionReceive) {
        this.dailyMissionReceive = dailyMissionReceive;
    }
}
