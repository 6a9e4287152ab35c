/*
 * Stand-in for the Baidu search SDK (not served by any registry): the answer of a forward geocode,
 * which the app never asks.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
