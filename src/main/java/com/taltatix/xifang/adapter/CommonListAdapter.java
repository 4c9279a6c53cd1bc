/*
 * Builds two-level menu rows for an expandable list entirely in code, with no layout file. Each
 * group and child row is a single TextView showing the name of a BaseObject. Group rows get a 15dp
 * left inset and child rows 30dp, so children sit indented under their group. Color follows the
 * selection positions kept by the base adapter: a group takes the theme color when it is the
 * selected group, a child only when both its group and child positions match.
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

public class CommonListAdapter extends BaseExpandableAdapter<BaseObject, BaseObject> {

    public CommonListAdapter(Context context, List<BaseObject> group, SparseArray<List<BaseObject>> child){
        super(context, group, child);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView menuText;
        // Recycled views are always TextViews created in this branch, which is why the else branch
        // can cast convertView directly.
        if(convertView == null){
            menuText = new TextView(mContext);
            menuText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);//设置内容位置为垂直居中、靠起始边
            menuText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//设置子控件显示宽高
            menuText.setBackgroundResource(R.color.white);//设置显示的背景色
            menuText.setTextSize(15);//设置字体大小
            // Padding is given in dp and converted to pixels: 15dp left, 10dp top and bottom, and
            // nothing on the right.
            int paddingLeft = DisplayUtil.dip2px(mContext, 15);
            int paddingTop = DisplayUtil.dip2px(mContext, 10);
            menuText.setPadding(paddingLeft, paddingTop, 0, paddingTop);
            convertView = menuText;
        } else{
            menuText = (TextView)convertView;
        }

        // Color is set on every bind, not only on creation, because a recycled row may have been
        // the highlighted one.
        if(groupPosition == mGroupPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // mGroupData is indexed directly by group position.
        menuText.setText(mGroupData.get(groupPosition).name);
        return menuText;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView menuText;
        if(convertView == null){
            menuText = new TextView(mContext);
            menuText.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);//设置内容位置为垂直居中、靠起始边
            menuText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//设置子控件显示宽高
            menuText.setBackgroundResource(R.color.white);//设置显示的背景色
            menuText.setTextSize(15);//设置字体大小
            // 10dp top and bottom as for groups, but a 30dp left inset, twice the group's, so
            // children read as nested.
            int paddingTop = DisplayUtil.dip2px(mContext, 10);
            int paddingLeft = DisplayUtil.dip2px(mContext, 30);
            menuText.setPadding(paddingLeft, paddingTop, 0, paddingTop);
            convertView = menuText;
        } else{
            menuText = (TextView)convertView;
        }

        // Both positions must match, so the same child index under a different group stays in the
        // normal color.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {
            menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
        }
        // mChildData is a SparseArray keyed by group position; get returns that group's child
        // list, which must exist for any group whose children are drawn.
        menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
        return menuText;
    }
}
