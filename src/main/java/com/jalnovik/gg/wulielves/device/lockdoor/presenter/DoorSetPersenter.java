/*
 * Drives the settings screen for one door-magnet device. It checks form input, sends update,
 * contact, command, contact-query and unbind requests over Retrofit, and copies each successful
 * reply into the local DAO tables before posting a result code to the screen's Handler. Every
 * request shows one shared loading dialog and is kept in its own Call field. onResponse picks its
 * branch by comparing the returned call with those fields, and dismissing the dialog cancels
 * whichever calls are still held. startSet has to pass before startCmd and startUserInfo, because
 * it stores the name, phone, address and interval those calls and their replies read.
 */
package com.jalnovik.gg.wulielves.device.lockdoor.presenter;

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
import bean.DoorMagnetism;
import bean.DoorMagnetismRecord;
import bean.DoorMagnetismSet;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.ContactListBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.DoorMagnetismDao;
import dao.DoorMagnetismRecordDao;
import dao.DoorMagnetismSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 开关门 智能门磁
 */

public class DoorSetPersenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private Handler handler;
    /**
     * Each in-flight request is kept here so that onResponse can tell which reply arrived by
     * reference comparison and onDismiss can cancel it. Running a start method again replaces its
     * field.
     */
    private Call<JSONObject> updateDoorInfo;
    private Call<JSONObject> removeDoorInfo;
    private Call<JSONObject> updateDoorUser;
    private Call<JSONObject> updateDoorCmd;
    private Call<JSONObject> queryResult;
    /**
     * Both clients carry the same token. deviceBuild serves the unbind and contact calls, and
     * build serves the device update and command calls.
     */
    private DeviceComponent deviceBuild;
    private JSONComponent build;
    /**
     * One loading dialog is shared by every request. Its dismiss listener is this presenter, so
     * closing it cancels the held calls.
     */
    private Loading loadDialog;
    private DeviceBindDao deviceBindDao;
    private DoorMagnetismDao doorMagnetismDao;
    private DoorMagnetismSetDao doorMagnetismSetDao;
    private DoorMagnetismRecordDao doorMagnetismRecordDao;
    private ContactManagerDao contactManagerDao;

    /**
     * These are set only by startSet after all of its checks pass. startUserInfo, startCmd and the
     * reply branches read them, so they stay null until a startSet call succeeds.
     */
    private String contactName;
    private String contactPhone;
    private String devName;
    private String address;
    private String emergencyFrequency;

    public DoorSetPersenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        deviceBindDao = DaoManager.getDeviceBindDao();
        doorMagnetismDao = DaoManager.getDoorMagnetismDao();
        doorMagnetismSetDao = DaoManager.getDoorMagnetismSetDao();
        doorMagnetismRecordDao = DaoManager.getDoorMagnetismRecordDao();
        contactManagerDao = DaoManager.getContactManagerDao();
        deviceBuild = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken()).build();
        build = JSONComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken()).build();
        loadDialog = Loading.create(context);
        // Wiring the dismiss listener here is what lets closing the spinner stop any pending
        // requests.
        loadDialog.setOnDismissListener(this);
    }

    /**
     * The dialog shows first, then the server is asked to unbind deviceId for the current uid.
     * Local rows are cleared only in the reply branch that sees status 100000.
     */
    public void startRemove() {
        loadDialog.show();
        removeDoorInfo = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(), deviceId, this);
    }

    /**
     * Needs a bind row for deviceId; get(0) throws when it is missing. With no stored contact,
     * nothing is sent and a commit failure is reported.
     */
    public void startUserInfo() {
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();

        // The contact is found through the bind row's local id, not through deviceId directly.
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();

        if (contactlist.isEmpty()) {
            // No contact id was fetched for this device, so there is no contact to update.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_comit_fail));
            return;
        }
        loadDialog.show();
        // The contact is addressed by its server id (cid), which the startContact reply stores.
        // Name and phone come from the last successful startSet.
        updateDoorUser = deviceBuild.updateDeviceContacts(String.valueOf(contactlist.get(0).getCid()), contactPhone, contactName, this);
    }

    /**
     * Builds a full-width confirm dialog from delete_device_dialog. Only the save button leads to
     * startRemove; cancel just closes it.
     */
    public void startDialog() {

        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);

        final android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();

        // Width and height are changed on the live window after show, so the dialog spans the
        // screen width and wraps its content height.
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialog.getWindow().setAttributes(lp);

        View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_device_dialog, null);
        TextView add_contact_cancel = (TextView) view.findViewById(R.id.add_contact_cancel);
        TextView add_contact_save = (TextView) view.findViewById(R.id.add_contact_save);

        add_contact_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        add_contact_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The confirm dialog closes before the unbind request runs.
                dialog.dismiss();
                startRemove();
            }
        });

        dialog.getWindow().setContentView(view);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method interact with this dialog's window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void startCmd() {
        loadDialog.show();
        // Sends the interval cached by startSet as a parameterSetting command. Its success branch
        // also writes the name and address cached there into the bind row.
        updateDoorCmd = build.updateDeviceCmd(deviceId, applicationComponent.applicationModule().getUid(), "parameterSetting", "DoorMagnetismIot", emergencyFrequency, this);
    }

    public void startContact() {
        loadDialog.show();
        // A fresh DeviceComponent is built with the token current at call time instead of reusing
        // deviceBuild. The reply inserts or updates the device's first contact locally.
        queryResult = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken()).build().getDeviceContactsAll(deviceId, this);
    }

    /**
     * cancel() also dismisses the loading dialog, which triggers onDismiss and so cancels any
     * pending calls.
     */
    public void closeControls() {
        if (loadDialog != null) {
            loadDialog.cancel();
        }
    }

    /**
     * Checks run in order, and the first failure posts its text with code 50014 and sends nothing.
     */
    public void startSet(String deviceName, String uName, String phoneNo, String addr, String location, String emergencyFrequency) {
        if (ExampleUtil.isEmpty(deviceName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_not_null));
            return;
        }
        // Names over six characters are refused. For example, "abcdefg" (7 characters) fails while
        // "abcdef" passes.
        if (deviceName.length() > 6) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_max_size));
            return;
        }
        if (ExampleUtil.isEmpty(uName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_name_not_null));
            return;
        }
        if (!ExampleUtil.isMobile(phoneNo)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_phone_not_null));
            return;
        }
        // An addr equal to the app_input_are placeholder text counts as no area chosen.
        if (ExampleUtil.isEmpty(addr) || context.getString(R.string.app_input_are).equals(addr)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.choose_area_str));
            return;
        }
        if (ExampleUtil.isEmpty(location)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_input_address));
            return;
        }
        // The detail location is capped at ten characters, so an 11-character entry is refused.
        if (location.length() > 10) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.location_length_notten));
            return;
        }
        if (ExampleUtil.isEmpty(emergencyFrequency)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.cmd_not_null));
            return;
        }
        // The interval is parsed as a double and must lie within 5 to 86400 inclusive. "5" and
        // "86400" pass, while "4.9" and "86400.5" fail. A non-numeric string makes parseDouble
        // throw out of this method before any request is sent.
        if (Double.parseDouble(emergencyFrequency) < 5) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.door_cmd_min_error));
            return;
        }
        if (Double.parseDouble(emergencyFrequency) > 86400) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.cmd_max_error));
            return;
        }
        // Values are cached only after every check passes. The address joins area and detail with
        // a hyphen, so "Area" and "Room 3" give "Area-Room 3".
        this.contactName = uName;
        this.contactPhone = phoneNo;
        this.devName = deviceName;
        this.address = addr + "-" + location;
        this.emergencyFrequency = emergencyFrequency;
        loadDialog.show();
        // Only the name and the joined address go out here; contact and interval travel through
        // startUserInfo and startCmd. The reply posts 50018 on status 100002.
        updateDoorInfo = build.updateDevice(deviceId, applicationComponent.applicationModule().getUid(), "DoorMagnetism", deviceName, null, null, addr + "-" + location, null, null, null, null, null, this);


    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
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
        if (updateDoorCmd != null) {
            updateDoorCmd.cancel();
            updateDoorCmd = null;
        }
        if (queryResult != null) {
            queryResult.cancel();
            queryResult = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Closed first, so every outcome, including the catch below, leaves no spinner showing.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                // A null body or a missing status key throws here into the catch, which shows the
                // parsing-error text.
                int status = body.getInt("status");
                // The match is by reference: a reply is handled only if it is the exact Call
                // object still stored in that field.
                if (updateDoorInfo == call) {
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        // Any other status is turned into text by ExampleUtil.isStatusCodeStr and
                        // posted with 50014.
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (updateDoorUser == call) {
                    // On success, the contact from startSet is saved locally. The device's first
                    // contact row is overwritten, or a new row is added under the bind id.
                    if (status == 100002) {

                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();

                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();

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
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (removeDoorInfo == call) {
                    // The unbind branch tests 100000, while the other branches test 100002.
                    if (status == 100000) {
                        // All dependent rows are looked up through the bind id before anything is
                        // deleted, since the bind row itself is removed last.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();

                        List<DoorMagnetismRecord> doorMagnetismRecordList = doorMagnetismRecordDao.queryBuilder().where(DoorMagnetismRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        List<DoorMagnetism> doorMagnetismList = doorMagnetismDao.queryBuilder().where(DoorMagnetismDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        List<DoorMagnetismSet> doorMagnetismSetList = doorMagnetismSetDao.queryBuilder().where(DoorMagnetismSetDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        // Every contact and record row for the device is deleted, but only the
                        // first DoorMagnetism row and the first DoorMagnetismSet row.
                        if (contactlist.size() != 0) {
                            for (ContactManager cm : contactlist) {
                                contactManagerDao.delete(cm);
                            }
                        }
                        if (doorMagnetismRecordList.size() != 0) {
                            for (DoorMagnetismRecord dmr : doorMagnetismRecordList) {
                                doorMagnetismRecordDao.delete(dmr);
                            }
                        }
                        if (doorMagnetismList.size() != 0) {
                            doorMagnetismDao.delete(doorMagnetismList.get(0));
                        }
                        if (doorMagnetismSetList.size() != 0) {
                            doorMagnetismSetDao.delete(doorMagnetismSetList.get(0));
                        }
                        if (listBind.size() != 0) {
                            deviceBindDao.delete(listBind.get(0));
                        }

                        // The deleted bind object is still in memory and goes out app-wide with
                        // 50010 as message obj. After that, the per-device judge_alarm preference
                        // is blanked and the screen gets 50011.
                        Message message = new Message();
                        message.what = 50010;
                        message.obj = listBind.get(0);
                        applicationComponent.message().sendMessage(message);

                        SharedPreferencesUtils.setParam(context, context.getString(R.string.judge_alarm) + deviceId, "");

                        MessageUtil.uiMessage(handler, 50011);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (updateDoorCmd == call) {
                    // Command success commits the rest of the form to the bind row: status 1,
                    // remove 0, and the name and address cached by startSet.
                    if (status == 100002) {

                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();


                        List<DoorMagnetismSet> doorMagnetismSetList = doorMagnetismSetDao.queryBuilder().where(DoorMagnetismSetDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        DeviceBind bind = listBind.get(0);
                        bind.setStatus(1);
                        bind.setDeviceads(address);
                        bind.setDevicename(devName);
                        bind.setRemove(0);
                        deviceBindDao.update(bind);

                        // The alarm interval row is updated if one exists; otherwise a new row is
                        // inserted under the bind id.
                        if (doorMagnetismSetList.size() != 0) {
                            DoorMagnetismSet doorMagnetismSet = doorMagnetismSetList.get(0);
                            doorMagnetismSet.setDid(listBind.get(0).getId());
                            doorMagnetismSet.setAlarminterval(emergencyFrequency);
                            doorMagnetismSetDao.update(doorMagnetismSet);
                        } else {
                            DoorMagnetismSet doorMagnetismSet = new DoorMagnetismSet();
                            doorMagnetismSet.setDid(listBind.get(0).getId());
                            doorMagnetismSet.setAlarminterval(emergencyFrequency);
                            doorMagnetismSetDao.insert(doorMagnetismSet);
                        }

                        // The updated bind is sent app-wide as 50005 before the screen receives
                        // 50031.
                        Message message = new Message();
                        message.what = 50005;
                        message.obj = bind;
                        applicationComponent.message().sendMessage(message);

                        MessageUtil.uiMessage(handler, 50031);

                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }

                } else if (queryResult == call) {

                    if (status == 100002) {
                        Gson gson = new Gson();
                        // The whole reply is mapped with Gson, and only its first data entry is
                        // used below. An empty list makes get(0) throw into the catch.
                        ContactListBean deviceAddBean = gson.fromJson(body.toString(), ContactListBean.class);

                        DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);

                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();


                        if (contactlist.size() == 0) {

                            ContactManager contactManager = new ContactManager();
                            // The server id becomes cid, which startUserInfo later sends to
                            // address this contact.
                            contactManager.setCid(Long.valueOf(deviceAddBean.getData().get(0).getId()));
                            contactManager.setContactname(deviceAddBean.getData().get(0).getName());
                            contactManager.setContactphone(deviceAddBean.getData().get(0).getPhone());
                            contactManager.setDid(bind.getId());
                            contactManagerDao.insert(contactManager);
                        } else {
                            contactlist.get(0).setCid(Long.valueOf(deviceAddBean.getData().get(0).getId()));
                            contactlist.get(0).setContactname(deviceAddBean.getData().get(0).getName());
                            contactlist.get(0).setContactphone(deviceAddBean.getData().get(0).getPhone());
                            contactlist.get(0).setDid(bind.getId());
                            contactManagerDao.update(contactlist.get(0));
                        }

                        MessageUtil.uiMessage(handler, 50016);

                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                }
            } else {
                // Non-2xx replies are read as JSON carrying a status. A body without one throws
                // into the catch below.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50014, resultMessage);
            }
        } catch (Exception e) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    /**
     * Failures show the network error message, except calls cancelled from onDismiss.
     */
    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // The spinner is dismissed before the cancel check, so it closes on every failure.
        loadDialog.dismiss();
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }
}
