package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.adapter.AlterAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.RentRangListAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSortBean;
import com.taltatix.xifang.entity.MoneyTypeBean;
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
 * 出租
 */
public class RentHouseFragmentNew1 extends BaseFragment implements
        MobileListAdapter.EventCallBack,
        HouseListAdapter3.EventCallBack {
    SwipeMenuListView mHouseListView;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    public HouseListAdapter3 mListAdapter;
    private HouseRequest mHouseRequest;


    private PullToRefreshLayout swipeRefreshLayout;


    private View mDataContentView;
    private ImageView mNoWifi;// 无网络提示图

    private int mPage = 1;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    private String mCategory = "出租";


    private UserInfo userInfo;
    private boolean isVip;
    private boolean is_yz;

    // 字段
    private String mNumType;

    private ImageView mEmptyView;
    private ImageView iv_sort;

    private RentRangListAdapter mPriceGridAdapter;
    private NoScrollGridView mPriceGridView;

    private OptionSingleListAdapter2 mRoomGridAdapter;
    private NoScrollGridView mRoomRangeGridView;

    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mAreaGridView;

    private ObjectSingleListAdapter1 mZylpAdapter;




    private SortSelectionDialog selectionDialog;
    List<HouseSortBean> selectionList = new ArrayList<>();

    private CommonRequest mCommonRequest;
    private CommunityRequest mCommunityRequest;

    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;

    CommonOptions mCommonOptions;

    private SettingNetRequest mSettingNetRequest;
    private CallRequest callRequest;

    private boolean isFirst = true;

    private List<FxUrlBean> singleBeanList = new ArrayList<>();

    private AnnouncementRequest announcementRequest; // 公告请求
    private ListView alterList;
    private AlterAdapter alertAdapter;
    private CustomDialog.Builder builder;
    private AlertDialog builder1;
    private boolean hasGetAnnouncement = false;
    private List<Integer> announcementId = new ArrayList<>();  // 公告

    private PayRequest payRequest;

    private List<String> mSaleStatus;

    private String preZylp = "";

    private OrganizationRequest mOrganizationRequest;

    private HbPicEntity.Data pData;

    private TelephonyManager manager;
    private MyPhoneStateListener listener;

    /**
     * Fills the list from the last cached rent response; without a cache it only shows the
     * no-network image when offline.
     */
    private void getCachedHouses() {
        String cacheStr = PreferenceUtils.readStrConfig(
                "rent_house_cache", getContext());
        if (!TextUtils.isEmpty(cacheStr)) {
            GetHouseListResult cacheData = GsonUtil.jsonToObject(
                    GetHouseListResult.class, cacheStr);
            if (cacheData != null && cacheData.getHouseinfo() != null) {
                mHouseList = cacheData.getHouseinfo();
                // The adapter is created only once; if it already exists, the cached list is
                // stored in mHouseList but not pushed to the adapter.
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter3(getContext(),
                            cacheData.getHouseinfo(), mCategory);
                    mListAdapter.setEventCallBack(this);
                    mHouseListView.setAdapter(mListAdapter);
                }
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        } else {
            boolean isOnline = CommonUtils.checkNet(getContext());
            if (!isOnline) {
                mNoWifi.setVisibility(View.VISIBLE);
                // The pull-to-refresh target switches to the no-network image so a pull still
                // works while the list is hidden.
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    /**
     * Always restarts at page 1 and scrolls to the first row; the very first refresh goes through
     * the permission call instead of searching directly.
     */
    public void refreshData() {
        // The no-network image is hidden only when online; it is never shown again here.
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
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

        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();

        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_yz = PreferenceUtils.readBoolConfig("yz", getContext(), false);
        // New searches start filtered to the "流通" sale status and the "不限" organization.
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
        mCommunityRequest = new CommunityRequest(getContext());

        callRequest = new CallRequest(getContext());

        payRequest = new PayRequest(getContext());

        mOrganizationRequest = new OrganizationRequest(getContext());

        // The cached options are used only when the flag is explicitly false; it defaults to true,
        // so with no stored value the cache is ignored.
        boolean is_change_config = PreferenceUtils.readBoolConfig(
                "if_change_config", getContext(), true);
        if (!is_change_config) {
            mCommonOptions = PreferenceUtils.readObjectConfig(
                    "common_option", getContext(), CommonOptions.class);
        }

        mDataContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.source_content_layout, null);

        mHouseListView = (SwipeMenuListView) mDataContentView
                .findViewById(R.id.list);
        // initBottomView is called right after the list is found, before any adapter is set.
        mHouseListView.initBottomView();

        mEmptyView = ((ImageView) mDataContentView
                .findViewById(R.id.empty));

        DragContainerLayout dc_layout = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);
        iv_sort = (ImageView) mDataContentView.findViewById(R.id.img_ask_for_leave);
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                //点击我
                if (selectionList != null && selectionList.size() > 0) {
                    if (selectionDialog == null) {
                        return;
                    }
                    selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {

                        @Override
                        public void select(int position) {
                            selectionDialog.dismiss();
                            // position indexes selectionList, which must be the same list the
                            // dialog was built from.
                            HouseSortBean houseSortBean2 = selectionList.get(position);
                            mSearchParam.order = houseSortBean2.key;
                            mSearchParam.direction_x = houseSortBean2.value;
                            //排序请求数据
                            refreshData();
                        }
                    });
                    selectionDialog.show();
                }
            }
        });

        mNoWifi = ((ImageView) mDataContentView
                .findViewById(R.id.nowifi));

        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView
                .findViewById(R.id.refresh_layout);


        /** ------------------滑动菜单------------------------- */

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem callItem = new SwipeMenuItem(getContext());

                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));

                callItem.setWidth(DisplayUtil.dip2px(
                        getContext(), 80));

                callItem.setTitle("打电话");

                callItem.setTitleSize(15);

                callItem.setTitleColor(Color.WHITE);

                callItem.setIcon(R.mipmap.phone_white);

                // Menu items keep the order added: position 0 is the call action, position 1 the
                // appointment.
                menu.addMenuItem(callItem);


                SwipeMenuItem appointItem = new SwipeMenuItem(
                        getContext());

                appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));

                appointItem.setWidth(DisplayUtil.dip2px(
                        getContext(), 80));

                appointItem.setTitle("预约");

                appointItem.setTitleSize(15);

                appointItem.setTitleColor(Color.WHITE);

                appointItem.setIcon(R.mipmap.schedule_white);


                menu.addMenuItem(appointItem);

            }
        };

        mHouseListView.setMenuCreator(creator);
        /** ------------侧滑方向-------------- */
        mHouseListView.setSwipeDirection(1);
        // The list is the refresh target by default; getCachedHouses may switch it to the
        // no-network image.
        swipeRefreshLayout.setRefreshView(mHouseListView);

        // 公告只请求一次
        initFilterView();

        // The announcement, payment and poster requests run in parallel with no ordering between
        // their callbacks.
        getAnnouncement();
        getPay();
        getNewHb();
    }

    private void getNewHb() {
        // This replaces the PayRequest created in init, so getPay and this call use different
        // instances.
        payRequest = new PayRequest(getContext());
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> httpResponse) throws IOException {
                // Only HTTP 200 is handled; other codes and failures are silently ignored.
                if (httpResponse.response.code() == 200) {
                    pData = httpResponse.result.data;
                    if (pData == null) {
                        return;
                    }

                    FxUrlBean singleImgBeanjr = null;
                    // Entries are appended without clearing, so a second successful call
                    // duplicates every poster entry.
                    for (HbPicEntity.Data.PicCommon picCommon : pData.source_single) {
                        singleImgBeanjr = new FxUrlBean();
                        singleImgBeanjr.isVip = picCommon.isVip;
                        singleImgBeanjr.hasinfourl = picCommon.info_url.has_info;
                        singleImgBeanjr.noinfourl = picCommon.info_url.no_info;
                        singleBeanList.add(singleImgBeanjr);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void getPay() {
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    MoneyTypeBean bean = httpResponse.result;
                    // isVip is only ever set to true here and is never reset to false by a later
                    // response.
                    if (bean.agentVip != null && bean.agentVip.isVip) {
                        isVip = bean.agentVip.isVip;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void getAnnouncement() {
        if (hasGetAnnouncement) return;
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        // The flag is set before the request is sent, so a failed or empty response is never
        // retried by this fragment instance.
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class,
                new OkHttpCallback<Announcemen>() {
                    @Override
                    public void onResponse(HttpResponse<Announcemen> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            Announcemen announcemen = httpResponse.result;
                            if (announcemen.view_mobile_alerts != null && announcemen.view_mobile_alerts.size() > 0) {
                                showAleterDiolog2(announcemen.view_mobile_alerts);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        // Ids are gathered before the early return below, so a batch that arrives while the dialog
        // is open still gets posted when that dialog is dismissed.
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }

        if (builder1 != null && builder1.isShowing()) return;

        if (Build.VERSION.SDK_INT >= 17) {
            if (getContext() == null) return;
        }
        builder1 = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog).create();
        // The content view is set on the window after show(), because AlertDialog installs its own
        // layout when first shown and would replace a view set before it.
        builder1.show();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);

        alterList = view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());
        ImageView alterClose = view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);

        builder1.getWindow().setContentView(view);
        Window dialogWindow = builder1.getWindow();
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
                // announcementId is never cleared here, so every dismiss posts every id gathered
                // so far, including ids from earlier batches.
                if (announcementId.size() != 0) {
                    closeAnnouncement(announcementId);
                }
            }
        });

    }

    /**
     * The response is read but not acted on; success and failure look the same to the user.
     */
    private void closeAnnouncement(List<Integer> announcementIds) {
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        announcementRequest.postAnnouncement(announcementIds, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                httpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Options come from the server using the stored token, which is empty when none is saved.
     */
    private void initOptions() {
        // 获取选项。
        String token = PreferenceUtils.readStrConfig("token",
                getContext(), "");

        mCommonRequest.getCommonOptions(token, CommonOptions.class,
                new OkHttpCallback<CommonOptions>() {

                    @Override
                    public void onResponse(
                            HttpResponse<CommonOptions> httpResponse) {
                        // The loading dialog is dismissed on every outcome, success, bad response
                        // or network failure.
                        LoadingDialog.dismissLoadingDialog();

                        if (httpResponse.response.code() != 200
                                || httpResponse.result == null) {
                            AlertToast(R.string.network_error);
                        } else {
                            if (getContext() != null) {
                                // Options are cached only while a context is available;
                                // mCommonOptions is updated either way.
                                PreferenceUtils.writeObjectConfig(
                                        "common_option", httpResponse.result,
                                        getContext());

                            }

                            mCommonOptions = httpResponse.result;

                            mPriceGridAdapter = new RentRangListAdapter(
                                    getContext(),
                                    mCommonOptions.options.rent_price_upgrade,
                                    "千");
                            mPriceGridView.setAdapter(mPriceGridAdapter);

                            mRoomGridAdapter = new OptionSingleListAdapter2(
                                    getContext(),
                                    mCommonOptions.options.room_range);
                            mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                            mAreaGridAdapter = new RangListAdapter(
                                    getContext(),
                                    mCommonOptions.options.arch_square_range,
                                    "㎡");
                            mAreaGridView.setAdapter(mAreaGridAdapter);

                            // 选项，若是成功获得的会加数据，若是从缓存使用的，就不会加。
                            List<HouseSortBean> source_order = mCommonOptions.source_order.rent;
                            if (source_order != null) {
                                selectionList.addAll(source_order);
                            }

                            // The adapters above are already set when a detached fragment returns
                            // here; the search defaults, sort dialog and search below need an
                            // activity.
                            if (getActivity() == null) {
                                return;
                            }

                            // The main-community filter follows the server default; preZylp keeps
                            // the same alias so later changes can be compared against it.
                            if (mCommonOptions.options.main_community_default) {
                                mZylpAdapter.updateStatusUI(1);
                                mSearchParam.main_community_search = mZylpAdapter
                                        .getSelectedObject().alias;
                                preZylp = mZylpAdapter.getSelectedObject().alias;
                            } else {
                                mZylpAdapter.updateStatusUI(0);
                                mSearchParam.main_community_search = "";
                                preZylp = "";
                            }

                            // The first sort entry becomes the default order and direction; with
                            // an empty list the previous order is kept.
                            if (source_order != null && source_order.size() > 0) {
                                mSearchParam.order = source_order.get(0).key;
                                mSearchParam.direction_x = source_order.get(0).value;
                            }
                            // The sort dialog exists only after options load successfully, so the
                            // drag button does nothing before then.
                            selectionDialog = new SortSelectionDialog(
                                    getActivity(), selectionList).builder();

                            // 条件请求这些数据
                            search(true);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                        AlertToast(R.string.network_error);
                    }
                });
    }

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("wangbo", "xiuxi");
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    break;
                // Off-hook and ringing only log; nothing depends on them.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("wangbo", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("wangbo", "calling");
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
