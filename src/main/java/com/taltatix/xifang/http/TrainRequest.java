/*
 * Builds authenticated HTTP requests for the training and live video endpoints, plus call tracking
 * and client checks, on top of BaseNetRequest. Every URL is the inherited mBaseUrl followed by a
 * fixed path. List, browse and relate calls serialize a parameter object or map to a JSON body,
 * while detail, setting and category calls issue GETs. Each request attaches headers built from
 * getToken(), and results go back through the caller's OkHttpCallback, typed by the given entity
 * class. The call helpers check connectivity first and can report outcomes to the user through
 * centred toasts on mContext.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BrowseAgentEntity;
import com.taltatix.xifang.entity.CallRecordBean;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.ClientCheckAllResult;
import com.taltatix.xifang.entity.LiveBrowseParam;
import com.taltatix.xifang.entity.LiveListBean;
import com.taltatix.xifang.entity.LiveVedioEntity;
import com.taltatix.xifang.entity.TrainBrowseParam;
import com.taltatix.xifang.entity.TrainListBean;
import com.taltatix.xifang.entity.TrainParam;
import com.taltatix.xifang.entity.TrainVedioEntity;
import com.taltatix.xifang.entity.VedieoCategory;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TrainRequest extends BaseNetRequest {
    /**
     * Path segment shared by the training endpoints. Live endpoints put the literal "live" in the
     * same position, so page 3 lists from mBaseUrl + "training/index?page=3" versus mBaseUrl +
     * "live/index?page=3".
     */
    private static final String FINAL_DOMAIN = "training";

    public TrainRequest(Context context) {
        // Construction only forwards the context; every method below relies on the inherited
        // mBaseUrl and mContext afterwards.
        super(context);
    }

    /**
     * Fetches the call-tracking setting with a GET to mBaseUrl + "setting/tracking-call". This
     * path does not use FINAL_DOMAIN, and no query parameters are passed.
     */
    public void callRecordSetting(Class<CallRecordBean> clazz, OkHttpCallback<CallRecordBean> callback) {
        String url = mBaseUrl + "setting/tracking-call";
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    /**
     * GET of one training item with the id appended as-is, so id "17" yields mBaseUrl +
     * "training/show/17".
     */
    public void getTrainDetail(String id, Class<TrainVedioEntity> clazz, OkHttpCallback<TrainVedioEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/show/" + id;
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    /**
     * Same shape as getTrainDetail under the live path, so id "17" yields mBaseUrl +
     * "live/show/17".
     */
    public void getLiveDetail(String id, Class<LiveVedioEntity> clazz, OkHttpCallback<LiveVedioEntity> callback) {
        String url = mBaseUrl + "live" + "/show/" + id;
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    /**
     * Posts trainParam as a JSON body while the page number rides in the query string, so paging
     * and filters travel separately. The URL and the serialized body are logged before sending.
     */
    public void trainList(int page, TrainParam trainParam, Class<TrainListBean> clazz, OkHttpCallback<TrainListBean> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        LogUtil.i("wangbo", "url=" + url);
        // The media type is rebuilt on each call, and the body string is encoded with the charset
        // it names.
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(trainParam);
        LogUtil.i("wangbo", "param=" + param);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Same as trainList but under the live path and typed to LiveListBean; it still takes a
     * TrainParam as its filter object.
     */
    public void liveList(int page, TrainParam trainParam, Class<LiveListBean> clazz, OkHttpCallback<LiveListBean> callback) {
        String url = mBaseUrl + "live" + "/index?page=" + page;
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(trainParam);
        LogUtil.i("wangbo", "param=" + param);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Posts a browse filter for training items and pages through the query string, so page 1 gives
     * mBaseUrl + "training/browses-list?page=1". The result type BrowseAgentEntity is shared with
     * livebrowseList.
     */
    public void trainbrowseList(int page, TrainBrowseParam browseParam, Class<BrowseAgentEntity> clazz, OkHttpCallback<BrowseAgentEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/browses-list?page=" + page;
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(browseParam);
        LogUtil.i("wangbo", "param=" + param);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Live counterpart of trainbrowseList: it takes a LiveBrowseParam and posts to mBaseUrl +
     * "live/browses-list?page=" + page.
     */
    public void livebrowseList(int page, LiveBrowseParam browseParam, Class<BrowseAgentEntity> clazz, OkHttpCallback<BrowseAgentEntity> callback) {
        String url = mBaseUrl + "live" + "/browses-list?page=" + page;
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(browseParam);
        LogUtil.i("wangbo", "param=" + param);
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }


    /**
     * 录制电话时候 查看客户是否存在
     */
    public void callClientCheckCall(Map<String, String> param, Class<ClientCheckAllResult> clazz, OkHttpCallback<ClientCheckAllResult> callback) {
        // The check goes to the client path rather than FINAL_DOMAIN, and the map is sent as a
        // JSON object. It is the only request in this class dispatched through postRequestChange.
        String url = mBaseUrl + "client/check-in-call";
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String pa = GsonUtil.MyobjectToJson(param);
        LogUtil.i("wangbo", "param=" + pa);
        RequestBody body = RequestBody.create(Json, pa);
        postRequestChange(url, body, clazz, getHeaders(getToken()), callback);
    }


    /**
     * traing is the id placed between the domain and the action, so traing "9" posts to mBaseUrl +
     * "training/9/relate-source-client".
     */
    public void callRelateHouseAndClient(String traing, Map<String, String> param, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + traing + "/relate-source-client";
        LogUtil.i("wangbo", "url=" + url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String pa = GsonUtil.MyobjectToJson(param);
        LogUtil.i("wangbo", "param=" + pa);
        RequestBody body = RequestBody.create(Json, pa);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Form-encoded POST to the bare domain path, carrying to_mobile, toable_type and toable_id
     * exactly as given. Results reach the caller's callback through postRequestUnCheck, and no
     * request is made when the network check fails.
     */
    public void call(final String mobile, final String type, String id, Class<CallResponse> clazz, OkHttpCallback<CallResponse> callback) {
        // Offline case: a short toast says the network is unavailable and the callback is never
        // invoked, so callers must not wait on it.
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<>();
        params.put("to_mobile", mobile);
        params.put("toable_type", type);
        params.put("toable_id", id);
        RequestBody body = getFormBody(params);
        postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);
    }

    /**
     * Self-contained variant that reports the outcome only through toasts; any null argument is
     * left out of the form instead of being sent.
     */
    public void call(Context context, final String mobile, final String type, String id) {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用,请检查网络");
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<>();
        if (mobile != null) {
            params.put("to_mobile", mobile);
        }
        if (type != null) {
            params.put("toable_type", type);
        }
        if (id != null) {
            params.put("toable_id", id);
        }

        RequestBody body = getFormBody(params);
        // The anonymous callback maps outcomes to toasts. HTTP 200 with result code 1000 shows a
        // long "calling, please answer the system call" message, and 200 with any other code shows
        // the server's message. Any other status, or an IOException, shows the network_error
        // string resource.
        postRequest(url, body, CallResponse.class, getHeaders(getToken()), new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                // Only the HTTP status is checked before result is read; result.code is the
                // server's own status field inside the body.
                if (response.response.code() == 200) {
                    int code = response.result.code;
                    if (code == 1000) {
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

    /**
     * GET of training categories with an empty parameter map, where the detail requests pass null
     * instead.
     */
    public void trainCategory(Class<VedieoCategory> clazz, OkHttpCallback<VedieoCategory> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/categories";
        Map<String, String> param = new HashMap<>();
        getRequest(url, param, clazz, callback, getHeaders(getToken()));
    }

    /**
     * Live counterpart of trainCategory, a GET to mBaseUrl + "live/categories" with an empty map.
     */
    public void liveCategory(Class<VedieoCategory> clazz, OkHttpCallback<VedieoCategory> callback) {
        String url = mBaseUrl + "live" + "/categories";
        Map<String, String> param = new HashMap<>();
        getRequest(url, param, clazz, callback, getHeaders(getToken()));
    }

    /**
     * Shows a short toast centred on screen using mContext. Both call overloads use it for the
     * offline case, and the toast-reporting one also uses it for server or network messages.
     */
    public void AlertToast(String msg) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Long-duration counterpart of AlertToast, used only for the success message of the
     * toast-reporting call.
     */
    public void AlertToastLong(String msg) {
        Toast mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
}
