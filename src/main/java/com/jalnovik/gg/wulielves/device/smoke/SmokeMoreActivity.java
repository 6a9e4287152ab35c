/*
 * Shows the settings screen for one smoke device. It reads the device's details from the launching
 * intent, settles the alarm-switch state from stored preferences, and hands the device id and its
 * handler to a SmokeMorePresenter. Taps on the remove label and the switch image go to the
 * presenter, and results come back on the handler as codes 50016 (device removed), 50017 (error
 * text) and 50018 (switch changed). A removal, whether signalled on the handler or reported by the
 * basic-info screen, closes this screen with result code 10002.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.smoke.presenter.SmokeMorePresenter;

public class SmokeMoreActivity extends BaseActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.smoke_more_basic)
    TextView smokeMoreBasic;
    @Bind(R.id.smoke_more_user)
    TextView smokeMoreUser;
    @Bind(R.id.remove_device)
    TextView removeDevice;
    @Bind(R.id.smoke_more_switch_img)
    ImageView smokeMoreSwitchImg;

    private SmokeMorePresenter smokeMorePresenter;

    /**
     * judgeAlarm holds the alarm switch as "0" (off, switch_up image) or "1" (on, switch_on
     * image), and it starts at "0" before init runs.
     */
    private String deviceName, deviceId, addr, scene, judgeAlarm = "0";
    /**
     * Becomes true on the first tap of the remove label and is never set back to false.
     */
    private boolean clickDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_more);
        // Binding must come before init, which sets the switch image on a bound view. The handler
        // field is already set by then because field initialisers run before onCreate.
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        addr = getIntent().getStringExtra("addr");
        scene = getIntent().getStringExtra("scene");
        String alarmStatus = getIntent().getStringExtra("alarm");

        // A stored alarm state wins over the one passed in the intent
        String spfAlarm = (String) SharedPreferencesUtils.getParam(this, getString(R.string.judge_alarm)
                + deviceId, "");
        // With nothing stored, the intent's value is used if present, else the default "0", and
        // that choice is saved so the next visit reads it back. For example, no stored value and
        // an intent alarm of "1" gives judgeAlarm "1", stored under judge_alarm plus the device
        // id.
        if (ExampleUtil.isEmpty(spfAlarm)) {
            if (!ExampleUtil.isEmpty(alarmStatus)) {
                judgeAlarm = alarmStatus;
            }
            SharedPreferencesUtils.setParam(this, getString(R.string.judge_alarm) + deviceId, judgeAlarm);
        } else {
            judgeAlarm = spfAlarm;
        }

        // Any value other than "0" or "1" leaves the image as the layout set it.
        if ("0".equals(judgeAlarm)) {
            smokeMoreSwitchImg.setImageResource(R.mipmap.switch_up);
        } else if ("1".equals(judgeAlarm)) {
            smokeMoreSwitchImg.setImageResource(R.mipmap.switch_on);
        }
        smokeMorePresenter = new SmokeMorePresenter(this, getApplicationComponent(), deviceId, handler);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first tap goes to startDialog and every later tap to showDialog.
                if (!clickDelete) {
                    clickDelete = true;
                    smokeMorePresenter.startDialog();
                } else {
                    smokeMorePresenter.showDialog();
                }
            }
        });

        smokeMoreSwitchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the other value. The flag, switch image and stored preference change
                // only when 50018 arrives, so a refused or broken-off request leaves them as they
                // were.
                smokeMorePresenter.colorAlarm("0".equals(judgeAlarm) ? "1" : "0");
            }
        });
    }

    public void goBasic(View view) {
        Intent intent = new Intent(this, SmokeBasicActivity.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("addr", addr);
        intent.putExtra("scene", scene);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is compared. A 10003 result from the basic-info screen is passed up
        // as 10002, and this screen closes too.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10003) {
            setResult(10002);
            finish();
        }
    }

    public void goUserManagement(View view) {
        Intent intent = new Intent(this, SmokeContactActivity.class);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    public void goHardware(View view) {

    }

    /**
     * Created while the activity is constructed, so it uses the looper of the thread building the
     * activity. It maps the presenter's message codes to screen updates.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // device removed
                case 50016:
                    // Result 10002 tells the caller the device is gone. It is the same code sent
                    // after a 10003 result from the basic-info screen.
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(SmokeMoreActivity.this, "删除成功");
                    break;
                // error message
                case 50017:
                    // msg.obj must be a String here, and it is shown unchanged.
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(SmokeMoreActivity.this, message);
                    break;
                // alarm switch changed
                case 50018:
                    // The request succeeded, so the flag takes the requested value, which the
                    // toast and image then reflect.
                    judgeAlarm = "0".equals(judgeAlarm) ? "1" : "0";
                    if ("0".equals(judgeAlarm)) {
                        ToastUtils.makeText(SmokeMoreActivity.this, "关闭报警成功");
                        smokeMoreSwitchImg.setImageResource(R.mipmap.switch_up);
                    } else if ("1".equals(judgeAlarm)) {
                        ToastUtils.makeText(SmokeMoreActivity.this, "打开报警成功");
                        smokeMoreSwitchImg.setImageResource(R.mipmap.switch_on);
                    }
                    SharedPreferencesUtils.setParam(SmokeMoreActivity.this,
                            getString(R.string.judge_alarm) + deviceId, judgeAlarm);
                    break;
            }
        }
    };
}
