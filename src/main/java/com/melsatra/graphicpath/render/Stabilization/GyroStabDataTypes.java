/*
 * Groups integer codes for stabilization filter choices into two holder classes, one for footage
 * filtering and one for online filtering, with -1 meaning unknown in each. Codes 0 to 2 appear in
 * both, so a bare int only makes sense with its group known.
 */
package com.melsatra.graphicpath.render.Stabilization;

public final class GyroStabDataTypes {

    public static class FootageFilterType
    {
        public static final int INS_VIEWPORT_FILTER = 0;
        public static final int INS_ORIENT_FILTER = 1;
        public static final int INS_EULER_ORIENT_FILTER = 2; // 欧拉角积分
        /**
         * Codes jump from 2 to 10, so the valid set is not one contiguous range.
         */
        public static final int INS_ORIENT_CASCADE_KF = 10;   // 级联kalman滤波
        public static final int INS_ORIENT_ESKF = 11; // 误差状态kalman滤波

        public static final int INS_UNKNOW = -1;
    }



    public static class ONLINEFILTERTYPE{
        public static final  int INS_GIMBAL_FILTER = 0;// 云台滤波
        public static final  int INS_NONLINEAR_SLIDING_WINDOW_FILTER = 1;// 滑动窗口非线性方案
        public static final  int INS_NONLINEAR_FILTER = 2;// 非线性方案
        public static final  int INS_NONLINEAR_SLIDING_WINDOW_FILTER_PRO = 3;
        public static final  int INS_PATHPLAN_SLIDING_WINDOW_FILTER = 4;

        public static final  int INS_UNKNOW = -1;
    }
}
