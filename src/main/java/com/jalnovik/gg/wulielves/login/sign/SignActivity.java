/*
 * Registration screen: it binds its views, builds a handler that turns SignPresenter's message
 * codes into toasts, navigation and the SMS countdown, and passes field values to the presenter on
 * click. After code 50024 a Timer posts message 0 every second, and each tick lowers the counter
 * on the main thread until it reaches 0 and the button text is restored. The SMS button only
 * requests a code when its text is the idle label, so no new request can start while the countdown
 * shows numbers.
 */
package com.jalnovik.gg.wulielves.login.sign;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.AccountActivity;
import com.jalnovik.gg.wulielves.login.presenter.SignPresenter;

import java.util.Timer;
import java.util.TimerTask;

public class SignActivity extends BaseActivity{
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.sgin_phone)
    EditText sginPhone;
    @Bind(R.id.sign_phone_no)
    EditText signPhoneNo;
    @Bind(R.id.sign_sms)
    TextView signSms;
    @Bind(R.id.user_password)
    EditText userPassword;
    @Bind(R.id.sign_sbmit)
    TextView signSbmit;
    @Bind(R.id.pas_cipher)
    ImageView pasCipher;
    @Bind(R.id.agreement_img)
    ImageView agreementImg;
    /**
     * Countdown state: smsTime is the seconds left, and timer is non-null only while a countdown
     * runs.
     */
    private Timer timer = null;
    private int smsTime = 60;
    /**
     * Toggle flags, each 0 or 1, for password visibility and for whether the agreement is ticked;
     * the agreement flag is passed to reqSign.
     */
    private int judgePasImg = 0;
    private int judgeAgreementImg = 0;

    private Handler mHandler;
    private SignPresenter signPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        // Views are bound before the other steps because initClick attaches listeners to them, and
        // init must run before initData because the presenter needs mHandler.
        ButterKnife.bind(this);
        init();
        initData();
        initClick();
    }
    public void init(){
        // Created on the UI thread, so messages from the timer thread and from the presenter are
        // handled there and may touch views.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    // 50018 means registration succeeded: show a toast, open AccountActivity and
                    // close this screen.
                    case 50018:
                        ToastUtils.makeText(SignActivity.this,"注册成功");
                        Intent intent = new Intent(SignActivity.this,AccountActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    // 0 is the countdown tick posted by the timer.
                    case 0:
                        timeSms();
                        break;
                    case 50024:
                        startSms();
                        break;
                    case 50025:
                        // For 50025 the text travels in msg.obj, which must be a String.
                        String Smsmessage = (String) msg.obj;
                        ToastUtils.makeText(SignActivity.this,Smsmessage);
                        break;
                    case 50026:
                        ToastUtils.makeText(SignActivity.this,"请输入正确的手机号");
                        break;
                    case 50027:
                        ToastUtils.makeText(SignActivity.this,"验证码不能为空");
                        break;
                    case 50028:
                        ToastUtils.makeText(SignActivity.this,"密码不能为空");
                        break;
                    case 50037:
                        ToastUtils.makeText(SignActivity.this,"密码长度必须在6到12位之间");
                        break;
                    case 50030:
                        ToastUtils.makeText(SignActivity.this,"手机号已被使用");
                        break;
                    case 50029:
                        ToastUtils.makeText(SignActivity.this,"NOT regitsteID");
                        break;
                    case 50038:
                        ToastUtils.makeText(SignActivity.this,"请勾选用户协议");
                        break;
                }
            }
        };
    }
    public void initData(){
        signPresenter = new SignPresenter(this,mHandler,getApplicationComponent());
    }
    public void initClick(){
        signSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsText = signSms.getText().toString();
                // Compares with the idle label that timeSms restores; while the countdown shows a
                // number, clicks are ignored.
                if("获取验证码".equals(smsText))
                signPresenter.reqSms(SignActivity.this.sginPhone.getText().toString());
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        signSbmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends phone, password, push registration id, SMS code and the agreement flag;
                // validation is left to the presenter, which answers with the codes handled above.
                signPresenter.reqSign(sginPhone.getText().toString(),
                        userPassword.getText().toString(),
                        JPushInterface.getRegistrationID(SignActivity.this),
                        signPhoneNo.getText().toString(),
                        judgeAgreementImg);
            }
        });
        pasCipher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(judgePasImg == 0){
                    judgePasImg = 1;
                    userPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pasCipher.setImageResource(R.mipmap.password_vi);
                }else{
                    judgePasImg = 0;
                    userPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pasCipher.setImageResource(R.mipmap.password_img);
                }
            }
        });
        agreementImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(judgeAgreementImg == 0){
                    judgeAgreementImg = 1;
                    agreementImg.setImageResource(R.mipmap.yes_agreement_img);
                }else if(judgeAgreementImg == 1){
                    judgeAgreementImg = 0;
                    agreementImg.setImageResource(R.mipmap.no_agreement_img);
                }
            }
        });
    }
    public void startSms(){
        // Example: the label shows 60, the first tick runs at once and shows 59, and after 60
        // ticks, about a minute, it reaches 0.
        smsTime = 60;
        signSms.setText(smsTime + "");
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }
    public void timeSms(){
        smsTime --;
        signSms.setText(String.valueOf(smsTime));
        if(smsTime == 0){
            // The timer is cancelled and cleared so startSms creates a fresh one, since a
            // cancelled Timer cannot schedule again.
            timer.cancel();
            timer = null;
            signSms.setText("获取验证码");

        }
    }
    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping queued ticks keeps timeSms from running against a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mHandler.removeMessages(0);
        super.onDestroy();
    }
}
