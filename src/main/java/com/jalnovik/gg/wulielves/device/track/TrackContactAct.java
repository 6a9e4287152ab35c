/*
 * Manages the contact list of one device: it loads the contacts, lets the user add up to three,
 * and removes them in a delete mode. init creates a SmokeContactPresenter for the deviceId extra
 * and asks it for the contacts. The presenter reports every outcome back through the handler by
 * message code, and the handler builds the adapter, appends or removes rows and shows toasts.
 * Adding a contact goes through a presenter dialog, which can ask this activity to open the system
 * contact picker; the picked name and phone are written back into that dialog's fields.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bean.ContactManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.adapter.ContactAdapter;
import com.jalnovik.gg.wulielves.common.bean.ContactListBean;
import com.jalnovik.gg.wulielves.common.bean.GetContactInfo;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.PhoneUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.smoke.presenter.SmokeContactPresenter;

import java.util.List;

public class TrackContactAct extends BaseActivity {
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

    private SmokeContactPresenter smokeContactPresenter;
    private ContactAdapter contactAdapter;
    private List<ContactListBean.DataBean> list;
    private GetContactInfo getContactInfo;
    /**
     * While true, the list is in delete mode: back and add clicks are ignored, and only the remove
     * button reacts, by toggling the mode.
     */
    private boolean isDelete = false;
    /**
     * Chooses whether the add button calls startDialog or showDialog on the presenter; only that
     * listener reads it.
     */
    private boolean clickAddInfo = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_contact);
        // Views must be bound before initClick, which attaches listeners to the bound fields.
        ButterKnife.bind(TrackContactAct.this);
        init();
        initClick();
    }

    public void init() {
        Intent intent = getIntent();
        String deviceId = intent.getStringExtra("deviceId");
        // The handler passed here is the channel for every result of the presenter. The query
        // starts at once, and list stays null until its 50016 reply arrives.
        smokeContactPresenter = new SmokeContactPresenter(TrackContactAct.this, getApplicationComponent(), deviceId, handler);
        smokeContactPresenter.queryContacInfo();
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDelete)
                    finish();
            }
        });
        addContactSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDelete) {
                    // With no query result yet, the current count is unknown, so the click is
                    // ignored.
                    if (list == null)
                        return;
                    // Caps the list at three contacts: with three loaded the toast appears, and
                    // with two the add dialog opens.
                    if (list.size() >= 3) {
                        ToastUtils.makeText(TrackContactAct.this, "设备联系人最多添加3个");
                    } else {
                        if (!clickAddInfo)
                            smokeContactPresenter.startDialog();
                        else
                            smokeContactPresenter.showDialog();
                    }
                }
            }
        });
        removeContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete mode needs the adapter created by initLayout, so clicks before the
                // contacts load do nothing.
                if (contactAdapter == null)
                    return;
                if (!isDelete) {
                    isDelete = true;
                    // Switches the adapter's row images into delete mode; accorImg(0) below
                    // switches them back.
                    contactAdapter.accorImg(1);
                    removeContact.setText("取消");
                    // Dims the background with a dark translucent colour while in delete mode.
                    // setAlpha then sets the drawable's opacity on a 0–255 scale. Leaving the mode
                    // restores a fully transparent colour with alpha 0.
                    backgoundRelativelayout.setBackgroundColor(Color.parseColor("#e0000000"));
                    backgoundRelativelayout.getBackground().setAlpha(100);
                } else {
                    isDelete = false;
                    contactAdapter.accorImg(0);
                    removeContact.setText("删除 ");
                    backgoundRelativelayout.setBackgroundColor(Color.parseColor("#00000000"));
                    backgoundRelativelayout.getBackground().setAlpha(0);
                }
            }
        });
    }

    /**
     * Turns a newly added ContactManager into a list row. It needs initLayout to have run, because
     * it appends to the list handed to the adapter and then tells the adapter to redraw.
     */
    public void addLayout(ContactManager list) {
        ContactListBean.DataBean data = new ContactListBean.DataBean();
        data.setName(list.getContactname());
        data.setPhone(list.getContactphone());
        // The contact ID is narrowed to int to fit the row bean.
        data.setId((int)list.getCid());
        this.list.add(data);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the list from the query result and passes that same object to a new adapter. Rows that
     * addLayout later adds to list therefore show up after notifyDataSetChanged.
     */
    public void initLayout(ContactListBean listContact) {
        list = listContact.getData();
        contactAdapter = new ContactAdapter(TrackContactAct.this, list, smokeContactPresenter);
        contactList.setAdapter(contactAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, the contact picker opened by message 50040, is handled; other codes
        // go straight to super.
        switch (requestCode) {
            /**联系人导入框判断*/
            case 0:
                // A null result, such as a cancelled pick, returns here without reaching the super
                // call.
                if (data != null) {
                    try {
                        //获得联系人的ID号
                        Uri uri = data.getData();
                        // PhoneUtils returns the picked contact's name at index 0 and number at
                        // index 1. These fill the dialog fields saved from the 50040 message. Any
                        // exception along the way only shows the import-failed toast.
                        String username[] = PhoneUtils.getPhoneContacts(TrackContactAct.this, uri);
                        getContactInfo.getUname().setText(username[0]);
                        getContactInfo.getPhone().setText(username[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(TrackContactAct.this, getString(R.string.app_import_contactinfo));
                    }
                } else {
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the presenter's results on the main thread. Codes 40000 and 40001 report network
     * and parse errors, and 50001 and 50002 reject the entered name or phone. The remaining codes
     * carry query, add, delete and picker requests in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 40000:
                    MessageUtil.showToastMessage(TrackContactAct.this, "网络异常");
                    break;
                case 40001:
                    MessageUtil.showToastMessage(TrackContactAct.this, "解析错误");
                    break;
                case 50001:
                    MessageUtil.showToastMessage(TrackContactAct.this, "联系人姓名不能为空");
                    break;
                case 50002:
                    MessageUtil.showToastMessage(TrackContactAct.this, "请输入正确联系人电话");
                    break;
                case 50016://查询的联系人信息；
                    ContactListBean queryContactInfo = (ContactListBean) msg.obj;
                    MessageUtil.showToastMessage(TrackContactAct.this, "联系人信息获取成功");
                    initLayout(queryContactInfo);
                    break;
                case 50017://查询的失败；
                    String queryFailed = (String) msg.obj;
                    MessageUtil.showToastMessage(TrackContactAct.this, queryFailed);
                    break;
                case 50020://添加的联系人信息；
                    ContactManager contactManager = (ContactManager) msg.obj;
                    MessageUtil.showToastMessage(TrackContactAct.this, "添加成功");
                    addLayout(contactManager);
                    break;
                case 50021://判断是否删除；
                    // msg.obj holds the row position to remove as a boxed integer, which the cast
                    // unboxes.
                    int position=(int) msg.obj;
                    contactAdapter.deleteData(position);
                    MessageUtil.showToastMessage(TrackContactAct.this, "删除成功");
                    break;
                case 50040:
                    // Keeps the dialog's field holder so onActivityResult can fill it after the
                    // contact picker returns with request code 0.
                    getContactInfo = (GetContactInfo) msg.obj;
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
    };
}
