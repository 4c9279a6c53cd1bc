/*
 * Reads loan results from the launching intent, shows the summary figures and builds two
 * month-by-month repayment schedules: equal installment (等额本息) and equal principal (等额本金). When
 * index is 1 the schedules combine two loans, each with its own rate and amount; otherwise a
 * single amount and rate are used. init fills the injected views and both lists, then hands
 * bxParams to the list adapter. onCheckChanged later swaps the adapter between the two prebuilt
 * lists without recomputing anything. Every schedule row stores preformatted strings, so the
 * adapter only copies them into the row views.
 */
package com.taltatix.xifang.activity.jisuanqi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.ComputeItemParam;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 计算结果
 */
public class ComputeResultActivity extends BaseActivity {

    @ViewInject(R.id.dijian) // 每月递减
    private TextView dijian;
    @ViewInject(R.id.bxmonth) //等额本息月偿还
    private TextView bxmonth;
    @ViewInject(R.id.bjmonth) //等额本金月偿还
    private TextView bjmonth;

    @ViewInject(R.id.bxyear)  //等额本息年限
    private TextView bxyear;
    @ViewInject(R.id.bjyear)  //等额本金年限
    private TextView bjyear;

    @ViewInject(R.id.bxlixi)  //等额本息利息
    private TextView bxlixi;
    @ViewInject(R.id.bjlixi)  //等额本金利息
    private TextView bjlixi;


    @ViewInject(R.id.bxtotal)  //等额本息总偿还
    private TextView bxtotal;
    @ViewInject(R.id.bjtotal)  //等额本金总偿还
    private TextView bjtotal;

    @ViewInject(R.id.list)
    private ListView list;

    private ComputeListAdapter computeListAdapter;

    /**
     * Both lists are cleared and rebuilt in init and are the only two data sources the adapter
     * switches between.
     */
    private List<ComputeItemParam> bxParams = new ArrayList<>(); // 等额本息每月列表数据
    private List<ComputeItemParam> bjParams = new ArrayList<>(); // 等额本金每月列表数据

    /**
     * Pattern "#.00" always prints two decimals with no forced integer digit, so 0.5 shows as
     * ".50" and 1234.567 as "1234.57".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    private double fdijian; // 每月递减
    private double fbxmonth; // 等额本息月偿还
    private double fbjmonth; // 等额本金月偿还
    private int ibxyear; // 等额本息年限
    private int ibjyear; // 等额本金年限
    private double fbxlixi; // 等额本息利息
    private double fbjlixi; // 等额本金利息
    private double fbxtotal; // 等额本息总偿还
    private double fbjtotal; // 等额本金总偿还
    /**
     * Used in the schedules as a per-month rate: each period's interest is qlv times the balance
     * still owed.
     */
    private double qlv; // 贷款利率
    private double dkze; // 贷款总额

