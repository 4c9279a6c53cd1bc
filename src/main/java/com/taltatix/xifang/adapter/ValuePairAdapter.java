/*
 * Lists BaseObject entries as plain, centred, white TextViews showing each entry's name, with no
 * selection state.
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
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.utils.DisplayUtil;

import java.util.List;

public class ValuePairAdapter extends BaseListAdapter<BaseObject>
{

	public ValuePairAdapter( Context context, List<BaseObject> datas )
	{
		super( context, datas );
	}
	
	/**
	 * Empty body, so taps change nothing in how rows are drawn.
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
			menuText.setBackgroundResource( R.color.white );
			menuText.setTextSize( 15 );
			// Padding is vertical only; left and right stay 0, so gravity alone centres the text
			// horizontally.
			int dip10 = DisplayUtil.dip2px( mContext, 10 );
			menuText.setPadding( 0, dip10 , 0, dip10 );
			menuText.setGravity( Gravity.CENTER );
			convertView = menuText;
		}
		
		TextView menuText = ( TextView )convertView;
		// Text is the only value set per row; all styling was fixed when the view was created, so
		// every row looks alike.
		menuText.setText( mDatas.get(position).name );
		return convertView;
	}
	
}
