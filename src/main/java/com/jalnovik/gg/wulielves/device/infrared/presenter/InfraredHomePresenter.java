/*
 * Runs the infrared device's home screen. It loads the device's report history from the server,
 * applies pushed alarm reports, and mirrors both into the local Microwave and MicrowaveRecord
 * tables. Results reach the screen as messages posted to the supplied Handler. The constructor
 * resolves the remote device id to the local DeviceBind row key, which every database read and
 * write here uses. requestHomeData and colorAlarm each show the loading dialog and keep their
 * Call, so onResponse can tell by identity which request finished, and onDismiss can cancel a
 * pending home-data request.
 */
package com.jalnovik.gg.wulielves.device.infrared.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.Microwave;
import bean.MicrowaveRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.infrared.bean.HomeDataBean;
import com.jalnovik.gg.wulielves.device.infrared.bean.InfrareHomeSmsBean;

import dao.DeviceBindDao;
import dao.MicrowaveDao;
import dao.MicrowaveRecordDao;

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
 * One object is both the Retrofit callback for both requests and the loading dialog's dismiss
 * listener, so those roles share the stored Call fields.
 */
public class InfraredHomePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener {

    private  Handler handler;
    private Context context;
    /**
     * Remote device id. Requests are sent with it, and pushes for any other device are ignored by
     * comparing against it.
     */
    private String deviceId;
    private DeviceComponent build;
    private ApplicationComponent applicationComponent;
    private Loading loadDialog;
    /**
     * The last home-data and alarm-state calls issued. onResponse compares the finished call
     * against them by reference.
     */
    private Call<JSONObject> infraredHomeInfo;
    private Call<JSONObject> doorAlarmInfo;
    private DeviceBindDao deviceBindDao;
    /**
     * Local DeviceBind primary key. Microwave and MicrowaveRecord rows are queried and written by
     * this key, not by deviceId.
     */
    private long deviceDid;
    private MicrowaveDao microwaveDao;
    private MicrowaveRecordDao microwaveRecordDao;

