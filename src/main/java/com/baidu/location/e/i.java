/*
 * Builds a BDLocation as a task that an executor can run. It first resolves a provider for h.c_38,
 * then tries each authority from this.b.j_2.o() in turn, and queries the first one found with the
 * given column names. If none resolves, it asks this.b.h_2 with a j.a request built from the same
 * columns. Either cursor goes through j.a and is closed afterwards. Exceptions are caught and
 * ignored, so the result is the parsed location or the default empty one.
 */
package com.baidu.location.e;

import android.content.pm.ProviderInfo;
import android.database.Cursor;

import com.baidu.location.BDLocation;

import java.util.concurrent.Callable;

class i implements Callable {

    final h b;
    final String[] a;

    i(h service, String[] columnNames) {
        this.b = service;
        this.a = columnNames;
    }

    // Queries the location through a resolvable content provider, otherwise through the service directly
    public BDLocation a() {
        Cursor cursor = null;
        BDLocation location = new BDLocation();

        // With no column names nothing is queried, and the fresh BDLocation is returned unchanged,
        // with no type set.
        if (this.a.length > 0) {
            // Try the default authority first, then the alternative ones
            ProviderInfo pi = null;

            try {
                pi = h.d.getPackageManager().resolveContentProvider(h.c_38, 0);
            } catch (Exception e1) {
            }

            if (pi == null) {
                String[] authorities = this.b.j_2.o();

                // The first authority that resolves wins. A lookup that throws counts as not
                // found, and the loop moves on to the next authority.
                for (int index = 0; index < authorities.length; index++) {
                    pi = null;
                    try {
                        pi = h.d.getPackageManager().resolveContentProvider(authorities[index], 0);
                    } catch (Exception e1) {
                    }

                    if (pi != null) {
                        break;
                    }
                }
            }

            if (pi != null) {
                try {
                    cursor = h.d.getContentResolver().query(
                            h.c(pi.authority),
                            a,
                            null,
                            null,
                            null);

                    // If the query or j.a throws, location keeps the BDLocation created at the
                    // top.
                    location = j.a(cursor);

                } catch (Exception e) {
                } finally {
                    // The close runs in finally, so the cursor is released even when j.a throws.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                j.a request = new j.a(a);

                try {
                    cursor = this.b.h_2.a(request);
                    location = j.a(cursor);
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // A non-null result leaves here with type 67 or 66: every other type, including one
            // set by j.a, becomes 66. A null from j.a is returned as null.
            if (location != null && location.getLocType() != 67) {
                location.setLocType(66);
            }
        }

        return location;
    }

    /**
     * Runs a() unchanged, so the lookup can be submitted as a Callable.
     */
    @Override
    public Object call() throws Exception {
        return a();
    }

}
