/*
 * Lets the user pick a housing community and then a building, unit, floor and door, check whether
 * a matching house listing exists, and either link a found listing to the phone call or open the
 * add-house screen. The community field loads suggestions into an overlay list. Choosing a
 * community loads its buildings into a bottom dialog whose flipper steps through building, unit,
 * floor and door grids, each pick fetching the next level. Every pick is written into three shared
 * objects: the search criteria, the selection ids used to reopen the dialog, and the details
 * handed to the add-house screen. The phone number and call id come from the launching intent.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CommunityListAdapter;
import com.taltatix.xifang.adapter.DoorListAdapter;
import com.taltatix.xifang.adapter.FloorListAdapter;
import com.taltatix.xifang.adapter.RidgepoleListAdapter;
import com.taltatix.xifang.adapter.UnitListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CheckVersionResult;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseDetailInfo;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.OrgParams;
import com.taltatix.xifang.entity.OrganizationResult;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrgRequest;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewCallRecordSearchHouseActivity extends BaseActivity {


    @BindView(R.id.houseCommunity)
    ClearEditText houseCommunity;
    @BindView(R.id.houseRidgeInfo)
    ClearEditText houseRidgeInfo;
    @BindView(R.id.tv_search)
    TextView tvSearch;

    @BindView(R.id.rl_result)
    RelativeLayout rlResult;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_house_number)
    TextView tvHouseNumber;
    @BindView(R.id.ll_have_house)
    LinearLayout llHaveHouse;
    @BindView(R.id.ll_no_house)
    LinearLayout llNoHouse;

    /**
     * Trimmed copies of the two input fields, refreshed by isCanSearch every time it runs.
     */
    private String community;
    private String houseRidge;

    /**
     * Ids and names of the current community, building, unit, floor and door picks; a null id
     * means that level is not chosen yet, and onViewClicked() uses these ids to decide which
     * dialog step to reopen.
     */
    private HouseSource mHouseSource = new HouseSource();
    /**
     * Criteria sent by search(); only the picker and the community list fill it, so text typed
     * into the building field by hand does not reach it.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private DictionaryRequest mDictionaryRequest;
    private CommonRequest commonRequest;
    private HouseRequest mHouseRequest;
    private CallRequest callRequest;
    /**
     * Community suggestion overlay, inflated once and then only shown or hidden.
     */
    private View mCommunityView;
    private ListView mCommunityList;
    private TextView mRoomView, mSelectView;
    private Dialog mRoomDialog;
    private ImageView mBackView;
    private TextView mCancelView;
    private CheckVersionResult checkVersionResult;

    private CommunityListAdapter mCommunityAdapter;

    private GridView mRidgepoleGridView, mUnitGridView;
    private GridView mFloorGridView, mRoomGridView;
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;
    private ViewFlipper mViewFlipper;

    private OrganizationResult organizationResult;
    private OrgParams orgParams;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Organization ids sent with every search. search() assigns this same list to the criteria, so
     * an id added later also reaches that search.
     */
    private List<String> oids;
    private CustomDialog.Builder builder;

    /**
     * Collects the picks and typed text that are passed to the add-house screen. A community pick
     * replaces it with a new object, which drops all earlier picks.
     */
    private HouseDetailInfo houseDetailInfo = new HouseDetailInfo();// 用来接收 没录入系统的参数
    /**
     * First listing returned by the last successful search; the detail and link actions read it.
     */
    private GetHouseListResult.HouseInfo houseInfo;

    /**
     * Phone number and call id from the launching intent; call_id identifies the call that
     * toRelate() links a house to.
     */
    String phone;
    String call_id;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra("phone");
        call_id = getIntent().getStringExtra("call_id");
        setContentView(R.layout.activity_new_callrecord_searchhouse);
        // Views are injected here, so the listeners below must be attached after this call or the
        // fields would still be null.
        ButterKnife.bind(this);
        // Focusing the community field asks for suggestions with no keyword, so the list opens
        // before anything is typed.
        houseCommunity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getCommunities(null);
                }
            }
        });

        houseCommunity.setClearIconVisible(true);
        houseCommunity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                houseCommunity.setClearIconVisible(true);
                String content = s.toString().trim();
                // Clearing the community also clears the building field and every stored id,
                // because a building or door only makes sense inside a chosen community.
                if (TextUtils.isEmpty(content)) {
                    // Setting the text runs the building field's own watcher, which clears the
                    // building-level ids a second time and blanks the typed-address field.
                    houseRidgeInfo.setText("");
                    mHouseSource.city_id = null;
                    mHouseSource.district_id = null;
                    mHouseSource.business_id = null;
                    mHouseSource.setCommunityId(null);
                    mHouseSource.communityName = null;
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                } else {
                    // When a picked suggestion writes its title into this field, the adapter
                    // already holds that position, so the matching title returns early and no new
                    // suggestion request starts.
                    if (mCommunityAdapter != null) {
                        Community selected = mCommunityAdapter.getPositionItem();
                        if (selected != null && selected.getTitle().equals(content)) {
                            return;
                        }
                    }
                }
                // An empty keyword reaches showCommunityWindow with the field empty, which hides
                // the overlay when no suggestions come back.
                getCommunities(content);
                isCanSearch();
            }
        });
        houseRidgeInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Erasing the building text drops the building, unit, floor and door picks but
                // keeps the community.
                if (TextUtils.isEmpty(content)) {
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);

                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);

                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);

                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }

                // Every change, including text set by the picker such as "3号楼-2单元", is copied
                // here, so hand-typed addresses also reach the add-house screen.
                houseDetailInfo.community_info = content; // 没有录入系统中的小区
                isCanSearch();
            }
        });
    }


    @Override
    public void init() {
        super.init();
        setTitleText("搜索房源");
        mDictionaryRequest = new DictionaryRequest(mContext);
        commonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        callRequest = new CallRequest(mContext);
        orgParams = new OrgParams();

        // The request runs asynchronously; its callback appends to the list created on the next
        // line.
        getOrganizationResult();
        oids = new ArrayList<>();
        checkVersion();
        // Prefills the add-house details with the caller's number; a later community pick replaces
        // this object.
        houseDetailInfo.mobile = getIntent().getStringExtra("phone");
    }

    // 部门列表
    public void getOrganizationResult() {
        showProgressDialog();
        new OrgRequest(mContext).getOrganizationResult(orgParams, OrganizationResult.class, new OkHttpCallback<OrganizationResult>() {
            @Override
            public void onResponse(HttpResponse<OrganizationResult> httpResponse) {
                hideProgressDialog();
                // Only the first organization in the response contributes an id to the search
                // filter.
                if (httpResponse.response.code() == 200) {
                    organizationResult = httpResponse.result;
                    oids.add(organizationResult.orgs.get(0).id + "");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    public void isCanSearch() {
        // Enables search only when both fields hold non-blank text. Otherwise it greys the button
        // and hides every result panel, so an old result never stays next to changed input.
        community = houseCommunity.getText().toString().trim();
        houseRidge = houseRidgeInfo.getText().toString().trim();

        if (TextUtils.isEmpty(community) || TextUtils.isEmpty(houseRidge)) {
            tvSearch.setBackgroundResource(R.drawable.bg_gary);
            tvSearch.setEnabled(false);
            llHaveHouse.setVisibility(View.GONE);
            llNoHouse.setVisibility(View.GONE);
            rlResult.setVisibility(View.GONE);
        } else {
            tvSearch.setBackgroundResource(R.drawable.bg_blue);
            tvSearch.setEnabled(true);
        }
    }

    @OnClick({R.id.tv_addhouse, R.id.ll_have_house, R.id.tv_relate, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_addhouse:
                goAddHouse();
                break;

            case R.id.ll_have_house:
                // This panel is shown only after a search found a listing, so houseInfo has
                // already been set when it is tapped.
                Intent i = new Intent(this, HouseDetailActivity2.class);
                i.putExtra("id", houseInfo.getId());
                i.putExtra("category", houseInfo.category);
                startActivity(i);
                break;

            case R.id.tv_relate:
                relateHouse();
                break;

            case R.id.tv_search:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first, because linking cannot be undone. Only the positive button goes
     * on to toRelate().
     */
    private void relateHouse() {
        // 实例化一个CustomBuilder
        builder = new CustomDialog.Builder(mContext);
        // 设置Content来显示一个信息
        builder.setMessage("确认后，该操作不可恢复，请谨慎操作");
        // 设置Title的内容
        builder.setTitle("确定要关联吗？");
        // 设置一个PositiveButton
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                toRelate();
            }
        });
        // 设置一个NegativeButton
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示出该对话框
        builder.create().show();
    }

    /**
     * Links the found listing to the current call. On success it returns result code 1 to the
     * calling screen and closes.
     */
    private void toRelate() {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        // The listing is sent as both its numeric id and its uuid, with toType naming it as a
        // house source.
        params.put("toId", "" + houseInfo.getId());
        params.put("uuid", houseInfo.getUuid());
        params.put("toType", "sources");

        callRequest.callRelateHouseAndClient(call_id, params, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // Both checks must pass: HTTP 200 and business code 1000. Any other business code
                // under HTTP 200 closes the spinner without a message.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        Intent i = new Intent();
                        setResult(1, i);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // A failure whose message equals the no-network text is shown as it is; any other
                // failure shows the generic network error string.
                String result = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(result);
            }
        });
    }

    /**
     * Opens the add-house screen, passing the feature flags from the version check together with
     * the collected house details, phone and call id.
     */
    private void goAddHouse() {
        // If the version check has not yet succeeded, it reports a network error and starts the
        // check again. The user must tap again once it arrives.
        if (checkVersionResult == null) {
            AlertToast(R.string.network_error);
            checkVersion();
            return;
        }
        startActivity(new Intent(mContext, AddHouseSimpleActivity.class)
                .putExtra("if_open_source", checkVersionResult.if_open_source)
                .putExtra("if_open_source_message", checkVersionResult.if_open_source_message)
                .putExtra("if_upload_huxing", checkVersionResult.if_upload_huxing)
                .putExtra("if_upload_agreement", checkVersionResult.if_upload_agreement)
                .putExtra("houseInfo", houseDetailInfo)
                .putExtra("mobile", phone)
                .putExtra("call_id", call_id)
        );
    }

    // 根据参数查询房源是否存在
    private void search() {
        // Always requests the first page, filtered by the organization list and the community,
        // building, unit, floor and door names held in the criteria.
        mSearchParam.org_id = oids;
        mHouseRequest.getHouseList(1, mSearchParam, GetHouseListResult.class,
                new OkHttpCallback<GetHouseListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                        LoadingDialog.dismissLoadingDialog();
                        // When checkCode rejects the result, the method returns before any result
                        // panel changes, so the previous result stays visible.
                        if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                            return;
                        }
                        // Both outcome panels are hidden first, so exactly one of them is visible
                        // once a response is handled.
                        llHaveHouse.setVisibility(View.GONE);
                        llNoHouse.setVisibility(View.GONE);
                        rlResult.setVisibility(View.VISIBLE);
                        if (httpResponse.response.code() == 200) {

                            mHouseList = httpResponse.result.getHouseinfo();
                            // Only the first match is used. For example, three returned listings
                            // show the first one's community name and uuid.
                            if (mHouseList.size() > 0) {
                                houseInfo = mHouseList.get(0);
                                llHaveHouse.setVisibility(View.VISIBLE);
                                tvHouseName.setText(houseInfo.communityName);
                                tvHouseNumber.setText("房源编号:" + houseInfo.getUuid());
                            } else {
                                llNoHouse.setVisibility(View.VISIBLE);
                            }

                        } else {
                            llNoHouse.setVisibility(View.VISIBLE);
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                        AlertToast(R.string.network_error);
                    }
                });
    }

    /**
     * Fetches page one of communities matching words; null is sent when the field gains focus.
     * Failures are only logged, so the overlay keeps its last state.
     */
    private void getCommunities(String words) {
        mDictionaryRequest.getCommunityListForAddHouse(1, words, GetCommunityListResult.class,
                new OkHttpCallback<GetCommunityListResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            showCommunityWindow(httpResponse.result.communities);
                        } else {
                            LogUtil.i("onResponse",
                                    httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("onFailure", e.getMessage());
                    }
                });
    }

    /**
     * Builds the overlay on first use and fills or hides it. The overlay's height is the space
     * from the bottom of the community field to the bottom of the screen.
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            View blankView = mCommunityView.findViewById(R.id.view_blank);
            // Tapping the blank area outside the list closes the overlay.
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideCommunityWindow();
                    Community community = mCommunityAdapter.getItem(position);
                    // The position must be set before setText below, so the field watcher sees the
                    // picked title and skips a new suggestion request.
                    mCommunityAdapter.setPosition(position);

                    houseCommunity.setText(community.getTitle());
                    mSearchParam.communityName = community.getTitle();
                    // A new community makes the older building, unit, floor and door filters
                    // meaningless, so they are cleared.
                    mSearchParam.ridgepole = null;
                    mSearchParam.unity = null;
                    mSearchParam.floor = null;
                    mSearchParam.doorName = null;
                    houseDetailInfo = new HouseDetailInfo();
                    houseDetailInfo.community_name = community.getTitle();
                    houseDetailInfo.community_id = community.getId() + "";
                    houseDetailInfo.description = community.description;

                    // Emptying the building field runs its watcher, which clears the
                    // building-level ids before the community ids are written below.
                    houseRidgeInfo.setText("");

                    mHouseSource.city_id = community.getCityId() + "";
                    mHouseSource.district_id = community.getDistrictId() + "";
                    mHouseSource.business_id = community.getBusinessId() + "";

                    mHouseSource.setCommunityId(community.getId() + "");
                    mHouseSource.communityName = community.getTitle();

                    // A position of -1 leaves no grid cell marked as selected when the picker
                    // reopens for the new community.
                    if (mRidgepoleAdapter != null) {
                        mRidgepoleAdapter.setPosition(-1);
                    }
                    if (mUnitAdapter != null) {
                        mUnitAdapter.setPosition(-1);
                    }
                    if (mFloorAdapter != null) {
                        mFloorAdapter.setPosition(-1);
                    }
                    if (mDoorAdapter != null) {
                        mDoorAdapter.setPosition(-1);
                    }
                    // The building list response opens the picker dialog at its first step.
                    getRidgepoleList(Integer.toString(community.getId()));
                }
            });
            int[] location = new int[2];
            houseCommunity.getLocationInWindow(location);
            // For example, with a 1920 px screen, the field's top at y 300 and a field height of
            // 120, the overlay is 1920 - 300 - 120 - 1 = 1499 px tall.
            int minHeight =
                    ScreenUtils.getScreenHeight(mContext) - location[1] - houseCommunity.getHeight() - 1;
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, minHeight);
            params.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, params);
        }

        // No suggestions and an empty field hides the overlay. No suggestions with a typed word
        // hides both the list and the select row, but the overlay itself stays visible.
        if (communities == null || communities.size() == 0) {
            String word = houseCommunity.getText().toString().trim();
            if (TextUtils.isEmpty(word)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.GONE);
            mSelectView.setText("选择 \"" + word + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            // The adapter is created once and later given new data, so its selected position
            // survives new queries.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityListAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }

        mCommunityView.setVisibility(View.VISIBLE);
    }

    /**
     * Null-safe, because the overlay may not have been built yet.
     */
    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the server's flags for this app version; goAddHouse() needs them. A failure leaves the
     * result null.
     */
    private void checkVersion() {
        commonRequest.checkVersion("Android", AndroidBaseUtils.getAppVersion(mContext),
                CheckVersionResult.class, new OkHttpCallback<CheckVersionResult>() {
                    @Override
                    public void onResponse(HttpResponse<CheckVersionResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            checkVersionResult = httpResponse.result;
                            LogUtil.e("--------00", httpResponse.result.code + "");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
    }

    /**
     * Reopens the picker at the deepest level already chosen. For example, with a building and a
     * unit picked but no floor, it opens at step 1, the unit grid.
     */
    @OnClick(R.id.call_house_layout)
    public void onViewClicked() {
        // Every later level belongs to a community, so nothing opens until one is picked.
        if (mHouseSource.getCommunityId() == null) {
            AlertToast("请选择小区");
            return;
        }

        if (mHouseSource.getDoorId() != null) {// 门牌号选择
            showRoomDialog(3);
        } else if (mHouseSource.getFloorId() != null) {// 楼层选择
            showRoomDialog(2);
        } else if (mHouseSource.getUnityId() != null) {// 单元选择
            showRoomDialog(1);
        } else if (mHouseSource.getRidgepoleId() != null) {// 楼号选择
            showRoomDialog(0);
        } else {// 弹出楼号选择
            // With no building picked yet, the buildings are fetched again, and the response opens
            // the dialog at step 0.
            Community community = mCommunityAdapter.getPositionItem();
            if (community != null) {
                getRidgepoleList(community.getId() + "");
            }
        }
    }

    /**
     * Shows the bottom picker at step 0 for building, 1 for unit, 2 for floor or 3 for door,
     * matching the order of the flipper's children. The dialog and its listeners are built only
     * once.
     */
    private void showRoomDialog(final int step) {
        if (mRoomDialog == null) {
            View root = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(root);
            Window window = mRoomDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                // Full screen width and 228 dp high, anchored to the bottom.
                lp.width = ScreenUtils.getScreenWidth(mContext);
                lp.height = DisplayUtil.dip2px(mContext, 228);
            }

            mBackView = (ImageView) root.findViewById(R.id.img_back);
            ImageView theView = (ImageView) root.findViewById(R.id.img_search);
            mCancelView = (TextView) root.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) root.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) root.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) root.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView) root.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) root.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) root.findViewById(R.id.gv_door);

            theView.setVisibility(View.INVISIBLE);
            // Back goes one step up the flipper and restores that step's breadcrumb header. It
            // also clears the selection at the step it lands on, because that level is about to be
            // chosen again.
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewFlipper.showPrevious();
                    switch (mViewFlipper.getCurrentView().getId()) {
                        case R.id.gv_ridgepole:
                            // The first step has nowhere to go back to, so Back is swapped for
                            // Cancel.
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle());
                            mRidgepoleAdapter.setPosition(-1);
                            break;

                        case R.id.gv_unit:
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle()
                                    + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                            mUnitAdapter.setPosition(-1);
                            break;

                        case R.id.gv_floor:
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">"
                                    + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name
                                    + "号楼>" + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                            mFloorAdapter.setPosition(-1);
                            break;
                        default:
                            break;
                    }
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });
            // Picking a building fetches its units and clears every unit, floor and door value in
            // all three state objects, because those belong to the old building.
            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);
                    getUnitList(ridgepole.id + "");
                    mSearchParam.ridgepole = ridgepole.name;
                    mSearchParam.unity = null;
                    mSearchParam.floor = null;
                    mSearchParam.doorName = null;
                    houseDetailInfo.unity = null;
                    houseDetailInfo.unity_id = null;
                    houseDetailInfo.floor = null;
                    houseDetailInfo.floor_id = null;
                    houseDetailInfo.door_id = null;
                    houseDetailInfo.door_name = null;
                    houseDetailInfo.ridgepole = ridgepole.name;
                    houseDetailInfo.ridgepole_id = ridgepole.id + "";
                    // The building's maxLayer becomes the total floor count; for example, maxLayer
                    // 18 is stored as "18".
                    houseDetailInfo.total_floor = Integer.toString(ridgepole.maxLayer);
                    mRoomView.setText((mCommunityAdapter.getPositionItem() != null ? mCommunityAdapter.getPositionItem().getTitle() : "")
                            + ">" + ridgepole.name + "号楼");
                    // This runs the building field's watcher, which copies the text into the
                    // typed-address field and can enable the search button.
                    houseRidgeInfo.setText(ridgepole.name + "号楼");

                    // The flipper advances right away while the unit list is still loading. The
                    // Back button appears only when that list arrives.
                    mViewFlipper.showNext();
                    mHouseSource.total_floor = Integer.toString(ridgepole.maxLayer);
                    mHouseSource.setRidgepoleId(ridgepole.id + "");
                    mHouseSource.setRidgepoleName(ridgepole.name);

                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mUnitAdapter.setPosition(position);
                    // Stores the unit and fetches its floors, clearing only the floor and door
                    // values below it.
                    Unit unit = mUnitAdapter.getItem(position);
                    getFloorList(unit.id + "");
                    mSearchParam.unity = unit.name;
                    houseDetailInfo.unity = unit.name;
                    houseDetailInfo.unity_id = unit.id + "";

                    // The header and field text read other adapters' selections; a failure there
                    // is ignored so that the unit is still stored and the flipper still advances.
                    try {
                        mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">"
                                + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name
                                + "单元");
                        houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼"
                                + "-" + unit.name + "单元");
                    } catch (Exception e) {

                    }
                    mViewFlipper.showNext();

                    mHouseSource.setUnityId(unit.id + "");
                    mHouseSource.setUnityName(unit.name);

                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mFloorAdapter.setPosition(position);
                    // Stores the floor and fetches its doors, clearing only the door values below
                    // it.
                    Floor floor = mFloorAdapter.getItem(position);
                    getDoorList(floor.id + "");
                    mSearchParam.floor = floor.name;
                    houseDetailInfo.floor = floor.name;
                    houseDetailInfo.floor_id = floor.id + "";

                    try {
                        mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">"
                                + mRidgepoleAdapter.getPositionItem().name + "号楼>"
                                + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                        houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼"
                                + "-" + mUnitAdapter.getPositionItem().name + "单元" + "-" + floor.name
                                + "层");
                    } catch (Exception e) {

                    }
                    mViewFlipper.showNext();

                    mHouseSource.setFloorId(floor.id + "");
                    mHouseSource.setFloorName(floor.name);

                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            // The door is the last level, so the dialog closes instead of advancing.
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDoorAdapter.setPosition(position);
                    Door door = mDoorAdapter.getItem(position);
                    mSearchParam.doorName = door.name;
                    houseDetailInfo.door_id = door.id + "";
                    houseDetailInfo.door_name = door.name + "";
                    try {
                        // Builds the full address, for example "3号楼-2单元-5层-501".
                        houseRidgeInfo.setText(
                                mRidgepoleAdapter.getPositionItem().name + "号楼" + "-" +
                                        mUnitAdapter.getPositionItem().name + "单元" + "-" +
                                        mFloorAdapter.getPositionItem().name + "层" + "-" + door.name);
                    } catch (Exception e) {

                    }

                    mHouseSource.setDoorId(door.id + "");
                    mHouseSource.setDoorName(door.name);
                    mRoomDialog.dismiss();
                }
            });
        }
        // Each opening resets the header to the community title and shows Cancel instead of Back,
        // whichever step is displayed.
        Community selected = mCommunityAdapter.getPositionItem();
        if (selected != null) {
            mRoomView.setText(selected.getTitle());
        }
        mViewFlipper.setDisplayedChild(step);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();
    }

    /**
     * Loads the buildings of a community and opens the picker at step 0. Failures only close the
     * spinner.
     */
    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        commonRequest.getRidgepoleList(communityId, RidgepoleList.class,
                new OkHttpCallback<RidgepoleList>() {
                    @Override
                    public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            // The dialog must be built before the adapter is attached, because the
                            // building grid is created inside showRoomDialog.
                            showRoomDialog(0);
                            if (mRidgepoleAdapter == null) {
                                mRidgepoleAdapter = new RidgepoleListAdapter(mContext,
                                        httpResponse.result.ridgepoleList,
                                        getResources().getColor(R.color.wb_black), 16);
                                mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                            } else {
                                mRidgepoleAdapter.setDataSource(httpResponse.result.ridgepoleList);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Loads the units of a building into the unit grid. The Back/Cancel swap happens only on HTTP
     * 200.
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        commonRequest.getUnitList(ridgepoleId, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mUnitAdapter == null) {
                        mUnitAdapter = new UnitListAdapter(mContext, httpResponse.result.unitList,
                                getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(httpResponse.result.unitList);
                    }
                    // The user is now past the first step, so Back replaces Cancel.
                    mCancelView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the floors of a unit into the floor grid, reusing the adapter after its first
     * creation.
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        commonRequest.getFloorList(unitId, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext, httpResponse.result.floorList,
                                getResources().getColor(R.color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(httpResponse.result.floorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the doors of a floor into the door grid. Failures only close the spinner, so the grid
     * keeps its previous contents.
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        commonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext, httpResponse.result.doorList,
                                getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(httpResponse.result.doorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }
}
