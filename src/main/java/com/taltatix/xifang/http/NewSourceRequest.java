/*
 * Builds and sends the HTTP calls for new-house follow-up records, clock-in and the related
 * settings, with one method per endpoint and no state shared between calls. Each method joins
 * mBaseUrl with a fixed segment (mostly FINAL_DOMAIN), an id and an action suffix. It then passes
 * the body, the expected result class, the headers from getHeaders(getToken()) and the typed
 * callback to a verb helper inherited from BaseNetRequest. Bodies are either form bodies built by
 * getFormBody from string maps, or JSON produced by GsonUtil.MyobjectToJson and sent as
 * application/json in UTF-8.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.taltatix.xifang.entity.AroundHouse;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommunityLook;
import com.taltatix.xifang.entity.GetAssignerAgentListResult;
import com.taltatix.xifang.entity.GetNewHouseSetting;
import com.taltatix.xifang.entity.GetNewHouseTrackListResult;
import com.taltatix.xifang.entity.LooatDeatil;
import com.taltatix.xifang.entity.NewHouseTrackConfirm;
import com.taltatix.xifang.entity.NewHouseTrackSearchParam;
import com.taltatix.xifang.entity.NewHouseTrackUpload;
import com.taltatix.xifang.entity.PunchCardParam;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NewSourceRequest extends BaseNetRequest {
    /**
     * Path segment for most follow-up endpoints; getAroundHouse and punchCard use the clock
     * segment instead, and getNewHouseSetting uses the setting segment.
     */
    private static final String FINAL_DOMAIN = "new-source";

    public NewSourceRequest(Context context) {
        super(context);
    }


    /**
     * 拿客查看单个详情
     */
    public void getLookatDetail(int id, Class<LooatDeatil> cls,
                                OkHttpCallback<LooatDeatil> callback) {
        // For id 7 this gives mBaseUrl + "new-source/look/7", the same path that
        // deleteNewHouseTrack sends its DELETE to.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id;
        LogUtil.e("looklog", url);
        // getRequest takes the callback before the headers, the reverse of the argument order used
        // by postRequest, putRequest and deleteRequest in this class.
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }



    /**
     * 获取周边房源
     */
    public void getAroundHouse(LatLng latLng,String id, Class<AroundHouse> cls,
                               OkHttpCallback<AroundHouse> callback) {
        // The id is spliced in as given under the clock segment, e.g. id "15" gives mBaseUrl +
        // "clock/community/15/index".
        String url = mBaseUrl + "clock"  + "/community/"+id+"/index";
        Map<String, String> params = new HashMap<>();
        // pos_cox carries the latitude and pos_coy the longitude; each double becomes a string
        // through concatenation with an empty string, so 30.5 is sent as "30.5".
        params.put("pos_cox",  "" + latLng.latitude);
        params.put("pos_coy",  "" + latLng.longitude);

        LogUtil.e("looklog",params.toString());
        LogUtil.e("looklog", url);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()),
                callback);
    }



    /**
     * 获取跟进列表
     */
    public void getNewHouseTrackList(int page, NewHouseTrackSearchParam params, GetNewHouseSetting.Data.Status status, Class<GetNewHouseTrackListResult> cls,
                                     OkHttpCallback<GetNewHouseTrackListResult> callback) {
        // The page number travels in the query string, while the filters travel in the JSON body.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/index?page=" + page;
        String paramsJson;
            // 将状态筛选条件合并到查询参数中
            try {
                // Round-trips params through Gson text into a JSONObject so that the single status
                // key/value pair can be added; put replaces any field with the same key that came
                // from params, e.g. {"a":1} plus key "k" and value "v" becomes {"a":1,"k":"v"}.
                JSONObject paramsObj =new JSONObject(GsonUtil.MyobjectToJson(params));
                paramsObj.put(status.key,status.value);

                paramsJson = paramsObj.toString();

            } catch (Exception e) {
                // Any failure during the merge, including a null status, falls back to the plain
                // serialized params, sent without the status filter.
                paramsJson = GsonUtil.MyobjectToJson(params);
            }

        LogUtil.i("data", "param=" + paramsJson);
        RequestBody formBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), paramsJson);
        postRequest(url, formBody, cls, getHeaders(getToken()), callback);
    }


    /**
     * 跟进 确认接待 / 取消确认接待
     */
    public void confirmOrCancleConfirmNewHouseTrack(int id, NewHouseTrackConfirm params, Class<BaseEntity> cls,
                                                    OkHttpCallback<BaseEntity> callback) {
        // Confirming and cancelling share this one PUT to the accept action, so the body built
        // from params is the only thing that differs between the two.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/accept";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(params));
        RequestBody formBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                GsonUtil.MyobjectToJson(params));
        putRequest(url, formBody, cls, getHeaders(getToken()), callback);
    }


    /**
     * 跟进单 上传跟进单
     */
    public void uploadNewHouseTrack(int id, NewHouseTrackUpload params, Class<BaseEntity> cls,
                                    OkHttpCallback<BaseEntity> callback) {
        // PUT to the upload action carrying the NewHouseTrackUpload as JSON; the object is
        // serialized twice, once for the log and once for the body.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/upload";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(params));
        RequestBody formBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                GsonUtil.MyobjectToJson(params));
        putRequest(url, formBody, cls, getHeaders(getToken()), callback);
    }

    /**
     * 跟进单复核 /复核单取消复核
     */
    public void verifyOrCancleVerifyNewHouseTrack(int id, String remark, Class<BaseEntity> cls,
                                                  OkHttpCallback<BaseEntity> callback) {
        // Approve and cancel-approve share this PUT; remark is the only field, and it is sent as a
        // form body rather than as JSON.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/approve";
        Map<String, String> params = new HashMap<>();
        params.put("remark", remark);
        putRequest(url, getFormBody(params), cls, getHeaders(getToken()),
                callback);
    }

    /**
     * 跟进无效
     */
    public void invalidVerifyNewHouseTrack(int id, String remark, Class<BaseEntity> cls,
                                           OkHttpCallback<BaseEntity> callback) {
        // Same form-body shape as the approve call, differing only in the invalid action suffix.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id + "/invalid";
        Map<String, String> params = new HashMap<>();
        params.put("remark", remark);
        putRequest(url, getFormBody(params), cls, getHeaders(getToken()),
                callback);
    }


    /**
     * 删除单条跟进单
     */
    public void deleteNewHouseTrack(int id, Class<BaseEntity> cls,
                                    OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/look/" + id;
        // The DELETE still carries a form body, which getFormBody builds from a null map.
        deleteRequest(url, getFormBody(null), cls, getHeaders(getToken()), callback);
    }


    /**
     * 获取分配人
     */
    public void getAssignerAgents(int communityId, Class<GetAssignerAgentListResult> cls,
                                  OkHttpCallback<GetAssignerAgentListResult> callback) {
        // The community id selects the list; for 42 the path ends in
        // look/community/42/get-assigner-agents.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/community/" + communityId + "/get-assigner-agents";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }


    /**
     * 获取新房设置
     */
    public void getNewHouseSetting(Class<GetNewHouseSetting> cls,
                                   OkHttpCallback<GetNewHouseSetting> callback) {
        // Reads from the setting segment rather than FINAL_DOMAIN; the Status type that
        // getNewHouseTrackList takes is nested in this result class.
        String url = mBaseUrl + "setting" + "/new-source";
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    /**
     * Posts a clock-in record as JSON under the clock segment, keyed by params.clockable_id, e.g.
     * 9 gives mBaseUrl + "clock/9/store"; the reply is parsed as GetNewHouseTrackListResult.
     */
    public void punchCard(PunchCardParam params, Class<GetNewHouseTrackListResult> cls,
                          OkHttpCallback<GetNewHouseTrackListResult> callback) {
        String url = mBaseUrl + "clock" +"/" + params.clockable_id + "/store";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(params));
        LogUtil.i("data", url);
        RequestBody formBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"),
                GsonUtil.MyobjectToJson(params));
        postRequest(url, formBody, cls, getHeaders(getToken()), callback);
    }


    //保存新房跟进记录
    public void saveNewHouseGenjin(CommunityLook model, Class<BaseEntity> cls,
                                   OkHttpCallback<BaseEntity> callback) {
        // Creates a new record by posting the whole CommunityLook as JSON to look/store; there is
        // no id in the path.
        String url = mBaseUrl + FINAL_DOMAIN + "/look/store";
        LogUtil.i("data", "param=" + GsonUtil.MyobjectToJson(model));
        LogUtil.i("data", url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(Json,
                GsonUtil.MyobjectToJson(model));
        postRequest(url, body, cls, getHeaders(getToken()), callback);
    }
}
