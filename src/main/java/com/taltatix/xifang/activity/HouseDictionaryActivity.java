/*
 * Shows a searchable list of communities and lets the user pick a house from one, returning it to
 * the calling screen. A refresh on first focus and every edit of the search box call
 * getCommunityList, which fills CommunityAdapter. Tapping a community either opens
 * SearchHouseSingleActivity or, for a closedState community, opens a bottom dialog that steps
 * through building, unit, floor and door grids. Each step's request fills the next grid's adapter
 * and advances a ViewFlipper, while the selected positions kept by those adapters build the
 * breadcrumb title. A door pick or a result from the search screen finishes this activity with the
 * chosen house in the result intent.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.DoorListAdapter;
import com.taltatix.xifang.adapter.FloorListAdapter;
import com.taltatix.xifang.adapter.RidgepoleListAdapter;
import com.taltatix.xifang.adapter.UnitListAdapter;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.GetHouseListInfoResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能描述：房源字典
 */
public class HouseDictionaryActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, TextWatcher, AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(R.id.list_view)
    private SwipeMenuListView listView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.et_clear_view)
    private ClearEditText editTextView;
    @ViewInject(R.id.right)
    private TextView right;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
     private ImageView nowifi;

    /**
     * Created on the first successful community response. onItemClick, the dialog and the
     * breadcrumb code all dereference it, so they assume a list has already loaded.
     */
    private CommunityAdapter mAdapter;
    /**
     * Replaced by reference with the list from each successful, non-stale response.
     */
    private  List<Community> communities = new ArrayList<>();
    private DictionaryRequest mRequest;
    /**
     * Created only in getRidgepoleList. The unit, floor and door requests use it without a null
     * check, so they rely on the building step having run first.
     */
    private CommonRequest mCommonRequest;

    private HouseRequest mHouseRequest;
    /**
     * Read from the launching intent, with a default of 0. The value 1 sends every community tap
     * straight to SearchHouseSingleActivity with request code 1. Any other value chooses the path
     * by closedState.
     */
    private int from = 0;
    /**
     * Holds the list parsed from a result intent. It is only read to take its first element.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    /**
     * A one-shot flag, so the automatic refresh runs only on the first focus gain and not each
     * time focus comes back from dialogs or other activities.
     */
    private boolean isRefresh = true;

    //弹窗
    private ImageView mBackView;
    /**
     * The dialog views below stay null until showRoomDialog inflates the dialog for the first
     * time.
     */
    private TextView mCancelView;
    private TextView mRoomView;
    private ViewFlipper mViewFlipper;
    private GridView mRidgepoleGridView;
    private GridView mUnitGridView;
    private GridView mFloorGridView;
    private GridView mRoomGridView;
    private Dialog mRoomDialog;

    /**
     * Each grid adapter keeps a selected position, where -1 means none. getFloorList, getDoorList
     * and onClick read the parent levels' selections back to rebuild the breadcrumb.
     */
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictonary_house);

    }

    @Override
    public void init() {
        super.init();
        from = getIntent().getIntExtra("from", 0);
        // The refresh view is set to the list here. getCommunityList and onRefresh later switch it
        // to whichever of list, empty or nowifi is visible, so the pull gesture works on the view
        // that is shown.
        listView.removefooterView();
        swipeRefreshLayout.setRefreshView(listView);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        editTextView.addTextChangedListener(this);
        listView.setOnItemClickListener(this);
        right.setOnClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The refresh is posted 50 ms later rather than run at once. The flag is cleared right
        // after posting, so this happens only on the first focus gain.
        if (hasFocus && isRefresh) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                }
            }, 50);
            isRefresh = false;
        }
    }

    /**
     * Requests page 1 of communities that match txt. An empty txt is sent as-is. Responses may
     * arrive out of order, because a request starts on every text change.
     */
    private void getCommunityList(final String txt){
        if (mRequest == null){
            mRequest = new DictionaryRequest(mContext);
        }
       mRequest.getCommunityList(1, txt, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
           @Override
           public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {
               // The spinner is stopped before the staleness check, so it also stops for responses
               // that are discarded.
               swipeRefreshLayout.refreshFinish();
               // Drops stale responses. For example, a request for "ab" that returns after the box
               // shows "abc" is ignored, and only the request for "abc" updates the list.
               if (!txt.equals(editTextView.getText().toString().trim())){
                   return;
               }
               if (httpResponse.response.code() == 200){
                   // A null list returns early and leaves the previous list and view visibility as
                   // they were.
                   if (httpResponse.result.communities != null){
                           communities = httpResponse.result.communities;
                   } else {
                       return;
                   }
                   if (mAdapter == null){
                       mAdapter = new CommunityAdapter(mContext,communities);
                       listView.setAdapter(mAdapter);
                       } else {
                       mAdapter.setDataSource(communities);
                       }
                   // Exactly one of list, empty image and nowifi image is made visible. The
                   // refresh view follows it.
                   if (communities.size() == 0){
                       empty.setVisibility(View.VISIBLE);
                       nowifi.setVisibility(View.GONE);
                       listView.setVisibility(View.GONE);
                       swipeRefreshLayout.setRefreshView(empty);
                       } else {
                           listView.setVisibility(View.VISIBLE);
                           empty.setVisibility(View.GONE);
                           nowifi.setVisibility(View.GONE);
                           swipeRefreshLayout.setRefreshView(listView);
                       }
                   } else {
                       // On a non-200 status, the HTTP status message is shown and the current
                       // list is kept.
                       AlertToast(httpResponse.response.message());
                      }
           }
           @Override
           public void onFailure(Call call, IOException e) {
               swipeRefreshLayout.refreshFinish();
               // Shows the exception message only when it equals that exact text. Otherwise it
               // shows the network_error string resource. The same rule is used by every request
               // callback below.
               AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
           }
       });
    }
    @Override
    public void onRefresh() {
        // When offline, no request is sent. The nowifi image replaces both the list and the empty
        // image.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        // Both branches pass the trimmed text. An empty box simply searches with "".
        String dictonary = editTextView.getText().toString().trim();
        if (TextUtils.isEmpty(dictonary)){
            getCommunityList("");
        } else {
            getCommunityList(dictonary);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit starts a request with no debounce. The staleness check in getCommunityList
        // keeps only the response that matches the current text.
        String txt = s.toString().trim();
        if (TextUtils.isEmpty(txt)){
            getCommunityList("");
        } else {
            getCommunityList(txt);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves the community list and all four dialog grids, and it dispatches on
        // the id of the parent view.
        switch (parent.getId()) {

            case R.id.list_view:
                final Community community = mAdapter.getItem(position);
                //没有房源不能点击
                if (community.doorCount == 0) {
                    AlertToast("该楼盘暂无房源");
                    return;
                }
                // updateUI only records the position, so that getSelectedCommunity returns this
                // community later.
                mAdapter.updateUI(position);
                if (from == 1) {
                    Intent intent = new Intent(mContext, SearchHouseSingleActivity.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("community", community.getTitle());
                    startActivityForResult(intent,1);
                    return;
                } else {
                    // Clears selections left from a previously chosen community, so the breadcrumb
                    // and highlights start fresh.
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

                    // closedState true opens the step-by-step picker. false opens the search
                    // screen with request code 12, which is handled by the non-1 branch of
                    // onActivityResult.
                    if (community.closedState) {
                        // getSelectedCommunity is the community just recorded by updateUI, so its
                        // id matches the tapped row.
                        getRidgepoleList(mAdapter.getSelectedCommunity().getId()+ "");
                    } else {
                        Intent intent = new Intent(mContext, SearchHouseSingleActivity.class);
                        intent.putExtra("from", 3);
                        intent.putExtra("community", community.getTitle());
                        startActivityForResult(intent,12);
                    }
                    return;
                }
            case R.id.gv_ridgepole:
                // Each grid records its position before requesting the next level, because later
                // breadcrumbs read it back through getPositionItem or getPosition.
                mRidgepoleAdapter.setPosition(position);
                Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);
                getUnitList(ridgepole);
                return;
            case R.id.gv_unit:
                mUnitAdapter.setPosition(position);
                Unit unit = mUnitAdapter.getItem(position);
                getFloorList(unit);
                return;
            case R.id.gv_floor:
                mFloorAdapter.setPosition(position);
                Floor floor = mFloorAdapter.getItem(position);
                getDoorList(floor);
                return;
            case R.id.gv_door:
                mDoorAdapter.setPosition(position);
                Door door = mDoorAdapter.getItem(position);
                // A door whose ifUsed is null or empty is rejected, and no lookup is made.
                if (TextUtils.isEmpty(door.ifUsed)){
                    AlertToast("该房源无效");
                    return;
                }
                getHouseInfoForDoor(door.id +"");
                return;
        }

    }

    /**
     * Inflates and wires the dialog once and reuses it afterwards. Every call resets it to the
     * first page, the building grid, with cancel shown instead of back, and titles it with the
     * selected community.
     */
    private void showRoomDialog(){
        if (mRoomDialog == null){
            View roomView = getLayoutInflater().inflate(R.layout.dialog_room_picker,null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(roomView);
            Window window = mRoomDialog.getWindow();
            if (window != null){
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Makes the dialog full screen width and 228 dp tall, converted to pixels for the
                // current display.
                attributes.width = ScreenUtils.getScreenWidth(mContext);
                attributes.height = DisplayUtil.dip2px(mContext, 228);
            }
            mBackView = (ImageView)roomView.findViewById(R.id.img_back);
            ImageView search = (ImageView)roomView.findViewById(R.id.img_search);
            // INVISIBLE hides the search icon but keeps its space in the header layout.
            search.setVisibility(View.INVISIBLE);
            mCancelView = (TextView)roomView.findViewById(R.id.txt_cancel);
            mRoomView = (TextView)roomView.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper)roomView.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView)roomView.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView)roomView.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView)roomView.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView)roomView.findViewById(R.id.gv_door);
            // Cancel and back are handled by this activity's onClick together with the title-bar
            // button.
            mCancelView.setOnClickListener(this);
            mBackView.setOnClickListener(this);
            mRidgepoleGridView.setOnItemClickListener(this);
            mUnitGridView.setOnItemClickListener(this);
            mFloorGridView.setOnItemClickListener(this);
            mRoomGridView.setOnItemClickListener(this);
        }
        //当前选中的小区名称
        Community community = mAdapter.getSelectedCommunity();
        if (community != null){
            mRoomView.setText(community.getTitle());
        }
        mViewFlipper.setDisplayedChild(0);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();
    }
    /**
     * 获取楼栋列表信息
     */
    private void getRidgepoleList(String id) {
        if (mCommonRequest == null){
            mCommonRequest = new CommonRequest(mContext);
        }
        showProgressDialog();
        mCommonRequest.getRidgepoleList(id, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    showRoomDialog();
                    if (mRidgepoleAdapter == null){
                        mRidgepoleAdapter = new RidgepoleListAdapter(mContext, httpResponse.result.ridgepoleList, getResources().getColor(R.color.wb_black), 16);
                        mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                    } else {
                        mRidgepoleAdapter.setDataSource(httpResponse.result.ridgepoleList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }
    /**
     * 获取单元信息
     */
    private void getUnitList(final Ridgepole ridgepole) {
        // Uses mCommonRequest as created by getRidgepoleList. A non-200 response leaves the
        // flipper on the building page with no message.
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepole.id + "", UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    if (mUnitAdapter == null){
                        mUnitAdapter = new UnitListAdapter(mContext, httpResponse.result.unitList, getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(httpResponse.result.unitList);
                    }
                    // Once the dialog has moved past the first page, back replaces cancel.
                    mCancelView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.VISIBLE);
                    // For example, community "Garden" and building name "5" give the title
                    // "Garden>5号楼".
                    mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + ridgepole.name + "号楼");
                    // Moves one page forward. The flipper's children are assumed to be the
                    // building, unit, floor and door grids in that order, which is what onClick's
                    // id switch relies on.
                    mViewFlipper.showNext();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }
    /**
     * 获取楼层信息
     */
    private void getFloorList(final Unit unit) {
        showProgressDialog();
        mCommonRequest.getFloorList(unit.id + "", FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    if (mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext, httpResponse.result.floorList, getResources().getColor(R.color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(httpResponse.result.floorList);
                    }
                    // The building part comes from the ridgepole adapter's recorded selection, not
                    // from a parameter.
                    mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                    mViewFlipper.showNext();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }
    /**
     * 获取房间
     *
     * @param floor
     */
    private void getDoorList(final Floor floor) {
        showProgressDialog();
        mCommonRequest.getDoorList(floor.id + "", DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext, httpResponse.result.doorList, getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(httpResponse.result.doorList);
                    }
                    // All three parent levels are read from the adapters' recorded selections, for
                    // example "Garden>5号楼>2单元>8层".
                    mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                    mViewFlipper.showNext();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * 根据房间ID 查找房间
     *
     * @param doorId
     */
    private void getHouseInfoForDoor(String doorId) {
        if (mHouseRequest == null){
            mHouseRequest = new HouseRequest(mContext);
        }
        showProgressDialog();
        // A fixed type value sent with the door id to the lookup.
        String type = "deposit_source";
        mHouseRequest.getHouseInfoForTrack(doorId,type, GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListInfoResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200){
                    // A body code of 1001 ends silently. The dialog stays open and only the
                    // progress indicator is hidden.
                    if (httpResponse.result.code == 1001){
                        return;
                    }
                    GetHouseListResult.HouseInfo houseinfo = httpResponse.result.houseinfo;

                    if (houseinfo == null) {
                        AlertToast("房间号不存在");
                        return;
                    }

                    // The dialog is closed before finishing. When uuid is null, it is closed and
                    // the activity stays open with nothing returned.
                    if (mRoomDialog != null){
                        mRoomDialog.dismiss();
                    }
                    if (houseinfo.getUuid() != null) {
                            // The caller gets uuid, id and, when present,
                            // the username of the first mobile entry. The paths in onActivityResult
                            // instead finish with result code 1.
                            Intent result = new Intent().putExtra("uuid", houseinfo.getUuid()).putExtra("id", houseinfo.getId());
                            if (houseinfo.mobiles != null && !houseinfo.mobiles.isEmpty()) {
                                result.putExtra("userName", houseinfo.mobiles.get(0).username);
                            }
                            setResult(RESULT_OK, result);
                            finish();
                            return;

                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the title-bar button and the dialog's back and cancel buttons.
        switch (v.getId()) {
            case R.id.right:
                finish();
                break;
            case R.id.img_back:
                // Steps back one page, then rebuilds the title for the page now shown and clears
                // that page's own selection. For example, pressing back on the floor page shows
                // the unit grid, titles it "community>building", and sets the unit position to -1.
                // Backing out of the door page lands in the gv_floor case.
                mViewFlipper.showPrevious();
                    switch (mViewFlipper.getCurrentView().getId()) {
                        case R.id.gv_ridgepole:
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mAdapter.getSelectedCommunity().getTitle());
                            mRidgepoleAdapter.setPosition(-1);
                            break;

                        case R.id.gv_unit:
                            mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                            mUnitAdapter.setPosition(-1);
                            break;
                        case R.id.gv_floor:
                            mRoomView.setText(mAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>" + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                            mFloorAdapter.setPosition(-1);
                            break;
                    }
                break;
            case R.id.txt_cancel:
                // Cancel only hides the dialog. Grid selections are cleared on the next community
                // tap.
                mRoomDialog.dismiss();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity's window goes away.
        if (mRoomDialog != null && mRoomDialog.isShowing()) {
            mRoomDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null){
                return;
            }
            if (resultCode == 1){
                selectedHouseList.clear();
                selectedHouseList = data.getParcelableArrayListExtra("houselist");
                LogUtil.d("devlog","houseinfo=" + new Gson().toJson(selectedHouseList));

                GetHouseListResult.HouseInfo houseinfo = selectedHouseList.get(0);
                LogUtil.d("devlog","houseinfo=" + new Gson().toJson(houseinfo));

                Intent intent = new Intent();
                intent.putExtra("house",houseinfo);
                setResult(1,intent);
                finish();
            }
        } else {
            if (data == null){
                return;
            }
            if (resultCode == 1){
                selectedHouseList.clear();
                selectedHouseList = data.getParcelableArrayListExtra("houselist");
                LogUtil.d("devlog","houseinfo=" + new Gson().toJson(selectedHouseList));

                GetHouseListResult.HouseInfo houseinfo = selectedHouseList.get(0);
                LogUtil.d("devlog","houseinfo=" + new Gson().toJson(houseinfo));
                Intent intent = new Intent();
                intent.putExtra("uuid", houseinfo.getUuid());
                intent.putExtra("id", houseinfo.getId());
                // userName is included only when the house has an owner.
                if (houseinfo.owner != null){
                    intent.putExtra("userName", houseinfo.owner.username);
                }
                setResult(1,intent);
                finish();
            }
        }

    }

    /**
     * Holds the community rows and the index of the tapped row. It uses the activity's inflater,
     * so it must remain an inner class of this activity.
     */
    class CommunityAdapter extends BaseListAdapter<Community>{

        /**
         * 构造
         *
         * @param ctx     上下文
         * @param datas   数据源
         */
        public CommunityAdapter(Context ctx, List<Community> datas) {
            super(ctx, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        public Community getSelectedCommunity(){
            // Returns null when the recorded index is outside the current list, for example -1, or
            // 5 after a refresh that returned three items.
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses recycled rows through the tag. A new row is inflated and its fields injected
            // only when no view is passed in.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            Community data = mDatas.get(position);

            viewHolder.name.setText(data.getTitle());
            // Shows the approximate house count, so doorCount 12 gives "约12套房源".
            viewHolder.house_count.setText("约" + data.doorCount + "套房源");
            viewHolder.district.setText(data.district.getName());
            viewHolder.address.setText(data.address);

            return convertView;
        }

        /**
         * The fields are filled by x.view().inject from the ids of item_community_picker.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name;
            @ViewInject(R.id.txt_district)
            public TextView district;
            @ViewInject(R.id.txt_address)
            public TextView address;
            @ViewInject(R.id.txt_house_num)
            public TextView house_count;
        }
    }
}
