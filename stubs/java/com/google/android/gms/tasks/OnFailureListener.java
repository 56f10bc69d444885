package com.google.android.gms.tasks;

/**
 * Stand-in for the failure listener of Play-services Tasks, which is not served here.
 */
public interface OnFailureListener {

    void onFailure(Exception e);
}
