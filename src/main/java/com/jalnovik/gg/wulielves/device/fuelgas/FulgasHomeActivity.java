/*
 * Shows one bound device's home screen: its name, address, serial number, battery, last open and
 * close times, abnormal state and an alarm switch. init() reads the DeviceBind from the launching
 * intent and settles the alarm flag from per-device preferences or from the bind. It then hands
 * the handler field to FulgasHomePresenter and asks it for home data. Results come back as
 * messages on that handler: 50016 fills the status views, 50017 shows an error text and 50018
 * confirms an alarm switch and flips the flag. The settings and record screens are opened with the
 * device id as an extra.
 */
package com.jalnovik.gg.wulielves.device.fuelgas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DeviceBind;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.DoorHomeBean;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.device.fuelgas.presenter.FulgasHomePresenter;
import com.jalnovik.gg.wulielves.device.infrared.MessageActivity;

public class FulgasHomeActivity extends MessageActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.door_device_name)
    TextView doorDeviceName;
    @Bind(R.id.door_set_img)
    ImageView doorSetImg;
    @Bind(R.id.door_state_text)
    TextView doorStateText;
    @Bind(R.id.door_addr)
    TextView doorAddr;
    @Bind(R.id.door_battery_img)
    ImageView doorBatteryImg;
    @Bind(R.id.door_battery_text)
    TextView doorBatteryText;
    @Bind(R.id.door_up_time)
    TextView doorUpTime;
    @Bind(R.id.door_open_time)
    TextView doorOpenTime;
    @Bind(R.id.door_record_text)
    TextView doorRecordText;
    @Bind(R.id.door_state_img)
    ImageView doorStateImg;
    @Bind(R.id.door_state_title)
    TextView doorStateTitle;
    @Bind(R.id.device_imei_no)
    TextView deviceImeiNo;
    @Bind(R.id.infaredhome_iv_open)
    ImageView infaredhomeIvOpen;

    /**
     * Created in init() and released in onDestroy(). It reports results back only through the
     * handler field.
     */
    private FulgasHomePresenter fulgasHomePresenter;
    private String deviceName,deviceId, addr;
    private DeviceBind deviceBind;
    /**
     * Holds the alarm switch state as "0" or "1". It starts at "0" and is replaced in init()
     * before anything reads it.
     */
    private String judgeAlarm="0";

    /**
     * Start this screen through this intent, because init() reads the DeviceBind back under the
     * same extra key and dereferences it at once.
     */
    public  static Intent getFulgasHomeIntent(Context context, DeviceBind deviceBind){

        Intent intent=new Intent(context,FulgasHomeActivity.class);
        intent.putExtra("EXTRA_DEVICEBIND",deviceBind);

        return intent;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fulgas_home);
        // Binding must come before init() and initListener(), which use the bound views straight
        // away.
        ButterKnife.bind(this);
        init();

        initListener();

    }

    public void init(){

        deviceBind= (DeviceBind) this.getIntent().getSerializableExtra("EXTRA_DEVICEBIND");
        deviceId=deviceBind.getDeviceid();
        deviceName=deviceBind.getDevicename();
        addr=deviceBind.getDeviceads();
        // The key is the judge_alarm string with the device id appended, so each device keeps its
        // own saved alarm flag. An absent entry comes back as the empty default.
        String spfAlarm= (String) SharedPreferencesUtils.getParam(FulgasHomeActivity.this, getString(R.string.judge_alarm)+deviceId,"");
        // With nothing saved, the bind's alarm status is used if it is not empty, otherwise "0",
        // and that value is saved. Once a value is saved, it wins over the bind. For example, with
        // no saved entry and an alarm status of "1", judgeAlarm becomes "1", and later launches
        // read it back from preferences.
        if(ExampleUtil.isEmpty(spfAlarm)){
            if(!ExampleUtil.isEmpty(deviceBind.getAlarmStatus())){
                judgeAlarm=deviceBind.getAlarmStatus();
            }
            SharedPreferencesUtils.setParam(FulgasHomeActivity.this,getString(R.string.judge_alarm)+deviceId,judgeAlarm);
        }
        else {
            judgeAlarm=spfAlarm;
        }

        // Only "0" and "1" change the switch text and image. Any other stored or bound value
        // leaves the layout's defaults in place.
        if("0".equals(judgeAlarm))
        {
            doorStateText.setText(getString(R.string.the_police_close));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
        }
        else if("1".equals(judgeAlarm)){
            doorStateText.setText(getString(R.string.the_police_open));
            infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
        }

        doorAddr.setText(addr);
        doorDeviceName.setText(deviceName+getString(R.string.fulgas_str));
        deviceImeiNo.setText(getString(R.string.serial_number)+"\uff1a"+deviceBind.getIMEI());
        // The handler is a field initializer, so it already exists when it is passed here. The
        // presenter posts its results to it.
        fulgasHomePresenter = new FulgasHomePresenter(this, getApplicationComponent(), deviceId, handler);
        // The bind's creation time is sent along with the home data request.
        fulgasHomePresenter.requestHomeData(deviceBind.getCreateTime());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter release what it holds once the screen is being destroyed.
        fulgasHomePresenter.closeControls();
    }

    public void initListener(){
        doorSetImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //设置
                Intent intent=new Intent(FulgasHomeActivity.this,FulgasSetActivity.class);
                intent.putExtra("deviceId",deviceId);
                intent.putExtra("deviceName",deviceName);
                intent.putExtra("addr",addr);
                // Uses request code 0. onActivityResult below does not check the request code and
                // reacts only to the result code.
                startActivityForResult(intent,0);
            }
        });


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        infaredhomeIvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the other value. The flag, switch text, image and stored preference
                // change only when 50018 is handled, so a refused request leaves them as they were.
                fulgasHomePresenter.colorAlarm("0".equals(judgeAlarm) ? "1" : "0");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 10002 from any screen started for a result closes this one as well.
        if(resultCode==10002){
            finish();
        }
    }

    /**
     * FulgasRecordActivity reads the "deviceId" and "createTime" extras set here.
     */
    public void recordOnclik(View view){

        Intent intent=new Intent(this,FulgasRecordActivity.class);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("createTime",deviceBind.getCreateTime());
        startActivity(intent);
    }

    /**
     * Overrides the parent MessageActivity's hook. It is separate from the handler field that the
     * presenter posts to.
     */
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what){
            case 60000:
                // Sends the message object as text together with the last open and last close
                // times currently on screen. These are whatever 50016 last filled in, or the
                // layout's initial text if no data has arrived yet.
                fulgasHomePresenter.reqPushSms(msg.obj.toString(),doorOpenTime.getText().toString(),doorUpTime.getText().toString());

                break;


        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                // The object is cast to DoorHomeBean, and the battery image comes from it as a
                // resource id.
                case 50016:
                    DoorHomeBean doorHomeBean = (DoorHomeBean) msg.obj;
                    doorOpenTime.setText(doorHomeBean.getTheLastOpen());
                    doorUpTime.setText(doorHomeBean.getTheLastClose());
                    doorBatteryImg.setImageResource(doorHomeBean.getBatteryImg());
                    doorBatteryText.setText(doorHomeBean.getBatteryText());
                    // Abnormal state 60001 switches the state image, title, open time and record
                    // button to the red abnormal style, and 60002 restores the normal style. Any
                    // other value keeps the previous style, while the times and battery still
                    // update.
                    if (60001 == doorHomeBean.getAbnormalState()) {
                        doorStateImg.setImageResource(R.mipmap.abnormal_img);
                        doorStateTitle.setText(getString(R.string.open_str));
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_abnormal_on));
                    } else if (60002 == doorHomeBean.getAbnormalState()) {
                        doorStateImg.setImageResource(R.mipmap.normal_img);
                        doorStateTitle.setText(getString(R.string.normal));
                        doorOpenTime.setTextColor(getResources().getColor(R.color.color_9e9e9e));
                        doorRecordText.setTextColor(getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(getResources().getDrawable(R.drawable.door_on));
                    }
                    // The success toast follows every 50016, whatever the state.
                    MessageUtil.showToastMessage(FulgasHomeActivity.this, getString(R.string.device_info_query_succes));
                    break;

                case 50017:
                    // The object is expected to be the error text to show.
                    String errorMes = (String) msg.obj;
                    MessageUtil.showToastMessage(FulgasHomeActivity.this, errorMes);
                    break;

                case 50018:    //开关警报
                    // The request succeeded, so the flag takes the requested value, which is shown
                    // and saved under the same per-device key that init() reads.
                    judgeAlarm = "0".equals(judgeAlarm) ? "1" : "0";
                    if("0".equals(judgeAlarm)){
                        //关闭
                        ToastUtils.makeText(FulgasHomeActivity.this,"\u5173\u95ed\u62a5\u8b66\u6210\u529f");
                        doorStateText.setText(getString(R.string.the_police_close));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_button_close);
                    }
                    else if("1".equals(judgeAlarm)){
                        //打开
                        ToastUtils.makeText(FulgasHomeActivity.this,"\u6253\u5f00\u62a5\u8b66\u6210\u529f");
                        doorStateText.setText(getString(R.string.the_police_open));
                        infaredhomeIvOpen.setImageResource(R.mipmap.ic_buttom_open);
                    }
                    // Saving after every successful switch keeps the value that init() reads on
                    // the next launch in step with the screen.
                    SharedPreferencesUtils.setParam(FulgasHomeActivity.this,getString(R.string.judge_alarm)+deviceId,judgeAlarm);
                    break;
            }

        }
    };
}
