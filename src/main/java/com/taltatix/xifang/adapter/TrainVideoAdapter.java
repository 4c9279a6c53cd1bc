/*
 * Lists TrainListBean.Data training videos in item_train rows: a cover loaded by Glide with a
 * placeholder, the title, a creation date trimmed to 19 characters by subStr, and a view count.
 * The two-argument constructor sets the list and builds Universal Image Loader options. The
 * context-only constructor sets neither, which leaves an empty adapter.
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
import com.taltatix.xifang.entity.TrainListBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 培训视频列表适配器
 */
public class TrainVideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<TrainListBean.Data> mDates;


    public TrainVideoAdapter(Context mContext){
        this.mContext = mContext;
    }
    public TrainVideoAdapter(List<TrainListBean.Data> mDates, Context mContext) {
        this.mDates = mDates;
        this.mContext = mContext;
        // Only this constructor builds mImageOptions; after the context-only constructor it stays
        // null.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)//正在下载时的占位图
                .showImageForEmptyUri(R.mipmap.icon_placeholder)//图片地址为空的时候占位
                .showImageOnFail(R.mipmap.icon_placeholder)//加载失败时显示的图片
                .cacheInMemory(true)//是否缓存在内存
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)//是否缓存到硬盘
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // the context-only constructor leaves the list unset
        if (mDates == null)
            return 0;
        return mDates.size();
    }

    @Override
    public Object getItem(int i) {
        return mDates.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0 regardless of position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null){

            view = LayoutInflater.from(mContext).inflate(R.layout.item_train, null);
            holder=new ViewHolder(view);

            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        Glide.with(mContext).load(mDates.get(i).cover).placeholder(R.mipmap.icon_placeholder).into(holder.videophoto);
        holder.videotitle.setText(mDates.get(i).title);
        // created_at is an object whose date string is cut to its first 19 characters, so a
        // 26-character value keeps characters 0 through 18; a null created_at clears the text, so
        // a recycled row shows no stale date.
        if(mDates.get(i).created_at != null) {
            holder.date.setText(subStr(mDates.get(i).created_at.date, 0, 19));
        }else{
            holder.date.setText("");
        }
        // browses_times is concatenated as it is, so a value of 5 reads 浏览5次.
        holder.pinci.setText("浏览"+ mDates.get(i).browses_times+"次");
        return view;
    }

    public class ViewHolder {
        TextView date;
        TextView pinci;
        TextView videotitle;
        ImageView videophoto;


        public ViewHolder(View rootView) {
            this.date = (TextView) rootView.findViewById(R.id.date);
            this.pinci = (TextView) rootView.findViewById(R.id.pinci);
            this.videotitle = (TextView) rootView.findViewById(R.id.videotitle);
            this.videophoto = (ImageView) rootView.findViewById(R.id.videophoto);
        }

    }

    DisplayImageOptions mImageOptions;
    /**
     * Returns begin to end when str reaches end, begin to its own end when it is shorter than end
     * but at least begin long, and an empty string for null or empty input; with begin 0 and end
     * 19, a 10-character string comes back whole.
     */
    public String subStr(String str, int begin, int end) {
        if (!TextUtils.isEmpty(str) && (str.length() >= end)) {
            str = str.substring(begin, end);
        } else if (!TextUtils.isEmpty(str) && str.length() >= begin) {
            str = str.substring(begin, str.length());
        } else {
            str = "";
        }
        return str;
    }
}
