/*
 * Shows a paged list of new-house listings for one city and lets the user narrow it with five
 * drop-down filter panels, a community search and a city picker. Every filter writes into one
 * shared NewHouseParam: confirming a panel copies its picked values into that object, closes the
 * panel, sets page back to 1 and calls getNewHouseList, which replaces the list for page 1 and
 * appends for later pages. The five panels are children of one FrameLayout at fixed indexes 0 to
 * 4, and current_tab_position records which one is open, with -1 meaning none. Grid options come
 * from the dropdown request in getDp, and districts and business areas come from CommonRequest. A
 * scroll listener shows a pinned copy of the tab bar once the in-list tab bar reaches the title.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.AreaFilterSqAdapter;
import com.taltatix.xifang.adapter.NewHouseListAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.entity.Business;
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
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.MyMainItemAnimation;
import com.taltatix.xifang.widget.NoScrollGridView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also serves as the adapter's load-more listener: onLoadMoreRequested advances page and fetches
 * the next page through the same getNewHouseList path used for filters.
 */
public class NewHouseListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener  {
    @ViewInject(R.id.search)
    private TextView search;
    @ViewInject(R.id.city)
    private TextView city;
/**
 * Issues the list and dropdown requests; built in init before any fetch.
 */
private NewHouseRequest newHouseRequest;
/**
 * Issues the district and business-area requests used by the area panel.
 */
private  CommonRequest mCommonRequest;
   @ViewInject(R.id.newhouselist)
    private RecyclerView listView;
    /**
     * The list that item clicks index into. On page 1 it is replaced by the server list, padded
     * with placeholders when short, and passed to setNewData.
     */
    private List<GetNewHouseList.Data> mHouseList = new ArrayList<>();

    private NewHouseListAdapter newHouseListAdapter;
    /**
     * Total page count from the last successful response. Once page reaches it, the adapter is
     * told no more pages exist.
     */
    private  int last_page;
    private  int current_page;
    private String cityId;
    private String cityname;
    /**
     * The one filter object sent with every list request. Each panel owns its own fields in it, so
     * resetting one panel leaves the others' values in place.
     */
    private NewHouseParam newHouseParam;
    /**
     * Last successful list response. onLoadMoreRequested reads its data size and perPage, so it
     * stays null until the first response arrives.
     */
    private GetNewHouseList newHouseListResult;
    @ViewInject(R.id.ll_title)
    private  LinearLayout llTitle;
    @ViewInject(R.id.ll_replace)
    private  LinearLayout llReplace;
    @ViewInject(R.id.vmask)
    private View vmask;

    /**
     * Measured title height, refreshed on every pre-draw once initHeight has run; zero until then.
     */
    private int titleHeight;
    /**
     * Keeps initHeight from adding a second pre-draw listener each time window focus changes.
     */
    private boolean titleHeightListenerAdded;
    /**
     * Top of the visible display frame, re-read on every scroll and added to titleHeight to find
     * where the pinned tab bar starts.
     */
    private int statusBarHeight;
    private List<District> mDistricts;
    private ListView mDistrictList;
    /**
     * Selected district id as a string, or null when the header row for no district is chosen.
     */
    private String mDistrictID;
    private ListView mBusinessList;
    /**
     * Ids of the picked business areas. It is null or empty when none are picked, and a second tap
     * on an item removes it again.
     */
    private List<String> mBussinessID;
    private EditText lowUnitPrice;
    private EditText highUnitPrice;
    private NoScrollGridView mPriceUnitGridView;
    private NoScrollGridView mPriceGridView;
    private RangListAdapter mPriceUnitGridAdapter;
    private RangListAdapter mPriceGridAdapter;
    /**
     * Unit-price range picked from the grid. It is set to null when the user types into either
     * unit-price field, so the grid and the typed values never both apply.
     */
    private Range mPriceUnitRange;
    /**
     * Total-price range picked from the grid; cleared the same way by typing into the total-price
     * fields.
     */
    private Range mPriceRange;
    private NoScrollGridView mRoomRangeGridView;
    /**
     * First character of the selected room option, or null when none is selected.
     */
    private String mRoom;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mDecoreGridView;
    private Range mArchsqureRange;
    private List<String> mDecores;
    private RangListAdapter mAreaGridAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private OptionMultiListAdapter1 mDecoreListAdapter;
    private TextView priceReset;
    /**
     * Index of the open panel in popupMenuViews (0 area, 1 price, 2 house, 3 more, 4 sort), or -1
     * when all panels are closed. Every panel opener and closeMenu branch on it.
     */
    private int current_tab_position=-1;
    /**
     * True until the first page-1 response is shown. Later page-1 loads read false and scroll the
     * list so the filter bar stays in view.
     */
    private boolean isfirst=true;
    /**
     * Page number sent with the next request. It is 1 for any filter change, is raised by
     * load-more and is stepped back when a later page fails.
     */
    private int page=1;
    private boolean is_index=false;
    private List<String> mStatus;
    private List<String> mWylxs;
    private List<String> mJzlxs;
    private OptionMultiListAdapter1 mStatusListAdapter;
    private OptionMultiListAdapter1 mWylxListAdapter;
    private OptionMultiListAdapter1 mJzlxListAdapter;

    private NoScrollGridView mXsztGridView;
    private NoScrollGridView mWylxGrid;
    private NoScrollGridView mJzlxGrid;
  private NoScrollGridView mTsGrid;
    @ViewInject(R.id.txtarea)
    private  TextView txtarea;
    @ViewInject(R.id.txtprice)
    private TextView txtprice;
    @ViewInject(R.id.txtfw)
    private TextView txtfw;
    @ViewInject(R.id.txtmore)
    private TextView txtmore;
    @ViewInject(R.id.txtpx)
    private TextView txtpx;
    @ViewInject(R.id.lltab)
    private LinearLayout llTab;
    /**
     * Feature labels picked in the more panel. setMorePrarms turns each one into a "1" flag on the
     * request.
     */
    private List<String> mTs;

    private TextView  areaReset;
    private TextView  fwReset;
    private TextView  moreReset;
    private OptionMultiListAdapter1 mTsListAdapter;

/**
 * Dropdown options from getDp, null until that request succeeds. The price, house and more openers
 * fetch again while it is still null.
 */
private NhSetEntity nhSetEntity;

    private EditText lowPrice;
    private EditText highPrice;

