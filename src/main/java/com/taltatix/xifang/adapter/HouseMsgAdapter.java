/*
 * Shows owner-entrustment messages, one row per HouseMsgResult.Data. Each row is read from the
 * adapter's own dates list, which is the same list handed to the base adapter. getView reuses a
 * ViewHolder kept in the view tag and loads the cover through Universal Image Loader with one
 * shared option set. It then fills the title, price, unit price, layout details, location, star
 * rating, tags, owner name and message date. Every value except the state label comes from the
 * data's source and message objects, which must be non-null along each path the row reads.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.HouseMsgResult;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @desc 业主委托消息
 */
public class HouseMsgAdapter extends BaseListAdapter {
    private Context mContext;
    private List<HouseMsgResult.Data> dates;
    private DisplayImageOptions mOptions;
    private CallRequest callRequest;
    private CustomDialog.Builder builder;

    public HouseMsgAdapter(Context context, List<HouseMsgResult.Data> datas) {
        super(context, datas);
        mContext = context;
        dates = datas;
        callRequest = new CallRequest(context);
        // Shows the placeholder while loading, for an empty URI and on failure. Bitmaps are cached
        // in memory and on disk, left unscaled, and decoded as RGB_565, which uses two bytes per
        // pixel instead of ARGB_8888's four.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_house_msg_list, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        HouseMsgResult.Data dataBean = dates.get(position);
        // An empty title falls back to the community name.
        viewHolder.txtTitle.setText(!TextUtils.isEmpty(dataBean.source.title) ? dataBean.source.title : dataBean.source.community_name);
        // The placeholder is set as the ImageView background, so it sits under the image the
        // loader draws.
        viewHolder.imgIcon.setBackgroundResource(R.mipmap.icon_placeholder);
        String imgUrl = "";
        if (CommonUtils.isDefaultImage(dataBean.source.cover_url)) {
            imgUrl = dataBean.source.cover_url;
        } else {
            imgUrl = "" + dataBean.source.cover_url;
        }
        // displayImage loads asynchronously with mOptions, so a reused row first shows the loading
        // placeholder.
        ImageLoader.getInstance().displayImage(imgUrl, viewHolder.imgIcon, mOptions);
        // The last follow-up line appears only for a non-null, non-empty followed_at.
        if (dataBean.source.followed_at != null) {
            if (dataBean.source.followed_at.length() > 0) {
                viewHolder.txtLastTrack.setVisibility(View.VISIBLE);
                viewHolder.txtLastTrack.setText("上次跟进:" + dataBean.source.followed_at);
            } else {
                viewHolder.txtLastTrack.setVisibility(View.GONE);
            }
        } else {
            viewHolder.txtLastTrack.setVisibility(View.GONE);
        }
        String strPrice = "";
        // Category "租售" shows high_price and every other category shows price. Both become strings
        // by concatenation with "".
        if ("租售".equals(dataBean.source.category)) {
            strPrice = dataBean.source.high_price + "";
        } else {
            strPrice = dataBean.source.price + "";
        }
        // Empty, "0" and "未知" show "待定" with the unit hidden. Otherwise rent rows (R.string.let)
        // get "元/月" and all others get "万元".
        if (TextUtils.isEmpty(strPrice) || "0".equals(strPrice) || "未知".equals(strPrice)) {
            viewHolder.txtPrice.setText("待定");
            viewHolder.textPriceUnit.setVisibility(View.GONE);
        } else {
            viewHolder.txtPrice.setText(strPrice);
            viewHolder.textPriceUnit.setVisibility(View.VISIBLE);
            if (mContext.getString(R.string.let).equals(dataBean.source.category)) {
                viewHolder.textPriceUnit.setText("元/月");
            } else {
                viewHolder.textPriceUnit.setText("万元");
            }
        }

        // Rent rows never show a per-square-metre price. Other rows show price_pre_m2 followed by
        // "元/㎡" unless it is empty, "0" or "未知".
        if (mContext.getString(R.string.let).equals(dataBean.source.category)) {
            viewHolder.textUnitPrice.setText("");
        } else {
            if (TextUtils.isEmpty(dataBean.source.price_pre_m2) || "0".equals(dataBean.source.price_pre_m2) || "未知".equals(dataBean.source.price_pre_m2)) {
                viewHolder.textUnitPrice.setText("");
            } else {
                viewHolder.textUnitPrice.setText(dataBean.source.price_pre_m2 + "元/㎡");
            }

        }
        // Without arch_square, the room type and direction are joined with no space, giving "RD".
        // With an area of 89 the text becomes "R 89㎡ D".
        if (TextUtils.isEmpty(dataBean.source.arch_square)) {
            viewHolder.txtDetail.setText(dataBean.source.room_type + dataBean.source.direction);
        } else {
            viewHolder.txtDetail.setText(dataBean.source.room_type + " " + dataBean.source.arch_square + "㎡ " + dataBean.source.direction);
        }
        viewHolder.txtLocation.setText(dataBean.source.district + " " + dataBean.source.business);
        // rate_star goes through Float.parseFloat, so it must be numeric or a
        // NumberFormatException is thrown. Without a rating the bar is INVISIBLE, which keeps its
        // space, unlike the views set to GONE.
        if (!TextUtils.isEmpty(dataBean.source.rate_star)) {
            viewHolder.ratingBarLevel.setVisibility(View.VISIBLE);
            viewHolder.ratingBarLevel.setRating(Float.parseFloat(dataBean.source.rate_star));
        } else {
            viewHolder.ratingBarLevel.setVisibility(View.INVISIBLE);
        }
        // tags must be non-null, and each of its booleans toggles its own label.
        viewHolder.txtSurvey.setVisibility(dataBean.source.tags.shikan ? View.VISIBLE : View.GONE);
        viewHolder.txtTrack.setVisibility(dataBean.source.tags.genjin ? View.VISIBLE : View.GONE);
        viewHolder.txtApprove.setVisibility(dataBean.source.tags.renzheng ? View.VISIBLE : View.GONE);
        // Every row shows the same pending-entrustment state.
        viewHolder.txtState.setText("待委托");
        // The owner name is read through message.params.extra.member, and no object on that path
        // may be null. An empty name leaves the bare "业主:" prefix.
        if (!TextUtils.isEmpty(dataBean.message.params.extra.member.member_name)) {
            viewHolder.txtName.setText("业主:" + dataBean.message.params.extra.member.member_name);
        } else {
            viewHolder.txtName.setText("业主:");
        }
        if (!TextUtils.isEmpty(dataBean.message.messageable.updated_at)) {
            viewHolder.txtDate.setText(dataBean.message.messageable.updated_at.length() > 0 ? dataBean.message.messageable.updated_at : "");
        } else {
            viewHolder.txtDate.setText("");
        }
        return view;
    }

