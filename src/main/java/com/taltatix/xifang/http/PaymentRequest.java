/*
 * Wraps the reimbursement and payment endpoints under the payment prefix, plus one setting lookup.
 * Every method builds its URL from mBaseUrl, attaches headers from getToken() and hands the
 * caller's result class and callback to a BaseNetRequest helper. Tickets, details, QR codes, logs
 * and edit views are fetched with GETs; the paged list and new entries go out as POSTs; updates
 * and state changes are PUTs through putRequestUnCheck; removal is a DELETE. Most bodies are a
 * Gson-serialized parameter object, a small hand-built JSON object, or an empty JSON body when the
 * path alone names the action.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AddRmbEntity;
import com.taltatix.xifang.entity.ApplyBillParam;
import com.taltatix.xifang.entity.ApplyRmbParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BillParam;
import com.taltatix.xifang.entity.CodeEntity;
import com.taltatix.xifang.entity.EntrustLogBean;
import com.taltatix.xifang.entity.EntrustResult;
import com.taltatix.xifang.entity.EntrustTypeBean;
import com.taltatix.xifang.entity.GetEntrustDetailResult;
import com.taltatix.xifang.entity.Intrust;
import com.taltatix.xifang.entity.RmbDetail;
import com.taltatix.xifang.entity.RmbEntity;
import com.taltatix.xifang.entity.RmbPjEntity;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequest extends BaseNetRequest {
    private final static String FINAL_DOMAIN = "payment";
    public PaymentRequest(Context mContext) {
        super(mContext);
    }

    public void getPayList(BillParam param,int pageNo, Class<RmbEntity>clas, OkHttpCallback<RmbEntity>callback) {
        // The page number is appended to the query while the BillParam filters go as JSON; pageNo
        // 3 gives payment/index?page=3.
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page="+pageNo;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(param);
        LogUtil.i("NetLog","param="+data);
        LogUtil.i("NetLog",url);
        RequestBody body = RequestBody.create(JSON, data);
        postRequest(url, body, clas, getHeaders(getToken()), callback);
    }
    public void getDetail(String id, Class<RmbDetail>clas, OkHttpCallback<RmbDetail>callback) {
        // For id 15 this is payment/show/15; the id string is appended as given, with no encoding.
        String url = mBaseUrl + FINAL_DOMAIN+ "/show/"+id;
        LogUtil.i("NetLog","url="+url);
        getRequest(url,null,clas,callback,getHeaders(getToken()));
    }
    /**
     * 可报销的小票
     */
    public void getPjList(String id, Class<RmbPjEntity>clas, OkHttpCallback<RmbPjEntity>callback) {
        // Fetches the tickets that can be claimed against the given id, from
        // payment/get-tickets/{id}.
        String url = mBaseUrl + FINAL_DOMAIN+ "/get-tickets/"+id;
        LogUtil.i("NetLog","url="+url);
        getRequest(url,null,clas,callback,getHeaders(getToken()));
    }

    /** 二维码
     * @param id */
    public void getCode( String id,Class<CodeEntity> cls, OkHttpCallback<CodeEntity>callback){
        String url = mBaseUrl  + FINAL_DOMAIN+ "/get-qrcode/"+id;
        LogUtil.i("NetLog","url="+url);
        getRequest( url, null,  cls, callback, getHeaders(getToken()) );

    }
    /** 发起工资报销 */
    public void applyRmb(  ApplyRmbParam entrust,Class<AddRmbEntity> cls, OkHttpCallback<AddRmbEntity>callback){
        // Creates a new entry by POSTing the serialized ApplyRmbParam to payment/store; modifyRmb
        // sends the same shape to update an existing one.
        String url = mBaseUrl  + FINAL_DOMAIN+ "/store";
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        String value = GsonUtil.MyobjectToJson(entrust);
        LogUtil.i("NetLog","param="+value);
        LogUtil.i("NetLog",url);
        RequestBody body = RequestBody.create(type,value);
        postRequest( url, body,  cls, getHeaders(getToken()), callback );

    }

    /** 更新报销单 */
    public void modifyRmb( String id,ApplyRmbParam entrust,Class<AddRmbEntity> cls, OkHttpCallback<AddRmbEntity>callback){
        // Takes the same ApplyRmbParam as applyRmb but sends it with PUT to the id's update path
        // instead of POST to store.
        String url = mBaseUrl  + FINAL_DOMAIN+ "/update/"+id;
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        String value = GsonUtil.MyobjectToJson(entrust);
        LogUtil.i("NetLog","param="+value);
        LogUtil.i("NetLog",url);
        RequestBody body = RequestBody.create(type,value);
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );

    }

    /** 更新报销单 */
    public void modifyBill( String id,ApplyBillParam entrust,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>callback){
        // Shares the update/{id} path with modifyRmb; only the body type, ApplyBillParam, and the
        // result type, BaseEntity, differ.
        String url = mBaseUrl  + FINAL_DOMAIN+ "/update/"+id;
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        String value = GsonUtil.MyobjectToJson(entrust);
        LogUtil.i("NetLog","param="+value);
        LogUtil.i("NetLog",url);
        RequestBody body = RequestBody.create(type,value);
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );

    }
    /** 删除 */
    public void deleteRmb( String id,Class<BaseEntity> cls, OkHttpCallback<BaseEntity>callback){
        String url = mBaseUrl + FINAL_DOMAIN+ "/delete/"+id;
        LogUtil.i("NetLog","url="+url);
        // The id is only in the path; null is handed to getFormBody for the body.
        deleteRequest(url,getFormBody(null),cls,getHeaders(getToken()),callback);
    }
    /** 操作 id*/
    public void actionRmb( String id,String action,String time, Class<BaseEntity> cls,OkHttpCallback<BaseEntity>callback){
        String url = mBaseUrl  + FINAL_DOMAIN+ "/action/"+id;
        JsonObject body = new JsonObject();
        body.addProperty("action",action);
        // Comparing from the literal side means a null action just skips the branch. With action
        // approve the body holds action plus finished_at; with any other action, such as reject,
        // only the action is sent and time is ignored.
        if ("approve".equals(action)){
            body.addProperty("finished_at",time);
        }
        LogUtil.i("NetLog","url="+url);
        putRequestUnCheck( url, getRequestBody(body), cls, getHeaders(getToken()),callback );

    }
    /** 报销详情 */
    public void getEntrustDetail(int id,Class<GetEntrustDetailResult> cls, OkHttpCallback<GetEntrustDetailResult>callback){
        // Here the id sits right after the prefix, payment/15, unlike getDetail which uses
        // payment/show/15.
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id;
        LogUtil.i("NetLog","url="+url);
        getRequest( url, null,  cls, callback, getHeaders(getToken()) );

    }
    /** 报销单日志 */
    public void getEntrustLog(int id,Class<EntrustLogBean> cls, OkHttpCallback<EntrustLogBean>callback){
        String url = mBaseUrl  + FINAL_DOMAIN + "/logs/" + id;
        LogUtil.i("NetLog","url="+url);
        getRequest( url, null,  cls, callback, getHeaders(getToken()) );

    }
    /** 报销单编辑详情 */
    public void getEntrustEditDetail(int id,Class<GetEntrustDetailResult> cls, OkHttpCallback<GetEntrustDetailResult>callback){
        // Same id as getEntrustDetail but with an /edit suffix, returning the same result class.
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id+"/edit";
        getRequest( url, null,  cls, callback, getHeaders(getToken()) );

    }
    /** 提交编辑 */
    public void putEditEntrust( int id, Intrust entrust, Class<EntrustResult> cls, OkHttpCallback<EntrustResult>callback){
        // Paths of the form payment/{id}/... are logged with the result class's simple name as the
        // tag.
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id+"/update";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        // The entrust is first serialized with Gson and re-parsed into an org.json JSONObject so
        // fields can be added and dropped before sending.
        String data = GsonUtil.MyobjectToJson(entrust);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            // Marks the submission as coming from the app and removes agent_org so that field is
            // not sent back in the update.
            jsonObject.put("come_from","app");
            jsonObject.remove("agent_org");
            LogUtil.i(cls.getSimpleName(),jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.i("NetLog","param="+jsonObject.toString());
        RequestBody body = RequestBody.create(type,jsonObject.toString());
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );

    }
    /**
     * 通过审核
     * @param id
     * @param cls
     * @param callback
     */
    public void putEntrustApprove( int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>callback){
        // For id 8 the URL is payment/8/approve.
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id+"/approve";
        LogUtil.i(cls.getSimpleName(),url);

        MediaType type = MediaType.parse("application/json;charset=utf-8");
        // An empty JSON-typed body is sent because the path already names the approve action.
        RequestBody body = RequestBody.create(type,"");
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );

    }
    /**
     * 撤销该报销单
     */
    public void putEntrustDelete( int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>callback){
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id+"/delete";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        // Same empty body as approval; the delete suffix alone selects the action, and this is a
        // PUT, not deleteRmb's DELETE.
        RequestBody body = RequestBody.create(type,"");
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );

    }
    /**
     * 驳回报销单
     * @param id
     * @param content
     * @param cls
     * @param callback
     */
    public void putEntrustReject( int id, String  content, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>callback){
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id+"/reject";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        JSONObject data = new JSONObject();
        try {
            // The rejection text goes under the key content; if put throws, the body falls back to
            // the empty object {}.
            data.put("content",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(type,data.toString());
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );
    }
    /**
     * 重新提交已驳回的报销单
     * @param id
     * @param content
     * @param cls
     * @param callback
     */
    public void putEntrustRepprove( int id, String  content, Class<BaseEntity> cls, OkHttpCallback<BaseEntity>callback){
        String url = mBaseUrl  + FINAL_DOMAIN + "/" + id+"/reapprove";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        JSONObject data = new JSONObject();
        try {
            // The resubmission text is sent under the key contence.
            data.put("contence",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(type,data.toString());
        putRequestUnCheck( url, body,  cls, getHeaders(getToken()), callback );
    }
    /** 工资类型只读  */
    public void getEntrustType( Class<EntrustTypeBean> cls, OkHttpCallback<EntrustTypeBean>callback){
        // The only call here outside the payment prefix: it reads from setting/only.
        String url = mBaseUrl  + "setting" + "/only";
        getRequest( url, null,  cls, callback, getHeaders(getToken()) );

    }
}
