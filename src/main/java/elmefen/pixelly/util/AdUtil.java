/*
 * Decides whether to show third-party interstitial ads at several app screens. It reads the user's
 * VIP and remove-ad flags from SpUtil and pacing rules from the SDK's online parameter "ad_ctrl".
 * The per-screen methods call judgeShowAd, which parses that parameter, waits a delay counted from
 * first_open_app, and throttles listed placements by the shared "ad_time" stamp. getAdShow
 * performs each elapsed-time test. isColorVideoRewardStatus applies the same test to a separate
 * reward timestamp, which it only reads.
 */
package elmefen.pixelly.util;

import elmefen.pixelly.util.new_util.L;

import com.kkzap.lib.SDKAgent;
import com.synotix.ui.BasePlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 第三方广告SDK相关操作
 */

public class AdUtil {

    /*
         * 作品页插屏广告
         * */
    public static void worksAd() {
        // Only a vip_type of exactly 1 skips the ad on this screen; the remove_ad flag and L.debug
        // are not consulted here.
        boolean isVIP = SpUtil.getInt("vip_type", 0) == 1;

        if (!isVIP && judgeShowAd("n_works")) {
            SDKAgent.showInterstitial("n_works");
        }

    }


    /**
     * 完成后插屏
     */
    public static void finishAd() {

        boolean isRemoveAd = SpUtil.getBoolean("remove_ad", false);
        if (!isRemoveAd && !L.debug) {
            if (judgeShowAd("n_finish")) {
                SDKAgent.showInterstitial("n_finish");
            }
        }
    }

    /**
     * 练习预览页插屏广告
     */
    public static void playAd() {
        boolean isRemoveAd = SpUtil.getBoolean("remove_ad", false);
        if (!isRemoveAd && !L.debug) {
            if (judgeShowAd("n_play")) {
                SDKAgent.showInterstitial("n_play");
            }
        }
    }

    /**
     * Splash 闪屏广告（第三方SDK`广告SDK`中提供 用于展示插屏自定义广告）
     */
    public static void splashAd() {
        boolean isRemoveAd = SpUtil.getBoolean("remove_ad", false);

        // Unlike the other placements this skips judgeShowAd, so no first-launch delay or interval
        // applies; only remove_ad suppresses it.
        if (!isRemoveAd) {
            SDKAgent.showInterstitial("home");
        }
    }


    public static void HomeAd() {
        boolean isVIP = SpUtil.getInt("vip_type", 0) == 1;
        boolean isRemoveAd = SpUtil.getBoolean("remove_ad", false);

        // Turns the SDK's own home interstitial on or off rather than showing an ad now.
        if (!isVIP && !isRemoveAd) {
            SDKAgent.setHomeShowInterstitial(true);
        } else {
            SDKAgent.setHomeShowInterstitial(false);
        }
    }

    /**
     * 判断广告是否需要展示，由在线参数控制
     *
     * @param id   用于控制分开的
     */
    public static boolean judgeShowAd(String id) {
        //对展示时间 和  间隔时间进行控制
        String ad_ctrl = SDKAgent.getOnlineParam("ad_ctrl");
        //首先走未配置在线参数时 所使用的参数
        String INTERVAL_TIME = "10";
        // These defaults apply to keys that are missing or empty: 10 s between throttled ads, 300
        // s after first launch, and no throttled placements. If ad_ctrl parses to null, nothing
        // below runs and the method returns false.
        int NEW_DELAY = 300;
        String INTERVAL_NODE = "";

        Map<String, String> mapTemp = BasePlatform.parseParams(ad_ctrl);
        if (mapTemp != null) {
            //间隔时间
            String interval_time = mapTemp.get("interval_time");
            //间隔节点
            String interval_node = mapTemp.get("interval_node");
            //首次推出时间起多久进行插屏
            String new_delay = mapTemp.get("new_delay");
            if (interval_time != null && !"".equals(interval_time)) {
                INTERVAL_TIME = interval_time;
            }
            if (interval_node != null && !"".equals(interval_node)) {
                INTERVAL_NODE = interval_node;
            }
            if (new_delay != null && !"".equals(new_delay)) {
                // A non-numeric new_delay, or later interval_time, makes Integer.parseInt throw
                // NumberFormatException out of this method.
                NEW_DELAY = Integer.parseInt(new_delay);
            }

            //首次插屏时间控制
            long first_open_app = SpUtil.getLong("first_open_app", -1);  //未记录时为-1
            // With no stored first_open_app, the -1 default makes the elapsed time exceed any
            // delay, so the first-launch wait is skipped.
            if (getAdShow(first_open_app, NEW_DELAY)) {

                //需要间隔控制的节点列表
                List<String> INTERVAL_NODE_LIST;
                try {
                    // An empty INTERVAL_NODE splits to a single empty string, so no real placement
                    // id matches and every placement shows directly. Ids must match exactly, and
                    // spaces after commas are kept as part of an id.
                    INTERVAL_NODE_LIST = Arrays.asList(INTERVAL_NODE.split(","));
                } catch (Exception e) {
                    INTERVAL_NODE_LIST = new ArrayList<>();
                    e.printStackTrace();
                }
                if (!INTERVAL_NODE_LIST.contains(id)) {//如果不包含需要延迟的 直接显示
                    return true;
                } else { //包含需要延迟的
                    // The default of 1 lets the first throttled ad pass. The stamp is shared by
                    // every listed placement, so with an interval of 10, an n_finish ad at 0 s
                    // blocks an n_play ad until 10 s.
                    long ad_time = SpUtil.getLong("ad_time", 1);
                    if (getAdShow(ad_time, Integer.parseInt(INTERVAL_TIME))) {
                        SpUtil.putLong("ad_time", System.currentTimeMillis());
                        return true;
                    }

                }
            }
        }
        return false;
    }


    public static boolean getAdShow(long oldTime, int time_int) {
        long NowTime = System.currentTimeMillis();
        long timeDifference = NowTime - oldTime;
        // Both sides are in milliseconds. For example, an oldTime 15000 ms ago with time_int 10
        // gives 15000 >= 10000, which is true.
        return timeDifference >= time_int * 1000;
    }

    public static boolean isColorVideoRewardStatus() {   //用于颜色视频奖励广告
        String str1 = SDKAgent.getOnlineParam("ad_ctrl_video");
        Map<String, String> mapTemp = BasePlatform.parseParams(str1);
        //间隔时间
        String interval_time = mapTemp != null ? mapTemp.get("interval_time") : null;
        int time = 60;
        try {
            // A missing key passes null, which parseInt rejects with NumberFormatException; the
            // empty catch keeps the 60-second default.
            time = Integer.parseInt(interval_time);
        } catch (Exception e) {

        }
        // With no stored time, the 0 default counts as long ago, so the reward is available. This
        // method only reads the stamp and never writes it.
        long ad_time = SpUtil.getLong("color_video_reward_time", 0);
        if (getAdShow(ad_time, time)) {
            return true;
        } else {
            return false;
        }
    }

}
