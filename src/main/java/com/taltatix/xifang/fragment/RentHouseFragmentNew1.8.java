package com.taltatix.xifang.fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.ShareQqActivity;
import com.taltatix.xifang.activity.ShareWbActivity;
import com.taltatix.xifang.activity.ShareWxActivity;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Rent house list screen. It handles number viewing, calling and sharing actions raised by the
 * mobile list and house list adapters.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,HouseListAdapter3.EventCallBack {

    private CallRequest callRequest;
    private HouseRequest mHouseRequest;
    private Bundle bundle;
    GetHouseListResult.HouseInfo houseInfo;
    private GetHouseMobilesResult getHouseMobilesResult;
    MobileListAdapter mobileListAdapter;
    private KfdRequest kfdRequest;
    private boolean isCall = false;
    private HouseButton positionHouseButton;
    private ShareEntity.DataBean shareBean;
    private String contentPluss;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Sent to the WeChat share screen as "type".
     */
    private String mCategory = "出租";
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    private boolean isVip;
    private PopupWindow popWindowShare;
    private PopupWindow popWindowKfd;
    private List<KfdEntity.Data> datas = new ArrayList<>();

    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + response.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        // Back and outside taps cannot close this dialog, so one of the two buttons always runs
        // and the follow-up check below is always reached.
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_DIAL only opens the dialer with the number filled in. The user
                        // still presses call, and no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mobile.mobile);
                        intent.setData(data);
                        startActivity(intent);
                        // Both buttons repeat this check, so the follow-up screen opens whether
                        // the agent dials or cancels. It opens only when the house config asks for
                        // it and if_trace is 0.
                        if (houseInfo.if_ckdh_trace_config&&response.if_trace==0)
                        goToTrack(houseInfo);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (houseInfo.if_ckdh_trace_config && response.if_trace == 0)
                        goToTrack(houseInfo);
                    }
                });
        builder.create().show();
    }

    /**
     * Opens the follow-up screen for a phone-view record of type "CKDH". The house id is passed as
     * a string together with its uuid, all inside a single "bundle" extra.
     */
    private void goToTrack(GetHouseListResult.HouseInfo houseInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", "" + houseInfo.getId());
        bundle.putString("houseUuid", houseInfo.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
        LogUtil.d("trace_dev","start录跟进Activity");
    }

    /**
     * The loading dialog is dismissed on every path, including HTTP errors and failures.
     */
    private void call(String type) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), type,CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    // Either field being 1001 ends here with the server's message. No bundle is
                    // built and no dialog is shown.
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code==1001){
                        AlertToast(httpResponse.result.message);
                    }else {
                        // Kept in a field rather than a local so it outlives this callback. Each
                        // successful call replaces it.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", "" + houseInfo.getId());
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        // positionHouseButton must already be set before a call reaches this
                        // point.
                        bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);

                        //判断弹出框类型
                        if (callResponse != null){
                            // Any mode other than "two_way", including an empty or missing one, is
                            // handled as a direct call where the agent dials caller_show. Only
                            // "two_way" skips this dialog and waits for the callback.
                            if (TextUtils.isEmpty(callResponse.mode)||!callResponse.mode.equals("two_way")) {
                                ((HouseActivity1) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Marks that a call was started, both for a manual dial
                                        // here and for the callback mode below.
                                        isCall=true;
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining the dial dialog asks the server to cancel the
                                        // call this request opened, identified by its callSid.
                                        cancelCall(callResponse.callSid);
                                    }
                                }, false);
                            }else {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall=true;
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
     * The result is not inspected. Only the loading dialog is closed, whether the request succeeds
     * or fails.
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
        // The mobile list popup is hidden first for every action id.
        hideMobilePop();
        switch (id) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                // When is_call_owner is set, the call goes through the server with the selected
                // number's type. Otherwise the caller list is shown, and nothing happens if the
                // server sent no callers.
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null)
                        return;
                    showCallDialog();
                }
                break;
            case R.id.fxhk:
                shareOperation(position);
                break;
        }
    }

    /**
     * 隐藏分享弹窗
     */
    private void dissmissShareWindow() {
        // The field is cleared only when the window was showing. A window that was dismissed
        // elsewhere keeps its reference.
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    /**
     * 分享弹窗
     */
    private void shareOperation(final int position) {
        // Any earlier share window is closed first, so at most one exists at a time.
        dissmissShareWindow();
        View shareView = View.inflate(getContext(), R.layout.popwindow_share_operation1, null);
        TextView wx = (TextView) shareView.findViewById(R.id.wx);
        TextView pyq = (TextView) shareView.findViewById(R.id.pyq);
        TextView wbfb = (TextView) shareView.findViewById(R.id.wbfb);
        TextView qq = (TextView) shareView.findViewById(R.id.qq);
        TextView fzwa = (TextView) shareView.findViewById(R.id.fzwa);
        TextView lj = (TextView) shareView.findViewById(R.id.lj);

        TextView cancleTv = (TextView) shareView.findViewById(R.id.cancle);
        View blankView = shareView.findViewById(R.id.blank);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxwx(position);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxpyq(position);
            }
        });
        wbfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxwb(position);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxqq(position);
            }
        });
        fzwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo(1,mHouseList.get(position).getId());
            }
        });
        lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo(2,mHouseList.get(position).getId());
            }
        });
        shareView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        popWindowShare = new PopupWindow(shareView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        // On older Android versions a PopupWindow without a background does not close on an
        // outside touch or the back key.
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        popWindowShare.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 得到分享信息
     */
    private void getShareInfo(final int index, final int houseid) {
        // Falls back to 0 when no user id has been stored.
        int userID = PreferenceUtils.readIntConfig("userid", getContext(), 0);
        mHouseRequest.getShareInfo(houseid,userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onResponse(HttpResponse<ShareEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    shareBean = httpResponse.result.data;
                    // A missing data block ends silently, with nothing copied and no toast.
                    if (shareBean == null) {
                        return;
                    }
                    // Index 1 copies the prepared share text and index 2 copies the link. Any
                    // other index copies nothing.
                    if (index == 1) {
                        ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.hotTemp);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    } else if (index == 2){
                        ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.loushu_url);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    }
                }
            }

            // Failures are ignored, so the user sees no message.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void fxqq(int position) {
        // Must run before the intent below, which reads contentPluss.
        showShare1(position);
        String content = mHouseList.get(position).communityName + "\n" +
                mHouseList.get(position).getRoomType() +" "+
                mHouseList.get(position).getArchSquare() + "㎡ " +
                mHouseList.get(position).getPrice();
        Intent qqi = new Intent(getContext(), ShareQqActivity.class);
        qqi.putExtra("title", mHouseList.get(position).communityName);
        qqi.putExtra("districtname",mHouseList.get(position).district_name);
        qqi.putExtra("roomtype",mHouseList.get(position).getRoomType());
        qqi.putExtra("area",mHouseList.get(position).getArchSquare() + "㎡");
        qqi.putExtra("price",mHouseList.get(position).getPrice());
        qqi.putExtra("address", mHouseList.get(position).property_address);
        qqi.putExtra("content", contentPluss);
        qqi.putExtra("houseid", mHouseList.get(position).getId());
        qqi.putExtra("curl",mHouseList.get(position).img_url);
        startActivity(qqi);
    }

    private void fxwb(int position) {
        // Must run before the intent below, which reads contentPluss.
        showShare1(position);
        Intent wbIntent = new Intent(getContext(), ShareWbActivity.class);
        wbIntent.putExtra("title", mHouseList.get(position).communityName);
        wbIntent.putExtra("houseid", mHouseList.get(position).getId());
        wbIntent.putExtra("roomtype",mHouseList.get(position).getRoomType());
        wbIntent.putExtra("area",mHouseList.get(position).getArchSquare() + "㎡");
        wbIntent.putExtra("price",mHouseList.get(position).getPrice());
        wbIntent.putExtra("content", contentPluss);
        wbIntent.putExtra("pj", "综合评级: " + mHouseList.get(position).getRateStar());
        wbIntent.putExtra("curl",mHouseList.get(position).img_url);
        startActivity(wbIntent);
    }

    /**
     * The poster screen gets the picture URLs and the whole house object instead of share text, so
     * showShare1 is not called here.
     */
    private void fxpyq(int position) {
        Intent intent = new Intent(getContext(), FxhbSingleDetailActivity.class);
        intent.putExtra("vip", isVip);
        intent.putExtra("bz", 2);
        intent.putExtra("pics", (Serializable) singleBeanList);
        List<String> urls = new ArrayList<>();
        // source_pics must not be null for the chosen house.
        for (GetHouseListResult.HouseInfo.Pic pic : mHouseList.get(position).source_pics) {
            urls.add(pic.url);
        }
        // The cast holds because urls was created as an ArrayList.
        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        intent.putExtra("data", mHouseList.get(position));
        startActivity(intent);
    }

    private void fxwx(int position) {
        // Must run before the intent below, which reads contentPluss.
        showShare1(position);
        Intent wxIntent = new Intent(getContext(), ShareWxActivity.class);
        wxIntent.putExtra("houseid", mHouseList.get(position).getId());
        wxIntent.putExtra("title", mHouseList.get(position).communityName);
        wxIntent.putExtra("address", mHouseList.get(position).property_address);
        wxIntent.putExtra("content", contentPluss);
        wxIntent.putExtra("type", mCategory);
        wxIntent.putExtra("url",mHouseList.get(position).img_url);
        startActivity(wxIntent);
    }

    /**
     * Fills contentPluss, which the QQ, Weibo and WeChat share screens read as "content", so it
     * must run before their intents are built. For example, a house with room type "2室1厅", 89 ㎡
     * and price "3000" gives "name\n2室1厅 89㎡ 3000", plus a rating line.
     */
    private void showShare1(final int position){
        boolean isBeijingJINSE = false;
        String url = PreferenceUtils.readStrConfig("base_url", getContext(), "http://api.example/v2/");
        if (!TextUtils.isEmpty(url) && url.contains("jinse")){
            isBeijingJINSE = true;
        }
        int userID = PreferenceUtils.readIntConfig("userid", getContext(), 0);
        String shareLinke = PreferenceUtils.readStrConfig("share_link", getContext())+mHouseList.get(position).getId()+"/a/"+userID;
        String contentPlus = mHouseList.get(position).communityName + "\n" +
                mHouseList.get(position).getRoomType() +" "+
                mHouseList.get(position).getArchSquare() + "㎡ " +
                mHouseList.get(position).getPrice();
        // A base_url containing "jinse" drops both the price and the rating and ends with a fixed
        // fee line instead.
        if (!isBeijingJINSE){
            contentPlus+= "\n" + "综合评级: "+mHouseList.get(position).getRateStar();
        }else {
            contentPlus = mHouseList.get(position).communityName + "\n" +
                    mHouseList.get(position).getRoomType() +" "+
                    mHouseList.get(position).getArchSquare() + "㎡ " + "\n"+
                    "星河房产中介费1%";
        }
        contentPluss = contentPlus;
    }

    private void getKfd(final int position) {
        kfdRequest = new KfdRequest(getContext());
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    // Cleared before refilling so the list holds only the latest result. The popup
                    // is shown only after a 200 response, and failures are ignored.
                    datas.clear();
                    datas.addAll(httpResponse.result.data);
                    showJfkfd(position);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 隐藏Kfd弹窗
     */
    private void dissmissKfdWindow() {
        // Same rule as the share window: the reference is cleared only when the window was
        // showing.
        if (popWindowKfd != null && popWindowKfd.isShowing()) {
            popWindowKfd.dismiss();
            popWindowKfd = null;
        }
    }
}
