/*
 * Lets the user pick one department from the organization tree and returns it to the caller. init
 * reads the optional allowed ids, binds the adapter to mShowNodes and requests the tree. The
 * response is flattened depth-first into mAllNodes, keeping only the nodes isSelectable accepts;
 * onLoaded then filters them by the search box into mShowNodes. Typing re-runs the filter, and
 * tapping a row returns resultOf for that node with result code 1 and finishes. Subclasses change
 * this flow through isSelectable, onLoaded and resultOf, and may replace mAllNodes before calling
 * super.onLoaded.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.OrgParams;
import com.taltatix.xifang.entity.OrganizationResult;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrgRequest;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择部门
 * 传入 "org_id"（可选部门 id 列表，为空时不限），选中后以结果码 1 返回 "org_id"、"org_name"。
 */
public class DepartmentActivity extends BaseActivity {
    @ViewInject(R.id.et_department_search)
    private EditText mSearchEdit;
    @ViewInject(R.id.lv_department)
    private ListView mListView;
    @ViewInject(R.id.tv_department_empty)
    private TextView mEmptyTv;

    /**
     * 可选部门 id，为空时全部可选
     */
    protected List<String> mOrgIds;
    /**
     * Holds every accepted node, in depth-first order so each child follows its parent. The search
     * filter reads from it but never changes it.
     */
    protected List<OrgNode> mAllNodes = new ArrayList<>();
    /**
     * The adapter's own list. filter refills this same instance in place, so the adapter sees the
     * change without being recreated.
     */
    private List<OrgNode> mShowNodes = new ArrayList<>();
    private DepartmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择部门");
        // May be null when the extra is absent; isSelectable treats null and empty the same way,
        // as no restriction.
        mOrgIds = getIntent().getStringArrayListExtra("org_id");
        mAdapter = new DepartmentAdapter(mShowNodes);
        mListView.setAdapter(mAdapter);
        // Called after the adapter exists, because onLoaded ends in filter, which notifies
        // mAdapter.
        getOrganization();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mShowNodes, the filtered list the adapter shows, not
                // mAllNodes.
                setResult(1, resultOf(mShowNodes.get(position)));
                finish();
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a search of only spaces counts as empty and lists every
                // node.
                filter(s.toString().trim());
            }
        });
    }

    private void getOrganization() {
        showProgressDialog();
        new OrgRequest(mContext).getOrganizationResult(new OrgParams(), OrganizationResult.class, new OkHttpCallback<OrganizationResult>() {
            @Override
            public void onResponse(HttpResponse<OrganizationResult> httpResponse) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    // Cleared before refilling, so a repeated load does not duplicate nodes.
                    mAllNodes.clear();
                    if (httpResponse.result.orgs != null) {
                        for (OrganizationResult.Orgs org : httpResponse.result.orgs) {
                            addNode(org.id, org.name, org.level, org.is_store, org.agent_count, org.path);
                            // Each top-level org is added before its children, which addChildren
                            // walks recursively. A tree A{B{C}}, D therefore becomes A, B, C, D.
                            addChildren(org.children);
                        }
                    }
                    onLoaded();
                } else {
                    // A non-200 status or a null body shows the generic error, and the list keeps
                    // whatever it held before.
                    AlertToast(getString(R.string.screens_network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Only this exact connectivity message is shown as it is; any other failure shows
                // the generic network error text.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }

    // 树形结构按层级展开成列表
    private void addChildren(List<OrganizationResult.Orgs.Children> children) {
        if (children == null) {
            return;
        }
        for (OrganizationResult.Orgs.Children child : children) {
            addNode(child.id, child.name, child.level, child.is_store, child.agent_count, child.path);
            addChildren(child.children);
        }
    }

    private void addNode(int id, String name, int level, boolean isStore, String agentCount, String path) {
        OrgNode node = new OrgNode();
        node.id = id;
        node.path = path;
        node.name = name;
        node.level = level;
        node.is_store = isStore;
        node.agent_count = agentCount;
        // A rejected node is dropped, but the caller still visits its children, so a child can be
        // listed even when its parent is not.
        if (isSelectable(node)) {
            mAllNodes.add(node);
        }
    }

    /**
     * 是否可选：传入了可选部门时只列出这些部门
     */
    protected boolean isSelectable(OrgNode node) {
        // Ids are compared as strings, so node id 12 matches "12" in the list. A null or empty
        // list accepts every node.
        return mOrgIds == null || mOrgIds.size() == 0 || mOrgIds.contains(node.id + "");
    }

    /**
     * 部门已取回（mAllNodes），按搜索词列出
     */
    protected void onLoaded() {
        // Re-applies whatever is already in the search box, so text typed while loading still
        // takes effect.
        filter(mSearchEdit.getText().toString().trim());
    }

    /**
     * 选中一行时返回的数据
     */
    protected Intent resultOf(OrgNode node) {
        Intent data = new Intent();
        // The id is returned as a string, e.g. 12 becomes "12".
        data.putExtra("org_id", node.id + "");
        data.putExtra("org_name", node.name);
        return data;
    }

    private void filter(String keywords) {
        mShowNodes.clear();
        for (OrgNode node : mAllNodes) {
            // Plain case-sensitive substring match on the name. Nodes with a null name show only
            // when the keyword is empty.
            if (TextUtils.isEmpty(keywords) || (node.name != null && node.name.contains(keywords))) {
                mShowNodes.add(node);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty hint shows whenever nothing matches, including when the load returned no
        // selectable nodes.
        mEmptyTv.setVisibility(mShowNodes.size() == 0 ? View.VISIBLE : View.GONE);
    }

    protected static class OrgNode {
        public int id;
        public String path;
        public String name;
        public int level;
        public boolean is_store;
        public String agent_count;
    }

    class DepartmentAdapter extends BaseListAdapter<OrgNode> {

        DepartmentAdapter(List<OrgNode> datas) {
            super(DepartmentActivity.this, datas);
        }

        @Override
        public void updateUI(int current) {
            // getView here never reads mPosition, so this only records the row and redraws.
            mPosition = current;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_department_screen, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OrgNode node = mDatas.get(position);
            // 按层级缩进
            int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
            // The step is 16dp converted with the screen density, applied level + 1 times. For
            // example, level 2 at density 3.0 gives 48 * 3 = 144px.
            viewHolder.name.setPadding(padding * (node.level + 1), 0, 0, 0);
            viewHolder.name.setText(node.name);
            // agent_count is shown with a 人 suffix, or left blank when it is empty.
            viewHolder.num.setText(TextUtils.isEmpty(node.agent_count) ? "" : node.agent_count + "人");
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_department_name)
            TextView name;
            @ViewInject(R.id.tv_department_num)
            TextView num;
        }
    }
}
