/*
 * Shows one viewing follow-up record and lets the user act on it. The record is fetched by the
 * trackID intent extra and then fills the labels, ratings, image grid and target-house list.
 * Bottom buttons send valid, invalid or re-approve requests and reload the record after success,
 * or open a popup offering phone or ordinary return visits. The phone path runs from a popup of
 * the client's numbers to either viewing a number or placing a call. The fields bundle, isCall and
 * calltrace carry that call's context to a phone-state listener, which is registered in onResume
 * and removed in onPause, and which opens a follow-up screen once the phone goes idle.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.EntrustMoneyImageAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.Comment;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.OnlyLink;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.TargetHouses;
import com.taltatix.xifang.entity.TrackDetail;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.AbSwipeMenuListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.StretchyTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 看房跟进详情
 *
 */
public class LookHouseDetailActivity extends BaseActivity implements View.OnClickListener, MobileListAdapter.EventCallBack {


    @ViewInject(R.id.type)
    TextView type;
    @ViewInject(R.id.category)
    private ImageView category;
    @ViewInject(R.id.tv_house)
    private TextView tvHouse;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    /**
     * Holds the target houses loaded by getTargetHouses through a SelectHouseAdapter; init removes
     * its footer view.
     */
    @ViewInject(R.id.listview)
    private AbSwipeMenuListView mHouseListView;
    /**
     * Made visible only when the record's dk_trace_ids list is present but empty, while
     * mViewTarget is hidden at the same time.
     */
    @ViewInject(R.id.otherHouseText)
    private TextView otherHouseText;

