/*
 * Binds SourceImage rows like a plain picture list, but entries titled "VR全景图" lose the size line,
 * count and description and gain an animated GIF badge. Tapping the badge uses the shared
 * houseinfo. When a panorama URL exists and its status is ready, showShare1 first stores share
 * text in contentPluss and LookVrActivity is then started with it. Otherwise a toast is shown.
 * Tapping the cover opens HousePicDetailActivity with the full list and the tapped position.
 */
package com.taltatix.xifang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HousePicDetailActivity;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HousePicListVRAdapter extends BaseListAdapter<SourceImage> {
    /**
     * The house whose panorama fields drive every row's badge click; it is set once by the
     * constructor.
     */
    HouseInfo houseinfo;
    /**
     * Text written by showShare1 right before LookVrActivity starts. It holds only the last built
     * value.
     */
    private String contentPluss;

    public HousePicListVRAdapter(Context context, List<SourceImage> datas, HouseInfo Info) {
        super(context, datas);
        houseinfo = Info;
    }

    @Override
    public void updateUI(int position) {

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_pic_list, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) viewHolder.imgCover.getLayoutParams();
        //取控件高度
        int height = ScreenUtils.getViewPagerHeight(mContext);
        p.height = height;
        //取控件宽度
        p.width = DisplayUtil.getScreenMetrics(mContext).x;//获取手机屏幕宽度
        viewHolder.imgCover.setLayoutParams(p);

        SourceImage sourceImage = mDatas.get(position);

        // Visibility is set in every branch because a recycled row may have hidden the size line
        // earlier.
        if (("户型图").equals(sourceImage.title)) {
            viewHolder.txtSize.setVisibility(View.VISIBLE);
            viewHolder.txtSize.setText(sourceImage.title);
        } else if (("VR全景图").equals(sourceImage.title)) {
            viewHolder.txtSize.setVisibility(View.GONE);
        } else {
            viewHolder.txtSize.setVisibility(View.VISIBLE);
            // "#.##" gives at most two decimals, for example "2.80" becomes "2.8". Unparsable or
            // null values fall back to the raw field.
            DecimalFormat df = new DecimalFormat("#.##");
            String sLength, sWidth, sHight;

            try {
                sLength = df.format(Double.valueOf(sourceImage.length));
            } catch (Exception e) {
                sLength = sourceImage.length;
            }
            try {
                sWidth = df.format(Double.valueOf(sourceImage.width));
            } catch (Exception e) {
                sWidth = sourceImage.width;
            }
            try {
                sHight = df.format(Double.valueOf(sourceImage.height));
            } catch (Exception e) {
                sHight = sourceImage.height;
            }
            viewHolder.txtSize.setText("长: " + (sLength == null ? "" : sLength) + "米" + " 宽: " + (sWidth == null ? "" : sWidth) + "米" + " 高: " + (sHight == null ? "" : sHight) + "米");
        }

        String cover = "";
        int picNum = 0;
        // Only the first picture is loaded as the cover. Without pictures, the image is cleared so
        // a recycled row shows nothing old.
        if (sourceImage.pics != null && sourceImage.pics.size() > 0) {
            if (CommonUtils.isDefaultImage(sourceImage.pics.get(0).url)) {
                cover += sourceImage.pics.get(0).url;
            } else {
                cover += "" + sourceImage.pics.get(0).url;
            }
            if (mContext != null) {
                Glide.with(mContext).load(cover).into(viewHolder.imgCover);
            }
            picNum = sourceImage.pics.size();
        } else if (mContext != null) {
            Glide.with(mContext).clear(viewHolder.imgCover);
            viewHolder.imgCover.setImageDrawable(null);
        }
        // A VR row shows the bare title with no count. Other rows show the title plus the count
        // and make the description visible, though the next block may hide it again.
        if (("VR全景图").equals(sourceImage.title)) {
            viewHolder.txtType.setText(sourceImage.title);
            viewHolder.txtDescription.setVisibility(View.GONE);
        } else {
            viewHolder.txtType.setText(sourceImage.title + " " + picNum);
            viewHolder.txtDescription.setVisibility(View.VISIBLE);
        }
        // Runs after the block above, so an empty summary hides the description even for non-VR
        // rows. A VR row keeps it hidden even when it has text.
        if (!TextUtils.isEmpty(sourceImage.summary)) {
            Spanned sp = Html.fromHtml(sourceImage.summary);
            viewHolder.txtDescription.setText(sp);
        } else {
            viewHolder.txtDescription.setVisibility(View.GONE);
        }
        // TextUtils.equals tolerates a null title. The GIF is decoded at a 200 by 100 override,
        // and its resized result is disk-cached.
        if (TextUtils.equals("VR全景图", sourceImage.title)) {
            viewHolder.imgvr.setVisibility(View.VISIBLE);
            Glide.with(mContext).asGif().override(200, 100)
                    .load(R.drawable.vr)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(viewHolder.imgvr);
        } else {
            viewHolder.imgvr.setVisibility(View.GONE);
        }
        // Attached on every row. For non-VR rows the badge is GONE and receives no taps.
        viewHolder.imgvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty panorama URL nothing happens. A URL with a false status only shows
                // the toast.
                if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                    if (houseinfo.panorama_status) {
                        // Must run before startActivity because it fills contentPluss, which is
                        // read for the "content" extra.
                        showShare1(houseinfo);
                        mContext.startActivity(new Intent(mContext, LookVrActivity.class)
                                .putExtra("url", houseinfo.panorama_url)
                                .putExtra("name", houseinfo.communityName)
                                .putExtra("houseId", houseinfo.getId() + "")
                                .putExtra("content", contentPluss));
                    } else {
                        AlertToast("VR图片正在生成，请稍后刷新重试");
                    }
                }
            }
        });

        viewHolder.imgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, HousePicDetailActivity.class).putExtra("from", HousePicDetailActivity.FROM_HOUSE_DETAIL).putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mDatas).putExtra("title_index", position));
            }
        });
        return convertView;
    }

    /**
     * Builds the share text from houseInfo and stored preferences and keeps it in contentPluss; it
     * neither starts nor shows anything.
     */
    private void showShare1(HouseInfo houseInfo) {
        // A stored base_url that contains "jinse" selects the second text form below.
        String base_url = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.service.example/v2/");
        boolean ifBeijingJINSE = false;
        if (!TextUtils.isEmpty(base_url) && base_url.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        String price = houseInfo.getPrice();
        // Empty, "0", "0.00" and "未知" all show as "未知". Any other value, such as "1234.567",
        // becomes "1234.57" followed by the price unit. Non-numeric values are shown as they are.
        if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
            price = "未知";
        } else {
            DecimalFormat df = new DecimalFormat("#.##");
            try {
                // A null price never reaches here because TextUtils.isEmpty(null) is true.
                price = df.format(Double.valueOf(price)) + houseInfo.getPriceUnit();
            } catch (NumberFormatException e) {
                // keep the text as it is
            }
        }

        // Falls back to 0 when no user id is stored.
        int userId = PreferenceUtils.readIntConfig("userid", mContext, 0);

        String url = PreferenceUtils.readStrConfig("share_link", mContext) + houseInfo.getId() + "/a/" + userId;
        // Example with price "1234.57" plus unit: community name, line break, then room type, area
        // with "㎡" and that price separated by spaces.
        String content = houseInfo.communityName + "\n"
                + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡" + " " + price
                + "";

        // The default form appends a rating line. The other form rebuilds the text without price
        // or rating and ends with a fixed fee line.
        if (!ifBeijingJINSE) {
            content = content + "\n综合评级: " + houseInfo.getRateStar();
        } else {
            content = houseInfo.communityName + "\n"
                    + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡" + " " + "\n"
                    + "示例房产中介费1%";
        }
        contentPluss = content;
    }

    /**
     * Same fields as the plain list's holder plus imgvr, the VR badge.
     */
    class ViewHolder {

        @ViewInject(R.id.txt_description)
        TextView txtDescription;
        @ViewInject(R.id.txt_size)
        TextView txtSize;
        @ViewInject(R.id.txt_img_type)
        TextView txtType;
        @ViewInject(R.id.img_cover)
        ImageView imgCover;
        @ViewInject(R.id.imgvr)
        ImageView imgvr;

    }


}
