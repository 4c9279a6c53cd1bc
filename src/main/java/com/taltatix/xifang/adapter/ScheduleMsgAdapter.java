/*
 * Binds schedule message entries to one of two list row layouts, chosen by the entry's category.
 * Entries with category "sources" become house listing rows, and every other category becomes a
 * client requirement row. getView asks getItemViewType for a type code, inflates and injects the
 * matching ViewHolder, then fills it from the entry's source object. The house branch loads its
 * cover image through Universal Image Loader with the options built in the constructor. Both
 * branches read entries from the dates list by position, and each call builds a new row instead of
 * reusing convertView.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.ScheduleMsgResult;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleMsgAdapter extends BaseListAdapter {
    private Context mContext;
    private CustomDialog.Builder builder;
    private CallRequest callRequest;
    private DisplayImageOptions mOptions;
    /**
     * The same list instance handed to the superclass; getItemViewType and getView both index into
     * it by position, so every position they get must be within its size.
     */
    private List<ScheduleMsgResult.Data> dates;

    public ScheduleMsgAdapter(Context context, List<ScheduleMsgResult.Data> datas) {
        super(context, datas);
        this.mContext = context;
        dates = datas;
        callRequest = new CallRequest(context);
        // Shows the placeholder icon while loading, for an empty URI and on failure. Images are
        // cached in memory and on disk, are not scaled, and are decoded as RGB_565, which takes
        // two bytes per pixel and drops alpha.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder).cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public int getViewTypeCount() {
        // Declares two row layouts, one per ViewHolder class.
        return 2;
    }

    /**
     * Reads the entry from dates and returns 100 for category "sources", 200 for anything else;
     * getView switches on exactly these two codes. category must be non-null, because equals is
     * called on it.
     */
    public int getItemViewType(int position, List<ScheduleMsgResult.Data> datas) {
        ScheduleMsgResult.Data dataBean = dates.get(position);
        if (dataBean.category.equals("sources")) {
            return 100;
        }
        return 200;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        // Both switches below rely on type being 100 or 200; those are the only values
        // getItemViewType returns, so the holder used in the second switch is always the one built
        // in the first.
        int type = getItemViewType(position, dates);
        switch (type) {
            case 100:
                // Each call inflates a new row and a new holder; the convertView passed in is
                // replaced, so every row starts from the layout's defaults.
                viewHolder1 = new ViewHolder1();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_msg_list, null);
                x.view().inject(viewHolder1, convertView);
                convertView.setTag(viewHolder1);
                break;
            case 200:
                viewHolder2 = new ViewHolder2();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_require_msg_list, null);
                x.view().inject(viewHolder2, convertView);
                convertView.setTag(viewHolder2);
                break;
            default:
                break;
        }
        ScheduleMsgResult.Data dataBean = dates.get(position);
        switch (type) {
            case 100:
                //房源标题
                viewHolder1.txtTitle.setText(!TextUtils.isEmpty(dataBean.source.title) ? dataBean.source.title : dataBean.source.community_name);
                //房源照片

                viewHolder1.imgIcon.setBackgroundResource(R.mipmap.icon_placeholder);
                String url;
                if(CommonUtils.isDefaultImage(dataBean.source.cover_url)){
                    url = dataBean.source.cover_url;
                }else {
                    url = "" + dataBean.source.cover_url;
                }
                // displayImage loads asynchronously into imgIcon; a null or empty URL, or a failed
                // load, shows the placeholder set in mOptions.
                ImageLoader.getInstance().displayImage(url, viewHolder1.imgIcon, mOptions);


                // A null or empty followed_at hides the last-follow line with GONE, so it takes no
                // space; otherwise the line is shown with followed_at after the 上次跟进: prefix.
                if (dataBean.source.followed_at != null) {
                    if (dataBean.source.followed_at.length() > 0) {
                        viewHolder1.txtLastTrack.setVisibility(View.VISIBLE);
                        viewHolder1.txtLastTrack.setText("上次跟进:" + dataBean.source.followed_at);
                    } else {
                        viewHolder1.txtLastTrack.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder1.txtLastTrack.setVisibility(View.GONE);
                }
                //房源价格
                String price;

                //出租房源, 如果有高价,则用高价
                if ("租售".equals(dataBean.source.category)) {
                    price = dataBean.source.high_price + "";
                } else {
                    price = dataBean.source.price + "";
                }

                // For the "租售" category, price comes from high_price instead of price. A value of
                // "0" or "未知" shows "待定" and hides the unit. Otherwise the unit is 元/月 when
                // category equals the string resource let, and 万元 for any other category; a price
                // of 350 in the let category therefore reads 350 with 元/月.
                if (TextUtils.isEmpty(price) || "0".equals(price) || "未知".equals(price)) {
                    viewHolder1.txtPrice.setText("待定");
                    viewHolder1.textPriceUnit.setVisibility(View.GONE);
                } else {
                    viewHolder1.txtPrice.setText(price);
                    viewHolder1.textPriceUnit.setVisibility(View.VISIBLE);
                    if (mContext.getString(R.string.let).equals(dataBean.source.category)) {
                        viewHolder1.textPriceUnit.setText("元/月");
                    } else {
                        viewHolder1.textPriceUnit.setText("万元");
                    }
                }
                //过滤均价
                if (mContext.getString(R.string.let).equals(dataBean.source.category)) {
                    viewHolder1.textUnitPrice.setText("");
                } else {
                    // Rows whose category equals R.string.let show no unit price. Other rows show
                    // price_pre_m2 followed by 元/㎡, unless it is empty, "0" or "未知"; for example,
                    // 25000 becomes 25000元/㎡.
                    if (TextUtils.isEmpty(dataBean.source.price_pre_m2) || "0".equals(dataBean.source.price_pre_m2) || "未知".equals(dataBean.source.price_pre_m2)) {
                        viewHolder1.textUnitPrice.setText("");
                    } else {
                        viewHolder1.textUnitPrice.setText(dataBean.source.price_pre_m2 + "元/㎡");
                    }
                }
                //房源户型、面积、朝向
                if (!TextUtils.isEmpty(dataBean.source.arch_square)) {
                    // With arch_square present, the text reads room_type, the area with ㎡, then
                    // direction; the else branch drops the area and its suffix, leaving room_type
                    // and direction separated by one space.
                    viewHolder1.txtDetail.setText(dataBean.source.room_type + " "
                            + dataBean.source.arch_square + "㎡ " + dataBean.source.direction);
                } else {
                    viewHolder1.txtDetail.setText(dataBean.source.room_type + " "
                            + dataBean.source.direction);
                }

                //房源商圈
                viewHolder1.txtLocation.setText(dataBean.source.district + " "
                        + dataBean.source.business);


                //房源等级
                if (!TextUtils.isEmpty(dataBean.source.rate_star)) {
                    // rate_star must be text that Float.parseFloat accepts. An empty value hides
                    // the bar with INVISIBLE rather than GONE, so the bar keeps its space and the
                    // row layout does not shift.
                    viewHolder1.ratingBarLevel.setVisibility(View.VISIBLE);
                    viewHolder1.ratingBarLevel.setRating(Float.parseFloat(dataBean.source.rate_star));
                } else {
                    viewHolder1.ratingBarLevel.setVisibility(View.INVISIBLE);
                }
                //看房
                viewHolder1.txtSurvey.setVisibility(dataBean.source.tags.shikan ? View.VISIBLE : View.GONE);
                //跟进
                viewHolder1.txtTrack.setVisibility(dataBean.source.tags.genjin ? View.VISIBLE : View.GONE);
                //认证
                viewHolder1.txtApprove.setVisibility(dataBean.source.tags.renzheng ? View.VISIBLE : View.GONE);
                //客户姓名
                viewHolder1.txtState.setText("待委托");
                // The 业主: prefix stays even when there is no owner name.
                if (!TextUtils.isEmpty(dataBean.source.owner_name)) {
                    viewHolder1.txtName.setText("业主:" + dataBean.source.owner_name);
                } else {
                    viewHolder1.txtName.setText("业主:");
                }
                //预约时间
                if (dataBean.due_at != null) {
                    // due_at is shown as given; null and empty both give an empty date.
                    viewHolder1.txtDate.setText(dataBean.due_at.length() > 0 ? dataBean.due_at : "");
                } else {
                    viewHolder1.txtDate.setText("");
                }
                break;
            case 200:
                //if_view_client_name判断客户名字是否隐藏
                if (dataBean.source.buttons.if_view_client_name) {
                    // With if_view_client_name set, the full name goes into textName and its first
                    // character into the name icon; the isEmpty check keeps substring(0, 1) from
                    // running on an empty name. When the flag is cleared, both views are masked
                    // with asterisks.
                    if (!TextUtils.isEmpty(dataBean.source.name)) {
                        viewHolder2.textName.setText(dataBean.source.name);
                        viewHolder2.textLastName.setText(dataBean.source.name.substring(0, 1));
                    } else {
                        viewHolder2.textName.setText("");
                        viewHolder2.textLastName.setText("");
                    }
                }else{
                    viewHolder2.textName.setText("***");
                    viewHolder2.textLastName.setText("*");
                }

                //求购名字
                viewHolder2.textType.setText(dataBean.source.title);

                // type must be non-null. "求购" reads price_range and "求租" reads rent_price_range. A
                // missing range, or either end empty, shows "待定"; otherwise the text is f-t
                // followed by price_unit, so f "3" and t "5" give 3-5 and then the unit. Any other
                // type leaves the price text as the newly inflated layout has it.
                if (dataBean.source.type.equals("求购")) {
                    if (dataBean.source.price_range != null) {
                        if (TextUtils.isEmpty(dataBean.source.price_range.f) || TextUtils.isEmpty(dataBean.source.price_range.t)) {
                            viewHolder2.textPriceRange.setText("待定");
                        } else {
                            viewHolder2.textPriceRange.setText(dataBean.source.price_range.f + "-" + dataBean.source.price_range.t + dataBean.source.price_unit);
                        }
                    } else {
                        viewHolder2.textPriceRange.setText("待定");
                    }
                } else if (dataBean.source.type.equals("求租")) {
                    if (dataBean.source.rent_price_range != null) {
                        if (TextUtils.isEmpty(dataBean.source.rent_price_range.f) || TextUtils.isEmpty(dataBean.source.rent_price_range.t)) {
                            viewHolder2.textPriceRange.setText("待定");
                        } else {
                            viewHolder2.textPriceRange.setText(dataBean.source.rent_price_range.f + "-" + dataBean.source.rent_price_range.t + dataBean.source.price_unit);
                        }
                    } else {
                        viewHolder2.textPriceRange.setText("待定");
                    }
                }
                //面积

                if (dataBean.source.archsqure_range.f != null) {
                    // archsqure_range itself must be non-null for the check above. The range shows
                    // as f-t㎡ only when both ends are non-null and non-empty, so 80 and 120 give
                    // 80-120㎡; in every other case the text is cleared.
                    if (dataBean.source.archsqure_range.t != null) {
                        if (dataBean.source.archsqure_range.f.length() > 0 && dataBean.source.archsqure_range.t.length() > 0) {
                            viewHolder2.textAreaRange.setText(dataBean.source.archsqure_range.f + "-" + dataBean.source.archsqure_range.t + "㎡");
                        } else {
                            viewHolder2.textAreaRange.setText("");
                        }
                    } else {
                        viewHolder2.textAreaRange.setText("");
                    }
                } else {
                    viewHolder2.textAreaRange.setText("");
                }
                //客户来源

                viewHolder2.textClientOrigin.setText(dataBean.source.come_from);
                //上次跟进
                if (!TextUtils.isEmpty(dataBean.source.followed_at)) {
                    viewHolder2.lastTrace.setVisibility(View.VISIBLE);
                    viewHolder2.lastTrace.setText("上次跟进:" + dataBean.source.followed_at);
                } else {
                    viewHolder2.lastTrace.setVisibility(View.GONE);
                }
                //紧急高佣满意

                if (dataBean.source.tags.is_urgent || dataBean.source.tags.full_amount || dataBean.source.tags.private_status) {
                    // The bottom strip shows when any of the is_urgent, full_amount or
                    // private_status tags is set. If none is set, it shows only when followed_at
                    // is non-empty, and otherwise it is hidden.
                    viewHolder2.bottom.setVisibility(View.VISIBLE);
                } else {
                    if (dataBean.source.followed_at == null) {
                        viewHolder2.bottom.setVisibility(View.GONE);
                    } else {
                        if (dataBean.source.followed_at.length() == 0) {
                            viewHolder2.bottom.setVisibility(View.GONE);
                        } else {
                            viewHolder2.bottom.setVisibility(View.VISIBLE);
                        }
                    }
                }
                String ownerCommunity = "";
                //客户区域
                if (dataBean.source.community != null && dataBean.source.community.size() > 0) {
                    ownerCommunity = dataBean.source.community.get(0);
                }

                //客户区域
                viewHolder2.textLocation.setText(dataBean.source.district);
                //紧急
                viewHolder2.textEmergency.setVisibility(dataBean.source.tags.is_urgent ? View.VISIBLE : View.GONE);
                //满意
                viewHolder2.textPayfull.setVisibility(dataBean.source.tags.full_amount ? View.VISIBLE : View.GONE);
                //公客
                viewHolder2.textPublic.setVisibility(View.VISIBLE);
                // textPublic is always visible and only its text changes: 公客 when private_status
                // is true, 私客 when it is false.
                viewHolder2.textPublic.setText(dataBean.source.tags.private_status ? "公客" : "私客");
                //看房
                viewHolder2.textCheck.setVisibility(View.GONE);
                //客户姓名

                viewHolder2.textState.setText("待委托");
                // This line shows the name whatever if_view_client_name says, and the 客户: prefix
                // stays even when there is no name.
                if (!TextUtils.isEmpty(dataBean.source.name)) {
                    viewHolder2.textOwnername.setText("客户:" + dataBean.source.name);
                } else {
                    viewHolder2.textOwnername.setText("客户:");
                }
                //预约时间
                if (dataBean.due_at != null) {
                    viewHolder2.textDate.setText(dataBean.due_at.length() > 0 ? dataBean.due_at : "");
                } else {
                    viewHolder2.textDate.setText("");
                }
                //拨号按钮图标
                Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.icon_call);
                // setCompoundDrawables draws nothing for a drawable without bounds, so each icon
                // gets its minimum width and height as bounds before it is used.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                Drawable drawableRight = mContext.getResources().getDrawable(R.mipmap.icon_phone);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                // if_mobile picks the icon and text color of the call label, with the icon placed
                // above the text: icon_call with grayfont when the flag is false, icon_phone with
                // app_theme_color when it is true.
                if (!dataBean.source.buttons.if_mobile) {
                    viewHolder2.textTele.setCompoundDrawables(null, drawableLeft, null, null);
                    viewHolder2.textTele.setTextColor(mContext.getResources().getColor(R.color.grayfont));
                } else {
                    viewHolder2.textTele.setCompoundDrawables(null, drawableRight, null, null);
                    viewHolder2.textTele.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    class ViewHolder1 {
        @ViewInject(R.id.imgView_icon)
        ImageView imgIcon;
        @ViewInject(R.id.ratingBar_level)
        RatingBar ratingBarLevel;
        @ViewInject(R.id.txt_state)
        TextView txtState;
        @ViewInject(R.id.txt_survey)
        TextView txtSurvey;
        @ViewInject(R.id.txt_trace)
        TextView txtTrack;
        @ViewInject(R.id.txt_approve)
        TextView txtApprove;
        @ViewInject(R.id.txt_price)
        TextView txtPrice;
        @ViewInject(R.id.txt_price_unit)
        TextView textPriceUnit;
        @ViewInject(R.id.txt_title)
        TextView txtTitle;
        @ViewInject(R.id.txt_detail)
        TextView txtDetail;
        @ViewInject(R.id.txt_owner_name)
        TextView txtName;
        @ViewInject(R.id.txt_date)
        TextView txtDate;
        @ViewInject(R.id.txt_tell)
        TextView txtTell;
        @ViewInject(R.id.txt_my)
        TextView txtMy;
        @ViewInject(R.id.txt_this_store)
        TextView txtThisStore;
        @ViewInject(R.id.txt_location)
        TextView txtLocation;
        @ViewInject(R.id.txt_unit_price)
        TextView textUnitPrice;
        @ViewInject(R.id.txt_last_trace)
        TextView txtLastTrack;
    }

    /**
     * Views of item_require_msg_list for type 200 rows, set by the same injection when getView
     * builds such a row.
     */
    class ViewHolder2 {
        @ViewInject(R.id.txt_name)//持看人姓名
        TextView textName;
        @ViewInject(R.id.txt_last_name)//名字图标
        TextView textLastName;
        @ViewInject(R.id.txt_house_type)//户型
        TextView textType;
        @ViewInject(R.id.txt_client_origin)//客户来源
        TextView textClientOrigin;

        @ViewInject(R.id.txt_price_range)//求购区间
        TextView textPriceRange;
        @ViewInject(R.id.txt_area_range)//面积区间
        TextView textAreaRange;
        @ViewInject(R.id.txt_location)//客户区域
        TextView textLocation;//商圈

        @ViewInject(R.id.txt_emergency)//紧急
        TextView textEmergency;
        @ViewInject(R.id.txt_public)//公客
        TextView textPublic;
        @ViewInject(R.id.txt_check)//看房
        TextView textCheck;
        @ViewInject(R.id.txt_tell)//打电话
        TextView textTele;
        @ViewInject(R.id.txt_pay_full)//高额佣金
        TextView textPayfull;

        @ViewInject(R.id.txt_state)//状态:待支持、待委托
        TextView textState;
        @ViewInject(R.id.txt_owner_name)//客户姓名
        TextView textOwnername;
        @ViewInject(R.id.txt_date)//预约时间
        TextView textDate;
        @ViewInject(R.id.rl_bottom)//是否显示满意、隐藏那条线
        RelativeLayout bottom;
        @ViewInject(R.id.txt_last_trace)//上次跟进
        TextView lastTrace;
    }
}
