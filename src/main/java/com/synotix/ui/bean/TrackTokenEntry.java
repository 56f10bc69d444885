package com.synotix.ui.bean;

/**
 * A tracked event: key is its SpUtil flag name, value its event token.
 */
public class TrackTokenEntry {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
