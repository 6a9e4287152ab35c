/*
 * Stand-in for an internal class of the Baidu location SDK (not served by any registry): only what
 * the first commit's com/baidu/location/e/i.java uses. It keeps the fallback provider authorities,
 * reads a fix out of a cursor, and names the columns of a direct request.
 */
package com.baidu.location.e;

import android.database.Cursor;

import com.baidu.location.BDLocation;

class j {

    private final String[] authorities;

    j(String... authorities) {
        this.authorities = authorities;
    }

    String[] o() {
        return authorities;
    }

    /** The fix in the first row: its "loctype", "latitude" and "longitude" columns where present. */
    static BDLocation a(Cursor cursor) {
        BDLocation location = new BDLocation();
        if (cursor != null && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex("loctype");
            if (column >= 0) {
                location.setLocType(cursor.getInt(column));
            }
            column = cursor.getColumnIndex("latitude");
            if (column >= 0) {
                location.setLatitude(cursor.getDouble(column));
            }
            column = cursor.getColumnIndex("longitude");
            if (column >= 0) {
                location.setLongitude(cursor.getDouble(column));
            }
        }
        return location;
    }

    /** A direct request for these columns. */
    static class a {

        final String[] columns;

        a(String[] columns) {
            this.columns = columns;
        }
    }
}