    @ViewInject(R.id.txtarea1)
    private TextView txtarea1;
    @ViewInject(R.id.txtprice1)
    private TextView txtprice1;
    @ViewInject(R.id.fw1)
    private TextView txtfw1;
    @ViewInject(R.id.txtmore1)
    private TextView txtmore1;
    @ViewInject(R.id.txtpx1)
    private TextView txtpx1;
    AreaFilterSqAdapter mBusinessAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private TextView  mrpx;
    private TextView  zxgj;
    private TextView  zzgj;
    @ViewInject(R.id.frameviews)
    private FrameLayout popupMenuViews;
/**
 * Filter panel views in tab order. Each is added to popupMenuViews at its own list index, so
 * getChildAt(i) in the openers returns the panel for tab i.
 */
private  List<View>  popList=new ArrayList<>();
    private String [] mFilterHeader={"区域","房屋","业务","更多","排序"};
   @ViewInject(R.id.lineh)
    private LinearLayout tabMenuView;
    @ViewInject(R.id.lineh)
    private LinearLayout lineh;
    @ViewInject(R.id.txtzx)
    private TextView txtzx;
    @ViewInject(R.id.ll_area_re1)
    private LinearLayout ll_area_re1;
    @ViewInject(R.id.ll_price1)
    private LinearLayout ll_price1;
    @ViewInject(R.id.ll_fw1)
    private LinearLayout ll_fw1;
    @ViewInject(R.id.ll_more1)
    private LinearLayout ll_more1;
    @ViewInject(R.id.ll_px1)
    private LinearLayout ll_px1;
    @ViewInject(R.id.ll_replace)
    private LinearLayout ll_replace;
    @ViewInject(R.id.img_ask_for_leave)
    private TextView img_ask_for_leave;

    @ViewInject(R.id.llclient)
    private LinearLayout llclient;
    @ViewInject(R.id.llrg)
    private LinearLayout llrg;
    @ViewInject(R.id.lllpzx)
    private LinearLayout lllpzx;
    @ViewInject(R.id.llxftj)
    private LinearLayout llxftj;

