/*
 * Renders a list of BaseObject items as centred, single-line text cells and tracks at most one
 * selected row by its index in mUpdatePos, where -1 means none. A tap goes through updateUI, which
 * toggles the selection; updateUI1 sets it outright. Both call notifyDataSetChanged, so getView
 * repaints each visible row with the selected or unselected colour and background. Callers read
 * the choice back as the item's alias from getSelectedOption or its name from getSelectedName.
 * setDataSource and reSet clear the selection before the list is used again.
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
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 基础设施中的适配器
 *
 */
public class OptionSingleListAdapter1 extends BaseListAdapter<BaseObject>{
	/**
	 * Index into mDatas of the chosen row. The getters check for -1, and getView never matches it
	 * because positions start at 0.
	 */
	private int mUpdatePos = -1;
	public OptionSingleListAdapter1(Context context, List<BaseObject> datas) {
		super(context, datas);
	}
	
	/**
	 * 根据选择项返回数值
	 * @return
	 */
	public String getSelectedOption(){
		// Returns null when nothing is selected or the list is null or empty, otherwise the alias
		// field of the chosen item.
		if (mUpdatePos >= 0 && mDatas != null && mDatas.size()!=0) {
			return mDatas.get(mUpdatePos).alias;
		} else {
			return null;
		}
	}
	
	
	
	public String getSelectedName(){
		if (mUpdatePos >= 0 && mDatas != null && mDatas.size()!=0) {
			return mDatas.get(mUpdatePos).name;
		} else {
			return null;
		}
	}
	
	/**
	 * 使用之前需要调用该方法重置一下状态
	 */
	public void reSet(){
		mUpdatePos = -1;
		notifyDataSetChanged();
	}
	
	
	/**
	 * 选择
	 */
	@Override
	public void updateUI(int position) {
		// Toggle: tapping row 3 sets 3, and tapping it again sets -1, so the second tap deselects.
		if(mUpdatePos == position){
			//当点击已经被选择的项，则取消选择
			mUpdatePos = -1;
		}else{
			mUpdatePos = position;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Unlike updateUI, this never toggles: calling it twice with 3 leaves row 3 selected.
	 */
	public void updateUI1(int position) {
			mUpdatePos = position;
		notifyDataSetChanged();
	}
	
	@Override
	public void setDataSource(List<BaseObject> mArrList) {
		// Cleared before the parent swaps the list, so an index from the old data cannot highlight
		// a row of the new data.
		mUpdatePos = -1;
		super.setDataSource(mArrList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is built only when there is no view to recycle; a recycled cell keeps this setup
		// and only has its text and colours rebound below.
		if(convertView == null){
			TextView view = new TextView(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(12.0f);
			int padding = DisplayUtil.dip2px(mContext, 10);
			view.setPadding(0,padding,0,padding);
			view.setLines(1);
			// valueOf("END") resolves to TruncateAt.END, so text longer than the single line ends
			// in an ellipsis.
			view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			convertView = view;
		}
		TextView v=(TextView) convertView;
		BaseObject bo = mDatas.get(position);
		v.setText(bo.name);
		// Both branches set colour and background because a recycled cell may still carry the
		// selected look from another row.
		if(position == mUpdatePos){
			v.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
			v.setBackgroundResource(R.drawable.rect_green_border_fill);
		}else{
			v.setTextColor(mContext.getResources().getColor(R.color.neirong));
			v.setBackgroundResource(R.drawable.rect_gray_border);
		}
		return convertView;
	}

}
