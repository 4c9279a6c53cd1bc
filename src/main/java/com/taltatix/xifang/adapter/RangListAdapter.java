/*
 * Labels numeric Range filters, such as area, with a caller-supplied unit and lets the user toggle
 * a single selected row. f and t arrive as strings, and "0" on either side means that side is
 * unbounded. updateUI toggles mUpdatePos and redraws. getSelectedRange returns the chosen Range or
 * null. setDataSource and reSet clear the choice. The selected row uses a green filled background
 * and the others a gray border.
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

/**
 * 面积之类的过滤的adapter
 *
 */
public class RangListAdapter extends BaseListAdapter<Range>{
	private int mUpdatePos = -1;
	
	/**
	 * 数值单位
	 */
	private String mUnit;

	
	public RangListAdapter(Context context, List<Range> list, String unit) {
		super(context, list);
		// A null unit becomes "", so labels never contain the text "null" from string
		// concatenation.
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
		// Null when nothing is selected or the list is null or empty; otherwise the Range object
		// itself at the selected index.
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
		// A second tap on the same row deselects it: 4 then 4 gives -1.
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
		// Reset before the parent replaces the data, so the old index cannot select a row of the
		// new list.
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
			tv.setTextSize(12.0f);
			int padding = DisplayUtil.dip2px(mContext, 10);
			tv.setPadding(0,padding,0,padding);
			convertView = tv;
		}
		TextView v=(TextView) convertView;
		Range range = mDatas.get(position);
		// With unit "平": f "0" and t "90" gives "90平以下"; f "50" and t "0" gives "50平以上"; f "50"
		// and t "90" gives "50-90平"; both "0" gives no_limit.
		if("0".equals(range.f)){
			if("0".equals(range.t)){
				v.setText(mContext.getString(R.string.no_limit));
			}else{
				v.setText(range.t + mUnit + "以下");
			}
		}else{
			if("0".equals(range.t)){
				v.setText(range.f + mUnit + "以上");
			}else{
				v.setText(range.f + "-" + range.t + mUnit);
			}
		}
		// Both states set colour and background, so a reused cell never keeps another row's
		// highlight.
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
