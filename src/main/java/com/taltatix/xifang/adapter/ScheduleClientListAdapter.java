/*
 * Binds ClientInfo records to the rows of a client list shown under a schedule. getView builds a
 * ViewHolder only for a new row and keeps it in the view's tag, so a recycled row reuses its
 * holder and every field is rewritten for the new position. The type string picks the price
 * source. Price and area ranges share one pattern: both ends, only t, only f, or a fallback.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ClientInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ScheduleClientListAdapter extends BaseListAdapter<ClientInfo> {

    /**
     * Set by the three-argument constructor and by setDataSource; the two-argument constructor
     * leaves it null.
     */
    private String category;

    public ScheduleClientListAdapter(Context context, List<ClientInfo> datas) {
        super(context, datas);
    }

    public ScheduleClientListAdapter(Context ct, List<ClientInfo> ds,String category) {
        super(ct, ds);
        this.category = category;
    }

    @Override
    public void updateUI(int position) {
    }

    /**
     * Replaces the rows and the category together, assigning the category before the list is
     * handed to the base class.
     */
    public void setDataSource(List<ClientInfo> datas, String category) {
        this.category = category;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row can be reused, so a layout is inflated and its holder
        // stored as the tag; otherwise the holder saved earlier is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_schedulenewclientlist, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ClientInfo info = mDatas.get(position);
        // A false buttons.if_view_client_name masks the name as "***"; an empty name is written as
        // empty text so a recycled row does not keep an earlier name.
        if(!info.buttons.if_view_client_name){
            viewHolder.clientTitle.setText("***");
        }else{
            if(!TextUtils.isEmpty(info.name)) {
                viewHolder.clientTitle.setText(info.name);
            }else{
                viewHolder.clientTitle.setText("");
            }
        }
        // Only "求购" and "求租" set the price views, and each branch sets text sizes too, since a
        // recycled row may carry the other type's sizes. For "求购", f "100" and t "200" gives
        // "100-200" with "万"; only t "200" gives "200" with "万以下"; only f gives f with "万以上"; a
        // null range or two empty ends gives "待定" and no unit.
        if(info.type.equals("求购")){
            viewHolder.clientPrice.setTextSize(18);
            viewHolder.clientPriceUnit.setTextSize(12);
            if(info.priceRange!=null&&!TextUtils.isEmpty(info.priceRange.f)&&!TextUtils.isEmpty(info.priceRange.t)){
                viewHolder.clientPrice.setText(info.priceRange.f+"-"+info.priceRange.t);
                viewHolder.clientPriceUnit.setText("万");
            }else if(info.priceRange!=null&&TextUtils.isEmpty(info.priceRange.f)&&!TextUtils.isEmpty(info.priceRange.t)){
                viewHolder.clientPrice.setText(info.priceRange.t);
                viewHolder.clientPriceUnit.setText("万以下");
            }else if(info.priceRange!=null&&!TextUtils.isEmpty(info.priceRange.f)&&TextUtils.isEmpty(info.priceRange.t)){
                viewHolder.clientPrice.setText(info.priceRange.f);
                viewHolder.clientPriceUnit.setText("万以上");
            }else{
                viewHolder.clientPrice.setText("待定");
                viewHolder.clientPriceUnit.setText("");
            }
        }else if(info.type.equals("求租")){
            viewHolder.clientPrice.setTextSize(14);
            viewHolder.clientPriceUnit.setTextSize(10);
            // With both ends present the rent unit comes from info.priceUnit, while one-sided
            // ranges use the fixed "元以下" and "元以上" suffixes.
            if(info.rent_price_range!=null&&!TextUtils.isEmpty(info.rent_price_range.f)&&!TextUtils.isEmpty(info.rent_price_range.t)){
                viewHolder.clientPrice.setText(info.rent_price_range.f+"-"+info.rent_price_range.t);
                viewHolder.clientPriceUnit.setText(info.priceUnit);
            }else if(info.rent_price_range!=null&&TextUtils.isEmpty(info.rent_price_range.f)&&!TextUtils.isEmpty(info.rent_price_range.t)){
                viewHolder.clientPrice.setText(info.rent_price_range.t);
                viewHolder.clientPriceUnit.setText("元以下");
            }else if(info.rent_price_range!=null&&!TextUtils.isEmpty(info.rent_price_range.f)&&TextUtils.isEmpty(info.rent_price_range.t)){
                viewHolder.clientPrice.setText(info.rent_price_range.f);
                viewHolder.clientPriceUnit.setText("元以上");
            }else{
                viewHolder.clientPrice.setText("待定");
                viewHolder.clientPriceUnit.setText("");
            }
        }
        // Area follows the same four cases with "㎡" appended, so f "80" and t "120" shows
        // "80-120㎡"; with no usable range the text is cleared.
        if(info.archsqureRange!=null&&!TextUtils.isEmpty(info.archsqureRange.f)&&!TextUtils.isEmpty(info.archsqureRange.t)){
            viewHolder.clientArea.setText(info.archsqureRange.f+"-"+info.archsqureRange.t+"㎡");
        }else if(info.archsqureRange!=null&&TextUtils.isEmpty(info.archsqureRange.f)&&!TextUtils.isEmpty(info.archsqureRange.t)){
            viewHolder.clientArea.setText(info.archsqureRange.t+"㎡以下");
        }else if(info.archsqureRange!=null&&!TextUtils.isEmpty(info.archsqureRange.f)&&TextUtils.isEmpty(info.archsqureRange.t)){
            viewHolder.clientArea.setText(info.archsqureRange.f+"㎡以上");
        }else{
            viewHolder.clientArea.setText("");
        }
        viewHolder.clientDetail.setText(!TextUtils.isEmpty(info.title)?info.title:"");

        viewHolder.scheduleDate.setText(!TextUtils.isEmpty(info.due_at)?info.due_at:"");

        // Visibility is set in both branches because a recycled row may have been hidden for an
        // earlier record.
        if (TextUtils.isEmpty(info.protector_name)) {
            viewHolder.client_weihuren.setVisibility(View.GONE);
        } else {
            viewHolder.client_weihuren.setVisibility(View.VISIBLE);
            viewHolder.client_weihuren.setText("维护人:" + info.protector_name);
        }
        // Each district is followed by "·" and the last separator is cut off, so ["A", "B"] builds
        // "A·B·" and shows "A·B"; a null or empty list leaves the view blank.
        String distrace = "";
        if (info.district!=null&&info.district.size()>0) {
            for (String district : info.district) {
                distrace = distrace + district + "·";
            }
        }
        viewHolder.clientDistrict.setText(!TextUtils.isEmpty(distrace)?distrace.substring(0, distrace.length() - 1):"");

        viewHolder.ll_bottom.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {

        @ViewInject(R.id.clientTitle)
        TextView clientTitle;
        @ViewInject(R.id.isUrgent)
        ImageView isUrgent;

        @ViewInject(R.id.im_collect)
        ImageView im_collect;

        @ViewInject(R.id.isPublic)
        ImageView isPublic;

        @ViewInject(R.id.isHeZuo)
        ImageView isHeZuo;
        @ViewInject(R.id.isNotCheck)
        ImageView isNotCheck;
        @ViewInject(R.id.isSubway)
        ImageView isSubway;
        @ViewInject(R.id.isFullmount)
        ImageView isFullmount;
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;
        @ViewInject(R.id.clientDetail)
        TextView clientDetail;
        @ViewInject(R.id.clientPrice)
        TextView clientPrice;
        @ViewInject(R.id.clientPriceUnit)
        TextView clientPriceUnit;
        @ViewInject(R.id.clientArea)
        TextView clientArea;
        @ViewInject(R.id.clientTraceDate)
        TextView clientTraceDate;
        @ViewInject(R.id.scheduleDate)
        TextView scheduleDate;
        @ViewInject(R.id.client_weihuren)
		TextView client_weihuren;
        @ViewInject(R.id.clientDistrict)
		TextView clientDistrict;

        @ViewInject(R.id.ll_bottom)
		LinearLayout ll_bottom;

    }


}
