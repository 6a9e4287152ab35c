package org.elbelor.generator;

/**
 * 主动轨迹的警报记录
 */


public interface TrackRecordTable {
    /**
     * Time is text in fixed-width yyyy-MM-dd HH:mm:ss, so comparing it as a string sorts rows by
     * time.
     */
    String name = "TrackRecord";
    /**
     * 设备did
     */
    String did = "did";

    /**
     * 是否已读
     */
    String read = "read";


    /**
     * 报警时间 yyyy-MM-dd HH:mm:ss
     */
    String time = "time";

    /**
     * 报警类型
     */
    String alarmType = "alarmType";

    /**
     * 经度
     */
    String longitude = "longitude";

    /**
     * 纬度
     */
    String latitude = "latitude";

    /**
     * 是否报警 onLine isThePolice  boolean
     */
    String isThePolice = "isThePolice";
}
