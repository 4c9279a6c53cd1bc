/*
 * Shows house listings in a list where several rows can be picked at once, and keeps the picked
 * houses as a list of HouseInfo objects matched by uuid. updateUI toggles one row's house in or
 * out of that selection and then asks the list to redraw. getView fills each row with title,
 * price, detail line, agents, follow-up date and status, and paints a checked background when the
 * row's uuid is in the selection. setDataSource swaps the data, the category and the selection
 * list together. The category decides which price field and unit are shown; when it is null, each
 * house's own category decides instead.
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

public class HouseListMultAdapter
        extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * 当前选择的房源
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse;

    /**
     * 区分出租、出售的字段
     */
    private String mCategory;

    /**
     * 构造方法
     *
     * @param datas   房源列表
     */
    public HouseListMultAdapter(Context context,
                                List<GetHouseListResult.HouseInfo> datas, String category) {
        super(context, datas);
        mCategory = category;
        selectedHouse = new ArrayList<>();
    }

    @Override
    public void updateUI(int position) {
        // A position past the last item, such as 5 in a list of 5, is ignored without a redraw; -1
        // also returns and leaves the selection as it is.
        if (position > mDatas.size() - 1) {
            LogUtil.d("demouser", "RETURN");
            return;
        } else if (position == -1) {
            LogUtil.d("demouser", "CLEAR");
            return;
        } else {
            GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
            // The toggle matches by uuid, not by object. Tapping a row whose uuid is "A" once adds
            // it; tapping it again removes the stored entry with uuid "A".
            if (!getSelectedUUid().contains(houseInfo.getUuid())) {
                selectedHouse.add(houseInfo);
                LogUtil.d("demouser", "ADD: " + houseInfo.getUuid());
            } else {
                // The entry to remove is looked up from the selection itself, so remove receives
                // the stored object rather than the row's data object.
                selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
                LogUtil.d("demouser", "REMOVE: " + houseInfo.getUuid());
            }
        }
        // The redraw makes getView repaint every row's background for the new selection.
        notifyDataSetChanged();
    }

    /**
     * 重设数据源
     *
     * @param datas 数据源
     */
    public void setDataSource(List<GetHouseListResult.HouseInfo> datas, String category, List<GetHouseListResult.HouseInfo> checkedHouse) {
        mCategory = category;
        // Only the reference is stored, with no copy, so later toggles change the caller's own
        // list.
        selectedHouse = checkedHouse;
        // Category and selection are set before the base call, so a refresh it causes already uses
        // the new values.
        super.setDataSource(datas);
    }

    /**
     * 按uuid获取已选择的房源
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo house = null;
        for (GetHouseListResult.HouseInfo houseInfo : selectedHouse) {
            // Returns null when no selected house has this uuid; updateUI only calls it after it
            // has confirmed a match.
            if (uuid.equals(houseInfo.getUuid())) {
                house = houseInfo;
                break;
            }
        }
        return house;
    }

    /**
     * 获取选择的uuid
     */
    private List<String> getSelectedUUid() {
        // A fresh uuid list is built on every call, and getView calls this once per row it draws.
        List<String> uuidList = new ArrayList<>();
        for (GetHouseListResult.HouseInfo houseInfo : selectedHouse) {
            uuidList.add(houseInfo.getUuid());
        }
        return uuidList;
    }

    /**
     * 获取选择的变量
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        // Returns the live selection list, not a copy.
        return selectedHouse;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row reuses its holder, so every field below must be set on every call or it
        // keeps the previous row's text.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_newhouselist, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
        // An empty title falls back to the community name.
        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());

        // 单价
        String unitPrice = houseinfo.getUnitPrice();
        // 价格
        String price;
        if (mCategory != null) {

            // In a rental list, a house that is itself rental shows its price; any other house
            // shows its lease_price.
            if ("出租".equals(mCategory)) {
                if ("出租".equals(houseinfo.category)) {
                    price = houseinfo.getPrice();
                } else {
                    price = houseinfo.lease_price;
                }
                viewHolder.housePrice.setTextSize((smallScreen ? 22 : 26));
                viewHolder.housePriceUnit.setTextSize(12);
            } else {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize((smallScreen ? 22 : 26));
                viewHolder.housePriceUnit.setTextSize(15);
            }

            // "0", "0.00" and "未知" count as no price. The row then shows "价格待定" at size 20, which
            // overrides the size set above, and hides the unit.
            if (!TextUtils.isEmpty(price) && !"0".equals(price)
                    && !"0.00".equals(price) && !"未知".equals(price)) {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // If the category matches neither string resource, the unit text is left unchanged
                // and keeps whatever the recycled view last showed.
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("元/月");
                }

            } else {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePrice.setTextSize(20);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            }

            //单价处理
            if (mContext.getString(R.string.let)
                    .equals(mCategory)) {
                // Rental rows show area instead of unit price; for example, an area of "89" shows
                // "89㎡".
                String housesize = !TextUtils.isEmpty(houseinfo.getArchSquare()) ?
                        houseinfo.getArchSquare()
                                + "㎡" : "";
                viewHolder.houseUnitPriceOrArea.setText(housesize);
            } else if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice)
                    && !"0.00".equals(unitPrice) && !"未知".equals(unitPrice)) {
                // A unit price of "35000" shows as "35000元/" followed by the area_unit string.
                viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
            } else {
                viewHolder.houseUnitPriceOrArea.setText("");
            }
        } else {

            // With no list category, both branches read the same price and differ only in the size
            // of the unit text.
            if ("出租".equals(houseinfo.category)) {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize((smallScreen ? 22 : 26));
                viewHolder.housePriceUnit.setTextSize(12);
            } else {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize((smallScreen ? 22 : 26));
                viewHolder.housePriceUnit.setTextSize(15);
            }

            if (!TextUtils.isEmpty(price) && !"0".equals(price)
                    && !"0.00".equals(price) && !"未知".equals(price)) {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // The unit comes from the house's own category: "元/月" when it matches the let
                // resource, otherwise "万".
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    viewHolder.housePriceUnit.setText("元/月");
                } else {
                    viewHolder.housePriceUnit.setText("万");
                }
            } else {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePrice.setTextSize(20);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            }

            //单价处理
            if (mContext.getString(R.string.let)
                    .equals(houseinfo.category)) {
                String housesize = !TextUtils.isEmpty(houseinfo.getArchSquare()) ?
                        houseinfo.getArchSquare()
                                + "㎡" : "";
                viewHolder.houseUnitPriceOrArea.setText(housesize);
            } else if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice)
                    && !"0.00".equals(unitPrice) && !"未知".equals(unitPrice)) {
                viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));

            } else {
                viewHolder.houseUnitPriceOrArea.setText("");
            }
        }

        // 房源关键字数据处理 区域、户型、面积、楼层
        String houseInfo = !TextUtils.isEmpty(houseinfo.getDistrict()) ? houseinfo.getDistrict() : (houseinfo.district_name == null ? "" : houseinfo.district_name);
        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            houseInfo += " · " + houseinfo.getRoomType();
        }
        if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            houseInfo += " · " + houseinfo.getArchSquare() + "㎡";
        }
        // The floor is added only when both the floor name and the total floor count are present.
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            houseInfo += " · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }

        viewHolder.houseDetail.setText(houseInfo.startsWith(" · ") ? houseInfo.substring(3) : houseInfo);

        // 出租/出售开盘人显示
        String rentAgent = "";
        String saleAgent = "";
        // When several assigners share a category, the last one with a non-empty org_full wins.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners assigners : houseinfo.assigners) {
                if ("lease_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    rentAgent = assigners.org_full;
                }
                if ("sale_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    saleAgent = assigners.org_full;
                }
            }
        }

        viewHolder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        viewHolder.houseRentAgent.setVisibility(TextUtils.isEmpty(rentAgent) ? View.GONE : View.VISIBLE);
        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        viewHolder.houseSaleAgent.setVisibility(TextUtils.isEmpty(saleAgent) ? View.GONE : View.VISIBLE);
        // The generic agent view is shown only when neither a rental nor a sale agent was found.
        viewHolder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);


        String houseTraceDate = "";

        // A value longer than 10 characters keeps only its first 10; for example, a 19-character
        // value shows its leading 10.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {

            houseTraceDate = "跟进: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            houseTraceDate = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        viewHolder.houseTraceDate.setText(houseTraceDate);

        // 房源标签
        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;


        // The tag row is hidden for every row, and the tags read above are not shown.
        viewHolder.ll_tags.setVisibility(View.GONE);
        viewHolder.houseUuid.setVisibility(View.VISIBLE);
        viewHolder.houseUuid.setText(!TextUtils.isEmpty(houseinfo.getUuid()) ? "房源编号: " + houseinfo.getUuid() : "房源编号: ");
        viewHolder.houseStatue.setText(!TextUtils.isEmpty(houseinfo.sale_status) ? houseinfo.sale_status : "");

        // Status "流通" uses the theme color; any other status, including an empty one, uses the red
        // font color.
        if ("流通".equals(houseinfo.sale_status)) {
            viewHolder.houseStatue.setTextColor(mContext.getResources().getColor(R.color.apptheme));
        } else {
            viewHolder.houseStatue.setTextColor(mContext.getResources().getColor(R.color.redfont));
        }

        // 选中添加背景色
        if (getSelectedUUid().contains(houseinfo.getUuid())) {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }

        return convertView;
    }

    /**
     * Fields are filled by the x.view().inject call when a row view is first inflated, and the
     * holder is cached in the view's tag.
     */
    class ViewHolder {
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
        @ViewInject(R.id.houseTitle)
        TextView houseTitle;
        @ViewInject(R.id.houseDetail)
        TextView houseDetail;
        @ViewInject(R.id.housePrice)
        TextView housePrice;
        @ViewInject(R.id.housePriceUnit)
        TextView housePriceUnit;
        @ViewInject(R.id.houseUnitPriceOrArea)
        TextView houseUnitPriceOrArea;
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.houseUuid)
        TextView houseUuid;
        @ViewInject(R.id.houseStatue)
        TextView houseStatue;
        @ViewInject(R.id.ll_tags)
        LinearLayout ll_tags;
    }
}
