/*
 * Renders BaseObject entries as centered, single-line text cells and marks one selected row by
 * text color alone, with no background change. The selection lives in mPosition, where -1 means
 * none. updateUI toggles it and updateStatusUI assigns it; both trigger notifyDataSetChanged so
 * that getView recolors the visible cells. setDataSource resets the selection before the base
 * class receives the new list.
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

public class ObjectSingleListAdapter2 extends BaseListAdapter<BaseObject> {

	/**
	 * Selected row index, or -1; getSelectedObject returns null while it is negative.
	 */
	private int mPosition = -1;

	public ObjectSingleListAdapter2(Context context, List<BaseObject> datas) {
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
		// Toggle: a second tap on the same row sets -1; a tap on another row moves the selection
		// there.
		if (mPosition == position) {
			mPosition = -1;
		} else {
			mPosition = position;
		}
		notifyDataSetChanged();
	}

    public void updateStatusUI(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

	@Override
	public void setDataSource(List<BaseObject> datas) {
		// The old index is dropped so it cannot select a row of the replacement list.
		mPosition = -1;
		super.setDataSource(datas);
	}
	
	public void setDataSources(List<BaseObject> datas){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are created in code only when nothing is recycled, so these settings stay on
		// reused views.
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
		// Only the text color differs between states, so both branches must set it or a recycled
		// cell would keep the previous row's color.
		if (position == mPosition) {
			tag.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		} else {
			tag.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		return convertView;
	}

}
