/*
 * Collects and submits a client house-viewing follow-up. The user picks houses through house-list
 * screens, a community search box with a building, unit, floor and door picker, or marks the
 * follow-up as having no system house; then rates the client on three bars, writes a remark, and
 * can attach photos and a video. Chosen houses live in mSelHouseList, shown by SelectHouseAdapter,
 * and each must carry owner and source comments from FollowCommentActivity before saveFollow
 * accepts it. Every child screen reports back through onActivityResult, keyed by request code.
 * saveFollow fills mAddLookFollow and posts it; when a video path was returned, addVideo uploads
 * it under the new record id before the activity leaves.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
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
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.DoorListAdapter;
import com.taltatix.xifang.adapter.FloorListAdapter;
import com.taltatix.xifang.adapter.RidgepoleListAdapter;
import com.taltatix.xifang.adapter.UnitListAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddLookFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.FollowComment;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.GetHouseListInfoResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.entity.UploadBargainImageResult;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新建跟进(带看)
 */
public class LookHouseActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener,SwipeMenuListView.OnMenuItemClickListener {
    /**
     * Rows of chosen houses; swipe-to-delete only exists when setSlidingMenu ran, which init does
     * only for new follow-ups (mFlag 0).
     */
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mSelHouseListView;
    private SelectHouseAdapter mSelectHouseAdapter;
    /**
     * Backing list for SelectHouseAdapter; in schedule mode init replaces it with the list from
     * the bundle, which is why the adapter is built only after that step.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelHouseList = new ArrayList<>();

    /**
     * Request body that several handlers fill in step by step: init sets client and schedule
     * fields, showTime the reminder, the house handlers virtual_source, and saveFollow the
     * comments, sources and images.
     */
    private AddLookFollow mAddLookFollow = new AddLookFollow();

    @ViewInject(R.id.ll_house)
    private LinearLayout mLineHouse; // 输入客户框布局
    @ViewInject(R.id.tv_house)
    private TextView mTvHouse;

    @ViewInject(R.id.im_sex)
    private ImageView mImSex; // 客户姓别图标 人：女||男
    @ViewInject(R.id.custom)
    private TextView mTvClientName; // 客户名字

    @ViewInject(R.id.save)
    private Button mBtnSubmit; // 保存按钮
    @ViewInject(R.id.customratetip)
    private TextView customratetip; // 评价的提示语

    @ViewInject(R.id.view)
    private View mView; // 黄线 显示为有选房源
    @ViewInject(R.id.txthouse)
    private TextView txthouse; // 未选房源提示语
    @ViewInject(R.id.selecthouse)
    private TextView selecthouse; //查询栏

    @ViewInject(R.id.img_ask_for_leave)
    private ImageView imgShipin;//视频
    @ViewInject(R.id.tv_nosyshouse)
    private TextView tvNoSysHouse; // 无系统房源
    @ViewInject(R.id.tv_nosyshouse_num)
    private TextView mToHouseNum;
    @ViewInject(R.id.tv_inputhouse)
    private ClearEditText edtSelHouse; // 提示语  智能搜索房源
    @ViewInject(R.id.tv_time)
    private TextView tvTime;
    @ViewInject(R.id.gridView)
    private NoScrollGridView gridView;
    @ViewInject(R.id.dc_layout)
    DragContainerLayout dc_layout;

    private TextView mCancelView; // 取消

    /**
     * Set just before onActivityResult clears the search box in code, so the text watcher skips
     * exactly one search; the watcher resets it to false when it consumes it.
     */
    private boolean isResultBack = false;// 保证输入栏回调不执行

    @ViewInject(R.id.linecygj)
    private LinearLayout linecygj; // 常用跟进

    /**
     * Read from the bundle's "flag"; stays 0 when no bundle was passed, so the screen then behaves
     * as a new follow-up.
     */
    private int mFlag; // 1：来自日程，0：新建
    private int mSchduleId; // 当前日程Id


    /**
     * Room picker parts, created once on the first showRoomDialog call and reused on later calls.
     */
    private Dialog mRoomDialog;
    private ViewFlipper mViewFlipper;
    private GridView mRidgepoleGridView;
    private GridView mUnitGridView;
    private GridView mFloorGridView;
    private GridView mRoomGridView;
    private ImageView mBackView;
    private TextView mRoomView;

    /**
     * Tapping this row opens the reminder time picker in showTime.
     */
    @ViewInject(R.id.lineremindtime)
    private LinearLayout lineremindtime;
    /**
     * Dropdown of search results under the search box; showCommunityWindow inflates it and adds it
     * to the content view only once.
     */
    private TextView mSelectView;
    private ListView mCommunityList;
    private View mCommunityView;
    private CommunityAdapter mCommunityAdapter;
    /**
     * Adapters for the four picker levels; each is created on its first successful response and
     * refreshed with setDataSource afterwards, and their selected positions feed the breadcrumb
     * and the search screen's extras.
     */
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter mDoorAdapter;

    private TrackRequest mTrackRequest;
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private DictionaryRequest mDictionaryRequest;

    @ViewInject(R.id.customrate)
    private RatingBar customrate;
    @ViewInject(R.id.customrate1)
    private RatingBar coordinationrate;
    @ViewInject(R.id.customrate2)
    private RatingBar timerate;
    @ViewInject(R.id.customrate1tip)
    private TextView coordinationratetip;
    @ViewInject(R.id.customrate2tip)
    private TextView timeratetip;
    @ViewInject(R.id.remindtime)
    private TextView remindtime;
    @ViewInject(R.id.des)
    private EditText mEdtClientDes;
    @ViewInject(R.id.ed_bz)
    private EditText mEdtRemark; // 备注信息

    @ViewInject(R.id.tv_category)
    private TextView mTvCategory; // 类型 买，租

