/*
 * Shows a device's stored position on a Baidu map as a marker built from the device image, then
 * fits the view so both that marker and the phone's own location are visible. queryAddr starts two
 * independent asynchronous steps. One is a reverse geocode, whose address is saved into the
 * device's TrackHome row and sent to the handler. The other is an AsyncTask that loads the image
 * and places the marker. When the task ends, with or without an image, a location request starts,
 * and its callback zooms the map to fit both points, reading the device point from uLatlng.
 */
package com.jalnovik.gg.wulielves.device.track.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Handler;

import bean.TrackHome;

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
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.squareup.picasso.Picasso;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.common.util.MessageUtil;
import com.jalnovik.gg.wulielves.device.track.trackuitl.BasisUitl;

import dao.TrackHomeDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manager.DaoManager;

/* 定位第二次启动 */
public class TrackHomeSecond implements BDLocationListener {

    private Context context;
    private Handler handler;

    private BaiduMap baiduMap;
    private LocationManager locationManager;
    private GeoCoder geoCoder;
    /**
     * Full-size image, loaded on the background thread and read in onPostExecute.
     */
    private Bitmap bitmap;
    private String imageUrl;
    /**
     * Key of the TrackHome row whose address is updated after a reverse geocode.
     */
    private long deviceDid;
    /**
     * Device point used for the marker and the zoom fit. secondShowPoint sets it before its task
     * runs, and onReceiveLocation reads it later.
     */
    private LatLng uLatlng;


    /**
     * Registers the location and reverse-geocode listeners; no map tap handling is set up here.
     */
    public TrackHomeSecond(Context context,MapView mapView,String imageUrl,Handler handler,long deviceDid){

        this.context = context;
        this.handler = handler;
        this.deviceDid = deviceDid;
        this.imageUrl = imageUrl;
        baiduMap = BasisUitl.startMap(mapView);

        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);

