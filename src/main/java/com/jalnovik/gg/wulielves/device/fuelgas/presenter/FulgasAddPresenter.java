/*
 * Activates a gas device with the server and, on success, records the result in the local database
 * and shared preferences. The constructor starts a location request at once; onReceiveLocation
 * stops it and posts 50006 with the fix when province, city and district are all present.
 * DEVICE_ACTIVATION validates the input, keeps the accepted values in fields and starts the
 * network call with a loading dialog shown. onResponse later reads those fields back, so they must
 * be set before the call. Reported failures are posted as 50017 with a message and success as
 * 50005, and dismissing the dialog cancels any stored call.
 */
package com.jalnovik.gg.wulielves.device.fuelgas.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import bean.ContactManager;
import bean.DeviceBind;
import bean.FulgasSet;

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
import dao.FulgasSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FulgasAddPresenter implements Callback<JSONObject>, BDLocationListener, DialogInterface.OnDismissListener {
    private Loading loadDialog;
    public Handler handler;
    /**
     * Kept only so that onDismiss can cancel the request; it is cleared there.
     */
    private Call<JSONObject> call;
    private ApplicationComponent applicationComponent;
    private LocationManager locationManager;
    private String deviceId;
    private String devName;
    private String name;
    private String phone;
    private String address;
    private String area;
    private String location;
    private Context context;

    public FulgasAddPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        locationManager.location();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    /*****************************************************************
     * 燃气设备-激活绑定
     * 参数说明：
     * devName:设备名称
     * name:联系人名字
     * phone:联系人手机号
     * area:地区
     * location:详细位置
     * ****************************************************************/
    public void DEVICE_ACTIVATION(String devName, String name, String phone, String area, String location) {
        // Checks run in this order and only the first failing one is reported. For example, a
        // 7-character device name fails the limit of 6 even if every later field is also invalid,
        // and an 11-character location fails the limit of 10.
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
            // Fields are overwritten only after every check passes, so a rejected attempt leaves
            // the values of the last accepted one in place for onResponse.
            this.devName = devName;
            this.name = name;
            this.phone = phone;
            this.area = area;
            this.location = location;
            // For example, area "A" and location "B" give "A-B". onResponse stores area and
            // location from the kept parts, so a '-' inside either part is kept as entered.
            address = area+"-"+location;
            // The dialog is shown before the request starts; its dismiss listener cancels the
            // call, so closing it aborts the activation.
            loadDialog.show();
            // Sends the device id, the user id and token from the application module, the type
            // "Gas", the checked values, the joined address and four trailing nulls, with this
            // presenter as the callback.
            call = JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken())
                    .build()
                    .activationDevice(deviceId,applicationComponent.applicationModule().getUid(),"Gas",devName, name, phone, address, null, null, null, null, this);
        }
    }


    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // stop is called on the first callback either way, so an incomplete fix is dropped without
        // any message.
        if (bdLocation.getProvince() != null && bdLocation.getCity() != null && bdLocation.getDistrict() != null) {
            locationManager.stop();
            MessageUtil.uiMessage(handler, 50006, bdLocation);
        } else {
            locationManager.stop();
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is closed first on every path, including the parse errors caught below.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                int status = body.getInt("status");
                // Only status 100002 counts as success; any other status in a successful HTTP
                // response is turned into text by isStatusCodeStr and posted as 50017.
                if (status == 100002) {
                    JSONObject data = body.getJSONObject("data");
                    String id = data.getString("id");
                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                    FulgasSetDao fulgasSetDao = DaoManager.getFulgasSetDao();
                    // Takes the first DeviceBind row for deviceId and updates it in place; an
                    // empty result throws and is reported through the catch below as a parsing
                    // error.
                    List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                    DeviceBind deviceBindlist = listBind.get(0);
                    // Creation time is the current time formatted as "yyyy-MM-dd HH:mm:ss", which
                    // drops milliseconds, then passed to TimeUtil.dateToStamp.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String cTime = simpleDateFormat.format(date);
                    String createTime = TimeUtil.dateToStamp(cTime);
                    // The bind row is written before the contact step. A server id that
                    // Long.valueOf cannot parse therefore leaves the updated bind in place, writes
                    // no contact and posts a parsing-error message.
                    deviceBindlist.setStatus(1);
                    deviceBindlist.setDeviceads(address);
                    deviceBindlist.setDevicename(devName);
                    deviceBindlist.setCreateTime(createTime);
                    deviceBindlist.setRemove(0);
                    deviceBindDao.update(deviceBindlist);
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(deviceBindlist.getId())).list();
                    // Keeps one contact per binding: it inserts when none exists and otherwise
                    // overwrites the first row, leaving any extra rows as they are.
                    if (contactlist.size() == 0) {
                        ContactManager contactManager = new ContactManager();
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManager.setContactphone(phone);
                        contactManager.setDid(deviceBindlist.getId());
                        contactManagerDao.insert(contactManager);
                    } else {
                        contactlist.get(0).setCid(Long.valueOf(id));
                        contactlist.get(0).setContactname(name);
                        contactlist.get(0).setContactphone(phone);
                        contactlist.get(0).setDid(deviceBindlist.getId());
                        contactManagerDao.update(contactlist.get(0));
                    }

                    List<FulgasSet> fulgasSetList = fulgasSetDao.queryBuilder().where(FulgasSetDao.Properties.Did.eq(deviceBindlist.getId())).list();
                    // A new FulgasSet gets an alarm interval of "30"; an existing row is written
                    // back unchanged.
                    if (fulgasSetList.size() == 0) {
                        FulgasSet fulgasSet = new FulgasSet();
                        fulgasSet.setDid(deviceBindlist.getId());
                        fulgasSet.setAlarminterval("30");
                        fulgasSetDao.insert(fulgasSet);
                    } else {
                        FulgasSet doorMagnetismSet = fulgasSetList.get(0);
                        fulgasSetDao.update(doorMagnetismSet);
                    }
                    String[] separateStr = {area, location};
                    // Caches the last activated device's phone, names, area and location in shared
                    // preferences under these keys.
                    SharedPreferencesUtils.setParam(context, "devicePhone", phone);
                    SharedPreferencesUtils.setParam(context, "deviceNmae", devName);
                    SharedPreferencesUtils.setParam(context, "deviceUNmae", name);
                    SharedPreferencesUtils.setParam(context, "deviceArea", separateStr[0]);
                    SharedPreferencesUtils.setParam(context, "deviceAddr", separateStr[1]);
                    // Success is sent twice: to the application-wide message component with the
                    // updated DeviceBind, and to this presenter's handler as a plain 50005.
                    Message message = new Message();
                    message.what = 50005;
                    message.obj = deviceBindlist;
                    applicationComponent.message().sendMessage(message);
                    MessageUtil.uiMessage(handler, 50005);
                } else {
                    String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                    MessageUtil.uiMessage(handler, 50017, resultMessage);
                }
            } else {
                // A failed HTTP response must carry a JSON error body with a status; a body that
                // is not such JSON ends in the catch and posts a parsing error instead.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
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
        // A cancelled call, such as one cancelled by dismissing the dialog, posts nothing; any
        // other failure posts the network-error message.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the field means a second dismissal finds null and does nothing.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

}
