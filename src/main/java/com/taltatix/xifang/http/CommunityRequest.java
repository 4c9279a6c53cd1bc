/*
 * Fetches residential-community data: details, sale and lease listings, listing counts and price
 * trend, each by GET under "community/<id>". It also runs a drill-down search from community to
 * building to unit to door, where each step passes the ids picked at the steps above. The GET
 * methods use the URL field, fixed once per instance. The search methods read mBaseUrl at call
 * time and POST with their arguments in the query string, or send the keyword as a form or JSON
 * body.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.net.Uri;

import com.taltatix.xifang.entity.GetCommunityInfoResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetNumResult;
import com.taltatix.xifang.entity.GetPriceTrendResult;
import com.taltatix.xifang.entity.SearchCommunity;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommunityRequest extends BaseNetRequest {

    /**
     * Set once per instance after the BaseNetRequest constructor returns, so it keeps whatever
     * mBaseUrl held at that moment. FINAL_DOMAIN is a compile-time constant and is inlined, so
     * declaring it after this field does not matter.
     */
    private String URL = mBaseUrl + FINAL_DOMAIN;
    private final static String FINAL_DOMAIN = "community";

    public CommunityRequest(Context context) {
        super(context);
    }

    //小区详情
    public void getCommunityInfo(int Id, Class<GetCommunityInfoResult> cls, OkHttpCallback<GetCommunityInfoResult> callBack) {
        // Community id 7 gives URL + "/7".
        String url = URL + "/" + Id;
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    //小区内的出售房源
    public void getSaleHouses(int Id, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callBack) {
        String url = URL + "/" + Id + "/sale_houses";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    //小区内的出租房源
    public void getLeaseHouses(int Id, Class<GetHouseListResult> cls, OkHttpCallback<GetHouseListResult> callBack) {
        String url = URL + "/" + Id + "/lease_houses";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    //出售数量
    public void getSaleNum(int Id, Class<GetNumResult> cls, OkHttpCallback<GetNumResult> callBack) {
        // Requests the same sale_houses path as getSaleHouses but parses the reply as
        // GetNumResult; the lease count has its own lease_houses_num path.
        String url = URL + "/" + Id + "/sale_houses";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    //出租数量
    public void getLeaseNum(int Id, Class<GetNumResult> cls, OkHttpCallback<GetNumResult> callBack) {
        String url = URL + "/" + Id + "/lease_houses_num";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    //获取小区价格走势
    public void getPriceTrend(int Id, Class<GetPriceTrendResult> cls, OkHttpCallback<GetPriceTrendResult> callBack) {
        String url = URL + "/" + Id + "/price-trend";
        getRequest(url, null, cls, callBack, getHeaders(getToken()));
    }

    //搜索小区
    public void searchCommunity(String keyWord, Class<SearchCommunityResult> cls, OkHttpCallback<SearchCommunityResult> callBack) {
        // Posts the keyword as form field "keywords" to the bare community path; searchCommunity1
        // sends it to the same URL as JSON.
        String url = mBaseUrl + FINAL_DOMAIN;
        Map<String, String> params = new HashMap<String, String>();
        params.put("keywords", keyWord);
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    //搜索楼栋
    public void searchRepple(String id, String keyWord, Class<SearchReppleResult> cls, OkHttpCallback<SearchReppleResult> callBack) {
        // Buildings are looked up under a community id, with category=ridgepole. The keyword goes
        // in the query URL-encoded, and the form body is empty.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/get_community_info?category=ridgepole&keywords=" + Uri.encode(keyWord);
        Map<String, String> params = new HashMap<String, String>();
        LogUtil.i("devlog", "url");
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    //搜索单元
    public void searchUnit(String id, String reppid, String keyWord, Class<SearchReppleResult> cls, OkHttpCallback<SearchReppleResult> callBack) {
        // Second search level: category=unity with the building id from searchRepple. Only the
        // keyword is URL-encoded, so id 7, building 3 and keyword "A" give
        // ".../community/7/get_community_info?category=unity&ridgepole_id=3&keywords=A".
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/get_community_info?category=unity&ridgepole_id=" + reppid + "&keywords=" + Uri.encode(keyWord);
        Map<String, String> params = new HashMap<String, String>();
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }

    //搜索房号
    public void searchRoom(String id, String reppid, String unitid, String keyWord, Class<SearchReppleResult> cls, OkHttpCallback<SearchReppleResult> callBack) {
        // Third search level: category=door, with the building and unit ids picked at the earlier
        // levels, and the same empty form body.
        String url = mBaseUrl + FINAL_DOMAIN + "/" + id + "/get_community_info?category=door&ridgepole_id=" + reppid + "&unity_id=" + unitid + "&keywords=" + Uri.encode(keyWord);
        Map<String, String> params = new HashMap<String, String>();
        postRequest(url, getFormBody(params), cls, getHeaders(getToken()), callBack);
    }


    //搜索小区2
    public void searchCommunity1(String keyWord, Class<SearchCommunityResult> cls, OkHttpCallback<SearchCommunityResult> callBack) {
        String url = mBaseUrl + FINAL_DOMAIN;
        // Wraps the keyword in a SearchCommunity entity so it is serialized with
        // GsonUtil.MyobjectToJson and posted as a JSON body.
        SearchCommunity searchCommunity = new SearchCommunity();
        searchCommunity.keywords = keyWord;
        MediaType Json = MediaType.parse("application/json;charset=utf-8");
        String s = GsonUtil.MyobjectToJson(searchCommunity);
        LogUtil.i("data", "param=" + s);
        RequestBody body = RequestBody.create(Json, s);
        postRequest(url, body, cls, getHeaders(getToken()), callBack);
    }
}
