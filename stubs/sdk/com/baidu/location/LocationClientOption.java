/*
 * Stand-in for the Baidu location SDK (not served by any registry): the options LocationClient
 * reads.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType = "gcj02";
    boolean isNeedAddress;
    int scanSpan;

    /** The coordinate type of the fixes; the stand-in's settings are given in this type. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Whether fixes carry province, city, district, street and address. */
    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Milliseconds between fixes while started; 0 gives one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
