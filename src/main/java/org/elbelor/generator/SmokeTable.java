package org.elbelor.generator;

public interface SmokeTable {
    /**
     * One table for readings and records. recodeType tells the kind, and alarmType applies to
     * leave-home arming (type 3).
     */
    String name = "Smoke";
    /**
     * 设备did
     */
    String did = "did";

    /**
     * 是否读取
     */
    String read = "read";

    /**
     * 温度
     */
    String temperature = "temperature";

    /**
     * 湿度信息
     */
    String humidity = "humidity";

    /**
     * 电量
     */
    String battery = "battery";

    /**
     * 烟雾浓度
     */
    String smokeChroma = "smokeChroma";

    /**
     * 记录时间
     */
    String time = "time";

    /**
     * 记录贮存类型  1 浓度报警 2 欠压报警 3 离家布防 4 故障器
     */
    String recodeType = "recodeType";

    /**
     * 警报类型  离家布防有两种类型 1 无警报 2 有警报
     */
    String alarmType = "alarmType";
}
