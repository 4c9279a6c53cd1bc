/*
 * Base for the app's API request classes: it stores a context and a base URL read from
 * preferences, and wraps OkHttpUtil's GET, POST, PUT and DELETE calls so that subclasses only
 * build a URL, a body and headers. The GET helpers and the body builders add the app version and
 * platform fields to what they prepare, and getHeaders with getToken attaches the stored token as
 * a Bearer Authorization header. Each verb has a checked variant that passes true as OkHttpUtil's
 * last argument and an UnCheck variant that passes false, which the existing comments describe as
 * skipping token interception.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseEntityChange;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BaseNetRequest {

    public static final String TOKEN_PREFIX = "Bearer ";

    /**
     * Read once at construction, so a later change to the stored base_url only affects instances
     * created afterwards.
     */
    protected String mBaseUrl;
    /**
     * Holds the runtime class, so a subclass such as CallRequest gets its own name rather than
     * this class's.
     */
    protected String TAG;
    protected Context mContext;

    public BaseNetRequest(Context context) {
        mContext = context;
        // Falls back to the built-in default when no base_url preference is stored; request URLs
        // are built by plain concatenation onto this value, so it has to end with a slash like the
        // default does.
        mBaseUrl = PreferenceUtils.readStrConfig("base_url", context, "http://api.example/v2/");
        TAG = this.getClass().toString();
    }

    /**
     * get请求
     *
     * @param url          url
     * @param params       参数
     * @param headers      header
     * @param callback
     */
    protected <T extends BaseEntity> void getRequest(String url, Map<String, String> params, Class<T> clz,
                                                     OkHttpCallback<T> callback, Headers headers) {
        // A null map is replaced; otherwise the caller's map is filled in place, so the three
        // fields below stay in it afterwards and overwrite any values the caller put under the
        // same keys.
        if (null == params) {
            params = new HashMap<>();
        }
        String version = AndroidBaseUtils.getAppVersion(mContext);
        params.put("current_version", version);
        params.put("current_system", "Android");
        params.put("device_category", "Android");
        // The final true is the only argument that differs from getRequestUnCheck.
        OkHttpUtil.get(mContext, url, params, headers, clz, callback, true);
    }

    /**
     * Prepares the parameters exactly as getRequest does, but dispatches through OkHttpUtil.get1s
     * instead of get.
     */
    protected <T extends BaseEntity> void getRequest1s(String url, Map<String, String> params, Class<T> clz,
                                                     OkHttpCallback<T> callback, Headers headers) {
        if (null == params) {
            params = new HashMap<>();
        }
        String version = AndroidBaseUtils.getAppVersion(mContext);
        params.put("current_version", version);
        params.put("current_system", "Android");
        params.put("device_category", "Android");
        OkHttpUtil.get1s(mContext, url, params, headers, clz, callback, true);
    }
    /**
     * 不进行拦截
     * @param url
     * @param params
     * @param clz
     * @param callback
     * @param headers
     * @param <T>
     */
    protected <T extends BaseEntity> void getRequestUnCheck(String url, Map<String, String> params, Class<T> clz,
                                                            OkHttpCallback<T> callback, Headers headers) {
        if (null == params) {
            params = new HashMap<>();
        }
        String version = AndroidBaseUtils.getAppVersion(mContext);
        params.put("current_version", version);
        params.put("current_system", "Android");
        params.put("device_category", "Android");
        // Identical to getRequest except for passing false as the last argument.
        OkHttpUtil.get(mContext, url, params, headers, clz, callback, false);
    }



    /**
     * post 异步请求
     *
     * @param URL       url
     * @param formBody  form表单 参数
     * @param headers   header
     * @param callback
     */
    protected <T extends BaseEntity> void postRequest(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                      OkHttpCallback<T> callback) {
        // Posts the given body unchanged, so version fields are present only when the body came
        // from getFormBody, getRequestBody or getMultipartBody.
        OkHttpUtil.post(mContext, URL, formBody, headers, clz, callback, true);
    }

    protected <T extends BaseEntity> void postRequest1(String URL, RequestBody requestBody, Class<T> clz,
                                                      Headers headers, OkHttpFilesCallback<T> callback) {
        // Takes an OkHttpFilesCallback instead of an OkHttpCallback and goes through
        // OkHttpUtil.post1.
        OkHttpUtil.post1(mContext, URL, requestBody, headers, clz, callback, true);
    }

    protected <T extends BaseEntityChange> void postRequestChange(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                      OkHttpCallback<T> callback) {
        // For result types built on BaseEntityChange rather than BaseEntity, routed through
        // OkHttpUtil.postBaseChange.
        OkHttpUtil.postBaseChange(mContext, URL, formBody, headers, clz, callback, true);
    }

    /**
     * 不进行 token 拦截
     */
    protected <T extends BaseEntity> void postRequestUnCheck(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                             OkHttpCallback<T> callback) {
        OkHttpUtil.post(mContext, URL, formBody, headers, clz, callback, false);
    }

    protected <T extends BaseEntity> void putRequest(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                     OkHttpCallback<T> callback) {
        OkHttpUtil.put(mContext, URL, formBody, headers, clz, callback, true);
    }

    protected <T extends BaseEntity> void putRequestUnCheck(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                            OkHttpCallback<T> callback) {
        OkHttpUtil.put(mContext, URL, formBody, headers, clz, callback, false);
    }

    protected <T extends BaseEntity> void deleteRequest(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                        OkHttpCallback<T> callback) {
        OkHttpUtil.delete(mContext, URL, formBody, headers, clz, callback, true);
    }

    protected <T extends BaseEntity> void deleteRequestUnCheck(String URL, RequestBody formBody, Class<T> clz, Headers headers,
                                                               OkHttpCallback<T> callback) {
        OkHttpUtil.delete(mContext, URL, formBody, headers, clz, callback, false);
    }

    /**
     * 单独网页请求的处理
     *  @param url
     * @param params
     * @param headers
     * @param callback
     */
    protected <T> void getHTML(String url, Map<String, String> params, Headers headers, OkHttpCallback<String> callback) {
        // Adds the same three fields as getRequest but calls the OkHttpUtil.get overload without a
        // result class, so the callback receives the response typed as a String.
        if (null == params) {
            params = new HashMap<>();
        }
        String version = AndroidBaseUtils.getAppVersion(mContext);
        params.put("current_version", version);
        params.put("current_system", "Android");
        params.put("device_category", "Android");
        OkHttpUtil.get(mContext, url, params, headers, callback);
    }



    protected Headers getHeaders(String token) {
        Headers.Builder headerBuilder = new Headers.Builder();
        // Every request built with these headers asks for this Accept type, whether or not a token
        // is present.
        headerBuilder.add("Accept", "application/x..v2+json");
        // A null token leaves out Authorization entirely; otherwise the prefix is prepended, e.g.
        // token "abc" gives "Authorization: Bearer abc".
        if (null != token) {
            headerBuilder.add("Authorization", TOKEN_PREFIX + token);
        }
        return headerBuilder.build();
    }
    protected String getToken() {
        // Read from preferences on every call, so a token saved after this object was built is
        // picked up by the next request.
        return PreferenceUtils.readStrConfig("token", mContext, "");
    }

    /**
     * post 请求参数
     *
     * @param params 参数
     * @return RequestBody
     */
    RequestBody getFormBody(Map<String, String> params) {
        // Adds current_version and current_system to the caller's map in place, overwriting those
        // keys, and then encodes the entries as form fields.
        if (null == params) {
            params = new HashMap<>();
        }
        String version = AndroidBaseUtils.getAppVersion(mContext);
        params.put("current_version", version);
        params.put("current_system", "Android");
        FormBody.Builder formBuilder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Entries with a null key or value are dropped instead of being passed to
            // FormBody.Builder; e.g. {"to_mobile": null, "toable_id": "7"} yields only toable_id
            // plus the two version fields.
            if (entry.getKey() != null && entry.getValue() != null)
                formBuilder.add(entry.getKey(), entry.getValue());
        }
        return formBuilder.build();
    }

    RequestBody getRequestBody(JsonObject jsonObject) {
        if (null == jsonObject) {
            jsonObject = new JsonObject();
        }

        String version = AndroidBaseUtils.getAppVersion(mContext);
        // addProperty replaces an existing member of the same name, so these three values win over
        // any the caller set.
        jsonObject.addProperty("current_version", version);
        jsonObject.addProperty("current_system", "Android");
        jsonObject.addProperty("device_category", "Android");
        // The object is serialized only here, after the fields are added, and sent with a UTF-8
        // JSON content type.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
    }

    RequestBody getMultipartBody(MultipartBody.Builder multipartBuilder) {
        if (null == multipartBuilder) {
            multipartBuilder = new MultipartBody.Builder();
        }

        String version = AndroidBaseUtils.getAppVersion(mContext);
        // addFormDataPart appends rather than replaces, so a builder that already holds these
        // names ends up with duplicate parts.
        multipartBuilder.addFormDataPart("current_version", version);
        multipartBuilder.addFormDataPart("current_system", "Android");
        multipartBuilder.addFormDataPart("device_category", "Android");
        return multipartBuilder.build();
    }

}
