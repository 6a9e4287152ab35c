/*
 * Password login screen: it prefills the saved phone number, sends the phone, password and JPush
 * registration id to AccountPresenter, and reacts to the result codes the presenter posts to
 * mHandler. A successful login (code 50018) opens MainActivity, sets result 10002 and finishes.
 * LoginMainActivity, which starts this screen for a result, then closes itself too. The other
 * controls open password recovery or sign-up, send a WeChat authorization request, or toggle
 * password visibility.
 */
package com.jalnovik.gg.wulielves.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.login.passw.ForgetPassActivity;
import com.jalnovik.gg.wulielves.login.presenter.AccountPresenter;
import com.jalnovik.gg.wulielves.login.sign.SignActivity;

public class AccountActivity extends MessageActivity {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * The bound fields are package-private so that AccountActivity$$ViewBinder, in the same
     * package, can assign and clear them.
     */
    @Bind(R.id.login_phone_no)
    EditText loginPhoneNo;
    @Bind(R.id.login_password_no)
    EditText loginPasswordNo;
    @Bind(R.id.account_forgot_p)
    TextView accountForgotP;
    @Bind(R.id.account_sign_user)
    TextView accountSignUser;
    @Bind(R.id.account_login)
    TextView accountLogin;
    @Bind(R.id.pas_cipher)
    ImageView pasCipher;
    @Bind(R.id.account_wx_log_lyout)
    LinearLayout accountWxLogLyout;

    /**
     * 0 while the password is masked and 1 while it shows as plain text; it starts masked.
     */
    private int judgePasImg = 0;
    private AccountPresenter accountPresenter;

    /**
     * Created without a looper argument, so it is bound to the thread constructing the activity,
     * and toasts and navigation run there; codes not listed fall through and do nothing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = null;
            switch (msg.what) {
                case 50018:
                    //跳转到主页
                    startActivity(new Intent(AccountActivity.this, MainActivity.class));
                    // LoginMainActivity.onActivityResult checks for this result code to finish
                    // itself.
                    setResult(10002);
                    AccountActivity.this.finish();
                    break;
                case 50015:
                    // Code 50015 carries the message text in msg.obj, which must be a String or
                    // the cast throws.
                    message = (String) msg.obj;
                    ToastUtils.makeText(AccountActivity.this, message);
                    break;
                case 40000:
                    ToastUtils.makeText(AccountActivity.this, "网络错误");
                    break;
                case 40001:
                    ToastUtils.makeText(AccountActivity.this, "解析错误");
                    break;
                case 50026:
                    ToastUtils.makeText(AccountActivity.this, "请输入正确的手机号");
                    break;
                case 50028:
                    ToastUtils.makeText(AccountActivity.this, "密码不能为空");
                    break;
                case 50029:
                    ToastUtils.makeText(AccountActivity.this, "极光id为空");
                    break;
                case 50037:
                    ToastUtils.makeText(AccountActivity.this, "密码长度必须在6到12位之间");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because binding looks the views up in
        // the inflated layout, and init then needs loginPhoneNo to be bound.
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        //初始化
        init();
        //初始化点击事件
        initClick();
    }

    public void init() {
        String loginType = (String) SharedPreferencesUtils.getParam(AccountActivity.this, "loginType", "");
        // The stored phone is restored only when loginType is "2"; any other or missing value
        // leaves the field empty.
        if ("2".equals(loginType)) {
            String phone = (String) SharedPreferencesUtils.getParam(AccountActivity.this, "phone", "");
            loginPhoneNo.setText(phone);
        }
        //创建presenter
        accountPresenter = new AccountPresenter(AccountActivity.this, mHandler, getApplicationComponent());
    }

    public void initClick() {
        //登录点击事件
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw field text is passed on unchecked; the handler shows messages for codes
                // 50026, 50028, 50029 and 50037, which cover a bad phone number, an empty
                // password, an empty push id and a password length outside 6 to 12.
                accountPresenter.startLogin(loginPhoneNo.getText().toString(),
                        loginPasswordNo.getText().toString(), JPushInterface.getRegistrationID(AccountActivity.this));
            }
        });
        //忘记密码事件
        accountForgotP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, ForgetPassActivity.class));
            }
        });
        //注册
        accountSignUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, SignActivity.class));
            }
        });
        //微信点击事件
        accountWxLogLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is written before the install check, so it is "1" even when WeChat is
                // missing and no request is sent.
                SharedPreferencesUtils.setParam(AccountActivity.this, "wxLoginState", "1");
                //微信授权登录
                IWXAPI api = WXAPIFactory.createWXAPI(AccountActivity.this, WX_APP_ID);
                api.registerApp(WX_APP_ID);
                // Without WeChat installed only a toast is shown; otherwise a SendAuth request
                // with scope snsapi_userinfo is sent.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.makeText(AccountActivity.this, "检测到本机未安装微信，请安装后使用该功能");
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                }
            }
        });

        //密码显示切换事件
        pasCipher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (judgePasImg == 0) {
                    //显示明文
                    judgePasImg = 1;
                    // Only the variation changes, so the field stays a text field while switching
                    // between visible and masked input.
                    loginPasswordNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    //点击更换图标
                    pasCipher.setImageResource(R.mipmap.password_vi);
                } else {
                    //显示密文
                    judgePasImg = 0;
                    loginPasswordNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    //点击更换图标
                    pasCipher.setImageResource(R.mipmap.password_img);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 10002 closes this screen as well.
        if (resultCode == 10002) {
            finish();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Messages delivered through this override, which is separate from mHandler, only react to
        // 60003 by closing the screen; other codes are ignored.
        switch (msg.what) {
            case 60003:
                AccountActivity.this.finish();
                break;
        }
    }


}
