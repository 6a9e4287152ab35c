/*
 * Screen for editing a door-magnet device's name, contact, area and location, and for unbinding
 * the device. init reads the device id, name and address from the launching intent, fills the
 * fields from the intent and from the first stored contact of the matching bound device, and
 * builds the presenter and the region picker, which both share the activity's handler. The
 * listeners pass the edited text to the presenter or open the region picker or the contacts app.
 * The handler reacts to numbered messages with toasts, finishes the screen, and sets result 10002
 * on the success codes.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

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
import com.jalnovik.gg.wulielves.device.magnetic.presenter.LandMagneticSetPresenter;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

/**
 * 门磁设置界面
 */

public class LandMagneticSetAct extends BaseActivity {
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
    private LandMagneticSetPresenter landMagneticSetPresenter;
    private RegionPickerView regionPickerView;
    /**
     * Stays false until the handler receives 50045; until then, tapping the area field shows a
     * load-failure toast instead of opening the picker.
     */
    private boolean judgeArea = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it.
        // init must run before initListener because the listeners call the presenter and the
        // picker that init creates.
        setContentView(R.layout.activity_land_magnetic_set);
        ButterKnife.bind(this);
        init();
        initListener();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        String addr = getIntent().getStringExtra("addr");
        // The text before the first '-' is the area and the text after it is the location, empty
        // when addr holds no '-'. For example, "A-B-C" gives area "A" and location "B-C".
        String[] temp = addr.split("-", 2);
        String area = temp[0];
        String location = temp.length > 1 ? temp[1] : "";

        ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
        // The contact query is keyed on the id of the first DeviceBind row found for this device
        // id. Only the first contact returned fills the name and phone fields; when there is no
        // contact, they keep their layout text.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
        if (contactlist.size() != 0) {
            doorUname.setText(contactlist.get(0).getContactname());
            doorPhone.setText(contactlist.get(0).getContactphone());
        }

        doorAddr.setText(area);
        addSmokeLocation.setText(location);
        doorDeviceName.setText(deviceName);
        // The handler passed here is a field set at construction, so it already exists when init
        // runs.
        landMagneticSetPresenter = new LandMagneticSetPresenter(this, getApplicationComponent(), deviceId, handler);
        regionPickerView = new RegionPickerView(this, handler);
        regionPickerView.initJsonData();
    }

    public void initListener() {
        addLockdoorSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The presenter gets the text of all five fields at the moment of the tap, with
                // the area read from doorAddr as the picker last set it.
                landMagneticSetPresenter.startSet(doorDeviceName.getText().toString(), doorUname.getText().toString(), doorPhone.getText().toString(), doorAddr.getText().toString(), addSmokeLocation.getText().toString());
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LandMagneticSetAct.this.finish();
            }
        });

        doorAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (judgeArea) {
                    regionPickerView.showPickerView(doorAddr);
                } else {
                    ToastUtils.makeText(LandMagneticSetAct.this, "省市区数据加载失败");
                }
            }
        });

        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                landMagneticSetPresenter.startDialog();
            }
        });

        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // onActivityResult matches request code 0 and fills the contact fields from the
                // picked entry.
                startActivityForResult(intent, 0);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50031:  // 接收修改成功消息，终止当前界面
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(LandMagneticSetAct.this, "设备信息设置成功");
                    break;
                case 50011:  // 接收解绑成功消息
                    // A successful unbind returns 10002, which closes the home screen too.
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(LandMagneticSetAct.this, "设备解绑成功");
                    break;
                // An unbind failure closes the screen without setting a result, so the caller
                // receives the activity's default result.
                case 50012:
                    finish();
                    MessageUtil.showToastMessage(LandMagneticSetAct.this, "设备解绑失败");
                    break;
                case 50013:
                    // This branch takes the same steps as 50031: it reports result 10002 to the
                    // caller, closes the screen and shows a toast.
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(LandMagneticSetAct.this, "设备信息设置成功");
                    break;
                case 50017:
                    // msg.obj must be a String here, because the cast fails for any other type.
                    String failString = (String) msg.obj;
                    MessageUtil.showToastMessage(LandMagneticSetAct.this, failString);
                    break;
                case 50018:
                    // 50018 changes nothing on screen; it only tells the presenter to start its
                    // user-info step.
                    landMagneticSetPresenter.startUserInfo();
                    break;
                case 50045:
                    judgeArea = true;
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        Uri contactData = data.getData();
                        // The returned array is read with the name at index 0 and the phone at
                        // index 1. Any exception from the lookup or the indexing is caught and
                        // shows the import-contact message.
                        String[] contacts = PhoneUtils.getPhoneContacts(this, contactData);
                        doorUname.setText(contacts[0]);
                        doorPhone.setText(contacts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(this, getString(R.string.app_import_contactinfo));
                    }
                    break;
                }
                // With request code 0 and no returned data, the method returns here without
                // reaching super; in every other case the switch ends and super is called.
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeControls runs after super.onDestroy. The presenter is non-null here because init
        // creates it during onCreate.
        landMagneticSetPresenter.closeControls();
    }
}
