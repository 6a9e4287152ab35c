/*
 * Plain holder of two values, whether a mobile flag is set and an int for a battery image, each
 * read and written through its own getter and setter.
 */
package com.jalnovik.gg.wulielves.device.seal.bean;

public class SealHomeBean {
    private boolean isMobile ;
    private int batteryImg ;


    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public int getBatteryImg() {
        return batteryImg;
    }

    public void setBatteryImg(int batteryImg) {
        this.batteryImg = batteryImg;
    }
}
