/*
 * Edits a bound infrared device through three server requests, all answered by the one onResponse,
 * which tells them apart by comparing the returned call with the stored call fields. startContact
 * fetches the device's contacts and saves the first one's server id locally. startSet validates
 * the form, keeps its values in fields and sends the device update. startUserInfo then sends the
 * contact update with those kept values and the saved id. The device's local bind row is rewritten
 * only after that contact update succeeds. Each request shows the shared loading dialog, and
 * dismissing the dialog cancels whatever is pending.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import bean.ContactManager;
import bean.DeviceBind;
import bean.MicrowaveSet;

import com.google.gson.Gson;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.ContactListBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.MicrowaveSetDao;

import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the Retrofit callback for all three requests and as the dismiss listener of its own
 * loading dialog.
 */
public class InfraredSetPresenter
        implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private ContactManagerDao contactManagerDao;
    private MicrowaveSetDao microwaveSetDao;
    private DeviceBindDao deviceBindDao;
    private DeviceComponent deviceBuild;//修改联系人
    private JSONComponent build;//修改设备信息
    public Handler handler;
    private Loading loadDialog;
    private Call<JSONObject> updateDoorUser;//修改联系人
    private Call<JSONObject> updateInfrareInfo;//修改设备信息
    private Call<JSONObject> queryResult;//获取联系人
    /**
     * These hold the values from the last startSet that passed validation, and startUserInfo and
     * the contact-update response read them. They stay null until such a startSet has run.
     */
    private String contactName;
    private String contactPhone;
    private String devName;
    private String address;

    /**
     * Both network components are built once here, with the token present at construction, and
     * startUserInfo and startSet reuse them.
     */
    public InfraredSetPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        deviceBindDao = DaoManager.getDeviceBindDao();
        microwaveSetDao = DaoManager.getMicrowaveSetDao();
        contactManagerDao = DaoManager.getContactManagerDao();
        deviceBuild = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
        build = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    /**
     * 修改联系人信息
     */
    public void startUserInfo() {
        // This needs a bind row for deviceId; get(0) throws on an empty list. The first match's
        // local id is the key for the contact lookup.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
        if (contactlist.isEmpty()) {
            // No contact id was fetched for this device, so there is no contact to update.
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_comit_fail));
            return;
        }
        loadDialog.show();
        // The request carries the server-side cid saved by startContact's response, plus the
        // contact name and phone kept by the last startSet.
        updateDoorUser = deviceBuild.updateDeviceContacts(String.valueOf(contactlist.get(0).getCid()), contactPhone, contactName, this);
    }

    /**
     * 修改红外监测信息
     */
    public void startSet(String deviceName, String uName, String phoneNo, String addr, String location) {
        // Checks run in order, and the first failure posts 50014 with its message and sends
        // nothing: device name of 1 to 6 chars, contact name present, phone accepted by isMobile,
        // a real area, then a location of 1 to 10 chars. E.g. "Hall 1" (6 chars) passes, while
        // "Hallway" (7) is rejected.
        if (ExampleUtil.isEmpty(deviceName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_not_null));
        } else if (deviceName.length() > 6) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.device_name_max_size));
        } else if (ExampleUtil.isEmpty(uName)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_name_not_null));

        } else if (!ExampleUtil.isMobile(phoneNo)) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.con_phone_not_null));

        } else if (!ExampleUtil.isEmpty(addr) && !context.getString(R.string.app_input_are).equals(addr)) {
            if (ExampleUtil.isEmpty(location)) {
                MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_input_address));
            } else if (location.length() > 10) {
                MessageUtil.uiMessage(handler, 50014, context.getString(R.string.location_length_notten));
            } else {
                // Fields change only after every check passes, so a rejected form leaves the
                // previous values in place.
                contactName = uName;
                contactPhone = phoneNo;
                devName = deviceName;
                // E.g. area "A" and location "B" store "A-B", and the same joined text goes into
                // the request.
                address = addr + "-" + location;
                loadDialog.show();
                // Only the device name and the joined address are sent here; the contact name and
                // phone wait for startUserInfo.
                updateInfrareInfo = build.updateDevice(deviceId,
                        applicationComponent.applicationModule().getUid(), "Infrared", deviceName,
                        null, null, addr + "-" + location, null, null, null, null, null, this);
            }
        } else {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_selection_area));
        }
    }

    /**
     * Runs whenever the loading dialog closes, including the dismiss at the top of onResponse and
     * onFailure. Each pending call is cancelled and its field cleared.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (updateInfrareInfo != null) {
            updateInfrareInfo.cancel();
            updateInfrareInfo = null;
        }
        if (updateDoorUser != null) {
            updateDoorUser.cancel();
            updateDoorUser = null;
        }
        if (queryResult != null) {
            queryResult.cancel();
            queryResult = null;
        }
    }

    /**
     * Builds a fresh DeviceComponent with the current token instead of reusing deviceBuild. The
     * response saves the first contact's server id, which startUserInfo needs.
     */
    public void startContact() {
        loadDialog.show();
        //获取联系人
        queryResult = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build().getDeviceContactsAll(deviceId, this);
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject body = response.body();

                // Only status 100002 takes a success path. Any other value is turned into text by
                // ExampleUtil.isStatusCodeStr and posted as 50014.
                int status = body.getInt("status");
                // Calls are matched by identity against the stored fields. A response whose field
                // has since been replaced or cleared matches no branch and only closes the dialog.
                if (updateInfrareInfo == call) {
                    //修改设备信息
                    if (status == 100002) {
                        // Success here only posts 50018; no local row changes until the contact
                        // update also succeeds.
                        MessageUtil.uiMessage(handler, 50018);

                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }

                } else if (updateDoorUser == call) {
                    //修改联系人
                    if (status == 100002) {
                        // All three lookups are keyed on the first bind row for deviceId, the same
                        // row startUserInfo used.
                        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(listBind.get(0).getId())).list();
                        List<MicrowaveSet> microwaveSetList = microwaveSetDao.queryBuilder().where(MicrowaveSetDao.Properties.Did.eq(listBind.get(0).getId())).list();

                        // Status 1 and remove 0 are written together with the device name and the
                        // joined "area-location" text kept by startSet.
                        DeviceBind bind = listBind.get(0);
                        bind.setStatus(1);
                        bind.setDeviceads(address);//这里是设备区域
                        bind.setDevicename(devName);
                        bind.setRemove(0);
                        deviceBindDao.update(bind);
                        // Updates the first contact row for this bind, or inserts one; the insert
                        // path leaves cid unset.
                        if (contactlist.size() != 0) {
                            contactlist.get(0).setContactname(contactName);
                            contactlist.get(0).setContactphone(contactPhone);
                            contactManagerDao.update(contactlist.get(0));
                        } else {
                            ContactManager contactManager = new ContactManager();
                            contactManager.setContactname(contactName);
                            contactManager.setContactphone(contactPhone);
                            contactManager.setDid(listBind.get(0).getId());
                            contactManagerDao.insert(contactManager);
                        }
                        // Either path leaves both interval fields as empty strings, unlike
                        // activation, which inserts "30" and "08:00-22:00" for a new row.
                        if (microwaveSetList.size() != 0) {
                            MicrowaveSet microwaveSet = microwaveSetList.get(0);
                            microwaveSet.setDid(listBind.get(0).getId());
                            microwaveSet.setAlarminterval("");
                            microwaveSet.setTimeinterval("");
                            microwaveSetDao.update(microwaveSet);
                        } else {
                            MicrowaveSet microwaveSet = new MicrowaveSet();
                            microwaveSet.setDid(listBind.get(0).getId());
                            microwaveSet.setAlarminterval("");
                            microwaveSet.setTimeinterval("");
                            microwaveSetDao.insert(microwaveSet);
                        }

                        // The updated bind goes out on the application-wide message channel as
                        // 50005, and then this screen's handler gets 50013.
                        Message message = new Message();
                        message.what = 50005;
                        message.obj = bind;
                        applicationComponent.message().sendMessage(message);
                        MessageUtil.uiMessage(handler, 50013);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);

                    }
                } else if (queryResult == call) {
                    if (status == 100002) {
                        Gson gson = new Gson();
                        // The whole body is parsed again with Gson. An empty data list or a
                        // non-numeric id throws inside the try and ends as the parsing-error
                        // message.
                        ContactListBean contactListBean = gson.fromJson(body.toString(), ContactListBean.class);
                        DeviceBind bind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list().get(0);
                        List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(bind.getId())).list();

                        // Updates or inserts the first local contact from the first server
                        // contact. Its server id becomes cid, the value startUserInfo sends.
                        if (contactlist.size() == 0) {
                            ContactManager contactManager = new ContactManager();
                            contactManager.setCid(Long.valueOf(contactListBean.getData().get(0).getId()));
                            contactManager.setContactname(contactListBean.getData().get(0).getName());
                            contactManager.setContactphone(contactListBean.getData().get(0).getPhone());
                            contactManager.setDid(bind.getId());
                            contactManagerDao.insert(contactManager);
                        } else {
                            contactlist.get(0).setCid(Long.valueOf(contactListBean.getData().get(0).getId()));
                            contactlist.get(0).setContactname(contactListBean.getData().get(0).getName());
                            contactlist.get(0).setContactphone(contactListBean.getData().get(0).getPhone());
                            contactlist.get(0).setDid(bind.getId());
                            contactManagerDao.update(contactlist.get(0));
                        }
                        MessageUtil.uiMessage(handler, 50016);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50014, resultMessage);
                    }

                }
            } else {
                // The error body is expected to be JSON with a status field. Anything else throws
                // and is reported as a parsing error.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(jObjError.getInt("status"));
                MessageUtil.uiMessage(handler, 50014, resultMessage);
            }
        } catch (Exception e) {
            MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_parsing_error));
            e.printStackTrace();
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancellations come from onDismiss, so they post no error message.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50014, context.getString(R.string.app_net_error));
    }
}
