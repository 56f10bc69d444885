package com.kkzap.lib;

import com.kkzap.lib.ads.model.AdBase;

/**
 * Stand-in for the ad listener of the com.kkzap ad SDK, which is not served here. Callers override
 * the callbacks they need; the others do nothing.
 */
public class AdListener {

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String error, Exception e) {
    }

    public void onRewarded(AdBase ad) {
    }
}
