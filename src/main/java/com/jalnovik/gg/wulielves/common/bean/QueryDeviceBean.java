/*
 * Gson maps each JSON key onto the field of the same name, so names such as IMEI and create_time
 * must match the keys exactly. A renamed field is simply left null. There are only getters, so the
 * values are read-only once parsed.
 */
package com.jalnovik.gg.wulielves.common.bean;

import java.util.List;

/**
 * Reply of GET AppuserDevice?uid=, read with Gson: {"status", "data":[{"deviceId", "deviceType",
 * "status", "devicename", "alarmStatus", "contactadd", "scene", "IMEI", "image", "create_time",
 * "latitude", "longitude"}]}.
 */
public class QueryDeviceBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String deviceId;
        private String deviceType;
        /**
         * Boxed, so a reply without this key leaves it null, and unboxing it to int would then
         * throw NullPointerException.
         */
        private Integer status;
        private String devicename;
        private String alarmStatus;
        private String contactadd;
        private String scene;
        /**
         * The upper-case name must stay as it is to match the "IMEI" key.
         */
        private String IMEI;
        private String image;
        private String create_time;
        private String latitude;
        private String longitude;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public Integer getStatus() {
            return status;
        }

        public String getDevicename() {
            return devicename;
        }

        public String getAlarmStatus() {
            return alarmStatus;
        }

        public String getContactadd() {
            return contactadd;
        }

        public String getScene() {
            return scene;
        }

        public String getIMEI() {
            return IMEI;
        }

        public String getImage() {
            return image;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
