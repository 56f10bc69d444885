/*
 * Decides whether SDKAgent interstitial ads may show, combining a VIP flag, remotely tuned online
 * parameters and timestamps kept in SpUtil. The online parameters are strings of {key=value} pairs
 * that parseParams turns into a map. judgeShowAd first waits out a new-user delay measured from
 * FIRST_OPEN_APP. It then allows a position outright, or, if the position is listed in
 * interval_node, enforces a gap since AD_TIME and records a new AD_TIME when it allows the ad. All
 * time checks go through getAdShow, which compares milliseconds against seconds taken from the
 * config.
 */
package com.synotix.ui.utils;

import com.kkzap.lib.SDKAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdUtil {

    //广告的interval
    public final static String AD_TIME = "ad_time";
    //冷启动时间
    public final static String FIRST_OPEN_APP = "first_open_app";
    //选择颜色视频奖励时间
    public final static String COLOR_VIDEO_REWARD_TIME = "color_video_reward_time";
    //主页评分
    public final static String MAIN_RATE_SHOW = "main_rate";
    //vip 类型
    public final static String VIP_TYPE = "vip_type";


    private AdUtil() { // 私有构造方法，不允许创建本工具类的实例
    }


    /**
     * “n_works” 位置的插屏广告，vip 用户不展示。
     */
    public static void worksAd() {
        // Any VIP_TYPE other than 1 counts as non-VIP, including the default 0 when the value is
        // unset.
        if (SpUtil.getInt(AdUtil.VIP_TYPE, 0) != 1) {
            //#### 判断时间, ####
            if (AdUtil.judgeShowAd("n_works")) {
                SDKAgent.showInterstitial("n_works");
            }
        }
    }

    /**
     * “n_finish” 位置的插屏广告，vip 用户不展示。
     */
    public static void finishAd() {
        if (SpUtil.getInt(AdUtil.VIP_TYPE, 0) != 1) {
            //#### 判断时间, ####
            if (AdUtil.judgeShowAd("n_finish")) {
                SDKAgent.showInterstitial("n_finish");
            }
        }
    }

    /**
     * “n_play” 位置的广告判断 & 播放广告
     */
    public static void playAd() {
        if (SpUtil.getInt(AdUtil.VIP_TYPE, 0) != 1) {
            //#### 判断时间, ####
            if (AdUtil.judgeShowAd("n_play")) {
                SDKAgent.showInterstitial("n_play");
            }
        }
    }

    /**
     * 如果不是vip的话，每次都展示广告。
     */
    public static void splashAd() {
        if (SpUtil.getInt(AdUtil.VIP_TYPE, 0) != 1) {
            // This skips judgeShowAd, so neither the new-user delay nor the interval applies here.
            SDKAgent.showInterstitial("home");
        }
    }

    /**
     * home 页面的广告开关。
     */
    public static void HomeAd() {
        if (SpUtil.getInt(AdUtil.VIP_TYPE, 0) == 1) {
            SDKAgent.setHomeShowInterstitial(false);
        } else {
            SDKAgent.setHomeShowInterstitial(true);
        }
    }


    /**
     * 先判定新老用户，再判定位置及时间间隔。
     * 上次广告时间默认视为已经弹过广告了。
     */
    public static boolean judgeShowAd(String position) {
        // parseParams never returns null. When ad_ctrl is absent the map is empty and the defaults
        // below apply: a 10-second interval, no interval positions and a 300-second new-user
        // delay.
        Map<String, String> paramsMap = AdUtil.parseParams(SDKAgent.getOnlineParam("ad_ctrl"));
        if (paramsMap != null) {
            String interval_time = paramsMap.get("interval_time");
            String interval_node = paramsMap.get("interval_node");
            String new_delay = paramsMap.get("new_delay");


            if (interval_time == null || "".equals(interval_time)) {
                interval_time = "10";
            }
            if (interval_node == null || "".equals(interval_node)) {
                interval_node = "";
            }
            if (new_delay == null || "".equals(new_delay)) {
                new_delay = "300";
            }

            long firstOpenAppTime = SpUtil.getLong(AdUtil.FIRST_OPEN_APP, -1);
            // new_delay and interval_time are parsed outside any try, so a non-numeric value
            // throws NumberFormatException to the caller.
            int newTime = Integer.parseInt(new_delay);
            // With new_delay 300, the first open must be at least 300000 ms in the past. When
            // FIRST_OPEN_APP is unset, its -1 default makes this check pass.
            if (AdUtil.getAdShow(firstOpenAppTime, newTime)) {
                //判断是否是弹广告的节点。
                List<String> interval_nodeList = null;
                try {
                    // An empty interval_node splits into a list holding one empty string. No real
                    // position matches it, so every position is allowed once the delay has passed.
                    interval_nodeList = Arrays.asList(interval_node.split(","));
                } catch (Exception e) {
                    interval_nodeList = new ArrayList<>();
                    e.printStackTrace();
                }

                if (!interval_nodeList.contains(position)) {
                    //不是interval_node里的位置，直接显示
                    return true;
                } else {
                    //#### 判断时间, ####
                    // interval 限制中弹广告，最后一次弹出广告的时间戳。
                    // 默认设置为已经弹过广告了。
                    long timeInter = SpUtil.getLong(AdUtil.AD_TIME, 1L);
                    // Example with interval_time 10 and an ad recorded at time t: a listed
                    // position asking at t+8 s is refused, and one asking at t+12 s is allowed. An
                    // unset AD_TIME reads as 1 ms, which lets the first listed ad through.
                    int intervalTime = Integer.parseInt(interval_time);
                    if (AdUtil.getAdShow(timeInter, intervalTime)) {
                        // All listed positions share AD_TIME, so an ad at one of them restarts the
                        // interval for the others. Unlisted positions never update it.
                        SpUtil.putLong(AdUtil.AD_TIME, System.currentTimeMillis());
                        return true;
                    } else {
                        // 将间隔内的广告过滤.
                        return false;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Checks only the new-user delay, with the same 300-second default and the same -1 fallback
     * for an unset first-open time as judgeShowAd.
     */
    public static boolean judgeNewTime() {
        Map<String, String> paramsMap = AdUtil.parseParams(SDKAgent.getOnlineParam("ad_ctrl"));
        if (paramsMap != null) {
            String new_delay = paramsMap.get("new_delay");
            if (new_delay == null || "".equals(new_delay)) {
                new_delay = "300";
            }
            long firstOpenAppTime = SpUtil.getLong(AdUtil.FIRST_OPEN_APP, -1);
            int newTime = Integer.parseInt(new_delay);
            if (AdUtil.getAdShow(firstOpenAppTime, newTime)) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static boolean getAdShow(long timeInter, int intervalTime) {
        long currentTime = System.currentTimeMillis();
        // intervalTime * 1000 is computed as an int, so values above 2147483 seconds wrap negative
        // and the check passes. The comparison is inclusive, so exactly intervalTime seconds later
        // already returns true.
        if (currentTime - timeInter >= intervalTime * 1000) {
            return true;
        }
        return false;
    }


    /**
     * 根据 rate_ctrl_req 在线参数判断评分框状态。
     */
    public static boolean evaluate() {

        if (SDKAgent.getCheckCtrl()) {
            return true;
        }

        Map<String, String> map = AdUtil.parseParams(SDKAgent.getOnlineParam("rate_ctrl_req"));

        String exe = map.get("exe");
        String star = map.get("star");
        String title = map.get("title");
        String text = map.get("text");

        // A missing or non-numeric exe makes parseInt throw and leaves 0, which returns true. Only
        // exe 1 or 2 reads MAIN_RATE_SHOW, and its unset default of true yields false.
        int exeInt = 0;
        try {
            exeInt = Integer.parseInt(exe);
        } catch (Exception e) {
        }

        if (exeInt == 1 || exeInt == 2) {
            return !SpUtil.getBoolean(AdUtil.MAIN_RATE_SHOW, true);
        }
        return true;
    }

    /**
     * 返回选择颜色界面的视频状态。
     */
    public static boolean isColorVideoRewardStatus() {

        Map<String, String> paramsMap = AdUtil.parseParams(SDKAgent.getOnlineParam("ad_ctrl_video"));
        String interval_time = paramsMap.get("interval_time");

        // Falls back to 60 seconds when interval_time is missing or not a number. For example, a
        // reward stored at t and checked at t+45 s returns false. An unset COLOR_VIDEO_REWARD_TIME
        // of 0 passes at once.
        int interval_time_i = 60;
        try {
            interval_time_i = Integer.parseInt(interval_time);
        } catch (Exception e) {
        }

        if (AdUtil.getAdShow(SpUtil.getLong(AdUtil.COLOR_VIDEO_REWARD_TIME, 0), interval_time_i)) {
            return true;
        }
        return false;
    }



    /**
     * 解析参数信息，格式为 {key=value}{key=value}
     *
     * @return map
     */
    public static Map<String, String> parseParams(String params) {
        Map<String, String> paramsMap = new HashMap<>();
        if (params == null || "".equals(params.trim())) {
            return paramsMap;
        } else {
            String subStr = params.trim();
            while (true) {
                // Example: "{a=1}{ b = x=y }{c}" yields a=1 and b="x=y". Keys and values are
                // trimmed, a value keeps any later '=', "{c}" has no '=' and is skipped, and text
                // between pairs is ignored.
                int nodeBegin = subStr.indexOf('{');
                if (nodeBegin < 0) {
                    // 没有{了，说明配置信息截取完毕
                    return paramsMap;
                }
                // The search for '}' starts at the beginning of the remaining text, not after the
                // '{'. A '{' with no '}' anywhere after it ends parsing with the pairs found so
                // far. A '}' at the very start also ends it, so "}{a=1}" gives an empty map.
                int nodeEnd = subStr.indexOf('}');
                if (nodeEnd > 0) {
                    // {}组成一个节点
                    String nodeStr = subStr.substring(nodeBegin + 1, nodeEnd);
                    // An '=' at position 0 fails this test, so a pair with an empty key such as
                    // {=v} is dropped. A repeated key keeps its last value.
                    if (nodeStr.indexOf("=") > 0) {
                        int split = nodeStr.indexOf("=");
                        String left = nodeStr.substring(0, split);
                        String right = nodeStr.substring(split + 1);
                        paramsMap.put(left.trim(), right.trim());
                    }
                    subStr = subStr.substring(nodeEnd + 1);
                } else {
                    return paramsMap;
                }
            }
        }
    }
}
