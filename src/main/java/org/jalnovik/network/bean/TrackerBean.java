/*
 * A mutable holder for one electronic fence's centre point, radius, time window, identifier and
 * validity, with every value kept as a String; the constructor fills all seven at once, the
 * setters replace single values, and because the fields are also public they can be read or
 * written without the accessors. No value is parsed or checked here.
 */
package org.jalnovik.network.bean;

/**
 * 电子围栏
 */
public class TrackerBean {
    public String longitude;                // 电子围栏中心点经度
    public String latitudinal;              // 电子围栏中心点纬度
    public String radius;                   // 电子围栏半径
    public String startTime;
    public String endTime;
    public String identifier;               // 电子围栏唯一识别码
    public String effective;                // 电子围栏的有效性





    /**
     * The arguments are positional and all Strings, so longitude must come before latitudinal, and
     * swapped arguments still compile.
     */
    public TrackerBean(String longitude, String latitudinal, String radius, String startTime,
                       String endTime, String identifier, String effective) {
        this.longitude = longitude;
        this.latitudinal = latitudinal;
        this.radius = radius;
        this.startTime = startTime;
        this.endTime = endTime;
        this.identifier = identifier;
        this.effective = effective;
    }
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitudinal() {
        return latitudinal;
    }

    public void setLatitudinal(String latitudinal) {
        this.latitudinal = latitudinal;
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

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getEffective() {
        return effective;
    }

    /**
     * Stores the text as given, with no check of its content.
     */
    public void setEffective(String effective) {
        this.effective = effective;
    }
}
