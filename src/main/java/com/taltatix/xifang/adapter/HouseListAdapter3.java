/*
 * Binds house listing entries to list rows. Each row gets price and unit text, a detail line,
 * agent labels, a follow-up date and a set of tag badges. The adapter keeps its own list of
 * selected HouseInfo entries, matched by uuid, and that list decides which rows get the checked
 * background: updateUI toggles entries in and out of a multi-selection, while updateSingleUI keeps
 * at most one. mCategory, set in the constructor or by setDataSource, decides whether price units
 * come from the adapter's category or from each item's own category field. A click on the VR image
 * first builds share text through showShare1 into contentPluss and then opens LookVrActivity,
 * while clicks on the fxhk view go to the EventCallBack with the row position.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description 列表适配器
 */
public class HouseListAdapter3 extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * Compared with the R.string.sale and R.string.let strings when choosing units, and with the
     * literal "出售" when choosing which agent row to show; when it is null, getView reads the units
     * from each item's category instead.
     */
    private String mCategory; // 出售、出租
    private HouseRequest mHouseRequest;
    /**
     * Selected entries, matched everywhere by uuid rather than by object identity;
     * getSelectedHouse returns this same list object, so callers see later toggles and any changes
     * they make affect the row backgrounds.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();

    /**
     * The fields are filled by the xUtils x.view().inject call from their R.id annotations, and
     * the holder is stored as the row's tag so a recycled row skips the view lookups.
     */
    class ViewHolder {
        @ViewInject(R.id.im_collect)
        ImageView housecollect;
        @ViewInject(R.id.isImg)
        ImageView isImg;
        @ViewInject(R.id.isKey)
        ImageView isKey;
        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;
        @ViewInject(R.id.isSubway)
        ImageView isSubway;
        @ViewInject(R.id.zhen)
        ImageView zhen;
        @ViewInject(R.id.top)
        ImageView istop;
        @ViewInject(R.id.isgold)
        ImageView isgold;
        @ViewInject(R.id.isLocked)
        ImageView isisLocked;
        @ViewInject(R.id.totop)
        ImageView totop;
        @ViewInject(R.id.isshikan)
        ImageView isshikan;
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;
        @ViewInject(R.id.isSingle)
        ImageView isSingle;
        @ViewInject(R.id.ishot)
        ImageView ishot;
        @ViewInject(R.id.photo)
        ImageView photo;
        @ViewInject(R.id.daikuan)
        ImageView daikuan;
        @ViewInject(R.id.five)
        ImageView five;
        @ViewInject(R.id.two)
        ImageView two;
        @ViewInject(R.id.only)
        ImageView only;
        @ViewInject(R.id.isVr)
        ImageView isVr;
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
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent; // 出租开盘人
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent; // 出售开盘人
        @ViewInject(R.id.houseAgent)
        TextView houseAgent; // 开盘人-其他
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate; // 跟进时间
        @ViewInject(R.id.houseDetail1)
        TextView houseDetail1; // 第几间
        @ViewInject(R.id.fxhk)
        TextView fxhk; // 房信回看
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
        @ViewInject(R.id.imgvr)
        ImageView imavr;//vr 图片
    }

    /**
     * The HouseRequest is built from the same context the adapter uses for inflating rows and
     * reading preferences.
     */
    public HouseListAdapter3(Context mContext, List<GetHouseListResult.HouseInfo> mDatas, String category) {
        super(mContext, mDatas);
        this.mCategory = category;
        this.mHouseRequest = new HouseRequest(mContext);
    }
    /**
     * Replaces the whole selection with the given entries. A null or empty list returns early and
     * leaves the current selection as it is, so this method cannot be used to clear the selection.
     */
    public void updateInitUI(List<GetHouseListResult.HouseInfo> data) {
        if (data != null && data.size() > 0) {
            selectedHouse.clear();
            selectedHouse.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * May stay null; the fxhk click handler checks for null before calling it.
     */
    EventCallBack eventCallBack;

    public void setEventCallBack(EventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }

    // 单选：更新选中状态ui
    public void updateSingleUI(int position) {
        // The position is recorded before the bounds checks, so -1 or an out-of-range value is
        // still stored even though no selection change follows. When mDatas is empty, size minus
        // one is -1, so -1 passes the first check and is caught by the second.
        setPosition(position);
        if (position > mDatas.size() - 1) {
            LogUtil.d("demotag","RETURN");
            return;
        }
        if(position==-1){
            LogUtil.d("demotag","CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
        // Single-select toggle: an unselected row replaces the whole selection, and a selected row
        // is removed, which leaves the selection empty. Example: with A selected, tapping B gives
        // [B], and tapping B again gives [].
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.clear();
            selectedHouse.add(houseInfo);
            LogUtil.d("demotag","ADD: "+houseInfo.getUuid());
        } else {
            // The uuid is known to be in the list here, so the lookup returns the very object
            // stored in selectedHouse, and remove(Object) drops that entry.
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("demotag","REMOVE: "+houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }
    /**
     * Returns the live selection list, not a copy.
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse(){
        return selectedHouse;
    }

    /**
     * Multi-select toggle. Unlike updateSingleUI, it does not call setPosition and never clears
     * other entries. Example: with [A] selected, tapping B gives [A, B], and then tapping A gives
     * [B].
     */
    @Override
    public void updateUI(int position) {
        if (position > mDatas.size() - 1) {
            LogUtil.d("demotag","RETURN");
            return;
        }
        if(position==-1){
            LogUtil.d("demotag","CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
         selectedHouse.add(houseInfo);
            LogUtil.d("demotag","ADD: "+houseInfo.getUuid());
        } else {
         selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("demotag","REMOVE: "+houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the first selected entry whose uuid matches, or null if none does. uuid must not be
     * null, because equals is called on it.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo selectedHouseInfo1 = null;
        for (GetHouseListResult.HouseInfo selectedHouseInfo : selectedHouse) {
            if (uuid.equals(selectedHouseInfo.getUuid())) {
                selectedHouseInfo1 = selectedHouseInfo;
                break;
            }
        }
        return selectedHouseInfo1;
    }
    /**
     * 设置数据源
     *
     * @param datas
     */
    public void setDataSource(List<GetHouseListResult.HouseInfo> datas, String category) {
        // The category is stored before the rows are handed over, so the new rows are drawn with
        // it; a null category makes getView take its units from each item's own category.
        mCategory = category;
        super.setDataSource(datas);
    }

    /**
     * Standard holder recycling: views are inflated and injected only when convertView is null,
     * and otherwise the holder is read back from the tag. Because of this, every view state below
     * has to be set on both branches, or a recycled row keeps values from its previous item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A null parent means the layout params come from the item layout alone and not from
            // the ListView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist3, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
        // Both branches set all four text colours, so a recycled row never keeps the if_in_only
        // colours from an earlier item.
        if (houseinfo.tags != null && houseinfo.tags.if_in_only) {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        } else {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
            viewHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
            viewHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
        }
        // 显示标题,没有标题则显示小区名
        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());
        // The "!t200" suffix is added to every image URL. Glide shows the placeholder until the
        // load finishes and skips the crossfade, which avoids a flicker when rows are recycled.
        String url = houseinfo.img_url + "!t200";
        Glide.with(mContext).load(url).placeholder(R.mipmap.zhanweitu1)
                .dontAnimate()
                .into(viewHolder.photo);

        String unitPrice = houseinfo.getUnitPrice();

        // Two parallel paths: with a category set, units follow the adapter's category; without
        // one, units follow each item's category field. In both paths the price is treated as
        // missing when it is empty, "0", "0.00" or "未知". Example: a price of "0.00" shows "价格待定"
        // and hides the unit view.
        if (mCategory != null) {
            String price = houseinfo.getPrice();
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("元/月");
                }
            } else {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            }
            // In the let case the second field shows danjia per square metre. Otherwise it shows
            // the unit price with the area_unit string, or stays empty under the same
            // missing-value rule as the price.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.danjia) ? houseinfo.danjia + "元/㎡" : "");
            } else {
                if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice) && !"0.00".equals(unitPrice) && !"未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    viewHolder.houseUnitPriceOrArea.setText("");
                }
            }
        } else {
            String price = "";
            if ("出租".equals(houseinfo.category)) {
                price = houseinfo.getPrice();
            } else {
                price = houseinfo.getPrice();
            }
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // Any category other than the let string, including null, gets the "万" unit here.
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    viewHolder.housePriceUnit.setText("元/月");
                } else {
                    viewHolder.housePriceUnit.setText("万");
                }
            } else {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            }
            // In this path a letting shows its floor area, not a unit price, in the same view,
            // which is why the view serves both purposes.
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice) && !"0.00".equals(unitPrice) && !"未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    viewHolder.houseUnitPriceOrArea.setText("");
                }
            }
        }

        // Segments are joined with " | ". Example: room type "3室2厅", area "89", floor "中", total
        // floor "18" and a district give "3室2厅 | 89㎡ | 中/18层 | district". The floor segment needs
        // both values. The district segment is appended from getDistrict or else district_name,
        // when either is present.
        String detail = !TextUtils.isEmpty(houseinfo.getRoomType()) ? houseinfo.getRoomType() : "";
        // When there is no room type, the area starts the text without a separator. Example: an
        // empty room type and area "89" give "89㎡".
        if (!TextUtils.isEmpty(detail)) {
            if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                detail = detail + " | " + houseinfo.getArchSquare() + "㎡";
            }
        } else {
            if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                detail = houseinfo.getArchSquare() + "㎡";
            }
        }
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            detail = detail + " | " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }
        if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
            detail = detail + " | " + houseinfo.getDistrict();
        } else if (!TextUtils.isEmpty(houseinfo.district_name)) {
            detail = detail + " | " + houseinfo.district_name;
        }
        // If neither room type nor area is present, the text starts with the separator from the
        // floor or district segment, and that separator is cut off here. Example: " | 中/18层" is
        // shown as "中/18层", and if every part is empty, the view shows an empty string.
        viewHolder.houseDetail.setText(detail.startsWith(" | ") ? detail.substring(3) : detail);
        String rentAgent = "";
        String saleAgent = "";
        // Holds the text before the leading separator is removed. The click listener below reads
        // it, so it can still start with " | ".
        String finalDetail = detail;
        // Later assigners of the same category overwrite earlier ones, so the last non-empty
        // org_full for "lease_open" or "sale_open" is the one shown.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners assigner : houseinfo.assigners) {
                if ("lease_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                    rentAgent = assigner.org_full;
                }
                if ("sale_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                    saleAgent = assigner.org_full;
                }
            }
        }
        viewHolder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        viewHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgent) ? View.VISIBLE : View.GONE);
        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        viewHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        // The generic agent row shows only when neither a rent nor a sale agent name was found.
        viewHolder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        // These assignments replace the visibilities set just above, so the rent and sale rows
        // follow mCategory alone, and a null or let category shows the rent row. houseAgent keeps
        // its own rule.
        if ("出售".equals(mCategory)) {
            viewHolder.houseSaleAgent.setVisibility(View.VISIBLE);
            viewHolder.houseRentAgent.setVisibility(View.GONE);
        } else {
            viewHolder.houseSaleAgent.setVisibility(View.GONE);
            viewHolder.houseRentAgent.setVisibility(View.VISIBLE);
        }
        // 展示跟进时间
        String traceDate = "";
        // Only the first ten characters of followedAt are shown. Example: a 19-character value is
        // cut to 10, shorter values are shown whole, and an empty value leaves the view blank.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        viewHolder.houseTraceDate.setText(traceDate);
        // 房间描述行显示第几间
        viewHolder.houseDetail1.setText(houseinfo.door_detail);

        // tags may be null, and every badge check below guards against that, so a null tags object
        // hides every tag badge.
        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        if (tags != null && tags.if_pic) {
            viewHolder.isImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isImg.setVisibility(View.GONE);
        }
        if (tags != null && tags.is_key) {
            viewHolder.isKey.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isKey.setVisibility(View.GONE);
        }
        if (tags != null && tags.credit) {
            viewHolder.daikuan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.daikuan.setVisibility(View.GONE);
        }
        if (tags != null && tags.verify_source) {
            viewHolder.zhen.setVisibility(View.VISIBLE);
        } else {
            viewHolder.zhen.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
            viewHolder.isVr.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isVr.setVisibility(View.GONE);
        }
        // At most one of the two tax badges is visible, depending on whether tax_date is exactly
        // "满五" or exactly "满二"; any other value hides both.
        if (TextUtils.equals(houseinfo.tax_date, "满五")) {
            viewHolder.five.setVisibility(View.VISIBLE);
            viewHolder.two.setVisibility(View.GONE);
        } else if (TextUtils.equals(houseinfo.tax_date, "满二")) {
            viewHolder.two.setVisibility(View.VISIBLE);
            viewHolder.five.setVisibility(View.GONE);
        } else {
            viewHolder.two.setVisibility(View.GONE);
            viewHolder.five.setVisibility(View.GONE);
        }

        if (TextUtils.equals(houseinfo.only_house, "唯一住房")) {
            viewHolder.only.setVisibility(View.VISIBLE);
        } else {
            viewHolder.only.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, replacing the one left on a recycled view, so
        // it always captures this row's houseinfo and finalDetail.
        viewHolder.imavr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {

                    // showShare1 must run first, because it fills contentPluss, which is read for
                    // the "content" extra. The "detail" key is put twice, and the later put
                    // replaces the earlier one, so the activity receives finalDetail and not
                    // door_detail.
                    showShare1(houseinfo);
                    LogUtil.i("sampletag","detail="+houseinfo.door_detail);
                    mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                            .putExtra("url", houseinfo.panorama_url)
                            .putExtra("name", houseinfo.communityName)
                            .putExtra("detail", houseinfo.door_detail)
                            .putExtra("houseId", "" + houseinfo.getId())
                            .putExtra("content", contentPluss)
                            .putExtra("detail", finalDetail)
                    );

                }
            }
        });
        // The animated VR drawable is decoded as a GIF at 200 by 100, and its decoded resource is
        // cached on disk. The image is shown only when a panorama URL exists, which matches the
        // check in the click handler.
        if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
            viewHolder.imavr.setVisibility(View.VISIBLE);
            Glide.with(mContext).asGif().override(200, 100).diskCacheStrategy(DiskCacheStrategy.RESOURCE).load(R.drawable.vr).into(viewHolder.imavr);
        } else {
            viewHolder.imavr.setVisibility(View.GONE);

        }

        // The purple check runs after the orange one, so when both flags are set the badge shows
        // the purple icon. The same ordering decides the gold badge further down.
        if (tags != null && (tags.is_weituo_orange || tags.is_weituo_purple)) {
            viewHolder.isIntrust.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isIntrust.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_weituo_orange) {
            viewHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }

        if (tags != null && tags.is_weituo_purple) {
            viewHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }

        if (tags != null && (tags.is_only_orange || tags.is_only_purple)) {
            viewHolder.isSingle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSingle.setVisibility(View.GONE);
        }
        // The stored "location" preference picks which pair of icons the single badge uses.
        // Visibility is already settled above and does not depend on it.
        String location = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals("guoda", location)) {
            if (tags != null && tags.is_only_orange) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.xian);
            }
            if (tags != null && tags.is_only_purple) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.xianzi);
            }
        } else {
            if (tags != null && tags.is_only_orange) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
            }
            if (tags != null && tags.is_only_purple) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
            }
        }

        if (tags != null && tags.is_subway) {
            viewHolder.isSubway.setVisibility(View.VISIBLE);

        } else {
            viewHolder.isSubway.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_hot) {
            viewHolder.ishot.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ishot.setVisibility(View.GONE);
        }
        if (tags != null && tags.is_sk_trace) {
            viewHolder.isshikan.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isshikan.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_school) {
            viewHolder.isSchoolDistrict.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSchoolDistrict.setVisibility(View.GONE);
        }
        if (tags != null && tags.is_locked) {
            viewHolder.isisLocked.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isisLocked.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_top) {
            viewHolder.istop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.istop.setVisibility(View.GONE);
        }
        if (tags != null && tags.is_setting_order_tag) {
            viewHolder.totop.setVisibility(View.VISIBLE);
        } else {
            viewHolder.totop.setVisibility(View.GONE);
        }
        // Example: is_gold_orange true and is_gold_purple false shows the badge with the jin icon;
        // with both flags true, the jing icon set afterwards wins.
        if (tags != null && (tags.is_gold_orange || tags.is_gold_purple)) {
            viewHolder.isgold.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isgold.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_gold_orange) {
            viewHolder.isgold.setBackgroundResource(R.mipmap.jin);
        }

        if (tags != null && tags.is_gold_purple) {
            viewHolder.isgold.setBackgroundResource(R.mipmap.jing);
        }

        // The bookmark icon depends only on book_mark and not on the tags, so it still shows when
        // tags is null.
        if (houseinfo.book_mark) {
            viewHolder.housecollect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.housecollect.setVisibility(View.GONE);
        }

        // getSelectedUUid builds a new list on each call, so every bind scans the whole selection
        // once.
        if (getSelectedUUid().contains(houseinfo.getUuid()) ) {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }
        // Only the fxhk view uses this listener. A click stores the row's position in mPosition
        // and then passes the position and the view id to the callback when one is set.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fxhk: {
                        mPosition = position;
                        if (eventCallBack != null) {
                            eventCallBack.callback(position, v.getId());
                        }
                        break;
                    }

                }
            }
        };
        viewHolder.fxhk.setOnClickListener(listener);
        return convertView;

    }

    /**
     * Written by showShare1 and read right afterwards by the VR click handler; it keeps the text
     * from the most recent VR click.
     */
    private String contentPluss;

    private void showShare1(GetHouseListResult.HouseInfo houseinfo) {
        // A stored base URL containing "jinse" switches the content to a different template
        // further down.
        String base_url = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        boolean ifBeijingJINSE = false;
        if (!TextUtils.isEmpty(base_url) && base_url.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        String price = houseinfo.getPrice();
        String price1 = "";
        // Same missing-price rule as getView, but a missing price becomes "未知". The price unit is
        // added only when the price parses as a number.
        if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
            // "#.##" drops trailing zeros and keeps at most two decimals: "120.500" becomes
            // "120.5" and "85" becomes "85". A price that is not a number is kept as given.
            DecimalFormat df = new DecimalFormat("#.##");
            try {
                price1 = df.format(Double.valueOf(price)) + houseinfo.getPriceUnit();
            } catch (NumberFormatException e) {
                price1 = price;
            }
        } else {
            price1 = "未知";
        }
        // userid defaults to 0 when it is not stored, and the share link is formed as share_link +
        // house id + "/a/" + user id.
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String url = PreferenceUtils.readStrConfig("share_link", mContext) +
                houseinfo.getId() + "/a/" + userID;
        String content = houseinfo.communityName + "\n" + houseinfo.getRoomType() + " " + houseinfo.getArchSquare()
                + "㎡ " + price1;
        // Otherwise the content gets a rating line. In the "jinse" case the text is rebuilt
        // without the price, and a fixed fee line is added instead.
        if (!ifBeijingJINSE) {
            content += "\n综合评级: " + houseinfo.getRateStar();
        } else {
            content = houseinfo.communityName + "\n" + houseinfo.getRoomType() + " " + houseinfo.getArchSquare()
                    + "㎡ " + "\n示例置业中介费1%";
        }
        contentPluss = content;
    }

    /**
     * Returns a new list of the selected uuids, in the order they were selected; changing it does
     * not change the selection.
     */
    public List<String> getSelectedUUid(){
        List<String> ids=new ArrayList<>();
        for(GetHouseListResult.HouseInfo info: selectedHouse){
         ids.add(info.getUuid());
        }
        return ids;
    }
    /**
     * Receives the row position and the id of the clicked view; in getView only the fxhk view
     * triggers it.
     */
    public interface EventCallBack {
        void callback(int position, int id);
    }
}
