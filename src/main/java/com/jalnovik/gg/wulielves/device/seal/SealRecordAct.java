/*
 * Shows a seal device's records for one date in a list. onCreate binds the views, then init builds
 * a SealRecordPresenter from the intent's device id and this activity's handler, shows the
 * presenter's date as year-month-day, and hands the presenter-supplied list to a
 * DoorRecordAdapter. The presenter answers through the handler: 50016 replaces the list contents,
 * 50017 either empties the list or shows the failure text, and 50042 puts the chosen date in the
 * date view. The calendar icon asks the presenter for its calendar dialog, and the back icon
 * closes the activity.
 */
package com.jalnovik.gg.wulielves.device.seal;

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
import com.jalnovik.gg.wulielves.device.seal.presenter.SealRecordPresenter;

import java.util.List;

public class SealRecordAct extends BaseActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.record_listview)
    ListView recordListview;
    private SealRecordPresenter sealRecordPresenter;
    private  List<RecordLinesBean> listRlb;
    private DoorRecordAdapter doorRecordAdapter;

    /**
     * The Handler is built without a Looper on the thread that creates the activity, so
     * handleMessage runs on the UI thread and may update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /*记录加载成功*/
                case 50016:
                        List<RecordLinesBean> recordLinesBeanList = (List<RecordLinesBean>) msg.obj;
                        // The list is cleared and refilled rather than reassigned, because the
                        // adapter holds this same list instance and would not see a new one.
                        listRlb.clear();
                        listRlb.addAll(recordLinesBeanList);
                        doorRecordAdapter.notifyDataSetChanged();
                    break;
                /*记录加载失败*/
                case 50017:
                    String message = (String) msg.obj;
                    // Only the exact no-data text empties the list; any other failure keeps the
                    // records already shown and displays the text as a toast.
                    if ("当前设备无数据".equals(message)) {
                        listRlb.clear();
                        doorRecordAdapter.notifyDataSetChanged();
                    } else {
                        MessageUtil.showToastMessage(SealRecordAct.this, message);
                    }
                    break;
                /*显示所选日期*/
                case 50042:
                    String riqi = (String) msg.obj;
                    deviceImeiNo.setText(riqi);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_record);
        // The views must be bound before init, because init writes to deviceImeiNo and
        // recordListview.
        ButterKnife.bind(this);
        init();
        initClick();
    }
    public void init(){
        String deviceId = getIntent().getStringExtra("deviceId");
        String createTime = getIntent().getStringExtra("createTime");
        sealRecordPresenter = new SealRecordPresenter(this,deviceId,getApplicationComponent(),handler);
        /*开始日期*/
        String year = sealRecordPresenter.getYear();
        String month = sealRecordPresenter.getMonth();
        String day = sealRecordPresenter.getDay();
        // Single digits are padded, so month "3" becomes "03" while "12" stays as it is.
        if(month.length()==1){
            month = "0"+month;
        }
        if(day.length()==1){
            day = "0"+day;
        }
        deviceImeiNo.setText(year+"-"+month+"-"+day);
        listRlb = sealRecordPresenter.newAdapter();
        doorRecordAdapter = new DoorRecordAdapter(SealRecordAct.this,listRlb);
        // getStringExtra returns null when the intent lacks "createTime", so the presenter can
        // receive null here.
        sealRecordPresenter.newDialog(createTime);
        recordListview.setAdapter(doorRecordAdapter);
    }

    public void initClick(){
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        calendarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sealRecordPresenter.startCalendarDialog();
            }
        });
    }
}
