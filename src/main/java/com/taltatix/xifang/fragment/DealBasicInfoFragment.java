/*
 * Shows one deal record in a pull-to-refresh screen and runs the actions its permissions allow. A
 * refresh loads shared options once through getRequireOptions, then the deal through
 * getBarginDetail, and initData copies the reply into the injected views, choosing labels,
 * visibility and click targets from the deal's type and permission flags. User actions
 * (confirming, submitting, cancelling, deleting, approving, revealing or calling a phone number)
 * each go through a dialog or bottom popup and send a request. On a success code the screen
 * reloads or the host activity closes. barginDetail, bargainOptions, tag, bundle and popWindowOper
 * are shared across these callbacks, so most handlers expect a deal to have loaded already.
 */
package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BargainApproveListActivity;
import com.taltatix.xifang.activity.BargainTrackActivity;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.ClientDetailActivity1;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.KeyImgActivty;
import com.taltatix.xifang.activity.RejectActivity;
import com.taltatix.xifang.activity.UploadBargainActivity;
import com.taltatix.xifang.activity.bargain.AddBargainActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.ConfirmStatus1;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.BargainCallMobileDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.MyDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for the static views and as the refresh listener for
 * swipeRefreshLayout, so one onClick switch on view ids and one onRefresh serve every fixed button
 * and every pull gesture.
 */
