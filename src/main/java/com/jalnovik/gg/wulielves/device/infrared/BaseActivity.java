/*
 * Every screen that extends this class gets its members injected from the application's component
 * during super.onCreate, so subclass code after that call can use navigator. addFragment adds a
 * fragment to a container in a transaction that it commits straight away.
 */
package com.jalnovik.gg.wulielves.device.infrared;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.jalnovik.gg.wulielves.common.MyApplication;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Navigator;

/**
 * Base of every screen: gets the navigator injected and reaches the application component.
 */
public class BaseActivity extends Activity {

    /**
     * Public so the injector can set it; it is null until super.onCreate has run.
     */
    public Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationComponent().injectMembers(this);
    }

    public ApplicationComponent getApplicationComponent() {
        // The application must be a MyApplication, or the cast throws.
        return ((MyApplication) getApplication()).getApplicationComponent();
    }

    protected void addFragment(int containerViewId, Fragment fragment) {
        getFragmentManager().beginTransaction().add(containerViewId, fragment).commit();
    }
}
