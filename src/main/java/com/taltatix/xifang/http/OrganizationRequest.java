/*
 * Builds the organization-scoped agent requests: each method forms a URL from mBaseUrl plus the
 * organization prefix, then hands it to a BaseNetRequest helper along with headers from getToken()
 * and the caller's result class and callback. Reads of one agent and of the business rate go out
 * as GETs with no query map. The list queries POST their parameter object as JSON and put the page
 * number in the query string. Locking an agent is a PUT with an empty form body.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.AgentDetails;
import com.taltatix.xifang.entity.AgentParams;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BussinessRate;
import com.taltatix.xifang.entity.ContactsParams;
import com.taltatix.xifang.entity.GetAgentsResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OrganizationRequest extends BaseNetRequest{

    private final static String FINAL_DOMAIN = "organization";
    public OrganizationRequest(Context mContext) {
        super(mContext);
    }

    /**
     * 购客经纪人信息
     */
    public void getAgentDetails(int agentId, Class<AgentDetails>clas, OkHttpCallback<AgentDetails>callback) {
        LogUtil.i("AgentDetails","agentId="+agentId);
        // For agentId 42 this yields mBaseUrl followed by organization/agent/42.
        String url = mBaseUrl + FINAL_DOMAIN + "/agent/" + agentId;
        LogUtil.i("NetLog","url="+url);
        getRequest(url,null,clas,callback,getHeaders(getToken()));
    }

    /** 锁定经纪人 */
    public void jssd(int id,Class<BaseEntity> cls, OkHttpCallback< BaseEntity > callback){
        String url = mBaseUrl  + FINAL_DOMAIN + "/agent/" + id+"/putLock";
        MediaType type = MediaType.parse("application/json;charset=utf-8");
        Map<String, String> params = new HashMap<>();
        LogUtil.i("NetLog","url="+url);
        // The params map is never filled, so the form body carries no fields; the agent id travels
        // only in the path.
        putRequestUnCheck( url,getFormBody(params),cls,getHeaders(getToken()),callback );
    }

    /**
     * 经纪人列表
     */
    public void getAgentsList(int pageNo, AgentParams params, Class<GetAgentsResult> clas, OkHttpCallback<GetAgentsResult> callback) {
        // Paging rides in the query string while the filters go in the JSON body; pageNo 2 gives
        // organization/agent/index?page=2.
        String url = mBaseUrl + FINAL_DOMAIN + "/agent/index?page="+pageNo;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("data","param="+param);
        LogUtil.i("data",url);
        RequestBody body = RequestBody.create(JSON, param);
        postRequest(url, body, clas, getHeaders(getToken()), callback);
    }
    /**
     * 联系人列表
     */
    public void getContactsList(int pageNo, ContactsParams params, Class<GetAgentsResult>clas, OkHttpCallback<GetAgentsResult>callback) {
        // Posts to the same agent index path as getAgentsList; only the serialized parameter type
        // and the log tag differ.
        String url = mBaseUrl + FINAL_DOMAIN + "/agent/index?page="+pageNo;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("NetLog","param="+param);
        LogUtil.i("NetLog","url="+url);
        RequestBody body = RequestBody.create(JSON, param);
        postRequest(url,body,clas,getHeaders(getToken()),callback);
    }
    /**
     * 费率
     */
    public void getBussinessRate(Class<BussinessRate>clas, OkHttpCallback<BussinessRate>callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/business-rate";
        getRequest(url,null,clas,callback,getHeaders(getToken()));
    }
}
