/*
 * Settings constants for the geomagnetic device. The name string likewise reads LandMagnetismSet
 * rather than the interface's spelling.
 */
package org.elbelor.generator;

/**
 * 地磁的设备设置界面
 */

public interface LandMagneticSetTable {
    String name = "LandMagnetismSet";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 报警间隔时间
     */
    String alarminterval = "alarminterval";
}
