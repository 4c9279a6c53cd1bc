/*
 * Displays a list of strings as tall, centred cells, 15sp text with 30dp vertical padding, and
 * tracks one selected row in mUpdatePos. updateUI toggles the selection and redraws. The selected
 * row gets white text on the bg_blueremind background, and the others get gray-bordered styling.
 * getSelectedOption returns the chosen string, and reSet or setDataSource clears the choice to -1.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

/**
 * 基础设施
 *
 */
public class OptionSingleListRemindAdapter extends BaseListAdapter<String>{
	private int mUpdatePos = -1;
	public OptionSingleListRemindAdapter(Context context, List<String> list) {
		super(context, list);
	}

	
	/**
	 * 根据选择项返回数值
	 * @return
	 */
	public String getSelectedOption(){
		// Returns null when there is no selection or no data; otherwise it returns the string at
		// the stored index.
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
		// Repeating a tap on the current row clears the selection; any other row replaces it.
		if(mUpdatePos == position){
			//当点击已经被选择的项，则取消选择
			mUpdatePos = -1;
		}else{
			mUpdatePos = position;
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public void setDataSource(List<String> mArrList) {
		// The selection is cleared before new data arrives because indices from the previous list
		// mean nothing in the new one.
		mUpdatePos = -1;
		super.setDataSource(mArrList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			TextView view = new TextView(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setTextSize(15.0f);
			// dip2px converts 30dp to pixels for this screen, so the padding scales with density.
			// There is no line limit or ellipsis here, so long text wraps.
			int padding = DisplayUtil.dip2px(mContext, 30);
			view.setPadding(0,padding,0,padding);
			convertView = view;
		}
		TextView v=(TextView) convertView;
		String str =  mDatas.get(position);
		v.setText(str);
		// Both branches restyle, so recycled cells pick up the right state for their new position.
		if(position == mUpdatePos){
			v.setTextColor(mContext.getResources().getColor(R.color.white));
			v.setBackgroundResource(R.drawable.bg_blueremind);
		}else{
			v.setTextColor(mContext.getResources().getColor(R.color.neirong));
			v.setBackgroundResource(R.drawable.rect_gray_border);
		}
		return convertView;
	}
}
