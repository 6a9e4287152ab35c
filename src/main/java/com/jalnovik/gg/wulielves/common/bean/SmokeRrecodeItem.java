package com.jalnovik.gg.wulielves.common.bean;

/**
 * One row of SmokeRecordAdapter: date, alarm type, state and address, as shown.
 */
public class SmokeRrecodeItem {
    private String year;
    private String type;
    private String state;
    private String addr;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
