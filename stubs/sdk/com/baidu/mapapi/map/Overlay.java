/*
 * Stand-in for the Baidu map SDK (not served by any registry): something drawn on the map (a
 * marker, a line or a circle).
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
