package com.taltatix.xifang.fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter33;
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

/**
 * Fragment that lists houses for one category and narrows them with filter dialogs, date pickers
 * and a chained community, building, unit and room picker.
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {




    SwipeMenuListView mHouseListView;
    private ImageView mEmptyView;

    public HouseListAdapter33 mListAdapter;


    OptionsDialog mOptionsDialog;
    private PullToRefreshLayout swipeRefreshLayout;


    private int mPage = 1;
    private String nextPageUrl;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();

    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private CommunityRequest mCommunityRequest;
    private HouseRequest mHouseRequest;
    private boolean mIsSearch = false;



    private View mOptionView;

    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private RepplePickerAdapter mSearchReppleAdapter,mSearchUnitAdapter,mSearchRoomAdapter;
    private String selectReppleid,selectUnitid;
    /**
     * Only the first entry is ever sent to the building, unit and room lookups.
     */
    private List<String> mCommunityID;
    private String mCategory = "租售";
    private String adapterCategory;
    /**
     * Which picker level is on screen in mSearchCommunityList: -1 before any lookup, then 0 for
     * communities, 1 for mSearchReppleAdapter, 2 for units and 3 for rooms.
     */
    private int index = -1;


    private String mStartAt,mEndAt;
    private void searchCommunity(String s) {

        mCommunityRequest.searchCommunity(s, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if (response.response.code() == 200) {
                   mOptionView.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    // Set only on a 200 reply, so a failed lookup leaves the previous level and
                    // adapter in place.
                    index = 0;
                    mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), response.result.communities);
                    mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                } else
                    LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
            }
        });
    }

    private void searchRepple(String s) {

        // With no community chosen this returns without a request or any feedback.
        if (mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchRepple(mCommunityID.get(0), s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> response) {
                      if (response.response.code() == 200) {
                          mOptionView.setVisibility(View.GONE);
                        mSearchCommunityList.setVisibility(View.VISIBLE);
                        index = 1;
                        mSearchReppleAdapter = new RepplePickerAdapter(getContext(), response.result.data);
                        mSearchCommunityList.setAdapter(mSearchReppleAdapter);
                        } else
                        LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code() );
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure",e.getMessage());
                }
            });
        }
    }

    private void searchUnit(String s) {

        if (selectReppleid != null) {
            // Only selectReppleid is checked here, so mCommunityID must already hold an entry
            // whenever selectReppleid is set, or get(0) throws.
            mCommunityRequest.searchUnit( mCommunityID.get(0),selectReppleid, s,SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> response) {
                    if (response.response.code() == 200) {
                         mOptionView.setVisibility(View.GONE);
                        mSearchCommunityList.setVisibility(View.VISIBLE);
                        index = 2;
                        mSearchUnitAdapter = new RepplePickerAdapter(getContext(), response.result.data);
                        mSearchCommunityList.setAdapter(mSearchUnitAdapter);

                       } else
                        LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code() );
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure",e.getMessage());
                }
            });
        }
    }


    private void searchRoom(String s) {

        if (selectUnitid != null) {
            // Also sends selectReppleid, so a room lookup needs the community, building and unit
            // all selected.
            mCommunityRequest.searchRoom( mCommunityID.get(0),selectReppleid,selectUnitid, s,SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> response) {
                    if (response.response.code() == 200) {
                          mOptionView.setVisibility(View.GONE);
                        mSearchCommunityList.setVisibility(View.VISIBLE);
                        index = 3;
                       mSearchRoomAdapter = new RepplePickerAdapter(getContext(), response.result.data);
                        mSearchCommunityList.setAdapter(mSearchRoomAdapter);
                    } else
                        LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code() );
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure",e.getMessage());
                }
            });
        }
    }


    /**
     * Fetches the shared option lists once per fragment instance; later taps reuse mCommonOptions
     * without a request. The loading dialog is dismissed on every outcome.
     */
    private void getOptions(final View v) {
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String token=PreferenceUtils.readStrConfig("token",getContext() ,"");
            mCommonRequest.getCommonOptions(token,CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    LoadingDialog.dismissLoadingDialog();
                    if (response.response.code() == 200 && response.result != null) {
                        // Stores the lists under "common_option" before showing them.
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
                        showOptions(v);
                    } else
                        AlertToast(R.string.network_error);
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
     * View ids with no case here show nothing; the same ids must stay in step with setOptions,
     * which writes the picked values back.
     */
    private void showOptions(View v) {
        switch (v.getId()) {
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
                break;
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                // Level is the only filter opened with choice mode 2; every other filter uses mode
                // 1.
                mOptionsDialog.setChoiceMode(2);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
                break;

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
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(1);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
                break;
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(1);
                // The list comes from source_come_from but the picked values are stored in
                // mSearchParam.comeFrom.
                mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, v);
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

        }
    }

    /**
     * Replaces the whole filter list for the tapped view; an empty result clears that filter.
     */
    private void setOptions(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.txt_house_state:
                mSearchParam.saleStatus = result;
                break;
            case R.id.txt_house_level:
                mSearchParam.level = result;
                break;
            case R.id.txt_type:
                mSearchParam.communityType = result;
                break;
            case R.id.txt_structure:
                mSearchParam.archStructure = result;
                break;
            case R.id.txt_property:
                mSearchParam.ownershipType = result;
                break;
            case R.id.txt_arch_type:
                mSearchParam.archType = result;
                break;
            case R.id.txt_source:
                mSearchParam.comeFrom = result;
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

        }
    }

    /**
     * The picker spans from 70 years before now to 10 years after, starting at the current time.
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
                         SimpleDateFormat sf;
                       String timeString = "";
                        switch (v.getId()) {

                            case R.id.txt_date_start:

                                // Dates are kept as yyyy-MM-dd strings, for example 2020-03-05,
                                // with no time part even when the picker type shows hours.
                                sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                timeString = sf.format(new Date(millseconds));
                                mStartAt=timeString;
                                break;
                            case R.id.txt_date_end:

                                sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                timeString = sf.format(new Date(millseconds));
                                mEndAt=timeString;
                                break;

                        }
                        ((TextView) v).setText(timeString);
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
     * Loads page mPage with the current filters. Page 1 replaces the list and later pages append
     * to it.
     */
    private void search(final boolean isShowToast) {


        // state 2: pull-to-refresh is already showing its own indicator
        if (swipeRefreshLayout.getState() != 2 && mPage == 1)
            LoadingDialog.showLoadingDialog(getContext());
         // Both copies are taken before the request, so the adapter labels rows with the category
         // that was actually requested even if mCategory changes before the reply.
         mSearchParam.category=mCategory;
         adapterCategory=mCategory;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                // Dialog and refresh animation are closed before the checkCode early return, so
                // neither stays on screen when the result is rejected.
                LoadingDialog.dismissLoadingDialog();
                //关闭刷新动画
                swipeRefreshLayout.refreshFinish();
                if (!OkHttpUtil.checkCode(response.result, getContext())) return;

                if (response.response.code() == 200) {
                    mIsSearch = true;

                    // The total comes from a second request; it is only shown when the caller asks
                    // for the toast.
                    if (isShowToast)
                        searchCounter();
                    nextPageUrl = response.result.next_page_url;
                    if (mPage == 1) {
                        // Page 1 takes the server's list object itself, so later pages append to
                        // that same list.
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(response.result.getHouseinfo());

                    }
                    // An empty result switches pull-to-refresh onto the empty view so the user can
                    // still pull to retry.
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                    } else {

                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mHouseListView);

                        // The first non-empty load creates the adapter; later loads only swap its
                        // data and category.
                        if (mListAdapter == null) {
                            mListAdapter = new HouseListAdapter33(getContext(), mHouseList,adapterCategory);
                            mHouseListView.setAdapter(mListAdapter);
                        } else {

                            mListAdapter.setDataSource(mHouseList,adapterCategory);

                        }

                        // Only non-empty results reach the cache, and the entry holds every page
                        // loaded so far, not just this one.
                        GetHouseListResult cache = new GetHouseListResult();
                        cache.setHouseinfo(mHouseList);

                        String cacheString = GsonUtil.objectToJson(cache);
                        PreferenceUtils.writeStrConfig("sale_house_cache", cacheString, getContext());
                    }
                } else {
                    mHouseListView.removefooterView();
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                // Skips all view work once the fragment is detached, since the reply can arrive
                // after the user has left.
                if (getActivity() != null && isAdded()) {
                    mHouseListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * Sends the same page and filters as the list request. A failure is ignored, so the user just
     * sees no count.
     */
    private void searchCounter() {
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
                LogUtil.i("dev_tag","enter duoshao");
                if (response.response.code() == 200 && response.result != null) {
                    AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Nothing is shown for a zero count or when the fragment has no context. The custom layout is
     * centred on screen.
     */
    private void showNumberToast(int totalCount) {
        if (totalCount > 0 && getContext() != null) {
            Toast imageToast = new Toast(getContext());
            View view = View.inflate(getContext(), R.layout.toast, null);
            TextView textView = (TextView) view.findViewById(R.id.tipTextView);
            textView.setText("已为您找到" + totalCount + "套房源");
            imageToast.setView(view);
            imageToast.setGravity(Gravity.CENTER, 0, 0);
            imageToast.show();
        }
    }

}
