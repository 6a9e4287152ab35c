/*
 * Hands shared app objects to activities. ApplicationComponent.builder() returns an MBuilder,
 * Inject stores the ApplicationModule, and build creates the component, wraps it in a MessageImp
 * and returns what that MessageImp reports as its component. The component keeps a reference to
 * its builder and reads the module and MessageImp through it, so context, applicationModule and
 * message all depend on that builder's current state.
 */
package com.jalnovik.gg.wulielves.common.comm;

import android.content.Context;

import com.jalnovik.gg.wulielves.common.bean.ApplicationModule;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.infrared.modules.BaseActivity_MembersInjector;
import com.jalnovik.gg.wulielves.device.infrared.modules.MembersInjector;
import com.jalnovik.gg.wulielves.device.infrared.navigation.Navigator_Factory;

import org.elbelor.visitor.utils.Preconditions;

public class ApplicationComponent implements IApplicationComponent {
    /*注入*/
    private MBuilder nBuilder;
    /*注入*/
    private final MembersInjector<BaseActivity> baseActivityMembersInjector;
    /*私有构造器,注入器 创建*/
    private ApplicationComponent(MBuilder nBuilder) {
        this.nBuilder = nBuilder;
        // Each component gets its own members injector built around a fresh Navigator factory, and
        // injectMembers passes each BaseActivity to it.
        this.baseActivityMembersInjector = BaseActivity_MembersInjector.create(Navigator_Factory.create());
    }

    @Override
    public void injectMembers(BaseActivity baseActivity) {
        baseActivityMembersInjector.injectMembers(baseActivity);
    }

    @Override
    public Context context() {
        return nBuilder.applicationModule.getApplication();
    }

    /*暴露 注入的 类*/
    public ApplicationModule applicationModule() {
        return nBuilder.applicationModule;
    }

    /**
     * Returns the builder's messageImp, which build sets only after the constructor runs. A second
     * build on the same builder replaces it, changing what earlier components return here too.
     */
    public MessageImp message() {
        return nBuilder.messageImp;
    }

    /*how to build ApplicationComponent*/
    public static MBuilder builder() {
        return new MBuilder();
    }

    /*过程Builder*/
    public final static class MBuilder {
        private ApplicationModule applicationModule;
        private MessageImp messageImp;

        private MBuilder() {
        }

        /*Inject ApplicationModule object*/
        public MBuilder Inject(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }
        /*构造ApplicationComponent*/
        public ApplicationComponent build() {
            // Catches a build without Inject, since the module field is then still null.
            if (applicationModule == null) {
                throw new RuntimeException(ApplicationComponent.class.getName() + " MBuilder Inject null");
            }
            messageImp = new MessageImp(new ApplicationComponent(this));
            return messageImp.applicationComponent();
        }
    }
}
