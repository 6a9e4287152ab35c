/*
 * Drives the settings screen of one "Seal" device, identified by deviceId. It validates and sends
 * device details, updates the device contact, fetches the contact list and unbinds the device, and
 * on success it writes the results into the local DAO tables. Every request is kept in its own
 * Call field, and the single onResponse routes on which field holds the incoming call. Outcomes
 * reach the screen as Handler message codes, with 50014 carrying error text. Calls must come in
 * order: startContact stores the server contact id that startUserInfo sends, and startSet caches
 * the name, phone and address that startUserInfo and its success branch use.
 */
package com.jalnovik.gg.wulielves.device.seal.presenter;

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
import bean.SealRecord;
import bean.SealSet;
import bean.SealTable;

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
import dao.SealRecordDao;
import dao.SealSetDao;
import dao.SealTableDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance is the callback for all four request kinds. It is also the dismiss listener of its
 * loading dialog, so closing that dialog aborts whatever request is pending.
 */
public class SealSetPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    /**
     * Each Call field holds the request of one kind that is in flight. onResponse compares the
     * call it receives against these references to pick a branch, and onDismiss cancels every
     * non-null one and clears it.
     */
    private Call<JSONObject> updateDoorInfo;
    private Call<JSONObject> removeDoorInfo;
    private Call<JSONObject> queryResult;
    private Call<JSONObject> updateDoorUser;
    private ApplicationComponent applicationComponent;
    private Handler handler;
    private String deviceId;
    private Context context;
    private JSONComponent build;
    private DeviceComponent deviceBuild;
    private Loading loadDialog;
    private DeviceBindDao deviceBindDao;
    private SealSetDao familyDoorSetDao;
    private SealTableDao familyDoorTableDao;
    private SealRecordDao familyDoorRecordDao;
    private ContactManagerDao contactManagerDao;
    /**
     * These four values are set together only when startSet passes validation. startUserInfo and
     * the update-contact success branch read them later, so they stay null until such a call has
     * happened.
     */
    private String contactName;
    private String contactPhone;
    private String address;
    private String devName;

    /**
     * Both network components are built once, with the token that is current at construction.
     * Every DAO comes from DaoManager, so local writes go to the same tables that the rest of the
     * app reads.
     */
    public SealSetPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;

        deviceBindDao = DaoManager.getDeviceBindDao();
        familyDoorTableDao = DaoManager.getSealTableDao();
        familyDoorSetDao = DaoManager.getSealSetDao();
        familyDoorRecordDao = DaoManager.getSealRecordDao();
        contactManagerDao = DaoManager.getContactManagerDao();

        deviceBuild = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();

        build = JSONComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();

        // The dismiss listener ties the dialog to request cancellation: dismissing or cancelling
        // the spinner for any reason cancels all pending calls.
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    /**
     * The loading dialog is shown before the unbind request is issued, so the user cannot trigger
     * a second request while this one runs.
     */
    public void startRemove() {
        loadDialog.show();
        removeDoorInfo = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(), deviceId, this);
    }

    /**
     * Precondition: a DeviceBind row for deviceId must exist, or get(0) throws. With no local
     * contact, nothing is sent and a commit failure is reported. contactName and contactPhone are
     * only set by a startSet call that passed validation; before that they are null.
     */
    public void startUserInfo() {
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        List<ContactManager> contactlist = contactManagerDao.queryBuilder()
                .where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId()))
                .list();
        if (contactlist.isEmpty()) {
            // No contact id was fetched for this device, so there is no contact to update.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_comit_fail));
            return;
        }
        loadDialog.show();
        // The cid sent here comes from the local contact row, which the success branch of
        // startContact fills in from the server list.
        updateDoorUser = deviceBuild.updateDeviceContacts(String.valueOf(contactlist.get(0).getCid()), contactPhone, contactName, this);
    }

    /**
     * Builds a full-width confirm dialog from the delete_device_dialog layout. Only the save
     * button leads to startRemove; cancel just closes the dialog.
     */
    public void startDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its window attributes and content view are changed, so the
        // custom layout replaces the default content of a dialog that already has a window.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.delete_device_dialog, null);

        TextView add_contact_cancel = (TextView) view.findViewById(R.id.add_contact_cancel);
        TextView add_contact_save = (TextView) view.findViewById(R.id.add_contact_save);
        add_contact_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The confirm dialog closes before the unbind request runs.
        add_contact_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startRemove();
            }
        });

        // 将自定义的布局文件设置给dialog
        dialog.getWindow().setContentView(view);
        // AlertDialog sets this flag when it has no editable view, and clearing it lets the soft
        // keyboard appear for the custom layout.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    //查询用户列表
    public void startContact() {
        loadDialog.show();
        // A new DeviceComponent is built here with the token as it stands now, instead of reusing
        // deviceBuild from the constructor.
        queryResult = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build()
                .getDeviceContactsAll(deviceId, this);
    }

    /**
     * Cancelling the dialog also dismisses it, so the dismiss listener runs and cancels any
     * request still pending.
     */
    public void closeControls() {
        if (loadDialog != null)
            loadDialog.cancel();
    }

    /**
     * The checks run in order and only the first failure is reported, as message 50014 with its
     * text. No request is sent and no field is cached unless every check passes.
     */
    public void startSet(String deviceName, String uName, String phoneNo, String addr, String location, String latitude, String longitude) {
        if (ExampleUtil.isEmpty(deviceName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_not_null));
        } else if (deviceName.length() > 6) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_max_size));
        } else if (ExampleUtil.isEmpty(uName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_name_not_null));
        } else if (!ExampleUtil.isMobile(phoneNo)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_phone_not_null));
        } else if (ExampleUtil.isEmpty(addr) || context.getString(R.string.app_input_are).equals(addr)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.choose_area_str));
        } else if (ExampleUtil.isEmpty(location)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_input_address));
        } else if (ExampleUtil.isEmpty(latitude) && ExampleUtil.isEmpty(longitude)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.query_addrs_failure));
        } else {
            contactName = uName;
            contactPhone = phoneNo;
            devName = deviceName;
            // Area and detail are joined with a hyphen, so "North" and "Street 5" become
            // "North-Street 5". The same string is sent to the server and later stored as the
            // device address.
            address = addr + "-" + location;
            loadDialog.show();
            // The device type is fixed as "Seal", and the parameters passed as null are not
            // changed by this call.
            updateDoorInfo = build.updateDevice(deviceId, applicationComponent.applicationModule().getUid(), "Seal", deviceName,
                    null, null, addr + "-" + location, null, null, null,  latitude,  longitude, this);

        }
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The dialog is dismissed at the start of every response and failure, so this runs after
        // each request as well as when the user dismisses it.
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
        if (queryResult != null) {
            queryResult.cancel();
            queryResult = null;
        }
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The spinner is hidden before the body is parsed, so every outcome below, including the
        // catch block, runs with the dialog already closed.
        loadDialog.dismiss();
        try {
            int status;
            JSONObject body;
            if (response.isSuccessful()) {
                body = response.body();
                // A missing body or a missing "status" key throws here, and the catch block turns
                // that into the parsing-error message.
                status = body.getInt("status");
                if (updateDoorInfo == call) {
                    // For a device-info update, status 100002 only notifies the screen with 50018.
                    // The local tables are not touched until the contact update succeeds.
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        // Any other status is mapped to display text by
                        // ExampleUtil.isStatusCodeStr and shown through message 50014.
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (updateDoorUser == call) {
                    if (status == 100002) {


                        // After a successful contact update, the contact, bind and set rows for
                        // this device are written locally, using the values that startSet cached.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder()
                                .where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId()))
                                .list();
                        List<SealSet> familyDoorSetList = familyDoorSetDao.queryBuilder().where(SealSetDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        // The first contact row for this device is updated if one exists;
                        // otherwise a new row is inserted with the cached name and phone and no
                        // cid.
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
                        // The bind row is marked with status 1 and remove 0, and takes the cached
                        // address and name, so the local copy matches what was sent.
                        DeviceBind bind = listBind.get(0);
                        bind.setStatus(1);
                        bind.setDeviceads(address);
                        bind.setDevicename(devName);
                        bind.setRemove(0);
                        deviceBindDao.update(bind);
                        // This makes sure one SealSet row exists for the device, with an empty
                        // alarm interval, whether it was found or had to be created.
                        if (familyDoorSetList.size() != 0)
                        {
                            SealSet familyDoorSet=familyDoorSetList.get(0);
                            familyDoorSet.setDid(listBind.get(0).getId());
                            familyDoorSet.setAlarminterval("");
                            familyDoorSetDao.update(familyDoorSet);
                        }
                        else {
                            SealSet familyDoorSet = new SealSet();
                            familyDoorSet.setDid(listBind.get(0).getId());
                            familyDoorSet.setAlarminterval("");
                            familyDoorSetDao.insert(familyDoorSet);
                        }
                        // The updated bind goes to the application-wide message bus as 50005 so
                        // that other screens can refresh, and the local screen then gets 50031.
                        Message message=new Message();
                        message.what= 50005;
                        message.obj=bind;
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50031);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (removeDoorInfo == call) {
                    // The unbind request counts as a success on status 100000, while the other
                    // three requests use 100002.
                    if (status == 100000) {
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        // listBind.get(0) is read before the size check further down, so when no
                        // bind row exists the call throws and the catch block reports the
                        // parsing-error text.
                        List<SealRecord> familyDoorRecordList = familyDoorRecordDao.queryBuilder().where(SealRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<SealTable> familyDoorTableList = familyDoorTableDao.queryBuilder().where(SealTableDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<SealSet> familyDoorSetList = familyDoorSetDao.queryBuilder().where(SealSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder()
                                .where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId()))
                                .list();

                        // Every contact and record row for the device is deleted, but only the
                        // first table row and the first set row are removed.
                        if (contactlist.size() != 0) {
                            for (ContactManager cm : contactlist) {
                                contactManagerDao.delete(cm);
                            }
                        }
                        if (familyDoorRecordList.size() != 0) {
                            for (SealRecord dmr : familyDoorRecordList) {
                                familyDoorRecordDao.delete(dmr);
                            }
                        }
                        if (familyDoorTableList.size() != 0) {
                            familyDoorTableDao.delete(familyDoorTableList.get(0));
                        }
                        if (familyDoorSetList.size() != 0) {
                            familyDoorSetDao.delete(familyDoorSetList.get(0));
                        }
                        if (listBind.size() != 0) {
                            deviceBindDao.delete(listBind.get(0));
                        }

                        Message message=new Message();
                        message.what= 50010;
                        // The deleted bind object is still in memory and goes out as 50010, so
                        // listeners can tell which device was removed.
                        message.obj=listBind.get(0);
                        applicationComponent.message().sendMessage(message);

                        // The alarm preference for this device, keyed by judge_alarm plus
                        // deviceId, is reset to an empty string.
                        SharedPreferencesUtils.setParam(context, context.getString(R.string.judge_alarm) + deviceId, "");
                        MessageUtil.uiMessage(handler, 50011);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (queryResult == call) {
                    // On a successful contact query, the first entry from the server is copied
                    // into the single local contact row, including its cid.
                    if (status == 100002) {
                        Gson gson = new Gson();
                        // Gson parses the org.json body through its string form into
                        // ContactListBean.
                        ContactListBean deviceAddBean = gson.fromJson(body.toString(), ContactListBean.class);
                        DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder()
                                .where(ContactManagerDao.Properties.Did.eq(bind.getId()))
                                .list();
                        if (contactlist.size() == 0) {
                            ContactManager contactManager = new ContactManager();
                            // Only the first returned contact is used. An empty data list or an id
                            // that is not numeric throws, and the catch block reports it.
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
                // A response that is not successful is expected to carry a JSON error body with a
                // "status" key; a body that is not JSON ends in the catch block.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50014, resultMessage);
            }
        } catch (Exception e) {
            // Every parsing or local-database exception raised above ends up here as the generic
            // parsing-error text.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Calls cancelled through onDismiss also land here, and skipping them stops a deliberate
        // dismissal from showing the network-error message.
        if (!call.isCanceled()) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
        }
    }

}
