/*
 * Lets the user pick the centre of a circular safe area on a Baidu map, and keeps the chosen
 * latitude, longitude, radius and address text for the caller to read through the getters. The
 * centre can come from a map or POI tap, a device location fix, the first hit of a keyword
 * suggestion search, or an item picked later from the suggestion list. Each path stores the
 * coordinates in shared fields and then calls goMeLocation and showCircle, in that order, so the
 * circle is drawn at the new centre. Results go to the screen as messages through the handler, and
 * closeSearch and closeCoder release the search objects.
 */
package com.jalnovik.gg.wulielves.device.track.second;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.common.widget.Loading;
import com.jalnovik.gg.wulielves.device.track.bean.PopItemBean;
import com.jalnovik.gg.wulielves.device.track.trackuitl.BasisUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for device location fixes, suggestion-search results and loading-dialog dismissal. The
 * map-tap and reverse-geocode listeners are inner classes, registered in the constructor.
 */
public class SecuityAreaSecond implements BDLocationListener,OnGetSuggestionResultListener, DialogInterface.OnDismissListener {

    private Handler handler;
    private Context context;
    private BaiduMap baiduMap;
    private LocationManager locationManager;
    private Loading loadDialog;
    private SuggestionSearch mSuggestionSearch;
    private GeoCoder geoCoder;

    /**
     * Centre of the safe area. Every path that moves the circle writes these two fields before it
     * calls showCircle.
     */
    private double myLatitude;
    private double myLongitude;
    /**
     * Address text returned by getMyWordAddrs. Whichever ran last sets it: the reverse geocode, a
     * location fix, a keyword query or a list pick.
     */
    private String wordAddrs;
    /**
     * Circle radius passed to CircleOptions. It stays 0 until setMyRadius is called, so a circle
     * drawn before that has no visible area.
     */
    private int radius=0;
    /**
     * Set only by an accepted location fix. Until then it is null, and the address prefixes below
     * use an empty string instead.
     */
    private String city;

    /**
     * All listeners are registered here, so callbacks can arrive as soon as a location fix or a
     * search is started.
     */
    public SecuityAreaSecond(Context context,MapView mapView,Handler handler){

        this.handler = handler;
        this.context = context;

        baiduMap = BasisUitl.startMap(mapView);
        baiduMap.setOnMapClickListener(new MapClick());

        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        loadDialog = Loading.create(context);
        loadDialog.setOnDismissListener(this);

        // 初始化建议搜索模块，注册建议搜索事件监听
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);

