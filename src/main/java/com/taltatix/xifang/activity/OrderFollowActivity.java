/*
 * Runs a screen where a follow-up schedule is booked for one client and sent to the server. Houses
 * are added to the schedule in three ways: a typed community search that opens a popup list, a
 * bottom dialog that drills down ridgepole, unit, floor and door through four grids in a
 * ViewFlipper, or a result returned from SearchHouseMultActivity. mSelHouseList and
 * mScheduledHouses are parallel lists, and index i in both refers to the same house. Every add and
 * remove touches both lists, and SelectHouseAdapter reads both by row position. A single shared
 * DateTimePickerDialog writes each row's time through TimeSelectListener. commit checks the rows
 * and the remark, then posts everything with the earliest time through TrackRequest.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.DoorListAdapter;
import com.taltatix.xifang.adapter.FloorListAdapter;
import com.taltatix.xifang.adapter.RidgepoleListAdapter;
import com.taltatix.xifang.adapter.UnitListAdapter;
import com.taltatix.xifang.entity.AddLookFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientScheduleParam;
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
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.AbSwipeMenuListView;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuCreator;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.DateTimePickerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 预约跟进
 */

public class OrderFollowActivity extends BaseActivity implements SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Filled in init with the "type_name" bundle value, the same text that becomes the screen
     * title.
     */
    @ViewInject(R.id.type_name)
    private TextView tv_type_name;
    @ViewInject(R.id.clint_sex)
    private ImageView clientGender;
    @ViewInject(R.id.clint_name)
    private TextView clientName;
    @ViewInject(R.id.tv_client_form)
    private TextView clientForm;
    @ViewInject(R.id.bt_orber)
    private Button orderButton;
    /**
     * Search box for communities: every text change issues a community lookup, and a touch also
     * issues one while the popup is not showing.
     */
    @ViewInject(R.id.tv_inputhouse)
    private ClearEditText edtSelHouse;
    @ViewInject(R.id.et_remark)
    private EditText et_remark;

    /**
     * List of the chosen houses, drawn by SelectHouseAdapter from mSelHouseList, with swipe-menu
     * clicks routed to onMenuItemClick.
     */
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mSelHouseListView;

    /**
     * Made visible once at least one house is chosen, and hidden again whenever a removal empties
     * mSelHouseList.
     */
    @ViewInject(R.id.view)
    private View mView;

    /**
     * Inflated on the first showCommunityWindow call and added on top of the content view; after
     * that only its visibility changes.
     */
    private View mCommunityView; //选择楼盘布局
    /**
     * Row that shows the typed text when the community search returns nothing; it takes the place
     * of mCommunityList in that case.
     */
    private TextView mSelectView;
    private ListView mCommunityList;

    /**
     * Breadcrumb title in the room dialog, rebuilt from the selected community and the selected
     * grid items at each level.
     */
    private TextView mRoomView;

    /**
     * Holds the ridgepole, unit, floor and door grids as children in that order, so showNext and
     * showPrevious move one level down or up.
     */
    private ViewFlipper mViewFlipper;
    /**
     * This and the grid fields below are bound only when showRoomDialog first builds the dialog,
     * so they are null until then.
     */
    private GridView mRidgepoleGridView; //栋数
    private GridView mUnitGridView; //单元
    private GridView mFloorGridView; //楼层
    private GridView mRoomGridView; // 房间号
    /**
     * Back and cancel swap visibility: cancel shows on the ridgepole level, and back shows on the
     * deeper levels.
     */
    private ImageView mBackView;
    private TextView mCancelView;
    /**
     * Built once and then reused; each show resets it to the first grid.
     */
    private Dialog mRoomDialog;

    /**
     * Each adapter is created on the first successful response for its level and then refilled
     * with setDataSource; a selected position of -1 means nothing is picked at that level.
     */
    private CommunityAdapter mCommunityAdapter;
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;

    /**
     * Request helpers are created in init with the activity context and each one serves a
     * different endpoint group.
     */
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private DictionaryRequest mDictionaryRequest;
    private TrackRequest mTrackRequest;

    /**
     * Parallel to mScheduledHouses: both lists always get the same add or remove at the same
     * index, because the adapter, the menu handler and the time listener index both by one
     * position.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<>();
    private SelectHouseAdapter mSelectHouseAdapter;
    /**
     * One Source per chosen house, holding its id, uuid and scheduled_at; scheduled_at stays null
     * until a time is picked for that row.
     */
    private List<ClientScheduleParam.Source> mScheduledHouses = new ArrayList<>();
    /**
     * Reused for each submit; commit overwrites all the fields it sends.
     */
    private ClientScheduleParam mScheduleParam = new ClientScheduleParam();
    private AddLookFollow mAddLookFollow = new AddLookFollow();

    private DateTimePickerDialog dateTimePickerDialog;
    /**
     * Shared by every row: the row index must be set on it before dateTimePickerDialog is shown.
     */
    private TimeSelectListener mTimeListener;

    /**
     * Intent extras under the key "bundle": read for display in init and for the client fields in
     * commit.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_orderfollow);
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        mBundle = getIntent().getBundleExtra("bundle");
        String type_name = mBundle.getString("type_name");
        String gender = mBundle.getString("gender");
        String client_name = mBundle.getString("client_name");
        String category = mBundle.getString("category");

//        动态加载 设置标题类型
        setTitleText(type_name);
        tv_type_name.setText(type_name);
        if (!TextUtils.isEmpty(gender)) {
            // Only the exact value "m" picks the man icon; any other non-empty value shows the
            // women icon.
            if (gender.equals("m")) { //男
                clientGender.setImageResource(R.mipmap.man);
            } else {
                clientGender.setImageResource(R.mipmap.women);
            }
        }
        if (!TextUtils.isEmpty(client_name)) {
            clientName.setText(client_name);
        }

        if (!TextUtils.isEmpty(category)) {
            clientForm.setText(category);
        }
        // This activity handles the swipe-menu clicks, and onMenuItemClick tells the buttons apart
        // by view type and item index.
        mSelHouseListView.setOnMenuItemClickListener(this);

        mSelectHouseAdapter = new SelectHouseAdapter(mContext, mSelHouseList);
        mSelHouseListView.setAdapter(mSelectHouseAdapter);
        mSelHouseListView.removefooterView();

        // One picker serves all rows; its listener is set once here, and only the listener's
        // position changes between rows.
        dateTimePickerDialog = new DateTimePickerDialog(mContext);
        mTimeListener = new TimeSelectListener();
        dateTimePickerDialog.setSelectListener(mTimeListener);
    }

    /**
     * Defines swipe menus for each view type reported by SelectHouseAdapter.getItemViewType. Both
     * types put the time button at item index 0 and delete at index 1, and that order is what
     * onMenuItemClick switches on.
     */
    private void setSlidingMenu() {

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    // Type 0 is a row with no time yet, so the first button is the green set-time
                    // item.
                    case 0:
                        SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                        // set item background
                        openItem.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                        // set item width
                        openItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        // set item title
                        openItem.setTitle("预约\n时间");
                        // set item title fontsize
                        openItem.setTitleSize(15);
                        // set item title font color
                        openItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(openItem);

                        // create "delete" item
                        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                        // set item background
                        deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FC3C3C")));
                        // set item width
                        deleteItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        deleteItem.setTitle("删除");
                        // set item title fontsize
                        deleteItem.setTitleSize(15);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);

                        menu.addMenuItem(deleteItem);
                        break;

                    // Type 1 is a row that already has a time, so the first button is the grey
                    // change-time item with the same width and text style.
                    case 1:
                        SwipeMenuItem mItem = new SwipeMenuItem(mContext);
                        // set item background
                        mItem.setBackground(new ColorDrawable(Color.parseColor("#969696")));
                        mItem.setWidth(DisplayUtil.dip2px(mContext, 50));
                        // set item title
                        mItem.setTitle("修改\n时间");
                        // set item title fontsize
                        mItem.setTitleSize(15);
                        // set item title font color
                        mItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(mItem);


                        SwipeMenuItem deleteItem2 = new SwipeMenuItem(mContext);
                        // set item background
                        deleteItem2.setBackground(new ColorDrawable(Color.parseColor("#FC3C3C")));
                        // set item width
                        deleteItem2.setWidth(DisplayUtil.dip2px(mContext, 50));
                        deleteItem2.setTitle("删除");
                        deleteItem2.setTitleSize(15);
                        deleteItem2.setTitleColor(Color.WHITE);

                        menu.addMenuItem(deleteItem2);
                        break;


                }

            }
        };
