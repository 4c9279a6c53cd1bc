package com.taltatix.xifang.fragment;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Search filter panel for houses. Each section pairs a check method, which sets its reset label to
 * "重置" when anything is entered and to "取消" otherwise, with a set method that copies the fields
 * into mSearchParam and returns false after a toast when the input is invalid.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    private UserInfo userInfo;
    private EditText lowPrice, highPrice;
    private EditText lowUnitPrice, highUnitPrice;
    private EditText mEdtRidgepole, mEdtUnit, mEdtDoor;
    private ClearEditText mCommunityEdt;
    private SettingNetRequest mSettingNetRequest;
    private EditText mMinFloorEdt, mMaxFloorEdt;
    private TextView jsselect;
    private TextView mOrgTxt, mAgentTxt;
    private List<String> mScopeStrings;
    private String mNumType;// 房源编号类型
    private String mOnlyType;
    private String mKeyType;
    private String mSkType;
    private String mYzType; // 核验来源
    private OrgPermission orgPermission;
    private String org_2;
    private String agent;
    private String defaultAgentId;
    private List<String> defaultOrgIds;
    private String preZylp="";
    private boolean mGoodHouse; // 精品好房
    public String mZytl="";
    private int mVrHouse = 0; // VR看房
    private List<String> mDirection; // 朝向
    private List<String> mCommunityType;
    private List<String> mArchType; // 建筑类型
    private List<String> mLevelType;
    private List<String> mZxType; // 装修类型
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<>();
    private boolean isFirst = true;
    /*权限*/
    private OrgPermission.SourcePermission sourcePermission;
    // 查询参数
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private String mWord; // 编号搜索词
    private String mAgentId; // 经纪人ID
    private String mStartAt; // 开始时间
    private String mEndAt; // 结束时间
    private String mDateType; // 时间类型
    private String mDistrictID;
    private String mBussinessID; // 商圈ID
    private List<String> mCommunityID; // 小区ID
    private Range mArchsqureRange; // 建筑面积区间
    private Range mPriceRange; // 总价区间
    private Range mPriceUnitRange; // 单价区间
    private Range mFloorRange; // 楼层区间
    private String mRoom; // 室
    private String mCategory = "仅核盘";
    private  boolean mPublicHouse;
    private  boolean mPersonHouse;
    private TextView areaReset, priceReset, departmentReset, moreReset, ywReset,fwReset;


    /**
     * Reports whether any house-section value is set, whether from a preset or from a typed bound.
     */
    private boolean checkfwInput(){
        if ( !TextUtils.isEmpty(mRoom)
                || mArchsqureRange != null
                || (mDirection != null&&mDirection.size() != 0)
                || mFloorRange != null
                || !TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                || !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())
                || mPriceRange != null
                || mPriceUnitRange != null

                || !TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())
                || !TextUtils.isEmpty(lowPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highPrice.getText().toString().trim())
                ) {
            fwReset.setText("重置");
            return true;
        } else {
            fwReset.setText("取消");
            return false;
        }
    }


    /**
     * Copies the house section, then lets typed text override the preset ranges. On a false
     * return, the fields assigned before the failing check are already in mSearchParam.
     */
    private boolean setfwPrarms(){

        //房屋信息
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;

        // Both bounds empty means no typed range, and the preset range stays. Exactly one bound
        // filled is rejected.
        if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
        } else {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else {
                // Bounds are compared as ints, so "900" > "1000" is caught even though it is
                // larger as a string. Equal bounds pass. Integer.parseInt throws on non-digit text
                // or on values beyond int, such as "3000000000".
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                    AlertToast("最低价不能大于最高价");
                    return false;
                } else {
                    // The Range keeps the trimmed strings, not the parsed numbers.
                    mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
                }
            }
        }


        if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

        } else {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

                AlertToast("请输入完整的价格区间");
                return false;

            } else {
                if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                    AlertToast("最低单价不能大于最高单价");
                    return false;
                } else {
                    mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
                }
            }
        }
        String minFloor=mMinFloorEdt.getText().toString().trim();
        String maxFloor=mMaxFloorEdt.getText().toString().trim();
        if (TextUtils.isEmpty(minFloor) && TextUtils.isEmpty(maxFloor)) {
        } else {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            } else {

                // Same rule for floors. A min of 5 and a max of 5 passes, and the typed range
                // replaces mFloorRange.
                if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                    AlertToast("最低楼层不能大于最高楼层");
                    return false;
                } else {

                    mSearchParam.floorName = new Range(minFloor, maxFloor);
                }
            }
        }
        return true;

    }
    /**
     * Loads the org permission that sets the default scope. initOptions runs on every response
     * path, including non-200 and missing data. On a network failure nothing runs, so initOptions
     * is not called and isFirst stays true.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        if (response.result.orgPermission != null) {
                            if (response.result.orgPermission.source_permission != null) {
                                // isFirst is cleared only when the whole chain down to
                                // source_permission is present.
                                isFirst = false;
                                sourcePermission = response.result.orgPermission.source_permission;
                                orgPermission = response.result.orgPermission;
                                if (orgPermission != null) {
                                    jsselect.setText(orgPermission.current_org_name);
                                }
                                if (sourcePermission.list.view_org!=null){
                                    orgIdForAgent = sourcePermission.list.view_org.org_ids;
                                    String content = "";
                                    content += sourcePermission.list.view_org.org_name;
                                    org_2=sourcePermission.list.view_org.org_name;
                                    if (sourcePermission.list.view_org.if_agent) {
                                        content = content  + userInfo.getName();
                                        agent=userInfo.getName();
                                    }
                                }

                                // A user who may act as agent gets the search scoped to their own
                                // user id. Otherwise it is scoped to the single current org id.
                                // The defaults are kept so the original scope can be restored.
                                if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                                    mSearchParam.agent_id=""+userInfo.getId();
                                    // Since mAgentId is now non-empty, checkDepartmentInput and
                                    // checkYwInput report input and show "重置" right after loading.
                                    mAgentId=mSearchParam.agent_id;
                                    defaultAgentId = mSearchParam.agent_id;
                                } else {
                                    List<String>  orgids= new ArrayList<>();
                                    String orgid=orgPermission.org_id;
                                    orgids.add(orgid);
                                    mSearchParam.org_id=orgids;
                                    // mOrgIds, defaultOrgIds and mSearchParam.org_id all refer to
                                    // the same list instance, so a change made through one shows
                                    // in the others.
                                    mOrgIds=mSearchParam.org_id;
                                    defaultOrgIds = mSearchParam.org_id;
                                }
                                initOptions();
                            } else {
                                initOptions();
                            }
                        } else {
                            initOptions();
                        }
                    } else {
                        initOptions();
                    }
                } else {
                    initOptions();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    /**
     * Same price and unit-price rules as in setfwPrarms, applied to the price section alone.
     */
    private boolean setPricePrarms() {
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;

        if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
        } else {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");

                return false;
            } else {
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                    AlertToast("最低价不能大于最高价");
                    return false;
                } else {
                    mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
                }
            }
        }


        if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

        } else {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

                AlertToast("请输入完整的价格区间");

                return false;
            } else {
                if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                    AlertToast("最低单价不能大于最高单价");
                    return false;
                } else {
                    mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
                }
            }
        }
        return true;
    }

    private void setDepartmentPrarms() {
    }


    /**
     * Copies the business fields, then applies the scope list.
     */
    private boolean setYwPrarm() {
        //业务信息
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        // An empty search word is sent as null rather than as an empty string.
        mSearchParam.uuid = TextUtils.isEmpty(mWord) ? null : mWord;
        mSearchParam.verify_source = mYzType;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        // Both flags are reset on every call so a scope from an earlier search does not linger.
        mSearchParam.my_source = false;
        mSearchParam.is_public = false;

        // Order matters here. "全部" returns at once, but flags set by earlier entries stay. For
        // example, ["房源本","全部"] leaves my_source true, while ["全部","房源本"] leaves it false.
        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String string : mScopeStrings) {
                if ("全部".equals(string)) {
                    return true;
                } else {
                    if ("房源本".equals(string)) {
                        mSearchParam.my_source = true;
                    }
                    if ("公共盘".equals(string)) {
                        mSearchParam.is_public = true;
                    }
                    // "我的房源" replaces any org scope with the current user's id and clears the org
                    // label.
                    if ("我的房源".equals(string)) {
                        mSearchParam.agent_id = "" + userInfo.getId();
                        mSearchParam.org_id = null;
                        jsselect.setText(null);
                    }
                }
            }
        }
        return true;
    }


    /**
     * Copies the extra filters, then checks the date pair: either both dates are set or neither
     * is.
     */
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
        mSearchParam.decorationLevel=mZxType;
        mSearchParam.main_community_search=mZytl;
        if ((mSearchParam.startAt == null && mSearchParam.endAt != null) || (mSearchParam.startAt != null && mSearchParam.endAt == null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        } else if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    /**
     * Any typed building, unit, door or community text, or any selected district, business area or
     * community, counts as input.
     */
    private boolean checkCommunityInput() {

        if (TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) && TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) && TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
                && mDistrictID == null && mBussinessID == null && mCommunityID == null) {
            areaReset.setText("取消");
            return false;
        } else {
            areaReset.setText("重置");
            return true;
        }
    }

    /**
     * Counts as input when a preset range is chosen or any price box has text.
     */
    private boolean checkPriceInput() {
        if (mPriceRange == null && mPriceUnitRange == null
                && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())
                && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim()))


        {
            priceReset.setText("取消");
            return false;
        } else {
            priceReset.setText("重置");
            return true;
        }

    }

    private boolean checkDepartmentInput() {
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
                && (mOrgIds == null || mOrgIds.size() == 0) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId)) {
            departmentReset.setText("取消");
            return false;
        } else {
            departmentReset.setText("重置");
            return true;
        }
    }

    /**
     * The resting state is no org, number type "房源编号", an empty word, no agent, only-type "不限",
     * and the key, sk and verify filters all null. A null mNumType or mOnlyType does not equal its
     * default, so it counts as input.
     */
    private boolean checkYwInput() {
        if ((mOrgIds == null || mOrgIds.size() == 0) && TextUtils.equals(mNumType, "房源编号") && TextUtils.isEmpty(mWord) && !mPublicHouse && !mPersonHouse &&
                TextUtils.isEmpty(mAgentId) && TextUtils.equals(mOnlyType, "不限") && mKeyType == null && mSkType == null && mYzType == null) {
            ywReset.setText("取消");
            return false;
        } else {
            ywReset.setText("重置");
            return true;
        }
    }


    /**
     * The resting state is category "仅核盘", no dates or type lists, mGoodHouse off, mVrHouse 0, and
     * mZytl equal to preZylp.
     */
    private boolean checkMoreInput() {
        if (TextUtils.equals(mCategory, "仅核盘")
                && TextUtils.isEmpty(mDateType) && TextUtils.isEmpty(mStartAt)
                && TextUtils.isEmpty(mEndAt)
                && (mCommunityType == null || mCommunityType.size() == 0)
                && (mArchType == null || mArchType.size() == 0)
                && (mLevelType == null || mLevelType.size() == 0)
                && (mLevelType == null || mLevelType.size() == 0)
                && (mZxType == null || mZxType.size() == 0)
                && !mGoodHouse && mVrHouse ==0&&mZytl.equals(preZylp)
                ) {

            moreReset.setText("取消");
            return false;
        } else {
            moreReset.setText("重置");
            return true;
        }
    }




}
