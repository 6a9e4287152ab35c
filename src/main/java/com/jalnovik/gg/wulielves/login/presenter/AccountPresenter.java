/*
 * Logs a user in with phone and password and records the result on the device. startLogin checks
 * the input and either posts an error code to the caller's Handler or shows a loading dialog and
 * starts the login call. The response callback saves or updates the local Account row, writes
 * login preferences and stores phone, token, uid and account id in the application module, then
 * posts 50018. Closing the dialog cancels the pending call, and onFailure stays silent for
 * cancelled calls. phone and password are kept between startLogin and the callback, so they
 * describe the most recent request.
 */
package com.jalnovik.gg.wulielves.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.Account;

import com.google.gson.Gson;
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
 * 文件作用 : 登录控制
 */

public class AccountPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {


    private Context context;
    private Loading loadDialog;
    private ApplicationComponent applicationComponent;
    private Handler handler;
    private String phone;
    private String password;
    /**
     * Client for the login endpoint, created once per presenter.
     */
    private LoginComponent build;
    private AccountDao accountDao;
    /**
     * Holds the login call that is in flight. onResponse acts only when its call matches it, and
     * onDismiss cancels it.
     */
    private Call<JSONObject> accountSubmit;

    public AccountPresenter(Context context, Handler handler, ApplicationComponent applicationComponent) {
        this.handler = handler;
        this.context = context;
        this.applicationComponent = applicationComponent;
        build = LoginComponent.builder(context).build();
        accountDao = DaoManager.getAccountDao();
        loadDialog = Loading.create(context);
        // Registering this presenter as the dismiss listener ties cancelling the request to
        // closing the loading dialog.
        loadDialog.setOnDismissListener(this);
    }

    public void startLogin(String phone, String password, String regitsteID) {

        // Checks run in this order, and only the first failure is reported: phone format, empty
        // password, password length from 6 to 12 inclusive, then an empty registration id. Any
        // failure posts its code without contacting the server.
        if (!ExampleUtil.isMobile(phone)) {
            MessageUtil.uiMessage(handler, 50026);
        } else if (ExampleUtil.isEmpty(password)) {
            MessageUtil.uiMessage(handler, 50028);
        } else if (password.length() < 6 || password.length() > 12) {
            MessageUtil.uiMessage(handler, 50037);
        }
        else if (ExampleUtil.isEmpty(regitsteID)) {
            MessageUtil.uiMessage(handler, 50029);
        } else {
            // Saved here because the response callback needs them to find and store the local
            // account.
            this.phone = phone;
            this.password = password;
            loadDialog.show();
            accountSubmit = build.userLogin(phone, password, regitsteID, this);

        }
    }

    /**
     * Cancelling also nulls the field, so a late response for that call no longer matches
     * accountSubmit and is ignored.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (accountSubmit != null) {
            accountSubmit.cancel();
            accountSubmit = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {

            // Responses for any call other than the most recently started login are skipped.
            if (call == accountSubmit) {
                JSONObject body = response.body();
                if (response.isSuccessful()) {//访问成功
                    // Status 100000 takes the success path; a 2xx reply with any other status is
                    // reported as code 50015 with a message text.
                    if (body.getInt("status") == 100000) {
                        Gson gson = new Gson();
                        SignResponeBean signResponeBean = gson.fromJson(body.toString(), SignResponeBean.class);
                        // Phone is the lookup key. When several rows share a phone, the first
                        // returned row is updated.
                        List<Account> list = accountDao.queryBuilder()
                                .where(AccountDao.Properties.Phone.eq(phone))
                                .list();

                        String uid = signResponeBean.getData().getUid();
                        String token = signResponeBean.getData().getToken();

                        Account account;
                        if (list.size() > 0) {//本地是否存在
                            account = list.get(0);
                            account.setUid(uid);
                            // Only a hash of the password goes into the database row.
                            account.setPassword(ExampleUtil.hashPassword(password));
                            account.setToken(token);
                            accountDao.update(account);
                        } else {
                            //存入数据库

                            Account insreAccount = new Account();
                            insreAccount.setPhone(phone);
                            insreAccount.setPassword(ExampleUtil.hashPassword(password));
                            insreAccount.setUid(uid);

                            insreAccount.setToken(token);
                            accountDao.insert(insreAccount);
                            // The new row is read back by phone so that account holds the id the
                            // database assigned, which setAid needs below.
                            account = accountDao.queryBuilder().
                                    where(AccountDao.Properties.Phone.eq(phone))
                                    .list().get(0);
                        }

                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        SharedPreferencesUtils.setParam(context, "passwored", password);
                        // loginType "2" is the value ForgetPassActivity checks before prefilling
                        // the phone field from these preferences.
                        SharedPreferencesUtils.setParam(context, "loginType", "2");//手机登录
                        applicationComponent.applicationModule().setPhone(phone);
                        applicationComponent.applicationModule().setToken(token);
                        applicationComponent.applicationModule().setUid(uid);
                        applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(handler, 50018);
                    } else if (body.getInt("status") == 100022) {
                        MessageUtil.uiMessage(handler, 50015, "请输入正确的账号密码");
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50015, resultMessage);
                    }
                } else {//请求失败
                    // On a non-2xx reply the error body is parsed as JSON. Status 100022 gets the
                    // fixed wrong-credentials text, and every other status is converted to text by
                    // ExampleUtil.
                    String string = response.errorBody().string();
                    JSONObject object = new JSONObject(string);
                    if (object.getInt("status") == 100022) {
                        MessageUtil.uiMessage(handler, 50015, "请输入正确的账号密码");
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                        MessageUtil.uiMessage(handler, 50015, resultMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 40001);
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A call cancelled by onDismiss reaches this method too; it returns without a message so
        // that closing the dialog does not show a network error.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 40000);

    }
}
