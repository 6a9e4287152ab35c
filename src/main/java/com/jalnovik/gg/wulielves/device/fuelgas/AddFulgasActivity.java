/*
 * Runs a form that activates a device, identified by an id passed in the launching intent. init
 * fills the form from saved preferences and creates a presenter and a region picker, and both
 * report back through the shared handler. Handler messages mark region data as loaded, fill the
 * location fields, show toasts, or close the screen after activation. viewClick sends the trimmed
 * fields to the presenter, opens the region picker, closes the screen, or starts a contact pick
 * whose result fills the contact name and phone.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

import android.content.Context;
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

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.PhoneUtils;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.RegionPickerView;
import com.jalnovik.gg.wulielves.device.fuelgas.presenter.FulgasAddPresenter;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

public class AddFulgasActivity extends BaseActivity {
    private String deviceId;

    @Bind(R.id.addlockdoor_et_contactname)
    public EditText etContactName;
    @Bind(R.id.addlockdoor_et_contactphone)
    public EditText etContactPhone;
    @Bind(R.id.addlockdoor_et_address)
    public EditText etAddress;
    @Bind(R.id.addlockdoor_et_name)
    public EditText etName;
    @Bind(R.id.addlockdoor_tv_area)
    public TextView tvArea;
    @Bind(R.id.addlockdoor_iv_break)
    public ImageView ivBreak;
    @Bind(R.id.addlockdoor_tv_activation)
    public TextView tvActivation;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;
    private boolean judgeArea = false;
    private FulgasAddPresenter fulgasAddPresenter;
    private RegionPickerView regionPickerView;

    /**
     * Stores the id under "EXTRA_DEVICEID", the same key init reads back.
     */
    public static Intent getFulgasSignIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, AddFulgasActivity.class);
        intent.putExtra("EXTRA_DEVICEID", deviceId);
        return (intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fulgas);
        ButterKnife.bind(this);
        init();
    }

    public void init() {

        deviceId = getIntent().getStringExtra("EXTRA_DEVICEID");
        // The handler field is created when the activity is constructed, before onCreate runs, so
        // it is ready to pass to the presenter and the picker here.
        fulgasAddPresenter = new FulgasAddPresenter(this, getApplicationComponent(), deviceId, handler);
        regionPickerView = new RegionPickerView(this, handler);
        regionPickerView.initJsonData();
        String devicePhone = (String) SharedPreferencesUtils.getParam(this, "devicePhone", "");
        String deviceNmae = (String) SharedPreferencesUtils.getParam(this, "deviceNmae", "");
        String deviceUNmae = (String) SharedPreferencesUtils.getParam(this, "deviceUNmae", "");
        String deviceArea = (String) SharedPreferencesUtils.getParam(this, "deviceArea", "");
        String deviceAddr = (String) SharedPreferencesUtils.getParam(this, "deviceAddr", "");

        // If any saved value is non-empty, all five fields are set, and a value that was never
        // saved is written as empty text.
        if (!ExampleUtil.isEmpty(devicePhone) || !ExampleUtil.isEmpty(deviceNmae) ||
                !ExampleUtil.isEmpty(deviceUNmae) || !ExampleUtil.isEmpty(deviceArea) ||
                !ExampleUtil.isEmpty(deviceAddr)) {

            etName.setText(deviceNmae);
            etContactName.setText(deviceUNmae);
            etContactPhone.setText(devicePhone);
            tvArea.setText(deviceArea);
            etAddress.setText(deviceAddr);
        }
    }

    @OnClick({R.id.addlockdoor_iv_break, R.id.addlockdoor_tv_activation, R.id.addlockdoor_tv_area, R.id.add_lockdoor_phone_img})
    public void viewClick(View view) {
        // Compares by identity against the bound fields, so every branch relies on ButterKnife
        // having bound them in onCreate.
        if (view == ivBreak) {

            finish();
        } else if (view == tvActivation) {
            // Arguments go in this order: name, contact name, contact phone, area, address. Each
            // is trimmed of surrounding whitespace.
            fulgasAddPresenter.DEVICE_ACTIVATION(etName.getText().toString().trim(), etContactName.getText().toString().trim(), etContactPhone.getText().toString().trim(), tvArea.getText().toString().trim(), etAddress.getText().toString().trim());
        } else if (view == tvArea) {
            // judgeArea becomes true only when the handler receives 50045. Until then a tap only
            // shows a toast.
            if (judgeArea)
                regionPickerView.showPickerView(tvArea);
            else
                ToastUtils.makeText(this, "省市区数据加载失败");

        } else if (view == addLockdoorPhoneImg) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 0 is the value that onActivityResult matches to read the picked
            // contact.
            startActivityForResult(intent, 0);
        }

    }

    // 处理激活、定位和地区数据加载的结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what value not listed here is ignored.
            switch (msg.what) {
                case 50005:
                    MessageUtil.showToastMessage(AddFulgasActivity.this, getString(R.string.app_activation_success));
                    finish();
                    break;
                case 50045:
                    judgeArea = true;
                    break;
                case 50006:
                    BDLocation bdLocation = (BDLocation) msg.obj;
                    // Joins province, city and district with no separator. The address is replaced
                    // only when a street is present.
                    tvArea.setText(bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict());
                    if (bdLocation.getStreet() != null) {
                        etAddress.setText(bdLocation.getStreet());
                    }
                    break;
                case 50017:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(AddFulgasActivity.this, message);
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // With data, the contact is read and the break leads on to the superclass call.
                // Without data, the method returns without calling super. Any other request code
                // goes straight to super.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        // Index 0 of the returned array fills the contact name and index 1 the
                        // phone. Any exception, including one from a short array, is shown as a
                        // toast instead.
                        String[] contact = PhoneUtils.getPhoneContacts(this, uri);
                        etContactName.setText(contact[0]);
                        etContactPhone.setText(contact[1]);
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
}
