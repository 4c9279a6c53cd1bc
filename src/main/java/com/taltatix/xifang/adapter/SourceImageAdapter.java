/*
 * Read-only picture grid. Each cell loads its SourceImage url with Glide and shows the placeholder
 * until the image arrives. The delete button and cover label of the item_common_pic_grid layout
 * are hidden. The context and data list come from BaseListAdapter, and updateUI does nothing here.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SourceImageResult;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 跟进图片网格(只读)
 */
public class SourceImageAdapter extends BaseListAdapter<SourceImageResult.SourceImage> {

    public SourceImageAdapter(Context context, List<SourceImageResult.SourceImage> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int current) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_common_pic_grid, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so a cell shows only the picture whether it is new or reused.
        viewHolder.imgDelete.setVisibility(View.GONE);
        viewHolder.txtCover.setVisibility(View.GONE);
        // Glide ties the request to the ImageView. When a reused cell is rebound, it now shows the
        // new url rather than the old image.
        Glide.with(mContext).load(mDatas.get(position).url).placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        public ImageView imgPhoto;
        @ViewInject(R.id.delete)
        public ImageView imgDelete;
        @ViewInject(R.id.txt_cover)
        public TextView txtCover;
    }
}
