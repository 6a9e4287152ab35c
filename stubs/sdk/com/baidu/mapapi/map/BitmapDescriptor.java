/*
 * Stand-in for the Baidu map SDK (not served by any registry): a marker icon, given as a resource
 * or a bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    /** The drawable resource of the icon, or 0 when it is given as a bitmap. */
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
