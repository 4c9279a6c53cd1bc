/*
 * Computes a housing-fund loan at a fixed 3.25% annual rate and shows the principal, the total
 * interest and the monthly figures. It offers two methods: equal monthly installments, or equal
 * principal with a payment that falls each month. The calculate button runs compute(), which on
 * its first run adds a PlaceholderFragment into the container and reveals the rl_zf panel. Later
 * year picks from LoanYearFragment (through setCanshu) and radio switches recompute through
 * jisuanbenxi or jisuanbenjin. These pass the result to the same fragment with setAru and
 * generateData. The panel's visibility marks that a first calculation has happened, and the amount
 * and year fields are the inputs all paths read.
 */
package com.taltatix.xifang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.taltatix.xifang.R;

import java.text.DecimalFormat;

public class GjjFragment extends Fragment implements View.OnClickListener,LoanYearFragment.GListener {
    RelativeLayout rl_year;
    TextView edit_year;
    View view;
    /**
     * Created and added by the first compute(); jisuanbenxi and jisuanbenjin check it for null
     * before updating it.
     */
    PlaceholderFragment placeFragment;
    private Button btn_js;
    private TextView mTvMonthpay,mTvDijian;
    private EditText ed_dc;
    private TextView tv_dkze, tv_dklx;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioXi, mRadioJin;
    /**
     * Stays GONE until compute() first adds the placeholder fragment; every recalculation path
     * tests it.
     */
    LinearLayout rl_zf;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept in a field, so inflation and listener wiring happen once and
        // later calls return the same view with the values already entered.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_gjjdk, container, false);
            rl_year = (RelativeLayout) view.findViewById(R.id.l_year);
            rl_year.setOnClickListener(this);
            init();



        }

        return view;

    }


    private void init() {
        mTvMonthpay =view. findViewById(R.id.tx_monthpay);
        mTvDijian =view. findViewById(R.id.tx_monthlease);
        edit_year =view. findViewById(R.id.edit_year);
        btn_js =view. findViewById(R.id.bt_js);
        btn_js.setOnClickListener(this);
        rl_zf =view. findViewById(R.id.l_zp);
        mRadioGroup =view. findViewById(R.id.rg_dk);
        mRadioXi =view. findViewById(R.id.rd_xi);
        mRadioJin = view.findViewById(R.id.rd_jin);
        ed_dc =view. findViewById(R.id.ed_ze);
        tv_dkze =view. findViewById(R.id.tx_dkze);
        tv_dklx =view. findViewById(R.id.tx_dklx);
        // Equal installments is the starting method, so compute() takes its first branch until the
        // other radio is chosen.
        mRadioXi.setChecked(true);
        mRadioJin.setChecked(false);
        initEvent();
    }

    private void initEvent() {

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A radio switch only recalculates when there is an amount, a first calculation
                // has already shown the panel, and the amount is not zero.
                if (ed_dc.getText().toString().equals("")) {
                    return;
                }
                if (rl_zf.getVisibility() == View.GONE) {
                    return;
                }

                int sc = Integer.parseInt(ed_dc.getText().toString());


                if (sc == 0) {
                    return;
                }
                Log.d("LoanCalc", "sc=" + sc);

                float dk = sc;
                // The amount is entered in units of ten thousand, so an entry of 10 becomes 100000
                // here.
                float dk1 = dk * 10000;
                Log.d("LoanCalc", "dk1=" + dk1);
                switch (checkedId) {
                    case R.id.rd_jin:
                        mRadioXi.setChecked(false);
                        mRadioJin.setChecked(true);
                        jisuanbenjin(dk1);


                        break;
                    case R.id.rd_xi:
                        mRadioXi.setChecked(true);
                        mRadioJin.setChecked(false);
                        jisuanbenxi(dk1);


                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_js:
                compute();
                break;
            case R.id.l_year:

                LoanYearFragment loanYearFragment = new LoanYearFragment();
                loanYearFragment.setgListener(this);
                loanYearFragment.setSelectYear(edit_year.getText().toString() + "年");
                loanYearFragment.show(getActivity().getSupportFragmentManager(), "EditNameDialog");
                break;
        }
    }


    private void compute() {
        // An empty amount shows a toast and stops; a zero amount stops silently below.
        if (ed_dc.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入贷款总额!", Toast.LENGTH_SHORT).show();
            return;
        }
        int sc = Integer.parseInt(ed_dc.getText().toString());


        if (sc == 0) {
            return;
        }

        float dk = sc;
        float dk1 = dk * 10000;
        float lixi;
        // The year field holds a plain number written by setCanshu; each year is twelve monthly
        // periods.
        int nian = Integer.parseInt(edit_year.getText().toString());
        int qishu = nian * 12;

        float yuan = 0, shouyue = 0;
        float dijian = 0;

        float sum;
        float sum1;
        float xisum = 0;
        if (mRadioXi.isChecked()) {


            // monthly rate for a 3.25% annual rate
            float qlv = 0.0027083333F;
            // equal installments: payment = P*r + P*r / ((1+r)^n - 1)
            float hm = (float) (Math.pow(1 + qlv, qishu) - 1);
            // Worked example: for dk1 100000 over 120 periods, hm is about 0.3835, dw about 270.83
            // and dq about 706.3, so bj is about 977.2 a month, about 117264 in total and about
            // 17264 in interest.
            float dw = dk1 * qlv;
            float dq = dw / hm;

            float bj = dw + dq;


            sum1 = qishu * bj;
            lixi = sum1 - dk1;
            xisum = sum1;
        } else {
            // Equal principal: each month repays dk1/qishu plus interest on what is still owed,
            // with kk being the principal already repaid. For 100000 over 120 months, the first
            // payment is 833.33 + 270.83 = 1104.17.
            float monthhk = dk1 / qishu;

            float[] yue = new float[qishu];
            sum = 0;
            for (int i = 0; i < qishu; i++) {
                float kk = i * monthhk;
                yue[i] = (float) (monthhk + (dk1 - kk) * 0.0325 / 12);
                sum += yue[i];
                // On the first pass yuan is 0, so this value is negative, but it is overwritten
                // each month; it ends as the last month's drop, about 2.26 in the example, which
                // is the same every month.
                dijian = yuan - yue[i];
                yuan = yue[i];
                if (i == 0) {
                    shouyue = yue[i];
                }
            }

            lixi = sum - dk1;

        }
        // The first calculation adds the fragment and shows the panel; later ones reuse the
        // fragment already added.
        if (rl_zf.getVisibility() == View.GONE) {

            placeFragment = new PlaceholderFragment();
            placeFragment.setAru(dk1, lixi,0);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, placeFragment)
                    .commit();
            rl_zf.setVisibility(View.VISIBLE);
        } else {
            placeFragment.setAru(dk1, lixi,0);
            placeFragment.generateData();
        }


        // Amounts are converted back to units of ten thousand for display; dk is printed as a raw
        // float, such as 10.0.
        float lixit = lixi / 10000;
        tv_dkze.setText("贷款总额:" + dk + "万元");
        tv_dklx.setText("利息总额:" + getDecimalFormat(lixit) + "万元");
        if (mRadioXi.isChecked()) {
            float monthpay = xisum / qishu;
            mTvMonthpay.setVisibility(View.VISIBLE);
            mTvDijian.setVisibility(View.GONE);
            mTvMonthpay.setText("参考月供:" + getDecimalFormat(monthpay) + "元/月");
        } else {
            mTvMonthpay.setVisibility(View.VISIBLE);
            mTvDijian.setVisibility(View.VISIBLE);
            mTvMonthpay.setText("首月月供:" + shouyue + "元");
            mTvDijian.setText("每月递减:" + getDecimalFormat(dijian) + "元");
        }


    }

    /**
     * Formats to one decimal place with at least one integer digit, so 1.7264 becomes "1.7" and
     * 0.05 becomes a value starting "0.".
     */
    private String getDecimalFormat(float num) {
        DecimalFormat fnum1 = new DecimalFormat("##0.0");
        return fnum1.format(num);
    }

    @Override
    public void setCanshu(int index, int i) {
        if (index == 1) {
            edit_year.setText("" + i);
            if (rl_zf.getVisibility() == View.VISIBLE) {
                if (ed_dc.getText().toString().equals("")) {
                    return;
                }

                int sc = Integer.parseInt(ed_dc.getText().toString());


                // The product is computed in int before widening to float, so it stays exact only
                // while sc is at most 214748.
                float dk1 = sc * 10000;

                if (mRadioXi.isChecked()) {
                    jisuanbenxi(dk1);


                } else {
                    jisuanbenjin(dk1);
                }
            }
        }
    }

    /**
     * Repeats compute()'s equal-installment formula for an amount already scaled to the base unit,
     * then updates the labels and the fragment directly.
     */
    private void jisuanbenxi(float dk1) {
        int nian = Integer.parseInt(edit_year.getText().toString());
        int qishu = nian * 12;
        // monthly rate for a 3.25% annual rate
        float qlv = 0.0027083333F;

        float hm = (float) (Math.pow(1 + qlv, qishu) - 1);

        float dw = dk1 * qlv;

        float dq = dw / hm;


        float bj = dw + dq;


        float sum1 = qishu * bj;
        float lixi1 = sum1 - dk1;


        float dkt = dk1 / 10000;
        float lixit = lixi1 / 10000;
        tv_dkze.setText("贷款总额:" + dkt + "万元");
        tv_dklx.setText("利息总额:" + getDecimalFormat(lixit) + "万元");

        float monthpay = sum1 / qishu;
        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.GONE);
        mTvMonthpay.setText("参考月供:" + getDecimalFormat(monthpay) + "元/月");
        if (placeFragment != null) {
            placeFragment.setAru(dk1, lixi1,0);
            placeFragment.generateData();
        }

    }

    /**
     * Repeats compute()'s equal-principal loop, showing the first payment and the constant monthly
     * drop.
     */
    private void jisuanbenjin(float dk1) {
        int nian = Integer.parseInt(edit_year.getText().toString());
        int qishu = nian * 12;

        float monthhk = dk1 / qishu;

        float[] yue = new float[qishu];
        float sum = 0;

        float yuan = 0;
        float dijian = 0;
        float shouyue = 0;
        for (int i = 0; i < qishu; i++) {
            float kk = i * monthhk;
            yue[i] = (float) (monthhk + (dk1 - kk) * 0.0325 / 12);
            sum += yue[i];
            if (i == 0) {
                shouyue = yue[i];
            }
            dijian = yuan - yue[i];

            yuan = yue[i];

        }

        float lixi = sum - dk1;

        float dkt = dk1 / 10000;
        float lixit = lixi / 10000;
        tv_dkze.setText("贷款总额:" + dkt + "万元");
        tv_dklx.setText("利息总额:" + getDecimalFormat(lixit) + "万元");

        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.VISIBLE);
        // The first payment is concatenated as a raw float, not through getDecimalFormat, so it
        // shows all float digits, such as 1104.1666.
        mTvMonthpay.setText("首月月供:" + shouyue + "元");
        mTvDijian.setText("每月递减:" + getDecimalFormat(dijian) + "元");
        if (placeFragment != null) {

            placeFragment.setAru(dk1, lixi,0);
            placeFragment.generateData();
        }


    }
}
