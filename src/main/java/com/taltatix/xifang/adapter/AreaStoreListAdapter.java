/*
 * Two-level sub-area and store menu drawn as text only. Group rows show a sub-area name, and child
 * rows show store names from a SparseArray keyed by group position. Views are TextViews built in
 * code and recycled. The inherited mGroupPosition and mChildPosition decide which group and which
 * child are drawn in the theme color. Unlike AreaStoreAdapter, it draws no expand arrow or child
 * icon, and group rows have no right padding.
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
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 选择分店二级菜单适配器
 *
 */
public class AreaStoreListAdapter extends BaseExpandableAdapter<SubArea,Store> {

    public AreaStoreListAdapter(Context context, List<SubArea> groupData, SparseArray<List<Store>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The view is built only when there is nothing to recycle. Text and color are always set
        // afterwards, so a reused view shows the current group.
        if (null == convertView) {
            TextView menuText = new TextView(mContext);
            menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            menuText.setLayoutParams(params);
            menuText.setBackgroundResource(R.color.white);
            menuText.setTextSize(15);

            int paddingleft_15 = DisplayUtil.dip2px(mContext, 15);
            int paddingtop_10 = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(paddingleft_15, paddingtop_10, 0, paddingtop_10);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // The selected group keeps the theme color whether or not it is expanded, since isExpanded
        // is not read here.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.neirong));
        }
        SubArea group = mGroupData.get(groupPosition);
        menuText.setText(group.name);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView) {
            TextView menuText = new TextView(mContext);
            menuText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT);
            menuText.setLayoutParams(params);
            menuText.setBackgroundResource(R.color.white);
            menuText.setTextSize(15);

            int padding10 = DisplayUtil.dip2px(mContext, 10);
            int padding30 = DisplayUtil.dip2px(mContext, 30);
            // Children are indented by 30 versus 15 for groups, which is the only thing besides
            // text that separates the two levels here.
            menuText.setPadding(padding30, padding10, 0, padding10);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // Both indices must match. For example, mGroupPosition 0 and mChildPosition 2 color only
        // the third store in the first group.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.neirong));
        }
        // The SparseArray must hold a list at each group key whose children are displayed.
        Store childDatum = mChildData.get(groupPosition).get(childPosition);
        menuText.setText(childDatum.name);
        return convertView;

    }

}
