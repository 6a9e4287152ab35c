/*
 * Stand-in for the Baidu search SDK (not served by any registry): the suggestion search. Baidu's
 * servers know the places; here a keyword in a city gives three suggestions, the keyword itself and
 * its east and west gates ("<keyword>", "<keyword>东门", "<keyword>西门"), placed near the location
 * setting of LocationClient (system properties baidu.location.lat / baidu.location.lng, default
 * 22.540503, 113.934528) at an offset of up to 0.0256 degrees drawn from the city and keyword, the
 * gates 0.001 degrees east and west of it. An empty keyword gives RESULT_NOT_FOUND and no list.
 * Answers come on the main looper; destroy() drops those not yet delivered.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {

    private static final String[] SUFFIXES = {"", "东门", "西门"};
    private static final double[] EAST_OFFSETS = {0, 0.001, -0.001};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final SuggestionResult result;
        if (option.keyword == null || option.keyword.isEmpty()) {
            result = new SuggestionResult(null);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int hash = (option.city + option.keyword).hashCode();
            double latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "22.540503"))
                    + ((hash & 0xff) - 128) * 0.0002;
            double longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "113.934528"))
                    + (((hash >> 8) & 0xff) - 128) * 0.0002;
            List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
            for (int i = 0; i < SUFFIXES.length; i++) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = option.keyword + SUFFIXES[i];
                info.pt = new LatLng(latitude, longitude + EAST_OFFSETS[i]);
                suggestions.add(info);
            }
            result = new SuggestionResult(suggestions);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSuggestionResult(result);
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
