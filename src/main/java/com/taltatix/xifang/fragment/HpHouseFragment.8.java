package com.taltatix.xifang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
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
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Shows a house's phone numbers in a bottom popup. From there the user can view a number or place
 * a call and may be sent to record a follow-up.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    GetHouseListResult.HouseInfo houseInfo;
    private HouseRequest mHouseRequest;
    private List<Mobile> contacts;
    private GetHouseMobilesResult getHouseMobilesResult;
    private List<Mobile> positionHouseMobiles;
    private CallRequest callRequest;
    private HouseButton positionHouseButton;
    private MyPhoneStateListener listener;
    PopupWindow mobilePopupWindow;
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    CommonOptions mCommonOptions;
    private Bundle bundle;
    /**
     * Defaults to 1 until a viewed-number response sets it from if_trace.
     */
    private int calltracce = 1;
    private boolean isCall = false;

    /**
     * Requests a call for the given number against a "sources" record. Only a 1000 result code
     * counts as success.
     */
    private void callPhone(String id, String mobile) {
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (200 == httpResponse.response.code()) {
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        // A new bundle replaces the previous one on each accepted call and carries
                        // the order and call ids.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", id + "");
                        bundle.putString("orderId", httpResponse.result.orderId);
                        bundle.putString("callId", httpResponse.result.callSid);

                    } else {
                        AlertToast(httpResponse.result.message);
                    }

                } else {
                    AlertToast("请求失败  " + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only that exact network message is shown as-is. Any other failure text is
                // replaced with a generic retry message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse != null && httpResponse.result != null) {
                    CommonOptions result = httpResponse.result;
                    // The appointment window is shown before the options are cached under
                    // "common_option".
                    mCommonOptions = result;
                    // 更多 -- 跟进预约 配置
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", result, getContext());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Failures with any other message are silent apart from hiding the progress
                // dialog.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        new CommonRequest(getContext()).getCommonOptions(token,CommonOptions.class,callback);
    }
    private void getHouseListButtons(int houseId) {
        // Cleared first so a button set from an earlier house is not used if this request fails or
        // returns no data.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(houseId, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    positionHouseButton = httpResponse.result.data;
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }
    private void getHouseListMobiles(int houseId) {
        // Both lists are cleared before the request so a failed load cannot show numbers from the
        // previous house.
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(houseId, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    getHouseMobilesResult = httpResponse.result;
                    //按需查看手机号逻辑
                    positionHouseMobiles = httpResponse.result.data;
                    contacts = httpResponse.result.contacts;
                    // An empty community_scope_message lists the house's own numbers (data).
                    // Otherwise the contacts list is shown instead.
                    if (TextUtils.isEmpty(httpResponse.result.community_scope_message)) {
                        showMobilePop(positionHouseButton, positionHouseMobiles);
                    } else {
                        showMobilePop(positionHouseButton, contacts);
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
     * Shows the given numbers with the view and call permissions taken from the button set.
     */
    private void showMobilePop(HouseButton button, List<Mobile> mobiles) {
        // Without a current house there is nothing to look up or call, so no popup is shown.
        if (houseInfo == null) return;
        // The popup is built once and reused. Click listeners are attached only here, while the
        // adapter is replaced on every show.
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = view.findViewById(R.id.mobileList);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(listener);
            black.setOnClickListener(listener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A non-null background lets the popup be dismissed by touching outside it.
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        //只显示非空且不为"0"的号码
        List<Mobile> showMobile = new ArrayList<>();
        // Entries whose mobile is empty or exactly "0" are dropped. If all are dropped, the popup
        // still opens with an empty list.
        for (Mobile m : mobiles) {
            if (!TextUtils.isEmpty(m.mobile)&&!"0".equals(m.mobile)) {
                showMobile.add(m);
            }
        }
        LogUtil.d("lijiantao", "showMobile.size()" + showMobile.size());
        mobileListAdapter = new MobileListAdapter(getContext(), button.if_view_mobile, button.if_mobile, showMobile);
        mobileListView.setAdapter(mobileListAdapter);
        mobileListAdapter.setEventCallBack(this);
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing())
            mobilePopupWindow.dismiss();
    }

    private void lookMobile() {
        if (houseInfo == null) return;
        LoadingDialog.showLoadingDialog(getContext());
        // The selected row is read from the adapter now and again when the response arrives, so
        // the dialog shows whatever row is selected at that later moment.
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
                    } else {
                        showAlernDialog(httpResponse.result.message);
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

    /**
     * Shows the revealed number with its view count. The dialog can only be closed through its two
     * buttons.
     */
    public void showMobileDialog(LookMobileResponse result, Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(result.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                // The trace flag is stored only when the user chooses to dial. Cancelling leaves
                // calltracce unchanged.
                calltracce = result.if_trace;
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // On cancel, the follow-up screen opens only when if_trace is 0.
                        if (result.if_trace == 0) {
                            goToTrack(houseInfo);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Opens the follow-up screen for a phone-view record of this house.
     */
    private void goToTrack(GetHouseListResult.HouseInfo item) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", item.getId()+"");
        bundle.putString("houseUuid", item.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
        LogUtil.d("lijiantao", "start录跟进Activity");
    }

    /**
     * Asks the server to start a call for the current house using the given number type.
     */
    private void call(String type) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    CallResponse result = httpResponse.result;
                    // The call goes ahead unless either code or status_code equals 1001. Any other
                    // value, including a non-1000 code, is treated as a started call.
                    if (httpResponse.result.code != 1001 && httpResponse.result.status_code != 1001) {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", houseInfo.getId() + "");
                        bundle.putString("orderId", result.orderId);
                        bundle.putString("callId", result.callSid);
                        bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);
                        if (result != null) {
                            // In "two_way" mode only a waiting toast is shown. Any other or empty
                            // mode asks the user to dial caller_show from the device.
                            if (!TextUtils.isEmpty(result.mode) && result.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true;
                            } else {
                                ((HouseActivity1) getActivity()).showDialog(result.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall = true;
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + result.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cancelCall(result.callSid);
                                    }
                                }, false);
                            }
                        }
                    } else {
                        AlertToast(httpResponse.result.message);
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

    /**
     * The response is not inspected; the loading dialog is closed either way.
     */
    private void cancelCall(String callId) {
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                httpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    @Override
    public void callback(int position, int id) {
        // The popup is closed before any action, so a later dialog is not shown behind it.
        hideMobilePop();
        switch (id) {
            case R.id.call: {
                // When is_call_owner is set, the call goes through the server using the selected
                // row's type. Otherwise the caller dialog is used, but only if callers were
                // returned.
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null) return;
                    showCallDialog();
                }
                break;
            }
            case R.id.see: {
                lookMobile();
                break;
            }
        }
    }

}
