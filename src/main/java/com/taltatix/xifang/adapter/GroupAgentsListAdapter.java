/*
 * Renders a two-level expandable list of BaseObject groups and their children as plain TextViews
 * built in code, with no layout inflation. The base adapter holds the group list, a SparseArray of
 * child lists keyed by group position, and the selected group and child positions. Both view
 * methods read that state to tint the selected row with the theme color and every other row with
 * the content color. Child rows are laid out like group rows but with double the left indent.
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
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 分组adapter
 */
public class GroupAgentsListAdapter extends BaseExpandableAdapter<BaseObject, BaseObject> {

    public GroupAgentsListAdapter(Context context, List<BaseObject> groupsDatas, SparseArray<List<BaseObject>> childData) {
        super(context, groupsDatas, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is always a TextView created in this branch, which is what lets the cast
        // below work without a view holder.
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            // Sizes are given in dp and converted to pixels for the screen density, so the 15dp
            // left and 10dp vertical padding look alike across densities.
            int padding15 = DisplayUtil.dip2px(mContext, 15);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(padding15, padding10, 0, padding10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // Only the group whose index equals the stored selected group position gets the theme
        // color. The else branch is needed because a recycled view may still carry the highlight
        // from another row.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mGroupData.get(groupPosition).name);
        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            int padding10 = DisplayUtil.dip2px(mContext, 10);
            int padding30 = DisplayUtil.dip2px(mContext, 30);
            view.setPadding(padding30, padding10, 0, padding10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // A child is highlighted only when both its group and child index match the stored
        // selection. For example, selection (1, 2) tints child 2 of group 1 but not child 2 of
        // group 0.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // Child lists are looked up in the SparseArray by group position, so each group with
        // visible children needs an entry under its own index.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);

        return convertView;
    }


}
