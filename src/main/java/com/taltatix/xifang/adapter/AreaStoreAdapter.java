/*
 * Two-level adapter for picking a store. Each group row is a sub-area, and its children are that
 * area's stores, taken from a SparseArray keyed by group position. Both row kinds are TextViews
 * built in code. The inherited mGroupPosition and mChildPosition decide which rows get the theme
 * color. Group rows show a down arrow when collapsed and an up arrow when expanded. Child rows
 * carry a leading icon and a deeper left indent.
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
public class AreaStoreAdapter extends BaseExpandableAdapter<SubArea,Store> {

    public AreaStoreAdapter(Context context, List<SubArea> groupData, SparseArray<List<Store>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new group view is created only when none is recycled, and anything set inside this
        // block stays with the view across reuse.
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
            // The right padding of 15 keeps the arrow drawable set below away from the row's edge.
            menuText.setPadding(paddingleft_15, paddingtop_10, paddingleft_15, paddingtop_10);
            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // Only the group whose index equals mGroupPosition is highlighted. Every other group,
        // including a reused view, is reset to the neirong color.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.neirong));
        }
        SubArea group = mGroupData.get(groupPosition);
        menuText.setText(group.name);
        // The arrow is chosen on every call from isExpanded, so a recycled group view always shows
        // the state of the group it now displays.
        if ( !isExpanded ) {
            menuText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down_green, 0);
        }
        else {
            menuText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up_green, 0);
        }
        
        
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
            // Child rows are indented by 30 against the group's 15, which places them under their
            // group.
            menuText.setPadding(padding30, padding10, 0, padding10);


            // The left icon is set only at creation, and nothing below changes it, so reused child
            // views keep it.
            menuText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l,
                    0, 0, 0);
            menuText.setCompoundDrawablePadding(padding10);

            convertView = menuText;
        }
        TextView menuText = (TextView) convertView;
        // A child is highlighted only when both its group index and child index match, so the same
        // child index under another group stays plain. For example, with mGroupPosition 1 and
        // mChildPosition 0, only the first store of group 1 is colored.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(
                    R.color.neirong));
        }
        // Children are looked up by group position in the SparseArray, so it must hold a list for
        // every group whose children are shown.
        Store childDatum = mChildData.get(groupPosition).get(childPosition);
        menuText.setText(childDatum.name);
        return convertView;

    }


}
