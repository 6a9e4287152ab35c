/*
 * Stand-in for the Baidu map SDK (not served by any registry): the SDK's start-up call. It keeps
 * the application context; the stand-in's views and searches need nothing more from it.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }
}
