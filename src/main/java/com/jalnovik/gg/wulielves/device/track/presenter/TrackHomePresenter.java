/*
 * Drives the tracker home screen: it pulls device history from the server or accepts a pushed
 * report, converts each GPS coordinate to the map's coordinate system, and mirrors the result into
 * local tables before posting it to the screen's Handler. requestHomeData starts the request and
 * onResponse handles the reply, while reqPushSms handles one pushed JSON message. Both paths share
 * addLocalBattery, addLocalHome and addLocalRecord, which pick the battery icon, upsert the home
 * row and insert alarm records not yet stored. Map work such as address lookup and live location
 * is handed to the TrackHomeSecond built in the constructor. Results go out as handler message
 * 50016 and errors as 50017.
 */
package com.jalnovik.gg.wulielves.device.track.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import bean.DeviceBind;
import bean.TrackHome;
import bean.TrackRecord;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.track.bean.TrackHomeBean;
import com.jalnovik.gg.wulielves.device.track.second.TrackHomeSecond;

import dao.DeviceBindDao;
import dao.TrackHomeDao;
import dao.TrackRecordDao;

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

public class TrackHomePresenter implements DialogInterface.OnDismissListener,Callback<JSONObject>{

    private Context context;
    private Handler handler;
    /**
     * The request in flight; onResponse acts only when the callback's call is this same object,
     * and onDismiss cancels and clears it.
     */
    private Call<JSONObject> trackHomeInfo;
    private Loading loadDialog;
    private String deviceId;
    private DeviceComponent build;
    private DeviceBindDao deviceBindDao;
    private TrackRecordDao trackRecordDao;
    private TrackHomeDao trackHomeDao;
    private TrackHomeSecond trackHomeSecond;
    /**
     * Local key of the DeviceBind row for deviceId; every TrackRecord and TrackHome query and
     * insert is keyed by it rather than by the device id string.
     */
    private long deviceDid;

