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
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment for a sale-house list item: phone lookup, calls, follow-up entry and share popups,
 * driven by callbacks from the mobile list and house list adapters.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {
    PopupWindow mobilePopupWindow;
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    private boolean isCall = false;
    private int calltracce = 1;
    private Bundle bundle;
    private CallRequest callRequest;
    private HouseRequest mHouseRequest;
    private PayRequest payRequest;
    private MyPhoneStateListener listener;


    private GetHouseMobilesResult getHouseMobilesResult;
    GetHouseListResult.HouseInfo houseInfo;


    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private PopupWindow popWindowShare;
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    private boolean isVip;
    private List<Mobile> contacts;

    /**
     * Fetches the per-house button flags used later by the mobile popup and by call().
     */
    private void getHouseListButtons(int houseid) {
        // The old button result is cleared first so a failed request cannot leave the previous
        // house's buttons in use.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(houseid, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        // The result is only stored on HTTP 200 with data; otherwise it stays
                        // null.
                        positionHouseButton = httpResponse.result.data;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });

    }

    private List<Mobile> positionHouseMobiles;
    private HouseButton positionHouseButton;

    /**
     * Fetches the house's numbers and opens the mobile popup once they arrive.
     */
    private void getHouseListMobiles(int houseid) {
        // Both lists are cleared before the request for the same reason: a failure must not show
        // the previous house's numbers.
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(houseid, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        getHouseMobilesResult = httpResponse.result;
                        positionHouseMobiles = httpResponse.result.data;
                        contacts = httpResponse.result.contacts;
                        // A blank community_scope_message lists the house's own numbers from data;
                        // any message switches the popup to the contacts list instead, even though
                        // data was the field checked above.
                        if (TextUtils.isEmpty(httpResponse.result.community_scope_message)) {
                            showMobilePop(positionHouseButton, positionHouseMobiles);
                        } else {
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
     * Does nothing without a current house; mobiles must not be null because it is iterated
     * directly.
     */
    private void showMobilePop(HouseButton houseButton, List<Mobile> mobiles) {
        if (houseInfo == null) {
            return;
        }
        // The popup and its dismiss listeners are built once and reused; each show only swaps the
        // list adapter.
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(onClickListener);
            black.setOnClickListener(onClickListener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            // PopupWindow needs a background drawable to close on outside touches and the back
            // key.
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        List<Mobile> showMobile = new ArrayList<>();
        for (Mobile mobile : mobiles) {
            // Only numbers a user can act on are listed: entries whose mobile is empty or the
            // literal "0" are dropped, so ["138…", "", "0"] gives one row.
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                showMobile.add(mobile);
            }
        }
        // A new adapter is made on every show, so getPositionItem always refers to the list shown
        // last, with the flags of the button passed in.
        mobileListAdapter = new MobileListAdapter(getContext(), houseButton.if_view_mobile, houseButton.if_mobile, showMobile);
        mobileListView.setAdapter(mobileListAdapter);
        mobileListAdapter.setEventCallBack(this);

        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    private void lookMobile() {
        if (houseInfo == null) {
            return;
        }

        LoadingDialog.showLoadingDialog(getContext());
        // The number comes from the adapter's selected row, so showMobilePop must have built
        // mobileListAdapter before a lookup can run.
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    // HTTP 200 alone is not success: only result code 1000 shows the number, and
                    // other codes show the server's message.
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
     * The dialog cannot be cancelled, so the user has to choose call or cancel, and both paths act
     * on if_trace.
     */
    public void showMobileDialog(LookMobileResponse response, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + response.view_times);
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
                // The server's if_trace is kept only after the user dials; the cancel path below
                // uses it right away instead.
                calltracce = response.if_trace;

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An if_trace of 0 on cancel sends the user straight to the follow-up entry page
                // for this house.
                if (response.if_trace == 0) {
                    goToTrack(houseInfo);
                }
            }
        });

        builder.create().show();
    }

    private void goToTrack(GetHouseListResult.HouseInfo house) {
        Bundle data = new Bundle();
        data.putString("type", "CKDH");
        data.putString("name", "查看电话跟进");
        data.putString("from", "house");
        data.putString("houseId", "" + house.getId());
        data.putString("houseUuid", house.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class)
                .putExtra("bundle", data));
        LogUtil.d("debuguser", "start录跟进Activity");
    }

    /**
     * Unlike lookMobile there is no houseInfo check here, so a house must already be chosen.
     */
    private void call(String type) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    // The server can report a refused call in either code or status_code, so 1001
                    // in either one shows its message and stops there.
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", "" + houseInfo.getId());
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        // This reads the button result from getHouseListButtons, so that request
                        // must have returned data before a call is placed.
                        bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);

                        if (callResponse != null) {
                            // In two_way mode the server rings back, so no dialer is opened; any
                            // other mode gives a number to dial. Both paths set isCall once a call
                            // is under way.
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true;
                            } else {
                                ((HouseActivity1) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall = true;
                                        // 点击拨打电话
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        // The dialer gets caller_show from the server, not the
                                        // listed owner's mobile.
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining cancels the call that was already set up on
                                        // the server, using its callSid.
                                        cancelCall(callResponse.callSid);
                                    }
                                }, false);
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

    /**
     * The response is not used; only the loading dialog is closed.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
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
    public void callback(int postion, int caseNo) {
        // The popup is hidden before acting; the adapter still holds the chosen row for lookMobile
        // and call.
        hideMobilePop();
        switch (caseNo) {
            case R.id.see: {
                lookMobile();
                break;
            }
            case R.id.call: {
                // With is_call_owner the call goes out with the clicked row's type; otherwise a
                // callers list is needed, and nothing happens without one.
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile clickMobile = mobileListAdapter.getPositionItem();
                    call(clickMobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null) {
                        return;
                    }
                    showCallDialog();
                }
                break;
            }
            case R.id.fxhk: {
                shareOperation(postion);
                break;
            }
        }
    }


    private void dissmissShareWindow() {
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            // The reference is dropped after dismissing so each share popup is built fresh.
            popWindowShare = null;
        }
    }


    /**
     * A new view is inflated on every open because every listener captures this position in
     * mHouseList.
     */
    private void shareOperation(final int position) {
        dissmissShareWindow();
        View view = View.inflate(getContext(), R.layout.popwindow_share_operation1, null);
        TextView jrkfd = (TextView) view.findViewById(R.id.jrkfd);
        TextView wx = (TextView) view.findViewById(R.id.wx);
        TextView pyq = (TextView) view.findViewById(R.id.pyq);
        TextView wbfb = (TextView) view.findViewById(R.id.wbfb);
        TextView qq = (TextView) view.findViewById(R.id.qq);
        TextView fzwa = (TextView) view.findViewById(R.id.fzwa);
        TextView lj = (TextView) view.findViewById(R.id.lj);
        TextView cancel = (TextView) view.findViewById(R.id.cancle);
        View black = view.findViewById(R.id.blank);
        jrkfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getKfd(position);
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwx(position);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxpyq(position);
            }
        });
        wbfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwb(position);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxqq(position);
            }
        });
        fzwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(1, mHouseList.get(position).getId());
            }
        });
        lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(2, mHouseList.get(position).getId());
            }
        });
        view.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        popWindowShare = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        //设置好参数之后再show
        popWindowShare.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void fxpyq(int position) {
        Intent i = new Intent(getContext(), FxhbSingleDetailActivity.class);
        i.putExtra("vip", isVip);
        i.putExtra("pics", (Serializable) singleBeanList);
        i.putExtra("bz", 2);
        List<String> urls = new ArrayList<>();
        for (GetHouseListResult.HouseInfo.Pic pic : mHouseList.get(position).source_pics) {
            urls.add(pic.url);
        }
        // putStringArrayListExtra takes an ArrayList, and urls is created as one above, so the
        // cast holds.
        i.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        i.putExtra("data", mHouseList.get(position));
        startActivity(i);
    }

    private void getPay() {
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {

            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    // isVip is only ever set to true here; a non-VIP answer or a failure keeps the
                    // earlier value.
                    if (httpResponse.result.agentVip != null && httpResponse.result.agentVip.isVip) {
                        isVip = httpResponse.result.agentVip.isVip;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }
}
