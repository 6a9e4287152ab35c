/*
 * Manages the contact list of one smoke alarm: it loads all contacts from the server, adds one
 * through an input dialog and removes one by cid, keeping the local ContactManager table in step
 * with the add and remove replies. The three requests share one loading dialog and one callback,
 * and onResponse tells them apart by comparing the incoming call with the stored addContact,
 * queryResult and deleteResult fields. Values the reply handler needs later, such as the entered
 * name and phone or the cid and list position to delete, are saved in fields before each request.
 * startDialog must run before showDialog, since only startDialog creates the dialog.
 */
package com.jalnovik.gg.wulielves.device.smoke.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ContactManager;
import bean.DeviceBind;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.ContactListBean;
import com.jalnovik.gg.wulielves.common.bean.GetContactInfo;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmokeContactPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private ApplicationComponent applicationComponent;
    private Handler handler;
    private String deviceId;
    private ContactManagerDao contactManagerDao;
    private DeviceBindDao deviceBindDao;
    private Loading loadDialog;
    /**
     * Each field holds the latest request of its kind and is how onResponse identifies a reply.
     */
    private Call<JSONObject> addContact,queryResult,deleteResult;
    private AlertDialog dialog;
    /**
     * Saved when a request starts and read back when its reply arrives.
     */
    private String contactName,contactPhone,cid;
    /**
     * List position of the contact being deleted, returned to the handler with code 50021.
     */
    private int position;

    public SmokeContactPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handl) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handl;
        this.contactManagerDao = DaoManager.getContactManagerDao();
        this.deviceBindDao = DaoManager.getDeviceBindDao();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
    }

    /**
     * 开启设备联系人联网
     * 查询
     */
    public void queryContacInfo() {
        // The query result arrives later through onResponse as a ContactListBean with code 50016.
        loadDialog.show();
        queryResult = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build()
                .getDeviceContactsAll(deviceId,this);
    }

    /**
     *删除
     */
    public void deleteContact(String cid,int position) {
        // cid selects the local row to delete, and position is echoed to the handler once the
        // server confirms.
        this.position = position;
        this.cid = cid;
        loadDialog.show();
        deleteResult = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build()
                .removeDeviceContacts(cid,this);
    }

    /**
     * 开启设备联系人添加(弹出框)
     */
    public void startDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);
        // The dialog is shown before its size and content are set, and kept in a field so
        // showDialog and onResponse can reach it.
        dialog = builder.create();
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Full width, with the height fitting its content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.add_contact_dialog,null);
        final EditText smoke_uname = (EditText) dialogView.findViewById(R.id.smoke_uname);
        final EditText smoke_phone = (EditText) dialogView.findViewById(R.id.smoke_phone);
        TextView add_contact_save = (TextView) dialogView.findViewById(R.id.add_contact_save);
        TextView add_contact_cancel = (TextView) dialogView.findViewById(R.id.add_contact_cancel);
        ImageView add_lockdoor_phone_img = (ImageView) dialogView.findViewById(R.id.add_lockdoor_phone_img);

        // Sends references to both edit fields to the handler with code 50040; nothing goes to the
        // server here.
        add_lockdoor_phone_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetContactInfo info = new GetContactInfo();
                info.setUname(smoke_uname);
                info.setPhone(smoke_phone);
                MessageUtil.uiMessage(handler,50040,info);
            }
        });

        add_contact_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactName = smoke_uname.getText().toString();
                contactPhone = smoke_phone.getText().toString();
                // Phone is checked before name, so with both invalid only code 50002 is sent;
                // neither failure closes the dialog.
                if(!ExampleUtil.isMobile(contactPhone)){
                    MessageUtil.uiMessage(handler,50002);
                } else if(ExampleUtil.isEmpty(contactName)){
                    MessageUtil.uiMessage(handler,50001);
                } else{
                    loadDialog.show();
                    // Inside the anonymous listener, SmokeContactPresenter.this is needed to pass
                    // the presenter as the callback.
                    addContact = DeviceComponent.builder(context)
                            .addToKen(applicationComponent.applicationModule().getToken())
                            .build()
                            .addDeviceContacts(deviceId, contactName, contactPhone,SmokeContactPresenter.this);
                }
            }
        });

        add_contact_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.getWindow().setContentView(dialogView);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the edit fields placed in
        // by setContentView.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
    /**
     * 开启设备联系人联系人dialog框
     */
    public void showDialog(){
        // Reuses the dialog built by startDialog, so the same fields, their typed text and
        // listeners come back.
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the shared spinner cancels every one of the three calls still held, not only
        // the one that showed it.
        if(addContact != null){
            addContact.cancel();
            addContact = null;
        }
        if(queryResult != null){
            queryResult.cancel();
            queryResult = null;
        }

        if(deleteResult != null){
            deleteResult.cancel();
            deleteResult = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        // An add reply closes the input dialog whatever its outcome, before the body is parsed.
        if(addContact == call){
            dialog.dismiss();
        }

        try {
            if(response.isSuccessful()){
                if(queryResult == call){
                    JSONObject object = response.body();
                    if(object.getInt("status")==100002){
                        Gson gson = new Gson();
                        // The whole response object, status included, is re-serialised and mapped
                        // onto ContactListBean by Gson.
                        ContactListBean deviceAddBean = gson.fromJson(object.toString(), ContactListBean.class);
                        MessageUtil.uiMessage(handler,50016,deviceAddBean);
                    }else{
                        String str = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,str);
                    }
                }else if(addContact == call){
                    JSONObject object = response.body();
                    if(object.getInt("status")==100002){
                        // The server's new id becomes the local cid, and the contact is linked to
                        // the first bound row for this device id.
                        String cid = object.getJSONObject("data").getString("id");
                        List<DeviceBind> list = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        ContactManager contactManager = new ContactManager();
                        contactManager.setContactname(contactName);
                        contactManager.setContactphone(contactPhone);
                        contactManager.setCid(Long.parseLong(cid));
                        contactManager.setDid(list.get(0).getId());
                        contactManagerDao.insert(contactManager);
                        MessageUtil.uiMessage(handler,50020,contactManager);
                    }else if(object.getInt("status")==100022){
                        MessageUtil.uiMessage(handler,50017,"不能添加相同联系人");
                    }else{
                        String str = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,str);
                    }
                }else if(deleteResult == call){
                    JSONObject object = response.body();
                    // Delete success is status 100000, unlike the 100002 used by query and add.
                    if(object.getInt("status")==100000){
                        // Only the first local row with this cid is deleted; if none exists,
                        // get(0) throws and the catch sends 40001.
                        List<ContactManager> contactManagerList = contactManagerDao.queryBuilder()
                                .where(ContactManagerDao.Properties.Cid.eq(cid)).list();
                        contactManagerDao.delete(contactManagerList.get(0));
                        MessageUtil.uiMessage(handler,50021,position);
                    }else{
                        String str = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,str);
                    }
                }

            }else{
                // Error bodies must be JSON with a status field; otherwise the catch sends 40001.
                JSONObject obj = new JSONObject(response.errorBody().string());
                if(obj.getInt("status")==100022){
                    MessageUtil.uiMessage(handler,50017,"不能添加相同联系人");
                }else{
                    String str = ExampleUtil.isStatusCodeStr(obj.getInt("status"));
                    MessageUtil.uiMessage(handler,50017,str);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Errors here are sent as bare codes without text, unlike the string messages of the
            // other presenters.
            MessageUtil.uiMessage(handler,40001);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Calls cancelled by onDismiss return quietly; any other failure sends 40000.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,40000);
    }
}
