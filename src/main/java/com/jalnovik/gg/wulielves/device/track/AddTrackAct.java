/*
 * Screen for adding a track device: it pre-fills the name, contact and image from shared
 * preferences, lets the user pick a contact or a portrait, and submits everything through
 * TrackAddPresenter. A portrait can come from the camera (request 70001) or the gallery (70000).
 * Either way the path goes to PersonalPortraitAct (70002), whose clipped bitmap is saved to the
 * presenter's file before loadIcon is called. The presenter reports back through the handler:
 * 40005 sets the image URL, 50005 confirms success and closes the screen, and 50017 shows an error
 * text.
 */
package com.jalnovik.gg.wulielves.device.track;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.BitmapUtils;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.PhoneUtils;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.PersonalPortraitDialog;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.device.track.presenter.TrackAddPresenter;
import com.jalnovik.gg.wulielves.personal.act.PersonalPortraitAct;

/**
 * Implementing the dialog listener routes the portrait dialog's choice back to onDialogItemClick.
 */
public class AddTrackAct extends BaseActivity implements PersonalPortraitDialog.OnDialogItemClicklistener {
    @Bind(R.id.addlockdoor_iv_break)
    ImageView addlockdoorIvBreak;
    @Bind(R.id.add_map_user_img_str)
    TextView addMapUserImgStr;
    @Bind(R.id.addlockdoor_et_name)
    EditText addlockdoorEtName;
    @Bind(R.id.add_map_user_img)
    ImageView addMapUserImg;
    @Bind(R.id.add_map_contactname)
    EditText addMapContactname;
    @Bind(R.id.add_lockdoor_phone_img)
    ImageView addLockdoorPhoneImg;
    @Bind(R.id.add_map_contactphone)
    EditText addMapContactphone;
    @Bind(R.id.add_map_submit)
    TextView addMapSubmit;

    private PersonalPortraitDialog personalPortraitDialog;
    private TrackAddPresenter trackAddPresenter;
    /**
     * Starts empty and is replaced either by the stored device image in init or by the URL from
     * message 40005. It is sent unchanged on submit, so it stays empty when no image was ever set.
     */
    private String imageUrl = "";

    /**
     * The device id travels under the key "EXTRA_DEVICEID", which init reads back with the same
     * key.
     */
    public static Intent getTrackAddIntent(Context context, String deviceId){
        Intent intent = new Intent(context,AddTrackAct.class);
        intent.putExtra("EXTRA_DEVICEID",deviceId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_track);
        // Views must be bound before init, which writes into them.
        ButterKnife.bind(this);
        init();
        initClick();
    }

    public void init() {
        String deviceId = getIntent().getStringExtra("EXTRA_DEVICEID");
        personalPortraitDialog = PersonalPortraitDialog.create(this);
        personalPortraitDialog.setOnDialogItemClicklistener(this);
        // The handler field is initialised before onCreate runs, so the presenter never receives a
        // null handler.
        trackAddPresenter = new TrackAddPresenter(this,getApplicationComponent(),deviceId,handler);
        /** 数据  **/
        String devicePhone = (String) SharedPreferencesUtils.getParam(this, "devicePhone","");
        String deviceNmae = (String) SharedPreferencesUtils.getParam(this, "deviceNmae","");
        String deviceUNmae = (String) SharedPreferencesUtils.getParam(this, "deviceUNmae","");
        String deviceImage = (String) SharedPreferencesUtils.getParam(this, "deviceImage","");
        // Each stored value overwrites its field only when ExampleUtil.isEmpty rejects it;
        // otherwise the layout's own text stays.
        if(!ExampleUtil.isEmpty(devicePhone)){
            addMapContactphone.setText(devicePhone);
        }
        if(!ExampleUtil.isEmpty(deviceNmae)){
            addlockdoorEtName.setText(deviceNmae);
        }
        if(!ExampleUtil.isEmpty(deviceUNmae)){
            addMapContactname.setText(deviceUNmae);
        }
        if(!ExampleUtil.isEmpty(deviceImage)) {
            // Taking the stored image into imageUrl means a submit without a new photo still sends
            // it; Picasso shows the default image if loading fails.
            imageUrl = deviceImage;
            Picasso.with(this).load(deviceImage).error(R.mipmap.ic_default_image).into(addMapUserImg);
        }
    }

