/*
 * Builds filter-list rows as bare TextViews with a holder kept as the tag, and hands the list to
 * the base class. setCheckItem records which row is checked and redraws the list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class MoreFilterAdapter extends BaseListAdapter {
	private Context context;
	private List<String> list;
	/**
	 * Checked row index, starting at the first row; setCheckItem replaces it and triggers a
	 * redraw.
	 */
	private int checkItemPosition = 0;
	public MoreFilterAdapter(Context context, List list) {
		super(context, list);
	}


	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public void updateUI(int position) {

	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = new TextView(parent.getContext());
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		return convertView;
	}

	static class ViewHolder{
		TextView mText;
		ViewHolder(View v){
		}

	}
}
