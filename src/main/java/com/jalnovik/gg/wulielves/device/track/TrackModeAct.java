/*
 * Shows a tracker's reporting mode and lets the user switch among four modes: standard, tracking,
 * save and other. init reads the device id and image from the launching intent, builds a
 * TrackModePresenter that replies through the handler, asks it to query the current setting and
 * prepares its dialog. A 40005 reply carries the current report rate and marks the matching mode;
 * tapping an unmarked mode image appends that mode's index to listStr and sends setModeCmd; a
 * 50031 reply marks the last requested mode, clears the rest and shows a success dialog.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackModePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 追踪器定位模式界面
 */

public class TrackModeAct extends BaseActivity {
    @Bind(R.id.infaredsign_iv_break)
    ImageView infaredsignIvBreak;
    @Bind(R.id.standard_mode)
    TextView standardMode;
    @Bind(R.id.standard_mode_img)
    ImageView standardModeImg;
    @Bind(R.id.standard_mode_content)
    TextView standardModeContent;
    @Bind(R.id.tracking_mode)
    TextView trackingMode;
    @Bind(R.id.tracking_mode_img)
    ImageView trackingModeImg;
    @Bind(R.id.tracking_mode_content)
    TextView trackingModeContent;
    @Bind(R.id.save_mode)
    TextView saveMode;
    @Bind(R.id.save_mode_img)
    ImageView saveModeImg;
    @Bind(R.id.save_mode_content)
    TextView saveModeContent;
    @Bind(R.id.other_mode)
    TextView otherMode;
    @Bind(R.id.other_mode_img)
    ImageView otherModeImg;
    @Bind(R.id.other_mode_content)
    TextView otherModeContent;
    @Bind(R.id.mode_head_image)
    ImageView modeHeadImage;
    @Bind(R.id.track_mode_high)
    TextView trackModeHigh;
    private String deviceId;
    private TrackModePresenter trackModePresenter;
    // 依次记录所选模式，最后一项为当前请求的模式
    private List<String> listStr = new ArrayList<>();
    private String imageUrl;
    /**
     * The four flags belong to modes 0 to 3 in order; true means that mode's image shows
     * yes_choose and taps on it are ignored. Only the handler changes them, never the click
     * listeners.
     */
    private boolean isOneClick = false;
    private boolean isTwoClick = false;
    private boolean isThreeClick = false;
    private boolean isFourClick = false;
    /**
     * Runs on the thread that creates the activity: 50017 shows the supplied text as a toast,
     * 40005 marks the mode matching the reported rate, 50031 confirms a switch; other codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50017:
                    String data = (String) msg.obj;
                    MessageUtil.showToastMessage(TrackModeAct.this, data);
                    break;
                case 40005:
                    // Rates map to modes as 120 to tracking (1, 高), 600 to standard (0, 中), 1800
                    // to save (2, 中低) and 86400 to other (3, 低); any other value marks nothing and
                    // leaves listStr unchanged. Earlier entries in listStr are not cleared here.
                    String normalReportRate = (String) msg.obj;
                    if("120".equals(normalReportRate)) {
                        isTwoClick = true;
                        listStr.add("1");
                        trackModeHigh.setText(getString(R.string.track_mode_precision) + "高");
                        trackingModeImg.setImageResource(R.mipmap.yes_choose);
                    } else if("600".equals(normalReportRate)){
                        isOneClick = true;
                        listStr.add("0");
                        trackModeHigh.setText(getString(R.string.track_mode_precision) + "中");
                        standardModeImg.setImageResource(R.mipmap.yes_choose);
                    } else if("1800".equals(normalReportRate)){
                        isThreeClick = true;
                        listStr.add("2");
                        trackModeHigh.setText(getString(R.string.track_mode_precision) + "中低");
                        saveModeImg.setImageResource(R.mipmap.yes_choose);
                    } else if("86400".equals(normalReportRate)){
                        isFourClick = true;
                        listStr.add("3");
                        trackModeHigh.setText(getString(R.string.track_mode_precision) + "低");
                        otherModeImg.setImageResource(R.mipmap.yes_choose);
                    }
                    break;
                case 50031:
                    // With exactly one entry that mode is marked and no other image is reset,
                    // which covers the first confirmed switch when the 40005 rate matched no mode.
                    if(listStr.size() > 0 && listStr.size() == 1) {
                        if ("0".equals(listStr.get(0))) {
                            isOneClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "中");
                            standardModeImg.setImageResource(R.mipmap.yes_choose);
                        } else if ("1".equals(listStr.get(0))) {
                            isTwoClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "高");
                            trackingModeImg.setImageResource(R.mipmap.yes_choose);
                        } else if ("2".equals(listStr.get(0))) {
                            isThreeClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "中低");
                            saveModeImg.setImageResource(R.mipmap.yes_choose);
                        } else if ("3".equals(listStr.get(0))) {
                            isFourClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "低");
                            otherModeImg.setImageResource(R.mipmap.yes_choose);
                        }
                    } else {
                        // The last entry is the requested mode and is marked. Every other mode is
                        // cleared and only the requested mode stays in the list. For example,
                        // ["0","1"] marks tracking and clears standard.
                        if("0".equals(listStr.get(listStr.size() - 1))) {
                            isOneClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "中");
                            standardModeImg.setImageResource(R.mipmap.yes_choose);
                        } else if ("1".equals(listStr.get(listStr.size() - 1)) ) {
                            isTwoClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "高");
                            trackingModeImg.setImageResource(R.mipmap.yes_choose);
                        } else if ("2".equals(listStr.get(listStr.size() - 1))) {
                            isThreeClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "中低");
                            saveModeImg.setImageResource(R.mipmap.yes_choose);
                        } else if ("3".equals(listStr.get(listStr.size() - 1))) {
                            isFourClick = true;
                            trackModeHigh.setText(getString(R.string.track_mode_precision) + "低");
                            otherModeImg.setImageResource(R.mipmap.yes_choose);
                        }
                        if (!"0".equals(listStr.get(listStr.size() - 1))) {
                            isOneClick = false;
                            standardModeImg.setImageResource(R.mipmap.no_choose);
                        }
                        if (!"1".equals(listStr.get(listStr.size() - 1))) {
                            isTwoClick = false;
                            trackingModeImg.setImageResource(R.mipmap.no_choose);
                        }
                        if (!"2".equals(listStr.get(listStr.size() - 1))) {
                            isThreeClick = false;
                            saveModeImg.setImageResource(R.mipmap.no_choose);
                        }
                        if (!"3".equals(listStr.get(listStr.size() - 1))) {
                            isFourClick = false;
                            otherModeImg.setImageResource(R.mipmap.no_choose);
                        }
                        // For example, with ["1"] from a 40005 reply of 120, a tap on the save
                        // image gives ["1","2"]; this reply then marks save, clears tracking and
                        // leaves ["2"], so the next switch again starts from two entries.
                        String current = listStr.get(listStr.size() - 1);
                        listStr.clear();
                        listStr.add(current);
                    }
                    // The success dialog appears after either branch, whichever mode was marked.
                    trackModePresenter.showDialog("切换模式成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_mode);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        deviceId = getIntent().getStringExtra("deviceId");
        imageUrl = getIntent().getStringExtra("image");
        // Loads the header image from the intent's URL, showing ic_default_image if the load
        // fails.
        Picasso.with(TrackModeAct.this).load(imageUrl)
                .error(R.mipmap.ic_default_image).into(modeHeadImage);
        // The presenter is built before queryCmd and newDilog are called on it; it gets the
        // handler, so its replies arrive as the codes handled above.
        trackModePresenter = new TrackModePresenter(TrackModeAct.this,
                deviceId, getApplicationComponent(), handler);
        trackModePresenter.queryCmd();
        trackModePresenter.newDilog();
    }

    public void initClick() {
        infaredsignIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap on an unmarked mode appends its index and sends setModeCmd with a first argument
        // and a rate; each rate is the one the 40005 case maps back to the same mode. The flag is
        // not set until 50031 arrives, so two taps on standard before the reply give, for example,
        // ["0","0"].
        standardModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOneClick) {
                    listStr.add("0");
                    trackModePresenter.setModeCmd("0", "600");
                }
            }
        });
        // Tracking records index "1" and requests rate 120; it is the only mode that passes "1" as
        // the first argument.
        trackingModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isTwoClick) {
                    listStr.add("1");
                    trackModePresenter.setModeCmd("1","120");
                }
            }
        });
        // Save mode records "2" and requests rate 1800 with first argument "0".
        saveModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isThreeClick) {
                    listStr.add("2");
                    trackModePresenter.setModeCmd("0", "1800");
                }
            }
        });
        // Other mode records "3" and requests rate 86400 with first argument "0".
        otherModeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFourClick) {
                    listStr.add("3");
                    trackModePresenter.setModeCmd("0", "86400");
                }
            }
        });
    }

}
