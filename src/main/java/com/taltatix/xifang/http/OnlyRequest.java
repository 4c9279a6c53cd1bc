/*
 * Builds the HTTP calls for entrust records: listing, detail and edit views, logs, error reports,
 * updates, approval, rejection, resubmission, deletion and starting a confirmation. Each method
 * appends a path under FINAL_DOMAIN, NFINAL_DOMAIN or the setting segment to mBaseUrl, attaches
 * getHeaders(getToken()), and passes the expected result class and the callback to an inherited
 * verb helper. Every PUT in this class goes through putRequestUnCheck rather than putRequest. JSON
 * bodies are built either by serializing an entity with GsonUtil or by filling a JSONObject by
 * hand, and no state is shared between calls.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.activity.weituo.entity.Weituo;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonData;
import com.taltatix.xifang.entity.EntrustLogBean;
import com.taltatix.xifang.entity.EntrustMoneySearchParam;
import com.taltatix.xifang.entity.EntrustResult;
import com.taltatix.xifang.entity.EntrustTypeBean;
import com.taltatix.xifang.entity.GetEntrustDetailResult;
import com.taltatix.xifang.entity.GetEntrustMoneyResult;
import com.taltatix.xifang.entity.Intrust;
import com.taltatix.xifang.entity.Intrust1;
import com.taltatix.xifang.entity.OnlyMoreSetting;
import com.taltatix.xifang.entity.WtBaocuoEntity;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlyRequest extends BaseNetRequest {
    /**
     * Segment for most entrust endpoints; NFINAL_DOMAIN is used only by getEntrustDetail1 and
     * getEntrustEditDetail1.
     */
    private static final String FINAL_DOMAIN = "only";
    private static final String NFINAL_DOMAIN = "n-only";

    public OnlyRequest(Context context) {
        super(context);
    }


    /**
     * 获取委托列表
     *
     * @param params
     */
    public void getEntrustMoney(EntrustMoneySearchParam params, int page, Class<GetEntrustMoneyResult> cls, OkHttpCallback<GetEntrustMoneyResult> callback) {
        // Page in the query string, filters in the JSON body; page 3 gives mBaseUrl +
        // "only/index?page=3".
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("xxxxxxx", "param=" + param);
        LogUtil.i("xxxxxxx", url);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取委托设置
     */
    public void getEntrustSetting(Class<OnlyMoreSetting> cls, OkHttpCallback<OnlyMoreSetting> callback) {
        // Same URL as getEntrustType; the two differ only in the class the reply is parsed into.
        String url = mBaseUrl + "setting" + "/" + FINAL_DOMAIN;
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getEntrustDetail(int id, Class<GetEntrustDetailResult> cls, OkHttpCallback<GetEntrustDetailResult> callback) {
        // Numeric id under FINAL_DOMAIN, e.g. 12 gives only/12; getEntrustDetail1 reads the same
        // result type from NFINAL_DOMAIN instead.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id;
        LogUtil.i("reqlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getEntrustDetail1(String id, Class<GetEntrustDetailResult> cls, OkHttpCallback<GetEntrustDetailResult> callback) {
        // Same as getEntrustDetail, but under NFINAL_DOMAIN and with a String id spliced in as
        // given.
        String url = mBaseUrl + NFINAL_DOMAIN + "/" + id;
        LogUtil.i("reqlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 查看详情日志
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void getEntrustLog(int id, Class<EntrustLogBean> cls, OkHttpCallback<EntrustLogBean> callback) {
        // The id follows the logs segment, e.g. 5 gives only/logs/5.
        String url = mBaseUrl + FINAL_DOMAIN + "/logs/" + id;
        LogUtil.i("reqlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 查看编辑的信息
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void getEntrustEditDetail(int id, Class<GetEntrustDetailResult> cls,
                                     OkHttpCallback<GetEntrustDetailResult> callback) {
        // Adds the edit suffix to the detail path; the reply is parsed into the same
        // GetEntrustDetailResult as getEntrustDetail.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/edit";
        LogUtil.i("reqlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getEntrustEditDetail1(int id, Class<GetEntrustDetailResult> cls,
                                     OkHttpCallback<GetEntrustDetailResult> callback) {
        // Edit-view counterpart of getEntrustDetail1: still under NFINAL_DOMAIN, but with an int
        // id.
        String url = mBaseUrl + NFINAL_DOMAIN + "/" + id + "/edit";
        LogUtil.i("reqlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getOnlyErrorDetail(int id, Class<WtBaocuoEntity> cls,
                                     OkHttpCallback<WtBaocuoEntity> callback) {
        // Here the action comes before the id (getOnlyError/{id}), whereas postEntrustError puts
        // the id first ({id}/onlyError).
        String url = mBaseUrl + FINAL_DOMAIN + "/getOnlyError/" + id;
        LogUtil.i("reqlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 修改委托
     *
     * @param id
     * @param intrust
     * @param cls
     * @param callback
     */
    public void putEditEntrust(int id, Intrust intrust, Class<EntrustResult> cls,
                               OkHttpCallback<EntrustResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(intrust);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            // put replaces any come_from that came from intrust with "app", and remove takes
            // agent_org out of the body before it is sent.
            jsonObject.put("come_from", "app");
            jsonObject.remove("agent_org");
            LogUtil.i(cls.getSimpleName(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("reqlog", "param=" + jsonObject.toString());
        RequestBody body = RequestBody.create(Json,
                jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * Same update as putEditEntrust, with the same come_from and agent_org rewrite, but it takes a
     * Weituo model and also logs the URL.
     */
    public void putEditEntrust1(int id, Weituo intrust, Class<EntrustResult> cls,
                               OkHttpCallback<EntrustResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(intrust);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(param);
            jsonObject.put("come_from", "app");
            jsonObject.remove("agent_org");
            LogUtil.i(cls.getSimpleName(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("reqlog", "url=" + url);
        LogUtil.i("reqlog", "param=" + jsonObject.toString());
        RequestBody body = RequestBody.create(Json,
                jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 上报错误委托
     *
     * @param id
     * @param intrust
     * @param cls
     * @param callback
     */
    public void postEntrustError(String id, Intrust1 intrust, Class<EntrustResult> cls,
                                 OkHttpCallback<EntrustResult> callback) {
        // The String id is spliced into the path, e.g. "88" gives only/88/onlyError; the Intrust1
        // model is sent as JSON without changes.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/onlyError";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(intrust);
        LogUtil.i("reqlog", "param=" + param);
        LogUtil.i("reqlog", url);
        RequestBody body = RequestBody.create(Json,
                param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * Same endpoint and flow as postEntrustError, but it serializes a Weituo instead of an
     * Intrust1.
     */
    public void postEntrustError1(String id, Weituo intrust, Class<EntrustResult> cls,
                                  OkHttpCallback<EntrustResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/onlyError";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(intrust);
        LogUtil.i("reqlog", "param=" + param);
        LogUtil.i("reqlog", url);
        RequestBody body = RequestBody.create(Json,
                param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 委托审核通过
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void putEntrustApprove(String id, Class<BaseEntity> cls,
                                  OkHttpCallback<BaseEntity> callback) {
        // Approve and reject share this approve endpoint; the only difference in the body is the
        // status value, "审核" here and "驳回" in putEntrustReject.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/approve";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "审核");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 删除委托
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void putEntrustDelete(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/delete";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Deletion is a PUT to the delete action with an empty JSON body, not an HTTP DELETE.
        RequestBody body = RequestBody.create(Json, "");
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 委托审核驳回
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void putEntrustReject(String id, String content, Class<BaseEntity> cls,
                                 OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/approve";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            // Unlike the approve call, this body also carries the given text under the key
            // content.
            jsonObject.put("content", content);
            jsonObject.put("status", "驳回");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 委托待审核
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void putEntrustRepprove(String id, String content, Class<BaseEntity> cls,
                                   OkHttpCallback<BaseEntity> callback) {
        // Goes to reapprove with status "未审核"; here the text is sent under the key "contence",
        // unlike the "content" key used in putEntrustReject.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/reapprove";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "未审核");
            jsonObject.put("contence", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取委托类型设置
     *
     * @param cls
     * @param callback
     */
    public void getEntrustType(Class<EntrustTypeBean> cls,
                               OkHttpCallback<EntrustTypeBean> callback) {
        // Same setting/only URL as getEntrustSetting, but the reply is parsed into
        // EntrustTypeBean.
        String url = mBaseUrl + "setting" + "/" + FINAL_DOMAIN;
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 发起委托确认
     */
    public void getXcx(String entrustId, Class<CommonData> cls, OkHttpCallback<CommonData> callback) {
        // Unlike the other methods, this builds a Gson JsonObject holding only_id and lets
        // getRequestBody turn it into the body; the id is added as a JSON string.
        String url = mBaseUrl + FINAL_DOMAIN + "/start-confirm";
        JsonObject json = new JsonObject();
        json.addProperty("only_id", entrustId);
        LogUtil.e("reqlog", url);
        LogUtil.e("reqlog", GsonUtil.objectToJson(json));
        postRequest(url, getRequestBody(json), cls, getHeaders(getToken()), callback);
    }


}
