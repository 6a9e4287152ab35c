/*
 * Joins the shared DaggerComponent and ActivityComponent contracts and adds member injection for a
 * HomeFragment.
 */
package com.jalnovik.gg.wulielves.common.component;

import com.jalnovik.gg.wulielves.common.fragment.HomeFragment;
import com.jalnovik.gg.wulielves.device.infrared.components.DaggerComponent;

public interface DaggerMainComponent extends DaggerComponent,ActivityComponent {
    void inject(HomeFragment homeFragment);
}
