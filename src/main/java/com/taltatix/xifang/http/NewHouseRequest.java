/*
 * Builds and sends the app's HTTP calls for listings, projects, reports, subscriptions, images, VR
 * panoramas, videos, owner contacts and agreement records. Each public method builds a URL from
 * mBaseUrl or from the URL field, which is fixed at construction. It encodes its arguments as a
 * query map, a JSON body, a form body or a multipart form. It then passes the request to an
 * inherited get, post, put or delete helper, along with the expected response class, the caller's
 * callback and headers from getHeaders(getToken()). Every method is void and writes no field, so
 * results arrive only through the callback. Several methods rewrite the caller's parameter object
 * before serializing it, and those changes stay visible to the caller afterwards.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.AddNewLookParam;
import com.taltatix.xifang.entity.AddZiDYAgent;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BbClientListEntity;
import com.taltatix.xifang.entity.BbDetail;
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
import com.taltatix.xifang.entity.GetNewHouseList;
import com.taltatix.xifang.entity.GetVrEditType;
import com.taltatix.xifang.entity.HouseComment;
import com.taltatix.xifang.entity.HouseContactResult;
import com.taltatix.xifang.entity.HouseDesEntity;
import com.taltatix.xifang.entity.HouseDesParam;
import com.taltatix.xifang.entity.HouseRate;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.Intrust;
import com.taltatix.xifang.entity.IntrustResult;
import com.taltatix.xifang.entity.KpParam;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.ModifyAgentRes;
import com.taltatix.xifang.entity.ModifyIntrustResult;
import com.taltatix.xifang.entity.ModifyOpenAgent;
import com.taltatix.xifang.entity.ModifyVerifyAgent;
import com.taltatix.xifang.entity.ModifyZiDYAgent;
import com.taltatix.xifang.entity.NewBbParam;
import com.taltatix.xifang.entity.NewHouseDetail;
import com.taltatix.xifang.entity.NewHouseLookEntity;
import com.taltatix.xifang.entity.NewHouseNewDetailEntity;
import com.taltatix.xifang.entity.NewHouseParam;
import com.taltatix.xifang.entity.NewHouseParam1;
import com.taltatix.xifang.entity.NewHouseRcListEntity;
import com.taltatix.xifang.entity.NewHouseRgListEntity;
import com.taltatix.xifang.entity.NewHouseTjEntity;
import com.taltatix.xifang.entity.NewhouseBbClientParam;
import com.taltatix.xifang.entity.NewsListEntity;
import com.taltatix.xifang.entity.NhSetEntity;
import com.taltatix.xifang.entity.NhlistSearchEntity;
import com.taltatix.xifang.entity.OpenPersonparameter;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.entity.PriceBeans;
import com.taltatix.xifang.entity.PriceParam;
import com.taltatix.xifang.entity.RgClientListEntity;
import com.taltatix.xifang.entity.RgDetailEntity;
import com.taltatix.xifang.entity.RgParam;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SetSourceCoverResult;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.entity.SourceCollectResult;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SourceTypeParams;
import com.taltatix.xifang.entity.SurveyBean;
import com.taltatix.xifang.entity.TwoOpenBean;
import com.taltatix.xifang.entity.UpdateRgParam;
import com.taltatix.xifang.entity.UploadKeyInfo;
import com.taltatix.xifang.entity.VerifyHouseSource;
import com.taltatix.xifang.entity.VrCombin;
import com.taltatix.xifang.entity.VrDataEntity;
import com.taltatix.xifang.entity.VrEntity;
import com.taltatix.xifang.entity.VrFirstImage;
import com.taltatix.xifang.entity.VrParam;
import com.taltatix.xifang.entity.VrTypeEntity1;
import com.taltatix.xifang.entity.VrYanzheng;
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

/**
 * Holds the endpoint wrappers as one subclass of BaseNetRequest, so every call shares the
 * inherited transport helpers, mBaseUrl and getToken(); the only construction input is a Context,
 * handed straight to the parent constructor.
 */
public class NewHouseRequest extends BaseNetRequest {
    /**
     * Path segment shared by most endpoints here; several methods spell the same text out as a
     * literal, so changing this constant does not move those URLs.
     */
    private static final String FINAL_DOMAIN = "new-source";

    /**
     * Evaluated once, when instance initializers run right after super(context) returns, so it
     * keeps whatever mBaseUrl held at that moment; methods that concatenate mBaseUrl inside their
     * body read its value at call time instead. The upload, cover, score, comment, mark and VR
     * calls build on this field.
     */
    private String URL = mBaseUrl + FINAL_DOMAIN;

    public NewHouseRequest(Context context) {
        super(context);
    }

