/*
 * Lets the user rename a tracker device and change its picture. init takes the device id, name and
 * image URL from the launching intent, shows them and builds a TrackInfoPresenter that replies
 * through the handler. Tapping the icon offers camera or gallery; either picture goes to
 * PersonalPortraitAct for cropping, and the cropped bitmap is written to the presenter's file
 * before loadIcon is called. The submit button passes the shown name and imageUrl to startSet, and
 * a 50018 reply returns result 10003 and closes the screen.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.BitmapUtils;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.PersonalPortraitDialog;
import com.jalnovik.gg.wulielves.common.widget.RoundImageView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackInfoPresenter;
import com.jalnovik.gg.wulielves.personal.act.PersonalPortraitAct;

/**
 * 功能描述: 设置追踪器设备界面
 */

public class TrackInfoAct extends BaseActivity implements PersonalPortraitDialog.OnDialogItemClicklistener{
    @Bind(R.id.back_img)
    ImageView backImg;
    @Bind(R.id.personal_rv_icon)
    RoundImageView personalRvIcon;
    @Bind(R.id.personal_et_name)
    TextView personalEtName;
    @Bind(R.id.add_map_submit)
    TextView addMapSubmit;
    private TrackInfoPresenter trackInfoPresenter;
    private String deviceId;
    private String deviceName;
    private String imageUrl = "";
    /**
     * Built with the no-argument constructor, so messages run on the thread that creates the
     * activity, where the views can be touched; codes other than 50014, 40005 and 50018 are
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 50014:
                    String data = (String) msg.obj;
                    ToastUtils.makeText(TrackInfoAct.this, data);
                    break;
                case 40005:
                    // The URL kept here replaces the intent's value and is the one the submit
                    // button sends next.
                    imageUrl = (String) msg.obj;
                    Picasso.with(TrackInfoAct.this).load(imageUrl)
                            .error(R.mipmap.ic_default_image).into(personalRvIcon);
                    ToastUtils.makeText(TrackInfoAct.this,
                            getString(R.string.personal_load_success));
                    break;
                case 50018:
                    ToastUtils.makeText(TrackInfoAct.this, getString(R.string.user_info_succer));
                    // The result code is set before finish so the calling screen receives 10003.
                    setResult(10003);
                    finish();
                    break;
            }
        }
    };
    private PersonalPortraitDialog personalPortraitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_info);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout, and must precede init and initClick, which use them.
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        deviceId = getIntent().getStringExtra("deviceId");
        deviceName = getIntent().getStringExtra("deviceName");
        imageUrl = getIntent().getStringExtra("image");
        personalEtName.setText(deviceName);
        if (!ExampleUtil.isEmpty(imageUrl)){
            Picasso.with(TrackInfoAct.this).load(imageUrl)
                    .error(R.mipmap.ic_default_image).into(personalRvIcon);
        }
        personalPortraitDialog = PersonalPortraitDialog.create(this);
        personalPortraitDialog.setOnDialogItemClicklistener(this);

        // On API level 24 and later, the process-wide VM policy is replaced with one built from a
        // new builder.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Created last, once deviceId is read; the handler passed here is where the presenter's
        // result codes arrive.
        trackInfoPresenter = new TrackInfoPresenter(TrackInfoAct.this,
                deviceId, getApplicationComponent(), handler);
    }

    public void initClick() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        personalRvIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personalPortraitDialog.show();
            }
        });
        addMapSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackInfoPresenter.startSet(personalEtName.getText().toString(), imageUrl);
            }
        });
    }

    @Override
    public void onDialogItemClick(int position) {
        if (EmptyUtils.isZero(position)) {
            // 相机获取
            if (clickCamera()) {
                return;
            }
        } else {
            // 手机相册获取
            if (clickPhone()) {
                return;
            }
        }
    }

    /**
     * Starts a capture with request code 70001, asking the camera to write into the presenter's
     * Uri; any exception is printed and dropped, and true is still returned.
     */
    private boolean clickCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, trackInfoPresenter.createUri());
            startActivityForResult(intent, 70001);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean clickPhone() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 70000);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 70000) {
                // 手机图库回调
                Uri uri = data.getData();
                Intent intent = new Intent(TrackInfoAct.this, PersonalPortraitAct.class);
                // The gallery's content Uri is turned into a path by
                // BitmapUtils.getRealPathFromURI before being handed to the crop screen.
                intent.putExtra("EXTRA_PORTRAIT", BitmapUtils.getRealPathFromURI(TrackInfoAct.this, uri));
                startActivityForResult(intent, 70002);
            } else if (requestCode == 70001) {
                // 相机回调
                Intent intent = new Intent(TrackInfoAct.this, PersonalPortraitAct.class);
                // createUri is called again here and its path is sent, the same call that gave the
                // camera its output location.
                intent.putExtra("EXTRA_PORTRAIT", trackInfoPresenter.createUri().getPath());
                startActivityForResult(intent, 70002);
            }
        } else {
            // 裁剪界面回调
            if ( requestCode == 70002 && data != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("EXTRA_PORTRAIT_CLIP");
                // The bitmap is written to the presenter's file first, so loadIcon runs after the
                // file holds the cropped image.
                BitmapUtils.loadBitmap(bitmap, trackInfoPresenter.createFile(), 50);
                trackInfoPresenter.loadIcon();
            }
        }

    }
}
