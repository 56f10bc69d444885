package com.google.android.gms.tasks;

/**
 * Stand-in for the success listener of Play-services Tasks, which is not served here.
 */
public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
