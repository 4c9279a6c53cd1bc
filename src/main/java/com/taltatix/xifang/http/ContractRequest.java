/*
 * Builds and sends the HTTP calls for the contract workflow through the request helpers inherited
 * from BaseNetRequest. Each method builds a URL from mBaseUrl, a path constant and caller-supplied
 * ids. Some methods also serialize an entity to a JSON body with GsonUtil. The call then goes,
 * with token headers from getHeaders(getToken()), to getRequest, putRequestUnCheck, postRequest or
 * postRequestUnCheck. The electronic verify, sign, view and download endpoints strip "v2/" from
 * the base URL, while the bargain edit, approve, list, upload and settings calls keep it. Results
 * reach the caller only through the supplied OkHttpCallback, and the class itself enforces no call
 * order.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.BargainHouseEdit;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BargainSearchParamer;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ConfirmStatus;
import com.taltatix.xifang.entity.ContractSecond;
import com.taltatix.xifang.entity.FirstAgent;
import com.taltatix.xifang.entity.GetBargainListResult;
import com.taltatix.xifang.entity.ModifyBargainDetail;
import com.taltatix.xifang.entity.OwnerTransferParamer;
import com.taltatix.xifang.entity.RejectBean;
import com.taltatix.xifang.entity.StartContract;
import com.taltatix.xifang.entity.StartEntity;
import com.taltatix.xifang.entity.UpdateBargain;
import com.taltatix.xifang.entity.UploadData;
import com.taltatix.xifang.entity.WarrantAllocationResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//合同模块
public class ContractRequest extends BaseNetRequest {

    /**
     * Ends in a slash, so ids and segments are appended straight after it; for example, id "15"
     * gives econtract/15/submission.
     */
    private final static String FINAL_DOMAIN = "econtract/";
    /**
     * Used as a complete path by getBargainCommon and has no trailing slash, unlike FINAL_DOMAIN3.
     */
    private final static String FINAL_DOMAIN1 = "setting/bargain";
    /**
     * Prefix for the transfer application POST built in postApplyTransfer.
     */
    private final static String FINAL_DOMAIN2 = "tracking/warrant/";
    private final static String FINAL_DOMAIN3 = "setting/warrant/";
    private Context mContext;

    /**
     * Passes the context to BaseNetRequest, which supplies mBaseUrl, getToken, getHeaders and the
     * request helpers, and also keeps it in mContext.
     */
    public ContractRequest(Context context) {
        super(context);
        mContext = context;
    }

    //第一个必须传代理人，发起合同用
    public void getRadio(String id,String bargain_type, Class<FirstAgent> clazz, OkHttpCallback<FirstAgent> callBack) {
        // Requests econtract/{id}/first-agent; the bargain type is not in the path but goes to
        // getRequest in the params map.
        String url = mBaseUrl + FINAL_DOMAIN+id+"/first-agent";
        LogUtil.d("wangbo","url="+url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        LogUtil.d("wangbo","token="+getToken());
        Map<String,String> params = new HashMap<> ();
        params.put ("bargain_type",bargain_type);
        LogUtil.d("wangbo","token="+params.toString());
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }
        //第一个必须传代理人，合同修改重新选择代理人用
        public void getRadio_update(String client_id,String source_id,String bargain_type, Class<FirstAgent> clazz, OkHttpCallback<FirstAgent> callBack) {
            // The path carries client_id and then source_id before first-agent-upgrade, and
            // bargain_type again travels in the params map rather than the URL.
            String url = mBaseUrl + FINAL_DOMAIN+client_id+"/"+source_id+"/first-agent-upgrade";
            LogUtil.d("wangbo","url="+url);
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            LogUtil.d("wangbo","token="+getToken());
            Map<String,String> params = new HashMap<> ();
            params.put ("bargain_type",bargain_type);
            LogUtil.d("wangbo","token="+params.toString());
            getRequest(url, params, clazz, callBack, getHeaders(getToken()));
        }

    public void bargainSubmission(String id, Class<BaseEntity> clazz,
                                  OkHttpCallback<BaseEntity> callBack) {
        // The id is concatenated into the path without encoding, and the PUT body is an empty JSON
        // string, so the path alone identifies the bargain.
        String url = mBaseUrl + FINAL_DOMAIN + id + "/submission";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        putRequestUnCheck(url, requestBody, clazz, getHeaders(getToken()), callBack);
    }

    //合同修改
    public void updateBargainDetail(String id, UpdateBargain house, Class<ModifyBargainDetail> clazz,
                                    OkHttpCallback<ModifyBargainDetail> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/update";
        LogUtil.d("wangbo","url="+url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        // Serializes with objectToJson and then reparses the result into a JSONObject so that
        // source_id can be inspected before sending.
        String param=GsonUtil.objectToJson(house);
        try {
            JSONObject jsonObject = new JSONObject(param);
            // If the serialized JSON has no source_id key, get throws JSONException; the catch
            // prints it and the unmodified Gson string is sent.
            Integer sid=(Integer) jsonObject.get("source_id");
            // A source_id of 0 removes the key entirely; for example, {"source_id":0,"price":1} is
            // sent with only price, while a source_id of 7 is kept.
            if (sid==0){
                jsonObject.remove("source_id");
            }
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("data", "param=" + param);
        RequestBody mMediaType = RequestBody.create(mt, param);
        putRequestUnCheck(url, mMediaType, clazz, getHeaders(getToken()), callBack);
    }

    //房源申请编辑下一步获得申请详情
    public void getBargainHouseEditInfo(String personid,String sourceid,String bargain_type,String bargainid, Class<BargainHouseEdit> clazz,
                                        OkHttpCallback<BargainHouseEdit> callBack) {
        // The path puts sourceid before personid, the reverse of the parameter order; bargain_type
        // and bargain_id go in the params map.
        String url = mBaseUrl + FINAL_DOMAIN + sourceid + "/"+personid+"/source-assigner";
        LogUtil.d("wangbo","url="+url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<> ();
        params.put ("bargain_type",bargain_type);
        params.put ("bargain_id",bargainid);
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }

    public void startContract(String id,Class<StartEntity> clazz, OkHttpCallback<StartEntity> callBack) {
        // String.replace removes every "v2/" occurrence, so a base ending in api/v2/ becomes api/;
        // each electronic-contract method below repeats this step.
        String url1=mBaseUrl.replace ("v2/","");
        // contract_id and the fixed type=contract are concatenated into the query string without
        // encoding, and getRequest receives a null params map.
        String url = url1 + FINAL_DOMAIN+"auto-get-department"+"?contract_id="+id+"&"+"type=contract";
        LogUtil.i("wangbo","url="+url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, "");
        LogUtil.i("wangbo","token1="+getToken());
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void yzrzContract(String id,String agentid,String vtype,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // agent_id is concatenated into the URL's query string, whereas verify_type is handed over
        // in the params map.
        String url = url1 + FINAL_DOMAIN+"verify-source/"+id+"?agent_id="+agentid;
        LogUtil.i("wangbo","url="+url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<> ();
        params.put ("verify_type",vtype);
        LogUtil.i("wangbo","vtype="+vtype);
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }

    public void khrzContract(String id,String agentid,String vtype,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Same split as yzrzContract, against verify-client: agent_id in the URL and verify_type
        // in the params map.
        String url = url1 + FINAL_DOMAIN+"verify-client/"+id+"?agent_id="+agentid;
        LogUtil.d("wangbo","url="+url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Map<String,String> params = new HashMap<> ();
        params.put ("verify_type",vtype);
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }

    public void khqsContract(String id,String agentid,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Only the path id and the agent_id query parameter identify this request; getRequest gets
        // null params.
        String url = url1 + FINAL_DOMAIN+"sign-client/"+id+"?agent_id="+agentid;
        LogUtil.d("wangbo","url="+url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, "");
        LogUtil.d("wangbo","token1="+getToken());
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void yzqsContract(String id,String agentid,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Counterpart of khqsContract against sign-source, with the same id and agent_id in the
        // URL.
        String url = url1 + FINAL_DOMAIN+"sign-source/"+id+"?agent_id="+agentid;
        LogUtil.d("wangbo","url="+url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, "");
        LogUtil.d("wangbo","token1="+getToken());
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void yzrzDzht(String id,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Takes only the id, with no agent_id, and parses the response as BaseEntity rather than
        // StartContract.
        String url = url1 + FINAL_DOMAIN+"verify-only-source/"+id;
        LogUtil.i("wangbo","url="+url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, "");
        LogUtil.d("wangbo","token1="+getToken());
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void yzqsDzht(String id,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Same shape as yzrzDzht against sign-only-source: id only, BaseEntity result.
        String url = url1 + FINAL_DOMAIN+"sign-only-source/"+id;
        LogUtil.i("wangbo","url="+url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, "");
        LogUtil.d("wangbo","token1="+getToken());
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void ylnr(String id,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Plain GET on view-econtract/{id}, with no query parameters and no params map.
        String url = url1 + FINAL_DOMAIN+"view-econtract/"+id;
        LogUtil.i("wangbo","url="+url);
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void xznr(String id,String agentid,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // type is fixed to contract, so only the id and agent_id vary between calls.
        String url = url1 + FINAL_DOMAIN+"download-signed-contract/"+id+"?type=contract&agent_id="+agentid;
        LogUtil.i("wangbo","url="+url);
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void second1(String id,String costomid,String agentid,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Adds customer_id and agent_id to the query string unencoded; third builds exactly the
        // same URL.
        String url = url1 + FINAL_DOMAIN+"sign-econtract/"+id+"?customer_id="+costomid+"&agent_id="+agentid;
        LogUtil.i("wangbo","url="+url);
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void second2(int id,Class<ContractSecond> clazz, OkHttpCallback<ContractSecond> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // The id is an int here, type is fixed to company, and the result is parsed as
        // ContractSecond.
        String url = url1 + FINAL_DOMAIN+"get-all-investors?sign_info_id="+id+"&"+"type=company";
        LogUtil.i("wangbo","url="+url);
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }

    public void third(String id,String costomid,String agentid,Class<StartContract> clazz, OkHttpCallback<StartContract> callBack) {
        String url1=mBaseUrl.replace ("v2/","");
        // Builds the same sign-econtract URL as second1 and parses into the same StartContract
        // type.
        String url = url1 + FINAL_DOMAIN+"sign-econtract/"+id+"?customer_id="+costomid+"&agent_id="+agentid;
        LogUtil.i("wangbo","url="+url);
        getRequest(url,null,clazz,callBack,getHeaders(getToken()));
    }


    public void bargainReject(String id, RejectBean reject, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callBack) {
        // Serializes with MyobjectToJson, whereas approveBargain uses objectToJson, and PUTs the
        // result to {id}/rebut.
        String url = mBaseUrl + FINAL_DOMAIN + id + "/rebut";
        String param = GsonUtil.MyobjectToJson(reject);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, param);
        putRequestUnCheck(url, mMediaType, clazz, getHeaders(getToken()), callBack);
    }

    public void approveBargain(String id, ConfirmStatus status, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/approve";
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        // The ConfirmStatus is serialized with objectToJson and PUT to {id}/approve.
        String param = GsonUtil.objectToJson(status);
        LogUtil.i("data", "house=" + param);
        RequestBody mRequestBody = RequestBody.create(mt, param);
        putRequestUnCheck(url, mRequestBody, clazz, getHeaders(getToken()), callBack);
    }

    public void getModifyBargainDetail(String id, Class<ModifyBargainDetail> clazz, OkHttpCallback<ModifyBargainDetail> callBack) {
        // Fetches {id}/edit, parsed into ModifyBargainDetail, the same type that
        // updateBargainDetail's PUT response is parsed into.
        String url = mBaseUrl + FINAL_DOMAIN+id+"/edit";
        LogUtil.d("wangbo","url="+url);
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        LogUtil.d("wangbo","token="+getToken());
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    public void getBargainCommon(Class<BargainOptions> clazz, OkHttpCallback<BargainOptions> callBack) {
        // Has no id or query: the bargain options come from setting/bargain on the unstripped base
        // URL.
        String url = mBaseUrl + FINAL_DOMAIN1;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        LogUtil.i("wangbo","urlb="+url);
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    public void postBargainList(int skip, BargainSearchParamer params, Class<GetBargainListResult> clazz,
                                OkHttpCallback<GetBargainListResult> callBack) {
        // skip is used directly as the page number, so skip 2 gives index?page=2; the search
        // filters travel in the POST body.
        String url = mBaseUrl + FINAL_DOMAIN+"index?"+"page="+skip;
        LogUtil.i("---lijunwei",url);
        LogUtil.i("wangbo", url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        String paramStr = null;
        try {
            // Round-trips the MyobjectToJson output through JSONObject; on a JSONException the
            // stack trace is printed and paramStr is still null when the body is created.
            JSONObject jsonObject = new JSONObject(GsonUtil.MyobjectToJson(params));
            paramStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.i("wangbo", paramStr);
        RequestBody mRequestBody = RequestBody.create(mt, paramStr);
        LogUtil.i("wangbo", mRequestBody.toString());
        // The list goes through postRequest, while every PUT and the other POSTs in this class use
        // the UnCheck helpers.
        postRequest(url, mRequestBody, GetBargainListResult.class, getHeaders(getToken()), callBack);
    }

    public void postApplyTransfer(OwnerTransferParamer params, Class<BaseEntity> clazz,
                                  OkHttpCallback<BaseEntity> callBack) {
        // Builds tracking/warrant/apply-transfer and fills the body the same way as
        // postBargainList.
        String url = mBaseUrl + FINAL_DOMAIN2+"apply-transfer";
        LogUtil.e("---lijunwei",url);
        LogUtil.i("wangbo", url);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        String paramStr = null;
        try {
            JSONObject jsonObject = new JSONObject(GsonUtil.MyobjectToJson(params));
            paramStr = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("wangbo", paramStr);
        RequestBody mRequestBody = RequestBody.create(mt, paramStr);
        LogUtil.e("wangbo", mRequestBody.toString());
        postRequestUnCheck(url, mRequestBody, BaseEntity.class, getHeaders(getToken()), callBack);
    }

    public void getPropertyCommon(Class<WarrantAllocationResult> clazz, OkHttpCallback<WarrantAllocationResult> callBack) {
        // Like getBargainCommon but for setting/warrant/, keeping that trailing slash in the
        // request path.
        String url = mBaseUrl + FINAL_DOMAIN3;
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        LogUtil.d("wangbo","urlb="+url);
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    public void uploadBargainFile(String bargain,UploadData data,Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callBack) {
        // The bargain id goes in the path, and the UploadData is serialized with MyobjectToJson
        // and POSTed to {bargain}/upload.
        String url = mBaseUrl + FINAL_DOMAIN+bargain+"/upload";
        String param = GsonUtil.MyobjectToJson(data);
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        RequestBody mMediaType = RequestBody.create(mt, param);
        LogUtil.e("xxxx", param);
        postRequestUnCheck(url,mMediaType,clazz,getHeaders(getToken()),callBack);
    }

}
