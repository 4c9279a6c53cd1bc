/*
 * Builds the attendance HTTP calls: clock-in and field clock-in, calendar and daily records, clock
 * applications, schedule and approval lists, approval actions, statistics and location logs. Each
 * method appends a path to mBaseUrl + "attendance" and builds a body in one of three ways: a Gson
 * JsonObject filled by hand and wrapped by getRequestBody, an entity serialized by GsonUtil as
 * UTF-8 JSON, or a form body. It then hands the request to an inherited get, post, put or delete
 * helper, sometimes the "UnCheck" variant. Every call attaches getHeaders(getToken()) and returns
 * its parsed result through the callback. The class keeps no state of its own.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.taltatix.xifang.activity.FieldClickActivity;
import com.taltatix.xifang.entity.ApplyTime;
import com.taltatix.xifang.entity.ApprovalBean;
import com.taltatix.xifang.entity.ApprovalBean1;
import com.taltatix.xifang.entity.ApproveEntity;
import com.taltatix.xifang.entity.ApproveSearchParam;
import com.taltatix.xifang.entity.AttendanceCalendar;
import com.taltatix.xifang.entity.AttendanceDetails;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClockConfigResult;
import com.taltatix.xifang.entity.CommonNode;
import com.taltatix.xifang.entity.CommonProcess;
import com.taltatix.xifang.entity.DayAttendanceResult;
import com.taltatix.xifang.entity.GetMatterListResult;
import com.taltatix.xifang.entity.GetMatterListResult1;
import com.taltatix.xifang.entity.GetStatistticsResult;
import com.taltatix.xifang.entity.GetTodoMatterNumResult;
import com.taltatix.xifang.entity.LogParams;
import com.taltatix.xifang.entity.StatisticsParam;
import com.taltatix.xifang.entity.TodoSearchParam;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: <考勤><br>
 */
public class AttendanceRequest extends BaseNetRequest {

    /**
     * Path prefix for every URL built in this class.
     */
    private static final String FINAL_DOMAIN = "attendance";

    public AttendanceRequest(Context context) {
        super(context);
    }

