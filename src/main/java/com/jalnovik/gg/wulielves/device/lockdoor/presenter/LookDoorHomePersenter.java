/*
 * Drives a device's home screen: it fetches recent open/close reports and battery levels from the
 * server, switches the alarm, and applies matching push messages. Every result reaches the screen
 * through the Handler. A display bean is sent as 50016, error text as 50017, and alarm success as
 * 50018. Server and push data are also mirrored into two local tables: one state row per bound
 * device, and event records de-duplicated by timestamp. A shared loading dialog is shown before
 * each request and dismissed when it ends, and dismissing it cancels whatever call is still
 * pending.
 */
package com.jalnovik.gg.wulielves.device.lockdoor.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.DoorMagnetism;
import bean.DoorMagnetismRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.DoorHomeBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.DoorMagnetismDao;
import dao.DoorMagnetismRecordDao;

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

public class LookDoorHomePersenter implements Callback<JSONObject>,DialogInterface.OnDismissListener {
    private ApplicationComponent applicationComponent;
    private String deviceId;
    private Handler handler;
    private Context context;
    private Loading loadDialog;
    private DeviceComponent build;
    private DoorMagnetismDao doorMagnetismDao;
    private DeviceBindDao deviceBindDao;
    /**
     * Local id of the DeviceBind row for deviceId, used as the Did key in both the state table and
     * the record table.
     */
    private long deviceDid;
    private DoorMagnetismRecordDao doorMagnetismRecordDao;
    public LookDoorHomePersenter(Context context,ApplicationComponent applicationComponent,String deviceId,Handler handler){
        this.applicationComponent=applicationComponent;
        this.deviceId=deviceId;
        this.handler=handler;
        this.context=context;
        doorMagnetismDao= DaoManager.getDoorMagnetismDao();
        deviceBindDao= DaoManager.getDeviceBindDao();
        doorMagnetismRecordDao=DaoManager.getDoorMagnetismRecordDao();
        loadDialog=Loading.create(context);
        loadDialog.setOnDismissListener(this);
        // The bind row must already exist: an empty result makes get(0) throw, so the presenter
        // cannot be built for an unbound device. If there are duplicates, the first row wins.
        List<DeviceBind> listBind = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        deviceDid=listBind.get(0).getId();
        // The token is read once here, so every later request uses the token that was current when
        // this presenter was built.
        build = DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }
    /**关闭控制器**/
    public void closeControls(){
        // Cancelling the dialog also dismisses it, which runs onDismiss and cancels any request
        // still in flight; call this when leaving the screen.
        if(loadDialog!=null){
            loadDialog.cancel();
        }
    }

