/*
 * Shows one house listing to an agent and sends each action on it either to the server or to
 * another screen. The intent's id and category feed getHouseInfo. Its response replaces mHouseInfo
 * and is then rendered in a fixed order: fields, assigned agents, pending follow-up dialogs, share
 * image, and finally the photo pager. Nearly every handler reads mHouseInfo, so they all assume
 * one fetch has already succeeded, and most screens opened for a result cause a refetch in
 * onActivityResult. A phone-state listener runs between onResume and onPause and opens a follow-up
 * entry after a revealed number is dialled, when the server asked for one.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.FullImageViewAdapter;
import com.taltatix.xifang.adapter.HousePicListVRAdapter;
import com.taltatix.xifang.adapter.KfdAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.adapter.SelectImageTypeAdapter2;
import com.taltatix.xifang.adapter.TxtGridAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import lecho.lib.hellocharts.view.LineChartView;
import org.xutils.view.annotation.ViewInject;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import com.taltatix.xifang.activity.weituo.WtDetailActivity;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import org.xutils.view.annotation.Event;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.activity.kfd.KfdActivity;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;
import com.taltatix.xifang.activity.weituo.MaWeituoActivity;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import java.io.IOException;
import java.io.Serializable;
import okhttp3.Call;
import android.graphics.drawable.ColorDrawable;
import com.taltatix.xifang.activity.house.HouseSpglActivity;
import com.taltatix.xifang.utils.DisplayUtil;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.entity.PanoramaStatus;
import com.taltatix.xifang.utils.ScreenUtil;
import com.taltatix.xifang.utils.SystemBarHelper;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.StatusBarUtil;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.GetLookHouseRidgepoleResult;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.PriceTrend;
import com.taltatix.xifang.widget.CkdhTraceDialog;
import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import android.graphics.Bitmap;
import android.graphics.Point;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.taltatix.xifang.activity.sheyingshi.SheysSqActivity;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.GetHouseInfoResult;
import com.taltatix.xifang.entity.RemindEnty;
import com.taltatix.xifang.entity.SourceCollectResult;
import android.app.Dialog;
import android.net.Uri;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.OpenMobile;
import com.taltatix.xifang.widget.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import android.app.Activity;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import com.bumptech.glide.Glide;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.utils.CallMobileDialog1;
import com.taltatix.xifang.widget.CircleImageView;
import org.xutils.x;

/**
 * Detail screen for a single house listing. It drives the share, viewing-list and new-entrustment
 * flows, and keeps one field per popup so each can be dismissed and rebuilt.
 *
 * House detail screen. It shows two alternative action popups: a full-width bottom sheet built by
 * moreOperate() and a small menu above the bottom bar built by operate(). Both hold their window
 * in popWindowOper, so only one is tracked at a time.
 *
 * Detail screen for one house. It also receives item events from the mobile-list, open-mobile-list
 * and agent adapters, and it watches phone call state.
 *
 * Detail screen for one house listing. It draws the price-trend chart and lists the assigned
 * agents. It also forces the agent to enter follow-up notes for phone numbers or room numbers
 * already viewed, and it refreshes itself when screens it opened return results.
 *
 * Detail screen for a single house listing. It also receives item events from the phone-list,
 * open-phone-list and custom-agent adapters through their EventCallBack interfaces.
 *
 * House detail screen that also implements the list callbacks for the owner-number popup
 * (MobileListAdapter), the open-contacts popup (OpenMobileListAdapter) and CustomAgentsAdapter.
 */