    /**
     * Hosts a draggable image; registerEvents sets its click to open another screen.
     */
    @ViewInject(R.id.dc_layout)
private   DragContainerLayout dragContainerLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_list);

    }
    @Override
    public void init(){
        // The steps run in order: the request objects must exist before any fetch, and
        // initFilterView must create the grids before getDp's callback sets adapters on them.
        // registerEvents dereferences views and adapters made here, so it can only run after init.
        super.init();
        setTitleText("新房管理");
// The stored city id is read as an int, with a fallback, and kept as a string because
// NewHouseParam and the district request take strings.
cityId=PreferenceUtils.readIntConfig("cityid",this,159)+"";
cityname=PreferenceUtils.readStrConfig("city_name",mContext,"郑州");
   newHouseParam=new NewHouseParam();
        newHouseRequest=new NewHouseRequest(mContext);
        mCommonRequest=new CommonRequest(mContext);
newHouseParam.city_id=cityId;
initRcycleView();
        initFilterView();
        getDp();
// Reset before the first fetch so page 1 replaces the list and isfirst skips the scroll to the
// filter bar.
page=1;
isfirst=true;
        getNewHouseList();

    }
    private void initRcycleView() {

        // The header scrolls with the list as item 0. Injecting it binds the @ViewInject fields
        // whose ids are in the header layout, which must happen before those fields are used.
        View view1= View.inflate(this,R.layout.newhouselist_header,null);
        x.view().inject(this,view1);
        listView.setHasFixedSize(false);

        LinearLayoutManager lm = new LinearLayoutManager(
                getApplicationContext());
        listView.setLayoutManager(lm);
        listView.setNestedScrollingEnabled(false);
        listView.setItemAnimator(new MyMainItemAnimation());

         newHouseListAdapter=new NewHouseListAdapter(R.layout.item_newhouse,mHouseList);
        // The load-more callback is wired to this activity. addHeaderView makes the header list
        // position 0, which is why later code scrolls to position 1 to reach the first listing.
        newHouseListAdapter.setOnLoadMoreListener(this,listView);
        newHouseListAdapter.addHeaderView(view1);
        newHouseListAdapter.openLoadAnimation(1);

        listView.setAdapter(newHouseListAdapter);
        // The city label starts from the stored name; onActivityResult replaces it when a new city
        // is picked.
        city.setText(cityname);
    }
    /**
     * Fetches the current page with newHouseParam. Page 1 replaces the list and later pages
     * append. A failed later page steps the page back and marks the load-more as failed.
     */
    private void getNewHouseList(){

        newHouseRequest.getNewHouseList(page,newHouseParam, GetNewHouseList.class, new OkHttpCallback<GetNewHouseList>() {
            @Override
            public void onResponse(HttpResponse<GetNewHouseList> httpResponse) throws IOException {
                // Only HTTP 200 updates the list. Any other code leaves the list unchanged, and
                // the load-more state is left unchanged too.
                if (httpResponse.response.code() == 200) {
                    newHouseListResult=httpResponse.result;
                // The page number reported by the server, not the local page field, decides
                // whether this response replaces the list or is appended to it.
                if(newHouseListResult.meta.pagination.currentPage==1){
                    mHouseList = new ArrayList<>();

                    mHouseList=newHouseListResult.data;
                    // A first page with 1 to 5 items is padded to six rows by initHouseList. A
                    // first page with more than 5 items is shown as it comes.
                    if(  mHouseList.size()>0&& mHouseList.size()<6){
                        initHouseList();

                        newHouseListAdapter.setNewData(mHouseList);
                    }else if( mHouseList.size()==0){
                        mHouseList=new ArrayList<>();
                        for(int i=0;i<4;i++){
                            GetNewHouseList.Data data=new GetNewHouseList.Data();
                            if(i==0){
                                data.index=2;
                            }else{
                                data.index=1;
                            }
                            mHouseList.add(data);
                        }
                        newHouseListAdapter.setNewData(mHouseList);
                    }else{
                        newHouseListAdapter.setNewData(mHouseList);
                    }
                    // On reloads after the first, this scrolls so listing 1 sits lineh's height
                    // below the top. The header is then scrolled past and the filter bar stays
                    // visible.
                    if(!isfirst) {
                        ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(1
                                , lineh.getHeight());
                    }
                    isfirst=false;

                }else{

                    // This identity check stops the new page from being added twice when
                    // mHouseList and the adapter's data are the same list object.
                    if(mHouseList!=newHouseListAdapter.getData()) {
                        mHouseList.addAll(newHouseListResult.data);
                    }
              newHouseListAdapter.addData(newHouseListResult.data);
                }
                // Example: with totalPages 3 and page 3, both loadMoreComplete and loadMoreEnd
                // run, so no further load is offered. With page 2, only loadMoreComplete runs.
                last_page=  newHouseListResult.meta.pagination.totalPages;
              current_page= newHouseListResult.meta.pagination.currentPage;
                    if (page >= last_page) {
                        newHouseListAdapter.loadMoreComplete();
                        newHouseListAdapter.loadMoreEnd();
                    } else {
                        newHouseListAdapter.loadMoreComplete();
                    }



                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed first page changes nothing. A failed later page steps page back by one,
                // so the retry asks for the same page again. For example, if page 4 fails, page
                // goes back to 3 and the next load-more requests 4 again.
                if(page>1){
                    page=page-1;
                    newHouseListAdapter.loadMoreFail();
                }
            }

        });
    }

    // pads a short first page with placeholder items up to six entries
    private void initHouseList() {
        // Each branch adds 6 minus the current size placeholder rows with index 1. For example, 2
        // real items get 4 placeholders, giving 6 rows in total. These rows carry no id, so
        // clicking them opens nothing.
        if(mHouseList.size()==1){
            for(int i=0;i<5;i++){
                GetNewHouseList.Data data=new GetNewHouseList.Data();
                data.index=1;
                mHouseList.add(data);
            }
        }else if(mHouseList.size()==2){
            for(int i=0;i<4;i++){
                GetNewHouseList.Data data=new GetNewHouseList.Data();
                data.index=1;
                mHouseList.add(data);
            }
        }else if(mHouseList.size()==3){
            for(int i=0;i<3;i++){
                GetNewHouseList.Data data=new GetNewHouseList.Data();
                data.index=1;
                mHouseList.add(data);
            }
        }else if(mHouseList.size()==4){
            for(int i=0;i<2;i++){
                GetNewHouseList.Data data=new GetNewHouseList.Data();
                data.index=1;
                mHouseList.add(data);
            }
        }else if(mHouseList.size()==5){
            for(int i=0;i<1;i++){
                GetNewHouseList.Data data=new GetNewHouseList.Data();
                data.index=1;
                mHouseList.add(data);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the community search started from the search label; result code 1
        // means a pick was returned.
        if (requestCode == 1) {
            if (resultCode == 1) {
                String name=data.getStringExtra("name");
                String id=data.getStringExtra("id");
                // An empty id clears community_id, so the search is lifted while the other filters
                // stay as they are.
                if(!TextUtils.isEmpty(id)){
                    newHouseParam.community_id=id;
                }else{
                    newHouseParam.community_id=null;
                }
// Reload from page 1 with isfirst set, so the list does not jump to the filter bar after a search.
isfirst=true;
search.setText(name);
                page=1;
                getNewHouseList();
            }
        }else if (requestCode == 66) {
            if (resultCode == 1) {
                String name=data.getStringExtra("name");
                city.setText(name);
                cityId=data.getStringExtra("id");
                newHouseParam.city_id=cityId;
                mDistrictID = null;
                mBussinessID = null;
                if(mDistrictAdapter!=null){
                    mDistrictAdapter.updateUI(-1);
                }
                mBusinessList.setVisibility(View.INVISIBLE);
                // Copies the now-null district and business ids into newHouseParam before the
                // reload. closeMenu then re-colors the area tab label.
                setCommunityPrarms();
                closeMenu();
                isfirst=true;
                page=1;
                getNewHouseList();
                // Districts are fetched again for the new cityId. Because mDistrictAdapter already
                // exists, this refreshes its data source rather than building a new adapter.
                getDistrictList();
            }
        }
    }
  private  void getDp(){
        newHouseRequest.getNhDrowpdown(NhSetEntity.class, new OkHttpCallback<NhSetEntity>() {
            @Override
            public void onResponse(HttpResponse<NhSetEntity> httpResponse) throws IOException {
                // Every grid adapter in the price, house and more panels is built here from the
                // dropdown source. Until this succeeds, those grids have no adapter and their
                // reset handlers skip them through the null checks.
                if (httpResponse.response.code() == 200) {
               nhSetEntity=httpResponse.result;

                    LogUtil.i("houselist","sss="+new Gson().toJson(nhSetEntity.source.price));
                    // Both price grids use the same unit suffix, and the area grid uses a
                    // square-metre suffix for its labels.
                    mPriceUnitGridAdapter = new RangListAdapter(NewHouseListActivity.this, nhSetEntity.source.price, "万");
                    mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                    mPriceGridAdapter = new RangListAdapter(NewHouseListActivity.this, nhSetEntity.source.allPrice, "万");
                    mPriceGridView.setAdapter(mPriceGridAdapter);
                    mRoomGridAdapter = new OptionSingleListAdapter2(NewHouseListActivity.this, nhSetEntity.source.room);
                    mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    mAreaGridAdapter = new RangListAdapter(NewHouseListActivity.this, nhSetEntity.source.square, "㎡");
                    mAreaGridView.setAdapter(mAreaGridAdapter);
                    mDecoreListAdapter = new OptionMultiListAdapter1(NewHouseListActivity.this, nhSetEntity.source.decoration_level);
                    mDecoreGridView.setAdapter(mDecoreListAdapter);
                    mStatusListAdapter = new OptionMultiListAdapter1(NewHouseListActivity.this, nhSetEntity.source.status);
                    mXsztGridView.setAdapter(mStatusListAdapter);
                    mWylxListAdapter = new OptionMultiListAdapter1(NewHouseListActivity.this, nhSetEntity.source.community_type);
                    mWylxGrid.setAdapter(mWylxListAdapter);
                    mJzlxListAdapter = new OptionMultiListAdapter1(NewHouseListActivity.this, nhSetEntity.source.floor_type);
                    mJzlxGrid.setAdapter(mJzlxListAdapter);
                    // The news label shows the first news name when there is one and is blank
                    // otherwise.
                    if(nhSetEntity.news!=null){
                        if(!TextUtils.isEmpty(nhSetEntity.news.name)){
                            txtzx.setText(nhSetEntity.news.name);
                        }else{
                            txtzx.setText("");
                        }
                    }else{
                        txtzx.setText("");
                    }
                }
        }

            @Override
            public void onFailure(Call call, IOException e) {
            }

        });
    }
    private void initFilterView() {
        // Builds the five panels in tab order and stacks them in popupMenuViews. Each panel's
        // confirm button writes its fields into newHouseParam and reloads, and its reset button
        // clears them or closes the panel.
        View areaFilterView=LayoutInflater.from(this).inflate(R.layout.newhouse_community_filter_layout, null);
        mDistrictList = (ListView)areaFilterView.findViewById(R.id.list_district);
        mBusinessList = (ListView)areaFilterView.findViewById(R.id.list_business);
        TextView areaConfirm = (TextView)areaFilterView.findViewById(R.id.txt_confirm);
         areaReset = (TextView)areaFilterView.findViewById(R.id.txt_reset);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(this, 10);
        String noLimitStr = getString(R.string.no_limit);

        // Two header rows reading no limit, one for each list, with different backgrounds. Because
        // they are list headers, item positions in both lists are shifted by one.
        TextView noLimitView1 = new TextView(this);
        noLimitView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        noLimitView1.setLayoutParams(lp);
        noLimitView1.setBackgroundResource(R.color.line2);
        noLimitView1.setTextSize(15);
        noLimitView1.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView1.setPadding(padding, padding, 0, padding);
        noLimitView1.setText(noLimitStr);

        TextView noLimitView2 = new TextView(this);
        noLimitView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        noLimitView2.setLayoutParams(lp);
        noLimitView2.setBackgroundResource(R.color.wb_xxfont);
        noLimitView2.setTextSize(15);
        noLimitView2.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView2.setPadding(padding, padding, 0, padding);
        noLimitView2.setText(noLimitStr);

        // Starts the async district fetch now; its callback sets the adapter on mDistrictList once
        // it returns.
        getDistrictList();

        mDistrictList.addHeaderView(noLimitView1);
        mBusinessList.addHeaderView(noLimitView2);
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area panel has no invalid input, so confirm always applies the district and
                // business ids and reloads.
                setCommunityPrarms();
                 closeMenu();
page=1;
                getNewHouseList();
            }
        });
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no area filter is set, the reset button only closes the panel. Otherwise it
                // clears the picks, and checkCommunityInput afterwards switches the button label
                // back.
                if (!checkCommunityInput()) {
                    closeMenu();
                }else{
                    mDistrictID = null;
                    mBussinessID = null;
                    if(mDistrictAdapter!=null){
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    checkCommunityInput();
                }
            }
        });
        // The price panel takes a grid pick or typed low and high values for both unit price and
        // total price.
        View priceFilterView=LayoutInflater.from(this).inflate(R.layout.newhouse_filter_price, null);
        mPriceUnitGridView = (NoScrollGridView)priceFilterView.findViewById(R.id.gv_houseunitPrice);
        lowUnitPrice = (EditText)priceFilterView.findViewById(R.id.unitlowPrice);
        highUnitPrice = (EditText)priceFilterView.findViewById(R.id.uinthighPrice);
        mPriceGridView = (NoScrollGridView)priceFilterView.findViewById(R.id.gv_housesalePrice);
        lowPrice  = (EditText)priceFilterView.findViewById(R.id.lowPrice);
        highPrice = (EditText)priceFilterView.findViewById(R.id.highPrice);
        priceReset = (TextView) priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceFilterView.findViewById(R.id.txt_confirm);
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel stays open when setPricePrarms rejects the typed values, so the user
                // can correct them.
                if (setPricePrarms()) {
                    closeMenu();
                    page=1;
                    getNewHouseList();
                }

            }
        });
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked or typed this closes the panel. Otherwise it clears both
                // grids, the four fields and both ranges, and then writes the empty state to
                // newHouseParam.
                if (!checkPriceInput()) {
                    closeMenu();
                }else{
                    if(mPriceUnitGridAdapter!=null){
                        mPriceUnitGridAdapter.reSet();
                    }
                    if(mPriceGridAdapter!=null){
                        mPriceGridAdapter.reSet();
                    }
                    // Clearing the fields fires the text watchers with empty text. That path does
                    // not touch the grids, so the two reSet calls here clear them.
                    lowUnitPrice.setText("");
                    highUnitPrice.setText("");
                    lowPrice.setText("");
                    highPrice.setText("");
                    // Both ranges are nulled after the fields are cleared, so no state picked
                    // earlier reaches setPricePrarms.
                    mPriceUnitRange=null;
                    mPriceRange=null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });

        // The house panel has the room grid (single choice), the area grid (single range) and the
        // decoration grid (multi choice).
        View fwFilterView=LayoutInflater.from(this).inflate(R.layout.newhouse_filter_fw, null);
        mRoomRangeGridView = (NoScrollGridView)fwFilterView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView)fwFilterView.findViewById(R.id.gv_houseArea);
        mDecoreGridView = (NoScrollGridView)fwFilterView.findViewById(R.id.gv_zx);
        fwReset = (TextView)fwFilterView.findViewById(R.id.txt_reset);
        TextView fwConfirm = (TextView)fwFilterView.findViewById(R.id.txt_confirm);
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("houselist","yyyy");
                if (setfwPrarms()) {
                    closeMenu();
                    page=1;
                    getNewHouseList();
                }
            }
        });
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern as the other panels: close when empty, otherwise clear all
                // three selections and write them to newHouseParam.
                if(!checkfwInput()){
                    closeMenu();
                }else{
                    if(mRoomGridAdapter!=null){
                        mRoomGridAdapter.reSet();
                    }
                    if(mAreaGridAdapter!=null){
                        mAreaGridAdapter.reSet();
                    }
                    if(mDecoreListAdapter!=null){
                        mDecoreListAdapter.clearSelect();
                    }
                    mDecores=null;
                    mArchsqureRange=null;
                    mRoom=null;
                    setfwPrarms();
                    AlertToast("已重置条件");
                    checkfwInput();
                }
            }
        });

        View moreFilterView=LayoutInflater.from(this).inflate(R.layout.newhouse_more_layout, null);
        mXsztGridView = (NoScrollGridView)moreFilterView.findViewById(R.id.gvxszt);
        mWylxGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_usage);
        mJzlxGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_type);
        mTsGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_ts);
        // The feature options are fixed in code. setMorePrarms compares the selected labels
        // against these same strings, so a label changed here must also be changed there.
        List<String>  tss=new ArrayList<>();
        tss.add("学区房");
        tss.add("地铁房");
        tss.add("封闭");
        tss.add("旅居");
        tss.add("海外地产");
        mTsListAdapter=new OptionMultiListAdapter1(this,tss);
        mTsGrid.setAdapter(mTsListAdapter);
        moreReset = (TextView)moreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView)moreFilterView.findViewById(R.id.txt_confirm);
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setMorePrarms()) {
                    closeMenu();
                    page=1;
                    getNewHouseList();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears all four multi-select lists and their adapters, then writes the cleared
                // values so every feature flag goes back to "0".
                if(!checkMoreInput()){
                    closeMenu();
                }else{
                    mStatus=null;
                    mWylxs=null;
                    mJzlxs=null;
                    mTs=null;
                    if(mStatusListAdapter!=null){
                        mStatusListAdapter.clearSelect();
                    }
                    if(mWylxListAdapter!=null){
                        mWylxListAdapter.clearSelect();
                    }
                    if(mJzlxListAdapter!=null){
                        mJzlxListAdapter.clearSelect();
                    }
                    if(mTsListAdapter!=null){
                        mTsListAdapter.clearSelect();
                    }
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });

        // The sort panel has three options; registerEvents turns them into the sort values null,
        // "asc" and "desc".
        View pxFilterView=LayoutInflater.from(this).inflate(R.layout.newhouse_px_layout, null);
        mrpx= (TextView)pxFilterView.findViewById(R.id.mrpx);
        zxgj = (TextView)pxFilterView.findViewById(R.id.zxgj);
        zzgj = (TextView)pxFilterView.findViewById(R.id.zzgj);

        popList.clear();
        popList.add(areaFilterView);
        popList.add(priceFilterView);
        popList.add(fwFilterView);
        popList.add(moreFilterView);
        popList.add(pxFilterView);


               // The child index matches the list index; the openers rely on this when they call
               // getChildAt with a fixed number.
               for(int i=0;i<popList.size();i++){
                   popList.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                   popupMenuViews.addView(popList.get(i),i);

        }
    }

    /**
     * Copies the more-panel lists into the request and always returns true. The five feature flags
     * are first set to "0" and then set to "1" for each selected label. For example, if the first
     * and third labels are selected, is_school and is_close become "1" and the other three stay
     * "0".
     */
    private boolean setMorePrarms() {
        newHouseParam.sale_status=mStatus;
       newHouseParam.community_type=mWylxs;
       newHouseParam.floor_type=mJzlxs;
       if(mTs!=null&&mTs.size()>0){
        newHouseParam.is_school="0";
        newHouseParam.is_subway="0";
        newHouseParam.is_close="0";
        newHouseParam.is_sojourn="0";
        newHouseParam.is_abroad="0";
           for(String string:mTs){
if("学区房".equals(string)){
    newHouseParam.is_school="1";
}
               if("地铁房".equals(string)){
           newHouseParam.is_subway="1";
               }
               if("封闭".equals(string)){
           newHouseParam.is_close="1";
               }
               if("旅居".equals(string)){
           newHouseParam.is_sojourn="1";
               }
               if("海外地产".equals(string)){
           newHouseParam.is_abroad="1";
               }
           }
       }else{
        newHouseParam.is_school="0";
        newHouseParam.is_subway="0";
        newHouseParam.is_close="0";
        newHouseParam.is_sojourn="0";
        newHouseParam.is_abroad="0";
       }
        return true;
    }

    /**
     * Copies the room, area range and decoration list into the request; nulls clear those filters.
     * It never rejects, so confirm always closes the panel.
     */
    private boolean setfwPrarms() {
        newHouseParam.room=mRoom;
        newHouseParam.square=mArchsqureRange;
        newHouseParam.decoration_level=mDecores;
        return true;
    }
    private boolean setPxPrarms() {
        newHouseParam.room=mRoom;
        newHouseParam.square=mArchsqureRange;
        newHouseParam.decoration_level=mDecores;
        return true;
    }

    /**
     * The grid ranges come first. Typed values replace them only when both low and high are filled
     * and low is not greater than high. For example, 80 and 120 give Range("80","120"). A value of
     * 150 with 120, or only one field filled, shows a toast and returns false. Both unit price and
     * total price are checked this way, and the first failure stops the method.
     */
    private boolean setPricePrarms() {
        newHouseParam.price=mPriceUnitRange;
        newHouseParam.allPrice=mPriceRange;
        if(!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())||!TextUtils.isEmpty(highUnitPrice.getText().toString().trim())){
            if(TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())||TextUtils.isEmpty(highUnitPrice.getText().toString().trim())){
                AlertToast("请输入完整的价格区间");
                return false;
            } else if(Integer.parseInt(lowUnitPrice.getText().toString().trim())> Integer.parseInt(highUnitPrice.getText().toString().trim())){
                AlertToast("最低单价不能大于最高单价");
                return false;
            }
            newHouseParam.price=new Range(lowUnitPrice.getText().toString().trim(),highUnitPrice.getText().toString().trim());
        }
    // The total-price check runs only after the unit-price check has passed. If it fails, price
    // has already been written to newHouseParam, but the caller does not reload.
    if(!TextUtils.isEmpty(lowPrice.getText().toString().trim())||!TextUtils.isEmpty(highPrice.getText().toString().trim())){
            if(TextUtils.isEmpty(lowPrice.getText().toString().trim())||TextUtils.isEmpty(highPrice.getText().toString().trim())){
                AlertToast("请输入完整的价格区间");
                return false;
            } else if(Integer.parseInt(lowPrice.getText().toString().trim())> Integer.parseInt(highPrice.getText().toString().trim())){
                AlertToast("最低价不能大于最高价");
                return false;
            }
            newHouseParam.allPrice=new Range(lowPrice.getText().toString().trim(),highPrice.getText().toString().trim());
        }

        return true;
    }

    /**
     * Writes the area state into the request; a null district or business id drops that filter.
     */
    private void setCommunityPrarms(){
        newHouseParam.district_id=mDistrictID;
        newHouseParam.business_id=mBussinessID;
    }
    /**
     * Reports whether a district or business pick exists. It also sets the reset button label: one
     * label when nothing is picked and another when something is, so every call refreshes that
     * button.
     */
    private  boolean checkCommunityInput(){
        if(mDistrictID==null&&mBussinessID==null){
            areaReset.setText("取消");
            return false;

        }else{
            areaReset.setText("重置");
            return true;

        }
    }
    /**
     * Hides the open panel and the mask with out-animations, only when one is open. Then it colors
     * each tab label in the pinned bar green when its filter holds a value, so a green label after
     * closing means that filter is in use.
     */
    public void closeMenu() {
        LogUtil.i("houselist","cu="+current_tab_position);
        if (current_tab_position != -1) {
            popupMenuViews.setVisibility(View.GONE);
            popupMenuViews.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_out));
            vmask.setVisibility(View.GONE);
            vmask.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_out));
            current_tab_position = -1;
        }
    // Each check call also updates that panel's reset label as a side effect, so closing leaves
    // every reset button showing the right text.
    if(checkCommunityInput()){
        txtarea1.setTextColor( getResources().getColor(R.color.wbgreencolor));
    }else{
        txtarea1.setTextColor( getResources().getColor(R.color.blackfont_5));
    }

    if(checkPriceInput()){
        txtprice1.setTextColor( getResources().getColor(R.color.wbgreencolor));
    }else{
        txtprice1.setTextColor( getResources().getColor(R.color.blackfont_5));
    }

    if(checkfwInput()){
        txtfw1.setTextColor( getResources().getColor(R.color.wbgreencolor));
    }else{
        txtfw1.setTextColor( getResources().getColor(R.color.blackfont_5));
    }

    if(  checkMoreInput()){
        txtmore1.setTextColor( getResources().getColor(R.color.wbgreencolor));
    }else{
        txtmore1.setTextColor( getResources().getColor(R.color.blackfont_5));
    }
    if(checkPxInput()){
        txtpx1.setTextColor( getResources().getColor(R.color.wbgreencolor));
    }else{
        txtpx1.setTextColor( getResources().getColor(R.color.blackfont_5));
    }

    }

    /**
     * Sort counts as set for any sort value other than null, which is the default sort option.
     */
    private boolean checkPxInput() {
        return newHouseParam.sort==null?false:true;
    }

    /**
     * Counts as set when at least one of the status, property type, building type or feature lists
     * is non-empty.
     */
    private boolean checkMoreInput() {

        if(((mStatus==null||mStatus.size()==0)&&(mWylxs==null||mWylxs.size()==0)&&(mJzlxs==null||mJzlxs.size()==0)&&(mTs==null||mTs.size()==0))){
            moreReset.setText("取消");
            return false;

        }else{
            moreReset.setText("重置");
            return true;

        }
    }

    /**
     * Counts as set when a grid range was picked or when any of the four text fields contains text
     * after trimming.
     */
    private boolean checkPriceInput() {
        if(mPriceUnitRange==null
                &&TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())
                &&TextUtils.isEmpty(highUnitPrice.getText().toString().trim())
                &&mPriceRange==null
                &&TextUtils.isEmpty(lowPrice.getText().toString().trim())
                &&TextUtils.isEmpty(highPrice.getText().toString().trim())){
            priceReset.setText("取消");
            return false;

        }else{
            priceReset.setText("重置");
            return true;

        }
    }
    /**
     * Counts as set when a room, an area range or a decoration option is picked.
     */
    private boolean checkfwInput() {
        if(TextUtils.isEmpty(mRoom)
                &&mArchsqureRange==null
                &&(mDecores==null||mDecores.size()==0)){

            fwReset.setText("取消");
            return false;
        }else{
            fwReset.setText("重置");
            return true;

        }
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
city.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        // Request code 66 is handled in onActivityResult as a city change.
        Intent data = new Intent(NewHouseListActivity.this, NewHouseCityActivity.class);
        startActivityForResult(data,66);
    }
});
        txtzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(NewHouseListActivity.this, NewHouseNewsListActivity.class);
                startActivity(data);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(NewHouseListActivity.this, SearchNewHouseActivity.class);
                // Passes the current search text and city id to the search screen; request code 1
                // returns the chosen community.
                data.putExtra("name",  search.getText().toString());
                data.putExtra("cityid", newHouseParam.city_id);
                startActivityForResult(data,1);
            }
        });
        dragContainerLayout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                Intent data = new Intent(NewHouseListActivity.this, NewHouseXzbzActivity.class);
                startActivity(data);
            }
        });
        // Each of the three sort options highlights itself, greys the other two, sets sort and
        // reloads from page 1 right away, without a confirm step.
        mrpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mrpx.setBackground(getResources().getDrawable(R.drawable.bg_green11));
                mrpx.setTextColor(getResources().getColor(R.color.wbgreencolor));
                zzgj.setBackground(getResources().getDrawable(R.drawable.bg_gray11));
                zzgj.setTextColor(getResources().getColor(R.color.txtcolor));
                zxgj.setBackground(getResources().getDrawable(R.drawable.bg_gray11));
                zxgj.setTextColor(getResources().getColor(R.color.txtcolor));
              newHouseParam.sort=null;
