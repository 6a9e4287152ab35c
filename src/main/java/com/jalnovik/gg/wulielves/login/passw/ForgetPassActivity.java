/*
 * Runs the forgot-password screen, where the user enters a phone number, requests an SMS code,
 * then submits the code with a new password. Button clicks hand the raw field text to
 * ForGetPassPresenter, which validates it, calls the server and reports each outcome back as a
 * numbered message on mHandler. The handler turns those numbers into toasts, starts the code
 * countdown or closes the screen. The countdown uses a Timer thread that only posts message 0, so
 * smsTime and the code button's label are changed only on the handler's thread.
 */
package com.jalnovik.gg.wulielves.login.passw;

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

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.presenter.ForGetPassPresenter;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPassActivity extends BaseActivity{
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.login_phone_no)
    EditText loginPhoneNo;
    @Bind(R.id.sign_phone_no)
    EditText signPhoneNo;
    @Bind(R.id.sign_sms)
    TextView signSms;
    @Bind(R.id.login_password_no)
    EditText loginPasswordNo;
    @Bind(R.id.forget_pass_submit)
    TextView forgetPassSubmit;
    @Bind(R.id.pas_cipher)
    ImageView pasCipher;
    /**
     * Created on demand by startSms; set back to null when the countdown reaches zero or the
     * activity is destroyed, so a later request builds a new one.
     */
    private Timer timer = null;
    /**
     * Seconds left on the code countdown, shown as the code button's label while it runs.
     */
    private int smsTime = 60;
    private int judgePasImg = 0;//0表示隐藏密码，1表示显示密码
    private ForGetPassPresenter forGetPassPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        // Must follow setContentView, because binding looks the views up in the layout that call
        // inflates.
        ButterKnife.bind(this);
        // Runs before initClick so that forGetPassPresenter exists before any click handler can
        // use it.
        init();
        initClick();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops a countdown tick that is still queued, so timeSms cannot run against a destroyed
        // screen after the timer is cancelled.
        mHandler.removeMessages(0);
        super.onDestroy();
    }

    public void init() {
        String loginType = (String) SharedPreferencesUtils.getParam(this, "loginType", "");
        // Both presenters save loginType "2" together with the phone after a success, so the phone
        // field is prefilled from the last phone-based login or reset.
        if ("2".equals(loginType)) {
            String phone = (String) SharedPreferencesUtils.getParam(this, "phone", "");
            loginPhoneNo.setText(phone);
        }
        // mHandler is a field initializer and is therefore set before onCreate runs, so the
        // presenter never receives null here.
        forGetPassPresenter = new ForGetPassPresenter(this, mHandler, getApplicationComponent());
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        signSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String smsText = signSms.getText().toString();
                // The label reads the get-code text only when no countdown is running; while it
                // shows a number, taps are ignored, so a second SMS request cannot be sent until
                // the count ends.
                if ("获取验证码".equals(smsText)) {

                    forGetPassPresenter.reqSms(loginPhoneNo.getText().toString());
                }
            }
        });
        forgetPassSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The presenter checks the phone, code and password; a failed check comes back as
                // a toast message and sends no request.
                forGetPassPresenter.startForgetPass(loginPhoneNo.getText().toString(), signPhoneNo.getText().toString(), loginPasswordNo.getText().toString());
            }
        });
        pasCipher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (judgePasImg == 0) {
                    judgePasImg = 1;
                    // Switching the input type to a visible-password variation shows the typed
                    // characters; the else branch restores masking. The icon is swapped each time
                    // to match.
                    loginPasswordNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pasCipher.setImageResource(R.mipmap.password_vi);
                } else {
                    judgePasImg = 0;
                    loginPasswordNo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pasCipher.setImageResource(R.mipmap.password_img);
                }
            }
        });
    }

    public void startSms() {//开始计时
        // Resetting to 60 lets a new countdown start at full length.
        smsTime = 60;
        signSms.setText(smsTime + "");
        if (timer == null) {
            timer = new Timer();
        }
        // Delay 0 and period 1000 ms. run() executes on the Timer's own thread, so it only posts
        // message 0 and leaves all view updates to the handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * Called once per tick. Because the first tick fires immediately, the label goes 60 to 59 at
     * once and reaches 0 after 59 more ticks. At 0 the timer is stopped and the get-code label
     * returns, which unlocks the code button.
     */
    public void timeSms() {
        smsTime--;
        signSms.setText(String.valueOf(smsTime));
        if (smsTime == 0) {//停止计时
            timer.cancel();
            timer = null;
            signSms.setText("获取验证码");
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity,
     * which is where the presenter's messages and the timer's ticks are handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 comes only from the countdown TimerTask.
                    timeSms();
                    break;
                case 50024:
                    // The presenter posts 50024 after a code request succeeds, which starts the
                    // countdown.
                    startSms();
                    break;
                case 40000:
                    ToastUtils.makeText(ForgetPassActivity.this, "网络错误");
                    break;
                case 50026:
                    ToastUtils.makeText(ForgetPassActivity.this, "请输入正确的手机号");
                    break;
                case 50028:
                    ToastUtils.makeText(ForgetPassActivity.this, "密码不能为空");
                    break;
                case 50017:
                    // For 50017 and 50025 the presenter puts the text to show in msg.obj.
                    String SubMessage = (String) msg.obj;
                    ToastUtils.makeText(ForgetPassActivity.this, SubMessage);
                    break;
                case 40001:
                    ToastUtils.makeText(ForgetPassActivity.this, "解析错误");
                    break;
                case 50018:
                    // Posted by the presenter after a reset succeeds and the local account is
                    // saved.
                    finish();
                    break;
                case 50025:
                    String SmsMessage = (String) msg.obj;
                    ToastUtils.makeText(ForgetPassActivity.this, SmsMessage);
                    break;
                case 50027:
                    ToastUtils.makeText(ForgetPassActivity.this, "验证码不能为空");
                    break;
                case 50037:
                    ToastUtils.makeText(ForgetPassActivity.this, "密码长度必须在6到12位之间");
                    break;
            }
        }
    };
}
