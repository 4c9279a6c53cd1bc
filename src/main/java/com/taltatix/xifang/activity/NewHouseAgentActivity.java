/*
 * Lets the user pick one on-site receiving agent for a community and return that choice to the
 * calling screen. The community id arrives as an intent extra. The first time the window gains
 * focus, a pull-to-refresh starts, and each refresh loads the agents from the server into a shared
 * list. Tapping a row records the selection and highlights it through the inner adapter. The
 * confirm button sends the chosen agent back as a result extra and closes the screen.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.GetAssignerAgentListResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseAgentActivity extends BaseActivity {
    @ViewInject(R.id.list_agent)
    ListView mAgentList;
    @ViewInject(R.id.swipeRefreshLayout)
    PullToRefreshLayout mRefreshLayout;
    @ViewInject(R.id.empty)
    ImageView mEmpty;

    private AgentAdapter mAgentAdapter;
    /**
     * The list is refilled in place rather than replaced, and the adapter is notified afterwards;
     * it is cleared on every failed or empty load.
     */
    private List<GetAssignerAgentListResult.AssignerAgent> list=new ArrayList<>();
    /**
     * This holds the current selection. It stays null until a row is tapped and is reset to null
     * whenever a load fails, so the result may carry a null agent.
     */
    private GetAssignerAgentListResult.AssignerAgent agent;
    /**
     * This makes sure the automatic refresh runs only on the first focus gain, not each time focus
     * comes back.
     */
    private boolean mRefreshed = false;
    private int communityId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_selectagent);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("案场接待人");
        // If the extra is missing, the id defaults to 0 and the request is still made with that
        // value.
        communityId=getIntent().getIntExtra("communityId",0);
        right.setVisibility(View.VISIBLE);
        right.setText("确定");
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming without a selection is blocked only while agents are listed; with an
                // empty list, for example after a failed load, the screen returns with a null
                // agent.
                if (!list.isEmpty() && agent==null){
                    AlertToast("请选择案场接待人");
                    return;
                }
                Intent intent=new Intent();
                intent.putExtra("agent",agent);
                // The result code is 1, not RESULT_OK (-1), so the caller has to test for 1.
                setResult(1,intent);
                finish();
            }
        });
        mAgentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight position is updated before the tapped item is read into the
                // selection.
                mAgentAdapter.updateUI(position);
                agent = mAgentAdapter.getItem(position);


            }
        });
        mRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAgents();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Both conditions are needed: without the flag, every regain of focus, such as after a
        // dialog closes, would reload the list.
        if (hasFocus && !mRefreshed) {
            mRefreshLayout.refresh();
            mRefreshed = true;
        }
    }
    private void getAgents() {
        new NewSourceRequest(mContext).getAssignerAgents(communityId, GetAssignerAgentListResult.class, new OkHttpCallback<GetAssignerAgentListResult>() {
            @Override
            public void onResponse(HttpResponse<GetAssignerAgentListResult> httpResponse) throws IOException {
                // The spinner is stopped first, so it ends whichever branch follows.
                mRefreshLayout.refreshFinish();
                // Success needs all four checks; any one failing falls through to the empty-view
                // branch.
                if (httpResponse.response.code() == 200 && httpResponse.result!=null
                        &&httpResponse.result.agentList!=null
                        &&!httpResponse.result.agentList.isEmpty()) {
                    list.clear();
                    list.addAll(httpResponse.result.agentList);
                    if (list.isEmpty()) {
                        mAgentList.setVisibility(View.GONE);
                        mEmpty.setVisibility(View.VISIBLE);
                        // The pull gesture is attached to whichever view is currently visible, so
                        // pulling still works when the list is hidden.
                        mRefreshLayout.setRefreshView(mEmpty);
                    } else {
                        mAgentList.setVisibility(View.VISIBLE);
                        mEmpty.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshView(mAgentList);
                    }
                    // The adapter is created on the first successful load and only notified after
                    // that.
                    if (mAgentAdapter == null) {
                        mAgentAdapter = new AgentAdapter(mContext, list);
                        mAgentList.setAdapter(mAgentAdapter);
                    } else {
                        mAgentAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-200 code, a null body or an empty agent list all show the same empty
                    // view and message as a network failure. The list and selection are cleared,
                    // so agents from an earlier load no longer count for the confirm check.
                    list.clear();
                    agent = null;
                    if (mAgentAdapter != null) {
                        mAgentAdapter.notifyDataSetChanged();
                    }
                    mAgentList.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);
                    mRefreshLayout.setRefreshView(mEmpty);
                    AlertToast("该楼盘未设置所属部门");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // This mirrors the unsuccessful-response branch, so a network error and an empty
                // result look the same to the user.
                mRefreshLayout.refreshFinish();
                list.clear();
                agent = null;
                if (mAgentAdapter != null) {
                    mAgentAdapter.notifyDataSetChanged();
                }
                mAgentList.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                mRefreshLayout.setRefreshView(mEmpty);
                AlertToast("该楼盘未设置所属部门");
            }
        });
    }
    /**
     * The adapter keeps a single selection through the inherited mPosition; only the row at that
     * index is painted with the highlight color.
     */
    class AgentAdapter extends BaseListAdapter<GetAssignerAgentListResult.AssignerAgent> {

        public AgentAdapter(Context context, List<GetAssignerAgentListResult.AssignerAgent> datas) {
            super(context, datas);
        }

        @Override
        public void setDataSource(List<GetAssignerAgentListResult.AssignerAgent> datas) {
            super.setDataSource(datas);
            // Replacing the data is followed by a redraw, so callers do not need to notify
            // separately.
            this.notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            this.mPosition=position;
            // Redrawing every row is what clears the old highlight when a different position is
            // chosen.
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                convertView=LayoutInflater.from(mContext).inflate(R.layout.item_agent_list, null);
                viewHolder=new ViewHolder(convertView);
            }else{
                // The tag holds the holder that the ViewHolder constructor attached when the row
                // was first inflated.
                viewHolder=(ViewHolder) convertView.getTag();
            }

            GetAssignerAgentListResult.AssignerAgent jPushMessage= mDatas.get(position);
            // Both branches set a color because a recycled row may still carry the highlight from
            // another position.
            if(position==mPosition){
                convertView.setBackgroundColor(getResources().getColor(R.color.background));
            }else{
                convertView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            viewHolder.agent_name.setText(jPushMessage.name_full);

            // Only the full name is shown; the duty and organization views are hidden on every
            // row.
            viewHolder.duty.setVisibility(View.GONE);
            viewHolder.org_2.setVisibility(View.GONE);


            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_agent_name)
            TextView agent_name;
            @ViewInject(R.id.txt_duty)
            TextView duty;
            @ViewInject(R.id.txt_org)
            TextView org_2;
            public ViewHolder(View convertView) {
                // The injection fills the annotated fields from the row view, and the holder then
                // tags itself onto that row for reuse.
                x.view().inject(this, convertView);
                convertView.setTag(this);
            }

        }

    }
}
