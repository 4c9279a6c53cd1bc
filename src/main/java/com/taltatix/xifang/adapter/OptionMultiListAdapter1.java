/*
 * Shows option labels with multiple selection held in mSelectedOptions. It works in a name mode
 * and an alias mode: with mBaseObject null, updateUI(int) stores names and getView compares names;
 * once BaseObject entries are supplied through the three-argument constructor or resetDateSouce,
 * updateBaseObjectUI stores aliases, with "" for none, and getView compares aliases when both
 * lists have equal size. setSelectData can load a preset selection. updateUI() and clearSelect
 * empty it.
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
import com.taltatix.xifang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OptionMultiListAdapter1 extends BaseListAdapter<String> {

	/**
	 * Current selection, holding names or aliases depending on the mode; each getView call tests
	 * its row against this list.
	 */
	private List<String> mSelectedOptions;
	/**
	 * Objects whose names fill mDatas in the same order, which lets a row index address both
	 * lists.
	 */
	private List<BaseObject> mBaseObject;

    public void updateBaseObjectUI(int position) {
        mPosition = position;
        boolean isCotainer = false;
        // Positions beyond the last option are ignored; with 4 options, 4 returns at once.
        if (position > mDatas.size() - 1) {
            return;
        }
        if (position == -1) {
            mSelectedOptions.clear();
            notifyDataSetChanged();
        } else {
            String option = mDatas.get(mPosition);
            String alias = mBaseObject.get(mPosition).alias;
            // Scans for this row's alias and removes matches, marking that the row was selected,
            // so tapping a selected row turns it off.
            for(int i=0;i<mSelectedOptions.size();i++){
                if(mSelectedOptions.get(i).equals(alias == null ? "" : alias)) {
                	mSelectedOptions.remove(i);
                	isCotainer = true;
                }
            }

            // not selected yet: store the alias, or "" when the option has none
            if(!isCotainer&&mBaseObject.get(mPosition).name.equals(option)) {
            	if(alias==null)
            		mSelectedOptions.add("");
            	else
            		mSelectedOptions.add(mBaseObject.get(mPosition).alias);
            }
            
            notifyDataSetChanged();
        }

    }

    public void updateUI() {

        // Resets the inherited index and empties the selection, creating the list if it was never
        // made.
        mPosition = -1;
        if (mSelectedOptions == null) {
            mSelectedOptions = new ArrayList<>();
        } else {
            mSelectedOptions.clear();
        }
        notifyDataSetChanged();

    }

	/**
	 * Adopts the caller's list itself, so later toggles change that list; a null or empty argument
	 * is ignored and the current selection stays.
	 */
	public void setSelectData(List<String> result){
		if(result!=null && result.size()>0){
			mSelectedOptions = result;
			notifyDataSetChanged();
		}
	}

	public void resetDateSouce(List<BaseObject> option, boolean isClear) {
		// Null input becomes an empty list so the name loop and getView's size comparison do not
		// fail.
		mBaseObject = option == null ? new ArrayList<BaseObject>() : option;
		if (mDatas == null) {
			mDatas = new ArrayList<String>();
		}
		// mDatas is cleared and refilled in place with the names of the new objects.
		mDatas.clear();
		if (mSelectedOptions == null) {
			mSelectedOptions = new ArrayList<String>();
		} else {
			// isClear false keeps the old selection, so matching values stay highlighted after the
			// data changes.
			if (isClear)
				mSelectedOptions.clear();
		}
		for (BaseObject object : mBaseObject) {
			mDatas.add(object.name);
		}
		notifyDataSetChanged();
	}

	@Override
	public void updateUI(int position) {
		if (position > mDatas.size() - 1) {
			return;
		}
		if (position == -1) {
			mSelectedOptions.clear();
		} else {
			// Name-mode toggle: with options X and Y, tapping 0 adds "X" and tapping 0 again
			// removes it; -1 clears all.
			String option = mDatas.get(position);
			if (!mSelectedOptions.contains(option)) {
				mSelectedOptions.add(option);
			} else {
				mSelectedOptions.remove(option);
			}
		}
		notifyDataSetChanged();
	}

    public void clearSelect() {
        mSelectedOptions.clear();
        notifyDataSetChanged();
    }

    public OptionMultiListAdapter1(Context context, List<String> datas) {
        super(context, datas);
        mSelectedOptions = new ArrayList<String>();
    }

	public OptionMultiListAdapter1(String s, Context context,
			List<BaseObject> options) {
		super(context);
		mBaseObject = options == null ? new ArrayList<BaseObject>() : options;
		if (mDatas == null) {
			mDatas = new ArrayList<String>();
		} else {
			mDatas.clear();
		}
		if (mSelectedOptions == null) {
			mSelectedOptions = new ArrayList<String>();
		}
		for (BaseObject object : mBaseObject) {
			mDatas.add(object.name);
		}
	}

	/**
	 * Gives out the live list rather than a copy; a caller's edits show up on the next redraw.
	 */
	public List<String> getSelectedOptions() {
		return mSelectedOptions;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell gets its layout settings once; recycled cells reuse them and only have their
		// text and colors changed below.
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
			convertView = gridTag;
		}
		String option = mDatas.get(position);
		TextView tag = (TextView) convertView;
		tag.setText(option);
		if(mBaseObject == null){
			// 没有别名，就直接比较名称
			if (mSelectedOptions.contains(option)) {
				tag.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
				tag.setBackgroundResource(R.drawable.rect_green_border_fill1);
			} else {
				tag.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
				tag.setBackgroundResource(R.drawable.rect_gray_border2);
			}}

		if (mBaseObject != null && mDatas != null
				&& mBaseObject.size() == mDatas.size()) {
			// 有别名，判断该项的别名是否在选中集合中
			String alias = mBaseObject.get(position).alias;
			// Null becomes "" to match the value updateBaseObjectUI adds for options without an
			// alias.
			if (alias == null) {
				alias = "";
			}
			LogUtil.i("alias", alias);
			if (mSelectedOptions.contains(alias)) {
				tag.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
				tag.setBackgroundResource(R.drawable.rect_green_border_fill1);
			} else {
				tag.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
				tag.setBackgroundResource(R.drawable.rect_gray_border2);
			}
		}
		return convertView;
	}

}
