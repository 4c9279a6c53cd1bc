/*
 * Renders each Unit as a bordered, centred TextView whose text is the unit name plus a fixed
 * suffix, using the text colour and size held by BaseTextListAdapter.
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
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class UnitListAdapter extends BaseTextListAdapter<Unit>
{

	public UnitListAdapter( Context context, List<Unit> datas)
	{
		super( context, datas );
	}
	
	public UnitListAdapter( Context context, List<Unit> datas , int textColor ,int textSize )
	{
		super( context, datas , textColor , textSize );
	}
	
	/**
	 * Left empty, so this list keeps no selected row.
	 */
	@Override
	public void updateUI( int position )
	{
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		if (convertView == null) 
		{
			TextView menuText = new TextView( mContext );
			menuText.setGravity( Gravity.CENTER );
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
			menuText.setLayoutParams( lp );
			menuText.setBackgroundResource( R.drawable.rect_gray_border );
			// Size is set only when a view is created and recycled views keep it, whereas the
			// colour below is reapplied on every bind.
			menuText.setTextSize( mTextSize );
			int dip10 = DisplayUtil.dip2px( mContext, 10 );
			menuText.setPadding( 0, dip10 , 0, dip10 );
			convertView = menuText;
		}
		
		TextView menuText = ( TextView )convertView;
		menuText.setTextColor( mTextColor );
		// A name of "2" shows as 2单元.
		menuText.setText( ( mDatas.get( position ).name ) + "单元"  );
		return convertView;
	}
}
