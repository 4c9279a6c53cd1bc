/*
 * Builds the calls for follow-ups, surveys, bargain follow-ups, schedules, reminders, deposits,
 * trails and e-contracts, and hands each one to a BaseNetRequest send helper. Every method joins
 * mBaseUrl, one domain constant and an optional id or action segment, logs the URL, and builds a
 * body. Bodies come from three places: toJsonBody serializes a parameter object (its BDLocation
 * overload mixes in the sponsor position); small JsonObjects carry one or two fields such as
 * status, reason or due_at; and two upload methods build multipart forms. The class keeps no state
 * of its own, so calls are independent and can be made in any order.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.AddContract;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.AddLookFollow;
import com.taltatix.xifang.entity.AddSchedule;
import com.taltatix.xifang.entity.AddSurveyFollow;
import com.taltatix.xifang.entity.AgentBean;
import com.taltatix.xifang.entity.BargainTrackBean;
import com.taltatix.xifang.entity.BargainTrackListBean;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallTrace;
import com.taltatix.xifang.entity.CallTrackBargainBean;
import com.taltatix.xifang.entity.CallTrackBean;
import com.taltatix.xifang.entity.ClientScheduleParam;
import com.taltatix.xifang.entity.ContractListResult;
import com.taltatix.xifang.entity.ContractLogResult;
import com.taltatix.xifang.entity.ContractSearchParamer;
import com.taltatix.xifang.entity.DueAt;
import com.taltatix.xifang.entity.EClientEntity;
import com.taltatix.xifang.entity.EHouseEntity;
import com.taltatix.xifang.entity.ElContractDetail;
import com.taltatix.xifang.entity.FollowCommentDetail;
import com.taltatix.xifang.entity.FqqsEntity;
import com.taltatix.xifang.entity.GetIntentPayResult;
import com.taltatix.xifang.entity.GetLookIntentPayLogList;
import com.taltatix.xifang.entity.GetSKListResult;
import com.taltatix.xifang.entity.GetScheduleDetailHouseList;
import com.taltatix.xifang.entity.GetScheduleDetailResult;
import com.taltatix.xifang.entity.GetScheduleListResult;
import com.taltatix.xifang.entity.GetTrackResult;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.IntentPayInfo;
import com.taltatix.xifang.entity.JbrEntity;
import com.taltatix.xifang.entity.ModifyIntentPayInfo;
import com.taltatix.xifang.entity.PaySearchParam;
import com.taltatix.xifang.entity.RemindBean;
import com.taltatix.xifang.entity.RemindHouseBeanList;
import com.taltatix.xifang.entity.RemindHouseParam;
import com.taltatix.xifang.entity.RemindInfo;
import com.taltatix.xifang.entity.RemindParam;
import com.taltatix.xifang.entity.Rmb;
import com.taltatix.xifang.entity.SKTrackDetail;
import com.taltatix.xifang.entity.ScheduleEntity1;
import com.taltatix.xifang.entity.ScheduleSearchParam2;
import com.taltatix.xifang.entity.ScheduleSearchParam3;
import com.taltatix.xifang.entity.SkEntity;
import com.taltatix.xifang.entity.StartContract;
import com.taltatix.xifang.entity.SurveyHouseParam;
import com.taltatix.xifang.entity.TargetHouses;
import com.taltatix.xifang.entity.TrackDetail;
import com.taltatix.xifang.entity.TrackExcuse;
import com.taltatix.xifang.entity.TrackRecorderBean;
import com.taltatix.xifang.entity.TrackSearchParam;
import com.taltatix.xifang.entity.TrailListResult;
import com.taltatix.xifang.entity.TrailSearchParam2;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 跟进相关的请求: 房客源跟进(tracking/trace)、实勘(tracking/survey)、成交跟进(tracking/bargain-trace)、
 * 日程(tracking/schedule)、提醒(tracking/remind)、意向金(tracking/deposit)、轨迹(tracking/trail)
 * 以及电子合同(tracking/contract). 每个请求都带 getHeaders(getToken()), 结果按 cls 解析后交给 callback.
 */
