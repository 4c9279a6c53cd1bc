/*
 * Shows one residential community's details. init reads the community id, name, category and
 * display texts from the launching intent, then fires the community-info and price-trend requests.
 * Their callbacks fill the photo pager, a static map image, the parameter fields, two collapsible
 * text sections and a hellocharts line chart. onClick routes taps to the house lists, the map, the
 * expand arrows, messages or the share popup. mCommunityInfo, saved by the info callback, is later
 * read by the map and list taps. showShare builds shareURL and contentPlus, which the popup's
 * platform buttons read when tapped.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseAlbumPagerAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.GetCommunityInfoResult;
import com.taltatix.xifang.entity.GetNumResult;
import com.taltatix.xifang.entity.GetPriceTrendResult;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 小区信息
 */
public class CommunityActivity extends BaseActivity {

    // 简介折叠时显示的行数
    private static final int DEFAULT_SUMMARY_LINES = 3;

    // 小区相册
    @ViewInject(R.id.vp_album)
    ViewPager mAlbumPager;
    // 相册张数指示
    @ViewInject(R.id.txt_page_num)
    TextView mAlbumPageNum;
    // 价格走势图
    @ViewInject(R.id.price_chart)
    LineChartView mPriceChart;
    // 小区位置信息,地图静态图
    @ViewInject(R.id.imgView_static_map)
    ImageView mMapImgView;
    /**
     * Label under the static map; showCommunityInfo fills it with the community title.
     */
    @ViewInject(R.id.txt_map_label)
    TextView mMapLabelTxt;
    /**
     * Shows the property phone number, or the no-data text when the response has none.
     */
    @ViewInject(R.id.txt_phone)
    TextView phone;
    /**
     * Message icon; init hides it, though onClick still has a route for it.
     */
    @ViewInject(R.id.message)
    ImageView message;
    /**
     * Share button; onClick sends it to showShare.
     */
    @ViewInject(R.id.txt_share)
    private TextView share;

    // 价格走势标题
    @ViewInject(R.id.txt_trend_title)
    TextView mTrendTitleTxt;
    // 小区参数
    @ViewInject(R.id.txt_community_title)
    TextView mCommunityTitleTxt; // 标题,同小区名
    @ViewInject(R.id.txt_unit_price)
    TextView mUnitPriceTxt; // 单价
    @ViewInject(R.id.txt_month_value)
    TextView mMonthValueTxt; // 月涨跌
    @ViewInject(R.id.txt_month_percent)
    TextView mMonthPercentTxt; // 月涨跌
    @ViewInject(R.id.txt_year_value)
    TextView mYearValueTxt; // 年涨跌
    @ViewInject(R.id.txt_year_percent)
    TextView mYearPercentTxt; // 年涨跌
    @ViewInject(R.id.txt_week_value)
    TextView mWeekValueTxt; // 周涨跌
    @ViewInject(R.id.txt_week_percent)
    TextView mWeekPercentTxt; // 周涨跌
    @ViewInject(R.id.txt_district)
    TextView mDistrictTxt; // 城区
    @ViewInject(R.id.txt_street)
    TextView mStreetTxt; // 街道
    @ViewInject(R.id.txt_community_type)
    TextView mCommunityTypeTxt; // 小区类型
    @ViewInject(R.id.txt_finish_time)
    TextView mFinishTimeTxt; // 建造年代
    @ViewInject(R.id.txt_developer)
    TextView mDeveloper; // 开发商
    @ViewInject(R.id.txt_company)
    TextView mCompanyTxt; // 物业公司
    @ViewInject(R.id.txt_community_fee)
    TextView mFeeTxt; // 物业费
    @ViewInject(R.id.txt_door_num)
    TextView mDoorNumTxt; // 住户数
    @ViewInject(R.id.txt_carport_num)
    TextView mCarportNum; // 车位数
    @ViewInject(R.id.txt_greening_rate)
    TextView mGreenRateTxt; // 绿化率
    @ViewInject(R.id.txt_volume_rate)
    TextView mVolumeRateTxt; // 容积率
    @ViewInject(R.id.txt_evaluate_preview)
    TextView mHouseCommentTxt; // 小区评论预览
    @ViewInject(R.id.houseComment)
    View mHouseCommentLayout; // 小区评论
    @ViewInject(R.id.img_house_comment_expand)
    ImageView mHouseCommentExpandImg;
    @ViewInject(R.id.txt_ownership)
    TextView mOwnershipTxt; // 产权
    @ViewInject(R.id.img_ownership_comment_expand)
    ImageView mOwnerShipExpandImg;
    @ViewInject(R.id.layout_ownership_comment)
    View mOwnershipLayout;

