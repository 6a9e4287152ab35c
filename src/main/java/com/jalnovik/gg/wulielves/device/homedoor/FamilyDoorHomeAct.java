/*
 * Shows the home screen for one door device and lets the user switch its alarm on or off. init
 * reads the DeviceBind passed in the intent, restores the per-device alarm flag, fills the labels
 * and creates FamilyDoorHomePst with the handler. The presenter's results come back as handler
 * messages: 50016 fills status views, 50017 and 50031 show text, and 50018 flips, shows and saves
 * the alarm flag. The MessageActivity callback forwards code 60000 to the presenter together with
 * the current open and close times. init writes to bound views and creates the presenter that the
 * listeners and onDestroy use, so it must run after ButterKnife.bind.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DeviceBind;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.DoorHomeBean;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.homedoor.presenter.FamilyDoorHomePst;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;

public class FamilyDoorHomeAct extends MessageActivity {
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.door_set_img)
    ImageView doorSetImg;
    @Bind(R.id.door_state_text)
    TextView doorStateText;
    @Bind(R.id.door_addr)
    TextView doorAddr;
    @Bind(R.id.door_battery_img)
    ImageView doorBatteryImg;
    @Bind(R.id.door_battery_text)
    TextView doorBatteryText;
    @Bind(R.id.door_up_time)
    TextView doorUpTime;
    @Bind(R.id.door_open_time)
    TextView doorOpenTime;
    @Bind(R.id.door_record_text)
    TextView doorRecordText;
    @Bind(R.id.door_state_img)
    ImageView doorStateImg;
    @Bind(R.id.door_state_title)
    TextView doorStateTitle;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.infaredhome_iv_open)
    ImageView infaredhomeIvOpen;
    @Bind(R.id.tem_password_bt)
    TextView temPasswordBt;
    private FamilyDoorHomePst familyDoorHomePst;
    private DeviceBind deviceBind;
    private String deviceId;
    private String deviceName;
    private String addr;

    /**
     * In practice holds "0" or "1". Both init and the 50018 case set the label and image only for
     * those two exact values.
     */
    private String judgeAlarm = "0";   //是否打开报警

    /**
     * Puts deviceBind under "EXTRA_DEVICEBIND", the key init reads back. init casts and
     * dereferences the extra without a check, so this screen has to be started with that extra
     * present.
     */
    public static Intent getFamilyDoorHomeIntent(Context context, DeviceBind deviceBind) {
        Intent intent = new Intent(context, FamilyDoorHomeAct.class);
        intent.putExtra("EXTRA_DEVICEBIND", deviceBind);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_door_home);
        // Must come after setContentView and before init, because init writes text into the bound
        // views.
        ButterKnife.bind(this);
        init();
        initListener();
    }

    public void init() {
        deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        deviceId = deviceBind.getDeviceid();
        deviceName = deviceBind.getDevicename();
        addr = deviceBind.getDeviceads();
        // The preference key is the judge_alarm string plus deviceId, so each device keeps its own
        // flag. On a first visit, if the device reports "1", the flag becomes "1" and is saved.
        // Later visits read "1" back from preferences and ignore the device value.
        String spfAlarm = (String) SharedPreferencesUtils.getParam(this, getString(R.string.judge_alarm) + deviceId, "");
        if (ExampleUtil.isEmpty(spfAlarm)) {
            if (!ExampleUtil.isEmpty(deviceBind.getAlarmStatus())) {
                judgeAlarm = deviceBind.getAlarmStatus();
            }
            SharedPreferencesUtils.setParam(this, getString(R.string.judge_alarm) + deviceId, judgeAlarm);
        } else {
            judgeAlarm = spfAlarm;
        }
        if ("0".equals(judgeAlarm)) {
            doorStateText.setText(getString(R.string.the_police_close));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
        } else if ("1".equals(judgeAlarm)) {
            doorStateText.setText(getString(R.string.the_police_open));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
        }
        doorAddr.setText(addr);
        doorDeviceName.setText(deviceName + getString(R.string.family_door_str));
        deviceImeiNo.setText(getString(R.string.serial_number) + "：" + deviceBind.getIMEI());
        // The presenter receives the handler below, so its results arrive as messages handled
        // there.
        familyDoorHomePst = new FamilyDoorHomePst(this, getApplicationComponent(), deviceId, handler);
        familyDoorHomePst.requestHomeData(deviceBind.getCreateTime());
        familyDoorHomePst.newDilog();
        familyDoorHomePst.newDilogSusses();
        // The dialog opens only when the saved "jumPopUp" is "0" and the saved "deviceId" equals
        // this device. Setting "jumPopUp" to "1" first means the dialog shows once: a second visit
        // finds "1" and skips it.
        String jumPopUp = (String) SharedPreferencesUtils.getParam(this, "jumPopUp", "");
        if (jumPopUp.equals("0")) {
            String deviceIda = (String) SharedPreferencesUtils.getParam(this, "deviceId", "");
            if (deviceIda.equals(deviceId)) {
                SharedPreferencesUtils.setParam(this, "jumPopUp", "1");
                familyDoorHomePst.showDialog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the presenter created in init, so onCreate must have completed init.
        familyDoorHomePst.closeControls();
    }

    public void initListener() {
        doorSetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is not checked. onActivityResult closes this screen on result
                // code 10002 from any started activity.
                Intent intent = new Intent(FamilyDoorHomeAct.this, FamilyDoorSetAct.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("addr", addr);
                startActivityForResult(intent, 0);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infaredhomeIvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the other value. The flag, label, image and saved value change only
                // when 50018 comes back, so a refused request leaves them all as they were.
                familyDoorHomePst.colorAlarm("0".equals(judgeAlarm) ? "1" : "0");  //"1" 要打开报警
            }
        });
        temPasswordBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyDoorHomePst.showDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10002) {
            finish();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            String message = "";
            // Codes other than the four listed are ignored.
            switch (msg.what) {
                case 50016:
                    DoorHomeBean doorHomeBean = (DoorHomeBean) msg.obj;
                    doorOpenTime.setText(doorHomeBean.getTheLastOpen());
                    doorUpTime.setText(doorHomeBean.getTheLastClose());
                    doorBatteryImg.setImageResource(doorHomeBean.getBatteryImg());
                    doorBatteryText.setText(doorHomeBean.getBatteryText());
                    // Only 60001 and 60002 restyle the state views. Any other value keeps the
                    // previous styling, but the success toast still shows.
                    if (60001 == doorHomeBean.getAbnormalState()) {
                        doorStateImg.setImageResource(R.mipmap.abnormal_img);
                        doorStateTitle.setText(getString(R.string.open_str));
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_abnormal_on));

                    } else if (60002 == doorHomeBean.getAbnormalState()) {
                        doorStateImg.setImageResource(R.mipmap.normal_img);
                        doorStateTitle.setText(getString(R.string.normal));
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_9e9e9e));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_on));
                    }
                    message = getString(R.string.device_info_query_succes);
                    MessageUtil.showToastMessage(FamilyDoorHomeAct.this, message);
                    break;
                case 50017:
                    message = (String) msg.obj;
                    MessageUtil.showToastMessage(FamilyDoorHomeAct.this, message);
                    break;
                case 50018:
                    // The request succeeded, so the flag takes the requested value, which is
                    // then shown and persisted.
                    judgeAlarm = "0".equals(judgeAlarm) ? "1" : "0";
                    if ("0".equals(judgeAlarm)) {
                        ToastUtils.makeText(FamilyDoorHomeAct.this, "关闭报警成功");
                        doorStateText.setText(getString(R.string.the_police_close));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
                    } else if ("1".equals(judgeAlarm)) {
                        ToastUtils.makeText(FamilyDoorHomeAct.this, "打开报警成功");
                        doorStateText.setText(getString(R.string.the_police_open));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
                    }
                    // Saved under the same per-device key that init reads, so reopening the screen
                    // starts from the confirmed state.
                    SharedPreferencesUtils.setParam(FamilyDoorHomeAct.this, getString(R.string.judge_alarm) + deviceId, judgeAlarm);
                    break;
                case 50031:
                    message = (String) msg.obj;
                    familyDoorHomePst.showDialogSucces(message);
                    break;

            }
        }
    };

    /**
     * Sends deviceId and createTime under the keys that FamilyDoorRecordAct.init reads.
     */
    public void recordOnclik(View view) {
        Intent intent = new Intent(this, FamilyDoorRecordAct.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("createTime", deviceBind.getCreateTime());
        startActivity(intent);
    }

    /**
     * Only code 60000 is acted on. msg.obj must be non-null because toString is called on it.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 60000:
                familyDoorHomePst.reqPushSms(msg.obj.toString(),doorOpenTime.getText().toString(),doorUpTime.getText().toString());
                break;
        }
    }
}