public class TrackRequest extends BaseNetRequest {

    /**
     * Segments are appended to mBaseUrl with no separator added, so mBaseUrl must already end with
     * the slash. For example, <base>/ plus FINAL_DOMAIN gives <base>/tracking/trace.
     */
    private static final String FINAL_DOMAIN = "tracking/trace";
    private static final String SURVEY_DOMAIN = "tracking/survey";
    private static final String BARGAIN_DOMAIN = "tracking/bargain-trace";
    private static final String SCHEDULE_DOMAIN = "tracking/schedule";
    private static final String REMIND_DOMAIN = "tracking/remind";
    private static final String DEPOSIT_DOMAIN = "tracking/deposit";
    private static final String TRAIL_DOMAIN = "tracking/trail";
    private static final String CONTRACT_DOMAIN = "tracking/contract";

    /**
     * Every JSON body built here uses this type, with UTF-8 named explicitly.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    public TrackRequest(Context context) {
        super(context);
    }

    /**
     * 参数转成 JSON; 有定位时加上发起人的坐标与地址(纬度 sponsor_pos_cox, 经度 sponsor_pos_coy,
     * 地址去掉开头的"中国")
     */
    private RequestBody toJsonBody(Object param, BDLocation location) {
        // The parameter is serialized to a string and parsed back, so that extra properties can be
        // added to it. If that gives null, an empty object is used, so the location fields are
        // still sent.
        JsonObject jsonObject = GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(param));
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        if (location != null) {
            // The coordinates are concatenated into strings, so the server receives them as quoted
            // decimal text, not as JSON numbers.
            jsonObject.addProperty("sponsor_pos_cox", "" + location.getLatitude());
            jsonObject.addProperty("sponsor_pos_coy", "" + location.getLongitude());
            String address = location.getAddrStr();
            // An address that starts with 中国 loses only those first two characters; an address
            // without that prefix is kept as is, and a null address is written as JSON null.
            jsonObject.addProperty("sponsor_address", address != null && address.startsWith("中国") ? address.substring(2) : address);
        }
        String data = jsonObject.toString();
        // The whole body, location included, is logged under the netlog tag before sending.
        LogUtil.i("netlog", data);
        return RequestBody.create(JSON, data);
    }

    /**
     * Overload for requests without a position. The serialized parameter is used as is, with no
     * fallback for null.
     */
    private RequestBody toJsonBody(Object param) {
        String data = GsonUtil.MyobjectToJson(param);
        LogUtil.i("netlog", data);
        return RequestBody.create(JSON, data);
    }

    /**
     * A null list gives an empty array, so source_ids is always present, as [] in that case.
     */
    private JsonArray toJsonArray(List<String> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (String s : list) {
                array.add(s);
            }
        }
        return array;
    }

    // ---------------------------------------------------------------- 房客源跟进

    //写跟进
    public void addFollow(AddFollow addFollow, BDLocation location, Class<GjEntity> cls, OkHttpCallback<GjEntity> callback) {
        // The body is the AddFollow JSON plus sponsor_pos_cox, sponsor_pos_coy and sponsor_address
        // when location is non-null. With a null location, only the AddFollow fields are sent.
        String url = mBaseUrl + FINAL_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(addFollow, location), cls, getHeaders(getToken()), callback);
    }

    //写带看跟进
    public void addLookFollow(AddLookFollow addLookFollow, BDLocation location, Class<GjEntity> cls, OkHttpCallback<GjEntity> callback) {
        // Same path family as addFollow with a /look suffix, and the same location handling.
        String url = mBaseUrl + FINAL_DOMAIN + "/look";
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(addLookFollow, location), cls, getHeaders(getToken()), callback);
    }

    //写实勘跟进
    public void addSurveyFollow(AddSurveyFollow addSurveyFollow, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Posts to tracking/trace/survey, not to SURVEY_DOMAIN. Compare addSKSurveyFollow1, which
        // posts to tracking/survey itself.
        String url = mBaseUrl + FINAL_DOMAIN + "/survey";
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(addSurveyFollow, location), cls, getHeaders(getToken()), callback);
    }

    //写实勘跟进(分间图片、户型图、实勘表)
    public void addSKSurveyFollow1(SurveyHouseParam param, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Creates a survey record by posting the SurveyHouseParam, plus the location, to the bare
        // survey path.
        String url = mBaseUrl + SURVEY_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(param, location), cls, getHeaders(getToken()), callback);
    }

    //修改实勘跟进
    public void editSKSurveyFollow1(String id, SurveyHouseParam param, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // A PUT on tracking/survey/{id}/update, for example tracking/survey/57/update for id 57.
        // The body has the same shape as the create call.
        String url = mBaseUrl + SURVEY_DOMAIN + "/" + id + "/update";
        LogUtil.i("netlog", "url=" + url);
        putRequestUnCheck(url, toJsonBody(param, location), cls, getHeaders(getToken()), callback);
    }

    //电话联系跟进
    public void callTrace(CallTrace callTrace, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Phone follow-up with no call id; addCallTrack below targets a specific call instead.
        String url = mBaseUrl + FINAL_DOMAIN + "/call";
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(callTrace, location), cls, getHeaders(getToken()), callback);
    }

    //通话记录写房客源跟进
    public void addCallTrack(String callId, CallTrackBean trackBean, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // callId goes into the path, for example tracking/trace/call/abc; the body is the
        // CallTrackBean with the location.
        String url = mBaseUrl + FINAL_DOMAIN + "/call/" + callId;
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(trackBean, location), cls, getHeaders(getToken()), callback);
    }

    //通话记录写成交跟进
    public void addCallBargainTrack(String callId, CallTrackBargainBean trackBargain, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Same call-id path shape, but under the bargain-trace domain and with a
        // CallTrackBargainBean body.
        String url = mBaseUrl + BARGAIN_DOMAIN + "/call/" + callId;
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(trackBargain, location), cls, getHeaders(getToken()), callback);
    }

    //跟进上传视频
    public void videoUpload(String followId, String filePath, Class<BaseEntity> cls, OkHttpFilesCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + followId + "/add-video";
        LogUtil.i("netlog", "url=" + url);
        // A multipart form that uses the fixed boundary string Nonce instead of a generated one.
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(filePath)) {
            builder.addFormDataPart("file", filePath, RequestBody.create(MediaType.parse("video/*"), new File(filePath)));
        }
        // Sent through postRequest1 with an OkHttpFilesCallback, unlike the JSON calls, which use
        // OkHttpCallback.
        postRequest1(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    //上传实勘表图片
    public void uploadSurveyTableImage(List<String> pathList, Class<UpLoadSurveyImageResult> cls, OkHttpCallback<UpLoadSurveyImageResult> callback) {
        // A null or empty list returns without sending anything and without calling the callback,
        // so the caller gets no reply in that case.
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        String url = mBaseUrl + SURVEY_DOMAIN + "/upload-table";
        LogUtil.i("netlog", "url=" + url);
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        for (String path : pathList) {
            if (!TextUtils.isEmpty(path)) {
                // Each non-empty path adds one part under the repeated field name file[]. For
                // example, three paths with one empty give two image parts.
                builder.addFormDataPart("file[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
            }
        }
        // Unlike videoUpload, this uses postRequest with an OkHttpCallback, and the result is
        // parsed into UpLoadSurveyImageResult.
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), callback);
    }

    //房客源的跟进列表, type 为空时取全部, 否则为 SK/DK 等
    public void getAllTracks(String type, String toableType, int toableId, int page, Class<GetTrackResult> cls, OkHttpCallback<GetTrackResult> callback) {
        // page goes into the query string and the filters go through the params map; for example,
        // page 2 gives tracking/trace?page=2.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        Map<String, String> params = new HashMap<>();
        params.put("toable_type", toableType);
        params.put("toable_id", "" + toableId);
        // type may be empty to request every type. It is put into the map unchanged, null
        // included.
        params.put("type", type);
        // Query parameters go through the params map of getRequest; the GET methods here that have
        // none pass null.
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    //跟进记录列表
    public void getTrackList(TrackSearchParam param, int page, Class<TrackRecorderBean> cls, OkHttpCallback<TrackRecorderBean> callback) {
        // Search filters go in a JSON POST body, with page in the query string. The /index path
        // separates this call from the create call on the bare domain.
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //跟进详情
    public void getTrackDetail(int id, Class<TrackDetail> cls, OkHttpCallback<TrackDetail> callback) {
        // A GET with no params; the numeric follow-up id is in the path.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //跟进的点评详情
    public void getFollowCommentDetail(String followId, String sourceId, Class<FollowCommentDetail> cls, OkHttpCallback<FollowCommentDetail> callback) {
        // followId goes in the path, and source_id is a query parameter passed through the params
        // map.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + followId + "/comment";
        LogUtil.i("netlog", "url=" + url);
        Map<String, String> params = new HashMap<>();
        params.put("source_id", sourceId);
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    //审核跟进: 有效
    public void approveValidTrack(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/valid";
        LogUtil.i("netlog", "url=" + url);
        // A PUT with no payload object; the path suffix alone selects valid.
        putRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //审核跟进: 无效
    public void approveInvalidTrack(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/invalid";
        LogUtil.i("netlog", "url=" + url);
        // Same path as approveInvalidTrack1, but with no reason attached.
        putRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //审核跟进: 无效, 带原因
    public void approveInvalidTrack1(int id, TrackExcuse excuse, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/invalid";
        LogUtil.i("netlog", "url=" + url);
        // Same /invalid endpoint as approveInvalidTrack, with the TrackExcuse serialized as the
        // body.
        putRequestUnCheck(url, toJsonBody(excuse), cls, getHeaders(getToken()), callback);
    }

    //反审跟进, status 为当前的审核状态
    public void reApproveTrack(int id, String status, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/re-approve";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // The body is a one-field object, {"status": <status>}.
        jsonObject.addProperty("status", status);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //带看跟进的目标房源
    public void addTargetHouses(int id, List<String> sourceIds, Class<TargetHouses> cls, OkHttpCallback<TargetHouses> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/target-sources";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // The body is {"source_ids": [...]}, built by toJsonArray, so a null list is sent as [].
        jsonObject.add("source_ids", toJsonArray(sourceIds));
        postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    // ---------------------------------------------------------------- 实勘

    //实勘列表
    public void getSKTrackList(TrackSearchParam param, int page, Class<GetSKListResult> cls, OkHttpCallback<GetSKListResult> callback) {
        // Survey list: filters in a JSON body, page in the query string.
        String url = mBaseUrl + SURVEY_DOMAIN + "/index?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //实勘详情
    public void getSKTrackDetail(int id, Class<SKTrackDetail> cls, OkHttpCallback<SKTrackDetail> callback) {
        // Read-only detail; getSKTrackDetail1 reads the same record from the /edit path.
        String url = mBaseUrl + SURVEY_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //实勘详情(编辑用)
    public void getSKTrackDetail1(int id, Class<SkEntity> cls, OkHttpCallback<SkEntity> callback) {
        // Same record as getSKTrackDetail, but from the /edit path, and parsed into SkEntity
        // instead of SKTrackDetail.
        String url = mBaseUrl + SURVEY_DOMAIN + "/" + id + "/edit";
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //审核实勘
    public void aprove(String id, String status, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // The id is a String here, unlike the int ids of the follow-up endpoints.
        String url = mBaseUrl + SURVEY_DOMAIN + "/" + id + "/approve";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // The body is a single status property, {"status": <status>}.
        jsonObject.addProperty("status", status);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //反审实勘
    public void reSKApproveTrack(String reason, String id, String status, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SURVEY_DOMAIN + "/" + id + "/re-approve";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // Unlike aprove, this body also carries reason.
        jsonObject.addProperty("reason", reason);
        jsonObject.addProperty("status", status);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //删除实勘
    public void deleteSKApproveTrack(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SURVEY_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        // A DELETE on the same path that getSKTrackDetail reads, so only the HTTP method tells the
        // two apart.
        deleteRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    // ---------------------------------------------------------------- 成交跟进

    //写成交跟进
    public void addBrgainFollow(BargainTrackBean param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Bargain follow-ups are posted without a location, using the plain toJsonBody.
        String url = mBaseUrl + BARGAIN_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //成交跟进列表
    public void getBargainTrackList(String bargainId, int page, Class<BargainTrackListBean> cls, OkHttpCallback<BargainTrackListBean> callback) {
        // bargain_id is a query parameter and page is added to the URL directly, for example
        // tracking/bargain-trace?page=1.
        String url = mBaseUrl + BARGAIN_DOMAIN + "?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        Map<String, String> params = new HashMap<>();
        params.put("bargain_id", bargainId);
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    //成交跟进的目标房源
    public void bargainTargetHouses(int id, List<String> sourceIds, Class<TargetHouses> cls, OkHttpCallback<TargetHouses> callback) {
        String url = mBaseUrl + BARGAIN_DOMAIN + "/" + id + "/target-sources";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // Same source_ids body as addTargetHouses, but under the bargain-trace path.
        jsonObject.add("source_ids", toJsonArray(sourceIds));
        postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    // ---------------------------------------------------------------- 日程

    //添加房源/客源日程(约看)
    public void addSchedule(AddSchedule addSchedule, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        // Creating a schedule carries the sponsor position, like the follow-up writers do.
        postRequestUnCheck(url, toJsonBody(addSchedule, location), cls, getHeaders(getToken()), callback);
    }

    //客源预约带看
    public void addClientSchedule(ClientScheduleParam param, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Client appointments post to the /client sub-path, with the location.
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/client";
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(param, location), cls, getHeaders(getToken()), callback);
    }

    //房源提醒
    public void addScheduleRemind(RemindBean remindBean, BDLocation location, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // Posts a RemindBean to tracking/schedule/remind, not to REMIND_DOMAIN.
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/remind";
        LogUtil.i("netlog", "url=" + url);
        postRequestUnCheck(url, toJsonBody(remindBean, location), cls, getHeaders(getToken()), callback);
    }

    //日程列表
    public void getScheduleList2(ScheduleSearchParam2 param, int page, Class<GetScheduleListResult> cls, OkHttpCallback<GetScheduleListResult> callback) {
        // Paged schedule list on /index. getScheduleList3 uses /index-upgrade, with a different
        // parameter and result type.
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/index?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //日程列表(按日)
    public void getScheduleList3(ScheduleSearchParam3 param, int page, Class<ScheduleEntity1> cls, OkHttpCallback<ScheduleEntity1> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/index-upgrade?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //日程详情
    public void getScheduleDetail(String id, Class<GetScheduleDetailResult> cls, OkHttpCallback<GetScheduleDetailResult> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //日程里的房源
    public void getScheduleDetailHouseList(String id, int page, List<String> sourceIds, Class<GetScheduleDetailHouseList> cls, OkHttpCallback<GetScheduleDetailHouseList> callback) {
        // The source_ids filter goes in a JSON body and page in the query string.
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + id + "/sources?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("source_ids", toJsonArray(sourceIds));
        // With no source ids, the body still contains source_ids as an empty array.
        postRequest(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //取消日程
    public void cancleSchedule(String reason, int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + id + "/cancel";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // The body {"reason": reason} goes on a PUT to /cancel. The id is an int here, while
        // getScheduleDetail takes a String.
        jsonObject.addProperty("reason", reason);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //完成日程
    public void completeSchedule(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + id + "/complete";
        LogUtil.i("netlog", "url=" + url);
        // Completing needs no payload; the path suffix is enough.
        putRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //延期日程, time 为新的时间
    public void continueSchedule(String time, int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + id + "/continue";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // The new time is sent as due_at in whatever string form the caller passes; nothing here
        // formats it.
        jsonObject.addProperty("due_at", time);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //删除日程
    public void deleteSchedule(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        // A DELETE on the same path that getScheduleDetail reads.
        deleteRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //修改日程里某套房源的带看时间
    public void changeSchedule(String time, String sourceId, String scheduleId, Class<DueAt> cls, OkHttpCallback<DueAt> callback) {
        // scheduleId goes in the path, while the source being changed goes in the body with
        // due_at. The result is parsed into DueAt.
        String url = mBaseUrl + SCHEDULE_DOMAIN + "/" + scheduleId + "/change-time";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("due_at", time);
        // A null sourceId still adds the key, with a JSON null value.
        jsonObject.addProperty("source_id", sourceId);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    // ---------------------------------------------------------------- 提醒

    //新建/修改提醒
    public void addRemind(RemindParam param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + REMIND_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        // Reminders are posted without a location.
        postRequestUnCheck(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //某天的提醒
    public void getRemindInfo(String date, Class<RemindInfo> cls, OkHttpCallback<RemindInfo> callback) {
        String url = mBaseUrl + REMIND_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // date is sent unchanged as the only query parameter.
        params.put("date", date);
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    //删除提醒
    public void deleteRemind(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + REMIND_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        // A DELETE on tracking/remind/{id} with no payload.
        deleteRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //完成提醒
    public void finshRemind(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + REMIND_DOMAIN + "/" + id + "/finish";
        LogUtil.i("netlog", "url=" + url);
        putRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //提醒作废, content 为原因
    public void invaildRemind(String id, String content, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + REMIND_DOMAIN + "/" + id + "/invalid";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // The reason is sent under the key content, not reason as in the other endpoints.
        jsonObject.addProperty("content", content);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //房源提醒列表
    public void getHouseRemindList(int page, RemindHouseParam param, Class<RemindHouseBeanList> cls, OkHttpCallback<RemindHouseBeanList> callback) {
        // The house reminder list posts its filters to /source, with page in the query string.
        String url = mBaseUrl + REMIND_DOMAIN + "/source?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //可提醒的人员(房源的相关人)
    public void remindPerson(String sourceId, String type, Class<AgentBean> cls, OkHttpCallback<AgentBean> callback) {
        String url = mBaseUrl + REMIND_DOMAIN + "/agents";
        LogUtil.i("netlog", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // Both source_id and type are query parameters.
        params.put("source_id", sourceId);
        params.put("type", type);
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    // ---------------------------------------------------------------- 意向金

    //意向金列表
    public void postEarnestMoneyList(int page, PaySearchParam param, Class<GetIntentPayResult> cls, OkHttpCallback<GetIntentPayResult> callback) {
        // Deposit list: JSON filters in the body, page in the query string.
        String url = mBaseUrl + DEPOSIT_DOMAIN + "/index?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //意向金详情
    public void getIntentPayDetails(int id, Class<IntentPayInfo> cls, OkHttpCallback<IntentPayInfo> callback) {
        String url = mBaseUrl + DEPOSIT_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //修改意向金
    public void updateIntentPay(ModifyIntentPayInfo info, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        // info.id forms the path and the same object is also the body, so info must not be null.
        // For example, id 8 gives tracking/deposit/8/update.
        String url = mBaseUrl + DEPOSIT_DOMAIN + "/" + info.id + "/update";
        LogUtil.i("netlog", "url=" + url);
        putRequestUnCheck(url, toJsonBody(info), cls, getHeaders(getToken()), callback);
    }

    //删除意向金
    public void deleteIntentPay(int id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + DEPOSIT_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        // Removes the whole deposit record; deleteIntentionImage removes a single picture under
        // /image/{pictureId}.
        deleteRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //删除意向金的图片
    public void deleteIntentionImage(int pictureId, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + DEPOSIT_DOMAIN + "/image/" + pictureId;
        LogUtil.i("netlog", "url=" + url);
        deleteRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //意向金操作日志
    public void LookIntentPayLog(int page, int id, Class<GetLookIntentPayLogList> cls, OkHttpCallback<GetLookIntentPayLogList> callback) {
        // id goes into the path before /log and page into the query; for example, id 8 and page 2
        // give tracking/deposit/8/log?page=2.
        String url = mBaseUrl + DEPOSIT_DOMAIN + "/" + id + "/log?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    // ---------------------------------------------------------------- 轨迹

    //经纪人轨迹列表
    public void getTrailList(TrailSearchParam2 param, int page, Class<TrailListResult> cls, OkHttpCallback<TrailListResult> callback) {
        // Trail list: JSON filters in the body, page in the query string.
        String url = mBaseUrl + TRAIL_DOMAIN + "/index?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    // ---------------------------------------------------------------- 电子合同

    //电子合同列表
    public void getContractList(ContractSearchParamer param, int page, Class<ContractListResult> cls, OkHttpCallback<ContractListResult> callback) {
        // The contract list uses the same /index POST pattern as the other lists.
        String url = mBaseUrl + CONTRACT_DOMAIN + "/index?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        postRequest(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //电子合同详情
    public void getContractDetail(String id, Class<ElContractDetail> cls, OkHttpCallback<ElContractDetail> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //电子合同日志
    public void getLogList(String id, int page, Class<ContractLogResult> cls, OkHttpCallback<ContractLogResult> callback) {
        // Contract log: id in the path, page in the query, and no filters.
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/log?page=" + page;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //新建电子合同
    public void addContract(AddContract param, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN;
        LogUtil.i("netlog", "url=" + url);
        // New contracts are posted without a location.
        postRequestUnCheck(url, toJsonBody(param), cls, getHeaders(getToken()), callback);
    }

    //合同里的经办人
    public void getCAgent(String agentId, Class<JbrEntity> cls, OkHttpCallback<JbrEntity> callback) {
        // getCAgent, getClient and getHouse each put the id after a fixed segment (/agent/,
        // /client/ or /source/) and send no query parameters.
        String url = mBaseUrl + CONTRACT_DOMAIN + "/agent/" + agentId;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //合同里的客户
    public void getClient(String id, Class<EClientEntity> cls, OkHttpCallback<EClientEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/client/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //合同里的房源
    public void getHouse(String id, Class<EHouseEntity> cls, OkHttpCallback<EHouseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/source/" + id;
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //金额转大写
    public void getRmb(String price, Class<Rmb> cls, OkHttpCallback<Rmb> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/rmb";
        LogUtil.i("netlog", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // The amount is passed as a string query parameter and converted on the server; nothing is
        // computed locally.
        params.put("price", price);
        getRequest(url, params, cls, callback, getHeaders(getToken()));
    }

    //发起签署前取签署方
    public void startContract(Class<FqqsEntity> cls, OkHttpCallback<FqqsEntity> callback) {
        // Takes no id and no parameters.
        String url = mBaseUrl + CONTRACT_DOMAIN + "/sign-infos";
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //预览合同
    public void xxyl(String id, Class<StartContract> cls, OkHttpCallback<StartContract> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/preview";
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, callback, getHeaders(getToken()));
    }

    //提交审核
    public void shnrtj(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/submission";
        LogUtil.i("netlog", "url=" + url);
        // Submission, approval and deletion send no payload; only the path suffix or the DELETE
        // method selects the action.
        putRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //审核通过
    public void shnr(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/approve";
        LogUtil.i("netlog", "url=" + url);
        putRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }

    //驳回
    public void bh(String id, String reason, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/rebut";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reason", reason);
        // bh, qxsh and zf each send {"reason": reason} and differ only in the path suffix: /rebut,
        // /cancel-approve or /invalid.
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //取消审核
    public void qxsh(String id, String reason, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/cancel-approve";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reason", reason);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //作废
    public void zf(String id, String reason, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id + "/invalid";
        LogUtil.i("netlog", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("reason", reason);
        putRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callback);
    }

    //删除
    public void deleted(String id, Class<BaseEntity> cls, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + CONTRACT_DOMAIN + "/" + id;
        LogUtil.i("netlog", "url=" + url);
        // A DELETE on tracking/contract/{id}, the same path that getContractDetail reads.
        deleteRequestUnCheck(url, getRequestBody(null), cls, getHeaders(getToken()), callback);
    }
}
