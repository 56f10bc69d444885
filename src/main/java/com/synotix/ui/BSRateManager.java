/*
 * Decides whether to return a rating-dialog description for a given count. It reads remote
 * settings through SDKAgent.getOnlineParam and BasePlatform.parseParams, and the stored rating
 * state under RATE_TYPE. Every result goes to the caller's GetRateDialogListener, called directly
 * on the calling thread. It returns a RateDialogDetail when the count matches a configured list,
 * and null otherwise. The click handlers update the stored state that later calls read:
 * clickBadRate sets RATE_BAD, and clickLater suppresses one count. clickRateStar reuses getCtlRate
 * to get the star threshold and routes the user to the good or bad path.
 */
package com.synotix.ui;

import android.content.Context;
import android.text.TextUtils;

import com.synotix.ui.bean.RateDialogDetail;
import com.synotix.ui.listener.GetRateDialogListener;
import com.synotix.ui.utils.AarL;
import com.synotix.ui.utils.SpUtil;
import com.kkzap.lib.SDKAgent;

import java.util.Map;

public class BSRateManager {

    private BSRateManager() {

    }

    /**
     * Holder pattern: INSTANCE is built when getInstance first touches Holder, and JVM class
     * initialisation makes it a single shared instance across threads.
     */
    public static BSRateManager getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        public final static BSRateManager INSTANCE = new BSRateManager();

