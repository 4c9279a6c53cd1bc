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
import com.taltatix.xifang.adapter.HouseListAdapter3;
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
 * Fragment that lists houses for the "出售" category, with step-by-step pickers (community,
 * building, unit, room) and option filters that feed one shared search parameter object.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {
	private ImageView mEmptyView;
	SwipeMenuListView mHouseListView;

	private CommunityPickerAdapter mSearchCommunityAdapter;
	private RepplePickerAdapter mSearchReppleAdapter;
	private RepplePickerAdapter mSearchUnitAdapter;
	private RepplePickerAdapter mSearchRoomAdapter;

	private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
	public HouseListAdapter3 mListAdapter;
	/**
	 * Page 1 replaces the list and may show the loading dialog; any higher page appends to the
	 * current list.
	 */
	private int mPage = 1;
	private HouseRequest mHouseRequest;
	private CommonRequest mCommonRequest;
	private CommunityRequest mCommunityRequest;
	private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
	private boolean mIsSearch = false;
	/**
	 * Copied into mSearchParam.category on every search, so changing it affects the next request
	 * only.
	 */
	private String mCategory = "出售";

	private View mOptionView;
	OptionsDialog mOptionsDialog;
	//当前搜索列表展示的层级：0小区，1楼栋，2单元，3房间
	private int index = -1;

	private ListView mSearchCommunityList;
	private List<String> mCommunityID;
	private String selectReppleid;
	private String selectUnitid;
	private String nextPageUrl;
	private PullToRefreshLayout swipeRefreshLayout;
	private String adapterCategory;//标示出是切换的类别中的哪一个

	private void searchCommunity(String s) {
		mCommunityRequest.searchCommunity(s, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {

			@Override
			public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
				// On success the same list view switches to community results and index becomes 0.
				// Any other code or a failure only logs, so the earlier list and index stay.
				if (httpResponse.response.code() == 200){
					mOptionView.setVisibility(View.GONE);
					mSearchCommunityList.setVisibility(View.VISIBLE);
					index = 0;
					mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), httpResponse.result.communities);
					mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
				} else {
					LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.i("onFailure", e.getMessage());
			}
		});

	}
	/**
	 * Searches buildings only in the first community id; with no id, nothing is requested and the
	 * list stays as it was.
	 */
	private void searchRepple(String sb) {
		if (mCommunityID != null && mCommunityID.size()>0){
			mCommunityRequest.searchRepple(mCommunityID.get(0),sb,SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
				@Override
				public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
					if (httpResponse.response.code()==200){
						mOptionView.setVisibility(View.GONE);
						mSearchCommunityList.setVisibility(View.VISIBLE);
						index = 1;
						mSearchReppleAdapter = new RepplePickerAdapter(getContext(),httpResponse.result.data);
						mSearchCommunityList.setAdapter(mSearchReppleAdapter);

					} else {
						LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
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
	 * Runs only after a building is chosen, and takes the community from the first entry of
	 * mCommunityID.
	 */
	private void searchUnit(String s) {
		if (selectReppleid != null){
			mCommunityRequest.searchUnit(mCommunityID.get(0),selectReppleid,s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {

				@Override
				public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
					if (httpResponse.response.code() == 200){
						mOptionView.setVisibility(View.GONE);
						mSearchCommunityList.setVisibility(View.VISIBLE);
						index = 2;
						mSearchUnitAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
						mSearchCommunityList.setAdapter(mSearchUnitAdapter);
					} else {
						LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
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
	 * Runs only after a unit is chosen, and passes the community, building and unit ids together.
	 */
	private void searchRoom(String s) {
		if (selectUnitid != null){
			mCommunityRequest.searchRoom(mCommunityID.get(0),selectReppleid,selectUnitid,s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {

				@Override
				public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
					if (httpResponse.response.code() == 200){
						mOptionView.setVisibility(View.GONE);
						mSearchCommunityList.setVisibility(View.VISIBLE);
						index = 3;
						mSearchRoomAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
						mSearchCommunityList.setAdapter(mSearchRoomAdapter);
					} else {
						LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
					}

				}

				@Override
				public void onFailure(Call call, IOException e) {
					LogUtil.i("onFailure", e.getMessage());
				}
			});
		}
	}

	CommonOptions mCommonOptions;

	/**
	 * The options are fetched once and kept in mCommonOptions, so later taps open the dialog
	 * without a request. A failed or non-200 response leaves the field null, so the next tap
	 * retries.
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
					if (httpResponse.response.code() == 200 && httpResponse.result != null) {
						// Also saved to preferences under "common_option"; in memory only
						// mCommonOptions is read here.
						PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
						mCommonOptions = httpResponse.result;
						showOptions(v);
					}else {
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
	 * House level is the only picker given choice mode 2; every other picker uses mode 1. A view
	 * id not listed here opens nothing.
	 */
	private void showOptions(View v) {
		switch (v.getId()) {
			case R.id.txt_structure: {
				//结构
				mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, v);
			}
			break;
			case R.id.txt_arch_type: {
				//建筑类型
				mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
			}
			break;
			case R.id.txt_house_state: {
				//房源状态
				mOptionsDialog.setTitle("房源状态");
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
			}
			break;
			case R.id.txt_decoration: {
				//装修状况
				mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
			}
			break;
			case R.id.txt_supporting: {
				//配套设施
				mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.supporting, v);
			}
			break;
			case R.id.txt_direction: {
				//房屋朝向
				mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
			}
			break;
			case R.id.txt_property: {
				//产权类型
				mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
			}
			break;
			case R.id.txt_type: {
				//类别
				mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
			}
			break;
			case R.id.txt_house_level: {
				//房源等级
				mOptionsDialog.setTitle("房源等级");
				mOptionsDialog.setChoiceMode(2);
				mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
			}
			break;
			case R.id.txt_source: {
				//房源来源
				mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, v);
			}
			break;
		}
	}

	/**
	 * Each picker result replaces the earlier selection for that field. It takes effect on the
	 * next search, not immediately.
	 */
	private void setOptions(View v, List<String> result) {
		switch (v.getId()) {
			case R.id.txt_structure: {
				//"结构"
				mSearchParam.archStructure = result;
			}
			break;
			case R.id.txt_arch_type: {
				//"建筑类型"
				mSearchParam.archType = result;
			}
			break;
			case R.id.txt_house_state: {
				//房源状态
				mSearchParam.saleStatus = result;
			}
			break;
			case R.id.txt_decoration: {
				//"装修状况"
				mSearchParam.decorationLevel = result;
			}
			break;
			case R.id.txt_supporting: {
				//配套设施
				mSearchParam.supporting = result;
			}
			break;
			case R.id.txt_direction: {
				//房屋朝向
				mSearchParam.direction = result;
			}
			break;
			case R.id.txt_property: {
				//产权类型
				mSearchParam.ownershipType = result;
			}
			break;
			case R.id.txt_type: {
				//类别
				mSearchParam.communityType = result;
			}
			break;
			case R.id.txt_house_level: {
				//房源等级
				mSearchParam.level = result;
			}
			break;
			case R.id.txt_source: {
				//房源来源
				mSearchParam.comeFrom = result;
			}
			break;
		}
	}

	private String mStartAt;
	private String mEndAt;

	/**
	 * The picker allows from 70 years before now to 10 years after now and opens on the current
	 * time; type sets which wheels appear.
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
						// A view other than the two date fields receives an empty string. Either
						// date field stores a yyyy-MM-dd string: four-digit year, two-digit month
						// and day.
						String timeString = "";
						switch (v.getId()) {
							case R.id.txt_date_start: {
								timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
								mStartAt = timeString;
							}
							break;
							case R.id.txt_date_end: {
								timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
								mEndAt = timeString;
							}
							break;
						}
						((TextView) v).setText(timeString);
						// Runs after every pick, once mStartAt or mEndAt has been updated.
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
	 * searchCounter asks for an extra request that reports the total count, made only after the
	 * list loads with code 200.
	 */
	private void search(final boolean searchCounter) {
		//状态2为下拉刷新中，此时不再弹出加载框
		if (swipeRefreshLayout.getState() != 2)
			if (mPage == 1) LoadingDialog.showLoadingDialog(getContext());
		// adapterCategory records the category this request was made for, and the adapter receives
		// it with the data.
		mSearchParam.category = mCategory;
		adapterCategory = mCategory;
		mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
			@Override
			public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
				// Both spinners stop before checkCode, so they also stop when checkCode ends the
				// callback early.
				LoadingDialog.dismissLoadingDialog();
				swipeRefreshLayout.refreshFinish();
				if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
					return;
				}
				if (httpResponse.response.code() == 200) {
					mIsSearch = true;
					//searchCounter为true时需弹出找到房源数量的Toast提示
					if (searchCounter){
						//弹出Toast
						searchCounter();
					}
					// next_page_url is stored on every successful response, also when the page is
					// empty.
					nextPageUrl = httpResponse.result.next_page_url;
					// Page 1 takes the returned list as it is, so a null result counts as empty
					// below.
					if (mPage == 1)
						mHouseList = httpResponse.result.getHouseinfo();
					else
						mHouseList.addAll(httpResponse.result.getHouseinfo());
					if (mHouseList == null || mHouseList.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mHouseListView.setVisibility(View.GONE);
						//修改自定义下拉刷新,展示无数据图片
						swipeRefreshLayout.setRefreshView(mEmptyView);
					} else {
						mEmptyView.setVisibility(View.GONE);
						mHouseListView.setVisibility(View.VISIBLE);
						//修改自定义下拉刷新
						swipeRefreshLayout.setRefreshView(mHouseListView);
						// The adapter is created only once; later pages and searches pass the new
						// list through setDataSource.
						if (mListAdapter == null) {
							//创建列表适配器
							mListAdapter = new HouseListAdapter3(getContext(), mHouseList,adapterCategory);
							mListAdapter.setEventCallBack(SaleHouseFragmentNew1.this);
							mHouseListView.setAdapter(mListAdapter);
						} else {
							mListAdapter.setDataSource(mHouseList,adapterCategory);
						}
						// The whole list built so far, not just the latest page, is cached under
						// "sale_house_cache". An empty result leaves the previous cache in place.
						GetHouseListResult cache = new GetHouseListResult();
						cache.setHouseinfo(mHouseList);
						String cacheString = GsonUtil.objectToJson(cache);
						PreferenceUtils.writeStrConfig("sale_house_cache", cacheString, getContext());
					}
				} else {
					// On a non-200 code the footer is removed and the list is left unchanged.
					mHouseListView.removefooterView();
					AlertToast(R.string.network_error);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// Only runs when the fragment is still attached to an activity.
				if (getActivity() != null && isAdded()) {
					mHouseListView.removefooterView();
					swipeRefreshLayout.refreshFinish();
					LoadingDialog.dismissLoadingDialog();
					AlertToast(R.string.network_error);
				}
			}
		});
	}
	private void searchCounter(){
		// Uses the same page and filters as the list request. The toast shows result.total only on
		// code 200 with a result; a failure shows nothing.
		mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {

			@Override
			public void onResponse(HttpResponse<GetHouseListResult> httpResponse) throws IOException {
				LogUtil.i("houseCounter","enter duoshao");
				if (httpResponse.response.code() == 200&&httpResponse.result!=null){
					AlertHouseNumToast("已为您找到"+httpResponse.result.total+"套房源");
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}
}
