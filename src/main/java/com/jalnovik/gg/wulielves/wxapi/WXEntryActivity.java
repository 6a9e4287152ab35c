/*
 * Receives the WeChat SDK callback after a WeChat authorization request and drives the rest of the
 * sign-in or account-binding flow. onResp passes the authorization code to WxEntryPresenter. The
 * presenter runs each network step and posts the outcome back to this activity's handler as a
 * Message. The handler uses the message code to pick the next presenter call, so the steps run as
 * a chain: code exchange, user-info fetch, then either a lookup followed by login or a bind. The
 * stored preference wxLoginState decides which branch runs.
 */
package com.jalnovik.gg.wulielves.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.WxAuthBean;
import com.jalnovik.gg.wulielves.common.comm.MessageImp;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.WxLoginActivity;
import com.jalnovik.gg.wulielves.wxapi.presenter.WxEntryPresenter;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI iwxapi;

    private WxEntryPresenter wxEntryPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // The handler field is assigned by its initializer before onCreate runs, so the presenter
        // gets a non-null handler here.
        wxEntryPresenter = new WxEntryPresenter(this, getApplicationComponent(), handler);
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent reads the SDK result from the launching intent and calls onReq or onResp on
        // this activity.
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent consistent with the result now being handled when
        // the activity is reused.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("onResp", "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("errCode", baseResp.errCode + "----");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Casting assumes the successful response came from a SendAuth request. The
                // presenter exchanges the code for an access token and replies with 50016.
                String code = ((SendAuth.Resp) baseResp).code;
                wxEntryPresenter.getAuthWx(code);
                break;
            default:
                finish();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case reacts to one message code the presenter posts. 50014 carries an error
            // text and only shows a toast, which leaves the activity open.
            switch (msg.what) {
                case 50016:
                    WxAuthBean wxAuthBean = (WxAuthBean) msg.obj;
                    wxEntryPresenter.getWxUserInfo(wxAuthBean.getAccessToken(), wxAuthBean.getOpenId());
                    break;
                case 50014:
                    String message = (String) msg.obj;
                    ToastUtils.makeText(WXEntryActivity.this, message);
                    break;
                case 50041:
                    WxAuthBean wxInfoData = (WxAuthBean) msg.obj;
                    // A value of 1 looks the WeChat account up for login, and 2 binds it to the
                    // phone saved in preferences. Any other value sends nothing further.
                    String wxLoginState = (String) SharedPreferencesUtils.getParam(WXEntryActivity.this, "wxLoginState", "");
                    if ("1".equals(wxLoginState)) {
                        wxEntryPresenter.isWechatThere(wxInfoData.getOpenId(), wxInfoData.getHeadImgUrl(), wxInfoData.getNickname());
                    } else if ("2".equals(wxLoginState)) {
                        String phoneNo = (String) SharedPreferencesUtils.getParam(WXEntryActivity.this, "phone", "");
                        wxEntryPresenter.getBindWx(wxInfoData.getOpenId(), wxInfoData.getNickname(), wxInfoData.getHeadImgUrl(), phoneNo);
                    }
                    break;
                case 50044:
                    Message messages = new Message();
                    messages.what = 40009;
                    // Before leaving, a 40009 message goes out through the application component's
                    // message channel. Then MainActivity starts and this activity closes.
                    getApplicationComponent().message().sendMessage(messages);
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                    finish();
                    ToastUtils.makeText(WXEntryActivity.this, "绑定成功");
                    break;
                case 50048:
                    WxAuthBean wxInfoDataR = (WxAuthBean) msg.obj;
                    Intent intentR = new Intent(WXEntryActivity.this, WxLoginActivity.class);
                    intentR.putExtra("openId", wxInfoDataR.getOpenId());
                    intentR.putExtra("headImgUrl", wxInfoDataR.getHeadImgUrl());
                    intentR.putExtra("nickName", wxInfoDataR.getNickname());
                    startActivity(intentR);
                    finish();
                    break;
                case 50047:
                    String wxPhone = (String) msg.obj;
                    // The phone comes from the lookup reply. wxLogin checks the JPush registration
                    // id and reports an error if it is empty.
                    wxEntryPresenter.wxLogin(wxPhone, JPushInterface.getRegistrationID(WXEntryActivity.this));
                    break;
                case 50018:
                    Message messagess = new Message();
                    messagess.what = 60003;
                    MessageImp.sendBrocast(WXEntryActivity.this, messagess);
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    };

}
