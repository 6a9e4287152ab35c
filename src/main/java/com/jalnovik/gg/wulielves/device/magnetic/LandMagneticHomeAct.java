/*
 * Home screen showing a device's name, number, address, last open and close times, battery level,
 * and an occupied or free status. init reads a DeviceBind from the launch intent and fills the
 * fixed labels. It then builds a presenter that posts results to the private handler and asks it
 * for home data by creation time. The handler renders those results or shows error toasts. The
 * overridden handleMessage passes push messages with code 60000 to the presenter along with the
 * status views. The settings screen's result code 10002 closes this screen.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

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
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.magnetic.presenter.LandMagneticHomePresenter;

/**
 * 地磁主页界面
 */
public class LandMagneticHomeAct extends MessageActivity {

    /**
     * 获取启动界面意图
     *
     * @param context 上下文
     * @return 意图
     */
    public static Intent getLandMagneticHomeIntent(Context context, DeviceBind deviceBind) {
        Intent landMagneticHomeIntent = new Intent(context, LandMagneticHomeAct.class);
        // The DeviceBind is stored as a Serializable extra, so init must read it back with
        // getSerializableExtra under the same key.
        landMagneticHomeIntent.putExtra("EXTRA_DEVICEBIND", deviceBind);
        return landMagneticHomeIntent;
    }

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.door_set_img)
    ImageView doorSetImg;
    @Bind(R.id.door_state_img)
    ImageView doorStateImg;
    @Bind(R.id.door_state_title)
    TextView doorStateTitle;
    @Bind(R.id.door_state_text)
    TextView doorStateText;
    @Bind(R.id.door_addr)
    TextView doorAddr;
    @Bind(R.id.door_battery_img)
    ImageView doorBatteryImg;
    @Bind(R.id.door_battery_text)
    TextView doorBatteryText;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.door_up_time)
    TextView doorUpTime;
    @Bind(R.id.door_open_time)
    TextView doorOpenTime;
    @Bind(R.id.door_record_text)
    TextView doorRecordText;

    /**
     * These four values are copied from the DeviceBind in init. They are later passed on to the
     * presenter and to the settings and record screens.
     */
    private String deviceId;
    private String createTime;
    private String deviceName;
    private String addr;
    private LandMagneticHomePresenter landMagneticHomePresenter;

    //总后台消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs on the thread that created the activity, so the view updates here need no
            // thread switch. Codes without a case are dropped.
            switch (msg.what) {
                case 40000: //网络异常
                    MessageUtil.showToastMessage(LandMagneticHomeAct.this, "网络异常");
                    break;
                case 40001: //解析错误
                    MessageUtil.showToastMessage(LandMagneticHomeAct.this, "解析错误");
                    break;
                case 50017: //更新消息提示
                    String errorText = (String) msg.obj;
                    MessageUtil.showToastMessage(LandMagneticHomeAct.this, errorText);
                    break;
                case 50016: //首页信息
                    DoorHomeBean doorHomeBean = (DoorHomeBean) msg.obj;
                    // The last-open time goes to doorOpenTime and the last-close time goes to
                    // doorUpTime.
                    doorOpenTime.setText(doorHomeBean.getTheLastOpen());
                    doorUpTime.setText(doorHomeBean.getTheLastClose());
                    doorBatteryImg.setImageResource(doorHomeBean.getBatteryImg());
                    doorBatteryText.setText(doorHomeBean.getBatteryText());
                    // Only 60001 and 60002 restyle the status. Any other value leaves the status
                    // image, texts and colours as they were, but the times and battery above are
                    // still updated and the success toast still shows.
                    if (60001 == doorHomeBean.getAbnormalState()) {
                        doorStateImg.setVisibility(View.VISIBLE);
                        doorStateImg.setImageResource(R.mipmap.abnormal_img);
                        doorStateTitle.setText("车位占用");
                        doorStateText.setText("车位占用");
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_abnormal_on));
                    } else if (60002 == doorHomeBean.getAbnormalState()) {
                        // The free state hides the image, clears the title, and restores grey
                        // open-time text and the blue record button, undoing the red styling of
                        // the occupied branch.
                        doorStateImg.setVisibility(View.GONE);
                        doorStateTitle.setText("");
                        doorStateText.setText("车位空闲");
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_9e9e9e));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_on));
                    }
                    MessageUtil.showToastMessage(LandMagneticHomeAct.this, "设备信息获取成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_magnetic_home);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    /**
     * 初始化
     */
    public void init() {
        // This needs the extra set by getLandMagneticHomeIntent. Without it, deviceBind is null
        // and the first getter throws.
        DeviceBind deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        deviceId = deviceBind.getDeviceid();
        createTime = deviceBind.getCreateTime();
        deviceName = deviceBind.getDevicename();
        addr = deviceBind.getDeviceads();
        // The labels are built once from the intent data, e.g. the name Gate1 shows as Gate1(地磁).
        // Nothing else in this screen updates them afterwards.
        doorDeviceName.setText(deviceName + "(地磁)");
        deviceImeiNo.setText("编号：" + deviceBind.getIMEI());
        doorAddr.setText("地址：" + addr);

        landMagneticHomePresenter = new LandMagneticHomePresenter(this, getApplicationComponent(), deviceId, handler);
        // The request runs only after the presenter holds the handler, so any message it posts
        // already has a receiver.
        landMagneticHomePresenter.requestHomeData(deviceBind.getCreateTime());
    }

    /**
     * 初始化点击事件
     */
    public void initClick() {
        //退出主页
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跳转到地磁设置界面
        doorSetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setDoorIntent = new Intent(LandMagneticHomeAct.this, LandMagneticSetAct.class);
                setDoorIntent.putExtra("deviceId", deviceId);
                setDoorIntent.putExtra("deviceName", deviceName);
                setDoorIntent.putExtra("addr", addr);
                // Request code 0 is not checked on return; only the result code matters in
                // onActivityResult.
                startActivityForResult(setDoorIntent, 0);
            }
        });
        //跳转到使用记录界面
        doorRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent landRecordIntent = new Intent(LandMagneticHomeAct.this, LandRecordAct.class);
                landRecordIntent.putExtra("deviceId", deviceId);
                landRecordIntent.putExtra("createTime", createTime);
                startActivity(landRecordIntent);
            }
        });
    }

    /**
     * 返回结果码为10002时关闭当前界面
     *
     * @param requestCode 请求码
     * @param resultCode  响应码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request that returns result code 10002 closes this screen as well, after super has
        // handled the result.
        if (resultCode == 10002) {
            finish();
        }
    }

    /**
     * 析构(注销)
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        landMagneticHomePresenter.closeControls();
    }

    /**
     * 接收到推送消息
     *
     * @param msg 推送消息
     */
    @Override
    public void handleMessage(Message msg) {
        // Only push code 60000 is handled, and its payload must be a String. A wrong type, or a
        // failure inside the presenter, is caught and printed so the screen keeps running.
        switch (msg.what) {
            case 60000:
                try {
                    String pushSmsData = (String) msg.obj;
                    // The raw push text is handed over together with the status, time and record
                    // views, the same views the 50016 case styles.
                    landMagneticHomePresenter.receivePushSms(pushSmsData,doorStateImg,doorStateTitle,
                            doorStateText,doorOpenTime,doorUpTime,doorRecordText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
