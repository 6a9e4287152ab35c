/*
 * String constants naming the door settings table and its two keys.
 */
package org.elbelor.generator;

/**
 * 家庭门磁的设备设置界面
 */

public interface FamilyDoorSetTable {
    String name = "FamilyDoorSet";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 报警间隔时间
     */
    String alarminterval = "alarminterval";
}
