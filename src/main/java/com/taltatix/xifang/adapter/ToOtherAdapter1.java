/*
 * Binds Matter1 records to rows inflated from item_toother, reusing recycled rows through the
 * ViewHolder stored in each row's tag. For each position it loads the avatar with Universal Image
 * Loader, builds the title, shows the raw creation time, formats the start and end lines, prints
 * the reason and status, and colors the status text by its value. The end line is hidden for
 * make-up clock-in (补卡审批) items and explicitly made visible for every other type, so a recycled
 * row never keeps a stale GONE from an earlier item.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.Matter1;
import com.taltatix.xifang.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ToOtherAdapter1 extends BaseListAdapter<Matter1> {

    /**
     * Same avatar options for every row: the default avatar while loading, for an empty URI and on
     * failure, memory and disk caching, no downscaling, and RGB_565 decoding.
     */
    private DisplayImageOptions mImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.avatar_default)//正在下载时的占位图
            .showImageForEmptyUri(R.mipmap.avatar_default)//图片地址为空的时候占位
            .showImageOnFail(R.mipmap.avatar_default)//加载失败时显示的图片
            .cacheInMemory(true)//是否缓存在内存
            .imageScaleType(ImageScaleType.NONE)
            .cacheOnDisk(true)//是否缓存到硬盘
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public ToOtherAdapter1(Context context, List<Matter1> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_toother,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        Matter1 data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.avatar,viewHolder.avatar,mImageOptions);
        // With a setting name the title is the record title, then 的, the setting name and the word
        // 审批; without one it is the bare title.
        viewHolder.title.setText(!TextUtils.isEmpty(data.approve_setting_name)?data.title + "的" +data.approve_setting_name + "审批":data.title);
        viewHolder.date.setText(data.created_at);

        if ("补卡审批".equals(data.approve_setting_name)) {
            if (TextUtils.isEmpty(data.start_time)) {
                viewHolder.startDate.setText("缺卡时间点:  ");
            } else {
                // Cuts at the last colon to drop the seconds, so a value shaped yyyy-MM-dd
                // HH:mm:ss keeps yyyy-MM-dd HH:mm; a non-empty value must contain a colon, since
                // lastIndexOf returns -1 otherwise and substring(0, -1) throws.
                viewHolder.startDate.setText("缺卡时间点:  " + data.start_time.substring(0, data.start_time.lastIndexOf(":")));
            }
            viewHolder.endDate.setVisibility(View.GONE);
        } else {
            // A start time containing 00:00:00 or 12:00:00 drops its last 8 characters and takes a
            // morning or afternoon suffix; a 19-character yyyy-MM-dd HH:mm:ss value is left as the
            // 11-character date plus space. End times use 12:00:00 for morning and 23:59:59 for
            // afternoon. Any other value, null included, is concatenated as it is.
            if (!TextUtils.isEmpty(data.start_time) && data.start_time.contains("00:00:00")) {
                viewHolder.startDate.setText("开始时间:  " + data.start_time.substring(0, data.start_time.length() - 8) + "上午");
            } else if (!TextUtils.isEmpty(data.start_time) && data.start_time.contains("12:00:00")) {
                viewHolder.startDate.setText("开始时间:  " + data.start_time.substring(0, data.start_time.length() - 8) + "下午");
            } else {
                viewHolder.startDate.setText("开始时间:  " + data.start_time);
            }
            if (!TextUtils.isEmpty(data.end_time) && data.end_time.contains("12:00:00")) {
                viewHolder.endDate.setText("结束时间:  " + data.end_time.substring(0, data.end_time.length() - 8) + "上午");
            } else if (!TextUtils.isEmpty(data.end_time) && data.end_time.contains("23:59:59")) {
                viewHolder.endDate.setText("结束时间:  " + data.end_time.substring(0, data.end_time.length() - 8) + "下午");
            } else {
                viewHolder.endDate.setText("结束时间:  " + data.end_time);
            }
            viewHolder.endDate.setVisibility(View.VISIBLE);
        }

        // A null reason shows as the text null after the label.
        viewHolder.reason.setText("原        因:  " + data.reason);
        viewHolder.statue.setText(data.status);

        // Pending and in-progress statuses share one color, rejected, terminated and refused share
        // a second, and completed and finished share a third; a status outside these seven sets no
        // color, so a recycled row keeps the color of the item it last showed.
        if ("待审批".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#FFB910"));
        } else if ("审批中".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#FFB910"));
        } else if ("被驳回".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#D82E21"));
        } else if ("已终止".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#D82E21"));
        } else if ("已拒绝".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#D82E21"));
        } else if ("审批完成".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#82BF83"));
        } else if ("已完结".equals(data.status)) {
            viewHolder.statue.setTextColor(Color.parseColor("#82BF83"));
        }
        return convertView;
    }

    public static class ViewHolder{
        public View rootView;
        public CircleImageView avatar;
        public TextView title,date,startDate,endDate,statue,reason;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.avatar = (CircleImageView) rootView.findViewById(R.id.avatar);
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.date = (TextView) rootView.findViewById(R.id.date);
            this.startDate = (TextView) rootView.findViewById(R.id.startDate);
            this.endDate = (TextView) rootView.findViewById(R.id.endDate);
            this.statue = (TextView) rootView.findViewById(R.id.statue);
            this.reason = (TextView) rootView.findViewById(R.id.reason);
        }

    }
}