// set creator
        mSelHouseListView.setMenuCreator(creator);
        // Menus open only by swiping left.
        mSelHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    @Event(type = View.OnClickListener.class, value = {R.id.bt_orber})
    private void viewClick(View v) {
        switch (v.getId()) {
            case R.id.bt_orber:
                commit();
                break;
        }

    }


    /**
     * 提交跟进记录
     */

    private void commit() {
        if (mSelHouseList.size() == 0) {
            AlertToast("请选择房源");
            return;
        }

        // Every chosen house needs a time before submitting. This also means every time compared
        // below is non-null.
        for (ClientScheduleParam.Source s : mScheduledHouses) {
            if (s.scheduled_at == null) {
                AlertToast("请设置房源的预约时间");
                return;
            }
        }

        // Trimmed first, so a remark made only of spaces counts as empty, and leading or trailing
        // spaces do not count toward the minimum length.
        String des = et_remark.getText().toString().trim();

        if (TextUtils.isEmpty(des)) {
            AlertToast("请输入备注信息");
            return;
        }
        // Length counts UTF-16 chars after trimming, so nine Chinese characters are rejected and
        // ten pass.
        if (des.length() < 10) {
            AlertToast("备注信息至少输入10个字");
            return;
        }
        // The progress dialog appears only after every check has passed, so none of the early
        // returns leave it showing.
        showProgressDialog();

        mScheduleParam.type = mBundle.getString("type");
        // Bundle.getInt returns 0 when "clientId" is absent, so a missing id is sent as 0 rather
        // than failing here.
        mScheduleParam.client_id = mBundle.getInt("clientId");
        mScheduleParam.client_uuid = mBundle.getString("clientUuid");
        mScheduleParam.sponsor = "clients";
        // Holds a reference to the live list rather than a copy, so the times picked by
        // TimeSelectListener are the ones sent.
        mScheduleParam.schedule_sources = mScheduledHouses;
        mScheduleParam.description = des;
        // This is the earliest time across the houses still listed, in the same format as the
        // per-house times. That fixed-width format orders the same as text and as time.
        String earliest = null;
        // The list is non-empty at this point because it stays the same size as mSelHouseList,
        // which was checked above, so earliest ends up non-null.
        for (ClientScheduleParam.Source s : mScheduledHouses) {
            if (earliest == null || s.scheduled_at.compareTo(earliest) < 0) {
                earliest = s.scheduled_at;
            }
        }
        mScheduleParam.min_due_at = earliest;

        // Sends the schedule together with myLocation; the callback closes the progress dialog in
        // both the response and the failure paths.
        mTrackRequest.addClientSchedule(mScheduleParam, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // When checkCode rejects the result, the method returns with no toast of its own
                // here.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                // With HTTP 200, result code 1000 closes the screen; the server message is toasted
                // whether or not the code is 1000.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        finish();
                    }
                    AlertToast(httpResponse.result.message);

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals that exact no-network message;
                // any other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });


    }


    /**
     * 获取栋数列表
     *
     * @param communityId
     */

    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        mCommonRequest.getRidgepoleList(communityId, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                hideProgressDialog();
                int httpCode = httpResponse.response.code();
                if (httpCode == 200) {
                    showRoomDialog();
                    // A reused adapter keeps its selected position; the community click has
                    // already reset it to -1 before this request.
                    if (null == mRidgepoleAdapter) {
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
            }
        });
    }

    /**
     * 获取单元列表
     *
     * @param ridgepoleId
     */

    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> httpResponse) {
                hideProgressDialog();
                int httpCode = httpResponse.response.code();
                if (httpCode == 200) {
                    if (null == mUnitAdapter) {
                        mUnitAdapter = new UnitListAdapter(mContext, httpResponse.result.unitList, getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(httpResponse.result.unitList);
                    }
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
     * 获取楼层列表
     *
     * @param unitId
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> httpResponse) {
                hideProgressDialog();
                int httpCode = httpResponse.response.code();
                if (httpCode == 200) {
                    if (null == mFloorAdapter) {
                        mFloorAdapter = new FloorListAdapter(mContext, httpResponse.result.floorList, getResources().getColor(R.color.wb_black), 16);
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
     * 获取房间号列表
     *
     * @param floorId
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> httpResponse) {
                hideProgressDialog();
                int httpCode = httpResponse.response.code();
                if (httpCode == 200) {
                    if (null == mDoorAdapter) {
                        mDoorAdapter = new DoorListAdapter(mContext, httpResponse.result.doorList, getResources().getColor(R.color.wb_black), 16);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            if (data == null)
                return;
            List<GetHouseListResult.HouseInfo> list = data.getParcelableArrayListExtra("houselist");
            if (list == null || list.size() == 0)
                return;
            mSelHouseList.addAll(list);

            // Each returned house gets a matching Source with no time, appended in the same order
            // so the two lists stay aligned by index.
            for (GetHouseListResult.HouseInfo b : list) {
                ClientScheduleParam.Source s = new ClientScheduleParam.Source();
                s.source_id = b.getId();
                s.source_uuid = b.getUuid();
                mScheduledHouses.add(s);
            }

            mSelectHouseAdapter.notifyDataSetChanged();
            if (mSelHouseList.size() > 0) {
                mView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 显示可供选择的小区列表
     *
     * @param communities
     */
    private void showCommunityWindow(List<Community> communities) {
        if (null == mCommunityView) {
            LayoutInflater inflater = getLayoutInflater();
            mCommunityView = inflater.inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            // Tapping the blank area outside the list closes the popup.
            View blankView = mCommunityView.findViewById(R.id.view_blank);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideCommunityWindow();
                }
            });
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // Communities with a doorCount of 0 are refused with a toast, and the popup
                    // stays open.
                    Community community = mCommunityAdapter.getItem(index);
                    //小区无房源
                    if (community.doorCount == 0) {
                        AlertToast("该楼盘暂无房源");
                        return;
                    }
                    hideCommunityWindow();
                    //设置成选中的item
                    mCommunityAdapter.updateUI(index);

                    // Clears the selection at every level so picks from a previous community do
                    // not carry into the breadcrumb or the search extras.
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
//显示栋数列表，然后依次显示单元、楼层和房间号
                    if (community.closedState) {
                        getRidgepoleList(community.getId() + "");
                    } else { //跳转到小区房源
                        Intent intent = new Intent(mContext, SearchHouseMultActivity.class);
                        intent.putExtra("community", community.getTitle());
                        intent.putExtra("from", 2);
                        // The uuids of houses already chosen travel with the search launch as
                        // "uuid_list", which is sent only when the list is non-empty.
                        if (mSelectHouseAdapter != null) {
                            List<GetHouseListResult.HouseInfo> houses = mSelectHouseAdapter.getDataSource();
                            if (houses != null && houses.size() > 0) {
                                ArrayList<String> uuid_list = new ArrayList<>();
                                for (GetHouseListResult.HouseInfo info : houses) {
                                    uuid_list.add(info.getUuid());
                                }
                                intent.putStringArrayListExtra("uuid_list", uuid_list);
                            }
                        }
                        startActivityForResult(intent, 1);
                    }

                }
            });
            // Sizes the popup from just below the search box down to the bottom of the screen. For
            // example, a 1920 px screen, with the box top at 300 and a box height of 120, gives
            // 1920 - 300 - 120 - 1 = 1499 px, anchored at the bottom.
            int[] location = new int[2];
            edtSelHouse.getLocationInWindow(location);
            int height = ScreenUtils.getScreenHeight(mContext) - location[1] - edtSelHouse.getHeight() - 1;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            lp.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, lp);
        }

        // A null result is treated the same as an empty one.
        if (null == communities || communities.size() == 0) {
            String stText = edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(stText)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            } else {
                mCommunityList.setVisibility(View.GONE);
                mSelectView.setVisibility(View.VISIBLE);
                mSelectView.setText("选择 \"" + stText + "\"");
            }
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            // The first non-empty result creates the adapter; later results replace its data, and
            // the selected index stored by updateUI is kept.
            if (null == mCommunityAdapter) {
                mCommunityAdapter = new CommunityAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the server for communities that match the text and passes them to showCommunityWindow;
     * a non-200 status or a failure is only logged, and the popup stays as it was.
     */
    private void getCommunities(String queryString) {
        mDictionaryRequest.getCommunityList(1, queryString, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {

            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {

                int httpCode = httpResponse.response.code();
                if (httpCode == 200) {
                    showCommunityWindow(httpResponse.result.communities);
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());

            }
        });
    }

    /**
     * 隐藏小区选择框
     */
    private void hideCommunityWindow() {
        if (null != mCommunityView) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // A touch anywhere on the root hides the popup; returning false lets the touch continue to
        // the view underneath.
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideCommunityWindow();
                return false;
            }
        });

        edtSelHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String stkey = s.toString().trim();
                getCommunities(stkey);
            }
        });
        edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the press counts; when the popup is already showing, the touch does not
                // search again. Returning false keeps the normal focus and cursor behaviour.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //点击弹出框的时候不触发搜索
                    if (null == mCommunityView || mCommunityView.getVisibility() != View.VISIBLE) {
                        String stkey = edtSelHouse.getText().toString().trim();
                        getCommunities(stkey);
                    }
                }

                return false;
            }
        });


        mSelHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions past the end of mSelHouseList, or null entries, open nothing.
                if (i >= mSelHouseList.size()) return;
                GetHouseListResult.HouseInfo houseInfo = mSelHouseList.get(i);
                if (houseInfo == null) return;

                int houseid = houseInfo.getId();
                String category = houseInfo.category;

                // Opens the detail screen with the house id and its category.
                startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", houseid).putExtra("category", category));
            }
        });
    }


    /**
     * 显示楼盘选择框
     */
    private void showRoomDialog() {
        if (null == mRoomDialog) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(layout);
            Window window = mRoomDialog.getWindow();
            // Window settings are applied only when the dialog has a window: it uses full screen
            // width and a height of 228 dp at the bottom.
            if (null != window) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth(mContext);
                lp.height = DisplayUtil.dip2px(mContext, 228);
            }
            mBackView = (ImageView) layout.findViewById(R.id.img_back);
            ImageView searchView = (ImageView) layout.findViewById(R.id.img_search);
            mCancelView = (TextView) layout.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) layout.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) layout.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) layout.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView) layout.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) layout.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) layout.findViewById(R.id.gv_door);
            // Steps back one grid, then rebuilds the breadcrumb for the grid now showing and
            // clears that grid's selection. Going back from floors to units, for example, shows
            // "community>ridgepole号楼" and sets the unit position to -1.
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mViewFlipper.showPrevious();
                    switch (mViewFlipper.getCurrentView().getId()) {
                        case R.id.gv_ridgepole:
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle());
                            mRidgepoleAdapter.setPosition(-1);
                            break;
                        case R.id.gv_unit:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                            mUnitAdapter.setPosition(-1);
                            break;
                        case R.id.gv_floor:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>" + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                            mFloorAdapter.setPosition(-1);
                            break;
                    }
                }
            });

            // Hands whatever has been picked so far (community, ridgepole, unit, floor, door) to
            // SearchHouseMultActivity; getPositionItem gives null for a level with nothing picked,
            // so that level is left out.
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, SearchHouseMultActivity.class);
                    intent.putExtra("from", 2);
                    if (mCommunityAdapter != null) {
                        Community community = mCommunityAdapter.getSelectedCommunity();
                        if (community != null) {
                            intent.putExtra("community", community.getTitle());
                        }
                    }
                    if (mRidgepoleAdapter != null) {
                        Ridgepole ridgepole = mRidgepoleAdapter.getPositionItem();
                        if (ridgepole != null) {
                            intent.putExtra("ridgepole", ridgepole.name);
                        }
                    }
                    if (mUnitAdapter != null) {
                        Unit unit = mUnitAdapter.getPositionItem();
                        if (unit != null) {
                            intent.putExtra("unit", unit.name);
                        }
                    }

                    if (mFloorAdapter != null) {
                        Floor floor = mFloorAdapter.getPositionItem();
                        if (floor != null) {
                            intent.putExtra("floor", floor.name);
                        }
                    }

                    if (mDoorAdapter != null) {
                        Door door = mDoorAdapter.getPositionItem();
                        if (door != null) {
                            intent.putExtra("door", door.name);
                        }
                    }
                    if (mSelectHouseAdapter != null) {
                        List<GetHouseListResult.HouseInfo> houses = mSelectHouseAdapter.getDataSource();
                        if (houses != null && houses.size() > 0) {
                            ArrayList<String> uuid_list = new ArrayList<>();
                            for (GetHouseListResult.HouseInfo info : houses) {
                                uuid_list.add(info.getUuid());
                            }
                            intent.putStringArrayListExtra("uuid_list", uuid_list);
                        }
                    }
                    // Request code 1 returns the picked houses through onActivityResult, and the
                    // dialog closes right after the launch.
                    startActivityForResult(intent, 1);
                    mRoomDialog.dismiss();
                }
            });

            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRoomDialog.dismiss();
                }
            });


