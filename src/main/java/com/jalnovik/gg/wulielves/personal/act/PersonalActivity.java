/*
 * Shows the user's profile (avatar, phone, name and WeChat binding) and lets the user change the
 * avatar, name and password through PersonalPresenter. The presenter reports results as Message
 * codes to handler, which updates views, shows toasts and calls back into the presenter. After a
 * password change it forwards 40009 to the app-wide message channel and opens AccountActivity.
 * Changing the avatar chains three activity results: a gallery pick (70000) or a camera shot
 * (70001) leads to PersonalPortraitAct for cropping (70002), and the cropped bitmap is saved to
 * the presenter's file before loadIcon is called.
 */
package com.jalnovik.gg.wulielves.personal.act;

import android.app.Dialog;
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
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.BitmapUtils;
import com.jalnovik.gg.wulielves.common.util.EmptyUtils;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.ToastUtils;
import com.jalnovik.gg.wulielves.common.widget.PersonalDialog;
import com.jalnovik.gg.wulielves.common.widget.PersonalPortraitDialog;
import com.jalnovik.gg.wulielves.common.widget.RoundImageView;
import com.jalnovik.gg.wulielves.device.infrared.BaseActivity;
import com.jalnovik.gg.wulielves.login.AccountActivity;
import com.jalnovik.gg.wulielves.personal.presenter.PersonalPresenter;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseActivity implements PersonalPortraitDialog.OnDialogItemClicklistener,PersonalDialog.OnClickListener{

    @Bind(R.id.personal_tv_wx)
    TextView personalTvWx;
    @Bind(R.id.personal_rv_icon)
    public RoundImageView roundImageView;
    @Bind(R.id.personal_tv_phone)
    public TextView tvPhone;
    @Bind(R.id.personal_iv_break)
    public ImageView iv_break;
    @Bind(R.id.personal_et_name)
    public TextView etName;
    @Bind(R.id.personal_tv_pwd)
    public TextView tvPwd;

    private PersonalPresenter personalPresenter;

    private PersonalPortraitDialog personalPortraitDialog;

    /**
     * Each flag moves from 0 to 1 on the first click, so the first click has the presenter build
     * its dialog and later clicks only show it again.
     */
    private int clickUname = 0,clickPassword = 0;

    private String weixinId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        ButterKnife.bind(this);

        personalPortraitDialog = PersonalPortraitDialog.create(this);
        personalPortraitDialog.setOnDialogItemClicklistener(this);

        // handler is a field initializer, so it already exists when this runs even though it is
        // declared further down.
        personalPresenter = new PersonalPresenter(this,getApplicationComponent(),handler);

        // On API 24 and later this installs a VM policy built with no detections, which replaces
        // the current process VM policy.
        if(Build.VERSION.SDK_INT>=24){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

        weixinId = personalPresenter.weixinId();

        // With an empty WeChat id, personalTvWx keeps the text the layout gave it.
        if(!ExampleUtil.isEmpty(weixinId)){
            personalTvWx.setText("已绑定微信");
        }

        //用户电话
        tvPhone.setText(""+personalPresenter.phone());
        //个人信息头像加载
        if (personalPresenter.loadPath() != null && personalPresenter.loadPath().length() > 0) {
            // Picasso shows the default image if the stored avatar path fails to load; with no
            // stored path the view keeps its layout image.
            Picasso.with(this).load(personalPresenter.loadPath()).error(R.mipmap.ic_default_image).into(roundImageView);
        }
        //个人信息用户名加载
        if (personalPresenter.name() != null && personalPresenter.name().length() > 0) {
            etName.setText(personalPresenter.name());
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the presenter's SMS handling, which message 40004 starts, before teardown.
        personalPresenter.stopSms();
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * 处理presenter发回的结果消息
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Presenter messages may arrive after onDestroy; they are dropped then, so no view is
            // touched.
            if(PersonalActivity.this.isDestroyed()){
                return;
            }

            switch (msg.what){

                // Code 0 calls back into timeSms; 40004 starts with startSms and onDestroy ends
                // with stopSms.
                case 0:
                    personalPresenter.timeSms();
                    break;

                //加载
                case 40002:
                    ToastUtils.makeText(PersonalActivity.this, PersonalActivity.this.getString(R.string.personal_load_fail));
                    break;
                case 40003:
                    ToastUtils.makeText(PersonalActivity.this, PersonalActivity.this.getString(R.string.personal_get_codefail));
                    break;
                case 40004:
                    personalPresenter.startSms();
                    ToastUtils.makeText(PersonalActivity.this,PersonalActivity.this.getString(R.string.personal_get_codesuccess));
                    break;
                case 40005:
                    // msg.obj must be a String holding the new avatar location, since it is cast
                    // and handed to Picasso.
                    Picasso.with(PersonalActivity.this).load((String)msg.obj).error(R.mipmap.ic_default_image).into(roundImageView);
                    ToastUtils.makeText(PersonalActivity.this,PersonalActivity.this.getString(R.string.personal_load_success));
                    break;
                // After a password change, 40009 is sent on the app-wide message channel before
                // AccountActivity starts and this screen closes.
                case 40006:
                    Message messages = new Message();
                    messages.what = 40009;

                    PersonalActivity.this.getApplicationComponent().message().sendMessage(messages);

                    Intent intent = new Intent(PersonalActivity.this, AccountActivity.class);
                    PersonalActivity.this.startActivity(intent);
                    PersonalActivity.this.finish();
                    ToastUtils.makeText(PersonalActivity.this,PersonalActivity.this.getString(R.string.personal_update_pwdsuccess));
                    break;
                case 40007:
                    ToastUtils.makeText(PersonalActivity.this,PersonalActivity.this.getString(R.string.personal_update_pwdfail));
                    break;

                // For 50013 and 50014, msg.obj must be a String: the new user name, or a message
                // shown as it is.
                case 50013 :
                    String uname = (String) msg.obj;
                    etName.setText(uname);
                    ToastUtils.makeText(PersonalActivity.this, PersonalActivity.this.getString(R.string.update_uname_success_str));
                    break;
                case 50014:
                    String message = (String) msg.obj;
                    MessageUtil.showToastMessage(PersonalActivity.this, message);
                    break;

            }
        }
    };

    @OnClick({R.id.personal_rv_icon,R.id.personal_iv_break,R.id.personal_tv_pwd})
    public void view_click(View view){
        //头像
        if(view == roundImageView){
            personalPortraitDialog.show();
            //返回
        }else if(view == iv_break){
            finish();
        }else if(view == tvPwd){
            if(clickPassword == 0){
                clickPassword = 1;
                personalPresenter.newPwdDialog();
            }else {
                personalPresenter.showPwdDialog();
            }
        }
    }


    /**
     * 选择头像dialog监听
     *
     * @param position
     */
    @Override
    public void onDialogItemClick(int position) {
        // Position zero opens the camera; any other position opens the gallery.
        if (EmptyUtils.isZero(position)) {
            if (clickCamera()) {
            }
        } else {
            if (clickPhone()) {
            }
        }
    }

    /**
     * 修改用户名
     *
     * @param view
     */
    public void chooseName(View view) {
        if(clickUname == 0){
            clickUname = 1;
            personalPresenter.newDialog();
        }else {
            personalPresenter.showDialog();
        }
    }

    /**
     * 打开相册
     */
    private boolean clickPhone() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 70000 marks a gallery pick in onActivityResult.
        startActivityForResult(intent, 70000);

        return true;
    }

    /**
     * 打开相机
     */
    private boolean clickCamera() {

        try {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to personalPresenter.createUri(), and onActivityResult
            // calls createUri again to read it back, so that call must give the same location each
            // time. A failure to launch is only logged.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, personalPresenter.createUri());
            startActivityForResult(intent, 70001);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results count only with RESULT_OK; each one passes a file path to
        // PersonalPortraitAct under EXTRA_PORTRAIT and waits for request code 70002.
        if (resultCode == RESULT_OK) {
            if (requestCode == 70000) {
                Uri uri = data.getData();

                Intent intent = new Intent(PersonalActivity.this, PersonalPortraitAct.class);
                intent.putExtra("EXTRA_PORTRAIT", BitmapUtils.getRealPathFromURI(PersonalActivity.this, uri));
                startActivityForResult(intent, 70002);
            } else if (requestCode == 70001) {
                Intent intent = new Intent(PersonalActivity.this, PersonalPortraitAct.class);
                intent.putExtra("EXTRA_PORTRAIT", personalPresenter.createUri().getPath());
                startActivityForResult(intent, 70002);
            }
        } else if (requestCode == 70002) {
            if (data != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("EXTRA_PORTRAIT_CLIP");

                // The clipped bitmap is written to the presenter's file first, and loadIcon is
                // called only after that.
                BitmapUtils.loadBitmap(bitmap, personalPresenter.createFile(), 50);

                personalPresenter.loadIcon();
            }
        }
    }

    public void chooseWxLogin(View view) {
        ToastUtils.makeText(this, "功能尚未完善 ");
    }

    @Override
    public void click(Dialog dialog, PersonalDialog.CLICK click, String code, String pwd){
        // CLICK_CODE calls getCode, and CLICK_DETERMINE passes code and pwd to changePassword; the
        // presenter's replies come back through handler.
        if(click == PersonalDialog.CLICK.CLICK_CODE){
            personalPresenter.getCode();
        }else if(click == PersonalDialog.CLICK.CLICK_DETERMINE){
            personalPresenter.changePassword(code,pwd);
        }
    }

}
