package com.jalnovik.gg.wulielves.common.bean;

/**
 * Reply of POST Device (bind by IMEI), read with Gson: {"status", "data":{"deviceId","deviceType"}}.
 */
public class BindDeviceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String deviceId;
        private String deviceType;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceType() {
            return deviceType;
        }
    }
}
