/*
 * Screen for switching a device between two working modes, each shown by a tick image. The device
 * id comes from the launching intent and keys the mode stored in shared preferences. init paints
 * the icons from that stored value and builds a presenter that holds the handler. A tap asks the
 * presenter to switch only when the stored mode differs from the tapped one, and a 50016 message
 * repaints the icons.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.infrared.presenter.WorkingModePresenter;

/**
 * 入侵监测设置工作模式
 */
public class WorkingModeAct extends BaseActivity {
    @Bind(R.id.infaredsign_iv_break)
    ImageView infaredsignIvBreak;
    private WorkingModePresenter workingModePresenter;
    private String deviceId;
    /**
     * Only repaints icons and shows feedback; it never writes the stored mode that the choose
     * methods read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50016:
                    // obj must be an Integer, and null fails on unboxing. Values other than 0 and
                    // 1 change nothing and show no dialog.
                    int workMode = (int) msg.obj;
                    if (workMode == 1) {
                        toPreventImg.setImageResource(R.mipmap.yes_choose);
                        peopleStatiImg.setImageResource(R.mipmap.no_choose);
                        workingModePresenter.showDialog("切换模式成功");
                    } else if (workMode == 0) {
                        peopleStatiImg.setImageResource(R.mipmap.yes_choose);
                        toPreventImg.setImageResource(R.mipmap.no_choose);
                        workingModePresenter.showDialog("切换模式成功");
                    }
                    break;
                case 50014:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(WorkingModeAct.this, message);
                    break;
            }
        }
    };
    @Bind(R.id.to_prevent_img)
    ImageView toPreventImg;
    @Bind(R.id.people_stati_img)
    ImageView peopleStatiImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_mode);
        // Binding must follow setContentView and come before init and initClick, which use the
        // bound views.
        ButterKnife.bind(this);
        init();
        initClick();
    }


    public void init() {
        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceId");
        // A missing extra makes the key end in "null". With nothing stored, the default 3 is
        // handled like 1, so the prevention icon is ticked; any other value leaves the layout's
        // images.
        int workMode = (int) SharedPreferencesUtils.getParam(this, "workMode" + deviceId, 3);
        if (workMode == 1 || workMode == 3) {
            toPreventImg.setImageResource(R.mipmap.yes_choose);
            peopleStatiImg.setImageResource(R.mipmap.no_choose);
        } else if (workMode == 0) {
            peopleStatiImg.setImageResource(R.mipmap.yes_choose);
            toPreventImg.setImageResource(R.mipmap.no_choose);
        }
        // The presenter is null before this line, so the handler's 50016 case relies on init
        // having run.
        workingModePresenter = new WorkingModePresenter(this, getApplicationComponent(), deviceId, handler);
        workingModePresenter.newDilog();
    }

    public void initClick() {
        infaredsignIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void choosePrevent(View v) {
        int workMode = (int) SharedPreferencesUtils.getParam(this, "workMode" + deviceId, 3);
        // Only a stored 0 leads to a request for mode 1; every other value shows a toast.
        if (workMode == 0) {
            workingModePresenter.chooseModel(1);
        } else {
            ToastUtils.makeText(this, "当前模式为防入侵模式");
        }
    }

    public void choosePeopleStati(View v) {
        int workMode = (int) SharedPreferencesUtils.getParam(this, "workMode" + deviceId, 3);
        // A stored 1 or the default 3 requests mode 0; every other value shows a toast.
        if (workMode == 1 || workMode == 3) {
            workingModePresenter.chooseModel(0);
        } else {
            ToastUtils.makeText(this, "当前模式为人流统计模式");
        }
    }

}
