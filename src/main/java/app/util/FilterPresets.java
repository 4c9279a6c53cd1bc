/*
 * Static helpers that look up filter resources and convert filter settings to and from text ids.
 * lutsList and lutOffList are shared public static lists; nothing in this class fills them. LUT
 * ids are split on underscores, and findLut and parseLutIntensity accept only ids with exactly
 * three parts. Beautify levels map between ints and "Beautify{n}" or "none".
 */
package app.util;

import android.text.TextUtils;

import app.media.asset.resource.AssetResource;
import app.media.asset.resource.SharedResource;
import app.media.lut.LutOffResource;
import app.media.lut.LutOffResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 滤镜预设管理工具类
 * 负责管理LUT滤镜、LUT Off滤镜以及美颜相关的资源
 */
public class FilterPresets {
    // LUT滤镜资源列表
    public static List<AssetResource> lutsList = new ArrayList();
    // LUT Off滤镜资源列表
    public static List<LutOffResource> lutOffList = new ArrayList();


    /**
     * 根据滤镜ID查找LUT滤镜资源
     * 
     * @param lutId LUT滤镜ID
     * @return 找到的LUT资源，如果未找到则返回默认资源
     */
    public static AssetResource findLut(String lutId) {
        // An empty id, or an id that does not split into exactly three parts, returns the
        // SharedResource default.
        if (TextUtils.isEmpty(lutId)) {
            return SharedResource.getInstance();
        } else {
            String[] ids = lutId.split("_");
            if (ids.length == 3) {
                String fullId = ids[0] + "_" + ids[1];

                // ID前缀为 Original 时返回列表中的第一个滤镜
                Iterator iterator = lutsList.iterator();

                AssetResource m;
                do {
                    if (!iterator.hasNext()) {
                        return SharedResource.getInstance();
                    }

                    m = (AssetResource) iterator.next();
                } while (!TextUtils.equals("Original", fullId));

                return m;
            } else {
                return SharedResource.getInstance();
            }
        }
    }

    /**
     * 构建LUT滤镜ID
     * 格式：Original_{强度值}
     * 
     * @param lut 滤镜资源
     * @param intensity 滤镜强度
     * @return 构建的滤镜ID
     */
    public static String buildLutKey(AssetResource lut, float intensity) {
        StringBuilder stringBuilder = new StringBuilder();

        // The intensity is appended in Float's text form, for example 0.7f gives "Original_0.7".
        return stringBuilder.append("Original").append("_").append(intensity).toString();
    }

    /**
     * 根据滤镜ID查找LUT Off滤镜资源
     * 
     * @param lutOffId LUT Off滤镜ID
     * @return 找到的LUT Off资源，如果未找到则返回默认资源
     */
    public static LutOffResource findLutOff(String lutOffId) {
        if (TextUtils.isEmpty(lutOffId)) {
            return LutOffResources.getDefault();
        } else {
            // ID为 LutOff 时返回列表中的第一个滤镜
            Iterator iterator = lutOffList.iterator();

            LutOffResource m;
            // The loop condition depends only on lutOffId, so "LutOff" returns the list's first
            // element, and any other id scans to the end and returns the default. An empty list
            // returns the default even for "LutOff".
            do {
                if (!iterator.hasNext()) {
                    return LutOffResources.getDefault();
                }

                m = (LutOffResource) iterator.next();
            } while (!lutOffId.equals("LutOff"));

            return m;
        }
    }

    /**
     * 解析美颜等级
     * 
     * @param beautifyId 美颜滤镜ID，格式：Beautify{等级}
     * @return 美颜等级，解析失败返回0
     */
    public static int parseBeautifyLevel(String beautifyId) {
        if (TextUtils.isEmpty(beautifyId) || beautifyId.equals("none")) {
            return 0;
        } else {
            try {
                // Removes only the first "Beautify" and parses the rest. "Beautify3" gives 3, and
                // a bare "5" also gives 5. Unparsable text prints the stack trace and returns 0.
                return Integer.valueOf(beautifyId.replaceFirst("Beautify", ""));
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * 格式化美颜等级为滤镜ID
     * 
     * @param level 美颜等级
     * @return 格式化后的美颜滤镜ID，等级为0时返回"none"
     */
    public static String formatBeautify(int level) {
        // Inverse of parseBeautifyLevel: 0 maps to "none", and -2 maps to "Beautify-2", which
        // parses back to -2.
        return level == 0 ? "none" : "Beautify" + level;
    }

    /**
     * 解析LUT滤镜强度
     * 从滤镜ID中提取强度值，格式：{滤镜ID}_{强度值}
     * 
     * @param lutId LUT滤镜ID
     * @return 滤镜强度，解析失败返回默认值0.7
     */
    public static float parseLutIntensity(String lutId) {
        if (TextUtils.isEmpty(lutId)) {
            return 0.7F;
        } else {
            String[] ids = lutId.split("_");
            // Only the third part is parsed. For example, "a_b_0.5" gives 0.5, while an id with
            // two parts gets the default 0.7.
            if (ids.length == 3) {
                String intensityText = ids[2];

                try {
                    return Float.parseFloat(intensityText);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0.7F;
                }
            } else {
                return 0.7F;
            }
        }
    }
}
