/*
 * Shows one deal's details as three fragments stacked in one container, where a radio group shows
 * one fragment and hides the other two. init reads the deal id, then restores the fragments from
 * saved state or creates them, and starts the network chain. The chain fetches the common options
 * first and fetches the deal detail only after they arrive, because the detail callback reads
 * bargainOptions. The options' is_special_local flag controls the track-record entry, and together
 * with the detail's bargain_trace permission it controls the header follow-up button. On back
 * press, a result code of 1 or 0 is derived from the fragments' refresh flags and several local
 * fields.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.bargain.fragment.BargainFeiyongFragment;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.fragment.DealBasicInfoFragment;
import com.taltatix.xifang.fragment.DealPropertyFragment;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Relies on the base class for the right header button, the title, toasts and the
 * init/registerEvents hooks.
 */
public class DealDetailActivity extends BaseActivity {
    @ViewInject(R.id.rb_baseinfo)
    private RadioButton rb_baseinfo;
    /**
     * isOperate, from and isRead are read only in onBackPressed, where they can override the
     * result code set from the fragments.
     */
    private boolean isOperate = false;
    private int from = 0;
    private String id;
    private static final int MODIFY_BARGAIN = 10;

    private FragmentManager fm;
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private DealBasicInfoFragment dealBasicInfoFragment;
    private DealPropertyFragment dealPropertyFragment;
    private BargainFeiyongFragment feiyongFragment;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private List<Fragment> list;

    @ViewInject(R.id.rb_track)
    private TextView rb_track;

    private boolean isRead = false;

    private BarginRequest bargainRequest;
    private BarginDetail barginDetail;
    private static boolean isOnBackRefresh = false;

    private BargainOptions bargainOptions;

