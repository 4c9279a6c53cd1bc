/*
 * Backs a house-listing ListView: each getView call binds one HouseInfo from the inherited mDatas
 * list into a recycled row, filling in the title, photo, price, detail line, agent lines,
 * follow-up date and tag icons. Rows whose uuid is in selectedHouse get the checked background.
 * Selection is kept apart from the data as a list of HouseInfo objects. updateUI toggles one row
 * in a multi-select, updateSingleUI replaces the selection with the tapped row or deselects it,
 * and updateInitUI replaces the whole set; each then calls notifyDataSetChanged so rows redraw.
 * Tapping the VR icon runs showShare1 to build the shared contentPluss text, then opens
 * LookVrActivity with it.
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

public class HouseListAdapter4 extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * Built once in the constructor from mContext and used by getPanoramaStatus for the status
     * request.
     */
    private HouseRequest mHouseRequest;
    /**
     * Per-row scratch value that getView rewrites on every bind before reading it. It holds the
     * sale or rent literal, chosen from the price unit of the row being bound.
     */
    private String mCategory;
    /**
     * Share text written by showShare1 and read as the "content" extra right after, so the value
     * always belongs to the house whose VR view is being opened.
     */
    private String contentPluss;
    /**
     * Current selection, held as HouseInfo objects and compared by uuid, so a selected house stays
     * highlighted even if mDatas is reordered.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();

    public HouseListAdapter4(Context context, List<GetHouseListResult.HouseInfo> data) {
        super(context,data);
        mHouseRequest = new HouseRequest(mContext);
    }

    /**
     * Replaces the selection wholesale. A null or empty list is ignored, leaving the previous
     * selection and the rows as they were.
     */
    public void updateInitUI(List<GetHouseListResult.HouseInfo> houses) {
        if (houses != null && houses.size() > 0) {
            selectedHouse.clear();
            selectedHouse.addAll(houses);
            notifyDataSetChanged();
        }
    }


    /**
     * Single-select variant. Tapping an unselected row clears everything and selects only that
     * row, while tapping a selected row just removes it. setPosition runs before the range checks,
     * so it also receives out-of-range and -1 positions.
     */
    public void updateSingleUI(int position) {
        setPosition(position);
        // Positions past the end and -1 are logged and ignored, so no redraw happens.
        if (position > mDatas.size() - 1) {
            LogUtil.d("houselist", "RETURN");
            return;
        } else if (position == -1) {
            LogUtil.d("houselist", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
        // getSelectedUUid builds a fresh list on each call, so this membership test costs one pass
        // over selectedHouse.
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.clear();
            selectedHouse.add(houseInfo);
            LogUtil.d("houselist", "ADD: " + houseInfo.getUuid());
        } else {
            // The helper returns the stored instance with the same uuid. remove(Object) then
            // deletes that entry, even when houseInfo is a different object from the one that was
            // added.
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("houselist", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    @Override
    public void updateUI(int position) {
        if (position > mDatas.size() - 1) {
            LogUtil.d("houselist", "RETURN");
            return;
        } else if (position == -1) {
            LogUtil.d("houselist", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.add(houseInfo);
            LogUtil.d("houselist", "ADD: " + houseInfo.getUuid());
        } else {
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("houselist", "REMOVE: " + houseInfo.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Linear search by uuid that returns the first match, or null if no entry matches. Both
     * callers only reach it after confirming the uuid is present.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo selected = null;
        for (GetHouseListResult.HouseInfo houseInfo1 : selectedHouse) {
            if (uuid.equals(houseInfo1.getUuid())) {
                selected = houseInfo1;
                break;
            }
        }
        return selected;
    }

    @Override
    public void setDataSource(List<GetHouseListResult.HouseInfo> data) {
        super.setDataSource(data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist3, null);
            // xUtils fills each @ViewInject field of the holder with the view of the matching id
            // in the inflated row.
            x.view().inject(vh, convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        // Rows tagged if_in_only use one shared text colour for title, detail and both agent
        // lines. Other rows get a separate title colour and a common colour for the rest.
        if ((houseinfo.tags != null) && houseinfo.tags.if_in_only) {
            vh.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            vh.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            vh.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            vh.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        } else {
            vh.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            vh.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
            vh.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
            vh.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
        }
        // An empty title falls back to the community name.
        vh.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());
        String photoUrl = houseinfo.img_url + "!t200";
        Glide.with(mContext).load(photoUrl).placeholder(R.mipmap.zhanweitu1).dontAnimate().into(vh.photo);
        String UnitPrice = houseinfo.getUnitPrice();
        // The sale/rent decision is driven only by the price unit: the sale literal when the unit
        // equals that string, the rent literal otherwise.
        if ("万".equals(houseinfo.getPriceUnit())) {
            mCategory = "出售";
        } else {
            mCategory = "出租";
        }
        if (mCategory != null) {
            if ("出租".equals(mCategory)) {
            }
            String Price = houseinfo.getPrice();
            // Empty, "0", "0.00" and the unknown literal all count as no price. The row then shows
            // a placeholder text and hides the unit label.
            if (TextUtils.isEmpty(Price) || "0".equals(Price) || "0.00".equals(Price) || "未知".equals(Price)) {
                vh.housePrice.setText("价格待定");
                vh.housePriceUnit.setVisibility(View.GONE);
            } else {
                vh.housePrice.setText(Price);
                vh.housePriceUnit.setVisibility(View.VISIBLE);
                // The unit label is chosen by comparing mCategory with the sale and let string
                // resources. If neither matches, setText is skipped and the label keeps its
                // earlier text.
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    vh.housePriceUnit.setText("万");
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    vh.housePriceUnit.setText("元/月");
                }
            }
            if (mContext.getString(R.string.let).equals(mCategory)) {
                // For rent rows this slot shows the danjia field with a per-square-metre suffix.
                // For other rows it shows getUnitPrice with the area_unit resource, or nothing
                // when that value counts as no price.
                vh.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.danjia) ? houseinfo.danjia + "元/㎡" : "");
            } else {
                if (TextUtils.isEmpty(UnitPrice) || "0".equals(UnitPrice) || "0.00".equals(UnitPrice) || "未知".equals(UnitPrice)) {
                    vh.houseUnitPriceOrArea.setText("");
                } else {
                    vh.houseUnitPriceOrArea.setText(UnitPrice + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        } else {
            String Price;
            if ("出租".equals(houseinfo.category)) {
                Price = houseinfo.getPrice();
            } else {
                Price = houseinfo.getPrice();
            }
            if (TextUtils.isEmpty(Price) || "0".equals(Price) || "0.00".equals(Price) || "未知".equals(Price)) {
                vh.housePrice.setText("价格待定");
                vh.housePriceUnit.setVisibility(View.GONE);
            } else {
                vh.housePrice.setText(Price);
                vh.housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    vh.housePriceUnit.setText("元/月");
                } else {
                    vh.housePriceUnit.setText("万");
                }
            }
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                vh.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (TextUtils.isEmpty(UnitPrice) || "0".equals(UnitPrice) || "0.00".equals(UnitPrice) || "未知".equals(UnitPrice)) {
                    vh.houseUnitPriceOrArea.setText("");
                } else {
                    vh.houseUnitPriceOrArea.setText(UnitPrice + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        }

        // Builds the detail line from room type, area, floor/total floors and district, joined by
        // " | ". For example, room type R, area 88, floor 5 of 18 and district D give "R | 88㎡ |
        // 5/18层 | D".
        String detail = "";
        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            detail += houseinfo.getRoomType();
        }

        // The area gets a leading separator only when room type is present, so a row with area but
        // no room type starts with the area itself.
        if (!TextUtils.isEmpty(detail)) {
            if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                detail += " | " + houseinfo.getArchSquare() + "㎡";
            }
        } else if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            detail += houseinfo.getArchSquare() + "㎡";
        }

        // The floor part appears only when both floor name and total_floor are set.
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            detail += " | " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }

        // getDistrict is preferred, and district_name is used only when it is empty.
        if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
            detail += " | " + houseinfo.getDistrict();
        } else if (!TextUtils.isEmpty(houseinfo.district_name)) {
            detail += " | " + houseinfo.district_name;
        }
        // When room type and area are both empty, the floor or district part leaves a leading " |
        // ". This strips those three characters before display.
        vh.houseDetail.setText(detail.startsWith(" | ") ? detail.substring(3) : detail);

        String rentAgent = "";
        String saleAgent = "";
        // Scans every assigner, so when several share a category the last one with a non-empty
        // org_full wins.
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


        vh.houseRentAgent.setText("出租开盘人: " + rentAgent);
        vh.houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgent) ? View.VISIBLE : View.GONE);
        vh.houseSaleAgent.setText("出售开盘人: " + saleAgent);
        vh.houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        // The generic agent view shows only when neither a rent nor a sale agent was found.
        vh.houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);

        // Overrides the visibility set just above. Sale rows always show the sale-agent line and
        // hide the rent line, and every other row does the reverse, whether or not a name was
        // found.
        if ("出售".equals(mCategory)) {
            vh.houseSaleAgent.setVisibility(View.VISIBLE);
            vh.houseRentAgent.setVisibility(View.GONE);
        } else {
            vh.houseSaleAgent.setVisibility(View.GONE);
            vh.houseRentAgent.setVisibility(View.VISIBLE);
        }

        String traceDate = "";
        // Keeps at most the first 10 characters of the follow-up time. A 19-character value is cut
        // to its first 10, and an empty value leaves the label blank.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt().substring(0, 10);
        }

        vh.houseTraceDate.setText(traceDate);
        vh.houseDetail1.setText(houseinfo.door_detail);

        vh.isImg.setVisibility(tags != null && tags.if_pic ? View.VISIBLE : View.GONE);
        vh.isKey.setVisibility(tags != null && tags.is_key ? View.VISIBLE : View.GONE);
        vh.daikuan.setVisibility(tags != null && tags.credit ? View.VISIBLE : View.GONE);
        // Only the two exact tax_date literals select one of the two icons; any other value hides
        // both.
        if (TextUtils.equals(houseinfo.tax_date, "满五")) {
            vh.five.setVisibility(View.VISIBLE);
            vh.two.setVisibility(View.GONE);
        } else if (TextUtils.equals(houseinfo.tax_date, "满二")) {
            vh.two.setVisibility(View.VISIBLE);
            vh.five.setVisibility(View.GONE);
        } else {
            vh.two.setVisibility(View.GONE);
            vh.five.setVisibility(View.GONE);
        }
        if (TextUtils.equals(houseinfo.only_house, "唯一住房")) {
            vh.only.setVisibility(View.VISIBLE);
        } else {
            vh.only.setVisibility(View.GONE);
        }
        // detail is reassigned above, so it cannot be captured by the anonymous listener; this
        // effectively final copy is what the click handler sends.
        String finalDetail = detail;
        // The listener is replaced on every bind, so a recycled row's icon always opens the house
        // now bound to it.
        vh.imavr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                    // showShare1 must run first because it fills contentPluss, which the intent
                    // reads as its "content" extra.
                    showShare1(houseinfo);
                    mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                            .putExtra("url", houseinfo.panorama_url)
                            .putExtra("name", houseinfo.communityName)
                            .putExtra("houseId", "" + houseinfo.getId())
                            .putExtra("detail", finalDetail)
                            .putExtra("content", contentPluss));
                }
            }
        });
        // Without a panorama_url both VR views are hidden, so the click listener set above cannot
        // fire. With one, the animated icon is loaded at 200x100 and cached as a decoded resource
        // on disk.
        if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
            vh.imavr.setVisibility(View.VISIBLE);
            vh.isVr.setVisibility(View.VISIBLE);
            Glide.with(mContext).asGif().override(200, 100).diskCacheStrategy(DiskCacheStrategy.RESOURCE).load(R.drawable.vr).into(vh.imavr);
        } else {
            vh.imavr.setVisibility(View.GONE);
            vh.isVr.setVisibility(View.GONE);
        }

        if (tags != null && (tags.is_weituo_orange || tags.is_weituo_purple)) {
            vh.isIntrust.setVisibility(View.VISIBLE);
        } else {
            vh.isIntrust.setVisibility(View.GONE);
        }
        // When both flags are set, the purple check runs last, so its background wins. The same
        // order holds for isSingle and isgold below.
        if (tags != null && tags.is_weituo_orange) {
            vh.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }
        if (tags != null && tags.is_weituo_purple) {
            vh.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }
        if (tags != null && (tags.is_only_orange || tags.is_only_purple)) {
            vh.isSingle.setVisibility(View.VISIBLE);
        } else {
            vh.isSingle.setVisibility(View.GONE);
        }
        // The stored "location" preference picks between two icon sets for the isSingle badge.
        // Only the "guoda" value selects the first set.
        String location = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals("guoda", location)) {
            if (tags != null && tags.is_only_orange) {
                vh.isSingle.setBackgroundResource(R.mipmap.xian);
            }
            if (tags != null && tags.is_only_purple) {
                vh.isSingle.setBackgroundResource(R.mipmap.xianzi);
            }
        } else {
            if (tags != null && tags.is_only_orange) {
                vh.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
            }
            if (tags != null && tags.is_only_purple) {
                vh.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
            }
        }
        vh.isSubway.setVisibility(tags != null && tags.is_subway ? View.VISIBLE : View.GONE);
        vh.ishot.setVisibility(tags != null && tags.is_hot ? View.VISIBLE : View.GONE);
        vh.isshikan.setVisibility(tags != null && tags.is_sk_trace ? View.VISIBLE : View.GONE);
        vh.isSchoolDistrict.setVisibility(tags != null && tags.is_school ? View.VISIBLE : View.GONE);
        vh.isisLocked.setVisibility(tags != null && tags.is_locked ? View.VISIBLE : View.GONE);
        vh.istop.setVisibility(tags != null && tags.is_top ? View.VISIBLE : View.GONE);
        vh.totop.setVisibility(tags != null && tags.is_setting_order_tag ? View.VISIBLE : View.GONE);
        vh.zhen.setVisibility(tags != null && tags.verify_source ? View.VISIBLE : View.GONE);

        if (tags != null && (tags.is_gold_orange || tags.is_gold_purple)) {
            vh.isgold.setVisibility(View.VISIBLE);
        } else {
            vh.isgold.setVisibility(View.GONE);
        }

        if (tags != null && tags.is_gold_orange) {
            vh.isgold.setBackgroundResource(R.mipmap.jin);
        }
        if (tags != null && tags.is_gold_purple) {
            vh.isgold.setBackgroundResource(R.mipmap.jing);
        }
        if (houseinfo.book_mark) {
            vh.housecollect.setVisibility(View.VISIBLE);
        } else {
            vh.housecollect.setVisibility(View.GONE);
        }
        // Selection is matched by uuid, so highlighting follows the house rather than the row
        // position.
        if (getSelectedUUid().contains(houseinfo.getUuid())) {
            vh.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            vh.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }
        return convertView;
    }


    /**
     * Casts mContext to BaseActivity to show and hide the progress dialog, so the adapter must be
     * created with such an activity or the cast fails. The dialog is hidden on both the success
     * and the failure path.
     */
    private void getPanoramaStatus(final GetHouseListResult.HouseInfo houseInfo) {
        ((BaseActivity) mContext).showProgressDialog();
        mHouseRequest.getPanoramaStatus("" + houseInfo.getId(), PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                ((BaseActivity) mContext).hideProgressDialog();
                // Only an HTTP 200 is handled. A "true" status opens the VR view the same way the
                // icon click does, but without the detail extra. A "false" status shows a toast,
                // and any other status does nothing.
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        showShare1(houseInfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                                .putExtra("url", houseInfo.panorama_url)
                                .putExtra("name", houseInfo.communityName)
                                .putExtra("houseId", "" + houseInfo.getId())
                                .putExtra("content", contentPluss));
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
     * Builds the share text for one house into contentPluss and has no other effect on the
     * adapter.
     */
    private void showShare1(GetHouseListResult.HouseInfo houseInfo) {
        String base = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        boolean ifBeijingJINSE = false;
        // A base URL from preferences that contains "jinse" selects the alternative content format
        // below. The built-in default is used only when no value is stored.
        if ((!TextUtils.isEmpty(base)) && base.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        String price = houseInfo.getPrice();
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
            price = "未知";
        } else {
            // "#.##" keeps at most two decimals and drops trailing zeros, so "123.450" becomes
            // "123.45" and "100.0" becomes "100" before the unit is appended.
            DecimalFormat df = new DecimalFormat("#.##");
            try {
                double priceDouble = Double.valueOf(price);
                price = df.format(priceDouble) + houseInfo.getPriceUnit();
            } catch (NumberFormatException e) {
                // A price that is not a number is kept as given.
            }
        }
        // A missing user id reads as 0.
        int userId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String urlHead = PreferenceUtils.readStrConfig("share_link", mContext);
        int houseId = houseInfo.getId();
        // Joins the stored share link head, house id and user id. For example, head H, id 42 and
        // user 7 give "H42/a/7".
        String url = urlHead + houseId + "/a/" + userId;
        String content = houseInfo.communityName + "\n" + houseInfo.getRoomType() + " "
                + houseInfo.getArchSquare() + "㎡" + " " + price;
        // The default format appends the star rating to the community, room, area and price lines.
        // The alternative format drops the price and rating and ends with a fixed service-fee line
        // instead.
        if (!ifBeijingJINSE) {
            contentPluss = content + "\n综合评级: " + houseInfo.getRateStar();
        } else {
            contentPluss = houseInfo.communityName + "\n" + houseInfo.getRoomType() + " "
                    + houseInfo.getArchSquare() + "㎡" + " " + "\n" + "示例公司服务费1%";
        }
    }

    class ViewHolder {
        @ViewInject(R.id.photo)
        ImageView photo;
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
        @ViewInject(R.id.isImg)
        ImageView isImg;
        @ViewInject(R.id.isKey)
        ImageView isKey;
        @ViewInject(R.id.daikuan)
        ImageView daikuan;
        @ViewInject(R.id.imgvr)
        ImageView imavr;
        @ViewInject(R.id.five)
        ImageView five;
        @ViewInject(R.id.two)
        ImageView two;
        @ViewInject(R.id.only)
        ImageView only;
        @ViewInject(R.id.isVr)
        ImageView isVr;
        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;
        @ViewInject(R.id.isSingle)
        ImageView isSingle;
        @ViewInject(R.id.isSubway)
        ImageView isSubway;
        @ViewInject(R.id.ishot)
        ImageView ishot;
        @ViewInject(R.id.isLocked)
        ImageView isisLocked;
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;
        @ViewInject(R.id.isshikan)
        ImageView isshikan;
        @ViewInject(R.id.houseRentAgent)
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.top)
        ImageView istop;
        @ViewInject(R.id.totop)
        ImageView totop;
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
        @ViewInject(R.id.houseDetail1)
        TextView houseDetail1;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;
        @ViewInject(R.id.isgold)
        ImageView isgold;
        @ViewInject(R.id.zhen)
        ImageView zhen;
        @ViewInject(R.id.im_collect)
        ImageView housecollect;
    }

    /**
     * Returns a new list of selected uuids on each call, in selection order. Changing it does not
     * affect selectedHouse.
     */
    public List<String> getSelectedUUid() {
        List<String> uuid = new ArrayList<>();
        for (GetHouseListResult.HouseInfo h : selectedHouse) {
            uuid.add(h.getUuid());
        }
        return uuid;
    }
}
