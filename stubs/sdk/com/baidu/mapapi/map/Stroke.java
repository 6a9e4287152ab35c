/*
 * Stand-in for the Baidu map SDK (not served by any registry): the outline of a circle, its width
 * in pixels and colour.
 */
package com.baidu.mapapi.map;

public class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
