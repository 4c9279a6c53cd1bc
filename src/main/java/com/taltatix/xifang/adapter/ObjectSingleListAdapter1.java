/*
 * Renders BaseObject entries as centered, single-line text cells with a single selection tracked
 * in mPosition, where -1 means nothing is chosen. updateUI toggles the selection for taps, and
 * updateStatusUI sets it outright. Each change calls notifyDataSetChanged, and getView then picks
 * the selected or unselected color and background per row. setDataSource clears the selection
 * before the base class takes the new list.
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

public class ObjectSingleListAdapter1 extends BaseListAdapter<BaseObject> {

	/**
	 * Highlighted row index; a negative value makes getSelectedObject return null.
	 */
	private int mPosition = -1;

	public ObjectSingleListAdapter1(Context context, List<BaseObject> datas) {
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
		// Tapping the selected row again deselects it: with mPosition at 4, updateUI(4) gives -1,
		// while updateUI(1) gives 1.
		if (mPosition == position) {
			mPosition = -1;
		} else {
			mPosition = position;
		}
		notifyDataSetChanged();
	}

    /**
     * Direct assignment with no toggle, used when the selection is set from code rather than by a
     * tap.
     */
    public void updateStatusUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

	@Override
	public void setDataSource(List<BaseObject> datas) {
		// Cleared before the swap so the stored index never refers to a row of the previous list.
		mPosition = -1;
		super.setDataSource(datas);
	}
	
	public void setDataSources(List<BaseObject> datas){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh cell gets the layout params, gravity, size and padding; recycled cells
		// already have them.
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
		// Every row sets both text color and background, so a reused cell cannot keep the look of
		// a previously selected row.
		if (position == mPosition) {
			tag.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
			tag.setBackgroundResource(R.drawable.rect_green_border_fill1);
		} else {
			tag.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
			tag.setBackgroundResource(R.drawable.rect_gray_border2);
		}
		return convertView;
	}

}
