/*
 * Returns a new HorizontalPageLayoutManager built with arguments 2 and 2 on each get(); the
 * factory holds no state, and create makes a new one each call.
 */
package com.jalnovik.gg.wulielves.common.injector;

import com.jalnovik.gg.wulielves.common.widget.HorizontalPageLayoutManager;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

public class HomePageManager_Factory implements Factory<HorizontalPageLayoutManager> {
  @Override
  public HorizontalPageLayoutManager get() {
    return new HorizontalPageLayoutManager(2,2);
  }

  public static Factory<HorizontalPageLayoutManager> create() {
    return new HomePageManager_Factory();
  }

}
