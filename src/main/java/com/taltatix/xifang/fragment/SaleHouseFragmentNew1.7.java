package com.taltatix.xifang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.NumberListAdapter;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack{
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private CommonRequest mCommonRequest;
    private List<District> mDistricts;
    private PopupWindow mAppointPopupWindow;
    private CustomDialog.Builder builder;
    private String mFloorMin;
    private String mFloorMax;
    private PopupWindow mRangeWindow;
    EditText mMinEdt, mMaxEdt;
    ListView mFromList,mToList;
    private String mRoomCountMin;
    private String mHallCountMin;
    private String mRoomCountMax;
    private String mHallCountMax;
    NumberListAdapter mFromAdapter,mToAdapter;
    private ListView mBusinessList,mCommunityList;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private ListView mDistrictList;
    GetHouseListResult.HouseInfo houseInfo;
    /**
     * Restores the activity window to full alpha whenever a popup it is attached to closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1.0f);
        }
    }

    private void getDistrictList(){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // The city id falls back to 159 and the token to "" when nothing is stored.
        mCommonRequest.getDistrictList("" + PreferenceUtils.readIntConfig("cityid", getContext(), 159),token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    // The adapter is created on the first successful response. Later responses
                    // replace its data instead of setting a new adapter.
                    if(mDistrictAdapter == null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else{
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }


                } else {
                    // Any non-200 status shows the generic network error.
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }


    private void getBusinessList(int id){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(id),token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if(response.response.code() == 200){
                    // The business column becomes visible only after its first successful load.
                    mBusinessList.setVisibility(View.VISIBLE);
                    if(mBusinessAdapter == null){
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

    private void getCommunityList(int businessId){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId),token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if(response.response.code() == 200){
                    // The community column becomes visible only after its first successful load.
                    mCommunityList.setVisibility(View.VISIBLE);
                    if(mCommunityAdapter!=null){
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                    }else {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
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

    private void showAppointWindow(final GetHouseListResult.HouseInfo mHouseInfo){
        final Bundle bundle = new Bundle();
        bundle.putString("type","SK");
        bundle.putString("houseId",""+mHouseInfo.getId());
        bundle.putString("houseUuid",mHouseInfo.getUuid());
        // The appoint window is inflated and wired only once, then reused on later calls.
        if(mAppointPopupWindow == null){
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            ListView scheduleListview = (ListView) contentView.findViewById(R.id.scheduleList);
            // The schedule types are read once, when the window is first built. Options loaded
            // later do not change this list.
            scheduleListview.setAdapter(new TrackTypeListAdapter(getContext(),mCommonOptions.options.source_schedule_type));
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAppointWindow();
                }
            });
            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The picked schedule type replaces the default "SK" type before the appoint
                    // screen starts.
                    bundle.putString("type",mCommonOptions.options.source_schedule_type.get(position).type);
                    bundle.putString("name",mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle",bundle));
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // A background drawable lets touches outside the popup and the back key dismiss it.
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            // On every dismiss, the activity window goes back to full alpha.
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        // Shown at the bottom of the activity's decor view, across its full width.
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showCallPhoneDialog(GetHouseListResult.HouseInfo mHouseInfo){
    }

    private void hideAppointWindow(){
        if(mAppointPopupWindow!=null && mAppointPopupWindow.isShowing()){
            mAppointPopupWindow.dismiss();
        }
    }


    /**
     * The dialog can't be cancelled, so only the confirm button closes it.
     */
    private void showAlernDialog(String message){
        builder = new CustomDialog.Builder(getContext())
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



    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);


            mMinEdt = (EditText)contentView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText)contentView.findViewById(R.id.edt_max);

            mFromList = (ListView)contentView.findViewById(R.id.list_from);
            mToList = (ListView)contentView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(),10,1,1);
            mToAdapter = new NumberListAdapter(getContext(),10,1,1);

            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a "from" item fills the minimum field.
                    int from =  mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));

                    // The "to" list restarts at the value just after the chosen minimum and keeps
                    // only the items after it. With 10 items and position 3 picked, it gets 10 - 3
                    // - 1 = 6 items, so a maximum below the minimum can't be picked from the list.
                    mToAdapter.setFrom(mFromAdapter.getItem(position+1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position -1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a "to" item fills the maximum field. The "from" list is only
                    // refreshed.
                    int to = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(to));
                    mFromAdapter.notifyDataSetChanged();
                }
            });

        }
        // The same window and edit texts are reused, so both bounds are cleared to stop an old
        // filter's range from showing on a new one.
        mMinEdt.setText("");
        mMaxEdt.setText("");
        // One range window serves every filter, so both lists are reloaded with the clicked
        // filter's numbers each time it opens.
        switch (clickView.getId()) {
            case R.id.txt_floor:
                mFromAdapter.update(35,1,1);
                mToAdapter.update(35,1,1);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100,10,10);
                mToAdapter.update(100,10,10);
                break;
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
            case R.id.txt_hall_count:
                mFromAdapter.update(10,1,1);
                mToAdapter.update(10,1,1);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6,1980,10);
                mToAdapter.update(6,1980,10);
                break;
        }
        View contentView = mRangeWindow.getContentView();
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        // The listener is bound again on every show because it captures this call's clickView. If
        // it were bound only once, Confirm would keep writing into the field of the first view
        // that opened the window.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();
                // Both bounds are required, and a minimum greater than the maximum is rejected.
                // Each early return leaves the window open and leaves mSearchParam unchanged.
                if(!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)){
                    if(Integer.parseInt(minStr) > Integer.parseInt(maxStr)){
                        Toast.makeText(getContext(), "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    Toast.makeText(getContext(), "请输入完整范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Bounds are stored as the trimmed strings the user entered, and each filter gets
                // its own new Range.
                Range range = new Range();
                range.f = minStr;
                range.t = maxStr;
                switch (clickView.getId()) {
                    case R.id.txt_floor:
                        // Only floor, hall and room keep their bounds in separate fields. The
                        // other filters store only the Range in mSearchParam and the label.
                        mFloorMin = minStr;
                        mFloorMax = maxStr;
                        // The label shows the chosen range with the unit of the filter.
                        if(clickView instanceof TextView)((TextView)clickView).setText(mFloorMin + "-" + mFloorMax + "层");
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_area_range:
                        if(clickView instanceof TextView)((TextView)clickView).setText(minStr + "-" + maxStr + "平");
                        mSearchParam.archsqureRange = range;
                        break;
                    case R.id.txt_hall_count:
                        mHallCountMin = minStr;
                        mHallCountMax = maxStr;
                        if(clickView instanceof TextView)((TextView)clickView).setText(mHallCountMin + "-" + mHallCountMax + "厅");
                        mSearchParam.hallRange = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = minStr;
                        mRoomCountMax = maxStr;
                        if(clickView instanceof TextView)((TextView)clickView).setText(mRoomCountMin + "-" + mRoomCountMax + "室");
                        mSearchParam.roomRange = range;
                        break;
                    case R.id.txt_toilet_count:
                        if(clickView instanceof TextView)((TextView)clickView).setText(minStr + "-" + maxStr + "卫");
                        mSearchParam.toilet = range;
                        break;
                    case R.id.txt_finish_time:
                        if(clickView instanceof TextView)((TextView)clickView).setText(minStr + "-" + maxStr + "年");
                        mSearchParam.deliveryAt = range;
                        break;
                }
                // The window closes only after a valid range has been stored.
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });

        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        // The range window drops down under the view that was tapped.
        mRangeWindow.showAsDropDown(clickView);
    }

    private void getOptionsData(){
        ((BaseActivity)getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity)getActivity()).hideProgressDialog();
                // A null response or result shows nothing. The progress dialog is still hidden.
                if(response != null && response.result != null){
                    CommonOptions data = response.result;
                    mCommonOptions = data;
                    // The appoint window is opened only after the options load, because its list
                    // reads mCommonOptions. houseInfo must be set before getOptionsData is called.
                    showAppointWindow(houseInfo);
                    // The options are also written to preferences under "common_option".
                    PreferenceUtils.writeObjectConfig("common_option", data, SaleHouseFragmentNew1.this.getContext());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity)getActivity()).hideProgressDialog();
                // Only the exact network-unavailable message is shown to the user. Other failures
                // only hide the progress dialog.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage()))
                    AlertToast(e.getMessage());
            }
        };

        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // This request uses a new CommonRequest, not mCommonRequest.
        CommonRequest commonRequest = new CommonRequest(getContext());
        commonRequest.getCommonOptions(token, CommonOptions.class, callback);
    }

    CommonOptions mCommonOptions;

}
