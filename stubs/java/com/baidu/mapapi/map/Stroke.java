// Stand-in for the Baidu map SDK (BaiduMapSDK, not served): the outline of a shape on the map.
package com.baidu.mapapi.map;

public final class Stroke {
    public final int strokeWidth;
    public final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
