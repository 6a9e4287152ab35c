/*
 * Shows the contacts stored for one smoke device and lets the user add up to three or switch into
 * a delete mode. onCreate binds the views and builds a SmokeContactPresenter from the intent's
 * "deviceId" and the handler, then asks it to query the contacts. The presenter replies only
 * through Messages to the handler. Those branches fill the list, append or delete rows, open the
 * system contact picker, or show toasts. The list and adapter stay null until the first successful
 * query, and isDelete blocks the back and add buttons while delete mode is on.
 */
package com.jalnovik.gg.wulielves.device.smoke;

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

public class SmokeContactActivity extends BaseActivity {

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
     * True while delete mode is shown. The back and add clicks do nothing until the user toggles
     * it off again.
     */
    private boolean isDelete = false;
    private boolean clickAddInfo = false;
    private SmokeContactPresenter smokeContactPresenter;
    /**
     * Set by the 50040 message just before the picker opens. onActivityResult writes the picked
     * name and phone into its two views, so a pick result needs that message to have arrived
     * first.
     */
    private GetContactInfo getContactInfo;
    /**
     * The same instance is handed to ContactAdapter in initLayout, so a list.add in addLayout
     * shows up after notifyDataSetChanged.
     */
    private List<ContactListBean.DataBean> list;
    private ContactAdapter contactAdapter;
    /**
     * Built on the main thread with the no-argument Handler constructor, so handleMessage runs on
     * that thread and may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 50016 carries a ContactListBean, and its data replaces the list and the
                // adapter through initLayout. Message 50017 carries a ready-made String to show.
                case 50016:
                    ContactListBean contactListBean = (ContactListBean) msg.obj;
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "联系人信息获取成功");
                    initLayout(contactListBean);
                    break;
                case 50017:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(SmokeContactActivity.this, message);
                    break;
                case 50001:
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "联系人姓名不能为空");
                    break;
                case 50002:
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "请输入正确联系人电话");
                    break;
                // Message 50020 carries the ContactManager of a contact that has just been added,
                // and it is appended as a new row.
                case 50020:
                    ContactManager contactManager = (ContactManager) msg.obj;
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "添加成功");
                    addLayout(contactManager);
                    break;
                // Message 50040 keeps the GetContactInfo whose views will receive the chosen
                // contact. It then opens the system contacts picker with request code 0, which
                // onActivityResult matches.
                case 50040:
                    getContactInfo = (GetContactInfo) msg.obj;
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 0);
                    break;
                // The position arrives boxed in msg.obj and is unboxed by the cast before the
                // adapter removes that row.
                case 50021:
                    int position = (int) msg.obj;
                    contactAdapter.deleteData(position);
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "删除成功");
                    break;
                case 40000:
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "网络异常");
                    break;
                case 40001:
                    MessageUtil.showToastMessage(SmokeContactActivity.this, "解析错误");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_contact);
        ButterKnife.bind(this);
        init();
        initOnclick();
    }

    /**
     * If the "deviceId" extra is absent, getStringExtra yields null and that null is passed to the
     * presenter. The query's reply comes back to the handler.
     */
    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        smokeContactPresenter = new SmokeContactPresenter(this,
                getApplicationComponent(), deviceId, handler);
        smokeContactPresenter.queryContacInfo();
    }

    public void initOnclick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDelete) {
                    finish();
                }
            }
        });
        addContactSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null list means no query has succeeded yet, so the click is ignored. With two
                // contacts the dialog opens, while with three the toast appears and no dialog
                // opens.
                if (!isDelete && list != null) {
                    if (list.size() >= 3) {
                        ToastUtils.makeText(SmokeContactActivity.this, "设备联系人最多添加3个");
                    }else {
                        if (!clickAddInfo){
                            smokeContactPresenter.startDialog();
                        }else {
                            smokeContactPresenter.showDialog();
                        }

                    }
                }
            }
        });
        removeContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the 50016 message there is no adapter, so the toggle does nothing and
                // isDelete stays false.
                if (contactAdapter == null) {
                    return;
                }
                // The two branches mirror each other so that isDelete, the adapter's accorImg
                // mode, the label and the overlay stay in step. Entering sets alpha 100 of 255 for
                // a partial dark overlay, and leaving sets 0.
                if (!isDelete) {
                    isDelete = true;
                    contactAdapter.accorImg(1);
                    removeContact.setText("取消");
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
     * Called only from the 50020 branch, so it relies on initLayout having already set the list
     * and the adapter. The long cid is narrowed to int.
     */
    public void addLayout(ContactManager contactManager) {
        ContactListBean.DataBean dataBean = new ContactListBean.DataBean();
        dataBean.setName(contactManager.getContactname());
        dataBean.setPhone(contactManager.getContactphone());
        dataBean.setId((int) contactManager.getCid());
        list.add(dataBean);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Each call swaps in a new list and a new adapter, and later addLayout calls and 50021
     * messages act on these new instances.
     */
    public void initLayout(ContactListBean contactListBean) {
        list = contactListBean.getData();
        contactAdapter = new ContactAdapter(SmokeContactActivity.this, list,smokeContactPresenter);
        contactList.setAdapter(contactAdapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the picker from the 50040 branch. A null intent returns without
        // calling super. arr[0] fills the name view and arr[1] fills the phone view. Any
        // exception, such as a missing GetContactInfo, is caught and shown as the
        // app_import_contactinfo toast. Other codes fall through to super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        Uri contactData = data.getData();
                        String[] arr = PhoneUtils.getPhoneContacts(SmokeContactActivity.this, contactData);
                        getContactInfo.getUname().setText(arr[0]);
                        getContactInfo.getPhone().setText(arr[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(SmokeContactActivity.this, getString(R.string.app_import_contactinfo));
                    }
                    break;
                }
                return;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
