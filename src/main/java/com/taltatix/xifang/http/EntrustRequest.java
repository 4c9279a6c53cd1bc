/*
 * Sends the network entrustment requests: a paged list fetched by POST with the serialized filter
 * as its JSON body, and an accept action sent as a PUT with an empty body. Both build URLs from
 * mBaseUrl + "entrustment" and attach token headers through the inherited helpers.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.EntrustmentParams;
import com.taltatix.xifang.entity.GetNetEntrustListResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

//委托模块
public class EntrustRequest extends BaseNetRequest {
    private final static String FINAL_DOMAIN = "entrustment";

    public EntrustRequest(Context context) {
        super(context);
    }

    //获取网络委托列表
    public void getNetEntrustList(int skip, EntrustmentParams params,
                                  OkHttpCallback<GetNetEntrustListResult> callBack) {
        // skip is used directly as the page number, so skip 3 gives /index?page=3.
        String url = mBaseUrl + FINAL_DOMAIN + "/index?page=" + skip;
        MediaType mt = MediaType.parse("application/json;charset=utf-8");
        String param = GsonUtil.MyobjectToJson(params);
        LogUtil.i("data", "param=" + param);
        RequestBody mMediaType = RequestBody.create(mt, param);
        postRequest(url, mMediaType, GetNetEntrustListResult.class,
                getHeaders(getToken()), callBack);
    }

    //接受委托
    public void acceptNetEntrust(int netid, OkHttpCallback<BaseEntity> callBack) {
        // netid is placed in the path, and the empty JSON body means the path alone selects the
        // entrustment to accept.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + netid + "/accept";
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json;charset=utf-8"), "");
        putRequestUnCheck(url, requestBody, BaseEntity.class,
                getHeaders(getToken()), callBack);
    }

}
