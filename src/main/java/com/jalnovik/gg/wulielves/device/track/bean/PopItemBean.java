/*
 * Every field starts unset, with addr null and both coordinates 0.0, because only the setters fill
 * them and no constructor takes values.
 */
package com.jalnovik.gg.wulielves.device.track.bean;

/**
 * One address suggestion: its text and the point it stands for.
 */
public class PopItemBean {
    private String addr;
    private double latitude;
    private double longitude;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
