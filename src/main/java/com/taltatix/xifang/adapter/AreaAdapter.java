/*
 * Supplies group and child rows for an expandable list of areas and their sub-areas, building each
 * row as a plain TextView in code. Group rows read mGroupData and child rows read mChildData,
 * keyed by group position. Selection lives in the inherited mGroupPosition and mChildPosition. The
 * matching group is drawn in the theme color, and a child gets that color only when both its group
 * and child positions match.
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

public class AreaAdapter extends BaseExpandableAdapter<SuperArea, SubArea> {
	public AreaAdapter(Context context, List<SuperArea> groupData, SparseArray<List<SubArea>> childData) {
		super(context, groupData, childData);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Recycled views are taken to be the TextView built here, since both getters cast
		// convertView directly.
		if (convertView == null) {
			TextView label = new TextView(mContext);
			label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			label.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			label.setBackgroundResource(R.color.white);
			label.setTextSize(15f);
			int padding_15 = DisplayUtil.dip2px(mContext, 15);
			int padding_10 = DisplayUtil.dip2px(mContext, 10);
			// 15 dp on the sides and 10 dp above and below, converted to pixels.
			label.setPadding(padding_15, padding_10, padding_15, padding_10);
			convertView = label;
		}
		TextView menuText = (TextView) convertView;
		// Colors are reset on every bind, so a recycled label drops an earlier highlight.
		if(groupPosition == mGroupPosition) {
			menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		menuText.setText(mGroupData.get(groupPosition).name);
		// The trailing arrow follows the expanded state: down when collapsed, up when open.
		if (!isExpanded){
			menuText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.down_green,0);
		} else {
			menuText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.up_green,0);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		// 配置每一个item选项的参数
		if (convertView == null) {
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
			textView.setBackgroundResource(R.color.white);
			textView.setTextSize(15f);
			int padding_10 = DisplayUtil.dip2px(mContext, 10);
			int padding_30 = DisplayUtil.dip2px(mContext,30);
			// The 30 dp left padding indents children under their group, and the leading icon sits
			// 10 dp from the text.
			textView.setPadding(padding_30, padding_10, 0, padding_10);
			textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.l,0,0,0);
			textView.setCompoundDrawablePadding(padding_10);
			convertView = textView;
		}
		TextView menuText = (TextView) convertView;
		if(groupPosition == mGroupPosition && childPosition == mChildPosition) {
			menuText.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			menuText.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		// mChildData must hold a list under every group position whose children are shown.
		menuText.setText(mChildData.get(groupPosition).get(childPosition).name);
		return convertView;
	}
}