        // 初始化搜索模块，注册事件监听
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new MyGeoCoderListener());
    }


    /*=========================================================
                           函数模块
    =========================================================*/

    /* 开始定位 */
    public void secondShowLocation() {
        locationManager.location();
    }


    /* Marker点定位 */
    public void secondShowPoint(LatLng sourceLatLng){
        this.uLatlng = sourceLatLng;
        // The task loads the image off the main thread. Its onPostExecute then starts location, so
        // the zoom always happens after this call.
        new MyAsyncTask().execute();
    }


    /* 跳转到指定位置 */
    public void secondLocation(double mlatitude, double mlongitude){

        // Moves to the point and zooms to level 16 in two separate status updates, then places the
        // own-location dot at the same point.
        LatLng ll = new LatLng(mlatitude, mlongitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        baiduMap.setMapStatus(u);
        u = MapStatusUpdateFactory.zoomTo(16);
        baiduMap.setMapStatus(u);

        MyLocationData locData = new MyLocationData.Builder()
                .direction(100)
                .latitude(mlatitude)
                .longitude(mlongitude)
                .build();
        baiduMap.setMyLocationData(locData);
    }


    /* 查询地址 */
    public void queryAddr(double latitudinal,double longitude) {
        // The address lookup and the marker placement run in parallel and can finish in either
        // order.
        LatLng sourceLatLng = new LatLng(latitudinal,longitude);
        requestAddress(sourceLatLng);
        secondShowPoint(sourceLatLng);
    }


    /* 逆地址查询 */
    public void requestAddress(LatLng sourceLatLng){
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(sourceLatLng));
    }


    /* 地图缩放至合适的比例 */
    public void secondShowMapZoom(List<LatLng> latLngList){

        // The list must not be empty, because Collections.max and min throw on an empty
        // collection.
        List<Double> latitudeList = new ArrayList<>();
        List<Double> longitudeList = new ArrayList<>();

        for (int i = 0; i< latLngList.size(); i++){
            double itemLatitude  = latLngList.get(i).latitude;
            double itemLongitude = latLngList.get(i).longitude;

            latitudeList.add(itemLatitude);
            longitudeList.add(itemLongitude);
        }

        double latitudeMax = Collections.max(latitudeList);
        double latitudeMin = Collections.min(latitudeList);
        double longitudeMax = Collections.max(longitudeList);
        double longitudeMin = Collections.min(longitudeList);

        // Pairs the largest latitude with the largest longitude, so the distance below is the
        // diagonal of the bounding box rather than the distance between two of the given points.
        LatLng maxlatLng = new LatLng(latitudeMax,longitudeMax);
        LatLng minlatLng = new LatLng(latitudeMin,longitudeMin);

        // The view centre is the midpoint of the box.
        LatLng contentLng = new LatLng((latitudeMax+latitudeMin)/2,(longitudeMax+longitudeMin)/2);

        // Distance in metres, truncated to whole metres by the int cast.
        int betweenDistance = (int) DistanceUtil.getDistance(maxlatLng,minlatLng);

        // Candidate span widths in metres, smallest first. Index i maps to zoom level 24 - i.
        int[] zoomArray = {
                    10,20,50,100,200,500,
                    1000,2000,5000,
                    10000,20000,25000,
                    50000,100000,200000,500000,1000000,2000000
                };

        for (int i = 0;i<zoomArray.length; i++){
            int result = zoomArray[i];

            // Only the sign is tested. A negative value means this width is narrower than the
            // span, so the next width is tried; multiplying by 1000 does not change the sign.
            long tempResult = (long)(result-betweenDistance)*1000;

            if (tempResult < 0){
                continue;
            } else {
                // Worked case: a 350 m span skips 10 through 200 (i = 0 to 4), stops at 500 (i =
                // 5) and zooms to 24 - 5 = 19. A span of 0 stops at i = 0, giving zoom 24. A span
                // above 2000000 m matches no width, so the map is left as it is.
                float z = 18-i+6;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(contentLng);
                baiduMap.setMapStatus(u);
                u = MapStatusUpdateFactory.zoomTo(z);
                baiduMap.setMapStatus(u);

                break;
            }
        }

    }




	/*^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^
             	       定位与映射
  	^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^ */


    /* 位置信息回调 */
    @Override
    public void onReceiveLocation(BDLocation location) {

        // Only strictly positive coordinates are accepted. Otherwise the callback does nothing and
        // the locator keeps running.
        if (location.getLatitude() > 0.0 && location.getLongitude() > 0.0) {

            locationManager.stop();

            List<LatLng> latLngList = new ArrayList<>();

            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            LatLng ll = new LatLng(latitude, longitude);

            // Unlike secondLocation, the heading here comes from the fix itself.
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);




            latLngList.add(ll);
            // The own position and the device point together form the box that secondShowMapZoom
            // fits, so uLatlng must already be set.
            latLngList.add(uLatlng);
            secondShowMapZoom(latLngList);

        }
    }



	/* 实现反Geo搜索 */
    class MyGeoCoderListener implements OnGetGeoCoderResultListener {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {}

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            // An error or a null result sends the same fixed not-found text with message 50046, so
            // the handler gets one reply for each lookup.
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {

                boolean nullAddress = "".equals(result.getAddress());

                if (!nullAddress){

                    TrackHomeDao trackHomeDao = DaoManager.getTrackHomeDao();
                    // Looks up the rows for this device. Only the first match is updated; with no
                    // match nothing is written, but the address is still sent.
                    List<TrackHome> trackHomeList = trackHomeDao.queryBuilder().where(TrackHomeDao.Properties.Did.eq(deviceDid)).list();
                    if (trackHomeList.size() == 0) {
                    } else {
                        TrackHome trackHome = trackHomeList.get(0);
                        trackHome.setAddrs(result.getAddress());
                        trackHomeDao.update(trackHome);
                    }
                    MessageUtil.uiMessage(handler,50046,result.getAddress());

                } else {
                    MessageUtil.uiMessage(handler,50046,"未查询到该地址");
                }
            } else{
                MessageUtil.uiMessage(handler,50046,"未查询到该地址");
            }
        }
    }


	/* 加载图片并标记设备位置 */
    class MyAsyncTask extends AsyncTask<Object,Object,Boolean>{

        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                // Picasso's get() blocks until the image has loaded, which is why it runs in
                // doInBackground. Any exception returns false.
                bitmap = Picasso.with(context)
                        .load(imageUrl)
                        .get();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result){

                // The image is stretched to exactly 100 by 100 pixels whatever its shape. For
                // example, a 200 by 50 image gets scale factors 0.5 and 2.0.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // 设置想要的大小
                int newWidth = 100;
                int newHeight = 100;
                // 计算缩放比例
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                // 取得想要缩放的matrix参数
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                // 得到新的图片
                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                // 构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(newbm);

                // 将覆盖物添加到地图中
                OverlayOptions option = new MarkerOptions().position(uLatlng).icon(bitmap);
                // Clearing first leaves only one device marker on the map.
                baiduMap.clear();
                baiduMap.addOverlay(option);

                // Location starts after the marker is placed. A failed image load starts location
                // without a marker, so the zoom step still runs.
                secondShowLocation();
            } else {
                secondShowLocation();
            }
        }
    }


    /* 释放逆地址查询 */
    public void closeGeoCoder(){

        // Nulling the field after destroy makes a second call do nothing.
        if (geoCoder != null){
            geoCoder.destroy();
            geoCoder = null;
        }
    }


}
