/*
 * Wraps the app's inner-message endpoints, plus the error-report and schedule endpoints, as one
 * asynchronous call per operation for Android screens. Each public method builds a URL from the
 * inherited mBaseUrl and a path, encodes its arguments as a JSON, form, multipart or empty body,
 * attaches headers from getHeaders(getToken()), and hands off to an inherited request helper that
 * delivers a parsed result to the given OkHttpCallback. getScheduleMsg is the exception: it issues
 * its own OkHttp call and rewrites the JSON before parsing it. The methods share only the base
 * URL, the path prefix and the stored Context, so they can be called in any order.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltatix.xifang.entity.AttendanceNoticeParam;
import com.taltatix.xifang.entity.BargainMsg;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.ClientMsgResult;
import com.taltatix.xifang.entity.ClientReportError;
import com.taltatix.xifang.entity.ErrorMsgDetail;
import com.taltatix.xifang.entity.ErrorMsgResult;
import com.taltatix.xifang.entity.GetAttendanceResult;
import com.taltatix.xifang.entity.GetBargainMsgResult;
import com.taltatix.xifang.entity.GetClientReportErrorReceiversResult;
import com.taltatix.xifang.entity.HouseErrorParam;
import com.taltatix.xifang.entity.HouseErrorParam1;
import com.taltatix.xifang.entity.HouseErrorReceiver;
import com.taltatix.xifang.entity.HouseMsgResult;
import com.taltatix.xifang.entity.IdsMsg;
import com.taltatix.xifang.entity.InoutBoxParam;
import com.taltatix.xifang.entity.IntegerIdMsg;
import com.taltatix.xifang.entity.MsgParam;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.entity.ReplyResult;
import com.taltatix.xifang.entity.ScheduleMsgResult;
import com.taltatix.xifang.entity.WarningMsgResult;
import com.taltatix.xifang.entity.WarningParam;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Most methods here are thin builders whose only differences are path, query, body encoding, HTTP
 * verb and result class; the network work and parsing live in BaseNetRequest's postRequest,
 * putRequest, getRequest and their UnCheck variants.
 */
public class MsgRequest extends BaseNetRequest {
    /**
     * Path prefix appended straight after mBaseUrl with no separator added here, so the base must
     * supply any slash; report-error-message and tracking/schedule are appended to the base
     * without this prefix.
     */
    private static final String FINAL_DOMAIN = "inner-message";
    /**
     * Kept only so getScheduleMsg can read the app version through AndroidBaseUtils.getAppVersion.
     */
    private Context mContext;

    /**
     * The same context is passed to the superclass and kept locally; no other state is set up.
     */
    public MsgRequest(Context context) {
        super(context);
        mContext = context;
    }

    /*房源消息*/
    public void getHouseMsg(int page, MsgParam param, Class<HouseMsgResult> beanClass, final OkHttpCallback<HouseMsgResult> callback) {

        // Page is carried in the query, the filter in the body; for page 2 the URL is mBaseUrl +
        // "inner-message?page=2".
        String loadurl = mBaseUrl + FINAL_DOMAIN + "?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String da = GsonUtil.objectToJson(param);
        RequestBody body = RequestBody.create(JSON, da);
        // POST of the serialized MsgParam, with the response parsed into the caller's beanClass.
        postRequest(loadurl, body, beanClass, getHeaders(getToken()), callback);
    }

    /*客源消息中心*/
    public void getClientMsg(int page, MsgParam param, Class<ClientMsgResult> beanClass,
                             final OkHttpCallback<ClientMsgResult> callback
    ) {

        // Same endpoint, query and body encoding as getHouseMsg; only the result class passed to
        // postRequest differs.
        String loadurl = mBaseUrl + FINAL_DOMAIN + "?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String da = GsonUtil.objectToJson(param);
        RequestBody body = RequestBody.create(JSON, da);
        postRequest(loadurl, body, beanClass, getHeaders(getToken()), callback);
    }

