/*
 * Stand-in for the Baidu location SDK (not served by any registry): the listener LocationClient
 * delivers each fix to, on the main looper.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
