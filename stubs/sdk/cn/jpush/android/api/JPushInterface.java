/*
 * Stand-in for the JPush Android client (not served by any registry): the three calls the app
 * makes. init() gives the app a registration id the first time and keeps it in the app's
 * SharedPreferences, so getRegistrationID() answers the same non-empty id from then on. Pushes
 * themselves reach the app as the JPush service sends them: a broadcast to JPushReceiver with the
 * cn.jpush.android.* action and extras (a test or run sends it).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String PREFS = "cn.jpush.android";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the app once: makes its registration id if it has none yet. */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        if (debugMode) {
            Log.d("JPush", "registration id " + id);
        }
    }

    /** The id init() made; empty before the first init(). */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, "");
    }
}
