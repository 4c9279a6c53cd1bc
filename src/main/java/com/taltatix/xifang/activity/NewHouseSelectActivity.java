/*
 * Lets the user pick one new-house project from a paged, filterable list and returns it to the
 * calling screen as the "data" extra with result code 1. Five drop-down panels edit local choice
 * fields: area, unit price, house, more and sort. Only a panel's confirm or reset button copies
 * those choices into the shared newHouseParam, while sort taps and the search screen's answer
 * write it at once. Each reload goes through swipeRefreshLayout.refresh(), whose listener restarts
 * at page 1 via refreshData and getNewHouseList, and reaching the list bottom requests the next
 * pages. init must run before registerEvents, because the listeners attach to views that
 * initFilterMenu creates.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.AreaFilterSqAdapter;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetNewHouseList;
import com.taltatix.xifang.entity.NewHouseParam;
import com.taltatix.xifang.entity.NhSetEntity;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu3;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseSelectActivity extends BaseActivity {
    @ViewInject(R.id.filter_menu)
    private DropDownMenu3 mFilterMenu;
    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.searchlp)
    private TextView searchlp;
    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout llselect;
    @ViewInject(R.id.empty)
    private ImageView empty;

    /**
     * Tab titles, paired by index with the panel views added to menuViews in initFilterMenu. Index
     * 0 is the area panel, so the retry listener on indices 1 to 3 covers unit price, house and
     * more.
     */
    private String[] mFilterHeader = {"区域", "单价", "房屋", "更多", "排序"};
    private HouseSelectAdapter mListAdapter;

    //区域筛选
    private ListView mDistrictList;
    private ListView mBusinessList;

    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterSqAdapter mBusinessAdapter;
    private TextView areaReset;
    private TextView moreReset;
    /**
     * Chosen district id as a string, or null for no limit. Only setCommunityPrarms copies it into
     * newHouseParam.district_id.
     */
    private String mDistrictID;
    /**
     * Business ids toggled in the second column. Null means no business limit, and picking another
     * district sets it back to null.
     */
    private List<String> mBussinessID;
    private List<District> mDistricts;


    //房源管理请求
    private CommonRequest mCommonRequest;
    private NewHouseRequest newHouseRequest;
    /**
     * Filter sent with every list request. Each panel writes only its own fields, so choices
     * confirmed in one panel survive confirming another.
     */
    private NewHouseParam newHouseParam;
    /**
     * Options from getDp. It stays null until that request returns 200, which the tab retry
     * listener checks.
     */
    private NhSetEntity nhSetEntity;
    private GetNewHouseList newHouseListResult;
    //房屋筛选
    private NoScrollGridView mRoomRangeGridView;
    /**
     * The unit price grid plus the two fields for a typed range. When either field holds text, the
     * typed range replaces the grid range.
     */
    private NoScrollGridView mPriceUnitGridView;
    private EditText lowUnitPrice;
    private EditText highUnitPrice;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private TextView priceReset;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mXsztGridView;
    private NoScrollGridView mWylxGrid;
    private NoScrollGridView mJzlxGrid;
    private NoScrollGridView mTsGrid;
    private TextView fwReset;
    private OptionMultiListAdapter1 mDecoreListAdapter;
    private NoScrollGridView mDecoreGridView;
    private List<String> mDecores;
    /**
     * Area range picked in the house panel, or null when none is picked.
     */
    private Range mArchsqureRange;
    /**
     * Unit price range from the grid, with an upper end of 0 replaced by 999999999. Typed prices
     * stay in the text fields and are not stored here.
     */
    private Range mPriceUnitRange;
    /**
     * Room option cut to its first character, or null.
     */
    private String mRoom;
    private List<String> mStatus;
    private List<String> mWylxs;
    private List<String> mJzlxs;
    private List<String> mTs;
    private OptionMultiListAdapter1 mStatusListAdapter;
    private OptionMultiListAdapter1 mWylxListAdapter;
    private OptionMultiListAdapter1 mJzlxListAdapter;
    private OptionMultiListAdapter1 mTsListAdapter;
    /**
     * page is the page last requested, curPager the page the server last returned and totalPager
     * its page count. While page is ahead of curPager, a request for the next page is in flight.
     */
    private int page = 1;
    /**
     * Rows shown in the list. The list is replaced when the server returns page 1 and appended to
     * for later pages.
     */
    private List<GetNewHouseList.Data> mHouseList = new ArrayList<>();
    private int totalPager;
    private int curPager = 1;
    private TextView mrpx;
    private TextView zzgj;
    private TextView zxgj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_newhouse);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择楼盘");
        newHouseRequest = new NewHouseRequest(mContext);
        newHouseParam = new NewHouseParam();
        mCommonRequest = new CommonRequest(mContext);
        // getDp's callback sets adapters on grids that initFilterMenu creates, so its response has
        // to arrive after initFilterMenu has run.
        getDp();
        initFilterMenu();
        // Posted to the view's queue, so the first refresh runs after the rest of init has
        // finished. Filter confirms, sort taps and search results also call refresh() rather than
        // refreshData directly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the searchlp click and result code 1 from the search screen.
        // Any other result leaves the community filter unchanged.
        if (requestCode == 1 && resultCode == 1) {
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            // An empty name clears the community filter, so the search screen can return nothing
            // to drop it. The label text is set either way.
            if (!TextUtils.isEmpty(name)) {
                newHouseParam.community_id = id;
            } else {
                newHouseParam.community_id = null;
            }
            searchlp.setText(name);
            swipeRefreshLayout.refresh();

        }
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        llselect.setVisibility(View.VISIBLE);
        // Passes the current label so the search screen starts from it. The answer arrives in
        // onActivityResult with request code 1.
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(NewHouseSelectActivity.this, SearchNewHouseActivity.class);
                data.putExtra("name",searchlp.getText().toString());
                startActivityForResult(data, 1);
            }
        });

        llselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListAdapter is null until the first non-empty page arrives, and getSelect
                // returns null while no row is checked.
                if(mListAdapter == null || mListAdapter.getSelect() == null){
                    AlertToast("请选择楼盘");
                }else{
                    Intent data = new Intent();
                    GetNewHouseList.Data data1 = mListAdapter.getSelect();
                    // The checked row travels back as the "data" extra with result code 1, so the
                    // caller has to test for that code.
                    data.putExtra("data", data1);
                    setResult(1, data);
                    finish();
                }

            }
        });

        // The three sort buttons act at once, unlike the filter panels. Each paints itself green
        // and the other two gray, writes newHouseParam.sort (null for the default order, "asc" or
        // "desc"), closes the menu and reloads.
        mrpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrpx.setBackground(getResources().getDrawable(R.drawable
                        .bg_green11));
                zzgj.setBackground(getResources().getDrawable(R.drawable
                        .bg_gray11));
                zxgj.setBackground(getResources().getDrawable(R.drawable
                        .bg_gray11));
                newHouseParam.sort = null;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        zzgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrpx.setBackground(getResources().getDrawable(R.drawable
                        .bg_gray11));
                zzgj.setBackground(getResources().getDrawable(R.drawable
                        .bg_green11));
                zxgj.setBackground(getResources().getDrawable(R.drawable
                        .bg_gray11));
                newHouseParam.sort = "asc";
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        zxgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mrpx.setBackground(getResources().getDrawable(R.drawable
                        .bg_gray11));
                zzgj.setBackground(getResources().getDrawable(R.drawable
                        .bg_gray11));
                zxgj.setBackground(getResources().getDrawable(R.drawable
                        .bg_green11));
                newHouseParam.sort = "desc";
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Grid and list taps only update the local selection and the reset label. newHouseParam
        // changes on confirm.
        mXsztGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // updateUI toggles the tapped option inside the adapter, and getSelectedOptions
                // reads back the whole current choice. mStatus is replaced each time rather than
                // edited.
                mStatusListAdapter.updateUI(position);
                mStatus = mStatusListAdapter.getSelectedOptions();
                // checkMoreInput looks at all four more-panel lists, so the label turns back to
                // cancel only when every one of them is empty.
                checkMoreInput();
            }
        });
        mWylxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mWylxListAdapter.updateUI(position);
                mWylxs = mWylxListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mJzlxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mJzlxListAdapter.updateUI(position);
                mJzlxs = mJzlxListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mTsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTsListAdapter.updateUI(position);
                mTs = mTsListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mDecoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDecoreListAdapter.updateUI(position);
                mDecores = mDecoreListAdapter.getSelectedOptions();
                // Decoration belongs to the house panel, so the label check here is checkfwInput,
                // not checkMoreInput.
                checkfwInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                // getSelectedRange gives the single chosen area range, or null after the range is
                // deselected.
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                checkfwInput();
            }
        });
        // Only the first character of the room option is sent, and deselecting gives null.
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                // Example: an option whose text starts with "2" stores "2" in mRoom.
                mRoom = room != null ? room.substring(0, 1) : null;
                checkfwInput();
            }
        });
        // An upper end of 0 is open-ended. A grid range clears the typed prices.
        mPriceUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceUnitGridAdapter.updateUI(position);
                Range range = mPriceUnitGridAdapter.getSelectedRange();
                // Example: a grid range from "5" to "0" is stored as 5 to 999999999. A null range,
                // after deselecting, is stored as null.
                if (range != null && Float.parseFloat(range.t) == 0) {
                    mPriceUnitRange = new Range(range.f, "999999999");
                } else {
                    mPriceUnitRange = range;
                }
                // Clearing the fields lets setPricePrarms send the grid range, since any typed
                // text would replace it.
                lowUnitPrice.setText("");
                highUnitPrice.setText("");
                checkPriceInput();
            }
        });
        // Position 0 is the "no limit" header, so item positions are one above adapter indices.
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row clears both district and business and hides the business column
                // until another district is chosen.
                if (position == 0) {
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mDistrictID = null;
                    mBussinessID = null;
                    mDistrictAdapter.updateUI(-1);
                } else {
                    // Example: tapping position 3 picks adapter item 2 and fetches that district's
                    // businesses. The column appears only once that reply returns 200.
                    District district = mDistrictAdapter.getItem(position - 1);
                    mDistrictID = district.getId() + "";
                    // The business list reloads with the district, none picked.
                    mBussinessID = null;
                    mDistrictAdapter.updateUI(position - 1);
                    getBusinessList(district.getId());
                }
                // checkCommunityInput turns the label back to cancel only when both district and
                // business are null.
                checkCommunityInput();
            }
        });
        // Businesses are multi-select. A tap toggles the id, and position 0 clears the choice.
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mBussinessID = null;
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // The list is created on the first pick, so mBussinessID stays null until a
                    // business is actually tapped.
                    if (mBussinessID == null) {
                        mBussinessID = new ArrayList<String>();
                    }
                    // Ids are kept as strings, so contains and remove(Object) match by value.
                    String businessId = mBusinessAdapter.getItem(position - 1).getId() + "";
                    if (mBussinessID.contains(businessId)) {
                        mBussinessID.remove(businessId);
                    } else {
                        mBussinessID.add(businessId);
                    }
                    mBusinessAdapter.updateUI(position - 1);
                }
                checkCommunityInput();
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新操作
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row checks it and unchecks the previous one, since the adapter keeps a
                // single position.
                mListAdapter.updateUI(position);
            }
        });

        listview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack
                () {
            @Override
            public void scrollBottomState() {
                // No further request is made once the server's current page has reached its page
                // count, and the footer shows the end.
                if (curPager >= totalPager) {
                    listview.setFinishFooter();
                    return;
                }else{
                    listview.setResetFooter();
                    // Skips repeated bottom events while the next page is loading. Example:
                    // curPager 2, totalPager 5, page 2 becomes 3 and is requested. Another bottom
                    // event before the reply sees 3 > 2 and returns.
                    if (page > curPager) {
                        return;
                    }
                    page++;
                    getNewHouseList();
                }
            }
        });
    }

    /**
     * Fetches the options for the unit price, room, area, decoration, sale status, property type
     * and building type grids. A non-200 reply or a failure leaves the grids without adapters and
     * nhSetEntity unchanged, and a later tab tap can retry.
     */
    private void getDp() {
        newHouseRequest.getNhDrowpdown(NhSetEntity.class,new OkHttpCallback<NhSetEntity>() {
            @Override
            public void onResponse(HttpResponse<NhSetEntity> response) throws IOException {
                // Only a 200 reply is used. Each successful reply builds new adapters for every
                // grid and replaces any earlier ones.
                if (response.response.code() == 200) {
                    nhSetEntity = response.result;
                    LogUtil.i("devlog","sss="+new Gson().toJson(nhSetEntity.source.price));
                    mPriceUnitGridAdapter = new RangListAdapter(NewHouseSelectActivity
                            .this, nhSetEntity.source
                            .price, "w");
                    mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                    //户型
                    mRoomGridAdapter = new OptionSingleListAdapter2(NewHouseSelectActivity
                            .this, nhSetEntity.source
                            .room);
                    mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                    //建筑面积
                    mAreaGridAdapter = new RangListAdapter(NewHouseSelectActivity.this,
                            nhSetEntity.source
                                    .square,"㎡");
                    mAreaGridView.setAdapter(mAreaGridAdapter);
                    //装修
                    mDecoreListAdapter = new OptionMultiListAdapter1(NewHouseSelectActivity
                            .this, nhSetEntity.source
                            .decoration_level);
                    mDecoreGridView.setAdapter(mDecoreListAdapter);
                    //销售状态
                    mStatusListAdapter = new OptionMultiListAdapter1(NewHouseSelectActivity
                            .this, nhSetEntity.source
                            .status);
                    mXsztGridView.setAdapter(mStatusListAdapter);
                    //物业类型
                    mWylxListAdapter = new OptionMultiListAdapter1(NewHouseSelectActivity
                            .this, nhSetEntity.source
                            .community_type);
                    mWylxGrid.setAdapter(mWylxListAdapter);
                    //建筑类型
                    mJzlxListAdapter = new OptionMultiListAdapter1(NewHouseSelectActivity
                            .this, nhSetEntity.source
                            .floor_type);
                    mJzlxGrid.setAdapter(mJzlxListAdapter);

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Resetting page to 1 makes the reply replace the list. The list scrolls to the top straight
     * away, not after the reply arrives.
     */
    public void refreshData() {
        page = 1;
        getNewHouseList();
        listview.setSelection(0);
    }

    private void initFilterMenu() {
        List<View> menuViews = new ArrayList<>();
        // Handed to the drop-down menu as its content view at the end of this method.
        View contentView = getLayoutInflater().inflate(R.layout
                .newhosue_content_layout, null);
        // Fills this activity's @ViewInject fields with views found in contentView. The
        // setRefreshView call below depends on that.
        x.view().inject(this, contentView);
        LogUtil.i("devlog","sw="+swipeRefreshLayout);
        LogUtil.i("devlog","li="+listview);
        // The list is the pull target until an empty reply switches the target to the empty image.
        swipeRefreshLayout.setRefreshView(listview);

        View areaFilterView = LayoutInflater.from(this).inflate(R.layout
                .newhouse_community_filter_layout, null);
        mDistrictList = (ListView) areaFilterView.findViewById(R.id.list_district);
        mBusinessList = (ListView) areaFilterView.findViewById(R.id.list_business);
        TextView areaConfirm = (TextView) areaFilterView.findViewById(R.id.txt_confirm);
        areaReset = (TextView) areaFilterView.findViewById(R.id.txt_reset);
        // Shared layout params for the two "no limit" header rows, which differ only in background
        // color.
        AbsListView.LayoutParams lp = new AbsListView
                .LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams
                .MATCH_PARENT);
        int padding = DisplayUtil.dip2px(this, 10);
        // Both columns start with a "no limit" row built here in code rather than inflated.
        String noLimitStr = getString(R.string.no_limit);
        TextView noLimitView1 = new TextView(this);
        noLimitView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        noLimitView1.setLayoutParams(lp);
        noLimitView1.setBackgroundResource(R.color.line2);
        noLimitView1.setTextSize(15);
        noLimitView1.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView1.setPadding(padding, padding, 0, padding);
        noLimitView1.setText(noLimitStr);

        TextView noLimitView2 = new TextView(this);
        noLimitView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        noLimitView2.setLayoutParams(lp);
        noLimitView2.setBackgroundResource(R.color.wb_xxfont);
        noLimitView2.setTextSize(15);
        noLimitView2.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView2.setPadding(padding, padding, 0, padding);
        noLimitView2.setText(noLimitStr);

        // The district adapter is attached only in this request's callback, while the header views
        // are added on the next lines.
        getDistrictList();

        // Each column's header takes position 0, which is why both click listeners subtract one
        // from the position.
        mDistrictList.addHeaderView(noLimitView1);
        mBusinessList.addHeaderView(noLimitView2);
        //区域筛选
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm writes district and business into newHouseParam and reloads. Nothing is
                // checked, so the menu always closes.
                setCommunityPrarms();
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing chosen, the button reads cancel and only closes the menu. Otherwise
                // it clears the choice, writes the cleared values to newHouseParam, shows a toast
                // and turns back into cancel. The panel stays open and the list is not reloaded.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mDistrictID = null;
                    mBussinessID = null;
                    // The adapter is null until the district request succeeds.
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    checkCommunityInput();
                }
            }
        });
        View priceFilterView = LayoutInflater.from(this).inflate(R.layout.newhouse_filter_price,
                null);
        //单价
        mPriceUnitGridView = (NoScrollGridView) priceFilterView.findViewById(R.id
                .gv_houseunitPrice);

        // Both fields are read as trimmed text by checkPriceInput and setPricePrarms.
        lowUnitPrice = (EditText) priceFilterView.findViewById(R.id.unitlowPrice);
        highUnitPrice = (EditText) priceFilterView.findViewById(R.id.uinthighPrice);
        priceReset = (TextView) priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceFilterView.findViewById(R.id.txt_confirm);

        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu stays open when the typed range is incomplete or inverted, because
                // setPricePrarms then returns false.
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
            }
        });
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same cancel-or-reset rule as the area panel. The grid, both fields
                // and mPriceUnitRange are cleared before setPricePrarms, so newHouseParam.price
                // becomes null.
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceUnitGridAdapter != null) {
                        mPriceUnitGridAdapter.reSet();
                    }
                    lowUnitPrice.setText("");
                    highUnitPrice.setText("");
                    mPriceUnitRange = null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        //房屋筛选
        View fwFilterView = LayoutInflater.from(this).inflate(R.layout.newhouse_filter_fw, null);
        //房间户型
        mRoomRangeGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_roomRange);
        //建筑面积
        mAreaGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_houseArea);
        //装修
        mDecoreGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_zx);

        fwReset = (TextView) fwFilterView.findViewById(R.id.txt_reset);
        TextView fwConfirm = (TextView) fwFilterView.findViewById(R.id.txt_confirm);
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("devlog","yyyy");
                // setfwPrarms always returns true, so this branch always closes and reloads.
                if (setfwPrarms()) {
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
            }
        });
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears room, area and decoration in both the adapters and the fields.
                // setfwPrarms then writes the nulls, so the next reload drops the house filters
                // even without a confirm.
                if (!checkfwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mRoomGridAdapter != null) {
                        mRoomGridAdapter.reSet();
                    }
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    if (mDecoreListAdapter != null) {
                        mDecoreListAdapter.clearSelect();
                    }
                    mDecores = null;
                    mArchsqureRange = null;
                    mRoom = null;
                    setfwPrarms();
                    AlertToast("已重置条件");
                    checkfwInput();
                }
            }
        });
        //更多筛选
        View moreFilterView = LayoutInflater.from(this).inflate(R.layout.newhouse_more_layout,
                null);
        //销售状态
        mXsztGridView = (NoScrollGridView) moreFilterView.findViewById(R.id.gvxszt);
        //物业类型
        mWylxGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_usage);

        //建筑类型
        mJzlxGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_type);
        //特色
        mTsGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_ts);

        // The feature options are fixed here rather than fetched. setMorePrarms matches these
        // exact labels to its flags.
        List<String> tss = new ArrayList<>();
        tss.add("学区房");
        tss.add("地铁房");
        tss.add("封闭");
        tss.add("旅居");
        tss.add("海外地产");
        // Unlike the other grids, the feature grid has its adapter before any reply, so it can be
        // tapped even when getDp fails.
        mTsListAdapter = new OptionMultiListAdapter1(this, tss);
        mTsGrid.setAdapter(mTsListAdapter);

        moreReset = (TextView) moreFilterView.findViewById(R.id.txt_reset);

        TextView moreConfirm = (TextView) moreFilterView.findViewById(R.id.txt_confirm);
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setMorePrarms()) {
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }

            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all four more-panel selections. setMorePrarms then writes the nulls and
                // sets every feature flag to "0".
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mStatus = null;
                    mWylxs = null;
                    mJzlxs = null;
                    mTs = null;
                    if (mStatusListAdapter != null) {
                        mStatusListAdapter.clearSelect();
                    }
                    if (mWylxListAdapter != null) {
                        mWylxListAdapter.clearSelect();
                    }
                    if (mJzlxListAdapter != null) {
                        mJzlxListAdapter.clearSelect();
                    }
                    if (mTsListAdapter != null) {
                        mTsListAdapter.clearSelect();
                    }
                    setMorePrarms();
                    AlertToast("已重置条件");

                    checkMoreInput();

                }

            }
        });

        View pxFilterView = LayoutInflater.from(this).inflate(R.layout.newhouse_px_layout,
                null);
        // The sort buttons are only looked up here, and their listeners are attached in
        // registerEvents.
        mrpx = (TextView) pxFilterView.findViewById(R.id.mrpx);
        zxgj= (TextView) pxFilterView.findViewById(R.id.zxgj);
        zzgj= (TextView) pxFilterView.findViewById(R.id.zzgj);


        menuViews.add(areaFilterView);
        menuViews.add(priceFilterView);
        menuViews.add(fwFilterView);
        menuViews.add(moreFilterView);
        menuViews.add(pxFilterView);
        // Titles and panel views are paired by index, so both lists have to keep the same order.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
        // The option panels ask again for their options when an earlier getDp failed.
        View.OnClickListener retryDp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while no options have arrived. Once nhSetEntity is set, this
                // listener does nothing.
                if (nhSetEntity == null) {
                    getDp();
                }
            }
        };
        // Tabs 1 to 3 are the unit price, house and more panels, whose grids need getDp's options.
        // The area and sort tabs do not need them.
        for (int i = 1; i <= 3; i++) {
            mFilterMenu.setTabClickListener(retryDp, i);
        }


    }

    /**
     * Returns true when any of the four selections is non-empty, and sets the reset button's label
     * to match: "取消" closes only, "重置" resets. A null list and an empty list both count as no
     * choice.
     */
    private boolean checkMoreInput() {
        if ((mStatus == null || mStatus.size() == 0) && (mWylxs == null || mWylxs.size() == 0)
                && (mJzlxs == null || mJzlxs.size() == 0) && (mTs == null || mTs.size() == 0)) {
            moreReset.setText("取消");
            return false;
        } else {
            moreReset.setText("重置");
            return true;
        }

    }

    /**
     * Always returns true, so the confirm button always closes the menu. All five feature flags are
     * written each time: "0", then "1" for each feature chosen in the grid, found by its label, so
     * the labels here must equal the strings added to tss.
     */
    private boolean setMorePrarms() {
        newHouseParam.sale_status = mStatus;
        newHouseParam.community_type = mWylxs;
        newHouseParam.floor_type = mJzlxs;
        // All flags are reset to "0" first, so a feature deselected since the last confirm is
        // switched off.
        newHouseParam.is_school = "0";
        newHouseParam.is_subway = "0";
        newHouseParam.is_close = "0";
        newHouseParam.is_sojourn = "0";
        newHouseParam.is_abroad = "0";
        if (mTs != null && mTs.size() > 0) {
            for (String name : mTs) {
                if ("学区房".equals(name)) {
                    newHouseParam.is_school = "1";
                }
                if ("地铁房".equals(name)) {
                    newHouseParam.is_subway = "1";
                }
                if ("封闭".equals(name)) {
                    newHouseParam.is_close = "1";
                }
                if ("旅居".equals(name)) {
                    newHouseParam.is_sojourn = "1";
                }
                if ("海外地产".equals(name)) {
                    newHouseParam.is_abroad = "1";
                }
            }
        }


        return true;
    }

    /**
     * Same label rule for the house panel: room, area range and decoration. A null or blank room
     * string counts as no room.
     */
    private boolean checkfwInput() {

        if (TextUtils.isEmpty(mRoom) && mArchsqureRange == null && (mDecores == null || mDecores
                .size() == 0)) {
            fwReset.setText("取消");
            return false;
        }
        fwReset.setText("重置");
        return true;
    }

    /**
     * Copies the house panel's choices into the request filter, where null removes each filter. It
     * returns true because there is nothing to validate.
     */
    private boolean setfwPrarms() {
        newHouseParam.room = mRoom;
        newHouseParam.square = mArchsqureRange;
        newHouseParam.decoration_level = mDecores;
        return true;
    }

    /**
     * A grid range, or text in either price field, counts as input. Whitespace-only text does not.
     */
    private boolean checkPriceInput() {
        if (mPriceUnitRange == null && TextUtils.isEmpty(lowUnitPrice.getText().toString()
                .trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    /**
     * Starts from the grid range and lets typed prices replace it. A single filled field is
     * rejected, as is a low price above the high one. In both cases it returns false after price
     * has already been set to the grid range.
     */
    private boolean setPricePrarms() {
        newHouseParam.price = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty
                (highUnitPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils
                    .isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            }
            // The values are compared as integers, so a low of "10" against a high of "9" is
            // caught, which a text comparison would miss.
            if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt
                    (highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            }
            // Example: typed 2 and 3 are sent as Range("2", "3"), using the trimmed strings rather
            // than the parsed numbers.
            newHouseParam.price = new Range(lowUnitPrice.getText().toString().trim(),
                    highUnitPrice.getText().toString().trim());
        }


        return true;

    }

    /**
     * Loads the districts for the stored city id, or for 159 when none is stored, with the saved
     * token or an empty string. On 200 the adapter is created once and refreshed on later replies.
     * Other codes and failures show a network error toast.
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", this, "");
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", this, 159) + "",
                token, DistrictList.class, new OkHttpCallback<DistrictList>() {
                    @Override
                    public void onResponse(HttpResponse<DistrictList> response) {
                        if (response.response.code() == 200) {
                            mDistricts = response.result.getDistrictList();

                            if (mDistrictAdapter == null) {
                                mDistrictAdapter = new AreaFilterDistrictAdapter
                                        (NewHouseSelectActivity.this, response.result
                                                .getDistrictList());
                                mDistrictList.setAdapter(mDistrictAdapter);
                            } else {
                                mDistrictAdapter.setDataSource(response.result.getDistrictList());
                            }

                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(R.string.network_error);
                    }
                });
    }

    /**
     * Loads the businesses of one district with the saved token. The adapter is created on the
     * first 200 reply and given the new data after that. Errors show a toast and leave the
     * column's visibility unchanged.
     */
    private void getBusinessList(int id) {
        String token = PreferenceUtils.readStrConfig("token", this, "");
        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class,
                new OkHttpCallback<BusinessList>() {
                    @Override
                    public void onResponse(HttpResponse<BusinessList> response) {
                        if (response.response.code() == 200) {
                            // The column is shown here rather than on the district tap, so it
                            // appears together with its data.
                            mBusinessList.setVisibility(View.VISIBLE);
                            if (mBusinessAdapter == null) {
                                mBusinessAdapter = new AreaFilterSqAdapter
                                        (NewHouseSelectActivity.this, response.result
                                                .getBusinesslist());
                                mBusinessList.setAdapter(mBusinessAdapter);
                            } else {
                                mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                            }
                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToast(R.string.network_error);
                    }
                });
    }

    /**
     * Requests the current value of page using the current newHouseParam. The reply's pagination
     * becomes curPager and totalPager, which the bottom-scroll callback compares.
     */
    private void getNewHouseList() {
        newHouseRequest.getNewHouseList(page, newHouseParam, GetNewHouseList.class,
                new OkHttpCallback<GetNewHouseList>() {
                    @Override
                    public void onResponse(HttpResponse<GetNewHouseList> response) throws
                            IOException {
                        // The refresh spinner stops on every reply, whether good or bad.
                        swipeRefreshLayout.refreshFinish();
                        if (response.response.code() == 200) {
                            // newHouseListResult keeps the whole reply, but only its pagination is
                            // read here.
                            newHouseListResult = response.result;
                            curPager = response.result.meta.pagination
                                    .currentPage;
                            totalPager = response.result.meta.pagination
                                    .totalPages;
                            // The server's currentPage, not page, decides between replacing and
                            // appending. Page 1 replaces mHouseList with the reply's own list.
                            if (newHouseListResult.meta.pagination.currentPage == 1) {
                                mHouseList = response.result.data;
                            } else {
                                mHouseList.addAll(response.result.data);
                            }
                            // An empty result hides the list and shows the empty image. The image
                            // becomes the pull target so the user can still refresh, and the row
                            // selection is cleared.
                            if (mHouseList == null || mHouseList.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listview.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                                if (mListAdapter != null) {
                                    mListAdapter.updateUI(-1);
                                }
                            } else {
                                empty.setVisibility(View.GONE);
                                listview.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listview);
                                if (mListAdapter != null) {
                                    // After the first non-empty page, the same adapter is reused
                                    // and given the new list.
                                    mListAdapter.setDataSource(mHouseList);
                                } else {
                                    mListAdapter = new HouseSelectAdapter(mContext, mHouseList);
                                    listview.setAdapter(mListAdapter);
                                }
                            }
                        } else {
                            // On a non-200 reply or a failure, page falls back to curPager, so the
                            // next bottom event asks for the same page again.
                            page = curPager;
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        page = curPager;
                    }
                });


    }

    /**
     * Copies the area panel's choices into the filter, where null ids remove the district and
     * business filters.
     */
    private void setCommunityPrarms() {
        newHouseParam.district_id = mDistrictID;
        newHouseParam.business_id = mBussinessID;
    }

    /**
     * Makes only null checks, so a non-null but empty business list, left after toggling every
     * business off, still counts as a choice.
     */
    private boolean checkCommunityInput() {
        if (mDistrictID == null && mBussinessID == null) {
            areaReset.setText("取消");
            return false;
        } else {
            areaReset.setText("重置");
            return true;
        }
    }

    /**
     * Single-choice adapter for the result rows. The inherited mPosition holds the checked row,
     * and -1 means none.
     */
    class HouseSelectAdapter extends BaseListAdapter<GetNewHouseList.Data> {


        ViewHolder viewHolder;

        @Override
        public void updateUI(int position) {
            // Any position, including -1, is stored as given, and every visible row is redrawn.
            mPosition = position;
            notifyDataSetChanged();
        }
        public HouseSelectAdapter(Context context, List<GetNewHouseList.Data> data) {
            super(context, data);
        }
        /**
         * Returns the checked row from mDatas, or null when mPosition is -1.
         */
        public GetNewHouseList.Data getSelect(){
            if(mPosition !=-1){
                return mDatas.get(mPosition);
            }else {
                return  null;
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and then reused through the ViewHolder kept as the view's
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout
                        .item_newhouse_selectlist, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetNewHouseList.Data data = mDatas.get(position);
            // The check icon marks only the row equal to mPosition, so the notifyDataSetChanged
            // call in updateUI moves it.
            if(mPosition == position){
                viewHolder.imgcheck.setImageResource(R.mipmap.check_ok);
            }else{
                viewHolder.imgcheck.setImageResource(R.mipmap.check_normal);
            }
            // Glide shows the placeholder until cover_link has loaded into the recycled image
            // view.
            Glide.with(NewHouseSelectActivity.this).load(data.cover_link).placeholder(R.mipmap
                    .icon_placeholder)
                    .into
                            (viewHolder.himage);
            // Opening time falls back to a "暂无" text, while title, address and status fall back to
            // blank.
            if(!TextUtils.isEmpty(mDatas.get(position).open_time)){
                viewHolder.kpsj.setText("开盘："+mDatas.get(position).open_time);
            }else{
                viewHolder.kpsj.setText("开盘：暂无");
            }


            if(!TextUtils.isEmpty(mDatas.get(position).title)){
                viewHolder.htitle.setText(mDatas.get(position).title);
            }else{
                viewHolder.htitle.setText("");
            }

            if(!TextUtils.isEmpty(mDatas.get(position).localtion)){
                viewHolder.address.setText(mDatas.get(position).localtion);
            }else{
                viewHolder.address.setText("");
            }
            // Builds the spec line from the non-empty parts, each added after " | ". Example:
            // ownership "A", square "80-120" and room "2-3" give "A | 80-120m² | 2-3室". A square
            // of "-" gets no unit, and without an ownership type the line starts with " | ".
            String sb = "";
            if(!TextUtils.isEmpty(data.ownership_type)){
                sb = sb+ data.ownership_type;
            }

            if (!TextUtils.isEmpty(data.square_scope)) {
                if ("-".equals(data.square_scope)) {
                    sb = sb+(" | " + data.square_scope);
                } else {
                    sb = sb + " | " + data.square_scope + "m²";
                }
            }
            if (!TextUtils.isEmpty(data.room_scope)) {
                sb = sb+(" | " + data.room_scope + "室");
            }
            if (!TextUtils.isEmpty(data.decoration_level)) {
                sb = sb+(" | " + data.decoration_level );
            }
            if(!TextUtils.isEmpty(sb)){
                viewHolder.data.setText(sb);
            }else{
                viewHolder.data.setText("");
            }

            // Average price is shown with its unit or left blank. Total price shows "约…万起", or
            // "总价暂无" when missing.
            if(!TextUtils.isEmpty(mDatas.get(position).current_price)){
                viewHolder.price.setText("均价" + mDatas.get(position).current_price + "元/m²");
            }else{
                viewHolder.price.setText("");
            }

            if(!TextUtils.isEmpty(mDatas.get(position).total_price)){
                viewHolder.price1.setText("约" + mDatas.get(position).total_price +"万起");

            }else{
                viewHolder.price1.setText("总价暂无");
            }

            if(!TextUtils.isEmpty(mDatas.get(position).sale_status)){
                viewHolder.txtstatus.setText(mDatas.get(position).sale_status);
            }else{
                viewHolder.txtstatus.setText("");
            }

            return convertView;
        }

        /**
         * Views of one row, assigned by x.view().inject from the inflated row layout by id.
         */
        class ViewHolder {
            @ViewInject (R.id.himage)
            ImageView himage;
            @ViewInject (R.id.imgcheck)
            ImageView imgcheck;
            @ViewInject (R.id.kpsj)
            TextView kpsj;
            @ViewInject (R.id.htitle)
            TextView htitle;
            @ViewInject (R.id.address)
            TextView address;
            @ViewInject (R.id.data)
            TextView data;
            @ViewInject (R.id.price)
            TextView price;
            @ViewInject (R.id.price1)
            TextView price1;
            @ViewInject (R.id.txtstatus)
            TextView txtstatus;
        }
    }
}
