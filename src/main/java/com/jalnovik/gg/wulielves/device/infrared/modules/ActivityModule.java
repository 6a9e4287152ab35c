package com.jalnovik.gg.wulielves.device.infrared.modules;

import android.app.Activity;

/**
 * @Description:
 * This module supplies a specific activity context.
 */
public class ActivityModule {
    /**
     * Stored exactly as passed, with no null check.
     */
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public Activity activity() {
        return activity;
    }

}