    /**
     * Only "m" changes the icon in init; any other value keeps the layout's default image.
     */
    private String mStrSex; // 性别, m代表男 f代表女
    private String mTime; //时间
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf2;
    private DateTimePickerOtherDialog dateTimePickerDialog; //时间选择控件
    /**
     * Request code for the storage permission request made before opening the gallery.
     */
    private static final int BAIDU_READ_P= 102;
    /**
     * Request code for the camera-plus-storage permission request.
     */
    private static final int BAIDU_READ_CAMERA= 101;
    /**
     * Request code for the camera capture result.
     */
    private static final int PHOTO_CAMARE = 3;
    /**
     * Request code for the gallery selection result.
     */
    private static final int IMAGE_SELECTOR = 5;
    /**
     * At Integer.MAX_VALUE the photo limit never binds in practice, so the grid always shows one
     * extra upload cell after the uploaded images.
     */
    private static final int MAX_TABLE_PHOTO_NUM = Integer.MAX_VALUE;

    /**
     * Grid adapter that renders sk_pic plus a trailing upload cell.
     */
    private BargainPhotoGridAdapter mBargainGridAdapter;
    /**
     * Local paths of the images to upload next; uploadImage sends the whole list in one request.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Set just before the camera is launched and read back when the PHOTO_CAMARE result arrives.
     */
    private String mCameraPicPath; // 拍照名称
    /**
     * Images the server accepted; the grid shows them and saveFollow sends them as the follow-up's
     * link field.
     */
    public List<UploadBargainImageResult.Image> sk_pic = new ArrayList<>(); // 上传成功的图片列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookhouse);
        getLocation();

