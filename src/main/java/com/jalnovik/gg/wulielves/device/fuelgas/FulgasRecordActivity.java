/*
 * Lists one device's records for a chosen day. init() builds FulgasRecordPresenter with the device
 * id and the handler, and shows the presenter's year, month and day as the header. It then
 * attaches a DoorRecordAdapter over a list that the presenter supplies. The calendar button opens
 * the presenter's date dialog. Results come back on the handler: 50016 replaces the list contents,
 * 50017 clears the list or reports an error, and 50042 shows a new date in the header.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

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
import com.jalnovik.gg.wulielves.device.fuelgas.presenter.FulgasRecordPresenter;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import java.util.List;

public class FulgasRecordActivity extends BaseActivity
{

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.record_listview)
    ListView recordListview;
    @Bind(R.id.calendar_img)
    ImageView calendarImg;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;

    private FulgasRecordPresenter fulgasRecordPresenter;
    private List<RecordLinesBean> listRlb;
    private DoorRecordAdapter fulgasRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fulgas_record);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init()
    {
        // Both extras are set by FulgasHomeActivity.recordOnclik.
        String	deviceId = getIntent().getStringExtra("deviceId");
        String	createTime = getIntent().getStringExtra("createTime");
        fulgasRecordPresenter = new FulgasRecordPresenter(this, deviceId, getApplicationComponent(),handler);
        String year = fulgasRecordPresenter.getYear();
        String  month = fulgasRecordPresenter.getMonth();
        String  day = fulgasRecordPresenter.getDay();
        // Month and day are zero-padded to two digits, so a month of "3" and a day of "12" show as
        // "03" and "12" in the year-month-day header.
        if(month.length() == 1)
        {
            month = "0"+month;
        }
        if(day.length() == 1)
        {
            day = "0"+day;
        }
        deviceImeiNo.setText(year+"-"+month+"-"+day);
        // The adapter wraps this same list object. That is why the handler edits listRlb in place
        // and then notifies the adapter instead of building a new one.
        listRlb = fulgasRecordPresenter.newAdapter();
        fulgasRecordAdapter = new DoorRecordAdapter(this, listRlb);
        // The creation time is handed to the presenter's dialog setup.
        fulgasRecordPresenter.newDialog(createTime);
		
		
        recordListview.setAdapter(fulgasRecordAdapter);
    }

    public void initClick()
    {
        backImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        calendarImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fulgasRecordPresenter.startCalendarDialog();
            }
        });
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 50016:
                    List<RecordLinesBean> recordLinesBeanList = (List<RecordLinesBean>)msg.obj;
                    // Clearing before adding replaces the previous rows instead of appending to
                    // them.
                    listRlb.clear();
                    listRlb.addAll(recordLinesBeanList);
                    fulgasRecordAdapter.notifyDataSetChanged();
                    break;

                case 50017:
                    String errorMes = (String) msg.obj;
                    // One specific error text is treated as an empty result, and the list is
                    // emptied without a toast, so a day without data shows no stale rows. Any
                    // other error text keeps the old rows and is shown as a toast.
                    if("\u5f53\u524d\u8bbe\u5907\u65e0\u6570\u636e".equals(errorMes))
                    {
                        listRlb.clear();
                        fulgasRecordAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        MessageUtil.showToastMessage(FulgasRecordActivity.this, errorMes);
                    }
                    break;
                case 50042:

                    // The posted date string replaces the header set in init().
                    String	riqi = (String) msg.obj;
                    deviceImeiNo.setText(riqi);
                    break;
            }

        }
    };
}
