/*
 * Sends an infrared work-mode command for one device. Once the server accepts it, the mode is
 * remembered per device in shared preferences and posted to the handler as 50016. A loading dialog
 * covers the request, and dismissing it cancels the call; onFailure then ignores that
 * cancellation. newDilog must create the wrapped ComdWakeDialog before showDialog can set its text
 * and show it.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.ComdWakeDialog;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkingModePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener{
    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    public Handler handler;
    private ComdWakeDialog comdWakeDialog;
    private Loading loadDialog;
    private JSONComponent build;
    /**
     * This is the mode last requested, and the response stores this value. A second chooseModel
     * before the first answer replaces both this value and updateModelCmd, so the earlier answer
     * matches nothing and only closes the dialog.
     */
    private int workMode;
    private Call<JSONObject> updateModelCmd;//工作模式

    public WorkingModePresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        build = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    public void newDilog(){
        comdWakeDialog = new ComdWakeDialog(context);
    }

    /**
     * Needs newDilog to have run first; otherwise comdWakeDialog is still null here.
     */
    public void showDialog(String conStr){
        comdWakeDialog.setConStr(conStr);
        comdWakeDialog.show();
    }

    /**
     * @param workMode 工作模式
     */
    public void chooseModel(int workMode) {
        this.workMode = workMode;
        loadDialog.show();
        updateModelCmd = build.updateModelCmd(deviceId, workMode, "InfraredIot", "parameterSetting", applicationComponent.applicationModule().getUid(), this);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (updateModelCmd != null) {
            updateModelCmd.cancel();
            updateModelCmd = null;
        }
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();

                final int status = body.getInt("status");
                if (updateModelCmd == call) {
                    if (status == 100002) {
                        // E.g. device "D1" with mode 2 stores 2 under the key "workModeD1".
                        SharedPreferencesUtils.setParam(context, "workMode" + deviceId, workMode);
                        MessageUtil.uiMessage(handler, 50016, workMode);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }

                }
            } else {
                // The error body must be JSON with a status field; otherwise the catch posts the
                // parsing-error message.
                String resultMessage = ExampleUtil.isStatusCodeStr(new JSONObject(response.errorBody().string()).getInt("status"));
                MessageUtil.uiMessage(handler, 50014, resultMessage);
            }
        } catch (Exception e) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancellation comes from onDismiss closing the loader, so no message is posted.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }
}
