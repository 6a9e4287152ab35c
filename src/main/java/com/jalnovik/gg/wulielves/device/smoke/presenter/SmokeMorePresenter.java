/*
 * Backs the smoke detector settings screen. It builds and shows the confirm dialog for removing
 * the device, sends the alarm-state and unbind requests, and turns their responses into handler
 * messages. Both requests share one Loading dialog and use this object as their callback;
 * onResponse tells them apart by comparing the call with the two stored references. A confirmed
 * unbind also deletes the device's local contacts, smoke records, settings and binding row, then
 * posts 50010 to the application message bus before sending 50016 to the screen. Errors reach the
 * handler as 50017 with a display string.
 */
package com.jalnovik.gg.wulielves.device.smoke.presenter;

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
import bean.Smoke;
import bean.SmokeSet;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.SmokeDao;
import dao.SmokeSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmokeMorePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    private Context context;
    public Handler handler;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    /**
     * Created by startDialog; showDialog calls show on this field, so startDialog must have run
     * first.
     */
    private AlertDialog dialog;
    private Loading loadDialog;

    private Call<JSONObject> removeDoorInfo;
    private Call<JSONObject> doorAlarmInfo;
    private DeviceBindDao deviceBindDao;
    private SmokeDao smokeDao;
    private SmokeSetDao smokeSetDao;
    private ContactManagerDao contactManagerDao;

    private DeviceComponent deviceBuild;

    public SmokeMorePresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;

        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);

        deviceBindDao = DaoManager.getDeviceBindDao();
        smokeDao = DaoManager.getSmokeDao();
        smokeSetDao = DaoManager.getSmokeSetDao();
        contactManagerDao = DaoManager.getContactManagerDao();

        deviceBuild = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();

    }

    /**
     * Shows the confirm dialog first, then sets full width and wrap-content height on its window
     * and replaces the content with the inflated layout. Cancel only closes the dialog; save
     * closes it and starts the unbind.
     */
    public void startDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AddContactDialog);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 设置宽度
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.delete_device_dialog, null);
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
                startDelete();
            }
        });

        dialog.getWindow().setContentView(view);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * 打开弹窗
     */
    public void showDialog() {
        dialog.show();
    }

    /**
     * 设置报警状态
     */
    public void colorAlarm(String alarmStatus) {
        loadDialog.show();
        // Stored so the response can be matched and a dismiss can cancel it. Success is status
        // 100002, reported as 50018.
        doorAlarmInfo = deviceBuild.setAlarmState(alarmStatus, deviceId, this);
    }

    //删除设备
    public void startDelete() {
        loadDialog.show();
        // Unbinds using the account uid from the application module; onResponse treats status
        // 100000 as success.
        removeDoorInfo = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(),
                deviceId, this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissing the shared loading dialog cancels whichever requests are still stored.
        // Cancelled calls return early in onFailure without a message.
        if (removeDoorInfo != null) {
            removeDoorInfo.cancel();
            removeDoorInfo = null;
        }
        if (doorAlarmInfo != null) {
            doorAlarmInfo.cancel();
            doorAlarmInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();

        try {
            if (response.isSuccessful()) {
                if (removeDoorInfo == call) {
                    JSONObject jsonObject1 = response.body();
                    if (jsonObject1.getInt("status") == 100000) {

                        // Needs a binding row for deviceId. If none exists, get(0) throws and the
                        // catch reports the parsing-error string.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();

                        List<Smoke> smokeList = smokeDao.queryBuilder().where(SmokeDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<SmokeSet> smokeSetList = smokeSetDao.queryBuilder().where(SmokeSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        // The remove flag is set only on the in-memory object. That object is
                        // later sent with message 50010 after its row has been deleted from the
                        // database.
                        listBind.get(0).setRemove(1);

                        if (contactlist.size() != 0) {
                            for (ContactManager cm : contactlist) {
                                contactManagerDao.delete(cm);
                            }

                        }

                        if (smokeList.size() != 0) {
                            for (Smoke smokeRecord : smokeList) {
                                smokeDao.delete(smokeRecord);
                            }

                        }

                        if (smokeSetList.size() != 0) {
                            // Only the first settings row for this device is deleted.
                            smokeSetDao.delete(smokeSetList.get(0));
                        }

                        // Rows are deleted in this order: contacts, smoke records, settings, then
                        // the binding row, all keyed by the binding's id.
                        if (listBind.size() != 0) {
                            deviceBindDao.delete(listBind.get(0));
                        }
                        Message message = new Message();
                        message.what = 50010;
                        message.obj = listBind.get(0);
                        // The application-wide message bus receives the removed binding as 50010;
                        // the screen handler then gets 50016 with no payload.
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50016);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject1.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                } else if (doorAlarmInfo == call) {
                    JSONObject jsonObject1 = response.body();
                    if (jsonObject1.getInt("status") == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject1.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // A non-2xx response is read as a JSON error body, and its status is turned into
                // display text by ExampleUtil.isStatusCodeStr.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends here as the parsing-error text, including JSON or database errors
            // in the branches above.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        if (call.isCanceled()) {
            return;
        }
        // Failures that were not cancellations show the network-error string.
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
