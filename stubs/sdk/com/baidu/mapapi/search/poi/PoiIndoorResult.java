/*
 * Stand-in for the Baidu search SDK (not served by any registry): the answer of an indoor POI
 * search, which the app never asks.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
