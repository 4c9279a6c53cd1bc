/*
 * Fills a ListView with target houses, one inflated item_taget_house row per
 * TargetHouses.DataBean. Each row shows the community name and a one-line address and size summary
 * built by initStr. Rows are recycled through a ViewHolder kept in the row's tag. Each bind
 * attaches a click listener that opens HouseDetailActivity2 with the house's id and category, and
 * the list is held as given, so getCount and getView read it directly.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.entity.TargetHouses;

import java.util.List;

public class TargetHouseAdapter extends BaseAdapter {
    /**
     * This holder is shared across calls. Each getView reassigns it from the row being bound
     * before using it.
     */
    ViewHolder holder;
    private Context mContext;
    private List<TargetHouses.DataBean> datas;

    public TargetHouseAdapter(Context mContext, List<TargetHouses.DataBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_taget_house, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = ((ViewHolder) convertView.getTag());
        }
        final TargetHouses.DataBean sourcesBean = datas.get(position);
        // A null entry leaves the row as it arrived, so a recycled view keeps showing the previous
        // row's text.
        if (sourcesBean == null) {
            return convertView;
        }
        // An empty community name clears the name view, so a recycled row shows no stale text.
        if (!TextUtils.isEmpty(sourcesBean.community_name)) {
            holder.name.setText(sourcesBean.community_name);
        } else {
            holder.name.setText("");
        }
        String str = initStr(sourcesBean);
        holder.roomType.setText(str);
        // A fresh listener is set on every bind, so a recycled row opens the house it now shows.
        // sourcesBean is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", sourcesBean.id).putExtra("category", sourcesBean.category));
            }
        });
        return convertView;
    }

    /**
     * Appends each part only when its field is non-empty, and every part except the area is
     * followed by a space. Ridgepole 3, unity 2, floor 5, door 01 and area 89 give "3栋 2单元 5层01
     * 89㎡"; floor 5 and area 89 alone give "5层 89㎡".
     */
    private String initStr(TargetHouses.DataBean sourcesBean) {
        String str = "";
        //几栋
        if (!TextUtils.isEmpty(sourcesBean.ridgepole_name)) {
            str = sourcesBean.ridgepole_name + "栋 ";
        }
        //几单元
        if (!TextUtils.isEmpty(sourcesBean.unity_name)) {
            str = str + sourcesBean.unity_name + "单元 ";
        }
        //几层几户
        if (!TextUtils.isEmpty(sourcesBean.floor_name)) {
            // door_name is printed only together with a floor, and a null door becomes an empty
            // string instead of the text null.
            str = str + sourcesBean.floor_name + "层" + (sourcesBean.door_name == null ? "" : sourcesBean.door_name) + " ";
        }
        //面积
        if (!TextUtils.isEmpty(sourcesBean.arch_square)) {
            str = str + sourcesBean.arch_square + "㎡";
        }
        return str;
    }

    /**
     * Looks up the two TextViews once per inflated row, so later binds skip findViewById.
     */
    class ViewHolder {
        View view;
        TextView name;
        TextView roomType;

        public ViewHolder(View view) {
            this.view = view;
            name = (TextView) view.findViewById(R.id.target_house_name);
            roomType = (TextView) view.findViewById(R.id.target_house_details);
        }
    }
}
