/*
 * Login entry screen that offers account login, WeChat and one-tap login with the device's own
 * phone number. onCreate builds LoginPresenter with the handler, wires the three image buttons and
 * asks for location, phone-state, camera and contacts permissions. Account login runs
 * AccountActivity for a result, and this screen closes when that returns code 10002. The
 * local-number path asks the presenter for the phone number and starts its dialog, and the handler
 * opens MainActivity on code 50018.
 */
package com.jalnovik.gg.wulielves.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.MyApplication;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.presenter.LoginPresenter;
import com.jalnovik.gg.wulielves.login.sign.SignActivity;

public class LoginMainActivity extends BaseActivity {

    private ImageView login_main_user;
    private ImageView login_main_wx;
    private ImageView login_main_nop;
    private LoginPresenter loginPresenter;
    /**
     * Drops messages once the activity is destroyed, so a late presenter reply cannot start
     * activities or show toasts from a dead screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = null;
            if (!isDestroyed()) {
                switch (msg.what) {
                    case 40000:
                        ToastUtils.makeText(LoginMainActivity.this, "网络错误");
                        break;
                    case 40001:
                        ToastUtils.makeText(LoginMainActivity.this, "解析错误");
                        break;
                    case 50017:
                        // Code 50017 carries its text in msg.obj, which must be a String.
                        message = (String) msg.obj;
                        ToastUtils.makeText(LoginMainActivity.this, message);
                        break;
                    case 50018:
                        //跳转到主页
                        startActivity(new Intent(LoginMainActivity.this, MainActivity.class));
                        // Finishing after starting MainActivity takes the login screen off the
                        // back stack.
                        LoginMainActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_main);
        MyApplication mApplication = (MyApplication) this.getApplication();
        login_main_user = (ImageView) this.findViewById(R.id.login_main_user);
        login_main_wx = (ImageView) this.findViewById(R.id.login_main_wx);
        login_main_nop = (ImageView) this.findViewById(R.id.login_main_nop);
        loginPresenter = new LoginPresenter(LoginMainActivity.this, handler, getApplicationComponent());
        //初始化点击事件
        initClick();
        //请求权限
        requestPermissions();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AccountActivity sets 10002 after a successful login, so the entry screen closes too;
        // other result codes keep it open.
        if (resultCode == 10002) {
            finish();
        }
    }

    /**
     * 任一所需权限未授予时，一次请求全部权限
     */

    public void requestPermissions() {
        // If any one of the five permissions is missing, all five are requested together under
        // request code 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA
                    , Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    public void initClick() {
        //密码登录
        login_main_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is not checked; onActivityResult only looks at the result code.
                startActivityForResult(new Intent(LoginMainActivity.this, AccountActivity.class), 0);
            }
        });
        //微信登录
        login_main_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat login from this screen only shows an unsupported-feature notice.
                ToastUtils.makeText(LoginMainActivity.this, "暂不支持该功能");
            }
        });
        //本机登录
        login_main_nop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取电话号码
                String phone = loginPresenter.getPhoneNumber();
                // An empty phone number falls back to a toast asking the user to log in with
                // account and password.
                if (!ExampleUtil.isEmpty(phone)) {
                    //如果拿到电话号码
                    loginPresenter.startDialog(phone);
                } else {
                    //本机号码授权登录异常提示
                    ToastUtils.makeText(LoginMainActivity.this, "获取本机号码失败,请使用账号密码登录");
                }
            }
        });
    }

    public void goSign(View view) {
        // Started without a result, so finishing this screen does not depend on the sign-up
        // screen.
        startActivity(new Intent(LoginMainActivity.this, SignActivity.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
