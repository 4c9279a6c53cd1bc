/*
 * Lists the houses for sale or rent in one community, page by page, below a header showing the
 * community's unit price and address. init reads the community id, name, category, price and
 * address from the "bundle" extra, and puts the header and adapter into the pull-up list. The
 * first time the window gains focus, it triggers the refresh layout, whose onRefresh loads page 1.
 * Scrolling to the bottom then loads the page held in mPage, as long as nextPageUrl is non-empty.
 * getCommmunityHouseList is the only loader, and its callback makes all the updates to mPage,
 * nextPageUrl and communityHouseList.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListAdapter1;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class CommunityHouseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, MyPullUpListView.MyPullUpListViewCallBack,PullToRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.listview)
	private MyPullUpListView listview;
	@ViewInject(R.id.refreshLayout)
	private PullToRefreshLayout mRefreshLayout;
	@ViewInject(R.id.empty)
	private ImageView empty;
	private TextView mPriceTxt, mAddrTxt;
	/**
	 * Number of the next page to request; onRefresh sets it back to 1, and each successful load
	 * advances it by one.
	 */
	private int mPage = 1;
	private int totalPage;
	private String nextPageUrl;
	/**
	 * Shared with the adapter. A page-1 response replaces this reference with the server's list,
	 * so the adapter is handed the list again through setDataSource after every load.
	 */
	private List<GetHouseListResult.HouseInfo> communityHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
	private int communityId;
	private String communityName;
	private String category;
	private HouseListAdapter1 houseListAdapter;
	private HouseRequest mHouseRequest;
	private boolean mRefreshed = false;//增加对界面第一次启动时候的自动刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_houselist);
	}

	@Override
	public void init() {
		super.init();
		// 获取传递过来的小区id，名称，价格，地址
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		communityName = bundle.getString("communityName");
		category = bundle.getString("category");
		// The adapter is built only for the two category values shown, and is told which of the
		// two it is.
		if ("出售".equals(category)) {
			houseListAdapter = new HouseListAdapter1(mContext,communityHouseList, "出售");
		} else if("出租".equals(category)) {
			houseListAdapter = new HouseListAdapter1(mContext,communityHouseList, "出租");
		}
		setTitleText(communityName);
		View headerView = getLayoutInflater().inflate(
				R.layout.community_houselist_header, null);
		mPriceTxt = (TextView) headerView.findViewById(R.id.txt_price);
		mAddrTxt = (TextView) headerView.findViewById(R.id.txt_addr);
		String communityPrice = bundle.getString("community_unit_price") + "元/㎡";
		// The address falls back to an empty string when the extra is absent.
		String address = bundle.getString("address","");
		mPriceTxt.setText(communityPrice);
		mAddrTxt.setText(address);
		// The header added here takes list position 0, which the index arithmetic in onItemClick
		// depends on.
		listview.addHeaderView(headerView);
		listview.initBottomView();
		listview.setAdapter(houseListAdapter);
		mRefreshLayout.setRefreshView(listview);
		communityId = bundle.getInt("communityId");
		mHouseRequest = new HouseRequest(mContext);
		
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		listview.setOnItemClickListener(this);
		listview.setMyPullUpListViewCallBack(this);
		mRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag makes the automatic refresh run once, on the first focus gain, rather than each
		// time focus returns.
		if(hasFocus && !mRefreshed){
			mRefreshLayout.refresh();
			mRefreshed = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position = 0 表示header，不做跳转
		if (position == 0 || position > houseListAdapter.getCount()) {
			return;
		}
		// Positions are offset by the header, so position 3 opens communityHouseList index 2;
		// positions past the adapter count, such as the footer, have already returned above.
		Intent intent = new Intent(mContext, HouseDetailActivity2.class);
		intent.putExtra("id", communityHouseList.get(position - 1).getId());
		intent.putExtra("category", category);
		startActivity(intent);
	}

	@Override
	public void scrollBottomState() {
		// After a 100 ms delay, a null or empty nextPageUrl means the last page has loaded, so the
		// footer is set to its finished state. Otherwise it requests mPage, which the previous
		// successful load already advanced.
		listview.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(nextPageUrl)) {
					listview.setFinishFooter();
				} else {
					listview.setResetFooter();
					getCommmunityHouseList(mPage, category,
							communityId);
				}
			}
		}, 100);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response replace the list instead of appending to it, and lets
		// the progress dialog show.
		mPage = 1;
		getCommmunityHouseList(mPage, category, communityId);
	}
	
	private void getCommmunityHouseList(final int page, String category,
			int communityId) {
		PreferenceUtils.readStrConfig("token", mContext, "");
		// 2 表示正在下拉刷新，此时不再弹出加载框
		if(mRefreshLayout.getState() != 2){
			// Only the first page shows the dialog; scroll loads rely on the footer alone.
			if(mPage == 1){
				showProgressDialog();
			}
		}
		// The filters are the category, a single sale status value, and this community's id as a
		// string inside a list.
		HouseSearchParamNew houseSearchParam = new HouseSearchParamNew();
		houseSearchParam.category = category;
		houseSearchParam.saleStatus = new ArrayList<String>();
		houseSearchParam.saleStatus.add("流通");
		houseSearchParam.communityId = new ArrayList<String>();
		houseSearchParam.communityId.add(Integer.toString(communityId));
		// page is captured for each request and checked against mPage in the callback. For
		// example, if a refresh resets mPage to 1 while page 3 is loading, the page 3 response is
		// dropped when it arrives.
		mHouseRequest.getHouseList(page, houseSearchParam,
				GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {

					@Override
					public void onResponse(HttpResponse<GetHouseListResult> response) {
						// A response for a page other than the current one is out of date.
						if (page != mPage) {
							return;
						}
						hideProgressDialog();
						mRefreshLayout.refreshFinish();
						if(!OkHttpUtil.checkCode(response.result,mContext)){
							return;
						}
						if (response.response.code() == 200) {
							// After page 1 succeeds, mPage becomes 2 and nextPageUrl decides
							// whether scrolling fetches it; later pages are appended to the list.
							if (mPage == 1) {
								communityHouseList = response.result.getHouseinfo();
							} else {
							    communityHouseList.addAll(response.result.getHouseinfo());
							}
							houseListAdapter.setDataSource(communityHouseList);
							nextPageUrl = response.result.next_page_url;
							mPage++;
							// With no houses, the list is hidden and the empty image becomes the
							// refresh layout's view in place of the list; otherwise the list is
							// restored as that view.
							if(communityHouseList.size() == 0){
                            	listview.setVisibility(View.GONE);
                            	empty.setVisibility(View.VISIBLE);
                            	mRefreshLayout.setRefreshView(empty);
                            }else{
                            	listview.setVisibility(View.VISIBLE);
    	                        empty.setVisibility(View.GONE);
    	                        mRefreshLayout.setRefreshView(listview);
                            }
						} else {
							// A non-200 status removes the loading footer and shows the generic
							// network error. mPage is left unchanged, so the same page is
							// requested next time.
							listview.removefooterView();
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						hideProgressDialog();
						mRefreshLayout.refreshFinish();
						listview.removefooterView();
						// The exception text is shown only when it equals the network-unavailable
						// message; any other failure shows the generic network error string.
						String message = "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():
							getString(R.string.network_error);
						AlertToast(message);
					}
				});
	}
}
