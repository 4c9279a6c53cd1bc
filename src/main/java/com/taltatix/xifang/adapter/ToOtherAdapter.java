/*
 * Binds Matter approval records to rows inflated from item_approve_list, using the context and
 * list held by BaseListAdapter. getView reuses a recycled row through the ViewHolder kept in its
 * tag and loads the avatar through the Universal Image Loader singleton with the options below. It
 * then fills the title, creation time, type, start and end lines, and status from the record. The
 * start and end lines are first shown or hidden as a pair, then the make-up clock-in type (补卡审批)
 * hides the end line again, so these visibility steps must stay in that order.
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

public class ToOtherAdapter extends BaseListAdapter<Matter> {

    /**
     * Shared by every row: the default avatar stands in while loading, for an empty URI and on
     * failure; bitmaps are kept in memory and on disk, are not downscaled (ImageScaleType.NONE),
     * and are decoded as RGB_565, two bytes per pixel with no alpha.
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

    public ToOtherAdapter(Context context, List<Matter> datas) {
        super(context, datas);
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built once per inflated row and stored as the view's tag, so later binds
        // of a recycled row skip the findViewById lookups.
        ViewHolder viewHolder = null;
        if(null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approve_list,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        Matter data = mDatas.get(position);
        ImageLoader.getInstance().displayImage(data.avatar,viewHolder.avatar,mImageOptions);
        // With a non-empty setting name the title reads agent name, then 的, then setting name;
        // otherwise only the agent name is shown.
        viewHolder.title.setText(!TextUtils.isEmpty(data.approve_setting_name)?data.agent_name + "的" +data.approve_setting_name:data.agent_name);
        viewHolder.time.setText("创建时间：" + data.created_at);
        viewHolder.type.setText("审批类型：" + data.approve_setting_name);

        // Both lines are hidden only when both times are empty; if either time is present both
        // lines become visible again, which also undoes a GONE left on a recycled row.
        if (TextUtils.isEmpty(data.started_at) && TextUtils.isEmpty(data.ended_at)) {
            viewHolder.endDate.setVisibility(View.GONE);
            viewHolder.startDate.setVisibility(View.GONE);
        } else {
            viewHolder.endDate.setVisibility(View.VISIBLE);
            viewHolder.startDate.setVisibility(View.VISIBLE);
        }

        if ("补卡审批".equals(data.approve_setting_name)) {
            if (TextUtils.isEmpty(data.started_at)) {
                viewHolder.startDate.setText("补卡时间：");
            } else {
                viewHolder.startDate.setText("补卡时间：" + data.started_at);
            }
            viewHolder.endDate.setVisibility(View.GONE);
        } else {
            // A start time containing 00:00:00 or 12:00:00 loses its last 8 characters and gets a
            // morning (上午) or afternoon (下午) suffix: a 19-character value shaped yyyy-MM-dd
            // 12:00:00 keeps its first 11 characters, the date plus the space. An empty or null
            // time falls through to plain concatenation, and Java renders a null field as the text
            // null.
            if (!TextUtils.isEmpty(data.started_at) && data.started_at.contains("00:00:00")) {
                viewHolder.startDate.setText("开始时间：" + data.started_at.substring(0, data.started_at.length() - 8) + "上午");
            } else if (!TextUtils.isEmpty(data.started_at) && data.started_at.contains("12:00:00")) {
                viewHolder.startDate.setText("开始时间：" + data.started_at.substring(0, data.started_at.length() - 8) + "下午");
            } else {
                viewHolder.startDate.setText("开始时间：" + data.started_at);
            }
            // The end time uses different markers than the start time: 12:00:00 marks a morning
            // end and 23:59:59 an afternoon end, each again cutting the last 8 characters.
            if (!TextUtils.isEmpty(data.ended_at) && data.ended_at.contains("12:00:00")) {
                viewHolder.endDate.setText("结束时间：" + data.ended_at.substring(0, data.ended_at.length() - 8) + "上午");
            } else if (!TextUtils.isEmpty(data.ended_at) && data.ended_at.contains("23:59:59")) {
                viewHolder.endDate.setText("结束时间：" + data.ended_at.substring(0, data.ended_at.length() - 8) + "下午");
            } else {
                viewHolder.endDate.setText("结束时间：" + data.ended_at);
            }
        }

        viewHolder.statue.setText(data.status);
        if ("待审批".equals(data.status)) {
        } else if ("审批中".equals(data.status)) {
        } else if ("被驳回".equals(data.status)) {
        } else if ("已终止".equals(data.status)) {
        } else if ("已拒绝".equals(data.status)) {
        } else if ("审批完成".equals(data.status)) {
        } else if ("已完结".equals(data.status)) {
        }
        return convertView;
    }

    public static class ViewHolder{
        public View rootView;
        public CircleImageView avatar;
        public TextView title,type,startDate,endDate,statue,time;
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.avatar = (CircleImageView) rootView.findViewById(R.id.img);
            this.title = (TextView) rootView.findViewById(R.id.title);
            this.type = (TextView) rootView.findViewById(R.id.type);
            this.startDate = (TextView) rootView.findViewById(R.id.kssj);
            this.endDate= (TextView) rootView.findViewById(R.id.jssj);
            this.statue = (TextView) rootView.findViewById(R.id.status);
            this.time = (TextView) rootView.findViewById(R.id.time);
        }

    }
}
