/*
 * Binds Matter records to rows inflated from item_todolist, filling an avatar, a title and a date
 * through a ViewHolder stored in the row's tag. Avatars load asynchronously through Universal
 * Image Loader with the shared mImageOptions. updateUI has an empty body, so this list keeps no
 * selection state.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Matter;
import com.taltatix.xifang.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Function:待处理事项適配器列表
 */
public class ToDoMatterAdapter extends BaseListAdapter<Matter> {

    /**
     * One options object is reused for every row. The default avatar shows while loading, for an
     * empty URI and on failure, and images are cached in memory and on disk, decoded as RGB_565
     * and left unscaled.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.avatar_default)
            .showImageForEmptyUri(R.mipmap.avatar_default)
            .showImageOnFail(R.mipmap.avatar_default).cacheInMemory(true)
            .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public ToDoMatterAdapter(Context context, List<Matter> datas) {
        super(context, datas);
    }

    /**
     * The empty body means a call neither records a position nor refreshes the list.
     */
    @Override
    public void updateUI(int position) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_todolist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Matter data = mDatas.get(position);

        // Runs on every bind, recycled rows included, so the avatar view is pointed at the current
        // row's URL instead of keeping the previous image.
        ImageLoader.getInstance().displayImage(data.avatar, viewHolder.avatar, mImageOptions);
        // When present, the setting name is joined straight after the title with no separator, so
        // title Leave and setting Annual give LeaveAnnual.
        viewHolder.title.setText(!TextUtils.isEmpty(data.approve_setting_name) ? data.title + data.approve_setting_name : data.title);
        // Keeps only the first 10 characters when the text is longer, so a 19-character timestamp
        // is cut to 10, and shorter text is shown whole. created_at must be non-null here.
        viewHolder.date.setText(data.created_at.length() > 10 ? data.created_at.substring(0, 10) : data.created_at);

        return convertView;
    }

    /**
     * startDate, endDate and statue are looked up too, but getView writes only avatar, title and
     * date.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView avatar;
        public TextView title;
        public TextView date;
        public TextView startDate;
        public TextView endDate;
        public TextView statue;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
            title = (TextView) rootView.findViewById(R.id.title);
            date = (TextView) rootView.findViewById(R.id.date);
            startDate = (TextView) rootView.findViewById(R.id.startDate);
            endDate = (TextView) rootView.findViewById(R.id.endDate);
            statue = (TextView) rootView.findViewById(R.id.statue);
        }

    }
}