    @ViewInject(R.id.time)
    private TextView mTvTargetTime;
    /**
     * Shows the client comment's description, capped at three lines in init, and falls back to 无
     * when there is no description or no comment.
     */
    @ViewInject(R.id.tv_stretchcomment)
    private StretchyTextView mStretchTvComment;
    @ViewInject(R.id.ll_category)
    LinearLayout ll_category;
    /**
     * Shows the record's content text, capped at three lines, or 无 when the content is empty.
     */
    @ViewInject(R.id.tv_strechbz)
    private StretchyTextView mStretchTvBz;
    /**
     * Target-house section, hidden when the record carries an empty dk_trace_ids list.
     */
    @ViewInject(R.id.viewtarget)
    private View mViewTarget;
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.comeFrom)
    private ImageView comeFrom;
    @ViewInject(R.id.ll_custom)
    private LinearLayout mLineCustom;
    @ViewInject(R.id.tv_target)
    private TextView mTvTarget;
    @ViewInject(R.id.img_sex)
    private ImageView mImgSex;
    @ViewInject(R.id.custom)
    private TextView mTvCustomName;
    /**
     * Overall client score from the comment whose acceptor_type is clients.
     */
    @ViewInject(R.id.customrate)
    private RatingBar mRatCustom;
    @ViewInject(R.id.customratetip)
    private TextView mTvCustom;
    /**
     * Compatibility score; its tip text next to it is chosen by changeTip.
     */
    @ViewInject(R.id.customrate1)
    private RatingBar mRatCoorate;
    @ViewInject(R.id.customrate1tip)
    private TextView mTvCoorate;
    /**
     * Time-sense score; its tip text is chosen by changeTip in the same way.
     */
    @ViewInject(R.id.customrate2)
    private RatingBar mRatTime;
    @ViewInject(R.id.customrate2tip)
    private TextView mTvTime;
    @ViewInject(R.id.statue)
    private TextView statue;
    /**
     * Container for the valid, invalid, re-approve and return-visit buttons, shown only when
     * trace_button names at least one of the first three.
     */
    @ViewInject(R.id.ll_bottom1)
    LinearLayout ll_bottom1;
    @ViewInject(R.id.valid)
    TextView valid;
    @ViewInject(R.id.invalid)
    TextView invalid;
    @ViewInject(R.id.fanshen)
    TextView fanshen;
    @ViewInject(R.id.huifang)
    TextView huifang;

    /**
     * Three column labels whose layout weights adjustWeight replaces on screens at least 1440 px
     * wide.
     */
    @ViewInject(R.id.client0)
    TextView client0;
    @ViewInject(R.id.client1)
    TextView client1;
    @ViewInject(R.id.client2)
    TextView client2;
    @ViewInject(R.id.agentstatus)
    TextView agentstatus;
    /**
     * Clicking this toggles clientContent and swaps which of the clientMore and clientLess
     * indicators is visible.
     */
    @ViewInject(R.id.clientShowMore)
    LinearLayout clientShowMore;
    @ViewInject(R.id.clientMore)
    LinearLayout clientMore;
    @ViewInject(R.id.clientLess)
    LinearLayout clientLess;
    @ViewInject(R.id.clientContent)
    LinearLayout clientContent;


    private SelectHouseAdapter selectHouseAdapter;
    /**
     * Read from the intent with a default of 0, then reused for every reload, the target-house
     * request and the comment screen extras.
     */
    private int trackID;
    /**
     * Backs the image grid; the adapter is given this same list, so requestData clears and refills
     * it in place before notifying the adapter.
     */
    private List<OnlyLink> datas = new ArrayList<>();
    private CustomDialog.Builder builder;
    private ListView mobileListView;
    private TargetHouses targetHouses;
    private EntrustMoneyImageAdapter entrustMoneyImageAdapter;
    private CallRequest callRequest;
    /**
     * Call context for CallTraceActivity, built just before a call starts and set to null by the
     * listener once it has been passed on.
     */
    private Bundle bundle;
    private MyPhoneStateListener listener;
    /**
     * Set to true after a successful valid or re-approve action.
     */
    private boolean isOperate = false;
    private List<String> types = Arrays.asList("电话回访", "普通回访");
    private MobileListAdapter mobileListAdapter;
    private ClientRequest clientRequest;
    private PopupWindow mTrackPopupWindow;
    private PopupWindow mobilePopupWindow;
    /**
     * Set when a call has really started, whether by server callback or the dialer; the next idle
     * call state opens CallTraceActivity once and clears it.
     */
    private boolean isCall = false;
    private TelephonyManager manager;
    /**
     * 1 means no follow-up is required; showMobileDialog copies the server's if_trace here when
     * dialing, and a 0 makes the next idle state open goToTrack and reset it to 1.
     */
    private int calltrace = 1;
    private TrackRequest mTrackRequest;
    /**
     * Last successfully loaded record; the button handlers dereference trackDetail.data directly,
     * so they rely on a load having succeeded.
     */
    private TrackDetail trackDetail;
    /**
     * Only sets the layout; the view setup and the first request happen in the init override.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lookhousedetail);

    }

    /**
     * Creates the telephony manager, request helpers and listener, caps both stretchy texts at
     * three lines, starts loading the record and attaches the image adapter to the shared datas
     * list.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("跟进详情");
        manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callRequest = new CallRequest(mContext);
        clientRequest = new ClientRequest(mContext);
        listener = new MyPhoneStateListener();
        mStretchTvComment.setMaxLineCount(3);
        mStretchTvBz.setMaxLineCount(3);
        // A missing extra yields 0, and the request below is still sent with that id.
        trackID = getIntent().getIntExtra("trackID", 0);
        mTrackRequest = new TrackRequest(mContext);
        requestData(trackID);
        mHouseListView.removefooterView();
        // Screen width decides the column weights; for example a 1440 px screen takes
        // adjustWeight, while a 1080 px screen keeps the layout's own weights.
        if (ScreenUtils.getScreenWidth(mContext) >= 1440) {
            adjustWeight();
        }

        entrustMoneyImageAdapter = new EntrustMoneyImageAdapter(mContext, datas);
        mTablePhotoGrid.setAdapter(entrustMoneyImageAdapter);
    }

    /**
     * Call-state events are received only while the screen is resumed; TelephonyManager reports
     * the current state when a listener is registered, so coming back after a call reaches the
     * idle branch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Stops call-state events before the activity leaves the foreground so the listener does not
     * act while another screen, such as the dialer, is in front.
     */
    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * All six clickable views send their clicks to the single onClick switch below.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        mLineCustom.setOnClickListener(this);
        clientShowMore.setOnClickListener(this);
        valid.setOnClickListener(this);
        invalid.setOnClickListener(this);
        fanshen.setOnClickListener(this);
        huifang.setOnClickListener(this);
    }

    /**
     * Loads the record, fills the views through initData and then fills the dependent sections.
     * The progress dialog is hidden on every response path. A null result or null data ends
     * quietly, and a non-200 status shows the network error toast.
     */
    private void requestData(int trackID) {
        showProgressDialog();
        mTrackRequest.getTrackDetail(trackID, TrackDetail.class, new OkHttpCallback<TrackDetail>() {
            @Override
            public void onResponse(HttpResponse<TrackDetail> httpResponse) {
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the parsed result, the method returns after
                // hiding the dialog, with no further handling here.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    trackDetail = httpResponse.result;
                    if(trackDetail==null||trackDetail.data==null){
                        return;
                    }
                    initData();
                    // Three cases: a null list leaves the target section untouched, a non-empty
                    // list fetches the houses, and an empty list shows otherHouseText and hides
                    // mViewTarget.
                    if (trackDetail.data.dk_trace_ids != null) {
                        if (trackDetail.data.dk_trace_ids.size() > 0) {
                            getTargetHouses();
                        } else if (trackDetail.data.dk_trace_ids.size() == 0) {
                            otherHouseText.setVisibility(View.VISIBLE);
                            mViewTarget.setVisibility(View.GONE);
                        }
                    }
                    // With a null or empty link list, datas is not cleared, so a reload after an
                    // action keeps whatever images the grid already had.
                    if (trackDetail.data.link != null && trackDetail.data.link.size() > 0) {
                        datas.clear();
                        List<SourceImageResult.SourceImage> link = trackDetail.data.link;
                        // Each SourceImage url becomes one OnlyLink.img_url in order; for example
                        // three links give three grid cells.
                        for (int i = 0; i < link.size(); i++) {
                            OnlyLink onlyLink = new OnlyLink();
                            onlyLink.img_url = link.get(i).url;
                            datas.add(onlyLink);
                        }
                        entrustMoneyImageAdapter.notifyDataSetChanged();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("wangbo", httpResponse.response.code() + "  " + httpResponse.response.message());
                }
            }

            // The exception message is shown only when it equals that exact no-network text; any
            // other failure shows the generic network_error string.
            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage(): getString(R.string.network_error));
                LogUtil.d("wangbo", e.getMessage());
            }
        });
    }


    /**
     * Sends the record id and its dk_trace_ids to the server and lists the returned houses.
     * Failures are silent and show no progress dialog.
     */
    private void getTargetHouses() {
        mTrackRequest.addTargetHouses(trackID, trackDetail.data.dk_trace_ids, TargetHouses.class, new OkHttpCallback<TargetHouses>() {
            @Override
            public void onResponse(HttpResponse<TargetHouses> httpResponse) {
                // Each successful response builds a new SelectHouseAdapter and replaces the
                // previous one on the list.
                if (httpResponse.response.code() == 200) {
                    targetHouses = httpResponse.result;
                    selectHouseAdapter = new SelectHouseAdapter(mContext, targetHouses.data);
                    mHouseListView.setAdapter(selectHouseAdapter);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * The valid, invalid and re-approve cases read trackDetail.data without a null check, so those
     * buttons assume the record has loaded; only the client row checks for nulls first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clientShowMore:
                // Toggles on the current visibility of clientContent: GONE expands it and shows
                // the collapse indicator, and anything else collapses it.
                if (clientContent.getVisibility() == View.GONE) {
                    clientContent.setVisibility(View.VISIBLE);
                    clientMore.setVisibility(View.GONE);
                    clientLess.setVisibility(View.VISIBLE);
                } else {
                    clientContent.setVisibility(View.GONE);
                    clientMore.setVisibility(View.VISIBLE);
                    clientLess.setVisibility(View.GONE);
                }
                break;
            case R.id.valid:
                approveValidTrack(trackDetail.data.id);
                break;
            case R.id.invalid:
                approveInvalidTrack(trackDetail.data.id);
                break;
            case R.id.fanshen:
                reApproveTrack(trackDetail.data.id, trackDetail.data.status);
                break;
            case R.id.huifang:
                showTrackWindow();
                break;
            case R.id.ll_custom:
                if(trackDetail!=null&&trackDetail.data!=null&&trackDetail.data.client_info!=null){

                    startActivity(new Intent(mContext, ClientDetailActivity1.class)
                            .putExtra("id", trackDetail.data.client_info.id));
                }
                break;
            default:
                break;

        }
    }

    /**
     * 有效操作
     *
     * @param id
     */
    private void approveValidTrack(int id) {
        // Shows the progress dialog for the approve request; every response and failure path below
        // hides it again.
        showProgressDialog();
        mTrackRequest.approveValidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // 1001 in either code or status_code marks a refused action; the server
                    // message is shown and nothing is reloaded.
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast("有效成功");
                        // Reloading refreshes the status text and the set of visible buttons,
                        // which now reflect the approved state.
                        requestData(trackID);
                        isOperate = true;
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error));
            }
        });
    }


    /**
     * 无效操作
     *
     * @param id
     */
    private void approveInvalidTrack(int id) {
        showProgressDialog();
        mTrackRequest.approveInvalidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Both branches show the server message, but only the non-1001 branch sets
                    // result code 2 for the calling screen and reloads the record.
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast(httpResponse.result.message);
                        // Result code 2 reaches whichever activity started this screen for a
                        // result.
                        setResult(2);
                        requestData(trackID);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"请求失败，请稍后再试");
            }
        });
    }

    /**
     * 反审操作
     *
     * @param id
     */
    private void reApproveTrack(int id, String status) {
        showProgressDialog();
        mTrackRequest.reApproveTrack(id, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Here only code is compared with 1001 to detect a refused re-approval.
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast("反审成功");
                        requestData(trackID);
                        isOperate = true;
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.e("xxx", "999");
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage(): getString(R.string.network_error));
            }
        });
    }

    /**
     * Builds a new 96 by 100 dp popup on each call, with a phone option that opens the number list
     * and an ordinary option that opens CommonTrackActivity for result with request code 3 and
     * type DKHF. The popup is placed just above the return-visit button.
     */
    private void showTrackWindow() {
        View view = getLayoutInflater().inflate(R.layout.popwindow_track1, null, false);
        mTrackPopupWindow = new PopupWindow(view, DisplayUtil.dip2px(mContext, 96), DisplayUtil.dip2px(mContext, 100));
        TextView phone = (TextView) view.findViewById(R.id.phone);
        TextView common = (TextView) view.findViewById(R.id.common);
        // Measuring with spec 0, which is MeasureSpec.UNSPECIFIED, yields the layout's natural
        // height, and that height is used for the vertical offset below.
        view.measure(0, 0);
        int popupWidth = view.getMeasuredWidth();
        int popupHeight = view.getMeasuredHeight();
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMobilePop();
                hideTrackWindow();
            }
        });
        common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("clientId", trackDetail.data.client_info.id + "");
                bundle.putString("clientUuid", trackDetail.data.client_info.uuid);
                bundle.putString("category", trackDetail.data.client_info.type);
                bundle.putString("type", "DKHF");
                bundle.putString("name", "回访跟进");
                bundle.putString("traceid", trackDetail.data.id + "");
                bundle.putBoolean("ifnew", false);
                bundle.putString("from", "client");
                startActivityForResult(new Intent(mContext, CommonTrackActivity.class)
                        .putExtra("bundle", bundle), 3);
                hideTrackWindow();
            }
        });
        // A background drawable together with focus lets a touch outside the popup dismiss it.
        mTrackPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTrackPopupWindow.setFocusable(true);
        mTrackPopupWindow.setAnimationStyle(R.style.AnimationPop);
        // With clipping off the popup may extend past the screen edge when the offset pushes it
        // there.
        mTrackPopupWindow.setClippingEnabled(false);
        int[] location = new int[2];
        huifang.getLocationOnScreen(location);
        // For example, a button at screen (600, 1800) and a measured height of 250 place the
        // popup's corner at (640, 1576), that is x plus 40 and y minus 250 plus 26.
        mTrackPopupWindow.showAtLocation(huifang, Gravity.NO_GRAVITY, location[0] + 40, location[1] - popupHeight + 26);
    }

    /**
     * The popup is created only when first shown, so both the null check and the showing check are
     * needed before dismissing.
     */
    private void hideTrackWindow() {
        if (mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }


    /**
     * Called by MobileListAdapter for a row button. The number popup is closed first. The see
     * button views the number, and the call button needs both the client-level if_mobile and the
     * number's own if_call, otherwise the server-provided if_mobile_message is shown.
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
                // Works on the item that the adapter reports through getPositionItem.
                if (trackDetail.data.client_info.buttons.if_mobile && mobile.if_call) {
                    call(mobile);
                } else {
                    showAlernDialog(trackDetail.data.client_info.buttons.if_mobile_message);
                }
                break;
        }
    }

    /**
     * Asks the server to set up a call to the selected number. A 1001 in code or status_code shows
     * the server message. Otherwise the context bundle is built, and the mode decides between
     * waiting for a server callback and dialing the returned caller_show number.
     */
    private void call(final Mobile mobile) {
        showProgressDialog();
        LogUtil.i("wangbo", "1243343434");
        clientRequest.call(trackDetail.data.client_info.id, mobile.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        // The bundle is filled before the branch so that it is ready whenever the
                        // listener next sees the idle state; orderId and callSid come from this
                        // response.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", trackDetail.data.client_info.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        bundle.putBoolean("ifnew", false);
                        bundle.putString("traceid", trackDetail.data.id + "");
                        if (callResponse != null) {
                            // In two_way mode the server rings the phone, so only isCall is set;
                            // any other or empty mode goes to the dial confirmation dialog.
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true;
                            } else {
                                // Confirming sets isCall and opens the dialer with caller_show,
                                // while cancelling sends cancelCall with the callSid.
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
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
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }


    /**
     * Reacts only to the idle call state; the other states fall through to the base class.
     */
    class MyPhoneStateListener extends PhoneStateListener {


        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // The two branches are independent one-shot flags; if both isCall and a calltrace
                // of 0 are set, one idle event opens both screens.
                case TelephonyManager.CALL_STATE_IDLE:

                    // Passes the call bundle to CallTraceActivity, then clears both the bundle and
                    // the flag so later idle events do nothing.
                    if (isCall) {
                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    // Set to 0 only by dialing from showMobileDialog when the server returns
                    // if_trace 0; resetting it to 1 keeps it from firing again.
                    if (calltrace == 0) {
                        goToTrack();
                        calltrace = 1;
                    }
                    break;

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }


    /**
     * Tells the server to drop the prepared call identified by callSid; either outcome only hides
     * the progress dialog.
     */
    private void cancelCall(String callSid) {
        showProgressDialog();
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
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
     * 查看手机号码
     */
    private void lookMobile() {
        // Requests access to the selected number; code 1000 opens the number dialog with the
        // response and the same selected Mobile, and any other code shows the server message in an
        // alert.
        showProgressDialog();
        clientRequest.lookMobile(trackDetail.data.client_info.id, mobileListAdapter.getPositionItem().client_phone_id, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // The adapter's current item is read again here, when the response arrives.
                    if (httpResponse.result.code == 1000) {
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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage(): getString(R.string.network_error));
            }
        });
    }

    /**
     * Shows a non-cancelable notice with a single confirm button; the builder field is replaced on
     * every call.
     */
    private void showAlernDialog(String message) {
        builder = new CustomDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Rows of target houses. Each row shows name, price, location summary and score, and links to
     * the comment screen and the house detail screen.
     */
    private class SelectHouseAdapter extends BaseListAdapter<TargetHouses.DataBean> {
        public SelectHouseAdapter(Context context, List<TargetHouses.DataBean> datas) {
            super(context, datas);
        }

        /**
         * Only records the position in the base class's mPosition field.
         */
        @Override
        public void updateUI(int position) {
            mPosition = position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: a fresh view stores its ViewHolder as its tag, and a recycled
            // view gets its holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.look_house_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final TargetHouses.DataBean sourcesBean = mDatas.get(position);
            // A null entry returns the view as it is, so a recycled row keeps the texts it last
            // showed.
            if (sourcesBean == null) {
                return convertView;
            }
            holder.name.setText(sourcesBean.community_name);
            // A price of "0" or an empty price shows 价格待定; otherwise price and unit are joined,
            // for example "120" and "万" give "120万".
            if ("0".equals(sourcesBean.price) || TextUtils.isEmpty(sourcesBean.price)) {
                holder.price.setText("价格待定");
            } else {
                holder.price.setText(sourcesBean.price + sourcesBean.price_unit);
            }
            // The row text is the plain location summary, while the title extra also gets rooms
            // and halls, for example "3栋 5层502 89㎡ 3室2厅".
            String str = initStr(sourcesBean);
            holder.intro.setText(str);
            // Appends rooms and halls to the title text only; holder.intro was already set from
            // the plain summary.
            str += " " + sourcesBean.room + "室" + sourcesBean.hall + "厅";
            // Every row shows the line_alreay block and hides line_not.
            holder.alreay.setVisibility(View.VISIBLE);
            holder.not.setVisibility(View.GONE);
            holder.comment.setText(sourcesBean.rate_star + "分");
            final String finalStr = str;
            // Listeners are rebuilt on every getView so that the captured bean and title match the
            // row now displayed.
            holder.alreay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, FollowCommentDetailActivity.class).putExtra("source_id", sourcesBean.id)
                            .putExtra("trackID", trackID).putExtra("communityName", sourcesBean.community_name).putExtra("title", finalStr));
                }
            });
            holder.house.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", sourcesBean.id).putExtra("category", sourcesBean.category));
                }
            });
            return convertView;
        }

        /**
         * Joins only the non-empty parts in a fixed order; for example ridgepole "3", empty unity,
         * floor "5", door "502" and area "89" give "3栋 5层502 89㎡".
         */
        private String initStr(TargetHouses.DataBean sourcesBean) {
            String str = "";
            if (!TextUtils.isEmpty(sourcesBean.ridgepole_name)) {
                str += sourcesBean.ridgepole_name + "栋 ";
            }
            if (!TextUtils.isEmpty(sourcesBean.unity_name)) {
                str += sourcesBean.unity_name + "单元 ";
            }
            if (!TextUtils.isEmpty(sourcesBean.floor_name)) {
                // The door name is added only when a floor is present, and a null door becomes an
                // empty string.
                str += sourcesBean.floor_name + "层" + (sourcesBean.door_name == null ? "" : sourcesBean.door_name) + " ";
            }
            if (!TextUtils.isEmpty(sourcesBean.arch_square)) {
                str += sourcesBean.arch_square + "㎡";
            }
            return str;
        }

        private class ViewHolder {
            public View rootView;
            public TextView name;
            public TextView price;
            public TextView intro;
            public LinearLayout alreay, not, house;
            public TextView comment;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.name = (TextView) rootView.findViewById(R.id.tv_name);
                this.price = (TextView) rootView.findViewById(R.id.tv_price);
                this.intro = (TextView) rootView.findViewById(R.id.tv_intro);
                this.alreay = (LinearLayout) rootView.findViewById(R.id.line_alreay);
                this.not = (LinearLayout) rootView.findViewById(R.id.line_not);
                this.house = (LinearLayout) rootView.findViewById(R.id.line_house);
                this.comment = (TextView) rootView.findViewById(R.id.tv_comment);
            }
        }

    }

    /**
     * Fills the header, buttons, note, time, client, agent, status and source icon from the loaded
     * record, then the client ratings.
     */
    private void initData() {
        // Only "m" changes the icon; any other gender keeps whatever image the view already has.
        if (trackDetail.data.client_info != null && "m".equals(trackDetail.data.client_info.gender)) {
            mImgSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
        }
        type.setText(trackDetail.data.type_name);
        initStretch();
        if (trackDetail.data.trace_button != null) {
            // Button visibility comes from substring checks on trace_button; a value naming only
            // 回访 does not reveal the container, so the return-visit button then stays hidden with
            // it.
            if (trackDetail.data.trace_button.contains("有效") || trackDetail.data.trace_button.contains("无效") || trackDetail.data.trace_button.contains("反审")) {
                ll_bottom1.setVisibility(View.VISIBLE);
                if (trackDetail.data.trace_button.contains("有效")) {
                    valid.setVisibility(View.VISIBLE);
                } else {
                    valid.setVisibility(View.GONE);
                }
                if (trackDetail.data.trace_button.contains("无效")) {
                    invalid.setVisibility(View.VISIBLE);
                } else {
                    invalid.setVisibility(View.GONE);
                }
                if (trackDetail.data.trace_button.contains("反审")) {
                    fanshen.setVisibility(View.VISIBLE);
                } else {
                    fanshen.setVisibility(View.GONE);
                }
                // The return-visit button is decided only inside this branch; when the container
                // is hidden, it is hidden together with it.
                if (trackDetail.data.trace_button.contains("回访")) {
                    huifang.setVisibility(View.VISIBLE);
                } else {
                    huifang.setVisibility(View.GONE);
                }
            } else {
                ll_bottom1.setVisibility(View.GONE);
            }
        } else {
            ll_bottom1.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(trackDetail.data.content)) {
            mStretchTvBz.setContent("无");
        } else {
            mStretchTvBz.setContent(trackDetail.data.content);
        }
        // The time is converted by DateUtil.default2China, and a missing datetime gives an empty
        // label instead of a conversion attempt.
        mTvTargetTime.setText(TextUtils.isEmpty(trackDetail.data.datetime) ? "" : DateUtil.default2China(trackDetail.data.datetime));
        if (trackDetail.data.client_info != null) {
            mTvCustomName.setText(trackDetail.data.client_info.name);
            mTvTarget.setText(trackDetail.data.client_info.type);
        }
        agent.setText(TextUtils.isEmpty(trackDetail.data.agent_org) ? "" : trackDetail.data.agent_org);
        // Only ready, finished and invalid map to labels; any other status leaves the previous
        // text in place.
        if ("ready".equals(trackDetail.data.status)) {
            statue.setText("待审核");
        } else if ("finished".equals(trackDetail.data.status)) {
            statue.setText("有效");
        } else if ("invalid".equals(trackDetail.data.status)) {
            statue.setText("无效");
        }
        // Only the clients trackable type gets the client record icon, and every other value gets
        // the house record icon.
        if ("clients".equals(trackDetail.data.trackable_type)) {
            comeFrom.setImageResource(R.mipmap.client_record);
        } else {
            comeFrom.setImageResource(R.mipmap.house_record);
        }
        initClientRate();
    }

    private void initStretch() {
        mStretchTvComment.setContentTextSize(15);
        mStretchTvComment.setContentTextColor(getResources().getColor(R.color.grayfont));
        mStretchTvComment.setOperTextSize(15);
        mStretchTvComment.setOperTextColor(getResources().getColor(R.color.wb_text_color2));
        mStretchTvBz.setContentTextSize(15);
        mStretchTvBz.setContentTextColor(getResources().getColor(R.color.grayfont));
        mStretchTvBz.setOperTextSize(15);
        mStretchTvBz.setOperTextColor(getResources().getColor(R.color.wb_text_color2));
    }

    /**
     * Scans the comments for those addressed to the client; when several match, the last one's
     * values remain. A null list changes nothing, and an empty list shows 无.
     */
    private void initClientRate() {
        if (trackDetail.data.comment == null) {
            return;
        }
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                // Each matching comment sets the overall score and description before its detail
                // scores.
                if (comment.acceptor_type.equals("clients")) {
                    Comment clientComment = comment;
                    mRatCustom.setRating(clientComment.score);

                    if (TextUtils.isEmpty(clientComment.description)) {
                        mStretchTvComment.setContent("无");
                    } else {
                        mStretchTvComment.setVisibility(View.VISIBLE);
                        mStretchTvComment.setContent(clientComment.description);
                    }

                    // A comment without params returns from the whole method, so the comments
                    // after it are not examined.
                    if (clientComment.params == null) {
                        return;
                    }
                    mRatCoorate.setRating(clientComment.params.compatibility);
                    changeTip(clientComment.params.compatibility, mTvCoorate);
                    mRatTime.setRating(clientComment.params.timesense);
                    changeTip(clientComment.params.timesense, mTvTime);
                }
            }
        } else if (trackDetail.data.comment.size() == 0) {
            mStretchTvComment.setContent("无");
        }
    }


    /**
     * Maps a score to a tip by half-open bands (0,1], (1,2] and so on up to 5; for example 3.5
     * gives 很好 and 0 clears the text, while negative values or values above 5 leave the text
     * unchanged.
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
     * Gives the three columns width 0 and weight 0.83, so they share the row by weight; the same
     * params object is set on all three.
     */
    private void adjustWeight() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.83f);
        client0.setLayoutParams(lp);
        client1.setLayoutParams(lp);
        client2.setLayoutParams(lp);
    }


    /**
     * Shows the number with its view count. Calling opens the dialer and stores if_trace in
     * calltrace so the listener can act once the call ends. Cancelling with if_trace 0 opens the
     * follow-up screen at once.
     */
    public void showMobileDialog(final LookMobileResponse httpResponse, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(mContext);
        builder.setTimes(httpResponse.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                bundle = new Bundle();
                bundle.putString("toable_type", "clients");
                bundle.putString("toable_id", trackDetail.data.client_info.id + "");
                bundle.putString("orderId", "");
                bundle.putString("callId", "");
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.phone);
                intent.setData(data);
                mContext.startActivity(intent);
                // isCall is not set on this path, so the listener only acts here when calltrace
                // becomes 0, and the bundle built above is not consumed by it.
                calltrace = httpResponse.if_trace;
                LogUtil.i("wangbo", "if_trace=" + httpResponse.if_trace);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // if_trace 0 means a follow-up entry is expected even when the user does not call.
                if (httpResponse.if_trace == 0) {
                    goToTrack();
                }
            }
        });
        builder.create().show();
    }


    /**
     * Opens CommonTrackActivity for a number-view follow-up of type CKDH; it uses a local bundle,
     * separate from the call bundle field, and expects no result.
     */
    private void goToTrack() {
        Bundle bundle = new Bundle();
        bundle.putString("clientId", trackDetail.data.client_info.id + "");
        bundle.putString("clientUuid", trackDetail.data.client_info.uuid);
        bundle.putString("category", trackDetail.data.client_info.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle));
    }


    /**
     * Creates the number popup once and reuses it afterwards. On each call it sizes the list, then
     * either creates the adapter with the client's permission flags or refills the existing
     * adapter's data in place. It finally shows the popup at the bottom of the window.
     */
    private void showMobilePop() {
        if (mobilePopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_mobile, null, false);
            // Passing true makes the popup focusable from the start; the cancel icon and the blank
            // area both dismiss it.
            mobilePopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(listener);
            black.setOnClickListener(listener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // The height is based on the unfiltered count; for example three numbers give a fixed 400
        // px list, and five give -1, which is MATCH_PARENT.
        if (trackDetail.data.client_info.mobiles.size() < 4) {
            ViewGroup.LayoutParams params = mobileListView.getLayoutParams();
            params.height = 400;
            mobileListView.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = mobileListView.getLayoutParams();
            params.height = -1;
            mobileListView.setLayoutParams(params);
        }
        // Permission flags are read only when the adapter is first created; later openings reuse
        // those flags and replace only the rows.
        if (mobileListAdapter == null) {
            List<Mobile> showMobile = new ArrayList<>();
            for (Mobile mobile : trackDetail.data.client_info.mobiles) {
                // Numbers that are empty or exactly "0" are left out of the list.
                if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile))
                    showMobile.add(mobile);
            }
            mobileListAdapter = new MobileListAdapter(mContext, trackDetail.data.client_info.buttons.if_view_mobile, trackDetail.data.client_info.buttons.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            // Clearing and refilling the adapter's own data source keeps the listener and the
            // adapter instance; only the rows change.
            mobileListAdapter.getDataSource().clear();
            for (Mobile mobile : trackDetail.data.client_info.mobiles) {
                if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile))
                    mobileListAdapter.getDataSource().add(mobile);
            }
            mobileListAdapter.notifyDataSetChanged();
        }
        // Anchored to the decor view at the bottom, horizontally centred, with no offset.
        mobilePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Guards against the popup never having been created or already being closed.
     */
    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }
}