        private Holder() {
        }
    }

    public final static String ACTION_USER_RATE_MESSAGE = "USER_RATE_MESSAGE";
    public final static int REQUEST_CODE_RATE = 9999;
    public final static String RATE_TYPE = "USER_RATE_TYPE";
    public final static String KEY_RATE_RESULT = "key_rate_result";
    public final static String RATE_RESULT_SUCCESS = "RATE_RESULT_SUCCESS";
    public final static String RATE_RESULT_FAILURE = "RATE_RESULT_FAILURE";
    public final static String KEY_RATE_TIME = "key_rate_time";


    public final static String GOTO_RATE_STARTTIME = "goto_rate_starttime";

    public enum RateType {
        RWD, Requst, Collect, Filter
    }

    /**
     * Values stored under RATE_TYPE. Both dialog methods act only on RATE_NONE and RATE_BAD, so a
     * stored RATE_GOOD makes each of them answer null.
     */
    public final static int RATE_NONE = 0;
    public final static int RATE_GOOD = 1;
    public final static int RATE_BAD = 2;

    /**
     * Reward dialogs handed out by getRwdRate so far. It is held only in memory, so it starts
     * again at 0 for each new instance.
     */
    private int mRewardCounter = 0;
    private int rateSecond = 3;

    public int getRateSecond() {
        return rateSecond;
    }

    public void setRateSecond(int rateSecond) {
        this.rateSecond = rateSecond;
    }

    //次数控制
    private int laterValue = -99;

    /**
     * 获取后台控制的rate数据
     *
     * @param times 入参次数
     */
    public void getCtlRate(int times, GetRateDialogListener listener) {
        // laterValue is the count passed to clickLater. -99 is the value it returns to each time a
        // dialog is handed out.
        AarL.e("getCtlRate Input param   times=" + times);
        try {
            // The count the user deferred with clickLater gets no dialog until some other count
            // produces one and resets laterValue.
            if (laterValue == times) {
                listener.getRateDialogListener(null);
                return;
            }
            String timeStr = "" + times;
            String onlineParam = SDKAgent.getOnlineParam("rate_ctrl");
            AarL.e("onlineParam=" + onlineParam);
            Map<String, String> map = BasePlatform.parseParams(onlineParam);
            // Only an explicit "0" disables the feature. A missing "exe" key gives null here and
            // the checks go on.
            if ("0".equals(map.get("exe"))) {
                listener.getRateDialogListener(null);
                return;
            }
            int rateType = SpUtil.getInt(RATE_TYPE, RATE_NONE);
            AarL.e("rateType=" + rateType);
            String[] strArray = null;
            try {
                // A missing "times" key makes split run on null. The exception is caught, strArray
                // stays null, and no count can match.
                strArray = map.get("times").split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] strForFilter = null;
            try {
                strForFilter = map.get("times_hate").split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //次数符合情况
            if (rateType == RATE_NONE) {
                // Exact string match of the count against the list. For example, times=3 with
                // "times" set to "1,3,5" matches, and times=4 does not.
                boolean has_time_normal = false;
                if (strArray != null) {
                    for (String str : strArray) {
                        if (timeStr.equals(str)) {
                            has_time_normal = true;
                            break;
                        }
                    }
                }
                if (has_time_normal) {

                    RateDialogDetail data = new RateDialogDetail();
                    laterValue = -99;
                    // "type" is an ordinal into RateType: "0" gives RWD and "1" gives Requst. A
                    // missing, non-numeric or out-of-range value throws, is caught below, and the
                    // result is null.
                    data.setType(RateType.values()[Integer.parseInt(map.get("type"))]);
                    data.setStar(map.get("star"));
                    listener.getRateDialogListener(data);
                    return;
                }
            } else if (rateType == RATE_BAD) {
                // Users stored as RATE_BAD are checked against the separate "times_hate" list, and
                // their dialog is always marked Filter.
                boolean has_time_filter = false;
                if (strForFilter != null) {
                    for (String str : strForFilter) {
                        if (timeStr.equals(str)) {
                            has_time_filter = true;
                            break;
                        }
                    }
                }
                if (has_time_filter) {
                    RateDialogDetail data = new RateDialogDetail();
                    laterValue = -99;
                    data.setStar(map.get("star"));
                    data.setType(RateType.Filter);
                    listener.getRateDialogListener(data);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no list matches, when the stored type is RATE_GOOD, or after any caught
        // exception, so the listener is called exactly once per call.
        listener.getRateDialogListener(null);
    }

    /**
     * 不满足条件时，回调null
     *
     * @param times
     */
    public void getRwdRate(int times, GetRateDialogListener listener) {
        // Like getCtlRate, but it reads "rate_ctrl_rwd" and adds three more gates: the SDK check
        // flag, excluded countries, and a cap taken from "again".
        AarL.e("getRwdRate Input param   times=" + times);
        try {
            if (SDKAgent.getCheckCtrl()) {
                listener.getRateDialogListener(null);
                return;
            }

            String timeStr = "" + times;
            String onlineParam = SDKAgent.getOnlineParam("rate_ctrl_rwd");
            AarL.e("onlineParam=" + onlineParam);
            Map<String, String> map = BasePlatform.parseParams(onlineParam);
            //阔以根据是否开启，隐藏rwdRate
            if ("0".equals(map.get("exe"))) {
                listener.getRateDialogListener(null);
                return;
            }
            int rateType = SpUtil.getInt(RATE_TYPE, RATE_NONE);
            AarL.e("rateType=" + rateType);
            String[] strArray = null;
            try {
                strArray = map.get("times").split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String[] country_array = null;
            try {
                country_array = map.get("country_out").split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean has_noCountry = false;
            // The current geo is compared exactly with each "country_out" entry. A null geo never
            // matches, so it is not excluded.
            String currGeo = SDKAgent.getGeo();
            if (country_array != null) {
                for (String country : country_array) {
                    if (currGeo != null && currGeo.equals(country)) {
                        has_noCountry = true;
                        break;
                    }
                }
            }
            //排除的国家不显示
            if (has_noCountry) {
                listener.getRateDialogListener(null);
                return;
            }
            // With again=1, counter values 0 and 1 pass and 2 is refused, so at most again+1
            // reward dialogs per instance. A missing "again" throws, which ends in null.
            int againTime = Integer.parseInt(map.get("again"));
            if (mRewardCounter > againTime) {
                listener.getRateDialogListener(null);
                return;
            }

            //次数符合情况，这里根据 times 从后台获得好，差评类型
            if (rateType == RATE_NONE) {
                boolean has_val = false;
                if (strArray != null) {
                    for (String str : strArray) {
                        if (timeStr.equals(str)) {
                            has_val = true;
                            break;
                        }
                    }
                }
                if (has_val) {
                    //后续的counter值会比againTime大，
                    RateDialogDetail data = new RateDialogDetail();
                    data.setAgain(map.get("again"));
                    data.setCta(map.get("cta"));
                    data.setTitle(map.get("text"));
                    mRewardCounter++;
                    listener.getRateDialogListener(data);
                    return;
                }
            } else if (rateType == RATE_BAD) {
                // The bad-rating branch matches the same "times" list as the normal one. It
                // differs only in marking the result Filter.
                boolean has_val = false;
                if (strArray != null) {
                    for (String str : strArray) {
                        if (timeStr.equals(str)) {
                            has_val = true;
                            break;
                        }
                    }
                }
                if (has_val) {
                    //后续的counter值会比againTime大，
                    RateDialogDetail data = new RateDialogDetail();
                    data.setAgain(map.get("again"));
                    data.setCta(map.get("cta"));
                    data.setTitle(map.get("text"));
                    data.setType(RateType.Filter);
                    mRewardCounter++;
                    listener.getRateDialogListener(data);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        listener.getRateDialogListener(null);
    }

    /**
     * Sends the user to BasePlatform.rate and stores the moment of the jump under
     * GOTO_RATE_STARTTIME. It does not change RATE_TYPE.
     */
    public void clickGoodRate(Context context) {
        BasePlatform.rate(context);
        //记录跳转时间
        SpUtil.putLong(GOTO_RATE_STARTTIME, System.currentTimeMillis());

    }

    public void clickBadRate(Context context, String email) {
        // After this, getCtlRate checks "times_hate" instead of "times" for this user.
        SpUtil.putInt(RATE_TYPE, RATE_BAD);
        BasePlatform.sendEmail(context, email, null);
    }

    public void clickLater(int times) {
        //记录点击稍后时的次数
        AarL.e("clickLater Input param   times=" + times);
        // Remembered only in memory: the next getCtlRate call with this same count returns null.
        this.laterValue = times;
    }

    public void clickRateStar(Context context, int rate, int times, String email) {
        AarL.e("clickRateStar Input param   times=" + times);
        // The threshold comes from the "star" setting that getCtlRate returns for this count. With
        // star "4", rate 4 goes to clickGoodRate and rate 3 goes to clickBadRate. A null result or
        // an empty star does nothing.
        getCtlRate(times, new GetRateDialogListener() {
            @Override
            public void getRateDialogListener(RateDialogDetail rateData) {
                if (rateData == null) {
                    return;
                }
                String targetScore = rateData.getStar();
                if (TextUtils.isEmpty(targetScore)) {
                    return;
                }
                try {
                    int targetScoreNum = Integer.parseInt(targetScore);
                    //满足好评
                    if (rate >= targetScoreNum) {
                        clickGoodRate(context);
                    } else {
                        clickBadRate(context, email);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
