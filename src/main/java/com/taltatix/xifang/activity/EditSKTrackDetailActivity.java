/*
 * Edits an existing on-site survey record for a house: room measurements, room pictures,
 * floor-plan images, survey-table images and a description, which it then sends back to the
 * server. Loading runs in a chain. getImageTitles22 fetches the picture types and requirement
 * flags, builds one SurveyImage per type, and then requestData loads the saved record, which
 * initView merges into those entries by title. Pickers and viewers are started with request codes,
 * and onActivityResult uploads or merges what they return before notifying the matching adapter.
 * The inner adapters read and change the activity's lists directly, so grid edits land in the
 * lists that addSurveyFollow checks against the flags and submits.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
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

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.adapter.SKSurveyTableImageAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddSurveyFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.SkEntity;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyHouseParam;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.dragview.DragGridBaseAdapter;
import com.taltatix.xifang.widget.wheel.HouseTypeDialog1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as click listener for the back, batch, floor-plan and submit controls wired in init and
 * registerEvents. Popups, rows and grid cells use anonymous listeners that write into the shared
 * lists below.
 */
public class EditSKTrackDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.agent)
    TextView agent;
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.batch_manager)
    TextView batchManager;
    @ViewInject(R.id.category)
    ImageView category;
    @ViewInject(R.id.comeFrom)
    ImageView comeFrom;
    @ViewInject(R.id.delete)
    TextView delete;
    @ViewInject(R.id.des)
    TextView des;
    @ViewInject(R.id.edit22)
    TextView edit22;
    @ViewInject(R.id.followtime)
    TextView followtime;
    /**
     * Free-text survey description, sent as content. It is required when imageTitlesResult.content
     * is set.
     */
    @ViewInject(R.id.housedesnote)
    private EditText houseDesNote;
    /**
     * Taken from the launching bundle, or from the record's source_id when the bundle has none. It
     * is passed through Integer.parseInt before it goes to the pickers, so it must hold digits by
     * then.
     */
    private String houseID;
    /**
     * One row per entry of surveyImages, each row with its own picture grid.
     */
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.houseTitle)
    TextView houseTitle;
    /**
     * Shows the room-count text built by initHuxing.
     */
    @ViewInject(R.id.housetype)
    private TextView houseType;
    @ViewInject(R.id.houseid)
    TextView houseid;
    @ViewInject(R.id.housetypeline)
    private LinearLayout housetypeLine;
    private boolean if_require_house_image;
    /**
     * Flags and titles from the latest title reply. addSurveyFollow and the floor-plan buttons
     * read its flags, so they depend on getImageTitles22 having succeeded first.
     */
    private GetImageTitlesResult imageTitlesResult;
    @ViewInject(R.id.img_add_huxing)
    ImageView img_add_huxing;
    @ViewInject(R.id.isImg)
    ImageView isImg;
    @ViewInject(R.id.isIntrust)
    ImageView isIntrust;
    @ViewInject(R.id.isKey)
    ImageView isKey;
    @ViewInject(R.id.isSchoolDistrict)
    ImageView isSchoolDistrict;
    @ViewInject(R.id.isSingle)
    ImageView isSingle;
    @ViewInject(R.id.isSubway)
    ImageView isSubway;
    @ViewInject(R.id.lease_price)
    TextView lease_price;
    @ViewInject(R.id.less)
    private ImageView less;
    @ViewInject(R.id.ll_client)
    LinearLayout ll_client;
    @ViewInject(R.id.ll_house)
    LinearLayout ll_house;
    @ViewInject(R.id.ll_huxingtu)
    LinearLayout ll_huxingtu;
    private String location;
    private String mBalcony;
    /**
     * Target file of the last camera capture, checked for existence when the camera returns.
     */
    private String mCameraPicPath;
    private String mCommunityType;
    /**
     * Type chosen in a title list. It is set to null whenever getImageTitles rebuilds that list,
     * and it selects the group in the picker result and in the move-picture dialog.
     */
    private String mCurrTitle;
    private String mHall;
    private HouseRequest mHouseRequest;
    private HouseTypeDialog1 mHouseTypeDialog;
    private DisplayImageOptions mImageOptions;
    private String mKitchen;
    /**
     * Grid adapter over mDisplayTypeImages, created in initView.
     */
    private PhotoGridAdapter mPhotoAdapter;
    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    /**
     * Room counts start from the bundle. getImageTitles and getTitles fill any empty one from the
     * loaded record, and all five go into every title request and into the submitted form.
     */
    private String mRoom;
    /**
     * Index into surveyImages of the group whose upload tile was tapped last; uploadSurveyImage1
     * appends the uploaded pictures to that group.
     */
    private int mSelectPosition;
    private SKSurveyTableImageAdapter mSurveyImageAdapter;
    private TablePhotoGridAdapter mTableGridAdapter;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    /**
     * Shared by the type picker and the move-picture dialog. showImageTitleWindow builds it only
     * while it is null, but showImageTitleWindow1s replaces it on every call.
     */
    PopupWindow mTitleWindow;
    private String mToilet;
    private TrackRequest mTrackRequest;

    @ViewInject(R.id.maincontent)
    private LinearLayout maincontent;

    @ViewInject(R.id.more)
    private ImageView more;
    @ViewInject(R.id.note)
    EditText note;
    /**
     * Camera/gallery chooser for survey-table images, built on first use and then reused.
     */
    PopupWindow popWindow;
    private PopupWindow popWindowHuxing;


    @ViewInject(R.id.restore)
    TextView restore;

    /**
     * Row adapter over surveyImages for measurements; its selected position decides which entry
     * the measurement dialog edits.
     */
    private RoomInfoAdapter roomInfoAdapter;

    @ViewInject(R.id.roominfolist)
    NoScrollListView roominfolist;


    @ViewInject(R.id.skb)
    TextView skb;
    @ViewInject(R.id.sks)
    TextView sks;

    /**
     * Adapter for the mDisplayImages groups, notified after a picker result or a delete changes
     * those groups.
     */
    HousePicListAdapter sourceImageAdapter;

    @ViewInject(R.id.statue)
    TextView statue;
    @ViewInject(R.id.submit)
    Button submit;

    /**
     * Request body, rebuilt from nothing on each submit attempt.
     */
    private SurveyHouseParam surveyHouseParam;
    /**
     * Entry for pictures without a type, exchanged with the batch manager under the weishezhidata
     * key; its picture count becomes wszCount.
     */
    private SurveyImage surveyImage;
    private SurveyPicEditListAdapter surveyPicEditListAdapter;
    private SurveyRequest surveyRequest;

    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.tv_choose_house_type_photo)
    TextView tv_choose_house_type_photo;
    @ViewInject(R.id.tv_person)
    TextView tv_person;
    @ViewInject(R.id.type)
    ImageView type;
    @ViewInject(R.id.xing_des)
    TextView xing_des;
    @ViewInject(R.id.xing_info)
    TextView xing_info;
    @ViewInject(R.id.xing_pics)
    TextView xing_pics;
    @ViewInject(R.id.xing_pics_huxing)
    TextView xing_pics_huxing;

    @ViewInject(R.id.xing_sk_pics)
    TextView xing_sk_pics;
    /**
     * Picture groups keyed by title. They are filled from the PhotoPickerActivity result and shown
     * through HousePicListAdapter.
     */
    private List<SourceImage> mDisplayImages = new ArrayList();
    /**
     * Floor-plan images. They are loaded from the record's house_image, added by uploads and the
     * two pickers, removed in PhotoGridAdapter, and sent as house_image.
     */
    private List<SourceImageResult.SourceImage> mDisplayTypeImages = new ArrayList();
    private List<SourceImage> mDisplayTypeOldImages = new ArrayList();
    /**
     * Entries returned by uploadSurveyTableImage; the count limits how many pictures the gallery
     * in showImageEntranceWindow may pick.
     */
    List<SurveyTableImage> skDatas = new ArrayList<>();
    /**
     * Scratch URL list, cleared and refilled on each HousePicListAdapter bind.
     */
    List<String> picss = new ArrayList<>();
    /**
     * Collects picker pictures in link and table uploads in sk_pic. The picker's delete and cover
     * results are applied to link as well.
     */
    AddSurveyFollow addFollow = new AddSurveyFollow();

    /**
     * Record id from the bundle, 0 when absent, used by requestData.
     */
    private int trackID;
    private String mCommunityId;   //从前一个界面传过来
    /**
     * Untyped picture count reported by the batch manager. Both numbers in the batch button text
     * include it.
     */
    private int wszCount = 0;
    /**
     * Survey-table images. They are loaded from the record, added by uploadSurveyImage2, removed
     * in TablePhotoGridAdapter, and sent as image.
     */
    private List<SurveyTableImage> images = new ArrayList<>();
    private PopupWindow popWindow2 = null;
    private List<SourceImage.Pic> mLoadImagesPic = new ArrayList<>();
    /**
     * Local files handed to uploadSurveyTableImage; replaced by a gallery result or by the single
     * camera file.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * URLs of mDisplayTypeImages, rebuilt before the image viewer opens.
     */
    private List<String> mLoadImages = new ArrayList<>();

    /**
     * Request codes for startActivityForResult. onActivityResult chooses its branch by these
     * values and by the literal codes 22 and 88.
     */
    private static final int PHOTO_PICKER = 1; //选取图片库
    private static final int PHOTO_CAMARE = 3; //照相
    private static final int PHOTO_ALBUM = 4; //从相册中选取
    private static final int IMAGE_SELECTOR = 5;
    private static final int IMAGE_SELECTOR1 = 7;
    private static final int IMAGE_SELECTOR2 = 10;
    private static final int IMAGE_SELECTOR3 = 11;
    private static final int IMAGE_SELECTOR4 = 12;
    private static final int IMAGE_SELECTOR6 = 16; //单个修改图片
    private static final int MAX_PHOTO_NUM = 1024;
    /**
     * Cap on survey-table images. TablePhotoGridAdapter asks the selector for at most the
     * remaining count and refuses uploads once the cap is reached.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 6;
    /**
     * Null until requestData succeeds. initView, getImageTitles, getTitles and addSurveyFollow all
     * read it.
     */
    private SkEntity trackDetail;//查看实勘详情返回结果
    /**
     * Titles from the latest title reply. Outside the ruidu rule, each of them needs pictures when
     * source_image_other is set.
     */
    private List<String> requireTypes = new ArrayList<>();
    /**
     * One SurveyImage per title, holding measurements and pictures. It is cleared and refilled in
     * place rather than replaced. The room list, picture list, batch counts and submit all read
     * it.
     */
    private List<SurveyImage> surveyImages = new ArrayList<>();
    /**
     * Copy of the titles, passed as the available types to the batch manager and to the picture
     * screen.
     */
    private List<String> surveyTypes = new ArrayList<>();


    /**
     * Only sets the layout here; fields are set up in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackdetail_sk_edit);
    }

    /**
     * Reads the launching bundle. Its getters run without a null check, so the intent must carry a
     * Bundle under the key bundle. The helpers and image options are created before
     * getImageTitles22 starts the load chain.
     */
    @Override
    public void init() {
        setTitleText("编辑实勘");
        // Compared with ruidu in addSurveyFollow to choose which picture rule applies.
        location = PreferenceUtils.readStrConfig("location", mContext);
        surveyRequest = new SurveyRequest(mContext);
        mHouseTypeDialog = new HouseTypeDialog1(mContext);
        // Stays hidden until requestData has the record and has filled the form.
        maincontent.setVisibility(View.GONE);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mCommunityType = bundle.getString("community_type");
        mRoom = bundle.getString("room");
        mHall = bundle.getString("hall");
        mToilet = bundle.getString("toilet");
        mBalcony = bundle.getString("balcony");
        mKitchen = bundle.getString("kitchen");

        // Uses only the bundle counts. Counts filled in later from the record do not change this
        // text.
        initHuxing();

        // Defaults to 0 when the bundle has no id.
        trackID = bundle.getInt("id", 0);
        houseID = bundle.getString("houseId");
        mCommunityId=bundle.getString("community_id");
        mTrackRequest = new TrackRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        batchManager.setOnClickListener(this);
        // Placeholder 0/0 until initBatchText runs after the record or the batch manager returns.
        batchManager.setText("批量管理" + 0 + "/" + 0);

        super.init();
        ScreenUtils.getScreenWidth(mContext);
        // Starts the chain: titles, then the record, then the merge in initView.
        getImageTitles22();

    }

    /**
     * Appends each non-empty count with its unit in room, hall, kitchen, toilet, balcony order.
     * For example, room 3, hall 2, toilet 1 and empty kitchen and balcony give 3室2厅1卫. When all
     * five are empty the view is left blank.
     */
    private void initHuxing() {
        String trimString = "";
        if (!TextUtils.isEmpty(mRoom)){
            trimString = trimString + mRoom + "室";
        }

        if (!TextUtils.isEmpty(mHall)){
            trimString = trimString + mHall + "厅";
        }

        if (!TextUtils.isEmpty(mKitchen)){
            trimString = trimString + mKitchen + "厨";
        }

        if (!TextUtils.isEmpty(mToilet)){
            trimString = trimString + mToilet + "卫";
        }

        if (!TextUtils.isEmpty(mBalcony)){
            trimString = trimString + mBalcony + "阳";
        }
        houseType.setText(trimString);


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        housetypeLine.setOnClickListener(this);
        img_add_huxing.setOnClickListener(this);
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        // The row becomes the adapter's selection before the dialog opens, because
        // showRoomInfoWindow prefills from getSelect.
        roominfolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomInfoAdapter.updateUI(position);
                showRoomInfoWindow(position);
            }
        });
    }



    /**
     * Full-screen editor for one room's length, width, height, area and notes. Fields are
     * prefilled only where the selected entry has text. Save writes all five back as typed, so an
     * emptied field stays empty. Next saves and reopens on the following row; with three rooms,
     * next on row 2 only saves and closes.
     */
    private void showRoomInfoWindow(int position) {
        // Closes any earlier editor so only one is open at a time.
        dissmissPopWindow2();
        final int p = position;
        View view = View.inflate(this, R.layout.pop_show_roominfo, null);
        TextView title=(TextView)view.findViewById(R.id.title);
        ImageView cancel=(ImageView)view.findViewById(R.id.cancel);
        final EditText length = (EditText) view.findViewById(R.id.length);
        final EditText width = (EditText) view.findViewById(R.id.width);
        final EditText height = (EditText) view.findViewById(R.id.height);
        final EditText mianji = (EditText) view.findViewById(R.id.mianji);
        final EditText skinfo = (EditText) view.findViewById(R.id.skinfo);
        TextView savedangqian=(TextView)view.findViewById(R.id.savedangqian);
        TextView next=(TextView)view.findViewById(R.id.next);

        // getSelect reads the position set by updateUI just before this call.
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
            skinfo.setText((roomInfoAdapter.getSelect().summary));
        }

        view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
            }
        });
        view.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
            }
        });
        // Writes the fields into the selected entry and redraws the room list so its summary line
        // updates.
        savedangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
                SurveyImage select = roomInfoAdapter.getSelect();
                select.height=height.getText().toString();
                select.width=width.getText().toString();
                select.leng=length.getText().toString();
                select.square=mianji.getText().toString();
                select.summary=skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();


            }
        });

        // Saves exactly as the save button does, then moves the selection one row down.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
                SurveyImage select = roomInfoAdapter.getSelect();
                select.height=height.getText().toString();
                select.width=width.getText().toString();
                select.leng=length.getText().toString();
                select.square=mianji.getText().toString();
                select.summary=skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();
                // Stops at the last row instead of moving past the end of the list.
                if(p!=roomInfoAdapter.getCount()-1) {
                    int pp = p + 1;
                    roomInfoAdapter.updateUI(pp);
                    showRoomInfoWindow(pp);
                }
            }
        });

        // Focusable full-screen window so the fields accept input; SOFT_INPUT_ADJUST_RESIZE
        // resizes the window to keep the fields above the keyboard.
        popWindow2 = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popWindow2.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popWindow2.setFocusable(true);

        popWindow2.setAnimationStyle(R.style.AnimationPop);
        popWindow2.setFocusable(true);
        popWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow2.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);

        View rootview = getWindow().getDecorView();
        popWindow2.showAtLocation(rootview, Gravity.CENTER, 0, 0);
    }

    /**
     * Drops the reference after dismissing, so the next showRoomInfoWindow inflates a fresh view.
     */
    private void dissmissPopWindow2() {
        if (popWindow2 != null && popWindow2.isShowing()) {
            popWindow2.dismiss();
            popWindow2 = null;
        }
    }


    /**
     * Handles the controls that use the activity as their listener; ids without a case are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.batch_manager:
                // Sends all groups, the type list and the untyped entry to the batch manager. Its
                // result returns as IMAGE_SELECTOR3 and replaces surveyImages.
                intent = new Intent(mContext, SurveyBatchPhotoActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) surveyImages);
                intent.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                intent.putExtra("weishezhidata", surveyImage);
                startActivityForResult(intent, IMAGE_SELECTOR3);
                break;
            case R.id.img_add:
                showImageTitleWindow();
                break;
            case R.id.img_add_huxing:
                // Needs imageTitlesResult to be loaded. Without upload_local_way a toast is shown
                // instead of the chooser.
                if (!imageTitlesResult.upload_local_way){
                    AlertToast("您无上传户型图片的权限");
                    return;
                }
                showImageHuxing();

                break;
            case R.id.submit:

                addSurveyFollow();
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
     * Bottom sheet with two floor-plan sources. The phone album allows up to 6 pictures, returns
     * as IMAGE_SELECTOR1 and is uploaded by uploadSurveyImage. The house-type library is offered
     * only when upload_check_way is set and returns with request code 88.
     */
    private void showImageHuxing() {
        dissmissHuxingWindow();
        View view = View.inflate(this, R.layout.popwindow_huxingtu_select, null);
        TextView shoujixiangce = (TextView) view.findViewById(R.id.shoujixiangce);
        TextView xuanzetuku = (TextView) view.findViewById(R.id.xuanzetuku);
        View blank=view.findViewById(R.id.blank);
        if (imageTitlesResult.upload_check_way){
            xuanzetuku.setVisibility(View.VISIBLE);
        }else{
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
                // Passes the community id, the house id parsed to int, and tag 1 to the library
                // screen.
                startActivityForResult(new Intent(EditSKTrackDetailActivity.this, HouseTypeActivity33.class).putExtra("CommunityId",mCommunityId).putExtra("source_id",Integer.parseInt(houseID)).putExtra("tag",1),88);
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissHuxingWindow();
            }
        });

        // The third constructor argument makes the sheet focusable.
        popWindowHuxing = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        popWindowHuxing.setAnimationStyle(R.style.AnimationPop);
        popWindowHuxing.setBackgroundDrawable(new BitmapDrawable());
        popWindowHuxing.setFocusable(true);
        popWindowHuxing.showAtLocation(EditSKTrackDetailActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }


    /**
     * Checks the form against the flags in imageTitlesResult and stops at the first failure with a
     * toast. Otherwise it copies the lists into a new SurveyHouseParam and posts it for the loaded
     * record. The check order is description, floor plan, table images, pictures, measurements, so
     * with both the description and the floor plan missing only the description toast appears.
     */
    private void addSurveyFollow() {
        surveyHouseParam = new SurveyHouseParam();
        //实勘说明
        if (imageTitlesResult.content) {
            if (TextUtils.isEmpty(houseDesNote.getText().toString())) {
                AlertToast("请填写实勘说明");
                return;
            }
        }
        if (imageTitlesResult.source_image_style) {
            if ((mDisplayTypeImages == null) || (mDisplayTypeImages.size() == 0)) {
                AlertToast("请上传户型图");
                return;
            }
        }

        if (imageTitlesResult.image) {
            if ((images == null) || (images.size() == 0)) {
                AlertToast("请上传实勘表");
                return;
            }
        }


        //源图片
        if (imageTitlesResult.source_image_other) {
            // Under the ruidu rule only the total across all groups counts, so one picture in any
            // group passes. The other rule needs at least one picture in the group of each
            // required title, except 其它.
            if ("ruidu".equals(location)) {
                int size = 0;
                for (SurveyImage surveyImage:surveyImages){
                    if ((surveyImage.images != null) && (surveyImage.images.size() > 0)) {
                        size += surveyImage.images.size();
                    }
                }
                if (size == 0){
                    AlertToast("请上传房源图片");
                    return;
                }
            } else {
                // Required title × group scan. The first required group without pictures stops the
                // submit with a toast naming its type.
                for (String title:requireTypes){
                    for (SurveyImage surveyImage:surveyImages){
                        if (title.equals(surveyImage.title) && !"其它".equals(surveyImage.title)) {
                            if ((surveyImage.images == null) || (surveyImage.images.size() == 0)) {
                                AlertToast("请上传" + surveyImage.title + "图片");
                                return;
                            }
                        }
                    }
                }
            }

        }


        //源图片内容
        if (imageTitlesResult.source_content) {
            // Skips 其它 and reports the first empty field of the first incomplete group, checked in
            // width, height, length, area, summary order.
            for (SurveyImage surveyImage : surveyImages) {
                if (!"其它".equals(surveyImage.title)) {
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

        }


        // Adds one entry per group, even a group without pictures. Its image list stays null
        // unless the group has pictures.
        surveyHouseParam.source_image = new ArrayList<>();
        for (SurveyImage surveyImage : surveyImages) {
            SurveyHouseParam.SourceImage sourceImage = new SurveyHouseParam.SourceImage();
            sourceImage.height = surveyImage.height;
            sourceImage.leng = surveyImage.leng;
            sourceImage.square = surveyImage.square;
            sourceImage.summary = surveyImage.summary;
            sourceImage.title = surveyImage.title;
            sourceImage.width = surveyImage.width;
            if ((surveyImage.images != null) && (surveyImage.images.size() > 0)) {
                sourceImage.image = new ArrayList<>();
                sourceImage.image.addAll(surveyImage.images);
            }
            surveyHouseParam.source_image.add(sourceImage);
        }

        // Each floor plan contributes only its name and URL.
        surveyHouseParam.house_image = new ArrayList<>();
        for (SourceImageResult.SourceImage sourceImage : mDisplayTypeImages) {
            SurveyHouseParam.HouseImage houseImage = new SurveyHouseParam.HouseImage();
            houseImage.name = sourceImage.name;
            houseImage.url = sourceImage.url;
            surveyHouseParam.house_image.add(houseImage);
        }
        // Left null when there are no table images, rather than sent as an empty list.
        if ((images!=null) && (images.size()>0)) {
            surveyHouseParam.image = new ArrayList<>();
            surveyHouseParam.image.addAll(images);
        }
        surveyHouseParam.content = houseDesNote.getText().toString();
        surveyHouseParam.source_id = houseID;
        surveyHouseParam.balcony =mBalcony;
        surveyHouseParam.hall =mHall;
        surveyHouseParam.toilet = mToilet;
        surveyHouseParam.kitchen = mKitchen;
        surveyHouseParam.room = mRoom;

        showProgressDialog();
        // Uses the loaded record's id, so submitting needs requestData to have succeeded.
        mTrackRequest.editSKSurveyFollow1(trackDetail.data.id+"", surveyHouseParam,myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result, nothing more happens here.
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                if (response.response.code() == 200) {
                    // Only business code 1000 closes the screen with result code 2. The server
                    // message is toasted for every HTTP 200 reply, whether or not it succeeded.
                    if (response.result.code == 1000) {
                        setResult(2);
                        finish();
                    }
                    AlertToast(response.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("lijiantao",response.response.code()+response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exception text only when it equals the no-network message exactly; any
                // other failure gets the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("lijiantao",e.getMessage());
            }
        });
    }


    /**
     * Maps a rating from 0 to 5 to a word in one-point steps, with inclusive upper bounds. For
     * example, 2.5 lies in (2,3] and gives 好. Exactly 0 clears the text, and values below 0 or
     * above 5 leave the view unchanged.
     */
    private void changeTip(float rating, TextView rateTip) {
        if (rating == 0) {
            rateTip.setText("");
        } else if (rating > 0 && rating <= 1) {
            rateTip.setText("很差");
        } else if (rating > 1 && rating <= 2) {
            rateTip.setText("一般");
        } else if (rating > 2 && rating <= 3) {
            rateTip.setText("好");
        } else if (rating > 3 && rating <= 4) {
            rateTip.setText("很好");
        } else if (rating > 4 && rating <= 5) {
            rateTip.setText("非常好");
        }
    }



    /**
     * Loads the saved record. On HTTP 200 it stores trackDetail, fills the form through initView
     * and only then shows the content. Any other code, or a failure, keeps the content hidden and
     * shows a toast.
     */
    private void requestData(int trackID) {
        showProgressDialog();
        mTrackRequest.getSKTrackDetail1(trackID, SkEntity.class, new OkHttpCallback<SkEntity>() {
            @Override
            public void onResponse(HttpResponse<SkEntity> response) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                if (response.response.code() == 200) {
                    trackDetail = response.result;
                    initView();
                    maincontent.setVisibility(View.VISIBLE);
                } else {
                    AlertToast(getString(R.string.network_error));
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
     * Fills the form from trackDetail. It must run after getImageTitles22 has built surveyImages
     * and both list adapters, because it merges into those entries and notifies those adapters.
     */
    private void initView() {
        // Requests the titles again now that empty counts can come from the record. This refreshes
        // requireTypes only and leaves the groups unchanged.
        getTitles();

        // Falls back to the record's house id when the bundle had none.
        if (houseID==null){
            houseID=trackDetail.data.source_id;
        }

        if (trackDetail.data.agent != null){
            tv_person.setText(!TextUtils.isEmpty(trackDetail.data.agent.name) ? trackDetail.data.agent.name : "");

        }else{
            tv_person.setText("");
        }


        houseid.setText(!TextUtils.isEmpty(trackDetail.data.source_id) ? trackDetail.data.source_id : "");
        followtime.setText(!TextUtils.isEmpty(trackDetail.data.created_at) ? trackDetail.data.created_at : "");
        houseDesNote.setText(!TextUtils.isEmpty(trackDetail.data.content) ? trackDetail.data.content : "");
        // Converts each saved floor plan to the type used by PhotoGridAdapter and the submit body,
        // appending to whatever the list already holds.
        for (SkEntity.Data.HouseImage houseImage:trackDetail.data.house_image){
            SourceImageResult.SourceImage sourceImage=new SourceImageResult.SourceImage();
            sourceImage.name=houseImage.name;
            sourceImage.url=houseImage.url;
            mDisplayTypeImages.add(sourceImage);
        }

        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);


        // Copies the saved measurements and pictures into the entry with the same title, first
        // match only. A saved group whose title is not among the current titles is neither shown
        // nor sent again on submit.
        for (SurveyImage surveyImage:surveyImages){
            for (SurveyImage surveyImage1 :trackDetail.data.source_image){
                if (surveyImage.title.equals(surveyImage1.title)){
                    surveyImage.leng=surveyImage1.leng;
                    surveyImage.summary=surveyImage1.summary;
                    surveyImage.height=surveyImage1.height;
                    surveyImage.width=surveyImage1.width;
                    surveyImage.square=surveyImage1.square;
                    // Each entry gets its own new list filled with the saved picture objects.
                    surveyImage.images=new ArrayList<>();
                    surveyImage.images.addAll(surveyImage1.images);
                    break;
                }
            }

        }

        roomInfoAdapter.notifyDataSetChanged();


        surveyPicEditListAdapter.notifyDataSetChanged();

        // Saved table images are appended to images before the table grid is bound.
        if (trackDetail.data.image != null &&  trackDetail.data.image.size()>0) {
            images.addAll(trackDetail.data.image);
        }
        mTableGridAdapter = new TablePhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);

        //批量管理计数
        initBatchText();


    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Formats a numeric string with the default NumberFormat and strips grouping commas. In an
     * English-style locale, 12.50 gives 12.5, 1234.0 gives 1234, and 1.23456 gives 1.235, since
     * that format keeps three fraction digits. Text that does not parse, null included, is
     * returned unchanged.
     */
    private String getValueWithoutZero(String value) {
        try {
            float f = Float.parseFloat(value);
            NumberFormat nf = NumberFormat.getInstance();
            String string = nf.format(f);
            string = string.replace(",", "");
            return string;
        } catch (Exception e) {
        }

        return value;
    }



    /**
     * Builds the type list window once and shows it on every call. Picking a type opens
     * PhotoPickerActivity for that type, with all current groups as old_images; its result returns
     * as PHOTO_PICKER. getImageTitles refills the list each time the window opens.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            mTitleWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) view.findViewById(R.id.list_title);
            ImageView backView = (ImageView) view.findViewById(R.id.back);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText("选择类型");

            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", PHOTO_ALBUM);
                    intent.putExtra("title", mCurrTitle);
                    intent.putExtra("source_id", Integer.parseInt(houseID));
                    intent.putExtra("community_id", mCommunityId);
                    // Each group's pics is reset to a copy of its data before the groups are
                    // parcelled.
                    for (SourceImage sourceImage:mDisplayImages){
                        sourceImage.pics=new ArrayList<>();
                        sourceImage.pics.addAll(sourceImage.data);
                    }
                    intent.putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) mDisplayImages);
                    startActivityForResult(intent, PHOTO_PICKER);
                }
            });
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Clears the previous highlight before the list reloads.
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        getImageTitles();
    }

    /**
     * Requests titles only once the record is loaded, first filling any empty count from it. The
     * reply rebuilds the adapter of mTitleList, sets mCurrTitle to null so a type must be picked
     * again, and replaces imageTitlesResult. With no record loaded, nothing is requested.
     */
    private void getImageTitles() {

        if (trackDetail != null && trackDetail.data != null) {
            if (TextUtils.isEmpty(mRoom)){
                mRoom = trackDetail.data.room;
            }
            if (TextUtils.isEmpty(mHall)){
                mHall = trackDetail.data.hall;
            }
            if (TextUtils.isEmpty(mToilet)){
                mToilet = trackDetail.data.toilet;
            }
            if (TextUtils.isEmpty(mKitchen)){
                mKitchen = trackDetail.data.kitchen;
            }
            if (TextUtils.isEmpty(mBalcony)){
                mBalcony = trackDetail.data.balcony;
            }

            // mTitleList belongs to whichever title popup was built last, so the reply fills that
            // popup's list.
            mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                @Override
                public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        if_require_house_image = response.result.if_require_house_image;
                        requireTypes = response.result.titles;
                        mTitleAdapter = new ImageTitleAdapter(mContext, response.result.titles);
                        mTitleList.setAdapter(mTitleAdapter);
                        mCurrTitle = null;
                        imageTitlesResult = response.result;

                    } else {
                        AlertToast(response.result.message);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

                }
            });
        }

    }
    /**
     * Refetches the titles and drops each mDisplayImages group whose trimmed title matches none of
     * them. The counter equals the title count only when no title matched. With titles [客厅, 卧室], a
     * group titled 厨房 ends at i = 2 and is removed, while 卧室 breaks at i = 1 and stays.
     */
    private void getImageTitle1s() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if_require_house_image = response.result.if_require_house_image;
                    requireTypes = response.result.titles;

                    if (mDisplayImages.size() > 0) {
                        // Removal goes through the iterator so the loop can continue over the same
                        // list.
                        Iterator<SourceImage> iterator = mDisplayImages.iterator();
                        while (iterator.hasNext()) {
                            SourceImage sourceImage = iterator.next();
                            String title = sourceImage.title;
                            int i=0;
                            for (String string : requireTypes){
                                LogUtil.i("wangbo","string="+string);
                                LogUtil.i("wangbo", "title=" + title);
                                if (string.equals(title.trim())){
                                    LogUtil.i("wangbo","111111");
                                    break;
                                }
                                i++;
                            }
                            LogUtil.i("wangbo","count="+i+"size="+requireTypes.size());
                            if (i==requireTypes.size()){
                                iterator.remove();
                                sourceImageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    AlertToast(response.result.message);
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
     * First request of the load chain. On HTTP 200 it stores the flags, sets the required markers,
     * rebuilds one empty SurveyImage per title, binds both list adapters to surveyImages, and then
     * loads the record.
     */
    private void getImageTitles22() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    imageTitlesResult=response.result;
                    // A null body ends the chain here, after the dialog has been hidden.
                    if (imageTitlesResult != null){
                        if_require_house_image = imageTitlesResult.if_require_house_image;
                        requireTypes = imageTitlesResult.titles;
                    } else {
                        return;
                    }
                    // Each flag sets the marker or label for its section: measurements, table
                    // images, description, pictures and floor plans.
                    if (imageTitlesResult.source_content){
                        xing_info.setVisibility(View.VISIBLE);
                    }else{
                        xing_info.setVisibility(View.GONE);
                    }
                    if (imageTitlesResult.image){
                        skb.setText("（必填项）");
                    }else{
                        skb.setText("（选填项）");
                    }
                    if (imageTitlesResult.content){
                        sks.setText("（必填项）");
                    }else{
                        sks.setText("（选填项）");
                    }
                    // These two markers are only ever made visible, never hidden, in this method.
                    if (imageTitlesResult.source_image_other){
                        xing_pics.setVisibility(View.VISIBLE);
                    }

                    if (imageTitlesResult.source_image_style){
                        xing_pics_huxing.setVisibility(View.VISIBLE);
                    }

                    // Cleared in place, then filled with one empty entry per title, in title
                    // order.
                    surveyImages.clear();
                    for (String str : imageTitlesResult.titles){
                        SurveyImage surveyImage = new SurveyImage();
                        surveyImage.title = str;
                        surveyImages.add(surveyImage);
                    }

                    roomInfoAdapter = new RoomInfoAdapter(EditSKTrackDetailActivity.this,surveyImages);
                    roominfolist.setAdapter(roomInfoAdapter);

                    surveyPicEditListAdapter = new SurveyPicEditListAdapter(EditSKTrackDetailActivity.this, surveyImages);
                    housePicList.setAdapter(surveyPicEditListAdapter);
                    surveyTypes.clear();
                    surveyTypes.addAll(imageTitlesResult.titles);
                    // The record is requested only after the groups exist, so initView has entries
                    // to merge into.
                    requestData(trackID);
                } else {
                    AlertToast(response.result.message);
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
     * Same request as getImageTitles but without rebuilding a list. It fills empty counts from the
     * record and refreshes requireTypes and if_require_house_image.
     */
    private void getTitles() {
        showProgressDialog();
        // The progress dialog above is shown before this check; only the reply callbacks hide it.
        if (trackDetail != null && trackDetail.data != null) {
            if (TextUtils.isEmpty(mRoom)){
                mRoom = trackDetail.data.room;
            }
            if (TextUtils.isEmpty(mHall)){
                mHall = trackDetail.data.hall;
            }
            if (TextUtils.isEmpty(mToilet)){
                mToilet = trackDetail.data.toilet;
            }
            if (TextUtils.isEmpty(mKitchen)){
                mKitchen = trackDetail.data.kitchen;
            }
            if (TextUtils.isEmpty(mBalcony)){
                mBalcony = trackDetail.data.balcony;
            }

            mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                @Override
                public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        if_require_house_image = response.result.if_require_house_image;
                        requireTypes = response.result.titles;
                    } else {
                        AlertToast(response.result.message);
                    }

                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                }
            });
        }

    }

    /**
     * Uploads album picks for floor plans and appends the returned images to mDisplayTypeImages.
     * It shows no progress dialog, and a failure or an empty reply changes nothing.
     */
    private void uploadSurveyImage(List<String> imgPaths) {
        surveyRequest.uploadSurveyImage(imgPaths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                if ((response.response.code() == 200) && (response.result.sourceImages != null) && (response.result.sourceImages.size() > 0)) {
                    mDisplayTypeImages.addAll(response.result.sourceImages);
                    mPhotoAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * Routes each returning screen by request code. resultCode is never checked, so a branch runs
     * whenever its data is present, or for the camera whenever the target file exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies four kinds of picker output to the group of mCurrTitle: added pictures, deleted
        // ids, measurements and a cover choice. Each sets a flag, and the list is redrawn once if
        // any flag was set.
        if (requestCode == PHOTO_PICKER) {
            if (data == null) return;
            if (mTitleWindow != null && mTitleWindow.isShowing()) {
                mTitleWindow.dismiss();
            }
            boolean addFlag = false;
            boolean deleteFlag = false;
            boolean editFlag = false;
            boolean coverFlag = false;
            List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
            if (images != null && images.size() > 0) {
                addFlag = true;

                if (addFollow.link == null) {
                    addFollow.link = new ArrayList<>();
                }
                // Added pictures are also kept in addFollow.link, so later delete and cover
                // results can update them there.
                addFollow.link.addAll(images);
                boolean finish = false;
                // New pictures join the existing group of this type. The group's measurements end
                // up as those of the last added picture.
                for (SourceImage sourceImage : mDisplayImages) {
                    if (TextUtils.equals(mCurrTitle, sourceImage.title)) {
                        for (SourceImageResult.SourceImage image : images) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = image.id;
                            pic.url = image.url;
                            pic.isCover = image.isCover;
                            sourceImage.data.add(pic);
                            sourceImage.length = image.length;
                            sourceImage.width = image.width;
                            sourceImage.height = image.height;
                            sourceImage.summary = image.summary;
                        }
                        finish = true;
                        break;
                    }
                }
                // When no group exists for the type yet, a new one takes its title and
                // measurements from the last added picture.
                if (!finish) {
                    SourceImage sourceImage = new SourceImage();
                    sourceImage.data = new ArrayList<>();
                    for (SourceImageResult.SourceImage image : images) {
                        SourceImage.Pic pic = new SourceImage.Pic();
                        pic.id = image.id;
                        pic.url = image.url;
                        pic.isCover = image.isCover;
                        sourceImage.data.add(pic);
                        sourceImage.title = image.title;
                        sourceImage.length = image.length;
                        sourceImage.width = image.width;
                        sourceImage.height = image.height;
                        sourceImage.summary = image.summary;
                    }
                    mDisplayImages.add(sourceImage);
                }

            }


            // The pictures deleted in the picker (none: no list).
            ArrayList<Integer> deleteIds = data.getIntegerArrayListExtra("delete_id");
            if (deleteIds != null) for (int deleteId : deleteIds) {
                deleteFlag = true;
                for (SourceImage sourceImage : mDisplayImages) {
                    if (TextUtils.equals(mCurrTitle, sourceImage.title)) {
                        Iterator<SourceImage.Pic> iterator = sourceImage.data.iterator();
                        while (iterator.hasNext()) {
                            SourceImage.Pic pic = iterator.next();
                            if (pic.id == deleteId) {
                                // Removing through the list and then breaking straight away means
                                // the iterator is not advanced after the change.
                                sourceImage.data.remove(pic);
                                break;
                            }
                        }
                        break;
                    }
                }
                // The same id is removed from addFollow.link, first match only.
                for (int i=0;i<addFollow.link.size();i++){
                    if (addFollow.link.get(i).id == deleteId){
                        addFollow.link.remove(i);
                        break;
                    }
                }
            }

            String leng = data.getStringExtra("length");
            String width = data.getStringExtra("width");
            String height = data.getStringExtra("height");
            String summary = data.getStringExtra("summary");
            // Any non-empty field overwrites all four values of the group, so fields the picker
            // did not return become null.
            if (!TextUtils.isEmpty(leng) || !TextUtils.isEmpty(width) || !TextUtils.isEmpty(height) || !TextUtils.isEmpty(summary)) {
                editFlag = true;
                for (SourceImage sourceImage : mDisplayImages) {
                    if (TextUtils.equals(mCurrTitle, sourceImage.title)) {
                        sourceImage.length = leng;
                        sourceImage.width = width;
                        sourceImage.height = height;
                        sourceImage.summary = summary;
                        break;
                    }
                }
            }

            // 0 is the default when no cover was chosen, so a picture with id 0 can never become
            // the cover.
            int coverId = data.getIntExtra("cover_id", 0);
            if (coverId != 0) {
                coverFlag = true;
                // Only pictures of the current type change: the chosen one is marked as cover and
                // the rest are unmarked.
                for (SourceImageResult.SourceImage s : addFollow.link) {
                    if (TextUtils.equals(mCurrTitle, s.title)) {
                        if (s.id == coverId) {
                            s.isCover = true;
                        } else {
                            s.isCover = false;
                        }
                    }
                }

                for (SourceImage sourceImage : mDisplayImages) {
                    if (TextUtils.equals(mCurrTitle, sourceImage.title)) {
                        // Moves the cover to index 0, where HousePicEditGridAdapter shows the
                        // cover label; for example, [a,b,c] with cover c becomes [c,a,b]. The loop
                        // breaks straight after the move because the list has changed.
                        for (SourceImage.Pic p : sourceImage.data) {
                            if (p.id == coverId) {
                                sourceImage.data.remove(p);
                                sourceImage.data.add(0, p);
                                break;
                            }
                        }
                    }
                }
            }
            if (addFlag || deleteFlag || editFlag || coverFlag) {
                sourceImageAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == IMAGE_SELECTOR) {
            // Gallery picks for the survey table replace mTableImgPaths and are uploaded at once;
            // an empty pick only shows a toast.
            if (data == null) return;
            List<String> picStrList = data.getStringArrayListExtra("select_result");
            if (picStrList != null && picStrList.size() > 0) {
                mTableImgPaths = picStrList;
                uploadSurveyTableImage();
            } else {
                AlertToast("请选择图片");
            }
        } else if (requestCode == PHOTO_CAMARE) {
            // The camera can return no intent when an output file was requested, so the file
            // itself is checked. The path list is reset to that one file before the upload.
            if (mCameraPicPath == null) return;
            File f = new File(mCameraPicPath);
            if (!f.exists()) return;
            mTableImgPaths.clear();
            mTableImgPaths.add(mCameraPicPath);
            uploadSurveyTableImage();
        }
        else if (requestCode == IMAGE_SELECTOR1) {
            // Floor-plan album picks from showImageHuxing, uploaded into mDisplayTypeImages.
            if (data == null) return;
            List<String> picStrList = data.getStringArrayListExtra("select_result");
            uploadSurveyImage(picStrList);
        } else if (requestCode == IMAGE_SELECTOR2) {
            // Room picture picks, uploaded into the group at mSelectPosition.
            if (data == null) return;
            List<String> picStrList = data.getStringArrayListExtra("select_result");
            uploadSurveyImage1(picStrList);
        } else if (requestCode == IMAGE_SELECTOR3) {
            // The batch manager returns the whole set of groups and the untyped entry. Groups are
            // cleared and refilled, and wszCount takes the untyped picture count. A missing or
            // empty datas list leaves no groups at all.
            if (data == null) return;
            this.surveyImage = data.getParcelableExtra("weishezhidata");
            surveyImages.clear();
            List<SurveyImage> surveyList = data.getParcelableArrayListExtra("datas");
            if ((surveyList != null) && (surveyList.size() > 0)) {
                surveyImages.addAll(surveyList);
            }
            if (surveyImage!=null){
                wszCount = surveyImage.images.size();
            }
            surveyPicEditListAdapter.notifyDataSetChanged();
            initBatchText();
        }else if (requestCode == IMAGE_SELECTOR4) {
            // Survey-table picks from the table grid's upload tile.
            if (data == null) return;
            List<String> picStrList = data.getStringArrayListExtra("select_result");
            uploadSurveyImage2(picStrList);
        }else if (requestCode == IMAGE_SELECTOR6) {
            // The picture screen returns the edited groups, which replace surveyImages in place
            // before the counts are recomputed.
            if (data == null) return;
            LogUtil.i("wangbo","enter");
            surveyImages.clear();
            List<SurveyImage> surveyList = data.getParcelableArrayListExtra("datas");
            if ((surveyList != null) && (surveyList.size() > 0)) {
                surveyImages.addAll(surveyList);
            }
            surveyPicEditListAdapter.notifyDataSetChanged();
            initBatchText();
        } else if (requestCode == 22) {
            // Appends picked floor plans and rebuilds mLoadImages from the whole floor-plan list.
            if (data == null) return;
            mLoadImages.clear();
            List<SourceImageResult.SourceImage> pickedImages = data.getParcelableArrayListExtra("images");
            if (pickedImages != null && pickedImages.size() > 0) {
                mDisplayTypeImages.addAll(pickedImages);
            }
            if ((mDisplayTypeImages != null) && (mDisplayTypeImages.size() > 0)) {
                for (SourceImageResult.SourceImage sourceImage : mDisplayTypeImages) {
                    mLoadImages.add(sourceImage.url);
                }
            }
            mPhotoAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 88) {
            // Selections from the house-type library opened in showImageHuxing become floor-plan
            // entries titled 户型图, each with its library id and URL.
            if (data == null) return;
            List<HouseTypeBean.DataBean> select = data.getParcelableArrayListExtra("select");
            if (select != null && select.size()>0) {
                for (HouseTypeBean.DataBean huxingTu : select){
                    SourceImageResult.SourceImage sourceImage = new SourceImageResult.SourceImage();
                    sourceImage.url = huxingTu.url;
                    sourceImage.id= huxingTu.id;
                    sourceImage.title="户型图";
                    mDisplayTypeImages.add(sourceImage);
                }}

            mPhotoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Uploads room pictures and appends each returned URL and name to the group at
     * mSelectPosition, creating the group's list when it is null. It then redraws the list and
     * recounts the batch text.
     */
    private void uploadSurveyImage1(List<String> picStrList) {
        showProgressDialog();
        LogUtil.i("wangbo","nihao");
        surveyRequest.uploadSurveyImage(picStrList, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                hideProgressDialog();
                if ((response.response.code() == 200) && (response.result.sourceImages != null) && (response.result.sourceImages.size() > 0)) {
                    // mSelectPosition was set by the upload tile that launched the selector, so
                    // the pictures go to that tile's group.
                    SurveyImage surveyImage = surveyImages.get(mSelectPosition);
                    if (surveyImage.images == null) {
                        surveyImage.images = new ArrayList<>();
                    }
                    for (SourceImageResult.SourceImage sourceImageResult : response.result.sourceImages) {
                        SurveyImage.Image image = new SurveyImage.Image();
                        image.url = sourceImageResult.url;
                        image.name = sourceImageResult.name;
                        surveyImage.images.add(image);
                    }
                    surveyPicEditListAdapter.notifyDataSetChanged();
                    initBatchText();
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
     * Uploads survey-table pictures into images, which TablePhotoGridAdapter shows; a failure only
     * hides the dialog.
     */
    private void uploadSurveyImage2(List<String> picStrList) {
        showProgressDialog();
        LogUtil.i("wangbo","nihao");
        surveyRequest.uploadSurveyImage(picStrList, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                hideProgressDialog();
                if ((response.response.code() == 200) && (response.result.sourceImages != null) && (response.result.sourceImages.size() > 0)) {
                    if (images == null){
                        images = new ArrayList<>();
                    }
                    for (SourceImageResult.SourceImage sourceImageResult : response.result.sourceImages) {
                        SurveyTableImage surveyTableImage = new SurveyTableImage();
                        surveyTableImage.url = sourceImageResult.url;
                        surveyTableImage.name = sourceImageResult.name;
                        images.add(surveyTableImage);
                    }
                    mTableGridAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Builds the camera/gallery chooser once and shows it at the bottom on every call. The camera
     * writes to a new file named after the current time in the image cache folder. The gallery may
     * pick 6 minus the number of table images already uploaded.
     */
    private void showImageEntranceWindow() {

        if (null == popWindow) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView photograph = (TextView) view.findViewById(R.id.camera);
            photograph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capture needs mounted external storage. If the cache folder cannot be
                    // created, the handler returns with the popup still open.
                    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        String root = CommonParameter.BASE_IMAGE_CACHE;
                        File folder = new File(root);
                        if (!folder.exists()) {
                            boolean flag = folder.mkdirs();
                            if (!flag) {
                                return;
                            }
                        }
                        {
                            // The path is kept so the PHOTO_CAMARE branch can find the file, since
                            // the photo is written there and not returned in the intent.
                            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, PHOTO_CAMARE);
                        }
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView selectPic = (TextView) view.findViewById(R.id.gallery);
            selectPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // For example, 2 uploaded entries leave 4 selectable pictures.
                    intent.putExtra("max_select_count", 6 - skDatas.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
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
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }


        View rootview = this.getWindow().getDecorView();


        popWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Uploads mTableImgPaths and adds the returned entries to both addFollow.sk_pic and skDatas,
     * creating either list when it is null.
     */
    private void uploadSurveyTableImage() {
        showProgressDialog("图片上传中...");
        mTrackRequest.uploadSurveyTableImage(mTableImgPaths, UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
            @Override
            public void onResponse(HttpResponse<UpLoadSurveyImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (addFollow.sk_pic == null) {
                        addFollow.sk_pic = new ArrayList<>();
                    }
                    addFollow.sk_pic.addAll(response.result.data);
                    if (skDatas == null) {
                        skDatas = new ArrayList<>();
                    }
                    skDatas.addAll(response.result.data);
                    // The adapter over skDatas is created on the first success and only notified
                    // on later ones.
                    if (mSurveyImageAdapter == null) {
                        mSurveyImageAdapter = new SKSurveyTableImageAdapter(mContext, skDatas, 2);
                    } else {
                        mSurveyImageAdapter.notifyDataSetChanged();
                    }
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
     * The text is 批量管理 followed by wszCount plus the typed pictures, a slash, and wszCount. For
     * example, 2 untyped pictures and groups of 3 and 4 give 批量管理9/2.
     */
    private void initBatchText() {
        int imgCount = 0;
        imgCount = weishezhiImg(imgCount);
        int yiguanliCount = wszCount + imgCount;
        batchManager.setText("批量管理" + yiguanliCount + "/" + wszCount);
    }

    /**
     * Adds the picture counts of all groups to the given start value; a group with a null or empty
     * list adds nothing.
     */
    private int weishezhiImg(int imgCount) {
        for (SurveyImage surveyImage:surveyImages){
            if ((surveyImage.images!=null)&&(surveyImage.images.size()>0)) {
                imgCount += surveyImage.images.size();
            }
        }
        return imgCount;
    }

    /**
     * Dialog that moves one picture to another type. Save removes the picture from its group by
     * index and appends it to each group whose title equals mCurrTitle; choosing the picture's own
     * type moves it to the end. getImageTitles sets mCurrTitle to null when its reply arrives, so
     * the type must be picked after the list loads.
     */
    private void showImageTitleWindow1s(final int parentPosition, final int position, final SurveyImage.Image image) {
        View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
        // A new window and list replace mTitleWindow and mTitleList on every call.
        mTitleWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mTitleList = (ListView) view.findViewById(R.id.list_title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView save = (TextView) view.findViewById(R.id.save);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a chosen type the dialog stays open and only a toast appears.
                if (TextUtils.isEmpty(mCurrTitle)) {
                    AlertToast("请选择类型");
                }else{
                    mTitleWindow.dismiss();
                    // Removal is by index in the source group, then the same object is appended to
                    // the target group.
                    surveyImages.get(parentPosition).images.remove(position);
                    for (SurveyImage i:surveyImages){
                        if (mCurrTitle.equals(i.title)){
                            if (i.images == null) {
                                i.images = new ArrayList<>();
                            }
                            i.images.add(image);
                        }
                    }

                    surveyPicEditListAdapter.notifyDataSetChanged();
                }
            }
        });

        // Choosing a row only records the type; nothing moves until save.
        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTitleAdapter.updateUI(position);
                mCurrTitle = mTitleAdapter.getItem(position);
            }
        });
        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        getImageTitles();
    }

    /**
     * Grid over mDisplayTypeImages, the floor-plan images. Each call inflates a new cell instead
     * of reusing convertView, so every listener captures that cell's current position.
     */
    class PhotoGridAdapter extends BaseAdapter {

        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        public PhotoGridAdapter() {
        }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is injected into each new cell.
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);

            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            SourceImageResult.SourceImage houseImage = mDisplayTypeImages.get(position);
            Glide.with(EditSKTrackDetailActivity.this).load(houseImage.url + "!t200")
                    .placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets the URLs of all floor plans plus the tapped index.
                            mLoadImages=new ArrayList<String>();
                            for (SourceImageResult.SourceImage sourceImage:mDisplayTypeImages){
                                mLoadImages.add(sourceImage.url);
                            }
                            Intent intent = new Intent(EditSKTrackDetailActivity.this, HousePicDetailActivity.class);
                            intent.putStringArrayListExtra("images", (ArrayList<String>)
                                    mLoadImages);
                            intent.putExtra("position", position);
                            intent.putExtra("from", HousePicDetailActivity.FROM_LOOKAT_DETAIL);
                            startActivity(intent);
                        }
                    });
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
                    dialog.setMessage("确定删除此图片?");
                    dialog.setTitle("提示");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes by the bound position after confirmation. The grid is
                            // redrawn straight away, so the remaining cells get fresh positions.
                            mDisplayTypeImages.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            });

            // Floor plans never show the cover label.
            viewHolder.txtCover.setVisibility(View.GONE);

            return view;

        }

        class ViewHolder {
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }


    /**
     * Rows of surveyImages with a one-line measurement summary. updateUI only records the
     * selection and does not redraw.
     */
    public  class RoomInfoAdapter extends BaseListAdapter<SurveyImage> {

        public RoomInfoAdapter(Context context, List<SurveyImage> datas) {
            super(context, datas);
        }

        /**
         * Stores the index that getSelect and the measurement dialog use.
         */
        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        /**
         * Requires updateUI to have been given a valid row index first.
         */
        public SurveyImage getSelect() {
            return mDatas.get(mPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_survey_info, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SurveyImage surveyRoomData = mDatas.get(position);
            holder.title.setText(surveyRoomData.title);
            // Builds the summary from the non-empty values in area, length, width, height order.
            // For example, area 12 and height 2.8 give 面积12m² 高2.8m.
            String tmpString = "";
            if (!TextUtils.isEmpty(surveyRoomData.square)) {
                tmpString = tmpString + ("面积" + surveyRoomData.square + "m²");
            }
            if (!TextUtils.isEmpty(surveyRoomData.leng)) {
                tmpString = tmpString + (" 长" + surveyRoomData.leng + "m");
            }
            if (!TextUtils.isEmpty(surveyRoomData.width)) {
                tmpString = tmpString + (" 宽" + surveyRoomData.width + "m");
            }
            if (!TextUtils.isEmpty(surveyRoomData.height)) {
                tmpString = tmpString + (" 高" + surveyRoomData.height + "m");
            }
            // Clears the text for rows without values, so a reused row does not keep another
            // room's summary.
            if (!TextUtils.isEmpty(tmpString)) {
                holder.info.setText(tmpString);
            }else {
                holder.info.setText(null);
            }

            return convertView;
        }

        public class ViewHolder {

            public TextView title;
            public TextView info;
            public View rootView;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.title = (TextView) rootView.findViewById(R.id.title);
                this.info = (TextView) rootView.findViewById(R.id.info);
            }
        }
    }

    /**
     * One row per group with its title and a nested picture grid. The nested adapter stays in the
     * holder and is pointed at the row's group on each bind.
     */
    public class SurveyPicEditListAdapter extends BaseListAdapter<SurveyImage> {

        public SurveyPicEditListAdapter(Context context, List<SurveyImage> datas) {
            super(context, datas);
        }

        /**
         * No selection state is kept for this list.
         */
        @Override
        public void updateUI(int position) {

        }

        public String getTitle(int position) {
            return mDatas.get(position).title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            LogUtil.i(TAG,"list-getView-position="+position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_survey_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                // The holder set itself as tag in its constructor, so reused rows find it here.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.gridView.setBackgroundResource(R.color.white);
            SurveyImage list = mDatas.get(position);
            if (list != null) {
                viewHolder.title_txt.setText(list.title);
                // The parent position is set before the data, so the upload tile, the title label
                // and the picture screen refer to this row's group.
                viewHolder.gridAdapter.setParentPosition(position);
                viewHolder.gridAdapter.setDataSource(list.images);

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
     * Grid of one group's pictures followed by an upload tile. Each cell is freshly inflated, and
     * its handlers capture the cell position and the current parent position.
     */
    public class SurveyPicEditGridAdapter extends BaseListAdapter<SurveyImage.Image> {

        private int mParentPosition;
        private int mHidePosition = -1;

        public SurveyPicEditGridAdapter(Context context) {
            super(context);
        }

        public SurveyPicEditGridAdapter(Context context, List<SurveyImage.Image> datas, int parentPosition) {
            super(context, datas);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int position) {
            mParentPosition = position;
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * A null source is replaced with an empty list, so an empty group still shows the upload
         * tile; 3 pictures give 4 cells.
         */
        @Override
        public int getCount() {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            return mDatas.size() + 1;
        }

        @Override
        public SurveyImage.Image getItem(int position) {
            // The tile position has no picture behind it, so it returns null.
            if (position > (mDatas.size()-1)) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.item_survey_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(view);
            LogUtil.i("wangbo","556666666="+mDatas.size() + " position=" + position);

            // The last cell is the upload tile: no delete button and no title line.
            if (position == mDatas.size()) {
                LogUtil.i("wangbo","11111111");
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records this group so the IMAGE_SELECTOR2 upload lands in it.
                        mSelectPosition = mParentPosition;
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        intent.putExtra("max_select_count", 6);
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR2);
                    }
                });
                viewHolder.linetitle.setVisibility(View.GONE);
                view.setTag(viewHolder);
            } else {
                SurveyImage.Image pic = mDatas.get(position);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                LogUtil.i("wangbo", "url=" + pic.url);
                Glide.with(EditSKTrackDetailActivity.this).load(pic.url + "!t200")
                        .placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
                        dialog.setMessage("确定删除此图片?");
                        dialog.setTitle("提示");
                        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Removes from this grid's list, then redraws the outer list,
                                // which rebinds every grid, and recounts the batch text.
                                mDatas.remove(position);
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                initBatchText();
                            }
                        });
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                });

                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the picture screen on all groups, with the tapped group and index;
                        // the edited groups come back as IMAGE_SELECTOR6.
                        Intent intent = new Intent(mContext, SurveyPictureActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) surveyImages);
                        intent.putExtra("parentposition", mParentPosition);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                        startActivityForResult(intent,IMAGE_SELECTOR6);

                    }
                });


                viewHolder.linetitle.setVisibility(View.VISIBLE);


                // The label shows the group's type; tapping it opens the move-picture dialog.
                viewHolder.title.setText(surveyPicEditListAdapter.getTitle(mParentPosition));
                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the picture again at tap time by the captured position.
                        SurveyImage.Image image = mDatas.get(position);
                        showImageTitleWindow1s(mParentPosition,position,image);
                    }
                });
            }
            return view;

        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;



            LinearLayout linetitle;
            TextView title;

            public ViewHolder(View convertView) {
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                linetitle = (LinearLayout) convertView.findViewById(R.id.linetitle);
                title = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(this);
            }
        }
    }
    /**
     * One row per mDisplayImages group, with its title, a size line and an editable picture grid.
     */
    public class HousePicListAdapter extends BaseListAdapter<SourceImage> {
        public HousePicListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.gridView.setBackgroundResource(R.color.white);
            SourceImage list = mDatas.get(position);
            if (list != null) {
                viewHolder.title_txt.setText(list.title);
                // Groups titled 户型图 hide the size line. Other groups show each dimension in
                // metres, or 未知 when empty; for example, length 4 and height 2.8 with no width
                // give 长: 4米   宽: 未知   高: 2.8米.
                if ("户型图".equals(list.title)){
                    viewHolder.size_txt.setVisibility(View.GONE);
                }else{
                    viewHolder.size_txt.setVisibility(View.VISIBLE);
                    String size = "长: " + (TextUtils.isEmpty(list.length)?"未知":list.length+"米") + "   宽: " + (TextUtils.isEmpty(list.width)?"未知":list.width+"米") + "   高: " + (TextUtils.isEmpty(list.height)?"未知":list.height+"米");
                    viewHolder.size_txt.setText(size);
                }


                // Refilled on each bind, so it holds only the URLs of the row bound last.
                picss.clear();
                for (SourceImage.Pic pic:mDatas.get(position).data){
                    picss.add(pic.url);
                }

                final SourceImage sourceImage = mDatas.get(position);
                // pics is reset to a copy of data, so the parcel sent to the viewer carries the
                // current pictures.
                sourceImage.pics=new ArrayList<>();
                sourceImage.pics.addAll(sourceImage.data);
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putExtra("images", (android.os.Parcelable) sourceImage);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK_DETAIL);
                        startActivity(intent);
                    }
                });
                // A new grid adapter per bind, given this row's index as its parent position.
                viewHolder.gridView.setAdapter(new HousePicEditGridAdapter(mContext, list.data, position));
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

            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Grid of one group's pictures, loaded through ImageLoader with mImageOptions.
     */
    private class HousePicGridAdapter extends BaseListAdapter<SourceImage.Pic> {
        public HousePicGridAdapter(Context context, List<SourceImage.Pic> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_photo_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, viewHolder.img_photo, mImageOptions);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the picture at once, with no confirmation, and redraws.
                    mDatas.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.delete)
            ImageView delete;
            @ViewInject(R.id.imgView_photo)
            ImageView img_photo;

            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }
    }

    /**
     * Drag-sortable grid of one mDisplayImages group. Index 0 carries the cover label, and
     * mHidePosition hides the cell being dragged.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {

        private int mHidePosition = -1;
        private int mParentPosition;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas, int parentPosition) {
            super(context, datas);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int position) {
            mParentPosition = position;
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            Glide.with(EditSKTrackDetailActivity.this).load(pic.url + "!t200").into(viewHolder.imgPhoto);
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder dialog = new CustomDialog.Builder(mContext);
                    dialog.setMessage("确定删除此图片?");
                    dialog.setTitle("提示");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Deletion changes the group in mDisplayImages addressed by
                            // mParentPosition and removes the picture by object, not by index.
                            List<SourceImage.Pic> pics = mDisplayImages.get(mParentPosition).data;
                            pics.remove(pic);
                            // drop the whole group once its last picture is gone
                            if (pics.size() == 0) {
                                // Removing the group shifts the indexes of later groups, and the
                                // outer redraw gives each grid its new parent position.
                                mDisplayImages.remove(mParentPosition);
                            }
                            sourceImageAdapter.notifyDataSetChanged();
                        }
                    });
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.create().show();
                }
            });
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // The viewer gets the whole group parcelled, plus the tapped index.
                    intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK);
                    startActivity(intent);
                }
            });
            // The first picture is the cover, which matches the PHOTO_PICKER branch moving the
            // chosen cover to index 0.
            if (position == 0) {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtCover.setVisibility(View.GONE);
            }
            // Visibility is set in both cases because reused views may still carry the hidden
            // state.
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Moves the picture at oldPosition to newPosition by adjacent swaps, shifting the pictures
         * between them by one; both indexes must be inside the list, otherwise nothing changes.
         * For example, [a,b,c,d] moved from 1 to 3 becomes [a,c,d,b]. The final set writes the
         * moved picture to the slot where the swaps already placed it.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("fangxin", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if (newPosition < mDatas.size() && oldPosition < mDatas.size()) {
                SourceImage.Pic temp = mDatas.get(oldPosition);
                if (oldPosition < newPosition) {
                    for (int i = oldPosition; i < newPosition; i++) {
                        Collections.swap(mDatas, i, i + 1);
                    }
                } else if (oldPosition > newPosition) {
                    for (int i = oldPosition; i > newPosition; i--) {
                        Collections.swap(mDatas, i, i - 1);
                    }
                }
                mDatas.set(newPosition, temp);
            }
        }

        /**
         * Redraws only for a real position; a negative value resets the field without a redraw.
         */
        @Override
        public void setHideItem(int hidePosition) {
            mHidePosition = hidePosition;
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View convertView) {
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                txtCover = (TextView) convertView.findViewById(R.id.txt_cover);
                convertView.setTag(this);
            }
        }
    }


    /**
     * Grid of survey-table images plus an upload tile, capped by MAX_TABLE_PHOTO_NUM.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        public TablePhotoGridAdapter() {
            if (images == null) {
                images = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Below the cap the count is size + 1, otherwise cap + 1. With 6 images the seventh
            // cell is the tile, and tapping it shows the limit toast.
            if (images.size() < MAX_TABLE_PHOTO_NUM) {
                return images.size() + 1;
            } else {
                return MAX_TABLE_PHOTO_NUM + 1;
            }

        }

        @Override
        public Object getItem(int position) {
            if (position > images.size() - 1) {
                return null;
            }
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);
            viewHolder.imgDelete.setVisibility(View.GONE);

            if (position == images.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At the cap the tile refuses further uploads.
                        if (images.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        // Asks for at most the remaining slots; 2 images leave 4.
                        intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - images.size());
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR4);
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                SurveyTableImage image = images.get(position);
                Glide.with(EditSKTrackDetailActivity.this).load(image.url + "!t200")
                        .placeholder(R.mipmap.icon_placeholder).into(viewHolder.imgPhoto);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) images);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                        startActivity(intent);
                    }
                });
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes immediately, without confirmation. The change reaches the server
                        // only when the form is submitted.
                        images.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }


}
