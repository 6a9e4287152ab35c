/*
 * String constants for seal alarm records. The key strings match the door, gas and geomagnetic
 * record constants, so only the name string tells them apart.
 */
package org.elbelor.generator;

/**
 * 脱防的警报记录结构体
 */
public interface SealRecordTable {
    String name = "SealRecord";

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
     * 报警状态  在家或者离家
     */
    String status = "status";

    /**
     * 开关门状态或者浸水状态
     */
    String isopen = "isopen";
}
