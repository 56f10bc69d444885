package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the purchase listener of Google Play Billing Library 1.x, which is not served here.
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
