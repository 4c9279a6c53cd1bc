package com.taltatix.xifang.fragment;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Every filter group has a check method and a set method. The check method reports whether
 * anything is entered and relabels that group's reset button. The set method copies the group into
 * mSearchParam and returns false after showing a toast on invalid input.
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    private String mWord;
    private String mNumType;

    private String mSkType;
    private String mYzType;

    private String mDateType;
    private String mStartAt;
    private String mEndAt;

    private String mKeyType;

    private Range mArchsqureRange;
    private Range mPriceRange;
    private Range mFloorRange;

    private String mOnlyType;
    private Range mPriceUnitRange;

    private List<String> mSaleStatus;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mLevelType;
    private List<String> mZxType;

    private String mRoom;

    private boolean mPublicHouse;
    private boolean mPersonHouse;
    private boolean mGoodHouse;

    private List<String> mCommunityID;
    private String mDistrictID, mBussinessID;
    /**
     * Default category. checkMoreInput treats this value as "not filtered".
     */
    private String mCategory = "租售";
    public String mZytl = "";
    /**
     * Baseline that mZytl is compared with to decide whether the "more" group has changed.
     */
    private String preZylp = "";
    private EditText mEdtUnit, mEdtDoor, mEdtRidgepole, mMaxFloorEdt, mMinFloorEdt, lowUnitPrice, highUnitPrice, lowPrice, highPrice;
    private boolean isFirst = true;
    private ClearEditText mCommunityEdt;
    private List<String> mDirection;
    private UserInfo userInfo;
    private List<String> mScopeStrings;
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    private TextView areaReset, departmentReset, fwReset, moreReset, priceReset, ywReset;

    private OrgPermission.SourcePermission sourcePermission;
    private TextView jsselect;
    private SettingNetRequest mSettingNetRequest;
    private String defaultAgentId, agent, org_2;
    private String mAgentId;
    private List<String> defaultOrgIds;
    private String mOpenWay = "open_agent_id";//默认代理人id

    /**
     * One parameter object is shared by all filter groups. Each set method overwrites only its own
     * fields.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<String>();
    private int mVrHouse = 0;
    private OrgPermission orgPermission;

    /**
     * Returns false when no house filter is chosen or typed. The reset button then reads "取消"
     * instead of "重置", and callers can skip applying the group.
     */
    private boolean checkfwInput() {
        if (TextUtils.isEmpty(mRoom) && mArchsqureRange == null && (mDirection == null || mDirection.size() == 0) && mFloorRange == null && (TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())) && (TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) && mPriceRange == null && mPriceUnitRange == null && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            fwReset.setText("取消");
            return false;
        }
        fwReset.setText("重置");
        return true;
    }

    private boolean setfwPrarms() {

        // The selected ranges are copied first and then replaced by any typed bounds. When
        // validation fails, the fields already assigned here stay in mSearchParam.
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;

        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            }
            mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            }
            mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
        }


        String minfloor = mMinFloorEdt.getText().toString().trim();
        String maxfloor = mMaxFloorEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(minfloor) || !TextUtils.isEmpty(maxfloor)) {
            if (TextUtils.isEmpty(minfloor) || TextUtils.isEmpty(maxfloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            } else if (Integer.parseInt(maxfloor) < Integer.parseInt(minfloor)) {
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }
            mSearchParam.floorName = new Range(minfloor, maxfloor);
        }
        return true;
    }

    /**
     * Loads the user's org permission and sets the default scope. initOptions runs on every HTTP
     * response, complete or not. A network failure runs nothing, so options stay uninitialised and
     * isFirst stays true.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.source_permission != null) {
                    isFirst = false;
                    sourcePermission = response.result.orgPermission.source_permission;
                    orgPermission = response.result.orgPermission;
                    if (orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    }
                    if (sourcePermission.list.view_org != null) {
                        orgIdForAgent = sourcePermission.list.view_org.org_ids;
                        String orgnames = "";
                        orgnames += sourcePermission.list.view_org.org_name;
                        org_2 = sourcePermission.list.view_org.org_name;
                        if (sourcePermission.list.view_org.if_agent) {
                            orgnames += userInfo.getName();
                            agent = userInfo.getName();
                        }
                    }
                    LogUtil.i("devuser", "ifa=" + sourcePermission.list.view_org.if_agent);
                    // An agent searches by their own user id. Everyone else searches by the single
                    // current org id. The chosen value is also kept as the default scope.
                    if (sourcePermission.list.view_org.if_agent) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mAgentId = mSearchParam.agent_id;
                        defaultAgentId = mSearchParam.agent_id;
                    } else {
                        List<String> orgids = new ArrayList<>();
                        String orgid = orgPermission.org_id;
                        orgids.add(orgid);
                        mSearchParam.org_id = orgids;
                        // mOrgIds, mSearchParam.org_id and defaultOrgIds now point to the same
                        // list instance, so adding to or clearing one of them changes the other
                        // two as well.
                        mOrgIds = mSearchParam.org_id;
                        defaultOrgIds = mSearchParam.org_id;
                    }
                    LogUtil.i("devuser", "mOrgIds=" + new Gson().toJson(mOrgIds));
                    initOptions();
                } else {
                    initOptions();
                }
            }

        });
    }

    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    private void setDepartmentPrarms() {
    }

    /**
     * Typed building, unit, door or community text counts as input even if no district, business
     * area or community is selected.
     */
    private boolean checkCommunityInput() {
        if (TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) && TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) && TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim()) && mDistrictID == null && mBussinessID == null && mCommunityID == null) {
            areaReset.setText("取消");
            return false;
        }
        areaReset.setText("重置");
        return true;
    }

    /**
     * Price ranges count as set when a preset range is chosen or any of the four bound fields has
     * text.
     */
    private boolean checkPriceInput() {
        if (mPriceRange == null && mPriceUnitRange == null && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    private boolean checkDepartmentInput() {
        // Text in the org or agent labels alone is enough to switch the button to "重置".
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) && (mOrgIds == null || mOrgIds.size() == 0) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay))   {
            departmentReset.setText("取消");
            return false;
        }
        departmentReset.setText("重置");
        return true;
    }

    /**
     * Same price validation as in setfwPrarms, applied to the price group alone. Typed bounds
     * override the preset range.
     */
    private boolean setPricePrarms() {
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            }
            mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            }
            mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
        }
        return true;
    }

    private boolean checkYwInput() {
        // The idle state is number type "房源编号", only type "不限" and open way "open_agent_id". A
        // null mNumType or mOnlyType therefore counts as an active filter.
        if ((mOrgIds == null || mOrgIds.size() == 0) && TextUtils.equals(mNumType, "房源编号") && TextUtils.isEmpty(mWord) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay)&& (mSaleStatus == null || mSaleStatus.size() == 0) && "不限".equals(mOnlyType) && mKeyType == null && mSkType == null && mYzType == null) {
            ywReset.setText("取消");
            return false;
        }
        ywReset.setText("重置");
        return true;
    }

    /*业务信息参数*/
    private boolean setYwPrarm() {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        // An empty keyword is sent as null rather than as an empty string.
        mSearchParam.uuid = !TextUtils.isEmpty(mWord) ? mWord : null;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.verify_source = mYzType;
        // Both scope flags are cleared on every call, so only the entries in the current
        // mScopeStrings can turn them back on.
        mSearchParam.my_source = false;
        mSearchParam.is_public = false;

        // Scope entries are applied in list order. "全部" returns at once, so flags set by earlier
        // entries stay and later entries are skipped. "我的房源" replaces the agent with the current
        // user and drops the org filter.
        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String temp : mScopeStrings) {
                if ("全部".equals(temp)) {
                    return true;
                }
                if ("房源本".equals(temp)) {
                    mSearchParam.my_source = true;
                }
                if ("公共盘".equals(temp)) {
                    mSearchParam.is_public = true;
                }
                if ("我的房源".equals(temp)) {
                    mSearchParam.agent_id = userInfo.getId() + "";
                    mSearchParam.org_id = null;
                    jsselect.setText(null);
                }
            }
        }
        return true;
    }

    private boolean checkMoreInput() {
        // "More" filters count as idle only when the category is still the default "租售" and mZytl
        // matches the baseline preZylp. mZytl must not be null here.
        if (TextUtils.equals(mCategory, "租售") && (TextUtils.isEmpty(mDateType)) && (TextUtils.isEmpty(mStartAt) && TextUtils.isEmpty(mEndAt)) && (mCommunityType == null || mCommunityType.size() == 0) && (mArchType == null || mArchType.size() == 0) && (mLevelType == null || mLevelType.size() == 0) && (mLevelType == null || mLevelType.size() == 0) && (mZxType == null || mZxType.size() == 0) && (mGoodHouse == false && mVrHouse == 0) && mZytl.equals(preZylp)) {
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }

    private boolean setMorePrarms() {
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.level = mLevelType;
        mSearchParam.category = mCategory;
        mSearchParam.decorationLevel = mZxType;
        mSearchParam.main_community_search = mZytl;
        // Checking that both dates are set, or neither, must come before the comparison below.
        // That comparison calls compareToIgnoreCase on endAt, which would throw if endAt were
        // null.
        if ((mSearchParam.startAt != null && mSearchParam.endAt == null) || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        // The dates are compared as strings, so the order is right only when both use the same
        // zero-padded year-month-day layout. Equal dates pass.
        if (mSearchParam.startAt != null && (mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0)) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

}
