/*
 * Extends BugReportParams with nine more values: two current indexes, two sizes, first and last
 * string entries for an image store and a daily store, and a remaining-time string. Every member
 * is a plain getter or setter with no validation, so ints default to 0 and strings to null until
 * set. toString reports only these nine fields, not anything inherited from BugReportParams.
 */
package com.synotix.ui.bean;

public class UpdateBugParams extends BugReportParams{

    /**
     * The two indexes and two sizes are independent ints; nothing here checks that an index stays
     * below its size.
     */
    private int currentNewIndex;
    private int currentDailyIndex;
    private int imageDbSize;
    private int dailyDbSize;
    /**
     * Kept as a String, so no time arithmetic or parsing is done on it here.
     */
    private String updateRemainTime;
    /**
     * The first and last entries are stored as strings, so a caller must convert any row or key
     * before setting it.
     */
    private String imageDbFirst;
    private String imageDbLast;
    private String dailyDbFirst;
    private String dailyDbLast;

    public String getImageDbFirst() {
        return imageDbFirst;
    }

    public void setImageDbFirst(String imageDbFirst) {
        this.imageDbFirst = imageDbFirst;
    }

    public String getImageDbLast() {
        return imageDbLast;
    }

    public void setImageDbLast(String imageDbLast) {
        this.imageDbLast = imageDbLast;
    }

    public String getDailyDbFirst() {
        return dailyDbFirst;
    }

    public void setDailyDbFirst(String dailyDbFirst) {
        this.dailyDbFirst = dailyDbFirst;
    }

    public String getDailyDbLast() {
        return dailyDbLast;
    }

    public void setDailyDbLast(String dailyDbLast) {
        this.dailyDbLast = dailyDbLast;
    }

    public int getCurrentNewIndex() {
        return currentNewIndex;
    }

    public void setCurrentNewIndex(int currentNewIndex) {
        this.currentNewIndex = currentNewIndex;
    }

    public int getCurrentDailyIndex() {
        return currentDailyIndex;
    }

    public void setCurrentDailyIndex(int currentDailyIndex) {
        this.currentDailyIndex = currentDailyIndex;
    }

    public int getImageDbSize() {
        return imageDbSize;
    }

    public void setImageDbSize(int imageDbSize) {
        this.imageDbSize = imageDbSize;
    }

    public int getDailyDbSize() {
        return dailyDbSize;
    }

    public void setDailyDbSize(int dailyDbSize) {
        this.dailyDbSize = dailyDbSize;
    }

    public String getUpdateRemainTime() {
        return updateRemainTime;
    }

    public void setUpdateRemainTime(String updateRemainTime) {
        this.updateRemainTime = updateRemainTime;
    }

    @Override
    public String toString() {
        // Numbers print bare while strings are quoted, so a null string shows as 'null'.
        return "UpdateBugParams{" +
                "currentNewIndex=" + currentNewIndex +
                ", currentDailyIndex=" + currentDailyIndex +
                ", imageDbSize=" + imageDbSize +
                ", dailyDbSize=" + dailyDbSize +
                ", updateRemainTime='" + updateRemainTime + '\'' +
                ", imageDbFirst='" + imageDbFirst + '\'' +
                ", imageDbLast='" + imageDbLast + '\'' +
                ", dailyDbFirst='" + dailyDbFirst + '\'' +
                ", dailyDbLast='" + dailyDbLast + '\'' +
                '}';
    }
}
