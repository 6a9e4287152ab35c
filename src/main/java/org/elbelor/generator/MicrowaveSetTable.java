/*
 * String constants for microwave settings. Besides alarminterval, it adds a timeinterval key that
 * no other settings constants have.
 */
package org.elbelor.generator;

/**
 * 微波的设备设置界面
 */

public interface MicrowaveSetTable {
    String name = "MicrowaveSet";

    /**
     * 设备did
     */
    String did = "did";

    /**
     * 报警间隔时间  微波一天报警一次，以防用户修改导致统计问题，修改界面暂不做开放
     */
    String alarminterval = "alarminterval";

    /**
     * 报警时间段
     */
    String timeinterval = "timeinterval";
}
