/*
 * Draws a vehicle's recorded track on a Baidu map and replays it by sliding a marker along the
 * line. secondShowView (from raw records) and recordLlink (from a prepared bean) draw start and
 * end markers, the polyline and a moving marker, then fit the camera to the points; with no points
 * they fall back to the device location, which arrives later through onReceiveLocation. moveLooper
 * starts a single background thread that waits for playTrajectory to set isWhile, then steps the
 * marker segment by segment. The thread and the UI share the volatile flags and latLngList, and
 * marker updates are posted to the main thread through mHandler.
 */
package com.jalnovik.gg.wulielves.device.track.second;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import bean.TrackRecord;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.jalnovik.gg.wulielves.R;
import com.jalnovik.gg.wulielves.common.util.LocationManager;
import com.jalnovik.gg.wulielves.device.track.bean.TrackTrajectoryBean;
import com.jalnovik.gg.wulielves.device.track.trackuitl.BasisUitl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类介绍：一代车辆轨迹
 */
public class TrackTrajectorySecond implements BDLocationListener {
    //一代车辆覆盖物
    private BaiduMap baiduMap;
    /**
     * Marker moved during replay; replaced each time a track of two or more points is drawn, and
     * read by the worker thread at every step.
     */
    private Marker mMoveMarker;
    //一代车辆覆盖物
    private Polyline mPolyline;
    //运行标志， 代表此刻正在做轨迹播放
    private volatile boolean isWhile = false;
    // 标志，当为true时，会在一个合适的时刻终止移动
    private volatile boolean isStop = false;
    // Set when the screen is destroyed; ends the replay thread.
    private volatile boolean isDestroy = false;
    //轨迹回放移动步长
    private final static double DISTANCE = 0.00002;
    //轨迹回放移动缩进间隔
    private final static int TIME_INTERVAL = 40;
    //轨迹回放list 全部轨迹
    private List<LatLng> latLngList;
    //标记轨迹回放 只打开一次线程
    private int isOne = 0;
    /**
     * Bound to the main looper so the worker thread can hand marker rotation and position changes
     * to the UI thread.
     */
    private Handler mHandler;
    /**
     * Only the first goMeLocation call moves and zooms the camera; later calls just update the
     * location dot.
     */
    private boolean isFirstLocation = true;
    private LocationManager locationManager;
    private MapView mapView;

