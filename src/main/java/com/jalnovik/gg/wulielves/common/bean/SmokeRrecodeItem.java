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

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getAddr() {
        return addr;
    }
}
