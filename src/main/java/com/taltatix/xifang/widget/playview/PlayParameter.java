/*
 * Holds playback settings as public mutable static strings, so a value written anywhere in the
 * process is seen by every reader.
 */
package com.taltatix.xifang.widget.playview;

/**
 * 播放参数（全局共享）：地址播放用 PLAY_PARAM_URL，vid 播放用 vid 与 STS 凭证
 */
public class PlayParameter {
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_VID = "";
    public static String PLAY_PARAM_REGION = "cn-shanghai";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
