/*
 * Groups the payment-prefixed calls for shared packages, share pictures, share orders and agent
 * selection. Each method appends a path to the per-instance URL prefix and sends the request
 * through a BaseNetRequest helper, with headers from getToken() and the caller's result class and
 * callback. Lookups are bodiless GETs. Placing an order posts a small JSON object, and the two
 * agent lists post their serialized parameter object as JSON.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AgentsResult;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.entity.PayBackEntity;
import com.taltatix.xifang.entity.SelectAgentParams;
import com.taltatix.xifang.entity.SelectAgentParams1;
import com.taltatix.xifang.entity.YxhbEntity;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PayRequest extends BaseNetRequest {

    private final static String FINAL_DOMAIN = "payment";

    /**
     * Field initializers run after the BaseNetRequest constructor returns, so this prefix captures
     * mBaseUrl as it stands at that point; it is not recomputed if mBaseUrl changes later.
     */
    String URL = mBaseUrl + FINAL_DOMAIN;

    public PayRequest(Context mContext) {
        super(mContext);
    }

    /**
     * 分享费用类型列表
     */
    public void getPayment(Class<MoneyTypeBean> cls, OkHttpCallback<MoneyTypeBean> callback) {
        String url = URL + "/share_package";
        LogUtil.i("NetLog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 佣金红包图片
     */
    public void getPics(Class<YxhbEntity> cls, OkHttpCallback<YxhbEntity> callback) {
        String url = URL + "/get_share_pics";
        LogUtil.i("NetLog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getNewPics(Class<HbPicEntity> cls, OkHttpCallback<HbPicEntity> callback) {
        String url = URL + "/get_new_share_pics";
        LogUtil.i("NetLog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 添加订单获取支付参数
     */
    public void scdd(String id, Class<PayBackEntity> cls, OkHttpCallback<PayBackEntity> callback) {
        String url = URL + "/add_share_order";
        JsonObject jsonBody = new JsonObject();
        // The chosen setting id goes in as a string property, and the pay way is fixed to wechat;
        // no parameter selects another way.
        jsonBody.addProperty("payment_setting_id", id);
        jsonBody.addProperty("payway", "wechat");
        LogUtil.e("NetLog", url);
        LogUtil.e("NetLog", GsonUtil.objectToJson(jsonBody));
        postRequest(url, getRequestBody(jsonBody), cls, getHeaders(getToken()), callback);

    }
    /**
     * 佣金红包选择经纪人列表
     */
    public void getAgentsResult(int pageNo,SelectAgentParams params, Class<AgentsResult>clas, OkHttpCallback<AgentsResult>callback) {
        // No page number is appended to the URL here; the request carries only what
        // SelectAgentParams serializes to.
        String url = URL + "/agent";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("data","param="+param);
        LogUtil.i("data",url);
        RequestBody body = RequestBody.create(JSON, param);
        postRequest(url,body,clas,getHeaders(getToken()),callback);
    }
    /**
     * 经纪人列表
     */
    public void getAgentsResult1( SelectAgentParams1 params, Class<AgentsResult>clas, OkHttpCallback<AgentsResult>callback) {
        // Hits the same agent path as getAgentsResult, differing only in the parameter type
        // serialized into the body.
        String url = URL + "/agent";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("NetLog","param="+param);
        LogUtil.i("NetLog",url);
        RequestBody body = RequestBody.create(JSON, param);
        postRequest(url,body,clas,getHeaders(getToken()),callback);
    }
}
