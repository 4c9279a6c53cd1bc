/*
 * Shows a two-level organization menu in an expandable list: groups are organizations, and
 * children are taken from a SparseArray keyed by group position. Both row kinds are plain
 * TextViews built in code on first use and then reused. Color marks the current selection: the
 * group at mGroupPosition, and the child matching both mGroupPosition and mChildPosition, get the
 * theme color. Only when index is 1 do group rows show an arrow for their expanded state.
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
import com.taltatix.xifang.entity.OrganizationResult;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class ChildrenExpandableListAdapter extends BaseExpandableAdapter<OrganizationResult.Orgs, OrganizationResult.Orgs.Children> {
    /**
     * Display mode fixed at construction; only the value 1 turns on the expand arrows.
     */
    private int index = 0;

    public ChildrenExpandableListAdapter(Context context, List<OrganizationResult.Orgs> groupData, SparseArray<List<OrganizationResult.Orgs.Children>> childData, int index) {
        super(context, groupData, childData);
        this.index = index;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Styling is applied once when the view is created; later binds only change color, text
        // and arrow.
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.START | Gravity.CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            // Pixel padding is converted from dp so spacing scales with screen density.
            int padding_15 = DisplayUtil.dip2px(mContext, 15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            view.setPadding(padding_15, padding_10, padding_10, padding_10);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;

        // Recolored on every bind because recycled views keep the last color.
        if (groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mGroupData.get(groupPosition).name);

        // With any index other than 1, no arrow is ever set, so recycled group views stay without
        // one.
        if (index == 1) {
            // A collapsed group shows the down arrow and an expanded one shows the up arrow.
            if (!isExpanded) {
                menuText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.down, 0);
            } else {
                menuText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.up, 0);
            }
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView view = new TextView(mContext);
            view.setGravity(Gravity.START | Gravity.CENTER);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            view.setBackgroundResource(R.color.white);
            view.setTextSize(15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            int padding_20 = DisplayUtil.dip2px(mContext, 20);
            int padding_30 = DisplayUtil.dip2px(mContext, 30);
            // A larger left inset than group rows, plus the left icon set below, indents children
            // under their group; the icon is fixed, so it is set once at creation.
            view.setPadding(padding_20, padding_10, 0, padding_10);
            view.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l, 0, 0, 0);
            convertView = view;
        }
        TextView menuText = (TextView) convertView;
        // A child is highlighted only when both its group and its own position match, so the same
        // child index under another group stays plain.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // Children are looked up by group position in the SparseArray; a group with no entry there
        // has no list to read.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
