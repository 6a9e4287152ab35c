package com.jalnovik.gg.wulielves.device.track.bean;

/**
 * Plain holder for the tracker home screen. A null latitude or longitude means the device sent no
 * valid fix.
 */
public class TrackHomeBean {
    private String time;
    private String latitudinal;
    private String longitude;
    private int batteryImg;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLatitudinal() {
        return latitudinal;
    }

    public void setLatitudinal(String latitudinal) {
        this.latitudinal = latitudinal;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getBatteryImg() {
        return batteryImg;
    }

    public void setBatteryImg(int batteryImg) {
        this.batteryImg = batteryImg;
    }
}
