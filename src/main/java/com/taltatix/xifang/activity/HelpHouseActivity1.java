/*
 * Shows a paged list of houses filtered by one of six categories, picked from a horizontally
 * scrolling row of tabs. The starting tab is highlighted from the "name" intent extra, while the
 * first request uses the separate "category" extra. Each tab click recolors all six labels, shows
 * only that tab's underline view, resets to page one and fetches again. getHouse is the one loader
 * for every path: it sends mPage and category through HomeRequest. On an HTTP 200 reply it
 * replaces the list for page one or appends to it for later pages. Scrolling to the bottom asks
 * for the next page while nextPageUrl is non-empty.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseHelpAdapter1;
import com.taltatix.xifang.adapter.HouseListAdapter4;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HelpHouseActivity1 extends BaseActivity {
    /**
     * Stays null until the first reply with a non-empty list creates it. From then on it is reused
     * and only given new data.
     */
    public HouseListAdapter4 mListAdapter;
    private HouseHelpAdapter1 houseHelpAdapter;
    private HomeRequest homeRequest;
    private String name;
    /**
     * Sent with every request. It starts as the intent's "category" extra, and each tab click then
     * overwrites it with a fixed code.
     */
    private String category;
    @ViewInject(R.id.line1)
    private LinearLayout line1;
    @ViewInject(R.id.line2)
    private LinearLayout line2;
    @ViewInject(R.id.line3)
    private LinearLayout line3;
    @ViewInject(R.id.line4)
    private LinearLayout line4;
    @ViewInject(R.id.line5)
    private LinearLayout line5;
    @ViewInject(R.id.line6)
    private LinearLayout line6;
    @ViewInject(R.id.name1)
    private TextView name1;
    @ViewInject(R.id.name2)
    private TextView name2;
    @ViewInject(R.id.name3)
    private TextView name3;
    @ViewInject(R.id.name4)
    private TextView name4;
    @ViewInject(R.id.name5)
    private TextView name5;
    @ViewInject(R.id.name6)
    private TextView name6;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.view3)
    private View view3;
    @ViewInject(R.id.view4)
    private View view4;
    @ViewInject(R.id.view5)
    private View view5;
    @ViewInject(R.id.view6)
    private View view6;
    @ViewInject(R.id.list)
    private MyPullUpListView mHouseListView;
    @ViewInject(R.id.empty)
    private ImageView mEmptyView;
    /**
     * On page one this field is swapped for the list inside the reply, and later pages are
     * appended to it. The adapter is handed this same list object.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private List<BaseObject> houseObject;
    /**
     * One-based page number. A bottom scroll raises it before the request, a tab click sets it
     * back to 1, and a failed later page lowers it again.
     */
    private int mPage = 1;
    /**
     * Only tested for emptiness to decide whether more pages exist. The request itself is built
     * from mPage, not from this value.
     */
    private String nextPageUrl;
    @ViewInject(R.id.scrollview)
    private HorizontalScrollView scrollView;
    private int offset = 0;
    private int scrollViewWidth = 0;
    /**
     * False until any tab is clicked and never reset afterwards. As a result, only the first load
     * started from init runs without a progress dialog.
     */
    private boolean bool = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only inflates the layout. The tab highlight and the first request are set up in init.
        setContentView(R.layout.activity_help_house1);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源小助手");
        // category drives the request and name drives the highlight. Nothing here checks that the
        // two extras describe the same tab.
        category = getIntent().getStringExtra("category");
        name = getIntent().getStringExtra("name");
        // Must exist before getHouse runs, because every load goes through it.
        homeRequest = new HomeRequest(mContext);
        initData();
        getHouse();
    }

    /**
     * Highlights the tab whose label equals name by setting the green color and showing its
     * underline, and grays out the other five. If name is null or matches no label, no branch runs
     * and the labels keep their layout styling.
     */
    private void initData() {
        if ("即将掉公".equals(name)) {
            name1.setTextColor(getResources().getColor(R.color.wbgreencolor));
            view1.setVisibility(View.VISIBLE);
            name2.setTextColor(getResources().getColor(R.color.grayfont2));
            view2.setVisibility(View.GONE);
            name3.setTextColor(getResources().getColor(R.color.grayfont2));
            view3.setVisibility(View.GONE);
            name4.setTextColor(getResources().getColor(R.color.grayfont2));
            view4.setVisibility(View.GONE);
            name5.setTextColor(getResources().getColor(R.color.grayfont2));
            view5.setVisibility(View.GONE);
            name6.setTextColor(getResources().getColor(R.color.grayfont2));
            view6.setVisibility(View.GONE);
        } else if ("未实勘".equals(name)) {
            name1.setTextColor(getResources().getColor(R.color.grayfont2));
            view1.setVisibility(View.GONE);
            name2.setTextColor(getResources().getColor(R.color.wbgreencolor));
            view2.setVisibility(View.VISIBLE);
            name3.setTextColor(getResources().getColor(R.color.grayfont2));
            view3.setVisibility(View.GONE);
            name4.setTextColor(getResources().getColor(R.color.grayfont2));
            view4.setVisibility(View.GONE);
            name5.setTextColor(getResources().getColor(R.color.grayfont2));
            view5.setVisibility(View.GONE);
            name6.setTextColor(getResources().getColor(R.color.grayfont2));
            view6.setVisibility(View.GONE);
        } else if ("未开盘".equals(name)) {
            name1.setTextColor(getResources().getColor(R.color.grayfont2));
            view1.setVisibility(View.GONE);
            name2.setTextColor(getResources().getColor(R.color.grayfont2));
            view2.setVisibility(View.GONE);
            name3.setTextColor(getResources().getColor(R.color.wbgreencolor));
            view3.setVisibility(View.VISIBLE);
            name4.setTextColor(getResources().getColor(R.color.grayfont2));
            view4.setVisibility(View.GONE);
            name5.setTextColor(getResources().getColor(R.color.grayfont2));
            view5.setVisibility(View.GONE);
            name6.setTextColor(getResources().getColor(R.color.grayfont2));
            view6.setVisibility(View.GONE);
        } else if ("未委托".equals(name)) {
            name1.setTextColor(getResources().getColor(R.color.grayfont2));
            view1.setVisibility(View.GONE);
            name2.setTextColor(getResources().getColor(R.color.grayfont2));
            view2.setVisibility(View.GONE);
            name3.setTextColor(getResources().getColor(R.color.grayfont2));
            view3.setVisibility(View.GONE);
            name4.setTextColor(getResources().getColor(R.color.wbgreencolor));
            view4.setVisibility(View.VISIBLE);
            name5.setTextColor(getResources().getColor(R.color.grayfont2));
            view5.setVisibility(View.GONE);
            name6.setTextColor(getResources().getColor(R.color.grayfont2));
            view6.setVisibility(View.GONE);
        } else if ("无钥匙".equals(name)) {
            name1.setTextColor(getResources().getColor(R.color.grayfont2));
            view1.setVisibility(View.GONE);
            name2.setTextColor(getResources().getColor(R.color.grayfont2));
            view2.setVisibility(View.GONE);
            name3.setTextColor(getResources().getColor(R.color.grayfont2));
            view3.setVisibility(View.GONE);
            name4.setTextColor(getResources().getColor(R.color.grayfont2));
            view4.setVisibility(View.GONE);
            name5.setTextColor(getResources().getColor(R.color.wbgreencolor));
            view5.setVisibility(View.VISIBLE);
            name6.setTextColor(getResources().getColor(R.color.grayfont2));
            view6.setVisibility(View.GONE);
        } else if ("未成交".equals(name)) {
            name1.setTextColor(getResources().getColor(R.color.grayfont2));
            view1.setVisibility(View.GONE);
            name2.setTextColor(getResources().getColor(R.color.grayfont2));
            view2.setVisibility(View.GONE);
            name3.setTextColor(getResources().getColor(R.color.grayfont2));
            view3.setVisibility(View.GONE);
            name4.setTextColor(getResources().getColor(R.color.grayfont2));
            view4.setVisibility(View.GONE);
            name5.setTextColor(getResources().getColor(R.color.grayfont2));
            view5.setVisibility(View.GONE);
            name6.setTextColor(getResources().getColor(R.color.wbgreencolor));
            view6.setVisibility(View.VISIBLE);
            // The sixth tab sits at the right end of the scroll row. Posting waits until the view
            // has been laid out, so fullScroll has real widths to scroll by and the selected tab
            // ends up in view.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            });
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // The six click listeners are identical except for which index gets the highlight and
        // which category code is set. In order, line1 to line6 set "public", "survey", "open",
        // "only", "key" and "bargain", matching the order of labels in initData.
        line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name1.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view1.setVisibility(View.VISIBLE);
                name2.setTextColor(getResources().getColor(R.color.grayfont2));
                view2.setVisibility(View.GONE);
                name3.setTextColor(getResources().getColor(R.color.grayfont2));
                view3.setVisibility(View.GONE);
                name4.setTextColor(getResources().getColor(R.color.grayfont2));
                view4.setVisibility(View.GONE);
                name5.setTextColor(getResources().getColor(R.color.grayfont2));
                view5.setVisibility(View.GONE);
                name6.setTextColor(getResources().getColor(R.color.grayfont2));
                view6.setVisibility(View.GONE);
                // Resetting to page one makes the reply replace the list instead of appending to
                // the previous tab's rows. It also makes any reply still in flight for another
                // page or category fail the stale check in getHouse.
                mPage = 1;
                category = "public";
                bool = true;
                getHouse();
            }
        });
        line2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name1.setTextColor(getResources().getColor(R.color.grayfont2));
                view1.setVisibility(View.GONE);
                name2.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view2.setVisibility(View.VISIBLE);
                name3.setTextColor(getResources().getColor(R.color.grayfont2));
                view3.setVisibility(View.GONE);
                name4.setTextColor(getResources().getColor(R.color.grayfont2));
                view4.setVisibility(View.GONE);
                name5.setTextColor(getResources().getColor(R.color.grayfont2));
                view5.setVisibility(View.GONE);
                name6.setTextColor(getResources().getColor(R.color.grayfont2));
                view6.setVisibility(View.GONE);
                mPage = 1;
                category = "survey";
                bool = true;
                getHouse();
            }
        });
        line3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name1.setTextColor(getResources().getColor(R.color.grayfont2));
                view1.setVisibility(View.GONE);
                name2.setTextColor(getResources().getColor(R.color.grayfont2));
                view2.setVisibility(View.GONE);
                name3.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view3.setVisibility(View.VISIBLE);
                name4.setTextColor(getResources().getColor(R.color.grayfont2));
                view4.setVisibility(View.GONE);
                name5.setTextColor(getResources().getColor(R.color.grayfont2));
                view5.setVisibility(View.GONE);
                name6.setTextColor(getResources().getColor(R.color.grayfont2));
                view6.setVisibility(View.GONE);
                mPage = 1;
                category = "open";
                bool = true;
                getHouse();
            }
        });
        line4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name1.setTextColor(getResources().getColor(R.color.grayfont2));
                view1.setVisibility(View.GONE);
                name2.setTextColor(getResources().getColor(R.color.grayfont2));
                view2.setVisibility(View.GONE);
                name3.setTextColor(getResources().getColor(R.color.grayfont2));
                view3.setVisibility(View.GONE);
                name4.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view4.setVisibility(View.VISIBLE);
                name5.setTextColor(getResources().getColor(R.color.grayfont2));
                view5.setVisibility(View.GONE);
                name6.setTextColor(getResources().getColor(R.color.grayfont2));
                view6.setVisibility(View.GONE);
                mPage = 1;
                category = "only";
                bool = true;
                getHouse();
            }
        });
        line5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name1.setTextColor(getResources().getColor(R.color.grayfont2));
                view1.setVisibility(View.GONE);
                name2.setTextColor(getResources().getColor(R.color.grayfont2));
                view2.setVisibility(View.GONE);
                name3.setTextColor(getResources().getColor(R.color.grayfont2));
                view3.setVisibility(View.GONE);
                name4.setTextColor(getResources().getColor(R.color.grayfont2));
                view4.setVisibility(View.GONE);
                name5.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view5.setVisibility(View.VISIBLE);
                name6.setTextColor(getResources().getColor(R.color.grayfont2));
                view6.setVisibility(View.GONE);
                mPage = 1;
                category = "key";
                bool = true;
                getHouse();
            }
        });
        // Unlike the matching branch in initData, a click here does not scroll the row. The user
        // has already scrolled far enough to tap this tab.
        line6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name1.setTextColor(getResources().getColor(R.color.grayfont2));
                view1.setVisibility(View.GONE);
                name2.setTextColor(getResources().getColor(R.color.grayfont2));
                view2.setVisibility(View.GONE);
                name3.setTextColor(getResources().getColor(R.color.grayfont2));
                view3.setVisibility(View.GONE);
                name4.setTextColor(getResources().getColor(R.color.grayfont2));
                view4.setVisibility(View.GONE);
                name5.setTextColor(getResources().getColor(R.color.grayfont2));
                view5.setVisibility(View.GONE);
                name6.setTextColor(getResources().getColor(R.color.wbgreencolor));
                view6.setVisibility(View.VISIBLE);
                mPage = 1;
                category = "bargain";
                bool = true;
                getHouse();
            }
        });

        // Called when the list reaches its bottom. The check is posted to the list's message
        // queue, so it runs after the current scroll event has finished.
        mHouseListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mHouseListView.post(new Runnable() {

                    @Override
                    public void run() {
                        // TextUtils.isEmpty treats both null and "" as the last page. For example,
                        // with nextPageUrl null after page 3, the footer switches to its finished
                        // state and no request is sent.
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            mHouseListView.setFinishFooter();
                        } else {
                            // The page is raised before the request so getHouse sends the new
                            // number. If that request fails, the failure path lowers it again, and
                            // the next bottom scroll retries the same page.
                            mPage++;
                            mHouseListView.setResetFooter();
                            getHouse();
                        }
                    }
                });
            }
        });
        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelpHouseActivity1.this, HouseDetailActivity2.class);
                LogUtil.i("wangbo", "poo=" +position);
                // position goes straight to the adapter. If the list view adds header rows, this
                // index would include them.
                GetHouseListResult.HouseInfo houseInfo = mListAdapter.getItem(position);
                // Only the house id is passed on, and the detail screen works from that id.
                intent.putExtra("id", houseInfo.getId());
                if ("万".equals(houseInfo.getPriceUnit())) {
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page mPage of category. A response is ignored if mPage or category has changed
     * since the request, so callers must set mPage and category before calling.
     */
    private void getHouse() {
        // Only clicks and later pages show a dialog, since bool is still false for the load
        // started from init.
        if (bool) {
            showProgressDialog();
        }
        // Snapshot of the state this request belongs to. The callbacks compare it with the live
        // fields to detect that the user has moved on.
        final int page = mPage;
        final String requestCategory = category;
        homeRequest.homeHouse(mPage, category, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> hr) throws IOException {
                // Example: page 3 of "public" is in flight and the user taps the second tab. mPage
                // becomes 1 and category becomes "survey", so when the old reply arrives 3 != 1
                // and it is dropped. The dialog is left for the newer request to close.
                if (page != mPage || !TextUtils.equals(requestCategory, category)) {
                    return;
                }
                hideProgressDialog();
                // Only HTTP 200 changes the list. Other codes and network failures close the
                // dialog and step a later page back, leaving the shown list and nextPageUrl as
                // they were.
                if (hr.response.code() == HttpURLConnection.HTTP_OK) {
                    // Stored before the empty check, so an empty last page still records that no
                    // further page exists.
                    nextPageUrl = hr.result.next_page_url;
                    if (mPage == 1) {
                        // Page one takes the reply's list object directly. It can be null, which
                        // the next check handles.
                        mHouseList = hr.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(hr.result.getHouseinfo());
                    }
                    // An empty or null list hides the list view and shows the image. The early
                    // return means an empty first reply never creates the adapter.
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        return;
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                    }
                    if (mListAdapter == null) {
                        mListAdapter = new HouseListAdapter4(HelpHouseActivity1.this, mHouseList);
                        mHouseListView.setAdapter(mListAdapter);
                    } else {
                        // Later pages and tab switches reuse the existing adapter and give it the
                        // current list.
                        mListAdapter.setDataSource(mHouseList);
                    }
                } else if (mPage > 1) {
                    mPage--;
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Applies the same stale check as onResponse, so a failure from an old page or
                // category neither closes the dialog nor changes mPage.
                if (page != mPage || !TextUtils.equals(requestCategory, category)) {
                    return;
                }
                hideProgressDialog();
                // Page one is never lowered, so a failed first load leaves mPage at 1. The next
                // tab click or bottom scroll starts from there.
                if (mPage > 1) {
                    mPage--;
                }
            }
        });
    }
}
