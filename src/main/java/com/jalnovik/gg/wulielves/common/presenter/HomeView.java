/*
 * Screen contract for the home device list, built on LoadDataView: changes to the DeviceBind list,
 * pushed or selected devices, and an app update prompt.
 */
package com.jalnovik.gg.wulielves.common.presenter;

import bean.DeviceBind;

import com.jalnovik.gg.wulielves.common.bean.APP;

import java.util.Collection;

public interface HomeView extends LoadDataView {

    void viewRemoveAll();

    void viewRemove(DeviceBind deviceBind);

    void viewAdd(DeviceBind deviceBind);


    void viewHome(DeviceBind deviceBind);

    void jpushHome(DeviceBind deviceBind);

    void renderHomeList(Collection<DeviceBind> userModelCollection);

    void showApp(APP app);
}
