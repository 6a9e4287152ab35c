/*
 * Sets up the process once in onCreate: it turns on debug mode and initialises JPush, binds
 * DaoManager to this application, and initialises the Baidu map SDK. It then builds the
 * ApplicationComponent that callers get from getApplicationComponent.
 */
package com.jalnovik.gg.wulielves.common;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.jalnovik.gg.wulielves.common.bean.ApplicationModule;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;

import manager.DaoManager;

public class MyApplication extends Application {

    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        DaoManager.bindDao(this);
        SDKInitializer.initialize(getApplicationContext());
        // Built last, after the SDKs; getApplicationComponent returns null if it is called before
        // onCreate has run.
        applicationComponent = ApplicationComponent.builder().Inject(new ApplicationModule(this)).build();
    }

    public ApplicationComponent getApplicationComponent(){
        return applicationComponent;
    }
}
