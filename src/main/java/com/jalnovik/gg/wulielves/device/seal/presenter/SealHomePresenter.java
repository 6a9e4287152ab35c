/*
 * Drives a seal device's home screen: it marks the device on a Baidu map, finds the phone's own
 * position and zooms the map to frame both points. It also fetches the device's home data and
 * sends alarm commands through DeviceComponent, and it reads pushed messages. Each urgentReport it
 * finds updates the local SealTable row for the device and adds a SealRecord, skipping duplicates
 * by time. Results go to the UI Handler as message 50016 (state bean), 50017 (error text) or 50018
 * (alarm accepted). The two pending Call fields let onResponse tell replies apart, and the loading
 * dialog's dismissal cancels whatever is still in flight.
 */
package com.jalnovik.gg.wulielves.device.seal.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.SealRecord;
import bean.SealTable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.seal.bean.SealHomeBean;
import com.jalnovik.gg.wulielves.device.track.trackuitl.BasisUitl;

import dao.DeviceBindDao;
import dao.SealRecordDao;
import dao.SealTableDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
 * One object serves as the Retrofit callback for both requests, as the loading dialog's dismiss
 * listener and as the location listener, so every asynchronous result comes back into this class.
 */
public class SealHomePresenter implements Callback<JSONObject> ,DialogInterface.OnDismissListener,BDLocationListener{
    private Context context;
    private Loading loadDialog;
    private Handler handler;
    private BaiduMap baiduMap;
    private LocationManager locationManager;
    /**原始位置点**/
    private LatLng sourceLatLng;
    private ApplicationComponent applicationComponent;
    /**
     * Network client built once in the constructor with the session token; both requests go
     * through it.
     */
    private DeviceComponent build;
    /**
     * deviceId is the external identifier sent to the server and matched in push messages.
     */
    private String deviceId;
    /**
     * deviceDid is the local database id of the DeviceBind row, used as the Did key for SealTable
     * and SealRecord rows.
     */
    private long deviceDid;
    private SealTableDao sealTableDao;
    private SealRecordDao sealRecordDao;
    private DeviceBindDao deviceBindDao;
    public SealHomePresenter(Context context, MapView mapView,ApplicationComponent applicationComponent, String deviceId,Handler handler){
        this.applicationComponent=applicationComponent;
        this.deviceId=deviceId;
        this.handler=handler;
        this.context=context;
        sealTableDao= DaoManager.getSealTableDao();
        deviceBindDao= DaoManager.getDeviceBindDao();
        sealRecordDao=DaoManager.getSealRecordDao();
        loadDialog=Loading.create(context);
        // Dismissing or cancelling this dialog runs onDismiss, which cancels any pending request.
        loadDialog.setOnDismissListener(this);
        locationManager=new LocationManager(context);
        locationManager.setLocationListener(this);
        baiduMap= BasisUitl.startMap(mapView);
        List<DeviceBind> listBind = deviceBindDao.queryBuilder()
                .where(DeviceBindDao.Properties.Deviceid.eq((deviceId)))
                .list();
        // A DeviceBind row for deviceId must already exist, otherwise get(0) throws
        // IndexOutOfBoundsException and the presenter cannot be built.
        deviceDid=listBind.get(0).getId();
        // The token comes from the application module at construction time, so every request from
        // this presenter uses that token.
        build= DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();
    }

