/*
 * Builds and sends the HTTP requests for the listing ("source") backend: listing search, listing
 * edits and status changes, images, video, VR panoramas, photographer bills, owner contacts, keys
 * and entrustment records. Each method builds a URL from mBaseUrl or the URL field and encodes its
 * input in one of three ways: as a form map, as JSON (a Gson-serialized entity or a hand-built
 * JsonObject), or as a multipart body. It then passes the body, getHeaders(getToken()), the
 * caller's result class and the callback to an inherited transport method, and the result comes
 * back only through that callback. The class keeps no per-call state, but several methods change
 * the parameter objects they are given before serializing them, so callers that reuse one object
 * see those changes.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltatix.xifang.activity.sheyingshi.entity.SheysListParam;
import com.taltatix.xifang.activity.sheyingshi.entity.SheysScParam;
import com.taltatix.xifang.activity.weituo.entity.Weituo;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.AddZiDYAgent;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BlockHouseParam;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CancleOpenHouseResult;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.GetHouseInfoResult;
import com.taltatix.xifang.entity.GetHouseListInfoResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.GetHouseSourceResult;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.GetIntrustResult;
import com.taltatix.xifang.entity.GetKeyResult;
import com.taltatix.xifang.entity.GetLookHouseRidgepoleResult;
import com.taltatix.xifang.entity.GetVrEditType;
import com.taltatix.xifang.entity.HouseComment;
import com.taltatix.xifang.entity.HouseContactResult;
import com.taltatix.xifang.entity.HouseDesEntity;
import com.taltatix.xifang.entity.HouseDesParam;
import com.taltatix.xifang.entity.HouseRate;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.HouseVideoEntity;
import com.taltatix.xifang.entity.Intrust;
import com.taltatix.xifang.entity.IntrustResult;
import com.taltatix.xifang.entity.KeyInfo;
import com.taltatix.xifang.entity.KpParam;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.ModifyAgentRes;
import com.taltatix.xifang.entity.ModifyIntrustResult;
import com.taltatix.xifang.entity.ModifyOpenAgent;
import com.taltatix.xifang.entity.ModifyVerifyAgent;
import com.taltatix.xifang.entity.ModifyZiDYAgent;
import com.taltatix.xifang.entity.OpenPersonparameter;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.entity.PriceBeans;
import com.taltatix.xifang.entity.PriceParam;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SetSourceCoverResult;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.entity.SheysDetailEntity;
import com.taltatix.xifang.entity.SheysList1Entity;
import com.taltatix.xifang.entity.SheysListEntity;
import com.taltatix.xifang.entity.SheysTimeEntity;
import com.taltatix.xifang.entity.SheysTimeList;
import com.taltatix.xifang.entity.SourceCollectResult;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SourceTypeParams;
import com.taltatix.xifang.entity.SurveyBean;
import com.taltatix.xifang.entity.TwoOpenBean;
import com.taltatix.xifang.entity.UploadKeyInfo;
import com.taltatix.xifang.entity.VerifyHouseSource;
import com.taltatix.xifang.entity.VrCombin;
import com.taltatix.xifang.entity.VrDataEntity;
import com.taltatix.xifang.entity.VrEntity;
import com.taltatix.xifang.entity.VrFirstImage;
import com.taltatix.xifang.entity.VrHouseEntity;
import com.taltatix.xifang.entity.VrParam;
import com.taltatix.xifang.entity.VrSingleEntity;
import com.taltatix.xifang.entity.VrStatusEntity;
import com.taltatix.xifang.entity.VrTypeEntity1;
import com.taltatix.xifang.entity.VrYanzheng;
import com.taltatix.xifang.entity.YzmParam;
import com.taltatix.xifang.entity.YzmParam1;
import com.taltatix.xifang.entity.ZanHuanHouseResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//获取房源信息的请求
public class HouseRequest extends BaseNetRequest {
	/**
	 * Path segment joined to mBaseUrl to form URL. Many methods below write the literal
	 * "source/..." inline instead, so changing this constant alone would not move every listing
	 * endpoint.
	 */
	private static final String FINAL_DOMAIN = "source";
	/**
	 * Computed once, when the instance is created and after the superclass constructor has run, so
	 * it captures mBaseUrl as it was then; methods that concatenate mBaseUrl directly read it at
	 * call time. With a base ending in a slash, URL + "/upload" gives the same address as mBaseUrl
	 * + "source/upload".
	 */
	private String URL = mBaseUrl + FINAL_DOMAIN;

	public HouseRequest(Context context) {
		super(context);
	}
	/**
	 * Sends the listing id as the form field source_id to the VR picture endpoint; the decoded
	 * VrHouseEntity arrives through the callback.
	 */
	public void getHouseVr(String id, Class<VrHouseEntity> cls, OkHttpCallback<VrHouseEntity> callback){
		String url = mBaseUrl + "source/vr/get-vr-pics";
		Map<String , String > params = new HashMap<>();
		params.put("source_id", id);
		LogUtil.i("wangbo", "url=" + url +"souid="+ id);
		postRequestUnCheck(url, getFormBody(params), cls,  getHeaders(getToken()),callback);
	}
	/**
	 * Serializes the whole VrTypeEntity1 as a JSON body for the to-approve-vr endpoint. uploadVr
	 * takes the same entity type but posts it to new-generate-vr instead.
	 */
	public void shvr(VrTypeEntity1 houseSource , Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/vr/to-approve-vr";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(houseSource);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Uploads one VR image per call. Only the call with num == 0 attaches source_album_id; for
	 * example, num 0 sends the album id plus the file, and num 3 sends the file alone. The
	 * overload taking only a path hits the same endpoint and never sends an album id.
	 */
	public void uploadVrSingleImage(int num, String id , String path, Class<VrSingleEntity> cls ,
									OkHttpFilesCallback<VrSingleEntity> callback){
		String url = URL + "/vr/new-upload-vr";
		// The multipart boundary is fixed to the literal "Nonce" rather than left to OkHttp's
		// generated one; every multipart builder in this class uses the same literal.
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "index=" + num);
		if(num == 0){
			builder.addFormDataPart("source_album_id", id);
		}
		LogUtil.i("wangbo", "path=" + path);
		// An empty or null path adds no file part, so the request may carry only the album id, or
		// nothing at all when num is not 0.
		if(!TextUtils.isEmpty(path)){
			builder.addFormDataPart("file",
					path,
					RequestBody.create(MediaType.parse("image/*"), new File(path)));
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		// Each method here that takes an OkHttpFilesCallback sends through postRequest1; the
		// methods taking OkHttpCallback use the other transport methods.
		postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}

	/**
	 * Issues a GET with photographer_id and agent_id as query parameters; the headers come from
	 * the stored token.
	 */
	public void getSysList(String pid, String aid , Class<SheysListEntity> cls,
								  OkHttpCallback<SheysListEntity> callback){
		String url = mBaseUrl + "source/photographer/get-all-photographer";
		LogUtil.i("wangbo", "url=" + url);
		Map<String , String > params = new HashMap<>();
		params.put("photographer_id", pid);
		params.put("agent_id", aid);
		LogUtil.i("wangbo", "pid=" + pid);
		LogUtil.i("wangbo", "aid=" + aid);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}
	/**
	 * Posts source_id as a form field to the VR thumbnail endpoint, following the same pattern as
	 * getHouseVr and getVideoInfo.
	 */
	public void getVrStatus(String id, Class<VrStatusEntity> cls,
								  OkHttpCallback<VrStatusEntity> callback){
		String url = mBaseUrl + "source/vr/get-vr-thumb-path";
		Map<String , String > params = new HashMap<>();
		params.put("source_id", id);
		LogUtil.i("wangbo", "url=" + url +"souid="+ id);
		postRequestUnCheck(url, getFormBody(params),  cls, getHeaders(getToken()),callback);
	}
	public void getVideoInfo(String id, Class<HouseVideoEntity> cls,
								  OkHttpCallback<HouseVideoEntity> callback){
		String url = mBaseUrl + "source/get-video-thumb-path";
		Map<String , String > params = new HashMap<>();
		params.put("source_id", id);
		LogUtil.i("wangbo", "url=" + url +"souid="+ id);
		postRequestUnCheck(url, getFormBody(params),  cls, getHeaders(getToken()),callback);
	}
	/**
	 * Deletes a listing video by id, sending the reason with it as a form body. videoDelete
	 * reaches a different endpoint ({id}/delete-video under URL) with an empty JSON body and no
	 * reason.
	 */
	public void deleteVideo(String id, String note, Class<BaseEntity> cls,
							 OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/delete-source-video";
		Map<String , String > params = new HashMap<>();
		params.put("id", id);
		params.put("reason", note);
		LogUtil.i("wangbo", "url=" + url +"souid="+ id);
		postRequestUnCheck(url, getFormBody(params),  cls, getHeaders(getToken()),callback);
	}
	public void videoUpload1(String id, String video, Class<BaseEntity> cls,
							  OkHttpFilesCallback<BaseEntity> callback){
		String url = URL + "/upload-video";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		LogUtil.i("wangbo", "url=" + url +"souid="+ id);
		builder.addFormDataPart("source_id", id);
		if(!TextUtils.isEmpty(video)){
			builder.addFormDataPart("file",
					video,
					RequestBody.create(MediaType.parse("video/*"), new File(video)));
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * Acts on a photographer bill with a GET. The reason parameter is sent only when it is
	 * non-empty, so a blank reason yields just bill_id and status.
	 */
	public void cldd(String id, String status, String reason, Class<BaseEntity> cls,
					OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/photographer/handle-bill";
		Map<String , String > params = new HashMap<>();
		params.put("bill_id", id);
		params.put("status", status);
		if(!TextUtils.isEmpty(reason)){
			params.put("reason", reason);
		}
		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "bill_id=" + id);
		LogUtil.i("wangbo", "status=" + status + " reason=" + reason);
		getRequest(url, params,  cls, callback, getHeaders(getToken()));
	}
	/**
	 * Posts the SheysScParam as JSON to store a photographer bill.
	 */
	public void scdd(SheysScParam houseSource , Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/photographer/store-bill";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(houseSource);
		LogUtil.i("wangbo", "house=" + data);
		LogUtil.i("wangbo", "url=" + url);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * The numeric listing id is placed in the path, for example id 42 gives source/42/key; no
	 * query parameters are sent.
	 */
	public void getKeyInfo(int id, Class<KeyInfo> cls, OkHttpCallback<KeyInfo> callback){
		String url = mBaseUrl + "source/" + id +"/key";
		LogUtil.i("wangbo" , "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * Fetches a single photographer bill by its id, which is placed in the path.
	 */
	public void getSysInfo(String id, Class<SheysDetailEntity> cls, OkHttpCallback<SheysDetailEntity> callback){
		String url = mBaseUrl + "source/photographer-bill/" + id;
		LogUtil.i("wangbo" , "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * Read side of the description pair; updateHouseDes writes to source/{id}/update-description
	 * with PUT.
	 */
	public void getHouseDes(String houseId, Class<HouseDesEntity> cls, OkHttpCallback<HouseDesEntity> callback){
		String url = mBaseUrl + "source/" + houseId + "/description";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * Requests a photographer's weekly schedule; getDayData narrows this to one day and one action
	 * category.
	 */
	public void getWeekData(String pid, Class<SheysTimeList> cls, OkHttpCallback<SheysTimeList> callback){
		String url = mBaseUrl + "source/photographer/get-week-data";
		Map<String , String > params = new HashMap<>();
		params.put("photographer_id", pid);
		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "pid=" + pid);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}
	public void getDayData(String pid, String time, String catgory, Class<SheysTimeEntity> cls,
						   OkHttpCallback<SheysTimeEntity> callback){
		String url = mBaseUrl + "source/photographer/get-day-data";
		Map<String , String > params = new HashMap<>();
		params.put("photographer_id", pid);
		params.put("day", time);
		params.put("action", catgory);
		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "pid=" + pid);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}
	/**
	 * Replaces the listing description by sending the whole HouseDesParam as JSON with PUT.
	 */
	public void updateHouseDes(String houseId, HouseDesParam houseDesParam, Class<BaseEntity> cls,
							   OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/" + houseId + "/update-description";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(houseDesParam);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Paired with yz below: this one asks the server to send a verification message for a listing,
	 * and yz submits the received code to verify-source-message. Both post their parameter object
	 * as JSON.
	 */
	public void fqyz(YzmParam param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/send-source-verify-message";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("wangbo", "house=" + data);
		LogUtil.i("wangbo", "url=" + url);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	public void yz(YzmParam1 param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/verify-source-message";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("wangbo", "house=" + data);
		LogUtil.i("wangbo", "url=" + url);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * The page number goes in the query string and the filter goes in the JSON body. The result
	 * class is fixed to SheysList1Entity instead of being passed in, and serialization uses
	 * MyobjectToJson rather than objectToJson.
	 */
	public void getSheysList(int id, SheysListParam param , OkHttpCallback<SheysList1Entity> callback){
		String url =
				mBaseUrl
						+ "source/photographer/index?page=" + id;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(param);
		LogUtil.i("data" , "param="+data);
		LogUtil.i("data", "url="+url);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, SheysList1Entity.class, getHeaders(getToken()), callback);
	}
	/**
	 * Removes a key picture with a GET, using the picture id in the path.
	 */
	public void removevKeyPic(String picId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + "source/" + picId + "/remove-key-pic";
		getRequestUnCheck(url ,null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * Replaces a null saleStatus on the caller's object with an empty list before serializing, so
	 * the change persists in the caller's param. The counter field is left untouched, so it
	 * carries whatever a previous getHouseList or getHouseListCounter call set on the same object.
	 */
	public void getHouseListNew(int page, HouseSearchParamNew param, Class<GetHouseListResult> cls,
							 OkHttpCallback<GetHouseListResult> callback) {
		if (param.saleStatus == null) {
			param.saleStatus = new ArrayList<>();
		}
		String url = mBaseUrl + "source/index-upgrade?page=" + page;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("libaiwen", "param=" + data);
		LogUtil.i("libaiwen", url);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Sets counter to "no" on the caller's param, then serializes it. Any is_private or is_public
	 * flag that is false is removed from the JSON, so each key reaches the server only when true.
	 * For example, is_private=false and is_public=true gives a body with is_public but without
	 * is_private.
	 */
	public void getHouseList(int page, HouseSearchParamNew param, Class<GetHouseListResult> cls,
								OkHttpCallback<GetHouseListResult> callback) {
		if (param.saleStatus == null) {
			param.saleStatus = new ArrayList<>();
		}
		param.counter = "no";
		String url = mBaseUrl + "source/list?page=" + page;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("wangbo", "param=" + data);
		LogUtil.i("wangbo", "param=" + url);
		// The Gson output is parsed back into a JSONObject only so that keys can be dropped; if
		// parsing throws, the exception is printed and the unfiltered JSON is sent.
		try {
			JSONObject jsonObject = new JSONObject(data);
			if(!param.is_private){
				jsonObject.remove("is_private");
			}
			if(!param.is_public){
				jsonObject.remove("is_public");
			}
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = RequestBody.create(Json, data);

		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Same request as getHouseList, but counter is set to "yes". Because both methods write
	 * counter onto the param object, whichever ran last decides the value that getHouseListNew
	 * would send for a shared object.
	 */
	public void getHouseListCounter(int page, HouseSearchParamNew param, Class<GetHouseListResult> cls,
									OkHttpCallback<GetHouseListResult> callback) {
		if (param.saleStatus == null) {
			param.saleStatus = new ArrayList<>();
		}
		param.counter = "yes";
		String url = mBaseUrl + "source/list?page=" + page;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("libaiwen", "param=" + data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			if(!param.is_private){
				jsonObject.remove("is_private");
			}
			if(!param.is_public){
				jsonObject.remove("is_public");
			}
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestBody body = RequestBody.create(Json, data);

		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Fetches the per-listing button set shown in the list; getHouseListMobiles below fetches the
	 * phone numbers for the same listing.
	 */
	public void getHouseListButtons(int houseId, Class<GetHouseButtonsResult> cls,
							 OkHttpCallback<GetHouseButtonsResult> callback) {
		String url = mBaseUrl + "source/list/" + houseId + "/buttons";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	public void getHouseListMobiles(int houseId, Class<GetHouseMobilesResult> cls,
									    OkHttpCallback<GetHouseMobilesResult> callback) {
		String url = mBaseUrl + "source/list/" + houseId + "/mobiles";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//小区获取房源列表
	public void getCommunityHouseList(int page, String category, int id, String token,
									  Class<GetHouseListResult> cls,
									  OkHttpCallback<GetHouseListResult> callback) {
		String url = mBaseUrl + "source";
		Map<String, String> params = new HashMap<>();
		params.put("page", Integer.toString(page));
		params.put("category", category);
		params.put("community_id", Integer.toString(id));
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}
	//首页搜索获取房源列表
	public void getSearchHouseList(int page, String keyWord, String category, String token,
								   Class<GetHouseListResult> cls,
								   OkHttpCallback<GetHouseListResult> callback) {
		String url = mBaseUrl + "source";
		Map<String, String> params = new HashMap<>();
		params.put("page", Integer.toString(page));
		params.put("category", category);
		// The key is added only when it is non-null, so an empty keyword is still sent as an empty
		// key parameter.
		if (keyWord != null)
			params.put("key", keyWord);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}
	//获取附近房源列表
	public void getNearHouseList(int houseId, Class<GetHouseListResult> cls,
								 OkHttpCallback<GetHouseListResult> callback) {
		// Fetches listings near the given listing, using its id in the path.
		String url = mBaseUrl + "source/" + houseId + "/nearsource";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * 根据房源id获取房源信息
	 *
	 * @param houseId
	 * @param cls
	 * @param callBack
	 */
	public void getHouseInfo(String houseId, String category, String token,
							 Class<GetHouseInfoResult> cls, OkHttpCallback<GetHouseInfoResult> callBack) {
		// The category query is appended only when it is non-empty. For example, id "7" with
		// category "sale" gives source/7/upgrade?category=sale, while an empty category gives
		// source/7/upgrade.
		String url = mBaseUrl + "source" + "/" + houseId + "/upgrade"
				+ (!TextUtils.isEmpty(category) ? "?category=" + category : "");
		LogUtil.e("wangbo", url);
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
	}
	/**
	 * 发布房源
	 *
	 * @param houseSource
	 * @param cls
	 * @param callback
	 */
	public void addHouse(HouseSource houseSource, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// Posts a new listing to the bare source collection, serialized with MyobjectToJson.
		String url = mBaseUrl + "source";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Locks a listing by posting the BlockHouseParam as JSON. deblockhouse uses the same
	 * update-lock endpoint and sends only an action_type.
	 */
	public void blockHouse(BlockHouseParam houseSource, String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/" + id + "/update-lock";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(houseSource);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	public void deblockhouse(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/" + id + "/update-lock";
		// The action_type value "Source-cancel-lock" is what tells the shared update-lock endpoint
		// to release the lock rather than apply one.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("action_type" , "Source-cancel-lock");
		postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}
	public void addHouseUnopen(VerifyHouseSource houseSource, BDLocation location, Class<AddHouseResult> cls,
							   OkHttpCallback<AddHouseResult> callback) {
		// When a location is given, latitude goes into sponsor_pos_cox and longitude into
		// sponsor_pos_coy, written onto the caller's object. A null location leaves those fields
		// as the caller set them.
		if(location != null){
			houseSource.sponsor_pos_cox = location.getLatitude() + "";
			houseSource.sponsor_pos_coy =  location.getLongitude() + "";
			// A leading two-character "中国" is cut off the address with substring(2). For example,
			// "中国上海市..." becomes "上海市..."; an address without that prefix, or a null one, is
			// stored unchanged.
			houseSource.sponsor_address =  (location.getAddrStr() != null && location.getAddrStr().startsWith("中国")) ?
					location.getAddrStr().substring(2) : location.getAddrStr();
		}

		String url = mBaseUrl + "source/verify";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Reschedules a photographer bill. All five values are sent as form fields; full_day and
	 * interval are passed through as strings without being checked.
	 */
	public void tzsj(String billId, String photographer_id, String day,
					 String full_day , String interval ,
							  Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "source/photographer/adjust-bill-time";
		Map<String , String > params = new HashMap<>();
		params.put("bill_id", billId);
		params.put("photographer_id", photographer_id);
		params.put("day", day);
		params.put("full_day", full_day);
		params.put("interval", interval);
		postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callback);
	}
	/**
	 * Fills in the same location fields as addHouseUnopen, but sends the result with PUT to
	 * verify-upgrade instead of POST to verify.
	 */
	public void addHouseUnopen1(VerifyHouseSource houseSource, BDLocation location, Class<AddHouseResult> cls,
							   OkHttpCallback<AddHouseResult> callback) {

		if(location != null){
			houseSource.sponsor_pos_cox = location.getLatitude() + "";
			houseSource.sponsor_pos_coy =  location.getLongitude() + "";
			houseSource.sponsor_address =  (location.getAddrStr() != null && location.getAddrStr().startsWith("中国")) ?
					location.getAddrStr().substring(2) : location.getAddrStr();
		}
		String url = mBaseUrl + "source/verify-upgrade";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.e("data", "house=" + data);
		LogUtil.e("data", url);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Opens a listing by posting it to source/open, after filling in the same location fields used
	 * by the verify methods.
	 */
	public void addHouseOpen(HouseSource houseSource, BDLocation location, Class<AddHouseResult> cls,
							   OkHttpCallback<AddHouseResult> callback) {

		if(location != null){
			houseSource.sponsor_pos_cox = location.getLatitude() + "";
			houseSource.sponsor_pos_coy =  location.getLongitude() + "";
			houseSource.sponsor_address =  (location.getAddrStr() != null && location.getAddrStr().startsWith("中国")) ?
					location.getAddrStr().substring(2) : location.getAddrStr();
		}

		String url = mBaseUrl + "source/open";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);

		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 发布房源
	 *
	 * @param houseSource
	 * @param cls
	 * @param callback
	 */
	public void addHouseOpen1(HouseSource houseSource, BDLocation location, Class<AddHouseResult> cls,
							 OkHttpCallback<AddHouseResult> callback) {

		// Same location handling as the other add methods; it must run before serialization so the
		// fields are included in the JSON.
		if(location != null){
			houseSource.sponsor_pos_cox = location.getLatitude() + "";
			houseSource.sponsor_pos_coy =  location.getLongitude() + "";
			houseSource.sponsor_address =  (location.getAddrStr() != null && location.getAddrStr().startsWith("中国")) ?
					location.getAddrStr().substring(2) : location.getAddrStr();
		}

		// Unlike addHouseOpen, this version PUTs the listing to source/store and removes some keys
		// first.
		String url = mBaseUrl + "source/store";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		// The keys is_weiyi and no_tax are removed from every request sent here, and summary is
		// removed only when it is empty. If the JSON cannot be parsed, the unfiltered body is
		// sent.
		try {
			JSONObject jsonObject = new JSONObject(data);
			if(TextUtils.isEmpty(houseSource.summary)){
				jsonObject.remove("summary");
			}
			jsonObject.remove("is_weiyi");
			jsonObject.remove("no_tax");
			data = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.e("data", "house=" + data);
		LogUtil.e("data", url);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 修改房源
	 *
	 * @param houseId
	 * @param houseSource
	 * @param cls
	 * @param callback
	 */
	public void modifyHouse(int houseId, HouseSource houseSource, Class<AddHouseResult> cls,
							OkHttpCallback<AddHouseResult> callback) {
		// Saves an edited listing with POST to source/{id}/save, without the status mapping or key
		// removal that updateModifyHouse applies.
		String url = mBaseUrl + "source/" + houseId + "/save";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * Cancels an exclusive entrustment under the only/ path, not source/, by sending a PUT with an
	 * empty body.
	 */
	public void cancleOnly(String onlyId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = mBaseUrl + "only/" + onlyId + "/cancel";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson("");
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, "");
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 编辑修改房源
	 *
	 * @param houseId
	 * @param houseSource
	 * @param cls
	 * @param callback
	 */
	public void updateModifyHouse(String remark , int houseId, HouseSource houseSource,
								  Class<AddHouseResult> cls,
								  OkHttpCallback<AddHouseResult> callback) {
		// Before serializing, a sale or lease status of "未开盘" is rewritten to "暂缓" on the caller's
		// object. For example, a sale_status of "未开盘" reaches the server as "暂缓", and any other
		// status passes through unchanged.
		String url = mBaseUrl + "source/" + houseId + "/update";
		if ("未开盘".equals(houseSource.sale_status))
			houseSource.sale_status = "暂缓";
		if ("未开盘".equals(houseSource.lease_status))
			houseSource.lease_status = "暂缓";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		// The remark decides which branch runs. With no remark, the listing is serialized as it
		// is, and is_weiyi, no_tax and an empty summary key are removed.
		if(TextUtils.isEmpty(remark)){
			try {
				JSONObject jsonObject = new JSONObject(data);
				jsonObject.remove("is_weiyi");
				jsonObject.remove("no_tax");
				if(TextUtils.isEmpty(houseSource.summary)){
					jsonObject.remove("summary");
				}else{
					jsonObject.put("summary" , "");
				}
				data = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// A non-empty remark overwrites houseSource.summary on the caller's object, and the
			// listing is serialized again so the new summary is included; only is_weiyi and no_tax
			// are removed in this branch.
			houseSource.summary = remark;
			data = GsonUtil.MyobjectToJson(houseSource);
			try {
				JSONObject jsonObject = new JSONObject(data);
				jsonObject.remove("is_weiyi");
				jsonObject.remove("no_tax");
				data = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "house=" + data);

		RequestBody body = RequestBody.create(Json, data);
		putRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 线上委托编辑修改房源
	 *
	 * @param houseId
	 * @param houseSource
	 * @param cls
	 * @param callback
	 */
	public void netEntrustComicModifyHouse(int houseId, HouseSource houseSource,
										   Class<AddHouseResult> cls,
										   OkHttpCallback<AddHouseResult> callback) {
		// Applies the same "未开盘" to "暂缓" status rewrite as updateModifyHouse, but keeps every key
		// and posts to the entrustment source-create endpoint.
		String url = mBaseUrl + "entrustment/" + houseId + "/source-create";
		if ("未开盘".equals(houseSource.sale_status))
			houseSource.sale_status = "暂缓";
		if ("未开盘".equals(houseSource.lease_status))
			houseSource.lease_status = "暂缓";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 放弃房源
	 *
	 * @param houseId
	 * @param cls
	 * @param callback
	 */
	public void invalidHouse(int houseId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

		// Marks a listing invalid with a PUT carrying an empty JSON body; the id in the path is
		// the only input.
		String url = mBaseUrl + "source/" + houseId + "/invalid";

		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = "";

		RequestBody body = RequestBody.create(Json, data);

		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 取消放盘
	 *
	 * @param houseId
	 * @param cls
	 * @param callback
	 */
	public void cancleModifOpenHouse(int houseId, String openType, Class<CancleOpenHouseResult> cls,
									 OkHttpCallback<CancleOpenHouseResult> callback) {
		// The open type is sent as the JSON field category, which selects which open record the
		// server cancels.
		String url = mBaseUrl + "source/" + houseId + "/cancel-open";

		JsonObject jsonParams = new JsonObject();
		jsonParams.addProperty("category", openType);
		RequestBody body = getRequestBody(jsonParams);

		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 暂缓房源
	 *
	 * @param houseId
	 * @param cls
	 * @param callback
	 */
	public void zanHuanHouse(int houseId, String agent_id, Class<ZanHuanHouseResult> cls,
							 OkHttpCallback<ZanHuanHouseResult> callback) {

		// The agent_id argument is sent under the key assigner_category.
		String url = mBaseUrl + "source/" + houseId + "/respite";

		JsonObject jsonParams = new JsonObject();
		jsonParams.addProperty("assigner_category", agent_id);
		RequestBody body = getRequestBody(jsonParams);

		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 更改放盘人
	 *
	 * @param houseId
	 * @param cls
	 * @param callback
	 */
	public void updateOpenPerson(String houseId, OpenPersonparameter openPersonparameter,
								 Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// Both this method and updateOpenPerson1 PUT to update-open-upgrade; they differ only in
		// the parameter type serialized and the result class expected.
		String url = mBaseUrl + "source/" + houseId + "/update-open-upgrade";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(openPersonparameter);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 更改放盘人
	 *
	 * @param houseId
	 * @param cls
	 * @param callback
	 */
	public void updateOpenPerson1(String houseId, KpParam houseSource, Class<BaseEntity> cls,
								  OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + "source/" + houseId + "/update-open-upgrade";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(houseSource);
		LogUtil.i("wangbo" , "data=" + data);
		LogUtil.i("wangbo" , "url=" + url);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 查看手机号
	 *
	 * @param sourceId
	 * @param mobile 要查看的业主手机号
	 * @param cls
	 * @param callback
	 */
	public void lookMobile(int sourceId, String mobile, Class<LookMobileResponse> cls,
						   OkHttpCallback<LookMobileResponse> callback) {
		// The owner's mobile number goes as the form field owner_mobile to the view-mobile
		// endpoint of the listing.
		String url = mBaseUrl + "source/" + sourceId + "/view-mobile";
		Map<String, String> params = new HashMap<>();
		params.put("owner_mobile", mobile);
		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "m=" + mobile);
		postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callback);

	}
	/**
	 * Asks whether a VR has been generated for the listing by posting its id as the form field
	 * source_id.
	 */
	public void hasVr(String id, Class<VrDataEntity> cls,
							OkHttpCallback<VrDataEntity> callback){
		String url = mBaseUrl + "source/vr/has-generate-vr";
		Map<String , String > params = new HashMap<>();
		params.put("source_id", id);
		LogUtil.i("wangbo", "url=" + url +"souid="+ id);
		postRequestUnCheck(url, getFormBody(params), cls,  getHeaders(getToken()),callback);
	}
	/**
	 * 编辑房源详情得到
	 *
	 * @param houseId
	 * @param cls
	 * @param callBack
	 */
	public void getHouseSourceInfo(String houseId, Class<GetHouseSourceResult> cls,
								   OkHttpCallback<GetHouseSourceResult> callBack) {
		// The log line runs after the request has been dispatched; the order has no effect on the
		// request itself.
		String url = mBaseUrl + "source/" + houseId + "/edit";
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
		LogUtil.d("wangbo", "url=" + url);
	}
	/**
	 * 获取分享图片
	 *
	 * @param houseId, agentId
	 * @param cls
	 * @param callBack
	 */
	public void getShareInfo(int houseId, int agentId, Class<ShareEntity> cls,
							 OkHttpCallback<ShareEntity> callBack) {
		// The listing id and the agent id form the last two path segments; getShareInfo1 adds an
		// optional type query.
		String url = mBaseUrl + "source/new-source-share/" + houseId + "/" + agentId;
		LogUtil.i("wangbo", "url=" + url);
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
	}
	/**
	 * 获取分享图片
	 *
	 * @param houseId, agentId
	 * @param cls
	 * @param callBack
	 */
	public void getShareInfo1(int houseId, int agentId, String type, Class<ShareEntity> cls,
							 OkHttpCallback<ShareEntity> callBack) {
		String url = mBaseUrl + "source/new-source-share/" + houseId + "/" + agentId;
		LogUtil.i("wangbo", "url=" + url);
		Map<String , String > params = new HashMap<>();
		// The type is added only when it is non-empty; otherwise an empty parameter map is passed.
		if(!TextUtils.isEmpty(type)){
			params.put("type", type);
		}
		getRequest(url, params, cls, callBack, getHeaders(getToken()));
	}
	/**
	 * 编辑房源详情得到
	 *
	 * @param houseId
	 * @param cls
	 * @param callBack
	 */
	public void getHouseSourceInfoUpgrade(String houseId, Class<GetHouseSourceResult> cls,
										  OkHttpCallback<GetHouseSourceResult> callBack) {
		// The only method here that fetches through getRequest1s.
		String url = mBaseUrl + "source/" + houseId + "/edit-upgrade";
		Log.e("xxx", url);
		getRequest1s(url, null, cls, callBack, getHeaders(getToken()));
	}
	/**
	 * 获取委托详情接口
	 *
	 * @param houseId
	 * @param cls
	 * @param callBack
	 */
	public void getNetEntrustHouseSourceInfoUpgrade(String houseId,
													Class<GetHouseSourceResult> cls,
													OkHttpCallback<GetHouseSourceResult> callBack) {
		// Reads an entrustment's source details under entrustment/ rather than source/.
		String url = mBaseUrl + "entrustment/" + houseId + "/source-detail";
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
		LogUtil.d("wangbo", "url=" + url);
	}

	//根据房源id编辑房源信息
	public void updateHouseSource(String houseId, HouseSource houseSource,
								  Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
		// PUTs the listing to source/{id}, using objectToJson rather than the MyobjectToJson used
		// by most listing writes.
		String url = mBaseUrl + "source/" + houseId ;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(houseSource);
		LogUtil.i("data", "house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	public void upLoadKey(int keyId, String sourceId, UploadKeyInfo keyInfo,
						  Class<GetKeyResult> cls, OkHttpCallback<GetKeyResult> callback) {
		String url = mBaseUrl + "source/" + sourceId + "/update-key";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");

		// If the id key cannot be removed because parsing fails, the exception is printed and the
		// JSON is sent with its id.
		String data = GsonUtil.objectToJson(keyInfo);
		// -1 means a new key, so no id is sent
		if(keyId == -1){
			try {
				JSONObject jsonObject = new JSONObject(data);
				jsonObject.remove("id");
				data = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i(cls.getSimpleName() , data);
		LogUtil.i(cls.getSimpleName(), url);
		RequestBody body = RequestBody.create(Json, data);
		// Sent with putRequest, while most other PUTs in this class use putRequestUnCheck.
		putRequest(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 更改放盘经纪人
	 *
	 * @param sourceId
	 * @param cls
	 * @param callback
	 */
	public void modifyOpenAgent(int sourceId, ModifyOpenAgent modifyOpenAgent,
								Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// Changes the agent who opened the listing, sending the ModifyOpenAgent as JSON with
		// putRequest.
		String url = mBaseUrl + "source/" + sourceId + "/update-open";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");

		String data = GsonUtil.objectToJson(modifyOpenAgent);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.i(cls.getSimpleName(), data);
		putRequest(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 更改验真经纪人
	 *
	 * @param sourceId
	 * @param cls
	 * @param callback
	 */
	public void modifyVerifyAgent(int sourceId, ModifyVerifyAgent modifyVerifyAgent,
								  Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// Changes the verifying agent. modifyWeiHuRen below sends the same ModifyVerifyAgent type
		// to update-protector instead.
		String url = mBaseUrl + "source/" + sourceId + "/update-verify";
		LogUtil.d("wangbo" , "url-="+url);
		MediaType Json = MediaType.parse("application/json;charset=utf-8");

		String data = GsonUtil.objectToJson(modifyVerifyAgent);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 更改维护人
	 */
	public void modifyWeiHuRen(int sourceId, ModifyVerifyAgent modifyVerifyAgent,
							   Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes> callback) {
		// Changes the listing's maintainer by sending a ModifyVerifyAgent body to the
		// update-protector endpoint.
		String url = mBaseUrl + "source/" + sourceId + "/update-protector";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");

		String data = GsonUtil.objectToJson(modifyVerifyAgent);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}


	/**
	 * 编辑自定义跟进人
	 *
	 * @param sourceId
	 * @param cls
	 * @param callback
	 */
	public void modifyZiDYAgent(int sourceId, String id, ModifyZiDYAgent modifyZiDYAgent,
								Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// Custom follow-up roles live at source/{sourceId}/sourceCustomRole. This method PUTs to
		// one item by id, addZiDYAgent POSTs to the collection, and deleteZiDYAgent DELETEs one
		// item.
		String url = mBaseUrl + "source/" + sourceId + "/sourceCustomRole" + "/" + id;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");

		String data = GsonUtil.objectToJson(modifyZiDYAgent);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 添加自定义跟进人
	 *
	 * @param sourceId
	 * @param cls
	 * @param callback
	 */
	public void addZiDYAgent(int sourceId, AddZiDYAgent modifyZiDYAgent,
							 Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		String url = mBaseUrl + "source/" + sourceId + "/sourceCustomRole" ;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(modifyZiDYAgent);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * vr验真界面
	 * */
	public void vrYanzheng(VrYanzheng modifyZiDYAgent,
							 Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// Posts the VrYanzheng entity as JSON to the panorama registration endpoint.
		String url = mBaseUrl + "source/panorama/register" ;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(modifyZiDYAgent);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 价格列表
	 *
	 * */
	public void getPriceList(String sourceId, int page, PriceParam param ,
						   Class<PriceBeans> cls, OkHttpCallback<PriceBeans> callback) {
		// The page number goes in the query string and the PriceParam filter goes in the JSON
		// body, for example page 2 gives source/{id}/price-diff?page=2.
		String url = mBaseUrl + "source/"+ sourceId + "/price-diff" +"?page=" +page;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 删除自定义跟进人
	 *
	 * @param sourceId
	 * @param cls
	 * @param callback
	 */
	public void deleteZiDYAgent(int sourceId, String id,
								Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
		// Issues a DELETE with a form body built from a null map.
		String url = mBaseUrl + "source/" + sourceId + "/sourceCustomRole" + "/" + id ;
		deleteRequest(url,getFormBody(null),cls,getHeaders(getToken()),callback);
	}

	/**
	 * 视客跟进
	 *
	 * @param sourceId
	 * @param cls
	 * @param callback
	 */
	public void surveyPerson(int sourceId, int skid, ModifyVerifyAgent modifyVerifyAgent,
							 Class<SurveyBean> cls, OkHttpCallback<SurveyBean> callback) {
		// The URL uses only skid, under survey/update-agent/, with the ModifyVerifyAgent as the
		// JSON body.
		String url = mBaseUrl + "survey/update-agent/" + skid;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");

		String data = GsonUtil.objectToJson(modifyVerifyAgent);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * 上传房源图片
	 */
	public void uploadSourceImage2(String source_id, String title, List<String> fils,
								   Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		// A null or empty list returns before any request is made, so the callback is never called
		// in that case.
		if (fils == null || fils.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// The type field is fixed to "source" here; editUploadSourceImage lets the caller choose
		// it.
		builder.addFormDataPart("type","source");
		if (title != null) {
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		if (source_id != null) {
			builder.addFormDataPart("source_id", source_id);
			LogUtil.d("source_id", source_id);
		}
		for (String file : fils) {
			if(!TextUtils.isEmpty(file)){
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}

		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 上传房源图片
	 */
	public void uploadSourceImage(String source_id, String community_id, String title,
								  String summary, String length, String width, String height,
								  List<String> fils,
								  Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		// Each optional text field is added only when it is non-null, so an empty string is still
		// sent as an empty field. Returns early, with no callback, on a null or empty file list.
		if (fils == null || fils.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		builder.addFormDataPart("type","source");
		if (title != null) {
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		if (summary != null) {
			builder.addFormDataPart("summary", summary);
			LogUtil.d("summary", summary);
		}
		if (length != null) {
			builder.addFormDataPart("length", length);
			LogUtil.d("length", length);
		}

		if (width != null) {
			builder.addFormDataPart("width", width);
			LogUtil.d("width", width);
		}

		if (height != null) {
			builder.addFormDataPart("height", height);
			LogUtil.d("height", height);
		}
		if (source_id != null) {
			builder.addFormDataPart("source_id", source_id);
			LogUtil.d("source_id", source_id);
		}

		if (community_id != null) {
			builder.addFormDataPart("community_id", community_id);
			LogUtil.d("community_id", community_id);
		}
		for (String file : fils) {
			if(!TextUtils.isEmpty(file)){
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}

		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}


	/**
	 * 上传房源图片
	 */
	public void editUploadSourceImage(String type, String source_id, String community_id, String title,
								  String summary, String length, String width, String height,
								  List<String> fils,
								  Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		if (fils == null || fils.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// Adds mark=yes, which uploadSourceImage does not send. The type falls back to "source"
		// when none is given.
		builder.addFormDataPart("mark","yes");
		if(!TextUtils.isEmpty(type)){
			builder.addFormDataPart("type", type);
		}else{
			builder.addFormDataPart("type","source");
		}

		if (title != null) {
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		if (summary != null) {
			builder.addFormDataPart("summary", summary);
			LogUtil.d("summary", summary);
		}
		if (length != null) {
			builder.addFormDataPart("length", length);
			LogUtil.d("length", length);
		}

		if (width != null) {
			builder.addFormDataPart("width", width);
			LogUtil.d("width", width);
		}

		if (height != null) {
			builder.addFormDataPart("height", height);
			LogUtil.d("height", height);
		}
		if (source_id != null) {
			builder.addFormDataPart("source_id", source_id);
			LogUtil.d("source_id", source_id);
		}

		if (community_id != null) {
			builder.addFormDataPart("community_id", community_id);
			LogUtil.d("community_id", community_id);
		}
		for (String file : fils) {
			if(!TextUtils.isEmpty(file)){
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}

		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 获取验真码
	 */
	public void getVrVerifyCode(Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
		// Fetches a panorama verification code with a GET; no parameters are sent.
		String url = URL + "/panorama/get-code";
		getRequest(url, null, cls, callBack, getHeaders(getToken()));

	}
	/**
	 * vr上传
	 */
	public void vrUpload(String title, List<String> imgs,
								Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		// Marks the upload as a panorama with panorama=true and sends the title only when it is
		// non-null. Empty or null lists return without calling back.
		if (imgs == null || imgs.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		if(title != null){
			builder.addFormDataPart("title", title);
			LogUtil.d("title", title);
		}
		builder.addFormDataPart("panorama", "true");


		for(String image : imgs){
			if(!TextUtils.isEmpty(image)){
				builder.addFormDataPart("file[]",
						image,
						RequestBody.create(MediaType.parse("image/*"), new File(image)));
			}
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}

	/**
	 * vr上传
	 *
	 * @param callback
	 */
	public void vrUpload1(String title, List<String> imgs,
						 Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		if (imgs == null || imgs.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

		// Adds a part with no Content-Disposition header whose body is a freshly built BaseEntity
		// serialized as JSON, followed by the panorama flag and the files.
		BaseEntity baseEntity = new BaseEntity();
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(baseEntity);
		RequestBody body = RequestBody.create(Json, data);
		builder.addPart(body);
		builder.addFormDataPart("panorama", "true");

		for(String image : imgs){
			if(!TextUtils.isEmpty(image)){
				builder.addFormDataPart("file[]",
						image,
						RequestBody.create(MediaType.parse("image/*"), new File(image)));
			}
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * vr上传
	 *
	 * @param callback
	 */
	public void vrUpload2(String title, List<String> imgs,
						  Class<SourceImageResult> cls, OkHttpFilesCallback<SourceImageResult> callback) {
		// Same form as vrUpload without a title, but sent through postRequest1 with a files
		// callback.
		if (imgs == null || imgs.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

		builder.addFormDataPart("panorama", "true");

		for(String image : imgs){
			if(!TextUtils.isEmpty(image)){
				builder.addFormDataPart("file[]",
						image,
						RequestBody.create(MediaType.parse("image/*"), new File(image)));
			}
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 上传房源视频
	 */
	public void videoUpload(String source_id, String title, String filePath,
							Class<BaseEntity> cls, OkHttpFilesCallback<BaseEntity> callback) {
		// The listing id is placed in the path (source/{id}/add-video) and the title is added as a
		// form field, followed by the optional video part.
		String videoUrl = URL + "/" + source_id + "/add-video";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		builder.addFormDataPart("title", title);
		if(!TextUtils.isEmpty(filePath)){
			builder.addFormDataPart("file",
					filePath,
					RequestBody.create(MediaType.parse("video/*"), new File(filePath)));
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest1(videoUrl, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 删除视频
	 */
	public void videoDelete(String id, Class<BaseEntity> cls,
							OkHttpFilesCallback<BaseEntity> callback) {
		// Sends an empty JSON body through postRequest1, so the result arrives on the files
		// callback type.
		String videoUrl = URL + "/" + id + "/delete-video";
		RequestBody body=RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"");
		postRequest1(videoUrl, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 上传视客图片
	 */
	public void uploadSurveyImage(String source_id, String community_id, String title,
								  String summary, String length, String width, String height,
								  List<String> fils,
								  Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		if (fils == null || fils.size() == 0) {
			return;
		}
		String url = URL + "/upload";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// Uploads under type "SK" with mark=yes. The optional fields follow the same non-null rule
		// as uploadSourceImage but are not logged.
		builder.addFormDataPart("type", "SK");
		builder.addFormDataPart("mark","yes");

		if (title != null) {
			builder.addFormDataPart("title", title);
		}
		if (summary != null) {
			builder.addFormDataPart("summary", summary);
		}

		if (length != null) {
			builder.addFormDataPart("length", length);
		}

		if (width != null) {
			builder.addFormDataPart("width", width);
		}

		if (height != null) {
			builder.addFormDataPart("height", height);
		}
		if (source_id != null) {
			builder.addFormDataPart("source_id", source_id);
		}

		if (community_id != null) {
			builder.addFormDataPart("community_id", community_id);
		}
		for (String file : fils) {
			if(!TextUtils.isEmpty(file)){
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}
		}

		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 通过图片id删除图片
	 *
	 * @param imgIds
	 */
	public void deleteSourceImage(int[] imgIds, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
		// The empty check must come first, because the log line below reads imgIds[0], which would
		// throw on an empty array.
		if (imgIds == null || imgIds.length == 0) {
			return;
		}
		String url = URL + "/delete-pics";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		LogUtil.i("wangbo" , "img="+imgIds[0] + "s="+imgIds.length);
		// Each id becomes its own repeated "id" form part. For example, {5, 9} sends id=5 and id=9
		// in the same multipart body.
		for (int mImgId : imgIds) {
			builder.addFormDataPart("id", Integer.toString(mImgId));
		}

		postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 删除全景图
	 * @param id
	 */
	public void deleteVRSourceImage(String id, Class<SourceImageResult> cls,
									OkHttpCallback<SourceImageResult> callback) {

		// The panorama id goes in the path, and the multipart builder is passed on without adding
		// any part.
		String url = URL + "/" + id + "/panorama/delete";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

		postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}



	/**
	 * 设置房源封面图
	 *
	 * @param imgId
	 */
	public void setSourceCover(int imgId, int sourceId, Class<SetSourceCoverResult> cls,
							   OkHttpCallback<SetSourceCoverResult> callback) {
		// Sets the listing cover by sending both the image id and the listing id as multipart form
		// fields; cancelSourceCover sends the same pair to cancel-cover.
		LogUtil.i("setSourceCover", "id=" + imgId + "  source_id=" + sourceId);
		String url = URL + "/cover";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		builder.addFormDataPart("id", Integer.toString(imgId));
		builder.addFormDataPart("source_id", Integer.toString(sourceId));
		postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 合成vr图
	 */
	public void sourceVrCombin(VrCombin param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		// Three variants post to the same panorama/combin endpoint. This one sends VrCombin as a
		// plain JSON body, sourceVrCombin1 puts that JSON in a "data" form field next to the
		// images, and sourceVrCombin2 adds it as an unnamed JSON part.
		String url = URL + "/panorama/combin";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	/**
	 * 合成vr图，参数放在字段data中，随图片文件一起上传
	 */
	public void sourceVrCombin1(VrCombin param, List<String> files,
								Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = URL + "/panorama/combin";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		String data = GsonUtil.objectToJson(param);
		builder.addFormDataPart("data", data);
		// The files list is iterated directly, so it must be non-null; an empty list sends only
		// the data field.
		for(String file : files){
			if(!TextUtils.isEmpty(file)){
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}
		}
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 合成vr图，参数作为json部分随图片文件一起上传
	 */
	public void sourceVrCombin2(VrCombin param, List<String> files,
								Class<BaseEntity> cls, OkHttpFilesCallback<BaseEntity> callback){
		String url = URL + "/panorama/combin";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		builder.addPart(body);
		// As in sourceVrCombin1, the list is iterated without a null check, and empty paths are
		// skipped.
		for(String file : files){
			if(!TextUtils.isEmpty(file)){
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}
		}
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 取消设置房源封面图
	 *
	 * @param imgId
	 */
	public void cancelSourceCover(int imgId, int sourceId, Class<BaseEntity> cls,
								  OkHttpCallback<BaseEntity> callback) {
		// Cancels the cover by sending the image id and listing id as multipart form fields to
		// cancel-cover.
		LogUtil.i("cancelSourceCover", "id=" + imgId + "  source_id=" + sourceId);
		String url = URL + "/cancel-cover";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		builder.addFormDataPart("id", Integer.toString(imgId));
		builder.addFormDataPart("source_id", Integer.toString(sourceId));
		postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * Fetches the listing score; getHouseComment below fetches comments the same way from
	 * source/{id}/comment.
	 */
	public void getHouseRate(int houseId,Class<HouseRate> cls , OkHttpCallback<HouseRate> callback){
		String url = URL+"/" + houseId + "/score" ;
		LogUtil.d("lijiantao", "HouseRateUrl:  " + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	public void getHouseComment(int houseId,Class<HouseComment> cls , OkHttpCallback<HouseComment> callback){
		String url = URL+"/" + houseId + "/comment" ;
		LogUtil.d("lijiantao", "HouseCommentUrl:  " + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	/**
	 * 获取图片标题
	 */
	public void getImageTitles(String type, String bedroom,
							String livingroom, String bathroom,String kitchen,String frontage,
							Class<GetImageTitlesResult> cls,
							OkHttpCallback<GetImageTitlesResult> callback){
		// The argument names are mapped to different JSON keys: bedroom→room, livingroom→hall,
		// bathroom→toilet and frontage→balcony, while type goes out as community_type.
		JsonObject jsonParams = new JsonObject();
		jsonParams.addProperty("community_type", type);
		jsonParams.addProperty("room", bedroom);
		jsonParams.addProperty("hall", livingroom);
		jsonParams.addProperty("toilet", bathroom);
		jsonParams.addProperty("kitchen", kitchen);
		jsonParams.addProperty("balcony", frontage);
		String url = URL + "/pic-type";
		LogUtil.e("libaiwen", url);
		LogUtil.e("libaiwen", GsonUtil.objectToJson(jsonParams));
		postRequest(url, getRequestBody(jsonParams), cls, getHeaders(getToken()), callback);
	}
	/**
	 * Sends the same room-count body as getImageTitles, but to the listing's panorama/detail
	 * endpoint, and expects a GetVrEditType result.
	 */
	public void getVrTitles(String sourceId, String type, String bedroom,
							String livingroom, String bathroom, String kitchen, String frontage,
							Class<GetVrEditType> cls,
							OkHttpCallback<GetVrEditType> callback){
		JsonObject jsonParams = new JsonObject();
		jsonParams.addProperty("community_type", type);
		jsonParams.addProperty("room", bedroom);
		jsonParams.addProperty("hall", livingroom);
		jsonParams.addProperty("toilet", bathroom);
		jsonParams.addProperty("kitchen", kitchen);
		jsonParams.addProperty("balcony", frontage);
		String url = URL + "/"+  sourceId + "/panorama/detail";
		LogUtil.e("libaiwen", url);
		LogUtil.e("libaiwen", GsonUtil.objectToJson(jsonParams));
		postRequest(url, getRequestBody(jsonParams), cls, getHeaders(getToken()), callback);
	}
	public void collectHouse(int id, Class<SourceCollectResult> cls,
							 OkHttpCallback<SourceCollectResult> callback){
		// Toggles or sets the listing mark with a PUT carrying an empty JSON object.
		String url = URL + "/" +id + "/mark";
		putRequestUnCheck(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
	}
	/**
	 * The type is concatenated into the query string as it is, for example id 3 and type "owner"
	 * give source/3/self-call?type=owner. call1 uses the same URL and adds bargain fields to the
	 * body.
	 */
	public void call(int id, String type, Class<CallResponse> cls, OkHttpCallback<CallResponse> callback){
		String url = mBaseUrl + "source/" + id + "/self-call?type=" + type;
		LogUtil.i("libaiwen" , url);
		putRequestUnCheck(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 上传vr视图
	 *
	 * @param files
	 * @param cls
	 * @param callback
	 */
	public void uploadVrImage(List<String> files, Class<VrFirstImage> cls, OkHttpCallback<VrFirstImage> callback) {
		// Posts every non-empty path as a "file[]" image part to vr/upload-vr, without a listing
		// id; uploadVrImage2 adds source_id.
		if (files == null || files.size() == 0) {
			return;
		}
		String url = URL + "/vr/upload-vr";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);


		for (String file : files) {
			if (!TextUtils.isEmpty(file)) {
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}
		}
		postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

	}

	/**
	 * Posts the VrParam as JSON to generate-vr. uploadVr does the same with a VrTypeEntity1 to
	 * new-generate-vr.
	 */
	public void uploadVrImage1(VrParam param, Class<VrEntity> cls, OkHttpCallback<VrEntity> callback){
		String url = URL + "/vr/generate-vr";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.d("wangbo", "url-=" + url);
		LogUtil.d("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	/**
	 * Posts the VrTypeEntity1 as JSON to the new-generate-vr endpoint.
	 */
	public void uploadVr(VrTypeEntity1 param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback){
		String url = URL + "/vr/new-generate-vr";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		RequestBody body = RequestBody.create(Json, data);
		LogUtil.i("wangbo", "url-=" + url);
		LogUtil.i("wangbo", "data-=" + data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	public void uploadVrImage2(String id ,List<String> files, Class<VrDataEntity> cls,
							   OkHttpFilesCallback<VrDataEntity> callback) {
		if (files == null || files.size() == 0) {
			return;
		}
		String url = URL + "/vr/upload-vr";
		LogUtil.i("wangbo", "url=" + url);
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		// The listing id is attached before the files; it is added with no null or empty check.
		builder.addFormDataPart("source_id", id);
		LogUtil.i("wangbo", "url=" + url);

		for (String file : files) {
			LogUtil.i("wangbo", "path=" + file);
			if (!TextUtils.isEmpty(file)) {
				builder.addFormDataPart("file[]",
						file,
						RequestBody.create(MediaType.parse("image/*"), new File(file)));
			}
		}
		Gson gson = new Gson();
		String t = gson.toJson(builder);
		postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

	}

	/**
	 * 上传vr图一个
	 * @param file
	 * @param cls
	 * @param callback
	 */
	public void uploadVrSingleImage(String file , Class<VrSingleEntity> cls ,
									OkHttpFilesCallback<VrSingleEntity> callback){
		// Single-file form of the VR upload: one "file" part when the path is non-empty, and no
		// album id.
		String url = URL + "/vr/new-upload-vr";
		MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		LogUtil.i("wangbo", "url=" + url);
		LogUtil.i("wangbo", "path=" + file);
		if(!TextUtils.isEmpty(file)){
			builder.addFormDataPart("file",
					file,
					RequestBody.create(MediaType.parse("image/*"), new File(file)));
		}
		Gson gson=new Gson();
		String t = gson.toJson(builder);
		postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 请求删除Vr图地址
	 *
	 */
	public void deleteVr(String source_id, Class<VrEntity> cls,
						 OkHttpCallback<VrEntity> callback) {
		// Sends the listing id as a JSON field with postRequest, not the UnCheck variant that most
		// deletes here use.
		String url = URL + "/vr/delete-vr";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("source_id", source_id);
		LogUtil.e("wangbo", url);
		LogUtil.e("wangbo", GsonUtil.objectToJson(jsonObject));
		postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 后台报表拨打电话
	 * @param bargain_id
	 * @param id
	 * @param type
	 * @param cls
	 * @param callback
	 */
	public void call1(String bargain_id, int id, String type, Class<CallResponse> cls,
					  OkHttpCallback<CallResponse> callback){
		// Same endpoint and query as call. The body adds bargain_call_phone set to the string
		// "true" and the bargain_id.
		String url = mBaseUrl + "source/" + id + "/self-call?type=" + type;
		LogUtil.i("libaiwen" , url);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("bargain_call_phone" , "true");
		jsonObject.addProperty("bargain_id" , bargain_id);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}
	/**
	 * 是否允许拨打电话
	 */
	public void setCallable(int houseId, String type, int isDeny, Class<HouseContactResult> cls,
							OkHttpCallback<HouseContactResult> callback){
		// The isdeny value is added as a JSON number, while type is added as a string.
		String url = mBaseUrl + "source/" + houseId + "/owner-call";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type" , type);
		jsonObject.addProperty("isdeny" , isDeny);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 添加联系人
	 */
	public void addContact(int houseId, String type, String userName, String relation,
						   String sex, String mobile, Class<HouseContactResult> cls,
						   OkHttpCallback<HouseContactResult> callback){
		String url = mBaseUrl + "source/" + houseId + "/update-owner";
		JsonObject jsonObject = new JsonObject();
		// A type of "undefined" is sent as a JSON null index, and any other value, including null,
		// is passed through. For example, "undefined" gives "index": null and "2" gives "index":
		// "2".
		jsonObject.addProperty("index", "undefined".equals(type) ? null : type);
		jsonObject.addProperty("username" , userName);
		jsonObject.addProperty("relation" , relation);
		jsonObject.addProperty("sex" , sex);
		jsonObject.addProperty("mobile" , mobile);
		// A new contact is always sent with an empty weixin and isadd "add"; editContact sends the
		// caller's weixin with isadd "update".
		jsonObject.addProperty("weixin" , "");
		jsonObject.addProperty("isadd" , "add");
		jsonObject.addProperty("laiyuan" , "app");
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 编辑联系人
	 */
	public void editContact(int houseId, String type, String userName, String relation,
							String sex, String mobile, String weixin,
							Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback){
		String url = mBaseUrl + "source/" + houseId + "/update-owner";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("index", "undefined".equals(type) ? null : type);
		jsonObject.addProperty("username" , userName);
		jsonObject.addProperty("relation" , relation);
		jsonObject.addProperty("sex" , sex);
		jsonObject.addProperty("mobile" , mobile);
		jsonObject.addProperty("weixin" , weixin);
		// Marks the request as an update to an existing contact rather than an addition.
		jsonObject.addProperty("isadd" , "update");
		jsonObject.addProperty("laiyuan" , "app");
		String data = jsonObject.toString();
		LogUtil.i("xxx", data);
		LogUtil.i("xxx", url);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	/**
	 * 删除联系人
	 */
	public void deleteContact(int houseId, String type,
							  Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback){
		// Identifies the contact to delete by type and tags the request with laiyuan "app", like
		// the add and edit calls.
		String url = mBaseUrl + "source/" + houseId + "/delete-owner";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("type" , type);
		jsonObject.addProperty("laiyuan" , "app");
		LogUtil.e("addIntrust" , jsonObject.toString());
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}
	/**
	 * Both this method and addIntrust1 post to save-only and differ only in the entity type
	 * serialized.
	 */
	public void addIntrust(Intrust intrust, Class<IntrustResult> cls ,
										  OkHttpCallback<IntrustResult> callback){
		String url = mBaseUrl + "source/save-only";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(intrust);

		LogUtil.i("wangbo", data);
		LogUtil.i("wangbo", url);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	public void addIntrust1(Weituo intrust, Class<IntrustResult> cls ,
						   OkHttpCallback<IntrustResult> callback){
		String url = mBaseUrl + "source/save-only";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(intrust);

		LogUtil.i("wangbo", data);
		LogUtil.i("wangbo", url);
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}
	public void updateIntrust(int soureId, String onlyId , Intrust intrust ,
							  Class<ModifyIntrustResult> cls  ,
							  OkHttpCallback<ModifyIntrustResult> callback){
		// Both the listing id and the entrustment id go in the path, for example 12 and "a5" give
		// source/12/a5/update-only; the body is sent with putRequest.
		String url = mBaseUrl + "source/" + soureId +"/" + onlyId +"/update-only";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(intrust);
		LogUtil.i("updateIntrust", data);
		RequestBody body = RequestBody.create(Json, data);
		putRequest(url, body, cls, getHeaders(getToken()), callback);
	}
	public void deleteIntrustImage(String id, Class<BaseEntity> cls ,
								   OkHttpCallback<BaseEntity> callback){
		// Removes an entrustment picture with a GET, like removevKeyPic.
		String url = mBaseUrl + "source/" + id + "/remove-only-pic";
		getRequestUnCheck(url ,null, cls, callback, getHeaders(getToken()));
	}
	public void getIntrust(String only_id, Class<GetIntrustResult> cls ,
										  OkHttpCallback<GetIntrustResult> callback){
		// Fetches one entrustment record by its id, which is placed in the path.
		String url = mBaseUrl + "source/" + only_id + "/only";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}
	public void lookHouseRidgepole(int houseId, Class<GetLookHouseRidgepoleResult> cls ,
						   OkHttpCallback<GetLookHouseRidgepoleResult> callback){
		// Posts an empty JSON object to the listing's view-ridgepole endpoint.
		String url = mBaseUrl + "source/" + houseId + "/view-ridgepole";
		LogUtil.i("wangbo" , "url=" + url);
		postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
	}
	public void getTjHouse(Class<SearchCommunityResult> cls ,
								   OkHttpCallback<SearchCommunityResult> callback){
		// Posts an empty JSON object; the request has no parameters besides the headers.
		String url = mBaseUrl + "source/my-community-collection";
		postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
	}
	public void getHouseInfoForAdd(String doorId,  Class<GetHouseSourceResult> cls,
								   OkHttpCallback<GetHouseSourceResult> callback) {
		// The door id in the path selects the data used to pre-fill a new listing.
		String url = mBaseUrl + "source/" + doorId + "/door-source";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	public void getPanoramaStatus(String sourceId, Class<PanoramaStatus> cls ,
							   OkHttpCallback<PanoramaStatus> callback){
		// Reads the panorama status of a listing with a GET.
		String url = mBaseUrl + "source/" + sourceId + "/panorama/status";
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	/*
	 * 获取新增房源所需的房源信息
	 */
	public void getHouseInfoForModify(int doorId, Class<GetHouseSourceResult> cls,
									  OkHttpCallback<GetHouseSourceResult> callback) {
		// Shares the get-source endpoint with getHouseInfoForTrack, but fixes type to "add_source"
		// and expects a GetHouseSourceResult; the Gson conversion of params is used only for
		// logging.
		String url = mBaseUrl + "source/" + doorId + "/get-source";
		Map<String, String> params = new HashMap<>();
		params.put("type", "add_source");

		Log.e("xxx" , url);
		String paramsJson = new Gson().toJson(params);
		Log.e("xxx" , paramsJson);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取轨迹
	 * @param houseid
	 * @param catgory
	 * @param cls
	 * @param callback
	 */
	public void getTwo(int houseid, String catgory,
					   Class<TwoOpenBean> cls, OkHttpCallback<TwoOpenBean> callback){
		// The listing id and the category are both path segments under source-circulation, and the
		// body is an empty JSON object.
		String url = mBaseUrl + "source/source-circulation/" + houseid + "/second/" + catgory;
		LogUtil.i("wangbo", "url=" + url);
		postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
	}

	public void getHouseInfoForTrack(String doorId, String type,
									 Class<GetHouseListInfoResult> cls,
									 OkHttpCallback<GetHouseListInfoResult> callback) {
		// The caller picks the type query and receives a GetHouseListInfoResult from the same
		// endpoint used by getHouseInfoForModify.
		String url = mBaseUrl + "source/" + doorId + "/get-source";
		Map<String, String> params = new HashMap<>();
		params.put("type", type);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	/**
	 * 获取小区户型图
	 * @param houseid
	 * @param cls
	 * @param callBack
	 */
	public void getHousePic(String houseid, Class<HouseTypeBean> cls,
							OkHttpCallback<HouseTypeBean> callBack){
		// Fetches floor plan pictures for the given id; getHousePic22 adds source_id as a query,
		// for example source_id 8 appends ?source_id=8.
		String url = mBaseUrl + "source/" + houseid + "/community-house-pic";
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
	}

	/**
	 * 获取默认图片接口
	 * @param houseid
	 * @param cls
	 * @param callBack
	 */
	public void getHousePic22(String houseid, int  source_id, Class<HouseTypeBean> cls,
							  OkHttpCallback<HouseTypeBean> callBack){
		String url = mBaseUrl + "source/" + houseid + "/community-house-pic?source_id=" + source_id;
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
	}
	public void postHousePic22(SourceTypeParams sourceTypeEntity , int  source_id, Class<HouseTypeBean> cls,
							   OkHttpCallback<HouseTypeBean> callBack){
		// The listing id is placed in the path, and the SourceTypeParams is posted as JSON with
		// MyobjectToJson.
		String url = mBaseUrl + "source/" + source_id + "/house-type-pics";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.MyobjectToJson(sourceTypeEntity);
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callBack);
	}
}
