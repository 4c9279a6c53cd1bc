/*
 * Shows a list of agents fetched as page one from an organisation request, lets the user search
 * and tap one, and hands the chosen agent's name, id, shortened org name and org id back to the
 * caller via setResult(1, ...). init reads intent extras and preferences into agentParams and the
 * mode flags. registerEvents wires the confirm button, search box, row taps and pull-to-refresh.
 * The first window focus starts a refresh, and every refresh runs getAgents. getAgents refills the
 * shared list and creates or notifies the adapter, which reads mIsSearch and its keyword to draw
 * each row.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AgentsResult;
import com.taltatix.xifang.entity.SelectAgentParams;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrgRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DepartmentAgentPuActivity extends BaseActivity {
	@ViewInject(R.id.txt_agent)
	ClearEditText mWordEdit;
	@ViewInject(R.id.list_agent)
	MyPullUpListView mAgentList;
	@ViewInject(R.id.txt_public)
	TextView mPublicTxt;
	@ViewInject(R.id.empty)
	ImageView mEmpty;
	@ViewInject(R.id.swipeRefreshLayout)
	PullToRefreshLayout mRefreshLayout;

	/**
	 * Shared query filter passed to every request: name comes from the search box, and org_id and
	 * if_company come from the intent.
	 */
	SelectAgentParams agentParams = new SelectAgentParams();
	private AgentAdapter mAgentAdapter;
	private int currentPage, totalPage;
	/**
	 * Currently selected agent, or null when nothing is chosen; the confirm button refuses to
	 * finish while it is null.
	 */
	private AgentsResult.Agent agent;
	private boolean mIsSearch = false;
	/**
	 * When true, each response is cut down to the logged-in user's own entry.
	 */
	private boolean special = false;
	/**
	 * Backing list given to the adapter when it is created; later responses refill it in place
	 * with clear/addAll, so the adapter sees the new rows.
	 */
	private List<AgentsResult.Agent> list = new ArrayList<>();
	/**
	 * Guards the first automatic refresh so it runs only once, on the first window focus.
	 */
	private boolean mRefreshed = false, is_agent;

	private String from, publcString;
	private boolean nomanage;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectagent);
		
	}

	@Override
	public void init() {
		super.init();
		setTitleText("经纪人");
		right.setVisibility(View.VISIBLE);
		right.setText("确定");
		is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);

		from = getIntent().getStringExtra("from");
		nomanage = getIntent().getBooleanExtra("nomanage", false);
		publcString = getIntent().getStringExtra("publicStr");

		// Openings from "openAgent" or "verifyAgent" are limited to the user themself if the
		// stored is_agent flag or the nomanage extra is set.
		if (("openAgent".equals(from) || "verifyAgent".equals(from))
				&& (is_agent || nomanage)) {
			special = true;
		}
		if (getIntent().getBooleanExtra("special", false)) {// 只筛选自己
			special = true;
		}
		agentParams.if_company = getIntent()
				.getBooleanExtra("if_company", false);
		agentParams.org_id = new ArrayList<>();
		agentParams.org_id = getIntent().getStringArrayListExtra("org_id");

		// In "only" mode with no organisation ids, the query switches to company-wide.
		if ("only".equals(from) && agentParams.org_id.size() == 0) {
			agentParams.if_company = true;
		}
		// Stored user whose id the special filter compares against.
		userInfo = PreferenceUtils.readObjectConfig("user_info", mContext,
				UserInfo.class);

	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		mRefreshLayout.setRefreshView(mAgentList);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (agent == null) {
					AlertToast("请选择经纪人");
					return;
				}
				LogUtil.d("Agent", "agent==" + new Gson().toJson(agent));

				Intent intent = new Intent();
				if (agent != null) {
					intent.putExtra("name", agent.name);
					// The id is sent as a string by concatenating it with an empty string.
					intent.putExtra("id", agent.id + "");
					intent.putExtra("org_name", getOrgName(agent.org_name));
					intent.putExtra("org_id", agent.org_id);
				}

				setResult(1, intent);
				finish();

			}
		});
		mWordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The input is trimmed, so text made only of spaces clears the name filter and
				// leaves search mode.
				String word = s.toString().trim();
				if (!TextUtils.isEmpty(word)) {
					agentParams.name = word;
					mIsSearch = true;
				} else {
					agentParams.name = null;
					mIsSearch = false;
				}
				// The selection is dropped because the list is about to be replaced, then the
				// refresh reloads page one.
				agent = null;
				mRefreshLayout.refresh();
			}

		});
		mAgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter records the tapped position for highlighting, and the same position
				// picks the agent to return.
				mAgentAdapter.updateUI(position);
				agent = mAgentAdapter.getItem(position);
			}
		});
		mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Every refresh asks for page 1 with the current filter.
				getAgents(1, agentParams);
			}

		});

		mAgentList
				.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

					@Override
					public void scrollBottomState() {
						// Scrolling to the bottom only shows the finished footer; no further page
						// is requested.
						mAgentList.setFinishFooter();
					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !mRefreshed) {
			mRefreshLayout.refresh();
			mRefreshed = true;
		}
	}

	private void getAgents(final int page, final SelectAgentParams params) {
		new OrgRequest(mContext).getAgentsResult(page, params,
				AgentsResult.class, new OkHttpCallback<AgentsResult>() {

					@Override
					public void onResponse(HttpResponse<AgentsResult> response) {
						// The refresh spinner is stopped before any other handling, in both the
						// response and failure paths.
						mRefreshLayout.refreshFinish();
						if (response.response.code() == 200) {
							list.clear();
							list.addAll(response.result.agents);
							// An empty result swaps the list for the empty image and makes that
							// image the refresh layout's view, so pulling still works on it.
							if (list.size() == 0) {
								mAgentList.setVisibility(View.GONE);
								mEmpty.setVisibility(View.VISIBLE);
								mRefreshLayout.setRefreshView(mEmpty);
							} else {
								mAgentList.setVisibility(View.VISIBLE);
								mEmpty.setVisibility(View.GONE);
								mRefreshLayout.setRefreshView(mAgentList);
							}
							if (special) {
								// Walks backwards so removals cannot shift entries not yet
								// visited. For example, with ids [5, 7, 5] and user id 5, only the
								// 7 is removed.
								for (int j = list.size() - 1; j >= 0; j--) {
									AgentsResult.Agent agent = list.get(j);
									if (agent.id != userInfo.getId()) {
										list.remove(agent);
									}
								}
							}
							// The adapter is built once; later responses only refresh it with the
							// current keyword.
							if (mAgentAdapter == null) {
								mAgentAdapter = new AgentAdapter(mContext,
										list, params.name);

								mAgentList.setAdapter(mAgentAdapter);
							} else {
								mAgentAdapter.notifyDataSetChanged(params.name);
							}
						} else {
							AlertToast(R.string.network_error);
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						mRefreshLayout.refreshFinish();
						AlertToast(R.string.network_error);
					}
				});

	}

	/**
	 * Keeps the last two "/"-separated segments in reverse order. For example, "A/B/C" splits to
	 * [A, B, C]; i runs 2 then 1, giving "C/B/", and the trailing slash is then stripped to "C/B".
	 * A name with no slash comes back unchanged.
	 */
	private String getOrgName(String org_name) {
		String orgName = "";
		String[] strings = org_name.split("/");
		if (strings.length > 1) {
			for (int i = strings.length - 1; i >= strings.length - 2; i--) {
				orgName = orgName + strings[i] + "/";

			}

			if (orgName.endsWith("/")) {
				orgName = orgName.substring(0, orgName.length() - 1);
			}
		} else {
			return org_name;
		}

		return orgName;
	}

	/**
	 * Renders agent rows, marking the selected position and colouring the search keyword inside
	 * names.
	 */
	class AgentAdapter extends BaseListAdapter<AgentsResult.Agent> {
		private String mKeyWord;

		public AgentAdapter(Context ctx, List<AgentsResult.Agent> ds,
				String keyWord) {
			super(ctx, ds);
			mKeyWord = keyWord;
		}

		public void setDataSource(List<AgentsResult.Agent> ds,
				String keyWord) {
			mKeyWord = keyWord;
			super.setDataSource(ds);
		}

		public void notifyDataSetChanged(String keyWord) {
			mKeyWord = keyWord;
			super.notifyDataSetChanged();
		}

		@Override
		public void updateUI(int position) {
			// Stores the tapped position and redraws, so getView can colour that row.
			mPosition = position;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New rows are inflated and get a holder; recycled rows reuse the holder stored in
			// their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_agent_list, null);
				viewHolder = new ViewHolder(convertView);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AgentsResult.Agent agent = mDatas.get(position);
			// The selected row gets the background colour and all others white; recycled views are
			// reset either way.
			if (position == mPosition) {// 判断选中状态
				convertView.setBackgroundColor(getResources().getColor(
						R.color.background));
			} else {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			// Only the first occurrence is coloured. For example, the name "Li Ming" with keyword
			// "Ming" gives index 3, so span [3, 7) turns red; a name without the keyword is shown
			// plain.
			if (!TextUtils.isEmpty(mKeyWord)) {
				int index = agent.name.indexOf(mKeyWord);
				if (index >= 0) {
					SpannableString spannableString = new SpannableString(
							agent.name);
					ForegroundColorSpan span = new ForegroundColorSpan(
							getResources().getColor(R.color.redfont));
					spannableString.setSpan(span, index, index
							+ mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					viewHolder.agent_name.setText(spannableString);
				} else {
					viewHolder.agent_name.setText(agent.name);
				}
			} else {
				viewHolder.agent_name.setText(agent.name);
			}
			viewHolder.duty.setText(agent.position);
			// The organisation line is shown only while a search word is active.
			if (mIsSearch) {
				viewHolder.org_2.setVisibility(View.VISIBLE);
				viewHolder.org_2.setText(agent.org_name);
			} else {
				viewHolder.org_2.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.txt_agent_name)
			TextView agent_name;
			@ViewInject(R.id.txt_duty)
			TextView duty;
			@ViewInject(R.id.txt_org)
			TextView org_2;

			public ViewHolder(View view) {
				// Injects the three text views from the row and stores the holder in the view's
				// tag for reuse when the row is recycled.
				x.view().inject(ViewHolder.this, view);
				view.setTag(ViewHolder.this);
			}
		}

	}
}
