/*
 * Creates PagingItemDecoration objects from the current Context and one
 * HorizontalPageLayoutManager captured at construction, so every decoration it builds is tied to
 * that same manager. The manager is asserted non-null, but the context provider is stored without
 * a check.
 */
package com.jalnovik.gg.wulielves.common.injector;

import android.content.Context;

import com.jalnovik.gg.wulielves.common.widget.HorizontalPageLayoutManager;
import com.jalnovik.gg.wulielves.common.widget.PagingItemDecoration;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

import javax.inject.Provider;

public class HomePagingItemDecoration_Factory implements Factory<PagingItemDecoration> {
  private final Provider<Context> contextProvider;
  private final HorizontalPageLayoutManager horizontalPageLayoutManager;

  public HomePagingItemDecoration_Factory(
      Provider<Context> contextProvider,
      HorizontalPageLayoutManager horizontalPageLayoutManager) {
    this.contextProvider = contextProvider;
    assert horizontalPageLayoutManager != null;
    this.horizontalPageLayoutManager = horizontalPageLayoutManager;
  }

  @Override
  public PagingItemDecoration get() {
    // The Context is fetched again from the provider on every call; a null contextProvider
    // surfaces here as a NullPointerException.
    return new PagingItemDecoration(contextProvider.get(), horizontalPageLayoutManager);
  }

  public static Factory<PagingItemDecoration> create(Provider<Context> contextProvider, HorizontalPageLayoutManager horizontalPageLayoutManager) {
    return new HomePagingItemDecoration_Factory(contextProvider, horizontalPageLayoutManager);
  }
}
