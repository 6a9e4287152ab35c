/*
 * Shows a list of record lines for one device, together with the date they belong to. init builds
 * the presenter with the device id and the shared handler, shows the presenter's year, month and
 * day, and gives the adapter the list the presenter supplies. Tapping the calendar image asks the
 * presenter for its dialog. As messages arrive, the handler refills the list, clears it on the
 * no-data message, or shows the picked date.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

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
import com.jalnovik.gg.wulielves.device.magnetic.presenter.LandRecordPersenter;

import java.util.List;

/**
 * 门磁 -- 门磁开关记录 列表
 */
public class LandRecordAct extends BaseActivity {
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.record_listview)
    ListView recordListview;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;

    private LandRecordPersenter landRecordPersenter;
    private DoorRecordAdapter doorRecordAdapter;

    /**
     * The handler refills this list object in place and then notifies the adapter, so the list
     * handed to the adapter in init is the one that gets updated.
     */
    private List<RecordLinesBean> listRlb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_land_record);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");   // 设备编号
        String createTime = getIntent().getStringExtra("createTime");

        landRecordPersenter = new LandRecordPersenter(this, deviceId, getApplicationComponent(), handler);
        String year = landRecordPersenter.getYear();
        String month = landRecordPersenter.getMonth();
        String day = landRecordPersenter.getDay();
        // Single-digit parts get a leading zero, so month "3" and day "7" show as the year
        // followed by "-03-07". Longer values are used as given.
        if(month.length() == 1){
            month = "0" + month;
        }
        if(day.length() == 1){
            day = "0" + day;
        }
        deviceImeiNo.setText(year + "-" + month + "-" + day);

        listRlb = landRecordPersenter.newAdapter();
        doorRecordAdapter = new DoorRecordAdapter(this, listRlb);
        // createTime from the intent is passed only to the presenter's dialog setup; the activity
        // itself does not use it.
        landRecordPersenter.newDialog(createTime);
        recordListview.setAdapter(doorRecordAdapter);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LandRecordAct.this.finish();
            }
        });

        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landRecordPersenter.startCalendarDialog();
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50016: // 获取到设备数据
                    List<RecordLinesBean> recordLinesBeanList = (List)msg.obj;
                    listRlb.clear();
                    listRlb.addAll(recordLinesBeanList);
                    doorRecordAdapter.notifyDataSetChanged();
                    break;
                case 50017:
                    String failString = (String) msg.obj;
                    // The no-data message is handled as an empty result. The list is cleared
                    // without a toast, so records from an earlier date do not stay on screen.
                    if("当前设备无数据".equals(failString)){
                        listRlb.clear();
                        doorRecordAdapter.notifyDataSetChanged();
                    }else{
                        MessageUtil.showToastMessage(LandRecordAct.this, failString);
                    }
                    break;
                case 50042:     // 接收日期选择快信息 显示选择的日期
                    String riqi = (String)msg.obj;
                    // This replaces only the date label and leaves the list as it is.
                    deviceImeiNo.setText(riqi);
                    break;
                default:
                    break;
            }
        }
    };
}