public class DealBasicInfoFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Deal id read from the host intent extra "id" in init; it keys every deal request and is
     * forwarded to the reject and tracking screens.
     */
    private String id;
    @ViewInject(R.id.clientline)
    private LinearLayout clientline;
    @ViewInject(R.id.iv_client_go)
    private ImageView iv_client_go;
    @ViewInject(R.id.iv_person_go)
    private ImageView iv_person_go;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.line_perfermance)
    private LinearLayout linePerfermance;
    @ViewInject(R.id.layoutcwtr)
    private LinearLayout layoutcwtr;
    @ViewInject(R.id.layoutwtr)
    private LinearLayout layoutwtr;
    @ViewInject(R.id.layoutgyr)
    private LinearLayout layoutgyr;
    @ViewInject(R.id.rl_receive_paid)
    private RelativeLayout rlRecivePaid;
    @ViewInject(R.id.rl_fee_detail)
    private RelativeLayout rlFeeDetail;
    /**
     * Read from preferences under the key "location"; initData hides linesure when it equals
     * "jinse".
     */
    private String location;
    @ViewInject(R.id.submission)
    private TextView submission;
    private boolean isFeeDown = false;
    private boolean isRecivePaidDown = false;
    private boolean isPerfermanceDown = false;
    /**
     * One adapter per attachment grid, rebuilt in initData from the pic categories "client",
     * "owner" and "other" in that order.
     */
    private ImagAdapter mffjAdapter, maiffjAdapter, qtffAdapter;
    /**
     * Used by lookMobileHouse; call goes through the separate mHouseRequest instance, which init
     * also creates.
     */
    private HouseRequest houseRequest;
    private BarginRequest bargainRequest;
    private ClientRequest clientRequest;
    /**
     * Emptied at the start of every initData pass.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * Telephony service and listener, both assigned in init; onResume registers the listener for
     * call-state changes and onPause removes it.
     */
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    private Double margin = 0.0;
    /**
     * Becomes true once the server accepts the read mark, after which theMsgRead returns at once,
     * so a message is marked at most once per fragment instance.
     */
    private boolean isRead = false;
    private View mApproveView;
    private CallRequest callRequest;
    /**
     * Two fixed decimals with at least one integer digit, for example 1234.5 formats as "1234.50"
     * and 0.5 as "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private double totalMoney = 0.00;
    private double distrMoney = 0.00;
    private double otherMoney = 0.00;
    /**
     * One popup slot shared by the action sheet and the person-details sheet; each opener
     * dismisses the current one first, so only one shows at a time.
     */
    private PopupWindow popWindowOper;
    /**
     * Extras for the call-tracking screen, created in the call reply handlers, completed when the
     * user taps the call button, and set back to null once copied into the intent.
     */
    private Bundle bundle;
    /**
     * tag is 1 when the last phone action targeted the house owner and 2 for the client; the call
     * dialogs and jump read it to choose between "source_id" and "client_id". from is the intent
     * extra "from", default 0; 1 enables the read-marking in init.
     */
    private int tag, from;
    /**
     * Receives the options' assign_fee_type list on a successful options load; since isFirst turns
     * false on that load, later refreshes do not append again.
     */
    private List<String> distrTypes = new ArrayList<>();
    /**
     * Request code for the upload screen; a result code of 1 sets the back-refresh flag and
     * reloads.
     */
    private static final int MODIFY_BARGAIN = 10;
    /**
     * Static, so the value is shared by every instance of this fragment in the process; set when
     * the upload screen reports a change, read by OnBackRefresh and reset by setBackRefresh.
     */
    private static boolean isOnBackRefresh = false;
    /**
     * True until one options reply with HTTP 200 arrives; onRefresh uses it to choose between
     * loading options and detail or the detail alone.
     */
    private boolean isFirst = true;
    private BargainOptions bargainOptions;
    private String bargainId;
    private String hasRead;
    /**
     * Message id from the intent extra "msg_id", sent by theMsgRead.
     */
    private String msgId;//消息id
    private MsgRequest msgRequest;
    /**
     * Set to true after any successful submission, confirmation, reapproval, cancellation or
     * deletion.
     */
    private boolean isOperate = false;
    /**
     * Holds the approval dialog while it is open; both of its buttons dismiss it and reset this
     * field to null.
     */
    MyDialog dialog3;
    private boolean isPersonNumOpen = false;
    private boolean isClientNumOpen = false;
    /**
     * Makes firstRefresh trigger a load at most once.
     */
    private boolean firstfreshed = true;
    /**
     * Request code for the reject screen opened with tag 2; a result code of 1 reloads the deal.
     */
    private static final int REJECT = 1;

    /**
     * The approval dialog's checkboxes, rebound each time showApproveDialog inflates a fresh
     * layout; confirmBargain reads their states.
     */
    private CheckBox housetatus, clientstatus;


    private CheckBox houseinfo, clientinfo;


    private ImageView cancels;


    private TextView approveconfirm;
    /**
     * Set to true when the server answers a call request with mode "two_way".
     */
    private boolean isCall=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载当前的视图页面
        View view = inflater.inflate(R.layout.fragment_dealbasicinfo, container, false);
        // Fills every @ViewInject field of this fragment from the inflated layout, including
        // fields declared further down the class, so the view fields are bound from here on.
        x.view().inject(this, view);
        return view;
    }

    /**
     * Lets the host start the first load on demand; after one call firstfreshed is false and later
     * calls do nothing, so returning to the page does not reload it.
     */
    public void firstRefresh() {
        if (firstfreshed) {
            swipeRefreshLayout.refresh();
            firstfreshed = false;
        }
    }

    @Override
    public void init() {
        super.init();
        id = getActivity().getIntent().getStringExtra("id");

        // Stored once here; initData compares it with "jinse" on every pass.
        location = PreferenceUtils.readStrConfig("location", getContext());

        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        callRequest = new CallRequest(getActivity());
        mHouseRequest = new HouseRequest(getActivity());
        from = getActivity().getIntent().getIntExtra("from", 0);
        // When opened from a message (from equals 1) whose "if_read" extra equals "未读", the
        // message is reported as read before any deal data loads; any other value skips the
        // request.
        if (from == 1) {
            hasRead = getActivity().getIntent().getStringExtra("if_read");
            msgId = getActivity().getIntent().getStringExtra("msg_id");
            if ("未读".equals(hasRead)) {
                //把行读取掉
                theMsgRead();
            }
        }
        LogUtil.d("wangbo", "id=" + id);
        houseRequest = new HouseRequest(getActivity());
        bargainRequest = new BarginRequest(getActivity());
        clientRequest = new ClientRequest(getActivity());
        // Links the injected scroll view to the injected refresh layout, so this depends on
        // onCreateView having bound both.
        swipeRefreshLayout.setRefreshView(scrollView);
    }

    /**
     * Reports msgId as read, returning at once after an earlier success and creating the
     * MsgRequest on first use. Only HTTP 200 with result code 1000 sets isRead; a 200 with any
     * other code or a null body changes nothing, so a later call retries, and a non-200 toasts the
     * status code and message.
     */
    private void theMsgRead() {
        if (isRead) {
            return;
        }
        if (msgRequest == null) {
            msgRequest = new MsgRequest(getActivity());
        }
        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    ReadErrorMsg result = httpResponse.result;
                    if (httpResponse.result == null) {
                        return;
                    }
                    if (httpResponse.result.code == 1000) {
                        isRead = true;
                    }
                } else {
                    AlertToast("读取数据失败" + httpResponse.response.code() + " " + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                // Failures without an exception or message stay silent; otherwise the exception
                // text is shown only when it is exactly the offline message, and any other failure
                // gets the fixed failure text.
                if (e != null && e.getMessage() != null) {
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "读取数据失败");

                }
            }
        });
    }

    private BarginDetail barginDetail;

    @ViewInject(R.id.note)
    private TextView note;

    /**
     * 查看成交信息
     */
    private void getBarginDetail() {
        // Fetches the deal by id and hands it to initData. The refresh spinner is stopped first in
        // both callbacks. A 200 reply always replaces barginDetail, even with a null body, in
        // which case initData returns without touching the views.
        bargainRequest.getBargainDetail(id, BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    barginDetail = httpResponse.result;
                    initData();
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                swipeRefreshLayout.refreshFinish();
                // The exception text is shown only when it equals the offline message; every other
                // failure shows the fixed failure text, a pattern the other requests here repeat.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    /**
     * Keeps the first 10 characters of longer values, so a 19-character timestamp becomes its
     * leading 10 characters; null, empty or values of 10 characters or fewer are returned
     * unchanged.
     */
    private String initStr(String datetime) {
        if (!TextUtils.isEmpty(datetime) && datetime.length() > 10) {
            return datetime.substring(0, 10);
        }
        return datetime;
    }

    /**
     * First stage of a refresh: loads the shared options, appends assign_fee_type to distrTypes,
     * clears isFirst and then requests the deal, so initData runs with bargainOptions already set.
     * If this request fails, the deal is not requested and isFirst stays true, so the next pull
     * retries both.
     */
    private void getRequireOptions() {
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> httpResponse) {
                // Stopped here and again by getBarginDetail when its own reply arrives.
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    bargainOptions = httpResponse.result;
                    // Cleared on any 200 reply, so later refreshes skip the options request even
                    // when the body was empty and bargainOptions stayed null.
                    isFirst = false;
                    if (httpResponse != null && httpResponse.result != null) {
                        distrTypes.addAll(httpResponse.result.assign_fee_type);
                    }
                    getBarginDetail();
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    @ViewInject(R.id.groupagent)
    private TextView groupAgent;
    @ViewInject(R.id.housearea)
    private TextView houseArea;
    @ViewInject(R.id.houseTitle)
    private TextView houseTitle;
    @ViewInject(R.id.houseNum)
    private TextView houseNum;
    @ViewInject(R.id.person)
    private TextView housePerson;
    @ViewInject(R.id.client_num)
    private TextView clientNum;
    @ViewInject(R.id.clientName)
    private TextView clientName;
    @ViewInject(R.id.house_mobile_see)
    private ImageView houseMobileSee;
    @ViewInject(R.id.person_phone)
    private TextView personPhone;

    @ViewInject(R.id.client_mobile_see)
    private ImageView clientMobileSee;
    @ViewInject(R.id.client_phone)
    private TextView clientPhone;
    @ViewInject(R.id.client_from)
    private TextView clientFrom;
    @ViewInject(R.id.bargainnum)
    private TextView bargainNum;

    @ViewInject(R.id.type)
    private TextView transtionType;

    @ViewInject(R.id.barginprice)
    private TextView barginPrice;
    /**
     * 付款方式
     */
    @ViewInject(R.id.payway)
    private TextView payway;
    /**
     * 贷款金额
     */
    @ViewInject(R.id.dkje)
    private TextView dkje;
    /**
     * 收款金额
     */
    @ViewInject(R.id.receive)
    private TextView receiveMoney;
    @ViewInject(R.id.ll_payway)
    private LinearLayout ll_payway;

    @ViewInject(R.id.cwtbh)
    private TextView cwtbh;
    @ViewInject(R.id.txt_date)
    private TextView dateType;
    @ViewInject(R.id.trsanferdate)
    private TextView trsanferDate;
    @ViewInject(R.id.qian_date)
    private TextView qian_date;
    @ViewInject(R.id.line_date)
    private LinearLayout lineDate;
    @ViewInject(R.id.line_main)
    private LinearLayout main;

    @ViewInject(R.id.ll_transfer_status)
    private LinearLayout ll_transfer_status;
    @ViewInject(R.id.tv_transfer_status)
    private TextView tv_transfer_status;

    @ViewInject(R.id.make_status)
    private TextView makeStatus;
    @ViewInject(R.id.tv_edit)
    private TextView tv_edit;


    @ViewInject(R.id.gridmffj)
    private NoScrollGridView gridmffj;
    @ViewInject(R.id.gridmaiffj)
    private NoScrollGridView gridmaiffj;
    @ViewInject(R.id.gridqtfj)
    private NoScrollGridView gridqtfj;

    @ViewInject(R.id.approve)
    private TextView approve;

    @ViewInject(R.id.refuse)
    private TextView refuse;
    @ViewInject(R.id.confirm)
    private TextView confirm;

    @ViewInject(R.id.unapprove)
    private TextView unapprove;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.basic_swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    /**
     * 重回
     */
    @ViewInject(R.id.reject)
    private TextView reject;
    @ViewInject(R.id.house_mobile_call)
    private ImageView house_mobile_call;

    @ViewInject(R.id.client_mobile_call)
    private ImageView client_mobile_call;

    /**
     * Copies barginDetail into the views. It returns early when the deal or its data is missing,
     * or when the fragment is detached or its activity is finishing, because the reply can arrive
     * after the user has left. Most text fields get "" when the value is empty, so a refresh
     * clears stale text; status, dkje and the lease signing date are written only when a value
     * exists.
     */
    private void initData() {
        if (barginDetail == null || barginDetail.data == null || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        // The organization label needs both assigners_info and agent_info present; otherwise it is
        // blanked.
        if (barginDetail.data.assigners_info != null && barginDetail.data.agent_info != null) {
            if (!TextUtils.isEmpty(barginDetail.data.agent_info.org_info)) {
                groupAgent.setText(barginDetail.data.agent_info.org_info);

            } else {
                groupAgent.setText("");
            }
        } else {
            groupAgent.setText("");
        }

        // The manual-trace entry lrgj shows only when options mark the site as special-local and
        // the deal's bargain_trace permission is true; missing options hide it.
        if (bargainOptions != null && bargainOptions.is_special_local) {
            if (barginDetail.data.permission.bargain_trace) {
                lrgj.setVisibility(View.VISIBLE);
            } else {
                lrgj.setVisibility(View.GONE);
            }
        } else {
            lrgj.setVisibility(View.GONE);
        }
        // Sets tv_receiver to the ratio followed by ":" for the entry whose category is "应收业绩"; if
        // several match, the last one wins, and if none match the label keeps its earlier text.
        if (bargainOptions != null && bargainOptions.bargain_performance != null) {
            for (int i = 0; i < bargainOptions.bargain_performance.size(); i++) {
                if ("应收业绩".equals(bargainOptions.bargain_performance.get(i).category)) {
                    tv_receiver.setText(bargainOptions.bargain_performance.get(i).ratio + ":");
                }
            }
        }


        // For "jinse" the linesure row is hidden; no other code in this class changes its
        // visibility.
        if ("jinse".equals(location)) {
            linesure.setVisibility(View.GONE);
        }
        // Written only when non-empty; with an empty status the view keeps its previous visibility
        // and text.
        if (!TextUtils.isEmpty(barginDetail.data.status)) {
            status.setVisibility(View.VISIBLE);
            status.setText(barginDetail.data.status);
        }

        if (!TextUtils.isEmpty(barginDetail.data.agreement_no)) {
            bargainNum.setText(barginDetail.data.agreement_no);
        } else {
            bargainNum.setText("");
        }
        // Shows the "[离职]" badge next to the agent only when agent_status equals "离职", and hides
        // it otherwise.
        if ("离职".equals(barginDetail.data.agent_status)) {
            groupagentstatus.setVisibility(View.VISIBLE);
            groupagentstatus.setText("[离职]");
        } else {
            groupagentstatus.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(barginDetail.data.type)) {
            transtionType.setText(barginDetail.data.type);
        } else {
            transtionType.setText("");
        }
        if (!TextUtils.isEmpty(barginDetail.data.rated_price)) {
            barginPrice.setText(barginDetail.data.rated_price);
        } else {
            barginPrice.setText("");
        }
        // The payment row depends on type_class, not on type. An empty payment_method shows "不限".
        // The loan amount is written only for "按揭贷款" or "公积金", so a payment_amount of "500000"
        // shows as "500000元"; for other methods dkje keeps its previous text.
        if (TextUtils.equals(barginDetail.data.type_class, "买卖")) {
            ll_payway.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(barginDetail.data.payment_method)) {
                payway.setText("不限");
            } else {
                payway.setText(barginDetail.data.payment_method);
                if (TextUtils.equals("按揭贷款", barginDetail.data.payment_method) || TextUtils.equals("公积金", barginDetail.data.payment_method)) {

                    if (TextUtils.isEmpty(barginDetail.data.payment_amount)) {
                        dkje.setText("");
                    } else {
                        dkje.setText(barginDetail.data.payment_amount + "元");
                    }
                }
            }
        } else {
            ll_payway.setVisibility(View.GONE);

        }

        // Concatenated without a check, so the commission's string form is always followed by "元".
        receiveMoney.setText(barginDetail.data.receivable_commission + "元");
        // Three date layouts by type: "买卖" shows closed_at under "过户日期:" plus the warrant status;
        // "租赁" hides the warrant row and shows the lease period under "出租日期:"; any other type
        // shows warrant.warrant_end_at under "过户日期:" plus the warrant status.
        if ("买卖".equals(barginDetail.data.type)) {
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                qian_date.setText(initStr(barginDetail.data.fixtured_at));
            } else {
                qian_date.setText("");
            }
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("过户日期:");
            if (!TextUtils.isEmpty(barginDetail.data.closed_at)) {
                trsanferDate.setText(initStr(barginDetail.data.closed_at));
            } else {
                trsanferDate.setText("");
            }
            ll_transfer_status.setVisibility(View.VISIBLE);
            if (barginDetail.data.warrant.warrant_status != null && !TextUtils.isEmpty(barginDetail.data.warrant.warrant_status)) {
                tv_transfer_status.setText(barginDetail.data.warrant.warrant_status);
            } else {
                tv_transfer_status.setText("");
            }
        } else if ("租赁".equals(barginDetail.data.type)) {
            ll_transfer_status.setVisibility(View.GONE);

            // In the lease branch the signing date is set only when present; an empty value leaves
            // the previous text.
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                qian_date.setText(initStr(barginDetail.data.fixtured_at));
            }
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("出租日期:");
            // Lease period: start_at and stop_at are each cut by initStr and joined with "-"; with
            // an empty stop_at only the start is shown, and with an empty start_at the field is
            // blank even if stop_at exists.
            if (!TextUtils.isEmpty(barginDetail.data.start_at)) {
                String time = initStr(barginDetail.data.start_at);
                if (!TextUtils.isEmpty(barginDetail.data.stop_at)) {
                    time = time + "-" + initStr(barginDetail.data.stop_at);
                }
                trsanferDate.setText(time);
            } else {
                trsanferDate.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(barginDetail.data.fixtured_at)) {
                qian_date.setText(initStr(barginDetail.data.fixtured_at));
            } else {
                qian_date.setText("");
            }
            lineDate.setVisibility(View.VISIBLE);
            dateType.setText("过户日期:");
            if (!TextUtils.isEmpty(barginDetail.data.warrant.warrant_end_at)) {
                trsanferDate.setText(initStr(barginDetail.data.warrant.warrant_end_at));
            } else {
                trsanferDate.setText("");
            }
            ll_transfer_status.setVisibility(View.VISIBLE);
            if (barginDetail.data.warrant.warrant_status != null && !TextUtils.isEmpty(barginDetail.data.warrant.warrant_status)) {
                tv_transfer_status.setText(barginDetail.data.warrant.warrant_status);
            } else {
                tv_transfer_status.setText("");
            }
        }

        // Owner details from bargain_source. housePerson set here is overwritten by the
        // data.source block below whenever that block exists, so source.owner_name takes
        // precedence.
        if (barginDetail.data.bargain_source != null) {
            if (!TextUtils.isEmpty(barginDetail.data.bargain_source.owner.name)) {
                housePerson.setText(barginDetail.data.bargain_source.owner.name);
            } else {
                housePerson.setText("");
            }
            address_gong.setText(!TextUtils.isEmpty(barginDetail.data.bargain_source.owner.address) ? barginDetail.data.bargain_source.owner.address : "");
            idcard_gong.setText(!TextUtils.isEmpty(barginDetail.data.bargain_source.owner.idcard) ? barginDetail.data.bargain_source.owner.idcard : "");
            gj.setText(!TextUtils.isEmpty(barginDetail.data.bargain_source.owner.nationality) ? barginDetail.data.bargain_source.owner.nationality : "");
            yzbh.setText(!TextUtils.isEmpty(barginDetail.data.bargain_source.owner.zipconde) ? barginDetail.data.bargain_source.owner.zipconde : "");

        }
        // Client identity fields from bargain_client fill sfzh, cgj, cyzbh and cdz, blanking each
        // empty value.
        if (barginDetail.data.bargain_client != null) {
            if (!TextUtils.isEmpty(barginDetail.data.bargain_client.client.idcard)) {
                sfzh.setText(barginDetail.data.bargain_client.client.idcard);
            } else {
                sfzh.setText("");
            }
            cgj.setText(!TextUtils.isEmpty(barginDetail.data.bargain_client.client.nationality) ? barginDetail.data.bargain_client.client.nationality : "");
            cyzbh.setText(!TextUtils.isEmpty(barginDetail.data.bargain_client.client.zipconde) ? barginDetail.data.bargain_client.client.zipconde : "");
            cdz.setText(!TextUtils.isEmpty(barginDetail.data.bargain_client.client.address) ? barginDetail.data.bargain_client.client.address : "");
        }
        // Written without a check; TextView.setText treats null as empty text.
        note.setText(barginDetail.data.description);

        // House summary: title, code and area, then owner name and the phone row with its reveal
        // and call icons.
        if (barginDetail.data.source != null) {
            if (!TextUtils.isEmpty(barginDetail.data.source.title)) {
                houseTitle.setText(barginDetail.data.source.title);
            } else {
                houseTitle.setText("");
            }
            if (!TextUtils.isEmpty(barginDetail.data.source.uuid)) {
                houseNum.setText(barginDetail.data.source.uuid);
            } else {
                houseNum.setText("");
            }
            if (!TextUtils.isEmpty(barginDetail.data.source.source_area)) {
                houseArea.setText(barginDetail.data.source.source_area);
            } else {
                houseArea.setText("");
            }
            if (!TextUtils.isEmpty(barginDetail.data.source.owner_name)) {
                housePerson.setText(barginDetail.data.source.owner_name);
            } else {
                housePerson.setText("");
            }
            // The house row's click opens the house detail by this id, so a record without uuid or
            // with id 0 loses the listener set in registerEvents and its arrow.
            if (barginDetail.data.source.uuid == null || barginDetail.data.source.id == 0) {
                houseline.setOnClickListener(null);
                iv_person_go.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(String.valueOf(barginDetail.data.source.id))) {
                iv_person_go.setVisibility(View.INVISIBLE);
                houseMobileSee.setVisibility(View.INVISIBLE);
                houseline.setOnClickListener(null);
                if (barginDetail.data.source.mobile != null) {
                    if (!TextUtils.isEmpty(barginDetail.data.source.mobile.mobile)) {
                        personPhone.setText(barginDetail.data.source.mobile.mobile);
                    } else {
                        personPhone.setText("");
                    }

                } else {
                    personPhone.setText("");

                }
            } else {
                // The reveal icon shows only when a mobile object exists and its if_view_mobile is
                // true, and the call icon beside it only for special-local sites. The text shown
                // is owner_phone; mobile.mobile replaces it only after the reveal icon is tapped.
                if (barginDetail.data.source.mobile == null) {
                    houseMobileSee.setVisibility(View.INVISIBLE);
                } else if (barginDetail.data.source.mobile.if_view_mobile) {
                    houseMobileSee.setVisibility(View.VISIBLE);
                    if (bargainOptions.is_special_local) {
                        house_mobile_call.setVisibility(View.VISIBLE);
                    } else {
                        house_mobile_call.setVisibility(View.INVISIBLE);
                    }
                } else {
                    houseMobileSee.setVisibility(View.INVISIBLE);

                }
                if (!TextUtils.isEmpty(barginDetail.data.source.owner_phone)) {
                    personPhone.setText(barginDetail.data.source.owner_phone);
                } else {
                    personPhone.setText("");
                }

            }


        }
        // Client summary built the same way as the house block; client id 0 or a missing uuid
        // likewise drops the row click and its arrow.
        if (barginDetail.data.client != null) {
            if (!TextUtils.isEmpty(barginDetail.data.client.client_name)) {
                clientName.setText(barginDetail.data.client.client_name);
            } else {
                clientName.setText("");
            }
            if (!TextUtils.isEmpty(barginDetail.data.client.uuid)) {
                clientNum.setText(barginDetail.data.client.uuid);
            } else {
                clientNum.setText("");
            }
            if (barginDetail.data.client.uuid == null || barginDetail.data.client.id == 0) {
                clientline.setOnClickListener(null);
                iv_client_go.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(String.valueOf(barginDetail.data.client.id))) {
                iv_client_go.setVisibility(View.INVISIBLE);
                clientMobileSee.setVisibility(View.INVISIBLE);
                clientline.setOnClickListener(null);

                if (barginDetail.data.client.mobile != null && barginDetail.data.client.mobile.mobile != null) {

                    clientPhone.setText(barginDetail.data.client.mobile.mobile);
                } else {
                    clientPhone.setText("");

                }
            } else {
                // Unlike the house block, reveal visibility here follows client.if_view_mobile
                // rather than the flag on the mobile object.
                if (barginDetail.data.client.mobile == null) {
                    clientMobileSee.setVisibility(View.INVISIBLE);
                } else if (barginDetail.data.client.if_view_mobile) {
                    clientMobileSee.setVisibility(View.VISIBLE);
                    if (bargainOptions.is_special_local) {

                        client_mobile_call.setVisibility(View.VISIBLE);
                    } else {
                        client_mobile_call.setVisibility(View.INVISIBLE);
                    }
                } else {
                    clientMobileSee.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(barginDetail.data.client.client_phone)) {

                    clientPhone.setText(barginDetail.data.client.client_phone);
                } else {
                    clientPhone.setText("");

                }

            }

            // Client source and consignor code, each blanked when empty.
            if (!TextUtils.isEmpty(barginDetail.data.client.client_come_from)) {
                clientFrom.setText(barginDetail.data.client.client_come_from);
            } else {
                clientFrom.setText("");
            }
            if (!TextUtils.isEmpty(barginDetail.data.client.client_consignor_code)) {
                cwtbh.setText(barginDetail.data.client.client_consignor_code);
            } else {
                cwtbh.setText("");
            }
        }


        urlList.clear();
        // A null list is replaced with an empty one, so the upload intents built later pass a list
        // rather than null.
        if (barginDetail.data.pics == null) {
            barginDetail.data.pics = new ArrayList<>();
        }

        List<BarginDetail.DataBean.Pic> mffj = new ArrayList<>();
        List<BarginDetail.DataBean.Pic> maiffj = new ArrayList<>();
        List<BarginDetail.DataBean.Pic> qtfj = new ArrayList<>();
        // Splits pictures by category: "client" to gridmffj, "owner" to gridmaiffj, "other" to
        // gridqtfj; other categories appear in no grid. Adapters are replaced only when at least
        // one picture exists, so with none the grids keep their earlier adapters.
        if (barginDetail.data.pics != null && barginDetail.data.pics.size() > 0) {
            for (BarginDetail.DataBean.Pic pic : barginDetail.data.pics) {
                if ("client".equals(pic.category)) {
                    mffj.add(pic);
                }
                if ("owner".equals(pic.category)) {
                    maiffj.add(pic);
                }
                if ("other".equals(pic.category)) {
                    qtfj.add(pic);
                }
            }
            mffjAdapter = new ImagAdapter(getContext(), mffj);
            gridmffj.setAdapter(mffjAdapter);
            maiffjAdapter = new ImagAdapter(getContext(), maiffj);
            gridmaiffj.setAdapter(maiffjAdapter);
            qtffAdapter = new ImagAdapter(getContext(), qtfj);
            gridqtfj.setAdapter(qtffAdapter);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when a launched screen returns result code 1; other request codes are not
        // handled here.
        switch (requestCode) {
            // An upload that changed the deal also sets the static back-refresh flag, so the host
            // can see that the deal changed.
            case MODIFY_BARGAIN:
                if (resultCode == 1) {
                    isOnBackRefresh = true;
                    swipeRefreshLayout.refresh();
                }
                break;
            case REJECT:
                if (resultCode == 1) {
                    swipeRefreshLayout.refresh();
                }
                break;

            // 22 is the request code the action sheet uses for "取消确认".
            case 22:
                if (resultCode == 1) {
                    swipeRefreshLayout.refresh();

                }
        }
    }

    /**
     * Returns the static flag set after a successful upload.
     */
    public boolean OnBackRefresh() {
        if (isOnBackRefresh) {
            return true;
        }
        return false;
    }

    /**
     * Resets the static flag, which all instances share.
     */
    public void setBackRefresh() {
        isOnBackRefresh = false;
    }

    /**
     * Public entry for the host to reload; the load step is chosen by onRefresh through isFirst.
     */
    public void refresh() {
        swipeRefreshLayout.refresh();
    }

    /**
     * Wires the static views; initData may later remove the houseline and clientline listeners set
     * here when the linked record has no id.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();

        tv_edit.setOnClickListener(this);

        confirm.setOnClickListener(this);

        approve.setOnClickListener(this);

        submission.setOnClickListener(this);
        unapprove.setOnClickListener(this);
        delete.setOnClickListener(this);
        refuse.setOnClickListener(this);
        houseMobileSee.setOnClickListener(this);
        house_mobile_call.setOnClickListener(this);
        client_mobile_call.setOnClickListener(this);
        clientMobileSee.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        houseline.setOnClickListener(this);
        clientline.setOnClickListener(this);
        reject.setOnClickListener(this);
        // The more-actions sheet reads barginDetail.data.permission, so it expects a deal to have
        // loaded.
        txt_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreOperate();
            }
        });
        // Opens the tracking screen for a manual entry on this deal, with tag "1" and trace_type
        // "手动录入".
        lrgj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bargain_id", id);
                bundle.putString("tag", "1");
                bundle.putString("trace_type", "手动录入");
                Intent intent = new Intent(getContext(), BargainTrackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Co-owner sheet (index 1) from bargain_source.common, read from barginDetail at tap time.
        layoutgyr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showgry(1, barginDetail.data.bargain_source.common);
            }
        });
        // Consignor sheet (index 2) from the house side's bargain_source.consignor.
        layoutwtr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showgry(2, barginDetail.data.bargain_source.consignor);

            }
        });
        // Consignor sheet (index 2) from the client side's bargain_client.consignor.
        layoutcwtr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showgry(2, barginDetail.data.bargain_client.consignor);

            }
        });
    }

    /**
     * Builds the bottom action sheet from permission flags. Each label also names its command in
     * TypeAdapter's click handler, so the text here must match the strings checked there exactly.
     */
    private void moreOperate() {
        dissmissOperWindow();
        View popView = View.inflate(getContext(), R.layout.dialog_bargain_op, null);
        GridView gridView = (GridView) popView.findViewById(R.id.gridview);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.blank);

        List<BaseObject> baseObjects = new ArrayList<>();
        BaseObject baseObject = null;
        BaseObject baseObject1 = new BaseObject(0, "编辑", "");
        BaseObject baseObject2 = new BaseObject(0, "取消确认", "");
        BaseObject baseObject3 = new BaseObject(0, "驳回", "");
        BaseObject baseObject4 = new BaseObject(0, "删除", "");
        BaseObject baseObject5 = new BaseObject(0, "确认", "");
        BaseObject baseObject6 = new BaseObject(0, "提报", "");
        BaseObject baseObject7 = new BaseObject(0, "上传附件", "");


        popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // With if_progress, the sheet holds only the progress label (when non-empty) and delete if
        // allowed. Otherwise up to seven cells follow a fixed order: confirm, submit, delete,
        // rebut, cancel-confirm, edit, upload. For example, only if_pass and if_edit gives two
        // cells, "确认" then "编辑". A null permission leaves the sheet empty.
        if (barginDetail.data.permission != null) {
            if (barginDetail.data.permission.if_progress) {
                if (!TextUtils.isEmpty(barginDetail.data.approve_progress)) {
                    baseObject = new BaseObject(0, barginDetail.data.approve_progress, "");
                    baseObjects.add(baseObject);
                }
                if (barginDetail.data.permission.if_delete) {
                    baseObjects.add(baseObject4);
                }

            } else {
                if (barginDetail.data.permission.if_pass) {
                    baseObjects.add(baseObject5);
                }
                if (barginDetail.data.permission.if_submission) {
                    baseObjects.add(baseObject6);
                }
                if (barginDetail.data.permission.if_delete) {
                    baseObjects.add(baseObject4);
                }
                if (barginDetail.data.permission.if_rebut) {
                    baseObjects.add(baseObject3);
                }
                if (barginDetail.data.permission.if_cancel) {
                    baseObjects.add(baseObject2);
                }
                if (barginDetail.data.permission.if_edit) {
                    baseObjects.add(baseObject1);
                }
                if (barginDetail.data.permission.if_upload_pic) {
                    baseObjects.add(baseObject7);
                }


            }
        }


        typeAdapter = new TypeAdapter(getContext(), baseObjects);
        gridView.setAdapter(typeAdapter);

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

        // Full-width, content-high and focusable, anchored to the bottom centre of the fragment's
        // root view.
        popWindowOper = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses and forgets the shared popup; one that exists but is not showing keeps its
     * reference until the next sheet replaces it.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null && popWindowOper.isShowing()) {
            popWindowOper.dismiss();
            popWindowOper = null;
        }
    }

    /**
     * Shows one person's details in a bottom sheet. Index 1 uses the co-owner titles with every
     * row; index 2 uses the consignor titles and hides line1 to line3; any other index keeps the
     * layout's titles. Each empty field is written as "".
     */
    private void showgry(int index, BarginDetail.DataBean.Client client) {
        dissmissOperWindow();
        View popView = View.inflate(getContext(), R.layout.pop_gyrxx_cj, null);
        TextView xx = popView.findViewById(R.id.xx);
        TextView xm = popView.findViewById(R.id.xm);
        TextView gyrxm = popView.findViewById(R.id.gyrxm);
        TextView lxdh = popView.findViewById(R.id.lxdh);
        TextView sfzh = popView.findViewById(R.id.sfzh);
        TextView gj = popView.findViewById(R.id.gj);
        TextView yzbh = popView.findViewById(R.id.yzbh);
        TextView dz = popView.findViewById(R.id.dz);
        LinearLayout line1 = popView.findViewById(R.id.line1);
        LinearLayout line2 = popView.findViewById(R.id.line2);
        LinearLayout line3 = popView.findViewById(R.id.line3);
        TextView know = popView.findViewById(R.id.know);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View black = popView.findViewById(R.id.view_blank);
        if (index == 1) {
            xx.setText("共有人信息");
            xm.setText("共有人姓名");
        } else if (index == 2) {
            xx.setText("委托人信息");
            xm.setText("委托人姓名");
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(client.name))
            gyrxm.setText(client.name);
        else
            gyrxm.setText("");
        if (!TextUtils.isEmpty(client.phone))
            lxdh.setText(client.phone);
        else
            lxdh.setText("");

        if (!TextUtils.isEmpty(client.idcard))
            sfzh.setText(client.idcard);
        else
            sfzh.setText("");

        if (!TextUtils.isEmpty(client.nationality))
            gj.setText(client.nationality);
        else
            gj.setText("");

        if (!TextUtils.isEmpty(client.zipconde))
            yzbh.setText(client.zipconde);
        else
            yzbh.setText("");

        if (!TextUtils.isEmpty(client.address))
            dz.setText(client.address);
        else
            dz.setText("");
        // 连接监听事件
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissOperWindow();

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

        popWindowOper = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popWindowOper.setAnimationStyle(R.style.AnimationPop);
        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);
        popWindowOper.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the client detail with the numeric client id; returns quietly when no client
            // is loaded.
            case R.id.clientline:
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.client == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ClientDetailActivity1.class);
                intent.putExtra("id", barginDetail.data.client.id);
                startActivity(intent);
                break;

            case R.id.refuse:
                showRefuseDialog();
                break;
            case R.id.tv_edit:
                // R.id.tv_edit opens the attachment upload
                // screen only when editing is not allowed but uploading is. In every other
                // combination the click does nothing.
                if (!barginDetail.data.permission.if_edit && barginDetail.data.permission.if_upload_pic) {

                    startActivityForResult(new Intent(getActivity(), UploadBargainActivity.class).putExtra("id", barginDetail.data.id).putExtra("pic", (Serializable) barginDetail.data.pics), MODIFY_BARGAIN);
                }
                break;
            // The request starts before tag is set, which still works because tag is read only
            // when the user taps the call button in the dialog shown after the reply, after this
            // handler has returned.
            case R.id.client_mobile_call:
                callClient("");
                tag = 2;
                break;

            // Special-local sites get a dialog to call or record a view; other sites replace the
            // shown text with the full number and hide the icon. Without reveal permission the
            // server's message is toasted, and a null permission does nothing.
            case R.id.client_mobile_see:
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.client == null) {
                    return;
                }

                if (barginDetail.data.client.if_view_mobile) {
                    if (bargainOptions.is_special_local) {
                        showMobileClientDialog();
                        return;
                    }
                    clientPhone.setText(barginDetail.data.client.mobile.mobile);
                    clientMobileSee.setVisibility(View.INVISIBLE);

                } else {
                    if (barginDetail.data.permission == null) {
                        return;
                    }
                    AlertToast(barginDetail.data.permission.if_view_mobile_message);
                }
                break;
            case R.id.submission:
                showSubmissionDialog();
                break;
            case R.id.confirm:


                showConfirmDialog();

                break;
            case R.id.approve:
                showApproveDialog();
                break;
            case R.id.unapprove:
                showUnpproveDialog();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.reject:
                // Rebut through the reject screen with tag 2, passing the deal type and if_approve
                // as "bool"; a result code of 1 reloads.
                startActivityForResult(new Intent(getContext(), RejectActivity.class).putExtra("tag", 2).putExtra("id", id).putExtra("type", barginDetail.data.type).putExtra("bool", barginDetail.data.permission.if_approve), REJECT);
                break;

            case R.id.house_mobile_call:
                // Same order as the client call: tag is set after the request starts and read only
                // later from the dialog.
                call("");

                tag = 1;
                break;
            // Same reveal logic for the house owner; nothing happens when the source has no mobile
            // object.
            case R.id.house_mobile_see:
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.source == null) {
                    return;
                }
                if (barginDetail.data.source.mobile != null) {

                    if (barginDetail.data.source.mobile.if_view_mobile) {
                        if (bargainOptions.is_special_local) {
                            showMobileDialog();
                            return;
                        }
                        personPhone.setText(barginDetail.data.source.mobile.mobile);
                        houseMobileSee.setVisibility(View.INVISIBLE);
                    } else {
                        if (barginDetail.data.permission == null) {
                            return;
                        }
                        AlertToast(barginDetail.data.permission.if_view_mobile_message);
                    }
                }


                break;

            case R.id.houseline:
                if (barginDetail == null || barginDetail.data == null || barginDetail.data.source == null) {
                    return;
                }
                // Opens the house detail with the numeric source id.
                Intent intent1 = new Intent(getActivity(), HouseDetailActivity2.class);
                intent1.putExtra("id", barginDetail.data.source.id);
                startActivity(intent1);
                break;

        }
    }

    /**
     * Only the confirm button submits; cancel just closes the dialog.
     */
    private void showSubmissionDialog() {
        showDialog("温馨提示", "确定提报吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                bargainSubmission();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Submits the deal. The progress dialog goes through the host cast to BaseActivity, so the
     * host must be one. On HTTP 200 the server message is toasted whatever its code; code 1000
     * also reloads, and with isFirst false the reload fetches only the deal.
     */
    private void bargainSubmission() {
        ((BaseActivity) getActivity()).showProgressDialog();
        bargainRequest.bargainSubmission(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result.code == 1000) {
                        isFirst = false;
                        isOperate = true;
                        swipeRefreshLayout.refresh();
                    }
                    AlertToast(httpResponse.result.message);

                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * Asks the server to call the client, sending deal id, client id and whom. Code 1001 shows the
     * server message. Mode "two_way" means the server calls back, so only a notice is shown. Any
     * other mode opens a dialog titled caller_show: its call button records a trace and opens the
     * dialer, and its cancel button sends cancelCall with callSid.
     */
    private void callClient(final String whom) {
        LoadingDialog.showLoadingDialog(getActivity());
        clientRequest.call1(barginDetail.data.id, barginDetail.data.client.id, whom, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        // bundle is the shared field, so a second reply before the user taps the
                        // call button replaces it, and the handler uses the latest one.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", barginDetail.data.client.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        if (callResponse != null ) {
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall=true;
                            }else {
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        bundle.putString("bargain_id", barginDetail.data.id);
                                        if (tag == 1) {
                                            bundle.putString("source_id", barginDetail.data.source.id + "");

                                        } else {
                                            bundle.putString("client_id", barginDetail.data.client.id + "");

                                        }

                                        bundle.putString("trace_type", "拨打电话");
                                        bundle.putString("tag", "2");
                                        bundle.putBoolean("iscall", true);
                                        Intent intent = new Intent(getActivity(), BargainTrackActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        // Reset after the intent has copied the extras, since
                                        // Intent.putExtras copies the bundle's entries.
                                        bundle = null;
                                        // ACTION_DIAL opens the dialer prefilled with caller_show;
                                        // the user still starts the call there.
                                        Intent intent1 = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent1.setData(data);
                                        startActivity(intent1);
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
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * House-owner version of callClient, sent through mHouseRequest with toable_type "sources" and
     * an extra "type"; a status_code of 1001 also counts as a refusal.
     */
    private void call(final String type) {
        LoadingDialog.showLoadingDialog(getActivity());
        mHouseRequest.call1(barginDetail.data.id, barginDetail.data.source.id, type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {

                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", barginDetail.data.source.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("type", type);
                        bundle.putString("callId", callResponse.callSid);
                        if (callResponse != null) {
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall=true;
                            }else {
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        bundle.putString("bargain_id", barginDetail.data.id);
                                        if (tag == 1) {
                                            bundle.putString("source_id", barginDetail.data.source.id + "");

                                        } else {
                                            bundle.putString("client_id", barginDetail.data.client.id + "");

                                        }

                                        bundle.putString("trace_type", "拨打电话");
                                        bundle.putString("tag", "2");
                                        bundle.putBoolean("iscall", true);
                                        Intent intent = new Intent(getActivity(), BargainTrackActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        bundle = null;

                                        Intent intent1 = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent1.setData(data);
                                        startActivity(intent1);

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
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Records a phone-view trace: opens the tracking screen with "查看电话" and tag "2", choosing
     * source_id or client_id by tag, without the "iscall" flag used after a dial.
     */
    private void jump() {

        Bundle bundle = new Bundle();
        bundle.putString("bargain_id", barginDetail.data.id);
        if (tag == 1)

            bundle.putString("source_id", barginDetail.data.source.id + "");

        else

            bundle.putString("client_id", barginDetail.data.client.id + "");

        bundle.putString("trace_type", "查看电话");
        bundle.putString("tag", "2");
        Intent intent = new Intent(getActivity(), BargainTrackActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks the server to cancel callSid; the reply only closes the loading dialog and no message
     * is shown.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getActivity());
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                } else {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    /**
     * Second HouseRequest instance, created in init and used only by call.
     */
    private HouseRequest mHouseRequest;

    /**
     * Reports a view of the owner's number, sending source id and full number. A reply with a code
     * other than 1000 shows the server message in a dialog; success shows nothing. Returns early
     * without a loaded source mobile.
     */
    private void lookMobileHouse() {
        if (barginDetail == null || barginDetail.data == null || barginDetail.data.source == null || barginDetail.data.source.mobile == null) {
            return;
        }

        LoadingDialog.showLoadingDialog(getActivity());
        houseRequest.lookMobile(barginDetail.data.source.id, barginDetail.data.source.mobile.mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code != 1000) {
                        showDialog("提示", httpResponse.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);

                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    /**
     * Dialog for a special-local site, not closable by back. The call button dials through
     * callClient; the cancel button still records a phone-view trace through jump. Both set tag to
     * 2 before jump reads it.
     */
    public void showMobileClientDialog() {
        BargainCallMobileDialog.Builder builder = new BargainCallMobileDialog.Builder(getActivity());
        builder.setTimes(null);
        builder.setName(barginDetail.data.client.client_name);
        builder.setMobile(barginDetail.data.client.mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callClient("");
                tag = 2;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                tag = 2;

                jump();
            }
        });
        builder.create().show();
    }

    /**
     * House-owner version: shows owner_name and the full mobile, sets tag to 1, and dials through
     * call or records a view through jump.
     */
    public void showMobileDialog() {
        BargainCallMobileDialog.Builder builder = new BargainCallMobileDialog.Builder(getActivity());
        builder.setTimes(null);
        builder.setName(barginDetail.data.source.owner_name);
        builder.setMobile(barginDetail.data.source.mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                call("");
                tag = 1;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tag = 1;
                jump();

            }
        });

        builder.create().show();
    }

    /**
     * Client version sends mobile_type rather than the number; any HTTP 200 reply shows nothing,
     * and other replies toast a failure.
     */
    private void lookMobileClient() {
        if (barginDetail == null || barginDetail.data == null || barginDetail.data.client == null || barginDetail.data.client.mobile == null) {
            return;
        }

        LoadingDialog.showLoadingDialog(getActivity());
        clientRequest.lookMobile(barginDetail.data.client.id, barginDetail.data.client.mobile.mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code != 1000) {
                    } else {
                    }
                } else {
                    AlertToast("查看电话失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "查看电话失败,请稍后再试");
            }
        });
    }

    /**
     * Confirmed refusal calls refuseo, which sends the "cancel" action.
     */
    private void showRefuseDialog() {
        showDialog("温馨提示", "确定退单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refuseo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Confirmed deletion calls deleteo, which closes the screen on success.
     */
    private void showDeleteDialog() {
        showDialog("温馨提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteo();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Confirmed reversal calls unpaproveo, which sends the "reapprove" action.
     */
    private void showUnpproveDialog() {
        showDialog("温馨提示", "确定反审吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unpaproveo();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Builds the approval dialog from a fresh layout. Defaults follow the type: "新房" unchecks and
     * locks the two house boxes, "其他" unchecks and locks all four, and every other type checks and
     * enables all four.
     */
    private void showApproveDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mApproveView = inflater.inflate(R.layout.dialog_bargain_confirm, null);
        housetatus = (CheckBox) mApproveView.findViewById(R.id.housestatus);
        clientstatus = (CheckBox) mApproveView.findViewById(R.id.clientstatus);
        houseinfo = (CheckBox) mApproveView.findViewById(R.id.houseinfo);
        clientinfo = (CheckBox) mApproveView.findViewById(R.id.clientinfo);
        approveconfirm = (TextView) mApproveView.findViewById(R.id.confirm);
        cancels = (ImageView) mApproveView.findViewById(R.id.cancels);
        if ("新房".equals(barginDetail.data.type)) {
            housetatus.setChecked(false);
            housetatus.setEnabled(false);

            houseinfo.setChecked(false);
            houseinfo.setEnabled(false);


        } else if ("其他".equals(barginDetail.data.type)) {
            housetatus.setChecked(false);
            housetatus.setEnabled(false);

            houseinfo.setChecked(false);
            houseinfo.setEnabled(false);

            clientinfo.setChecked(false);
            clientinfo.setEnabled(false);

            clientstatus.setChecked(false);
            clientstatus.setEnabled(false);
        } else {
            housetatus.setChecked(true);
            housetatus.setEnabled(true);

            houseinfo.setChecked(true);
            houseinfo.setEnabled(true);

            clientinfo.setChecked(true);
            clientinfo.setEnabled(true);
            clientstatus.setChecked(true);
            clientstatus.setEnabled(true);
        }
        dialog3 = new MyDialog(getContext());
        dialog3.setContentView(mApproveView);
        dialog3.show();


        cancels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog3.dismiss();
                dialog3 = null;
            }
        });
        approveconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs before the dismissal and reads the checkbox fields, which keep their
                // references after the dialog closes.
                confirmBargain();
                dialog3.dismiss();
                dialog3 = null;
            }
        });
    }

    /**
     * Maps each box to "1" when checked and "0" otherwise; for a "其他" deal all four are locked
     * unchecked, so every flag is "0". On HTTP 200 the server message is toasted, and code 1000
     * reloads the deal.
     */
    private void confirmBargain() {
        ConfirmStatus1 confirmStatus = new ConfirmStatus1();
        if (housetatus.isChecked()) {
            confirmStatus.is_source = "1";
        } else {
            confirmStatus.is_source = "0";
        }
        if (clientstatus.isChecked()) {
            confirmStatus.is_client = "1";
        } else {
            confirmStatus.is_client = "0";
        }
        if (houseinfo.isChecked()) {
            confirmStatus.source_update_info = "1";
        } else {
            confirmStatus.source_update_info = "0";
        }
        if (clientinfo.isChecked()) {
            confirmStatus.client_update_info = "1";
        } else {
            confirmStatus.client_update_info = "0";
        }
        ((BaseActivity) getActivity()).showProgressDialog();
        bargainRequest.confirmBargain(id, confirmStatus, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse != null && httpResponse.response != null) {
                    if (httpResponse.response.code() == 200) {
                        AlertToast(httpResponse.result.message);
                        if (httpResponse.result.code == 1000) {
                            isFirst = false;
                            isOperate = true;
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    private void showConfirmDialog() {
        showDialog("温馨提示", "确定确认吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmo();

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * Sends the "pass" action. On HTTP 200 with a body the server message is toasted, and code
     * 1000 reloads the deal; a null body returns silently.
     */
    private void confirmo() {
        LoadingDialog.showLoadingDialog(getActivity());
        bargainRequest.operateBargain(id, "pass", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse != null && httpResponse.response != null) {
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result == null) {
                            return;
                        }
                        AlertToast(httpResponse.result.message);
                        LogUtil.d("wangbo", "code=" + httpResponse.result.code);
                        if (httpResponse.result.code == 1000) {
                            isFirst = false;
                            isOperate = true;
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });

    }

    /**
     * Same flow as confirmo with the "reapprove" action.
     */
    private void unpaproveo() {
        LoadingDialog.showLoadingDialog(getActivity());
        bargainRequest.operateBargain(id, "reapprove", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse != null && httpResponse.response != null) {
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result == null) {
                            return;
                        }
                        AlertToast(httpResponse.result.message);
                        LogUtil.d("wangbo", "code=" + httpResponse.result.code);
                        if (httpResponse.result.code == 1000) {
                            isFirst = false;
                            isOperate = true;
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * Sends the "reject" action; on code 1000 the host gets result code 1 and finishes, so no
     * reload follows.
     */
    private void deleteo() {
        LoadingDialog.showLoadingDialog(getActivity());
        bargainRequest.operateBargain(id, "reject", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse != null && httpResponse.response != null) {
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result == null) {
                            return;
                        }
                        AlertToast(httpResponse.result.message);
                        LogUtil.d("wangbo", "code=" + httpResponse.result.code);
                        if (httpResponse.result.code == 1000) {
                            isOperate = true;
                            getActivity().setResult(1);
                            getActivity().finish();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    /**
     * Same flow as confirmo with the "cancel" action.
     */
    private void refuseo() {
        LoadingDialog.showLoadingDialog(getActivity());
        bargainRequest.operateBargain(id, "cancel", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse != null && httpResponse.response != null) {
                    if (httpResponse.response.code() == 200) {
                        if (httpResponse.result == null) {
                            return;
                        }
                        AlertToast(httpResponse.result.message);
                        LogUtil.d("wangbo", "code=" + httpResponse.result.code);
                        if (httpResponse.result.code == 1000) {
                            isFirst = false;
                            isOperate = true;
                            swipeRefreshLayout.refresh();
                        }
                    } else {
                        AlertToast("操作失败");
                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "操作失败");
            }
        });
    }

    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.gj)
    private TextView gj;
    @ViewInject(R.id.sfzh)
    private TextView sfzh;
    @ViewInject(R.id.yzbh)
    private TextView yzbh;
    @ViewInject(R.id.cyzbh)
    private TextView cyzbh;
    @ViewInject(R.id.cdz)
    private TextView cdz;
    @ViewInject(R.id.address_gong)
    private TextView address_gong;
    @ViewInject(R.id.idcard_gong)
    private TextView idcard_gong;
    @ViewInject(R.id.cgj)
    private TextView cgj;
    @ViewInject(R.id.lrgj)
    private TextView lrgj;
    @ViewInject(R.id.groupagentstatus)
    private TextView groupagentstatus;
    @ViewInject(R.id.tv_receiver)
    private TextView tv_receiver;
    @ViewInject(R.id.txt_operate)
    private TextView txt_operate;
    @ViewInject(R.id.houseline)
    private LinearLayout houseline;

    @ViewInject(R.id.linesure)
    private LinearLayout linesure;
    @ViewInject(R.id.ll_dkje)
    private LinearLayout ll_dkje;

    /**
     * Adapter of the most recently opened action sheet.
     */
    private TypeAdapter typeAdapter;

    /**
     * Grid adapter for the action sheet; each label picks its icon and the command run on tap.
     */
    public class TypeAdapter extends BaseListAdapter<BaseObject> {


        /**
         * -1 means no cell is selected, and getSelect then returns null.
         */
        private int mUpdatePos = -1;
        ViewHolder viewHolder;

        public TypeAdapter(Context context, List<BaseObject> data) {
            super(context, data);
        }

        @Override
        public void updateUI(int position) {
            // Stores the selected position and redraws the grid.
            mUpdatePos = position;
            notifyDataSetChanged();
        }

        public BaseObject getSelect() {
            if (mUpdatePos == -1) return null;
            return mDatas.get(mUpdatePos);
        }

        class ViewHolder {
            @ViewInject(R.id.img)
            ImageView img;
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.scheduleBadge)
            TextView scheduleBadge;

            @ViewInject(R.id.ll_content)
            LinearLayout ll_content;


        }

        /**
         * Reuses convertView with its holder kept in the view tag; the viewHolder field just holds
         * the last holder bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_type, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final BaseObject baseObject = mDatas.get(position);
            viewHolder.type.setText(baseObject.name);
            // Icon by label; a label with no case here leaves the image as it was.
            if ("编辑".equals(baseObject.name)) {

                viewHolder.img.setImageResource(R.mipmap.bianji);
            } else if ("审核".equals(baseObject.name)) {

                viewHolder.img.setImageResource(R.mipmap.shenhe);
            } else if ("驳回".equals(baseObject.name)) {

                viewHolder.img.setImageResource(R.mipmap.bohui);
            } else if ("删除".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.shanchu2);
            } else if ("确认".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.queren);
            } else if ("提报".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.tibao);
            } else if ("上传附件".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.scfj);
            } else if ("审批中".equals(baseObject.name)) {
                viewHolder.img.setImageResource(R.mipmap.bg_schedule1);
            }

            // Runs the command named by the label, then dismisses the sheet on every branch,
            // including those that start another screen.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ("上传附件".equals(baseObject.name)) {
                        startActivityForResult(new Intent(getActivity(), UploadBargainActivity.class).putExtra("id", barginDetail.data.id).putExtra("pic", (Serializable) barginDetail.data.pics), MODIFY_BARGAIN);
                    } else if ("编辑".equals(baseObject.name)) {
                        Intent data = new Intent(getContext(), AddBargainActivity.class);
                        data.putExtra("data", barginDetail);
                        // Edit passes the whole deal to the add/edit screen under request code
                        // 101.
                        startActivityForResult(data, 101);
                    } else if ("确认".equals(baseObject.name)) {
                        showConfirmDialog();
                    } else if ("取消确认".equals(baseObject.name)) {
                        // Cancel-confirm uses the reject screen with tag 3 and request code 22,
                        // which reloads on result code 1.
                        startActivityForResult(new Intent(getContext(), RejectActivity.class).putExtra("tag", 3).putExtra("id", id).putExtra("type", barginDetail.data.type), 22);
                    } else if ("驳回".equals(baseObject.name)) {
                        startActivityForResult(new Intent(getContext(), RejectActivity.class).putExtra("tag", 2).putExtra("id", id).putExtra("type", barginDetail.data.type).putExtra("bool", barginDetail.data.permission.if_approve), REJECT);
                    } else if ("提报".equals(baseObject.name)) {
                        showSubmissionDialog();
                    } else if ("删除".equals(baseObject.name)) {
                        showDeleteDialog();
                    } else {
                        // Any other label opens the approval step list when it equals
                        // approve_progress.
                        if (baseObject.name.equals(barginDetail.data.approve_progress)) {
                            Intent data = new Intent(getContext(), BargainApproveListActivity.class);
                            LogUtil.i("wangbo","ssiize="+barginDetail.data.approve_steps.size());
                            data.putExtra("wz", (Serializable) barginDetail.data.approve_steps);
                            startActivity(data);
                        }
                    }

                    dissmissOperWindow();

                }
            });

            return convertView;
        }

    }


    /**
     * Only logs call-state changes; it reads and changes no fragment state.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("wangbo", "xiuxi");
                    // 空闲状态 没有任何活动
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("wangbo", "guaqi");
                    // 电话拨打状态 正在拨打
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    Log.d("wangbo", "calling");
                    // 等待接电话

                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public void onRefresh() {
        // Options are fetched only until the first HTTP 200 options reply; after that a pull
        // reloads just the deal.
        if (isFirst) {

            getRequireOptions();
        } else {

            getBarginDetail();
        }


    }

    @Override
    public void onResume() {
        // manager and listener come from init, which must have run before this.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // LISTEN_NONE removes the listener while the fragment is paused.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * Read-only grid of deal pictures; each call inflates a new cell without reusing convertView,
     * and the delete icon is hidden.
     */
    class ImagAdapter extends BaseListAdapter<BarginDetail.DataBean.Pic> {

        public ImagAdapter(Context context, List<BarginDetail.DataBean.Pic> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.deleteImg.setVisibility(View.GONE);
            // Glide loads the picture's link into the thumbnail.
            Glide.with(mContext).load(mDatas.get(position).link).into(viewHolder.imgPhoto);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> picsList = new ArrayList<>();
                    for (BarginDetail.DataBean.Pic pic : mDatas) {
                        picsList.add(pic.link);
                    }
                    Intent intent = new Intent(mContext, KeyImgActivty.class);
                    intent.putStringArrayListExtra("url", (ArrayList<String>) picsList);
                    intent.putExtra("pos", position);
                    startActivity(intent);
                }
            });

            return view;
        }

        class ViewHolder {
            public ViewHolder(View convertView) {
                deleteImg = (ImageView) convertView.findViewById(R.id.delete);
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
            }

            ImageView deleteImg, imgPhoto;
        }
    }
}
