package com.taltatix.xifang.fragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Filter screen for the rent house list. Each tab has a set…Prarms method that copies its fields
 * into mSearchParam, and a check…Input method that switches the tab's button between "重置" (a
 * filter is active) and "取消" (nothing is set).
 */
public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {

    /**
     * Cleared only after a successful permission response.
     */
    private boolean isFirst = true; // 是否第一次进来

    private TextView jsselect;//角色
    private TextView mOrgTxt;                        // 业务，展示框
    private TextView mAgentTxt;                      // 业务，展示框
    private String mOnlyType;
    private String mNumType;
    /**
     * Placeholder label. setMorePrarms sends a null uuid_type when mNumType still equals it.
     */
    private String initNumType = "编号类型";
    private EditText lowPrice;  // 最低价（编辑框）
    private EditText highPrice;  // 最高价（编辑框）
    private EditText mMinFloorEdt;  // 最小楼层(编辑框)
    private EditText mMaxFloorEdt;  // 最大楼层(编辑框)
    private String mWord;                   // 编号搜索值
    private String mRoom;
    private String mStartAt;
    private String mEndAt;
    private String mAgentId;
    private String mDateType;       // 修改时间类型
    private List<String> mOrgIds = new ArrayList<>(); // 部门id列表
    private List<String> mSaleStatus; // 状态
    private String mKeyType;
    private String mSkType;
    private String mYzType;
    private List<String> mLevelType; // 普通好房
    private List<String> mArchType; // 建筑类型
    private List<String> mCommunityType; // 小区类型
    private List<String> mZxType;           // 装修程度
    private List<String> mScopeStrings;        // 业务
    private List<String> mDirection; // 朝向
    private List<String> defaultOrgIds;
    private List<String> orgIdForAgent = new ArrayList<>();       // 经纪人信息带的org列表

    private String mBussinessID;
    private String mDistrictID;
    private List<String> mCommunityID;
    private Range mFloorRange;   // 楼层
    private Range mArchsqureRange;   // 面积
    private Range mPriceRange;       // 价格
    private boolean mGoodHouse;      // 好房
    /**
     * 0 means no panorama filter; checkMoreInput treats any other value as active.
     */
    private int mVrHouse = 0;      // 全景房源
    private String mCategory = "出租";       // 买入or出租
    private boolean mPublicHouse;    // 公盘
    private boolean mPersonHouse;    // 个盘
    private OrgPermission orgPermission;                    // 组织的权限，用来初始化ui
    private OrgPermission.SourcePermission sourcePermission;// 房源权限相关，用来初始化ui

    private SettingNetRequest mSettingNetRequest;

    private EditText mWordEdt;
    /**
     * "open_agent_id" is the default and counts as no department selection in the check methods.
     */
    private String mOpenWay = "open_agent_id";              // 选择部门或经济人的方式，organ_id，open_agent_id
    private EditText mEdtRidgepole;                  // 栋座
    private EditText mEdtUnit;                       // 单元
    private EditText mEdtDoor;                       // 门
    private EditText mEdtFloor;                      // 楼层
    private EditText mCommunityEdt;                 // 小区输入框

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private TextView ywReset, areaReset, priceReset, departmentReset, fwReset, moreReset;
    private String org_2;
    private String agent;
    public String mZytl = ""; // 主小区搜索
    private String defaultAgentId;
    private UserInfo userInfo;
    private String preZylp = "";

    /**
     * 业务标签，传递的值
     */
    private boolean setYwPrarm() {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        mSearchParam.uuid = (!TextUtils.isEmpty(mWord)) ? mWord : null;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.verify_source = mYzType;
        mSearchParam.saleStatus = mSaleStatus;

        // These are reset on every call so a scope chosen earlier does not carry over into this
        // search.
        mSearchParam.my_source = false;
        mSearchParam.is_public = false;
        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String text : mScopeStrings) {
                // "全部" returns at once. Flags set by entries earlier in the list stay set, and
                // entries after it are ignored.
                if ("全部".equals(text)) {
                    return true;
                }
                if ("房源本".equals(text)) {
                    mSearchParam.my_source = true;
                }
                if ("公共盘".equals(text)) {
                    mSearchParam.is_public = true;
                }
                // "我的房源" overrides any chosen org or agent. The search is limited to the logged-in
                // user's id and the role label is cleared.
                if ("我的房源".equals(text)) {
                    mSearchParam.agent_id = userInfo.getId() + "";
                    mSearchParam.org_id = null;
                    jsselect.setText(null);
                }
            }
        }
        return true;
    }

    /**
     * 房屋标签
     */
    private boolean setfwPrarms() {
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;
        mSearchParam.priceRange = mPriceRange;

        // The two price boxes must be both empty or both filled. Typed values replace mPriceRange.
        // Equal bounds are allowed, e.g. 1000 to 1000.
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            // 当前赛选两个都填或者两个有一个为空的时候
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else {
                // parseInt throws NumberFormatException for text that is not an integer or is
                // outside the int range.
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) { //最低价大于最高价的时候
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }

        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor)) {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            }
            // Only max < min is rejected, so a single floor such as 5 to 5 passes.
            if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }
            mSearchParam.floorName = new Range(minFloor, maxFloor);
        }
        return true;
    }

    /**
     * 房屋标签是否有筛选条件
     */
    private boolean checkfwInput() {
        // Returns at the first condition found. Text still typed in the floor or price boxes
        // counts even before it has been applied.
        if (!TextUtils.isEmpty(mRoom) || mArchsqureRange != null) {
            fwReset.setText("重置");
            return true;
        }
        if (mDirection != null && mDirection.size() > 0) {
            fwReset.setText("重置");
            return true;
        }
        if (mFloorRange != null || !TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim()) || !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {
            fwReset.setText("重置");
            return true;
        }
        if (mPriceRange != null || !TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            fwReset.setText("重置");
            return true;
        }
        fwReset.setText("取消");
        return false;
    }

    /**
     * 获取组织权限，设置默认的部门或经纪人
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.source_permission != null) {
                    isFirst = false;
                    sourcePermission = httpResponse.result.orgPermission.source_permission;
                    orgPermission = httpResponse.result.orgPermission;
                    String org = "";
                    if (RentHouseFragmentNew1.this.orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    }
                    if (RentHouseFragmentNew1.this.sourcePermission.list.view_org != null) {
                        orgIdForAgent = RentHouseFragmentNew1.this.sourcePermission.list.view_org.org_ids;
                        org += sourcePermission.list.view_org.org_name;
                        org_2 = sourcePermission.list.view_org.org_name;
                        if (RentHouseFragmentNew1.this.sourcePermission.list.view_org.if_agent) {
                            org = org + userInfo.getName();
                            agent = userInfo.getName();
                        }
                    }
                    // view_org is read again here outside the null check above. When if_agent is
                    // true the default filter is the user's own id; otherwise it is a one-element
                    // list holding the current org id.
                    if (sourcePermission.list.view_org.if_agent) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mAgentId = mSearchParam.agent_id;
                        defaultAgentId = mAgentId;
                    } else {
                        List<String> orgids = new ArrayList<>();
                        String orgid = orgPermission.org_id;
                        orgids.add(orgid);
                        mSearchParam.org_id = orgids;
                        // mSearchParam.org_id, mOrgIds and defaultOrgIds all point to the same
                        // list, so changing the contents of one changes all three.
                        mOrgIds = mSearchParam.org_id;
                        defaultOrgIds = mSearchParam.org_id;
                    }
                    initOptions();
                } else {
                    initOptions();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the search runs at once with whatever params are already
                // set, and initOptions is skipped.
                search(true);
            }
        });
    }

    /**
     * 小区的值
     */
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    //价格标签
    private boolean setPricePrarms() {
        mSearchParam.priceRange = mPriceRange;
        // Same price rule as in setfwPrarms. If only one box is filled, nothing is stored and
        // false is returned.
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            // 当前赛选两个都填或者两个有一个为空的时候
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else {
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) { //最低价大于最高价的时候
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }
        return true;
    }

    private boolean checkCommunityInput() {
        // Any number type other than "房源编号", including null, counts as an active filter.
        if (!TextUtils.equals(mNumType, "房源编号") ||
                !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtFloor.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtDoor.getText().toString().trim())) {
            areaReset.setText("重置");
            return true;
        }
        if (!TextUtils.isEmpty(mCommunityEdt.getText().toString().trim()) ||
                mDistrictID != null || mBussinessID != null || mCommunityID != null) {
            areaReset.setText("重置");
            return true;
        }
        areaReset.setText("取消");
        return false;
    }

    private boolean checkPriceInput() {
        if (mPriceRange != null ||
                !TextUtils.isEmpty(lowPrice.getText().toString().trim()) ||
                !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            priceReset.setText("重置");
            return true;
        }
        priceReset.setText("取消");
        return false;
    }

    /**
     * 部门标签，传递的值
     */
    private void setDepartmentPrarms() {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.is_private = mPersonHouse;
        mSearchParam.is_public = mPublicHouse;
    }

    private boolean checkDepartmentInput() {
        if ( !TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) ||
                !TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) ||
                (mOrgIds != null && mOrgIds.size() != 0) ||
                mPublicHouse || mPersonHouse || !TextUtils.isEmpty(mAgentId) ||
                !"open_agent_id".equals(mOpenWay)
        ) {
            departmentReset.setText("重置");
            return true;
        }
        departmentReset.setText("取消");
        return false;
    }

    /**
     * 更多
     */
    private boolean setMorePrarms() {
        mSearchParam.level = mLevelType;
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.decorationLevel = mZxType;
        mSearchParam.category = mCategory;
        mSearchParam.main_community_search = mZytl;
        // The placeholder label means no number type was chosen, so it is sent as null.
        mSearchParam.uuid_type = initNumType.equals(mNumType) ? null : mNumType;
        mSearchParam.uuid = (!TextUtils.isEmpty(mWord)) ? mWord : null;
        // Start and end must be set together. Leaving both null means no date filter.
        if ((mSearchParam.startAt != null && mSearchParam.endAt == null) || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        } else if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    /**
     * 判断是否选择了筛选条件
     */
    private boolean checkMoreInput() {
        // Only the "出租" category can report no filter. Any other category always shows "重置".
        if (TextUtils.equals(mCategory, "出租")) {
            if (TextUtils.isEmpty(mDateType)
                    && TextUtils.isEmpty(mStartAt)
                    && TextUtils.isEmpty(mEndAt)
                    && ((mCommunityType == null) || (mCommunityType.size() == 0))
                    && ((mArchType == null) || (mArchType.size() == 0))
                    && ((mZxType == null) || (mZxType.size() == 0))
                    && !mGoodHouse
                    && (mVrHouse == 0)
                    && ((mLevelType == null) || (mLevelType.size() == 0))
                    && mZytl.equals(preZylp)
            ) {
                moreReset.setText("取消");
                return false;
            }
        }
        moreReset.setText("重置");
        return true;
    }

    /**
     * 业务标签是否有筛选条件
     */
    private boolean checkYwInput() {
        if ( (mOrgIds == null || mOrgIds.size() == 0) &&
                TextUtils.equals(mNumType, "房源编号") &&
                TextUtils.isEmpty(mWord) &&
                !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) &&
                "open_agent_id".equals(mOpenWay) &&
                (mSaleStatus == null || mSaleStatus.size() == 0) &&
                "不限".equals(mOnlyType) &&
                mKeyType == null &&
                mSkType == null &&
                mYzType == null
        ) {
            ywReset.setText("取消");
            return false;
        }
        ywReset.setText("重置");
        return true;
    }
}
