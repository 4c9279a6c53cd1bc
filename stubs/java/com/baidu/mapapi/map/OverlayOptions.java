// Stand-in for the Baidu map SDK (BaiduMapSDK, not served): the options an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