    public void fieldClick(FieldClickActivity.UploadFieldCiclk uploadFieldCiclk,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback) {

        // Posts to the bare prefix, the same URL hitCard uses, but with the body serialized from
        // the given object.
        String url = mBaseUrl + FINAL_DOMAIN;
        MediaType parse = MediaType.parse("application/json;charset=utf-8");

        // Serialized with GsonUtil.objectToJson, then parsed and printed again by org.json. If
        // parsing throws a JSONException, the stack trace is printed and the Gson string is sent
        // unchanged.
        String param = GsonUtil.objectToJson(uploadFieldCiclk);
        try {
            JSONObject jsonObject = new JSONObject(param);
            param = jsonObject.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.d("data", "param=" + param);
        LogUtil.d("data", "param=" + url);

        RequestBody requestBody = RequestBody.create(parse, param);
        postRequest(url, requestBody, clazz, getHeaders(getToken()), callback);

    }

    //获取月历
    public void getCalendar(String date,
            Class<AttendanceCalendar> clazz,
            OkHttpCallback<AttendanceCalendar> callback) {
        // Paging is fixed at one page of 31 entries, which is enough for any month; the month is
        // chosen by the date in the body.
        String url = mBaseUrl + FINAL_DOMAIN + "/calendar?page=1&page_size=31";

        //请求内容
        JsonObject json = new JsonObject();
        // The date string is sent as given, with no format check here.
        json.addProperty("date", date);

        //测试
        String param = json.toString();
        LogUtil.i(TAG,param);


        //测试
        LogUtil.i("xxxx",url);
        LogUtil.i("xxxx",param);


        postRequest(url, getRequestBody(json), clazz, getHeaders(getToken()), callback);
    }


    //打卡
    public void hitCard(String longitude,
            String latitude,
            String address,
            String bssid,
            String wifiName,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback){
        String url = mBaseUrl+FINAL_DOMAIN;

        //data
        JsonObject json = new JsonObject();
        // Latitude goes under sponsor_pos_cox and longitude under sponsor_pos_coy, so callers must
        // pass longitude first and latitude second, in the order of the parameters.
        json.addProperty("sponsor_pos_cox",latitude);
        json.addProperty("sponsor_pos_coy",longitude);
        json.addProperty("clock_address",address);
        json.addProperty("bssid",bssid);
        json.addProperty("wifi_name",wifiName);

        //测试
        String param = json.toString();
        LogUtil.i(TAG,param);

        postRequestUnCheck(url,getRequestBody(json),clazz,getHeaders(getToken()),callback);
    }

    public void approve(String id,
            String content,
            String status,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback){
        // Acts on an approval item; id "12" gives "attendance/approve/12/far", and status and
        // content are sent as a JSON body with a PUT.
        String url = mBaseUrl + FINAL_DOMAIN+"/approve/"+id+"/far";
        JsonObject json = new JsonObject();
        json.addProperty("status",status);
        json.addProperty("content",content);

        //测试
        String param = json.toString();
        LogUtil.i(TAG,param);
        putRequestUnCheck(url,getRequestBody(json),clazz,getHeaders(getToken()),callback);
    }

    public void delete(String id,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback){
        // Sent as an HTTP DELETE to "apply/{id}/delete" with an empty JSON object body.
        String url = mBaseUrl + FINAL_DOMAIN+"/apply/"+id+"/delete";
        JsonObject json = new JsonObject();

        //测试
        String param = json.toString();
        LogUtil.i(TAG,param);
        deleteRequestUnCheck(url,getRequestBody(json),clazz,getHeaders(getToken()),callback);
    }

    public void ApplyCard(int clockid,
            String content,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback){
        // Reapplies for an existing clock record by its numeric id, for example clockid 5 gives
        // "attendance/5/reapply", with the reason as apply_content.
        String url = mBaseUrl+FINAL_DOMAIN+"/"+clockid+"/reapply";

        //data
        JsonObject json = new JsonObject();
        json.addProperty("apply_content",content);


        postRequestUnCheck(url,getRequestBody(json),clazz,getHeaders(getToken()),callback);
    }

    //获取当日考勤
    public void dayAttendance(String option,
            Class<DayAttendanceResult> clazz,
            OkHttpCallback<DayAttendanceResult> callback) {
        // Always asks for page 1. The clock_date field is added only when option is non-null, so a
        // null option sends an empty form body.
        String url = mBaseUrl+FINAL_DOMAIN+ "/index?page=1";

        //请求内容
        Map<String,String> parm = new HashMap<>();
        if (option != null) {
            parm.put("clock_date", option);
        }
        LogUtil.i("1111",option);
        LogUtil.i("1111",url);
        postRequestUnCheck(url, getFormBody(parm), clazz, getHeaders(getToken()), callback);
    }

    // 申请打卡
    public void applyTime(ApplyTime entity,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback){

        // The ApplyTime entity is serialized with objectToJson and posted as JSON to
        // "attendance/apply".
        String url = mBaseUrl+FINAL_DOMAIN+"/apply";
        LogUtil.i("zhangsan","url="+url);
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.objectToJson(entity);
        LogUtil.i("data","house="+param);
        RequestBody body = RequestBody.create(Json, param);
        postRequestUnCheck(url,body,clazz,getHeaders(getToken()),callback);

    }

    // 获取日程
    public void getMatter(int pageIndex,
            TodoSearchParam qparam,
            Class<GetMatterListResult> clazz,
            OkHttpCallback<GetMatterListResult> callback){
        // The page number goes in the query string; qparam must be non-null, because clone() is
        // called on it.
        String url = mBaseUrl + FINAL_DOMAIN+"/schedule?page="+pageIndex;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        qparam = (TodoSearchParam) qparam.clone();
        String paramString = GsonUtil.MyobjectToJson(qparam);
        RequestBody body = RequestBody.create(Json, paramString);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }


    // 通用审批日程
    public void getOtherMatter(int pageIndex,
            TodoSearchParam qparam,
            Class<GetMatterListResult> clazz,
            OkHttpCallback<GetMatterListResult> callback){
        // Same endpoint and body as getOtherMatter1; the two differ only in the result class the
        // response is parsed into.
        String url = mBaseUrl + FINAL_DOMAIN+"/common-approve?page="+pageIndex;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        qparam = (TodoSearchParam) qparam.clone();
        String paramString = GsonUtil.MyobjectToJson(qparam);
        RequestBody body = RequestBody.create(Json, paramString);
        LogUtil.i("zhangsan",url);
        LogUtil.i("zhangsan",paramString);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }


    // 通用审批日程
    public void getOtherMatter1(int pageIndex,
            TodoSearchParam qparam,
            Class<GetMatterListResult1> clazz,
            OkHttpCallback<GetMatterListResult1> callback){
        // Parses the common-approve response as GetMatterListResult1 instead of
        // GetMatterListResult.
        String url = mBaseUrl + FINAL_DOMAIN+"/common-approve?page="+pageIndex;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        qparam = (TodoSearchParam) qparam.clone();
        String paramString = GsonUtil.MyobjectToJson(qparam);
        RequestBody body = RequestBody.create(Json, paramString);
        LogUtil.i("zhangsan",url);
        LogUtil.i("zhangsan",paramString);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }


    // 获取审批列表
    public void getApproveList(int pageIndex,ApproveSearchParam qparam,
            Class<GetMatterListResult> clazz,
            OkHttpCallback<GetMatterListResult> callback){

        // Unlike the schedule methods, the search parameter is serialized directly without cloning
        // it first.
        String url = mBaseUrl + FINAL_DOMAIN+"/approve-list?page="+pageIndex;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String paramString = GsonUtil.MyobjectToJson(qparam);
        RequestBody body = RequestBody.create(Json, paramString);
        LogUtil.i("zhangsan",url);
        LogUtil.i("zhangsan",paramString);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);
    }


