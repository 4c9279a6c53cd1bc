/*
 * Sends the QR-code login steps: confirming a scan, authorizing the login and cancelling it. Each
 * method serializes the same ScanCodeParam to JSON and POSTs it, with headers from getToken(), to
 * a path directly under mBaseUrl with no domain prefix. Only the path differs between them.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ScanCodeParam;
import com.taltatix.xifang.utils.GsonUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class QrcodeRequest extends BaseNetRequest {
    public QrcodeRequest(Context mContext) {
        super(mContext);
    }

    /**
     * 确认扫码
     */
    public void scancode(ScanCodeParam scanCodeParam, Class<BaseEntity> clas,
                            OkHttpCallback<BaseEntity> callBack) {
        // Nothing is inserted between mBaseUrl and qrcode-scan, as with every path in these
        // request classes.
        String url = mBaseUrl+"qrcode-scan";
        String param = GsonUtil.MyobjectToJson(scanCodeParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),param);
        postRequest(url, body, clas, getHeaders(getToken()), callBack);
    }
    /**
     * 授权登录
     */
    public void toLogin(ScanCodeParam scanCodeParam, Class<BaseEntity> clas,
                        OkHttpCallback<BaseEntity> callBack) {
        // The body is the same as in scancode; only the qrcode-auth path tells this call apart.
        String url = mBaseUrl+"qrcode-auth";
        String param = GsonUtil.MyobjectToJson(scanCodeParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),param);
        postRequest(url, body, clas, getHeaders(getToken()), callBack);
    }
    /**
     * 取消授权登录
     */
    public void toCancle(ScanCodeParam scanCodeParam, Class<BaseEntity> clas,
                        OkHttpCallback<BaseEntity> callBack) {
        // The path is sent exactly as qrcode-cancle.
        String url = mBaseUrl+"qrcode-cancle";
        String param = GsonUtil.MyobjectToJson(scanCodeParam);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),param);
        postRequest(url, body, clas, getHeaders(getToken()), callBack);
    }
}
