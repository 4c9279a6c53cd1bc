/*
 * Read-only grid of survey-table pictures. Each cell loads its SurveyTableImage url with Glide
 * into the image view, with a placeholder shown while loading. The delete button is hidden on
 * every bind, and updateUI does nothing.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SurveyTableImage;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实勘表图片网格(只读, 不显示删除按钮)
 */
public class SurveyTableImageAdapter extends BaseListAdapter<SurveyTableImage> {

    public SurveyTableImageAdapter(Context context, List<SurveyTableImage> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_survey_table_grid, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind so a reused cell never shows the delete control.
        viewHolder.imgDelete.setVisibility(View.GONE);
        // Each bind requests the url at the current position, so a reused cell switches to the new
        // image.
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
