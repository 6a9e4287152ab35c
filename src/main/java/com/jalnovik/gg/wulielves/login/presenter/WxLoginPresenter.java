/*
 * Drives the WeChat-bound login screen: reqSms asks the server for an SMS code, and wxLogin checks
 * its inputs locally and then sends phone, code and WeChat profile in one request. Both requests
 * use this object as their Retrofit callback, so onResponse tells them apart by comparing the
 * returned call with the stored sign and login calls. A successful login writes the account to the
 * local database, shared preferences and the application module. Each outcome reaches the UI as a
 * message code on the handler, and a shared loading dialog is shown while a request runs.
 */
package com.jalnovik.gg.wulielves.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.Account;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.utils.Log;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SignResponeBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.AccountDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.LoginComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxLoginPresenter implements Callback<JSONObject>,DialogInterface.OnDismissListener {
    /**
     * Network component built from the context; both requests go through it with this presenter as
     * callback.
     */
    private LoginComponent build;
    /**
     * Pending calls are kept so onResponse can match the incoming call by identity: sign is the
     * SMS request and login is the WeChat login.
     */
    private Call<JSONObject> sign;
    private Call<JSONObject> login;
    private Loading loadDialog;
    private Context context;
    private Handler handler;
    private ApplicationComponent applicationComponent;
    private AccountDao accountDao;
    /**
     * WeChat profile values saved by wxLogin and read back when the login succeeds, so wxLogin
     * must set them before its request is sent.
     */
    private String phone;
    private String userName;
    private String image;
    private String wxId;
    public WxLoginPresenter(Context context,Handler handler,ApplicationComponent applicationComponent){
        this.handler = handler;
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.build = LoginComponent.builder(context).build();
        this.accountDao = DaoManager.getAccountDao();
        this.loadDialog = Loading.create(context);
        // Registering this as the dismiss listener lets a dismissed loading dialog cancel an
        // outstanding SMS request through onDismiss.
        this.loadDialog.setOnDismissListener(this);
    }



    /**
     * Sends the SMS request only for a phone that ExampleUtil.isMobile accepts; otherwise it posts
     * code 50015 with the invalid-phone text and starts nothing.
     */
    public void reqSms(String phone){
        if (ExampleUtil.isMobile(phone)){
            this.loadDialog.show();
            sign = this.build.identify(phone,this);
        }else{
            MessageUtil.uiMessage(handler, 50015,context.getString(R.string.con_phone_not_null));
        }
    }
    /**
     * Checks phone, verification code, WeChat id, user name and registration id in that order and
     * reports only the first failure as code 50015; image is not checked. Only when all checks
     * pass are the profile fields stored and the request sent.
     */
    public void wxLogin(String phone,String vercode,String wxId,String image,String userName,String registreID){
        if(!ExampleUtil.isMobile(phone)){
            MessageUtil.uiMessage(handler, 50015,context.getString(R.string.con_phone_not_null));
        }else if(ExampleUtil.isEmpty(vercode)){
            MessageUtil.uiMessage(handler, 50015,context.getString(R.string.personal_code_null));
        }else if(ExampleUtil.isEmpty(wxId)){
            MessageUtil.uiMessage(handler, 50015,context.getString(R.string.wx_logo_str));
        }else if(ExampleUtil.isEmpty(userName)){
            MessageUtil.uiMessage(handler, 50015,context.getString(R.string.wx_name_str));
        }else if(ExampleUtil.isEmpty(registreID)){
            MessageUtil.uiMessage(handler, 50015,context.getString(R.string.registrationId_is_null));
        }else{
            this.wxId = wxId;
            this.image = image;
            this.userName = userName;
            this.phone = phone;
            this.loadDialog.show();
            login = build.wxLogin(phone,vercode,wxId,image,userName,registreID,this);
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the SMS call is cancelled here; the cancelled call then reaches onFailure, which
        // returns without a message because isCanceled is true.
        if (sign != null){
            sign.cancel();
            sign = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is closed first so every path below, including the catch, leaves it
        // dismissed.
        this.loadDialog.dismiss();
        try {
            JSONObject body;
            if (call == sign) {
                body = response.body();
                if (response.isSuccessful()) {
                    // Status 100000 means the code was sent and maps to message 50024; 100001 is
                    // reported as too frequent; any other status is turned into text by
                    // ExampleUtil.isStatusCodeStr.
                    if (body.getInt("status") == 100000) {
                        MessageUtil.uiMessage(this.handler, 50024);
                    }else if(body.getInt("status") == 100001){
                        MessageUtil.uiMessage(this.handler, 50015, context.getString(R.string.sms_request_frequent));
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(this.handler, 50015, resultMessage);
                    }
                }else{
                    // On an HTTP error the server's JSON is read from errorBody; if it is not JSON
                    // or has no status, the exception falls to the catch and the parsing-error
                    // text is shown.
                    JSONObject errorBody = new JSONObject(response.errorBody().string());
                    if(errorBody.getInt("status") == 100001){
                        MessageUtil.uiMessage(this.handler, 50015, context.getString(R.string.sms_request_frequent));
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                        MessageUtil.uiMessage(this.handler, 50015, resultMessage);
                    }
                }
            }
            if(call == login){
                body = response.body();
                if(response.isSuccessful()){
                    if(body.getInt("status") == 100000){
                        Gson gson = new Gson();
                        SignResponeBean signResponeBean = gson.fromJson(body.toString(),SignResponeBean.class);
                        String uid = signResponeBean.getData().getUid();
                        String token = signResponeBean.getData().getToken();
                        // This phone comes from the server response and shadows the field; the
                        // account lookup and the stored preference both use it.
                        String phone = signResponeBean.getData().getPhone();
                        List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
                        Account account;
                        // An existing row for this phone only gets its uid and token refreshed;
                        // otherwise a new row is inserted with an empty password.
                        if(list.size() > 0){
                            account = list.get(0);
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.update(account);
                        }else{
                            account = new Account();
                            account.setPhone(phone);
                            account.setPassword("");
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.insert(account);
                            // Reading the row back gives the stored entity whose id is passed to
                            // setAid below.
                            account = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                        }
                        SharedPreferencesUtils.setParam(this.context,"phone",phone);
                        // loginType "3" is stored together with the WeChat id, image and name
                        // saved by wxLogin.
                        SharedPreferencesUtils.setParam(this.context,"loginType","3");
                        SharedPreferencesUtils.setParam(this.context,"wxId",this.wxId);
                        SharedPreferencesUtils.setParam(this.context,"wximage",this.image);
                        SharedPreferencesUtils.setParam(this.context,"wxuserName",this.userName);
                        this.applicationComponent.applicationModule().setPhone(phone);
                        this.applicationComponent.applicationModule().setToken(token);
                        this.applicationComponent.applicationModule().setUid(uid);
                        this.applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(this.handler,50018);
                    }else if(body.getInt("status") == 100022){
                        MessageUtil.uiMessage(this.handler,50015,context.getString(R.string.ent_phone_pass));
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        Log.e("errorBodyc",body.toString());
                        MessageUtil.uiMessage(this.handler,50015,resultMessage);
                    }
                }else{
                    JSONObject errorBody = new JSONObject(response.errorBody().string());
                    Log.e("errorBody",errorBody.toString());
                    if(errorBody.getInt("status") == 100001){
                        MessageUtil.uiMessage(this.handler, 50015, context.getString(R.string.sms_request_frequent));
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                        MessageUtil.uiMessage(this.handler, 50015, resultMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(this.handler,50015,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        this.loadDialog.dismiss();
        // Cancelled calls, such as the SMS request stopped by onDismiss, end silently; other
        // failures show the network-error text.
        if (call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(this.handler,50015,context.getString(R.string.app_net_error));
    }
}
