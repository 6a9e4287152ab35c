/*
 * Asks the user to confirm removing one device, sends the unbind request and, once the server
 * reports status 100000, deletes the device's local rows and tells the rest of the app.
 * startDialog builds and shows a confirmation dialog whose confirm button calls startDelete.
 * showDialog only re-shows that same dialog, so startDialog must run first. startDelete shows a
 * loading dialog and keeps the returned Call in removeDoorInfo; dismissing that loading dialog
 * runs onDismiss, which cancels the call. Results come back through onResponse and onFailure,
 * which report to handler with MessageUtil.uiMessage codes.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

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
import bean.Microwave;
import bean.MicrowaveRecord;
import bean.MicrowaveSet;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.MicrowaveDao;
import dao.MicrowaveRecordDao;
import dao.MicrowaveSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InfraredMorePresert implements Callback<JSONObject>,DialogInterface.OnDismissListener {

    /**
     * Device identifier sent with the unbind request and used to find the local DeviceBind row.
     */
    private String deviceId;
    private Context context;
    /**
     * Receives every outcome code through MessageUtil.uiMessage.
     */
    public Handler handler;
    private AlertDialog dialog;
    private Loading loadDialog;
    /**
     * Pending unbind call; onResponse handles only the response to this exact call, and onDismiss
     * cancels and clears it.
     */
    private Call<JSONObject> removeDoorInfo;
    private ApplicationComponent applicationComponent;
    private DeviceBindDao deviceBindDao;
    private MicrowaveDao microwaveDao;
    private MicrowaveSetDao microwaveSetDao;
    private MicrowaveRecordDao microwaveRecordDao;
    private ContactManagerDao contactManagerDao;
    /**
     * Network client built once with the token from applicationModule and reused for the unbind
     * request.
     */
    private DeviceComponent deviceBuild;
    public InfraredMorePresert(Context context,
                               ApplicationComponent applicationComponent,String deviceId,Handler handler){
        this.context=context;
        this.applicationComponent=applicationComponent;
        this.deviceId=deviceId;
        this.handler=handler;
        loadDialog=Loading.create(context);
        // Every dismissal of the loading dialog, whether by the user or by the callbacks below, is
        // reported to onDismiss.
        loadDialog.setOnDismissListener(this);
        deviceBindDao = DaoManager.getDeviceBindDao();
        microwaveDao = DaoManager.getMicrowaveDao();
        microwaveSetDao = DaoManager.getMicrowaveSetDao();
        microwaveRecordDao = DaoManager.getMicrowaveRecordDao();
        contactManagerDao = DaoManager.getContactManagerDao();
        deviceBuild= DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }

    /**开始删除提示框**/
    public void startDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        // The window is stretched to full width and wraps its content height; this is done after
        // show(), on the dialog's own window.
        WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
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
                startDelete();
            }
        });
        // The inflated layout replaces the whole window content, so the two TextViews wired above
        // are the dialog's only buttons.
        dialog.getWindow().setContentView(view);
        // AlertDialog can set FLAG_ALT_FOCUSABLE_IM when its content has no focusable editor;
        // clearing it lets the soft keyboard work with this custom view.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    public void showDialog() {
        dialog.show();
    }

    /**开始删除**/
    public void startDelete(){
        // The loading dialog is shown before the request, so closing it can cancel the request
        // through onDismiss.
        loadDialog.show();
        removeDoorInfo=deviceBuild
                .unBindDevice(applicationComponent.applicationModule().getUid(),deviceId,this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check keeps a dismissal with nothing pending, or a second dismissal, from
        // failing; the field is cleared so the cancelled call is not matched again.
        if(removeDoorInfo!=null) {
            removeDoorInfo.cancel();
            removeDoorInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The loading dialog closes first, whatever the result.
        loadDialog.dismiss();
        try{
            if(response.isSuccessful()){
                // A response for any call other than the current one is dropped without a message.
                if(removeDoorInfo==call){
                    JSONObject body=response.body();
                    int status=body.getInt("status");
                    if(status==100000){
                        // The first DeviceBind row for deviceId supplies the id that keys the
                        // microwave, setting, record and contact rows.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder()
                                .where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<Microwave> microwaveList = microwaveDao.queryBuilder()
                                .where(MicrowaveDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<MicrowaveSet> microwaveSetList = microwaveSetDao.queryBuilder()
                                .where(MicrowaveSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<MicrowaveRecord> microwaveRecordList = microwaveRecordDao.queryBuilder()
                                .where(MicrowaveRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder()
                                .where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        // The flag is set on the in-memory row, the same object that is sent as
                        // the message object below.
                        listBind.get(0).setRemove(1);

                        // Child rows go first: contacts, records and microwave rows are deleted
                        // one by one, only the first MicrowaveSet row is deleted, and the
                        // DeviceBind row is deleted last.
                        if (contactlist.size() != 0) {
                            for (ContactManager cm : contactlist) {
                                contactManagerDao.delete(cm);
                            }
                        }
                        if (microwaveRecordList.size() != 0) {
                            for (MicrowaveRecord dmr : microwaveRecordList) {
                                microwaveRecordDao.delete(dmr);
                            }
                        }
                        if (microwaveList.size() != 0) {
                            for (Microwave lmr : microwaveList) {
                                microwaveDao.delete(lmr);
                            }
                        }
                        if (microwaveSetList.size() != 0) {
                            microwaveSetDao.delete(microwaveSetList.get(0));
                        }
                        if(listBind.size()!=0){
                            deviceBindDao.delete(listBind.get(0));
                        }
                        // Code 50010 carries the removed DeviceBind to the app-wide message
                        // channel; after that the handler gets 50016.
                        Message message=new Message();
                        message.what= 50010;
                        message.obj=listBind.get(0);
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler,50016);
                    }else{
                        // Any other status is turned into display text by
                        // ExampleUtil.isStatusCodeStr and sent with 50017.
                        String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,resultMessage);
                    }
                }
            }else{
                // An HTTP error is expected to carry a JSON body with a status field, which is
                // mapped to text the same way.
                JSONObject errorBody=new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler,50017,resultMessage);
            }
        }catch (Exception e1){
            e1.printStackTrace();
            // Any exception here, such as a body that is not JSON or lacks status, reports 40001
            // instead.
            MessageUtil.uiMessage(handler,40001);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A call cancelled through onDismiss ends silently; any other failure reports 40000.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,40000);
    }
}