closeMenu();
page=1;
                getNewHouseList();

            }
        });
        zzgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mrpx.setBackground(getResources().getDrawable(R.drawable.bg_gray11));
                mrpx.setTextColor(getResources().getColor(R.color.txtcolor));
                zzgj.setBackground(getResources().getDrawable(R.drawable.bg_green11));
                zzgj.setTextColor(getResources().getColor(R.color.wbgreencolor));
                zxgj.setBackground(getResources().getDrawable(R.drawable.bg_gray11));
                zxgj.setTextColor(getResources().getColor(R.color.txtcolor));
                newHouseParam.sort="asc";
                closeMenu();
                page=1;
                getNewHouseList();

            }
        });

        zxgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mrpx.setBackground(getResources().getDrawable(R.drawable.bg_gray11));
                mrpx.setTextColor(getResources().getColor(R.color.txtcolor));
                zzgj.setBackground(getResources().getDrawable(R.drawable.bg_gray11));
                zzgj.setTextColor(getResources().getColor(R.color.txtcolor));
                zxgj.setBackground(getResources().getDrawable(R.drawable.bg_green11));
                zxgj.setTextColor(getResources().getColor(R.color.wbgreencolor));
                newHouseParam.sort="desc";
                closeMenu();
                page=1;
                getNewHouseList();

            }
        });

        // The more and house grids only update local state and the reset label. Nothing reaches
        // newHouseParam until that panel's confirm runs.
        mXsztGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mStatusListAdapter.updateUI(position);
                mStatus = mStatusListAdapter.getSelectedOptions();
              checkMoreInput();

            }
        });
        mWylxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mWylxListAdapter.updateUI(position);
                mWylxs = mWylxListAdapter.getSelectedOptions();
                checkMoreInput();

            }
        });
        mJzlxGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mJzlxListAdapter.updateUI(position);
                mJzlxs = mJzlxListAdapter.getSelectedOptions();
                checkMoreInput();

            }
        });
        mTsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mTsListAdapter.updateUI(position);
                mTs=mTsListAdapter.getSelectedOptions();
                checkMoreInput();

            }
        });
        mDecoreGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mDecoreListAdapter.updateUI(position);
                mDecores=mDecoreListAdapter.getSelectedOptions();
                checkfwInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                checkfwInput();

            }
        });
        // Keeps only the first character of the selected option; for example, an option starting
        // with 3 gives mRoom "3". Picking again with nothing selected sets mRoom to null.
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                mRoomGridAdapter .updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                if (room != null) {
                    mRoom = room.substring(0, 1);
                } else {
                    mRoom = null;
                }
                checkfwInput();

            }
        });
        mPriceUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Picking a grid range clears the typed unit prices. Those fields fire their
                // watchers with empty text, which leave the grid selection as it is.
                mPriceUnitGridAdapter.updateUI(position);
                Range range = mPriceUnitGridAdapter.getSelectedRange();
                // A range whose upper bound parses to 0 keeps its lower bound and takes 999999999
                // as the upper bound. For example, f "500" with t "0" becomes 500 to 999999999.
                if (range != null && Float.parseFloat(range.t) == 0) {
                    mPriceUnitRange = new Range(range.f, "999999999");
                } else {
                    mPriceUnitRange = range;
                }

                lowUnitPrice.setText("");
                highUnitPrice.setText("");
                checkPriceInput();
            }
        });
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                // The same upper-bound substitution as for unit prices, applied to the total-price
                // grid.
                if (range != null && Float.parseFloat(range.t) == 0) {
                    mPriceRange = new Range(range.f, "999999999");
                } else {
                    mPriceRange = range;
                }

                lowPrice.setText("");
                highPrice.setText("");
              checkPriceInput();
            }
        });

        // The four watchers keep typed values and grid picks exclusive. Any non-empty text clears
        // the matching grid selection and its range, while empty text only refreshes the reset
        // label.
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if( mPriceGridAdapter!=null){
                        mPriceGridAdapter.reSet();
                    }
                  mPriceRange=null;
                }
                checkPriceInput();
            }
        });
        highPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if( mPriceGridAdapter!=null){
                        mPriceGridAdapter.reSet();
                    }
                 mPriceRange=null;
                }
                checkPriceInput();

            }
        });
        lowUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if( mPriceUnitGridAdapter!=null){
                        mPriceUnitGridAdapter.reSet();
                    }
                    mPriceUnitRange=null;
                }
                checkPriceInput();
            }
        });
        highUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if( mPriceUnitGridAdapter!=null){
                        mPriceUnitGridAdapter.reSet();
                    }
                    mPriceUnitRange=null;
                }
                checkPriceInput();
            }
        });
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Position 0 is the header row for no district. It hides the business list and
                // clears both ids; real districts start at position 1, so the adapter index is
                // position minus one.
                if (position == 0) {
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mDistrictID  = null;
                    mBussinessID = null;
                    ((TextView)mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView)mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.background));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    // Choosing a district drops any business picks and then loads that district's
                    // business areas; the list is shown again when the response arrives.
                    mDistrictID = mDistrictAdapter.getItem(position - 1).getId()+"";
                    // The business list reloads with the district, none picked.
                    mBussinessID = null;
                    ((TextView)mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView)mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.line2));
                    mDistrictAdapter.updateUI(position-1);
                    District district = mDistrictAdapter.getItem(position - 1);
                    getBusinessList(district.getId());
                }
                 checkCommunityInput();
            }
        });

        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Position 0 clears all business picks. Other rows toggle their id in and out of
                // mBussinessID, so the picks stay free of duplicates.
                if (position == 0) {
                    mBussinessID = null;
                    ((TextView)mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    if (mBussinessID == null) {
                        mBussinessID = new ArrayList<String>();
                    }
                    Business community = mBusinessAdapter.getItem(position - 1);
                    String communityId = community.getId()+"";
                    if (mBussinessID.contains(communityId)) {
                        mBussinessID.remove(communityId);
                    } else {
                        mBussinessID.add(communityId);
                    }
                    ((TextView)mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mBusinessAdapter.updateUI(position - 1);
                    mBusinessAdapter.getSelectedCommunity();
                }
              checkCommunityInput();
            }
        });



        // Each tab in the list header first scrolls listing 1 to lineh's height below the top. It
        // then opens the panel through a posted task 300 ms later, so the scroll and the scroll
        // listener run before the panel appears.
        txtarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(1
                            , lineh.getHeight());

                LogUtil.i("houselist", "iiiiiiii");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        area();
                    }
                }, 300);


            }
        });
        txtprice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(1
                        , lineh.getHeight());

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        price();
                    }
                }, 300);

            }
        });
        txtfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("houselist","ffff=");
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(1
                        , lineh.getHeight());

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        fw();
                    }
                }, 300);

            }
        });
        txtmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(1
                        , lineh.getHeight());

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        more();
                    }
                }, 300);

            }
        });
        txtpx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("houselist","ttt=");
                ((LinearLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(1
                        , lineh.getHeight());

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        px();
                    }
                }, 300);
            }
        });
       // Tapping the dim mask behind an open panel closes it. Filters that were picked but not
       // confirmed stay in local state and do not reach newHouseParam.
       vmask.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        closeMenu();
    }
});
        llclient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(NewHouseListActivity.this, NewHouseBbClientActivity.class);
                startActivity(data);
            }
        });
        llrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(NewHouseListActivity.this, NewHouseRgActivity.class);
                data.putExtra("index","1");
                startActivity(data);
            }
        });
        lllpzx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(NewHouseListActivity.this, NewHouseNewsListActivity.class);
                startActivity(data);
            }
        });
        llxftj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(NewHouseListActivity.this, NewHouseTjActivity.class);
                startActivity(data);
            }
        });
       // The pinned copy of the tab bar opens the panels directly, without scrolling or delay.
       ll_area_re1.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               LogUtil.i("houselist","jjjjjjjjjj");
               area();
           }
       });
        ll_price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                price();
            }
        });
        ll_fw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fw();
            }
        });
        ll_more1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                more();
            }
        });
        ll_px1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                px();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);

                }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputes the pinned-bar threshold on each scroll: status bar height plus title
                // height. For example, with a status bar of 60 and a title of 120, the threshold
                // is 180, so llTab at screen y 170 shows llReplace and at 200 hides it.
                Rect rect = new Rect();
               getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                statusBarHeight = rect.top;
                  int topHeight = statusBarHeight + titleHeight;
                int[] location = new int[2];

                  llTab.getLocationOnScreen(location);
                  int locationY = location[1];
                LogUtil.i("houselist","111111");
                if (locationY <= topHeight) {
                    // Visibility changes only when the state actually flips, so continued
                    // scrolling does not set the same value again.
                    if (llReplace.getVisibility() == View.GONE||llReplace.getVisibility() == View.INVISIBLE) {
                        LogUtil.i("houselist","222222");
                        llReplace.setVisibility(View.VISIBLE);
                    }
                }
                 if (locationY > topHeight) {
                    if (llReplace.getVisibility() == View.VISIBLE) {
                            llReplace.setVisibility(View.INVISIBLE);
                    }
                }


            }
        });


        newHouseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
