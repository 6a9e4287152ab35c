/*
 * String constants for seal base data. Its name keeps the Table suffix, as the door name does,
 * while its keys match the other base constants.
 */
package org.elbelor.generator;

/**
 * 脱防的基本数据结构
 */

public interface SealTable {
    String name = "SealTable";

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
     * 脱防报警状态  开关或者漏水
     */
    String alarmstatus = "alarmstatus";

    /**
     * 开关门状态或者浸水状态
     */
    String isopen = "isopen";

}
