package com.jalnovik.gg.wulielves.common.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps Baidu's LocationClient for the screens that need the phone's position: fixes come in bd09ll
 * (so they go straight onto the Baidu map) with the address filled, and repeat every second until
 * stop(), so a listener can skip a bad fix and wait for the next one.
 */
public class LocationManager {

    private LocationClient locationClient;

    public LocationManager(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
    }

    public void setLocationListener(BDLocationListener listener) {
        locationClient.registerLocationListener(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        locationClient.unRegisterLocationListener(listener);
    }

    /**
     * Starts locating; while already started the fixes simply keep coming.
     */
    public void location() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    public boolean isStarted() {
        return locationClient.isStarted();
    }
}
