/*
 * Records a measurement follow-up for one house. It collects star ratings and notes for the owner,
 * the house and the community, house pictures grouped by title, and up to five survey-table
 * photos, then posts them all as one AddSurveyFollow. Everything gathers in the shared addFollow
 * object: picker results fill addFollow.link and the per-title groups in mDisplayImages,
 * table-photo uploads fill addFollow.sk_pic, and commit() copies the ratings in, validates them
 * and sends the request. The required picture titles come from getImageTitles, which runs each
 * time the title popup opens, so commit's per-title check relies on that fetch having answered.
 * Camera, gallery, picker and permission flows all come back through onActivityResult or
 * onRequestPermissionsResult, keyed by the request-code constants.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddSurveyFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.dragview.DragGridBaseAdapter;
import com.taltatix.xifang.widget.dragview.NoScrollDragGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 测量跟进
 */
public class MeasureTrackActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Request body built up over the screen's life. Picker results and uploads add to its link and
     * sk_pic lists; commit() fills in the ratings, notes and ids just before sending it.
     */
    AddSurveyFollow addFollow;
    @ViewInject(R.id.owner1)
    private LinearLayout owner1;
    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;
    @ViewInject(R.id.cameraman)
    TextView cameraman;
    @ViewInject(R.id.ownerrate1)
    private RatingBar ownerrate1;
    @ViewInject(R.id.ownerrate)
    private RatingBar ownerrate;
    @ViewInject(R.id.ownerratenote)
    private EditText ownerratenote;
    @ViewInject(R.id.ownerrate1tip)
    private TextView ownerrate1tip;
    @ViewInject(R.id.ownerratetip)
    private TextView ownerratetip;
    @ViewInject(R.id.owner2)
    private LinearLayout owner2;
    @ViewInject(R.id.house1)
    private LinearLayout house1;
    @ViewInject(R.id.houserate1)
    private RatingBar houserate1;
    @ViewInject(R.id.houserate)
    private RatingBar houserate;
    @ViewInject(R.id.houseratenote)
    private EditText houseratenote;
    @ViewInject(R.id.houserate1tip)
    private TextView houserate1tip;
    /**
     * Read from preferences in init. When it equals "zhongzhu" the photographer row is made
     * visible; otherwise the row stays hidden and photographer_id is never set by this screen.
     */
    private String location;

    /**
     * Room, hall, toilet, balcony and kitchen counts are taken unchanged from the launching
     * bundle. They go to getImageTitles together with mCommunityType, which asks the server which
     * picture titles apply.
     */
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    @ViewInject(R.id.houserate2tip)
    private TextView houserate2tip;
    @ViewInject(R.id.houserate3tip)
    private TextView houserate3tip;
    @ViewInject(R.id.houserate4tip)
    private TextView houserate4tip;
    @ViewInject(R.id.houserate5tip)
    private TextView houserate5tip;
    @ViewInject(R.id.houseratetip)
    private TextView houseratetip;
    @ViewInject(R.id.houserate2)
    private RatingBar houserate2;
    @ViewInject(R.id.houserate3)
    private RatingBar houserate3;
    @ViewInject(R.id.houserate4)
    private RatingBar houserate4;
    @ViewInject(R.id.houserate5)
    private RatingBar houserate5;
    @ViewInject(R.id.housedesnote)
    private EditText houseDesNote;
    @ViewInject(R.id.house2)
    private LinearLayout house2;
    @ViewInject(R.id.followtype)
    private TextView followtype;
    @ViewInject(R.id.followtime)
    private TextView followtime;
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.houseid)
    private TextView houseid;
    @ViewInject(R.id.note)
    private EditText note;
    @ViewInject(R.id.img_add)
    private ImageView mAddImageView;
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    @ViewInject(R.id.plot_rating)
    private RatingBar plotRating;
    @ViewInject(R.id.plot_rate1)
    private RatingBar plotRating1;
    @ViewInject(R.id.plot_rate2)
    private RatingBar plotRating2;
    @ViewInject(R.id.plot_rate3)
    private RatingBar plotRating3;
    @ViewInject(R.id.plot_ratenote)
    private EditText plotRatingNote;
    @ViewInject(R.id.plot_rate1tip)
    private TextView plotRate1Tip;
    @ViewInject(R.id.plotrate2tip)
    private TextView plotRate2Tip;
    @ViewInject(R.id.plotrate3tip)
    private TextView plotRate3Tip;
    @ViewInject(R.id.plotratetip)
    private TextView plotRateTip;

    /**
     * Trimmed text of the three note fields, read again at the start of every commit() so later
     * edits are picked up.
     */
    private String ownernote, housenote, totalnote;
    /**
     * houseID must be a numeric string, because it is passed to Integer.parseInt when the picker
     * or the record screen is launched. mCurrTitle holds the title last chosen in the title popup
     * and scopes every merge in the PHOTO_PICKER result. mCameraPicPath is set before a capture
     * starts so the camera result can find the file.
     */
    private String houseID, type, postTime, mCommunityId, mCommunityType, mCurrType, mCurrTitle, mCameraPicPath;
    private TablePhotoGridAdapter mTableGridAdapter;
    PopupWindow mTitleWindow;
    /**
     * One pattern (24-hour clock, with seconds) serves both the visible follow time and postTime,
     * so the shown value and the sent finished_at match.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    TrackRequest trackRequest;
    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    private HousePicEditListAdapter mPicListAdapter;
    private SurveyImageAdapter mSurveyImageAdapter;
    private DisplayImageOptions mImageOptions;
    private List<Bitmap> recycleList = new ArrayList<>();
    private Map<String, List<SourceImageResult.SourceImage>> mImgMap = new HashMap<>();
    List<SourceImageResult.SourceImage> mImages = new ArrayList<>();
    /**
     * Local file paths waiting to be uploaded as survey-table photos. The camera and
     * image-selector results replace the list before each upload, while the album result only
     * appends to it.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    /**
     * Picture titles from the server. commit() demands at least one attached picture per title,
     * except "其它", and except "户型图" when if_require_house_image is false. While the list is still
     * empty the check passes trivially.
     */
    private List<String> requireTypes = new ArrayList<>();
    /**
     * Pictures grouped for display, with one SourceImage per title. The PHOTO_PICKER result and
     * deleteSourceImage keep it in step with addFollow.link, and the list adapter wraps this same
     * list.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    private boolean if_require_house_image;
    /**
     * Cap on survey-table photos. It is enforced in three places: the grid's cell count, the
     * add-cell click handlers and the max_select_count passed to the image selector.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 5;
    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, and the
     * photographer chooser uses the literal 8, which must stay distinct from these values.
     */
    private static final int PHOTO_PICKER = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CAMARE = 3;
    private static final int PHOTO_ALBUM = 4;
    private static final int IMAGE_SELECTOR = 5;
    private String org_2 = "";
    /**
     * 权限申请的请求码
     */

    private static final int BAIDU_READ_CAMERA = 101;
    /**
     * Permission request codes matched in onRequestPermissionsResult. Code 101 resumes a camera
     * capture once permission is granted; 102 opens the image selector.
     */
    private static final int BAIDU_READ_P = 102;

    /**
     * All four community bars share this activity as their listener. onRatingChanged updates tips
     * only for the three sub-bars, so the overall plot_rating bar has no tip text.
     */
    private void setOnPlotRatingListenr() {
        plotRating.setOnRatingBarChangeListener(this);
        plotRating1.setOnRatingBarChangeListener(this);
        plotRating2.setOnRatingBarChangeListener(this);
        plotRating3.setOnRatingBarChangeListener(this);
    }

    /**
     * Returns false and shows a toast while the bar is still at zero. commit() calls it once per
     * community bar and stops at the first unrated one, so only one toast appears.
     */
    private boolean setOnPlotRatingDes(RatingBar ratingBar) {
        if (ratingBar.getRating() == 0) {
            AlertToast("请对小区各项评级进行评分");
            return false;
        }
        return true;
    }

    /**
     * Creates a fresh community object on every call, so a repeated commit overwrites the earlier
     * values instead of merging with them. Ratings are sent as float text; for example 3.5 stars
     * becomes "3.5" and 4 stars becomes "4.0". plot_rate2 maps to auxiliary_facility and
     * plot_rate3 to traffic.
     */
    private void getCommiteContents(AddSurveyFollow.CommentBean commentBean, String communityDes) {
        commentBean.community = new AddSurveyFollow.CommentBean.Community();
        commentBean.community_score = plotRating.getRating() + "";
        commentBean.community.green = plotRating1.getRating() + "";
        commentBean.community.traffic = plotRating3.getRating() + "";
        commentBean.community.auxiliary_facility = plotRating2.getRating() + "";
        commentBean.community.description = communityDes;
    }

    /**
     * Always builds a new capsule holding the trimmed house-description text. The text may be
     * empty, since commit() does not check this field.
     */
    private void getHouseDes(AddSurveyFollow addSurveyFollow) {
        String houseDes = houseDesNote.getText().toString().trim();
        addSurveyFollow.capsule = new AddSurveyFollow.CapsuleBean();
        addSurveyFollow.capsule.description = houseDes;
    }

    /**
     * Only sets the layout and calls the inherited getLocation; the fields and requests are set up
     * in init instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurefollow);
        getLocation();
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进");
        location = PreferenceUtils.readStrConfig("location", mContext);
        if (TextUtils.equals(location, "zhongzhu")) {
            ll_cameraman.setVisibility(View.VISIBLE);
        }
        // Image options shared by the picture grids: a placeholder while loading, for an empty URI
        // and on failure, memory and disk caching, no scaling, and RGB_565, which uses two bytes
        // per pixel instead of four.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)        // 加载图片时的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)    // 没有图片资源时的图片
                .showImageOnFail(R.mipmap.icon_placeholder)        // 加载失败时的图片
                .cacheInMemory(true)                    // 启用内存缓存
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)                        // 启用外存缓存
                .bitmapConfig(Bitmap.Config.RGB_565)    // 使用RGB_565
                .build();
        // addFollow has to exist before TablePhotoGridAdapter is built further down, because that
        // constructor reads addFollow.sk_pic and initialises it.
        addFollow = new AddSurveyFollow();
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        // The time is captured once, here. A submit made much later still sends this moment as
        // finished_at.
        followtime.setText(sdf2.format(new Date()));
        postTime = sdf2.format(new Date());
        // The launching intent must carry a "bundle" extra; without it the next line throws.
        // schedule_id falls back to 0 when absent, and commit() treats 0 as "no schedule".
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
        LogUtil.d("lijiantao", "community_type:" + mCommunityType + " room:" + mRoom + " hall:" + mHall + " toilet:" + mToilet + " balcony:" + mBalcony + " kitchen:" + mKitchen);
        houseID = bundle.getString("houseId");
        // The visible id comes from houseUuid, while houseID (from houseId) is what gets sent and
        // parsed as a number. commit() only checks that this visible text is non-empty.
        houseid.setText(bundle.getString("houseUuid"));
        mSurveyImageAdapter = new SurveyImageAdapter();
        mPicListAdapter = new HousePicEditListAdapter(mContext, mDisplayImages);
        // The list adapter shares the mDisplayImages list itself, so in-place changes to that list
        // appear after notifyDataSetChanged without handing over new data.
        housePicList.setAdapter(mPicListAdapter);
        mTableGridAdapter = new TablePhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);

    }

    private int scheduleID;

    @Override
    public void registerEvents() {
        setOnPlotRatingListenr();
        submit.setOnClickListener(this);
        ll_cameraman.setOnClickListener(this);
        owner1.setOnClickListener(this);
        // ownerrate and houserate get both a click listener and a rating listener. Either path
        // reveals the detail section below them.
        ownerrate.setOnClickListener(this);
        house1.setOnClickListener(this);
        houserate.setOnClickListener(this);
        mAddImageView.setOnClickListener(this);
        ownerrate.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        houserate.setOnRatingBarChangeListener(this);
        houserate1.setOnRatingBarChangeListener(this);
        houserate2.setOnRatingBarChangeListener(this);
        houserate3.setOnRatingBarChangeListener(this);
        houserate4.setOnRatingBarChangeListener(this);
        houserate5.setOnRatingBarChangeListener(this);
        back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tapping a summary row or its overall bar reveals the hidden detail layout. Nothing here
        // hides it again.
        switch (v.getId()) {
            case R.id.owner1:
                owner2.setVisibility(View.VISIBLE);
                break;
            case R.id.ownerrate:
                owner2.setVisibility(View.VISIBLE);

                break;
            case R.id.ll_cameraman:
                // The chosen photographer comes back in onActivityResult under request code 8,
                // carrying a name and an agent_id.
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("from", "摄影师"), 8);

                break;
            case R.id.house1:
                house2.setVisibility(View.VISIBLE);
                break;
            case R.id.houserate:
                house2.setVisibility(View.VISIBLE);
                break;
            case R.id.submit:
                commit();
                break;
            case R.id.img_add:
                // Opens the title chooser. Choosing a title then launches PhotoPickerActivity for
                // that title.
                showImageTitleWindow();
                break;
            case R.id.back:
                onBackPressed();
            default:
                break;
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Sub-bars update a text tip. The overall owner and house bars only reveal their detail
        // sections, and the overall community bar has no case here.
        switch (ratingBar.getId()) {
            case R.id.ownerrate1:
                changeTip(rating, ownerrate1tip);

                break;
            case R.id.houserate:
                house2.setVisibility(View.VISIBLE);

                break;
            case R.id.houserate1:
                changeTip(rating, houserate1tip);

                break;
            case R.id.houserate2:
                changeTip(rating, houserate2tip);
                break;
            case R.id.houserate3:
                changeTip(rating, houserate3tip);
                break;
            case R.id.houserate4:
                changeTip(rating, houserate4tip);
                break;
            case R.id.houserate5:
                changeTip(rating, houserate5tip);
                break;
            case R.id.ownerrate:
                owner2.setVisibility(View.VISIBLE);

                break;
            case R.id.plot_rate1:
                changeTip(rating, plotRate1Tip);
                break;
            case R.id.plot_rate3:
                changeTip(rating, plotRate3Tip);
                break;
            case R.id.plot_rate2:
                changeTip(rating, plotRate2Tip);
                break;
            default:
                break;
        }

    }

    /**
     * Maps a star value to a tip word according to the half-open band it falls in. For example,
     * 2.5 lies in (2, 3] and shows "好", and 0 clears the tip. A value outside 0..5 matches no
     * branch and leaves the old tip unchanged.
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
     * Validates in a fixed order and stops at the first failure with a toast: house id, time,
     * note, owner bars, house bars, community bars, then pictures. The note must have at least 8
     * characters after trimming, so 7 fails. The request is sent only when every check passes.
     */
    private void commit() {
        totalnote = note.getText().toString().trim();
        ownernote = ownerratenote.getText().toString().trim();
        housenote = houseratenote.getText().toString().trim();

        if (houseid.getText().toString().length() == 0) {
            AlertToast("请选择房源标号");
            return;
        }
        if (followtime.getText().toString().length() == 0) {
            AlertToast("请选择时间");
            return;
        }
        if (totalnote.length() == 0) {
            AlertToast("备注不能为空");
            return;
        } else if (totalnote.length() < 8) {
            AlertToast("备注至少输入8个字");
            return;
        }
        // Zero means unrated; any non-zero value, even half a star, passes.
        if (ownerrate.getRating() == 0 || ownerrate1.getRating() == 0) {
            AlertToast("请对业主各项进行评分");
            return;
        }
        if (houserate.getRating() == 0 || houserate1.getRating() == 0 || houserate2.getRating() == 0 || houserate3.getRating() == 0 || houserate4.getRating() == 0 || houserate5.getRating() == 0) {
            AlertToast("请对房源各项进行评分");
            return;
        }
        if (!setOnPlotRatingDes(plotRating)) {
            return;
        }
        if (!setOnPlotRatingDes(plotRating1)) {
            return;
        }
        if (!setOnPlotRatingDes(plotRating2)) {
            return;
        }
        if (!setOnPlotRatingDes(plotRating3)) {
            return;
        }
        String communityDes = plotRatingNote.getText().toString().trim();
        TextUtils.isEmpty(communityDes);

        // The follow-up targets the house as a "sources" trackable, and inviterable_id is set
        // explicitly to null.
        addFollow.type = type;
        addFollow.finished_at = postTime;
        addFollow.description = totalnote;
        addFollow.trackable_type = "sources";
        addFollow.trackable_id = houseID;
        addFollow.inviterable_type = "clients";
        addFollow.inviterable_id = null;
        // 0 is the bundle default, so a follow-up that is not tied to a schedule leaves
        // schedule_id untouched.
        if (scheduleID != 0) {
            addFollow.schedule_id = scheduleID;
        }
        addFollow.comment = new AddSurveyFollow.CommentBean();
        getCommiteContents(addFollow.comment, communityDes);
        getHouseDes(addFollow);
        // The bars were already required to be non-zero above, so these conditionals always take
        // the text value. null appears only for empty notes, which are sent as null rather than
        // "".
        addFollow.comment.owner_score = ownerrate.getRating() > 0 ? String.valueOf(ownerrate.getRating()) : null;
        addFollow.comment.owner = new AddSurveyFollow.CommentBean.OwnerBean();
        addFollow.comment.owner.compatibility = ownerrate1.getRating() > 0 ? String.valueOf(ownerrate1.getRating()) : null;
        addFollow.comment.owner.description = ownernote.length() > 0 ? ownernote : null;
        addFollow.comment.source_score = houserate.getRating() > 0 ? String.valueOf(houserate.getRating()) : null;
        addFollow.comment.source = new AddSurveyFollow.CommentBean.SourceBean();
        addFollow.comment.source.decoration = houserate1.getRating() > 0 ? String.valueOf(houserate1.getRating()) : null;
        addFollow.comment.source.house_type = houserate2.getRating() > 0 ? String.valueOf(houserate2.getRating()) : null;
        addFollow.comment.source.daylighting = houserate3.getRating() > 0 ? String.valueOf(houserate3.getRating()) : null;
        addFollow.comment.source.wide = houserate4.getRating() > 0 ? String.valueOf(houserate4.getRating()) : null;
        addFollow.comment.source.internal_facility = houserate5.getRating() > 0 ? String.valueOf(houserate5.getRating()) : null;
        addFollow.comment.source.description = housenote.length() > 0 ? housenote : null;
        LogUtil.i(TAG, "data=" + new Gson().toJson(addFollow));

        // At least one house picture must be attached. Deleting the last one through the grid or
        // the picker empties link and blocks submit again.
        if (addFollow.link == null || addFollow.link.size() == 0) {
            AlertToast("请上传房源图片");
            return;
        }
        // Titles of the attached pictures, used only for membership tests, so duplicates do no
        // harm.
        List<String> link = new ArrayList<>();
        for (SourceImageResult.SourceImage image : addFollow.link) {
            link.add(image.title);
        }
        // Example: with titles [客厅, 户型图, 其它], the flag false and pictures only for 客厅, the check
        // passes. With the flag true it stops at 户型图 and asks for that picture.
        for (String type : requireTypes) {
            if (!"其它".equals(type)) {
                if (if_require_house_image) {
                    if (!link.contains(type)) {
                        AlertToast("请上传" + type + "图片");
                        return;
                    }
                } else if (!TextUtils.equals(type, "户型图") && !link.contains(type)) {
                    AlertToast("请上传" + type + "图片");
                    return;
                }
            }
        }

        // The request is only started here; the JSON logged afterwards is the same object that was
        // passed to it.
        addSurveyFollow();
        String data = new Gson().toJson(addFollow);
        LogUtil.i(TAG, "commit: " + data);
    }

    /**
     * Posts addFollow together with the inherited myLocation. OkHttpUtil.checkCode runs first and
     * can end the handling. After that, an HTTP 200 with business code 1001 only shows the server
     * message and keeps the screen open, and any other business code is treated as success.
     */
    private void addSurveyFollow() {
        showProgressDialog();
        trackRequest.addSurveyFollow(addFollow,myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext)) return;
                if (response.response.code() == 200) {
                    if (response.result.code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        AlertToast(response.result.message);
                        // Sets result code 2 for the caller, asks ProjectApp to finish
                        // ScheduleDetailActivity, and opens TrackRecordActivity1 for this house
                        // before closing itself.
                        setResult(2);
                        ProjectApp app1 = ProjectApp.getApplication();
                        app1.finishActivity(ScheduleDetailActivity.class);
                        Intent intent = new Intent(mContext, TrackRecordActivity1.class);
                        intent.putExtra("sponsor", "sources");
                        intent.putExtra("source_id", Integer.parseInt(houseID));
                        intent.putExtra("status", "ready");
                        intent.putExtra("type", "");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it exactly equals the offline message; any
                // other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("lijiantao", e.getMessage());
            }
        });
    }

    /**
     * Sends every path in mTableImgPaths. On HTTP 200 the returned SurveyTableImage entries are
     * appended to addFollow.sk_pic (created first if still null) and the grid redraws from their
     * server URLs rather than from the local files. The business code in the result is not
     * examined.
     */
    private void uploadSurveyTableImage() {
        showProgressDialog("图片上传中...");
        trackRequest.uploadSurveyTableImage(mTableImgPaths, UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
            @Override
            public void onResponse(HttpResponse<UpLoadSurveyImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if (addFollow.sk_pic == null) {
                        addFollow.sk_pic = new ArrayList<>();
                    }
                    addFollow.sk_pic.addAll(response.result.data);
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
     * The popup and its listeners are built once and then reused. Each opening clears the list
     * highlight with -1 and fetches the titles again, so requireTypes follows the latest server
     * answer. The popup height is the screen metric's y value, covering the full height.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            mTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = view.findViewById(R.id.list_title);

            ImageView backView = view.findViewById(R.id.back);
            TextView title = view.findViewById(R.id.title);
            title.setText("选择类型");
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Highlights the row and remembers the title, which the PHOTO_PICKER result
                    // later uses to pick the matching group. The picker also receives the current
                    // groups as old_images so it can show what is already attached.
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", PhotoPickerActivity.FROM_SURVEY_TRACK);
                    intent.putExtra("title", mCurrTitle);
                    // Integer.parseInt throws NumberFormatException here if houseID is not
                    // numeric.
                    intent.putExtra("source_id", Integer.parseInt(houseID));
                    intent.putExtra("community_id", mCommunityId);
                    intent.putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) mDisplayImages);
                    startActivityForResult(intent, PHOTO_PICKER);
                    mTitleWindow.dismiss();
                }
            });
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (mTitleAdapter != null) mTitleAdapter.updateUI(-1);
        getImageTitles();
    }

    /**
     * Deletes one picture on the server by id. On HTTP 200 with code 1000 it removes the picture
     * from the group at listPosition, drops that group if it becomes empty, and removes the first
     * link entry with the same id. listPosition must still point at the group the picture came
     * from when the response arrives.
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        showProgressDialog();
        int[] image_ids = {pic.id};
        mHouseRequest.deleteSourceImage(image_ids, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200 && response.result.code == 1000) {
                    List<SourceImage.Pic> p = mDisplayImages.get(listPosition).pics;
                    // Removes the same Pic object the grid cell was bound to. If that leaves the
                    // group empty, the whole title row disappears.
                    p.remove(pic);
                    if (p.size() == 0) {
                        mDisplayImages.remove(listPosition);
                    }
                    mPicListAdapter.notifyDataSetChanged();
                    for (int i = 0; i < addFollow.link.size(); i++) {
                        if (addFollow.link.get(i).id == pic.id) {
                            addFollow.link.remove(i);
                            break;
                        }
                    }
                    AlertToast("删除成功");
                } else {
                    LogUtil.i("onResponse", response.response.message() + "--http_code=" + response.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Asks which titles apply to this community type and room counts. On HTTP 200 it stores
     * if_require_house_image and the titles, creating the adapter on the first response and
     * swapping its data after that. mTitleList already exists, because showImageTitleWindow builds
     * the popup before calling this.
     */
    private void getImageTitles() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony, GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
            @Override
            public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    if_require_house_image = response.result.if_require_house_image;
                    requireTypes = response.result.titles;
                    if (mTitleAdapter == null) {
                        mTitleAdapter = new ImageTitleAdapter(mContext, response.result.titles);
                        mTitleList.setAdapter(mTitleAdapter);
                    } else {
                        mTitleAdapter.setDataSource(response.result.titles);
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
     * RecyclerView adapter over mTableImgPaths: one cell per local file plus a trailing insert
     * cell. Two paths give three cells, and the third shows the insert icon.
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
            // A position equal to the list size is the trailing insert cell, which has no delete
            // button.
            if (position == mTableImgPaths.size()) {
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.insert);
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + mTableImgPaths.get(position), holder.imageView);
            }
            // Stored so the click handler knows whether this holder shows a path or the insert
            // cell; each rebind updates it.
            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            return mTableImgPaths.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView imageView, deleteImageView;
            TextView type, num;
            private int mPosition;

            public ViewHolder(View arg0) {
                super(arg0);
                imageView = arg0.findViewById(R.id.insert);
                type = arg0.findViewById(R.id.tv_type);
                num = arg0.findViewById(R.id.tv_num);
                deleteImageView = arg0.findViewById(R.id.delete);
                deleteImageView.setOnClickListener(this);
                imageView.setOnClickListener(this);
            }

            public void setPosition(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                // On the insert cell it refuses once five paths are held, and otherwise offers
                // camera or album. The camera writes to a timestamped file under BASE_IMAGE_CACHE
                // and returns under PHOTO_CAMARE; the album returns a content URI under
                // PHOTO_ALBUM. Any other cell opens GalleryActivity on its file.
                switch (v.getId()) {
                    case R.id.insert:
                        if (mPosition == mTableImgPaths.size()) {
                            if (mTableImgPaths.size() == MAX_TABLE_PHOTO_NUM) {
                                AlertToast("最多可上传" + MAX_TABLE_PHOTO_NUM + "张");
                                return;
                            }
                            new AlertDialog.Builder(mContext).setItems(new String[]{"拍照", "从相册中选择"}, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
                                                String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                                                File dir = new File(fileDir);
                                                if (!dir.exists()) {
                                                    // If the cache directory cannot be created, the
                                                    // capture is abandoned silently, without a toast.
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
                                            break;
                                        case 1:
                                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                            intent.setType("image/*");
                                            startActivityForResult(intent, PHOTO_ALBUM);
                                            break;
                                    }
                                }
                            }).create().show();
                        } else {
                            startActivity(new Intent(mContext, GalleryActivity.class).putExtra("from", 7).putExtra("path", mTableImgPaths.get(mPosition)));
                        }
                        break;
                    case R.id.delete:
                        // Removes only the local path from the pending list; nothing is sent to
                        // the server.
                        mTableImgPaths.remove(mPosition);
                        mSurveyImageAdapter.notifyDataSetChanged();
                        break;
                }

            }

        }


    }

    /**
     * Grid over the uploaded survey-table images in addFollow.sk_pic, with an upload cell after
     * them while the count is below the cap.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        public TablePhotoGridAdapter() {
            if (addFollow.sk_pic == null) {
                addFollow.sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Example: with 3 uploaded there are 4 cells and the upload cell sits at position 3;
            // with 5 there are exactly 5 cells and no upload cell.
            if (addFollow.sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            }
            return addFollow.sk_pic.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The upload cell has no backing item, so it returns null.
            if (position > addFollow.sk_pic.size() - 1) {
                return null;
            }
            return addFollow.sk_pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated and injected on every call instead of reusing convertView.
            // The delete icon is hidden because uploaded table images cannot be removed from this
            // grid.
            ViewHolder viewHolder = new ViewHolder();

            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            org.xutils.x.view().inject(viewHolder, view);
            viewHolder.imgDelete.setVisibility(View.GONE);

            if (position == addFollow.sk_pic.size()) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addFollow.sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
                view.setTag(viewHolder);
            } else {
                SurveyTableImage image = addFollow.sk_pic.get(position);
                ImageLoader.getInstance().displayImage(image.url, viewHolder.imgPhoto, mImageOptions);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        // The detail screen receives the whole uploaded list and the tapped index.
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) addFollow.sk_pic);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        /**
         * Filled by xUtils annotation injection in getView; txtCover is injected but left
         * untouched by this adapter.
         */
        class ViewHolder {
            @org.xutils.view.annotation.ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @org.xutils.view.annotation.ViewInject(R.id.delete)
            public ImageView imgDelete;
            @org.xutils.view.annotation.ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }


    /**
     * Each row shows one title group: the title, a size line (left out for "户型图"), and a draggable
     * grid of that group's pictures.
     */
    public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {

        public HousePicEditListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);

        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i(TAG, "list-getView-position=" + position);
            ViewHolder viewHolder;
            // The holder constructor stores itself as the view tag, so a recycled view gives its
            // holder back here.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.gridView.setBackgroundResource(R.color.white);
            final SourceImage image = mDatas.get(position);
            if (image != null) {
                viewHolder.title_txt.setText(image.title);
                if ("户型图".equals(image.title)) {
                    viewHolder.size_txt.setVisibility(View.GONE);
                } else {
                    viewHolder.size_txt.setVisibility(View.VISIBLE);
                    // Missing dimensions show "未知". For example, length "3.2", an empty width and
                    // height "2.8" give "长: 3.2米   宽: 未知   高: 2.8米".
                    String size = "长: " + (TextUtils.isEmpty(image.length) ? "未知" : image.length + "米") + "   宽: " + (TextUtils.isEmpty(image.width) ? "未知" : image.width + "米") + "   高: " + (TextUtils.isEmpty(image.height) ? "未知" : image.height + "米");
                    viewHolder.size_txt.setText(size);
                }
                // The parent position is set before the data, so the grid's delete and detail
                // clicks know which group they belong to.
                viewHolder.gridAdapter.setParentPosition(position);
                viewHolder.gridAdapter.setDataSource(image.pics);
                // Replaced on each bind so it captures the current group. When a drag touches
                // position 0, the picture at index 0 of image.pics at callback time becomes the
                // cover: among link entries with this title, only that id gets isCover true.
                viewHolder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                    @Override
                    public void onChange(int from, int to) {
                        if (from == 0 || to == 0) {
                            int id = image.pics.get(0).id;
                            for (SourceImageResult.SourceImage s : addFollow.link) {
                                if (image.title.equals(s.title)) {
                                    s.isCover = s.id == id;
                                }
                            }
                        }

                    }
                });

            }
            return convertView;
        }

        class ViewHolder {
            @org.xutils.view.annotation.ViewInject(R.id.txt_title)
            TextView title_txt;
            @org.xutils.view.annotation.ViewInject(R.id.txt_size)
            TextView size_txt;
            @org.xutils.view.annotation.ViewInject(R.id.gv_image)
            NoScrollDragGridView gridView;
            HousePicEditGridAdapter gridAdapter;

            public ViewHolder(View convertView) {
                org.xutils.x.view().inject(this, convertView);
                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Grid adapter for one title's pictures. It supports drag reordering through
     * DragGridBaseAdapter and labels the first picture as the cover.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {

        /**
         * -1 means no cell is hidden; during a drag it holds the dragged position.
         */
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
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, viewHolder.imgPhoto, mImageOptions);
            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // mParentPosition is read when the user confirms, not when the
                                    // cell was bound, so it reflects the last setParentPosition
                                    // call on this adapter.
                                    deleteSourceImage(mParentPosition, pic);
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // The detail screen receives the tapped picture's whole group and its index
                    // within that group.
                    intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK);
                    startActivity(intent);
                }
            });
            // Cover label on the first cell, matching the index-0 rule used by the drag listener
            // and by the picker's cover_id handling.
            if (position == 0) viewHolder.txtCover.setVisibility(View.VISIBLE);
            else viewHolder.txtCover.setVisibility(View.GONE);

            // INVISIBLE keeps the cell's space, so the grid does not shift while the dragged copy
            // is moved.
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Moves the item at oldPosition to newPosition by adjacent swaps, shifting the items
         * between them by one. Example: [A,B,C,D] moving 1 to 3 swaps to [A,C,B,D] and then
         * [A,C,D,B], and the final set writes B at index 3 again. Indexes at or past the end are
         * ignored. No redraw happens here; setHideItem triggers it.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("fangxin", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if (newPosition >= mDatas.size() || oldPosition >= mDatas.size()) return;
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

        /**
         * A negative value clears the hidden index without forcing a redraw; only a real position
         * triggers notifyDataSetChanged.
         */
        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View convertView) {
                imgPhoto = convertView.findViewById(R.id.imgView_photo);
                imgDelete = convertView.findViewById(R.id.delete);
                txtCover = convertView.findViewById(R.id.txt_cover);
                convertView.setTag(this);
            }
        }

    }

    /**
     * Restores full background opacity (alpha 1.0) when a popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            //Popup窗口关闭，恢复透明度
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
        }
    }

    PopupWindow popWindow;

    /**
     * Built once with camera, gallery, cancel and blank-area actions, and every action dismisses
     * the popup. It has a transparent background, is focusable so it receives input, and is shown
     * at the bottom of the window.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView camera = popView.findViewById(R.id.camera);
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showC();

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView gallery = popView.findViewById(R.id.gallery);
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();

                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            TextView cancle = popView.findViewById(R.id.cancle);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * If any of the camera, write or read permissions is missing, all three are requested under
     * code 101 and the capture continues in onRequestPermissionsResult; otherwise the capture
     * starts at once. The output path is BASE_IMAGE_CACHE plus the current milliseconds plus
     * ".jpg", and it is kept in mCameraPicPath for the PHOTO_CAMARE result.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,},
                    BAIDU_READ_CAMERA);

        } else {
            if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
                String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                File dir = new File(fileDir);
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

    }


    /**
     * Same permission pattern for storage, using code 102. The selector may return at most the
     * remaining allowance; for example, with two already uploaded it allows three more.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,},
                    BAIDU_READ_P);

        } else {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", false);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addFollow.sk_pic.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        }

    }


    /**
     * 动态权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is examined, which is CAMERA for 101 and
        // WRITE_EXTERNAL_STORAGE for 102. A denial does nothing and shows no toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the capture steps from showC once the permission has been granted.
                    if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
                        String fileDir = CommonParameter.BASE_IMAGE_CACHE;
                        File dir = new File(fileDir);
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
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", false);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - addFollow.sk_pic.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // One branch per launched screen. Branches whose results travel in extras return early
        // when data is null, which covers a cancelled screen.
        switch (requestCode) {
            case PHOTO_PICKER: {
                    // A picker closed without data changes nothing, and the title popup stays as
                    // it was.
                    if (data == null) return;
                    PopupWindow mTitleWindow = this.mTitleWindow;
                    if (mTitleWindow != null && mTitleWindow.isShowing()) {
                        this.mTitleWindow.dismiss();
                    }
                    // The flags record what changed, so the list redraws once at the end and only
                    // if something actually changed.
                    boolean add = false, delete = false, edit = false, cover = false;

                    List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
                    // New pictures are appended to link and to the group whose title equals
                    // mCurrTitle, or to a new group if none matches. The group's size and summary
                    // take the last picture's values. A new group takes its title from the
                    // returned pictures, not from mCurrTitle.
                    if (images != null && images.size() > 0) {
                        add = true;
                        if (addFollow.link == null) {
                            addFollow.link = new ArrayList<>();
                        }
                        addFollow.link.addAll(images);
                        boolean currFlag = false;
                        for (SourceImage sourceImage : mDisplayImages) {
                            if (!TextUtils.equals(mCurrTitle, sourceImage.title)) continue;
                            for (SourceImageResult.SourceImage image : images) {
                                SourceImage.Pic sourcePic = new SourceImage.Pic();
                                sourcePic.id = image.id;
                                sourcePic.url = image.url;
                                sourcePic.isCover = image.isCover;
                                sourceImage.pics.add(sourcePic);
                                sourceImage.length = image.length;
                                sourceImage.width = image.width;
                                sourceImage.height = image.height;
                                sourceImage.summary = image.summary;
                            }
                            currFlag = true;
                            break;
                        }
                        if (!currFlag) {
                            SourceImage sourceImage = new SourceImage();
                            sourceImage.pics = new ArrayList<>();
                            for (SourceImageResult.SourceImage image : images) {
                                SourceImage.Pic sourcePic = new SourceImage.Pic();
                                sourcePic.id = image.id;
                                sourcePic.url = image.url;
                                sourcePic.isCover = image.isCover;
                                sourceImage.pics.add(sourcePic);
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
                    ArrayList<Integer> delete_ids = data.getIntegerArrayListExtra("delete_id");
                    // For each id it removes the matching picture from the mCurrTitle group and
                    // the first link entry with that id. Groups left empty are kept here, unlike
                    // in deleteSourceImage.
                    if (delete_ids != null) for (int delete_id : delete_ids) {
                        delete = true;
                        for (SourceImage sourceImage : mDisplayImages) {
                            if (!TextUtils.equals(mCurrTitle, sourceImage.title)) continue;
                            for (Iterator<SourceImage.Pic> iterator = sourceImage.pics.iterator(); iterator.hasNext(); ) {
                                SourceImage.Pic pic = iterator.next();
                                if (pic.id == delete_id) {
                                    sourceImage.pics.remove(pic);
                                    break;
                                }
                            }
                            break;
                        }
                        for (int i = 0; i < addFollow.link.size(); i++) {
                            if (addFollow.link.get(i).id == delete_id) {
                                addFollow.link.remove(i);
                                break;
                            }
                        }
                    }

                    String length = data.getStringExtra("length");
                    String width = data.getStringExtra("width");
                    String height = data.getStringExtra("height");
                    String summary = data.getStringExtra("summary");
                    // Dimension edits apply only when all four values are non-empty; a partial
                    // edit is ignored.
                    if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(summary)) {
                        edit = true;
                        for (SourceImage sourceImage : mDisplayImages) {
                            if (!TextUtils.equals(mCurrTitle, sourceImage.title)) continue;
                            sourceImage.length = length;
                            sourceImage.width = width;
                            sourceImage.height = height;
                            sourceImage.summary = summary;
                            break;
                        }
                    }

                    // 0 means no cover change. Otherwise only that id is marked as cover among
                    // this title's link entries, and the picture moves to the front of its group
                    // so the grid's index-0 cover label follows it.
                    int cover_id = data.getIntExtra("cover_id", 0);
                    if (cover_id != 0) {
                        cover = true;
                        for (SourceImageResult.SourceImage s : addFollow.link) {
                            if (TextUtils.equals(mCurrTitle, s.title)) {
                                s.isCover = s.id == cover_id;
                            }
                        }
                        for (SourceImage sourceImage : mDisplayImages) {
                            if (TextUtils.equals(mCurrTitle, sourceImage.title)) {
                                for (SourceImage.Pic p : sourceImage.pics) {
                                    if (p.id == cover_id) {
                                        sourceImage.pics.remove(p);
                                        sourceImage.pics.add(0, p);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (add || delete || edit || cover) {
                        mPicListAdapter.notifyDataSetChanged();
                    }

                }
                break;
            case 8:

                // Result of the photographer chooser; closing it without data leaves the current
                // choice unchanged.
                if (data == null) return;
                String name = data.getStringExtra("name");
                data.getStringArrayListExtra("org_id");
                String agent_id = data.getStringExtra("agent_id");
                // agent_id is sent as photographer_id, while the screen shows the name.
                addFollow.photographer_id = agent_id;
                cameraman.setText(name);


                break;
            case PHOTO_CAMARE:
                // data is not read because the capture intent set EXTRA_OUTPUT. The existence
                // check tells a finished capture from a cancelled one. The pending list is
                // replaced with this single file, which is then uploaded.
                if (mCameraPicPath == null) return;
                File file = new File(mCameraPicPath);
                if (!file.exists()) return;
                mTableImgPaths.clear();
                mTableImgPaths.add(mCameraPicPath);
                uploadSurveyTableImage();
                break;
            case PHOTO_ALBUM: {
                if (data == null) return;
                // Resolves the URI to a file path through the DATA column of a content resolver
                // query. A null cursor or an empty path ends silently. The path is appended and
                // the RecyclerView adapter is notified; no upload starts here.
                Uri uri = data.getData();
                if (uri != null) {
                    String path = null;
                    String[] proj = {MediaStore.Audio.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        path = cursor.getString(column_index);
                    }
                    cursor.close();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    mTableImgPaths.add(path);
                    new File(path);
                    mSurveyImageAdapter.notifyDataSetChanged();
                }
            }
            break;
            case IMAGE_SELECTOR:
                if (data == null) return;
                // The selector returns paths under "select_result". A non-empty list replaces the
                // pending paths and is uploaded; an empty selection shows a toast.
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    mTableImgPaths = paths;
                    uploadSurveyTableImage();
                } else {
                    AlertToast("请选择图片");
                }
                break;
        }

    }


}
