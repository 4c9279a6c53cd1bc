// Stand-in for the Baidu location SDK (BaiduLBS location, not served): receives locations from a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
