/*
 * Runs the screen where the user records a follow-up on a client: a house is chosen, the owner and
 * the client are rated, a note and photos or a video are attached, and the result is posted. A
 * house can come from three places: the community search overlay under edtSelHouse, the building,
 * unit, floor and door dialog fed by CommonRequest, or a house list screen that answers with
 * result code 100. The non-system choice instead drops the selection and hides the owner ratings.
 * mSelHouseList, houseID, sk_pic, filepath and addFollow are the state these paths share, and the
 * visibility of ll_owner_rate decides whether owner ratings are required. commit validates the
 * form, fills addFollow and sends it; the video is uploaded only after the server accepts the
 * follow, and both success paths open the client's track records and finish.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.DoorListAdapter;
import com.taltatix.xifang.adapter.FloorListAdapter;
import com.taltatix.xifang.adapter.RidgepoleListAdapter;
import com.taltatix.xifang.adapter.UnitListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.AddSurveyFollow2;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.GetHouseListInfoResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.entity.UploadBargainImageResult;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PictureUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.AbSwipeMenuListView;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuCreator;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.DateTimePickerOtherDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click, rating-change and swipe-menu listener for its own views, so onClick,
 * onRatingChanged and onMenuItemClick each dispatch on a view id or a menu index.
 */
public class DiscussTrackActivity extends BaseActivity implements  View.OnClickListener, RatingBar.OnRatingBarChangeListener, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Request codes for startActivityForResult; of these five, onActivityResult branches on
     * PHOTO_CAMARE and IMAGE_SELECTOR, while other screens are started with literal codes such as
     * 1, 11, 66 and 666.
     */
    private static final int PHOTO_CAMARE = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int IMAGE_SELECTOR = 5;
    private static final int PHOTO_CUT = 3;
    private static final int PHOTO_PICKER = 4;
    /**
     * With Integer.MAX_VALUE as the cap, sk_pic does not reach it in practice, so getCount keeps
     * adding the trailing upload cell and the limit toast in that cell does not fire.
     */
    private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;

    /**
     * Typing here searches communities through the TextWatcher in registerEvents; notsysHouse
     * fills it with a fixed placeholder that the watcher skips and that also satisfies commit's
     * house check.
     */
    @ViewInject(R.id.tv_inputhouse)
    private ClearEditText edtSelHouse;

    @ViewInject(R.id.customratetip)
    private TextView customratetip;
    @ViewInject(R.id.customid)
    private TextView customid;
    @ViewInject(R.id.ownerrate)
    private RatingBar ownerrate;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.followtime)
    private TextView followtime;
    @ViewInject(R.id.ll_house)
    private LinearLayout ll_house;
    @ViewInject(R.id.note)
    private EditText note;
    @ViewInject(R.id.selecthouse)
    private TextView selecthouse;
    @ViewInject(R.id.gohouse)
    private ImageView gohouse;
    @ViewInject(R.id.owner1)
    private LinearLayout owner1;
    @ViewInject(R.id.owner2)
    private LinearLayout owner2;
    @ViewInject(R.id.custom1)
    private LinearLayout custom1;
    @ViewInject(R.id.custom2)
    private LinearLayout custom2;
    @ViewInject(R.id.ownerrate1)
    private RatingBar ownerrate1;
    @ViewInject(R.id.ownerratenote)
    private EditText ownerratenote;
    @ViewInject(R.id.goclient)
    private ImageView goclient;
    @ViewInject(R.id.customrate)
    private RatingBar customrate;
    @ViewInject(R.id.customrate1)
    private RatingBar customrate1;
    @ViewInject(R.id.customratenote)
    private EditText customratenote;
    @ViewInject(R.id.customrate2)
    private RatingBar customrate2;
    @ViewInject(R.id.ownerrate1tip)
    private TextView ownerrate1tip;
    @ViewInject(R.id.ownerratetip)
    private TextView ownerratetip;
    @ViewInject(R.id.customrate1tip)
    private TextView customrate1tip;
    @ViewInject(R.id.customrate2tip)
    private TextView customrate2tip;
    @ViewInject(R.id.img_ask_for_leave)
    private ImageView imgShipin;
    PopupWindow popWindow;
    /**
     * Local path of a recorded video, set when request 666 returns result 1; when non-empty,
     * commit hands it to addVideo after the follow is stored, and the video screen receives it
     * again as "url".
     */
    private String filepath;
    @ViewInject(R.id.remindtime)
    private TextView remindtime;
    @ViewInject(R.id.lineremindtime)
    private LinearLayout lineremindtime;
    @ViewInject(R.id.dc_layout)
    DragContainerLayout dc_layout;
    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;
    private BargainPhotoGridAdapter mBargainGridAdapter;
    /**
     * Images already uploaded by uploadImage; the photo grid draws one cell per entry plus an
     * upload cell, and commit copies each url and name into addFollow.sk_pic.
     */
    public  List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>();
    @ViewInject(R.id.xingclient)
    private TextView xingclient;
    @ViewInject(R.id.ll_custom)
    private LinearLayout ll_custom;
    /**
     * Server id of the chosen house as a string, set by getHouseInfoForDoor and onActivityResult;
     * commit sends it only while mSelHouseList is non-empty.
     */
    private String houseID;
    /**
     * Comes from the bundle key "clientId" or from a house-side result; both success paths parse
     * it with Integer.parseInt, so it has to hold a decimal integer by then.
     */
    private String clientID;
    @ViewInject(R.id.linecygj)
    private LinearLayout linecygj;
    @ViewInject(R.id.tv_nosyshouse)
    private TextView tvNoSysHouse;
    @ViewInject(R.id.tv_nosyshouse_num)
    private TextView mToHouseNum;

    /**
     * Built once by showRoomDialog and reused, together with the flipper, header and grid views
     * below that its listeners read.
     */
    private Dialog mRoomDialog;
    private ViewFlipper mViewFlipper;
    private ImageView mBackView;
    private TextView mCancelView;
    private TextView mRoomView;
    @ViewInject(R.id.ll_owner_rate)
    private LinearLayout ll_owner_rate;

    /**
     * Each adapter is created by the first successful list response of its level and refilled with
     * setDataSource afterwards; picking a new community resets all four positions to -1.
     */
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private DictionaryRequest mDictionaryRequest;
    private DateTimePickerOtherDialog dateTimePickerDialog;
    /**
     * HH gives hours 0 to 23; the format is used only in init, so both the shown follow time and
     * postTime are the moment the screen was set up, not the moment of submission.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//24小时制
    private String postTime;
    private String customnote;
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mSelHouseListView;
    private SelectHouseAdapter mSelectHouseAdapter;
    /**
     * Holds the selected house; every add in this class follows a clear, so it has at most one
     * entry, and each change is followed by notifyDataSetChanged on mSelectHouseAdapter.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<>();
    /**
     * Request body built up across the screen: showTime sets the reminder, the non-system choice
     * sets virtual_source, and commit fills the remaining fields just before sending.
     */
    AddFollow addFollow;
    UploadImageResult.Image mImage;
    private String ownernote;
    private String totalnote;
    private CommunityAdapter mCommunityAdapter;
    TrackRequest trackRequest;
    private String type;
    private String typeName;
    /**
     * Stays 0 when the intent carries no bundle, and commit sends schedule_id only for a non-zero
     * value.
     */
    private int scheduleID;
    /**
     * Either "house" or "client" decides how resultId in a code-100 result is used; any other
     * value leaves clientID and houseID to the house_info part of that result.
     */
    private String from;
    private GridView mRidgepoleGridView;
    private GridView mUnitGridView;
    private GridView mFloorGridView;
    private GridView mRoomGridView;
    private ListView mCommunityList;
    private TextView mSelectView;
    private View mCommunityView;
    /**
     * Permission request codes answered in onRequestPermissionsResult, which repeats the camera or
     * gallery launch once access is granted.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;
    private boolean mIsUpload  = false;
    /**
     * File the camera app writes to; set by showC or the permission callback, and reset to null
     * once the PHOTO_CAMARE result has been handled.
     */
    private String mCameraPicPath;
    /**
     * Local image paths for the next upload batch; a camera shot replaces the contents with one
     * path, a gallery pick replaces the list object itself.
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discussfollow);
        // getLocation is inherited from the base activity; commit later sends myLocation along
        // with the follow.
        getLocation();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Draws the text link underlined, as init does for mToHouseNum.
        tvNoSysHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mToHouseNum.setOnClickListener(this);
        tvNoSysHouse.getPaint().setAntiAlias(true);
        tvNoSysHouse.setOnClickListener(this);
        submit.setOnClickListener(this);
        owner1.setOnClickListener(this);
        ownerrate.setOnClickListener(this);
        custom1.setOnClickListener(this);
        customrate.setOnClickListener(this);
        ll_custom.setOnClickListener(this);
        selecthouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHouseDialog();
            }
        });
        lineremindtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime();
            }
        });

        // All five bars report to onRatingChanged, which picks the tip label to update from the
        // bar's id.
        ownerrate.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        customrate.setOnRatingBarChangeListener(this);
        customrate1.setOnRatingBarChangeListener(this);
        customrate2.setOnRatingBarChangeListener(this);

        edtSelHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString().trim();
                // The placeholder written by notsysHouse also fires this watcher; skipping it
                // keeps the owner section hidden and avoids a search for the placeholder. Any
                // other text, an empty field after clearing included, shows the owner ratings
                // again and refreshes the community list.
                if (!"已载入非系统房源".equals(input)) {
                    ll_owner_rate.setVisibility(View.VISIBLE);
                    getCommunities(input);
                }
            }
        });
        edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch while the overlay is already open does nothing here; otherwise the
                    // current text is searched again so the list reappears. Returning false in
                    // every case keeps the edit text's own touch handling, such as focus and
                    // cursor placement.
                    if (mCommunityView != null && mCommunityView.getVisibility() == View.VISIBLE) {
                        return false;
                    }
                    String input = edtSelHouse.getText().toString().trim();
                    getCommunities(input);
                }
                return false;
            }
        });
        mSelHouseListView.setOnMenuItemClickListener(this);
        mBargainGridAdapter = new BargainPhotoGridAdapter();
        gridView.setAdapter(mBargainGridAdapter);
        // Request 66 returns a text under "str" that onActivityResult appends to the note.
        linecygj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscussTrackActivity.this, CygjActivity.class);
                intent.putExtra("category", "clients");
                startActivityForResult(intent,66);
            }
        });
        // The video screen answers request 666 with the path under "video"; passing the current
        // filepath lets it show a recording made earlier.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                //intent 去找视频，播放视频，返回视频地址
                LogUtil.i("hanmei","555666");
                Intent intent = new Intent(DiscussTrackActivity.this, ShipinManagerActivity1.class);
                intent.putExtra("add",true);
                intent.putExtra("url",filepath);
                startActivityForResult(intent, 666);
            }
        });
    }

    //选择房源：系统房源或非系统房源
    private void showHouseDialog() {
        // Closes any earlier copy first, because popWindowOper is overwritten below and
        // dissmissOperWindow only reaches the window the field currently holds.
        dissmissOperWindow();
        View contentView = View.inflate(this, R.layout.popwindow_house_select, null);
        TextView cs = contentView.findViewById(R.id.cs);
        TextView fyb = contentView.findViewById(R.id.fyb);
        TextView fxt = contentView.findViewById(R.id.fxt);
        TextView cancel = contentView.findViewById(R.id.cancle);
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();

        // Both house-list options launch HouseActivity1 with request 11 in single-select mode and
        // differ only in the "fyb" flag; a copy of the current selection travels as "houselist",
        // and the pick comes back through the result-code-100 branch of onActivityResult.
        cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(DiscussTrackActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                intent.putExtra("fyb", false);
                ArrayList<GetHouseListResult.HouseInfo> list = new ArrayList<>();
                list.addAll(mSelHouseList);
                intent.putParcelableArrayListExtra("houselist", list);
                startActivityForResult(intent, 11);
            }
        });
        fyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(DiscussTrackActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                intent.putExtra("fyb", true);
                ArrayList<GetHouseListResult.HouseInfo> list = new ArrayList<>();
                list.addAll(mSelHouseList);
                intent.putParcelableArrayListExtra("houselist", list);
                startActivityForResult(intent, 11);
            }
        });
        // Non-system choice: the selected house is dropped and addFollow.virtual_source set before
        // notsysHouse locks the search field and resets every rating.
        fxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                txthouse.setText("非系统房源");

                //已经选中的房源，直接干掉
                mSelHouseList.clear();
                mSelectHouseAdapter.notifyDataSetChanged();

                addFollow.virtual_source = "非系统房源";
                notsysHouse();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        // Focusable so the back key and outside touches reach the popup; on older platform
        // versions a PopupWindow also needs a background drawable to close on those events.
        popWindowOper = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Clears the field after dismissing so the next showHouseDialog starts from no window; a
     * window that is already hidden is left referenced.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }
    @ViewInject(R.id.txthouse)
    private TextView txthouse;
    private PopupWindow popWindowOper;


    /**
     * The overlay is inflated and attached on first use only; later calls just swap the adapter
     * data and toggle visibility.
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = mCommunityView.findViewById(R.id.list_community);
            mSelectView = mCommunityView.findViewById(R.id.txt_select);
            View mBlankView = mCommunityView.findViewById(R.id.view_blank);
            mBlankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            // Order matters in this handler: updateUI marks the community before getRidgepoleList
            // runs, because showRoomDialog and every breadcrumb title read getSelectedCommunity.
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final Community community = mCommunityAdapter.getItem(position);
                    // A community with no doors shows a toast and keeps the overlay open, so the
                    // user can pick another entry.
                    if (community.doorCount == 0) {
                        AlertToast("该楼盘暂无房源");
                        return;
                    }
                    hideCommunityWindow();
                    mCommunityAdapter.updateUI(position);

                    // Resets the level positions so breadcrumbs built when stepping back cannot
                    // refer to a building, unit or floor of the previous community.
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
                    // closedState selects the room picker path. Otherwise SearchHouseMultActivity
                    // searches by the community title, receives the uuids of houses already chosen
                    // as "uuid_list", and answers request 1.
                    if (community.closedState) {
                        getRidgepoleList(community.getId() + "");
                    } else {
                        Intent intent = new Intent(mContext, SearchHouseMultActivity.class);
                        intent.putExtra("community", community.getTitle());
                        if (mSelectHouseAdapter != null) {
                            List<GetHouseListResult.HouseInfo> datas = mSelectHouseAdapter.getDataSource();
                            if (datas != null && datas.size() > 0) {
                                ArrayList<String> uuidList = new ArrayList<>();
                                for (GetHouseListResult.HouseInfo houseInfoResult : datas) {
                                    uuidList.add(houseInfoResult.getUuid());
                                }
                                intent.putStringArrayListExtra("uuid_list", uuidList);
                            }
                        }
                        startActivityForResult(intent, 1);
                    }
                }
            });
            // The height fills the screen below the search field. Example: a screen height of
            // 1920, a field top at 300 and a field height of 120 give 1920 - 300 - 120 - 1 = 1499
            // pixels. It is measured only here, on first creation.
            int[] location = new int[2];
            edtSelHouse.getLocationInWindow(location);
            int height = ScreenUtils.getScreenHeight(mContext) - location[1] - edtSelHouse.getHeight() - 1;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    height);
            layoutParams.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, layoutParams);
        }

        // No results: an empty input hides the overlay entirely, while a non-empty one swaps the
        // list for a single row that echoes the typed text.
        if (communities == null || communities.size() == 0) {
            String input = edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(input)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            } else {
                mCommunityList.setVisibility(View.GONE);
                mSelectView.setVisibility(View.VISIBLE);
                mSelectView.setText("选择 \"" + input + "\"");
            }
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the overlay, keeping its views and adapter, so showCommunityWindow can show them
     * again without inflating.
     */
    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new picker on each call. A selection writes the same minute-precision string to the
     * label and to addFollow.reminder_time and sets addFollow.is_date; without a selection the
     * previous reminder stays as it was.
     */
    private void showTime() {
        dateTimePickerDialog = new DateTimePickerOtherDialog(mContext);
        dateTimePickerDialog.setTitle("开始时间");
        dateTimePickerDialog.show();
        dateTimePickerDialog.setWarnTxtVisible(true);
        dateTimePickerDialog.setSelectListener(new DateTimePickerOtherDialog.OnSelectListener() {
            @Override
            public void onSelect(Date result) {
                remindtime.setText(DateUtil.dateToString(result,"yyyy-MM-dd HH:mm"));
                addFollow.is_date = true;
                addFollow.reminder_time = DateUtil.dateToString(result,"yyyy-MM-dd HH:mm");
            }
        });
    }

    /**
     * Builds the dialog once, then on every call returns to its first page. The flipper pages are
     * the building, unit, floor and door grids; each item click stores its position, requests the
     * next level, writes the breadcrumb title and flips forward at once, so the next grid shows
     * its earlier data until the response refills it.
     */
    private void showRoomDialog() {
        if (mRoomDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(view);
            Window window = mRoomDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Sizes the dialog window to the full screen width and a height of 228 dp
                // converted to pixels.
                layoutParams.width = ScreenUtils.getScreenWidth(mContext);
                layoutParams.height = DisplayUtil.dip2px(mContext, 228);
            }

            mBackView = view.findViewById(R.id.img_back);
            ImageView mSearchView = view.findViewById(R.id.img_search);
            mCancelView = view.findViewById(R.id.txt_cancel);
            mRoomView = view.findViewById(R.id.txt_room);
            mViewFlipper = view.findViewById(R.id.vf);
            mRidgepoleGridView = view.findViewById(R.id.gv_ridgepole);
            mUnitGridView = view.findViewById(R.id.gv_unit);
            mFloorGridView = view.findViewById(R.id.gv_floor);
            mRoomGridView = view.findViewById(R.id.gv_door);
            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After stepping back, the breadcrumb is rebuilt from the positions kept by
                    // the earlier levels, and the position of the level now shown is cleared.
                    // Example: returning to the unit page shows the community title, ">", the
                    // chosen building name and its suffix.
                    mViewFlipper.showPrevious();
                    int id = mViewFlipper.getCurrentView().getId();
                    switch (id) {
                        // Back on the first page, Cancel replaces Back as the header action.
                        case R.id.gv_ridgepole:
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle());
                            mRidgepoleAdapter.setPosition(-1);
                            break;
                        case R.id.gv_unit:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" +
                                    mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                            mUnitAdapter.setPosition(-1);
                            break;
                        case R.id.gv_floor:
                            mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" +
                                    mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>" +
                                    mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                            mFloorAdapter.setPosition(-1);
                            break;
                    }
                }
            });
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request 1 is not branched on in onActivityResult; a house chosen in the
                    // search screen arrives through the result-code-100 branch.
                    startActivityForResult(new Intent(mContext, SearchHouseActivity.class), 1);
                    mRoomDialog.dismiss();
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });

            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);
                    getUnitList(ridgepole.id + "");
                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + ridgepole.name + "号楼");
                    mViewFlipper.showNext();
                }
            });
            // Selecting a unit fetches its floors; the breadcrumb takes the building from
            // getPositionItem, which relies on the position stored when the building page was
            // tapped.
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mUnitAdapter.setPosition(position);
                    Unit unit = mUnitAdapter.getItem(position);
                    getFloorList(unit.id + "");
                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter
                            .getPositionItem().name + "号楼>" + unit.name + "单元");
                    mViewFlipper.showNext();
                }
            });
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mFloorAdapter.setPosition(position);
                    Floor floor = mFloorAdapter.getItem(position);
                    getDoorList(floor.id + "");
                    mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle() + ">" + mRidgepoleAdapter
                            .getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor
                            .name + "层");
                    mViewFlipper.showNext();
                }
            });
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDoorAdapter.setPosition(position);
                    Door door = mDoorAdapter.getItem(position);
                    // An empty ifUsed is reported as an invalid house, a status in the list below
                    // loads the house, and any other status is ignored without feedback.
                    if(TextUtils.isEmpty(door.ifUsed)){
                        AlertToast("该房源无效");
                    }else{
                        switch (door.ifUsed){
                            case "成交":
                            case "已租":
                            case "已售":
                            case "未开盘":
                            case "暂缓":
                            case "出租":
                            case "出售":
                            case "租售":
                                getHouseInfoForDoor(door.id + "");
                                break;
                            default:
                                break;
                        }
                    }

                }
            });
        }

        // Shows the community title and restarts from the building grid with Cancel visible,
        // whatever page the dialog was left on.
        Community community = mCommunityAdapter.getSelectedCommunity();
        if (community != null) {
            mRoomView.setText(community.getTitle());
        }
        mViewFlipper.setDisplayedChild(0);
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();
    }

    /**
     * Each keystroke or touch sends one request; on HTTP 200 the overlay is shown with the
     * returned communities, otherwise only the status is logged.
     */
    private void getCommunities(String input) {
        mDictionaryRequest.getCommunityList(1, input, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> statResult) {
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    showCommunityWindow(statResult.result.communities);
                } else{
                    LogUtil.i("onResponse", statResult.response.message() + "---http_code=" + statResult.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * The room dialog is opened only after a 200 reply, and before the adapter is set, because
     * showRoomDialog creates mRidgepoleGridView on its first call.
     */
    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        mCommonRequest.getRidgepoleList(communityId, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> statResult) {
                hideProgressDialog();
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    showRoomDialog();
                    // The first reply creates the adapter with black text at size 16; later
                    // replies only replace its data.
                    if (mRidgepoleAdapter == null) {
                        mRidgepoleAdapter = new RidgepoleListAdapter(mContext, statResult.result.ridgepoleList,
                                getResources().getColor(R.color.wb_black), 16);
                        mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                    } else {
                        mRidgepoleAdapter.setDataSource(statResult.result.ridgepoleList);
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
     * Besides filling the unit grid, a 200 reply swaps the header from Cancel to Back; this is the
     * only place where Back becomes visible.
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> statResult) {
                hideProgressDialog();
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    if (mUnitAdapter == null) {
                        mUnitAdapter = new UnitListAdapter(mContext, statResult.result.unitList, getResources().getColor(R
                                .color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(statResult.result.unitList);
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
     * Refills the floor grid; a failure only closes the progress dialog and leaves the grid with
     * its earlier data.
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> statResult) {
                hideProgressDialog();
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    if (mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext, statResult.result.floorList, getResources().getColor(R
                                .color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(statResult.result.floorList);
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
     * Refills the door grid the same way getFloorList refills the floors.
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> statResult) {
                hideProgressDialog();
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext, statResult.result.doorList, getResources().getColor(R.color
                                .wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(statResult.result.doorList);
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
     * The local type shadows the field of the same name, so the type sent with the follow is not
     * changed by this call.
     */
    private void getHouseInfoForDoor(String doorId) {
        showProgressDialog();
        String type = "client_cs";
        mHouseRequest.getHouseInfoForTrack(doorId, type,
                GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseListInfoResult> statResult) {
                        hideProgressDialog();
                        if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                            // A body code of 1001 ends the call quietly, leaving the dialog open
                            // and the selection unchanged.
                            if (statResult.result.code == 1001) {
                                return;
                            }
                            GetHouseListResult.HouseInfo data = statResult.result.houseinfo;
                            // Because the list holds at most one house, this compares the door's
                            // house with the current selection; a match shows a toast and keeps
                            // the dialog open.
                            if (mSelHouseList != null && mSelHouseList.size() > 0) {
                                for (GetHouseListResult.HouseInfo sourcesBean : mSelHouseList) {
                                    if (data.getId() == sourcesBean.getId()) {
                                        AlertToast("你已经选择该房源");
                                        return;
                                    }
                                }
                            }

                            // Replaces the selection, keeps its id for commit and reveals the
                            // owner ratings, which commit then requires.
                            mSelHouseList.clear();
                            mSelHouseList.add(data);
                            mSelectHouseAdapter.notifyDataSetChanged();
                            houseID = data.getId() + "";
                            ll_owner_rate.setVisibility(View.VISIBLE);
                            if (mRoomDialog != null) {
                                mRoomDialog.dismiss();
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
    public void init() {
        super.init();

        setTitleText("跟进");
        // addFollow has to exist before showTime, the non-system choice or commit write into it.
        addFollow = new AddFollow();
        mToHouseNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        trackRequest = new TrackRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);

        mSelectHouseAdapter = new SelectHouseAdapter(mContext, mSelHouseList);
        mSelHouseListView.setAdapter(mSelectHouseAdapter);
        mSelHouseListView.removefooterView();

        followtime.setText(sdf2.format(new Date()));
        postTime = sdf2.format(new Date());

        // Without a bundle, clientID stays null and customid empty, so commit stops at its
        // client-number check.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (null != bundle) {
            type = bundle.getString("type");
            typeName = bundle.getString("name");
            scheduleID = bundle.getInt("schedule_id");
            from = bundle.getString("from", "");
            clientID = bundle.getString("clientId");
            customid.setText(bundle.getString("clientUuid"));
        }

        setSlidingMenu();
    }

    /**
     * Gives each row of the selected-house list one left-swipe item, which arrives in
     * onMenuItemClick as index 0.
     */
    private void setSlidingMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                deleteItem.setWidth(DisplayUtil.dip2px(mContext, 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        mSelHouseListView.setMenuCreator(creator);
        mSelHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onClick(View v) {
        // Tapping a score row or its main bar only expands the detailed section; no code in this
        // class collapses it again.
        switch (v.getId()) {
            case R.id.custom1://客户评分
                custom2.setVisibility(View.VISIBLE);
                break;
            case R.id.customrate://客户评分
                custom2.setVisibility(View.VISIBLE);
                break;
            case R.id.owner1://业主评分
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerrate://业主评分
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.submit://提交
                commit();
                break;
            case R.id.tv_nosyshouse://非系统房源
                notsysHouse();
                break;
            // Opens the same house list as showHouseDialog, but with request code 1 and without
            // the current selection; the pick returns through the result-code-100 branch.
            case R.id.tv_nosyshouse_num:
                Intent intent = new Intent(this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "true");
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Switches the form to a non-system house. Writing the placeholder fires the TextWatcher,
     * which ignores it; then the field is disabled, the selection dropped and the owner section
     * hidden so commit skips the owner check. Setting each bar to 0 also runs onRatingChanged,
     * which blanks the tip labels.
     */
    private void notsysHouse() {
        edtSelHouse.setText("已载入非系统房源");
        mSelHouseList.clear();
        mSelectHouseAdapter.notifyDataSetChanged();
        edtSelHouse.setEnabled(false);
        edtSelHouse.clearFocus();
        edtSelHouse.setClearIconVisible(true);
        hideCommunityWindow();
        ll_owner_rate.setVisibility(View.GONE);
        ownerrate.setRating(0);
        ownerrate1.setRating(0);
        ownerratenote.setText(null);
        customratenote.setText(null);
        customrate.setRating(0);
        customrate1.setRating(0);
        customrate2.setRating(0);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        // ownerrate also expands the owner detail section, as a tap on it does in onClick.
        switch (ratingBar.getId()) {
            case R.id.ownerrate://业主总评分
                owner2.setVisibility(View.VISIBLE);
                changeTip(v, ownerratetip);
                break;
            case R.id.ownerrate1:
                changeTip(v, ownerrate1tip);
                break;
            case R.id.customrate://客户总评分
                changeTip(v, customratetip);
                break;
            case R.id.customrate1:
                changeTip(v, customrate1tip);
                break;
            case R.id.customrate2:
                changeTip(v, customrate2tip);
                break;
        }
    }

    /**
     * Maps a rating to a word in the bands (0,1], (1,2], (2,3], (3,4] and (4,5], and 0 blanks the
     * label. Example: 2.5 falls in (2,3] and shows the third word. A value outside 0 to 5 leaves
     * the old text.
     */
    private void changeTip(float v, TextView customratetip) {
        if (v == 0.0F) {
            customratetip.setText("");
        }
        if (v > 0.0F && v <= 1.0F) {
            customratetip.setText("很差");
        }
        if (v > 1.0F && v <= 2.0F) {
            customratetip.setText("一般");
        }
        if (v > 2.0F && v <= 3.0F) {
            customratetip.setText("好");
        }
        if (v > 3.0F && v <= 4.0F) {
            customratetip.setText("很好");
        }
        if (v > 4.0F && v <= 5.0F) {
            customratetip.setText("非常好");
        }
    }

    /**
     * Validates in order, stopping with a toast at the first failed check, then fills addFollow
     * and posts it with the location. The house check passes on either a selected house or any
     * text in the search field, the placeholder included. Owner scores are required only while
     * ll_owner_rate is visible; the three client scores are required in every case.
     */
    private void commit() {
        totalnote = note.getText().toString().trim();
        ownernote = ownerratenote.getText().toString().trim();
        customnote = customratenote.getText().toString().trim();
        if ((0 == (edtSelHouse.getText().toString().trim().length()))&&(0==(mSelHouseList.size()))) {
            AlertToast("请选择房源");
            return;
        }
        if (customid.getText().toString().length() == 0) {
            AlertToast("请选择客户编号");
            return;
        }
        if (followtime.getText().toString().length() == 0) {
            AlertToast("请选择时间");
            return;
        }
        if (totalnote.length() == 0) {
            AlertToast("备注不能为空");
            return;
        }
        // Counts characters after trimming: a 7-character note is rejected, an 8-character one
        // passes.
        if (totalnote.length() < 8) {
            AlertToast("请填写至少8个字备注");
            return;
        }
        if (ll_owner_rate.getVisibility() == View.VISIBLE) {
            if (ownerrate.getRating() == 0 || ownerrate1.getRating() == 0) {
                AlertToast("请对业主各项进行评分");
                return;
            }
        }

        if (customrate.getRating() == 0 || customrate1.getRating() == 0 || customrate2.getRating() == 0) {
            AlertToast("请对客户各项进行评分");
            return;
        }
        addFollow.type = type;
        addFollow.finished_at = postTime;
        addFollow.description = totalnote;
        if (scheduleID != 0) {
            addFollow.schedule_id = scheduleID;
        }
        addFollow.trackable_type = "clients";
        addFollow.trackable_id = clientID;
        addFollow.inviterable_type = "sources";
        // An empty selection is sent as a non-system house even when the search field holds typed
        // text; houseID goes out only with a selection.
        if (mSelHouseList.size() == 0) {
            addFollow.inviterable_id = null;
            addFollow.virtual_source = "非系统房源";
        } else if (mSelHouseList.size() != 0) {
            addFollow.inviterable_id = houseID;
            addFollow.virtual_source = null;
        }
        // A new CommentBean is built on each submit, so a second attempt after a failure rebuilds
        // every score. A rating of 0 is sent as null, and 3.5 stars become the string "3.5".
        addFollow.comment = new AddFollow.CommentBean();
        addFollow.comment.owner_score = ownerrate.getRating() > 0 ? String.valueOf(ownerrate.getRating()) : null;
        addFollow.comment.owner = new AddFollow.CommentBean.OwnerBean();
        addFollow.comment.owner.compatibility = ownerrate1.getRating() > 0 ? String.valueOf(ownerrate1.getRating()) : null;
        addFollow.comment.owner.description = ownernote.length() > 0 ? ownernote : null;
        addFollow.comment.client_score = customrate.getRating() > 0 ? String.valueOf(customrate.getRating()) : null;
        addFollow.comment.client = new AddFollow.CommentBean.ClientBean();
        addFollow.comment.client.compatibility = customrate1.getRating() > 0 ? String.valueOf(customrate1.getRating()) : null;
        addFollow.comment.client.timesense = customrate2.getRating() > 0 ? String.valueOf(customrate2.getRating()) : null;
        addFollow.comment.client.description = customnote.length() > 0 ? customnote : null;
        //跟进图片数据
        List<AddSurveyFollow2.Pic> sks = new ArrayList<>();
        // Only url and name are copied from each uploaded image into the request.
        for (int i = 0; i < sk_pic.size(); i++) {
            AddSurveyFollow2.Pic pic = new AddSurveyFollow2.Pic();
            pic.url = sk_pic.get(i).url;
            pic.name = sk_pic.get(i).name;
            sks.add(pic);
        }
        addFollow.sk_pic = sks;
        LogUtil.d("sunkai", new Gson().toJson(addFollow));
        showProgressDialog();
        trackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
            @Override
            public void onResponse(HttpResponse<GjEntity> statResult) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the parsed body, the callback ends before the
                // HTTP status is read and shows nothing further here.
                if (!OkHttpUtil.checkCode(statResult.result, mContext)) {
                    return;
                }
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    // Without a recorded video the follow is complete: the schedule detail screen
                    // is closed, the client's track records are opened, result 2 is set and this
                    // screen finishes. With a video, addVideo needs the id the server returned for
                    // the follow.
                    if (TextUtils.isEmpty(filepath)) {
                        AlertToast("提交跟进成功");
                        ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                        Intent intent = new Intent(mContext, TrackRecordActivity1.class);
                        intent.putExtra("sponsor", "clients");
                        intent.putExtra("client_id", Integer.parseInt(clientID));
                        intent.putExtra("status", "ready");
                        intent.putExtra("type", "");
                        startActivity(intent);
                        setResult(2);
                        finish();
                    } else {
                        addVideo(statResult.result.id);
                    }

                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("sunkai", statResult.response.code() + statResult.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception message is shown only when it is exactly the no-network text; any
                // other message is replaced by the generic network error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("sunkai", e.getMessage());
            }
        });
    }

    /**
     * Uploads filepath against the stored follow id and, on 200, ends the screen the same way as a
     * follow without video. A non-200 reply shows an error and keeps the screen open; upload
     * progress is not displayed.
     */
    private void addVideo(String follow_id) {
        showProgressDialog();
        trackRequest.videoUpload(follow_id, filepath, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> statResult) throws IOException {
                hideProgressDialog();
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    AlertToast("提交跟进成功");
                    ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                        Intent intent = new Intent(mContext, TrackRecordActivity1.class);
                        intent.putExtra("sponsor", "clients");
                        intent.putExtra("client_id", Integer.parseInt(clientID));
                        intent.putExtra("status", "ready");
                        intent.putExtra("type", "");
                        startActivity(intent);
                    setResult(2);
                    finish();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                // The follow is stored already: leave, so it is not submitted twice.
                setResult(2);
                finish();
            }

            @Override
            public void onUploading(float progress) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 is handled for any request code, before the request-code branches below;
        // it expects a bundle holding "house_info" and, depending on from, "resultId" and
        // "resultUuid".
        if (resultCode == 100) {
            Bundle extras = data.getBundleExtra("bundle");
            // A returned house replaces the selection, becomes houseID and shows the owner
            // ratings, and txthouse is hidden.
            if (( GetHouseListResult.HouseInfo) extras.getParcelable("house_info") != null) {
                mSelHouseList.clear();
                mSelHouseList.add((GetHouseListResult.HouseInfo) extras.getParcelable("house_info"));
                houseID = ((GetHouseListResult.HouseInfo) extras.getParcelable("house_info")).getId() + "";
                mSelectHouseAdapter.notifyDataSetChanged();
                ll_owner_rate.setVisibility(View.VISIBLE);
                txthouse.setVisibility(View.GONE);
            }
            // With from equal to "client", resultId replaces the houseID just taken from
            // house_info.
            if ("house".equals(from)) {
                clientID = extras.getString("resultId");
                customid.setText(extras.getString("resultUuid"));
            } else if ("client".equals(from)) {
                houseID = extras.getString("resultId");
            }
        }
        // The camera branch runs whatever the result code is; the shot is compressed in place by
        // PictureUtils and, when the file exists, uploaded as a batch of one.
        if (requestCode == PHOTO_CAMARE) {
            //判断图片是否存在
            if (mCameraPicPath != null && !mCameraPicPath.equals("")) {
                if (PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                    File file = new File(mCameraPicPath);
                    if (file.exists()) {//选取完图片后把地址保存起来
                        if (mTableImgPaths != null) {
                            mTableImgPaths.clear();
                            mTableImgPaths.add(mCameraPicPath);
                        }
                        uploadImage(0);
                    }
                }
                // Cleared after every camera result so a later result cannot reuse the same path.
                mCameraPicPath = null;
            }
        }else if (requestCode == IMAGE_SELECTOR) {
            // Returning here skips super.onActivityResult for this case.
            if (data == null) {
                return;
            }
            List<String> selectPicPath = data.getStringArrayListExtra("select_result");
            if (selectPicPath != null && selectPicPath.size() > 0) {
                // The picker's list replaces mTableImgPaths; photos uploaded earlier stay in
                // sk_pic and are not sent again.
                mTableImgPaths = selectPicPath;
                uploadImage(0);
            } else {
                AlertToast("请选择图片");
            }
        } else if (requestCode == 666) {
            // Only result code 1 with data sets the video path; any other result keeps the
            // previous one.
            if (resultCode == 1 && null != data) {
                filepath = data.getStringExtra("video");
            }
        } else if (requestCode == 66) {
            // Appends rather than replaces, so text already typed in the note is kept.
            if(resultCode == 1 && null != data) {
                String str = data.getStringExtra("str");
                String cstr = note.getText().toString();
                cstr +=str;
                note.setText(cstr);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Sends the whole mTableImgPaths batch in one request; the argument is not read. On a 200
     * reply the returned images are appended to sk_pic, so the grid grows by the batch size; a
     * failure only closes the progress dialog and logs.
     */
    private void uploadImage(int i) {
        showProgressDialog("图片上传中...");
        LogUtil.e("xxxx", "111");
        mCommonRequest.uploadBargainImageNoType(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> statResult) {
                LogUtil.e("xxxx", "22");
                hideProgressDialog();
                if (statResult.response.code() == HttpURLConnection.HTTP_OK) {
                    if (statResult.result.images != null && statResult.result.images.size() > 0) {
                        sk_pic.addAll(statResult.result.images);
                        LogUtil.e("xxxx", "" + sk_pic.size());
                        LogUtil.e("xxxx", "" + sk_pic.size());
                        mBargainGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("xxxx", e.toString());
                LogUtil.e("xxxx", "333");
                hideProgressDialog();
            }
        });
    }

    @Override
    public void AlertToast(String entry) {
        // Uses the application context and centres the toast on screen.
        Toast toast = Toast.makeText(getApplicationContext(), entry, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Sets the opacity of the entire activity window; poponDismissListener puts it back to fully
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        this.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // Index 0 is the only swipe item. With at most one house, removing it empties the list and
        // the clear keeps it empty; the owner section is hidden, so commit stops requiring owner
        // scores and sends the follow as a non-system house. houseID keeps its old value, but
        // commit does not read it for an empty list.
        switch (index) {
            case 0:
                mSelHouseList.remove(position);
                mSelectHouseAdapter.notifyDataSetChanged();
                mSelHouseList.clear();
                ll_owner_rate.setVisibility(View.GONE);
                break;
        }
        return true;
    }

    /**
     * Built once and reused; the full-screen popup has a transparent background, and its blank
     * area, cancel and both options all close it. Each option starts its flow before the popup is
     * dismissed.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showC();
                    if (null != popWindow && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showP();
                    if (null != popWindow && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != popWindow && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != popWindow && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Needs camera, write and read storage permissions together; otherwise it requests all three,
     * and the camera request's result launches the capture again. The photo path is the image
     * cache folder plus the current time in milliseconds, and the camera app writes the full image
     * there. A folder that cannot be created ends the call silently.
     */
    public void showC() {
        if ((ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                ) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断SD卡是否存在
                File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return;
                    }
                }
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        } else {//申请相机和读写内存卡内容的权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_CAMERA); //自定义的code
        }
    }

    /**
     * Needs both storage permissions; the selector allows up to five images without a camera entry
     * and answers request IMAGE_SELECTOR with "select_result".
     */
    public void showP() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                ) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", 5);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {//申请读写内存卡内容的权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_P); //自定义的code
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("hanmei","requestcode="+requestCode);
        // Only the first grant result is checked, which is the camera permission for the camera
        // request and write access for the gallery request; a denial does nothing further.
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                // 如果请求被拒绝，那么通常grantResults数组为空
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 申请成功，可以拍照
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 判断SD卡是否存在
                        File dir = new File(CommonParameter.BASE_IMAGE_CACHE);
                        if (!dir.exists()) {
                            if (!dir.mkdirs()) {
                                return;
                            }
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                }
                break;
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 申请成功，可以选图
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", 5);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restores full opacity when a popup closes, undoing backgroundAlpha.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Shows the uploaded images followed by one upload cell. Example: with two images getCount is
     * 3, positions 0 and 1 load their urls, and position 2 is the upload cell, for which getItem
     * returns null.
     */
    class BargainPhotoGridAdapter extends BaseAdapter {
        public BargainPhotoGridAdapter() {
            if(sk_pic==null){
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            if (position > sk_pic.size() - 1) {
                return null;
            }
            return sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, so the delete and photo listeners always
            // capture the position being drawn.
            ViewHolder viewHolder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(viewHolder, convertView);
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                // Tapping the upload cell opens the camera or gallery chooser.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                        } else {

                           showImageEntranceWindow();


                        }

                    }
                });
                convertView.setTag(viewHolder);
            } else {
                UploadBargainImageResult.Image image = sk_pic.get(position);
                Glide.with(DiscussTrackActivity.this).load(image.url).into(viewHolder.imgPhoto);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                // Opens the picture viewer on all uploaded urls, starting at the tapped one.
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> urlList = new ArrayList<>();
                        for (UploadBargainImageResult.Image one : sk_pic) {
                            urlList.add(one.url);
                        }
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putStringArrayListExtra("images", urlList);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                        startActivity(intent);
                    }
                });
            }
            // Deleting removes the entry by position from sk_pic and redraws; this listener calls
            // no server, and commit only sends what remains. On the upload cell the button is gone
            // and cannot be tapped.
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(sk_pic.get(position).id)) {//系统那里的图片id为空
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    } else {
                        sk_pic.remove(position);
                        notifyDataSetChanged();

                    }
                }
            });
            return convertView;
    }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }

    /**
     * Rows for the selected house, showing its title, price, composed location text, thumbnail and
     * comment score.
     */
    private class SelectHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {

        public SelectHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> mHouseList) {
            super(context, mHouseList);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_house_item1, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetHouseListResult.HouseInfo sourcesBean = mDatas.get(position);
            if (sourcesBean == null) {
                return convertView;
            }
            viewHolder.houseTitle.setText(sourcesBean.communityName);
            // A price of "0" or no price shows the no-price text with an empty unit.
            if ("0".equals(sourcesBean.getPrice()) || TextUtils.isEmpty(sourcesBean.getPrice())) {
                viewHolder.housePrice.setText("价格暂无");
                viewHolder.housePriceUnit.setText("");
            } else {
                viewHolder.housePrice.setText(sourcesBean.getPrice());
                viewHolder.housePriceUnit.setText(sourcesBean.getPriceUnit());
            }
            viewHolder.houseDetail.setText(initStr(sourcesBean));
            // A fixed suffix is appended to img_url before loading, and a placeholder image shows
            // until Glide finishes.
            String img1 = sourcesBean.img_url + "!t200";
            RequestBuilder<Drawable> requestBuilder = Glide.with(mContext).load(img1).placeholder(R.mipmap.zhanweitu1);
            requestBuilder.into(viewHolder.photo);
            //跟进评论
            if (sourcesBean.follow_owers_comments != null && sourcesBean.follow_source_comments != null) {
                viewHolder.linepj.setVisibility(View.VISIBLE);
                viewHolder.qpj.setVisibility(View.GONE);
                viewHolder.score.setText(sourcesBean.follow_source_comments.score + "分");
            } else {
                viewHolder.linepj.setVisibility(View.GONE);
                viewHolder.qpj.setVisibility(View.GONE);
            }

            return convertView;
        }


        /**
         * 组合采集房源属性：栋-单元-楼层-室号-面积
         */
        private String initStr(GetHouseListResult.HouseInfo mDatas) {
            // Joins only the non-empty parts, and the door name is added only together with the
            // floor. Example: building 3, unit 2, floor 5, door 502 and an area of 89 give "3栋 2单元
            // 5层502 89㎡".
            String str = "";
            if (!TextUtils.isEmpty(mDatas.getRidgepoleName())) {
                str = mDatas.getRidgepoleName() + "栋 ";
            }

            if (!TextUtils.isEmpty(mDatas.getUnityName())) {
                str = str + mDatas.getUnityName() + "单元 ";
            }

            if (!TextUtils.isEmpty(mDatas.getFloorName())) {
                str = str + mDatas.getFloorName() + "层" + mDatas.getDoorName() + " ";
            }
            if (!TextUtils.isEmpty(mDatas.getArchSquare())) {
                str = str + mDatas.getArchSquare() + "㎡";
            }
            return str;
        }

        private class ViewHolder {
            public View rootView;
            public ImageView photo;
            public TextView houseTitle;
            public TextView houseDetail;
            public TextView housePrice;
            public TextView housePriceUnit;
            public TextView qpj;
            public LinearLayout linepj;
            public TextView score;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.photo = (ImageView) rootView.findViewById(R.id.photo);
                this.houseTitle = (TextView) rootView.findViewById(R.id.houseTitle);
                this.houseDetail = (TextView) rootView.findViewById(R.id.houseDetail);
                this.housePrice = (TextView) rootView.findViewById(R.id.housePrice);
                this.housePriceUnit = (TextView) rootView.findViewById(R.id.housePriceUnit);
                this.qpj = (TextView) rootView.findViewById(R.id.qpj);
                this.linepj = (LinearLayout) rootView.findViewById(R.id.linepj);
                this.score = (TextView) rootView.findViewById(R.id.score);
            }
        }
    }

    /**
     * Community rows for the search overlay; mPosition records the community picked there and
     * drives the room dialog titles.
     */
    class CommunityAdapter extends BaseListAdapter<Community> {

        public CommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        /**
         * Returns null when the stored position lies outside the current data.
         */
        public Community getSelectedCommunity() {
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);}
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Community community = mDatas.get(position);
            viewHolder.name.setText(community.getTitle());
            // Shows the approximate door count, the same doorCount that the overlay's click
            // handler checks for zero.
            viewHolder.house_count.setText("约" + (community.doorCount + "套") + "房源");
            viewHolder.district.setText(community.district.getName());
            viewHolder.address.setText(community.address);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_community_name)
            public TextView name;

            @ViewInject(R.id.txt_house_num)
            public TextView house_count;

            @ViewInject(R.id.txt_district)
            public TextView district;

            @ViewInject(R.id.txt_address)
            public TextView address;
        }
    }

}
