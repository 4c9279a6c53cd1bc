/*
 * Renders a two-level list of store groups and their agents as text rows built in code, with
 * agents indented further than groups. Child lists come from a SparseArray keyed by group
 * position. The group at mGroupPosition, and the child at mGroupPosition and mChildPosition, are
 * drawn in the theme colour; every other row uses the neirong colour.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class GroupAgentListAdapter extends BaseExpandableAdapter<StoreGroup, Agent> {
    public GroupAgentListAdapter(Context context, List<StoreGroup> groupData, SparseArray<List<Agent>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int padding_15;
        int padding_10;
        // Groups get 15 dp of left padding and 10 dp top and bottom, set only when a new TextView
        // is created.
        if (convertView == null) {
            TextView mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            mTextView.setBackgroundResource(R.color.white);
            mTextView.setTextSize(15F);
            padding_15 = DisplayUtil.dip2px(mContext, 15F);
            padding_10 = DisplayUtil.dip2px(mContext, 10F);
            mTextView.setPadding(padding_15, padding_10, 0, padding_10);
            convertView = mTextView;
        }

        TextView menuText = (TextView) convertView;

        // The colour is reapplied on each bind so a recycled view does not keep an old highlight.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        menuText.setText(mGroupData.get(groupPosition).name);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int padding_10;
        int padding_30;
        if (convertView == null) {
            TextView mTextView = new TextView(mContext);
            mTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            mTextView.setBackgroundResource(R.color.white);
            mTextView.setTextSize(15F);
            padding_10 = DisplayUtil.dip2px(mContext, 10F);
            padding_30 = DisplayUtil.dip2px(mContext, 30F);
            // Children are indented 30 dp, twice the group indent, so they read as nested.
            mTextView.setPadding(padding_30, padding_10, 0, padding_10);
            convertView = mTextView;
        }

        TextView menuText = (TextView) convertView;

        // Both indices must match, so child 2 under group 1 stays plain when the selection is
        // child 2 under group 0.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }

        // A group position with no entry in the SparseArray gives null here, and the next get
        // throws, so every group that can expand needs a list.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);

        return convertView;
    }
}
