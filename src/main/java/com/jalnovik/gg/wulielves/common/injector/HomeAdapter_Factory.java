/*
 * Builds a HomeAdapter on each get() call from a Context fetched from the provider and a new empty
 * ArrayList. It then passes that adapter and the held members injector to
 * MembersInjectors.injectMembers and returns that call's result. The create method only wraps the
 * constructor. The asserts check both providers only when assertions are enabled.
 */
package com.jalnovik.gg.wulielves.common.injector;

import android.content.Context;

import com.jalnovik.gg.wulielves.common.adapter.HomeAdapter;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

import dagger.MembersInjector;

import java.util.ArrayList;

import javax.inject.Provider;

public class HomeAdapter_Factory implements Factory<HomeAdapter> {
  private final MembersInjector<HomeAdapter> homeAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public HomeAdapter_Factory(
      MembersInjector<HomeAdapter> homeAdapterMembersInjector, Provider<Context> contextProvider) {
    assert homeAdapterMembersInjector != null;
    this.homeAdapterMembersInjector = homeAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeAdapter get() {
    return MembersInjectors.injectMembers(
        homeAdapterMembersInjector, new HomeAdapter(contextProvider.get(), new ArrayList<>()));
  }

  public static Factory<HomeAdapter> create(
      MembersInjector<HomeAdapter> homeAdapterMembersInjector, Provider<Context> contextProvider) {
    return new HomeAdapter_Factory(homeAdapterMembersInjector, contextProvider);
  }
}