    public InfraredHomePresenter(Context context, ApplicationComponent applicationComponent, String Did, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = Did;
        this.handler = handler;
        microwaveDao = DaoManager.getMicrowaveDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        microwaveRecordDao = DaoManager.getMicrowaveRecordDao();
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);
        // Precondition: a DeviceBind row with this device id must already exist. An empty list
        // makes get(0) throw, so construction fails. With several matches, only the first row's
        // key is used.
        List<DeviceBind> device_did = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(Did)).list();
        deviceDid = device_did.get(0).getId();
        // Every request goes through this component, built with the token read from the
        // application module when the presenter is created.
        build = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken()).build();
    }


      /**
       * 请求主页面数据
       * @param getTime
       */
    public void requestHomeData(String getTime) {
        // The dialog is shown first so that dismissing it reaches onDismiss and cancels this call.
        // The result arrives in onResponse, or in onFailure.
        loadDialog.show();
        infraredHomeInfo = build.getDeviceData(deviceId, getTime, this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only the home-data request is cancelled here. The alarm-state request keeps running
        // after the dialog closes. A cancelled Retrofit call reports through onFailure, which
        // posts no message for it.
        if (infraredHomeInfo != null) {
            infraredHomeInfo.cancel();
            infraredHomeInfo = null;
        }

    }

     /**
      * 报警状态修改
      * @param colorAlarm
      */
    public void colorAlarm(String colorAlarm) {
        // The dialog is shown here too, but onDismiss does not cancel this call. Its reply is
        // matched through doorAlarmInfo in onResponse.
        loadDialog.show();
        doorAlarmInfo = build.setAlarmState(colorAlarm, deviceId, this);
    }


    /**
     * Expects JSON with deviceId and a data field holding a JSON array as text. It always returns
     * null, and the outcome is visible only as message 50018 and database writes.
     */
    public String receivePushSms(String jsonStr) {
        InfrareHomeSmsBean smsBean = new InfrareHomeSmsBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // This local shadows the field, which is why the comparison below uses this.deviceId.
            String deviceId = jsonObject.getString("deviceId");//推送的设备id
            if (deviceId.equals(this.deviceId)){
                String data = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(data);
                // Only the second array element, index 1, is read. An array with fewer than two
                // elements throws, and the catch below swallows it.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                String dataType1 = jsonObject1.getString("dataType");
                String alarm1 = jsonObject1.getString("alarm");
                if ("urgentReport".equals(dataType1)) {
                    int battery = jsonObject1.getInt("battery");
                    String time = jsonObject1.getString("time");
                    // The alarm time is shown only when alarm is "1". Otherwise inTime stays
                    // unset.
                    if ("1".equals(alarm1)) {
                        smsBean.setInTime(context.getString(R.string.things_after) + "    " + time);
                    }

                    smsBean.setBattery(battery);
                    // Battery picks an icon by range. For example, 60 falls in 50 to 74 and gets
                    // battery_three, and 19 gets battery_no. Values above 100 match no branch and
                    // leave the icon unset.
                    if (battery >= 75 && battery <= 100) {
                        smsBean.setBatteryImg(R.mipmap.battery_four);
                    } else if (battery >= 50 && battery < 75) {
                        smsBean.setBatteryImg(R.mipmap.battery_three);
                    } else if (battery >= 20 && battery < 50) {
                        smsBean.setBatteryImg(R.mipmap.battery_two);
                    } else if (battery < 20) {
                        smsBean.setBatteryImg(R.mipmap.battery_no);
                    }
                    smsBean.setAlarm(alarm1);
                    // Both tables are read before either is written, so the duplicate check below
                    // sees only rows stored before this push.
                    List<Microwave> list = microwaveDao.queryBuilder().where(MicrowaveDao.Properties.Did.eq(deviceDid)).list();
                    List<MicrowaveRecord> microwaveRecordList = microwaveRecordDao.queryBuilder().where(MicrowaveRecordDao.Properties.Did.eq(deviceDid)).list();
                    // Upsert: with no Microwave row for this device one is created with empty
                    // status, mode and isopen, otherwise only the battery text of the first row
                    // changes.
                    if (list.size()==0){
                        Microwave microwave = new Microwave();
                        microwave.setDid(deviceDid);
                        microwave.setStatus("");
                        microwave.setBattery(String.valueOf(jsonObject1.getInt("battery")));
                        microwave.setIsopen("");
                        microwave.setMode("");
                        microwaveDao.insert(microwave);
                    }else {
                        list.get(0).setBattery(String.valueOf(jsonObject1.getInt("battery")));
                        list.get(0).setDid(deviceDid);
                        list.get(0).setBattery(String.valueOf(jsonObject1.getInt("battery")));
                        microwaveDao.update(list.get(0));
                    }
                    if (microwaveRecordList.size()!=0){
                        int i =0;
                        for (MicrowaveRecord mr:microwaveRecordList){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // Times are compared as epoch milliseconds after parsing with the
                            // pattern. A time that does not fit the pattern throws, after the
                            // Microwave write has already happened, so no record is added and no
                            // message is posted.
                            Date date =  sdf.parse(time);
                            Date date1 =  sdf.parse(mr.getTime());
                            String date2 = String.valueOf(date.getTime());
                            String date3 = String.valueOf(date1.getTime());
                            if (date2.equals(date3)){
                                i=1;
                                break;
                            }
                        }

                        // Inserts a new unread record only when no stored record has the same
                        // instant. Repeated pushes for one report therefore add a single row.
                        if (i!=1){//判断数据库中是否添加过这个时间段
                            MicrowaveRecord microwaveRecord = new MicrowaveRecord();//创建数据
                            microwaveRecord.setDid(deviceDid);
                            microwaveRecord.setTime(time);
                            microwaveRecord.setRead("0");
                            microwaveRecord. setReason(alarm1);//原因
                            microwaveRecordDao.insert(microwaveRecord);
                        }

                    }else {

                        // With no records yet, the report is stored without any comparison.
                        MicrowaveRecord microwaveRecord = new MicrowaveRecord();//创建数据
                        microwaveRecord.setDid(deviceDid);
                        microwaveRecord.setTime(time);
                        microwaveRecord.setRead("0");
                        microwaveRecord. setReason(alarm1);//原因
                        microwaveRecordDao.insert(microwaveRecord);
                   }
                    // Posted only after both database writes succeed. Pushes that are not
                    // urgentReport, or belong to another device, post nothing.
                    MessageUtil.uiMessage(handler, 50018, smsBean);
                }
            }
        } catch (Exception e) {
            // Every parsing or database failure ends here silently. The screen gets no error
            // message, and writes made earlier stay in place.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is closed for either request before the body is examined.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                // Reference comparison picks the branch. A completed call matching neither stored
                // Call posts nothing.
                if (infraredHomeInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    // 100000 is the only status handled as home-data success. 100419 and all
                    // others are reported as text under 50017.
                    if (status == 100000) {
                        HomeDataBean homeDataBean = new HomeDataBean();//主页面数据
                        JSONArray jsonArray = body.getJSONArray("data");
                        int i = 0;
                        if (jsonArray.length() > 0) {
                            // okFirst limits the battery and alarm snapshot to the first
                            // urgentReport entry in array order. countData caps the alarm times
                            // shown at two.
                            int okFirst = 0;//定义一个参数确保只能取最新的一条数据
                            int countData = 0;
                            // Read once before the loop. Rows inserted earlier in the same pass are
                            // added to it, so the duplicate-time check below sees them too.
                            List<MicrowaveRecord> setIndex = new ArrayList<>(microwaveRecordDao.queryBuilder().where(MicrowaveRecordDao.Properties.Did.eq(deviceDid)).list());//查询数据
                            // A do-while is safe here only because the length check above
                            // guarantees at least one entry.
                            do {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // Each entry's data field is a JSON array in text form, and only
                                // its index 1 element is read, like in receivePushSms.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                String time = jsonObject1.getString("time");
                                String alarm = jsonObject1.getString("alarm");
                                String dataType1 = jsonObject1.getString("dataType");

                                // Entries of any other dataType are skipped whole. The index still
                                // advances, so they also never count toward the two alarm times.
                                if ("urgentReport".equals(dataType1)) {
                                    // Example: alarms 1, 0, 1, 1 in array order set afterOne from
                                    // the first entry and afterTwo from the third. The fourth is
                                    // ignored because countData is already 2.
                                    if ("1".equals(alarm) && countData <= 1) {//报警时候的时间，告知用户，只取最近两次
                                        countData++;
                                        if (countData == 1) {
                                            homeDataBean.setAfterOne(context.getString(R.string.things_after) + "    " + time);
                                        } else if (countData == 2) {
                                            homeDataBean.setAfterTwo(context.getString(R.string.things_after) + "    " + time);
                                        }
                                    }

                                    // Taken from the first urgentReport entry even when its alarm
                                    // is not "1".
                                    if (okFirst == 0){//取最近数据
                                        okFirst = 1;
                                        homeDataBean.setAlarm(alarm);
                                        int battery = jsonObject1.getInt("battery");
                                        homeDataBean.setBattery(battery);
                                        // Same ranges as in receivePushSms: 75 to 100 is four
                                        // bars, 50 to 74 three, 20 to 49 two, below 20 none, and
                                        // above 100 no icon.
                                        if (battery>=75&&battery<=100){
                                            homeDataBean.setBatteryImg(R.mipmap.battery_four);
                                        }else if (battery>=50&&battery<75){
                                            homeDataBean.setBatteryImg(R.mipmap.battery_three);
                                        }else if (battery>=20&&battery<50){
                                            homeDataBean.setBatteryImg(R.mipmap.battery_two);
                                        }else if (battery<20){
                                            homeDataBean.setBatteryImg(R.mipmap.battery_no);
                                        }
                                        List<Microwave> list = microwaveDao.queryBuilder().where(MicrowaveDao.Properties.Did.eq(deviceDid)).list();//查询数据
                                        // Same upsert as for pushes. The first existing row gets
                                        // the new battery text.
                                        if (list.size()==0){
                                            Microwave microwave = new Microwave();
                                            microwave.setDid(deviceDid);
                                            microwave.setStatus("");
                                            microwave.setBattery(String.valueOf(jsonObject1.getInt("battery")));
                                            microwave.setIsopen("");
                                            microwave.setMode("");
                                            microwaveDao.insert(microwave);
                                        }else {
                                            list.get(0).setBattery(String.valueOf(jsonObject1.getInt("battery")));
                                            list.get(0).setDid(deviceDid);
                                            microwaveDao.update(list.get(0));
                                        }
                                    }

                                    // Adding each inserted row to setIndex keeps two entries with
                                    // the same time in one response from both being stored.
                                    if (setIndex.size()!=0){//数据库不为空时
                                        int i_next = 0;
                                        for (MicrowaveRecord mr:setIndex){
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date date =  sdf.parse(time);
                                            Date date1 =  sdf.parse(mr.getTime());
                                            String date2 = String.valueOf(date.getTime());
                                            String date3 = String.valueOf(date1.getTime());
                                            if (date2.equals(date3)){
                                                i_next=1;
                                                break;
                                            }
                                        }

                                        // The record keeps the raw time string and the alarm value
                                        // as its reason, and it starts unread ("0").
                                        if (i_next!=1){//判断数据库中是否添加过这个时间段
                                            MicrowaveRecord microwaveRecord = new MicrowaveRecord();//创建数据
                                            microwaveRecord.setDid(deviceDid);
                                            microwaveRecord.setTime(time);
                                            microwaveRecord.setRead("0");
                                            microwaveRecord.setReason(alarm);//原因
                                            microwaveRecordDao.insert(microwaveRecord);
                                            setIndex.add(microwaveRecord);
                                        }

                                    }else {
                                        MicrowaveRecord microwaveRecord = new MicrowaveRecord();//创建数据
                                        microwaveRecord.setDid(deviceDid);
                                        microwaveRecord.setTime(time);
                                        microwaveRecord.setRead("0");
                                        microwaveRecord.setReason(alarm);//原因
                                        microwaveRecordDao.insert(microwaveRecord);
                                        setIndex.add(microwaveRecord);
                                    }

                                }
                                i++;
                            } while (i < jsonArray.length());
                        }
                        // Posted even when the data array is empty, in which case the bean carries
                        // no values. Any exception inside the loop instead skips this and leaves
                        // the rows inserted so far.
                        MessageUtil.uiMessage(handler, 50016, homeDataBean);
                    } else if (body.getInt("status") == 100419) {
                        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.the_current_no_data));
                    } else {
                        String statusCode = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, statusCode);
                    }
                } else if (doorAlarmInfo == call) {
                    JSONObject body = response.body();
                    int status = body.getInt("status");
                    if (status == 100002) {
                        MessageUtil.uiMessage(handler, 50013);
                    } else {
                        String statusCode = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017, statusCode);
                    }
                }
            } else {
                // Non-2xx replies must still carry a JSON error body with status. Otherwise the
                // catch below reports a parsing error.
                JSONObject body = new JSONObject(response.errorBody().string());
                String statusCode = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, statusCode);
            }
        } catch (Exception e) {
            // Missing fields, bad JSON and unparsable times in either branch all land here as one
            // parsing-error message.
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancellation, which onDismiss triggers for the home-data call, posts nothing. Any other
        // failure reports the network error text.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }

}
