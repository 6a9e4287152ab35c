/*
 * Shows the latest readings of one bound smoke device and links to its settings screen and its
 * record screen. The DeviceBind put into the intent by getSmokeHomeIntent supplies the labels, the
 * device id and the creation time. init builds a SmokeHomePresenter around the handler field and
 * requests data, and the presenter answers with Messages. The 50016 branch turns battery,
 * temperature, humidity and smoke concentration into labels and background opacity, and it may
 * switch the record button to an alert style. Messages with code 60000 reach a separate
 * handleMessage override and are passed on to reqPushSms.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.DeviceBind;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SmokeDataBean;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.smoke.presenter.SmokeHomePresenter;

import manager.DaoManager;

public class SmokeHomeActivity extends MessageActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.door_set_img)
    ImageView doorSetImg;
    @Bind(R.id.smoke_home_solubility)
    TextView smokeHomeSolubility;
    @Bind(R.id.smoke_home_battery)
    TextView smokeHomeBattery;
    @Bind(R.id.smoke_home_temperature)
    TextView smokeHomeTemperature;
    @Bind(R.id.smoke_home_humidity)
    TextView smokeHomeHumidity;
    @Bind(R.id.smoke_addr)
    TextView smokeAddr;
    @Bind(R.id.add_smoke_submit)
    TextView addSmokeSubmit;
    @Bind(R.id.smoke_refresh)
    TextView smokeRefresh;
    @Bind(R.id.smoke_data_layout)
    RelativeLayout smokeDataLayout;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    private SmokeHomePresenter smokeHomePresenter;
    /**
     * Read once in init and then used by every click listener and by the 50043 branch. Without the
     * "EXTRA_DEVICEBIND" extra, init fails on its first use.
     */
    private DeviceBind deviceBind;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50016:
                    SmokeDataBean smokeDataBean = (SmokeDataBean) msg.obj;
                    int battery = smokeDataBean.getBattery();
                    int temperature = smokeDataBean.getTemperature();
                    int humidity = smokeDataBean.getHumidity();
                    // Battery maps to background alpha out of 255: 35 gives 60, 55 gives 70, 75
                    // gives 80 and 90 gives 100. Values above 100 leave the alpha unchanged.
                    if (battery < 40) {
                        smokeHomeBattery.getBackground().setAlpha(60);
                    } else if (battery < 60 && battery >= 40) {
                        smokeHomeBattery.getBackground().setAlpha(70);
                    } else if (battery < 80 && battery >= 60) {
                        smokeHomeBattery.getBackground().setAlpha(80);
                    } else if (battery <= 100 && battery >= 80) {
                        smokeHomeBattery.getBackground().setAlpha(100);
                    }

                    smokeHomeBattery.setText("电量\n" + battery + "%");
                    // Only temperatures of 50 or below change the alpha, to the temperature plus
                    // 50, so 25 °C gives 75. Hotter readings keep the previous alpha.
                    if (temperature <= 50) {
                        smokeHomeTemperature.getBackground().setAlpha(temperature + 50);
                    }
                    smokeHomeTemperature.setText("温度\n" + temperature + "°C");
                    // Only humidity from 20 to 70 changes the alpha, to the humidity plus 30, so
                    // 45% gives 75.
                    if (humidity >= 20 && humidity <= 70) {
                        smokeHomeHumidity.getBackground().setAlpha(humidity + 30);
                    }
                    smokeHomeHumidity.setText("湿度\n" + humidity + "%");

                    // The concentration is scaled by 100 and then cut at the decimal point as
                    // text, which truncates rather than rounds: 0.129 gives "12.9" and then "12".
                    String aa = String.valueOf(smokeDataBean.getSmokeCon() * 100.0);
                    if (aa.indexOf(".") != -1) {
                        aa = aa.substring(0, aa.indexOf("."));
                    }
                    smokeHomeSolubility.setText("烟雾浓度\n" + aa + "%");
                    // The alert style is chosen only for an "urgentReport" or a battery below 20,
                    // and only while isJudgeRemove is false. Otherwise the button keeps whatever
                    // background it already had.
                    if ("urgentReport".equals(smokeDataBean.getDataType()) || battery < 20) {
                        if (!smokeDataBean.isJudgeRemove()) {
                            addSmokeSubmit.setBackground(getResources().getDrawable(R.drawable.police_button_selector));
                        } else {
                            addSmokeSubmit.setBackground(getResources().getDrawable(R.drawable.submit_button_selector));
                        }
                    }
                    MessageUtil.showToastMessage(SmokeHomeActivity.this, "设备信息获取成功");
                    break;
                case 50017:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(SmokeHomeActivity.this, message);
                    break;
                // Message 50043 requests fresh data, whose reply comes back as 50016, and resets
                // the button to the normal style.
                case 50043:
                    smokeHomePresenter.requestHomeData(deviceBind.getCreateTime());
                    addSmokeSubmit.setBackground(getResources().getDrawable(R.drawable.submit_button_selector));
                    break;
                case 40000:
                    MessageUtil.showToastMessage(SmokeHomeActivity.this, "网络异常");
                    break;
                case 40001:
                    MessageUtil.showToastMessage(SmokeHomeActivity.this, "解析错误");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_home);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    /**
     * Result code 10002 from a screen started for a result, here SmokeMoreActivity, closes this
     * screen as well.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10002) {
            finish();
        }

    }

    /**
     * init reads the same "EXTRA_DEVICEBIND" key with getSerializableExtra, so callers must build
     * the intent through this method.
     */
    public static Intent getSmokeHomeIntent(Context context, DeviceBind deviceBind) {
        Intent intent = new Intent(context, SmokeHomeActivity.class);
        intent.putExtra("EXTRA_DEVICEBIND", deviceBind);
        return intent;
    }

    public void init() {
        deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        DaoManager.getSmokeSetDao();
        doorDeviceName.setText(deviceBind.getDevicename() + "(烟感)");
        deviceImeiNo.setText("编号：" + deviceBind.getIMEI());
        smokeAddr.setText("地址：" + deviceBind.getDeviceads());
        // The presenter is given the device id and this handler, and each requestHomeData call
        // passes the creation time.
        smokeHomePresenter = new SmokeHomePresenter(SmokeHomeActivity.this,
                getApplicationComponent(), deviceBind.getDeviceid(), handler);
        smokeHomePresenter.requestHomeData(deviceBind.getCreateTime());

    }

    public void initClick() {
        doorSetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands five DeviceBind values to the settings screen, which is started with code
                // 0 so that its 10002 result can close this one.
                Intent intent = new Intent(SmokeHomeActivity.this, SmokeMoreActivity.class);
                intent.putExtra("deviceName", deviceBind.getDevicename());
                intent.putExtra("deviceId", deviceBind.getDeviceid());
                intent.putExtra("addr", deviceBind.getDeviceads());
                intent.putExtra("scene", deviceBind.getScene());
                intent.putExtra("alarm", deviceBind.getAlarmStatus());
                startActivityForResult(intent, 0);
            }
        });
        addSmokeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the records resets the button to the normal style, which clears any
                // alert set by the 50016 branch.
                Intent intent = new Intent(SmokeHomeActivity.this, SmokeRecodeActivity.class);
                intent.putExtra("deviceId", deviceBind.getDeviceid());
                intent.putExtra("createTime", deviceBind.getCreateTime());
                startActivity(intent);
                addSmokeSubmit.setBackground(getResources().getDrawable(R.drawable.submit_button_selector));
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        smokeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smokeHomePresenter.requestHomeData(deviceBind.getCreateTime());
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 60000:
                smokeHomePresenter.reqPushSms(msg.obj.toString());
                break;
            default:
                break;
        }
    }


}
