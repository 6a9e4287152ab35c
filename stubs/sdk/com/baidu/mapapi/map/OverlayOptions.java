/*
 * Stand-in for the Baidu map SDK (not served by any registry): what an overlay is to be;
 * BaiduMap.addOverlay makes the overlay from it.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
