package com.taltatix.xifang.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.utils.LogUtil;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SurveyRequest extends BaseNetRequest {


    private static final String FINAL_DOMAIN = "survey";
    /**
     * An instance initialiser builds this after BaseNetRequest's constructor returns, so it
     * captures mBaseUrl as it stands then; every method in this class builds its URL from this
     * field.
     */
    private String URL = mBaseUrl + "survey";

    public SurveyRequest(Context context) {
        super(context);
    }

    /*
    * 上传图片
    * header:multipart/form-data
    * */
    public void uploadSurveyImage(List<String> pathList, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
        // A null or empty list returns before any request is built, so okHttpCallback is not
        // called in that case.
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        String url = URL + "/upload";

        // The multipart boundary is the fixed string given to the builder, not one generated per
        // request.
        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        for (String path : pathList) {
            // Null or empty paths are skipped, and postRequest is still called even when every
            // entry was skipped.
            if (!TextUtils.isEmpty(path)) {
                // Each file goes under the repeated field name file[] with its full path as the
                // filename; OkHttp reads the File when it writes the body, not at this point.
                builder.addFormDataPart("file[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
            }

        }
        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);

    }

    /**
     * 上传户型图，type 为 source，
     * 另可带上 title、summary（备注）、length、width、height、source_id、community_id
     */
    public void uploadSourceImage(String sourceId, String communityId, String title, String summary, String length, String width, String height, List<String> pathList, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        String url = URL + "/upload";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        // type is always source here. Each optional field is added only when non-null, so an empty
        // string is still sent as an empty field.
        builder.addFormDataPart("type", "source");
        if (title != null) {
            builder.addFormDataPart("title", title);
            LogUtil.d("title", title);
        }
        if (summary != null) {
            builder.addFormDataPart("summary", summary);
            LogUtil.d("summary", summary);
        }
        if (length != null) {
            builder.addFormDataPart("length", length);
            LogUtil.d("length", length);
        }
        if (width != null) {
            builder.addFormDataPart("width", width);
            LogUtil.d("width", width);
        }
        if (height != null) {
            builder.addFormDataPart("height", height);
            LogUtil.d("height", height);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
            LogUtil.d("source_id", sourceId);
        }
        if (communityId != null) {
            builder.addFormDataPart("community_id", communityId);
            LogUtil.d("community_id", communityId);
        }

        for (String path : pathList) {
            if (!TextUtils.isEmpty(path)) {
                builder.addFormDataPart("file[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
            }

        }
        Gson gson = new Gson();
        gson.toJson(builder);

        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);

    }


    /**
     * 户型编辑
     */
    public void editUploadSourceImage(String type, String sourceId, String communityId, String title, String summary, String length, String width, String height, List<String> pathList,
                                      Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        String url = URL + "/upload";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        builder.addFormDataPart("mark", "yes");
        // A null or empty type falls back to source, otherwise the caller's value is sent;
        // mark=yes goes with every edit upload.
        if (!TextUtils.isEmpty(type)) {
            builder.addFormDataPart("type", type);
        } else {
            builder.addFormDataPart("type", "source");
        }
        if (title != null) {
            builder.addFormDataPart("title", title);
            LogUtil.d("title", title);
        }
        if (summary != null) {
            builder.addFormDataPart("summary", summary);
            LogUtil.d("summary", summary);
        }
        if (length != null) {
            builder.addFormDataPart("length", length);
            LogUtil.d("length", length);
        }
        if (width != null) {
            builder.addFormDataPart("width", width);
            LogUtil.d("width", width);
        }
        if (height != null) {
            builder.addFormDataPart("height", height);
            LogUtil.d("height", height);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
            LogUtil.d("source_id", sourceId);
        }
        if (communityId != null) {
            builder.addFormDataPart("community_id", communityId);
            LogUtil.d("community_id", communityId);
        }

        for (String path : pathList) {
            if (!TextUtils.isEmpty(path)) {
                builder.addFormDataPart("file[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
            }

        }
        Gson gson = new Gson();
        gson.toJson(builder);

        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);

    }


    public void uploadSurveyImage1(String sourceId, String communityId, String title, String summary, String length, String width, String height, List<String> pathList, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {
        if (pathList == null || pathList.size() == 0) {
            return;
        }
        String url = URL + "/upload";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        // Sends type SK with mark=yes, and unlike the two methods above it logs none of the
        // optional fields.
        builder.addFormDataPart("type", "SK");
        builder.addFormDataPart("mark", "yes");
        if (title != null) {
            builder.addFormDataPart("title", title);
        }
        if (summary != null) {
            builder.addFormDataPart("summary", summary);
        }
        if (length != null) {
            builder.addFormDataPart("length", length);
        }
        if (width != null) {
            builder.addFormDataPart("width", width);
        }
        if (height != null) {
            builder.addFormDataPart("height", height);
        }
        if (sourceId != null) {
            builder.addFormDataPart("source_id", sourceId);
        }
        if (communityId != null) {
            builder.addFormDataPart("community_id", communityId);
        }

        for (String path : pathList) {
            if (!TextUtils.isEmpty(path)) {
                builder.addFormDataPart("file[]", path, RequestBody.create(MediaType.parse("image/*"), new File(path)));
            }

        }

        postRequest(url, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);

    }


    /**
     * 删除图片
     *
     * @param imgIds 要删除的图片 id，每个 id 作为一个表单项提交
     */
    public void deleteSourceImage(int[] imgIds, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {

        // This early return also covers the log below, which reads imgIds[0].
        if (imgIds == null || imgIds.length == 0) {
            return;
        }
        String url = URL + "/delete-pics";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);
        LogUtil.i("netlog", "img=" + imgIds[0] + "s=" + imgIds.length);
        // Each id becomes its own id part, so {3, 5} sends id=3 and id=5 as two form entries.
        for (int imgId : imgIds) {
            builder.addFormDataPart("id", Integer.toString(imgId));
        }

        postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);

    }


    /**
     * 删除全景图片
     */
    public void deleteVRSourceImage(String id, Class<SourceImageResult> cls, OkHttpCallback<SourceImageResult> okHttpCallback) {

        // The id is a path segment, so "12" gives survey/12/panorama/delete; no parts are added to
        // the builder here.
        String url = URL + "/" + id + "/panorama/delete";

        MultipartBody.Builder builder = new MultipartBody.Builder("Nonce").setType(MultipartBody.FORM);

        postRequestUnCheck(url, getMultipartBody(builder), cls, getHeaders(getToken()), okHttpCallback);

    }


}
