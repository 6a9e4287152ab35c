/*
 * Groups string constants for an electronic fence around a tracked device, with keys for where the
 * fence sits, how far it reaches and when it applies. Each key string matches its field name, and
 * effective holds weekday flags separated by commas.
 */
package org.elbelor.generator;

/**
 * 主动轨迹的基本电子围栏结构
 */

public interface TrackSecurityTable {
    String name = "TrackSecurity";
    /**
     * 设备did
     */
    String did = "did";

    /**
     * 警戒名字
     */
    String securityname = "securityname";

    /**
     *需要形成的防区 0 本地轨迹记录
     */
    String index = "index";

    /**
     * 地址
     */
    String addrs = "addrs";

    /**
     * 纬度
     */
    String latitude = "latitude";

    /**
     * 经度
     */
    String longitude = "longitude";

    /**
     * 电子围栏范围限制
     */
    String radius = "radius";

    /**
     * 工作日 有效时间 用','分割，周六为0x01,周日为0x02,周一为0x04,周二为0x08,周三为0x10,周四为0x20,周五为0x40
     */
    String effective = "effective";

    /**
     * 工作时间
     */
    String worktime = "worktime";
}
