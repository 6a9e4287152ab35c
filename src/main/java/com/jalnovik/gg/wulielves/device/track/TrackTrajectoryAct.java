/*
 * Shows the location and recorded track of one device on a map. init writes the device name,
 * address and time from the intent into the text views. It then builds a presenter around the map
 * view, device id and local handler. Taps on the calendar and play icons are passed to the
 * presenter. Track data arriving on the handler (50016) goes back to the presenter through
 * recordLlink, and errors (50017) are shown as toasts. The map view is told about resume, pause
 * and destroy so it follows the activity's lifecycle.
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

import com.baidu.mapapi.map.MapView;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.bean.TrackTrajectoryBean;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackTrajectoryPresenter;

public class TrackTrajectoryAct extends BaseActivity{

	@Bind(R.id.infaredhome_iv_home)
    ImageView infaredhomeIvHome;
	@Bind(R.id.infaredhome_tv_name)
	TextView  infaredhomeTvName;

	@Bind(R.id.bmapView)
	MapView bmapView;
	@Bind(R.id.door_open_time)
	TextView doorOpenTime;
	@Bind(R.id.door_up_time)
	TextView doorUpTime;
	@Bind(R.id.play_imgs)
	ImageView playImgs;
	@Bind(R.id.uname_addrs)
	TextView unameAddrs;
	@Bind(R.id.calendar_img)
	ImageView calendarImg;
	private TrackTrajectoryPresenter trackTrajectoryPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_trajectory);
		ButterKnife.bind(this);
		init();
		initClick();

	}
	/**
	 * Depends on the views bound in onCreate. newDialog is called before showView on the new
	 * presenter, and the handler passed to it is already set by field initialization.
	 */
	public void init() {
		String deviceId = getIntent().getStringExtra("deviceId");
		String deviceName = getIntent().getStringExtra("deviceName");
		String deviceAddrs = getIntent().getStringExtra("addr");
		String deviceTime= getIntent().getStringExtra("time");
		// If the deviceName extra is missing, string concatenation makes the label start with
		// "null".
		unameAddrs.setText(deviceName+"的当前位置：");
		doorOpenTime.setText(deviceAddrs);
		doorUpTime.setText(deviceTime);
		trackTrajectoryPresenter=new TrackTrajectoryPresenter(this, bmapView, deviceId,handler);
	    trackTrajectoryPresenter.newDialog();
	    trackTrajectoryPresenter.showView();
	

	}

	public void initClick() {

	    infaredhomeIvHome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		calendarImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				trackTrajectoryPresenter.startCalendarDialog();
				
			}
		});

		playImgs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    trackTrajectoryPresenter.playTrajectory();				
			}
		});
		
	}


	/**
	 * The map view is destroyed first, then the presenter is released. Both references were set in
	 * onCreate, so this assumes onCreate finished.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		bmapView.onDestroy();
		trackTrajectoryPresenter.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bmapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		bmapView.onPause();
	}
      /**
       * Runs on the main thread, where the activity was created. The presenter handles the track
       * record itself, and this handler only routes it there or shows the error text.
       */
      private Handler handler=new Handler(){
    	  public void handleMessage(Message msg) {
    		  super.handleMessage(msg);
  			switch (msg.what) {
  			// recorded track points
  			case 50016:
                TrackTrajectoryBean	 trackTrajectoryBean=(TrackTrajectoryBean) msg.obj;
                trackTrajectoryPresenter.recordLlink(trackTrajectoryBean);
	          	break;
  			// error message
  			case 50017:
				String message = (String) msg.obj;
				MessageUtil.showToastMessage(TrackTrajectoryAct.this, message);
				break;
  	  }
    };
   };
	
}
