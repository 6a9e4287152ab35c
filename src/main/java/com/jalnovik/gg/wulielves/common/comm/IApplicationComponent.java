/*
 * Contract a component meets: inject a BaseActivity's members and supply a Context.
 */
package com.jalnovik.gg.wulielves.common.comm;

import android.content.Context;

import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

public interface IApplicationComponent {
    void injectMembers(BaseActivity baseActivity);

    Context context();
}
