/*
 * Presenter for activating a door-lock device. DEVICE_ACTIVATION validates the entered fields and
 * sends an activation request while a Loading dialog is shown. onResponse then writes the result
 * into the local device-bind, contact and door-settings tables and into shared preferences.
 * Outcomes reach the screen through the handler given to the constructor: 50017 with a message
 * text for every validation, server or parse error, 50005 on success, and 50006 with a location
 * fix. Dismissing the dialog cancels the pending call, and onFailure stays silent for a cancelled
 * call.
 */
package com.jalnovik.gg.wulielves.device.homedoor.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.ContactManager;
import bean.DeviceBind;
import bean.FamilyDoorSet;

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
import com.jalnovik.gg.wulielves.device.infrared.components.riqi.adapter.AbstractWheelTextAdapter;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.FamilyDoorSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFfamilyDoorPst implements Callback<JSONObject>, BDLocationListener, DialogInterface.OnDismissListener {

    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    /**
     * Pending activation request. It is set in DEVICE_ACTIVATION and cleared by onDismiss after
     * cancelling.
     */
    private Call<JSONObject> call;
    private LocationManager locationManager;
    private Loading loadDialog;
    public Handler handler;
    /**
     * devName through location hold the values of the last accepted request so onResponse can
     * store them. Each accepted DEVICE_ACTIVATION overwrites them.
     */
    private String devName;
    private String name;
    private String phone;
    private String address;
    private String area;
    private String location;

    /**
     * Location is requested at once, so the handler may get 50006 before any activation. The
     * dialog is created here and reused for every request.
     */
    public AddFfamilyDoorPst(Context c, ApplicationComponent applicationComponent, String deviceId, Handler handler){
        this.context = c;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        locationManager.location();

        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    /**
     *添加一个门锁设备
     */
    public void DEVICE_ACTIVATION(String devName, String name, String phone, String area, String location){
        // Checks run in order, and only the first failure is sent as 50017. E.g. devName "Front
        // Door" has 10 characters and fails the limit of 6 before name or phone are looked at.
        if (TextUtils.isEmpty(devName) || devName.length() == 0){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_not_null));
        }else if(devName.length() > 6){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_max_size));
        }else if (TextUtils.isEmpty(name) || name.length() == 0){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_name_not_null));
        } else if(!ExampleUtil.isMobile(phone)){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_phone_not_null));
        }else if (TextUtils.isEmpty(area) || context.getString(R.string.app_input_are).equals(area)){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_area_str));
        }else if(ExampleUtil.isEmpty(location)){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_input_address));
        }else if(location.length() > 10){
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.location_length_notten));
        }else{
            this.devName = devName;
            this.name = name;
            this.phone = phone;
            // Joined with '-', e.g. "A" and "B" become "A-B". The parts are also kept separately
            // for onResponse.
            this.address = area + "-" + location;
            this.area = area;
            this.location = location;
            // The dialog is shown before the call is sent. The request carries device type
            // "DoorLock", the joined address and four null arguments, with this as the callback.
            loadDialog.show();
            call = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build().activationDevice(deviceId, applicationComponent.applicationModule().getUid(),"DoorLock",devName,name, phone, address, null, null, null, null, this);
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Only a fix with province, city and district is forwarded as 50006. In both branches
        // updates stop after this first callback.
        if(bdLocation.getProvince() == null || bdLocation.getCity() == null || bdLocation.getDistrict() == null){
            locationManager.stop();
        }else{
            locationManager.stop();
            MessageUtil.uiMessage(handler, 50006, bdLocation);
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is dismissed before the body is parsed, so it closes on every outcome,
        // including a parse failure.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject obj = response.body();
                // Status 100002 is the only success code. data.id becomes the contact's Cid.
                if (obj.getInt("status") == 100002) {
                    String id = obj.getJSONObject("data").getString("id");

                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                    FamilyDoorSetDao familyDoorSetDao = DaoManager.getFamilyDoorSetDao();
                    /**
                     * 更新devicebind信息
                     */
                    DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);
                    // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed to
                    // TimeUtil.dateToStamp. Its result is stored as createTime.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String cTime = simpleDateFormat.format(date);
                    String createTime = TimeUtil.dateToStamp(cTime);
                    // Marks the bind active with status 1 and remove 0, and stores the joined
                    // address and the device name.
                    bind.setStatus(1);
                    bind.setDeviceads(address);
                    bind.setDevicename(devName);
                    bind.setCreateTime(createTime);
                    bind.setRemove(0);
                    deviceBindDao.update(bind);
                    /**
                     * 更新contactmanager信息
                     */
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();
                    // Keeps a single contact per bind: one is inserted when none exists, otherwise
                    // the first row is overwritten.
                    if (contactlist.size() == 0) {
                        ContactManager contactManager = new ContactManager();
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManager.setContactphone(phone);
                        contactManager.setDid(bind.getId());
                        contactManagerDao.insert(contactManager);
                    }else{
                        contactlist.get(0).setCid(Long.valueOf(id));
                        contactlist.get(0).setContactname(name);
                        contactlist.get(0).setContactphone(phone);
                        contactlist.get(0).setDid(bind.getId());
                        contactManagerDao.update(contactlist.get(0));
                    }
                    /**
                     * 更新的familyDoorSet信息
                     */
                    List<FamilyDoorSet> familyDoorSets = familyDoorSetDao.queryBuilder().where(FamilyDoorSetDao.Properties.Did.eq(bind.getId())).list();
                    // A new settings row starts with alarm interval "30". An existing row is
                    // written back unchanged.
                    if (familyDoorSets.size() == 0){
                        FamilyDoorSet familyDoorSet = new FamilyDoorSet();
                        familyDoorSet.setDid(bind.getId());
                        familyDoorSet.setAlarminterval("30");
                        familyDoorSetDao.insert(familyDoorSet);
                    }else{
                        FamilyDoorSet familyDoorSet = familyDoorSets.get(0);
                        familyDoorSetDao.update(familyDoorSet);
                    }

                    // Area and location go into preferences separately, next to the phone, device
                    // name and contact name.
                    String[] separateStr = {area, location};

                    SharedPreferencesUtils.setParam(context,"devicePhone",phone);
                    SharedPreferencesUtils.setParam(context,"deviceNmae",devName);
                    SharedPreferencesUtils.setParam(context,"deviceUNmae",name);
                    SharedPreferencesUtils.setParam(context,"deviceArea",separateStr[0]);
                    SharedPreferencesUtils.setParam(context,"deviceAddr",separateStr[1]);

                    /**
                     * 发送绑定门锁成功
                     */
                    Message message = new Message();
                    message.what = 50005;
                    message.obj = bind;
                    applicationComponent.message().sendMessage(message);

                    MessageUtil.uiMessage(handler, 50005);
                } else {
                    // Any other status is turned into message text by ExampleUtil.isStatusCodeStr.
                    String resultMessage = ExampleUtil.isStatusCodeStr(obj.getInt("status"));
                    MessageUtil.uiMessage(handler, 50017, resultMessage);
                }
            } else {
                // A non-2xx response must carry a JSON error body with a status field. Any other
                // body fails in the constructor and lands in the catch.
                JSONObject error = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(error.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call is the result of onDismiss, so no network error is shown for it.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss, including those in onResponse and onFailure. Nulling call makes a
        // later dismiss do nothing.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * Wheel adapter that shows list[index] in the textView of a wheel_view_layout row.
     */
    private class MonthAdapter extends AbstractWheelTextAdapter {

        public List<String> list;

        protected MonthAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textCity = (TextView) view.findViewById(R.id.textView);
            textCity.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }

        @Override
        protected void notifyDataChangedEvent() {
            super.notifyDataChangedEvent();
        }
    }

    /**
     * Same row handling as MonthAdapter, without the notifyDataChangedEvent override.
     */
    private class YearAdapter extends AbstractWheelTextAdapter {

        public List<String> list;

        protected YearAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textCity = (TextView) view.findViewById(R.id.textView);
            textCity.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    /**
     * Same row handling and notifyDataChangedEvent override as MonthAdapter.
     */
    private class MMAdapter extends AbstractWheelTextAdapter {

        public List<String> list;

        protected MMAdapter(Context context, List<String> list) {
            super(context, R.layout.wheel_view_layout, 0);
            this.list = list;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            TextView textCity = (TextView) view.findViewById(R.id.textView);
            textCity.setText(list.get(index));
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }

        @Override
        protected void notifyDataChangedEvent() {
            super.notifyDataChangedEvent();
        }
    }
}
