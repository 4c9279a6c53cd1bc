/*
 * Binds BrowseAgentEntity.Data entries to item_tainlive rows showing avatar, agent name, last-seen
 * time, organization name and view count. It extends BaseAdapter directly and keeps its own
 * context and list. getView reuses recycled rows through a ViewHolder kept in the tag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BrowseAgentEntity;

import java.util.List;

/**
 * 培训浏览记录列表适配器
 *
 */
public class TrainBrowseAdapter extends BaseAdapter {
    private Context context;
    private List<BrowseAgentEntity.Data> list;
    private StatusChange statusChange;

    public TrainBrowseAdapter(Context context, List<BrowseAgentEntity.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view draws no rows before data is set.
        if (list == null)
            return 0;
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_tainlive, null);

            holder.imge = view.findViewById(R.id.imge);
            holder.name = view.findViewById(R.id.name);
            holder.time = view.findViewById(R.id.time);
            holder.storename = view.findViewById(R.id.storename);
            holder.pinci = view.findViewById(R.id.pinci);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each text falls back to 暂无 when its field is null or empty, so a recycled row never
        // keeps the previous entry's text; a times value of 12 reads 12次浏览.
        if (!TextUtils.isEmpty(list.get(position).agent_name)) {
            holder.name.setText(list.get(position).agent_name);
        }else{
            holder.name.setText("暂无");
        }
        if (!TextUtils.isEmpty(list.get(position).last_seen_at)) {
            holder.time.setText(list.get(position).last_seen_at);
        }else{
            holder.time.setText("暂无");
        }
        if (!TextUtils.isEmpty(list.get(position).org_name)) {
            holder.storename.setText(list.get(position).org_name);
        }else{
            holder.storename.setText("暂无");
        }
        if(!TextUtils.isEmpty(list.get(position).times)){
            holder.pinci.setText(list.get(position).times + "次浏览");
        }else{
            holder.pinci.setText("暂无");
        }

        // Glide shows the default avatar while the agent image loads.
        Glide.with(context).load(list.get(position).agent_avatar).placeholder(R.mipmap.avatar_default).into(holder.imge);

        return view;
    }
    public void setStatusChange(StatusChange statusChange){
        this.statusChange = statusChange;
    }

    public interface StatusChange{
        void onClickitem(int position);
    }
    static class ViewHolder {
        private ImageView imge;
        private TextView name;
        private TextView time;
        private TextView storename;
        private TextView pinci;
    }
}
