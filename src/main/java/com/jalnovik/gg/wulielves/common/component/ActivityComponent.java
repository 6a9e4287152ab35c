/*
 * Exposes the Activity that a dependency component is tied to.
 */
package com.jalnovik.gg.wulielves.common.component;

import android.app.Activity;

public interface ActivityComponent {
    Activity activity();
}
