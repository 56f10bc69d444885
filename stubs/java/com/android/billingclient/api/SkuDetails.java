package com.android.billingclient.api;

/**
 * Stand-in for the product details of Google Play Billing Library 1.x, which is not served here.
 * The code only passes lists of them on, and the stand-in store returns none.
 */
public class SkuDetails {
}