    public TrackHomePresenter(Context context, MapView mapView,
                              ApplicationComponent applicationComponent,
                              String deviceId,String imageUrl, Handler handler){
        this.context=context;
        this.deviceId=deviceId;
        this.handler=handler;
        loadDialog= Loading.create(context);
        loadDialog.setOnDismissListener(this);
        deviceBindDao= DaoManager.getDeviceBindDao();
        trackRecordDao=DaoManager.getTrackRecordDao();
        trackHomeDao=DaoManager.getTrackHomeDao();
        this.build= DeviceComponent.builder(context).addToKen(applicationComponent.applicationModule().getToken()).build();

        // Requires a DeviceBind row for deviceId to exist already: get(0) on an empty result
        // throws, so the presenter cannot be built for an unbound device; with several matches the
        // first row is used.
        List<DeviceBind> listBind=deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
        deviceDid=listBind.get(0).getId();
        trackHomeSecond=new TrackHomeSecond(context,mapView,imageUrl,handler,deviceDid);
    }
    //推送接口
    public void reqPushSms(String jsonString){
        try {
            TrackHomeBean trackHomeBean=new TrackHomeBean();
            JSONObject jsonObject=new JSONObject(jsonString);
            String deviceIdSms=jsonObject.getString("deviceId");
            // Pushes for other devices are ignored without any message to the handler.
            if (deviceIdSms.equals(deviceId)){
                String dataString= jsonObject.getString("data");
                JSONArray jsonArray=new JSONArray(dataString);
                // The payload is read from index 1 of the data array, so an array with fewer than
                // two entries throws and ends in the parsing-error message.
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                String dataType = jsonObject1.getString("dataType");

                if ("urgentReport".equals(dataType)) {//只有紧急上报做推送

                    // Sorted newest first so that get(0) below is the latest stored record; copied
                    // into an ArrayList because addLocalRecord appends to it.
                    List<TrackRecord> trackRecordList=new ArrayList<>(trackRecordDao.queryBuilder().where(TrackRecordDao.Properties.Did.eq(deviceDid))
                            .orderDesc(TrackRecordDao.Properties.Time).list());

                    //获取纠偏后的坐标
                    CoordinateConverter converter = new CoordinateConverter();
                    // Raw device coordinates are treated as GPS; only the converted values reach
                    // the bean and the database.
                    converter.from(CoordinateConverter.CoordType.GPS);
                    String time = jsonObject1.getString("time");
                    double latitudinalItem = Double.parseDouble(jsonObject1.getString("latitudinal"));
                    double longitudeItem = Double.parseDouble(jsonObject1.getString("longitude"));
                    LatLng sourceLatLng = new LatLng(latitudinalItem,longitudeItem);
                    converter.coord(sourceLatLng);
                    LatLng desLatLng = converter.convert();
                    // Set only when the push is not newer than the latest stored record; it
                    // suppresses the 50016 message, but the record is still offered to
                    // addLocalRecord below.
                    boolean isResult=false;
                    //纬度以2147开头的为无效坐标
                    if (!String.valueOf(latitudinalItem).substring(0,4).equals("2147")){
                        if (trackRecordList.size() != 0) {//判断是否有告警记录
                            String theOneTime=TimeUtil.dateToStamp(trackRecordList.get(0).getTime());
                            // Both stamps are parsed as int and compared; equal times count as not
                            // newer, so a repeated push sends no 50016.
                            if (Integer.parseInt(TimeUtil.dateToStamp(time)) > Integer.parseInt(theOneTime)) {
                                int battery = jsonObject1.getInt("battery");

                                trackHomeBean.setTime(time);
                                trackHomeBean.setLatitudinal(String.valueOf(desLatLng.latitude));
                                trackHomeBean.setLongitude(String.valueOf(desLatLng.longitude));

                                // The bean gets the icon and the converted coordinates, while the
                                // home row gets only the raw battery number and the time.
                                addLocalBattery(battery,trackHomeBean);
                                addLocalHome(battery,time);
                            }else{
                                isResult=true;
                            }
                        }else{
                            // With no stored records, any push with a valid latitude is taken as
                            // the latest and fills the home bean.
                            int battery = jsonObject1.getInt("battery");

                            trackHomeBean.setTime(time);
                            trackHomeBean.setLatitudinal(String.valueOf(desLatLng.latitude));
                            trackHomeBean.setLongitude(String.valueOf(desLatLng.longitude));

                            addLocalBattery(battery,trackHomeBean);
                            addLocalHome(battery,time);
                        }
                        if (jsonObject1.getString("dataType").equals("urgentReport")){
                            addLocalRecord(trackRecordList,time,jsonObject1.getString("dataType"),desLatLng,jsonObject1.getString("alarmType"));
                        }else {
                            addLocalRecord(trackRecordList,time,jsonObject1.getString("dataType"),desLatLng,"10");
                        }
                    }

                    // A push with an invalid latitude still reaches here with isResult false, so
                    // 50016 is sent with an empty bean.
                    if (!isResult){
                        MessageUtil.uiMessage(handler, 50016, trackHomeBean);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any JSON, number or date parsing failure in this method, including a ParseException
            // from addLocalRecord, is reported with the same text.
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }
    }

    //请求主页数据
    public void requestHomeData(String createTime){
        // Dismissing this loading dialog runs onDismiss, which cancels the call started here.
        loadDialog.show();
        trackHomeInfo=build.getDeviceData(deviceId,createTime,this);
    }
    //实时坐标转地址
    public void coordinateTurn(double latitudinal,double longitude){
        trackHomeSecond.queryAddr(latitudinal,longitude);
    }
    //关闭地址转换
    public void closeGeoCoder(){
        trackHomeSecond.closeGeoCoder();
    }
    //实时定位
    public void theCurrent(double latitudinal,double longitude){
        trackHomeSecond.secondLocation(latitudinal,longitude);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(null!=trackHomeInfo){
            trackHomeInfo.cancel();
            trackHomeInfo=null;
        }
    }

    //本地更新电池电量
    public void addLocalBattery(int battery,TrackHomeBean trackHomeBean ){
        // Bands are 75 to 100, 50 to 74, 25 to 49, 10 to 24 and below 10; for example 60 selects
        // blue_battery_75, a negative value falls in the lowest band, and a value above 100
        // matches none and leaves the bean's image unset.
        if(battery >= 75 && battery <= 100){
            trackHomeBean.setBatteryImg(R.mipmap.track_battery_100);
        }else if(battery >= 50 && battery <75){
            trackHomeBean.setBatteryImg(R.mipmap.blue_battery_75);
        }else if(battery >= 25 && battery < 50){
            trackHomeBean.setBatteryImg(R.mipmap.track_battery_50);
        }else if( battery >= 10 && battery < 25 ){
            trackHomeBean.setBatteryImg(R.mipmap.track_battery_25);
        }else if(battery < 10 ){
            trackHomeBean.setBatteryImg(R.mipmap.track_battery_10);
        }
    }

    public void addLocalHome(int battery,String time){
        List<TrackHome> listHome=trackHomeDao.queryBuilder().where(TrackHomeDao.Properties.Did.eq(deviceDid)).list();
        // Keeps one home row per deviceDid: inserts one when none exists, otherwise updates the
        // first row found.
        if (listHome.size() == 0){//判断数据中是否存在主页数据，如果不存在新添加，如果存在则返回一个更新一个
            TrackHome trackHome=new TrackHome();
            trackHome.setDid(deviceDid);
            trackHome.setWorkmodel("");
            trackHome.setBattery(String.valueOf(battery));
            trackHome.setAddrs("");
            trackHome.setTime(time);
            trackHomeDao.insert(trackHome);
        }else {
            // Only battery and time change on update; work model and address keep their stored
            // values, and on insert they start as empty strings.
            listHome.get(0).setDid(deviceDid);
            listHome.get(0).setBattery(String.valueOf(battery));
            listHome.get(0).setTime(time);
            trackHomeDao.update(listHome.get(0));
        }
    }

    //本地更新告警列表
    public void addLocalRecord(List<TrackRecord> trackRecordList, String time, String dataType, LatLng desLatLng, String alarmType)
            throws Exception {
        int pdData=0;
        if (trackRecordList.size() != 0){//告警列表里面判断有没有这条数据
            // A record is a duplicate when its time parses to the same millisecond value as the
            // incoming time; coordinates and types are not compared. A time not in yyyy-MM-dd
            // HH:mm:ss form throws ParseException out to the caller.
            for (TrackRecord tr:trackRecordList) {
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date serverDate = sdf.parse(time);
                Date sqlDate = sdf.parse(tr.getTime());
                String serverTime=String.valueOf(serverDate.getTime());
                String sqlTime=String.valueOf(sqlDate.getTime());
                if (serverTime.equals(sqlTime)){
                    pdData=1;break;
                }
            }
            // New records start unread ("0") and are also appended to the caller's list, so later
            // calls in the same batch see them and skip a repeated time.
            if (pdData!=1){//没有这条数据，更新到数据库
                TrackRecord trackRecord = new TrackRecord();
                trackRecord.setDid(deviceDid);
                trackRecord.setTime(time);
                trackRecord.setRead("0");
                trackRecord.setIsThePolice(dataType);
                trackRecord.setLatitude(String.valueOf(desLatLng.latitude));
                trackRecord.setLongitude(String.valueOf(desLatLng.longitude));
                trackRecord.setAlarmType(alarmType);
                trackRecordDao.insert(trackRecord);
                trackRecordList.add(trackRecord);
            }
        }else{
            // With an empty list there is nothing to compare, so the record is inserted without
            // parsing its time.
            TrackRecord trackRecord = new TrackRecord();
            trackRecord.setDid(deviceDid);
            trackRecord.setTime(time);
            trackRecord.setRead("0");
            trackRecord.setIsThePolice(dataType);
            trackRecord.setLatitude(String.valueOf(desLatLng.latitude));
            trackRecord.setLongitude(String.valueOf(desLatLng.longitude));
            trackRecord.setAlarmType(alarmType);
            trackRecordDao.insert(trackRecord);
            trackRecordList.add(trackRecord);
        }
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // Dismissed first so the dialog closes on every outcome, including parse errors.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()){
                // Responses for any call other than the one in trackHomeInfo are dropped without a
                // message.
                if (trackHomeInfo == call){
                    JSONObject body= response.body();
                    int status = body.getInt("status");
                    // 100000 is success and 100419 means no data; any other status is turned into
                    // text by ExampleUtil.isStatusCodeStr.
                    if (status == 100000){
                        //获取最新的一条数据
                        TrackHomeBean trackHomeBean = new TrackHomeBean();
                        JSONArray jsonArray = body.getJSONArray("data");
                        if (jsonArray.length() > 0){
                            int doorHomeData=0;
                            List<TrackRecord> trackRecordList=new ArrayList<>(trackRecordDao.queryBuilder().where(TrackRecordDao.Properties.Did.eq(deviceDid)).list());
                            //获取纠偏后的坐标
                            CoordinateConverter converter = new CoordinateConverter();
                            converter.from(CoordinateConverter.CoordType.GPS);
                            for (int i = 0;i < jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray1 = new JSONArray(data);
                                // Each item carries its payload as a JSON string whose element at
                                // index 1 holds time, coordinates, battery and type, as in
                                // reqPushSms.
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(1);
                                String time = jsonObject1.getString("time");
                                //获取原始坐标
                                double latitudinalItem = Double.parseDouble(jsonObject1.getString("latitudinal"));
                                double longitudeItem = Double.parseDouble(jsonObject1.getString("longitude"));
                                LatLng sourceLatLng = new LatLng(latitudinalItem,longitudeItem);
                                converter.coord(sourceLatLng);
                                LatLng desLatLng = converter.convert();
                                //纬度以2147开头的为无效坐标
                                if (!String.valueOf(latitudinalItem).substring(0,4).equals("2147")){
                                    // Only the first item in server order with a valid latitude
                                    // fills the bean and the home row; later items only add alarm
                                    // records.
                                    if (doorHomeData == 0){//判断是不是第一条数据，是则直接更新数据到主页
                                        doorHomeData=1;
                                        int battery = jsonObject1.getInt("battery");

                                        trackHomeBean.setTime(time);
                                        trackHomeBean.setLatitudinal(String.valueOf(desLatLng.latitude));
                                        trackHomeBean.setLongitude(String.valueOf(desLatLng.longitude));

                                        addLocalBattery(battery,trackHomeBean);
                                        addLocalHome(battery,time);
                                    }

                                    // Urgent reports keep the alarmType from the payload; every
                                    // other type is stored with alarm type "10".
                                    if (jsonObject1.getString("dataType").equals("urgentReport")){
                                        addLocalRecord(trackRecordList,time,jsonObject1.getString("dataType"),desLatLng,jsonObject1.getString("alarmType"));
                                    }else {
                                        addLocalRecord(trackRecordList,time,jsonObject1.getString("dataType"),desLatLng,"10");
                                    }
                                }
                            }
                        }
                        // Sent for any 100000 response, so an empty data array, or one with only
                        // invalid latitudes, delivers an empty bean.
                        MessageUtil.uiMessage(handler,50016,trackHomeBean);
                    }else if(body.getInt("status") == 100419) {
                        MessageUtil.uiMessage(handler,50017,context.getString(R.string.the_current_no_data));
                    }else {
                        String resultMessage = ExampleUtil.isStatusCodeStr(body.getInt("status"));
                        MessageUtil.uiMessage(handler,50017,resultMessage);
                    }
                }
            }else{
                // An HTTP error body is expected to be JSON with a status field; otherwise the
                // catch reports a parsing error.
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                String resultMessage= ExampleUtil.isStatusCodeStr(errorBody.getInt("status"));
                MessageUtil.uiMessage(handler,50017,resultMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_parsing_error));
        }
    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A call cancelled through onDismiss ends here silently; other failures post the
        // network-error text.
        if(call.isCanceled()){
            return;
        }
        MessageUtil.uiMessage(handler,50017,context.getString(R.string.app_net_error));

    }
}
