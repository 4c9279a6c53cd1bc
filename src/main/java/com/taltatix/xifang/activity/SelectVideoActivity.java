/*
 * Lists the device's videos, as found by VideoUtils.getVideoList, with thumbnails. The right
 * button switches between two modes. In browse mode a tap opens PlayVideoActivity with the file
 * path. In selection mode the checkboxes appear, a tap marks one row, and the select button
 * returns that VideoInfo under "data" with result code 1. The activity's isSelected and the
 * adapter's isSelected are kept equal through setSelect.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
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

public class SelectVideoActivity extends BaseActivity {

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.select)
    private TextView select;

    private List<VideoInfo> videoInfos = new ArrayList<>();
    private VideoSingleAdapter videoSingleAdapter;
    private boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("选择视频");
        videoInfos.clear();
        right.setVisibility(View.VISIBLE);
        right.setText("选择");
        Environment.getExternalStorageDirectory();
       File file2 =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Logs the public DCIM path only; the video list does not use it.
        LogUtil.i("wangbo","name="+file2.getAbsolutePath()+" "+file2.getPath());
        // This replaces the list made at the field. The adapter is built after it, so the adapter
        // and the click handler index the same list.
        videoInfos = VideoUtils.getVideoList(this);
        videoSingleAdapter  = new VideoSingleAdapter(this,videoInfos);
        listView.setAdapter(videoSingleAdapter);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtil.i("wangbo","position="+position);
                // In selection mode a tap only marks the row; otherwise it plays the video.
                if (isSelected)
                videoSingleAdapter.updateUI(position);
                else {
                    LogUtil.i("wangbo","paht="+videoInfos.get(position).filePath);
                    startActivity(new Intent(SelectVideoActivity.this,PlayVideoActivity.class).putExtra("url",videoInfos.get(position).filePath));
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning selection mode off hides the checkboxes but keeps the marked row. If the
                // mode is turned back on, that earlier pick can still be returned.
                if (!isSelected){
                    isSelected = true;
                    right.setText("取消");
                    videoSingleAdapter.setSelect(isSelected);
                    select.setVisibility(View.VISIBLE);
                }else{
                    isSelected =false;
                    right.setText("选择");
                    videoSingleAdapter.setSelect(isSelected);
                    select.setVisibility(View.GONE);
                }
            }
        });

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelect returns null until a row has been marked in selection mode.
                if (videoSingleAdapter.getSelect() != null ){
                    Intent intent = new Intent();
                    intent.putExtra("data",videoSingleAdapter.getSelect());
                    setResult(1,intent);
                    SelectVideoActivity.this.finish();
                }else{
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
         * Returns the row at the base adapter's mPosition, where -1 means no row is marked.
         */
        public VideoInfo getSelect(){
            if (mPosition != -1){
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public void updateUI(int position) {
            // Positions past the end and -1 are ignored and the current mark stays. This differs
            // from the post grid, where -1 clears the selection.
            if (position > mDatas.size() - 1) {
                LogUtil.d("lijiantao", "RETURN");
                return;
            }
            if (position == -1) {
                LogUtil.d("lijiantao", "CLEAR");
                return;
            }
            // Only one index is stored, so marking a row unmarks the previous one.
            mPosition = position;
            notifyDataSetChanged();
        }


        /**
         * Stores the mode that getView reads to show or hide each checkbox.
         */
        public void setSelect(boolean select){
            this.isSelected = select;
            // redraw rows so the checkboxes appear or disappear
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if(convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
                // xUtils fills the ViewHolder's annotated fields from the inflated row.
                x.view().inject(viewHolder,convertView);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();
           VideoInfo info = mDatas.get(position);
            // Loads the file at filePath into the row's image, falling back to icon_placeholder
            // when loading fails.
            Glide.with(SelectVideoActivity.this).load(new File(info.filePath)).error(R.mipmap.icon_placeholder)
                    .into(viewHolder.imageView);
            // The checked state is set on every bind because recycled rows keep the state of the
            // row they last showed.
            if (position == mPosition)
                viewHolder.checkbox.setChecked(true);
            else
                viewHolder.checkbox.setChecked(false);
            if (isSelected){
                viewHolder.checkbox.setVisibility(View.VISIBLE);
            }else{
                viewHolder.checkbox.setVisibility(View.GONE);
            }
            return convertView;
        }
        class ViewHolder{
            @ViewInject(R.id.checkbox)
            CheckBox checkbox;
            @ViewInject(R.id.imge)
            ImageView imageView;
        }
    }
}