// Placeholder rows have no id, so TextUtils.isEmpty is true for them and the click opens nothing.
if(!TextUtils.isEmpty(mHouseList.get(position).id)) {
    Intent intent = new Intent(NewHouseListActivity.this, NewHouseDetailActivity.class);
    intent.putExtra("id", mHouseList.get(position).id);
    startActivity(intent);
}
            }
        });
    }

    /**
     * Each opener follows the same steps: hide every other panel, grey the other tab labels, then
     * toggle. Tapping the open tab closes it. From the closed state it shows the container and
     * mask with in-animations, and from another open tab it only swaps the visible child.
     */
    private void px() {
        for(int i=0;i<popList.size();i++){
            if(i!=4) {
                popupMenuViews.getChildAt(i).setVisibility(View.GONE);
            }
        }
        txtarea1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtprice1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtfw1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtmore1.setTextColor( getResources().getColor(R.color.blackfont_5));

        if (current_tab_position== 4) {
            closeMenu();
        } else {
            if (current_tab_position== -1) {
                popupMenuViews.setVisibility(View.VISIBLE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
                vmask.setVisibility(View.VISIBLE);
                vmask.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
                popupMenuViews.getChildAt(4).setVisibility(View.VISIBLE);
                current_tab_position = 4;
                txtpx1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }else{
                current_tab_position = 4;
                popupMenuViews.getChildAt(4).setVisibility(View.VISIBLE);
                txtpx1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }
        }
    }

    private void more() {
        // The price, house and more panels need the dropdown adapters, so they retry getDp when it
        // has not succeeded yet. The panel opens at once, and the grids fill in when the response
        // arrives.
        if(nhSetEntity==null){
            getDp();
        }
        for(int i=0;i<popList.size();i++){
            if(i!=3) {
                popupMenuViews.getChildAt(i).setVisibility(View.GONE);
            }
        }
        txtarea1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtprice1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtfw1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtpx1.setTextColor( getResources().getColor(R.color.blackfont_5));

        if (current_tab_position== 3) {
            closeMenu();
        } else {
            if (current_tab_position== -1) {
                popupMenuViews.setVisibility(View.VISIBLE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
                vmask.setVisibility(View.VISIBLE);
                vmask.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
                popupMenuViews.getChildAt(3).setVisibility(View.VISIBLE);
                current_tab_position = 3;
                txtmore1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }else{
                current_tab_position = 3;
                popupMenuViews.getChildAt(3).setVisibility(View.VISIBLE);
                txtmore1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }
        }

    }


    /**
     * Same toggle flow as px for panel index 2.
     */
    private void fw() {
        if(nhSetEntity==null){
            getDp();
        }
        for(int i=0;i<popList.size();i++){
            if(i!=2) {
                popupMenuViews.getChildAt(i).setVisibility(View.GONE);
            }
        }
        txtarea1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtprice1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtmore1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtpx1.setTextColor( getResources().getColor(R.color.blackfont_5));
        if (current_tab_position== 2) {
            closeMenu();
        } else {
            if (current_tab_position == -1) {
                popupMenuViews.setVisibility(View.VISIBLE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
                vmask.setVisibility(View.VISIBLE);
                vmask.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
                popupMenuViews.getChildAt(2).setVisibility(View.VISIBLE);
                current_tab_position = 2;
                txtfw1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }else{
                current_tab_position = 2;
                popupMenuViews.getChildAt(2).setVisibility(View.VISIBLE);
                txtfw1.setTextColor( getResources().getColor(R.color.wbgreencolor));

            }
        }

    }


    /**
     * Same toggle flow as px for panel index 1.
     */
    private void price() {
        if(nhSetEntity==null){
            getDp();
        }
        for(int i=0;i<popList.size();i++){
            if(i!=1) {
             popupMenuViews.getChildAt(i).setVisibility(View.GONE);
            }
        }
        txtarea1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtfw1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtmore1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtpx1.setTextColor( getResources().getColor(R.color.blackfont_5));
        if (current_tab_position== 1) {
            closeMenu();
        } else {
            if (current_tab_position== -1) {
                popupMenuViews.setVisibility(View.VISIBLE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
                vmask.setVisibility(View.VISIBLE);
                vmask.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
                popupMenuViews.getChildAt(1).setVisibility(View.VISIBLE);
                current_tab_position = 1;
                txtprice1.setTextColor( getResources().getColor(R.color.wbgreencolor));

            }else{
                current_tab_position = 1;
                popupMenuViews.getChildAt(1).setVisibility(View.VISIBLE);
                txtprice1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }
        }
    }
    /**
     * Same toggle flow for panel index 0. The area panel needs only the district list, so it does
     * not retry getDp.
     */
    private void area() {
        for(int i=0;i<popList.size();i++){
            if(i!=0) {
                popupMenuViews.getChildAt(i).setVisibility(View.GONE);
            }
        }
        LogUtil.i("houselist","cu="+current_tab_position);
        txtprice1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtfw1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtmore1.setTextColor( getResources().getColor(R.color.blackfont_5));
        txtpx1.setTextColor( getResources().getColor(R.color.blackfont_5));
        if (current_tab_position== 0) {
            closeMenu();
        } else {
            if (current_tab_position== -1) {
                popupMenuViews.setVisibility(View.VISIBLE);
                popupMenuViews.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_menu_in));
                vmask.setVisibility(View.VISIBLE);
                vmask.setAnimation(AnimationUtils.loadAnimation(this, R.anim.dd_mask_in));
                popupMenuViews.getChildAt(0).setVisibility(View.VISIBLE);
                current_tab_position = 0;
                txtarea1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }else{
                current_tab_position = 0;
                popupMenuViews.getChildAt(0).setVisibility(View.VISIBLE);
                txtarea1.setTextColor( getResources().getColor(R.color.wbgreencolor));
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // A last page with fewer items than perPage ends load-more without a request. For example,
        // with perPage "10", a response holding 7 items stops paging. A full page moves to the
        // next page only while the adapter is in its loading state.
        if (newHouseListResult.data.size() < (Integer.valueOf(newHouseListResult.meta.pagination.perPage))) {
            newHouseListAdapter.loadMoreEnd();

        } else {
            if(newHouseListAdapter.isLoading()){
                page=page+1;
               getNewHouseList();
            }
        }
    }
    /**
     * Focus changes can happen many times, and initHeight itself ignores every call after the
     * first.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        initHeight();
    }

    private void initHeight() {
        // The listener is added once. After that, each pre-draw updates titleHeight, so the scroll
        // threshold follows the title's measured size.
        if(titleHeightListenerAdded){
            return;
        }
        titleHeightListenerAdded=true;
        ViewTreeObserver viewTreeObserver = llTitle.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                titleHeight = llTitle.getMeasuredHeight();
                // Returning true lets the draw go ahead; the listener only reads the size.
                return true;
            }
        });
    }

    /**
     * Loads districts for the current cityId. The first success creates the adapter, later
     * successes replace its data, and a non-200 code or a failure shows a network toast.
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token",this,"");
        mCommonRequest.getDistrictList(cityId, token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if(response.response.code() == 200){
                    mDistricts = response.result.getDistrictList();
                    // The adapter is reused after a city change, so the existing list keeps its
                    // header row and click handler.
                    if(mDistrictAdapter == null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(NewHouseListActivity.this, response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else{
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                }else{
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
     * Loads the business areas of one district. The business list becomes visible only on a 200
     * response; on a failure it keeps its previous visibility.
     */
    private void getBusinessList(int id) {
        String token = PreferenceUtils.readStrConfig("token",this,"");
        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {

                if(response.response.code() == 200){
                    mBusinessList.setVisibility(View.VISIBLE);
                    if(mBusinessAdapter == null){
                        mBusinessAdapter = new AreaFilterSqAdapter(NewHouseListActivity.this, response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    }else{
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                }else{
                    Toast.makeText(NewHouseListActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(NewHouseListActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();

            }
        });
    }

}
