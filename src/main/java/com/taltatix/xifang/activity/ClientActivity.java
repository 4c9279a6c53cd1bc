/*
 * Hosts a client list that switches between a buy-request fragment and a rent-request fragment
 * through a radio group, and can act as a single-client picker. init turns the intent extras into
 * one argument Bundle that every fragment it creates receives, and uses the "from" code to pick
 * which tab starts checked. onCheckChanged hides the current fragment and adds or shows the other
 * in R.id.layout_container. In picker mode (from 10 or 11) the confirm bar is shown, and
 * addSingleData holds the one chosen client that the confirm click returns with result code 1.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.fragment.RentClientFragmentNew;
import com.taltatix.xifang.fragment.SaleClientFragmentNew;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：客源主Activity
 */
public class ClientActivity extends BaseActivity {

    @ViewInject(R.id.back)
    ImageView mBackView;

    @ViewInject(R.id.imgView_map)
    ImageView mMapImgView;
    /**
     * 求购租
     */
    @ViewInject(R.id.rg_buy_let)
    RadioGroup mBuyLetRg;

    //切换之间传递
    private Bundle mFragmentArgs;

    //求购
    private SaleClientFragmentNew mSaleClientFragment;
    //求租
    private RentClientFragmentNew mRentClientFragment;

    /**
     * Confirm bar; made visible only for from codes 10 and 11, and its click returns the selected
     * client.
     */
    @ViewInject(R.id.ll_selectedNum)
    private LinearLayout ll_selectedNum;

    /**
     * Raw "is_single_select" extra, forwarded to the fragments only when non-empty.
     */
    private String isSelectedSingle;

    /**
     * Raw "index" extra, forwarded to the fragments only when non-empty.
     */
    private String index;

    //单选数据集合
    private List<ClientInfo> selectedClientList = new ArrayList<ClientInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
    }

    @Override
    public void init() {
        super.init();

        int from = getIntent().getIntExtra("from", 0);
        mFragmentArgs = new Bundle();
        mFragmentArgs.putInt("from", from);
        isSelectedSingle = getIntent().getStringExtra("is_single_select");
        index = getIntent().getStringExtra("index");

        // The argument Bundle is shared: the same instance is set on each fragment created in
        // onCheckChanged.
        mFragmentArgs = new Bundle();
        mFragmentArgs.putInt("from", from);
        if (!TextUtils.isEmpty(isSelectedSingle)) {
            mFragmentArgs.putString("is_single_select", isSelectedSingle);
        }
        if (!TextUtils.isEmpty(index)) {
            mFragmentArgs.putString("index", index);
        }
        // The start tab comes from the "from" code: 1 and 4 pick buy, 2 and 6 pick by category,
        // and 10 and 11 pick buy and show the confirm bar. Any other code, including the default
        // 0, checks no button here.
        switch (from) {
            case 1:
                mBuyLetRg.check(R.id.rb_want_buy);
                break;
            case 2:
                String category = getIntent().getStringExtra("category");
                if (!TextUtils.isEmpty(category)) {
                    // Only the exact category "求租" opens the rent tab; any other value, or a
                    // missing one, falls back to buy.
                    if ("求租".equals(category)) {
                        mBuyLetRg.check(R.id.rb_want_let);
                    } else {
                        mBuyLetRg.check(R.id.rb_want_buy);
                    }
                } else {
                    mBuyLetRg.check(R.id.rb_want_buy);
                }
                break;
            case 4:
                mBuyLetRg.check(R.id.rb_want_buy);
                break;
            case 6:
                category = getIntent().getStringExtra("category");
                if (!TextUtils.isEmpty(category)) {
                    if ("求租".equals(category)) {
                        mBuyLetRg.check(R.id.rb_want_let);
                    } else {
                        mBuyLetRg.check(R.id.rb_want_buy);
                    }
                } else {
                    mBuyLetRg.check(R.id.rb_want_buy);
                }
                break;
            case 10:  //直接模拟求购的单选，并显示选择确认按钮
            case 11:
                mBuyLetRg.check(R.id.rb_want_buy);
                ll_selectedNum.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        ll_selectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing has been picked yet, so the user is asked to choose and the activity
                // stays open.
                if (selectedClientList.size() == 0) {
                    AlertToast("请选择客源");
                    return;
                }

                Intent intent = new Intent();
                // addSingleData keeps at most one entry, so element 0 is the chosen client; id is
                // sent as a String through + "".
                intent.putExtra("uuid", selectedClientList.get(0).uuid);
                intent.putExtra("id", selectedClientList.get(0).id + "");
                intent.putExtra("name", selectedClientList.get(0).name);
                setResult(1, intent);
                finish();
            }
        });
    }
    /**
     * 点击事件
     * @param view
     */
    @Event(value = {R.id.back, R.id.imgView_map, R.id.ll_selectedNum},
            type = View.OnClickListener.class)
    private void onClick(View view) {
        // Rapid repeat taps are dropped so that, for example, the map is not opened twice.
        if (BtnDoubleClickUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.imgView_map:
                Intent intent = new Intent(mContext, MapActivity.class);
                // The map screen is opened with from = 2.
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 求购租切换事件
     *
     * @param radioGroup
     * @param id
     */
    @Event(
            value = R.id.rg_buy_let,
            type = RadioGroup.OnCheckedChangeListener.class
    )
    private void onCheckChanged(RadioGroup radioGroup, int id) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (id) {
            //求购
            case R.id.rb_want_buy:
                // Leaving buy for rent: the rent fragment is hidden and its reference cleared.
                // Switching back therefore builds and adds a new rent fragment, and the old one
                // stays added but hidden.
                if (mRentClientFragment != null) {
                    transaction.hide(mRentClientFragment);
                    mRentClientFragment.hideToast();
                    mRentClientFragment = null;
                }
                // A fragment is created and added only when no reference is held; otherwise the
                // existing one is just shown.
                if (mSaleClientFragment == null) {
                    mSaleClientFragment = new SaleClientFragmentNew();
                    mSaleClientFragment.setArguments(mFragmentArgs);
                    transaction.add(R.id.layout_container, mSaleClientFragment);
                }
                transaction.show(mSaleClientFragment);
                transaction.commit();
                break;
            case R.id.rb_want_let:
                if (mSaleClientFragment != null) {
                    transaction.hide(mSaleClientFragment);
                    mSaleClientFragment.hideToast();
                    mSaleClientFragment = null;
                }
                if (mRentClientFragment == null) {
                    mRentClientFragment = new RentClientFragmentNew();
                    mRentClientFragment.setArguments(mFragmentArgs);
                    transaction.add(R.id.layout_container, mRentClientFragment);
                }
                transaction.show(mRentClientFragment);
                transaction.commit();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier choice, so the list always holds exactly one client after this call.
     */
    public void addSingleData(ClientInfo clientInfo) {
        selectedClientList.clear();
        selectedClientList.add(clientInfo);
    }
}
