/*
 * Collects a property's type, holding period, buyer's home count, area, price in units of ten
 * thousand yuan and floor, then computes five transaction charges from them. init binds the views,
 * fills the three choice arrays and wires the clicks. onClick either opens a picker dialog that
 * writes the chosen label into a TextView or, for the compute button, checks that every input is
 * filled before calling compute. compute branches on those stored label strings, fills the shared
 * jsbllist array and hands it to a ShuifeiFragment, creating and showing it on the first run and
 * reusing it afterwards.
 */
package com.taltatix.xifang.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AlertDialog;

import com.taltatix.xifang.R;
import com.taltatix.xifang.fragment.ShuifeiFragment;

public class ShuifjsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_wylx;
    private TextView tv_jsfs;
    private TextView tv_gznx;
    private TextView tv_isgf;
    private EditText ed_mj;
    private EditText ed_price;
    private TextView tv_compute;
    private LinearLayout l_neirong;
    private TextView tv_fkzj;
    private TextView tv_qs;
    private TextView tv_gs;
    private TextView tv_zzs;
    private TextView tv_zhfwf;
    private TextView tv_tdcrj;
    /**
     * Holds the five results in a fixed order: 0 deed tax, 1 income tax, 2 VAT, 3 service fee, 4
     * land grant fee. The same array instance is passed to the fragment on every run, so the text
     * rows and the fragment rely on this order.
     */
    private float[] jsbllist = new float[5];
    /**
     * Assigned only on the first compute run; later runs reuse it.
     */
    ShuifeiFragment placeFragment;
    private EditText mEdFloor;
    RelativeLayout rl_wylx;
    RelativeLayout rl_jsfs;
    RelativeLayout rl_gznx;
    RelativeLayout rl_isgf;
    private String[] wylxlist;
    private String[] gznxlist;
    private String[] isgflist;
    private TextView mTvTotal;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioYes;
    private RadioButton mRadioNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sfjs);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void init() {
        super.init();
        setTitleText("税费计算");
        rl_wylx = (RelativeLayout) findViewById(R.id.rl_wylx);
        rl_jsfs = (RelativeLayout) findViewById(R.id.rl_jsfs);
        rl_gznx = (RelativeLayout) findViewById(R.id.rl_gznx);
        rl_isgf = (RelativeLayout) findViewById(R.id.rl_isgf);

        ed_mj = (EditText) findViewById(R.id.ed_mj);
        ed_price = (EditText) findViewById(R.id.ed_price);
        tv_wylx = (TextView) findViewById(R.id.tv_wylx);
        tv_jsfs = (TextView) findViewById(R.id.tv_jsfs);
        tv_gznx = (TextView) findViewById(R.id.tv_gznx);
        tv_isgf = (TextView) findViewById(R.id.tv_isgf);
        tv_compute = (TextView) findViewById(R.id.tv_compute);
        mTvTotal = (TextView) findViewById(R.id.tx_total);
        tv_fkzj = (TextView) findViewById(R.id.tx_fkzz);
        tv_qs = (TextView) findViewById(R.id.tx_qs);
        tv_gs = (TextView) findViewById(R.id.tx_grsds);
        tv_zzs = (TextView) findViewById(R.id.tx_zzs);
        tv_tdcrj = (TextView) findViewById(R.id.tx_tdcrj);
        tv_zhfwf = (TextView) findViewById(R.id.tx_zhfwf);
        mEdFloor = (EditText) findViewById(R.id.ed_floor);

        tv_compute.setOnClickListener(this);

        mRadioGroup = findViewById(R.id.rg_house);
        mRadioYes = findViewById(R.id.rd_yes);
        mRadioNo = findViewById(R.id.rd_no);
        // Starts with the yes option selected, which compute reads through isChecked when deciding
        // the income tax.
        mRadioYes.setChecked(true);
        mRadioNo.setChecked(false);
        initEvent();

        l_neirong = (LinearLayout) findViewById(R.id.l_neirong);
        rl_wylx.setOnClickListener(this);
        rl_jsfs.setOnClickListener(this);
        rl_gznx.setOnClickListener(this);
        rl_isgf.setOnClickListener(this);
        // These strings are shown in the dialogs and copied into the TextViews, and compute
        // compares the TextView text against the same literals, so a change here must be matched
        // in compute.
        wylxlist = new String[]{"商品房", "房改房", "经济适用房"};
        gznxlist = new String[]{"不满两年", "二到五年", "五年及以上"};
        isgflist = new String[]{"首套", "第二套", "第三套及以上"};
    }

    private void initEvent() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Sets both buttons explicitly on each change, keeping their checked states in
                // step with the group's selection.
                switch (checkedId) {
                    case R.id.rd_no:
                        mRadioYes.setChecked(false);
                        mRadioNo.setChecked(true);
                        break;
                    case R.id.rd_yes:
                        mRadioYes.setChecked(true);
                        mRadioNo.setChecked(false);
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The wylx, gznx and isgf rows each open a list dialog; tapping an item writes that item's
        // text, not its index, into the matching TextView.
        switch (v.getId()) {
            case R.id.rl_wylx:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setTitle("房屋类型");
                builder1.setItems(wylxlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_wylx.setText(wylxlist[which]);
                    }
                });
                builder1.show();
                break;
            case R.id.rl_gznx:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle("房产购置年限");
                builder3.setItems(gznxlist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_gznx.setText(gznxlist[which]);
                    }
                });
                builder3.show();
                break;
            case R.id.rl_isgf:
                AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
                builder4.setTitle("客户所买第几套房");
                builder4.setItems(isgflist, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tv_isgf.setText(isgflist[which]);
                    }
                });
                builder4.show();
                break;

            // The checks run in sequence and stop at the first empty input, showing one toast for
            // it; compute runs only when all of them pass. Emptiness is tested by comparing with
            // "", so a field holding only spaces passes here.
            case R.id.tv_compute:
                if (tv_isgf.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择客户所买第几套房", Toast.LENGTH_SHORT).show();
                } else if (mRadioYes.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择房产购置年限", Toast.LENGTH_SHORT).show();
                } else if (tv_wylx.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择房屋类型", Toast.LENGTH_SHORT).show();
                } else if (tv_gznx.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择购房年限", Toast.LENGTH_SHORT).show();
                } else if (ed_mj.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择面积", Toast.LENGTH_SHORT).show();
                } else if (ed_price.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择价格", Toast.LENGTH_SHORT).show();
                } else if (mEdFloor.getText().toString().equals("")) {
                    Toast.makeText(this, "请选择楼层", Toast.LENGTH_SHORT).show();
                } else {
                    compute();
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void compute() {

        // 计算各种税费
        int mj = Integer.parseInt(ed_mj.getText().toString());
        // Area, price and floor must be whole numbers that fit in an int; Integer.parseInt throws
        // NumberFormatException for text such as 89.5.
        int price = Integer.parseInt(ed_price.getText().toString());
        int floor = Integer.parseInt(mEdFloor.getText().toString());
        // Floor 0 matters only for types other than 商品房, the one branch below that divides by
        // floor; for 商品房 the land grant fee is 0 and floor is not used.
        if (floor == 0 && !tv_wylx.getText().toString().equals("商品房")) {
            Toast.makeText(this, "楼层不能为0", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d("calc", "price=" + price);
        // Price is entered in ten-thousands of yuan, so 200 becomes 2,000,000 before any rate is
        // applied.
        float price0 = price * 10000;
        float qishui = 0f;
        // The deed tax rate depends on home count and area: first home 1.5% above 90 m² else 1%,
        // second home 2% above 90 m² else 1%, third or later 4% at any area. Example: first home,
        // 100 m², price 200 gives 2,000,000 × 0.015 = 30,000.
        if (tv_isgf.getText().toString().equals("首套")) {

            if (mj > 90) {
                qishui = (float) (price0 * 0.015);
            } else if (mj <= 90) {
                qishui = (float) (price0 * 0.01);
            }
        } else if (tv_isgf.getText().toString().equals("第二套")) {

            if (mj > 90) {
                qishui = (float) (price0 * 0.02);
            } else if (mj <= 90) {
                qishui = (float) (price0 * 0.01);
            }
        } else if (tv_isgf.getText().toString().equals("第三套及以上")) {
            qishui = (float) (price0 * 0.04);
        }


        Log.d("calc", "1=" + qishui);

        jsbllist[0] = qishui;
        float geshui = 0f;

        // Income tax is waived only when the yes radio is checked and the holding period is 五年及以上;
        // otherwise it is 1% of the price, so 2,000,000 yields 20,000. The cast to int drops any
        // fractional part.
        if (mRadioYes.isChecked() && tv_gznx.getText().toString().equals("五年及以上")) {
            geshui = 0;
        } else {
            geshui = (int) (price0 * 0.01);
        }
        jsbllist[1] = geshui;
        float zengzhishui = 0f;
        // VAT applies only when the holding is under two years: the price is divided by 1.05 and
        // then taken at 5%, so 2,000,000 gives about 95,238.1. Every other period leaves it at 0.
        if (tv_gznx.getText().toString().equals("不满两年")) {
            zengzhishui = (float) ((float) (price0 / 1.05) * 0.05);
        }
        jsbllist[2] = zengzhishui;
        float fwf = 0f;
        // The service fee is charged per square metre: 2 for 房改房 and 4 for every other type, so
        // 100 m² gives 200 or 400.
        if (tv_wylx.getText().toString().equals("房改房")) {
            fwf = mj * 2;
        } else {
            fwf = mj * 4;
        }
        jsbllist[3] = fwf;
        float tdcrj = 0f;
        if (tv_wylx.getText().toString().equals("商品房")) {
            tdcrj = 0f;
        } else {

            // A fixed sum split by floor, so floor 5 gives 4,981.5. Floor 0 is rejected before
            // any value is computed.
            tdcrj = 24907.5f;
            tdcrj = tdcrj / floor;
        }
        jsbllist[4] = tdcrj;
        // GONE marks that no result has been shown yet. This branch builds the fragment, adds it
        // to container_fp0 and reveals the panel, so every later run takes the else branch.
        if (l_neirong.getVisibility() == View.GONE) {
            placeFragment = new ShuifeiFragment();
            placeFragment.setbl(jsbllist);
            getSupportFragmentManager().beginTransaction().add(R.id.container_fp0, placeFragment).commit();
            l_neirong.setVisibility(View.VISIBLE);
            tv_fkzj.setText("房款总价 " + price + "万");
            tv_qs.setText("契税," + jsbllist[0] + "元");
            tv_gs.setText("个人所得税 " + jsbllist[1] + "元");
            tv_zzs.setText("增值税 " + jsbllist[2] + "元");
            tv_tdcrj.setText("土地出让金 " + jsbllist[4] + "元");
            tv_zhfwf.setText("综合服务费 " + jsbllist[3] + "元");
            // 税费总计
            float total = jsbllist[0] + jsbllist[1] + jsbllist[2] + jsbllist[3] + jsbllist[4];
            mTvTotal.setText("税金总额 " + total + "元");
        } else {
            // Relies on placeFragment having been set by an earlier run through the first branch.
            // It passes the same array again and then calls generateData on the existing fragment,
            // while the text rows below are rewritten exactly as in the first branch.
            placeFragment.setbl(jsbllist);
            placeFragment.generateData();
            tv_fkzj.setText("房款总价 " + price + "万");
            tv_qs.setText("契税," + jsbllist[0] + "元");
            tv_gs.setText("个人所得税 " + jsbllist[1] + "元");
            tv_zzs.setText("增值税 " + jsbllist[2] + "元");
            tv_tdcrj.setText("土地出让金 " + jsbllist[4] + "元");
            tv_zhfwf.setText("综合服务费 " + jsbllist[3] + "元");
            // 税费总计
            float total = jsbllist[0] + jsbllist[1] + jsbllist[2] + jsbllist[3] + jsbllist[4];
            mTvTotal.setText("税金总额 " + total + "元");
        }

    }

}
