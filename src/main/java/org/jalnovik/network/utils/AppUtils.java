package org.jalnovik.network.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App facts read from the package manager.
 */
public class AppUtils {

    /**
     * The manifest's versionName (e.g. "1.0.6"); "" when it cannot be read, since it is sent as a
     * header and OkHttp refuses a null header value.
     */
    public static String getVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
