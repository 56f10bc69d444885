package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK, which is not served here. It takes tracked events and sends
 * nothing.
 */
public class Adjust {

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
    }
}
