/*
 * Validates the form for activating a ground-magnetism parking sensor, sends the activation
 * request, and on success writes the binding, contact and default settings into the local
 * database. The constructor starts a location lookup, and a result that has province, city and
 * district is posted to the handler as message 50006. startActivation copies the validated input
 * into instance fields that onResponse reads later, so those fields must not change before the
 * reply arrives. Results and error texts go back to the UI through the handler, with errors sent
 * as message 50017. Dismissing the loading dialog cancels the pending call, and onFailure then
 * stays silent.
 */
package com.jalnovik.gg.wulielves.device.magnetic.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import bean.ContactManager;
import bean.DeviceBind;
import bean.LandMagnetismSet;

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
import dao.LandMagnetismSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLandMagneticPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener,
        BDLocationListener{



    /**
     * Stopped after the first location callback, whatever that callback contains, so at most one
     * 50006 message is sent per presenter.
     */
    private LocationManager locationManager;
    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private Loading loadDialog;
    /**
     * Receives the UI messages: 50006 with a location, 50005 on success, and 50017 with an error
     * text.
     */
    public Handler handler;
    /**
     * The pending activation call, kept so onDismiss can cancel it; it is set to null once
     * cancelled.
     */
    private Call<JSONObject> call;

    /**
     * Copies of the last validated input, held for onResponse. A second startActivation before the
     * reply overwrites them, and the reply then stores the newer values.
     */
    private String devName;
    private String name;
    private String phone;
    private String address;


    public AddLandMagneticPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;

        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        // Location starts as soon as the presenter is built, and onReceiveLocation gets the
        // result.
        locationManager.location();


        loadDialog = Loading.create(context);
        // Closing the dialog in any way reaches onDismiss, which cancels the request.
        loadDialog.setOnDismissListener(this);
    }


    //启动激活设备
    public void startActivation(String deviceName,String uName,
                                String phoneNo,String addr,String location){

        // The checks run in order and only the first failure is reported. For example, a
        // 7-character device name with a bad phone number yields only the name-length text.
        if (ExampleUtil.isEmpty(deviceName)){

            MessageUtil.uiMessage(handler,50017,context.getString(R.string.device_name_not_null));

        }else if (deviceName.length() > 6){

            MessageUtil.uiMessage(handler,50017,context.getString(R.string.device_name_max_size));

        }else if (ExampleUtil.isEmpty(uName)){

            MessageUtil.uiMessage(handler,50017,context.getString(R.string.con_name_not_null));

        }else if (!ExampleUtil.isMobile(phoneNo)){

            MessageUtil.uiMessage(handler,50017,context.getString(R.string.con_phone_not_null));

        }else if (ExampleUtil.isEmpty(addr) || "点击选择省市区".equals(addr)){

            // Reached when the area is empty or still equals the picker's prompt text.
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.choose_area_str));

        }else if (ExampleUtil.isEmpty(location)){

            MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_input_address));

        }else if (location.length() > 10){

            // The location is limited to 10 characters and the device name to 6.
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.location_length_notten));

        }else {

            devName = deviceName;
            name = uName;
            phone = phoneNo;
            // Area and location are joined with "-". onResponse splits address at the first "-"
            // and reads [0] and [1], so [1] keeps any "-" of the location.
            address = addr+"-"+location;

            //开始请求数据
            loadDialog.show();

            // The call runs asynchronously with this presenter as its callback. The device type is
            // sent as the fixed string MagneticSensor, and the trailing arguments are passed as
            // null.
            call = JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken())
                    .build()
                    .activationDevice(deviceId,applicationComponent.applicationModule().getUid(),
                            "MagneticSensor",devName,name,phone,address,null,
                            null,null,null,this);

        }

    }



    @Override
    public void onDismiss(DialogInterface dialogInterface) {

        // The call exists only after a valid startActivation and is nulled after cancelling, so a
        // second dismiss does nothing.
        if (call != null){

            call.cancel();
            call = null;
        }

    }

    public void closeControls(){

        if (loadDialog != null){

            // cancel() also dismisses the dialog, so onDismiss runs and any pending call is
            // cancelled.
            loadDialog.cancel();
        }
    }

    //定位结果
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // A partial result, with province, city or district missing, is dropped. Location still
        // stops, so no later result is waited for.
        if (bdLocation.getProvince() != null && bdLocation.getCity() != null && bdLocation.getDistrict() != null){

            locationManager.stop();
            MessageUtil.uiMessage(handler,50006,bdLocation);

        }else {

            locationManager.stop();
        }

    }


    //请求失败
    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {

        loadDialog.dismiss();
        // A cancelled call means the dialog was closed, so no network error is shown.
        if (!call.isCanceled()){
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_net_error));
        }

    }

    //请求成功
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

        loadDialog.dismiss();

        // Any exception below lands in the catch and shows the parsing-error text. Examples are a
        // missing JSON key, a null body, no matching DeviceBind row, or a non-numeric id.
        try {

            if (response.isSuccessful()){

                JSONObject body = response.body();

                // Only status 100002 counts as activated. Any other status is turned into text by
                // ExampleUtil.isStatusCodeStr.
                if (body.getInt("status") == 100002){

                    JSONObject data = body.getJSONObject("data");

                    // The server id becomes the contact's cid below, through Long.valueOf.
                    String id = data.getString("id");

                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();

                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();

                    LandMagnetismSetDao landMagnetismSetDao = DaoManager.getLandMagnetismSetDao();

                    //更新绑定状态
                    DeviceBind deviceBind = deviceBindDao.
                            queryBuilder()
                            .where(DeviceBindDao.Properties.Deviceid.eq(deviceId)
                                    ,DeviceBindDao.Properties.Aid.eq(applicationComponent.applicationModule().getAid()))
                            .list().get(0);

                    // The current time is formatted to whole seconds and then converted by
                    // TimeUtil.dateToStamp, so milliseconds are dropped.
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date date = new Date(System.currentTimeMillis());

                    String format = sf.format(date);

                    //根据时间返回时间戳
                    String dateToStamp = TimeUtil.dateToStamp(format);

                    // The row read just above, matched by deviceId and the current aid, must
                    // exist, because get(0) on an empty list throws. It is marked bound (status 1,
                    // remove 0) with the new name and address.
                    deviceBind.setStatus(1);
                    deviceBind.setDeviceads(address);
                    deviceBind.setDevicename(devName);
                    deviceBind.setCreateTime(dateToStamp);
                    deviceBind.setRemove(0);
                    deviceBindDao.update(deviceBind);


                    //查询联系人手机是否已经存在
                    List<ContactManager> contactManagers = contactManagerDao.queryBuilder()
                            .where(ContactManagerDao.Properties.Did.eq(deviceBind.getId())
                                    ,ContactManagerDao.Properties.Contactphone.eq(phone)).list();

                    // Contacts are keyed by device row and phone. A new phone inserts a row, and a
                    // known phone only refreshes its cid and name.
                    if (contactManagers.size() == 0){

                        ContactManager contactManager = new ContactManager();
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManager.setContactphone(phone);
                        contactManager.setDid(deviceBind.getId());
                        contactManagerDao.insert(contactManager);

                    }else {

                        ContactManager contactManager = contactManagers.get(0);
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManagerDao.update(contactManager);
                    }


                    List<LandMagnetismSet> landMagnetismSetList = landMagnetismSetDao.queryBuilder()
                            .where(LandMagnetismSetDao.Properties.Did.eq(deviceBind.getId())).list();


                    // A device without settings gets one row with alarm interval 30. An existing
                    // row is written back unchanged.
                    if (landMagnetismSetList.size() == 0){

                        LandMagnetismSet magnetismSet = new LandMagnetismSet();
                        magnetismSet.setDid(deviceBind.getId());
                        magnetismSet.setAlarminterval("30");
                        landMagnetismSetDao.insert(magnetismSet);

                    }else {

                        LandMagnetismSet magnetismSet = landMagnetismSetList.get(0);
                        landMagnetismSetDao.update(magnetismSet);
                    }

                    String[] addrId = address.split("-", 2);

                    // Keys are stored as spelled, including deviceNmae and deviceUNmae, so any
                    // code that reads them must use the same spelling.
                    SharedPreferencesUtils.setParam(context, "devicePhone", phone);
                    SharedPreferencesUtils.setParam(context, "deviceNmae", devName);
                    SharedPreferencesUtils.setParam(context, "deviceUNmae", name);
                    SharedPreferencesUtils.setParam(context, "deviceArea", addrId[0]);
                    SharedPreferencesUtils.setParam(context, "deviceAddr", addrId[1]);

                    // Success is sent twice: the DeviceBind goes to the application-wide message
                    // sink, and a bare 50005 goes to this screen's handler.
                    Message message = new Message();
                    message.what = 50005;
                    message.obj = deviceBind;

                    applicationComponent.message().sendMessage(message);

                    MessageUtil.uiMessage(handler,50005);

                }else {

                    String s = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                    MessageUtil.uiMessage(handler,50017,s);

                }

            }else {

                // Non-2xx replies are read as JSON with a status field; a body that is not JSON
                // ends in the catch.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());

                String s = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));

                MessageUtil.uiMessage(handler,50017,s);

            }


        }catch (Exception e){

            e.printStackTrace();
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_parsing_error));

        }

    }

}
