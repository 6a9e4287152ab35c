/*
 * Removes a bound device after the user confirms it in a dialog, first on the server and then in
 * the local database. Confirming sends an unbind request through a network component built with
 * the app token, and a loading box is shown while the request runs. Dismissing that loading box
 * cancels whatever request is still stored in removeTrack. When the server answers with status
 * 100000, the presenter deletes the device's row and every contact, track, fence and home-reminder
 * row keyed to it. It then reports the result to the app-wide message channel and to the view's
 * handler.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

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
import bean.TrackHome;
import bean.TrackRecord;
import bean.TrackSecurity;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.TrackHomeDao;
import dao.TrackRecordDao;
import dao.TrackSecurityDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackMorePresenter implements Callback<JSONObject>,DialogInterface.OnDismissListener{

    //上下文
    private Context context;
    //更新view
    public Handler handler;
    //载入框
    private Loading loadDialog;
    //删除请求
    private Call<JSONObject> removeTrack;
    //应用Component
    private ApplicationComponent applicationComponent;
    /**
     * Network component that carries the token read once at construction; a token changed later is
     * not picked up by this instance.
     */
    private DeviceComponent deviceBuild;
    //设备编号id
    private String deviceId;
    /**
     * Created only by startDialog, so showDialog needs startDialog to have run before it.
     */
    private AlertDialog dialog;

    /**
     * DAO handles fetched once from DaoManager; the delete in onResponse uses all five.
     */
    private DeviceBindDao deviceBindDao;
    private ContactManagerDao contactManagerDao;
    private TrackRecordDao trackRecordDao;
    private TrackSecurityDao trackSecurityDao;
    private TrackHomeDao trackHomeDao;

    public TrackMorePresenter(Context context, ApplicationComponent applicationComponent,
                              String deviceId, Handler handler){
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);

        deviceBindDao = DaoManager.getDeviceBindDao();
        contactManagerDao = DaoManager.getContactManagerDao();
        trackRecordDao = DaoManager.getTrackRecordDao();
        trackSecurityDao = DaoManager.getTrackSecurityDao();
        trackHomeDao = DaoManager.getTrackHomeDao();

        deviceBuild = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }

    /**
     * 描述：创建并显示删除设备的确认dialog
     */
    public void startDialog(){
        // The builder has no content of its own; the inflated layout is put straight onto the
        // window at the end of this method.
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.AddContactDialog);
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.show();
        // The window attributes are changed after show() so that the dialog spans the full width
        // and wraps its height.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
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
                startDelete();
            }
        });
        dialog.getWindow().setContentView(view);
        //清除dialog默认的FLAG_ALT_FOCUSABLE_IM属性
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Shows the dialog again without rebuilding it; dialog is null until startDialog has been
     * called.
     */
    public void showDialog(){
        dialog.show();
    }

    //发起解绑设备请求
    public void startDelete(){
        loadDialog.show();
        // The returned call is kept so that onResponse can match it and onDismiss can cancel it;
        // this presenter receives the result as the callback.
        removeTrack = deviceBuild.unBindDevice(applicationComponent.applicationModule().getUid(),deviceId,this);
    }

    //载入框关闭时取消请求
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check covers a loading box that is dismissed while no request is pending.
        if(removeTrack != null){
            removeTrack.cancel();
            removeTrack = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        //取消载入框
        loadDialog.dismiss();
        try{
            if (response.isSuccessful()){
                // A response for any call other than the stored one is dropped and no message is
                // sent.
                if (removeTrack == call){
                    JSONObject body = response.body();
                    // getInt throws if "status" is missing, and the catch below turns that into
                    // the parsing-error message.
                    int status = body.getInt("status");
                    if(status == 100000) {
                        //获取当前设备bean
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(
                                DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        //获取当前设备的联系人表对应数据
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(
                                ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        //获取当前设备的轨迹表的对应数据
                        List<TrackRecord> trackRecordList = trackRecordDao.queryBuilder().where(
                                TrackRecordDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        List<TrackSecurity> trackSecurityList = trackSecurityDao.queryBuilder().where(
                                TrackSecurityDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        List<TrackHome> trackHomeList = trackHomeDao.queryBuilder().where(
                                TrackHomeDao.Properties.Did.eq(listBind.get(0).getId())).list();


                        // The flag is set on the object in memory, which is deleted below and then
                        // sent with 50010, so anyone who receives it sees it marked as removed.
                        listBind.get(0).setRemove(1);

                        //根据当前手表的id 删除联系人表数据
                        if(contactlist.size() != 0){
                            for(ContactManager cm:contactlist){
                                contactManagerDao.delete(cm);
                            }
                        }
                        //根据当前手表的id 删除设备表数据
                        if(listBind.size() != 0) {
                            deviceBindDao.delete(listBind.get(0));
                        }
                        //根据当前手表的id 删除轨迹表数据
                        if(trackRecordList.size() != 0) {
                            for(TrackRecord tr:trackRecordList){
                                trackRecordDao.delete(tr);
                            }
                        }
                        //电子围栏
                        if(trackSecurityList.size() != 0) {
                            for(TrackSecurity ts:trackSecurityList){
                                trackSecurityDao.delete(ts);
                            }
                        }
                        //回家提醒
                        if(trackHomeList.size() != 0) {
                            for(TrackHome th:trackHomeList){
                                trackHomeDao.delete(th);
                            }
                        }
                        // Two reports go out on success: 50010 carries the removed DeviceBind to
                        // the application message channel, and 50016 goes to this view's handler.
                        Message message = new Message();
                        message.what = 50010;
                        message.obj = listBind.get(0);
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler,50016);
                    }else{
                        // Any other status is turned into display text by ExampleUtil and sent
                        // with 50017.
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,resultMessage);
                    }
                }
            }else{
                // A non-2xx reply is expected to carry a JSON error body with a status field; if
                // it does not, the result is the parsing-error path.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler,50017,resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the success or error path ends here, including a device with no
            // matching row or a DAO failure, and shows the parsing-error text.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Retrofit also reports a cancelled call here; cancelling through the loading box shows
        // no message.
        loadDialog.dismiss();
        if(call.isCanceled()){
            return;
        }
        // Only failures that were not cancelled reach this point, and they show the network-error
        // text.
        MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_net_error));
    }


}