    public void initClick() {
        addlockdoorIvBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddTrackAct.this.finish();
            }
        });

        addLockdoorPhoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 marks the contact pick that onActivityResult reads.
                startActivityForResult(intent, 0);
            }
        });
        addMapSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are read at click time, so any edits made after init are included.
                trackAddPresenter.startAdd(addlockdoorEtName.getText().toString(),addMapContactname.getText().toString(),addMapContactphone.getText().toString(),imageUrl);
            }
        });
    }

    public void clickUserImg(View view){
         personalPortraitDialog.show();
    }

    @Override
    public void onDialogItemClick(int position) {
        // Position zero (as judged by EmptyUtils.isZero) opens the camera and any other position
        // opens the gallery; the boolean results are ignored.
        if(EmptyUtils.isZero(position)){
            /** 相机  **/
            if(clickCamera()){
            }
        }else {
            /** 选择相册  **/
            if(clickPhone()){
            }
        }
    }

    private boolean clickCamera(){
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to the presenter's URI, and the 70001 branch calls createUri()
            // again for the path, so both calls must name the same location.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, trackAddPresenter.createUri());
            startActivityForResult(intent, 70001);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return true;
    }

    private boolean clickPhone(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 70000);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 70000){
                // The gallery URI is turned into a file path before being handed to the clipping
                // screen under request 70002.
                Uri uri = data.getData();
                Intent intent = new Intent(this,PersonalPortraitAct.class);
                intent.putExtra("EXTRA_PORTRAIT", BitmapUtils.getRealPathFromURI(this,uri));
                startActivityForResult(intent,70002);
            }else if(requestCode == 70001){
                Intent intent = new Intent(this,PersonalPortraitAct.class);
                intent.putExtra("EXTRA_PORTRAIT", trackAddPresenter.createUri().getPath());
                startActivityForResult(intent,70002);
            }else if(requestCode == 0){
                // Returning here also skips super.onActivityResult.
                if (data == null) {
                    return;
                }
                try {
                    Uri uri = data.getData();
                    // Index 0 is used as the contact name and index 1 as the phone; any exception
                    // while reading the contact ends in a toast instead.
                    String[] contacts = PhoneUtils.getPhoneContacts(this,uri);
                    addMapContactname.setText(contacts[0]);
                    addMapContactphone.setText(contacts[1]);
                }catch (Exception ex){
                    ex.printStackTrace();
                    MessageUtil.showToastMessage(this,getString(R.string.app_import_contactinfo));
                }
            }
        }else {
            // The clipped portrait from 70002 is handled only when the result code is not
            // RESULT_OK, and only when data carries the "EXTRA_PORTRAIT_CLIP" bitmap.
            if(requestCode == 70002){
                if(data != null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("EXTRA_PORTRAIT_CLIP");
                    // The bitmap is written to the presenter's file with the argument 50 before
                    // loadIcon uses that file.
                    BitmapUtils.loadBitmap(bitmap, trackAddPresenter.createFile(), 50);
                    trackAddPresenter.loadIcon();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A Handler built with no Looper argument attaches to the creating thread's looper, here the
     * main thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 40005:// 上传得到的URL
                    // Storing the URL makes the next submit send the new image.
                    imageUrl = (String)msg.obj;
                    Picasso.with(AddTrackAct.this).load((String)msg.obj).error(R.mipmap.ic_default_image).into(addMapUserImg);
                    break;
                case 50005:// 添加设备成功
                    MessageUtil.showToastMessage(AddTrackAct.this,getString(R.string.app_activation_success));
                    AddTrackAct.this.finish();
                    break;

                case 50017:// 根据返回的错误信息显示Toast
                    String result = (String) msg.obj;
                    MessageUtil.showToastMessage(AddTrackAct.this,result);
                    break;
                default:break;
            }
        }
    };

}
