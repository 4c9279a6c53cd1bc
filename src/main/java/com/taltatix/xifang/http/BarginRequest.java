/*
 * Sends the app's bargain-related HTTP calls. Each method joins mBaseUrl with one of four fixed
 * path prefixes and a record id or action name, then packs its arguments either as a parameter map
 * for a GET or as a JSON body for a POST or PUT. It hands the result to a request helper inherited
 * from BaseNetRequest, and the DELETE methods pass a null body instead. Every call attaches the
 * headers from getHeaders(getToken()), and the reply reaches the caller through the OkHttpCallback
 * rather than as a return value. Bodies are built with GsonUtil, Gson's JsonObject or org.json's
 * JSONObject, depending on the method.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AddBargainParam;
import com.taltatix.xifang.entity.BargainClientEntity;
import com.taltatix.xifang.entity.BargainHouseEdit;
import com.taltatix.xifang.entity.BargainHouseEntity;
import com.taltatix.xifang.entity.BargainNumEntity;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BargainRationEntity;
import com.taltatix.xifang.entity.BargainSearchParamer;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BarginFymxDetail;
import com.taltatix.xifang.entity.BarginPaymentDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ConfirmStatus;
import com.taltatix.xifang.entity.ConfirmStatus1;
import com.taltatix.xifang.entity.FirstAgent;
import com.taltatix.xifang.entity.FysetEntity;
import com.taltatix.xifang.entity.GetBargainListResult;
import com.taltatix.xifang.entity.ModifyBargainDetail;
import com.taltatix.xifang.entity.OwnerTransferParamer;
import com.taltatix.xifang.entity.RejectBean;
import com.taltatix.xifang.entity.SlrEntity;
import com.taltatix.xifang.entity.UpdateBargain;
import com.taltatix.xifang.entity.UploadData;
import com.taltatix.xifang.entity.WarrantAllocationResult;
import com.taltatix.xifang.entity.XaYjfcParam;
import com.taltatix.xifang.entity.YjfcDetail;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods keep no per-call data in fields, so each call builds its own URL and body from its
 * arguments alone and callers need no particular order between them.
 */
public class BarginRequest extends BaseNetRequest {

    /**
     * Prefix for per-bargain endpoints; its trailing slash lets an id or word be appended
     * directly, e.g. id 42 in getBargainAgency gives tracking/bargain/42/get_agency.
     */
    private static final String FINAL_DOMAIN = "tracking/bargain/";
    /**
     * Used on its own by getBargainCommon, so the URL ends at setting/bargain with no slash after
     * it.
     */
    private static final String FINAL_DOMAIN1 = "setting/bargain";
    /**
     * Used only by postApplyTransfer, which appends apply-transfer to it.
     */
    private static final String FINAL_DOMAIN2 = "tracking/warrant/";
    /**
     * Used on its own by getPropertyCommon; because of its trailing slash, that request's URL ends
     * in a slash.
     */
    private static final String FINAL_DOMAIN3 = "setting/warrant/";
    private Context mContext;

    public BarginRequest(Context context) {
        super(context);
        this.mContext = context;
    }


    /**
     * Sends no parameters, only the id in the path; getRadio calls the same first-agent path but
     * adds bargain_type as a parameter.
     */
    public void getBargainSlr(String bargainid, Class<SlrEntity> cls, OkHttpCallback<SlrEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN +bargainid +"/first-agent" ;
        LogUtil.i("netlog","url="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    //添加成交
    public void addBargain(AddBargainParam param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

        // The whole AddBargainParam is serialized and posted unchanged, so the server receives
        // exactly the fields that GsonUtil.MyobjectToJson emits for it.
        String url = mBaseUrl + FINAL_DOMAIN +"store";

        String combineInfo = GsonUtil.MyobjectToJson(param);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, combineInfo);
        LogUtil.i("netlog",combineInfo);
        LogUtil.i("netlog","url="+url);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);

    }