    /*预警消息*/
    public void getEarlyWarning(int page, WarningParam param, Class<WarningMsgResult> beanClass,
                                OkHttpCallback<WarningMsgResult> callback
    ) {

        // Warning messages use their own path under the prefix, e.g. page 1 gives
        // "inner-message/warning/index?page=1".
        String loadurl = mBaseUrl + FINAL_DOMAIN + "/warning/index?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        LogUtil.i("devuser", "url=" + loadurl + "param=" + new Gson().toJson(param));
        // The body is built with GsonUtil.MyobjectToJson, not the objectToJson used by the two
        // list calls above.
        String da = GsonUtil.MyobjectToJson(param);
        RequestBody body = RequestBody.create(JSON, da);
        postRequest(loadurl, body, beanClass, getHeaders(getToken()), callback);
    }

    /*将警告消息标为已读*/
    public void readWarningMsg(String id, Class<ReadErrorMsg> beanClass, OkHttpCallback<ReadErrorMsg> callback
    ) {
        // The id is concatenated raw into the path with no URL encoding, so id "17" yields
        // "inner-message/warning/17/read".
        String url = mBaseUrl + FINAL_DOMAIN + "/warning/" + id + "/read";
        Log.i("devuser", "url=" + url);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // OkHttp rejects a PUT without a request body, so an empty JSON body is sent purely to
        // satisfy that rule.
        RequestBody body = RequestBody.create(JSON, "");
        putRequest(url, body, beanClass, getHeaders(getToken()), callback);
    }

    // 将警告消息标为未读
    public void unreadWarningMsg(String id, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback) {
        // Mirror of readWarningMsg: same empty PUT body, with the path ending in unread instead of
        // read.
        String url = mBaseUrl + FINAL_DOMAIN + "/warning/" + id + "/unread";
        Log.i("devuser", "url=" + url);

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        RequestBody body = RequestBody.create(JSON, "");

        putRequest(url, body, beanClass, getHeaders(getToken()), callback);
    }

    /*房源管理 获取接收者 */
    public void postReciver(int houseId, String type, Class<HouseErrorReceiver> beanClass, OkHttpCallback<HouseErrorReceiver> callBack) {
        // The house id goes in the path and the requested receiver kind goes in a JSON body as
        // {"type": type}.
        String requestUrl = mBaseUrl + FINAL_DOMAIN + "/source/" + houseId + "/receiver";
        Log.d("devuser", "url=" + requestUrl);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);

