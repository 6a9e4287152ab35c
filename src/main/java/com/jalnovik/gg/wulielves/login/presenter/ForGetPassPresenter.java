/*
 * Handles the two server steps of a password reset: requesting an SMS code and submitting the code
 * with a new password. Each public method checks its input first, either posting an error code to
 * the given Handler or starting a call whose handle it keeps in sign or forgetPass. onResponse
 * tells the two replies apart by comparing the call with those fields. A successful code request
 * posts 50024. A successful reset updates or creates the local Account row, saves the phone
 * preferences and posts 50018. phone and password are kept from the last reset request for use in
 * the callback.
 */
package com.jalnovik.gg.wulielves.login.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.Account;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;

import dao.AccountDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.LoginComponent;
import org.jalnovik.network.component.UserComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件作用 : 忘记密码
 */

public class ForGetPassPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private ApplicationComponent applicationComponent;
    private Handler handler;
    private LoginComponent build;
    /**
     * Each holds the last started call of its kind. A new request replaces the handle, so replies
     * from older calls match neither field and are ignored.
     */
    private Call<JSONObject> sign, forgetPass;
    private AccountDao accountDao;
    private UserComponent userComponent;
    private String phone;
    private String password;

    public ForGetPassPresenter(Context context, Handler handler, ApplicationComponent applicationComponent) {
        this.handler = handler;
        this.context = context;
        this.applicationComponent = applicationComponent;
        build = LoginComponent.builder(context).build();
        // Code requests go through the login client, while the password change goes through the
        // user client.
        userComponent = UserComponent.builder(context).build();
        accountDao = DaoManager.getAccountDao();
    }

    public void reqSms(String phone) {
        // An invalid phone posts 50026 and no code is requested.
        if (ExampleUtil.isMobile(phone)) {
            sign = build.identify(phone, this);
        } else {
            MessageUtil.uiMessage(handler, 50026);
        }
    }

    public void startForgetPass(String phone, String code, String password) {
        // Checks run in this order, and only the first failure is reported: phone format, empty
        // code, empty password, password length from 6 to 12 inclusive.
        if (!ExampleUtil.isMobile(phone)) {

            MessageUtil.uiMessage(handler, 50026);
        } else if (ExampleUtil.isEmpty(code)) {
            MessageUtil.uiMessage(handler, 50027);
        } else if (ExampleUtil.isEmpty(password)) {

            MessageUtil.uiMessage(handler, 50028);
        }   else if (password.length() < 6 || password.length() > 12) {
            MessageUtil.uiMessage(handler, 50037);
        } else {
            this.phone = phone;
            this.password = password;
            // Note the argument order: phone, password, then code, which differs from this
            // method's own parameter order.
            forgetPass = userComponent.updateUserPwd(phone, password, code, this);
        }
    }

    /**
     * Cancels and clears both pending calls, so their later replies match neither field in
     * onResponse.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (sign != null) {
            sign.cancel();
            sign = null;
        }
        if (forgetPass != null) {
            forgetPass.cancel();
            forgetPass = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            if (call == sign) {
                JSONObject body = response.body();
                if (response.isSuccessful()) {
                    // 100000 means the code was sent and the activity starts its countdown. 100001
                    // gets the too-frequent text from resources. Any other status is converted to
                    // text by ExampleUtil. The last two cases are both posted as 50025 with the
                    // text in obj.
                    if (body.getInt("status") == 100000) {
                        MessageUtil.uiMessage(handler, 50024);
                    } else if (body.getInt("status") == 100001) {
                        MessageUtil.uiMessage(handler, 50025, context.getString(R.string.sms_request_frequent));
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50025, resultMessage);
                    }
                } else {
                    // A non-2xx reply carries its status in the error body, which is parsed as
                    // JSON and mapped the same way as a 2xx reply.
                    String string = response.errorBody().string();
                    JSONObject object = new JSONObject(string);
                    if (object.getInt("status") == 100001) {
                        MessageUtil.uiMessage(handler, 50025, context.getString(R.string.sms_request_frequent));
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                        MessageUtil.uiMessage(handler, 50025, resultMessage);
                    }
                }

            } else if (call == forgetPass) {
                JSONObject body = response.body();
                if (response.isSuccessful()) {
                    // For a reset, only status 100003 counts as success; every other status is
                    // reported as 50017 with a message text.
                    if (body.getInt("status") == 100003) {
                        List<Account> list = accountDao.queryBuilder()
                                .where(AccountDao.Properties.Phone.eq(phone))
                                .list();
                        Account account = null;
                        if (list.size() > 0) {//本地是否存在
                            account = list.get(0);
                            account.setPassword(ExampleUtil.hashPassword(password));
                            accountDao.update(account);
                        } else {
                            // A phone not yet stored gets a new row with an empty uid and token,
                            // which a later login fills in; only the hashed password is saved.
                            account = new Account();
                            //存入数据库
                            account.setPhone(phone);
                            account.setPassword(ExampleUtil.hashPassword(password));
                            account.setUid("");
                            account.setToken("");
                            accountDao.insert(account);
                            account = accountDao.queryBuilder().
                                    where(AccountDao.Properties.Phone.eq(phone))
                                    .list().get(0);
                        }

                        // Unlike a login, a reset writes only the phone and loginType preferences,
                        // not the password.
                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        SharedPreferencesUtils.setParam(context, "loginType", "2");//手机登录
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                } else {
                    String string = response.errorBody().string();
                    JSONObject object = new JSONObject(string);
                    String resultMessage = ExampleUtil.isStatusCodeStr(object.getInt("status"));
                    MessageUtil.uiMessage(handler, 50017, resultMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 40001);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Every failure, including one caused by cancelling a call, is posted as the network-error
        // code 40000.
        MessageUtil.uiMessage(handler, 40000);
    }
}
