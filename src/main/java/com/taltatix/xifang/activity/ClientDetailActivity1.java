/*
 * Shows one client record loaded by the id in the launching intent, and offers actions on it:
 * bookmarking, adding traces and schedules, viewing and calling phone numbers, messaging assigned
 * agents and reporting errors. getClientInfo sets clientDetailData on a successful response, and
 * most handlers read that object. The record is reloaded when a child screen returns result code
 * 2, when a CLIENT_JOINT broadcast arrives, or after a pending phone-view trace for this client is
 * filed. The trace, schedule and phone popups are built once and reused; the more-operations popup
 * is rebuilt on every open, and the message popup whenever it is not showing. A
 * PhoneStateListener, registered between onResume and onPause, waits for the phone to go idle and
 * then uses isCall and calltrace to open the call trace screen or the phone-view trace form.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ClientJointAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.SupportGridviewApapter;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.AddFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.ClientCollectResult;
import com.taltatix.xifang.entity.ClientDetail;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GjEntity;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.JointClientBean;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.Supporting;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.CircleImageView;
import com.taltatix.xifang.widget.CkdhTraceDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as the click listener for its own views and as the item listener for the recent-trace list.
 * As MobileListAdapter.EventCallBack it receives the "see" and "call" taps from rows of the phone
 * popup.
 */
