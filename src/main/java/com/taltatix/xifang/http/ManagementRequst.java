/*
 * Requests management reports: listing statistics, paged work reports and the activity log. Each
 * method serializes its parameter entity with GsonUtil.MyobjectToJson and POSTs it with the auth
 * headers to an endpoint under "management", typing the response with the given class. Only
 * postManagement rewrites the body before sending.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.text.TextUtils;

import com.taltatix.xifang.entity.CartogramSearchParam;
import com.taltatix.xifang.entity.GetCartogramResult;
import com.taltatix.xifang.entity.HcStaticParam;
import com.taltatix.xifang.entity.HcStaticalEntity;
import com.taltatix.xifang.entity.WorkReportParam;
import com.taltatix.xifang.entity.WorkReportResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagementRequst extends BaseNetRequest {
	/**
	 * Has no trailing slash. The methods below spell out "management/..." after mBaseUrl rather
	 * than using URL.
	 */
	private static final String FINAL_DOMAIN = "management";
	private String URL;
	public ManagementRequst(Context context) {
		super(context);
		URL = mBaseUrl + FINAL_DOMAIN;
	}

    /**
     * 房客源统计
     * @param param:参数实体CartogramSearchParam
     * @param clazz:返回参数实体GetCartogramResult
     */
	public void postManagement(CartogramSearchParam param,
                               final Class<GetCartogramResult> clazz,
                               final OkHttpCallback<GetCartogramResult> callback) {
		String url = mBaseUrl+"management/task";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(param);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A non-empty date_type drops the explicit range fields "start_at" and "end_date", so
            // only the preset range is sent; an empty date_type keeps both. If date_type is
            // missing, getString throws and the catch sends the unmodified serialization.
            if (!TextUtils.isEmpty(jsonObject.getString("date_type"))) {
                jsonObject.remove("start_at");
                jsonObject.remove("end_date");
            }
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
		LogUtil.i("netlog","param="+data);
		LogUtil.i("netlog",url);
		RequestBody body = RequestBody.create(Json,data);
		postRequest(url, body, clazz, getHeaders(getToken()),callback);
	}

	/**
	 * 工作报告
	 *@param page 页数
	 * @param param:参数实体WorkReportParam
	 * @param clazz:返回参数实体WorkReportResult
	 */
	public void postWorkManagement(int page, WorkReportParam param,
								 final Class<WorkReportResult> clazz,
								 final OkHttpCallback<WorkReportResult> callback){
		// The page goes in the query string and the filters go in the body, so page 3 gives
		// "management/work-daily/index?page=3".
		String url = mBaseUrl + "management/work-daily/index?page="+page;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(param);
		LogUtil.i(clazz.getSimpleName(), "param=" + data);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.i("work_tracer",url);
		LogUtil.i("work_tracer",data);
		postRequest(url, body, clazz, getHeaders(getToken()),
				callback);
	}

    /**
     * 活跃动态列表
     *@param page 页数
     * @param param:参数实体
     * @param clazz:返回参数实体
     */
    public void postHcStatical(int page, HcStaticParam param,
                                   final Class<HcStaticalEntity> clazz,
                                   final OkHttpCallback<HcStaticalEntity> callback){
        // Fixed endpoint with no query string; the body is the serialized HcStaticParam.
        String url = mBaseUrl + "management/get-doing-logs";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(param);
        LogUtil.i(clazz.getSimpleName(), "param=" + data);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.i("work_tracer",url);
        LogUtil.i("work_tracer",data);
        postRequest(url, body, clazz, getHeaders(getToken()),
                callback);
    }
}
