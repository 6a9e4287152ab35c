/*
 * Fills a HomeFragment's fields from five providers. The presenter, adapter, scroll helper and
 * layout manager come straight from their providers. The item decoration is built last, from the
 * context provider and the layout manager just assigned to the fragment, so both share one manager
 * instance. The constructor and create only store the providers, and each of the two static
 * helpers sets a single field.
 */
package com.jalnovik.gg.wulielves.common.injector;

import android.content.Context;

import com.jalnovik.gg.wulielves.common.adapter.HomeAdapter;
import com.jalnovik.gg.wulielves.common.fragment.HomeFragment;
import com.jalnovik.gg.wulielves.common.presenter.HomePresenter;
import com.jalnovik.gg.wulielves.common.widget.HorizontalPageLayoutManager;
import com.jalnovik.gg.wulielves.common.widget.PagingScrollHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  private final Provider<Context> contextProvider;
  private final Provider<HomePresenter> homePresenterProvider;
  private final Provider<HomeAdapter> homeAdapterProvider;
  private final Provider<PagingScrollHelper> pagingScrollHelperProvider;
  private final Provider<HorizontalPageLayoutManager> horizontalPageLayoutManagerProvider;

  public HomeFragment_MembersInjector(
      Provider<Context> contextProvider,
      Provider<HomePresenter> homePresenterProvider,
      Provider<HomeAdapter> homeAdapterProvider,
      Provider<PagingScrollHelper> pagingScrollHelperProvider,
      Provider<HorizontalPageLayoutManager> horizontalPageLayoutManagerProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // on its first get() inside injectMembers.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert homePresenterProvider != null;
    this.homePresenterProvider = homePresenterProvider;
    assert homeAdapterProvider != null;
    this.homeAdapterProvider = homeAdapterProvider;
    assert pagingScrollHelperProvider != null;
    this.pagingScrollHelperProvider = pagingScrollHelperProvider;
    assert horizontalPageLayoutManagerProvider != null;
    this.horizontalPageLayoutManagerProvider = horizontalPageLayoutManagerProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<Context> contextProvider,
      Provider<HomePresenter> homePresenterProvider,
      Provider<HomeAdapter> homeAdapterProvider,
      Provider<PagingScrollHelper> pagingScrollHelperProvider,
      Provider<HorizontalPageLayoutManager> horizontalPageLayoutManagerProvider) {
    return new HomeFragment_MembersInjector(
        contextProvider,
        homePresenterProvider,
        homeAdapterProvider,
        pagingScrollHelperProvider,
        horizontalPageLayoutManagerProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    // A null fragment fails fast, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.homePresenter = homePresenterProvider.get();
    instance.homeAdapter = homeAdapterProvider.get();
    instance.scrollHelper = pagingScrollHelperProvider.get();
    instance.horizontalPageLayoutManager = horizontalPageLayoutManagerProvider.get();
    // Must stay after the layout manager assignment, because it reads
    // instance.horizontalPageLayoutManager; done earlier, it would pass null to the decoration
    // factory.
    instance.pagingItemDecoration =
          HomePagingItemDecoration_Factory.create(contextProvider, instance.horizontalPageLayoutManager).get();
  }

  /**
   * Sets only homePresenter from the given provider and leaves every other field as it was.
   */
  public static void injectUserListPresenter(
      HomeFragment instance, Provider<HomePresenter> homePresenterProvider) {
    instance.homePresenter = homePresenterProvider.get();
  }

  /**
   * Sets only homeAdapter from the given provider and leaves every other field as it was.
   */
  public static void injectUsersAdapter(
      HomeFragment instance, Provider<HomeAdapter> homeAdapterProvider) {
    instance.homeAdapter = homeAdapterProvider.get();
  }
}
