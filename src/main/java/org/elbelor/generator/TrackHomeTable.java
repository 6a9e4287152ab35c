package org.elbelor.generator;

/**
 * 主动轨迹的基础记录地址
 */
public interface TrackHomeTable {
    /**
     * Keyed by did. The time column is text in yyyy-MM-dd HH:mm:ss, the same format as
     * TrackRecord.
     */
    String name = "TrackHome";
    /**
     * 设备的did
     */
    String did = "did";

    /**
     *工作模式
     */
    String workmodel = "workmodel";

    /**
     * 最后记录的时间 yyyy-MM-dd HH:mm:ss
     */
    String time = "time";

    /**
     * 地址
     */
    String addrs = "addrs";

    /**
     * 电量
     */
    String battery = "battery";
}
