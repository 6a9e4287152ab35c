/*
 * Plain mutable holder for home screen values: an alarm text, two further strings, a battery
 * number and a separate batteryImg int. The setters store whatever they receive without checks.
 */
package com.jalnovik.gg.wulielves.device.infrared.bean;

public class HomeDataBean {
    private String alarm;
    private String afterOne;
    private String afterTwo;

    /**
     * Both ints stay 0 until they are set.
     */
    private int battery;
    private int batteryImg;

    public String getAlarm() {
        return alarm;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public String getAfterOne() {
        return afterOne;
    }

    public void setAfterOne(String afterOne) {
        this.afterOne = afterOne;
    }

    public String getAfterTwo() {
        return afterTwo;
    }

    public void setAfterTwo(String afterTwo) {
        this.afterTwo = afterTwo;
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
}
