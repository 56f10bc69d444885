/*
 * Date helpers. They count whole days between two "yyyy-MM-dd" strings, give today's date in
 * UTC+8, format a millisecond timestamp, and turn the server time held by DailyUpdateManager into
 * epoch milliseconds.
 */
package elmefen.pixelly.util;

import elmefen.pixelly.net.daily.DailyUpdateManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    // 计算天数差
    public static int getTimeDifference(String time_old, String time_now) {
        // A null current time counts as one day passed, without any parsing.
        if (time_now == null){
            return 1;
        }
        int days = 0;
        //创建一个格式化日期对象
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Both dates are parsed in UTC, so daylight-saving shifts never leave a partial day.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            //解析字符串获取对应的日期对象
            Date date1 = sdf.parse(time_old);
            Date date2 = sdf.parse(time_now);
            // Two dates two days apart give 2, and an older date given second gives a negative
            // count. If either string fails to parse, the catch leaves days at 0.
            long l = date2.getTime() - date1.getTime();
            // l为相差毫秒数，这里转成天数，1天毫秒数为1000 * 60 * 60 * 24
            days = (int) (l / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    //获取东八区的当前日期
    public static String getCurTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // The zone is fixed at UTC+8 whatever the device zone is.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        Date curDate = new Date(System.currentTimeMillis());
        return  formatter.format(curDate);
    }


    //获取系统时间 精确到毫秒
    public static long getCurrentTimeM(){
        return System.currentTimeMillis();
    }

    // 时间戳转日期字符串
    public static String stampToDate(long mil) {
        Date date=new Date(mil);
        // Unlike getCurTime, this formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    //时间戳
    public static long standardToTime() {
        String utc = DailyUpdateManager.getInstance().getCurrentTime();
        // The "-99999" value from DailyUpdateManager maps to 0 and is never parsed.
        if (utc.equals("-99999")){
            return 0;
        }
        try {
            // Appending "+0800" makes the parser read the time as UTC+8. A string it cannot parse
            // throws IllegalArgumentException, and the method then returns 0.
            Date date = new Date(utc+"+0800");
            return date.getTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return 0;
        }
    }

}
