/*
 * Loads, receives and stores the readings of one device, and reports them to the screen only
 * through messages on the given Handler. requestHomeData and colorAlarm show the loading dialog
 * and start a network call with this object as callback. onResponse then tells the two calls apart
 * by comparing the finished call with the stored fields. reqPushSms handles a pushed message
 * directly. Both read paths build a DoorHomeBean, keep one Fulgas row per device up to date, and
 * append FulgasRecord rows, skipping any whose time already exists for the device. The constructor
 * must be able to find a DeviceBind row for the device id.
 */
package com.jalnovik.gg.wulielves.device.fuelgas.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.Fulgas;
import bean.FulgasRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.DoorHomeBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.FulgasDao;
import dao.FulgasRecordDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jalnovik.network.component.DeviceComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as both the Retrofit callback for every call it starts and the dismiss listener of its own
 * loading dialog, so one object owns the whole request lifecycle.
 */
public class FulgasHomePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    private String deviceId;
    /**
     * Kept so onResponse can recognise the home-data call by identity and onDismiss can cancel it.
     */
    private Call<JSONObject> doorHomeInfo;
    /**
     * Kept only so onResponse can recognise the alarm-state call; nothing here cancels it.
     */
    private Call<JSONObject> doorAlarmInfo;
    private Handler handler;
    private DeviceComponent build;
    private Context context;
    private FulgasDao fulgasDao;
    private DeviceBindDao deviceBindDao;
    /**
     * Database id of the DeviceBind row for deviceId; it is the key for every Fulgas and
     * FulgasRecord query, not deviceId itself.
     */
    private long deviceDid;
    private FulgasRecordDao fulgasRecordDao;

    public FulgasHomePresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        this.context = context;
        fulgasDao= DaoManager.getFulgasDao();
        deviceBindDao= DaoManager.getDeviceBindDao();
        fulgasRecordDao=DaoManager.getFulgasRecordDao();
        loadDialog = Loading.create(context);
        // Dismissing the dialog, by the user or by code, cancels a pending home-data call through
        // onDismiss.
        loadDialog.setOnDismissListener(this);
        // If no DeviceBind row matches, get(0) throws IndexOutOfBoundsException and construction
        // fails; if several match, the first one is used.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        deviceDid=listBind.get(0).getId();
        // The token is read once here, so calls made later by this presenter keep using that
        // token.
        build = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    /**
     * Only closes the dialog; any effect on pending calls comes through the dismiss listener
     * registered in the constructor.
     */
    public void closeControls() {
        if (loadDialog != null) {
            loadDialog.cancel();
        }
    }

    public void requestHomeData(String createTime) {
        loadDialog.show();
        // Overwrites the stored call, so if this runs twice before a reply, the earlier call no
        // longer matches either branch in onResponse and its result is dropped after the dialog is
        // dismissed.
        doorHomeInfo = build.getDeviceData(deviceId,createTime,this);
    }
    public void colorAlarm(String alarmStatus) {
        loadDialog.show();
        // The result arrives in onResponse and is matched against doorAlarmInfo.
        doorAlarmInfo = build.setAlarmState(alarmStatus,deviceId,this);
    }

    /**
     * Handles one pushed message; messages for other devices are ignored, and only "urgentReport"
     * entries update the screen and the database. Any parse or database exception is printed and
     * swallowed, so the UI gets no message at all in that case.
     */
    public void reqPushSms(String jsonString, String theLastOpen, String theLastClose) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String deviceIdSms = jsonObject.getString("deviceId");
            if (deviceIdSms.equals(deviceId)) {
                String dataString = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(dataString);
                // Uses the second element of the data array; an array with fewer than two elements
                // throws here and the message is dropped.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                String dataType = jsonObject1.getString("dataType");
                String state = jsonObject1.getString("alarmState");
                String time = jsonObject1.getString("time");
                int battery = jsonObject1.getInt("battery");
                if ("urgentReport".equals(dataType)) {
                    DoorHomeBean doorHomeBean = new DoorHomeBean();
                    // State "0" fills the close time and state "1" the open time; the other time
                    // is taken from the callers' last shown values. Any other state leaves both
                    // times and the abnormal state unset.
                    if ("0".equals(state)){
                        doorHomeBean.setTheLastClose(context.getString(R.string.fulgas_close_time_str)+time);
                        doorHomeBean.setTheLastOpen(theLastOpen);
                        doorHomeBean.setAbnormalState(60002);
                    }else if ("1".equals(state)){
                        doorHomeBean.setTheLastOpen(context.getString(R.string.fulgas_open_time_str)+time);
                        doorHomeBean.setTheLastClose(theLastClose);
                        doorHomeBean.setAbnormalState(60001);
                    }
                    // Example: 60 gives battery_three and 15 gives battery_no. A value above 100
                    // matches no branch and leaves the image unset, though the text still shows
                    // the raw percentage.
                    if (battery>=75&&battery<=100){
                        doorHomeBean.setBatteryImg(R.mipmap.battery_four);
                    }else if (battery>=50&&battery<75){
                        doorHomeBean.setBatteryImg(R.mipmap.battery_three);
                    }else if (battery>=20&&battery<50){
                        doorHomeBean.setBatteryImg(R.mipmap.battery_two);
                    }else if (battery<20){
                        doorHomeBean.setBatteryImg(R.mipmap.battery_no);
                    }
                    doorHomeBean.setBatteryText(context.getString(R.string.the_remaining_str)+"："+ battery +"%");
                    List<Fulgas> list = fulgasDao.queryBuilder().where(FulgasDao.Properties.Did.eq(deviceDid)).list();
                    List<FulgasRecord> fulgasRecordList = fulgasRecordDao.queryBuilder().where(FulgasRecordDao.Properties.Did.eq(deviceDid)).list();
                    // Acts as an upsert: with no row one is inserted with empty alarm status and
                    // open flag, otherwise only the first row's status and battery change.
                    if (list.size()==0){
                        Fulgas fulgas=new Fulgas();
                        fulgas.setDid(deviceDid);
                        fulgas.setStatus(String.valueOf(state));
                        fulgas.setBattery(String.valueOf(battery));
                        fulgas.setAlarmstatus("");
                        fulgas.setIsopen("");
                        fulgasDao.insert(fulgas);
                    }else {
                        list.get(0).setStatus(String.valueOf(state));
                        list.get(0).setBattery(String.valueOf(battery));
                        fulgasDao.update(list.get(0));
                    }
                    // A record counts as a duplicate when both time strings parse to the same
                    // millisecond, so two spellings of the same instant also match. A stored time
                    // that fails to parse throws, which stops the method after the Fulgas row was
                    // written but before the screen is told.
                    if (fulgasRecordList.size() != 0) {
                        int pdData = 0;
                        for (FulgasRecord dmr:fulgasRecordList) {
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date serverDate = sdf.parse(time);
                            Date sqlDate = sdf.parse(dmr.getTime());
                            String serverTime = String.valueOf(serverDate.getTime());
                            String sqlTime = String.valueOf(sqlDate.getTime());
                            if (serverTime.equals(sqlTime)){
                                pdData=1;
                                break;
                            }
                        }
                        if (pdData!=1){
                            FulgasRecord fulgasRecord=new FulgasRecord();
                            fulgasRecord.setDid(deviceDid);
                            fulgasRecord.setStatus(String.valueOf(state));
                            fulgasRecord.setTime(time);
                            fulgasRecord.setIsopen("");
                            fulgasRecord.setRead("0");
                            fulgasRecordDao.insert(fulgasRecord);
                        }
                    }else{
                        FulgasRecord fulgasRecord=new FulgasRecord();
                        fulgasRecord.setDid(deviceDid);
                        fulgasRecord.setStatus(String.valueOf(state));
                        fulgasRecord.setTime(time);
                        fulgasRecord.setIsopen("");
                        fulgasRecord.setRead("0");
                        fulgasRecordDao.insert(fulgasRecord);
                    }
                    // Message 50016 carries the bean to the screen; it is sent only for
                    // urgentReport messages of this device.
                    MessageUtil.uiMessage(handler, 50016, doorHomeBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Nulling the field also keeps a later response of that call from matching the home-data
        // branch.
        if (null != doorHomeInfo) {
            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is closed before any parsing, so it goes away on every response, matched or
        // not.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // Calls are told apart by reference, so only the most recent call of each kind is
                // handled.
                if (doorHomeInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // 100000 is the success status for home data; 100419 is shown as "no data",
                    // and any other status is turned into a message by ExampleUtil.
                    if (status == 100000) {
                        DoorHomeBean doorHomeBean = new DoorHomeBean();
                        JSONArray jsonArray = body.getJSONArray("data");
                        // An empty data array still sends an empty bean with 50016.
                        if (jsonArray.length() > 0) {
                            // Each flag makes its block run once, so each value comes from the
                            // first matching urgentReport entry in array order. Example: entries
                            // with states 0, 1, 0 at times t1, t2, t3 give close time t1, open
                            // time t2, and battery and abnormal state from the t1 entry.
                            int doorOpen = 0;
                            int doorUp = 0;
                            int doorHomeData = 0;
                            // Read once before the loop. Records inserted for earlier entries of
                            // this response are added to it, so later entries are compared
                            // against them too.
                            List<FulgasRecord> fulgasRecordList = new ArrayList<>(fulgasRecordDao.queryBuilder().where(FulgasRecordDao.Properties.Did.eq(deviceDid)).list());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // Like the push path, only the second element of each entry's data
                                // array is read; a shorter array throws and ends the whole
                                // response with the parsing-error message.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                String dataType = jsonObject1.getString("dataType");
                                // Entries of any other type are skipped and affect none of the
                                // flags.
                                if ("urgentReport".equals(dataType)) {
                                    int state = jsonObject1.getInt("alarmState");
                                    String time = jsonObject1.getString("time");
                                    if (doorOpen == 0&&state==1) {
                                        doorOpen = 1;
                                        doorHomeBean.setTheLastOpen(context.getString(R.string.fulgas_open_time_str)+time);
                                    }
                                    if (doorUp == 0&&state==0) {
                                        doorUp = 1;
                                        doorHomeBean.setTheLastClose(context.getString(R.string.fulgas_close_time_str)+time);
                                    }
                                    // Battery, alarm type, abnormal state and the stored Fulgas
                                    // row all come from the same first urgentReport entry, so they
                                    // always describe one reading.
                                    if (doorHomeData==0){
                                        doorHomeData=1;
                                        int battery = jsonObject1.getInt("battery");
                                        // Same battery ranges as in reqPushSms; values above 100
                                        // set no image.
                                        if (battery>=75&&battery<=100){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_four);
                                        }else if (battery>=50&&battery<75){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_three);
                                        }else if (battery>=20&&battery<50){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_two);
                                        }else if (battery<20){
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_no);
                                        }
                                        doorHomeBean.setBatteryText(context.getString(R.string.the_remaining_str)+"："+ battery +"%");
                                        String alarmType = jsonObject1.getString("alarmType");
                                        doorHomeBean.setAlarmType(alarmType);
                                        if (state==1){
                                            doorHomeBean.setAbnormalState(60001);
                                        }else if(state==0){
                                            doorHomeBean.setAbnormalState(60002);
                                        }
                                        // Same upsert rule as the push path, done once per
                                        // response.
                                        List<Fulgas> list = fulgasDao.queryBuilder().where(FulgasDao.Properties.Did.eq(deviceDid)).list();
                                        if (list.size()==0){
                                            Fulgas fulgas=new Fulgas();
                                            fulgas.setDid(deviceDid);
                                            fulgas.setStatus(String.valueOf(state));
                                            fulgas.setBattery(String.valueOf(battery));
                                            fulgas.setAlarmstatus("");
                                            fulgas.setIsopen("");
                                            fulgasDao.insert(fulgas);
                                        }else {
                                            list.get(0).setStatus(String.valueOf(state));
                                            list.get(0).setBattery(String.valueOf(battery));
                                            fulgasDao.update(list.get(0));
                                        }
                                    }
                                    if (fulgasRecordList.size() != 0){
                                        int pdData = 0;
                                        for (FulgasRecord dmr:fulgasRecordList) {
                                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date serverDate = sdf.parse(time);
                                            Date sqlDate = sdf.parse(dmr.getTime());
                                            String serverTime = String.valueOf(serverDate.getTime());
                                            String sqlTime = String.valueOf(sqlDate.getTime());
                                            if (serverTime.equals(sqlTime)){
                                                pdData=1;
                                                break;
                                            }
                                        }
                                        if (pdData!=1){
                                            FulgasRecord fulgasRecord=new FulgasRecord();
                                            fulgasRecord.setDid(deviceDid);
                                            fulgasRecord.setStatus(String.valueOf(state));
                                            fulgasRecord.setTime(time);
                                            fulgasRecord.setIsopen("");
                                            fulgasRecord.setRead("0");
                                            fulgasRecordDao.insert(fulgasRecord);
                                            fulgasRecordList.add(fulgasRecord);
                                        }
                                    }else{
                                        // After this insert the list is no longer empty, so later
                                        // entries of the same response go through the duplicate
                                        // check above.
                                        FulgasRecord fulgasRecord=new FulgasRecord();
                                        fulgasRecord.setDid(deviceDid);
                                        fulgasRecord.setStatus(String.valueOf(state));
                                        fulgasRecord.setTime(time);
                                        fulgasRecord.setIsopen("");
                                        fulgasRecord.setRead("0");
                                        fulgasRecordDao.insert(fulgasRecord);
                                        fulgasRecordList.add(fulgasRecord);
                                    }
                                }
                            }
                        }
                        // Sent even when no entry was an urgentReport, in which case the bean
                        // carries no values.
                        MessageUtil.uiMessage(handler, 50016, doorHomeBean);
                    } else if(body.getInt("status") == 100419){
                        MessageUtil.uiMessage(handler, 50017,context.getString(R.string.the_current_no_data));
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                } else if (doorAlarmInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // For the alarm call the success status is 100002, and message 50018 carries
                    // no payload.
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // The error body is expected to be JSON with a "status" field; anything else
                // throws and falls to the parsing-error message below.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            // Also catches a null body or a missing field, so any malformed reply shows the
            // parsing-error text instead of crashing.
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call, such as one cancelled by onDismiss, ends silently; any other failure
        // is reported as a network error.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
