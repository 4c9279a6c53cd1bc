/*
 * Mortgage calculator screen that swaps a housing-fund loan fragment and a commercial loan
 * fragment into fragment_container. An indicator view under each tab marks the active one. The
 * right title-bar text opens ShuifjsActivity for tax calculation. onCreate only sets the layout;
 * init looks up the views, attaches the listeners and shows the fund-loan fragment first.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;

import com.taltatix.xifang.R;
import com.taltatix.xifang.fragment.GjjFragment;
import com.taltatix.xifang.fragment.ShangdaiFragment;

public class JsqActivity extends BaseActivity implements View.OnClickListener {
    private FragmentTabHost mTabHost;
    /**
     * Both fragments are created once in init and reused, so each tab switch puts the same
     * instance back with replace.
     */
    private GjjFragment gjjFragment;
    private ShangdaiFragment shangdaiFragment;
    TextView tv_gjj, tv_sy, tv_zh, tv_shjs;
    View v_gjj,v_sy, v_zh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsq);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房贷计算器");
        tv_gjj = (TextView) findViewById(R.id.tx_gjjdk);
        tv_sy = (TextView) findViewById(R.id.tx_sydk);
        v_gjj = findViewById(R.id.v_gjj);
        v_sy = findViewById(R.id.v_sy);
        tv_shjs = (TextView) findViewById(R.id.right);
        //click
        tv_gjj.setOnClickListener(this);
        tv_sy.setOnClickListener(this);
        tv_shjs.setText("税费计算");
        tv_shjs.setVisibility(View.VISIBLE);
        tv_shjs.setOnClickListener(this);


        gjjFragment = new GjjFragment();
        shangdaiFragment = new ShangdaiFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fund-loan fragment and its indicator are the default selection, matching what
        // tapping that tab does in onClick.
        transaction.replace(R.id.fragment_container,gjjFragment);
        transaction.commit();
        //默认选中公积金
                v_gjj.setVisibility(View.VISIBLE);
        v_gjj.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        v_sy.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        // Each tab case repeats the replace and indicator toggling; the inactive indicator is
        // INVISIBLE rather than GONE, so it still occupies its space.
        switch (v.getId()) {
            case R.id.tx_gjjdk: //公积金贷款
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.fragment_container,gjjFragment);
                transaction.commit();
                v_gjj.setVisibility(View.VISIBLE);
                v_gjj.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                v_sy.setVisibility(View.INVISIBLE);
                break;
            case R.id.tx_sydk: //商业贷款
                FragmentManager fm2 = getSupportFragmentManager();
                FragmentTransaction transaction2 = fm2.beginTransaction();
                transaction2.replace(R.id.fragment_container,shangdaiFragment);
                transaction2.commit();
                v_sy.setVisibility(View.VISIBLE);
                v_sy.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                v_gjj.setVisibility(View.INVISIBLE);
                break;
            // The right title-bar view was made visible and labelled for tax calculation in init,
            // and tapping it opens that screen.
            case R.id.right:
                Intent intent =new Intent();
                intent.setClass(this, ShuifjsActivity.class);
                startActivity(intent);
        }
    }


    public static Fragment[] fragments;
}
