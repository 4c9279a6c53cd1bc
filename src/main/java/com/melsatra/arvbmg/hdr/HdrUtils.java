package com.melsatra.arvbmg.hdr;

/**
 * Hdr拼接
 */
public class HdrUtils {
    /**
     * Hdr拼接
     * @param commonExpose  普通曝光照
     * @param lowExpose 欠曝照
     * @param highExpose    过曝照
     * @param outPutUrl Hdr图像输出路径
     * @return true: hdr 成功，false:hdr 失败
     */
    public static boolean doHdr(String commonExpose, String lowExpose,String highExpose, String outPutUrl) {
        // Defaults isPano to false, so callers of this overload always get the non-panoramic path.
        return doHdr(commonExpose, lowExpose, highExpose, outPutUrl, false);
    }

    /**
     * Hdr拼接
     * @param commonExpose  普通曝光照
     * @param lowExpose 欠曝照
     * @param highExpose    过曝照
     * @param outPutUrl Hdr图像输出路径
     * @param isPano    是否为全景照片
     * @return true: hdr 成功，false:hdr 失败
     */
    public static boolean doHdr(String commonExpose, String lowExpose,String highExpose, String outPutUrl, boolean isPano) {
        return hdr(commonExpose, lowExpose, highExpose, outPutUrl, isPano);
    }

    /**
     * Implemented in native code; its boolean result is returned to callers unchanged.
     */
    private static native boolean hdr(String commonExpose, String lowExpose,String highExpose, String outPutUrl, boolean isPano);
}
