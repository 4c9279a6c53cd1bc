package com.taltatix.xifang.fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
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
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Rental house list fragment. It receives row events from HouseListAdapter3 and MobileListAdapter,
 * and drives the area filter lists, the appointment popup and the phone number popup.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {

    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;
    private List<Mobile> contacts;


    ListView mobileListView;
    private GetHouseMobilesResult getHouseMobilesResult;
    private HouseRequest mHouseRequest;
    private PopupWindow mAppointPopupWindow;
    private CallRequest callRequest;
    private Bundle bundle;
    private MyPhoneStateListener listener;
    private CustomDialog.Builder builder;

    GetHouseListResult.HouseInfo houseInfo;
    private List<District> mDistricts;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private CommonRequest mCommonRequest;
    CommonOptions mCommonOptions;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    /***********************手机号相关变量**************************/
    PopupWindow mobilePopupWindow;
    MobileListAdapter mobileListAdapter;


    /**
     * Sets the window background alpha back to 1 (fully opaque) when a popup closes. In this file
     * only the appointment popup registers it; the mobile popup does not.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * 获取区域区分列表
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // If no city is stored, 159 is sent, turned into a string by concatenation.
        mCommonRequest.getDistrictList("" + PreferenceUtils.readIntConfig("cityid", getContext(), 159), token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                // Only a 200 response updates the list. The adapter is created on the first
                // success, and later successes replace its data.
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    if (mDistrictAdapter == null) {
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    } else {
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * 获取商圈列表
     */
    private void getBusinessList(int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");

        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    // The business list becomes visible only after a 200 response, so a failed
                    // request leaves it in its previous state.
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * 获取小区列表
     */
    private void getCommunityList(int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");

        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // The community list becomes visible only after a 200 response. The adapter is
                    // reused across business selections.
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter == null) {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), httpResponse.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(httpResponse.result.getCommunitylist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                AlertToast(R.string.network_error);
            }
        });
    }


    /**
     * 显示预约window
     */
    private void showAppointWindow(final GetHouseListResult.HouseInfo mHouseInfo) {
        // A new bundle is built on every call. Type starts as "SK" and is replaced by the chosen
        // schedule type when a row is tapped.
        final Bundle mBundle = new Bundle();
        mBundle.putString("type", "SK");
        mBundle.putString("houseId", mHouseInfo.getId() + "");
        mBundle.putString("houseUuid", mHouseInfo.getUuid());
        // The popup, its list and its click listeners are created only on the first call. Later
        // calls reuse them and only show the popup again.
        if (mAppointPopupWindow == null) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT, true);
            final TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            final ListView scheduleListview = (ListView) view.findViewById(R.id.scheduleList);
            // Needs mCommonOptions to be loaded already. getOptionsData sets it just before it
            // calls this method.
            scheduleListview.setAdapter(new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type));
            textViewCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });

            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mBundle.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    mBundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", mBundle));
                    hideAppointWindow();
                }
            });

            // 设置弹框样式
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);

            // Gives the popup a non-null background, which PopupWindow uses to close on an outside
            // touch or the back key.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 隐藏预约window
     */
    private void hideAppointWindow() {
        // Safe to call before the popup exists or after it has closed.
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * 显示温馨提示alern
     *
     * @param message
     */
    private void showAlernDialog(String message) {
        // Not cancellable, so only the OK button closes the dialog. The builder is kept in a field
        // and replaced on each call.
        builder = new CustomDialog.Builder(getContext()).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 拨打电话
     *
     * @param id
     * @param mobile
     */
    private void callPhone(final String id, final String mobile) {
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // A result code of 1000 means the call was placed. Any other code shows the
                    // server message instead.
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");

                        // The call bundle field is replaced only on a successful call. It then
                        // holds the order id and call sid of the latest call.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", id);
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
            public void onFailure(Call call, IOException ex) {

                // The exception text is shown only when it equals the no-network message. Any
                // other failure shows the generic retry text.
                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    /**
     * 获取常量数据
     */
    private void getOptionsData() {

        ((BaseActivity) getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // A null response or result returns without a popup. The progress dialog has
                // already been hidden above, so it never stays on screen.
                if (httpResponse == null || httpResponse.result == null) {
                    return;
                }
                mCommonOptions = httpResponse.result;
                // The appointment popup opens for whichever houseInfo is current when the options
                // arrive. The same options are then cached under "common_option".
                showAppointWindow(houseInfo);

                CommonOptions mCacheOptions = httpResponse.result;
                PreferenceUtils.writeObjectConfig("common_option", mCacheOptions, getContext());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Only the exact no-network message is shown to the user. Every other failure is
                // silent.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        new CommonRequest(getContext()).getCommonOptions(token, CommonOptions.class, callback);
    }

    public void showCallPhoneDialog(GetHouseListResult.HouseInfo mHouseInfo) {

    }



    private void getHouseListButtons(int id) {
        // Cleared before the request, so an empty or failed response leaves it null instead of
        // keeping the previous house's buttons.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();

        mHouseRequest.getHouseListButtons(id, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null || httpResponse.result.data == null) {
                        return;
                    }
                    positionHouseButton = httpResponse.result.data;

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void getHouseListMobiles(int id) {
        // Both lists are cleared first, so an empty or failed response never shows numbers from a
        // previous house.
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(id, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null || httpResponse.result.data == null) {
                        return;
                    }
                    getHouseMobilesResult = httpResponse.result;
                    positionHouseMobiles = httpResponse.result.data;
                    contacts = httpResponse.result.contacts;
                    // 有范围提示时只显示联系人号码
                    if (TextUtils.isEmpty(httpResponse.result.community_scope_message)) {
                        // showMobilePop reads if_view_mobile and if_mobile from
                        // positionHouseButton. That value must already be set by
                        // getHouseListButtons for this house.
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


    private void showMobilePop(HouseButton positionHouseButton, List<Mobile> positionHouseMobiles) {

        // With no house selected nothing is shown, not even an empty popup.
        if (houseInfo == null) {
            return;
        }

        // Built once and reused. mobileListView is assigned only here, so the adapter code below
        // depends on this having run.
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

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

        // Drops numbers that are empty or exactly "0". For example, entries "", "0" and one real
        // number give a list of size 1.
        List<Mobile> showMobile = new ArrayList<>();
        // The list passed in must not be null. It is iterated without a check.
        for (Mobile mobile : positionHouseMobiles) {
            if (!TextUtils.isEmpty(mobile.mobile) && !("0".equals(mobile.mobile))) {
                showMobile.add(mobile);
            }
        }

        LogUtil.d("mobile_pop", "showMobile.size()" + showMobile.size());
        // The adapter is created once and registers this fragment for its events. Later calls only
        // replace the two flags and the filtered numbers.
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), positionHouseButton.if_view_mobile, positionHouseButton.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);

        } else {
            mobileListAdapter.setData(positionHouseButton.if_view_mobile, positionHouseButton.if_mobile, showMobile);
        }
        // Anchored to the fragment's root view, while the appointment popup uses the activity
        // decor view. Both sit at the bottom, full width.
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void hideMobilePop() {
        // Does nothing if the popup was never created or is already hidden.
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    private void lookMobile() {
        if (houseInfo == null) {
            return;
        }

        LoadingDialog.showLoadingDialog(getContext());

        // Uses the row the adapter currently marks as selected, so the mobile popup must have been
        // shown at least once. The loading dialog is closed on both the response and the failure
        // path.
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // The selected row is read again here, so the dialog shows whatever row is
                        // selected when the response arrives.
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
                    } else {
                        // A non-1000 code is shown in a dialog that cannot be cancelled, not as a
                        // toast.
                        showAlernDialog(httpResponse.result.message);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }


}
