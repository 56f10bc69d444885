/*
 * Writes error logs under one fixed tag, and only while the debug flag's isTest is set.
 */
package com.synotix.ui.utils;

import android.util.Log;

import com.synotix.ui.BSDebugFlag;

public class AarL {
    private static final String TAG = "hecp";

    /**
     * 错误日志
     */
    public static void e(String log) {
        if (!BSDebugFlag.getInstance().isTest) {
            return;
        }
        Throwable throwable = new Throwable();
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        // Stack index 1 is the method that called e, so its file name, minus .java, prefixes the
        // message.
        String caller = stackTraceElements[1].getFileName().replace(".java", "") + " -> " + log;
        Log.e(TAG, caller);
    }
}
