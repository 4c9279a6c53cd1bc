/*
 * Shows a list of plain strings as centred, single-line cells with a single toggled selection held
 * as an index in mUpdatePos, where -1 means none. updateUI toggles the chosen position, updateUI1
 * forces it, and each calls notifyDataSetChanged so getView restyles every visible row.
 * getSelectedOption returns the chosen string itself. setDataSource and reSet drop the selection
 * back to -1.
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

/**
 * 基础设施中的适配器
 *
 */
public class OptionSingleListAdapter2 extends BaseListAdapter<String>{
	/**
	 * Selected position, or -1 for none; getSelectedOption returns null for -1.
	 */
	private int mUpdatePos = -1;
	public OptionSingleListAdapter2(Context context, List<String> datas) {
		super(context, datas);
	}
	
	/**
	 * 根据选择项返回数值
	 * @return
	 */
	public String getSelectedOption(){
		if (mUpdatePos >= 0 && mDatas != null && mDatas.size()!=0) {
			return mDatas.get(mUpdatePos);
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
		// Tapping the selected row again deselects it: for example 2 then 2 gives -1.
		if(mUpdatePos == position){
			//当点击已经被选择的项，则取消选择
			mUpdatePos = -1;
		}else{
			mUpdatePos = position;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Forces the selection without toggling, so a repeated call keeps the row selected.
	 */
	public void updateUI1(int position) {
			mUpdatePos = position;
		notifyDataSetChanged();
	}
	
	@Override
	public void setDataSource(List<String> mArrList) {
		// Reset first so the old index does not carry over to rows of the new list.
		mUpdatePos = -1;
		super.setDataSource(mArrList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Cells are created once and reused; the layout params, padding and one-line ellipsis set
		// here stay with the view across rebinds.
		if(convertView == null){
			TextView view = new TextView(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(12.0f);
			int padding = DisplayUtil.dip2px(mContext, 10);
			view.setPadding(0,padding,0,padding);
			view.setLines(1);
			view.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			convertView = view;
		}
		TextView v=(TextView) convertView;
		String bo = mDatas.get(position);
		v.setText(bo);
		// Both states set text colour and background, so a reused cell never keeps the highlight
		// of the row it showed before.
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
