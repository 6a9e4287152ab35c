/*
 * Sets an electronic fence for a device on a Baidu MapView. The device id and selected item index
 * come from the intent, and the presenter then shows the location, prepares the time chooser and
 * creates its dialog. Moving the seek bar sets the radius in metres. An address search runs
 * through the presenter, and the clickSearch flag lets only one search be in flight until message
 * 50006 or 50017 comes back. Submitting sends the item index, work time and name; reply 50031 is
 * rebroadcast as 60004 before the screen closes. The map view's lifecycle follows the activity's.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.SafetyMagBean;
import com.jalnovik.gg.wulielves.common.comm.MessageImp;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.bean.PopItemBean;
import com.jalnovik.gg.wulielves.device.track.presenter.SecurityAreaPresenter;

import java.util.List;

public class SecurityAreaAct extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    @Bind(R.id.bmapView)
    MapView bmapView;
    @Bind(R.id.addlockdoor_iv_break)
    ImageView addlockdoorIvBreak;
    @Bind(R.id.query_address)
    EditText queryAddress;
    @Bind(R.id.addlockdoor_et_name)
    EditText addlockdoorEtName;
    @Bind(R.id.add_map_contactname)
    TextView addMapContactname;
    @Bind(R.id.work_time)
    TextView workTime;
    @Bind(R.id.add_map_submit)
    TextView addMapSubmit;
    @Bind(R.id.track_seek_bar)
    SeekBar trackSeekBar;
    @Bind(R.id.security_sb_left_str)
    TextView securitySbLeftStr;
    @Bind(R.id.addr_search_img)
    ImageView addrSearchImg;

    // 搜索按钮是否可以继续点击，在搜索请求已返回时再次允许点击，防止过于频繁的点击
    private boolean clickSearch = true;

    private SecurityAreaPresenter securityAreaPresenter;

    /**
     * Defaults to 0 when the intent has no "itemIndex" extra.
     */
    private int itemIndex;// 用户选中的选项

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_area);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        // This screen reads "deviceId", a different key from the "EXTRA_DEVICEID" used by
        // AddTrackAct.
        String deviceId = getIntent().getStringExtra("deviceId");
        itemIndex = getIntent().getIntExtra("itemIndex", 0);
        // The presenter receives the bound map view, so ButterKnife.bind must run before init.
        securityAreaPresenter = new SecurityAreaPresenter(this, deviceId,bmapView, getApplicationComponent(), handler);
        securityAreaPresenter.showLocation();
        securityAreaPresenter.initChooseDate();
        securityAreaPresenter.newDilog();
    }

    public void initClick() {
        workTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityAreaPresenter.showTime();
            }
        });
        trackSeekBar.setOnSeekBarChangeListener(this);

        // 设置电子栅栏
        addMapSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is sent as text, e.g. 2 becomes "2", together with the current
                // work-time label and name field.
                securityAreaPresenter.setSecurityCmd(String.valueOf(itemIndex),
                        workTime.getText().toString(),
                        addlockdoorEtName.getText().toString());
            }
        });

        addlockdoorIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityAreaAct.this.finish();
            }
        });

        // 点击文字查询按钮
        addrSearchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows one search at a time. clickSearch becomes true again when message 50006
                // (results) or 50017 (no result) arrives.
                if (clickSearch) {
                    clickSearch = false;
                    securityAreaPresenter.queryTude(queryAddress.getText().toString());
                } else {
                    // Shown while an earlier search has had no 50006 or 50017 reply; if neither
                    // ever arrives, searching stays blocked for this activity instance.
                    MessageUtil.showToastMessage(SecurityAreaAct.this, "操作过于频繁，请稍后搜索");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view's destroy call is followed by closing the presenter's POI search and
        // geocoder.
        bmapView.onDestroy();
        securityAreaPresenter.closeMpoiSearch();
        securityAreaPresenter.closeGeoCoder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is resumed and paused in step with the activity.
        bmapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        bmapView.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Builds the label from the raw progress, e.g. 500 gives "500米". fromUser is ignored, so
        // changes made in code also update the radius.
        securitySbLeftStr.setText(progress + "米");
        securityAreaPresenter.radiusChange(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // 处理presenter发送的Message
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes not listed here are ignored.
            switch (msg.what) {

                case 50031:// 设置电子栅栏返回
                    SafetyMagBean safetyMagBean = (SafetyMagBean) msg.obj;
                    // 发送广播，通知电子栅栏设置结果
                    Message message = new Message();
                    // The same SafetyMagBean is forwarded as code 60004 so other components learn
                    // the fence result.
                    message.what = 60004;
                    message.obj = safetyMagBean;
                    MessageImp.sendBrocast(SecurityAreaAct.this, message);
                    // 显示设置成功
                    securityAreaPresenter.showDialog(getString(R.string.add_security_success));
                    // The activity finishes right after asking the presenter to show the success
                    // dialog.
                    SecurityAreaAct.this.finish();
                    break;

                case 50018:
                    // This text is what submit later sends as the work time.
                    workTime.setText((String) msg.obj);
                    break;

                case 50017:// 信息提示
                    // Any 50017 re-enables searching, even a message not caused by a search.
                    clickSearch = true;
                    String messageStr = (String) msg.obj;
                    MessageUtil.showToastMessage(SecurityAreaAct.this, messageStr);
                    break;

                case 50016:// 选中PopList
                    // Puts the address picked from the pop-up list into the query box.
                    queryAddress.setText((String) msg.obj);
                    break;

                case 50006:// 地址搜索返回
                    List<PopItemBean> popList = (List<PopItemBean>) msg.obj;
                    // The unchecked cast expects the presenter to send a List of PopItemBean; the
                    // flag is reset only after the pop-up is shown.
                    securityAreaPresenter.showPopWindow(queryAddress, popList);// 显示PopWindow，listview为查询到的地址
                    clickSearch = true;
                    break;
            }
        }
    };
}