        // Swipe menu clicks are routed to onMenuItemClick.
        mSelHouseListView.setOnMenuItemClickListener(this);
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        super.init();
        setTitleText("带看跟进");
        mToHouseNum.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // All client data arrives inside a nested Bundle under the "bundle" extra; without it the
        // fields stay unset and mFlag stays 0.
        Bundle mBundle = getIntent().getBundleExtra("bundle");
        if (mBundle != null) { // 获取传递过来的客户数据，选房信息
            mFlag = mBundle.getInt("flag");
            mTvCategory.setText(mBundle.getString("category")); // 客户类型，租 买
            mTvClientName.setText(mBundle.getString("clientName")); // 客户名字
            mAddLookFollow.type = mBundle.getString("type"); // 类型(跟进子类型)
            mAddLookFollow.client_id = mBundle.getString("clientId"); // 客户Id
            mAddLookFollow.client_uuid = mBundle.getString("clientUuid"); // 客户Uuid
            mStrSex = mBundle.getString("clientGender"); // 客户性别 m代表男 f代表女
            // Schedule mode: the houses and schedule id come preloaded, and the client name is
            // masked when the caller says it may not be shown.
            if (mFlag == 1) { // 日程
                mSchduleId = mBundle.getInt("schedule_id");
                mSelHouseList = mBundle.getParcelableArrayList("houselist");
                boolean mViewClientName = mBundle.getBoolean("if_view_client_name");//是否可查看客户名字
                if (!mViewClientName) {
                    mTvClientName.setText("***");
                }
            }
            if ("m".equals(mStrSex)) {//图片显示
                mImSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
            }
        }
        // 获取当前系统时间
        initTime();
        // 服务端参数
        mAddLookFollow.sponsor = "clients"; // 跟进对象
        mAddLookFollow.virtual_source = ""; // 非系统房源
        // Schedule id is sent as text: "0" for a new follow-up, otherwise the schedule id as a
        // string.
        mAddLookFollow.schedule_id = "0"; //跟进的日程ID
        if (mFlag==1){
            mAddLookFollow.schedule_id=""+mSchduleId; //跟进的日程ID
        }
        mCommonRequest = new CommonRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        // Schedule mode shows the fixed house header and hides the search box; new mode hides the
        // header, shows the search box and enables swipe-to-delete.
        if (mFlag == 1) {
            mTvHouse.setVisibility(View.VISIBLE);
            mLineHouse.setVisibility(View.GONE);
            mView.setVisibility(View.VISIBLE);
        } else if (mFlag == 0) {
            setSlidingMenu();
            mTvHouse.setVisibility(View.GONE);
            mLineHouse.setVisibility(View.VISIBLE);
            mView.setVisibility(View.GONE);
        }
        // Hides the "no house chosen" hint when houses were preloaded.
        if (mSelHouseList != null && mSelHouseList.size() > 0) {
            txthouse.setVisibility(View.GONE);
        }
        mSelectHouseAdapter = new SelectHouseAdapter(mContext, mSelHouseList);
        mSelHouseListView.setAdapter(mSelectHouseAdapter);
        mSelHouseListView.removefooterView(); // 去掉Footview
        //设置item的点击事件 跟进评论
        mSelHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i:所点击选项的索引
                // view: 根布局
                Intent intent = new Intent(mContext, FollowCommentActivity.class);
                // The screen takes a list even for one house, so the tapped house is wrapped in a
                // new single-item list.
                ArrayList<GetHouseListResult.HouseInfo> houseInfoList = new ArrayList<>();
                houseInfoList.add(mSelHouseList.get(i));
                intent.putParcelableArrayListExtra("houselist", houseInfoList);
                if (mFlag == 0) {
                    intent.putExtra("flag", 0);
                } else if (mFlag == 1) {
                    intent.putExtra("flag", 1);
                }
                startActivityForResult(intent, 2);
                mSelectHouseAdapter.updateUI(i);
            }
        });

        mBargainGridAdapter = new BargainPhotoGridAdapter();
        gridView.setAdapter(mBargainGridAdapter);
    }

    /**
     * 设置侧滑listview
     */
    private void setSlidingMenu() {
        // The menu has one item at index 0, which onMenuItemClick treats as delete; its width is
        // 80dp converted to pixels for the device.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                //创建一个删除item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                // 设置删除item背景
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#00B38B")));
                // 设置宽度
                deleteItem.setWidth(DisplayUtil.dip2px(mContext, 80));
                //设置title文字
                deleteItem.setTitle("删除");
                // 设置title字体大小
                deleteItem.setTitleSize(15);  // 设置title字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                //将删除按钮添加到发送器中
                menu.addMenuItem(deleteItem);
            }
        };
        //将发送器设置到发送器中
        mSelHouseListView.setMenuCreator(creator);
        mSelHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is shared by the house list screens, SearchHouseMultActivity and the
        // FollowCommentActivity opened from getHouseInfoForDoor, so every house-adding path lands
        // here.
        if (requestCode == 1) { // 添加房源回调  选中房源回调
            // Result code 4 from a selection screen switches the form to non-system mode instead
            // of adding houses.
            if (resultCode == 4) {  //判断是非系统房源
                notsysHouse();
                return;
            }
            if (intent == null)
                return;
            List<GetHouseListResult.HouseInfo> houseInfos = intent.getParcelableArrayListExtra("houselist");
            if (houseInfos == null)
                return;
            // Returned houses are appended to the current selection, and the list shows them at
            // once.
            mSelHouseList.addAll(houseInfos);
            mSelectHouseAdapter.notifyDataSetChanged();
            if (mSelHouseList.size() > 0) {
                mView.setVisibility(View.VISIBLE);
                txthouse.setVisibility(View.GONE);
            }
            // The flag must be set before setText(null), because that call fires afterTextChanged
            // synchronously and would otherwise start a community search.
            isResultBack = true;
            edtSelHouse.setText(null);
            edtSelHouse.clearFocus();
            hideCommunityWindow();
            // null counts as empty for TextUtils.isEmpty, so saveFollow goes back to the
            // system-house branch.
            mAddLookFollow.virtual_source = null;
        } else if (requestCode == 2) {//跟进评论回调
            // Result 2 removes the row recorded by updateUI; result 3 replaces it with the edited
            // house, which now carries its comments.
            if (resultCode == 2) {
                mSelHouseList.remove(mSelectHouseAdapter.getPosition());
                mSelectHouseAdapter.notifyDataSetChanged();
                if (mSelHouseList.size() == 0) {
                    mView.setVisibility(View.GONE);
                }
            } else if (resultCode == 3) {
                List<GetHouseListResult.HouseInfo> houseInfos = intent.getParcelableArrayListExtra("houselist");
                if (houseInfos == null || houseInfos.size() == 0) {
                    return;
                }
                // The first house in the returned list replaces the tapped row, so its position in
                // the list is kept.
                mSelHouseList.set(mSelectHouseAdapter.getPosition(), houseInfos.get(0));
                mSelectHouseAdapter.notifyDataSetChanged();
            }
        }else if (requestCode == PHOTO_CAMARE){
            // 压缩拍照图片后上传
            if (mCameraPicPath != null && !mCameraPicPath.equals("")
                    && PictureUtils.compressBitmap(mCameraPicPath, mCameraPicPath, 300, 1280, 960)) {
                File file = new File(mCameraPicPath);
                if (!file.exists()) {
                    return;
                }
                // The pending list is reset to just this photo, so images sent earlier are not
                // uploaded again.
                if(mTableImgPaths!=null) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                }
                uploadImage(0);
            }
        }else if (requestCode==IMAGE_SELECTOR){
            if (intent == null)
                return;
            // Gallery paths replace the pending list; an empty or missing selection only shows a
            // toast.
            List<String> imgPathList = intent.getStringArrayListExtra("select_result");
            if(imgPathList!=null && imgPathList.size()>0){
                mTableImgPaths = imgPathList;
                uploadImage(0);
            }else{
                AlertToast("请选择图片");
                return;
            }
        }else if (requestCode == 666) {
            if (resultCode == 1) {
                if (intent != null) {
                    filepath = intent.getStringExtra("video");
                }
            }
        }else if (requestCode == 66) {
            if (resultCode == 1) {
                if (intent != null) {
                    String str = intent.getStringExtra("str");
                    String text= mEdtRemark.getText().toString();
                    text = text + str;
                    mEdtRemark.setText(text);
                }
            }
        }

    }


    /**
     * 事件注册
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        customrate.setOnRatingBarChangeListener(this);
        coordinationrate.setOnRatingBarChangeListener(this);
        timerate.setOnRatingBarChangeListener(this);

        // Underlines the non-system link text and turns on anti-aliasing.
        tvNoSysHouse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //Android 代码中给TextView 设置下划线 中划线和删除线
        tvNoSysHouse.getPaint().setAntiAlias(true);// 抗锯齿
        tvNoSysHouse.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mToHouseNum.setOnClickListener(this);
        // Any touch on the root hides the search dropdown; returning false lets the touch still
        // reach the views beneath.
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                // Runs after every edit, including edits made in code, so the guards below decide
                // which edits start a search.
                String word = s.toString().trim();
                // Consumes the one-shot flag set in onActivityResult and skips that single edit.
                if (isResultBack) {
                    isResultBack = false;
                    return;
                }
                //非系统房源提示文字不触发搜索
                if ("已载入非系统房源".equals(word)) {

                } else {
                    // Typing real text returns the form to system-house mode before searching; an
                    // empty word is still sent to the server.
                    mAddLookFollow.virtual_source = "";
                    getCommunities(word);
                }
            }
        });
        edtSelHouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down, results are requested only when the dropdown is hidden, so
                // repeated taps do not send repeated requests; false keeps normal focus and cursor
                // handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mCommunityView == null || mCommunityView.getVisibility() != View.VISIBLE) {
                        String word = edtSelHouse.getText().toString().trim();
                        getCommunities(word);
                    }
                }
                return false;
            }
        });
        //选房源
        selecthouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bottom sheet that offers the ways of choosing houses.
                showHouseDialog();
            }
        });
        lineremindtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTime();
            }
        });
        // The draggable button opens the video screen with any path already returned, and reports
        // back under request code 666.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                LogUtil.i("zhaoliu","555666");
                Intent intent = new Intent(LookHouseActivity.this, ShipinManagerActivity1.class);
                intent.putExtra("add", true);
                intent.putExtra("url", filepath);
                startActivityForResult(intent, 666);
            }
        });
        linecygj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Common follow-up phrases for clients; the chosen text comes back under request
                // code 66.
                Intent intent = new Intent(LookHouseActivity.this, CygjActivity.class);
                intent.putExtra("category", "clients");
                startActivityForResult(intent, 66);
            }
        });
    }

    PopupWindow popWindow;
    /**
     * Builds a new bottom sheet on every call, with four options: two open HouseActivity1 and
     * differ only in the "fyb" extra, one switches to non-system mode, and one closes the sheet.
     */
    private void showHouseDialog() {
        // Closes any sheet still open so two never stack.
        dissmissOperWindow();
        View view = View.inflate(this, R.layout.popwindow_house_select, null);
        TextView cs=view.findViewById(R.id.cs);
        TextView fyb=view.findViewById(R.id.fyb);
        TextView fxt=view.findViewById(R.id.fxt);
        TextView cancle=view.findViewById(R.id.cancle);
        view.measure(0, 0);
        view.getMeasuredWidth();
        view.getMeasuredHeight();

        cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(LookHouseActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "false");
                intent.putExtra("fyb", false);
                // A copy of the current selection is passed so the list screen can show what is
                // already chosen.
                ArrayList<GetHouseListResult.HouseInfo> tempList = new ArrayList<>();
                tempList.addAll(mSelHouseList);
                intent.putParcelableArrayListExtra("houselist", tempList);
                startActivityForResult(intent, 1);
            }
        });
        fyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                Intent intent = new Intent(LookHouseActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "false");
                intent.putExtra("fyb", true);
                ArrayList<GetHouseListResult.HouseInfo> tempList = new ArrayList<>();
                tempList.addAll(mSelHouseList);
                intent.putParcelableArrayListExtra("houselist", tempList);
                startActivityForResult(intent, 1);
            }
        });
        fxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                // Unlike notsysHouse, this path clears the houses and sets non-system mode but
                // leaves the search box enabled and the header visible.
                txthouse.setText("非系统房源");
                mSelHouseList.clear();
                mSelectHouseAdapter.notifyDataSetChanged();
                mAddLookFollow.virtual_source = "非系统房源";
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
            }
        });
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the final true makes the popup
        // focusable.
        popWindowOper = new PopupWindow(view, -1, -2, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private PopupWindow popWindowOper;

    /**
     * The reference is cleared after dismissal, so the next showHouseDialog builds a fresh sheet.
     */
    private void dissmissOperWindow() {
        if (null != popWindowOper && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * 时间选择器
     */
    private void showTime() {
        // 时间选择器
        dateTimePickerDialog = new DateTimePickerOtherDialog(mContext);
        // A new picker dialog is created on every call.
        dateTimePickerDialog.setTitle("开始时间");
        dateTimePickerDialog.show();
        dateTimePickerDialog.setWarnTxtVisible(true);
        dateTimePickerDialog.setSelectListener(new DateTimePickerOtherDialog.OnSelectListener() {
            @Override
            public void onSelect(Date result) {
                // The display and reminder_time share one format with minute precision; is_date
                // tells the request that a reminder was chosen.
                remindtime.setText(DateUtil.dateToString(result, "yyyy-MM-dd HH:mm"));
                mAddLookFollow.is_date = true;
                mAddLookFollow.reminder_time = DateUtil.dateToString(result, "yyyy-MM-dd HH:mm");
            }
        });
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Only the two secondary bars update a text tip; the client score bar has no tip update
        // here.
        switch (ratingBar.getId()) {
            case R.id.customrate:
                break;
            case R.id.customrate1:
                changeTip(rating, coordinationratetip);
                break;
            case R.id.customrate2:
                changeTip(rating, timeratetip);
                break;
            default:
                break;
        }
    }

    /*
     *根据分数变换评分提示语
     */
    private void changeTip(float rating, TextView ratetip) {
        // Each band includes its upper bound: 1 gives the first word, 2.5 and 3 both give the
        // third, 3.5 gives the fourth; 0 clears the text, and a value above 5 matches no band and
        // leaves the text unchanged.
        if (rating == 0) {
            ratetip.setText("");
        } else if (rating > 0 && rating <= 1) {
            ratetip.setText("很差");
        } else if (rating > 1 && rating <= 2) {
            ratetip.setText("一般");
        } else if (rating > 2 && rating <= 3) {
            ratetip.setText("好");
        } else if (rating > 3 && rating <= 4) {
            ratetip.setText("很好");
        } else if (rating > 4 && rating <= 5) {
            ratetip.setText("非常好");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                saveFollow();
                break;
            case R.id.tv_nosyshouse:
                notsysHouse();
                break;
            // Opens the house list without the "fyb" extra, passing a copy of the current
            // selection, under request code 1.
            case R.id.tv_nosyshouse_num:
                Intent intent = new Intent(this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "false");
                ArrayList<GetHouseListResult.HouseInfo> tempList = new ArrayList<>();
                tempList.addAll(mSelHouseList);
                intent.putParcelableArrayListExtra("houselist", tempList);
                startActivityForResult(intent, 1);
                break;
        }
    }

    // 非系统房源
    private void notsysHouse() {
        // Setting the placeholder fires the text watcher, which ignores this exact text, so no
        // search starts and virtual_source is not reset before it is set at the end.
        edtSelHouse.setText("已载入非系统房源");
        mSelHouseList.clear();
        mView.setVisibility(View.GONE);
        mSelectHouseAdapter.notifyDataSetChanged();
        // The box is disabled so the placeholder cannot be edited into a search term; the clear
        // icon stays visible.
        edtSelHouse.setEnabled(false);
        edtSelHouse.clearFocus();
        edtSelHouse.setClearIconVisible(true);
        hideCommunityWindow();
        // saveFollow checks this exact text to build the single comment without a house.
        mAddLookFollow.virtual_source = "非系统房源";
    }

    /**
     * 获取当前系统时间
     */
    private void initTime() {
        // Creation time shown on the form, with seconds precision, formatted from the system clock
        // when init runs.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        mTime = sdf.format(curDate);
        tvTime.setText(mTime);
    }

    /**
     * Shows the search results below the search box, building the dropdown once and reusing it on
     * later calls.
     */
    private void showCommunityWindow(List<Community> list) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            View blankView = mCommunityView.findViewById(R.id.view_blank);

            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            // Picking a community either opens the building picker or, for communities without
            // building data, the multi-house search screen.
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Community community = mCommunityAdapter.getItem(position);
                    // A community with zero doors is refused with a toast, and the dropdown stays
                    // open.
                    if (community.doorCount == 0) {
                        AlertToast("该楼盘暂无房源");
                        return;
                    }
                    hideCommunityWindow();
                    mCommunityAdapter.updateUI(position);
                    // Earlier building, unit, floor and door choices are reset to -1 so the
                    // breadcrumb and the search extras do not carry picks from the previous
                    // community.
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

                    // When closedState is true the building list is fetched for the picker;
                    // otherwise the search screen gets the community title and the uuids of houses
                    // already chosen.
                    if (community.closedState) { // 是否开通房源管理
                        getRidgepoleList("" + community.getId());
                    } else {
                        Intent intent = new Intent(mContext, SearchHouseMultActivity.class);
                        intent.putExtra("community", community.getTitle());
                        intent.putExtra("from", 1);
                        if (mSelectHouseAdapter != null) {
                            List<GetHouseListResult.HouseInfo> list = mSelectHouseAdapter.getDataSource();
                            if (list != null && list.size() > 0) {
                                ArrayList<String> field = new ArrayList<>();
                                for (GetHouseListResult.HouseInfo houseInfo : list) {
                                    field.add(houseInfo.getUuid());
                                }
                                intent.putStringArrayListExtra("uuid_list", field);
                            }
                        }
                        startActivityForResult(intent, 1);
                    }
                }
            });

            // The dropdown fills the space from under the search box to the bottom of the screen:
            // with a 1920px screen, box top at 300 and box height 120, height is 1920 - 300 - 120
            // - 1 = 1499.
            int[] loc = new int[2];
            edtSelHouse.getLocationInWindow(loc);
            int height = ScreenUtils.getScreenHeight(mContext) - loc[1] - edtSelHouse.getHeight()-1;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, layoutParams);
        }
        // With no results, an empty search word hides the dropdown; otherwise a single row reading
        // select "word" replaces the list.
        if (list == null || list.size() == 0) {
            String word = edtSelHouse.getText().toString().trim();
            if (TextUtils.isEmpty(word)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.VISIBLE);
            mSelectView.setText("选择 \"" + word + "\"");
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            // The adapter is created on the first result set and refreshed on later searches.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(mContext, list);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(list);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * Four-step picker in a ViewFlipper whose pages run building, unit, floor, door; each grid
     * click loads the next level and flips forward, and Back flips back and rewrites the
     * breadcrumb.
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
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ScreenUtils.getScreenWidth(mContext);
                // Width is the full screen and height 228dp converted to pixels.
                lp.height = DisplayUtil.dip2px(mContext, 228);
            }

            mBackView = (ImageView) view.findViewById(R.id.img_back);
            ImageView searchView = (ImageView) view.findViewById(R.id.img_search);
            mCancelView = (TextView) view.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) view.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) view.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) view.findViewById(R.id.gv_ridgepole);
            mUnitGridView = (GridView) view.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) view.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) view.findViewById(R.id.gv_door);

            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flip happens first, and the switch then reads the page now shown: going
                    // back from the floor page lands on units, shows community>building and clears
                    // the unit choice.
                    mViewFlipper.showPrevious();
                    switch (mViewFlipper.getCurrentView().getId()) {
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
            // Search passes every level chosen so far plus the uuids of chosen houses to
            // SearchHouseMultActivity, then closes the picker.
            searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchHouseMultActivity.class);
                    intent.putExtra("from", 1);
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
                        List<GetHouseListResult.HouseInfo> list = mSelectHouseAdapter.getDataSource();
                        if (list != null && list.size() > 0) {
                            ArrayList<String> field = new ArrayList<>();
                            for (GetHouseListResult.HouseInfo houseInfo : list) {
                                field.add(houseInfo.getUuid());
                            }
                            intent.putStringArrayListExtra("uuid_list", field);
                        }
                    }
                    startActivityForResult(intent, 1);
                    mRoomDialog.dismiss();
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });

            // Records the building, requests its units, updates the breadcrumb and flips at once;
            // the unit grid is filled when the response arrives.
            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);
                    getUnitList("" + ridgepole.id);
                    // A failing breadcrumb update is swallowed so the flip still happens.
                    try {
                        mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle()
                                + ">" + ridgepole.name + "号楼");
                    } catch (Exception e) {
                    }
                    mViewFlipper.showNext();
                }
            });
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mUnitAdapter.setPosition(position);
                    Unit unit = mUnitAdapter.getItem(position);
                    getFloorList("" + unit.id);
                    try {
                        mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle()
                                + ">" + mRidgepoleAdapter.getPositionItem().name
                                + "号楼>" + unit.name + "单元");
                    } catch (Exception e) {
                    }
                    mViewFlipper.showNext();
                }
            });
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mFloorAdapter.setPosition(position);
                    Floor floor = mFloorAdapter.getItem(position);
                    getDoorList("" + floor.id);
                    try {
                        mRoomView.setText(mCommunityAdapter.getSelectedCommunity().getTitle()
                                + ">" + mRidgepoleAdapter.getPositionItem().name
                                + "号楼>" + mUnitAdapter.getPositionItem().name
                                + "单元>" + floor.name + "层");
                    } catch (Exception e) {
                    }
                    mViewFlipper.showNext();
                }
            });
            // A door whose ifUsed is null is refused; otherwise its house details are fetched and
            // passed on to the comment screen.
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mDoorAdapter.setPosition(position);
                    Door door = mDoorAdapter.getItem(position);

                    if (door.ifUsed == null) {
                        AlertToast("该房源无效");
                        return;
                    }
                    getHouseInfoForDoor("" + door.id);
                }
            });
        }

        // Every show resets to the building page, with the community title as breadcrumb and
        // Cancel in place of Back; this relies on mCommunityAdapter existing, as it is only
        // reached after a community was picked.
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
     * Checks run in order and stop at the first failure: all three ratings above zero, a non-empty
     * remark, then a remark of at least 8 chars as counted by String.length, so 7 is refused.
     */
    private void saveFollow() {
        if (customrate.getRating() == 0 || coordinationrate.getRating() == 0 || timerate.getRating() == 0) {
            AlertToast("请对客户各项进行评分");
            return;
        }
        if(mEdtRemark.getText().toString().length()==0){
            AlertToast("请输入备注信息");
            return;
        }
        if(mEdtRemark.getText().toString().length()<8){
            AlertToast("备注信息至少为8个字");
            return;
        }

        // 系统房源
        if (TextUtils.isEmpty(mAddLookFollow.virtual_source)) {
            if (mSelHouseList == null || mSelHouseList.size() == 0) {
                AlertToast("请选择房源");
                return;
            }
            for (GetHouseListResult.HouseInfo houseInfo : mSelHouseList) {
                if (houseInfo.follow_owers_comments == null || houseInfo.follow_source_comments == null) {
                    AlertToast("您有房源尚未评价");
                    return;
                }
            }
            // Builds one comment and one source per house; the client ratings and description are
            // the same on every comment, and a rating of 4 is sent as "4.0".
            mAddLookFollow.comments = new ArrayList<>();
            mAddLookFollow.sources = new ArrayList<>();
            for (GetHouseListResult.HouseInfo houseInfo : mSelHouseList) {
                AddLookFollow.Comment comment = new AddLookFollow.Comment();
                comment.client_id = mAddLookFollow.client_id;
                comment.source_id = "" + houseInfo.getId();
                comment.data = new AddLookFollow.Comment.CommentData();
                comment.data.owners = houseInfo.follow_owers_comments;
                comment.data.sources = houseInfo.follow_source_comments;
                comment.data.clients = new FollowComment();
                comment.data.clients.description = mEdtClientDes.getText().toString();
                comment.data.clients.score = Float.toString(customrate.getRating());
                comment.data.clients.params = new FollowComment.Params();
                comment.data.clients.params.compatibility = Float.toString(coordinationrate.getRating());
                comment.data.clients.params.timesense = Float.toString(timerate.getRating());
                // The remark is written again on each pass through the loop with the same value.
                mAddLookFollow.description = mEdtRemark.getText().toString();

                mAddLookFollow.comments.add(comment);

                AddLookFollow.Source source = new AddLookFollow.Source();
                source.id = houseInfo.getId();
                source.uuid = houseInfo.getUuid();
                source.community_id = houseInfo.communityId;

                mAddLookFollow.sources.add(source);
            }
        } else {
            // Non-system mode sends a single comment without source_id; the sources list is not
            // rebuilt in this branch.
            if("非系统房源".equals(mAddLookFollow.virtual_source)){
                mAddLookFollow.comments = new ArrayList<>();
                AddLookFollow.Comment comment = new AddLookFollow.Comment();
                comment.client_id = mAddLookFollow.client_id;
                comment.data = new AddLookFollow.Comment.CommentData();
                comment.data.clients = new FollowComment();
                comment.data.clients.description = mEdtClientDes.getText().toString();
                comment.data.clients.score = Float.toString(customrate.getRating());
                comment.data.clients.params = new FollowComment.Params();
                comment.data.clients.params.compatibility = Float.toString(coordinationrate.getRating());
                comment.data.clients.params.timesense = Float.toString(timerate.getRating());
                mAddLookFollow.description = mEdtRemark.getText().toString();

                mAddLookFollow.comments.add(comment);
            }
        }

        showProgressDialog();

        // All images uploaded so far go with the follow-up.
        mAddLookFollow.link = sk_pic;

        mTrackRequest.addLookFollow(mAddLookFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
            @Override
            public void onResponse(HttpResponse<GjEntity> response) {
                hideProgressDialog();
                // Only HTTP 200 counts as saved; without a video the screen opens the client's
                // track records, sets result 2 and finishes, and with a video it waits for
                // addVideo.
                if (response.response.code() == 200) {
                    if(TextUtils.isEmpty(filepath)){
                        AlertToast("添加跟进成功");
                        Intent intent1 = new Intent(mContext, TrackRecordActivity1.class);
                        intent1.putExtra("sponsor", "clients");
                        // client_id must be numeric text, since Integer.parseInt throws on
                        // anything else.
                        intent1.putExtra("client_id", Integer.parseInt(mAddLookFollow.client_id));
                        intent1.putExtra("status", "ready");
                        intent1.putExtra("type", "");
                        startActivity(intent1);
                        setResult(2);
                        finish();
                    }else {
                        addVideo(response.result.id);
                    }
                    // In schedule mode the schedule detail screen is closed through the
                    // application object; this runs even while the video upload is still pending.
                    if (mFlag == 1) {
                        ProjectApp.getApplication().finishActivity(ScheduleDetailActivity.class);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    private String filepath;

    /**
     * Uploads the video under the id of the follow-up just created; the follow-up already exists
     * at this point, so a failed request still counts as a saved follow-up.
     */
    private void addVideo(String id){
        showProgressDialog();
        mTrackRequest.videoUpload(id, filepath, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast("添加跟进成功");
                    Intent intent1 = new Intent(mContext, TrackRecordActivity1.class);
                    intent1.putExtra("sponsor", "clients");
                    intent1.putExtra("client_id", Integer.parseInt(mAddLookFollow.client_id));
                    intent1.putExtra("status", "ready");
                    intent1.putExtra("type", "");
                    startActivity(intent1);
                    setResult(2);
                    finish();
                } else {
                    // A non-200 reply only shows a toast and keeps the user on this screen.
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("添加跟进成功，视频上传失败");
                Intent intent1 = new Intent(mContext, TrackRecordActivity1.class);
                intent1.putExtra("sponsor", "clients");
                intent1.putExtra("client_id", Integer.parseInt(mAddLookFollow.client_id));
                intent1.putExtra("status", "ready");
                intent1.putExtra("type", "");
                startActivity(intent1);
                setResult(2);
                finish();
            }

            // Upload progress is ignored.
            @Override
            public void onUploading(float progress) {

            }
        });
    }

    /**
     * Searches communities for the typed word without a progress dialog, so typing is not blocked;
     * failures and non-200 replies are only logged.
     */
    private void getCommunities(String word) {
        mDictionaryRequest.getCommunityList(1, word, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> response) {
                if (response.response.code() == 200) {
                    showCommunityWindow(response.result.communities);
                } else {
                    LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    private void getRidgepoleList(String communityId) {
        showProgressDialog();
        mCommonRequest.getRidgepoleList(communityId, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {
            @Override
            public void onResponse(HttpResponse<RidgepoleList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The dialog is shown before the adapter is set, because showRoomDialog is
                    // what creates mRidgepoleGridView on first use.
                    showRoomDialog();
                    if (mRidgepoleAdapter == null) {
                        mRidgepoleAdapter = new RidgepoleListAdapter(mContext, response.result.ridgepoleList, getResources().getColor(R.color.wb_black), 16);
                        mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                    } else {
                        mRidgepoleAdapter.setDataSource(response.result.ridgepoleList);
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
     * Fills the unit page after a building is picked; any failure only hides the progress dialog.
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class, new OkHttpCallback<UnitList>() {
            @Override
            public void onResponse(HttpResponse<UnitList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (mUnitAdapter == null) {
                        mUnitAdapter = new UnitListAdapter(mContext, response.result.unitList, getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(response.result.unitList);
                    }
                    // Once units exist the picker is past its first page, so Back replaces Cancel.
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
     * Fills the floor page for the chosen unit; non-200 replies and failures leave the grid
     * unchanged.
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class, new OkHttpCallback<FloorList>() {
            @Override
            public void onResponse(HttpResponse<FloorList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext, response.result.floorList, getResources().getColor(R.color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(response.result.floorList);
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
     * Fills the door page for the chosen floor, in the same way as the other levels.
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {
            @Override
            public void onResponse(HttpResponse<DoorList> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter(mContext, response.result.doorList, getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(response.result.doorList);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    private void getHouseInfoForDoor(String doorId) {
        showProgressDialog();
        // Fixed type sent with the door id for this kind of follow-up.
        String type = "client_dk";
        mHouseRequest.getHouseInfoForTrack(doorId, type, GetHouseListInfoResult.class, new OkHttpCallback<GetHouseListInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListInfoResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // An application code of 1001 inside an HTTP 200 reply ends the call silently.
                    if (response.result.code == 1001) {
                        return;
                    } else {
                        GetHouseListResult.HouseInfo houseInfo = response.result.houseinfo;
                        if (mSelHouseList != null && mSelHouseList.size() > 0) {
                            for (GetHouseListResult.HouseInfo temp : mSelHouseList) {
                                // Houses are matched by id; a house already chosen is refused with
                                // a toast.
                                if (houseInfo.getId() == temp.getId()) {
                                    AlertToast("你已经选择该房源");
                                    return;
                                }
                            }
                        }
                        // Request code 1 means the commented house comes back through the same
                        // path as list selections and is appended there.
                        Intent intent = new Intent(mContext, FollowCommentActivity.class);
                        List<GetHouseListResult.HouseInfo> houseInfoList = new ArrayList<GetHouseListResult.HouseInfo>();
                        houseInfoList.add(houseInfo);
                        intent.putParcelableArrayListExtra("houselist", (ArrayList) houseInfoList);
                        startActivityForResult(intent, 1);
                        if (mRoomDialog != null) {
                            mRoomDialog.dismiss();
                        }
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
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Index 0 is the only menu item (delete); returning true tells the list the click was
        // handled.
        switch (index) {
            case 0:
                mSelHouseList.remove(position);
                mSelectHouseAdapter.notifyDataSetChanged();
                if (mSelHouseList.size() == 0) {
                    mView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search dropdown, and only a second press reaches the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCommunityView != null && mCommunityView.getVisibility() == View.VISIBLE) {
                mCommunityView.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class SelectHouseAdapter extends BaseListAdapter<GetHouseListResult.HouseInfo> {

        public SelectHouseAdapter(Context context, List<GetHouseListResult.HouseInfo> datas) {
            super(context, datas);
        }

        /**
         * Only stores the tapped row for onActivityResult; nothing is redrawn.
         */
        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_house_item1, null);
                ViewHolder viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            GetHouseListResult.HouseInfo sourcesBean = mDatas.get(position);
            if (sourcesBean == null) {
                return convertView;
            }
            holder.houseTitle.setText(sourcesBean.communityName); // 房源
            // A price of "0" or an empty price shows a placeholder and clears the unit.
            if ("0".equals(sourcesBean.getPrice())||TextUtils.isEmpty(sourcesBean.getPrice())){
                holder.housePrice.setText("价格暂无");
                holder.housePriceUnit.setText("");
            }else {
                holder.housePrice.setText(sourcesBean.getPrice()); // 价格
                holder.housePriceUnit.setText(sourcesBean.getPriceUnit()); // 价格
            }
            holder.houseDetail.setText(initStr(sourcesBean)); // 户型 面积 楼层
            // "!t200" is appended to the image URL before loading, with a placeholder shown until
            // it arrives.
            String photoUrl = sourcesBean.img_url + "!t200";
            Glide.with(mContext)
                    .load(photoUrl)
                    .placeholder(R.mipmap.zhanweitu1)
                    .into(holder.photo); // 图片
            // With both comments present the row shows the source score; otherwise it shows the
            // prompt to comment.
            if (sourcesBean.follow_owers_comments != null && sourcesBean.follow_source_comments != null) {
                // 完成评价
                holder.linepj.setVisibility(View.VISIBLE);
                holder.qpj.setVisibility(View.GONE);
                holder.score.setText(sourcesBean.follow_source_comments.score + "分");
            }else{
                holder.linepj.setVisibility(View.GONE);
                holder.qpj.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Joins only the parts present: room type, area and floor give "3室2厅 89㎡ 5/18层"; the floor
         * part needs both floor and total floor.
         */
        private String initStr(GetHouseListResult.HouseInfo houseInfo) {
            String str = "";
            // 户型
            if (!TextUtils.isEmpty(houseInfo.getRoomType())) {
                str += houseInfo.getRoomType() + " ";
            }
            // 面积
            if (!TextUtils.isEmpty(houseInfo.getArchSquare())) {
                str += houseInfo.getArchSquare() + "㎡ ";
            }
            // 楼层
            if (!TextUtils.isEmpty(houseInfo.getFloorName()) && !TextUtils.isEmpty(houseInfo.total_floor)) {
                str += houseInfo.getFloorName() + "/" + houseInfo.total_floor + "层";
            }
            return str;
        }

        private class ViewHolder {
            public View rootView;
            public ImageView photo; // 图片
            public TextView houseTitle; // 房源信息
            public TextView houseDetail; // 1室2厅1卫 12㎡ 7/10层
            public TextView housePrice; // 价格
            public TextView housePriceUnit; // 单位
            public TextView qpj;
            public LinearLayout linepj;
            public TextView score;
            public ViewHolder(View rootView) {
                this.rootView = rootView;
                photo = (ImageView) rootView.findViewById(R.id.photo);
                houseTitle = (TextView) rootView.findViewById(R.id.houseTitle);
                houseDetail = (TextView) rootView.findViewById(R.id.houseDetail);
                housePrice = (TextView) rootView.findViewById(R.id.housePrice);
                housePriceUnit = (TextView) rootView.findViewById(R.id.housePriceUnit);
                qpj = (TextView) rootView.findViewById(R.id.qpj);
                linepj = (LinearLayout) rootView.findViewById(R.id.linepj);
                score = (TextView) rootView.findViewById(R.id.score);
            }
        }
    }

    /**
     * 显示图片来源选择PopupWindow
     */
    private void showImageEntranceWindow() {
        // The full-screen transparent popup is built once and reused; tapping its blank area or
        // cancel closes it.
        if (popWindow == null) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = (TextView) view.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera path; the popup is closed after the capture flow starts.
                    showC();

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = (TextView) view.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = (TextView) view.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends all pending paths in one request; on HTTP 200 the returned images are appended to
     * sk_pic and the grid refreshes, while a failure only hides the progress dialog.
     */
    private void uploadImage(final int index) {
        showProgressDialog("图片上传中...");
        LogUtil.e("xxxx", "111");
        mCommonRequest.uploadBargainImageNoType(mTableImgPaths, UploadBargainImageResult.class, new OkHttpCallback<UploadBargainImageResult>() {
            @Override
            public void onResponse(HttpResponse<UploadBargainImageResult> response) {
                LogUtil.e("xxxx", "22");
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (response.result.images != null && response.result.images.size() > 0) {
                        sk_pic.addAll(response.result.images);
                        LogUtil.e("xxxx", "" + sk_pic.size());
                        LogUtil.e("xxxx", "" + sk_pic.size());
                        mBargainGridAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast("上传图片失败");
                    return;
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

    class BargainPhotoGridAdapter extends BaseAdapter {
        public BargainPhotoGridAdapter() {
            // Guards against a null list so getCount and getView can call size() directly.
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // With the limit unreachable this is size + 1: three uploaded images give four cells,
            // the last being the upload button.
            return sk_pic.size() >= MAX_TABLE_PHOTO_NUM ? MAX_TABLE_PHOTO_NUM : sk_pic.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            // The trailing upload cell has no image, so its position returns null.
            if (i > sk_pic.size() - 1) {
                return null;
            } else {
                return sk_pic.get(i);
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates a new item and injects a new holder rather than reusing the
            // recycled view.
            final ViewHolder holder = new ViewHolder();
            View itemView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid1, null);
            x.view().inject(holder, itemView);

            // The position just past the last image is the upload cell, with no delete icon.
            if (position == sk_pic.size()) {
                holder.imgPhoto.setImageResource(R.mipmap.upload);
                holder.imgDelete.setVisibility(View.GONE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
                itemView.setTag(holder);
            } else {
                final UploadBargainImageResult.Image image = sk_pic.get(position);
                Glide.with(LookHouseActivity.this).load(image.url).into(holder.imgPhoto);
                holder.imgDelete.setVisibility(View.VISIBLE);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the viewer with every uploaded URL and the tapped index.
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        ArrayList<String> picList = new ArrayList<>();
                        for (UploadBargainImageResult.Image picItem : sk_pic) {
                            picList.add(picItem.url);
                        }
                        intent.putStringArrayListExtra("images", picList);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_BARGAIN_IMAGE);
                        startActivity(intent);
                    }
                });

            }
            // Deleting removes the image from sk_pic, so it is not sent on save; the upload cell
            // also gets this listener but its icon is hidden.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(sk_pic.get(position).id)) { // 图片未上传，直接删除
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    } else {
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    }
                }
            });
            return itemView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;//封面
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;//图片
            @ViewInject(R.id.delete)
            public ImageView imgDelete;//删除
        }
    }

    class CommunityAdapter extends BaseListAdapter<Community> {
        public CommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        /**
         * Returns null when nothing valid is selected, for example at -1 before any pick or when a
         * newer result list is shorter than the old position.
         */
        public Community getSelectedCommunity() {
            if (mPosition >= 0 && mPosition < mDatas.size()) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_community_picker, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Community community = mDatas.get(position);
            holder.name.setText(community.getTitle());
            // Shows the approximate number of houses in the community.
            holder.house_count.setText("约" + community.doorCount + "套房源");
            holder.district.setText(community.district.getName());
            holder.address.setText(community.address);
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

    /**
     * 拍照（一张）
     */
    public void showC() {
        // The camera needs camera, write and read storage permissions; if any is missing, all
        // three are requested and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // 判断存储卡是否可用，存储照片文件
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String fileDirStr = CommonParameter.BASE_IMAGE_CACHE;
                File fileDir = new File(fileDirStr);
                // The cache folder is created when missing; if that fails the capture is silently
                // skipped.
                if (!fileDir.exists() && !fileDir.mkdirs()) {
                    return;
                }
                // A millisecond timestamp gives each photo its own file name.
                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                        (mCameraPicPath)));
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(intent, PHOTO_CAMARE);
            } else {
                AlertToast("SD卡不可用");
            }
        } else {
            // 申请相机与存储权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, BAIDU_READ_CAMERA);
        }
    }

    /**
     * 相册（最多五张）
     */
    public void showP() {
        // 选择照片
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Opens the picker with no camera entry, a limit of 5 images and mode 1; results come
            // back under IMAGE_SELECTOR.
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false); // 不显示摄像头
            intent.putExtra("max_select_count", 5); // 图片上限
            intent.putExtra("select_count_mode", 1); // 选择模式
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, BAIDU_READ_P);
        }
    }

    /**
     * Repeats the launch that showP or showC would have done once permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("zhaoliu","requestcode="+requestCode);
        switch (requestCode){
            case BAIDU_READ_P:{
                // Only the first permission in the request is checked, which for the gallery
                // request is write storage.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false); // 不显示摄像头
                    intent.putExtra("max_select_count", 5); // 图片上限
                    intent.putExtra("select_count_mode", 1); // 选择模式
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
            }
            break;
            case BAIDU_READ_CAMERA:{
                // For the camera request the first result is the camera permission; the storage
                // and capture steps match showC.
                if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    // 判断存储卡是否可用，存储照片文件
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String fileDirStr = CommonParameter.BASE_IMAGE_CACHE;
                        File fileDir = new File(fileDirStr);
                        if (!fileDir.exists() && !fileDir.mkdirs()) {
                            return;
                        }
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                                (mCameraPicPath)));
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                }
            }
            break;
        }
    }
}
