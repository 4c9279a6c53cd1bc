/*
 * Fills a filter list with one centred TextView per HouseType, labelling each by its r and h
 * counts. The row at the position last passed to updateUI is coloured with the theme colour.
 * setDataSource drops that highlight, so a new list starts with no row marked.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.HouseType;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class TypeFilterAdapter extends BaseListAdapter<HouseType> {

	public TypeFilterAdapter( Context context, List<HouseType> datas)
	{
		super( context, datas );
	}
	
	/**
	 * Index of the highlighted row; -1 means none, so no row position can match it.
	 */
	private int mUpdatePos = -1; 
	public void updateUI( int position )
	{
		mUpdatePos = position;
		notifyDataSetChanged();
	}
	
	public void setDataSource( List<HouseType> datas )
	{
		// Reset before handing over the list, so an old index does not highlight a row of the new
		// data.
		mUpdatePos = -1;
		super.setDataSource( datas );
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		if (convertView == null) 
		{
			TextView menuText = new TextView( mContext );
			menuText.setGravity( Gravity.CENTER );
			menuText.setTextSize(15);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, 
					DisplayUtil.dip2px( mContext, 50 ) );
			menuText.setLayoutParams( lp );
			convertView = menuText;
		}
		
		TextView view_text = ( TextView )convertView;
		
		HouseType item = mDatas.get(position);
		// For example, r "3" and h "2" give 3室2厅, while both "0" give the catch-all label.
		if ("0".equals(item.r) && "0".equals(item.h)) {
			view_text.setText("不限");
		}else {
			view_text.setText( item.r + "室" + item.h+"厅");
		}
		
		if( position == mUpdatePos )
			view_text.setTextColor( mContext.getResources().getColor( R.color.app_theme_color ) );
		else
			view_text.setTextColor( mContext.getResources().getColor( R.color.grayfont ) );
		
		return convertView;
	}
}
