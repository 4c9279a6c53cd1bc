/*
 * Adapter for popup announcements: each row shows the content on the dark line and the poster info
 * plus time on the gray line, reusing row views through a ViewHolder tag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Announcemen;

import java.util.List;

/**
 * 弹框公告列表: 每行显示公告内容、发布人和时间
 */
public class AlterAdapter extends BaseAdapter {
    private List<Announcemen.AlterPopup> mDates;
    private Context mContext;

    public AlterAdapter(List<Announcemen.AlterPopup> mDates, Context mContext) {
        this.mDates = mDates;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        return mDates == null ? 0 : mDates.size();
    }

    @Override
    public Object getItem(int i) {
        return mDates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_text_grid, viewGroup, false);
            holder = new ViewHolder();
            holder.content = (TextView) view.findViewById(R.id.blackText);
            holder.info = (TextView) view.findViewById(R.id.grayText);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Announcemen.AlterPopup item = mDates.get(i);
        holder.content.setText(item.content);
        // Only null parts are skipped, so an empty agent_info still adds the two-space gap;
        // agent_info "A" with created_at null gives "A  ".
        holder.info.setText((item.agent_info == null ? "" : item.agent_info + "  ")
                + (item.created_at == null ? "" : item.created_at));
        return view;
    }

    class ViewHolder {
        TextView content;
        TextView info;
    }
}