    /**
     * Kept so onResponse can tell which request a response belongs to by reference; onDismiss sets
     * it back to null.
     */
    private Call<JSONObject> doorHomeInfo;
    /**请求门磁首页数据**/
    public void requestHomeData(String createTime){
        loadDialog.show();
        // This presenter is the callback, so the result arrives in onResponse or onFailure.
        doorHomeInfo = build.getDeviceData(deviceId, createTime,this);
    }
    private Call<JSONObject> doorAlarmInfo;
    /**报警开关**/
    public void colorAlarm(String alarmStatus){
        loadDialog.show();
        doorAlarmInfo =  build.setAlarmState(alarmStatus,deviceId,this);
    }
    /**通过推送消息更新 状态值**/
    public void reqPushSms(String jsonString,String openTime,String downTime){
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            String deviceIdSms = jsonObject.getString("deviceId");
            // Messages for any other device id are ignored without notice.
            if(deviceIdSms.equals(deviceId)){
                String dataString = jsonObject.getString("data");
                JSONArray jsonArray=new JSONArray(dataString);
                // Only element 1 of the data array is read and element 0 is skipped. An array with
                // fewer than two entries throws, and the exception is only printed.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                String dataType = jsonObject1.getString("dataType");
                String state = jsonObject1.getString("state");
                String time = jsonObject1.getString("time");
                int battery = jsonObject1.getInt("battery");
                // Any other dataType sends nothing to the screen and writes nothing to the
                // database.
                if("urgentReport".equals(dataType)){
                    DoorHomeBean doorHomeBean=new DoorHomeBean();
                    // The push carries only one event, so the opposite time is taken from the
                    // caller's openTime or downTime. For example, a close push keeps the caller's
                    // openTime as the last open. A state other than "0" or "1" sets neither time
                    // nor an abnormal state.
                    if("0".equals(state)){
                        doorHomeBean.setTheLastClose(context.getString(R.string.door_close_time_str)+time);
                        doorHomeBean.setTheLastOpen(openTime);
                        doorHomeBean.setAbnormalState(60002);
                    }else  if("1".equals(state)){
                        doorHomeBean.setTheLastOpen(context.getString(R.string.door_open_time_str)+time);
                        doorHomeBean.setTheLastClose(downTime);
                        doorHomeBean.setAbnormalState(60001);
                    }
                    // Battery buckets: 80 gives battery_four, 60 gives battery_three, 30 gives
                    // battery_two, and 10 or any negative value gives battery_no. A value above
                    // 100 matches no branch, so no image is set.
                    if (battery >= 75 && battery <= 100) {
                        doorHomeBean.setBatteryImg(R.mipmap.battery_four);
                    }
                    else if (battery >= 50 && battery < 75) {
                        doorHomeBean.setBatteryImg(R.mipmap.battery_three);
                    }
                    else if (battery >= 20 && battery < 50) {
                        doorHomeBean.setBatteryImg(R.mipmap.battery_two);
                    }
                    else if (battery < 20) {
                        doorHomeBean.setBatteryImg(R.mipmap.battery_no);
                    }
                    // The text uses a full-width colon, for example the prefix followed by "：85%".
                    doorHomeBean.setBatteryText(context.getString(R.string.the_remaining_str)+"："+battery+"%");

                    //保存数据库
                    List<DoorMagnetism> list = doorMagnetismDao.queryBuilder().where(DoorMagnetismDao.Properties.Did.eq(deviceDid)).list();
                    List<DoorMagnetismRecord> doorMagnetismRecordList = doorMagnetismRecordDao.queryBuilder().where(DoorMagnetismRecordDao.Properties.Did.eq(deviceDid)).list();
                    // One state row is kept per device. On first insert the alarm and open fields
                    // start empty; later updates change only status and battery, so those two
                    // fields keep whatever they already hold.
                    if(list.size()==0){
                        DoorMagnetism microwave=new DoorMagnetism();
                        microwave.setDid(deviceDid);
                        microwave.setStatus(String.valueOf(state));
                        microwave.setBattery(String.valueOf(battery));
                        microwave.setAlarmstatus("");
                        microwave.setIsopen("");
                        doorMagnetismDao.insert(microwave);
                    }else{
                        list.get(0).setStatus(String.valueOf(state));
                        list.get(0).setBattery(String.valueOf(battery));
                        doorMagnetismDao.update(list.get(0));
                    }
                    // A record is duplicate when its time parses to the same instant, in
                    // milliseconds, as a stored record. A time string that cannot be parsed throws
                    // into the catch after the state row above has already been written, and then
                    // no screen message is sent.
                    boolean pdData=false;
                    if(doorMagnetismRecordList.size()!=0){
                        for (DoorMagnetismRecord dmr:doorMagnetismRecordList){
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date serverDate = sdf.parse(time);
                            Date sqlDate = sdf.parse(dmr.getTime());
                            String serverTime = String.valueOf(serverDate.getTime());
                            String sqlTime = String.valueOf(sqlDate.getTime());
                            if(serverTime.equals(sqlTime)){
                                pdData=true;
                                break;
                            }
                        }
                        if(pdData!=true){
                            DoorMagnetismRecord doorMagnetismRecord =new DoorMagnetismRecord();
                            doorMagnetismRecord.setDid(deviceDid);
                            doorMagnetismRecord.setStatus(String.valueOf(state));
                            doorMagnetismRecord.setTime(time);
                            doorMagnetismRecord.setIsopen("");
                            doorMagnetismRecord.setRead("0");
                            doorMagnetismRecordDao.insert(doorMagnetismRecord);
                        }
                    }else{
                        // With no stored records there is nothing to compare against. The event is
                        // inserted directly, and read "0" marks it unread.
                        DoorMagnetismRecord doorMagnetismRecord =new DoorMagnetismRecord();
                        doorMagnetismRecord.setDid(deviceDid);
                        doorMagnetismRecord.setStatus(String.valueOf(state));
                        doorMagnetismRecord.setTime(time);
                        doorMagnetismRecord.setIsopen("");
                        doorMagnetismRecord.setRead("0");
                        doorMagnetismRecordDao.insert(doorMagnetismRecord);
                    }

                    // Sent only after both tables are written, so the screen and the database
                    // agree.
                    MessageUtil.uiMessage(handler, 50016, doorHomeBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancelling makes the call end in onFailure with isCanceled true. Nulling the field means
        // a late response no longer matches either branch in onResponse.
        if(doorHomeInfo!=null){
            doorHomeInfo.cancel();
            doorHomeInfo=null;
        }
        if(doorAlarmInfo!=null){
            doorAlarmInfo.cancel();
            doorAlarmInfo=null;
        }
    }
    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is dismissed whatever the outcome, before the body is inspected.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // The branch is chosen by reference equality with the stored Call. A call that
                // matches neither field sends no message.
                if(doorHomeInfo==call){//请求门磁首页数据
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // 100000 means data was returned. 100419 maps to a "no data" text, and any
                    // other code is turned into text by ExampleUtil.
                    if (status == 100000) {
                        DoorHomeBean doorHomeBean=new DoorHomeBean();
                        JSONArray jsonArray = body.getJSONArray("data");
                        // An empty array still sends an empty bean as 50016, so the screen is
                        // refreshed with no times or battery.
                        if (jsonArray.length() > 0) {
                            // One-shot flags, checked in array order. d1 takes the first open
                            // (state 1), d2 the first close (state 0), and d3 the first
                            // urgentReport entry for battery, abnormal state and the state-row
                            // write. For example, states [0,1,0] give close and battery from entry
                            // 0 and open from entry 1.
                            int d1=0;
                            int d2=0;
                            int d3=0;
                            // Queried once before the loop; rows inserted in the loop are added to
                            // it, so two entries with the same time in one response are inserted
                            // once.
                            List<DoorMagnetismRecord> doorMagnetismRecordList = new ArrayList<>(doorMagnetismRecordDao.queryBuilder().where(DoorMagnetismRecordDao.Properties.Did.eq(deviceDid)).list());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // As in the push path, only element 1 of each entry is read.
                                // Entries that are not urgentReport are skipped entirely and set
                                // no flag.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                String dataType = jsonObject1.getString("dataType");
                                if("urgentReport".equals(dataType)) {
                                    // Unlike the push path, state is read as an int here, so a
                                    // state other than 0 or 1 sets no time and no abnormal state.
                                    int state = jsonObject1.getInt("state");
                                    String time = jsonObject1.getString("time");
                                    if(d1==0&&state==1) {
                                        d1=1;
                                        doorHomeBean.setTheLastOpen(context.getString(R.string.door_open_time_str)+time);
                                    }
                                    if(d2==0&&state==0) {
                                        d2=1;
                                        doorHomeBean.setTheLastClose(context.getString(R.string.door_close_time_str)+time);
                                    }
                                    // Only the first urgentReport entry updates the state row and
                                    // battery; the later entries affect only the open/close times
                                    // and the records.
                                    if(d3==0) {
                                        d3=1;
                                        int battery = jsonObject1.getInt("battery");
                                        if (battery >= 75 && battery <= 100) {
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_four);
                                        }
                                        else if (battery >= 50 && battery < 75) {
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_three);
                                        }
                                        else if (battery >= 20 && battery < 50) {
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_two);
                                        }
                                        else if (battery < 20) {
                                            doorHomeBean.setBatteryImg(R.mipmap.battery_no);
                                        }
                                        doorHomeBean.setBatteryText(context.getString(R.string.the_remaining_str)+"："+battery+"%");
                                        if(state==1){
                                            doorHomeBean.setAbnormalState(60001);
                                        }else if(state==0){
                                            doorHomeBean.setAbnormalState(60002);
                                        }
                                        //保存数据库
                                        List<DoorMagnetism> list = doorMagnetismDao.queryBuilder().where(DoorMagnetismDao.Properties.Did.eq(deviceDid)).list();
                                        if(list.size()==0){
                                            DoorMagnetism microwave=new DoorMagnetism();
                                            microwave.setDid(deviceDid);
                                            microwave.setStatus(String.valueOf(state));
                                            microwave.setBattery(String.valueOf(battery));
                                            microwave.setAlarmstatus("");
                                            microwave.setIsopen("");
                                            doorMagnetismDao.insert(microwave);
                                        }else{
                                            list.get(0).setStatus(String.valueOf(state));
                                            list.get(0).setBattery(String.valueOf(battery));
                                            doorMagnetismDao.update(list.get(0));
                                        }
                                    }
                                    // Unlike the state row, every urgentReport entry is checked
                                    // against the records and inserted if its time is new.
                                    boolean pdData=false;
                                    if(doorMagnetismRecordList.size()!=0){
                                        for (DoorMagnetismRecord dmr:doorMagnetismRecordList){
                                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date serverDate = sdf.parse(time);
                                            Date sqlDate = sdf.parse(dmr.getTime());
                                            String serverTime = String.valueOf(serverDate.getTime());
                                            String sqlTime = String.valueOf(sqlDate.getTime());
                                            if(serverTime.equals(sqlTime)){
                                                pdData=true;
                                                break;
                                            }
                                        }
                                        if(pdData!=true){
                                            DoorMagnetismRecord doorMagnetismRecord =new DoorMagnetismRecord();
                                            doorMagnetismRecord.setDid(deviceDid);
                                            doorMagnetismRecord.setStatus(String.valueOf(state));
                                            doorMagnetismRecord.setTime(time);
                                            doorMagnetismRecord.setIsopen("");
                                            doorMagnetismRecord.setRead("0");
                                            doorMagnetismRecordDao.insert(doorMagnetismRecord);
                                            doorMagnetismRecordList.add(doorMagnetismRecord);
                                        }
                                    }else{
                                        DoorMagnetismRecord doorMagnetismRecord =new DoorMagnetismRecord();
                                        doorMagnetismRecord.setDid(deviceDid);
                                        doorMagnetismRecord.setStatus(String.valueOf(state));
                                        doorMagnetismRecord.setTime(time);
                                        doorMagnetismRecord.setIsopen("");
                                        doorMagnetismRecord.setRead("0");
                                        doorMagnetismRecordDao.insert(doorMagnetismRecord);
                                        doorMagnetismRecordList.add(doorMagnetismRecord);
                                    }
                                }
                            }
                        }
                        // Sent after the whole array is processed, even if no entry was an
                        // urgentReport.
                        MessageUtil.uiMessage(handler, 50016, doorHomeBean);
                    }else if(body.getInt("status") == 100419){
                        // The message text is a localized string here, not a mapped status code.
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }else if(doorAlarmInfo==call){
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // 100002 confirms the alarm change; 50018 carries no payload, so the screen
                    // must know the state it asked for.
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50018);
                    } else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, resultMessage);
                    }
                }
            } else {
                // Non-2xx responses are expected to carry a JSON error body with a status field. A
                // body that is not JSON lands in the catch and shows the parsing-error text.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage = ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, resultMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON, date-parse or database exception in either branch ends up here as a
            // generic parsing error.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // Also reached when a pending call is cancelled through onDismiss; such a cancel, as when
        // closing the screen mid-request, shows no message.
        loadDialog.dismiss();
        if(call.isCanceled()){
            return;
        }
        // Any failure that is not a cancel, such as no connection or a timeout, shows the
        // network-error text.
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }
}
