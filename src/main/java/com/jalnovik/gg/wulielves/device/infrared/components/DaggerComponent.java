/*
 * An interface whose nested abstract Builder collects a context and an activity module. In this
 * base class, addHandler, addApplicationComponent, setDeviceID and build throw RuntimeException,
 * so only activityModule and destroy complete.
 */
package com.jalnovik.gg.wulielves.device.infrared.components;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.Preconditions;

import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.device.infrared.modules.ActivityModule;

public interface DaggerComponent {

    public abstract static class Builder {
        public ActivityModule activityModule;
        public Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addHandler(Handler handler) {
            throw new RuntimeException();
        }

        public Builder activityModule(ActivityModule activityModule) {
            // checkNotNull throws NullPointerException on null, so this method never stores null;
            // it returns this for chaining.
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder addApplicationComponent(ApplicationComponent applicationComponent) {
            throw new RuntimeException();
        }

        public Builder setDeviceID(String deviceID) {
            throw new RuntimeException();
        }

        public DaggerComponent build() {
            throw new RuntimeException();
        }

        public void destroy(){
            // Drops both references so the context can be collected; afterwards the builder holds
            // only nulls.
            this.context = null;
            this.activityModule = null;
        }
    }
}
