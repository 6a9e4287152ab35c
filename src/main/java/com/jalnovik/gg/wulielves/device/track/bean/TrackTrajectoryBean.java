package com.jalnovik.gg.wulielves.device.track.bean;

import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * The points of one day's track and the start/end markers drawn with them. Lists are kept by
 * reference.
 */
public class TrackTrajectoryBean {
    private List<LatLng> latLngList;
    private List<OverlayOptions> options;

    public List<LatLng> getLatLngList() {
        return latLngList;
    }

    public void setLatLngList(List<LatLng> latLngList) {
        this.latLngList = latLngList;
    }

    public List<OverlayOptions> getOptions() {
        return options;
    }

    public void setOptions(List<OverlayOptions> options) {
        this.options = options;
    }
}
