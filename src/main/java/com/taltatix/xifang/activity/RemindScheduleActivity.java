/*
 * Shows a house schedule screen that switches between two schedule fragments with a radio group,
 * keeps the houses picked in those fragments in one list, and shows the count in a bottom bar. The
 * fragments report picks through addSelectedData, addSingleData and removeSelectedData. Tapping
 * the bar returns the picks to the caller as an activity result. On init the sale tab is checked,
 * and if the device is on the camera's Wi-Fi a reminder dialog offers to open the Wi-Fi settings.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.fragment.ScheduleFragment;
import com.taltatix.xifang.fragment.ScheduleFragment1;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RemindScheduleActivity extends BaseActivity {

    @ViewInject(R.id.back)
    ImageView mBackView;

    @ViewInject(R.id.imgView_map)
    ImageView mMapImgView;

    @ViewInject(R.id.rg_let_sale)
    RadioGroup mSaleLetRg;

    /**
     * The default matches the sale tab that init checks. The map button forwards the current value
     * as the "category" extra.
     */
    private String mCategory = "出售";

    private Bundle mFragmentArgs;

    public ScheduleFragment mScheduleFragment1;

    public ScheduleFragment1 mScheduleFragment2;


    @Event(value = {R.id.back,R.id.imgView_map,R.id.tv_confirm},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        // Taps that come too soon after the previous one are dropped, so a double tap cannot
        // finish twice or open two map screens.
        if(BtnDoubleClickUtil.isFastDoubleClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.imgView_map:
                Intent intent=new Intent(mContext, MapActivity.class);
                // Sends origin code 2 together with the current category.
                intent.putExtra("from",2);
                intent.putExtra("category", mCategory);
                startActivity(intent);
                break;
            default:
                break;
        }
    }



    @Event(value = {R.id.rg_let_sale},
            type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int checkId) {
        // Each tab change runs in one transaction. commitAllowingStateLoss lets it commit even
        // after the state is saved, but then the change can be lost on restore.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        switch (checkId) {
            case R.id.rb_let:
                mCategory = "出租";
                // The outgoing fragment is hidden, hideToast is called on it, and its reference is
                // dropped. Switching back therefore creates and adds a new fragment instead of
                // showing this one again.
                if (mScheduleFragment1 != null) {
                    ft.hide(mScheduleFragment1);
                    mScheduleFragment1.hideToast();
                    mScheduleFragment1 = null;
                }
                if (mScheduleFragment2 == null) {
                    mScheduleFragment2 = new ScheduleFragment1();
                    ft.add(R.id.layout_container, mScheduleFragment2);
                }
                ft.show(mScheduleFragment2);
                ft.commitAllowingStateLoss();
                break;
            case R.id.rb_sale:
                mCategory = "出售";
                if (mScheduleFragment2 != null) {
                    ft.hide(mScheduleFragment2);
                    mScheduleFragment2.hideToast();
                    mScheduleFragment2 = null;
                }
                if (mScheduleFragment1 == null) {
                    mScheduleFragment1 = new ScheduleFragment();
                    ft.add(R.id.layout_container, mScheduleFragment1);
                }
                ft.show(mScheduleFragment1);
                ft.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    private CustomDialog remindDialog;

    //判断当前是否连接在相机(THETAYL)的wifi上
    public boolean isWifi1() {
        // With no context, the check returns false.
        if (mContext != null) {
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(
                    WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            LogUtil.i("devtag", " " + wifiInfo.getSSID());
            if (wifiInfo != null) {
                // Returns true only while the supplicant state maps to OBTAINING_IPADDR or
                // CONNECTED and the SSID contains "THETAYL". contains is used because getSSID
                // usually wraps the name in quotes.
                if ((WifiInfo.getDetailedStateOf(
                        wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR
                        ||
                        WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)
                        && wifiInfo.getSSID().contains("THETAYL")) {
                    return true;
                }
            }
        }
        return false;
    }

    private int from;
    public String isSelectedSingle;   //"true"时返回单个房源，"false"时返回房源列表
    private ArrayList<GetHouseListResult.HouseInfo> selectedHouses;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_schedule);
    }

    @Override
    public void init() {
        super.init();

        // If the button was not already checked, checking it fires onCheckChanged, which adds the
        // sale fragment and sets mCategory.
        mSaleLetRg.check(R.id.rb_sale);
        if (isWifi1()) {
            showDialog("请从相机网络切换到可用网络");
        }
    }




    @ViewInject(R.id.selectedNum)
    private TextView selectedNum;

    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;


    /**
     * GONE hides the bar and also frees its layout space.
     */
    public void setBottomVisible(boolean visible) {
        ll_selectedNum.setVisibility(visible ? View.VISIBLE : View.GONE);
    }




    /**
     * This list backs every count shown in selectedNum and every result returned by the bottom
     * bar.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();

    //添加选中的房源并更新底部栏的数量
    public void addSelectedData(GetHouseListResult.HouseInfo house) {
        // Nothing stops duplicates, so adding the same house twice shows "2".
        selectedHouseList.add(house);
        selectedNum.setText(selectedHouseList.size() + "");
    }

    public void addSingleData(GetHouseListResult.HouseInfo houseInfo) {
        // Clears the list first, so after this call the list holds exactly one house and the count
        // reads "1".
        selectedHouseList.clear();
        selectedHouseList.add(houseInfo);
        selectedNum.setText(selectedHouseList.size() + "");
    }

    public void removeSelectedData(String id) {
        // Matches each house by uuid, not by id. An id that is not in the list leaves the list and
        // the count unchanged.
        for (int i = 0; i < selectedHouseList.size(); i++) {
            GetHouseListResult.HouseInfo house = selectedHouseList.get(i);
            if (house.getUuid().equals(id)) {
                selectedHouseList.remove(i);
            }
        }
        selectedNum.setText(selectedHouseList.size() + "");
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        ll_selectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing picked, a toast is shown and the screen stays open.
                if (selectedHouseList.size() == 0) {
                    AlertToast("您还没有选择房源,请选择房源");
                } else {
                    // A result is returned only when from is 4 and isSelectedSingle is set. Any
                    // other combination ignores the tap.
                    if(from == 4 && isSelectedSingle != null) {
                        // In single mode, the first picked house's id, uuid and parcel go into a
                        // bundle stored under "bundle", and the screen finishes with result code
                        // 100.
                        if (isSelectedSingle.equals("true")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("resultId", selectedHouseList.get(0).getId() + "");
                            bundle.putString("resultUuid", selectedHouseList.get(0).getUuid());
                            intent.putExtra("bundle", bundle);
                            bundle.putParcelable("house_info", selectedHouseList.get(0));
                            setResult(100, intent);
                            finish();
                        } else if (isSelectedSingle.equals("false")) {
                            Intent intent = new Intent();
                            // The cast works because selectedHouseList is created as an ArrayList.
                            // List mode finishes with result code 1.
                            intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                            setResult(1, intent);
                            finish();
                        }
                    }
                }
            }
        });

    }

    private void showDialog(String content) {
        // The dialog is built once and then reused. Later calls show it again with the first
        // message, ignoring the new content.
        if (null == remindDialog) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setTitle("提醒");
            // Because the dialog cannot be cancelled, it closes only through one of its two
            // buttons.
            builder.setMessage(content).setCancelable(false).setMessageGravity(Gravity.START);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The positive button opens the system Wi-Fi settings and then dismisses the
                    // dialog.
                    startActivity(new Intent(
                            Settings.ACTION_WIFI_SETTINGS));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            remindDialog = builder.create();
        }
        remindDialog.show();
    }

}
