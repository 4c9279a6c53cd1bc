package com.taltatix.xifang.fragment;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.adapter.HouseListAdapter3;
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

public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtDoor;
    private ClearEditText mCommunityEdt;
    private EditText mMinFloorEdt;
    private EditText  mMaxFloorEdt;
    private EditText lowPrice;
    private EditText  highPrice;
    private EditText  lowUnitPrice;
    private EditText highUnitPrice;
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    private TextView areaReset;
    private TextView priceReset;
    private TextView departmentReset;
    private TextView ywReset;
    private TextView moreReset;
    private TextView jsselect;
    private TextView fwReset;
    private OrgPermission orgPermission;
    private UserInfo userInfo;
    private OrgPermission.SourcePermission sourcePermission;
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private boolean isFirst = true;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    // 所属经纪人
    private String org_2;
    private String agent;
    private List<String> orgIdForAgent = new ArrayList<>();

    private String mWord;
    private String mSkType;
    private String mYzType;
    private String mKeyType;
    private String mNumType;
    private String mDateType;
    private String mStartAt;
    private String mEndAt;
    private String mOnlyType;


    private String mRoom;
    public String mZytl = "";
    private String preZylp = "";
    private String mOpenWay = "open_agent_id";

    private String mBussinessID;

    private String mDistrictID;



    private List<String> mCommunityID;

    private List<String> mSaleStatus;
    private List<String> mOrgIds = new ArrayList<>();
    private String mAgentId;
    private boolean mPersonHouse;
    private boolean mPublicHouse;
    private boolean mGoodHouse;


    private List<String> mDirection;
    private Range mFloorRange;
    private Range mPriceRange;

    private List<String> mScopeStrings;

    private Range mArchsqureRange;
    private Range mPriceUnitRange;

    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mZxType;
    private List<String> mLevelType;
    private String mCategory = "出售";


    private int mVrHouse = 0;

    private SettingNetRequest mSettingNetRequest;

    // 接口请求 获取组织权限，并据此设置默认部门或经纪人
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                // Only a 200 reply that carries source_permission sets the defaults below; any
                // other reply skips straight to initOptions() with no default department or agent.
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null
                        && response.result.orgPermission.source_permission != null) {
                    // Cleared only here, so isFirst stays true until a usable permission reply has
                    // arrived.
                    isFirst = false;
                    sourcePermission = response.result.orgPermission.source_permission;
                    orgPermission = response.result.orgPermission;
                    if (orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    }
                    if (sourcePermission.list.view_org != null) {
                        // 默认选中当前经纪人所属部门
                        orgIdForAgent = sourcePermission.list.view_org.org_ids;
                      String   dep = "";
                        dep += sourcePermission.list.view_org.org_name;
                        org_2 = sourcePermission.list.view_org.org_name;
                        // When the user is an agent, the user's name is appended to the department
                        // name, e.g. department "A" and name "B" give "AB".
                        if (sourcePermission.list.view_org.if_agent) {
                            dep = dep + userInfo.getName();
                            agent=userInfo.getName();

                        }
                    }
                    LogUtil.i("wangbo", "ifa=" + sourcePermission.list.view_org.if_agent);
                    // Agents default to filtering by their own user id; everyone else defaults to
                    // a one-item list holding the current org id.
                    if (sourcePermission.list.view_org.if_agent == true) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mAgentId = mSearchParam.agent_id;
                        defaultAgentId = mSearchParam.agent_id;
                    } else {


                        List<String> orgids = new ArrayList<>();
                        String orgid = orgPermission.org_id;
                        orgids.add(orgid);
                        // mSearchParam.org_id, mOrgIds and defaultOrgIds all refer to this one
                        // list, so changing its contents through any of them changes the others.
                        mSearchParam.org_id = orgids;
                        mOrgIds = mSearchParam.org_id;
                        defaultOrgIds=mSearchParam.org_id;
                    }
                    LogUtil.i("wangbo", "mOrgIds=" + new Gson().toJson(mOrgIds));
                    // Runs after the defaults are set, so the options are built with them in
                    // place.
                    initOptions();
                } else {
                    initOptions();
                }
            }
        });

    }


    // 解析查询栏目的小区位置的字段
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;

    }





    // 解析查询栏目房屋价格的选项
    private boolean setPricePrarms() {
        // Start from the preset ranges; typed values below replace them.
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        // Both bounds must be given or neither. Values are compared as ints, so both must parse as
        // integers (parseInt throws otherwise), and equal bounds pass. E.g. 300 to 200 is refused,
        // 200 to 200 is kept. The Range itself keeps the trimmed strings.
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            } else {
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }

        // Same rule for unit price, checked only after the total price passes.
        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            } else {
                mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
            }
        }

        return true;
    }

    private void setDepartmentPrarms() {
    }

    // 处理栏目 业务的
    private boolean setYwPrarm() {
        // Copies the business-tab state into the request on every call, so values from an earlier
        // search are overwritten.
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        mSearchParam.uuid = !TextUtils.isEmpty(mWord) ? mWord : null;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.verify_source = mYzType;

        mSearchParam.saleStatus = mSaleStatus;
        // Reset before reading the scope list, so a scope dropped since the last search no longer
        // applies.
        mSearchParam.my_source=false;
        mSearchParam.is_public=false;

        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String string : mScopeStrings) {
                // "全部" returns at once, so scope entries after it in the list are not applied;
                // entries before it stay applied.
                if ("全部".equals(string)) {
                    return true;
                } if ("房源本".equals(string)) {
                    mSearchParam.my_source=true;
                } if ("公共盘".equals(string)) {
                    mSearchParam.is_public=true;
                } if ("我的房源".equals(string)) {
                        // "我的房源" replaces any chosen department or agent with the user's own id
                        // and clears the department text.
                        mSearchParam.agent_id = userInfo.getId()+"";
                        mSearchParam.org_id=null;
                        jsselect.setText(null);
                }
            }
            // Always true; this tab has no input that can be refused.
            return true;
        }
        return true;
    }

    // 处理栏目 更多的
    private boolean setMorePrarms() {
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.decorationLevel = mZxType;
        mSearchParam.level = mLevelType;
        mSearchParam.category = mCategory;
        mSearchParam.main_community_search = mZytl;
        // Dates must be chosen together or not at all.
        if (mSearchParam.startAt != null && mSearchParam.endAt == null
                || mSearchParam.startAt == null && mSearchParam.endAt != null) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        // Dates are compared as strings, so the order is right only when both use the same
        // fixed-width format. An end date equal to the start date passes.
        if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    private boolean checkfwInput() {

        // True when any house-type filter is set. The reset label reads "取消" when nothing is set
        // and "重置" otherwise, and the other check methods follow the same rule.
        if (TextUtils.isEmpty(mRoom)&& null == mArchsqureRange
                &&(mDirection==null||mDirection.size()==0)
                && null == mFloorRange && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim()) && null == mPriceRange
                && null == mPriceUnitRange && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())
                && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim())
                && TextUtils.isEmpty(highPrice.getText().toString().trim())) {

            fwReset.setText("取消");
            return false;

        }
        fwReset.setText("重置");
        return true;
    }
    private boolean setfwPrarms(){
        mSearchParam.room =  mRoom;
        mSearchParam.archsqureRange =  mArchsqureRange;
        mSearchParam.direction =  mDirection;
        // Preset floor range; replaced by typed floors below when both are filled in.
        mSearchParam.floorName =  mFloorRange;
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            } else {
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }

        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            } else {
                mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
            }
        }

        String  minFloor=mMinFloorEdt.getText().toString().trim();

        String  maxFloor=mMaxFloorEdt.getText().toString().trim();
        // Both floors or neither; equal floors are allowed, e.g. 5 to 5. Like the prices, they
        // must parse as integers.
        if(!TextUtils.isEmpty(minFloor)||!TextUtils.isEmpty(maxFloor)){
            if(TextUtils.isEmpty(minFloor)||TextUtils.isEmpty(maxFloor)){
                AlertToast("请输入完整的楼层区间");
                return false;
            }else if(Integer.parseInt(maxFloor)<Integer.parseInt(minFloor)){
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }else {
                mSearchParam.floorName =  new Range(minFloor, maxFloor);
            }
        }


        return true;
    }
    private boolean checkCommunityInput() {

        // Typed building, unit or door, a community name or any picked district, business area or
        // community counts as input.
        if (TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) && TextUtils.isEmpty(mEdtUnit.getText().toString().trim())
                && TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
                && null == mDistrictID && null == mBussinessID && null == mCommunityID) {

            areaReset.setText("取消");
            return false;

        }
        areaReset.setText("重置");
        return true;
    }

    private boolean checkPriceInput() {

        if (null == mPriceRange && null == mPriceUnitRange && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    private boolean checkDepartmentInput() {

        // "open_agent_id" is the default mOpenWay, so any other value counts as a change.
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) && (mOrgIds==null||mOrgIds.size()==0) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay)) {
            departmentReset.setText("取消");
            return false;
        }
        departmentReset.setText("重置");
        return true;
    }

    private boolean checkYwInput() {
        // "房源编号" and "不限" are the default number type and only-type; any other value counts as
        // input.
        if ((mOrgIds==null||mOrgIds.size()==0) && TextUtils.equals(mNumType, "房源编号") && TextUtils.isEmpty(mWord) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay) && (mSaleStatus==null||mSaleStatus.size()==0) && "不限".equals(mOnlyType) && mKeyType==null && mSkType==null && mYzType==null) {
            ywReset.setText("取消");
            return false;
        }
        ywReset.setText("重置");
        return true;
    }

    private boolean checkMoreInput() {

        if (TextUtils.equals(mCategory, "出售") && TextUtils.isEmpty(mDateType) && TextUtils.isEmpty(mStartAt) && TextUtils.isEmpty(mEndAt) && (mCommunityType==null||mCommunityType.size()==0) && (mArchType==null||mArchType.size()==0)
                && (mZxType==null||mZxType.size()==0) && (mLevelType==null||mLevelType.size()==0)
                && (mLevelType==null||mLevelType.size()==0) && !mGoodHouse && mVrHouse == 0 && mZytl.equals(preZylp)) {
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }
}
