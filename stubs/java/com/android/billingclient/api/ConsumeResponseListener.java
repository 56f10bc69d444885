package com.android.billingclient.api;

/**
 * Stand-in for the consume listener of Google Play Billing Library 1.x, which is not served here.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
