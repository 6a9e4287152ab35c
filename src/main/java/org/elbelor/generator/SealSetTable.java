/*
 * String constants naming the seal settings table and its two keys.
 */
package org.elbelor.generator;

/**
 * 脱防的设备设置界面
 */

public interface SealSetTable {
    String name = "SealSet";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 报警间隔时间
     */
    String alarminterval = "alarminterval";
}