public class ClientDetailActivity1 extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MobileListAdapter.EventCallBack {
    /**
     * Request code 1 is used by both the edit button and the edit entry of the more menu. The
     * other requests use the literals 2 (trace record list), 3 (add-trace screens) and 4 (error
     * report), and onActivityResult matches on those same numbers.
     */
    private static final int REQUEST_CODE_TO_EDIT = 1;
    @ViewInject(R.id.appoint)
    private TextView appoint;
    @ViewInject(R.id.re_title)
    private RelativeLayout re_title;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.im_nonet)
    private ImageView imNonet;
    @ViewInject(R.id.cj)
    private ImageView cj;
    @ViewInject(R.id.yxj)
    private ImageView yxj;
    @ViewInject(R.id.dk)
    private ImageView dk;
    @ViewInject(R.id.yy)
    private ImageView yy;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.uuid)
    private TextView uuid;
    @ViewInject(R.id.typetxt)
    private TextView typetxt;
    @ViewInject(R.id.type)
    private TextView type;
    @ViewInject(R.id.waytxt)
    private TextView waytxt;
    @ViewInject(R.id.way)
    private TextView way;
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.agentlistview)
    private NoScrollListView agentlistview;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.direction)
    private TextView direction;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.room)
    private TextView room;
    @ViewInject(R.id.hall)
    private TextView hall;
    @ViewInject(R.id.totilet)
    private TextView totilet;
    @ViewInject(R.id.pt)
    private TextView pt;
    @ViewInject(R.id.district)
    private TextView district;
    @ViewInject(R.id.business)
    private TextView business;
    @ViewInject(R.id.decoration)
    private TextView decoration;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.isUrgent)
    private ImageView isUrgent;
    @ViewInject(R.id.isSubway)
    private ImageView isSubway;
    @ViewInject(R.id.isFullmount)
    private ImageView isFullmount;
    @ViewInject(R.id.isNotCheck)
    private ImageView isNotCheck;
    @ViewInject(R.id.isHeZuo)
    private ImageView isHeZuo;
    @ViewInject(R.id.isPublic)
    private ImageView isPublic;
    @ViewInject(R.id.isSchoolDistrict)
    private ImageView isSchoolDistrict;
    @ViewInject(R.id.bt)
    private TextView bt;
    @ViewInject(R.id.level)
    private TextView level;
    @ViewInject(R.id.use)
    private TextView use;
    @ViewInject(R.id.wy)
    private TextView wy;
    @ViewInject(R.id.imgtype)
    private ImageView imgtype;
    @ViewInject(R.id.rent)
    private ImageView rent;
    @ViewInject(R.id.sale)
    private ImageView sale;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    @ViewInject(R.id.jdtxt)
    private TextView jdtxt;
    @ViewInject(R.id.layoutjd)
    private LinearLayout layoutjd;
    @ViewInject(R.id.gotrackrecord)
    private LinearLayout gotrackrecord;
    @ViewInject(R.id.listview)
    private NoScrollListView listview;
    @ViewInject(R.id.des)
    private TextView des;
    @ViewInject(R.id.more)
    private ImageView more;
    @ViewInject(R.id.less)
    private ImageView less;
    @ViewInject(R.id.report)
    private ImageView report;
    @ViewInject(R.id.date1)
    private TextView date1;
    @ViewInject(R.id.date2)
    private TextView date2;
    @ViewInject(R.id.weihuren)
    private TextView weihuren;
    @ViewInject(R.id.statue)
    private TextView statue;
    @ViewInject(R.id.lururen)
    private TextView lururen;
    @ViewInject(R.id.linelururen)
    private LinearLayout lineLuRuRen;
    @ViewInject(R.id.track)
    private TextView track;
    @ViewInject(R.id.edit)
    private ImageView edit;
    @ViewInject(R.id.cb_collect1)
    CheckBox mCbCollect1;

    @ViewInject(R.id.title)
    private TextView title;

    @ViewInject(R.id.maincontent)
    private LinearLayout maincontent;

    @ViewInject(R.id.call)
    private TextView call;

    @ViewInject(R.id.comefrom)
    private TextView comefrom;

    @ViewInject(R.id.floor)
    private TextView floor;

    @ViewInject(R.id.v1)
    private View v1;

    @ViewInject(R.id.v2)
    private View v2;

    @ViewInject(R.id.v3)
    private View v3;

    @ViewInject(R.id.ll_track)
    private FrameLayout ll_track;

    @ViewInject(R.id.ll_tags)
    private LinearLayout ll_tags;

    @ViewInject(R.id.ll_joint)
    private LinearLayout ll_joint;

    @ViewInject(R.id.layout_joint)
    private LinearLayout layout_joint;

    @ViewInject(R.id.listview_joint)
    private NoScrollListView listview_joint;

    @ViewInject(R.id.tv_client_stage_status)
    private TextView tv_client_stage_status;
    @ViewInject(R.id.ll_client_stage_status)
    private LinearLayout ll_client_stage_status;

    @ViewInject(R.id.txt_operate)
    private TextView operate;

    @ViewInject(R.id.txt_track_count)
    private TextView txt_track_count;

    @ViewInject(R.id.layout_supporting)
    private LinearLayout layout_supporting;

    /**
     * Message composer popup for an agent. dissmissPopWindow sets it back to null, so the next
     * showPopWindow builds a fresh window that captures the new receiver id.
     */
    private PopupWindow popWindow;

    /**
     * More-operations popup. moreOperate replaces it on every call, and dissmissOperWindow nulls
     * it once it is closed.
     */
    private PopupWindow popWindowOper;

    /**
     * Created on the first non-empty supporting-icon list. After that it only receives the
     * refilled supportingList through setSupportingList.
     */
    private SupportGridviewApapter SupportGridviewApapter;

    /**
     * Id of the logged-in user, read from the "userid" preference (0 when missing). sendMessage
     * sends it as the sender.
     */
    private int sendId;

    /**
     * The same list instance is cleared and refilled by initClientInfo and handed to the grid
     * adapter, so the adapter sees the refill directly.
     */
    private List<Supporting> supportingList = new ArrayList<>();

    /**
     * Recent traces from the last detail response. getClientInfo replaces a null value with an
     * empty list before attaching GenjinAdapter, because that adapter and onItemClick index this
     * list directly.
     */
    private List<ClientDetail.Data.TracesBean> list;
    /**
     * Taken from the intent extra "id", which defaults to 0. It is used for every detail request
     * and is compared with pending phone-view items in showCkdhDialog.
     */
    private int clientID;
    @ViewInject(R.id.layout_track)
    private LinearLayout layout_track;
    /**
     * Listens for CLIENT_JOINT. It is registered in registerEvents and unregistered in onDestroy.
     */
    private mBroadcastReceiver mBroadcastReceiver;
    /**
     * Stays null until the first detail response with HTTP 200, then is replaced on each reload.
     * Click handlers, popups and adapters read permissions, ids and lists from it.
     */
    private ClientDetail.Data clientDetailData;

    private ClientRequest clientRequest;
    private CallRequest callRequest;
    /**
     * Created only in checkCkdhAndCkfy, when there are pending phone-view items; showCkdhDialog
     * submits through it.
     */
    private TrackRequest trackRequest;

    /**
     * Replaced by showAlernDialog on each call; only the newest builder is kept.
     */
    private CustomDialog.Builder builder;
    private AgentAdapter agentAdapter;

    /**
     * Gets the phone-state listener in onResume and drops it in onPause.
     */
    private TelephonyManager manager;

    /**
     * The phone-number popup, its list view and its adapter are created together on the first
     * showMobilePop and reused afterwards.
     */
    private PopupWindow mobilePopupWindow;
    private ListView mobileListView;
    private MobileListAdapter mobileListAdapter;
    /**
     * Schedule and trace-type popups are built on their first show and then only re-shown, so
     * their list contents come from mCommonOptions as it was at that first build.
     */
    private PopupWindow mAppointPopupWindow, mTrackPopupWindow;
    /**
     * Holds the schedule and trace type lists. It comes from getOptionsData or from the
     * "common_option" preference. While it is null, the trace and schedule taps only start a
     * fetch.
     */
    private CommonOptions mCommonOptions;
    /**
     * Read from the "location" preference in initClientInfo. The value "cszj" skips the
     * schedule-button colouring and adds an if_create_sk check in the schedule popup.
     */
    String location = "";
    private int calltrace = 1;          // 是否已经存入查看电话跟进
    private boolean isCall = false;     // 是否通过app进行通话
    private Bundle bundle;              //接口成功后初始化的信息
    private MyPhoneStateListener listener;
    /**
     * Only sets the layout. The injected views that init and registerEvents rely on belong to this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientdetail1);
    }

    /**
     * Hides the main content until the detail arrives, reads the user and client ids, and prepares
     * the telephony listener and request helpers. With no network it shows the no-network image
     * instead of loading anything.
     */
    @Override
    public void init() {
        super.init();
        mCbCollect1.setVisibility(View.VISIBLE);
        maincontent.setVisibility(View.GONE);
        // Falls back to 0 when no user id was saved.
        sendId = PreferenceUtils.readIntConfig("userid", mContext, 0);
        // Defaults to 0 when the intent has no "id" extra; the detail request is still sent with
        // that value.
        clientID = getIntent().getIntExtra("id", 0);
        manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        clientRequest = new ClientRequest(mContext);
        callRequest = new CallRequest(mContext);
        LogUtil.d("client_detail", "ClientID: " + clientID);
        if (OkHttpUtil.checkNet(this)) {
            getClientInfo();
            // The "if_change_config" flag (default true) chooses between fetching options again
            // and reading the cached copy that getOptionsData wrote under "common_option".
            if(PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
                getOptionsData();
            }else{
                mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            }
        } else {
            imNonet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends every clickable view to onClick and recent-trace rows to onItemClick. It also
     * registers the CLIENT_JOINT receiver, which onDestroy must unregister to keep register and
     * unregister paired.
     */
    @Override
    public void registerEvents() {
        report.setOnClickListener(this);
        ll_joint.setOnClickListener(this);
        ll_client_stage_status.setOnClickListener(this);
        back.setOnClickListener(this);
        operate.setOnClickListener(this);
        mCbCollect1.setOnClickListener(this);
        gotrackrecord.setOnClickListener(this);
        layoutjd.setOnClickListener(this);
        layout_track.setOnClickListener(this);
        track.setOnClickListener(this);
        more.setOnClickListener(this);
        less.setOnClickListener(this);
        call.setOnClickListener(this);
        appoint.setOnClickListener(this);
        edit.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        mBroadcastReceiver = new mBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLIENT_JOINT");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Position maps one-to-one onto list, because GenjinAdapter draws one row per element. "DK"
     * traces open LookHouseDetailActivity; every other type opens TrackDetailActivity. Both
     * receive the trace id as "trackID".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("DK".equals(list.get(position).type)) {
            startActivity(new Intent(mContext, LookHouseDetailActivity.class)
                    .putExtra("trackID", list.get(position).id));
        } else {
            startActivity(new Intent(mContext, TrackDetailActivity.class)
                    .putExtra("trackID", list.get(position).id));
        }
    }

    /**
     * 展示更多操作
     */
    private void moreOperate() {
        // Closes any open instance first, because popWindowOper is about to be replaced by a new
        // window.
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.popwindow_more_operation1, null);
        LinearLayout cliento = (LinearLayout) popView.findViewById(R.id.cliento);
        TextView bianji = (TextView) popView.findViewById(R.id.edit_client);
        TextView tbxf = (TextView) popView.findViewById(R.id.tbxf);
        TextView ntbxf = (TextView) popView.findViewById(R.id.ntbxf);
        TextView baocuo = (TextView) popView.findViewById(R.id.baocuo);
        TextView chengjiao = (TextView) popView.findViewById(R.id.chengjiao);
        View black = popView.findViewById(R.id.blank);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        // The edit entry group appears only when the server grants if_edit.
        if(clientDetailData.permissions.if_edit == false){
            cliento.setVisibility(View.GONE);
        }else{
            cliento.setVisibility(View.VISIBLE);
        }
        // class_id picks which of the two toggle entries shows. For example, class_id 3 shows
        // tbxf, 2 shows ntbxf, and 0 or 4 hide both. Both entries call the same getClienttb
        // request.
        if (clientDetailData.class_id == 1 || clientDetailData.class_id == 3) {
            tbxf.setVisibility(View.VISIBLE);
            ntbxf.setVisibility(View.GONE);
        } else if (clientDetailData.class_id == 2) {
            tbxf.setVisibility(View.GONE);
            ntbxf.setVisibility(View.VISIBLE);
        } else {
            tbxf.setVisibility(View.GONE);
            ntbxf.setVisibility(View.GONE);
        }
        tbxf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getClienttb();
            }
        });
        ntbxf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getClienttb();
            }
        });
        popView.measure(0, 0);
        popView.getMeasuredWidth();
        popView.getMeasuredHeight();
        // Closes the menu and opens the editor with request code 1. When the editor returns result
        // 2, the record reloads and that result is passed on to this screen's caller.
        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //编辑
                dissmissOperWindow();
                startActivityForResult(new Intent(mContext, ModifyClientActivity.class).putExtra("id", clientID),
                        REQUEST_CODE_TO_EDIT);
            }
        });

        // Opens BargainListActivity with no extras and leaves the menu open.
        chengjiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, BargainListActivity.class));
            }
        });
        // Same action as the report button: request code 4 with the client id and uuid. The null
        // check stops it before the record has loaded.
        baocuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();
                if(clientDetailData == null){
                    return;
                }
                startActivityForResult(new Intent(mContext, ReportErrorClientActivity.class).putExtra("id", clientID).putExtra("uuid", clientDetailData.uuid), 4);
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
        // Full-width bottom sheet. It is created focusable and then set non-focusable before it is
        // shown.
        popWindowOper = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(false);
        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Sends the client id as a string. On HTTP 200 the server message is toasted whatever its
     * business code. Only code 1000 closes the menu and reloads the record, so class_id and the
     * menu entries match the new state. A failure only hides the progress dialog.
     */
    private void getClienttb() {
        showProgressDialog();
        clientRequest.getClientTb(clientID + "", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        dissmissOperWindow();
                        getClientInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call request, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Nulls the field only when the window was showing, so the next moreOperate always builds a
     * fresh one.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * Most cases read clientDetailData, so they depend on a detail response having arrived.
     * Permission-gated cases show the server's message for that permission and stop instead of
     * opening the target screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.onBackPressed();
                break;
            case R.id.report:              // 举报
                if (clientDetailData == null) {
                    return;
                }
                startActivityForResult(new Intent(mContext, ReportErrorClientActivity.class).putExtra("id", clientID).putExtra("uuid", clientDetailData.uuid), 4);
                break;
            case R.id.ll_joint:             //联合客源
                startActivity(new Intent(this, JointClientActivity.class).putExtra("client_id", clientDetailData.id).putExtra("client_uuid", clientDetailData.uuid));
                break;
            case R.id.txt_operate:         // 点击更多操作
                moreOperate();
                break;
            case R.id.cb_collect1:         // 收藏
                collect();
                break;
            case R.id.gotrackrecord:            // 查看跟进
                // Opens the trace list with request code 2, so a result of 2 from it triggers a
                // reload. layout_track below runs the same code.
                if (!clientDetailData.permissions.if_view_trace) {
                    showAlernDialog(clientDetailData.permissions.if_view_trace_message);
                    return;
                }
                startActivityForResult(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "clients").putExtra("client_id", clientDetailData.id).putExtra("from", 2).putExtra("type", ""), 2);
                break;
            case R.id.layoutjd:            // 客户进度
                // Opens the stage screen for information only; no result comes back, and the
                // client id is passed as a string.
                startActivity(new Intent(this, ClientStageActivity.class).putExtra("client_id", clientDetailData.id + "").putExtra("if_edit_stage", clientDetailData.permissions.if_edit_stage));
                break;
            case R.id.ll_client_stage_status:            // 客户进度
                startActivity(new Intent(this, ClientStageActivity.class).putExtra("client_id", clientDetailData.id + "").putExtra("if_edit_stage", clientDetailData.permissions.if_edit_stage));
                break;
            case R.id.layout_track:            // 查看跟进
                if (!clientDetailData.permissions.if_view_trace) {
                    showAlernDialog(clientDetailData.permissions.if_view_trace_message);
                    return;
                }
                startActivityForResult(new Intent(mContext, TrackRecordActivity1.class).putExtra("sponsor", "clients").putExtra("client_id", clientDetailData.id).putExtra("from", 2).putExtra("type", ""), 2);
                break;
            case R.id.track:                  // 点击跟进
                // A tap while mCommonOptions is missing only starts the options fetch. The trace
                // popup opens on a later tap, once the options have been stored.
                if (!clientDetailData.permissions.if_trace) {
                    showAlernDialog(clientDetailData.permissions.if_trace_message);
                    return;
                }
                if(mCommonOptions == null){
                    getOptionsData();
                }else{
                    showTrackWindow();
                }
                break;
            case R.id.less:
                // Collapses the description back to 3 lines. The more case below expands it to at
                // most 100 lines; each case swaps which arrow shows.
                des.setMaxLines(3);
                more.setVisibility(View.VISIBLE);
                less.setVisibility(View.GONE);
                break;
            case R.id.more:
                des.setMaxLines(100);
                more.setVisibility(View.GONE);
                less.setVisibility(View.VISIBLE);
                break;
            case R.id.appoint:                      // 点击日程
                // Same pattern as track: checks the permission, then fetches options or shows the
                // schedule popup.
                if (!clientDetailData.permissions.if_schedule) {
                    showAlernDialog(clientDetailData.permissions.if_schedule_message);
                    return;
                }
                if(mCommonOptions == null){
                    getOptionsData();
                }else{
                    showAppointWindow();
                }
                break;
            case R.id.call:
                showMobilePop();
                break;
            case R.id.edit:
                // The edit screen is opened only when the network check passes.
                if (!OkHttpUtil.checkNet(mContext)) {
                    AlertToast("网络不可用,请检查网络");
                    return;
                }
                startActivityForResult(new Intent(mContext, ModifyClientActivity.class).putExtra("id", clientID), REQUEST_CODE_TO_EDIT);
                break;
            default:
                break;
        }
    }

    /**
     * The checkbox has already toggled itself when this runs, and book_mark still holds the old
     * state. On success book_mark is flipped to agree with the checkbox. On any other outcome the
     * checkbox is put back to match book_mark. For example, with book_mark 0, a tap checks the
     * box; if the server then reports failure, the box is unchecked again.
     */
    public void collect() {
        clientRequest.collectClient(clientDetailData.id, ClientCollectResult.class, new OkHttpCallback<ClientCollectResult>() {
            @Override
            public void onResponse(HttpResponse<ClientCollectResult> response1) {
                if (response1.response.code() == 200) {
                    AlertToast(response1.result.data.message);
                    // Success is recognised by the server message containing one of the two fixed
                    // phrases. setResult(3) lets the caller know the bookmark changed.
                    if (response1.result.data.message != null && (response1.result.data.message.contains("收藏成功") || response1.result.data.message.contains("取消收藏"))) {
                        setResult(3);
                        if (clientDetailData.book_mark == 1) {
                            clientDetailData.book_mark = 0;
                        } else {
                            clientDetailData.book_mark = 1;
                        }
                    } else {
                        if (clientDetailData.book_mark == 1) {
                            mCbCollect1.setChecked(true);
                        } else {
                            mCbCollect1.setChecked(false);
                        }
                    }
                } else {
                    AlertToast(response1.result.message);
                    if (clientDetailData.book_mark == 1) {
                        mCbCollect1.setChecked(true);
                    } else {
                        mCbCollect1.setChecked(false);
                    }
                }
            }

            @Override
            public void onFailure(Call request, IOException e) {
                AlertToast(e.getMessage());
                if (clientDetailData.book_mark == 1) {
                    mCbCollect1.setChecked(true);
                } else {
                    mCbCollect1.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册监听对象
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // 注销监听
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * Result code 2 means the child screen changed something. Edits, trace lists and added traces
     * reload the record; only the edit case also passes that result to this screen's caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("client_detail", "requestCode:  " + requestCode + "  resultCode:  " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_TO_EDIT:
                if (resultCode == 2) {
                    getClientInfo();
                    setResult(resultCode);
                }
                break;
            case 2:
                if (resultCode == 2) {
                    getClientInfo();
                }
                break;
            case 3:
                if (resultCode == 2) {
                    getClientInfo();
                }
                break;
            case 4:
                if (resultCode == 2) {
                    // For a returned error report, the tick toast shows the "message" extra, so
                    // the report screen must return data whenever it sets result 2.
                    AlertToastView(R.mipmap.icon_tick, data.getStringExtra("message"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows progress, requests the detail for clientID, and on success fills the whole screen. Any
     * failure hides the main content again.
     */
    private void getClientInfo() {
        showProgressDialog();
        clientRequest.getClientDetail(clientID, ClientDetail.class, new OkHttpCallback<ClientDetail>() {
            @Override
            public void onResponse(HttpResponse<ClientDetail> response) {
                hideProgressDialog();
                // checkCode handles business-level errors in the result and stops here when it
                // rejects them.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // The order matters. Data is stored first, the views are filled, list is set
                    // before GenjinAdapter is attached because the adapter reads it immediately,
                    // then the agents are shown, and only then is the pending phone-view check
                    // made on the fresh data.
                    clientDetailData = response.result.data;
                    maincontent.setVisibility(View.VISIBLE);
                    initClientInfo();
                    list = clientDetailData.traces != null ? clientDetailData.traces : new ArrayList<ClientDetail.Data.TracesBean>();
                    listview.setAdapter(new GenjinAdapter()); // 最近跟进（点行见 onItemClick）
                    initAgent(clientDetailData);
                    checkCkdhAndCkfy();
                } else {
                    AlertToast(getString(R.string.network_error));
                    maincontent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call request, IOException e) {
                hideProgressDialog();
                String message;
                // Only the fixed "network unavailable" message from the exception is shown as is;
                // any other error text is replaced by the generic network_error string.
                message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(message);
                maincontent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 检查是否有待补录的查看电话跟进
     */
    private void checkCkdhAndCkfy() {
        // Prompts only when the server enables if_ckdh_trace_config and lists at least one pending
        // phone-view item. trackRequest is created here because showCkdhDialog submits through it.
        if(clientDetailData == null){
            return;
        }
        if (clientDetailData.if_ckdh_trace_config && clientDetailData.unckdh_uuids != null && clientDetailData.unckdh_uuids.size() > 0) {
            trackRequest = new TrackRequest(mContext);
            showCkdhDialog();
        }
    }

    private void showCkdhDialog() {
        // Always handles the head of unckdh_uuids. The dialog cannot be cancelled, so the user has
        // to submit before going on.
        final HouseInfo.Unckdh unckdh = clientDetailData.unckdh_uuids.get(0);
        String title = "请补充录入跟进\n客源编号:" + unckdh.uuid + "\n跟进类型:查看电话\n查看时间:" + unckdh.last_log_at;
        CkdhTraceDialog.Builder builder = new CkdhTraceDialog.Builder(mContext).setCancelable(false).setTitle(null).setMessage(title).setPositiveButton("提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String inputTxt = ((CkdhTraceDialog) dialog).getInputTxt();
                        // Requires at least 8 characters; String.length counts UTF-16 units. A
                        // shorter note keeps the dialog open with a toast.
                        if (inputTxt.length() < 8) {
                            AlertToast("备注内容至少为8个字");
                            return;
                        }
                        // The trace is filed against the pending item's own id, which may differ
                        // from clientID.
                        AddFollow addFollow = new AddFollow();
                        addFollow.description = inputTxt;
                        addFollow.type = "CKDH";
                        addFollow.trackable_type = "clients";
                        addFollow.trackable_id = Integer.toString(unckdh.id);
                        addFollow.inviterable_type = "sources";
                        addFollow.inviterable_id = null;
                        showProgressDialog();
                        trackRequest.addFollow(addFollow, myLocation, GjEntity.class, new OkHttpCallback<GjEntity>() {
                            @Override
                            public void onResponse(HttpResponse<GjEntity> response) {
                                hideProgressDialog();
                                if (response.response.code() == 200) {
                                    AlertToast("提交跟进成功");
                                    dialog.dismiss();
                                    // After a successful submit the head item is removed. For
                                    // example, with pending ids [7, 12] and clientID 12:
                                    // submitting 7 leaves [12], and since 7 is not 12 the dialog
                                    // shows again for 12. Submitting 12 empties the list and,
                                    // because 12 equals clientID, reloads the record so the
                                    // server's pending list is checked again.
                                    clientDetailData.unckdh_uuids.remove(0);
                                    if (clientID == unckdh.id) {
                                        getClientInfo();
                                    } else if (clientDetailData.unckdh_uuids.size() > 0) {
                                        showCkdhDialog();
                                    }
                                } else {
                                    AlertToast(getString(R.string.network_error));
                                }
                            }

                            @Override
                            public void onFailure(Call request, IOException e) {
                                hideProgressDialog();
                                AlertToast(getString(R.string.network_error));
                            }
                        });
                    }
                });
        builder.create().show();
    }

    /**
     * 初始化客户信息
     */
    private void initClientInfo() {
        // Each stage type sets one marker image to select or unselect. The three later stages also
        // colour one view's background, green-toned when done and gray when not. Stage types
        // outside these four are ignored.
        for (ClientDetail.Data.Stage stage : clientDetailData.stages) {
            if ("预约".equals(stage.type)) {
                if (stage.is_done) {
                    yy.setImageResource(R.mipmap.select);
                } else {
                    yy.setImageResource(R.mipmap.unselect);
                }
            }
            if ("带看".equals(stage.type)) {
                if (stage.is_done) {
                    dk.setImageResource(R.mipmap.select);
                    v1.setBackgroundColor(getResources().getColor(
                            R.color.attendance_normal));
                } else {
                    dk.setImageResource(R.mipmap.unselect);
                    v1.setBackgroundColor(getResources().getColor(
                            R.color.gray2));
                }
            }
            if ("意向金".equals(stage.type)) {
                if (stage.is_done) {
                    yxj.setImageResource(R.mipmap.select);
                    v2.setBackgroundColor(getResources().getColor(
                            R.color.attendance_normal));
                } else {
                    yxj.setImageResource(R.mipmap.unselect);
                    v2.setBackgroundColor(getResources().getColor(
                            R.color.gray2));
                }
            }
            if ("成交".equals(stage.type)) {
                if (stage.is_done) {
                    cj.setImageResource(R.mipmap.select);
                    v3.setBackgroundColor(getResources().getColor(
                            R.color.attendance_normal));
                } else {
                    cj.setImageResource(R.mipmap.unselect);
                    v3.setBackgroundColor(getResources().getColor(
                            R.color.gray2));
                }
            }
        }
        // The stage status row is hidden when the record has no stage text.
        if (TextUtils.isEmpty(clientDetailData.stage)) {
            ll_client_stage_status.setVisibility(View.GONE);
        } else {
            ll_client_stage_status.setVisibility(View.VISIBLE);
            tv_client_stage_status.setText(clientDetailData.stage);
        }
        // Resets the call button to its neutral look on every fill.
        call.setTextColor(getResources().getColor(R.color.grayfont));
        call.setBackgroundColor(getResources().getColor(R.color.white));
        call.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.phone01, 0, 0);
        location = PreferenceUtils.readStrConfig("location", mContext);
        // Schedule-button colouring is skipped for the "cszj" location. Otherwise a dark gray
        // background marks the missing if_schedule permission.
        if(!TextUtils.equals(location, "cszj")){
            if(clientDetailData.permissions.if_schedule == false) {
                appoint.setBackgroundColor(getResources().getColor(R.color.gray_dark));
            }else{
                appoint.setBackgroundColor(getResources().getColor(R.color.app_theme_color));
            }
        }
        if(clientDetailData.permissions.if_trace == false) {
            track.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        }else{
            track.setBackgroundColor(getResources().getColor(R.color.hint_color));
        }
        if(clientDetailData.permissions.if_view_trace == false){
            ll_track.setVisibility(View.GONE);
        }else{
            ll_track.setVisibility(View.VISIBLE);
        }
        lururen.setText(clientDetailData.entry_name);
        weihuren.setText(TextUtils.isEmpty(clientDetailData.protector_name) ? "" : clientDetailData.protector_name);
        // Without if_view_client_name the name is masked as "***" even when the server sent one.
        if(clientDetailData.permissions.if_view_client_name == false){
            name.setText("***");
        }else if(!TextUtils.isEmpty(clientDetailData.name)){
            name.setText(clientDetailData.name);
        }else{
            name.setText("");
        }
        // Only 1 and 0 update the checkbox; any other value leaves it as it is.
        if (clientDetailData.book_mark == 1) {
            mCbCollect1.setChecked(true);
        } else if (clientDetailData.book_mark == 0) {
            mCbCollect1.setChecked(false);
        }
        weihuren.setText(TextUtils.isEmpty(clientDetailData.protector_name) ? "" : clientDetailData.protector_name);
        if (!TextUtils.isEmpty(clientDetailData.entry_name)) {
            lururen.setText(clientDetailData.entry_name);
            lineLuRuRen.setVisibility(View.VISIBLE);
        } else {
            lineLuRuRen.setVisibility(View.GONE);
        }
        // The label prefix is shown even when uuid is empty.
        uuid.setText(!TextUtils.isEmpty(clientDetailData.uuid) ? "客源编号 : " + clientDetailData.uuid : "客源编号 : ");
        isUrgent.setVisibility(clientDetailData.tags.is_urgent ? View.VISIBLE : View.GONE);
        isFullmount.setVisibility(clientDetailData.tags.full_amount ? View.VISIBLE : View.GONE);
        isSubway.setVisibility(clientDetailData.tags.is_subway ? View.VISIBLE : View.GONE);
        isHeZuo.setVisibility(clientDetailData.tags.is_sharer ? View.VISIBLE : View.GONE);
        isSchoolDistrict.setVisibility(clientDetailData.tags.is_education ? View.VISIBLE : View.GONE);
        isPublic.setVisibility(clientDetailData.tags.private_status ? View.VISIBLE : View.GONE);
        isNotCheck.setVisibility(clientDetailData.tags.approve_status ? View.VISIBLE : View.GONE);
        // The tag row is shown when at least one of the seven tags above is set.
        if (clientDetailData.tags.is_urgent || clientDetailData.tags.full_amount || clientDetailData.tags.is_subway
                || clientDetailData.tags.is_sharer || clientDetailData.tags.is_education || clientDetailData.tags.private_status
                || clientDetailData.tags.approve_status) {
            ll_tags.setVisibility(View.VISIBLE);
        } else {
            ll_tags.setVisibility(View.GONE);
        }
        // Only the type "求购" uses the purchase labels, sale icon and pay_way. Every other type
        // falls into the rental branch with lease_pay_way.
        if ("求购".equals(clientDetailData.type)) {
            typetxt.setText("购房意向");
            waytxt.setText("付款方式：");
            title.setText("求购详情");
            sale.setVisibility(View.VISIBLE);
            rent.setVisibility(View.GONE);
            imgtype.setImageResource(R.mipmap.icon_gou);
            // Three cases depend on which of f and t are non-empty. With f "100", t "200" and unit
            // "X" the text is "100~200X". With only t it is "200X以下", and with only f it is
            // "100X以上". When both are empty, or price_range is null, price is not set here.
            if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + "~" + clientDetailData.price_range.t + clientDetailData.price_unit);
            } else if (clientDetailData.price_range != null && TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.t + clientDetailData.price_unit + "以下");
            } else if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + clientDetailData.price_unit + "以上");
            }
            // Joins the items with "、" and then drops the trailing separator. For example, ["A",
            // "B"] builds "A、B、" and shows "A、B"; a null or empty list shows "".
            String way = "";
            if(clientDetailData.pay_way != null && clientDetailData.pay_way.size() > 0){
                for(String item : clientDetailData.pay_way){
                    way += item + "、";
                }
            }
            this.way.setText(way.length() > 0 ? way.substring(0, way.length() - 1) : "");
        } else {
            typetxt.setText("租房意向");
            waytxt.setText("付租方式：");
            title.setText("求租详情");
            imgtype.setImageResource(R.mipmap.icon_zu);
            layout_supporting.setVisibility(View.VISIBLE);
            rent.setVisibility(View.VISIBLE);
            sale.setVisibility(View.GONE);
            if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + "~" + clientDetailData.price_range.t + clientDetailData.price_unit);
            } else if (clientDetailData.price_range != null && TextUtils.isEmpty(clientDetailData.price_range.f) && !TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.t + clientDetailData.price_unit + "以下");
            } else if (clientDetailData.price_range != null && !TextUtils.isEmpty(clientDetailData.price_range.f) && TextUtils.isEmpty(clientDetailData.price_range.t)) {
                price.setText(clientDetailData.price_range.f + clientDetailData.price_unit + "以上");
            }
            String way = "";
            if(clientDetailData.lease_pay_way != null && clientDetailData.lease_pay_way.size() > 0){
                for(String item : clientDetailData.lease_pay_way){
                    way += item + "、";
                }
            }
            this.way.setText(way.length() > 0 ? way.substring(0, way.length() - 1) : "");

        }
        // Area, rooms, halls, toilets, age and floors all use the same three-case f/t formatting,
        // each with its own unit word. Room, hall, toilet, age and floor fall back to "" when
        // their range is missing; area is left untouched in that case.
        if (clientDetailData.archsqure_range != null && !TextUtils.isEmpty(clientDetailData.archsqure_range.f) && !TextUtils.isEmpty(clientDetailData.archsqure_range.t)) {
            area.setText(clientDetailData.archsqure_range.f + "~" + clientDetailData.archsqure_range.t + "平方");
        } else if (clientDetailData.archsqure_range != null && TextUtils.isEmpty(clientDetailData.archsqure_range.f) && !TextUtils.isEmpty(clientDetailData.archsqure_range.t)) {
            area.setText(clientDetailData.archsqure_range.t + "平方以下");
        } else if (clientDetailData.archsqure_range != null && !TextUtils.isEmpty(clientDetailData.archsqure_range.f) && TextUtils.isEmpty(clientDetailData.archsqure_range.t)) {
            area.setText(clientDetailData.archsqure_range.f + "平方以上");
        }
        String room = "";
        if(clientDetailData.structure != null && clientDetailData.structure.r != null){
            if(!TextUtils.isEmpty(clientDetailData.structure.r.f) && !TextUtils.isEmpty(clientDetailData.structure.r.t)){
                room += clientDetailData.structure.r.f + "~" + clientDetailData.structure.r.t + "房";
            }else if (TextUtils.isEmpty(clientDetailData.structure.r.f) && !TextUtils.isEmpty(clientDetailData.structure.r.t)){
                room += clientDetailData.structure.r.t + "房以下";
            } else if (!TextUtils.isEmpty(clientDetailData.structure.r.f) && TextUtils.isEmpty(clientDetailData.structure.r.t)){
                room += clientDetailData.structure.r.f + "房以上";
            }
        }
        this.room.setText(room);
        String hall = "";
        if(clientDetailData.structure != null && clientDetailData.structure.t != null){
            if(!TextUtils.isEmpty(clientDetailData.structure.t.f) && !TextUtils.isEmpty(clientDetailData.structure.t.t)){
                hall += clientDetailData.structure.t.f + "~" + clientDetailData.structure.t.t + "厅";
            }else if (TextUtils.isEmpty(clientDetailData.structure.t.f) && !TextUtils.isEmpty(clientDetailData.structure.t.t)){
                hall += clientDetailData.structure.t.t + "厅以下";
            } else if (!TextUtils.isEmpty(clientDetailData.structure.t.f) && TextUtils.isEmpty(clientDetailData.structure.t.t)){
                hall += clientDetailData.structure.t.f + "厅以上";
            }
        }
        this.hall.setText(hall);

        String totilet = "";
        if(clientDetailData.structure != null && clientDetailData.structure.w != null){
            if(!TextUtils.isEmpty(clientDetailData.structure.w.f) && !TextUtils.isEmpty(clientDetailData.structure.w.t)){
                totilet += clientDetailData.structure.w.f + "~" + clientDetailData.structure.w.t + "卫";
            }else if (TextUtils.isEmpty(clientDetailData.structure.w.f) && !TextUtils.isEmpty(clientDetailData.structure.w.t)){
                totilet += clientDetailData.structure.w.t + "卫以下";
            } else if (!TextUtils.isEmpty(clientDetailData.structure.w.f) && TextUtils.isEmpty(clientDetailData.structure.w.t)){
                totilet += clientDetailData.structure.w.f + "卫以上";
            }
        }
        this.totilet.setText(totilet);

        String t = "";
        if(clientDetailData.age_range != null){
            if(!TextUtils.isEmpty(clientDetailData.age_range.f) && !TextUtils.isEmpty(clientDetailData.age_range.t)){
                t += clientDetailData.age_range.f + "~" + clientDetailData.age_range.t + "年";
            }else if (TextUtils.isEmpty(clientDetailData.age_range.f) && !TextUtils.isEmpty(clientDetailData.age_range.t)){
                t += clientDetailData.age_range.t + "年以下";
            } else if (!TextUtils.isEmpty(clientDetailData.age_range.f) && TextUtils.isEmpty(clientDetailData.age_range.t)){
                t += clientDetailData.age_range.f + "年以上";
            }
        }
        time.setText(t);
        use.setText(!TextUtils.isEmpty(clientDetailData.purpose) ? clientDetailData.purpose : "");
        level.setText(!TextUtils.isEmpty(clientDetailData.client_level) ? clientDetailData.client_level : "");
        wy.setText(!TextUtils.isEmpty(clientDetailData.community_type) ? clientDetailData.community_type : "");
        // Building type, direction, supporting, district, business and decoration lists all use
        // the same "、" join-and-trim as the pay methods.
        String type = "";
        if(clientDetailData.arch_type != null && clientDetailData.arch_type.size() > 0){
            for(String item : clientDetailData.arch_type){
                type += item + "、";
            }
        }
        this.type.setText(type.length() > 0 ? type.substring(0, type.length() - 1) : "");
        String direction = "";
        if(clientDetailData.direction != null && clientDetailData.direction.size() > 0){
            for(String item : clientDetailData.direction){
                direction += item + "、";
            }
        }
        this.direction.setText(direction.length() > 0 ? direction.substring(0, direction.length() - 1) : "");

        String pt = "";
        if(clientDetailData.supporting != null && clientDetailData.supporting.size() > 0){
            for(String item : clientDetailData.supporting){
                pt += item + "、";
            }
        }

        this.pt.setText(pt.length() > 0 ? pt.substring(0, pt.length() - 1) : "");

        String district = "";
        if(clientDetailData.district != null && clientDetailData.district.size() > 0){
            for(String item : clientDetailData.district){
                district += item + "、";
            }
        }
        this.district.setText(district.length() > 0 ? district.substring(0, district.length() - 1) : "");

        String business = "";
        if(clientDetailData.businesses != null && clientDetailData.businesses.size() > 0){
            for(String item : clientDetailData.businesses){
                business += item + "、";
            }
        }
        this.business.setText(business.length() > 0 ? business.substring(0, business.length() - 1) : "");

        String decoration = "";
        if(clientDetailData.decoration_level != null && clientDetailData.decoration_level.size() > 0){
            for(String item : clientDetailData.decoration_level){
                decoration += item + "、";
            }
        }
        this.decoration.setText(decoration.length() > 0 ? decoration.substring(0, decoration.length() - 1) : "");
        String bt ="";
        // Each true flag appends a fixed label in the order a, u, e, s, and the last "、" is then
        // trimmed. For example, a and s set give "全款、地铁房".
        if(clientDetailData.client_tags != null){
            if(clientDetailData.client_tags.a){
                bt += "全款、";
            }
            if(clientDetailData.client_tags.u){
                bt += "急切、";
            }
            if(clientDetailData.client_tags.e){
                bt += "学区房、";
            }
            if(clientDetailData.client_tags.s){
                bt += "地铁房、";
            }
        }
        this.bt.setText(bt.length() > 0 ? bt.substring(0, bt.length() - 1) : "");
        jdtxt.setText(clientDetailData.stage);
        String floor = "";
        if(clientDetailData.floor_range != null){
            if(!TextUtils.isEmpty(clientDetailData.floor_range.f) && !TextUtils.isEmpty(clientDetailData.floor_range.t)){
                floor += clientDetailData.floor_range.f + "~" + clientDetailData.floor_range.t + "层";
            }else if (TextUtils.isEmpty(clientDetailData.floor_range.f) && !TextUtils.isEmpty(clientDetailData.floor_range.t)){
                floor += clientDetailData.floor_range.t + "层以下";
            } else if (!TextUtils.isEmpty(clientDetailData.floor_range.f) && TextUtils.isEmpty(clientDetailData.floor_range.t)){
                floor += clientDetailData.floor_range.f + "层以上";
            }
        }
        this.floor.setText(floor);
        this.comefrom.setText(!TextUtils.isEmpty(clientDetailData.come_from) ? clientDetailData.come_from :"");

        this.agent.setText(!TextUtils.isEmpty(clientDetailData.protector_name) ? clientDetailData.protector_name :"");

        String look = "";
        // Keeps at most the first 10 characters. A 19-character value is cut to 10, and values of
        // 10 or fewer are shown whole. followed_at below is handled the same way.
        if(!TextUtils.isEmpty(clientDetailData.last_see_house_time) && clientDetailData.last_see_house_time.length() <= 10){
            look = clientDetailData.last_see_house_time;
        }else if (!TextUtils.isEmpty(clientDetailData.last_see_house_time) && clientDetailData.last_see_house_time.length() > 10){
            look = clientDetailData.last_see_house_time.substring(0, 10);
        }
        date1.setText(look);

        String followedat = "";
        if(!TextUtils.isEmpty(clientDetailData.followed_at) && clientDetailData.followed_at.length() <= 10){
            followedat = clientDetailData.followed_at;
        }else if (!TextUtils.isEmpty(clientDetailData.followed_at) && clientDetailData.followed_at.length() > 10){
            followedat = clientDetailData.followed_at.substring(0, 10);
        }
        date2.setText(followedat);

        statue.setText(!TextUtils.isEmpty(clientDetailData.client_status) ? clientDetailData.client_status :"");
        // An empty description shows the placeholder "无" instead of a blank.
        if (!TextUtils.isEmpty(clientDetailData.description)) {
            des.setText(clientDetailData.description);
        } else {
            des.setText("无");
        }
        boolean showMore = false;
        // Three lines or fewer show no arrows. Longer text is capped at 3 lines with the "more"
        // arrow visible; the more and less clicks then switch the cap between 100 and 3.
        if (des.getLineCount() <= 3) {
            showMore = true;
        }
        if (showMore) {
            more.setVisibility(View.GONE);
            less.setVisibility(View.GONE);
        } else {
            des.setMaxLines(3);
            more.setVisibility(View.VISIBLE);
            less.setVisibility(View.GONE);
        }
        txt_track_count.setText(clientDetailData.trace_num + "条");

        // The joint-client section shows when if_show_sharers is true. The adapter is attached
        // only when sharers is non-null.
        if (clientDetailData != null && clientDetailData.if_show_sharers) {
            layout_joint.setVisibility(View.VISIBLE);
            List<JointClientBean> joint_items = clientDetailData.sharers;
            if (clientDetailData.sharers != null) {
                listview_joint.setAdapter(new ClientJointAdapter(joint_items));
            }
        } else {
            layout_joint.setVisibility(View.GONE);
        }
        // Each supporting entry is checked against every keyword on its own, so one entry can add
        // several icons, in keyword order. For example, "WIFI宽带" adds the wifi icon and then the
        // broadband icon. Entries that match no keyword add nothing.
        if (clientDetailData.supporting != null && clientDetailData.supporting.size() != 0) {
            supportingList.clear();
            for (String supp : clientDetailData.supporting) {
                if (supp.contains("WIFI")) {
                    supportingList.add(new Supporting(R.mipmap.wifi));
                }
                if (supp.contains("电视")) {
                    supportingList.add(new Supporting(R.mipmap.tv));
                }
                if (supp.contains("书桌")) {
                    supportingList.add(new Supporting(R.mipmap.shuzhuo));
                }
                if (supp.contains("洗衣机")) {
                    supportingList.add(new Supporting(R.mipmap.xiyiji));
                }
                if (supp.contains("床")) {
                    supportingList.add(new Supporting(R.mipmap.chuang));
                }
                if (supp.contains("冰箱")) {
                    supportingList.add(new Supporting(R.mipmap.bingxiang));
                }
                if (supp.contains("空调")) {
                    supportingList.add(new Supporting(R.mipmap.kongtiao));
                }
                if (supp.contains("宽带")) {
                    supportingList.add(new Supporting(R.mipmap.kuandai));
                }
                if (supp.contains("衣柜")) {
                    supportingList.add(new Supporting(R.mipmap.yigui));
                }
                if (supp.contains("热水器")) {
                    supportingList.add(new Supporting(R.mipmap.reshuiqi));
                }
                if (supp.contains("灶具")) {
                    supportingList.add(new Supporting(R.mipmap.zaoju));
                }
                if (supp.contains("油烟机")) {
                    supportingList.add(new Supporting(R.mipmap.youyanji));
                }
            }
            // The grid section's final visibility is decided here, which overrides the earlier
            // rental-branch setting: hidden when no icon matched, shown otherwise.
            if (supportingList.size() == 0) {
                layout_supporting.setVisibility(View.GONE);
            } else {
                layout_supporting.setVisibility(View.VISIBLE);
                if (SupportGridviewApapter == null) {
                    SupportGridviewApapter = new SupportGridviewApapter(mContext, supportingList);
                    gridview.setAdapter(SupportGridviewApapter);
                } else {
                    SupportGridviewApapter.setSupportingList(supportingList);
                }
            }
        } else {
            layout_supporting.setVisibility(View.GONE);
        }
    }

    private void showAppointWindow() {
        // The popup's item listener is created on the first call and writes into the Bundle
        // captured then. Client id and uuid come from that first call; type, name, gender,
        // category and client name are re-put on each selection.
        final Bundle bundle = new Bundle();
        bundle.putString("clientUuid", clientDetailData.uuid);
        bundle.putInt("clientId", clientDetailData.id);
        bundle.putString("category", clientDetailData.type);
        if(mAppointPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            final TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleList = (ListView) view
                    .findViewById(R.id.scheduleList);
            // The schedule type list is taken from mCommonOptions when the popup is first built,
            // so the options must be loaded before this runs.
            scheduleList.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options.client_schedule_type));

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAppointWindow();
                }
            });
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    bundle.putString("type", mCommonOptions.options.client_schedule_type.get(position).type);
                    bundle.putString("type_name", mCommonOptions.options.client_schedule_type.get(position).name);
                    bundle.putString("gender", clientDetailData.gender);
                    bundle.putString("category", clientDetailData.type);
                    bundle.putString("client_name", clientDetailData.name);
                    // Only the "预约带看" type opens OrderFollowActivity. Under the "cszj" location
                    // that also needs if_create_sk. Every other type opens HouseRemindActivity
                    // with tag "2". The popup closes after any selection.
                    if (TextUtils.equals(mCommonOptions.options.client_schedule_type.get(position).name, "预约带看")) {
                        if (TextUtils.equals(location, "cszj")) {
                            if (clientDetailData.permissions.if_create_sk) {
                                startActivity(new Intent(mContext, OrderFollowActivity.class).putExtra("bundle", bundle));
                            } else {
                                AlertToast("没有操作权限");
                            }
                        } else {
                            startActivity(new Intent(mContext, OrderFollowActivity.class).putExtra("bundle", bundle));
                        }
                    } else {
                        bundle.putString("tag", "2");
                        startActivity(new Intent(mContext, HouseRemindActivity.class).putExtra("bundle", bundle));
                    }
                    hideAppointWindow();
                }
            });

            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mAppointPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        // Only dismisses; the window is kept for the next showAppointWindow.
        if(mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * 展示点击跟进窗口
     */
    private void showTrackWindow() {
        // As in the schedule popup, the item listener fills the Bundle captured on the first
        // build, and the type list comes from mCommonOptions at that time.
        final Bundle bundle = new Bundle();
        bundle.putString("clientId", "" + clientDetailData.id);
        bundle.putString("clientUuid", clientDetailData.uuid);
        bundle.putString("category", clientDetailData.type);

        if (mTrackPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_track, null, false);
            // Unlike the other popups this one fills the full height, so view_blank can catch taps
            // outside the list.
            mTrackPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);

            final TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView trackList = (ListView) view
                    .findViewById(R.id.trackList);
            trackList.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options.client_trace_type_for_add));

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideTrackWindow();
                }
            });
            trackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent;
                    // Every branch opens its screen with request code 3, so a child that returns
                    // result 2 reloads the record. DK goes to LookHouseActivity with flag 0, CS to
                    // DiscussTrackActivity, XFDK to NewHouseLookActivity, and any other type to
                    // CommonTrackActivity.
                    if ("DK".equals(mCommonOptions.options.client_trace_type_for_add.get(position).type)) {
                        bundle.putString("type", "DK");
                        bundle.putString("name", mCommonOptions.options.client_trace_type_for_add.get(position).name);
                        bundle.putString("clientName", clientDetailData.name);
                        bundle.putString("clientGender", clientDetailData.gender);
                        bundle.putInt("flag", 0);
                        intent = new Intent(mContext, LookHouseActivity.class).putExtra("bundle", bundle);
                        startActivityForResult(intent, 3);
                    } else if ("CS".equals(mCommonOptions.options.client_trace_type_for_add.get(position).type)) {
                        bundle.putString("type", "CS");
                        bundle.putString("name", mCommonOptions.options.client_trace_type_for_add.get(position).name);
                        bundle.putString("from", "client");
                        intent = new Intent(mContext, DiscussTrackActivity.class).putExtra("bundle", bundle);
                        startActivityForResult(intent, 3);
                    } else if ("XFDK".equals(mCommonOptions.options.client_trace_type_for_add.get(position).type)) {
                        // For XFDK the "type" key carries the client's type, not the trace type,
                        // and the client id is added as "id".
                        bundle.putString("type", clientDetailData.type);
                        bundle.putString("name", mCommonOptions.options.client_trace_type_for_add.get(position).name);
                        bundle.putString("clientName", clientDetailData.name);
                        bundle.putString("clientGender", clientDetailData.gender);
                        bundle.putString("id", clientID+"");
                        intent = new Intent(mContext, NewHouseLookActivity.class).putExtra("bundle", bundle);
                        startActivityForResult(intent, 3);
                    } else {
                        bundle.putString("type", mCommonOptions.options.client_trace_type_for_add.get(position).type);
                        bundle.putString("name", mCommonOptions.options.client_trace_type_for_add.get(position).name);
                        bundle.putString("from", "client");
                        intent = new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle);
                        startActivityForResult(intent, 3);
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
        if(mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }
    // 提示窗口
    private void showAlernDialog(String message) {
        // Not cancelable, so the dialog only closes through its OK button.
        builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initAgent(ClientDetail.Data info) {
        // A null assigners list is allowed, because AgentAdapter.getCount returns 0 for it.
        if (info == null) {
            return;
        }
        agentAdapter = new AgentAdapter(this, info.assigners);
        agentlistview.setAdapter(agentAdapter);
    }

    private void showCallPhoneDialog() {
    }

    private void showMobilePop() {
        // The window, its list view and its close handlers are built once. Each later call only
        // resizes the list and refreshes its rows.
        if (mobilePopupWindow == null) {
            View view = getLayoutInflater()
                    .inflate(R.layout.popwindow_mobile, null, false);
            mobilePopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = (ListView) view
                    .findViewById(R.id.mobileList);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };

            cancle.setOnClickListener(onClickListener);
            black.setOnClickListener(onClickListener);

            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // The count is taken before filtering. Fewer than 4 numbers give a fixed height of 400
        // pixels; 4 or more fill the popup.
        if (clientDetailData.mobiles.size() < 4) {
            ViewGroup.LayoutParams params = mobileListView.getLayoutParams();
            params.height = 400;
            mobileListView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mobileListView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mobileListView.setLayoutParams(params);
        }
        // Numbers that are empty or "0" are left out. The permission flags are given to the
        // adapter only when it is created; later calls replace its rows in place and notify it.
        if (mobileListAdapter == null) {
            List<Mobile> showMobile = new ArrayList<Mobile>();
            for (Mobile mobile : clientDetailData.mobiles) {
                if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                    showMobile.add(mobile);
                }
            }
            mobileListAdapter = new MobileListAdapter(mContext, clientDetailData.permissions.if_view_mobile, clientDetailData.permissions.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.getDataSource().clear();
            for (Mobile mobile : clientDetailData.mobiles) {
                if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                    mobileListAdapter.getDataSource().add(mobile);
                }
            }
            mobileListAdapter.notifyDataSetChanged();
        }

        // Drops down below the title bar.
        mobilePopupWindow.showAsDropDown(re_title);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * position is not used; the tapped row is read through the adapter's getPositionItem. Calling
     * needs both the if_mobile permission and the row's if_call flag.
     */
    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                Mobile mobile = mobileListAdapter.getPositionItem();
                if (clientDetailData.permissions.if_mobile && mobile.if_call) {
                    call(mobile);
                } else {
                    showAlernDialog(clientDetailData.permissions.if_mobile_message);
                }
                break;
            default:
                break;
        }
    }

    private void call(Mobile item) {
        showProgressDialog();
        clientRequest.call(clientDetailData.id, item.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    // Business code 1001, in either code or status_code, means the call was
                    // refused; the server message is toasted and no call state is prepared.
                    if (response.result.code == 1001 || response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        // Prepares the extras that MyPhoneStateListener passes to
                        // CallTraceActivity when the phone goes idle.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", clientDetailData.id + "");
                        bundle.putString("orderId", response.result.orderId);
                        bundle.putString("callId", response.result.callSid);
                        bundle.putBoolean("typeb", clientDetailData.permissions.if_source_client_return);
                        if (response.result != null) {
                            // In "two_way" mode the server rings back, so isCall is set at once.
                            // Otherwise the user confirms dialing caller_show; cancelling tells
                            // the server to drop the call through cancelCall.
                            if (!TextUtils.isEmpty(response.result.mode) && response.result.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true;
                            } else {
                                showDialog(response.result.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall = true;
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + response.result.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cancelCall(response.result.callSid);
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
            public void onFailure(Call request, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    private void cancelCall(String callSid) {
        showProgressDialog();
        // The response is ignored apart from hiding the progress dialog.
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response1) {
                hideProgressDialog();
            }

            @Override
            public void onFailure(Call request, IOException e) {
                hideProgressDialog();
            }
        });
    }

    private void lookMobile() {
        showProgressDialog();
        // The row is read from the adapter when the request is sent and again when the answer
        // arrives. Code 1000 opens the number dialog; any other code shows the server message.
        clientRequest.lookMobile(clientDetailData.id, mobileListAdapter.getPositionItem().client_phone_id, LookMobileResponse.class,
                new OkHttpCallback<LookMobileResponse>() {
                    @Override
                    public void onResponse(HttpResponse<LookMobileResponse> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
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
                    public void onFailure(Call request, IOException e) {
                        hideProgressDialog();
                        String message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                        AlertToast(message);
                    }
                });
    }

    /**
     * 查看电话
     */
    public void showMobileDialog(final LookMobileResponse httpResponse, final Mobile mobile) {
        // Shows the number together with how many times it has been viewed.
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(mContext);
        builder.setTimes(httpResponse.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The bundle carries empty orderId and callId, and isCall is not set here. After
                // this dial, the only idle-time action is the trace form, when calltrace is 0.
                bundle = new Bundle();
                bundle.putString("toable_type", "clients");
                bundle.putString("toable_id", clientDetailData.id + "");
                bundle.putString("orderId", "");
                bundle.putString("callId", "");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.phone);
                intent.setData(data);
                mContext.startActivity(intent);
                // An if_trace of 0 makes MyPhoneStateListener open the phone-view trace form once
                // the phone goes idle.
                calltrace = httpResponse.if_trace;
                LogUtil.i("call_trace","if_trace="+httpResponse.if_trace);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling also opens the trace form straight away when the server asks for one
                // (if_trace 0).
                if(httpResponse.if_trace == 0){
                    goToTrack();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 进入查看电话跟进界面
     */
    private void goToTrack(){
        // Opens the generic trace form fixed to type "CKDH". It is started without a request code,
        // so its result does not reload this record.
        final Bundle bundle = new Bundle();
        bundle.putString("clientId", "" + clientDetailData.id);
        bundle.putString("clientUuid", clientDetailData.uuid);
        bundle.putString("category", clientDetailData.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        Intent intent1 = new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle);
        startActivity(intent1);
    }
    /**
     * Draws the recent-trace timeline from list. getItem and getItemId are not used; row clicks
     * read list by position in onItemClick.
     */
    private class GenjinAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(ClientDetailActivity1.this,
                        R.layout.item_genjin, null);
                viewHolder = new ViewHolder();
                viewHolder.date = (TextView) convertView
                        .findViewById(R.id.date);
                viewHolder.time = (TextView) convertView
                        .findViewById(R.id.time);
                viewHolder.des = (TextView) convertView.findViewById(R.id.des);
                viewHolder.line = convertView
                        .findViewById(R.id.line);
                viewHolder.point = (ImageView) convertView
                        .findViewById(R.id.point);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ClientDetail.Data.TracesBean trace = list.get(position);
            // The first row hides the connecting line and uses point02; every later row shows the
            // line with point01.
            if (position == 0) {
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.point.setImageResource(R.mipmap.point02);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.point.setImageResource(R.mipmap.point01);

            }

            // The time view shows the trace description, and the des view shows the type label.
            viewHolder.time.setText(trace.description);
            String tempStr = "";
            if (!TextUtils.isEmpty(trace.type)) {

                // Known type codes map to fixed labels and unknown codes to "其他". An empty type
                // leaves the label as "".
                switch (trace.type) {
                    case "DH":
                        tempStr = "录音电话";
                        break;
                    case "PTDH":
                        tempStr = "普通电话";
                        break;
                    case "DK":
                        tempStr = "带看";
                        break;
                    case "SK":
                        tempStr = "实勘";
                        break;
                    case "JD":
                        tempStr = "接待";
                        break;
                    case "BF":
                        tempStr = "拜访";
                        break;
                    case "WT":
                        tempStr = "委托";
                        break;
                    case "CS":
                        tempStr = "磋商";
                        break;
                    case "CKDH":
                        tempStr = "查看电话";
                        break;
                    case "PK":

                        tempStr = "陪看";
                        break;
                    default:
                        tempStr = "其他";
                        break;
                }
            }

            viewHolder.des.setText(tempStr);
            // finished_at is formatted by DateUtil.dateStrtoStr; when it is missing the date view
            // is cleared, so a recycled row keeps no stale date.
            if(!TextUtils.isEmpty(trace.finished_at)){
                viewHolder.date.setText(DateUtil.dateStrtoStr(trace.finished_at));
            }else{
                viewHolder.date.setText("");
            }

            return convertView;
        }
    }

    private class ViewHolder {
        private TextView time;
        private TextView date;
        private TextView des;
        private View line;
        private ImageView point;
    }

    /**
     * On any non-null result the options are stored both in the field and in the "common_option"
     * preference, which init reads when if_change_config is false. The HTTP status is not checked
     * here.
     */
    private void getOptionsData(){
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response != null && response.result != null) {
                    CommonOptions common_options = response.result;
                    mCommonOptions = common_options;
                    PreferenceUtils.writeObjectConfig("common_option", common_options, mContext);
                    CommonOptions.Options options = common_options.options;
                }
            }
            @Override
            public void onFailure(Call request, IOException e) {
                String message;
                message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(message);
            }
        };
        // The saved token, "" by default, is passed to the options request.
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        new CommonRequest(mContext).getCommonOptions(token, CommonOptions.class, callback);
    }

    /**
     * A CLIENT_JOINT broadcast reloads the whole record so the joint-client section is up to date.
     */
    public class mBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("CLIENT_JOINT")) {
                getClientInfo();
            }
        }
    }

    /**
     * Lists the assigned agents with avatar, store, name and category; the time view is always
     * hidden.
     */
    public class AgentAdapter extends BaseAdapter {

        private Context context;
        private List<ClientDetail.Data.Assigner> list;


        public AgentAdapter(Context context, List<ClientDetail.Data.Assigner> list) {
            this.context = context;
            this.list = list;

        }

        @Override
        public int getCount() {
            // A null list counts as empty, which is what lets initAgent pass assigners unchecked.
            if (list == null) {
                return 0;
            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        //重写getView方法
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_person_clientdetail, null);
                holder.circleImageView = (CircleImageView) convertView.findViewById(R.id.avatar);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.store = (TextView) convertView.findViewById(R.id.store);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.msg = (ImageView) convertView.findViewById(R.id.msg);
                holder.phone = (ImageView) convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ClientDetail.Data.Assigner assigner = list.get(position);
            // Glide loads the avatar, showing icon_placeholder until the image is ready.
            Glide.with(ClientDetailActivity1.this)
                    .load(assigner.avatar).placeholder(R.mipmap.icon_placeholder)
                    .into(holder.circleImageView);
            holder.store.setText("所属门店：" + assigner.org);
            holder.name.setText(assigner.name);
            holder.category.setText(assigner.category);
            holder.time.setVisibility(View.GONE);
            holder.msg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty or "0" agent_id ignores the tap. Any other value opens the message
                    // composer, and sendMessage then parses it as an int.
                    if (TextUtils.isEmpty(assigner.agent_id ) || "0".equals(assigner.agent_id)) {
                        return;
                    }
                    showPopWindow(assigner.agent_id);
                }
            });
            holder.phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty mobile number shows a toast; otherwise the dialer opens with the
                    // number filled in.
                    if (TextUtils.isEmpty(assigner.mobile)) {
                        AlertToast("电话为空");
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + assigner.mobile);
                    intent.setData(data);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Returns the first 10 characters when date.date has 11 or more characters, the whole
         * string when it is shorter, and "" for a null date or empty text.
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
            }
            return "";
        }

        //创建Holder类
        class ViewHolder {
            private CircleImageView circleImageView;
            private TextView name;
            private TextView store;
            private TextView category;
            private TextView time;
            private ImageView msg;
            private ImageView phone;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * The window and its send listener are built whenever popWindow is null or not showing, so
     * receveId is captured at each open.
     */
    private void showPopWindow(final String receveId) {
        if (popWindow == null || !popWindow.isShowing()) {
            View popView = getLayoutInflater().inflate(R.layout.layout_sendmessage, null);
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView cancel = (TextView) popView.findViewById(R.id.cancel);
            TextView send = (TextView) popView.findViewById(R.id.send);
            View black = popView.findViewById(R.id.view_blank);
            final EditText editText = (EditText) popView.findViewById(R.id.input);
            // Opens the keyboard for the input field as the composer opens.
            showInputMethodDelayed(editText);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send needs non-empty trimmed text, and the trimmed text is what gets sent.
                    // Cancel and the blank area fall to the default case and just close the
                    // window.
                    switch (v.getId()) {
                        case R.id.send:
                            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                                AlertToast("请输入内容");
                            } else {
                                dissmissPopWindow();
                                sendMessage(receveId, editText.getText().toString().trim());
                            }
                            break;
                        default:
                            dissmissPopWindow();
                            break;
                    }
                }
            };
            cancel.setOnClickListener(onClickListener);
            send.setOnClickListener(onClickListener);
            black.setOnClickListener(onClickListener);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setBackgroundDrawable(new BitmapDrawable());
            popWindow.setFocusable(true);
            // The window resizes for the soft keyboard, and the keyboard follows the focusable
            // window.
            popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Setting the field to null makes the next showPopWindow build a new window with its own
     * receiver id.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


    private void sendMessage(String receveId, String content) {
        showProgressDialog();
        // receveId must parse as an int, otherwise Integer.parseInt throws before any request is
        // sent. On HTTP 200 the server message is toasted.
        new MsgRequest(mContext).repleyContactMsg(Integer.parseInt(receveId), content, sendId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response1) throws IOException {
                hideProgressDialog();
                if (response1.response.code() == 200) {
                    AlertToast(response1.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call request, IOException e) {
                hideProgressDialog();
                String message = "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error);
                AlertToast(message);
            }

        });
    }
    /**
     * Only the IDLE state is handled. It consumes the flags set by the call and phone-view flows,
     * so those flags must be set before the user leaves for the dialer.
     */
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲
                    // After an app-started call, opens CallTraceActivity with the prepared bundle,
                    // then clears both, so the same call does not trigger it twice.
                    if(isCall){
                        // 跳转到通话过程界面
                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    // After a phone-view dial that requires a trace, opens the trace form once and
                    // puts calltrace back to 1.
                    if(calltrace == 0){
                        goToTrack();
                        calltrace = 1;
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }
    /**
     * Brings the activity window's background alpha back to 1.0 through DisplayUtil when a popup
     * using this listener closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // 恢复背景透明度
            DisplayUtil.setBackgroundAlpha((Activity) mContext,1.0f);
        }
    }
}
