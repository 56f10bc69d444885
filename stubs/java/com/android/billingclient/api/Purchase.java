package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for a purchase of Google Play Billing Library 1.x, which is not served here. The
 * stand-in BillingClient owns none.
 */
public class Purchase {

    private String sku;
    private String purchaseToken;

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * The answer of BillingClient.queryPurchases: a response code and the purchases owned.
     */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        public PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
