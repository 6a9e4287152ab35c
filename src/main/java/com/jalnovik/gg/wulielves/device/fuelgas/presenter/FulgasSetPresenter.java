/*
 * Drives a gas device's settings screen: it checks the form input, sends device-update, command,
 * contact, contact-query and unbind requests, and on each reply updates the local DAO tables and
 * posts result codes to the screen's handler. Each request is kept in its own Call field, and
 * onResponse picks the branch by comparing the finished call against those fields by identity.
 * startSet stores the validated name, contact, address and interval, which startUserInfo, startCmd
 * and their replies read later. startContact stores the server contact id that startUserInfo
 * sends. Dismissing the loading dialog cancels every pending call through onDismiss.
 */
package com.jalnovik.gg.wulielves.device.fuelgas.presenter;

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
import bean.Fulgas;
import bean.FulgasRecord;
import bean.FulgasSet;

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
import dao.FulgasDao;
import dao.FulgasRecordDao;
import dao.FulgasSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 燃气设备设置
 */

public class FulgasSetPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    /**
     * Used for unbinding and for updating contacts, while build sends device updates and commands;
     * both are built with the token read in the constructor.
     */
    private DeviceComponent deviceBuild;
    private JSONComponent build;
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    /**
     * Receives every UI result through MessageUtil.uiMessage; code 50014 always comes with a text
     * explaining the failure.
     */
    public Handler handler;
    private DeviceBindDao deviceBindDao;
    private FulgasDao fulgasDao;
    private FulgasSetDao fulgasSetDao;
    private FulgasRecordDao fulgasRecordDao;
    private ContactManagerDao contactManagerDao;
    /**
     * Each Call field holds the latest request of its kind, so onResponse can tell the replies
     * apart; onDismiss sets them back to null.
     */
    private Call<JSONObject> updateDoorInfo;
    private Call<JSONObject> removeDoorInfo;
    private Call<JSONObject> updateDoorUser;
    private Call<JSONObject> updateDoorCmd;
    private Call<JSONObject> queryResult;
    private String deviceId;
    private AlertDialog dialog;
    /**
     * Set only by a startSet call that passes all checks; until then they are null, and
     * startUserInfo and startCmd would send those nulls.
     */
    private String contactName, contactPhone, devName, address, emergencyFrequency;


    public FulgasSetPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        this.deviceBindDao = DaoManager.getDeviceBindDao();
        this.fulgasDao = DaoManager.getFulgasDao();
        this.fulgasSetDao = DaoManager.getFulgasSetDao();
        this.fulgasRecordDao = DaoManager.getFulgasRecordDao();
        this.contactManagerDao = DaoManager.getContactManagerDao();
        this.deviceBuild = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        this.build = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        this.loadDialog = Loading.create(context);
        // The presenter listens for the loading dialog's dismissal, so closing the spinner,
        // whether by the user or by closeControls, cancels the outstanding requests.
        this.loadDialog.setOnDismissListener(this);
    }

    /**
     * 删除设备
     */
    public void startRemove() {
        // The spinner is shown first so that dismissing it can cancel this unbind call.
        loadDialog.show();
        removeDoorInfo = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(), deviceId, this);
    }

    /**
     * 修改联系人信息
     */
    public void startUserInfo() {
        // Requires a bind row for deviceId, since get(0) is taken on it. With no local contact,
        // the commit-failed message is sent instead. The contact's cid is filled in by the
        // startContact response.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Throws IndexOutOfBoundsException if no bind row exists for deviceId; that exception is
        // not caught here.
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
        if (contactlist.isEmpty()) {
            // No contact id was fetched for this device, so there is no contact to update.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_comit_fail));
            return;
        }
        loadDialog.show();
        // The numeric contact id is turned into a string by appending an empty string; the name
        // and phone come from the last valid startSet call.
        updateDoorUser = deviceBuild.updateDeviceContacts(contactlist.get(0).getCid() + "", contactPhone, contactName, this);

    }

    /**
     * 是否解绑提醒框
     */
    public void startDialog() {
        // Builds the unbind confirmation dialog and shows it at once; showDialog reopens this same
        // instance later, so this method must run first.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);  //先得到构造器
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        // The window attributes are changed after show() so the dialog spans the full screen width
        // and sizes its height to its content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_device_dialog, null);
        TextView add_contact_cancel = (TextView) view.findViewById(R.id.add_contact_cancel);
        TextView add_contact_save = (TextView) view.findViewById(R.id.add_contact_save);
        // Cancel only closes the dialog; the device stays bound.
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
        // The inflated layout replaces the window's content directly, not through the builder, so
        // the two buttons wired above are the only actions.
        dialog.getWindow().setContentView(view);
        // Clearing this flag lets the dialog window work with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 弹框解绑设备
     */
    public void showDialog() {
        // Throws NullPointerException unless startDialog has created the dialog.
        dialog.show();
    }

    /**
     * 修改指令
     */
    public void startCmd() {
        loadDialog.show();
        // Sends the interval kept by startSet with the fixed strings "parameterSetting" and
        // "GasIot". A successful reply also writes devName and address from startSet into the bind
        // row.
        updateDoorCmd = build.updateDeviceCmd(deviceId, applicationComponent.applicationModule().getUid(), "parameterSetting", "GasIot", emergencyFrequency, this);

    }

    /**
     * 查询联系人
     */
    public void startContact() {
        loadDialog.show();
        // Builds a new DeviceComponent here, so the token is read at call time and not when the
        // presenter was created.
        queryResult = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build().getDeviceContactsAll(deviceId, this);
    }

    /**
     * 取消请求
     */
    public void closeControls() {
        if (loadDialog != null) {
            // cancel() dismisses the dialog, which calls onDismiss and so cancels any pending
            // request.
            loadDialog.cancel();
        }
    }


    /**
     * 设置资料
     */
    public void startSet(String deviceName, String uName, String phoneNo, String addr, String location, String emergencyFrequency) {
        // The checks run in order and only the first failure is reported. For example, a
        // seven-character name fails the length check before the contact fields are looked at.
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
        } else if (location.length() > 10) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.location_length_notten));
        } else if (ExampleUtil.isEmpty(emergencyFrequency)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.cmd_not_null));
        } else if (Double.parseDouble(emergencyFrequency) < 5.0) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.door_cmd_min_error));
        } else if (Double.parseDouble(emergencyFrequency) > 86400.0) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.cmd_max_error));
        } else {
            // Values are stored only after every check passes, so a rejected form leaves the
            // previous values in place.
            contactName = uName;
            contactPhone = phoneNo;
            devName = deviceName;
            // The area and the detail are joined with a hyphen, e.g. "Area" and "Room 3" give
            // "Area-Room 3".
            address = addr + "-" + location;
            this.emergencyFrequency = emergencyFrequency;
            loadDialog.show();
            // This request sends only the type, the name and the joined address. The contact and
            // the interval wait for startUserInfo and startCmd.
            updateDoorInfo = build.updateDevice(deviceId, applicationComponent.applicationModule().getUid(), "Gas", deviceName, null, null, addr + "-" + location, null, null, null, null, null, this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Each pending call is cancelled and cleared, so a late reply cannot match a field in
        // onResponse. Retrofit reports the cancelled calls to onFailure.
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
        // The spinner is closed on every reply before the result is parsed.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                // A missing "status" key throws here and ends in the parsing-error message below.
                int status = body.getInt("status");
                // Every request except unbind treats 100002 as success, while unbind uses 100000.
                // A call that matches no field produces no message.
                if (updateDoorInfo == call) {
                    //修改设备信息
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {

                        // Any other status is turned into readable text by
                        // ExampleUtil.isStatusCodeStr and sent as an error.
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }

                } else if (updateDoorUser == call) {
                    //更新联系人
                    if (status == 100002) {
                        // Writes the new name and phone to this device's first contact row, or
                        // inserts a row when none exists. An inserted row has no cid until
                        // startContact runs.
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
                    //解绑设备
                    if (status == 100000) {
                        //删除本地缓存数据
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        // All related rows are loaded by the bind id before anything is deleted,
                        // because the bind row itself is deleted last.
                        List<FulgasRecord> fulgasRecordList = fulgasRecordDao.queryBuilder().where(FulgasRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<Fulgas> fulgasList = fulgasDao.queryBuilder().where(FulgasDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<FulgasSet> fulgasSetList = fulgasSetDao.queryBuilder().where(FulgasSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        if (contactlist.size() != 0) {
                            for (ContactManager cm : contactlist) {
                                contactManagerDao.delete(cm);
                            }

                        }
                        if (fulgasRecordList.size() != 0) {
                            for (FulgasRecord dmr : fulgasRecordList) {
                                fulgasRecordDao.delete(dmr);
                            }
                        }
                        if (fulgasList.size() != 0) {
                            // Every contact and every record row is removed, but only the first
                            // Fulgas and the first FulgasSet row.
                            fulgasDao.delete(fulgasList.get(0));
                        }
                        if (fulgasSetList.size() != 0) {
                            fulgasSetDao.delete(fulgasSetList.get(0));
                        }
                        if (listBind.size() != 0) {
                            deviceBindDao.delete(listBind.get(0));
                        }
                        Message message = new Message();
                        message.what = 50010;
                        // get(0) still works after the delete because the list keeps the entity in
                        // memory, so the app-wide message carries the removed bind.
                        message.obj = listBind.get(0);

                        // Code 50010 goes through the application-wide message channel, not the
                        // screen handler, so other parts of the app learn of the removal.
                        applicationComponent.message().sendMessage(message);
                        // Clears the stored value under the judge_alarm string plus deviceId by
                        // setting it to an empty string.
                        SharedPreferencesUtils.setParam(context, context.getString(R.string.judge_alarm) + deviceId, "");
                        MessageUtil.uiMessage(handler, 50011);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (updateDoorCmd == call) {
                    //修改指令
                    if (status == 100002) {
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<FulgasSet> fulgasSetList = fulgasSetDao.queryBuilder().where(FulgasSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        // Only after the command succeeds does the bind row take status 1, remove
                        // 0, and the name and address from startSet.
                        DeviceBind bind = listBind.get(0);
                        bind.setStatus(1);
                        bind.setDeviceads(address);
                        bind.setDevicename(devName);
                        bind.setRemove(0);
                        deviceBindDao.update(listBind.get(0));
                        // Updates the existing settings row with the new interval, or creates one
                        // linked to the bind id.
                        if (fulgasSetList.size() != 0) {
                            FulgasSet fulgasSet = fulgasSetList.get(0);
                            fulgasSet.setDid(listBind.get(0).getId());
                            fulgasSet.setAlarminterval(emergencyFrequency);
                            fulgasSetDao.update(fulgasSet);
                        } else {
                            FulgasSet fulgasSet = new FulgasSet();
                            fulgasSet.setDid(listBind.get(0).getId());
                            fulgasSet.setAlarminterval(emergencyFrequency);
                            fulgasSetDao.insert(fulgasSet);
                        }

                        Message message = new Message();
                        message.what = 50005;
                        message.obj = bind;
                        // Code 50005 shares the updated bind app-wide; 50031 tells this screen the
                        // save finished.
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50031);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (queryResult == call) {
                    //查询联系人列表
                    if (status == 100002) {
                        Gson gson = new Gson();
                        // The whole body is mapped onto ContactListBean and only the first entry
                        // of its data is used. An empty list throws and becomes the parsing-error
                        // message.
                        ContactListBean deviceAddBean = gson.fromJson(body.toString(), ContactListBean.class);

                        // Throws if no bind row exists; the catch below turns this into the
                        // parsing-error message.
                        DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);

                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();
                        if (contactlist.size() == 0) {
                            ContactManager contactManager = new ContactManager();
                            // The server id is stored as cid, which startUserInfo later sends to
                            // update the contact.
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
                // For a non-2xx reply the error body is read as JSON to get its status. A body
                // that is not JSON falls through to the catch.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50014, resultMessage);
            }
        } catch (Exception e) {
            // Every exception in this method, including missing local rows, is shown as the same
            // parsing error.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Retrofit also calls this for requests cancelled by onDismiss. A user cancel shows no
        // message.
        loadDialog.dismiss();
        if (call.isCanceled()) {
            return;
        }
        // Any failure other than a cancel is shown as a network error.
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }


}
