/*
 * Shows a grid of OnlyLink images in two modes set by setCanEdit. In browse mode each tile loads
 * its img_url with Glide and opens HousePicDetailActivity at that position. In edit mode an extra
 * tile at the end acts as an upload button, and taps on it or on a delete icon go to listeners.
 * The adapter never changes the list itself, so the owner must update it and refresh after those
 * callbacks.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HousePicDetailActivity;
import com.taltatix.xifang.entity.OnlyLink;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EntrustMoneyImageAdapter extends BaseListAdapter<OnlyLink> {

	private SelectedImagListner imgeListenr;

	/**
	 * Changing this does not refresh the grid; getCount and the tiles change only after
	 * notifyDataSetChanged.
	 */
	private boolean canEditImg = false;

	private DeletedImageListner deletedImageListner;
	public EntrustMoneyImageAdapter(Context context, List<OnlyLink> datas){
		super(context, datas);
	}

	public void setCanEdit(boolean isEdit){
		this.canEditImg = isEdit;
	}

	@Override
	public void updateUI(int position) {

	}

	@Override
	public int getCount() {

		if (!canEditImg) {//浏览
			return mDatas.size();
		} else {
			// The extra slot at index mDatas.size() is the upload tile. With three images the
			// count is four, and position 3 is the upload tile.
			return mDatas.size()+1;
		}
	}

	@Override
	public View getView (final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
			x.view().inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}

		if(!canEditImg){
			viewHolder.imgDelete.setVisibility(View.GONE);
			Glide.with(mContext)
					.load(mDatas.get(position).img_url).error(R.mipmap.zhanweitu1)
					.into(viewHolder.imgPhoto);

			viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, HousePicDetailActivity.class);
					// The cast needs the list given to the constructor to be an ArrayList, and
					// OnlyLink must be Parcelable to go in the extra.
					intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mDatas);
					intent.putExtra("position", position);
					intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
					mContext.startActivity(intent);
				}
			});

			return convertView;
		}

		// This position has no entry in mDatas, so it shows the upload icon instead of loading an
		// image.
		if (position == mDatas.size()) {//最后一个
			viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
			viewHolder.imgDelete.setVisibility(View.GONE);
		} else {
			Glide.with(mContext)
					.load(mDatas.get(position).img_url).error(R.mipmap.zhanweitu1)
					.into(viewHolder.imgPhoto);
		}

		// At tap time, the click compares the captured position with the list size to decide
		// between asking for a new image and opening the viewer.
		viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (position == mDatas.size()) {
					if(imgeListenr != null){
						imgeListenr.onSelected(position);
					}
				} else {
					Intent intent = new Intent(mContext, HousePicDetailActivity.class);
					intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mDatas);
					intent.putExtra("position", position);
					intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
					mContext.startActivity(intent);
				}
			}
		});

		// Only the position is passed on; removing the item and refreshing are left to the
		// listener.
		viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(deletedImageListner != null){
					deletedImageListner.onDeletedImage(position);
				}
			}
		});

		return convertView;
	}

	public void setOnAddImagListner(SelectedImagListner imgeListenr){
		this.imgeListenr = imgeListenr;
	}

	public interface SelectedImagListner{
		void onSelected(int position);
	}

	public void setOnDeletedImagListner(DeletedImageListner deletedImagListner){
		this.deletedImageListner = deletedImagListner;
	}

	public interface DeletedImageListner{
		void onDeletedImage(int position);
	}

	class ViewHolder{
		@ViewInject(R.id.imgView_photo)
		public ImageView imgPhoto;

		@ViewInject(R.id.txt_cover)
		public TextView txtCover;

		@ViewInject(R.id.delete)
		public ImageView imgDelete;
	}
}
