package com.synotix.ui.bean;

/**
 * A local date and time as text (DateUtil.time2Date): month, day, hour, minute and second are
 * two digits, so year + month + day makes a "yyyyMMdd" day key.
 */
public class DateBean {
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }
}
