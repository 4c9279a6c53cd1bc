/*
 * Binds house listing records to recycled list rows and tracks which rows the user has selected.
 * getView fills an injected ViewHolder with title, price, a detail line, agent names, the
 * follow-up date and tag icons, then shades the row if its uuid is in selectedHouse. Selection is
 * matched by uuid. updateUI toggles one item in a multi-item set, updateSingleUI replaces the set
 * with the tapped item or removes it, and updateInitUI replaces the set wholesale. Each redraws
 * through notifyDataSetChanged only when it changes the set. mCategory, set in the constructor or
 * setDataSource, decides whether price formatting uses one list-wide category or each record's own
 * category.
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

import androidx.core.content.ContextCompat;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {

    /**
     * List-wide category used when formatting prices; when null, getView reads each record's own
     * category field instead.
     */
    private String mCategory;

    /**
     * Current selection, matched against rows by uuid rather than by position, so it survives
     * reordering or reloading of the data list.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();

    /**
     * Replaces the whole selection with the given records and redraws; a null or empty list leaves
     * the current selection and display untouched, so this method cannot clear the selection.
     */
    public void updateInitUI(List<GetHouseListResult.HouseInfo> data) {
        if (data != null && data.size() > 0 ){
            selectedHouse.clear();
            selectedHouse.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Passes the position to setPosition before the range checks, so even an out-of-range or -1
     * position is handed over. With 5 items, position 5 returns with no change, and -1 also
     * returns with the selection unchanged.
     */
    public void updateSingleUI(int position) {
        setPosition(position);
        if (position > mDatas.size() - 1) {
            LogUtil.d("selection", "RETURN");
            return;
        }
        if (position == -1) {
            LogUtil.d("selection", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
        // Membership is tested by uuid, so a freshly loaded record with the same uuid as a stored
        // one counts as already selected and the tap deselects it.
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            // single selection: the new item replaces any previous choice
            selectedHouse.clear();
            selectedHouse.add(houseInfo);
            LogUtil.d("selection", "ADD: " + houseInfo.getUuid());

        } else {
            // Removes the stored instance found by uuid rather than the instance from mDatas,
            // since the two may be different objects after a reload.
            GetHouseListResult.HouseInfo positionHouse = getSelectedPositionHouse(houseInfo.getUuid());
            selectedHouse.remove(positionHouse);
            LogUtil.d("selection", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change which rows
     * getView highlights.
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    /**
     * Multi-select toggle: unlike updateSingleUI it never clears other selections and does not
     * call setPosition. Tapping positions 1, 3, then 1 again leaves only item 3 selected.
     */
    @Override
    public void updateUI(int position) {
        if (position > mDatas.size() - 1) {
            LogUtil.d("selection", "RETURN");
            return;
        }
        if (position == -1) {
            LogUtil.d("selection", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.add(houseInfo);
            LogUtil.d("selection", "ADD: " + houseInfo.getUuid());

        } else {
            GetHouseListResult.HouseInfo positionHouse = getSelectedPositionHouse(houseInfo.getUuid());
            selectedHouse.remove(positionHouse);
            LogUtil.d("selection", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first stored record with this uuid, or null if none; both callers
     * reach it only after getSelectedUUid has confirmed the uuid is present.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo positonHouse = null;
        for (GetHouseListResult.HouseInfo temp : selectedHouse) {
            if (uuid.equals(temp.getUuid())) {
                positonHouse = temp;
                break;
            }
        }
        return positonHouse;
    }

    /**
     * Builds a new list on every call, one pass over the selection; getView calls it once per
     * drawn row.
     */
    public List<String> getSelectedUUid() {
        List<String> uuidList = new ArrayList<>();
        for (GetHouseListResult.HouseInfo temp : selectedHouse) {
            uuidList.add(temp.getUuid());
        }
        return uuidList;
    }

    /**
     * The category is stored before the base class receives the new data, so it is already in
     * place for the rows drawn from that data.
     */
    public void setDataSource(List<GetHouseListResult.HouseInfo> data, String category) {
        mCategory = category;
        super.setDataSource(data);
    }

    public HouseListAdapter(Context context, List<GetHouseListResult.HouseInfo> sourceList, String category) {
        super(context, sourceList);
        mCategory = category;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        // First use of a row inflates the layout, lets xUtils fill the holder fields, and stores
        // the holder in the view's tag so recycled rows skip inflation.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist, null);
            x.view().inject(mHolder, convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);

        // Both branches set all four text colors because a recycled row keeps the colors of
        // whatever record it showed before; a record without tags is treated like one whose
        // if_in_only flag is false.
        if (houseinfo.tags == null || !houseinfo.tags.if_in_only) {
            mHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            mHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            mHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            mHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
        }else{
            mHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            mHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            mHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            mHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        }

        // Falls back to the community name when the record has no title.
        mHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());


        String price = "";
        String unitPrice = houseinfo.getUnitPrice();
        // With a list-wide category, both branches read the same price and differ only in the unit
        // label size (12 or 15). The unit text is set only when the category matches the sale or
        // let string resource; otherwise the label keeps its previous text.
        if (mCategory != null) {
            if ("出租".equals(mCategory)) {
                price = houseinfo.getPrice();
                mHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                mHolder.housePriceUnit.setTextSize(12);
            } else {
                price = houseinfo.getPrice();
                mHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                mHolder.housePriceUnit.setTextSize(15);
            }
            // Empty, "0", "0.00" and the unknown marker all show the placeholder text at size 20
            // with the unit hidden; the unit is made visible again in the else branch because
            // recycled rows may have hidden it.
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                mHolder.housePrice.setText("价格待定");
                mHolder.housePrice.setTextSize(20);
                mHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                mHolder.housePrice.setText(price);
                mHolder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    mHolder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    mHolder.housePriceUnit.setText("元/月");
                }
            }

            // A let category shows the building area with a ㎡ suffix. Any other category shows the
            // unit price, for example "35000" becomes "35000元/" followed by the area_unit string,
            // or blank for the same placeholder values used for price.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                mHolder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseinfo.getArchSquare()) ? "" : houseinfo.getArchSquare() + "㎡");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    mHolder.houseUnitPriceOrArea.setText("");
                } else {
                    mHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        } else {
            // Without a list-wide category each record's own category drives formatting; here the
            // unit label defaults to 万 for anything that is not the let string, so it is always
            // set.
            if ("出租".equals(houseinfo.category)) {
                price = houseinfo.getPrice();
                mHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                mHolder.housePriceUnit.setTextSize(12);
            } else {
                price = houseinfo.getPrice();
                mHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                mHolder.housePriceUnit.setTextSize(15);
            }
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                mHolder.housePrice.setText("价格待定");
                mHolder.housePrice.setTextSize(20);
                mHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                mHolder.housePrice.setText(price);
                mHolder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    mHolder.housePriceUnit.setText("元/月");
                } else {
                    mHolder.housePriceUnit.setText("万");
                }
            }

            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                mHolder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseinfo.getArchSquare()) ? "" : houseinfo.getArchSquare() + "㎡");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    mHolder.houseUnitPriceOrArea.setText("");
                } else {
                    mHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        }

        // District comes from getDistrict, else district_name, else empty. Each further part is
        // prefixed with " · ". The floor is added only when both floor name and total floor are
        // present.
        String detail = !TextUtils.isEmpty(houseinfo.getDistrict()) ? houseinfo.getDistrict() : (houseinfo.district_name == null ? "" : houseinfo.district_name);

        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            detail = detail + " · " + houseinfo.getRoomType();
        }
        if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            detail = detail + " · " + houseinfo.getArchSquare() + "㎡";
        }
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            detail = detail + " · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }

        // Strips the three-character separator left at the front when the district is empty.
        // Example: district "", room "3室", area "89" gives " · 3室 · 89㎡", shown as "3室 · 89㎡".
        if (detail.startsWith(" · ")){
            detail = detail.substring(3);
        }
        mHolder.houseDetail.setText(detail);

        String rent_org_full = "";
        String sale_org_full = "";
        // The loop keeps overwriting, so when several assigners share a category, the last one
        // with a non-empty org_full is shown.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners assigners : houseinfo.assigners) {
                if ("lease_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    rent_org_full = assigners.org_full;
                }

                if ("sale_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    sale_org_full = assigners.org_full;
                }
            }
        }
        mHolder.houseRentAgent.setText("出租开盘人: " + rent_org_full);
        mHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(rent_org_full) ? View.VISIBLE : View.GONE);

        mHolder.houseSaleAgent.setText("出售开盘人: " + sale_org_full);
        mHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(sale_org_full) ? View.VISIBLE : View.GONE);

        // The generic agent view appears only when neither a rent nor a sale organisation name was
        // found.
        mHolder.houseAgent.setVisibility(TextUtils.isEmpty(rent_org_full) && TextUtils.isEmpty(sale_org_full) ? View.VISIBLE : View.GONE);


        String traceAt = "";
        // A follow-up timestamp longer than 10 characters is cut to its first 10; shorter values
        // are shown whole, and an empty value leaves the text blank.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceAt = "跟进: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceAt = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        mHolder.houseTraceDate.setText(traceAt);

        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;

        mHolder.isImg.setVisibility(tags != null && tags.if_pic ? View.VISIBLE : View.GONE);

        mHolder.isKey.setVisibility(tags != null && tags.is_key ? View.VISIBLE : View.GONE);
        mHolder.daikuan.setVisibility(tags != null && tags.credit ? View.VISIBLE : View.GONE);

        // The two tax-date badges are mutually exclusive, and both are hidden for any other value,
        // including null.
        if (TextUtils.equals(houseinfo.tax_date, "满五")) {
            mHolder.five.setVisibility(View.VISIBLE);
            mHolder.two.setVisibility(View.GONE);
        } else if (TextUtils.equals(houseinfo.tax_date, "满二")) {
            mHolder.two.setVisibility(View.VISIBLE);
            mHolder.five.setVisibility(View.GONE);
        } else {
            mHolder.two.setVisibility(View.GONE);
            mHolder.five.setVisibility(View.GONE);
        }

        if (TextUtils.equals(houseinfo.only_house, "唯一住房")) {
            mHolder.only.setVisibility(View.VISIBLE);
        } else {
            mHolder.only.setVisibility(View.GONE);
        }

        // When both the orange and the purple flag are set, the purple icon wins because its
        // background is applied last.
        if (tags != null && (tags.is_weituo_orange || tags.is_weituo_purple)) {
            mHolder.isIntrust.setVisibility(View.VISIBLE);
        } else {
            mHolder.isIntrust.setVisibility(View.GONE);
        }
        if (tags != null && tags.is_weituo_orange) {
            mHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }
        if (tags != null && tags.is_weituo_purple) {
            mHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }

        // Same rule as the badge above: either flag shows the view, and purple overrides orange
        // when both are true.
        if (tags != null && (tags.is_only_orange || tags.is_only_purple)) {
            mHolder.isSingle.setVisibility(View.VISIBLE);
        } else {
            mHolder.isSingle.setVisibility(View.GONE);
        }
        if (tags != null && tags.is_only_orange) {
            mHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
        }
        if (tags != null && tags.is_only_purple) {
            mHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
        }

        mHolder.isSubway.setVisibility(tags != null && tags.is_subway ? View.VISIBLE : View.GONE);

        mHolder.ishot.setVisibility(tags != null && tags.is_hot ? View.VISIBLE : View.GONE);

        mHolder.isgold.setVisibility(tags != null && tags.is_gold ? View.VISIBLE : View.GONE);

        mHolder.isshikan.setVisibility(tags != null && tags.is_sk_trace ? View.VISIBLE : View.GONE);

        mHolder.isSchoolDistrict.setVisibility(tags != null && tags.is_school ? View.VISIBLE : View.GONE);

        mHolder.isisLocked.setVisibility(tags != null && tags.is_locked ? View.VISIBLE : View.GONE);

        if (houseinfo.book_mark) {
            mHolder.housecollect.setVisibility(View.VISIBLE);
        } else {
            mHolder.housecollect.setVisibility(View.GONE);
        }

        // Row background reflects selection by uuid, recomputed on every bind so recycled rows
        // never keep a stale highlight.
        if (getSelectedUUid().contains(houseinfo.getUuid())) {
            mHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            mHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }

        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.two)
        ImageView two;
        @ViewInject(R.id.five)
        ImageView five;

        @ViewInject(R.id.only)
        ImageView only;

        @ViewInject(R.id.im_collect)
        ImageView housecollect;

        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;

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

        @ViewInject(R.id.isImg)
        ImageView isImg;

        @ViewInject(R.id.isKey)
        ImageView isKey;

        @ViewInject(R.id.daikuan)
        ImageView daikuan;

        @ViewInject(R.id.isSingle)
        ImageView isSingle;

        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;

        @ViewInject(R.id.isSubway)
        ImageView isSubway;

        @ViewInject(R.id.ishot)
        ImageView ishot;

        @ViewInject(R.id.isgold)
        ImageView isgold;

        @ViewInject(R.id.isshikan)
        ImageView isshikan;

        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;

        @ViewInject(R.id.isLocked)
        ImageView isisLocked;
    }
}
