/*
 * Renders house listings as list rows and tracks which house is selected, highlighting the
 * selected row. updateUI toggles the house at a tapped position: tapping a selected house
 * deselects it, and tapping another makes it the only selection, then redraws the list. getView
 * fills each row from a HouseInfo and picks the price, unit and area or unit-price text from
 * mCategory, or from the house's own category when mCategory is null. selectedHouse is shared
 * state that getView reads by uuid, and setDataSource replaces both the rows and that selection
 * list.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListSingleAdapter  extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * Category filter compared with "出租" and the sale/let string resources; null makes each row
     * use its own category.
     */
    private String mCategory;
    /**
     * Selected houses, matched by uuid; setDataSource stores the caller's list reference, so
     * updateUI's clear/add/remove change that same list.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse;
    public HouseListSingleAdapter(Context context, List<GetHouseListResult.HouseInfo> datas, String category) {
        super(context, datas);
        mCategory = category;
        selectedHouse = new ArrayList<>();
    }

    @Override
    public void updateUI(int position) {
        // Positions past the end are ignored and the selection is left as is; with 3 items,
        // position 3 is greater than 2 and returns.
        if(position>mDatas.size()-1){
            LogUtil.d("adapterdev","RETURN");
            return;
        }
        // A position of -1 also returns without changing selectedHouse or redrawing.
        if(position==-1){
            LogUtil.d("adapterdev","CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo selected = mDatas.get(position);
        // Toggle: an already selected uuid is removed; otherwise the list is cleared before
        // adding, so the new house becomes the only selection. Example: A selected, tap B gives
        // [B]; tap B again gives [].
        if(getSelectedUUid().contains(selected.getUuid())){
            selectedHouse.remove(getSelectedPositionHouse(selected.getUuid()));
        }else {
            selectedHouse.clear();
            selectedHouse.add(selected);
        }
        // Redraw so getView repaints every row's background from the new selection.
        notifyDataSetChanged();
    }

    /**
     *
     * @param datas
     * @param category //"出租"/"出售"
     */
    public void setDataSource(List<GetHouseListResult.HouseInfo> datas, String category,List<GetHouseListResult.HouseInfo> checkedHouse){
        // Category and selection are assigned before the base call receives the new data.
        mCategory = category;
        selectedHouse = checkedHouse;
        super.setDataSource(datas);
    }


    /**
     * Returns the first selected house with an equal uuid, or null when none matches; uuid itself
     * must be non-null because equals is called on it.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid){
        GetHouseListResult.HouseInfo output = null;
        for (GetHouseListResult.HouseInfo selected :selectedHouse){
            if(uuid.equals(selected.getUuid())){
                output = selected;
                break;
            }
        }
        return output;
    }
    /**
     * Builds a new uuid list from selectedHouse on each call; it is used for the contains checks
     * in updateUI and getView.
     */
    private List<String> getSelectedUUid(){
        List<String> output = new ArrayList<>();
        for (GetHouseListResult.HouseInfo h :selectedHouse){
            output.add(h.getUuid());
        }
        return output;
    }

    /**
     * Returns the live selection list, not a copy.
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse(){
        return selectedHouse;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist, null);
            // xUtils fills the @ViewInject fields of the holder from the inflated row.
            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
// 标题


        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle())? houseinfo.communityName: houseinfo.getTitle() );

//按出租筛选时，出租房源显示price，其余房源显示lease_price
        String price;
        String unitPrice = houseinfo.getUnitPrice();
        // For a non-null category other than "出租", every house shows getPrice with a 15f unit
        // size.
        if (mCategory != null ){
            if("出租".equals(mCategory)){
                if ("出租".equals(houseinfo.category)){
                    price = houseinfo.getPrice();
                    viewHolder.housePrice.setTextSize(smallScreen? 22f:26f);
                    viewHolder.housePriceUnit.setTextSize(12f);
                }else {
                    price = houseinfo.lease_price;
                    viewHolder.housePrice.setTextSize(smallScreen?22f:26f);
                    viewHolder.housePriceUnit.setTextSize(12f);
                }

            }else {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize(smallScreen? 22f:26f);
                viewHolder.housePriceUnit.setTextSize(15f);
            }
            // Empty, "0", "0.00" or "未知" prices show a placeholder. This check runs after the
            // sizes set above, so the placeholder's 20f size wins and the unit is hidden.
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePrice.setTextSize(20f);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);

                // The unit text is set only when mCategory equals the sale or let string resource.
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("元/月");
                }
            }
            // For the let category the third field shows area, e.g. "80" becomes "80㎡"; otherwise
            // it shows the unit price followed by "元/" and the area_unit resource, or blank for
            // the same empty-like values as price.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ?
                        houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText("");
                } else {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit) );
                }
            }
        }else {
            // With no category filter, each house uses getPrice; rentals and others differ only in
            // unit size.
            if("出租".equals(houseinfo.category)){
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize(smallScreen? 22f:26f);
                viewHolder.housePriceUnit.setTextSize(12f);
            }else {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize(smallScreen? 22f:26f);
                viewHolder.housePriceUnit.setTextSize(15f);
            }
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePrice.setTextSize(20f);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);

                // The unit follows the house's own category: the let resource gives "元/月" and
                // anything else gives "万".
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    viewHolder.housePriceUnit.setText("元/月");
                } else {
                    viewHolder.housePriceUnit.setText("万");
                }
            }
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ?
                        houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText("");
                } else {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit) );
                }
            }
        }


//区域
        String district = "";
        // getDistrict is preferred, and district_name is used when it is empty.
        if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
            district = houseinfo.getDistrict();
        } else {
            district = houseinfo.district_name;
        }

//室
        String room = houseinfo.getRoomType();
//面积
        String area = houseinfo.getArchSquare();
//层
        String floorName = houseinfo.getFloorName();
//总层数
        String totalFloor = houseinfo.total_floor;

        // Joins the non-empty parts with " · ". Example: empty district, room "2室" and area "80"
        // give " · 2室 · 80㎡", which the strip below turns into "2室 · 80㎡". Floor is added only
        // when both floor values are present.
        String detail = TextUtils.isEmpty(district) ? "" : district;
        if (!TextUtils.isEmpty(room)) {
            detail += " · " + room;
        }
        if (!TextUtils.isEmpty(area)) {
            detail += " · " + area + "㎡";
        }
        if (!TextUtils.isEmpty(floorName) && !TextUtils.isEmpty(totalFloor)) {
            detail += " · " + floorName + "/" + totalFloor + "层";
        }

        // Removes the 3-character separator left when the district was empty.
        if (detail.startsWith(" · ")) {
            detail = detail.substring(3);
        }
        viewHolder.houseDetail.setText(detail);

        String rentAgent = "";
        String saleAgent = "";

        // Later assigners overwrite earlier ones, so the last non-empty org_full for each category
        // is shown.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners house :houseinfo.assigners) {
                if ("lease_open".equals(house.category) && !TextUtils.isEmpty(house.org_full)) {
                    rentAgent = house.org_full;
                }

                if ("sale_open".equals(house.category) && !TextUtils.isEmpty(house.org_full)) {
                    saleAgent = house.org_full;
                }

            }
        }

        viewHolder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        viewHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgent) ?
                View.VISIBLE : View.GONE);

        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        viewHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgent) ?
                View.VISIBLE : View.GONE);

        // The houseAgent view shows only when neither agent was found.
        viewHolder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) &&
                TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);



// 跟进日期
        String traceDate = "";
        // Keeps at most the first 10 characters of the follow-up value. An empty value leaves the
        // text blank, which also clears text left from a recycled row.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        viewHolder.houseTraceDate.setText(traceDate);
// 房源编号
        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        // The tag row is always hidden here.
        viewHolder.ll_tags.setVisibility(View.GONE);


        viewHolder.houseUuid.setVisibility(View.VISIBLE);
        // The id label is always visible; an empty uuid shows the label alone.
        if(TextUtils.isEmpty(houseinfo.getUuid())){
            viewHolder.houseUuid.setText("房源编号: ");
        }else {
            viewHolder.houseUuid.setText("房源编号: "+houseinfo.getUuid());
        }


        viewHolder.houseStatue.setText(!TextUtils.isEmpty(houseinfo.sale_status) ?
                houseinfo.sale_status : "");
        // Only "流通" gets the theme color; every other status, including empty, is red.
        if ("流通".equals(houseinfo.sale_status)) {
            viewHolder.houseStatue.setTextColor(mContext.getResources().getColor(R.color.apptheme));
        } else {
            viewHolder.houseStatue.setTextColor(mContext.getResources().getColor(R.color.redfont));
        }

        // Both branches set a background, so a recycled row never keeps a previous row's
        // highlight.
        if (getSelectedUUid().contains(houseinfo.getUuid())){
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        }else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }
        return convertView;
    }

    /**
     * One holder per inflated row, stored as its tag; fields are bound by the view ids in the
     * annotations.
     */
    class ViewHolder {
        @ViewInject(R.id.houseTitle)
        TextView houseTitle;
        @ViewInject(R.id.housePrice)
        TextView housePrice;
        @ViewInject(R.id.housePriceUnit)
        TextView housePriceUnit;
        @ViewInject(R.id.houseUnitPriceOrArea)
        TextView houseUnitPriceOrArea;
        @ViewInject(R.id.houseDetail)
        TextView houseDetail;
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;
        @ViewInject(R.id.houseStatue)
        TextView houseStatue;
        @ViewInject(R.id.houseUuid)
        TextView houseUuid;
        @ViewInject(R.id.ll_tags)
        LinearLayout ll_tags;
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
    }
}
