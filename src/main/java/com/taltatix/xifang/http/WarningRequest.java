/*
 * Fetches early-warning lists and detail pages by POSTing form bodies to endpoints under mBaseUrl
 * plus the "warning" segment. The stored token goes in the headers, and postRequest parses the
 * reply into the caller's entity class. The detail methods differ only in the entity type and in
 * which form fields they send. Paging travels in the URL query, while filters travel in the body.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.Gson;
import com.taltatix.xifang.entity.GetBuildingEarlyWarningDetail;
import com.taltatix.xifang.entity.GetClientEarlyWarningDetail;
import com.taltatix.xifang.entity.GetEarlyWarningResult;
import com.taltatix.xifang.entity.GetHouseEarlyWarningDetail;
import com.taltatix.xifang.entity.GetTaskEarlyWarningDetail;
import com.taltatix.xifang.entity.GetTraceEarlyWarningDetail;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class WarningRequest extends BaseNetRequest{
	
	/**
	 * Path segment shared by every endpoint in this class, placed directly after mBaseUrl.
	 */
	private static  final String FINAL_DOMAIN = "warning"; 
	
	public WarningRequest(Context context) {
		super(context);
	}

	public void getEarlyWarningList(String typeClass, Class<GetEarlyWarningResult> cls, OkHttpCallback<GetEarlyWarningResult> callback){
		// The list endpoint takes only type_class and carries no page in its URL.
		String url = mBaseUrl + FINAL_DOMAIN + "/index";
		Map<String, String> params = new HashMap<>();
		params.put("type_class", typeClass);
		postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
	
	public void getTaskEarlyWarningDetail(String typeClass,String type,String counter, Class<GetTaskEarlyWarningDetail> cls, OkHttpCallback<GetTaskEarlyWarningDetail> callback){
		// The task and trace details always request page 1, so callers cannot page through them.
		String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=1";
		Map<String, String> params = new HashMap<>();
		params.put("type_class", typeClass);
		params.put("type", type);
		params.put("counter", counter);
		postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
	
	public void getTraceEarlyWarningDetail(String typeClass,String type,String counter, Class<GetTraceEarlyWarningDetail> cls, OkHttpCallback<GetTraceEarlyWarningDetail> callback){
		String url = mBaseUrl + FINAL_DOMAIN + "/detail?page=1";
		Map<String, String> params = new HashMap<>();
		params.put("type_class", typeClass);
		params.put("type", type);
		params.put("counter", counter);
		postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
	
	public void getHouseEarlyWarningDetail(int page,String typeClass,String type,String id,String counter, Class<GetHouseEarlyWarningDetail> cls, OkHttpCallback<GetHouseEarlyWarningDetail> callback){
		// The page goes into the query string, so page 2 yields mBaseUrl +
		// "warning/detail?page=2", while the other fields are sent as form fields.
		String url = mBaseUrl + FINAL_DOMAIN + "/detail?page="+page;
		Map<String, String> params = new HashMap<>();
		params.put("type_class", typeClass);
		params.put("type", type);
		params.put("counter", counter);
		// The caller's id goes under the form key warningId. Task, trace and building details send
		// no such key.
		params.put("warningId", id);
		postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
	public void getClientEarlyWarningDetail(int page,String typeClass,String type,String id,String counter, Class<GetClientEarlyWarningDetail> cls, OkHttpCallback<GetClientEarlyWarningDetail> callback){
		String url = mBaseUrl + FINAL_DOMAIN + "/detail?page="+page;
		Map<String, String> params = new HashMap<>();
		params.put("type_class", typeClass);
		params.put("type", type);
		params.put("counter", counter);
		params.put("warningId", id);
		// Logs the URL and the form parameters as JSON before sending; only the client detail does
		// this.
		LogUtil.i("lilei","url="+url);
		LogUtil.i("lilei", "param="+new Gson().toJson(params));
		postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
	
	public void getBuildingEarlyWarningDetail(int page,String typeClass,String type,String counter, Class<GetBuildingEarlyWarningDetail> cls, OkHttpCallback<GetBuildingEarlyWarningDetail> callback){
		String url = mBaseUrl + FINAL_DOMAIN + "/detail?page="+page;
		Map<String, String> params = new HashMap<>();
		params.put("type_class", typeClass);
		params.put("type", type);
		params.put("counter", counter);
		postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
}
