package com.adjust.sdk;

/**
 * Stand-in for an event of the Adjust SDK, which is not served here: the event token only.
 */
public class AdjustEvent {

    private final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
