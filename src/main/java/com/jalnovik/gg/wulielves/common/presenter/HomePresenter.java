/*
 * Connects a home screen view to a local store (HomeModelDaoMapper) and a request mapper
 * (HomeModelDataMapper) for the user's bound devices, account and app info. Call setView first,
 * then initialize, which registers this object as the mapper's listener, renders cached binds and
 * starts the requests. Results come back through onSuccess and onFailure, and broadcast messages
 * reach the view through handleMessage. Two fields carry state between calls: the account, set by
 * getHomeList and read on SUCCESS_INFO, and the device being unbound, set by UN_BINDDEVICE and
 * read on SUCCESS_UNBIND. destroy cancels requests and drops the view.
 */
package com.jalnovik.gg.wulielves.common.presenter;

import android.os.Message;
import android.support.annotation.NonNull;

import bean.Account;
import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.APP;
import com.jalnovik.gg.wulielves.common.bean.QueryDeviceBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.model.HomeModelDaoMapper;
import com.jalnovik.gg.wulielves.common.model.HomeModelDataMapper;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.device.infrared.components.DaggerComponent;

import java.util.Collection;
import java.util.List;

public class HomePresenter
        implements DaggerComponent, Presenter, HomeModelDataMapper.OnResponse {

    private final ApplicationComponent applicationComponent;
    private final HomeModelDaoMapper homeModelDaoMapper;
    private final HomeModelDataMapper homeModelDataMapper;
    /**
     * Null until setView and again after destroy, and every view call here dereferences it.
     */
    private HomeView homeView;

    private Account account;
    private DeviceBind deviceBind;


    public HomePresenter(ApplicationComponent applicationComponent,
                         HomeModelDaoMapper homeModelDaoMapper,
                         HomeModelDataMapper homeModelDataMapper) {
        this.applicationComponent = applicationComponent;
        this.homeModelDaoMapper = homeModelDaoMapper;
        this.homeModelDataMapper = homeModelDataMapper;
    }

    public void setView(@NonNull HomeView view) {
        this.homeView = view;

    }

    public void getHomeList() {

        // Loads the stored account by aid and keeps it for the later SUCCESS_INFO merge; the icon
        // is shown unless EmptyUtils.isZero flags the image.
        account = homeModelDaoMapper.queryAccount(applicationComponent.applicationModule().getAid());
        if (!EmptyUtils.isZero(account.getImage()))
            homeView.icon(account.getImage());

        // These requests are keyed by uid, not aid, and their results arrive through the
        // OnResponse callbacks registered in initialize.
        homeModelDataMapper.GET_BINDDEVICE(applicationComponent.applicationModule().getUid());
        homeModelDataMapper.GET_INFO(applicationComponent.applicationModule().getUid());
        homeModelDataMapper.GET_APPINFO();
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
        // Cancels pending requests before unregistering the listener, then clears the view so this
        // presenter no longer holds it.
        homeModelDataMapper.cancel();
        homeModelDataMapper.unOnResponseListener();
        homeView = null;
    }

    public void handleMessage(Message msg) {

        // Any exception, such as an obj of an unexpected type, is printed and that message is
        // dropped.
        try {

            switch (msg.what) {

                // account icon changed
                case 40005:
                    String image = (String) msg.obj;
                    homeView.icon(image);
                    break;

                case 40009:
                    homeView.finish();
                    break;


                case 50007:
                    DeviceBind deviceBind = (DeviceBind) msg.obj;
                    homeView.viewAdd(deviceBind);
                    // A device has just been added, so the retry view is hidden.
                    hideViewRetry();
                    break;

                case 50010:
                    DeviceBind undeviceBind = (DeviceBind) msg.obj;
                    homeView.viewRemove(undeviceBind);
                    break;

                // push alarm forwarded by JPushReceiver
                case 60000:
                    String data = (String) msg.obj;
                    // The raw extra JSON forwarded by the push receiver is turned into a
                    // DeviceBind by the store, scoped to the current aid.
                    DeviceBind mdeviceBind = homeModelDaoMapper.jpushAlarm(applicationComponent.applicationModule().getAid(), data);
                    assert mdeviceBind != null;
                    homeView.jpushHome(mdeviceBind);
                    break;

                case 50005:
                    DeviceBind adeviceBind = (DeviceBind) msg.obj;
                    homeView.viewHome(adeviceBind);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showViewLoading() {
        this.homeView.showLoading();
    }

    private void hideViewLoading() {
        this.homeView.hideLoading();
    }

    private void showViewRetry() {
        this.homeView.showRetry();

    }

    private void showViewError(int message) {
        this.homeView.showError(message);
    }

    private void hideViewRetry() {
        this.homeView.hideRetry();
    }


    private void loadHomeList() {
        showViewLoading();
        getHomeList();
    }

    public void initialize() {

        // The listener is registered first so that the responses to loadHomeList below reach this
        // presenter.
        homeModelDataMapper.setOnResponseListener(this);

        // Cached binds are shown before any request returns; when none are stored, the retry view
        // is shown until a fetch fills the list.
        List<DeviceBind> userModels = homeModelDaoMapper.queryBind(applicationComponent.applicationModule().getAid());
        if (!EmptyUtils.isZero(userModels)) {
            hideViewRetry();
            homeView.renderHomeList(userModels);
        } else {
            showViewRetry();
        }

        loadHomeList();
    }


    @Override
    public void onFailure(HomeModelDataMapper.RESPONSE response, Throwable e) {

        // Loading is hidden for every failure. FAIL_APPUPDATE shows no error and requests the app
        // info again, and any other RESPONSE value only hides loading.
        hideViewLoading();

        if (response == HomeModelDataMapper.RESPONSE.FAIL_GETBIND) {
            showViewError(R.string.app_getbind_faile);
        } else if (response == HomeModelDataMapper.RESPONSE.FAIL_NETERROR) {
            showViewError(R.string.app_net_error);
        } else if (response == HomeModelDataMapper.RESPONSE.FAIL_UNBIND) {
            showViewError(R.string.app_unbind_faile);
        } else if (response == HomeModelDataMapper.RESPONSE.FAIL_APPUPDATE) {
            homeModelDataMapper.GET_APPINFO();
        }

    }


    private void getBindSuccess(Collection<QueryDeviceBean.DataBean> homeCollection) {

        // The list is rendered even when empty; retry is hidden only when the transformed
        // collection has entries and otherwise stays as it was.
        Collection<DeviceBind> userModelsCollection =
                this.homeModelDaoMapper.transform(applicationComponent.applicationModule().getAid(), homeCollection);

        if (!EmptyUtils.isZero(userModelsCollection))
            hideViewRetry();

        this.homeView.renderHomeList(userModelsCollection);
    }

    private void unBindSuccess() {
        // Uses the deviceBind stored by UN_BINDDEVICE. The bind stays in the store with state 0
        // and is then dropped from the view.
        deviceBind.setState(0);
        homeModelDaoMapper.updateBind(deviceBind);
        homeView.viewRemove(deviceBind);

        if (deviceBind.getDevicetype().equals("DoorMagnetism") ||
                deviceBind.getDevicetype().equals("Gas") ||
                deviceBind.getDevicetype().equals("Infrared")) {
            // For the three listed device types, the preference keyed by the judge_alarm string
            // plus the device id is reset to an empty string.
            SharedPreferencesUtils.setParam(applicationComponent.context(), applicationComponent.context().getString(R.string.judge_alarm) + deviceBind.getDeviceid(), "");
        }
    }



    @Override
    public void onSuccess(HomeModelDataMapper.RESPONSE response, Object object) {

        // SUCCESS_GETBIND is checked on its own, outside the else-if chain below, and loading is
        // hidden after any response value.
        if (response == HomeModelDataMapper.RESPONSE.SUCCESS_GETBIND) {
            getBindSuccess((List<QueryDeviceBean.DataBean>) object);
        }

        if (response == HomeModelDataMapper.RESPONSE.SUCCESS_NOBIND) {
            nobind();
        } else if (response == HomeModelDataMapper.RESPONSE.SUCCESS_UNBIND) {
            unBindSuccess();

        } else if (response == HomeModelDataMapper.RESPONSE.SUCCESS_INFO) {

            Account acc = (Account) object;
            // The received account takes the stored account's id so that updateAccount writes over
            // that record; this needs getHomeList to have set account first.
            acc.setId(account.getId());
            homeModelDaoMapper.updateAccount(acc);
            account = acc;

            if (!EmptyUtils.isZero(account.getImage()))
                homeView.icon(account.getImage());

        } else if (response == HomeModelDataMapper.RESPONSE.SUCCESS_APPUPDATE) {

            APP app = (APP) object;
            // The app dialog is shown only when is_update equals 1.
            if (app.is_update == 1) {
                homeView.showApp(app);
            }
        }

        hideViewLoading();

    }

    private void nobind() {
        // Clears every stored bind for this aid and the view, then shows retry because the list is
        // now empty.
        homeModelDaoMapper.removeAll(applicationComponent.applicationModule().getAid());
        homeView.viewRemoveAll();
        showViewRetry();
    }

    public void UN_BINDDEVICE(DeviceBind deviceBind) {

        showViewLoading();
        // The SUCCESS_UNBIND branch ignores the callback object and reads this field instead.
        this.deviceBind = deviceBind;
        homeModelDataMapper.UN_BINDDEVICE(applicationComponent.applicationModule().getUid(),deviceBind.getDeviceid());
    }
}
