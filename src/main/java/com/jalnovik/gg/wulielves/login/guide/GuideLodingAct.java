/*
 * Picks the launch destination from saved preferences and closes this screen on every branch. The
 * order of checks matters: an empty loginType opens the guide even when a phone is saved, and an
 * empty phone goes to sign-in, both before any login is tried. The presenter reports back through
 * mHandler by message code: 50018 opens MainActivity, 50015 shows the text in msg.obj and then
 * goes to sign-in, and 50017 goes straight to sign-in.
 */
package com.jalnovik.gg.wulielves.login.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.LoginMainActivity;
import com.jalnovik.gg.wulielves.login.presenter.GuideLodingPresenter;

/**
 * Launcher. A saved session (prefs phone and loginType) logs in again through GuideLodingPresenter
 * and opens the main screen; the very first start (no loginType yet) shows the guide; otherwise the
 * sign-in screen opens.
 */
public class GuideLodingAct extends BaseActivity {

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50018:
                    startActivity(new Intent(GuideLodingAct.this, MainActivity.class));
                    finish();
                    break;
                case 50015:
                    // msg.obj must be a String for this code, or the cast throws.
                    ToastUtils.makeText(GuideLodingAct.this, (String) msg.obj);
                    toSignIn();
                    break;
                case 50017:
                    toSignIn();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_loding);
        // A missing key comes back as the "" default, and the checks below compare against that
        // value.
        String phone = (String) SharedPreferencesUtils.getParam(this, "phone", "");
        String loginType = (String) SharedPreferencesUtils.getParam(this, "loginType", "");
        if ("".equals(loginType)) {
            startActivity(new Intent(this, GuideImgAct.class));
            finish();
        } else if ("".equals(phone)) {
            toSignIn();
        } else {
            GuideLodingPresenter presenter = new GuideLodingPresenter(this, mHandler, getApplicationComponent());
            // "1" logs in again from the phone alone, "2" adds the saved "passwored" entry, and
            // any other non-empty value goes to wxLogin with the saved wxId, wximage and
            // wxuserName.
            if ("1".equals(loginType)) {
                presenter.startFreelogin(phone);
            } else if ("2".equals(loginType)) {
                presenter.startAcLogin(phone, (String) SharedPreferencesUtils.getParam(this, "passwored", ""));
            } else {
                presenter.wxLogin(phone, (String) SharedPreferencesUtils.getParam(this, "wxId", ""),
                        (String) SharedPreferencesUtils.getParam(this, "wximage", ""),
                        (String) SharedPreferencesUtils.getParam(this, "wxuserName", ""));
            }
        }
    }

    /**
     * Finishing here keeps Back from returning to this launcher screen.
     */
    private void toSignIn() {
        startActivity(new Intent(this, LoginMainActivity.class));
        finish();
    }
}
