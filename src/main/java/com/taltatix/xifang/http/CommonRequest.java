/*
 * Builds and sends HTTP requests for shared endpoints: image and file uploads, the location chain
 * from city down to door, map and subway lookups, settings and options, version checks, feedback,
 * and a few HTML pages. Each public method joins the inherited mBaseUrl with a path, fills a
 * parameter map, JSON body or multipart builder, and passes it to an inherited get, post, put or
 * HTML helper. That call also carries headers from getHeaders, almost always fed by getToken(),
 * plus the caller's result class and callback. No method returns a value, so results reach callers
 * only through the OkHttpCallback. Many uploads and lookups share one URL and differ only in a
 * "type" form field, so that field is the only thing telling those requests apart.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.taltatix.xifang.entity.ApprovalBean1;
import com.taltatix.xifang.entity.ApproveType;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CheckVersionResult;
import com.taltatix.xifang.entity.City;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.DataEntity;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.FieldPic;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.GetAppIconLink;
import com.taltatix.xifang.entity.GetBaseUrlResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetMapCommunityResult;
import com.taltatix.xifang.entity.GetMapDistrictsResult;
import com.taltatix.xifang.entity.GetSubwayLineResult;
import com.taltatix.xifang.entity.GetSubwayStationResult;
import com.taltatix.xifang.entity.LinkBean;
import com.taltatix.xifang.entity.NewEntity;
import com.taltatix.xifang.entity.RemindGetSetting;
import com.taltatix.xifang.entity.RequireOptions;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.ShareUrl;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.TotalFloor;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.entity.UploadCommonImageResult;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.entity.VersionDetailEntity;
import com.taltatix.xifang.entity.VersionEntity;
import com.taltatix.xifang.entity.VesionEntity;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PhoneStateUtils;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on members inherited from BaseNetRequest, not declared in this class: mBaseUrl,
 * mContext, getToken, getHeaders, getFormBody, getMultipartBody and the request helpers, including
 * the "UnCheck" variants. Callers create one instance per Context and call any method in any
 * order. The one exception is the androidID field, which only checkVersion writes.
 */
public class CommonRequest extends BaseNetRequest {
    /**
     * Path prefix for most endpoints, so mBaseUrl + FINAL_DOMAIN + "/upload" gives the same URL as
     * the literal "common/upload" used by the single-file uploads further down.
     */
    private final static String FINAL_DOMAIN = "common";
    /**
     * Used only by closeparty, giving mBaseUrl + "n-common/update_guide".
     */
    private final static String NFINAL_DOMAIN = "n-common";
    public CommonRequest(Context context) {
        super(context);
    }

