/*
 * Screen for editing a bound door lock. It fills the name, contact and address fields from intent
 * extras and the local device-bind and contact tables, and sends edits through a FamilyDoorSetPst
 * presenter. The presenter and a RegionPickerView report back through the shared handler, whose
 * message codes drive the screen: close with result 10002 after an update or unbind, load the
 * contact once it is stored, or enable the region picker once its data is ready. A contact can
 * also be picked from the address book and comes back through onActivityResult with request code
 * 0.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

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
import com.jalnovik.gg.wulielves.device.homedoor.presenter.FamilyDoorSetPst;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.util.List;

import manager.DaoManager;

public class FamilyDoorSetAct extends BaseActivity {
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
    /**
     * Built in init with this screen's handler. Submitting, removing the device and fetching
     * contact or user info all go through it.
     */
    private FamilyDoorSetPst familyDoorSetPst;
    /**
     * Row id of this device's DeviceBind, used as the Did key when reading its ContactManager
     * rows.
     */
    private Long bindId;
    private ContactManagerDao contactManagerDao;
    /**
     * Set only when the handler gets 50045. Until then, tapping the area field shows a toast
     * instead of the picker.
     */
    private boolean judgeArea = false;
    private RegionPickerView regionPickerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_door_set);
        // Views must be bound before init runs, because init writes into them.
        ButterKnife.bind(this);
        init();
        initListener();
    }
    public void init() {
        // Expects extras "deviceId", "deviceName" and "addr" in the form area-location, e.g. "A-B"
        // gives area "A" and location "B", split at the first '-'. An "addr" without '-' leaves the
        // location empty, and a null one fails at split.
        String deviceId = getIntent().getStringExtra("deviceId");
        String deviceName = getIntent().getStringExtra("deviceName");
        String[] temp = getIntent().getStringExtra("addr").split("-", 2);
        String area = temp[0];
        String location = temp.length > 1 ? temp[1] : "";

        contactManagerDao = DaoManager.getContactManagerDao();
        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
        // Takes the first bind row for this deviceId. An empty result makes get(0) throw, so the
        // device must already have a local bind row.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        bindId = listBind.get(0).getId();
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();

        doorAddr.setText(area);
        addSmokeLocation.setText(location);
        doorDeviceName.setText(deviceName);

        familyDoorSetPst = new FamilyDoorSetPst(FamilyDoorSetAct.this,getApplicationComponent(),deviceId,handler);
        // With a stored contact, the fields are filled at once. Otherwise the presenter is asked
        // to fetch one, and message 50016 fills the fields later.
        if (contactlist.size() != 0) {
            doorUname.setText(contactlist.get(0).getContactname());
            doorPhone.setText(contactlist.get(0).getContactphone());
        }else{
            familyDoorSetPst.startContact();
        }

        // The picker shares the screen's handler. Its area data is only usable after judgeArea has
        // been set by 50045.
        regionPickerView = new RegionPickerView(FamilyDoorSetAct.this,handler);
        regionPickerView.initJsonData();
    }

    public void initListener(){
        addLockdoorSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the raw text of all five fields. Nothing is checked on this side before
                // the presenter gets it.
                familyDoorSetPst.startSet(
                        doorDeviceName.getText().toString(),
                        doorUname.getText().toString(),
                        doorPhone.getText().toString(),
                        doorAddr.getText().toString(),
                        addSmokeLocation.getText().toString()
                );
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyDoorSetAct.this.finish();
            }
        });
        doorAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(judgeArea){
                   regionPickerView.showPickerView(doorAddr);
               }else{
                   ToastUtils.makeText(FamilyDoorSetAct.this,"省市区数据加载失败");
               }
            }
        });
        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyDoorSetPst.startDialog();
            }
        });
        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is the code onActivityResult handles. The picked contact's URI
                // comes back in the result data.
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Receives results from the presenter and the region picker. Codes not listed are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // device info updated
                case 50031:
                    // Result 10002 is set before finish so the caller receives it.
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(FamilyDoorSetAct.this, getString(R.string.device_info_up_succes));
                    break;
                // contact info loaded into the database
                case 50016:
                    // Re-reads the contact from the table instead of the message, so it must
                    // already be stored under bindId when 50016 arrives.
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bindId)).list();
                    doorUname.setText(contactlist.get(0).getContactname());
                    doorPhone.setText(contactlist.get(0).getContactphone());
                    MessageUtil.showToastMessage(FamilyDoorSetAct.this, getString(R.string.contact_info_succes));
                    break;
                // request user info
                case 50018:
                    familyDoorSetPst.startUserInfo();
                    break;
                // device unbound
                case 50011:
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(FamilyDoorSetAct.this, getString(R.string.device_remove_the_binding_yes));
                    break;
                // region data ready
                case 50045:
                    judgeArea = true;
                    break;
                // plain text notification
                case 50014:
                    // msg.obj must be a String for this code, or the cast throws.
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(FamilyDoorSetAct.this, message);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 is handled here. Every other code goes straight to super.
        switch (requestCode) {
            // contact picked from the address book
            case 0:
                // With data, the contact's name and phone replace the fields, or a toast is shown
                // on any error, and break then reaches super. With null data the method returns
                // without calling super.
                if(data != null){
                    try {
                        Uri uri = data.getData();
                        // contacts[0] is used as the name and contacts[1] as the phone.
                        String[] contacts = PhoneUtils.getPhoneContacts(FamilyDoorSetAct.this,uri);
                        doorUname.setText(contacts[0]);
                        doorPhone.setText(contacts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(FamilyDoorSetAct.this, getString(R.string.app_import_contactinfo));
                    }
                    break;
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
        // Presenter cleanup runs after the activity's own teardown.
        familyDoorSetPst.closeControls();
    }
}
