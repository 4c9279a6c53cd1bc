/*
 * Shows BaseObject2 entries as rows inflated from item_post_remind, each with its name and a close
 * icon. The index passed to the constructor sets the mode: 1 shows the close icon and 2 hides it.
 * Tapping the icon removes that entry from mDatas and redraws the list. No selection is tracked,
 * so updateUI is empty.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.BaseObject2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PostScopeAdapter extends BaseListAdapter<BaseObject2> {

    /**
     * RGB_565 stores two bytes per pixel and has no alpha channel. ImageScaleType.NONE keeps the
     * image at its decoded size. Every failure case falls back to the default avatar.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.avatar_default)       //设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.avatar_default)     //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.mipmap.avatar_default)        //设置图片加载/解码过程中错误时候显示的图片
            .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
            .imageScaleType(ImageScaleType.NONE)
            .cacheOnDisk(true)                          //设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    /**
     * Display mode fixed at construction. It is compared only with 1 (icon visible) and 2 (icon
     * gone).
     */
    private int index;

    public PostScopeAdapter(Context context, List<BaseObject2> datas, int index){
        super(context, datas);
        this.index = index;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The ViewHolder is built once per inflated row and stored as the view's tag, so recycled
        // rows skip the findViewById lookups.
        if(null==convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_post_remind, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture this exact object and remove it by
        // identity instead of by position.
        final BaseObject2 data = mDatas.get(position);
        viewHolder.post.setText(data.name);
        if(index==1){
            viewHolder.close.setVisibility(View.VISIBLE);
        }else if(index==2){
            viewHolder.close.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row always targets the entry it
        // currently shows.
        viewHolder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) deletes the first element equal to data, and notifyDataSetChanged
                // then redraws the shortened list.
                mDatas.remove(data);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the close icon and the name text view found in the inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView close;
        public TextView post;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this. close = (ImageView) rootView.findViewById(R.id.close);
            this. post = (TextView) rootView.findViewById(R.id.post);
        }
    }
}
