/*
 * Shows the records of one smoke device for a chosen day. init builds a SmokeRecodePresenter
 * around the device id and the handler, labels the screen with the presenter's current date, and
 * attaches an adapter to the list the presenter supplies. The calendar image opens the presenter's
 * date dialog. Results come back on the handler: 50016 replaces the records, 50017 either empties
 * the list or shows an error, and 50042 shows the picked date.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.DoorRecordAdapter;
import com.jalnovik.gg.wulielves.common.bean.RecordLinesBean;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.smoke.presenter.SmokeRecodePresenter;

import java.util.List;

public class SmokeRecodeActivity extends BaseActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.record_listview)
    ListView recordListview;

    private List<RecordLinesBean> listRlb;
    private DoorRecordAdapter doorRecordAdapter;
    private SmokeRecodePresenter smokeRecodePresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_recode);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String createTime = getIntent().getStringExtra("createTime");
        smokeRecodePresenter = new SmokeRecodePresenter(this, deviceId, getApplicationComponent(), handler);
        String year = smokeRecodePresenter.getYear();
        String month = smokeRecodePresenter.getMonth();
        String day = smokeRecodePresenter.getDay();
        // Single-digit parts get a leading zero, so a month of "3" and a day of "7" show as "03"
        // and "07" in the year-month-day label.
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        deviceImeiNo.setText(year + "-" + month + "-" + day);

        // The adapter wraps the same list that the handler later clears and refills. That list
        // instance must not be swapped for another, or the adapter would stop seeing updates.
        listRlb = smokeRecodePresenter.newAdapter();
        doorRecordAdapter = new DoorRecordAdapter(SmokeRecodeActivity.this, listRlb);
        // createTime from the intent is used only here, passed to the presenter's dialog setup.
        smokeRecodePresenter.newDialog(createTime);
        recordListview.setAdapter(doorRecordAdapter);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smokeRecodePresenter.startCalendarDialog();
            }
        });
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // records loaded
                case 50016:
                    // msg.obj must be a List, and its elements are taken as RecordLinesBean
                    // without a check.
                    List<RecordLinesBean> recordLinesBeanList = (List<RecordLinesBean>) msg.obj;
                    listRlb.clear();
                    listRlb.addAll(recordLinesBeanList);
                    doorRecordAdapter.notifyDataSetChanged();
                    break;
                // error message
                case 50017:
                    String message = (String) msg.obj;
                    // The presenter's no-data message empties the list instead of showing a toast,
                    // so earlier records do not stay on screen.
                    if ("当前设备无数据".equals(message)) {
                        listRlb.clear();
                        doorRecordAdapter.notifyDataSetChanged();
                    } else {
                        MessageUtil.showToastMessage(SmokeRecodeActivity.this, message);
                    }
                    break;
                // date picked in the calendar
                case 50042:
                    // The picked date arrives as ready-formatted text and replaces the label set
                    // in init.
                    String riqi = (String) msg.obj;
                    deviceImeiNo.setText(riqi);
                    break;
            }
        }
    };
}