	//获取拿房畅销盘下拉列表
public void getNhDrowpdown(Class<NhSetEntity> cls, OkHttpCallback<NhSetEntity> callback) {
	// Plain GET with no query map; the response is parsed into cls and handed to the callback.
	String url = mBaseUrl + "new-source/community/drop-down";
	LogUtil.i("devA",  "url=" + url );
	getRequest(url, null, cls, callback, getHeaders(getToken()));
}
    //新房源 房源列表
    public void getNewHouseList(int id, NewHouseParam NewHouseParam, Class<GetNewHouseList> cls, OkHttpCallback<GetNewHouseList>
            callback) {
        // The page number travels in the query string while the filters go in the JSON body; for
        // id 3 the URL ends in community/index?page=3.
        String url = mBaseUrl + "new-source/community/index?page=" + id;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // The whole NewHouseParam is serialized as it stands, so every field GsonUtil emits
        // becomes part of the posted body.
        String data = GsonUtil.objectToJson(NewHouseParam);
		LogUtil.i("devA","param=" + data);
		LogUtil.i("devA",  url );
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

	//拿房 搜索
	public void getNewHouseSearchList(NewHouseParam1 param, Class<NhlistSearchEntity> cls, OkHttpCallback<NhlistSearchEntity>
			callback) {
		// Same community/index path as getNewHouseList but with no page query, and the body is a
		// NewHouseParam1 instead of a NewHouseParam.
		String url = mBaseUrl + "new-source/community/index";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(param);
		LogUtil.i("devA","param=" + data);
		LogUtil.i("devA",  url );
		RequestBody body = RequestBody.create(Json, data);
		postRequest(url, body, cls, getHeaders(getToken()), callback);
	}


	//获取资讯
	public void getNewHouseNews( String page, Class<NewsListEntity> cls, OkHttpCallback<NewsListEntity>
			callback) {
		// Page size is fixed at 20 per request; only the page comes from the caller, sent as a
		// string inside the JSON body rather than as a query parameter.
		String url = mBaseUrl + "new-source/article/index";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("page", page);
		jsonObject.addProperty("page_size", "20");
		postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	//更新报备进度
	public void postGxjd( String id, String progress, String num, String bz, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// The report id goes in the path and the update is a PUT; num, bz and progress land under
		// buy_num, remarks and progress_zh, and because all three are Strings a swapped argument
		// order would compile and send the wrong values.
		String url = mBaseUrl + "new-source/report/set-progress/"+id;
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("buy_num", num);
		jsonObject.addProperty("remarks", bz);
		jsonObject.addProperty("progress_zh", progress);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	//获取资讯详情
	public void getNewHouseNewDetail( String id, Class<NewHouseNewDetailEntity> cls, OkHttpCallback<NewHouseNewDetailEntity>
			callback) {
		// Article id is a path segment; the GET has no query map.
		String url = mBaseUrl + "new-source/article/show/"+id;
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//获取认筹详情
	public void getNewHouseRgDetail( String id, Class<RgDetailEntity> cls, OkHttpCallback<RgDetailEntity>
			callback) {
		// Same shape as the article lookup, with the id appended to subscribe/show/.
		String url = mBaseUrl + "new-source/subscribe/show/"+id;
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//获取报备列表
	public void getNewHouseBbclient(NewhouseBbClientParam params, Class<BbClientListEntity> cls, OkHttpCallback<BbClientListEntity>
			callback) {
		// The whole client-list filter object is posted as JSON to report/index;
		// getNewHouseRgclient does the same for subscribe/index with an RgParam.
		String url = mBaseUrl + "new-source/report/index";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("devA","ss=" + data);
		LogUtil.i("devA",  "url=" + url );
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//获取认筹列表
	public void getNewHouseRgclient(RgParam params, Class<RgClientListEntity> cls, OkHttpCallback<RgClientListEntity>
			callback) {
		String url = mBaseUrl + "new-source/subscribe/index";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("devA","ss=" + data);
		LogUtil.i("devA",  "url=" + url );
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//获取报备详情
	public void getNewHouseBbDetail( String id,String msgid, Class<BbDetail> cls, OkHttpCallback<BbDetail>
			callback) {
		String url = mBaseUrl + "new-source/report/show/"+id;
		LogUtil.i("devA", "url=" + url);
		Map<String, String> params = new HashMap<>();
		// inner_message_id is added only for a non-empty msgid; with null or an empty string the
		// map stays empty and the GET carries no query parameters.
		if (!TextUtils.isEmpty(msgid))
			params.put("inner_message_id",msgid);
		LogUtil.i("devA","msgid="+msgid);
		getRequest(url, params, cls, callback, getHeaders(getToken()));
	}

	//获取楼盘 推荐 浏览统计
	public void getNewHouseTjs( String id, Class<NewHouseTjEntity> cls, OkHttpCallback<NewHouseTjEntity>
			callback) {
		// The project id is posted in a JSON body under community_id instead of in the path,
		// unlike the detail lookups around it.
		String url = mBaseUrl + "new-source/community/count";
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("community_id", id);
		LogUtil.i("devA", "url=" + url);
		postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}


	public void getLookList( String id, Class<NewHouseLookEntity> cls, OkHttpCallback<NewHouseLookEntity>
			callback) {
		// The id sits in the middle of the path; getRgList and getRcList follow the same pattern
		// and differ only in the final segment, about-subscribe and about-chip.
		String url = mBaseUrl + "new-source/look/"+id+"/about-look";
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//获取认筹列表
	public void getRgList( String id, Class<NewHouseRgListEntity> cls, OkHttpCallback<NewHouseRgListEntity>
			callback) {
		String url = mBaseUrl + "new-source/look/"+id+"/about-subscribe";
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//获取芯片列表
	public void getRcList( String id, Class<NewHouseRcListEntity> cls, OkHttpCallback<NewHouseRcListEntity>
			callback) {
		String url = mBaseUrl + "new-source/look/"+id+"/about-chip";
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//添加带看
	public void addLook(AddNewLookParam params,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// Creates a record by POSTing the serialized AddNewLookParam to look/store.
		String url = mBaseUrl + "new-source/look/store";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("devA","ss=" + data);
		LogUtil.i("devA",  "url=" + url );
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//添加报备
	public void addBb(NewBbParam params,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// Creates via POST to report/store; updateBb sends the same NewBbParam type as a PUT to
		// report/update/{id}.
		String url = mBaseUrl + "new-source/report/store";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("devA","ss=" + data);
		LogUtil.i("devA",  "url=" + url );
		RequestBody body = RequestBody.create(Json, data);
		postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//修改认筹
	public void editRg( String id,UpdateRgParam params,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// Edits use PUT with the subscription id in the path and the UpdateRgParam as the JSON
		// body.
		String url = mBaseUrl + "new-source/subscribe/update/"+id;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("devA","ss=" + data);
		LogUtil.i("devA",  "url=" + url );
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//修改报备
	public void updateBb( String id,NewBbParam params,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		String url = mBaseUrl + "new-source/report/update/"+id;
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("devA","ss=" + data);
		LogUtil.i("devA",  "url=" + url );
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//报备确认
	public void qrBb( String id,String type ,String des,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// The type argument is sent under new_title, not under a key named type, and des becomes
		// remarks.
		String url = mBaseUrl + "new-source/report/confirm/"+id;
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("new_title", type);
		jsonObject.addProperty("remarks", des);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	//无效化
	public void wxhhf( String id,String des,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// Only a remarks field is sent; the report id in the path selects the record.
		String url = mBaseUrl + "new-source/report/invalid/"+id;
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("remarks", des);
		putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
	}

	//获取楼盘详情
	public void getNewDetail(String id, Class<NewHouseDetail> cls, OkHttpCallback<NewHouseDetail>
			callback) {
		String url = mBaseUrl + "new-source/community/show/"+id;
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callback, getHeaders(getToken()));
	}

	//审核认筹
	public void shRg( String id,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback) {
		// OkHttp rejects a PUT without a body, so an empty JsonObject is sent; the path id is the
		// only real input.
		String url = mBaseUrl + "new-source/subscribe/approve/"+id;
		JsonObject jsonObject = new JsonObject();
		putRequestUnCheck(url, getRequestBody(jsonObject),cls, getHeaders(getToken()), callback);
	}

	//获取房源描述
	public void getHouseDes(String houseId, Class<HouseDesEntity> cls, OkHttpCallback<HouseDesEntity>
			callback){
		// The house id follows new-source/ directly, with no resource segment in front of it.
		String url = mBaseUrl + "new-source/"+houseId+"/description";
		getRequest(url, null,cls, callback, getHeaders(getToken()));
	}

	//修改房源描述
	public void updateHouseDes(String houseId, HouseDesParam params, Class<BaseEntity> cls, OkHttpCallback<
			BaseEntity> callback){
		// Writes the description back with a PUT to the sibling update-description path, body
		// serialized from HouseDesParam.
		String url = mBaseUrl + "new-source/"+houseId+"/update-description";
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(params);
		LogUtil.i("data","house=" + data);
		RequestBody body = RequestBody.create(Json, data);
		putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
	}

	//删除钥匙图片
	public void removevKeyPic(String picId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
			callback){
		// Removal is a GET to the remove-key-pic path, and the picture id, not a house id, fills
		// the path.
		String url = mBaseUrl + "new-source/" + picId + "/remove-key-pic";
		getRequestUnCheck(url, null,cls, callback, getHeaders(getToken()));
	}

    /**
     * 获取房源列表
     *
     * @param id
     * @param param
     * @param callback
     */
    public void getHouseList(int id, HouseSearchParamNew param, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
        // A null saleStatus is replaced with an empty list on the caller's own object, so the body
        // carries a list instead of a null and the change persists after the call.
        if (param.saleStatus == null) {
            param.saleStatus = new ArrayList<>();
        }
        // counter is overwritten on the caller's object each call, so one param object can be
        // shared with getHouseListCounter, which writes yes to the same field before serializing.
        param.counter = "no";
        String url = mBaseUrl + FINAL_DOMAIN + "/list?page=" + id;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(param);
        LogUtil.i("devA", "param=" + data);
        LogUtil.i("devA", "param=" + url);
        // Round-trips the Gson output through org.json so keys can be dropped: a false is_private
        // or is_public is removed, leaving only true flags in the body. For example, is_private
        // true and is_public false yields a body with is_private and no is_public key.
        try {
            JSONObject object = new JSONObject(data);

            if (!param.is_private) {
                object.remove("is_private");
            }
            if (!param.is_public) {
                object.remove("is_public");
            }

            data = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取房源列表
     *
     * @param id
     * @param param
     * @param callback
     */
    public void getHouseListCounter(int id, HouseSearchParamNew param, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {
        if (param.saleStatus == null) {
            param.saleStatus = new ArrayList<>();
        }
        // Same URL, body filtering and saleStatus defaulting as getHouseList; only counter
        // differs, set to yes here.
        param.counter = "yes";
        String url = mBaseUrl + FINAL_DOMAIN + "/list?page=" + id;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(param);
        LogUtil.i("devB", "param=" + data);
        try {
            JSONObject object = new JSONObject(data);

            if (!param.is_private) {
                object.remove("is_private");
            }
            if (!param.is_public) {
                object.remove("is_public");
            }

            data = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取房源列表 按钮
     */
    public void getHouseListButtons(int houseID, Class<GetHouseButtonsResult> cls, OkHttpCallback<GetHouseButtonsResult>
            callback) {
        // The int house id is embedded between list/ and /buttons; getHouseListMobiles uses the
        // same layout ending in /mobiles.
        String url = mBaseUrl + FINAL_DOMAIN + "/list/" + houseID + "/buttons";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    /**
     * 获取房源列表 历史电话号
     */
    public void getHouseListMobiles(int houseID, Class<GetHouseMobilesResult> cls, OkHttpCallback<GetHouseMobilesResult>
            callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/list/" + houseID + "/mobiles";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    /**
     * 获取楼盘房源列表
     *
     * @param id
     * @param houseStatus
     * @param callback
     */
    public void getCommunityHouseList(int id, String houseStatus, int communityId, String orderBy, Class<GetHouseListResult>
            cls, OkHttpCallback<GetHouseListResult> callback) {
        // All inputs go into a query map for a GET on the bare new-source path; for id 2 and
        // communityId 15 the map holds page=2 and community_id=15 next to category.
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(id));
        params.put("category", houseStatus);
        params.put("community_id", Integer.toString(communityId));
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    /**
     * 根据关键字获取列表
     *
     * @param id
     * @param key
     * @param houseStatus
     * @param orderBy
     * @param cls
     * @param callback
     */
    public void getSearchHouseList(int id, String key, String houseStatus, String orderBy, Class<GetHouseListResult> cls,
                                   OkHttpCallback<GetHouseListResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(id));
        params.put("category", houseStatus);
        // key is left out only when null; an empty string is still sent as an empty key value.
        if (key != null) {
            params.put("key", key);
        }
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    /**
     * 获取附近的房源列表
     *
     * @param id
     * @param cls
     * @param callback
     */
    public void getNearHouseList(int id, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callback) {

        // The int id is placed between new-source/ and /nearsource; no query map is sent.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/nearsource";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 获取待升盘 房源详情
     *
     * @param id
     * @param callback
     */
    public void getHouseInfo(String id, String category, String token, Class<GetHouseInfoResult> cls,
                             OkHttpCallback<GetHouseInfoResult> callBack) {
        // The category query is appended only for a non-empty category, giving for example
        // .../12/upgrade?category=x, or plain .../12/upgrade when category is null or empty.
        String url = mBaseUrl
                + FINAL_DOMAIN + "/" + id + "/upgrade"
                + (!TextUtils.isEmpty(category) ? "?category=" + category : "");
        LogUtil.e("devA", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 添加房源
     *
     * @param houseSource
     * @param callback
     */
    public void addHouse(HouseSource houseSource, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
        // POSTs to the bare new-source path; the body is built with GsonUtil.MyobjectToJson, a
        // separate helper from the objectToJson used by the list calls.
        String url = mBaseUrl + FINAL_DOMAIN;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        LogUtil.i("data", "house=" + data);
        RequestBody body = RequestBody.create(Json, data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void blockHouse(BlockHouseParam param, String sourceId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
            callback) {
        // Locking and unlocking share the update-lock path; this variant sends the caller's
        // BlockHouseParam, while deblockhouse sends a fixed action_type.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-lock";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(param);
        RequestBody body = RequestBody.create(Json, data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void deblockhouse(String source_id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + source_id + "/update-lock";
        JsonObject jsonObject = new JsonObject();
        // The action string is fixed, so unlocking needs no parameter object and only the source
        // id varies.
        jsonObject.addProperty("action_type", "Source-cancel-lock");
        postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    /**
     * 未开盘添加房源
     *
     * @param houseSource
     * @param myLocation
     * @param callback
     */
    public void addHouseUnopen(VerifyHouseSource houseSource, BDLocation myLocation, Class<AddHouseResult> cls,
                               OkHttpCallback<AddHouseResult> callback) {
        // Location fields are filled in only when a location is given; with null the source keeps
        // whatever sponsor values it already had. Latitude goes to sponsor_pos_cox and longitude
        // to sponsor_pos_coy, both as decimal strings.
        if (myLocation != null) {
            houseSource.sponsor_pos_cox = "" + myLocation.getLatitude();
            houseSource.sponsor_pos_coy = "" + myLocation.getLongitude();
            // An address starting with "中国" loses exactly those two characters, since substring(2)
            // drops two chars; any other address, and a null one, is assigned unchanged.
            houseSource.sponsor_address = myLocation.getAddrStr() != null &&
                    myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        // POST to verify; addHouseUnopen1 fills the same sponsor fields but PUTs to
        // verify-upgrade.
        String url = mBaseUrl + FINAL_DOMAIN + "/verify";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        LogUtil.i("data", "house=" + data);
        RequestBody body = RequestBody.create(Json, data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 未开盘添加房源
     *
     * @param houseSource
     * @param myLocation
     * @param callback
     */
    public void addHouseUnopen1(VerifyHouseSource houseSource, BDLocation myLocation, Class<AddHouseResult> cls,
                                OkHttpCallback<AddHouseResult> callback) {
        if (myLocation != null) {
            houseSource.sponsor_pos_cox = "" + myLocation.getLatitude();
            houseSource.sponsor_pos_coy = "" + myLocation.getLongitude();
            houseSource.sponsor_address = myLocation.getAddrStr() != null &&
                    myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        // Same location handling as addHouseUnopen, but the body is PUT to verify-upgrade.
        String url = mBaseUrl + FINAL_DOMAIN + "/verify-upgrade";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        LogUtil.e("data", "house=" + data);
        LogUtil.e("data", url);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 添加开盘房源
     *
     * @param houseSource
     * @param myLocation
     * @param callback
     */
    public void addHouseOpen(HouseSource houseSource, BDLocation myLocation, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
        if (myLocation != null) {
            houseSource.sponsor_pos_cox = "" + myLocation.getLatitude();
            houseSource.sponsor_pos_coy = "" + myLocation.getLongitude();
            houseSource.sponsor_address = myLocation.getAddrStr() != null &&
                    myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        // POST to open; addHouseOpen1 fills the same fields and PUTs to store.
        String url = mBaseUrl + FINAL_DOMAIN + "/open";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        LogUtil.i("data", "house=" + data);
        RequestBody body = RequestBody.create(Json, data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 添加开盘房源
     *
     * @param houseSource
     * @param myLocation
     * @param callback
     */
    public void addHouseOpen1(HouseSource houseSource, BDLocation myLocation, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult> callback) {
        if (myLocation != null) {
            houseSource.sponsor_pos_cox = "" + myLocation.getLatitude();
            houseSource.sponsor_pos_coy = "" + myLocation.getLongitude();
            houseSource.sponsor_address = myLocation.getAddrStr() != null &&
                    myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr();
        }
        // PUT to store, unlike addHouseOpen's POST to open, and the body is filtered before
        // sending.
        String url = mBaseUrl + FINAL_DOMAIN + "/store";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        // The body is rebuilt through org.json: summary is dropped when empty so an unset
        // description is left out, and is_weiyi and no_tax are removed in every case. On a parse
        // failure the unfiltered JSON goes out with those keys still present.
        try {
            JSONObject object = new JSONObject(data);
            if (TextUtils.isEmpty(houseSource.summary)) {
                object.remove("summary");
            }
            object.remove("is_weiyi");
            object.remove("no_tax");

            data = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("data", "house=" + data);
        LogUtil.e("data", url);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void modifyHouse(int sourceId, HouseSource houseSource, Class<AddHouseResult> cls, OkHttpCallback<AddHouseResult>
            callback) {
        // POST to /{sourceId}/save with the whole HouseSource as JSON and no key filtering.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/save";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        LogUtil.i("data", "house=" + data);
        RequestBody body = RequestBody.create(Json, data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void cancleOnly(String onlyId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
            callback) {
        String url = mBaseUrl + "only" + "/" + onlyId + "/cancel";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson("");
        LogUtil.i("data", "house=" + data);
        // The path starts from only/ instead of new-source, and the PUT body is an empty string
        // typed as JSON.
        RequestBody body = RequestBody.create(Json, "");
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 房源修改接口
     *
     * @param houseSource
     * @param callback
     */
    public void updateModifyHouse(String remark, int sourceId, HouseSource houseSource, Class<AddHouseResult> cls,
                                  OkHttpCallback<AddHouseResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update";
        // A sale or lease status of "未开盘" is rewritten to "暂缓" on the caller's object before
        // serialization, so the change persists; any other value passes through untouched.
        if ("未开盘".equals(houseSource.sale_status))
            houseSource.sale_status = "暂缓";
        if ("未开盘".equals(houseSource.lease_status))
            houseSource.lease_status = "暂缓";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(houseSource);
        // With no remark the existing summary decides: an empty one is stripped and a non-empty
        // one is written back under summary. In both branches is_weiyi and no_tax are removed
        // unless the JSON fails to parse.
        if (TextUtils.isEmpty(remark)) {
            try {
                JSONObject object = new JSONObject(data);

                object.remove("is_weiyi");
                object.remove("no_tax");
                if (TextUtils.isEmpty(houseSource.summary)) {
                    object.remove("summary");
                } else {
                    object.put("summary", houseSource.summary);
                }

                data = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A non-empty remark replaces the caller's summary in place, and the source is
            // serialized again so the new body carries it; only is_weiyi and no_tax are then
            // removed.
            houseSource.summary = remark;
            data = GsonUtil.MyobjectToJson(houseSource);
            try {
                JSONObject object = new JSONObject(data);
                object.remove("is_weiyi");
                object.remove("no_tax");

                data = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.i("devA", "url=" + url);
        LogUtil.i("devA", "house=" + data);
        RequestBody body = RequestBody.create(Json, data);
        // Goes through putRequest rather than putRequestUnCheck, unlike most write calls in this
        // class.
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 网穿推盘接口
     *
     * @param houseSource
     * @param callback
     */
    public void netEntrustComicModifyHouse(int sourceId, HouseSource houseSource, Class<AddHouseResult> cls,
                                           OkHttpCallback<AddHouseResult> callback) {
        // Targets entrustment/{id}/source-create with a POST; the status rewrite matches
        // updateModifyHouse but no keys are stripped from the body.
        String url = mBaseUrl + "entrustment/" + sourceId + "/source-create";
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

    public void invalidHouse(int sourceId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/invalid";
        // Body is an empty string typed as JSON; the source id in the path is the only input.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);

    }

    //取消开盘
    public void cancleModifOpenHouse(int sourceId, String fuwu, Class<CancleOpenHouseResult> cls, OkHttpCallback<
            CancleOpenHouseResult>
            callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/cancel-open";
        JsonObject jsonObject = new JsonObject();
        // The caller's fuwu string is sent as category; zanHuanHouse sends the same kind of
        // argument as assigner_category to respite.
        jsonObject.addProperty("category", fuwu);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);

    }

    //暂缓
    public void zanHuanHouse(int sourceId, String fuwu, Class<ZanHuanHouseResult> cls, OkHttpCallback<ZanHuanHouseResult>
            callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/respite";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("assigner_category", fuwu);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    public void updateOpenPerson(String id, OpenPersonparameter texts, Class<ModifyAgentRes> cls, OkHttpCallback<ModifyAgentRes>
            callback) {
        // Shares update-open-upgrade with updateOpenPerson1; the two differ only in payload type,
        // OpenPersonparameter versus KpParam, and in the response class.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update-open-upgrade";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(texts);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void updateOpenPerson1(String id, KpParam texts, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
            callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update-open-upgrade";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(texts);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 电话查看
     *
     * @param id
     * @param ownerId
     * @param callback
     */
    public void lookMobile(int id, String ownerId, Class<LookMobileResponse> cls, OkHttpCallback<LookMobileResponse>
            callback) {
        // Sends a form body, not JSON, with the caller's value under owner_mobile.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/view-mobile";
        Map<String, String> params = new HashMap<>();
        params.put("owner_mobile", ownerId);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    public void hasVr(String id, Class<VrDataEntity> cls, OkHttpCallback<VrDataEntity> callback) {
        // The source id goes as a form field rather than in the path, unlike most source endpoints
        // here.
        String url = mBaseUrl + FINAL_DOMAIN + "/vr/has-generate-vr";
        Map<String, String> params = new HashMap<>();
        params.put("source_id", id);
        LogUtil.i("devA", "url=" + url);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取房源信息
     *
     * @param id
     * @param callBack
     */
    public void getHouseSourceInfo(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult> callBack) {
        // GET to /{id}/edit; the URL is logged after the request is handed off.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/edit";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
        LogUtil.d("devA", "url=" + url);
    }

	/**
	 * 获取房源分享信息
	 *
	 * @param id
	 * @param callBack
	 */
	public void getShareInfo(int id,int t, Class<ShareEntity> cls, OkHttpCallback<ShareEntity> callBack) {
		// Both ints become path segments, so id 7 and t 1 give .../new-source-share/7/1.
		String url = mBaseUrl + "new-source/new-source-share/" + id+"/"+t;
		LogUtil.i("devA", "url=" + url);
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
	}

    /**
     * 获取房源信息 新
     *
     * @param id
     * @param callBack
     */
    public void getHouseSourceInfoUpgrade(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult>
            callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/edit-upgrade";
        Log.e("xxx", url);
        // Uses getRequest1s instead of getRequest; the URL matches getHouseSourceInfo with
        // edit-upgrade in place of edit.
        getRequest1s(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取网穿房源信息
     *
     * @param id
     * @param callBack
     */
    public void getNetEntrustHouseSourceInfoUpgrade(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult>
            callBack) {
        // Reads from the entrustment prefix, so FINAL_DOMAIN has no effect on this URL.
        String url = mBaseUrl + "entrustment" + "/" + id + "/source-detail";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
        LogUtil.d("devA", "url=" + url);
    }


    /**
     * 修改房源信息
     *
     * @param houseSource
     * @param callback
     */
    public void updateHouseSource(String sourceId, HouseSource houseSource, Class<AddHouseResult> cls,
                                  OkHttpCallback<AddHouseResult> callback) {
        // PUT to /new-source/{sourceId} using objectToJson, whereas the other house writes use
        // MyobjectToJson.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(houseSource);
        LogUtil.i("data", "house=" + data);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 上传钥匙
     *
     * @param uploadKeyInfo
     * @param sorceId
     * @param callback
     */
    public void upLoadKey(int method, String sorceId, UploadKeyInfo uploadKeyInfo, Class<GetKeyResult> cls, OkHttpCallback<GetKeyResult>
            callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sorceId + "/update-key";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(uploadKeyInfo);
        // -1 表示新增钥匙，提交时去掉 id
        if (method == -1) {
            // The id key is removed by re-parsing the JSON; if parsing fails, id stays in the
            // body. Any method value other than -1 keeps id in the body.
            try {
                JSONObject object = new JSONObject(data);

                object.remove("id");
                data = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Logs under the response class's simple name, so the tag follows cls.
        LogUtil.i(cls.getSimpleName(), data);
        LogUtil.i(cls.getSimpleName(), url);
        RequestBody body = RequestBody.create(Json, data);
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 修改开盘人
     *
     * @param sourceId
     * @param modifyOpenAgent
     * @param callback
     */
    public void modifyOpenAgent(int sourceId, ModifyOpenAgent modifyOpenAgent, Class<ModifyAgentRes> cls,
                                OkHttpCallback<ModifyAgentRes> callback) {
        // PUT through the checked putRequest helper with the ModifyOpenAgent serialized as JSON.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-open";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(modifyOpenAgent);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.i(cls.getSimpleName(), data);
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 修改认证人
     *
     * @param sourceId
     * @param modifyVerifyAgent
     * @param callback
     */
    public void modifyVerifyAgent(int sourceId, ModifyVerifyAgent modifyVerifyAgent, Class<ModifyAgentRes> cls,
                                  OkHttpCallback<ModifyAgentRes> callback) {
        // PUT to update-verify through putRequestUnCheck; modifyWeiHuRen sends the same
        // ModifyVerifyAgent type to update-protector.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-verify";
        LogUtil.d("devA", "url-=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(modifyVerifyAgent);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 维护人员
     *
     * @param sourceId
     * @param modifyVerifyAgent
     * @param callback
     */
    public void modifyWeiHuRen(int sourceId, ModifyVerifyAgent modifyVerifyAgent, Class<ModifyAgentRes> cls,
                               OkHttpCallback<ModifyAgentRes> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-protector";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(modifyVerifyAgent);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 修改自定义角色
     *
     * @param sourceId
     * @param modifyZiDYAgent
     * @param callback
     */
    public void modifyZiDYAgent(int sourceId, String roleId, ModifyZiDYAgent modifyZiDYAgent, Class<BaseEntity> cls,
                                OkHttpCallback<BaseEntity> callback) {
        // The role id is a path segment after sourceCustomRole; addZiDYAgent POSTs to the
        // collection path without it, and deleteZiDYAgent DELETEs this same item path.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/sourceCustomRole/" + roleId;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(modifyZiDYAgent);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 添加自定义角色
     *
     * @param sourceId
     * @param modifyZiDYAgent
     * @param callback
     */
    public void addZiDYAgent(int sourceId, AddZiDYAgent modifyZiDYAgent, Class<BaseEntity> cls,
                             OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/sourceCustomRole";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(modifyZiDYAgent);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void vrYanzheng(VrYanzheng texts, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
            callback) {
        // Posts the VrYanzheng fields as JSON to panorama/register under new-source.
        String url = mBaseUrl + FINAL_DOMAIN + "/panorama/register";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(texts);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }


    public void getPriceList(String id, int page, PriceParam param, Class<PriceBeans> cls, OkHttpCallback<PriceBeans> callback) {
        // page is a query parameter while the PriceParam filters travel in the JSON body; page 2
        // for id 8 gives .../8/price-diff?page=2.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/price-diff?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(param);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 删除自定义角色
     *
     * @param sourceId
     * @param callback
     */
    public void deleteZiDYAgent(int sourceId, String roleId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/sourceCustomRole/" + roleId;
        // The DELETE carries getFormBody(null) as its body; the role is identified only by the
        // path.
        deleteRequest(url, getFormBody(null), cls, getHeaders(getToken()), callback);
    }

    /**
     * 修改实勘人
     *
     * @param sid
     * @param skid
     * @param modifyVerifyAgent
     * @param callback
     */
    public void surveyPerson(int sid, int skid, ModifyVerifyAgent modifyVerifyAgent, Class<SurveyBean> cls,
                             OkHttpCallback<SurveyBean> callback) {
        // The URL is built from survey/update-agent and skid alone, and the payload reuses the
        // ModifyVerifyAgent type.
        String url = mBaseUrl + "survey" + "/update-agent" + "/" + skid;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(modifyVerifyAgent);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 上传图片到房源
     *
     * @param sourceId
     * @param imagePaths
     * @param callback
     */
    public void uploadSourceImage2(String sourceId, String title, List<String> imagePaths, Class<SourceImageResult> cls,
                                   OkHttpCallback<SourceImageResult> callback) {

        // With no paths the method returns before sending anything and the callback is never
        // invoked, so callers must not wait on it in that case.
        if (imagePaths == null || imagePaths.size() == 0)
            return;

        String url = URL + "/upload";
        // The string argument fixes the multipart boundary instead of letting OkHttp generate one;
        // FORM sets the multipart/form-data content type.
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        // type is always source here; title and source_id are added only when non-null.
        builder.addFormDataPart("type", "source");
        if (title != null) {
            builder.addFormDataPart("title", title);
            LogUtil.d("title", title);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
            LogUtil.d("source_id", sourceId);
        }

        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 上传图片到房源
     *
     * @param sourceId
     * @param imagePaths
     * @param callback
     */
    public void uploadSourceImage(String sourceId, String communityId, String title, String summary, String
            imgHeight, String imgLeft, String imgWidth, List<String> imagePaths, Class<SourceImageResult>
                                          cls, OkHttpCallback<SourceImageResult> callback) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;

        String url = URL + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        // Adds the same type part as uploadSourceImage2, then summary, three measurement fields,
        // source_id and community_id, each only when non-null.
        builder.addFormDataPart("type", "source");
        if (title != null) {
            builder.addFormDataPart("title", title);
            LogUtil.d("title", title);
        }
        if (summary != null) {
            builder.addFormDataPart("summary", summary);
            LogUtil.d("summary", summary);
        }
        if (imgHeight != null) {
            builder.addFormDataPart("length", imgHeight);
            LogUtil.d("length", imgHeight);
        }
        if (imgLeft != null) {
            builder.addFormDataPart("width", imgLeft);
            LogUtil.d("width", imgLeft);
        }
        if (imgWidth != null) {
            builder.addFormDataPart("height", imgWidth);
            LogUtil.d("height", imgWidth);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
            LogUtil.d("source_id", sourceId);
        }
        if (communityId != null) {
            builder.addFormDataPart("community_id", communityId);
            LogUtil.d("community_id", communityId);
        }
        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    /**
     * 上传图片到房源
     *
     * @param sourceId
     * @param imagePaths
     * @param callback
     */
    public void editUploadSourceImage(String type, String sourceId, String communityId, String title, String summary, String
            imgHeight, String imgLeft, String imgWidth, List<String> imagePaths, Class<SourceImageResult>
                                              cls, OkHttpCallback<SourceImageResult> callback) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;

        String url = URL + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        // mark=yes is always added first; type falls back to source when the caller passes null or
        // an empty string, otherwise the caller's type is used as given.
        builder.addFormDataPart("mark", "yes");
        if (!TextUtils.isEmpty(type))
            builder.addFormDataPart("type", type);
        else
            builder.addFormDataPart("type", "source");

        if (title != null) {
            builder.addFormDataPart("title", title);
            LogUtil.d("title", title);
        }
        if (summary != null) {
            builder.addFormDataPart("summary", summary);
            LogUtil.d("summary", summary);
        }
        if (imgHeight != null) {
            builder.addFormDataPart("length", imgHeight);
            LogUtil.d("length", imgHeight);
        }
        if (imgLeft != null) {
            builder.addFormDataPart("width", imgLeft);
            LogUtil.d("width", imgLeft);
        }
        if (imgWidth != null) {
            builder.addFormDataPart("height", imgWidth);
            LogUtil.d("height", imgWidth);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
            LogUtil.d("source_id", sourceId);
        }
        if (communityId != null) {
            builder.addFormDataPart("community_id", communityId);
            LogUtil.d("community_id", communityId);
        }
        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取全景验证码
     *
     * @param callBack
     */
    public void getVrVerifyCode(Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
        // GET to panorama/get-code under the URL field, with no parameters.
        String url = URL + "/panorama/get-code";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }


    /**
     * 上传VR图片
     *
     * @param imagePaths
     * @param callback
     */
    public void vrUpload(String title, List<String> imagePaths, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult>
            callback) {
        // Same empty-list early return as the source uploads; the files are sent to the shared
        // upload path marked by panorama=true, with no type part.
        if (imagePaths == null || imagePaths.size() == 0)
            return;
        String url = URL + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        if (title != null) {
            builder.addFormDataPart("title", title);
            LogUtil.d("title", title);
        }
        builder.addFormDataPart("panorama", "true");
        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 上传VR图片
     *
     * @param imagePaths
     * @param callback
     */
    public void vrUpload1(String title, List<String> imagePaths, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult>
            callback) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;
        String url = URL + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		BaseEntity entity=new BaseEntity();
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(entity);
		RequestBody body = RequestBody.create(Json, data);
        // A JSON part serialized from a fresh BaseEntity is added with addPart, which gives it no
        // Content-Disposition header, ahead of the panorama flag and the files.
        builder.addPart(body);
        builder.addFormDataPart("panorama", "true");
        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    /**
     * 上传VR图片
     *
     * @param imagePaths
     * @param callback
     */
    public void vrUpload2(String title, List<String> imagePaths, Class<SourceImageResult> cls, OkHttpFilesCallback<SourceImageResult>
            callback) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;
        String url = URL + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        // Same parts as vrUpload minus the title, sent through postRequest1 so the result reaches
        // an OkHttpFilesCallback.
        builder.addFormDataPart("panorama", "true");
        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 上传视频
     *
     * @param houseId
     * @param paths
     * @param callback
     */
    public void videoUpload(String houseId, String title, String paths, Class<BaseEntity> cls, OkHttpFilesCallback<BaseEntity>
            callback) {
        String url = URL + "/" + houseId + "/add-video";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        builder.addFormDataPart("title", title);
        if (!TextUtils.isEmpty(paths)) {
            builder.addFormDataPart("file", paths, RequestBody.create(MediaType.parse("video/*"), new File(paths)));
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    /**
     * 删除视频
     *
     * @param houseId
     * @param callback
     */
    public void videoDelete(String houseId, Class<BaseEntity> cls, OkHttpFilesCallback<BaseEntity> callback) {
        String url = URL + "/" + houseId + "/delete-video";
        // POST with an empty JSON-typed body to delete-video; the house id in the path is the only
        // input.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        postRequest1(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 上传实勘图片
     *
     * @param sourceId
     * @param imagePaths
     * @param callback
     */
    public void uploadSurveyImage(String sourceId, String communityId, String title, String summary, String
            imgHeight, String imgLeft, String imgWidth, List<String> imagePaths, Class<SourceImageResult>
                                          cls, OkHttpCallback<SourceImageResult> callback) {

        if (imagePaths == null || imagePaths.size() == 0)
            return;

        String url = URL + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        // type SK and mark yes set these uploads apart on the shared upload path; the optional
        // text parts follow the same null checks as uploadSourceImage but are not logged.
        builder.addFormDataPart("type", "SK");
        builder.addFormDataPart("mark", "yes");
        if (title != null) {
            builder.addFormDataPart("title", title);
        }
        if (summary != null) {
            builder.addFormDataPart("summary", summary);
        }
        if (imgHeight != null) {
            builder.addFormDataPart("length", imgHeight);
        }
        if (imgLeft != null) {
            builder.addFormDataPart("width", imgLeft);
        }
        if (imgWidth != null) {
            builder.addFormDataPart("height", imgWidth);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
        }
        if (communityId != null) {
            builder.addFormDataPart("community_id", communityId);
        }
        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    /**
     * 从房源中删除图片
     *
     * @param imageIds
     * @param callback
     */
    public void deleteSourceImage(int[] imageIds, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
        // Returns before anything else when there are no ids, which also keeps the imageIds[0] log
        // just below within range.
        if (imageIds == null || imageIds.length == 0)
            return;
        String url = URL + "/delete-pics";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        LogUtil.i("devA", "img=" + imageIds[0] + "s=" + imageIds.length);
        // One form part named id is added per image; ids 4 and 9 produce two parts both named id.
        for (int imageId : imageIds) {
            builder.addFormDataPart("id", Integer.toString(imageId));
        }

        postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 删除vr图片
     *
     * @param imageIds
     * @param callback
     */
    public void deleteVRSourceImage(String imageIds, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> callback) {
        // The image identifier is carried only in the path, between the base segment and
        // /panorama/delete.
        String url = URL + "/" + imageIds + "/panorama/delete";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 设置房源封面
     *
     * @param imageId
     * @param sourceId
     * @param callback
     */
    public void setSourceCover(int imageId, int sourceId, Class<SetSourceCoverResult> cls, OkHttpCallback<
            SetSourceCoverResult> callback) {
        LogUtil.i("setSourceCover", "id=" + imageId + "  source_id=" + sourceId);
        String url = URL + "/cover";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        // Both ids are sent as multipart form fields, not JSON; cancelSourceCover sends the same
        // two fields to cancel-cover.
        builder.addFormDataPart("id", Integer.toString(imageId));
        builder.addFormDataPart("source_id", Integer.toString(sourceId));
        postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    /**
     * VR合成房源并保存
     */

    public void sourceVrCombin(VrCombin combin, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Posts the VrCombin as a plain JSON body; sourceVrCombin1 and sourceVrCombin2 use the
        // same path but send multipart with image files.
        String url = URL + "/panorama/combin";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(combin);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * VR合成房源并保存
     */

    public void sourceVrCombin1(VrCombin combin, List<String> paths, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = URL + "/panorama/combin";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        String data = GsonUtil.objectToJson(combin);
        // The serialized VrCombin travels as a text form field named data next to the file[]
        // parts.
        builder.addFormDataPart("data", data);
        for (String imgPath : paths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 新的VR合成房源并保存
     */

    public void sourceVrCombin2(VrCombin combin, List<String> paths, Class<BaseEntity> cls, OkHttpFilesCallback<BaseEntity> callback) {
        String url = URL + "/panorama/combin";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
		MediaType Json = MediaType.parse("application/json;charset=utf-8");
		String data = GsonUtil.objectToJson(combin);
		RequestBody body = RequestBody.create(Json, data);
		// The JSON here is an unnamed part added with addPart, unlike sourceVrCombin1's data
		// field, and the result goes through postRequest1 to an OkHttpFilesCallback.
		builder.addPart(body);
        for (String imgPath : paths) {
            if (!TextUtils.isEmpty(imgPath))
                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
        }
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 取消房源封面
     *
     * @param imageId
     * @param sourceId
     * @param callback
     */
    public void cancelSourceCover(int imageId, int sourceId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>
            callback) {
        LogUtil.i("cancelSourceCover", "id=" + imageId + "  source_id=" + sourceId);
        // Sends the same two multipart id fields as setSourceCover, against cancel-cover.
        String url = URL + "/cancel-cover";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        builder.addFormDataPart("id", Integer.toString(imageId));
        builder.addFormDataPart("source_id", Integer.toString(sourceId));
        postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);

    }

    /**
     * 获取房源评分信息
     *
     * @param callback
     */
    public void getHouseRate(int sourceId, Class<HouseRate> cls, OkHttpCallback<HouseRate> callback) {
        // Score and comment reads are GETs under the URL field with the int source id in the path.
        String url = URL + "/" + sourceId + "/score";
        LogUtil.d("devC", "HouseRateUrl:" + "  " + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 获取房源评论信息
     *
     * @param callback
     */
    public void getHouseComment(int sourceId, Class<HouseComment> cls, OkHttpCallback<HouseComment> callback) {
        String url = URL + "/" + sourceId + "/comment";
        LogUtil.d("devC", "HouseCommentUrl:" + "  " + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * 获取房源图片标题
     *
     * @param communityType
     * @param room
     * @param hall
     * @param toilet
     * @param kitchen
     * @param balcony
     * @param cls
     * @param callback
     */
    public void getImageTitles(String communityType, String room, String hall, String toilet, String kitchen, String balcony, Class<GetImageTitlesResult> cls, OkHttpCallback<GetImageTitlesResult> callback) {
        // All six layout values are posted as JSON strings; getVrTitles sends the identical body
        // but puts its id in the path.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("community_type", communityType);
        jsonObject.addProperty("room", room);
        jsonObject.addProperty("hall", hall);
        jsonObject.addProperty("toilet", toilet);
        jsonObject.addProperty("kitchen", kitchen);
        jsonObject.addProperty("balcony", balcony);
        String url = URL + "/pic-type";
        LogUtil.e("devB", url);
        LogUtil.e("devB", GsonUtil.objectToJson(jsonObject));
        postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取Vr图片标题
     *
     * @param communityType
     * @param room
     * @param hall
     * @param toilet
     * @param kitchen
     * @param balcony
     * @param cls
     * @param callback
     */
    public void getVrTitles(String id, String communityType, String room, String hall, String toilet, String kitchen, String balcony, Class<GetVrEditType> cls, OkHttpCallback<GetVrEditType> callback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("community_type", communityType);
        jsonObject.addProperty("room", room);
        jsonObject.addProperty("hall", hall);
        jsonObject.addProperty("toilet", toilet);
        jsonObject.addProperty("kitchen", kitchen);
        jsonObject.addProperty("balcony", balcony);
        // Same body as getImageTitles, posted to /{id}/panorama/detail instead of pic-type.
        String url = URL + "/" + id + "/panorama/detail";
        LogUtil.e("devB", url);
        LogUtil.e("devB", GsonUtil.objectToJson(jsonObject));
        postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    /**
     * 收藏房源
     *
     * @param callback
     */
    public void collectHouse(int sourceId, Class<SourceCollectResult> cls, OkHttpCallback<SourceCollectResult> callback) {
        String url = URL + "/" + sourceId + "/mark";
        // PUT with an empty JSON object; the source id in the path is all that identifies the
        // target.
        putRequestUnCheck(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
    }

    /**
     * 拨打电话
     *
     * @param id
     * @param mobile
     * @param cls
     * @param callback
     */
    public void call(int id, String mobile, Class<CallResponse> cls, OkHttpCallback<CallResponse> callback) {
        // mobile is concatenated into the type query parameter without encoding, so the value must
        // already be valid in a query string.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/self-call?type=" + mobile;
        LogUtil.i("devB", url);
        putRequestUnCheck(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
    }

    // 上传VR签约图片得到首图
    public void uploadVrImage(List<String> imagePaths, Class<VrFirstImage> cls, OkHttpCallback<VrFirstImage> callback) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;

        // Posts only file[] parts to vr/upload-vr with no source id; uploadVrImage2 adds source_id
        // and reports through an OkHttpFilesCallback.
        String url = URL + "/vr/upload-vr";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        for (String imgPath : imagePaths) {
            if (!TextUtils.isEmpty(imgPath)) {

                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
            }
        }

        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    // 生成VR
    public void uploadVrImage1(VrParam texts, Class<VrEntity> cls, OkHttpCallback<VrEntity> callback) {
        // Posts the VrParam as JSON to vr/generate-vr, separate from the multipart upload of the
        // images.
        String url = URL + "/vr/generate-vr";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(texts);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    //获取Vr图片类型
    public void uploadVrType( VrTypeEntity1 texts, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Posts the VrTypeEntity1 as JSON to vr/get-vr-name.
        String url = URL + "/vr/get-vr-name";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(texts);
        RequestBody body = RequestBody.create(Json, data);
        LogUtil.d("devA", "url-=" + url);
        LogUtil.d("devA", "data-=" + data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    // 上传VR图片
    public void uploadVrImage2(String id, List<String> imagePaths, Class<VrDataEntity> cls, OkHttpFilesCallback<VrDataEntity> callback) {
        if (imagePaths == null || imagePaths.size() == 0)
            return;

        String url = URL + "/vr/upload-vr";
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        // source_id is added before the file parts, so it is the first form field in the body.
        builder.addFormDataPart("source_id", id);
        LogUtil.i("devA", "id=" + id);
        for (String imgPath : imagePaths) {
            LogUtil.i("devA", "path=" + imgPath);
            if (!TextUtils.isEmpty(imgPath)) {

                builder.addFormDataPart("file[]", imgPath, RequestBody.create(MediaType.parse("image/*"), new File(imgPath)));
            }
        }
        Gson gson = new Gson();
        gson.toJson(builder);
        postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    // 删除录vr接口
    public void deleteVr(String id, Class<VrEntity> cls, OkHttpCallback<VrEntity> callback) {
        // The source id goes in a JSON body and the POST uses the checked postRequest helper.
        String url = URL + "/vr/delete-vr";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("source_id", id);
        LogUtil.e("devA", url);
        LogUtil.e("devA", GsonUtil.objectToJson(jsonObject));
        postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    /**
     * 拨打电话
     *
     * @param id
     * @param mobile
     * @param cls
     * @param callback
     */
    public void call1(String okId, int id, String mobile, Class<CallResponse> cls, OkHttpCallback<CallResponse> callback) {
        // Same URL as call, plus a JSON body with bargain_call_phone fixed to the string true and
        // bargain_id taken from okId.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/self-call?type=" + mobile;
        LogUtil.i("devB", url);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("bargain_call_phone", "true");
        jsonObject.addProperty("bargain_id", okId);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }


    public void setCallable(int id, String type, int callable, Class<HouseContactResult> cls, OkHttpCallback<
            HouseContactResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/owner-call";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);
        // The int callable is sent under isdeny as a JSON number, because addProperty has a Number
        // overload.
        jsonObject.addProperty("isdeny", callable);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }


    public void addContact(int sourceId, String id, String name, String relation, String gender, String
            telphone, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback) {
        // Shares update-owner with editContact; here isadd is add and weixin is always empty,
        // while editContact sends isadd=update and the caller's wechat.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-owner";
        JsonObject jsonObject = new JsonObject();
        // A literal "undefined" id becomes a null index: addProperty with a null String stores
        // JsonNull. Any other id, including a real null, is passed as given, and a real null also
        // ends up as JsonNull.
        jsonObject.addProperty("index", "undefined".equals(id) ? null : id);
        jsonObject.addProperty("username", name);
        jsonObject.addProperty("relation", relation);
        jsonObject.addProperty("sex", gender);
        jsonObject.addProperty("mobile", telphone);
        jsonObject.addProperty("weixin", "");
        jsonObject.addProperty("isadd", "add");
        // laiyuan is fixed to app in add, edit and delete alike.
        jsonObject.addProperty("laiyuan", "app");

        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    public void editContact(int sourceId, String id, String name, String relation, String gender, String
            telphone, String wechat, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/update-owner";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("index", "undefined".equals(id) ? null : id);
        jsonObject.addProperty("username", name);
        jsonObject.addProperty("relation", relation);
        jsonObject.addProperty("sex", gender);
        jsonObject.addProperty("mobile", telphone);
        jsonObject.addProperty("weixin", wechat);
        jsonObject.addProperty("isadd", "update");
        jsonObject.addProperty("laiyuan", "app");
        // The JSON text is built only for the log lines; the request body is made from the same
        // JsonObject.
        String s = jsonObject.toString();
        LogUtil.i("xxx", s);
        LogUtil.i("xxx", url);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    public void deleteContact(int sourceId, String id, Class<HouseContactResult> cls, OkHttpCallback<
            HouseContactResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/delete-owner";
        JsonObject jsonObject = new JsonObject();
        // The contact identifier is sent under the key type, with laiyuan=app.
        jsonObject.addProperty("type", id);
        jsonObject.addProperty("laiyuan", "app");
        LogUtil.e("addIntrust", jsonObject.toString());
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    /**
     * 保存独家协议
     *
     * @param intrust
     * @param cls
     * @param callback
     */
    public void addIntrust(Intrust intrust, Class<IntrustResult> cls, OkHttpCallback<IntrustResult> callback) {
        // Creates through a POST to save-only with the Intrust serialized by MyobjectToJson.
        String url = mBaseUrl + FINAL_DOMAIN + "/save-only";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(intrust);
        LogUtil.i("addIntrust", data);
        RequestBody body = RequestBody.create(Json, data);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 更新独家协议
     *
     * @param intrust
     * @param cls
     * @param callback
     */
    public void updateIntrust(int sourceId, String onlyId, Intrust intrust, Class<ModifyIntrustResult> cls,
                              OkHttpCallback<ModifyIntrustResult> callback) {
        // Both ids are path segments, so sourceId 3 and onlyId 9 give .../3/9/update-only; the PUT
        // uses the checked putRequest helper.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/" + onlyId + "/update-only";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(intrust);
        LogUtil.i("updateIntrust", data);
        RequestBody body = RequestBody.create(Json, data);
        putRequest(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 删除上传的详情图片
     *
     * @param id 上传的图片的id
     */
    public void deleteIntrustImage(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/remove-only-pic";
        // Removal is a GET to remove-only-pic with the image id in the path.
        getRequestUnCheck(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getIntrust(String id, Class<GetIntrustResult> cls, OkHttpCallback<GetIntrustResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/only";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void lookHouseRidgepole(int id, Class<GetLookHouseRidgepoleResult> cls, OkHttpCallback<GetLookHouseRidgepoleResult> callback) {
        // POST with an empty JSON object; the id in the path is the only input.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/view-ridgepole";
        postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callback);
    }

    /**
     * 获取推荐房源数据
     */

    public void getTjHouse(Class<SearchCommunityResult> cls, OkHttpCallback<SearchCommunityResult> callBack) {
        // Spells out new-source as a literal instead of FINAL_DOMAIN; the only input besides the
        // token header is the empty JSON body.
        String url = mBaseUrl + "new-source" + "/my-community-collection";
        postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callBack);
    }

    /**
     * 门店点房源添加房源
     *
     * @param id
     * @param callBack
     */
    public void getHouseInfoForAdd(String id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult>
            callBack) {
        // GET to /{id}/door-source with no query map.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/door-source";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 全景相关状态
     *
     *
     * @param id
     * @param callBack
     */
	public void getPanoramaStatus(String id, Class<PanoramaStatus> cls, OkHttpCallback<PanoramaStatus>
			callBack) {
		// GET to /{id}/panorama/status with no query map.
		String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/panorama/status";
		getRequest(url, null, cls, callBack, getHeaders(getToken()));
	}

    /**
     * 获取可修改的房源信息
     *
     * @param id
     * @param callBack
     */
    public void getHouseInfoForModify(int id, Class<GetHouseSourceResult> cls, OkHttpCallback<GetHouseSourceResult>
            callBack) {
        // Same get-source path as getHouseInfoForTrack, but type is fixed to add_source and the
        // result is parsed as GetHouseSourceResult instead of GetHouseListInfoResult.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/get-source";
        Map<String, String> params = new HashMap<>();
        params.put("type", "add_source");
        Log.e("xxx", url);
        Log.e("xxx", new Gson().toJson(params));
        getRequest(url, params, cls, callBack, getHeaders(getToken()));
    }

    public void getTwo(int id, String sourceType, Class<TwoOpenBean> cls, OkHttpCallback<TwoOpenBean> callBack) {
        // id and sourceType both become path segments under source-circulation; id 5 with
        // sourceType s ends in source-circulation/5/second/s.
        String url = mBaseUrl + FINAL_DOMAIN + "/source-circulation/" + id + "/second/" + sourceType;
        postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callBack);
    }


    /**
     * 轨迹点房源添加房源
     *
     * @param id
     * @param callBack
     */
    public void getHouseInfoForTrack(String id, String type, Class<GetHouseListInfoResult> cls, OkHttpCallback<
            GetHouseListInfoResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/get-source";
        Map<String, String> params = new HashMap<>();
        // The caller's type is passed through unchecked as the only query parameter.
        params.put("type", type);
        getRequest(url, params, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取模版
     *
     * @param cls
     * @param callBack
     */

    public void getHousePic(String id, Class<HouseTypeBean> cls, OkHttpCallback<HouseTypeBean> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/community-house-pic";

        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    public void getHousePic22(String id, int source_id, Class<HouseTypeBean> cls, OkHttpCallback<HouseTypeBean> callBack) {
        // Adds source_id as a query string appended to the path; otherwise identical to
        // getHousePic, so id 4 with source_id 10 ends in /4/community-house-pic?source_id=10.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/community-house-pic?source_id=" + source_id;

        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 修改模版
     *
     * @param params
     * @param cls
     * @param callBack
     */

    public void postHousePic22(SourceTypeParams params, int sourceId, Class<HouseTypeBean> cls, OkHttpCallback<HouseTypeBean> callBack) {
        // Writes against sourceId in the path, whereas the two readers above take a separate id in
        // front of community-house-pic.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceId + "/house-type-pics";

        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(params);
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }
}
