/*
 * Requests share-related lists and early-warning details under the share path. The list calls put
 * the page number in the URL query and post a filter object serialised to JSON. The trail and
 * warning-detail calls post form bodies that getFormBody builds from a string map. Every method
 * goes through postRequest with the token headers and delivers the parsed result to the callback.
 * The five warning-detail methods all hit share/detail; they differ only in page handling, whether
 * warningId is sent, and the result class.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.Gson;
import com.taltatix.xifang.entity.ClientShareList;
import com.taltatix.xifang.entity.ClientStatical;
import com.taltatix.xifang.entity.GetBuildingEarlyWarningDetail;
import com.taltatix.xifang.entity.GetClientEarlyWarningDetail;
import com.taltatix.xifang.entity.GetHouseEarlyWarningDetail;
import com.taltatix.xifang.entity.GetTaskEarlyWarningDetail;
import com.taltatix.xifang.entity.GetTraceEarlyWarningDetail;
import com.taltatix.xifang.entity.LookVisitList;
import com.taltatix.xifang.entity.ShareStatical;
import com.taltatix.xifang.entity.WechatHouseList;
import com.taltatix.xifang.entity.WechatHouseParam;
import com.taltatix.xifang.entity.WechatTrail;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ShareRequest extends BaseNetRequest {
    /**
     * Path segment after mBaseUrl, so the share list URL reads share/wechat?page=N.
     */
    private static final String FINAL_DOMAIN = "share";

    public ShareRequest(Context context) {
        super(context);
    }

    /**
     * 分享列表
     *
     * @param page           页码
     */

    public void getShareVisitList(int page, ShareStatical shareStatical, Class<ClientShareList> cls, OkHttpCallback<ClientShareList> okHttpCallback) {
        // page is appended to the query string, so page 3 posts to share/wechat?page=3 with the
        // filter as the JSON body.
        final String url = mBaseUrl + FINAL_DOMAIN + "/wechat?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.MyobjectToJson(shareStatical);
        RequestBody body = RequestBody
                .create(Json, json);
        LogUtil.i("netlog", "url=" + url);
        // The log serialises the filter with a fresh Gson rather than GsonUtil, so the logged text
        // is produced separately from the body that is sent.
        LogUtil.i("netlog", "gson=" + new Gson().toJson(shareStatical));
        postRequest(url, body, cls, getHeaders(getToken()), okHttpCallback);
    }


    /**
     * 客源带看列表
     *
     * @param page           页码
     */

    public void getClientVisitList(int page, ClientStatical clientStatical, Class<LookVisitList> cls, OkHttpCallback<LookVisitList> okHttpCallback) {
        // Same pattern as getShareVisitList, against share/visit with a ClientStatical filter.
        final String url = mBaseUrl + FINAL_DOMAIN + "/visit?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String json = GsonUtil.MyobjectToJson(clientStatical);
        RequestBody body = RequestBody
                .create(Json, json);
        LogUtil.i("netlog", "url=" + url);
        LogUtil.i("netlog", "gson=" + new Gson().toJson(clientStatical));
        postRequest(url, body, cls, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 分享得轨迹
     * userId
     */

    public void getWechatTrail(String userId, Class<WechatTrail> cls, OkHttpCallback<WechatTrail> okHttpCallback) {
        final String url = mBaseUrl + FINAL_DOMAIN + "/wechat-trail";
        final Map<String, String> params = new HashMap<>();
        // user_id is the only form field, and no page is sent.
        params.put("user_id", userId);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), okHttpCallback);
    }


    /**
     * 分享的房源列表
     */

    public void getHouseList(int page, WechatHouseParam wechatHouseParam, Class<WechatHouseList> cls, OkHttpCallback<WechatHouseList> okHttpCallback) {
        final String url = mBaseUrl + FINAL_DOMAIN + "/wechat-visit?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // The body comes from GsonUtil.objectToJson, whereas the two list calls above use
        // MyobjectToJson.
        String json = GsonUtil.objectToJson(wechatHouseParam);
        RequestBody body = RequestBody
                .create(Json, json);
        LogUtil.i("netlog", "url=" + url);
        LogUtil.i("netlog", "gson=" + new Gson().toJson(wechatHouseParam));
        postRequest(url, body, cls, getHeaders(getToken()), okHttpCallback);
    }


    /**
     * 任务预警详情
     */
    public void getTaskEarlyWarningDetail(String typeClass, String type, String counter, Class<GetTaskEarlyWarningDetail> cls, OkHttpCallback<GetTaskEarlyWarningDetail> okHttpCallback) {

        // The page is fixed at 1 here and in getTraceEarlyWarningDetail, so these two calls always
        // request the first page.
        final String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=1";

        final Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 跟进预警详情
     */
    public void getTraceEarlyWarningDetail(String typeClass, String type, String counter, Class<GetTraceEarlyWarningDetail> cls, OkHttpCallback<GetTraceEarlyWarningDetail> okHttpCallback) {

        // Same URL and form fields as getTaskEarlyWarningDetail; only the result class differs.
        final String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=1";

        final Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);

        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 房源预警详情
     */
    public void getHouseEarlyWarningDetail(int page, String typeClass, String type, String id, String counter, Class<GetHouseEarlyWarningDetail> cls, OkHttpCallback<GetHouseEarlyWarningDetail> okHttpCallback) {

        final String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=" + page;

        final Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);

        params.put("type", type);
        params.put("counter", counter);
        // The id argument is sent under the form key warningId, so page 2 with id "9" posts
        // type_class, type, counter and warningId=9 to share/detail?page=2.
        params.put("warningId", id);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 客源预警详情
     */
    public void getClientEarlyWarningDetail(int page, String typeClass, String type, String id, String counter, Class<GetClientEarlyWarningDetail> cls, OkHttpCallback<GetClientEarlyWarningDetail> okHttpCallback) {

        final String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=" + page;

        final Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);
        // Same four fields as the house variant, parsed as GetClientEarlyWarningDetail.
        params.put("warningId", id);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 楼盘预警详情
     */
    public void getBuildingEarlyWarningDetail(int page, String typeClass, String type, String counter, Class<GetBuildingEarlyWarningDetail> cls, OkHttpCallback<GetBuildingEarlyWarningDetail> okHttpCallback) {

        // Takes a page but no id, so only type_class, type and counter are sent.
        final String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=" + page;

        final Map<String, String> params = new HashMap<>();
        params.put("type_class", typeClass);
        params.put("type", type);
        params.put("counter", counter);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), okHttpCallback);

    }

}
