/*
 * Drives the error-report review flow: paging through reports, reading their settings and details,
 * and agreeing to or rejecting one. Unlike the other request classes, these methods fix the result
 * class themselves instead of taking one, and they use putRequest rather than putRequestUnCheck
 * for state changes. Three agree variants hit the same id/agree path and differ only in body: a
 * form field, an empty JSON body, or a serialized ErrorTwoBean.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ErrorManageParam;
import com.taltatix.xifang.entity.ErrorManageSetting;
import com.taltatix.xifang.entity.ErrorTwoBean;
import com.taltatix.xifang.entity.GetErrorManageDetailResult;
import com.taltatix.xifang.entity.GetErrorManageListResult;
import com.taltatix.xifang.entity.GetSKErrorManageDetailResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ReportErrorMessageRequest extends BaseNetRequest {
    private final static String FINAL_DOMAIN = "report-error-message";
    public ReportErrorMessageRequest(Context mContext) {
        super(mContext);
    }

    /**
     * 报错管理列表
     * @param pageNo
     * @param params
     * @param callback
     */
    public void getReportErrorMessageList(int pageNo, ErrorManageParam params, OkHttpCallback<GetErrorManageListResult>callback) {
        // pageNo 1 gives report-error-message/index?page=1, with the ErrorManageParam filters sent
        // as a JSON body.
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page="+pageNo;
        String str = GsonUtil.MyobjectToJson(params);
        LogUtil.i("NetLog","param="+str);
        LogUtil.i("NetLog","url="+url);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),str);
        postRequest(url,body,GetErrorManageListResult.class,getHeaders(getToken()),callback);
    }

    /**
     * 报错管理设置
     * @param callback
     */
    public void getReportErrorSetting(OkHttpCallback<ErrorManageSetting>callback) {
        // Reads from the setting prefix, not report-error-message.
        String url = mBaseUrl + "setting/report-error-message";
        getRequest(url,null, ErrorManageSetting.class,callback,getHeaders(getToken()));
    }
    /**
     * Sends the handling note as a form field named handle_content to id/agree, the same path used
     * by agreeErrorManage and agreeTwoErrorManage.
     */
    public void agreeErrorManage1(int id,String handle_content, OkHttpCallback<BaseEntity>callback) {
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/agree";
        Map<String,String> params =  new HashMap<>();
        params.put("handle_content",handle_content);
        putRequest(url,getFormBody(params), BaseEntity.class,getHeaders(getToken()),callback);
    }
    /**
     * 报错管理详情
     * @param callback
     */
    public void getErrorManageDetail(int id,OkHttpCallback<GetErrorManageDetailResult>callback) {
        // For id 5 the details come from report-error-message/5.
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id;
        getRequest(url,null, GetErrorManageDetailResult.class,callback,getHeaders(getToken()));
    }

    /**
     * 两书报错管理详情
     * @param callback
     */
    public void getSKErrorManageDetail(int survey_id, int report_id, OkHttpCallback<GetSKErrorManageDetailResult>callback) {
        // Leaves the report-error-message prefix: survey_id 7 and report_id 3 give
        // survey/compare/7/report/3.
        String url = mBaseUrl + "survey/compare/" + survey_id + "/report/" + report_id;
        LogUtil.i("NetLog", "url=" + url);

        getRequest(url,null, GetSKErrorManageDetailResult.class,callback,getHeaders(getToken()));
    }
    /**
     * 同意错误报告
     * @param callback
     */
    public void agreeErrorManage(int id,OkHttpCallback<BaseEntity>callback) {
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/agree";
        // An empty JSON body is sent; the agree path alone carries the decision, with no handling
        // note.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"");
        putRequest(url,body, BaseEntity.class, getHeaders(getToken()),callback);
    }
    public void agreeTwoErrorManage(ErrorTwoBean errorTwoBean,int id,OkHttpCallback<BaseEntity>callback) {
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/agree";
        // Here the body is the serialized ErrorTwoBean as JSON rather than a form field.
        String param = GsonUtil.MyobjectToJson(errorTwoBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),param);
        putRequest(url,body, BaseEntity.class,getHeaders(getToken()),callback);
    }

    /**
     * 不同意错误报告
     * @param content
     * @param id
     * @param callback
     */
    public void rejectErrorManage(int id,String  content, OkHttpCallback<BaseEntity>callback) {
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/reject";
        Map<String,String> params = new HashMap<>();
        // Rejection uses the same handle_content form field as agreeErrorManage1, sent to the id's
        // reject path.
        params.put("handle_content",content);
        putRequest(url,getFormBody(params),BaseEntity.class,getHeaders(getToken()),callback);
    }
}
