/*
 * Shows a paged list of communities with per-community progress metrics, and lets the user narrow
 * the list by picking a community from a search overlay. init loads the stored user objects, wires
 * the adapter and a header that shows the total, and posts the first refresh. onRefresh builds a
 * query fragment in trace from the user's org ids, or an agent id, then loads page 1 either
 * unfiltered or for the picked community. Scrolling to the bottom loads the next page with the
 * same trace and filter until currentPage reaches totalPage. Typing in the search box queries
 * matching communities into an overlay, and picking one sets communityId and keyWord and
 * refreshes.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.GetPrimaryListResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The refresh layout calls onRefresh on pull-down, and the list calls scrollBottomState when
 * scrolled to its end; both feed the same two loaders.
 */
public class PrimaryVillageActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, MyPullUpListView.MyPullUpListViewCallBack{
    private DictionaryRequest mDictionaryRequest;
    /**
     * Both are copied from each list response (current_page and last_page), and scrollBottomState
     * compares them to decide whether another page exists.
     */
    private int currentPage;
    private int totalPage;
    @ViewInject(R.id.pullToRefresh)
    private PullToRefreshLayout pullToRefresh;
    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    private FormListAdapter formListAdapter;
    /**
     * Accumulates every loaded page: a page-1 response replaces its contents, and later pages are
     * appended to it.
     */
    private List<GetPrimaryListResult.Data> datas;
    private TextView totalNum;
    private UserInfo userInfo;
    private UserInfo1 userInfo1;
    @ViewInject(R.id.close)
    private ImageView close;
    private View mCommunityView;
    private CommunityListAdapter2 mCommunityAdapter;
    private ListView mCommunityList;
    private TextView mSelectView;
    /**
     * -1 means no community is picked; this choice routes every load to getPrimaryDatas, and any
     * other value routes it to getPrimaryDatasWithId.
     */
    private int communityId = -1;
    /**
     * Title of the picked community, sent only with id-filtered requests.
     */
    private String keyWord = "";
    /**
     * Query fragment rebuilt on each refresh and reused for load-more requests, so later pages use
     * the same org or agent filter as page 1.
     */
    private String trace = "";
    private List<String> orgids = new ArrayList<>();
    private Boolean is_agent;

    @Event(type = View.OnClickListener.class, value = R.id.close)
    private void onclick(View view) {
        // Clearing the text fires afterTextChanged with empty input, which hides the close button
        // and the overlay; the refresh then sees an empty box and resets communityId to -1.
        if (view.getId() == R.id.close) {
            search.setText("");
            pullToRefresh.refresh();
        }
    }

