/*
 * Shares one stateless factory instance through create(), but each get() builds a new
 * HomeModelDaoMapper, so mappers are never shared.
 */
package com.jalnovik.gg.wulielves.common.model;

import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

public class HomeModelDaoMapper_Factory implements Factory<HomeModelDaoMapper> {

  private static final HomeModelDaoMapper_Factory INSTANCE = new HomeModelDaoMapper_Factory();

  @Override
  public HomeModelDaoMapper get() {
    return new HomeModelDaoMapper();
  }

  public static HomeModelDaoMapper_Factory create() {
    return INSTANCE;
  }
}