        // Uses the UnCheck POST helper rather than postRequest, unlike the receiver lookup for
        // clients below.
        postRequestUnCheck(requestUrl, getRequestBody(jsonObject), beanClass, getHeaders(getToken()), callBack);
    }

    /*错误信息*/
    public void getErrorMsg(int page, Class<ErrorMsgResult> beanClass, OkHttpCallback<ErrorMsgResult> callback
    ) {
        // Received box with every status, sent as GET so all filters live in the query string.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&status=all&box_type=" + "received";
        Log.d("devuser", "url=" + url);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // getRequest takes the callback before the headers, the reverse of the post and put
        // helpers; null means no extra query parameters.
        getRequest(url, null, beanClass, callback, getHeaders(getToken()));
    }

    /*获取客源报错的接收人*/
    public void getClientReportErrorReceiver(int clientID, String status, Class<GetClientReportErrorReceiversResult> beanClass,
                                             OkHttpCallback<GetClientReportErrorReceiversResult> callback
    ) {
        // Client id goes in the path; for id 5 the URL ends "inner-message/client/5/receiver".
        final String requestUrl = mBaseUrl + FINAL_DOMAIN + "/client" + "/" + clientID + "/" + "receiver";
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", status);
        // Unlike postReciver, the type is sent form-encoded through getFormBody rather than as
        // JSON.
        postRequest(requestUrl, getFormBody(params), beanClass, getHeaders(getToken()), callback);

    }

    /**
     * Client-side error report, posted to report-error-message at the base root rather than under
     * the inner-message prefix.
     */
    public void reportErrorMessage(ClientReportError clientReportError, Class<BaseEntity> beanClass,
                                   OkHttpCallback<BaseEntity> callback
    ) {
        String loadUrl = mBaseUrl + "report-error-message";

        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // ClientReportError is serialized with MyobjectToJson and logged under the result class
        // name before sending.
        String da = GsonUtil.MyobjectToJson(clientReportError);
        LogUtil.i(beanClass.getSimpleName(), da);
        RequestBody body = RequestBody.create(JSON, da);
        postRequestUnCheck(loadUrl, body, beanClass, getHeaders(getToken()), callback);

    }

    /*房源上报错误*/
    public void reportErrorMessage(HouseErrorParam param, Class<BaseEntity> beanClass
            , OkHttpCallback<BaseEntity> callBack
    ) {
        // House overload of the same report endpoint; its body is built with objectToJson instead
        // of MyobjectToJson.
        String loadUrl = mBaseUrl + "report-error-message";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String da = GsonUtil.objectToJson(param);
        LogUtil.i(beanClass.getSimpleName(), da);
        RequestBody body = RequestBody.create(JSON, da);

        postRequestUnCheck(loadUrl, body, beanClass, getHeaders(getToken()), callBack);

    }

    /**
     * Third variant for HouseErrorParam1, posting to the same URL with the same UnCheck helper.
     */
    public void reportErrorMessage1(HouseErrorParam1 param, Class<BaseEntity> beanClass
            , OkHttpCallback<BaseEntity> callBack
    ) {
        String loadUrl = mBaseUrl + "report-error-message";
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        String da = GsonUtil.objectToJson(param);
        LogUtil.i(beanClass.getSimpleName(), "da=" + da);
        LogUtil.i(beanClass.getSimpleName(), "url=" + loadUrl);

        RequestBody body = RequestBody.create(JSON, da);

        postRequestUnCheck(loadUrl, body, beanClass, getHeaders(getToken()), callBack);

    }

    /*已发信息*/
    public void getSentMsg(int page, Class<ErrorMsgResult> beanClass, OkHttpCallback<ErrorMsgResult> callback) {

        // Same as getErrorMsg except box_type is sent, so one result class serves both boxes.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&status=all&box_type=" + "sent";
        Log.d("devuser", "url=" + url);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, beanClass, callback, getHeaders(getToken()));
    }

    /*收发箱*/
    public void sendReciveBox(int page, InoutBoxParam param, Class<ErrorMsgResult> beanClass, OkHttpCallback<ErrorMsgResult> callback) {

        // Combined in/out box listing posts its InoutBoxParam filter as JSON to the list sub-path.
        String url = mBaseUrl + FINAL_DOMAIN + "/list" + "?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        String da = GsonUtil.MyobjectToJson(param);
        LogUtil.i(TAG, da);
        RequestBody body = RequestBody.create(JSON, da);

        postRequest(url
                , body
                , beanClass, getHeaders(getToken()), callback);
    }

    /*公众号接收信息*/
    public void getWechatMsg(int page, String type, Class<ErrorMsgResult> beanClass, OkHttpCallback<ErrorMsgResult> callback) {
        // Shares the list endpoint with sendReciveBox but sends only a form-encoded type field
        // instead of a JSON object.
        String url = mBaseUrl + FINAL_DOMAIN + "/list" + "?page=" + page;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        postRequest(url, getFormBody(params), beanClass, getHeaders(getToken()), callback);
    }

    /*考勤通知类消息*/
    public void postAttendanceMsg(int page, AttendanceNoticeParam param, Class<GetAttendanceResult> beanClass, OkHttpCallback<GetAttendanceResult> callback) {
        // Attendance notices use the index sub-path, also used by postBargainMsg with a different
        // body.
        String url = mBaseUrl + FINAL_DOMAIN + "/index" + "?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        String da = GsonUtil.MyobjectToJson(param);
        RequestBody body = RequestBody.create(JSON, da);

        // Parsing is done into GetAttendanceResult and delivered through the callback after the
        // request completes.
        postRequest(url
                , body
                , GetAttendanceResult.class, getHeaders(getToken()), callback);
        LogUtil.i("json", da);
    }

    /*发送箱*/
    public void getSendMsg(int page, Class<ErrorMsgResult> beanClass, OkHttpCallback<ErrorMsgResult> callback) {

        // Differs from getSentMsg by the extra type=all query parameter.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page + "&type=all&status=all&box_type=" + "sent";
        Log.d("devuser", "url=" + url);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, beanClass, callback, getHeaders(getToken()));
    }

    /*获取气泡数量*/
    public void getBuddleCount(Class<BuddleCount> beanClass, OkHttpCallback<BuddleCount> callback
    ) {
        // Badge counts need no page or filter, only the auth headers.
        String url = mBaseUrl + FINAL_DOMAIN + "/badge";
        Log.d("devuser", "url=" + url);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        getRequest(url, null, beanClass, callback, getHeaders(getToken()));
    }

    /*错误信息的详情*/
    public void getErrorMsgDetail(String msgid, Class<ErrorMsgDetail> beanClass, OkHttpCallback<ErrorMsgDetail> callback
    ) {

        // Detail is fetched by GET on the message id itself, e.g. "inner-message/42".
        String requestUrl = mBaseUrl + FINAL_DOMAIN + "/" + msgid;
        LogUtil.d(TAG, "url=" + requestUrl);
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");

        getRequest(requestUrl, null, beanClass, callback, getHeaders(getToken()));
    }

    /*阅读信息*/
    public void readMsg(String id, Class<ReadErrorMsg> beanClass, OkHttpCallback<ReadErrorMsg> callback
    ) {

        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/read";
        Log.d("devuser", "url=" + url);
        JsonObject jsonObject = new JsonObject();
        // An empty JSON object is sent as the PUT body, where readWarningMsg sends an empty string
        // instead.
        putRequest(url, getRequestBody(jsonObject), beanClass, getHeaders(getToken()), callback);

    }

    /*对整个区域消息标记已读  或者对审批，成交，报备提醒标记已读*/
    public void readAllListMsg(String type, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback) {
        // One endpoint marks many messages read; the JSON key chosen below decides which set the
        // server acts on.
        String url = mBaseUrl + FINAL_DOMAIN + "/all-read";
        JsonObject jsonObject = new JsonObject();
        // "sender" gives {"category":"sender"}, the three reminder labels go under "type", and any
        // other string falls through to an empty body; a null type throws before any request,
        // since a switch on a null String fails.
        switch (type) {
            case "sender":
            case "receiver":
                jsonObject.addProperty("category", type);
                break;
            case "审批提醒":
            case "成交提醒":
            case "报备提醒":
                jsonObject.addProperty("type", type);
                break;
        }
        putRequest(url, getRequestBody(jsonObject), beanClass, getHeaders(getToken()), callback);
    }

    /*批量已读*/
    public void lotReadMsg(IdsMsg ids, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback
    ) {

        String url = mBaseUrl + FINAL_DOMAIN + "/all-read";

        // IdsMsg is serialized to a JSON string and re-parsed into a JsonObject only because
        // getRequestBody takes a JsonObject.
        putRequest(url, getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(ids))), beanClass, getHeaders(getToken()), callback);
    }

    /**
     * Same as the IdsMsg overload, for ids held in IntegerIdMsg.
     */
    public void lotReadMsg(IntegerIdMsg ids, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback
    ) {

        String url = mBaseUrl + FINAL_DOMAIN + "/all-read";

        putRequest(url, getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(ids))), beanClass, getHeaders(getToken()), callback);
    }

    /*单个消息标记为未读*/
    public void singleUnreadMsg(String id, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback
    ) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/unread";
        // Single-message unread uses the UnCheck PUT helper with an empty JSON object body.
        putRequestUnCheck(url, getRequestBody(new JsonObject()), beanClass, getHeaders(getToken()), callback);

    }

    /*批量删除*/
    public void lotDeletdReadMsg(IdsMsg ids, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback
    ) {
        // Bulk delete is a PUT to all-delete carrying the ids, not an HTTP DELETE.
        String url = mBaseUrl + FINAL_DOMAIN + "/all-delete";
        putRequestUnCheck(url, getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(ids))), beanClass, getHeaders(getToken()), callback);
    }

    /*批量删除*/
    public void lotDeletdReadMsg(IntegerIdMsg ids, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callback
    ) {
        String url = mBaseUrl + FINAL_DOMAIN + "/all-delete";
        putRequestUnCheck(url, getRequestBody(GsonUtil.jsonStringToJsonObj(GsonUtil.MyobjectToJson(ids))), beanClass, getHeaders(getToken()), callback);
    }

    /*回复消息*/
    public void repleyMsg(String id, String msg, Class<ReplyResult> beanClass, OkHttpCallback<ReplyResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/reply";
        // The multipart boundary is the fixed literal given here instead of one generated by
        // OkHttp, and the reply text is the only form part.
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        builder.addFormDataPart("content", msg);

        // The builder is handed to getMultipartBody to produce the body posted to the reply path
        // of message id.
        postRequest(url, getMultipartBody(builder), beanClass, getHeaders(getToken()), callBack);
    }

    /*联系人的回复*/
    public void repleyContactMsg(int receveId, String msg, int msgid, Class<BaseEntity> beanClass, OkHttpCallback<BaseEntity> callBack) {
        // Replies to a contact create a new message by posting to the bare prefix, not to a
        // per-message path.
        String url = mBaseUrl + FINAL_DOMAIN;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("receiver_id", receveId);
        jsonObject.addProperty("type", "消息");
        jsonObject.addProperty("content", msg);
        jsonObject.addProperty("relation_id", msgid);
        // relation_type is fixed, so relation_id always refers to the id passed as msgid; type is
        // always the literal message label above.
        jsonObject.addProperty("relation_type", "agents");
        LogUtil.d("devuser", url);
        LogUtil.d("devuser", "receicer_id=" + receveId);
        LogUtil.d("devuser", "content=" + msg);
        LogUtil.d("devuser", "relation_id=" + msgid);
        postRequest(url, getRequestBody(jsonObject), beanClass, getHeaders(getToken()), callBack);
    }

    /*收到排期通知*/
    public void getScheduleMsg(int page, Class<ScheduleMsgResult> beanClass, final OkHttpCallback<ScheduleMsgResult> callback) {

        // Schedule notices live outside the inner-message prefix and do not use the inherited
        // request helpers.
        String url = mBaseUrl + "tracking/schedule" + "?page=" + page;
        Map<String, String> map = new HashMap<String, String>();
        // The app version and platform are added to every schedule query; with page 1 the URL
        // becomes tracking/schedule?page=1 plus these two parameters, merged by
        // OkHttpUtil.appendParams.
        map.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        map.put("current_system", "Android");
        String url1 = OkHttpUtil.appendParams(url, map);
        Request request = new Request.Builder()
                .get()
                .url(url1)
                .headers(getHeaders(getToken()))
                .build();
        // Enqueued on the shared client, so both callbacks below arrive on an OkHttp background
        // thread.
        Call call = OkHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // Transport failures are passed to the caller through MainThreadExecutor rather
                // than on the OkHttp thread.
                new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Only status 500 is short-circuited; 4xx and other codes fall through to body
                // parsing.
                if (response.code() == 500) {
                    // The body is never read on this path, so the response is closed here to
                    // release the connection.
                    response.close();
                    new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // The failure message is the HTTP reason phrase followed by "http
                            // code=500".
                            callback.onFailure(call, new IOException(response.message() + "http code=500"));
                        }
                    });
                } else {
                    try {
                        // 数据返回500也是交给onResponse，此处需要捕获异常
                        String data = response.body().string();                    // 数据
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonObject resultObj = parser.parse(data).getAsJsonObject();  //创建JsonObject对象
                        // Requires a top-level "data" array; a missing or non-array value throws
                        // and ends in the catch below.
                        JsonArray inforList = resultObj.get("data").getAsJsonArray();
                        // 将区域、商圈、朝向数组拼接成以空格分隔的字符串
                        for (JsonElement dataBean : inforList) {
                            JsonObject jsonObject = dataBean.getAsJsonObject();
                            JsonElement sourceElement = jsonObject.get("source");
                            JsonObject sourceObject = sourceElement.getAsJsonObject();

                            JsonElement districtElement = sourceObject.get("district");
                            JsonElement businessElement = sourceObject.get("business");
                            JsonElement directionElement = sourceObject.get("direction");
                            // Array values are flattened to strings before parsing, e.g. district
                            // ["A","B"] becomes "A B " with a trailing space; values already
                            // scalar are left as they are, while a missing source, district,
                            // business or direction throws and is reported as a failure.
                            if (districtElement.isJsonArray()) {
                                JsonArray array = districtElement.getAsJsonArray();
                                String shangquanStr = "";
                                for (JsonElement jsonElement : array) {
                                    shangquanStr+=jsonElement.getAsString() + " ";
                                }
                                sourceObject.addProperty("district",shangquanStr);
                            }
                            if (businessElement.isJsonArray()) {

                                JsonArray array = businessElement.getAsJsonArray();
                                String jingjirenStr = "";
                                for (JsonElement jsonElement : array) {
                                    jingjirenStr+=jsonElement.getAsString() + " ";
                                }
                                sourceObject.addProperty("business",jingjirenStr);
                            }
                            if (directionElement.isJsonArray()) {

                                JsonArray array = directionElement.getAsJsonArray();
                                String dingjinStr = "";
                                for (JsonElement jsonElement : array) {
                                    dingjinStr+=jsonElement.getAsString() + " ";
                                }
                                sourceObject.addProperty("direction",dingjinStr);
                            }
                        }

                        // beanClass must have an accessible no-arg constructor; newInstance errors
                        // are caught like parse errors.
                        ScheduleMsgResult bean = beanClass.newInstance();
                        // The rewritten JSON, not the raw body, is parsed through parserT, so the
                        // result sees strings where the server sent arrays.
                        bean = (ScheduleMsgResult) bean.parserT(resultObj.toString());
                        // The response is stored alongside the parsed result, though its body has
                        // already been consumed by string().
                        final HttpResponse<ScheduleMsgResult> httpResponse = new HttpResponse<ScheduleMsgResult>();
                        httpResponse.result = bean;
                        httpResponse.response = response;
                        new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // An IOException thrown by the caller's onResponse is printed and
                                // not routed to onFailure.
                                try {
                                    callback.onResponse(httpResponse);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (final Exception ex) {
                        // Any parse, shape or reflection error is printed and turned into an
                        // IOException whose message carries a fixed prefix and the cause's
                        // message.
                        ex.printStackTrace();
                        new OkHttpUtil.MainThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(call, new IOException("数据错误:" + ex.getMessage()));
                            }
                        });
                    }

                }
            }
        });

    }
    //删除考勤类消息
    public void deleteAttendanceMsg(String msgid,Class<BaseEntity> beanClass,OkHttpCallback<BaseEntity> callback
    ){
        // Attendance messages are deleted with a PUT to the message's delete sub-path and an empty
        // JSON object body.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + msgid + "/delete";
        putRequestUnCheck(url, getRequestBody(new JsonObject()), beanClass, getHeaders(getToken()), callback);
    }

    //获取收到的成交消息
    public void postBargainMsg(int page, BargainMsg param, Class<GetBargainMsgResult> beanClass,
                               final OkHttpCallback<GetBargainMsgResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/index" + "?page=" + page;
        MediaType JSON = MediaType.parse("application/json;charset=utf-8");
        // Forces the received box on the caller's own object, so the change persists after the
        // call; a null param skips this step.
        if (param != null) {
            param.box_type = "received";
        }
        String da = GsonUtil.MyobjectToJson(param);
        LogUtil.i(beanClass.getSimpleName(), da);
        RequestBody body = RequestBody.create(JSON, da);

        // Posts to the same index sub-path as postAttendanceMsg, parsed into the caller's
        // beanClass.
        postRequest(url, body, beanClass, getHeaders(getToken()), callback);
    }
}
