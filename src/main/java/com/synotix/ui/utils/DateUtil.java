/*
 * Converts between epoch milliseconds, "yyyy-MM-dd HH:mm:ss" strings and a DateBean of zero-padded
 * text fields, all in the device's default time zone. Each call creates its own SimpleDateFormat
 * or Calendar, so the methods share no state.
 */
package com.synotix.ui.utils;

import com.synotix.ui.bean.DateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {
    private DateUtil() {
        // 私有构造方法
    }

    /**
     * 获取当前时间
     */
    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    /**
     * 字符串转时间戳，解析失败返回 0
     *
     * @param timestamp
     */
    public static long getTimeStamp(String timestamp) {
        // The text must match the pattern in full field order. Only ParseException is caught.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long longDate = 0;
        try {
            Date date = simpleDateFormat.parse(timestamp);
            longDate = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return longDate;
    }


    public static DateBean time2Date(long timeStamp) {
        // 创建时间对象
        Date date = new Date();
        date.setTime(timeStamp);

        // 返回一个Calendar类的对象
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        DateBean dateBean = new DateBean();
        dateBean.setYear("" + ca.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1. A month index of 6 becomes 7 and then "07"
        // after addZero. The year is not padded.
        dateBean.setMonth(addZero(ca.get(Calendar.MONTH) + 1));
        dateBean.setDay(addZero(ca.get(Calendar.DATE)));
        dateBean.setHour(addZero(ca.get(Calendar.HOUR_OF_DAY)));
        dateBean.setMinute(addZero(ca.get(Calendar.MINUTE)));
        dateBean.setSecond(addZero(ca.get(Calendar.SECOND)));
        return dateBean;
    }

    /**
     * Only values below 10 are padded: 5 gives "05" and 12 gives "12". Negative values are also
     * below 10, so -3 gives "0-3".
     */
    public static String addZero(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

}