    @ViewInject(R.id.llSearch)
    private RelativeLayout llSearch;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.empty)
    private ImageView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primary_village);
    }

    @Override
    public void init() {
        super.init();
        // User objects and the agent flag are read once here, and onRefresh and the request
        // methods read them later.
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
        userInfo1 = PreferenceUtils.readObjectConfig("user_info1", this, UserInfo1.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent",mContext,false);
        setTitleText("精耕小区");
        datas = new ArrayList<>();
        mDictionaryRequest = new DictionaryRequest(mContext);
        formListAdapter = new FormListAdapter(this);
        listView.setAdapter(formListAdapter);
        listView.setMyPullUpListViewCallBack(this);
        // The header holds the total-count text, which each list response rewrites.
        View headerView = getLayoutInflater().inflate(R.layout.header_primary_list, null);
        totalNum = (TextView) headerView.findViewById(R.id.totalNum);
        listView.addHeaderView(headerView);

        pullToRefresh.setRefreshView(listView);
        // post queues the first refresh on the view's message queue, so it runs after init returns
        // instead of inside it.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                pullToRefresh.refresh();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        pullToRefresh.setOnRefreshListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    close.setVisibility(View.GONE);
                    hideCommunityWindow();
                } else {
                    close.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter != null) {
                        Community community = mCommunityAdapter.getPositionItem();
                        if (community != null && community.getTitle().equals(keyword))
                            return;
                    }
                    getCommunities(keyword);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // The filter is dropped only when the box is empty, so a pull-to-refresh after picking a
        // community keeps loading that community.
        if (TextUtils.isEmpty(search.getText())) {
            communityId = -1;
        }
        orgids.clear();
        if (userInfo1.org_ids != null)
            orgids.addAll(userInfo1.org_ids);
        // Deferred with a Handler so the trace is rebuilt and the request sent after this callback
        // returns. For example, org_ids ["3","7"] gives "&org_id[]=3&org_id[]=7". An empty org
        // list with is_agent true gives "&agent_id=" plus the user id. A null list leaves trace
        // empty.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                trace = "";
                if (userInfo1.org_ids != null && userInfo1.org_ids.size() > 0) {
                    for (String id : userInfo1.org_ids) {
                        trace += "&org_id[]=" + id;
                    }
                } else if(userInfo1.org_ids != null && userInfo1.org_ids.size() == 0 && is_agent){
                    trace += "&agent_id=" + userInfo.getId();
                }
                if (communityId == -1)
                    getPrimaryDatas(1, trace);
                else
                    getPrimaryDatasWithId(1,keyWord,trace,communityId);
            }
        });

    }

    @Override
    public void scrollBottomState() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // For example, with current 3 and last 3 the footer shows finished. With current 2
                // and last 3, page 3 is requested with the same trace and filter, and the response
                // appends to datas.
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    if (communityId == -1)
                        getPrimaryDatas(currentPage + 1, trace);
                    else
                        getPrimaryDatasWithId(currentPage + 1, keyWord, trace, communityId);
                }
            }
        });
    }

    private void getPrimaryDatas(int page, String trace) {
        mDictionaryRequest.getPrimaryList(page, trace,
                GetPrimaryListResult.class, new OkHttpCallback<GetPrimaryListResult>() {

            @Override
            public void onResponse(HttpResponse<GetPrimaryListResult> response) {
                // The refresh indicator is stopped first on every response and failure path, so it
                // never stays spinning.
                pullToRefresh.refreshFinish();
                // HTTP 200 still updates the total. A body code of 1001 then returns before the
                // page fields and list are touched, so the previous rows stay on screen.
                if (response.response.code() == 200) {
                    totalNum.setText("共计：" + response.result.total+"个精耕小区");
                    if (response.result.code == 1001) {
                        return;
                    }
                    currentPage = response.result.current_page;
                    totalPage = response.result.last_page;
                    if (datas == null) {
                        datas = new ArrayList<GetPrimaryListResult.Data>();
                    }
                    // Page 1 means a fresh load, so old rows are cleared; any other page is a
                    // load-more and is appended.
                    if (currentPage == 1) {
                        datas.clear();
                        datas.addAll(response.result.data);
                    } else {
                        datas.addAll(response.result.data);
                    }
                    formListAdapter.setDataSource(datas);
                    // The empty image follows the accumulated list, not just this page, so an
                    // empty later page does not show it.
                    empty.setVisibility(datas.size()==0?View.VISIBLE:View.GONE);
                } else {
                    AlertToast(getString(R.string.network_error));
                    if(!isFinishing())
                        empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                pullToRefresh.refreshFinish();
                // The exception message is shown only when it equals that exact text; any other
                // failure shows the generic network-error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                if(!isFinishing())
                    empty.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getPrimaryDatasWithId(int page, String keyWord, String trace, int communityId) {
        // Same response handling as getPrimaryDatas, except that no 1001 body code is checked
        // here. The request also carries the search title, the user's company id and the picked
        // community id.
        mDictionaryRequest.getPrimaryListWithId(trace,page,keyWord,userInfo.getCompanyId(),communityId,
                GetPrimaryListResult.class, new OkHttpCallback<GetPrimaryListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetPrimaryListResult> response) {
                        pullToRefresh.refreshFinish();
                        if (response.response.code() == 200) {
                            totalNum.setText("共计：" + response.result.total+"个精耕小区");
                            currentPage = response.result.current_page;
                            totalPage = response.result.last_page;
                            if (datas == null) {
                                datas = new ArrayList<GetPrimaryListResult.Data>();
                            }
                            if (currentPage == 1) {
                                datas.clear();
                                datas.addAll(response.result.data);
                            } else {
                                datas.addAll(response.result.data);
                            }
                            formListAdapter.setDataSource(datas);
                            empty.setVisibility(datas.size()==0?View.VISIBLE:View.GONE);
                        } else {
                            AlertToast(getString(R.string.network_error));
                            if(!isFinishing())
                                empty.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        pullToRefresh.refreshFinish();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                        if(!isFinishing())
                            empty.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getCommunities(final String keyword) {
        // Always asks for page 1 of the matches, and results go straight into the overlay; HTTP
        // errors and failures are only logged, leaving the overlay as it was.
        mDictionaryRequest.getCommunityList(1, keyword, GetCommunityListResult.class,
                new OkHttpCallback<GetCommunityListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetCommunityListResult> response) {
                        if (response.response.code() == 200) {
                            showCommunityWindow(response.result.communities);
                        } else {
                            LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                    }
                });
    }

    private void showCommunityWindow(List<Community> communityList) {
        // The overlay is inflated and added to the content view once, on the first result; later
        // calls only refill and show it.
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);

            View blankView = mCommunityView.findViewById(R.id.view_blank);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });

            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setPosition must come before setText. setText fires afterTextChanged, which
                    // compares the text with the adapter's picked item, and the matching title
                    // stops it from querying again. Setting communityId before refresh makes
                    // onRefresh take the id-filtered path, since the box is no longer empty.
                    hideCommunityWindow();
                    Community community = mCommunityAdapter.getItem(position);
                    mCommunityAdapter.setPosition(position);
                    search.setText(community.getTitle());
                    search.setSelection(community.getTitle().length());
                    communityId = community.getId();
                    keyWord = community.getTitle();
                    pullToRefresh.refresh();
                }
            });

            // Fill the space below the search box
            int[] location = new int[2];
            search.getLocationInWindow(location);
            // The height runs from the bottom of the search box to the screen bottom, minus one
            // pixel. For example, on a 1920-pixel screen with the box top at 300 and height 120,
            // it is 1920 - 300 - 120 - 1 = 1499. BOTTOM gravity pins it there.
            int windowHeight = ScreenUtils.getScreenHeight(mContext) - location[1] - search.getHeight() - 1;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, windowHeight);
            layoutParams.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, layoutParams);
        }
        // With no matches and an empty box the overlay is simply hidden. With no matches and typed
        // text, the list is hidden and a single line offering that typed name is shown instead.
        if (communityList == null || communityList.size() == 0) {
            String name = search.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText("选择 \"" + name + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and only has its data swapped
            // after that, so getPositionItem in the text watcher returns null until then.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityListAdapter2(mContext, communityList);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communityList);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each list item with five metric pairs, each pairing the community's own value with
     * the company-wide value.
     */
    public class FormListAdapter extends BaseListAdapter<GetPrimaryListResult.Data> {

        public FormListAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;
            // Rows are recycled: a new row gets its holder fields injected by xUtils and stored as
            // the tag, and a reused row just reads the tag back.
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_primary_village, null);
                x.view().inject(vHolder, convertView);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            GetPrimaryListResult.Data data = mDatas.get(position);
            vHolder.villageName.setText(data.title);
            vHolder.houseCount.setText(data.door_count + "套");
            // Each bar takes its level from getProgress on the raw string, while the text beside
            // it shows the string unchanged.
            vHolder.firstProgress.setProgress(getProgress(data.stl));
            vHolder.allfirstProgress.setProgress(getProgress(data.company_stl));
            vHolder.firstProNum.setText(data.stl);
            vHolder.allfirstProNum.setText(data.company_stl);

            vHolder.secondProgress.setProgress(getProgress(data.ltl_sale));
            vHolder.allsecondProgress.setProgress(getProgress(data.company_ltl_sale));
            vHolder.secondProNum.setText(data.ltl_sale);
            vHolder.allsecondProNum.setText(data.company_ltl_sale);

            vHolder.second2Progress.setProgress(getProgress(data.ltl_lease));
            vHolder.allsecond2Progress.setProgress(getProgress(data.company_ltl_lease));
            vHolder.second2ProNum.setText(data.ltl_lease);
            vHolder.allsecond2ProNum.setText(data.company_ltl_lease);

            vHolder.thirdProgress.setProgress(getProgress(data.skl));
            vHolder.allthirdProgress.setProgress(getProgress(data.company_skl));
            vHolder.thirdProNum.setText(data.skl);
            vHolder.allthirdProNum.setText(data.company_skl);

            vHolder.fourthProgress.setProgress(getProgress(data.dkl));
            vHolder.allfourthProgress.setProgress(getProgress(data.company_dkl));
            vHolder.fourthProNum.setText(data.dkl);
            vHolder.allfourthProNum.setText(data.company_dkl);
            return convertView;
        }

        /**
         * Turns a percent string into a bar level. An empty or null string gives 0, and "45%"
         * gives 45. With a decimal point the fraction is cut off, so "12.5%" gives 12, while
         * "0.3%" becomes 1 so that any nonzero decimal value shows a visible bar; "0.0%" also
         * gives 1.
         */
        private int getProgress(String proStr) {
            if(TextUtils.isEmpty(proStr)){
                return 0;
            }
            if(proStr.contains(".")){
                String tempStr = proStr.substring(0,proStr.indexOf("."));
                return Integer.valueOf(tempStr) == 0?1:Integer.valueOf(tempStr);
            }else{
                return Integer.valueOf(proStr.substring(0,proStr.indexOf("%")));
            }
        }

        /**
         * Fields are filled by xUtils injection from the matching view ids in
         * item_primary_village.
         */
        class ViewHolder {
            @ViewInject(R.id.villageName)
            public TextView villageName;

            @ViewInject(R.id.houseCount)
            public TextView houseCount;

            @ViewInject(R.id.firstProgress)
            public ProgressBar firstProgress;
            @ViewInject(R.id.firstProNum)
            public TextView firstProNum;
            @ViewInject(R.id.allfirstProgress)
            public ProgressBar allfirstProgress;
            @ViewInject(R.id.allfirstProNum)
            public TextView allfirstProNum;


            @ViewInject(R.id.secondProgress)
            public ProgressBar secondProgress;
            @ViewInject(R.id.secondProNum)
            public TextView secondProNum;
            @ViewInject(R.id.allsecondProgress)
            public ProgressBar allsecondProgress;
            @ViewInject(R.id.allsecondProNum)
            public TextView allsecondProNum;

            @ViewInject(R.id.second2Progress)
            public ProgressBar second2Progress;
            @ViewInject(R.id.second2ProNum)
            public TextView second2ProNum;
            @ViewInject(R.id.allsecond2Progress)
            public ProgressBar allsecond2Progress;
            @ViewInject(R.id.allsecond2ProNum)
            public TextView allsecond2ProNum;

            @ViewInject(R.id.thirdProgress)
            public ProgressBar thirdProgress;
            @ViewInject(R.id.thirdProNum)
            public TextView thirdProNum;
            @ViewInject(R.id.allthirdProgress)
            public ProgressBar allthirdProgress;
            @ViewInject(R.id.allthirdProNum)
            public TextView allthirdProNum;

            @ViewInject(R.id.fourthProgress)
            public ProgressBar fourthProgress;
            @ViewInject(R.id.fourthProNum)
            public TextView fourthProNum;
            @ViewInject(R.id.allfourthProgress)
            public ProgressBar allfourthProgress;
            @ViewInject(R.id.allfourthProNum)
            public TextView allfourthProNum;
        }
    }

    /**
     * Overlay rows showing each community's title and address; the text watcher and item click
     * read and set the picked position through the base adapter.
     */
    public class CommunityListAdapter2 extends BaseListAdapter<Community> {

        public CommunityListAdapter2(Context ctx, List<Community> list) {
            super(ctx, list);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder = null;
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_picker2, null);
                x.view().inject(vHolder,convertView);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder)convertView.getTag();
            }
            // The title set here is the same text that item clicks copy into the search box and
            // that the text watcher compares against.
            Community community = mDatas.get(position);
            vHolder.name.setText(community.getTitle());
            vHolder.address.setText(community.address);
            return convertView;
        }

        class ViewHolder{
            @ViewInject(R.id.txt_community_name)
            public TextView name;
            @ViewInject(R.id.txt_address)
            public TextView address;
        }
    }
}
