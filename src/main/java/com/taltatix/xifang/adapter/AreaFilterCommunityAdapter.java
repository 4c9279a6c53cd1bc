/*
 * Multi-choice list of communities, where mSelectedCommunity holds the chosen entries and updateUI
 * toggles them. Passing -1 clears every choice, and a position past the last index is ignored
 * without a redraw. setDataSource empties the selection before swapping the list. Membership uses
 * List.contains and remove, so it follows Community's equals.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterCommunityAdapter extends BaseListAdapter<Community> {
    /**
     * Holds the chosen entries themselves, not their indexes.
     */
    private List<Community> mSelectedCommunity = new ArrayList<>();

    public AreaFilterCommunityAdapter(Context context, List<Community> datas) {
        super(context, datas);
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter what getView
     * highlights.
     */
    public List<Community> getSelectedCommunity() {
        return mSelectedCommunity;
    }

    @Override
    public void updateUI(int position) {
        if (position > mDatas.size() - 1) return;
        if (position == -1) {
            mSelectedCommunity.clear();
        } else {
            Community community = mDatas.get(position);
            // Tapping a chosen row a second time removes it.
            if (!mSelectedCommunity.contains(community)) {
                mSelectedCommunity.add(community);
            } else {
                mSelectedCommunity.remove(community);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setDataSource(List<Community> datas) {
        mSelectedCommunity.clear();
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView label = new TextView(mContext);
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            label.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            label.setBackgroundResource(R.color.white);
            label.setTextSize(15f);
            int padding = DisplayUtil.dip2px(mContext, 10);
            label.setPadding(padding, padding, 0, padding);
            label.setFocusable(false);
            convertView = label;
        }

        TextView menuText = (TextView) convertView;
        Community community = mDatas.get(position);
        menuText.setText(community.getTitle());
        // The highlight follows the entry, not the position, so a choice keeps its color wherever
        // its row sits.
        if (mSelectedCommunity.contains(community)) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
        }
        return convertView;
    }
}
