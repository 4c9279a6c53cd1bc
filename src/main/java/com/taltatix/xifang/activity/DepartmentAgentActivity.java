/*
 * Lets the user pick one agent from a server-fetched list, optionally filtered by a typed name,
 * and hands the choice back to the calling screen. init copies the intent extras into agentParams,
 * and registerEvents wires the confirm button, the search box, row taps and pull-to-refresh. The
 * first window focus triggers a refresh, and every refresh calls getAgents for page 1. getAgents
 * replaces the shared list and binds or notifies AgentAdapter. A tap stores the chosen row in
 * agent, and the confirm button packs that agent into the result and finishes.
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

public class DepartmentAgentActivity extends BaseActivity {

    /**
     * Request parameters shared across calls: init fills if_company and org_id, the search watcher
     * sets or clears name, and every getAgents call sends this same object, so the current filter
     * carries over to each refresh.
     */
    SelectAgentParams agentParams = new SelectAgentParams();
    @ViewInject(R.id.list_agent)
    MyPullUpListView mAgentList;
    @ViewInject(R.id.empty)
    ImageView mEmpty;
    @ViewInject(R.id.txt_public)
    TextView mPublicTxt;
    @ViewInject(R.id.swipeRefreshLayout)
    PullToRefreshLayout mRefreshLayout;
    @ViewInject(R.id.txt_agent)
    ClearEditText mWordEdit;
    private AgentAdapter mAgentAdapter;
    /**
     * True while the search box holds non-blank text; the adapter reads it to show each agent's
     * organization line only in search results.
     */
    private boolean mIsSearch = false;
    /**
     * Currently selected agent; null means nothing is chosen, and the confirm button will not
     * finish until it is set.
     */
    private AgentsResult.Agent agent;
    /**
     * Backing list handed to the adapter by reference; getAgents clears and refills this same
     * instance, so notifying the adapter shows the new rows without rebinding.
     */
    private List<AgentsResult.Agent> list = new ArrayList<>();
    private UserInfo userInfo;
    private int currentPage;   //  当前页
    private int totalPage;    //  总页数
    private boolean special;
    /**
     * Makes the initial load in onWindowFocusChanged run once rather than on every focus regain.
     */
    private boolean mRefreshed = false;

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
        // if_company defaults to false when the extra is absent, and org_id is null if the caller
        // did not put that extra.
        agentParams.if_company = getIntent().getBooleanExtra("if_company", false);
        agentParams.org_id = getIntent().getStringArrayListExtra("org_id");
        LogUtil.e("devuser",""+agentParams.org_id);
        // Logged-in user read from preferences; getAgents compares agent ids against it when
        // special is set.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // The list is the initial pull-to-refresh target; getAgents swaps the target to the empty
        // image when a result has no rows, so pulling still works on the empty state.
        mRefreshLayout.setRefreshView(mAgentList);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(agent == null){
                    AlertToast("请选择经纪人");
                    return;
                }
                LogUtil.d("Agent","agent==" + new Gson().toJson(agent));
                Intent data = new Intent();
                // Agents with status "离职" get the same marker appended to their returned name as
                // the list shows for them.
                if ("离职".equals(agent.status)) {
                    data.putExtra("name", agent.name + " [离职]");
                } else {
                    data.putExtra("name", agent.name);
                }
                // The id is turned into a string by concatenation, and the organization path is
                // shortened by getOrgName.
                data.putExtra("id", agent.id + "");
                data.putExtra("org_name", getOrgName(agent.org_name));
                data.putExtra("org_id", agent.org_id);
                // Result code 1 is not Activity.RESULT_OK (-1).
                setResult(1, data);
                finish();
            }
        });

        mWordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so whitespace-only input counts as empty and clears the
                // name filter, making the next request unfiltered.
                String str = editable.toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    agentParams.name = str;
                    mIsSearch = true;
                } else {
                    agentParams.name = null;
                    mIsSearch = false;
                }
                // The old selection indexes into a list that is about to be replaced, so both the
                // selection and the highlight are reset; -1 matches no row.
                agent = null;
                if (mAgentAdapter != null) {
                    mAgentAdapter.updateUI(-1);
                }
                // Each edit reloads through onRefresh, which always requests page 1 with the
                // updated agentParams.
                mRefreshLayout.refresh();
            }
        });

        mAgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped row and keeps its item as the selection that the confirm
                // button returns.
                mAgentAdapter.updateUI(position);
                agent = mAgentAdapter.getItem(position);
                mPublicTxt.setVisibility(View.GONE);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Always page 1; the response replaces the list rather than appending to it.
                getAgents(1, agentParams);
            }
        });

        mAgentList.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Reaching the bottom only shows the finished footer; no further page is
                // requested.
                mAgentList.setFinishFooter();

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for the first focus gain, after the layout is attached, and mRefreshed
        // keeps it from repeating.
        if (hasFocus && !mRefreshed) {
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    /**
     * Fetches one page of agents with the given filter and rebuilds the list from the response.
     * Both the success path and the failure path call refreshFinish, so the spinner always stops.
     */
    private void getAgents(int mPage, SelectAgentParams params) {
        new OrgRequest(mContext).getAgentsResult(mPage, params, AgentsResult.class, new OkHttpCallback<AgentsResult>() {
            @Override
            public void onResponse(HttpResponse<AgentsResult> httpResponse) {
                mRefreshLayout.refreshFinish();
                // Only HTTP 200 counts as success; any other code, like an IOException in
                // onFailure, just shows the network error toast and leaves the old rows in place.
                if (httpResponse.response.code() == 200) {
                    list.clear();
                    list.addAll(httpResponse.result.agents);
                    // The visibility swap and the refresh-target swap happen together, so the
                    // visible view is always the one that responds to pulling.
                    if (list.size() == 0) {
                        mAgentList.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        mRefreshLayout.setRefreshView(mEmpty);
                    } else {
                        mAgentList.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(mAgentList);
                    }
                    // When special is set, only the entry whose id equals the logged-in user's id
                    // is kept; walking backwards means a removal never skips the next element.
                    if (special) {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            AgentsResult.Agent agent = list.get(i);
                            if (agent.id != userInfo.getId()) {
                                list.remove(agent);
                            }
                        }
                    }
                    // The adapter is created lazily on the first success around the shared list;
                    // later responses only pass the new keyword and notify it.
                    if (mAgentAdapter == null) {
                        mAgentAdapter = new AgentAdapter(mContext, list, params.name);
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

    //拼接机构
    private String getOrgName(String org_name) {
        // Keeps the last two path segments in reverse order, for example "A/B/C/D" splits into
        // four parts, the loop takes i=3 and i=2 giving "D/C/", and trimming yields "D/C". A name
        // without "/" is returned unchanged, and because split drops trailing empty strings,
        // "A/B/" becomes "B/A".
        String orgName = "";
        String[] strings = org_name.split("/");
        if (strings.length <= 1) {
            return org_name;
        } else {
            for (int i = strings.length - 1; i >= strings.length - 2; i--) {
                orgName += strings[i] + "/";
            }
        }
        // With two or more segments the loop always leaves a trailing slash, which is removed
        // here.
        if (orgName.endsWith("/")) {
            orgName = orgName.substring(0, orgName.length() - 1);
        }
        return orgName;
    }

    /**
     * Renders agent rows, tints the row at the inherited mPosition as selected, and colors the
     * first match of the search keyword in each name.
     */
    class AgentAdapter extends BaseListAdapter<AgentsResult.Agent> {
        private String mKeyWord;

        public AgentAdapter(Context context, List<AgentsResult.Agent> datas, String keyword) {
            super(context, datas);
            mKeyWord = keyword;
        }

        public void setDataSource(List<AgentsResult.Agent> datas, String keyword) {
            mKeyWord = keyword;
            super.setDataSource(datas);
        }

        /**
         * Takes the keyword used for the request, so the highlighting matches the rows that
         * request returned.
         */
        public void notifyDataSetChanged(String mKeyWord) {
            this.mKeyWord = mKeyWord;
            super.notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            // Stores the selected index, where -1 clears it, and redraws so only that row gets the
            // selected background.
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row inflates its layout, and the ViewHolder constructor stores itself as the
            // tag; a recycled row reads that tag back instead of binding its views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_agent_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            AgentsResult.Agent agent = mDatas.get(position);
            // Backgrounds are set on both branches because recycled views keep the color of their
            // previous row.
            if (position == mPosition) {
                convertView.setBackgroundColor(getResources().getColor(R.color.background));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (!TextUtils.isEmpty(mKeyWord)) {
                // Only the first occurrence is colored: for the name "张三丰" and the keyword "三",
                // the index is 1 and the span covers [1,2). The departed marker is appended after
                // the name, so the index stays valid.
                int index = agent.name.indexOf(mKeyWord);
                if (index >= 0) {
                    if ("离职".equals(agent.status)) {
                        SpannableString spannableString = new SpannableString(agent.name + " [离职]");
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redfont)), index, index + mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.agent_name.setText(spannableString);
                    } else {
                        SpannableString spannableString = new SpannableString(agent.name);
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redfont)), index, index + mKeyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.agent_name.setText(spannableString);
                    }
                } else {
                    if ("离职".equals(agent.status)) {
                        viewHolder.agent_name.setText(agent.name + " [离职]");
                    } else {
                        viewHolder.agent_name.setText(agent.name);
                    }
                }
            } else {
                if ("离职".equals(agent.status)) {
                    viewHolder.agent_name.setText(agent.name + " [离职]");
                } else {
                    viewHolder.agent_name.setText(agent.name);
                }
            }
            viewHolder.duty.setText(agent.position);
            // Reads the outer activity's search flag, so the organization line appears only while
            // a search is active.
            if (mIsSearch) {
                viewHolder.org_2.setVisibility(View.VISIBLE);
                viewHolder.org_2.setText(agent.org_name);
            } else {
                viewHolder.org_2.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * xUtils injects the three fields from the row view by id, and setTag lets getView fetch
         * this holder when the view is recycled.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_agent_name)
            TextView agent_name;
            @ViewInject(R.id.txt_duty)
            TextView duty;
            @ViewInject(R.id.txt_org)
            TextView org_2;

            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }
    }
}
