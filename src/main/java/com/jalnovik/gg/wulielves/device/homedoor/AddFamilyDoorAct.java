/*
 * Collects and submits the details needed to activate a home door device. The screen is launched
 * with a device id, and init builds a presenter and a region picker that share one Handler, then
 * prefills the form from saved preferences. Tapping activation passes the trimmed form text to the
 * presenter. Outcomes arrive back as Handler messages: activation success shows a toast and closes
 * the screen, a text message is shown as a toast, a location fills in the area and street, and a
 * separate code marks the region data as loaded, which gates the area picker. Picking a phone
 * contact fills in the contact name and number through onActivityResult.
 */
package com.jalnovik.gg.wulielves.device.homedoor;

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
import com.jalnovik.gg.wulielves.device.homedoor.presenter.AddFfamilyDoorPst;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;

public class AddFamilyDoorAct extends BaseActivity {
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

    private AddFfamilyDoorPst addFfamilyDoorPst;
    private String deviceId;

    private RegionPickerView regionPickerView;
    /**
     * tvArea clicks open the picker only after this has been set to true by message 50045. Until
     * then they show a load-failure toast instead.
     */
    private boolean judgeArea=false;//是否加载到省市区数据
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. Because
     * of this, messages sent by the presenter and the picker can safely touch the views here.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 50005://设备激活
                    MessageUtil.showToastMessage(AddFamilyDoorAct.this,getString(R.string.app_activation_success));
                    finish();
                    break;
                case 50017:
                    // Code 50017 expects msg.obj to hold the text to show.
                    String message= (String) msg.obj;
                    MessageUtil.showToastMessage(AddFamilyDoorAct.this,message);
                    break;
                case 50006:
                    BDLocation bdLocation= (BDLocation) msg.obj;
                    // Province, city and district are joined with no separator, so "A", "B" and
                    // "C" become "ABC". The address field is overwritten only when a street is
                    // present; otherwise the user's text is kept.
                    tvArea.setText(bdLocation.getProvince()+bdLocation.getCity()+bdLocation.getDistrict());
                   if (bdLocation.getStreet()!=null){
                       etAddress.setText(bdLocation.getStreet());
                   }

                    break;
                case 50045:
                    judgeArea=true;//加载到省市区数据
                    break;
            }
        }
    };

    public static Intent getFamilyDoorIntent(Context context, String deviceId) {
        Intent intent = new Intent(context, AddFamilyDoorAct.class);
        // The extra key must match the one read back in init.
        intent.putExtra("EXTRA_DEVICEID", deviceId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family_door);
        // Binding has to come before init, because init writes into the bound fields.
        ButterKnife.bind(this);
        init();
    }

    public void init() {
        deviceId = getIntent().getStringExtra("EXTRA_DEVICEID");
        // The presenter and the picker both receive this handler, so all of their results land in
        // handleMessage above.
        addFfamilyDoorPst = new AddFfamilyDoorPst(this, getApplicationComponent(), deviceId,handler);
        regionPickerView=new RegionPickerView(this,handler);
        regionPickerView.initJsonData();//初始化省市区数据

        String devicePhone= (String) SharedPreferencesUtils.getParam(this,"devicePhone","");
        String deviceNmae= (String) SharedPreferencesUtils.getParam(this,"deviceNmae","");
        String deviceUNmae= (String) SharedPreferencesUtils.getParam(this,"deviceUNmae","");
        String deviceArea= (String) SharedPreferencesUtils.getParam(this,"deviceArea","");
        String deviceAddr= (String) SharedPreferencesUtils.getParam(this,"deviceAddr","");
        // Prefill runs when any one of the five saved values is non-empty. All five are then
        // written, so missing ones appear as blank text; for example, a saved phone alone fills
        // only the phone field. The key names are used as they stand.
        if (!ExampleUtil.isEmpty(devicePhone)||!ExampleUtil.isEmpty(deviceNmae)||
                !ExampleUtil.isEmpty(deviceUNmae)||!ExampleUtil.isEmpty(deviceArea)||!ExampleUtil.isEmpty(deviceAddr)){
           etName.setText(deviceNmae);
            etContactName.setText(deviceUNmae);
            etContactPhone.setText(devicePhone);
            tvArea.setText(deviceArea);
            etAddress.setText(deviceAddr);
        }
    }

    @OnClick({R.id.addlockdoor_iv_break, R.id.addlockdoor_tv_activation,R.id.addlockdoor_tv_area,R.id.add_lockdoor_phone_img})
    public void viewClick(View view) {
        if (view == ivBreak) {//返回上一页面
            finish();
        } else if (view == tvActivation) {//设备激活
           // Arguments are, in order: device name, contact name, contact phone, area text and
           // address, each trimmed of surrounding spaces.
           addFfamilyDoorPst.DEVICE_ACTIVATION(etName.getText().toString().trim(),etContactName.getText().toString().trim(),
                   etContactPhone.getText().toString().trim(),tvArea.getText().toString().trim(),etAddress.getText().toString().trim());
        }else if (view == tvArea) {//选择省市区
            if (judgeArea){
                regionPickerView.showPickerView(tvArea);
            }else {
                ToastUtils.makeText(this,"省市区数据加载失败");
            }

        }else if (view == addLockdoorPhoneImg) {//手机通讯录
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // Request code 0 must match the case handled in onActivityResult.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 0 with data, the fields are filled and control breaks out to super. For
        // request 0 with no data, such as a cancelled pick, the method returns without calling
        // super. Any other request code goes straight to super.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    Uri uri;
                    try {
                        uri = data.getData();
                        // Index 0 holds the name and index 1 the number. Any exception, including
                        // a result array that is too short, is caught and replaced by an
                        // import-failure toast.
                        String[] contacts = PhoneUtils.getPhoneContacts(this, uri);
                        etContactName.setText(contacts[0]);//姓名
                        etContactPhone.setText(contacts[1]);//电话号码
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
