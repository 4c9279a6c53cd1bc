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

public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int DEFAULT_SUMMARY_LINES = 3; //默认行数
    private String mCategory;
    private HousePicListVRAdapter mPicListAdapter;
    private OpenMobileListAdapter openMobileListAdapter;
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
     * This field and mCommunityDetailTxt are bound to the same id, so both refer to one view and a
     * write through either changes the same text.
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
    @ViewInject(R.id.pricelayout)
            LinearLayout pricelayout;

    @ViewInject(R.id.txt_unit_price)
    TextView mUnitPriceTxt;

    @ViewInject(R.id.txtkey)
    TextView txtkey;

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

    @ViewInject(R.id.price_chart)
    LineChartView mPriceChart;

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

    @ViewInject(R.id.layout_remind)
    LinearLayout remindLayout;

    @ViewInject(R.id.txt_remind_count)
    TextView remindCount;

    @ViewInject(R.id.txt_dt)
    TextView mDtTxt;

    private PopupWindow mTrackPopupWindow;

    private TrackRequest mTrackRequest;

    private HouseInfo mHouseInfo;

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
    @ViewInject(R.id.cb_collect1)
    CheckBox mCbCollect1;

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

    @ViewInject(R.id.img_ask_for_leave)
    ImageView img_ask_for_leave;


    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.scollview)
    NestedScrollView scrollView;

    @ViewInject(R.id.txt_operate)
    private TextView operate;

    @ViewInject(R.id.txthouse)
    TextView txthouse;

    @ViewInject(R.id.zksq)
    TextView zksq;

    @ViewInject(R.id.type)
    ImageView type;

    @ViewInject(R.id.rent)
    TextView rent;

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

    @ViewInject(R.id.isvr)
    ImageView vr;

    @ViewInject(R.id.img_shipin)
    ImageView imgShipin;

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

    @ViewInject(R.id.appbar)
    AppBarLayout appbar;

    private MyPhoneStateListener listener;

    @ViewInject(R.id.agentlistview)
    NoScrollListView agentListView;

    @ViewInject(R.id.ptgridview)
    NoScrollGridView ptgridview;

    @ViewInject(R.id.agentslist)
    NoScrollListView agentList;

    @ViewInject(R.id.rv_image)
    RecyclerView rvImage;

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

    @ViewInject(R.id.ll_bottom)
    LinearLayout bottom;

    @ViewInject(R.id.main)
    private LinearLayout mainlayou;

    @ViewInject(R.id.layoutonly)
    LinearLayout layoutonly;

    @ViewInject(R.id.ll_firstopenperson)
    private LinearLayout llFirstOpenPerson;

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

    @ViewInject(R.id.page)
    TextView page;

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.dc_layout)
    DragContainerLayout dc_layout;

    private PictureBean bean;
    private Bundle bundle;
    SelectImageTypeAdapter2 selectImageTypeAdapter;
    public List<SourceImage> pictures = new ArrayList<>();
    public List<PictureBean> picturesList = new ArrayList<>();
    public List<PictureBean> picturesListType = new ArrayList<>();
    List<SourceImage> unNullPic = new ArrayList<>();
    /**
     * Always two decimals, at least one integer digit, and no grouping separator. For example,
     * 1234.5 becomes "1234.50" and 0.125 becomes "0.12", since the default rounding is HALF_EVEN.
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private ValuePairSelectorDialog mValuePairDialog;
    private OptionsDialog mOptionsDialog;
    private CommonOptions mCommonOptions;
    private CallRequest callRequest;
    private PayRequest payRequest;
    private boolean isEdit = false;
    private boolean show_whr = false;
    private boolean isVip;
    private KfdRequest kfdRequest;
    private String contentPluss;
    private String vrContentPlus;
    private KfdAdapter kfdAdapter;
    private List<KfdEntity.Data> datas = new ArrayList<>();
    private KfdParam kfdParam = new KfdParam();
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    private CustomDialog.Builder builder;
    private CustomDialog remindDialog;
    private HbPicEntity.Data pData;
    private String videoUrl;
    private String videoStatus;

    private boolean mSummaryExpand = false;  //摘要展开
    private List<HouseInfo.CustomAgent> agentDatas = new ArrayList<>();
    private MobileListAdapter mobileListAdapter;
    private ListView mobileListView;
    private PopupWindow mobilePopupWindow;
    private PopupWindow popWindow;
    private PopupWindow popWindowKfd;
    private PopupWindow popWindowOper;
    private PopupWindow popWindowShare;
    private ShareEntity.DataBean shareBean;
    FullImageViewAdapter fullImageViewAdapter;
    private String shareUrl;
    CustomAgentsAdapter customAgentsAdapter;
    private TxtGridAdapter txtGridAdapter;
    private int sendId;

    private AgentAdapter agentAdapter;

    private PopupWindow mAppointPopupWindow;

    int colnum = 1;
    List<BaseObject> typeObjects = new ArrayList<>();
    boolean first = false;
    String location = "";
    // 0 means a call was placed and the follow-up screen should open once the line is idle
    private int calltrace = 1;
    private boolean isCall = false;

    /**
     * Inner (non-static) listener that reaches back into the activity to open the follow-up screen
     * after a call ends. It only acts when calltrace has been set to 0 beforehand.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The states are the TelephonyManager values: 0 is CALL_STATE_IDLE, 1 is
            // CALL_STATE_RINGING and 2 is CALL_STATE_OFFHOOK. Only idle has an effect here; the
            // other two are just logged.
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
                // The idle state is also reported when the line was never busy, for example on
                // registering the listener. The calltrace flag keeps those idle reports from
                // opening the follow-up screen when no call was placed from here.
                if (HouseDetailActivity2.this.calltrace == 0) {
                    HouseDetailActivity2.this.goToTrack();
                    // Reset right after the screen is opened, so later idle reports for the same
                    // call do nothing. If goToTrack throws, the flag stays 0 and the next idle
                    // report tries again.
                    HouseDetailActivity2.this.calltrace = 1;
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