    // 获取审批类型列表
    public void getAprove(Class<ApproveEntity> clazz,
            OkHttpCallback<ApproveEntity> callBack) {
        // Passes an empty parameter map instead of null, so the GET carries no query parameters.
        String url = mBaseUrl + FINAL_DOMAIN+ "/approve-type";
        LogUtil.i("zhangsan","url="+url);

        Map<String,String> parm = new HashMap<>();
        getRequest(url,parm,clazz, callBack,getHeaders(getToken()));

    }

    // 获取打卡配置
    public void getClickConfig(String bssid,String userLongitude,String userLatitude,
            Class<ClockConfigResult> clazz,
            OkHttpCallback<ClockConfigResult> callback){

        // The coordinates are sent under user_latitude and user_longitude, not the sponsor_pos
        // keys hitCard uses.
        String url = mBaseUrl + FINAL_DOMAIN+"/config";

        JsonObject json = new JsonObject();
        json.addProperty("bssid",bssid);
        json.addProperty("user_latitude",userLatitude);
        json.addProperty("user_longitude",userLongitude);

        String data = json.toString();

        LogUtil.i("1111",data);
        LogUtil.i("1111",url);

        postRequestUnCheck(url, getRequestBody(json),clazz,getHeaders(getToken()),callback);


    }


    // 上传定位log
    public void getLog(LogParams logParams, Class<ClockConfigResult> clazz,
            OkHttpCallback<ClockConfigResult> callback){
        // Posts the serialized LogParams to "attendance/locate" and parses the reply as
        // ClockConfigResult, as the signature requires.
        String url = mBaseUrl+FINAL_DOMAIN+"/locate";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.objectToJson(logParams);
        RequestBody body = RequestBody.create(Json, param);
        postRequestUnCheck(url,body,clazz,getHeaders(getToken()),callback);
    }


