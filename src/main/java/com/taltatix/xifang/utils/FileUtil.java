/*
 * Turns a byte count into a short readable size using 1024-based units.
 */
package com.taltatix.xifang.utils;

import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 文件大小转成 B/KB/MB/GB 表示
     */
    public static String formatFileSize(long size) {
        // "#.00" always prints two decimals: 1536 gives "1.50KB" and 512 gives "512.00B".
        DecimalFormat df = new DecimalFormat("#.00");
        // Zero and negative sizes both give "0B".
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        } else {
            return df.format((double) size / 1073741824) + "GB";
        }
    }
}
