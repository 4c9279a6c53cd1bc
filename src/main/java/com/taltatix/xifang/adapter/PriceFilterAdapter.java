/*
 * Builds price-range labels for a filter list, with the unit chosen from mCategory: 万 for 出售/求购, 元
 * for 出租/求租, and 万 for anything else. Each Range's f and t strings become an open or closed
 * interval, and the string "0" marks an open end. updateUI records a single selected index, shown
 * only through text colour. setDataSource clears the selection.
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
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class PriceFilterAdapter extends BaseListAdapter<Range>{

	/**
	 * Read on every getView call. setCategory does not redraw, so a new unit appears only when
	 * rows are next bound.
	 */
	private String mCategory;
	private int mUpdatePos = -1;
	
	public PriceFilterAdapter(Context context, List<Range> list, String category) {
		super(context, list);
		mCategory = category;
	}
	
	public void setCategory(String category){
		mCategory = category;
	}
	
	@Override
	public void updateUI(int position) {
		// No toggle: selecting the same row again keeps it selected.
		mUpdatePos = position;
		notifyDataSetChanged();
	}

	@Override
	public void setDataSource(List<Range> mArrList) {
		mUpdatePos = -1;
		super.setDataSource(mArrList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			TextView tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15.0f);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(mContext, 50)));
			convertView = tv;
		}
		
		TextView v=(TextView) convertView;
		Range range = mDatas.get(position);
		String unit = "万";
		if("出售".equals(mCategory) || "求购".equals(mCategory)){
			unit = "万";
		}else if("出租".equals(mCategory) || "求租".equals(mCategory)){
			unit = "元";
		}
		// Example in 出租: f "0" and t "200" gives "200元以下"; f "100" and t "0" gives "100元以上"; f
		// "100" and t "200" gives "100-200元"; both "0" gives the no_limit string.
		if("0".equals(range.f)){
			if("0".equals(range.t)){
				v.setText(mContext.getString(R.string.no_limit));
			}else{
				v.setText(range.t + unit + "以下");
			}
		}else{
			if("0".equals(range.t)){
				v.setText(range.f + unit + "以上");
			}else{
				v.setText(range.f + "-" + range.t + unit);
			}
		}
		
		// Only the text colour marks the selection, so it must be reset for unselected rows that
		// reuse a cell.
		if(position == mUpdatePos ){
			v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		}else{
			v.setTextColor(mContext.getResources().getColor(R.color.grayfont));
		}
		
		return convertView;
	}

}