    // 两笔贷款各自的参数
    private double gqlv; // 贷款利率
    private double sqlv; // 贷款利率
    private double gdkze; // 贷款总额
    private double sdkze; // 贷款总额
    private int index; // 为 1 时按两笔贷款分别计算
    /**
     * Separate monthly installments of the two loans; they split each period's repayment between
     * the two balances, while fbxmonth is the combined figure shown as the monthly payment.
     */
    private double gbxmonth ;
    private double sbxmonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compute_result);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房屋贷款计算结果");
        Intent dataIntent = getIntent();
        // 共同参数
        fdijian = dataIntent.getDoubleExtra("dijian", 0);
        fbxmonth = dataIntent.getDoubleExtra("bxmonth", 0);
        fbjmonth = dataIntent.getDoubleExtra("bjmonth", 0);
        ibxyear = dataIntent.getIntExtra("bxyear", 0);
        ibjyear = dataIntent.getIntExtra("bjyear", 0);
        fbxlixi = dataIntent.getDoubleExtra("bxlixi", 0);
        fbjlixi = dataIntent.getDoubleExtra("bjlixi", 0);
        fbxtotal = dataIntent.getDoubleExtra("bxtotal", 0);
        fbjtotal = dataIntent.getDoubleExtra("bjtotal", 0);
        qlv = dataIntent.getDoubleExtra("qlv", 0);
        dkze = dataIntent.getDoubleExtra("dkze", 0);

        // 显示结果
        dijian.setText("每月递减约" + df.format(fdijian) + "元");
        bxmonth.setText(df.format(fbxmonth));
        bjmonth.setText(df.format(fbjmonth));
        bxyear.setText(ibxyear + "");
        bjyear.setText(ibjyear + "");
        bxlixi.setText(df.format(fbxlixi));
        bjlixi.setText(df.format(fbjlixi));
        bxtotal.setText(df.format(fbxtotal));
        bjtotal.setText(df.format(fbjtotal));

        // The two-loan values are always read but only used when index is 1.
        gqlv = getIntent().getDoubleExtra("gqlv", 0);
        sqlv = getIntent().getDoubleExtra("sqlv", 0);
        gdkze = getIntent().getDoubleExtra("gdkze", 0);
        sdkze = getIntent().getDoubleExtra("sdkze", 0);
        gbxmonth = dataIntent.getDoubleExtra("gbxmonth", 0);
        sbxmonth = dataIntent.getDoubleExtra("sbxmonth", 0);
        index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            // 计算 等额本息 结果
            bxParams.clear();
            // Term in months from whole years, e.g. 20 years gives 240 rows.
            int xmonth = ibxyear * 12;
            double xgdkde = gdkze;
            double xsdkde = sdkze;
            for (int i = 0; i < xmonth; i++) {
                ComputeItemParam computeItemParam = new ComputeItemParam();
                computeItemParam.qishu = (i + 1);
                computeItemParam.yuegong = "" + df.format(fbxmonth);
                // Each loan accrues interest on its own balance, and its principal share is its
                // own installment minus that interest; the balance then shrinks by that share. The
                // shown principal is the combined installment minus both interests.
                double gyflx = gqlv * xgdkde;
                double syflx = sqlv * xsdkde;
                double yfbj = fbxmonth - gyflx - syflx;
                double gyfbj = gbxmonth - gyflx;
                double syfbj = sbxmonth - syflx;
                xgdkde = xgdkde - gyfbj;
                xsdkde = xsdkde - syfbj;
                computeItemParam.lixi = "" + df.format(gyflx + syflx);
                computeItemParam.benjin = "" + df.format(yfbj);
                bxParams.add(computeItemParam);
            }

            // 计算 等额本金 结果
            bjParams.clear();
            int jmonth = ibjyear * 12;
            // Equal principal: each loan repays its amount divided by the months, e.g. 240000 over
            // 240 months is 1000 a month. A zero term makes this division infinite, but the loop
            // then never runs.
            double gmonthhk = gdkze / jmonth;
            double smonthhk = sdkze / jmonth;
            double[] gyue = new double[jmonth];
            double[] syue = new double[jmonth];
            for (int i = 0; i < jmonth; i++) {
                ComputeItemParam computeItemParam = new ComputeItemParam();
                computeItemParam.qishu = (i + 1);
                // Before period i+1, i equal shares have been repaid, so each month's interest
                // falls with the remaining balance.
                double gkk = i * gmonthhk;
                gyue[i] = ((gdkze - gkk) * gqlv) + gmonthhk;
                double skk = i * smonthhk;
                syue[i] = ((sdkze - skk) * sqlv) + smonthhk;
                double lx = (gdkze - gkk) * gqlv + (sdkze - skk) * sqlv;

                computeItemParam.lixi = "" + df.format(lx);
                computeItemParam.benjin = "" + df.format(gmonthhk + smonthhk);
                computeItemParam.yuegong = "" + df.format(gyue[i] + syue[i]);
                bjParams.add(computeItemParam);
            }
        } else {
            // 计算 等额本息 结果
            bxParams.clear();
            int xmonth = ibxyear * 12;
            // Amortization walk, e.g. balance 100000, qlv 0.005 and installment 1000 give 500
            // interest and 500 principal in period 1, leaving 99500 for period 2. The installment
            // itself is fixed and comes from the intent.
            double xdkde = dkze;
            for (int i = 0; i < xmonth; i++) {
                ComputeItemParam computeItemParam = new ComputeItemParam();
                computeItemParam.qishu = (i + 1);
                computeItemParam.yuegong = "" + df.format(fbxmonth);
                double yflx = qlv * xdkde;
                double yfbj = fbxmonth - yflx;
                xdkde = xdkde - yfbj;
                computeItemParam.lixi = "" + df.format(yflx);
                computeItemParam.benjin = "" + df.format(yfbj);
                bxParams.add(computeItemParam);
            }

            // 计算 等额本金 结果
            bjParams.clear();
            int jmonth = ibjyear * 12;
            // E.g. dkze 120000 over 10 years gives monthhk 1000. With qlv 0.005, period 1 pays 600
            // interest and 1600 in total, period 2 pays 595 and 1595, and each later period pays 5
            // less.
            double monthhk = dkze / jmonth;
            double yue[] = new double[jmonth];
            for (int i = 0; i < jmonth; i++) {
                ComputeItemParam computeItemParam = new ComputeItemParam();
                computeItemParam.qishu = (i + 1);
                double kk = i * monthhk;
                yue[i] = ((dkze - kk) * qlv) + monthhk;
                computeItemParam.lixi = df.format((dkze - kk) * qlv);
                computeItemParam.benjin = "" + df.format(monthhk);
                computeItemParam.yuegong = "" + df.format(yue[i]);
                bjParams.add(computeItemParam);
            }
        }

        // The list starts on the equal-installment schedule to match the initially shown data;
        // onCheckChanged swaps it later.
        computeListAdapter = new ComputeListAdapter(mContext, bxParams);
        list.setAdapter(computeListAdapter);

    }


    @Override
    public void registerEvents() {
        super.registerEvents();

    }

    /**
     * Bound to the radio group through xUtils event injection. It switches the shown schedule
     * without recomputing, and any other checked id is ignored.
     */
    @Event(value = R.id.radioGroup, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbdebx:
                // 等额本息
                computeListAdapter.setDataSource(bxParams);

                break;
            case R.id.rbdebj:
                // 等额本金
                computeListAdapter.setDataSource(bjParams);
                break;
            default:
                break;
        }

    }

    class ComputeListAdapter extends BaseListAdapter<ComputeItemParam> {

        public ComputeListAdapter(Context context, List<ComputeItemParam> mDatas) {
            super(context, mDatas);
        }

        /**
         * Stores the given position in the inherited mPosition and redraws all rows.
         */
        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        /**
         * One holder reference shared by the adapter, reassigned on every getView call.
         */
        ViewHolder viewHolder;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed. Its TextViews are injected
            // once and the holder is cached in the tag, so reused rows skip the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_compute, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every cell except the period number is a preformatted string built in init; the
            // period number is converted to text here.
            viewHolder.qishu.setText(mDatas.get(position).qishu + "");
            viewHolder.yuegong.setText(mDatas.get(position).yuegong);
            viewHolder.benjin.setText(mDatas.get(position).benjin);
            viewHolder.lixi.setText(mDatas.get(position).lixi);
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.qishu)
            TextView qishu; // 期数
            @ViewInject(R.id.yuegong)
            TextView yuegong; // 月供(元)
            @ViewInject(R.id.benjin)
            TextView benjin;    // 其中本金(元)
            @ViewInject(R.id.lixi)
            TextView lixi; // 利息(元)
        }
    }
}
