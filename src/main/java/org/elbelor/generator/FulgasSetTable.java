/*
 * String constants naming the gas settings table and its two keys.
 */
package org.elbelor.generator;

/**
 * 燃气的设备设置界面
 */

public interface FulgasSetTable {
    String name = "FulgasSet";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 报警间隔时间
     */
    String alarminterval = "alarminterval";
}
