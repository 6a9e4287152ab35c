package com.jalnovik.gg.wulielves.device.infrared.navigation;

/**
 * Navigator keeps no state, so one instance serves every activity.
 */
public enum Navigator_Factory implements Factory<Navigator> {
  INSTANCE;

  private final Navigator navigator = new Navigator();

  @Override
  public Navigator get() {
    return navigator;
  }

  public static Factory<Navigator> create() {
    return INSTANCE;
  }
}
