/*
 * Shows HouseRate.Data.Comment rows, each with an update date, comment text and star rating from
 * item_rate. The adapter keeps its own mContext and mDatas, set in the constructor and read by
 * getView, which hide the inherited fields of the same names.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseRate;
import com.taltatix.xifang.utils.DateUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseRateAdaper extends BaseListAdapter {
    protected Context mContext;
    public List<HouseRate.Data.Comment> mDatas;

    /**
     * The raw List is assigned unchecked, so every element must be a Comment or the read in
     * getView throws ClassCastException.
     */
    public HouseRateAdaper(Context context, List datas) {
        super(context, datas);
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder {
        @ViewInject(R.id.content)
        TextView content;

        @ViewInject(R.id.date)
        TextView date;

        @ViewInject(R.id.ratingBar)
        RatingBar ratingBar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row gets injected holder fields stored as the tag, and a recycled row reuses them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_rate, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HouseRate.Data.Comment houseComment = mDatas.get(position);

        if (null != houseComment) {
            // An empty date sets blank text so a recycled row does not keep the previous date.
            if (!TextUtils.isEmpty(houseComment.updated_at)) {
                viewHolder.date.setText(DateUtil.dateStrtoStr(houseComment.updated_at));
            } else {
                viewHolder.date.setText("");
            }
            // "无内容" is shown when the description is empty or null.
            viewHolder.content.setText(!TextUtils.isEmpty(houseComment.description) ? houseComment.description : "无内容");

            if (!TextUtils.isEmpty(String.valueOf(houseComment.score))) {
                viewHolder.ratingBar.setVisibility(View.VISIBLE);
                viewHolder.ratingBar.setRating(houseComment.score);
            } else {
                viewHolder.ratingBar.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
