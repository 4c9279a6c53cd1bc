/*
 * Lets the user pick a community name and hands it back to the calling screen as the "name" extra
 * with result code 2. One screen holds three sections, and the code switches their visibility so
 * only one is in use: the saved search history (hline, kept as JSON in the "sys_house_cache"
 * preference), recommended communities fetched at startup (tline), and live search results
 * (slistview) requested as the user types. The confirm button reads the selection from whichever
 * section is visible. A community confirmed from search results is appended to the cached history
 * first. The history grid shows at most three entries, each of which can be deleted from the
 * cache.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter2;
import com.taltatix.xifang.adapter.CommunityPickerAdapter3;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.SearchCommunityCashResult;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchHouseActivity2 extends BaseActivity {
    @ViewInject(R.id.edsearch)
    private ClearEditText edsearch;
    @ViewInject(R.id.clear)
    private TextView clear;
    @ViewInject(R.id.hline)
    private LinearLayout hline;
    @ViewInject(R.id.tline)
    private LinearLayout tline;
    @ViewInject(R.id.hlistview)
    private ListView hlistview;
    @ViewInject(R.id.slistview)
    private ListView slistview;
    @ViewInject(R.id.tlistview)
    private ListView tlistview;
    @ViewInject(R.id.hgridview)
    private GridView hgridview;
    @ViewInject(R.id.layout_door)
    private LinearLayout layout_door;
    @ViewInject(R.id.hline1)
    private LinearLayout hline1;
    @ViewInject(R.id.hline2)
    private LinearLayout hline2;
    @ViewInject(R.id.edt_ridgepole)
    private ClearEditText mEdtRidgepole;//栋
    @ViewInject(R.id.edt_unit)
    private ClearEditText mEdtUnit;//单元
    @ViewInject(R.id.edt_door)
    private ClearEditText mEdtDoor;//室号
    private UserInfo userInfo;
    private UserInfo1 userInfo1;
    private Boolean is_agent;
    private DictionaryRequest mDictionaryRequest;
    private CommunityRequest mCommunityRequest;
    private HouseRequest houseRequest;
    private CommunityPickerAdapter2 mhCommunityAdapter;//历史记录
    /**
     * Grid view over the same cached history as mhCommunityAdapter, capped at three cells and
     * offering per-item deletion.
     */
    private CommunityPickerAdapter4 mhgCommunityAdapter;
    private CommunityPickerAdapter3 mSearchCommunityAdapter;//搜索
    private CommunityPickerAdapter2 mTjCommunityAdapter;//推荐
    /**
     * Holds at most one id, because it is cleared before each add when a search result is clicked.
     */
    private List<String> mCommunityID;
    private String name;
    /**
     * Last community picked from search results; afterTextChanged compares the box text to its
     * title so that filling the box with that title does not start another search.
     */
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;
    private String selectReppleid;
    private String selectUnitid;
    private String trace = "";
    private String repple;
    private String unit;
    private String door;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout that the @ViewInject fields below are bound to.
        setContentView(R.layout.activity_search_house);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("搜索房源");
        houseRequest = new HouseRequest(mContext);
        layout_door.setVisibility(View.GONE);
        userInfo1 = PreferenceUtils.readObjectConfig("user_info1",
                this, UserInfo1.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        userInfo = PreferenceUtils.readObjectConfig("user_info",
                this, UserInfo.class);
        mCommunityRequest = new CommunityRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);


        right.setVisibility(View.VISIBLE);
        right.setText("确定");
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer division of screen width by 120dp in pixels, e.g. a 1080 px screen at density 3
        // gives 1080 / 360 = 3 columns.
        int dgColNum = dm.widthPixels / dpTpPx(120);
        colnum = dgColNum;
        hgridview.setNumColumns(colnum);
        slistview.setVisibility(View.GONE);
        name = getIntent().getStringExtra("name");
        // A non-empty incoming name is shown with its clear icon; otherwise the box starts blank.
        if (!TextUtils.isEmpty(name)) {
            edsearch.setText(name);
            edsearch.setClearIconVisible(true);
        } else {
            edsearch.setText(null);
        }
        // An empty string, written by the clear button, is treated the same as no history at all.
        String shl = PreferenceUtils.readStrConfig("sys_house_cache", this);
        if (!TextUtils.isEmpty(shl)) {
            SearchCommunityCashResult result = GsonUtil.jsonToObject(SearchCommunityCashResult.class, shl);
            // A cached but empty list falls back to the recommendation section, and any existing
            // history adapters are emptied.
            if (result.communities.size() == 0) {
                hline.setVisibility(View.GONE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.VISIBLE);
                if (mhgCommunityAdapter != null) {
                    mhgCommunityAdapter.setDataSource(null);
                }
                if (mhCommunityAdapter != null) {
                    mhCommunityAdapter.setDataSource(null);
                }

            } else {
                hline.setVisibility(View.VISIBLE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.GONE);

                mhCommunityAdapter = new CommunityPickerAdapter2(this, result.communities);
                hlistview.setAdapter(mhCommunityAdapter);
                //最多显示三条
                mhgCommunityAdapter = new CommunityPickerAdapter4(this, result.communities);

                // Both history views are built from the same communities list from the cache.
                hgridview.setAdapter(mhgCommunityAdapter);

            }
        } else {
            hline.setVisibility(View.GONE);
            slistview.setVisibility(View.GONE);
            tline.setVisibility(View.VISIBLE);

        }

        // Recommendations are requested whether or not history exists, so tlistview is filled if
        // the screen later switches to it.
        getTjDatas();
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so the result rounds to nearest, e.g.
     * 120dp at density 2.75 gives 330.0 and then 330.
     */
    public int dpTpPx(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm) + 0.5);

    }

    /**
     * Default of one column, replaced in init by the width-based count.
     */
    int colnum = 1;

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Clearing history only blanks the preference and switches to the recommendation section.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PreferenceUtils.writeStrConfig("sys_house_cache", "", SearchHouseActivity2.this);
                hline.setVisibility(View.GONE);
                slistview.setVisibility(View.GONE);
                tline.setVisibility(View.VISIBLE);
            }
        });

        // Confirm: the visible section decides where the name comes from; with nothing selected in
        // history or recommendations the returned name is null.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = null;
                if (hline.getVisibility() == View.VISIBLE) {
                    if (mhCommunityAdapter != null && mhCommunityAdapter.getSelect() != null) {
                        name = mhCommunityAdapter.getSelect().getTitle();
                    }
                } else if (tline.getVisibility() == View.VISIBLE) {
                    if (mTjCommunityAdapter != null && mTjCommunityAdapter.getSelect() != null) {
                        name = mTjCommunityAdapter.getSelect().getTitle();
                    }
                } else {
                    // Search mode, reached after a search-result click hides slistview while hline
                    // and tline stay hidden.
                    Community community = null;
                    if (mSearchCommunityAdapter != null) {
                        community = mSearchCommunityAdapter.getSelect();
                    }
                    // Only a community actually picked from the results is added to the history;
                    // the returned name is still the box text, so typed text without a pick is
                    // returned as is.
                    if (community != null) {
                        String shl = PreferenceUtils.readStrConfig("sys_house_cache", SearchHouseActivity2.this);
                        if (!TextUtils.isEmpty(shl)) {
                            SearchCommunityCashResult result = GsonUtil.jsonToObject(SearchCommunityCashResult.class, shl);
                            boolean ishas = false;
                            if (result.communities.size() > 0) {
                                for (Community c : result.communities) {
                                    // Duplicates are detected by id, so a community is stored once
                                    // however often it is confirmed.
                                    if (c.getId() == community.getId()) {
                                        ishas = true;
                                        break;
                                    }
                                }
                            }
                            if (!ishas) {
                                //没有存过
                                result.communities.add(community);
                                String wwww = GsonUtil.objectToJson(result);
                                PreferenceUtils.writeStrConfig("sys_house_cache", wwww, SearchHouseActivity2.this);

                            }
                        } else {
                            // No cache yet: start a new history holding just this community.
                            SearchCommunityCashResult cash = new SearchCommunityCashResult();
                            cash.communities = new ArrayList<>();
                            cash.communities.add(community);
                            String wwww = GsonUtil.objectToJson(cash);
                            PreferenceUtils.writeStrConfig("sys_house_cache", wwww, SearchHouseActivity2.this);
                        }

                    }
                    name = edsearch.getText().toString();

                }
                Intent intent = new Intent();
                intent.putExtra("name", name);
                // Result code 2 with the "name" extra is what the caller receives from every exit
                // path in this screen.
                setResult(2, intent);
                finish();

            }
        });
        // Tapping a history row selects it and returns its title at once, without going through
        // the confirm button.
        hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mhCommunityAdapter.updateUI(position);
                name = mhCommunityAdapter.getSelect().getTitle();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(2, intent);
                finish();
            }
        });
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Skips the search when the box holds the title just filled in by a search-result
                // click, which would otherwise reopen the results list.
                if (!TextUtils.isEmpty(content) && selectCommunity != null && content.equals(selectCommunity.getTitle())) {
                    return;
                }
                if (!TextUtils.isEmpty(content)) {
                    searchCommunity(content);
                }
            }
        });
        slistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Records the picked community and its id, puts its title in the box and hides the
            // results, leaving the confirm button to save and return it.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchCommunityAdapter.updateUI(position);
                Community community = mSearchCommunityAdapter.getItem(position);
                selectCommunity = community;
                if (mCommunityID == null) {
                    mCommunityID = new ArrayList<String>();
                    mCommunityID.add("" + community.getId());
                } else {
                    mCommunityID.clear();
                    mCommunityID.add("" + community.getId());
                }
                edsearch.setText(community.getTitle());
                slistview.setVisibility(View.GONE);
            }
        });
        tlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a recommendation returns its title immediately.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTjCommunityAdapter.updateUI(position);
                name = mTjCommunityAdapter.getSelect().getTitle();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(2, intent);
                finish();
            }
        });


    }

    /**
     * Sends the search request; on HTTP 200 it replaces the results adapter and shows only the
     * results list, while other codes and failures are only logged and leave the screen unchanged.
     */
    private void searchCommunity(String name) {
        mCommunityRequest.searchCommunity(name, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    hline.setVisibility(View.GONE);
                    tline.setVisibility(View.GONE);
                    slistview.setVisibility(View.VISIBLE);
                    mSearchCommunityAdapter = new CommunityPickerAdapter3(SearchHouseActivity2.this, httpResponse.result.communities);
                    slistview.setAdapter(mSearchCommunityAdapter);


                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * Loads recommended communities; they are shown only for HTTP 200 with an application code
     * other than 1001, otherwise tlistview stays without an adapter.
     */
    private void getTjDatas() {

        houseRequest.getTjHouse(SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {

                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result.code != 1001) {

                        mTjCommunityAdapter = new CommunityPickerAdapter2(SearchHouseActivity2.this, httpResponse.result.communities);
                        tlistview.setAdapter(mTjCommunityAdapter);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the exception text only when it equals the offline message, and the
                // generic network error string for any other failure.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

            }
        });
    }

    /**
     * History grid adapter; mUpdatePos of -1 means no cell is selected, so getSelect returns null
     * until updateUI is called.
     */
    public class CommunityPickerAdapter4 extends BaseListAdapter<Community> {
        ViewHolder viewHolder;
        private int mUpdatePos = -1;

        public CommunityPickerAdapter4(Context context, List<Community> data) {
            super(context, data);

        }

        @Override
        public void updateUI(int pos) {
            mUpdatePos = pos;
            notifyDataSetChanged();
        }

        public Community getSelect() {
            return mUpdatePos == -1 ? null : mDatas.get(mUpdatePos);
        }

        @Override
        public int getCount() {
            // Caps the grid at three cells, e.g. five cached communities show only the first
            // three.
            if (mDatas.size() > 3) {
                return 3;
            } else {
                return mDatas.size();
            }

        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled cell's holder from its tag, injecting views only when a new cell
            // is inflated.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_hhouse, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            final Community city = mDatas.get(position);
            viewHolder.name.setText(city.getTitle());
            // The delete handler captures the position the cell was bound with.
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("wangbo", "ppp=" + position);
                    // Removes the entry from the stored cache first, then from this adapter's
                    // list, then refreshes both history views.
                    Community community = mDatas.get(position);
                    //从缓存里删除
                    initData(community);
                    mDatas.remove(position);
                    notifyDataSetChanged();
                    if (mhCommunityAdapter != null) {
                        mhCommunityAdapter.notifyDataSetChanged();
                    }

                    // Once the grid is empty, the screen switches to the recommendation section.
                    if (mDatas.size() == 0) {
                        hline.setVisibility(View.GONE);
                        tline.setVisibility(View.VISIBLE);
                        slistview.setVisibility(View.GONE);
                    }
                }
            });
            return view;
        }

        /**
         * Row views filled in by xUtils injection from the R.id annotations.
         */
        class ViewHolder {
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.delete)
            ImageView delete;
            @ViewInject(R.id.line)
            LinearLayout line;

        }
    }

    /**
     * Rewrites the history cache without the first entry whose id matches; with no cache stored
     * nothing is written.
     */
    private void initData(Community community1) {
        String shl = PreferenceUtils.readStrConfig("sys_house_cache", this);
        LogUtil.i("wangbo", "ttttt");
        if (!TextUtils.isEmpty(shl)) {
            LogUtil.i("wangbo", "hhhhhh");
            SearchCommunityCashResult result = GsonUtil.jsonToObject(SearchCommunityCashResult.class, shl);

            LogUtil.i("wangbo", "size=" + result.communities.size());
            for (Community c : result.communities) {
                if (c.getId() == community1.getId()) {
                    result.communities.remove(c);

                    // Leaving the loop right after the removal avoids the
                    // ConcurrentModificationException that the next for-each step would throw
                    // after the list was changed.
                    break;
                }
            }
            LogUtil.i("wangbo", "size1=" + result.communities.size());
            String content = GsonUtil.objectToJson(result);
            PreferenceUtils.writeStrConfig("sys_house_cache", content, this);
        }
    }
}
