/*
 * Drives the settings screen of a magnetic sensor device: it checks and sends device name and
 * address edits, sends contact edits and unbinds the device, then mirrors each successful result
 * into the local DAO tables. Each start method shows the shared loading dialog and keeps its
 * Retrofit Call in a field, and onResponse tells the three requests apart by comparing the
 * returned call with those fields. Results reach the screen as handler messages, and device
 * changes also go out on the application message bus. Dismissing the loading dialog cancels every
 * stored call, and onFailure stays silent for those cancelled calls. startUserInfo sends the
 * contact values that startSet stores.
 */
package com.jalnovik.gg.wulielves.device.magnetic.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import bean.ContactManager;
import bean.DeviceBind;
import bean.LandMagnetism;
import bean.LandMagnetismRecord;
import bean.LandMagnetismSet;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.LandMagnetismDao;
import dao.LandMagnetismRecordDao;
import dao.LandMagnetismSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for every request it starts and as the dismiss listener of its
 * own loading dialog, so one onResponse and one onFailure handle all three requests.
 */
public class LandMagneticSetPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private ApplicationComponent applicationComponent;
    private JSONComponent jsonBuild;
    private String deviceId;
    /**
     * Receives every result: code 50017 carries an error text, and the other codes signal a
     * particular success.
     */
    public Handler handler;
    private DeviceBindDao deviceBindDao;
    private LandMagnetismDao landMagnetismDao;
    private LandMagnetismSetDao landMagnetismSetDao;
    private LandMagnetismRecordDao landMagnetismRecordDao;
    private ContactManagerDao contactManagerDao;
    private Loading loadDialog;
    //updateDevice 的回调
    private Call<JSONObject> updateDoorInfo;
    //unBind 的回调
    private Call<JSONObject> removeDoorInfo;
    //updateDeviceContacts 的回调
    private Call<JSONObject> updateDoorUser;
    /**
     * Rebuilt on each startSet call with the token current at that moment. jsonBuild and
     * deviceBuild keep the token read in the constructor.
     */
    private JSONComponent build;
    private DeviceComponent deviceBuild;
    /**
     * The four values below are set only when startSet passes validation. The response handlers
     * read them later to write the same values into the local rows.
     */
    private String contactName;
    private String contactPhone;
    private String devName;
    private String address;

    /**
     * Every DAO comes from DaoManager, and the network builders take the token once here. Building
     * the loading dialog here, with this class as its dismiss listener, ties call cancelling to
     * its lifetime.
     */
    public LandMagneticSetPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        deviceBindDao = DaoManager.getDeviceBindDao();
        landMagnetismDao = DaoManager.getLandMagnetismDao();
        landMagnetismSetDao = DaoManager.getLandMagnetismSetDao();
        landMagnetismRecordDao = DaoManager.getLandMagnetismRecordDao();
        contactManagerDao = DaoManager.getContactManagerDao();
        deviceBuild = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
        jsonBuild = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    /**
     * Stores the unbind call in removeDoorInfo so that onResponse can route the reply to the
     * unbind branch.
     */
    public void startRemove() {
        loadDialog.show();
        removeDoorInfo = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(), deviceId, this);
    }

    /**
     * Needs a DeviceBind row for deviceId, or get(0) throws IndexOutOfBoundsException. With no
     * contact row for it, nothing is sent and a commit failure is reported. contactName and
     * contactPhone must already hold the values to send.
     */
    public void startUserInfo() {
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // The contact row is found through the local DeviceBind id, not through deviceId itself.
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
        if (contactlist.isEmpty()) {
            // No contact id was fetched for this device, so there is no contact to update.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_comit_fail));
            return;
        }
        loadDialog.show();
        // 门磁设备修改备注联系人和电话的接口
        updateDoorUser = deviceBuild.updateDeviceContacts(String.valueOf(contactlist.get(0).getCid()), contactPhone,
                contactName, this);
    }

    /**
     * Shows a confirm dialog before unbinding. Cancel only closes it. Save closes it and calls
     * startRemove.
     */
    public void startDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);
        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
        // The window attributes are changed after show() so that the dialog spans the full screen
        // width and is only as tall as its content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        LayoutInflater infla = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = infla.inflate(R.layout.delete_device_dialog, null);
        TextView add_contact_cancel = (TextView) view.findViewById(R.id.add_contact_cancel);
        TextView add_contact_save = (TextView) view.findViewById(R.id.add_contact_save);
        add_contact_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        add_contact_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the unbind request runs.
                dialog.dismiss();
                startRemove();
            }
        });
        dialog.getWindow().setContentView(view);
        // Clearing this flag lets the dialog's window take input from the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Null-checked so it can be called at any time. The pending calls are cancelled in onDismiss,
     * not here.
     */
    public void closeControls() {
        if (loadDialog != null) {
            loadDialog.cancel();
        }
    }

    /**
     * The checks run in order, and only the first one that fails reports its text under code
     * 50017. For example, a device name of "Garage1" (7 chars) fails the length check even if
     * every other field is also bad. Location may be at most 10 chars.
     */
    public void startSet(String deviceName, String uName, String phoneNo, String addr, String location) {
        if (ExampleUtil.isEmpty(deviceName)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_not_null));
        } else if (deviceName.length() > 6) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_max_size));
        } else if (ExampleUtil.isEmpty(uName)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_name_not_null));
        } else if (!ExampleUtil.isMobile(phoneNo)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_phone_not_null));
        } else if (ExampleUtil.isEmpty(addr) || "点击选择省市区".equals(addr)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_area_str));
        } else if (ExampleUtil.isEmpty(location)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_input_address));
        } else if (location.length() > 10) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.location_length_notten));
        } else {
            // The contact name and phone are only stored here and are not part of this request.
            // startUserInfo sends them later.
            contactName = uName;
            contactPhone = phoneNo;
            devName = deviceName;
            // The area and location are joined with a dash, so "North" and "Gate 3" give
            // "North-Gate 3". The request sends the same value.
            address = addr + "-" + location;
            loadDialog.show();
            build = JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken())
                    .build();
            // Every null argument leaves that device field out of this update. The device type is
            // always sent as "MagneticSensor".
            updateDoorInfo = build.updateDevice(deviceId, applicationComponent.applicationModule().getUid(), "MagneticSensor",
                    deviceName, null, null, addr + "-" + location, null, null, null, null, null, this);
        }
    }

    /**
     * Cancels and clears each stored call. Clearing them means a reply arriving later matches none
     * of the branches in onResponse, and a cancelled call ends in onFailure, which returns
     * quietly.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (updateDoorInfo != null) {
            updateDoorInfo.cancel();
            updateDoorInfo = null;
        }
        if (removeDoorInfo != null) {
            removeDoorInfo.cancel();
            removeDoorInfo = null;
        }
        if (updateDoorUser != null) {
            updateDoorUser.cancel();
            updateDoorUser = null;
        }
    }

    /**
     * The loading dialog is dismissed before anything else, whatever the result. Only a successful
     * HTTP reply is routed by call identity. Any error status in the body is turned into text
     * through ExampleUtil.isStatusCodeStr and sent as 50017.
     */
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                int status = body.getInt("status");
                // For the device update, the success status is 100002. The DeviceBind row is
                // marked active (status 1, remove 0) with the new name and joined address.
                if (updateDoorInfo == call) {
                    if (status == 100002) {
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<LandMagnetismSet> doorMagnetismSetList = landMagnetismSetDao.queryBuilder().where(LandMagnetismSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        DeviceBind bind = listBind.get(0);
                        bind.setStatus(1);
                        bind.setDeviceads(address);
                        bind.setDevicename(devName);
                        bind.setRemove(0);
                        deviceBindDao.update(bind);
                        // Makes sure exactly one settings row is written: the first one found is
                        // updated, or a new row is inserted. Either way its alarm interval is set
                        // to "30".
                        if (doorMagnetismSetList.size() != 0) {
                            LandMagnetismSet landMagnetismSet = doorMagnetismSetList.get(0);
                            landMagnetismSet.setDid(listBind.get(0).getId());
                            landMagnetismSet.setAlarminterval("30");
                            landMagnetismSetDao.update(landMagnetismSet);
                        } else {
                            LandMagnetismSet landMagnetismSet = new LandMagnetismSet();
                            landMagnetismSet.setDid(listBind.get(0).getId());
                            landMagnetismSet.setAlarminterval("30");
                            landMagnetismSetDao.insert(landMagnetismSet);
                        }
                        Message message = new Message();
                        message.what = 50005;
                        message.obj = bind;
                        // Sends the updated bind on the app-wide message bus as 50005, then tells
                        // this screen 50018.
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                } else if (updateDoorUser == call) {
                    if (status == 100002) {
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        // Updates the first contact row for the device, or inserts one if none
                        // exists. The screen is then told 50013.
                        if (contactlist.size() != 0) {
                            contactlist.get(0).setContactname(contactName);
                            contactlist.get(0).setContactphone(contactPhone);
                            contactManagerDao.update(contactlist.get(0));
                        } else {
                            ContactManager contactManager = new ContactManager();
                            contactManager.setContactname(contactName);
                            contactManager.setContactphone(contactPhone);
                            contactManager.setDid(listBind.get(0).getId());
                            contactManagerDao.insert(contactManager);
                        }
                        MessageUtil.uiMessage(handler, 50013);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                } else if (removeDoorInfo == call) {
                    // The unbind branch succeeds on status 100000, not the 100002 used by the
                    // other two branches.
                    if (status == 100000) {
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<LandMagnetismRecord> landMagnetismRecordList = landMagnetismRecordDao.queryBuilder().where(LandMagnetismRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<LandMagnetism> landMagnetismList = landMagnetismDao.queryBuilder().where(LandMagnetismDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<LandMagnetismSet> landMagnetismSetList = landMagnetismSetDao.queryBuilder().where(LandMagnetismSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        // remove is set to 1 only on the in-memory object, before that row is
                        // deleted. The object sent as 50010 therefore still carries the flag, and
                        // the local list keeps it after deletion.
                        listBind.get(0).setRemove(1);
                        if (contactlist.size() != 0) {
                            for (ContactManager contactManager : contactlist) {
                                contactManagerDao.delete(contactManager);
                            }
                        }
                        // Every contact and every record row for the device is deleted. Only the
                        // first LandMagnetism and LandMagnetismSet rows are deleted.
                        if (landMagnetismRecordList.size() != 0) {
                            for (LandMagnetismRecord landMagnetismRecord : landMagnetismRecordList) {
                                landMagnetismRecordDao.delete(landMagnetismRecord);
                            }
                        }
                        if (landMagnetismList.size() != 0) {
                            landMagnetismDao.delete(landMagnetismList.get(0));
                        }
                        if (landMagnetismSetList.size() != 0) {
                            landMagnetismSetDao.delete(landMagnetismSetList.get(0));
                        }
                        if (listBind.size() != 0) {
                            deviceBindDao.delete(listBind.get(0));
                        }

                        Message message = new Message();
                        message.what = 50010;
                        message.obj = listBind.get(0);
                        applicationComponent.message().sendMessage(message);

                        MessageUtil.uiMessage(handler, 50011);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // For a non-2xx reply, the error body must be JSON with a "status" field. If it is
                // not, the exception falls through to the parsing-error message below.
                JSONObject error = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(error.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // This also runs for calls cancelled by onDismiss; those show no message.
        loadDialog.dismiss();
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }

}
