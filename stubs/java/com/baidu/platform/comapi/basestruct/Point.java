// Stand-in for the Baidu map SDK (BaiduMapSDK, not served): a map point; here x = longitude x 1e6, y = latitude x 1e6.
package com.baidu.platform.comapi.basestruct;

public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
