/*
 * Lets the user edit a seal device's name, contact, area and location, fill the contact from the
 * phone book, or unbind the device. init splits the intent's "addr" into area and location and
 * finds the local bind record for the device id. It then fills the contact fields from the local
 * contact table, or asks the presenter to fetch them when no row exists. SealSetPresenter and
 * RegionPickerView share this activity's handler, and each message code selects a field update, a
 * toast, a further presenter call, the region-ready flag, or a result-and-finish. Submit reads the
 * fields when it is clicked, and onDestroy tells the presenter to close its controls.
 */
package com.jalnovik.gg.wulielves.device.seal;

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

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.PhoneUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.RegionPickerView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.seal.presenter.SealSetPresenter;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

public class SealSetAct extends BaseActivity {


    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.remove_device)
    TextView removeDevice;
    @Bind(R.id.door_device_name)
    EditText doorDeviceName;
    @Bind(R.id.door_uname)
    EditText doorUname;
    @Bind(R.id.door_phone)
    EditText doorPhone;
    @Bind(R.id.door_addr)
    TextView doorAddr;
    @Bind(R.id.add_smoke_location)
    EditText addSmokeLocation;
    @Bind(R.id.add_lockdoor_submit)
    TextView addLockdoorSubmit;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;

    private ContactManagerDao contactManagerDao;
    private SealSetPresenter sealSetPresenter;
    /**
     * The id of the local bind record, used as the Did key for contact rows.
     */
    private Long bindId;
    private RegionPickerView regionPickerView;
    private String latitude;
    private String longitude;
    // 如果加载成功为true，默认是false为未加载成功
    private boolean judgeArea = false;
    /**
     * The Handler is created without a Looper on the UI thread, so these cases can touch views and
     * finish the activity directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                /*联系人信息获取成功*/
                case 50016:
                    // After a fetch, the contact is re-read from the local table; get(0) assumes
                    // at least one row now exists for bindId.
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties
                            .Did.eq(bindId)).list();
                    doorUname.setText(contactlist.get(0).getContactname());
                    doorPhone.setText(contactlist.get(0).getContactphone());
                    MessageUtil.showToastMessage(SealSetAct.this, getString(R.string.contact_info_succes));
                    break;
                case 50018:
                    sealSetPresenter.startUserInfo();
                    break;
                /*失败提示*/
                case 50014:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(SealSetAct.this, message);
                    break;
                /*解除绑定成功*/
                case 50011:
                    // The same result code 10002 is set for both unbind and info update, so the
                    // caller sees either one as a change.
                    setResult(10002);
                    finish();
                    // finish only schedules the close, so the toast still appears after it is
                    // called.
                    MessageUtil.showToastMessage(SealSetAct.this, getString(R.string.device_remove_the_binding_yes));
                    break;
                /*省市区数据加载成功*/
                case 50045:
                    // Until this message arrives, judgeArea stays false and tapping the area shows
                    // a failure toast instead of the picker.
                    judgeArea = true;
                    break;
                /*设备信息修改成功*/
                case 50031:
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(SealSetAct.this, getString(R.string.device_info_up_succes));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seal_set);
        ButterKnife.bind(this);
        init();
        initListener();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");

        String deviceName = getIntent().getStringExtra("deviceName");
        String addr = getIntent().getStringExtra("addr");
        latitude = getIntent().getStringExtra("latitude");
        longitude = getIntent().getStringExtra("longitude");
        /* 地址处理 */
        String[] temp = addr.split("-", 2);
        String area = temp[0];
        String location = temp[1];

        /* 查询用户信息，并显示 */
        contactManagerDao = DaoManager.getContactManagerDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();

        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId))
                .list();
        // This assumes a bind row exists for deviceId; the contact query depends on its id.
        bindId = listBind.get(0).getId();

        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq
                (bindId)).list();

        doorAddr.setText(area);
        addSmokeLocation.setText(location);
        doorDeviceName.setText(deviceName);
        // The presenter is built before the contact check, because the empty branch calls
        // startContact on it.
        sealSetPresenter = new SealSetPresenter(this, getApplicationComponent(), deviceId, handler);

        // When contact rows exist, only the first one is shown.
        if (contactlist.size() != 0) {
            doorUname.setText(contactlist.get(0).getContactname());
            doorPhone.setText(contactlist.get(0).getContactphone());
        } else {
            sealSetPresenter.startContact();
        }
        // The picker receives the same handler; judgeArea becomes true only when code 50045
        // arrives.
        regionPickerView = new RegionPickerView(this, handler);
        regionPickerView.initJsonData();

    }

    public void initListener() {
        addLockdoorSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field texts are read when the button is clicked, but latitude and longitude stay
                // as the intent gave them, because nothing here updates them.
                sealSetPresenter.startSet(doorDeviceName.getText().toString(),
                        doorUname.getText().toString(),
                        doorPhone.getText().toString(),
                        doorAddr.getText().toString(),
                        addSmokeLocation.getText().toString(),
                        latitude,
                        longitude);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doorAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doorAddr is passed as the view the picker works against.
                if (judgeArea)
                    regionPickerView.showPickerView(doorAddr);
                else
                    ToastUtils.makeText(SealSetAct.this, "省市区数据加载失败");
            }
        });
        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sealSetPresenter.startDialog();
            }
        });
        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 0 must match the case handled in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
    }

    /*从联系人中选择号码返回姓名和手机号*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. With non-null data the break leads on to super; with null
        // data the method returns before reaching super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        /*返回姓名和手机号*/
                        String[] contacts = PhoneUtils.getPhoneContacts(this, uri);
                        doorUname.setText(contacts[0]);
                        doorPhone.setText(contacts[1]);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(SealSetAct.this, getString(R.string.app_import_contactinfo));
                        break;
                    }
                }
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sealSetPresenter is assigned in init, so it is non-null here whenever init finished.
        sealSetPresenter.closeControls();
    }
}
