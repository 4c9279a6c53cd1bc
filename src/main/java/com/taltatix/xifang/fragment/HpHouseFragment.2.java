package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AlterAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSortBean;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.SortSelectionDialog;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuCreator;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Sale house list fragment with filter grids, a drag sort button, swipe call and appointment
 * actions, and an announcement popup.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;

    private RangListAdapter mPriceGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private ObjectSingleListAdapter1 mZylpAdapter;

    private View mDataContentView;
    SwipeMenuListView mHouseListView;
    CommonOptions mCommonOptions;
    private int mPage = 1;
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;

    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mPriceUnitGridView;
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mAreaGridView;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private OrganizationRequest mOrganizationRequest;
    private CommunityRequest mCommunityRequest;

    private String mNumType;

    public HouseListAdapter66 mListAdapter;
    private ImageView mEmptyView;
    private ImageView iv_sort;
    private List<String> mSaleStatus;
    private PullToRefreshLayout swipeRefreshLayout;
    private ImageView mNoWifi;
    /**
     * Passed both to the search parameters and to the list adapter.
     */
    private String mCategory = "仅核盘";
    private SettingNetRequest mSettingNetRequest;
    private SortSelectionDialog selectionDialog;

    List<HouseSortBean> selectionList = new ArrayList<>();

    private AlertDialog builder1;
    private CallRequest callRequest;
    private String preZylp = "";
    private boolean isFirst = true;

    private UserInfo userInfo;

    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    private boolean is_yz;
    private AnnouncementRequest announcementRequest;
    private boolean hasGetAnnouncement = false;//是否已获取过公告
    private List<Integer> announcementId=new ArrayList<>();
    private ListView alterList;
    private AlterAdapter alertAdapter;
    private CustomDialog.Builder builder;

    /**
     * Shows the last saved sale list from preferences before any network reply. With no cache and
     * no network, the no-wifi image becomes the pull-to-refresh target instead of the list.
     */
    private void getCachedHouses() {

        String houseCache = PreferenceUtils.readStrConfig("sale_house_cache", getContext());

        if (!TextUtils.isEmpty(houseCache)) {
            GetHouseListResult getHouseListResult = GsonUtil.jsonToObject(GetHouseListResult.class, houseCache);

            if (getHouseListResult != null) {
                if (getHouseListResult.getHouseinfo() != null) {
                    mHouseList = getHouseListResult.getHouseinfo();

                    // An existing adapter is kept as is; the cached list only reaches the list
                    // view when no adapter has been set yet.
                    if (mListAdapter == null) {
                        mListAdapter = new HouseListAdapter66(getContext(), getHouseListResult.getHouseinfo(), mCategory);
                        mHouseListView.setAdapter(mListAdapter);
                    }
                    swipeRefreshLayout.setRefreshView(mHouseListView);
                }
            }
        } else if (!CommonUtils.checkNet(getContext())) {
            mNoWifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(mNoWifi);
        }
    }

    /**
     * Every refresh restarts at page 1 and scrolls back to the top. The no-wifi image is only
     * hidden here, never shown.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        // While isFirst is set, the refresh goes through GetOrgPermission instead of search; any
        // exception from it is swallowed, leaving only the scroll to top.
        if (isFirst) {
            try {
                GetOrgPermission();
            } catch (Exception e) {

            }
        } else {
            search(true);
        }
        mHouseListView.setSelection(0);
    }

    @Override
    protected void init() {
        mNumType = "房源编号";
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);//获取系统服务
        listener = new MyPhoneStateListener();

        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_yz = PreferenceUtils.readBoolConfig("yz", getContext(), false);
        mSaleStatus = new ArrayList<>();
        mSaleStatus.add("暂缓");

        // saleStatus holds the same list object as mSaleStatus, so later changes to that list also
        // change the search.
        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.category = mCategory;
        mSearchParam.openWay = "verify_agent_id";
        mSearchParam.org = "不限";


        mOptionsDialog = new OptionsDialog(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        mCommonRequest = new CommonRequest(getContext());
        mHouseRequest = new HouseRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());


        // Cached options are read only when if_change_config was stored as false; with no stored
        // flag the default true skips the cache.
        if (!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }

        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = mDataContentView.findViewById(R.id.empty);
        DragContainerLayout dc_layout = mDataContentView.findViewById(R.id.dc_layout);
        iv_sort = mDataContentView.findViewById(R.id.img_ask_for_leave);
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                // The sort dialog opens only after initOptions has filled selectionList and built
                // selectionDialog; before that a tap just logs.
                if (selectionList != null && selectionList.size() > 0) {
                    if (selectionDialog == null) {
                        LogUtil.e("xxx", "2222");
                        return;
                    }
                    selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                        @Override
                        public void select(int position) {
                            selectionDialog.dismiss();
                            HouseSortBean houseSortBean = selectionList.get(position);
                            // A pick copies the entry's key and value into the search and reloads
                            // from page 1.
                            mSearchParam.order = houseSortBean.key;
                            mSearchParam.direction_x = houseSortBean.value;
                            refreshData();
                        }

                    });
                    selectionDialog.show();

                } else {
                    LogUtil.e("xxx", "111");
                }

            }
        });


        mNoWifi = mDataContentView.findViewById(R.id.nowifi);


        swipeRefreshLayout = mDataContentView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setRefreshView(mHouseListView);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem callItem = new SwipeMenuItem(getContext());
                // set item background
                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                // set item width
                callItem.setWidth(DisplayUtil.dip2px(getContext(), 80.0F));
                // set item title
                callItem.setTitle("打电话");
                // set item title fontsize
                callItem.setTitleSize(15);
                // set item title font color
                callItem.setTitleColor(Color.WHITE);
                callItem.setIcon(R.mipmap.phone_white);
                // add to menu
                menu.addMenuItem(callItem);

                // create "appointment" item
                SwipeMenuItem appointItem = new SwipeMenuItem(getContext());
                // set item background
                appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));

                // set item width
                appointItem.setWidth(DisplayUtil.dip2px(getContext(), 80.0F));
                // set item title
                appointItem.setTitle("预约");
                // set item title fontsize
                appointItem.setTitleSize(15);
                // set item title font color
                appointItem.setTitleColor(Color.WHITE);
                appointItem.setIcon(R.mipmap.schedule_white);
                // add to menu
                menu.addMenuItem(appointItem);
            }
        };
        mHouseListView.setMenuCreator(creator);
        // menu opens on a left swipe
        mHouseListView.setSwipeDirection(1);
        initFilterView();
        getAnnouncement();
    }



    //获取公告
    private void getAnnouncement() {
        if (hasGetAnnouncement){//已获取过公告
            return;
        }
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        // The flag is set before the reply arrives, so a failed or non-200 reply is not retried
        // while this fragment instance lives.
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {
            @Override
            public void onResponse(HttpResponse<Announcemen> response) {
                int code = response.response.code();
                if (code == 200) {
                    Announcemen result = response.result;
                    // The popup opens only for a non-empty alert list.
                    if (result.view_mobile_alerts != null && result.view_mobile_alerts.size()>0) {

                        showAleterDiolog2(result.view_mobile_alerts);

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Ids are collected before the already-showing check, so ids from a popup that is skipped are
     * still sent when the open one is dismissed. The list is never cleared here, so every dismiss
     * posts all ids gathered so far.
     */
    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }

        if (builder1 != null && builder1.isShowing()) {
            return;
        }
        //API 17 及以上且当前没有 context 时跳过弹公告
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() == null) {
            return;
        }

        // show() runs before setContentView so that the custom layout replaces the content the
        // AlertDialog installs when it is first shown.
        builder1 = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog).create();
        builder1.show();
        //定义公告弹窗view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
        alterList = view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());
        ImageView alterClose = view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);
        builder1.getWindow().setContentView(view);
        //弹窗显示在顶部，并设置过渡动画
        Window dialogWindow = builder1.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
        alterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing triggers the dismiss listener, which reports the collected ids.
                builder1.dismiss();
            }
        });

        //dismiss回调
        builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //有公告id时通知服务端关闭这些公告
                if (announcementId.size()!=0) {
                    // The shared field list itself is passed, not a copy.
                    closeAnnouncement(announcementId);
                }

            }
        });
    }

    //关闭公告
    private void closeAnnouncement(List<Integer> announcementId) {
        // The result of the close request is not checked, and failures are ignored without retry.
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        announcementRequest.postAnnouncement(announcementId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Loads filter options with the stored token. The loading dialog is dismissed on every path.
     * Uses the grid views and mZylpAdapter, which must already be set up when the reply arrives.
     */
    private void initOptions() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                LoadingDialog.dismissLoadingDialog();

                int respCode = response.response.code();
                if (respCode == 200 && response.result != null) {
                    if (getContext() != null) {
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                    }
                    mCommonOptions = response.result;
                    // Price grids use the 万 and k suffixes and the area grid uses ㎡.
                    mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                    mPriceGridView.setAdapter(mPriceGridAdapter);
                    mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                    mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                    mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                    mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                    mAreaGridView.setAdapter(mAreaGridAdapter);

                    List<HouseSortBean> source_order = mCommonOptions.source_order.sale;
                    if (source_order != null) {
                        // addAll appends without clearing, so each successful options load adds
                        // the sort entries again.
                        selectionList.addAll(source_order);
                    }

                    // Options are cached and the grids filled before this check; once the activity
                    // is gone, sort defaults, the main community choice and the search are
                    // skipped.
                    if (getActivity() == null) {
                        return;
                    }

                    // Each successful load resets the sort to the first server entry, replacing
                    // any order picked earlier.
                    if (source_order != null && source_order.size() > 0) {
                        mSearchParam.order = source_order.get(0).key;
                        mSearchParam.direction_x = source_order.get(0).value;
                    }


                    // The alias of the selected entry is both sent as main_community_search and
                    // kept in preZylp; otherwise both are reset to empty.
                    if (mCommonOptions.options.main_community_default) {//如果有默认为重要楼盘
                        mZylpAdapter.updateStatusUI(1);
                        mSearchParam.main_community_search = mZylpAdapter.getSelectedObject().alias;
                        preZylp = mZylpAdapter.getSelectedObject().alias;
                    } else {//其它
                        mZylpAdapter.updateStatusUI(0);
                        mSearchParam.main_community_search = "";
                        preZylp = "";
                    }

                    // The dialog is built over the same selectionList instance, so a position
                    // picked in it indexes the same list in the drag click handler.
                    selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();

                    search(true);
                } else {
                    // A non-200 code or an empty body only shows a toast; no search is run.
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

}
