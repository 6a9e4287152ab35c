/*
 * String constants for gas alarm records. They use the same key set as the door record constants,
 * and each key string equals its field name.
 */
package org.elbelor.generator;

/**
 * 燃气的警报记录结构体
 */
public interface FulgasRecordTable {
    String name = "FulgasRecord";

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
     * 设备状态  在家或者离家
     */
    String status = "status";

    /**
     * 开关门状态或者浸水状态
     */
    String isopen = "isopen";
}
