/*
 * Renders house listings as list rows and keeps a selection of listings that the host changes by
 * row position, in either single-select or multi-select mode. Each row shows the title, a
 * thumbnail and prices, plus a detail line, a follow-up date, a VR badge and a bookmark marker.
 * Its background shows whether the listing's uuid is in the selection. Tapping the VR badge first
 * builds share text into contentPluss through showShare1, then opens the VR viewer with that text
 * as an extra. Tapping either price block opens the detail screen with a sale or lease category.
 * Selection is matched by uuid, not by object identity.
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
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HouseListAdapter33 extends BaseListAdapter<GetHouseListResult.HouseInfo> {
    /**
     * A non-null value makes rows show separate sale and lease prices; null makes them show one
     * price from getPrice.
     */
    private String mCategory;
    private HouseRequest mHouseRequest;
    /**
     * Share text from the most recent showShare1 call. It is null until the first call and is read
     * when the VR viewer is launched.
     */
    private String contentPluss;

    /**
     * Selected listings in the order they were added. getSelectedHouse returns this same list, so
     * callers see later changes.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();

    /**
     * Replaces the whole selection with the given list. A null or empty list leaves the current
     * selection and the display unchanged.
     */
    public void updateInitUI(List<GetHouseListResult.HouseInfo> data) {
        if (data != null && data.size() > 0) {
            selectedHouse.clear();
            selectedHouse.addAll(data);

            notifyDataSetChanged();
        }
    }

    //单选
    public void updateSingleUI(int position) {

        // The position goes to setPosition before the bounds checks, so an out-of-range position
        // or -1 is still recorded even though the selection is not touched.
        setPosition(position);

        // With 5 items, position 5 or higher returns here without a refresh.
        if (position > mDatas.size() - 1) {
            LogUtil.d("selection", "RETURN");
            return;
        }

        // -1 leaves the selection as it is and skips the refresh.
        if (position == -1) {
            LogUtil.d("selection", "CLEAR");
            return;
        }

        GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);

        // Tapping an unselected listing replaces the whole selection with it. Tapping a selected
        // one removes only that entry, so other entries added by updateInitUI can remain.
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.clear();
            selectedHouse.add(houseInfo);
            LogUtil.d("selection", "ADD: " + houseInfo.getUuid());
        } else {
            // Removes the stored entry found by uuid, so this works when mDatas holds a different
            // object with the same uuid.
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("selection", "REMOVE: " + houseInfo.getUuid());
        }

        notifyDataSetChanged();
    }


    public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
        return selectedHouse;
    }

    //多选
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

        // Multi-select toggles membership by uuid without clearing other entries.
        if (!getSelectedUUid().contains(houseInfo.getUuid())) {
            selectedHouse.add(houseInfo);
            LogUtil.d("selection", "ADD: " + houseInfo.getUuid());
        } else {
            selectedHouse.remove(getSelectedPositionHouse(houseInfo.getUuid()));
            LogUtil.d("selection", "REMOVE: " + houseInfo.getUuid());
        }

        notifyDataSetChanged();


    }

    /**
     * Linear scan that returns the first selected entry whose uuid matches, or null if none does.
     * The uuid argument must not be null because equals is called on it.
     */
    private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
        GetHouseListResult.HouseInfo selectedPositionHouse = null;
        for (GetHouseListResult.HouseInfo selectedHouseInfo : selectedHouse) {
            if (uuid.equals(selectedHouseInfo.getUuid())) {
                selectedPositionHouse = selectedHouseInfo;
                break;
            }
        }

        return selectedPositionHouse;
    }

    public HouseListAdapter33(Context context, List<GetHouseListResult.HouseInfo> datas, String category) {
        super(context, datas);
        mCategory = category;
        // mContext is set by the base constructor, so the request helper can only be built after
        // super.
        mHouseRequest = new HouseRequest(mContext);
    }

    public void setDataSource(List<GetHouseListResult.HouseInfo> datas, String category) {
        mCategory = category;
        super.setDataSource(datas);
    }

    /**
     * xUtils fills these fields from the row layout. The holder is stored as the row's tag so a
     * recycled row skips the inflate and inject work.
     */
    class ViewHolder {
        @ViewInject(R.id.photo)
        ImageView photo;
        @ViewInject(R.id.imgvr)
        ImageView imavr;
        @ViewInject(R.id.im_collect)
        ImageView housecollect;
        @ViewInject(R.id.houseTitle)
        TextView houseTitle;
        @ViewInject(R.id.houseDetail)
        TextView houseDetail;
        @ViewInject(R.id.houseDetail1)
        TextView houseDetail1;
        @ViewInject(R.id.rprice)
        TextView rprice;
        @ViewInject(R.id.sprice)
        TextView sprice;
        @ViewInject(R.id.runit)
        TextView runit;
        @ViewInject(R.id.gjsj)
        TextView gjsj;
        @ViewInject(R.id.sunit)
        TextView sunit;
        @ViewInject(R.id.line1)
        LinearLayout line1;
        @ViewInject(R.id.line2)
        LinearLayout line2;
        @ViewInject(R.id.ll_content)
        LinearLayout ll_content;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so each color, text and visibility below is set in both branches.
        // Otherwise a recycled row would keep the previous listing's look.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist33, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);

        // Null tags, or if_in_only false, gives the default colors.
        if (houseinfo.tags != null && houseinfo.tags.if_in_only) {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            viewHolder.gjsj.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
        } else {
            viewHolder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
            viewHolder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
            viewHolder.gjsj.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
        }

        // When the title is empty, the community name is shown instead.
        viewHolder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle())?houseinfo.communityName: houseinfo.getTitle());
        final ImageView img = viewHolder.photo;
        String url = houseinfo.img_url + "!t200";
        // The placeholder shows while the image loads, and dontAnimate skips the crossfade into
        // the recycled ImageView.
        Glide.with(mContext).load(url).placeholder(R.mipmap.zhanweitu1).dontAnimate().into(img);
        houseinfo.getUnitPrice();

        if (mCategory != null) {
            String sprice = houseinfo.high_price;
            String rprice = houseinfo.lease_price;

            // Empty, "0", "0.00" or the unknown marker shows a placeholder and hides the unit.
            // Otherwise the value is parsed and rounded, so "1234.5" shows as 1235.
            if (!TextUtils.isEmpty(sprice) && !"0".equals(sprice) && !"0.00".equals(sprice) && !"未知".equals(sprice)) {
                double qz = Double.parseDouble(sprice);
                viewHolder.sprice.setText(Math.round(qz) + "");
                viewHolder.sunit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sprice.setText("暂无");
                viewHolder.sunit.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rprice) && !"0".equals(rprice) && !"0.00".equals(rprice) && !"未知".equals(rprice)) {
                double qz = Double.parseDouble(rprice);
                viewHolder.rprice.setText(Math.round(qz) + "");
                viewHolder.runit.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rprice.setText("暂无");
                viewHolder.runit.setVisibility(View.GONE);
            }
        } else {
            // Without a category, the price string is shown unformatted and the unit views are
            // left as they are.
            String price = houseinfo.getPrice();
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
                viewHolder.sprice.setText(price);

            } else {
                viewHolder.sprice.setText("价格待定");

            }
        }


        // Builds a line such as "3室2厅 | 89㎡ | 5/18层 | district". The floor part needs both floor
        // name and total floor. The district part is appended when present, falling back to
        // district_name. A leading " | ", left when room type and area are both empty, is cut off
        // for display.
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
                detail = houseinfo.getArchSquare() + "㎡";
            }
        }

        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            detail += " | " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }
        if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
            detail += " | " + houseinfo.getDistrict();
        } else if (!TextUtils.isEmpty(houseinfo.district_name)) {
            detail += " | " + houseinfo.district_name;
        }
        // Example: no room type, no area, floor "5" of "18", district "D" builds " | 5/18层 | D",
        // which is shown as "5/18层 | D".
        viewHolder.houseDetail.setText(detail.startsWith(" | ") ? detail.substring(3) : detail);
        if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
            for (int i = 0; i < houseinfo.assigners.size(); i++) {
                GetHouseListResult.HouseInfo.Assigners assigners =
                        houseinfo.assigners.get(i);
                if ("lease_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    String lease_open = assigners.org_full;
                }
                if ("sale_open".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                    String sale_open = assigners.org_full;
                }
            }
        }
        String traceDate = "";
        // A value longer than 10 characters keeps only its first 10; a 19-character value shows
        // its leading 10. No value sets "", which clears text left from a recycled row.
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt();
        } else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10) {
            traceDate = "跟进时间: " + houseinfo.getFollowedAt().substring(0, 10);
        }
        viewHolder.gjsj.setText(traceDate);
        viewHolder.houseDetail1.setText(houseinfo.door_detail);

        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        // Holds the untrimmed detail, which can still start with " | ".
        final String finalDetail = detail;
        viewHolder.imavr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showShare1 runs before the intent is built so contentPluss holds this listing's
                // text. Intent extras with the same key replace earlier ones, so the viewer's
                // "detail" extra is finalDetail, not door_detail.
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                    showShare1(houseinfo);
                    LogUtil.i("vrclick", "detail=" + houseinfo.door_detail);
                    mContext.startActivity(new Intent(mContext, LookVrActivity.class).putExtra("url", houseinfo.panorama_url)
                            .putExtra("name", houseinfo.communityName).putExtra("detail", houseinfo.door_detail)
                            .putExtra("houseId", houseinfo.getId() + "").putExtra("content", contentPluss).putExtra("detail", finalDetail));
                }
            }
        });

        if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
            viewHolder.imavr.setVisibility(View.VISIBLE);
            // The badge is a bundled animated GIF, sized to 200x100 with the resource disk cache.
            // It loads only for listings with a panorama URL.
            Glide.with(mContext)//显示gif图片
                    .asGif()
                    .override(200, 100)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(R.drawable.vr)
                    .into(viewHolder.imavr);
        } else {
            viewHolder.imavr.setVisibility(View.GONE);
        }
        viewHolder.line1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Ignores a fast second tap so two detail screens are not opened.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Reads the position captured at bind time. The listener is replaced on each bind,
                // so a recycled row opens the listing it currently shows.
                GetHouseListResult.HouseInfo info = getItem(position);
                Intent intent = new Intent(mContext, HouseDetailActivity2.class);
                intent.putExtra("id", info.getId());
                // The left block opens the detail screen as a sale listing; the right block below
                // opens it as a lease.
                intent.putExtra("category", "出售");
                mContext.startActivity(intent);
            }
        });

        viewHolder.line2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                GetHouseListResult.HouseInfo info = getItem(position);
                Intent intent = new Intent(mContext, HouseDetailActivity2.class);
                intent.putExtra("id", info.getId());
                intent.putExtra("category", "出租");
                mContext.startActivity(intent);
            }
        });

        if (houseinfo.book_mark) {
            viewHolder.housecollect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.housecollect.setVisibility(View.GONE);
        }

        // The same uuid test as the selection methods decides the checked background.
        if (getSelectedUUid().contains(houseinfo.getUuid())) {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
        } else {
            viewHolder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
        }


        return convertView;
    }

    //获取vr状态
    private void getPanoramaStatus(final GetHouseListResult.HouseInfo houseInfo) {
        ((BaseActivity) mContext).showProgressDialog();
        // The progress dialog is shown before the request and hidden in both callbacks. mContext
        // must be a BaseActivity, or the cast throws.
        mHouseRequest.getPanoramaStatus(houseInfo.getId() + "", PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                ((BaseActivity) mContext).hideProgressDialog();
                // Only HTTP 200 is handled. A "true" status builds share text and opens the
                // viewer, "false" shows a toast, and any other value does nothing.
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        showShare1(houseInfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class).putExtra("url", houseInfo.panorama_url)
                                .putExtra("name", houseInfo.communityName).putExtra("houseId", houseInfo.getId() + "").putExtra("content", contentPluss));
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

//分享用的数据
    private void showShare1(GetHouseListResult.HouseInfo houseInfo) {
        // The configured base URL is read with a default. Whether it contains the marker string
        // chooses which share text is built below.
        String basUrl = PreferenceUtils.readStrConfig("base_url", mContext,"http://api.example/v2/");
        boolean ifBeijingJINSE = false;
        if(!TextUtils.isEmpty(basUrl)&&basUrl.contains("jinse")){
            ifBeijingJINSE = true;
        }

        String price = houseInfo.getPrice();
        String price1;
        // "#.##" keeps at most two decimals and drops trailing zeros: "1234.500" becomes "1234.5",
        // then the unit is appended. A price that is not numeric is kept as given.
        if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
            // Example: price "350.00" formats as "350", then getPriceUnit is appended. A price
            // that is empty, zero or the unknown marker becomes "未知" instead.
            DecimalFormat df1 = new DecimalFormat("#.##");
            try {
                double a1 = Double.valueOf(price);
                price1 = df1.format(a1) + houseInfo.getPriceUnit();
            } catch (NumberFormatException e) {
                price1 = price;
            }
        } else {
            price1 = "未知";
        }
        // Defaults to 0 when no user id is stored.
        int userID = PreferenceUtils.readIntConfig("userid", mContext,0);//当前登录人的userid
        String s = PreferenceUtils.readStrConfig("share_link", mContext);
        String houseurl = s+houseInfo.getId() + "/a/" + userID +"";
        String content = houseInfo.communityName + "\n" + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + price1;
        String contentPlus;
        // The default text adds a rating line after the price. The marker branch leaves out the
        // price and adds a fixed fee line instead.
        if(!ifBeijingJINSE){
            contentPlus = content +"\n"+"综合评级: "+houseInfo.getRateStar();
        }else {
            contentPlus = houseInfo.communityName + "\n" + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " +"\n"+"样例地产中介费1%";
        }
        // Stored in a field rather than returned, so the VR intent built right after this call
        // picks it up.
        contentPluss = contentPlus;
    }


    /**
     * Rebuilds the uuid list on every call. getView calls it for each bound row, so binding cost
     * grows with the selection size.
     */
    public List<String> getSelectedUUid() {
        List<String> selectedUUid = new ArrayList<>();
        for (GetHouseListResult.HouseInfo selectedHouseInfo : selectedHouse) {
            selectedUUid.add(selectedHouseInfo.getUuid());
        }

        return selectedUUid;
    }
}
