/*
 * Sends one-time Adjust events for usage milestones and purchases. init reads matching
 * slash-separated key and token lists from manifest meta-data into daEntryArray and records the
 * first activation time. Entries 0–2 are login milestones, which mainTrackResume checks on a
 * background pool after storing a login in AarDbManager. Entry 3 is the play-time milestone, fed
 * by the start time from onlineTrackResume and the elapsed time written in onlineTrackPause.
 * Entries 4–10 are purchase events chosen by BuyType.index. A milestone's key is a stored flag
 * that is set to 1 when its event fires, which stops it from firing again. init must run first,
 * because every tracking method exits early or fails while daEntryArray is null.
 */
package com.synotix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.synotix.ui.bean.DateBean;
import com.synotix.ui.bean.TrackTokenEntry;
import com.synotix.ui.database.AarDbManager;
import com.synotix.ui.utils.AarL;
import com.synotix.ui.utils.DateUtil;
import com.synotix.ui.utils.SpUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BSTrackManager {

    private final static String ACTIVATE_TIME = "bs_track_activate_time";
    private final static String DA_KEY = "DA_KEY";
    private final static String DA_VALUE = "DA_VAULE";

    private BSTrackManager() {

    }

    public static BSTrackManager getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        public final static BSTrackManager INSTANCE = new BSTrackManager();

        private Holder() {
        }
    }

    /**
     * Length of a valid login in milliseconds. Nothing in this class reads it except the getter.
     */
    private long validLoginInternal;

    /**
     * Negative input is clamped to 0. For example, 10 minutes becomes 600000 ms. init overwrites
     * this value, so call this after init.
     */
    public void setValidLoginInternal(int minute) {
        if (minute < 0) {
            minute = 0;
        }
        this.validLoginInternal = minute * 60 * 1000;
    }

    public long getValidLoginInternal() {
        return validLoginInternal;
    }

    private final Object mObject = new Object();
    private boolean mIsIniting = false;

    private TrackTokenEntry[] daEntryArray;

    /**
     * Builds daEntryArray once and records the first launch time.
     */
    public void init(Context context) {
        synchronized (mObject) {
            if (mIsIniting) {
                return;
            }
        }
        mIsIniting = true;
        // 30 minutes, which is 1800000 ms.
        validLoginInternal = 1 * 30 * 60 * 1000;
        // Written only while no activation time is stored, so the milestone windows stay anchored
        // to the first init.
        if (SpUtil.getLong(ACTIVATE_TIME, 0L) == 0) {
            SpUtil.putLong(ACTIVATE_TIME, System.currentTimeMillis());
        }
        // The entries are read from meta-data only on the first successful init.
        if (daEntryArray != null) {
            mIsIniting = false;
            return;
        }
        try {
            ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String key = aInfo.metaData.getString(DA_KEY);
            String value = aInfo.metaData.getString(DA_VALUE);
            AarL.e("init daKey=" + key);
            AarL.e("init daValue=" + value);

            // keys[i] pairs with values[i]. For example, DA_KEY "a/b" and DA_VAULE "x/y" give the
            // entries (a,x) and (b,y). Missing meta-data throws here, the exception is caught, and
            // the array stays null.
            String[] keys = key.split("/");
            String[] values = value.split("/");
            if (keys == null || keys.length == 0
                    || values == null || values.length == 0) {
                AarL.e("init 数据有问题");
                return;
            }
            if (keys.length != values.length) {
                AarL.e("init 数据有问题");
                return;
            }

            daEntryArray = new TrackTokenEntry[keys.length];
            for (int i = 0; i < keys.length; i++) {
                TrackTokenEntry item = new TrackTokenEntry();
                item.setKey(keys[i]);
                item.setValue(values[i]);
                daEntryArray[i] = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsIniting = false;
    }

    private final Object mLoginTrackLock = new Object();

    private long mOnlineStartTime;
    /**
     * Shared pool that runs the database work for mainTrackResume and onlineTrackPause off the
     * caller's thread.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(5);

    public void mainTrackResume(Context context) {
        if (daEntryArray == null) {
            AarL.e("mainTrackResume 数据有问题");
            return;
        }
        // Requires at least three entries. The keys double as the stored fired flags.
        int loginday2in5 = SpUtil.getInt(daEntryArray[0].getKey(), 0);
        int loginday1after7 = SpUtil.getInt(daEntryArray[1].getKey(), 0);
        int logintimes5 = SpUtil.getInt(daEntryArray[2].getKey(), 0);
        AarL.e("mainTrackResume login_day_2in5=" + loginday2in5 + "，login_day_1after7=" + loginday1after7 + "，login_times_5=" + logintimes5);
        // Once all three login milestones have fired, no further login times are recorded.
        if (loginday2in5 == 1 && loginday1after7 == 1 && logintimes5 == 1) {
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The milestone checks run only after this login row is stored successfully.
                    boolean success = AarDbManager.getInstance(context).insertLoginTime(0);
                    if (!success) {
                        return;
                    }

                    if (daEntryArray == null) {
                        return;
                    }
                    // Pool tasks can run at the same time. The lock keeps each read-flag, track,
                    // set-flag sequence whole, so the same event is not sent twice.
                    synchronized (mLoginTrackLock) {
                        long activateTime = SpUtil.getLong(ACTIVATE_TIME, 0L);
                        if (SpUtil.getInt(daEntryArray[0].getKey(), 0) == 0) {
                            judgelogin_day_2in5(context, activateTime);
                        }
                        if (SpUtil.getInt(daEntryArray[1].getKey(), 0) == 0) {
                            judgelogin_day_1after7(context, activateTime);
                        }

                        if (SpUtil.getInt(daEntryArray[2].getKey(), 0) == 0) {
                            judgelogin_times_5(context);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Uses the login times returned by getLoginday2in5 for the activation time. It fires entry 0
     * once any row falls on a different day from the first row. For example, days A, A, B succeed
     * when B is reached.
     */
    private void judgelogin_day_2in5(Context context, long activateTime) {
        //在activateTime+5天内，找到两天都有登录的事件
        List<Long> timeList = AarDbManager.getInstance(context).getLoginday2in5(activateTime);
        if (timeList.size() <= 1) {
            //不足两条登录数据，退出
            return;
        }
        for (Long k : timeList) {
            AarL.e("time2in5 k=" + k + "，date=" + DateUtil.time2Date(k).toString());
        }
        boolean has_day2in5 = false;
        //取第一条的日期
        DateBean firstBean = DateUtil.time2Date(timeList.get(0));
        String firstKey = firstBean.getYear() + firstBean.getMonth() + firstBean.getDay();

        for (Long k : timeList) {
            DateBean itemBean = DateUtil.time2Date(k);
            String itemKey = itemBean.getYear() + itemBean.getMonth() + itemBean.getDay();
            //这个不相同就行了
            if (!itemKey.equals(firstKey)) {
                has_day2in5 = true;
                break;
            }
        }
        if (has_day2in5) {
            SpUtil.putInt(daEntryArray[0].getKey(), 1);
            AarL.e("KEY_LOGIN_DAY_2IN5 success ~~~~");
            showTestToast(context, daEntryArray[0].getKey() + "，" + daEntryArray[0].getValue());
            Adjust.trackEvent(new AdjustEvent(daEntryArray[0].getValue()));
        } else {
            AarL.e("judgelogin_day_2in5 5天内没有两天登录");
            return;
        }
    }

    /**
     * Any row returned by getLogindaylafter7 is enough to fire entry 1.
     */
    private void judgelogin_day_1after7(Context context, long activateTime) {
        //在activateTime 7天后登录一天
        List<Long> timeList = AarDbManager.getInstance(context).getLogindaylafter7(activateTime);
        if (timeList.size() == 0) {
            //没有任何7天后登录数据，退出
            AarL.e("judgelogin_day_1after7 没有7天后的登录");
            return;
        }
        for (Long k : timeList) {
            AarL.e("timelater7 k=" + k + "，date=" + DateUtil.time2Date(k).toString());
        }
        SpUtil.putInt(daEntryArray[1].getKey(), 1);
        AarL.e("KEY_LOGIN_DAY_LATER7 success ~~~~");
        showTestToast(context, daEntryArray[1].getKey() + "，" + daEntryArray[1].getValue());
        Adjust.trackEvent(new AdjustEvent(daEntryArray[1].getValue()));
    }

    /**
     * Fewer than five rows can never contain five logins on one day, so that check comes first.
     */
    private void judgelogin_times_5(Context context) {
        //有同一天登录达到5次
        List<Long> timeList = AarDbManager.getInstance(context).getLogintimes5();
        if (timeList.size() < 5) {
            //总条数没到5条，
            AarL.e("judgelogin_times_5 没有连续登录5次的某一天");
            return;
        }
        for (Long k : timeList) {
            AarL.e("timetimes5 k=" + k + "，date=" + DateUtil.time2Date(k).toString());
        }
        //找相邻同一天的登录次数是否能到5
        DateBean tempBean = null;
        int count = 0;

        boolean has_context = false;
        // Counts runs of adjacent rows on the same day. For days A, A, B, B, B, B, B, the count
        // resets to 1 at the first B and reaches 5 at the fifth B. Same-day rows split by another
        // day's row start a new run.
        for (long k : timeList) {
            DateBean kBean = DateUtil.time2Date(k);
            if (tempBean == null) {
                tempBean = kBean;
                count++;
                continue;
            }
            String tempStr = tempBean.getYear() + tempBean.getMonth() + tempBean.getDay();
            String kStr = kBean.getYear() + kBean.getMonth() + kBean.getDay();
            if (!tempStr.equals(kStr)) {
                count = 1;
                tempBean = kBean;
                continue;
            }
            count++;
            if (count == 5) {
                has_context = true;
                break;
            }
        }

        if (has_context) {
            SpUtil.putInt(daEntryArray[2].getKey(), 1);
            AarL.e("KEY_LOGIN_TIMES_5 success ~~~~");
            showTestToast(context, daEntryArray[2].getKey() + "，" + daEntryArray[2].getValue());
            Adjust.trackEvent(new AdjustEvent(daEntryArray[2].getValue()));
        } else {
            AarL.e("judgelogin_times_5 没有连续登录5次的某一天");
        }

    }

    //玩游戏阶段
    public void onlineTrackResume(Context context) {
        // Needs at least four entries. Entry 3 tracks play time.
        if (daEntryArray == null) {
            AarL.e("onlineTrackResume 数据有问题");
            return;
        }
        //检测certain_play_30min是否有值，没有就存现在resume时的时间戳
        int play_30min = SpUtil.getInt(daEntryArray[3].getKey(), 0);
        AarL.e("onlineTrackResume play_30min=" + play_30min);
        // Once the play event has fired, no new session start is recorded.
        if (play_30min == 1) {
            return;
        }
        //存个统计时间
        mOnlineStartTime = System.currentTimeMillis();
    }

    /**
     * Runs on the pool: it adds this session's length to today's total, and fires entry 3 once the
     * database reports a qualifying day.
     */
    public void onlineTrackPause(Context context) {
        if (daEntryArray == null) {
            AarL.e("onlineTrackPause 数据有问题");
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //检测certain_play_30min是否有值，1、存到数据库在线时长
                    int play_30min = SpUtil.getInt(daEntryArray[3].getKey(), 0);
                    AarL.e("onlineTrackPause play_30min=" + play_30min);
                    if (play_30min == 1) {
                        return;
                    }
                    if (daEntryArray == null) {
                        return;
                    }
                    DateBean bean = DateUtil.time2Date(System.currentTimeMillis());
                    // The elapsed time is taken against mOnlineStartTime from onlineTrackResume.
                    // Math.abs keeps the stored duration non-negative.
                    AarDbManager.getInstance(context).insertOnlineTime(bean.getYear() + bean.getMonth() + bean.getDay(), Math.abs(System.currentTimeMillis() - mOnlineStartTime));
                    //2、查询单天是否达到30min
                    List<String> time30minList = AarDbManager.getInstance(context).getLoginplay30min();
                    // An empty list means no day has reached the threshold yet, so the flag stays
                    // 0 and later pauses check again.
                    if (time30minList.size() == 0) {
                        return;
                    }
                    //3、如果有，调adjust打点，play_30min放置为1
                    SpUtil.putInt(daEntryArray[3].getKey(), 1);
                    AarL.e("onlineTrackPause success");
                    showTestToast(context, daEntryArray[3].getKey() + "，" + daEntryArray[3].getValue());
                    Adjust.trackEvent(new AdjustEvent(daEntryArray[3].getValue()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Shows the event text only when BSDebugFlag's isTest is set and the context is an Activity.
     */
    private void showTestToast(Context context, String toastTxt) {
        try {
            if (!BSDebugFlag.getInstance().isTest) {
                return;
            }
            if (!(context instanceof Activity)) {
                return;
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Toast.makeText(context, toastTxt, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * index selects the daEntryArray entry whose token is sent, from 4 to 10. Tracking sends that
     * token, not the value string.
     */
    public enum BuyType {
        iap_buy("iap_buy", 4),
        iap_14("iap_14", 5),
        iap_29("iap_29", 6),
        sub_try("sub_try", 7),
        sub_w("sub_w", 8),
        sub_m("sub_m", 9),
        sub_y("sub_y", 10);

        public final String value;
        public final int index;

        BuyType(String value, int index) {
            this.value = value;
            this.index = index;
        }

    }

    /**
     * Needs daEntryArray to hold at least index+1 entries. A null or short array throws, the
     * exception is caught, and nothing is tracked.
     */
    public void buyOrSubscribe(Context context, BuyType tBuyType, float price) {
        try {
            AarL.e("buyOrSubscribe 类型=" + daEntryArray[tBuyType.index].getValue());
            // iap_buy also sends a price-tier event: below 15 only the base event, 15 up to below
            // 30 adds iap_14, and 30 or more adds iap_29. For example, 19.99 sends iap_buy and
            // iap_14. A NaN price matches no tier and sends nothing.
            if (tBuyType.index == 4) {
                if (price < 15.0f) {
                    doTrack(daEntryArray[tBuyType.index].getValue());
                    showTestToast(context, daEntryArray[tBuyType.index].getValue());
                } else if (price >= 15.0f && price < 30.0f) {
                    doTrack(daEntryArray[tBuyType.index].getValue());
                    doTrack(daEntryArray[BuyType.iap_14.index].getValue());
                    showTestToast(context, daEntryArray[tBuyType.index].getValue() + "，" + daEntryArray[BuyType.iap_14.index].getValue());
                } else if (price >= 30.0f) {
                    doTrack(daEntryArray[tBuyType.index].getValue());
                    doTrack(daEntryArray[BuyType.iap_29.index].getValue());
                    showTestToast(context, daEntryArray[tBuyType.index].getValue() + "，" + daEntryArray[BuyType.iap_29.index].getValue());
                }
            } else {
                doTrack(daEntryArray[tBuyType.index].getValue());
                showTestToast(context, daEntryArray[tBuyType.index].getValue());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one Adjust event for the given token.
     */
    private void doTrack(String trackId) {
        AarL.e("doTrack trackId=" + trackId);
        Adjust.trackEvent(new AdjustEvent(trackId));
    }

}
