/*
 * Lists a door sensor's records for one chosen day. DoorRecordPresenter supplies the initial date,
 * the list instance and the calendar dialog. The activity wraps that same list in
 * DoorRecordAdapter, and the handler refills it in place when the presenter posts new records, an
 * error, or a new date for the header. The back image closes the screen, and the calendar image
 * asks the presenter to show its date dialog.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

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
import com.jalnovik.gg.wulielves.device.lockdoor.presenter.DoorRecordPresenter;

import java.util.List;

/**
 * 门磁接收器
 * 功能：显示所选日期的设备记录
 */
public class DoorRecordActivity extends BaseActivity{

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.record_listview)
    ListView recordListview;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    private DoorRecordPresenter doorRecordPresenter;
    private List<RecordLinesBean> listRlb;
    private DoorRecordAdapter doorRecordAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_record);
        ButterKnife.bind(this);
        init();
        initClick();
    }
    /**
     * The date header is built from the presenter's year, month and day, with month and day padded
     * to two digits. For example, month 3 and day 7 show as 03 and 07.
     */
    public void init(){
        String deviceId = getIntent().getStringExtra("deviceId");
        String createTime = getIntent().getStringExtra("createTime");
        doorRecordPresenter = new DoorRecordPresenter(this,deviceId,getApplicationComponent(),handler);
        String year = doorRecordPresenter.getYear();
        String month = doorRecordPresenter.getMonth();
        String day = doorRecordPresenter.getDay();
        if(month.length()==1){
            month="0"+month;
        }
        if(day.length()==1){
            day="0"+day;
        }
        deviceImeiNo.setText(year+"-"+month+"-"+day);
        // The adapter holds this same list object. The handler must therefore change it with clear
        // and addAll rather than replace it, or the list view would stop seeing updates.
        listRlb = doorRecordPresenter.newAdapter();
        doorRecordAdapter = new DoorRecordAdapter(this, listRlb);
        doorRecordPresenter.newDialog(createTime);
        recordListview.setAdapter(doorRecordAdapter);
    }

    private Handler handler=new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 50016://刷新设备记录数列表
                    List<RecordLinesBean> recordLinesBeanList = (List<RecordLinesBean>) msg.obj;
                    listRlb.clear();
                    listRlb.addAll(recordLinesBeanList);
                    doorRecordAdapter.notifyDataSetChanged();
                    break;
                case 50017://错误信息
                    String queryFail = (String) msg.obj;
                    // The no-data error empties the list silently instead of showing a toast, so
                    // switching to a day without records clears the previous day's rows.
                    if("当前设备无数据".equals(queryFail)){//当前无数据
                        listRlb.clear();
                        doorRecordAdapter.notifyDataSetChanged();
                    }else{
                        MessageUtil.showToastMessage(DoorRecordActivity.this,queryFail);
                    }
                    break;
                // The header text is replaced with the date string the presenter sends; no padding
                // is applied here.
                case 50042://刷新顶部时间
                    String riqi = (String) msg.obj;
                    deviceImeiNo.setText(riqi);
                    break;
            }
        }
    };

    public void initClick(){
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回
                DoorRecordActivity.this.finish();
            }
        });

        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//选择时间
                doorRecordPresenter.startCalendarDialog();
            }
        });
    }
}
