/*
 * Shows local image paths, each with a checkmark, and lets the user pick any number of them.
 * updateUI toggles a path in selectDatas, or clears the list when given -1, and then redraws.
 * getView marks a row selected when its path is in that list, and getSelectedDatas and clearSelect
 * read or reset it. Captions are rebuilt from each file name using the name passed to the
 * constructor.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VrPhotoAdapter1 extends BaseListAdapter
{

	public VrPhotoAdapter1( Context context, List datas,String title, String name) {
		super(context, datas);
		mContext = context;
		// These assignments go to this class's own mContext and mDatas, declared below, which hide
		// the inherited fields of the same names here.
		mDatas =  datas;
		selectDatas =  new ArrayList<>() ;
		// 获得屏幕宽高
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = 0;
		int heighth = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			width = size.x;
			heighth = size.y;
		} else {
			width = wm.getDefaultDisplay().getWidth();
			heighth = wm.getDefaultDisplay().getHeight();
		}
    this.title=title;
    this.name=name;
    this.mGridWidth=width;
    this.mGridHeigth=heighth / 5;
	}

	protected Context mContext;
	public List<String> mDatas;
	private int mUpdatePos = -1;
	public List<String> selectDatas;

	public void updateUI( int position )
	{
		// Indexes past the end are ignored and -1 clears every choice. Selection is stored by
		// path, so duplicate paths in the list are selected or cleared together.
		if (position > mDatas.size()-1) {
			return;
		}else if (position==-1) {
			selectDatas.clear();
		}else {
		    String option = mDatas.get(position);
            if (!selectDatas.contains(option)) {
                selectDatas.add(option);
            }else {
                selectDatas.remove(option);
            }

		}
		notifyDataSetChanged();
	}
	private boolean isEdit;
	private String title;
	private String name;

	public void setEdit(boolean edit) {
		isEdit = edit;
	}

	public List<String> getDatas()
	{
		// Returns the adapter's own list, so changes a caller makes to it alter the rows shown
		// after the next redraw.
		return mDatas;
	}
	public List<String> getSelectedDatas()
	{
		return selectDatas;
	}
	final int mGridWidth;
	final int mGridHeigth;

	public void clearSelect() {
		selectDatas.clear();
		notifyDataSetChanged();
	}

	class ViewHolder
	{
		@ViewInject( R.id.checkmark )
		ImageView indicator;
		@ViewInject( R.id.image )
		ImageView image;
		@ViewInject( R.id.line )
		LinearLayout line;
		@ViewInject( R.id.text )
		TextView text;
	}

	@Override
	public View getView( final int position , View convertView , ViewGroup parent )
	{
		VrPhotoAdapter1.ViewHolder viewHolder;

		if (convertView == null)
		{
			viewHolder = new VrPhotoAdapter1.ViewHolder();
			convertView = LayoutInflater.from( mContext).inflate( R.layout.item_vr_photo1 , null );
			x.view().inject( viewHolder, convertView );
			convertView.setTag( viewHolder );
		}
		else
		{
			viewHolder = ( VrPhotoAdapter1.ViewHolder )convertView.getTag();
		}

		String image_path = mDatas.get(position);
		File file = new File(image_path);
		if (file.exists())
			Glide.with( mContext ).load( file ).into(viewHolder.image ) ;
		else
			viewHolder.image.setImageResource( R.drawable.mis_default_error );
		// Every row gets the plain background; selection shows only through the checkmark.
		viewHolder.line.setBackgroundResource( R.drawable.bg_listitem );
		if (selectDatas.contains(image_path)) {
			viewHolder.indicator.setImageResource( R.mipmap.mis_btn_selected );
		}else {
			viewHolder.indicator.setImageResource( R.mipmap.mis_btn_unselected );
		}
		viewHolder.text.setText( getFileName(image_path) );
		return convertView;
	}

	private String getFileName( String fName ) {
		// Null or empty paths are returned unchanged.
		if (!TextUtils.isEmpty(fName)) {
			String filename = fName.substring( fName.lastIndexOf( "/" ) + 1, fName.length() ) .toLowerCase();
			if (!TextUtils.isEmpty(filename)) {
				// With name "Room", "/x/IMG_01_A.jpg" becomes "img_01_a.jpg", then "_01_a.jpg",
				// then "Room_01_a.jpg", and finally "Room 01 a.jpg". A file name with no
				// underscore makes indexOf return -1, and substring then throws.
				filename = filename.substring( filename.indexOf( "_" ), filename.length() ) ;
				filename=name+filename;
				if (!TextUtils.isEmpty(filename)) {
					filename=filename.replace("_"," ");
					return filename;
				}
				return filename;

			}
			return filename;
		}else {
			return fName;
		}

	}
}
