package com.taltatix.xifang.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CustomAgentsAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.OpenMobileListAdapter;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.HouseInfo;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.OpenMobile;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import org.xutils.view.annotation.ViewInject;

/**
 * House detail screen that also implements the list callbacks for the owner-number popup
 * (MobileListAdapter), the open-contacts popup (OpenMobileListAdapter) and CustomAgentsAdapter.
 */
public class HouseDetailActivity2 extends BaseActivity implements MobileListAdapter.EventCallBack, OpenMobileListAdapter.EventCallBack, CustomAgentsAdapter.EventCallBack {


    private PopupWindow mTrackPopupWindow;

    private CommonOptions mCommonOptions;

    private HouseInfo mHouseInfo;

    private HouseRequest mHouseRequest;

    private CallRequest callRequest;

    private MyPhoneStateListener listener;

    private PopupWindow mAppointPopupWindow;

    private MobileListAdapter mobileListAdapter;
    private ListView mobileListView;
    private PopupWindow mobilePopupWindow;
    private OpenMobileListAdapter openMobileListAdapter;

    @ViewInject(R.id.txt_price)
    TextView mPriceTxt;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.type)
    ImageView type;
    /**
     * Set to true only after a call has been handed to CallTraceActivity, in either the two-way or
     * the dial path of call().
     */
    private boolean isCall = false;
    private String shareUrl;

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * Does nothing until house data has loaded, since the bundle and the "SK" branch read
     * mHouseInfo fields.
     */
    private void showTrackWindow() {
        if(mHouseInfo == null)
            return;

        final Bundle bundle = new Bundle();
        bundle.putString("houseId", mHouseInfo.getId()+"");
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        bundle.putString("category", mHouseInfo.category);

        // The popup and its listeners are built once and reused; later calls only show it again.
        if (mTrackPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_track,
                    null, false);
            mTrackPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView trackListview = (ListView) view.findViewById(R.id.trackList);
            // Requires mCommonOptions to be loaded before the first call, or this throws.
            trackListview.setAdapter(new TrackTypeListAdapter(mContext, mCommonOptions.options.source_trace_type_for_add));
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            trackListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Type "SK" goes to MeasureTrackActivity with the room layout fields. Every
                    // other type goes to CommonTrackActivity marked from "house". Both use request
                    // code 3.
                    if ("SK".equals(mCommonOptions.options.source_trace_type_for_add.get(position).type)) {
                        bundle.putString("type", "SK");
                        bundle.putString("name", mCommonOptions.options.source_trace_type_for_add.get(position).name);
                        bundle.putString("community_id", mHouseInfo.communityId + "");
                        bundle.putString("community_type", mHouseInfo.communityType);
                        bundle.putString("room", mHouseInfo.room);
                        bundle.putString("hall", mHouseInfo.hall);
                        bundle.putString("toilet", mHouseInfo.toilet);
                        bundle.putString("balcony", mHouseInfo.balcony);
                        bundle.putString("kitchen", mHouseInfo.kitchen);
                        startActivityForResult(new Intent(mContext, MeasureTrackActivity.class).putExtra("bundle", bundle), 3);
                    } else {
                        bundle.putString("type", mCommonOptions.options.source_trace_type_for_add.get(position).type);
                        bundle.putString("name", mCommonOptions.options.source_trace_type_for_add.get(position).name);
                        bundle.putString("from", "house");
                        startActivityForResult(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle), 3);
                    }
                    hideTrackWindow();
                }
            });
            mTrackPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A background drawable is set so that touches outside the popup and the back key can
            // dismiss it on older Android versions.
            mTrackPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTrackPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideTrackWindow() {
        if (mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }


    private CustomDialog.Builder builder;

    /**
     * Non-cancelable alert that only its OK button closes. Used for server messages that the user
     * must acknowledge.
     */
    private void showAlernDialog(String content) {
        builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示").setMessage(content).setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    private Bundle bundle;

    private void showCallPhoneDialog() {
    }

    private void showMobilePop() {
        if (mHouseInfo == null) {
            return;
        }

        // The list is filled only when the popup is first built, so later opens show the same
        // numbers.
        if (mobilePopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_mobile,
                    null, false);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);

            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
            // An empty scope message shows the house's own numbers. A non-empty one shows the
            // message and lists mHouseInfo.contacts instead.
            if (TextUtils.isEmpty(mHouseInfo.community_scope_message)) {
                tv_tishi.setVisibility(View.GONE);

                if (mobileListAdapter == null) {
                    List<Mobile> showMobile = new ArrayList<>();

                    for (Mobile mobile : mHouseInfo.mobiles) {
                        // Numbers that are empty or exactly "0" are left out of the list.
                        if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                            showMobile.add(mobile);
                        }
                    }
                    mobileListAdapter = new MobileListAdapter(mContext, mHouseInfo.permissions.if_view_mobile, mHouseInfo.permissions.if_mobile, showMobile);
                    mobileListView.setAdapter(mobileListAdapter);
                    mobileListAdapter.setEventCallBack(this);
                } else {
                    // The adapter's own list is cleared and refilled in place, so the adapter
                    // instance and its callback stay the same.
                    mobileListAdapter.getDataSource().clear();

                    for (Mobile mobile : mHouseInfo.mobiles) {
                        if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                            mobileListAdapter.getDataSource().add(mobile);
                        }
                    }
                    mobileListAdapter.notifyDataSetChanged();
                }
            } else {
                tv_tishi.setText(mHouseInfo.community_scope_message);
                tv_tishi.setVisibility(View.VISIBLE);
                List<OpenMobile> showMobile = new ArrayList<>();
                List<OpenMobile> contacts = mHouseInfo.contacts;
                // Copies contacts in their original order, so an adapter position is also an index
                // into mHouseInfo.contacts (see callbackOpen).
                showMobile.addAll(contacts);
                if (openMobileListAdapter == null) {
                    openMobileListAdapter = new OpenMobileListAdapter(mContext, showMobile);
                    mobileListView.setAdapter(openMobileListAdapter);
                    openMobileListAdapter.setEventCallBack(this);
                } else {
                    openMobileListAdapter.getDataSource().clear();
                    openMobileListAdapter.setData(showMobile);
                    openMobileListAdapter.notifyDataSetChanged();
                }
            }
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(clickListener);
            black.setOnClickListener(clickListener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        mobilePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }


    private void checkShareUrl() {
        // Skips the request when there is no cover or it is the default image. shareUrl is set
        // only after the image downloads successfully; on error it keeps its previous value.
        if (!TextUtils.isEmpty(mHouseInfo.communityPicCover) && !CommonUtils.isDefaultImage(mHouseInfo.communityPicCover)) {
            OkHttpUtils.get().url(mHouseInfo.communityPicCover)
                    .build()
                    .execute(new BitmapCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(Bitmap response, int id) {
                            shareUrl = mHouseInfo.communityPicCover;
                        }
                    });
        }
    }

    private String contentPluss;

    private void showShare1() {
        // A base URL containing "jinse" switches the share text to a fixed variant without the
        // rating or the price.
        String BASE_URL = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
        boolean ifBeijingJINSE = false;
        if (!TextUtils.isEmpty(BASE_URL) && BASE_URL.contains("jinse")) {
            ifBeijingJINSE = true;
        }
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        String s = PreferenceUtils.readStrConfig("share_link", mContext);
        // Link = stored share_link + house id + "/a/" + user id, e.g. house 123 and user 45 give
        // "<share_link>123/a/45". A missing user id gives 0.
        s = s + mHouseInfo.getId() + "/a/" + userID;

        String content = mHouseInfo.communityName + "\n" + mHouseInfo.getRoomType() + " " + mHouseInfo.getArchSquare() + "㎡ " + mPriceTxt.getText().toString().trim();
        if (!ifBeijingJINSE) {
            contentPluss = content + "\n综合评级: " + mHouseInfo.getRateStar();
        } else {
            contentPluss = mHouseInfo.communityName + "\n" + mHouseInfo.getRoomType() + " " + mHouseInfo.getArchSquare() + "㎡ " + "\n" + "金色时光房产中介费1%";
        }
    }


    /**
     * Called from MobileListAdapter. The popup is hidden first in every case, including the early
     * return when there are no callers.
     */
    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id) {
            case R.id.call:
                // When is_call_owner is set, the call goes straight to the selected number's type.
                // Otherwise the user picks from mHouseInfo.callers.
                if (mHouseInfo.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (mHouseInfo.callers == null) {
                        return;
                    }
                    showCallDialog();
                }
                break;
            case R.id.see:
                lookMobile();
                break;
            default:
                break;
        }
    }

    private void showCallDialog() {
        final Dialog dialog = new Dialog(this, R.style.mask_dialog);
        View inflate = View.inflate(this, R.layout.choose_call, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_first = inflate.findViewById(R.id.tv_first);
        TextView tv_second = inflate.findViewById(R.id.tv_second);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + mHouseInfo.callers.title + "”电话");
        // Exactly two callers show both buttons, and exactly one hides the second. Any other count
        // leaves the layout's default visibility and text.
        if (mHouseInfo.callers != null && mHouseInfo.callers.callers != null && mHouseInfo.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(mHouseInfo.callers.callers.get(0).name);
            tv_second.setText(mHouseInfo.callers.callers.get(1).name);
        }
        if (mHouseInfo.callers != null && mHouseInfo.callers.callers != null && mHouseInfo.callers.callers.size() == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_first.setText(mHouseInfo.callers.callers.get(0).name);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(mHouseInfo.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(mHouseInfo.callers.callers.get(1).type);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int dm2 = getResources().getDisplayMetrics().widthPixels;
        // Dialog width is the screen width minus 150 px, e.g. 1080 px wide gives 930.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dm2 - 150, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(inflate, layoutParams);
        dialog.setFeatureDrawableAlpha(0, 1);
        dialog.show();
    }

    /**
     * position comes from the open-contacts list and indexes mHouseInfo.contacts directly, which
     * holds because that list is a same-order copy.
     */
    @Override
    public void callbackOpen(int position, int id) {
        hideMobilePop();
        if (id == R.id.open_call) {
            call(mHouseInfo.contacts.get(position).type);
        }
    }

    /**
     * Asks the server to set up a call for this house with the given number type. The progress
     * dialog is hidden on both success and failure.
     */
    private void call(final String type) {
        showProgressDialog();
        mHouseRequest.call(mHouseInfo.getId(), type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                hideProgressDialog();
                final int status_code = response.response.code();
                if (status_code == 200) {
                    final CallResponse callResponse = response.result;
                    // 1001 in either code or status_code means the server refused the call, and
                    // its message is shown as a toast.
                    if (response.result.code == 1001 || response.result.status_code == 1001) {
                        AlertToast(response.result.message);
                    } else {
                        // Kept in a field because the dial dialog's click handler reads it later.
                        // It is nulled once the trace screen is started, so each bundle is used
                        // once.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", mHouseInfo.getId() + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("type", type);
                        bundle.putString("callId", callResponse.callSid);
                        bundle.putBoolean("typeb", mHouseInfo.permissions.if_source_client_return);
                        // Marks calls made in open-contacts mode for the trace screen.
                        if (!TextUtils.isEmpty(mHouseInfo.community_scope_message)) {
                            bundle.putString("no_show_type", "1");
                        }
                        if (callResponse != null) {
                            // In "two_way" mode the server calls the user back, so the trace
                            // screen opens at once and nothing is dialed locally.
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                                bundle = null;
                                isCall = true;
                            } else {
                                // Otherwise the user confirms the number in caller_show.
                                // Confirming opens the trace screen and then the dialer.
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));
                                        bundle = null;
                                        isCall = true;
                                        // ACTION_DIAL only pre-fills the dialer, so the user still
                                        // presses call and no call permission is needed.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining tells the server to drop the call it set up,
                                        // using its callSid.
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
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                // An exception whose message is exactly this text is shown as it is. Any other
                // failure shows the generic network error.
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Asks the server to cancel a pending call. The outcome is not shown to the user, and only the
     * loading dialog is closed.
     */
    private void cancelCall(final String callId) {
        LoadingDialog.showLoadingDialog(mContext);
        callRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> response) {
                LoadingDialog.dismissLoadingDialog();
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                LoadingDialog.dismissLoadingDialog();

            }
        });
    }

    /**
     * Fetches the full number for the item currently selected in mobileListAdapter. That adapter
     * must exist, so this is only reached from its "see" button.
     */
    private void lookMobile() {
        LoadingDialog.showLoadingDialog(mContext);
        mHouseRequest.lookMobile(mHouseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> response) {
                LoadingDialog.dismissLoadingDialog();
                int status_code = response.response.code();
                if (status_code == 200) {
                    // 1000 means the number may be shown. Any other code shows the server's
                    // message in a blocking alert.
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
            public void onFailure(Call call, IOException exception) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
