/*
 * Presenter for a home door lock's settings screen. It checks and sends edits to the lock's name
 * and address, updates the lock's contact, fetches the contact list and unbinds the device, each
 * through a Retrofit call with this object as the callback. Each start method shows the shared
 * loading dialog and stores its call in a field. onResponse finds which request finished by
 * comparing the call against those fields, updates the local tables and posts result codes to the
 * screen's handler. startUserInfo needs a contact cid, which is stored locally when startContact's
 * response arrives.
 */
package com.jalnovik.gg.wulielves.device.homedoor.presenter;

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
import bean.FamilyDoorRecord;
import bean.FamilyDoorSet;
import bean.FamilyDoorTable;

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
import dao.FamilyDoorRecordDao;
import dao.FamilyDoorSetDao;
import dao.FamilyDoorTableDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both the Retrofit callback and the dialog dismiss listener, so one object receives
 * every response and also learns when the loading dialog closes.
 */
public class FamilyDoorSetPst implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    /**
     * Both network components are built with the token read at construction. The object registers
     * itself as the loading dialog's dismiss listener, so closing that dialog cancels any pending
     * request.
     */
    public FamilyDoorSetPst(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        deviceBindDao = DaoManager.getDeviceBindDao();
        sealTableDao = DaoManager.getFamilyDoorTableDao();
        sealSetDao = DaoManager.getFamilyDoorSetDao();
        sealRecordDao = DaoManager.getFamilyDoorRecordDao();
        contactManagerDao = DaoManager.getContactManagerDao();
        deviceBuild = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        build = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    /**
     * 更新当前门锁的具体信息
     */
    private Call<JSONObject> updateDoorInfo;
    /**
     * 删除当前门锁
     */
    private Call<JSONObject> removeDoorInfo;
    /**
     * 修改联系人信息
     */
    private Call<JSONObject> updateDoorUser;
    /**
     * Pending contact-list request, set by startContact and matched in onResponse.
     */
    private Call<JSONObject> queryResult;

    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private DeviceComponent deviceBuild;
    private JSONComponent build;
    /**
     * One loading dialog is shared by all four requests. Dismissing or cancelling it runs
     * onDismiss, which cancels and clears every pending call field.
     */
    private Loading loadDialog;
    /**
     * 联系人姓名
     */
    private String contactName;
    /**
     * 联系人号码
     */
    private String contactPhone;
    /**
     * 门锁名称
     */
    private String devName;
    /**
     * 门锁地址
     */
    private String address;
    /**
     * Receives result codes through MessageUtil.uiMessage. Code 50014 always carries a text
     * message, used for both validation and server errors.
     */
    private Handler handler;
    private ContactManagerDao  contactManagerDao;
    private DeviceBindDao deviceBindDao;
    private FamilyDoorTableDao sealTableDao;
    private FamilyDoorSetDao sealSetDao;
    private FamilyDoorRecordDao sealRecordDao;

    /**
     * 移除设备
     */
    public void startRemove() {
        loadDialog.show();
        // Unbinds using the current user id and deviceId. Success is handled in the removeDoorInfo
        // branch of onResponse, which expects status 100000.
        removeDoorInfo = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(), deviceId, this);
    }
    /**
     * 修改门锁联系人
     */
    public void startUserInfo() {
        //查询出当前门锁所有的联系人
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Expects a DeviceBind row for deviceId, and uses only the first bind and contact. With no
        // stored contact, the commit-failed message is sent instead. The contact's cid, stored by
        // the contact query response, identifies it on the server.
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
        if(contactlist.isEmpty()){
            // No contact id was fetched for this device, so there is no contact to update.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_comit_fail));
            return;
        }

        loadDialog.show();

        // The name and phone sent here are the ones saved by the last startSet that passed
        // validation. If startSet has not run, both are null.
        updateDoorUser = deviceBuild.updateDeviceContacts(String.valueOf(contactlist.get(0).getCid()), contactPhone, contactName, this);
    }
    /**
     * 移除设备界面
     */
    public void startDialog(){
        // Builds a confirm dialog for removing the device. Its save button leads to startRemove.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);
        final AlertDialog dialog=builder.create();
        dialog.show();

        // Width and height are applied after show(), because the window is configured once the
        // dialog is showing.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.delete_device_dialog, null);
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
        dialog.getWindow().setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的后面
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM on its window, which stops the soft keyboard
        // from attaching. Clearing it lets views in the custom layout take text input.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 查询联系人
     */
    public void startContact(){
        loadDialog.show();
       // Builds a new DeviceComponent with the token read now instead of reusing deviceBuild. The
       // result is handled in the queryResult branch.
       queryResult = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build().getDeviceContactsAll(deviceId, this);
    }
    /**
     * 关闭相关资源
     */
    public void closeControls(){
        // Dialog.cancel also dismisses the dialog, so onDismiss runs and cancels any request still
        // in flight.
        if(loadDialog != null)
            loadDialog.cancel();
    }

    /**
     * 设置设备信息
     */
    public void startSet( String etEndName, String etConName, String conPhone, String etRegion, String etSite){
        // The checks run in order, and the first failure posts its message and returns before any
        // field is saved or any request is sent.
        if(ExampleUtil.isEmpty(etEndName)){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_not_null));
            return;
        }

        // Names longer than six characters are rejected, so a seven-character name stops here.
        if(etEndName.length() > 6){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_max_size));
            return;
        }

        if(ExampleUtil.isEmpty(etConName)){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_name_not_null));
            return;
        }

        if(!ExampleUtil.isMobile(conPhone)){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_phone_not_null));
            return;
        }

        // The region field's placeholder text counts as no region chosen.
        if(ExampleUtil.isEmpty(etRegion) || context.getString(R.string.app_input_are).equals(etRegion)){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.choose_area_str));
            return;
        }

        if(ExampleUtil.isEmpty(etSite)){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_input_address));
            return;
        }

        // The site is limited to ten characters. The stored address joins region and site with a
        // dash, e.g. region "A" and site "B" give "A-B".
        if(etSite.length() > 10){
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.location_length_notten));
            return;
        }

        // These values are kept for the later contact update request and for the local write in
        // onResponse.
        contactName = etConName; //修改设备后重新保存联系人姓名
        contactPhone = conPhone; //重新保存联系人号码
        devName = etEndName;//重新保存设备名称
        address = etRegion + "-" + etSite;//重新保存设备地址
        loadDialog.show();
        // Sends only the type "DoorLock", the name and the joined address, with null for the other
        // fields. The contact's name and phone go through startUserInfo instead.
        updateDoorInfo = build.updateDevice(deviceId, applicationComponent.applicationModule().getUid(),"DoorLock", etEndName, null, null, etRegion + "-" + etSite, null,null,null,null,null,this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Each pending call is cancelled and cleared. Its onFailure then sees isCanceled and shows
        // nothing.
        if(updateDoorInfo != null) {
            updateDoorInfo.cancel();
            updateDoorInfo = null;
        }

        if(removeDoorInfo != null) {
            removeDoorInfo.cancel();
            removeDoorInfo = null;
        }

        if(updateDoorUser != null) {
            updateDoorUser.cancel();
            updateDoorUser = null;
        }

        if (queryResult != null){
            queryResult.cancel();
            queryResult = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The branch checks below compare against the call fields, so they depend on those fields
        // still being set at this point.
        loadDialog.dismiss();
        try {
            if(response.isSuccessful()){
                JSONObject body = response.body();
                // A null body or a missing "status" key throws here and ends in the parsing-error
                // message.
                int status = body.getInt("status");
                // Calls are matched by identity. A call that matches no field falls through and
                // posts nothing.
                if(updateDoorInfo == call){
                    // For the device update, 100002 means success and posts 50018 without text.
                    if( status == 100002){
                        MessageUtil.uiMessage(handler, 50018);
                    }else {
                        // Any other status is turned into display text by
                        // ExampleUtil.isStatusCodeStr and posted with 50014.
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                }else if(updateDoorUser == call){

                    if( status == 100002){
                        // On success the local copy is rewritten from the values saved in
                        // startSet, using the first bind row for deviceId. If no contact row
                        // exists, one is inserted without a cid.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<FamilyDoorSet> listStrength = sealSetDao.queryBuilder().where(FamilyDoorSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        if(contactlist.size() != 0){
                            contactlist.get(0).setContactname(contactName);
                            contactlist.get(0).setContactphone(contactPhone);
                            contactManagerDao.update(contactlist.get(0));
                        }else {
                            ContactManager contactManager = new ContactManager();
                            contactManager.setContactname(contactName);
                            contactManager.setContactphone(contactPhone);
                            contactManager.setDid(listBind.get(0).getId());
                            contactManagerDao.insert(contactManager);
                        }
                        // Marks the bind with status 1 and remove 0, and stores the new address
                        // and name.
                        DeviceBind bind = listBind.get(0);
                        bind.setStatus(1);
                        bind.setDeviceads(address);
                        bind.setDevicename(devName);
                        bind.setRemove(0);
                        deviceBindDao.update(bind);

                        if(listStrength.size() != 0){
                            FamilyDoorSet sealSet = listStrength.get(0);
                            sealSet.setDid(listBind.get(0).getId());
                            // The alarm interval is reset to empty on every successful contact
                            // update, whether the FamilyDoorSet row existed or not.
                            sealSet.setAlarminterval("");
                            sealSetDao.update(sealSet);
                        }else {
                            FamilyDoorSet sealSet = new FamilyDoorSet();
                            sealSet.setDid(listBind.get(0).getId());
                            sealSet.setAlarminterval("");
                            sealSetDao.insert(sealSet);
                        }

                        // The updated bind goes to the app-wide message channel as 50005, then
                        // this screen gets 50031.
                        Message message = new Message();
                        message.what = 50005;
                        message.obj = bind;
                        applicationComponent.message().sendMessage(message);

                        MessageUtil.uiMessage(handler, 50031);
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }

                }else if(removeDoorInfo == call){
                    // Unbind success is 100000, unlike the other requests, which use 100002.
                    if( status == 100000){
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<FamilyDoorRecord> recordlist = sealRecordDao.queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<FamilyDoorTable> listTemperature = sealTableDao.queryBuilder().where(FamilyDoorTableDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<FamilyDoorSet> listStrength = sealSetDao.queryBuilder().where(FamilyDoorSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        // All contacts and records of the device are deleted, but only the first
                        // FamilyDoorTable and FamilyDoorSet row.
                        if(contactlist.size() != 0){
                            for (ContactManager cm : contactlist) {
                                contactManagerDao.delete(cm);
                            }
                        }
                        if(recordlist.size() != 0){
                            for (FamilyDoorRecord sr : recordlist) {
                                sealRecordDao.delete(sr);
                            }
                        }
                        if(listTemperature.size() != 0)
                            sealTableDao.delete(listTemperature.get(0));
                        if(listStrength.size() != 0)
                            sealSetDao.delete(listStrength.get(0));
                        if(listBind.size() != 0)
                            deviceBindDao.delete(listBind.get(0));

                        // The deleted bind is sent app-wide as 50010 so other components can drop
                        // the device.
                        Message message = new Message();
                        message.what = 50010;
                        message.obj = listBind.get(0);
                        applicationComponent.message().sendMessage(message);

                        //移除对应设备的报警时间 初始化默认值
                        SharedPreferencesUtils.setParam(context, context.getString(R.string.judge_alarm) + deviceId,"");

                        // Posted only after the local rows and the saved alarm-time preference
                        // have been cleared.
                        MessageUtil.uiMessage(handler, 50011);
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                }else if (queryResult == call){
                    if( status == 100002) {

                        // Only the first entry of the returned contact list is used. An empty list
                        // throws and ends as a parsing error.
                        Gson gson = new Gson();
                        ContactListBean deviceAddBean = gson.fromJson(body.toString(),ContactListBean.class);
                        DeviceBind bind= deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);

                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();
                        if(contactlist.size() == 0){
                            ContactManager contactManager = new ContactManager();
                            // The cid stored here is the id that startUserInfo later sends to the
                            // server.
                            contactManager.setCid(Long.valueOf(deviceAddBean.getData().get(0).getId()));
                            contactManager.setContactname(deviceAddBean.getData().get(0).getName());
                            contactManager.setContactphone(deviceAddBean.getData().get(0).getPhone());
                            contactManager.setDid(bind.getId());
                            contactManagerDao.insert(contactManager);
                        }else {
                            contactlist.get(0).setCid(Long.valueOf(deviceAddBean.getData().get(0).getId()));
                            contactlist.get(0).setContactname(deviceAddBean.getData().get(0).getName());
                            contactlist.get(0).setContactphone(deviceAddBean.getData().get(0).getPhone());
                            contactlist.get(0).setDid(bind.getId());
                            contactManagerDao.update(contactlist.get(0));
                        }

                        MessageUtil.uiMessage(handler, 50016);
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                }
            }else {
                // For a non-2xx response the error body is read as JSON for its status. A body
                // that is not JSON throws into the catch below.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50014, resultMessage);
            }
        }catch (Exception e){
            // Every exception in the branches lands here, including a missing local bind row, so
            // each one shows the parsing-error message.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Also reached for calls cancelled by onDismiss, which then show no message.
        loadDialog.dismiss();
        if(call.isCanceled()){
            return;
        }
        // Only failures of calls that were not cancelled reach the network-error message.
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }
}
