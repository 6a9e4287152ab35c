/*
 * Edits a bound tracker's name and picture: startSet validates the input and sends the update,
 * loadIcon uploads the picture file at the path createFile gives, and onResponse tells the two
 * calls apart by comparing the returned call with the stored fields. A successful update is also
 * written to the local DeviceBind row and announced through the application's message handler.
 * Validation, server and network errors all go to the screen's Handler as message 50014, and
 * dismissing the loading dialog cancels any pending call.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import bean.DeviceBind;

import com.tencent.mm.opensdk.utils.Log;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.comm.Constans;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;

import java.io.File;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;
import org.jalnovik.network.component.UserComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackInfoPresenter implements Callback<JSONObject>  ,DialogInterface.OnDismissListener{

    private Context context;
    private String deviceId;
    private Handler handler;
    private Loading loadDialog;
    private Call<JSONObject> loadImageCall;
    private UserComponent build;
    private DeviceBindDao deviceBindDao;
    private ApplicationComponent applicationComponent;
    private Call<JSONObject> updateDoorInfo;
    /**
     * Name and image from the last accepted startSet; onResponse writes them to the database only
     * after the server reports success.
     */
    private String devName;
    private String imageUrl;
    private JSONComponent jsonBuild;

    public TrackInfoPresenter(Context context, String deviceId, ApplicationComponent applicationComponent, Handler handler){
        this.context=context;
        this.deviceId=deviceId;
        this.handler=handler;
        this.applicationComponent=applicationComponent;
        loadDialog=Loading.create(context);
        loadDialog.setOnDismissListener(this);
        deviceBindDao=DaoManager.getDeviceBindDao();
        build= UserComponent.builder(applicationComponent.context()).addToKen(applicationComponent.applicationModule().getToken()).build();
        jsonBuild=JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(null!=loadImageCall){
            loadImageCall.cancel();
            loadImageCall=null;
        }
        if(null!=updateDoorInfo){
            updateDoorInfo.cancel();
            updateDoorInfo=null;
        }
    }
    //更新设备信息
    public void startSet(String deviceName,String imageUrl){
        // Checks run in order and stop at the first failure: empty name, empty image, then a name
        // longer than six characters, so a seven-character name is rejected.
        if(ExampleUtil.isEmpty(deviceName)){
            MessageUtil.uiMessage(handler,50014,context.getString(R.string.device_name_not_null));
        } else if(ExampleUtil.isEmpty(imageUrl)){
            MessageUtil.uiMessage(handler,50014,context.getString(R.string.device_image_not_null));
        } else if(deviceName.length()>6){
            MessageUtil.uiMessage(handler,50014,context.getString(R.string.device_name_max_size));
        }else{
            this.devName=deviceName;
            this.imageUrl=imageUrl;
            loadDialog.show();
            // Only the device id, user id, type, name and image are filled; every other argument
            // is passed as null.
            this.updateDoorInfo=jsonBuild.updateDevice(deviceId,applicationComponent.applicationModule().getUid(),"Tracker",deviceName,null,null,null,imageUrl,null,null,null,null,this);
        }
    }

    //创建路径
    public Uri createUri(){
        File file=createFile();
        return Uri.fromFile(file);
    }
    //创建文件
    public File createFile(){
        // createUri and loadIcon both go through here and get the same fixed file, so the image
        // saved at the returned Uri is the one loadIcon uploads.
        File file=new File(Constans.FILE_BASE_PATH);
        if(!file.exists()) file.mkdirs();
        return new File(file,"jalnovik_portrait.png");
    }

    //上传图片
    public void loadIcon(){
        loadDialog.show();
        loadImageCall=build.loadImage(createFile(),this);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if(response.isSuccessful()){
                JSONObject body=response.body();
                int status=body.getInt("status");
                if(call == loadImageCall){
                    // Both calls treat 100002 as success; the upload's data string is posted as
                    // 40005 for the screen to use.
                    if(status == 100002 ){
                        MessageUtil.uiMessage(handler,40005,body.getString("data"));
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50014,resultMessage);
                    }
                }else if(updateDoorInfo == call){
                    if(status == 100002){
                        // Requires the DeviceBind row for deviceId to still exist; an empty result
                        // throws and is reported as a parsing error.
                        List<DeviceBind> listBind=deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        DeviceBind deviceBind=listBind.get(0);
                        //本地数据库更新设备信息
                        deviceBind.setStatus(1);
                        deviceBind.setRemove(0);
                        deviceBind.setDevicename(devName);
                        Log.e("imageUrl",imageUrl+"------");
                        deviceBind.setImageUrl(imageUrl);
                        deviceBindDao.update(deviceBind);
                        // The updated row goes out as 50005 on the application's message handler,
                        // and only then does this screen get 50018.
                        Message message=new Message();
                        message.what=50005;
                        message.obj=deviceBind;
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler,50018);
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50014,resultMessage);
                    }
                }
            }else{
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler,50014,resultMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            MessageUtil.uiMessage(handler,50014,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancelled calls post nothing.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50014,context.getString(R.string.app_net_error));
    }
}
