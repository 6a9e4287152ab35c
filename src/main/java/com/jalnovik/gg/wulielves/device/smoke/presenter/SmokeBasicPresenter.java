/*
 * Edits the basic details of an already bound smoke alarm: it validates name, area, detail address
 * and scene, sends one update request, and on success writes the new values into the local
 * DeviceBind row and its SmokeSet row. startBasic stores the accepted values in fields because
 * onResponse reads them once the reply arrives. The loading dialog marks the request in flight,
 * and dismissing it cancels the request through onDismiss. Outcomes reach the caller as messages
 * on the given handler, with code 50017 carrying the text of any error.
 */
package com.jalnovik.gg.wulielves.device.smoke.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import bean.DeviceBind;
import bean.SmokeSet;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.SmokeSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmokeBasicPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    public Handler handler;
    private Context context;
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    private String deviceId,devName,address,smokeScene;
    /**
     * Holds the pending update so onDismiss can cancel it and onResponse can recognise its reply.
     */
    private Call<JSONObject> updateSmokeInfo;
    private DeviceBindDao deviceBindDao;
    private SmokeSetDao smokeSetDao;
    private JSONComponent build;

    public SmokeBasicPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        // The DAOs are fetched once here and reused for every response.
        this.deviceBindDao = DaoManager.getDeviceBindDao();
        this.smokeSetDao = DaoManager.getSmokeSetDao();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    public void startBasic(String deviceName,String area,String address,String smokeScene){
        // Same order and limits as activation but without contact checks: name up to 6 chars,
        // detail address up to 10 chars, and only the first failure is reported.
        if(ExampleUtil.isEmpty(deviceName)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.device_name_not_null));
        }else if(deviceName.length()>6){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.device_name_max_size));
        }else if(ExampleUtil.isEmpty(area) || "点击选择省市区".equals(area)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.choose_area_str));
        } else if(ExampleUtil.isEmpty(address)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.app_input_address));
        }else if(address.length()>10){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.location_length_notten));
        } else if(ExampleUtil.isEmpty(smokeScene)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.installation_scen_not_null));
        }else{
            devName = deviceName;
            // Area and detail are joined with a hyphen, e.g. "X" and "Room 5" become "X-Room 5",
            // and are stored in that combined form.
            this.address = area+"-"+address;
            this.smokeScene = smokeScene;
            loadDialog.show();

            build = JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken()).build();
            // The device type is fixed to "SmokeAlarm"; the contact and other optional arguments
            // are null.
            updateSmokeInfo = build.updateDevice(deviceId,
                    applicationComponent.applicationModule().getUid(),
                    "SmokeAlarm", deviceName, null, null,
                     this.address, null, smokeScene,
                     null, null, null, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nulling the field makes a repeated dismiss skip the cancel.
        if(updateSmokeInfo != null){
            updateSmokeInfo.cancel();
            updateSmokeInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Dismissed before parsing so the spinner closes on every path, the catch included.
        loadDialog.dismiss();
        try {
            if(response.isSuccessful()){
                JSONObject object = response.body();
                int status = object.getInt("status");
                // A successful reply is handled only when it belongs to the stored update call;
                // any other call's body is ignored.
                if(updateSmokeInfo == call){
                    if(status == 100002){
                        // The device row is looked up by device id alone and the first match is
                        // used; with none, get(0) throws and the catch reports a parsing error.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<SmokeSet> list = smokeSetDao.queryBuilder()
                                .where(SmokeSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        DeviceBind deviceBind = listBind.get(0);
                        // Status 1 and remove 0 are written along with the new name, address and
                        // scene; the creation time is left unchanged.
                        deviceBind.setStatus(1);
                        deviceBind.setDeviceads(address);
                        deviceBind.setScene(smokeScene);
                        deviceBind.setDevicename(devName);
                        deviceBind.setRemove(0);
                        deviceBindDao.update(deviceBind);
                        // The first SmokeSet for the device row is updated, or a new one is
                        // created when none exists.
                        if(list.size() != 0){
                            SmokeSet smokeSet = list.get(0);
                            smokeSet.setDeviceAddress(address);
                            smokeSet.setDeviceScene(smokeScene);
                            smokeSetDao.update(smokeSet);
                        }else{
                            SmokeSet smokeSet = new SmokeSet();
                            smokeSet.setDid(listBind.get(0).getId());
                            smokeSet.setDeviceAddress(address);
                            smokeSet.setDeviceScene(smokeScene);
                            smokeSetDao.insert(smokeSet);
                        }

                        // The updated row is published app-wide with 50005, while the UI handler
                        // gets 50013 rather than the 50005 sent on activation.
                        Message message = new Message();
                        message.what=50005;
                        message.obj = deviceBind;
                        applicationComponent.message().sendMessage(message);

                        MessageUtil.uiMessage(handler,50013);
                    }else{
                        String str = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,str);
                    }
                }
            }else{
                // A non-2xx reply must still carry a JSON body with a status; otherwise parsing
                // throws into the catch.
                JSONObject obj = new JSONObject(response.errorBody().string());
                String str = ExampleUtil.isStatusCodeStr(obj.getInt("status"));
                MessageUtil.uiMessage(handler,50017,str);
            }
        }catch (Exception e){
            MessageUtil.uiMessage(handler,50017,context.getResources().getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancellation comes only from dismissing the dialog, so it ends silently.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50017,context.getResources().getString(R.string.app_net_error));
    }
}
