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

/**
 * Fragment with the house filter popups (area and district lists, numeric ranges) and the
 * appointment popup. Each popup is built on first use and reused afterwards.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack{

    private CustomDialog.Builder builder;

    CommonOptions mCommonOptions;
    private PopupWindow mAppointPopupWindow;

    private PopupWindow mRangeWindow; //面积/楼层/房间数/厅数等输入window

    private ListView mDistrictList;
    AreaFilterDistrictAdapter mDistrictAdapter;

    private List<District> mDistricts;
    private CommonRequest mCommonRequest;

    private ListView mBusinessList;
    AreaFilterBusinessAdapter mBusinessAdapter;

    private ListView mCommunityList;
    AreaFilterCommunityAdapter mCommunityAdapter;

    private String mFloorMin;
    private String mFloorMax;

    private String mRoomCountMin;
    private String mRoomCountMax;

    private String mHallCountMin;
    private String mHallCountMax;

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    ListView mFromList;
    ListView mToList;
    EditText mMinEdt;
    EditText mMaxEdt;
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;

    /**
     * 点击空白，关闭弹框透明效果
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Puts the window back to full opacity whenever a popup closes, whether by outside
            // touch, the back key or a button.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1.0f);
        }
    }

    /**
     * Shows a centered custom toast with the number of houses found. Nothing is shown for zero or
     * negative counts, or when the fragment has no context.
     */
    private void showNumberToast(int number) {
        if (number <= 0 || getContext() == null) {
            return;
        }

        Toast imageToast = new Toast(getContext());
        View layout = View.inflate(getContext(), R.layout.toast, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);

        tipTextView.setText("已为您找到" + number+"套房源");
        imageToast.setView(layout);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.show();

    }




    /**
     * Loads the districts for the stored city. A 200 response fills the district list; any other
     * code or a transport failure only shows a network error toast.
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // If no city id has been saved yet, the default 159 is used.
        int cityId = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(cityId + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    // The adapter is created on the first successful response only. Later
                    // responses replace its data so the ListView keeps the same adapter.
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
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });

    }


    /**
     * Loads the business areas of one district and makes the list visible only after a 200
     * response. On failure the list keeps its previous visibility and data.
     */
    private void getBusinessList(final int districtId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(districtId), token, BusinessList.class,
                new OkHttpCallback<BusinessList>() {
                    @Override
                    public void onResponse(HttpResponse<BusinessList> response) {
                        if (response.response.code() == 200) {
                            mBusinessList.setVisibility(View.VISIBLE);
                            if (mBusinessAdapter == null) {
                                mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                                mBusinessList.setAdapter(mBusinessAdapter);
                            } else {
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

    /**
     * Same pattern as getBusinessList, one level down: business id to communities.
     */
    private void getCommunityList(final int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class,
                new OkHttpCallback<CommunityList>() {
                    @Override
                    public void onResponse(HttpResponse<CommunityList> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            mCommunityList.setVisibility(View.VISIBLE);
                            if (mCommunityAdapter == null) {
                                mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(),
                                        httpResponse.result.getCommunitylist());
                                mCommunityList.setAdapter(mCommunityAdapter);
                            } else {
                                mCommunityAdapter.setDataSource(httpResponse.result.getCommunitylist());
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


    /**
     * Opens the bottom appointment popup for a house. "type" starts as "SK" and is replaced by the
     * schedule type the user picks.
     */
    private void showAppointWindow(GetHouseListResult.HouseInfo mHouseInfo) {
        final Bundle b = new Bundle();
        b.putString("type", "SK");
        b.putString("houseId", mHouseInfo.getId() + "");  //房源id
        b.putString("houseUuid", mHouseInfo.getUuid());//房源uuid

        // The view, adapter and listeners are set up only on the first call. Later calls just show
        // the same window again.
        if (mAppointPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);

            // 创建一个PopuWidow对象
            mAppointPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            TextView cancelButton = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleList = (ListView) view.findViewById(R.id.scheduleList);
            final TrackTypeListAdapter trackTypeListAdapter = new TrackTypeListAdapter(getContext(),
                    mCommonOptions.options.source_schedule_type);
            scheduleList.setAdapter(trackTypeListAdapter);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    b.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    b.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", b));
                    hideAppointWindow();
                }
            });

            // Setting a non-null background lets outside touches and the back key close the popup
            // on older Android versions.
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // 设置背景
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }

        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        // Guard so a window that was never created or is already closed is not dismissed again.
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * A fresh builder is made on every call. The dialog is not cancelable, so only the confirm
     * button closes it.
     */
    private void showAlernDialog(String content) {
        builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Opens the min/max picker under the clicked filter view. The content view is reused, but the
     * number lists are reloaded and both inputs are cleared on every open.
     */
    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            // The focusable flag passed below lets the EditTexts take keyboard input and lets the
            // back key dismiss the window.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            // 创建一个PopuWidow对象
            mRangeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) view.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) view.findViewById(R.id.edt_max);
            mFromList = (ListView) view.findViewById(R.id.list_from);
            mToList = (ListView) view.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);

            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a "from" value restricts the "to" list to the items after it. For
                    // example, with 10 items, choosing position 2 leaves 10 - 2 - 1 = 7 entries,
                    // starting at item 3.
                    int from = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position -1);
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
        // Cleared on every open so a range typed for one filter does not carry over to another.
        mMinEdt.setText("");
        mMaxEdt.setText("");

        // Ids not listed here do not call update, so the lists keep whatever the previous open
        // loaded.
        switch (clickView.getId()) {
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            case R.id.txt_room_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_hall_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6, 1980, 10);
                break;


        }
        // Both button listeners are reattached on every open so that they capture the current
        // clickView. Otherwise a confirm would write into the filter that first opened the window.
        View bottomView = mRangeWindow.getContentView();
        Button confirmButton= (Button) bottomView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) bottomView.findViewById(R.id.btn_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();

                // Both ends are required. A half-filled range is rejected and the window stays
                // open.
                if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
                    Toast.makeText(getContext(), "请输入完整范围", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Equal values are accepted as a single-value range. Only min > max is rejected.
                if (Integer.parseInt(minStr) > Integer.parseInt(maxStr)) {
                    Toast.makeText(getContext(), "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                    return;
                }

                Range range = new Range();
                range.f = minStr;
                range.t = maxStr;

                // Each filter id writes its Range into its own field of mSearchParam and relabels
                // the clicked view. Room, hall and floor also keep their bounds in fields of this
                // fragment.
                switch (clickView.getId()) {
                    case R.id.txt_area_range:
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(minStr + "-" + maxStr + "平");
                        }
                        mSearchParam.archsqureRange = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = minStr;
                        mRoomCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(mRoomCountMin +  "-" + mRoomCountMax + "室");
                        }
                        mSearchParam.roomRange = range;
                        break;
                    case R.id.txt_hall_count:
                        mHallCountMin = minStr;
                        mHallCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(mHallCountMin +  "-" + mHallCountMax + "厅");
                        }
                        mSearchParam.hallRange = range;
                        break;
                    case R.id.txt_toilet_count:
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(minStr + "-" + maxStr + "卫");
                        }
                        mSearchParam.toilet = range;
                        break;
                    case R.id.txt_floor:
                        mFloorMin = minStr;
                        mFloorMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(mFloorMin +  "-" + mFloorMax + "层");
                        }
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_finish_time:
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(minStr + "-" + maxStr + "年");
                        }
                        mSearchParam.deliveryAt = range;
                        break;

                }

                // Reached after any valid range, including ids with no case above, so the window
                // always closes once input passes the checks.
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });

        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        // 设置背景
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());

        // Anchored directly below the filter view that was tapped.
        mRangeWindow.showAsDropDown(clickView);
    }
}
