/*
 * Sends the work-daily report calls: loading write-page data for a date, saving a new report,
 * reading one for display or editing, and updating, approving and deleting it. Each method appends
 * an endpoint path to mBaseUrl and builds a JSON body where the call needs one. It then passes
 * URL, body, result class, token headers and callback to a GET, POST, PUT or DELETE helper
 * inherited from BaseNetRequest. Every call takes its headers from getHeaders(getToken()), and
 * results reach the caller only through the OkHttpCallback.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ModifyReportParam;
import com.taltatix.xifang.entity.ReportDetailResult;
import com.taltatix.xifang.entity.WriteReportParam;
import com.taltatix.xifang.entity.WriteReportResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRequest extends BaseNetRequest {

    /**
     * Base address for this class's requests, read from the base_url preference once in the
     * constructor, so a later change to that preference only reaches instances created afterwards.
     */
    protected String mBaseUrl;

    public ReportRequest(Context context) {
        super(context);
        mBaseUrl = PreferenceUtils.readStrConfig("base_url", context,
                "http://api.example/v2/");
    }

    /**
     * 创建报告页面信息获取
     *
     * @param paramer   例如:"report_date":"2017-09-13"
     */
    public void postReportSetting(Class<WriteReportResult> cls, final String paramer, OkHttpCallback<WriteReportResult> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/write";
        LogUtil.e("url", url);
        Map<String, String> jsonMap = new HashMap<>();
        // The one-key map makes the body {"report_date": paramer}, so a date string d is sent as
        // {"report_date":"d"}.
        jsonMap.put("report_date", paramer);
        String jsonBody = GsonUtil.MyobjectToJson(jsonMap);
        LogUtil.e(TAG, jsonBody);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, jsonBody);
        postRequest(url, body, WriteReportResult.class, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 创建报告页面,创建或保存日志
     */
    public void postAddReportinal(Class<BaseEntity> cls, WriteReportParam modifyReportParam, OkHttpCallback<BaseEntity> okHttpCallback) {

        String url = mBaseUrl + "management/work-daily";
        LogUtil.e("url", url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String phone = null;
        try {
            // Serialises the parameter with GsonUtil, then parses and re-serialises it through
            // org.json; if parsing throws JSONException, the trace is printed and phone is still
            // null when the body is built below.
            JSONObject jsonObject = new JSONObject(GsonUtil.MyobjectToJson(modifyReportParam));
            phone = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody
                .create(Json, phone);
        LogUtil.e("netlog", phone);
        postRequestUnCheck(url, body, BaseEntity.class, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 报告详情
     */
    public void getReportDetail(int reportId, Class<ReportDetailResult> cls, OkHttpCallback<ReportDetailResult> okHttpCallback) {
        // GET on the bare id path: reportId 42 gives management/work-daily/42. deleteApproveReport
        // uses the same URL with DELETE.
        String url = mBaseUrl + "management/work-daily/" + reportId;
        LogUtil.e("netlog", "url=" + url);
        getRequestUnCheck(url, null, ReportDetailResult.class, okHttpCallback, getHeaders(getToken()));

    }

    /**
     * 编辑-报告详情
     */
    public void getEditReportDetail(int reportId, Class<ReportDetailResult> cls, OkHttpCallback<ReportDetailResult> okHttpCallback) {
        // Same id path plus /edit. It goes through getRequest rather than the UnCheck variant used
        // by getReportDetail; both GET helpers take the parameter map second and the headers last.
        String url = mBaseUrl + "management/work-daily/" + reportId + "/edit";
        LogUtil.e("netlog", "url=" + url);
        getRequest(url, null, ReportDetailResult.class, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 修改日志 json提交
     */
    public void putModifyReport(int reportId, ModifyReportParam modifyReportParam, Class<ReportDetailResult> cls, OkHttpCallback<ReportDetailResult> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/" + reportId + "/update";
        LogUtil.d("netlog", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Uses GsonUtil.objectToJson here, while the write-page and create calls use
        // MyobjectToJson.
        String json = GsonUtil.objectToJson(modifyReportParam);
        LogUtil.e("----------put", json);
        RequestBody body = RequestBody
                .create(Json, json);
        putRequest(url, body, cls, getHeaders(getToken()), okHttpCallback);
    }

    /**
     * 审批报告
     */
    public void putApproveReport(int reportId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/" + reportId + "/approve";
        LogUtil.d("netlog", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Approval carries no data; the body is whatever getRequestBody builds from an empty Gson
        // JsonObject.
        putRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), okHttpCallback);
    }


    /**
     * 创建报告页面 详情页,删除
     */
    public void deleteApproveReport(int reportId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> okHttpCallback) {
        String url = mBaseUrl + "management/work-daily/" + reportId;
        // The DELETE also carries an empty-object body.
        deleteRequestUnCheck(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), okHttpCallback);
    }
}
