/*
 * Activates a smoke alarm for the current account: it validates the form fields, sends one
 * activation request, and on success mirrors the result into the local DeviceBind, ContactManager
 * and SmokeSet tables and into shared preferences. The constructor also starts a one-shot location
 * lookup whose result goes to the UI handler. startActivation keeps the accepted form values in
 * fields because onResponse reads them after the reply arrives. The loading dialog ties the two
 * together: showing it marks a request in flight, and dismissing it cancels that request through
 * onDismiss. Every result and error reaches the caller as a message on the supplied handler.
 */
package com.jalnovik.gg.wulielves.device.smoke.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import bean.ContactManager;
import bean.DeviceBind;
import bean.SmokeSet;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.SmokeSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSmokePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener, BDLocationListener {

    /**
     * Receives every outcome; in this class code 50017 always carries a text to show, while the
     * other codes carry a payload or nothing.
     */
    public Handler handler;
    private Context context;
    private LocationManager locationManager;
    /**
     * Set only by a startActivation call that passes every check; address then holds the combined
     * area and detail text.
     */
    private String deviceId, devName, address, name, phone, smokeScene;
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    private Call<JSONObject> call;//联网访问接口方法

    public AddSmokePresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handl) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handl;
        // Location starts as soon as the presenter exists, and onReceiveLocation stops it after
        // the first callback.
        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        locationManager.location();
        loadDialog = Loading.create(context);
        // Dismissing the loading dialog, whether by the user or by a response, cancels any pending
        // request through onDismiss.
        loadDialog.setOnDismissListener(this);
    }

    /**
     * 开启设备激活
     */
    public void startActivation(String deviceName,String contacts,String conPhone,String area,String address,String smokeScene){
        // Checks run in this order and only the first failing one is reported; the request is sent
        // only when all of them pass.
        if(ExampleUtil.isEmpty(deviceName)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.device_name_not_null));
        }else if(deviceName.length()>6){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.device_name_max_size));
        }else if(ExampleUtil.isEmpty(contacts)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.con_name_not_null));
        }else if(!ExampleUtil.isMobile(conPhone)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.con_phone_not_null));
        }else if(ExampleUtil.isEmpty(area) || "点击选择省市区".equals(area)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.choose_area_str));
        }else if(ExampleUtil.isEmpty(address)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.app_input_address));
        }else if(address.length()>10){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.location_length_notten));
        } else if(ExampleUtil.isEmpty(smokeScene)){
            MessageUtil.uiMessage(handler,50017, context.getResources().getString(R.string.installation_scen_not_null));
        }else{
            devName = deviceName;
            name = contacts;
            phone = conPhone;
            // The hyphen joins area and detail, e.g. area "X" and address "Room 5" give "X-Room
            // 5"; onResponse splits on this hyphen again.
            this.address = area+"-"+address;
            this.smokeScene = smokeScene;
            loadDialog.show();
            // The call is kept so onDismiss can cancel it; the device type is fixed to
            // "SmokeAlarm" and the other optional arguments are null.
            call = JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken()).build()
                    .activationDevice(deviceId,
                            applicationComponent.applicationModule().getUid(),
                            "SmokeAlarm", devName,
                            name, phone,this.address,null,smokeScene,null,null,this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the field makes a repeated dismiss skip the cancel.
        if(call != null){
            call.cancel();
            call = null;
        }
    }

    /**
     * Cancelling the dialog also dismisses it, so the pending request is cancelled through
     * onDismiss.
     */
    public void closeControls(){
        if(loadDialog != null){
            loadDialog.cancel();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The lookup is stopped after this first callback whether or not it succeeded; the
        // location is forwarded with code 50006 only when province, city and district are all
        // present.
        if(location.getProvince() != null && location.getCity() != null && location.getDistrict() != null){
            locationManager.stop();
            MessageUtil.uiMessage(handler,50006,location);
        }else{
            locationManager.stop();
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Dismissed first so that every branch below, the catch included, leaves no spinner
        // showing.
        loadDialog.dismiss();
        try {
            if(response.isSuccessful()){
                JSONObject object = response.body();
                // Only status 100002 takes the success path; its data.id becomes the contact's
                // cid.
                if(object.getInt("status")==100002){
                    String id = object.getJSONObject("data").getString("id");
                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                    SmokeSetDao smokeSetDao = DaoManager.getSmokeSetDao();
                    // The first bound row matching this device and the current account's aid is
                    // updated; with no match, get(0) throws and the catch reports a parsing error.
                    DeviceBind deviceBind = deviceBindDao.queryBuilder()
                            .where(DeviceBindDao.Properties.Deviceid.eq(deviceId), DeviceBindDao.Properties.Aid.eq(applicationComponent.applicationModule().getAid())).list().get(0);
                    // The current time is formatted to text, converted by TimeUtil.dateToStamp,
                    // and stored as the creation time.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String ts = TimeUtil.dateToStamp(format.format(date));
                    // Status 1 and remove 0 are written together with the name, address and scene
                    // the user entered.
                    deviceBind.setStatus(1);
                    deviceBind.setDeviceads(address);
                    deviceBind.setDevicename(devName);
                    deviceBind.setScene(smokeScene);
                    deviceBind.setCreateTime(ts);
                    deviceBind.setRemove(0);
                    deviceBindDao.update(deviceBind);
                    // Contacts are matched per device row and phone number: no match inserts a new
                    // row, otherwise the first match gets the new cid and name while its phone
                    // stays the same.
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder()
                            .where(ContactManagerDao.Properties.Did.eq(deviceBind.getId()), ContactManagerDao.Properties.Contactphone.eq(phone)).list();
                    if(contactlist.size() == 0){
                        ContactManager manager = new ContactManager();
                        manager.setCid(Long.valueOf(id));
                        manager.setContactname(name);
                        manager.setContactphone(phone);
                        manager.setDid(deviceBind.getId());
                        contactManagerDao.insert(manager);
                    }else{
                        ContactManager manager = contactlist.get(0);
                        manager.setCid(Long.valueOf(id));
                        manager.setContactname(name);
                        contactManagerDao.update(manager);
                    }

                    // Only the first SmokeSet row for the device row is touched: it is inserted
                    // when absent and overwritten otherwise.
                    List<SmokeSet> smokeSetList = smokeSetDao.queryBuilder()
                            .where(SmokeSetDao.Properties.Did.eq(deviceBind.getId())).list();
                    if(smokeSetList.size()==0){
                        SmokeSet smokeSet = new SmokeSet();
                        smokeSet.setDid(deviceBind.getId());
                        smokeSet.setDeviceAddress(address);
                        smokeSet.setDeviceScene(smokeScene);
                        smokeSetDao.insert(smokeSet);
                    }else{
                        SmokeSet smokeSet = smokeSetList.get(0);
                        smokeSet.setDeviceAddress(address);
                        smokeSet.setDeviceScene(smokeScene);
                        smokeSet.setDid(deviceBind.getId());
                        smokeSetDao.update(smokeSet);
                    }

                    // The limit of 2 splits at the first hyphen only, so "X-Room-5" gives "X" and
                    // "Room-5"; startActivation always inserts a hyphen, so str[1] exists.
                    String[] str = address.split("-", 2);
                    SharedPreferencesUtils.setParam(context,"devicePhone",phone);
                    SharedPreferencesUtils.setParam(context,"deviceNmae",devName);
                    SharedPreferencesUtils.setParam(context,"deviceUNmae",name);
                    SharedPreferencesUtils.setParam(context,"deviceArea",str[0]);
                    SharedPreferencesUtils.setParam(context,"deviceAddr",str[1]);

                    // The updated DeviceBind goes to the application-wide message channel, while
                    // the UI handler gets code 50005 with no payload.
                    Message message = new Message();
                    message.what=50005;
                    message.obj = deviceBind;
                    applicationComponent.message().sendMessage(message);
                    MessageUtil.uiMessage(handler,50005);
                }else{
                    // Other statuses are turned into display text by ExampleUtil.isStatusCodeStr.
                    String str = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                    MessageUtil.uiMessage(handler,50017,str);
                }
            }else{
                // An HTTP error body is read as JSON for its status; a body that is not JSON ends
                // in the catch.
                JSONObject obj = new JSONObject(response.errorBody().string());
                String str = ExampleUtil.isStatusCodeStr(obj.getInt("status"));
                MessageUtil.uiMessage(handler,50017,str);
            }
        }catch (Exception e){
            e.printStackTrace();
            MessageUtil.uiMessage(handler,50017,context.getResources().getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call came from dismissing the dialog, so no error is shown.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50017,context.getResources().getString(R.string.app_net_error));
    }
}
