/*
 * Binds house listings into rows of item_newhouselist4 and keeps a selection of listings that the
 * rows show with a checked background. The selection lives in selectedHouse and is matched by
 * uuid, not by object identity. updateInitUI replaces it, updateUI toggles one row in or out, and
 * updateSingleUI keeps at most one row; each then calls notifyDataSetChanged so getView repaints.
 * getView treats a row as sale or rent from its price unit and fills price, detail, agent,
 * follow-up and tag views. Tapping the VR icon first builds share text into contentPluss through
 * showShare1, then starts LookVrActivity with that text, so that order must hold.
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

/**
 * 房源列表adapter
 *
 */
public class HouseListAdapter5 extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * Listings currently selected. Membership is always tested by uuid through getSelectedUUid, so
     * an entry can be a different object from the one in mDatas. updateUI and updateSingleUI add
     * an item only when its uuid is absent; updateInitUI copies whatever list it is given.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();
    /**
     * Created once in the constructor from mContext and used only by getPanoramaStatus.
     */
    private HouseRequest mHouseRequest;
    /**
     * Overwritten on every getView call from that row's price unit, so it holds the category of
     * the row bound most recently, not an adapter-wide setting; the agent visibility at the end of
     * getView reads it for the same row.
     */
    private String mCategory;

    public HouseListAdapter5(Context context, List<GetHouseListResult.HouseInfo> datas) {
        super(context, datas);
        mHouseRequest = new HouseRequest(mContext);
    }

    /**
     * Replaces the selection with the given items; a null or empty list leaves the current
     * selection as it is and skips the refresh, so this method cannot clear the selection.
     */
    public void updateInitUI(List<GetHouseListResult.HouseInfo> data) {
        if (data != null && data.size() > 0) {
            selectedHouse.clear();
            selectedHouse.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Single-select toggle: tapping an unselected row makes it the only selection, and tapping the
     * selected row empties it. Example: selection {A}, tap B gives {B}, tap B again gives {}.
     * setPosition runs before the bounds checks, so it is recorded even when the selection is left
     * alone.
     */
    public void updateSingleUI(int position) {
        setPosition(position);
        // A position past the last index, or -1, returns without touching the selection or
        // refreshing.
        if (position > mDatas.size() - 1) {
            LogUtil.d("wangfang", "RETURN");
            return;
        }
        if (position == -1) {
            LogUtil.d("wangfang", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);

        // getSelectedUUid builds a fresh uuid list on each call, so this check is a linear scan of
        // the selection.
        if (!this.getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.clear();
            selectedHouse.add(houseInfo);
            LogUtil.d("wangfang", "ADD: " + houseInfo.getUuid());
        } else {
            // Removes the selected entry that shares this uuid, found by lookup, because the
            // selected object may not be the same instance as the one in mDatas.
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("wangfang", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes a caller makes also change the adapter's selection.
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    @Override
    public void updateUI(int position) {
        if (position > mDatas.size() - 1) {
            LogUtil.d("wangfang", "RETURN");
            return;
        }
        if (position == -1) {
            LogUtil.d("wangfang", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);

        if (!this.getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.add(houseInfo);
            LogUtil.d("wangfang", "ADD: " + houseInfo.getUuid());
        } else {
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("wangfang", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Snapshot of the selected uuids in selection order; an empty selection gives an empty list.
     * Changing the result does not change the selection.
     */
    public List<String> getSelectedUUid() {
        List<String> selectedUUid = new ArrayList<>();
        for (GetHouseListResult.HouseInfo houseInfo : selectedHouse) {
            selectedUUid.add(houseInfo.getUuid());

        }
        return selectedUUid;
    }


    /**
     * Linear search returning the first selected listing whose uuid equals the argument, or null
     * when none matches; callers use it only after contains has reported the uuid present.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo selectedPositionHouse = null;
        for (GetHouseListResult.HouseInfo h : selectedHouse) {
            if (uuid.equals(h.getUuid())) {
                selectedPositionHouse = h;
                break;
            }
        }
        return selectedPositionHouse;
    }


    @Override
    public void setDataSource(List<GetHouseListResult.HouseInfo> datas) {
        super.setDataSource(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // xUtils fills the holder's @ViewInject fields from the inflated layout, and the tag keeps
        // the holder for later reuse of this view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist4, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
        // Rows whose tags report if_in_only get one text color on title, detail and both agent
        // lines; all others get the default colors.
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
        // Falls back to the community name when the title is empty.
        viewHolder.houseTitle.setText(!TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.getTitle() : houseinfo.communityName);
        String url = houseinfo.img_url + "!t200";
        // dontAnimate makes a recycled row switch images at once, and the placeholder shows while
        // the image loads.
        Glide.with(mContext).load(url).placeholder(R.mipmap.zhanweitu1).dontAnimate().into(viewHolder.photo);
        String unitPrice = houseinfo.getUnitPrice();

        // A price unit of "万" marks the row as a sale; any other unit, including null, marks it as
        // a rental.
        if ("万".equals(houseinfo.getPriceUnit())) {
            mCategory = "出售";
        } else {
            mCategory = "出租";
        }
        if (mCategory != null) {
            String price;
            if ("出租".equals(mCategory)) {
                price = houseinfo.getPrice();
            } else {
                price = houseinfo.getPrice();
            }
            // A price is shown only when it is not empty, "0", "0.00" or "未知"; otherwise the text
            // reads "价格待定" and the unit view is hidden. Example: "0.00" shows "价格待定".
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price)
                    && !"未知".equals(price)) {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // The unit text is set only when mCategory equals the sale or the let string
                // resource.
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    viewHolder.housePriceUnit.setText("元/月");
                }
            } else {
                viewHolder.housePrice.setText("价格待定");
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            }
            // Rentals show danjia with "元/㎡" in the third text; sales show unitPrice with "元/"
            // plus area_unit, using the same empty, zero and unknown filter as the price.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.danjia) ? houseinfo.danjia + "元/㎡" : "");
            } else {
                if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice) && !"0.00".equals(unitPrice)
                        && !"未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    viewHolder.houseUnitPriceOrArea.setText("");
                }
            }
        } else {
            //租 元/月
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                String rent = houseinfo.getPrice();
                if (!TextUtils.isEmpty(rent) && !"0".equals(rent) && !"0.00".equals(rent)
                        && !"未知".equals(rent)) {
                    viewHolder.housePrice.setText(rent);
                    viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                    if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                        viewHolder.housePriceUnit.setText("元/月");
                    } else {
                        viewHolder.housePriceUnit.setText("万");
                    }
                } else {
                    viewHolder.housePrice.setText("价格待定");
                    viewHolder.housePriceUnit.setVisibility(View.GONE);
                }
            } else { // 买 万
                String price = houseinfo.getPrice();
                if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price)
                        && !"未知".equals(price)) {
                    viewHolder.housePrice.setText(price);
                    viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                    if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                        viewHolder.housePriceUnit.setText("元/月");
                    } else {
                        viewHolder.housePriceUnit.setText("万");
                    }
                } else {
                    viewHolder.housePrice.setText("价格待定");
                    viewHolder.housePriceUnit.setVisibility(View.GONE);
                }
            }
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice) && !"0.00".equals(unitPrice)
                        && !"未知".equals(unitPrice)) {
                    viewHolder.houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    viewHolder.houseUnitPriceOrArea.setText("");
                }
            }
        }
        // Detail joins room type, area, floor and district with " | " separators; a leading
        // separator is stripped before display.
        String detail = "";
        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            detail = houseinfo.getRoomType();
        }
        if (!TextUtils.isEmpty(detail)) {
            if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                detail += " | " + houseinfo.getArchSquare() + "㎡";
            }
        } else {
            if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                detail += houseinfo.getArchSquare() + "㎡";
            }
        }
        // The floor part appears only when both floor name and total floor count are present, as
        // floor/total plus "层".
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            detail += " | " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }
        // The district from getDistrict takes precedence over district_name.
        if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
            detail += " | " + houseinfo.getDistrict();
        } else if (!TextUtils.isEmpty(houseinfo.district_name)) {
            detail += " | " + houseinfo.district_name;
        }
        // Example: empty room type and area, floor "5" of "18", district "D" builds " | 5/18层 |
        // D", shown as "5/18层 | D".
        viewHolder.houseDetail.setText(detail.startsWith(" | ") ? detail.substring(3) : detail);
        String rentAgent = "";
        String saleAgent = "";
        // Scans all assigners; for each of "lease_open" and "sale_open", the last one with a
        // non-empty org_full wins.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners assigner : houseinfo.assigners) {
                if ("lease_open".equals(assigner.category)) {
                    if (!TextUtils.isEmpty(assigner.org_full)) {
                        rentAgent = assigner.org_full;
                    }
                }
                if ("sale_open".equals(assigner.category)) {
                    if (!TextUtils.isEmpty(assigner.org_full)) {
                        saleAgent = assigner.org_full;
                    }
                }
            }
        }
        viewHolder.houseRentAgent.setText("出租开盘人: " + rentAgent);
        viewHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgent) ? View.VISIBLE : View.GONE);
        viewHolder.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        viewHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        // The generic agent view is shown only when neither a rent nor a sale agent was found.
        viewHolder.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        // Overrides the visibility set just above using this row's category: sale rows always show
        // the sale agent line and rent rows the rent line, even when the name after the label is
        // empty.
        if ("出售".equals(mCategory)) {
            viewHolder.houseSaleAgent.setVisibility(View.VISIBLE);
            viewHolder.houseRentAgent.setVisibility(View.GONE);
        } else {
            viewHolder.houseSaleAgent.setVisibility(View.GONE);
            viewHolder.houseRentAgent.setVisibility(View.VISIBLE);
        }
        String traceDate = "";
        // A follow-up time longer than 10 characters keeps only its first 10, a shorter one is
        // shown whole, and an empty one leaves the text blank. Example: a 19-character value shows
        // its first 10 characters after the label.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进时间: " +houseinfo.getFollowedAt().substring(0, 10);
        }
        viewHolder.houseTraceDate.setText(traceDate);
        viewHolder.houseDetail1.setText(houseinfo.door_detail);
        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        if (tags != null) {
            viewHolder.isImg.setVisibility(tags.if_pic ? View.VISIBLE : View.GONE);
            viewHolder.isKey.setVisibility(tags.is_key ? View.VISIBLE : View.GONE);
            viewHolder.daikuan.setVisibility(tags.credit ? View.VISIBLE : View.GONE); //带贷款

        }
        // The two tax-period badges are exclusive: "满五" shows five, "满二" shows two, anything else
        // hides both.
        if (TextUtils.equals(houseinfo.tax_date, "满五")) {
            viewHolder.five.setVisibility(View.VISIBLE); //满五
            viewHolder.two.setVisibility(View.GONE);
        } else if (TextUtils.equals(houseinfo.tax_date, "满二")) {
            viewHolder.two.setVisibility(View.VISIBLE); //满二
            viewHolder.five.setVisibility(View.GONE);
        } else {
            viewHolder.two.setVisibility(View.GONE);
            viewHolder.five.setVisibility(View.GONE);
        }
        if (TextUtils.equals(houseinfo.only_house, "唯一住房")) {
            viewHolder.only.setVisibility(View.VISIBLE); //唯一住房
        } else {
            viewHolder.only.setVisibility(View.GONE);
        }
        // Copy of detail held in a final variable so the click listener can pass it as an extra.
        final String finalDetail = detail;
        // A new listener is set on every bind, replacing the one from the row this view showed
        // before, so a click always uses the current listing.
        viewHolder.imavr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing without a panorama URL. showShare1 runs first because the
                // intent reads contentPluss, which it fills; the intent carries url, name,
                // houseId, detail and content.
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                    showShare1(houseinfo);
                    mContext.startActivity(new Intent(mContext, LookVrActivity.class).putExtra("url", houseinfo.panorama_url).putExtra("name", houseinfo.communityName).putExtra("houseId", "" + houseinfo.getId()).putExtra("detail", finalDetail).putExtra("content", contentPluss));
                }

            }
        });
        if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
            viewHolder.imavr.setVisibility(View.VISIBLE);
            viewHolder.isVr.setVisibility(View.VISIBLE);
            // The VR animation is loaded as a GIF from a drawable at 200 by 100, with its decoded
            // resource kept in the disk cache.
            Glide.with(mContext)
                    .asGif()
                    .override(200, 100)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(R.drawable.vr).into(viewHolder.imavr);
        } else {
            viewHolder.imavr.setVisibility(View.GONE);
            viewHolder.isVr.setVisibility(View.GONE); //标签
        }
        if (tags != null) {
        // The consignment badge shows when either colour flag is set; when both are set, the
        // purple background is applied last and wins.
        if ((!tags.is_weituo_orange) && (!tags.is_weituo_purple)) {
            viewHolder.isIntrust.setVisibility(View.GONE);
        } else {
            viewHolder.isIntrust.setVisibility(View.VISIBLE);
        }
        if (tags.is_weituo_orange) {
            viewHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }
        if (tags.is_weituo_purple) {
            viewHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }
        if ((!tags.is_only_orange) && (!tags.is_only_purple)) {
            viewHolder.isSingle.setVisibility(View.GONE);
        } else {
            viewHolder.isSingle.setVisibility(View.VISIBLE);
        }
        // A location preference of "guoda" selects a different pair of exclusive-listing icons;
        // purple again overrides orange when both flags are true.
        String location = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals("guoda", location)) {
            if (tags.is_only_orange) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.xian);
            }
            if (tags.is_only_purple) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.xianzi);
            }
        } else {
            if (tags.is_only_orange) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
            }
            if (tags.is_only_purple) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
            }
        }
        viewHolder.isSubway.setVisibility(tags.is_subway ? View.VISIBLE : View.GONE); //地铁房
        viewHolder.ishot.setVisibility(tags.is_hot ? View.VISIBLE : View.GONE); //热门店
        viewHolder.isshikan.setVisibility(tags.is_sk_trace ? View.VISIBLE : View.GONE); //已带看
        viewHolder.isSchoolDistrict.setVisibility(tags.is_school ? View.VISIBLE : View.GONE); //学区
        viewHolder.isisLocked.setVisibility(tags.is_locked ? View.VISIBLE : View.GONE); //已锁定
        viewHolder.istop.setVisibility(tags.is_top ? View.VISIBLE : View.GONE); //置顶
        viewHolder.totop.setVisibility(tags.is_setting_order_tag ? View.VISIBLE : View.GONE); //置顶
        viewHolder.zhen.setVisibility(tags.verify_source ? View.VISIBLE : View.GONE); //已认证
        // Same pattern as the other badges: visible when either gold flag is set, purple
        // background applied last.
        if ((!tags.is_gold_orange) && (!tags.is_gold_purple)) {
            viewHolder.isgold.setVisibility(View.GONE);
        } else {
            viewHolder.isgold.setVisibility(View.VISIBLE);
        }
        if (tags.is_gold_orange) {
            viewHolder.isgold.setBackgroundResource(R.mipmap.jin);
        }
        if (tags.is_gold_purple) {
            viewHolder.isgold.setBackgroundResource(R.mipmap.jing);
        }
        } else {
            viewHolder.isIntrust.setVisibility(View.GONE);
            viewHolder.isSingle.setVisibility(View.GONE);
            viewHolder.isSubway.setVisibility(View.GONE);
            viewHolder.ishot.setVisibility(View.GONE);
            viewHolder.isshikan.setVisibility(View.GONE);
            viewHolder.isSchoolDistrict.setVisibility(View.GONE);
            viewHolder.isisLocked.setVisibility(View.GONE);
            viewHolder.istop.setVisibility(View.GONE);
            viewHolder.totop.setVisibility(View.GONE);
            viewHolder.zhen.setVisibility(View.GONE);
            viewHolder.isgold.setVisibility(View.GONE);
        }
        if (houseinfo.book_mark) {
            viewHolder.housecollect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.housecollect.setVisibility(View.GONE);
        }
        // 设置选中效果
        if (this.getSelectedUUid().contains(houseinfo.getUuid())) {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);

        } else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);

        }

        return convertView;
    }

    /**
     * Requires mContext to be a BaseActivity because of the casts to show and hide the progress
     * dialog. The dialog is hidden on both response and failure. Only HTTP 200 is handled: status
     * "true" opens the VR page like the click handler but without the detail extra, "false" shows
     * a toast, and any other value does nothing.
     */
    private void getPanoramaStatus(final GetHouseListResult.HouseInfo houseInfo) {
        ((BaseActivity) mContext).showProgressDialog();
        mHouseRequest.getPanoramaStatus(houseInfo.getId() + "", PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                ((BaseActivity) mContext).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        showShare1(houseInfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class).putExtra("url", houseInfo.panorama_url).putExtra("name", houseInfo.communityName).putExtra("houseId", "" + houseInfo.getId()).putExtra("content", contentPluss));
                    } else if ("false".equals(httpResponse.result.status)) {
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
     * Share text from the latest showShare1 call; one value shared by all rows and overwritten on
     * each VR open.
     */
    private String contentPluss;

    /**
     * 生成全景页面的房源文案
     */
    private void showShare1(GetHouseListResult.HouseInfo houseInfo) {
        // jinse becomes true when the base_url preference, or its default when unset, contains
        // "jinse"; it switches the text format below.
        boolean jinse = false;
        String base_url = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.house.example/v2/");
        if (!TextUtils.isEmpty(base_url)) {
            if (base_url.contains("jinse")) {
                jinse = true;
            }
        }


        String price1;
        String price = houseInfo.getPrice();
        if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price)
                && !"未知".equals(price)) {
            // "#.##" drops trailing zeros and keeps at most two decimals. For example, "120.50"
            // with unit "万" becomes "120.5万". A price that is not a number is kept as given.
            DecimalFormat df = new DecimalFormat("#.##");
            try {
                price1 = df.format(Double.valueOf(price)) + houseInfo.getPriceUnit();
            } catch (NumberFormatException e) {
                price1 = price;
            }
        } else {
            // Prices filtered out as empty, zero or unknown appear as "未知" in the share text.
            price1 = "未知";
        }

        // The user id defaults to 0 when not stored.
        int id = PreferenceUtils.readIntConfig("userid", mContext, 0);
        // Example: a share_link preference of "S", listing id 7 and user id 3 give "S7/a/3".
        final String shareUrl = PreferenceUtils.readStrConfig("share_link", mContext) + houseInfo.getId() + "/a/" + id;
        String shareText;
        // The usual text is community name, then room type, area and formatted price, then the
        // rating line; the jinse form drops price and rating and adds a fixed fee line instead.
        if (!jinse) {
            shareText = houseInfo.communityName + "\n" + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + price1;
            shareText += "\n综合评级: " + houseInfo.getRateStar();
        } else {
            shareText = houseInfo.communityName + "\n" + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + "\n示例房产中介费1%";
        }
        contentPluss = shareText;

    }

    /**
     * Holds one row's views, filled by xUtils from the listed ids. istop and totop carry the same
     * label but bind different ids and are driven by different tag flags in getView.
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
        @ViewInject(R.id.houseDetail1)
        TextView houseDetail1;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;
        @ViewInject(R.id.photo)
        ImageView photo;
        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;        //委托房源
        @ViewInject(R.id.isKey)
        ImageView isKey;        //带钥匙
        @ViewInject(R.id.isSingle)
        ImageView isSingle;        //独家
        @ViewInject(R.id.isImg)
        ImageView isImg;        //有图
        @ViewInject(R.id.im_collect)
        ImageView housecollect;        //收藏
        @ViewInject(R.id.isLocked)
        ImageView isisLocked;        //已锁定
        @ViewInject(R.id.ishot)
        ImageView ishot;        //热卖
        @ViewInject(R.id.isVr)
        ImageView isVr;        //vr
        @ViewInject(R.id.isSubway)
        ImageView isSubway;        //地铁
        @ViewInject(R.id.two)
        ImageView two;        //满二
        @ViewInject(R.id.imgvr)
        ImageView imavr;        //全景
        @ViewInject(R.id.five)
        ImageView five;        //满五
        @ViewInject(R.id.only)
        ImageView only;        //唯一住房
        @ViewInject(R.id.daikuan)
        ImageView daikuan;       //带贷款
        @ViewInject(R.id.isshikan)
        ImageView isshikan;        //已带看
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;        //学区
        @ViewInject(R.id.top)
        ImageView istop;        //置顶
        @ViewInject(R.id.totop)
        ImageView totop;        //置顶
        @ViewInject(R.id.zhen)
        ImageView zhen;        //已认证
        @ViewInject(R.id.isgold)
        ImageView isgold;        //金牌
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
    }
}
