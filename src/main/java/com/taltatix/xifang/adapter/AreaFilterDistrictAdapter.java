/*
 * Single-choice list of districts with the same selection rules as the business list. mUpdatePos
 * holds the chosen index, with -1 for none; updateUI stores a position and redraws, and
 * setDataSource resets it before swapping the data. Labels are TextViews built in code and reused
 * when the list passes one back. The chosen district gets green text on the background color, and
 * the others use the regular text color on the line2 color.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class AreaFilterDistrictAdapter extends BaseListAdapter<District> {
    private int mUpdatePos = -1;

    public AreaFilterDistrictAdapter(Context context, List<District> datas) {
        super(context, datas);
    }

    /**
     * Returns null while nothing is chosen or the list is null or empty.
     */
    public District getSelectedDistrict() {
        if (mUpdatePos < 0 || mDatas == null || mDatas.size() == 0) {
            return null;
        }
        return mDatas.get(mUpdatePos);
    }

    public int getSelectedPosition() {
        return mUpdatePos;
    }

    @Override
    public void updateUI(int position) {
        mUpdatePos = position;
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<District> datas) {
        // Reset first so a stale index from the old list cannot select a row in the new one.
        mUpdatePos = -1;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches leave menuText set, either to the recycled view or to the newly built
        // label.
        TextView menuText = null;
        if (convertView != null) {
            menuText = (TextView) convertView;
        } else {
            TextView label = new TextView(mContext);
            label.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            label.setBackgroundResource(R.color.white);
            label.setTextSize(15f);
            int padding = DisplayUtil.dip2px(mContext, 10);
            label.setPadding(padding, padding, 0, padding);
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            convertView = label;
            menuText = (TextView) convertView;
        }

        // Set on every bind so recycled labels drop an earlier highlight.
        if (position == mUpdatePos) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
            menuText.setBackgroundColor(mContext.getResources().getColor(R.color.background));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
            menuText.setBackgroundColor(mContext.getResources().getColor(R.color.line2));
        }
        District districtEntity = mDatas.get(position);
        menuText.setText(districtEntity.getName());
        return convertView;
    }
}
