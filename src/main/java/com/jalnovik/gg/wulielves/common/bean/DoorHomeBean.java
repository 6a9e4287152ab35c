/*
 * Groups seven values with no logic: an alarm type, a list of time strings, an int abnormal state,
 * a battery text and an int battery image, and the last open and close strings. Each field has one
 * getter and one setter, and nothing is validated or defaulted, so unset strings and the list read
 * as null and the ints as 0.
 */
package com.jalnovik.gg.wulielves.common.bean;

import java.util.List;

public class DoorHomeBean {
    private String alarmType;
    private List<String> listTime;
    private int abnormalState;
    private  String batteryText;
    private int batteryImg;
    private String theLastOpen ;
    private String theLastClose ;

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public List<String> getListTime() {
        return listTime;
    }

    /**
     * Keeps the given list reference; getListTime hands back that same list, so changes made
     * through either side show in both.
     */
    public void setListTime(List<String> listTime) {
        this.listTime = listTime;
    }

    public int getAbnormalState() {
        return abnormalState;
    }

    public void setAbnormalState(int abnormalState) {
        this.abnormalState = abnormalState;
    }

    public String getBatteryText() {
        return batteryText;
    }

    public void setBatteryText(String batteryText) {
        this.batteryText = batteryText;
    }

    public int getBatteryImg() {
        return batteryImg;
    }

    public void setBatteryImg(int batteryImg) {
        this.batteryImg = batteryImg;
    }

    public String getTheLastOpen() {
        return theLastOpen;
    }

    public void setTheLastOpen(String theLastOpen) {
        this.theLastOpen = theLastOpen;
    }

    public String getTheLastClose() {
        return theLastClose;
    }

    public void setTheLastClose(String theLastClose) {
        this.theLastClose = theLastClose;
    }
}
