/*
 * Wraps the account endpoints of the server: login, loading the current user's profile, logout,
 * sending a verification code, and changing, resetting or recovering a password. Each method
 * builds a URL, a form or JSON body and headers from BaseNetRequest helpers. Most then hand off to
 * getRequest or postRequestUnCheck. logIn instead builds and enqueues its own OkHttp call, so it
 * can parse a LoginResult itself and deliver the outcome on the main thread. Every method except
 * forgetPwd sends the stored token in its headers.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.LoginResult;
import com.taltatix.xifang.entity.MyInfo;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PhoneStateUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class UserRequest extends BaseNetRequest
{

    String androidID;
    
    public UserRequest(Context context)
    {
        super(context);
    }

    /**
     * Posts the credentials as a form to the caller's loginUrl and reports through callBack. With
     * no network it reports synchronously, with a null Call. Otherwise it reports on the main
     * thread after the asynchronous response is parsed.
     */
    public void logIn(String loginUrl, String userName, String pwd,String registrationID,
            Class<LoginResult> cls, final OkHttpCallback<LoginResult> callBack)
    {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", userName);
        params.put("password", pwd);
        params.put("device_id", registrationID);
        params.put("current_system", "Android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            androidID = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);    
        }else {
            androidID = Build.SERIAL;
        }
        // When the device reports "unknown" in any letter case, a UUID from PhoneStateUtils takes
        // its place.
        if("unknown".equalsIgnoreCase(androidID)){
            androidID = PhoneStateUtils.getUUID(mContext);
        }
        LogUtil.i("lilei", "androidIDsd="+androidID);
        params.put("device_category", "Android");
        params.put("current_version", AndroidBaseUtils.getAppVersion(mContext));
        params.put("app_state", "login");

        // Without a network the request is never built or sent, and the failure arrives on the
        // caller's thread rather than the main thread.
        if (OkHttpUtil.checkNet(mContext) == false)
        {
            callBack.onFailure(null, new IOException("网络不可用,请检查网络"));
            return;
        }

        // The parameters go as a form body, and the headers carry the stored token, as for the
        // other authenticated calls.
        final Request request = new Request.Builder().post(getFormBody(params)).url(loginUrl)
                .headers(getHeaders(getToken())).build();
        
        LogUtil.e("lilei", loginUrl);
        // the password is kept out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("password");
        LogUtil.e("lilei", GsonUtil.MyobjectToJson(logParams));
        final Call call = OkHttpUtil.getOkHttpClient().newCall(request);
        // enqueue runs the request off the calling thread, and OkHttp invokes both callbacks on
        // its own worker thread. For that reason each outcome is re-posted through
        // MainThreadExecutor before callBack is touched.
        call.enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                // The call is cancelled before the failure is forwarded, so later parsing failures
                // routed here cancel it too.
                call.cancel();
                new OkHttpUtil.MainThreadExecutor().execute(new Runnable()
                {
                    public void run()
                    {
                        callBack.onFailure(call, e);
                    }
                });

            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException
            {
                try
                {
                    // The body is read fully into one string. An OkHttp body can be consumed only
                    // once, so this string serves both the log line and the parser.
                    String result = response.body().string();
                    LogUtil.i("result","11=="+result);
                    // A fresh LoginResult is created by reflection and parserT returns the parsed
                    // entity. It is cast back to LoginResult for the typed HttpResponse.
                    BaseEntity be = LoginResult.class.newInstance();
                    be = be.parserT(result);
                    final HttpResponse<LoginResult> httpSponse = new HttpResponse<>();
                    httpSponse.result = (LoginResult) be;
                    httpSponse.response = response;
                    new OkHttpUtil.MainThreadExecutor().execute(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                // An IOException thrown by the caller's handler is only printed,
                                // and it does not turn into an onFailure.
                                callBack.onResponse(httpSponse);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    LogUtil.e("exception", ex.getMessage());
                    ex.printStackTrace();
                    // Any exception from reading, instantiating or parsing is wrapped in an
                    // IOException carrying the same message and sent down the failure path. That
                    // path cancels the call and notifies callBack on the main thread.
                    onFailure(call, new IOException(ex.getMessage()));
                }
            }
        });

    }

    public void getUserInfo(Class<MyInfo> cls, OkHttpCallback<MyInfo> callback)
    {
        // Fetches the profile with a GET to mBaseUrl + "my" and no query parameters.
        String url = mBaseUrl + "my";
        getRequest(url, null, cls, callback,getHeaders(getToken()));
    }

    public void logOut(final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callback)
    {
        String url = mBaseUrl + "logout";
        // The logout body is an empty JSON object; only the token in the headers identifies the
        // session.
        postRequestUnCheck(url, getRequestBody(new JsonObject()), cls,
                getHeaders(getToken()), callback);
    }
    
    public void getVerifyCode(String BaseUrl,String mobile, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callBack)
    {
        // Uses the caller-supplied base URL rather than mBaseUrl, as do changePwd, changeChuPwd
        // and forgetPwd.
        String url = BaseUrl + "verify";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()),callBack);
    }
    
    public void changePwd(String BaseUrl,String mobile,String oldPassWord,String verifyCode,String newPassword1,String newPassword2, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callBack)
    {
        String url = BaseUrl + "reset";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("old_password", oldPassWord);
        params.put("verify_code", verifyCode);
        params.put("password", newPassword1);
        params.put("password_confirmation", newPassword2);
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(getToken()),callBack);
    }

    /**
     * 修改初始密码
     */
    public void changeChuPwd(String id,String BaseUrl,String newPassword2,final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callBack){
        // Unlike the other password calls, this one sends JSON rather than a form: the new
        // password together with the agent id.
        String url = BaseUrl + "reset-password";
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("password", newPassword2);
        jsonObject.addProperty("agent_id", id);
        postRequestUnCheck(url, getRequestBody(jsonObject), cls, getHeaders(getToken()), callBack);
    }
    
    public void forgetPwd(String BaseUrl,String mobile,String verifyCode,String newPassword1,String newPassword2, final Class<BaseEntity> cls, final OkHttpCallback<BaseEntity> callBack)
    {
        String url = BaseUrl + "forget";
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verify_code", verifyCode);
        params.put("password", newPassword1);
        params.put("password_confirmation", newPassword2);
        // Passes null to getHeaders instead of the stored token, unlike every other call in this
        // class.
        postRequestUnCheck(url, getFormBody(params), cls, getHeaders(null),callBack);
    }
}
