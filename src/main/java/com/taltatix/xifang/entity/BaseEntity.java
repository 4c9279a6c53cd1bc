/*
 * Base for response models: status fields plus two ways to build an instance of the caller's
 * runtime class from JSON. parserT binds the text with Gson directly; parserTChecked parses it
 * into a tree, lets checkJson strip every entry whose JSON shape cannot fit its Java field, then
 * binds the pruned tree. One Gson and one JsonParser are created on first use and shared through
 * static fields by all subclasses.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseEntity {
    public int code;
    public String message;
    public String msg;
    public int status_code;

    private static Gson gson;

    private static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private static JsonParser jsonParser;

    private static JsonParser getJsonParser() {
        if (jsonParser == null) {
            jsonParser = new JsonParser();
        }
        return jsonParser;
    }

    public void parser(String value) {
    }

    /**
     * Null or empty input yields null. The target is getClass(), so calling it on a BarginDetail
     * returns a new BarginDetail and leaves the receiver unchanged; a shape mismatch makes Gson
     * throw.
     */
    public <T> T parserT(String value) {

        if (value == null || value.length() == 0)
            return null;
    //这是最普通的
        return (T) getGson().fromJson(value, getClass());
    }

    /**
     * 解析JSON字符串，根据json与entity的差异剔除json中格式不符的字段;
     * 例如：json中字段是List<Student>, 而entity字段是Student, 则去除该字段;
     * 例如：json中字段是Student, 而entity字段是List<Student>, 则去除该字段;
     * 例如：json中字段是List<Student>, entity同样是List<Student>, 但Student类型的对象却不同, 则去除Student中
     * 格式不符合的字段
     *
     * @param value 原始JSON字符串
     * @param <T>   和该JSON对应的Entity泛型
     * @return 剔除格式不匹配的字段后的Entity对象
     */
    public <T> T parserTChecked(String value) {

        if (value == null || value.length() == 0)
            return null;

        JsonElement responseJE = getJsonParser().parse(value);
        // checkJson edits the tree in place; only a top-level non-object is swapped for an empty
        // object, which binds to an instance with every field at its default.
        responseJE = checkJson(responseJE, getClass());

        return (T) getGson().fromJson(responseJE, getClass());
    }

    /**
     * Looks only at fields declared on clazz itself, so inherited ones such as code and msg are
     * never pruned. Types whose name starts with com.taltatix.xifang.entity, nested classes
     * included, are treated as objects and recursed into.
     */
    public JsonElement checkJson(JsonElement je, Class<?> clazz) {
        if (!je.isJsonObject())
            return new JsonObject();

        JsonObject jo = je.getAsJsonObject();

        for (Field field : clazz.getDeclaredFields()) {
            Class fieldClazz = field.getType();
            SerializedName serializedName = field.getAnnotation(SerializedName.class);
            String key = null;
            String[] alternateNames = null;

            if (serializedName != null) {
                key = serializedName.value();
                alternateNames = serializedName.alternate();
            } else {
                key = field.getName();
            }

            JsonElement jeInside = jo.get(key);

            //可能有可替换names
            if (jeInside == null) {
                if (alternateNames != null && alternateNames.length > 0) {

                    for (String name : alternateNames) {
                        jeInside = jo.get(name);

                        if (jeInside != null) {
                            // Keep the matched alternate so removal deletes the key actually
                            // present; the first present alternate wins.
                            key = name;
                            break;
                        }
                    }
                }

                //如果真的没有查找到同名的json字段，则跳过该字段
                if (jeInside == null)
                    continue;
            }


            //该字段是Json数组，但Entity字段不是数组也不是列表
            if (jeInside.isJsonArray() && !fieldClazz.getName().equals("java.util.List") && !fieldClazz.isArray()) {
                // Example: {"data":[1,2]} against a DataBean field removes data, and Gson then
                // leaves that field null.
                jo.remove(key);
            } else if (!jeInside.isJsonArray() && fieldClazz.getName().equals("java.util.List")) {
                //该字段不是Json数组，但Entity字段是列表
                jo.remove(key);
            } else if (!jeInside.isJsonObject() && fieldClazz.getName().startsWith("com.taltatix.xifang.entity")) {
                //该字段不是Json对象，但Entity字段是对象Object=>jsonElement!=jsonObject
                jo.remove(key);
            } else {
                // Example: {"description":{"a":1}} against a String field is removed, since only
                // entity-package types may take a JSON object.
                if (jeInside.isJsonObject() && !fieldClazz.getName().startsWith("com.taltatix.xifang.entity"))
                    //该字段是Json对象，但Entity字段不是对象
                {
                    jo.remove(key);
                }

                //处理json字段为对象的情况
                if (jeInside.isJsonObject() && fieldClazz.getName().startsWith("com.taltatix.xifang.entity")) {
                    checkJson(jeInside, fieldClazz);
                }

                //处理json字段为数组类型的情况
                if (jeInside.isJsonArray() && fieldClazz.getName().equals("java.util.List")
                        && field.getGenericType().toString().contains("com.taltatix.xifang.entity")) {
                    JsonArray jas = jeInside.getAsJsonArray();

                    ParameterizedType pt = (ParameterizedType) field.getGenericType();

                    Class genericClass = null;
                    // For List<Pic> the single type argument Pic is kept and each element checked
                    // against it; recursive results are ignored, so a non-object element stays as
                    // is.
                    for (Type t : pt.getActualTypeArguments()) {
                        genericClass = (Class) t;
                    }

                    for (int i = 0; i < jas.size(); i++) {
                        checkJson(jas.get(i), genericClass);
                    }
                }
            }
        }

        return je;
    }

}
