/*
 * Shows a paged list of building early-warning entries, filtered by the type_class and type launch
 * extras. Both requests call the same endpoint: one with the flag "yes" reads only the total for
 * the header, and the other with "no" fetches page mPage into the list. Pull-up scrolling advances
 * mPage while the last reply had a next_page_url, and later pages are appended to the same list
 * the adapter holds. A failed page moves mPage back so the next scroll asks for that page again.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BuildingWarningAdapter;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.GetBuildingEarlyWarningDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarningRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class BuildingWarningActivity extends BaseActivity {
    @ViewInject(R.id.empty)
    private ImageView empty;

    @ViewInject(R.id.number)
    private TextView number;

    @ViewInject(R.id.listview)
    private MyPullUpListView listView;

    /**
     * Only checked for emptiness to decide whether another page exists; requests always send the
     * page number, never this url.
     */
    private String nextPageUrl;

    /**
     * Shared with the adapter: page 1 replaces it and later pages are added to it, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<Community> data;


    private int totalNum;

    private String counter = "no";

    private String type, type_class;

    private BuildingWarningAdapter buildingAdapter;

    /**
     * Page to request next; it starts at 1, and page 1 is the only page that shows the blocking
     * progress dialog and replaces the list.
     */
    private int mPage = 1;

    private WarningRequest warningRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buildingwarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("楼盘预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        getBuildingEarlyWarningNum();
        getBuildingEarlyWarningList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // For example, if page 2's reply carries a next url, the scroll sets mPage to 3
                // and fetches it; an empty next url shows the finished footer instead.
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    listView.setResetFooter();
                    mPage++;
                    getBuildingEarlyWarningList();
                } else {
                    listView.setFinishFooter();
                }
            }
        });
    }


    private void getBuildingEarlyWarningNum() {
        warningRequest.getBuildingEarlyWarningDetail(1, type_class, type, "yes", GetBuildingEarlyWarningDetail.class, new OkHttpCallback<GetBuildingEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetBuildingEarlyWarningDetail> httpResponse) {
                // Non-200 replies and failures leave the count label as the layout set it.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data != null) {
                        totalNum = httpResponse.result.data.total;
                        number.setText("共计：" + totalNum + "个楼盘");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    private void getBuildingEarlyWarningList() {
        // Later pages rely on the list footer instead of a dialog.
        if (mPage == 1) showProgressDialog();
        warningRequest.getBuildingEarlyWarningDetail(mPage, type_class, type, "no", GetBuildingEarlyWarningDetail.class, new OkHttpCallback<GetBuildingEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetBuildingEarlyWarningDetail> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.data != null) {
                    nextPageUrl = httpResponse.result.data.next_page_url;
                    if (mPage == 1) {
                        data = httpResponse.result.data.data;
                    } else {
                        data.addAll(httpResponse.result.data.data);
                    }
                    // The adapter is built on the first successful reply and only notified after
                    // that.
                    if (buildingAdapter == null) {
                        buildingAdapter = new BuildingWarningAdapter(mContext, data, type);
                        listView.setAdapter(buildingAdapter);
                    } else {
                        buildingAdapter.notifyDataSetChanged();
                    }
                    // The empty-state image replaces the list whenever the accumulated list has no
                    // rows.
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Rolling back lets a retry ask for the same page: if page 3 fails, mPage
                    // returns to 2 and the next scroll requests 3 again.
                    if (mPage > 1) mPage--;
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (mPage > 1) mPage--;
                AlertToast(R.string.network_error);
            }
        });
    }


}
