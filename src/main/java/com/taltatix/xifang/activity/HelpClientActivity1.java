/*
 * Shows a paged client list filtered by one of six categories, chosen from a horizontal tab strip.
 * init reads the category and name extras, highlights the matching tab in initData, and loads page
 * 1 through getClient. Each tab click restyles the strip, resets mPage to 1, sets its own category
 * string and reloads. getClient fetches one page with HomeRequest.homeClient1: page 1 replaces
 * mClientList and later pages append to it, while the pull-up callback advances mPage until it
 * passes mTotalPage. Tapping a row opens ClientDetailActivity1 with that client's id.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ClientListAdapter1;
import com.taltatix.xifang.adapter.HouseHelpAdapter1;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.GetClientListResult;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HelpClientActivity1 extends BaseActivity {
	/**
	 * Page count taken from the response's pagination meta, or set to the current page when meta
	 * is absent; the pull-up callback stops requesting once mPage passes it.
	 */
	private int mTotalPage;
	private String nextPageUrl;
	/**
	 * One-based page to request. Every tab click resets it to 1, each pull-up that loads
	 * increments it, and onFailure steps it back.
	 */
	private int mPage = 1;

	@ViewInject(R.id.list)
	private MyPullUpListView mClientListView;
	/**
	 * Created on the first non-empty load and reused afterwards through setDataSource.
	 */
	public ClientListAdapter1 mListAdapter;
	/**
	 * Page 1 replaces this reference with the response's list, and later pages are appended to it,
	 * so it holds every page loaded for the current category.
	 */
	private List<ClientInfo> mClientList = new ArrayList<ClientInfo>();
	@ViewInject(R.id.empty)
	private ImageView mEmptyView;
	private HomeRequest homeRequest;

	@ViewInject(R.id.line1)
	private LinearLayout line1;
	@ViewInject(R.id.line2)
	private LinearLayout line2;
	@ViewInject(R.id.line3)
	private LinearLayout line3;
	@ViewInject(R.id.line4)
	private LinearLayout line4;
	@ViewInject(R.id.line5)
	private LinearLayout line5;
	@ViewInject(R.id.line6)
	private LinearLayout line6;
	@ViewInject(R.id.name1)
	private TextView name1;
	@ViewInject(R.id.name2)
	private TextView name2;
	@ViewInject(R.id.name3)
	private TextView name3;
	@ViewInject(R.id.name4)
	private TextView name4;
	@ViewInject(R.id.name5)
	private TextView name5;
	@ViewInject(R.id.name6)
	private TextView name6;
	@ViewInject(R.id.view1)
	private View view1;
	@ViewInject(R.id.view2)
	private View view2;
	@ViewInject(R.id.view3)
	private View view3;
	@ViewInject(R.id.view4)
	private View view4;
	@ViewInject(R.id.view5)
	private View view5;
	@ViewInject(R.id.view6)
	private View view6;
	@ViewInject(R.id.scrollview)
	private HorizontalScrollView scrollView;
	/**
	 * Sent with every request. It starts as the intent extra and a tab click replaces it with one
	 * of public, trace, private, talk, deposit or bargain.
	 */
	private String category;
	/**
	 * Read only by initData to decide which tab starts highlighted.
	 */
	private String name;
	// Show the progress dialog only for loads triggered by a tab click
	private boolean bool = false;

	private List<BaseObject> houseObject;
	private HouseHelpAdapter1 houseHelpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_client1);
	}

	@Override
	public void init() {
		super.init();
		this.setTitleText("客源小助手");
		category = getIntent().getStringExtra("category");
		name = getIntent().getStringExtra("name");
		this.homeRequest = new HomeRequest(mContext);
		// initData runs before the first load, and bool is still false here, so the initial page
		// loads without a progress dialog.
		initData();
		getClient();
	}

	private void initData() {
		// Each branch greys all six tab labels and hides their underlines except the tab matching
		// name, which turns green with its underline shown. A name matching no branch leaves the
		// layout's own styling. For example, the fourth string highlights name4 and view4.
		if ("即将掉公".equals(name)) {
			name1.setTextColor(getResources().getColor(R.color.wbgreencolor));
			view1.setVisibility(View.VISIBLE);
			name2.setTextColor(getResources().getColor(R.color.grayfont2));
			view2.setVisibility(View.GONE);
			name3.setTextColor(getResources().getColor(R.color.grayfont2));
			view3.setVisibility(View.GONE);
			name4.setTextColor(getResources().getColor(R.color.grayfont2));
			view4.setVisibility(View.GONE);
			name5.setTextColor(getResources().getColor(R.color.grayfont2));
			view5.setVisibility(View.GONE);
			name6.setTextColor(getResources().getColor(R.color.grayfont2));
			view6.setVisibility(View.GONE);
		} else if ("未带看".equals(name)) {
			name1.setTextColor(getResources().getColor(R.color.grayfont2));
			view1.setVisibility(View.GONE);
			name2.setTextColor(getResources().getColor(R.color.wbgreencolor));
			view2.setVisibility(View.VISIBLE);
			name3.setTextColor(getResources().getColor(R.color.grayfont2));
			view3.setVisibility(View.GONE);
			name4.setTextColor(getResources().getColor(R.color.grayfont2));
			view4.setVisibility(View.GONE);
			name5.setTextColor(getResources().getColor(R.color.grayfont2));
			view5.setVisibility(View.GONE);
			name6.setTextColor(getResources().getColor(R.color.grayfont2));
			view6.setVisibility(View.GONE);
		} else if ("未流通".equals(name)) {
			name1.setTextColor(getResources().getColor(R.color.grayfont2));
			view1.setVisibility(View.GONE);
			name2.setTextColor(getResources().getColor(R.color.grayfont2));
			view2.setVisibility(View.GONE);
			name3.setTextColor(getResources().getColor(R.color.wbgreencolor));
			view3.setVisibility(View.VISIBLE);
			name4.setTextColor(getResources().getColor(R.color.grayfont2));
			view4.setVisibility(View.GONE);
			name5.setTextColor(getResources().getColor(R.color.grayfont2));
			view5.setVisibility(View.GONE);
			name6.setTextColor(getResources().getColor(R.color.grayfont2));
			view6.setVisibility(View.GONE);
		} else if ("未磋商".equals(name)) {
			name1.setTextColor(getResources().getColor(R.color.grayfont2));
			view1.setVisibility(View.GONE);
			name2.setTextColor(getResources().getColor(R.color.grayfont2));
			view2.setVisibility(View.GONE);
			name3.setTextColor(getResources().getColor(R.color.grayfont2));
			view3.setVisibility(View.GONE);
			name4.setTextColor(getResources().getColor(R.color.wbgreencolor));
			view4.setVisibility(View.VISIBLE);
			name5.setTextColor(getResources().getColor(R.color.grayfont2));
			view5.setVisibility(View.GONE);
			name6.setTextColor(getResources().getColor(R.color.grayfont2));
			view6.setVisibility(View.GONE);
		} else if ("无意向金".equals(name)) {
			name1.setTextColor(getResources().getColor(R.color.grayfont2));
			view1.setVisibility(View.GONE);
			name2.setTextColor(getResources().getColor(R.color.grayfont2));
			view2.setVisibility(View.GONE);
			name3.setTextColor(getResources().getColor(R.color.grayfont2));
			view3.setVisibility(View.GONE);
			name4.setTextColor(getResources().getColor(R.color.grayfont2));
			view4.setVisibility(View.GONE);
			name5.setTextColor(getResources().getColor(R.color.wbgreencolor));
			view5.setVisibility(View.VISIBLE);
			name6.setTextColor(getResources().getColor(R.color.grayfont2));
			view6.setVisibility(View.GONE);
		} else if ("未成交".equals(name)) {
			name1.setTextColor(getResources().getColor(R.color.grayfont2));
			view1.setVisibility(View.GONE);
			name2.setTextColor(getResources().getColor(R.color.grayfont2));
			view2.setVisibility(View.GONE);
			name3.setTextColor(getResources().getColor(R.color.grayfont2));
			view3.setVisibility(View.GONE);
			name4.setTextColor(getResources().getColor(R.color.grayfont2));
			view4.setVisibility(View.GONE);
			name5.setTextColor(getResources().getColor(R.color.grayfont2));
			view5.setVisibility(View.GONE);
			name6.setTextColor(getResources().getColor(R.color.wbgreencolor));
			view6.setVisibility(View.VISIBLE);
			// Only the sixth tab also scrolls the strip fully to its right end, which shows the
			// last tab.
			scrollView.fullScroll(View.FOCUS_RIGHT);
		} 

	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		// All six handlers follow the same steps with their own index and category: highlight only
		// their tab, reset mPage to 1, set category, enable the dialog and reload. Resetting mPage
		// matters because getClient replaces the list only on page 1. Without the reset, the new
		// category's results would be appended to the old list.
		line1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name1.setTextColor(getResources()
						.getColor(R.color.wbgreencolor));
				view1.setVisibility(View.VISIBLE);
				name2.setTextColor(getResources().getColor(R.color.grayfont2));
				view2.setVisibility(View.GONE);
				name3.setTextColor(getResources().getColor(R.color.grayfont2));
				view3.setVisibility(View.GONE);
				name4.setTextColor(getResources().getColor(R.color.grayfont2));
				view4.setVisibility(View.GONE);
				name5.setTextColor(getResources().getColor(R.color.grayfont2));
				view5.setVisibility(View.GONE);
				name6.setTextColor(getResources().getColor(R.color.grayfont2));
				view6.setVisibility(View.GONE);
				mPage = 1;
				category = "public";
				// bool is never cleared afterwards, so once any tab has been clicked, later
				// pull-up loads also show the dialog.
				bool = true;
				getClient();
			}
		});
		line2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name1.setTextColor(getResources().getColor(R.color.grayfont2));
				view1.setVisibility(View.GONE);
				name2.setTextColor(getResources().getColor(R.color.wbgreencolor));
				view2.setVisibility(View.VISIBLE);
				name3.setTextColor(getResources().getColor(R.color.grayfont2));
				view3.setVisibility(View.GONE);
				name4.setTextColor(getResources().getColor(R.color.grayfont2));
				view4.setVisibility(View.GONE);
				name5.setTextColor(getResources().getColor(R.color.grayfont2));
				view5.setVisibility(View.GONE);
				name6.setTextColor(getResources().getColor(R.color.grayfont2));
				view6.setVisibility(View.GONE);
				mPage = 1;
				category = "trace";
				bool = true;
				getClient();
			}
		});
		line3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name1.setTextColor(getResources().getColor(R.color.grayfont2));
				view1.setVisibility(View.GONE);
				name2.setTextColor(getResources().getColor(R.color.grayfont2));
				view2.setVisibility(View.GONE);
				name3.setTextColor(getResources().getColor(R.color.wbgreencolor));
				view3.setVisibility(View.VISIBLE);
				name4.setTextColor(getResources().getColor(R.color.grayfont2));
				view4.setVisibility(View.GONE);
				name5.setTextColor(getResources().getColor(R.color.grayfont2));
				view5.setVisibility(View.GONE);
				name6.setTextColor(getResources().getColor(R.color.grayfont2));
				view6.setVisibility(View.GONE);
				mPage = 1;
				category = "private";
				bool = true;
				getClient();
			}
		});
		line4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name1.setTextColor(getResources().getColor(R.color.grayfont2));
				view1.setVisibility(View.GONE);
				name2.setTextColor(getResources().getColor(R.color.grayfont2));
				view2.setVisibility(View.GONE);
				name3.setTextColor(getResources().getColor(R.color.grayfont2));
				view3.setVisibility(View.GONE);
				name4.setTextColor(getResources().getColor(R.color.wbgreencolor));
				view4.setVisibility(View.VISIBLE);
				name5.setTextColor(getResources().getColor(R.color.grayfont2));
				view5.setVisibility(View.GONE);
				name6.setTextColor(getResources().getColor(R.color.grayfont2));
				view6.setVisibility(View.GONE);
				mPage = 1;
				category = "talk";
				bool = true;
				getClient();
			}
		});
		line5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name1.setTextColor(getResources().getColor(R.color.grayfont2));
				view1.setVisibility(View.GONE);
				name2.setTextColor(getResources().getColor(R.color.grayfont2));
				view2.setVisibility(View.GONE);
				name3.setTextColor(getResources().getColor(R.color.grayfont2));
				view3.setVisibility(View.GONE);
				name4.setTextColor(getResources().getColor(R.color.grayfont2));
				view4.setVisibility(View.GONE);
				name5.setTextColor(getResources().getColor(R.color.wbgreencolor));
				view5.setVisibility(View.VISIBLE);
				name6.setTextColor(getResources().getColor(R.color.grayfont2));
				view6.setVisibility(View.GONE);
				mPage = 1;
				category = "deposit";
				bool = true;
				getClient();
			}
		});

		line6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				name1.setTextColor(getResources().getColor(R.color.grayfont2));
				view1.setVisibility(View.GONE);
				name2.setTextColor(getResources().getColor(R.color.grayfont2));
				view2.setVisibility(View.GONE);
				name3.setTextColor(getResources().getColor(R.color.grayfont2));
				view3.setVisibility(View.GONE);
				name4.setTextColor(getResources().getColor(R.color.grayfont2));
				view4.setVisibility(View.GONE);
				name5.setTextColor(getResources().getColor(R.color.grayfont2));
				view5.setVisibility(View.GONE);
				name6.setTextColor(getResources().getColor(R.color.wbgreencolor));
				view6.setVisibility(View.VISIBLE);
				mPage = 1;
				category = "bargain";
				bool = true;
				getClient();
			}
		});

		mClientListView
				.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

					@Override
					public void scrollBottomState() {
						// Posted to the list's queue, so the paging check runs after the current
						// scroll handling finishes rather than inside it.
						mClientListView.post(new Runnable() {
							@Override
							public void run() {
								// Worked through with mTotalPage 3. At mPage 3 the footer is
								// finished, mPage becomes 4 and the method returns without a
								// request. At mPage 2, mPage becomes 3, the footer resets and page
								// 3 is fetched. Further pull-ups past the end keep incrementing
								// mPage and return.
								if (mPage == mTotalPage) {
									mClientListView.setFinishFooter();
								}
								mPage++;
								if (mPage > mTotalPage)
									return;
								mClientListView.setResetFooter();
								getClient();
							}
						});
					}
				});

		mClientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Ignores positions past the last adapter row; with 10 clients, position 10
				// returns without opening anything.
				if (position + 1 > mListAdapter.getCount())
					return;
				// The client's int id is passed as the "id" extra for ClientDetailActivity1 to
				// read.
				int clientID = mListAdapter.getItem(position).id;
				startActivity(new Intent(HelpClientActivity1.this,
						ClientDetailActivity1.class).putExtra("id", clientID));
			}

		});

	}

	private void getClient() {
		if (bool) {
			showProgressDialog();
		}
        // The response body is parsed into GetClientListResult, and both callbacks start by hiding
        // the progress dialog.
        this.homeRequest.homeClient1(mPage, category,GetClientListResult.class,new OkHttpCallback<GetClientListResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientListResult> httpResponse) throws IOException {
                hideProgressDialog();
                // With no response object the list and views stay as they were; unlike onFailure,
                // mPage is not stepped back here.
                if (httpResponse == null || httpResponse.response == null) {
                    AlertToast(R.string.network_error);
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Without meta, mTotalPage equals the page just loaded, so the next pull-up
                    // finishes the footer and requests nothing more.
                    if (httpResponse.result.meta != null) {
                        mTotalPage = httpResponse.result.meta.pagination.totalPages;
                    } else {
                        mTotalPage = mPage;
                    }

                    // Page 1 takes the response list itself, which may be null; later pages call
                    // addAll on the list already held.
                    if (mPage == 1) {
                        mClientList = httpResponse.result.clientList;
                    } else {
                        mClientList.addAll(httpResponse.result.clientList);
                    }
                    // An empty or null list shows the empty image, hides the list and returns
                    // before touching the adapter, so the adapter keeps its previous data.
                    if (mClientList == null || mClientList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mClientListView.setVisibility(View.GONE);
                        return;
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mClientListView.setVisibility(View.VISIBLE);
                    }
                    // The adapter is built once with the current list; afterwards setDataSource
                    // hands it the replaced or extended list.
                    if (mListAdapter == null) {
                        mListAdapter = new ClientListAdapter1(HelpClientActivity1.this, mClientList);
                        mClientListView.setAdapter(mListAdapter);
                    } else {
                        mListAdapter.setDataSource(mClientList);
                    }

                } else {
                    // Any status other than 200 removes the list footer and shows the network
                    // error, leaving the loaded rows in place.
                    mClientListView.removefooterView();
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure closes the dialog, shows the network error and steps mPage
                // back so the same page loads again on the next bottom scroll.
                hideProgressDialog();
                // The guard keeps mPage at least 1, so a failed first load retries page 1 rather
                // than page 0.
                if (mPage > 1) {
                    mPage--;
                }
                AlertToast(R.string.network_error);
            }
        });

	}

}
