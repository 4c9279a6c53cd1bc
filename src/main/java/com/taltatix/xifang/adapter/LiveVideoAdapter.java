/*
 * Lists live-video entries, each row showing a cover image loaded with Glide, a title, a start
 * time trimmed to at most 19 characters by subStr, and a view count. It extends BaseAdapter
 * directly, so it keeps its own list and context. The list-taking constructor holds the caller's
 * list and also builds a Universal Image Loader options object, while the context-only constructor
 * starts from an empty list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.LiveListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播适配器
 */
public class LiveVideoAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Backs getCount, getItem and every row lookup; the list-taking constructor stores the
     * caller's list itself.
     */
    private List<LiveListBean.Data> mDates;
    /**
     * Set only by the list-taking constructor; after the context-only constructor it remains null.
     */
    DisplayImageOptions mImageOptions;

    public LiveVideoAdapter(List<LiveListBean.Data> list, Context context) {
        mDates = list;
        mContext = context;

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)// 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)// 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中// true
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中// true
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    public LiveVideoAdapter(Context context) {
        this.mContext = context;
        this.mDates = new ArrayList<LiveListBean.Data>();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(mContext).load(mDates.get(position).cover).into(holder.videophoto);
        holder.videotitle.setText(mDates.get(position).title);
        // Keeps the first 19 characters of started_at, or the whole string when it is shorter.
        holder.date.setText(subStr(mDates.get(position).started_at,0, 19));
        // browses_times is joined into the label, so a value of 12 shows 浏览12次.
        holder.pinci.setText("浏览"+mDates.get(position).browses_times+"次");
        return convertView;
    }

    /**
     * Returns the characters from start_idx to end_idx when the string reaches end_idx, otherwise
     * from start_idx to its end, and an empty string for null or empty input or when start_idx
     * lies past the end. With start 0 and end 19, a 25-character string gives its first 19
     * characters and a 12-character string comes back whole.
     */
    public String subStr(String str, int start_idx, int end_idx){
        String tgt = "";
        if(!TextUtils.isEmpty(str)&&str.length()>=end_idx){
            tgt=str.substring(start_idx,end_idx);
        }else if(!TextUtils.isEmpty(str)&&str.length()>=start_idx){
            tgt=str.substring(start_idx,str.length());
        }
        return tgt;
    }

    /**
     * Looks up the four row views once per inflated row so recycled rows reuse them.
     */
    public class ViewHolder {
        TextView date,pinci,videotitle;
        ImageView videophoto;
        public ViewHolder(View view) {
            date = (TextView) view.findViewById(R.id.date);
            pinci = (TextView) view.findViewById(R.id.pinci);
            videotitle = (TextView) view.findViewById(R.id.videotitle);
            videophoto=(ImageView)view.findViewById(R.id.videophoto);
        }
    }

}