    /**
     * Holds the Bundle from onCreate, because init takes no parameter and still has to pass it to
     * initSaveInstanceSatte.
     */
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealdetail);
    }

    /**
     * Uses fm, so init must assign it before calling here. On recreation the fragments are looked
     * up under the same keys that onSaveInstanceState writes. On a fresh start each new fragment
     * gets the deal id under "id".
     */
    private void initSaveInstanceSatte(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dealBasicInfoFragment = (DealBasicInfoFragment) getSupportFragmentManager().getFragment(savedInstanceState, "DealBasicInfoFragment");
            dealPropertyFragment = (DealPropertyFragment) getSupportFragmentManager().getFragment(savedInstanceState, "DealPropertyFragment");
            feiyongFragment = (BargainFeiyongFragment) getSupportFragmentManager().getFragment(savedInstanceState, "BargainFeiyongFragment");
        } else {
            transaction = fm.beginTransaction();
            dealBasicInfoFragment = new DealBasicInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            dealBasicInfoFragment.setArguments(bundle);

            feiyongFragment = new BargainFeiyongFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("id", id);
            feiyongFragment.setArguments(bundle);

            dealPropertyFragment = new DealPropertyFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putString("id", id);
            dealPropertyFragment.setArguments(bundle2);

            // All three fragments share main_layout, and the radio listener decides which one is
            // visible by showing it and hiding the rest.
            transaction.add(R.id.main_layout, dealBasicInfoFragment);
            transaction.add(R.id.main_layout, feiyongFragment);
            transaction.add(R.id.main_layout, dealPropertyFragment);
            transaction.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only fragments that exist are stored, under keys that must match the lookups in
        // initSaveInstanceSatte.
        if (dealBasicInfoFragment != null)
            getSupportFragmentManager().putFragment(outState,"DealBasicInfoFragment",dealBasicInfoFragment);
        if (feiyongFragment != null)
            getSupportFragmentManager().putFragment(outState,"BargainFeiyongFragment",feiyongFragment);
        if (dealPropertyFragment != null)
            getSupportFragmentManager().putFragment(outState,"DealPropertyFragment",dealPropertyFragment);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void init() {
        super.init();
        bargainRequest = new BarginRequest(this);
        right.setText("录入跟进");
        right.setVisibility(View.GONE);
        setTitleText("成交详情");
        // The id must be read before initSaveInstanceSatte puts it into the fragment arguments and
        // before the requests use it.
        id = getIntent().getStringExtra("id");
        fm = getSupportFragmentManager();
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        initSaveInstanceSatte(savedState);
        // Starts the request chain; getRequireOptions fetches the detail itself once the options
        // are in hand.
        getRequireOptions();
    }

    private void getBarginDetail() {
        bargainRequest.getBargainDetail(id,BarginDetail.class, new OkHttpCallback<BarginDetail>() {
            @Override
            public void onResponse(HttpResponse<BarginDetail> response) {
                // Only HTTP 200 counts as success, and any other status shows the generic failure
                // toast.
                if (response.response.code() == 200) {
                    barginDetail = response.result;
                    // The follow-up button is visible only when both flags are true. For example,
                    // is_special_local true with bargain_trace false leaves it GONE, and
                    // is_special_local false hides it whatever the permission says.
                    if (bargainOptions.is_special_local) {
                        if (barginDetail.data.permission.bargain_trace) {
                            right.setVisibility(View.VISIBLE);
                        } else {
                            right.setVisibility(View.GONE);
                        }
                    } else {
                        right.setVisibility(View.GONE);
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception's own message is shown only when it equals the network-unavailable
                // text exactly; any other IOException shows the generic failure text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    private void getRequireOptions() {
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> response) {
                if (response.response.code() == 200) {
                    bargainOptions = response.result;
                    // The detail request is made only when a result body was parsed, so
                    // getBarginDetail always finds bargainOptions set.
                    if (response != null && response.result != null) {
                        if (bargainOptions.is_special_local) {
                            rb_track.setVisibility(View.VISIBLE);
                        } else {
                            rb_track.setVisibility(View.GONE);
                        }
                        getBarginDetail();
                    }
                } else {
                    AlertToast("获取数据失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        // Opens the track-record list for this deal, passing the id under "id" with request code
        // 0.
        rb_track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                Intent intent = new Intent(DealDetailActivity.this, BargainTrackRecordActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        //开始跟进
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens manual follow-up entry, passing the deal id under "bargain_id" rather than
                // "id", plus a fixed tag and trace type.
                Bundle bundle = new Bundle();
                bundle.putString("bargain_id", id);
                bundle.putString("tag", "1");
                bundle.putString("trace_type", "手动录入");
                Intent intent = new Intent(DealDetailActivity.this, BargainTrackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Each selection change begins a new transaction that shows the chosen fragment
                // and hides the other two. The property tab calls firstRefresh and the fee tab
                // calls refresh every time it is selected.
                transaction = fm.beginTransaction();
                switch (i) {
                    case R.id.rb_basic:
                        if (dealBasicInfoFragment == null) {
                            dealBasicInfoFragment = new DealBasicInfoFragment();
                            transaction.add(R.id.main_layout, dealBasicInfoFragment);
                            transaction.commit();
                        }
                        transaction.show(dealBasicInfoFragment).hide(dealPropertyFragment).hide(feiyongFragment);
                        transaction.commit();
                        break;
                    case R.id.rb_property:
                        if (dealPropertyFragment == null) {
                            dealPropertyFragment = new DealPropertyFragment();
                            transaction.add(R.id.main_layout, dealPropertyFragment);
                            transaction.commit();
                        }
                        transaction.show(dealPropertyFragment).hide(dealBasicInfoFragment).hide(feiyongFragment);
                        dealPropertyFragment.firstRefresh();
                        transaction.commit();
                        break;
                    case R.id.rb_fyxq:
                        if (feiyongFragment == null) {
                            feiyongFragment = new BargainFeiyongFragment();
                            transaction.add(R.id.main_layout, feiyongFragment);
                            transaction.commit();
                        }
                        transaction.show(feiyongFragment).hide(dealPropertyFragment).hide(dealBasicInfoFragment);
                        feiyongFragment.refresh();
                        transaction.commit();
                        break;
                }
            }
        });
        // Checking the basic tab programmatically fires the listener above, so the basic-info
        // fragment is the one shown first.
        radioGroup.check(R.id.rb_basic);
    }

    @Override
    public void onBackPressed() {
        // The result is 1 when any fragment reports a pending back refresh, and 0 otherwise. The
        // later checks then override it in order: isOperate forces 1, and when from is 1 the
        // result depends only on isRead. For example, a fragment refresh with from 1 and isRead
        // false ends with result 0.
        if (dealBasicInfoFragment.OnBackRefresh() || dealPropertyFragment.OnBackRefresh() || feiyongFragment.OnBackRefresh()) {
            dealBasicInfoFragment.setBackRefresh();
            dealPropertyFragment.setBackRefresh();
            setResult(1);
        } else {
            setResult(0);
        }

        if (isOperate) {
            setResult(1);
        }
        if (from == 1) {
            if (isRead) {
                setResult(1);
            } else {
                setResult(0);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs whenever the window regains focus, such as on returning from the track screens, so
        // the basic info is reloaded each time.
        if (hasFocus)
            dealBasicInfoFragment.firstRefresh();
    }
}