//选择栋数
            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //设置成选中的item
                    mRidgepoleAdapter.setPosition(i);
                    Ridgepole ridgepole = mRidgepoleAdapter.getItem(i);
                    getUnitList(ridgepole.id + "");
                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + ridgepole.name + "号楼");
                    mViewFlipper.showNext();
                }
            });
            //选择单元
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //设置成选中的item
                    mUnitAdapter.setPosition(i);
                    Unit unit = mUnitAdapter.getItem(i);
                    getFloorList(unit.id + "");
                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                    mViewFlipper.showNext();
                }
            });
            //选择楼层
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //设置成选中的item
                    mFloorAdapter.setPosition(i);
                    Floor floor = mFloorAdapter.getItem(i);
                    getDoorList(floor.id + "");
                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                    mViewFlipper.showNext();

                }
            });
            //选择房间号
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //设置成选中的item
                    mDoorAdapter.setPosition(i);
                    Door door = mDoorAdapter.getItem(i);

                    if (TextUtils.isEmpty(door.ifUsed)) {
                        AlertToast("该房源无效");
                        return;
                    }

                    getHouseInfoForDoor(door.id + "");
                }
            });


        }
        // mCommunityAdapter is non-null here because this dialog is opened only from
        // getRidgepoleList, which runs only after a community in that adapter was tapped.
        Community community = mCommunityAdapter.getSelectedCommunity();
        if (null != community) {
            mRoomView.setText(community.getTitle());
        }
        mViewFlipper.setDisplayedChild(0);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();

    }

    /**
     * 根据门牌 Id 获取房源信息
     *
     * @param doorId
     */
    private void getHouseInfoForDoor(String doorId) {
        showProgressDialog();
        String type = "client_schedule_dk";

        mHouseRequest.getHouseInfoForTrack(doorId, type, GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListInfoResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001) return;
                    GetHouseListResult.HouseInfo houseInfo = httpResponse.result.houseinfo;
                    if (mSelHouseList != null && mSelHouseList.size() > 0) {
                        for (GetHouseListResult.HouseInfo info : mSelHouseList) {
                            if (houseInfo.getId() == info.getId()) {
                                AlertToast("你已经选择该房源");
                                return;
                            }
                        }
                    }

                    // Appended to both lists at the same time, with the new Source's time left
                    // null, so the new row shows as needing a time.
                    mSelHouseList.add(houseInfo);

                    ClientScheduleParam.Source s = new ClientScheduleParam.Source();
                    s.source_id = houseInfo.getId();
                    s.source_uuid = houseInfo.getUuid();
                    mScheduledHouses.add(s);

                    mSelectHouseAdapter.notifyDataSetChanged();
                    mView.setVisibility(View.VISIBLE);

                    if (mRoomDialog != null)
                        mRoomDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (menu.getViewType()) {
            case 0:
                switch (index) {
                    case 0:
                        // The position is set before show so that onSelect writes into this row.
                        mTimeListener.setPosition(position);
                        dateTimePickerDialog.setTitle("预约时间");
                        dateTimePickerDialog.show();
                        break;
                    case 1:
                        mSelHouseList.remove(position);
                        mScheduledHouses.remove(position);
                        mSelectHouseAdapter.notifyDataSetChanged();
                        if (mSelHouseList.size() == 0) {
                            mView.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            case 1:
                switch (index) {
                    case 0:
                        mTimeListener.setPosition(position);
                        dateTimePickerDialog.setTitle("修改时间");
                        dateTimePickerDialog.show();
                        break;
                    case 1:
                        mSelHouseList.remove(position);
                        mScheduledHouses.remove(position);
                        mSelectHouseAdapter.notifyDataSetChanged();
                        if (mSelHouseList.size() == 0) {
                            mView.setVisibility(View.GONE);
                        }
                        break;
                }

                break;

        }

        return false;
    }

    /**
     * Community list for the search popup; updateUI stores the tapped index in mPosition from
     * BaseListAdapter.
     */
    private class CommunityAdapter extends BaseListAdapter<Community> {

        public CommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int index) {
            mPosition = index;
        }

        /**
         * Returns null when the stored index is out of range, for example before any tap or after
         * setDataSource with a shorter list.
         */
        public Community getSelectedCommunity() {
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Rows are inflated once, and xUtils injects the ViewHolder fields; recycled rows
            // reuse the holder stored in the tag.
            if (null == view) {
                vh = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                x.view().inject(vh, view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            Community community = mDatas.get(i);
            vh.name.setText(community.getTitle());
            // Shows the door count as an approximate number of houses; district must be non-null,
            // because getName is called on it directly.
            vh.house_count.setText("约" + community.doorCount + "套房源");
            vh.district.setText(community.district.getName());
            vh.address.setText(community.address);

            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name; //小区名

            @ViewInject(R.id.txt_house_num)
            public TextView house_count;//楼盘下的房源数量

            @ViewInject(R.id.txt_district)
            public TextView district;

            @ViewInject(R.id.txt_address)
            public TextView address;//地址
        }
    }

    /**
     * Draws each chosen house using mDatas, which is mSelHouseList, together with the matching
     * Source in mScheduledHouses at the same position. Rows with and without a time get different
     * view types, so the swipe menu offers set-time or change-time buttons.
     */
    private class SelectHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {

        /**
         * 0 marks a row whose scheduled_at is null; 1 marks a row that already has a time.
         */
        final static int viewtype_normaldata = 0;
        final static int viewtype_erpdata = 1;
        SelectHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> datas) {
            super(context, datas);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 未设置预约时间为 0，已设置为 1
            return mScheduledHouses.get(position).scheduled_at == null ? viewtype_normaldata : viewtype_erpdata;

        }


        @Override
        public void updateUI(int index) {
            mPosition = index;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (null == view) {
                // Both view types use the same layout; they differ only in the colors and texts
                // set below.
                view = View.inflate(mContext, R.layout.look_targethouse_item1, null);

                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            final GetHouseListResult.HouseInfo houseInfo = mDatas.get(position);
            final ClientScheduleParam.Source scheduleSource = mScheduledHouses.get(position);
            // A null house returns the row without filling it, so any recycled content stays on
            // screen.
            if (houseInfo == null) return view;

            vh.name.setText(houseInfo.communityName);
            // A price of "0", or an empty one, shows the pending-price text; otherwise price and
            // unit are joined, for example "120" and "万" give "120万".
            if ("0".equals(houseInfo.getPrice()) || TextUtils.isEmpty(houseInfo.getPrice()))
                vh.price.setText("价格待定");
            else
                vh.price.setText(houseInfo.getPrice() + houseInfo.getPriceUnit());
            vh.intro.setText(initStr(houseInfo));

            // Rows with a time get a white background and a visible time line; rows without one
            // get the redBg color, which marks them as still needing a time.
            if (scheduleSource.scheduled_at != null) {
                vh.main.setBackgroundColor(getResources().getColor(R.color.white));
                vh.line_time.setVisibility(View.VISIBLE);
                vh.time.setText(scheduleSource.scheduled_at);
            } else {
                vh.main.setBackgroundColor(getResources().getColor(R.color.redBg));
                vh.line_time.setVisibility(View.GONE);
            }

            // Captures the position of this bind; the listener is replaced on every bind, so after
            // a removal and refresh each row's button points to its new index.
            vh.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelHouseList.remove(position);
                    mScheduledHouses.remove(position);
                    mSelectHouseAdapter.notifyDataSetChanged();
                    if (mSelHouseList.size() == 0) {
                        mView.setVisibility(View.GONE);
                    }
                }
            });

            // Both branches open the same picker for this row; only the title differs, depending
            // on whether a time already exists.
            vh.yuyue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (mScheduledHouses.get(position).scheduled_at == null) {
                        mTimeListener.setPosition(position);
                        dateTimePickerDialog.setTitle("预约时间");
                        dateTimePickerDialog.show();
                    } else {
                        mTimeListener.setPosition(position);
                        dateTimePickerDialog.setTitle("修改时间");
                        dateTimePickerDialog.show();
                    }
                }
            });


            // Gives the inline button the same color and text as the swipe menu's first item for
            // this view type.
            if (mScheduledHouses.get(position).scheduled_at == null) {
                vh.yuyue.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                vh.yuyue.setWidth(DisplayUtil.dip2px(mContext, 50));
                vh.yuyue.setText("预约\n时间");
                vh.yuyue.setTextSize(15);
                vh.yuyue.setTextColor(Color.WHITE);
            } else {
                vh.yuyue.setBackground(new ColorDrawable(Color.parseColor("#969696")));
                vh.yuyue.setWidth(DisplayUtil.dip2px(mContext, 50));
                vh.yuyue.setText("修改\n时间");
                vh.yuyue.setTextSize(15);
                vh.yuyue.setTextColor(Color.WHITE);
            }
            return view;

        }


        /**
         * Joins the parts that are present into one line; the door name is added only when the
         * floor is non-empty. Ridgepole 3, unit 2, floor 5, door 501 and area 89 give "3栋 2单元
         * 5层501 89㎡".
         */
        private String initStr(GetHouseListResult.HouseInfo houseInfo) {

            String str = "";
            if (!TextUtils.isEmpty(houseInfo.getRidgepoleName()))
                str += houseInfo.getRidgepoleName() + "栋 ";
            if (!TextUtils.isEmpty(houseInfo.getUnityName()))
                str += houseInfo.getUnityName() + "单元 ";
            if (!TextUtils.isEmpty(houseInfo.getFloorName()))
                str += houseInfo.getFloorName() + "层" + houseInfo.getDoorName() + " ";
            if (!TextUtils.isEmpty(houseInfo.getArchSquare()))
                str += houseInfo.getArchSquare() + "㎡";

            return str;
        }

        /**
         * Looks up the row views once per inflated row, so recycled rows skip the findViewById
         * calls.
         */
        private class ViewHolder {
            public View rootView;
            public TextView name;
            public TextView price;
            public TextView intro;

            public TextView time;
            public LinearLayout line_time;
            public LinearLayout main;
            public ImageView close;
            public TextView yuyue;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.name = (TextView) rootView.findViewById(R.id.tv_name);
                this.price = (TextView) rootView.findViewById(R.id.tv_price);
                this.intro = (TextView) rootView.findViewById(R.id.tv_intro);

                this.time = (TextView) rootView.findViewById(R.id.time);
                this.line_time = (LinearLayout) rootView.findViewById(R.id.line_time);
                this.main = (LinearLayout) rootView.findViewById(R.id.line_main);
                this.close = (ImageView) rootView.findViewById(R.id.close);
                this.yuyue = (TextView) rootView.findViewById(R.id.yuyue);
            }
        }
    }

    /**
     * Holds the row the next picked time belongs to; position starts at 0 and is overwritten
     * before each show.
     */
    private class TimeSelectListener implements DateTimePickerDialog.OnSelectListener {
        private int position = 0;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Writes the chosen time into the row picked by setPosition, so setPosition must run
         * before the dialog is shown.
         */
        @Override
        public void onSelect(Date result) {
            // The fixed-width, zero-padded pattern gives every stored time the same length, which
            // lets commit find the earliest time by plain string comparison.
            mScheduledHouses.get(position).scheduled_at = DateUtil.dateToString(result, "yyyy-MM-dd HH:mm:ss");
            // Refreshing moves the row to view type 1, so its color, time line and button text
            // switch to the has-time form.
            mSelectHouseAdapter.notifyDataSetChanged();

        }

    }
}
