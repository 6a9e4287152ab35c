/*
 * Plain mutable holder for an alarm text, a battery number, a batteryImg int and an inTime string,
 * with unchecked getters and setters.
 */
package com.jalnovik.gg.wulielves.device.infrared.bean;

/**
 * 主页短信bean
 */
public class InfrareHomeSmsBean {
    //警报显示
    private String alarm;

    private int battery;
    private int batteryImg;

    /**
     * Stored as given; no parsing or format is applied.
     */
    private String inTime;

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public int getBatteryImg() {
        return batteryImg;
    }

    public void setBatteryImg(int batteryImg) {
        this.batteryImg = batteryImg;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }
}
