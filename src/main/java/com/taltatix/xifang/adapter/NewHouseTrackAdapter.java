/*
 * Binds one viewing-log record per row. getView reuses a recycled row and its ViewHolder through
 * the view tag when one is offered, and inflates a new row only otherwise. Every field is then
 * rewritten from the record at that position, including the gender icon and the status background.
 * This full rewrite is what keeps recycled rows from showing stale data.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetNewHouseTrackListResult;

import java.util.List;

/**
 * 带看日志适配器
 */

public class NewHouseTrackAdapter extends BaseListAdapter<GetNewHouseTrackListResult.NewHouseTrack> {

    /**
     * The base class keeps the context and list that getView reads as mContext and mDatas.
     */
    public NewHouseTrackAdapter(Context mContext, List<GetNewHouseTrackListResult.NewHouseTrack> mData) {
        super(mContext, mData);
    }

    /**
     * Left empty, so refreshing a single position does nothing here.
     */
    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder stored as the tag on first inflation is read back on reuse, so findViewById
        // runs only once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_track, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetNewHouseTrackListResult.NewHouseTrack newHouseTrack = mDatas.get(position);

        holder.name.setText(newHouseTrack.client_name);
        // Only the exact word 先生 selects the male icon. Any other value, including null or empty,
        // shows the female icon.
        holder.sex.setImageResource(TextUtils.equals("先生", newHouseTrack.client_gender) ? R.mipmap.man : R.mipmap.woman);
        holder.status.setText(newHouseTrack.status);
        // Only the status 已审核 gets the silver background, and any other status gets yellow. Both
        // branches set a background so a recycled row is always overwritten.
        if (TextUtils.equals("已审核", newHouseTrack.status)) {
            holder.status.setBackgroundResource(R.drawable.bg_sliver);
        } else {
            holder.status.setBackgroundResource(R.drawable.bg_yellowmy);
        }

        holder.community.setText(newHouseTrack.community_name);
        holder.agent.setText(newHouseTrack.client_agent_name_full);
        holder.tracker.setText(newHouseTrack.look_agent_name_full);
        holder.date.setText(newHouseTrack.created_at);

        return convertView;
    }

    /**
     * Caches the child views of one row so that a recycled row can be rebound without looking them
     * up again.
     */
    public static class ViewHolder {

        public View rootView;

        public TextView name;
        public ImageView sex;
        public TextView status;
        public TextView community;
        public TextView agent;
        public TextView tracker;
        public TextView date;

        public ViewHolder(View view) {
            this.rootView = view;

            this.name = rootView.findViewById(R.id.name);
            this.sex = rootView.findViewById(R.id.sex);
            this.status = rootView.findViewById(R.id.status);
            this.community = rootView.findViewById(R.id.community);
            this.agent = rootView.findViewById(R.id.agent);
            this.tracker = rootView.findViewById(R.id.tracker);
            this.date = rootView.findViewById(R.id.date);
        }
    }
}
