package com.jalnovik.gg.wulielves.common.bean;

/**
 * One smoke detector reading as the home screen shows it. smokeCon is a fraction (0.12 is 12%).
 * judgeRemove is true when the newest stored alarm is a minute old or more, so the records button
 * keeps its normal style.
 */
public class SmokeDataBean {
    private String time;
    private int battery;
    private int temperature;
    private int humidity;
    private String dataType;
    private double smokeCon;
    private boolean judgeRemove;

    public void setTime(String time) {
        this.time = time;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public double getSmokeCon() {
        return smokeCon;
    }

    public void setSmokeCon(double smokeCon) {
        this.smokeCon = smokeCon;
    }

    public boolean isJudgeRemove() {
        return judgeRemove;
    }

    public void setJudgeRemove(boolean judgeRemove) {
        this.judgeRemove = judgeRemove;
    }
}
