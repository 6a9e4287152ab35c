/*
 * Static null and empty checks for a collection, an int, any object and a string. Only the String
 * overload tests for null before reading its size.
 */
package com.jalnovik.gg.wulielves.common.util;

import java.util.Collection;

/**
 * 判空
 */

public class EmptyUtils {

    /**
     * 判断集合
     */
    public static boolean isZero(Collection list) {
        // Calls size() directly, so a null collection throws NullPointerException instead of
        // counting as empty.
        return list.size() == 0;
    }

    /**
     * 判断int参数值
     */
    public static boolean isZero(int data) {
        return data == 0;
    }

    /**
     * 判断对象
     */
    public static boolean isEmpty(Object object) {
        return object == null;
    }

    /**
     * 判断string
     */
    public static boolean isZero(String str) {
        return str == null || str.length() == 0;
    }

}
