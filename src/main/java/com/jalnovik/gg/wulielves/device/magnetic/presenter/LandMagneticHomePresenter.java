/*
 * Loads and shows the state of one ground-magnetism parking sensor (occupied or free, when it last
 * changed, and battery level) from both a server request and push messages. The constructor
 * resolves the local device row id from deviceId and builds the network component. requestHomeData
 * then starts a request, and onResponse folds the reply into the shared DoorHomeBean and posts it
 * as message 50016. receivePushSms applies a single pushed urgent report straight to the given
 * views. Both paths write the latest status to LandMagnetism and add history rows to
 * LandMagnetismRecord, skipping any time already stored for the device.
 */
package com.jalnovik.gg.wulielves.device.magnetic.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bean.DeviceBind;
import bean.LandMagnetism;
import bean.LandMagnetismRecord;

import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.bean.DoorHomeBean;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.DeviceBindDao;
import dao.LandMagnetismDao;
import dao.LandMagnetismRecordDao;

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

public class LandMagneticHomePresenter implements Callback<JSONObject>, DialogInterface.OnDismissListener{

    private Context context;
    private ApplicationComponent applicationComponent;
    private String deviceId;
    /**
     * The local DeviceBind row id, used as did for every LandMagnetism and record row of this
     * device.
     */
    private long deviceDid;
    private Handler handler;
    private LandMagnetismDao landMagnetismDao;
    private DeviceBindDao deviceBindDao;
    private DeviceComponent build;
    /**
     * Reused across requests, so any field a reply does not set keeps its earlier value.
     */
    private DoorHomeBean doorHomeBean;
    private Loading loadDialog;
    /**
     * The current home-data call. onResponse ignores replies from any other call, and onDismiss
     * cancels and clears it.
     */
    private Call<JSONObject> doorHomeInfo;
    private LandMagnetismRecordDao landMagnetismRecordDao;

    public LandMagneticHomePresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;