    /**
     * Location updates are not requested here; they start only when showLocation runs.
     */
    public TrackTrajectorySecond(MapView mapView, Context context) {
        this.mapView = mapView;
        this.baiduMap = BasisUitl.startMap(mapView);
        locationManager = new LocationManager(context);
        locationManager.setLocationListener(this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 一代车辆移动轨迹
     */
    public void playTrajectory() {
        // The worker thread sees isWhile, clears it and replays once; clearing isStop lets a
        // replay run again after stopMobile. Nothing moves unless moveLooper has already started
        // the thread.
        isWhile = true;
        isStop = false;
    }


    /**
     * 横坐标移动距离
     * X = DISTANCE * sin(arctan(k)) = DISTANCE * k / sqrt(1 + k * k)
     */
    private double getXMoveDistance(double slope) {
        // Double.MAX_VALUE is getSlope's value for a segment with equal longitudes, so the whole
        // step goes on latitude.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // This is the latitude part of a step of length DISTANCE along the segment. For slope 1 it
        // is 0.00002 / 1.414 ≈ 0.0000141; for slope 0 it is 0, and moveLooper then skips the
        // stepping loop for that segment.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    /**
     * 显示一代车径轨迹
     *
     * @param trackRecordList 查出的经纬度集合
     */
    public void secondShowView(List<TrackRecord> trackRecordList) {
        List<OverlayOptions> options = new ArrayList<>();
        // A fresh list each call; a replay already running keeps the list it captured.
        latLngList = new ArrayList<>();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_img);
        for (TrackRecord trackRecord : trackRecordList) {
            // parseDouble throws on a missing or non-numeric coordinate, aborting the whole draw.
            double latitude = Double.parseDouble(trackRecord.getLatitude());
            double longitude = Double.parseDouble(trackRecord.getLongitude());
            LatLng latLng = new LatLng(latitude, longitude);
            latLngList.add(latLng);
        }
        // The first point gets a marker; a second marker is added at the last point only when
        // there are at least two.
        if (latLngList.size() > 0) {
            OverlayOptions option = new MarkerOptions()
                    .position(latLngList.get(0))
                    .icon(bitmap);
            options.add(option);
        }
        if (latLngList.size() > 1) {
            OverlayOptions optiontwo = new MarkerOptions()
                    .position(latLngList.get(latLngList.size() - 1))
                    .icon(bitmap);
            options.add(optiontwo);
        }
        // options is non-empty exactly when latLngList is, so an empty record list falls through
        // to showing the device location.
        if (options.size() > 0 && latLngList.size() > 0) {
            baiduMap.addOverlays(options);
            // A line and a moving marker need two points; a single point only gets its marker.
            if (latLngList.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions()
                    .width(10)
                    .color(Color.parseColor("#009fe8"))
                    .points(latLngList);
            // The polyline must be added before the moving marker, because getAngle(0) reads its
            // points.
            mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
            OverlayOptions markerOptions = new MarkerOptions()
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_img))
                    .position(latLngList.get(0))
                    .rotate((float) getAngle(0));
            mMoveMarker = (Marker) baiduMap.addOverlay(markerOptions);
            // Starts the worker thread on first use only; replay itself waits for playTrajectory.
            moveLooper();
            }

            //隐藏地图上的缩放按钮
            mapView.showZoomControls(false);
            //根据经纬度集合计算缩放级别
            if (latLngList.size() == 1) {
                goMeLocation(latLngList.get(0).latitude, latLngList.get(0).longitude);
            } else if (latLngList.size() > 1) {
                showMapZoom(latLngList);
            }
        } else {
            showLocation();
        }
    }

    /**
     * 当前位置
     */
    public void showLocation() {
        // The result comes back asynchronously in onReceiveLocation.
        locationManager.location();
    }

    /**
     * 回到我的坐标
     *
     * @param latitude  维度
     * @param longitude 经度
     */
    public void goMeLocation(double latitude, double longitude) {
        MyLocationData locData;
        // Centre and zoom are set as two separate map status updates.
        if (isFirstLocation) {
            //移动到中心
            LatLng ll = new LatLng(latitude, longitude);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
            baiduMap.setMapStatus(msu);
            //设置内部v缩放
            float zoom = 20.0f;// 地图缩放 20级
            msu = MapStatusUpdateFactory.zoomTo(zoom);
            baiduMap.setMapStatus(msu);
            isFirstLocation = false;
        }
        locData = new MyLocationData.Builder()
                .direction(100)
                .latitude(latitude)
                .longitude(longitude)
                .build();
        baiduMap.setMyLocationData(locData);
    }

