/*
 * Checks runtime permissions and asks the system for the ones not yet granted, through the given
 * context when it is an Activity. It returns true only when nothing needs requesting. On false,
 * the user's answer comes later through the activity's permission result callback, with flag as
 * the request code.
 */
package com.synotix.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限使用
 */
public class PermissionReqUtil {
    //申请多个权限
    public static boolean hasPermisssion(Context context, String[] permissions, int flag) {
        // Below API 23 permissions are granted at install time, so nothing is checked.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean permissionsOk = false;
        // A null or empty array counts as already granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            int res = ActivityCompat.checkSelfPermission(context, permission);
            if (res != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        if (list.size() == 0) {
            permissionsOk = true;
        } else {
            permissionsOk = false;
        }

        if (!permissionsOk) {
            //未请求开权限
            permissions = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                permissions[i] = list.get(i);
            }

            // A context that is not an Activity requests nothing, yet the method still returns
            // false.
            if (context instanceof Activity) {
                ActivityCompat.requestPermissions((Activity) context, permissions, flag);
            } else if (context instanceof FragmentActivity) {
                ActivityCompat.requestPermissions((FragmentActivity) context, permissions, flag);
            } else if (context instanceof AppCompatActivity) {
                ActivityCompat.requestPermissions((AppCompatActivity) context, permissions, flag);
            }
        }
        return permissionsOk;
    }
}
