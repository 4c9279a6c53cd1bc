/*
 * Loads and shows two paged lists of share statistics in a two-page ViewPager: page 0 lists visits
 * fetched with searchParam1 through ShareRequest.getClientVisitList, and page 1 lists shared
 * clients fetched with searchParam through getShareVisitList. Each page has its own
 * pull-to-refresh layout, page counter and "more rows" flag. A pull refresh resets its counter to
 * 1 and replaces the rows, while reaching the bottom bumps the counter and appends the next page.
 * The title search icon opens one of two filter popups, chosen by index, which the pager and radio
 * group keep in step. Confirming a popup writes its fields into the matching parameter object and
 * refreshes the current page, while org and agent picks come back through onActivityResult and the
 * date type comes back through onSelect.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.CommunitySearchAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ClientShareList;
import com.taltatix.xifang.entity.ClientStatical;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.LookVisitList;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.ShareStatical;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ShareRequest;
import com.taltatix.xifang.utils.CalendarUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One onClick handles every clickable view in the title and in both popups, switching on view id.
 * onSelect receives the date-type choice from mSelectorDialog.
 */
public class ShareStaticalActivity extends BaseActivity implements View.OnClickListener,ValuePairSelectorDialog.OnSelectListener {
    TextView mStartDateView,mStartDateView1;
    TextView mEndDateView,mEndDateView1;
    TextView mOrgTxt;
    private TextView dateType;
    TextView mAgentTxt;
    private PopupWindow mSearchWindow,mSearchWindow1;
    private List<String> sexs;
    private NoScrollGridView mSexGridView;
    OptionSingleListAdapter mSexListAdapter;
    private ListView communityListView;
    private LinearLayout layoutOption,department,search1,search2;
    private EditText editHouse,editClient,editClient1;
    private CommunitySearchAdapter mCommunityAdapter;
    private CommunityRequest communityRequest;
    private ValuePairSelectorDialog mSelectorDialog;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.rg_house)
    private RadioGroup mHouseInfoRg;
    private MyPullUpListView toDoList,doingList;
    @ViewInject(R.id.message)
    ImageView message;
    private ImageView empty,empty1;
    private ClientListAdapter clientListAdapter;
    private VistitListAdapter lookListAdapter;
    @ViewInject(R.id.vp_house)
    private ViewPager mHouseInfoVp;
    private List<View> mViewList = new ArrayList<>();
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private PullToRefreshLayout swipeRefreshLayout1,swipeRefreshLayout2;
    /**
     * nextPageUrl and nextPageUrl1 store each response's next_page_url, but paging is driven by
     * mPage and mPage1. string holds the title of the community last picked from the search
     * results, so the text watcher can tell that edit apart from typing.
     */
    private String nextPageUrl,nextPageUrl1,string;
    private List<ClientShareList.ClientShare> clientDatas = new ArrayList<>();
    private List<LookVisitList.Data> lookDatas = new ArrayList<>();
    private ShareRequest shareRequest;
    /**
     * mPage is the visit-list page and mPage1 is the client-list page; both start at 1, and index
     * (1 or 2) selects which popup showSearchWindow opens.
     */
    private int mPage = 1;
    private int mPage1 = 1;
    private int index = 1;
    /**
     * searchParam1 (ClientStatical) drives the visit list on page 0 and the first popup;
     * searchParam (ShareStatical) drives the client list on page 1 and the second popup.
     */
    private ClientStatical searchParam1;
    private ShareStatical searchParam;
    private UserInfo1 mUserInfo;
    /**
     * orgIds holds the org picked in this screen and goes to the agent picker; defaultOrgIds holds
     * the user's own org ids and is used when nothing has been picked.
     */
    private ArrayList<String> orgIds = new ArrayList<>();
    private String agentId,orgName;
    private boolean is_agent;
    private DictionaryRequest mDictionaryRequest;
    /**
     * Options for the date-type dialog; the third BaseObject argument is read back as alias in
     * onSelect and becomes searchParam.date_type.
     */
    private List<BaseObject> dateLists=new ArrayList<>();
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    /**
     * Set in init when the stored user has no org ids and is not an agent.
     */
    private boolean nomanager = false;
    private boolean isReset = false;
    /**
     * Raised after a community is picked from the results so the text watcher skips one call.
     */
    private boolean isSelect = false;
    /**
     * More-rows flags for the two lists: cleared when a page comes back with fewer than 30 rows,
     * and set again on every pull refresh.
     */
    private boolean isVisit = true;
    private boolean isClient = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_statical);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        super.onPause();
    }

    /**
     * Order matters here: both popups must exist before initSearchParam and initSearchParam1 write
     * into their date views, and initViewpager must assign the refresh layouts before the posts
     * below use them. registerEvents dereferences views built here, so it must run after this
     * method.
     */
    @Override
    public void init() {
        super.init();

        sexs = new ArrayList<>();
        sexs.add("不限");
        sexs.add("男");
        sexs.add("女");
        // Expects a UserInfo1 object stored under "user_info1"; its org_ids is read on the next
        // line.
        mUserInfo = PreferenceUtils.readObjectConfig("user_info1", mContext, UserInfo1.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        // With org ids, they become the default scope for the org and agent pickers; without them,
        // a non-agent user is flagged nomanager.
        if(mUserInfo.org_ids != null && mUserInfo.org_ids.size() > 0){
            defaultOrgIds.addAll(mUserInfo.org_ids);
        }else {
            if(!is_agent)
                nomanager = true;
        }
        communityRequest = new CommunityRequest(mContext);
        searchParam = new ShareStatical();
        searchParam1 = new ClientStatical();
        // A null date_type sends no date-type filter until the user picks one in the dialog.
        searchParam.date_type = null;
        // The first option carries a null alias, so picking it clears the date-type filter.
        BaseObject dateLists1 = new BaseObject(1, "不限", null);
        BaseObject dateLists2 = new BaseObject(1, "初次访问", "created_at");
        BaseObject dateLists3 = new BaseObject(2, "最近访问", "updated_at");
        dateLists.add(dateLists1);
        dateLists.add(dateLists2);
        dateLists.add(dateLists3);
        // Created here so registerEvents can attach this activity as its select listener.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        shareRequest = new ShareRequest(this);
        setTitleText("分享统计");
        initSearchWindow();
        initSearchWindow1();
        initSearchParam();
        initSearchParam1();
        initViewpager();
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.mipmap.search1);

        // Posting defers each refresh until the layout is attached. refresh() then runs the
        // OnRefreshListener set in registerEvents, so both lists load once when the screen opens.
        swipeRefreshLayout1.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout1.refresh();
            }
        });
        swipeRefreshLayout2.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout2.refresh();
            }
        });

    }

    /**
     * Both pickers return their choice as Intent extras; a null Intent means the picker closed
     * without a choice and the filters stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null)
                return;
            // A new org clears the agent text and agentId, since an agent is picked within an org.
            mOrgTxt.setText(null);
            mAgentTxt.setText(null);
            orgName = data.getStringExtra("org_name");
            mOrgTxt.setText(orgName);
            orgIds.clear();
            String orgId = data.getStringExtra("org_id");
            // An empty org id leaves orgIds empty, so the next agent pick falls back to
            // defaultOrgIds.
            if (!TextUtils.isEmpty(orgId))
                orgIds.add(orgId);
            searchParam1.org_id = orgId;
            agentId = null;

        }else if (requestCode == 2) {
            if (data == null)
                return;
            orgIds.clear();
            orgIds.add(data.getStringExtra("org_id"));
            agentId = data.getStringExtra("id");
            searchParam1.org_id = data.getStringExtra("org_id");
            searchParam1.agent_id = agentId;
            orgName = data.getStringExtra("org_name");
            mOrgTxt.setText(data.getStringExtra("org_name"));
            mAgentTxt.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        message.setOnClickListener(this);
        // Picking a search result stores its id in searchParam1.community_id and puts its title in
        // the field. It then swaps the results list back to the option layout.
        communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSearchCommunityAdapter.updateUI(position);
                Community community = mSearchCommunityAdapter.getItem(position);
                searchParam1.community_id = "" + community.getId();
                // Stored before setText because setText fires afterTextChanged at once; the
                // watcher sees the same text as string and does not search again.
                string = community.getTitle();
                editHouse.setText(community.getTitle());
                layoutOption.setVisibility(View.VISIBLE);
                communityListView.setVisibility(View.GONE);
                isSelect = true;
            }
        });
        // A pull refresh restarts at page 1 and restores the more-rows flag; getVisitList then
        // replaces the whole row list.
        swipeRefreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                isVisit = true;
                getVisitList();
            }
        });
        swipeRefreshLayout2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage1 = 1;
                isClient = true;
                getClientList();
            }
        });
        // Reaching the bottom loads the next page only while isVisit holds. For example, page 1
        // returns 30 rows so isVisit stays true and mPage becomes 2; if page 2 returns 12 rows,
        // isVisit turns false and the next bottom scroll only shows the finish footer.
        toDoList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                toDoList.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isVisit){
                            mPage = mPage + 1;
                            toDoList.setResetFooter();
                            getVisitList();

                        }else {
                            toDoList.setFinishFooter();

                        }
                    }
                });

            }
        });
        // The clicked position indexes lookDatas directly and opens the house detail with its Sid
        // and category.
        toDoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(ShareStaticalActivity.this,HouseDetailActivity2.class) ;
                intent.putExtra("id",lookDatas.get(position).Sid) ;
                intent.putExtra("category",lookDatas.get(position).category) ;
                startActivityForResult(intent, 1) ;
            }
        });

        // Same bottom-scroll paging as the visit list, using mPage1 and isClient for the client
        // list.
        doingList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                doingList.post(new Runnable() {
                    @Override
                    public void run() {

                        if (isClient){
                            mPage1 = mPage1 + 1;
                            doingList.setResetFooter();
                            getClientList();

                        }else {
                            doingList.setFinishFooter();

                        }
                    }
                });

            }
        });
        // Swiping keeps index and the radio group in step and reloads the page that becomes
        // visible from page 1. The radio check fires onCheckChanged, which asks for the page
        // already shown.
        mHouseInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        LogUtil.i("trace","1111111111");
                        index = 1;
                        mHouseInfoRg.check(R.id.rb_baseinfo);
                        swipeRefreshLayout1.refresh();
                        break;
                    case 1:
                        LogUtil.i("trace","222222222");
                        index = 2;
                        mHouseInfoRg.check(R.id.rb_people);
                        swipeRefreshLayout2.refresh();
                        break;
                }
            }
        });
        // Each edit searches communities for the trimmed text. An empty field hides the results
        // and shows the option layout again, and text equal to the last picked title does not
        // search.
        editHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("trace","111122222");
                if (isSelect) {
                    isSelect = false;
                    return;
                }
                String text = s.toString().trim();
                LogUtil.i("trace","text="+text);
                if (!TextUtils.isEmpty(text)) {
                    if (!TextUtils.isEmpty(string) && string.equals(text))
                        return;
                    searchCommunity(text);
                }else {
                    layoutOption.setVisibility(View.VISIBLE);
                    communityListView.setVisibility(View.GONE);
                }
            }
        });
    }



    /**
     * Sends the search for the current text; the response either fills the results list or is
     * dropped.
     */
    private void searchCommunity(String words) {
        communityRequest.searchCommunity(words, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {

            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                // If the field was cleared while the request was in flight, the response is
                // dropped so an empty field never shows stale results.
                if (httpResponse.response.code() == 200) {

                    if (TextUtils.isEmpty(editHouse.getText().toString().trim())) {
                        return;
                    }
                    layoutOption.setVisibility(View.GONE);
                    communityListView.setVisibility(View.VISIBLE);
                    // The results adapter is created on the first successful response and only has
                    // its data replaced after that.
                    if (mSearchCommunityAdapter == null) {
                        mSearchCommunityAdapter = new CommunityPickerAdapter(ShareStaticalActivity.this, httpResponse.result.communities);
                        communityListView.setAdapter(mSearchCommunityAdapter);
                    } else {
                        mSearchCommunityAdapter.setDataSource(httpResponse.result.communities);
                    }
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the results list keeps whatever it showed
                // before.
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    private void getVisitList(){
        shareRequest.getClientVisitList(mPage, searchParam1, LookVisitList.class, new OkHttpCallback<LookVisitList>() {

            @Override
            public void onResponse(HttpResponse<LookVisitList> httpResponse) throws IOException {
                swipeRefreshLayout1.refreshFinish();
                // A failed HTTP status on a later page steps mPage back, so the next bottom scroll
                // asks for the same page again.
                if (httpResponse.response.code() != 200 && mPage > 1) {
                    mPage = mPage - 1;
                }
                if (httpResponse.response.code() == 200) {
                    nextPageUrl = httpResponse.result.next_page_url;
                    // 30 is treated as the full page size: a shorter page means no more rows.
                    if (httpResponse.result.data.size() < 30){
                        isVisit = false;
                    }
                    // Page 1 replaces the list with the response's own list, and later pages
                    // append to it. The same list object is then given to the adapter.
                    if(mPage == 1 ){
                        lookDatas = httpResponse.result.data;
                    }else{
                        lookDatas.addAll(httpResponse.result.data);
                    }
                    LogUtil.i("trace","size1="+String.valueOf(lookDatas));
                    // When nothing is shown, the empty image takes the list's place and is handed
                    // to the refresh layout as its pull target, so pull-to-refresh still works.
                    if (lookDatas == null){
                        empty.setVisibility(View.VISIBLE);
                        toDoList.setVisibility(View.GONE);
                        swipeRefreshLayout1.setRefreshView(empty);
                    }else {
                        if (lookDatas.size() == 0){
                            empty.setVisibility(View.VISIBLE);
                            toDoList.setVisibility(View.GONE);
                            swipeRefreshLayout1.setRefreshView(empty);
                        }else {
                            empty.setVisibility(View.GONE);
                            toDoList.setVisibility(View.VISIBLE);
                            swipeRefreshLayout1.setRefreshView(toDoList);
                            // The adapter is built once; later responses only swap its data
                            // source.
                            if(lookListAdapter==null){
                                lookListAdapter= new VistitListAdapter(ShareStaticalActivity.this,lookDatas);
                                toDoList.setAdapter(lookListAdapter);
                            }else{
                                lookListAdapter.setDataSource(lookDatas);
                            }
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure the spinner is stopped and the page number steps back; the
                // current rows stay on screen.
                swipeRefreshLayout1.refreshFinish();
                if (mPage > 1) {
                    mPage = mPage - 1;
                }
            }
        });
    }

    /**
     * Fetches page mPage1 of the shared-client list with searchParam and binds it into doingList,
     * following the same paging rules as getVisitList.
     */
    private void getClientList(){
        shareRequest.getShareVisitList(mPage1, searchParam, ClientShareList.class, new OkHttpCallback<ClientShareList>() {

            @Override
            public void onResponse(HttpResponse<ClientShareList> httpResponse) {
                swipeRefreshLayout2.refreshFinish();
                // A failed status on a later page rolls mPage1 back so the same page is requested
                // again.
                if (httpResponse.response.code() != 200 && mPage1 > 1) {
                    mPage1 = mPage1 - 1;
                }
                if (httpResponse.response.code() == 200) {
                    nextPageUrl1 = httpResponse.result.next_page_url;
                    // A page shorter than 30 rows ends paging for this list until the next pull
                    // refresh.
                    if (httpResponse.result.data.size() < 30){
                        isClient = false;
                    }
                    // Page 1 replaces clientDatas, and later pages append to it.
                    if(mPage1 == 1){
                        clientDatas = httpResponse.result.data;
                    }else{
                        clientDatas.addAll(httpResponse.result.data);
                    }
                    LogUtil.i("trace","size="+String.valueOf(clientDatas));
                    if (clientDatas == null){
                        empty1.setVisibility(View.VISIBLE);
                        doingList.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshView(empty);
                    }else {
                        // With no rows, empty1 is shown and becomes the pull target in place of
                        // the hidden list.
                        if (clientDatas.size() == 0){
                            LogUtil.i("trace","enterrere");
                            empty1.setVisibility(View.VISIBLE);
                            doingList.setVisibility(View.GONE);
                            swipeRefreshLayout2.setRefreshView(empty1);
                        }else {
                            LogUtil.i("trace","size="+clientDatas.size());
                            empty1.setVisibility(View.GONE);
                            doingList.setVisibility(View.VISIBLE);
                            swipeRefreshLayout2.setRefreshView(doingList);
                            if(clientListAdapter==null){
                                clientListAdapter= new ClientListAdapter(ShareStaticalActivity.this,clientDatas);
                                doingList.setAdapter(clientListAdapter);
                            }else{
                                clientListAdapter.setDataSource(clientDatas);
                            }
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the spinner stops and the page number steps back; the rows
                // already shown stay.
                swipeRefreshLayout2.refreshFinish();
                if (mPage1 > 1) {
                    mPage1 = mPage1 - 1;
                }
            }
        });
    }

    /**
     * Builds the filter popup for the visit list. The popup height is the screen height minus the
     * status bar, the 50dp title bar and one pixel. For example, 1920 - 60 - 150 (50dp at density
     * 3) - 1 = 1709 px, so the popup fills the space under the title.
     */
    private void initSearchWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.search_share_popwindow, null);
        int[] locations = new int[2];
        mTitleView.getLocationInWindow(locations);
        int height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this) - DisplayUtil.dip2px(this, 50) - 1;
        // The fourth argument makes the popup focusable so its EditTexts can take input.
        mSearchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mStartDateView = (TextView) view.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) view.findViewById(R.id.txt_date_end);
        editHouse = view.findViewById(R.id.edithouse);
        // setEditTextInhibitInputSpace is applied to the community field before its watcher is
        // added in registerEvents.
        setEditTextInhibitInputSpace(editHouse);
        editClient = view.findViewById(R.id.editclient);
        mOrgTxt = (TextView) view.findViewById(R.id.org);
        mAgentTxt = (TextView) view.findViewById(R.id.agent);
        layoutOption = view.findViewById(R.id.layout_option);
        communityListView = view.findViewById(R.id.communityList);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        TextView confirm = (TextView) view.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) view.findViewById(R.id.txt_reset);
        department = view.findViewById(R.id.layout_department);
        search1 = view.findViewById(R.id.ll_search1);

        search2 = view.findViewById(R.id.ll_search2);

        View viewBlank = view.findViewById(R.id.view_blank);
        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
        viewBlank.setOnClickListener(this);
        // Initial state: option layout visible, community results hidden until a search returns.
        search1.setVisibility(View.VISIBLE);
        department.setVisibility(View.VISIBLE);
        communityListView.setVisibility(View.GONE);
        layoutOption.setVisibility(View.VISIBLE);
    }
    /**
     * Builds the filter popup for the shared-client list, with the same height rule as the first
     * popup plus date range, date-type label, nickname field and a single-choice sex grid.
     */
    private void initSearchWindow1() {
        View view = LayoutInflater.from(this).inflate(R.layout.search_share_popwindow1, null);
        int[] locations = new int[2];
        mTitleView.getLocationInWindow(locations);
        int height = ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this) - DisplayUtil.dip2px(this, 50) - 1;
        mSearchWindow1 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mStartDateView1 = (TextView) view.findViewById(R.id.txt_date_start1);
        mEndDateView1 = (TextView) view.findViewById(R.id.txt_date_end1);
        dateType = view.findViewById(R.id.date_type);
        dateType.setText("不限");
        mStartDateView1.setOnClickListener(this);
        mEndDateView1.setOnClickListener(this);
        mSexGridView = (NoScrollGridView) (view.findViewById(R.id.gv_sex));
        editClient1 = view.findViewById(R.id.editclient1);
        TextView confirm = (TextView) view.findViewById(R.id.txt_confirm1);
        TextView reset = (TextView) view.findViewById(R.id.txt_reset1);
        View viewBlank = view.findViewById(R.id.view_blank1);
        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
        viewBlank.setOnClickListener(this);
        dateType.setOnClickListener(this);
        mSexListAdapter = new OptionSingleListAdapter(this, sexs);
        mSexGridView.setAdapter(mSexListAdapter);
        // A tap only marks the choice in the adapter; it is read back from getSelectedOption when
        // the popup is confirmed.
        mSexGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSexListAdapter.updateUI(position);
            }
        });
    }

    /**
     * Sets the visit list's default date range, from CalendarUtil.getFirstDayOfMonth() to today
     * formatted yyyy-MM-dd, and shows it in the first popup. Reset calls it again to restore these
     * defaults.
     */
    private void initSearchParam() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date());//当前日期
        searchParam1.start_at = new CalendarUtil().getFirstDayOfMonth();
        searchParam1.end_at = date;
        mStartDateView.setText(searchParam1.start_at);
        mEndDateView.setText(searchParam1.end_at);

    }
    /**
     * Same default range for the client list's searchParam and the second popup's date views.
     */
    private void initSearchParam1() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String date = sdf.format(new Date());//当前日期
        searchParam.start_at = new CalendarUtil().getFirstDayOfMonth();
        searchParam.end_at = date;
        mStartDateView1.setText(searchParam.start_at);
        mEndDateView1.setText(searchParam.end_at);

    }

    /**
     * Inflates one list layout twice, so each page gets its own list, empty image and refresh
     * layout. The order added to mViewList fixes page 0 as visits and page 1 as clients, which
     * index, the radio group and the confirm handlers all assume.
     */
    private void initViewpager() {
        View viewHouse = getLayoutInflater().inflate(R.layout.layout_list_sharee, null);
        View viewPeople = getLayoutInflater().inflate(R.layout.layout_list_sharee, null);
        x.view().inject(this, viewHouse);
        x.view().inject(this, viewPeople);
        toDoList = (MyPullUpListView) viewHouse.findViewById(R.id.list_layout);
        empty = (ImageView) viewHouse.findViewById(R.id.empty);

        doingList = (MyPullUpListView) viewPeople.findViewById(R.id.list_layout);
        empty1 = (ImageView) viewPeople.findViewById(R.id.empty);

        swipeRefreshLayout1 = (PullToRefreshLayout)viewHouse.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout2 = (PullToRefreshLayout)viewPeople.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout1.setRefreshView(toDoList);
        swipeRefreshLayout2.setRefreshView(doingList);
        mViewList.add(viewHouse);
        mViewList.add(viewPeople);
        mHouseInfoVp.setAdapter(new HousePagerAdapter(mViewList));
    }

    @Event(value = R.id.rg_house, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int id) {
        switch (id) {
            case R.id.rb_baseinfo:
                index = 1;
                mHouseInfoVp.setCurrentItem(0, true);
                break;
            case R.id.rb_people:
                index = 2;
                mHouseInfoVp.setCurrentItem(1, true);

                break;
        }
    }

    /**
     * Both popups are built lazily if missing. index picks which one drops down under the title
     * bar: 1 for visits, 2 for clients.
     */
    public void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        if (mSearchWindow1 == null) {
            initSearchWindow1();
        }
        if(index == 1)
            mSearchWindow.showAsDropDown(mTitleView);
        else if(index == 2)
            mSearchWindow1.showAsDropDown(mTitleView);
    }

    /**
     * Does nothing if the dialog was never built. The clicked view is passed along so onSelect can
     * tell which field the choice belongs to.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> options, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(options, v);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the blank area outside the form closes the popup without applying anything.
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            case R.id.view_blank1:
                if (mSearchWindow1 != null && mSearchWindow1.isShowing()) {
                    mSearchWindow1.dismiss();
                }
                break;
            case R.id.message:
                showSearchWindow();
                break;
            // Clears every filter of the first popup, including org and agent, and restores the
            // default date range. It does not reload; the cleared filters apply on the next
            // confirm or refresh.
            case R.id.txt_reset:
                editHouse.setText(null);
                editClient.setText(null);
                searchParam1.keyword = null;
                searchParam1.community_id = null;
                searchParam1.community_title = null;
                string = null;
                orgIds.clear();
                mAgentTxt.setText(null);
                mOrgTxt.setText(null);
                searchParam1.agent_id = null;
                searchParam1.org_id = null;
                initSearchParam();
                break;
            // The community title is copied only when the field has text. The branch then applies
            // the filters of whichever pager page is current and reloads that list.
            case R.id.txt_confirm:
                if (!TextUtils.isEmpty(editHouse.getText().toString())) {
                    searchParam1.community_title = editHouse.getText().toString();
                }
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                if(mHouseInfoVp.getCurrentItem()==0){
                    searchParam1.keyword = editClient.getText().toString();
                    swipeRefreshLayout1.refresh();
                }else if(mHouseInfoVp.getCurrentItem()==1) {
                    searchParam.nick_name = editClient1.getText().toString();
                    swipeRefreshLayout2.refresh();
                }
                break;
            // Applies the second popup. On the client page the sex filter is null when nothing is
            // selected, empty when the first grid option is chosen, and the option text otherwise.
            // For example, picking the second option sends that option's text as searchParam.sex.
            case R.id.txt_confirm1:
                if (mSearchWindow1 != null && mSearchWindow1.isShowing()) {
                    mSearchWindow1.dismiss();
                }
                if(mHouseInfoVp.getCurrentItem()==0){
                    searchParam1.keyword = editClient.getText().toString();
                    swipeRefreshLayout1.refresh();
                }else if(mHouseInfoVp.getCurrentItem()==1) {
                    searchParam.nick_name = editClient1.getText().toString();
                    if (mSexListAdapter != null) {
                        String sex = mSexListAdapter.getSelectedOption();
                        if(sex == null){
                            searchParam.sex = null;
                        }else {
                            if (sex.equals("不限")) {
                                searchParam.sex = "";
                            } else {
                                searchParam.sex = sex;
                            }
                        }
                    }
                    swipeRefreshLayout2.refresh();
                }

                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_date_start1:
            case R.id.txt_date_end1:
                showTimePicker1(v);
                break;
            case R.id.date_type:
                showSelectorDialog("日期类型", dateLists, v);
                break;
            // The agent picker gets the org picked here, or the user's default orgs when none is
            // picked, and agents also get the "special" flag. The result returns with request code
            // 2.
            case R.id.agent:
                Intent intenagent = new Intent(this, DepartmentAgentPuActivity.class);
                if (orgIds != null) {
                    if (orgIds.size() > 0){
                        intenagent.putStringArrayListExtra("org_id", orgIds);
                    }else {
                        intenagent.putStringArrayListExtra("org_id", defaultOrgIds);
                    }
                }
            if(is_agent){
                intenagent.putExtra("special",true);
            }
                startActivityForResult(intenagent, 2);

                break;
            // Agents cannot change the org; other users pick from their default orgs, and the
            // result returns with request code 1.
            case R.id.org:
                if(is_agent){
                    return;
                }
                startActivityForResult(new Intent(this, DepartmentActivity.class).putStringArrayListExtra("org_id", defaultOrgIds), 1);

                break;
            // Clears the second popup's nickname, date type and sex, unselects the grid (-1) and
            // restores the default date range, without reloading.
            case R.id.txt_reset1:
                editClient1.setText(null);
                searchParam.nick_name = null;
                searchParam.date_type = null;
                searchParam.sex = null;
                if(mSexListAdapter!=null)
                    mSexListAdapter.updateUI(-1);
                dateType.setText("不限");
                initSearchParam1();
                break;

        }
    }
    /**
     * Opens a year-month-day picker that spans 70 years back to 10 years ahead of now. The chosen
     * day is written as yyyy-MM-dd into searchParam1's start or end, depending on which date view
     * was tapped, and shown in that view.
     */
    private void showTimePicker(final View v) {
        final Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        final Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        final TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        switch (v.getId()){
                            case R.id.txt_date_start:
                                text = sdf.format(new Date(millseconds));
                                searchParam1.start_at = text;
                                break;
                            case R.id.txt_date_end:
                                text = sdf.format(new Date(millseconds));
                                searchParam1.end_at = text;
                                break;
                        }
                        ((TextView) v).setText(text);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Same picker for the second popup; it writes into searchParam's start_at or end_at.
     */
    private void showTimePicker1(final View v) {
        final Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        final Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        final TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text = "";
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                        switch (v.getId()){
                            case R.id.txt_date_start1:
                                text = sdf.format(new Date(millseconds));
                                searchParam.start_at = text;
                                break;
                            case R.id.txt_date_end1:
                                text = sdf.format(new Date(millseconds));
                                searchParam.end_at = text;
                                break;
                        }
                        ((TextView) v).setText(text);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }
    /**
     * Single choice, so only the first result is used. The label of the tapped view shows its
     * name, and for the date-type view its alias becomes searchParam.date_type, with null for the
     * first option.
     */
    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        if (v.getId() == R.id.date_type) {
            searchParam.date_type = result.get(0).alias;
        }
    }
    /**
     * Row adapter for the shared-client list; updateUI does nothing because rows have no selection
     * state.
     */
    public class ClientListAdapter extends BaseListAdapter<ClientShareList.ClientShare> {

        public ClientListAdapter(Context context, List<ClientShareList.ClientShare> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Reuses a row through the ViewHolder kept in its tag. Click listeners are set again on
         * every bind so they point at the client of the current position rather than a recycled
         * one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.get_client_statical_item, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ClientShareList.ClientShare clientShare = mDatas.get(position);

            Glide.with(ShareStaticalActivity.this).load(clientShare.avatarUrl).into(viewHolder.photo);
            viewHolder.name.setText(clientShare.nickName);
            viewHolder.firstDate.setText("初次浏览 "+clientShare.useCreated_at);
            viewHolder.recentDate.setText("近期浏览 "+clientShare.useUpdated_at);
            // gender, province and city are joined by initStr into one line.
            viewHolder.xhz.setText(initStr(clientShare.gender,clientShare.province,clientShare.city));
            viewHolder.zfnum.setText("总转发数"+clientShare.total_share_num);
            viewHolder.llnum.setText("总浏览数"+clientShare.total_visit_num);
            // The view-count label opens the client detail with both the id and the whole
            // ClientShare as an extra, so ClientShare must be storable in an Intent.
            viewHolder.llnum.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShareStaticalActivity.this, WechatClientDetailActivity.class);
                    intent.putExtra("id", clientShare.id);
                    intent.putExtra("client", clientShare);
                    startActivity(intent);
                }
            });
            viewHolder.gj.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShareStaticalActivity.this, WechatTrailActivity.class);
                    intent.putExtra("id", clientShare.id);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.photo)
            ImageView photo;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.firstDate)
            TextView firstDate;
            @ViewInject(R.id.recentDate)
            TextView recentDate;
            @ViewInject(R.id.xhz)
            TextView xhz;
            @ViewInject(R.id.zfnum)
            TextView zfnum;
            @ViewInject(R.id.llnum)
            TextView llnum;
            @ViewInject(R.id.gj)
            TextView gj;
            @ViewInject(R.id.agent)
            TextView agent;
            @ViewInject(R.id.content)
            TextView content;

        }
    }

    /**
     * Row adapter for the visit list; updateUI does nothing.
     */
    public class VistitListAdapter extends BaseListAdapter<LookVisitList.Data> {

        public VistitListAdapter(Context context, List<LookVisitList.Data> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Same view-holder reuse as the client rows. The price line depends on category: when it
         * equals the literal checked here, lease_price is shown with its suffix; otherwise price
         * is shown with a different suffix.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.share_look_item, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final LookVisitList.Data data = mDatas.get(position);

            viewHolder.name.setText(data.nickName);
            viewHolder.city.setText(data.city);
            viewHolder.house.setText(data.community_name);
            viewHolder.person.setText("分享人:"+data.agent_full_name);
            viewHolder.time.setText(data.useCreated_at);
            if("出租".equals(data.category)){
                viewHolder.price.setText(data.lease_price+"元/月");
            }else{
                viewHolder.price.setText(data.price+"万");
            }

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.user)
            TextView user;
            @ViewInject(R.id.city)
            TextView city;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.house)
            TextView house;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.price)
            TextView price;
        }
    }

    /**
     * Pages are the two pre-inflated views, not fragments, so the adapter only attaches and
     * detaches them.
     */
    static class HousePagerAdapter extends PagerAdapter {
        List<View> mViews;

        public HousePagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = mViews.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in mViews and can be added back when the page
            // returns.
            container.removeView((View) object);
        }

    }

    /**
     * Joins the non-empty parts with "*" after each of the first two parts. For example
     * ("a","b","c") gives "a*b*c", ("a",null,"c") gives "a*c", ("a","b","") gives "a*b*", and all
     * empty gives "".
     */
    private String initStr(String data1, String data2, String data3) {
        String result = "";
        if (!TextUtils.isEmpty(data1))
            result = data1+"*";
        if (!TextUtils.isEmpty(data2))
            result += data2+"*";
        if (!TextUtils.isEmpty(data3))
            result += data3;

        return result;
    }

}
