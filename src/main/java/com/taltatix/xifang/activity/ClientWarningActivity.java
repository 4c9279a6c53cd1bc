/*
 * Shows a paged list of warning clients filtered by the type_class, type and id intent extras.
 * init starts two calls to getClientEarlyWarningDetail: one with "yes" that reads only the total
 * for the header, and one with "no" that loads page mPage of rows. Reaching the list bottom loads
 * the next page while the server still returns a next_page_url. Page 1 replaces the data and later
 * pages append to it, and a failed page rolls mPage back so the same page can be requested again.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ClientListWarningAdapter;
import com.taltatix.xifang.entity.GetClientEarlyWarningDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarningRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class ClientWarningActivity extends BaseActivity {

    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.listview)
    private MyPullUpListView listView;
    @ViewInject(R.id.number)
    private TextView number;
    private ClientListWarningAdapter clientListAdapter;//客源列表适配器
    /**
     * Page 1 assigns the server list itself here; later pages append to this same list, which the
     * adapter was built with.
     */
    private List<GetClientEarlyWarningDetail.Data.ClientInfo> data;

    private WarningRequest warningRequest; //预警网络请求
    private int totalNum;
    private String type_class;
    private String type;
    private String id;
    private String counter = "no";
    /**
     * 1-based page to request next; raised before a load and lowered again when that load fails.
     */
    private int mPage = 1;
    /**
     * Null or empty once the server reports no further page, which makes the footer show as
     * finished.
     */
    private String nextPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientwarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("客源预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        getClientEarlyWarningNum();
        getClientEarlyWarningList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        //listview的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the client detail screen with the tapped client's id.
                startActivity(new Intent(mContext, ClientDetailActivity1.class).putExtra("id", clientListAdapter.getItem(position).id));
            }
        });

        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    listView.setResetFooter();//恢复加载中
                    // For example, if page 2 is loaded and a next URL exists, mPage becomes 3 and
                    // page 3 is requested.
                    mPage = mPage + 1;//加载下一页,先让当前页数+1
                    getClientEarlyWarningList();
                } else {
                    listView.setFinishFooter();//加载完毕
                }
            }
        });
    }

    /**
     * 获取预警列表数量
     */
    private void getClientEarlyWarningNum() {
        // Always asks for page 1 with "yes"; only data.total is read from this reply, for the "共计"
        // header.
        warningRequest.getClientEarlyWarningDetail(1, type_class, type, id, "yes", GetClientEarlyWarningDetail.class, new OkHttpCallback<GetClientEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetClientEarlyWarningDetail> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data != null) {
                        totalNum = httpResponse.result.data.total;
                        number.setText("共计：" + totalNum + "个客源");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 获取预警列表
     */
    private void getClientEarlyWarningList() {
        // Only the first page shows the blocking progress dialog; later pages use the list footer
        // instead.
        if (mPage == 1) {
            showProgressDialog();
        }
        warningRequest.getClientEarlyWarningDetail(mPage, type_class, type, id, "no", GetClientEarlyWarningDetail.class, new OkHttpCallback<GetClientEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetClientEarlyWarningDetail> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data != null) {
                        nextPageUrl = httpResponse.result.data.next_page_url;
                        // Page 1 replaces the list and later pages add to it, so scrolling builds
                        // up the whole result.
                        if (mPage == 1) {
                            data = httpResponse.result.data.data;
                        } else {
                            data.addAll(httpResponse.result.data.data);
                        }
                        // The adapter is created once with the data list; afterwards a refresh is
                        // enough because appends go into that same list.
                        if (clientListAdapter == null) {//第一次创建
                            clientListAdapter = new ClientListWarningAdapter(mContext, data, type);
                            listView.setAdapter(clientListAdapter);

                        } else {
                            clientListAdapter.notifyDataSetChanged();
                        }
                        // Swaps to the empty image when the combined list has no rows.
                        if (data.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            empty.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Undo the page increment so the next scroll retries the same page; for
                        // example, a failed page 3 sets mPage back to 2. Page 1 is never lowered.
                        if (mPage > 1) mPage = mPage - 1;
                        AlertToast(R.string.network_error);
                    }
                } else {
                    if (mPage > 1) mPage = mPage - 1;
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Hides the dialog even for later pages, where none was shown.
                hideProgressDialog();
                if (mPage > 1) mPage = mPage - 1;
                AlertToast(R.string.network_error);
            }
        });
    }

}
