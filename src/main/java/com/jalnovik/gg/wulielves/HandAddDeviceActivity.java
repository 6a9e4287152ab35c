/*
 * Runs the screen where a user types a device identifier and submits it for binding. onCreate
 * wires the views, a loading dialog and a token-bearing DeviceComponent. Submitting shows the
 * dialog and starts a bind call with this activity as the callback. Both callbacks dismiss the
 * dialog, and closing the dialog cancels any pending call. On status 100002 the local DeviceBind
 * row is inserted or updated and posted as a message. The screen then navigates by device type,
 * sets the result and finishes.
 */
package com.jalnovik.gg.wulielves;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DeviceBind;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.common.bean.BindDeviceBean;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HandAddDeviceActivity extends BaseActivity implements Callback<JSONObject> ,DialogInterface.OnDismissListener{
    @Bind(R.id.back_img)
    public ImageView back_img;
    @Bind(R.id.hand_add_device)
    public EditText hand_add_device;
    @Bind(R.id.add_device_submit)
    public TextView add_device_submit;


    private DeviceComponent build;
    private Loading loadDialog;
    /**
     * Holds the bind request in flight, so responses can be matched to it and onDismiss can cancel
     * it. It is null when no request is pending.
     */
    private Call<JSONObject> bindDevice;
    private DeviceBindDao deviceBindDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_add_device);
        // Binding must follow setContentView, because the generated binder looks the ids up in the
        // inflated layout.
        ButterKnife.bind(this);
        deviceBindDao= DaoManager.getDeviceBindDao();
        loadDialog=Loading.create(HandAddDeviceActivity.this);
        // With this listener, closing the loading dialog, whether in code or by the user, cancels
        // the pending request.
        loadDialog.setOnDismissListener(HandAddDeviceActivity.this);
        // Built once with the application token, and every bind request goes through it.
        build=DeviceComponent.builder(this).addToKen(getApplicationComponent().applicationModule().getToken()).build();
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_device_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDialog.show();
                // The typed text is sent as-is. Each tap starts a new call and replaces the stored
                // one.
                bindDevice=build.bindDevice(hand_add_device.getText().toString(),HandAddDeviceActivity.this);
            }
        });

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        // Only the response for the call held in bindDevice is handled; responses for any other
        // call are dropped.
        if(bindDevice==call){
            if(response.isSuccessful()){
                JSONObject json=response.body();
                try {
                    // A missing status key or a non-integer value throws, and ends in the
                    // parsing-error toast below.
                    int status= (Integer) json.get("status");
                    // 100002 is the only path that saves and navigates. 100403 and 100416 get
                    // their own messages, and every other status gets the generic failure toast.
                    if(100002==status){
                        Gson gson=new Gson();
                        BindDeviceBean bindDeviceBean	=gson.fromJson(json.toString(), BindDeviceBean.class);
                        // Matches on both the returned device id and the current aid, so the same
                        // device under another aid is a separate row.
                        List<DeviceBind> data1 = deviceBindDao.queryBuilder()
                                .where(
                                        DeviceBindDao.Properties.Deviceid.eq(bindDeviceBean.getData().getDeviceId()),
                                        DeviceBindDao.Properties.Aid.eq(getApplicationComponent().applicationModule().getAid()))
                                .list();
                        DeviceBind dbBean=null;
                        // With no match a new row is inserted; otherwise only the first match is
                        // updated. Either way status and remove are reset to 0 and IMEI is set to
                        // the typed text.
                        if(EmptyUtils.isZero(data1)){
                            DeviceBind bean	=new DeviceBind();
                            bean.setAid(getApplicationComponent().applicationModule().getAid());
                            bean.setDeviceid(bindDeviceBean.getData().getDeviceId());
                            bean.setDevicetype(bindDeviceBean.getData().getDeviceType());
                            bean.setStatus(0);
                            bean.setRemove(0);
                            bean.setIMEI(hand_add_device.getText().toString());
                            deviceBindDao.insert(bean);
                            dbBean=bean;
                        }else{
                            DeviceBind bean=data1.get(0);
                            bean.setDevicetype(bindDeviceBean.getData().getDeviceType());
                            bean.setStatus(0);
                            bean.setRemove(0);
                            bean.setIMEI(hand_add_device.getText().toString());
                            deviceBindDao.update(bean);
                            dbBean=bean;
                        }
                        // The saved row is posted with what 50007 through the application
                        // component's message handler, before navigating.
                        Message msg=new Message();
                        msg.what= 50007;
                        msg.obj=dbBean;
                        getApplicationComponent().message().sendMessage(msg);
                        // Six type strings pick a follow-up screen. Any other type skips
                        // navigation but still shows the toast, sets the result and finishes.
                        if("DoorMagnetism".equals(bindDeviceBean.getData().getDeviceType())){
                            navigator.navigateToAddLockDoor(this, bindDeviceBean.getData().getDeviceId());
                        }else if("SmokeAlarm".equals(bindDeviceBean.getData().getDeviceType())){
                            navigator.navigateToAddSmoke(this, bindDeviceBean.getData().getDeviceId());
                        }else if("Infrared".equals(bindDeviceBean.getData().getDeviceType())){
                            navigator.navigateToInfraredSign(this, bindDeviceBean.getData().getDeviceId());
                        }else if("MagneticSensor".equals(bindDeviceBean.getData().getDeviceType())){
                            navigator.navigateToAddLandMagnetic(this, bindDeviceBean.getData().getDeviceId());
                        }else if("Gas".equals(bindDeviceBean.getData().getDeviceType())){
                            navigator.navigateToAddFulgas(this, bindDeviceBean.getData().getDeviceId());
                        }else if("Tracker".equals(bindDeviceBean.getData().getDeviceType())){
                            navigator.navigateToAddTrack(this, bindDeviceBean.getData().getDeviceId());
                        }
                        ToastUtils.makeText(HandAddDeviceActivity.this, getString(R.string.app_bind_success));
                        // The result code equals the success status, 100002.
                        setResult(100002);
                        finish();
                    }else if(status==100403){
                        ToastUtils.makeText(HandAddDeviceActivity.this, getString(R.string.app_device_noexist));
                    }else if(status==100416){
                        ToastUtils.makeText(HandAddDeviceActivity.this, getString(R.string.app_device_bind));
                    }else{
                        ToastUtils.makeText(HandAddDeviceActivity.this, getString(R.string.app_device_bindfail));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.makeText(HandAddDeviceActivity.this, getString(R.string.app_parsing_error));
                }
            }else{
                // A response outside HTTP 200–299 is reported as a bind failure without reading
                // the body.
                ToastUtils.makeText(HandAddDeviceActivity.this, getString(R.string.app_device_bindfail));
            }
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call, such as one cancelled in onDismiss, ends silently with no
        // network-error toast.
        if(call.isCanceled()){
            return;
        }
        t.printStackTrace();
        ToastUtils.makeText(this, getString(R.string.app_net_error));

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels and forgets the pending call. With none pending it does nothing.
        if(bindDevice!=null){
            bindDevice.cancel();
            bindDevice=null;
        }

    }
}
