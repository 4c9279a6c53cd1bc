/*
 * Lists the cooperating agents of a client in a read-only list: each row shows agent name, full
 * store name, creation time and avatar, with the delete icon always hidden. Rows are recycled
 * through a ViewHolder tag, and every field is set again on each bind so reused rows keep no old
 * values.
 */
package com.taltatix.xifang.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.JointClientBean;

import java.util.List;

/**
 * 客源详情里的合作经纪人列表(只读, 不显示删除)
 */
public class ClientJointAdapter extends BaseAdapter {
    private List<JointClientBean> mDatas;
    private DisplayImageOptions mImageOptions;

    public ClientJointAdapter(List<JointClientBean> datas) {
        this.mDatas = datas;
        // One options object shared by all rows: the default avatar shows while loading, for a
        // null or empty URL and on failure, and loaded avatars are cached in memory and on disk.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.contacts_avatar)
                .showImageForEmptyUri(R.mipmap.contacts_avatar)
                .showImageOnFail(R.mipmap.contacts_avatar)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The inflater comes from the parent's context because this adapter stores no Context.
            convertView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_joint_client_layout, parent, false);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JointClientBean jointClientBean = mDatas.get(position);
        // A missing agent leaves the name blank and passes a null URL, so the default avatar is
        // shown.
        viewHolder.tv_name.setText(jointClientBean.agent != null ? jointClientBean.agent.name : "");
        viewHolder.tv_store.setText(jointClientBean.agentFullName);
        viewHolder.tv_time.setText(jointClientBean.created_at);
        ImageLoader.getInstance().displayImage(jointClientBean.agent != null ? jointClientBean.agent.avatar : null,
                viewHolder.iv_head, mImageOptions);
        // The layout's delete icon is hidden because this list does not allow removal.
        viewHolder.iv_delete.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_store;
        TextView tv_time;
        ImageView iv_head;
        ImageView iv_delete;
    }
}
