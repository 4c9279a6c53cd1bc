/*
 * Binds client-warning records of type GetClientEarlyWarningDetail.Data.ClientInfo to rows
 * inflated from item_warningclientlist, reusing recycled rows through a ViewHolder that xUtils
 * injects by id. The type string given to the constructor picks which metric line each row shows:
 * viewing counts, click counts, or the 掉公客 time in days. The viewing and click lines color the
 * real value. Price and area ranges are formatted from the record with the number and unit in
 * separate views, and follow-up labels and a status badge come from the same record.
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
import com.taltatix.xifang.entity.GetClientEarlyWarningDetail;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ClientListWarningAdapter extends BaseListAdapter<GetClientEarlyWarningDetail.Data.ClientInfo> {

    /**
     * Read on every getView call; "view", "click" or "public" picks which of the three metric
     * lines is visible.
     */
    private String type;
    private String category;


    public ClientListWarningAdapter(Context mContext, List<GetClientEarlyWarningDetail.Data.ClientInfo> mDatas, String type) {
        super(mContext, mDatas);
        this.type = type;
    }

    /**
     * Does nothing, so no row is marked as selected in this list.
     */
    @Override
    public void updateUI(int position) {
    }

    /**
     * convertView may carry the previous record's content, so each field below is rewritten on
     * every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_warningclientlist, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GetClientEarlyWarningDetail.Data.ClientInfo clientInfo = mDatas.get(position);
        if (!TextUtils.isEmpty(clientInfo.name)) {
            viewHolder.clientTitle.setText(clientInfo.name);
        } else {
            viewHolder.clientTitle.setText("");
        }

        // Buy requests use 18 and 12 sp for number and unit, rent requests 14 and 10. For example,
        // price_range f "100" and t "200" show 100-200 beside 万; only t shows t beside 万以下; only f
        // shows f beside 万以上. A missing or empty range shows 待定 with an empty unit.
        if (clientInfo.type.equals("求购")) {
            viewHolder.clientPrice.setTextSize(18);
            viewHolder.clientPriceUnit.setTextSize(12);
            if (clientInfo.price_range != null && !TextUtils.isEmpty(clientInfo.price_range.f) && !TextUtils.isEmpty(clientInfo.price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.price_range.f + "-" + clientInfo.price_range.t);
                viewHolder.clientPriceUnit.setText("万");
            } else if (clientInfo.price_range != null && TextUtils.isEmpty(clientInfo.price_range.f) && !TextUtils.isEmpty(clientInfo.price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.price_range.t);
                viewHolder.clientPriceUnit.setText("万以下");
            } else if (clientInfo.price_range != null && !TextUtils.isEmpty(clientInfo.price_range.f) && TextUtils.isEmpty(clientInfo.price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.price_range.f);
                viewHolder.clientPriceUnit.setText("万以上");
            } else {
                viewHolder.clientPrice.setText("待定");
                viewHolder.clientPriceUnit.setText("");
            }
        } else if (clientInfo.type.equals("求租")) {
            viewHolder.clientPrice.setTextSize(14);
            viewHolder.clientPriceUnit.setTextSize(10);
            if (clientInfo.rent_price_range != null && !TextUtils.isEmpty(clientInfo.rent_price_range.f) && !TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.f + "-" + clientInfo.rent_price_range.t);
                viewHolder.clientPriceUnit.setText("元");
            } else if (clientInfo.rent_price_range != null && TextUtils.isEmpty(clientInfo.rent_price_range.f) && !TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.t);
                viewHolder.clientPriceUnit.setText("元以下");
            } else if (clientInfo.rent_price_range != null && !TextUtils.isEmpty(clientInfo.rent_price_range.f) && TextUtils.isEmpty(clientInfo.rent_price_range.t)) {
                viewHolder.clientPrice.setText(clientInfo.rent_price_range.f);
                viewHolder.clientPriceUnit.setText("元以上");
            } else {
                viewHolder.clientPrice.setText("待定");
                viewHolder.clientPriceUnit.setText("");
            }
        }

        // Area follows the same both, upper-only or lower-only rule, without a separator prefix;
        // e.g. only t "90" gives 90㎡以下.
        if (clientInfo.archsqure_range != null && !TextUtils.isEmpty(clientInfo.archsqure_range.f) && !TextUtils.isEmpty(clientInfo.archsqure_range.t)) {
            viewHolder.clientArea.setText(clientInfo.archsqure_range.f + "-" + clientInfo.archsqure_range.t + "㎡");
        } else if (clientInfo.archsqure_range != null && TextUtils.isEmpty(clientInfo.archsqure_range.f) && !TextUtils.isEmpty(clientInfo.archsqure_range.t)) {
            viewHolder.clientArea.setText(clientInfo.archsqure_range.t + "㎡以下");
        } else if (clientInfo.archsqure_range != null && !TextUtils.isEmpty(clientInfo.archsqure_range.f) && TextUtils.isEmpty(clientInfo.archsqure_range.t)) {
            viewHolder.clientArea.setText(clientInfo.archsqure_range.f + "㎡以上");
        } else {
            viewHolder.clientArea.setText("");
        }

        // Joins the districts with a middle dot and strips the last one, so ["A", "B"] becomes
        // A·B; a null or empty list shows empty text.
        String district = "";
        if (clientInfo.district != null && clientInfo.district.size() > 0) {
            for (String mDistrict : clientInfo.district) {
                district += mDistrict + "·";
            }
        }
        viewHolder.clientDistrict.setText(!TextUtils.isEmpty(district) ? district.substring(0, district.length() - 1) : "");

        // Each case makes exactly one of the three metric views visible and hides the other two,
        // so a recycled row never shows two metrics.
        switch (type) {
            case "view":
                viewHolder.lookTraceNum.setVisibility(View.VISIBLE);
                viewHolder.toPublicTime.setVisibility(View.GONE);
                viewHolder.clickNum.setVisibility(View.GONE);
                viewHolder.lookTraceNum.setText("预警 | 实际带看次数：" + clientInfo.warning_value + " | " + clientInfo.real_value);
                // Reads back the text just set and colors everything after its last bar, which is
                // the real value; e.g. 预警 | 实际带看次数：3 | 5 gets the span from just after the second
                // bar, covering " 5".
                String text1 = viewHolder.lookTraceNum.getText().toString().trim();
                int index1 = text1.lastIndexOf("|");
                if (index1 >= 0) {
                    SpannableString spannableString = new SpannableString(text1);
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
                    // either edge of the span.
                    spannableString.setSpan(span, index1 + 1, text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.lookTraceNum.setText(spannableString);
                } else {
                    viewHolder.lookTraceNum.setText(text1);
                }

                break;
            case "click":
                viewHolder.lookTraceNum.setVisibility(View.GONE);
                viewHolder.toPublicTime.setVisibility(View.GONE);
                viewHolder.clickNum.setVisibility(View.VISIBLE);
                viewHolder.clickNum.setText("预警 | 实际点击次数：" + clientInfo.warning_value + " | " + clientInfo.real_value);
                // Applies the same last-bar coloring as the view case, here to the click-count
                // text.
                String text = viewHolder.clickNum.getText().toString().trim();
                int index = text.lastIndexOf("|");
                if (index >= 0) {
                    SpannableString spannableString = new SpannableString(text);
                    ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orangefont));
                    spannableString.setSpan(span, index + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.clickNum.setText(spannableString);
                } else {
                    viewHolder.clickNum.setText(text);
                }
                break;
            case "public":
                viewHolder.lookTraceNum.setVisibility(View.GONE);
                viewHolder.toPublicTime.setVisibility(View.VISIBLE);
                viewHolder.clickNum.setVisibility(View.GONE);
                // Here real_value is shown as a number of days, with no warning value and no
                // coloring.
                viewHolder.toPublicTime.setText("掉公客时间: " + clientInfo.real_value + "天");
                break;
        }

        //最近跟进时间
        String traceDate = "";
        // Truncates last_follow_time to its first 10 characters, so anything after that is not
        // shown; an empty value leaves only an empty label.
        if (!TextUtils.isEmpty(clientInfo.last_follow_time) && clientInfo.last_follow_time.length() <= 10) {
            traceDate = "跟进: " + clientInfo.last_follow_time;
        } else if (!TextUtils.isEmpty(clientInfo.last_follow_time) && clientInfo.last_follow_time.length() > 10) {
            traceDate = "跟进: " + clientInfo.last_follow_time.substring(0, 10);
        }
        // The bar is appended only when remaining_tracking_days is present, so it separates the
        // follow-up date from lastTraceTime and never trails alone.
        if (TextUtils.isEmpty(clientInfo.remaining_tracking_days)) {
            viewHolder.clientTraceDate.setText(traceDate);
        } else {
            viewHolder.clientTraceDate.setText(traceDate + " | ");
        }

        //剩余跟进时间
        viewHolder.lastTraceTime.setText(clientInfo.remaining_tracking_days);


        // if_urget and full_amount each set one icon to VISIBLE or GONE.
        viewHolder.isUrgent.setVisibility(clientInfo.if_urget ? View.VISIBLE : View.GONE);
        viewHolder.isFullmount.setVisibility(clientInfo.full_amount ? View.VISIBLE : View.GONE);


        //掉公客标识：未达标、已达标
        if (!TextUtils.isEmpty(clientInfo.public_tip)) {
            viewHolder.status.setVisibility(View.VISIBLE);
            // Only the two known tips get a badge, cyan for 已达标 and yellow for 未达标; any other
            // non-empty tip, like an empty one, hides the badge.
            if ("已达标".equals(clientInfo.public_tip)) {
                viewHolder.status.setText("已达标");
                viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_cyan));
            } else if ("未达标".equals(clientInfo.public_tip)) {
                viewHolder.status.setText("未达标");
                viewHolder.status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_yellowmy));
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }
        } else {
            viewHolder.status.setVisibility(View.GONE);
        }


        return convertView;
    }


    class ViewHolder {

        @ViewInject(R.id.clientTitle)
        TextView clientTitle;
        @ViewInject(R.id.clientPrice)
        TextView clientPrice;
        @ViewInject(R.id.clientPriceUnit)
        TextView clientPriceUnit;
        @ViewInject(R.id.clientArea)
        TextView clientArea;
        @ViewInject(R.id.clientDistrict)
        TextView clientDistrict;
        @ViewInject(R.id.lookTraceNum)
        TextView lookTraceNum;
        @ViewInject(R.id.clientTraceDate)
        TextView clientTraceDate;
        @ViewInject(R.id.lastTraceTime)
        TextView lastTraceTime;
        @ViewInject(R.id.toPublicTime)
        TextView toPublicTime;
        @ViewInject(R.id.clickNum)
        TextView clickNum;

        @ViewInject(R.id.isUrgent)
        ImageView isUrgent;
        @ViewInject(R.id.isFullmount)
        ImageView isFullmount;
        @ViewInject(R.id.im_collect)
        ImageView imCollect;
        @ViewInject(R.id.status)
        TextView status;

    }

}
