/*
 * String constants for microwave alarm records. Unlike the other record constants, it has a reason
 * key and no status or isopen key.
 */
package org.elbelor.generator;

/**
 * 微波的警报记录结构体
 */
public interface MicrowaveRecordTable {
    String name = "MicrowaveRecord";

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
     * 警报原因  如果一天有多个警报，记录最后一次
     */
    String reason = "reason";
}
