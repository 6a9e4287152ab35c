/*
 * Handles account registration in two steps: reqSms asks the server for an SMS code, and reqSign
 * submits phone, password, registration ID and code. Both validate their input first and, if a
 * check fails, post a handler message without calling the server. Valid calls are kept in fields
 * so that onResponse can tell the SMS reply from the registration reply by identity. A successful
 * registration stores the account locally like a password sign-in, with loginType 2, and fills the
 * application module. Errors post 50025 with a text, and no loading dialog is shown here.
 */
package com.jalnovik.gg.wulielves.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.Account;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SignResponeBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;

import dao.AccountDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.LoginComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignPresenter implements Callback<JSONObject>,DialogInterface.OnDismissListener {
    private Context context;
    private Handler handler;
    private Call<JSONObject>sign;
    private Call<JSONObject>signSubmit;
    private LoginComponent build;
    private AccountDao accountDao;
    private String phone;
    private String password;
    private ApplicationComponent applicationComponent;
    public SignPresenter(Context context, Handler handler, ApplicationComponent applicationComponent) {
        this.handler = handler;
        this.context = context;
        this.applicationComponent = applicationComponent;
        build = LoginComponent.builder(context).build();
        accountDao = DaoManager.getAccountDao();
    }
    /**
     * 获取短信验证码
     */
    public void reqSms(String phone){
        // An invalid phone posts 50026 and sends nothing; only a valid request's Call is kept.
        if (ExampleUtil.isMobile(phone)){
            sign = build.identify(phone,this);
        }else{
            MessageUtil.uiMessage(handler,50026);
        }
    }
    /**
     * 用户注册
     * @param phone
     * @param password
     * @param regitsteID
     * @param code
     * @param judgeAgreementImg
     */
    public void reqSign(String phone,String password,String regitsteID,String code,int judgeAgreementImg){

        // Checks run in this order and only the first failure is reported: phone, code, empty
        // password, length, registration ID, agreement flag. The length must be 6 to 12 inclusive,
        // so a 5- or 13-character password posts 50037 while 'abcdef' passes. judgeAgreementImg
        // must be exactly 1.
        if (!ExampleUtil.isMobile(phone)){
            MessageUtil.uiMessage(handler,50026);
        }else if (ExampleUtil.isEmpty(code)){
            MessageUtil.uiMessage(handler,50027);
        }else if (ExampleUtil.isEmpty(password)){
            MessageUtil.uiMessage(handler,50028);
        }else if (!(password.length()>=6&&password.length()<=12)){
            MessageUtil.uiMessage(handler,50037);
        }else if(ExampleUtil.isEmpty(regitsteID)){
            MessageUtil.uiMessage(handler,50029);
        }else if (judgeAgreementImg!=1){
            MessageUtil.uiMessage(handler,50038);
        }
        else{
            // Phone and password are kept for onResponse, which writes them to the local account
            // after a successful registration.
            this.phone=phone;
            this.password=password;
            signSubmit = build.register(phone,password,regitsteID,code,this);
        }

    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            if (call==sign){
                JSONObject body = response.body();
                if (response.isSuccessful()){
                   // Status 100000 posts 50024; 100001 posts 50025 with the sms_request_frequent
                   // string, whether it arrives in a 2xx body or in the error body.
                   if (body.getInt("status")==100000){
                       MessageUtil.uiMessage(handler,50024);
                   } else if (body.getInt("status")==100001){
                       MessageUtil.uiMessage(handler,50025,context.getString(R.string.sms_request_frequent));
                   }else{
                       String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                       MessageUtil.uiMessage(handler,50025,resultMessage);
                   }
                }else{
                    // On a non-2xx reply body() is null, so the status comes from the error body
                    // parsed as JSON.
                    JSONObject jsonObject=new JSONObject(response.errorBody().string());
                    if (jsonObject.getInt("status")==100001){
                        MessageUtil.uiMessage(handler,50025,context.getString(R.string.sms_request_frequent));
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                        MessageUtil.uiMessage(handler,50025,resultMessage);
                    }
                }
            }else if (call==signSubmit){
                JSONObject body = response.body();
                if (response.isSuccessful()){
                    if (body.getInt("status")==100000){
                        Gson gson = new Gson();
                        SignResponeBean signResponeBean = gson.fromJson(body.toString(), SignResponeBean.class);
                        // The account is matched by phone; only the first matching row is updated,
                        // and it stores the ExampleUtil.hashPassword value.
                        List<Account> list = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list();
                        Account account ;
                        String uid = signResponeBean.getData().getUid();
                        String token = signResponeBean.getData().getToken();
                        if (list.size()>0){
                            account=list.get(0);
                            account.setUid(uid);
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
                            // Reads the new row back by phone so that account.getId() below
                            // returns its stored id.
                            account = accountDao.queryBuilder().where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                        }
                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        // loginType 2 is the same value the password sign-in writes, but unlike
                        // that path no password goes to preferences.
                        SharedPreferencesUtils.setParam(context, "loginType", "2");
                        applicationComponent.applicationModule().setPhone(phone);
                        applicationComponent.applicationModule().setToken(token);
                        applicationComponent.applicationModule().setUid(uid);
                        applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(handler,50018);
                    }else{
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50025,resultMessage);
                    }
                }else{
                    // The error body has to be JSON with a status field; otherwise the catch posts
                    // the parsing-error text.
                    JSONObject jsonObject=new JSONObject(response.errorBody().string());
                    String resultMessage = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                    MessageUtil.uiMessage(handler,50025,resultMessage);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler,50025,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Every failure, cancelled or not, posts 50025 with the network-error string.
        MessageUtil.uiMessage(handler,50025,context.getString(R.string.app_net_error));
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancels whichever of the two calls is still held and clears its field.
        if (sign!=null){
            sign.cancel();
            sign=null;
        }
        if (signSubmit!=null){
            signSubmit.cancel();
            signSubmit=null;

        }
    }
}
