/*
 * Hosts one of four house-list fragments in a single container and lets the caller pick houses
 * from them, returning the picks as the activity result. init reads the intent extras into one
 * shared Bundle (mFragmentArgs) and then opens the starting tab. That Bundle is handed to every
 * fragment created afterwards, so it must exist before any tab switch runs. Each tab switch hides
 * the other fragments, drops their references, creates the chosen fragment if needed and records a
 * category string that the map button forwards. Fragments report picks through the add and remove
 * methods, which keep selectedHouseList and the count label in step; tapping the count bar returns
 * them when the launch mode is 4. init also warns when the device is on a Wi-Fi network whose SSID
 * contains a fixed marker.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.fragment.HpHouseFragment;
import com.taltatix.xifang.fragment.RentHouseFragmentNew1;
import com.taltatix.xifang.fragment.SaleHouseFragmentNew1;
import com.taltatix.xifang.fragment.SrHouseFragment;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HouseActivity1 extends BaseActivity {
    /**
     * Category string passed to MapActivity. Each tab switch overwrites it with "出售", "出租" or
     * "租售".
     */
    private String mCategory = "出售";
    /**
     * Built on the first showDialog call and reused on every later call.
     */
    private CustomDialog remindDialog;
    @ViewInject(R.id.back)
    ImageView mBackView;
    @ViewInject(R.id.imgView_map)
    ImageView mMapImgView;
    @ViewInject(R.id.saleline)
    LinearLayout saleline;
    @ViewInject(R.id.rentline)
    LinearLayout rentline;
    @ViewInject(R.id.zsline)
    LinearLayout zsline;
    @ViewInject(R.id.jhpline)
    LinearLayout jhpline;
    /**
     * Bottom bar showing the pick count. It is made visible only when from is 4 and the
     * is_single_select extra is present, and its click returns the selection.
     */
    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;

    /**
     * view1 to view4 are tab indicators. Each of initSale, initRent, initSr and initHp leaves
     * exactly one of them visible.
     */
    @ViewInject(R.id.view1)
    View view1;
    @ViewInject(R.id.view2)
    View view2;
    @ViewInject(R.id.view3)
    View view3;
    @ViewInject(R.id.view4)
    View view4;
    /**
     * After any init* call, only the fragment for the current tab is non-null, because the others
     * are hidden and their references are set to null.
     */
    public HpHouseFragment mHpHouseFragment;
    public SrHouseFragment mSrHouseFragment;
    public RentHouseFragmentNew1 mRentHouseFragment;
    public SaleHouseFragmentNew1 mSaleHouseFragment;

    @Event(type = View.OnClickListener.class,
            value = {R.id.back,R.id.imgView_map,R.id.fragment_nodata_action})
    private void onClick(View view) {
        // Returns early when BtnDoubleClickUtil reports a repeated tap, so finish or startActivity
        // is not triggered twice.
        if (BtnDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.imgView_map:
                Intent intent = new Intent(mContext, MapActivity.class);
                // Sends the fixed origin code 2 and the current tab's category as extras.
                intent.putExtra("from", 2);
                intent.putExtra("category", mCategory);
                startActivity(intent);
                break;
            default:
                break;

        }
    }


    /**
     * These values are copied from the launching intent in init and then forwarded to fragments
     * through mFragmentArgs.
     */
    private boolean fyb;
    private int from;

    private String name;
    private String repple;
    private String unit;
    private String door;
    private String csid;
    /**
     * Taken from the "is_single_select" extra as a string. "true" returns one house, "false"
     * returns the whole list, and null hides the bottom bar in mode 4.
     */
    public String isSelectedSingle;
    /**
     * Houses passed in under "houselist", forwarded to fragments under the key "houseList".
     */
    private ArrayList<GetHouseListResult.HouseInfo> selectedHouses;
    /**
     * Picks reported by the fragments. Its size is what selectedNum displays.
     */
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house1);
    }

    /**
     * Shows the first indicator, then hides the rent, SR and HP fragments and clears their
     * references. Because a reference is cleared, switching back to that tab later builds a new
     * instance with mFragmentArgs instead of showing the hidden one.
     */
    private void initSale(){
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        mCategory = "出售";
        if (mRentHouseFragment != null){
            tran.hide(mRentHouseFragment);
            mRentHouseFragment.hideToast();
            mRentHouseFragment = null;
        }
        if (mSrHouseFragment != null){
            tran.hide(mSrHouseFragment);
            mSrHouseFragment.hideToast();
            mSrHouseFragment = null;
        }
        if (mHpHouseFragment != null){
            tran.hide(mHpHouseFragment);
            mHpHouseFragment.hideToast();
            mHpHouseFragment = null;
        }
        if (mSaleHouseFragment == null) {
            mSaleHouseFragment = new SaleHouseFragmentNew1();
            // Relies on mFragmentArgs having been built in init. The same Bundle object is given
            // to every fragment this activity creates.
            mSaleHouseFragment.setArguments(mFragmentArgs);
            tran.add(R.id.layout_container, mSaleHouseFragment);
        }
            tran.show(mSaleHouseFragment);

        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost that such a change may not survive a restore.
        tran.commitAllowingStateLoss();
        // The map button is visible for the sale, rent and SR tabs; only initHp hides it.
        mMapImgView.setVisibility(View.VISIBLE);



    }

    /**
     * Same steps as initSale, but it lights the second indicator, sets the category to "出租" and
     * keeps the rent fragment.
     */
    private void initRent(){
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        mCategory = "出租";
        if (mSaleHouseFragment != null){
            tran.hide(mSaleHouseFragment);
            mSaleHouseFragment.hideToast();
            mSaleHouseFragment = null;
        }
        if (mSrHouseFragment != null){
            tran.hide(mSrHouseFragment);
            mSrHouseFragment.hideToast();
            mSrHouseFragment = null;
        }
        if (mHpHouseFragment != null){
            tran.hide(mHpHouseFragment);
            mHpHouseFragment.hideToast();
            mHpHouseFragment = null;
        }
        if (mRentHouseFragment == null) {
            mRentHouseFragment = new RentHouseFragmentNew1();
            mRentHouseFragment.setArguments(mFragmentArgs);
            tran.add(R.id.layout_container, mRentHouseFragment);
        }
        tran.show(mRentHouseFragment);

        tran.commitAllowingStateLoss();
        mMapImgView.setVisibility(View.VISIBLE);


    }

    /**
     * 是否是Wifi连接
     */
    public boolean isWifi1() {
        // Returns true only when mContext is set, the supplicant state maps to OBTAINING_IPADDR or
        // CONNECTED, and the SSID contains "THETAYL". For example, a connected SSID of "THETAYL-1"
        // in quotes gives true, while the same SSID during scanning gives false.
        if (mContext != null) {
            // 获取Wifi管理对象
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            LogUtil.i("zhangsan"," "+wifiInfo.getSSID());
            if (wifiInfo != null) {
                if (
                        (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR ||
                                WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED)
                                && wifiInfo.getSSID().contains("THETAYL")
                ) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void init() {
        super.init();

        // Missing extras fall back to defaults: false for fyb, 0 for from, and null for the
        // strings and the list.
        fyb = getIntent().getBooleanExtra("fyb",false);
        from = getIntent().getIntExtra("from", 0);
        name = getIntent().getStringExtra("name");
        repple = getIntent().getStringExtra("repple");
        unit = getIntent().getStringExtra("unit");
        door = getIntent().getStringExtra("door");
        csid = getIntent().getStringExtra("csid");
        isSelectedSingle = getIntent().getStringExtra("is_single_select");
        selectedHouses = getIntent().getParcelableArrayListExtra("houselist");
        // A new Bundle is built on each init. Every fragment gets "from" and "houseList"; later
        // keys depend on the mode.
        mFragmentArgs = new Bundle();
        mFragmentArgs.putInt("from", from);
        mFragmentArgs.putParcelableArrayList("houseList",selectedHouses);

        // In mode 4 the pick-mode flags reach the fragments and the count bar is shown only when
        // is_single_select was supplied. Otherwise the bar is hidden.
        if (from == 4){
            if (isSelectedSingle != null){
                mFragmentArgs.putString("is_single_select", isSelectedSingle);
                mFragmentArgs.putBoolean("fyb", fyb);
                setBottomVisible(true);
            }else {
                setBottomVisible(false);
            }
        }

        // Mode 6 forwards the five string extras unchanged, including any nulls.
        if (from == 6){
            mFragmentArgs.putString("name",name);
            mFragmentArgs.putString("repple",repple);
            mFragmentArgs.putString("unit",unit);
            mFragmentArgs.putString("door",door);
            mFragmentArgs.putString("csid",csid);

        }

        // Modes 1 and 4 always open the sale tab. Mode 2 opens rent only when category is
        // "lease_open", and mode 6 only when it is "出租". For example, from=2 with no category
        // takes the else branch and calls initSale. Any other from value, including the default 0,
        // adds no fragment.
        switch (from){
            case 1:
                initSale();
                break;
            case 2:
                String category = getIntent().getStringExtra("category");
                if (!TextUtils.isEmpty(category) && "lease_open".equals(category)) {
                    initRent();
                } else {
                    initSale();
                }
                break;
            case 4:
                initSale();
                break;
            case 6:
                String category1 = getIntent().getStringExtra("category");
                if (!TextUtils.isEmpty(category1) && "出租".equals(category1)) {
                    initRent();
                } else {
                    initSale();
                }
                break;
            default:

                break;
        }


        // Runs after the starting tab is set up, so the warning dialog appears over the list.
        if (isWifi1()){

            showDialog("请从相机网络切换到可用网络");
        }

    }


    public void setBottomVisible(boolean isVisible){
        // GONE also frees the bar's layout space, unlike the INVISIBLE used for the tab
        // indicators.
        ll_selectedNum.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void addSelectedData(GetHouseListResult.HouseInfo houseInfo){
        // There is no duplicate check, so adding the same house twice makes the count 2.
        selectedHouseList.add(houseInfo);
        selectedNum.setText(""+selectedHouseList.size());
    }

    public void addSingleData(GetHouseListResult.HouseInfo houseInfo){
        // Single-pick mode keeps at most one entry; each call replaces the previous pick.
        selectedHouseList.clear();
        selectedHouseList.add(houseInfo);
        selectedNum.setText(""+selectedHouseList.size());
    }

    public void removeSelectedData(String uuid){
        // The i-- after a removal rechecks the index that now holds the next element, so adjacent
        // entries with the same uuid are all removed. For example, removing b from [a,b,b,c] gives
        // [a,c] and the count shows 2.
        for (int i=0;i<selectedHouseList.size();i++){
            if (selectedHouseList.get(i).getUuid().equals(uuid)){
                selectedHouseList.remove(i);
                i--;
            }
        }
        selectedNum.setText(""+selectedHouseList.size());
    }




    @Event(type = RadioGroup.OnCheckedChangeListener.class,
            value = R.id.rg_house_category)
    private void onCheckChanged(RadioGroup radioGroup, int resId) {

        // Handles only the sale and rent choices of the radio group. Unlike the init* methods, it
        // does not change the indicators, the SR or HP fragments, or the map button.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        switch (resId) {
            case R.id.rb_sale:
                mCategory = "出售";
                if (mRentHouseFragment != null){
                    tran.hide(mRentHouseFragment);
                    mRentHouseFragment.hideToast();
                    mRentHouseFragment = null;
                }

                if (mSaleHouseFragment == null) {
                    mSaleHouseFragment = new SaleHouseFragmentNew1();
                    mSaleHouseFragment.setArguments(mFragmentArgs);
                    tran.add(R.id.layout_container, mSaleHouseFragment);
                }
                    tran.show(mSaleHouseFragment);

                tran.commitAllowingStateLoss();
                break;
            case R.id.rb_let:
                mCategory = "出租";
                if (mSaleHouseFragment != null){
                    tran.hide(mSaleHouseFragment);
                    mSaleHouseFragment.hideToast();
                    mSaleHouseFragment = null;
                }
                if (mRentHouseFragment == null) {
                    mRentHouseFragment = new RentHouseFragmentNew1();
                    mRentHouseFragment.setArguments(mFragmentArgs);
                    tran.add(R.id.layout_container, mRentHouseFragment);
                }
                    tran.show(mRentHouseFragment);

                tran.commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Each tab row calls its own init* method, which rebuilds the fragment if its reference
        // was cleared earlier.
        saleline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSale();
            }
        });
        rentline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            initRent();
            }
        });
        zsline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initSr();
            }
        });
        jhpline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initHp();
            }
        });


