/*
 * Binds one house-warning row per HouseInfo into a list item, reusing a ViewHolder that xUtils
 * injection fills and that is kept in the view's tag. Each getView call fills the title, the price
 * and its unit, the unit price, the rent and sale listing agents, one counter line, the follow-up
 * date, the feature icons and a status badge. The type string given to the constructor picks the
 * counter line: "view" shows viewing counts, "click" shows click counts and "public" shows sale
 * and lease days. Rows are recycled, so most views are set in every branch, which stops a reused
 * row from keeping another house's text or visibility.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetHouseEarlyWarningDetail;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源预警的列表
 */
public class HouseListWarningAdapter extends BaseListAdapter<GetHouseEarlyWarningDetail.Data.HouseInfo> {
    private String mCategory;
    /**
     * Set once in the constructor and matched in getView against "view", "click" and "public". It
     * must not be null, because a switch on a null String throws NullPointerException, and any
     * other value leaves the three counter views as the reused row had them.
     */
    private String type;

    public HouseListWarningAdapter(Context context, List<GetHouseEarlyWarningDetail.Data.HouseInfo> datas, String type) {
        super(context, datas);
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // The layout is inflated and injected only when there is no view to recycle. A recycled
        // view returns its ViewHolder through getTag, so the view ids are resolved once per row
        // view.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_warninghouselist, null);
            x.view().inject(viewHolder, view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        GetHouseEarlyWarningDetail.Data.HouseInfo houseinfo = mDatas.get(position);
        // An empty title falls back to the community title, and to an empty string when the
        // community is also null.
        if (!TextUtils.isEmpty(houseinfo.title)) {
            viewHolder.houseTitle.setText(houseinfo.title);
        } else {
            viewHolder.houseTitle.setText(houseinfo.community != null ? houseinfo.community.title : "");
        }

        String housePrice = "";
        // Rent rows take the lease price with a 12sp unit, and all other rows take the high price
        // with a 15sp unit. smallScreen, inherited from the base adapter, shrinks the price text
        // from 26 to 22.
        if ("出租".equals(houseinfo.category)) {
            housePrice = houseinfo.getLeasePrice();
            viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
            viewHolder.housePriceUnit.setTextSize(12);
        } else {
            housePrice = houseinfo.getHighPrice();
            viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
            viewHolder.housePriceUnit.setTextSize(15);
        }

        // Empty, "0", "0.00" and "未知" all count as no price. The placeholder text replaces the
        // price at size 20, overriding the size chosen above, and the unit is hidden.
        if (TextUtils.isEmpty(housePrice) || "0".equals(housePrice) || "0.00".equals(housePrice) || "未知".equals(housePrice)) {
            viewHolder.housePrice.setText("价格待定");
            viewHolder.housePrice.setTextSize(20);
            viewHolder.housePriceUnit.setVisibility(View.GONE);
        } else {
            viewHolder.housePrice.setText(housePrice);
            viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
            // The unit comes from comparing against the R.string.let resource, not the literal
            // used for sizing above. Rent rows show "元/月" and all others show "万".
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.housePriceUnit.setText("元/月");
            } else {
                viewHolder.housePriceUnit.setText("万");
            }
        }
        // Appends "元/" and the area unit resource to the per-area price, so a lease_unit_price of
        // "45" becomes "45元/" plus that unit. When the price is absent the text is cleared, so a
        // recycled row shows nothing stale.
        if (mContext.getString(R.string.let).equals(houseinfo.category)) {
            // 出租
            if (!TextUtils.isEmpty(houseinfo.lease_unit_price)) {
                viewHolder.houseUnitPriceOrArea.setText(houseinfo.lease_unit_price + "元/" + mContext.getString(R.string.area_unit));
            } else {
                viewHolder.houseUnitPriceOrArea.setText("");
            }
        } else {
            // 出售
            if (!TextUtils.isEmpty(houseinfo.sale_unit_price)) {
                viewHolder.houseUnitPriceOrArea.setText(houseinfo.sale_unit_price + "元/" + mContext.getString(R.string.area_unit));
            } else {
                viewHolder.houseUnitPriceOrArea.setText("");
            }
        }

        //开盘人：出租开盘人 + 出售开盘人
        String rentAgencyName = "";
        String saleAgencyName = "";
        // Each name is the store name followed by "/agent name": store "A" with agent "B" gives
        // "A/B", and an agent with no store gives "/B". Every level is null-checked, so a missing
        // part only makes the string shorter.
        if (houseinfo.assigners != null) {
            if (houseinfo.assigners.sale_open != null) {
                if (houseinfo.assigners.sale_open.store != null) {
                    saleAgencyName += !TextUtils.isEmpty(houseinfo.assigners.sale_open.store.name) ? houseinfo.assigners.sale_open.store.name : "";
                }
                if (houseinfo.assigners.sale_open.agent != null) {
                    saleAgencyName += !TextUtils.isEmpty(houseinfo.assigners.sale_open.agent.name) ? "/" + houseinfo.assigners.sale_open.agent.name : "";
                }
            }
            if (houseinfo.assigners.lease_open != null) {
                if (houseinfo.assigners.lease_open.store != null) {
                    rentAgencyName += !TextUtils.isEmpty(houseinfo.assigners.lease_open.store.name) ? houseinfo.assigners.lease_open.store.name : "";
                }
                if (houseinfo.assigners.lease_open.agent != null) {
                    rentAgencyName += !TextUtils.isEmpty(houseinfo.assigners.lease_open.agent.name) ? "/" + houseinfo.assigners.lease_open.agent.name : "";
                }
            }
        }
        // The "出租开盘人: " prefix is always set, but the line is hidden whenever the name after it is
        // empty.
        viewHolder.houseRentAgent.setText("出租开盘人: " + rentAgencyName);
        viewHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgencyName) ? View.VISIBLE : View.GONE);

        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgencyName);
        viewHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgencyName) ? View.VISIBLE : View.GONE);

        // The generic houseAgent view is the fallback and shows only when neither a rent agent nor
        // a sale agent exists.
        viewHolder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgencyName) && TextUtils.isEmpty(saleAgencyName) ? View.VISIBLE : View.GONE);


        switch (type) {
            case "view":   //带看预警
                viewHolder.lookTraceNum.setVisibility(View.VISIBLE);
                viewHolder.toPublicTime.setVisibility(View.GONE);
                viewHolder.clickNum.setVisibility(View.GONE);
                // Colors the text orange from just past the last "|" to the end, which is the
                // actual count. With warning_nums 3 and view_nums 5 the text is "预警 | 实际带看次数：3 |
                // 5", and only " 5" is colored. The span is built on the trimmed string that is
                // then set, so its end matches that string's length.
                viewHolder.lookTraceNum.setText("预警 | 实际带看次数：" + houseinfo.warning_nums + " | " + houseinfo.view_nums);
                String string = viewHolder.lookTraceNum.getText().toString().trim();
                int lastIndex = string.lastIndexOf("|");
                if (lastIndex >= 0) {
                    SpannableString spannableString = new SpannableString(string);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont)), lastIndex + 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.lookTraceNum.setText(spannableString);
                } else {
                    viewHolder.lookTraceNum.setText(string);
                }
                break;
            case "click": //房源点击
                viewHolder.lookTraceNum.setVisibility(View.GONE);
                viewHolder.toPublicTime.setVisibility(View.GONE);
                viewHolder.clickNum.setVisibility(View.VISIBLE);
                // Uses the same orange coloring as the viewing branch, applied to click_nums.
                viewHolder.clickNum.setText("预警 | 实际点击次数：" + houseinfo.warning_nums + " | " + houseinfo.click_nums);
                String string1 = viewHolder.clickNum.getText().toString().trim();
                int lastIndex1 = string1.lastIndexOf("|");
                if (lastIndex1 >= 0) {
                    SpannableString spannableString = new SpannableString(string1);
                    spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont)), lastIndex1 + 1, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.clickNum.setText(spannableString);
                } else {
                    viewHolder.clickNum.setText(string1);
                }
                break;
            case "public": //即将公盘
                viewHolder.lookTraceNum.setVisibility(View.GONE);
                viewHolder.toPublicTime.setVisibility(View.VISIBLE);
                viewHolder.clickNum.setVisibility(View.GONE);
                // The sentence depends on which of sale_days and lease_days are present. With
                // neither, the text is cleared but the view stays visible.
                if (!TextUtils.isEmpty(houseinfo.sale_days) && !TextUtils.isEmpty(houseinfo.lease_days)) {//出售和出租天数
                    viewHolder.toPublicTime.setText("出售 | 出租掉公盘时间： " + houseinfo.sale_days + "天 | " + houseinfo.lease_days + "天");
                } else if (!TextUtils.isEmpty(houseinfo.sale_days) && TextUtils.isEmpty(houseinfo.lease_days)) {
                    viewHolder.toPublicTime.setText("出售掉公盘时间： " + houseinfo.sale_days + "天 ");
                } else if (TextUtils.isEmpty(houseinfo.sale_days) && !TextUtils.isEmpty(houseinfo.lease_days)) {
                    viewHolder.toPublicTime.setText("出租掉公盘时间： " + houseinfo.lease_days + "天");
                } else {
                    viewHolder.toPublicTime.setText("");
                }
                break;
        }

        //跟进时间
        String date = "";
        // A followed_at longer than ten characters is cut to its first ten, so a value shaped like
        // "YYYY-MM-DD hh:mm:ss" keeps only the date part. The trailing " | " separates it from
        // lastTraceTime.
        if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() <= 10) {
            date = "跟进: " + houseinfo.followed_at + " | ";
        } else if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() > 10) {
            date = "跟进: " + houseinfo.followed_at.substring(0, 10) + " | ";
        } else {
            date = "";
        }
        viewHolder.houseTraceDate.setText(date);
        // remaining_tracking_days is set as is. Each feature icon below is shown or hidden from
        // its boolean alone.
        viewHolder.lastTraceTime.setText(houseinfo.remaining_tracking_days);
        //配置信息
        viewHolder.isImg.setVisibility(houseinfo.if_pic ? View.VISIBLE : View.GONE);
        viewHolder.isKey.setVisibility(houseinfo.is_key ? View.VISIBLE : View.GONE);
        viewHolder.isSingle.setVisibility(houseinfo.is_only ? View.VISIBLE : View.GONE);
        viewHolder.isSubway.setVisibility(houseinfo.is_subway ? View.VISIBLE : View.GONE);
        viewHolder.isSchoolDistrict.setVisibility(houseinfo.is_school ? View.VISIBLE : View.GONE);
        //公盘 已达标 未达标
        if (!TextUtils.isEmpty(houseinfo.public_tip)) {
            // Only the two known values show the view and set its text and background; any other
            // tip hides it.
            viewHolder.status.setVisibility(View.VISIBLE);
            if ("已达标".equals(houseinfo.public_tip)) {
                viewHolder.status.setText("已达标");
                viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_cyan));
            } else if ("未达标".equals(houseinfo.public_tip)) {
                viewHolder.status.setText("未达标");
                viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_yellowmy));
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }
        } else {
            viewHolder.status.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void updateUI(int position) {

    }

    class ViewHolder {
        @ViewInject(R.id.houseTitle)
        TextView houseTitle;
        @ViewInject(R.id.housePrice)
        TextView housePrice;
        @ViewInject(R.id.housePriceUnit)
        TextView housePriceUnit;
        @ViewInject(R.id.houseUnitPriceOrArea)
        TextView houseUnitPriceOrArea;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.clickNum)
        TextView clickNum;
        @ViewInject(R.id.lookTraceNum)
        TextView lookTraceNum;
        @ViewInject(R.id.toPublicTime)
        TextView toPublicTime;
        /**
         * 跟进 最近的跟进时间
         */
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;
        /**
         * 跟进 距离下次未跟进已用天数
         */
        @ViewInject(R.id.lastTraceTime)
        TextView lastTraceTime;
        //提交人 业务所在 配置
        /**
         * 出租开盘人
         */
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        /**
         * 出售开盘人
         */
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        /**
         * 是否有图片
         */
        @ViewInject(R.id.isImg)
        ImageView isImg;
        /**
         * 是否有钥匙
         */
        @ViewInject(R.id.isKey)
        ImageView isKey;
        /**
         * 是否单一委托人
         */
        @ViewInject(R.id.isSingle)
        ImageView isSingle;
        /**
         * 是否近地铁/站
         */
        @ViewInject(R.id.isSubway)
        ImageView isSubway;
        /**
         * 是否学区
         */
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;
        @ViewInject(R.id.status)
        TextView status;
        /**
         * 收藏
         */
        @ViewInject(R.id.im_collect)
        ImageView housecollect;
    }
}
