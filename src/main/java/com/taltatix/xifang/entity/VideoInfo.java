/*
 * Serializable holder for one video item; duration is an int and no unit is stated here.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    /**
     * 文件路径
     */
    public String filePath;
    /**
     * 文件名称
     */
    public String displayName;
    /**
     * 视频缩略图路径
     */
    public String thumbPath;
    /**
     * 视频总时长
     */
    public int duration;

}
