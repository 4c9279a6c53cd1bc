/*
 * Builds the announcement HTTP calls on top of BaseNetRequest. Each method joins the inherited
 * mBaseUrl with one of two path prefixes and an action, builds a body (Gson JSON, a form body or
 * an empty JSON object), and passes it to an inherited get, post or put helper. Every call sends
 * the headers from getHeaders(getToken()), and the result reaches the OkHttpCallback parsed as the
 * given class. The class keeps no state of its own, so the methods can be called in any order.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.AnnouncemenSearchParam;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetAnnouncementDetailResult;
import com.taltatix.xifang.entity.GetAnnouncementListResult;
import com.taltatix.xifang.entity.GetAnnouncementOptionsResult;
import com.taltatix.xifang.entity.GetUpdateAnnouncementDetailResult;
import com.taltatix.xifang.entity.UpdateAnnouncement;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Description: <公告><br>
 */
public class AnnouncementRequest extends BaseNetRequest {

    /**
     * Prefix for the list and read-only detail endpoints, for example "n-announcement/index" and
     * "n-announcement/{id}".
     */
    private static final String NFINAL_DOMAIN = "n-announcement";
    /**
     * Prefix for the rest: fetching or reporting read items, edit detail, stick, unstick, delete
     * and update.
     */
    private static final String FINAL_DOMAIN = "announcement";

    public AnnouncementRequest(Context context) {
        super(context);
    }

    /**
     * get announcements
     * @param clazz
     * @param callback
     */
    public void getAnnouncement(Class<Announcemen> clazz,
                                OkHttpCallback<Announcemen> callback) {
        // Plain GET with no query parameters on the bare prefix, so the URL is mBaseUrl +
        // "announcement".
        String url = mBaseUrl + FINAL_DOMAIN;
        getRequest(url, null, clazz, callback, getHeaders(getToken()));

    }


    /**
     * post announcement ids with the current app version and system
     * @param readAnnouncements ids of announcements
     * @param clazz
     * @param callback
     */
    public void postAnnouncement(List<Integer> readAnnouncements,
                                 Class<BaseEntity> clazz,
                                 OkHttpCallback<BaseEntity> callback) {

        // Same URL as getAnnouncement, but sent as a POST. For ids [3, 5] the body carries
        // announcement_id [3, 5], the app version from AndroidBaseUtils and current_system
        // "Android".
        String url = mBaseUrl + FINAL_DOMAIN;
        // The UTF-8 JSON media type tells the server to parse the serialized map as JSON rather
        // than as form fields.
        MediaType Json = MediaType.parse("application/json;charset=utf-8");

        Map<String, Object> upgradeBase = new HashMap<>();
        upgradeBase.put("announcement_id",readAnnouncements);
        upgradeBase.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        upgradeBase.put("current_system", "Android");
        String param = GsonUtil.MyobjectToJson(upgradeBase);

        LogUtil.i(TAG, param );
        RequestBody body = RequestBody.create(Json, param);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);

    }


    /**
     * get publish options
     * @param clazz
     * @param callback
     */
    public void getAnnouncementOptions(Class<GetAnnouncementOptionsResult> clazz,
                                       OkHttpCallback<GetAnnouncementOptionsResult> callback) {
        // Sent as a form-encoded POST to "setting/announcement" with one field, all-type=1,
        // instead of a GET.
        String url = mBaseUrl +"setting/announcement";
        Map<String,String> params = new HashMap<>();
        params.put("all-type","1");
        postRequest(url,getFormBody(params),clazz,getHeaders(getToken()),callback);
    }

    /**
     * get announcement list
     * @param pageIndex page
     * @param qparam search param
     * @param clazz
     * @param callback
     */
    public void getAnnouncementList(
            int pageIndex,AnnouncemenSearchParam qparam,
            Class<GetAnnouncementListResult> clazz,
            OkHttpCallback<GetAnnouncementListResult> callback) {
        // The page number goes in the query string and the search criteria go as a JSON body. Page
        // 2 gives ".../n-announcement/index?page=2".
        String url = mBaseUrl + NFINAL_DOMAIN+"/index?page="+pageIndex;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String paramString = GsonUtil.MyobjectToJson(qparam);
        LogUtil.i("zhangsan","param="+ paramString);
        LogUtil.i("zhangsan", "url="+url);

        RequestBody body = RequestBody.create(Json, paramString);
        postRequest(url, body, clazz, getHeaders(getToken()), callback);

    }


    /**
     * get announcement detail
     * @param id of announcement
     * @param clazz
     * @param callback
     */
    public void getAnnouncementDetail(int id,
                                      Class<GetAnnouncementDetailResult> clazz,
                                      OkHttpCallback<GetAnnouncementDetailResult> callback) {

        // The id is a path segment under the "n-" prefix, so id 7 gives "n-announcement/7".
        String url = mBaseUrl + NFINAL_DOMAIN+"/"+id;
        LogUtil.i("zhangsan", "url="+url);

        getRequest(url,null,clazz,callback,getHeaders(getToken()));
    }


    /**
     * get announcement detail for editing
     * @param id of announcement
     * @param clazz
     * @param callback
     */
    public void getUpdateAnnouncementDetail(int id,
                                      Class<GetUpdateAnnouncementDetailResult> clazz,
                                      OkHttpCallback<GetUpdateAnnouncementDetailResult> callback) {

        // The editable form of the same announcement comes from the other prefix with an "/edit"
        // suffix, for example "announcement/7/edit".
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/edit";
        getRequest(url,null,clazz,callback,getHeaders(getToken()));
    }

    /**
     * stick an announcement
     * @param id of announcement
     * @param clazz
     * @param callback
     */
    public void stickAnnouncement(int id,
                                  Class<BaseEntity> clazz,
                                  OkHttpCallback<BaseEntity> callback) {

        // Stick, unstick and delete all send a PUT with an empty JSON object body; only the path
        // suffix ("up" here) chooses the action.
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/up";
        putRequestUnCheck(url, getRequestBody(new JsonObject()), clazz, getHeaders(getToken()), callback);
    }

    /**
     * Same request as stickAnnouncement, with the "/down" suffix.
     */
    public void cancleStickAnnouncement(int id,
                                  Class<BaseEntity> clazz,
                                  OkHttpCallback<BaseEntity> callback) {

        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/down";
        putRequestUnCheck(url, getRequestBody(new JsonObject()), clazz, getHeaders(getToken()), callback);

    }

    /**
     * Deletion is a PUT to "{id}/delete", not an HTTP DELETE.
     */
    public void deleteStickAnnouncement(int id,
                                        Class<BaseEntity> clazz,
                                        OkHttpCallback<BaseEntity> callback) {

        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/delete";
        putRequestUnCheck(url, getRequestBody(new JsonObject()), clazz, getHeaders(getToken()), callback);

    }

    /**
     * Serializes the whole UpdateAnnouncement to JSON and PUTs it to "announcement/{id}/update".
     */
    public void updateAnnouncement(int id,UpdateAnnouncement announcement,
                                   Class<BaseEntity> clazz,
                                   OkHttpCallback<BaseEntity> callback){
        String url = mBaseUrl + FINAL_DOMAIN+"/"+id+"/update";
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(announcement);
        LogUtil.d("lisi","announcement="+param);
        RequestBody body = RequestBody.create(Json, param);
        putRequestUnCheck(url, body, clazz, getHeaders(getToken()), callback);

    }

}
