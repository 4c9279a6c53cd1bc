/*
 * Binds each warrant record to an inflated item layout, filling in its agreement number, status,
 * names, transfer type, handler, creation time and schedule. The status text is coloured according
 * to its value. The adapter keeps no selection, and updateUI does nothing.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetWarrantResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WarrantListAdapter extends BaseListAdapter<GetWarrantResult.DataBean> {
    /**
     * A single holder reference shared across calls and overwritten on every getView; each row's
     * own holder lives in its view's tag.
     */
    ViewHolder viewHolder;

    public void updateUI(int position) {
    }

    public WarrantListAdapter(Context context, List<GetWarrantResult.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warrant1, null);
            viewHolder = new ViewHolder();
            // Injection must run before setTag and the binds below, since the holder's fields are
            // null until it does.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The agreement number is prefixed with a fixed label.
        viewHolder.name.setText("合同编号："+mDatas.get(position).agreement_no);
        viewHolder.status.setText(mDatas.get(position).status);
        viewHolder.yz_name.setText(mDatas.get(position).owner_name);
        viewHolder.kh_name.setText(mDatas.get(position).client_name);
        viewHolder.gh_type.setText(mDatas.get(position).transfer_type);
        // A null or empty handler name or creation time shows the fixed placeholder instead.
        if (!TextUtils.isEmpty(mDatas.get(position).deal_name)){
            viewHolder.person.setText(mDatas.get(position).deal_name);
        }else {
            viewHolder.person.setText("暂无");
        }
        if (!TextUtils.isEmpty(mDatas.get(position).created_at)){
            viewHolder.create_time.setText(mDatas.get(position).created_at);
        }else {
            viewHolder.create_time.setText("暂无");
        }
        viewHolder.gh_process.setText(mDatas.get(position).warrant_transfer_schedule);
        // A recycled view must get a colour on every bind, so the final else covers any status
        // outside the three listed values. It uses the same colour as the second value.
        if (TextUtils.equals("办理中",mDatas.get(position).status)){
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));
        }else if (TextUtils.equals("完成过户",mDatas.get(position).status)){
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.grayfont3));
        }
        else if (TextUtils.equals("待启动",mDatas.get(position).status)){
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.weishenhe));
        }else {
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.grayfont3));
        }


        return convertView;
    }

    /**
     * Fields are bound by xUtils' ViewInject from the ids in the annotations when x.view().inject
     * runs in getView.
     */
    class ViewHolder {
        @ViewInject(R.id.name)
        TextView name;
        @ViewInject(R.id.current_status)
        TextView status;
        @ViewInject(R.id.yz_name)
        TextView yz_name;
        @ViewInject(R.id.kh_name)
        TextView kh_name;
        @ViewInject(R.id.gh_type)
        TextView gh_type;
        @ViewInject(R.id.person)
        TextView person;
        @ViewInject(R.id.create_time)
        TextView create_time;
        @ViewInject(R.id.gh_process)
        TextView gh_process;

    }
}