    @Override
    public void updateUI(int position) {

    }


    class ViewHolder {
        @ViewInject(R.id.imgView_icon)
        ImageView imgIcon;
        @ViewInject(R.id.txt_title)
        TextView txtTitle;
        @ViewInject(R.id.txt_approve)
        TextView txtApprove;
        @ViewInject(R.id.txt_location)
        TextView txtLocation;
        @ViewInject(R.id.txt_detail)
        TextView txtDetail;
        @ViewInject(R.id.txt_unit_price)
        TextView textUnitPrice;
        @ViewInject(R.id.txt_price)
        TextView txtPrice;
        @ViewInject(R.id.txt_price_unit)
        TextView textPriceUnit;
        @ViewInject(R.id.txt_state)
        TextView txtState;
        @ViewInject(R.id.ratingBar_level)
        RatingBar ratingBarLevel;
        @ViewInject(R.id.txt_tell)
        TextView txtTell;
        @ViewInject(R.id.txt_survey)
        TextView txtSurvey;
        @ViewInject(R.id.txt_trace)
        TextView txtTrack;
        @ViewInject(R.id.txt_owner_name)
        TextView txtName;
        @ViewInject(R.id.txt_date)
        TextView txtDate;
        @ViewInject(R.id.txt_last_trace)
        TextView txtLastTrack;
    }

}
