package com.taltatix.xifang.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    private HouseRequest mHouseRequest;

    MobileListAdapter mobileListAdapter;

    ListView mobileListView;

    PopupWindow mobilePopupWindow;

    CommonOptions mCommonOptions;

    GetHouseListResult.HouseInfo houseInfo;

    private HouseButton positionHouseButton;

    private List<Mobile> positionHouseMobiles;

    private List<Mobile> contacts;

    private GetHouseMobilesResult getHouseMobilesResult;

    private MyPhoneStateListener listener;

    /**
     * Follow-up flag for the view-number flow. 1 means nothing is pending; 0 means the follow-up
     * page must open once the phone is idle again.
     */
    private int calltracce = 1;

    //调用接口用
    private CallRequest callRequest;

    //接通之后数据
    private Bundle bundle;

    //判断是否打电话
    private boolean isCall = false;

    // 操作项
    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> mOkHttpCallback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response == null) {
                    return;
                }
                if (response.result == null) {
                    return;
                }

                final CommonOptions commonOptions = response.result;
                mCommonOptions = commonOptions;
                showAppointWindow(houseInfo);

                // Cached under "common_option" so the options can be read back later without a
                // request.
                PreferenceUtils.writeObjectConfig(
                        "common_option", commonOptions, getContext());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    // Only this exact no-network message is shown; other failures close the
                    // progress dialog silently.
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        CommonRequest commonRequest = new CommonRequest(getContext());
        commonRequest.getCommonOptions(token, CommonOptions.class, mOkHttpCallback);
    }

    public void showCallPhoneDialog(GetHouseListResult.HouseInfo houseInfo) {
    }

    // 查看拨打权限
    private void getHouseListButtons(int id) {
        // Reset so a failed request leaves no button state from a previous house. showMobilePop
        // reads this field.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(id, GetHouseButtonsResult.class,
                new OkHttpCallback<GetHouseButtonsResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseButtonsResult> response) throws IOException {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result != null && response.result.data != null) {
                                positionHouseButton = response.result.data;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                });
    }

    // 获取房源手机号码
    // 注意：获取手机号码之前， 需先调用是否可以拨打接口来按钮权限
    private void getHouseListMobiles(int id) {
        // Cleared before the request, so a failed request leaves null rather than the previous
        // house's numbers.
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(id, GetHouseMobilesResult.class,
                new OkHttpCallback<GetHouseMobilesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseMobilesResult> response) throws IOException {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result != null && response.result.data != null) {
                                getHouseMobilesResult = response.result;
                                positionHouseMobiles = response.result.data;
                                contacts = response.result.contacts;

                                // An empty community_scope_message shows the data list; otherwise
                                // the contacts list is shown instead.
                                if(TextUtils.isEmpty(response.result.community_scope_message)){
                                    showMobilePop(positionHouseButton, positionHouseMobiles);
                                }else {
                                    showMobilePop(positionHouseButton, contacts);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                });
    }

    /**
     * Does nothing without a current house. The button must already be loaded, since its view and
     * call flags drive the adapter.
     */
    private void showMobilePop(HouseButton button, List<Mobile> mobiles) {

        if (houseInfo == null) {
            return;
        }

        // The popup and its close handlers are built once and reused. The adapter is recreated on
        // every show so it gets the current button flags and list.
        if (mobilePopupWindow == null) {
            View contentView = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(
                    contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            ImageView cancle = contentView.findViewById(R.id.cancle);
            View blank = contentView.findViewById(R.id.blank);
            mobileListView = contentView.findViewById(R.id.mobileList);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(onClickListener);
            blank.setOnClickListener(onClickListener);

            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A background drawable is needed for the popup to close on an outside touch or the
            // back key.
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // Entries with an empty mobile or the value "0" are dropped. The popup is still shown if
        // none remain.
        List<Mobile> showMobile = new ArrayList<>();
        for (Mobile mobile : mobiles) {
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                showMobile.add(mobile);
            }
        }
        LogUtil.d("devtrace", "showMobile.size()" + showMobile.size());
        mobileListAdapter = new MobileListAdapter(getContext(), button.if_view_mobile, button.if_mobile, showMobile);
        mobileListView.setAdapter(mobileListAdapter);
        mobileListAdapter.setEventCallBack(this);
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Brings the activity window back to full opacity when the popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * Asks the server to reveal the selected number for the current house. The adapter's selected
     * item is read both for the request and for the dialog.
     */
    private void lookMobile() {
        if (houseInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.lookMobile(houseInfo.getId(),
                mobileListAdapter.getPositionItem().mobile,
                LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
                    @Override
                    public void onResponse(HttpResponse<LookMobileResponse> response) {
                        LoadingDialog.dismissLoadingDialog();
                        if (response.response.code() == 200) {
                            // 1000 is success and opens the call dialog with the view count. Any
                            // other code shows the server's message.
                            if (response.result.code == 1000) {

                                showMobileDialog(response.result, mobileListAdapter.getPositionItem());
                            } else {
                                showAlernDialog(response.result.message);
                            }
                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                        AlertToast(R.string.network_error);
                    }
                });
    }

    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + response.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                // Stored after the dialer is launched. The follow-up, if required, then waits
                // until the call has ended instead of opening over the dialer.
                calltracce = response.if_trace;

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // No call happens when the user cancels, so a required follow-up (if_trace 0)
                // opens right away rather than waiting for a phone state change.
                if(response.if_trace == 0) {
                    goToTrack(houseInfo);
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens the follow-up page for this house as a "CKDH" phone-view entry. The house id is passed
     * as a string.
     */
    private void goToTrack(GetHouseListResult.HouseInfo houseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("type","CKDH");
        bundle.putString("name","查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", "" + houseInfo.getId());
        bundle.putString("houseUuid", houseInfo.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
        LogUtil.d("devtrace","start录跟进Activity");
    }

    private void call(String type) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(),
                type,
                CallResponse.class, new OkHttpCallback<CallResponse>() {
                    @Override
                    public void onResponse(HttpResponse<CallResponse> response) {
                        LoadingDialog.dismissLoadingDialog();
                        if (response.response.code() == 200) {
                            CallResponse callResponse = response.result;
                            // Code 1001 in either code or status_code means no call is placed;
                            // only the server message is shown.
                            if (response.result.code == 1001 || response.result.status_code == 1001) {
                                AlertToast(response.result.message);
                            } else {
                                bundle = new Bundle();
                                bundle.putString("toable_type", "sources");
                                bundle.putString("toable_id", "" + houseInfo.getId());
                                bundle.putString("orderId", callResponse.orderId);
                                bundle.putString("callId", callResponse.callSid);
                                bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);

                                if (callResponse != null) {
                                    // In "two_way" mode the server calls the user back, so no dial
                                    // intent is sent. Any other mode dials the caller_show number,
                                    // and cancelling sends the callSid to the server.
                                    if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                        AlertToastLong("正在回拨，请耐心等待...");
                                        isCall = true;
                                    } else {
                                        ((HouseActivity1) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Set before the dialer opens so the idle state
                                                        // after hang-up leads to the trace page.
                                                        isCall = true;
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_DIAL);
                                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                                        intent.setData(data);
                                                        startActivity(intent);
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        cancelCall(callResponse.callSid);
                                                    }
                                                }
                                                , false);
                                    }
                                }

                            }
                        } else {
                            AlertToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                        AlertToast(R.string.network_error);
                    }
                });
    }

    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class,
                new OkHttpCallback<CallTraceResult>() {

                    @Override
                    public void onResponse(HttpResponse<CallTraceResult> response) {
                        LoadingDialog.dismissLoadingDialog();
                        response.response.code();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void callback(int postion, int eventId) {
        // The popup is hidden first. The selected item is read from the adapter afterwards, not
        // from postion.
        hideMobilePop();
        switch (eventId) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                // With is_call_owner, the call uses the type of the selected mobile. Otherwise the
                // user picks a caller line in a dialog; with no callers, nothing happens.
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null) {
                        return;
                    }
                    showCallDialog();
                }
                break;
        }
    }

    private void showCallDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View inflate = View.inflate(getContext(), R.layout.choose_call, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_first = inflate.findViewById(R.id.tv_first);
        TextView tv_second = inflate.findViewById(R.id.tv_second);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + getHouseMobilesResult.callers.title + "”电话");
        // Exactly two callers show both choices. Exactly one hides the second choice. Any other
        // count leaves the layout's default visibility.
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
            tv_second.setText(getHouseMobilesResult.callers.callers.get(1).name);
        }
        // 针对只有1个拨打人，隐藏另一个显示我的
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
        }


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(getHouseMobilesResult.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(getHouseMobilesResult.callers.callers.get(1).type);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        // The dialog is 150 px narrower than the screen, e.g. 1080 px wide gives 930 px.
        dialog.setContentView(inflate, new LinearLayout.LayoutParams(width - 150, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 1);
        dialog.show();
    }

    /**
     * Blocks input only when the inserted text is exactly one space, so pasted text that contains
     * spaces still goes in. This replaces any filters already set on the field.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the insertion; returning null keeps the source unchanged.
                if (source.equals(" ")){
                    return "";
                }
                return null;
            }
        };

        editText.setFilters(new InputFilter[]{filter});

    }

    /**
     * Links the dialer round trip back to the app. When the phone returns to idle after a call
     * started here, it opens the trace or follow-up page once, then resets the flags so a later
     * idle state does nothing.
     */
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://无任何状态
                    Log.d("phonestate", "xiuxi");
                    // isCall is set only by the call flow. The bundle built in call() is passed on
                    // and then cleared together with the flag, so each call opens
                    // CallTraceActivity at most once.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle = null;
                        isCall = false;
                    }
                    // calltracce is 0 only when the user dialed from the view-number dialog and
                    // the server sent if_trace 0. Resetting it to 1 stops the follow-up page from
                    // opening again on the next idle state.
                    if(calltracce == 0) {
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接电话
                    Log.d("phonestate", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("phonestate", "calling");
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