    /**
     * 一代车历史轨迹点
     *
     * @param trackTrajectoryBean
     */
   public void recordLlink(TrackTrajectoryBean trackTrajectoryBean) {
        // Removes the previous track's overlays, and stopMobile makes a running replay quit at its
        // next check.
        baiduMap.clear();
        stopMobile();
        // Empty bean data falls back to the device location, as in secondShowView.
        if (trackTrajectoryBean.getOptions().size() > 0 && trackTrajectoryBean.getLatLngList().size() > 0) {
            baiduMap.addOverlays(trackTrajectoryBean.getOptions());
            // A new list is assigned, so a running replay keeps the list it started with.
            latLngList = new ArrayList<>(trackTrajectoryBean.getLatLngList());
            if (latLngList.size() > 1) {
            OverlayOptions ooPolyline = new PolylineOptions()
                    .width(10)
                    .color(Color.parseColor("#009fe8"))
                    .points(trackTrajectoryBean.getLatLngList());
            mPolyline = (Polyline) baiduMap.addOverlay(ooPolyline);
            OverlayOptions markerOptions = new MarkerOptions()
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_img))
                    .position(trackTrajectoryBean.getLatLngList().get(0))
                    .rotate((float) getAngle(0));
            mMoveMarker = (Marker) baiduMap.addOverlay(markerOptions);
            moveLooper();
            }
            //隐藏地图上的缩放按钮
            mapView.showZoomControls(false);
            //根据经纬度集合计算缩放级别
            if (trackTrajectoryBean.getLatLngList().size() == 1) {
                goMeLocation(trackTrajectoryBean.getLatLngList().get(0).latitude, trackTrajectoryBean.getLatLngList().get(0).longitude);
            } else if (trackTrajectoryBean.getLatLngList().size() > 1) {
                showMapZoom(trackTrajectoryBean.getLatLngList());
            }
        } else {
            TrackTrajectorySecond.this.showLocation();
        }
    }

    /**
     * 计算缩放级别
     *
     * @param latLngList 经纬度集合
     */
    public void showMapZoom(List<LatLng> latLngList) {
        // Fits the camera to the bounding box of the points: centre on its middle and pick the
        // zoom from the corner-to-corner distance. Collections.max throws on an empty list, so
        // callers pass at least two points.
        List<Double> latitudeList = new ArrayList<>();
        List<Double> longitudeList = new ArrayList<>();
        for (int i = 0; i < latLngList.size(); i++) {
            double latitude = latLngList.get(i).latitude;
            double longitude = latLngList.get(i).longitude;
            latitudeList.add(latitude);
            longitudeList.add(longitude);
        }
        double mLatitudeMax = Collections.max(latitudeList);
        double mLatitudeMin = Collections.min(latitudeList);
        double mLongitudeMax = Collections.max(longitudeList);
        double mLongitudeMin = Collections.min(longitudeList);
        LatLng mLatLngMax = new LatLng(mLatitudeMax, mLongitudeMax);
        LatLng mLatLngMin = new LatLng(mLatitudeMin, mLongitudeMin);
        LatLng mLatLng = new LatLng((mLatitudeMax + mLatitudeMin) / 2, (mLongitudeMax + mLongitudeMin) / 2);
        int distance = (int) DistanceUtil.getDistance(mLatLngMax, mLatLngMin);
        // Thresholds in rising order; the first one not below the distance wins.
        int[] zoom = {10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
        for (int i = 0; i < zoom.length; i++) {
            if (zoom[i] - distance >= 0) {  //level为级别
                // Zoom is 24 minus the index. A distance of 1500 first fits 2000 at index 7,
                // giving zoom 17; distance 0 gives 24. A distance above the last threshold matches
                // none and leaves the camera unchanged.
                float zoomValue = (18 - i + 6);
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                        .newLatLng(mLatLng);
                baiduMap.setMapStatus(mapStatusUpdate);
                mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoomValue);
                baiduMap.setMapStatus(mapStatusUpdate);
                break;
            }
        }
    }

    public void stopMobile() {
        // Stays set until playTrajectory clears it; the worker checks it before each segment and
        // each step.
        isStop = true;
    }

    public void destroy() {
        // Ends the worker's outer loop after the current replay stops.
        isDestroy = true;
        stopMobile();
    }

    /**
     * 一代车回放 确保线程只能打开一次
     */
    public void moveLooper() {
        // Only the first call starts the worker thread. Later calls return at once and reuse the
        // same thread for every replay, until destroy ends it.
        if (isOne == 0) {
            isOne = 1;
            new Thread() {

                public void run() {
                    while (!isDestroy) {
                        if (isWhile) {// 若为true，则进行移动
                            isWhile = false;
                            // Captures the current list so a reassignment by recordLlink
                            // mid-replay does not change this run.
                            final List<LatLng> points = latLngList;
                            // The stop flag is tested per segment; the last point is only ever an
                            // end point.
                            for (int i = 0; i < points.size() - 1 & !isStop; i++) {
                                final LatLng startPoint = points.get(i);
                                final LatLng endPoint = points.get(i + 1);
                                // Each segment starts with the marker set directly on its start
                                // point.
                                mMoveMarker.setPosition(startPoint);
                                mHandler.post(() -> {
                                    if (mapView != null) {
                                        mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
                                    }
                                });
                                double slope = getSlope(startPoint, endPoint); // 斜率不存在是沒有斜率
                                // 是不是正向的标志
                                boolean isYReverse;
                                // isYReverse is true when the segment runs toward lower latitude.
                                if (startPoint.latitude > endPoint.latitude) {
                                    isYReverse = true;
                                } else {
                                    isYReverse = false;
                                }

                                // 初始化横坐标的位置和 纵坐标的位置
                                double intercept = getInterception(slope, startPoint);
                                // Since j moves by subtracting this value, it is positive for a
                                // southward segment and negative for a northward one so j climbs.
                                double xMoveDistance = isYReverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);
                                // Loops while j has not passed the end latitude in the travel
                                // direction. From 30.0 to 30.0001 with slope 1, j steps by about
                                // 0.0000141, giving eight positions 40 ms apart before j passes
                                // the end.
                                for (double j = startPoint.latitude; xMoveDistance != 0 && !((j > endPoint.latitude) ^ isYReverse); j = j - xMoveDistance

                                        ) {
                                    if (!isStop) {
                                        LatLng latLng;
                                        // A vertical segment keeps the start longitude, avoiding
                                        // division by the sentinel slope.
                                        if (slope == Double.MAX_VALUE) {
                                            //在同一经度上
                                            latLng = new LatLng(j, startPoint.longitude);
                                        } else {
                                            double x = (j - intercept) / slope;
                                            latLng = new LatLng(j, x);
                                        }
                                        final LatLng finalLatLng = latLng;
                                        // Marker moves are applied on the main thread; the worker
                                        // only computes positions.
                                        mHandler.post(() -> {
                                            if (mapView != null) {
                                                mMoveMarker.setPosition(finalLatLng);
                                            }
                                        });
                                        try {
                                            // Sets replay speed: one DISTANCE step every
                                            // TIME_INTERVAL milliseconds.
                                            Thread.sleep(TIME_INTERVAL);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // break leaves only the inner loop; pushing i past the end
                                        // also ends the segment loop.
                                        i = points.size() + 1;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            }.start();
        }
    }

    /**
     * 计算截距
     */
    private double getInterception(double slope, LatLng point) {

        // Latitude is the vertical axis, so the intercept is taken on latitude at longitude zero.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        // Needs a point after startIndex, which is why callers only call it with two or more
        // points.
        if ((startIndex + 1) >= mPolyline.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mPolyline.getPoints().get(startIndex);
        LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据两点算取图标转的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        // Vertical segments give 0 heading north and 180 heading south.
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // Adds 180 when the travel direction opposes the slope's own direction. From (30, 120) to
        // (30.001, 120.001) the slope is 1 and the result is 45 − 90 = −45; the reverse direction
        // gets 45 + 180 − 90 = 135.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        return 180 * (radio / Math.PI) + deltAngle - 90;
    }

    /**
     * 算取斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes return the Double.MAX_VALUE sentinel instead of dividing by zero;
        // callers test for it with ==.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A fix with non-positive latitude or longitude is ignored and updates continue; the first
        // accepted fix stops them and shows that position.
        if (bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0){
            locationManager.stop();
            goMeLocation(bdLocation.getLatitude(),bdLocation.getLongitude());
        }
    }
}