    //修改业绩分成
    public void xaYjfc(String id,XaYjfcParam param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

        // The id in the path selects the bargain, while the new split data travels in the body as
        // serialized XaYjfcParam.
        String url = mBaseUrl + FINAL_DOMAIN + id +"/update_assigner";

        String combineInfo = GsonUtil.MyobjectToJson(param);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, combineInfo);
        LogUtil.i("netlog",combineInfo);
        LogUtil.i("netlog","url="+url);
        postRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);

    }

        //修改成交
        public void modifyBargain(String id,AddBargainParam param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {

        // Takes the same AddBargainParam as addBargain but sends it with PUT to the id-specific
        // newUpdate path, so one parameter object serves both creating and editing.
        String url = mBaseUrl + FINAL_DOMAIN + id +"/newUpdate";

        String combineInfo = GsonUtil.MyobjectToJson(param);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, combineInfo);
        LogUtil.i("netlog",combineInfo);
        LogUtil.i("netlog","url="+url);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);

    }


    //搜索成交客源
    public void getBargainClientNum(String bargain_type,String keyword, Class<BargainClientEntity> cls, OkHttpCallback<BargainClientEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "search/bargain_client";
        LogUtil.i("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<>();
        // This search and the house-source search send the type argument under type_class, while
        // getBargainnum sends the same kind of argument under bargain_type.
        params.put("type_class",bargain_type);
        params.put("keyword",keyword);
        LogUtil.i("netlog","token="+params.toString());
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    //获取费用明细
    public void getBargainAgency(String bargainid, Class<BarginFymxDetail> cls, OkHttpCallback<BarginFymxDetail> callback) {
        // Each read below takes only the bargain id in the path and passes a null parameter map;
        // the reply is parsed into the class given by the caller.
        String url = mBaseUrl + FINAL_DOMAIN +bargainid +"/get_agency" ;
        LogUtil.i("netlog","url="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    //获取代收代付
    public void getBargainPayment(String bargainid, Class<BarginPaymentDetail> cls, OkHttpCallback<BarginPaymentDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN +bargainid +"/get_payment" ;
        LogUtil.i("netlog","url="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }



    //获取业绩分成
    public void getBargainYjfc(String bargainid, Class<YjfcDetail> cls, OkHttpCallback<YjfcDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN +bargainid +"/get_assigner" ;
        LogUtil.i("netlog","url="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    //获取业绩分成分成原因
    public void getBarginFcyy(String bargainid,Class<BargainRationEntity> cls, OkHttpCallback<BargainRationEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN +bargainid +"/get_assigner_category" ;
        LogUtil.i("netlog","url="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //修改代收代付
    public void updateDsdf(String barginid,String type,String receivable_commission,String paid_commission,String id,Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The bargain id selects the path, while the id argument goes into the body next to type
        // and both commissions, so swapping the two ids would target a different record.
        String url = mBaseUrl + FINAL_DOMAIN +barginid +"/update_payment" ;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",type);
        // addProperty with String arguments makes each value a JSON string, e.g.
        // receivable_commission "2000" is sent as "2000" in quotes, not as the number 2000.
        jsonObject.addProperty("receivable_commission",receivable_commission);
        jsonObject.addProperty("paid_commission",paid_commission);
        jsonObject.addProperty("id",id);
        LogUtil.i("netlog","url="+url);
        LogUtil.i("netlog",  "jobject=" + new Gson().toJson(jsonObject));
        postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //修改应收佣金
    public void xgYsyj(String barginid,String value,Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Posts a body holding only receivable_commission, with the value sent as a JSON string.
        String url = mBaseUrl + FINAL_DOMAIN +barginid +"/update_receivable_commission" ;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("receivable_commission",value);
        postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

//搜索成交房源
    public void getBargainHouseNum(String bargain_type,String keyword,Class<BargainHouseEntity> cls, OkHttpCallback<BargainHouseEntity> callback) {

        // Same shape as getBargainClientNum, but it targets the source search endpoint and parses
        // the reply into BargainHouseEntity.
        String url = mBaseUrl + FINAL_DOMAIN + "search/bargain_source";
        LogUtil.i("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<>();
        params.put("type_class",bargain_type);
        params.put("keyword",keyword);
        LogUtil.i("netlog","token="+params.toString());
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }
    //搜索成交单号
    public void getBargainnum(String bargain_type,String keyword,Class<BargainNumEntity> cls, OkHttpCallback<BargainNumEntity> callback) {

        String url = mBaseUrl + FINAL_DOMAIN + "search/bargain_no";
        LogUtil.i("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<>();
        // This endpoint takes the type under bargain_type rather than the type_class key used by
        // the two searches above.
        params.put("bargain_type",bargain_type);
        params.put("keyword",keyword);
        LogUtil.i("netlog","token="+params.toString());
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }



    public void getRadio(String id,String bargain_type,Class<FirstAgent> cls, OkHttpCallback<FirstAgent> callback) {
        // Hits the same {id}/first-agent path as getBargainSlr, adding bargain_type as a
        // parameter.
        String url = mBaseUrl + FINAL_DOMAIN  + id + "/first-agent";
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<>();
        params.put("bargain_type",bargain_type);
        LogUtil.d("netlog","token="+params.toString());
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    public void getRadio_update(String client_id,String source_id,String bargain_type,Class<FirstAgent> cls, OkHttpCallback<FirstAgent> callback) {
        // The client id comes before the source id in the path, e.g. client 12 and source 34 give
        // tracking/bargain/12/34/first-agent-upgrade.
        String url = mBaseUrl + FINAL_DOMAIN  + client_id + "/"+source_id+"/first-agent-upgrade";
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<>();
        params.put("bargain_type",bargain_type);
        LogUtil.d("netlog","token="+params.toString());
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    public void bargainSubmission(String itemId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The action is carried entirely by the path; the PUT body is zero-length text with the
        // JSON media type.
        String url = mBaseUrl + FINAL_DOMAIN + itemId + "/submission";
        RequestBody body =  RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"");
        putRequestUnCheck(url, body , cls, getHeaders(getToken()), callback);
    }
    //删除费用明细
    public void deleteFymx(String id,Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The three deletes below pass only an id in the path and a null body, and differ only in
        // the trailing action word.
        String url = mBaseUrl + FINAL_DOMAIN+id+ "/delete_agency";
        LogUtil.i("netlog","url="+url);
        deleteRequest(url, null,cls, getHeaders(getToken()), callback);
    }
    //删除业绩分成
    public void deleteYjfc(String id,Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN+id+ "/delete_assigner";
        LogUtil.i("netlog","url="+url);
        deleteRequest(url, null,cls, getHeaders(getToken()), callback);
    }
    public void deleteDsdf(String id,Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN+id+ "/delete_payment";
        LogUtil.i("netlog","url="+url);
        deleteRequest(url, null,cls, getHeaders(getToken()), callback);
    }
    public void updateBargainDetail(String id, UpdateBargain updateBargain, Class<ModifyBargainDetail> cls, OkHttpCallback<ModifyBargainDetail> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/update";
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Serialized with GsonUtil.objectToJson, then parsed into org.json's JSONObject so that a
        // single key can be removed before sending.
        String json = GsonUtil.objectToJson(updateBargain);
        try {
            // If parsing fails or source_id is absent (JSONObject.get throws JSONException for a
            // missing key), the trace is printed and json keeps the unmodified Gson output, so the
            // update is still sent. For example, {"source_id":0,"price":"100"} becomes
            // {"price":"100"}, while a source_id of 7 is left in place.
            JSONObject object = new JSONObject(json);
            // source_id 为 0 时不提交该字段
            if ((int)object.get("source_id") == 0) {
                object.remove("source_id");
            }
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("data","param="+json);
        RequestBody body = RequestBody.create(Json, json);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void getBargainHouseEditInfo(String id, String source_id, String bargain_type, String bargain_id,
                                               Class<BargainHouseEdit> cls, OkHttpCallback<BargainHouseEdit> callback) {
        // source_id comes before id in the path, the reverse of the argument order; bargain_type
        // and bargain_id travel in the parameter map.
        String url = mBaseUrl + FINAL_DOMAIN + source_id + "/" + id + "/source-assigner";
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<>();
        params.put("bargain_type", bargain_type);
        params.put("bargain_id", bargain_id);
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }
    public void operateBargain(String id, String param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The caller picks the action by name, since param becomes the last path segment, e.g. id
        // "8" and param "x" give tracking/bargain/8/x, sent as a PUT with an empty body.
        String url = mBaseUrl + FINAL_DOMAIN + id + "/"+param;
        LogUtil.d("netlog","url="+url);
        RequestBody body =  RequestBody.create(MediaType.parse("application/json;charset=utf-8"),"");
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void confirmBargain(String id, ConfirmStatus1 status, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/pass";

        LogUtil.d("netlog","url="+url);
        // The ConfirmStatus1 object is serialized with MyobjectToJson as the whole PUT body of the
        // pass action.
        String confirmInfo = GsonUtil.MyobjectToJson(status);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body =  RequestBody.create(Json,confirmInfo);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void cancelBargain(String id, String param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/cancel-pass";
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JsonObject jsonObject = new JsonObject();
        // The free-text reason is wrapped as {"reason": param}; it is the only field of the
        // cancel-pass body.
        jsonObject.addProperty("reason", param);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }


    //驳回
    public void bargainReject(String id, RejectBean reject, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/rebut";

        // The RejectBean is serialized as the whole body of the rebut PUT, with no fields added
        // here.
        String reject1 = GsonUtil.MyobjectToJson(reject);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, reject1);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void approveBargain(String id, ConfirmStatus status, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/approve";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Uses GsonUtil.objectToJson, as updateBargainDetail does, whereas confirmBargain
        // serializes its status with MyobjectToJson.
        String approveInfo = GsonUtil.objectToJson(status);
        LogUtil.i("data", "house=" + approveInfo);
        RequestBody body = RequestBody.create(Json, approveInfo);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    public void updateFymx(String id,String type,String commission, String summary,String id1,Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // As in updateDsdf, the path id picks the bargain and id1 in the body names the fee row;
        // all four body values are sent as JSON strings.
        String url = mBaseUrl + FINAL_DOMAIN +id +"/update_agency" ;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("commission",commission);
        jsonObject.addProperty("summary",summary);
        jsonObject.addProperty("id",id1);
        LogUtil.i("netlog","url="+url);
        LogUtil.i("netlog",  "jobject=" + new Gson().toJson(jsonObject));
        LogUtil.i("netlog", "id=" + id1);
        LogUtil.i("netlog", "type=" + type);
        LogUtil.i("netlog", "commission=" + commission);
        LogUtil.i("netlog", "summary=" + summary);

        postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    public void getFySettingCompute(String id, String type,Class<FysetEntity> cls, OkHttpCallback<FysetEntity> callback) {
        // Posts only the type and lets the reply, parsed into FysetEntity, carry the computed
        // values.
        String url = mBaseUrl + FINAL_DOMAIN +id +"/compute_by_setting" ;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type",type);
        postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    public void getModifyBargainDetail(String id, Class<ModifyBargainDetail> cls, OkHttpCallback<ModifyBargainDetail> callback) {
        // Returns ModifyBargainDetail, the same type that updateBargainDetail receives back, so
        // this read and that update use one data shape.
        String url = mBaseUrl + FINAL_DOMAIN + id + "/edit";
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getBargainDetail(String id, Class<BarginDetail> cls, OkHttpCallback<BarginDetail> callback) {
        // The URL is the prefix plus the id with nothing after it, e.g. id 42 gives
        // tracking/bargain/42.
        String url = mBaseUrl + FINAL_DOMAIN + id;
        LogUtil.d("netlog","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void getBargainCommon(Class<BargainOptions> cls, OkHttpCallback<BargainOptions> callback) {
        // Takes no id or parameters; the reply is parsed into BargainOptions.
        String url = mBaseUrl + FINAL_DOMAIN1;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        LogUtil.i("netlog","urlb="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void postBargainList(int pager, BargainSearchParamer houseParamer, Class<GetBargainListResult> getHouseListResultClass, OkHttpCallback<GetBargainListResult> callback) {
        // The page number goes in the query string and the search filter in the body, e.g. pager 3
        // posts to tracking/bargain/index?page=3.
        String url = mBaseUrl + FINAL_DOMAIN + "index?page=" + pager;
        LogUtil.i("---reqlog", url);
        String json = null;
        LogUtil.i("netlog", url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        try {
            // The Gson output is parsed and re-emitted by org.json before being placed in the
            // body.
            JSONObject paramObj = new JSONObject(GsonUtil.MyobjectToJson(houseParamer));
            json = paramObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("netlog", json);
        RequestBody body = RequestBody.create(Json, json);
        LogUtil.i("netlog", body.toString());
        // This is the only method here that calls postRequest, and it passes
        // GetBargainListResult.class directly as the reply type.
        postRequest(url, body, GetBargainListResult.class, getHeaders(getToken()), callback);
    }

    public void postApplyTransfer(OwnerTransferParamer paramer, Class<BaseEntity> entityClass, OkHttpCallback<BaseEntity> callback) {
        // Uses the warrant prefix rather than the bargain one, and round-trips its JSON through
        // org.json like postBargainList.
        String url = mBaseUrl + FINAL_DOMAIN2 + "apply-transfer";
        LogUtil.e("---reqlog", url);
        String json = null;
        LogUtil.i("netlog", url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        try {
            JSONObject paramObj = new JSONObject(GsonUtil.MyobjectToJson(paramer));
            json = paramObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("netlog", json);
        RequestBody body = RequestBody.create(Json, json);
        LogUtil.e("netlog", body.toString());
        postRequestUnCheck(url, body, BaseEntity.class, getHeaders(getToken()), callback);
    }

    public void getPropertyCommon(Class<WarrantAllocationResult> cls, OkHttpCallback<WarrantAllocationResult> callback) {
        // Reads the warrant settings through FINAL_DOMAIN3 with no parameters, so the requested
        // URL ends in a slash.
        String url = mBaseUrl + FINAL_DOMAIN3;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        LogUtil.d("netlog","urlb="+url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    public void uploadBargainFile(String id, UploadData uploadData, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN+id+ "/upload";
        // UploadData is sent as a JSON body, not a multipart form, so whatever it holds is
        // transmitted as JSON text posted to the id's upload path.
        String jsonStr = GsonUtil.MyobjectToJson(uploadData);
        MediaType json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(json, jsonStr);
        LogUtil.e("xxxx",jsonStr);
        postRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
}
