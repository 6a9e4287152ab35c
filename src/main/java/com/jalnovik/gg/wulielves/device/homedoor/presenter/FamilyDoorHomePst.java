/*
 * Drives a door-lock device screen by sending three kinds of requests: home data and alarm state
 * through one network component, and a password command through another. One loading dialog stays
 * up while any of them is pending, and each result is turned into a handler message carrying a
 * DoorHomeBean, a string or nothing. The same handling of "urgentReport" entries serves both the
 * home-data response and pushed messages from reqPushSms. It writes the latest lock status and
 * battery into FamilyDoorTable and adds rows with new timestamps to FamilyDoorRecord, keyed by the
 * device's local bind id. newDilog and newDilogSusses must run before their show methods.
 */
package com.jalnovik.gg.wulielves.device.homedoor.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.FamilyDoorRecord;
import bean.FamilyDoorTable;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.DoorHomeBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.widget.FamilyPasDialog;
import com.jalnovik.gg.wulielves.common.widget.FamilyPasScDialog;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.FamilyDoorRecordDao;
import dao.FamilyDoorTableDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance acts as the callback for every request it sends, as the dismiss listener of its
 * loading dialog, and as the click listener of the password dialog through conLlink.
 */
public class FamilyDoorHomePst implements Callback<JSONObject>, DialogInterface.OnDismissListener, FamilyPasDialog.ClickListenerInterface {

    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private Handler handler;
    private Loading loadDialog;

    /**
     * Each field holds the pending call of its kind. Non-null means the call is in flight.
     * releaseCall and onDismiss set them back to null, and the loading dialog closes only when all
     * three are null.
     */
    private Call<JSONObject> doorHomeInfo;
    private Call<JSONObject> doorAlarmInfo;
    private Call<JSONObject> setPasswordCmd;

    /**
     * Sends the home-data and alarm requests. Its token is read once here, so both components keep
     * the token that was current at construction.
     */
    private DeviceComponent build;
    private JSONComponent cmdBuild;

    private FamilyDoorTableDao familyDoorTableDao;
    private DeviceBindDao deviceBindDao;
    private FamilyDoorRecordDao familyDoorRecordDao;
    /**
     * Local id of the first DeviceBind row whose Deviceid equals deviceId. It is the Did key for
     * every table and record query below.
     */
    private long deviceDid;


    /**
     * Last value passed to conLlink. It is sent back with message 50031 when the password command
     * succeeds.
     */
    private String password;
    private FamilyPasDialog familyPasDialog;
    private FamilyPasScDialog familyPasScDialog;

    public FamilyDoorHomePst(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        this.context = context;
        familyDoorTableDao = DaoManager.getFamilyDoorTableDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        familyDoorRecordDao = DaoManager.getFamilyDoorRecordDao();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        // A bind row for deviceId must exist before construction: get(0) on an empty list throws
        // IndexOutOfBoundsException. If there are several rows, the first is used.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(this.deviceId)).list();
        deviceDid = listBind.get(0).getId();

        build = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();
        cmdBuild = JSONComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();

    }

//  数据释放
    public void closeControls() {
        // Dialog.cancel also dismisses, so the onDismiss listener runs and cancels any request
        // still pending.
        if (loadDialog != null) loadDialog.cancel();
    }


    public void requestHomeData(String createTime) {
        // Shown before the request; releaseCall dismisses it once this call and any other pending
        // call have finished.
        loadDialog.show();
        doorHomeInfo = build.getDeviceData(deviceId, createTime, this);
    }

    /**
     * The alarmStatus string is passed as given to setAlarmState. Success posts 50018 with no
     * payload.
     */
    public void colorAlarm(String alarmStatus) {
        loadDialog.show();
        doorAlarmInfo = build.setAlarmState(alarmStatus, deviceId, this);
    }

    /**
     * Must run before showDialog and before reqPushSms reaches the "110" branch; until then
     * familyPasDialog is null.
     */
    public void newDilog() {
        familyPasDialog = new FamilyPasDialog(context);
        familyPasDialog.setClicklistener(this);

    }

