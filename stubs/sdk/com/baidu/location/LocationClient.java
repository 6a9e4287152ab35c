/*
 * Stand-in for the Baidu location SDK (not served by any registry): the location client. A device
 * and Baidu's location servers give the real fix; here it is read from Java system properties each
 * time a fix is made, so a test or run can set where the phone is:
 *   baidu.location.lat, baidu.location.lng            (default 22.540503, 113.934528: Nanshan, Shenzhen)
 *   baidu.location.province, .city, .district, .street (default 广东省, 深圳市, 南山区, 科技南路)
 *   baidu.location.addr                               (default "中国" + province + city + district + street)
 * The point is taken to be in the coordinate type the option asks for; the point 0, 0 stands for no
 * fix (loc type 62, no address), as the SDK answers when it cannot locate. start() delivers the
 * first fix on the main looper, then one every scanSpan milliseconds until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The types the SDK gives a fix made from the network and a failed fix. */
    private static final int TYPE_NETWORK_LOCATION = 161;
    private static final int TYPE_CRITERIA_EXCEPTION = 62;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = makeFix();
            // A listener may stop the client or unregister itself while the fix is delivered.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation makeFix() {
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(System.getProperty("baidu.location.lat", "22.540503")));
        location.setLongitude(Double.parseDouble(System.getProperty("baidu.location.lng", "113.934528")));
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            location.setLocType(TYPE_CRITERIA_EXCEPTION);
            return location;
        }
        location.setLocType(TYPE_NETWORK_LOCATION);
        if (option.isNeedAddress) {
            location.province = System.getProperty("baidu.location.province", "广东省");
            location.city = System.getProperty("baidu.location.city", "深圳市");
            location.district = System.getProperty("baidu.location.district", "南山区");
            location.street = System.getProperty("baidu.location.street", "科技南路");
            location.addrStr = System.getProperty("baidu.location.addr",
                    "中国" + location.province + location.city + location.district + location.street);
        }
        return location;
    }
}
