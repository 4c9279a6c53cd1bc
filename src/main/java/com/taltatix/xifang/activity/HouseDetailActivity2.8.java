package com.taltatix.xifang.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.adapter.TxtGridAdapter;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import java.text.DecimalFormat;
import org.xutils.view.annotation.ViewInject;

/**
 * Detail screen for a single house listing. It also receives item events from the phone-list,
 * open-phone-list and custom-agent adapters through their EventCallBack interfaces.
 */
public class HouseDetailActivity2 extends BaseActivity implements
        MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {

    private String mCategory;

    @ViewInject(R.id.navbar_title)
    TextView navbarTitle;
    @ViewInject(R.id.txt_area)
    TextView mAreaTxt;
    @ViewInject(R.id.txt_orientation)
    TextView mDirectionTxt;
    @ViewInject(R.id.txt_house_num)
    TextView mHouseNumTxt;
    @ViewInject(R.id.txt_unit_price)
    TextView mUnitPriceTxt;
    @ViewInject(R.id.txt_price)
    TextView mPriceTxt;

    @ViewInject(R.id.credit)
    private TextView credit;
    @ViewInject(R.id.loan)
    private TextView loan;

    @ViewInject(R.id.grade)
    TextView grade;
    @ViewInject(R.id.kftime)
    TextView kftime;

    @ViewInject(R.id.ll_rent)
    LinearLayout ll_rent;
    @ViewInject(R.id.ll_sale)
    LinearLayout ll_sale;
    @ViewInject(R.id.ll_verify)
    LinearLayout ll_verify;
    @ViewInject(R.id.ll_weihuren)
    LinearLayout ll_weihuren;

    @ViewInject(R.id.ll_firstopenperson)
    private LinearLayout llFirstOpenPerson;    //谁首开
    private boolean show_whr = false; //是否显示维护人
    @ViewInject(R.id.txt_open_time_rent)
    TextView mRentOpenTime;
    @ViewInject(R.id.txt_open_agent_rent)
    TextView mRentOpenAgentTxt;
    @ViewInject(R.id.txt_open_time)
    TextView mOpenTime;
    @ViewInject(R.id.txt_open_agent)
    TextView mOpenAgentTxt;
    @ViewInject(R.id.txt_open_status)
    TextView mOpenStatusTxt;
    @ViewInject(R.id.txt_dt)
    TextView mDtTxt;
    @ViewInject(R.id.txt_gas)
    TextView mGasTxt;
    @ViewInject(R.id.txt_heating)
    TextView mHeatingTxt;
    @ViewInject(R.id.txt_decorate)
    TextView mDecorateTxt;
    @ViewInject(R.id.txt_type)
    TextView mTypeTxt;


    @ViewInject(R.id.txt_room_type)
    TextView mRoomTypeTxt;
    @ViewInject(R.id.txt_verify_agent)
    TextView mVerifyAgentTxt;
    @ViewInject(R.id.txt_time)
    TextView mTimeTxt;
    @ViewInject(R.id.txt_track_count)
    TextView mTrackCountTxt;
    @ViewInject(R.id.txt_uuid)
    TextView mUuidTxt;
    @ViewInject(R.id.txt_community)
    TextView mCommTxt;

    @ViewInject(R.id.txt_evaluate_count)
    TextView mEvaluateCountTxt;
    @ViewInject(R.id.txt_evaluate_preview)
    TextView mSummaryTxt;
    @ViewInject(R.id.img_expand)
    ImageView mSummaryExpendImg;
    @ViewInject(R.id.txt_street)
    TextView mStreetTxt;
    @ViewInject(R.id.cb_collect1)
    CheckBox mCbCollect1;

    @ViewInject(R.id.agentslist)
    NoScrollListView agentList;
    CustomAgentsAdapter customAgentsAdapter;

    @ViewInject(R.id.txt_remind_count)
    TextView remindCount;

    @ViewInject(R.id.txt_follow_time)
    TextView mFollowTime;

    @ViewInject(R.id.linept)
    LinearLayout linept;

    @ViewInject(R.id.txt_community_name)
    TextView mCommunityNameTxt;
    @ViewInject(R.id.txt_community_addr)
    TextView mCommunityAddr;
    @ViewInject(R.id.txt_community_price)
    TextView mCommunityPrice;
    @ViewInject(R.id.img_community)
    ImageView mCommunityCover;
    @ViewInject(R.id.txt_img_num)
    TextView mCommunityImgNum;
    @ViewInject(R.id.txt_used_house_count)
    TextView mUsedHouseCount;
    @ViewInject(R.id.txt_rent_house_count)
    TextView mRentHouseCount;
    @ViewInject(R.id.imgView_static_map)
    ImageView mMapImgView;
    @ViewInject(R.id.txt_community_title)
    TextView mCommTitleTxt;
    @ViewInject(R.id.txt_map_label)
    TextView mMapLabelTxt;
    @ViewInject(R.id.txt_trend_title)
    TextView mTrendTitleTxt;

    @ViewInject(R.id.ratingBar_grade)
    RatingBar mGradeRating;
    @ViewInject(R.id.txt_grade)
    TextView mGradeTxt;
    @ViewInject(R.id.ptgridview)
    NoScrollGridView ptgridview;
    @ViewInject(R.id.pricetitle)
    TextView pricetitle;
    @ViewInject(R.id.pricelayout)
    LinearLayout pricelayout;

    @ViewInject(R.id.txt_track)
    TextView mTrackTxt;
    @ViewInject(R.id.txt_appoint)
    TextView mAppointTxt;

    /**
     * Fills every detail view from one HouseInfo. A null info returns at once and leaves all views
     * as they were. The method can run again on the same views, so most fields set both the empty
     * and non-empty case rather than only one.
     */
    private void showHouseInfo(final HouseInfo info) {
        if (info == null) {
            return;
        }
        // Used only for the community cover image below; the static map is loaded with the
        // loader's default options. RGB_565 takes 2 bytes per pixel with no alpha, half of
        // ARGB_8888. ImageScaleType.NONE decodes the image at full size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)            // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)                // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                                    // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)                    // 设置图片以如何的编码方式显示
                .cacheOnDisk(true)                                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)                    // 设置图片的解码类型
                .build();                                                // 构建完成

        //勘验，钥匙人，唯一人员
        if (TextUtils.isEmpty(info.survey_id)) {
            // With no survey id, the status text from permissions is shown instead. Otherwise it
            // shows "title | time", and a missing part becomes blank, so one known part still
            // gives e.g. "title | ".
            sktxt.setText(info.permissions.survey_status);
        } else {
            sktxt.setText((TextUtils.isEmpty(info.survey_agent_title) ? "" : info.survey_agent_title) + " | " + (TextUtils.isEmpty(info.survey_created_at) ? "" : info.survey_created_at));
        }
        if (TextUtils.isEmpty(info.key_person_id)) {
            txtkey.setText(info.permissions.key_status);
        } else {
            // Without a date only the key person's name is shown, with no separator.
            if (info.key_person_date != null)
                txtkey.setText(info.key_person + " | " + initTime(info.key_person_date.date));
            else
                txtkey.setText(info.key_person);
        }
        if (TextUtils.isEmpty(info.only_person_id)) {
            txtonly.setText(info.permissions.only_status);
        } else {
            if (info.only_person_date != null)
                txtonly.setText(info.only_person + " | " + initTime(info.only_person_date.date));
            else
                txtonly.setText(info.only_person);
        }

        // Only 1 means collected; any other value unchecks the box.
        if (info.bookMark == 1) {
            mCbCollect1.setChecked(true);
        } else {
            mCbCollect1.setChecked(false);
        }

        if (info.is_show_tx_schedules) {
            remindLayout.setVisibility(View.VISIBLE);
            remindCount.setText(info.tx_schedules_count + "条");
        } else {

            remindLayout.setVisibility(View.GONE);
        }


        //售价差
        if (info.sale_price_diff > 0) {
            // The sign picks the style: positive is red with an up arrow, negative is green with a
            // down arrow, and zero is grey with no icon.
            saleprice.setText(fnum.format(info.sale_price_diff));
            saleprice.setTextColor(getResources().getColor(R.color.red));
            sale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.priceup, 0);

        } else if (info.sale_price_diff < 0) {
            saleprice.setText(fnum.format(info.sale_price_diff));
            saleprice.setTextColor(getResources().getColor(R.color.color_green));
            sale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pricedown, 0);
        } else {
            saleprice.setText(fnum.format(info.sale_price_diff));
            saleprice.setTextColor(getResources().getColor(R.color.grayfont));
            sale.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }


        if (info.is_show_price_diff) {
            pricelayout.setVisibility(View.VISIBLE);

        } else {
            pricelayout.setVisibility(View.GONE);
        }

        navbarTitle.setText(info.communityName);
        //租价差
        if (info.lease_price_diff > 0) {
            // The int cast truncates toward zero, while the branch tests the unrounded value. So
            // 0.5 shows "0" in red with an up arrow, and -12.9 shows "-12".
            rentprice.setText(((int) info.lease_price_diff) + "");
            rentprice.setTextColor(getResources().getColor(R.color.red));
            rent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.priceup, 0);

        } else if (info.lease_price_diff < 0) {
            rentprice.setText(((int) info.lease_price_diff) + "");
            rentprice.setTextColor(getResources().getColor(R.color.color_green));
            rent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pricedown, 0);
        } else {
            rentprice.setText(((int) info.lease_price_diff) + "");
            rentprice.setTextColor(getResources().getColor(R.color.grayfont));
            rent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }


        /******
         * 是否显示预约
         */
        location = PreferenceUtils.readStrConfig("location", mContext);
        // For the "cszj" location the appoint button is not recolored here and keeps whatever
        // background it already had.
        if (!TextUtils.equals(location, "cszj")) {
            if (!info.permissions.if_schedule) {
                mAppointTxt.setBackgroundColor(getResources().getColor(R.color.gray_dark));
            } else {
                mAppointTxt.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
            }
        }

        /**
         * 是否显示追踪
         */
        if (!info.permissions.if_trace) {
            mTrackTxt.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        } else {
            mTrackTxt.setBackgroundColor(getResources().getColor(R.color.hint_color));
        }

        if (info.new_description) {
            mEvaluateCountTxt.setText("查看详情");
        } else {
            mEvaluateCountTxt.setText(info.commentNum + "条");
        }

        // Both views are made visible first, so a previous empty-comment state, with the arrow
        // hidden, does not carry over to this call.
        mSummaryExpendImg.setVisibility(View.VISIBLE);
        mSummaryTxt.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(info.latestComment)) {
            mSummaryTxt.setVisibility(View.VISIBLE);
            mSummaryTxt.setText("暂无描述内容");
            mSummaryExpendImg.setVisibility(View.GONE);
        } else {
            mSummaryTxt.setText(info.latestComment);
            // The line count is only valid after layout, so it is read in a posted runnable after
            // the text has been set. Text over 3 lines is cut to 3 and the expand arrow is shown.
            // At 3 lines or fewer the arrow is hidden and no line limit is set.
            mSummaryTxt.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("wangbo", "content=" + info.latestComment);
                    LogUtil.i("wangbo", "con=" + mSummaryTxt.getLineCount());
                    if (mSummaryTxt.getLineCount() <= 3) {
                        mSummaryExpendImg.setVisibility(View.GONE);
                    } else {
                        mSummaryTxt.setMaxLines(3);
                        mSummaryExpendImg.setVisibility(View.VISIBLE);
                        mSummaryExpendImg.setImageResource(R.mipmap.arrow_down);
                    }
                }
            });
        }


        mCommTitleTxt.setText(info.communityName);

        if (!TextUtils.isEmpty(info.loan)) {
            loan.setText(info.loan + "万");
        } else {
            loan.setText("");
        }

        // When tags is null, the mortgage text and the verified icon keep their previous state.
        if (info.getTags() != null) {
            if (info.getTags().credit) {
                credit.setText("有抵押");
            } else {
                credit.setText("无抵押");
            }

            if (info.getTags().verify_source) {
                zhen.setVisibility(View.VISIBLE);
            } else {
                zhen.setVisibility(View.GONE);
            }
        }

        // The door detail is shown in both cases; the permission only decides whether the eye icon
        // for revealing building info appears.
        if (info.permissions != null && info.permissions.if_show_hide_ridgepole_eye) {
            mHouseNumTxt.setText(info.door_detail);
            seeRidgepoleInfo.setVisibility(View.VISIBLE);
        } else {
            mHouseNumTxt.setText(info.door_detail);
            seeRidgepoleInfo.setVisibility(View.GONE);
        }


        // A non-empty rating must be numeric, or Float.parseFloat throws. Empty shows as 0 stars
        // and the text "0".
        if (!TextUtils.isEmpty(info.getRateStar())) {
            mGradeRating.setRating(Float.parseFloat(info.getRateStar()));
            mGradeTxt.setText(info.getRateStar());
        } else {
            mGradeRating.setRating(0);
            mGradeTxt.setText("0");
        }


        // Hidden first, then shown only for the exact category "租售".
        type.setVisibility(View.GONE);
        if ("租售".equals(info.category)) {
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
        }
        if (info.only_verify) {
            type1.setVisibility(View.VISIBLE);
        } else {
            type1.setVisibility(View.GONE);
        }


        String mprice = "";
        // An empty mCategory falls back to the listing's own category; otherwise mCategory
        // overrides it. In both cases only the "let" string counts as rent, and every other value,
        // null included, takes the sale layout.
        if (TextUtils.isEmpty(mCategory)) {
            if (mContext.getString(R.string.let).equals(info.category)) {
                type.setImageResource(R.mipmap.rent);
                mprice = info.lease_price;
                pricetitle.setText("租价");
                unit_price_label.setText("付租：");
                sxline.setVisibility(View.GONE);
                linept.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.lease_pay_way)) {
                    mUnitPriceTxt.setText(info.lease_pay_way);
                } else {
                    mUnitPriceTxt.setText("");
                }
                mOpenStatusTxt.setText(info.lease_status);
                saletimeline.setVisibility(View.GONE);
                // The supporting-facility grid adapter is set only for rentals; the sale branch
                // leaves the grid's previous adapter in place.
                txtGridAdapter = new TxtGridAdapter(mContext, info.supporting);
                ptgridview.setAdapter(txtGridAdapter);
            } else {
                type.setImageResource(R.mipmap.sale);
                mprice = info.getPrice();
                pricetitle.setText("售价");
                unit_price_label.setText("单价：");
                sxline.setVisibility(View.VISIBLE);
                linept.setVisibility(View.GONE);
                // Empty, "0", "0.00" and "未知" all mean the unit price is unknown and show "待定".
                // Any other value must parse as a number, or Double.valueOf throws. "#.##" drops
                // trailing zeros: "12345.678" gives "12345.68元/㎡", and "8000.00" gives "8000元/㎡".
                if (TextUtils.isEmpty(info.getPricePreM2()) || "0".equals(info.getPricePreM2()) || "0.00".equals(info.getPricePreM2()) || "未知".equals(info.getPricePreM2())){
                    mUnitPriceTxt.setText("待定");
                }else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    mUnitPriceTxt.setText(df.format(Double.valueOf(info.getPricePreM2())) + "元/㎡");
                }
                mOpenStatusTxt.setText(info.sale_status);
                saletimeline.setVisibility(View.VISIBLE);

            }
        } else {
            if (mContext.getString(R.string.let).equals(mCategory)) {
                type.setImageResource(R.mipmap.rent);
                mprice = info.lease_price;
                pricetitle.setText("租价");
                unit_price_label.setText("付租：");
                sxline.setVisibility(View.GONE);
                linept.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.lease_pay_way)) {
                    mUnitPriceTxt.setText(info.lease_pay_way);
                } else {
                    mUnitPriceTxt.setText("");
                }
                mOpenStatusTxt.setText(info.lease_status);
                saletimeline.setVisibility(View.GONE);
                txtGridAdapter = new TxtGridAdapter(mContext, info.supporting);
                ptgridview.setAdapter(txtGridAdapter);
            } else {
                mprice = info.getPrice();
                type.setImageResource(R.mipmap.sale);
                pricetitle.setText("售价");
                unit_price_label.setText("单价：");
                sxline.setVisibility(View.VISIBLE);
                linept.setVisibility(View.GONE);
                if (TextUtils.isEmpty(info.getPricePreM2()) || "0".equals(info.getPricePreM2()) || "0.00".equals(info.getPricePreM2()) || "未知".equals(info.getPricePreM2())){
                    mUnitPriceTxt.setText("待定");
                }else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    mUnitPriceTxt.setText(df.format(Double.valueOf(info.getPricePreM2())) + "元/㎡");
                }
                mOpenStatusTxt.setText(info.sale_status);
                saletimeline.setVisibility(View.VISIBLE);
            }
        }

        String price_show = "";
        // The same placeholder values mean there is no price and show "暂无". Otherwise "150.50"
        // plus the price unit shows as "150.5" followed by the unit.
        if (TextUtils.isEmpty(mprice) || "0".equals(mprice) || "0.00".equals(mprice) || "未知".equals(mprice)){
            price_show = "暂无";
        }else {
            DecimalFormat df = new DecimalFormat("#.##");
            price_show = df.format(Double.valueOf(mprice)) + info.getPriceUnit();
        }
        mPriceTxt.setText(price_show);

        String roomType = "未知";
        if (!TextUtils.isEmpty(info.getRoomType())) {
            roomType = info.getRoomType();
        }
        mRoomTypeTxt.setText(roomType);
        // The area must be numeric when non-empty. "89.567" shows as "89.57平米".
        if (!TextUtils.isEmpty(info.getArchSquare())) {
            String square = info.getArchSquare();
            DecimalFormat df = new DecimalFormat("#.##");
            mAreaTxt.setText(df.format(Double.valueOf(square)) + "平米");
        } else {
            mAreaTxt.setText("暂无");
        }

        if (!TextUtils.isEmpty(info.getArchType())) {
            mTypeTxt.setText(info.getArchType());
        } else {
            mTypeTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getDirection())) {
            mDirectionTxt.setText(info.getDirection());
        } else {
            mDirectionTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getDecorationLevel())) {
            mDecorateTxt.setText(info.getDecorationLevel());
        } else {
            mDecorateTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getHeatingSupply())) {
            mHeatingTxt.setText(info.getHeatingSupply());
        } else {
            mHeatingTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getGasSupply())) {
            mGasTxt.setText(info.getGasSupply());
        } else {
            mGasTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.community_elevator)) {
            mDtTxt.setText(info.community_elevator);
        } else {
            mDtTxt.setText("");
        }

        if (!TextUtils.isEmpty(info.community_ctype)) {
            txt_use.setText(info.community_ctype);
        } else {
            txt_use.setText("");
        }
        if (!TextUtils.isEmpty(info.arch_structure)) {
            txt_jg.setText(info.arch_structure);
        } else {
            txt_jg.setText("");
        }
        if (!TextUtils.isEmpty(info.ownership_type)) {
            txt_cqxz.setText(info.ownership_type);
        } else {
            txt_cqxz.setText("");
        }
        if (!TextUtils.isEmpty(info.tax_date)) {
            txt_year.setText(info.tax_date);
        } else {
            txt_year.setText("");
        }
        // Both year fields are filled from tax_date.
        if (!TextUtils.isEmpty(info.tax_date)) {
            txt_qsyear.setText(info.tax_date);
        } else {
            txt_qsyear.setText("");
        }
        if (!TextUtils.isEmpty(info.sale_pay_way)) {
            txt_loanway.setText(info.sale_pay_way);
        } else {
            txt_loanway.setText("");
        }


        if (info.getTags() != null) {
            if (!TextUtils.isEmpty(info.getTags().only_house)) {
                txt_only.setText(info.getTags().only_house);
            } else {
                txt_only.setText("");
            }
        } else {
            txt_only.setText("");
        }

        if (!TextUtils.isEmpty(info.come_from)) {
            txt_cf.setText(info.come_from);
        } else {
            txt_cf.setText("");
        }
        if (!TextUtils.isEmpty(info.level)) {
            grade.setText(info.level);
        } else {
            grade.setText("");
        }
        if (!TextUtils.isEmpty(info.see_house_time)) {
            kftime.setText(info.see_house_time);
        } else {
            kftime.setText("");
        }
        if (!TextUtils.isEmpty(info.excepted_time)) {
            txt_cstime.setText(info.excepted_time);
        } else {
            txt_cstime.setText("");
        }

        String timeTxt = "";
        // "0" counts as no delivery year and leaves the text empty; "2010" shows as "2010年".
        if (!TextUtils.isEmpty(info.delivery_at) && !TextUtils.equals("0", info.delivery_at)) {
            timeTxt = info.delivery_at + "年";
        }
        mTimeTxt.setText(timeTxt);

        mOpenAgentTxt.setText(info.openPerson);
        // Keeps the first 10 characters of the open date. When the date is missing the previous
        // text stays.
        if (info.sale_open_date != null && !TextUtils.isEmpty(info.sale_open_date.date)) {
            mOpenTime.setText(subStr(info.sale_open_date.date, 0, 10));
        }
        // The name is trimmed, so a name of only whitespace hides the row just as null does.
        if (info.openPerson == null || info.openPerson.trim().length() == 0) {
            ll_sale.setVisibility(View.GONE);
        } else {
            ll_sale.setVisibility(View.VISIBLE);
        }
        // The email icon appears only for a real agent id, meaning one that is non-empty and not
        // "0".
        if (!TextUtils.isEmpty(info.sale_open_id) && !"0".equals(info.sale_open_id)) {
            mOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email, 0);     //邮箱
        } else {
            mOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        mRentOpenAgentTxt.setText(info.lease_open_person);
        if (info.lease_open_date != null && !TextUtils.isEmpty(info.lease_open_date.date)) {
            mRentOpenTime.setText(subStr(info.lease_open_date.date, 0, 10));
        }
        if (info.lease_open_person == null || info.lease_open_person.trim().length() == 0) {
            ll_rent.setVisibility(View.GONE);
        } else {
            ll_rent.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.lease_open_id) && !"0".equals(info.lease_open_id)) {
            mRentOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email, 0);     //邮箱
        } else {
            mRentOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        mVerifyAgentTxt.setText(info.verifyPerson);
        if (info.verifyPerson == null || info.verifyPerson.trim().length() == 0) {
            ll_verify.setVisibility(View.GONE);
        } else {
            ll_verify.setVisibility(View.VISIBLE);
        }

        //显示谁首开
        if (TextUtils.isEmpty(info.first_open_person)) {
            llFirstOpenPerson.setVisibility(View.GONE);
        } else {
            llFirstOpenPerson.setVisibility(View.VISIBLE);
            txtFirstOpenPerson.setText(info.first_open_person);
        }

        // Cleared before refilling so repeated calls do not stack agents. Only roles whose has
        // flag is set are listed, and a new adapter is built each time the list is non-empty.
        agentDatas.clear();
        if (info.custom_roles != null && info.custom_roles.size() > 0) {
            for (HouseInfo.CustomAgent agent : info.custom_roles) {
                if (agent.has) {
                    agentDatas.add(agent);
                }
            }
        }
        if (agentDatas.size() == 0) {
            agentList.setVisibility(View.GONE);
        } else {
            agentList.setVisibility(View.VISIBLE);
            customAgentsAdapter = new CustomAgentsAdapter(HouseDetailActivity2.this, agentDatas);
            customAgentsAdapter.setEventCallBack(this);
            agentList.setAdapter(customAgentsAdapter);
        }

        // show_whr starts false, so the maintainer row stays hidden unless that flag has been
        // turned on.
        if (show_whr) {

            if (info.protector_person == null || info.protector_person.trim().length() == 0) {
                ll_weihuren.setVisibility(View.GONE);
            } else {
                ll_weihuren.setVisibility(View.VISIBLE);
                txt_weihu_agent.setText(info.protector_person);
            }
        }else{
            ll_weihuren.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.verify_person_id) && !"0".equals(info.verify_person_id)) {
            mVerifyAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email, 0);  //邮箱
        } else {
            mVerifyAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(info.getFollowedAt())) {
            // A follow time longer than 10 characters is cut to its first 10.
            if (info.getFollowedAt().length() > 10) {
                mFollowTime.setText(info.getFollowedAt().substring(0, 10));   //follow
            } else {
                mFollowTime.setText(info.getFollowedAt());
            }
        } else {
            mFollowTime.setText("暂无");
        }

        mUuidTxt.setText("房源编号: " + info.getUuid());

        //小区
        mCommTxt.setText(info.communityName);
        mTrackCountTxt.setText(info.trace_num + "次");
        mStreetTxt.setText(info.getAddress());

        mMapLabelTxt.setText(info.communityName);
        mCommunityNameTxt.setText(info.communityName);

        mTrendTitleTxt.setText(info.communityName + "二手房价格走势");
        mCommunityAddr.setText(info.getAddress());
        mCommunityPrice.setText(info.communityUnitPrice + "元/㎡");
        mCommunityImgNum.setText("共" + info.communityPicNum + "张");
        ImageLoader.getInstance().displayImage(info.communityPicCover, mCommunityCover, options);
        mUsedHouseCount.setText(info.saleHouseNum + "套");
        mRentHouseCount.setText(info.leaseHouseNum + "套");
        Point point = DisplayUtil.getScreenMetrics(mContext);
        int width = point.x;
        int height = DisplayUtil.dip2px(mContext, 160);
        // Each dimension of the map request is capped at 1024. A 1080 px wide screen asks for
        // 1024. A height of 160 dp is 480 px at density 3 and stays as it is.
        if (width > 1024) {
            width = 1024;
        }
        if (height > 1024) {
            height = 1024;
        }
        // The center is sent as getPosCoy() then getPosCox(); swapping them moves the map center.
        String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak="
                + AndroidBaseUtils
                .getApplicationMetaValue(mContext, "com.baidu.lbsapi.API_KEY") + "&mcode="
                + AndroidBaseUtils.getApplicationMetaValue(mContext, "baidu_map_mcode") + "&center=" + info.getPosCoy() + "," + info.getPosCox()
                + "&width=" + width + "&height=" + height + "&zoom=16";
        LogUtil.i("house_detail", "mapUrl=" + mapUrl);
        ImageLoader.getInstance().displayImage(mapUrl, mMapImgView);
        // The price trend chart is drawn last, from the listing's priceTrend data.
        initPriceChart(info.priceTrend);
    }


}