    // 房源list
    @ViewInject(R.id.layout_used_houses)
    View mUsedHouseLayout;
    @ViewInject(R.id.txt_used_house_count)
    TextView mUsedHouseCount;
    @ViewInject(R.id.layout_rent_houses)
    View mRentHouseLayout;
    @ViewInject(R.id.txt_rent_house_count)
    TextView mRentHouseCount;

    // 小区相册总图片数
    private int mTotalPicCount;

    private HouseRequest mHouseRequest;
    // 接口参数
    private CommunityRequest mCommunityRequest; // 小区网路请求接口

    /**
     * Key for every request and for the bundles built in onClick; read from the "community_id"
     * extra, which defaults to 0 when absent.
     */
    private int mCommunityId;
    private String mCommunityName;
    /**
     * Chooses which series initPriceChart draws: "出售" uses sales, "出租" uses rents, and any other
     * value leaves both series empty.
     */
    private String mCategory; // 出租/出售
    /**
     * From the "house_id" extra (default 0); becomes the first id segment of the share link.
     */
    private int houseID;
    /**
     * From the "shareUrl" extra; every share button uses it as the thumbnail image, not as the
     * link.
     */
    private String shareUrl;
    /**
     * Link that is shared, rebuilt by showShare each time the share button is tapped.
     */
    private String shareURL;
    /**
     * Preview text from the "house_comment" extra; when empty, the whole comment section is
     * hidden.
     */
    private String mHouseComment;
    /**
     * From the "unit_price" extra; shown with the 元/㎡ suffix and passed on in every onClick
     * bundle.
     */
    private String mUnitPrice;

    // 小区信息
    private GetCommunityInfoResult.CommunityInfo mCommunityInfo;
    private OptionsDialog mOptionsDialog;
    /**
     * Title and description used for shares, set in showShare before the popup opens.
     */
    private String contentPlus;

