/*
 * Sends the app's client-record requests to the server: viewing, adding and editing clients, plus
 * their phones, agents, favourites, joint owners and stages. Each method builds a URL from the
 * inherited mBaseUrl, mostly under the "client" segment and in two cases under "entrustment", and
 * picks a payload. The payload is a JSON body serialized from an entity, a form body built from a
 * string map, or nothing. The method then passes the payload, the token headers and the result
 * class to an inherited get, post or put helper, and that helper reports to the callback. Beyond
 * what BaseNetRequest holds, the methods keep no state, so they can be called in any order.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AddCall;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.ClientCollectResult;
import com.taltatix.xifang.entity.ClientDetail;
import com.taltatix.xifang.entity.ClientOwer;
import com.taltatix.xifang.entity.ClientSearchParamNew;
import com.taltatix.xifang.entity.ClientSource;
import com.taltatix.xifang.entity.ClientSourceEdit;
import com.taltatix.xifang.entity.ClientStageListBean;
import com.taltatix.xifang.entity.GetClient;
import com.taltatix.xifang.entity.GetClientCall;
import com.taltatix.xifang.entity.GetClientInfoResult;
import com.taltatix.xifang.entity.GetClientListResult;
import com.taltatix.xifang.entity.GetClientOwer;
import com.taltatix.xifang.entity.GetClientSourceResult;
import com.taltatix.xifang.entity.HouseContactResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.SaveStageBean;
import com.taltatix.xifang.entity.addClientJointResult;
import com.taltatix.xifang.entity.addJointClientBean;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientRequest extends BaseNetRequest {

    /**
     * Path segment that most endpoints here are built under; the two entrustment methods use a
     * literal "entrustment" instead.
     */
    private final static String FINAL_DOMAIN = "client";

    public ClientRequest(Context context) {
        super(context);
    }

    /**
     * Posts the client-list filter as a JSON body to index-upgrade, with the page number in the
     * query string. The body is serialized with GsonUtil.MyobjectToJson rather than the
     * objectToJson used by most other methods here.
     */
    public void getClientListNew(int page, ClientSearchParamNew param, Class<GetClientListResult> cls, OkHttpCallback<GetClientListResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index-upgrade?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + p);
        LogUtil.i("devlog", url);
        RequestBody body = RequestBody.create(Json, p);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }

    /**
     * Same endpoint and page query as getClientListNew, but the filter comes as a plain string map
     * and is serialized with GsonUtil.objectToJson.
     */
    public void getClientListNewMaoMap(int page, Map<String,String> param, Class<GetClientListResult> cls, OkHttpCallback<GetClientListResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index-upgrade?page=" + page;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(param);
        LogUtil.i("data", "param=" + p);
        RequestBody body = RequestBody.create(Json, p);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }

    //检测客源核验
    public void checkFirstPhone(String mobile, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
        // Sends the number as the single form field "phone" to check-first-phone; checkPhone below
        // sends the same form to check-phone instead.
        String url = mBaseUrl + FINAL_DOMAIN + "/check-first-phone";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", mobile);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    /**
     * 添加客源
     */
    public void addClient(ClientSource clientSource, BDLocation location, Class<GetClientInfoResult> cls, OkHttpCallback<GetClientInfoResult> callBack) {
        // With a location fix, the sponsor fields are overwritten before serialization. cox takes
        // the latitude and coy the longitude. The address loses a leading "中国" (two characters),
        // so "中国北京市朝阳区" becomes "北京市朝阳区". A null address string stays null. Without a location,
        // whatever the caller set on clientSource is sent unchanged.
        if (location != null) {
            clientSource.sponsor_pos_cox = "" + location.getLatitude();
            clientSource.sponsor_pos_coy = "" + location.getLongitude();
            clientSource.sponsor_address = location.getAddrStr() != null && location.getAddrStr().startsWith("中国") ? location.getAddrStr().substring(2) : location.getAddrStr();
        }
        String url = mBaseUrl + FINAL_DOMAIN + "/upgrade";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(clientSource);
        LogUtil.i("devlog", "client=" + p);
        RequestBody body = RequestBody.create(Json, p);
        // Sent with the UnCheck post variant, unlike the list and entrustment calls, which use
        // postRequest.
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callBack);
    }

    /**
     * 客源详情
     */
    public void getClientDetail(int Id, Class<ClientDetail> cls, OkHttpCallback<ClientDetail> callBack) {
        // The id sits between the domain and the action, so id 42 gives mBaseUrl +
        // "client/42/upgrade".
        String url = mBaseUrl + FINAL_DOMAIN + "/" + Id + "/upgrade";
        // With no network, the callback fails at once with a null call and an IOException carrying
        // the message shown to the user, and no request is built. Only this method and getTjClient
        // make this check.
        if (!OkHttpUtil.checkNet(mContext)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        LogUtil.e("xxx", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    public void getClientTb(String Id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
        // GET on the new-client action for the given id, with no query parameters.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + Id + "/new-client";
        LogUtil.e("xxx", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /*
     * 获取我的推荐客源
     */
    public void getTjClient(Class<GetClient> cls, OkHttpCallback<GetClient> callBack) {
        // Fixed path with no id; the caller's favourites come back through the token headers.
        String url = mBaseUrl + FINAL_DOMAIN + "/collection/my_client";
        if (!OkHttpUtil.checkNet(mContext)) {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }
        LogUtil.i("devlog", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 收藏客源
     */
    public void collectClient(int Id, Class<ClientCollectResult> cls, OkHttpCallback<ClientCollectResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + Id + "/mark";
        LogUtil.d("devlog", "url=" + url);
        // The id goes in the path and the body is an empty JSON object, so the server acts on the
        // path alone.
        putRequestUnCheck(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callBack);
    }

    /**
     * 获取客源编辑信息
     */
    public void getClientSourceInfo(String clientId, Class<GetClientSourceResult> cls, OkHttpCallback<GetClientSourceResult> callBack) {
        // Loads the editable form of a client; the result type is the same one
        // getNetEntrustClientSourceInfo fills from the entrustment endpoint.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/edit-upgrade";
        Log.e("xxx", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    public void getNetEntrustClientSourceInfo(String clientId, Class<GetClientSourceResult> cls, OkHttpCallback<GetClientSourceResult> callBack) {
        // Uses the entrustment domain rather than FINAL_DOMAIN, so the URL is mBaseUrl +
        // "entrustment/<clientId>/client-detail".
        String url = mBaseUrl + "entrustment" + "/" + clientId + "/client-detail";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }


    /**
     * 更新客源信息
     */
    public void updateClientSource(String clientId, ClientSourceEdit clientSource, Class<GetClientInfoResult> cls, OkHttpCallback<GetClientInfoResult> callBack) {
        // Updates an existing client with a PUT to its upgrade path, while addClient POSTs new
        // ones to the bare upgrade path.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/upgrade";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(clientSource);
        LogUtil.i("data", "house=" + p);
        RequestBody body = RequestBody.create(Json, p);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callBack);
    }

    /**
     * 预约更新客源信息
     */
    public void NetEntrustupdateClientSource(String clientId, ClientSourceEdit clientSource, Class<GetClientInfoResult> cls, OkHttpCallback<GetClientInfoResult> callBack) {
        // Posts the same edit entity to the entrustment client-create action, turning an
        // entrustment into a client.
        String url = mBaseUrl + "entrustment" + "/" + clientId + "/client-create";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(clientSource);
        LogUtil.i("data", "house=" + p);
        RequestBody body = RequestBody.create(Json, p);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }

    /**
     * 更新客源电话 编辑客源页面
     */

    public void updateClientCall(String clientId, AddCall addCall, Class<GetClientCall> cls, OkHttpCallback<GetClientCall> callBack) {
        // Phone changes go through their own PUT action, separate from the main updateClientSource
        // body.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/update-phone";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(addCall);
        LogUtil.i("data", "house=" + p);
        LogUtil.i("data", url);
        RequestBody body = RequestBody.create(Json, p);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callBack);
    }

    /**
     * 更新客源经纪人 编辑客源页面
     */

    public void updateClientOwer(String clientId, ClientOwer clientOwer, Class<GetClientOwer> cls, OkHttpCallback<GetClientOwer> callBack) {
        // PUT of the serialized agent entity to the update-agent action.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/update-agent";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(clientOwer);
        LogUtil.i("data", "house=" + p);
        // Reparses the Gson output with org.json and writes it back through JSONObject.toString.
        // If parsing fails, the stack trace is printed and the Gson string is sent as it was.
        try {
            JSONObject jsonObject = new JSONObject(p);
            p = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, p);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callBack);
    }

    /**
     * 删除客源电话
     */


    public void deletClientCall(String clientId, String phoneId, Class<GetClientCall> cls, OkHttpCallback<GetClientCall> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/delete-phone";
        // The body names the phone to remove and always adds from_pipe="erp_app"; p is built only
        // for the log line.
        JsonObject params = new JsonObject();
        params.addProperty("client_phone_id", phoneId);
        params.addProperty("from_pipe", "erp_app");
        String p = params.toString();
        LogUtil.i("data", p);
        putRequestUnCheck(url, getRequestBody(params), cls, getHeaders(getToken()), callBack);
    }

    /*
    * 查找客源
    * */

    public void searchClientList(int page, String condition, Class<GetClientListResult> cls, OkHttpCallback<GetClientListResult> callBack) {
        // The page number always goes in the query string, and the request body is an empty JSON
        // object.
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        // The search parameter is added only for a non-empty condition, so null or "" gives a
        // page-only URL. The condition is appended URL-encoded.
        if (!TextUtils.isEmpty(condition))
            url = url + "&search=" + Uri.encode(condition);
        LogUtil.e("xxxxx", url);
        postRequest(url, getRequestBody(new JsonObject()), cls, getHeaders(getToken()), callBack);
    }

    //查看电话
    public void lookMobile(int clientId, String phoneId, Class<LookMobileResponse> cls, OkHttpCallback<LookMobileResponse> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/view-mobile";
        // Form field client_phone_id picks the number to reveal; the JSON log line only echoes
        // these params.
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_phone_id", phoneId);
        LogUtil.e("xxx", url);
        LogUtil.e("xxx", new Gson().toJson(params).toString());
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    /**
     * Posts the chosen phone id as a form field to self-call.
     */
    public void call(int clientId, String phoneId, Class<CallResponse> cls, OkHttpCallback<CallResponse> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/self-call";
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_phone_id", phoneId);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    /**
     * Uses the same self-call endpoint as call, but the form carries bargain_call_phone="true" and
     * the bargain id in place of a client_phone_id.
     */
    public void call1(String bargainId,int clientId, String phoneId, Class<CallResponse> cls, OkHttpCallback<CallResponse> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/self-call";
        Map<String, String> params = new HashMap<String, String>();
        params.put("bargain_call_phone", "true");
        params.put("bargain_id", bargainId);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    //可电话
    public void setCallable(int clientId, String phoneId, Class<HouseContactResult> cls, OkHttpCallback<HouseContactResult> callBack) {
        // Marks a phone as callable with a PUT whose JSON body holds only client_phone_id.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + clientId + "/phone-call";
        JsonObject params = new JsonObject();
        params.addProperty("client_phone_id", phoneId);
        putRequestUnCheck(url, getRequestBody(params), cls, getHeaders(getToken()), callBack);
    }

    //检测电话
    public void checkPhone(String phone, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/check-phone";
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    //添加联名客源
    public void addJointClient(addJointClientBean bean, Class<addClientJointResult> cls, OkHttpCallback<addClientJointResult> callBack) {
        // Posts the joint-client bean as JSON to store-sharer; the id of the client to attach to
        // must be inside the bean, because the URL holds none.
        String url = mBaseUrl + FINAL_DOMAIN + "/store-sharer";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(bean);
        RequestBody body = RequestBody.create(Json, p);
        LogUtil.e("xxx", p);
        LogUtil.e("xxx", url);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }

    //删除联名客源
    public void deletJointClient(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
        // The sharer id goes in the path, and the POST carries a form body built from no
        // parameters.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/delete-sharer";

        postRequest(url, getFormBody(null), cls, getHeaders(getToken()), callBack);
    }

    //获取客源阶段
    public void clientStage(String id, Class<ClientStageListBean> cls, OkHttpCallback<ClientStageListBean> callBack) {
        // GET with no query; the id in the path picks the client whose stages are returned.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/stages";
        LogUtil.e("xxx", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    public void saveClientStage(String id, SaveStageBean saveStageBean, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callBack) {
        // Saves the edited stages as a JSON POST to the same id's update-stages action, the write
        // side of clientStage.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/update-stages";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String p = GsonUtil.objectToJson(saveStageBean);
        LogUtil.e("xxx", p);
        LogUtil.e("xxx", url);
        RequestBody body = RequestBody.create(Json, p);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }

}
