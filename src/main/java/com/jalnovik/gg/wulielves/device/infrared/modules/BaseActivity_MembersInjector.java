/*
 * create and the constructor only store the provider; nothing is fetched until injectMembers runs,
 * and each run calls get() again, so whether activities share one Navigator depends on the
 * provider passed in.
 */
package com.jalnovik.gg.wulielves.device.infrared.modules;

import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Navigator;

import javax.inject.Provider;

/**
 * Sets BaseActivity.navigator from the provider.
 */
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Navigator> navigatorProvider;

  public BaseActivity_MembersInjector(Provider<Navigator> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Navigator> navigatorProvider) {
    return new BaseActivity_MembersInjector(navigatorProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    instance.navigator = navigatorProvider.get();
  }
}
