/*
 * Holds an integer index and a sumType string behind plain getters and setters, with no logic of
 * its own.
 */
package com.jalnovik.gg.wulielves.device.track.bean;

public class TrackSecurityRsBean {
    private int index;
    private String sumType;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSumType() {
        return sumType;
    }

    public void setSumType(String sumType) {
        this.sumType = sumType;
    }
}