    // 统计
    public void getStatistics(StatisticsParam param, Class<GetStatistticsResult> clazz,
            OkHttpCallback<GetStatistticsResult> callback){

        // Statistics filters are serialized from StatisticsParam and posted as JSON.
        String url = mBaseUrl + FINAL_DOMAIN+"/statistics";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String paramString = GsonUtil.objectToJson(param);
        LogUtil.i("param",paramString);
        LogUtil.i("param",url);
        RequestBody body = RequestBody.create(Json, paramString);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);

    }

    /**
     * get todo matter badge count
     * @param clazz
     * @param callback
     */
    public void getTodoMatterNumber(Class<GetTodoMatterNumResult> clazz,
            OkHttpCallback<GetTodoMatterNumResult> callback) {
        // GET with no parameters that returns the count for the to-do badge.
        String url = mBaseUrl + FINAL_DOMAIN+"/schedule-badge";
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }


    /**
     * get attendance approval detail
     * @param id
     * @param clazz
     * @param callback
     */
    public void getAttendanceDetails(String id,
            Class<AttendanceDetails> clazz,
            OkHttpCallback<AttendanceDetails> callback) {

        // The id is a path segment, so id "12" gives "attendance/approve/12".
        String url = mBaseUrl + FINAL_DOMAIN+"/approve/"+id;
        LogUtil.i("zhangsan", "url="+url);
        getRequest(url,null,clazz,callback,getHeaders(getToken()));
    }



    /**
     * get common approval process
     * @param clazz
     * @param callback
     */
    public void getCommonProcess(
            Class<CommonProcess> clazz,
            OkHttpCallback<CommonProcess> callback) {

        // GET with no parameters that returns the common approval process definition.
        String url = mBaseUrl + FINAL_DOMAIN+"/common-approve-process";
        getRequest(url,null,clazz,callback,getHeaders(getToken()));
    }



    public void getCommonNode(String id,
           Class<CommonNode> clazz,
           OkHttpCallback<CommonNode> callback) {

       // Fetches the node data of one approval from "approve/{id}/common-node".
       String url = mBaseUrl + FINAL_DOMAIN+"/approve/"+id+"/common-node";
       LogUtil.e("xxx",url);
       getRequest(url,null,clazz,callback,getHeaders(getToken()));

   }


    public void postCommonSave(String id, ApprovalBean param,
           Class<BaseEntity> clazz,
           OkHttpCallback<BaseEntity> callback){

           // Saves a common approval by posting the serialized ApprovalBean to
           // "approve/{id}/save-common".
           String url = mBaseUrl+ FINAL_DOMAIN+"/approve/"+id+"/save-common";

           MediaType Json = MediaType.parse("application/json;charset=utf-8");

           String data = GsonUtil.objectToJson(param);
           RequestBody body = RequestBody.create(Json, data);
        LogUtil.e("xxx",url);
        LogUtil.e("xxx",data);
           postRequestUnCheck(url,body,clazz,getHeaders(getToken()),callback);

   }


    public void postCommonUpdate(String id, ApprovalBean1 param,
            Class<BaseEntity> clazz,
            OkHttpCallback<BaseEntity> callback){

        // Update pairs with save-common but sends ApprovalBean1 with the checked putRequest
        // helper, not an UnCheck variant.
        String url = mBaseUrl+ FINAL_DOMAIN+"/approve/"+id+"/update-common";

        MediaType Json = MediaType.parse("application/json;charset=utf-8");

        String data = GsonUtil.objectToJson(param);
        RequestBody body = RequestBody.create(Json, data);
        Log.e("xxx",url);
        Log.e("xxx",data);
        putRequest(url,body,clazz,getHeaders(getToken()),callback);

    }





}
