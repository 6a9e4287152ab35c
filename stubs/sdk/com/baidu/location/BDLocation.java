/*
 * Stand-in for the Baidu location SDK (not served by any registry): one location fix.
 * LocationClient fills it from its settings; the address parts are null unless the client was asked
 * for them.
 */
package com.baidu.location;

public class BDLocation {

    private int locType;
    private double latitude;
    private double longitude;
    private float direction;
    String province;
    String city;
    String district;
    String street;
    String addrStr;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getDirection() {
        return direction;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** The full address, which starts with the country ("中国…"). */
    public String getAddrStr() {
        return addrStr;
    }
}
