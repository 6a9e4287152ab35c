/*
 * Binds a scanned device by its IMEI and reports the outcome to the UI. deviceBind shows a loading
 * dialog and starts the network call. onResponse checks the reply's status and writes a DeviceBind
 * row for the device id and account aid. It then posts the result or an error string to the
 * handler, using code 50018 or 50017. The pending call is held in bindDevice, which onResponse
 * reads and onDismiss cancels and clears. Closing the dialog therefore abandons a bind still in
 * flight.
 */
package zxing.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import bean.DeviceBind;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.BindDeviceBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CapturePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    private Context context;
    private Handler handler;
    private Loading loadDialog;
    private ApplicationComponent  applicationComponent;
    /**
     * Built once with the application module's token; its bindDevice starts each request.
     */
    private DeviceComponent build;
    /**
     * The pending bind call; replies are matched against it, and onDismiss cancels and clears it.
     */
    private Call<JSONObject> bindDevice;
    private DeviceBindDao deviceBindDao;
    /**
     * IMEI from the last deviceBind call; it is copied into the stored row when the reply arrives.
     */
    private String imeiStr;

    public CapturePresenter(Context context, ApplicationComponent  applicationComponent, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.applicationComponent = applicationComponent;
        loadDialog = Loading.create(context);
        // With this listener set, closing the dialog, whether by the user or after a reply,
        // cancels any pending bind call.
        loadDialog.setOnDismissListener(this);
        deviceBindDao = DaoManager.getDeviceBindDao();
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }


    /**
     * 绑定设备
     */
    public void deviceBind(String imeiStr) {
        this.imeiStr = imeiStr;
        loadDialog.show();
        // The returned call is kept so its reply can be matched and the call cancelled; this
        // presenter receives the callback.
        bindDevice = build.bindDevice(imeiStr, this);
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            // Replies for any call other than the latest bind are dropped once the dialog is
            // dismissed.
            if (bindDevice == call) {
                if (response.isSuccessful()) {
                    JSONObject body = response.body();
                    // A missing or non-integer status throws, and the catch reports the
                    // parsing-error string.
                    int status = (Integer)body.get("status");
                    // Only status 100002 parses the body and touches the database. Statuses 100403
                    // and 100416 get their own error strings, and any other status gets the
                    // generic bind-failure string.
                    if (100002==status) {
                        Gson gson=new Gson();

                        BindDeviceBean bindDeviceBean = gson.fromJson(body.toString(), BindDeviceBean.class);
                        //如果本地一直有设备，但是后台没有，需要更新数据库
                        List<DeviceBind> list= deviceBindDao.queryBuilder()
                                .where(DeviceBindDao.Properties.Deviceid.eq(bindDeviceBean.getData().getDeviceId()),DeviceBindDao.Properties.Aid.eq(applicationComponent.applicationModule().getAid())).list();
                        DeviceBind dbBean=null;
                        if(EmptyUtils.isZero(list)){
                            dbBean= new DeviceBind();
                            dbBean.setAid(applicationComponent.applicationModule().getAid());
                            dbBean.setDeviceid(bindDeviceBean.getData().getDeviceId());
                            dbBean.setDevicetype(bindDeviceBean.getData().getDeviceType());
                            dbBean.setStatus(0);
                            dbBean.setRemove(0);
                            dbBean.setIMEI(imeiStr);
                            deviceBindDao.insert(dbBean);
                        }else{
                            // Only the first matching row is updated; its device id and aid
                            // already equal the queried values.
                            dbBean=list.get(0);
                            //以服务器为准
                            dbBean.setDevicetype(bindDeviceBean.getData().getDeviceType());
                            dbBean.setStatus(0);
                            dbBean.setRemove(0);
                            dbBean.setIMEI(imeiStr);
                            deviceBindDao.update(dbBean);
                        }
                        // The saved row goes to the application-wide message handler as 50007, and
                        // the parsed bean then goes to the UI handler as 50018.
                        Message message= new Message();
                        message.what=50007;
                        message.obj=dbBean;
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50018,bindDeviceBean);
                    } else if ( 100403==status){
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_device_noexist));
                    }else if ( 100416==status){
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_device_bind));
                    }else {
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_device_bindfail));
                    }
                } else {
                    // A non-2xx HTTP reply is reported the same way as an unrecognised status.
                    MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_device_bindfail));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Failures, including cancellation through onDismiss, end up here with the network-error
        // string.
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The null check makes repeated dismissals harmless, and clearing the field stops a late
        // reply from matching in onResponse.
        if (null!=bindDevice) {
            bindDevice.cancel();
            bindDevice=null;
        }
    }


}
