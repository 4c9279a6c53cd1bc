package com.taltatix.xifang.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.KfdAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {

    private PopupWindow popWindowKfd;
    private KfdAdapter kfdAdapter;
    private KfdRequest kfdRequest;
    private List<KfdEntity.Data> datas = new ArrayList<>();
    private KfdParam kfdParam = new KfdParam();
    private GetHouseMobilesResult getHouseMobilesResult;
    private boolean isCall = false;
    private Bundle bundle;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();

    private void showJfkfd(final int position) {
        // Any open popup is closed first, so popWindowKfd always refers to the one being shown.
        dissmissKfdWindow();
        View inflate = View.inflate(getContext(), R.layout.popwindow_kfdjr, null);
        TextView xj = (TextView) inflate.findViewById(R.id.xj);
        ListView list = (ListView) inflate.findViewById(R.id.list);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancle);
        View blank = inflate.findViewById(R.id.blank);
        //新建
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KfdAddActivity.class);
                intent.putExtra("index", 1);
                // The cast requires HouseInfo to be Parcelable, or it throws at runtime.
                intent.putExtra("data", (Parcelable) mHouseList.get(position));
                startActivity(intent);
                dissmissKfdWindow();
            }
        });
        //列表
        kfdAdapter = new KfdAdapter(getContext(), datas);
        list.setAdapter(kfdAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                KfdEntity.Data item = (KfdEntity.Data) kfdAdapter.getItem(position1);
                // position is the house row captured when the popup opened. position1 is the row
                // tapped inside the popup list.
                String houseid = mHouseList.get(position)
                        .getId() + "";
                // The house is matched against the sheet's current entries by id. If it is already
                // there, a toast is shown and no request is sent.
                for (KfdEntity.Data.SourceInfo sourceInfo : item.sourceInfo) {
                    if (sourceInfo.id == mHouseList.get(position)
                            .getId()) {
                        AlertToast("看房单已有该房源");
                        return;
                    }
                }
                bcKfd(item,houseid);
            }
        });
        inflate.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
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
        popWindowKfd = new PopupWindow(inflate, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowKfd.setAnimationStyle(R.style.AnimationPop);
        // A non-null background lets the popup close on an outside touch or the back key.
        popWindowKfd.setBackgroundDrawable(new BitmapDrawable());
        popWindowKfd.setFocusable(true);
        popWindowKfd.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void bcKfd(KfdEntity.Data item, String houseid) {
        kfdParam.title = item.title;
        kfdParam.content = item.content;
        kfdParam.source_ids = new ArrayList<>();
        // The list is rebuilt from the sheet's existing ids plus this house, so the update carries
        // the full set. For example, ids "12" and "15" plus house 20 give "12", "15", "20". A
        // fresh list keeps an earlier selection in the shared kfdParam from leaking in.
        kfdParam.source_ids.addAll(item.source_ids);
        kfdParam.source_ids.add(houseid);
        kfdRequest = new KfdRequest(getContext());
        kfdRequest.xgkfd(item.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                // Success needs both HTTP 200 and result code 1000. In any other case the popup
                // stays open and nothing is shown.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast("已添加成功");
                        dissmissKfdWindow();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    private void showCallDialog() {

        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View inflate1 = View.inflate(getContext(), R.layout.choose_call, null);
        TextView tv_cancel = (TextView) inflate1.findViewById(R.id.tv_cancel);
        TextView tv_first = (TextView) inflate1.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) inflate1.findViewById(R.id.tv_second);

        TextView tv_title = (TextView) inflate1.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + getHouseMobilesResult.callers.title + "”电话");
        // Exactly two callers show both buttons and exactly one hides the second. Any other count
        // leaves the layout's default visibility.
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
        //取消电话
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
                if (dialog.isShowing())
                    dialog.dismiss();
                // The dialog closes first, then the chosen caller's type is passed to call().
                call(getHouseMobilesResult.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                call(getHouseMobilesResult.callers.callers.get(1).type);
            }
        });
        // The dialog can only be closed through its buttons, not by back or an outside tap.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int dm = getResources().getDisplayMetrics().widthPixels;

        // The width is the screen width minus 150 px, and -1 means match parent. For example, a
        // 1080 px screen gives 930 px.
        dialog.setContentView(
                inflate1,
                new LinearLayout.LayoutParams(dm - 150, -1)
        );
        dialog.setFeatureDrawableAlpha(0, 1);
        dialog.show();
    }

    /**
     * 不能输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {

        InputFilter filter01 = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // This only matches input that is exactly one space. Pasted text containing spaces
                // arrives as a longer source and passes through. Returning "" drops the input, and
                // null keeps it unchanged.
                if (source.equals(" ")) { return ""; }
                return null;
            }
        };
        // This replaces every filter already set on the field, including any length limit.
        editText.setFilters(new InputFilter[] { filter01 });
    }

    // 自定义一个PhoneStateListener，包括电话状态
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("jdoe", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("jdoe", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("jdoe", "xiuxi");
                    // Only a call started from this fragment (isCall) opens the trace screen when
                    // the line returns to idle. Clearing the flag and bundle afterwards keeps
                    // later idle events from opening it again.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Full window opacity is restored when the popup closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

}
