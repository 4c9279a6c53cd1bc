/*
 * Extends the department picker so that the given departments and their whole subtrees are listed,
 * each followed by its agents. After the tree loads, onLoaded fetches the agents for mOrgIds and
 * interleaves them as AgentNode rows one level deeper than their department. It replaces mAllNodes
 * with the merged list and only then runs the base filter. On error the departments are still
 * shown, without agents.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.AgentsResult;
import com.taltatix.xifang.entity.SelectAgentParams;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrgRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择提醒范围（新建提醒）
 * 传入 "org_id"，列出这些部门及其下级部门，每个部门下列出它的经纪人。
 * 选中部门返回 "org_id"、"org_name"；选中经纪人返回 "name"、"id"、"org_id"。
 */
public class DepartmentSelectPActivity extends DepartmentActivity {

    @Override
    public void init() {
        super.init();
        setTitleText("提醒范围");
    }

    /**
     * 传入的部门及其下级部门（path 为从顶级部门到本部门的 id）
     */
    @Override
    protected boolean isSelectable(OrgNode node) {
        // The base rule comes first. With no ids passed, every node passes here, so mOrgIds is
        // non-null in the path check below.
        if (super.isSelectable(node)) {
            return true;
        }
        // A node passes if any id on its comma-separated path was passed in. For example, path
        // "3,7,12" passes when "7" is in the list.
        for (String id : node.path.split(",")) {
            if (mOrgIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLoaded() {
        SelectAgentParams params = new SelectAgentParams();
        params.org_id = mOrgIds;
        new OrgRequest(mContext).getAgentsResult(1, params, AgentsResult.class, new OkHttpCallback<AgentsResult>() {
            @Override
            public void onResponse(HttpResponse<AgentsResult> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.agents != null) {
                    // 经纪人排在所属部门之后，缩进一级
                    List<OrgNode> nodes = new ArrayList<>();
                    // Agents are scanned once for each department, matched by comparing the
                    // department id as a string with agent.org_id.
                    for (OrgNode org : mAllNodes) {
                        nodes.add(org);
                        for (AgentsResult.Agent agent : httpResponse.result.agents) {
                            if ((org.id + "").equals(agent.org_id)) {
                                AgentNode node = new AgentNode();
                                node.id = agent.id;
                                node.name = agent.name;
                                node.level = org.level + 1;
                                node.agent = agent;
                                nodes.add(node);
                            }
                        }
                    }
                    // mAllNodes is replaced in place only after the merge, never while it is being
                    // iterated.
                    mAllNodes.clear();
                    mAllNodes.addAll(nodes);
                } else {
                    AlertToast(R.string.network_error);
                }
                // Runs in every response case, so the list is always filtered and shown, with or
                // without agents.
                DepartmentSelectPActivity.super.onLoaded();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
                DepartmentSelectPActivity.super.onLoaded();
            }
        });
    }

    @Override
    protected Intent resultOf(OrgNode node) {
        if (!(node instanceof AgentNode)) {
            return super.resultOf(node);
        }
        AgentsResult.Agent agent = ((AgentNode) node).agent;
        Intent data = new Intent();
        data.putExtra("name", agent.name);
        data.putExtra("id", agent.id + "");
        data.putExtra("org_id", agent.org_id);
        return data;
    }

    /**
     * An agent row. Its id and name come from the agent and its level from the department; the
     * whole agent is kept for resultOf.
     */
    static class AgentNode extends OrgNode {
        AgentsResult.Agent agent;
    }
}
