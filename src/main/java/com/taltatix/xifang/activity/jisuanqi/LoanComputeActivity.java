/*
 * Mortgage and purchase-fee calculator screen. Two tabs share it: houseloan and sfloan swap
 * lineloanhouse and linesfloan, and the compute button branches on which one is visible. Option
 * rows open one shared ValuePairSelectorDialog. Its select listener writes the chosen name into
 * the tapped TextView, then adjusts visibility or dependent fields by view id. Loan figures come
 * from computeResultS1 for a single loan, or from computeZuheResult1, computeZuheResult2 and then
 * computeZuhe for a combined loan. The gmoney and smoney watchers keep a combined loan's two parts
 * summing to dktotoal, using gnum, snum and the isfirst/isSecond flags.
 */
package com.taltatix.xifang.activity.jisuanqi;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.RemarksDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房贷计算器
 */

public class LoanComputeActivity extends BaseActivity {
    private SettingNetRequest settingNetRequest;
    /**
     * Created lazily by getOptions on first use and reused after that.
     */
    private CommonRequest mCommonRequest;

    private List<BaseObject> sSettings = new ArrayList<>();
    /**
     * Provident-fund rate choices. Each name is shown in the dialog, and its alias is the rate
     * text that the select listener copies into gjjnlilv or zgjjnlilv.
     */
    private List<BaseObject> sGjjs = new ArrayList<>();
    /**
     * Commercial base-rate choices for the rate popups. Picking one writes its alias into slilv or
     * zslilv.
     */
    private List<BaseObject> sSyds = new ArrayList<>();
    /**
     * The four lists below are filled by initShuifei. Their names are matched as exact strings in
     * computeSf and the select listener, so renaming an entry changes behaviour.
     */
    private List<BaseObject> sHouseType = new ArrayList<>();
    private List<BaseObject> sHasHouse = new ArrayList<>();
    private List<BaseObject> sComputeType = new ArrayList<>();
    /**
     * Rate-mode choices. Only the name "LPR" is tested; any other choice is treated as base-rate
     * mode.
     */
    private List<BaseObject> slvfsType = new ArrayList<>();
    /**
     * Written by the gmoney watcher as the loan total minus the provident part. Typing here
     * recomputes gmoney through the smoney watcher.
     */
    @ViewInject(R.id.smoney)
    private EditText smoney;//商贷
    @ViewInject(R.id.gmoney)
    private EditText gmoney;//公积金贷款
    /**
     * Basis points added to the LPR for a single commercial loan. The compute handler divides them
     * by 100 to get percentage points.
     */
    @ViewInject(R.id.esjd)
    private EditText esjd;
    /**
     * Basis points for the commercial part of a combined loan, handled the same way as esjd.
     */
    @ViewInject(R.id.zesjd)
    private EditText zesjd;
    /**
     * Annual commercial rate in percent. It holds the server LPR, 4.9 in base-rate mode, a popup
     * discount alias, or a popup multiplier times 4.9.
     */
    @ViewInject(R.id.slilv)
    private TextView slilv;
    @ViewInject(R.id.gjjlilv)
    private TextView gjjlilv;
    @ViewInject(R.id.zgjjlilv)
    private TextView zgjjlilv;
    @ViewInject(R.id.zslilv)
    private TextView zslilv;
    /**
     * Provident rate in percent, used for a single provident loan. zgjjnlilv below plays the same
     * role for a combined loan.
     */
    @ViewInject(R.id.gjjnlilv)
    private EditText gjjnlilv;
    @ViewInject(R.id.zgjjnlilv)
    private EditText zgjjnlilv;
    @ViewInject(R.id.loantype)
    private TextView loantype;
    @ViewInject(R.id.ll_type)
    private LinearLayout lltype;
    @ViewInject(R.id.ratio)
    private TextView ratio;//成数
    @ViewInject(R.id.ll_ratio)
    private LinearLayout llratio;
    /**
     * Loan total. The compute methods multiply it by 10000 before the formulas. It is typed
     * directly or derived from money and the ratio.
     */
    @ViewInject(R.id.dktotoal)
    private EditText dktotoal;
    @ViewInject(R.id.year)
    private TextView year;
    @ViewInject(R.id.ll_year)
    private LinearLayout llyear;
    /**
     * Its visibility gates the slilv click: the rate popup opens only while this arrow is visible,
     * that is, in base-rate mode.
     */
    @ViewInject(R.id.go)
    private ImageView go;
    @ViewInject(R.id.zgo)
    private ImageView zgo;
    /**
     * House total price. Its watcher multiplies it by the ratio to fill dktotoal.
     */
    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.ll_slvfs)
    private LinearLayout llslvfs;
    @ViewInject(R.id.slvfs)
    private TextView slvfs;
    @ViewInject(R.id.ll_gjjlilv)
    private LinearLayout llgjjlilv;
    @ViewInject(R.id.ll_zgjjlilv)
    private LinearLayout llzgjjlilv;
    /**
     * Ratio row. It is shown only when computetype is not "按贷款总额".
     */
    @ViewInject(R.id.bililine)
    private LinearLayout bililine;
    @ViewInject(R.id.computetype)
    private TextView computetype;
    @ViewInject(R.id.first)
    private TextView first;
    @ViewInject(R.id.ll_computetype)
    private LinearLayout llcomputetype;
    @ViewInject(R.id.housetype)
    private TextView housetype;
    @ViewInject(R.id.ll_housetype)
    private LinearLayout llhousetype;
    @ViewInject(R.id.ll_first)
    private LinearLayout llfirst;
    @ViewInject(R.id.rl_help)
    private RelativeLayout rlhelp;
    @ViewInject(R.id.zslvfs)
    private TextView zslvfs;
    @ViewInject(R.id.ll_zslvfs)
    private LinearLayout llzslvfs;
    @ViewInject(R.id.ll_slilv)
    private LinearLayout llslilv;
    @ViewInject(R.id.ll_zslilv)
    private LinearLayout llzslilv;
    @ViewInject(R.id.sline)
    private LinearLayout sline;
    @ViewInject(R.id.zhdline)
    private LinearLayout zhdline;
    @ViewInject(R.id.mianji)
    private EditText mianji;
    @ViewInject(R.id.moneysf)
    private EditText moneysf;
    @ViewInject(R.id.v_loan)
    private View vloan;
    @ViewInject(R.id.v_sf)
    private View vsf;
    @ViewInject(R.id.houseloan)
    private TextView houseloan;
    @ViewInject(R.id.sfloan)
    private TextView sfloan;
    @ViewInject(R.id.compute)
    private TextView compute;
    @ViewInject(R.id.ll_sjd)
    private LinearLayout llsjd;
    @ViewInject(R.id.ll_zsjd)
    private LinearLayout llzsjd;
    @ViewInject(R.id.lineloanhouse)
    private LinearLayout lineloanhouse;
    @ViewInject(R.id.linesfloan)
    private LinearLayout linesfloan;
    @ViewInject(R.id.gline)
    private LinearLayout gline;
    /**
     * Replaced by a fresh adapter each time a rate popup opens, so no earlier pick is highlighted.
     */
    private ObjectSingleListAdapter mLvAdapter;

    private double sdijian;//商贷
    /**
     * Commercial-part results of a combined loan, filled by computeZuheResult2 and summed by
     * computeZuhe. bx fields hold equal-installment figures; bj fields hold equal-principal
     * figures; dijian is the monthly decrease.
     */
    private double sbxmonth;
    private double sfirstmonth;
    private double sbxlixi;
    private double sbjlixi;
    private double sbxtotal;
    private double sbjtotal;
    private double gdijian;//公积金贷款
    /**
     * Provident-part counterparts, filled by computeZuheResult1.
     */
    private double gbxmonth;
    private double gfirstmonth;
    private double gbxlixi;
    private double gbjlixi;
    private double gbxtotal;
    private double gbjtotal;


    /**
     * Number of monthly payments, nian * 12. For example, 30 years gives 360.
     */
    private int qishu;
    private int nian;
    /**
     * Loan total last read from dktotoal, or derived from money times the ratio.
     */
    private double loannum;
    private double totalnum;
    /**
     * Monthly rate as a fraction: annual percent / 100 / 12. sqlv and gqlv hold the same for the
     * commercial and provident parts of a combined loan.
     */
    private double qlv;
    private double sqlv;
    private double gqlv;
    private ValuePairSelectorDialog mSelectorDialog;
    private List<BaseObject> typeObject;
    private List<BaseObject> ratioObject;
    private List<BaseObject> yearObject;
    /**
     * At most one rate popup is open at a time. dissmissOperWindow closes it, and both popup
     * builders call that first.
     */
    private PopupWindow popWindowOper;
    /**
     * Stays null until the options request succeeds, which is why the LPR branches of the select
     * listener check it.
     */
    private CommonOptions mCommonOptions;

    /**
     * Keeps at most two decimals in the amount fields. Typing "." into an empty field yields "0.".
     * Once the existing text has two digits after the dot, an edit after the dot that adds more
     * characters than it replaces is dropped. Edits before the dot and deletions go through.
     * "12." splits into one part, so the first decimal digit is accepted.
     */
    private InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtil.i("loancompute", "source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            String[] splitArray = dest.toString().split("\\.");
            if (splitArray.length > 1) {
                String dotValue = splitArray[1];
                if (dotValue.length() == 2 && dstart > splitArray[0].length() && end - start > dend - dstart) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_compute);
    }

    /**
     * Prefills fields from intent extras, installs the two-decimal filter and builds every option
     * list. It then sets the starting form: commercial loan, first home, ordinary housing, the
     * loan tab, LPR basis-point rows shown and rate arrows hidden. It ends by requesting server
     * options.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("房贷计算器");
        String mjif = getIntent().getStringExtra("mianji");
        if (!TextUtils.isEmpty(mjif)) {
            mianji.setText(mjif);
        }
        // The price extra fills both the fee-tab price and the loan-tab total price.
        String prices = getIntent().getStringExtra("price");
        if (!TextUtils.isEmpty(prices)) {
            moneysf.setText(prices);
            money.setText(prices);
        }
        // Only these four amount fields get the filter; mianji, moneysf and the rate fields accept
        // any number of decimals.
        dktotoal.setFilters(new InputFilter[]{lengthFilter});
        gmoney.setFilters(new InputFilter[]{lengthFilter});
        smoney.setFilters(new InputFilter[]{lengthFilter});
        money.setFilters(new InputFilter[]{lengthFilter});
        settingNetRequest = new SettingNetRequest(mContext);
        housetype.setText("普通住宅");
        first.setText("首套");
        zhdline.setVisibility(View.GONE);
        sline.setVisibility(View.VISIBLE);
        gline.setVisibility(View.GONE);
        vloan.setVisibility(View.VISIBLE);
        vsf.setVisibility(View.INVISIBLE);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        typeObject = new ArrayList<>();
        BaseObject baseObject = new BaseObject();
        baseObject.name = "商业贷款";
        BaseObject baseObject1 = new BaseObject();
        baseObject1.name = "公积金贷款";
        BaseObject baseObject2 = new BaseObject();
        baseObject2.name = "组合贷款";
        typeObject.add(baseObject);
        typeObject.add(baseObject1);
        typeObject.add(baseObject2);
        // Aliases 3.58 and 3.90 equal 3.25 times 1.1 and 1.2, rounded to two decimals.
        BaseObject baseObject11 = new BaseObject();
        baseObject11.name = "最新公积金利率";
        baseObject11.alias = "3.25";
        BaseObject baseObject22 = new BaseObject();
        baseObject22.name = "1.1倍";
        baseObject22.alias = "3.58";
        BaseObject baseObject33 = new BaseObject();
        baseObject33.name = "1.2倍";
        baseObject33.alias = "3.90";
        sGjjs.add(baseObject11);
        sGjjs.add(baseObject22);
        sGjjs.add(baseObject33);
        // Aliases 3.43, 3.92 and 4.41 equal 4.9 times 0.7, 0.8 and 0.9, and 4.9 is the rate the
        // base-rate mode writes.
        BaseObject baseObject55 = new BaseObject();
        baseObject55.name = "7折";
        baseObject55.alias = "3.43";
        BaseObject baseObject66 = new BaseObject();
        baseObject66.name = "8折";
        baseObject66.alias = "3.92";
        BaseObject baseObject77 = new BaseObject();
        baseObject77.name = "9折";
        baseObject77.alias = "4.41";
        sSyds.add(baseObject55);
        sSyds.add(baseObject66);
        sSyds.add(baseObject77);
        // These defaults match the first sGjjs entry, so the text and its alias start in
        // agreement.
        gjjlilv.setText("最新公积金利率");
        gjjnlilv.setText("3.25");
        zgjjlilv.setText("最新公积金利率");
        zgjjnlilv.setText("3.25");
        // Each ratio name is mapped to a multiplier from 0.8 down to 0.2 in computeLoanNum and in
        // the money watcher.
        ratio.setText("7成");
        ratioObject = new ArrayList<>();
        BaseObject baseObject222 = new BaseObject();
        baseObject222.name = "8成";
        ratioObject.add(baseObject222);
        BaseObject baseObject333 = new BaseObject();
        baseObject333.name = "7成";
        ratioObject.add(baseObject333);
        BaseObject baseObject444 = new BaseObject();
        baseObject444.name = "6成";
        ratioObject.add(baseObject444);
        BaseObject baseObject555 = new BaseObject();
        baseObject555.name = "5成";
        ratioObject.add(baseObject555);
        BaseObject baseObject666 = new BaseObject();
        baseObject666.name = "4成";
        ratioObject.add(baseObject666);
        BaseObject baseObject777 = new BaseObject();
        baseObject777.name = "3成";
        ratioObject.add(baseObject777);
        BaseObject baseObject888 = new BaseObject();
        baseObject888.name = "2成";
        ratioObject.add(baseObject888);
        initYear();
        initShuifei();
        bililine.setVisibility(View.GONE);
        // Start in LPR layout: basis-point rows visible and go/zgo hidden, so the rate popups stay
        // closed until base-rate mode is picked.
        llsjd.setVisibility(View.VISIBLE);
        llzsjd.setVisibility(View.VISIBLE);
        go.setVisibility(View.INVISIBLE);
        zgo.setVisibility(View.INVISIBLE);


        // The LPR text arrives asynchronously; until it does, slilv and zslilv keep whatever text
        // the layout gave them.
        getOptions();
    }

    /**
     * Builds the house-type, home-count, computation-mode and rate-mode lists. Each list's order
     * is only the order shown in its dialog.
     */
    private void initShuifei() {
        BaseObject baseObject = new BaseObject();
        baseObject.name = "普通住宅";
        BaseObject baseObject1 = new BaseObject();
        baseObject1.name = "非普通住宅";
        sHouseType.add(baseObject);
        sHouseType.add(baseObject1);
        BaseObject baseObject2 = new BaseObject();
        baseObject2.name = "首套";
        BaseObject baseObject3 = new BaseObject();
        baseObject3.name = "二套房";
        sHasHouse.add(baseObject2);
        sHasHouse.add(baseObject3);
        BaseObject baseObject11 = new BaseObject();
        baseObject11.name = "按贷款总额";
        BaseObject baseObject22 = new BaseObject();
        baseObject22.name = "按房屋总价";
        sComputeType.add(baseObject11);
        sComputeType.add(baseObject22);
        BaseObject baseObject66 = new BaseObject();
        baseObject66.name = "基准利率";
        BaseObject baseObject77 = new BaseObject();
        baseObject77.name = "LPR";
        slvfsType.add(baseObject66);
        slvfsType.add(baseObject77);
    }

    /**
     * Fetches shared options using the token stored in preferences, with an empty string when none
     * is saved. On HTTP 200 it keeps the result and copies bank_lpr into both commercial rate
     * fields; any other status shows the response message.
     */
    private void getOptions() {
        if (mCommonRequest == null)
            mCommonRequest = new CommonRequest(mContext);
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (200 == response.response.code()) {
                    mCommonOptions = response.result;
                    slilv.setText(mCommonOptions.bank_lpr);
                    zslilv.setText(mCommonOptions.bank_lpr);
                } else {
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                String result = "获取选项失败";
                // Only this exact network message replaces the generic failure text.
                if ("网络不可用,请检查网络".equals(e.getMessage())) {
                    result = e.getMessage();
                }
                AlertToast(result);
            }
        });
    }

    /**
     * Term choices in years. They are parsed with Integer.parseInt in the compute methods, so they
     * must stay digit strings.
     */
    private void initYear() {
        yearObject = new ArrayList<>();
        BaseObject baseObject = new BaseObject();
        baseObject.name = "30";
        yearObject.add(baseObject);
        BaseObject baseObject111 = new BaseObject();
        baseObject111.name = "25";
        yearObject.add(baseObject111);
        BaseObject baseObject222 = new BaseObject();
        baseObject222.name = "20";
        yearObject.add(baseObject222);
        BaseObject baseObject333 = new BaseObject();
        baseObject333.name = "15";
        yearObject.add(baseObject333);
        BaseObject baseObject444 = new BaseObject();
        baseObject444.name = "10";
        yearObject.add(baseObject444);
        BaseObject baseObject555 = new BaseObject();
        baseObject555.name = "5";
        yearObject.add(baseObject555);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        rlhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the LPR rule text. It matches the compute step that adds basis points /
                // 100 to the LPR, e.g. 4.65 + 100/100 = 5.65.
                RemarksDialog.Builder builder = new RemarksDialog.Builder(LoanComputeActivity.this);
                builder.setMessage("当利率方式为LPR时，商贷利率为LPR基准利率+基点，如4.65%+100‱=5.65%，以此类推");

                builder.setTitle("利率规则");

                builder.setCancelable(true);
                final RemarksDialog dialog = builder.create();

                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        slilv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (go.getVisibility() == View.VISIBLE) {
                    showlilv();
                }
            }
        });
        zslilv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (zgo.getVisibility() == View.VISIBLE) {
                    showzlilv();
                }
            }
        });
        llslvfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog("利率方式", slvfsType, slvfs);
            }
        });
        llzslvfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectorDialog("利率方式", slvfsType, zslvfs);
            }
        });
        llcomputetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sComputeType != null && sComputeType.size() > 0) {
                    showSelectorDialog("计算公式", sComputeType, computetype);
                }
            }
        });
        llhousetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sHouseType != null && sHouseType.size() > 0) {
                    showSelectorDialog("房屋类型", sHouseType, housetype);
                }
            }
        });
        llfirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sHasHouse != null && sHasHouse.size() > 0) {
                    showSelectorDialog("是否首套", sHasHouse, first);
                }
            }
        });
        llgjjlilv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sGjjs != null && sGjjs.size() > 0) {
                    showSelectorDialog("公积金利率", sGjjs, gjjlilv);
                }
            }
        });
        llzgjjlilv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sGjjs != null && sGjjs.size() > 0) {
                    showSelectorDialog("公积金利率", sGjjs, zgjjlilv);
                }
            }
        });
        compute.setOnClickListener(new View.OnClickListener() {
            // On the loan tab it picks the rate for the chosen loan type and runs the matching
            // calculation, each of which starts ComputeResultActivity. On the fee tab it runs
            // computeSf. Rate and basis-point texts must parse as numbers, because
            // Double.parseDouble throws on text such as an empty string.
            @Override
            public void onClick(View v) {
                LogUtil.i("loancompute", "hhhhhhhh");
                if (lineloanhouse.getVisibility() == View.VISIBLE) {
                    if ("商业贷款".equals(loantype.getText().toString())) {
                        // LPR mode. The basis points are optional: with esjd "100" and slilv
                        // "4.65", djd becomes 1.0 and the rate 5.65; with esjd empty the LPR is
                        // used as is.
                        if ("LPR".equals(slvfs.getText().toString())) {
                            if (!TextUtils.isEmpty(esjd.getText().toString())) {
                                String jd = esjd.getText().toString();
                                double djd = Double.parseDouble(jd);
                                djd = djd / 100;
                                String lv = slilv.getText().toString();
                                double nlv = Double.parseDouble(lv);
                                double lii = nlv + djd;
                                LogUtil.i("loancompute", "lv=" + lii);
                                computeResultS1(lii);
                            } else {
                                String lv = slilv.getText().toString();
                                double nlv = Double.parseDouble(lv);
                                computeResultS1(nlv);
                            }
                        } else {
                            // Base-rate mode. slilv already holds the final rate chosen through
                            // the popup or reset to 4.9.
                            String lv = slilv.getText().toString();
                            double nlv = Double.parseDouble(lv);
                            LogUtil.i("loancompute", "lv1=" + nlv);
                            computeResultS1(nlv);
                        }

                    } else if ("公积金贷款".equals(loantype.getText().toString())) {
                        // A single provident loan reads its rate from the gjjnlilv text through
                        // the EditText overload.
                        computeResultS1(gjjnlilv);
                    } else {
                        // Combined loan. The provident half is computed first; it shows a toast
                        // and returns when gmoney is empty. The check below repeats that test so
                        // the commercial half and computeZuhe are skipped too.
                        computeZuheResult1();
                        if (TextUtils.isEmpty(gmoney.getText().toString())) {
                            return;
                        }
                        if ("LPR".equals(zslvfs.getText().toString())) {
                            if (!TextUtils.isEmpty(zesjd.getText().toString())) {
                                String jd = zesjd.getText().toString();
                                double djd = Double.parseDouble(jd);
                                djd = djd / 100;
                                String lv = zslilv.getText().toString();
                                double nlv = Double.parseDouble(lv);
                                double lii = nlv + djd;
                                LogUtil.i("loancompute", "lv=" + lii);
                                computeZuheResult2(lii);
                            } else {
                                String lv = zslilv.getText().toString();
                                double nlv = Double.parseDouble(lv);
                                computeZuheResult2(nlv);
                            }
                        } else {
                            String lv = zslilv.getText().toString();
                            double nlv = Double.parseDouble(lv);
                            LogUtil.i("loancompute", "lv1=" + nlv);
                            computeZuheResult2(nlv);
                        }
                        // Must run after both halves in this same click, because it sums the g*
                        // and s* fields they just wrote.
                        computeZuhe();
                    }
                } else {
                    //计算税费
                    computeSf();
                }

            }
        });
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            // The name is written into the TextView before any branch runs, so computeLoanNum and
            // later reads see the new choice.
            @Override
            public void onSelect(List<BaseObject> selectValues, View v, int position) {
                if (v instanceof TextView) {
                    TextView textview = (TextView) v;
                    textview.setText(selectValues.get(0).name);
                }
                // Shows exactly one of the three loan sections. Any name other than combined or
                // commercial shows the provident section.
                if (v.getId() == R.id.loantype) {
                    if ("组合贷款".equals(selectValues.get(0).name)) {
                        zhdline.setVisibility(View.VISIBLE);
                        sline.setVisibility(View.GONE);
                        gline.setVisibility(View.GONE);
                    } else if ("商业贷款".equals(selectValues.get(0).name)) {
                        zhdline.setVisibility(View.GONE);
                        sline.setVisibility(View.VISIBLE);
                        gline.setVisibility(View.GONE);
                    } else {
                        zhdline.setVisibility(View.GONE);
                        sline.setVisibility(View.GONE);
                        gline.setVisibility(View.VISIBLE);
                    }
                } else if (v.getId() == R.id.ratio) {
                    // Recomputes dktotoal from money with the newly chosen ratio.
                    computeLoanNum(selectValues.get(0).name);
                } else if (v.getId() == R.id.year) {

                } else if (v.getId() == R.id.city) {
                    slilv.setText(selectValues.get(0).alias);
                } else if (v.getId() == R.id.gjjlilv) {
                    gjjnlilv.setText(selectValues.get(0).alias);
                } else if (v.getId() == R.id.zgjjlilv) {
                    zgjjnlilv.setText(selectValues.get(0).alias);
                } else if (v.getId() == R.id.computetype) {
                    // "按贷款总额" means the loan total is typed directly, so the ratio row is hidden.
                    // The other mode shows it so the total can be derived from the price.
                    if ("按贷款总额".equals(selectValues.get(0).name)) {
                        bililine.setVisibility(View.GONE);
                    } else {
                        bililine.setVisibility(View.VISIBLE);
                    }
                } else if (v.getId() == R.id.slvfs) {
                    // LPR shows the basis-point row, hides the popup arrow and loads the server
                    // LPR when it is available; otherwise slilv keeps its text. Base-rate mode
                    // hides the basis points, enables the popup and resets the rate to 4.9, the
                    // same base the popup multiplier uses.
                    if ("LPR".equals(selectValues.get(0).name)) {
                        llsjd.setVisibility(View.VISIBLE);
                        go.setVisibility(View.INVISIBLE);
                        if (mCommonOptions != null) {
                            slilv.setText(mCommonOptions.bank_lpr);
                        }
                    } else {
                        llsjd.setVisibility(View.GONE);
                        go.setVisibility(View.VISIBLE);
                        slilv.setText("4.9");
                    }
                } else if (v.getId() == R.id.zslvfs) {
                    // Same switch for the commercial part of a combined loan.
                    if ("LPR".equals(selectValues.get(0).name)) {
                        llzsjd.setVisibility(View.VISIBLE);
                        zgo.setVisibility(View.INVISIBLE);
                        if (mCommonOptions != null) {
                            zslilv.setText(mCommonOptions.bank_lpr);
                        }
                    } else {
                        llzsjd.setVisibility(View.GONE);
                        zgo.setVisibility(View.VISIBLE);
                        zslilv.setText("4.9");
                    }
                }
            }
        });
        // The underline views vloan and vsf mark the active tab; INVISIBLE keeps their space so
        // the tab row does not shift.
        houseloan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lineloanhouse.setVisibility(View.VISIBLE);
                linesfloan.setVisibility(View.GONE);
                vloan.setVisibility(View.VISIBLE);
                vsf.setVisibility(View.INVISIBLE);
            }
        });
        sfloan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linesfloan.setVisibility(View.VISIBLE);
                lineloanhouse.setVisibility(View.GONE);
                vloan.setVisibility(View.INVISIBLE);
                vsf.setVisibility(View.VISIBLE);
            }
        });
        lltype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeObject != null && typeObject.size() > 0) {
                    showSelectorDialog("贷款类型", typeObject, loantype);
                }
            }
        });
        llratio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratioObject != null && ratioObject.size() > 0) {
                    showSelectorDialog("贷款类型", ratioObject, ratio);
                }
            }
        });
        llyear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yearObject != null && yearObject.size() > 0) {
                    showSelectorDialog("贷款年限", yearObject, year);
                }
            }
        });
        // Example: money "150" with ratio "7成" gives loannum 105.0, shown as "105.00". A ratio
        // text that matches no branch leaves loannum unchanged. The ".00" pattern has no integer
        // digit, so 0.5 prints as ".50".
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                // The length filter turns a lone "." into "0.", so the text here always parses
                // unless it is otherwise malformed.
                totalnum = Double.parseDouble(editable.toString());
                String rt = ratio.getText().toString();
                LogUtil.i("loancompute", "tnum=" + totalnum);
                if ("8成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.8);
                } else if ("7成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.7);
                } else if ("6成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.6);
                } else if ("5成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.5);
                } else if ("4成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.4);
                } else if ("3成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.3);
                } else if ("2成".equals(rt)) {
                    loannum = Double.valueOf(totalnum * 0.2);
                }
                DecimalFormat decimalFormat = new DecimalFormat(".00");
                String p = decimalFormat.format(loannum);
                dktotoal.setText(p + "");
            }
        });
        gmoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Handles user edits of the provident part. It tidies the decimal text, then sets gnum
            // and writes total minus gnum into smoney.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (TextUtils.isEmpty(dktotoal.getText().toString())) {
                    AlertToast("请输入贷款总额");
                    return;
                }
                Double m = Double.parseDouble(editable.toString());
                // A value equal to gnum was set programmatically or is unchanged, so nothing is
                // recomputed and no update loop starts.
                if (m == gnum) {
                    return;
                }
                String temp = editable.toString();
                // isSecond is true while the smoney watcher is writing gmoney; such a change is
                // consumed in the else branch without recalculating.
                if (!isSecond) {
                    // Set before smoney.setText so the smoney watcher treats the coming change as
                    // programmatic and does not write gmoney back.
                    isfirst = true;
                    int posDot = temp.indexOf(".");

                    // Each cleanup edits the Editable, which re-enters this watcher. ".5" becomes
                    // "0.5" and this pass returns. "05.5" becomes "5.5", while "0.5" is kept
                    // because its dot sits at index 1. "1.234" loses the character at posDot + 3,
                    // giving "1.23".
                    if (posDot >= 0) {
                        if (temp.startsWith(".")) {
                            if (posDot == 0) {
                                editable.insert(0, "0");
                                return;
                            }

                        } else if (temp.startsWith("0")) {
                            if (temp.length() > 1 && (posDot == -1 || posDot > 1)) {
                                editable.delete(0, 1);
                                return;
                            }
                        }
                        if (temp.length() - posDot - 1 > 2) {
                            editable.delete(posDot + 3, posDot + 4);
                        }
                    }
                    LogUtil.i("loancompute", "loannum=" + loannum);
                    loannum = Double.parseDouble(dktotoal.getText().toString());
                    double newGnum = Double.parseDouble(editable.toString());
                    LogUtil.i("loancompute", "gnum=" + newGnum + " loannum=" + loannum);
                    // Equal counts as too large, so the commercial part stays positive. Example:
                    // total 100 and gmoney 40 give gnum 40 and snum 60, shown as "60.00".
                    if (newGnum >= loannum) {
                        AlertToast("公积金贷款额不能大于总额");
                        return;
                    } else {
                        gnum = newGnum;
                        snum = loannum - gnum;

                        LogUtil.i("loancompute", "ll=" + snum);
                        smoney.setText(fnum.format(snum) + "");
                    }
                } else {
                    isSecond = false;
                }
            }
        });
        smoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Handles user edits of the commercial part and writes total minus snum into gmoney.
            // It skips changes that the gmoney watcher caused.
            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    return;
                }
                if (TextUtils.isEmpty(dktotoal.getText().toString())) {
                    AlertToast("请输入贷款总额");
                    return;
                }
                Double ss = Double.parseDouble(editable.toString());
                LogUtil.i("loancompute", "ss=" + ss + " snum=" + snum);
                // Text that parses back to exactly snum came from the gmoney watcher, so the flag
                // is cleared and nothing is recomputed.
                if (ss == snum) {
                    isfirst = false;
                    return;
                }
                if (!TextUtils.isEmpty(editable.toString())) {
                    // isfirst false means the user typed. Example: total 100 and smoney 25 give
                    // gnum 75 and gmoney "75.00"; the gmoney watcher then sees m == gnum and
                    // returns.
                    if (!isfirst) {
                        loannum = Double.parseDouble(dktotoal.getText().toString());
                        snum = Double.parseDouble(editable.toString());
                        LogUtil.i("loancompute", "loannum=" + loannum);
                        if (snum >= loannum) {
                            AlertToast("商业贷款额不能大于总额");
                            return;
                        } else {
                            gnum = loannum - snum;
                            // Makes the gmoney watcher ignore the change this setText causes.
                            isSecond = true;
                            gmoney.setText(fnum.format(gnum) + "");
                            isSecond = false;
                        }
                    } else

                    {
                        // Programmatic text that did not parse back to snum exactly, e.g. snum
                        // 36.667 shown as "36.67". The flag is cleared and nothing else changes.
                        isfirst = false;
                    }


                }
            }
        });
    }

    /**
     * popWindowOper is set to null only when the popup was showing; a reference to a hidden popup
     * is kept.
     */
    private void dissmissOperWindow() {
        if (popWindowOper != null) {
            if (popWindowOper.isShowing()) {
                popWindowOper.dismiss();
                popWindowOper = null;
            }
        }
    }

    /**
     * Bottom popup for the commercial rate. A list pick writes that entry's alias to slilv.
     * Confirming multiplies the typed value by 4.9, so 1.1 gives about 5.39. Confirming with empty
     * input leaves the popup open.
     */
    private void showlilv() {
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.popwindow_compute, null);
        ListView list = (ListView) popView.findViewById(R.id.list);
        EditText tv_num = (EditText) popView.findViewById(R.id.bs);
        TextView queren = (TextView) popView.findViewById(R.id.queren);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View blank = popView.findViewById(R.id.blank);
        mLvAdapter = new ObjectSingleListAdapter(mContext, sSyds);
        list.setAdapter(mLvAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                mLvAdapter.updateUI(position);
                slilv.setText(mLvAdapter.getSelectedObject().alias);
                dissmissOperWindow();
            }
        });
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = tv_num.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    double b = Double.parseDouble(str.trim()) * 4.9;
                    slilv.setText(b + "");
                    dissmissOperWindow();
                }
            }
        });
        popView.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        popWindowOper = new PopupWindow(popView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
                true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);

        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);

        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Same popup as showlilv, but it writes to zslilv for the combined loan.
     */
    private void showzlilv() {
        dissmissOperWindow();
        View popView = View.inflate(this, R.layout.popwindow_compute, null);
        ListView list = (ListView) popView.findViewById(R.id.list);
        EditText tv_num = (EditText) popView.findViewById(R.id.bs);
        TextView queren = (TextView) popView.findViewById(R.id.queren);
        TextView cancel = (TextView) popView.findViewById(R.id.cancle);
        View blank = popView.findViewById(R.id.blank);
        mLvAdapter = new ObjectSingleListAdapter(mContext, sSyds);
        list.setAdapter(mLvAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                mLvAdapter.updateUI(position);
                zslilv.setText(mLvAdapter.getSelectedObject().alias);
                dissmissOperWindow();
            }
        });
        queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str = tv_num.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    double b = Double.parseDouble(str.trim()) * 4.9;
                    zslilv.setText(b + "");
                    dissmissOperWindow();
                }
            }
        });
        popView.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissOperWindow();
            }
        });
        popWindowOper = new PopupWindow(popView,
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT,
                true);
        popWindowOper.setAnimationStyle(R.style.AnimationPop);

        popWindowOper.setBackgroundDrawable(new BitmapDrawable());
        popWindowOper.setFocusable(true);

        popWindowOper.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private float qs;//契税
    private float wxjj;//维修基金
    private float qsdjf;//权属登记费
    private float sxf;//中介服务费
    private float sftotal;

    /**
     * Computes the purchase fees from area and price and starts ComputeSfResultActivity. Example:
     * area 100, price 200 (2,000,000), first home, ordinary housing gives 30,000 + 60,000 + 80 +
     * 300 = 90,380. Both fields must parse as floats; empty input stops with a toast.
     */
    private void computeSf() {
        if (TextUtils.isEmpty(mianji.getText().toString())) {
            AlertToast("请输入面积");
            return;
        }
        if (TextUtils.isEmpty(moneysf.getText().toString())) {
            AlertToast("请输入价格");
            return;
        }

        float mj = Float.parseFloat(mianji.getText().toString());
        float price = Float.parseFloat(moneysf.getText().toString());
        float money = price * 10000;
        qs = 0;
        // Above 90 the rate is 1.5% for a first home and 2% for a second home; 90 or less is 1%
        // for both. If the home-count text matches neither name, qs stays 0.
        if (first.getText().toString().equals("首套")) {
            if (mj > 90) {
                qs = (float) (money * 0.015);
            } else if (mj <= 90) {
                qs = (float) (money * 0.01);
            }
        } else if (first.getText().toString().equals("二套房")) {
            if (mj > 90) {
                qs = (float) (money * 0.02);
            } else if (mj <= 90) {
                qs = (float) (money * 0.01);
            }
        }
        // Three percent of the price in money, a flat 80, and a per-area charge of 3 for ordinary
        // housing or 11 otherwise.
        wxjj = (float) (money * 0.03);
        qsdjf = 80;
        if (housetype.getText().toString().equals("普通住宅")) {
            sxf = 3 * mj;
        } else {
            sxf = 11 * mj;
        }
        sftotal = qs + wxjj + qsdjf + sxf;

        Intent intent = new Intent(this, ComputeSfResultActivity.class);
        intent.putExtra("qs", qs);
        intent.putExtra("wxjj", wxjj);
        intent.putExtra("qsdjf", qsdjf);
        intent.putExtra("sxf", sxf);
        intent.putExtra("total", sftotal);
        startActivity(intent);
    }

    /**
     * Totals sent to the result screen. The single-loan methods write them directly; computeZuhe
     * writes them as the sum of the g* and s* parts.
     */
    private double dijian;//月减
    private double bxmonth;
    private double firstmonth;
    private double bxlixi;
    private double bjlixi;
    private double bxtotal;
    private double bjtotal;

    /**
     * "#.00" prints two decimals and omits a zero integer part, so 0.5 gives ".50", which
     * Double.parseDouble still reads as 0.5.
     */
    DecimalFormat fnum = new DecimalFormat("#.00");

    /**
     * Adds the provident and commercial parts and starts ComputeResultActivity. Unlike the
     * single-loan path, it also sends both monthly rates, both principals (gnum and snum times
     * 10000), both equal-installment monthly payments and index 1 instead of qlv and dkze. It
     * relies on nian from the last half computed.
     */
    private void computeZuhe() {
        dijian = gdijian + sdijian;
        bxmonth = gbxmonth + sbxmonth;
        firstmonth = gfirstmonth + sfirstmonth;
        bxlixi = gbxlixi + sbxlixi;
        bjlixi = gbjlixi + sbjlixi;
        bxtotal = gbxtotal + sbxtotal;
        bjtotal = gbjtotal + sbjtotal;
        Intent intent = new Intent(this, ComputeResultActivity.class);
        intent.putExtra("dijian", dijian);
        intent.putExtra("bxmonth", bxmonth);
        intent.putExtra("bjmonth", firstmonth);
        intent.putExtra("bxyear", nian);
        intent.putExtra("bjyear", nian);
        intent.putExtra("bxlixi", bxlixi);
        intent.putExtra("bjlixi", bjlixi);
        intent.putExtra("bxtotal", bxtotal);
        intent.putExtra("bjtotal", bjtotal);
        LogUtil.i("loancompute", "bxlixi=" + bxlixi);
        LogUtil.i("loancompute", "bxtotal=" + bxtotal);
        LogUtil.i("loancompute", "bjtotal=" + bjtotal);
        LogUtil.i("loancompute", "bjlixi=" + bjlixi);
        LogUtil.i("loancompute", "dijian=" + dijian);
        LogUtil.i("loancompute", "firstmonth=" + firstmonth);
        LogUtil.i("loancompute", "bxmonth=" + bxmonth);
        intent.putExtra("gqlv", gqlv);
        intent.putExtra("sqlv", sqlv);
        double g = gnum * 10000;
        intent.putExtra("gdkze", g);
        double s = snum * 10000;
        intent.putExtra("sdkze", s);
        intent.putExtra("gbxmonth", gbxmonth);
        intent.putExtra("sbxmonth", sbxmonth);
        intent.putExtra("index", 1);
        LogUtil.i("loancompute", "gjj=" + g + " sd=" + s);

        startActivity(intent);

    }

    /**
     * Same ratio mapping as the money watcher, but it uses the ratio just picked; empty money text
     * leaves dktotoal untouched.
     */
    private void computeLoanNum(String rt) {
        String num = money.getText().toString();
        if (TextUtils.isEmpty(num)) {
            return;
        }

        totalnum = Double.parseDouble(num);
        if ("8成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.8);
        } else if ("7成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.7);
        } else if ("6成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.6);
        } else if ("5成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.5);
        } else if ("4成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.4);
        } else if ("3成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.3);
        } else if ("2成".equals(rt)) {
            loannum = Double.valueOf(totalnum * 0.2);
        }
        DecimalFormat decimalFormat = new DecimalFormat(".00");
        String p = decimalFormat.format(loannum);
        dktotoal.setText(p + "");

    }

    /**
     * Flags used by the gmoney and smoney watchers to tell user edits from changes the other
     * watcher causes.
     */
    private boolean isfirst = false;
    private boolean isSecond = false;

    /**
     * Computes a single loan at annual rate lv, in percent, over the selected years, by both
     * repayment methods, and starts ComputeResultActivity. Empty dktotoal stops with a toast.
     */
    private void computeResultS1(double lv) {
        if (TextUtils.isEmpty(dktotoal.getText().toString())) {
            AlertToast("请输入贷款总额");
            return;
        }
        String s = dktotoal.getText().toString();
        loannum = Double.parseDouble(s);
        String y = year.getText().toString();
        nian = Integer.parseInt(y);
        qishu = nian * 12;
        LogUtil.i("loancompute", "qishu=" + qishu);
        LogUtil.i("loancompute", "loannum=" + loannum);
        // Amounts are entered in units of 10000. For example, 100 becomes a principal of
        // 1,000,000.
        double dloannum = loannum * 10000;

        double li = lv;
        // Example: 4.9 becomes 0.049 / 12 ≈ 0.0040833 per month.
        qlv = li / 100 / 12;
        //月均还款
        bxmonth = (qlv * Math.pow(1 + qlv, qishu) * dloannum) / (Math.pow(1 + qlv, qishu) - 1);
        //总共还款
        bxtotal = qishu * bxmonth;
        //总利息
        bxlixi = bxtotal - dloannum;

        // 等额本金：每月本金加剩余本金的利息
        double a1 = dloannum / qishu;
        // Equal principal: each month repays a1 plus interest on the principal still owed. With
        // 1,000,000 over 360 months at 4.9%, a1 ≈ 2777.78, the first month ≈ 6861.11, total
        // interest ≈ 737,041.67, and dijian ends at a1 * qlv ≈ 11.34.
        double[] a2 = new double[qishu];
        double b2 = 0;
        double b3 = 0;
        for (int i = 0; i < qishu; i++) {
            double paid = i * a1;
            a2[i] = a1 + (dloannum - paid) * qlv;
            b2 = b2 + a2[i];
            // Only the value from the last iteration is kept, the difference between the last two
            // payments. That is a constant a1 * qlv when there are at least two months.
            dijian = b3 - a2[i];
            b3 = a2[i];

            if (i == 0) {
                firstmonth = a2[i];
            }
        }
        bjtotal = b2;
        bjlixi = bjtotal - dloannum;
        LogUtil.i("loancompute", "bxlixi=" + bxlixi);
        LogUtil.i("loancompute", "bxtotal=" + bxtotal);
        LogUtil.i("loancompute", "bjtotal=" + bjtotal);
        LogUtil.i("loancompute", "bjlixi=" + bjlixi);
        LogUtil.i("loancompute", "dijian=" + dijian);
        LogUtil.i("loancompute", "firstmonth=" + firstmonth);
        LogUtil.i("loancompute", "bxmonth=" + bxmonth);
        Intent intent = new Intent(this, ComputeResultActivity.class);
        intent.putExtra("dijian", dijian);
        intent.putExtra("bxmonth", bxmonth);
        intent.putExtra("bjmonth", firstmonth);
        intent.putExtra("bxyear", nian);
        intent.putExtra("bjyear", nian);
        intent.putExtra("bxlixi", bxlixi);
        intent.putExtra("bjlixi", bjlixi);
        intent.putExtra("bxtotal", bxtotal);
        intent.putExtra("bjtotal", bjtotal);
        intent.putExtra("qlv", qlv);
        intent.putExtra("dkze", dloannum);
        startActivity(intent);
    }

    /**
     * Same as the double overload, except the annual rate is parsed from the given EditText, which
     * must hold a number.
     */
    private void computeResultS1(EditText ed) {
        if (TextUtils.isEmpty(dktotoal.getText().toString())) {
            AlertToast("请输入贷款总额");
            return;
        }
        String s = dktotoal.getText().toString();
        loannum = Double.parseDouble(s);
        String y = year.getText().toString();
        nian = Integer.parseInt(y);
        qishu = nian * 12;
        LogUtil.i("loancompute", "qishu=" + qishu);
        LogUtil.i("loancompute", "loannum=" + loannum);
        double dloannum = loannum * 10000;

        String l = ed.getText().toString();
        double li = Double.parseDouble(l);
        qlv = li / 100 / 12;
        //月均还款
        bxmonth = (qlv * Math.pow(1 + qlv, qishu) * dloannum) / (Math.pow(1 + qlv, qishu) - 1);
        //总共还款
        bxtotal = qishu * bxmonth;
        //总利息
        bxlixi = bxtotal - dloannum;

        double a1 = dloannum / qishu;
        double[] a2 = new double[qishu];
        double b2 = 0;
        double b3 = 0;
        for (int i = 0; i < qishu; i++) {
            double paid = i * a1;
            a2[i] = a1 + (dloannum - paid) * qlv;
            b2 = b2 + a2[i];
            dijian = b3 - a2[i];
            b3 = a2[i];

            if (i == 0) {
                firstmonth = a2[i];
            }
        }
        bjtotal = b2;
        bjlixi = bjtotal - dloannum;
        LogUtil.i("loancompute", "bxlixi=" + bxlixi);
        LogUtil.i("loancompute", "bxtotal=" + bxtotal);
        LogUtil.i("loancompute", "bjtotal=" + bjtotal);
        LogUtil.i("loancompute", "bjlixi=" + bjlixi);
        LogUtil.i("loancompute", "dijian=" + dijian);
        LogUtil.i("loancompute", "firstmonth=" + firstmonth);
        LogUtil.i("loancompute", "bxmonth=" + bxmonth);
        Intent intent = new Intent(this, ComputeResultActivity.class);
        intent.putExtra("dijian", dijian);
        intent.putExtra("bxmonth", bxmonth);
        intent.putExtra("bjmonth", firstmonth);
        intent.putExtra("bxyear", nian);
        intent.putExtra("bjyear", nian);
        intent.putExtra("bxlixi", bxlixi);
        intent.putExtra("bjlixi", bjlixi);
        intent.putExtra("bxtotal", bxtotal);
        intent.putExtra("bjtotal", bjtotal);
        intent.putExtra("qlv", qlv);
        intent.putExtra("dkze", dloannum);
        startActivity(intent);
    }

    /**
     * Set only by the two amount watchers. The combined-loan calculations read these values, not
     * the field text, so they reflect the last edit the watchers accepted.
     */
    private double gnum;
    private double snum;

    /**
     * Computes the provident part of a combined loan at the zgjjnlilv rate on gnum * 10000 and
     * stores the results in the g* fields without starting any screen. Empty gmoney stops with a
     * toast.
     */
    private void computeZuheResult1() {

        if (TextUtils.isEmpty(gmoney.getText().toString())) {
            AlertToast("请输入公积金总额");
            return;
        }
        String y = year.getText().toString();
        nian = Integer.parseInt(y);
        qishu = nian * 12;
        LogUtil.i("loancompute", "qishu=" + qishu);
        LogUtil.i("loancompute", "loannum=" + loannum);
        double dloannum = gnum * 10000;

        String l = zgjjnlilv.getText().toString();
        double li = Double.parseDouble(l);
        gqlv = li / 100 / 12;
        //月均还款
        gbxmonth = (gqlv * Math.pow(1 + gqlv, qishu) * dloannum) / (Math.pow(1 + gqlv, qishu) - 1);
        //总共还款
        gbxtotal = qishu * gbxmonth;
        //总利息
        gbxlixi = gbxtotal - dloannum;

        double a1 = dloannum / qishu;
        double[] a2 = new double[qishu];
        double b2 = 0;
        double b3 = 0;
        for (int i = 0; i < qishu; i++) {
            double paid = i * a1;
            // Each payment is narrowed to float before it is stored and summed, so these sums
            // carry float precision.
            a2[i] = (float) (a1 + (dloannum - paid) * gqlv);
            b2 = b2 + a2[i];
            gdijian = b3 - a2[i];
            b3 = a2[i];

            if (i == 0) {
                gfirstmonth = a2[i];
            }
        }
        gbjtotal = b2;
        gbjlixi = gbjtotal - dloannum;
    }

    /**
     * Computes the commercial part of a combined loan at annual rate lv on snum * 10000 and stores
     * the results in the s* fields. Its loop mirrors computeZuheResult1, including the float
     * narrowing.
     */
    private void computeZuheResult2(double lv) {
        String y = year.getText().toString();
        nian = Integer.parseInt(y);
        qishu = nian * 12;
        LogUtil.i("loancompute", "qishu=" + qishu);
        LogUtil.i("loancompute", "loannum=" + loannum);
        double dloannum = snum * 10000;

        double li = lv;
        sqlv = li / 100 / 12;
        //月均还款
        sbxmonth = (sqlv * Math.pow(1 + sqlv, qishu) * dloannum) / (Math.pow(1 + sqlv, qishu) - 1);
        //总共还款
        sbxtotal = qishu * sbxmonth;
        //总利息
        sbxlixi = sbxtotal - dloannum;

        double a1 = dloannum / qishu;
        double[] a2 = new double[qishu];
        double b2 = 0;
        double b3 = 0;
        for (int i = 0; i < qishu; i++) {
            double paid = i * a1;
            a2[i] = (float) (a1 + (dloannum - paid) * sqlv);
            b2 = b2 + a2[i];
            sdijian = b3 - a2[i];
            b3 = a2[i];

            if (i == 0) {
                sfirstmonth = a2[i];
            }
        }
        sbjtotal = b2;
        sbjlixi = sbjtotal - dloannum;
    }

    /**
     * Shows the shared selector in single-choice mode with the given title and options, and passes
     * the target view along. Each v.getId() branch in the select listener matches one of these
     * target views. It does nothing if the dialog was never created.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> options, View v) {
        if (mSelectorDialog == null)
            return;

        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);

        mSelectorDialog.setOptionData(options, v);
    }

    /**
     * Single-choice list for the rate popups. mPosition marks the picked row, and getView
     * highlights it with the theme color and a visible check mark.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {
        /**
         * -1 means nothing is picked yet; getSelectedObject then returns null.
         */
        private int mPosition = -1;

        class ViewHolder {
            TextView tv_name, tv_check;
        }

        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0)
                return null;

            return mDatas.get(mPosition);
        }

        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> list) {
            mPosition = -1;
            super.setDataSource(list);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LoanComputeActivity.this).inflate(
                        R.layout.adapter_bargain_setting, parent, false);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_check = (TextView) convertView
                        .findViewById(R.id.tv_check);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(mDatas.get(position).name);
            if (position == mPosition) {
                holder.tv_name.setTextColor(mContext.getResources()
                        .getColor(R.color.app_theme_color));
                holder.tv_check.setVisibility(View.VISIBLE);
            } else {
                holder.tv_name.setTextColor(mContext.getResources()
                        .getColor(R.color.blackfont_3));
                holder.tv_check.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }
}
