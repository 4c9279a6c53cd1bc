/*
 * Backs a list of organization child units in which each row is a plain TextView showing the
 * unit's name. The row at mPosition is drawn in the theme color and the others in the normal text
 * color. updateUI and updateUIName move mPosition and redraw, setDataSource clears it to -1, and
 * getSelectedObject reads the entry at it. Separately, nine level slots keyed 3 to 11 hold lists
 * saved by setDep and read back by getDep.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.OrganizationResult;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildrenListAdapter extends BaseListAdapter<OrganizationResult.Orgs.Children> {

	public ChildrenListAdapter(Context context,List<OrganizationResult.Orgs.Children> datas) {
		super(context, datas);
	}
	
	public OrganizationResult.Orgs.Children getSelectedObject(){
		// Returns null while nothing is selected (mPosition is -1 after setDataSource) or when
		// there is no data.
		if(mPosition<0||mDatas==null||mDatas.size()==0){
			return null;
		}
		return mDatas.get(mPosition);
	}

	private List<OrganizationResult.Orgs.Children> dep3,dep4,dep5,dep6,dep7,dep8,dep9,dep10,dep11;

	/**
	 * 临时设置部门信息
	 * @param position
	 * @param datas
	 */
	public void setDep(int position, List<OrganizationResult.Orgs.Children> datas) {
		// Only keys 3 to 11 are stored, and any other key is ignored. On the first call for a key
		// the entries are copied into a new list. Later calls keep the passed list itself, so
		// later changes the caller makes to it show through getDep.
		switch (position) {
			case 3:
				if (dep3 == null) {
					dep3 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep3.addAll(datas);
				}else {
					dep3 = datas;
				}
				break;
			case 4:
				if (dep4 == null) {
					dep4 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep4.addAll(datas);
				}else {
					dep4 = datas;
				}
				break;
			case 5:
				if (dep5 == null) {
					dep5 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep5.addAll(datas);
				}else {
					dep5 = datas;
				}
				break;
			case 6:
				if (dep6 == null) {
					dep6 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep6.addAll(datas);
				}else {
					dep6 = datas;
				}
				break;
			case 7:
				if (dep7 == null) {
					dep7 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep7.addAll(datas);
				}else {
					dep7 = datas;
				}
				break;
			case 8:
				if (dep8 == null) {
					dep8 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep8.addAll(datas);
				}else {
					dep8 = datas;
				}
				break;
			case 9:
				if (dep9 == null) {
					dep9 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep9.addAll(datas);
				}else {
					dep9 = datas;
				}
				break;
			case 10:
				if (dep10 == null) {
					dep10 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep10.addAll(datas);
				}else {
					dep10 = datas;
				}
				break;
			case 11:
				if (dep11 == null) {
					dep11 = new ArrayList<OrganizationResult.Orgs.Children>();
					dep11.addAll(datas);
				}else {
					dep11 = datas;
				}
				break;
		}
	}

	/**
	 * 获取临时设置部门信息
	 * @param position
	 */
	public List<OrganizationResult.Orgs.Children> getDep(int position){
		// Returns null for keys outside 3 to 11 and for a key that setDep has not yet filled.
		if (position == 3) {
			return dep3;
		}else if (position == 4) {
			return dep4;
		}else if (position == 5) {
			return dep5;
		}else if (position == 6) {
			return dep6;
		}else if (position == 7) {
			return dep7;
		}else if (position == 8) {
			return dep8;
		}else if (position == 9) {
			return dep9;
		}else if (position == 10) {
			return dep10;
		}else if (position == 11) {
			return dep11;
		}
		return null;
	}

	@Override
	public void updateUI(int position) {
		mPosition=position;
		notifyDataSetChanged();
	}
	
	public void updateUIName(String name){
		// Selects the first entry whose name equals name. If none matches, mPosition keeps its old
		// value, but the list is still redrawn.
		for(int i=0;i<mDatas.size();i++){
			if(name.equals(mDatas.get(i).name)){
				mPosition = i;
				break;
			}
		}

		notifyDataSetChanged();
	}
	
	@Override
	public void setDataSource(List<OrganizationResult.Orgs.Children> datas) {
		// Reset before the new data goes in, so the highlight does not point at an index taken
		// from the old list.
		mPosition=-1;
		super.setDataSource(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are built in code rather than inflated, so every recycled convertView is a TextView
		// and the cast below holds.
		if(convertView==null){
			TextView textView=new TextView(mContext);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.START);
			textView.setBackgroundResource(R.color.white);
			textView.setTextSize(15f);
			int padding_10 = DisplayUtil.dip2px(mContext, 10f);
			int padding_15 = DisplayUtil.dip2px(mContext, 15f);
			textView.setPadding(padding_15, padding_10, padding_10, padding_10);
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.go, 0);
			convertView=textView;
		}
		
		TextView textView=(TextView) convertView;
		OrganizationResult.Orgs.Children object=mDatas.get(position);
		textView.setText(object.name);
		
		// The color is set on both branches because a recycled row would otherwise keep a previous
		// highlight.
		if(position==mPosition){
			textView.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
		}else{
			textView.setTextColor(mContext.getResources().getColor(R.color.neirong));
		}
		return convertView;
	}
}
