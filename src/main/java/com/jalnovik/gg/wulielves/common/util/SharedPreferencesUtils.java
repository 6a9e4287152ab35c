/*
 * Reads and writes single values in the private "share_data" preference file. Integers are stored
 * as ints and everything else as strings via toString. getParam must be called with a default of
 * the same kind the value was saved as.
 */
package com.jalnovik.gg.wulielves.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores and reads one preference; the type follows the value (or the default).
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Storing null this way makes SharedPreferences remove the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getParam already sees the new value.
        editor.apply();
    }

    /**
     * Returns the same boxed type as defaultObject.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            // If the key holds a string, getInt throws ClassCastException. A default that is
            // neither Integer nor String fails at the String cast below.
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
