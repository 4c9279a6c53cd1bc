/*
 * Builds the work tab, a grid of tiles that each open another screen, and hides or removes tiles
 * according to permission flags stored in preferences. onCreateView inflates the layout and binds
 * the annotated view fields. init reads the flags and requests badge counts, registerEvents wires
 * the click handlers and trims the grids by those same flags, and onClick starts an activity
 * chosen by the tapped view's id. The personal and store tiles render a URL from preferences as a
 * QR code in a bottom dialog. That dialog, held in builder, is dismissed on resume, pause and
 * destroy, and each resume fetches the badge counts again.
 */
package com.taltatix.xifang.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.ApprovalActivity;
import com.taltatix.xifang.activity.AttendanceActivity;
import com.taltatix.xifang.activity.BargainListActivity;
import com.taltatix.xifang.activity.BillActivity;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.CodeActivity;
import com.taltatix.xifang.activity.ContactsActivity2;
import com.taltatix.xifang.activity.EarlyWarningActivity;
import com.taltatix.xifang.activity.ElContractListActivity;
import com.taltatix.xifang.activity.ErrorManageActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseClientStaticalActivity;
import com.taltatix.xifang.activity.HouseClientStaticalActivity1;
import com.taltatix.xifang.activity.IntentPayActivity;
import com.taltatix.xifang.activity.KeyListActivity;
import com.taltatix.xifang.activity.MyTrailActivity2;
import com.taltatix.xifang.activity.NetEntrustActivity;
import com.taltatix.xifang.activity.NewCallRecordActivity;
import com.taltatix.xifang.activity.NewHouseActivity;
import com.taltatix.xifang.activity.NewHouseTrackActivity;
import com.taltatix.xifang.activity.NewsListActivity;
import com.taltatix.xifang.activity.PersonalActivity;
import com.taltatix.xifang.activity.RemindCanlenderActivity;
import com.taltatix.xifang.activity.RmbActivity;
import com.taltatix.xifang.activity.ShareStaticalActivity;
import com.taltatix.xifang.activity.SkManageActivity;
import com.taltatix.xifang.activity.TcActivity;
import com.taltatix.xifang.activity.TrackRecordActivity;
import com.taltatix.xifang.activity.TrainActivity1;
import com.taltatix.xifang.activity.WarrantActivity;
import com.taltatix.xifang.activity.WarrantsActivity;
import com.taltatix.xifang.activity.WorkTableActivity;
import com.taltatix.xifang.activity.jisuanqi.LoanComputeActivity;
import com.taltatix.xifang.activity.sheyingshi.SheysListActivity;
import com.taltatix.xifang.activity.tzjl.TzjlListActivity;
import com.taltatix.xifang.activity.weituo.EntrustMoneyActivity;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.UrlEntity;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HomeRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Most tiles share this class as their listener, so a new tile needs both a setOnClickListener
 * call in registerEvents and a matching case in onClick. The builder dialog and curUrl are the
 * state shared between onClick and the QR dialog code.
 */
