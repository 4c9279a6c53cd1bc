/*
 * Sends the app's call-related API requests: each method appends a fixed path to the inherited
 * base URL, builds headers from the stored token and hands everything to the matching
 * BaseNetRequest helper. Bodies are either form data from getFormBody or JSON serialized with
 * GsonUtil. One call overload handles its own response, reporting the outcome through AlertToast
 * and AlertToastLong.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallRecord;
import com.taltatix.xifang.entity.CallRecordBean;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallSearchParam;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.ClientCheckAllResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CallRequest extends BaseNetRequest {

    /**
     * 最终域名
     */
    private static final String FINAL_DOMAIN = "call";


    public CallRequest(Context context) {
        super(context);
    }

    public void callRecordSetting(Class<CallRecordBean> clz, OkHttpCallback<CallRecordBean> callback){
        // GET with no extra parameters of its own; getRequest still fills a new map with the
        // version and platform fields.
        String url = mBaseUrl + "setting/tracking-call";
        getRequest(url,null,clz,callback,getHeaders(getToken()));
    }

    /**
     * 查询通话记录
     *
     * @param page     搜索页码
     * @param param    通话参数
     * @param callback
     */
    public void callRecord( int page, CallSearchParam param, Class<CallRecord> clz, OkHttpCallback<CallRecord> callback) {

        // The page number goes straight into the query string, e.g. page 2 gives the base URL +
        // "call/index-upgrade?page=2".
        String url = mBaseUrl + "call" + "/index-upgrade" + "?page=" + page;
        LogUtil.i("lihua","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Serialized directly instead of through getRequestBody, so this JSON body carries no
        // version or platform fields.
        String data = GsonUtil.MyobjectToJson(param);
        LogUtil.i("lihua","param="+data);
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, clz, getHeaders(getToken()), callback);
    }
    /**
     * 判断通话录音中是否存在该客户
     */
    public void callClientCheckCall(Map<String,String> map, Class<ClientCheckAllResult> clz, OkHttpCallback<ClientCheckAllResult> callback) {
        String url = mBaseUrl + "client/check-in-call" ;
        LogUtil.i("lihua","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        // Same JSON approach as callRecord, but sent with postRequestChange because
        // ClientCheckAllResult goes through the BaseEntityChange path.
        String data = GsonUtil.MyobjectToJson(map);
        LogUtil.i("lihua","param="+data);
        RequestBody body = RequestBody.create(Json, data);
        postRequestChange(url, body, clz, getHeaders(getToken()), callback);
    }

    /**
     * 关联通话录音到某个客户
     * @param uuid
     * @param map
     * @param clz
     * @param callback
     */
    public void callRelateHouseAndClient(String uuid, Map<String,String> map, Class<BaseEntity> clz, OkHttpCallback<BaseEntity> callback) {
        // The uuid is inserted as a path segment as given, e.g. uuid "ab12" gives the base URL +
        // "call/ab12/relate-source-client".
        String url = mBaseUrl + "call/" + uuid + "/relate-source-client" ;
        LogUtil.i("lihua","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String data = GsonUtil.MyobjectToJson(map);
        LogUtil.i("lihua","param="+data);
        RequestBody body = RequestBody.create(Json, data);
        postRequest(url, body, clz, getHeaders(getToken()), callback);
    }
    /**
     * 普通综合通话
     *
     * @param mobile        打给哪个号码
     * @param toable_type   通话类型
     * @param toable_id     通话类型对应的id
     * @param clz
     * @param callback
     */
    public void call( String mobile, String toable_type, String toable_id, Class<CallResponse> clz, OkHttpCallback<CallResponse> callback) {
        // When the network check fails, only a toast is shown and the method returns, so the
        // callback is never invoked in that case.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        //postRequestUnCheck是不走公用的  token失败逻辑 ，需要自己判断 错误码
        String url = mBaseUrl + "call";
        Map<String, String> params = new HashMap<>();
        params.put("to_mobile", mobile);
        params.put("toable_type", toable_type);
        params.put("toable_id", toable_id);
        RequestBody body = getFormBody(params);
        // Uses the unchecked post, so as the comment above says, the caller's callback has to
        // examine the error codes itself.
        postRequestUnCheck(url, body, clz, getHeaders(getToken()), callback);
    }

    /**
     * 普通综合通话
     *
     * @param mobile 打给哪个号码
     * @param toable_type 通话类型
     * @param toable_id   通话类型对应的id
     */
    public void call(final Context context, String mobile, String toable_type, String toable_id) {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }

        String url = mBaseUrl + "call";
        Map<String, String> params = new HashMap<>();
        // Null arguments are left out of the map; getFormBody would also drop null values, so the
        // form comes out the same either way.
        if (mobile != null)
            params.put("to_mobile", mobile);
        if (toable_type != null)
            params.put("toable_type", toable_type);
        if (toable_id != null)
            params.put("toable_id", toable_id);
        RequestBody body = getFormBody(params);

        // Uses the checked post with an internal callback, so this overload reports the outcome
        // only through toasts and returns nothing to the caller.
        postRequest(url, body, CallResponse.class, getHeaders(getToken()), new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {

                // Success needs both HTTP 200 and a result code of 1000; any other result code
                // shows the server's message, and a non-200 status or an IOException shows the
                // generic network error string.
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast(mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

                AlertToast(mContext.getString(R.string.network_error));
            }
        });
    }

    public void callCancel(String href, Class<CallTraceResult> clz, OkHttpCallback<CallTraceResult> callback) {
        String url = mBaseUrl + "call/cancel-self-call-by-sid";
        Map<String, String> param = new HashMap<>();
        // The value passed as href is sent as the callSid parameter of a GET request, alongside
        // the fields getRequest adds.
        param.put("callSid", href);
        getRequest(url, param, clz, callback, getHeaders(getToken()));

    }


    public void AlertToast(String text) {
        // Centered short toast built on the stored context rather than on a context passed per
        // call.
        Toast mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public void AlertToastLong(String text) {
        // Same as AlertToast but with LENGTH_LONG, used for the call-in-progress notice.
        Toast mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }


}
