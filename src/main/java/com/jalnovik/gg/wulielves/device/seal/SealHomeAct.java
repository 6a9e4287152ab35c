/*
 * Shows one bound seal device, with its name, serial number, address, battery state and position
 * on a map, and opens its settings and record screens. onCreate binds the views, and init then
 * reads the DeviceBind from the launching intent, fills the texts, builds the presenter around the
 * map view and a local handler, marks the stored position and requests the home data. Presenter
 * results arrive on that local handler. The overridden handleMessage from MessageActivity passes
 * the payload of code 60000 to reqPushSms. The presenter is closed in onDestroy.
 */
package com.jalnovik.gg.wulielves.device.seal;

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

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.seal.bean.SealHomeBean;
import com.jalnovik.gg.wulielves.device.seal.presenter.SealHomePresenter;

public class SealHomeAct extends MessageActivity {


    @Bind(R.id.infaredhome_iv_home)
    ImageView infaredhomeIvHome;
    @Bind(R.id.infaredhome_tv_name)
    TextView infaredhomeTvName;

    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;

    @Bind(R.id.infaredhome_iv_setting)
    ImageView infaredhomeIvSetting;

    @Bind(R.id.track_home_title_layout)
    RelativeLayout trackHomeTitleLayout;

    @Bind(R.id.bmapView)
    MapView bmapView;

    @Bind(R.id._track_battery_img)
    ImageView TrackBatteryImg;


    @Bind(R.id.track_home_refresh)
    ImageView trackHomeRefresh;//更新定位时间

    @Bind(R.id.track_home_current)
    ImageView trackHomeCurrent;//定位当前位置

    @Bind(R.id.door_open_time)
    TextView doorOpenTime;

    @Bind(R.id.door_up_time)
    TextView doorUpTime;


    @Bind(R.id.door_record_text)
    TextView doorRecordText;

    @Bind(R.id.urgent_str)
    TextView urgentStr;

    private SealHomePresenter sealHomePresenter;
    private DeviceBind deviceBind;
    /**
     * 获取intent
     *
     * @param context
     */
    public static Intent getSealHomeIntent(Context context, DeviceBind deviceBind) {
        Intent intent = new Intent(context, SealHomeAct.class);
        intent.putExtra("EXTRA_DEVICEBIND", deviceBind);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_home);
        ButterKnife.bind(this);
        init();
        initListener();
    }

    public void init() {
        // Every later line reads this object, so the intent must come from getSealHomeIntent or
        // carry the same extra.
        deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        doorUpTime.setText(deviceBind.getDeviceads());
        infaredhomeTvName.setText(deviceBind.getDevicename() + getString(R.string.seal_str));
        doorOpenTime.setText(deviceBind.getDevicename()+"当前位置：");
        deviceImeiNo.setText(getString(R.string.serial_number) + "：" + deviceBind.getIMEI());
        sealHomePresenter = new SealHomePresenter(this, bmapView, getApplicationComponent(), deviceBind.getDeviceid(), handler);
        // The coordinates are stored as strings and parsed here; Double.parseDouble throws on text
        // that is not a number, which stops init before the data request.
        sealHomePresenter.secondShowPoint(Double.parseDouble(deviceBind.getLatiTude()), Double.parseDouble(deviceBind.getLongiTude()));
        // The device's createTime is passed on exactly as stored in the DeviceBind.
        sealHomePresenter.requestHomeData(deviceBind.getCreateTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and lets the presenter close its controls once the activity
        // is going away.
        sealHomePresenter.closeControls();
    }

    public void initListener() {
        infaredhomeIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        infaredhomeIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings receives the id, name, address and both coordinates as extras and
                // starts with request code 0. onActivityResult closes this screen when settings
                // returns result code 10002.
                Intent intent = new Intent(SealHomeAct.this, SealSetAct.class);
                intent.putExtra("deviceId", deviceBind.getDeviceid());
                intent.putExtra("deviceName", deviceBind.getDevicename());
                intent.putExtra("addr", deviceBind.getDeviceads());
                intent.putExtra("latitude", deviceBind.getLatiTude());
                intent.putExtra("longitude", deviceBind.getLongiTude());
                startActivityForResult(intent, 0);
            }
        });

    }

    /**
     * Opens the record screen with the device id and createTime; unlike settings, no result is
     * awaited.
     */
    public void recordOnclik(View view) {
        Intent intent = new Intent(SealHomeAct.this, SealRecordAct.class);
        intent.putExtra("deviceId", deviceBind.getDeviceid());
        intent.putExtra("createTime", deviceBind.getCreateTime());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked for every request code, so any screen launched for a result that returns 10002
        // closes this one as well.
        if (resultCode == 10002) {
            finish();
        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 60000:
            // The payload is passed on through toString, so msg.obj has to be non-null for this
            // code.
            sealHomePresenter.reqPushSms(msg.obj.toString());
            break;
        }
    }

    /**
     * Created along with the activity, so it exists before init hands it to the presenter, and its
     * cases run on the looper of the thread that constructs the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            //提示
            case 50017:
                String respmsg = (String) msg.obj;
                MessageUtil.showToastMessage(SealHomeAct.this, respmsg);
                break;

            //信息查询成功
            case 50016:
                SealHomeBean sealHomeBean = (SealHomeBean) msg.obj;
                if (sealHomeBean != null) {
                    // The battery image arrives from the bean as a drawable resource id.
                    TrackBatteryImg.setImageResource(sealHomeBean.getBatteryImg());
                    // When isMobile is true, the urgent text is shown and the record text uses
                    // color_E50012 with door_abnormal_on. When false, the urgent text is hidden
                    // and color_2093e4 with door_on are set, so each update sets both states
                    // fully.
                    if(sealHomeBean.isMobile()){
                        urgentStr.setVisibility(View.VISIBLE);
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_abnormal_on));
                    }else{
                        urgentStr.setVisibility(View.GONE);
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_on));
                    }
                    // The success toast appears for every non-null result, repeats included; a
                    // null payload changes nothing.
                    MessageUtil.showToastMessage(SealHomeAct.this, getString(R.string.device_info_query_succes));
                }
                break;
            }
        }
    };
}
