/*
 * Binds each SourceImage to one row of item_house_pic_list: a cover image sized to the screen
 * width and the view pager height, a size line or plain title, a type label with a picture count,
 * and an optional HTML summary. Rows are recycled through a ViewHolder kept in the view's tag.
 * Tapping the cover opens HousePicDetailActivity with the whole image list and the tapped
 * position.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HousePicDetailActivity;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousePicListAdapter extends BaseListAdapter<SourceImage> {

    public HousePicListAdapter(Context context, List<SourceImage> datas) {
        super(context, datas);
    }

    /**
     * Left empty because this adapter keeps no per-row state to refresh.
     */
    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // On first inflation xUtils fills the @ViewInject fields of a new holder, which is stored
        // as the tag. Later calls with a recycled view only read the tag back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_pic_list, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cast holds only while img_cover's direct parent in the layout is a FrameLayout.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) viewHolder.imgCover.getLayoutParams();
        //取控件高度
        int height = ScreenUtils.getViewPagerHeight(mContext);
        p.height = height;
        //取控件宽度
        p.width = DisplayUtil.getScreenMetrics(mContext).x;//获取手机屏幕宽度
        // Size is reapplied on every bind so recycled rows also match the current screen.
        viewHolder.imgCover.setLayoutParams(p);

        SourceImage sourceImage = mDatas.get(position);

        // Putting the literal first keeps a null title from throwing. A title equal to "户型图" shows
        // just the title instead of dimensions.
        if (("户型图").equals(sourceImage.title)) {
            viewHolder.txtSize.setText(sourceImage.title);
        } else {
            // "#.##" keeps at most two decimals and drops trailing zeros, so "3.456" becomes
            // "3.46" and "4.0" becomes "4".
            DecimalFormat df = new DecimalFormat("#.##");
            String sLength, sWidth, sHight;

            // Double.valueOf throws for text or null, and the catch keeps the raw value. A null
            // stays null and prints as empty below.
            try {
                sLength = df.format(Double.valueOf(sourceImage.length));
            } catch (Exception e) {
                sLength = sourceImage.length;
            }
            try {
                sWidth = df.format(Double.valueOf(sourceImage.width));
            } catch (Exception e) {
                sWidth = sourceImage.width;
            }
            try {
                sHight = df.format(Double.valueOf(sourceImage.height));
            } catch (Exception e) {
                sHight = sourceImage.height;
            }
            // Example: length "3.456", width null and height "2.8" give "长: 3.46米 宽: 米 高: 2.8米".
            viewHolder.txtSize.setText("长: " + (sLength == null ? "" : sLength) + "米" + " 宽: " + (sWidth == null ? "" : sWidth) + "米" + " 高: " + (sHight == null ? "" : sHight) + "米");
        }

        String cover = "";
        int picNum = 0;
        // Only the first picture becomes the cover, but picNum counts every picture.
        if (sourceImage.pics != null && sourceImage.pics.size() > 0) {
            if (CommonUtils.isDefaultImage(sourceImage.pics.get(0).url)) {
                cover += sourceImage.pics.get(0).url;
            } else {
                cover += "" + sourceImage.pics.get(0).url;
            }
            // Skips loading when no context is held.
            if (mContext != null) {
                Glide.with(mContext).load(cover).placeholder(R.mipmap.zhanweitu1).into(viewHolder.imgCover);
            }
            picNum = sourceImage.pics.size();
        } else if (mContext != null) {
            Glide.with(mContext).clear(viewHolder.imgCover);
            viewHolder.imgCover.setImageDrawable(null);
        }
        // A title with three pictures shows as "title 3", and one without pictures shows as "title
        // 0".
        viewHolder.txtType.setText(sourceImage.title + " " + picNum);
        // The summary is parsed as HTML. The view is hidden when the summary is empty, so no blank
        // gap remains.
        if (!TextUtils.isEmpty(sourceImage.summary)) {
            Spanned sp = Html.fromHtml(sourceImage.summary);
            viewHolder.txtDescription.setText(sp);
            viewHolder.txtDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtDescription.setVisibility(View.GONE);
        }

        // The listener is rebuilt on every bind so it captures this row's current position. The
        // cast succeeds only if mDatas is an ArrayList at run time.
        viewHolder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HousePicDetailActivity.class).putExtra("from", HousePicDetailActivity.FROM_HOUSE_DETAIL).putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mDatas).putExtra("title_index", position));
            }
        });
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.txt_description)
        TextView txtDescription;
        @ViewInject(R.id.txt_size)
        TextView txtSize;
        @ViewInject(R.id.txt_img_type)
        TextView txtType;
        @ViewInject(R.id.img_cover)
        ImageView imgCover;

    }


}
