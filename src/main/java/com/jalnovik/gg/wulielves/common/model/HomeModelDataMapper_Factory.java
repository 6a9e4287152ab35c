/*
 * Factory that builds a HomeModelDataMapper from a Context provider and a token fixed at
 * construction; the static create method and the constructor are equivalent.
 */
package com.jalnovik.gg.wulielves.common.model;

import android.content.Context;

import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

import javax.inject.Provider;

public class HomeModelDataMapper_Factory implements Factory<HomeModelDataMapper> {
  private final Provider<Context> contextProvider;

  private final String token;

  public HomeModelDataMapper_Factory(Provider<Context> contextProvider, String token) {
    this.contextProvider = contextProvider;
    this.token = token;
  }

  @Override
  public HomeModelDataMapper get() {
    // Each call makes a new mapper and asks the provider for the Context at that moment.
    return new HomeModelDataMapper(
        contextProvider.get(), token);
  }

  public static HomeModelDataMapper_Factory create(
      Provider<Context> contextProvider, String token) {
    return new HomeModelDataMapper_Factory(
        contextProvider, token);
  }
}