    /**显示设备地址**/
    public void secondShowPoint(double latitude,double longitude) {
        // Kept in a field because onReceiveLocation pairs it with the phone's position when it
        // frames the map.
        sourceLatLng = new LatLng(latitude,longitude);
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.seal_home_img);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(sourceLatLng)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        // Locating is asynchronous; the result arrives in onReceiveLocation, which then uses
        // sourceLatLng set above.
        showLocation();
    }


    /**定位**/
    public void showLocation() {
        // Each call starts a new fix; onReceiveLocation stops the manager after the first positive
        // fix.
        locationManager.location();
    }

    /**调整地图中心点**/
    public void secondShowMapZoom(List<LatLng> latLngList) {
        // Splits the points into separate latitude and longitude lists so their extremes can be
        // found with Collections.max and min.
        List<Double> latitudeList=new ArrayList<>();
        List<Double> longitudeList=new ArrayList<>();
        for(int i=0;i<latLngList.size();i++){
            double latitude = latLngList.get(i).latitude;
            double longitude = latLngList.get(i).longitude;
            latitudeList.add(latitude);
            longitudeList.add(longitude);
        }
        // Collections.max throws NoSuchElementException on an empty list, so the list needs at
        // least one point.
        double maxLatitude =Collections.max(latitudeList);
        double minLatitude =Collections.min(latitudeList);
        double maxLongitude =Collections.max(longitudeList);
        double minLongitude =Collections.min(longitudeList);
        LatLng maxlatLng = new LatLng(maxLatitude, maxLongitude);
        LatLng minlatLng = new LatLng(minLatitude, minLongitude);
        // The centre is the midpoint of the bounding box, e.g. latitudes 30.0 and 30.2 give 30.1.
        LatLng contentLng=new LatLng((maxLatitude+minLatitude)/2,(maxLongitude+minLongitude)/2);
        // Straight-line length of the box's diagonal in metres, truncated to an int.
        int distance=(int)DistanceUtil.getDistance(maxlatLng, minlatLng);
        // map scale per zoom level, in metres, from the closest to the farthest
        int[] zoom=new int[]{10,20,50,100,200,500,1000,2000,5000,10000,20000,25000,50000,100000,200000,500000,1000000,2000000};
        for(int i=0;i<zoom.length;i++){
            // Only the sign of flag matters: entries smaller than the distance are skipped, so the
            // first scale that covers the whole diagonal is the one chosen.
            long flag=(long)(zoom[i]-distance)*1000;
            if(flag<0){
                continue;
            }
            // Index 0 maps to level 24 and each step out lowers it by one; e.g. a 1500 m diagonal
            // first fits 2000 at index 7, giving level 17. A diagonal over 2000000 m matches no
            // entry and leaves the map unchanged.
            float level=18-i+6;
            MapStatusUpdate locationUpdate = MapStatusUpdateFactory.newLatLng(contentLng);
            baiduMap.setMapStatus(locationUpdate);
            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(level);
            baiduMap.setMapStatus(zoomUpdate);
            // Stops after the first fitting scale so that only one zoom is applied.
            break;
        }
    }

    /**释放控件**/
    public void closeControls() {
        // Stops location updates and cancels the loading dialog; cancelling also dismisses it,
        // which runs onDismiss and cancels pending requests.
        if(locationManager!=null){
            locationManager.stop();
        }
        if(loadDialog!=null){
            loadDialog.cancel();
        }

    }

    /**
     * Holds the pending home-data call so onResponse can identify its reply and onDismiss can
     * cancel it.
     */
    private Call<JSONObject> doorHomeInfo;

    /**请求首页信息**/
    public void requestHomeData(String createTime){
        // The dialog stays up until onResponse or onFailure dismisses it; dismissing it early
        // cancels this request.
        loadDialog.show();
        // createTime is passed through unchanged to the server as the query parameter for this
        // device's data.
        doorHomeInfo=build.getDeviceData(deviceId,createTime,this);
    }

    /**控制报警**/
    private Call<JSONObject>  doorAlarmInfo;
    /**
     * Sends the alarm state string as given; a reply with status 100002 is reported as message
     * 50018.
     */
    public void colorAlarm(String alarmStatus){
        loadDialog.show();
        doorAlarmInfo=build.setAlarmState(alarmStatus,deviceId,this);
    }

    /**处理推送信息**/
    public void reqPushSms(String jsonString){
        // Any parse or database error is caught below and only printed, so a bad push makes no UI
        // message.
        try {
            JSONObject jsonObject=new JSONObject(jsonString);
            String deviceIdSms=jsonObject.getString("deviceId");
            // Pushes for other devices are ignored.
            if(deviceIdSms.equals(deviceId)){
                String dataString= jsonObject.getString("data");
                JSONArray jsonArray=new JSONArray(dataString);
                // The payload sits in the second element of the inner data array; an array with
                // fewer than two elements throws and is caught below.
                JSONObject jsonObject1= jsonArray.getJSONObject(1);
                String dataType=jsonObject1.getString("dataType");
                String state= jsonObject1.getString("state");
                String time=jsonObject1.getString("time");
                int battery= jsonObject1.getInt("battery");
                // Only urgentReport pushes update the screen and the database; other data types
                // are dropped.
                if(dataType.equals("urgentReport")) {
                    SealHomeBean sealHomeBean=new SealHomeBean();
                    // State "0" means not mobile and "1" means mobile; any other value leaves the
                    // bean's default.
                    if(state.equals("0")){
                        sealHomeBean.setMobile(false);
                    }else if(state.equals("1")){
                        sealHomeBean.setMobile(true);
                    }
                    // Battery bands for push updates: 75–100 four bars, 50–74 three, 20–49 two,
                    // below 20 none; a value above 100 sets no image.
                    if(battery>=75&&battery<=100){
                        sealHomeBean.setBatteryImg(R.mipmap.battery_four);
                    }else if(battery>=50&&battery<75){
                        sealHomeBean.setBatteryImg(R.mipmap.battery_three);
                    }else if(battery>=20&&battery<50){
                        sealHomeBean.setBatteryImg(R.mipmap.battery_two);
                    }else if(battery<20){
                        sealHomeBean.setBatteryImg(R.mipmap.battery_no);
                    }
                    // Both queries load every row for this device; SealTable is treated as one row
                    // per device, and the records are the history checked for duplicates.
                    List<SealTable> list = sealTableDao.queryBuilder()
                            .where(SealTableDao.Properties.Did.eq((deviceDid)))
                            .list();
                    List<SealRecord> sealRecordList=sealRecordDao.queryBuilder()
                            .where(SealRecordDao.Properties.Did.eq((deviceDid)))
                            .list();
                    // Creates the device's SealTable row on first report; later reports only
                    // overwrite status and battery, keeping alarmstatus and isopen.
                    if(list.size()==0){
                        SealTable sealTable=new SealTable();
                        sealTable.setDid(deviceDid);
                        sealTable.setStatus(String.valueOf(state));
                        sealTable.setBattery(String.valueOf(battery));
                        sealTable.setAlarmstatus("");
                        sealTable.setIsopen("");
                        sealTableDao.insert(sealTable);
                    }else{
                        list.get(0).setStatus(String.valueOf(state));
                        list.get(0).setBattery(String.valueOf(battery));
                        sealTableDao.update(list.get(0));
                    }
                    // Duplicate check: both times are parsed with the same pattern and compared as
                    // epoch milliseconds, e.g. "2020-01-01 08:00:00" matches only a record with
                    // that exact second.
                    if(sealRecordList.size()!=0){
                        int pdData=0;
                        for(SealRecord sr:sealRecordList){
                            // A stored time that does not fit the pattern throws ParseException,
                            // which ends the whole push handling in the catch.
                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date serverDate=sdf.parse(time);
                            Date sqlDate=sdf.parse(sr.getTime());
                            String serverTime=String.valueOf(serverDate.getTime());
                            String sqlTime=String.valueOf(sqlDate.getTime());
                            if(serverTime.equals(sqlTime)){
                                pdData=1;
                                break;
                            }
                        }
                        // A matching time means this report is already stored, so nothing is
                        // inserted.
                        if(pdData==1){
                        }else{
                            SealRecord sealRecord=new SealRecord();
                            sealRecord.setDid(deviceDid);
                            sealRecord.setStatus(String.valueOf(state));
                            sealRecord.setTime(time);
                            sealRecord.setIsopen("");
                            sealRecord.setRead("0");
                            sealRecordDao.insert(sealRecord);
                        }
                    }else{
                        SealRecord sealRecord=new SealRecord();
                        sealRecord.setDid(deviceDid);
                        sealRecord.setStatus(String.valueOf(state));
                        sealRecord.setTime(time);
                        sealRecord.setIsopen("");
                        sealRecord.setRead("0");
                        sealRecordDao.insert(sealRecord);
                    }
                    // The bean is posted even when no record was inserted, so the screen always
                    // shows the latest state and battery.
                    MessageUtil.uiMessage(handler, 50016,sealHomeBean);
                }
            }
        } catch (Exception e) {
            // Errors end processing silently; the database may already hold the SealTable update
            // made before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Cancels and clears both pending calls; onFailure sees the cancelled call as isCanceled
        // and shows no error.
        if(doorHomeInfo!=null){
            doorHomeInfo.cancel();
            doorHomeInfo=null;
        }if(doorAlarmInfo!=null){
            doorAlarmInfo.cancel();
            doorAlarmInfo=null;
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // The dialog is closed first on every reply, whichever request it answers.
        loadDialog.dismiss();
        try {
            if(response.isSuccessful()){
                // Replies are matched by identity against the stored Call objects; a call that
                // matches neither field posts nothing.
                if(doorHomeInfo==call){
                    JSONObject body=response.body();
                    int status=body.getInt("status");
                    // 100000 is the success status for home data; 100419 means no data, and any
                    // other code is turned into text by ExampleUtil.isStatusCodeStr.
                    if(status==100000){
                        SealHomeBean sealHomeBean=new SealHomeBean();
                        JSONArray jsonArray= body.getJSONArray("data");
                        if (jsonArray.length()>0){
                            int doorHomeData=0;
                            // This is queried once before the loop, and rows inserted during this
                            // response are added to it, so duplicates within the response are
                            // matched too.
                            List<SealRecord> sealRecordList=new ArrayList<>(sealRecordDao.queryBuilder()
                                    .where(SealRecordDao.Properties.Did.eq((deviceDid)))
                                    .list());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject= jsonArray.getJSONObject(i);
                                String  data=jsonObject.getString("data");
                                JSONArray jsonArray1=new JSONArray(data);
                                // Same layout as pushes: each entry's data field is a JSON array
                                // string whose second element holds the report.
                                JSONObject jsonObject1= jsonArray1.getJSONObject(1);
                                String dataType=jsonObject1.getString("dataType");
                                if(dataType.equals("urgentReport")){
                                    int state= jsonObject1.getInt("state");
                                    String time=jsonObject1.getString("time");
                                    // Only the first urgentReport in the response sets the bean
                                    // and the SealTable row, so the response order decides which
                                    // report counts as current.
                                    if(doorHomeData==0){
                                        doorHomeData=1;
                                        if(state==1){
                                            sealHomeBean.setMobile(true);
                                        }else{
                                            sealHomeBean.setMobile(false);
                                        }
                                        int battery= jsonObject1.getInt("battery");
                                        // Home-data battery bands differ from the push bands:
                                        // 75–100, 50–74, 25–49, 10–24 and below 10 each get their
                                        // own image; above 100 sets none.
                                        if(battery>=75 && battery<=100){
                                            sealHomeBean.setBatteryImg(R.mipmap.track_battery_100);
                                        }else if(battery>=50&&battery<75){
                                            sealHomeBean.setBatteryImg(R.mipmap.blue_battery_75);
                                        }else if(battery>=25&&battery<50){
                                            sealHomeBean.setBatteryImg(R.mipmap.track_battery_50);
                                        }else if(battery>=10&&battery<25){
                                            sealHomeBean.setBatteryImg(R.mipmap.track_battery_25);
                                        }else if(battery<10){
                                            sealHomeBean.setBatteryImg(R.mipmap.track_battery_10);
                                        }
                                        // Same create-or-update of the single SealTable row as in
                                        // reqPushSms, done only once per response.
                                        List<SealTable> list = sealTableDao.queryBuilder()
                                                .where(SealTableDao.Properties.Did.eq((deviceDid)))
                                                .list();
                                        if(list.size()==0){
                                            SealTable sealTable=new SealTable();
                                            sealTable.setDid(deviceDid);
                                            sealTable.setStatus(String.valueOf(state));
                                            sealTable.setBattery(String.valueOf(battery));
                                            sealTable.setAlarmstatus("");
                                            sealTable.setIsopen("");
                                            sealTableDao.insert(sealTable);
                                        }else{
                                            list.get(0).setStatus(String.valueOf(state));
                                            list.get(0).setBattery(String.valueOf(battery));
                                            sealTableDao.update(list.get(0));
                                        }
                                    }
                                    // Every urgentReport in the response, not just the first, is
                                    // checked against stored records by exact time and inserted if
                                    // new.
                                    if(sealRecordList.size()!=0){
                                        int pdData=0;
                                        for(SealRecord sr:sealRecordList){
                                            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            Date serverDate=sdf.parse(time);
                                            Date sqlDate=sdf.parse(sr.getTime());
                                            String serverTime=String.valueOf(serverDate.getTime());
                                            String sqlTime=String.valueOf(sqlDate.getTime());
                                            if(serverTime.equals(sqlTime)){
                                                pdData=1;
                                                break;
                                            }
                                        }
                                        if(pdData==1){
                                        }else{
                                            SealRecord sealRecord=new SealRecord();
                                            sealRecord.setDid(deviceDid);
                                            sealRecord.setStatus(String.valueOf(state));
                                            sealRecord.setTime(time);
                                            sealRecord.setIsopen("");
                                            sealRecord.setRead("0");
                                            sealRecordDao.insert(sealRecord);
                                            sealRecordList.add(sealRecord);
                                        }
                                    }else{
                                        SealRecord sealRecord=new SealRecord();
                                        sealRecord.setDid(deviceDid);
                                        sealRecord.setStatus(String.valueOf(state));
                                        sealRecord.setTime(time);
                                        sealRecord.setIsopen("");
                                        sealRecord.setRead("0");
                                        sealRecordDao.insert(sealRecord);
                                        sealRecordList.add(sealRecord);
                                    }
                                }
                            }
                        }
                        // Posted even when the data array is empty or holds no urgentReport, in
                        // which case the bean keeps its defaults.
                        MessageUtil.uiMessage(handler, 50016,sealHomeBean);
                    }else{
                        // A no-data status shows a fixed string instead of the generic status
                        // text.
                        if(body.getInt("status")==100419){
                            MessageUtil.uiMessage(handler, 50017,context.getString(R.string.the_current_no_data));
                        }else{
                            String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                            MessageUtil.uiMessage(handler, 50017,resultMessage);
                        }
                    }
                }else if(doorAlarmInfo==call){
                    // The alarm reply only reports success or a status message; it does not touch
                    // the database.
                    JSONObject body=response.body();
                    int status=body.getInt("status");
                    if(status==100002){
                        MessageUtil.uiMessage(handler, 50018);
                    }else{
                        String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler, 50017,resultMessage);
                    }
                }
            }else{
                // For HTTP errors the error body is expected to be JSON with a status field; if it
                // is not, the catch below reports a parsing error.
                JSONObject body=new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(body.getInt("status"));
                MessageUtil.uiMessage(handler, 50017,resultMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any exception in handling, including missing JSON fields, becomes a single
            // parsing-error message.
            MessageUtil.uiMessage(handler, 50017,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // Cancelled calls come from onDismiss, so they end quietly without a network-error
        // message.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler, 50017,context.getString(R.string.app_net_error));
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes with zero or negative latitude or longitude are ignored and locating continues;
        // only a fix with both values positive is used.
        if(bdLocation.getLatitude()>0&&bdLocation.getLongitude()>0){
            // Stopping here makes locating a one-shot request per showLocation call.
            locationManager.stop();
            List<LatLng> latLngList=new ArrayList<>();
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MyLocationData data = new MyLocationData.Builder().direction(bdLocation.getDirection())
                    .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(data);
            latLngList.add(latLng);
            // sourceLatLng must already be set by secondShowPoint, because secondShowMapZoom reads
            // the coordinates of every point.
            latLngList.add(sourceLatLng);
            // Frames the phone and the device together, centring between them at the zoom chosen
            // from their distance.
            secondShowMapZoom(latLngList);
        }

    }
}
