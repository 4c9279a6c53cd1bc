/*
 * Shows the device's videos in a grid and lets the user either play one or pick one to return to
 * the caller. init loads the list through VideoUtils and hands that same list to the inner
 * adapter, so a grid position indexes both. The title-bar button flips a selection mode that the
 * activity and the adapter each track in their own flag. In selection mode taps mark one item, and
 * the bottom button returns it with result code 1. Outside that mode a tap opens PlayVideoActivity
 * with the file path.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.VideoInfo;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SelectVideoActivity1 extends BaseActivity {
	@ViewInject(R.id.gridview)
	private GridView gridview;
	@ViewInject(R.id.select)
	private TextView select;
	private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
	/**
	 * The grid's adapter; it also holds the single selected position that the bottom button reads.
	 */
	private VideoSingleAdapter videoSingleAdapter;
	/**
	 * True while selection mode is on. The right-button handler keeps it equal to the adapter's
	 * own flag.
	 */
	private boolean isSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video1);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("选择视频");
		videoInfos.clear();
		right.setVisibility(View.VISIBLE);
		right.setText("选择");
		File path = Environment.getExternalStorageDirectory();
		File name1= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		LogUtil.i("liuhua", "name="+name1.getAbsolutePath()+" "+name1.getPath());
		// Replaces the cleared list with a new one. The adapter below is built on this same list,
		// so click positions match the indexes in videoInfos.
		videoInfos = VideoUtils.getVideoList(SelectVideoActivity1.this);
		videoSingleAdapter = new VideoSingleAdapter(SelectVideoActivity1.this, videoInfos);
		gridview.setAdapter(videoSingleAdapter);
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.i("liuhua", "position="+position);
				// In selection mode a tap only moves the check mark. Otherwise it plays the tapped
				// file.
				if (isSelected){
					videoSingleAdapter.updateUI(position);
				}else{
					LogUtil.i("liuhua","paht="+videoInfos.get(position).filePath);
					startActivity(new Intent(SelectVideoActivity1.this,PlayVideoActivity.class).putExtra("url",videoInfos.get(position).filePath));
				}

			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles selection mode and updates both flags, the button label and the
				// visibility of the confirm button together.
				if (!isSelected) {
					isSelected = true;
					right.setText("取消");
					videoSingleAdapter.setSelect(true);
					select.setVisibility(View.VISIBLE);
				} else {
					isSelected = false;
					right.setText("选择");
					videoSingleAdapter.setSelect(false);
					select.setVisibility(View.GONE);
				}
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is sent only if an item is marked. Code 1 is RESULT_FIRST_USER, not
				// RESULT_OK, so the caller must check for 1.
				if (videoSingleAdapter.getSelect() != null) {
					Intent i = new Intent();
					i.putExtra("data", videoSingleAdapter.getSelect());
					setResult(1, i);
					finish();
				} else {
					AlertToast("请选择视频");
				}

			}
		});
	}

	public class VideoSingleAdapter extends BaseListAdapter<VideoInfo> {
		private boolean isSelected;
		private List<VideoInfo> selectedHouse;

		public VideoSingleAdapter(Context context, List<VideoInfo> datas) {
			super(context, datas);
		}

		/**
		 * Returns the marked video, or null while mPosition is -1.
		 */
		public VideoInfo getSelect() {
			if (mPosition != -1) {
				return mDatas.get(mPosition);
			}
			return null;
		}

		@Override
		public void updateUI(int position) {
			// Ignores positions outside the list. For example, with 5 videos a position of 5 or
			// more returns early.
			if (position > mDatas.size() - 1) {
				LogUtil.d("zhoujie", "RETURN");
				return;
			}
			// A -1 is also ignored, so this method can move the mark but cannot clear it.
			if (position == -1) {
				LogUtil.d("zhoujie", "CLEAR");
				return;
			}
			// Only one position is stored, so marking a new item replaces the previous one. The
			// redraw then updates which cell shows the check.
			mPosition = position;
			notifyDataSetChanged();
		}

		public void setSelect(boolean isSelect) {
			this.isSelected = isSelect;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled cells through the tag so xUtils injection runs only when a row is
			// first inflated.
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video1, null);
				x.view().inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			VideoInfo video = mDatas.get(position);
			// Glide loads the thumbnail from the local file and shows the placeholder if it cannot
			// decode one.
			Glide.with(SelectVideoActivity1.this).load(new File(video.filePath)).error(R.mipmap.icon_placeholder).into(viewHolder.imageView);
			// The check mark shows only when selection mode is on and this cell is the stored
			// position. Every other case hides it, which also clears marks on recycled views.
			if (isSelected) {
				if (position == mPosition) {
					viewHolder.checked.setVisibility(View.VISIBLE);
				} else {
					viewHolder.checked.setVisibility(View.GONE);
				}
			} else {
				viewHolder.checked.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.imge)
			ImageView imageView;
			@ViewInject(R.id.checked)
			ImageView checked;
		}
	}
}
