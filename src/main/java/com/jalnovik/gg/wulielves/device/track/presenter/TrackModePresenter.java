/*
 * Reads and sets a tracker's reporting mode on the server: queryCmd fetches the stored command
 * list and extracts the normal report rate, setModeCmd sends a new parameter-setting command, and
 * onResponse routes each reply by comparing the call with addModeCmd or queryCall. Results go to
 * the screen's Handler as 50031 for a sent command and 40005 for the queried rate, and failures as
 * 50017. A separate wake-up dialog is created by newDilog and shown by showDialog.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.ComdWakeDialog;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackModePresenter implements Callback<JSONObject> ,DialogInterface.OnDismissListener{

    private Context context;
    private String deviceId;
    private ApplicationComponent applicationComponent;
    private Handler handler;
    private JSONComponent build;
    private Loading loadDialog;
    /**
     * Calls in flight; onDismiss cancels and clears both of them when the loading dialog closes.
     */
    private Call<JSONObject> addModeCmd;
    private Call<JSONObject> queryCall;
    private ComdWakeDialog comdWakeDialog;
    private DeviceComponent deviceBuild;

    public TrackModePresenter(Context context, String deviceId, ApplicationComponent applicationComponent, Handler handler){
        this.context=context;
        this.handler=handler;
        this.deviceId=deviceId;
        this.applicationComponent=applicationComponent;
        loadDialog= Loading.create(context);
        loadDialog.setOnDismissListener(this);
        build= JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        deviceBuild=DeviceComponent.builder(applicationComponent.context()).addToKen(applicationComponent.applicationModule().getToken()).build();
    }
    /*
    *查询命令
    * */
    public void queryCmd(){
        // Shows no loading dialog, so this query is cancelled only if the dialog is dismissed
        // while a set command is running.
        queryCall=deviceBuild.queryDeviceCmd(deviceId,applicationComponent.applicationModule().getUid(),this);
    }
    /*
    * 发送命令
    * */
    public void setModeCmd(String mode,String normalTime){
        loadDialog.show();

        // The command carries the current time in whole seconds, e.g. 12345678 ms becomes 12345.
        long timeStampSec =  System.currentTimeMillis()/1000;
        // Only mode and normalTime come from the caller; the service id, data type and the other
        // numeric strings are fixed.
        addModeCmd=build.setTrackModeCmd("TrackerIot",applicationComponent.applicationModule().getUid(),deviceId,"parameterSetting",
                String.valueOf(timeStampSec),"10",mode,"300",normalTime,"160",this);
    }

    //窗口弹框，唤醒设备
    public void newDilog(){
        // Must run before showDialog, which uses the dialog created here; calling it again
        // replaces that dialog.
        comdWakeDialog=new ComdWakeDialog(context);
    }
    public void showDialog(String conStr){
        comdWakeDialog.setConStr(conStr);
        comdWakeDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(null!=addModeCmd){
            addModeCmd.cancel();
            addModeCmd=null;
        }
        if(null!=queryCall){
            queryCall.cancel();
            queryCall=null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if(response.isSuccessful()){
                JSONObject body=response.body();
                int status=body.getInt("status");
                if(addModeCmd == call){
                    if(status == 100002){
                        MessageUtil.uiMessage(handler,50031);
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,resultMessage);
                    }
                }else if(call== queryCall){
                    if (status == 100000){
                        JSONArray jsonArray=body.getJSONArray("data");
                        String normalReportRate = "";
                        if (jsonArray.length() >0){
                            // Commands are scanned in server order, and the first TrackerIot
                            // command whose RawData type is parameterSetting supplies the rate; if
                            // none matches, an empty string is posted.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                String data=jsonObject.getString("command");
                                // Each command is a JSON string parsed again; a missing serviceId,
                                // or a missing paras or RawData on a TrackerIot command, throws
                                // and is reported as a parsing error.
                                JSONObject jsonObject1=new JSONObject(data);
                                String serviceId=jsonObject1.getString("serviceId");
                                if (serviceId.equals("TrackerIot")){
                                    JSONObject paras = jsonObject1.getJSONObject("paras");
                                    JSONObject rawData = paras.getJSONObject("RawData");
                                    String dataType = rawData.getString("dataType");
                                    if ("parameterSetting".equals(dataType)){
                                        normalReportRate = rawData.getString("normalReportRate");
                                        break;
                                    }
                                }
                            }
                        }
                        MessageUtil.uiMessage(handler,40005, normalReportRate);
                    }else{
                        // Any status other than 100000 posts this same fixed text rather than a
                        // status-based message.
                        MessageUtil.uiMessage(handler,50017,"未查询到数据");
                    }
                }
            }else{
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler,50017,resultMessage);
            }
        }catch (Exception e){
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancelled calls post nothing.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_net_error));

    }
}
