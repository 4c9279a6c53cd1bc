/*
 * Shows communities in a list, one row each with title, approximate listing count, district name
 * and address. Rows use a ViewHolder filled by xUtils injection and are recycled through the view
 * tag. updateUI only records the position in the base class field and does not trigger a redraw.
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

public class CommunityListAdapter extends BaseListAdapter<Community> {

    public CommunityListAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
        mPosition = position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means a new row is inflated and its holder is stored as the tag for
        // later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_community_picker, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Community community = mDatas.get(position);

        viewHolder.name.setText(community.getTitle());
        // The count is wrapped as 约N套房源 (about N listings), e.g. doorCount 12 gives 约12套房源.
        viewHolder.house_count.setText("约" + community.doorCount + "套房源");
        // District may be null; in that case the text is cleared rather than left over from a
        // recycled row.
        if (community.district != null) {
            viewHolder.district.setText(community.district.getName());
        } else {
            viewHolder.district.setText("");
        }
        viewHolder.address.setText(community.address);

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.txt_community_name)
        public TextView name;

        @ViewInject(R.id.txt_district)
        public TextView district;

        @ViewInject(R.id.txt_house_num)
        public TextView house_count;

        @ViewInject(R.id.txt_address)
        public TextView address;

    }

}