//选择房源后返回结果
        ll_selectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no picks, it shows a toast and the activity stays open.
                if (selectedHouseList.size() == 0) {
                    AlertToast("您还没有选择房源,请选择房源");
                }else {
                    // A result is sent only when from is 4 and isSelectedSingle is exactly "true"
                    // or "false". In any other case, a tap with picks does nothing.
                    if (from == 4 ){
                        if (isSelectedSingle != null){
                            if (isSelectedSingle.equals("true")){
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Single mode sends the first pick inside a Bundle under "bundle"
                                // with result code 100. The id is turned into a string by
                                // concatenating it with "".
                                bundle.putString("resultId", "" + selectedHouseList.get(0).getId());
                                bundle.putString("resultUuid", selectedHouseList.get(0).getUuid());
                                if (selectedHouseList.get(0).owner != null){
                                    bundle.putString("name", selectedHouseList.get(0).owner.username);
                                }
                                // The "urls" key is added only when the house has at least one
                                // picture, so the receiver may find it absent.
                                if (selectedHouseList.get(0).source_pics != null && selectedHouseList.get(0).source_pics.size() > 0) {
                                    List<String> urls = new ArrayList<>();
                                    for (GetHouseListResult.HouseInfo.Pic pic : selectedHouseList.get(0).source_pics) {
                                        urls.add(pic.url);
                                    }
                                    bundle.putStringArrayList("urls", (ArrayList<String>) urls);
                                }
                                intent.putExtra("bundle", bundle);
                                bundle.putParcelable("house_info",selectedHouseList.get(0));
                                setResult(100, intent);
                                finish();

                            }else if (isSelectedSingle.equals("false")){
                                // Multi mode collects the picture urls of all picks into one flat
                                // list, adds the first pick's id and the full list, and finishes
                                // with result code 1.
                                Intent intent = new Intent();
                                if (selectedHouseList.size() > 0) {
                                    List<String> urls = new ArrayList<>();
                                    for (GetHouseListResult.HouseInfo houseinfo : selectedHouseList) {
                                        if (houseinfo.source_pics != null && houseinfo.source_pics.size() > 0) {
                                            for (GetHouseListResult.HouseInfo.Pic pic : houseinfo.source_pics) {
                                                urls.add(pic.url);
                                            }
                                        }
                                    }
                                    intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
                                    intent.putExtra("id",selectedHouseList.get(0).getId());
                                }
                                // The cast holds because selectedHouseList is always created as an
                                // ArrayList.
                                intent.putParcelableArrayListExtra("houselist", (ArrayList<? extends Parcelable>) selectedHouseList);
                                setResult(1, intent);
                                finish();

                            }




                        }
                    }
                }
            }
        });



    }


    /**
     * Lights the third indicator, sets the category to "租售" and keeps only the SR fragment,
     * leaving the map button visible.
     */
    private void initSr(){
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.VISIBLE);
        view4.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        mCategory = "租售";
        if (mRentHouseFragment != null){
            tran.hide(mRentHouseFragment);
            mRentHouseFragment.hideToast();
            mRentHouseFragment = null;
        }
        if (mSaleHouseFragment != null){
            tran.hide(mSaleHouseFragment);
            mSaleHouseFragment.hideToast();
            mSaleHouseFragment = null;
        }
        if (mHpHouseFragment != null){
            tran.hide(mHpHouseFragment);
            mHpHouseFragment.hideToast();
            mHpHouseFragment = null;
        }
        if (mSrHouseFragment == null) {
            mSrHouseFragment = new SrHouseFragment();
            mSrHouseFragment.setArguments(mFragmentArgs);
            tran.add(R.id.layout_container, mSrHouseFragment);
        }
        tran.show(mSrHouseFragment);

        tran.commitAllowingStateLoss();
        mMapImgView.setVisibility(View.VISIBLE);

    }
    /**
     * Lights the fourth indicator. The category is also "租售", as in initSr, but the map button is
     * hidden for this tab.
     */
    private void initHp(){
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        mCategory = "租售";
        if (mRentHouseFragment != null){
            tran.hide(mRentHouseFragment);
            mRentHouseFragment.hideToast();
            mRentHouseFragment = null;
        }
        if (mSaleHouseFragment != null){
            tran.hide(mSaleHouseFragment);
            mSaleHouseFragment.hideToast();
            mSaleHouseFragment = null;
        }
        if (mSrHouseFragment != null){
            tran.hide(mSrHouseFragment);
            mSrHouseFragment.hideToast();
            mSrHouseFragment = null;
        }
        if (mHpHouseFragment == null) {
            mHpHouseFragment = new HpHouseFragment();
            mHpHouseFragment.setArguments(mFragmentArgs);
            tran.add(R.id.layout_container, mHpHouseFragment);
        }
        tran.show(mHpHouseFragment);

        tran.commitAllowingStateLoss();
        mMapImgView.setVisibility(View.INVISIBLE);
    }
    /**
     * Created in init and shared as the arguments of every fragment; it is null until init has
     * run.
     */
    private Bundle mFragmentArgs;


    /**
     * The dialog is built only once, so the message from the first call is kept for every later
     * call. The positive button opens the system Wi-Fi settings, and both buttons dismiss the
     * dialog.
     */
    private void showDialog(String string) {
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage(string)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        remindDialog.show();
    }


    /**
     * Shows selectedHouseList.size() and is refreshed by each add or remove call.
     */
    @ViewInject(R.id.selectedNum)
    private TextView selectedNum;
}
