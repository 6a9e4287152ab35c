/*
 * Shows a settings menu for one tracked device and sends each entry to another screen or into the
 * delete flow. init reads the device id, name and image URL from the launching intent and gives
 * the id and a handler to TrackMorePresenter, which runs the delete dialog and reports back
 * through handler messages. A successful delete, or result code 10003 from a child screen, closes
 * this screen with result code 10002 for the caller. onCreate binds views before initClick so the
 * listeners have non-null targets.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackMorePresenter;

public class TrackMoreAct extends BaseActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.remove_device)
    TextView removeDevice;
    @Bind(R.id.smoke_more_basic)
    TextView smokeMoreBasic;
    @Bind(R.id.smoke_more_user)
    TextView smokeMoreUser;
    @Bind(R.id.track_type_title)
    TextView trackTypeTitle;
    @Bind(R.id.track_type_img)
    ImageView trackTypeImg;
    @Bind(R.id.track_contact_mag)
    TextView trackContactMag;

    /**
     * Copied from the intent extras in init and passed on unchanged to the child screens; each
     * stays null if its extra was absent.
     */
    private String deviceId;
    private String deviceName;
    private String imageUrl;

    private TrackMorePresenter trackMorePresenter;
    //防止多次点击删除
    private boolean clickDelete=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_more);
        ButterKnife.bind(this);
        init();
        initClick();
    }


    public void init() {
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        imageUrl = getIntent().getStringExtra("image");
        trackMorePresenter = new TrackMorePresenter(this, getApplicationComponent(), deviceId, handler);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap calls startDialog; the flag is never cleared here, so every
                // later tap calls showDialog instead.
                if (!clickDelete){
                    clickDelete=true;
                    trackMorePresenter.startDialog();
                }else{
                    trackMorePresenter.showDialog();
                }
            }
        });
    }


    /**
     * Built as a field initializer, so it already exists when init passes it to the presenter;
     * only codes 50016 and 50017 are acted on, and others fall through.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50016:
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(TrackMoreAct.this, "删除成功");
                    break;
                case 50017:
                    // The cast assumes obj holds a String for this code; any other type makes it
                    // throw.
                    String result = (String) msg.obj;
                    MessageUtil.showToastMessage(TrackMoreAct.this, result);
                    break;
            }
        }
    };


    public void goInfo(View view) {
        Intent intent=new Intent(this,TrackInfoAct.class);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("deviceName",deviceName);
        intent.putExtra("image",imageUrl);
        // This is the only child started for a result, so it is the one whose result code reaches
        // onActivityResult.
        startActivityForResult(intent,0);
    }

    public void goTrajectoryMag(View view) {
        Intent intent=new Intent(this, TrackSafetyMagAct.class);
        intent.putExtra("deviceId",deviceId);
        startActivity(intent);
    }


    public void goTrackType(View view) {
        Intent intent=new Intent(this,TrackModeAct.class);
        intent.putExtra("deviceId",deviceId);
        intent.putExtra("image",imageUrl);
        startActivity(intent);
    }

    public void goUserManagement(View view){
        Intent intent=new Intent(this,TrackContactAct.class);
        intent.putExtra("deviceId",deviceId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so result code 10003 from any child closes this screen and
        // passes 10002 up to the caller.
        if (resultCode==10003){
            setResult(10002);
            finish();
        }
    }
}
