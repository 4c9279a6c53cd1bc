/*
 * Shows one new-house viewing record, fetched by the id passed in the launching intent. It fills a
 * header of client details and a list of log entries, and shows only the action buttons that the
 * server's buttons flags allow. Most actions open another screen for a result, and whenever any of
 * them returns result code 1 the record is fetched again and code 1 is passed back to this
 * screen's own caller. The follow-up button opens a small popup offering a phone or ordinary
 * follow-up; the phone path opens a number list whose call and view actions go through server
 * requests before handing off to the dialer. A call-state listener, registered only between
 * onResume and onPause, watches for the phone going idle and then opens a call trace or follow-up
 * screen depending on flags set earlier by the calling paths.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.LookatDetailAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.LooatDeatil;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewSourceRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

//带看详情
public class LookatDetailActivity extends BaseActivity implements MobileListAdapter.EventCallBack {
    /**
     * Client-level requests used to place a call and to reveal a number; created once in onCreate.
     */
    private ClientRequest clientRequest;
    /**
     * Replaced with a new instance on every requestData call; delete builds its own separate
     * instance.
     */
    private NewSourceRequest newSourceRequest;
    /**
     * Viewing record id from the launching intent, 0 when the extra is absent; sent with every
     * record request and passed to each child screen.
     */
    private int id;
    /**
     * Last record returned by the server; null until the first successful load and replaced on
     * each reload, and the action handlers read client and record data from it.
     */
    private LooatDeatil.DataBean detail;
    /**
     * These live in the header layout, not the activity content, so initHeadView looks them up by
     * hand instead of through ButterKnife.
     */
    private TextView tv_name,tv_city,tv_status,tv_community_name,look_agent,client_agent,tv_iscar,tv_subTime,look_time,tv_look_num,tv_place,tv_remark;
    private CircleImageView head;
    /**
     * Empty list handed to the adapter at construction; later loads give the adapter the server's
     * log list through changeData rather than filling this one.
     */
    private List<LooatDeatil.DataBean.LogBean> log = new ArrayList<>();
    private List<String> types = Arrays.asList("电话回访","普通回访");
    /**
     * Request codes for child screens; several are also sent as the "from" extra so the shared
     * verify screen knows which action it performs, while onActivityResult does not tell them
     * apart.
     */
    static final int CONFIRM = 1;
    static final int UPLOAD=2;
    static final int VERIFY = 3;
    static final int CARD = 4;
    static final int DELETE = 5;
    static final int CANCLE = 6;
    static final int CANCLEVERIFY = 7;
    static final int INVALID = 8;



    /**
     * Bound by ButterKnife.bind in onCreate; these fields are null until that call.
     */
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.lv_look_at)
    ListView lvLookAt;
    @BindView(R.id.tv_qr)
    TextView tvQr;
    @BindView(R.id.tv_qx)
    TextView tvQx;
    @BindView(R.id.tv_sc)
    TextView tvSc;
    @BindView(R.id.tv_sh)
    TextView tvSh;
    @BindView(R.id.tv_avalid)
    TextView tvAvalid;
    @BindView(R.id.tv_notavalid)
    TextView tvNotavalid;
    @BindView(R.id.tv_huifang)
    TextView tvHuifang;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_dk)
    TextView tvDk;
    @BindView(R.id.tv_fs)
    TextView tvFs;

    /**
     * Rebuilt on every showTrackWindow call, so this refers only to the latest popup for
     * hideTrackWindow.
     */
    private PopupWindow mTrackPopupWindow;
    /**
     * The number popup and its list are created once on first use and reused afterwards.
     */
    private PopupWindow mobilePopupWindow;
    private ListView mobileListView;
    private MobileListAdapter mobileListAdapter;
    private LookatDetailAdapter lookatDetailAdapter;
    private CommonOptions mCommonOptions;
    /**
     * Community of the loaded record, copied in initData and sent to the punch card screen; 0
     * until data arrives.
     */
    private int communityid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookat_detail);
        // Must run right after setContentView so the bound views exist before anything below
        // touches them.
        ButterKnife.bind(this);
        // The telephony manager and the phone state listener must both exist before onResume
        // registers the listener; onCreate always runs first, so creating them here is enough.
        manager =(TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        setTitleText("带看详情");
        id = getIntent().getIntExtra("id",0);
        LogUtil.i("devlog","id="+id);
        // The header is inflated with no parent and attached to the ListView before setAdapter, so
        // it scrolls with the log rows; older platform versions require headers to be added before
        // the adapter.
        View head = LayoutInflater.from(this).inflate(R.layout.lookat_head,null,false);
        initHeadView(head);
        lvLookAt.addHeaderView(head);
        lookatDetailAdapter = new LookatDetailAdapter(this,log);
        lvLookAt.setAdapter(lookatDetailAdapter);
        callRequest = new CallRequest(mContext);
        clientRequest = new ClientRequest(mContext);
        listener = new MyPhoneStateListener();
        // Initial load; the header keeps its layout defaults until the response fills it.
        requestData();
    }

    private void initHeadView(View head) {
        tv_name = (TextView) head.findViewById(R.id.tv_name);
        this.head = (CircleImageView) head.findViewById(R.id.head);
        tv_city = (TextView) head.findViewById(R.id.tv_city);
        tv_status = (TextView) head.findViewById(R.id.tv_status);
        tv_community_name = (TextView) head.findViewById(R.id.tv_community_name);
        look_agent = (TextView) head.findViewById(R.id.look_agent);
        client_agent = (TextView) head.findViewById(R.id.client_agent);
        tv_iscar = (TextView) head.findViewById(R.id.tv_iscar);
        tv_subTime = (TextView) head.findViewById(R.id.tv_subTime);
        look_time = (TextView) head.findViewById(R.id.look_time);
        tv_look_num = (TextView) head.findViewById(R.id.tv_look_num);
        tv_place = (TextView) head.findViewById(R.id.tv_place);
        tv_remark = (TextView) head.findViewById(R.id.tv_remark);
    }

    /**
     * Shows progress, fetches the record, and on success stores it in detail and redraws through
     * initData. Success needs HTTP 200, a parsed body and a non-null data part; any other response
     * shows the generic network error. Also runs again after a child screen returns result code 1.
     */
    private void requestData() {
        showProgressDialog();
        newSourceRequest = new NewSourceRequest(this);
        newSourceRequest.getLookatDetail(id, LooatDeatil.class, new OkHttpCallback<LooatDeatil>() {
            @Override
            public void onResponse(HttpResponse<LooatDeatil> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code()==200&&httpResponse.result!=null&&httpResponse.result.data!=null){
                    detail = httpResponse.result.data;
                    initData(detail);
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // If the exception message equals that fixed network-unavailable text it is shown
                // as is, otherwise the generic network_error string; delete and lookMobile use the
                // same pattern.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }



    /**
     * Copies record fields into the header and makes each action button visible only when its
     * matching server flag is true, GONE otherwise, so buttons hidden on an earlier load can
     * reappear after a reload.
     */
    private void initData(LooatDeatil.DataBean detail) {
        tv_name.setText(detail.client_name);
        // The icon is chosen by exact match of the gender text with the fixed value; any other
        // value gets the woman icon.
        if (detail.client_gender.equals("先生")) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.man), null);
        } else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.woman), null);
        }
        // Saved separately for the punch card screen, whereas the confirm action reads
        // community_id from detail directly.
        communityid = detail.community_id;
        tv_city.setText(detail.client_city);
        tv_status.setText(detail.status);
        tv_community_name.setText(detail.community_name);
        look_agent.setText(detail.look_agent_name_full);
        client_agent.setText(detail.client_agent_name_full);
        // need_car equal to "0" shows the negative text; any other value shows the positive one.
        tv_iscar.setText(detail.need_car.equals("0")?"否":"是");
        tv_subTime.setText(detail.created_at);
        look_time.setText(detail.new_look_at);
        tv_look_num.setText(detail.out_num);
        tv_place.setText(detail.place);
        tv_remark.setText(detail.remark);
        tvQr.setVisibility(detail.buttons.if_accept?View.VISIBLE:View.GONE);
        tvQx.setVisibility(detail.buttons.if_cancel_accept?View.VISIBLE:View.GONE);
        tvSc.setVisibility(detail.buttons.if_upload?View.VISIBLE:View.GONE);
        tvAvalid.setVisibility(detail.buttons.if_approve?View.VISIBLE:View.GONE);
        tvFs.setVisibility(detail.buttons.if_cancel_approve?View.VISIBLE:View.GONE);
        tvNotavalid.setVisibility(detail.buttons.if_invalid?View.VISIBLE:View.GONE);
        tvDk.setVisibility(detail.buttons.if_clock?View.VISIBLE:View.GONE);
        tvDelete.setVisibility(detail.buttons.if_delete?View.VISIBLE:View.GONE);
        tvHuifang.setVisibility(detail.buttons.if_huifang?View.VISIBLE:View.GONE);
        // Falls back to the default avatar image when Glide cannot load client_avatar.
        Glide.with(mContext).load(detail.client_avatar).error(R.mipmap.avatar_default).into(head);
        List<LooatDeatil.DataBean.LogBean> log = detail.log;
        // A null log leaves the adapter showing whatever rows it had from the previous load.
        if (log!=null){
            lookatDetailAdapter.changeData(log);
        }
    }

    /**
     * Delegates unchanged to the superclass.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    /**
     * Dispatches the bound buttons. Apart from back, delete and follow-up, each case opens a child
     * screen with startActivityForResult and the record id, and a result code 1 from any of them
     * triggers a reload in onActivityResult.
     */
    @OnClick({R.id.back, R.id.tv_qr, R.id.tv_qx, R.id.tv_sc, R.id.tv_avalid, R.id.tv_notavalid, R.id.tv_huifang, R.id.tv_delete, R.id.tv_dk, R.id.tv_fs})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // The punch card screen gets both the record id and the community id saved by
            // initData.
            case R.id.tv_dk:
                //打卡
                startActivityForResult(new Intent(this,PunchCardActivity.class).putExtra("id",id).putExtra("communityid",communityid),CARD);
                break;
            // Deletion runs only after the user confirms in the dialog; the other button just
            // dismisses it.
            case R.id.tv_delete:
                showDialog("删除带看", "删除后无法恢复，您确定删除吗？", "删除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        delete();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            // Cancel-accept, audit-valid, cancel-audit and audit-invalid all share the verify
            // screen, each sending the same constant as both the "from" extra and the request
            // code.
            case R.id.tv_qx:
                //取消接受
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class)
                        .putExtra("id", id)
                        .putExtra("from", CANCLE), CANCLE);
                break;
            // Reads community_id from detail, which is set by the first successful load.
            case R.id.tv_qr:
                //确认带看接受
                startActivityForResult(new Intent(mContext, NewHouseTrackConfirmActivity.class)
                        .putExtra("id", id)
                        .putExtra("communityId", detail.community_id), CONFIRM);
                break;
            case R.id.tv_sc:
                //上传反馈
                startActivityForResult(new Intent(mContext, NewHouseTrackUploadActivity.class)
                        .putExtra("id", id), UPLOAD);
                break;
            case R.id.tv_avalid:
                //审核有效
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class)
                        .putExtra("id", id)
                        .putExtra("from", VERIFY), VERIFY);
                break;
            case R.id.tv_fs:
                //取消审核有效
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class)
                        .putExtra("id", id)
                        .putExtra("from", CANCLEVERIFY), CANCLEVERIFY);
                break;
            case R.id.tv_notavalid:
                //审核无效
                startActivityForResult(new Intent(mContext, NewHouseTrackVerifyActivity.class)
                        .putExtra("id", id)
                        .putExtra("from", INVALID), INVALID);
                break;
            // Opens the small popup that chooses between phone and ordinary follow-up.
            case R.id.tv_huifang:
                showTrackWindow();
                break;
        }
    }

    /**
     * Deletes the record on the server. The screen closes with result code 1 only when the HTTP
     * status is 200 and the body code is 1000, after showing the server message; a 200 with
     * another body code leaves the screen open with no message, and a non-200 status shows the
     * generic error.
     */
    private void delete() {
        showProgressDialog();
        new NewSourceRequest(mContext).deleteNewHouseTrack(id , BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
                        // Result code 1 tells the caller to refresh, the same code this screen
                        // itself watches for in onActivityResult.
                        setResult(1);
                        finish();
                    }
                }else{
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }
    /**
     * Any child screen returning result code 1, whatever the request code, reloads the record and
     * sets this screen's own result to 1 so its caller can refresh too. Code 1 equals
     * Activity.RESULT_FIRST_USER, not RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==1){
            requestData();
            setResult(1);
        }
    }

    /**
     * Builds a new 96 by 100 dp popup each time and places it just above the follow-up button.
     */
    private void showTrackWindow() {
        Bundle bundle = new Bundle();
        View view = getLayoutInflater().inflate(R.layout.popwindow_track1, null, false);
        mTrackPopupWindow = new PopupWindow(view, DisplayUtil.dip2px(mContext, 96),
                DisplayUtil.dip2px(mContext, 100));
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView common = (TextView) view.findViewById(R.id.common);
        int width = 0;
        int heigth = 0;
        // Measure specs of 0 mean UNSPECIFIED mode with no size limit, so getMeasuredHeight gives
        // the content's natural height, which is then used to place the popup above the button.
        view.measure(width, heigth);
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        // The phone choice opens the number list and then dismisses this popup.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMobilePop();
                hideTrackWindow();
            }
        });
        // The ordinary follow-up opens the track screen with a bundle tied to this client and
        // record; it uses request code VERIFY, so a result code 1 from it reloads the record like
        // the other child screens.
        common.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("clientId", "" + detail.client_info.id);
                bundle.putString("clientUuid", detail.client_info.uuid);
                bundle.putString("category", detail.client_info.type);
                bundle.putString("type", "DKHF");
                bundle.putString("name", "回访跟进");
                bundle.putString("from", "client");
                bundle.putBoolean("ifnew", true);
                bundle.putString("traceid",detail.id+"");
                startActivityForResult(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle),VERIFY);
                hideTrackWindow();
            }
        });

        mTrackPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mTrackPopupWindow.setFocusable(true);
        mTrackPopupWindow.setAnimationStyle(R.style.AnimationPop);
        // With clipping disabled the popup may be placed partly beyond the screen bounds instead
        // of being pushed back inside.
        mTrackPopupWindow.setClippingEnabled(false);
        int[] array = new int[2];
        tvHuifang.getLocationOnScreen(array);

        // Screen coordinates: x is the button's left edge plus 40 px and y is its top minus the
        // measured popup height plus 26 px. Example: a button at (500, 1800) with a measured
        // height of 300 gives a popup at (540, 1526), overlapping the button's top by 26 px.
        mTrackPopupWindow.showAtLocation(tvHuifang, Gravity.NO_GRAVITY, array[0] + 40, array[1] - popupHeight + 26);
    }

    /**
     * Does nothing when no popup was ever built or it is already closed.
     */
    private void hideTrackWindow() {
        if (mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }

    /**
     * Builds the bottom number popup once, sizes its list, fills the adapter with usable numbers
     * from detail.client_info.mobiles, then shows the popup at the bottom of the window.
     */
    private void showMobilePop() {

        if (mobilePopupWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_mobile, null, false);
            mobilePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) contentView.findViewById(R.id.cancle);
            View blank = contentView.findViewById(R.id.blank);
            mobileListView = (ListView) contentView.findViewById(R.id.mobileList);
            // The close icon and the blank area share one listener that dismisses the popup.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(clickListener);
            blank.setOnClickListener(clickListener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // The count is taken over all mobiles before filtering, so three entries where one is "0"
        // still get the fixed 400 px height; four or more make the list match its parent's height.
        if (detail.client_info.mobiles.size() < 4) {//手机号少于4个，listview高度固定
            ViewGroup.LayoutParams layoutParams = mobileListView.getLayoutParams();
            layoutParams.height = 400;
            mobileListView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = mobileListView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mobileListView.setLayoutParams(layoutParams);
        }
        // First use builds the adapter with the client's view and call permission flags and
        // registers this activity for its row events; later uses clear and refill the same adapter
        // list and notify it.
        if (mobileListAdapter == null) {
            List<Mobile> showMobile = new ArrayList<>();
            for (Mobile mobile : detail.client_info.mobiles) {
                // Numbers that are null, empty or exactly "0" are left out of the list.
                if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                    showMobile.add(mobile);
                }
            }
            mobileListAdapter = new MobileListAdapter(mContext, detail.client_info.buttons.if_view_mobile,
                    detail.client_info.buttons.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.getDataSource().clear();
            for (Mobile mobile : detail.client_info.mobiles) {
                if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                    mobileListAdapter.getDataSource().add(mobile);
                }
            }
            mobileListAdapter.notifyDataSetChanged();
        }
        mobilePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Handles row events from the number list. The popup closes first, and both branches then use
     * the adapter's current item from getPositionItem rather than the position argument.
     */
    @Override
    public void callback(int position, int viewId) {
        hideMobilePop();
        switch (viewId) {
            case R.id.call:
                Mobile mobile = mobileListAdapter.getPositionItem();
                // Dialing needs both the client-wide if_mobile flag and the number's own if_call
                // flag; otherwise the server-supplied text in if_mobile_message is shown in an
                // alert.
                if (detail.client_info.buttons.if_mobile && mobile.if_call) {
                    call(mobile);
                } else {
                    showAlernDialog(detail.client_info.buttons.if_mobile_message);
                }
                break;
            case R.id.see:
                lookMobile();
                break;
        }
    }



    /**
     * Created in onCreate; used here only to cancel a placed call.
     */
    private CallRequest callRequest;

    /**
     * Asks the server to set up a call to the chosen number. A null body shows the generic error,
     * and a body code or status_code of 1001 shows the server message. Otherwise a bundle for the
     * call trace screen is stored before the user is prompted.
     */
    private void call(final Mobile mobile) {
        showProgressDialog();
        LogUtil.i("devlog", "1243343434");
        clientRequest.call(detail.client_info.id, mobile.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse result = httpResponse.result;
                    if (result == null) {
                        AlertToast(getString(R.string.network_error));
                        return;
                    }
                    if (result.code == 1001 || result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                        return;
                    }
                    // Kept in the bundle field so the phone state listener can hand it to the call
                    // trace screen once the call ends.
                    bundle = new Bundle();
                    bundle.putString("toable_type", "clients");
                    bundle.putString("toable_id", detail.client_info.id + "");
                    bundle.putString("orderId", result.orderId);
                    bundle.putString("callId", result.callSid);
                    bundle.putBoolean("ifnew",true);
                    bundle.putString("traceid",detail.id+"");

                    if (result != null) {
                        // In "two_way" mode the server calls back, so nothing is dialed here;
                        // isCall is set so the next idle call state opens the trace screen.
                        if (!TextUtils.isEmpty(result.mode)
                                && result.mode.equals("two_way")) {
                            AlertToastLong("正在回拨，请耐心等待...");
                            isCall=true;
                        } else {
                            // Other modes show caller_show and let the user dial it. Only the
                            // confirm button sets isCall, while cancelling tells the server to
                            // cancel by callSid.
                            showDialog(result.caller_show, null, "呼叫", "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            isCall=true;
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in, and the user still has to press call.
                                            Intent intent = new Intent(
                                                    Intent.ACTION_DIAL);
                                            Uri data = Uri
                                                    .parse("tel:"
                                                            + result.caller_show);
                                            intent.setData(data);
                                            startActivity(intent);
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            cancelCall(result.callSid);

                                        }
                                    }, false);
                        }
                    }
                }else{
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
     * Sends the cancellation for the given call id; both outcomes only hide the progress dialog.
     */
    private void cancelCall(String callSid) {
        showProgressDialog();
        callRequest.callCancel(callSid,CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                hideProgressDialog();
                httpResponse.response.code();
            }


            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Last alert built by showAlernDialog; replaced on each call.
     */
    private CustomDialog.Builder builder;
    /**
     * The listener is registered with this manager in onResume and removed in onPause.
     */
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    /**
     * Extras for the call trace screen, set by call and showMobileDialog and cleared by the
     * listener after the trace screen starts.
     */
    private Bundle bundle;


    /**
     * Asks the server to reveal the number of the adapter's current item. Body code 1000 opens the
     * number dialog, any other code shows the server message in an alert, and a non-200 status
     * shows the generic error.
     */
    private void lookMobile() {
        showProgressDialog();
        clientRequest.lookMobile(detail.client_info.id, mobileListAdapter.getPositionItem().client_phone_id, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // getPositionItem is read again when the response arrives, so the dialog
                        // uses the item current at that moment.
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(httpResponse.result.message);
                    }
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
     * Builds a non-cancelable alert whose single confirm button only dismisses it.
     */
    private void showAlernDialog(String message) {
        builder = new CustomDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }
    /**
     * Shows the revealed number with its view count and offers to dial it. The response's if_trace
     * decides whether a follow-up is required: a value of 0 opens the follow-up screen after
     * dialing or on cancel.
     */
    public void showMobileDialog(final LookMobileResponse httpResponse, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(mContext);
        builder.setTimes("" + httpResponse.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bundle = new Bundle();
                bundle.putString("toable_type", "clients");
                bundle.putString("toable_id", detail.client_info.id + "");
                bundle.putString("orderId", "");
                bundle.putString("callId", "");
                Intent intent = new Intent(
                        Intent.ACTION_DIAL);
                Uri data = Uri
                        .parse("tel:"
                                + mobile.phone);
                intent.setData(data);
                mContext.startActivity(intent);
                // Copies if_trace so that a value of 0 makes the listener open the follow-up
                // screen when the phone goes idle; this path does not set isCall.
                calltrace=httpResponse.if_trace;
                LogUtil.i("devlog","if_trace="+httpResponse.if_trace);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling with if_trace 0 goes straight to the follow-up screen, since no call
                // will end to trigger it.
                if (httpResponse.if_trace==0) {
                    goToTrack();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Set when a server call was started; consumed by the listener on the next idle state.
     */
    private boolean isCall = false;
    /**
     * 1 means no pending follow-up; 0, copied from if_trace, asks the listener to open the
     * follow-up screen once the call ends, after which it resets to 1.
     */
    private int calltrace = 1;

    /**
     * Opens the follow-up screen for this client with a "CKDH" type bundle; unlike the ordinary
     * follow-up it passes no record id and waits for no result.
     */
    private void goToTrack() {

        Bundle bundle = new Bundle();
        bundle.putString("clientId", "" + detail.client_info.id);
        bundle.putString("clientUuid", detail.client_info.uuid);
        bundle.putString("category", detail.client_info.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening only while in the foreground means the idle state that ends a call is seen
        // when the user returns from the dialer.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    @Override
    public void onPause() {
        LogUtil.i("onPause","------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * Acts only on CALL_STATE_IDLE; ringing and off-hook states pass straight through.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Opens the trace screen with the stored bundle, then clears both so it fires
                    // once per call.
                    if (isCall){
                        startActivity(new Intent(mContext,CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle=null;
                        isCall=false;
                    }
                    // Checked independently of isCall, so both screens are started on the same
                    // idle event when both flags are set.
                    if (calltrace==0){
                        goToTrack();
                        calltrace=1;
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
