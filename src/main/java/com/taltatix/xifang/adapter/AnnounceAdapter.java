/*
 * Binds a list of announcement entries to list rows, each showing the entry's avatar and its
 * description as plain text. getView inflates a row only when no recycled view is passed in. It
 * keeps the looked-up views in a ViewHolder stored as the view's tag, then fills that holder from
 * the entry at the given position.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AnnounceAdapter extends BaseAdapter {
    private List<Announcemen.Data> mDates;
    private Context mContext;
    /**
     * Built only by the list constructor and shared by every row. The placeholder image shows
     * while loading, for an empty URI and on failure, and bitmaps are cached in memory and on disk
     * as RGB_565 without scaling.
     */
    DisplayImageOptions mImageOptions;

    public AnnounceAdapter(List<Announcemen.Data> data, Context context) {
        mDates = data;
        mContext = context;
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder).showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }
    /**
     * Sets only the context, so mDates and mImageOptions stay null with this constructor.
     */
    public AnnounceAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getCount() {
        return mDates.size();
    }

    @Override
    public Object getItem(int position) {
        return mDates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids do not tell entries apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // A list with exactly one entry gets the single-announcement layout, and any other
            // count gets the regular row layout; the choice is made only when a row is inflated.
            if(mDates.size()==1){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_announcement, null);
            }else{
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_announcement, null);
            }
            // The holder finds the text and avatar views once, and recycled rows get it back
            // through the tag instead of searching the view tree again.
            viewHolder = new AnnounceAdapter.ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AnnounceAdapter.ViewHolder) convertView.getTag();
        }
        // Runs on every bind, so a recycled row's avatar is replaced by this entry's image or by
        // the placeholder.
        ImageLoader.getInstance().displayImage(mDates.get(position).avatar, viewHolder.avatar, mImageOptions);
        // Null or empty descriptions clear the text. Otherwise HTML markup is stripped to plain
        // text.
        if (!TextUtils.isEmpty(mDates.get(position).description)) {
            LogUtil.i("zyh", Html.fromHtml(mDates.get(position).description).toString());
            String des = Html.fromHtml(mDates.get(position).description).toString();
        viewHolder.announce.setText(des);
        } else {
            viewHolder.announce.setText("");
        }
        return convertView;
    }

    public class ViewHolder {

        TextView announce;
        CircleImageView avatar;

        public ViewHolder(View view) {
            announce = (TextView) view.findViewById(R.id.announce_content);
            avatar = (CircleImageView) view.findViewById(R.id.agent_avatar);
        }
    }

}
