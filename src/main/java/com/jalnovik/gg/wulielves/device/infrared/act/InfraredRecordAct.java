/*
 * Lists the recorded events of one infrared device for a chosen day and lets the user pick another
 * day from a calendar dialog. init builds InfraredRecordPresenter with the handler, shows the
 * presenter's current date, takes the record list from it and places that list in the adapter. The
 * presenter later posts messages that replace the records or change the date text.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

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
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredRecordPresenter;

import java.util.List;

public class InfraredRecordAct extends BaseActivity {

    @Bind(R.id.infaredrecord_iv_break)
    ImageView infaredrecordIvBreak;
    @Bind(R.id.infaredrecord_lv_list)
    ListView infaredrecordLvList;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    /**
     * This is the same list object passed to the adapter. The handler refills it in place instead
     * of replacing the field, then notifies the adapter.
     */
    private List<RecordLinesBean> listRlb;
    private DoorRecordAdapter doorRecordAdapter;
    private InfraredRecordPresenter landRecordPersenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infaredrecord);
        // Views are bound before init, which writes the date text and sets the list adapter.
        ButterKnife.bind(this);
        init();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the view fields that ButterKnife.bind set in onCreate.
        ButterKnife.unbind(this);
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String createTime = getIntent().getStringExtra("createTime");
        landRecordPersenter = new InfraredRecordPresenter(this, deviceId, getApplicationComponent(), handler);
        String year = landRecordPersenter.getYear();
        String month = landRecordPersenter.getMonth();
        String day = landRecordPersenter.getDay();
        // Month and day are padded to two digits, so a month of "3" and a day of "7" become "03"
        // and "07". The presenter's strings must be non-null, because length is called on them.
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        deviceImeiNo.setText(year + "-" + month + "-" + day);
        listRlb = landRecordPersenter.newAdapter();
        doorRecordAdapter = new DoorRecordAdapter(this, listRlb);
        // createTime from the intent is used only for the presenter's dialog set-up.
        landRecordPersenter.newDialog(createTime);
        infaredrecordLvList.setAdapter(doorRecordAdapter);
    }

    public void initClick() {
        infaredrecordIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfraredRecordAct.this.finish();
            }
        });
        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                landRecordPersenter.startCalendarDialog();
            }
        });
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 50016 carries a list of records that replaces the shown ones. 50017 carries text,
            // and the exact no-data text empties the list instead of showing a toast. 50042
            // carries the date text for the header.
            switch (msg.what) {
                case 50016:
                    List<RecordLinesBean> recordLinesBeanList = (List<RecordLinesBean>) msg.obj;
                    listRlb.clear();
                    listRlb.addAll(recordLinesBeanList);
                    doorRecordAdapter.notifyDataSetChanged();
                    break;
                case 50017:
                    String obj2 = (String) msg.obj;
                    if ("当前设备无数据".equals(obj2)) {
                        listRlb.clear();
                        doorRecordAdapter.notifyDataSetChanged();
                    } else {
                        MessageUtil.showToastMessage(InfraredRecordAct.this, obj2);
                    }
                    break;
                case 50042:
                    String riqi = (String) msg.obj;
                    deviceImeiNo.setText(riqi);
                    break;
            }
        }
    };
}
