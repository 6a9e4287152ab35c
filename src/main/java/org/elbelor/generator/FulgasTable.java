/*
 * String constants for gas base data. The name string drops the Table suffix, while the keys match
 * the door base constants exactly.
 */
package org.elbelor.generator;

/**
 * 燃气的基本数据结构
 */

public interface FulgasTable {
    String name = "Fulgas";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 是否处于离家
     */
    String status = "status";

    /**
     * 电量
     */
    String battery = "battery";

    /**
     * 报警状态  开关或者漏水
     */
    String alarmstatus = "alarmstatus";

    /**
     * 开关门状态或者浸水状态
     */
    String isopen = "isopen";

}
