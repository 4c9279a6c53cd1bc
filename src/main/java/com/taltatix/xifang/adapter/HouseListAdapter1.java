/*
 * Binds house listing records to the rows of a list view and tracks which houses the user has
 * selected. getView inflates or reuses a row through a holder whose views xUtils injects, then
 * fills in the title, the price and its unit, the unit price or area, a detail line, the agent
 * names, the follow-up date and a set of tag badges. Each row's background shows whether that
 * house's uuid is in selectedHouse. updateUI, updateSingleUI and updateInitUI change
 * selectedHouse, and each then calls notifyDataSetChanged so the rows redraw. Tapping the VR icon
 * runs showShare1, which fills contentPluss, before LookVrActivity is started, so the intent
 * carries text for the tapped house.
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
 * Adapter over GetHouseListResult.HouseInfo rows; mDatas, mContext, smallScreen, setPosition and
 * AlertToast come from BaseListAdapter.
 */
public class HouseListAdapter1 extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * Built in the constructor from mContext and used only by getPanoramaStatus.
     */
    private HouseRequest mHouseRequest;
    /**
     * When this is null, getView reads each house's own category instead of one category for the
     * whole list.
     */
    private String mCategory;// 二手房 出租或出售 tag

    /**
     * Selection is matched by uuid, not by object identity, so a house stays selected after the
     * data is reloaded with new instances carrying the same uuid.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();
    /**
     * Share text for the house last passed to showShare1; it is read when the LookVrActivity
     * intent is built.
     */
    private String contentPluss;

    public HouseListAdapter1(Context context, List<GetHouseListResult.HouseInfo> datas, String category) {
        super(context, datas);
        this.mCategory = category;
        // mContext is assigned by the superclass constructor, so the request helper can only be
        // built after super runs.
        mHouseRequest = new HouseRequest(mContext);
    }

    /*用给定列表替换已选房源*/
    public void updateInitUI(List<GetHouseListResult.HouseInfo> data) {
        // A null or empty list leaves the current selection and the rows unchanged, so this method
        // can't be used to clear the selection.
        if (data != null && data.size() > 0) {
            selectedHouse.clear();
            selectedHouse.addAll(data);
            notifyDataSetChanged();
        }
    }

    /*单选调用*/
    public void updateSingleUI(int changePosition) {
        // The position goes to setPosition before any check, so it is recorded even when the
        // method returns early below.
        setPosition(changePosition);
        // Positions past the last row change nothing; with 5 rows, position 5 returns here.
        if (changePosition > (mDatas.size() - 1)) {
            LogUtil.d("HouseListAdapter1", "RETURN");
            return;
        }
        // Position -1 keeps the current selection and skips the redraw.
        if (changePosition == -1) {
            LogUtil.d("HouseListAdapter1", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo changeHouse = mDatas.get(changePosition);
        // Single-select toggle: tapping an unselected house replaces the whole selection with it,
        // and tapping the selected house removes it. With A selected, tapping B gives [B], and
        // tapping B again gives [].
        if (!getSelectedUUid().contains(changeHouse.getUuid())) {
            selectedHouse.clear();
            selectedHouse.add(changeHouse);
            LogUtil.d("HouseListAdapter1", "ADD: " + changeHouse.getUuid());
        } else {
            // Removes the stored object found by uuid, because the row object may be a different
            // instance with the same uuid.
            selectedHouse.remove(getSelectedPositionHouse(changeHouse.getUuid()));
            LogUtil.d("HouseListAdapter1", "REMOVE: " + changeHouse.getUuid());
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers see later changes, and any change they make alters what
     * the rows show as selected.
     */
    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    @Override
    public void updateUI(int changePosition) {
        if (changePosition > (mDatas.size() - 1)) {
            LogUtil.d("HouseListAdapter1", "RETURN");
            return;
        }
        if (changePosition == -1) {
            LogUtil.d("HouseListAdapter1", "CLEAR");
            return;
        }
        GetHouseListResult.HouseInfo changeHouse = mDatas.get(changePosition);
        if (!getSelectedUUid().contains(changeHouse.getUuid())) {
            // Appends without clearing, so any number of houses can be selected at once.
            selectedHouse.add(changeHouse);
            LogUtil.d("HouseListAdapter1", "ADD: " + changeHouse.getUuid());
        } else {
            selectedHouse.remove(getSelectedPositionHouse(changeHouse.getUuid()));
            LogUtil.d("HouseListAdapter1", "REMOVE: " + changeHouse.getUuid());
        }
        notifyDataSetChanged();
    }


    /**
     * Linear search by uuid that returns null when nothing matches. The callers run it only after
     * the uuid was found in getSelectedUUid, so a match exists. uuid must be non-null, since
     * equals is called on it.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo h = null;
        for (GetHouseListResult.HouseInfo house : selectedHouse) {
            if (uuid.equals(house.getUuid())) {
                h = house;
                break;
            }
        }
        return h;
    }


    public void setDataSource(List<GetHouseListResult.HouseInfo> datas, String category) {
        // The category is stored before the base list is replaced, so any redraw that the base
        // method triggers already sees the new category.
        this.mCategory = category;
        super.setDataSource(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //初始化
        final ViewHolder viewHolder;
        // Reuses a recycled row's holder from its tag; only new rows are inflated and injected.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist1, null);
            // Fills every @ViewInject field of the holder with the matching view from the inflated
            // row.
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
        // Each branch sets all four text colors because a recycled row keeps the colors from the
        // house it last showed.
        if (houseinfo.tags != null && houseinfo.tags.if_in_only) {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        } else {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            viewHolder.houseRentAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
            viewHolder.houseSaleAgent.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default));
        }
        // Falls back to the community name when the house has no title.
        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());
        Glide.with(mContext).load(houseinfo.img_url).into(viewHolder.photo);
        String price = "";
        String priceUnit = "";
        // Unit price from the getter, used in the sale branches; a rent list with mCategory set
        // reads the danjia field instead.
        String danjia = houseinfo.getUnitPrice();

        // With a list-wide category, price units follow mCategory; otherwise they follow each
        // house's category field.
        if (mCategory != null) {
            if ("出租".equals(mCategory)) {
                // Price text is 22 on small screens and 26 otherwise; the unit is 12 for rent and
                // 15 for anything else.
                viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                viewHolder.housePriceUnit.setTextSize(12);
            } else {
                viewHolder.housePrice.setTextSize(smallScreen ? 22 : 26);
                viewHolder.housePriceUnit.setTextSize(15);
            }
            price = houseinfo.getPrice();
            // Empty, "0", "0.00" or "未知" counts as no price. It shows "价格待定" at size 20, which
            // overrides the size just set, and hides the unit. For example "0.00" becomes "价格待定".
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                price = "价格待定";
                viewHolder.housePrice.setText(price);
                viewHolder.housePrice.setTextSize(20);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // The unit text is set only when mCategory equals the sale or let string resource;
                // for any other value this call leaves the unit text as it was.
                if (mContext.getString(R.string.sale).equals(mCategory)) {
                    priceUnit = "万";
                    viewHolder.housePriceUnit.setText(priceUnit);
                } else if (mContext.getString(R.string.let).equals(mCategory)) {
                    priceUnit = "元/月";
                    viewHolder.housePriceUnit.setText(priceUnit);
                }
            }

            // A rent list shows the danjia field with 元/㎡ or nothing. Other lists show the unit
            // price per area unit, blanked when it is a placeholder value.
            if (mContext.getString(R.string.let).equals(mCategory)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.danjia) ? houseinfo.danjia + "元/㎡" : "");
            } else {
                if (TextUtils.isEmpty(danjia) || "0".equals(danjia) || "0.00".equals(danjia) || "未知".equals(danjia)) {
                    danjia = "";
                    viewHolder.houseUnitPriceOrArea.setText(danjia);
                } else {
                    viewHolder.houseUnitPriceOrArea.setText(danjia + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        } else {
            // Both branches read the same price; they differ only in text sizes.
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
                price = "价格待定";
                viewHolder.housePrice.setText(price);
                viewHolder.housePrice.setTextSize(20);
                viewHolder.housePriceUnit.setVisibility(View.GONE);
            } else {
                viewHolder.housePrice.setText(price);
                viewHolder.housePriceUnit.setVisibility(View.VISIBLE);
                // Any category other than the let string gets the 万 unit, so everything that is
                // not rent is priced as a sale.
                if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                    priceUnit = "元/月";
                    viewHolder.housePriceUnit.setText(priceUnit);
                } else {
                    priceUnit = "万";
                    viewHolder.housePriceUnit.setText(priceUnit);
                }
            }

            // Rent houses show their area here instead of a unit price; an area of "89" shows as
            // "89㎡".
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                viewHolder.houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");
            } else {
                if (TextUtils.isEmpty(danjia) || "0".equals(danjia) || "0.00".equals(danjia) || "未知".equals(danjia)) {
                    danjia = "";
                    viewHolder.houseUnitPriceOrArea.setText(danjia);
                } else {
                    viewHolder.houseUnitPriceOrArea.setText(danjia + "元/" + mContext.getString(R.string.area_unit));
                }
            }
        }

        // The detail line joins district, room type, area and floor with " · " in that order. The
        // district falls back to district_name when the getter is empty.
        String houseDetail = "";
        if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
            houseDetail = houseinfo.getDistrict();
        } else if (!TextUtils.isEmpty(houseinfo.district_name)) {
            houseDetail = houseinfo.district_name;
        }
        if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
            houseDetail = houseDetail + " · " + houseinfo.getRoomType();
        }
        if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
            houseDetail = houseDetail + " · " + houseinfo.getArchSquare() + "㎡";
        }
        // The floor part is added only when both the floor name and total_floor are present, e.g.
        // "12" and "18" give "12/18层".
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            houseDetail = houseDetail + " · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }
        // With no district the line starts with the separator, so its 3 characters are cut. " · 3室
        // · 89㎡" becomes "3室 · 89㎡".
        if (houseDetail.startsWith(" · ")) {
            houseDetail = houseDetail.substring(3);
        }
        viewHolder.houseDetail.setText(houseDetail);

        String houseRentAgent = "";
        String houseSaleAgent = "";
        // When several assigners share a category, the last one with a non-empty org_full wins.
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (GetHouseListResult.HouseInfo.Assigners assigners : houseinfo.assigners) {
                if ("lease_open".equals(assigners.category)) {
                    if (!TextUtils.isEmpty(assigners.org_full)) {
                        houseRentAgent = assigners.org_full;
                    }
                }
                if ("sale_open".equals(assigners.category)) {
                    if (!TextUtils.isEmpty(assigners.org_full)) {
                        houseSaleAgent = assigners.org_full;
                    }
                }
            }
        }

        viewHolder.houseRentAgent.setText("出租开盘人: " + houseRentAgent);
        viewHolder.houseRentAgent.setVisibility(!TextUtils.isEmpty(houseRentAgent) ? View.VISIBLE : View.GONE);
        viewHolder.houseSaleAgent.setText("出售开盘人: " + houseSaleAgent);
        viewHolder.houseSaleAgent.setVisibility(!TextUtils.isEmpty(houseSaleAgent) ? View.VISIBLE : View.GONE);
        // The generic agent view shows only when neither a rent agent nor a sale agent was found.
        viewHolder.houseAgent.setVisibility((TextUtils.isEmpty(houseRentAgent) && TextUtils.isEmpty(houseSaleAgent)) ? View.VISIBLE : View.GONE);

        String followedAt = "";
        // A follow-up value longer than 10 characters is cut to its first 10. A 19-character value
        // keeps characters 0 to 9, and an empty value leaves the label blank.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            followedAt = "跟进: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            followedAt = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        viewHolder.houseTraceDate.setText(followedAt);

        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        // When tags is null, every tag badge below is hidden.
        boolean hasTags = tags != null;

        viewHolder.isImg.setVisibility(hasTags && tags.if_pic ? View.VISIBLE : View.GONE);
        viewHolder.isKey.setVisibility(hasTags && tags.is_key ? View.VISIBLE : View.GONE);

        viewHolder.daikuan.setVisibility(hasTags && tags.credit ? View.VISIBLE : View.GONE);//贷款
        // tax_date must match exactly; at most one of the two badges shows, and any other value
        // hides both.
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
        // The listener is set again on each bind, so a recycled row opens the house it now shows,
        // not the one it showed before.
        viewHolder.imavr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A house without panorama_url ignores the tap; a house whose panorama is not
                // ready shows a toast and stays on the list.
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                    if (houseinfo.panorama_status) {
                        // Must run before the intent is built, because the intent reads
                        // contentPluss, which this call sets.
                        showShare1(houseinfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class).putExtra("url", houseinfo.panorama_url).putExtra("name", houseinfo.communityName).putExtra("houseId", "" + houseinfo.getId()).putExtra("content", contentPluss));
                    } else {
                        AlertToast("VR图片正在生成，请稍后刷新重试");
                    }
                }
            }
        });
        // Icon visibility depends only on is_panorama and not on panorama_url, so a visible icon
        // can still do nothing when tapped.
        if (houseinfo.is_panorama) {
            viewHolder.imavr.setVisibility(View.VISIBLE);
            // Loads the animated icon at 200×100 and caches the decoded resource on disk.
            Glide.with(mContext)
                    .asGif()
                    .override(200, 100)
                    .load(R.drawable.vr)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(viewHolder.imavr);
        } else {
            viewHolder.imavr.setVisibility(View.GONE);
        }

        // Either colour flag shows the badge. Purple is applied after orange, so when both are set
        // the purple background wins.
        if (hasTags && (tags.is_weituo_orange || tags.is_weituo_purple)) {//委托
            viewHolder.isIntrust.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isIntrust.setVisibility(View.GONE);
        }
        if (hasTags && tags.is_weituo_orange) {//委托
            viewHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust_yellow);
        }
        if (hasTags && tags.is_weituo_purple) {//委托
            viewHolder.isIntrust.setBackgroundResource(R.mipmap.icon_intrust);
        }

        // The same pattern as the entrust badge: either flag shows it, and the backgrounds below
        // pick the icon.
        if (hasTags && (tags.is_only_orange || tags.is_only_purple)) {
            viewHolder.isSingle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isSingle.setVisibility(View.GONE);
        }


        // The stored location value picks one of two icon sets for the exclusive badge; within
        // each set, purple again overrides orange.
        String str = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals("guoda", str)) {
            if (hasTags && tags.is_only_orange) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.xian);
            }
            if (hasTags && tags.is_only_purple) {
                viewHolder.isSingle.setBackgroundResource(R.mipmap.xianzi);
            }

        } else {
            if (hasTags && tags.is_only_orange) {//独家
                viewHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia);
            }
            if (hasTags && tags.is_only_purple) {//独家
                viewHolder.isSingle.setBackgroundResource(R.mipmap.icon_dujia_dq);
            }
        }
        viewHolder.isSubway.setVisibility(hasTags && tags.is_subway ? View.VISIBLE : View.GONE);   //地铁
        viewHolder.ishot.setVisibility(hasTags && tags.is_hot ? View.VISIBLE : View.GONE);//火

        viewHolder.isshikan.setVisibility(hasTags && tags.is_sk_trace ? View.VISIBLE : View.GONE); //实勘
        viewHolder.isSchoolDistrict.setVisibility(hasTags && tags.is_school ? View.VISIBLE : View.GONE);
        viewHolder.isisLocked.setVisibility(hasTags && tags.is_locked ? View.VISIBLE : View.GONE);//锁定
        viewHolder.istop.setVisibility(hasTags && tags.is_top ? View.VISIBLE : View.GONE);//置顶
        // Both views use a pin-style mark, but each follows a different tag flag.
        viewHolder.totop.setVisibility(hasTags && tags.is_setting_order_tag ? View.VISIBLE : View.GONE);//置顶
        // Either gold flag shows the badge; purple is applied last and wins when both are set.
        if (hasTags && (tags.is_gold_orange || tags.is_gold_purple)) {
            viewHolder.isgold.setVisibility(View.VISIBLE);//金
        } else {
            viewHolder.isgold.setVisibility(View.GONE);//金
        }
        if (hasTags && tags.is_gold_orange) {//金
            viewHolder.isgold.setBackgroundResource(R.mipmap.jin);
        }
        if (hasTags && tags.is_gold_purple) {//金
            viewHolder.isgold.setBackgroundResource(R.mipmap.jing);
        }
        if (houseinfo.book_mark) {
            viewHolder.housecollect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.housecollect.setVisibility(View.GONE);
        }

        // Selection is checked by uuid, and getSelectedUUid rebuilds its list on every call, so
        // this costs one pass over the selection per bound row.
        if (getSelectedUUid().contains(houseinfo.getUuid())) {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }

        return convertView;
    }

    /**
     * Asks the server whether this house's panorama is ready. It shows a progress dialog first and
     * hides it in both callbacks, and it requires mContext to be a BaseActivity for the casts to
     * succeed.
     */
    private void getPanoramaStatus(final GetHouseListResult.HouseInfo houseinfo) {
        ((BaseActivity) mContext).showProgressDialog();
        mHouseRequest.getPanoramaStatus(houseinfo.getId() + "", PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> response) throws IOException {
                ((BaseActivity) mContext).hideProgressDialog();
                // Only HTTP 200 is acted on. Status "true" opens the VR view like a tap on the
                // icon, "false" shows a toast, and any other code or status only hides the dialog.
                if (response.response.code() == 200) {
                    if ("true".equals(response.result.status)) {
                        showShare1(houseinfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class).putExtra("url", houseinfo.panorama_url).putExtra("name", houseinfo.communityName).putExtra("houseId", "" + houseinfo.getId()).putExtra("content", contentPluss));
                    } else if ("false".equals(response.result.status)) {
                        AlertToast("VR图片正在生成，请稍后在试");
                    }
                }
            }

            // A network failure only hides the dialog and shows no message.
            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) mContext).hideProgressDialog();
            }
        });
    }

    /**
     * Builds the share text into contentPluss. The stored base URL is checked for a marker string,
     * and when it is found the text drops the price and the rating and ends with a fixed line
     * instead.
     */
    private void showShare1(GetHouseListResult.HouseInfo houseinfo1) {
        String whoseApp = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        boolean isjinse = false;
        if (!TextUtils.isEmpty(whoseApp) && whoseApp.contains("jinse")) {
            isjinse = true;
        }
        String price1 = "";
        String price = houseinfo1.getPrice();
        // A placeholder price is shared as "未知" without a unit.
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
            price = "未知";
            price1 = price;
        } else {
            // Drops trailing zeros, e.g. "120.50" becomes "120.5" and "85.00" becomes "85". A
            // price that is not a number is kept as given.
            DecimalFormat df = new DecimalFormat("#.##");//小数位
            try {
                price = df.format(Double.valueOf(price));
                // The unit from getPriceUnit is appended only after the price parses as a number.
                price1 = price + houseinfo1.getPriceUnit();
            } catch (NumberFormatException e) {
                price1 = price;
            }
        }
        // The user id defaults to 0. With house id 42 and user id 7, the link is the stored prefix
        // followed by "42/a/7".
        int userid = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String shareLink = PreferenceUtils.readStrConfig("share_link", mContext) + houseinfo1.getId() + "/a/" + userid;
        String content = "";
        // The first line is the community name; the second line holds the room type, the area in ㎡
        // and the formatted price.
        content = houseinfo1.communityName + "\n" + houseinfo1.getRoomType() + " " + houseinfo1.getArchSquare() + "㎡ " + price1;
        // Without the marker, a rating line from getRateStar is appended to the shared text.
        if (!isjinse) {//呈现评级
            contentPluss = content + "\n综合评级: " + houseinfo1.getRateStar();
        } else {
            contentPluss = houseinfo1.communityName + "\n" + houseinfo1.getRoomType() + " " + houseinfo1.getArchSquare() + "㎡ \n" +
                    "星河房产中介费1%";
        }

    }

    /**
     * Returns a new list of uuids on each call, so changing it does not affect the selection.
     */
    public List<String> getSelectedUUid() {
        List<String> mSelectedUUid = new ArrayList<>();
        for (GetHouseListResult.HouseInfo house : selectedHouse) {
            mSelectedUUid.add(house.getUuid());
        }

        return mSelectedUUid;
    }

    class ViewHolder {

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
        TextView houseRentAgent;
        @ViewInject(R.id.houseSaleAgent)
        TextView houseSaleAgent;
        @ViewInject(R.id.houseAgent)
        TextView houseAgent;
        @ViewInject(R.id.houseTraceDate)
        TextView houseTraceDate;

        @ViewInject(R.id.photo)
        ImageView photo;
        @ViewInject(R.id.isSubway)
        ImageView isSubway;//地铁
        @ViewInject(R.id.ishot)
        ImageView ishot;//火
        @ViewInject(R.id.isgold)
        ImageView isgold;//金
        @ViewInject(R.id.isImg)
        ImageView isImg;
        @ViewInject(R.id.isKey)
        ImageView isKey;
        @ViewInject(R.id.isSingle)
        ImageView isSingle;//独家
        @ViewInject(R.id.daikuan)
        ImageView daikuan;
        @ViewInject(R.id.five)
        ImageView five;
        @ViewInject(R.id.two)
        ImageView two;
        @ViewInject(R.id.imgvr)
        ImageView imavr;
        @ViewInject(R.id.isSchoolDistrict)
        ImageView isSchoolDistrict;//学区
        @ViewInject(R.id.isLocked)
        ImageView isisLocked;//锁定
        @ViewInject(R.id.top)
        ImageView istop;//置顶
        @ViewInject(R.id.totop)
        ImageView totop;//置顶
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
        @ViewInject(R.id.im_collect)
        ImageView housecollect;//收藏
        @ViewInject(R.id.isshikan)
        ImageView isshikan;//实勘
        @ViewInject(R.id.only)
        ImageView only;//唯一住房
        @ViewInject(R.id.isIntrust)
        ImageView isIntrust;//委托
    }
}
