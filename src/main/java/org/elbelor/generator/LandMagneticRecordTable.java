/*
 * String constants for geomagnetic alarm records. The name string is spelled LandMagnetism, not
 * LandMagnetic, so search by the string value.
 */
package org.elbelor.generator;

/**
 * 地磁的警报记录结构体
 */
public interface LandMagneticRecordTable {
    String name = "LandMagnetismRecord";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 是否已读
     */
    String read = "read";

    /**
     * 警报时间
     */
    String time = "time";

    /**
     * 设备状态  有人或没人
     */
    String status = "status";

    /**
     * 是否报警
     */
    String isopen = "isopen";
}
