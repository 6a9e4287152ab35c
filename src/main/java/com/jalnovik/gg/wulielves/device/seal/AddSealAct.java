/*
 * Lets the user enter a seal device's name, contact name, contact phone, area and address, then
 * send them for activation. onCreate inflates the layout, binds the views and calls init. init
 * reads the device id from the launching intent, creates the presenter and the region picker
 * around a shared handler, and refills the form from saved preferences. Messages on that handler
 * show toasts, close the screen, fill the area and address from a location, or enable the area
 * picker. Edits to the address field feed its text to the presenter, and the contact image opens
 * the system contacts picker, whose result fills the two contact fields.
 */
package com.jalnovik.gg.wulielves.device.seal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.seal.presenter.AddSealPresenter;

public class AddSealAct extends BaseActivity {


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

    private String deviceId;
    private AddSealPresenter addSealPresenter;
    private RegionPickerView regionPickerView;
    //判断省市区
    private boolean judgeArea = false;
    /**
     * Builds the intent that opens this screen; init reads the id back under the same
     * EXTRA_DEVICEID key, and an intent without that extra gives a null deviceId.
     */
    public static Intent getSealIntent(Context context, String deviceId) {
        Intent intent =new Intent(context,AddSealAct.class);
        intent.putExtra("EXTRA_DEVICEID", deviceId);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_seal);
        // Binding must come before init, which writes to the bound fields.
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        deviceId = getIntent().getStringExtra("EXTRA_DEVICEID");
        addSealPresenter = new AddSealPresenter(this, getApplicationComponent(), deviceId, handler);
        regionPickerView = new RegionPickerView(this, handler);
        //初始化省市区数据
        regionPickerView.initJsonData();
        // Each key falls back to an empty string when it was never saved. If ExampleUtil.isEmpty
        // reports any one of the five as non-empty, all five fields are written, and the absent
        // ones become empty text.
        String devicePhone = (String) SharedPreferencesUtils.getParam(AddSealAct.this, "devicePhone", "");
        String deviceNmae = (String) SharedPreferencesUtils.getParam(AddSealAct.this, "deviceNmae", "");
        String deviceUNmae = (String) SharedPreferencesUtils.getParam(AddSealAct.this, "deviceUNmae", "");
        String deviceArea = (String) SharedPreferencesUtils.getParam(AddSealAct.this, "deviceArea", "");
        String deviceAddr = (String) SharedPreferencesUtils.getParam(AddSealAct.this, "deviceAddr", "");
        if (!ExampleUtil.isEmpty(devicePhone) || !ExampleUtil.isEmpty(deviceNmae) || !ExampleUtil.isEmpty(deviceUNmae) || !ExampleUtil.isEmpty(deviceArea) || !ExampleUtil.isEmpty(deviceAddr)) {
            etName.setText(deviceNmae);
            etContactName.setText(deviceUNmae);
            etContactPhone.setText(devicePhone);
            tvArea.setText(deviceArea);
            etAddress.setText(deviceAddr);
        }
        // The watcher is attached only after the saved address is restored, so that restore does
        // not start a query. Later setText calls, such as the location fill in the handler, do
        // trigger one.
        etAddress.addTextChangedListener(new EditChangedListener());
    }

    /**
     * Passes the full address text to the presenter's queryTude after each change, so every typed
     * character makes its own call.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            addSealPresenter.queryTude(s.toString());
        }

    }

    /**
     * Picks the branch by comparing the identity of the clicked view with the bound fields; a view
     * that matches none of the four does nothing.
     */
    @OnClick({R.id.addlockdoor_iv_break, R.id.addlockdoor_tv_activation, R.id.addlockdoor_tv_area, R.id.add_lockdoor_phone_img})
    public void viewClick(View view) {
        if (view == ivBreak) {
            AddSealAct.this.finish();
        } else if (view == tvActivation) {
            // The five values are trimmed and passed in the order name, contact name, contact
            // phone, area, address, with no other checking here.
            addSealPresenter.DEVICE_ACTIVATION(etName.getText().toString().trim(), etContactName.getText().toString().trim(), etContactPhone.getText().toString().trim(), tvArea.getText().toString().trim(), etAddress.getText().toString().trim());
        } else if (view == tvArea) {
            if (judgeArea) {
                regionPickerView.showPickerView(tvArea);
            } else {
                ToastUtils.makeText(AddSealAct.this, "省市区数据加载失败");
            }
        } else if (view == addLockdoorPhoneImg) {
            // Request code 0 sends the picked contact to the case 0 branch of onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Created along with the activity, so it already exists when init hands it to the presenter
     * and the region picker. It is bound to the looper of the thread that constructs the activity,
     * so its cases run on that thread and may touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //提示
            case 50017:
                String respmsg = (String) msg.obj;
                MessageUtil.showToastMessage(AddSealAct.this, respmsg);
                break;

            // On activation success, shows the success string and then closes the screen.
            case 50005:
                MessageUtil.showToastMessage(AddSealAct.this, getString(R.string.app_activation_success));
                AddSealAct.this.finish();
                break;
            //定位
            case 50006:
                // The area becomes the province, city and district joined with no separator. The
                // street replaces the address only when it is non-null, and that replacement fires
                // the address watcher.
                BDLocation bdLocation = (BDLocation) msg.obj;
                if (bdLocation != null) {
                    tvArea.setText(bdLocation.getProvince() + "" + bdLocation.getCity() + "" + bdLocation.getDistrict());
                    if(bdLocation.getStreet()!=null){
                        etAddress.setText(bdLocation.getStreet());
                    }

                }
                break;
            case 50045:
                // Set once and never reset here, so from this message on the area view opens the
                // region picker.
                judgeArea = true;
                break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Uri result;
        switch (requestCode) {
        case 0:
            if (data != null) {
                try {
                    result = data.getData();
                    // The helper's array is read as the name at index 0 and the phone at index 1.
                    // Any exception, from the lookup or from a shorter array, leaves both fields
                    // unchanged and shows the import message.
                    String[] contacts = PhoneUtils.getPhoneContacts(AddSealAct.this, result);
                    etContactName.setText(contacts[0]);
                    etContactPhone.setText(contacts[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    MessageUtil.showToastMessage(AddSealAct.this, getString(R.string.app_import_contactinfo));
                }
            } else {
                // no contact picked: skip the superclass handling
                return;
            }
            break;
        }
        // Reached for request code 0 when data is present, and for every other request code.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
