/*
 * Wraps the home screen, calling and client/house helper endpoints as one method each. Each method
 * appends a fixed path to the inherited mBaseUrl and passes it to a GET or POST helper in
 * BaseNetRequest, with headers from getHeaders(getToken()). Request data goes into the URL, a
 * parameter map, a JSON body serialized by GsonUtil, or a form body. The parsed result is
 * delivered to the caller's OkHttpCallback. The exception is the context-taking call overload,
 * which handles its own response and reports it through the toast helpers at the end of the class.
 * Both call overloads check the network first and show a centered toast instead of sending when
 * offline.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AttenceParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallRecord;
import com.taltatix.xifang.entity.CallRecordBean;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallSearchParam;
import com.taltatix.xifang.entity.ClientCheckAllResult;
import com.taltatix.xifang.entity.GetClient;
import com.taltatix.xifang.entity.GetClientListResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.NewEntity;
import com.taltatix.xifang.entity.TxLxEntity;
import com.taltatix.xifang.entity.UrlEntity;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HomeRequest extends BaseNetRequest {
    private static final String FINAL_DOMAIN="home";

    public HomeRequest(Context context) {
        super(context);
    }

    /**
     * Issues a GET to setting/tracking-call with no parameter map. The body is parsed into
     * CallRecordBean for the callback.
     */
    public void callRecordSetting( Class<CallRecordBean> callGetClass,
                                   OkHttpCallback<CallRecordBean> callBack) {
        String url= mBaseUrl+"setting/tracking-call";
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }
    public void getTc( Class<UrlEntity> callGetClass,
                        OkHttpCallback<UrlEntity> callBack) {
        String url= mBaseUrl+"home/college";
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }
    public void getTxLx( Class<TxLxEntity> callGetClass,
                       OkHttpCallback<TxLxEntity> callBack) {
        String url= mBaseUrl+"home/firstPageAllAnnouncement";
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }

    /**
     * Serializes param to JSON with GsonUtil and POSTs it to home/firstPageAllAnnouncementHandle.
     * The URL and the JSON are both logged under the devlog tag before sending.
     */
    public void getTxLxKnown(AttenceParam param, Class<TxLxEntity> callGetClass, OkHttpCallback<TxLxEntity> callBack) {
        String url= mBaseUrl+"home/firstPageAllAnnouncementHandle";
        LogUtil.i("devlog", "url=" + url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        RequestBody requestBody = RequestBody.create(JSON,jsonStr);
        postRequest(url, requestBody,callGetClass, getHeaders(getToken()), callBack);
    }

    public void getNewList(String type,Class<NewEntity> callGetClass,
                           OkHttpCallback<NewEntity> callBack) {
        // The type value is appended to the query string exactly as given, so type "news" yields
        // home/getAppNewsInformation?type=news.
        String url= mBaseUrl+"home/getAppNewsInformation?type="+type;
        LogUtil.i("devlog","url="+url);
        getRequest(url, null, callGetClass, callBack,getHeaders(getToken()));
    }


    /**
     * Paging and filtering travel separately: the page number goes in the query string and the
     * search filters go in the JSON body. For example, page 2 posts CallSearchParam's JSON to
     * home/index-upgrade?page=2.
     */
    public void callRecord(int page,CallSearchParam param, Class<CallRecord> callGetClass,
                     OkHttpCallback<CallRecord> callBack) {
        String url= mBaseUrl+"home/index-upgrade?page="+page;
        LogUtil.i("devlog","url="+url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        RequestBody body = RequestBody.create(JSON, jsonStr);
        postRequest(url, body, callGetClass, getHeaders(getToken()), callBack);
    }

    public void callClientCheckCall(Map<String, String> param,Class<ClientCheckAllResult> callGetClass,
                     OkHttpCallback<ClientCheckAllResult> callBack) {
        String url= mBaseUrl+ "client/check-in-call";
        LogUtil.i("devlog","url="+url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        // The map is serialized by GsonUtil, so each entry becomes a property of one flat JSON
        // object.
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);
        // This method goes through postRequestChange, unlike the other POST methods in this class.
        postRequestChange(url, requestBody, callGetClass, getHeaders(getToken()), callBack);
    }


    public void callRelateHouseAndClient(String id,Map<String, String> param,Class<BaseEntity> callGetClass,
                                         OkHttpCallback<BaseEntity> callBack) {
        // The id is embedded as a path segment, so id "42" targets home/42/relate-source-client.
        String url= mBaseUrl+"home/"+id+"/relate-source-client";
        LogUtil.i("devlog","url="+url);
        MediaType JSON =MediaType.parse("application/json;charset=utf-8");
        String jsonStr = GsonUtil.MyobjectToJson(param);
        LogUtil.i("devlog", "param=" + jsonStr);
        RequestBody requestBody = RequestBody.create(JSON, jsonStr);
        postRequest(url, requestBody, callGetClass, getHeaders(getToken()), callBack);
    }

    public void call(String mobile,String type,String id,Class<CallResponse> callGetClass,
            OkHttpCallback<CallResponse> callBack) {
            // When offline, the method returns after the toast and callBack is never invoked, so
            // callers must not wait on it for that case.
            if (!OkHttpUtil.checkNet(mContext)) {
                AlertToast("网络不可用,请检查网络");
                return;
            }
            String url =  mBaseUrl+ "home";
            // All three keys are put even when an argument is null, since HashMap accepts null
            // values. The other call overload skips null arguments instead.
            Map<String, String> param = new HashMap<>();
            param.put("to_mobile",mobile);
            param.put("toable_type",type);
            param.put("toable_id",id);
            RequestBody body = getFormBody(param);
        // Sent with postRequestUnCheck rather than postRequest, which the toast-reporting overload
        // uses.
        postRequestUnCheck(url, body, callGetClass, getHeaders(getToken()), callBack);
    }
    // Places the call and reports the outcome with a toast
    public void call(Context context,String mobile,String type,String id) {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url =  mBaseUrl+ "home";
        Map<String, String> param = new HashMap<>();
        // Each null argument is left out of the form instead of being put with a null value.
        if (mobile!=null)
        param.put("to_mobile",mobile);
        if (type!=null)
        param.put("toable_type",type);
        if (id!=null)
        param.put("toable_id",id);
        RequestBody body = getFormBody(param);
        postRequest(url, body, CallResponse.class, getHeaders(getToken()), new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                // Success needs both HTTP status 200 and a result code of 1000. Any other result
                // code shows the server's message, and any other HTTP status, like a transport
                // failure, shows the network_error string.
                if (response.response.code()==200){
                    if (response.result.code==1000){
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                    }else {
                        AlertToast(response.result.message);
                    }
                }else {
                    AlertToast(mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(mContext.getString(R.string.network_error));
            }
        });
    }
    public void homeClient(String type,String word,Class<GetClient> callGetClass,
                               OkHttpCallback<GetClient> callBack) {
        String url= mBaseUrl+ "home/getClient";
        // type and searchWord are handed to getRequest as its parameter map rather than being
        // written into the URL.
        Map<String,String> param=new HashMap<>();
        param.put("type",type);
        param.put("searchWord",word);
        getRequest(url, param, callGetClass, callBack,getHeaders(getToken()));
    }

    public void homeHouse(int page,String category,Class<GetHouseListResult> callGetClass,
                           OkHttpCallback<GetHouseListResult> callBack) {
            // This shares the home/smallHelperShow endpoint with homeClient1. The fixed type
            // "source" selects house data, which is parsed into GetHouseListResult.
            String url= mBaseUrl+ "home/smallHelperShow?page="+page;
            Map<String,String> param=new HashMap<>();
            param.put("type","source");
            param.put("category",category);
        LogUtil.i("devlog","url="+url);
                getRequest(url, param, callGetClass, callBack,getHeaders(getToken()));
    }

    public void homeHotHouse(int page,String type,Class<GetHouseListResult> callGetClass,
                           OkHttpCallback<GetHouseListResult> callBack) {
        // The page goes in the URL and the type goes in the parameter map, e.g. page 1 requests
        // home/getSource?page=1.
        String url= mBaseUrl+ "home/getSource?page="+page;
        Map<String,String> param=new HashMap<>();
        param.put("type",type);
        LogUtil.i("devlog","url="+url);
        getRequest(url, param, callGetClass, callBack,getHeaders(getToken()));
    }

    public void homeClient1(int page,String category,Class<GetClientListResult> callGetClass,
                           OkHttpCallback<GetClientListResult> callBack) {
            // This is the same endpoint as homeHouse, but with type fixed to "client", and the
            // reply is parsed into GetClientListResult.
            String url= mBaseUrl+ "home/smallHelperShow?page="+page;
            Map<String,String> param=new HashMap<>();
            param.put("type","client");
            param.put("category",category);
        LogUtil.i("devlog","url="+url);
                getRequest(url, param, callGetClass, callBack,getHeaders(getToken()));
}

    /**
     * Shows a short toast centered on screen using the inherited mContext. The call overloads
     * report offline, error and server messages through it.
     */
    public void AlertToast(String msg) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }


    /**
     * Same as AlertToast but with LENGTH_LONG. It is used for the in-progress call notice.
     */
    public void AlertToastLong(String msg) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
