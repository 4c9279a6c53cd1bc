/*
 * Lists subway stations as centered, non-focusable TextView rows with a single selection. updateUI
 * records the tapped index and redraws. getView then colors that row with the theme color and the
 * other rows gray. getSelectedStation returns the station at that index, and setDataSource drops
 * the index before loading new data.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SubwayStation;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class AreaFilterStationAdapter extends BaseListAdapter<SubwayStation>{

    /**
     * -1 marks no selection; getSelectedStation then returns null.
     */
    private int mUpdatePos = -1;

    public AreaFilterStationAdapter(Context context, List<SubwayStation> datas) {
        super(context, datas);
    }

    public SubwayStation getSelectedStation() {
        // Also returns null for a null or empty list, for example after the data was replaced by
        // an empty one.
        if (mUpdatePos >= 0 && mDatas != null && mDatas.size() != 0) {
            return mDatas.get(mUpdatePos);
        }
        return null;
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;

        notifyDataSetChanged();
    }

    public void setDataSource(List<SubwayStation> datas) {
        // Cleared first so that a stale index from the previous list is not applied to the new
        // stations.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layout, size and padding are applied only when a view is created and stay with it when
        // it is reused.
        if (null == convertView) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.color.white);
            textView.setTextSize(15);

            int padding = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(0, padding, 0, padding);
            textView.setFocusable(false);

            convertView = textView;
        }

        TextView txt = (TextView) convertView;
        // Colors are applied on every call, not only at creation, because a recycled view still
        // carries the last row's color.
        if (position == mUpdatePos) {
            txt.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            txt.setTextColor(mContext.getResources().getColor(
                    R.color.grayfont));
        }
        SubwayStation title = mDatas.get(position);
        txt.setText(title.name);
        return convertView;
    }
}
