package com.synotix.ui.bean;

/**
 * The parts of an HTTP date such as "Tue, 17 Dec 2024 14:49:00 GMT" as BasePlatform.getGmtTime
 * splits it: weekDay "Tue,", day "17", month "Dec", year "2024", time "14:49:00".
 */
public class GmtTime {
    private String weekDay;
    private String day;
    private String month;
    private String year;
    private String time;

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
