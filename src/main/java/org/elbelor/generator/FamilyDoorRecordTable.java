/*
 * Groups string constants for door alarm records. As interface fields they are implicitly public
 * static final, and each column key equals its field name.
 */
package org.elbelor.generator;

/**
 * 家庭门警的警报记录结构体
 */
public interface FamilyDoorRecordTable {
    String name = "FamilyDoorRecord";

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
     * 报警状态  开关或者漏水
     */
    String status = "status";

    /**
     * 开关门状态或者浸水状态
     */
    String isopen = "isopen";
}
