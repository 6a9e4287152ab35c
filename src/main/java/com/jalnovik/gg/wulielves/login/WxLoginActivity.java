/*
 * Collects a phone number and SMS code and sends them, with identity values taken from the
 * launching intent, to WxLoginPresenter for code requests and login. The presenter reports back
 * through handler message codes. One code starts a 60-second countdown, driven by a Timer that
 * posts message 0 each second. Another broadcasts a message, opens MainActivity and closes this
 * screen. onDestroy stops the timer and discards queued ticks.
 */
package com.jalnovik.gg.wulielves.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.jalnovik.gg.wulielves.MainActivity;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.MessageImp;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.presenter.WxLoginPresenter;

import java.util.Timer;
import java.util.TimerTask;

public class WxLoginActivity extends BaseActivity{
    @Bind(R.id.agreement_img)
    ImageView agreementImg;
    @Bind(R.id.sign_phone_no)
    EditText signPhoneNo;
    @Bind(R.id.sgin_phone)
    EditText sginPhone;
    @Bind(R.id.sign_sms)
    TextView signSms;
    @Bind(R.id.sign_sbmit)
    TextView signSbmit;
    @Bind(R.id.back_img)
    ImageView backImg;
    private int judgePasImg = 0;
    /**
     * Agreement checkbox state: 0 is unchecked and 1 is checked, and submit goes ahead only at 1.
     */
    private int judgeAgreementImg =0;
    private String openId;
    private String headImgUrl;
    private String nickName;
    private Timer timer = null;
    /**
     * Seconds left on the SMS countdown; startSms resets it to 60 and timeSms decrements it.
     */
    private int smsTime = 60;
    private WxLoginPresenter wxLoginPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    /**
     * Missing extras come back as null and are passed on to wxLogin as they are. The presenter
     * receives this activity's handler, so its results arrive in handleMessage below.
     */
    public void init(){
        openId = getIntent().getStringExtra("openId");
        headImgUrl = getIntent().getStringExtra("headImgUrl");
        nickName = getIntent().getStringExtra("nickName");
        wxLoginPresenter = new WxLoginPresenter(this,handler,getApplicationComponent());
    }

    public void initClick(){
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        agreementImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 0 and 1 and swaps the image to match.
                if (judgeAgreementImg ==0){
                    judgeAgreementImg =1;
                    agreementImg.setImageResource(R.mipmap.yes_agreement_img);
                }else if (judgeAgreementImg==1){
                    judgeAgreementImg =0;
                    agreementImg.setImageResource(R.mipmap.no_agreement_img);
                }
            }
        });
        signSbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the agreement unchecked, a toast is shown and no login request is sent.
                if (judgeAgreementImg != 1){
                    ToastUtils.makeText(WxLoginActivity.this,"请勾选用户协议");
                    return;
                }
                wxLoginPresenter.wxLogin(sginPhone.getText().toString(), signPhoneNo.getText().toString(), openId,headImgUrl,nickName, JPushInterface.getRegistrationID(WxLoginActivity.this));
            }
        });
        signSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsText = signSms.getText().toString();
                // A code is requested only while the label shows the idle text that timeSms
                // restores. During the countdown the label holds a number, so taps do nothing.
                if ("获取验证码".equals(smsText)){
                    wxLoginPresenter.reqSms(sginPhone.getText().toString());
                }
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there. Message 0 comes from the countdown
     * timer, and the other codes come from the presenter.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    timeSms();
                    break;
                case 50024:
                    startSms();
                    break;
                case 50018:
                    // Broadcasts message 60003 through MessageImp before switching to MainActivity
                    // and finishing this screen.
                    Message messages = new Message();
                    messages.what = 60003;
                    MessageImp.sendBrocast(WxLoginActivity.this, messages);
                    startActivity(new Intent(WxLoginActivity.this, MainActivity.class));
                    finish();
                    break;
                case 50015:
                    // For this code the presenter must put a String in obj, otherwise the cast
                    // throws.
                    String message = (String)msg.obj;
                    ToastUtils.makeText(WxLoginActivity.this,message);
                    break;
            }
        }
    };

    /**
     * TimerTask runs on a background thread, so it only posts message 0, and the label is changed
     * in timeSms on the main thread. The first tick fires at once because the delay is 0, so the
     * label moves from 60 to 59 almost immediately.
     */
    public void startSms(){
        smsTime = 60;
        signSms.setText(""+smsTime);
        if (timer==null){
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        },0,1000);
    }

    public void timeSms(){
        smsTime--;
        signSms.setText(String.valueOf(smsTime));
        // Example: starting from 60, the sixtieth tick reaches 0. The timer is then cancelled and
        // the idle label returns, which allows a new request.
        if (smsTime==0){
            timer.cancel();
            timer = null;
            signSms.setText("获取验证码");
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks. removeMessages(0) then drops ticks already queued, so
        // timeSms does not run after destruction.
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(0);
        super.onDestroy();
    }
}
