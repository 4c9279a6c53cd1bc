/*
 * Renders string options as centered cells cut to one line with an ellipsis at the end, and keeps
 * at most one selected index in mUpdatePos, where -1 means none. updateUI toggles the selection
 * for taps, updateUI1 sets it outright and reSet clears it. Each of these redraws through
 * notifyDataSetChanged. setDataSource clears the index before the base class gets the new list,
 * and getSelectedOption returns the text at the index or null.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class OptionSingleListAdapter extends BaseListAdapter<String> {

	/**
	 * Index of the highlighted option, or -1; getSelectedOption returns null while it is negative.
	 */
	private int mUpdatePos = -1;

	public OptionSingleListAdapter(Context context, List<String> datas) {
		super(context, datas);
	}

	public String getSelectedOption() {
		if (mUpdatePos >= 0 && mDatas != null && mDatas.size() != 0) {
			return mDatas.get(mUpdatePos);
		}
		return null;
	}

	public void reSet() {
		mUpdatePos = -1;
		notifyDataSetChanged();
	}

	@Override
	public void updateUI(int position) {
		// Toggle: with mUpdatePos at 1, updateUI(1) clears it to -1 and updateUI(2) selects row 2.
		if (mUpdatePos == position) {
			mUpdatePos = -1;
		} else {
			mUpdatePos = position;
		}
		notifyDataSetChanged();
	}

	/**
	 * Non-toggling variant, so repeating the same index keeps that row selected.
	 */
	public void updateUI1(int position) {
		mUpdatePos = position;
		notifyDataSetChanged();
	}

	@Override
	public void setDataSource(List<String> datas) {
		// The old index is reset first so it cannot point into the new list.
		mUpdatePos = -1;
		super.setDataSource(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			TextView gridTag = new TextView(mContext);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			gridTag.setLayoutParams(param);
			gridTag.setGravity(Gravity.CENTER);
			gridTag.setTextSize(12);
			int padding = DisplayUtil.dip2px(mContext, 10);
			gridTag.setPadding(0, padding, 0, padding);
			// One line with an END ellipsis keeps long options from growing the cell height.
			gridTag.setLines(1);
			gridTag.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			convertView = gridTag;
		}
		String option = mDatas.get(position);
		TextView tag = (TextView) convertView;
		tag.setText(option);
		// Both branches set color and background, since a recycled cell may still show another
		// row's selected style.
		if (position == mUpdatePos) {
			tag.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
			tag.setBackgroundResource(R.drawable.rect_green_border_fill);
		} else{
			tag.setTextColor(mContext.getResources().getColor(R.color.neirong));
			tag.setBackgroundResource(R.drawable.rect_gray_border);
		}
		return convertView;
	}

}
