/*
 * Backs an expandable list of super areas whose children are their sub areas, with every row built
 * in code as a TextView of text size 15. Group rows print SuperArea.name, and child rows print the
 * SubArea at childData.get(groupPosition).get(childPosition). The selected group and child come
 * from the inherited mGroupPosition and mChildPosition. Rows that match are drawn in the theme
 * color and the rest in the neirong color resource, with colors and size fixed here instead of
 * passed in.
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
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.entity.SuperArea;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class SuperAreaListAdapter extends BaseExpandableAdapter<SuperArea, SubArea> {

    public SuperAreaListAdapter(
            Context context, List<SuperArea> groupData, SparseArray<List<SubArea>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Only new rows are built here. Recycled rows keep their layout and their padding of 15
        // left and 10 top and bottom, from DisplayUtil.dip2px, and only receive new text and color
        // below.
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            int padding_15 = DisplayUtil.dip2px(mContext, 15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(padding_15, padding_10, 0, padding_10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // A group is highlighted when its index equals mGroupPosition, regardless of which child
        // is selected. The else branch returns reused views to the normal color.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mGroupData.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Children get a left padding of 30 instead of 15, which is what visually nests them under
        // their group.
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            int padding_30 = DisplayUtil.dip2px(mContext, 30);
            view.setPadding(padding_30, padding_10, 0, padding_10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // Both indices must match, so the same child index in another group stays in the normal
        // color.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // Assumes mChildData stores a list under this group's key, since SparseArray.get yields
        // null for a missing key.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
