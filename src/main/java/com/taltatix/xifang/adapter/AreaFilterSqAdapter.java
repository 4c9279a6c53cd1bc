/*
 * Adapter for a multi-select list of business areas, shown as left-aligned TextView rows. updateUI
 * toggles the tapped item in mSelectedCommunity, or clears the list on -1, and then redraws.
 * getView colors each row green when its item is in that list. setDataSource empties the selection
 * before passing new data to the base class. getSelectedCommunity returns the field itself, so
 * callers see later changes to it.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择全部区域适配器
 *
 */
public class AreaFilterSqAdapter extends BaseListAdapter<Business> {

    /**
     * Selected items, kept in tap order. Membership is tested with List.contains, so it depends on
     * Business.equals.
     */
    private List<Business> mSelectedCommunity = new ArrayList<>();

    public AreaFilterSqAdapter(Context context, List<Business> datas) {
        super(context, datas);
    }

    public List<Business> getSelectedCommunity() {
        return mSelectedCommunity;
    }

    @Override
    public void updateUI(int position) {
        // A position past the end of the current data is ignored, and no redraw happens.
        if (position > mDatas.size() - 1) {
            return;
        }
        // -1 is the signal to clear every selection at once.
        if (position == -1) {
            mSelectedCommunity.clear();
        } else {
            Business business = mDatas.get(position);

            // Toggle: tapping index 2 once adds mDatas.get(2), and tapping it again removes it, so
            // an item never appears twice.
            if (!mSelectedCommunity.contains(business)) {
                mSelectedCommunity.add(business);
            } else {
                mSelectedCommunity.remove(business);
            }
        }
        notifyDataSetChanged();
    }

    public void setDataSource(List<Business> datas) {
        // Cleared before the data is replaced so that items from the old list are not counted as
        // selected.
        mSelectedCommunity.clear();

        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView menuText = new TextView(mContext);
            menuText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            menuText.setLayoutParams(params);
            menuText.setBackgroundResource(R.color.white);
            menuText.setTextSize(15);
            int padding = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(padding, padding, 0, padding);
            menuText.setFocusable(false);
            convertView = menuText;
        }
        TextView txt = (TextView) convertView;
        Business title = mDatas.get(position);
        txt.setText(title.getName());
        // Row color is set on every call because a recycled row keeps its previous color.
        if (mSelectedCommunity.size() != 0 && mSelectedCommunity.contains(title)) {
            txt.setTextColor(mContext.getResources().getColor(
                    R.color.wbgreencolor));
        } else {
            txt.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
        }

        return convertView;
    }
}
