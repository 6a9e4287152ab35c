/*
 * Shows and edits a tracked device's safety areas, up to three per device. init reads the device
 * id from the intent and builds a presenter with that id and the local handler. It also creates
 * one list shared with the adapter, then asks the presenter to query the areas. Replies come back
 * on the handler: 40005 refills the list, 50031 removes or updates one area after a delete, open
 * or close result, and 50014 shows an error. The MessageActivity override handleMessage appends a
 * newly added area (60004). The list field is assigned only once and is always changed in place
 * before the adapter is notified.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.SafetyMagAdapter;
import com.jalnovik.gg.wulielves.common.bean.SafetyMagBean;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;
import com.jalnovik.gg.wulielves.device.track.bean.TrackSecurityRsBean;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackSafetyPresenter;

import java.util.ArrayList;
import java.util.List;

public class TrackSafetyMagAct extends MessageActivity {

	@Bind(R.id.contact_list)
	ListView contactList;
	@Bind(R.id.back_img)
	ImageView backImg;
	@Bind(R.id.title_text)
	TextView titleText;
	@Bind(R.id.title_relativelayout)
	RelativeLayout titleRelativelayout;
	@Bind(R.id.add_contact_submit)
	TextView addContactSubmit;
	@Bind(R.id.backgound_relativelayout)
	RelativeLayout backgoundRelativelayout;
	@Bind(R.id.remove_contact)
	TextView removeContact;

	private SafetyMagAdapter safetyMagAdapter;
	private TrackSafetyPresenter trackSafetyPresenter;
	private List<String> listAddrs = new ArrayList<String>();
	private List<SafetyMagBean> list;
	/**
	 * True while delete mode is on. In that mode the back and add buttons do nothing, and the
	 * remove button turns the mode off again.
	 */
	private boolean isDelete = false;
	private String deviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_safety_mag);
		ButterKnife.bind(this);
		init();
		initClick();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run after ButterKnife.bind because it uses contactList. The handler is already set by
	 * then, since field initializers run at construction, before onCreate.
	 */
	public void init() {
		deviceId=getIntent().getStringExtra("deviceId");
		trackSafetyPresenter = new TrackSafetyPresenter(this,deviceId, getApplicationComponent(),handler);
		list = new ArrayList<SafetyMagBean>();
		safetyMagAdapter = new SafetyMagAdapter(this, list, trackSafetyPresenter);
		contactList.setAdapter(safetyMagAdapter);
		trackSafetyPresenter.queryCmd();
	}

	public void initClick() {
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDelete == false) {

					finish();

				}
			}
		});
		removeContact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDelete == false) {
					isDelete = true;
					safetyMagAdapter.accorImg(1);
					removeContact.setText("取消");
					// Dims the area behind the list while delete mode is on. The else branch makes
					// it fully transparent again.
					backgoundRelativelayout.setBackgroundColor(Color
							.parseColor("#e0000000"));
					backgoundRelativelayout.getBackground().setAlpha(100);

				}
				else {
					isDelete = false;
					safetyMagAdapter.accorImg(0);
					removeContact.setText("删除 ");
					backgoundRelativelayout.setBackgroundColor(Color
							.parseColor("#00000000"));
					backgoundRelativelayout.getBackground().setAlpha(0);
				}

			}
		});
		addContactSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isDelete == false) {
					
                  // With three or more entries a toast is shown and no screen is opened.
                  if(list.size()>=3){
                	  ToastUtils.makeText(TrackSafetyMagAct.this, "最多添加3个区域");
                  }
                  else{
                	  Intent intent = new Intent(TrackSafetyMagAct.this,SecurityAreaAct.class);
					  intent.putExtra("deviceId", deviceId);
					  if (list.size() == 0) {
						  intent.putExtra("itemIndex", 1);
						  startActivity(intent);
					  }
					  else {
						  // pick the first free area slot (1..3)
						  boolean itemOne=false;
						  boolean itemTwo=false;
						  boolean itemThree=false;
						  // Example: the list holds areas with indices 1 and 3, so itemOne and
						  // itemThree become true and itemTwo stays false. The branches below then
						  // send itemIndex 2.
						  for(SafetyMagBean safetyMagBean:list)
						  {
							  if(safetyMagBean.getItemIndex()==1)
							  {
								  itemOne=true;
							  }
							  if(safetyMagBean.getItemIndex()==2)
							  {
								  itemTwo=true;
							  }
							  if(safetyMagBean.getItemIndex()==3)
							  {
								  itemThree=true;
							  }
						  }
						  // If indices 1, 2 and 3 are all present, no branch matches and no
						  // activity is started.
						  if(itemOne==false)
						  {
							  intent.putExtra("itemIndex", 1);
							  startActivity(intent);
						  }
						  else if (itemTwo==false) {
							  intent.putExtra("itemIndex", 2);
							  startActivity(intent);
						  }
						  else if (itemThree==false) {
							  intent.putExtra("itemIndex", 3);
							  startActivity(intent);
						  }
					  }
                  }
				}

			}
		});
	}

	/**
	 * Created along with the activity on the main thread, so it runs there, and all list and
	 * adapter updates below happen on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// result of a delete / open / close request on an area
			case 50031:
				TrackSecurityRsBean trackSecurityRsBean=(TrackSecurityRsBean) msg.obj;
				  // Areas are matched by itemIndex, not by position in the list. sumType "0"
				  // removes the entry, while "1" and "2" store that same code in effective. A
				  // result whose index matches no entry changes nothing, but the adapter is still
				  // notified.
				  for (int i = 0; i <list.size(); i++) 
				  {				  
					if (trackSecurityRsBean.getIndex()==(list.get(i).getItemIndex()))
				    {
						if (trackSecurityRsBean.getSumType().equals("0")) 
						{
							list.remove(i);
							ToastUtils.makeText(TrackSafetyMagAct.this, "删除成功");
							
						}
						else if (trackSecurityRsBean.getSumType().equals("1")) 
						{
							list.get(i).setEffective("1");
							ToastUtils.makeText(TrackSafetyMagAct.this, "打开成功");
						}
						else if (trackSecurityRsBean.getSumType().equals("2")) {
							list.get(i).setEffective("2");
							ToastUtils.makeText(TrackSafetyMagAct.this, "关闭成功");
						}
				     }
				}
				safetyMagAdapter.notifyDataSetChanged();
				
				break;
			// error message
			case 50014:
				String message = (String) msg.obj;
				ToastUtils.makeText(TrackSafetyMagAct.this, message);
				break;
			// full list of configured areas
			case 40005:
			   // The shared list is cleared and refilled rather than replaced by resultList, so
			   // list stays the object the adapter was given. An empty result leaves the list
			   // empty.
			   if (list.size()>0) {
				   list.clear();
			   }
			   List<SafetyMagBean> resultList = (List<SafetyMagBean>) msg.obj;
			   if (resultList.size()>0) {
		       list.addAll(resultList);
			}
			   safetyMagAdapter.notifyDataSetChanged();
			   break;
			}

		}

	};
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// a newly added area
		case 60004:
			// If msg.obj is not a SafetyMagBean, the cast throws, the stack trace is printed and
			// the list is left unchanged.
			try {
				SafetyMagBean  safetyMagBean= (SafetyMagBean) msg.obj;
				list.add(safetyMagBean);
				safetyMagAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}

}