public class WorkFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.rlnew)
    private RelativeLayout rlnew;
    @ViewInject(R.id.icon_entrust)
    private RelativeLayout iconEntrust;
    @ViewInject(R.id.iconR1)
    private RelativeLayout iconR1;
    @ViewInject(R.id.icon2l)
    private RelativeLayout icon2l;
    @ViewInject(R.id.icon3l)
    private RelativeLayout icon3l;
    @ViewInject(R.id.icon4l)
    private RelativeLayout icon4l;
    @ViewInject(R.id.icon5l)
    private RelativeLayout icon5l;
    @ViewInject(R.id.icon6l)
    private RelativeLayout icon6l;
    @ViewInject(R.id.icon7l)
    private RelativeLayout icon7l;
    @ViewInject(R.id.icon8l)
    private RelativeLayout icon8l;
    @ViewInject(R.id.icon9l)
    private RelativeLayout icon9l;
    /**
     * The field is named icon10 but is bound to the icon10l layout, and onClick matches it through
     * R.id.icon10l.
     */
    @ViewInject(R.id.icon10l)
    private RelativeLayout icon10;
    @ViewInject(R.id.icon11l)
    private RelativeLayout icon11;
    @ViewInject(R.id.rl_sk)
    private RelativeLayout rl_sk;
    @ViewInject(R.id.icon42)
    private RelativeLayout icon42;
    @ViewInject(R.id.icon43)
    private RelativeLayout icon43;
    @ViewInject(R.id.icon44)
    private RelativeLayout icon44;
    @ViewInject(R.id.icon45)
    private RelativeLayout icon45;
    @ViewInject(R.id.rl_12)
    private RelativeLayout rl_12;
    @ViewInject(R.id.rl_quanzheng)
    private RelativeLayout rl_quanzheng;
    @ViewInject(R.id.rl_richeng)
    private RelativeLayout rl_richeng;
    @ViewInject(R.id.rl_house)
    private RelativeLayout rl_house;
    @ViewInject(R.id.rl_rent)
    private RelativeLayout rl_rent;
    @ViewInject(R.id.rl_newhouse)
    private RelativeLayout rl_newhouse;
    @ViewInject(R.id.rl_myclient)
    private RelativeLayout rl_myclient;
    @ViewInject(R.id.rl_daka)
    private RelativeLayout rl_daka;
    @ViewInject(R.id.rl_guiji)
    private RelativeLayout rl_guiji;
    @ViewInject(R.id.rl_dizihetong)
    private RelativeLayout rl_dizihetong;
    @ViewInject(R.id.rsydd)
    private RelativeLayout rsydd;
    @ViewInject(R.id.code_img)
    private ImageView codeimg;
    @ViewInject(R.id.code_store)
    private TextView codeStore;
    @ViewInject(R.id.code_rl)
    private RelativeLayout codeRl;
    @ViewInject(R.id.ll_code)
    private LinearLayout llCode;//查看二维码菜单
    @ViewInject(R.id.rl_jisuanqi)
    private RelativeLayout rl_jisuanqi;
    @ViewInject(R.id.line1)
    private LinearLayout line1;
    @ViewInject(R.id.line2)
    private LinearLayout line2;
    @ViewInject(R.id.rl_earlywarning)
    private RelativeLayout earlyWarningLayout;
    @ViewInject(R.id.rl_netentrust)
    private RelativeLayout netEntrustLayout;
    @ViewInject(R.id.rl_error_track)
    private RelativeLayout rl_error_track;
    @ViewInject(R.id.rl_newhouse_track)
    private RelativeLayout rl_newhouse_track;
    @ViewInject(R.id.rl_fp)
    private RelativeLayout rl_fp;
    @ViewInject(R.id.rl_rmb)
    private RelativeLayout rl_rmb;
    @ViewInject(R.id.top_rl)
    private RelativeLayout topRl;
    @ViewInject(R.id.icon2)
    private ImageView icon2;
    @ViewInject(R.id.icon3)
    private ImageView icon3;
    @ViewInject(R.id.icon5)
    private ImageView icon5;
    @ViewInject(R.id.icon6)
    private ImageView icon6;
    @ViewInject(R.id.icon7)
    private ImageView icon7;
    @ViewInject(R.id.icon8)
    private ImageView icon8;
    @ViewInject(R.id.icon9)
    private ImageView icon9;
    @ViewInject(R.id.icontztj)
    private RelativeLayout icontztj;


    /**
     * These grids are the parents from which registerEvents removes tiles. A tile must be a direct
     * child of the grid it is removed from, because removing a view from a parent that does not
     * hold it changes nothing.
     */
    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;
    @ViewInject(R.id.grid_layout1)
    private GridLayout grid_layout1;
    @ViewInject(R.id.grid_layout2)
    private GridLayout grid_layout2;
    @ViewInject(R.id.grid_layout3)
    private GridLayout grid_layout3;
    @ViewInject(R.id.grid_client)
    private GridLayout grid_client;
    @ViewInject(R.id.grid_house)
    private GridLayout grid_house;

    @ViewInject(R.id.icon_work_report)
    private RelativeLayout icon_work_report;

    @ViewInject(R.id.icon4)
    private ImageView icon4;
    /**
     * The single QR-code dialog. showDecodeDiolog will not open a second one while this one is
     * showing, and onResume, onPause and onDestroy dismiss it.
     */
    private AlertDialog builder;
    @ViewInject(R.id.danban_count)
    private TextView daibanCounts;//代办流程
    /**
     * Holds the counts from the most recent response with code 1000 and is replaced by each later
     * one.
     */
    private BuddleCount.Bubble bubble;
    /**
     * These boxed flags are assigned in init. registerEvents and onClick unbox them in
     * if-conditions, so init must run first or the unboxing of a null value throws.
     */
    private Boolean warrant;
    private Boolean looknewhouse;
    private Boolean if_open_source_doing;
    private Boolean if_open_client_doing;
    private Boolean if_open_college_doing;
    private String collegename;
    private CommonRequest commonRequest;
    private List<String> traces;
    private DisplayImageOptions mImageOptions;
    private UserAvatar userAvatar;
    private boolean isOpenContract = false;

    //  判断是否显示推荐
    private boolean showShare = false;

    //    判断是否是物管
    private boolean isWg = false;
    //判断是否显示摄影师入口
    private boolean isOpenPg = false;

    /**
     * Each badge shows one field of the bubble counts, and getBubbleCount1s restyles and refills
     * it on every successful refresh.
     */
    @ViewInject(R.id.xfdkcount)
    private BGABadgeTextView xfdkcount;//新房带看
    @ViewInject(R.id.bccount)
    private BGABadgeTextView bccount;//报错
    @ViewInject(R.id.skcount)
    private BGABadgeTextView skcount;//实勘
    @ViewInject(R.id.yscount)
    private BGABadgeTextView yscount;//钥匙
    @ViewInject(R.id.yzwtcount)
    private BGABadgeTextView yzwtcount;//一站委托
    @ViewInject(R.id.cjcount)
    private BGABadgeTextView cjcount;//成交
    @ViewInject(R.id.gjcount)
    private BGABadgeTextView gjcount;//客户轨迹
    @ViewInject(R.id.spcount)
    private BGABadgeTextView spcount;//审批
    @ViewInject(R.id.gzbgcount)
    private BGABadgeTextView gzbgcount;//工作报告
    @ViewInject(R.id.yxjcount)
    private BGABadgeTextView yxjcount;//意向金
    @ViewInject(R.id.ptwtcount)
    private BGABadgeTextView ptwtcount;//普通委托
    @ViewInject(R.id.agent_book_counts)
    private TextView agentBooks;//合作经纪人
    @ViewInject(R.id.house_book_counts)
    private TextView houseBooks;//我的房源
    private MsgRequest msgRequests;
    private HomeRequest homeRequest;
    private View view;
    private View currentView;
    private String agentOrgName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_work, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * Reads every permission flag once, defaulting to false when the key is absent. The tile
     * layout decided in registerEvents and the warrant check in onClick both depend on these
     * values. It ends by requesting the first set of badge counts.
     */
    @Override
    protected void init() {
        super.init();
        agentOrgName = PreferenceUtils.readStrConfig("org_name", getContext(), "");
        warrant = PreferenceUtils.readBoolConfig("warrant", getContext(), false);
        isWg = PreferenceUtils.readBoolConfig("is_wuguan", getActivity(), false);
        looknewhouse = PreferenceUtils.readBoolConfig("open_new_house", getContext(), false);
        if_open_source_doing = PreferenceUtils.readBoolConfig("open_source_doing", getContext(), false);
        if_open_client_doing = PreferenceUtils.readBoolConfig("open_client_doing", getContext(), false);
        if_open_college_doing = PreferenceUtils.readBoolConfig("open_college_doing", getContext(), false);
        // Unlike the other reads, this one passes no default. The value is only forwarded as the
        // "name" extra when getTc opens its screen.
        collegename = PreferenceUtils.readStrConfig("college_name", getContext());
        isOpenPg = PreferenceUtils.readBoolConfig("open_photographer_doing", getContext(), false);
        commonRequest = new CommonRequest(getContext());
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.avatar_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.avatar_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
        isOpenContract = PreferenceUtils.readBoolConfig("open_contract_doing", getContext(), false);
        getBubbleCount1s();

    }

    /**
     * Wraps the shared LoadingDialog. getTc pairs each show with a hide on both the response path
     * and the failure path.
     */
    public void showProgressDialog(String str) {
        LoadingDialog.showLoadingDialogWith(getContext(), str);
    }

    public void hideProgressDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    /**
     * Must run after init, because its conditions unbox the flags that init assigns. A tile
     * removed with removeView gives up its grid cell so later tiles shift, while a tile set
     * INVISIBLE keeps an empty cell. The code picks one or the other per tile.
     */
    @Override
    protected void registerEvents() {
        super.registerEvents();
        rlnew.setOnClickListener(this);
        iconEntrust.setOnClickListener(this);
        iconR1.setOnClickListener(this);
        icon2l.setOnClickListener(this);
        icon3l.setOnClickListener(this);
        icon4l.setOnClickListener(this);
        rl_sk.setOnClickListener(this);
        icon42.setOnClickListener(this);
        icon5l.setOnClickListener(this);
        icon6l.setOnClickListener(this);
        rl_jisuanqi.setOnClickListener(this);
        icon7l.setOnClickListener(this);
        icon8l.setOnClickListener(this);
        icon10.setOnClickListener(this);
        icon11.setOnClickListener(this);
        icon43.setOnClickListener(this);
        icon44.setOnClickListener(this);
        icon45.setOnClickListener(this);
        rl_12.setOnClickListener(this);
        rl_quanzheng.setOnClickListener(this);
        rl_richeng.setOnClickListener(this);
        rl_house.setOnClickListener(this);
        rl_rent.setOnClickListener(this);
        rl_newhouse.setOnClickListener(this);
        rl_myclient.setOnClickListener(this);
        rl_daka.setOnClickListener(this);
        rl_guiji.setOnClickListener(this);
        rl_dizihetong.setOnClickListener(this);
        icon_work_report.setOnClickListener(this);
        earlyWarningLayout.setOnClickListener(this);
        netEntrustLayout.setOnClickListener(this);
        rl_error_track.setOnClickListener(this);
        rl_newhouse_track.setOnClickListener(this);
        rl_rmb.setOnClickListener(this);
        rl_fp.setOnClickListener(this);
        rsydd.setOnClickListener(this);
        // Checks the my_url field of the stored user object. When it is empty the personal-code
        // tile is removed and the store-code tile is only made invisible, so the store tile's cell
        // stays blank. When no user object is stored, both tiles stay.
        UserInfo userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.my_url)) {
                gridLayout.removeView(icon7l);
                icon8l.setVisibility(View.INVISIBLE);
            }
        }
        showShare = PreferenceUtils.readBoolConfig("show_share", getContext(), false);
        if (!showShare) {
            //没有权限隐藏
            grid_layout1.removeView(icon42);
        }

        // This flag is read here directly rather than in init. When it is false the survey tile is
        // removed from the house grid.
        if (!PreferenceUtils.readBoolConfig("if_survey", getActivity(), false)) {
            grid_house.removeView(rl_sk);
        }

        if (!if_open_source_doing) {
            grid_layout1.removeView(icon43);
        }
        if (!if_open_client_doing) {
            grid_layout1.removeView(icon44);
        }

        // When isWg is true, this branch overrides the per-feature flags. Most tiles are hidden,
        // and rl_dizihetong is forced visible even if open_contract_doing is false, since the
        // contract check exists only in the else branch.
        if (isWg) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            grid_house.removeView(rl_newhouse);
            grid_house.removeView(iconEntrust);
            grid_client.removeView(rl_newhouse_track);
            rl_quanzheng.setVisibility(View.INVISIBLE);
            //  仅保留合同
            icon3l.setVisibility(View.INVISIBLE);
            rl_error_track.setVisibility(View.INVISIBLE);
            iconR1.setVisibility(View.INVISIBLE);
            icon11.setVisibility(View.INVISIBLE);
            rl_fp.setVisibility(View.INVISIBLE);
            rl_rmb.setVisibility(View.INVISIBLE);
            rl_dizihetong.setVisibility(View.VISIBLE);
            rsydd.setVisibility(View.INVISIBLE);
        } else {
            // Outside the isWg case, each optional tile is removed only when its flag is false.
            // For example, warrant false removes rl_quanzheng from grid_layout2.
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            if (!looknewhouse) {
                grid_client.removeView(rl_newhouse_track);
            }
            if (!warrant) {
                grid_layout2.removeView(rl_quanzheng);
            }
            if (!isOpenContract) {
                grid_layout2.removeView(rl_dizihetong);
            }
            if (!isOpenPg) {
                grid_layout3.removeView(rsydd);
            }
        }
        // This tile gets its own listener rather than this, so onClick has no case for it.
        icontztj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent(getContext(), TzjlListActivity.class);
                startActivity(data);
            }
        });

    }

    /**
     * Starts a screen chosen by the tapped view's id. Ids with no case do nothing. Several tiles
     * reuse one activity and differ only in extras: the two house tiles send from 2 with category
     * sale_open or lease_open, and icon5l sends from 4 plus fyb true.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.agent_avar:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.code_rl:
                // Collapses the code view with GONE only while it is VISIBLE, and otherwise leaves
                // it as it is.
                if (codeRl.getVisibility() == View.VISIBLE) {
                    codeRl.setVisibility(View.GONE);
                }
                break;
            case R.id.icon10l:
                startActivity(new Intent(getContext(), KeyListActivity.class));
                break;
            case R.id.icon11l://意向金
                startActivity(new Intent(getContext(), IntentPayActivity.class));
                break;
            case R.id.icon2l:
                startActivity(new Intent(getActivity(), NewCallRecordActivity.class));
                break;
            case R.id.icon3l:
                startActivity(new Intent(getActivity(), TrackRecordActivity.class).putExtra("type", ""));
                break;
            case R.id.icon42:
                startActivity(new Intent(getActivity(), ShareStaticalActivity.class));
                break;
            case R.id.icon43: {
                startActivity(new Intent(getContext(), HouseClientStaticalActivity.class));
            }

            break;
            case R.id.icon44: {
                startActivity(new Intent(getContext(), HouseClientStaticalActivity1.class));
            }
            break;
            case R.id.icon45: //培训课程
                startActivity(new Intent(getContext(), TrainActivity1.class));
                break;
            case R.id.icon4l:
                startActivity(new Intent(getActivity(), ContactsActivity2.class));
                break;
            case R.id.icon5l:
                intent = new Intent(getActivity(), HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("fyb", true);
                startActivity(intent);

                break;
            case R.id.icon6l:
                startActivity(new Intent(getContext(), ClientActivity.class).putExtra("from", 4));
                break;
            case R.id.icon7l://查看个人码
                // curUrl is written before the dialog is built because the dialog's long-click
                // handler reads this field, not the parameter. The string "true" selects the
                // personal title and "false" the store title.
                curUrl = PreferenceUtils.readStrConfig("my_url", getContext());
                showDecodeDiolog(curUrl, "true");
                currentView = null;
                break;
            case R.id.icon8l://查看门店二维码
                curUrl = PreferenceUtils.readStrConfig("store_url", getContext());
                showDecodeDiolog(curUrl, "false");
                currentView = null;
                break;
            case R.id.icon9l:
                goActivity(WarrantsActivity.class);
                break;
            case R.id.iconR1://审批
                startActivity(new Intent(getContext(), ApprovalActivity.class));
                break;
            case R.id.icon_entrust://待估委托
                startActivity(new Intent(getContext(), EntrustMoneyActivity.class));
                break;
            case R.id.icon_work_report://工作报告
                startActivity(new Intent(getContext(), WorkTableActivity.class));
                break;
            case R.id.rl_12://成交
                startActivity(new Intent(getContext(), BargainListActivity.class));
                break;
            case R.id.rl_daka: //考勤
                Intent intentdk = new Intent();
                intentdk.setClass(getContext(), AttendanceActivity.class);
                startActivity(intentdk);
                break;
            case R.id.rl_dizihetong://电子合同
                Intent intent82 = new Intent(getContext(), ElContractListActivity.class);
                startActivity(intent82);
                break;
            case R.id.rl_earlywarning:
                goActivity(EarlyWarningActivity.class);
                break;
            case R.id.rl_error_track://报错
                goActivity(ErrorManageActivity.class);
                break;
            case R.id.rl_fp://发票
                Intent intent61 = new Intent(getContext(), BillActivity.class);
                startActivity(intent61);
                break;
            case R.id.rl_guiji:
                Intent intentgj = new Intent();
                intentgj.setClass(getContext(), MyTrailActivity2.class);
                startActivity(intentgj);
                break;
            case R.id.rl_house:
                intent = new Intent(getContext(), HouseActivity1.class);
                intent.putExtra("from", 2);
                intent.putExtra("category", "sale_open");
                startActivity(intent);
                break;
            case R.id.rl_jisuanqi://计算器
                Intent intent2 = new Intent(getContext(), LoanComputeActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_myclient:
                intent = new Intent(getContext(), ClientActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.rl_netentrust://网络委托
                goActivity(NetEntrustActivity.class);
                break;
            case R.id.rl_newhouse:
                intent = new Intent(getContext(), NewHouseActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.rl_newhouse_track:
                goActivity(NewHouseTrackActivity.class);
                break;
            case R.id.rl_quanzheng:
                // Repeats the flag check at click time. When warrant is false it shows a toast and
                // returns before any activity starts.
                if (!warrant) {
                    AlertToast("没有操作权限");
                    return;
                }
                startActivity(new Intent(getContext(), WarrantActivity.class));
                break;
            case R.id.rl_rent:
                intent = new Intent(getContext(), HouseActivity1.class);
                intent.putExtra("from", 2);
                intent.putExtra("category", "lease_open");
                startActivity(intent);
                break;
            case R.id.rl_richeng:
                startActivity(new Intent(getContext(), RemindCanlenderActivity.class));
                break;
            case R.id.rl_rmb://资金管理
                intent = new Intent(getContext(), RmbActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sk://实勘管理
                startActivity(new Intent(getActivity(), SkManageActivity.class).putExtra("type", "").putExtra("title", "实勘管理"));
                break;
            case R.id.rlnew:   //新闻公告
                Intent intent21 = new Intent(getContext(), NewsListActivity.class);
                startActivity(intent21);
                break;
            case R.id.rsydd:
                Intent intentsydd = new Intent();
                intentsydd.setClass(
                        getContext(), SheysListActivity.class
                );
                startActivity(intentsydd);
                break;
        }
    }

    /**
     * Shows the loading dialog, asks the server for a URL, and on HTTP 200 opens TcActivity with
     * that URL and the college name read in init. On any other status or on failure, the dialog is
     * hidden and nothing opens. A fresh HomeRequest is built on every call.
     */
    private void getTc() {
        showProgressDialog("");
        homeRequest = new HomeRequest(getContext());
        homeRequest.getTc(UrlEntity.class, new OkHttpCallback<UrlEntity>() {
            @Override
            public void onResponse(HttpResponse<UrlEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    UrlEntity urlEntity = httpResponse.result;
                    Intent data = new Intent(getContext(), TcActivity.class);
                    data.putExtra("url", urlEntity.url);
                    data.putExtra("name", collegename);
                    startActivity(data);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Drops the currentView reference whenever the fragment is hidden or shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (currentView != null) {
            currentView = null;
        }
    }

    /**
     * Dismisses a QR dialog left open and fetches the badge counts again on every resume, such as
     * on returning from a screen opened by a tile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentView != null) {
            currentView = null;
        }
        if (builder != null && builder.isShowing()) {
            builder.dismiss();
        }

        getBubbleCount1s();
        LogUtil.i("personal", "onResume");


    }


    /**
     * Cuts the string at its last slash and drops that slash and everything after it. For example,
     * "A/B/C" becomes "A/B". A string with no slash, an empty string or null is returned
     * unchanged.
     */
    private String setAgentOrg(String str) {
        String oid = "/";
        if (!TextUtils.isEmpty(str) && str.contains(oid)) {
            int index = str.lastIndexOf(oid);
            str = str.substring(0, index);
        }
        LogUtil.i("org", str);
        return str;
    }

    /**
     * The last URL chosen for the QR dialog, set in onClick and read later by the long-click
     * handler that opens CodeActivity.
     */
    String curUrl = "";

    /**
     * Precondition: the fragment must be attached, because getActivity() is dereferenced without a
     * null check. It returns early if a dialog is already showing or the activity is finishing.
     * Otherwise it encodes url into a square of 200 dp per side and shows it in a full-width
     * dialog anchored at the bottom.
     */
    private void showDecodeDiolog(String url, String ifMy) {
        if (builder != null && builder.isShowing()) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // When encoding fails this bitmap is null, and the dialog still opens with an empty image.
        Bitmap bitmap = generateBitmap(url, DisplayUtil.dip2px(getContext(), 200), DisplayUtil.dip2px(getContext(), 200));
        builder = new AlertDialog.Builder(getActivity(), R.style.AnnouncementDialog).create();
        // show() runs before the window's content is replaced because AlertDialog installs its own
        // layout when first shown, and that layout would otherwise overwrite the custom view.
        builder.show();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.diolog_fangxin_code, null);
        TextView titile = view.findViewById(R.id.titile);
        if (ifMy.equals("true")) {
            titile.setText("我的二维码");
        } else {
            titile.setText("门店二维码");
        }
        ImageView iv_code_img = view.findViewById(R.id.my_code);
        iv_code_img.setImageBitmap(bitmap);
        // A long press opens CodeActivity with the same "true" or "false" marker. The url extra is
        // added only when curUrl is non-empty.
        iv_code_img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent intent = new Intent(getContext(), CodeActivity.class);
                intent.putExtra("if_my", ifMy);
                if (!TextUtils.isEmpty(curUrl)) {
                    intent.putExtra("url", curUrl);
                }
                startActivity(intent);
                return true;
            }
        });
        builder.getWindow().setContentView(view);
        Window dialogWindow = builder.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在底部
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画效果
        // 获取屏幕宽、高用
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sets the dialog to the full width of the default display, and the height stays as the
        // window attributes give it.
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    /**
     * Encodes content as a UTF-8 QR code sized width by height pixels and copies the matrix into
     * an RGB_565 bitmap. Set modules become black and all others white.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            BitMatrix encode = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // The array is filled row by row, and encode.get takes column then row. For example,
            // with width 3, row 1 and column 2 land at index 1*3+2 = 5.
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        // In RGB_565 the alpha byte is dropped, so 0x00000000 renders as opaque
                        // black and 0xffffffff as white.
                        pixels[i * width + j] = 0x00000000;
                    } else {
                        pixels[i * width + j] = 0xffffffff;
                    }

                }
            }
            // The stride equals width because each row of the array holds exactly width pixels
            // with no padding.
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the encoder, such as for content it rejects, has already been printed
        // and leads here, so callers must accept a null result.
        return null;
    }

    /**
     * Returns a new ARGB_8888 copy of qrBitmap with logoBitmap drawn over its center. Neither
     * input bitmap is changed.
     */
    private Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap) {
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();

        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();

        Bitmap blankBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // The canvas is saved so that the scale applied for the logo is undone by restore after
        // the logo is drawn.
        canvas.save();
        // 缩小 logo 直到不超过二维码边长的五分之一
        float scaleSize = 1.0f;
        // Doubles the divisor until both logo sides fit within one fifth of the QR sides, using
        // integer division for the limit. For example, a 500 px QR code gives a limit of 100, and
        // a 300 px logo goes through 300, 150 and then 75, so scaleSize ends at 4 and sx at 0.25.
        while ((logoWidth / scaleSize) > (qrBitmapWidth / 5) ||
                (logoHeight / scaleSize) > (qrBitmapHeight / 5)) {
            scaleSize *= 2;
        }

        float sx = 1.0f / scaleSize;
        // Scaling is pivoted on the QR center. The logo is drawn at the offset that centers it
        // unscaled, so after scaling it stays centered: in the example, 100 to 400 becomes 212.5
        // to 287.5.
        canvas.scale(sx, sx, qrBitmapWidth / 2, qrBitmapHeight / 2);
        canvas.drawBitmap(logoBitmap, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);

        canvas.restore();


        return blankBitmap;
    }

    /**
     * The dialog is dismissed before super so its window does not outlive the activity it belongs
     * to.
     */
    @Override
    public void onDestroy() {
        if (builder != null && builder.isShowing()) {
            builder.dismiss();
        }
        super.onDestroy();

    }

    /**
     * The QR dialog is closed whenever the fragment pauses, and onResume repeats the same
     * dismissal.
     */
    @Override
    public void onPause() {
        if (builder != null && builder.isShowing()) {
            builder.dismiss();
        }
        super.onPause();
    }


    /**
     * Fetches the pending counts and updates each badge. It does nothing unless
     * OkHttpUtil.checkCode accepts the result, the HTTP status is 200 and the body's code is 1000.
     * The MsgRequest is created on the first call and reused afterwards.
     */
    public void getBubbleCount1s() {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(getContext());
        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        bubble = httpResponse.result.bubble;
                        // Every counter follows the same rule: a negative value leaves its badge
                        // untouched, 0 hides it, 99 or more shows "99+", and anything else shows
                        // the number. For example, 5 shows "5", while 99 and 120 both show "99+".
                        // The badge styling is applied again on every refresh.
                        if (bubble.approve >= 0) {
                            spcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            spcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            spcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            spcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.approve == 0) {
                                spcount.hiddenBadge();
                            } else if (bubble.approve >= 99) {
                                spcount.showTextBadge("99+");
                            } else {
                                spcount.showTextBadge(bubble.approve + "");
                            }
                        }
                        if (bubble.error >= 0) {
                            bccount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            bccount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            bccount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            bccount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.error == 0) {
                                bccount.hiddenBadge();
                            } else if (bubble.error >= 99) {
                                bccount.showTextBadge("99+");
                            } else {
                                bccount.showTextBadge(bubble.error + "");
                            }
                        }
                        if (bubble.survey >= 0) {
                            skcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            skcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            skcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            skcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.survey == 0) {
                                skcount.hiddenBadge();
                            } else if (bubble.survey >= 99) {
                                skcount.showTextBadge("99+");
                            } else {
                                skcount.showTextBadge(bubble.survey + "");
                            }
                        }
                        if (bubble.key >= 0) {
                            yscount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            yscount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            yscount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            yscount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.key == 0) {
                                yscount.hiddenBadge();
                            } else if (bubble.key >= 99) {
                                yscount.showTextBadge("99+");
                            } else {
                                yscount.showTextBadge(bubble.key + "");
                            }
                        }
                        if (bubble.only >= 0) {
                            yzwtcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            yzwtcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            yzwtcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            yzwtcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.only == 0) {
                                yzwtcount.hiddenBadge();
                            } else if (bubble.only >= 99) {
                                yzwtcount.showTextBadge("99+");
                            } else {
                                yzwtcount.showTextBadge(bubble.only + "");
                            }
                        }
                        if (bubble.trace >= 0) {
                            gjcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            gjcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            gjcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            gjcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.trace == 0) {
                                gjcount.hiddenBadge();
                            } else if (bubble.trace >= 99) {
                                gjcount.showTextBadge("99+");
                            } else {
                                gjcount.showTextBadge(bubble.trace + "");
                            }
                        }
                        if (bubble.bargain >= 0) {
                            cjcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            cjcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            cjcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            cjcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.bargain == 0) {
                                cjcount.hiddenBadge();
                            } else if (bubble.bargain >= 99) {
                                cjcount.showTextBadge("99+");
                            } else {
                                cjcount.showTextBadge(bubble.bargain + "");
                            }
                        }
                        if (bubble.deposit >= 0) {
                            yxjcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            yxjcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            yxjcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            yxjcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.deposit == 0) {
                                yxjcount.hiddenBadge();
                            } else if (bubble.deposit >= 99) {
                                yxjcount.showTextBadge("99+");
                            } else {
                                yxjcount.showTextBadge(bubble.deposit + "");
                            }
                        }
                        if (bubble.workDaily >= 0) {
                            gzbgcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            gzbgcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            gzbgcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            gzbgcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.workDaily == 0) {
                                gzbgcount.hiddenBadge();
                            } else if (bubble.workDaily >= 99) {
                                gzbgcount.showTextBadge("99+");
                            } else {
                                gzbgcount.showTextBadge(bubble.workDaily + "");
                            }
                        }

                        // The same badge rule applies here, with the empEntrust count driving
                        // ptwtcount.
                        if (bubble.empEntrust >= 0) {
                            ptwtcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            ptwtcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            ptwtcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            ptwtcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            if (bubble.empEntrust == 0) {
                                ptwtcount.hiddenBadge();
                            } else if (bubble.empEntrust >= 99) {
                                ptwtcount.showTextBadge("99+");
                            } else {
                                ptwtcount.showTextBadge(bubble.empEntrust + "");
                            }
                        }

                        //新房带看
                        if (bubble.newSourceLook >= 0) {
                            xfdkcount.getBadgeViewHelper().setBadgeTextSizeSp(8);
                            xfdkcount.getBadgeViewHelper().setBadgeTextColorInt(Color.WHITE);
                            xfdkcount.getBadgeViewHelper().setBadgeBgColorInt(Color.RED);
                            xfdkcount.getBadgeViewHelper().setBadgePaddingDp(4);
                            // Like the others, this badge is hidden at zero and capped at "99+",
                            // here for the newSourceLook count.
                            if (bubble.newSourceLook == 0) {
                                xfdkcount.hiddenBadge();
                            } else if (bubble.newSourceLook >= 99) {
                                xfdkcount.showTextBadge("99+");
                            } else {
                                xfdkcount.showTextBadge(bubble.newSourceLook + "");
                            }
                        }
                    }
                }
            }

            // Shows a toast only when the exception and its message are both present. The message
            // itself is displayed only when it equals that exact network text, and any other
            // message produces an empty toast.
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
                }
            }
        });
    }

}
