/*
 * Wraps two shared Gson instances. A default one handles general conversion and parsing, and a
 * second one leaves HTML-sensitive characters unescaped for request bodies.
 */
package com.taltatix.xifang.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson 转换工具
 */
public class GsonUtil {
    private static final Gson gson = new Gson();
    /**
     * 请求体用：不转义 html 字符（= & < > 等原样输出）
     */
    private static final Gson requestGson = new GsonBuilder().disableHtmlEscaping().create();

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 对象转成请求用的 json（不转义 html 字符）
     */
    public static String MyobjectToJson(Object object) {
        return requestGson.toJson(object);
    }

    /**
     * json 转对象，解析失败返回 null
     */
    public static <T> T jsonToObject(Class<T> cls, String json) {
        // Any exception, such as malformed JSON or a type mismatch, is logged through LogUtil and
        // turned into null, so callers must null-check the result.
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtil.e("GsonUtil", "jsonToObject: " + e.getMessage());
            return null;
        }
    }

    public static JsonObject jsonStringToJsonObj(String json) {
        // Unlike jsonToObject, this does not catch anything. Malformed JSON throws, and valid JSON
        // that is not an object throws IllegalStateException.
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