    //上传成交图片
    public void uploadBargainImage(List<String> files, Class<UploadBargainImageResult> clazz, OkHttpCallback<UploadBargainImageResult> callBack) {
        // A null or empty list returns without sending anything, so the callback is never invoked;
        // callers must not wait on it in that case.
        if (files == null || files.size() == 0) {
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN + "/upload";
        LogUtil.d("devA", "url=" + url);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only the "type" value ("bargain") sets this request apart from uploadBargainImageNoType
        // and uploadFeildClickImage, which post the same parts to the same URL.
        builder.addFormDataPart("type", "bargain");
        for (String file : files) {
            // Blank paths are skipped, and each remaining path becomes one "files[]" part that
            // uses the full path string as its filename. For example, ["a.jpg", "", "b.jpg"]
            // yields two parts. The file's existence is not checked here.
            if (!TextUtils.isEmpty(file)) {
                builder.addFormDataPart("files[]", file, RequestBody.create(MediaType.parse("image/*"), new File(file)));
            }
        }
        // Multi-file uploads call builder.build() directly, while the single-file uploads below go
        // through the inherited getMultipartBody(builder).
        RequestBody requestBody = builder.build();
        postRequest(url, requestBody, clazz, getHeaders(getToken()), callBack);

    }
    //上传图片
    public void uploadBargainImageNoType(List<String> files, Class<UploadBargainImageResult> clazz, OkHttpCallback<UploadBargainImageResult> callBack) {
        if (files == null || files.size() == 0) {
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN + "/upload";
        LogUtil.d("devA", "url=" + url);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Same body as uploadBargainImage apart from type "dk".
        builder.addFormDataPart("type", "dk");
        for (String file : files) {
            if (!TextUtils.isEmpty(file)) {
                builder.addFormDataPart("files[]", file, RequestBody.create(MediaType.parse("image/*"), new File(file)));
            }
        }
        RequestBody requestBody = builder.build();
        postRequest(url, requestBody, clazz, getHeaders(getToken()), callBack);

    }

    //上传外勤签到图片
    public void uploadFeildClickImage(List<String> files, Class<FieldPic> clazz, OkHttpCallback<FieldPic> callBack) {
        if (files == null || files.size() == 0) {
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN + "/upload";
        LogUtil.d("devA", "url=" + url);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Field check-in photos use type "attendance_clock"; everything else matches the other
        // multi-file uploads.
        builder.addFormDataPart("type", "attendance_clock");
        for (String file : files) {
            if (!TextUtils.isEmpty(file)) {
                builder.addFormDataPart("files[]", file, RequestBody.create(MediaType.parse("image/*"), new File(file)));
            }
        }
        RequestBody requestBody = builder.build();
        postRequest(url, requestBody, clazz, getHeaders(getToken()), callBack);

    }


    //获取用户头像
    public void getUserAvatar(Class<UserAvatar> clazz, OkHttpCallback<UserAvatar> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/avatar";
        LogUtil.i("devA", "url=" + url);
        Map<String, String> param = new HashMap<>();
        // The avatar lookup sends is_android=true as its only parameter.
        param.put("is_android", "true");
        getRequest(url, param, clazz, callback, getHeaders(getToken()));
    }

    public void getLink(String mobile, Class<LinkBean> clazz, OkHttpCallback<LinkBean> callback) {
        // mobile is placed straight into the query string, and the params argument to the helper
        // is null.
        String url = mBaseUrl + FINAL_DOMAIN + "/api-url?mobile=" + mobile;
        LogUtil.i("devA", "url=" + url);
        // Uses the UnCheck request variant, as do getCity, checkVersion, checkVersion1,
        // getAppIconLink, getIsymy, getVersionUpgrade and getVersionDetail. The other methods use
        // the plain helpers.
        getRequestUnCheck(url, null, clazz, callback, getHeaders(getToken()));
    }

    //获取城市
    public void getCity(Class<City> clazz, OkHttpCallback<City> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/open-cities";
        LogUtil.i("devA", "url=" + url);
        getRequestUnCheck(url, null, clazz, callback, getHeaders(getToken()));
    }

    //检测版本号
    String androidID;

    /**
     * Posts a JSON body rather than a form. It holds device, system (the versionName argument),
     * device_category "Android", device_id, and the stored login credentials when both are
     * present.
     */
    public void checkVersion(String device, String versionName, Class<CheckVersionResult> clazz, OkHttpCallback<CheckVersionResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/version-upgrade";
        LogUtil.i("devA", "url=" + url);
        RequestBody body = null;
        Map<String, String> param = new HashMap<>();
        param.put("device", device);
        param.put("system", versionName);
        // On Android 10 (API 29) and later the ID is read through the content resolver with the
        // ANDROID_ID key. Earlier versions use Build.SERIAL, which the platform reports as
        // "unknown" when it is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            androidID = Build.SERIAL;
        }
        // Any "unknown" value, in any letter case, is replaced with
        // PhoneStateUtils.getUUID(mContext), so the logged ID is never that placeholder.
        if ("unknown".equalsIgnoreCase(androidID)) {
            androidID = PhoneStateUtils.getUUID(mContext);
        }
        LogUtil.i("devA", "androidid=" + androidID);
        param.put("device_category", "Android");
        String username = PreferenceUtils.readStrConfig("username", mContext, "");
        String password = PreferenceUtils.readStrConfig("password", mContext, "");
        // Both stored values default to "" when missing. old_mobile and old_password are added
        // only when both are non-empty; if either is empty, neither key is sent.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            param.put("old_mobile", username);
            param.put("old_password", password);
        }
        // device_id carries the push registration ID from JPushInterface, not androidID.
        param.put("device_id", JPushInterface.getRegistrationID(mContext));//极光推送ID
        try {
            // The map is serialized by GsonUtil and then re-parsed as a JSONObject. If that parse
            // throws, the exception is only printed, body stays null, and postRequestUnCheck is
            // still called with that null body.
            JSONObject jsonObject = new JSONObject(GsonUtil.MyobjectToJson(param));
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callBack);
    }
    //检测版本号
    public void checkVersion1(String device, String versionName,String androidID1, Class<CheckVersionResult> clazz, OkHttpCallback<CheckVersionResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/version-upgrade";
        LogUtil.i("devA", "url=" + url);
        RequestBody body = null;
        Map<String, String> param = new HashMap<>();
        param.put("device", device);
        param.put("system", versionName);

        LogUtil.i("devA", "androidid=" + androidID1);
        param.put("device_category", "Android");
        String username = PreferenceUtils.readStrConfig("username", mContext, "");
        String password = PreferenceUtils.readStrConfig("password", mContext, "");
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            param.put("old_mobile", username);
            param.put("old_password", password);
        }
        param.put("device_id", JPushInterface.getRegistrationID(mContext));
        try {
            JSONObject jsonObject = new JSONObject(GsonUtil.MyobjectToJson(param));
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequestUnCheck(url, body, clazz, getHeaders(getToken()), callBack);
    }

    //获取一般提交选项参数
    public void getCommonOptions(String token, Class<CommonOptions> clazz, OkHttpCallback<CommonOptions> callback) {
        // Unlike most methods, this one builds headers from the caller's token argument instead of
        // getToken(), and its path is not under FINAL_DOMAIN.
        String url = mBaseUrl + "setting/drop-down";
        LogUtil.i("devA", "url=" + url);
        Headers headers = getHeaders(token);
        getRequest(url, null, clazz, callback, headers);
    }

    //获取一般提交选项参数
    public void getCommonOption1s(String token, Class<CommonOptions> clazz, OkHttpCallback<CommonOptions> callback) {
        String url = mBaseUrl + "setting/drop-down";
        LogUtil.i("devA", "url=" + url);
        Map<String, String> param = new HashMap<>();
        // The only difference from getCommonOptions is the extra query parameter sign=sign.
        param.put("sign", "sign");
        Headers headers = getHeaders(token);
        getRequest(url, param, clazz, callback, headers);
    }


    //获取审批类型
    public void getAprove(String type, Class<ApproveType> clazz, OkHttpCallback<ApproveType> callBack) {
        String url = mBaseUrl + "setting/approve";
        LogUtil.d("devA", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // The type filter is sent only when non-empty; null or "" requests the endpoint with an
        // empty parameter map.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }
    //获取提醒设置
    public void getRemindSetting(Class<RemindGetSetting> clazz, OkHttpCallback<RemindGetSetting> callBack) {
        String url = mBaseUrl + "setting/custom-schedule";
        LogUtil.d("devA", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // An empty map is passed where other GET methods pass null; both appear throughout this
        // class.
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }

    public void getAprove1(boolean isLianzhong, String type, Class<ApproveType> clazz, OkHttpCallback<ApproveType> callBack) {
        String url = "";
        // The flag chooses the endpoint: true → setting/approve-leader, false → setting/approve.
        // Unlike getAprove, this variant always sends an empty parameter map.
        if (true == isLianzhong) {
            url = mBaseUrl + "setting/approve-leader";
        } else {
            url = mBaseUrl + "setting/approve";
        }
        LogUtil.d("devA", "url=" + url);
        Map<String, String> params = new HashMap<>();
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }

    //查询区域
    public void getDistrictList(String cityId, String token, Class<DistrictList> clazz, OkHttpCallback<DistrictList> callBack) {
        // First level of a nested lookup. Each later method takes the id of the level above and
        // puts it in the path: city → district → business → community → ridgepole → unity → floor
        // → door. The headers here and in the next two lookups come from getToken().
        String url = mBaseUrl + "common/city/" + cityId + "/district";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    //获取新闻列表
    public void getNewList(final int page, String type, Class<NewEntity> clazz, OkHttpCallback<NewEntity> callBack) {
        // page and type are joined into the query string as-is; a null type becomes the text
        // "null".
        String url = mBaseUrl + "help/news?page=" + page + "&type=" + type;
        LogUtil.i("devA", "url=" + url);
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }


    //查询商圈
    public void getBusinessList(String districtId, String token, Class<BusinessList> clazz, OkHttpCallback<BusinessList> callBack) {
        String url = mBaseUrl + "common/district/" + districtId + "/business";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    //查询小区
    public void getCommunityList(String businessId, String token, Class<CommunityList> clazz, OkHttpCallback<CommunityList> callBack) {
        String url = mBaseUrl + "common/business/" + businessId + "/community";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    //查询楼栋
    public void getRidgepoleList(String conmmunityId, Class<RidgepoleList> clazz, OkHttpCallback<RidgepoleList> callBack) {
        String url = mBaseUrl + "common/community/" + conmmunityId + "/ridgepole";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    //查询单元
    public void getUnitList(String ridgepoleId, Class<UnitList> clazz, OkHttpCallback<UnitList> callBack) {
        String url = mBaseUrl + "common/ridgepole/" + ridgepoleId + "/unity";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    //查询楼层
    public void getFloorList(String unitId, Class<FloorList> clazz, OkHttpCallback<FloorList> callback) {
        String url = mBaseUrl + "common/unity/" + unitId + "/floor";
        // Logged under the "devB" tag rather than "devA".
        LogUtil.d("devB", "getFloorListURL: " + url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    public void getTotalFloor(String unitId, Class<TotalFloor> clazz, OkHttpCallback<TotalFloor> callback) {
        // Shares the unit id with getFloorList but calls the "/layers" path and returns a
        // TotalFloor instead of a list.
        String url = mBaseUrl + "common/unity/" + unitId + "/layers";
        LogUtil.d("devB", "getTotalFloorURL: " + url);
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    //查询房门
    public void getDoorList(String floorId, Class<DoorList> clazz, OkHttpCallback<DoorList> callback) {
        // Last level of the location chain, keyed by a floor id taken from the getFloorList level.
        String url = mBaseUrl + "common/floor/" + floorId + "/door";
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    //上传用户头像
    public void uploadUserIcon(String userId, File file, Class<UploadImageResult> clazz, OkHttpCallback<UploadImageResult> callBack) {
        // Single-file uploads all post to common/upload. Each declares the part as image/png
        // whatever the file holds and uses file.getName() as the part filename.
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("type", "agents")
                .addFormDataPart("id", userId);
        // The body comes from the inherited getMultipartBody, which receives the builder rather
        // than a built body.
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }

    //上传关键信息
    public void upLoadKeyImgs(String source_id, File file,
                              Class<SourceImageResult> clazz,
                              OkHttpCallback<SourceImageResult> callBack) {
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // upLoadKeyImgs and upLoadEntImgs send the same three fields and differ only in the result
        // class passed to postRequest.
        builder.addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("type", "soure")
                .addFormDataPart("id", source_id);
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }
    //上传关键信息
    public void upLoadEntImgs(String source_id,File file,
                              Class<UpLoadSurveyImageResult> clazz,
                              OkHttpCallback<UpLoadSurveyImageResult> callBack) {
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("type", "soure")
                .addFormDataPart("id", source_id);
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }

    //上传委托表
    public void uploadIntrustImage(String user_id, File file, Class<UpLoadSurveyImageResult> clazz, OkHttpCallback<UpLoadSurveyImageResult> callBack) {
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // These log lines are the only difference between this form and those of
        // uploadEditApprovalImage and uploadCommonImage; all three send type "source" plus an id.
        LogUtil.i("devA", "url=" + url);
        LogUtil.i("devA", "useid=" + user_id);
        LogUtil.e("xxxx", file.getName());
        builder.addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("type", "source")
                .addFormDataPart("id", user_id);
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }

    //图片上传
    public void uploadEditApprovalImage(String user_id, File file, Class<ApprovalBean1.ApprovalFileTtype> clazz, OkHttpCallback<ApprovalBean1.ApprovalFileTtype> callBack) {
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        LogUtil.e("xxxx", file.getName());
        builder.addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("type", "source")
                .addFormDataPart("id", user_id);
        RequestBody body = getMultipartBody(builder);
        // Parses the reply into the nested ApprovalBean1.ApprovalFileTtype type.
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }

    //通用图片上传
    public void uploadCommonImage(String mUserId, File file, Class<UploadCommonImageResult> clazz, OkHttpCallback<UploadCommonImageResult> callBack) {
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("type", "source")
                .addFormDataPart("id", mUserId);
        // Sends the same fields as uploadEditApprovalImage and parses into
        // UploadCommonImageResult.
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }

    //上传跟进图片
    public void uploadIntentionImage(String sourceId, String clientId, File file, Class<UploadImageResult> clazz, OkHttpCallback<UploadImageResult> callBack) {
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // sourceId is sent twice, as id and as trackable_id, with trackable_type "sources".
        // clientId goes in as inviterable_id with inviterable_type "clients", and category is
        // fixed to "CS".
        builder.addFormDataPart("file", file.getPath(), fileBody)
                .addFormDataPart("type", "trace")
                .addFormDataPart("id", sourceId)
                .addFormDataPart("category", "CS")
                .addFormDataPart("trackable_id", sourceId)
                .addFormDataPart("trackable_type", "sources")
                .addFormDataPart("inviterable_id", clientId)
                .addFormDataPart("inviterable_type", "clients");
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }


    //调查信息上传图片
    public void uploadSurveyImage(File file, Class<UpLoadSurveyImageResult> clazz, OkHttpCallback<UpLoadSurveyImageResult> callBack) {
        // Single-file survey upload: it sends only the file and type "source", with no id field.
        String url = mBaseUrl + "common/upload";
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getPath(), fileBody)
                .addFormDataPart("type", "source");
        RequestBody body = getMultipartBody(builder);
        postRequest(url, body, clazz, getHeaders(getToken()), callBack);
    }

    /**
     * Overload taking paths. It posts "files[]" parts to the same common/upload URL as the
     * single-file version, but with type "SK" and mark "yes". A null or empty list returns without
     * calling the callback.
     */
    public void uploadSurveyImage(List<String> paths, Class<SourceImageResult> clazz, OkHttpCallback<SourceImageResult> callback) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN + "/upload";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("type", "SK");
        builder.addFormDataPart("mark", "yes");
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                builder.addFormDataPart("files[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
            }
        }
        RequestBody body = builder.build();
        postRequest(url, body, clazz, getHeaders(getToken()), callback);

    }

    //上传文件
    public void uploadWenjian(List<String> paths, Class<DataEntity> clazz, OkHttpCallback<DataEntity> callback) {
        if (paths == null || paths.size() == 0) {
            return;
        }
        String url = mBaseUrl + FINAL_DOMAIN + "/upload-mulit";
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        LogUtil.i("devA", "url=" + url);

        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                builder.addFormDataPart("files[]", path, RequestBody.create(MediaType.parse("application/*"), new File(path)));
            }
        }
        RequestBody body = builder.build();
        postRequest(url, body, clazz, getHeaders(getToken()), callback);

    }

    /**
     * 地图
     */
    //获取所有区域
    public void getMapDistricts(String cityId, Class<GetMapDistrictsResult> clazz, OkHttpCallback<GetMapDistrictsResult> callBack) {
        // Map lookups are form POSTs to common/map. The "type" value picks the result kind:
        // "districts" here, "communities" and "houses" in the next two methods.
        String url = mBaseUrl + "common/map";
        Map<String, String> params = new HashMap<>();
        params.put("city_id", cityId);
        params.put("type", "districts");
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callBack);
    }

    //获取某区域下的小区
    public void getMapCommunity(String cityId, String districtId, Class<GetMapCommunityResult> clazz, OkHttpCallback<GetMapCommunityResult> callBack) {
        String url = mBaseUrl + "common/map";
        Map<String, String> params = new HashMap<>();
        params.put("city_id", cityId);
        params.put("district_id", districtId);
        params.put("type", "communities");
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callBack);
    }

    //获取小区下的房源列表
    public void getMapHouse(String category, int page, String cityId, String districtId,
                            String communityId, String version, Class<GetHouseListResult> clazz, OkHttpCallback<GetHouseListResult> callBack) {
        // page goes into the URL query while the other filters go into the form body, so both
        // carry parameters on this one request.
        String url = mBaseUrl + "common/map?page=" + page;
        Map<String, String> params = new HashMap<>();
        params.put("city_id", cityId);
        params.put("district_id", districtId);
        params.put("community_id", communityId);
        params.put("type", "houses");
        params.put("category", category);
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callBack);
    }

    //获取地铁线路
    public void getSubwayLine(String cityId, Class<GetSubwayLineResult> clazz, OkHttpCallback<GetSubwayLineResult> callBack) {
        // Subway data shares common/traffic: type "line" lists lines for a city. getSubwayStation
        // sends type "station" and passes the line id as traffic_id.
        String url = mBaseUrl + "common/traffic";
        Map<String, String> params = new HashMap<>();
        params.put("type", "line");
        params.put("city_id", cityId);
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callBack);
    }

    //获取某地铁线路下的地铁站
    public void getSubwayStation(String cityId, String lineId, Class<GetSubwayStationResult> clazz, OkHttpCallback<GetSubwayStationResult> callBack) {
        String url = mBaseUrl + "common/traffic";
        Map<String, String> params = new HashMap<>();
        params.put("type", "station");
        params.put("city_id", cityId);
        params.put("traffic_id", lineId);
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callBack);
    }

    /**
     * 建议与反馈
     *
     * @param description 建议反馈内容
     */
    public void feedBack(String mobile, String description, BDLocation myLocation, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/feedback";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("decription", description);
        // Without a location only mobile and the description are sent. With one, latitude goes
        // into sponsor_pos_cox and longitude into sponsor_pos_coy, each turned into a string by
        // concatenation.
        if (null != myLocation) {
            params.put("sponsor_pos_cox", "" + myLocation.getLatitude());
            params.put("sponsor_pos_coy", "" + myLocation.getLongitude());
            // A leading two-character country prefix is stripped, so "中国上海市" becomes "上海市". Other
            // addresses are sent unchanged, and a null address is stored as null.
            params.put("sponsor_address", myLocation.getAddrStr() != null && myLocation.getAddrStr().startsWith("中国") ? myLocation.getAddrStr().substring(2) : myLocation.getAddrStr());
        }
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callback);
    }

    /**
     * 获取baseurl
     */
    public void getBaseUrl(Class<GetBaseUrlResult> clazz, OkHttpCallback<GetBaseUrlResult> callBack) {
        // Fetches the link endpoint relative to the current mBaseUrl, so a base URL must already
        // be set before this is called.
        String url = mBaseUrl + FINAL_DOMAIN + "/link";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    /**
     * 雷达秀
     */
    public void getRadar(OkHttpCallback callBack) {
        // HTML endpoints go through getHTML with the raw page passed to the callback; this path
        // keeps a trailing slash.
        String url = mBaseUrl + FINAL_DOMAIN + "/radar/";
        getHTML(url, null, getHeaders(getToken()), callBack);
    }

    /**
     * 获取客户端icon连接
     */
    public void getAppIconLink(Class<GetAppIconLink> clazz, OkHttpCallback<GetAppIconLink> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/icon";
        getRequestUnCheck(url, null, clazz, callback, getHeaders(getToken()));
    }

    //获取升级信息
    public void getVersionUpgrade(Class<VesionEntity> clazz, OkHttpCallback<VesionEntity> callBack) {
        // Uses a fixed absolute host instead of mBaseUrl, so it does not follow base-URL changes.
        // platform and production are sent as form fields.
        String url = "http://dc.example/api/v1/check-upgrade";
        Map<String, String> map = new HashMap<>();
        map.put("platform", "android");
        map.put("production", "k_erp");
        postRequestUnCheck(url, getFormBody(map), clazz, getHeaders(getToken()), callBack);
    }

    public void getVersion(final int page, Class<VersionEntity> clazz, OkHttpCallback<VersionEntity> callBack) {
        // All query values are fixed apart from page, and each page asks for a limit of 30
        // entries.
        String url = "http://dc.example/api/v1/getVersion?page=" + page + "&platform=android&production=k_erp&limit=30";
        LogUtil.i("devA", "url=" + url);
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }


    //获取详情
    public void getVersionDetail(String id, Class<VersionDetailEntity> clazz, OkHttpCallback<VersionDetailEntity> callBack) {
        String url = "http://dc.example/api/v1/showVersion/" + id;
        LogUtil.i("devA", "url=" + url);
        Map<String, String> params = new HashMap<>();
        // Sends a POST with an empty form body; the version id is carried only in the path.
        postRequestUnCheck(url, getFormBody(params), clazz, getHeaders(getToken()), callBack);
    }

    public void getIsymy(Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "/is-ymy";
        getRequestUnCheck(url, null, clazz, callback, getHeaders(getToken()));
    }

    public void getCallAgent(String user_id, Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        // The target user id is in the path, and the POST body is an empty form.
        String url = mBaseUrl + FINAL_DOMAIN + "/inner-play-call/" + user_id;
        Map<String, String> params = new HashMap<>();
        postRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callback);
    }

    public void getBar(OkHttpCallback<String> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN + "/bar";
        // Returns raw HTML through the String callback, like getRadar and getWarrants.
        getHTML(url, null, getHeaders(getToken()), callBack);
    }

    public void getWarrants(OkHttpCallback<String> callBack) {
        // This path is under neither domain prefix: it is mBaseUrl + "warrant".
        String url = mBaseUrl + "warrant";
        LogUtil.i("devA", "url:   " + url);
        getHTML(url, null, getHeaders(getToken()), callBack);
    }

    public void getRequiredOptions(Class<RequireOptions> clazz, OkHttpCallback<RequireOptions> callBack) {
        String url = mBaseUrl + "setting/required";
        LogUtil.e("devC", url);
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }


    public void getCode(String getIfMy, OkHttpCallback<String> callBack) {
        String url = mBaseUrl + "common/qrcode";
        Map<String, String> param = new HashMap<>();
        // getIfMy is sent as the if_my query value; the result comes back as raw HTML text, not a
        // parsed entity.
        param.put("if_my", getIfMy);
        getHTML(url, param, getHeaders(getToken()), callBack);
    }

    /**
     * Sends a PUT with a form body. The app version comes from AndroidBaseUtils and the system is
     * fixed to "Android"; the position, address, state and uuid come from the caller unchanged.
     */
    public void putkMyAppStatus(String sponsor_pos_cox,String sponsor_pos_coy,String sponsor_address,String app_state,String app_uuid, Class<BaseEntity>entity, OkHttpCallback<BaseEntity> callback){
        String url=mBaseUrl + "common/login-log";
        Map<String, String> param = new HashMap<>();
        param.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        param.put("current_system","Android");
        param.put("sponsor_pos_cox",sponsor_pos_cox);
        param.put("sponsor_pos_coy",sponsor_pos_coy);
        param.put("sponsor_address",sponsor_address);
        param.put("app_state",app_state);
        param.put("app_uuid",app_uuid);
        putRequest(url,getFormBody(param),entity,getHeaders(getToken()),callback);

    }

    public void closeparty(Class<BaseEntity> clazz, OkHttpCallback<BaseEntity> callback) {
        String url = mBaseUrl + NFINAL_DOMAIN + "/update_guide";
        Map<String, String> params = new HashMap<>();
        // Sends a PUT under NFINAL_DOMAIN with a fixed guide_page_name, so every call targets the
        // same guide entry.
        params.put("guide_page_name", "app_one_hundred_party");
        putRequest(url, getFormBody(params), clazz, getHeaders(getToken()), callback);
    }

    public void getShareUrl(Class<ShareUrl> clazz, OkHttpCallback<ShareUrl> callBack) {
        // With no source, the share link is requested with no parameters.
        String url = mBaseUrl + FINAL_DOMAIN + "/share-link";
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }
    public void getShareUrl1(String sourceId,Class<ShareUrl> clazz, OkHttpCallback<ShareUrl> callBack) {
        // sourceId is appended to the query string directly; otherwise this matches getShareUrl.
        String url = mBaseUrl + FINAL_DOMAIN + "/share-link?source_id="+sourceId;
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

}
