/*
 * Stand-in for the Baidu search SDK (not served by any registry): the answer of a POI detail
 * search, which the app never asks.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
