/*
 * Shows the form for activating a door sensor receiver: device name, contact name and phone, area
 * and street address, pre-filled from values stored in shared preferences. Tapping activation
 * passes the field values to AddLockdoorPresenter. The presenter and RegionPickerView report back
 * through one Handler, whose message codes trigger a success toast and close, an error toast, a
 * location fill-in of area and street, or the flag that unlocks the area picker. The contacts icon
 * opens the system contact picker, and onActivityResult copies the chosen name and number into the
 * contact fields. init must run after ButterKnife.bind, since it writes into the bound views.
 */
package com.jalnovik.gg.wulielves.device.lockdoor;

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
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.lockdoor.presenter.AddLockdoorPresenter;

/**
 * 门磁接收器----激活
 */
public class AddLockDoorActivity extends BaseActivity{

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
    private String deviceId;
    private AddLockdoorPresenter addLockdoorPresenter;
    private RegionPickerView regionPickerView;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;//通讯录

    /**
     * Builds the launch intent. The device id travels under the EXTRA_DEVICEID key that init reads
     * back, so both places must use the same key.
     */
    public static Intent getInfraredSignIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, AddLockDoorActivity.class);
        intent.putExtra("EXTRA_DEVICEID", deviceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lock_door);
        ButterKnife.bind(this);
        init();
    }

    /**
     * The presenter and the region picker are given the same handler, so their results arrive
     * through handleMessage below.
     */
    public void init(){
        deviceId = getIntent().getStringExtra("EXTRA_DEVICEID");
        addLockdoorPresenter=new AddLockdoorPresenter(this,getApplicationComponent(),deviceId,handler);
        regionPickerView = new RegionPickerView(this,handler);
        regionPickerView.initJsonData();
        // Each stored value defaults to an empty string when absent.
        String devicePhone = (String) SharedPreferencesUtils.getParam(AddLockDoorActivity.this,"devicePhone","");
        String deviceNmae = (String) SharedPreferencesUtils.getParam(AddLockDoorActivity.this,"deviceNmae","");
        String deviceUNmae = (String) SharedPreferencesUtils.getParam(AddLockDoorActivity.this,"deviceUNmae","");
        String deviceArea = (String) SharedPreferencesUtils.getParam(AddLockDoorActivity.this,"deviceArea","");
        String deviceAddr = (String) SharedPreferencesUtils.getParam(AddLockDoorActivity.this,"deviceAddr","");
        // Fields are only overwritten when at least one stored value is non-empty. Once that
        // holds, all five are set, so any value that was not stored clears its field to empty
        // text.
        if(!ExampleUtil.isEmpty(devicePhone)||!ExampleUtil.isEmpty(deviceNmae)
                ||!ExampleUtil.isEmpty(deviceUNmae)||!ExampleUtil.isEmpty(deviceArea)
                ||!ExampleUtil.isEmpty(deviceAddr)){
            etName.setText(deviceNmae);
            etContactName.setText(deviceUNmae);
            etContactPhone.setText(devicePhone);
            tvArea.setText(deviceArea);
            etAddress.setText(deviceAddr);
        }
    }

    /**
     * The handler is created during field initialisation, before onCreate, so it already exists
     * when init passes it on.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 50005://门磁接收器激活
                    MessageUtil.showToastMessage(AddLockDoorActivity.this,getString(R.string.app_activation_success));
                    AddLockDoorActivity.this.finish();
                    break;
                case 50017://错误信息
                    String queryFail = (String) msg.obj;
                    MessageUtil.showToastMessage(AddLockDoorActivity.this,queryFail);
                    break;
                // The area text is province, city and district joined with no separator. The
                // address field is replaced only when the location carries a street, so otherwise
                // the user's typed address is kept.
                case 50006://百度定位拿到的省市区
                    BDLocation bdLocation = (BDLocation) msg.obj;
                    tvArea.setText(bdLocation.getProvince() +
                            bdLocation.getCity() +bdLocation.getDistrict());
                    if(bdLocation.getStreet()!=null){
                        etAddress.setText(bdLocation.getStreet());
                    }
                    break;
                // Until this message arrives, judgeArea stays false, and tapping the area shows a
                // load-failure toast instead of the picker.
                case 50045://获取城市，区县数据成功
                    judgeArea = true;
                    break;
            }
        }
    };

    private boolean judgeArea = false;// true：省市区数据加载成功  false：未加载成功
    /**
     * 获取xml组件上的所有监听
     * @param view
     */
    @OnClick({R.id.addlockdoor_iv_break,R.id.addlockdoor_tv_activation,
            R.id.addlockdoor_tv_area,R.id.add_lockdoor_phone_img})
    public void viewClick(View view){
        if(view == ivBreak){//返回键
            finish();
        }else if(view == tvActivation){//激活
            // Values are passed trimmed, in the order name, contact name, contact phone, area,
            // address.
            addLockdoorPresenter.DEVICE_ACTIVATION(etName.getText().toString().trim(),etContactName.getText().toString().trim(),
                    etContactPhone.getText().toString().trim(),tvArea.getText().toString().trim(),
                    etAddress.getText().toString().trim());
        }else if (view == tvArea){//区域选择
            if(judgeArea==true){
                regionPickerView.showPickerView(tvArea);
            }else{
                ToastUtils.makeText(AddLockDoorActivity.this,"省市区数据加载失败");
            }
        }else if (view == addLockdoorPhoneImg){//通讯录
            // Request code 0 is the value onActivityResult matches to handle the picked contact.
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, 0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // A null intent returns from the method early. Otherwise res[0] is taken as the
                // contact name and res[1] as the number. Any exception from the lookup shows the
                // contact-import toast instead of crashing the screen.
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        String[] res = PhoneUtils.getPhoneContacts(this,uri);
                        etContactName.setText(res[0]);
                        etContactPhone.setText(res[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(this, getString(R.string.app_import_contactinfo));
                    }
                    break;
                }
                return;
        }
        // Request codes other than 0, and a handled pick, fall through to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
