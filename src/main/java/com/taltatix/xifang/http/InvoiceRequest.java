/*
 * Sends invoice requests. Under invoice/... it lists, shows, stores, updates, deletes and acts on
 * invoices. Under invoice/{id}/... it reads detail, logs and edit data and PUTs approve, delete,
 * reject and reapprove. Bodies are built in several ways: Gson serialization of entity objects,
 * org.json JSONObject, Gson JsonObject through getRequestBody, or getFormBody. Every request uses
 * the inherited mBaseUrl and the headers from getHeaders(getToken()).
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.ApplyBillParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BillDetail;
import com.taltatix.xifang.entity.BillEntity;
import com.taltatix.xifang.entity.BillParam;
import com.taltatix.xifang.entity.EntrustLogBean;
import com.taltatix.xifang.entity.EntrustResult;
import com.taltatix.xifang.entity.EntrustTypeBean;
import com.taltatix.xifang.entity.GetEntrustDetailResult;
import com.taltatix.xifang.entity.Intrust;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN="invoice";

    public InvoiceRequest(Context context) {
        super(context);
    }

    public void getBillList(BillParam param, int page, Class<BillEntity> callGetClass,
                     OkHttpCallback<BillEntity> callBack) {
        // The page goes in the query string and the BillParam filters go in the JSON body. For
        // example, page 3 posts to invoice/index?page=3.
        String url= mBaseUrl+"invoice/index?page="+page;
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        LogUtil.i("devlog",url);
        RequestBody body = RequestBody.create(JSON,jsonStr);
        postRequest(url, body, callGetClass, getHeaders(getToken()), callBack);
    }
    public void getDetail(String id,Class<BillDetail> callGetClass,
                     OkHttpCallback<BillDetail> callBack) {
        String url= mBaseUrl+"invoice/show/"+id;
        LogUtil.i("devlog","url="+url);
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }
    public void applyBill(ApplyBillParam param, Class<BaseEntity> callGetClass,
                     OkHttpCallback<BaseEntity> callBack) {
        String url= mBaseUrl+"invoice/store";
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        LogUtil.i("devlog",url);
        RequestBody body = RequestBody.create(JSON,jsonStr);
        postRequest(url, body, callGetClass, getHeaders(getToken()), callBack);
    }
    /**
     * Builds and sends the same POST to invoice/store as applyBill.
     */
    public void applyBill1(ApplyBillParam param, Class<BaseEntity> callGetClass,
                     OkHttpCallback<BaseEntity> callBack) {
        String url= mBaseUrl+"invoice/store";
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        LogUtil.i("devlog",url);
        RequestBody body = RequestBody.create(JSON,jsonStr);
        postRequest(url, body, callGetClass, getHeaders(getToken()), callBack);
    }
    public void modifyBill(String id,ApplyBillParam param, Class<BaseEntity> callGetClass,
                     OkHttpCallback<BaseEntity> callBack) {
        // Updates use PUT to invoice/update/{id} with the full ApplyBillParam as JSON.
        String url= mBaseUrl+"invoice/update/"+id;
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        LogUtil.i("devlog",url);
        RequestBody body = RequestBody.create(JSON,jsonStr);
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }
    public void deleteBill(String id,Class<BaseEntity> deleteGetClass,
                             OkHttpCallback<BaseEntity> callBack) {
            String url= mBaseUrl+"invoice/delete/"+id;
        LogUtil.i("devlog","url="+url);
                // Deletion is an HTTP DELETE whose body is whatever getFormBody builds from a null
                // map.
                deleteRequest(url, getFormBody(null), deleteGetClass, getHeaders(getToken()), callBack);
}

    public void openBill(String id,String open,String purl,Class<BaseEntity> openGetClass,
                           OkHttpCallback<BaseEntity> callBack) {
            String url= mBaseUrl+"invoice/action/"+id;
            // The action value and the accessory URL travel together in one JSON object, which
            // getRequestBody turns into the PUT body.
            JsonObject param=new JsonObject();
            param.addProperty("action",open);
            param.addProperty("accessory",purl);
        putRequestUnCheck(url, getRequestBody(param), openGetClass, getHeaders(getToken()), callBack);
    }

    /**
     * This and the next two reads address invoice/{id} directly, unlike getDetail's
     * invoice/show/{id} path.
     */
    public void getEntrustDetail(int id,Class<GetEntrustDetailResult> callGetClass,
                                 OkHttpCallback<GetEntrustDetailResult> callBack) {
        String url=  mBaseUrl+ "invoice/"+id;
        LogUtil.i("devlog","url="+url);
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }

    public void getEntrustLog(int id,Class<EntrustLogBean> callGetClass,
                                 OkHttpCallback<EntrustLogBean> callBack) {
        String url=  mBaseUrl+ "invoice/logs/"+id;
        LogUtil.i("devlog","url="+url);
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }

    public void getEntrustEditDetail(int id,Class<GetEntrustDetailResult> callGetClass,
                                     OkHttpCallback<GetEntrustDetailResult> callBack) {
        String url=  mBaseUrl+ "invoice/"+id+"/edit";
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }


    public void putEditEntrust(int id,Intrust param,Class<EntrustResult> callGetClass,
                                  OkHttpCallback<EntrustResult> callBack){
        String url=  mBaseUrl+ "invoice/"+id+"/update";
        // These methods log under the result class's simple name, such as EntrustResult, instead
        // of the devlog tag.
        LogUtil.i(callGetClass.getSimpleName(),url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        JSONObject obj = null;
        try {
            // The Gson output is re-parsed into an org.json object so that fields can be adjusted
            // before sending. come_from is set to "app", and agent_org is dropped from the
            // payload. Removing agent_org does nothing if the key was not serialized.
            obj = new JSONObject(jsonStr);
        obj.put("come_from","app");

        obj.remove("agent_org");
        LogUtil.i(callGetClass.getSimpleName(),obj.toString());
    } catch (JSONException e) {
        e.printStackTrace();
    }
        LogUtil.i("devlog", "param=" + obj.toString());
        RequestBody body = RequestBody.create(JSON,obj.toString());
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void putEntrustApprove(int id,Class<BaseEntity> callGetClass,
                                  OkHttpCallback<BaseEntity> callBack){
        String url=  mBaseUrl+ "invoice/"+id+"/approve";
        LogUtil.i(callGetClass.getSimpleName(),url);
        // Approval carries no data, so the PUT body is an empty JSON payload.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void putEntrustDelete(int id,Class<BaseEntity> callGetClass,
                                  OkHttpCallback<BaseEntity> callBack){
        // Deletion here is a PUT to invoice/{id}/delete with an empty body, not an HTTP DELETE
        // like deleteBill.
        String url=  mBaseUrl+ "invoice/"+id+"/delete";
        LogUtil.i(callGetClass.getSimpleName(),url);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), "");
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void putEntrustReject(int id,String content,Class<BaseEntity> callGetClass,
                                 OkHttpCallback<BaseEntity> callBack){
        String url=  mBaseUrl+ "invoice/"+id+"/reject";
        LogUtil.i(callGetClass.getSimpleName(),url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        JSONObject param=new JSONObject();
        try {
            // The rejection reason is sent as {"content": content}.
            param.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON,param.toString());
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void putEntrustRepprove(int id,String content,Class<BaseEntity> callGetClass,
                                 OkHttpCallback<BaseEntity> callBack){
        String url=  mBaseUrl+ "invoice/"+id+"/reapprove";
        LogUtil.i(callGetClass.getSimpleName(),url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        JSONObject param=new JSONObject();
        try {
            // The reapproval text is sent under the key contence, as the code writes it.
            param.put("contence",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON,param.toString());
        putRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void getEntrustType( Class<EntrustTypeBean> callGetClass,
                                OkHttpCallback<EntrustTypeBean> callBack){
        // Fetches setting/only with no parameters, parsed into EntrustTypeBean.
        String url= mBaseUrl+ "setting/only";
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }

}
