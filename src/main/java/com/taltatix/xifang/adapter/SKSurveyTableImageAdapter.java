/*
 * Feeds a grid of survey photos, loading each item's url with Glide into imgView_photo and showing
 * a placeholder while it loads. The type given to the constructor decides the delete button: 2
 * shows it, and 1 or any other value hides it. Tapping delete removes that item from mDatas and
 * refreshes the grid. xUtils injects the cell views into a ViewHolder that is cached in the view's
 * tag.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SKSurveyTableImageAdapter extends BaseListAdapter<SurveyTableImage> {

    /**
     * 2 turns on the delete button; every other value hides it.
     */
    private int tag = 0;

    private DisplayImageOptions mImageOptions;

    public SKSurveyTableImageAdapter(Context context, List<SurveyTableImage> datas, int type) {
        super(context, datas);
        this.tag = type;
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)// 原型
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    @Override
    public void updateUI(int position) {

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_survey_table_grid, null);
            // xUtils fills the @ViewInject fields from the inflated view. Storing the holder in
            // the tag lets reused views skip the lookup.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (tag == 1) {
            viewHolder.imgDelete.setVisibility(View.GONE);
        } else if (tag == 2) {
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgDelete.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so it captures this bind's position. After a
        // removal the later items shift down by one, and notifyDataSetChanged rebinds them with
        // their new indexes.
        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDatas.remove(position);
                notifyDataSetChanged();
            }
        });
        Glide.with(mContext).load(mDatas.get(position).url).placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.imgView_photo)
        public ImageView imgPhoto;
        @ViewInject(R.id.delete)
        public ImageView imgDelete;
    }
}
