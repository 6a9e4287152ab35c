/*
 * Stand-in for the Baidu search SDK (not served by any registry): the geocoder. Baidu's servers
 * name the place at a point; here the address is built from the point itself ("北纬22.540503
 * 东经113.934528"), and a point off the globe gets RESULT_NOT_FOUND with an empty address. Answers
 * come on the main looper; destroy() drops those not yet delivered.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng point = option.location;
        final ReverseGeoCodeResult result;
        if (Math.abs(point.latitude) <= 90 && Math.abs(point.longitude) <= 180) {
            result = new ReverseGeoCodeResult(String.format(Locale.US, "%s%.6f %s%.6f",
                    point.latitude >= 0 ? "北纬" : "南纬", Math.abs(point.latitude),
                    point.longitude >= 0 ? "东经" : "西经", Math.abs(point.longitude)));
        } else {
            result = new ReverseGeoCodeResult("");
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
