/*
 * String constants for geomagnetic base data. The name is LandMagnetism, and alarmstatus and
 * isopen keep the same key strings as the other devices.
 */
package org.elbelor.generator;

/**
 * 地磁的基本数据结构
 */

public interface LandMagneticTable {
    String name = "LandMagnetism";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 是否处于在家状态
     */
    String status = "status";

    /**
     * 电量
     */
    String battery = "battery";

    /**
     * 是否报警
     */
    String alarmstatus = "alarmstatus";

    /**
     * 是否通讯
     */
    String isopen = "isopen";

}
