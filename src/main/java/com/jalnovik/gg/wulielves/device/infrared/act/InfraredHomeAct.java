/*
 * Shows the home screen of one infrared detector, started with a DeviceBind stored under
 * EXTRA_DEVICEBIND by getInfraredHomeIntent. onCreate binds the views, and init then fills them
 * from that DeviceBind and from the alarm flag saved per device in shared preferences. init also
 * builds an InfraredHomePresenter holding this activity's handler and asks it for home data. The
 * handler updates the screen according to msg.what: 50013 flips the alarm flag, 50016 and 50018
 * redraw battery and detection state, and 50017 shows text. Messages arriving through
 * handleMessage with what 60000 are passed to the presenter as push text.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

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
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.infrared.bean.HomeDataBean;
import com.jalnovik.gg.wulielves.device.infrared.bean.InfrareHomeSmsBean;
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredHomePresenter;

import dao.DeviceBindDao;
import dao.MicrowaveSetDao;

import java.util.List;

import manager.DaoManager;

/**
 * 红外探测器设备首页
 */
public class InfraredHomeAct extends MessageActivity {
    @Bind(R.id.infaredhome_iv_home)
    ImageView infaredhomeIvHome;
    @Bind(R.id.infaredhome_tv_name)
    TextView infaredhomeTvName;
    @Bind(R.id.infaredhome_iv_setting)
    ImageView infaredhomeIvSetting;
    @Bind(R.id.infaredhome_iv_open)
    ImageView infaredhomeIvOpen;
    @Bind(R.id.infaredhome_iv_icon)
    ImageView infaredhomeIvIcon;
    @Bind(R.id.infaredhome_tv_alarm)
    TextView infaredhomeTvAlarm;
    @Bind(R.id.infaredhome_iv_battery)
    ImageView infaredhomeIvBattery;
    @Bind(R.id.infaredhome_tv_battery)
    TextView infaredhomeTvBattery;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.infared_home_addr)
    TextView infaredHomeAddr;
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
    private String deviceId;
    private String deviceName;
    private String createTime;
    private InfraredHomePresenter infraredHomePresenter;
    private String addr;
    /**
     * 判断当前报警是"0" 关闭 还是 "1" 开启
     */
    private String judgeAlarm = "0";

    /**
     * The extra key must match the one init reads; without this extra, init fails on a null
     * DeviceBind.
     */
    public static Intent getInfraredHomeIntent(Context context,
                                               DeviceBind deviceBind) {
        Intent intent = new Intent(context, InfraredHomeAct.class);
        intent.putExtra("EXTRA_DEVICEBIND",deviceBind);
        return intent;
    }

    /**
     * setContentView must come before ButterKnife.bind so the ids exist, and bind must come before
     * init, which writes into the bound views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infaredhome);
        ButterKnife.bind(this);


        init();
        initClick();
    }

    public void init(){
        DeviceBind deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");

        // createTime is kept for the home-data request and for the record screen; addr is kept for
        // the address line and for the settings screen.
        deviceId = deviceBind.getDeviceid();
        deviceName = deviceBind.getDevicename();
        createTime = deviceBind.getCreateTime();
        addr = deviceBind.getDeviceads();

        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
        MicrowaveSetDao microwaveSetDao = DaoManager.getMicrowaveSetDao();
        // At least one row with this device id must be stored, because the next line reads index 0
        // of the result.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder()
                .where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        microwaveSetDao.queryBuilder().where(MicrowaveSetDao.Properties.Did.eq(listBind.get(0).getId())).list();
        // The key joins the judge_alarm string resource with deviceId, so each device keeps its
        // own flag, and a missing entry comes back as the empty default.
        String spfAlarm = (String) SharedPreferencesUtils.getParam(this, getString(R.string.judge_alarm)+deviceId, "");
        // When nothing is saved yet, the device's alarm status is used if it has one, otherwise
        // "0" is kept, and the result is saved. For example, an empty entry with status "1" gives
        // flag "1", and later visits read that saved "1" without consulting the device status.
        if (ExampleUtil.isEmpty(spfAlarm)){
            if (!ExampleUtil.isEmpty(deviceBind.getAlarmStatus())){
                judgeAlarm = deviceBind.getAlarmStatus();
            }
            SharedPreferencesUtils.setParam(InfraredHomeAct.this,
                    getString(R.string.judge_alarm)+deviceId, judgeAlarm);
        }else {
            judgeAlarm = spfAlarm;
        }

        // A flag other than "0" or "1" leaves the text and icon as the layout defines them.
        if ("0".equals(judgeAlarm)){
            infaredhomeTvAlarm.setText(getString(R.string.the_police_close));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
        }else if ("1".equals(judgeAlarm)){
            infaredhomeTvAlarm.setText(getString(R.string.the_police_open));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
        }
        infaredhomeTvName.setText(deviceName+getString(R.string.the_detector));
        deviceImeiNo.setText(getString(R.string.serial_number)+"："+deviceBind.getIMEI());
        infaredHomeAddr.setText(getString(R.string.app_address)+"："+addr);

        // Built last because it needs deviceId; it is handed the handler whose cases 50013 to
        // 50018 redraw this screen.
        infraredHomePresenter = new InfraredHomePresenter(this,
                getApplicationComponent(), deviceId, handler);
        infraredHomePresenter.requestHomeData(createTime);
    }

    public void initClick(){
        infaredhomeIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfraredHomeAct.this.finish();
            }
        });

        // The record screen receives deviceId and createTime under these plain string keys.
        doorRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfraredHomeAct.this,
                        InfraredRecordAct.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("createTime", createTime);
                startActivity(intent);
            }
        });

        infaredhomeIvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the other value. The flag, text, icon and saved preference change only
                // when the handler receives 50013, so a refused request leaves them as they were.
                infraredHomePresenter.colorAlarm("0".equals(judgeAlarm) ? "1" : "0");
            }
        });

        // Started for a result so that onActivityResult can close this screen as well when
        // settings answers 10002.
        infaredhomeIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InfraredHomeAct.this,
                        InfraredMoreAct.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("addr", addr);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any activity started for a result from here that returns
        // 10002 also closes this home screen.
        if (resultCode == 10002){
            finish();
        }
    }

    /**
     * Created with no Looper argument while the activity is being built, so it runs on the main
     * thread and its cases may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50013://警报状态返回
                    // The request succeeded, so the flag takes the requested value, which is
                    // shown, announced and saved.
                    judgeAlarm = "0".equals(judgeAlarm) ? "1" : "0";
                    if ("0".equals(judgeAlarm)){
                        infaredhomeTvAlarm.setText(getString(R.string.the_police_close));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
                        ToastUtils.makeText(InfraredHomeAct.this,getString(R.string.the_police_close));
                    }else if ("1".equals(judgeAlarm)){
                        infaredhomeTvAlarm.setText(getString(R.string.the_police_open));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
                        ToastUtils.makeText(InfraredHomeAct.this,getString(R.string.the_police_open));
                    }
                    SharedPreferencesUtils.setParam(InfraredHomeAct.this,
                            getString(R.string.judge_alarm)+deviceId, judgeAlarm);
                    break;
                // obj must be a HomeDataBean. Alarm "1" shows the state icon and title and paints
                // the open time and record link red; "0" hides them and restores grey and blue;
                // any other value keeps the current look. Both time lines are overwritten whatever
                // the alarm value.
                case 50016:
                    HomeDataBean homeDataBean = (HomeDataBean) msg.obj;
                    infaredhomeTvBattery.setText(getString(R.string.the_remaining_str)+"："+homeDataBean.getBattery()+"%");
                    infaredhomeIvBattery.setImageResource(homeDataBean.getBatteryImg());

                    /***************状态*************/
                    if ("1".equals(homeDataBean.getAlarm())){
                        doorStateImg.setVisibility(View.VISIBLE);
                        doorStateTitle.setVisibility(View.VISIBLE);
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_abnormal_on));
                    }else if ("0".equals(homeDataBean.getAlarm())){
                        doorStateImg.setVisibility(View.GONE);
                        doorStateTitle.setVisibility(View.GONE);
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_9e9e9e));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_on));
                    }

                    doorOpenTime.setText(homeDataBean.getAfterOne());
                    doorUpTime.setText(homeDataBean.getAfterTwo());
                    MessageUtil.showToastMessage(InfraredHomeAct.this, getString(R.string.device_info_query_succes));
                    break;
                // obj must be a String, which is shown as given.
                case 50017:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(InfraredHomeAct.this, message);
                    break;
                // obj must be an InfrareHomeSmsBean. Unlike 50016, only alarm "1" changes the
                // times: the shown open time moves into the up-time line and inTime becomes the
                // open time. For example, open T2 and up T1 with inTime T3 become open T3 and up
                // T2. Alarm "0" only restores the normal look.
                case 50018:
                    InfrareHomeSmsBean homeSmsData = (InfrareHomeSmsBean) msg.obj;
                    infaredhomeTvBattery.setText(getString(R.string.the_remaining_str)+"："+homeSmsData.getBattery()+"%");
                    infaredhomeIvBattery.setImageResource(homeSmsData.getBatteryImg());

                    /***************状态*************/
                    if (homeSmsData.getAlarm().equals("1")){
                        doorStateImg.setVisibility(View.VISIBLE);
                        doorStateTitle.setVisibility(View.VISIBLE);
                        doorUpTime.setText(doorOpenTime.getText());
                        doorOpenTime.setText(homeSmsData.getInTime());
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_abnormal_on));
                    }else if (homeSmsData.getAlarm().equals("0")){
                        doorStateImg.setVisibility(View.GONE);
                        doorStateTitle.setVisibility(View.GONE);
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_9e9e9e));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_on));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Overrides MessageActivity's version without calling it, so fragments added through
     * addMessageFragment get no messages through this path. Only what 60000 is used: its obj is
     * cast to String and given to the presenter. Any exception, including a failed cast, is
     * printed and dropped, so one bad push cannot end the activity.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 60000:
                try {
                    String msgStr = (String) msg.obj;
                    infraredHomePresenter.receivePushSms(msgStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
