/*
 * Shows one WeChat visitor's profile, taken from the serialized "client" intent extra, above a
 * searchable, paged list of houses fetched through ShareRequest for the user id in the "id" extra.
 * init fills the header and requests page 1. Reaching the list bottom advances mPage while the
 * last response gave a non-empty next page URL, and editing the search box resets to page 1 with
 * new keywords. getHouseList captures the page and keywords at call time; its callback replaces
 * the list on page 1, appends on later pages, and builds the adapter only on the first success.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.ClientShareList;
import com.taltatix.xifang.entity.WechatHouseList;
import com.taltatix.xifang.entity.WechatHouseParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ShareRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WechatClientDetailActivity extends BaseActivity{

    /**
     * Raw "id" extra, copied into the request parameters as the user whose houses are listed.
     */
    private String id;
    @ViewInject(R.id.name)
    private TextView txtName;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.firstDate)
    private TextView firstDate;
    @ViewInject(R.id.recentDate)
    private TextView recentDate;
    @ViewInject(R.id.llnum)
    private TextView llnum;
    @ViewInject(R.id.zfnum)
    private TextView zfnum;
    @ViewInject(R.id.photo)
    private ImageView photo;
    @ViewInject(R.id.seximg)
    private ImageView seximg;
    @ViewInject(R.id.share)
    private ImageView share;
    @ViewInject(R.id.houseList)
    private MyPullUpListView houseListView;
    @ViewInject(R.id.edt_search_word)
    private EditText searchWord;


    private HouseListAdapter houseListAdapter;
    /**
     * Visitor record from the "client" extra; its fields fill the header, and its own id is
     * forwarded by the share button.
     */
    private ClientShareList.ClientShare clientShare;

    private ShareRequest shareRequest;
    /**
     * Shared request parameters: the user id is set once in init, and keywords change with each
     * search edit.
     */
    private WechatHouseParam wechatHouseParam;
    /**
     * One-based page counter, advanced by the bottom-scroll callback and reset to 1 by a search
     * edit.
     */
    private int mPage = 1;
    /**
     * Only tested for emptiness: null or empty means the last response reported no further page.
     */
    private String nextPageUrl;
    /**
     * Replaced by the server's list when page 1 arrives and appended to on later pages.
     */
    private List<WechatHouseList.Data> houseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_clientdetail);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("查看房源记录");
        shareRequest = new ShareRequest(mContext);
        wechatHouseParam = new WechatHouseParam();
        id=getIntent().getStringExtra("id");
        wechatHouseParam.wechat_user_id = id;
        clientShare = (ClientShareList.ClientShare) getIntent().getSerializableExtra("client");
        Glide.with(this).load(clientShare.head_img_url).into(photo);
        txtName.setText(clientShare.nick_name);

        recentDate.setText("近期访问:"+clientShare.useUpdated_at);
        firstDate.setText("初次浏览:"+ clientShare.useCreated_at);
        zfnum.setText("总转发数:" +clientShare.total_share_num);
        llnum.setText("总浏览数:" +clientShare.total_visit_num);
        area.setText(initStr(clientShare.province,clientShare.city));
        // Only these two gender values set an icon; any other value leaves the layout's default
        // image.
        if("男".equals(clientShare.gender)){
            seximg.setImageResource(R.mipmap.nan);
        }else if("女".equals(clientShare.gender)){
            seximg.setImageResource(R.mipmap.nv);
        }

        showProgressDialog();
        getHouseList();
    }

    /**
     * Joins province and city with a dot, skipping empty parts: ("A", "B") gives "A.B", (null,
     * "B") gives "B", ("A", "") gives "A", and two empty values give "".
     */
    private String initStr(String province_name,String city_name) {
        String string = "";
        if (!TextUtils.isEmpty(province_name)) {
            string = string + province_name;
        }
        if (!TextUtils.isEmpty(city_name)) {
            if (!TextUtils.isEmpty(province_name)) {
                string = string + ".";
                string = string + city_name;
            } else {
                string = string + city_name;
            }
        }
        return string;
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes clientShare.id, not the "id" extra, to the trail screen.
                Intent intent=new Intent(WechatClientDetailActivity.this, WechatTrailActivity.class);
                intent.putExtra("id",clientShare.id);
                startActivity(intent);
            }
        });

        houseListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
                    @Override
                    public void scrollBottomState() {
                        // Deferred through the list's message queue, so the check and the request
                        // run on the UI thread after the scroll event finishes.
                        houseListView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.isEmpty(nextPageUrl)) {
                                    houseListView.setFinishFooter();
                                } else {
                                    // mPage is advanced before the request is made, so
                                    // getHouseList sends the next page number.
                                    mPage++;
                                    houseListView.setResetFooter();
                                    getHouseList();
                                }

                            }
                        });
                    }
                }
        );
        searchWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cleared text sets keywords to null, so the unfiltered list is requested again
                // and the stale-response check compares null with null.
                if(!TextUtils.isEmpty(s.toString())){
                    wechatHouseParam.keywords = s.toString();
                }else {
                    wechatHouseParam.keywords = null;
                }
                // Back to page 1 so the response replaces the list instead of appending filtered
                // rows to the old ones.
                mPage=1;
                getHouseList();
            }
        });
    }
    /**
     * Binds each house to an item_share_house row, reusing recycled rows through a ViewHolder kept
     * in the view's tag.
     */
    public class HouseListAdapter extends BaseListAdapter<WechatHouseList.Data> {

        public HouseListAdapter(Context mContext, List<WechatHouseList.Data> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int positon) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated and injected only when no recycled view is offered;
                // otherwise the holder stored in its tag is reused.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share_house, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WechatHouseList.Data data=mDatas.get(position);
            Glide.with(mContext).load(data.img_url).placeholder(R.drawable.mis_default_error).into(holder.photo);
            holder.title.setText(data.community_title);
            // Joins three fields with "*", so business "East", room "3R" and area "120" show as
            // "East*3R*120".
            holder.data.setText(data.business_name + "*" + data.room_name + "*" + data.arch_square);
            holder.price.setText(data.price);

            holder.znum.setText("总转发数:"+data.share_num);
            holder.lnum.setText("总浏览数:"+data.visit_num);

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.photo)
            ImageView photo;

            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.data)
            TextView data;
            @ViewInject(R.id.price)
            TextView price;
            @ViewInject(R.id.znum)
            TextView znum;
            @ViewInject(R.id.lnum)
            TextView lnum;

        }
    }

    private void getHouseList(){
        // Both values are captured when the request is made; mPage or the keywords may change
        // before the response arrives.
        final int page = mPage;
        final String keywords = wechatHouseParam.keywords;
        shareRequest.getHouseList(mPage, wechatHouseParam, WechatHouseList.class, new OkHttpCallback<WechatHouseList>() {
            @Override
            public void onResponse(HttpResponse<WechatHouseList> result) throws IOException {
                hideProgressDialog();
                // Responses for a keyword that is no longer current are ignored.
                if (!TextUtils.equals(keywords, wechatHouseParam.keywords)) {
                    return;
                }
                // Non-200 responses leave the list, the next-page URL and the adapter untouched.
                if (result.response.code() == 200) {
                    nextPageUrl = result.result.next_page_url;
                    // Decided by the page that was requested, not by mPage, which a later scroll
                    // may already have moved on.
                    if (page == 1) {
                        // The response's own list becomes houseList, so later pages are appended
                        // to that list object.
                        houseList = result.result.data;

                    } else {
                        houseList.addAll(result.result.data);
                    }
                    if(houseListAdapter==null){
                        houseListAdapter = new HouseListAdapter(WechatClientDetailActivity.this, houseList);
                        houseListView.setAdapter(houseListAdapter);
                    }else {
                        // Later responses hand the adapter whichever list houseList now refers to,
                        // which after a page-1 response is a new object.
                        houseListAdapter.setDataSource(houseList);
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
}
