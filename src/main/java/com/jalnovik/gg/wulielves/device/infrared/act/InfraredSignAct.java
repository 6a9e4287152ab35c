/*
 * Activates a device. The caller builds the launch Intent with getInfraredSignIntent. onCreate
 * restores cached form values, reads the device id, builds the presenter and starts location
 * lookup, then loads region data. Results come back through the shared handler: a location fills
 * the area and street, message 50045 enables the region picker, an error string is shown as a
 * toast, and success finishes the screen. Tapping activate sends the five form values to the
 * presenter. Tapping the contact name field's icon opens the phone's contact picker, whose result
 * fills the name and phone.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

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
import com.jalnovik.gg.wulielves.common.widget.DrawableEditText;
import com.jalnovik.gg.wulielves.common.widget.RegionPickerView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredSignPresenter;

/**
 * 描述：设备激活
 */

public class InfraredSignAct extends BaseActivity implements DrawableEditText.OnDrawableClickListener {

    /**
     * Extra key written by getInfraredSignIntent and read in onCreate; the device id only arrives
     * if both use it.
     */
    private static String EXTRA_DEVICEID = "EXTRA_DEVICEID";

    @Bind(R.id.infaredsign_et_contactname)
    public DrawableEditText etContactName;
    @Bind(R.id.infaredsign_et_contactphone)
    public EditText etContactPhone;
    @Bind(R.id.infaredsign_et_address)
    public EditText etAddress;
    @Bind(R.id.infaredsign_et_name)
    public EditText etName;
    @Bind(R.id.infaredsign_tv_area)
    public TextView tvArea;
    @Bind(R.id.infaredsign_iv_break)
    public ImageView ivBreak;
    @Bind(R.id.infaredsign_tv_activation)
    public TextView tvActivation;




    private RegionPickerView regionPickerView;

    /**
     * Set in onCreate before any click can reach viewClick, and released in onDestroy.
     */
    private InfraredSignPresenter infraredSignComponents;


    private String deviceId;
    /**
     * False until message 50045; until then the area click shows an error toast instead of the
     * picker.
     */
    private boolean judgeArea=false;//判断省市区获取

    /**
     * Builds the Intent that onCreate expects, with the device id stored under EXTRA_DEVICEID.
     */
    public static Intent getInfraredSignIntent(Context context, String DeviceId) {
        Intent intent = new Intent(context, InfraredSignAct.class);
        intent.putExtra(EXTRA_DEVICEID, DeviceId);
        return intent;
    }


    /**
     * Created on the UI thread with no Looper argument, so every case runs there and may update
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50005:
                    MessageUtil.showToastMessage(InfraredSignAct.this, InfraredSignAct.this.getString(R.string.app_activation_success));
                    InfraredSignAct.this.finish();
                    break;
                case 50014:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(InfraredSignAct.this, message);
                    break;
                case 50006://百度定位返回数据
                    BDLocation bdLocation = (BDLocation) msg.obj;
                    // Province, city and district are joined with no separator, so "A", "B" and
                    // "C" give "ABC". The street replaces the address text only when it is
                    // non-null, so a cached address is kept when the location has no street.
                    tvArea.setText(bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict());
                    if (bdLocation.getStreet()!=null){
                        etAddress.setText(bdLocation.getStreet());
                    }
                    break;
                case 50045:
                    judgeArea=true;
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_sign);
        ButterKnife.bind(this);
        init();
        // The id must be read before the presenter is built, since setDeviceID takes it.
        // location() must return the presenter itself, because its result is what the field keeps.
        deviceId = getIntent().getStringExtra(EXTRA_DEVICEID);


        //创建请求并定位
        infraredSignComponents = InfraredSignPresenter.builder(this)
                .addApplicationComponent(getApplicationComponent())
                .addHandler(handler)
                .setDeviceID(deviceId)
                .build()
                .location();



        // Routes taps on the contact name field's drawable to onDrawableClick, which opens the
        // contact picker.
        etContactName.setOnDrawableClickListener(this);

        //获取省市区
        regionPickerView = new RegionPickerView(this, handler);
        // Region data loads with the shared handler; the area picker stays disabled until 50045 is
        // handled.
        regionPickerView.initJsonData();
    }

    public void init() {
        //获取缓存
        String devicePhone = (String) SharedPreferencesUtils.getParam(this, "devicePhone", "");
        String deviceNmae = (String) SharedPreferencesUtils.getParam(this, "deviceNmae", "");
        String deviceUNmae = (String) SharedPreferencesUtils.getParam(this, "deviceUNmae", "");
        String deviceArea = (String) SharedPreferencesUtils.getParam(this, "deviceArea", "");
        String deviceAddr = (String) SharedPreferencesUtils.getParam(this, "deviceAddr", "");

        // If any one of the five cached values is non-empty, all five fields are written, so the
        // missing ones are set to the "" default. For example, a cached phone alone gives a filled
        // phone and four blank fields. A later location result overwrites the cached area.
        if (ExampleUtil.isEmpty(devicePhone) != true || ExampleUtil.isEmpty(deviceNmae) != true
                || ExampleUtil.isEmpty(deviceUNmae) != true || ExampleUtil.isEmpty(deviceArea) != true
                || ExampleUtil.isEmpty(deviceAddr) != true) {
            //显示缓存
            etName.setText(deviceNmae);
            etContactName.setText(deviceUNmae);
            etContactPhone.setText(devicePhone);
            tvArea.setText(deviceArea);
            etAddress.setText(deviceAddr);

        }
    }

    //DrawableEditText点击
    @Override
    public void onDrawableClick(int gravity, DrawableEditText editText) {
        //联系人选择
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 0 is the case onActivityResult handles.
        startActivityForResult(intent, 0);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter built in onCreate that the screen is gone; this runs after
        // super.onDestroy.
        infraredSignComponents.destroy();
    }


    @OnClick({R.id.infaredsign_tv_activation, R.id.infaredsign_iv_break, R.id.infaredsign_tv_area})
    public void viewClick(View view) {
        // Views are matched by reference against the bound fields. Only the three ids listed in
        // @OnClick reach this method.
        if (view == ivBreak) {
            finish();
        } else if (view == tvActivation) {
            //请求数据
            infraredSignComponents.DEVICE_ACTIVATION(
                    etName.getText().toString(),
                    etContactName.getText().toString(),
                    etContactPhone.getText().toString(),
                    tvArea.getText().toString(),
                    etAddress.getText().toString());
        } else if (view == tvArea) {
            if (judgeArea){
                regionPickerView.showPickerView(tvArea);
            }else {
                ToastUtils.makeText(this,"省市区数据加载失败");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 with data fills the contact name and phone from the picked contact, reading
        // the name at index 0 and the number at index 1, and any exception shows a toast. Null
        // data returns without calling super; handled results and other request codes go to super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri = null;
                    try {
                        uri = data.getData();
                        String[] contacts = PhoneUtils.getPhoneContacts(this, uri);
                        etContactName.setText(contacts[0]);
                        etContactPhone.setText(contacts[1]);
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