        doorHomeBean = new DoorHomeBean();
        landMagnetismDao = DaoManager.getLandMagnetismDao();
        deviceBindDao = DaoManager.getDeviceBindDao();
        landMagnetismRecordDao = DaoManager.getLandMagnetismRecordDao();

        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);

        // Looks up by deviceId only and takes the first match; no match makes get(0) throw from
        // the constructor.
        List<DeviceBind> deviceBindList = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();

        deviceDid = deviceBindList.get(0).getId();

        build = DeviceComponent.builder(context)
                .addToKen(applicationComponent.applicationModule().getToken())
                .build();

    }


    public void closeControls(){

        if (loadDialog != null){

            // cancel() also dismisses the dialog, so onDismiss cancels any pending request.
            loadDialog.cancel();
        }
    }

    //请求网络获取详情数据
    public void requestHomeData(String cTime) {
        // Each call replaces doorHomeInfo, so a reply to an earlier call fails the identity check
        // in onResponse and is dropped.
        loadDialog.show();
        //请求状态
        doorHomeInfo = build.getDeviceData(deviceId,cTime, this);
    }

    //接收推送处理数据
    public void receivePushSms(String jsonString,ImageView doorStateImg,TextView doorStateTitle,TextView doorStateText,TextView doorOpenTime,TextView doorUpTime,TextView doorRecordText){

        try {

            // Any parse error, missing key, or data array with fewer than two elements is caught
            // and only logged, and the views stay as they were.
            JSONObject jsonObject = new JSONObject(jsonString);

            String deviceIdSms = jsonObject.getString("deviceId");

            // Pushes for other devices are ignored.
            if (deviceIdSms.equals(deviceId)){

                String data = jsonObject.getString("data");

                // data is itself a JSON string, so it is parsed a second time as an array.
                JSONArray jsonArray = new JSONArray(data);

                // The report is read from element 1 of the array; element 0 is not used.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);

                String dataType = jsonObject1.getString("dataType");

                if ("urgentReport".equals(dataType)){

                    // MagneticCur 0 means free and 1 means occupied. Any other value changes no
                    // view but is still stored below.
                    int MagneticCur = jsonObject1.getInt("MagneticCur");
                    String ServerTime = jsonObject1.getString("ServerTime");

                    //上行状态
                    if (MagneticCur == 0){
                        
                        // Free: the time goes into doorUpTime, while doorOpenTime is only greyed
                        // and keeps its old text.
                        doorStateImg.setVisibility(View.GONE);
                        doorStateTitle.setText("");
                        doorStateText.setText("车位空闲");
                        doorUpTime.setText("车位空闲    "+ServerTime);
                        doorOpenTime.setTextColor(context.getResources().getColor(R.color.color_9e9e9e));
                        doorRecordText.setTextColor(context.getResources().getColor(R.color.color_2093e4));
                        doorRecordText.setBackground(context.getResources().getDrawable(R.drawable.door_on));

                    }

                    //下行状态
                    if (MagneticCur == 1){

                        // Occupied: the time goes into doorOpenTime in red, and the warning image
                        // is shown.
                        doorStateImg.setVisibility(View.VISIBLE);
                        doorStateImg.setImageResource(R.mipmap.abnormal_img);
                        doorStateTitle.setText("车位占用");
                        doorStateText.setText("车位占用");
                        doorOpenTime.setText("车位占用    "+ServerTime);
                        doorOpenTime.setTextColor(context.getResources().getColor(R.color.color_E50012));
                        doorRecordText.setTextColor(context.getResources().getColor(R.color.color_E50012));
                        doorRecordText.setBackground(context.getResources().getDrawable(R.drawable.door_abnormal_on));


                    }

                    //更新数据库数据
                    List<LandMagnetism> landMagnetisms = landMagnetismDao.queryBuilder().where(LandMagnetismDao.Properties.Did.eq(deviceDid)).list();

                    List<LandMagnetismRecord> landMagnetismRecords = landMagnetismRecordDao.queryBuilder().where(LandMagnetismRecordDao.Properties.Did.eq(deviceDid)).list();


                    // The device has one status row. The first report inserts it with empty
                    // battery, alarm and open fields; later reports change only the status.
                    if (landMagnetisms.size() == 0){

                        LandMagnetism landMagnetism = new LandMagnetism();
                        landMagnetism.setDid(deviceDid);
                        landMagnetism.setStatus(String.valueOf(MagneticCur));
                        landMagnetism.setBattery("");
                        landMagnetism.setAlarmstatus("");
                        landMagnetism.setIsopen("");
                        landMagnetismDao.insert(landMagnetism);

                    }else {

                        landMagnetisms.get(0).setStatus(String.valueOf(MagneticCur));

                        landMagnetismDao.update(landMagnetisms.get(0));
                    }


                    if (landMagnetismRecords.size() == 0){

                        LandMagnetismRecord record = new LandMagnetismRecord();

                        record.setDid(deviceDid);
                        record.setStatus(String.valueOf(MagneticCur));
                        record.setTime(ServerTime);
                        record.setIsopen("");
                        record.setRead("0");
                        landMagnetismRecordDao.insert(record);


                    }else {

                        // History is deduplicated by time: the push is stored only if no existing
                        // row of this device has the same parsed ServerTime.
                        boolean isUpData = false;

                        for (LandMagnetismRecord record1:landMagnetismRecords){

                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            // Both times are parsed with the same pattern and compared as
                            // milliseconds. A stored time that does not parse throws and stops the
                            // push handling.
                            Date serDate = sf.parse(ServerTime);

                            Date sqlDate = sf.parse(record1.getTime());

                            String zeroServerTime = String.valueOf(serDate.getTime());
                            String zeroSQLTime = String.valueOf(sqlDate.getTime());

                            if (zeroServerTime.equals(zeroSQLTime)){

                                isUpData = true;
                                break;
                            }

                        }

                        if (!isUpData){

                            LandMagnetismRecord record = new LandMagnetismRecord();

                            record.setDid(deviceDid);
                            record.setStatus(String.valueOf(MagneticCur));
                            record.setTime(ServerTime);
                            record.setIsopen("");
                            record.setRead("0");
                            landMagnetismRecordDao.insert(record);
                        }

                    }





                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancelling here makes onFailure return without sending a message.
        if (doorHomeInfo != null){

            doorHomeInfo.cancel();
            doorHomeInfo = null;
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A cancelled call means the dialog was closed, so nothing is reported; otherwise the
        // handler gets 40000.
        if (call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,40000);
    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        loadDialog.dismiss();
        try {

            if (response.isSuccessful()){

                // Replies from a call other than the current one are ignored, although the dialog
                // is still dismissed above.
                if (doorHomeInfo == call){

                    JSONObject jsonObject = response.body();

                    int status = jsonObject.getInt("status");

                    //查询成功
                    if (status == 100000){

                        // Status 100000 is the success path. Status 100419 shows the no-data text,
                        // and other statuses show their text from ExampleUtil.isStatusCodeStr.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // An empty array still posts 50016, with the bean as earlier requests left
                        // it.
                        if (jsonArray.length() > 0){

                            // One-shot flags: doorHomeData marks the first urgent report (written
                            // as the current status), doorOpen the first occupied report, doorUp
                            // the first free report, and landBatteryData the first normal report.
                            // Later entries of the same kind are skipped for that flag.
                            int doorHomeData = 0;
                            int doorOpen = 0;
                            int doorUp = 0;
                            int landBatteryData = 0;



                            // The record list is read once before the loop. Rows inserted in the
                            // loop are added to it, so equal ServerTimes within one response are
                            // inserted once.
                            List<LandMagnetismRecord> landMagnetismRecords = new ArrayList<>(landMagnetismRecordDao.queryBuilder().where(LandMagnetismRecordDao.Properties.Did.eq(deviceDid)).list());




                            /**
                             * 每次取第一个为最新一条数据
                             */
                            for (int index = 0; index < jsonArray.length(); index++){

                                // Entries are taken as newest first, so each flag keeps the newest
                                // value of its kind. Each entry's data is a JSON string holding an
                                // array whose element 1 carries the readings.
                                JSONObject jsonObject1 = jsonArray.getJSONObject(index);

                                String data = jsonObject1.getString("data");

                                JSONArray jsonArray1 = new JSONArray(data);

                                JSONObject dataSet = jsonArray1.getJSONObject(1);

                                int state = dataSet.getInt("MagneticCur");

                                String ServerTime = dataSet.getString("ServerTime");

                                String dataType = dataSet.getString("dataType");

                                //上下行数据
                                if ("urgentReport".equals(dataType)){

                                    //占用
                                    if (doorOpen == 0 && state == 1){

                                        doorOpen = 1;

                                        // The abnormal state is set only by whichever of occupied
                                        // or free comes first. Trace: for entries [free at T3,
                                        // occupied at T2], index 0 sets 60002. At index 1 doorUp
                                        // is already 1, so 60001 is not set, while the last-open
                                        // text still becomes T2.
                                        if (doorUp != 1){

                                            doorHomeBean.setAbnormalState(60001);
                                        }

                                        doorHomeBean.setTheLastOpen("车位占用    "+ServerTime);

                                    }

                                    //空闲
                                    if (doorUp == 0 && state == 0){

                                        doorUp = 1;

                                        if (doorOpen != 1){

                                            doorHomeBean.setAbnormalState(60002);
                                        }

                                        doorHomeBean.setTheLastClose("车位空闲    "+ServerTime);

                                    }

                                    // Only the newest urgent report updates the stored current
                                    // status.
                                    if (doorHomeData == 0){

                                        doorHomeData = 1;

                                        //更新数据库数据
                                        List<LandMagnetism> landMagnetisms = landMagnetismDao.queryBuilder().where(LandMagnetismDao.Properties.Did.eq(deviceDid)).list();

                                        if (landMagnetisms.size() == 0){

                                            LandMagnetism landMagnetism = new LandMagnetism();
                                            landMagnetism.setDid(deviceDid);
                                            landMagnetism.setStatus(String.valueOf(state));
                                            landMagnetism.setBattery("");
                                            landMagnetism.setAlarmstatus("");
                                            landMagnetism.setIsopen("");
                                            landMagnetismDao.insert(landMagnetism);

                                        }else {

                                            landMagnetisms.get(0).setStatus(String.valueOf(state));

                                            landMagnetismDao.update(landMagnetisms.get(0));
                                        }

                                    }



                                    // Uses the same time-based deduplication as receivePushSms.
                                    // Each parse can throw, which ends the whole reply in message
                                    // 40001.
                                    if (landMagnetismRecords.size() == 0){

                                        LandMagnetismRecord record = new LandMagnetismRecord();

                                        record.setDid(deviceDid);
                                        record.setStatus(String.valueOf(state));
                                        record.setTime(ServerTime);
                                        record.setIsopen("");
                                        record.setRead("0");
                                        landMagnetismRecordDao.insert(record);
                                        landMagnetismRecords.add(record);


                                    }else {

                                        boolean isUpData = false;
                                        
                                        for (LandMagnetismRecord record1:landMagnetismRecords){

                                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                            Date serDate = sf.parse(ServerTime);
                                            
                                            Date sqlDate = sf.parse(record1.getTime());
                                            
                                            String zeroServerTime = String.valueOf(serDate.getTime());
                                            String zeroSQLTime = String.valueOf(sqlDate.getTime());

                                            if (zeroServerTime.equals(zeroSQLTime)){

                                                isUpData = true;
                                                break;
                                            }

                                        }
                                        
                                        if (!isUpData){

                                            LandMagnetismRecord record = new LandMagnetismRecord();

                                            record.setDid(deviceDid);
                                            record.setStatus(String.valueOf(state));
                                            record.setTime(ServerTime);
                                            record.setIsopen("");
                                            record.setRead("0");
                                            landMagnetismRecordDao.insert(record);
                                            landMagnetismRecords.add(record);
                                        }
                                        
                                    }




                                }else if ("normalReport".equals(dataType) && landBatteryData == 0){

                                    //电池数据
                                    landBatteryData = 1;

                                    // Buckets: 75–100 gives four bars, 50–74 three, 20–49 two, and
                                    // below 20 none; for example, 60 gives battery_three. Above
                                    // 100 no image is set and the previous one stays.
                                    int i = dataSet.getInt("BatteryLevel");

                                    if (i >= 75 && i <= 100){

                                        doorHomeBean.setBatteryImg(R.mipmap.battery_four);

                                    }

                                    if (i >= 50 && i < 75){

                                        doorHomeBean.setBatteryImg(R.mipmap.battery_three);

                                    }

                                    if (i >= 20 && i < 50){

                                        doorHomeBean.setBatteryImg(R.mipmap.battery_two);

                                    }

                                    if (i < 20){

                                        doorHomeBean.setBatteryImg(R.mipmap.battery_no);

                                    }


                                    // The text shows the raw level, even when it is outside 0–100.
                                    doorHomeBean.setBatteryText("剩余："+String.valueOf(i)+"%");


                                    //更新数据库数据
                                    List<LandMagnetism> landMagnetisms = landMagnetismDao.queryBuilder().where(LandMagnetismDao.Properties.Did.eq(deviceDid)).list();

                                    if (landMagnetisms.size() == 0){

                                        LandMagnetism landMagnetism = new LandMagnetism();
                                        landMagnetism.setDid(deviceDid);
                                        // state here is this normal report's MagneticCur, so it
                                        // also replaces a status written for an urgent report
                                        // processed earlier in the loop.
                                        landMagnetism.setStatus(String.valueOf(state));
                                        landMagnetism.setBattery(String.valueOf(i));
                                        landMagnetism.setAlarmstatus("");
                                        landMagnetism.setIsopen("");
                                        landMagnetismDao.insert(landMagnetism);

                                    }else {

                                        landMagnetisms.get(0).setStatus(String.valueOf(state));

                                        landMagnetisms.get(0).setBattery(String.valueOf(i));
                                        
                                        landMagnetismDao.update(landMagnetisms.get(0));
                                    }

                                }

                            }

                        }


                        // Posted after the whole array is processed, even if no entry matched.
                        MessageUtil.uiMessage(handler,50016,doorHomeBean);


                    }else if (jsonObject.getInt("status") == 100419){

                        //当前无数据
                        MessageUtil.uiMessage(handler,50017,context.getString(R.string.the_current_no_data));

                    }else {

                        String s = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));

                        MessageUtil.uiMessage(handler,50017,s);

                    }

                }

            }else {
                // Error replies are parsed as JSON for their status; a body that is not JSON ends
                // in the catch with message 40001.
                JSONObject ob = new JSONObject(response.errorBody().string());
                String s = ExampleUtil.isStatusCodeStr(ob.getInt("status"));
                MessageUtil.uiMessage(handler,50017,s);

            }

        }catch (Exception e){

            // Any JSON, parse or database exception is logged and reported as 40001. Rows written
            // before the failure stay written.
            e.printStackTrace();
            MessageUtil.uiMessage(handler,40001);

        }

    }
}
