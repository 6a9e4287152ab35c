/*
 * Manages the reminder periods of one infrared device, each tagged with a slot index; the add
 * button allows at most three. init loads the periods cached in shared preferences for the device,
 * shows them through RemindAdapter and has InfraredRemindPresenter prepare its dialogs. The add
 * and remove buttons then ask the presenter to act, and its replies arrive on the handler, which
 * edits the shared list and refreshes the adapter. The remove button toggles a delete mode that
 * blocks adding and dims the background.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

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
import com.jalnovik.gg.wulielves.common.adapter.RemindAdapter;
import com.jalnovik.gg.wulielves.common.bean.InfaredRisOpenBean;
import com.jalnovik.gg.wulielves.common.bean.InfraredRemindBean;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredRemindPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InfraredRemindAct extends BaseActivity {
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.remove_contact)
    TextView removeContact;
    @Bind(R.id.contact_list)
    ListView contactList;
    @Bind(R.id.add_contact_submit)
    TextView addContactSubmit;
    @Bind(R.id.backgound_relativelayout)
    RelativeLayout backgoundRelativelayout;
    /**
     * Holds the periods currently shown, and RemindAdapter is built over this list. A bean's item
     * index is its slot number, not its position here: after slot 0 is deleted, the first entry
     * holds slot 1.
     */
    private List<InfraredRemindBean> list;
    private RemindAdapter remindAdapter;
    /**
     * True while in delete mode; only the remove button toggles it.
     */
    private boolean isDelete = false;
    private InfraredRemindPresenter infraredRemindPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_remind);
        ButterKnife.bind(this);
        init();
        initOnclick();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        // The handler field is already set when the presenter receives it, because field
        // initializers run at construction, before onCreate.
        infraredRemindPresenter = new InfraredRemindPresenter(this, getApplicationComponent(), deviceId, handler);
        list = new ArrayList<InfraredRemindBean>();

        // Restore the reminder periods cached for this device
        String remindListStr = (String) SharedPreferencesUtils.getParam(InfraredRemindAct.this, "remind" + deviceId, "");
        // Each cached element must have remindTime, remindDate, times, index and isOpen.
        // remindDate fills the period-of-time field, and an isOpen of 0 means closed while any
        // other number means open. A parse failure stops the loop but keeps the entries already
        // added, so if the second element lacks times, only the first is shown.
        if (!ExampleUtil.isEmpty(remindListStr)) {
            try {
                JSONArray jsonArray = new JSONArray(remindListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    InfraredRemindBean infraredRemindBean = new InfraredRemindBean();
                    infraredRemindBean.setRemindTime(jsonArray.getJSONObject(i).getString("remindTime"));
                    infraredRemindBean.setPeriodOftime(jsonArray.getJSONObject(i).getString("remindDate"));
                    infraredRemindBean.setTimes(jsonArray.getJSONObject(i).getString("times"));
                    infraredRemindBean.setItemIndex(jsonArray.getJSONObject(i).getInt("index"));
                    if (jsonArray.getJSONObject(i).getInt("isOpen") == 0) {
                        infraredRemindBean.setOpen(false);
                    } else {
                        infraredRemindBean.setOpen(true);
                    }
                    list.add(infraredRemindBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        remindAdapter = new RemindAdapter(this, list, infraredRemindPresenter);
        contactList.setAdapter(remindAdapter);
        infraredRemindPresenter.newDilog();
        infraredRemindPresenter.initChooseDate();
    }

    public void initOnclick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfraredRemindAct.this.finish();
            }
        });
        addContactSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding does nothing in delete mode. At three periods a toast refuses the add;
                // otherwise the presenter's time picker opens for a free slot.
                if (!isDelete) {
                    if (list.size() >= 3) {
                        ToastUtils.makeText(InfraredRemindAct.this, "最多添加3个时段");
                    } else if (list.size() == 0) {
                        // An empty list has size 0, so slot 0 is requested.
                        infraredRemindPresenter.showTime(list.size());
                    } else {
                        // Use the first of the three slot indices that is still free
                        boolean itemOne = false, itemTwo = false, itemThree = false;
                        // For entries in slots 0 and 2, the loop sets itemOne and itemThree, so
                        // showTime(1) is called.
                        for (InfraredRemindBean infraredRemindBean : list) {
                            if (infraredRemindBean.getItemIndex() == 0) {
                                itemOne = true;
                            }
                            if (infraredRemindBean.getItemIndex() == 1) {
                                itemTwo = true;
                            }
                            if (infraredRemindBean.getItemIndex() == 2) {
                                itemThree = true;
                            }
                        }
                        if (!itemOne) {
                            infraredRemindPresenter.showTime(0);
                        } else if (!itemTwo) {
                            infraredRemindPresenter.showTime(1);
                        } else if (!itemThree) {
                            infraredRemindPresenter.showTime(2);
                        }
                    }
                }
            }
        });

        removeContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering delete mode switches the adapter's item images with accorImg(1),
                // relabels the button as cancel and lays a dark overlay at alpha 100 of 255.
                // Leaving restores accorImg(0), the delete label and a fully transparent
                // background.
                if (!isDelete) {
                    isDelete = true;
                    remindAdapter.accorImg(1);
                    removeContact.setText("取消");
                    backgoundRelativelayout.setBackgroundColor(Color.parseColor("#e0000000"));
                    backgoundRelativelayout.getBackground().setAlpha(100);
                } else {
                    isDelete = false;
                    remindAdapter.accorImg(0);
                    removeContact.setText("删除 ");
                    backgoundRelativelayout.setBackgroundColor(Color.parseColor("#00000000"));
                    backgoundRelativelayout.getBackground().setAlpha(0);
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cases 50018 and 50021 find entries by slot index rather than list position, and
            // unlisted codes are ignored.
            switch (msg.what) {
                case 50018:
                    // Sets the open state of the entry in the reported slot from isopen, with 0
                    // meaning closed, and shows the matching success dialog. If no entry has that
                    // slot, only the refresh happens.
                    InfaredRisOpenBean infaredRisOpenBean = (InfaredRisOpenBean) msg.obj;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getItemIndex() == infaredRisOpenBean.getIndex()) {
                            if (infaredRisOpenBean.getIsopen() == 0) {
                                list.get(i).setOpen(false);
                                infraredRemindPresenter.showDialog("关闭时段成功");
                            } else {
                                list.get(i).setOpen(true);
                                infraredRemindPresenter.showDialog("打开时段成功");
                            }
                        }
                    }
                    remindAdapter.notifyDataSetChanged();
                    break;
                case 50014:
                    String msg1 = (String) msg.obj;
                    MessageUtil.showToastMessage(InfraredRemindAct.this, msg1);
                    break;
                case 50021:
                    // msg.obj must be an Integer slot number. The entry in that slot is removed,
                    // then the list is refreshed and a success dialog is shown.
                    int deleteIndex = (Integer) msg.obj;
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getItemIndex() == deleteIndex) {
                            list.remove(i);
                        }
                    }
                    remindAdapter.notifyDataSetChanged();
                    infraredRemindPresenter.showDialog(getString(R.string.delete_remind_success));
                    break;
                case 50031:
                    // The new period is appended at the end, so list order follows the order of
                    // adding, not slot number.
                    InfraredRemindBean infraredRemindBean = (InfraredRemindBean) msg.obj;
                    list.add(infraredRemindBean);
                    remindAdapter.notifyDataSetChanged();
                    infraredRemindPresenter.showDialog(getString(R.string.add_success_toast));
                    break;
            }
        }
    };
}
