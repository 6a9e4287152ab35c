/*
 * URL_MAIN is static and not final, so any code can reassign it app-wide.
 */
package com.jalnovik.gg.wulielves.common.comm;

public class Action {
    public static String URL_MAIN="";
}
