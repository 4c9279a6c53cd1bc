/*
 * Shows the approval steps of a bargain as a list, taken from the serialized list the launching
 * Intent carries under the key "wz". init reads that list, logs its size and hands it to the inner
 * adapter, which binds each step to a row inflated from item_approve_detail. Rows are reused
 * through a ViewHolder filled by xUtils view injection. Every text field falls back to a
 * placeholder or an empty string, so that recycled rows never keep values from an earlier step.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.utils.LogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BargainApproveListActivity extends BaseActivity {

    @ViewInject(R.id.list)
    private ListView list;


    @ViewInject(R.id.empty)
    private ImageView empty;

    private NoticeProcessAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_approve);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("审批情况");

        //初始化ListView
        //取得流程节点
        List<BarginDetail.DataBean.ApproveSteps> wz = (List<BarginDetail.DataBean.ApproveSteps>) getIntent().getSerializableExtra("wz");
        // The unchecked cast depends on the sender having put a List of ApproveSteps under "wz".
        // The size is read before any use of the list.
        LogUtil.i("approve", "size=" + wz.size());
        // The adapter is built once from this list, and nothing in this class refreshes it later.
        mAdapter = new NoticeProcessAdapter(mContext, wz);
        list.setAdapter(mAdapter);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
    }


    class NoticeProcessAdapter extends BaseListAdapter<BarginDetail.DataBean.ApproveSteps> {
        private int id;
        ViewHolder viewHolder;
        private LayoutInflater inflater = LayoutInflater.from(mContext);

        public NoticeProcessAdapter(Context context, List<BarginDetail.DataBean.ApproveSteps> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflation and injection happen only when no recycled row is given. Otherwise the
            // holder stored in the tag is reused, so the view lookup runs once per row view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_approve_detail, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.title.setText(getItem(position).node_name);

            if (!TextUtils.isEmpty(getItem(position).status)) {
                viewHolder.type.setText(getItem(position).status);
            } else {
                // The text is cleared explicitly because a recycled row would otherwise still show
                // the status of its previous step.
                viewHolder.type.setText("");
            }

            // The connector line above the first row is hidden. Any other position must set it
            // visible again, since the row may have been recycled from position 0.
            if (position == 0) {
                viewHolder.line1.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.line1.setVisibility(View.VISIBLE);
            }

            // The approver prefers agent_org, then operator_name, then the placeholder. For
            // example, an empty agent_org with operator_name "A" shows "A".
            if (!TextUtils.isEmpty(getItem(position).agent_org)) {
                viewHolder.spr.setText(getItem(position).agent_org);
            } else if (!TextUtils.isEmpty(getItem(position).operator_name)) {
                viewHolder.spr.setText(getItem(position).operator_name);
            } else {
                viewHolder.spr.setText("暂无");
            }

            if (!TextUtils.isEmpty(getItem(position).created_at)) {
                // Only when the status equals this exact literal is created_at prefixed with the
                // waiting text. Any other status shows created_at unchanged.
                if ("审批中".equals(getItem(position).status)) {
                    viewHolder.spsj.setText("已等待" + getItem(position).created_at);
                } else {
                    viewHolder.spsj.setText(getItem(position).created_at);
                }

            } else {
                viewHolder.spsj.setText("");
            }


            if (!TextUtils.isEmpty(getItem(position).content)) {
                viewHolder.spyj.setText(getItem(position).content);
            } else {
                viewHolder.spyj.setText("暂无");
            }

            return convertView;
        }

        /**
         * Each field is filled by x.view().inject from the matching id in the row layout.
         */
        class ViewHolder {

            @ViewInject(R.id.title)
            TextView title;

            @ViewInject(R.id.type)
            TextView type;

            @ViewInject(R.id.spr)
            TextView spr;
            @ViewInject(R.id.spsj)
            TextView spsj;

            @ViewInject(R.id.spyj)
            TextView spyj;

            @ViewInject(R.id.line1)
            View line1;
        }


        /**
         * Joins the node name with agent_org, or with operation_name when agent_org is empty. A
         * hyphen is added only if text is already non-empty. Node "N" with operator "B" gives
         * "N-B", an empty node gives "B", and all empty gives "".
         */
        private String initStr(String agent_org, String operation_name, String node_name) {
            String text = "";
            if (!TextUtils.isEmpty(node_name)) {
                text = text + node_name;
            }

            if (!TextUtils.isEmpty(agent_org)) {
                if (!TextUtils.isEmpty(text)) {
                    text = text + "-" + agent_org;
                } else {
                    text = text + agent_org;
                }
            } else if (!TextUtils.isEmpty(operation_name)) {
                if (!TextUtils.isEmpty(text)) {
                    text = text + "-" + operation_name;
                } else {
                    text = text + operation_name;
                }
            }


            return text;
        }


    }

}
