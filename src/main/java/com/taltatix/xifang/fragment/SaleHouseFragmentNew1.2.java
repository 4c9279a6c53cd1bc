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
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HbPicEntity;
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
import com.taltatix.xifang.http.PayRequest;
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

public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {
    private UserInfo userInfo;
    private CommonRequest mCommonRequest;
    private OrganizationRequest mOrganizationRequest;
    private CommunityRequest mCommunityRequest;
    private HouseRequest mHouseRequest;
    private SettingNetRequest mSettingNetRequest;
    private CallRequest callRequest;
    private PayRequest payRequest;

    private PullToRefreshLayout swipeRefreshLayout;

    private View mDataContentView;
    SwipeMenuListView mHouseListView;
    private ImageView mNoWifi, mEmptyView;

    private HbPicEntity.Data pData;
    public HouseListAdapter3 mListAdapter;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private int mPage = 1;

    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    private ObjectSingleListAdapter1 mZylpAdapter;

    private NoScrollGridView mPriceGridView;
    private RangListAdapter mPriceGridAdapter;

    private NoScrollGridView mPriceUnitGridView;
    private RangListAdapter mPriceUnitGridAdapter;

    private NoScrollGridView mRoomRangeGridView;
    private OptionSingleListAdapter2 mRoomGridAdapter;

    private NoScrollGridView mAreaGridView;
    private RangListAdapter mAreaGridAdapter;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    CommonOptions mCommonOptions;

    private List<String> mSaleStatus;
    private String mNumType;
    List<HouseSortBean> selectionList = new ArrayList<>();
    private SortSelectionDialog selectionDialog;
    private String mCategory = "出售";
    private boolean isFirst = true;
    private List<FxUrlBean> singleBeanList = new ArrayList<FxUrlBean>();


    private boolean hasGetAnnouncement = false;


    private List<Integer> announcementId = new ArrayList<>();

    private AlterAdapter alertAdapter;

    private ListView alterList;

    private AnnouncementRequest announcementRequest;

    private AlertDialog builder1;

    private CustomDialog.Builder builder;

    private ImageView iv_sort;

    private boolean is_yz;
    private boolean isVip;

    private TelephonyManager manager;           //获取通信服务
    private MyPhoneStateListener listener;


    /**
     * Shows the last cached sale list at once, before any network reply. An existing adapter is
     * kept and not rebuilt.
     */
    private void getCachedHouses() {
        //先加载缓存的房源列表
        String cacheStr = PreferenceUtils.readStrConfig("sale_house_cache", getContext());
        if (!TextUtils.isEmpty(cacheStr)) {
            GetHouseListResult cacheData = GsonUtil.jsonToObject(GetHouseListResult.class, cacheStr);
            if (cacheData != null && cacheData.getHouseinfo() != null) {
                mHouseList = cacheData.getHouseinfo();
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter3(getContext(), cacheData.getHouseinfo(), mCategory);
                    mListAdapter.setEventCallBack(this);
                    mHouseListView.setAdapter(mListAdapter);
                }
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        } else {
            //没有缓存数据时，也没有网络，才显示NoWifi
            if (!CommonUtils.checkNet(getContext())) {
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    /**
     * Every refresh restarts at page 1 and scrolls to the top. mNoWifi is hidden when the network
     * is up but is not shown again here.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        // On the first load the organisation permission is fetched first, and any exception it
        // throws is swallowed. Later refreshes search directly.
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
        //获取通信服务
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        //创建一个通信PhoneStateListener
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_yz = PreferenceUtils.readBoolConfig("yz", getContext(),false);


        //刚进来默认状态为流通
        mSaleStatus = new ArrayList<>();
        mSaleStatus.add("流通");
        mSearchParam.category = mCategory;
        mSearchParam.saleStatus = new ArrayList<>();
        mSearchParam.saleStatus.add("流通");
        mSearchParam.openWay = "open_agent_id";
        mSearchParam.org = "不限";

        mOptionsDialog = new OptionsDialog(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        mCommonRequest = new CommonRequest(getContext());
        mHouseRequest = new HouseRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());
        payRequest = new PayRequest(getContext());


        // The cached options are used only when the flag is stored as false. With no stored flag
        // the default true skips the cache.
        if (!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }

        // The content view is inflated without a parent, so its root layout params are not applied
        // here.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = mDataContentView.findViewById(R.id.empty);

        DragContainerLayout dc_layout = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);

        iv_sort = mDataContentView.findViewById(R.id.img_ask_for_leave);
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                // The drag handle does nothing until initOptions has supplied sort options and
                // built the dialog.
                if (selectionList == null || selectionList.size() <= 0) {
                    LogUtil.e("xxx", "111");
                } else {
                    if (selectionDialog == null) {
                        LogUtil.e("xxx", "2222");
                    } else {
                        // The listener is set again on every click. mPos indexes selectionList,
                        // the same list the dialog was built from.
                        selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                            @Override
                            public void select(int mPos) {
                                selectionDialog.dismiss();
                                HouseSortBean houseSortBean = selectionList.get(mPos);
                                mSearchParam.order = houseSortBean.key;
                                mSearchParam.direction_x = houseSortBean.value;
                                // A new sort restarts from page 1 through refreshData.
                                refreshData();
                            }
                        });
                        selectionDialog.show();
                    }
                }
            }
        });

        mNoWifi = mDataContentView.findViewById(R.id.nowifi);
        swipeRefreshLayout = mDataContentView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setRefreshView(mHouseListView);


        // create a MenuCreator 滑动出的列表 item
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "callState" item
                SwipeMenuItem callItem = new SwipeMenuItem(
                        getContext());
                // set item background
                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                // set item width
                callItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                // set item title
                callItem.setTitle("打电话");
                // set item title fontsize
                callItem.setTitleSize(15);
                // set item title font color
                callItem.setTitleColor(Color.WHITE);
                //set icon
                callItem.setIcon(R.mipmap.phone_white);
                // add to menu
                menu.addMenuItem(callItem);

                // create "appoint" item
                SwipeMenuItem appointItem = new SwipeMenuItem(
                        getContext());
                // set item background
                appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));
                // set item width
                appointItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                // set item title
                appointItem.setTitle("预约");
                // set item title fontsize
                appointItem.setTitleSize(15);
                // set item title font color
                appointItem.setTitleColor(Color.WHITE);
                //set icon
                appointItem.setIcon(R.mipmap.schedule_white);
                // add to menu
                menu.addMenuItem(appointItem);

            }
        };

// set creator
        mHouseListView.setMenuCreator(creator);
        // swipe direction: left
        mHouseListView.setSwipeDirection(1);

        // The filter views must exist before initOptions fills their grids with adapters.
        initFilterView();

        this.getAnnouncement();
        this.getNewHb();
        this.getPay();
    }

    private void getNewHb() {
        // payRequest is recreated here even though init already created one.
        payRequest = new PayRequest(getContext());
        // Only a 200 reply with data adds entries. Each call appends to singleBeanList without
        // clearing it. Failures are ignored.
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    pData = response.result.data;
                    if (pData != null) {
                        for (HbPicEntity.Data.PicCommon p : pData.source_single) {
                            FxUrlBean singleImgBeanjr = new FxUrlBean();
                            singleImgBeanjr.isVip = p.isVip;
                            singleImgBeanjr.hasinfourl = p.info_url.has_info;
                            singleImgBeanjr.noinfourl = p.info_url.no_info;
                            singleBeanList.add(singleImgBeanjr);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //拉取公告弹窗
    private void getAnnouncement() {
        if (hasGetAnnouncement) {
            return;
        }
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        // The flag is set before the request is sent, and a failure never clears it, so this
        // fragment instance asks for announcements at most once.
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {
            @Override
            public void onResponse(HttpResponse<Announcemen> response) {
                // The dialog is shown only for a 200 reply carrying at least one alert. Failures
                // are ignored.
                if (response.response.code() == 200) {
                    Announcemen astr = response.result;
                    if (astr.view_mobile_alerts != null && astr.view_mobile_alerts.size() > 0)
                        showAleterDiolog2(astr.view_mobile_alerts);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        // Ids are collected before the is-showing check, so ids from a later batch are still
        // posted when the open dialog closes. The list is never cleared here, so each dismiss
        // sends every id gathered so far.
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }
        // Only one announcement dialog is shown at a time. A later batch while one is open only
        // adds its ids.
        if (builder1 != null && builder1.isShowing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 17) {
            if (getContext() == null) {
                return;
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog);
        // show() comes before the window's content view is set, so the custom view replaces the
        // content the dialog installs when shown.
        builder1 = builder.create();
        builder1.show();
        alterList = view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());
        ImageView alterClose = view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);
        builder1.getWindow().setContentView(view);
        Window dialogWindow = builder1.getWindow();
        // The announcement dialog is pinned to the top of the window.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
        alterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder1.dismiss();
            }
        });
        builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the dialog by any route (close icon, back, outside touch) reports the
                // ids. Nothing is posted when none were gathered.
                if (announcementId.size() != 0) {
                    closeAnnouncement(announcementId);
                }
            }
        });
    }

    private void closeAnnouncement(List<Integer> announcementIds) {
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        announcementRequest.postAnnouncement(announcementIds, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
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
     * Loads the filter options, caches them under common_option, fills the price, unit price, room
     * and area grids, sets the sort and main community defaults, then runs the first search.
     */
    private void initOptions() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {

                // The loading dialog is dismissed on every outcome, including the error paths
                // below.
                LoadingDialog.dismissLoadingDialog();

                // A non-200 reply or empty body shows a network error and leaves the filters and
                // search untouched.
                if (response.response.code() != 200 || response.result == null) {
                    AlertToast(R.string.network_error);
                    return;
                }
                // The cache write is skipped when detached, but mCommonOptions is still updated.
                if (getContext() != null) {
                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                }

                mCommonOptions = response.result;

                //价格
                mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                mPriceGridView.setAdapter(mPriceGridAdapter);

                //单价
                mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);

                //室
                mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                //面积
                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                mAreaGridView.setAdapter(mAreaGridAdapter);


                List<HouseSortBean> source_order = mCommonOptions.source_order.sale;
                if (source_order != null) {
                    // Sort options are appended to whatever selectionList already holds, not
                    // swapped in.
                    selectionList.addAll(source_order);
                }
                // If the fragment has detached, it stops here, after the options are cached and
                // the grids are filled. The sort defaults, the sort dialog (which needs the
                // activity) and the first search are skipped.
                if (getActivity() == null)
                    return;
                // The first server sort option becomes the default order and direction for the
                // search.
                if (source_order != null && source_order.size() > 0) {
                    mSearchParam.order = source_order.get(0).key;
                    mSearchParam.direction_x = source_order.get(0).value;
                }

                // When the options mark the main community as default, position 1 of the adapter
                // is selected and its alias goes into the search. Otherwise position 0 is selected
                // and the filter is empty. preZylp mirrors the value applied.
                if (mCommonOptions.options.main_community_default) {
                    mZylpAdapter.updateStatusUI(1);
                    mSearchParam.main_community_search = mZylpAdapter.getSelectedObject().alias;
                    preZylp = mZylpAdapter.getSelectedObject().alias;
                } else {
                    mZylpAdapter.updateStatusUI(0);
                    mSearchParam.main_community_search = "";
                    preZylp = "";
                }


                // The sort dialog is built only after selectionList is filled, so the drag
                // handle's click can open it.
                selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();

                // The first search runs only once the options have loaded and the sort and
                // community defaults are set.
                search(true);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Main community value last applied to the search, kept in step with
     * mSearchParam.main_community_search.
     */
    private String preZylp = "";
}
