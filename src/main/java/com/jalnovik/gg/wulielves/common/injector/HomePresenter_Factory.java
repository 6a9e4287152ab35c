/*
 * Builds a HomePresenter from a fixed application component and two mapper factories, getting a
 * new DAO mapper and a new data mapper from those factories on every get(). All three
 * collaborators are set at construction and asserted non-null. The create method is a plain
 * wrapper over the constructor.
 */
package com.jalnovik.gg.wulielves.common.injector;

import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.model.HomeModelDaoMapper_Factory;
import com.jalnovik.gg.wulielves.common.model.HomeModelDataMapper_Factory;
import com.jalnovik.gg.wulielves.common.presenter.HomePresenter;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Factory;

public class HomePresenter_Factory implements Factory<HomePresenter> {
  private final ApplicationComponent applicationComponent;
  private final HomeModelDaoMapper_Factory homeModelDaoMapper_Factory;
  private final HomeModelDataMapper_Factory homeModelDataMapperFactory;

  public HomePresenter_Factory(
      ApplicationComponent applicationComponent,
      HomeModelDaoMapper_Factory homeModelDaoMapper_Factory,
      HomeModelDataMapper_Factory homeModelDataMapperFactory) {
    assert applicationComponent != null;
    this.applicationComponent = applicationComponent;
    assert homeModelDaoMapper_Factory != null;
    this.homeModelDaoMapper_Factory = homeModelDaoMapper_Factory;
    assert homeModelDataMapperFactory != null;
    this.homeModelDataMapperFactory = homeModelDataMapperFactory;
  }

  @Override
  public HomePresenter get() {
    // HomeModelDaoMapper_Factory.get() constructs a new HomeModelDaoMapper each time, so every
    // presenter gets its own DAO mapper, which takes its DAOs from DaoManager when it is built.
    return new HomePresenter(applicationComponent, homeModelDaoMapper_Factory.get(), homeModelDataMapperFactory.get());
  }

  public static Factory<HomePresenter> create(ApplicationComponent applicationComponent, HomeModelDaoMapper_Factory homeModelDaoMapper_Factory, HomeModelDataMapper_Factory homeModelDataMapperFactory) {
    return new HomePresenter_Factory(applicationComponent, homeModelDaoMapper_Factory, homeModelDataMapperFactory);
  }
}
