/*
 * Lists door records for one device on one day. init reads the deviceId and createTime extras,
 * creates FfamilyDoorRecordPst with the handler, shows the presenter's current date in
 * deviceImeiNo, and builds the adapter on the list the presenter returns. The handler then edits
 * that same list in place for each message code and notifies the adapter. Code 50042 replaces the
 * date label, and the calendar icon hands date picking to the presenter.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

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
import com.jalnovik.gg.wulielves.common.adapter.SingleRecordAdapter;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.homedoor.presenter.FfamilyDoorRecordPst;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;

import java.util.List;

public class FamilyDoorRecordAct extends MessageActivity {
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.record_listview)
    ListView recordListview;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    private List<String> resultList;

    private SingleRecordAdapter singleRecordAdapter;
    private FfamilyDoorRecordPst ffamilyDoorRecordPst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_door_record);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String createTime = getIntent().getStringExtra("createTime");
        ffamilyDoorRecordPst = new FfamilyDoorRecordPst(this, deviceId, getApplicationComponent(), handler);
        String year = ffamilyDoorRecordPst.getYear();
        String month = ffamilyDoorRecordPst.getMonth();
        String day = ffamilyDoorRecordPst.getDay();
        // Pads a one-digit month or day with a leading zero, so "7" and "15" become "07" and "15".
        // Two-digit values are left unchanged.
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (day.length() == 1) {
            day = "0" + day;
        }
        deviceImeiNo.setText(year + "-" + month + "-" + day);
        // The adapter is built on this exact list object. The handler must therefore clear and add
        // to it rather than replace the reference, or the adapter would keep showing the old rows.
        resultList = ffamilyDoorRecordPst.newAdapter();
        singleRecordAdapter = new SingleRecordAdapter(this, resultList);
        ffamilyDoorRecordPst.newDialog(createTime);
        recordListview.setAdapter(singleRecordAdapter);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ffamilyDoorRecordPst.startCalendarDialog();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            String message = "";
            // 50016 replaces all rows with the list in obj, and 50018 appends one row. 50017 shows
            // its text as a toast, except for the no-data message, which empties the list instead
            // so rows from an earlier query do not stay on screen.
            switch (msg.what) {
                case 50016:
                    List<String> recordLinesBeanList = (List<String>) msg.obj;
                    resultList.clear();
                    resultList.addAll(recordLinesBeanList);
                    singleRecordAdapter.notifyDataSetChanged();
                    break;
                case 50017:
                    message = (String) msg.obj;
                    if ("当前设备无数据".equals(message)) {
                        resultList.clear();
                        singleRecordAdapter.notifyDataSetChanged();
                    } else {
                        MessageUtil.showToastMessage(FamilyDoorRecordAct.this, message);
                    }
                    break;
                case 50018:
                    String resultStr = (String) msg.obj;
                    resultList.add(resultStr);
                    singleRecordAdapter.notifyDataSetChanged();
                    break;

                case 50042:
                    String riqi = (String) msg.obj;
                    deviceImeiNo.setText(riqi);
                    break;
            }
        }
    };


    /**
     * Only code 60000 is acted on: the text of obj is forwarded to the presenter. obj must be
     * non-null because toString is called on it.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 60000:
                ffamilyDoorRecordPst.reqPushSms(msg.obj.toString());
                break;
        }
    }
}
