/*
 * A loan calculator screen. The user enters an amount in units of ten thousand, picks a term in
 * years and an annual rate through two dialog fragments, and chooses equal monthly installments or
 * equal principal repayment. compute checks the input, works out the interest and monthly figures,
 * and fills the result views. On its first run it also shows the results panel and adds a
 * PlaceholderFragment chart. jisuanbenxi and jisuanbenjin repeat that math for one method each and
 * push new numbers into the existing chart. Changing the method, term or rate recalculates through
 * them, reading the shared annual rate in mlilv.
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
import com.taltatix.xifang.utils.LogUtil;

import java.text.DecimalFormat;

/**
 * Receives the year dialog's choice through setCanshu and the rate dialog's choice through
 * setLilv.
 */
public class ShangdaiFragment extends Fragment implements View.OnClickListener, LoanYearFragment.GListener, DaikuanlilvFragment.DKLVistener {
    View view ;
    RelativeLayout rl_year;
    private RelativeLayout rl_lv;
    TextView edit_year;
    PlaceholderFragment placeFragment;
    private Button btn_js ;
    LinearLayout rl_zf;

    private RadioGroup mRadioGroup;

    private RadioButton mRadioXi;
    private RadioButton mRadioJin;
    private TextView mTvMonthpay;
    private TextView mTvDijian;
    private EditText ed_dc;
    private TextView tx_ll;
    private TextView tv_dkze,tv_dklx,tv_lv,tv_ckyg;
    /**
     * Annual rate as a fraction, e.g. 0.049 for 4.9%; each formula divides it by 12 to get the
     * monthly rate.
     */
    private float mlilv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only once and keeps the view, so a later onCreateView returns the same view
        // with its entered values and mlilv intact.
        if (view==null) {
            view = inflater.inflate(R.layout.fragment_gjjdk, container, false);
            rl_year = (RelativeLayout) view.findViewById(R.id.l_year);
            rl_year.setOnClickListener(this);
            rl_lv= (RelativeLayout) view.findViewById(R.id.rl_lv);
            rl_lv.setOnClickListener(this);
            mlilv=0.049f;
            init();
        }
        return view;

    }

    private void init() {
        mTvMonthpay=(TextView)view.findViewById(R.id.tx_monthpay);
        mTvDijian=(TextView)view.findViewById(R.id.tx_monthlease);
        edit_year= (TextView) view.findViewById(R.id.edit_year);
        btn_js=(Button)view.findViewById(R.id.bt_js);
        btn_js.setOnClickListener(this);
        rl_zf=(LinearLayout)view.findViewById(R.id.l_zp);
        mRadioGroup=(RadioGroup)view.findViewById(R.id.rg_dk);
        mRadioXi=(RadioButton)view.findViewById(R.id.rd_xi);
        mRadioJin=(RadioButton)view.findViewById(R.id.rd_jin);
        ed_dc=(EditText)view.findViewById(R.id.ed_ze);
        tv_dkze=(TextView)view.findViewById(R.id.tx_dkze);
        tv_dklx=(TextView)view.findViewById(R.id.tx_dklx);
        tx_ll=(TextView)view.findViewById(R.id.tx_ll);
        tx_ll.setText("2015年10月24日基准利率(4.9%)");
        // Equal installments is the default repayment method.
        mRadioXi.setChecked(true);
        mRadioJin.setChecked(false);
        initEvent();
    }

    private void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int sc;
                // With no amount entered, or before compute has shown the results panel, a method
                // change recalculates nothing.
                if(ed_dc.getText().toString().equals("")) return;
                if(rl_zf.getVisibility()==View.GONE) return;
                sc=Integer.parseInt(ed_dc.getText().toString());
                // The amount field is in ten-thousand units, so 120 becomes 1,200,000.
                float dk1=sc*10000f;
                Log.d("wangbo","dk11111111="+dk1);
                switch(checkedId) {
                    case R.id.rd_xi:
                        mRadioXi.setChecked(true);
                        mRadioJin.setChecked(false);
                        jisuanbenxi(dk1);
                        break;
                    case R.id.rd_jin:
                        mRadioXi.setChecked(false);
                        mRadioJin.setChecked(true);
                        jisuanbenjin(dk1);
                        break;
                }
            }
        });


    }
    private String getDecimalFormat(float num)
    {
        // Formats to one decimal place, e.g. 3.2099 becomes "3.2".
        DecimalFormat fnum1=new DecimalFormat("##0.0");
        return fnum1.format(num);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.l_year:
                LoanYearFragment loanYearFragment = new LoanYearFragment();
                loanYearFragment.setgListener(this);
                // Passes the current term with the year suffix so the dialog can preselect it.
                loanYearFragment.setSelectYear(edit_year.getText().toString() + "年");
                loanYearFragment.show(getActivity().getSupportFragmentManager(), "EditNameDialog");
                break;
            case R.id.bt_js:
                compute();
                break;
            case R.id.rl_lv:

                DaikuanlilvFragment daikuanlilvFragment=new DaikuanlilvFragment();
                daikuanlilvFragment.setgListener(this);
                daikuanlilvFragment.show(getActivity().getSupportFragmentManager(), "Eidtlilv");
                break;
        }

    }
    private void compute()
    {
        int dk,nian,qishu;
        float dk1,monthhk,dijian=0,qlv,qlv1,shouyue=0,sum,dw,bj,hm,lixi;
        if(ed_dc.getText().toString().equals("")) {
            Toast.makeText(getActivity(), "请输入贷款总额!", Toast.LENGTH_SHORT).show();
            return;
        }
        dk=Integer.parseInt(ed_dc.getText().toString());
        // A zero amount returns silently, with no toast and no change to the results.
        if(dk==0) return;
        dk1=dk*10000f;
        nian=Integer.parseInt(edit_year.getText().toString());
        qishu=nian*12;
        float yuan=0,xisum=0;
        if(mRadioXi.isChecked()) {

            // Equal installment payment is P·r + P·r/((1+r)^n − 1). For example, P = 1,200,000 and
            // n = 12 at 4.9% gives dw = 4,900 and hm ≈ 0.050115. That makes bj ≈ 102,675 a month
            // and total interest ≈ 32,099.
            qlv = mlilv / 12;
            qlv1 = 1 + qlv;
            hm = (float) (Math.pow(qlv1, qishu) - 1);
            dw = dk1 * qlv;
            bj = dw + dw / hm;

            sum = bj * qishu;
            xisum=sum;
            lixi = sum - dk1;
        }
        else
        {
            sum=0;
            float kk;
            // Each month repays the same principal plus interest on the balance still owed. For
            // example, P = 1,200,000 over 12 months at 4.9% gives monthhk = 100,000. That makes
            // the first month 104,900 and the second 104,491.67.
            monthhk=dk1/qishu;

            float yue[]=new float[qishu];
            for(int i=0;i<qishu;i++)
            {
                kk=i*monthhk;
                yue[i]=(dk1-kk)*mlilv/12+monthhk;
                sum+=yue[i];
                // After the loop, dijian is the gap between the last two months. That gap is
                // constant at monthhk·mlilv/12, e.g. 408.33. When qishu is 1 it stays at the
                // negative first payment.
                dijian=yuan-yue[i];
                yuan=yue[i];
                if(i==0) shouyue=yue[i];
            }
            lixi=sum-dk1;

        }
        // setAru runs before the transaction is committed, so the chart's onCreateView draws the
        // new values when the fragment's view is later created.
        if(rl_zf.getVisibility()==View.GONE) {
            placeFragment=new PlaceholderFragment();
            placeFragment.setAru(dk1,lixi,0);
            rl_zf.setVisibility(View.VISIBLE);
            getActivity().getSupportFragmentManager().beginTransaction()
            .add(R.id.container, placeFragment)
            .commit();
        }
        else
        {
            // Later runs reuse the chart added on the first run and redraw it in place.
            placeFragment.setAru(dk1,lixi,0);
            placeFragment.generateData();
        }
        float lixit=lixi/10000;
        // Shows the typed amount in ten-thousand units as a float, e.g. "120.0".
        tv_dkze.setText("贷款总额:"+(float)dk+"万元");
        tv_dklx.setText("利息总额:"+getDecimalFormat(lixit)+"万元");
        if(mRadioXi.isChecked()){
            // xisum is bj·qishu, so this equals bj up to float rounding.
            float monthpay=xisum/qishu;
            mTvMonthpay.setVisibility(View.VISIBLE);
            mTvDijian.setVisibility(View.GONE);
            Log.d("wangbo","lixi="+lixi);
            Log.d("wangbo","qishu="+qishu);
            mTvMonthpay.setText("参考月供:"+getDecimalFormat(monthpay)+"元/月");

        }
        else {
            mTvMonthpay.setVisibility(View.VISIBLE);
            mTvDijian.setVisibility(View.VISIBLE);
            // The first-month payment is printed as a raw float, without getDecimalFormat.
            mTvMonthpay.setText("首月月供:" + shouyue + "元");
            mTvDijian.setText("每月递减:" + getDecimalFormat(dijian) + "元");
        }

    }


    @Override
    public void setCanshu(int index, int i) {
        // Only index 1 is handled. The year is written first because jisuanbenxi and jisuanbenjin
        // read the term back from edit_year.
        if(index==1)
        {
            edit_year.setText(""+i);

            int sc;
            if(rl_zf.getVisibility()==View.VISIBLE) {
                LogUtil.d("wangbo","hhhhh===");
                if(ed_dc.getText().toString().equals("")) return;
                sc = Integer.parseInt(ed_dc.getText().toString());
                float dk1 = sc * 10000;
                if (mRadioXi.isChecked()) jisuanbenxi(dk1);
                else
                    jisuanbenjin(dk1);
            }
        }

    }
    /**
     * Same equal installment math as compute. dk1 arrives already multiplied by 10000 and is
     * divided back for the amount label.
     */
    private void jisuanbenxi(float dk1)
    {
        int  nian, qishu;
        float qlv, qlv1, sum, dw, bj, hm, lixi;
        nian=Integer.parseInt(edit_year.getText().toString());
        qishu=nian*12;
        qlv = mlilv / 12;
        qlv1 = 1 + qlv;
        hm = (float) (Math.pow(qlv1, qishu) - 1);
        dw = dk1 * qlv;
        bj = dw + dw / hm;
        sum=bj*qishu;
        lixi=sum-dk1;
        float dkt=dk1/10000;
        float lixit=lixi/10000;
        tv_dkze.setText("贷款总额:"+dkt+"万元");
        tv_dklx.setText("利息总额:"+getDecimalFormat(lixit)+"万元");
        float monthpay=sum/qishu;
        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.GONE);
        mTvMonthpay.setText("参考月供:"+getDecimalFormat(monthpay)+"元/月");
        // placeFragment is null until compute has run once. In that case the text views still
        // update but no chart is touched.
        if(placeFragment!=null)
        {
            placeFragment.setAru(dk1,lixi,0);
            placeFragment.generateData();
        }
    }
    /**
     * Same equal principal math as compute, with the same first-month and monthly-decrease
     * outputs.
     */
    private void jisuanbenjin(float dk1)
    {
        LogUtil.d("wangbo","dk1111111");
        int  nian, qishu;
        float monthhk,sum,dijian=0,shouyue=0,kk,lixi;
        nian=Integer.parseInt(edit_year.getText().toString());
        qishu=nian*12;
        monthhk=dk1/qishu;
        float yue[]=new float[qishu];
        sum=0;
        float yuan=0;
        for(int i=0;i<qishu;i++)
        {
            kk=i*monthhk;
            yue[i]=(dk1-kk)*mlilv/12+monthhk;
            sum+=yue[i];
            if(i==0) shouyue=yue[i];
            dijian=yuan-yue[i];
            yuan=yue[i];

        }
        lixi=sum-dk1;
        float dkt=dk1/10000;
        float lixit=lixi/10000;
        tv_dkze.setText("贷款总额:"+dkt+"万元");
        tv_dklx.setText("利息总额:"+getDecimalFormat(lixit)+"万元");
        mTvMonthpay.setVisibility(View.VISIBLE);
        mTvDijian.setVisibility(View.VISIBLE);
        mTvMonthpay.setText("首月月供:" + shouyue + "元");
        mTvDijian.setText("每月递减:" + getDecimalFormat(dijian) + "元");
        if(placeFragment!=null)
        {
            placeFragment.setAru(dk1,lixi,0);
            placeFragment.generateData();
        }
    }

    @Override
    public void setLilv(String str) {

        // Matches the exact option label from the rate dialog. A label with no match leaves mlilv
        // and tx_ll unchanged but still triggers the recalculation below.
        if(str.equals("2015年10月24日基准利率"))
        {
            tx_ll.setText("2015年10月24日基准利率(4.9%)");
            mlilv=0.049f;
        }
        else
        if(str.equals("2015年10月24日利率下限(7折)"))
        {
            tx_ll.setText("2015年10月24日利率下限 (7折) (3.43%)");
            mlilv=0.0343f;
        }
        else
        if(str.equals("2015年10月24日利率下限(85折)"))
        {
            tx_ll.setText("2015年10月24日利率下限 (85折) (4.16%)");
            mlilv=0.0416f;
        }
        else
        if(str.equals("2015年10月24日利率下限(88折)"))
        {
            tx_ll.setText("2015年10月24日利率下限 (88折) (4.31%)");
            mlilv=0.0431f;
        }else
        if(str.equals("2015年10月24日利率下限(9折)"))
        {
            tx_ll.setText("2015年10月24日利率下限 (9折) (4.41%)");
            mlilv=0.0441f;
        }else
        if(str.equals("2015年10月24日利率上限(1.1倍)"))
        {
            tx_ll.setText("2015年10月24日利率上限 (1.1倍) (5.39%)");
            mlilv=0.0539f;
        }
        int dk;
        // Unlike the method and term paths, this recalculation does not require the results panel
        // to be visible; it only needs a non-empty amount.
        if(ed_dc.getText().toString().equals("")) return;
        dk=Integer.parseInt(ed_dc.getText().toString());
        float dk1=dk*10000;
        if(mRadioXi.isChecked()) jisuanbenxi(dk1);
        else jisuanbenjin(dk1);
    }
}
