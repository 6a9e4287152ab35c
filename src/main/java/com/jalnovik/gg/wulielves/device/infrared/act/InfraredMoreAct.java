/*
 * Shows the settings menu for one infrared device and opens its basic-settings, reminder and
 * working-mode screens. onCreate sets the layout and binds the views, init builds the presenter
 * with the device id and handler, and initClick wires the back and remove buttons. The presenter
 * answers through the handler. A successful unbind, or a 10003 result from a child screen, closes
 * this screen with result 10002.
 */
package com.jalnovik.gg.wulielves.device.infrared.act;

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
import com.jalnovik.gg.wulielves.device.infrared.presenter.InfraredMorePresert;

public class InfraredMoreAct extends BaseActivity {

    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.remove_device)
    TextView removeDevice;
    @Bind(R.id.smoke_more_basic)
    TextView smokeMoreBasic;
    @Bind(R.id.smoke_more_user)
    TextView smokeMoreUser;
    /**
     * Device details read from the launching intent in init and passed on to child screens; each
     * is null when its extra is absent.
     */
    private String addr;
    private String deviceId;
    private String deviceName;
    private InfraredMorePresert infraredMorePresert;
    /**
     * Once set, it stays true, so startDialog runs at most once per activity instance.
     */
    private boolean clickDelete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_more);
        // Binding must come before initClick, which sets listeners on these fields.
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        addr = getIntent().getStringExtra("addr");
        // handler is already assigned here, because field initializers run when the activity is
        // constructed, before onCreate.
        infraredMorePresert = new InfraredMorePresert(this, getApplicationComponent(), deviceId, handler);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfraredMoreAct.this.finish();
            }
        });
        removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click builds the confirmation dialog, later clicks only show it again
                if (!clickDelete) {
                    clickDelete = true;
                    infraredMorePresert.startDialog();
                } else {
                    infraredMorePresert.showDialog();
                }
            }
        });
    }

    /**
     * Only this child is started for a result (request code 0), so only its outcome reaches
     * onActivityResult. The single View parameter is the signature Android requires for a handler
     * named in a layout's onClick attribute.
     */
    public void goBasic(View view) {
        Intent intent = new Intent(this, InfraredSetAct.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("addr", addr);
        startActivityForResult(intent, 0);
    }

    public void goRemind(View view) {
        Intent intent = new Intent(this, InfraredRemindAct.class);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    public void goWorkingMode(View view) {
        Intent intent = new Intent(this, WorkingModeAct.class);
        intent.putExtra("deviceId", deviceId);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child result of 10003 is passed up as 10002 and this
        // screen closes as well.
        if (resultCode == 10003) {
            setResult(10002);
            finish();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 50017 shows the text carried in msg.obj. The other listed codes show fixed texts for
            // a network error, a parse error and a successful unbind, and unlisted codes are
            // ignored.
            switch (msg.what) {
                case 40000:
                    MessageUtil.showToastMessage(InfraredMoreAct.this, "网络异常");
                    break;
                case 40001:
                    MessageUtil.showToastMessage(InfraredMoreAct.this, "解析错误");
                    break;
                case 50016:
                    setResult(10002);
                    finish();
                    MessageUtil.showToastMessage(InfraredMoreAct.this, "解绑成功");
                    break;
                case 50017:
                    String obj3 = (String) msg.obj;
                    MessageUtil.showToastMessage(InfraredMoreAct.this, obj3);
                    break;
            }
        }
    };
}
