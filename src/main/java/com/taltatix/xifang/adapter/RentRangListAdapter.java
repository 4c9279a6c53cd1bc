/*
 * Labels rent Range filters and tracks one toggled selection in mUpdatePos, with the same
 * selection rules as the other range adapters. f and t are strings, and "0" marks an open end. A
 * value under 10 is shown with mUnit. A value of 10 or more is shortened to its first digit
 * followed by 万. That numeric branch needs f, and t when non-zero, to parse as integers.
 * getSelectedRange, reSet and setDataSource work as in the other range adapters.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Range;

import java.util.List;

/**
 * 过滤的adapter
 *
 */
public class RentRangListAdapter extends BaseListAdapter<Range>{
	/**
	 * Chosen row index, or -1 for none.
	 */
	private int mUpdatePos = -1;
	
	/**
	 * 数值单位
	 */
	private String mUnit;

	
	public RentRangListAdapter(Context context, List<Range> list, String unit) {
		super(context, list);
		if(unit==null){
			mUnit="";
		}else{
			mUnit = unit;
		}
	}
	
	/**
	 * 返回所选择的范围
	 * @return
	 */
	public Range getSelectedRange(){
		// Null unless a row is selected and the list has data.
		if (mUpdatePos >= 0 && mDatas != null && mDatas.size()!=0) {
			return mDatas.get(mUpdatePos);
		} else {
			return null;
		}
	}
	

	/**
	 * 选择
	 */
	@Override
	public void updateUI(int position) {
		// Same toggle: selecting the current row again clears it.
		if(mUpdatePos == position){
			//当点击已经被选择的项，则取消选择
			mUpdatePos = -1;
		}else{
			mUpdatePos = position;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public void setDataSource(List<Range> mArrList) {
		// The old selection is dropped with the old list.
		mUpdatePos = -1;
		super.setDataSource(mArrList);
	}
	
	//重置选中状态
	public void reSet(){
		mUpdatePos = -1;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			TextView tv = new TextView(mContext);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(14.0f);
			// getDimensionPixelSize already returns pixels, so no dip conversion is needed here.
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.xsmall_padding);
			tv.setPadding(0,padding,0,padding);
			convertView = tv;
		}
		TextView v=(TextView) convertView;
		Range range = mDatas.get(position);
		// f "0" and t "0" shows no_limit. f "0" with any other t shows t, mUnit and 以下, without
		// the numeric shortening used below.
		if("0".equals(range.f)){
			if("0".equals(range.t)){
				v.setText(mContext.getString(R.string.no_limit));
			}else{
					v.setText(range.t + mUnit + "以下");
			}
		}else{
			if("0".equals(range.t)){
					// For example, f "5" shows "5" + mUnit + "以上", while f "3000" fails the
					// under-10 test and shows "3万以上".
					if (Integer.parseInt(range.f)<10){
						v.setText(range.f + mUnit + "以上");
					}else {
						v.setText(range.f.substring(0,1)  + "万以上");
					}
			}else{
				// For example, f "5" and t "8" gives "5"+mUnit+"-8"+mUnit; f "5" and t "20000"
				// gives "5"+mUnit+"-2万"; f "20000" and t "50000" gives "2万-5万". The last branch
				// also catches f of 10 or more with t under 10.
				if (Integer.parseInt(range.f)<10&&Integer.parseInt(range.t)<10){
					v.setText(range.f + mUnit + "-" + range.t + mUnit);
				}else if(Integer.parseInt(range.f)<10&&Integer.parseInt(range.t)>=10){
					v.setText(range.f + mUnit + "-" + range.t.substring(0,1) + "万");
				}else {
					v.setText(range.f.substring(0,1) + "万-" + range.t.substring(0,1) + "万");
				}

			}
		}
		// Both branches restyle, so a reused cell always matches its current row's selection
		// state.
		if(position == mUpdatePos){
			v.setTextColor(mContext.getResources().getColor(R.color.wbgreencolor));
			v.setBackgroundResource(R.drawable.rect_green_border_fill1);
		}else{
			v.setTextColor(mContext.getResources().getColor(R.color.txtcolor));
			v.setBackgroundResource(R.drawable.rect_gray_border2);
		}
		return convertView;
	}

}
