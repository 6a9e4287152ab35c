/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalnovik.gg.wulielves.common.util;

public class AreaUtil {
}
