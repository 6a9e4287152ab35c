/*
 * Presenter for activating a door-magnet device: it checks the entered device and contact fields,
 * sends the activation request, and on success writes the result to the local database and
 * preferences. The constructor starts a location request, and the first fix with province, city
 * and district filled in is posted to the UI handler. DEVICE_ACTIVATION stores the accepted inputs
 * in fields, shows the loading dialog and starts the request; onResponse then reads those fields
 * to update the device, contact and alarm-setting rows. Every outcome reaches the UI as a message
 * on handler: 50017 carries an error text, 50005 reports success and 50006 carries the location.
 * Dismissing the loading dialog cancels the request in flight.
 */
package com.jalnovik.gg.wulielves.device.lockdoor.presenter;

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
import bean.DoorMagnetismSet;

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
import dao.DoorMagnetismSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddLockdoorPresenter implements Callback<JSONObject> ,BDLocationListener,DialogInterface.OnDismissListener {

    private Context context;
    private ApplicationComponent applicationComponent;
    public Handler handler;
    private LocationManager locationManager;
    private Loading loadDialog;
    /**
     * Filled only when DEVICE_ACTIVATION accepts every input, and read back in onResponse, so they
     * hold the values of the most recent accepted request.
     */
    private String deviceId, devName, name, phone, address, area, location;
    /**
     * Holds the request in flight so onDismiss can cancel it; it is null before the first request
     * and after a dismiss.
     */
    private Call<JSONObject> call;

    public AddLockdoorPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context=context;
        this.applicationComponent=applicationComponent;
        this.deviceId=deviceId;
        this.handler=handler;
        //启动百度地图获取初始位置
        locationManager=new LocationManager(context);
        // The listener is set before location() starts, so the first fix reaches
        // onReceiveLocation.
        locationManager.setLocationListener(this);
        locationManager.location();
        loadDialog=Loading.create(context);
        // Any dismiss of the dialog, including the one at the start of onResponse and onFailure,
        // runs onDismiss.
        loadDialog.setOnDismissListener(this);
    }
    /********************************************************************************
     * Description:设备激活接口
     *
     * @param devName  设备别名
     * @param name     联系人
     * @param phone    电话
     * @param area     所在地区
     * @param location 详细地址
     ********************************************************************************/

    public void DEVICE_ACTIVATION(String devName, String name, String phone
            , String area, String location) {
        // Checks run in order and only the first failing one posts its message, with code 50017;
        // nothing is sent and no field changes. TextUtils.isEmpty rejects both null and "".
        if (TextUtils.isEmpty(devName) || devName.length() == 0) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_not_null));
        } else if (devName.length() > 6) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_max_size));

        } else if (TextUtils.isEmpty(name) || name.length() == 0) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_name_not_null));

        } else if (!ExampleUtil.isMobile(phone)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_phone_not_null));

        } else if (TextUtils.isEmpty(area) || context.getString(R.string.app_input_are).equals(area)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_area_str));

        } else if (ExampleUtil.isEmpty(location)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_input_address));
        } else if (location.length() > 10) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.location_length_notten));
        } else {
            this.devName = devName;
            this.name = name;
            this.phone = phone;
            this.area = area;
            this.location = location;
            // Area and detail are joined with "-", e.g. "AreaX" and "Room 3" give "AreaX-Room 3";
            // onResponse stores the area and detail as entered.
            this.address = area + "-" + location;
            // The dialog is shown before the request starts; closing it early runs onDismiss,
            // which cancels the call.
            loadDialog.show();

            // The request uses the stored token and uid, the device type "DoorMagnetism" and the
            // joined address, with this presenter as the callback.
            call= JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken())
                    .build()
                    .activationDevice(deviceId,applicationComponent.applicationModule().getUid(),"DoorMagnetism",devName,name,phone,address,null,null,null,null,this);

        }
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {

        // The location client is stopped after the first fix either way; only a fix with province,
        // city and district all non-null is posted, as message 50006 with the BDLocation object.
        if(bdLocation.getProvince()==null||bdLocation.getCity()==null||bdLocation.getDistrict()==null){
            locationManager.stop();
        }else{
            locationManager.stop();
            MessageUtil.uiMessage(handler, 50006,bdLocation);
        }
    }

    /**
     * Wheel adapter over a string list: each item view comes from wheel_view_layout with its
     * R.id.textView set to the list entry at that index, and the item count is the list size.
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
     * Same list-backed wheel adapter as YearAdapter; notifyDataChangedEvent only calls the base
     * version.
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

    /**
     * Same list-backed wheel adapter as MMAdapter.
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

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is dismissed first, so onDismiss runs, cancels the finished call and clears
        // the field.
        loadDialog.dismiss();
        try{
            if(response.isSuccessful()){
                JSONObject body=response.body();
                // Status 100002 marks success; any other status is turned into a message by
                // ExampleUtil.isStatusCodeStr and posted with 50017.
                if(body.getInt("status")==100002){
                    String id=body.getJSONObject("data").getString("id");
                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                    DoorMagnetismSetDao doorMagnetismSetDao = DaoManager.getDoorMagnetismSetDao();
                    // Takes the first bound device row with this deviceId; if none exists, get(0)
                    // throws and the catch below posts the parsing-error message.
                    DeviceBind  bindDevice = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);
                    // The current time is formatted as "yyyy-MM-dd HH:mm:ss" and that text is
                    // passed to TimeUtil.dateToStamp to get the stored create time.
                    SimpleDateFormat    sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date   =   new   Date(System.currentTimeMillis());
                    String   cTime=sDateFormat.format(date);
                    String createTime = TimeUtil.dateToStamp(cTime);
                    // Status is set to 1 and remove to 0, together with the joined address and the
                    // new name.
                    bindDevice.setStatus(1);
                    bindDevice.setDeviceads(address);
                    bindDevice.setDevicename(devName);
                    bindDevice.setCreateTime(createTime);
                    bindDevice.setRemove(0);
                    deviceBindDao.update(bindDevice);

                    //联系人对象的初始化
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindDevice.getId())).list();
                    if(contactlist.size() == 0){
                        ContactManager contactmana=new ContactManager();
                        // The server's data.id becomes the contact cid; a value that Long.valueOf
                        // cannot parse throws and ends in the parsing-error message.
                        contactmana.setCid(Long.valueOf(id));
                        contactmana.setContactname(name);
                        contactmana.setContactphone(phone);
                        contactmana.setDid(bindDevice.getId());
                        contactManagerDao.insert(contactmana);
                    }else{

                        // Only the first contact row for this device is updated; any further rows
                        // stay as they are.
                        contactlist.get(0).setCid(Long.valueOf(id));
                        contactlist.get(0).setContactname(name);
                        contactlist.get(0).setContactphone(phone);
                        contactlist.get(0).setDid(bindDevice.getId());
                        contactManagerDao.update(contactlist.get(0));
                    }

                    //消息设置对象的初始化
                    List<DoorMagnetismSet> alarmlist = doorMagnetismSetDao.queryBuilder().where(DoorMagnetismSetDao.Properties.Did.eq(bindDevice.getId())).list();
                    if(alarmlist.size() == 0){
                        DoorMagnetismSet alarmMana=new DoorMagnetismSet();
                        alarmMana.setDid(bindDevice.getId());
                        // A new setting row starts with an alarm interval of "30"; an existing row
                        // is written back without changes.
                        alarmMana.setAlarminterval("30");
                        doorMagnetismSetDao.insert(alarmMana);
                    }else{
                        DoorMagnetismSet alarm=alarmlist.get(0);
                        doorMagnetismSetDao.update(alarm);
                    }
                    //获取设备的详细地址信息
                    String addAll[] = {area, location};
                    // The keys are stored exactly as spelled here, and anything that reads them
                    // must use the same spelling.
                    SharedPreferencesUtils.setParam(context, "devicePhone", phone);
                    SharedPreferencesUtils.setParam(context, "deviceNmae", devName);
                    SharedPreferencesUtils.setParam(context, "deviceUNmae", name);
                    SharedPreferencesUtils.setParam(context, "deviceArea", addAll[0]);
                    SharedPreferencesUtils.setParam(context, "deviceAddr", addAll[1]);

                    // Success goes out twice: to the application-wide message handler with the
                    // updated device row, and to the UI handler as 50005 with no object.
                    Message message=new Message();
                    message.what=50005;
                    message.obj=bindDevice;
                    applicationComponent.message().sendMessage(message);
                    MessageUtil.uiMessage(handler, 50005);
                }else{
                    String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                    MessageUtil.uiMessage(handler, 50017,resultMessage);
                }
            }else{
                // An unsuccessful HTTP response is expected to carry a JSON body with a status
                // field; if it does not, the exception ends in the parsing-error message.
                JSONObject errorBody=new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017,resultMessage);
            }
        }catch (Exception ex){
            // Any exception in the steps above, such as a null body, a missing key or a failed
            // lookup, leads to a single app_parsing_error message.
            ex.printStackTrace();
            MessageUtil.uiMessage(handler, 50017,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Retrofit also reports a call cancelled by closing the loading dialog here; cancelling
        // shows no message.
        loadDialog.dismiss();
        if(call.isCanceled()){
            return;
        }
        // Every other failure is reported as a network error with code 50017.
        MessageUtil.uiMessage(handler, 50017,context.getString(R.string.app_net_error));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The field can be null if the dialog closes before any request or after an earlier
        // dismiss, so the check avoids a null call; clearing it after cancel makes a second
        // dismiss do nothing.
        if(call!=null) {
            call.cancel();
            call = null;
        }
    }
}