public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {
    /**
     * Holds 100, the same value that showL passes to requestPermissions and that
     * onRequestPermissionsResult compares against as a literal.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Number of summary lines shown while collapsed. The toggle in onClick and the line-count
     * check in showHouseInfo use the literal 3 for the same limit.
     */
    private static final int DEFAULT_SUMMARY_LINES = 3; //默认行数

    /**
     * Null or empty means "use the house's own category". Otherwise it holds the category chosen
     * on this screen, such as "出租" or "出售" after the type toggle or an edit. It is sent with every
     * house fetch and picks the sale or lease branch in showHouseInfo, initOnly and
     * initPriceChart.
     */
    private String mCategory;
    private HousePicListVRAdapter mPicListAdapter;
    /**
     * Created on the first open of the phone popup in contacts mode, then kept. Later opens clear
     * and refill its data instead of building a new adapter.
     */
    private OpenMobileListAdapter openMobileListAdapter;
    /**
     * Assigned in init. onResume registers listener on it for call-state changes and onPause
     * unregisters it, so call states are only seen while this screen is in front.
     */
    private TelephonyManager manager;

    @ViewInject(R.id.navbar_title)
    TextView navbarTitle;

    @ViewInject(R.id.layout_track)
    View mTrackView;

    @ViewInject(R.id.layout_see)
    View mTrackSee;

    @ViewInject(R.id.layout_discuss)
    View mTrackDiscuss;

    @ViewInject(R.id.txt_evaluate_preview)
    TextView mSummaryTxt;

    @ViewInject(R.id.img_expand)
    ImageView mSummaryExpendImg;

    @ViewInject(R.id.txt_community)
    TextView mCommTxt;

    @ViewInject(R.id.txt_uuid)
    TextView mUuidTxt;

    @ViewInject(R.id.txt_heating)
    TextView mHeatingTxt;

    @ViewInject(R.id.txt_community_title)
    TextView mCommTitleTxt;
    /**
     * Injected from the same view ID as mCommunityDetailTxt on the next field, so both fields
     * refer to one view.
     */
    @ViewInject(R.id.txt_community_detail)
    TextView mCommunityTitleTxt;
    @ViewInject(R.id.txt_community_detail)
    TextView mCommunityDetailTxt;

    @ViewInject(R.id.ratingBar_grade)
    RatingBar mGradeRating;

    @ViewInject(R.id.txt_grade)
    TextView mGradeTxt;

    @ViewInject(R.id.txt_type)
    TextView mTypeTxt;
    @ViewInject(R.id.txt_use)
    TextView txt_use;
    @ViewInject(R.id.txt_qsyear)
    TextView txt_qsyear;
    @ViewInject(R.id.txt_year)
    TextView txt_year;
    @ViewInject(R.id.txt_cstime)
    TextView txt_cstime;
    @ViewInject(R.id.txt_cqxz)
    TextView txt_cqxz;
    @ViewInject(R.id.txt_jg)
    TextView txt_jg;
    @ViewInject(R.id.txt_cf)
    TextView txt_cf;
    @ViewInject(R.id.txt_only)
    TextView txt_only;

    @ViewInject(R.id.txt_type_select)
    TextView mTypeSelectTxt;

    @ViewInject(R.id.txt_room_type)
    TextView mRoomTypeTxt;

    @ViewInject(R.id.txt_area)
    TextView mAreaTxt;

    @ViewInject(R.id.txt_orientation)
    TextView mDirectionTxt;

    @ViewInject(R.id.txt_decorate)
    TextView mDecorateTxt;

    @ViewInject(R.id.txt_time)
    TextView mTimeTxt;
    @ViewInject(R.id.rl_title)
    RelativeLayout rl_title;

    @ViewInject(R.id.txt_price)
    TextView mPriceTxt;

    @ViewInject(R.id.pricetitle)
    TextView pricetitle;
    /**
     * Shown or hidden as a whole by info.is_show_price_diff, which covers both the sale and lease
     * price differences.
     */
    @ViewInject(R.id.pricelayout)
            LinearLayout pricelayout;

    @ViewInject(R.id.txt_unit_price)
    TextView mUnitPriceTxt;

    @ViewInject(R.id.txtkey)
    TextView txtkey;

    /**
     * Starts with info.door_detail. After a successful lookHouseRidgepole call it is replaced by
     * mHouseInfo.door_detail_info and the eye icon beside it is hidden.
     */
    @ViewInject(R.id.txt_house_num)
    TextView mHouseNumTxt;

    @ViewInject(R.id.txt_see_count)
    TextView mSeeCountTxt;
    @ViewInject(R.id.txt_evaluate_count)
    TextView mEvaluateCountTxt;
    @ViewInject(R.id.txt_track_count)      //共跟进
            TextView mTrackCountTxt;

    @ViewInject(R.id.txt_street)
    TextView mStreetTxt;

    /**
     * Drawn by initPriceChart on each render. Touch interaction is off, so it only scrolls
     * horizontally inside its container.
     */
    @ViewInject(R.id.price_chart)
    LineChartView mPriceChart;

    /**
     * Loaded from a static map image URL that showHouseInfo builds from the community coordinates
     * and the screen width.
     */
    @ViewInject(R.id.imgView_static_map)
    ImageView mMapImgView;

    @ViewInject(R.id.txt_map_label)
    TextView mMapLabelTxt;

    @ViewInject(R.id.txt_community_name)
    TextView mCommunityNameTxt;

    @ViewInject(R.id.txt_community_addr)
    TextView mCommunityAddr;

    @ViewInject(R.id.txt_community_price)
    TextView mCommunityPrice;

    @ViewInject(R.id.img_community)
    ImageView mCommunityCover;

    @ViewInject(R.id.txt_img_num)
    TextView mCommunityImgNum;

    @ViewInject(R.id.txt_trend_title)
    TextView mTrendTitleTxt;

    /**
     * Visible only when the server sets is_show_tx_schedules. Tapping it opens the reminder list
     * for this house.
     */
    @ViewInject(R.id.layout_remind)
    LinearLayout remindLayout;

    @ViewInject(R.id.txt_remind_count)
    TextView remindCount;

    @ViewInject(R.id.txt_dt)
    TextView mDtTxt;

    /**
     * Built on the first showTrackWindow call and reused afterwards. Its item listener keeps the
     * bundle that was created during that first call.
     */
    private PopupWindow mTrackPopupWindow;

    private TrackRequest mTrackRequest;

    /**
     * Null until the first fetch succeeds. Each getHouseInfo or getHouseInfo1 response replaces it
     * with a new object. Many click handlers dereference it and its permissions without checking,
     * so they rely on that first fetch.
     */
    private HouseInfo mHouseInfo;

    /**
     * Read from the intent extra "id" with default 0. Used as the key for every house request, for
     * share and collect calls, and for screens opened from here.
     */
    private int mHouseId;

    private HouseRequest mHouseRequest;

    private CommunityRequest mCommunityRequest;

    @ViewInject(R.id.txt_track)
    TextView mTrackTxt;

    @ViewInject(R.id.txt_appoint)
    TextView mAppointTxt;

    @ViewInject(R.id.txt_call)
    TextView mCallTxt;

    @ViewInject(R.id.cb_collect)
    CheckBox mCbCollect;
    /**
     * Set from info.bookMark on each render. A tap calls collect(). When the server does not
     * confirm, the box is reset to match bookMark, so the box and bookMark stay in step.
     */
    @ViewInject(R.id.cb_collect1)
    CheckBox mCbCollect1;

    /**
     * A tap opens the message popup for verify_person_id. A long press opens the reassignment
     * screen when if_edit_verify_agent allows it; see roleLongClick in registerEvents.
     */
    @ViewInject(R.id.txt_verify_agent)
    TextView mVerifyAgentTxt;

    @ViewInject(R.id.txt_open_agent)
    TextView mOpenAgentTxt;

    @ViewInject(R.id.txt_open_agent_rent)
    TextView mRentOpenAgentTxt;

    @ViewInject(R.id.txt_open_status)
    TextView mOpenStatusTxt;
    @ViewInject(R.id.txt_open_status_rent)
    TextView mRentOpenStatusTxt;

    @ViewInject(R.id.txt_open_time)
    TextView mOpenTime;
    @ViewInject(R.id.txt_open_time_rent)
    TextView mRentOpenTime;

    @ViewInject(R.id.txt_discuss_count)
    TextView mDisCount;

    @ViewInject(R.id.txt_follow_time)
    TextView mFollowTime;

    @ViewInject(R.id.layout_rent_houses)
    View mRentHouseLayout;

    @ViewInject(R.id.layout_used_houses)
    View mUsedHouseLayout;

    @ViewInject(R.id.txt_rent_house_count)
    TextView mRentHouseCount;

    @ViewInject(R.id.txt_used_house_count)
    TextView mUsedHouseCount;


    @ViewInject(R.id.credit)
    private TextView credit;

    @ViewInject(R.id.loan)
    private TextView loan;

    @ViewInject(R.id.report)
    private ImageView report;
    /**
     * Its image and visibility are set only by checkVr. The icon depends on whether a panorama
     * exists and on whether the user may edit or add one.
     */
    @ViewInject(R.id.img_ask_for_leave)
    ImageView img_ask_for_leave;//  takevr1 vr没有则显示拍摄VR 存在则显示编辑VR


    @ViewInject(R.id.title)
    private TextView title;

    /**
     * Scroll target for the four section tabs in registerEvents. Each tab scrolls to the top of
     * one anchor view.
     */
    @ViewInject(R.id.scollview)
    NestedScrollView scrollView;

    @ViewInject(R.id.txt_operate)
    private TextView operate;

    @ViewInject(R.id.txthouse)
    TextView txthouse;

    /**
     * Toggles contentline between VISIBLE and GONE and swaps its own label. Any other visibility
     * state is left unchanged by the handler.
     */
    @ViewInject(R.id.zksq)
    TextView zksq;

    /**
     * Visible only when the house category is "租售". Tapping it flips mCategory between lease and
     * sale and refetches.
     */
    @ViewInject(R.id.type)
    ImageView type;

    @ViewInject(R.id.rent)
    TextView rent;

    /**
     * Visible only when info.only_verify is true. A tap opens the single-choice selector filled
     * with typeObjects, and the selection is handled by the mValuePairDialog listener.
     */
    @ViewInject(R.id.type1)
    TextView type1;

    @ViewInject(R.id.rentprice)
    TextView rentprice;

    @ViewInject(R.id.sale)
    TextView sale;
    @ViewInject(R.id.sxline)
    LinearLayout sxline;

    @ViewInject(R.id.saleprice)
    TextView saleprice;

    @ViewInject(R.id.zhen)
    ImageView zhen;

    @ViewInject(R.id.txtbusiness)
    TextView txtbusiness;

    @ViewInject(R.id.txtcommunity)
    TextView txtcommunity;

    @ViewInject(R.id.txtjiaose)
    TextView txtjiaose;

    @ViewInject(R.id.jsr)
    TextView jsr;

    @ViewInject(R.id.kftime)
    TextView kftime;
    @ViewInject(R.id.sktxt)
    TextView sktxt;

    @ViewInject(R.id.grade)
    TextView grade;

    @ViewInject(R.id.ywgl)
    TextView ywgl;

    @ViewInject(R.id.txtonly)
    TextView txtonly;

    @ViewInject(R.id.see_price)
    TextView seePrice;

    @ViewInject(R.id.des)
    TextView des;

    @ViewInject(R.id.saletimeline)
    LinearLayout saletimeline;

    @ViewInject(R.id.linelay)
    LinearLayout linelay;
    @ViewInject(R.id.linept)
    LinearLayout linept;
    @ViewInject(R.id.contentline)
    LinearLayout contentline;

    /**
     * Tapping it opens the panorama viewer only when panorama_url is set. If the panorama is not
     * ready yet, the house data is refetched instead.
     */
    @ViewInject(R.id.isvr)
    ImageView vr;

    /**
     * Visible only when the permissions allow adding or deleting video. It opens the video manager
     * with the current videoUrl and videoStatus taken from the picture groups.
     */
    @ViewInject(R.id.img_shipin)
    ImageView imgShipin;

    /**
     * Shown only when if_show_hide_ridgepole_eye is true. A tap asks the server for the full unit
     * details through lookHouseRidgepole.
     */
    @ViewInject(R.id.seeRidgepoleInfo)
    ImageView seeRidgepoleInfo;

    @ViewInject(R.id.unit_price_label)
    TextView unit_price_label;

    @ViewInject(R.id.txt_gas)
    TextView mGasTxt;

    @ViewInject(R.id.txt_loanway)
    private TextView txt_loanway;

    @ViewInject(2131297187)
    private ImageView edit;

    /**
     * setImageHeight sets its height to three quarters of the screen width, so the photo header
     * keeps a 4:3 shape.
     */
    @ViewInject(R.id.appbar)
    AppBarLayout appbar;

    /**
     * Created in init and registered with manager only between onResume and onPause.
     */
    private MyPhoneStateListener listener;

    /**
     * Lists houseInfo.assigners through AgentAdapter. initAgent gives it a new adapter on every
     * render.
     */
    @ViewInject(R.id.agentlistview)
    NoScrollListView agentListView;

    /**
     * Column count is colnum, computed in init from the screen width divided by 80dp.
     */
    @ViewInject(R.id.ptgridview)
    NoScrollGridView ptgridview;

    /**
     * Shows only custom roles whose has flag is set. Its row index is also used to look up
     * agentDatas in the long-click handler.
     */
    @ViewInject(R.id.agentslist)
    NoScrollListView agentList;

    /**
     * Horizontal photo pager backed by picturesList, with a PagerSnapHelper so each fling settles
     * on one image.
     */
    @ViewInject(R.id.rv_image)
    RecyclerView rvImage;

    /**
     * Shown when init finds no network. Tapping it fetches again if the network has come back;
     * otherwise it stays visible.
     */
    @ViewInject(R.id.im_nonet)
    ImageView mImNonet;

    @ViewInject(R.id.tv_see_sk)
    TextView tv_see_sk;

    @ViewInject(R.id.ll_sk)
    LinearLayout ll_sk;

    @ViewInject(R.id.ll_sk_people)
    LinearLayout ll_sk_people;

    @ViewInject(R.id.ll_sk_time)
    LinearLayout ll_sk_time;

    @ViewInject(R.id.tv_sk_people)
    TextView tv_sk_people;

    @ViewInject(R.id.tv_sk_time)
    TextView tv_sk_time;

    @ViewInject(R.id.tv_go_sk)
    TextView tv_go_sk;

    @ViewInject(R.id.layoutsk)
    LinearLayout layoutsk;

    /**
     * Anchor for the small menu built by operate(). Its on-screen position places that menu just
     * above it.
     */
    @ViewInject(R.id.ll_bottom)
    LinearLayout bottom;

    @ViewInject(R.id.main)
    private LinearLayout mainlayou;

    @ViewInject(R.id.layoutonly)
    LinearLayout layoutonly;

    @ViewInject(R.id.ll_firstopenperson)
    private LinearLayout llFirstOpenPerson;    //谁首开

    @ViewInject(R.id.txt_firstopen_agent)
    private TextView txtFirstOpenPerson;

    @ViewInject(R.id.ll_verify)
    LinearLayout ll_verify;

    @ViewInject(R.id.ll_weihuren)
    LinearLayout ll_weihuren;

    @ViewInject(R.id.txt_weihu_agent)
    TextView txt_weihu_agent;

    @ViewInject(R.id.ll_rent)
    LinearLayout ll_rent;
    @ViewInject(R.id.ll_sale)
    LinearLayout ll_sale;

    /**
     * Category tab strip backed by picturesListType. It is kept in step with the pager by the
     * scroll and click listeners in initRecyclerView.
     */
    @ViewInject(R.id.rv_image_type)
    RecyclerView rvImageType;

    @ViewInject(R.id.share)
    private ImageView share;

    @ViewInject(R.id.iv_back)
    private ImageView ivback;

    @ViewInject(R.id.gohouserate)
    private LinearLayout gohouserate;

    @ViewInject(R.id.houseComment)
    private LinearLayout houseComment;

    /**
     * Shows "current/total" for the pager, for example "4/5" on the fourth of five images.
     */
    @ViewInject(R.id.page)
    TextView page;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Its drag-image click chooses between refetching, VR registration and starting the VR screen,
     * based on panorama_status and is_register.
     */
    @ViewInject(R.id.dc_layout)
    DragContainerLayout dc_layout;

    /**
     * Reused by setOldPrictures for images flagged as group covers. Other images get a local
     * PictureBean instead.
     */
    private PictureBean bean;
    private Bundle bundle;
    SelectImageTypeAdapter2 selectImageTypeAdapter;
    /**
     * Set to mHouseInfo.editPics on every setOldPrictures call. When that list is null or empty, a
     * placeholder group is used so the pager still has one page.
     */
    public List<SourceImage> pictures = new ArrayList<>();
    /**
     * Flat list with one entry per image, in group order. Each entry's pos is the index of its
     * group in unNullPic and its size is its 1-based index inside that group.
     */
    public List<PictureBean> picturesList = new ArrayList<>();
    /**
     * One tab per distinct non-empty group title. Its pos points at the first group with that
     * title, and its total is that group's image count.
     */
    public List<PictureBean> picturesListType = new ArrayList<>();
    /**
     * Only the picture groups that have at least one image. Indexes in this list are the pos
     * values stored in picturesList and picturesListType.
     */
    List<SourceImage> unNullPic = new ArrayList<>();
    /**
     * Formats the sale price difference with at least one integer digit and exactly two decimals.
     * For example 1.5 becomes "1.50" and 0 becomes "0.00".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private ValuePairSelectorDialog mValuePairDialog;
    private OptionsDialog mOptionsDialog;
    private CommonOptions mCommonOptions;
    private CallRequest callRequest;
    private PayRequest payRequest;
    /**
     * Set by checkVr: true when a panorama exists and may be edited, false when one may be added.
     * Passed to VRActivity as "isedit".
     */
    private boolean isEdit = false;
    /**
     * Read once in init from the "if_show_whr" preference. When false, the maintainer row stays
     * hidden whatever the house data says.
     */
    private boolean show_whr = false; //是否显示维护人
    /**
     * Becomes true only when getPay receives an agentVip with isVip set. No shown path sets it
     * back to false.
     */
    private boolean isVip;
    private KfdRequest kfdRequest;
    /**
     * Share text built by showShare1 from the community, room type, area, displayed price and a
     * rating or fixed suffix. The share and VR screens read it, so showShare1 runs before each of
     * them.
     */
    private String contentPluss;
    /**
     * Share text for the VR viewer, built by showVrShare from area, room type, direction and
     * decoration level.
     */
    private String vrContentPlus;
    private KfdAdapter kfdAdapter;
    /**
     * The user's viewing lists. getKfd clears and refills it before showJfkfd, and the popup's
     * adapter holds this same list.
     */
    private List<KfdEntity.Data> datas = new ArrayList<>();
    /**
     * Reused request body for bcKfd. Its title, content and source_ids are overwritten on every
     * call, so nothing carries over between lists.
     */
    private KfdParam kfdParam = new KfdParam();
    /**
     * Poster templates collected by getNewHb. Entries are appended and never cleared in the shown
     * code, and the whole list is passed to the poster screen.
     */
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    private CustomDialog.Builder builder;
    /**
     * Built on the first showDialog(String) call only. Later calls show the same dialog with the
     * message from that first call.
     */
    private CustomDialog remindDialog;
    private HbPicEntity.Data pData;
    /**
     * Reset to null on each setOldPrictures run, then set from the first image of the group titled
     * "视频". videoStatus follows the same rule.
     */
    private String videoUrl;
    private String videoStatus;

    private boolean mSummaryExpand = false;  //摘要展开
    /**
     * Custom roles with has set, in server order. It is the data of customAgentsAdapter, and the
     * long-click handler indexes it by row position.
     */
    private List<HouseInfo.CustomAgent> agentDatas = new ArrayList<>();
    /**
     * Built on the first owner-number popup and kept. Its selected item is read later by callback
     * and lookMobile.
     */
    private MobileListAdapter mobileListAdapter;
    private ListView mobileListView;
    private PopupWindow mobilePopupWindow;
    /**
     * Message popup. showPopWindow rebuilds it on every call so the send listener targets the
     * right receiver.
     */
    private PopupWindow popWindow;
    private PopupWindow popWindowKfd;
    /**
     * Shared by moreOperate and operate. Each builder first dismisses whatever window is held
     * here.
     */
    private PopupWindow popWindowOper;
    private PopupWindow popWindowShare;
    private ShareEntity.DataBean shareBean;
    FullImageViewAdapter fullImageViewAdapter;
    /**
     * Starts from the "share_icon_link" preference. checkShareUrl replaces it with the community
     * cover URL once that image has downloaded.
     */
    private String shareUrl;
    CustomAgentsAdapter customAgentsAdapter;
    private TxtGridAdapter txtGridAdapter;
    /**
     * Current user's id from the "userid" preference, used as the sender in sendMessage.
     */
    private int sendId;//发送留言记录的销售Id

    private AgentAdapter agentAdapter;

    /**
     * Reset and rebuilt on every showAppointWindow call, so its listeners use that call's bundle
     * and agent list.
     */
    private PopupWindow mAppointPopupWindow;

    /**
     * Number of columns in ptgridview, computed as integer division. For example a 1080 px wide
     * screen at density 3 gives 1080 / 240 = 4.
     */
    int colnum = 1;
    /**
     * Two selector entries added by initType: id 1 named "出售开盘" and id 2 named "出租开盘". The
     * selection handler checks the name.
     */
    List<BaseObject> typeObjects = new ArrayList<>();
    boolean first = false;
    /**
     * Refreshed from the "location" preference on every showHouseInfo call. Fixed values of it
     * decide whether the floor price is required and passed on, whether the appointment button is
     * recoloured, and whether surveys need an extra permission.
     */
    String location = "";
    /**
     * Set to the server's if_trace when a revealed number is dialled. MyPhoneStateListener reads
     * it when the call state goes idle and resets it to 1 after opening the follow-up.
     */
    private int calltrace = 1;//是否走电话跟进业务 0 代表走 1 未拨打
    /**
     * Set to true whenever CallTraceActivity is opened after a call request.
     */
    private boolean isCall = false;

    /**
     * Watches call states so that, after a number revealed through showMobileDialog has been
     * dialled, the follow-up screen opens once the phone returns to idle.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The values 0, 1 and 2 are TelephonyManager's idle, ringing and off-hook states. Only
            // the idle state acts; the other two are just logged.
            if (state != 0) {
                if (state != 1) {
                    if (state == 2) {
                        Log.i("phonestate", "guaqi");
                    }
                } else {
                    Log.i("phonestate", "calling");
                }
            } else {
                Log.i("phonestate", "idle");
                // Runs goToTrack only when showMobileDialog set calltrace to 0, then resets it to
                // 1. This way one dial produces at most one follow-up screen.
                if (HouseDetailActivity2.this.calltrace == 0) {
                    HouseDetailActivity2.this.goToTrack();
                    HouseDetailActivity2.this.calltrace = 1;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * xUtils binds this handler to every listed view ID. The switch then picks the action by the
     * clicked view's ID.
     */
    @Event(value = {2131296480, 2131300548, 2131300549, 2131300645, 2131300492,
            2131299458, 2131297187, 2131301052, 2131300699, 2131297941, 2131300406, 2131300632, 2131298246, 2131298236,
            2131298210, 2131300638, 2131299729, 2131300594, 2131298233, 2131300418, 2131297697, 2131297493, 2131298205,
            2131298248, 2131298234, 2131297948, 2131300441, 2131298223, 2131296692, 2131300651, 2131300257, 2131300153,
            2131298257, 2131300269, 2131299695, 2131300557, 2131298254, 2131298255, 2131299692})
    private void onClick(View view) {
        switch (view.getId()) {
            // The five agent-name cases share one rule: an empty id or "0" means there is no agent
            // to message, so the tap does nothing. Otherwise the message popup opens addressed to
            // that id.
            case R.id.txt_firstopen_agent:
                if (TextUtils.isEmpty(mHouseInfo.first_open_person_id) || "0".equals(mHouseInfo.first_open_person_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.first_open_person_id);
                break;
            case R.id.txt_open_agent:
                if (TextUtils.isEmpty(mHouseInfo.sale_open_id) || "0".equals(mHouseInfo.sale_open_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.sale_open_id);
                break;
            case R.id.txt_open_agent_rent:
                if (TextUtils.isEmpty(mHouseInfo.lease_open_id) || "0".equals(mHouseInfo.lease_open_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.lease_open_id);
                break;
            case R.id.txt_verify_agent:
                if (TextUtils.isEmpty(mHouseInfo.verify_person_id) || "0".equals(mHouseInfo.verify_person_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.verify_person_id);
                break;
            case R.id.txt_weihu_agent:
                if (TextUtils.isEmpty(mHouseInfo.protector_person_id) || "0".equals(mHouseInfo.protector_person_id)) {
                    return;
                }
                showPopWindow(mHouseInfo.protector_person_id);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.share:
                shareOperation();
                break;

            case R.id.txt_operate:
                moreOperate();
                break;
            // Opens the editor with the whole HouseInfo for request 1 when permissions.if_edit is
            // set, and otherwise shows the server's refusal text. Without a network the editor is
            // never opened. onActivityResult case 1 adopts any category change and refreshes.
            case 2131297187:
                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }
                // When mHouseInfo or its permissions are still null, nothing happens and no
                // message is shown.
                if (mHouseInfo != null && mHouseInfo.permissions != null) {
                    if (mHouseInfo.permissions.if_edit) {
                        startActivityForResult(new Intent(mContext, ModifyHouseActivity.class)
                                .putExtra("id", mHouseId)
                                .putExtra("uuid", mHouseInfo.getUuid())
                                .putExtra("info", mHouseInfo), 1);
                    } else {
                        showDialog("提示", mHouseInfo.permissions.if_edit_message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    }
                }
                break;
            case R.id.txt_type_select:
                showHouseTypeOption();
                break;
            case R.id.img_expand:
                // Switches between three lines and no limit. The arrow icon and mSummaryExpand
                // change together, so the next tap reverses the state.
                if (mSummaryExpand) {
                    mSummaryTxt.setMaxLines(3);
                    mSummaryExpendImg.setImageResource(R.mipmap.arrow_down);
                    mSummaryExpand = false;
                } else {
                    mSummaryTxt.setMaxLines(Integer.MAX_VALUE);
                    mSummaryExpendImg.setImageResource(R.mipmap.arrow_up);
                    mSummaryExpand = true;
                }
                break;
            // Same community screen as layout_community. This variant also sends the house cover
            // URL.
            case R.id.txt_community_detail:
                if (mHouseInfo == null)
                    return;
                startActivity(new Intent(mContext, CommunityActivity.class)
                        .putExtra("community_id", mHouseInfo.communityId)
                        .putExtra("community_name", mHouseInfo.communityName)
                        .putExtra("category", mCategory)
                        .putExtra("shareUrl", shareUrl)
                        .putExtra("house_id", mHouseInfo.getId())
                        .putExtra("house_CoverUrl", mHouseInfo.getCoverUrl())
                        .putExtra("house_rate", mHouseInfo.getRateStar())
                        .putExtra("house_comment", mHouseInfo.latestComment)
                        .putExtra("unit_price", mHouseInfo.communityUnitPrice)
                        .putExtra("lease_house_num", mHouseInfo.leaseHouseNum)
                        .putExtra("sale_house_num", mHouseInfo.saleHouseNum)
                        .putExtra("community_address", mHouseInfo.getAddress())
                );
                break;
            case R.id.layout_community:
                if (mHouseInfo == null)
                    return;
                startActivity(new Intent(mContext, CommunityActivity.class)
                        .putExtra("community_id", mHouseInfo.communityId)
                        .putExtra("community_name", mHouseInfo.communityName)
                        .putExtra("category", mCategory)
                        .putExtra("house_id", mHouseInfo.getId())
                        .putExtra("shareUrl", shareUrl)
                        .putExtra("house_rate", mHouseInfo.getRateStar())
                        .putExtra("house_comment", mHouseInfo.latestComment)
                        .putExtra("unit_price", mHouseInfo.communityUnitPrice)
                        .putExtra("lease_house_num", mHouseInfo.leaseHouseNum)
                        .putExtra("sale_house_num", mHouseInfo.saleHouseNum)
                        .putExtra("community_address", mHouseInfo.getAddress())
                );
                break;
            case R.id.cb_collect1:
                collect();
                break;
            case R.id.layout_used_houses:
                if (mHouseInfo == null)
                    return;
                // The community list screen receives its filters in a nested bundle. The category
                // "出售" here (and "出租" in the next case) decides which houses it lists.
                Bundle bundle = new Bundle();
                bundle.putInt("communityId", mHouseInfo.communityId);
                bundle.putString("communityName", mHouseInfo.communityName);
                bundle.putString("category", "出售");
                bundle.putString("address", mHouseInfo.getAddress());
                bundle.putString("community_unit_price", mHouseInfo.communityUnitPrice);
                startActivity(new Intent(mContext, CommunityHouseListActivity.class)
                        .putExtra("bundle", bundle));
                break;
            case R.id.layout_rent_houses:
                if (mHouseInfo == null)
                    return;
                bundle = new Bundle();
                bundle.putInt("communityId", mHouseInfo.communityId);
                bundle.putString("communityName", mHouseInfo.communityName);
                bundle.putString("category", "出租");
                bundle.putString("address", mHouseInfo.getAddress());
                bundle.putString("community_unit_price", mHouseInfo.communityUnitPrice);
                startActivity(new Intent(mContext, CommunityHouseListActivity.class)
                        .putExtra("bundle", bundle));
                break;
            case R.id.layout_remind:
                // The house id is sent as a string here, while several other screens get the int
                // mHouseId.
                startActivity(new Intent(this, RemindHouseActivity.class).putExtra("id", "" + mHouseInfo.getId()));
                break;
            case R.id.see_price:
                // Opened for request 16. onActivityResult refreshes the house when it returns
                // result 1.
                startActivityForResult(new Intent(this, PriceChangeActivity.class).putExtra("id", "" + mHouseInfo.getId()), 16);
                break;
            case R.id.txt_appoint:
                // The permission check runs only when permissions are loaded. A refusal shows the
                // server text, or a generic message when that text is empty.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_schedule) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.if_schedule_message)) {
                        showAlernDialog("抱歉，暂无权限！");
                    } else {
                        showAlernDialog(mHouseInfo.permissions.if_schedule_message);
                    }
                    return;
                }
                // If the options have not arrived yet, this tap only starts loading them.
                // getOptionsData stores them without opening anything, so the popup opens on a
                // later tap.
                if (mCommonOptions == null) {
                    getOptionsData();
                } else {
                    showAppointWindow();
                }
                break;
            case R.id.txt_call:
                showMobilePop();
                break;
            case R.id.txt_track:
                // Same gating as the appointment button, except that the server text is shown even
                // when it is empty.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_trace_message);
                    return;
                }
                // As with appointments, a tap before the options arrive only starts loading them.
                if (mCommonOptions == null) {
                    getOptionsData();
                } else {
                    showTrackWindow();
                }
                break;
            case R.id.layout_see:
                // Viewing, tracking and discussion all open the same record list under
                // if_view_trace. Only layout_track waits for a result, with request 2, and sends
                // from=1 with an empty type.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_view_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_view_trace_message);
                    return;
                }
                startActivity(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "sources").putExtra("source_id", mHouseId));
                break;
            case R.id.layout_track:
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_view_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_view_trace_message);
                    return;
                }
                // Request 2 refreshes the house when the record screen returns result 2.
                startActivityForResult(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "sources").putExtra("source_id", mHouseId).putExtra("from", 1).putExtra("type", ""), 2);
                break;
            case R.id.layout_discuss:
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_view_trace) {
                    showAlernDialog(mHouseInfo.permissions.if_view_trace_message);
                    return;
                }
                startActivity(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "sources").putExtra("source_id", mHouseId));
                break;
            case R.id.report:
                if (mHouseInfo == null)
                    return;
                // Because of the null return just above, this permission check only needs the
                // permissions object to be present.
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_report) {
                    AlertToastView(R.mipmap.icon_warn, mHouseInfo.permissions.if_report_message);
                    return;
                }
                // Request 0 refreshes the house on result 1, through the shared case in
                // onActivityResult.
                Intent intent = new Intent(this, ReportErrorHouseActivity1.class);
                intent.putExtra("id", mHouseId);
                intent.putExtra("community_id", "" + mHouseInfo.communityId);
                intent.putExtra("community_type", mHouseInfo.communityType);
                intent.putExtra("room", mHouseInfo.room);
                intent.putExtra("hall", mHouseInfo.hall);
                intent.putExtra("toilet", mHouseInfo.toilet);
                intent.putExtra("balcony", mHouseInfo.balcony);
                intent.putExtra("kitchen", mHouseInfo.kitchen);
                if (mHouseInfo != null) {
                    intent.putExtra("uuid", mHouseInfo.getUuid());
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.layoutkey:
                // An empty key_person_id means no key is on file. A key_status that is empty or
                // "暂无" allows adding one; any other status means a key is already under review.
                if (TextUtils.isEmpty(mHouseInfo.key_person_id)) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.key_status)) {
                        intent = new Intent(this, KeyAddActivity.class);
                        intent.putExtra("uuid", mHouseInfo.getUuid());
                        intent.putExtra("key_id", mHouseInfo.key_person_id);
                        intent.putExtra("id", mHouseId);
                        intent.putExtra("isCanCommit", true);
                        startActivityForResult(intent, 12);
                    } else {
                        if ("暂无".equals(mHouseInfo.permissions.key_status)) {

                            intent = new Intent(this, KeyAddActivity.class);
                            intent.putExtra("uuid", mHouseInfo.getUuid());
                            intent.putExtra("key_id", mHouseInfo.key_person_id);
                            intent.putExtra("id", mHouseId);
                            intent.putExtra("isCanCommit", true);
                            startActivityForResult(intent, 12);
                        } else {
                            AlertToast("已有钥匙，正在审核中");
                        }
                    }
                } else {
                    // An existing key is opened only with if_view_key. The key id is sent, not the
                    // house id.
                    if (mHouseInfo.permissions.if_view_key) {
                        intent = new Intent(this, KeyDetailActivity.class);
                        intent.putExtra("id", mHouseInfo.key_person_id);
                        startActivityForResult(intent, 0);
                    } else {
                        AlertToast("暂无查看权限，如需查看请联系管理员开通权限");
                    }
                }
                break;
            case R.id.layoutonly:
                // Same three-way rule as the key row, applied to only_person_id and only_status.
                // The add path goes through initOnly, which checks further permissions.
                if (TextUtils.isEmpty(mHouseInfo.only_person_id)) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.only_status)) {
                        initOnly();

                    } else {
                        if ("暂无".equals(mHouseInfo.permissions.only_status)) {
                            initOnly();

                        } else {
                            AlertToast("已有委托，正在审核中");
                        }
                    }
                } else {
                    if (mHouseInfo.permissions.if_view_only) {
                        startActivity(new Intent(mContext, WtDetailActivity.class).putExtra("id", mHouseInfo.only_person_id));
                    } else {
                        AlertToast("暂无查看权限,如需查看请联系管理员开通权限");
                    }
                }
                break;
            case R.id.layoutsk:
                // Same pattern for surveys. An empty survey_id with an empty or "暂无" status starts
                // a new survey through initSk.
                if (TextUtils.isEmpty(mHouseInfo.survey_id)) {
                    if (TextUtils.isEmpty(mHouseInfo.permissions.survey_status)) {
                        initSk();

                    } else {
                        if ("暂无".equals(mHouseInfo.permissions.survey_status)) {
                            initSk();

                        } else {
                            AlertToast("已有实勘，正在审核中");
                        }
                    }
                } else {
                    if (mHouseInfo.permissions.if_view_survey) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("type", "SK");
                        bundle1.putString("houseId", "" + mHouseInfo.getId());
                        bundle1.putString("houseUuid", mHouseInfo.getUuid());
                        bundle1.putString("category", mHouseInfo.category);
                        bundle1.putString("community_id", "" + mHouseInfo.communityId);
                        bundle1.putString("community_type", mHouseInfo.communityType);
                        bundle1.putString("room", mHouseInfo.room);
                        bundle1.putString("hall", mHouseInfo.hall);
                        bundle1.putString("toilet", mHouseInfo.toilet);
                        bundle1.putString("balcony", mHouseInfo.balcony);
                        bundle1.putString("kitchen", mHouseInfo.kitchen);
                        // survey_id has to hold an integer here. Integer.parseInt throws on any
                        // other text.
                        bundle1.putInt("id", Integer.parseInt(mHouseInfo.survey_id));
                        startActivity(new Intent(this, SKTrackDetailActivity.class).putExtra("bundle", bundle1));
                    } else {
                        AlertToast("暂无查看权限，如需查看请联系管理员开通权限");
                    }

                }
                break;
            case R.id.gohouserate:
                startActivity(new Intent(mContext, HouseRateActivity.class).putExtra("id", mHouseId));
                LogUtil.d("tester_a", "mHouseId: " + mHouseId);
                break;
            case R.id.img_calc:
                Intent intent1 = new Intent(mContext, JsqActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_map:
                if (mHouseInfo == null)
                    return;
                Intent i = new Intent(mContext, MapActivity.class);
                i.putExtra("from", 1).putExtra("house_info", mHouseInfo);
                startActivity(i);
                break;
            case R.id.houseComment:
                // new_description chooses between the new description screen, opened for request
                // 166, and the older comment list, which needs no result.
                if (mHouseInfo.new_description) {
                    startActivityForResult(new Intent(mContext, HouseDesActivity.class).putExtra("id", "" + mHouseId), 166);
                } else {
                    startActivity(new Intent(mContext, HouseCommentActivity.class).putExtra("id", mHouseId));
                }
                break;
            case R.id.type:
                // The current price title shows which view is active: "售价" means sale, so the tap
                // switches to "出租", and the reverse. The refetch sends the new mCategory, and
                // showHouseInfo then resets the title.
                if ("售价".equals(pricetitle.getText().toString())) {
                    type.setImageResource(R.mipmap.rent);
                    mCategory = "出租";
                    getHouseInfo();
                } else {
                    type.setImageResource(R.mipmap.sale);
                    mCategory = "出售";
                    getHouseInfo();
                }
                break;
            case R.id.seeRidgepoleInfo:
                lookHouseRidgepole();
                break;
            case R.id.zksq:
                // Only VISIBLE and GONE are handled. The label always describes what the next tap
                // will do.
                if (contentline.getVisibility() == View.VISIBLE) {
                    contentline.setVisibility(View.GONE);
                    zksq.setText("点击查看房源和维护信息");
                } else if (contentline.getVisibility() == View.GONE) {
                    contentline.setVisibility(View.VISIBLE);
                    zksq.setText("收起");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the survey entry screen for request 3 with the house, community and room-count fields.
     * onActivityResult case 3 refreshes when it returns result 2.
     */
    private void initSk() {
        Bundle bundle1 = new Bundle();
        bundle1.putString("type", "SK");
        bundle1.putString("houseId", "" + mHouseInfo.getId());
        bundle1.putString("houseUuid", mHouseInfo.getUuid());
        bundle1.putString("category", mHouseInfo.category);
        bundle1.putString("community_id", "" + mHouseInfo.communityId);
        bundle1.putString("community_type", mHouseInfo.communityType);
        bundle1.putString("room", mHouseInfo.room);
        bundle1.putString("hall", mHouseInfo.hall);
        bundle1.putString("toilet", mHouseInfo.toilet);
        bundle1.putString("balcony", mHouseInfo.balcony);
        bundle1.putString("kitchen", mHouseInfo.kitchen);
        LogUtil.i("tester_b",  "skkkkkskskskskks");
        startActivityForResult(new Intent(mContext, InsertMeasureTrackActivity1.class).putExtra("bundle", bundle1), 3);
    }


    /**
     * Starts a new entrustment only when the user may add one for sale or for lease. Of the owner
     * numbers, only the non-empty ones other than "0" are passed to the form.
     */
    private void initOnly() {
        boolean sc = false;
        boolean rc = false;
        // sc becomes true only with if_add_sale_only and a sale_status of "流通", "已售" or "已租". For
        // example, permission on and sale_status "流通" gives sc true; permission on and any other
        // status gives sc false.
        if (mHouseInfo.permissions.if_add_sale_only &&
                ("流通".equals(mHouseInfo.sale_status) || "已售".equals(mHouseInfo.sale_status) || "已租".equals(mHouseInfo.sale_status))) {
            sc = true;
        }
        if (mHouseInfo.permissions.if_add_lease_only &&
                ("流通".equals(mHouseInfo.lease_status) || "已售".equals(mHouseInfo.lease_status) || "已租".equals(mHouseInfo.lease_status))) {
            rc = true;
        }
        // When neither side qualifies, only a toast is shown. Otherwise both flags go to the form,
        // which receives sc and rc unchanged.
        if (!sc && !rc) {
            AlertToast("暂无新增委托的权限");
        } else {
            // Numbers that are empty or exactly "0" are left out. mobiles has to be non-null,
            // because the for-each loop dereferences it.
            List<Mobile> showMobile = new ArrayList<>();
            for (Mobile mobile : mHouseInfo.mobiles){
                if( !TextUtils.isEmpty(mobile.mobile)){
                    if (!"0".equals(mobile.mobile)) {
                        showMobile.add(mobile);
                    }
                }
            }
            // With no mCategory, the house's own category is compared with R.string.let. Otherwise
            // mCategory is compared. A match sends lease_price and "出租委托"; any other value sends
            // getPrice() and "出售委托".
            if (TextUtils.isEmpty(mCategory)) {
                if (mContext.getString(R.string.let).equals(mHouseInfo.category)) { //出租房源 新增
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("price", mHouseInfo.lease_price)
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("type","出租委托").putExtra("isnew",true).putExtra("sc",sc).putExtra("rc",rc)
                            ,14);
                } else {
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("price", mHouseInfo.getPrice())
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("isnew",true).putExtra("sc",sc).putExtra("rc",rc)
                                    .putExtra("type", "出售委托")
                            , 14);
                }
            } else {
                // Both branches open the same form for request 14. onActivityResult refreshes the
                // house on result 1.
                if (mContext.getString(R.string.let).equals(mCategory)) { //出租房源 委托
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class)
                                    .putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("price", mHouseInfo.lease_price)
                                    .putExtra("type", "出租委托")
                                    .putExtra("isnew", true).putExtra("sc", sc).putExtra("rc", rc)
                            , 14);
                } else { // 出售
                    startActivityForResult(
                            new Intent(mContext, MaWeituoActivity.class).putParcelableArrayListExtra("mobiles",(ArrayList<? extends Parcelable>)showMobile)
                                    .putExtra("price", mHouseInfo.getPrice())
                                    .putExtra("houseId", mHouseId)
                                    .putExtra("uuid", mHouseInfo.getUuid())
                                    .putExtra("isnew", true)
                                    .putExtra("type","出售委托")
                                    .putExtra("sc",sc).putExtra("rc",rc)
                            , 14);
                }
            }
        }
    }

    /**
     * Copies server share text to the clipboard. index 1 copies hotTemp, index 2 copies
     * loushu_url, and any other index only stores shareBean.
     */
    private void getShareInfo(final int index) {
        showProgressDialog();
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        mHouseRequest.getShareInfo(mHouseId, userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onResponse(HttpResponse<ShareEntity> response) throws IOException {
                hideProgressDialog();
                // The progress dialog is hidden before the status check, so it also closes on
                // non-200 replies, which show no message.
                if (response.response.code() == 200) {
                    shareBean = response.result.data;
                    // A 200 reply without data stops here, and neither copy nor toast happens.
                    if (shareBean == null) return;
                    if (index == 1) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.hotTemp);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    } else if (index == 2) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.loushu_url);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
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
     * Clears the field only when the window is showing. A window that was already dismissed keeps
     * its reference until the next shareOperation replaces it.
     */
    private void dissmissShareWindow() {
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    /**
     * Builds the share bottom sheet anew on each call. Each option starts its own flow without
     * closing the sheet; only cancel or the blank area close it.
     */
    private void shareOperation() {
        dissmissShareWindow();
        View popView = View.inflate(HouseDetailActivity2.this, R.layout.popwindow_share_operation1, null);
        TextView jrkfd = (TextView) popView.findViewById(R.id.jrkfd);
        TextView wx = (TextView) popView.findViewById(R.id.wx);
        TextView pyq = (TextView) popView.findViewById(R.id.pyq);
        TextView wbfb = (TextView) popView.findViewById(R.id.wbfb);
        TextView qq = (TextView) popView.findViewById(R.id.qq);
        TextView fzwa = (TextView) popView.findViewById(R.id.fzwa);
        TextView lj = (TextView) popView.findViewById(R.id.lj);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);

        // Fetches the viewing lists first. The list popup opens in getKfd's callback and only on a
        // 200 reply.
        jrkfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getKfd();
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwx();
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxpyq();
            }
        });
        wbfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwb();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxqq();
            }
        });
        fzwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(1);
            }
        });
        lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(2);
            }
        });
        popView.measure(0, 0);
        int w = popView.getMeasuredWidth();
        int h = popView.getMeasuredHeight();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissShareWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissShareWindow();
            }
        });
        // Focusable with a background drawable, so taps outside and back close it as well. It is
        // anchored to the bottom of the decor view at full width.
        popWindowShare = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        popWindowShare.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Creates a new KfdRequest for every call. Failures are ignored, so a failed fetch simply
     * never shows the list popup.
     */
    private void getKfd() {
        kfdRequest = new KfdRequest(mContext);
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // The list is replaced rather than appended, so the count in the header
                    // matches the server reply.
                    datas.clear();
                    datas.addAll(response.result.data);
                    showJfkfd();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void dissmissKfdWindow() {
        if (popWindowKfd != null && popWindowKfd.isShowing()) {
            popWindowKfd.dismiss();
            popWindowKfd = null;
        }
    }

    /**
     * Lists the user's viewing lists. Tapping one appends this house to it, and xj starts a new
     * list instead. The header, counted as the list screen counts them, opens that screen.
     */
    private void showJfkfd() {
        // Any earlier list popup is closed first, so only one is open at a time.
        dissmissKfdWindow();
        View popView = View.inflate(mContext, R.layout.popwindow_kfdjr, null);
        TextView wdfd = (TextView) popView.findViewById(R.id.wdfd);
        TextView xj = (TextView) popView.findViewById(R.id.xj);
        ListView list = (ListView) popView.findViewById(R.id.list);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);
        wdfd.setText("我的房单(" + datas.size() + ")");
        wdfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, KfdActivity.class));
                dissmissKfdWindow();
            }
        });
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, KfdAddActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("data", mHouseInfo);
                startActivity(intent);
                dissmissKfdWindow();
            }
        });
        // A new adapter is built over the shared datas list each time, so the rows match the
        // latest fetch.
        kfdAdapter = new KfdAdapter(mContext, datas);
        list.setAdapter(kfdAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                KfdEntity.Data data = kfdAdapter.getItem(pos);
                String houseid = mHouseInfo.getId() + "";
                // Stops when any entry in the chosen list has this house's id. Otherwise bcKfd
                // appends the house to that list.
                for (KfdEntity.Data.SourceInfo sourceInfo : data.sourceInfo) {
                    if (sourceInfo.id == mHouseInfo.getId()) {
                        AlertToast("看房单已有该房源");
                        return;
                    }
                }
                bcKfd(data, houseid);
            }
        });
        popView.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissKfdWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissKfdWindow();
            }
        });
        popWindowKfd = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowKfd.setAnimationStyle(R.style.AnimationPop);
        popWindowKfd.setBackgroundDrawable(new BitmapDrawable());
        popWindowKfd.setFocusable(true);
        popWindowKfd.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Saves the chosen list with this house appended. Title and content are sent back unchanged.
     * For example, ids "12" and "40" plus house 57 become "12", "40", "57".
     */
    private void bcKfd(final KfdEntity.Data data, String houseid) {
        kfdParam.title = data.title;
        kfdParam.content = data.content;
        // A fresh list is made on every call, so ids from an earlier list never leak into this
        // request.
        kfdParam.source_ids = new ArrayList<>();
        kfdParam.source_ids.addAll(data.source_ids);
        kfdParam.source_ids.add(houseid);
        kfdRequest = new KfdRequest(this);
        kfdRequest.xgkfd(data.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // Only server code 1000 confirms the save and closes the popup. Other codes
                    // and failures leave it open with no message.
                    if (response.result.code == 1000) {
                        AlertToast("已添加成功");
                        dissmissKfdWindow();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * Asks the payment service whether the agent is a VIP. Only a positive answer changes isVip.
     */
    private void getPay() {
        payRequest = new PayRequest(mContext);
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result.agentVip != null && response.result.agentVip.isVip) {
                        isVip = response.result.agentVip.isVip;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Loads poster templates. For each source_single entry, its VIP flag and both URLs from
     * info_url are copied into singleBeanList.
     */
    private void getNewHb() {
        payRequest = new PayRequest(mContext);
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    pData = response.result.data;
                    if (pData != null) {
                        // Each picCommon has to carry a non-null info_url, because both of its
                        // fields are read directly.
                        for (HbPicEntity.Data.PicCommon picCommon : pData.source_single) {
                            FxUrlBean singleImgBeanjr = new FxUrlBean();
                            singleImgBeanjr.isVip = picCommon.isVip;
                            singleImgBeanjr.hasinfourl = picCommon.info_url.has_info;
                            singleImgBeanjr.noinfourl = picCommon.info_url.no_info;
                            singleBeanList.add(singleImgBeanjr);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Opens the single-poster screen with the templates, the house and the image URLs. Unlike the
     * other share paths, it does not call showShare1 first.
     */
    private void fxpyq() {
        Intent intent = new Intent(HouseDetailActivity2.this, FxhbSingleDetailActivity.class);
        // The VIP flag is always sent as false and the mode extra is always 3, whatever isVip
        // holds.
        intent.putExtra("vip", false);
        intent.putExtra("bz", 3);
        intent.putExtra("pics", (Serializable) singleBeanList);
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        List<String> strings = new ArrayList<>();
        // Collects every image except placeholders (empty title), video and VR. For example,
        // titles 客厅, 视频, 卧室 give the URLs of the two rooms only.
        if (haspic) {
            for (PictureBean image : picturesList) {
                if (!"".equals(image.getTitle()) && !"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle())) {
                    strings.add(image.getUrl());
                }
            }
        }
        intent.putStringArrayListExtra("urls", (ArrayList<String>) strings);
        intent.putExtra("data", mHouseInfo);
        startActivity(intent);
    }

    /**
     * Opens the text share screen with the house summary and at most one cover image.
     */
    private void fxwb() {
        // Refreshes contentPluss, which is read two lines below, so the share text matches the
        // price now on screen.
        showShare1();
        Intent data = new Intent(HouseDetailActivity2.this, ShareWbActivity.class);
        data.putExtra("title", mHouseInfo.communityName);
        data.putExtra("houseid", mHouseInfo.getId());
        data.putExtra("roomtype", mHouseInfo.getRoomType());
        data.putExtra("area", mHouseInfo.getArchSquare() + "㎡");
        data.putExtra("price", mPriceTxt.getText().toString().trim());
        data.putExtra("content", contentPluss);
        data.putExtra("pj", "综合评级: " + mHouseInfo.getRateStar());
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        // Takes the first image that is not video, VR or "户型图" as the cover. With no such image,
        // no "curl" extra is sent.
        if (haspic) {
            for (PictureBean image : picturesList) {
                if (!"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle()) && !"户型图".equals(image.getTitle())) {
                    data.putExtra("curl", image.getUrl());
                    break;
                }
            }
        }
        startActivity(data);
    }


    /**
     * Same pattern as fxwb, with district and address added for this share screen.
     */
    private void fxqq() {
        showShare1();
        String s = mHouseInfo.communityName + "\n" + mHouseInfo.getRoomType() + " " + mHouseInfo.getArchSquare() + "㎡ " + mPriceTxt.getText().toString().trim();

        Intent data = new Intent(HouseDetailActivity2.this, ShareQqActivity.class);
        data.putExtra("title", mHouseInfo.communityName);
        data.putExtra("districtname", mHouseInfo.district_name);
        data.putExtra("roomtype", mHouseInfo.getRoomType());
        data.putExtra("area", mHouseInfo.getArchSquare() + "㎡");
        data.putExtra("price", mPriceTxt.getText().toString().trim());
        data.putExtra("address", mHouseInfo.getAddress());
        data.putExtra("content", contentPluss);
        data.putExtra("houseid", mHouseInfo.getId());
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        if (haspic) {
            for (PictureBean image : picturesList) {
                if (!"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle()) && !"户型图".equals(image.getTitle())) {
                    data.putExtra("curl", image.getUrl());
                    break;
                }
            }
        }
        startActivity(data);
    }

    /**
     * Like fxwb, but the cover goes in "url" instead of "curl" and mCategory is sent as "type". A
     * null mCategory is passed as null.
     */
    private void fxwx() {
        showShare1();
        Intent data = new Intent(HouseDetailActivity2.this, ShareWxActivity.class);
        data.putExtra("houseid", mHouseInfo.getId());
        data.putExtra("title", mHouseInfo.communityName);
        data.putExtra("address", mHouseInfo.getAddress());
        data.putExtra("content", contentPluss);
        data.putExtra("type", mCategory);
        boolean haspic = false;
        if (mHouseInfo.editPics != null && mHouseInfo.editPics.size() > 0) {
            haspic = true;
        }
        if (haspic) {
            for (PictureBean image : picturesList) {
                if (!"视频".equals(image.getTitle()) && !"VR全景图".equals(image.getTitle()) && !"户型图".equals(image.getTitle())) {
                    data.putExtra("url", image.getUrl());
                    break;
                }
            }
        }
        startActivity(data);
    }

    /**
     * Dismisses and clears whichever of the two menus is held in popWindowOper, but only when it
     * is showing.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * Builds the full-width "more" bottom sheet with lock, edit, report and VR actions. The video
     * management entry is hidden.
     */
    private void moreOperate() {
        dissmissOperWindow();

        View popView = View.inflate(this, R.layout.popwindow_more_operation, null);

        TextView bianji = (TextView) popView.findViewById(R.id.edit_house);
        TextView vr = (TextView) popView.findViewById(R.id.quanjing);
        TextView baocuo = (TextView) popView.findViewById(R.id.baocuo);
        TextView spgl = (TextView) popView.findViewById(R.id.spgl);
        TextView fengpan = (TextView) popView.findViewById(R.id.fengpan);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);

        spgl.setVisibility(View.GONE);

        // source_lock is null when the house is unlocked, and that choice sets the label to "封盘"
        // or "已封盘".
        if (mHouseInfo.source_lock == null) {
            fengpan.setText("封盘");
        } else {
            fengpan.setText("已封盘");
        }

        popView.measure(0, 0);
        popView.getMeasuredWidth();
        popView.getMeasuredHeight();

        fengpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without lock rights the sheet stays open and only a toast appears. All other
                // outcomes close the sheet first.
                if(!mHouseInfo.is_source_lock_open){//封盘无权限
                    AlertToast("无权限");
                    return;
                }
                dissmissOperWindow();
                // Unlocked houses go to the lock form for request 16 with the allowed ways and
                // maximum time. Locked houses go to the unlock form for request 20 with the lock
                // details and photos. Each is gated by its own permission flag.
                if (mHouseInfo.source_lock == null) {
                    if (mHouseInfo.permissions.if_lock_can) {
                        startActivityForResult(new Intent(HouseDetailActivity2.this, BlockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("way",mHouseInfo.lock_way).putExtra("time",mHouseInfo.source_lock_max_time), 16);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_message);
                    }
                } else {
                    if (mHouseInfo.permissions.if_lock_cancel_can) {
                        List<String> urls = new ArrayList();
                        if (mHouseInfo.source_lock.locked_pic != null && mHouseInfo.source_lock.locked_pic.size() > 0) {
                            for (HouseInfo.SourceLock.Pic picture : mHouseInfo.source_lock.locked_pic) {
                                urls.add(picture.url);
                            }
                        }
                        startActivityForResult(new Intent(HouseDetailActivity2.this, DeblockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("lockway",mHouseInfo.source_lock.locked_way).
                                putExtra("reason", mHouseInfo.source_lock.close_reason).putExtra("dec", mHouseInfo.source_lock.locked_description).
                                putExtra("time", mHouseInfo.source_lock.locked_end).putExtra("person", mHouseInfo.source_lock.org_title).
                                        putStringArrayListExtra("urls", (ArrayList<String>) urls), 20);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_cancel_message);
                    }
                }
            }
        });


        // Same edit rules as the editor case in onClick, except that the HouseInfo object is not
        // sent along.
        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();

                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }

                if (mHouseInfo != null && mHouseInfo.permissions != null) {
                    if (mHouseInfo.permissions.if_edit) {
                        startActivityForResult(new Intent(mContext,
                                ModifyHouseActivity.class).putExtra("id", mHouseId).putExtra("uuid", mHouseInfo.getUuid()), 1);
                    } else {
                        showDialog("提示", mHouseInfo.permissions.if_edit_message, "确定",
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }
        });

        // Mirrors the report case in onClick, including the permission toast. The sheet is closed
        // before the check.
        baocuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_report) {
                    AlertToastView(R.mipmap.icon_warn, mHouseInfo.permissions.if_report_message);
                    return;
                }
                Intent intent = new Intent(HouseDetailActivity2.this, ReportErrorHouseActivity1.class);
                intent.putExtra("id", mHouseId);
                intent.putExtra("community_id", mHouseInfo.communityId + "");
                intent.putExtra("community_type", mHouseInfo.communityType);
                intent.putExtra("room", mHouseInfo.room);
                intent.putExtra("hall", mHouseInfo.hall);
                intent.putExtra("toilet", mHouseInfo.toilet);
                intent.putExtra("balcony", mHouseInfo.balcony);
                intent.putExtra("kitchen", mHouseInfo.kitchen);
                if (mHouseInfo != null) {
                    intent.putExtra("uuid", mHouseInfo.getUuid());
                }
                startActivityForResult(intent, 0);
            }
        });


        // Builds a " | "-joined summary and picks the VR screen mode. For example "3室2厅", area 89,
        // total_floor 18 and direction 南 give "3室2厅 | 89㎡ | 18 | 南".
        vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HouseDetailActivity2.this, VrLoadActivity.class);
                intent.putExtra("title", mHouseInfo.communityName);
                intent.putExtra("eurl",mHouseInfo.vr_url);
                intent.putExtra("add", mHouseInfo.vr_add);
                intent.putExtra("edit",mHouseInfo.vr_edit);
                intent.putExtra("delete", mHouseInfo.vr_delete);
                String detail = "";
                if (!TextUtils.isEmpty(mHouseInfo.getRoomType())) {
                    detail = mHouseInfo.getRoomType();
                    if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                        detail = detail + " | " + mHouseInfo.getArchSquare() + "㎡";
                    }
                } else if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                    detail = mHouseInfo.getArchSquare() + "㎡";
                }


                // The floor part needs both a floor name and total_floor, but only total_floor is
                // written. With no room type and no area, the summary starts with " | ".
                if (!TextUtils.isEmpty(mHouseInfo.getFloorName()) && !TextUtils.isEmpty(mHouseInfo.total_floor)) {
                    detail = detail + " | " + mHouseInfo.total_floor;
                }

                if (!TextUtils.isEmpty(mHouseInfo.getDirection())) {
                    detail = detail + " | " + mHouseInfo.getDirection();
                }

                if (!TextUtils.isEmpty(mHouseInfo.district_name)) {
                    detail = detail + " | " + mHouseInfo.district_name;
                }

                intent.putExtra("detail", detail);
                intent.putExtra("id", mHouseInfo.getId()+"");
                intent.putExtra("community_type",mHouseInfo.communityType);
                intent.putExtra("room",mHouseInfo.room);
                intent.putExtra("hall",mHouseInfo.hall);
                intent.putExtra("toilet",mHouseInfo.toilet);
                intent.putExtra("balcony",mHouseInfo.balcony);
                intent.putExtra("kitchen",mHouseInfo.kitchen);
                // Modes, in order of precedence: an existing panorama ("url"), upload rights
                // ("eurl"), open rights ("open"), otherwise "nopen". Only the last one opens
                // without request 66.
                if(!TextUtils.isEmpty(mHouseInfo.panorama_url)){
                    intent.putExtra("data", "url");
                    intent.putExtra("url",mHouseInfo.panorama_url);
                    startActivityForResult(intent,66);
                }else if(mHouseInfo.permissions.is_upload_vr) {
                    intent.putExtra("data", "eurl");
                    startActivityForResult(intent, 66);
                }else if(mHouseInfo.permissions.open_vr){
                    intent.putExtra("data", "open");
                    startActivityForResult(intent,66);
                }else{
                    intent.putExtra("data", "nopen");
                    startActivity(intent);
                }
            }
        });

        spgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HouseDetailActivity2.this, HouseSpglActivity.class);
                intent.putExtra("id",mHouseId + "");
                intent.putExtra("uuid",mHouseInfo.getUuid());
                startActivityForResult(intent, 266);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
            }
        });



        // Anchored to the bottom at full width, like the share sheet.
        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Builds the compact menu that floats above the bottom bar, with lock, report and edit
     * actions. Its lock entry is shown only when is_source_lock_open is set.
     */
    private void operate() {
        dissmissOperWindow();

        View popView = View.inflate(this, R.layout.layout_operate, null);

        TextView fengpan = (TextView) popView.findViewById(R.id.fengpan);
        TextView baocuo = (TextView) popView.findViewById(R.id.baocuo);
        TextView bianji = (TextView) popView.findViewById(R.id.bianji);
        if(mHouseInfo.is_source_lock_open){
            fengpan.setVisibility(View.VISIBLE);
        }else{
            fengpan.setVisibility(View.GONE);
        }

        if (mHouseInfo.source_lock == null) {
            fengpan.setText("封盘");
        } else {
            fengpan.setText("已封盘");
        }

        // Measured with unspecified size so that popupHeight can be used to place the menu above
        // the bar.
        popView.measure(0, 0);
        int popupWidth = popView.getMeasuredWidth();
        int popupHeight = popView.getMeasuredHeight();

        // Unlike moreOperate, this handler does not check is_source_lock_open, because the entry
        // is already hidden without it.
        fengpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                if (mHouseInfo.source_lock == null) {
                    if (mHouseInfo.permissions.if_lock_can) {
                        startActivityForResult(new Intent(HouseDetailActivity2.this, BlockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("way",mHouseInfo.lock_way).putExtra("time",mHouseInfo.source_lock_max_time), 16);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_message);
                    }
                } else {
                    if (mHouseInfo.permissions.if_lock_cancel_can) {
                        List<String> urls = new ArrayList();
                        if (mHouseInfo.source_lock.locked_pic != null && mHouseInfo.source_lock.locked_pic.size() > 0) {
                            for (HouseInfo.SourceLock.Pic picture : mHouseInfo.source_lock.locked_pic) {
                                urls.add(picture.url);
                            }
                        }
                        startActivityForResult(new Intent(HouseDetailActivity2.this, DeblockHouseActivity.class).
                                putExtra("id", "" + mHouseInfo.getId()).putExtra("lockway",mHouseInfo.source_lock.locked_way).
                                putExtra("reason", mHouseInfo.source_lock.close_reason).putExtra("dec", mHouseInfo.source_lock.locked_description).
                                putExtra("time", mHouseInfo.source_lock.locked_end).putExtra("person", mHouseInfo.source_lock.org_title).
                                putStringArrayListExtra("urls", (ArrayList<String>) urls), 20);
                    } else {
                        AlertToast(mHouseInfo.permissions.if_lock_cancel_message);
                    }
                }
            }
        });


        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();

                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }

                if (mHouseInfo != null && mHouseInfo.permissions != null) {
                    if (mHouseInfo.permissions.if_edit) {
                        startActivityForResult(new Intent(mContext,
                                ModifyHouseActivity.class).putExtra("id", mHouseId).putExtra("uuid", mHouseInfo.getUuid()), 1);
                    } else {
                        showDialog("提示", mHouseInfo.permissions.if_edit_message, "确定",
                                null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    }
                }
            }
        });

        baocuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
                if (mHouseInfo != null && mHouseInfo.permissions != null && !mHouseInfo.permissions.if_report) {
                    AlertToastView(R.mipmap.icon_warn, mHouseInfo.permissions.if_report_message);
                    return;
                }
                Intent intent = new Intent(HouseDetailActivity2.this, ReportErrorHouseActivity1.class);
                intent.putExtra("id", mHouseId);
                intent.putExtra("community_id", mHouseInfo.communityId + "");
                intent.putExtra("community_type", mHouseInfo.communityType);
                intent.putExtra("room", mHouseInfo.room);
                intent.putExtra("hall", mHouseInfo.hall);
                intent.putExtra("toilet", mHouseInfo.toilet);
                intent.putExtra("balcony", mHouseInfo.balcony);
                intent.putExtra("kitchen", mHouseInfo.kitchen);
                if (mHouseInfo != null) {
                    intent.putExtra("uuid", mHouseInfo.getUuid());
                }
                startActivityForResult(intent, 0);
            }
        });
        // The window is 96dp wide. Its height is 126dp with the lock entry and 110dp without it,
        // so the menu fits its rows.
        if(mHouseInfo.is_source_lock_open){
            popWindowOper = new PopupWindow(popView, DisplayUtil.dip2px(mContext,96),DisplayUtil.dip2px(mContext,126));
        }else{
            popWindowOper = new PopupWindow(popView, DisplayUtil.dip2px(mContext,96),DisplayUtil.dip2px(mContext,110));
        }

        // A transparent ColorDrawable lets outside taps dismiss the window without drawing any
        // frame.
        popWindowOper.setBackgroundDrawable(new ColorDrawable(0));
        popWindowOper.setFocusable(true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setClippingEnabled(false);
        // Screen position of the bottom bar. The menu is shown 40px right of its left edge and
        // just above its top, using the measured height.
        int[] location=new int[2];
        bottom.getLocationOnScreen(location);
        LogUtil.i("wangbo","0="+location[0]+" 1="+location[1]+" width="+popupWidth+" heigth="+popupHeight+" bheight="+bottom.getHeight());
        if(mHouseInfo.is_source_lock_open){
            // The vertical nudge differs by layout: 5px higher with the lock entry, 3px lower
            // without it.
            popWindowOper.showAtLocation(bottom, Gravity.NO_GRAVITY, location[0]+40, location[1] -popupHeight-5);
        }else{
            popWindowOper.showAtLocation(bottom, Gravity.NO_GRAVITY, location[0]+40, location[1] -popupHeight+3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail2);
        // Checks location permissions as soon as the layout is set. The location is then fetched
        // directly or after the user grants access.
        showL();
    }


    public void showL() {
        // Requires both coarse and fine location before calling getLocation. If either is missing,
        // both are requested with code 100.
        boolean hasLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (hasLocationPermission) {
            getLocation();
        } else {
            //没有权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo","requestcode="+requestCode);
        // Only the first result is checked, which is the coarse-location entry of the request made
        // in showL.
        if (requestCode == 100) { //刚才的识别码
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意权限,执行我们的操作
                getLocation();
            }
        }
    }


    @Override
    public void init() {
        super.init();
        // Created before registerEvents so that its select listener has a dialog to attach to.
        mValuePairDialog = new ValuePairSelectorDialog(this);
        initType();
        //获取移动电话的信息
        manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        //监听电话拨打的状态
        listener = new MyPhoneStateListener();

        // mHouseId and mCategory come from the intent before any request is made. Every fetch
        // below depends on them.
        mHouseId = getIntent().getIntExtra("id", 0);
        mCategory = getIntent().getStringExtra("category");

        SystemBarHelper.immersiveStatusBar(this);
        SystemBarHelper.setHeightAndPadding(this, toolbar);


        mHouseRequest = new HouseRequest(mContext);
        mCommunityRequest = new CommunityRequest(mContext);
        callRequest = new CallRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);

        // The user id is read once here, and later messages use it as the sender.
        sendId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        show_whr = PreferenceUtils.readBoolConfig("if_show_whr", mContext, false);

        //设置图片的大小
        setImageHeight();
        // Integer division of the screen width by 80dp in pixels. For example, 1440 px at density
        // 3.5 gives 1440 / 280 = 5 columns.
        colnum = getResources().getDisplayMetrics().widthPixels / dpTpPx(80);
        ptgridview.setNumColumns(colnum);
        // Loads data only when online; otherwise only the no-network image is shown. Options are
        // refetched when "if_change_config" is true or missing, and read from the cached
        // "common_option" otherwise.
        if (OkHttpUtil.checkNet(this)) {
            getHouseInfo();
            if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
                getOptionsData();
            } else {
                mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            }


        } else {
            mImNonet.setVisibility(View.VISIBLE);

        }

        // Creates the picture adapters that setOldPrictures later fills.
        initRecyclerView();
        // The preference supplies the default share image, and checkShareUrl may replace it once
        // the house loads.
        shareUrl = PreferenceUtils.readStrConfig("share_icon_link", mContext, "http://share.example/img/app_launcher.png");

        // When isWifi1 detects the marked Wi-Fi network, a dialog asks the user to switch and
        // offers the Wi-Fi settings.
        if (isWifi1()){
            showDialog("请从相机网络切换到可用网络");
        }

        // VIP status and poster templates are loaded in the background for the share flows. Their
        // failures are ignored.
        getPay();
        getNewHb();
    }

    /**
     * Adds the two opening types for the type1 selector. Each call appends them again, since the
     * list is not cleared.
     */
    private void initType() {
        BaseObject baseObject1= new BaseObject(1,"出售开盘","出售开盘");
        BaseObject baseObject2= new BaseObject(2,"出租开盘","出租开盘");
        typeObjects.add(baseObject1);
        typeObjects.add(baseObject2);
    }
    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating. For example
     * 80dp at density 2.625 gives 210.5, which becomes 210.
     */
    public int dpTpPx(float dp) {//dp转px
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm) + 0.5);
    }
    /**
     * Sets up the photo pager and the category tab strip and keeps them in step in both
     * directions.
     */
    private void initRecyclerView() {
        rvImage.setHasFixedSize(true);
        LinearLayoutManager lm0 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // Snaps one image per page, so findFirstVisibleItemPosition below gives the page on screen
        // once scrolling stops.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        rvImage.setLayoutManager(lm0);
        pagerSnapHelper.attachToRecyclerView(rvImage);
        fullImageViewAdapter = new FullImageViewAdapter(R.layout.adapter_full_imageview, picturesList);
        rvImage.setAdapter(fullImageViewAdapter);
        fullImageViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Video entries play their URL, or report that transcoding is still running when
                // the URL is empty. VR entries open the panorama viewer. All others open the
                // full-screen gallery at the tapped position.
                PictureBean pictureBean = picturesList.get(position);
                if ("视频".equals(pictureBean.getTitle())) {
                    if (!TextUtils.isEmpty(pictureBean.getUrl())) {
                        startActivity(new Intent(HouseDetailActivity2.this, PlayVideoActivity.class).putExtra("url", pictureBean.getUrl()));
                    } else {
                        AlertToast("视频正在转码中，请稍后");
                    }
                } else if ("VR全景图".equals(pictureBean.getTitle())) {
                    // Refreshes contentPluss before the viewer is opened, because the viewer
                    // receives it as "content".
                    showShare1();
                    String s = "";
                    if (!TextUtils.isEmpty(mHouseInfo.getRoomType())) {
                        s = mHouseInfo.getRoomType();
                    }
                    if (!TextUtils.isEmpty(s)) {
                        if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                            s = s + " | " + mHouseInfo.getArchSquare() + "㎡";
                        }
                    } else {
                        if (!TextUtils.isEmpty(mHouseInfo.getArchSquare())) {
                            s = mHouseInfo.getArchSquare() + "㎡";
                        }
                    }
                    if (!TextUtils.isEmpty(mHouseInfo.getFloorName()) && !TextUtils.isEmpty(mHouseInfo.total_floor)) {
                        s = s + " | " + mHouseInfo.total_floor;
                    }
                    if (!TextUtils.isEmpty(mHouseInfo.getDirection())) {
                        s = s + " | " + mHouseInfo.getDirection();
                    }
                    if (!TextUtils.isEmpty(mHouseInfo.district_name)) {
                        s = s + " | " + mHouseInfo.district_name;
                    }
                    startActivity(new Intent(mContext, LookVrActivity.class)
                            .putExtra("url", mHouseInfo.panorama_url)
                            .putExtra("detail", s)
                            .putExtra("delete", mHouseInfo.vr_delete)
                            .putExtra("edit", mHouseInfo.vr_edit)
                            .putExtra("eurl", mHouseInfo.vr_url)
                            .putExtra("name", mHouseInfo.communityName)
                            .putExtra("sharecontent", vrContentPlus)
                            .putExtra("imgurl", shareUrl)
                            .putExtra("houseId", "" + mHouseInfo.getId())
                            .putExtra("content", contentPluss)
                    );
                } else {
                    // The gallery receives the whole flat list and the tapped index, so it can
                    // page through every group.
                    mContext.startActivity(new Intent(mContext, HousePicDetailActivity1.class).putExtra("from", HousePicDetailActivity1.FROM_HOUSE_DETAIL).putExtra("images", (Serializable) picturesList)
                            .putExtra("title_index", position));
                }
            }
        });
        rvImageType.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvImageType.setLayoutManager(lm);
        selectImageTypeAdapter = new SelectImageTypeAdapter2(R.layout.adapter_select_imagetype2, picturesListType);
        rvImageType.setAdapter(selectImageTypeAdapter);
        // When scrolling stops, the tab for the visible image's group is highlighted and the page
        // label is updated.
        rvImage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Updates are done only in the idle state, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = lm0.findFirstVisibleItemPosition();
                    if (picturesList != null && picturesList.size() > 0) {
                        // Maps the page to its group index. For example, with groups of 3 and 2
                        // images, page 4 (index 3) has pos 1 and size "1".
                        int position = picturesList.get(pos).getPos();
                        for (int i = 0; i < picturesListType.size(); i++) {
                            if (picturesListType.get(i).getPos() == position) {
                                picturesListType.get(i).setChecked(true);
                                picturesListType.get(i).setSize(picturesList.get(pos).getSize());
                            } else {
                                picturesListType.get(i).setChecked(false);
                                picturesListType.get(i).setSize("0");
                            }
                        }
                        // The tab for the group takes the image's 1-based index as its size, and
                        // every other tab is reset to "0". The strip then scrolls to the group
                        // index.
                        selectImageTypeAdapter.setNewData(picturesListType);
                        rvImageType.smoothScrollToPosition(position);
                        picturesList.get(pos).setChecked(true);
                        page.setText((pos + 1) + "/" + picturesList.size());
                    }


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A tab tap highlights that group and jumps the pager to the group's first image.
        selectImageTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("wangbo", "1212213");
                if (picturesListType != null && picturesListType.size() > 0) {
                    picturesList.get(position).setChecked(true);
                    PictureBean bean = picturesListType.get(position);

                    // Groups are matched by pos, not by tab position, so the jump lands on the
                    // right group even when titles were merged.
                    int position1 = bean.getPos();
                    for (int i = 0; i < picturesListType.size(); i++) {
                        if (picturesListType.get(i).getPos() == position1) {
                            picturesListType.get(i).setChecked(true);
                            picturesListType.get(i).setSize("1");
                        } else {
                            picturesListType.get(i).setChecked(false);
                            picturesListType.get(i).setSize("0");
                        }
                    }
                    selectImageTypeAdapter.setNewData(picturesListType);
                    // Finds the first image of the group. With groups of 3 and 2, tapping the
                    // second tab gives index 3 and the label "4/5". It stays 0 when no image
                    // matches.
                    int pos = 0;
                    for (int i = 0; i < picturesList.size(); i++) {
                        if (position1 == picturesList.get(i).getPos()) {
                            pos = i;
                            break;
                        }
                    }

                    selectImageTypeAdapter.setNewData(picturesListType);
                    rvImage.scrollToPosition(pos);
                    page.setText((pos + 1) + "/" + picturesList.size());
                }
            }
        });
    }

    /**
     * Sets the app bar height to three quarters of the screen width. For example a width of 1080
     * gives 810.
     */
    private void setImageHeight() {
        int width = ScreenUtil.getScreenWidth(this);
        Integer higth = width * 3 / 4;
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();
        layoutParams.height = higth;
        appbar.setLayoutParams(layoutParams);
    }

    /**
     * Returns true only when Wi-Fi is connected or obtaining an address and the SSID contains a
     * fixed marker. A null mContext gives false.
     */
    public boolean isWifi1(){
        if (mContext!=null){
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            LogUtil.i("wangbo"," "+wifiInfo.getSSID());
            // The supplicant state is mapped to a connection state, so that both the
            // address-acquiring and the connected phases count as on the network.
            if (wifiInfo != null && (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR || WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)) {
                if (wifiInfo.getSSID().contains("THETAYL")){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Asks whether the panorama is ready. "true" refetches the house and opens the viewer with the
     * fresh URL, "false" shows a wait message, and any other value does nothing.
     */
    private void getPanoramaStatus() {
        showProgressDialog();
        mHouseRequest.getPanoramaStatus("" + mHouseInfo.getId(), PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        getHouseInfoVr();
                    } else if ("false".equals(httpResponse.result.status)) {
                        AlertToast("VR图片正在生成，请稍后在试");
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
     * Same readiness check as getPanoramaStatus, but "true" starts the VR screen through
     * startParanma instead of the viewer.
     */
    private void getPanoramaStatus1() {
        showProgressDialog();
        mHouseRequest.getPanoramaStatus("" + mHouseInfo.getId(), PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
            @Override
            public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if ("true".equals(httpResponse.result.status)) {
                        startParanma();
                    } else if ("false".equals(httpResponse.result.status)) {
                        AlertToast("VR图片正在生成，请稍后在试");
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
     * Turns raw app bar offsets into three states and reports only changes. Subclasses react to
     * entering a state, not to each offset.
     */
    public abstract static class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

        private State mCurrentState = State.IDLE;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Offset 0 means fully expanded, and an absolute offset of at least the total scroll
            // range means collapsed. For example, with range 500: 0 gives EXPANDED, -200 gives
            // IDLE, -250 reports nothing new, and -500 gives COLLAPSED.
            if (i == 0) {
                //全部展开
                if (mCurrentState != State.EXPANDED) {
                    onStateChanged(appBarLayout, State.EXPANDED);
                }
                mCurrentState = State.EXPANDED;
            } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                //全部折叠
                if (mCurrentState != State.COLLAPSED) {
                    onStateChanged(appBarLayout, State.COLLAPSED);
                }
                mCurrentState = State.COLLAPSED;
            } else {
                //中间状态
                if (mCurrentState != State.IDLE) {
                    onStateChanged(appBarLayout, State.IDLE);
                }
                // Starts as IDLE, so a first offset in the middle range does not fire a callback.
                mCurrentState = State.IDLE;
            }
        }

        public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    }

    enum State {
        /**全部展开状态*/
        EXPANDED,
        /**全部折叠状态*/
        COLLAPSED,
        /**中间状态*/
        IDLE
    }

    //这是这个页面的标题栏隐藏和出现的时候，用的监听事件
    private void setAppBarStateChange() {
        // All three states hide linelay and give the toolbar a white background, the dark back
        // icon and the collect and share icons. The title is set only once the house has loaded.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    linelay.setVisibility(View.GONE);//展开状态
                    if(null!=mHouseInfo) {
                        navbarTitle.setText(mHouseInfo.communityName);
                    }
                    toolbar.setBackgroundResource(R.color.white);
                    ivback.setImageResource(R.mipmap.back2);
                    mCbCollect1.setVisibility(View.VISIBLE);
                    mCbCollect1.setButtonDrawable(getResources().getDrawable(R.drawable.selector_collect_bg2));
                    share.setVisibility(View.VISIBLE);
                    share.setImageResource(R.mipmap.share3);
                } else if (state == State.COLLAPSED) {
                    // Only the collapsed state switches the status bar to light mode, and both the
                    // collapsed and middle states show rl_title.
                    rl_title.setVisibility(View.VISIBLE);
                    linelay.setVisibility(View.GONE);//缩小状态
                    if(null!=mHouseInfo) {
                        navbarTitle.setText(mHouseInfo.communityName);
                    }
                    toolbar.setBackgroundResource(R.color.white);
                    mCbCollect1.setVisibility(View.VISIBLE);
                    mCbCollect1.setButtonDrawable(getResources().getDrawable(R.drawable.selector_collect_bg2));

                    share.setVisibility(View.VISIBLE);
                    share.setImageResource(R.mipmap.share3);

                    ivback.setImageResource(R.mipmap.back2);

                    StatusBarUtil.statusBarLightMode(HouseDetailActivity2.this);

                } else {
                    rl_title.setVisibility(View.VISIBLE);
                    linelay.setVisibility(View.GONE);//中间状态
                    if(null!=mHouseInfo) {
                        navbarTitle.setText(mHouseInfo.communityName);
                    }
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundResource(R.color.white);
                    mCbCollect1.setVisibility(View.VISIBLE);
                    mCbCollect1.setButtonDrawable(getResources().getDrawable(R.drawable.selector_collect_bg2));
                    ivback.setImageResource(R.mipmap.back2);

                    share.setVisibility(View.VISIBLE);
                    share.setImageResource(R.mipmap.share3);
                }

            }
        });
    }

    @Override
    public void registerEvents() {

        // Registered before the other listeners. It depends on appbar, which was injected before
        // this point.
        setAppBarStateChange();

        // Handles the opening-type choice from type1. It checks that the house has the fields the
        // opening form needs, then opens that form for request 68.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // The dialog is shared, so the source view decides which selection this is.
                if(v.getId()==R.id.type1){
                    String name=result.get(0).name;

                    // Area must be present and not "0" for both types, so it is checked before the
                    // sale or lease branch.
                    if(TextUtils.isEmpty(mHouseInfo.getArchSquare())||"0".equals(mHouseInfo.getArchSquare())){
                        AlertToast("请在房源编辑里面输入面积");
                        return;
                    }

                    LogUtil.i("wangbo","name="+name);
                    // Sale openings need sale_pay_way, a non-zero price and a non-zero low_price.
                    // Lease openings need the matching lease fields. The floor price is skipped
                    // for one particular location value.
                    if("出售开盘".equals(name)){
                        if(TextUtils.isEmpty(mHouseInfo.sale_pay_way)){
                            AlertToast("请在房源编辑里面输入付款方式");
                            return;
                        }

                        if(TextUtils.isEmpty(mHouseInfo.getPrice())||"0".equals(mHouseInfo.getPrice())){
                            AlertToast("请在房源编辑里面输入售价");
                            return;
                        }

                        // The floor-price check applies to every location except that one value.
                        // The same value also stops "dprice" from being sent below.
                        if(!"anyou".equals(location)&&(TextUtils.isEmpty(mHouseInfo.low_price)
                                ||"0".equals(mHouseInfo.low_price))){
                            AlertToast("请在房源编辑里面输入底价");
                            return;
                        }

                    }else{

                        if(TextUtils.isEmpty(mHouseInfo.lease_pay_way)){
                            AlertToast("请在房源编辑里面输入付租方式");
                            return;
                        }

                        if(TextUtils.isEmpty(mHouseInfo.lease_price)||"0".equals(mHouseInfo.lease_price)){
                            AlertToast("请在房源编辑里面输入租价");
                            return;
                        }

                        if(!"anyou".equals(location)&&(TextUtils.isEmpty(mHouseInfo.low_lease_price)
                                ||"0".equals(mHouseInfo.low_lease_price))){
                            AlertToast("请在房源编辑里面输入底价");
                            return;
                        }
                    }

                    // The house id is sent as a string, and the area is sent unformatted.
                    Intent intent=new Intent(HouseDetailActivity2.this, HouseKpActivity.class);
                    intent.putExtra("type",name);
                    intent.putExtra("id",mHouseInfo.getId()+"");//房源id
                    intent.putExtra("mj",mHouseInfo.getArchSquare());//面积
                    LogUtil.i("wangbo","ssww="+location);

                    if("出售开盘".equals(name)){

                        intent.putExtra("pw",mHouseInfo.sale_pay_way);
                        intent.putExtra("price",mHouseInfo.getPrice());
                        //如果是安佑版本不传底价
                        if(!"anyou".equals(location)){
                            intent.putExtra("dprice",mHouseInfo.low_price);
                        }

                    }else{
                        intent.putExtra("pw",mHouseInfo.lease_pay_way);
                        intent.putExtra("price",mHouseInfo.lease_price);
                        if(!"anyou".equals(location)){
                            intent.putExtra("dprice",mHouseInfo.low_lease_price);
                        }

                    }

                    // The form is opened with index 1. onActivityResult case 68 passes result 2
                    // back to the caller and refreshes when the form returns 1.
                    intent.putExtra("index",1);
                    startActivityForResult(intent,68);

                }
            }
        });


        // Loads the two opening types into the shared dialog and ties the result to type1, which
        // the select listener checks.
        type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(typeObjects,type1);
            }
        });


        // Each of the four section tabs marks itself green, resets the other three and scrolls to
        // the top of its section's anchor view.
        txthouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txtcommunity.setTextColor(getResources().getColor(R.color.blackfont1));
                txtbusiness.setTextColor(getResources().getColor(R.color.blackfont1));
                txtjiaose.setTextColor(getResources().getColor(R.color.blackfont1));

                // getTop is relative to the anchor's parent, so the jump targets that view's
                // offset inside its container.
                scrollView.scrollTo(0,mCommTitleTxt.getTop());
            }
        });

        txtcommunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.blackfont1));
                txtcommunity.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txtbusiness.setTextColor(getResources().getColor(R.color.blackfont1));
                txtjiaose.setTextColor(getResources().getColor(R.color.blackfont1));

                scrollView.scrollTo(0,mCommunityDetailTxt.getTop());
            }
        });

        txtbusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.blackfont1));
                txtcommunity.setTextColor(getResources().getColor(R.color.blackfont1));
                txtbusiness.setTextColor(getResources().getColor(R.color.wbgreencolor));
                txtjiaose.setTextColor(getResources().getColor(R.color.blackfont1));

                scrollView.scrollTo(0,ywgl.getTop());
            }
        });

        txtjiaose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txthouse.setTextColor(getResources().getColor(R.color.blackfont1));
                txtcommunity.setTextColor(getResources().getColor(R.color.blackfont1));
                txtbusiness.setTextColor(getResources().getColor(R.color.blackfont1));
                txtjiaose.setTextColor(getResources().getColor(R.color.wbgreencolor));

                scrollView.scrollTo(0,jsr.getTop());
            }
        });

        // Opens the video manager for request 666. onActivityResult refreshes the house on its
        // return.
        imgShipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("wangbo","555666");
                Intent intent=new Intent(HouseDetailActivity2.this,ShipinManagerActivity.class);
                intent.putExtra("id",""+mHouseInfo.getId());
                intent.putExtra("add",mHouseInfo.permissions.add_video);
                intent.putExtra("delete",mHouseInfo.permissions.delete_video);
                intent.putExtra("url",videoUrl);
                intent.putExtra("status",videoStatus);

                startActivityForResult(intent,666);
            }
        });


        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when a panorama URL exists. Without one the tap does nothing.
                if(!TextUtils.isEmpty(mHouseInfo.panorama_url)){
                    // When the panorama is not ready, the house is refetched through
                    // getHouseInfo1, which also tells the user that the VR images are still being
                    // generated.
                    if(!mHouseInfo.panorama_status){
                        getHouseInfo1();
                    }else {
                        //快速点击
                        if(BtnDoubleClickUtil.isFastDoubleClick())return;
                        // Refreshes the share text before opening the viewer, which receives both
                        // the VR and the general share text.
                        showShare1();
                        mContext.startActivity(new Intent(mContext,LookVrActivity.class)
                                .putExtra("url",mHouseInfo.panorama_url)
                                .putExtra("name",mHouseInfo.communityName)
                                .putExtra("sharecontent",vrContentPlus)
                                .putExtra("imgurl",shareUrl)
                                .putExtra("houseId",""+mHouseInfo.getId())
                                .putExtra("content",contentPluss));
                    }
                }
            }
        });


        // The drag image leads to a refetch while the panorama is not ready, to VR registration
        // for users not yet registered, and otherwise to the VR screen. The last two use request
        // 10.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                if(!mHouseInfo.panorama_status){
                    getHouseInfo1();
                }else if(!mHouseInfo.is_register){
                    Intent intent=new Intent(HouseDetailActivity2.this,VRFirstActivity.class);
                    startActivityForResult(intent,10);
                }else{
                    startParanma();
                }
            }
        });


        // The parent's registerEvents runs only after the app bar, selector, VR and drag listeners
        // are in place.
        super.registerEvents();

        mOptionsDialog=new OptionsDialog(mContext);
        // Writes the chosen room type into mTypeSelectTxt. The view check keeps results for other
        // views out.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v.getId() == R.id.txt_type_select) {
                    mTypeSelectTxt.setText(result.get(0));
                }
            }
        });

        // Retries only when the network is back; otherwise the no-network image stays.
        mImNonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OkHttpUtil.checkNet(HouseDetailActivity2.this)){
                    mImNonet.setVisibility(View.GONE);
                    getHouseInfo();
                }else{
                    mImNonet.setVisibility(View.VISIBLE);
                }
            }
        });

        LogUtil.i("wangbo","7788999999");

        // 有修改权限时，长按开盘人、核盘人、维护人进入指定经纪人（SelectHouseOrgActivity），返回后刷新
        View.OnLongClickListener roleLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, both when data is missing and
                // when the role may not be edited.
                if (mHouseInfo == null || mHouseInfo.permissions == null) {
                    return false;
                }
                Intent intent = new Intent(mContext, SelectHouseOrgActivity.class).putExtra("houseId", mHouseId);
                // Each view is paired with its own edit permission. Without that permission the
                // press falls through to the final else and is not consumed.
                if (v == mVerifyAgentTxt && mHouseInfo.permissions.if_edit_verify_agent) {
                    intent.putExtra("from", "核盘人");
                } else if (v == txt_weihu_agent && mHouseInfo.permissions.if_edit_protector_agent) {
                    intent.putExtra("from", "维护人");
                } else if ((v == mOpenAgentTxt || v == mRentOpenAgentTxt) && mHouseInfo.permissions.if_edit_open_agent) {
                    // type 为空是出售开盘人，否则是出租开盘人
                    intent.putExtra("from", "开盘人").putExtra("type", v == mRentOpenAgentTxt ? "出租" : null);
                } else {
                    return false;
                }
                // Request 18 refreshes the house for any result other than RESULT_CANCELED.
                startActivityForResult(intent, 18);
                return true;
            }
        };
        mOpenAgentTxt.setOnLongClickListener(roleLongClick);
        mRentOpenAgentTxt.setOnLongClickListener(roleLongClick);
        mVerifyAgentTxt.setOnLongClickListener(roleLongClick);
        txt_weihu_agent.setOnLongClickListener(roleLongClick);
        // 长按可编辑的自定义角色，按其记录 id 修改
        agentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes agentDatas, which is the same list customAgentsAdapter
                // shows, so the row and the data agree.
                HouseInfo.CustomAgent agent = agentDatas.get(position);
                // Roles without the edit flag return false, which leaves the long press
                // unconsumed.
                if (!agent.edit) {
                    return false;
                }
                startActivityForResult(new Intent(mContext, SelectHouseOrgActivity.class).putExtra("houseId", mHouseId)
                        .putExtra("from", "自定义经纪人修改")
                        .putExtra("category", agent.type).putExtra("roleId", agent.id), 18);
                return true;
            }
        });
    }

    /**
     * Opens the VR capture or edit screen for request 10. onActivityResult refreshes when it
     * returns 11 or 12.
     */
    private void startParanma() {
        Intent intent=new Intent(this,VRActivity.class);
        Bundle bundle=new Bundle();
        // The title joins the community name and door_detail_info with no separator.
        bundle.putString("title",mHouseInfo.communityName+mHouseInfo.door_detail_info);
        bundle.putString("uuid",mHouseInfo.getUuid());
        bundle.putString("star",mHouseInfo.getRateStar());
        bundle.putString("houseid",""+mHouseInfo.getId());
        bundle.putString("communityid",""+mHouseInfo.communityId);
        bundle.putString("community_type",mHouseInfo.communityType);
        bundle.putString("room",mHouseInfo.room);
        bundle.putString("hall",mHouseInfo.hall);
        bundle.putString("toilet",mHouseInfo.toilet);
        bundle.putString("balcony",mHouseInfo.balcony);
        bundle.putString("kitchen",mHouseInfo.kitchen);
        // isEdit comes from checkVr and tells the VR screen whether it is editing an existing
        // panorama.
        bundle.putBoolean("isedit",isEdit);
        bundle.putString("area",mHouseInfo.getArchSquare());
        bundle.putString("price",mHouseInfo.getPrice());
        bundle.putString("housetype",mHouseInfo.communityType);
        bundle.putString("direction",mHouseInfo.getDirection());
        bundle.putString("decorate",mHouseInfo.getDecorationLevel());
        bundle.putString("name",mHouseInfo.communityName);
        //租售类房源传0，其余传1
        if(!"租售".equals(mHouseInfo.category)&&!"出售".equals(mHouseInfo.category)){
            bundle.putString("type","1");
        }else{
            bundle.putString("type","0");
        }
        intent.putExtra("bundle",bundle);
        startActivityForResult(intent,10);
    }

    /**
     * After each fetch, asks for missing follow-up notes. Pending phone-number views come first;
     * room-number views are asked only when there are none.
     */
    private void checkCkdhAndCkfy() {
        if (mHouseInfo == null) {
            return;
        }
        // Phone-view notes are needed only when the config flag is on and at least one record is
        // pending.
        if (mHouseInfo.if_ckdh_trace_config && (mHouseInfo.unckdh_uuids != null && mHouseInfo.unckdh_uuids.size() > 0)) {
            showCkdhDialog();
        } else if (mHouseInfo.if_ckfy_trace_config && mHouseInfo.unckfy_uuids != null) {
            showCKFYDialog();
        }
    }

    /**
     * Asks for a note on the first pending phone-number view. The dialog cannot be cancelled, so
     * the agent has to submit.
     */
    private void showCkdhDialog() {
        // Always takes index 0. After a successful submit that entry is removed, and the dialog is
        // shown again for the next one.
        final HouseInfo.Unckdh unckdh = mHouseInfo.unckdh_uuids.get(0);
        String message = "请补充录入跟进\n房源编号:" + unckdh.uuid + "\n跟进类型:查看电话\n查看时间:" + unckdh.last_log_at;
        CkdhTraceDialog.Builder ckdhTraceDialog = new CkdhTraceDialog.Builder(mContext).setCancelable(false)
                .setTitle(null)
                .setMessage(message)
                .setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // length counts UTF-16 units, so each Chinese character counts as one. A
                        // seven-character note is rejected.
                        String desc = ((CkdhTraceDialog) dialog).getInputTxt();
                        if (desc.length() < 8) {
                            AlertToast("备注内容至少为8个字");
                            return;
                        }
                        AddFollow addFollow = new AddFollow();
                        addFollow.description = desc;
                        addFollow.type = "CKDH";
                        addFollow.trackable_id = Integer.toString(unckdh.id);
                        addFollow.trackable_type = "sources";
                        addFollow.inviterable_id = "";
                        addFollow.inviterable_type = "clients";
                        showProgressDialog();
                        // Each follow-up is recorded as type CKDH against the pending record's id,
                        // with the current location attached.
                        mTrackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                            @Override
                            public void onResponse(HttpResponse<GjEntity> response) {
                                hideProgressDialog();
                                if (response.response.code() == 200) {
                                    AlertToast("提交跟进成功");
                                    dialog.dismiss();
                                    // Moves on after success. For example, two pending phone views
                                    // and a pending room view give three dialogs in a row.
                                    mHouseInfo.unckdh_uuids.remove(0);
                                    if (mHouseInfo.unckdh_uuids.size() > 0) {
                                        showCkdhDialog();
                                        return;
                                    } else if (mHouseInfo.if_ckfy_trace_config && mHouseInfo.unckfy_uuids != null) {
                                        showCKFYDialog();
                                        return;
                                    } else {
                                        return;
                                    }
                                }
                                // Reached only for non-200 replies, because every 200 branch
                                // returns above.
                                AlertToast(getString(R.string.network_error));
                            }

                            @Override
                            public void onFailure(Call arg0, IOException arg1) {
                                hideProgressDialog();
                                AlertToast(getString(R.string.network_error));
                            }
                        });
                    }
                });


        ckdhTraceDialog.create().show();
    }

    /**
     * Asks for a note on the single pending room-number view, showing the unit path when
     * door_detail is present and the server's tips.
     */
    public void showCKFYDialog() {
        final HouseInfo.Unckfy unckfy = mHouseInfo.unckfy_uuids;
        String message = "请补充录入跟进\n房源编号:" + unckfy.uuid + "\n跟进类型:查看房间号";
        if (unckfy.door_detail != null) {
            message += "\n查看楼栋:" + unckfy.door_detail.ridgepole_name + "-" + unckfy.door_detail.unity_name + "-" + unckfy.door_detail.floor_name + "-" + unckfy.door_detail.door_name;
        }
        message += "\n查看时间:" + unckfy.last_log_at;
        CkdhTraceDialog.Builder ckfyTraceDialog = new CkdhTraceDialog.Builder(mContext).setCancelable(false).setTitle(null).setHint("输入备注内容(至少3个字)").setMessage(message).setTips(unckfy.tips).setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String desc = ((CkdhTraceDialog) dialog).getInputTxt();

                // The minimum here is 3 characters, compared with 8 for phone views.
                if (desc.length() < 3) {
                    AlertToast("备注内容至少为3个字");
                    return;
                }
                showProgressDialog();
                AddFollow addFollow = new AddFollow();
                addFollow.description = desc;
                addFollow.type = "CKFY";
                addFollow.trackable_id = unckfy.id;
                addFollow.trackable_type = "sources";
                addFollow.inviterable_id = "";
                addFollow.inviterable_type = "clients";
                mTrackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                    @Override
                    public void onResponse(HttpResponse<GjEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            AlertToast(response.result.message);
                            // Server code 1001 keeps the dialog open after showing its message.
                            // Any other code on a 200 reply closes it.
                            if (response.result.code == 1001) {//弹出后继续弹出
                                return;
                            }
                            dialog.dismiss();
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
            }
        });

        ckfyTraceDialog.create().show();
    }

    /**
     * Asks for a room-view note right after this house's unit details were revealed, using the
     * server's tips.
     */
    public void showCKFYDialog2(String tips) {
        String message = mHouseInfo.getUuid() + "\n" + "类型：查看房源\n" + mHouseInfo.door_detail_info;
        CkdhTraceDialog.Builder ckfyTraceDialog = new CkdhTraceDialog.Builder(mContext).setCancelable(false).setTitle(null).setHint("输入备注内容(至少3个字)").setMessage(message).setTips(tips).setPositiveButton("提交", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                String desc = ((CkdhTraceDialog) dialog).getInputTxt();

                if (desc.length() < 3) {
                    AlertToast("备注内容至少为3个字");
                    return;
                }
                showProgressDialog();

                AddFollow addFollow = new AddFollow();
                addFollow.description = desc;
                addFollow.type = "CKFY";
                // The follow-up is recorded against this house's id, not against a pending record
                // as in showCKFYDialog.
                addFollow.trackable_id = Integer.toString(mHouseInfo.getId());
                addFollow.trackable_type = "sources";
                addFollow.inviterable_id = "";
                addFollow.inviterable_type = "clients";

                mTrackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                    @Override
                    public void onResponse(HttpResponse<GjEntity> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.code == 1001) {//弹出后继续弹出
                                AlertToast(response.result.message);
                                return;
                            }
                            AlertToast(response.result.message);
                            dialog.dismiss();
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call arg0, IOException arg1) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
            }
        });

        ckfyTraceDialog.create().show();
    }

    /**
     * Asks the server to reveal the unit details. A note may be required, tips may be shown, and
     * the full details are displayed.
     */
    public void lookHouseRidgepole() {
        if (mHouseInfo == null) {
            return;
        }
        showProgressDialog();
        mHouseRequest.lookHouseRidgepole(mHouseInfo.getId(), GetLookHouseRidgepoleResult.class, new OkHttpCallback<GetLookHouseRidgepoleResult>() {
            @Override
            public void onResponse(HttpResponse<GetLookHouseRidgepoleResult> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {

                    // A note is demanded only when the code is 1000 and data says if_trace 0.
                    // Otherwise any non-empty tips are shown as a toast.
                    if (response.result.code == 1000 && response.result.data != null && response.result.data.if_trace == 0) {
                        showCKFYDialog2(response.result.data.tips);
                    } else if (response.result.data != null && !TextUtils.isEmpty(response.result.data.tips)) {
                        AlertToast(response.result.data.tips);
                    }
                    // On any 200 reply the text becomes mHouseInfo.door_detail_info, which is
                    // already loaded, and the eye icon is hidden.
                    mHouseNumTxt.setText(HouseDetailActivity2.this.mHouseInfo.door_detail_info);
                    seeRidgepoleInfo.setVisibility(View.GONE);
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Draws the two price series, wtPrice and cjPrice, for the current category. With no
     * mCategory, both lines end up with no points.
     */
    private void initPriceChart(PriceTrend priceTrend) {
        if (priceTrend == null) {
            return;
        }
        List<Line> lines = new ArrayList<Line>();
        List<AxisValue> axisXValues = new ArrayList<>();
        if (priceTrend.wtPrice != null) {
            List<PointValue> values = new ArrayList<PointValue>();
            // x comes from dateValue parsed as a float and labelled with "月". Only wtPrice adds
            // x-axis labels. A non-numeric dateValue makes Float.parseFloat throw.
            if ("出售".equals(mCategory) && priceTrend.wtPrice.sales != null) {
                int size = priceTrend.wtPrice.sales.size();
                for (int i = 0; i < size; i++) {
                    float y = priceTrend.wtPrice.sales.get(i).price;
                    String x = priceTrend.wtPrice.sales.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), y);
                    values.add(pointValue);
                    axisXValues.add(new AxisValue(Float.parseFloat(x)).setLabel(x + "月"));
                }
            } else if ("出租".equals(mCategory) && priceTrend.wtPrice.rents != null) {
                int size = priceTrend.wtPrice.rents.size();
                for (int i = 0; i < size; i++) {
                    String x = priceTrend.wtPrice.rents.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), priceTrend.wtPrice.rents.get(i).price);
                    values.add(pointValue);
                    axisXValues.add(new AxisValue(Float.parseFloat(x)).setLabel(x + "月"));
                }
            }

            // A single point gets a twin at x + 0.001 with the same y, so the line has a range to
            // scale against.
            if (values.size() == 1) {//当只有一个数据时修正其范围
                float x = values.get(0).getX();
                float y = values.get(0).getY();
                values.add(new PointValue(x + 0.001f, y));
            }

            // Each series is drawn twice: once with coloured points of radius 4 and a line, then
            // again with white points of radius 1 and no line on top.
            Line line = new Line(values);
            line.setColor(getResources().getColor(R.color.wt_price)).setPointColor(getResources().getColor(R.color.wt_price)).setPointRadius(4).setFilled(false).setStrokeWidth(2);

            Line line2 = new Line(values);
            line2.setColor(getResources().getColor(R.color.wt_price)).setPointColor(getResources().getColor(R.color.white)).setPointRadius(1).setFilled(false).setStrokeWidth(2).setHasLines(false);

            lines.add(line);
            lines.add(line2);
        }

        // cjPrice follows the same rules as wtPrice but adds no axis labels, so the x labels come
        // only from wtPrice.
        if (priceTrend.cjPrice != null) {
            List<PointValue> values2 = new ArrayList<PointValue>();
            if ("出售".equals(mCategory) && priceTrend.cjPrice.sales != null) {
                int size = priceTrend.cjPrice.sales.size();
                for (int i = 0; i < size; i++) {
                    float y = priceTrend.cjPrice.sales.get(i).price;
                    String x = priceTrend.cjPrice.sales.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), y);
                    values2.add(pointValue);
                }
            } else if ("出租".equals(mCategory) && priceTrend.cjPrice.rents != null) {
                int size = priceTrend.cjPrice.rents.size();
                for (int i = 0; i < size; i++) {
                    float y = priceTrend.cjPrice.rents.get(i).price;
                    String x = priceTrend.cjPrice.rents.get(i).dateValue;
                    PointValue pointValue = new PointValue(Float.parseFloat(x), y);
                    values2.add(pointValue);
                }
            }

            if (values2.size() == 1) {//当只有一个数据时修正其范围
                float x = values2.get(0).getX();
                float y = values2.get(0).getY();
                values2.add(new PointValue(x + 0.001f, y));
            }
            Line line3 = new Line(values2);
            line3.setColor(getResources().getColor(R.color.cj_price)).setPointColor(getResources().getColor(R.color.cj_price)).setPointRadius(4).setShape(ValueShape.CIRCLE).setFilled(false).setStrokeWidth(2);

            Line line4 = new Line(values2);
            line4.setColor(getResources().getColor(R.color.cj_price)).setPointColor(getResources().getColor(R.color.white)).setPointRadius(1).setFilled(false).setStrokeWidth(2).setHasLines(false);

            lines.add(line3);
            lines.add(line4);
        }

        LineChartData lineData = new LineChartData(lines);
        Axis axisX = new Axis();
        // Uses the wtPrice labels. With no wtPrice points the axis has no labels to show.
        axisX.setHasTiltedLabels(false).setMaxLabelChars(1).setAutoGenerated(true).setHasSeparationLine(false).setValues(axisXValues);
        Axis axisY = new Axis().setMaxLabelChars(5).setAutoGenerated(true).setHasLines(true).setHasSeparationLine(false);

        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);

        mPriceChart.setInteractive(false);
        mPriceChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        mPriceChart.setLineChartData(lineData);

        // Adds headroom to the computed viewport. For example, y from 30000 to 45000 becomes 20000
        // to 60000.
        Viewport v = new Viewport(mPriceChart.getMaximumViewport());
        v.bottom = v.bottom * 2f / 3;
        v.top = v.top * 4f / 3;
        // A single label gets one extra x unit on the right, so the point is not drawn on the
        // edge.
        if (axisXValues.size() == 1) {
            v.right += 1;
        }


        mPriceChart.setMaximumViewport(v);
        mPriceChart.setCurrentViewport(v);
    }

    @Override
    public void onResume() {
        // Starts listening for call states each time the screen comes to the front.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // Stops listening while the screen is in the background, so only calls that end while this
        // screen is in front are handled.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Each request code maps to one refresh rule. Most refetch the house when the child
        // returns the success code it uses.
        switch (requestCode) {
            case 66:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
            case 18://指定开盘人、核盘人、维护人、自定义经纪人
                // After reassigning an agent, any result except a cancel triggers a refresh.
                if (resultCode != RESULT_CANCELED) {
                    getHouseInfo();
                }
                break;
            case 10:
                // The VR screens report changes with 11 or 12, and only those codes refresh.
                if (resultCode == 11 || resultCode == 12) {
                    getHouseInfo();
                }
                break;
            case 12:
                if (resultCode == 0) {
                    getHouseInfo();
                }
                break;
            case 20:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                // falls through
            case 0:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
            case 1:
                // After an edit that returns 2, a category change is adopted, the house is
                // refetched and result 2 is passed on to this screen's caller.
                if (resultCode == 2) {
                    if (data != null) {
                        String category = data.getStringExtra("category");
                        if (category != null) {
                            // A category from the editor is adopted when the house has a category
                            // that differs, or when it has none. For example, "出售" edited to "出租"
                            // sets mCategory to "出租".
                            if (!TextUtils.isEmpty(mHouseInfo.category) && !mHouseInfo.category.equals(category)) {
                                mCategory = category;
                            }
                        }
                        if (category != null) {
                            if (TextUtils.isEmpty(mHouseInfo.category)) {
                                mCategory = category;
                            }
                        }
                    }
                    getHouseInfo();
                    setResult(resultCode, new Intent());
                }
                break;
            case 2:
                if (resultCode == 2) {
                    getHouseInfo();
                }
                break;
            case 3:
                if (resultCode == 2) {
                    getHouseInfo();
                }
                break;
            case 68:
                if (resultCode == 1) {
                    // A successful opening returns 1. The caller then gets result 2, and the house
                    // is refetched.
                    setResult(2);
                    getHouseInfo();

                }
                break;
            case 14:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
            case 666:
                getHouseInfo();
                // falls through
            case 16:
                if (resultCode == 1) {
                    getHouseInfo();
                }
                break;
        }
    }


    /**
     * Fills the room-type selector with five fixed layouts and ties its result to mTypeSelectTxt.
     */
    private void showHouseTypeOption() {
        List<String> houseType = new ArrayList<>();
        houseType.add("一室一厅");
        houseType.add("二室一厅");
        houseType.add("二室二厅");
        houseType.add("三室一厅");
        houseType.add("三室二厅");
        mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
        mOptionsDialog.setOptionData(houseType, mTypeSelectTxt);
    }

    /**
     * Builds a new adapter over houseInfo.assigners for every fetch, so the list follows the
     * latest data.
     */
    private void initAgent(HouseInfo houseInfo) {
        if (houseInfo == null) {
            return;
        }
        agentAdapter = new AgentAdapter(this, houseInfo.assigners);
        agentListView.setAdapter(agentAdapter);
    }

    // Keeps only the date part (first 10 characters) of a date-time string
    private String initTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        if (date.length() >= 11) {
            return date.substring(0, 10);
        }
        return date;
    }

    /**
     * Writes every field of the fetched house into the views, then draws the map and the price
     * chart. A null info leaves the views unchanged.
     */
    private void showHouseInfo(final HouseInfo info) {
        if (info == null) {
            return;
        }
        // Shared by the community cover image below: placeholders for loading, empty and failed
        // states, memory and disk caching, and 565 decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)            // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder)                // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                                    // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)                    // 设置图片以如何的编码方式显示
                .cacheOnDisk(true)                                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)                    // 设置图片的解码类型
                .build();                                                // 构建完成

        //勘验，钥匙人，唯一人员
        if (TextUtils.isEmpty(info.survey_id)) {
            // With no survey_id, the permission's status text is shown. Otherwise the agent and
            // creation time are shown, with either part left blank when empty.
            sktxt.setText(info.permissions.survey_status);
        } else {
            sktxt.setText((TextUtils.isEmpty(info.survey_agent_title) ? "" : info.survey_agent_title) + " | " + (TextUtils.isEmpty(info.survey_created_at) ? "" : info.survey_created_at));
        }
        if (TextUtils.isEmpty(info.key_person_id)) {
            txtkey.setText(info.permissions.key_status);
        } else {
            // The date is cut to its first 10 characters by initTime. Without a date only the
            // person is shown. The unique-person line below follows the same rule.
            if (info.key_person_date != null)
                txtkey.setText(info.key_person + " | " + initTime(info.key_person_date.date));
            else
                txtkey.setText(info.key_person);
        }
        if (TextUtils.isEmpty(info.only_person_id)) {
            txtonly.setText(info.permissions.only_status);
        } else {
            if (info.only_person_date != null)
                txtonly.setText(info.only_person + " | " + initTime(info.only_person_date.date));
            else
                txtonly.setText(info.only_person);
        }

        // Only 1 counts as bookmarked; any other value leaves the box unchecked.
        if (info.bookMark == 1) {
            mCbCollect1.setChecked(true);
        } else {
            mCbCollect1.setChecked(false);
        }

        if (info.is_show_tx_schedules) {
            remindLayout.setVisibility(View.VISIBLE);
            remindCount.setText(info.tx_schedules_count + "条");
        } else {

            remindLayout.setVisibility(View.GONE);
        }


        //售价差
        if (info.sale_price_diff > 0) {
            // Positive differences are red with an up arrow, negative ones green with a down
            // arrow, and zero grey without an icon. For example 2.5 shows "2.50" in red.
            saleprice.setText(fnum.format(info.sale_price_diff));
            saleprice.setTextColor(getResources().getColor(R.color.red));
            sale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.priceup, 0);

        } else if (info.sale_price_diff < 0) {
            saleprice.setText(fnum.format(info.sale_price_diff));
            saleprice.setTextColor(getResources().getColor(R.color.color_green));
            sale.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pricedown, 0);
        } else {
            saleprice.setText(fnum.format(info.sale_price_diff));
            saleprice.setTextColor(getResources().getColor(R.color.grayfont));
            sale.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }


        if (info.is_show_price_diff) {
            pricelayout.setVisibility(View.VISIBLE);

        } else {
            pricelayout.setVisibility(View.GONE);
        }

        navbarTitle.setText(info.communityName);
        //租价差
        if (info.lease_price_diff > 0) {
            // The lease difference is truncated to an int. For example 150.7 shows "150", and -0.6
            // shows "0" in green because the value itself is still negative.
            rentprice.setText(((int) info.lease_price_diff) + "");
            rentprice.setTextColor(getResources().getColor(R.color.red));
            rent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.priceup, 0);

        } else if (info.lease_price_diff < 0) {
            rentprice.setText(((int) info.lease_price_diff) + "");
            rentprice.setTextColor(getResources().getColor(R.color.color_green));
            rent.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.pricedown, 0);
        } else {
            rentprice.setText(((int) info.lease_price_diff) + "");
            rentprice.setTextColor(getResources().getColor(R.color.grayfont));
            rent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        }


        /******
         * 是否显示预约
         */
        location = PreferenceUtils.readStrConfig("location", mContext);
        // For one particular location value the appointment button keeps its layout colour. For
        // all others it is grey without if_schedule and themed with it.
        if (!TextUtils.equals(location, "cszj")) {
            if (!info.permissions.if_schedule) {
                mAppointTxt.setBackgroundColor(getResources().getColor(R.color.gray_dark));
            } else {
                mAppointTxt.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
            }
        }

        /**
         * 是否显示追踪
         */
        if (!info.permissions.if_trace) {
            mTrackTxt.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        } else {
            mTrackTxt.setBackgroundColor(getResources().getColor(R.color.hint_color));
        }

        // With new_description set, the counter shows a "details" label instead of the comment
        // count.
        if (info.new_description) {
            mEvaluateCountTxt.setText("查看详情");
        } else {
            mEvaluateCountTxt.setText(info.commentNum + "条");
        }

        mSummaryExpendImg.setVisibility(View.VISIBLE);
        mSummaryTxt.setVisibility(View.VISIBLE);

        // An empty comment shows placeholder text and hides the expand arrow.
        if (TextUtils.isEmpty(info.latestComment)) {
            mSummaryTxt.setVisibility(View.VISIBLE);
            mSummaryTxt.setText("暂无描述内容");
            mSummaryExpendImg.setVisibility(View.GONE);
        } else {
            mSummaryTxt.setText(info.latestComment);
            // Posted so that the line count is read after the text has been laid out. Reading it
            // right after setText can give 0.
            mSummaryTxt.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("wangbo", "content=" + info.latestComment);
                    LogUtil.i("wangbo", "con=" + mSummaryTxt.getLineCount());
                    // Text of three lines or fewer needs no arrow. Longer text is cut to three
                    // lines with a down arrow, and img_expand can then open it.
                    if (mSummaryTxt.getLineCount() <= 3) {
                        mSummaryExpendImg.setVisibility(View.GONE);
                    } else {
                        mSummaryTxt.setMaxLines(3);
                        mSummaryExpendImg.setVisibility(View.VISIBLE);
                        mSummaryExpendImg.setImageResource(R.mipmap.arrow_down);
                    }
                }
            });
        }


        mCommTitleTxt.setText(info.communityName);

        // The loan amount gets the "万" suffix, and an empty loan clears the text.
        if (!TextUtils.isEmpty(info.loan)) {
            loan.setText(info.loan + "万");
        } else {
            loan.setText("");
        }

        // Without tags, the mortgage text and the verified badge keep their previous state.
        if (info.getTags() != null) {
            if (info.getTags().credit) {
                credit.setText("有抵押");
            } else {
                credit.setText("无抵押");
            }

            if (info.getTags().verify_source) {
                zhen.setVisibility(View.VISIBLE);
            } else {
                zhen.setVisibility(View.GONE);
            }
        }

        // Both branches show door_detail. The permission only decides whether the eye icon appears
        // for revealing the full unit.
        if (info.permissions != null && info.permissions.if_show_hide_ridgepole_eye) {
            mHouseNumTxt.setText(info.door_detail);
            seeRidgepoleInfo.setVisibility(View.VISIBLE);
        } else {
            mHouseNumTxt.setText(info.door_detail);
            seeRidgepoleInfo.setVisibility(View.GONE);
        }


        // The rating is parsed as a float for the stars and shown as the raw text. A non-numeric
        // value makes parseFloat throw.
        if (!TextUtils.isEmpty(info.getRateStar())) {
            mGradeRating.setRating(Float.parseFloat(info.getRateStar()));
            mGradeTxt.setText(info.getRateStar());
        } else {
            mGradeRating.setRating(0);
            mGradeTxt.setText("0");
        }


        type.setVisibility(View.GONE);
        if ("租售".equals(info.category)) {
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
        }
        if (info.only_verify) {
            type1.setVisibility(View.VISIBLE);
        } else {
            type1.setVisibility(View.GONE);
        }


        String mprice = "";
        // Picks the lease or sale layout. With no mCategory the house's category decides,
        // otherwise mCategory does, and both are compared with R.string.let. Each branch sets the
        // price, labels, status and visible rows.
        if (TextUtils.isEmpty(mCategory)) {
            if (mContext.getString(R.string.let).equals(info.category)) {
                type.setImageResource(R.mipmap.rent);
                mprice = info.lease_price;
                pricetitle.setText("租价");
                unit_price_label.setText("付租：");
                sxline.setVisibility(View.GONE);
                linept.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.lease_pay_way)) {
                    mUnitPriceTxt.setText(info.lease_pay_way);
                } else {
                    mUnitPriceTxt.setText("");
                }
                mOpenStatusTxt.setText(info.lease_status);
                saletimeline.setVisibility(View.GONE);
                txtGridAdapter = new TxtGridAdapter(mContext, info.supporting);
                ptgridview.setAdapter(txtGridAdapter);
            } else {
                type.setImageResource(R.mipmap.sale);
                mprice = info.getPrice();
                pricetitle.setText("售价");
                unit_price_label.setText("单价：");
                sxline.setVisibility(View.VISIBLE);
                linept.setVisibility(View.GONE);
                // Empty, "0", "0.00" and "未知" all count as no unit price and show "待定".
                if (TextUtils.isEmpty(info.getPricePreM2()) || "0".equals(info.getPricePreM2()) || "0.00".equals(info.getPricePreM2()) || "未知".equals(info.getPricePreM2())){
                    mUnitPriceTxt.setText("待定");
                }else {
                    // "#.##" drops trailing zeros. For example 35123.456 becomes "35123.46" and
                    // 35000.0 becomes "35000".
                    DecimalFormat df = new DecimalFormat("#.##");
                    mUnitPriceTxt.setText(df.format(Double.valueOf(info.getPricePreM2())) + "元/㎡");
                }
                mOpenStatusTxt.setText(info.sale_status);
                saletimeline.setVisibility(View.VISIBLE);

            }
        } else {
            if (mContext.getString(R.string.let).equals(mCategory)) {
                type.setImageResource(R.mipmap.rent);
                mprice = info.lease_price;
                pricetitle.setText("租价");
                unit_price_label.setText("付租：");
                sxline.setVisibility(View.GONE);
                linept.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.lease_pay_way)) {
                    mUnitPriceTxt.setText(info.lease_pay_way);
                } else {
                    mUnitPriceTxt.setText("");
                }
                mOpenStatusTxt.setText(info.lease_status);
                saletimeline.setVisibility(View.GONE);
                txtGridAdapter = new TxtGridAdapter(mContext, info.supporting);
                ptgridview.setAdapter(txtGridAdapter);
            } else {
                mprice = info.getPrice();
                type.setImageResource(R.mipmap.sale);
                pricetitle.setText("售价");
                unit_price_label.setText("单价：");
                sxline.setVisibility(View.VISIBLE);
                linept.setVisibility(View.GONE);
                if (TextUtils.isEmpty(info.getPricePreM2()) || "0".equals(info.getPricePreM2()) || "0.00".equals(info.getPricePreM2()) || "未知".equals(info.getPricePreM2())){
                    mUnitPriceTxt.setText("待定");
                }else {
                    DecimalFormat df = new DecimalFormat("#.##");
                    mUnitPriceTxt.setText(df.format(Double.valueOf(info.getPricePreM2())) + "元/㎡");
                }
                mOpenStatusTxt.setText(info.sale_status);
                saletimeline.setVisibility(View.VISIBLE);
            }
        }

        String price_show = "";
        // The price selected above uses the same placeholder rule. For example "120.50" is shown
        // as "120.5" followed by the price unit.
        if (TextUtils.isEmpty(mprice) || "0".equals(mprice) || "0.00".equals(mprice) || "未知".equals(mprice)){
            price_show = "暂无";
        }else {
            DecimalFormat df = new DecimalFormat("#.##");
            price_show = df.format(Double.valueOf(mprice)) + info.getPriceUnit();
        }
        mPriceTxt.setText(price_show);

        String roomType = "未知";
        if (!TextUtils.isEmpty(info.getRoomType())) {
            roomType = info.getRoomType();
        }
        mRoomTypeTxt.setText(roomType);
        if (!TextUtils.isEmpty(info.getArchSquare())) {
            String square = info.getArchSquare();
            // The area has to be numeric, or Double.valueOf throws. For example "89.00" shows
            // "89平米".
            DecimalFormat df = new DecimalFormat("#.##");
            mAreaTxt.setText(df.format(Double.valueOf(square)) + "平米");
        } else {
            mAreaTxt.setText("暂无");
        }

        if (!TextUtils.isEmpty(info.getArchType())) {
            mTypeTxt.setText(info.getArchType());
        } else {
            mTypeTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getDirection())) {
            mDirectionTxt.setText(info.getDirection());
        } else {
            mDirectionTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getDecorationLevel())) {
            mDecorateTxt.setText(info.getDecorationLevel());
        } else {
            mDecorateTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getHeatingSupply())) {
            mHeatingTxt.setText(info.getHeatingSupply());
        } else {
            mHeatingTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.getGasSupply())) {
            mGasTxt.setText(info.getGasSupply());
        } else {
            mGasTxt.setText("");
        }
        if (!TextUtils.isEmpty(info.community_elevator)) {
            mDtTxt.setText(info.community_elevator);
        } else {
            mDtTxt.setText("");
        }

        if (!TextUtils.isEmpty(info.community_ctype)) {
            txt_use.setText(info.community_ctype);
        } else {
            txt_use.setText("");
        }
        if (!TextUtils.isEmpty(info.arch_structure)) {
            txt_jg.setText(info.arch_structure);
        } else {
            txt_jg.setText("");
        }
        if (!TextUtils.isEmpty(info.ownership_type)) {
            txt_cqxz.setText(info.ownership_type);
        } else {
            txt_cqxz.setText("");
        }
        // tax_date feeds both txt_year and txt_qsyear, so the two rows always show the same value.
        if (!TextUtils.isEmpty(info.tax_date)) {
            txt_year.setText(info.tax_date);
        } else {
            txt_year.setText("");
        }
        if (!TextUtils.isEmpty(info.tax_date)) {
            txt_qsyear.setText(info.tax_date);
        } else {
            txt_qsyear.setText("");
        }
        if (!TextUtils.isEmpty(info.sale_pay_way)) {
            txt_loanway.setText(info.sale_pay_way);
        } else {
            txt_loanway.setText("");
        }


        // The unique-house tag is cleared when tags are missing or the tag is empty.
        if (info.getTags() != null) {
            if (!TextUtils.isEmpty(info.getTags().only_house)) {
                txt_only.setText(info.getTags().only_house);
            } else {
                txt_only.setText("");
            }
        } else {
            txt_only.setText("");
        }

        if (!TextUtils.isEmpty(info.come_from)) {
            txt_cf.setText(info.come_from);
        } else {
            txt_cf.setText("");
        }
        if (!TextUtils.isEmpty(info.level)) {
            grade.setText(info.level);
        } else {
            grade.setText("");
        }
        if (!TextUtils.isEmpty(info.see_house_time)) {
            kftime.setText(info.see_house_time);
        } else {
            kftime.setText("");
        }
        if (!TextUtils.isEmpty(info.excepted_time)) {
            txt_cstime.setText(info.excepted_time);
        } else {
            txt_cstime.setText("");
        }

        String timeTxt = "";
        // A delivery year of "0" is treated as missing. Other values get the "年" suffix.
        if (!TextUtils.isEmpty(info.delivery_at) && !TextUtils.equals("0", info.delivery_at)) {
            timeTxt = info.delivery_at + "年";
        }
        mTimeTxt.setText(timeTxt);

        mOpenAgentTxt.setText(info.openPerson);
        if (info.sale_open_date != null && !TextUtils.isEmpty(info.sale_open_date.date)) {
            // Keeps the first 10 characters of the date. Without a date the earlier text stays.
            mOpenTime.setText(subStr(info.sale_open_date.date, 0, 10));
        }
        // The sale-opening row is hidden when the name is null or blank after trimming.
        if (info.openPerson == null || info.openPerson.trim().length() == 0) {
            ll_sale.setVisibility(View.GONE);
        } else {
            ll_sale.setVisibility(View.VISIBLE);
        }
        // The mail icon appears only when the id passes the same check that the tap handler in
        // onClick uses, so the icon marks names that can be messaged.
        if (!TextUtils.isEmpty(info.sale_open_id) && !"0".equals(info.sale_open_id)) {
            mOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email, 0);     //邮箱
        } else {
            mOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        mRentOpenAgentTxt.setText(info.lease_open_person);
        if (info.lease_open_date != null && !TextUtils.isEmpty(info.lease_open_date.date)) {
            mRentOpenTime.setText(subStr(info.lease_open_date.date, 0, 10));
        }
        if (info.lease_open_person == null || info.lease_open_person.trim().length() == 0) {
            ll_rent.setVisibility(View.GONE);
        } else {
            ll_rent.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(info.lease_open_id) && !"0".equals(info.lease_open_id)) {
            mRentOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email, 0);     //邮箱
        } else {
            mRentOpenAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        mVerifyAgentTxt.setText(info.verifyPerson);
        if (info.verifyPerson == null || info.verifyPerson.trim().length() == 0) {
            ll_verify.setVisibility(View.GONE);
        } else {
            ll_verify.setVisibility(View.VISIBLE);
        }

        //显示谁首开
        if (TextUtils.isEmpty(info.first_open_person)) {
            // The first-opener row is hidden when the name is empty. This is its only content
            // update.
            llFirstOpenPerson.setVisibility(View.GONE);
        } else {
            llFirstOpenPerson.setVisibility(View.VISIBLE);
            txtFirstOpenPerson.setText(info.first_open_person);
        }

        // Rebuilt on every render, so roles removed on the server disappear from the list.
        agentDatas.clear();
        if (info.custom_roles != null && info.custom_roles.size() > 0) {
            for (HouseInfo.CustomAgent agent : info.custom_roles) {
                if (agent.has) {
                    agentDatas.add(agent);
                }
            }
        }
        // Hidden when no role has the has flag. Otherwise a new adapter reports message taps back
        // through agentcallback.
        if (agentDatas.size() == 0) {
            agentList.setVisibility(View.GONE);
        } else {
            agentList.setVisibility(View.VISIBLE);
            customAgentsAdapter = new CustomAgentsAdapter(HouseDetailActivity2.this, agentDatas);
            customAgentsAdapter.setEventCallBack(this);
            agentList.setAdapter(customAgentsAdapter);
        }

        // Maintainer details show only when the preference allows it and the name is not blank.
        if (show_whr) {

            if (info.protector_person == null || info.protector_person.trim().length() == 0) {
                ll_weihuren.setVisibility(View.GONE);
            } else {
                ll_weihuren.setVisibility(View.VISIBLE);
                txt_weihu_agent.setText(info.protector_person);
            }
        }else{
            ll_weihuren.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.verify_person_id) && !"0".equals(info.verify_person_id)) {
            mVerifyAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.email, 0);  //邮箱
        } else {
            mVerifyAgentTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(info.getFollowedAt())) {
            // Follow times longer than 10 characters are cut to the first 10. With no follow time,
            // "暂无" is shown.
            if (info.getFollowedAt().length() > 10) {
                mFollowTime.setText(info.getFollowedAt().substring(0, 10));   //follow
            } else {
                mFollowTime.setText(info.getFollowedAt());
            }
        } else {
            mFollowTime.setText("暂无");
        }

        mUuidTxt.setText("房源编号: " + info.getUuid());

        //小区
        mCommTxt.setText(info.communityName);
        mTrackCountTxt.setText(info.trace_num + "次");
        mStreetTxt.setText(info.getAddress());

        mMapLabelTxt.setText(info.communityName);
        mCommunityNameTxt.setText(info.communityName);

        mTrendTitleTxt.setText(info.communityName + "二手房价格走势");
        mCommunityAddr.setText(info.getAddress());
        mCommunityPrice.setText(info.communityUnitPrice + "元/㎡");
        mCommunityImgNum.setText("共" + info.communityPicNum + "张");
        ImageLoader.getInstance().displayImage(info.communityPicCover, mCommunityCover, options);
        mUsedHouseCount.setText(info.saleHouseNum + "套");
        mRentHouseCount.setText(info.leaseHouseNum + "套");
        // Map size comes from the screen width and a 160dp height, each capped at 1024 px. For
        // example a 1440 px wide screen requests 1024.
        Point point = DisplayUtil.getScreenMetrics(mContext);
        int width = point.x;
        int height = DisplayUtil.dip2px(mContext, 160);
        if (width > 1024) {
            width = 1024;
        }
        if (height > 1024) {
            height = 1024;
        }
        // Builds a static map request from the map service, using the API key and code from
        // manifest meta-data. The center is getPosCoy then getPosCox, at zoom 16.
        String mapUrl = "http://api.map.baidu.com/staticimage/v2?ak="
                + AndroidBaseUtils
                .getApplicationMetaValue(mContext, "com.baidu.lbsapi.API_KEY") + "&mcode="
                + AndroidBaseUtils.getApplicationMetaValue(mContext, "baidu_map_mcode") + "&center=" + info.getPosCoy() + "," + info.getPosCox()
                + "&width=" + width + "&height=" + height + "&zoom=16";
        LogUtil.i("house_detail", "mapUrl=" + mapUrl);
        ImageLoader.getInstance().displayImage(mapUrl, mMapImgView);
        // Runs last, so the chart reads mCategory as it stands after the category branch above.
        initPriceChart(info.priceTrend);
    }




    /**
     * Fetches the house for mHouseId in the current category with the saved token. The response
     * replaces mHouseInfo and is rendered in a fixed order.
     */
    private void getHouseInfo() {
         String token = PreferenceUtils.readStrConfig("token", mContext, "");
        showProgressDialog();
        mHouseRequest.getHouseInfo(Integer.toString(mHouseId), mCategory, token, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                // checkCode reviews the body first and stops here when it rejects it.
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                if (response.response.code() == 200) {
                    mHouseInfo = response.result.getHouseinfo();
                    // A locked house shows a toast and finish() is called, but the rendering below
                    // still runs for the closing screen.
                    if(mHouseInfo.is_locked){
                        AlertToast("该房源已封盘!");
                        finish();
                    }
                    // Render order: fields, agents, pending follow-ups, share image, then
                    // pictures. checkCkdhAndCkfy and setOldPrictures read the new mHouseInfo.
                    showHouseInfo(response.result.getHouseinfo());
                    initAgent(response.result.getHouseinfo());
                    checkCkdhAndCkfy();//查看电话 查看房源
                    checkShareUrl();
                    setOldPrictures();
                } else {
                    // Any other HTTP status is treated as a missing house and closes the screen.
                    // Network failures close it too.
                    AlertToast("该房源已删除或不存在");
                    LogUtil.d("devtag2", response.response.code() + "   " + response.response.message());
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("该房源已被删除");
                finish();
            }
        });
    }
    /**
     * Flattens the house's picture groups into the pager list and the tab list, then updates both
     * adapters and the video button.
     */
    private void setOldPrictures(){
        pictures=mHouseInfo.editPics;
        // Without pictures, a placeholder group with an empty title and one non-empty stub URL is
        // added, so the pager shows a single page.
        if (pictures == null||pictures.size()==0) {
            LogUtil.i("devtag1","2222222");
            if (pictures == null) {
                pictures = new ArrayList<>();
            }
            // 没有图片时放一张占位图
            SourceImage sourceImage = new SourceImage();
            sourceImage.title="";
            SourceImage.Pic pic = new SourceImage.Pic();
            sourceImage.pics = new ArrayList<>();
            pic.url="11111111";
            sourceImage.pics.add(pic);
            pictures.add(sourceImage);
        }
        LogUtil.i("devtag1","hhh="+pictures.size());
        unNullPic.clear();
        picturesList.clear();
        picturesListType.clear();
        // Cleared first, so a house whose video was removed leaves no stale values.
        videoUrl=null;
        videoStatus=null;
        // Keeps groups that have images. For example 客厅 with two images, an empty group, and 卧室
        // with one image give unNullPic = 客厅, 卧室.
        for (int i = 0; i < pictures.size(); i++) {
            List<SourceImage.Pic> value_list = pictures.get(i).pics;
            if(value_list!=null&&value_list.size()>0) {
                unNullPic.add(pictures.get(i));
                // The first image of the group titled "视频" provides the video URL and status used
                // by the video manager.
                if("视频".equals(pictures.get(i).title)){
                    videoUrl=pictures.get(i).pics.get(0).url;
                    videoStatus=pictures.get(i).status;
                }
            }
        }

        // For the example above this gives three pager entries, with pos 0, 0 and 1 and sizes "1",
        // "2" and "1".
        for (int i = 0; i < unNullPic.size(); i++) {
            List<SourceImage.Pic> value_list = unNullPic.get(i).pics;

            for (int j = 0; j < value_list.size(); j++) {
                // The cover and non-cover branches fill the same values. The cover branch only
                // reuses the field bean, so bean ends up pointing at the last cover.
                if (value_list.get(j).isCover) {
                    bean = new PictureBean();
                    bean.setUrl(value_list.get(j).url);
                    bean.setPos(i);
                    bean.setSize((j + 1) + "");
                    bean.setTitle(unNullPic.get(i).title);

                    bean.setLeng(unNullPic.get(i).length);
                    bean.setWith(unNullPic.get(i).width);
                    bean.setHeight(unNullPic.get(i).height);
                    bean.setSummary(unNullPic.get(i).summary);
                    // Only the very first image of the first group starts checked.
                    if (i == 0 && j == 0) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                    picturesList.add(bean);
                } else {
                    PictureBean bean = new PictureBean();
                    bean.setUrl(value_list.get(j).url);
                    bean.setPos(i);
                    bean.setSize((j + 1) + "");
                    bean.setTitle(unNullPic.get(i).title);
                    bean.setLeng(unNullPic.get(i).length);
                    bean.setWith(unNullPic.get(i).width);
                    bean.setHeight(unNullPic.get(i).height);
                    bean.setSummary(unNullPic.get(i).summary);
                    if (i == 0 && j == 0) {
                        bean.setChecked(true);
                    } else {
                        bean.setChecked(false);
                    }
                    picturesList.add(bean);
                }

                // Placeholder groups with an empty title get no tab. Each other title gets one
                // tab, added on that group's first image; further images are caught by the
                // duplicate check.
                if(!"".equals(unNullPic.get(i).title)){
                    PictureBean bean = new PictureBean();
                    bean.setPos(i);
                    // The first group's tab starts checked with size "1". Other tabs start at "0"
                    // until the pager scrolls to them.
                    if(i==0){
                        bean.setChecked(true);
                        bean.setSize("1");
                    }else{
                        bean.setChecked(false);
                        bean.setSize("0");
                    }
                    bean.setTitle(unNullPic.get(i).title);
                    bean.setTotal(value_list.size());
                    // Titles are matched exactly. A repeated title keeps the first group's tab,
                    // pos and total.
                    boolean have=false;
                    for(int k=0;k<picturesListType.size();k++){
                        if(TextUtils.equals(picturesListType.get(k).getTitle(),unNullPic.get(i).title)){
                            have=true;
                            break;
                        }

                    }
                    if(!have){
                        picturesListType.add(bean);
                    }
                }
            }
        }
        LogUtil.i("devtag1", "size=" + picturesList.size());

        fullImageViewAdapter.setNewData(picturesList);
        selectImageTypeAdapter.setNewData(picturesListType);
        // The label always restarts at the first image, because the adapters were just given new
        // data.
        page.setText(1 + "/" + picturesList.size());

        // Without permissions the video button is hidden. With them it shows when adding or
        // deleting video is allowed.
        if(mHouseInfo.permissions!=null){
            if(mHouseInfo.permissions.add_video || mHouseInfo.permissions.delete_video){
                imgShipin.setVisibility(View.VISIBLE);
            }else{
                imgShipin.setVisibility(View.GONE);
            }
        }else{
            imgShipin.setVisibility(View.GONE);
        }
    }


    /**
     * Refetches only to get a fresh panorama_url for the viewer. The response is not stored in
     * mHouseInfo, so the other extras come from the data already loaded.
     */
    private void getHouseInfoVr() {
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        showProgressDialog();
        mHouseRequest.getHouseInfo(Integer.toString(mHouseId), mCategory, token, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(response.result, mContext))
                    return;
                if (response.response.code() == 200) {
                    if(response.result.getHouseinfo()!=null){
                        showShare1();
                        // Only the URL comes from the new response. Name, share texts and id come
                        // from the loaded mHouseInfo.
                        mContext.startActivity(new  Intent(mContext, LookVrActivity.class).putExtra("url", response.result.getHouseinfo().panorama_url).putExtra("name", mHouseInfo.communityName).putExtra("sharecontent", vrContentPlus).putExtra("imgurl", shareUrl).putExtra("houseId", "" + mHouseInfo.getId()).putExtra("content", contentPluss));

                    }
                } else {
                    AlertToast("该房源已删除或不存在");
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("获取数据失败");
                finish();
            }
        });
    }
    /**
     * Builds the VR share line from area, room type, direction and decoration. For example 89,
     * 3室2厅, 南 and 精装 give "89㎡  3室2厅 南 精装".
     */
    private void showVrShare() {
        String contentPlus=mHouseInfo.getArchSquare() + "㎡  " + mHouseInfo.getRoomType() + " " + mHouseInfo.getDirection() + " " + mHouseInfo.getDecorationLevel();
        vrContentPlus=contentPlus;
    }


    /**
     * Sets the VR icon, its edit or add image and isEdit from is_panorama and the panorama
     * permissions. Without the matching permission the edit icon is hidden.
     */
    private void checkVr(){
        if(mHouseInfo.is_panorama){
            vr.setVisibility(View.VISIBLE);
            if(mHouseInfo.permissions.edit_panorama) {
                isEdit=true;
                img_ask_for_leave.setImageResource(R.mipmap.editvr);
                img_ask_for_leave.setVisibility(View.VISIBLE);
            }else {
                img_ask_for_leave.setVisibility(View.GONE);
            }
        }else {
            vr.setVisibility(View.GONE);
            if(mHouseInfo.permissions.add_panorama) {
                isEdit=false;
                img_ask_for_leave.setImageResource(R.mipmap.takevr1);
                img_ask_for_leave.setVisibility(View.VISIBLE);
            }else {
                img_ask_for_leave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the call service to connect this agent to a number for this house.
     */
    private void callPhone(String id, String mobile) {
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // Code 1000 means the call was placed. The details are then stored in bundle
                    // for a later call-trace screen. Other codes show the server's message.
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");

                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", mHouseInfo.getId()+"");
                        bundle.putString("orderId", httpResponse.result.orderId);
                        bundle.putString("callId", httpResponse.result.callSid);

                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    AlertToast("请求失败 " + " " + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    /**
     * Toggles the bookmark on the server. bookMark is flipped only when the reply message confirms
     * a bookmark or an unbookmark.
     */
    public void collect() {
        mHouseRequest.collectHouse(mHouseId, SourceCollectResult.class, new OkHttpCallback<SourceCollectResult>() {
            @Override
            public void onResponse(HttpResponse<SourceCollectResult> httpResponse) {
                Log.d("devtag1", "code=" + httpResponse.response.code());
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.data.message);
                    // The message text is the only success signal. For example a message
                    // containing "收藏成功" flips bookMark and sets result 3 for the caller.
                    if (httpResponse.result.data.message != null && (httpResponse.result.data.message.contains("收藏成功") || httpResponse.result.data.message.contains("取消收藏"))) {
                        setResult(3, new Intent());
                        if (mHouseInfo != null) {
                            if (mHouseInfo.bookMark == 1) {
                                mHouseInfo.bookMark = 0;
                            } else {
                                mHouseInfo.bookMark = 1;
                            }
                        }
                    } else {
                        // Any other message, a non-200 reply or a failure sets the checkbox back
                        // to match the unchanged bookMark.
                        if (mHouseInfo != null) {
                            if (mHouseInfo.bookMark == 1) {
                                mCbCollect1.setChecked(true);
                            } else {
                                mCbCollect1.setChecked(false);
                            }
                        }
                    }
                } else {
                    AlertToast(httpResponse.result.message);
                    if (mHouseInfo != null) {
                        if (mHouseInfo.bookMark == 1) {
                            mCbCollect1.setChecked(true);
                        } else {
                            mCbCollect1.setChecked(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
                if (mHouseInfo != null) {
                    if (mHouseInfo.bookMark == 1) {
                        mCbCollect1.setChecked(true);
                    } else {
                        mCbCollect1.setChecked(false);
                    }
                }
            }
        });
    }



    private void showAppointWindow() {
        if(mHouseInfo==null)
            return;
        // Lists the sale opener, lease opener and verifier in that order. Entries may have empty
        // names or ids when a role is unfilled.
        List<RemindEnty> lists = new ArrayList<>();
        RemindEnty remindEnty = new RemindEnty();
        remindEnty.agentName = mHouseInfo.openPerson;
        remindEnty.agentId = mHouseInfo.sale_open_id;
        RemindEnty remindEnty1 = new RemindEnty();
        remindEnty1.agentName = mHouseInfo.lease_open_person;
        remindEnty1.agentId = mHouseInfo.lease_open_id;
        RemindEnty remindEnty2 = new RemindEnty();
        remindEnty2.agentName = mHouseInfo.verifyPerson;
        remindEnty2.agentId = mHouseInfo.verify_person_id;
        lists.add(remindEnty);
        lists.add(remindEnty1);
        lists.add(remindEnty2);

        final Bundle bundle = new Bundle();
        bundle.putString("houseId", "" + mHouseInfo.getId());
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        // The popup and its listeners are rebuilt on every call, so the item listener uses the
        // bundle and agent list built for this call.
        mAppointPopupWindow = null;
        if (mAppointPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleListview = (ListView) view.findViewById(R.id.scheduleList);
            // mCommonOptions has to be loaded; txt_appoint opens this only after the options
            // exist.
            scheduleListview.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options. source_schedule_type));

            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HouseDetailActivity2.this.hideAppointWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // "type" and "name" are taken from the tapped option first. Survey
                    // appointments then overwrite "type" with "SK".
                    bundle.putString("type", mCommonOptions. options. source_schedule_type.get(position).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    if (TextUtils.equals(mCommonOptions. options. source_schedule_type.get(position).name, "预约实勘")) {
                        bundle.putString("type", "SK");

                        //cszj入口需有实勘预约权限
                        if(TextUtils.equals(location,"cszj")) {
                            // For one particular location value, survey appointments also need
                            // if_create_sk; other locations skip that check.
                            if (mHouseInfo.permissions.if_create_sk) {
                                startActivity(new Intent(mContext, HouseAppointActivity.class).putExtra("bundle", bundle));
                            } else {
                                AlertToast("没有操作权限");
                            }
                        }else{
                            startActivity(new Intent(mContext, HouseAppointActivity.class).putExtra("bundle", bundle));
                        }


                    } else if (TextUtils.equals(mCommonOptions. options.source_schedule_type.get(position).name, "预约摄影")) {
                        // Photography requests are allowed only for "出售" and "租售" houses. The form
                        // gets a summary, the community name, the panorama URL and the key info.
                        if(!"出售".equals(mHouseInfo.category)&&!"租售".equals(mHouseInfo.category)){
                            AlertToast("只有出售或是租售的房源才能发起预约");
                        } else {
                            // Builds a comma-joined summary of direction, room counts and area.
                            // For example, direction 南, 3 rooms, 2 halls, 1 toilet, kitchen 1 and
                            // area 89 give "南,3室2厅1卫1厨,89m²".
                            String info="";
                            info+=mHouseInfo.getDirection()+",";
                            info+=mHouseInfo.room+"室"+ mHouseInfo.hall+"厅"+ mHouseInfo.toilet+"卫"+mHouseInfo.kitchen+"厨"+",";
                            String square=mHouseInfo.getArchSquare()+"m²";
                            info+= square;
                            bundle.putString("info", info);
                            bundle.putString("cname", mHouseInfo.communityName);
                            bundle.putString("url", mHouseInfo.panorama_url);
                            bundle.putString("key", mHouseInfo.key_info);
                            startActivity(new Intent(mContext, SheysSqActivity.class).putExtra("bundle", bundle));
                        }
                    } else {
                        // Every other appointment type goes to the reminder screen with the three
                        // agents and tag "1".
                        bundle.putParcelableArrayList("agent", (ArrayList<? extends Parcelable>) lists);
                        bundle.putString("tag", "1");
                        startActivity(new Intent(mContext, HouseRemindActivity.class).putExtra("bundle", bundle));
                    }
                    HouseDetailActivity2.this.hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mAppointPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * Shows the follow-up type list. Survey follow-ups go to the survey form and all other types
     * to the common form, both for request 3.
     */
    private void showTrackWindow() {
        if(mHouseInfo == null)
            return;

        // Created on every call, but only the first one reaches the listener, because later calls
        // reuse the window.
        final Bundle bundle = new Bundle();
        bundle.putString("houseId", mHouseInfo.getId()+"");
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        bundle.putString("category", mHouseInfo.category);

        // Built once per screen. mCommonOptions has to be loaded by then, because the adapter
        // reads source_trace_type_for_add.
        if (mTrackPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_track,
                    null, false);
            mTrackPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView trackListview = (ListView) view.findViewById(R.id.trackList);
            trackListview.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options.source_trace_type_for_add));
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            trackListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The type code "SK" marks a survey. The survey form also needs the community
                    // and room counts.
                    if ("SK".equals(mCommonOptions.options.source_trace_type_for_add.get(position).type)) {
                        bundle.putString("type", "SK");
                        bundle.putString("name", mCommonOptions.options.source_trace_type_for_add.get(position).name);
                        bundle.putString("community_id", mHouseInfo.communityId + "");
                        bundle.putString("community_type", mHouseInfo.communityType);
                        bundle.putString("room", mHouseInfo.room);
                        bundle.putString("hall", mHouseInfo.hall);
                        bundle.putString("toilet", mHouseInfo.toilet);
                        bundle.putString("balcony", mHouseInfo.balcony);
                        bundle.putString("kitchen", mHouseInfo.kitchen);
                        startActivityForResult(new Intent(mContext, MeasureTrackActivity.class).putExtra("bundle", bundle), 3);
                    } else {
                        bundle.putString("type", mCommonOptions.options.source_trace_type_for_add.get(position).type);
                        bundle.putString("name", mCommonOptions.options.source_trace_type_for_add.get(position).name);
                        bundle.putString("from", "house");
                        startActivityForResult(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle), 3);
                    }
                    hideTrackWindow();
                }
            });
            mTrackPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mTrackPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTrackPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideTrackWindow() {
        if (mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }

    /**
     * Shows a simple notice with one button that closes it. The builder field is replaced on every
     * call.
     */
    private void showAlernDialog(String content) {
        builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示").setMessage(content).setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    private void showCallPhoneDialog() {
    }

    /**
     * Lists the house's numbers. Without a scope message, the owner numbers come with the view and
     * call permissions; with one, the message is shown above the open contacts.
     */
    private void showMobilePop() {
        if (mHouseInfo == null) {
            return;
        }

        // The popup is rebuilt and its list refilled on every open, so it shows the latest
        // numbers.
        mobilePopupWindow = null;
        if (mobilePopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_mobile,
                    null, false);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);

            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
            // An empty community_scope_message selects owner-number mode with MobileListAdapter;
            // otherwise contacts mode with OpenMobileListAdapter is used.
            if (TextUtils.isEmpty(mHouseInfo.community_scope_message)) {
                tv_tishi.setVisibility(View.GONE);

                // The first open builds the adapter from the non-empty numbers that are not "0".
                // Later opens clear and refill its list with the same filter.
                if (mobileListAdapter == null) {
                    List<Mobile> showMobile = new ArrayList<>();

                    for (Mobile mobile : mHouseInfo.mobiles) {
                        if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                            showMobile.add(mobile);
                        }
                    }
                    mobileListAdapter = new MobileListAdapter(mContext, mHouseInfo.permissions.if_view_mobile, mHouseInfo.permissions.if_mobile, showMobile);
                    mobileListView.setAdapter(mobileListAdapter);
                    mobileListAdapter.setEventCallBack(this);
                } else {
                    mobileListAdapter.getDataSource().clear();

                    for (Mobile mobile : mHouseInfo.mobiles) {
                        if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                            mobileListAdapter.getDataSource().add(mobile);
                        }
                    }
                    mobileListView.setAdapter(mobileListAdapter);
                    mobileListAdapter.notifyDataSetChanged();
                }
            } else {
                // contacts has to be non-null, because addAll below dereferences it.
                tv_tishi.setText(mHouseInfo.community_scope_message);
                tv_tishi.setVisibility(View.VISIBLE);
                List<OpenMobile> showMobile = new ArrayList<>();
                List<OpenMobile> contacts = mHouseInfo.contacts;
                showMobile.addAll(contacts);
                if (openMobileListAdapter == null) {
                    openMobileListAdapter = new OpenMobileListAdapter(mContext, showMobile);
                    mobileListView.setAdapter(openMobileListAdapter);
                    openMobileListAdapter.setEventCallBack(this);
                } else {
                    openMobileListAdapter.getDataSource().clear();
                    openMobileListAdapter.setData(showMobile);
                    mobileListView.setAdapter(openMobileListAdapter);
                    openMobileListAdapter.notifyDataSetChanged();
                }
            }
            // Cancel and the blank area share one listener that only hides the popup.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(clickListener);
            black.setOnClickListener(clickListener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // Shown full width at the bottom of the decor view, like the other sheets.
        mobilePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }


    /**
     * Tries to download the community cover. Only a successful download makes it the share image.
     * Empty URLs and default images keep the current shareUrl.
     */
    private void checkShareUrl() {
        if (!TextUtils.isEmpty(mHouseInfo.communityPicCover) && !CommonUtils.isDefaultImage(mHouseInfo.communityPicCover)) {
            OkHttpUtils.get().url(mHouseInfo.communityPicCover)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            // Set only after a successful download, so shares never point at a
                            // cover that failed to load.
                            shareUrl = mHouseInfo.communityPicCover;
                        }
                    });
        }
    }

    /**
     * Builds contentPluss from the house summary and the displayed price, ending with either the
     * rating or a fixed line.
     */
    private void showShare1() {
        String BASE_URL = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        boolean ifBeijingJINSE = false;
        // Stored base URLs that contain a fixed substring switch to the alternative text, which
        // drops the price and rating.
        if (!TextUtils.isEmpty(BASE_URL) && BASE_URL.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String s = PreferenceUtils.readStrConfig("share_link", mContext);
        // The link is built and then not used by this method.
        s = s + mHouseInfo.getId() + "/a/" + userID;

        String content = mHouseInfo.communityName + "\n" + mHouseInfo.getRoomType() + " " + mHouseInfo.getArchSquare() + "㎡ " + mPriceTxt.getText().toString().trim();
        // The default text is the community name on the first line, then room type, area and
        // price, then "综合评级" with the rating.
        if (!ifBeijingJINSE) {
            contentPluss = content + "\n综合评级: " + mHouseInfo.getRateStar();
        } else {
            contentPluss = mHouseInfo.communityName + "\n" + mHouseInfo.getRoomType() + " " + mHouseInfo.getArchSquare() + "㎡ " + "\n" + "金色时光房产中介费1%";
        }
    }


    /**
     * Receives taps from the owner-number rows. The popup is always hidden first.
     */
    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id) {
            case R.id.call:
                // With is_call_owner, the selected number's type is called directly. Otherwise the
                // caller choices are offered when callers is present, and nothing happens without
                // them.
                if (mHouseInfo.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (mHouseInfo.callers == null) {
                        return;
                    }
                    showCallDialog();
                }
                break;
            // A "see" tap reveals the selected number through lookMobile.
            case R.id.see:
                lookMobile();
                break;
            default:
                break;
        }
    }

    /**
     * Offers the default caller options. Two options show both buttons, one option hides the
     * second, and any other count leaves the layout as it is.
     */
    private void showCallDialog() {
        final Dialog dialog = new Dialog(this, R.style.mask_dialog);
        View inflate = View.inflate(this, R.layout.choose_call, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_first = inflate.findViewById(R.id.tv_first);
        TextView tv_second = inflate.findViewById(R.id.tv_second);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        // callers has to be non-null here. callback checks it before opening this dialog.
        tv_title.setText("房源默认拨打“" + mHouseInfo.callers.title + "”电话");
        if (mHouseInfo.callers != null && mHouseInfo.callers.callers != null && mHouseInfo.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(mHouseInfo.callers.callers.get(0).name);
            tv_second.setText(mHouseInfo.callers.callers.get(1).name);
        }
        if (mHouseInfo.callers != null && mHouseInfo.callers.callers != null && mHouseInfo.callers.callers.size() == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_first.setText(mHouseInfo.callers.callers.get(0).name);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(mHouseInfo.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(mHouseInfo.callers.callers.get(1).type);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int dm2 = getResources().getDisplayMetrics().widthPixels;
        // The dialog is 150 px narrower than the screen, whatever the screen width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm2 - 150, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(inflate, layoutParams);
        dialog.setFeatureDrawableAlpha(0, 1);
        dialog.show();
    }

    /**
     * Receives call taps from the open-contacts rows. The row position indexes
     * mHouseInfo.contacts.
     */
    @Override
    public void callbackOpen(int position, int id) {
        hideMobilePop();
        if (id == R.id.open_call) {
            call(mHouseInfo.contacts.get(position).type);
        }
    }

    /**
     * Asks the server to call the given number type for this house, then either waits for the
     * call-back or confirms dialling the number it returns.
     */
    private void call(final String type) {
        showProgressDialog();
        mHouseRequest.call(mHouseInfo.getId(), type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                hideProgressDialog();
                final int status_code = response.response.code();
                if (status_code == 200) {
                    final CallResponse callResponse = response.result;
                    // A 1001 in either code or status_code means the server refused, and its
                    // message is shown.
                    if (response.result.code == 1001 || response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        // The trace screen needs the order and call ids, the type and whether the
                        // client-return option is available.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", mHouseInfo.getId() + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("type", type);
                        bundle.putString("callId", callResponse.callSid);
                        bundle.putBoolean("typeb", mHouseInfo.permissions.if_source_client_return);
                        // In contacts mode, the trace screen is told not to show the type.
                        if (!TextUtils.isEmpty(mHouseInfo.community_scope_message)) {
                            bundle.putString("no_show_type", "1");
                        }
                        if (callResponse != null) {
                            // In "two_way" mode the server calls back, so the trace screen opens
                            // at once. Otherwise a confirm dialog shows caller_show first.
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                                // Cleared after handing it over, so a later call never reuses an
                                // old order id.
                                bundle = null;
                                isCall = true;
                            } else {
                                // Confirming opens the trace screen and the dialer on caller_show.
                                // Cancelling asks the server to cancel this call.
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                                        bundle = null;
                                        isCall = true;
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cancelCall(callResponse.callSid);
                                    }
                                }, false);
                            }
                        }

                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }


            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Asks the server to cancel the pending call by its id. The reply only closes the loading
     * dialog.
     */
    private void cancelCall(final String callId) {
        LoadingDialog.showLoadingDialog(mContext);
        callRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                LoadingDialog.dismissLoadingDialog();

            }
        });
    }

    /**
     * Asks the server to reveal the selected owner number. This counts as a view, and the number
     * must already be selected in mobileListAdapter.
     */
    private void lookMobile() {
        LoadingDialog.showLoadingDialog(mContext);
        mHouseRequest.lookMobile(mHouseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                int status_code = response.response.code();
                if (status_code == 200) {
                    // Code 1000 shows the number with its view count. Other codes show the
                    // server's message in a notice.
                    if (response.result.code == 1000) {
                        showMobileDialog(response.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(response.result.message);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Shows the revealed number with its view count and unit details. Dialling and cancelling each
     * decide whether a follow-up note is needed.
     */
    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile) {
        CallMobileDialog1.Builder builder = new CallMobileDialog1.Builder(mContext);
        builder.setTimes(response.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setZdxx(mHouseInfo.door_detail_info);
        // Create the dialog
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);            //拨号：调出拨号程序
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                // Stored after the dialer opens, so the phone listener can start the follow-up
                // once the call ends and the state returns to idle.
                calltrace = response.if_trace;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling without a call still opens the follow-up at once when the server
                // asked for one.
                if (response.if_trace == 0) {
                    goToTrack();
                }
            }
        });
        builder.create().show();
    }


    /**
     * Builds a fresh popup on each call, because the click listener captures receveId at build
     * time.
     */
    private void showPopWindow(final String receveId) {
        popWindow = null;
        if (popWindow == null) {
            View popView = getLayoutInflater().inflate(R.layout.layout_sendmessage, null);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView cancel = (TextView) popView.findViewById(R.id.cancel);
            final TextView send = (TextView) popView.findViewById(R.id.send);
            View black = popView.findViewById(R.id.view_blank);
            final EditText editText = (EditText) popView.findViewById(R.id.input);
            // Opens the keyboard for the input after a delay, so it appears once the popup is
            // shown.
            showInputMethodDelayed(editText);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel and the blank area fall to the default branch and close the popup.
                    // Send needs non-blank trimmed text.
                    switch (v.getId()) {
                        default:
                            dissmissPopWindow();
                            break;
                        case R.id.send:
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                AlertToast("请输入内容");
                            } else {
                                dissmissPopWindow();
                                sendMessage(receveId, editText.getText().toString().trim());
                            }
                            break;
                    }
                }
            };
            cancel.setOnClickListener(listener);
            send.setOnClickListener(listener);
            black.setOnClickListener(listener);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setFocusable(true);
            // Resizes for the soft keyboard, so the input stays above it.
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Dismisses and clears the message popup, but only when it is showing.
     */
    private void dissmissPopWindow() {
        if ((popWindow != null) && (popWindow.isShowing())) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(String receveId, String content) {
        showProgressDialog();
        MsgRequest msgRequest = new MsgRequest(mContext);
        // receveId has to hold an integer, or parseInt throws. The sender is the stored user id.
        msgRequest.repleyContactMsg(Integer.parseInt(receveId), content, sendId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // The server's message is shown for any code on a 200 reply.
                    AlertToast(response.result.message);
                    switch (response.result.code) {
                        case 0:
                            break;
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                if ("网络不可用,请检查网络".equals(ex.getMessage())) {
                    AlertToast(ex.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }
        });
    }


    /**
     * Opens the common follow-up form as a phone-view follow-up ("CKDH") for this house, without
     * waiting for a result.
     */
    private void goToTrack() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("category", mHouseInfo.category);
        bundle.putString("houseId", mHouseInfo.getId() + "");
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        bundle.putString("from", "house");
        startActivity(new Intent(mContext, CommonTrackActivity.class)
                .putExtra("bundle", bundle));
        LogUtil.d("lijiantao", "start录跟进Activity");
    }

    /**
     * Loads the shared option lists and caches them in the "common_option" preference. init reads
     * that cache when "if_change_config" is false.
     */
    private void getOptionsData() {
        OkHttpCallback<CommonOptions> optionsOkHttpCallback = new OkHttpCallback<CommonOptions>() {

            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response == null || response.result == null) {
                    return;
                }
                CommonOptions commonOptions = response.result;
                // Stored in the field only. Nothing is opened, so the user taps again to see the
                // popup that was waiting for options.
                mCommonOptions = commonOptions;
                PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                CommonOptions.Options options = commonOptions.options;
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                // Only the no-network message is shown to the user. Other failures stay silent and
                // leave mCommonOptions unchanged.
                if (!TextUtils.isEmpty(ex.getMessage()) && "网络不可用,请检查网络".equals(ex.getMessage())) {
                    AlertToast(ex.getMessage());
                }
            }
        };
        String login_token = PreferenceUtils.readStrConfig("token", mContext, "");
        CommonRequest request = new CommonRequest(mContext);
        request.getCommonOptions(login_token, CommonOptions.class, optionsOkHttpCallback);

    }

    /**
     * CustomAgentsAdapter reports the tapped role's id here, which opens the message popup for it.
     */
    @Override
    public void agentcallback(String id) {
        showPopWindow(id);
    }

    private void showDialog(String content) {
        // Built on the first call only. Later calls reuse it, including its first message.
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage(content)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming opens the system Wi-Fi settings, so the user can change
                            // networks.
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        remindDialog.show();
    }


    /**
     * Same refetch as getHouseInfo, started when the panorama is not ready. It shows the VR wait
     * message before anything else, and a non-200 reply shows a network error instead of a
     * missing-house message.
     */
    private void getHouseInfo1() {
        String login_token = PreferenceUtils.readStrConfig("token", mContext, "");
        showProgressDialog();
        mHouseRequest.getHouseInfo(Integer.toString(mHouseId), mCategory, login_token, GetHouseInfoResult.class, new OkHttpCallback<GetHouseInfoResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseInfoResult> response) {
                hideProgressDialog();
                AlertToast("VR图片正在生成中，请稍后重试");
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // Replaces mHouseInfo and renders in the same order as getHouseInfo, so
                    // panorama_status is current on the next tap.
                    mHouseInfo = response.result.getHouseinfo();
                    if (mHouseInfo.is_locked) {
                        AlertToast("该房源已封盘!");
                        finish();
                    }
                    showHouseInfo(response.result.getHouseinfo());
                    initAgent(response.result.getHouseinfo());
                    checkCkdhAndCkfy();
                    checkShareUrl();
                    setOldPrictures();
                    AlertToast("");
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("lijiantao", response.response.code() + "   " + response.response.message());
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                hideProgressDialog();
                if ("网络不可用,请检查网络".equals(ex.getMessage())) {
                    AlertToast(ex.getMessage());
                } else {
                    AlertToast(getString(R.string.network_error));
                }
                LogUtil.d("lijiantao", ex.getMessage());
                finish();
            }
        });
    }

    /**
     * Lists assigned agents with avatar, store, role, dated label, a message button and a dial
     * button.
     */
    public class AgentAdapter extends BaseAdapter {
        private Context context;
        private List<HouseInfo.Assigner> list;

        public AgentAdapter(Context context, List<HouseInfo.Assigner> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of throwing.
            if (null == list) {
                return 0;
            }
            LogUtil.i("wangbo", "size1=" + list.size());
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates each row once and keeps its views in a ViewHolder tag, so recycled rows
            // skip findViewById.
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_person_housedetail, null);
                viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.avatar);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.store = (TextView) convertView.findViewById(R.id.store);
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.msg = (ImageView) convertView.findViewById(R.id.msg);
                viewHolder.phone = (ImageView) convertView.findViewById(R.id.phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Listeners are attached again on every bind, so a recycled row always acts on its
            // current assigner.
            final HouseInfo.Assigner info = list.get(position);
            Glide.with(HouseDetailActivity2.this)
                    .load(info.avatar)
                    .placeholder(R.mipmap.icon_placeholder)
                    .into(viewHolder.circleImageView);
            viewHolder.store.setText("所属门店：" + info.org);
            viewHolder.name.setText(info.name);
            viewHolder.category.setText(info.category);
            viewHolder.time.setText(info.date_type + "：" + initDate(info.date));
            viewHolder.msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Agents with an empty id or "0" cannot be messaged, and the tap is ignored.
                    if (TextUtils.isEmpty(info.agent_id) || "0".equals(info.agent_id)) {
                        return;
                    } else {
                        showPopWindow(info.agent_id);
                    }
                }
            });
            viewHolder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(info.mobile)) {
                        AlertToast("电话为空");
                        return;
                    } else {
                        // ACTION_DIAL only fills in the dialer. The user still has to place the
                        // call.
                        Intent intent = new Intent(Intent.ACTION_DIAL);            //拨号：调出拨号程序
                        Uri data = Uri.parse("tel:" + info.mobile);
                        intent.setData(data);
                        startActivity(intent);
                    }
                }
            });
            LogUtil.i("wangbo", "33333333");
            return convertView;
        }

        /**
         * Returns the first 10 characters of the date, or "" when the date or its text is missing.
         */
        private String initDate(HouseInfo.Assigner.Date date) {
            if (date == null) {
                return "";
            }
            if (!TextUtils.isEmpty(date.date)) {
                if (date.date.length() >= 11) {
                    return date.date.substring(0, 10);
                } else {
                    return date.date;
                }
            } else {
                return "";
            }
        }

        class ViewHolder {
            private CircleImageView circleImageView;
            private TextView name;
            private TextView category;
            private TextView time;
            private TextView store;
            private ImageView msg;
            private ImageView phone;
        }

    }

    /**
     * Shows only cover images. The type, description and size labels of the shared row layout are
     * hidden.
     */
    class OnlyPicListAdapter extends BaseListAdapter<HouseInfo.onlyPic> {

        public OnlyPicListAdapter(Context context, List<HouseInfo.onlyPic> data) {
            super(context, data);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_pic_list, null);
                // xUtils fills the ViewHolder fields from their @ViewInject IDs in the inflated
                // row.
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtType.setVisibility(View.GONE);
            viewHolder.txtDescription.setVisibility(View.GONE);
            viewHolder.txtSize.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(mDatas.get(position).url, viewHolder.imgCover);
            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.txt_img_type)
            TextView txtType;
            @ViewInject(R.id.txt_description)
            TextView txtDescription;
            @ViewInject(R.id.txt_size)
            TextView txtSize;
            @ViewInject(R.id.img_cover)
            ImageView imgCover;
        }

    }


    //popWindow消失监听
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Restores the window alpha to fully opaque when the popup closes. mContext has to be
            // an Activity for the cast.
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }
}
