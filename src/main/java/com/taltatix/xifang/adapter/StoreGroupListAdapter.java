/*
 * Renders a two-level list of stores and their groups, using plain TextViews built in code, for an
 * expandable list. Group rows show each Store's name. Child rows show the name of the StoreGroup
 * at childData.get(groupPosition).get(childPosition). Selection state lives in the inherited
 * mGroupPosition and mChildPosition fields. Each bind compares its row against them, painting the
 * match in the theme color and every other row in the inherited mTextColor, while text size and
 * default color reach the base class through the constructors.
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
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class StoreGroupListAdapter extends BaseTextExpandableAdapter<Store, StoreGroup> {

    public StoreGroupListAdapter(
            Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childData) {
        super(context, groupData, childData);
    }

    public StoreGroupListAdapter(Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childData, int textColor, int textSize) {
        super(context, groupData, childData, textColor, textSize);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new TextView is built only when the list offers no recycled view. Its padding comes
        // from DisplayUtil.dip2px applied to 15 on the left and 10 top and bottom, with none on
        // the right.
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(mTextSize);
            int padding_15 = DisplayUtil.dip2px(mContext, 15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(padding_15, padding_10, 0, padding_10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // Color is set in both branches because a recycled view may still carry the highlight from
        // another row. A group is highlighted whenever its index equals mGroupPosition, whatever
        // the child selection is.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mTextColor);
        }
        menuText.setText(mGroupData.get(groupPosition).name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows are built the same way as groups but with a left padding of 30 instead of 15,
        // which indents them under their group.
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(mTextSize);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            int padding_30 = DisplayUtil.dip2px(mContext, 30);
            view.setPadding(padding_30, padding_10, 0, padding_10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // A child is highlighted only when both indices match, so child 0 of group 2 stays unlit
        // while the selection is child 0 of group 1.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mTextColor);
        }
        // mChildData must hold a list under this group's key, since SparseArray.get returns null
        // for an absent key.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
