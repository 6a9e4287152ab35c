/*
 * Drives activation of a seal device, from location lookup through form checks to the server call
 * and local storage. The constructor starts a location request and shows a loading dialog.
 * onReceiveLocation dismisses that dialog, stores coordinates and the city, and posts 50006.
 * queryTude searches places in that city by keyword, and onGetPoiResult replaces the coordinates
 * with the results' average. DEVICE_ACTIVATION checks the form and sends the request with those
 * coordinates. On status 100002, onResponse updates the bind, contact and settings rows and
 * preferences, then posts 50005. Every failure goes to the UI handler as 50017 with a message
 * text. Dismissing the loading dialog cancels a pending request.
 */
package com.jalnovik.gg.wulielves.device.seal.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import bean.ContactManager;
import bean.DeviceBind;
import bean.SealSet;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.comm.ApplicationComponent;
import com.jalnovik.gg.wulielves.common.util.ExampleUtil;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.util.SharedPreferencesUtils;
import com.jalnovik.gg.wulielves.common.util.TimeUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;

import dao.ContactManagerDao;
import dao.DeviceBindDao;
import dao.SealSetDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.DaoManager;

import org.json.JSONObject;
import org.jalnovik.network.component.JSONComponent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddSealPresenter implements Callback<JSONObject>, BDLocationListener, DialogInterface.OnDismissListener, OnGetPoiSearchResultListener {
    private Context context;
    private ApplicationComponent applicationComponent;
    private LocationManager locationManager;
    public Handler handler;
    /**
     * Both stay 0.0 until a location fix or a place search sets them, and DEVICE_ACTIVATION
     * refuses to send while either is zero or below.
     */
    private double myLatitude, myLongitude;
    private Loading loadDialog;
    /**
     * address holds the joined "area-location" text sent to the server. city is set only by a
     * successful onReceiveLocation and is read by queryTude.
     */
    private String address, deviceId, devName, name, phone, city;
    private String deviceArea, deviceAddr;
    /**
     * The pending activation request, kept so onDismiss can cancel it; null when none is pending.
     */
    private Call<JSONObject> call;
    private PoiSearch mPoiSearch;

    /**
     * The location listener is attached before location() so the fix reaches onReceiveLocation.
     * The dialog shown at the end stays up until that callback dismisses it.
     */
    public AddSealPresenter(Context context, ApplicationComponent applicationComponent, String deviceId, Handler handler) {
        this.context = context;
        this.applicationComponent = applicationComponent;
        this.deviceId = deviceId;
        this.handler = handler;
        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        locationManager.location();

        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        loadDialog.show();

    }

    /*
    * 设备激活
    * */

    public void DEVICE_ACTIVATION(String devName, String name, String phone, String area, String location) {
        // The checks run in order, and only the first failure posts 50017 with its text; nothing
        // is sent then. A name of 7 or more characters fails the length check.
        if (TextUtils.isEmpty(devName) || devName.length() == 0) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_not_null));
        } else if (devName.length() > 6) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.device_name_max_size));
        } else if (TextUtils.isEmpty(name) || name.length() == 0) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_name_not_null));
        } else if (!ExampleUtil.isMobile(phone)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.con_phone_not_null));
        } else if (TextUtils.isEmpty(area) || context.getString(R.string.app_input_are).equals(area)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.choose_area_str));
        } else if (ExampleUtil.isEmpty(location)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_input_address));
        } else if ((myLatitude <= 0.0) || (myLongitude <= 0.0)) {
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.query_addrs_failure));
        } else {
            this.devName = devName;
            this.name = name;
            this.phone = phone;
            // The parts are joined with "-" for the server and the bind row; area "A" and location
            // "B" give "A-B". onResponse saves the parts themselves for the form.
            address = area + "-" + location;
            deviceArea = area;
            deviceAddr = location;
            // Dismissing this dialog, by the user or by a callback, cancels the request through
            // onDismiss.
            loadDialog.show();
            // The device type is sent as "Seal", and the coordinates are joined as "lat-lon". For
            // example, 30.5 and 114.3 give "30.5-114.3".
            call = JSONComponent.builder(context)
                    .addToKen(applicationComponent.applicationModule().getToken())
                    .build()
                    .activationDevice(deviceId, applicationComponent.applicationModule().getUid(), "Seal", devName,
                            name, phone, address, null, null, null, myLatitude + "-" + myLongitude, this);


        }

    }
    /*
    * 根据用户所在城市获取地址信息
    * */
    public void queryTude(String wordAddrs){
        // Only the first result page is asked for. The result arrives in onGetPoiResult, which may
        // change the coordinates that DEVICE_ACTIVATION will send.
        mPoiSearch.searchInCity((new PoiCitySearchOption())
                .city(city)//必填
                .keyword(wordAddrs)//必填
                .pageNum(1));
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        loadDialog.dismiss();
        // A fix missing its province, city or district counts as failed. The coordinates and city
        // keep their previous values.
        if ((bdLocation.getProvince() == null) || (bdLocation.getCity() == null) || (bdLocation.getDistrict() == null)) {
            locationManager.stop();


            MessageUtil.uiMessage(handler, 50017, "获取定位信息失败");
        } else {
            locationManager.stop();
            // Saved "latitude" and "longitude" values take precedence over the new fix when both
            // are non-empty. onResponse writes these keys after an activation.
            String latitudeStr = (String) SharedPreferencesUtils.getParam(context, "latitude", "");
            String longitudeStr = (String) SharedPreferencesUtils.getParam(context, "longitude", "");

            if ((ExampleUtil.isEmpty(latitudeStr) || ExampleUtil.isEmpty(longitudeStr))) {
                myLatitude = bdLocation.getLatitude();
                myLongitude = bdLocation.getLongitude();
            } else {
                myLatitude = Double.parseDouble(latitudeStr);
                myLongitude = Double.parseDouble(longitudeStr);
            }
            city = bdLocation.getCity();
            // The UI gets the whole BDLocation with code 50006.
            MessageUtil.uiMessage(handler, 50006, bdLocation);
        }

    }


    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        // This dismissal fires onDismiss, which cancels and clears call.
        loadDialog.dismiss();
        try {
            if (response.isSuccessful()) {
                JSONObject jsonObject = response.body();
                // 100002 is the only success status here. Any other status is turned into text by
                // ExampleUtil.isStatusCodeStr and posted as 50017.
                if (jsonObject.getInt("status") == 100002) {
                            /*
                            * 本地保存数据
                            * */
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The server's id becomes the contact's cid below.
                    String id = String.valueOf(data.getString("id"));
                    DeviceBindDao deviceBindDao = DaoManager.getDeviceBindDao();
                    ContactManagerDao contactManagerDao = DaoManager.getContactManagerDao();
                    SealSetDao sealSetDao = DaoManager.getSealSetDao();
                    // A bind row for deviceId must already exist. With none, get(0) throws and the
                    // catch block reports app_parsing_error.
                    List<DeviceBind> list = deviceBindDao.queryBuilder().where(DeviceBindDao.Properties.Deviceid.eq(deviceId)).list();
                    DeviceBind deviceBind = list.get(0);

                    // The current time is formatted to whole seconds and then turned into a stamp
                    // by TimeUtil.dateToStamp; that stamp is stored as the create time.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    String createTime = sdf.format(date);
                    String timeStamp = TimeUtil.dateToStamp(createTime);
                    // The row gets status 1, remove 0, the joined address, the name and the
                    // coordinates sent.
                    deviceBind.setStatus(1);
                    deviceBind.setDeviceads(address);
                    deviceBind.setDevicename(devName);
                    deviceBind.setCreateTime(timeStamp);
                    deviceBind.setLatiTude(String.valueOf(myLatitude));
                    deviceBind.setLongiTude(String.valueOf(myLongitude));
                    deviceBind.setRemove(0);
                    deviceBindDao.update(deviceBind);

                    // One contact per bind row is kept. A new one is inserted when none exists;
                    // otherwise the first is overwritten with the server id, name and phone.
                    List<ContactManager> contactlist = contactManagerDao.queryBuilder().where(ContactManagerDao.Properties.Did.eq(deviceBind.getId())).list();
                    if (contactlist.size() == 0) {
                        ContactManager contactManager = new ContactManager();
                        contactManager.setCid(Long.valueOf(id));
                        contactManager.setContactname(name);
                        contactManager.setContactphone(phone);
                        contactManager.setDid(deviceBind.getId());
                        contactManagerDao.insert(contactManager);
                    } else {
                        contactlist.get(0).setCid(Long.valueOf(id));
                        contactlist.get(0).setContactname(name);
                        contactlist.get(0).setContactphone(phone);
                        contactlist.get(0).setDid(deviceBind.getId());
                        contactManagerDao.update(contactlist.get(0));
                    }
                    List<SealSet> sealSetList = sealSetDao.queryBuilder().where(SealSetDao.Properties.Did.eq(deviceBind.getId())).list();
                    // A new settings row starts with alarm interval "30". An existing row is
                    // written back unchanged and keeps its own interval.
                    if (sealSetList.size() == 0) {
                        SealSet sealSet = new SealSet();
                        sealSet.setDid(deviceBind.getId());
                        sealSet.setAlarminterval("30");
                        sealSetDao.insert(sealSet);
                    } else {
                        SealSet sealSet = sealSetList.get(0);
                        sealSetDao.update(sealSet);
                    }
                    // The keys are used exactly as spelled.
                    SharedPreferencesUtils.setParam(context, "devicePhone", phone);
                    SharedPreferencesUtils.setParam(context, "deviceNmae", devName);
                    SharedPreferencesUtils.setParam(context, "deviceUNmae", name);
                    SharedPreferencesUtils.setParam(context, "latitude", myLatitude);
                    SharedPreferencesUtils.setParam(context, "longitude", myLongitude);
                    SharedPreferencesUtils.setParam(context, "deviceArea", deviceArea);
                    SharedPreferencesUtils.setParam(context, "deviceAddr", deviceAddr);
                    // 50005 with the bind row goes to the application-wide handler first, then a
                    // bare 50005 goes to this screen's handler.
                    Message message = new Message();
                    message.what = 50005;
                    message.obj = deviceBind;
                    applicationComponent.message().sendMessage(message);
                    MessageUtil.uiMessage(handler, 50005);
                } else {
                    String message = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                    MessageUtil.uiMessage(handler, 50017, message);
                }
            } else {
                // A non-success reply is read from its error body as JSON. A body that is not JSON
                // or has no status throws and ends in the catch block.
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                String message = ExampleUtil.isStatusCodeStr(jsonObject.getInt("status"));
                MessageUtil.uiMessage(handler, 50017, message);
            }

        } catch (Exception e) {
            // Any failure in reading the reply or saving the data, such as a null body or a
            // missing key, is reported as one parsing error.
            e.printStackTrace();
            MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_parsing_error));
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        loadDialog.dismiss();
        // A call cancelled by onDismiss ends silently. Only other failures post the network error.
        if (call.isCanceled()) {
            return;
        }
        MessageUtil.uiMessage(handler, 50017, context.getString(R.string.app_net_error));
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Clearing the field after cancel lets a later dismissal, such as the one in
        // onReceiveLocation or onResponse, pass without acting.
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    /**
     * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
     *
     * @param poiResult
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // The coordinates become the mean of all returned places. For example, latitudes 30.0 and
        // 30.2 give 30.1. An error, a null list or an empty list leaves them unchanged.
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> poiList = poiResult.getAllPoi();
            double laTude = 0.00;
            double longiTude = 0.00;
            if (poiList != null) {
                if (poiList.size() > 0) {
                    for (int i = 0; i < poiList.size(); i++) {
                        double latitude = poiList.get(i).location.latitude;
                        double longitude = poiList.get(i).location.longitude;
                        laTude = laTude + latitude;
                        longiTude = longiTude + longitude;

                    }
                    myLatitude = laTude / poiList.size();
                    myLongitude = longiTude / poiList.size();
                }
            }

        }
    }

    /**
     * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
     *
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    /**
     * 获取POI室内搜索结果
     *
     * @param poiIndoorResult
     */
    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

}
