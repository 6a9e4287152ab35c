/*
 * Runs the network steps behind WeChat sign-in and binding, and reports each outcome to a Handler
 * as a Message with an integer code and an optional payload. Every request uses this object as its
 * Retrofit callback, so onResponse tells replies apart by comparing the returned Call with the one
 * stored when the request was made. The caller chains the steps: getAuthWx, then getWxUserInfo,
 * then either isWechatThere followed by wxLogin, or getBindWx. isWechatThere must run before
 * wxLogin because it saves the WeChat id, avatar and name that wxLogin and the login reply read.
 * Dismissing the loading dialog cancels any request still stored.
 */
package com.jalnovik.gg.wulielves.wxapi.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import bean.Account;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SignResponeBean;
import com.jalnovik.gg.wulielves.common.bean.WxAuthBean;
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
import org.jalnovik.network.component.UserComponent;
import org.jalnovik.network.component.WXComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WxEntryPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    /**
     * Each field holds the latest request of one kind. onResponse matches replies against these
     * fields by identity, and onDismiss cancels and clears them.
     */
    private Call<JSONObject> requestWXauth;
    private Call<JSONObject> requestWXUserInfo;
    private Call<JSONObject> wxBindInfo;
    private Call<JSONObject> loginWechat;
    private Call<JSONObject> login;

    private Loading loadDialog;
    private ApplicationComponent applicationComponent;
    public Handler handler;
    private Context context;

    private WXComponent build;
    private UserComponent buildUser;
    private LoginComponent buildLogin;

    private AccountDao accountDao;

    public WxEntryPresenter(Context context, ApplicationComponent applicationComponent, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.handler = handler;
        loadDialog = Loading.create(context);
        // Registering this object means every dismissal of the spinner runs onDismiss, including
        // the ones in onResponse and onFailure.
        loadDialog.setOnDismissListener(this);
        accountDao = DaoManager.getAccountDao();
        // The WeChat component gets an empty token. The user component gets the application token
        // as it stands at construction.
        build = WXComponent.builder(context)
                .addToKen("")
                .build();
        buildUser = UserComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
        buildLogin = LoginComponent.builder(context).build();
    }

    public void getAuthWx(String code) {
        loadDialog.show();
        // The code is exchanged using the app id and secret. The reply's access_token and openid
        // come back to the handler as message 50016.
        requestWXauth = build.authWX(code, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", this);
    }

    public void getWxUserInfo(String accessToken, String openId) {
        loadDialog.show();
        requestWXUserInfo = build.getWxUserInfo(accessToken, openId, this);
    }

    public void getBindWx(String wxId, String wxName, String wxImgUrl, String phone) {
        // Checks run in order. The first failure posts 50014 with its text and returns without
        // sending a request, so if the phone fails isMobile the WeChat fields are never checked.
        if (!ExampleUtil.isMobile(phone)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_phone_not_null));
            return;
        }
        if (ExampleUtil.isEmpty(wxId)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_id_is_null));
            return;
        }
        if (ExampleUtil.isEmpty(wxName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_name_is_null));
            return;
        }
        if (ExampleUtil.isEmpty(wxImgUrl)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_img_is_null));
            return;
        }
        loadDialog.show();
        // The bind sends the current application uid and the fixed type "wechat". A reply with
        // status 100000 posts 50044.
        wxBindInfo = buildUser.wxBind(wxId, wxName, wxImgUrl, phone, applicationComponent.applicationModule().getUid(), "wechat", this);
    }

    /**
     * Only isWechatThere assigns these fields, after its checks pass; until then they stay null.
     * wxLogin, the lookup reply and the login reply read them later.
     */
    private String wxId;
    private String userName;
    private String image;
    private String phone;


    public void wxLogin(String phone, String registrationId) {
        if (!ExampleUtil.isMobile(phone)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_phone_not_null));
            return;
        }
        // wxId and userName here are the fields saved by isWechatThere, not arguments, so wxLogin
        // depends on an earlier isWechatThere call having passed.
        if (ExampleUtil.isEmpty(wxId)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_logo_str));
            return;
        }
        if (ExampleUtil.isEmpty(userName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_name_str));
            return;
        }
        if (ExampleUtil.isEmpty(registrationId)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.registrationId_is_null));
            return;
        }
        this.phone = phone;
        loadDialog.show();
        // The second argument is sent as an empty string. A 100000 reply stores the session and
        // posts 50018, and a 100022 reply posts the ent_phone_pass text.
        login = buildLogin.wxLogin(phone, "", wxId, image, userName, registrationId, this);
    }

    public void isWechatThere(String wxId, String image, String userName) {
        if (ExampleUtil.isEmpty(wxId)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_logo_str));
            return;
        }
        if (ExampleUtil.isEmpty(userName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_name_str));
            return;
        }
        this.wxId = wxId;
        this.image = image;
        this.userName = userName;
        loadDialog.show();
        // The lookup reply picks the next step. Status 100000 posts 50047 with the phone from
        // data, 0 posts 50048 with the saved WeChat fields, and any other status posts its status
        // text.
        loginWechat = buildLogin.jumWechat(wxId, this);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The spinner is dismissed first on every reply, and that dismissal also runs onDismiss.
        loadDialog.dismiss();
        // Any exception in this block ends in the app_parsing_error message, for example a missing
        // JSON key, a null body or an error body that is not JSON.
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                if (requestWXauth == call) {
                    String accessToken = body.getString("access_token");
                    String openId = body.getString("openid");
                    WxAuthBean wxAuthBean = new WxAuthBean();
                    wxAuthBean.setAccessToken(accessToken);
                    wxAuthBean.setOpenId(openId);
                    MessageUtil.uiMessage(handler, 50016, wxAuthBean);
                } else if (requestWXUserInfo == call) {
                    String openId = body.getString("openid");
                    String headImgUrl = body.getString("headimgurl");
                    String nickname = body.getString("nickname");
                    WxAuthBean wxAuthBean = new WxAuthBean();
                    wxAuthBean.setOpenId(openId);
                    wxAuthBean.setHeadImgUrl(headImgUrl);
                    wxAuthBean.setNickname(nickname);
                    MessageUtil.uiMessage(handler, 50041, wxAuthBean);
                } else if (wxBindInfo == call) {
                    if (body.getInt("status") == 100000) {
                        MessageUtil.uiMessage(handler, 50044);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (loginWechat == call) {
                    Log.e("loginWechat", body.toString());
                    if (body.getInt("status") == 100000) {
                        String phone = body.getJSONObject("data").getString("phone");
                        MessageUtil.uiMessage(handler, 50047, phone);
                    } else if (body.getInt("status") == 0) {  //没有绑定手机号码
                        WxAuthBean wxAuthBean = new WxAuthBean();
                        wxAuthBean.setOpenId(wxId);
                        wxAuthBean.setHeadImgUrl(image);
                        wxAuthBean.setNickname(userName);
                        MessageUtil.uiMessage(handler, 50048, wxAuthBean);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                } else if (login == call) {
                    if (body.getInt("status") == 100000) {
                        Gson gson = new Gson();
                        SignResponeBean signResponeBean = gson.fromJson(body.toString(), SignResponeBean.class);
                        String uid = signResponeBean.getData().getUid();
                        String token = signResponeBean.getData().getToken();
                        String phone = signResponeBean.getData().getPhone();
                        // Accounts are keyed by phone. The first match gets the new uid and token.
                        // Otherwise a row with an empty password is inserted and then read back,
                        // so its generated id is available for setAid.
                        List<Account> accutLists = accountDao.queryBuilder()
                                .where(AccountDao.Properties.Phone.eq(phone)).list();
                        Account account = null;
                        if (accutLists.size() > 0) {
                            account = accutLists.get(0);
                            account.setUid(uid);
                            account.setToken(token);
                            accountDao.update(account);
                        } else {
                            Account account1 = new Account();
                            account1.setPhone(phone);
                            account1.setPassword("");
                            account1.setUid(uid);
                            account1.setToken(token);
                            accountDao.insert(account1);
                            account = accountDao.queryBuilder()
                                    .where(AccountDao.Properties.Phone.eq(phone)).list().get(0);
                        }
                        // Preferences keep the phone, loginType 3 and the WeChat identity across
                        // restarts. The application module takes the new phone, token, uid and
                        // account id for the running session.
                        SharedPreferencesUtils.setParam(context, "phone", phone);
                        SharedPreferencesUtils.setParam(context, "loginType", "3");
                        SharedPreferencesUtils.setParam(context, "wxId", wxId);
                        SharedPreferencesUtils.setParam(context, "wximage", image);
                        SharedPreferencesUtils.setParam(context, "wxuserName", userName);
                        applicationComponent.applicationModule().setPhone(phone);
                        applicationComponent.applicationModule().setToken(token);
                        applicationComponent.applicationModule().setUid(uid);
                        applicationComponent.applicationModule().setAid(account.getId());
                        MessageUtil.uiMessage(handler, 50018);
                    } else if (body.getInt("status") == 100022) {
                        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.ent_phone_pass));
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }
                }
            } else {
                // Only bind and login errors read a status from the error body and turn it into
                // text. The other requests show the generic wx_auth_str text.
                if (wxBindInfo == call || login == call) {
                    JSONObject errorBody = new JSONObject(response.errorBody().string());
                    String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                    MessageUtil.uiMessage(handler, 50014, resultMessage);
                } else {
                    MessageUtil.uiMessage(handler, 50014, context.getString(R.string.wx_auth_str));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A call cancelled by onDismiss arrives here. Returning early keeps a deliberate cancel
        // from showing the network error.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Each stored call is cancelled and cleared. A request still in flight when the spinner
        // closes therefore ends in onFailure as cancelled.
        if (null != requestWXauth) {
            requestWXauth.cancel();
            requestWXauth = null;
        }
        if (null != login) {
            login.cancel();
            login = null;
        }
        if (null != requestWXUserInfo) {
            requestWXUserInfo.cancel();
            requestWXUserInfo = null;
        }
        if (null != wxBindInfo) {
            wxBindInfo.cancel();
            wxBindInfo = null;
        }

        if (null != loginWechat) {
            loginWechat.cancel();
            loginWechat = null;
        }
    }

}
