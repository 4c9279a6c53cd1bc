/*
 * Binds house listings to rows of the item_newhouselist2 layout and tracks which houses the user
 * has selected. Selection lives in selectedHouse and is matched by uuid, so getView highlights a
 * row whenever its uuid is in that list. updateUI toggles rows in multi-select fashion, while
 * updateSingleUI keeps at most one selected row. A price category either comes from the adapter as
 * a whole (mCategory) or, when that is null, from each row's own category. Tapping the VR icon
 * first builds share text in showShare1 and then opens LookVrActivity with that text as an extra.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListAdapter2 extends BaseListAdapter<GetHouseListResult.HouseInfo> {

    /**
     * When null, each row formats its price by its own category; otherwise this value applies to
     * every row. It is set by the constructor and by setDataSource.
     */
    private String mCategory;
    /**
     * Built once from mContext in the constructor; only getPanoramaStatus sends requests through
     * it.
     */
    private HouseRequest mHouseRequest;
    /**
     * Share text that showShare1 writes and the VR intent reads right after; it stays null until
     * showShare1 has run once.
     */
    private String contentPluss;
    /**
     * Holds the selected HouseInfo objects in the order they were chosen. setDataSource does not
     * clear it, so a row in a new list still shows as selected if its uuid matches.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<GetHouseListResult.HouseInfo>();

    public HouseListAdapter2(Context context, List<GetHouseListResult.HouseInfo> datas, String category) {
        super(context, datas);
        this.mCategory = category;
        mHouseRequest = new HouseRequest(mContext);
    }

    /**
     * Replaces the whole selection with the given houses. A null or empty list returns early, so
     * the previous selection stays as it was rather than being cleared.
     */
    public void updateInitUI(List<GetHouseListResult.HouseInfo> integers) {
        if (integers == null || integers.size() <= 0) {
            return;
        }
        selectedHouse.clear();
        selectedHouse.addAll(integers);
        notifyDataSetChanged();
    }

    /**
     * Single-select toggle. Tapping an unselected row makes it the only selection, and tapping the
     * selected row empties the selection. For example, with [A] selected, tapping B gives [B], and
     * tapping B again gives []. setPosition runs before the bounds checks, so the base class
     * records the position even when the method returns early.
     */
    public void updateSingleUI(int position) {
        setPosition(position);
        // A position past the end of the list leaves the selection unchanged; callers pass -1 to
        // mean no row.
        if (position > mDatas.size() - 1) {
            LogUtil.d("debugtag", "RETURN");
            return;
        }
        if (position == -1) {
            LogUtil.d("debugtag", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);

        // The membership test compares uuids, not object identity, so a freshly loaded HouseInfo
        // with the same uuid counts as already selected.
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.clear();
            selectedHouse.add(houseInfo);
            LogUtil.d("debugtag", "ADD: " + houseInfo.getUuid());
        } else {
            // Removes the stored object that carries this uuid; that object can differ from
            // houseInfo itself.
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("debugtag", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it also changes which
     * rows getView highlights.
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    /**
     * Multi-select toggle with the same bounds rules as updateSingleUI, but it does not call
     * setPosition. For example, with [A] selected, tapping B gives [A, B], and tapping A then
     * gives [B].
     */
    @Override
    public void updateUI(int position) {
        if (position > mDatas.size() - 1) {
            LogUtil.d("debugtag", "RETURN");
            return;
        }
        if (position == -1) {
            LogUtil.d("debugtag", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);

        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.add(houseInfo);
            LogUtil.d("debugtag", "ADD: " + houseInfo.getUuid());
        } else {
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("debugtag", "REMOVE: " + houseInfo.getUuid());
        }

        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first selected house with this uuid, or null if there is none.
     * Both callers only reach it after the uuid was found, so a match exists.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String positionUid) {
        GetHouseListResult.HouseInfo result = null;
        for (GetHouseListResult.HouseInfo selectInfo : selectedHouse) {
            if (positionUid.equals(selectInfo.getUuid())) {
                result = selectInfo;
                break;
            }
        }
        return result;
    }

    /**
     * The category is stored before the list goes to the base class, so rows drawn from the new
     * list use the new category.
     */
    public void setDataSource(List<GetHouseListResult.HouseInfo> datas, String category) {
        this.mCategory = category;
        super.setDataSource(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist2, null);
            // xUtils fills the @ViewInject fields once per inflated row; the holder then rides
            // along in the view's tag.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);

        // Rows whose tags have if_in_only use the special text colour on four fields. The else
        // branch restores the defaults that a recycled row may have lost.
        if (null != houseinfo.tags && houseinfo.tags.if_in_only){
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color));
            viewHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color));
            viewHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color));
        }else {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color_default_title));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color_default));
            viewHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color_default));
            viewHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext,R.color.house_list_text_color_default));
        }
        // Falls back to the community name when the title is empty.
        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());

        Glide.with(mContext)
                .load(houseinfo.img_url)
                .placeholder(R.mipmap.zhanweitu1)
                .into(viewHolder.photo);

        String price;
        String unitPrice = houseinfo.getUnitPrice();

        // Two parallel branches: an adapter-wide category, or the row's own category when
        // mCategory is null.
        if (this.mCategory != null) {
            // The text size is set first because the no-price case below overrides it to 20 and
            // hides the unit.
            if ("出租".equals(this.mCategory)) {
                viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                viewHolder.housePriceUnit.setTextSize(12);
            } else {
                viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                viewHolder.housePriceUnit.setTextSize(15);
            }
            price = houseinfo.getPrice();
            // Empty, "0", "0.00" and "未知" all count as no price and show the placeholder text
            // instead of a number.
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePrice.setTextSize(20);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // The unit is chosen by comparing mCategory to the sale and let string resources.
                // A category that matches neither leaves the unit text unchanged.
                if (this.mContext.getString(R.string.sale).equals(this.mCategory)) {
                    viewHolder.housePriceUnit.setText("万");
                } else if (this.mContext.getString(R.string.let).equals(this.mCategory)) {
                    viewHolder.housePriceUnit.setText("元/月");
                }
            }

            // Let listings show danjia per square metre; every other category shows the unit price
            // per area_unit, or nothing when it is a no-price value.
            if (mContext.getString(R.string.let).equals(this.mCategory)) {
                viewHolder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseinfo.danjia) ? "" : houseinfo.danjia + "元/㎡");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText("");
                } else {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + this.mContext.getString(R.string.area_unit));
                }
            }
        } else {
            // Both branches read the price the same way and differ only in the unit text size.
            if ("出租".equals(houseinfo.category)) {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                viewHolder.housePriceUnit.setTextSize(12);
            } else {
                price = houseinfo.getPrice();
                viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                viewHolder.housePriceUnit.setTextSize(15);
            }
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePrice.setTextSize(20);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // In per-row mode, any category other than the let resource is priced in 万.
                if (this.mContext.getString(R.string.let).equals(houseinfo.category)) {
                    viewHolder.housePriceUnit.setText("元/月");
                } else {
                    viewHolder.housePriceUnit.setText("万");
                }
            }

            // Unlike the adapter-wide branch, per-row let listings show the building area here
            // instead of danjia.
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.houseUnitPriceOrArea.setText(TextUtils.isEmpty(houseinfo.getArchSquare()) ? "" : houseinfo.getArchSquare() + "㎡");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText("");
                } else {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + this.mContext.getString(R.string.area_unit));
                }
            }
        }

        // District falls back to district_name and then to an empty string, so details is never
        // null before the parts are appended.
        String details = TextUtils.isEmpty(houseinfo.getDistrict()) ? (houseinfo.district_name == null ? "" : houseinfo.district_name) : houseinfo.getDistrict();

        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            details += " · " + houseinfo.getRoomType();
        }

        if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            details += " · " + houseinfo.getArchSquare() + "㎡";
        }

        // The floor part is added only when both the floor name and the total floor count are
        // present.
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            details += " · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }

        // Strips the leading separator left by an empty district. For example, an empty district
        // with room type R and area 89 builds " · R · 89㎡", which displays as "R · 89㎡".
        viewHolder.houseDetail.setText(details.startsWith(" · ") ? details.substring(3) : details);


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
        viewHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgent) ? View.VISIBLE : View.GONE);
        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        viewHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);

        // The generic agent view appears only when neither a rent nor a sale agent name was found.
        viewHolder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);

        String traceDate = "";

        // Long follow-up values are cut to their first 10 characters. For example, a 19-character
        // timestamp keeps only its first 10.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        }


        viewHolder.houseTraceDate.setText(traceDate);

        viewHolder.houseDetail1.setText(houseinfo.door_detail);

        // A row with null tags shows none of the tag badges.
        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;

        // The plain tag badges follow their flags directly, and all of them are hidden when tags
        // is null.
        viewHolder.isImg.setVisibility(tags != null && tags.if_pic ? View.VISIBLE : View.GONE);
        viewHolder.isKey.setVisibility(tags != null && tags.is_key ? View.VISIBLE : View.GONE);
        viewHolder.daikuan.setVisibility(tags != null && tags.credit ? View.VISIBLE : View.GONE);
        // tax_date must match exactly. Each branch sets both views, so at most one of them is
        // visible.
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

        // The listener is reattached on every bind so that a recycled row captures the current
        // houseinfo. An empty panorama_url makes the tap do nothing. showShare1 must run before
        // the intent is built because it fills contentPluss, which is passed as the content extra.
        viewHolder.imavr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                    if (houseinfo.panorama_status) {
                        showShare1(houseinfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                                .putExtra("url", houseinfo.panorama_url)
                                .putExtra("name", houseinfo.communityName)
                                .putExtra("houseId", "" + houseinfo.getId())
                                .putExtra("content", contentPluss));
                    } else {
                        AlertToast("VR图片正在生成，请稍后刷新重试");
                    }
                }
            }
        });
        // The animated VR icon is decoded at 200×100, and only the transformed resource is cached
        // on disk.
        if (houseinfo.is_panorama) {
            viewHolder.imavr.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .asGif()
                    .override(200, 100)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(R.drawable.vr)
                    .into(viewHolder.imavr);
        } else {
            viewHolder.imavr.setVisibility(View.GONE);
        }

        // With both flags set, the purple background wins because it is applied second. When
        // neither flag is set, the view is hidden and its old background is left in place.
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
        // The same visibility rule applies as for the intrust badge; the background chosen below
        // depends on the stored location.
        if (tags != null && (tags.is_only_orange || tags.is_only_purple)) {
            viewHolder.isSingle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSingle.setVisibility(View.GONE);
        }
        // Read from preferences on every bind. When it equals "guoda", a different pair of icons
        // replaces the default ones for the same two flags.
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
        viewHolder.isSubway.setVisibility(tags != null && tags.is_subway ? View.VISIBLE : View.GONE);
        viewHolder.ishot.setVisibility(tags != null && tags.is_hot ? View.VISIBLE : View.GONE);
        viewHolder.isshikan.setVisibility(tags != null && tags.is_sk_trace ? View.VISIBLE : View.GONE);
        viewHolder.isSchoolDistrict.setVisibility(tags != null && tags.is_school ? View.VISIBLE : View.GONE);
        viewHolder.isisLocked.setVisibility(tags != null && tags.is_locked ? View.VISIBLE : View.GONE);
        viewHolder.istop.setVisibility(tags != null && tags.is_top ? View.VISIBLE : View.GONE);
        viewHolder.totop.setVisibility(tags != null && tags.is_setting_order_tag ? View.VISIBLE : View.GONE);

        // Same pattern as intrust: either flag shows the badge, and purple overrides orange when
        // both are set.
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
        if (houseinfo.book_mark) {
            viewHolder.housecollect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.housecollect.setVisibility(View.GONE);
        }
        // The highlight uses the same uuid match as the selection methods, so it follows the
        // selection across data reloads.
        if (getSelectedUUid().contains(houseinfo.getUuid())) {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }
        return convertView;
    }

    /**
     * Asks the server whether the panorama is ready before opening the viewer. mContext must be a
     * BaseActivity or the casts throw. The progress dialog is hidden on both response and failure.
     */
    private void getPanoramaStatus(GetHouseListResult.HouseInfo houseInfo) {
        ((BaseActivity) mContext).showProgressDialog();
        mHouseRequest.getPanoramaStatus(houseInfo.getId() + "", PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> response) throws IOException {
                ((BaseActivity) mContext).hideProgressDialog();
                // Only a 200 response whose status is the text "true" or "false" leads to an
                // action; any other code or status just closes the dialog.
                if (response.response.code() == 200) {
                    // As in the click handler, share text is built before the intent so that
                    // contentPluss is current.
                    if ("true".equals(response.result.status)) {
                        showShare1(houseInfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                                .putExtra("url", houseInfo.panorama_url)
                                .putExtra("name", houseInfo.communityName)
                                .putExtra("houseId", "" + houseInfo.getId())
                                .putExtra("content", contentPluss));
                    } else if ("false".equals(response.result.status)) {
                        AlertToast("VR图片正在生成，请稍后在试");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) mContext).hideProgressDialog();
            }
        });
    }

    /**
     * Builds the share text stored in contentPluss from the community, room type, area and a
     * formatted price.
     */
    private void showShare1(GetHouseListResult.HouseInfo houseInfo) {
        boolean ifBeijingJINSE = false;
        String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, "http://house-api.example/v2/");

        // A base_url containing "jinse" switches to the alternate text, which has no price or
        // rating and ends with a fixed fee line.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        String price = houseInfo.getPrice();
        // The same no-price values as in getView yield "未知". Any other price that does not parse
        // as a double is kept as given. "#.##" keeps at most two decimals
        // and drops trailing zeros, e.g. "123.456" becomes "123.46" and "120.0" becomes "120".
        if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
            DecimalFormat df = new DecimalFormat("#.##");
            try {
                price = df.format(Double.valueOf(price)) + houseInfo.getPriceUnit();
            } catch (NumberFormatException e) {
                // Keep the price text as given.
            }
        } else {
            price = "未知";
        }
        int userId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String url = PreferenceUtils.readStrConfig("share_link", mContext) + houseInfo.getId() + "/a/" + userId;
        String content = houseInfo.communityName + "\n"
                + houseInfo.getRoomType() + " "
                + houseInfo.getArchSquare() + "㎡ "
                + price;
        // The default text appends the rating line to the price-bearing content.
        if (!ifBeijingJINSE) {
            contentPluss = content + "\n" + "综合评级: " + houseInfo.getRateStar();
        } else {
            contentPluss = houseInfo.communityName + "\n"
                    + houseInfo.getRoomType() + " "
                    + houseInfo.getArchSquare() + "㎡ " + "\n金色时光房产中介费1%";
        }
    }

    /**
     * Builds a fresh list of uuids on each call, in selection order. Changing the result does not
     * affect the selection. Each call is a full scan, and getView calls this once per bound row.
     */
    public List<String> getSelectedUUid() {
        List<String> result = new ArrayList<String>();
        for (GetHouseListResult.HouseInfo info : selectedHouse) {
            result.add(info.getUuid());
        }
        return result;
    }

    /**
     * One instance exists per inflated row and is stored in its tag. Each field is bound by xUtils
     * from the id in its annotation.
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

        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;

        @ViewInject(R.id.houseAgent)
        TextView houseAgent;

        @ViewInject(R.id.houseDetail)
        TextView houseDetail;

        @ViewInject(R.id.houseDetail1)
        TextView houseDetail1;


        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;

        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;

        @ViewInject(R.id.photo)
        ImageView photo;

        @ViewInject(R.id.isImg)
        ImageView isImg;//图片

        @ViewInject(R.id.isKey)
        ImageView isKey;//钥匙

        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;//是否委托

        @ViewInject(R.id.isSingle)
        ImageView isSingle;//独家房源

        @ViewInject(R.id.daikuan)
        ImageView daikuan;//贷款

        @ViewInject(R.id.isgold)
        ImageView isgold;//金钥匙

        @ViewInject(R.id.isSubway)
        ImageView isSubway;//地铁标签

        @ViewInject(R.id.ishot)
        ImageView ishot;//热盘

        @ViewInject(R.id.isshikan)
        ImageView isshikan;//是否实勘

        /**
         * The field name differs from its layout id, isLocked.
         */
        @ViewInject(R.id.isLocked)
        ImageView isisLocked;//是否锁定

        @ViewInject(R.id.imgvr)
        ImageView imavr;//vr图片

        @ViewInject(R.id.im_collect)
        ImageView housecollect;//是否被我收藏

        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;//学区房

        @ViewInject(R.id.two)
        ImageView two;//满二

        @ViewInject(R.id.five)
        ImageView five;//满5

        @ViewInject(R.id.only)
        ImageView only;//唯一住房

        /**
         * Bound to the layout id top, not istop.
         */
        @ViewInject(R.id.top)
        ImageView istop;//置顶特价

        @ViewInject(R.id.totop)
        ImageView totop;//是否排序置顶

        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;


    }
}
