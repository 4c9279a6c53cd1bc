/*
 * Sends authenticated requests for the records under the n-management/expand path: settings,
 * detail, paged and filtered lists, create, update, approve, rebut and delete, plus starting and
 * cancelling calls and client checks. Each URL is mBaseUrl plus FINAL_DOMAIN or a fixed path, with
 * headers built from getToken(). Results are delivered through the caller's OkHttpCallback, typed
 * by the passed class. Bodies are JSON from GsonUtil, except the call request, which is
 * form-encoded, and the approve and rebut actions, which send an empty JSON object. The call
 * helpers check connectivity first and show centred toasts on mContext.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.tzjl.entity.AddParam;
import com.taltatix.xifang.activity.tzjl.entity.SearchParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallRecord;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallSearchParam;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.ClientCheckAllResult;
import com.taltatix.xifang.entity.TzjlDetail;
import com.taltatix.xifang.entity.TzjlListEntity;
import com.taltatix.xifang.entity.TztjSetEntity;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TztjRequest extends BaseNetRequest {
    /**
     * Base path for most endpoints, so the detail of id "5" is mBaseUrl + "n-management/expand/5".
     */
    private static final String FINAL_DOMAIN = "n-management/expand";

    public TztjRequest(Context context) {
        super(context);
    }


    /**
     * The path is written literally rather than built from FINAL_DOMAIN, so a change to the
     * constant does not move this endpoint.
     */
    public void tztjSetting(Class<TztjSetEntity> clazz, OkHttpCallback<TztjSetEntity> callback) {
        String url = mBaseUrl + "n-management/expand/getSetting";
        LogUtil.i("wangbo", "url=" + url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    /**
     * GET of one record; the id is appended as a path segment, with no query parameters.
     */
    public void tztjDetail(String id, Class<TzjlDetail> clazz, OkHttpCallback<TzjlDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id;
        LogUtil.i("wangbo", "url=" + url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }


    /**
     * Posts the search filter as JSON to the index endpoint. Unlike callRecord, the URL carries no
     * page parameter, and serialization uses objectToJson rather than MyobjectToJson.
     */
    public void getTzjlList(SearchParam search, Class<TzjlListEntity> clazz, OkHttpCallback<TzjlListEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String house = GsonUtil.objectToJson(search);
        LogUtil.i("wangbo", "house=" + house);
        LogUtil.i("wangbo", "url=" + url);
        RequestBody body = RequestBody.create(Json, house);
        postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Creates a record by posting the AddParam as JSON to storeData; modifyTzjl sends the same
     * type by PUT.
     */
    public void addTzjl(AddParam add, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/storeData";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.objectToJson(add);
        LogUtil.i("wangbo", "house=" + param);
        LogUtil.i("wangbo", "url=" + url);
        RequestBody body = RequestBody.create(Json, param);
        postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Update uses a PUT to mBaseUrl + FINAL_DOMAIN + "/" + id + "/update", so id "8" gives
     * mBaseUrl + "n-management/expand/8/update".
     */
    public void modifyTzjl(String id, AddParam param, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String js = GsonUtil.objectToJson(param);
        LogUtil.i("wangbo", "house=" + js);
        LogUtil.i("wangbo", "url=" + url);
        RequestBody body = RequestBody.create(Json, js);
        putRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
    }


    /**
     * Approval is a PUT whose body is an empty JsonObject, turned into a request body by the
     * inherited getRequestBody. The record is identified only by the id in the path.
     */
    public void approve(String id, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/approve";
        JsonObject param = new JsonObject();

        putRequestUnCheck(url, getRequestBody(param), clazz, getHeaders(getToken()), callback);
    }

    /**
     * Same shape as approve, with an empty JSON body sent by PUT, but it targets the rebut action.
     */
    public void bohui(String id, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/rebut";
        JsonObject jsonObject = new JsonObject();
        putRequestUnCheck(url, getRequestBody(jsonObject), clazz, getHeaders(getToken()), callback);
    }


    /**
     * Deletion goes through deleteRequest with null passed where a body would go; it is the only
     * DELETE in this class.
     */
    public void delete(String id, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/delete";
        LogUtil.i("wangbo", "url=" + url);
        deleteRequest(url, null, clazz, getHeaders(getToken()), callback);
    }


    /**
     * Lists call records: the page goes in the query string of index-upgrade and the search filter
     * is posted as JSON, so page 2 posts to mBaseUrl + "n-management/expand/index-upgrade?page=2".
     */
    public void callRecord(int page, CallSearchParam param, Class<CallRecord> clzz, OkHttpCallback<CallRecord> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index-upgrade?page=" + page;
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String js = GsonUtil.MyobjectToJson(param);
        LogUtil.i("wangbo", "param=" + js);
        RequestBody body = RequestBody.create(Json, js);
        postRequest(url, body, clzz, getHeaders(getToken()), callback);
    }


    /**
     * 录制电话时候 查看客户是否存在
     */
    public void callClientCheckCall(Map<String, String> param, Class<ClientCheckAllResult> clazz, OkHttpCallback<ClientCheckAllResult> callback) {
        // Same client-existence check as in the training requests, on the shared client path
        // rather than FINAL_DOMAIN. It is the only request here sent through postRequestChange.
        String url = mBaseUrl + "client/check-in-call";
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String pa = GsonUtil.MyobjectToJson(param);
        LogUtil.i("wangbo", "param=" + pa);

        RequestBody body = RequestBody.create(Json, pa);

        postRequestChange(url, body, clazz, getHeaders(getToken()), callback);

    }


    /**
     * traing is inserted as the path segment before relate-source-client, so the link action is
     * posted under this record's domain, for example mBaseUrl +
     * "n-management/expand/9/relate-source-client".
     */
    public void callRelateHouseAndClient(String traing, Map<String, String> param, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + traing + "/relate-source-client";
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String pa = GsonUtil.MyobjectToJson(param);
        LogUtil.i("wangbo", "param=" + pa);
        RequestBody body = RequestBody.create(Json, pa);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Starts a call by form-POSTing to the bare FINAL_DOMAIN path with to_mobile, toable_type and
     * toable_id as given. When offline, it shows a toast and returns without calling the callback.
     */
    public void call(final String mobile, final String type, String id, Class<CallResponse> clazz, OkHttpCallback<CallResponse> callback) {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<>();
        params.put("to_mobile", mobile);
        params.put("toable_type", type);
        params.put("toable_id", id);
        RequestBody body = getFormBody(params);
        postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
    }


    /**
     * Toast-only variant: null arguments are omitted from the form, and the outcome never reaches
     * a caller's callback.
     */
    public void call(Context context, final String mobile, final String type, String id) {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<>();
        if (mobile != null) {
            params.put("to_mobile", mobile);
        }
        if (type != null) {
            params.put("toable_type", type);
        }
        if (id != null) {
            params.put("toable_id", id);
        }

        RequestBody body = getFormBody(params);
        // HTTP 200 with result code 1000 means the call is being placed and shows a long toast
        // asking the user to answer the incoming system call. 200 with another code shows
        // result.message, and other statuses or IOException failures show the network_error
        // string.
        postRequest(url, body, CallResponse.class, getHeaders(getToken()), new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                if (response.response.code() == 200) {
                    int code = response.result.code;
                    if (code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast(mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(mContext.getString(R.string.network_error));
            }
        });
    }


    /**
     * Cancels a call by its sid with a GET, passing callSid in the parameter map given to the base
     * getRequest.
     */
    public void callCancel(String callSid, Class<CallTraceResult> clazz, OkHttpCallback<CallTraceResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/cancel-self-call-by-sid";
        Map<String, String> param = new HashMap<>();
        param.put("callSid", callSid);
        getRequest(url, param, clazz, callback, getHeaders(getToken()));
    }

    /**
     * Short toast centred on screen, shared by the offline branch and the error branches of the
     * call helpers.
     */
    public void AlertToast(String msg) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Long toast, used only for the successful call message.
     */
    public void AlertToastLong(String msg) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }


}
