/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.jalnovik.gg.wulielves;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.jalnovik.gg.wulielves.permission.JPUSH_MESSAGE";
    }
}
