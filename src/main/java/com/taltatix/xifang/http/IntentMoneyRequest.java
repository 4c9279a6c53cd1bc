/*
 * Sends deposit requests. It fetches options with a GET to setting/deposit and changes a deposit's
 * state with PUTs to tracking/deposit/{num}/{action}. Each PUT carries a different body: empty
 * JSON for accept and arrival, a description object for rebut, and a Gson-serialized RefundBean
 * for refund. All requests carry headers from getHeaders(getToken()).
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.EarnestOptions;
import com.taltatix.xifang.entity.RefundBean;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class IntentMoneyRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN="setting/deposit";
    private static final String FINAL_DOMAIN1="tracking/deposit/";
    /**
     * Holds the constructor's context. This declaration hides any inherited mContext inside this
     * class.
     */
    private Context mContext;

    public IntentMoneyRequest(Context context) {
        super(context);
        this.mContext = context;
    }

    public void getEarnestCommon( Class<EarnestOptions> callGetClass,
                          OkHttpCallback<EarnestOptions> callBack) {
        String url= mBaseUrl+FINAL_DOMAIN;
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        LogUtil.i("devlog", "urlb=" + url);
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }

    public void passIntentMoney( String num,Class<BaseEntity> callGetClass,
                                 OkHttpCallback<BaseEntity> callBack) {
        // num becomes a path segment, so num "15" targets tracking/deposit/15/accept. The body is
        // an empty JSON payload because the action lies entirely in the URL.
        String url= mBaseUrl+FINAL_DOMAIN1+num+"/accept";
        LogUtil.d("devlog","url="+url);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        // Goes through putRequest, while the other three state changes use putRequestUnCheck.
        putRequest(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    /**
     * 到款
     */
    public void arrivalIntentMoney( String num,Class<BaseEntity> callGetClass,
                                 OkHttpCallback<BaseEntity> callBack) {
        String url= mBaseUrl+FINAL_DOMAIN1+num+"/arrival";
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void rejectIntentMoney(String content,String num,Class<BaseEntity> callGetClass,
                                 OkHttpCallback<BaseEntity> callBack) {
        String url= mBaseUrl+FINAL_DOMAIN1+num+"/rebut";
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        // Builds the body {"description": content} with Gson's JsonObject and PUTs it to
        // tracking/deposit/{num}/rebut.
        JsonObject param = new JsonObject();
        param.addProperty("description",content);
        RequestBody requestBody = RequestBody.create(JSON, param.toString());
        putRequestUnCheck(url, requestBody, callGetClass, getHeaders(getToken()), callBack);
    }

    public void refundIntentMoney(RefundBean bean,String num,Class<BaseEntity> callGetClass,
                                  OkHttpCallback<BaseEntity> callBack) {
        String url= mBaseUrl+FINAL_DOMAIN1+num+"/refund";
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        // The whole RefundBean is serialized as the PUT body for tracking/deposit/{num}/refund.
        String jsonBean=GsonUtil.MyobjectToJson(bean);
        RequestBody requestBody = RequestBody.create(JSON, jsonBean);
        putRequestUnCheck(url, requestBody, callGetClass, getHeaders(getToken()), callBack);
    }
}
