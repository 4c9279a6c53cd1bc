/*
 * Fills each row of a record list with seven labelled text fields. Each field falls back to "暂无"
 * when its value is null or empty. Rows are recycled through a ViewHolder kept as the view tag.
 * updateUI does nothing here.
 */
package com.taltatix.xifang.activity.tzjl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.TzjlListEntity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TzjlListAdapter extends BaseListAdapter<TzjlListEntity.Data> {

    /**
     * Shared field, reassigned on every getView call, so it only refers to the current row within
     * a single call.
     */
    ViewHolder viewHolder;
    public TzjlListAdapter(Context context, List<TzjlListEntity.Data> data) {
        super(context, data);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and injected only when there is no recycled view; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.tztj_item_list, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TzjlListEntity.Data data = mDatas.get(position);
        // TextUtils.isEmpty is true for both null and "", so either one shows "暂无".
        if (!TextUtils.isEmpty(data.score_at)) {
            viewHolder.date.setText("日期：" + data.score_at);
        } else {
            viewHolder.date.setText("日期：" + "暂无");
        }
        if (!TextUtils.isEmpty(data.status)) {
            viewHolder.status.setText("状态：" + data.status);
        } else {
            viewHolder.status.setText("状态：" + "暂无");
        }
        if (!TextUtils.isEmpty(data.agent_name)) {
            viewHolder.name.setText("名称：" + data.agent_name);
        } else {
            viewHolder.name.setText("名称：" + "暂无");
        }
        if (!TextUtils.isEmpty(data.scores)) {
            viewHolder.score.setText("分数：" + data.scores);
        } else {
            viewHolder.score.setText("分数：" + "暂无");
        }
        if (!TextUtils.isEmpty(data.org_name)) {
            viewHolder.bm.setText("部门：" + data.org_name);
        } else {
            viewHolder.bm.setText("部门：" + "暂无");
        }
        if (!TextUtils.isEmpty(data.position_name)) {
            viewHolder.zw.setText("职务：" + data.position_name);
        } else {
            viewHolder.zw.setText("职务：" + "暂无");
        }
        if (!TextUtils.isEmpty(data.approve_name)) {
            viewHolder.shr.setText("审核人：" + data.approve_name);
        } else {
            viewHolder.shr.setText("审核人：" + "暂无");
        }
        return convertView;
    }

    /**
     * No-op; this list has no selection state to change.
     */
    @Override
    public void updateUI(int position) {

    }
    /**
     * 删除日期末尾的时分秒
     * */
    private String initDate(String option) {
        // Null or empty input is returned unchanged. Example: a 19-character string comes back as
        // its first 10 characters; one of 10 or fewer is left as is.
        if (!TextUtils.isEmpty(option)) {
            if (option.length() > 10) {
                option = option.substring(0,10);
            }
        }
        return option;
    }

    /**
     * Filled by xUtils injection from the annotated ids.
     */
    class ViewHolder {
        @ViewInject(R.id.date)
        public TextView date;
        @ViewInject(R.id.name)
        public TextView name;
        @ViewInject(R.id.score)
        public TextView score;
        @ViewInject(R.id.bm)
        public TextView bm;
        @ViewInject(R.id.zw)
        public TextView zw;
        @ViewInject(R.id.shr)
        public TextView shr;
        @ViewInject(R.id.status)
        public TextView status;
    }
}
