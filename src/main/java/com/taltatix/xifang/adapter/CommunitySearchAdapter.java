/*
 * Adapter for community search results that shows each community's title and address and hides the
 * house-count and district fields.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Community;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索小区的结果列表; 选中项通过 setPosition / getPositionItem 记录
 */
public class CommunitySearchAdapter extends BaseListAdapter<Community> {

    class ViewHolder {
        @ViewInject(R.id.txt_community_name)
        private TextView name;
        @ViewInject(R.id.txt_house_num)
        private TextView houseNum;
        @ViewInject(R.id.txt_district)
        private TextView district;
        @ViewInject(R.id.txt_address)
        private TextView address;
    }

    public CommunitySearchAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int current) {
        // Stores the chosen index in mPosition and redraws; getView does not read it, so rows look
        // the same.
        mPosition = current;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_picker, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Community cmt = mDatas.get(position);
        // Only title and address are filled; the other two fields are hidden on every bind, so
        // reused rows do not show them.
        viewHolder.name.setText(cmt.getTitle());
        viewHolder.address.setText(cmt.address);
        viewHolder.houseNum.setVisibility(View.GONE);
        viewHolder.district.setVisibility(View.GONE);
        return convertView;
    }
}
