/*
 * Shows the home screen of one tracking device: its name, number, map position, resolved address,
 * battery and last update time, with buttons leading to the trajectory, record and settings
 * screens. init reads the DeviceBind extra, fills the labels and creates a TrackHomePresenter
 * holding the map view and the private handler, then requests the home data. The presenter answers
 * through that handler, and coordinateTurn is called with the received or previously kept
 * coordinates. Address text arrives separately under code 50046. The map view's resume, pause and
 * destroy calls are forwarded from the activity's own lifecycle.
 */
package com.jalnovik.gg.wulielves.device.track;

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
import com.jalnovik.gg.wulielves.device.track.bean.TrackHomeBean;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackHomePresenter;

public class TrackHomeAct extends MessageActivity {
    @Bind(R.id.infaredhome_iv_home)
    ImageView infaredhomeIvHome;
    @Bind(R.id.infaredhome_tv_name)
    TextView infaredhomeTvName;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.infaredhome_iv_setting)
    ImageView infaredhomeIvSetting;
    @Bind(R.id.bmapView)
    MapView bmapView;
    @Bind(R.id.door_open_time)
    TextView doorOpenTime;
    @Bind(R.id.door_up_time)
    TextView doorUpTime;
    @Bind(R.id.door_record_text)
    TextView doorRecordText;
    @Bind(R.id.go_trajectory_img)
    ImageView goTrajectoryImg;
    @Bind(R.id.track_dname_location)
    TextView trackDnameLocation;
    @Bind(R.id._track_battery_img)
    ImageView TrackBatteryImg;
    @Bind(R.id.track_home_title_layout)
    RelativeLayout trackHomeTitleLayout;
    @Bind(R.id.track_home_current)
    ImageView trackHomeCurrent;
    @Bind(R.id.track_home_refresh)
    ImageView trackHomeRefresh;

    private TrackHomePresenter trackHomePresenter;
    private String imageUrl, deviceId, deviceName, createTime;
    /**
     * Coordinates start at this preset value and are replaced only when a home-data reply carries
     * both latitude and longitude. The current-position button and replies without a position
     * reuse whatever is stored.
     */
    private double latitudinal = 2147.483642578125;
    private double longitude = 2147.483642578125;

    /**
     * Builds an intent carrying the DeviceBind as a serializable extra under EXTRA_DEVICEBIND,
     * which init reads back. Starting the activity without this extra leaves deviceBind null in
     * init.
     */
    public static Intent getTrackHomeIntent(Context context, DeviceBind deviceBind) {
        Intent intent = new Intent(context, TrackHomeAct.class);
        intent.putExtra("EXTRA_DEVICEBIND", deviceBind);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_home);
        ButterKnife.bind(TrackHomeAct.this);
        init();
        initClick();
    }

    public void init() {
        DeviceBind deviceBind = (DeviceBind) getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        deviceId = deviceBind.getDeviceid();
        deviceName = deviceBind.getDevicename();
        createTime = deviceBind.getCreateTime();
        imageUrl = deviceBind.getImageUrl();
        infaredhomeTvName.setText(deviceName + getString(R.string.track_str));
        deviceImeiNo.setText("编号：" + deviceBind.getIMEI());
        trackDnameLocation.setText(deviceName + "的当前位置");
        // The presenter gets the map view and the handler, so home data, address lookups and
        // errors come back as handler messages.
        trackHomePresenter = new TrackHomePresenter(TrackHomeAct.this, bmapView, getApplicationComponent(),
                deviceId, imageUrl, handler);
        trackHomePresenter.requestHomeData(deviceBind.getCreateTime());
    }

    public void initClick() {
        goTrajectoryImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrackHomeAct.this, TrackTrajectoryAct.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                // The address and update-time texts shown on this screen are passed on unchanged,
                // so the trajectory screen starts with the last known values.
                intent.putExtra("addr", doorOpenTime.getText());
                intent.putExtra("time", doorUpTime.getText());
                startActivity(intent);
            }
        });
        infaredhomeIvHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        trackHomeCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the last stored coordinates, which are the initial field values until a
                // reply with a position has arrived.
                trackHomePresenter.theCurrent(latitudinal, longitude);
            }
        });
        trackHomeRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackHomePresenter.requestHomeData(createTime);
            }
        });
        infaredhomeIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrackHomeAct.this, TrackMoreAct.class);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("deviceName", deviceName);
                intent.putExtra("image", imageUrl);
                // Opened for a result: a return with result code 10002 closes this screen as well,
                // as handled in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Opens the record list for this device, passing deviceId and createTime.
     */
    public void recordOnclik(View v) {
        Intent intent = new Intent(this, TrackRecordAct.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("createTime", createTime);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the map view and the presenter's geocoder when the activity ends.
        bmapView.onDestroy();
        trackHomePresenter.closeGeoCoder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted here; only the result code decides whether this screen
        // closes.
        if (resultCode == 10002)
            finish();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50016://主界面数据
                    TrackHomeBean trackHomeBean = (TrackHomeBean) msg.obj;
                    // The bean supplies a drawable resource ID for the battery level.
                    TrackBatteryImg.setImageResource(trackHomeBean.getBatteryImg());
                    doorUpTime.setText("更新于" + trackHomeBean.getTime());
                    // Both coordinates must be present to replace the stored pair. The strings are
                    // parsed with Double.parseDouble, which throws on non-numeric text. Otherwise
                    // the previous pair is shown again and the no-signal toast appears.
                    if (trackHomeBean.getLatitudinal() != null && trackHomeBean.getLongitude() != null) {
                        latitudinal = Double.parseDouble(trackHomeBean.getLatitudinal());
                        longitude = Double.parseDouble(trackHomeBean.getLongitude());
                        trackHomePresenter.coordinateTurn(latitudinal, longitude);
                        MessageUtil.showToastMessage(TrackHomeAct.this, getString(R.string.device_info_query_succes));
                    } else {
                        trackHomePresenter.coordinateTurn(latitudinal, longitude);
                        MessageUtil.showToastMessage(TrackHomeAct.this, getString(R.string.device_no_signal));
                    }
                    break;
                case 50017://失败
                    String fail = (String) msg.obj;
                    MessageUtil.showToastMessage(TrackHomeAct.this, fail);
                    break;
                case 50046://地址
                    String addrs = (String) msg.obj;
                    // The resolved address is shown in doorOpenTime, and the trajectory button
                    // later passes that text on as addr.
                    doorOpenTime.setText(addrs);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 60000:
                trackHomePresenter.reqPushSms(message.obj.toString());
                break;
            default:
                break;
        }
    }
}
