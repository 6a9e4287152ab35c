/*
 * Collects what is needed to activate a smoke detector and hands it to AddSmokePresenter on
 * submit: device name, user name, phone, area, street location and one of three scene options.
 * onCreate binds the views, then runs init and initListener. init reads the device ID from the
 * launching Intent, builds the presenter and the region picker around the shared handler, and
 * prefills the form from saved preferences. initListener wires the clicks. Results come back as
 * messages on that handler: one enables the area picker, one fills the area from a BDLocation, one
 * shows a text, and one ends the screen. The three state flags, changed by chooseTime, decide the
 * scene code that submit sends.
 */
package com.jalnovik.gg.wulielves.device.smoke;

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
import com.jalnovik.gg.wulielves.device.smoke.presenter.AddSmokePresenter;

/**
 * 烟感激活
 */
public class AddSmokeActivity extends BaseActivity {
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.smoke_device_name)
    EditText smokeDeviceName;
    @Bind(R.id.smoke_uname)
    EditText smokeUname;
    @Bind(R.id.smoke_phone)
    EditText smokePhone;
    @Bind(R.id.smoke_addr)
    TextView smokeAddr;
    @Bind(R.id.add_smoke_location)
    EditText addSmokeLocation;
    @Bind(R.id.have_smoke)
    TextView haveSmoke;
    @Bind(R.id.no_smoke)
    TextView noSmoke;
    @Bind(R.id.smoke_normal)
    TextView smokeNormal;
    @Bind(R.id.add_smoke_submit)
    TextView addSmokeSubmit;

    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;

    private AddSmokePresenter addSmokePresenter;
    private RegionPickerView regionPickerView;
    //选择状态
    private int state_normal=0,state_no=0,state_yes=0;

    //地区
    private boolean judgeArea=false;
    /**
     * Read from the EXTRA_DEVICEID extra in init and passed to the presenter. It is null if the
     * launching Intent lacks that extra.
     */
    private String deviceId;

    /**
     * Builds the Intent that starts this screen. The extra key must match the one init reads.
     */
    public static Intent getAddSmokeIntent(Context context, String deviceId){
        Intent intent = new Intent(context, AddSmokeActivity.class);
        intent.putExtra("EXTRA_DEVICEID",deviceId);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_smoke);
        ButterKnife.bind(this);
        // init must run after ButterKnife.bind because it writes prefilled text into the bound
        // views. initListener likewise needs the views bound.
        init();
        initListener();
    }
    public void init(){
        deviceId=getIntent().getStringExtra("EXTRA_DEVICEID");
        // The handler is a field initializer, so it already exists here even though it is declared
        // at the end of the class. The presenter and the region picker both receive it.
        addSmokePresenter= new AddSmokePresenter(this, getApplicationComponent(),  deviceId,handler);
        regionPickerView=new RegionPickerView(this, handler);
        regionPickerView.initJsonData();

        String devicePhone= (String) SharedPreferencesUtils.getParam(this, "devicePhone", "");
        String deviceNmae= (String) SharedPreferencesUtils.getParam(this, "deviceNmae", "");
        String deviceUNmae= (String) SharedPreferencesUtils.getParam(this, "deviceUNmae", "");
        String deviceArea= (String) SharedPreferencesUtils.getParam(this, "deviceArea", "");
        String deviceAddr= (String) SharedPreferencesUtils.getParam(this, "deviceAddr", "");
        // Prefill runs when at least one of the five saved values is non-empty. All five are then
        // written, so an empty saved value also sets its field to empty text. When all five are
        // empty, the fields keep the layout's text.
        if (!ExampleUtil.isEmpty(devicePhone)|| !ExampleUtil.isEmpty(deviceNmae)||!ExampleUtil.isEmpty(deviceUNmae)
                || !ExampleUtil.isEmpty(deviceArea)||!ExampleUtil.isEmpty(deviceAddr)) {
            smokeDeviceName.setText(deviceNmae);
            smokeUname.setText(deviceUNmae);
            smokePhone.setText(devicePhone);
            smokeAddr.setText(deviceArea);
            addSmokeLocation.setText(deviceAddr);
        }
    }

    public void initListener(){
       //激活提交按钮
        addSmokeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the scene code from the selection flags: smokeNormal gives "2", haveSmoke
                // "3", noSmoke "1". For example, after tapping haveSmoke, state_yes is 1 and the
                // others are 0, so scene is "3". With no option selected, an empty string is sent.
                // The checks run in order, but chooseTime keeps at most one flag at 1.
                String scene="";
                if (state_normal==1){
                    scene="2";
                }else if (state_yes==1){
                    scene="3";
                }else if (state_no==1){
                    scene="1";
                }
                addSmokePresenter.startActivation(smokeDeviceName.getText().toString(),smokeUname.getText().toString(),
                        smokePhone.getText().toString(),smokeAddr.getText().toString(),
                        addSmokeLocation.getText().toString(),scene);

            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        smokeAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // judgeArea becomes true only when message 50045 reaches the handler. Until then,
                // the picker stays hidden and a toast is shown instead.
                if (judgeArea){
                    regionPickerView.showPickerView(smokeAddr);
                }else {
                    ToastUtils.makeText(AddSmokeActivity.this,"省市区数据加载失败");
                }
            }
        });
        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system contact picker with request code 0. onActivityResult matches
                // that code to fill the user name and phone.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (data!=null){
                    try {
                        Uri uri= data.getData();
                        // The returned array is read as name at index 0 and phone at index 1. Any
                        // exception, including an array that is too short, is caught and reported
                        // with the app_import_contactinfo string instead of propagating.
                        String[] contacts=PhoneUtils.getPhoneContacts(this,uri);
                        smokeUname.setText(contacts[0]);
                        smokePhone.setText(contacts[1]);

                    }catch (Exception ex){
                        ex.printStackTrace();
                        MessageUtil.showToastMessage(AddSmokeActivity.this,getString(R.string.app_import_contactinfo));
                    }
                    // Reaching break means the contact was handled. Control then falls through to
                    // super.onActivityResult, as it does for any other request code.
                    break;
                }
                // no contact picked: skip the superclass handling
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles one of the three scene options, chosen by the clicked view's ID. Selecting an option
     * sets its flag to 1, clears the other two flags and gives their views the add_smoke_of
     * background. Tapping the selected option again clears only its own flag, which leaves none
     * selected. So at most one flag is 1 at any time. Views with other IDs are ignored.
     */
    public void chooseTime(View v){
        switch (v.getId()){
            case R.id.smoke_normal:
                if (state_normal==0){
                    state_normal=1;
                    state_no=0;
                    state_yes=0;
                    smokeNormal.setBackground(getResources().getDrawable(R.drawable.add_look_on));
                    noSmoke.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                    haveSmoke.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                }else if (state_normal==1){
                    state_normal=0;
                    smokeNormal.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                }
                break;
            case R.id.have_smoke:
                if (state_yes==0){
                    state_yes=1;
                    state_no=0;
                    state_normal=0;
                    haveSmoke.setBackground(getResources().getDrawable(R.drawable.add_look_on));
                    noSmoke.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                    smokeNormal.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                }else if (state_yes==1){
                    state_yes=0;
                    haveSmoke.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                }
                break;
            case R.id.no_smoke:
                if (state_no==0){
                    state_no=1;
                    state_normal=0;
                    state_yes=0;
                    noSmoke.setBackground(getResources().getDrawable(R.drawable.add_look_on));
                    smokeNormal.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                    haveSmoke.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                }else if (state_no==1){
                    state_no=0;
                    noSmoke.setBackground(getResources().getDrawable(R.drawable.add_smoke_of));
                }
                break;
        }
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on msg.what. Codes not listed here are ignored.
            switch (msg.what){

                case 50045:
                    judgeArea=true;
                    break;
                case 50005:
                    MessageUtil.showToastMessage(AddSmokeActivity.this,"激活成功");
                    finish();
                    break;
                case 50017:
                    // For code 50017, msg.obj is cast to String, so the sender must put a String
                    // there.
                    String message= (String) msg.obj;
                    MessageUtil.showToastMessage(AddSmokeActivity.this,message);
                    break;
                case 50006:
                    BDLocation bdLocation= (BDLocation) msg.obj;
                    // The area text is province, city and district joined with no separator. For
                    // example, "A", "B" and "C" give "ABC". The street replaces the location field
                    // only when it is non-null.
                    smokeAddr.setText(bdLocation.getProvince()+bdLocation.getCity()+bdLocation.getDistrict());
                    if (bdLocation.getStreet()!=null){
                        addSmokeLocation.setText(bdLocation.getStreet());
                    }
                    break;
            }
        }
    };
}
