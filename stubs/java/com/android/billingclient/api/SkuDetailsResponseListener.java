package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the product-details listener of Google Play Billing Library 1.x, which is not
 * served here.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
