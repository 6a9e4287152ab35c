/*
 * Drives three ways of signing in through one LoginComponent and one Retrofit callback: by phone
 * without a password, by phone and password, and by WeChat details with a phone. Each start method
 * first validates its input and, if a check fails, posts a handler message and stops. Otherwise it
 * saves its arguments in fields, shows the loading dialog and keeps the returned Call in its own
 * field. onResponse tells the three replies apart by comparing the incoming call with those
 * fields. On status 100000 it updates or inserts the local Account for the phone, writes
 * preferences including a loginType of 1, 2 or 3, and copies phone, token, uid and row id into the
 * application module. Dismissing the loading dialog cancels every pending call, so the dialog and
 * the calls share one lifecycle.
 */
package com.jalnovik.gg.wulielves.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import bean.Account;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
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

/**
 * Acts as the Retrofit callback for all three calls and as the dismiss listener of its own loading
 * dialog; both roles are wired in the constructor.
 */
public class GuideLodingPresenter implements Callback<JSONObject>,DialogInterface.OnDismissListener {
    private Context context;
    private Handler handler;
    /**
     * Pending call for sign-in without a password; onResponse recognises its reply by reference
     * equality with this field, and onDismiss cancels and clears it.
     */
    private Call<JSONObject>login;
    private AccountDao accountDao;
    private ApplicationComponent applicationComponent;
    /**
     * Phone of the most recently started sign-in; onResponse reads it to find or create the
     * Account row, so starting another sign-in before a reply arrives changes which phone that
     * reply is stored under.
     */
    private String phone;
    private String password;
    private Call<JSONObject>accountSubmit;
    private LoginComponent build;
    private Loading loadDialog;
    private Call<JSONObject>wxLogin;
    private String wxId;
    private String image;
    private String userName;
    /**
     * Builds its own LoginComponent and loading dialog and registers itself as the dialog's
     * dismiss listener, which is what links call cancellation to the dialog.
     */
    public GuideLodingPresenter(Context context, Handler handler,ApplicationComponent applicationComponent){
        this.handler=handler;
        this.context=context;
        this.applicationComponent=applicationComponent;
        build = LoginComponent.builder(context).build();
        accountDao = DaoManager.getAccountDao();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);

    }
    /**
     * 免密登录
     * @param phone
     */
    public void startFreelogin(String phone){
        this.phone=phone;
        loadDialog.show();
        // Sends the phone with the JPush registration ID and does no input check first, unlike the
        // other two start methods.
        login = build.Login(phone,JPushInterface.getRegistrationID(context),this);
    }


    /**
     * 账号密码登录
     * @param phone
     * @param password
     */
    public void startAcLogin(String phone,String password){
        // A non-mobile phone and an empty password both post the same 50017 message with no text,
        // and no request is made.
        if (! ExampleUtil.isMobile(phone)){
            MessageUtil.uiMessage(handler,50017);
        }else if (ExampleUtil.isEmpty(password)){
            MessageUtil.uiMessage(handler,50017);
        }else{
            this.phone=phone;
            this.password=password;
            loadDialog.show();
            // The returned Call is kept so that onResponse can match the reply and onDismiss can
            // cancel it.
            accountSubmit = build.userLogin(phone,password,JPushInterface.getRegistrationID(context),this);
        }
    }
    /**
     * 微信登陆
     * @param phone
     * @param wxId
     * @param image
     * @param userName
     */
    public void wxLogin(String phone, String wxId, String image, String userName) {
        // Checks run in the order phone, wxId, userName, then JPush registration ID, and only the
        // first failing check is reported, each with its own string; image is not checked.
        if (!ExampleUtil.isMobile(phone)){
            MessageUtil.uiMessage(handler,50015,context.getString(R.string.con_phone_not_null));
        }else if (ExampleUtil.isEmpty(wxId)){
            MessageUtil.uiMessage(handler,50015,context.getString(R.string.wx_logo_str));
        }else if (ExampleUtil.isEmpty(userName)){
            MessageUtil.uiMessage(handler,50015,context.getString(R.string.wx_name_str));
        }else if (ExampleUtil.isEmpty(JPushInterface.getRegistrationID(context))){
            MessageUtil.uiMessage(handler,50015,context.getString(R.string.registrationId_is_null));
        }else{
            this.phone=phone;
            this.wxId=wxId;
            this.image=image;
            this.userName=userName;
            loadDialog.show();
            wxLogin = build.wxLogin(phone, "", wxId, image, userName, JPushInterface.getRegistrationID(context),this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancels whichever calls are still held and clears their fields; Retrofit then reports
        // each cancelled call to onFailure, where isCanceled() is true.
        if (login!=null){
            login.cancel();
            login=null;
        }
        if (accountSubmit!=null){
            accountSubmit.cancel();
            accountSubmit=null;
        }
        if (wxLogin!=null){
            wxLogin.cancel();
            wxLogin=null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is closed before parsing, so it closes on every reply whatever the outcome.
        loadDialog.dismiss();
        try {
            // Replies are matched by identity with the stored fields; a call that matches none of
            // them falls through and posts no message.
            if (call==login){
                JSONObject body = response.body();
                // On a non-2xx reply body() is null, so the else branch reads the status from the
                // error body instead.
                if (response.isSuccessful()){
                    if (body.getInt("status")==100000) {
                        JSONObject data = body.getJSONObject("data");
                        // Accounts are keyed by phone; if several rows match, only the first one
                        // is updated.
                        List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
                        String uid = data.getString("uid");
                        String token = data.getString("token");
                        Account account ;
                        if (list.size() > 0) {
                            account = list.get(0);
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.update(account);
                        } else {
                            account = new Account();
                            account.setPhone(phone);
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.insert(account);
                            // Reads the new row back by phone so that account.getId() below
                            // returns its stored id.
                            account = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                        }
                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        // loginType records which path succeeded: 1 here, 2 for the password path
                        // and 3 for the WeChat path.
                        SharedPreferencesUtils.setParam(context, "loginType", "1");
                        applicationComponent.applicationModule().setPhone(phone);
                        applicationComponent.applicationModule().setToken(token);
                        Log.e("token",uid);
                        applicationComponent.applicationModule().setUid(uid);
                        applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(handler,50018);
                    }else{
                        // Any other status is turned into text by ExampleUtil.isStatusCodeStr and
                        // posted with 50015.
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50015,resultMessage);
                    }
                }else{
                    // The error body is read as a string and parsed as JSON; if it is not JSON or
                    // has no status field, the exception goes to the catch below.
                    JSONObject jsonObject=new JSONObject(response.errorBody().string());
                    String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                    MessageUtil.uiMessage(handler,50015,resultMessage);
                }
            }else if (call==accountSubmit){
                JSONObject body = response.body();
                if (response.isSuccessful()){
                    if (body.getInt("status")==100000){
                        Gson gson = new Gson();
                        // Unlike the first path, this one maps the reply through Gson into
                        // SignResponeBean to obtain uid and token.
                        SignResponeBean signResponeBean = gson.fromJson(body.toString(), SignResponeBean.class);
                        List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
                        Account account ;
                        String uid = signResponeBean.getData().getUid();
                        String token = signResponeBean.getData().getToken();
                        if (list.size()>0){
                            account=list.get(0);
                            account.setUid(uid);
                            // The local row stores the value returned by ExampleUtil.hashPassword,
                            // not the password as typed.
                            account.setPassword(ExampleUtil.hashPassword(password));
                            account.setToken(token);
                            accountDao.update(account);
                        }else{
                            account=new Account();
                            account.setPhone(phone);
                            account.setPassword(ExampleUtil.hashPassword(password));
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.insert(account);
                            account = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                        }
                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        SharedPreferencesUtils.setParam(context, "passwored", password);
                        SharedPreferencesUtils.setParam(context, "loginType", "2");
                        applicationComponent.applicationModule().setPhone(phone);
                        applicationComponent.applicationModule().setToken(token);
                        applicationComponent.applicationModule().setUid(uid);
                        applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(handler,50018);
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50015,resultMessage);
                    }
                }else{
                    JSONObject jsonObject=new JSONObject(response.errorBody().string());
                    String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                    MessageUtil.uiMessage(handler,50015,resultMessage);
                }
            }else if (wxLogin==call){
                JSONObject body = response.body();
                if (response.isSuccessful()){
                    if (body.getInt("status")==100000){
                        Gson gson = new Gson();
                        SignResponeBean signResponeBean = gson.fromJson(body.toString(), SignResponeBean.class);
                        List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
                        Account account ;
                        String uid = signResponeBean.getData().getUid();
                        String token = signResponeBean.getData().getToken();
                        if (list.size()>0){
                            account=list.get(0);
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.update(account);
                        }else{
                            account=new Account();
                            account.setPhone(phone);
                            // A row created by WeChat sign-in gets an empty password; an existing
                            // row keeps whatever password it already had.
                            account.setPassword("");
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.insert(account);
                            account = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                        }
                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        SharedPreferencesUtils.setParam(context, "loginType", "3");
                        // Stores the WeChat id, image and name that were captured when wxLogin
                        // started.
                        SharedPreferencesUtils.setParam(context, "wxId", wxId);
                        SharedPreferencesUtils.setParam(context, "wximage", image);
                        SharedPreferencesUtils.setParam(context, "wxuserName", userName);
                        applicationComponent.applicationModule().setPhone(phone);
                        applicationComponent.applicationModule().setToken(token);
                        applicationComponent.applicationModule().setUid(uid);
                        applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(handler,50018);
                    }else if (body.getInt("status")==100022){
                        MessageUtil.uiMessage(handler,50015,context.getString(R.string.ent_phone_pass));
                    } else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50015,resultMessage);
                    }
                }else{
                    JSONObject jsonObject=new JSONObject(response.errorBody().string());
                    if (jsonObject.getInt("status")==100022){
                        MessageUtil.uiMessage(handler,50015,context.getString(R.string.ent_phone_pass));
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                        MessageUtil.uiMessage(handler,50015,resultMessage);
                    }
                }
            }

        }catch (Exception e){
            // Any JSON, I/O or null-body error in the branches above ends here and posts 50015
            // with the parsing-error text.
            e.printStackTrace();
            MessageUtil.uiMessage(handler,50015,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // isCanceled() is true for a call cancelled by onDismiss.
        if (call.isCanceled()){
            // Closed by the user: sign-in opens without the error text.
            MessageUtil.uiMessage(handler,50017);
            return;
        }
        // Any failure that is not a cancellation posts 50015 with the network-error string.
        MessageUtil.uiMessage(handler,50015,context.getString(R.string.app_net_error));
    }

}
