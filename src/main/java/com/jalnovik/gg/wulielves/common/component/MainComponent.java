/*
 * Builds the object graph for the home screen by hand. A caller gets an IBuilder from
 * builder(context), sets the application component with addApplicationComponent and calls build().
 * The constructor then wires providers in dependency order, from a context provider through the
 * data and dao mappers, presenter, layout manager, scroll helper and adapter, into one members
 * injector. inject(HomeFragment) hands the fragment to that injector, and activity() reads the
 * activity module kept on the builder.
 */
package com.jalnovik.gg.wulielves.common.component;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Preconditions;

import com.jalnovik.gg.wulielves.common.adapter.HomeAdapter;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.fragment.HomeFragment;
import com.jalnovik.gg.wulielves.common.injector.HomeAdapter_Factory;
import com.jalnovik.gg.wulielves.common.injector.HomeFragment_MembersInjector;
import com.jalnovik.gg.wulielves.common.injector.HomePageManager_Factory;
import com.jalnovik.gg.wulielves.common.injector.HomePresenter_Factory;
import com.jalnovik.gg.wulielves.common.injector.HomeScrollHelper_Factory;
import com.jalnovik.gg.wulielves.common.injector.MembersInjectors;
import com.jalnovik.gg.wulielves.common.model.HomeModelDaoMapper_Factory;
import com.jalnovik.gg.wulielves.common.model.HomeModelDataMapper_Factory;
import com.jalnovik.gg.wulielves.common.presenter.HomePresenter;
import com.jalnovik.gg.wulielves.common.widget.HorizontalPageLayoutManager;
import com.jalnovik.gg.wulielves.common.widget.PagingScrollHelper;
import com.jalnovik.gg.wulielves.device.infrared.components.DaggerComponent;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

import dagger.MembersInjector;

import javax.inject.Provider;

public class MainComponent implements DaggerMainComponent {

    public static IBuilder builder(Context context) {
        return new IBuilder(context);
    }

    @Override
    public Activity activity() {
        return iBuilder.activityModule.activity();
    }

    public static final class IBuilder extends DaggerComponent.Builder {

        public IBuilder(Context context) {
            super(context);
        }

        public ApplicationComponent applicationComponent;

        @Override
        public IBuilder addApplicationComponent(ApplicationComponent applicationComponent) {
            // Must be called before build(): the MainComponent constructor dereferences this
            // field, so a null here fails with NullPointerException at construction.
            this.applicationComponent = applicationComponent;
            return this;
        }

        @Override
        public MainComponent build() {
            return new MainComponent(this);
        }

        @Override
        public void destroy() {
            super.destroy();
            // Components already built keep working, since they captured the application component
            // and created their factories at construction.
            applicationComponent = null;
        }
    }

    public IBuilder iBuilder;

    MainComponent(final IBuilder iBuilder) {
        this.iBuilder = iBuilder;
        this.contextProvider = new Factory<Context>() {
            // Captured once so that get() keeps working after the builder's destroy() nulls its
            // own field.
            private final ApplicationComponent applicationComponent = iBuilder.applicationComponent;

            @Override
            public Context get() {
                // Checked on every get() call, since the context is fetched lazily; a null context
                // throws NullPointerException with this message.
                return Preconditions.checkNotNull(
                        applicationComponent.context(),
                        "Cannot return null from a non-@Nullable component method");
            }
        };
        // The token is read once here, so the mapper factory uses the value present when the
        // component was built.
        this.homeModelDataMapper_factory = HomeModelDataMapper_Factory.create(contextProvider, iBuilder.applicationComponent.applicationModule().getToken());
        this.homeModelDaoMapper_Factory = HomeModelDaoMapper_Factory.create();
        this.homePresenterProvider = HomePresenter_Factory.create(iBuilder.applicationComponent, homeModelDaoMapper_Factory, homeModelDataMapper_factory);
        this.horizontalPageLayoutManagerProvider = HomePageManager_Factory.create();
        this.pagingScrollHelperProvider = HomeScrollHelper_Factory.create();
        this.homeAdapterProvider = HomeAdapter_Factory.create(MembersInjectors.<HomeAdapter>noOp(), contextProvider);
        // Must come last: each provider passed here is assigned above, and moving this line
        // earlier would hand the injector null providers.
        this.homeFragmentMembersInjector = HomeFragment_MembersInjector.create(contextProvider, homePresenterProvider, homeAdapterProvider, pagingScrollHelperProvider, horizontalPageLayoutManagerProvider);
    }

    private HomeModelDataMapper_Factory homeModelDataMapper_factory;
    private HomeModelDaoMapper_Factory homeModelDaoMapper_Factory;
    public Provider<HomePresenter> homePresenterProvider;
    public Provider<HorizontalPageLayoutManager> horizontalPageLayoutManagerProvider;
    public Provider<PagingScrollHelper> pagingScrollHelperProvider;
    public Provider<HomeAdapter> homeAdapterProvider;
    private MembersInjector<HomeFragment> homeFragmentMembersInjector;

    public Provider<Context> contextProvider;

    @Override
    public void inject(HomeFragment homeFragment) {
        // The fragment's injected fields are filled only by this call, so it must run before they
        // are read.
        homeFragmentMembersInjector.injectMembers(homeFragment);
    }
}
