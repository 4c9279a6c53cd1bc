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
 * Rental listing screen with a house list, filter options, date range and a community, building,
 * unit and room lookup. It registers itself as the list adapter's event callback.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,
		HouseListAdapter3.EventCallBack {
	// 通用选项
	CommonOptions mCommonOptions;
	// 房源列表
	SwipeMenuListView mHouseListView;
	// 房源数据源
	private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
	// 选项弹框
	OptionsDialog mOptionsDialog;
	// 当前页数
	private int mPage = 1;
	// 是否为搜索
	private boolean mIsSearch = false;
	// 筛选选项参数
	private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
	// 房源分类（出租/出售）
	private String mCategory = "出租";
	// 下拉刷新控件
	private PullToRefreshLayout swipeRefreshLayout;
	// 开始时间
	private String mStartAt;
	// 结束时间
	private String mEndAt;
	private ImageView mEmptyView;
	private ListView mSearchCommunityList;
	private CommunityPickerAdapter mSearchCommunityAdapter;
	private RepplePickerAdapter mSearchReppleAdapter;
	private RepplePickerAdapter mSearchUnitAdapter;
	private RepplePickerAdapter mSearchRoomAdapter;
	/**
	 * Only the first element is ever sent to the building, unit and room lookups.
	 */
	private List<String> mCommunityID;
	private String nextPageUrl;
	private String selectReppleid;
	private String selectUnitid;
	private String adapterCategory;
	private View mOptionView;
	/**
	 * Records which lookup result fills mSearchCommunityList: -1 means none yet, then 0 for
	 * communities, 1 for buildings, 2 for units and 3 for rooms. Each search method sets it on a
	 * 200 response.
	 */
	private int index = -1;
	private CommonRequest mCommonRequest;
	private CommunityRequest mCommunityRequest;
	private HouseRequest mHouseRequest;
	public HouseListAdapter3 mListAdapter;

	// 搜索小区
	private void searchCommunity(String name) {
		mCommunityRequest.searchCommunity(name, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
			@Override
			public void onResponse(HttpResponse<SearchCommunityResult> response) {
				if (response.response.code() == 200) {
					mOptionView.setVisibility(View.GONE);
					mSearchCommunityList.setVisibility(View.VISIBLE);
					index = 0;
					mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), response.result.communities);
					mSearchCommunityList.setAdapter(mSearchCommunityAdapter);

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

	// 搜索楼栋

	private void searchRepple(String reppleName) {
		// Needs at least one community id. With none, nothing is requested and the list stays as
		// it was.
		if (mCommunityID != null) {
			if (mCommunityID.size() > 0) {
				mCommunityRequest.searchRepple(mCommunityID.get(0), reppleName, SearchReppleResult.class,
						new OkHttpCallback<SearchReppleResult>() {
							@Override
							public void onResponse(HttpResponse<SearchReppleResult> response) {
								if (response.response.code() == 200) {
									mOptionView.setVisibility(View.GONE);
									mSearchCommunityList.setVisibility(View.VISIBLE);
									index = 1;
									mSearchReppleAdapter = new RepplePickerAdapter(getContext(), response.result.data);
									mSearchCommunityList.setAdapter(mSearchReppleAdapter);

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
		}
	}

	// 搜索单元

	private void searchUnit(String unitName) {
		// Runs only after a building id has been chosen. It still takes the community from the
		// first id in mCommunityID.
		if (selectReppleid != null) {
			mCommunityRequest.searchUnit(mCommunityID.get(0), selectReppleid, unitName, SearchReppleResult.class,
					new OkHttpCallback<SearchReppleResult>() {
						@Override
						public void onResponse(HttpResponse<SearchReppleResult> response) {
							if (response.response.code() == 200) {
								mOptionView.setVisibility(View.GONE);
								mSearchCommunityList.setVisibility(View.VISIBLE);
								index = 2;
								mSearchUnitAdapter = new RepplePickerAdapter(getContext(), response.result.data);
								mSearchCommunityList.setAdapter(mSearchUnitAdapter);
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
	}

	// 搜索房间

	private void searchRoom(String roomName) {
		// Needs a chosen unit. The building id chosen earlier is sent along with it.
		if (selectUnitid != null) {
			mCommunityRequest.searchRoom(mCommunityID.get(0), selectReppleid, selectUnitid, roomName, SearchReppleResult.class,
					new OkHttpCallback<SearchReppleResult>() {
						@Override
						public void onResponse(HttpResponse<SearchReppleResult> response) {
							if (response.response.code() == 200) {
								mOptionView.setVisibility(View.GONE);
								mSearchCommunityList.setVisibility(View.VISIBLE);
								index = 3;
								mSearchRoomAdapter = new RepplePickerAdapter(getContext(), response.result.data);
								mSearchCommunityList.setAdapter(mSearchRoomAdapter);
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
	}

	// 取得选项
	private void getOptions(final View v) {
		// Options are fetched once and kept in the field and in preferences under "common_option".
		// Later calls open the dialog without a request.
		if (mCommonOptions != null) {
			showOptions(v);
		} else {
			LoadingDialog.showLoadingDialog(getContext());
			String token = PreferenceUtils.readStrConfig("token",
					getContext(), "");
			mCommonRequest.getCommonOptions(token, CommonOptions.class,
					new OkHttpCallback<CommonOptions>() {
						@Override
						public void onResponse(HttpResponse<CommonOptions> response) {
							// The dialog is dismissed first in both outcomes, so a failed request
							// never leaves it showing.
							LoadingDialog.dismissLoadingDialog();
							// A 200 response with a null body counts as a failure. Nothing is
							// cached and the dialog does not open.
							if (response.response.code() == 200 && response.result != null) {
								PreferenceUtils.writeObjectConfig(
										"common_option", response.result,
										getContext());
								mCommonOptions = response.result;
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

	private void showOptions(View v) {
		switch (v.getId()) {
			// 房源状态
			case R.id.txt_house_state:
				mOptionsDialog.setTitle("房源状态");
				// State and the type-like filters use choice mode 1. Only level uses mode 2. The
				// titles for these two are fixed text, while the others take their titles from the
				// server's field names.
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
				break;
			// 房源等级
			case R.id.txt_house_level:
				mOptionsDialog.setTitle("房源等级");
				mOptionsDialog.setChoiceMode(2);
				mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
				break;
			// 类型
			case R.id.txt_type:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.communityType,
						v);
				break;
			// 朝向
			case R.id.txt_direction:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
				break;
			// 装修
			case R.id.txt_decoration:
				mOptionsDialog
						.setTitle(mCommonOptions.options.fields.decorationLevel);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.decorationLevel, v);
				break;
			// 配套
			case R.id.txt_supporting:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.supporting,
						v);
				break;
			// 房源来源
			case R.id.txt_source:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.source_come_from, v);
				break;
			// 产权类型
			case R.id.txt_property:
				mOptionsDialog
						.setTitle(mCommonOptions.options.fields.ownershipType);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.ownershipType, v);
				break;
			// 建筑类型
			case R.id.txt_arch_type:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
				break;
			// 建筑结构
			case R.id.txt_structure:
				mOptionsDialog
						.setTitle(mCommonOptions.options.fields.archStructure);
				mOptionsDialog.setChoiceMode(1);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.archStructure, v);
				break;
			// Views that have no option list are ignored and open nothing.
			default:
				break;
		}
	}

	// 设置选项
	private void setOptions(View v, List<String> result) {
		switch (v.getId()) {
			// 房源状态
			case R.id.txt_house_state:
				mSearchParam.saleStatus = result;
				break;
			// 房源等级
			case R.id.txt_house_level:
				mSearchParam.level = result;
				break;
			// 类型
			case R.id.txt_type:
				mSearchParam.communityType = result;
				break;
			// 朝向
			case R.id.txt_direction:
				mSearchParam.direction = result;
				break;
			// 装修
			case R.id.txt_decoration:
				mSearchParam.decorationLevel = result;
				break;
			// 配套
			case R.id.txt_supporting:
				mSearchParam.supporting = result;
				break;
			// 房源来源
			case R.id.txt_source:
				mSearchParam.comeFrom = result;
				break;
			// 产权类型
			case R.id.txt_property:
				mSearchParam.ownershipType = result;
				break;
			// 建筑类型
			case R.id.txt_arch_type:
				mSearchParam.archType = result;
				break;
			// 建筑结构
			case R.id.txt_structure:
				mSearchParam.archStructure = result;
				break;
			default:
				break;
		}
	}

	// 显示时间选择器
	private void showTimePicker(final View v, Type pickerType) {
		// The picker spans from 70 years before now to 10 years after now, and it opens on the
		// current time.
		Calendar cMin = Calendar.getInstance();
		cMin.add(Calendar.YEAR, -70);
		Calendar cMax = Calendar.getInstance();
		cMax.add(Calendar.YEAR, 10);
		final TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						String text = "";
						switch (v.getId()) {
							// 开始时间
							case R.id.txt_date_start:
								// Formatted as four-digit year, two-digit month and two-digit day,
								// joined by hyphens.
								text = new SimpleDateFormat("yyyy-MM-dd",
										Locale.CHINA).format(new Date(millseconds));
								mStartAt = text;
								break;
							// 终止时间
							case R.id.txt_date_end:
								text = new SimpleDateFormat("yyyy-MM-dd",
										Locale.CHINA).format(new Date(millseconds));
								mEndAt = text;
								break;
							// For any other view the field is cleared to empty text, and neither
							// mStartAt nor mEndAt changes.
							default:
								break;
						}
						((TextView) v).setText(text);
						// Runs after every pick, including the default case.
						checkMoreInput();
					}

				}).setCancelStringId("取消").setSureStringId("确定")// 设置完成按钮的文字
				.setTitleStringId("")// 设置picker名字
				.setYearText("年")// 设置'年'这个字
				.setMonthText("月")// 设置'月'这个字
				.setDayText("日")// 设置'日'这个字
				.setHourText("时")// 设置'时'这个字
				.setMinuteText("分")// 设置'分'这个字
				.setCyclic(false)// 设置滚动是否可以循环
				.setMinMillseconds(cMin.getTimeInMillis())// 设置最小时间（时间戳）
				.setMaxMillseconds(cMax.getTimeInMillis())// 设置最大时间
				.setCurrentMillseconds(System.currentTimeMillis())// 设置当前时间
				.setThemeColor(getResources().getColor(R.color.apptheme))// 滑轮颜色
				.setType(pickerType)// 显示类型
				.setWheelItemTextNormalColor(// 普通项颜色
						getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(// 选中项颜色
						getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16).build();
		// Shown through the activity's fragment manager, so the fragment must be attached when
		// this is called.
		mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
	}

	// 查询
	private void search(final boolean isShowToast) {
		// 状态 2 为下拉刷新中，此时不再显示加载框
		if (swipeRefreshLayout.getState() != 2) {
			if (mPage == 1) {
				LoadingDialog.showLoadingDialog(getContext());
			}
		}
		// The category is copied into the search parameters on every call, so callers only need to
		// change mCategory.
		mSearchParam.category = mCategory;
		// 为适配器设置分类
		adapterCategory = mCategory;
		mHouseRequest.getHouseList(mPage,
				mSearchParam, GetHouseListResult.class,
				new OkHttpCallback<GetHouseListResult>() {
					@Override
					public void onResponse(HttpResponse<GetHouseListResult> response) {
						LoadingDialog.dismissLoadingDialog();
						swipeRefreshLayout.refreshFinish();
						// When checkCode rejects the result, the loading dialog and the refresh
						// have already been closed above, so returning here leaves no spinner
						// running.
						if (!OkHttpUtil.checkCode(response.result, getContext())) {
							return;
						}
						if (response.response.code() == 200) {
							mIsSearch = true;
							nextPageUrl = response.result.next_page_url;
							// 显示搜索结果
							if (isShowToast) {
								searchCounter();
							}
							// mPage is read at response time, so changing it before the response
							// arrives decides between replacing and appending.
							if (mPage == 1) {
								// Page 1 replaces the list reference with the response list. Later
								// pages append into that same list, so the adapter and the cache
								// always see the accumulated pages.
								mHouseList = response.result.getHouseinfo();
							} else {
								mHouseList.addAll(response.result.getHouseinfo());
							}
							if (mHouseList == null || mHouseList.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mHouseListView.setVisibility(View.GONE);
								swipeRefreshLayout.setRefreshView(mEmptyView);
							} else {
								mEmptyView.setVisibility(View.GONE);
								mHouseListView.setVisibility(View.VISIBLE);
								swipeRefreshLayout.setRefreshView(mHouseListView);
								// The adapter is built once. Later results go through
								// setDataSource so the list view keeps the same adapter.
								if (mListAdapter == null) {
									mListAdapter = new HouseListAdapter3(
											getContext(), mHouseList, adapterCategory);
									mListAdapter
											.setEventCallBack(RentHouseFragmentNew1.this);
									mHouseListView.setAdapter(mListAdapter);
								} else {
									mListAdapter.setDataSource(mHouseList,
											adapterCategory);
								}
								// Only a non-empty list is cached as JSON under
								// "rent_house_cache". An empty result leaves the previous cache in
								// place.
								GetHouseListResult houseListTemp = new GetHouseListResult();
								houseListTemp.setHouseinfo(mHouseList);
								String houseListStr = GsonUtil
										.objectToJson(houseListTemp);
								PreferenceUtils.writeStrConfig(
										"rent_house_cache", houseListStr, getContext());
							}
						} else {
							mHouseListView.removefooterView();
							AlertToast(R.string.network_error);
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						// The views are only touched while the fragment is still attached.
						if (getActivity() != null && isAdded()) {
							mHouseListView.removefooterView();
							swipeRefreshLayout.refreshFinish();
							LoadingDialog.dismissLoadingDialog();
							AlertToast(R.string.network_error);
						}
					}
				});
	}

	// 查询数量
	private void searchCounter() {
		// Uses the same page and filters as the list request that triggered it.
		mHouseRequest.getHouseListCounter(mPage,
				mSearchParam, GetHouseListResult.class,
				new OkHttpCallback<GetHouseListResult>() {
					@Override
					public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
						// The count toast appears only for a 200 response with a body. Failures
						// are silent.
						if (response.response.code() == 200 && response.result != null) {
							AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
					}
				});
	}

	private void showNumberToast(int toastNum) {
        // A count of zero or less, or a detached fragment, shows nothing.
        if (toastNum <= 0 || getContext() == null) {
            return;
        }
        Toast imgToast = new Toast(getContext());
        View layout = View.inflate(getContext(), R.layout.toast, null);

        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);
        tipTextView.setText("已为您找到" + toastNum + "套房源");

        imgToast.setView(layout);
        // A custom layout, centred on both axes with no offset.
        imgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                0, 0);
        imgToast.show();
    }

}
