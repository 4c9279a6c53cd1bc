/*
 * Wraps the agent endpoints under the "n-org" path: common phrases, house-viewing orders and the
 * agent list. Reads use getRequest with no parameters, writes use putRequestUnCheck, deletes use
 * deleteRequestUnCheck and the agent list uses postRequest. Every call passes the auth headers
 * from getHeaders(getToken()). Bodies are either a serialized parameter object or a Gson
 * JsonObject, and the JsonObject is left empty when the id in the URL is all the endpoint
 * receives.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AgentsResult;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.KfdCyyEntity;
import com.taltatix.xifang.entity.KfdDetail;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.entity.SelectAgentParams1;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class KfdRequest extends BaseNetRequest {
    /**
     * Has no trailing slash, so every path appended to URL starts with "/"; for example URL +
     * "/agent" gives mBaseUrl + "n-org/agent".
     */
    private static final String FINAL_DOMAIN = "n-org";
    String URL ;
    public KfdRequest(Context context) {
        super(context);
        // URL is fixed here from mBaseUrl as it stands after super(context) returns. The methods
        // that write mBaseUrl + "n-org/..." out in full build the same prefix.
        URL=mBaseUrl+FINAL_DOMAIN;
    }


    /**
     * 获取常用语
     * */
    public void getCyy(Class<KfdCyyEntity> cls,OkHttpCallback<KfdCyyEntity> callback){
        String url= URL+"/agent/common_word";
        getRequest(url,null,cls,callback,getHeaders(getToken()));
    }

    /**
     * 获取看房单
     * */
    public void getKfd(Class<KfdEntity> cls,OkHttpCallback<KfdEntity> callback){
        String url= URL+"/agent/look_source_order";
        LogUtil.i("netlog", "url="+url);
        getRequest(url,null,cls,callback,getHeaders(getToken()));
    }

    /**
     * 获取推荐看房单
     * */
    public void getTjKfd(Class<KfdEntity> cls,OkHttpCallback<KfdEntity> callback){
        String url= URL+"/agent/system_look_source_order";
        LogUtil.i("netlog", "url="+url);
        getRequest(url,null,cls,callback,getHeaders(getToken()));
    }
    /**
     * 获取看房单详情
     * */
    public void getKfdDetail(String id,Class<KfdDetail> cls,OkHttpCallback<KfdDetail> callback){
        // The id is a path segment between "agent/" and the action, so id "7" gives
        // ".../n-org/agent/7/look_source_order_detail".
        String url= URL+"/agent/"+id+"/look_source_order_detail";
        LogUtil.i("netlog", "url="+url);
        getRequest(url,null,cls,callback,getHeaders(getToken()));
    }
    /**
     * 添加看房单
     * */
    public void addkfd(KfdParam kfdParam, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Adding a viewing order is a PUT of the whole serialized KfdParam, not a POST.
        String url=mBaseUrl+"n-org/agent/add_look_source_order";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(kfdParam);
        LogUtil.i("netlog","param="+data);
        LogUtil.i("netlog",url);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }
    /**
     * 修改看房单
     * */
    public void xgkfd(String id,KfdParam kfdParam, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Same serialized KfdParam body as addkfd, with the order id placed in the path.
        String url=mBaseUrl+"n-org/agent/"+id+"/update_look_source_order";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(kfdParam);
        LogUtil.i("netlog","param="+data);
        LogUtil.i("netlog",url);
        RequestBody body = RequestBody.create(Json, data);
        putRequestUnCheck(url, body, cls, getHeaders(getToken()),callback);
    }
    /**
     * 删除看房单
     * */
    public void sckfd(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + "n-org/agent/" + id + "/delete_look_source_order";
        // The empty JsonObject is turned into the body by getRequestBody; the order to delete is
        // named only by the id in the path.
        JsonObject jsonObject = new JsonObject();
        RequestBody body = getRequestBody(jsonObject);
        deleteRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
    /**
     * 转为推荐看房单
     * */
    public void bczwd(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Marks an existing order as recommended; only the id in the path identifies it.
        String url = mBaseUrl + "n-org/agent/" + id + "/add_system_look_source_order";
        JsonObject jsonObject = new JsonObject();
        RequestBody body = getRequestBody(jsonObject);
        putRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
    /**
     * 添加常用语
     * */
    public void addcyy(String content, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + "n-org/agent/add_common_word";
        JsonObject jsonObject = new JsonObject();
        // Gson's addProperty stores a JSON null when content is null, so the "content" key is
        // still present in the body.
        jsonObject.addProperty("content",content);
        LogUtil.i("netlog","url="+url);
        RequestBody body = getRequestBody(jsonObject);
        putRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
    /**
     * 置顶常用语
     * */
    public void zdcyy(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Pinning sends only the phrase id in the path and an empty object as the body.
        String url = mBaseUrl + "n-org/agent/"+id+"/top_common_word";
        JsonObject jsonObject = new JsonObject();
        RequestBody body = getRequestBody(jsonObject);
        putRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
    /**
     * 修改常用语
     * */
    public void bjcyy(int id,String content, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + "n-org/agent/"+id+"/update_common_word";
        JsonObject jsonObject = new JsonObject();
        // Same body shape as addcyy; the phrase to change is selected by the int id in the path.
        jsonObject.addProperty("content",content);
        RequestBody body = getRequestBody(jsonObject);
        putRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }
    /**
     * 删除常用语
     * */
    public void sccyy(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + "n-org/agent/"+id+"/delete_common_word";
        JsonObject jsonObject = new JsonObject();
        RequestBody body = getRequestBody(jsonObject);
        // Deletion uses an empty body, with the phrase named by the id in the path.
        deleteRequestUnCheck(url,body,cls,getHeaders(getToken()),callback);
    }


    /**
     * 获取经纪人列表
     * */
    public void getAgentsResult1(SelectAgentParams1 params, Class<AgentsResult> cls, OkHttpCallback<AgentsResult> callback) {
        // The agent list is fetched with a POST whose JSON body holds the SelectAgentParams1
        // filters.
        String url = URL+"/agent";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(params);
        LogUtil.i("netlog", "param=" + data);
        LogUtil.i("netlog", url);
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }

}
