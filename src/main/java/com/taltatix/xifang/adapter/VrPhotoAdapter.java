/*
 * Shows local image paths as thumbnails, each with a file-name caption and a checkmark, allowing
 * at most one picked item. Tapping a row's checkmark calls updateUI, which toggles mUpdatePos and
 * redraws. getView then gives that row the selected icon, checked background and visible mask, and
 * getSelectedDatas returns its path. Thumbnails are cropped to the screen width by one fifth of
 * the screen height, measured once in the constructor.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VrPhotoAdapter extends BaseListAdapter
{

	public VrPhotoAdapter( Context context, List datas) {
		super(context, datas);
		// These assignments go to this class's own mContext and mDatas, declared below, which hide
		// the inherited fields of the same names inside this class.
		mContext = context;
		mDatas =  datas;
		selectDatas =  new ArrayList<>() ;
		// 获得屏幕宽高
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        int heighth = 0;
        // getSize exists from API 13; older devices fall back to the Display width and height
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            heighth = size.y;
        } else {
            width = wm.getDefaultDisplay().getWidth();
            heighth = wm.getDefaultDisplay().getHeight();
        }

        // 计算gridview的宽度
        int mGridWidth = width;
        // On a 1080 by 1920 screen this gives thumbnails resized to 1080 by 384 pixels.
        int mGridHeigth = heighth / 5;
        this.mGridWidth=mGridWidth;
        this.mGridHeigth=mGridHeigth;
	}

	protected Context mContext;
	public List<String> mDatas;
	private int mUpdatePos = -1; 
	public List<String> selectDatas;

	public void updateUI( int position )
	{
		// Tapping the chosen row again clears the choice to -1; tapping another row moves the
		// single selection there.
		if (mUpdatePos==position) {
			mUpdatePos=-1;
		}else {
			mUpdatePos = position;
		}
		notifyDataSetChanged();
	}
	
	public String getSelectedDatas()
	{
		if( mUpdatePos < 0 || ( mDatas == null || mDatas.size() == 0 ) )
			return null;
		return mDatas.get( mUpdatePos );
	}
	final int mGridWidth;
	final int mGridHeigth;

	class ViewHolder
	{
		@ViewInject( R.id.checkmark )
		ImageView indicator;
		@ViewInject( R.id.image )
		ImageView image;
		@ViewInject( R.id.line )
		LinearLayout line;
		@ViewInject( R.id.mask )
		View mask;
		@ViewInject( R.id.text )
		TextView text;
	}

	@Override
	public View getView( final int position , View convertView , ViewGroup parent )
	{
		ViewHolder viewHolder;

		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from( mContext).inflate( R.layout.item_vr_photo , null );
			x.view().inject( viewHolder, convertView );
			convertView.setTag( viewHolder );
		}
		else 
		{ 
			viewHolder = ( ViewHolder )convertView.getTag(); 
		} 

		String image_path = mDatas.get(position);
		File file = new File(image_path);
		if (file.exists())
			Picasso.with( mContext ).load( file ).placeholder( R.drawable.mis_default_error ).resize(mGridWidth,mGridHeigth).centerCrop().into(viewHolder.image ) ;
		else
			viewHolder.image.setImageResource( R.drawable.mis_default_error );
		// The listener is reset on every bind, so a recycled view always toggles its current
		// position rather than the one it was created for.
		viewHolder.indicator.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				updateUI(position);
			}
		});
		if (position == mUpdatePos) {
			viewHolder.indicator.setImageResource( R.drawable.mis_btn_selected );
			viewHolder.line.setBackgroundResource( R.drawable.bg_listitemchecked );
			viewHolder.mask.setVisibility( View.VISIBLE );
		}else {
			viewHolder.indicator.setImageResource( R.drawable.mis_btn_unselected );
			viewHolder.line.setBackgroundResource( R.drawable.bg_listitem );
			viewHolder.mask.setVisibility( View.GONE );
		}
		viewHolder.text.setText( getFileName(image_path) );
		return convertView;
	}

	private String getFileName( String fName ) {
		// "/a/B/IMG.JPG" yields "img.jpg"; a path without a slash is kept whole, because
		// lastIndexOf returns -1 and the substring starts at 0.
		return fName.substring( fName.lastIndexOf( "/" ) + 1, fName.length() ) .toLowerCase();
	}
}
