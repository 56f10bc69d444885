package com.android.billingclient.api;

/**
 * Stand-in for the connection listener of Google Play Billing Library 1.x, which is not served
 * here.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