    /**
     * Builds one bundle for every tap, although only the two house-list cases send it. The
     * district is an empty string until the info request has stored mCommunityInfo.
     */
    @Event(value = {R.id.layout_used_houses, R.id.layout_rent_houses, R.id.txt_evaluate_preview,
            R.id.img_house_comment_expand, R.id.layout_map, R.id.img_ownership_comment_expand, R.id.message,
            R.id.txt_share})
    private void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("communityId", mCommunityId);
        bundle.putString("communityName", mCommunityName);
        bundle.putString("address", mCommunityInfo != null ? mCommunityInfo.district : "");
        bundle.putString("community_unit_price", mUnitPrice);
        switch (v.getId()) {
            case R.id.layout_used_houses:
                bundle.putString("category", "出售");
                startActivity(new Intent(mContext, CommunityHouseListActivity.class).putExtra("bundle", bundle));
                break;
            case R.id.layout_rent_houses:
                bundle.putString("category", "出租");
                startActivity(new Intent(mContext, CommunityHouseListActivity.class).putExtra("bundle", bundle));
                break;
            case R.id.layout_map:
                Intent intent = new Intent(mContext, MapActivity.class);
                // from=3 tells MapActivity where the call came from. community_info can still be
                // null if the info response has not arrived yet.
                intent.putExtra("from", 3).putExtra("community_info", mCommunityInfo);
                startActivity(intent);

                break;
            case R.id.img_ownership_comment_expand:
                // A line count equal to 3 means the text is clamped in its collapsed state, so the
                // tap expands it; any other count collapses it. Example: 5 lines of text collapsed
                // shows 3, so a tap expands it; expanded it reports 5, so the next tap collapses
                // it. Text of 3 lines or fewer never reaches here, because showCommunityInfo hides
                // its arrow.
                if (mOwnershipTxt.getLineCount() == DEFAULT_SUMMARY_LINES) {
                    mOwnershipTxt.setMaxLines(Integer.MAX_VALUE);
                    mOwnerShipExpandImg.setImageResource(R.mipmap.arrow_up);
                } else {
                    mOwnershipTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    mOwnerShipExpandImg.setImageResource(R.mipmap.arrow_down);
                }

                break;
            case R.id.img_house_comment_expand:
                // Same collapse toggle as the ownership text, applied to the community comment
                // preview.
                if (mHouseCommentTxt.getLineCount() == DEFAULT_SUMMARY_LINES) {
                    mHouseCommentTxt.setMaxLines(Integer.MAX_VALUE);
                    mHouseCommentExpandImg.setImageResource(R.mipmap.arrow_up);
                } else {
                    mHouseCommentTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    mHouseCommentExpandImg.setImageResource(R.mipmap.arrow_down);
                }

                break;
            case R.id.message:
                goActivity(MsgActivity.class);
                break;
            case R.id.txt_share:
                showShare();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

    }

    @Override
    public void init() {
        super.init();
        message.setVisibility(View.GONE);
        mCommunityRequest = new CommunityRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);

        // Missing extras fall back to 0 for ints and null for strings; a null name gives an empty
        // title.
        mCommunityId = getIntent().getIntExtra("community_id", 0);
        mCommunityName = getIntent().getStringExtra("community_name");
        mCategory = getIntent().getStringExtra("category");

        houseID = getIntent().getIntExtra("house_id", 0);
        shareUrl = getIntent().getStringExtra("shareUrl");
        mHouseComment = getIntent().getStringExtra("house_comment");
        mUnitPrice = getIntent().getStringExtra("unit_price");
        setTitleText(mCommunityName);

        // The cast requires the pager's parent to be a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mAlbumPager.getLayoutParams();
        // Gives the pager a computed height instead of its layout height.
        params.height = ScreenUtils.getViewPagerHeight(mContext);
        mAlbumPager.setLayoutParams(params);

