/*
 * Shows and edits a door lock's settings: its name, contact name and phone, area and location, and
 * a custom time. From this screen the user can submit the settings or unbind the device. onCreate
 * inflates the layout, binds the views, fills them from intent extras and the local database, and
 * only then attaches the click handlers. The presenter and the region picker share one handler,
 * and the message codes it receives refresh the contact fields, enable the area picker, show
 * toasts, or set result 10002 and close the screen. The presenter is created in init and released
 * by closeControls in onDestroy.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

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
import com.jalnovik.gg.wulielves.device.lockdoor.presenter.DoorSetPersenter;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

/**
 * 门锁设置
 */
public class DoorSetActivity extends BaseActivity {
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
    @Bind(R.id.door_set_customtime)
    EditText doorSetCustomtime;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;
    private DoorSetPersenter doorSetPersenter;
    private RegionPickerView regionPickerView;
    /**
     * Becomes true only when code 50045 reaches the handler. Until then, tapping the area field
     * shows a load-failure toast instead of the picker.
     */
    private boolean judgeArea = false;
    /**
     * Id of the first local DeviceBind row for this device. Contacts are looked up by this id both
     * in init and when code 50016 arrives.
     */
    private Long bindId;
    private ContactManagerDao contactManagerDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_set);
        // ButterKnife.bind must follow setContentView, or the ids cannot be found. It must also
        // come before init, which writes text into the bound fields.
        ButterKnife.bind(this);
        init();
        initListener();
    }

    public void init() {
        // All three extras come from the launching intent; the device id selects both the binding
        // row and the presenter's target.
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        String addr = getIntent().getStringExtra("addr");
        // addr must be non-null. It is split at the first "-": temp[0] becomes the area and
        // temp[1], when present, the location (empty otherwise), so "A-B-C" shows area "A" and
        // location "B-C".
        String[] temp = addr.split("-", 2);
        String area = temp[0];
        String location = temp.length > 1 ? temp[1] : "";
        contactManagerDao = DaoManager.getContactManagerDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        // Only the first matching binding row is used. If the device has no local binding, get(0)
        // throws and the screen cannot open.
        bindId = listBind.get(0).getId();
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();
        doorAddr.setText(area);
        addSmokeLocation.setText(location);
        doorDeviceName.setText(deviceName);
        // The presenter receives the same handler, so its results come back as the message codes
        // handled below.
        doorSetPersenter = new DoorSetPersenter(this, getApplicationComponent(), deviceId, handler);
        // A locally stored contact fills the fields at once. Otherwise the presenter fetches it,
        // and code 50016 later reads the stored contact back into the fields.
        if (contactlist.size() != 0) {
            doorUname.setText(contactlist.get(0).getContactname());
            doorPhone.setText(contactlist.get(0).getContactphone());
        } else {
            // 获取设备联系人接口
            doorSetPersenter.startContact();
        }
        // The picker also reports through the handler, and judgeArea starts out false until code
        // 50045 arrives there.
        regionPickerView = new RegionPickerView(this, handler);
        regionPickerView.initJsonData();
    }


    public void initListener() {
        addLockdoorSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设备信息提交
                doorSetPersenter.startSet(doorDeviceName.getText().toString(), doorUname.getText().toString(), doorPhone.getText().toString(),
                        doorAddr.getText().toString(), addSmokeLocation.getText().toString(), doorSetCustomtime.getText().toString());
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        doorAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard stops the picker from opening before its region data is ready.
                if (judgeArea) {
                    regionPickerView.showPickerView(doorAddr);
                } else {
                    ToastUtils.makeText(DoorSetActivity.this, "省市区数据加载失败");
                }
            }
        });

        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 解除绑定设备
                doorSetPersenter.startDialog();
            }
        });

        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 启动系统联系人
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 must match case 0 in onActivityResult, which reads the picked
                // contact.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Codes not listed in the switch are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50013:
                    // Codes 50013 and 50018 only move the presenter on to its next call; they
                    // change nothing on screen.
                    doorSetPersenter.startCmd();
                    break;
                case 50018:
                    doorSetPersenter.startUserInfo();
                    break;
                // 地区判断 和提示
                case 50045:
                    judgeArea = true;
                    break;
                case 50014:
                    String str = (String) msg.obj;
                    MessageUtil.showToastMessage(DoorSetActivity.this, str);
                    break;
                case 50031:
                    // setResult has to run before finish so the caller receives 10002. The toast
                    // is still shown after the screen closes.
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(DoorSetActivity.this, getString(R.string.device_info_up_succes));
                    break;
                case 50011:
                    //解除绑定设备
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(DoorSetActivity.this, getString(R.string.device_remove_the_binding_yes));
                    break;
                case 50016:
                    //初始化联系人信息
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();
                    doorUname.setText(contactlist.get(0).getContactname());
                    doorPhone.setText(contactlist.get(0).getContactphone());
                    MessageUtil.showToastMessage(DoorSetActivity.this, getString(R.string.contact_info_succes));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 0 with data, element 0 of the picked contact fills the name and element 1
        // the phone, and any exception shows the import failure toast. When data is null, the
        // method returns without calling super. All other request codes go straight to super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        //获取联系人信息
                        Uri uri = data.getData();
                        String[] contacts = PhoneUtils.getPhoneContacts(this, uri);
                        doorUname.setText(contacts[0]);
                        doorPhone.setText(contacts[1]);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's resources after the activity's own teardown.
        doorSetPersenter.closeControls();
    }
}
