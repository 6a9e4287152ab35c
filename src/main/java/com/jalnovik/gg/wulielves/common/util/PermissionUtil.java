/*
 * Wraps the support library's runtime permission check and request for one permission name against
 * an Activity. Both methods are private instance methods, so only code inside this class can call
 * them.
 */
package com.jalnovik.gg.wulielves.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * 申请权限
     *
     * @param activity    activity
     * @param permissions 权限
     */
    private void requestPermission(Activity activity, String permissions) {
        // Asks only when the permission is not already granted, so a repeat call for a granted
        // permission does nothing.
        if (ContextCompat.checkSelfPermission(activity,
                permissions) != PackageManager.PERMISSION_GRANTED) {
            // The system delivers the result to the activity's onRequestPermissionsResult with
            // request code 1, so the activity must match that code there.
            ActivityCompat.requestPermissions(activity, new String[]{permissions}, 1);
        }
    }


    /**
     * 检查权限
     *
     * @param activity    activity
     * @param permissions 权限
     * @return 权限是否通过
     */
    private boolean havePermission(Activity activity, String permissions) {
        return ContextCompat.checkSelfPermission(activity,
                permissions) == PackageManager.PERMISSION_GRANTED;
    }
}
