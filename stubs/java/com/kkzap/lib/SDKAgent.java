package com.kkzap.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kkzap.lib.ads.model.AdBase;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for the com.kkzap ad SDK, which is not served here. It has no ad inventory: has*()
 * answer false, and show*() show nothing and report onAdNoFound to the current AdListener on the
 * main thread. The remote settings (getOnlineParam, getCheckCtrl) are read from the class-path
 * file kkzap-online-params.properties; a key that is not there reads as "". The region comes from
 * the device locale.
 */
public class SDKAgent {

    private static final String PARAMS_FILE = "/kkzap-online-params.properties";
    // EU and EEA countries, the region where the privacy consent applies.
    private static final List<String> EU = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT",
            "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO");

    private static Properties sParams;
    private static AdListener sAdListener;

    private SDKAgent() {
    }

    // The lifecycle calls and the display settings below have nothing to act on: no ad is loaded
    // or shown here.

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * There is nothing to load; ads are never available.
     */
    public static void onLoadAds(Activity activity) {
    }

    public static void autoShowPolicy(boolean auto) {
    }

    public static void setTransparentNavBar(boolean transparent) {
    }

    public static void setHomeShowInterstitial(boolean show) {
    }

    public static void setAdListener(AdListener listener) {
        sAdListener = listener;
    }

    public static boolean hasVideo(String placement) {
        return false;
    }

    public static boolean hasBanner(String placement) {
        return false;
    }

    public static void showVideo(String placement) {
        noAd("video");
    }

    public static void showInterstitial(String placement) {
        noAd("interstitial");
    }

    public static void showBanner(Activity activity) {
        noAd("banner");
    }

    /**
     * No banner is ever shown, so there is none to hide.
     */
    public static void hideBanner(Activity activity) {
    }

    /**
     * Posted, so that a listener set right after the show call is the one told.
     */
    private static void noAd(final String type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sAdListener != null) {
                    sAdListener.onAdNoFound(new AdBase(type));
                }
            }
        });
    }

    /**
     * There is no exit ad to show, so leaving goes ahead.
     */
    public static void showExit(Activity activity, ExitListener listener) {
        listener.onExit();
    }

    /**
     * Closes the activity's task; any other context has no screen to close.
     */
    public static void exit(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }

    public static synchronized String getOnlineParam(String key) {
        if (sParams == null) {
            sParams = new Properties();
            try (InputStream in = SDKAgent.class.getResourceAsStream(PARAMS_FILE)) {
                if (in != null) {
                    sParams.load(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sParams.getProperty(key, "");
    }

    /**
     * True while the app is under store review ("check_ctrl" is 1).
     */
    public static boolean getCheckCtrl() {
        return "1".equals(getOnlineParam("check_ctrl").trim());
    }

    /**
     * The two-letter country of the device locale, or "" when it has none.
     */
    public static String getGeo() {
        return Locale.getDefault().getCountry();
    }

    /**
     * -1 when the region is unknown, 1 inside the EU/EEA, 0 outside.
     */
    public static int isEu() {
        String geo = getGeo();
        if (geo == null || geo.isEmpty()) {
            return -1;
        }
        return EU.contains(geo.toUpperCase(Locale.US)) ? 1 : 0;
    }

    /**
     * The app keeps the user's privacy choice itself; with no ads served here, no one else needs it.
     */
    public static void setPolicyResult(boolean agree) {
    }
}
