/*
 * Shows each entry as a row with a cover image loaded by Glide, a title, a count of its source ids
 * labelled as listings, and its update time. Rows are recycled through a ViewHolder filled by
 * xUtils injection and stored as the view's tag. updateUI records a position in the inherited
 * mPosition and redraws the whole list; setSure only stores a flag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.KfdEntity;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KfdAdapter extends BaseListAdapter<KfdEntity.Data> {

    ViewHolder viewHolder;
    private Drawable checkedDrawable;
    private boolean isSure = true;

    public KfdAdapter(Context context, List<KfdEntity.Data> mDatas) {
        super(context, mDatas);
    }

    @Override
    public void updateUI(int position) {
        // The position is saved before notifyDataSetChanged so the redraw that follows sees the
        // new value.
        mPosition = position;
        notifyDataSetChanged();
    }

    public void setSure(boolean sure){
        isSure = sure;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_kfd, null);

            viewHolder = new ViewHolder();

            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Glide.with(mContext).load(mDatas.get(position).cover_image).into(viewHolder.photo);
        viewHolder.kfd.setText(mDatas.get(position).title);
        // A null source_ids list is shown as 0 listings instead of failing; a list of three ids
        // shows "3房源".
        if (mDatas.get(position).source_ids != null) {
            int size = mDatas.get(position).source_ids.size();
            viewHolder.data1.setText(size + "房源");
        } else {
            viewHolder.data1.setText("0"+"房源");
        }
        // updated_at is appended without formatting, so a null value prints as "null更新".
        viewHolder.data3.setText(mDatas.get(position).updated_at + "更新");

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.photo)
        ImageView photo;
        @ViewInject(R.id.kfd)
        TextView kfd;
        @ViewInject(R.id.data1)
        TextView data1;
        @ViewInject(R.id.data2)
        TextView data2;
        @ViewInject(R.id.data3)
        TextView data3;
    }
}
