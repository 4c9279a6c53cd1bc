/*
 * Renders BaseObject entries as centered, single-line text cells and keeps at most one of them
 * selected, stored as an index in mPosition where -1 means none. A tap goes through updateUI,
 * which toggles the selection; updateStatusUI sets it directly. Both call notifyDataSetChanged so
 * that getView restyles every visible cell. setDataSource drops the selection before passing the
 * new list to the base class.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {

	/**
	 * Index into mDatas of the highlighted row, or -1 for none; getSelectedObject returns null
	 * while it is negative.
	 */
	private int mPosition = -1;

	public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
		super(context, datas);
	}

	public BaseObject getSelectedObject() {
		if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
			return mDatas.get(mPosition);
		}
		return null;
	}

	@Override
	public void updateUI(int position) {
		// Toggle rule: with mPosition at 2, tapping row 2 sets -1 and clears the highlight, while
		// tapping row 3 moves it to 3.
		if (mPosition == position) {
			mPosition = -1;
		} else {
			mPosition = position;
		}
		notifyDataSetChanged();
	}

    /**
     * Sets the selection without the toggle, so calling it twice with the same index keeps that
     * row selected.
     */
    public void updateStatusUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

	@Override
	public void setDataSource(List<BaseObject> datas) {
		// Reset first, so an index from the old list cannot highlight or return an entry of the
		// new one.
		mPosition = -1;
		super.setDataSource(datas);
	}
	
	public void setDataSources(List<BaseObject> datas){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are built in code only when no recycled view is offered; a reused cell keeps this
		// layout and gets only new text and colors below.
		if (convertView == null) {
			TextView gridTag = new TextView(mContext);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			gridTag.setLayoutParams(param);
			gridTag.setGravity(Gravity.CENTER);
			gridTag.setTextSize(12);
			gridTag.setMaxLines(1);
			int padding = DisplayUtil.dip2px(mContext, 10);
			gridTag.setPadding(0, padding, 0, padding);
			convertView = gridTag;
		}
		TextView tag = (TextView) convertView;
		BaseObject object = mDatas.get(position);
		tag.setText(object.name);
		// Both branches set the color and the background, because a recycled cell may still carry
		// the selected style of another row.
		if (position == mPosition) {
			tag.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
			tag.setBackgroundResource(R.drawable.rect_green_border_fill);
		} else {
			tag.setTextColor(mContext.getResources().getColor(R.color.neirong));
			tag.setBackgroundResource(R.drawable.rect_gray_border);
		}
		return convertView;
	}

}
