package com.taltatix.xifang.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    private PullToRefreshLayout swipeRefreshLayout;
    SwipeMenuListView mHouseListView;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    public HouseListAdapter66 mListAdapter;
    private String nextPageUrl;
    private int mPage = 1;

    private ImageView mEmptyView;
    private String adapterCategory;

    private HouseRequest mHouseRequest;
    private CommunityRequest mCommunityRequest;
    private CommonRequest mCommonRequest;
    CommonOptions mCommonOptions;
    OptionsDialog mOptionsDialog;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    private boolean mIsSearch = false;

    private View mOptionView;
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;

    private List<String> mCommunityID;
    private String selectReppleid;
    private String selectUnitid;
    private String mCategory = "仅核盘";

    private String mStartAt;
    private String mEndAt;
    private int index = -1;

    private void searchCommunity(final String words) {
        mCommunityRequest.searchCommunity(words, SearchCommunityResult.class,
                new OkHttpCallback<SearchCommunityResult>() {
                    @Override
                    public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            mOptionView.setVisibility(View.GONE);
                            mSearchCommunityList.setVisibility(View.VISIBLE);
                            // index records which level the shared picker list now shows: 0
                            // community, 1 repple, 2 unit, 3 room; -1 means none has loaded yet.
                            index = 0;
                            mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), httpResponse.result.communities);
                            mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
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
     * Needs a chosen community first; only the first entry of mCommunityID is sent, and with none
     * chosen no request is made.
     */
    private void searchRepple(final String words) {
        if (mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchRepple(mCommunityID.get(0), words, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                mOptionView.setVisibility(View.GONE);
                                mSearchCommunityList.setVisibility(View.VISIBLE);
                                index = 1;
                                mSearchReppleAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
                                mSearchCommunityList.setAdapter(mSearchReppleAdapter);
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
    }

    /**
     * Runs only once a repple has been selected, and narrows the search by the first community and
     * that repple.
     */
    private void searchUnit(final String words) {
        if (selectReppleid != null) {
            mCommunityRequest.searchUnit(mCommunityID.get(0), selectReppleid, words, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                mOptionView.setVisibility(View.GONE);
                                mSearchCommunityList.setVisibility(View.VISIBLE);
                                index = 2;
                                mSearchUnitAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
                                mSearchCommunityList.setAdapter(mSearchUnitAdapter);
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
    }

    /**
     * Runs only once a unit has been selected, and sends the whole chain of community, repple and
     * unit.
     */
    private void searchRoom(final String words) {
        if (selectUnitid != null) {
            mCommunityRequest.searchRoom(mCommunityID.get(0), selectReppleid, selectUnitid, words, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                mOptionView.setVisibility(View.GONE);
                                mSearchCommunityList.setVisibility(View.VISIBLE);
                                index = 3;
                                mSearchRoomAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
                                mSearchCommunityList.setAdapter(mSearchRoomAdapter);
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
    }

    /**
     * Options are fetched once, then held in mCommonOptions and also written to preferences; later
     * taps open the dialog straight away.
     */
    private void getOptions(final View v) {
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    LoadingDialog.dismissLoadingDialog();
                    // A 200 with a null body counts as a failure, so the dialog is never opened
                    // with missing data.
                    if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                        mCommonOptions = httpResponse.result;
                        showOptions(v);
                    } else {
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

    /**
     * Each option field uses single choice (mode 1) except house level, which uses mode 2. Titles
     * come from the server's field names, except house level and house state, which use fixed
     * text. Ids not listed here open nothing.
     */
    private void showOptions(View v) {
        switch (v.getId()) {
            case R.id.txt_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
            case R.id.txt_structure:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, v);
                break;
            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
                break;
            case R.id.txt_supporting:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.supporting, v);
                break;
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
                break;
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                mOptionsDialog.setChoiceMode(2);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
                break;
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
                break;
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, v);
                break;
        }
    }

    /**
     * The selection replaces that field's whole list in the search parameters. The ids must match
     * those in showOptions, or a choice made in the dialog is dropped; ids not listed are ignored.
     */
    private void setOptions(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.txt_type:
                mSearchParam.communityType = result;
                break;
            case R.id.txt_structure:
                mSearchParam.archStructure = result;
                break;
            case R.id.txt_arch_type:
                mSearchParam.archType = result;
                break;
            case R.id.txt_supporting:
                mSearchParam.supporting = result;
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = result;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = result;
                break;
            case R.id.txt_house_level:
                mSearchParam.level = result;
                break;
            case R.id.txt_property:
                mSearchParam.ownershipType = result;
                break;
            case R.id.txt_house_state:
                mSearchParam.saleStatus = result;
                break;
            case R.id.txt_source:
                mSearchParam.comeFrom = result;
                break;
        }
    }

    /**
     * The picker allows dates from 70 years before now to 10 years after, and starts at the
     * current time.
     */
    private void showTimePicker(final View v, Type type) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String timeString = "";
                        // Only the start and end date views are handled; any other view gets an
                        // empty string, which clears its text.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                // Dates are stored as a four-digit year, then two-digit month and
                                // day, joined by hyphens; the time of day is dropped.
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mStartAt = timeString;
                                break;
                            case R.id.txt_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mEndAt = timeString;
                                break;
                        }
                        ((TextView) v).setText(timeString);
                        // Called after every pick, start or end, once the text is shown.
                        checkMoreInput();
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
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.neirong))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(R.color.white)
                .build();

        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Shows the loading dialog only for the first page and only when the pull-to-refresh layout is
     * not in state 2, so paging and pulled refreshes don't stack a second indicator.
     */
    private void search(final boolean isShowToast) {
        if (this.swipeRefreshLayout.getState() != 2) {
            if (mPage == 1) {
                LoadingDialog.showLoadingDialog(getContext());
            }
        }

        // The category is copied into the request and into adapterCategory before sending, so the
        // adapter is given the category this request was made with.
        mSearchParam.category = mCategory;
        adapterCategory = mCategory;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();

                // When checkCode fails, this returns after the loading dialog and refresh state
                // are already cleared, so neither stays on screen.
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }

                if (httpResponse.response.code() == 200) {
                    // Marks that at least one search has succeeded.
                    mIsSearch = true;
                    // The count request is separate and runs only when the caller asked for the
                    // toast; it reuses the same page and parameters.
                    if (isShowToast) {
                        searchCounter();
                    }
                    nextPageUrl = httpResponse.result.next_page_url;
                    // Page 1 replaces the list with the server's list; any later page appends to
                    // whatever is already held.
                    if (mPage == 1) {
                        mHouseList = httpResponse.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(httpResponse.result.getHouseinfo());
                    }
                    // An empty result returns here before the cache write below, so the stored
                    // cache keeps the last non-empty list.
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                        return;
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mHouseListView);
                        if (mListAdapter == null) {
                            mListAdapter = new HouseListAdapter66(getContext(), mHouseList, adapterCategory);
                            mHouseListView.setAdapter(mListAdapter);
                        } else {
                            mListAdapter.setDataSource(mHouseList, adapterCategory);
                        }
                    }
                    //缓存
                    GetHouseListResult cache = new GetHouseListResult();
                    cache.setHouseinfo(mHouseList);
                    String cacheString = GsonUtil.objectToJson(cache);
                    PreferenceUtils.writeStrConfig("sale_house_cache", cacheString, getContext());
                } else {
                    // On a non-200 reply the footer view is removed and a network error toast is
                    // shown; the list and its cache are left unchanged.
                    mHouseListView.removefooterView();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The failure path touches views and resources, so it runs only while the fragment
                // is still attached.
                if(getActivity() != null && isAdded()) {
                    mHouseListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 搜索
     */
    private void searchCounter() {
        // Uses the same page and search parameters as the list request, so the count matches the
        // current filters.
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) throws IOException {
                LogUtil.i("tester", "enter duoshao");
                // The count toast appears only on a 200 with a body; failures are ignored without
                // telling the user.
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    AlertHouseNumToast("已为您找到" + httpResponse.result.total + "套房源");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

}
