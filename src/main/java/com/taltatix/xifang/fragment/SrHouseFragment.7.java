package com.taltatix.xifang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.NumberListAdapter;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment that loads the district, business and community filter lists, edits numeric search
 * ranges in a popup, opens a schedule-type popup for a house, and places calls through the call
 * service.
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    ListView mFromList;
    ListView mToList;
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    EditText mMinEdt;
    EditText mMaxEdt;

    private CustomDialog.Builder builder;
    private PopupWindow mAppointPopupWindow;
    private PopupWindow mRangeWindow;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    CommonOptions mCommonOptions;
    private Bundle bundle;
    private String mFloorMin;
    private String mFloorMax;
    private String mHallCountMax;
    private String mHallCountMin;
    private String mRoomCountMax;
    private String mRoomCountMin;
    private CallRequest callRequest;
    private CommonRequest mCommonRequest;
    private List<District> mDistricts;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;

    /**
     * Puts the activity window back to full opacity whenever a popup attached to this listener
     * closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(),1.0f);
        }
    }

    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // Falls back to 159 when no city id has been stored yet.
        int area_id = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(area_id + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                // Any status other than 200 is reported as a network error, and response.result is
                // read only on 200.
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    // The adapter is created on the first successful load only. Later loads swap
                    // its data, so the list keeps one adapter.
                    if(mDistrictAdapter==null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else{
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    private void getBusinessList(final int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");

        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    // The business list becomes visible only after a successful load. On failure
                    // it keeps its previous visibility.
                    mBusinessList.setVisibility(View.VISIBLE);
                    if(mBusinessAdapter==null){
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    }else{
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                } else {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getCommunityList(int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if (response.response.code() == 200) {
                    // Like the business list, this is shown only once a community load succeeds.
                    mCommunityList.setVisibility(View.VISIBLE);
                    if(mCommunityAdapter==null){
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    }else{
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                    }
                } else {
                    AlertToastLong(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToastLong(R.string.network_error);
            }
        });
    }

    private void showAppointWindow(GetHouseListResult.HouseInfo mHouseInfo) {
        final Bundle bundle = new Bundle();
        // "type" starts as "SK" and is replaced by the chosen schedule type before the appointment
        // screen opens.
        bundle.putString("type", "SK");
        bundle.putString("houseId", mHouseInfo.getId() + "");
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        // The popup and its listeners are built once and reused on later calls.
        if (mAppointPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);


            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleListview = (ListView) view.findViewById(R.id.scheduleList);
            // mCommonOptions must already be loaded when this popup is first built, because the
            // schedule types are read from it here and in the click handler.
            scheduleListview.setAdapter(new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type));
            textViewCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bundle.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    bundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", bundle));
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A non-null background lets the focusable popup close on outside touches and on back
            // on older platform versions.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * The dialog can't be cancelled, so only the confirm button closes it.
     */
    private void showAlernDialog(String msg){
        builder = new CustomDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    /**
     * Shows a popup where a min and max are picked from two number lists or typed, then writes the
     * range into both the clicked view's label and mSearchParam.
     */
    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) contentView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) contentView.findViewById(R.id.edt_max);
            mFromList = (ListView) contentView.findViewById(R.id.list_from);
            mToList = (ListView) contentView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int from = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));

                    // The to list restarts just after the chosen from value and keeps only the
                    // remaining entries, so a picked max sits above the min. With 10 items,
                    // choosing position 2 leaves 10 - 2 - 1 = 7 entries.
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int to = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(to));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }
        // Both fields are cleared on every show, so values typed for one field never carry over to
        // another.
        mMinEdt.setText("");
        mMaxEdt.setText("");
        // Each trigger view resets both lists to its own scale. An id not listed here keeps
        // whatever scale was used last.
        switch (clickView.getId()){
            case R.id.txt_room_count:
            case R.id.txt_hall_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100,10,10);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6,1980,10);
                break;
        }
        // The button listeners are set again on every show so they capture the current clickView.
        // Set once, confirm would keep writing into the first field that opened the popup.
        View contentView = mRangeWindow.getContentView();
        final Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();
                // Both bounds are required. Equal min and max are accepted, since only min > max
                // is rejected.
                if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
                    int min = Integer.parseInt(minStr);
                    int max = Integer.parseInt(maxStr);
                    if (min > max) {
                        Toast.makeText(getContext(),"最小值不能大于最大值",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The trimmed strings are stored as entered, with f as the lower bound and t
                    // as the upper.
                    Range range = new Range();
                    range.f = minStr;
                    range.t = maxStr;
                    switch (clickView.getId()) {
                        case R.id.txt_hall_count:
                            mHallCountMin = minStr;
                            mHallCountMax = maxStr;
                            // The label is updated only when the trigger is a TextView. The search
                            // parameter is set either way.
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(mHallCountMin + "-" + mHallCountMax + "厅");
                            }
                            mSearchParam.hallRange = range;
                            break;
                        case R.id.txt_room_count:
                            mRoomCountMin = minStr;
                            mRoomCountMax = maxStr;
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(mRoomCountMin + "-" + mRoomCountMax + "室");
                            }
                            mSearchParam.roomRange = range;
                            break;
                        // Toilet, area and finish-time ranges go only into mSearchParam and are
                        // not kept in separate min/max fields.
                        case R.id.txt_toilet_count:
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(minStr + "-" + maxStr + "卫");
                            }
                            mSearchParam.toilet = range;
                            break;
                        case R.id.txt_floor:
                            mFloorMin = minStr;
                            mFloorMax = maxStr;
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(mFloorMin + "-" + mFloorMax + "层");
                            }
                            mSearchParam.floorName = range;
                            break;
                        case R.id.txt_area_range:
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(minStr + "-" + maxStr + "平");
                            }
                            mSearchParam.archsqureRange = range;
                            break;
                        case R.id.txt_finish_time:
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(minStr + "-" + maxStr + "年");
                            }
                            mSearchParam.deliveryAt = range;
                            break;
                    }
                    // The popup closes only after a valid range is applied. On an error toast it
                    // stays open for correction.
                    if (mRangeWindow != null && mRangeWindow.isShowing()) {
                        mRangeWindow.dismiss();
                    }
                }else{
                    Toast.makeText(getContext(),"请输入完整范围",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored below the view that opened it.
        mRangeWindow.showAsDropDown(clickView);
    }

    /**
     * Asks the call service to connect the given mobile for a "sources" record with this id.
     */
    private void callPhone(final String id, String mobile) {
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                if (response.response.code() == 200) {
                    // HTTP 200 is not enough on its own: only result code 1000 means the call was
                    // placed. Any other code shows the server's message.
                    if (response.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        // The bundle field is replaced on each placed call and keeps the target
                        // type, id, order id and call id from that response.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", id);
                        bundle.putString("orderId", response.result.orderId);
                        bundle.putString("callId", response.result.callSid);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("请求失败  " + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is shown only when it is exactly the network-unavailable
                // message. Any other failure gets the generic retry text instead of raw exception
                // detail.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");
            }
        });
    }
}
