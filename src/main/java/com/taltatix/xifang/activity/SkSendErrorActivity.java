/*
 * Lets an agent file an error report against a house survey: it loads a per-house-type
 * configuration from the server, collects room measurements, survey-table photos, floor-plan
 * images and categorized house photos, then validates them and posts one HouseErrorParam1. init
 * reads the launch bundle and seeds surveyHouseParam, and getImageTitles22 fetches
 * imageTitlesResult and builds surveyImages with one entry per category title. RoomInfoAdapter and
 * SurveyPicEditListAdapter both read that same surveyImages list. Uploads, popups and child
 * activities (routed back through onActivityResult) change surveyImages, mDisplayTypeImages and
 * surveyHouseParam.survey.image in place. commit applies the rules carried by imageTitlesResult
 * and copies everything into surveyHouseParam before addSurveyFollow sends it; while the
 * configuration is still null, submit and add-floor-plan start a new fetch instead of acting.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddSurveyFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.HouseErrorParam1;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.entity.SurveyRoomData;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.HouseTypeDialog1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SkSendErrorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the system camera and the system picker. A camera result is uploaded at
     * once through uploadSurveyTableImage; a picker result only appends a local path to
     * mTableImgPaths.
     */
    private static final int PHOTO_CAMARE = 3;//相机
    private static final int PHOTO_ALBUM = 4;//相册

    /**
     * Holds sk_pic, the results returned by uploadSurveyTableImage. The list is created on the
     * first successful upload, and its size lowers the gallery selection limit in
     * showImageEntranceWindow.
     */
    AddSurveyFollow addFollow;

    /**
     * Shows "批量管理total/unset" (see initBatchText) and opens the batch photo manager when tapped.
     */
    @ViewInject(R.id.batch_manager)
    TextView batchManager;
    @ViewInject(R.id.ebcyy)
    private EditText ebcyy;
    @ViewInject(R.id.housedesnote)
    private EditText houseDesNote;
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.housetype)
    private TextView houseType;
    @ViewInject(R.id.housetypeline)
    private LinearLayout housetypeLine;
    @ViewInject(R.id.houseid)
    private TextView houseid;
    @ViewInject(R.id.imghuxing)
    private ImageView imghuxing;
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    @ViewInject(R.id.ll_huxingtu)
    LinearLayout ll_huxingtu;
    @ViewInject(R.id.xing_info)
    TextView xing_info;
    @ViewInject(R.id.xing_pics)
    TextView xing_pics;
    @ViewInject(R.id.xing_pics_huxing)
    TextView xing_pics_huxing;
    @ViewInject(R.id.submit)
    private Button submit;

    @ViewInject(R.id.sks)
    TextView sks;
    @ViewInject(R.id.skb)
    TextView skb;

    @ViewInject(R.id.linebcyy)
    LinearLayout linebcyy;

    @ViewInject(R.id.img_add_huxing)
    ImageView img_add_huxing;

    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;

    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;

    @ViewInject(R.id.roominfolist)
    NoScrollListView roominfolist;

    @ViewInject(R.id.tv_choose_house_type_photo)
    TextView tv_choose_house_type_photo;

    private TablePhotoGridAdapter mTableGridAdapter;
    private SurveyImageAdapter mSurveyImageAdapter;

    private PopupWindow popWindowHuxing;

    private String houseID;
    private String type;
    private String ownernote;
    private String housenote;
    private int scheduleID;

    PopupWindow popWindow;
    private DisplayImageOptions mImageOptions;
    private HouseTypeDialog1 mHouseTypeDialog;
    private HouseRequest mHouseRequest;
    private boolean if_require_house_image;
    /**
     * mLoadImages holds the floor-plan URLs passed to the picture viewer; it is rebuilt from
     * mDisplayTypeImages on each tap so its indexes match the grid.
     */
    private List<SourceImage.Pic> mLoadImagesPic = new ArrayList<>();
    private List<String> mLoadImages = new ArrayList<>();

    /**
     * Server configuration for the current community type and room counts. Its flags (content,
     * image, source_image_style, source_image_other, source_content, can_change, upload_local_way,
     * upload_check_way) decide which inputs are required or allowed. It stays null until a title
     * fetch returns HTTP 200.
     */
    private GetImageTitlesResult imageTitlesResult;

    PopupWindow mTitleWindow;
    ListView mTitleList;
    ImageTitleAdapter mTitleAdapter;
    /**
     * Title chosen in the move-to-category popup; it is reset to null each time that popup's
     * titles reload, so Save needs a fresh pick.
     */
    private String mCurrTitle;

    private String mCurrType;
    /**
     * Target file handed to the camera as EXTRA_OUTPUT; the PHOTO_CAMARE result reads it back to
     * find the captured picture.
     */
    private String mCameraPicPath;

    private String mCommunityId;
    /**
     * Index into surveyImages of the category whose add tile was tapped last; uploadSurveyImage1
     * appends the uploaded photos to that category.
     */
    private int mSelectPosition;

    private String mCommunityType;
    private CommonRequest mCommonRequest;
    /**
     * Room counts kept as strings. They come from the bundle or from the house-type dialog, are
     * sent with every title fetch, and are copied into the new_* fields on commit.
     */
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;

    /**
     * mDisplayTypeImages holds the floor-plan images shown by PhotoGridAdapter and turned into
     * survey.house_image on commit.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    private PhotoGridAdapter mPhotoAdapter;
    private List<SourceImageResult.SourceImage> mDisplayTypeImages = new ArrayList<>();
    private List<SourceImage> mDisplayTypeOldImages = new ArrayList<>();

    /**
     * The bucket of images not yet assigned to a category, exchanged with the batch manager under
     * the "weishezhidata" key; wszCount mirrors its image count.
     */
    private SurveyImage surveyImage;

    private String totalnote;

    private HouseErrorParam1 surveyHouseParam;

    private String userName;

    private SurveyPicEditListAdapter surveyPicEditListAdapter; // 房源图片编辑列表适配器

    private RoomInfoAdapter roomInfoAdapter; // 房间信息适配器

    private List<SurveyRoomData> surveyRoomDatas = new ArrayList<>();

    /**
     * One SurveyImage per category title, each holding room measurements and that category's
     * photos. Both list adapters get this same instance, and the list is only cleared and
     * refilled, never reassigned, so in-place changes reach both adapters once they are notified.
     */
    private List<SurveyImage> surveyImages = new ArrayList<>();

    /**
     * Category titles handed to the batch manager and the picture editor; kept equal to the latest
     * fetched title list.
     */
    private List<String> surveyTypes = new ArrayList<>();

    private PopupWindow popWindow2 = null;

    /**
     * Number of unassigned images last reported by the batch manager; used in the batch-manager
     * label.
     */
    private int wszCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurefollow_insert1);
        // getLocation is inherited; the location value that commit checks is read separately from
        // preferences in init.
        getLocation();
    }
    private String location;
    @Override
    public void init() {
        super.init();
        setTitleText("实勘报错");
        linebcyy.setVisibility(View.VISIBLE);
        surveyHouseParam = new HouseErrorParam1();
        surveyRequest = new SurveyRequest(this);
        mHouseTypeDialog = new HouseTypeDialog1(mContext);
        location = PreferenceUtils.readStrConfig("location", mContext);
        // The stored user supplies both the name shown as reporter and the agent_id sent with the
        // report; a missing user_info entry would fail at getName.
        UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        userName = userInfo.getName();
        tv_person.setText(userName);
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        addFollow = new AddSurveyFollow();
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        // postTime uses the "yyyy-MM-dd HH:mm:ss" pattern of sdf2 and is taken once, when the
        // screen initializes.
        postTime = sdf2.format(new Date());
        // Every value comes from the "bundle" extra, so the launcher must send that bundle with
        // these keys; schedule_id is read as an int.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        scheduleID = bundle.getInt("schedule_id");
        mCommunityId = bundle.getString("community_id");
        mCommunityType = bundle.getString("community_type");
        mRoom = bundle.getString("room");
        mHall = bundle.getString("hall");
        mToilet = bundle.getString("toilet");
        mBalcony = bundle.getString("balcony");
        mKitchen = bundle.getString("kitchen");
        // Runs after all five counts are read so the label reflects the launch values.
        initHuxing();
        LogUtil.d("lijiantao", "community_type:" + mCommunityType + " room:" + mRoom + " hall:" + mHall + " toilet:" + mToilet + " balcony:" + mBalcony + " kitchen:" + mKitchen);
        houseID = bundle.getString("houseId");
        String uuid = bundle.getString("houseUuid");
        houseid.setText(uuid);
        surveyHouseParam.relation_id = houseID;
        surveyHouseParam.relation_uuid = uuid;
        surveyHouseParam.agent_id = userInfo.getId();
        surveyHouseParam.type = "实勘报错";
        mSurveyImageAdapter = new SurveyImageAdapter();
        // Must come before the TablePhotoGridAdapter constructor, which dereferences
        // surveyHouseParam.survey to ensure its image list exists.
        surveyHouseParam.survey = new HouseErrorParam1.SurveyBean();
        mTableGridAdapter = new TablePhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);

        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
        // Runs last because the request uses mCommunityType and the room counts set above.
        getImageTitles22();
    }

    /**
     * Builds the house-type label by appending each non-empty count followed by its unit, in the
     * order room, hall, kitchen, toilet, balcony. For example room "3", hall "2", toilet "1" with
     * kitchen and balcony empty gives "3室2厅1卫"; if every count is empty the label is empty.
     */
    private void initHuxing() {
        String shi = "";
        if (!TextUtils.isEmpty(mRoom)) {
            shi = shi + mRoom + "室";
        }
        if (!TextUtils.isEmpty(mHall)) {
            shi = shi + mHall + "厅";
        }
        if (!TextUtils.isEmpty(mKitchen)) {
            shi = shi + mKitchen + "厨";
        }
        if (!TextUtils.isEmpty(mToilet)) {
            shi = shi + mToilet + "卫";
        }
        if (!TextUtils.isEmpty(mBalcony)) {
            shi = shi + mBalcony + "阳";
        }
        houseType.setText(shi);
    }

    @Override
    public void registerEvents() {
        submit.setOnClickListener(this);
        housetypeLine.setOnClickListener(this);
        tv_choose_house_type_photo.setOnClickListener(this);
        imghuxing.setOnClickListener(this);
        img_add_huxing.setOnClickListener(this);
        batchManager.setOnClickListener(this);
        // Starts at 0/0 because no images exist until the title fetch and uploads happen.
        batchManager.setText("批量管理0/0");

        back.setOnClickListener(this);

        roominfolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row as the adapter's selection; showRoomInfoWindow reads that
                // row through getSelect, so this call must come first.
                roomInfoAdapter.updateUI(position);
                showRoomInfoWindow(position);
            }
        });
    }

    /**
     * Opens a full-screen popup to edit the five measurement fields of the selected category.
     * Fields are prefilled only when the stored value is non-empty. Save writes all five back and
     * refreshes the list; Next does the same and then selects and reopens the popup for the
     * following row. Any popup already showing is dismissed first, so only one edit window exists.
     */
    private void showRoomInfoWindow(int position) {
        dissmissPopWindow2();
        View popView = View.inflate(this, R.layout.pop_show_roominfo, null);

        TextView title = (TextView) popView.findViewById(R.id.title);
        ImageView cancel = (ImageView) popView.findViewById(R.id.cancel);
        final EditText length = (EditText) popView.findViewById(R.id.length);
        final EditText width = (EditText) popView.findViewById(R.id.width);
        final EditText height = (EditText) popView.findViewById(R.id.height);
        final EditText mianji = (EditText) popView.findViewById(R.id.mianji);
        final EditText skinfo = (EditText) popView.findViewById(R.id.skinfo);
        TextView savedangqian = (TextView) popView.findViewById(R.id.savedangqian);
        TextView next = (TextView) popView.findViewById(R.id.next);

        // getSelect reads the row stored by updateUI; both callers (row click and Next) set it
        // just before calling here.
        title.setText(roomInfoAdapter.getSelect().title);
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().width)) {
            width.setText(roomInfoAdapter.getSelect().width);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().height)) {
            height.setText(roomInfoAdapter.getSelect().height);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().leng)) {
            length.setText(roomInfoAdapter.getSelect().leng);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().square)) {
            mianji.setText(roomInfoAdapter.getSelect().square);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().summary)) {
            skinfo.setText(roomInfoAdapter.getSelect().summary);
        }

        popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
            }
        });

        popView.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
            }
        });

        savedangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
                // Every field is written back even when blank, so clearing a field stores an empty
                // string, which commit's source_content check then treats as missing.
                SurveyImage surveyRoomData = roomInfoAdapter.getSelect();

                surveyRoomData.height = height.getText().toString();
                surveyRoomData.width = width.getText().toString();
                surveyRoomData.leng = length.getText().toString();
                surveyRoomData.square = mianji.getText().toString();
                surveyRoomData.summary = skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
                SurveyImage surveyRoomData = roomInfoAdapter.getSelect();

                surveyRoomData.height = height.getText().toString();
                surveyRoomData.width = width.getText().toString();
                surveyRoomData.leng = length.getText().toString();
                surveyRoomData.square = mianji.getText().toString();
                surveyRoomData.summary = skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();

                // On the last row Next only saves and closes; for example with 3 rows, position 2
                // does not advance.
                if(position != roomInfoAdapter.getCount()-1){
                    roomInfoAdapter.updateUI(position+1);
                    showRoomInfoWindow(position+1);
                }
            }
        });

        // Full-screen with a transparent background so the view_blank areas receive taps outside
        // the form; focusable so the EditTexts can take input, and ADJUST_RESIZE lets the window
        // shrink when the keyboard appears.
        popWindow2 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popWindow2.setFocusable(true);
        popWindow2.setAnimationStyle(R.style.AnimationPop);
        popWindow2.setFocusable(true);

        popWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow2.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        View parent = getWindow().getDecorView();

        popWindow2.showAtLocation(parent, Gravity.CENTER, 0, 0);


    }

    /**
     * Dismisses and clears the reference; does nothing when no window is showing.
     */
    private void dissmissPopWindow2() {
        if (popWindow2 != null && popWindow2.isShowing()) {
            popWindow2.dismiss();
            popWindow2 = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.batch_manager:
                Intent intent = new Intent(mContext, SurveyBatchPhotoActivity.class);
                // The casts hold because surveyImages and surveyTypes are created as ArrayList and
                // only cleared and refilled.
                intent.putParcelableArrayListExtra("images", (ArrayList<SurveyImage>) surveyImages);
                intent.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                // Sends the current unassigned bucket, which is null until the batch manager has
                // returned one.
                intent.putExtra("weishezhidata", surveyImage);
                // The batch result is handled in the IMAGE_SELECTOR3 branch of onActivityResult.
                startActivityForResult(intent, IMAGE_SELECTOR3);

                break;
            case R.id.submit:
                commit();
                break;
            case R.id.housetypeline:
                // The house type can change only after the configuration loads and its can_change
                // flag is set; otherwise the tap does nothing.
                if (imageTitlesResult != null) {
                    if (!imageTitlesResult.can_change)
                        return;
                    mHouseTypeDialog.setTitle("请选择户型");
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog1.OnSelectListener() {
                        @Override
                        public void onClick(int room, int hall, int chufang, int toilet, int yangtai) {
                            // Unlike initHuxing, this label keeps zero counts and puts spaces
                            // after room and hall, e.g. 2,1,1,1,0 gives "2室 1厅 1厨1卫0阳".
                            houseType.setText(room + "室 " + hall + "厅 " + chufang + "厨" + toilet + "卫" + yangtai + "阳");
                            mRoom = room + "";
                            mHall = hall + "";
                            mKitchen = chufang + "";
                            mToilet = toilet + "";
                            mBalcony = yangtai + "";
                            // A new house type can change the category list, so titles are fetched
                            // again and reconciled with the existing surveyImages.
                            getImageTitle2s();
                        }
                    });

                    // Sets the wheels to the current counts before the dialog opens.
                    initIndex();
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.img_add_huxing:
                // When the configuration is missing, this tap only starts a fetch; the user must
                // tap again once it arrives.
                if (imageTitlesResult == null) {
                    getImageTitles22();
                    return;
                }
                if (!imageTitlesResult.upload_local_way) {
                    AlertToast("您无上传户型图片的权限");
                    return;
                }
                showImageHuxing();
                break;
            case R.id.tv_choose_house_type_photo:
                // Both house-type pickers use request code 88, handled in onActivityResult.
                // houseID is parsed as an int here, so a non-numeric id throws
                // NumberFormatException.
                startActivityForResult(new Intent(this, HouseTypeActivity22.class).putExtra("CommunityId", mCommunityId).putExtra("source_id", Integer.parseInt(houseID)).putExtra("tag", 1), 88);
                break;
            default:
                break;
        }
    }

    private void dissmissHuxingWindow() {
        if (popWindowHuxing != null && popWindowHuxing.isShowing()) {
            popWindowHuxing.dismiss();
            popWindowHuxing = null;
        }
    }

    /**
     * Bottom sheet for adding floor plans: the phone-album entry opens the image selector (up to
     * 6, request IMAGE_SELECTOR1), and the picture-library entry is shown only when
     * upload_check_way is set and opens the house-type library with request 88.
     */
    private void showImageHuxing() {
        dissmissHuxingWindow();
        View popView = View.inflate(this, R.layout.popwindow_huxingtu_select, null);

        TextView shoujixiangce = (TextView) popView.findViewById(R.id.shoujixiangce);
        TextView xuanzetuku = (TextView) popView.findViewById(R.id.xuanzetuku);
        View blank = popView.findViewById(R.id.blank);
        if (imageTitlesResult.upload_check_way) {
            xuanzetuku.setVisibility(View.VISIBLE);
        } else {
            xuanzetuku.setVisibility(View.GONE);
        }
        shoujixiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissHuxingWindow();
                Intent intent = new Intent(mContext, ImageSelectActivity.class);
                intent.putExtra("show_camera", true);
                intent.putExtra("max_select_count", 6);
                intent.putExtra("select_count_mode", 1);
                startActivityForResult(intent, IMAGE_SELECTOR1);

            }
        });
        xuanzetuku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissHuxingWindow();
                startActivityForResult(new Intent(SkSendErrorActivity.this, HouseTypeActivity33.class).putExtra("CommunityId", mCommunityId).putExtra("source_id", Integer.parseInt(houseID)).putExtra("tag", 1), 88);
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissHuxingWindow();
            }
        });
        popWindowHuxing = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowHuxing.setAnimationStyle(R.style.AnimationPop);
        popWindowHuxing.setBackgroundDrawable(new BitmapDrawable());
        popWindowHuxing.setFocusable(true);
        View parent = getWindow().getDecorView();
        popWindowHuxing.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Converts each non-empty count string to an int, using 0 for empty ones; a non-numeric value
     * throws NumberFormatException. setCurrentIndex takes the order room, hall, toilet, balcony,
     * kitchen, which differs from the listener's order of room, hall, kitchen, toilet, balcony.
     */
    private void initIndex() {
        int room = 0;
        int hall = 0;
        int totilet = 0;
        int kitken = 0;
        int yangtai = 0;
        if (!TextUtils.isEmpty(mRoom)) {
            room = Integer.parseInt(mRoom);
        }
        if (!TextUtils.isEmpty(mHall)) {
            hall = Integer.parseInt(mHall);
        }
        if (!TextUtils.isEmpty(mToilet)) {
            totilet = Integer.parseInt(mToilet);
        }
        if (!TextUtils.isEmpty(mKitchen)) {
            kitken = Integer.parseInt(mKitchen);
        }
        if (!TextUtils.isEmpty(mBalcony)) {
            yangtai = Integer.parseInt(mBalcony);
        }
        mHouseTypeDialog.setCurrentIndex(room, hall, totilet, yangtai, kitken);
    }

    /**
     * Checks the rules in a fixed order and stops at the first failure with a toast: house id
     * shown; configuration loaded (if not, it fetches and returns); survey note when content is
     * set; survey-table images when image is set; floor plans when source_image_style is set;
     * error reason in every case; house photos when source_image_other is set; measurements when
     * source_content is set; and a cover photo in every case. Only then does it fill the payload
     * and send it.
     */
    private void commit() {
        if (houseid.getText().toString().length() == 0) {
            AlertToast("请选择房源编号");
            return;
        }
        if (imageTitlesResult == null) {
            getImageTitles22();
            return;
        }
        LogUtil.i("wangbo", "cont=" + imageTitlesResult.content);
        // The text is trimmed, so a note of only spaces counts as empty.
        if (imageTitlesResult.content && TextUtils.isEmpty(houseDesNote.getText().toString().trim())) {// 实勘说明
            AlertToast("请填写实勘说明");
            return;
        } else if (imageTitlesResult.image && (surveyHouseParam.survey.image == null || surveyHouseParam.survey.image.size() == 0)) {
            AlertToast("请上传实勘表");
            return;
        } else if (imageTitlesResult.source_image_style && (mDisplayTypeImages == null || mDisplayTypeImages.size() == 0)) {
            AlertToast("请上传户型图");
            return;
        } else if (TextUtils.isEmpty(ebcyy.getText().toString().trim())) {
            AlertToast("请填写报错原因");
            return;
        } else if (imageTitlesResult.source_image_other) {
            // For one particular stored location value, a single photo in any category is enough.
            // Otherwise each required title other than "其它" needs its own photo; e.g. titles [客厅,
            // 卧室, 其它] with 客厅 holding 2 photos and 卧室 none gives the toast for 卧室.
            if ("ruidu".equals(location)) {
                int rdcount = 0;
                for (SurveyImage image : surveyImages) {
                    if (image.images != null && image.images.size() > 0) {
                        rdcount = rdcount + image.images.size();
                    }
                }
                if (rdcount == 0) {
                    AlertToast("请上传房源图片");
                    return;
                }
            } else {
                // requireTypes is the title list from the latest fetch, matched against category
                // titles by exact string equality.
                for (String type : requireTypes) {
                    for (SurveyImage image : surveyImages) {
                        if (type.equals(image.title) && !"其它".equals(image.title)) {
                            if (image.images == null || image.images.size() == 0) {
                                AlertToast("请上传" + image.title + "图片");
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Every category except "其它" needs width, height, length, area and note, checked in list
        // order; the first gap found names its category and field.
        if (imageTitlesResult.source_content) {
            for (SurveyImage surveyImage : surveyImages) {

                if ("其它".equals(surveyImage.title)) {
                    continue;
                }

                if (TextUtils.isEmpty(surveyImage.width)) {
                    AlertToast(surveyImage.title + "的宽度不能为空");
                    return;
                }

                if (TextUtils.isEmpty(surveyImage.height)) {
                    AlertToast(surveyImage.title + "的高度不能为空");
                    return;
                }

                if (TextUtils.isEmpty(surveyImage.leng)) {
                    AlertToast(surveyImage.title + "的长度不能为空");
                    return;
                }

                if (TextUtils.isEmpty(surveyImage.square)) {
                    AlertToast(surveyImage.title + "的面积不能为空");
                    return;
                }

                if (TextUtils.isEmpty(surveyImage.summary)) {
                    AlertToast(surveyImage.title + "的实勘说明不能为空");
                    return;
                }
            }
        }

        // Scans all categories and stops at the first image marked is_cover; a cover photo is
        // required even when house photos are optional.
        boolean isUploadCover = false;
        for (SurveyImage surveyImage : surveyImages) {
            if (surveyImage.images == null || surveyImage.images.size() == 0) {
            } else {
                for (SurveyImage.Image image : surveyImage.images) {
                    if (image.is_cover) {
                        isUploadCover = true;
                        break;
                    }
                }
                if (isUploadCover) {
                    break;
                }
            }
        }

        if (!isUploadCover) {
            AlertToast("请设置房源封面");
            return;
        }

        // The lists are rebuilt on every commit, so trying again after a failed send does not
        // duplicate entries. Categories without photos are still sent with image left null.
        surveyHouseParam.survey.source_image = new ArrayList<>();

        for (SurveyImage surveyImage : surveyImages) {
            HouseErrorParam1.SourceImage sourceImage = new HouseErrorParam1.SourceImage();
            sourceImage.height = surveyImage.height;
            sourceImage.leng = surveyImage.leng;
            sourceImage.square = surveyImage.square;
            sourceImage.summary = surveyImage.summary;
            sourceImage.title = surveyImage.title;
            sourceImage.width = surveyImage.width;
            if (surveyImage.images != null && surveyImage.images.size() > 0) {
                sourceImage.image = new ArrayList<>();
                sourceImage.image.addAll(surveyImage.images);
            }

            surveyHouseParam.survey.source_image.add(sourceImage);
        }

        // Only name and url are copied for each floor plan; library picks from request 88 carry
        // url, id and title but no name.
        surveyHouseParam.survey.house_image = new ArrayList<>();

        for (SourceImageResult.SourceImage sourceImage : mDisplayTypeImages) {
            HouseErrorParam1.HouseImage image = new HouseErrorParam1.HouseImage();
            image.name = sourceImage.name;
            image.url = sourceImage.url;
            surveyHouseParam.survey.house_image.add(image);
        }

        // survey.content carries the survey note untrimmed, while the top-level content set below
        // carries the error reason.
        surveyHouseParam.survey.source_id = (houseID);
        surveyHouseParam.survey.content = houseDesNote.getText().toString();

        surveyHouseParam.new_balcony = mBalcony;
        surveyHouseParam.new_hall = mHall;
        surveyHouseParam.new_toilet = mToilet;
        surveyHouseParam.new_kitchen = mKitchen;
        surveyHouseParam.new_room = mRoom;

        surveyHouseParam.content = ebcyy.getText().toString();

        addSurveyFollow();
    }

    private MsgRequest msgRequest;

    /**
     * Posts surveyHouseParam through MsgRequest with a progress dialog. On HTTP 200, code or
     * status_code 1001 shows the server message as a warning and the screen stays open; code 1000
     * shows it as success, sets result 1 and finishes. Any other code in a 200 response only hides
     * the dialog. A non-200 status shows a generic failure toast.
     */
    private void addSurveyFollow() {
        msgRequest = new MsgRequest(mContext);
        showProgressDialog();
        msgRequest.reportErrorMessage1(surveyHouseParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {

            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.status_code == 1001 || httpResponse.result.code == 1001) {
                        AlertToastView(R.mipmap.icon_warn, httpResponse.result.message);
                    }
                    if (httpResponse.result.code == 1000) {
                        AlertToastView(R.mipmap.icon_tick0, httpResponse.result.message);
                        setResult(1);
                        finish();
                    }
                } else {
                    AlertToast("发送失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it exactly equals the network-unavailable
                // message; any other failure gets the generic text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "发送失败,请稍后再试");
            }
        });
    }

    private String postTime;
    private SurveyRequest surveyRequest;
    private List<String> mTableImgPaths = new ArrayList<>();

    /**
     * Replaced by reference on every title fetch, so it is the same list object as that response's
     * titles.
     */
    private List<String> requireTypes = new ArrayList<>();

    TrackRequest trackRequest;

    /**
     * Pattern used once in init to stamp postTime.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


    /**
     * Uploads every path in mTableImgPaths through TrackRequest and appends the returned data to
     * addFollow.sk_pic, creating that list on first use. A non-200 response or a transport failure
     * shows the network-error string.
     */
    private void uploadSurveyTableImage() {
        showProgressDialog();

        trackRequest.uploadSurveyTableImage(mTableImgPaths, UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
            @Override
            public void onResponse(HttpResponse<UpLoadSurveyImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (addFollow.sk_pic == null) {
                        addFollow.sk_pic = new ArrayList<>();
                    }
                    addFollow.sk_pic.addAll(httpResponse.result.data);
                    mTableGridAdapter.notifyDataSetChanged();

                    AlertToast("上传图片成功");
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

    /**
     * Popup for moving one photo to another category. The title list is filled asynchronously by
     * getImageTitles after the window is shown, and any earlier selection is cleared first. Save
     * needs a chosen title; it removes the photo from its current category and appends it to each
     * category with that title, then refreshes the list.
     */
    private void showImageTitleWindow1s(final int parentPosition, final int position, final SurveyImage.Image image) {
        View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
        mTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTitleList = (ListView) view.findViewById(R.id.list_title);
        TextView cancle = (TextView) view.findViewById(R.id.cancel);
        TextView save = (TextView) view.findViewById(R.id.save);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mTitleWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mCurrTitle)) {
                    AlertToast("请选择类型");
                } else {
                    mTitleWindow.dismiss();
                    // Removal comes before insertion, so moving a photo to its own category puts
                    // it at the end; e.g. [a, b, c] with b moved to the same title becomes [a, c,
                    // b].
                    surveyImages.get(parentPosition).images.remove(position);

                    for (SurveyImage surveyImage : surveyImages) {
                        // Every category with a matching title receives the photo, so duplicate
                        // titles would each get a copy.
                        if (mCurrTitle.equals(surveyImage.title)) {
                            if (surveyImage.images == null) {
                                surveyImage.images = new ArrayList<>();
                            }
                            surveyImage.images.add(image);
                        }
                    }

                    surveyPicEditListAdapter.notifyDataSetChanged();
                }
            }
        });
        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTitleAdapter.updateUI(position);
                mCurrTitle = mTitleAdapter.getItem(position);
            }
        });

        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);

        View parent = getWindow().getDecorView();
        mTitleWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        getImageTitles();
    }

    /**
     * Main configuration load. On HTTP 200 it stores the result, sets the required/optional labels
     * and the visibility of each section, then rebuilds surveyImages with one empty entry per
     * title, attaches new adapters to both lists and copies the titles into surveyTypes.
     * Measurements and photos entered earlier are discarded. A non-200 reply shows the server
     * message.
     */
    private void getImageTitles22() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    imageTitlesResult = httpResponse.result;

                    if (imageTitlesResult != null) {
                        boolean needErrorReason = imageTitlesResult.description;

                        // "（必填项）" marks the field as required and "（选填项）" as optional.
                        if (imageTitlesResult.image) {
                            skb.setText("（必填项）");
                        } else {
                            skb.setText("（选填项）");
                        }

                        if (imageTitlesResult.source_content) {
                            xing_info.setVisibility(View.VISIBLE);
                        } else {
                            xing_info.setVisibility(View.GONE);
                        }

                        if (imageTitlesResult.content) {// 实勘说明必填 选填
                            sks.setText("（必填项）");
                        } else {
                            sks.setText("（选填项）");
                        }

                        if_require_house_image = imageTitlesResult.if_require_house_image;
                        requireTypes = imageTitlesResult.titles;

                        // These sections are only made visible here, never hidden again.
                        if (imageTitlesResult.source_image_other) {
                            xing_pics.setVisibility(View.VISIBLE);
                        }

                        if (imageTitlesResult.source_image_style) {
                            xing_pics_huxing.setVisibility(View.VISIBLE);
                        }

                        // Both lists are cleared so a repeat successful fetch does not append a
                        // second set of categories.
                        surveyRoomDatas.clear();
                        surveyImages.clear();
                        for (String type : imageTitlesResult.titles) {
                            SurveyRoomData data = new SurveyRoomData();
                            data.title = type;
                            surveyRoomDatas.add(data);

                            SurveyImage image = new SurveyImage();
                            image.title = type;
                            surveyImages.add(image);
                        }

                        // Both adapters are built over the same surveyImages instance, so later
                        // in-place edits show in both after a notify.
                        roomInfoAdapter = new RoomInfoAdapter(SkSendErrorActivity.this, surveyImages);
                        roominfolist.setAdapter(roomInfoAdapter);

                        surveyPicEditListAdapter = new SurveyPicEditListAdapter(SkSendErrorActivity.this, surveyImages);
                        housePicList.setAdapter(surveyPicEditListAdapter);

                        surveyTypes.clear();
                        surveyTypes.addAll(imageTitlesResult.titles);
                    }
                } else {
                    AlertToast(httpResponse.result.message);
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
     * Loads titles for the move-to-category popup. It hides a progress dialog but never shows one,
     * replaces requireTypes and imageTitlesResult, fills mTitleList and clears mCurrTitle so the
     * user has to pick again.
     */
    private void getImageTitles() {
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if_require_house_image = httpResponse.result.if_require_house_image;
                    requireTypes = httpResponse.result.titles;
                    mTitleAdapter = new ImageTitleAdapter(mContext, httpResponse.result.titles);
                    mTitleList.setAdapter(mTitleAdapter);
                    mCurrTitle = null;

                    imageTitlesResult = httpResponse.result;

                } else {
                    AlertToast(httpResponse.result.message);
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
     * Reloads titles after a house-type change and, when categories already exist, reconciles them
     * in place instead of rebuilding: categories whose title is no longer listed are removed, and
     * newly listed titles are appended as empty entries. Existing entries keep their photos and
     * measurements. For example [客厅, 卧室1, 卧室2] against new titles [客厅, 卧室1, 厨房] becomes [客厅, 卧室1,
     * 厨房]. When surveyImages is empty, nothing is added.
     */
    private void getImageTitle2s() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    imageTitlesResult = httpResponse.result;

                    if_require_house_image = httpResponse.result.if_require_house_image;
                    requireTypes = httpResponse.result.titles;

                    surveyTypes.clear();
                    surveyTypes.addAll(requireTypes);

                    if (surveyImages.size() > 0) {
                        // 移除新户型中已不存在的分类
                        int count = 0;
                        Iterator<SurveyImage> it = surveyImages.iterator();
                        while (it.hasNext()) {
                            SurveyImage image = it.next();
                            count = 0;
                            String surveyTitle = image.title;
                            for (String reqeuireTitle : requireTypes) {
                                // The stored title is trimmed before comparing, but the required
                                // title is not.
                                if (reqeuireTitle.equals(surveyTitle.trim())) {
                                    LogUtil.i("wangbo", "111111");
                                    break;
                                }

                                count++;
                            }

                            LogUtil.i("wangbo", "count=" + count + "size=" + requireTypes.size());

                            // count reaches the list size only when the loop ends without a match;
                            // e.g. 3 titles with none matching gives count 3, and the entry is
                            // removed.
                            boolean v = count == requireTypes.size();
                            if (v) {
                                it.remove();
                            }
                        }

                        // 补上新户型中新增的分类
                        List<String> newTitles = new ArrayList<>();
                        count = 0;
                        for (String requireType : requireTypes) {
                            count = 0;
                            for (SurveyImage surveyImage : surveyImages) {
                                if (requireType.equals(surveyImage.title)) {
                                    LogUtil.i("wangbo", "111111");
                                    break;
                                }
                                count++;
                            }
                            // Same rule in the other direction: a title is new when no existing
                            // category's title matches it, so count equals surveyImages.size().
                            boolean isv = count == surveyImages.size();
                            if (isv) {
                                newTitles.add(requireType);
                            }
                        }

                        if (newTitles.size() > 0) {
                            for (String newTitle : newTitles) {
                                SurveyImage surveyImage = new SurveyImage();
                                surveyImage.title = newTitle;
                                surveyImages.add(surveyImage);
                            }
                        }

                        // Both adapters share surveyImages, so both are notified after the list
                        // changes.
                        surveyPicEditListAdapter.notifyDataSetChanged();
                        roomInfoAdapter.notifyDataSetChanged();
                    }

                } else {
                    AlertToast(httpResponse.result.message);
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
     * Builds the camera/gallery sheet once and reuses it afterwards. The camera entry writes to a
     * timestamped jpg under the image cache, and the gallery entry allows 6 minus the number of
     * already uploaded survey-table pictures.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);

            TextView camera = (TextView) popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                        File dir = new File(fileDir);
                        // If the cache directory is missing and cannot be created, the tap does
                        // nothing, leaving the sheet open.
                        if (!dir.exists()) {
                            if (!dir.mkdirs())
                                return;
                        }
                        // The file name is the current time in milliseconds plus ".jpg", so each
                        // capture gets a new file.
                        mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));// 改变保存路径
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 取得高清照片
                        startActivityForResult(intent, PHOTO_CAMARE);
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });

            TextView gallery = (TextView) popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", 6 - addFollow.sk_pic.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);

                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });

            TextView cancle = (TextView) popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });

            View view = popView.findViewById(R.id.view_blank);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing())
                        popWindow.dismiss();
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            popWindow.setBackgroundDrawable(new ColorDrawable(0));

            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);

        }
        View parent = getWindow().getDecorView();
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Request codes routed in onActivityResult: IMAGE_SELECTOR is survey-table upload through
     * TrackRequest, IMAGE_SELECTOR1 is floor plans from the album, IMAGE_SELECTOR2 is category
     * photos, IMAGE_SELECTOR3 is the batch manager, IMAGE_SELECTOR4 is survey-table images, and
     * IMAGE_SELECTOR6 is the picture editor.
     */
    private static final int IMAGE_SELECTOR = 5;
    private static final int IMAGE_SELECTOR1 = 7;
    private static final int IMAGE_SELECTOR2 = 10;
    private static final int IMAGE_SELECTOR3 = 11;
    private static final int IMAGE_SELECTOR4 = 12;
    private static final int IMAGE_SELECTOR6 = 16;
    private static final int MAX_PHOTO_NUM = 1024;
    /**
     * Cap on survey-table images in TablePhotoGridAdapter.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 6;

    /**
     * Routes each child result by request code. resultCode is not read; each branch only checks
     * that data is present before using it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> path2s;
        switch (requestCode) {
            case PHOTO_CAMARE:
                // Uploads only if the camera actually wrote the file; mTableImgPaths is replaced
                // by this single path so only the new picture is sent.
                if (mCameraPicPath == null)
                    return;
                File file1 = new File(mCameraPicPath);
                if (file1.exists()) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadSurveyTableImage();
                }
                return;
            // Resolves the picked content URI to a file path through the MediaStore DATA column.
            // It returns quietly when the URI, the cursor or the path is missing, and otherwise
            // appends the path to the local list.
            case PHOTO_ALBUM:
                if (data == null)
                    return;
                Uri uri = data.getData();
                String[] proj = new String[]{MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                String path = null;
                if (uri != null) {
                    cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor == null)
                        return;
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        path = cursor.getString(column_index);
                    }
                    cursor.close();
                } else {
                    return;
                }

                if (TextUtils.isEmpty(path)) {
                    return;
                }

                mTableImgPaths.add(path);
                File file = new File(path);
                mSurveyImageAdapter.notifyDataSetChanged();

                return;
            case IMAGE_SELECTOR:
                if (data == null)
                    return;
                path2s = data.getStringArrayListExtra("select_result");
                if (path2s != null && path2s.size() > 0) {
                    // The selection replaces mTableImgPaths, so the upload sends only the newly
                    // chosen files.
                    mTableImgPaths = path2s;
                    uploadSurveyTableImage();
                } else {
                    AlertToast("请选择图片");
                }
                break;
            case IMAGE_SELECTOR1:
                if (data == null)
                    return;

                path2s = data.getStringArrayListExtra("select_result");
                uploadSurveyImage(path2s);
                break;
            case IMAGE_SELECTOR2:
                if (data == null)
                    return;

                path2s = data.getStringArrayListExtra("select_result");
                uploadSurveyImage1(path2s);
                break;
            case IMAGE_SELECTOR3:
                if (data == null) {
                    return;
                }
                // The batch manager returns the full category list and the unassigned bucket; the
                // list contents are replaced and the bucket's image count becomes wszCount, which
                // assumes a returned bucket has a non-null image list.
                surveyImage = data.getParcelableExtra("weishezhidata");
                surveyImages.clear();
                List<SurveyImage> sureylist = data.getParcelableArrayListExtra("datas");
                if (sureylist != null && sureylist.size() > 0) {
                    surveyImages.addAll(sureylist);
                }
                if (surveyImage != null) {
                    wszCount = surveyImage.images.size();
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
                initBatchText();
                break;

            case IMAGE_SELECTOR4:
                if (data == null) {
                    return;
                }
                path2s = data.getStringArrayListExtra("select_result");
                uploadSurveyImage2(path2s);
                break;
            case IMAGE_SELECTOR6:
                if (data == null) {
                    return;
                }
                LogUtil.i("wangbo", "enter");
                // The picture editor returns the whole edited category list, which replaces the
                // current contents.
                surveyImages.clear();
                List<SurveyImage> suryelist = data.getParcelableArrayListExtra("datas");
                if (suryelist != null && suryelist.size() > 0) {
                    surveyImages.addAll(suryelist);
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
                initBatchText();
                break;

            case 88:
                if (data == null) {
                    return;
                }

                // Library picks are appended to the floor plans with url, id and title "户型图";
                // existing entries are kept and repeated picks are not filtered.
                List<HouseTypeBean.DataBean> houseImages22 = data.getParcelableArrayListExtra("select");
                if (houseImages22 != null && houseImages22.size() > 0) {
                    for (HouseTypeBean.DataBean houseType : houseImages22) {
                        SourceImageResult.SourceImage image = new SourceImageResult.SourceImage();
                        image.url = houseType.url;
                        image.id = houseType.id;
                        image.title = "户型图";
                        mDisplayTypeImages.add(image);
                    }
                }
                mPhotoAdapter.notifyDataSetChanged();
                break;

            case 22:
                if (data == null) {
                    return;
                }

                // Returned images are appended to the floor plans and mLoadImages is rebuilt from
                // the full list.
                mLoadImages.clear();
                List<SourceImageResult.SourceImage> houseImages2 = data.getParcelableArrayListExtra("images");
                if (houseImages2 != null && houseImages2.size() > 0) {
                    mDisplayTypeImages.addAll(houseImages2);
                }
                if (mDisplayTypeImages != null && mDisplayTypeImages.size() > 0) {
                    for (SourceImageResult.SourceImage sourceImage : mDisplayTypeImages) {
                        mLoadImages.add(sourceImage.url);
                    }
                }
                mPhotoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Uploads survey-table pictures through SurveyRequest and appends each returned url and name
     * to survey.image, creating the list if needed. Failures only close the progress dialog.
     */
    private void uploadSurveyImage2(final List<String> path2s) {
        showProgressDialog();
        LogUtil.i("wangbo", "nihao");
        surveyRequest.uploadSurveyImage(path2s, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        if(surveyHouseParam.survey.image == null){
                            surveyHouseParam.survey.image = new ArrayList<>();
                        }
                        for (SourceImageResult.SourceImage sourceImageResult : httpResponse.result.sourceImages) {
                            SurveyTableImage image = new SurveyTableImage();
                            image.url = sourceImageResult.url;
                            image.name = sourceImageResult.name;
                            surveyHouseParam.survey.image.add(image);
                        }
                        mTableGridAdapter.notifyDataSetChanged();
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
     * Uploads photos for the category at mSelectPosition and appends them. Before adding, it
     * checks whether any category already has a cover; if none does and the target category is
     * empty, the first uploaded photo becomes the cover. For example, with no cover anywhere and
     * an empty category, uploading 3 marks only the first, because the category is no longer empty
     * for the next two.
     */
    private void uploadSurveyImage1(final List<String> path2s) {
        showProgressDialog();
        LogUtil.i("wangbo", "nihao");
        surveyRequest.uploadSurveyImage(path2s, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {

                        boolean isUploadCover = false;
                        for (SurveyImage surveyImage : surveyImages) {
                            if (surveyImage.images == null || surveyImage.images.size() == 0) {
                            } else {
                                for (SurveyImage.Image image : surveyImage.images) {
                                    if (image.is_cover) {
                                        isUploadCover = true;
                                        break;
                                    }
                                }
                                if (isUploadCover) {
                                    break;
                                }
                            }
                        }

                        // mSelectPosition was set when the add tile was tapped; if surveyImages
                        // changed in between, it may point at a different category.
                        SurveyImage surveyImage = surveyImages.get(mSelectPosition);

                        if (surveyImage.images == null) {
                            surveyImage.images = new ArrayList<>();
                        }

                        // 还没有封面时，把该分类的第一张设为封面
                        for (SourceImageResult.SourceImage sourceImageResult : httpResponse.result.sourceImages) {
                            SurveyImage.Image pic = new SurveyImage.Image();
                            pic.url = sourceImageResult.url;
                            pic.name = sourceImageResult.name;
                            if (surveyImage.images.size() == 0) {
                                if (!isUploadCover) {
                                    pic.is_cover = !isUploadCover;
                                }
                            }
                            surveyImage.images.add(pic);
                        }
                        surveyPicEditListAdapter.notifyDataSetChanged();
                        initBatchText();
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

    /**
     * Counts the photos in all categories and adds the unassigned ones; e.g. categories holding 2
     * and 3 photos with 4 unassigned give "批量管理9/4".
     */
    private void initBatchText() {
        int ysz = 0;
        for (SurveyImage image : surveyImages) {
            if (image.images != null && image.images.size() > 0) {
                ysz = ysz + image.images.size();
            }
        }

        int total = ysz + wszCount;
        batchManager.setText("批量管理" + total + "/" + wszCount);
    }

    /**
     * Uploads floor plans picked from the album and appends the server's images to
     * mDisplayTypeImages. No progress dialog is shown, and failures are silent.
     */
    private void uploadSurveyImage(final List<String> path2s) {
        surveyRequest.uploadSurveyImage(path2s, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        mDisplayTypeImages.addAll(httpResponse.result.sourceImages);
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    /**
     * Grid of the floor-plan images, each with a delete button and no add tile. Each cell is
     * inflated fresh, ignoring convertView.
     */
    class PhotoGridAdapter extends BaseAdapter {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        @Override
        public int getCount() {
            return mDisplayTypeImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mDisplayTypeImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rebuilt on each tap so the index passed as "position" matches the current
                    // grid order.
                    mLoadImages = new ArrayList<>();
                    for (SourceImageResult.SourceImage sourceImage : mDisplayTypeImages) {
                        mLoadImages.add(sourceImage.url);
                    }
                    Intent intent = new Intent(SkSendErrorActivity.this, HousePicDetailActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) mLoadImages);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_LOOKAT_DETAIL);
                    startActivity(intent);
                }
            });
            Glide.with(SkSendErrorActivity.this).load(mDisplayTypeImages.get(position).url + "!t200")
                    .placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // position was captured at bind time; notifyDataSetChanged rebinds the
                            // cells so later ones get their new indexes.
                            mDisplayTypeImages.remove(position);
                            notifyDataSetChanged();

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });

            // The cover badge is never shown for floor plans.
            viewHolder.txtCover.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Grid of uploaded survey-table images plus a trailing add tile, up to MAX_TABLE_PHOTO_NUM
     * images. The constructor ensures survey.image exists, so it must run after survey is created.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        public TablePhotoGridAdapter() {
            if (surveyHouseParam.survey.image == null) {
                surveyHouseParam.survey.image = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Size 3 gives 4 cells (add tile at index 3); size 6 or more gives 7, so from 6 images
            // on only the first 6 are shown, and at exactly 6 the add tile sits at index 6 and
            // reports the limit.
            if (surveyHouseParam.survey.image.size() >= 6) {
                return 7;
            } else
                return surveyHouseParam.survey.image.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The add tile has no item, so getItem returns null for it.
            if (position > surveyHouseParam.survey.image.size() - 1) {
                return null;
            }
            return surveyHouseParam.survey.image.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);
            viewHolder.imgDelete.setVisibility(View.GONE);
            // The cell just past the last image is the add tile.
            if (position == surveyHouseParam.survey.image.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (surveyHouseParam.survey.image.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        // Requests only the room that is left; e.g. with 4 images the selector
                        // allows 2 more.
                        intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - surveyHouseParam.survey.image.size());
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR4);
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder.imgDelete.setVisibility(View.VISIBLE);

                SurveyTableImage image = surveyHouseParam.survey.image.get(position);

                Picasso.with(mContext).load(image.url).placeholder(R.drawable.mis_default_error).into(viewHolder.imgPhoto);

                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        // The cast holds because survey.image is only ever created as an
                        // ArrayList, here or in uploadSurveyImage2.
                        intent.putParcelableArrayListExtra("images", (ArrayList<SurveyTableImage>) surveyHouseParam.survey.image);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                        startActivity(intent);
                    }
                });

                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Survey-table images are deleted without a confirmation dialog.
                        surveyHouseParam.survey.image.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;

            @ViewInject(R.id.delete)
            public ImageView imgDelete;

            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Restores the activity's window alpha to fully opaque when a popup it is attached to closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
        }
    }

    /**
     * RecyclerView adapter over the local paths in mTableImgPaths plus a trailing add tile.
     * Deleting removes a path, and the add tile offers camera capture or the system picker,
     * allowing at most 5 paths.
     */
    class SurveyImageAdapter extends RecyclerView.Adapter<SurveyImageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.insert_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.num.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            // With n paths there are n+1 items and index n is the add tile.
            if (position == mTableImgPaths.size()) {
                // 最后一项为添加按钮
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.insert);
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + mTableImgPaths.get(position), holder.imageView);
            }
            // The bound position is kept in the holder because the click handler needs it.
            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            return mTableImgPaths.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private int mPosition;
            ImageView imageView;
            TextView type;
            TextView num;
            ImageView deleteImageView;

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.insert);
                type = (TextView) itemView.findViewById(R.id.tv_type);
                num = (TextView) itemView.findViewById(R.id.tv_num);
                deleteImageView = (ImageView) itemView.findViewById(R.id.delete);
                deleteImageView.setOnClickListener(this);
                imageView.setOnClickListener(this);
            }

            public void setPosition(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.delete) {
                    mTableImgPaths.remove(mPosition);
                    mSurveyImageAdapter.notifyDataSetChanged();
                } else if (id == R.id.insert) {
                    if (mPosition == mTableImgPaths.size()) {
                        // The add tile refuses once 5 paths are listed.
                        if (mTableImgPaths.size() == 5) {
                            AlertToast("最多可上传5张");
                            return;
                        }
                        new AlertDialog.Builder(mContext)
                                .setItems(new String[]{"拍照", "从相册中选择"}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                                String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                                                File dir = new File(fileDir);
                                                if (!dir.exists()) {
                                                    if (!dir.mkdirs())
                                                        return;
                                                }
                                                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                startActivityForResult(intent, PHOTO_CAMARE);
                                            } else {
                                                AlertToast("SD卡不可用");
                                            }
                                        } else if (which == 1) {
                                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, PHOTO_ALBUM);
                                        }
                                    }
                                }).create().show();
                    } else {
                        // Existing entries open the gallery viewer with their local path.
                        startActivity(new Intent(mContext, GalleryActivity.class).putExtra("from", 7)
                                .putExtra("path", mTableImgPaths.get(mPosition)));
                    }
                }
            }
        }
    }

    /**
     * Lists categories with a one-line measurement summary. updateUI stores the selected row in
     * the inherited mPosition, and getSelect returns that row from mDatas.
     */
    public class RoomInfoAdapter extends BaseListAdapter<SurveyImage> {

        public RoomInfoAdapter(Context mContext, List<SurveyImage> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        public SurveyImage getSelect() {
            return mDatas.get(mPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_survey_info, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (RoomInfoAdapter.ViewHolder) convertView.getTag();
            }

            SurveyImage surveyRoomData = mDatas.get(position);

            holder.title.setText(surveyRoomData.title);

            // Parts are appended only for non-empty values; e.g. square "20", leng "5", width "4"
            // with no height gives "面积20m² 长5m 宽4m". Without an area the text starts with a space,
            // such as " 长5m".
            String info = "";

            if (!TextUtils.isEmpty(surveyRoomData.square)) {
                info += "面积" + surveyRoomData.square + "m²";
            }

            if (!TextUtils.isEmpty(surveyRoomData.leng)) {
                info += " 长" + surveyRoomData.leng + "m";
            }

            if (!TextUtils.isEmpty(surveyRoomData.width)) {
                info += " 宽" + surveyRoomData.width + "m";
            }

            if (!TextUtils.isEmpty(surveyRoomData.height)) {
                info += " 高" + surveyRoomData.height + "m";
            }

            if (!TextUtils.isEmpty(info)) {
                holder.info.setText(info);
            } else {
                // Clears text left over from a recycled row.
                holder.info.setText(null);
            }
            return convertView;
        }

        public class ViewHolder {

            public View rootView;
            public TextView title;
            public TextView info;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.title = (TextView) rootView.findViewById(R.id.title);
                this.info = (TextView) rootView.findViewById(R.id.info);
            }
        }
    }

    /**
     * One row per category: its title and a nested photo grid. The holder, with its grid adapter,
     * is created once per recycled view, and each bind points the adapter at the row's category
     * index and image list.
     */
    public class SurveyPicEditListAdapter extends BaseListAdapter<SurveyImage> {

        public SurveyPicEditListAdapter(Context mContext, List<SurveyImage> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        public String getTitle(int position) {
            return mDatas.get(position).title;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            LogUtil.i(TAG, "list-getView-position=" + position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_survey_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.gridView.setBackgroundResource(R.color.white);

            SurveyImage surveyImage = mDatas.get(position);
            if (surveyImage != null) {
                viewHolder.title_txt.setText(surveyImage.title);
                // The parent index is set before the data so the grid's add and move taps know
                // which category they belong to.
                viewHolder.gridAdapter.setParentPosition(position);
                viewHolder.gridAdapter.setDataSource(surveyImage.images);
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    }
                });
            }
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.txt_title)
            TextView title_txt;

            @ViewInject(R.id.txt_size)
            TextView size_txt;

            @ViewInject(R.id.gv_image)
            NoScrollGridView gridView;

            SurveyPicEditGridAdapter gridAdapter;

            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                gridAdapter = new SurveyPicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Photos of one category plus a trailing add tile. mParentPosition is the category's index in
     * surveyImages and is used when adding, opening the editor or moving a photo.
     */
    public class SurveyPicEditGridAdapter extends BaseListAdapter<SurveyImage.Image> {
        private int mHidePosition = -1;
        private int mParentPosition;

        public void setParentPosition(int mParentPosition) {
            this.mParentPosition = mParentPosition;
        }

        public SurveyPicEditGridAdapter(Context mContext) {
            super(mContext);
        }

        public SurveyPicEditGridAdapter(Context mContext, List<SurveyImage.Image> mDatas, int parentPosition) {
            super(mContext, mDatas);
            this.mParentPosition = parentPosition;
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public int getCount() {
            // A null source becomes an empty list held by this adapter, so a category without
            // photos still shows its add tile.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            return mDatas.size() + 1;
        }

        @Override
        public SurveyImage.Image getItem(int position) {
            if (position > mDatas.size() - 1) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, so cells never reuse old state.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_survey_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            LogUtil.i("wangbo", "556666666=" + mDatas.size() + " position=" + position);
            if (position == mDatas.size()) {
                LogUtil.i("wangbo", "11111111");
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the category before opening the selector so uploadSurveyImage1
                        // appends to it.
                        mSelectPosition = mParentPosition;
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 6);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR2);
                    }
                });
                viewHolder.linetitle.setVisibility(View.GONE);
                convertView.setTag(viewHolder);
            } else {
                SurveyImage.Image pic = mDatas.get(position);

                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                LogUtil.i("wangbo", "url=" + pic.url);
                // The cover badge follows the photo's is_cover flag.
                if (pic.is_cover) {
                    viewHolder.txtCover.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txtCover.setVisibility(View.GONE);
                }

                Glide.with(SkSendErrorActivity.this).load(pic.url + "!t200")
                        .placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);

                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // mDatas is the category's own image list when the category had
                                // one, so the removal updates surveyImages directly; the parent
                                // list and the batch label are refreshed after it.
                                mDatas.remove(position);
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                initBatchText();
                            }
                        });
                        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });

                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picture editor with every category and the tapped photo's
                        // indexes; its result under IMAGE_SELECTOR6 replaces the whole list.
                        Intent intent = new Intent(mContext, SurveyPictureActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<SurveyImage>) surveyImages);
                        intent.putExtra("parentposition", mParentPosition);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                        startActivityForResult(intent, IMAGE_SELECTOR6);
                    }
                });

                viewHolder.linetitle.setVisibility(View.VISIBLE);
                // Each photo shows its category title; tapping it opens the move-to-category
                // popup.
                viewHolder.title.setText(surveyPicEditListAdapter.getTitle(mParentPosition));

                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The photo is read again at click time from the current list at this
                        // position.
                        SurveyImage.Image pic = mDatas.get(position);
                        showImageTitleWindow1s(mParentPosition, position, pic);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            LinearLayout linetitle;
            ImageView imgPhoto;

            TextView title;

            ImageView imgDelete;


            TextView txtCover;

            /**
             * Views are looked up directly by id, and the holder is stored as the view's tag.
             */
            public ViewHolder(View convertView) {
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);

                imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                linetitle = (LinearLayout) convertView.findViewById(R.id.linetitle);

                title = (TextView) convertView.findViewById(R.id.title);
                txtCover = (TextView) convertView.findViewById(R.id.fm);
                convertView.setTag(this);
            }
        }
    }

}
