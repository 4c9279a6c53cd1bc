package com.taltatix.xifang.utils;

/**
 * Class: 百度地图工具类
 */
public class BaiduMapUtil {
}
