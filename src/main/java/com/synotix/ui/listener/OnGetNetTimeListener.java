/*
 * Callback interface that receives a time value as a String.
 */
package com.synotix.ui.listener;

public interface OnGetNetTimeListener {
    void onGetNetTime(String time);
}
