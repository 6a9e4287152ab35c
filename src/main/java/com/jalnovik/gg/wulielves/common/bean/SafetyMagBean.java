/*
 * Plain holder of one area's settings, with a getter and a setter per field and no checks. A slot
 * index outside 1..3, or any effective text, is stored exactly as given. Every field must stay
 * serializable for the broadcast extra. No serialVersionUID is declared, so Java derives one from
 * the class structure, and it changes whenever fields change.
 */
package com.jalnovik.gg.wulielves.common.bean;

import java.io.Serializable;

/**
 * One security area (geo-fence) of a tracker, in slot itemIndex 1..3. Effective is "1" on, "2" off
 * and "0" deleted. Serializable because a new area travels as a broadcast extra (60004).
 */
public class SafetyMagBean implements Serializable {
    private int itemIndex;
    /**
     * Two coordinate pairs are kept: latitude/longitude here and bdLatitude/bdLongitude below.
     * Nothing in this class converts one pair into the other, so each pair must be set on its own.
     */
    private String latitude;
    private String longitude;
    private String bdLatitude;
    private String bdLongitude;
    /**
     * Kept as text; no unit or range is enforced here.
     */
    private String radius;
    private String startTime;
    private String endTime;
    private String areaText;
    private String scopeOfText;
    private String name;
    /**
     * A string, so the "1", "2" and "0" states must be matched with equals, not ==.
     */
    private String effective;

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getBdLatitude() {
        return bdLatitude;
    }

    public void setBdLatitude(String bdLatitude) {
        this.bdLatitude = bdLatitude;
    }

    public String getBdLongitude() {
        return bdLongitude;
    }

    public void setBdLongitude(String bdLongitude) {
        this.bdLongitude = bdLongitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAreaText() {
        return areaText;
    }

    public void setAreaText(String areaText) {
        this.areaText = areaText;
    }

    public String getScopeOfText() {
        return scopeOfText;
    }

    public void setScopeOfText(String scopeOfText) {
        this.scopeOfText = scopeOfText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEffective() {
        return effective;
    }

    public void setEffective(String effective) {
        this.effective = effective;
    }
}
