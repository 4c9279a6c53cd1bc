/*
 * Fetches configuration from endpoints under the setting path, such as approval, contract, key,
 * work-daily, deposit ordering, organisation permission, shortcut and reminder settings, plus
 * error-report types for a house or client. Every method appends its path to the inherited
 * mBaseUrl and FINAL_DOMAIN, then issues a GET through getRequest with the token headers. The
 * parsed result arrives only through the callback. Only getAttendanceSetting and
 * getContractSetting pass a parameter map; the rest pass null and put any variable part into the
 * URL path or query string.
 */
package com.taltatix.xifang.http;

import android.content.Context;

import com.taltatix.xifang.entity.AttendanceSetting;
import com.taltatix.xifang.entity.ClientErrorSetting;
import com.taltatix.xifang.entity.ContractOptions;
import com.taltatix.xifang.entity.ContractSetting1;
import com.taltatix.xifang.entity.CygjEntity;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.GetOrganizationPermissionResult;
import com.taltatix.xifang.entity.HouseErrorSetting;
import com.taltatix.xifang.entity.JifenEntity;
import com.taltatix.xifang.entity.KeySetting;
import com.taltatix.xifang.entity.RemindSetting;
import com.taltatix.xifang.entity.StaticalSetting;
import com.taltatix.xifang.entity.WorkReportSetting;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingNetRequest extends BaseNetRequest {
    /**
     * Path segment placed after mBaseUrl in every URL here; for example, getKeySetting requests
     * mBaseUrl + "setting/key".
     */
    private static final String FINAL_DOMAIN = "setting";

    public SettingNetRequest(Context context) {
        super(context);
    }

    /**
     * 审批参数
     **/

    public void getAttendanceSetting(boolean islianzhong, String type, Class<AttendanceSetting> cls, OkHttpCallback<AttendanceSetting> okHttpCallback) {
        // islianzhong picks the endpoint: true requests setting/approve-leader and false requests
        // setting/approve. type goes into the parameter map in both cases.
        final String url;
        if (islianzhong) {
            url = mBaseUrl + FINAL_DOMAIN + "/approve-leader";
        } else {
            url = mBaseUrl + FINAL_DOMAIN + "/approve";
        }
        final Map<String, String> map = new HashMap<>();
        map.put("type", type);
        getRequest(url, map, cls, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 合同设置
     */

    public void getTrackingSetting(Class<ContractOptions> cls, OkHttpCallback<ContractOptions> okHttpCallback) {
        final String url = mBaseUrl + FINAL_DOMAIN + "/contract";
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 房源报错类型设置
     */
    public void getHouseErrorSetting(String sourceid, Class<HouseErrorSetting> cls, OkHttpCallback<HouseErrorSetting> okHttpCallback) {
        // sourceid becomes a path segment, so "15" gives setting/15/report-type; a null sourceid
        // is concatenated as the text null.
        final String url = mBaseUrl + FINAL_DOMAIN + "/" + sourceid + "/report-type";
        LogUtil.i("netlog", "url=" + url);
        getRequest(url, null, cls, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 合同设置状态
     */
    public void getContractSetting(String type, Class<ContractSetting1> cls, OkHttpCallback<ContractSetting1> okHttpCallback) {
        // action and type are fixed and only bargain_type comes from the caller, so passing "1"
        // sends action=add, the fixed type value and bargain_type=1.
        final String url = mBaseUrl + FINAL_DOMAIN + "/contract-setting";
        LogUtil.i("netlog", "url=" + url);
        final Map<String, String> params = new HashMap<>();
        params.put("action", "add");
        params.put("type", "合同");
        params.put("bargain_type", type);
        getRequest(url, params, cls, okHttpCallback, getHeaders(getToken()));
    }

    /**
     * 获取当前客源报错列表
     */
    public void getClientErrorSetting(int id, OkHttpCallback<ClientErrorSetting> callBack) {
        // The int id goes into the path, and the result is always parsed as ClientErrorSetting, so
        // this getter takes no result class.
        final String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/client-report-type";
        getRequest(url, null, ClientErrorSetting.class, callBack, getHeaders(getToken()));
    }

    public void getKeySetting(Class<KeySetting> cls, OkHttpCallback<KeySetting> callBack) {
        final String url = mBaseUrl + FINAL_DOMAIN + "/key";
        LogUtil.i("netlog", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    public void getWorkReportSetting(Class<WorkReportSetting> cls, OkHttpCallback<WorkReportSetting> callBack) {
        final String url = mBaseUrl + FINAL_DOMAIN + "/work-daily";
        LogUtil.i("worklog", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * Parses the setting/only response into KeySetting, the same type getKeySetting uses.
     */
    public void getOnlySetting(Class<KeySetting> cls, OkHttpCallback<KeySetting> callBack) {

        final String url = mBaseUrl + FINAL_DOMAIN + "/only";
        LogUtil.i(cls.getSimpleName(), url);
        LogUtil.i("netlog", "url=" + url);
        final Map<String, String> params = new HashMap<>();
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取意向金排序
     */
    public void getIntentPayOptions(Class<GetOrganizationPermissionResult> cls, OkHttpCallback<GetOrganizationPermissionResult> callBack) {

        // The deposit ordering is parsed into GetOrganizationPermissionResult, the type passed in
        // by the caller.
        final String url = mBaseUrl + FINAL_DOMAIN + "/deposit";
        LogUtil.i("test_1111", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取权限
     */
    public void getOrgPermission(Class<GetOrgPermissionResult> cls, OkHttpCallback<GetOrgPermissionResult> callBack) {

        final String url = mBaseUrl + FINAL_DOMAIN + "/org-permission";
        LogUtil.i("netlog", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取快捷方式
     */
    public void getCygjSetting(String category, Class<CygjEntity> cls, OkHttpCallback<CygjEntity> callBack) {

        // category is written straight into the URL's query string, exactly as passed, so
        // getRequest receives a null map.
        final String url = mBaseUrl + FINAL_DOMAIN + "/get-short-cut-setting?category=" + category;
        LogUtil.i("netlog", url);
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取统计明细
     */
    public void getStaticalSetting(Class<StaticalSetting> cls, OkHttpCallback<StaticalSetting> callBack) {
        // Requests get-doing-drop-down and parses it into StaticalSetting; the log tag is the
        // result class's simple name.
        final String url = mBaseUrl + FINAL_DOMAIN + "/get-doing-drop-down";
        LogUtil.i(cls.getSimpleName(), url);
        final Map<String, String> params = new HashMap<>();
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取积分
     */
    public void getJifenSetting(Class<JifenEntity> cls, OkHttpCallback<JifenEntity> callBack) {
        // Same shape as the getter above, against jifen-config with a JifenEntity result.
        final String url = mBaseUrl + FINAL_DOMAIN + "/jifen-config";
        LogUtil.i(cls.getSimpleName(), url);
        final Map<String, String> params = new HashMap<>();
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    /**
     * 获取提醒设置
     */
    public void getRemindSetting(Class<RemindSetting> cls, OkHttpCallback<RemindSetting> callBack) {
        // Requests custom-schedule and parses the response into RemindSetting.
        final String url = mBaseUrl + FINAL_DOMAIN + "/custom-schedule";
        LogUtil.i(cls.getSimpleName(), url);
        final Map<String, String> params = new HashMap<>();
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }


}
