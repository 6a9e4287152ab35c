package com.jalnovik.gg.wulielves;

import android.os.Bundle;

import com.jalnovik.gg.wulielves.common.component.HasComponent;
import com.jalnovik.gg.wulielves.common.component.MainComponent;
import com.jalnovik.gg.wulielves.common.fragment.HomeFragment;
import com.jalnovik.gg.wulielves.common.fragment.MessageFragment;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.infrared.modules.ActivityModule;

/**
 * Main screen: hosts HomeFragment, which receives the app messages through MessageActivity.
 */
public class MainActivity extends MessageActivity implements HasComponent<MainComponent> {

    private MainComponent mainComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            addMessageFragment(R.id.main_container, new HomeFragment());
        } else {
            // The restored HomeFragment gets the app messages too.
            fragments.add((MessageFragment) getFragmentManager().findFragmentById(R.id.main_container));
        }
    }

    /**
     * Built on first use: a restored HomeFragment asks for it while super.onCreate runs.
     */
    @Override
    public MainComponent getComponent() {
        if (mainComponent == null) {
            mainComponent = (MainComponent) MainComponent.builder(this)
                    .addApplicationComponent(getApplicationComponent())
                    .activityModule(new ActivityModule(this))
                    .build();
        }
        return mainComponent;
    }
}
