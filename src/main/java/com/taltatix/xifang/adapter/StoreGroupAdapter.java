/*
 * Shows stores and their StoreGroup children in an expandable list built from TextViews created in
 * code, with no layout inflation. The group at the inherited mGroupPosition takes the theme color,
 * as does the child matching both mGroupPosition and mChildPosition; the rest use neirong. Group
 * rows carry an arrow that flips with expansion.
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

public class StoreGroupAdapter extends BaseExpandableAdapter<Store, StoreGroup> {

    public StoreGroupAdapter(Context context, List<Store> groupData, SparseArray<List<StoreGroup>> childData) {
        super(context, groupData, childData);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        // Setup inside this branch runs once per created view and survives recycling: 15dp
        // horizontal and 10dp vertical padding, size 15 and a white background. Only color, text
        // and arrow change on each call.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , AbsListView.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            //设置字号
            textView.setTextSize(15);
            //设置padding
            int padding_15 = DisplayUtil.dip2px(mContext, 15);
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            textView.setPadding(padding_15, padding_10, padding_15, padding_10);
            convertView = textView;
        }
        TextView menuText = (TextView) convertView;
        if(groupPosition == mGroupPosition){
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        }else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mGroupData.get(groupPosition).name);
        // The arrow sits in the right drawable slot and is reset on every bind, since a recycled
        // row may come from a group in the other state: down_green when collapsed, up_green when
        // expanded.
        if(!isExpanded){
            menuText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.down_green,0);
        }else{
            menuText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.up_green,0);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // Child rows are indented 30dp on the left with no right padding, and carry the R.mipmap.l
        // icon at the start, 10dp from the text.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , AbsListView.LayoutParams.MATCH_PARENT));
            textView.setBackgroundResource(R.color.white);
            //设置字号
            textView.setTextSize(15);
            //设置padding
            int padding_10 = DisplayUtil.dip2px(mContext, 10);
            int padding_30 = DisplayUtil.dip2px(mContext, 30);
            textView.setPadding(padding_30, padding_10, 0, padding_10);

            //设置带Drawable属性
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l,0,0,0);
            textView.setCompoundDrawablePadding(padding_10);

            convertView = textView;
        }
        TextView menuText = (TextView) convertView;
        // Requiring both indices keeps the same child index in another group from taking the theme
        // color.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return convertView;
    }
}
