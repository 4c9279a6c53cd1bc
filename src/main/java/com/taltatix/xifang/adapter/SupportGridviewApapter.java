/*
 * Icon grid of supporting facilities. Each Supporting's id goes directly to setImageResource, so
 * it must be a drawable resource id. setSupportingList swaps in a new list and calls
 * notifyDataSetChanged, and the grid redraws from it. A null list shows an empty grid. Each cell
 * reuses the item_image layout with its delete button and cover label hidden.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Supporting;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 客源要求的配套设施图标网格; Supporting.id 为图标资源
 */
public class SupportGridviewApapter extends BaseAdapter {
    private Context mContext;
    private List<Supporting> supportingList;

    public SupportGridviewApapter(Context context, List<Supporting> supportingList) {
        this.mContext = context;
        this.supportingList = supportingList;
    }

    /**
     * Keeps the given list reference rather than copying it, then asks the grid to rebind every
     * visible cell.
     */
    public void setSupportingList(List<Supporting> supportingList) {
        this.supportingList = supportingList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null counts as zero, so the grid asks for no items before a list is set.
        return supportingList == null ? 0 : supportingList.size();
    }

    @Override
    public Object getItem(int position) {
        return supportingList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind so reused cells never show the delete or cover controls.
        viewHolder.imgDelete.setVisibility(View.GONE);
        viewHolder.txtCover.setVisibility(View.GONE);
        // The id field is treated as a drawable resource id, not as a record key. A value that is
        // not a drawable resource cannot be shown.
        viewHolder.imgPhoto.setImageResource(supportingList.get(position).id);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        ImageView imgPhoto;
        @ViewInject(R.id.txt_cover)
        TextView txtCover;
        @ViewInject(R.id.delete)
        ImageView imgDelete;
    }
}
