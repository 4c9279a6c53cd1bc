/*
 * Assigns integer gyro type codes to device and mounting variants, with -1 for unknown. Several
 * names share one value, so a code read back cannot tell those names apart, and a switch can list
 * only one of them per value as a case label.
 */
package com.melsatra.graphicpath.render.Stabilization;

public class GyroType {
    public static final int INS_UNKNOW = -1;
    public static final int NS_NANO2_GYRO = 0;
    public static final int INS_NANO1_IPHONE = 1;
    public static final int INS_AIR_GYRO = 2;
    public static final int INS_PRO_GYRO = 3;
    public static final int INS_NANO_S = 4;
    public static final int INS_WEARABLE = 6;
    public static final int INS_WEARABLE_B2I = 7;
    public static final int INS_EVO = 8;
    public static final int INS_EVO_B2I = 9;
    /**
     * Equals INS_EVO_B2I (9); likewise INS_WEARABLE_Z90 below equals INS_WEARABLE_B2I (7).
     */
    public static final int INS_EVO_Z90 = 9;
    public static final int INS_EVO_3D = 10;
    public static final int INS_WEARABLE_Z90 = 7;
    public static final int INS_NANO2_TEST = 14;
    public static final int INS_NANO1_TEST = 15;
    public static final int INS_ONE2 = 16;
    public static final int INS_ONER_FE = 17;
    public static final int INS_ONER_WA = 18;
    public static final int INS_ONER_FE_REVERSE = 19;
    public static final int INS_PRO_SINGLE = 21;
    public static final int INS_PRO2_SINGLE = 23;
    public static final int INS_PRO2 = 24;
    public static final int INS_PRO2_FLOWSTATE = 24;
    public static final int INS_TITAN = 25;
    /**
     * This and the next three names reuse 16 to 19, the codes of INS_ONE2 through
     * INS_ONER_FE_REVERSE, so a check against either name matches the same code.
     */
    public static final int INS_ONEX = 16;
    public static final int INS_AKIKO_FISHEYE = 17;
    public static final int INS_AKIKO_WIDEANGLE = 18;
    public static final int INS_AKIKO_FISHEYE_REVERSE = 19;
    public static final int INS_ONEX2 = 26;
    public static final int INS_ONEX2_REVERSE = 27;
    /**
     * Equals INS_ONEX2 (26), while INS_ONEXS_Z180 has its own code, 28.
     */
    public static final int INS_ONEXS = 26;
    public static final int INS_ONEXS_Z180 = 28;
    public static final int INS_AKIKO_WIDEANGLE_REVERSE = 20;
    /**
     * Declaration order does not follow value here: 125 is declared after 126 and 127.
     */
    public static final int INS_EVO_TEST = 126;
    public static final int INS_WEARABLE_TEST = 127;
    public static final int INS_LITE_SINGLE = 125;
    public static final int INS_LITE_SINGLE_FRONT = 128;
    public static final int INS_LITE_SINGLE_BACK = 129;
    public static final int INS_LITE_SINGLE_BACK_Z90 = 130;
    public static final int INS_WEARABLE_TEST_Z90 = 131;
    /**
     * This and the next name both resolve to 18, the same code as INS_AKIKO_WIDEANGLE and
     * INS_ONER_WA.
     */
    public static final int INS_AKIKO_WIDEANGLE_283 = 18;
    public static final int INS_AKIKO_WIDEANGLE_577 = 18;
    public static final int INS_ONE2_TEST = 117;
    public static final int INS_ONE2_TEST0 = 119;
    public static final int INS_ONE2_TEST1 = 120;
    public static final int INS_ONEH = 30;
    public static final int INS_ONEH_INVERSE = 31;
    public static final int INS_GO2 = 50;

}
