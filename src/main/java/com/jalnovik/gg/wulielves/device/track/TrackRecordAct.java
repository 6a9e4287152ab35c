/*
 * Lists the recorded entries of one tracked device for a chosen date, with pull-to-refresh,
 * load-more and a calendar picker. init creates TrackRecordPpresenter with the device id and a
 * handler, shows the presenter's current date, takes the presenter's list adapter and prepares its
 * calendar dialog. The presenter answers through the handler: new pages are appended to the
 * adapter, a fresh list replaces it, errors become toasts and a picked date updates the header
 * text.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.SingleRecordAdapter;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackRecordPpresenter;
import com.jalnovik.gg.wulielves.device.track.widget.RefreshLayout;

import java.util.List;

public class TrackRecordAct extends BaseActivity {


	@Bind(R.id.infaredrecord_iv_break)
	ImageView infaredrecordIvBreak;
	@Bind(R.id.door_device_name)
	TextView doorDeviceName;
	@Bind(R.id.device_imei_no)
	TextView deviceImeiNo;
	@Bind(R.id.calendar_img)
	ImageView calendarImg;
	@Bind(R.id.infaredrecord_lv_list)
	ListView infaredrecordLvList;
	@Bind(R.id.swipe_layout)
	RefreshLayout swipeLayout;

	private TrackRecordPpresenter trackRecordPpresenter;
	private SingleRecordAdapter singleRecordAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_record);
		ButterKnife.bind(this);
		init();
		initClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delayed runnables posted in init test swipeLayout for null, so clearing it here
		// stops them from touching the view after the screen is gone.
		swipeLayout = null;
		ButterKnife.unbind(this);
	}

	public void init() {
		String deviceId=getIntent().getStringExtra("deviceId");
		String createTime=getIntent().getStringExtra("createTime");
		trackRecordPpresenter=new TrackRecordPpresenter(this,deviceId,
				getApplicationComponent(),handler);
		String year=trackRecordPpresenter.getYear();
		String month=trackRecordPpresenter.getMonth();
		String day=trackRecordPpresenter.getDay();
		// Pads single digits so the header reads year-MM-DD; for example, month "3" and day "7"
		// become "03" and "07".
		if (month.length()==1){
			month="0"+month;
		}
		if (day.length()==1){
			day="0"+day;
		}
		deviceImeiNo.setText(year+"-"+month+"-"+day);
		singleRecordAdapter=trackRecordPpresenter.newAdapter();

		// Prepares the calendar dialog with the intent's createTime before any calendar tap can
		// call startCalendarDialog.
		trackRecordPpresenter.newDialog(createTime);
		infaredrecordLvList.setAdapter(singleRecordAdapter);

		//下拉刷新
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down only hides the spinner after one second; no data is reloaded.
				swipeLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (swipeLayout != null) {
							swipeLayout.setRefreshing(false);
						}
					}
				}, 1000);
			}
		});
		//上拉加载
		swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The loader is hidden after 1.5 seconds whether or not the presenter's data has
				// arrived.
				trackRecordPpresenter.loadingData();
				swipeLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (swipeLayout != null) {
							swipeLayout.setLoading(false);
						}

					}
				}, 1500);
			}
		});
	}

	public void initClick() {
		infaredrecordIvBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		calendarImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trackRecordPpresenter.startCalendarDialog();
			}
		});
	}


	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// 50016 appends a page to the list while 50018 replaces its contents; the casts
				// assume obj holds a List of String, and unknown codes are ignored.
				case 50016:
					List<String> listRecord= (List<String>) msg.obj;
					singleRecordAdapter.addListItem(listRecord);
					break;
				case 50017:
					String message=(String)msg.obj;
					MessageUtil.showToastMessage(TrackRecordAct.this,message);
					break;
				case 50018:
					List<String> upListRecord= (List<String>) msg.obj;
					singleRecordAdapter.updateList(upListRecord);
					break;
				// The view bound as deviceImeiNo holds the date, so the chosen date text replaces
				// it.
				case 50042:
					String riqi=(String)msg.obj;
					deviceImeiNo.setText(riqi);
					break;
			}
		}
	};
}