        // Both calls are asynchronous and run in parallel, so the info and the chart may be drawn
        // in either order.
        getCommunityInfo();
        getPriceTrend();

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Updates the 1-based counter as the user swipes. Example: position 2 with mTotalPicCount
        // 5 shows "3/5".
        mAlbumPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mAlbumPageNum.setText((position + 1) + "/" + mTotalPicCount);
            }
        });
    }

    /**
     * Draws the wtPrice series and then the cjPrice series for the current category. Each series
     * is drawn twice from the same points. The first line is solid, with 4-radius points in the
     * series colour. The second has no line and only white 1-radius points, so each point looks
     * hollow. Only the wtPrice months feed the x-axis labels. A null response returns early and
     * leaves the chart empty.
     */
    private void initPriceChart(GetPriceTrendResult data) {
        if (data == null)
            return;

        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisXValues = new ArrayList<AxisValue>();

        if (data.wtPrice != null) {
            List<PointValue> delegatePoints = new ArrayList<PointValue>();
            int size;
            // dateValue must be a numeric month string such as "6"; it becomes both the x value
            // and the label "6月". A non-numeric value throws NumberFormatException.
            if ("出售".equals(mCategory) && data.wtPrice.sales != null) {
                size = data.wtPrice.sales.size();
                for (int i = 0; i < size; i++) {
                    float price = data.wtPrice.sales.get(i).price;
                    String month = data.wtPrice.sales.get(i).dateValue; // 1月-12月
                    PointValue point = new PointValue(Float.parseFloat(month), price);
                    delegatePoints.add(point);
                    axisXValues.add(new AxisValue(Float.parseFloat(month)).setLabel(month + "月"));
                }
            } else if ("出租".equals(mCategory) && data.wtPrice.rents != null) {
                size = data.wtPrice.rents.size();
                for (int i = 0; i < size; i++) {
                    String month = data.wtPrice.rents.get(i).dateValue;
                    PointValue point = new PointValue(Float.parseFloat(month), data.wtPrice.rents.get(i).price);
                    delegatePoints.add(point);
                    axisXValues.add(new AxisValue(Float.parseFloat(month)).setLabel(month + "月"));
                }

            }
            // A line needs two points to draw, so a single point gets a twin 0.001 to its right at
            // the same price. Example: (6, 52000) gains (6.001, 52000).
            if (delegatePoints.size() == 1) { // 只有一个点的时候补一个靠右的点
                float x = delegatePoints.get(0).getX();
                float y = delegatePoints.get(0).getY();
                delegatePoints.add(new PointValue(x + 0.001f, y));
            }

            Line wtPriceLine = new Line(delegatePoints);
            wtPriceLine.setColor(getResources().getColor(R.color.wt_price)) // 线的颜色
                    .setPointColor(getResources().getColor(R.color.wt_price)) // 点的颜色
                    .setPointRadius(4) // 点半径
                    .setFilled(false) // 折线下面区域填充
                    .setStrokeWidth(2);
            // Overlay that shares delegatePoints; setHasLines(false) draws only its small white
            // dots over the larger coloured ones.
            Line hollowWtPriceLine = new Line(delegatePoints); // 给点添加空心效果
            hollowWtPriceLine.setColor(getResources().getColor(R.color.wt_price)) // 线的颜色
                    .setPointColor(getResources().getColor(R.color.white)) // 点的颜色
                    .setPointRadius(1) // 点半径
                    .setFilled(false) // 折线下面区域填充
                    .setStrokeWidth(2) // 线的宽度
                    .setHasLines(false);

            lines.add(wtPriceLine);
            lines.add(hollowWtPriceLine);

        }
        // Builds the cjPrice series the same way, but adds no x-axis labels; its months are
        // expected to match the wtPrice ones.
        if (data.cjPrice != null) {
            List<PointValue> dealPoints = new ArrayList<PointValue>();
            int size;
            if ("出售".equals(mCategory) && data.cjPrice.sales != null) {
                size = data.cjPrice.sales.size();
                for (int i = 0; i < size; i++) {
                    float price = data.cjPrice.sales.get(i).price;
                    String month = data.cjPrice.sales.get(i).dateValue; // 1月-12月
                    PointValue point = new PointValue(Float.parseFloat(month), price);
                    dealPoints.add(point);
                }
            } else if ("出租".equals(mCategory) && data.cjPrice.rents != null) {
                size = data.cjPrice.rents.size();
                for (int i = 0; i < size; i++) {
                    float price = data.cjPrice.rents.get(i).price;
                    String month = data.cjPrice.rents.get(i).dateValue;
                    PointValue point = new PointValue(Float.parseFloat(month), price);
                    dealPoints.add(point);
                }

            }
            // Same single-point padding as the wtPrice series.
            if (dealPoints.size() == 1) { // 只有一个点的时候补一个靠右的点
                float x = dealPoints.get(0).getX();
                float y = dealPoints.get(0).getY();
                dealPoints.add(new PointValue(x + 0.001f, y));
            }

            Line dealPriceLine = new Line(dealPoints);
            dealPriceLine.setColor(getResources().getColor(R.color.cj_price)) // 线的颜色
                    .setPointColor(getResources().getColor(R.color.cj_price)) // 点的颜色
                    .setPointRadius(4) // 点半径
                    .setFilled(false) // 折线下面区域填充
                    .setStrokeWidth(2); // 线的宽度
            Line hollowDealPriceLine = new Line(dealPoints);
            hollowDealPriceLine.setColor(getResources().getColor(R.color.cj_price)) // 线的颜色
                    .setPointColor(getResources().getColor(R.color.white)) // 点的颜色
                    .setPointRadius(1) // 点半径
                    .setFilled(false) // 折线下面区域填充
                    .setStrokeWidth(2) // 线的宽度
                    .setHasLines(false);

            lines.add(dealPriceLine);
            lines.add(hollowDealPriceLine);
        }
        // Holds up to four lines, two per series that is present.
        LineChartData lineData = new LineChartData(lines);

        Axis axisX = new Axis();
        // Labels come from axisXValues, one per wtPrice month; setMaxLabelChars(1) reserves narrow
        // label space.
        axisX.setHasTiltedLabels(false).setMaxLabelChars(1).setAutoGenerated(true).setHasSeparationLine(false).setValues(axisXValues);// 坐标轴各轴点数值

        // The y axis draws horizontal grid lines and reserves room for labels up to 5 characters,
        // enough for most prices.
        Axis axisY = new Axis().setMaxLabelChars(5).setAutoGenerated(true).setHasLines(true).setHasSeparationLine(false);
        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);
        // Turns off zoom and drag so touches reach the scrolling parent. Container scroll is
        // enabled horizontally only.
        mPriceChart.setInteractive(false);
        mPriceChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        mPriceChart.setLineChartData(lineData);

        // 扩大y范围,上下留出空白
        Viewport v = new Viewport(mPriceChart.getMaximumViewport());
        // Scales the computed range outward so lines do not touch the edges. Example: bottom 30000
        // and top 60000 become 20000 and 80000.
        v.bottom = v.bottom * 2f / 3f;
        v.top = v.top * 4f / 3f;
        // With a single month, the padded twin point sits almost on the right edge, so one more x
        // unit is added. Example: right 6.001 becomes 7.001.
        if (axisXValues.size() == 1) { // 当只有1个点的时候,右侧留出空间
            v.right = v.right + 1;
        }
        // Sets both viewports; setting only the current one could not show beyond the computed
        // maximum.
        mPriceChart.setMaximumViewport(v);
        mPriceChart.setCurrentViewport(v);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the album, map and parameter views from one info response; a null response changes
     * nothing.
     */
    private void showCommunityInfo(GetCommunityInfoResult.CommunityInfo data) {

        if (data == null) {
            return;
        }

        List<GetCommunityInfoResult.Pic> pics = data.pics;

        // 小区图片不为空,显示小区图片
        List<View> imageViews = new ArrayList<View>();
        // Adds one full-size, center-cropped ImageView per picture, loaded through Glide. The
        // counter starts at "1/N" to match the first page.
        if (pics != null && pics.size() > 0) {
            for (GetCommunityInfoResult.Pic pic : pics) {
                ImageView mImageView = new ImageView(mContext);
                mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String uri = "";
                if (CommonUtils.isDefaultImage(pic.link)) {
                    uri = pic.link;
                } else {
                    uri = "" + pic.link;
                }
                Glide.with(this).load(uri).into(mImageView);
                imageViews.add(mImageView);
            }
            mTotalPicCount = pics.size();
            mAlbumPageNum.setText(1 + "/" + mTotalPicCount);
        } else {
            // 默认的图片
            ImageView mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no pictures, a single placeholder page is shown and the counter is hidden;
            // mTotalPicCount stays 0.
            mImageView.setImageResource(R.mipmap.icon_placeholder);
            imageViews.add(mImageView);
            mAlbumPageNum.setVisibility(View.GONE);
        }
        // The adapter receives the finished list, so the pages are in the response's picture
        // order.
        HouseAlbumPagerAdapter albumAdapter = new HouseAlbumPagerAdapter(mContext, imageViews);
        mAlbumPager.setAdapter(albumAdapter);


        // 暂无坐标点不显示静态图
        if (!TextUtils.isEmpty(data.posCox) && !TextUtils.isEmpty(data.posCoy)) {
            // Width is the screen width in pixels and height is 200dp in pixels. Each is clamped
            // to 1024 for the static-map request. Example: a 1080-pixel-wide screen at density 3
            // gives 1024 by 600.
            int mapwidth = DisplayUtil.getScreenMetrics(mContext).x;
            int mapheigth = DisplayUtil.dip2px(mContext, 200);
            //获取的大小超过1024时，需要对获取的图片大小进行重新设置
            if (mapwidth > 1024) {
                mapwidth = 1024;
            }
            if (mapheigth > 1024) {
                mapheigth = 1024;
            }
            // Builds a Baidu static-image map request from the API key and mcode in the app's
            // manifest meta-data. The center is posCoy followed by posCox, at zoom 16. Skipped
            // entirely when either coordinate is empty.
            String url = "http://api.map.baidu.com/staticimage/v2?ak="
                    + AndroidBaseUtils.getApplicationMetaValue(mContext, "com.baidu.lbsapi.API_KEY")
                    + "&mcode="
                    + AndroidBaseUtils.getApplicationMetaValue(mContext, "baidu_map_mcode") + "&"
                    + "center=" + data.posCoy + "," + data.posCox
                    + "&width=" + mapwidth + "&height=" + mapheigth
                    + "&zoom=16";
            ImageLoader.getInstance().displayImage(url, mMapImgView);

        }
        mMapLabelTxt.setText(data.title);

        // Falls back to the no-data text when the property phone is empty.
        if (!TextUtils.isEmpty(data.wuyedianhua)) {
            phone.setText(data.wuyedianhua);
        } else {
            phone.setText("暂无数据");
        }
        // 小区参数
        mUnitPriceTxt.setText(mUnitPrice + "元/㎡");
        mDistrictTxt.setText(data.district);

        String type = "";
        // Joins the types with a space after each one. Example: ["住宅", "别墅"] gives "住宅 别墅 ". A
        // null or empty list gives "".
        if (data.communityType != null && data.communityType.size() > 0) {
            for (String s : data.communityType) {
                type = type + s + " ";
            }
        }
        mCommunityTypeTxt.setText(type);
        mFinishTimeTxt.setText(data.jungong);
        mDeveloper.setText(data.kaifashang);
        mCompanyTxt.setText(data.wuyegongsi);
        mFeeTxt.setText(data.wuyefei);
        // Integer.toString is required because setText(int) would treat the number as a string
        // resource id.
        mDoorNumTxt.setText(Integer.toString(data.roomNum));
        mCarportNum.setText(Integer.toString(data.tingchewei));
        mGreenRateTxt.setText(data.lvhulv);
        // Writes the volume rate only when present; otherwise the view keeps its layout text.
        if (!TextUtils.isEmpty(data.rongjilv)) {
            mVolumeRateTxt.setText(data.rongjilv);
        }
        // The street comes from the "community_address" extra, not from the response.
        mStreetTxt.setText(getIntent().getStringExtra("community_address"));
        if (!TextUtils.isEmpty(data.description)) {
            mOwnershipTxt.setText(data.description);
            // getLineCount is only valid after layout, so the check is posted to run after the new
            // text is measured. Text of 3 lines or fewer hides the arrow. Longer text is clamped
            // to 3 lines, the collapsed state that onClick's toggle expects.
            mOwnershipTxt.post(new Runnable() {
                @Override
                public void run() {
                    if (mOwnershipTxt.getLineCount() <= DEFAULT_SUMMARY_LINES) {
                        mOwnerShipExpandImg.setVisibility(View.GONE);
                    } else {
                        mOwnershipTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    }
                }
            });
        } else {
            // Without a description, the whole ownership section is hidden.
            mOwnershipLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mHouseComment)) {
            mHouseCommentTxt.setText(mHouseComment);
            // Same post-layout measuring as the ownership text, applied to the comment preview.
            mHouseCommentTxt.post(new Runnable() {
                @Override
                public void run() {
                    if (mHouseCommentTxt.getLineCount() <= DEFAULT_SUMMARY_LINES) {
                        mHouseCommentExpandImg.setVisibility(View.GONE);
                    } else {
                        mHouseCommentTxt.setMaxLines(DEFAULT_SUMMARY_LINES);
                    }
                }
            });
        } else {
            // Without a comment, the whole comment section is hidden.
            mHouseCommentLayout.setVisibility(View.GONE);
        }
        mTrendTitleTxt.setText(data.title + "二手房价格走势");

        // Both counts come straight from the "sale_house_num" and "lease_house_num" string extras,
        // followed by the unit string.
        mUsedHouseCount.setText(getIntent().getStringExtra("sale_house_num") + getString(R.string.house_num_unit));
        mRentHouseCount.setText(getIntent().getStringExtra("lease_house_num") + getString(R.string.house_num_unit));
    }

    /**
     * 获取小区详情
     */
    private void getCommunityInfo() {
        // The progress dialog stays up until either callback runs, and both paths hide it.
        showProgressDialog();
        mCommunityRequest.getCommunityInfo(mCommunityId, GetCommunityInfoResult.class, new OkHttpCallback<GetCommunityInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityInfoResult> response) {
                hideProgressDialog();
                // If checkCode rejects the result, nothing is stored and nothing is rendered.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }

                // Only an HTTP 200 with a non-null body stores mCommunityInfo and renders it. Any
                // other status shows the generic network error.
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        mCommunityInfo = response.result.communityInfo;
                        showCommunityInfo(response.result.communityInfo);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failure whose message is exactly the offline text is shown as-is; every other
                // failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 获取二手房走势
     */
    private void getPriceTrend() {

        // Runs without a progress dialog. On HTTP 200 the chart is made visible before drawing, so
        // a null body leaves a visible, empty chart. Failures and other status codes leave the
        // chart as it was.
        mCommunityRequest.getPriceTrend(mCommunityId, GetPriceTrendResult.class, new OkHttpCallback<GetPriceTrendResult>() {
            @Override
            public void onResponse(HttpResponse<GetPriceTrendResult> response) {
                if (response.response.code() == 200) {
                    mPriceChart.setVisibility(View.VISIBLE);
                    initPriceChart(response.result);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }

    /**
     * 获取二手房数量
     */
    private void getUsedNum() {

        // Updates the sale-house entry from the server count. A count of 0 hides the entry, a
        // positive count replaces its text, and a negative count changes nothing.
        mCommunityRequest.getSaleNum(mCommunityId, GetNumResult.class, new OkHttpCallback<GetNumResult>() {
            @Override
            public void onResponse(HttpResponse<GetNumResult> response) {
                if (response.response.code() == 200) {
                    if (response.result.num == 0) {
                        mUsedHouseLayout.setVisibility(View.GONE);
                    } else if (response.result.num > 0) {
                        mUsedHouseCount.setText(response.result.num + getString(R.string.house_num_unit));
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });


    }

    /**
     * 获取出租房数量
     */
    private void getRentNum() {

        // Same rules as the sale count, applied to the rental entry.
        mCommunityRequest.getLeaseNum(mCommunityId, GetNumResult.class, new OkHttpCallback<GetNumResult>() {
            @Override
            public void onResponse(HttpResponse<GetNumResult> response) {
                if (response.response.code() == 200) {
                    if (response.result.num == 0) {
                        mRentHouseLayout.setVisibility(View.GONE);
                    } else if (response.result.num > 0) {
                        mRentHouseCount.setText(response.result.num + getString(R.string.house_num_unit));
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });

    }

    /**
     * Only a cancelled share gives feedback, a long toast; start, success and error are ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CommunityActivity.this, "取消                                          了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Kept so the popup can be closed from its own buttons and replaced when it is reopened.
     */
    private PopupWindow popWindow;

    /**
     * 分享
     */
    private void showShare() {
        // The flag is set when the stored base_url contains "jinse". It only adds an extra line to
        // the share text.
        boolean ifBeijingJINSE = false;
        String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        // 此处需要id+经济人id;
        shareURL = PreferenceUtils.readStrConfig("share_link", mContext) + houseID + "/a/" + userID;
        contentPlus = mCommunityName + (ifBeijingJINSE ? "\n星河地产中介费1%" : "");
        LogUtil.i("ShareLog", "shareUrl=" + shareURL);
        // The popup must open after shareURL and contentPlus are set, because its buttons read
        // them when tapped.
        showvrshare();

    }

    /**
     * Dismisses only a popup that is showing, and clears the reference so the next check does not
     * act on a closed window.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showvrshare() {
        // Closes any open popup first, so repeated taps leave only one on screen.
        dissmissPopWindow();
        View view = View.inflate(this, R.layout.pop_vr_share, null);
        TextView webchat = (TextView) view.findViewById(R.id.webchat);
        webchat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.i("ShareLog", "shareURl=" + shareURL);
                // Each platform button builds the same web card: shareURL as the link, contentPlus
                // as title and description, and the shareUrl extra as thumbnail. Then it closes
                // the popup.
                UMWeb web = new UMWeb(shareURL);
                web.setDescription(contentPlus);
                web.setTitle(contentPlus);// 标题
                web.setThumb(new UMImage(CommunityActivity.this, shareUrl));
                new ShareAction(CommunityActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener).share();
                dissmissPopWindow();
            }
        });

        TextView webchatfriend = (TextView) view.findViewById(R.id.webchatfriend);
        webchatfriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(shareURL);
                web.setDescription(contentPlus);
                web.setTitle(contentPlus);// 标题
                web.setThumb(new UMImage(CommunityActivity.this, shareUrl));

                // WEIXIN_CIRCLE sends the same card to WeChat Moments instead of a WeChat chat.
                new ShareAction(CommunityActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(shareListener).share();
                dissmissPopWindow();
            }
        });
        TextView qq = (TextView) view.findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(shareURL);
                web.setDescription(contentPlus);
                web.setTitle(contentPlus);// 标题
                web.setThumb(new UMImage(CommunityActivity.this, shareUrl));

                // Sends the same card to QQ.
                new ShareAction(CommunityActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                        .setCallback(shareListener).share();
                dissmissPopWindow();
            }
        });
        TextView weibo = (TextView) view.findViewById(R.id.weibo);
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMWeb web = new UMWeb(shareURL);
                // The Weibo card also appends the link to its description text.
                web.setDescription(contentPlus + shareURL);
                web.setTitle(contentPlus);// 标题
                web.setThumb(new UMImage(CommunityActivity.this, shareUrl));

                new ShareAction(CommunityActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                        .setCallback(shareListener).share();
                dissmissPopWindow();
            }
        });
        // Cancel closes the popup without sharing.
        TextView cancle = (TextView) view.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissPopWindow();
            }
        });
        // Tapping the blank area of the full-screen layout also closes the popup.
        View blank = view.findViewById(R.id.view_blank);
        blank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissPopWindow();
            }
        });

        // Full-screen popup. The transparent background with setFocusable(true) lets the back key
        // and outside touches dismiss it.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setFocusable(true);

        popWindow.setAnimationStyle(R.style.AnimationPop);
        // Disabling clipping lets the popup extend past the window bounds, for example under the
        // system bars. It is anchored to the bottom center of the decor view.
        popWindow.setClippingEnabled(false);
        View viewPlus = getWindow().getDecorView();
        popWindow.showAtLocation(viewPlus, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
