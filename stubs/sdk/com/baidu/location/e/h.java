/*
 * Stand-in for an internal class of the Baidu location SDK (not served by any registry): only what
 * the first commit's com/baidu/location/e/i.java uses. It holds the context and the
 * content-provider authorities a fix is read from, and the direct source used when no provider
 * resolves.
 */
package com.baidu.location.e;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

class h {

    /** The application context the lookups resolve providers with. */
    static Context d;

    /** The default authority of the location provider. */
    static String c_38 = "com.baidu.location.provider";

    /** The fallback authorities, tried in order when the default one does not resolve. */
    final j j_2;

    /** Answers the requested columns directly when no provider resolves. */
    final b h_2;

    h(Context context, j authorities, b source) {
        d = context;
        this.j_2 = authorities;
        this.h_2 = source;
    }

    /** The URI of the location table of the provider with this authority. */
    static Uri c(String authority) {
        return Uri.parse("content://" + authority + "/location");
    }

    /** A direct source of location rows. */
    interface b {
        Cursor a(j.a request) throws Exception;
    }
}
