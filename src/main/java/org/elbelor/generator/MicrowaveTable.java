/*
 * String constants for microwave base data. It has a mode key where the other base constants have
 * an alarmstatus key.
 */
package org.elbelor.generator;

/**
 * 微波的基本数据结构
 */

public interface MicrowaveTable {
    String name = "Microwave";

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
     * 最后一次工作模式
     */
    String mode = "mode";

    /**
     * 是否通讯
     */
    String isopen = "isopen";

}
