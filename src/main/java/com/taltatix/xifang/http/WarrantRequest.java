/*
 * Talks to the warrant endpoints: one GET for drop-down settings and POSTs for the list, detail,
 * transfer, track edit and removal, examine step and message lookups. Apart from the settings GET,
 * each method serializes its argument to JSON with GsonUtil. It then posts the result as an
 * application/json UTF-8 body through postRequest, with the stored token in the headers. As a
 * result, the field names of the parameter classes and maps set the wire format.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetWarrantResult;
import com.taltatix.xifang.entity.MessageBean;
import com.taltatix.xifang.entity.WarrantDetailResult;
import com.taltatix.xifang.entity.WarrantSearchParam;
import com.taltatix.xifang.entity.WarrantSettingBean;
import com.taltatix.xifang.entity.WarrantTrackBean;
import com.taltatix.xifang.entity.WarrantWsParam;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WarrantRequest extends BaseNetRequest{
	
	private static  final String FINAL_DOMAIN = "warrant"; 
	
	public WarrantRequest(Context context) {
		super(context);
	}
	
	public void getDropDownSetting( Class<WarrantSettingBean> cls, OkHttpCallback<WarrantSettingBean> callback){
		// This is the only URL where the "warrant" segment comes after another segment, giving
		// mBaseUrl + "setting/warrant".
		String url = mBaseUrl + "setting/" + FINAL_DOMAIN;
		LogUtil.i("lilei", "url="+url);

		// A GET with no query parameters; getRequest handles the parsing into WarrantSettingBean.
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	
	public void wsWarrant(WarrantWsParam warrant, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/transfer";
		LogUtil.i("lilei", "url="+url);
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		// The whole WarrantWsParam object becomes the request JSON, so renaming its fields changes
		// what the server receives.
		String data = GsonUtil.MyobjectToJson(warrant);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	
	public void getWarrantList(int page, WarrantSearchParam param, Class<GetWarrantResult> cls, OkHttpCallback<GetWarrantResult> callback) {
		// The page goes into the query, for example page 3 gives "warrant/index?page=3". The
		// search filters go in the JSON body.
		String url = mBaseUrl + FINAL_DOMAIN + "/index?page="+ page;
		LogUtil.i("lilei", "url="+url);
		MediaType Json = MediaType.parse("application/json;charset=utf-8");			
		String data = GsonUtil.MyobjectToJson(param);
		RequestBody body = RequestBody.create(Json, data);	
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	
	public void getWarrantDetail(String id, Class<WarrantDetailResult> cls, OkHttpCallback<WarrantDetailResult> callback) {
		String url = mBaseUrl + FINAL_DOMAIN + "/detail";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		
		// The single id is wrapped in a map so that the body serializes as a JSON object with one
		// "id" key rather than a bare string.
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		LogUtil.i("lilei", "url="+url + " id="+id);
		String data = GsonUtil.MyobjectToJson(map);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	
	public void postTrack(WarrantTrackBean warrantTrackBean, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {		
		String url = mBaseUrl + FINAL_DOMAIN + "/edit";	
		MediaType Json = MediaType.parse("application/json;charset=utf-8");			
		String data = GsonUtil.MyobjectToJson(warrantTrackBean);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	
	public void postExamineStep(Map<String, String> param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {		
		String url = mBaseUrl + FINAL_DOMAIN + "/examineStep";	
		MediaType Json = MediaType.parse("application/json;charset=utf-8");			
		String data = GsonUtil.MyobjectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	
	public void postMessage(String id,Map<String, List<String>> param, Class<MessageBean> cls, OkHttpCallback<MessageBean> callback) {		
		// The id is spliced into the path, so id "42" posts to mBaseUrl +
		// "warrant/42/getFinanalMessage". The map of string lists becomes the JSON body.
		String url = mBaseUrl + FINAL_DOMAIN + "/"+id+"/getFinanalMessage";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");			
		String data = GsonUtil.MyobjectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Posts the caller's map as JSON to the remove endpoint. Which keys identify the track is up
	 * to the caller.
	 */
	public void deletteTrack(Map<String , String> param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {	
		String url = mBaseUrl + FINAL_DOMAIN + "/remove";	
		MediaType Json = MediaType.parse("application/json;charset=utf-8");			
		String data = GsonUtil.MyobjectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
		
	}

}
