/*
 * Activates an infrared device for the current user and records the result locally. A caller gets
 * an IBuilder from builder(context), sets the application component, device id and handler, and
 * calls build(); the presenter then reads those public builder fields directly. DEVICE_ACTIVATION
 * validates the form with the same rules as InfraredSetPresenter.startSet, keeps the values and
 * sends the activation. On success, onResponse updates the bind row, upserts the contact and
 * settings rows, saves the values to shared preferences and broadcasts the bind. location()
 * optionally starts a one-shot lookup whose province, city and district reach the handler as
 * 50006.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import bean.ContactManager;
import bean.DeviceBind;
import bean.MicrowaveSet;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.device.infrared.components.DaggerComponent;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.MicrowaveSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfraredSignPresenter implements DaggerComponent, Presenter, Callback<JSONObject>, BDLocationListener {

    public IBuilder iBuilder;
    /**
     * This is the pending activation request; cancel() aborts it and clears the reference.
     */
    private Call<JSONObject> call;
    /**
     * These are the form values kept by the last validated DEVICE_ACTIVATION. onResponse writes
     * them locally, so they are null until one has run.
     */
    private String devName;
    private String name;
    private String phone;
    private String address;

    /**
     * The constructor is package-private, so code outside this package gets instances from
     * IBuilder.build().
     */
    InfraredSignPresenter(IBuilder builder) {
        this.iBuilder = builder;
    }

    public static IBuilder builder(Context context) {
        IBuilder iBuilder = new IBuilder(context);
        return iBuilder;
    }

    /**
     * 激活
     */
    public void DEVICE_ACTIVATION(String dName, String uName, String phoneNO, String addr, String location) {
        // Same checks and order as InfraredSetPresenter.startSet: device name of 1 to 6 chars,
        // contact name present, phone accepted by isMobile, a real area, then a location of 1 to
        // 10 chars. Each failure posts 50014 and sends nothing.
        if (ExampleUtil.isEmpty(dName)) {
            MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.device_name_not_null));

        } else if (dName.length() > 6) {
            MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.device_name_max_size));

        } else if (ExampleUtil.isEmpty(uName)) {
            MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.con_name_not_null));

        } else if (!ExampleUtil.isMobile(phoneNO)) {
            MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.con_phone_not_null));

        } else if (!ExampleUtil.isEmpty(addr) && !iBuilder.context.getString(R.string.app_input_are).equals(addr)) {
            if (ExampleUtil.isEmpty(location)) {
                MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.app_input_address));
            } else if (location.length() > 10) {
                MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.location_length_notten));
            } else {
                // Unlike the edit screen, no loading dialog is shown, and the contact name and
                // phone travel in the same activation request as the device data.
                this.devName = dName;
                this.name = uName;
                this.phone = phoneNO;
                // E.g. area "A" and location "B" give "A-B". onResponse splits this at the first
                // dash, so the location may hold dashes of its own.
                address = addr + "-" + location;
                //设备激活
                call = JSONComponent.builder(iBuilder.context).addToKen(iBuilder.applicationComponent.applicationModule().getToken()).build().activationDevice(iBuilder.deviceId, iBuilder.applicationComponent.applicationModule().getUid(), "Infrared", dName, uName, phoneNO, address, null, null, null, null, this);

            }
        } else {
            // An empty area, or one still equal to the app_input_are placeholder text, ends here.
            MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.app_selection_area));
        }
    }

    /**
     * Does nothing when no request is pending.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // Order: the request is cancelled first, then the builder drops its handler, then any
        // location lookup is stopped and this listener unregistered.
        cancel();
        iBuilder.destroy();
        if (locationManager != null) {
            if (locationManager.isStarted()) {
                locationManager.stop();
            }
            locationManager.unRegisterLocationListener(this);
            locationManager = null;
        }

    }

    private LocationManager locationManager;

    /**
     * Creates a new LocationManager, registers this presenter as its listener and starts it. It
     * returns this, so it can be chained after build().
     */
    public InfraredSignPresenter location() {
        locationManager = new LocationManager(iBuilder.context);
        locationManager.setLocationListener(this);
        locationManager.location();
        return this;
    }

    /**
     * 定位结果，省，市，区
     *
     * @param bdLocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The lookup is stopped after the first result either way, so it runs once. A result is
        // posted as 50006 with the BDLocation only when province, city and district are all
        // present.
        if (bdLocation.getProvince() == null || bdLocation.getCity() == null || bdLocation.getDistrict() == null) {
            locationManager.stop();
        } else {
            locationManager.stop();
            MessageUtil.uiMessage(iBuilder.handler, 50006, bdLocation);
        }

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        //激活成功获取id
        try {
            if (response.isSuccessful()) {
                JSONObject json = response.body();
                int status = json.getInt("status");
                // Only an HTTP success with status 100002 saves anything. data.id is stored as the
                // contact's cid.
                if (status == 100002) {
                    String id = json.getJSONObject("data").getString("id");
                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                    MicrowaveSetDao microwaveSetDao = DaoManager.getMicrowaveSetDao();

                    // This needs a bind row for deviceId, and only the first match is updated.
                    DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(iBuilder.deviceId)).list().get(0);
                    // The current time is formatted at second precision and passed to
                    // TimeUtil.dateToStamp; the result becomes the bind's create time.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String cTime = simpleDateFormat.format(date);
                    String createTime = TimeUtil.dateToStamp(cTime);
                    bind.setDevicename(devName);
                    bind.setCreateTime(createTime);
                    bind.setStatus(1);
                    bind.setDeviceads(address);
                    deviceBindDao.update(bind);

                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();
                    // Updates the first contact row for the bind, or inserts one, with the new cid
                    // and the kept name and phone.
                    if (contactlist.size() == 0) {
                        ContactManager contactManager = new ContactManager();
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManager.setContactphone(phone);
                        contactManager.setDid(bind.getId());
                        contactManagerDao.insert(contactManager);
                    } else {
                        ContactManager contactManager = contactlist.get(0);
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManager.setContactphone(phone);
                        contactManager.setDid(bind.getId());
                        contactManagerDao.update(contactManager);
                    }

                    //微波雷达数据存储
                    List<MicrowaveSet> microwavelist = microwaveSetDao.queryBuilder().where(MicrowaveSetDao.Properties.Did.eq(bind.getId())).list();
                    // Defaults of "30" and "08:00-22:00" are written only when a row is first
                    // inserted. An existing row is updated unchanged and keeps its intervals.
                    if (microwavelist.size() == 0) {
                        MicrowaveSet microwaveSet = new MicrowaveSet();
                        microwaveSet.setDid(bind.getId());
                        microwaveSet.setAlarminterval("30");
                        microwaveSet.setTimeinterval("08:00-22:00");
                        microwaveSetDao.insert(microwaveSet);
                    } else {
                        MicrowaveSet microwaveSet = microwavelist.get(0);
                        microwaveSetDao.update(microwaveSet);
                    }
                    // "A-B" gives ["A", "B"]. With no dash, index 1 throws; extra dashes stay in
                    // the second piece.
                    String[] separateStr = address.split("-", 2);
                    // Preference keys are used as spelled. The area and location values are the
                    // two pieces of the split above.
                    SharedPreferencesUtils.setParam(iBuilder.context, "devicePhone", phone);
                    SharedPreferencesUtils.setParam(iBuilder.context, "deviceNmae", devName);
                    SharedPreferencesUtils.setParam(iBuilder.context, "deviceUNmae", name);
                    SharedPreferencesUtils.setParam(iBuilder.context, "deviceArea", separateStr[0]);
                    SharedPreferencesUtils.setParam(iBuilder.context, "deviceAddr", separateStr[1]);

                    // The bind goes out as 50005 on the application-wide channel, and the same
                    // code goes to this screen's handler.
                    Message message = new Message();
                    message.what = 50005;
                    message.obj = bind;
                    iBuilder.applicationComponent.message().sendMessage(message);
                    MessageUtil.uiMessage(iBuilder.handler, 50005);

                } else {
                    String resultMessage = ExampleUtil.isStatusCodeStr(json.getInt("status"));
                    MessageUtil.uiMessage(iBuilder.handler, 50014, resultMessage);
                }
            } else {
                // The error body is expected to be JSON with a status field; anything else throws
                // into the catch.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(jObjError.getInt("status"));
                MessageUtil.uiMessage(iBuilder.handler, 50014, resultMessage);
            }
        } catch (Exception e) {
            // Any exception above ends here as the parsing-error message, including a missing bind
            // row or a non-numeric id.
            e.printStackTrace();
            MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.app_parsing_error));
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // There is no isCanceled check here, so a call aborted through cancel() also posts the
        // network-error message.
        t.printStackTrace();
        MessageUtil.uiMessage(iBuilder.handler, 50014, iBuilder.context.getString(R.string.app_net_error));
    }

    /**
     * Holds the presenter's inputs as public fields that the presenter reads directly. The setters
     * return this for chaining. build() hands over the builder itself, so later changes to the
     * builder are seen by the presenter.
     */
    public static final class IBuilder extends DaggerComponent.Builder {
        public ApplicationComponent applicationComponent;
        public String deviceId;
        public Handler handler;

        public IBuilder(Context context) {
            super(context);
        }

        @Override
        public InfraredSignPresenter build() {
            return new InfraredSignPresenter(this);
        }

        @Override
        public void destroy() {
            // Clears the handler, then lets the base builder run its own cleanup.
            handler = null;
            super.destroy();
        }

        @Override
        public IBuilder addApplicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = applicationComponent;
            return this;
        }

        @Override
        public IBuilder setDeviceID(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Override
        public IBuilder addHandler(Handler handler) {
            this.handler = handler;
            return this;
        }
    }

}