    public void showDialog() {
        familyPasDialog.show();
    }

    /**
     * Must run before showDialogSucces, which uses familyPasScDialog without a null check.
     */
    public void newDilogSusses() {
        familyPasScDialog = new FamilyPasScDialog(context);
    }

    public void showDialogSucces(String password) {
        familyPasScDialog.setConStr(password);
        familyPasScDialog.show();
    }


    // Handles a pushed lock message for this device and stores its state and record
    public void reqPushSms(String jsonString, String openTime, String downTime) {
        // Any JSON, parse or database exception is caught and printed. No message is posted, so a
        // malformed push is dropped without any sign on screen.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String deviceIdSms=jsonObject.getString("deviceId");
            // Pushes for other devices are ignored entirely.
            if(deviceIdSms.equals(deviceId)){
                String dataString = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(dataString);
                //位置标记为1 取出锁的状态
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                String dataType=jsonObject1.getString("dataType");
                String state = jsonObject1.getString("lockState");
                String time = jsonObject1.getString("time");
                int battery = jsonObject1.getInt("battery");
                // For lock state "110" the password dialog opens only when the jumPopUp preference
                // is "0" and the stored deviceId is this device. jumPopUp is set to "1" first, so
                // later "110" pushes do not reopen it until the preference is "0" again.
                if("110".equals(state)){
                    String jumPopUp = (String) SharedPreferencesUtils.getParam(context,"jumPopUp","");
                    if(jumPopUp.equals("0")){
                        String deviceIda = (String) SharedPreferencesUtils.getParam(context,"deviceId","");
                        if(deviceIda.equals(deviceId)){
                            SharedPreferencesUtils.setParam(context,"jumPopUp","1");
                            showDialog();
                        }
                    }
                }else{
                    // Only urgentReport entries change the screen or the database; other data
                    // types are skipped.
                    if ("urgentReport".equals(dataType)){
                        DoorHomeBean doorHomeBean=new DoorHomeBean();
                        // "0" fills the close slot with the pushed time and 60002; "1" fills the
                        // open slot and 60001. The caller's current text fills the other slot. Any
                        // other state leaves both slots and the abnormal state unset, but the
                        // table and record are still written.
                        if("0".equals(state)) {
                            doorHomeBean.setTheLastClose(context.getString(R.string.family_door_close_open) + time);
                            doorHomeBean.setTheLastOpen(openTime);
                            doorHomeBean.setAbnormalState(60002);
                        }else if("1".equals(state)){
                            doorHomeBean.setTheLastOpen(context.getString(R.string.family_door_open) + time);
                            doorHomeBean.setTheLastClose(downTime);
                            doorHomeBean.setAbnormalState(60001);
                        }
                        // Battery buckets: 80 gives battery_four, 60 gives battery_three, 30 gives
                        // battery_two, and 10 or a negative value gives battery_no. A value above
                        // 100 leaves the image unset, but the text below still shows the raw
                        // number, such as "105%".
                        if(battery>=75&&battery<=100){
                            doorHomeBean.setBatteryImg(R.mipmap.battery_four);
                        }else if(battery>=50&&battery<75){
                            doorHomeBean.setBatteryImg(R.mipmap.battery_three);
                        }else if(battery>=20&&battery<50){
                            doorHomeBean.setBatteryImg(R.mipmap.battery_two);
                        }else if(battery<20){
                            doorHomeBean.setBatteryImg(R.mipmap.battery_no);
                        }
                        doorHomeBean.setBatteryText(context.getString(R.string.the_remaining_str)+"："+battery+"%");
                        // Both lists are read before any write in this method.
                        List<FamilyDoorTable> list = familyDoorTableDao.queryBuilder().where(FamilyDoorTableDao.Properties.Did.eq(deviceDid)).list();
                        List<FamilyDoorRecord> familyDoorRecordList = familyDoorRecordDao.queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(deviceDid)).list();
                        // One table row per device: if none exists, it is inserted with an empty
                        // alarm status and isopen. Otherwise only status and battery of the first
                        // row are updated.
                        if(list.size()==0){
                            FamilyDoorTable familyDoorTable=new FamilyDoorTable();
                            familyDoorTable.setDid(deviceDid);
                            familyDoorTable.setStatus(String.valueOf(state));
                            familyDoorTable.setBattery(String.valueOf(battery));
                            familyDoorTable.setAlarmstatus("");
                            familyDoorTable.setIsopen("");
                            familyDoorTableDao.insert(familyDoorTable);
                        }else{
                            list.get(0).setStatus(String.valueOf(state));
                            list.get(0).setBattery(String.valueOf(battery));
                            familyDoorTableDao.update(list.get(0));
                        }
                        // pdData becomes 1 when a stored record has the same instant as the pushed
                        // time, and then no record is inserted.
                        int pdData=0;
                        if(familyDoorRecordList.size()!=0){
                            for(FamilyDoorRecord fdr:familyDoorRecordList){

                                // Both strings are parsed with the same pattern and default time
                                // zone and compared as epoch milliseconds, so text for the same
                                // instant matches. A stored time that fails to parse throws
                                // ParseException and ends the method before the message is posted.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date serverDate = sdf.parse(time);
                                Date sqlDate = sdf.parse(fdr.getTime());
                                String serverTime=String.valueOf(serverDate.getTime());
                                String sqlTime=String.valueOf(sqlDate.getTime());
                                if(serverTime.equals(sqlTime)){
                                    pdData=1;
                                    break;
                                }
                            }
                            if(pdData!=1){
                                FamilyDoorRecord familyDoorRecord=new FamilyDoorRecord();
                                familyDoorRecord.setDid(deviceDid);
                                familyDoorRecord.setStatus(String.valueOf(state));
                                familyDoorRecord.setTime(time);
                                familyDoorRecord.setIsopen("");
                                // New records start with read "0"; a duplicate time keeps the
                                // stored row unchanged.
                                familyDoorRecord.setRead("0");
                                familyDoorRecordDao.insert(familyDoorRecord);
                            }
                        }else{
                            FamilyDoorRecord familyDoorRecord=new FamilyDoorRecord();
                            familyDoorRecord.setDid(deviceDid);
                            familyDoorRecord.setStatus(String.valueOf(state));
                            familyDoorRecord.setTime(time);
                            familyDoorRecord.setIsopen("");
                            familyDoorRecord.setRead("0");
                            familyDoorRecordDao.insert(familyDoorRecord);
                        }
                        // Posted only after the database writes succeed, with the same message
                        // code that the home-data response uses.
                        MessageUtil.uiMessage(handler,50016,doorHomeBean);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


//    接口回调
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Every way of dismissing the loading dialog cancels whatever is still running. Retrofit
        // reports a cancelled call through onFailure, which posts no message for it.
        if (doorHomeInfo != null) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
        if (doorAlarmInfo != null) {
            doorAlarmInfo.cancel();
            doorAlarmInfo = null;
        }
        if (setPasswordCmd != null) {
            setPasswordCmd.cancel();
            setPasswordCmd = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            // A non-successful HTTP response is handled in the else branch below by reading the
            // status from the error body.
            if (response.isSuccessful()) {
                // Responses are matched by Call reference. A newer request overwrites the field,
                // so a response to an earlier call matches nothing and posts no message. The
                // loading dialog stays up while the newer call is pending.
                if (doorHomeInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    if (status == 100000) {
                        DoorHomeBean doorHomeBean=new DoorHomeBean();
                        // Each element holds a "data" string that is itself a JSON array. Only its
                        // entry at index 1 is read.
                        JSONArray jsonArray = body.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            // doorOpen fills the two text slots by arrival order, not by lock
                            // state: 0 means none yet, 1 means theLastOpen is set, and 2 means
                            // theLastClose is also set. The doorOpen==1 check comes before the
                            // doorOpen==0 check, so one entry cannot fill both slots. Example:
                            // entries with states 1, 0 and 1 give open-text plus the first time,
                            // then close-text plus the second time, and the third entry changes
                            // neither slot.
                            int doorOpen=0;
                            // Battery, abnormal state and the table row are taken only from the
                            // first urgentReport entry in the array.
                            int doorHomeData=0;
                            // Loaded once before the loop. Rows inserted during this loop are added
                            // to it, so later entries of the same response are compared with them.
                            List<FamilyDoorRecord> familyDoorRecordList = new ArrayList<>(familyDoorRecordDao.queryBuilder().where(FamilyDoorRecordDao.Properties.Did.eq(deviceDid)).list());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1=new JSONArray(data);
                                JSONObject jsonObject1=jsonArray1.getJSONObject(1);
                                String strCmd = jsonObject1.getString("dataType");
                                if("urgentReport".equals(strCmd)){
                                    // lockState is read as an int here but as a string in
                                    // reqPushSms. A non-numeric value throws JSONException, which
                                    // leads to the parsing-error message.
                                    int state = jsonObject1.getInt("lockState");
                                    String time = jsonObject1.getString("time");
                                    if(doorOpen==1){
                                        if(state==1){
                                            doorOpen=2;
                                            doorHomeBean.setTheLastClose(context.getString(R.string.family_door_open)+time);
                                        }else if(state==0){
                                            doorOpen=2;
                                            doorHomeBean.setTheLastClose(context.getString(R.string.family_door_close_open)+time);
                                        }
                                    }
                                    if(doorOpen==0){
                                        if(state==1){
                                            doorOpen=1;
                                            doorHomeBean.setTheLastOpen(context.getString(R.string.family_door_open)+time);
                                        }else if(state==0){
                                            doorOpen=1;
                                            doorHomeBean.setTheLastOpen(context.getString(R.string.family_door_close_open)+time);
                                        }
                                    }
                                    if(doorHomeData==0){
                                        doorHomeData=1;
                                        int battery = jsonObject1.getInt("battery");
                                        if(battery>=75&&battery<=100){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_four);
                                        }else if(battery>=50&&battery<75){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_three);
                                        }else if(battery>=20&&battery<50){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_two);
                                        }else if(battery<20){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_no);
                                        }
                                        doorHomeBean.setBatteryText(context.getString(R.string.the_remaining_str)+"："+battery+"%");
                                        if(state==1){
                                            doorHomeBean.setAbnormalState(60001);
                                        }else if(state==0){
                                            doorHomeBean.setAbnormalState(60002);
                                        }
                                        List<FamilyDoorTable> list = familyDoorTableDao.queryBuilder().where(FamilyDoorTableDao.Properties.Did.eq(deviceDid)).list();
                                        if(list.size()==0){
                                            FamilyDoorTable familyDoorTable=new FamilyDoorTable();
                                            familyDoorTable.setDid(deviceDid);
                                            familyDoorTable.setStatus(String.valueOf(state));
                                            familyDoorTable.setBattery(String.valueOf(battery));
                                            familyDoorTable.setAlarmstatus("");
                                            familyDoorTable.setIsopen("");
                                            familyDoorTableDao.insert(familyDoorTable);
                                        }else{
                                            list.get(0).setStatus(String.valueOf(state));
                                            list.get(0).setBattery(String.valueOf(battery));
                                            familyDoorTableDao.update(list.get(0));
                                        }
                                    }
                                    // Every urgentReport entry, not just the first, is checked
                                    // against the records and inserted if its time is new.
                                    int pdData=0;
                                    if(familyDoorRecordList.size()!=0){
                                        for(FamilyDoorRecord fdr:familyDoorRecordList){

                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date serverDate = sdf.parse(time);
                                            Date sqlDate = sdf.parse(fdr.getTime());
                                            String serverTime=String.valueOf(serverDate.getTime());
                                            String sqlTime=String.valueOf(sqlDate.getTime());
                                            if(serverTime.equals(sqlTime)){
                                                pdData=1;
                                                break;
                                            }
                                        }
                                        if(pdData!=1){
                                            FamilyDoorRecord familyDoorRecord=new FamilyDoorRecord();
                                            familyDoorRecord.setDid(deviceDid);
                                            familyDoorRecord.setStatus(String.valueOf(state));
                                            familyDoorRecord.setTime(time);
                                            familyDoorRecord.setIsopen("");
                                            familyDoorRecord.setRead("0");
                                            familyDoorRecordDao.insert(familyDoorRecord);
                                            familyDoorRecordList.add(familyDoorRecord);
                                        }
                                    }else{
                                        FamilyDoorRecord familyDoorRecord=new FamilyDoorRecord();
                                        familyDoorRecord.setDid(deviceDid);
                                        familyDoorRecord.setStatus(String.valueOf(state));
                                        familyDoorRecord.setTime(time);
                                        familyDoorRecord.setIsopen("");
                                        familyDoorRecord.setRead("0");
                                        familyDoorRecordDao.insert(familyDoorRecord);
                                        familyDoorRecordList.add(familyDoorRecord);
                                    }
                                }

                            }

                        }

                        // Posted even when the array is empty or has no urgentReport entry; the
                        // bean then carries only unset fields.
                        MessageUtil.uiMessage(handler, 50016, doorHomeBean);
                    } else {
                        // Status 100419 maps to the no-data string. Any other status is turned
                        // into text by ExampleUtil.isStatusCodeStr.
                        if(body.getInt("status")==100419){
                            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                        }else{
                            String str = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                            MessageUtil.uiMessage(handler, 50017, str);
                        }
                    }
                } else if (doorAlarmInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // The alarm and password requests both treat status 100002 as their success
                    // case.
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        String str = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, str);
                    }
                }else if (setPasswordCmd == call) {
                     JSONObject body = response.body();
                    int status = body.getInt("status");
                     if (status == 100002) {
                        // The message carries the password stored by conLlink, which
                        // showDialogSucces can then display.
                        MessageUtil.uiMessage(handler, 50031, password);
                     } else {
                           String str = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                          MessageUtil.uiMessage(handler, 50017, str);
                     }
                }
            } else {
                // If the error body is not JSON or has no status, the exception path below posts
                // the parsing-error message instead.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String str = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, str);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in this method, including database writes and date parsing, ends up as
            // this parsing-error message.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        } finally {
            // Runs in every outcome, so the matching field is always cleared and the loading
            // dialog can close.
            releaseCall(call);
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Used for every request, including ones cancelled through onDismiss, which post no
        // message.
        releaseCall(call);
        // A cancelled call is still released first, so its field is cleared before returning.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }

    /**
     * Clears only the field that holds this call. Example: with the home and alarm calls both
     * pending, the home response clears doorHomeInfo, but the dialog stays up until the alarm call
     * also ends. The dismiss triggers onDismiss, which then finds all fields null and cancels
     * nothing.
     */
    private void releaseCall(Call<JSONObject> call) {
        if (doorHomeInfo == call) doorHomeInfo = null;
        if (doorAlarmInfo == call) doorAlarmInfo = null;
        if (setPasswordCmd == call) setPasswordCmd = null;
        if (doorHomeInfo == null && doorAlarmInfo == null && setPasswordCmd == null) loadDialog.dismiss();
    }
    @Override
    public void conLlink(String password) {
        // Stored before the request so that onResponse can include it in message 50031.
        this.password = password;
        loadDialog.show();
        // The uid is read from the application module at each call, while the token is the one
        // given to cmdBuild at construction; "setPassword" and "DoorLockIot" are fixed arguments.
        setPasswordCmd = cmdBuild.setPassWordCmd(deviceId, applicationComponent.applicationModule().getUid(),
                "setPassword", "DoorLockIot", password, this);
    }

}
