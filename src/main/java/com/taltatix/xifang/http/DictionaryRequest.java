/*
 * Builds GET requests for paged community and building lists from the dictionary endpoint. Each
 * method appends a query string to mBaseUrl + "dictionary", passing only the keyword through
 * Uri.encode. It then hands the URL, with token headers, to the inherited getRequest. Results
 * arrive through the caller's callback, parsed into the given result class.
 */
package com.taltatix.xifang.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.GetPrimaryListResult;
import com.taltatix.xifang.entity.SearchCommunityResult;

import java.util.HashMap;
import java.util.Map;

//数据字典模块
public class DictionaryRequest extends BaseNetRequest {

    /**
     * Has no trailing slash, so every URL continues directly with "?page=".
     */
    private final static String FINAL_DOMAIN = "dictionary";

    public DictionaryRequest(Context context) {
        super(context);
    }

    //获取小区列表
    public void getCommunityList(int skip, String keyword, Class<GetCommunityListResult> clazz,
                                 OkHttpCallback<GetCommunityListResult> callBack) {
        // The keyword parameter is always appended, so an empty keyword still produces "&keyword="
        // with nothing after it.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + skip +
                "&keyword=" + Uri.encode(keyword);
        getRequest(url, null, clazz, callBack, getHeaders(getToken()));
    }

    public void getCommunityListForAddHouse(int skip, String keyword, Class<GetCommunityListResult> clazz,
                                            OkHttpCallback<GetCommunityListResult> callBack) {
        // The keyword is left out when TextUtils.isEmpty reports null or empty, and the
        // for=source_add filter goes through the params map instead of the URL.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + skip + (TextUtils.isEmpty(keyword) ? "" : "&keyword=" + Uri.encode(keyword));
        Map<String, String> params = new HashMap<String, String>();
        params.put("for", "source_add");
        getRequest(url, params, clazz, callBack, getHeaders(getToken()));
    }

    //获取小区列表
    public void getPrimaryListWithId(String cid,int skip, String keyword,int ctype,int cnode,
                                     Class<GetPrimaryListResult> clazz,
                                     OkHttpCallback<GetPrimaryListResult> callback) {
        // cid is appended directly after community_statics with no separator, so cid "&x=1" yields
        // show=community_statics&x=1; community_id comes from cnode.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + skip +
                "&keyword=" + Uri.encode(keyword)+"&community_id="+cnode+"&show="+"community_statics"+cid;
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("org_id","add_source");
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    //获取楼盘楼栋列表
    public void getPrimaryList(int page, String query, Class<GetPrimaryListResult> clazz, OkHttpCallback<GetPrimaryListResult> callback) {
        // query is glued onto the show value in the same way; getPrimaryList1 builds the identical
        // URL but parses SearchCommunityResult.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page +
                "&show="+"community_statics"+query;
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }
    //获取楼盘列表
    public void getPrimaryList1(int page, String query,
                                Class<SearchCommunityResult> clazz, OkHttpCallback<SearchCommunityResult> callback) {
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + page +
                "&show="+"community_statics"+query;
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

    //获取小区列表
    public void getCommunityListWithClientId(int skip, String keyword, String client_id,
                                 Class<GetCommunityListResult> clazz,
                                 OkHttpCallback<GetCommunityListResult> callback) {
        // The status and for filters are fixed in the URL; client_id is concatenated unencoded,
        // while the keyword is encoded.
        String url = mBaseUrl + FINAL_DOMAIN + "?page=" + skip +
                "&status=已审核"+"&for=new_source_look"+"&client_id="+client_id+"&keyword=" + Uri.encode(keyword);
        HashMap<String,String> params=new HashMap<String, String>();
        params.put("org_id","add_source");
        getRequest(url, null, clazz, callback, getHeaders(getToken()));
    }

}
