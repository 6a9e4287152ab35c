/*
 * Shows one door lock's details and lets the user switch its alarm on or off. onCreate sets the
 * layout and binds the views; then init reads the DeviceBind extra, takes the alarm flag from a
 * per-device saved setting or from the bind, fills the fixed texts, and gives a presenter this
 * class's handler before asking it for home data. The presenter answers on that handler with 50016
 * (a DoorHomeBean), 50017 (an error text) or 50018 (alarm switched). Push messages coded 60000
 * arrive through handleMessage and are passed back to the presenter along with the times on
 * screen.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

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
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.lockdoor.presenter.LookDoorHomePersenter;

public class LookDoorHomeActivity extends MessageActivity {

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

    /**
     * Alarm flag: "0" means off and "1" means on. It is written by init and by the 50018 case and
     * read by the switch listener. Any other value matches neither display branch, so the texts
     * keep their layout defaults.
     */
    private String judgeAlarm="0";
    private DeviceBind deviceBind;
    /**
     * Created in init and then used by the click listener, the push callback and onDestroy, so all
     * of these depend on init having finished.
     */
    private LookDoorHomePersenter lookDoorHomePersenter;
    private String deviceId;
    private String deviceName;
    private String addr;
    /**
     * 获取跳转此界面并存储门禁设备绑定记录
     *
     * @param context
     * @param deviceBind
     * @return
     */
    public static Intent getLookDoorIntent(Context context, DeviceBind deviceBind) {
        // The key must match the one init reads back with getSerializableExtra. init uses the bind
        // without a null check, so the activity expects to be started with this extra.
        Intent intent = new Intent(context, LookDoorHomeActivity.class);
        intent.putExtra("EXTRA_DEVICEBIND", deviceBind);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_look_door_home);
        ButterKnife.bind(this);

        init();
        initListener();
    }

    public void init() {
        deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        deviceId = deviceBind.getDeviceid();
        deviceName = deviceBind.getDevicename();
        addr = deviceBind.getDeviceads();
        // The saved key is the judge_alarm string plus deviceId, which keeps one flag per device.
        String spfAlarm= (String) SharedPreferencesUtils.getParam(LookDoorHomeActivity.this,getString(R.string.judge_alarm)+deviceId,"");
        // With nothing saved, the bind's alarm status is used, falling back to the "0" default.
        // The result is saved so later launches skip the bind. Example: nothing saved and
        // alarmStatus "1" gives judgeAlarm "1", which is saved and shown as the_police_open.
        if(ExampleUtil.isEmpty(spfAlarm)){
            if(!ExampleUtil.isEmpty(deviceBind.getAlarmStatus())){
                judgeAlarm=deviceBind.getAlarmStatus();
            }
            SharedPreferencesUtils.setParam(LookDoorHomeActivity.this,getString(R.string.judge_alarm)+deviceId,judgeAlarm);
        }else{
            judgeAlarm=spfAlarm;
        }
        if ("0".equals(judgeAlarm)){
            doorStateText.setText(getString(R.string.the_police_close));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
        }else if("1".equals(judgeAlarm)){
            doorStateText.setText(getString(R.string.the_police_open));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
        }
        // These texts come only from the bind. Times, battery and the abnormal state arrive later
        // through the 50016 case.
        doorAddr.setText(addr);
        doorDeviceName.setText(deviceName + getString(R.string.door_str));
        deviceImeiNo.setText(getString(R.string.serial_number) + "：" + deviceBind.getIMEI());

        // The handler field is set when the instance is built, before onCreate runs, so it is
        // non-null here and the presenter's replies run in handler.handleMessage.
        lookDoorHomePersenter = new LookDoorHomePersenter(LookDoorHomeActivity.this, getApplicationComponent(), deviceId, handler);
        lookDoorHomePersenter.requestHomeData(deviceBind.getCreateTime());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on init having created the presenter; closeControls is the presenter's
        // counterpart to the requestHomeData call made there.
        lookDoorHomePersenter.closeControls();
    }


    public void initListener() {
        doorSetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LookDoorHomeActivity.this, DoorSetActivity.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("addr", addr);
                // Started with request code 0. onActivityResult looks only at the result code, so
                // a 10002 from this screen also closes the home screen.
                LookDoorHomeActivity.this.startActivityForResult(intent, 0);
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
                // Asks for the other value (any value other than "0" asks for "0"). The flag, text,
                // image and saved flag change only when 50018 arrives, so a refused or broken-off
                // request leaves them as they were.
                lookDoorHomePersenter.colorAlarm("0".equals(judgeAlarm) ? "1" : "0");//原来关闭就开启，原来开启就关闭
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

    public void recordOnclik(View view) {
        // Passes the same deviceId and the bind's createTime that init gave requestHomeData, so
        // the record screen covers the same device.
        Intent intent = new Intent(this, DoorRecordActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("createTime", deviceBind.getCreateTime());
        startActivity(intent);
    }

    // 推送消息回调接口实现
    @Override
    public void handleMessage(Message msg) {
        // Only 60000 is handled; other codes are ignored. The presenter receives the pushed text
        // together with the open and close times currently on screen, and any new values come back
        // through the handler.
        switch (msg.what) {
            case 60000://锁上消息推送
                lookDoorHomePersenter.reqPushSms(msg.obj.toString(), doorOpenTime.getText().toString(), doorUpTime.getText().toString());
                break;
        }
    }


    /**
     * Activity的handler处理类
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Every case reads msg.obj as the type its sender put there: a DoorHomeBean for 50016
            // and a String for 50017.
            switch (msg.what) {
                case 50016://首页数据初始化成功
                    DoorHomeBean doorHomeBean = (DoorHomeBean) msg.obj;
                    doorOpenTime.setText(doorHomeBean.getTheLastOpen());
                    doorUpTime.setText(doorHomeBean.getTheLastClose());
                    doorBatteryImg.setImageResource(doorHomeBean.getBatteryImg());
                    doorBatteryText.setText(doorHomeBean.getBatteryText());
                    // 60001 gives red abnormal styling and 60002 gives the normal colours and
                    // background. Any other state leaves the previous styling, while times and
                    // battery are still updated.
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

                    // Shown after every 50016, whatever the abnormal state was.
                    MessageUtil.showToastMessage(LookDoorHomeActivity.this, getString(R.string.device_info_query_succes));
                    break;
                case 50017://首页数据初始化失败
                    // The presenter's failure text is shown as it is; the views are left
                    // unchanged.
                    String msgfial = (String) msg.obj;
                    MessageUtil.showToastMessage(LookDoorHomeActivity.this, msgfial);
                    break;
                case 50018://关报警或开报警成功
                    // The request succeeded, so the flag takes the requested value, which is shown
                    // and saved for the next launch.
                    judgeAlarm = "0".equals(judgeAlarm) ? "1" : "0";
                    // These branches mirror those in init, so after a switch the screen matches
                    // what a fresh launch would show from the saved value.
                    if ("0".equals(judgeAlarm)) {
                        ToastUtils.makeText(LookDoorHomeActivity.this,"关闭报警成功");
                        doorStateText.setText(getString(R.string.the_police_close));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
                    } else if ("1".equals(judgeAlarm)) {
                        ToastUtils.makeText(LookDoorHomeActivity.this,"打开报警成功");
                        doorStateText.setText(getString(R.string.the_police_open));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
                    }
                    SharedPreferencesUtils.setParam(LookDoorHomeActivity.this,getString(R.string.judge_alarm)+deviceId,judgeAlarm);
                    break;

            }
        }
    };
}
