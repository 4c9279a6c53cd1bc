/*
 * Builds the HTTP calls for organisation data: store lists and details, organisation trees and
 * agent lists. The constructor fixes URL as mBaseUrl plus the org segment; each method appends its
 * own path to it, attaches getHeaders(getToken()), and passes the result class and the callback to
 * an inherited helper. postStores sends a form body, getSoreInfo is a plain GET, and the other
 * methods post a parameter entity serialized as JSON. getOrganizationResult,
 * getOrganizationResult1 and getOrganizationResult2 share the tree path, getOrganizationResult4
 * posts to special_tree, and both agent methods share the agent path.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.Gson;
import com.taltatix.xifang.entity.AgentsResult;
import com.taltatix.xifang.entity.OrgParams;
import com.taltatix.xifang.entity.OrgParams1;
import com.taltatix.xifang.entity.OrgParams2;
import com.taltatix.xifang.entity.OrganizationResult;
import com.taltatix.xifang.entity.OrganizationResult1;
import com.taltatix.xifang.entity.SelectAgentParams;
import com.taltatix.xifang.entity.SelectAgentParams1;
import com.taltatix.xifang.entity.StoreInfo;
import com.taltatix.xifang.entity.StoresResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrgRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN = "org";

    String URL;

    public OrgRequest(Context context) {
        super(context);
        // Built once here, after super(context) has run, so later changes to mBaseUrl are not seen
        // by this instance.
        URL = mBaseUrl + FINAL_DOMAIN;
    }

    /**
     * 获取门店列表
     *
     * @param cls
     * @param callback
     */
    public void postStores(int page, Class<StoresResult> cls,
                           OkHttpCallback<StoresResult> callback) {
        String url = URL + "/index?page=" + page;
        Map<String, String> params = new HashMap<>();
        // Form body with layer fixed to "店", while the page goes in the query string, e.g. page 2
        // gives org/index?page=2.
        params.put("layer", "店");
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()),
                callback);
    }

    /**
     * 获取门店信息
     *
     * @param cls
     * @param callback
     */
    public void getSoreInfo(String storeId, Class<StoreInfo> cls,
                            OkHttpCallback<StoreInfo> callback) {
        // storeId is spliced in as given, e.g. "31" gives org/store/31.
        String url = URL + "/store/" + storeId;
        getRequest(url, null, cls,callback,getHeaders(getToken()));
    }


    /**
     * 获取机构信息
     *
     * @param params
     * @param cls
     * @param callback
     */
    public void getOrganizationResult(OrgParams params, Class<OrganizationResult> cls, OkHttpCallback<OrganizationResult> callback) {
        String url = URL + "/tree";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("data", "url=" + url);
        // Logs the same GsonUtil text that becomes the body, under the data tag.
        LogUtil.i("data", "data=" + param);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }


    /**
     * @param params
     * @param cls
     * @param callback
     */
    public void getOrganizationResult1(OrgParams1 params, Class<OrganizationResult> cls,
                                       OkHttpCallback<OrganizationResult> callback) {
        String url = URL + "/tree";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("reqlog", "url=" + url);
        // The log line serializes params with a fresh Gson instead of GsonUtil, so it is produced
        // separately from the body text.
        LogUtil.i("reqlog", "params=" + new Gson().toJson(params));
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * @param params
     * @param cls
     * @param callback
     */
    public void getOrganizationResult2(OrgParams2 params, Class<OrganizationResult1> cls,
                                       OkHttpCallback<OrganizationResult1> callback) {
        // Same tree path as the two methods above, but it takes OrgParams2 and parses the reply as
        // OrganizationResult1.
        String url = URL + "/tree";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("reqlog", "url=" + url);
        LogUtil.i("reqlog", "params=" + new Gson().toJson(params));
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * @param params
     * @param cls
     * @param callback
     */
    public void getOrganizationResult4(String orgid,OrgParams2 params, Class<OrganizationResult1> cls,
                                       OkHttpCallback<OrganizationResult1> callback) {
        // orgid goes into the query string as given and params go into the JSON body, e.g. orgid
        // "12" gives org/special_tree?org_id=12.
        String url = URL + "/special_tree?org_id="+orgid;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("reqlog", "url=" + url);
        LogUtil.i("reqlog", "params=" + new Gson().toJson(params));
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取经纪人列表
     *
     * @param params
     * @param cls
     * @param callback
     */
    public void getAgentsResult(int page, SelectAgentParams params, Class<AgentsResult> cls, OkHttpCallback<AgentsResult> callback) {
        // The filters are sent as JSON to org/agent; nothing else is added to the URL.
        String url = URL + "/agent";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("data", "param=" + param);
        LogUtil.i("data", url);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }


    /**
     * 获取经纪人列表
     *
     * @param params
     * @param cls
     * @param callback
     */
    public void getAgentsResult1(SelectAgentParams1 params, Class<AgentsResult> cls, OkHttpCallback<AgentsResult> callback) {
        // Same agent path as getAgentsResult, but it takes SelectAgentParams1 and logs under the
        // reqlog tag.
        String url = URL + "/agent";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("reqlog", "param=" + param);
        LogUtil.i("reqlog", url);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }



}
