package com.taltatix.xifang.fragment;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.ShareQqActivity;
import com.taltatix.xifang.activity.ShareWbActivity;
import com.taltatix.xifang.activity.ShareWxActivity;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.KfdAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment for the sale-house list. It shares a listing, adds it to a viewing sheet, and dials its
 * contacts, reacting when the call hangs up.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,
        HouseListAdapter3.EventCallBack {

    private HouseRequest mHouseRequest;


    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Passed to the WeChat share screen as its "type" extra.
     */
    private String mCategory = "出售";
    /**
     * goToTrack runs on the next idle phone state only while this is 0. It is reset to 1 after
     * running, so each call triggers tracking once.
     */
    private int calltracce = 1;  //0为正在通话  1为挂断
    private Bundle bundle;
    private boolean isCall = false;
    private GetHouseMobilesResult getHouseMobilesResult;
    private String contentPluss;
    GetHouseListResult.HouseInfo houseInfo;


    /**
     * Loads share data for a house. index 1 copies the promo text and index 2 copies the listing
     * link to the clipboard; any other index only stores shareBean. A non-200 reply or a network
     * failure does nothing.
     */
    private void getShareInfo(final int index, int houseid) {
        int userID = PreferenceUtils.readIntConfig("userid", getContext(),0);
        mHouseRequest.getShareInfo(houseid, userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<ShareEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    shareBean = response.result.data;
                    // A 200 reply with no data still replaces shareBean, here with null.
                    if (shareBean == null)
                        return;
                    if (index == 1) {
                        //这里创建的Label是用于显示在粘贴板时的一个标签
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.hotTemp);  //保存"复制内容"到ClipData中
                        cm.setPrimaryClip(mClipData);    //这里就是真正复制内容到粘贴板了
                        AlertToast("复制成功");
                    } else if (index == 2) {
                        //这里创建的Label是用于显示在粘贴板时的一个标签
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.loushu_url);  //保存"复制内容"到ClipData中
                        cm.setPrimaryClip(mClipData);    //这里就是真正复制内容到粘贴板了
                        AlertToast("复制成功");
                    }
                }

            }
        });
    }


    private ShareEntity.DataBean shareBean;


    /**
     * Fills contentPluss for row i as a side effect; the share methods read it right after calling
     * this.
     */
    private void showShare1(int i) {
        String baseurl = PreferenceUtils.readStrConfig("base_url", getContext(),"http://api.realty.example/v2/");
        boolean ifBeijingJINSE = false;
        // An empty base_url keeps the default text with price and rating.
        if (!TextUtils.isEmpty(baseurl)) {
            if (baseurl.contains("jinse"))
                ifBeijingJINSE = true;
            else
                ifBeijingJINSE = false;
        }
        int userID = PreferenceUtils.readIntConfig("userid", getContext(),0);
        String shareurl = PreferenceUtils.readStrConfig("share_link", getContext());
        String shareUrl = shareurl + mHouseList.get(i).getId() + "/a/" + userID;
        String content = mHouseList.get(i).communityName + "\n" + mHouseList.get(i).getRoomType() + " " + mHouseList.get(i).getArchSquare() + "㎡ " + mHouseList.get(i).getPrice();
        // Example: community "A", room type "3室", area 89, price "200万", rating 4 gives "A\n3室 89㎡
        // 200万\n综合评级: 4". The "jinse" variant drops price and rating and adds the commission line
        // instead.
        if (!ifBeijingJINSE)
            contentPluss = content + "\n综合评级: " + mHouseList.get(i).getRateStar();
        else
            contentPluss = mHouseList.get(i).communityName + "\n" + mHouseList.get(i).getRoomType() + " " + mHouseList.get(i).getArchSquare() +
                    "㎡ " + "\n金色时光房产中介费1%";
    }

    private void fxwx(int i) {
        // Must run first so contentPluss matches row i and not a previously shared row.
        showShare1(i);
        Intent intent = new Intent(getContext(), ShareWxActivity.class);
        intent.putExtra("houseid", mHouseList.get(i).getId());
        intent.putExtra("title", mHouseList.get(i).communityName);
        intent.putExtra("address", mHouseList.get(i).property_address);
        intent.putExtra("content", contentPluss);
        intent.putExtra("type", mCategory);
        intent.putExtra("url", mHouseList.get(i).img_url);
        startActivity(intent);
    }

    private void fxqq(int i) {
        showShare1(i);
        String content = mHouseList.get(i).communityName + "\n" + mHouseList.get(i).getRoomType() + " " + mHouseList.get(i).getArchSquare() +
                "㎡ " + mHouseList.get(i).getPrice();
        Intent intent = new Intent(getContext(), ShareQqActivity.class);
        intent.putExtra("title", mHouseList.get(i).communityName);
        intent.putExtra("districtname", mHouseList.get(i).district_name);
        intent.putExtra("roomtype", mHouseList.get(i).getRoomType());
        intent.putExtra("area", mHouseList.get(i).getArchSquare() + "㎡");
        intent.putExtra("price", mHouseList.get(i).getPrice());
        intent.putExtra("address", mHouseList.get(i).property_address);
        intent.putExtra("content", contentPluss);
        intent.putExtra("houseid", mHouseList.get(i).getId());
        intent.putExtra("curl", mHouseList.get(i).img_url);
        startActivity(intent);
    }

    private void fxwb(int i) {
        showShare1(i);
        Intent intent = new Intent(getContext(), ShareWbActivity.class);
        intent.putExtra("title", mHouseList.get(i).communityName);
        intent.putExtra("houseid", mHouseList.get(i).getId());
        intent.putExtra("roomtype", mHouseList.get(i).getRoomType());
        intent.putExtra("area", mHouseList.get(i).getArchSquare() + "㎡");
        intent.putExtra("price", mHouseList.get(i).getPrice());
        intent.putExtra("content", contentPluss);
        intent.putExtra("pj", "综合评级: " + mHouseList.get(i).getRateStar());
        intent.putExtra("curl", mHouseList.get(i).img_url);
        startActivity(intent);
    }



    /**
     * Reacts only to the hang-up state. The other states are just logged.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_OFFHOOK://接通电话 拨号后或接听后都会走这里

                    Log.d("devuser", "guaqi");

                    break;

                case TelephonyManager.CALL_STATE_IDLE://空闲（挂断电话）

                    Log.d("devuser", "xiuxi");
                    // Idle is also reported when no call was placed from here, so only these flags
                    // decide whether anything is launched.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        // Cleared after launching so a later idle state cannot reopen the trace
                        // screen with the same data.
                        bundle = null;
                        isCall = false;
                    }
                    if (calltracce == 0) {
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING://来电（响铃）

                    Log.d("devuser", "calling");

                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private KfdAdapter kfdAdapter;
    private PopupWindow popWindowKfd;

    /**
     * Nulling the field after dismissing lets showJfkfd always build a fresh window.
     */
    private void dissmissKfdWindow() {
        if (popWindowKfd != null && popWindowKfd.isShowing()) {
            popWindowKfd.dismiss();
            popWindowKfd = null;
        }
    }

    /**
     * Popup listing existing viewing sheets for house row position. datas must already hold the
     * sheets, which getKfd ensures.
     */
    private void showJfkfd(final int position) {
        // Closes any open sheet popup so only one is showing.
        dissmissKfdWindow();
        View views = View.inflate(getContext(), R.layout.popwindow_kfdjr, null);
        TextView xj = (TextView) views.findViewById(R.id.xj);
        ListView list = (ListView) views.findViewById(R.id.list);
        TextView cancle = (TextView) views.findViewById(R.id.cancle);
        View blank = views.findViewById(R.id.blank);
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kfdAdd = new Intent(getContext(), KfdAddActivity.class);
                kfdAdd.putExtra("index", 1);
                kfdAdd.putExtra("data", (Parcelable) mHouseList.get(position));
                startActivity(kfdAdd);
                dissmissKfdWindow();
            }
        });

        list.setAdapter(kfdAdapter = new KfdAdapter(getContext(), datas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                KfdEntity.Data item = (KfdEntity.Data) kfdAdapter.getItem(position1);
                String hid = mHouseList.get(position).getId() + "";
                // A sheet already holding this house id is rejected without a request.
                for (KfdEntity.Data.SourceInfo sourceInfo : item.sourceInfo) {
                    if (sourceInfo.id == mHouseList.get(position).getId()) {
                        AlertToast("看房单已有该房源");
                        return;
                    }

                }
                bcKfd(item, hid);

            }
        });
        views.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissKfdWindow();
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissKfdWindow();
            }
        });
        popWindowKfd = new PopupWindow(views,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowKfd.setAnimationStyle(R.style.AnimationPop);
        // A background drawable is set so the focusable popup can be dismissed by outside touches
        // and the back key.
        popWindowKfd.setBackgroundDrawable(new BitmapDrawable());
        popWindowKfd.setFocusable(true);
        popWindowKfd.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER | Gravity.BOTTOM, 0, 0);
    }

    private KfdParam kfdParam = new KfdParam();
    private KfdRequest kfdRequest;
    /**
     * Sends the sheet's current source ids plus the new house id. kfdParam is reused, but its id
     * list is rebuilt on every call, so ids from an earlier add do not carry over.
     */
    private void bcKfd(final KfdEntity.Data item, String hid) {
        kfdParam.title = item.title;
        kfdParam.content = item.content;
        kfdParam.source_ids = new ArrayList<>();
        kfdParam.source_ids.addAll(item.source_ids);
        kfdParam.source_ids.add(hid);

        kfdRequest = new KfdRequest(getContext());
        kfdRequest.xgkfd(item.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // Success needs both HTTP 200 and body code 1000. Only then is the popup
                    // closed; otherwise it stays open with no message.
                    if (response.result.code == 1000) {
                        AlertToast("已添加成功");
                        dissmissKfdWindow();
                    }
                }
            }
        });
    }

    private List<KfdEntity.Data> datas = new ArrayList<>();

    private void getKfd(final int position) {
        kfdRequest = new KfdRequest(getContext());
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<KfdEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    // Cleared before filling so reopening the popup does not list sheets twice.
                    datas.clear();
                    datas.addAll(response.result.data);
                    // The popup only appears after a 200 reply. A failure leaves the user with no
                    // feedback.
                    showJfkfd(position);
                }
            }
        });
    }

    /**
     * Lets the user pick which contact to dial. It relies on getHouseMobilesResult having been
     * loaded earlier.
     */
    private void showCallDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View view = View.inflate(getContext(), R.layout.choose_call, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + getHouseMobilesResult.callers.title + "”电话");
        // With two callers both buttons show. With one caller the second is hidden. Any other
        // count leaves the buttons as the layout defines them.
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
            tv_second.setText(getHouseMobilesResult.callers.callers.get(1).name);
        }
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
                // Each button dials using the type of the caller whose name it shows.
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
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        // The width is the screen width minus 150 px; on a 1080 px screen that is 930 px.
        dialog.setContentView(view, new LinearLayout.LayoutParams((int) (mScreenWidth - 150), LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 1);
        dialog.show();
    }
    /**
     * 禁止输入空格
     *
     * @param editText 对应输入框
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Drops input only when the inserted text is exactly one space. Pasted text
                // containing spaces passes unchanged.
                if (source.equals(" "))
                    return "";
                // Returning null keeps the inserted text as typed.
                return null;
            }
        };
        // Replaces every filter already on the field, including any length limit.
        editText.setFilters(new InputFilter[]{filter});

    }


    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores the activity window to fully opaque when a popup closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

}
