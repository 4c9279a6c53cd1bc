/*
 * Renders a two-level menu of BaseObject names using TextViews built in code, with groups indented
 * 15dp and children 30dp so the nesting is visible. The current selection is read from
 * mGroupPosition and mChildPosition, which this class does not declare and only compares against.
 * A group gets the theme color when it is the selected group, and a child only when both its group
 * and child indexes match; the group and child data are passed to the base adapter in the
 * constructor.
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

public class ObjectExpandableListAdapter extends BaseExpandableAdapter<BaseObject, BaseObject> {

    private int index = 0;
    public ObjectExpandableListAdapter(Context context, List<BaseObject> mGroups,
                                       SparseArray<List<BaseObject>> mcs) {
        super(context, mGroups, mcs);

    }
    public ObjectExpandableListAdapter(Context context, List<BaseObject> mGroups,
                                       SparseArray<List<BaseObject>> mcs, int index) {
        super(context, mGroups, mcs);
        this.index = index;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A TextView is created only when nothing is recycled; since every row from this adapter
        // is a TextView, the cast below holds for reused views.
        if (convertView == null) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15.0f);
            int p = DisplayUtil.dip2px(mContext, 15.0f);
            int p2 = DisplayUtil.dip2px(mContext, 10.0f);
            tv.setPadding(p, p2, 0, p2);
            convertView = tv;
        }
        TextView menuText = (TextView) convertView;
        // Color is set in both branches on each bind, so a recycled row that was highlighted loses
        // the theme color when it is reused for another group.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mGroupData.get(groupPosition).name);
        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            tv.setBackgroundResource(R.color.white);
            tv.setTextSize(15.0f);
            int p2 = DisplayUtil.dip2px(mContext, 10.0f);
            // Child left padding is 30dp against 15dp for groups, which gives the indent; vertical
            // padding stays 10dp.
            int p = DisplayUtil.dip2px(mContext, 30.0f);
            tv.setPadding(p, p2, 0, p2);
            convertView = tv;
        }
        TextView menuText = (TextView) convertView;
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // mChildData.get(groupPosition) must hold a list with at least childPosition+1 entries, or
        // this lookup fails.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;

    }
}
