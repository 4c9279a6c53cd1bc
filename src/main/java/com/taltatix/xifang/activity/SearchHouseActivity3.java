/*
 * Lets the user narrow a house search by picking a community, then a building, unit and door. Each
 * level is filtered by a server search as the user types, and the choices go back to the caller
 * through setResult(2, intent). init fills the fields from the launching intent, restores recently
 * used communities from a JSON preference string, and requests recommended communities. Each
 * successful search puts a new adapter on the shared slistview and sets index, so the one
 * item-click handler knows which level was picked. A pick stores the ids the next search needs:
 * community gives csid, building gives selectReppleid, unit gives selectUnitid.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter2;
import com.taltatix.xifang.adapter.CommunityPickerAdapter3;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.SearchCommunityCashResult;
import com.taltatix.xifang.entity.SearchCommunityResult;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.UserInfo1;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchHouseActivity3 extends BaseActivity {

	@ViewInject(R.id.edsearch)
	private ClearEditText edsearch;
	@ViewInject(R.id.hlistview)
	private ListView hlistview;
	@ViewInject(R.id.tlistview)
	private ListView tlistview;
	@ViewInject(R.id.slistview)
	private ListView slistview;
	@ViewInject(R.id.hgridview)
	private GridView hgridview;
	@ViewInject(R.id.clear)
	private TextView clear;

	@ViewInject(R.id.edt_ridgepole)
	private ClearEditText mEdtRidgepole;
	@ViewInject(R.id.edt_unit)
	private ClearEditText mEdtUnit;
	@ViewInject(R.id.edt_door)
	private ClearEditText mEdtDoor;

	/**
	 * hline wraps the history views and tline the recommended list; init, the clear button and the
	 * grid delete switch between them.
	 */
	@ViewInject(R.id.hline2)
	private LinearLayout hline2;
	@ViewInject(R.id.hline1)
	private LinearLayout hline1;
	@ViewInject(R.id.hline)
	private LinearLayout hline;
	@ViewInject(R.id.tline)
	private LinearLayout tline;

	private String trace = "";
	/**
	 * Column count for the history grid, derived from the screen width in init.
	 */
	int colnum = 1;
	private HouseRequest houseRequest;

	private DictionaryRequest mDictionaryRequest;
	private CommunityRequest mCommunityRequest;

	/**
	 * History list and history grid both come from the cached communities, and the grid shows at
	 * most three; mTjCommunityAdapter holds the server's recommended communities.
	 */
	private CommunityPickerAdapter2 mhCommunityAdapter;
	private CommunityPickerAdapter4 mhgCommunityAdapter;
	private CommunityPickerAdapter2 mTjCommunityAdapter;

	/**
	 * Result of the latest community search; the confirm button reads its selection to update the
	 * cache and csid.
	 */
	private CommunityPickerAdapter3 mSearchCommunityAdapter;
	private Community selectCommunity;

	/**
	 * Adapters and selections for the building, unit and door levels; the selected objects let
	 * each text watcher skip the search its own setText would trigger.
	 */
	private RepplePickerAdapter mSearchReppleAdapter;
	private SearchReppleResult.Data selectRepple;
	private String selectReppleid;
	private RepplePickerAdapter mSearchUnitAdapter;
	private SearchReppleResult.Data selectUnit;
	private String selectUnitid;
	private RepplePickerAdapter mSearchRoomAdapter;
	private SearchReppleResult.Data selectDoor;

	private UserInfo1 userInfo1;
	private UserInfo userInfo;
	private Boolean is_agent;
	/**
	 * Community id as a string, sent with every building, unit and room search and returned as
	 * "csid"; it comes from the intent or from a pick.
	 */
	private String csid;
	private String name;
	private String repple;

	private String unit;
	private String door;
	/**
	 * Which level slistview currently shows: 0 community, 1 building, 2 unit, 3 door; at -1 no
	 * branch of the click handler matches.
	 */
	private int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_house);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("搜索房源");
		houseRequest = new HouseRequest(mContext);
		userInfo1 = PreferenceUtils.readObjectConfig("user_info1",
				this, UserInfo1.class);
		is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
		userInfo = PreferenceUtils.readObjectConfig("user_info",
				this, UserInfo.class);
		mCommunityRequest = new CommunityRequest(mContext);
		mDictionaryRequest = new DictionaryRequest(mContext);
		right.setVisibility(View.VISIBLE);
		right.setText("确定");
		// Each grid column is about 330 px, so a 1080 px wide screen gives 1080 / 330 = 3 columns.
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		colnum = width / 330;
		hgridview.setNumColumns(colnum);

		slistview.setVisibility(View.GONE);
		// Prefill from the launching intent; the building is read under "rid" but returned under
		// "repple" on confirm.
		csid = getIntent().getStringExtra("csid");
		name = getIntent().getStringExtra("name");
		// The clear icon is shown only for a non-empty value; an absent or empty extra clears the
		// field.
		if (!TextUtils.isEmpty(name)) {
			edsearch.setText(name);
			edsearch.setClearIconVisible(true);
		} else {
			edsearch.setText(null);
		}
		repple = getIntent().getStringExtra("rid");
		if (!TextUtils.isEmpty(repple)) {
			mEdtRidgepole.setText(repple);
			mEdtRidgepole.setClearIconVisible(true);
		} else {
			mEdtRidgepole.setText(null);
		}
		unit = getIntent().getStringExtra("unit");
		if (!TextUtils.isEmpty(unit)) {
			mEdtUnit.setText(unit);
			mEdtUnit.setClearIconVisible(true);
		} else {
			mEdtUnit.setText(null);
		}
		door = getIntent().getStringExtra("door");
		if (!TextUtils.isEmpty(door)) {
			mEdtDoor.setText(door);
			mEdtDoor.setClearIconVisible(true);
		} else {
			mEdtDoor.setText(null);
		}
		// The cache is a JSON SearchCommunityCashResult; an empty string, which the clear button
		// writes, counts as no history.
		String result = PreferenceUtils.readStrConfig("sale_rhouse_cache", this);
		if (!TextUtils.isEmpty(result)) {
			SearchCommunityCashResult datas = GsonUtil
					.jsonToObject(SearchCommunityCashResult.class,
							result);
			// An empty stored list behaves like no cache and shows recommendations; on a first
			// init both adapters are still null, so these resets are skipped.
			if (datas.communities.size() == 0) {
				hline.setVisibility(View.GONE);
				slistview.setVisibility(View.GONE);
				tline.setVisibility(View.VISIBLE);
				if (mhgCommunityAdapter != null) {
					mhgCommunityAdapter.setDataSource(null);
				}
				if (mhCommunityAdapter != null) {
					mhCommunityAdapter.setDataSource(null);
				}

			} else {
				hline.setVisibility(View.VISIBLE);
				slistview.setVisibility(View.GONE);
				tline.setVisibility(View.GONE);
				// The list and the grid are built from the same decoded list object.
				mhCommunityAdapter = new CommunityPickerAdapter2(this, datas.communities);
				hlistview.setAdapter(mhCommunityAdapter);
				mhgCommunityAdapter = new CommunityPickerAdapter4(this, datas.communities);
				hgridview.setAdapter(mhgCommunityAdapter);
			}
		} else {
			hline.setVisibility(View.GONE);
			slistview.setVisibility(View.GONE);
			tline.setVisibility(View.VISIBLE);
		}
		// Recommendations are requested whether or not history exists.
		getTjDatas();
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the stored string and visibility change; the history adapters keep their
				// in-memory data until the next init.
				PreferenceUtils.writeStrConfig("sale_rhouse_cache", "", SearchHouseActivity3.this);
				hline.setVisibility(View.GONE);
				slistview.setVisibility(View.GONE);
				tline.setVisibility(View.VISIBLE);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Runs only after a community search has produced a list; if nothing in it was
				// picked, getSelect is null and csid is cleared, even if it came from the intent
				// or the recommended list.
				if (mSearchCommunityAdapter != null) {
					Community community = mSearchCommunityAdapter.getSelect();
					if (community != null) {
						String result = PreferenceUtils.readStrConfig("sale_rhouse_cache",
								SearchHouseActivity3.this);
						if (!TextUtils.isEmpty(result)) {
							boolean ishas = false;
							SearchCommunityCashResult datas = GsonUtil.jsonToObject(
									SearchCommunityCashResult.class,
									result);
							// Matches by id so a community is stored once; a new one is appended
							// to the end of the cached list.
							if (datas.communities.size() > 0) {
								for (Community community3 : datas.communities) {
									if (community3.getId() == community.getId()) {
										ishas = true;
										break;
									}
								}
							}

							if (!ishas) {
								datas.communities.add(community);
								String ll = GsonUtil
										.objectToJson(datas);
								PreferenceUtils.writeStrConfig("sale_rhouse_cache",
										ll, SearchHouseActivity3.this);
							}
						} else {
							// No cache yet, so a fresh result holding just this community becomes
							// the whole cache.
							SearchCommunityCashResult datas = new SearchCommunityCashResult();
							datas.communities = new ArrayList<Community>();
							datas.communities.add(community);
							String ll = GsonUtil
									.objectToJson(datas);
							PreferenceUtils.writeStrConfig("sale_rhouse_cache", ll,
									SearchHouseActivity3.this);
						}
						// Converts the numeric id to the string csid, e.g. 42 becomes "42".
						csid = community.getId() + "";
					} else {
						csid = null;
					}
				}
				// The four fields go back as typed text; of the picked items, only the community
				// id is returned.
				String edt_name = edsearch.getText().toString();
				String edt_repple = mEdtRidgepole.getText().toString();
				String edt_unit = mEdtUnit.getText().toString();
				String edt_door = mEdtDoor.getText().toString();

				Intent intent = new Intent();
				intent.putExtra("name", edt_name);
				intent.putExtra("repple", edt_repple);
				intent.putExtra("unit", edt_unit);
				intent.putExtra("door", edt_door);
				intent.putExtra("csid", csid);

				setResult(2, intent);
				finish();
			}
		});
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// updateUI records the tapped position, so getSelect on the next lines returns
				// that community.
				mhCommunityAdapter.updateUI(position);
				// A history pick returns only the name and csid.
				name = mhCommunityAdapter.getSelect().getTitle();
				csid = mhCommunityAdapter.getSelect().getId() + "";
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("csid", csid);
				setResult(2, intent);
				finish();
			}
		});

		edsearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i("wangbo", "2345667");
				String vpString = s.toString().trim();
				// setText after a pick fires this watcher again; when the text equals the picked
				// title, the search is skipped so the result list is not reopened.
				if (!TextUtils.isEmpty(vpString) && selectCommunity != null
						&& vpString.trim().equals(selectCommunity.getTitle()))
					return;
				// Blank input sends no request and leaves the current list as it is.
				if (!TextUtils.isEmpty(vpString)) {
					searchCommunity(vpString);
				}
			}
		});

		mEdtRidgepole.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String vpString = s.toString().trim();

				// The same guard as the community field: text set from a building pick does not
				// trigger a new search.
				if (!TextUtils.isEmpty(vpString) && selectRepple != null
						&& vpString.trim().equals(selectRepple.name))
					return;
				if (!TextUtils.isEmpty(vpString)) {
					// searchRepple does nothing while csid is empty, so typing a building before a
					// community is chosen has no effect.
					searchRepple(vpString);
				}
			}
		});

		mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On a press into an empty field, a search with an empty query is sent, so
				// candidates are requested without typing; returning false lets the field handle
				// the touch normally.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (TextUtils.isEmpty(mEdtRidgepole.getText().toString())) {
						String vpString = mEdtRidgepole.getText().toString().trim();
						searchRepple(vpString);
					}
				}
				return false;
			}
		});

		mEdtUnit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String vpString = s.toString().trim();

				if (!TextUtils.isEmpty(vpString) && selectUnit != null
						&& vpString.trim().equals(selectUnit.name))
					return;
				if (!TextUtils.isEmpty(vpString)) {
					// searchUnit needs selectReppleid, which is set only by a building pick in
					// slistview.
					searchUnit(vpString);
				}
			}
		});
		mEdtUnit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (TextUtils.isEmpty(mEdtUnit.getText().toString())) {
						String vpString = mEdtUnit.getText().toString().trim();
						// Same empty-field search as the building field, for units.
						searchUnit(vpString);
					}
				}
				return false;
			}
		});

		mEdtDoor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String vpString = s.toString().trim();
				if (selectDoor != null) {
					LogUtil.i("wangbo", "12" + selectDoor.name + "  " + vpString);
				}
				// Skips the search when the text equals the picked door name, which is what
				// setText in the door pick produces.
				if (!TextUtils.isEmpty(vpString) && selectDoor != null
						&& vpString.trim().equals(selectDoor.name)) {
					LogUtil.i("wangbo", "5555555");
					return;
				}
				if (!TextUtils.isEmpty(vpString)) {
					// searchRoom needs selectUnitid, which is set only by a unit pick.
					searchRoom(vpString);
				}
			}
		});
		mEdtDoor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (TextUtils.isEmpty(mEdtDoor.getText().toString())) {
						String vpString = mEdtDoor.getText().toString().trim();
						searchRoom(vpString);
					}
				}
				return false;
			}
		});

		slistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// index says which search last filled slistview, and so which adapter the position
				// belongs to.
				if (index == 0) {
					mSearchCommunityAdapter.updateUI(position);
					Community vb = mSearchCommunityAdapter
							.getItem(position);
					selectCommunity = vb;
					csid = selectCommunity.getId() + "";
					// A new community invalidates the building and unit ids, so unit and room
					// searches stay idle until those are picked again.
					selectReppleid = null;
					selectUnitid = null;
					edsearch.setText(selectCommunity.getTitle());
					slistview.setVisibility(View.GONE);
				} else if (index == 1) {
					mSearchReppleAdapter.updateUI(position);
					SearchReppleResult.Data vb = mSearchReppleAdapter
							.getItem(position);
					LogUtil.i("wangbo", "index=" + index + "repple=" + vb.name);
					selectRepple = vb;
					LogUtil.i("wangbo", "selectRepple=" + selectRepple);
					selectReppleid = selectRepple.id;
					// A new building invalidates the unit id; the building id is kept for the unit
					// search.
					selectUnitid = null;
					// This setText runs the building watcher, which returns early because the text
					// now equals selectRepple.name.
					mEdtRidgepole.setText(selectRepple.name);
					slistview.setVisibility(View.GONE);
				} else if (index == 2) {
					mSearchUnitAdapter.updateUI(position);
					SearchReppleResult.Data vb = mSearchUnitAdapter
							.getItem(position);
					selectUnit = vb;
					mEdtUnit.setText(selectUnit.name);
					selectUnitid = selectUnit.id;
					slistview.setVisibility(View.GONE);
				} else if (index == 3) {
					mSearchRoomAdapter.updateUI(position);
					SearchReppleResult.Data vb = mSearchRoomAdapter
							.getItem(position);
					selectDoor = vb;
					mEdtDoor.setText(selectDoor.name);
					slistview.setVisibility(View.GONE);
				}
			}
		});

		tlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int p,
					long arg3) {
				// Same community selection as a search pick; only the recommended list is hidden,
				// and its tline container stays visible.
				mTjCommunityAdapter.updateUI(p);
				Community vb = mTjCommunityAdapter.getSelect();
				selectCommunity = vb;
				csid = selectCommunity.getId() + "";
				selectReppleid = null;
				selectUnitid = null;
				edsearch.setText(selectCommunity.getTitle());
				tlistview.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Does nothing until a unit has been picked; otherwise it queries rooms for community,
	 * building and unit with the typed text.
	 */
	private void searchRoom(String vpString) {
		if (selectUnitid != null) {
			mCommunityRequest
					.searchRoom(csid, selectReppleid, selectUnitid, vpString,
							SearchReppleResult.class,
							new OkHttpCallback<SearchReppleResult>() {

						@Override
						public void onResponse(
								HttpResponse<SearchReppleResult> response) {
							// Only HTTP 200 replaces the shared list and sets index; other
							// statuses and failures are only logged, so the previous list stays
							// visible. If several searches are in flight, the last response to
							// arrive decides the adapter and index.
							if (response.response.code() == 200) {
								hline.setVisibility(View.GONE);
								tline.setVisibility(View.GONE);
								slistview.setVisibility(View.VISIBLE);
								index = 3;
								mSearchRoomAdapter = new RepplePickerAdapter(
										SearchHouseActivity3.this,
										response.result.data);
								slistview
										.setAdapter(mSearchRoomAdapter);
							} else {
								LogUtil.i("onResponse", response.response
										.message()
										+ "---http_code="
										+ response.response.code());
							}
						}

						@Override
						public void onFailure(Call call,
								IOException exception) {
							LogUtil.i("onFailure", exception.getMessage());
						}

					});
		}
	}

	/**
	 * Does nothing until a building has been picked; it queries units within that building.
	 */
	private void searchUnit(String vpString) {
		if (selectReppleid != null) {
			mCommunityRequest
					.searchUnit(csid, selectReppleid, vpString,
							SearchReppleResult.class,
							new OkHttpCallback<SearchReppleResult>() {

						@Override
						public void onResponse(
								HttpResponse<SearchReppleResult> response) {
							// HTTP 200 shows the unit results in slistview with index 2.
							if (response.response.code() == 200) {
								hline.setVisibility(View.GONE);
								tline.setVisibility(View.GONE);
								slistview.setVisibility(View.VISIBLE);
								index = 2;
								mSearchUnitAdapter = new RepplePickerAdapter(
										SearchHouseActivity3.this,
										response.result.data);
								slistview
										.setAdapter(mSearchUnitAdapter);
							} else {
								LogUtil.i("onResponse", response.response
										.message()
										+ "---http_code="
										+ response.response.code());
							}
						}

						@Override
						public void onFailure(Call call,
								IOException exception) {
							LogUtil.i("onFailure", exception.getMessage());
						}

					});
		}
	}

	/**
	 * Needs a community id, from the intent or a pick, before buildings can be searched.
	 */
	private void searchRepple(String vpString) {
		if (!TextUtils.isEmpty(csid)) {
			mCommunityRequest.searchRepple(csid, vpString,
					SearchReppleResult.class,
					new OkHttpCallback<SearchReppleResult>() {

				@Override
				public void onResponse(
						HttpResponse<SearchReppleResult> response) {
					// HTTP 200 shows the building results with index 1.
					if (response.response.code() == 200) {
						hline.setVisibility(View.GONE);
						tline.setVisibility(View.GONE);
						slistview.setVisibility(View.VISIBLE);
						index = 1;
						mSearchReppleAdapter = new RepplePickerAdapter(
								SearchHouseActivity3.this,
								response.result.data);
						slistview.setAdapter(mSearchReppleAdapter);
					} else {
						LogUtil.i("onResponse", response.response.message()
								+ "---http_code=" + response.response.code());
					}
				}

				@Override
				public void onFailure(Call call, IOException exception) {
					LogUtil.i("onFailure", exception.getMessage());
				}

			});
		}
	}

	/**
	 * The only search with no precondition; it queries communities by name alone.
	 */
	private void searchCommunity(String vpString) {
		mCommunityRequest.searchCommunity(vpString,
				SearchCommunityResult.class,
				new OkHttpCallback<SearchCommunityResult>() {

			@Override
			public void onResponse(
					HttpResponse<SearchCommunityResult> response) {
				// HTTP 200 shows the community results with index 0.
				if (response.response.code() == 200) {
					hline.setVisibility(View.GONE);
					tline.setVisibility(View.GONE);
					slistview.setVisibility(View.VISIBLE);
					index = 0;
					mSearchCommunityAdapter = new CommunityPickerAdapter3(
							SearchHouseActivity3.this,
							response.result.communities);
					slistview.setAdapter(mSearchCommunityAdapter);
				} else {
					LogUtil.i("onResponse", response.response.message()
							+ "---http_code=" + response.response.code());
				}
			}

			@Override
			public void onFailure(Call call, IOException exception) {
				LogUtil.i("onFailure", exception.getMessage());
			}

		});
	}

	/**
	 * Loads recommended communities into tlistview; a body code of 1001 returns without setting an
	 * adapter, leaving the list empty.
	 */
	private void getTjDatas() {
		houseRequest.getTjHouse(SearchCommunityResult.class,
				new OkHttpCallback<SearchCommunityResult>() {
					@Override
					public void onResponse(HttpResponse<SearchCommunityResult> response) {
						if (response.response.code() == 200) {
							if (response.result.code == 1001) {
								return;
							}
							mTjCommunityAdapter = new CommunityPickerAdapter2(
									SearchHouseActivity3.this,
									response.result.communities);
							tlistview.setAdapter(mTjCommunityAdapter);

						} else {
							// Non-200 statuses show a generic network error toast.
							AlertToast(getString(R.string.network_error));
						}
					}

					@Override
					public void onFailure(Call call, IOException exception) {
						// The exception's own message is shown only when it is exactly the
						// network-unavailable text; any other failure shows the generic network
						// error.
						String message = "网络不可用,请检查网络".equals(exception.getMessage()) ? exception
								.getMessage() : getString(R.string.network_error);
								AlertToast(message);
					}
				});
	}

	/**
	 * Removes the community with the same id from the cached JSON and writes the list back; with
	 * no cache, nothing is written.
	 */
	private void initData(Community community) {
		String result = PreferenceUtils.readStrConfig("sale_rhouse_cache", this);
		LogUtil.i("wangbo", "ttttt");
		if (!TextUtils.isEmpty(result)) {
			LogUtil.i("wangbo", "hhhhhh");
			SearchCommunityCashResult datas = GsonUtil.jsonToObject(
					SearchCommunityCashResult.class,
					result);
			LogUtil.i("wangbo", "size=" + datas.communities.size());
			Community vb = null;
			for (Community community2 : datas.communities) {
				if (community2.getId() == community.getId()) {
					vb = community2;
					break;
				}
			}
			// If no id matched, vb is null and the list is written back with the same entries.
			datas.communities.remove(vb);
			LogUtil.i("wangbo", "size1=" + datas.communities.size());
			String ll = GsonUtil.objectToJson(datas);
			PreferenceUtils.writeStrConfig("sale_rhouse_cache", ll, this);

		}
	}

	/**
	 * Grid adapter over the cached history that shows at most the first three communities, each
	 * with a delete button.
	 */
	public class CommunityPickerAdapter4 extends BaseListAdapter<Community> {
		ViewHolder viewHolder;

		public CommunityPickerAdapter4(Context context, List<Community> data) {
			super(context, data);
		}

		/**
		 * Picked position; -1 means none, and getSelect then returns null.
		 */
		private int mUpdatePos = -1;

		@Override
		public void updateUI(int i) {
			this.mUpdatePos = i;
			notifyDataSetChanged();
		}

		public Community getSelect() {
			return mUpdatePos == -1 ? null : mDatas.get(mUpdatePos);
		}

		@Override
		public int getCount() {
			// Caps the grid, e.g. five cached communities show as three cells, positions 0 to 2.
			if (mDatas.size() > 3) {
				return 3;
			} else {
				return mDatas.size();
			}

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are inflated once and reused through the ViewHolder in the view tag; the
			// viewHolder field is reassigned on every call before it is used.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_grid_hhouse, null);
				viewHolder = new ViewHolder();
				x.view().inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Community item = mDatas.get(position);

			viewHolder.name.setText(item.getTitle());
			// A new listener is attached on each bind and captures that bind's position, so a
			// recycled cell deletes whichever item it currently shows.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i("wangbo", "ppp=" + position);
					Community community = mDatas.get(position);
					// The cache is updated before the in-memory list, because initData finds the
					// entry by the id of the community at this position.
					initData(community);
					mDatas.remove(position);
					notifyDataSetChanged();
					// The history list is refreshed as well, so it redraws alongside the grid.
					if (mhCommunityAdapter != null) {
						mhCommunityAdapter.notifyDataSetChanged();
					}
					// When the last history item is removed, the view switches back to
					// recommendations.
					if (mDatas.size() == 0) {
						hline.setVisibility(View.GONE);
						tline.setVisibility(View.VISIBLE);
						slistview.setVisibility(View.GONE);
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds one cell's views, filled by x.view().inject when the cell is inflated.
		 */
		class ViewHolder {
			@ViewInject(R.id.name)
			TextView name;
			@ViewInject(R.id.delete)
			ImageView delete;

			@ViewInject(R.id.line)
			LinearLayout line;

		}

	}

}
