/*
 * String constants for smoke settings, keyed by did. The keys are camelCase, unlike the lowercase
 * keys of the other settings constants.
 */
package org.elbelor.generator;

public interface SmokeSetTable {
    String name = "SmokeSet";
    /**
     * 设备did
     */
    String did = "did";

    /**
     * 设备安装地址（位置）
     */
    String deviceAddress = "deviceAddress";

    /**
     * 安装场景
     */
    String deviceScene = "deviceScene";
}
