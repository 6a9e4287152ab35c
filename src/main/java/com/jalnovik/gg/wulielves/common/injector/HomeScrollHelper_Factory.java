/*
 * Returns a new PagingScrollHelper on each get(); the private constructor leaves create() as the
 * only way to get this stateless factory, and create makes a new one each call.
 */
package com.jalnovik.gg.wulielves.common.injector;

import com.jalnovik.gg.wulielves.common.widget.PagingScrollHelper;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

public class HomeScrollHelper_Factory implements Factory<PagingScrollHelper> {

  private HomeScrollHelper_Factory() {
  }

  @Override
  public PagingScrollHelper get() {
    return new PagingScrollHelper();
  }

  public static Factory<PagingScrollHelper> create() {
    return new HomeScrollHelper_Factory();
  }
}
