package com.kkzap.lib.ads.model;

/**
 * Stand-in for the ad of the com.kkzap ad SDK, which is not served here. It only says which kind
 * of ad ("video", "interstitial", "banner") a callback is about.
 */
public class AdBase {

    public String type;

    public AdBase(String type) {
        this.type = type;
    }
}
