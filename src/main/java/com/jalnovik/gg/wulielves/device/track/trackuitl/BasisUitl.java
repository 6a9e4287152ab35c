/*
 * Static map helpers: startMap readies a normal-type map with the location layer switched on from
 * an existing MapView, and gpsTurnBd moves a coordinate the opposite way to the SDK's GPS-to-Baidu
 * conversion.
 */
package com.jalnovik.gg.wulielves.device.track.trackuitl;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 提供与业务逻辑无关的地图静态工具方法
 */
public class BasisUitl {
    //创建Map 的基础配置 普通地图视图 不创建新的地图
    public static BaiduMap startMap(MapView mMapView) {
        mMapView.removeViewAt(1);
        BaiduMap mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        return mBaiduMap;
    }

    //按GPS转百度坐标的偏移量反向修正坐标
    public static LatLng gpsTurnBd(double latitudina, double longitude) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标
        LatLng sourceLatLng = new LatLng(latitudina, longitude);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        double x1, y1, x2, y2, x, y;
        x1 = latitudina;
        y1 = longitude;
        x2 = desLatLng.latitude;
        y2 = desLatLng.longitude;
        // Mirrors the conversion offset: if latitude 30.000 converts to 30.006, the result is
        // 2*30.000-30.006 = 29.994, and longitude is handled the same way.
        x = 2 * x1 - x2;
        y = 2 * y1 - y2;
        LatLng resuleLat = new LatLng(x, y);
        return resuleLat;
    }


}
