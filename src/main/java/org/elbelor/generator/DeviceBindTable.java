/*
 * Entity and column names for DeviceBind in the generator. The constant names and their values
 * differ in case, and the values become the generated property names.
 */
package org.elbelor.generator;

public interface DeviceBindTable {
    String name = "DeviceBind";
    String aid = "aid";
    String deviceid = "deviceid";
    String deviceName = "devicename";
    String devicetype = "devicetype";
    String deviceAds = "deviceads";
    String alarmStatus = "alarmStatus";
    String scene = "scene";
    String IMEI = "IMEI";
    String imageUrl = "imageUrl";
    String createTime = "createTime";
    String latiTude = "latiTude";
    String longiTude = "longiTude";
    String remove = "remove";
    String status = "status";
    String state = "state";
}
