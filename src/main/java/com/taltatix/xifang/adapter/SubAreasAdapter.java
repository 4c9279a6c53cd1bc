/*
 * Lists SubArea names in a single column of centered TextViews. The row chosen through updateUI is
 * drawn in the theme color and the rest in the inherited mTextColor. The chosen index is stored
 * locally in mUpdatePos; it starts at -1 so nothing is lit, and returns to -1 whenever
 * setDataSource swaps the list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class SubAreasAdapter extends BaseTextListAdapter<SubArea> {

    private int mUpdatePos = -1;

    public SubAreasAdapter(Context context, List<SubArea> datas) {
        super(context, datas);
    }

    /**
     * Passes a custom text color and size to the base class, which getView later reads back
     * through mTextColor and mTextSize.
     */
    public SubAreasAdapter(Context context, List<SubArea> datas, int textColor, int textSize) {
        super(context, datas, textColor, textSize);
    }

    @Override
    public void updateUI(int position) {
        // notifyDataSetChanged triggers getView for each visible row, which is where the new
        // mUpdatePos takes effect.
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<SubArea> datas) {
        // Clearing first means the new list starts with no row lit, even when it has the same
        // length as the old one.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(mTextSize);
            int padding = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(0, padding, 0, padding);
            // Overrides the gravity set when the view was created, so the label is also centered
            // horizontally.
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // Both branches set a color because a recycled view keeps whatever color its last row gave
        // it.
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mTextColor);
        }
        menuText.setText(mDatas.get(position).name);
        return convertView;
    }
}
