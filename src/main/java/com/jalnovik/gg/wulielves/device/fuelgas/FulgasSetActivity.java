/*
 * Screen for editing a gas device's settings: it fills the form from intent extras and local
 * database rows, then passes user actions to FulgasSetPresenter and reacts to numbered messages on
 * a main-thread Handler. onCreate inflates the layout, binds the views, then calls init and
 * initListener in that order, because the listeners use the presenter and picker that init
 * creates. The presenter and RegionPickerView both receive that handler. Its messages enable the
 * region picker, refresh the contact fields, show toasts or finish the screen with result 10002.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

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
import com.jalnovik.gg.wulielves.device.fuelgas.presenter.FulgasSetPresenter;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

public class FulgasSetActivity extends BaseActivity {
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

    private FulgasSetPresenter fulgasSetPresenter;
    private RegionPickerView regionPickerView;


    /**
     * Id of the first DeviceBind row for this deviceId; it keys the contact lookups in init and in
     * message 50016.
     */
    private Long bindId;
    private ContactManagerDao contactManagerDao;

    /**
     * Chooses which presenter dialog the remove button opens: startDialog while this is 0,
     * showDialog otherwise.
     */
    private int clickDelete = 0;
    /**
     * Becomes true only when the handler receives message 50045; until then, tapping the address
     * shows a toast instead of the region picker.
     */
    private boolean judgeArea = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fulgas_set);
        ButterKnife.bind(this);
        init();
        initListener();
    }


    /**
     * Precondition: the intent carries an "addr" extra, and the database holds at least one
     * DeviceBind row for the deviceId extra. A missing addr makes split throw, and an empty bind
     * list makes get(0) throw.
     */
    public void init() {
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        // "addr" is read as "area-location", split at the first '-'. For example, "X-Y" puts X in
        // doorAddr and Y in addSmokeLocation, and "X-Y-Z" puts "Y-Z" there. A value with no '-'
        // leaves the location empty.
        String[] temp = getIntent().getStringExtra("addr").split("-", 2);
        String area = temp[0];
        String location = temp.length > 1 ? temp[1] : "";
        contactManagerDao = DaoManager.getContactManagerDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        bindId = listBind.get(0).getId();
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();
        doorAddr.setText(area);
        addSmokeLocation.setText(location);
        doorDeviceName.setText(deviceName);

        // Created after the fields are filled, because the no-contact branch below calls into it;
        // it is given the same handler that receives the numbered messages handled below.
        fulgasSetPresenter = new FulgasSetPresenter(this, getApplicationComponent(), deviceId, handler);

        // A stored contact for this binding fills name and phone from its first row. With none
        // stored, startContact runs instead, and message 50016 later reads the rows again.
        if (contactlist.size() != 0) {
            doorUname.setText(contactlist.get(0).getContactname());
            doorPhone.setText(contactlist.get(0).getContactphone());
        } else {
            fulgasSetPresenter.startContact();
        }

        regionPickerView = new RegionPickerView(this, handler);
        regionPickerView.initJsonData();
    }

    public void initListener() {
        addLockdoorSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw text of all six inputs, including the custom time field, in this
                // order; nothing is checked before startSet.
                fulgasSetPresenter.startSet(doorDeviceName.getText().toString(), doorUname.getText().toString(), doorPhone.getText().toString(), doorAddr.getText().toString(), addSmokeLocation.getText().toString(), doorSetCustomtime.getText().toString());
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
                if (judgeArea) {
                    regionPickerView.showPickerView(doorAddr);
                } else {
                    ToastUtils.makeText(FulgasSetActivity.this, "省市区数据加载失败");
                }
            }
        });
        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickDelete == 0) {
                    fulgasSetPresenter.startDialog();
                } else {
                    fulgasSetPresenter.showDialog();
                }
            }
        });

        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system contacts picker with request code 0, which onActivityResult
                // matches in order to copy the chosen contact into the name and phone fields.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled here. A picked contact is read as a name at index 0 and a
        // phone at index 1, and any exception while reading it shows an import-failure toast
        // instead. Other request codes, and the picked case, fall through to the superclass.
        switch (requestCode) {
            case 0:
                if (data != null) {

                    try {
                        Uri uri = data.getData();
                        String[] contacts = PhoneUtils.getPhoneContacts(FulgasSetActivity.this, uri);
                        doorUname.setText(contacts[0]);
                        doorPhone.setText(contacts[1]);

                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(FulgasSetActivity.this, getString(R.string.app_import_contactinfo));
                    }
                    break;
                }
                // no contact was picked: skip the super call
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate passes it to the
     * presenter and picker. The no-argument Handler binds to the creating thread's looper, so the
     * UI updates below run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50011://设备删除解绑成功
                    // Result 10002 is set before finish so that the caller receives it; message
                    // 50031 uses the same result.
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(FulgasSetActivity.this, getString(R.string.device_remove_the_binding_yes));
                    break;
                case 50014:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(FulgasSetActivity.this, message);
                    break;
                case 50013:
                    fulgasSetPresenter.startCmd();
                    break;

                case 50016://数据库获取联系人信息
                    // Re-queries the contacts for bindId and reads the first row, so this message
                    // assumes a contact row has been stored by then; an empty list would throw
                    // here.
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();
                    doorUname.setText(contactlist.get(0).getContactname());
                    doorPhone.setText(contactlist.get(0).getContactphone());
                    MessageUtil.showToastMessage(FulgasSetActivity.this, getString(R.string.contact_info_succes));
                    break;
                case 50018:
                    fulgasSetPresenter.startUserInfo();
                    break;

                case 50031:
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(FulgasSetActivity.this, getString(R.string.device_info_up_succes));
                    break;
                case 50045:
                    judgeArea = true;
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and relies on init having created the presenter.
        fulgasSetPresenter.closeControls();
    }
}