        // 初始化搜索模块，注册事件监听
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new MyGeoCoderListener());

    }

    public double getMyLatitude() {
        return myLatitude;
    }

    public double getMyLongitude() {
        return myLongitude;
    }

    public int getMyRadius() {
        return radius;
    }

    public String getMyWordAddrs() {
        return wordAddrs;
    }

    public void setMyRadius(int radius) {
        this.radius = radius;
    }

    /* 地图单击事件处理 */
    class MapClick implements BaiduMap.OnMapClickListener {

        @Override
        public void onMapClick(LatLng latLng) {
            showClick(latLng);
        }

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            // Copies the POI position into a new LatLng and handles the tap like a plain map
            // click. Returning true marks the event as handled.
            LatLng llCircle = new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude);
            showClick(llCircle);
            return true;
        }
    }



    /* 实现反Geo搜索 */
    class MyGeoCoderListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {}

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            boolean nullAddress;

            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }

            // Only an exactly empty address falls back to the fixed not-found text; any other
            // string is stored as it is.
            nullAddress = "".equals(result.getAddress());

            if (!nullAddress){
                wordAddrs = result.getAddress();
            } else {
                wordAddrs = "未查询到该地址";
            }
        }
    }


    public void showClick(LatLng llCircle){

        // Clearing first removes the previous circle, because showCircle only adds overlays.
        baiduMap.clear();
        myLatitude = llCircle.latitude;
        myLongitude = llCircle.longitude;
        // The reverse geocode is asynchronous, so wordAddrs changes only when MyGeoCoderListener
        // runs, after the map has already moved.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(llCircle));

        goMeLocation();
        showCircle();
    }
	/* 函数模块 */

    public void closeSearch(){

        // Nulling the field after destroy makes a second call do nothing.
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
            mSuggestionSearch = null;
        }
    }


    public void closeCoder(){

        if (geoCoder != null){
            geoCoder.destroy();
            geoCoder = null;
        }
    }


    /* 开始定位 */
    public void secuityShowLocation(){
        locationManager.location();
    }

    /* 开始查询经纬度 */
    public void secuityQueryTude(String wordlocation){
        // This loading dialog is dismissed in onGetSuggestionResult.
        loadDialog.show();
        // The stored address is the last located city followed by the typed text. For example,
        // city "A" and text "B" give "AB". With no fix yet, the city part is empty.
        wordAddrs = (city != null ? city : "") + wordlocation;
        // The search sends only the typed keyword with a fixed city name; it does not use the city
        // field.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(wordlocation)
                .city("深圳"));
    }


    /*^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
    				定位与映射
 	^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ */

    /* 位置信息回调 */
    @Override
    public void onReceiveLocation(BDLocation location) {

        // Both coordinates must be strictly positive. A fix with a zero or negative value is
        // reported as a failure, and the locator is not stopped.
        if (location.getLatitude() > 0.0 && location.getLongitude() > 0.0) {

            // Stopping on the first accepted fix means later updates do not move the circle again.
            locationManager.stop();
            myLatitude = location.getLatitude();
            myLongitude = location.getLongitude();

            city = location.getCity();
            // Drops the first two characters of the located address. substring(2, length) needs
            // the string to have at least two characters.
            wordAddrs = location.getAddrStr().substring(2, location.getAddrStr().length());

            goMeLocation();
            showCircle();
        } else{
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.positioning_failure));
        }
    }


    /* 移动到当前位置 */
    public void goMeLocation() {

        LatLng ll = new LatLng(myLatitude, myLongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.setMapStatus(u);
        // The map is centred first and then zoomed to level 20. The heading given to the location
        // marker is a fixed value, not a sensor reading.
        u = MapStatusUpdateFactory.zoomTo(20);
        baiduMap.setMapStatus(u);

        MyLocationData locData = new MyLocationData.Builder()
                .direction(100)
                .latitude(myLatitude)
                .longitude(myLongitude)
                .build();
        baiduMap.setMyLocationData(locData);
    }


    /* 清空地图 */
    public void clearMap(){
        baiduMap.clear();
    }

    /* 第二次点击Item */
    public void secondClickItem(double latitude,double longitude,String addr){

        myLatitude = latitude;
        myLongitude = longitude;
        // Same address rule as secuityQueryTude: the last located city followed by the picked
        // item's text.
        wordAddrs = (city != null ? city : "") + addr;

        goMeLocation();
        showCircle();

        // Message 50016 carries the item text without the city prefix.
        MessageUtil.uiMessage(handler,50016,addr);
    }


    /*^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
			    	绘制安全区域
 	^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ */

    /* 绘制安全区域 */
    public void showCircle() {

        LatLng llCircle = new LatLng(myLatitude, myLongitude);

        // Translucent fill with a 3-pixel outline in the same base colour, centred on the stored
        // coordinates.
        OverlayOptions ooCircle = new CircleOptions().fillColor(Color.parseColor("#20009fe8"))
                .center(llCircle).stroke(new Stroke(3, Color.parseColor("#009fe8")))
                .radius(radius);
        // addOverlay keeps earlier overlays; only showClick and clearMap remove them.
        baiduMap.addOverlay(ooCircle);
    }




	/* 查询经纬度 */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {

        // The dialog is dismissed before the null check, so it closes on both success and failure.
        loadDialog.dismiss();

        if (res != null && res.getAllSuggestions() != null) {

            List<SuggestionResult.SuggestionInfo> suggestionInfoList = res.getAllSuggestions();
            List<PopItemBean> itemBeanList = new ArrayList<>();

            // Each suggestion becomes one list item holding its key text and point, in the order
            // returned.
            for (SuggestionResult.SuggestionInfo info: suggestionInfoList) {
                PopItemBean popItemBean = new PopItemBean();
                popItemBean.setAddr(info.key);
                popItemBean.setLatitude(info.pt.latitude);
                popItemBean.setLongitude(info.pt.longitude);
                itemBeanList.add(popItemBean);
            }

            // The circle moves to the first suggestion at once. The full list goes out in message
            // 50006, so the user can pick another item through secondClickItem.
            myLatitude = suggestionInfoList.get(0).pt.latitude;
            myLongitude = suggestionInfoList.get(0).pt.longitude;

            goMeLocation();
            showCircle();

            MessageUtil.uiMessage(handler,50006,itemBeanList);

        } else {
            MessageUtil.uiMessage(handler,50017,context.getString(R.string.no_query_addrs));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

}
