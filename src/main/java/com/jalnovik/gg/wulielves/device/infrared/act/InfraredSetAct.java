/*
 * Edits an infrared device's settings. init reads deviceId, name and address from the launching
 * Intent, fills the form and creates the presenter. It then loads the contact from the local
 * contact table, or asks the presenter for it when none is stored. Clicks go through onClick to
 * save, pick a region, pick a phone contact or leave. The presenter and RegionPickerView both
 * receive the shared handler, whose messages update the form, enable the region picker, show
 * errors, or finish the screen with result 10003 after a successful save.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.ContactManager;
import bean.DeviceBind;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.PhoneUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.RegionPickerView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredSetPresenter;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

/**
 * 描述：红外设备设置
 */

public class InfraredSetAct extends BaseActivity {

    @Bind(R.id.infaredset_iv_break)
    public ImageView ivBreak;
    @Bind(R.id.infaredset_tv_area)
    public TextView tvArea;
    @Bind(R.id.infaredset_tv_preservation)
    public TextView tvPreservation;
    @Bind(R.id.infaredset_et_detailed)
    public EditText etDetailed;
    @Bind(R.id.infaredset_et_devicename)
    EditText etDevicename;
    @Bind(R.id.infaredset_et_name)
    EditText etName;
    @Bind(R.id.infaredset_et_phone)
    EditText etPhone;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;

    /**
     * Stays false until message 50045 is handled; before that, onClick shows a toast instead of
     * opening the region picker.
     */
    private boolean judgeArea = false;//判断省市区

    private InfraredSetPresenter infraredSetPresenter;
    private ContactManagerDao contactManagerDao;
    /**
     * Id of this device's DeviceBind row, set in init. Contact rows are matched to it through
     * their Did column, both in init and in the 50016 case.
     */
    private Long bindId ;
    private RegionPickerView regionPickerView;//自定义省市区
    /**
     * Created with no Looper argument while the activity is built on the UI thread, so every
     * message is handled on that thread and can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 50018:
                    infraredSetPresenter.startUserInfo();
                    break;
                case 50013:
                    // Result code 10003 is set only on this success path, and before finish so the
                    // calling activity receives it.
                    setResult(10003);
                    InfraredSetAct.this.finish();
                    MessageUtil.showToastMessage(InfraredSetAct.this, InfraredSetAct.this.getString(R.string.device_info_up_succes));
                    break;
                case 50014:
                    // msg.obj must hold the text as a String here; any other type would throw
                    // ClassCastException.
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(InfraredSetAct.this, message);
                    break;
                case 50045://获取区域
                    judgeArea = true;
                    break;
                case 50016:
                    //获取联系人数据库并更新UI界面
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();
                    etPhone.setText(contactlist.get(0).getContactphone());
                    etName.setText(contactlist.get(0).getContactname());
                    MessageUtil.showToastMessage(InfraredSetAct.this, InfraredSetAct.this.getString(R.string.contact_info_succes));
                    break;


            }
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infaredset);
        ButterKnife.bind(this);
        init();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消绑定
        ButterKnife.unbind(this);
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.infaredset_iv_break, R.id.infaredset_tv_area, R.id.infaredset_tv_preservation,R.id.add_lockdoor_phone_img})
    public void onClick(View view) {
        // Views are matched by reference against the bound fields, so this only works after
        // ButterKnife.bind in onCreate has assigned them.
        if (view == ivBreak) {
            this.finish();
        } else if (view == tvPreservation) {
            //保存请求
            infraredSetPresenter.startSet(
                    etDevicename.getText().toString(),
                    etName.getText().toString(),
                    etPhone.getText().toString(),
                    tvArea.getText().toString(),
                    etDetailed.getText().toString()
            );
        } else if (view == tvArea) {
            // Keeps the picker closed until message 50045 has set judgeArea.
            if (judgeArea) {
                regionPickerView.showPickerView(tvArea);
            } else {
                ToastUtils.makeText(this,"省市区数据加载失败");
            }
        }else if (view == addLockdoorPhoneImg) {
            //联系人选择
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // onActivityResult looks for request code 0 to recognise the picked contact.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled here. If the Intent is null, as when the picker returns
        // nothing, the method returns early without calling super. After a handled result, and for
        // any other request code, it falls through to super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = null;
                    try {
                        uri = data.getData();
                        // The result is read as the name at index 0 and the number at index 1. Any
                        // exception, including a short array, is caught and reported with a toast
                        // rather than ending the screen.
                        String[] contacts = PhoneUtils.getPhoneContacts(this, uri);
                        etName.setText(contacts[0]);
                        etPhone.setText(contacts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(this, getString(R.string.app_import_contactinfo));
                    }
                    break;
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void init() {


        //获取设置的的数据
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        String addr = getIntent().getStringExtra("addr");
        // addr is expected as "area-location", split at the first "-". For example, "A-B" gives
        // area "A" and location "B", and "A-B-C" gives location "B-C".
        String[] temp = addr.split("-", 2);
        String area = temp[0];
        String location = temp.length > 1 ? temp[1] : "";
        //设置地址和详细地址
        tvArea.setText(area);
        etDetailed.setText(location);
        etDevicename.setText(deviceName);


        // Kept in a field because the handler's 50016 case queries contacts again later.
        contactManagerDao = DaoManager.getContactManagerDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();

        // The presenter gets the same handler, which is how its results arrive as the message
        // codes handled above.
        infraredSetPresenter = new InfraredSetPresenter(this, getApplicationComponent(), deviceId, handler);
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Contacts are keyed by the DeviceBind row's id rather than by deviceId; the first bind
        // row found for this device is used.
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
        bindId= listBind.get(0).getId();
        // A locally stored contact fills the form directly; only when none is found is the
        // presenter asked to fetch one through startContact.
        if (contactlist.size() != 0) {
            //获取联系人
            etPhone.setText(contactlist.get(0).getContactphone());
            etName.setText(contactlist.get(0).getContactname());
        }else {
            infraredSetPresenter.startContact();
        }

        //获取省市区
        regionPickerView = new RegionPickerView(this, handler);
        regionPickerView.initJsonData();
    }

}
