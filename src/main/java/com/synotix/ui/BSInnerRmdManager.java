/*
 * Builds a weighted-random list of recommendation ads from SDKAgent online parameters, and opens
 * an ad when it is clicked. The op_ctrl parameter holds an exe switch, a comma-separated list of
 * app keys, and one weight per key. Each key gets a half-open range laid end to end, and
 * sortRmdApp draws keys one at a time by those ranges. Each drawn key is then looked up in its own
 * op_info_ parameter and turned into an RmdAd unless a filter rejects it. getInnerRmdList and
 * newGetInnerRmdList share this pipeline but apply different filters, and only the newer one names
 * each ad after its key, a name clickInnerRmdAd records.
 */
package com.synotix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.synotix.ui.bean.RmdAd;
import com.synotix.ui.bean.RmdApp;
import com.synotix.ui.database.AarDbManager;
import com.synotix.ui.utils.AarL;
import com.synotix.ui.utils.SpUtil;
import com.kkzap.lib.SDKAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BSInnerRmdManager {
    /**
     * Lock and busy flag for getInnerRmdList: a call that finds the flag set returns null at once,
     * and each return after the flag is set clears it again.
     */
    private final Object mObject = new Object();
    private boolean isGeting = false;

    private BSInnerRmdManager() {

    }

    /**
     * Holder is initialized only on the first call, and JVM class initialization creates INSTANCE
     * once.
     */
    public static BSInnerRmdManager getInstance() {
        return Holder.INSTANCE;
    }

    static class Holder {
        public static final BSInnerRmdManager INSTANCE = new BSInnerRmdManager();

        private Holder() {
        }
    }


    /**
     * Keys written through SpUtil by clickInnerRmdAd: the time in milliseconds and the name of the
     * last named ad whose web or store page was opened.
     */
    public static final String GOTO_AD_STARTTIME = "goto_ad_starttime";
    public static final String GOTO_AD_NAME = "goto_ad_name";

    /**
     * Returns null if a build is already running, if op_ctrl has exe=0, if apps is absent or
     * splits into nothing, or if any step throws. An empty list means no drawn key produced an ad.
     */
    public List<RmdAd> getInnerRmdList(Context context) {

        synchronized (mObject) {
            if (isGeting) {
                return null;
            }
        }
        isGeting = true;
        long time = System.currentTimeMillis();
        try {
            String str = SDKAgent.getOnlineParam("op_ctrl");
            Log.e("hecp", "getInnerRmdList onlineParam=" + str);
            Map<String, String> params = BasePlatform.parseParams(str);
            String exe = (String) params.get("exe");
            // Only exe=0 switches the feature off; any other value, including a missing one, goes
            // on.
            if ("0".equals(exe)) {
                isGeting = false;
                return null;
            }

            String apps = params.get("apps");
            String[] arr = null;
            // A missing apps value makes split throw; it is caught here so arr stays null and the
            // method returns null below.
            try {
                arr = apps.split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (arr == null || arr.length == 0) {
                isGeting = false;
                return null;
            }
            List<RmdApp> rawList = new ArrayList<>();
            List<RmdApp> sortedList = new ArrayList<>();
            Random rand = new Random();

            int length = arr.length;


            // Ranges follow list order: apps=a,b,c with weights 3, 5 and 2 gives a [0,3), b [3,8),
            // c [8,10). Empty keys, such as the middle of "a,,b", are skipped and get no range.
            // Each weight is read from op_ctrl under the app's own key.
            for (int i = 0; i < length; i++) {
                String appName = arr[i];
                if (TextUtils.isEmpty(appName)) {
                    continue;
                }
                RmdApp rmdApp = new RmdApp();
                rmdApp.setAppName(appName);
                rmdApp.setWeight(BasePlatform.string2Int(params.get(appName)));
                rmdApp.setWeightStart(getAppWeightStart(rawList));
                rmdApp.setWeightEnd(getAppWeightEnd(rawList, rmdApp.getWeight()));
                rawList.add(rmdApp);
            }
            for (RmdApp rmdApp : rawList) {
                AarL.e(rmdApp.toString());
            }
            // Picked entries are removed from rawList and the rest have their ranges shifted, so
            // rawList cannot be reused afterwards.
            sortRmdApp(rand, rawList, sortedList, 0);

            List<RmdAd> result = new ArrayList<>();
            for (RmdApp rmdApp : sortedList) {
                RmdAd rmdAd = getRmdAd(context, rmdApp.getAppName());
                if (rmdAd != null) {
                    result.add(rmdAd);
                }
            }

            AarL.e((System.currentTimeMillis() - time) + "ms");

            isGeting = false;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isGeting = false;
        return null;
    }

    /**
     * Separate lock and busy flag for newGetInnerRmdList, so the two builders do not block each
     * other.
     */
    private final Object mNewObject = new Object();
    private boolean isNewGeting = false;

    /**
     * Same pipeline as getInnerRmdList, but each drawn key goes through getNewRmdAd, which adds
     * the click-count and package filters.
     */
    public List<RmdAd> newGetInnerRmdList(Context context) {

        synchronized (mNewObject) {
            if (isNewGeting) {
                return null;
            }
        }
        isNewGeting = true;
        long time = System.currentTimeMillis();
        try {
            String str = SDKAgent.getOnlineParam("op_ctrl");
            Log.e("hecp", "getInnerRmdList onlineParam=" + str);
            Map<String, String> params = BasePlatform.parseParams(str);
            String exe = (String) params.get("exe");
            if ("0".equals(exe)) {
                isNewGeting = false;
                return null;
            }

            String apps = params.get("apps");
            String[] arr = null;
            try {
                arr = apps.split(",");
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (arr == null || arr.length == 0) {
                isNewGeting = false;
                return null;
            }
            List<RmdApp> rawList = new ArrayList<>();
            List<RmdApp> appList = new ArrayList<>();
            Random rand = new Random();

            int length = arr.length;


            for (int i = 0; i < length; i++) {
                String appName = arr[i];
                if (TextUtils.isEmpty(appName)) {
                    continue;
                }
                RmdApp rmdApp = new RmdApp();
                rmdApp.setAppName(appName);
                rmdApp.setWeight(BasePlatform.string2Int(params.get(appName)));
                rmdApp.setWeightStart(getAppWeightStart(rawList));
                rmdApp.setWeightEnd(getAppWeightEnd(rawList, rmdApp.getWeight()));
                rawList.add(rmdApp);
            }

            AarL.e("原始数据如下：");
            for (RmdApp rmdApp : rawList) {
                AarL.e(rmdApp.toString());
            }
            sortRmdApp(rand, rawList, appList, 0);
            AarL.e("分类完毕 appList=" + appList.size());
            List<RmdAd> result = new ArrayList<>();
            for (RmdApp rmdApp : appList) {
                AarL.e("c=" + rmdApp.toString());
                RmdAd rmdAd = getNewRmdAd(context, rmdApp.getAppName());
                if (rmdAd != null) {
                    result.add(rmdAd);
                }
            }

            AarL.e((System.currentTimeMillis() - time) + "ms");

            isNewGeting = false;

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isNewGeting = false;


        return null;
    }

    /**
     * Opens the action URL according to its scheme. A null ad, an empty URL or any other scheme
     * does nothing.
     */
    public void clickInnerRmdAd(Context context, RmdAd rmdAd) {
        if (rmdAd == null) {
            return;
        }
        AarL.e("clickInnerRmdAd rmdAd=" + rmdAd);
        String actionUrl = rmdAd.getActionUrl();
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a Context that is not an Activity.
        // The time and name are stored only for ads with a name, which getNewRmdAd sets and
        // getRmdAd does not.
        if (actionUrl.startsWith("http://") || actionUrl.startsWith("https://")) {
            AarL.e("clickInnerRmdAd 跳网页");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            if (!TextUtils.isEmpty(rmdAd.getAdName())) {
                SpUtil.putLong(GOTO_AD_STARTTIME, System.currentTimeMillis());
                SpUtil.putString(GOTO_AD_NAME, rmdAd.getAdName());
            }
        } else if (actionUrl.startsWith("market://")) {
            try {
                // Percent-encoded, so it reads utm_source=<this app's package>&utm_campaign=FlowAd
                // once decoded.
                String referrer = "&referrer=utm_source%3D" + context.getPackageName() + "%26utm_campaign%3DFlowAd";
                if (BasePlatform.isGooglePlayEnable(context)) {
                    AarL.e("跳google play 商店");
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + actionUrl.substring("market://".length()) + referrer)
                    );
                    // If the store app has no launch intent, getLaunchIntentForPackage returns
                    // null; the resulting exception is caught below, and nothing is opened or
                    // stored.
                    intent.setComponent(
                            context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent()
                    );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (!TextUtils.isEmpty(rmdAd.getAdName())) {
                        SpUtil.putLong(GOTO_AD_STARTTIME, System.currentTimeMillis());
                        SpUtil.putString(GOTO_AD_NAME, rmdAd.getAdName());
                    }
                } else {
                    AarL.e("跳Google play 网页");
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + actionUrl.substring("market://".length()) + referrer)
                    );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    if (!TextUtils.isEmpty(rmdAd.getAdName())) {
                        SpUtil.putLong(GOTO_AD_STARTTIME, System.currentTimeMillis());
                        SpUtil.putString(GOTO_AD_NAME, rmdAd.getAdName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (actionUrl.startsWith("fbgroup://")) {
            BasePlatform.goFBGroup(context, actionUrl.substring("fbgroup://".length()),
                    rmdAd.getAdName(), System.currentTimeMillis());
        }
    }

    // Weighted random ordering: repeatedly picks one app by weight, moves a copy to sortedList
    // and shifts the weight ranges of the following apps down.
    private void sortRmdApp(Random rand, List<RmdApp> rawList, List<RmdApp> sortedList, int count) {
        // Stops once every app is drawn or after 100 calls. The cap also ends the recursion when
        // only zero-weight apps remain: their empty ranges never match, so they never reach
        // sortedList.
        if (rawList == null || rawList.size() == 0 || count >= 100) {
            return;
        }
        int i = -1;
        // ret lies in [0, total weight).
        int ret = rand.nextInt(getRandomMax(rawList));
        boolean found = false;
        for (RmdApp rmdApp : rawList) {
            ++i;
            if (rmdApp.getWeightStart() <= ret && ret < rmdApp.getWeightEnd()) {
                found = true;
                break;
            }
        }
        // With no match the loop leaves i at the last index, so i is reset to keep that entry from
        // being picked.
        if (!found) {
            i = -1;
        }
        if (i != -1) {
            RmdApp bestRmdApp = rawList.get(i);
            RmdApp picked = new RmdApp();
            picked.setAppName(bestRmdApp.getAppName());
            picked.setWeight(bestRmdApp.getWeight());
            picked.setWeightStart(bestRmdApp.getWeightStart());
            picked.setWeightEnd(bestRmdApp.getWeightEnd());
            sortedList.add(picked);
            // Closes the gap left by the picked range so the rest stay contiguous from 0. With a
            // [0,3), b [3,8), c [8,10) and ret=5, b is picked, c becomes [3,5), and the next draw
            // uses a total of 5.
            for (int j = i + 1; j < rawList.size(); ++j) {
                rawList.get(j).setWeightStart(rawList.get(j).getWeightStart() - bestRmdApp.getWeight());
                rawList.get(j).setWeightEnd(rawList.get(j).getWeightEnd() - bestRmdApp.getWeight());
            }
            rawList.remove(bestRmdApp);
        }
        sortRmdApp(rand, rawList, sortedList, count + 1);
    }

    /**
     * Rejects a key with no op_info_ parameters, an app whose package is already installed, or an
     * action with an unsupported scheme. A missing action passes, giving an ad with a null URL
     * that clickInnerRmdAd ignores.
     */
    private RmdAd getRmdAd(Context context, String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        String str = SDKAgent.getOnlineParam("op_info_" + appName);
        AarL.e("getRmdAd onlineParam=" + str);
        Map<String, String> params = BasePlatform.parseParams(str);
        if (params == null || params.size() == 0) {
            return null;
        }
        String pkg = params.get("package");
        if (!TextUtils.isEmpty(pkg) && BasePlatform.hasInstall(context, pkg)) {
            return null;
        }
        String actionUrl = params.get("action");
        if (actionUrl != null &&
                (!actionUrl.startsWith("http://") && !actionUrl.startsWith("https://") && !actionUrl.startsWith("market://")
                        && !actionUrl.startsWith("fbgroup://"))) {
            return null;
        }
        RmdAd rmdAd = new RmdAd();
        rmdAd.setPkgName(params.get("package"));
        rmdAd.setImgUrl(params.get("img"));
        rmdAd.setActionUrl(actionUrl);
        return rmdAd;
    }

    /**
     * Filters run in order: click-count cap, required packages, excluded packages, then a
     * non-empty action with a supported scheme. The first filter that fails drops the ad.
     */
    private RmdAd getNewRmdAd(Context context, String appName) {
        if (TextUtils.isEmpty(appName)) {
            return null;
        }
        String str = SDKAgent.getOnlineParam("op_info_" + appName);
        AarL.e("getNewRmdAd onlineParam=" + str);
        Map<String, String> params = BasePlatform.parseParams(str);
        if (params == null || params.size() == 0) {
            return null;
        }
        if (isTimesBreak(params, context, appName)) {
            AarL.e("getNewRmdAd isTimesBreak");
            return null;
        }
        if (isPkgInBreak(params, context)) {
            AarL.e("getNewRmdAd isPkgInBreak");
            return null;
        }

        if (isPkgOutBreak(params, context)) {
            AarL.e("getNewRmdAd isPkgOutBreak");
            return null;
        }
        String actionUrl = params.get("action");
        if (TextUtils.isEmpty(actionUrl)) {
            AarL.e("getNewRmdAd actionUrl null");
            return null;
        }
        if (!actionUrl.startsWith("http://") && !actionUrl.startsWith("https://") && !actionUrl.startsWith("market://")
                && !actionUrl.startsWith("fbgroup://")) {
            return null;
        }
        RmdAd rmdAd = new RmdAd();
        rmdAd.setAdName(appName);
        rmdAd.setPkgName(params.get("package"));
        rmdAd.setImgUrl(params.get("img"));
        rmdAd.setActionUrl(actionUrl);
        return rmdAd;
    }

    // True when any package listed in "pkg_in" is not installed.
    private boolean isPkgInBreak(Map<String, String> params, Context context) {

        String pkgIn = params.get("pkg_in");
        if (TextUtils.isEmpty(pkgIn)) {
            return false;
        }

        try {
            String[] arr = pkgIn.split(",");
            if (arr == null || arr.length == 0) {
                return false;
            }
            int length = arr.length;
            boolean hasInstall = true;
            for (int k = 0; k < length; k++) {
                String item = arr[k];
                if (!BasePlatform.hasInstall(context, item)) {
                    hasInstall = false;
                    break;
                }
            }
            return !hasInstall;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // True when any package listed in "pkg_out" is installed.
    private boolean isPkgOutBreak(Map<String, String> params, Context context) {

        String pkgOut = params.get("pkg_out");
        if (TextUtils.isEmpty(pkgOut)) {
            return false;
        }

        try {
            String[] arr = pkgOut.split(",");
            if (arr == null || arr.length == 0) {
                return false;
            }
            int length = arr.length;
            boolean hasInstall = false;
            for (int k = 0; k < length; k++) {
                String item = arr[k];
                if (BasePlatform.hasInstall(context, item)) {
                    hasInstall = true;
                    break;
                }
            }
            return hasInstall;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;


    }

    /**
     * Blocks only when the count from queryInnerAdClick is strictly greater than times: with
     * times=3, a count of 3 passes and 4 blocks. A missing times value or any failure keeps the
     * ad.
     */
    private boolean isTimesBreak(Map<String, String> params, Context context, String appName) {
        try {
            AarL.e("isTimesBreak 开始计算次数");
            int time = AarDbManager.getInstance(context).queryInnerAdClick(appName);
            String serverTime = params.get("times");
            AarL.e("isTimesBreak time=" + time + "，serverTime=" + serverTime);
            if (TextUtils.isEmpty(serverTime)) {
                return false;
            }
            if (BasePlatform.string2Int(serverTime) < time) {
                AarL.e("已经超过可点击次数了");
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * The next range starts where the last one ends, or at 0 for the first app.
     */
    private int getAppWeightStart(List<RmdApp> list) {
        if (list == null || list.size() == 0) {
            return 0;
        }
        return list.get(list.size() - 1).getWeightEnd();
    }

    /**
     * End is the previous end plus the weight, so a zero weight gives an empty range that
     * sortRmdApp can never select.
     */
    private int getAppWeightEnd(List<RmdApp> list, int weight) {
        if (list == null || list.size() == 0) {
            return 0 + weight;
        }
        return list.get(list.size() - 1).getWeightEnd() + weight;
    }

    /**
     * Exclusive bound for the draw. An empty list or a non-positive total gives 1, because
     * Random.nextInt needs a positive bound.
     */
    private int getRandomMax(List<RmdApp> list) {
        if (list == null || list.size() == 0) {
            return 1;
        }
        int sum = 0;
        for (RmdApp rmdApp : list) {
            sum += rmdApp.getWeight();
        }
        return sum > 0 ? sum : 1;
    }

}
