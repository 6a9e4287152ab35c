/*
 * Activates a tracker for the current user with a device name, one contact and a portrait URL, and
 * uploads the contact portrait. startAdd validates the input, keeps the values in fields and sends
 * the activation, while loadIcon uploads the fixed portrait file from createFile. Both replies
 * come back to the shared onResponse, which tells them apart by comparing the call with addCall or
 * loadImageCall. A successful activation updates the local device and contact rows, stores the
 * values in shared preferences and notifies both the app-level handler and the screen's handler.
 * Closing the loading dialog cancels whichever call is pending.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import bean.ContactManager;
import bean.DeviceBind;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.comm.Constans;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;
import org.jalnovik.network.component.UserComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackAddPresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private Context context;
    private ApplicationComponent applicationComponent;
    public Handler handler;
    private String deviceId;
    /**
     * jsonBuild sends the activation and build sends the image upload. Both carry the token, which
     * is read once in the constructor.
     */
    private JSONComponent jsonBuild;
    private UserComponent build;
    private Loading loadDialog;
    private Call<JSONObject> addCall;
    // 添加当前的状态
    private String devName;
    /**
     * devName, name, phone and imageUrl are copied in startAdd and read back in onResponse to fill
     * the database and the preferences.
     */
    private String name;
    private String phone;
    private String imageUrl;

    private Call<JSONObject> loadImageCall;

    public TrackAddPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        jsonBuild = JSONComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
        build = UserComponent.builder(applicationComponent.context())
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
    }

    /**
     *
     * @param devName 设备名称
     * @param name 联系人名称
     * @param phone 联系人号码
     * @param imageUrl 设置联系人图像地址
     */
    public void startAdd(String devName, String name, String phone, String imageUrl) {
        // 判断输入框不能为空
        if (ExampleUtil.isEmpty(devName)) {
            // 设备名称不能为空
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.udevice_name_not_null));
        } else if (devName.length() > 6) {
            // 设备名称不能大于6位
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.udevice_name_max_size));
        } else if (ExampleUtil.isEmpty(name)) {
            // 联系人名称不能为空
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_name_not_null));
        } else if (ExampleUtil.isEmpty(imageUrl)) {
            // 设置联系人图像地址
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.track_uimg_url));
        } else if (!ExampleUtil.isMobile(phone)) {
            // 联系人电话号码不合法
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_phone_not_null));
        } else {
            // Reached only after all checks pass, in this order: devName is non-empty and at most
            // 6 characters (7 is rejected), the contact name is non-empty, imageUrl is non-empty,
            // and phone is accepted by ExampleUtil.isMobile. Each failure posts 50017 with its own
            // text.
            this.devName = devName;
            this.name = name;
            this.phone = phone;
            this.imageUrl = imageUrl;
            // Shown before the call so that dismissing it cancels the activation through
            // onDismiss.
            loadDialog.show();
            // The activation sends type "Tracker" with the validated fields, and the null slots
            // are left empty.
            addCall = jsonBuild.activationDevice(
                    deviceId,
                    applicationComponent.applicationModule().getUid(),
                    "Tracker",
                    devName,
                    name,
                    phone,
                    null,
                    imageUrl,
                    null,
                    null,
                    null,
                    this
            );
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancels both pending calls, so onFailure sees isCanceled and posts nothing.
        if (null != addCall) {
            addCall.cancel();
            addCall = null;
        }
        if (loadImageCall != null) {
            loadImageCall.cancel();
            loadImageCall = null;
        }
    }

    /**
     * createUri and createFile resolve to the same fixed file under Constans.FILE_BASE_PATH.
     * Whatever is written through this Uri is therefore what loadIcon uploads.
     */
    public Uri createUri() {
        return Uri.fromFile(createFile());
    }

    public File createFile() {
        // The directory is created on demand, but the file itself is not created here.
        File file = new File(Constans.FILE_BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, "jalnovik_portrait.png");
    }

    /**
     * 上传联系人头像图片
     */
    public void loadIcon(){
        // Shown first so that dismissing it cancels the upload.
        loadDialog.show();
        // Uploads the file from createFile. Success sends 40005 with the returned URL. Any other
        // status sends 50017 with its text.
        loadImageCall = build.loadImage(createFile(), this);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();
                int status = body.getInt("status");
                // Both calls share this callback, so replies are routed by identity against
                // addCall and then loadImageCall.
                if (addCall == call) {
                    if (status == 100002) {
                        // The id returned in data becomes the contact's cid below.
                        String id = body.getJSONObject("data").getString("id");
                        DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                        ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                        // Takes the first local DeviceBind with this deviceId. If none exists,
                        // get(0) throws and the catch posts the parsing-error text.
                        DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());
                        // The current time is formatted as yyyy-MM-dd HH:mm:ss and passed to
                        // TimeUtil.dateToStamp, and its result is stored as createTime.
                        String createTime = TimeUtil.dateToStamp(simpleDateFormat.format(date));

                        // Marks the bind with status 1 and remove 0, and clears deviceads, before
                        // saving it with the new name and image.
                        bind.setStatus(1);
                        bind.setDeviceads("");
                        bind.setDevicename(devName);
                        bind.setImageUrl(imageUrl);
                        bind.setCreateTime(createTime);
                        bind.setRemove(0);
                        deviceBindDao.update(bind);


                        // Contacts are keyed by the bind's row id. With no match a new row is
                        // inserted; otherwise only the first match is overwritten.
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();
                        if (contactlist.size() == 0) {
                            ContactManager contactManager = new ContactManager();
                            contactManager.setCid(Long.valueOf(id));
                            contactManager.setContactname(name);
                            contactManager.setContactphone(phone);
                            contactManager.setDid(bind.getId());
                            contactManagerDao.insert(contactManager);
                        } else {
                            contactlist.get(0).setCid(Long.valueOf(id));
                            contactlist.get(0).setContactname(name);
                            contactlist.get(0).setContactphone(phone);
                            contactlist.get(0).setDid(bind.getId());
                            contactManagerDao.update(contactlist.get(0));
                        }

                        // Stores the phone, device name, contact name and image URL in shared
                        // preferences under these exact keys.
                        SharedPreferencesUtils.setParam(context, "devicePhone", phone);
                        SharedPreferencesUtils.setParam(context, "deviceNmae", devName);
                        SharedPreferencesUtils.setParam(context, "deviceUNmae", name);
                        SharedPreferencesUtils.setParam(context, "deviceImage", imageUrl);

                        // A new Message with what 50005 and the bind goes to the app-level
                        // handler, then a bare 50005 goes to this screen's handler.
                        Message message = new Message();
                        message.what = 50005;
                        message.obj = bind;
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50005);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                } else if (call == loadImageCall) {
                    // Upload replies use the same success status, and their data field is a plain
                    // string rather than an object.
                    if (body.getInt("status") == 100002) {
                        String imgUrl = body.getString("data");
                        MessageUtil.uiMessage(handler, 40005, imgUrl);
                    } else {
                        MessageUtil.uiMessage(handler, 50017, ExampleUtil.isStatusCodeStr(status));
                    }
                }
            } else {
                // Non-2xx replies are parsed from the error body, and a missing body or status
                // field throws into the catch.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            // Any exception, including a missing DeviceBind row or a null body, posts the
            // parsing-error text.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Calls cancelled by onDismiss end without a message.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
