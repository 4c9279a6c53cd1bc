/*
 * Builds and sends the key-related HTTP calls, one method per server endpoint under the "key/"
 * path. Each method joins mBaseUrl, "key/" and an id or action name into a URL. Where needed it
 * builds a JSON body, then passes the URL, body and the auth headers from getHeaders(getToken())
 * to a request helper inherited from BaseNetRequest, which delivers the typed result to the
 * callback. Several methods rewrite the serialized JSON before sending, dropping fields that are
 * empty or that must not reach a given endpoint. None of the methods writes a field, so they can
 * be called in any order.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.text.TextUtils;

import com.taltatix.xifang.entity.AddKeyParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetKeyDetails;
import com.taltatix.xifang.entity.GetKeyListResult;
import com.taltatix.xifang.entity.GetKeyResult;
import com.taltatix.xifang.entity.KeyLog;
import com.taltatix.xifang.entity.KeyOperatorParam;
import com.taltatix.xifang.entity.KeySearchParam;
import com.taltatix.xifang.entity.OperateKeyParamer;
import com.taltatix.xifang.entity.UploadKeyInfo;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyRequest extends BaseNetRequest {
    /**
     * Path segment shared by every endpoint here; its trailing slash lets an id or action be
     * appended directly, so an id of "12" gives mBaseUrl + "key/12/update".
     */
    private static final String FINAL_DOMAIN = "key/";
    private String URL;

    public KeyRequest(Context context) {
        super(context);
        // Stores the context in the inherited mContext field after the superclass constructor has
        // run.
        mContext = context;
    }

    public void postKeyList(int pager, KeySearchParam paramer,
                            Class<GetKeyListResult> cls,
                            OkHttpCallback<GetKeyListResult> callback) {
        // The page number goes in the query string and the filters go in the JSON body, so page 2
        // yields ".../key/index?page=2".
        String url = mBaseUrl + FINAL_DOMAIN + "index?page=" + pager;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(GsonUtil.MyobjectToJson(paramer));
            // If either uuid or type_uuid is null or empty, both keys are removed together, so the
            // two filters are only ever sent as a pair; for example uuid "a1" with an empty
            // type_uuid sends neither.
            if (paramer.uuid==null || paramer.uuid.equals("") || paramer.type_uuid== null || paramer.type_uuid.equals("")){
                jsonObject.remove("type_uuid");
                jsonObject.remove("uuid");
            }
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e("tracer",data);
        LogUtil.e("tracer",url);
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, GetKeyListResult.class, getHeaders(getToken()),
                callback);
    }

    public void addKey(String sorceId,AddKeyParam addKeyParam,
                            Class<GetKeyResult> cls,
                            OkHttpCallback<GetKeyResult> callback) {
        // Creates a key under the source named by sorceId; the body is the whole AddKeyParam as
        // serialized by GsonUtil.MyobjectToJson.
        String url = mBaseUrl + FINAL_DOMAIN + sorceId + "/store";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(addKeyParam);
        LogUtil.i("netlog",data);
        LogUtil.i("netlog",url);
        RequestBody body = RequestBody.create(Json, data);
        // Sent as a PUT through putRequestUnCheck, the helper the write endpoints in this class
        // use.
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }

    public void editKey(String sorceId,AddKeyParam addKeyParam,
                            Class<GetKeyResult> cls,
                            OkHttpCallback<GetKeyResult> callback) {
        // Same body as addKey, but the "/update" action targets an existing key of that source.
        String url = mBaseUrl + FINAL_DOMAIN + sorceId + "/update";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(addKeyParam);
        LogUtil.i("netlog","data="+data);
        LogUtil.i("netlog",url);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }

    /**
     * 新增或编辑钥匙
     * */
    public void upLoadKey(int keyId,String sorceId,UploadKeyInfo keyInfo, Class<GetKeyResult> cls,
                          OkHttpCallback<GetKeyResult> callback){
        // keyId only chooses the action: -1 appends "/store" for a new key and any other value
        // appends "/update"; the id itself never goes into the URL.
        String url = mBaseUrl + FINAL_DOMAIN + sorceId;

        if(keyId == -1) url += "/store";
        else url += "/update";

        MediaType Json = MediaType.parse("application/json;charset=utf-8");

        String data = GsonUtil.objectToJson(keyInfo);
        // For a new key the "id" field is stripped so the store call carries no id, while an
        // update keeps the id in the body. If parsing fails, the catch leaves data as the original
        // serialized string.
        if(keyId == -1){
            try {
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.remove("id");
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.i("data",data);
        LogUtil.i("data",url);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }

    /**
     * 获取钥匙详情
     * */
    public void getKeyDetails(String keyId,Class<GetKeyDetails> cls,
    OkHttpCallback<GetKeyDetails> callback){
        // Plain GET of one key by id, with no query parameters.
        String url = mBaseUrl + FINAL_DOMAIN + keyId;
        LogUtil.i("netlog", "url="+url);
        getRequest(url,null,cls,callback,getHeaders(getToken()));
    }

    public void getKeyEyeLog(String keyId,Class<BaseEntity> cls,
                         OkHttpCallback<BaseEntity> callback){
        // GET of the add-password-log action for the key, parsed into a plain BaseEntity.
        String url = mBaseUrl + FINAL_DOMAIN + keyId + "/add-password-log";
        LogUtil.i("netlog", "url="+url);
        getRequest(url,null,cls,callback,getHeaders(getToken()));
    }

    public void deletedKey(String keyId, Class<BaseEntity> cls,
                           OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + keyId;
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // The DELETE carries an empty JSON-typed body; the key is named only by the id in the URL.
        RequestBody body = RequestBody.create(Json, "");
        deleteRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /*
    * 拒绝备审钥匙
    * */
    public void rejectdKey(String keyId, Class<BaseEntity> cls,
                           OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + keyId+"/reject";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Calls the reject action with an empty body, so no remark is sent; putKeyReject calls the
        // same action with a "remark" field.
        RequestBody body = RequestBody.create(Json, "");
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }
    /*
    * 拒绝备审钥匙1
    * */
    public void rejectdKey1(String keyId, Class<BaseEntity> cls,
                           OkHttpCallback<BaseEntity> callback) {
        // Builds exactly the same request as rejectdKey.
        String url = mBaseUrl + FINAL_DOMAIN + keyId+"/reject";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, "");
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /*
   * 重新提交
   * */
    public void putKeyReapprove(int id, String content, Class<BaseEntity> cls,
                                OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/reapprove";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            // The text goes out under the key "contence" exactly as spelled here, so renaming it
            // changes what the server receives.
            jsonObject.put("contence", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /*
   * 拒绝
   * */
    public void putKeyReject(int id, String content, Class<BaseEntity> cls,
                                OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + id + "/reject";
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            // Same "/reject" action as rejectdKey, but the text is carried under "remark".
            jsonObject.put("remark", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, jsonObject.toString());
        putRequestUnCheck(url, body, cls, getHeaders(getToken()), callback);
    }

    /**
     * 钥匙备审
     * */
    public void operatedKey(String keyId, OperateKeyParamer paramer, Class<BaseEntity>
            cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + keyId + "/operate";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(paramer);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // get throws JSONException when "remark" is missing, and the catch then sends data as
            // the unmodified serialization. An empty remark is removed, so a body such as
            // {"remark":""} goes out as {}.
            String remark = (String)jsonObject.get("remark");
            if(TextUtils.isEmpty(remark)) jsonObject.remove("remark");
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }

    /**
     * 钥匙备审1
     * */
    public void operatedKey1(String keyId, KeyOperatorParam paramer, Class<BaseEntity>
            cls, OkHttpCallback<BaseEntity> callback) {
        // Same flow as operatedKey, but it serializes a KeyOperatorParam.
        String url = mBaseUrl + FINAL_DOMAIN + keyId + "/operate";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.objectToJson(paramer);
        try {
            JSONObject jsonObject = new JSONObject(data);
            String remark = (String)jsonObject.get("remark");
            if(TextUtils.isEmpty(remark)) jsonObject.remove("remark");
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }

    /**
     * 钥匙审批
     * */
    public void approveKey(String keyId,String status, String content, Class<BaseEntity>
            cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + keyId + "/approve";
        LogUtil.i(cls.getSimpleName(),url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("approve_status",status);
            // Any status other than "approved", including null, also sends content as "remark".
            // org.json's put removes the key when given null, so a null content sends only
            // approve_status.
            if(!"approved".equals(status)) jsonObject.put("remark",content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(Json, jsonObject.toString());
        putRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
    /**
     * 跟进记录
     * */
    public void getKeyLog(String keyId,int pager, Class<KeyLog> cls,
                          OkHttpCallback<KeyLog> callback){
        // Paged like postKeyList with the page in the query string, but sent as a POST with an
        // empty body.
        String url = mBaseUrl + FINAL_DOMAIN + keyId + "/log/index?page="+pager;
        LogUtil.i(cls.getSimpleName(), url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json, "");
        postRequest(url,body,cls,getHeaders(getToken()),callback);
    }
}
