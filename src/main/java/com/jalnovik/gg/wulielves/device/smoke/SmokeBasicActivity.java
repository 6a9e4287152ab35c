/*
 * Shows an existing smoke detector's name, area, street location and scene option for editing, and
 * sends the edited values to SmokeBasicPresenter. init reads the name, ID, address and scene from
 * the launching Intent and marks the matching option. It then splits the address into area and
 * location and builds the presenter and region picker around the shared handler. initClick wires
 * the area picker, submit and back clicks. Handler messages enable the area picker, show texts, or
 * set result code 10003 and close the screen.
 */
package com.jalnovik.gg.wulielves.device.smoke;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.RegionPickerView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.smoke.presenter.SmokeBasicPresenter;

public class SmokeBasicActivity extends BaseActivity {
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.smoke_device_name)
    EditText smokeDeviceName;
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

    //选择状态
    private int state_normal=0,state_no=0,state_yes=0;

    private SmokeBasicPresenter smokeBasicPresenter;
    private RegionPickerView regionPickerView;
    //地区
    private boolean judgeArea=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smoke_basic);
        ButterKnife.bind(this);
        init();
        initClick();
    }
    public void init(){
        // All four values come from Intent extras. A scene of "1", "2" or "3" preselects noSmoke,
        // smokeNormal or haveSmoke, the same codes the submit listener sends back. Any other
        // scene, including null, leaves all three flags at 0.
        String deviceName=getIntent().getStringExtra("deviceName");
        String deviceId=getIntent().getStringExtra("deviceId");
        String addr=getIntent().getStringExtra("addr");
        String scene=getIntent().getStringExtra("scene");
        if ("1".equals(scene)){
            state_no=1;
            // Preselection uses the add_look_selector drawable, while chooseTime uses add_look_on
            // and add_smoke_of. Only the flag, not the drawable, decides which scene is sent.
            noSmoke.setBackground(getResources().getDrawable(R.drawable.add_look_selector));
        }else if ("2".equals(scene)){
            state_normal=1;
            smokeNormal.setBackground(getResources().getDrawable(R.drawable.add_look_selector));
        }else if ("3".equals(scene)){
            state_yes=1;
            haveSmoke.setBackground(getResources().getDrawable(R.drawable.add_look_selector));
        }

        // addr is split at the first "-". For example, "AreaX-Road 5" gives area "AreaX" and
        // location "Road 5", and "A-B-C" gives location "B-C". A value with no "-" yields a single
        // element, and the location is then left empty.
        String temp[]=addr.split("-", 2);
        String area=temp[0];
        String location=temp.length>1?temp[1]:"";

        smokeDeviceName.setText(deviceName);
        smokeAddr.setText(area);
        addSmokeLocation.setText(location);

        // The presenter and picker are created after the fields are filled. Both take the handler,
        // which already exists because it is a field initializer.
        smokeBasicPresenter=new SmokeBasicPresenter(this, getApplicationComponent(), deviceId, handler);
        regionPickerView=new RegionPickerView(this, handler);
        regionPickerView.initJsonData();
    }

    public void initClick(){
        smokeAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is shown only after message 50045 has set judgeArea. Before that, a
                // toast is shown instead.
                if (judgeArea){
                    regionPickerView.showPickerView(smokeAddr);
                }else {
                    ToastUtils.makeText(SmokeBasicActivity.this,"省市区数据加载失败");
                }
            }
        });
        addSmokeSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the selected flag to a scene code: smokeNormal "2", haveSmoke "3", noSmoke
                // "1", or "" when nothing is selected. For example, opening with scene "1" and
                // tapping smokeNormal sets state_normal to 1 and clears state_no, so "2" is sent.
                String scene="";
                if (state_normal==1){
                    scene="2";
                }else if (state_yes==1){
                    scene="3";
                }else if (state_no==1){
                    scene="1";
                }
                // The area and location are passed as separate arguments, not rejoined with the
                // "-" that init split them on.
                smokeBasicPresenter.startBasic(smokeDeviceName.getText().toString(),smokeAddr.getText().toString(),addSmokeLocation.getText().toString(),scene);
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Selecting one option clears the other two, and tapping the selected option again clears it,
     * so at most one flag is 1. This also holds after init, which sets at most one flag.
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
            switch (msg.what){
                // Codes 50011 and 50013 both set result code 10003 before finishing, so the
                // calling screen gets the same result for either. Only the toast text differs.
                case 50011:
                    setResult(10003);
                    finish();
                    MessageUtil.showToastMessage(SmokeBasicActivity.this, "设备解绑成功");
                    break;

                case 50017:
                    // For code 50017, msg.obj must be a String. Codes not listed in this switch
                    // are ignored.
                    String message= (String) msg.obj;
                    MessageUtil.showToastMessage(SmokeBasicActivity.this,message);
                    break;
                case 50045:
                    judgeArea=true;
                    break;
                case 50013:
                    setResult(10003);
                    finish();
                    MessageUtil.showToastMessage(SmokeBasicActivity.this,"设备信息设置成功");
                    break;
            }
        }
    };
}
