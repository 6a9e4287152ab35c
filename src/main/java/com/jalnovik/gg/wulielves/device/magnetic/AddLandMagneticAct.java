/*
 * Screen that collects a device's name, contact, region and address, then asks a presenter to
 * activate the device. onCreate binds the views. init then reads the device id from the launch
 * intent, builds a presenter and a region picker that share this activity's handler, and prefills
 * the form from saved preferences. initClick attaches the buttons. Results come back as messages
 * to the handler, which shows toasts, closes the screen on success, fills the region from a
 * location fix, or marks the region list as ready.
 */
package com.jalnovik.gg.wulielves.device.magnetic;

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

import com.baidu.location.BDLocation;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.PhoneUtils;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.RegionPickerView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.magnetic.presenter.AddLandMagneticPresenter;

/**
 * 添加设备界面
 */
public class AddLandMagneticAct extends BaseActivity {

    /**
     * 获取跳转到添加地磁界面意图
     *
     * @param context 上下文
     * @return 启动添加界面意图
     */
    public static Intent getAddLandMagneticIntent(Context context, String deviceId) {
        // The key EXTRA_DEVICEID must match the one read in init, otherwise deviceId ends up null.
        Intent startAddLandMagneticIntent = new Intent(context, AddLandMagneticAct.class);
        startAddLandMagneticIntent.putExtra("EXTRA_DEVICEID", deviceId);
        return startAddLandMagneticIntent;
    }

    @Bind(R.id.addlockdoor_iv_break)
    ImageView addlockdoorIvBreak;
    @Bind(R.id.addlockdoor_et_name)
    EditText addlockdoorEtName;
    @Bind(R.id.addlockdoor_et_contactname)
    EditText addlockdoorEtContactname;
    @Bind(R.id.addlockdoor_et_contactphone)
    EditText addlockdoorEtContactphone;
    @Bind(R.id.addlockdoor_tv_area)
    TextView addlockdoorTvArea;
    @Bind(R.id.addlockdoor_et_address)
    EditText addlockdoorEtAddress;
    @Bind(R.id.addlockdoor_tv_activation)
    TextView addlockdoorTvActivation;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;

    /**
     * Read from the launch intent and handed to the presenter; the screen does not use it anywhere
     * else.
     */
    private String deviceId;
    private AddLandMagneticPresenter addLandMagneticPresenter;
    private RegionPickerView regionPickerView;
    //判断地区列表是否加载完成
    private boolean judgeArea = false;

    //总后台消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler was created on the thread that built the activity, so these cases run
            // there and can touch views directly. Codes without a case are ignored.
            switch (msg.what) {
                case 50005: //激活成功
                    MessageUtil.showToastMessage(AddLandMagneticAct.this, "激活成功");
                    // Closing the screen after the toast means onDestroy runs next and calls
                    // closeControls on the presenter.
                    finish();
                    break;
                case 50017: //更新消息提示
                    String errorText = (String) msg.obj;
                    MessageUtil.showToastMessage(AddLandMagneticAct.this, errorText);
                    break;
                case 50006: //获取定位信息
                    BDLocation bdLocation = (BDLocation) msg.obj;
                    // Province, city and district are joined without separators, e.g. parts A, B
                    // and C show as ABC. The address is overwritten only when the fix carries a
                    // street; otherwise the typed address stays.
                    addlockdoorTvArea.setText(bdLocation.getProvince() + bdLocation.getCity() + bdLocation.getDistrict());
                    if (bdLocation.getStreet() != null) {
                        addlockdoorEtAddress.setText(bdLocation.getStreet());
                    }
                    break;
                case 50045: //判断地域信息列表是否加载完成
                    // This is the only place the flag is set, and nothing resets it, so once the
                    // list has loaded the area picker stays enabled.
                    judgeArea = true;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_land_magnetic);
        ButterKnife.bind(this);
        init();
        initClick();
    }

    /**
     * 初始化
     */
    public void init() {
        deviceId = getIntent().getStringExtra("EXTRA_DEVICEID");
        // The presenter and the picker receive the same handler, so the results from both arrive
        // in handleMessage above.
        addLandMagneticPresenter = new AddLandMagneticPresenter(this,
                getApplicationComponent(), deviceId, handler);
        regionPickerView = new RegionPickerView(this, handler);
        // Loading is not awaited here; the area click checks judgeArea instead of assuming the
        // list is ready.
        regionPickerView.initJsonData();
        String devicePhone = (String) SharedPreferencesUtils.getParam(this, "devicePhone", "");
        String deviceNmae = (String) SharedPreferencesUtils.getParam(this, "deviceNmae", "");
        String deviceUNmae = (String) SharedPreferencesUtils.getParam(this, "deviceUNmae", "");
        String deviceArea = (String) SharedPreferencesUtils.getParam(this, "deviceArea", "");
        String deviceAddr = (String) SharedPreferencesUtils.getParam(this, "deviceAddr", "");
        // Prefill runs when at least one saved value is non-empty. All five fields are then set,
        // so a saved value that is empty writes an empty string into its field.
        if (!ExampleUtil.isEmpty(devicePhone) || !ExampleUtil.isEmpty(deviceNmae) || !ExampleUtil.isEmpty(deviceUNmae) ||
                !ExampleUtil.isEmpty(deviceArea) || !ExampleUtil.isEmpty(deviceAddr)) {
            addlockdoorEtName.setText(deviceNmae);
            addlockdoorEtContactname.setText(deviceUNmae);
            addlockdoorEtContactphone.setText(devicePhone);
            addlockdoorTvArea.setText(deviceArea);
            addlockdoorEtAddress.setText(deviceAddr);
        }
    }

    /**
     * 初始化点击事件
     */
    public void initClick() {
        //退出当前界面
        addlockdoorIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //选择地区
        addlockdoorTvArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until message 50045 arrives, tapping the area shows a load-failed toast instead
                // of opening the picker.
                if (judgeArea) {
                    regionPickerView.showPickerView(addlockdoorTvArea);
                } else {
                    ToastUtils.makeText(AddLandMagneticAct.this, "省市区数据加载失败");
                }
            }
        });
        //执行激活操作
        addlockdoorTvActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is passed in the order name, contact name, contact phone,
                // area, address; no checks are made on it here.
                addLandMagneticPresenter.startActivation(addlockdoorEtName.getText().toString(),
                        addlockdoorEtContactname.getText().toString(), addlockdoorEtContactphone.getText().toString(),
                        addlockdoorTvArea.getText().toString(), addlockdoorEtAddress.getText().toString());
            }
        });
        //打开手机通讯录
        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 is the value onActivityResult matches in order to fill the
                // contact fields.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 导入通讯录返回到界面
     *
     * @param requestCode 请求Code
     * @param resultCode  响应Code
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go straight to super. For code 0, only the presence of returned data
        // decides whether the fields are filled.
        switch (requestCode) {
            case 0:
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        String[] contacts = PhoneUtils.getPhoneContacts(this, uri);
                        // Index 0 goes to the contact name and index 1 to the phone. A failed
                        // lookup or a shorter array lands in the catch, which shows the import
                        // toast.
                        addlockdoorEtContactname.setText(contacts[0]);
                        addlockdoorEtContactphone.setText(contacts[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showToastMessage(AddLandMagneticAct.this, getString(R.string.app_import_contactinfo));
                    }
                } else {
                    // With no data, the method returns before super.onActivityResult is called,
                    // and the contact fields keep their text.
                    return;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 界面销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is set in init during onCreate and is released after super.onDestroy.
        addLandMagneticPresenter.closeControls();
    }
}
