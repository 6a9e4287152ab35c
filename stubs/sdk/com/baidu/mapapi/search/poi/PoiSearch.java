/*
 * Stand-in for the Baidu search SDK (not served by any registry): the POI search. Baidu's servers
 * know the places; here a keyword in a city gives a page of three places named "<keyword>1",
 * "<keyword>2", ... (numbered on across pages), placed near the location setting of LocationClient
 * (system properties baidu.location.lat / baidu.location.lng, default 22.540503, 113.934528) at an
 * offset of up to 0.0256 degrees drawn from the city and keyword, each next place 0.001 degrees
 * further north-east. An empty keyword or city gives RESULT_NOT_FOUND and no list. Answers come on
 * the main looper.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final int PAGE_SIZE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result;
        if (option.keyword == null || option.keyword.isEmpty() || option.city == null || option.city.isEmpty()) {
            result = new PoiResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int hash = (option.city + option.keyword).hashCode();
            double latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "22.540503"))
                    + ((hash & 0xff) - 128) * 0.0002;
            double longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "113.934528"))
                    + (((hash >> 8) & 0xff) - 128) * 0.0002;
            List<PoiInfo> pois = new ArrayList<>();
            for (int i = option.pageNum * PAGE_SIZE; i < (option.pageNum + 1) * PAGE_SIZE; i++) {
                PoiInfo poi = new PoiInfo();
                poi.name = option.keyword + (i + 1);
                poi.location = new LatLng(latitude + i * 0.001, longitude + i * 0.001);
                pois.add(poi);
            }
            result = new PoiResult(pois);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
