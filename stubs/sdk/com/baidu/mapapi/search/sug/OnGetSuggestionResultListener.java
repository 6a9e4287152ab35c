/*
 * Stand-in for the Baidu search SDK (not served by any registry): receives suggestion answers on
 * the main looper.
 */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {

    void onGetSuggestionResult(SuggestionResult result);
}
