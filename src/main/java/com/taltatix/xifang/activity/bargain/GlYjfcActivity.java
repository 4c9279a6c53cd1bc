/*
 * Shows and edits the commission split of one bargain record, named by the "id" extra. getYjfc
 * loads the split from the server into yjfcDetail, writes the amounts into the header views, and
 * refills two lists: the main assigners and the other assigners, each with its own adapter. The
 * add buttons and each row's edit button open a sub-screen with startActivityForResult, passing
 * the id and, as "d1", the amount that group may still share. When a sub-screen returns result
 * code 1, onActivityResult passes result 1 on to this screen's caller and reloads. Every later
 * step reads yjfcDetail, so it relies on a load having succeeded.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AssignersBean;
import com.taltatix.xifang.entity.YjfcDetail;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GlYjfcActivity extends BaseActivity {

    @ViewInject(R.id.zje)
    private TextView zje;
    @ViewInject(R.id.tjfpbl)
    private TextView tjfpbl;
    @ViewInject(R.id.kfpje)
    private TextView kfpje;
    @ViewInject(R.id.listyjbl)
    private NoScrollListView listyjbl;
    @ViewInject(R.id.zfcyj)
    private TextView zfcyj;
    @ViewInject(R.id.zfcbl)
    private TextView zfcbl;
    @ViewInject(R.id.kfpjeqt)
    private TextView kfpjeqt;
    @ViewInject(R.id.listqtyj)
    private NoScrollListView listqtyj;
    @ViewInject(R.id.qtzfcbl)
    private TextView qtzfcbl;
    @ViewInject(R.id.qtzfcyj)
    private TextView qtzfcyj;
    @ViewInject(R.id.tjqtyj)
    private TextView tjqtyj;


    /**
     * Single-choice picker opened by the tjfpbl button over the types list. Its select listener is
     * set in registerEvents, so init must have created it before registerEvents runs.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Options for the picker, filled in init. Index 0 is the other-assigner option and index 1 the
     * customer-first-recorder option. onSelect matches on the text, not the index.
     */
    private List<String> types = new ArrayList<>();
    private double totalMoney = 0;
    private double distrMoney = 0;  //可分配总金额
    private double otherMoney = 0;  //其他可分配总金额
    /**
     * Always prints two decimals and at least one integer digit, e.g. 3.456 becomes "3.46" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat fnum = new DecimalFormat("##0.00");
    private String id;
    private BarginRequest barginRequest;
    private YjfcDetail yjfcDetail;
    /**
     * Backing list of ListAdapter1. It is cleared and refilled in place on each load, so the
     * adapter and this list always share one object.
     */
    private List<AssignersBean> assginerList = new ArrayList<>();
    /**
     * Backing list of ListAdapter2, refilled the same way from other_assigners_info.
     */
    private List<AssignersBean> otherAssginerList = new ArrayList<>();
    private List<AssignersBean> assigners;
    private ListAdapter1 listAdapter1;
    private ListAdapter2 listAdapter2;
    /**
     * Index of the main-list row whose edit screen was last opened. It stays -1 until an edit
     * button is tapped.
     */
    private int sposition = -1;
    /**
     * Same as sposition, for the other-assigners list.
     */
    private int oSposition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_yjfc);
    }

    /**
     * Reads the "id" extra before calling getYjfc, since the request needs it. The request runs
     * asynchronously, so the picker and types set up after the call are ready before any response
     * can be handled.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("业绩分成");
        barginRequest = new BarginRequest(mContext);
        id = getIntent().getStringExtra("id");
        getYjfc();
        mOptionsDialog = new OptionsDialog(mContext);
        types.clear();
        types.add("其他分成人员");
        types.add("客源首录人");
        assigners = (List<AssignersBean>) getIntent().getSerializableExtra("datas");

    }

    /**
     * Fetches the split detail for id. Each successful load replaces yjfcDetail and rebuilds both
     * adapters, which is how every returning sub-screen refreshes this page.
     */
    private void getYjfc() {
        barginRequest.getBargainYjfc(id, YjfcDetail.class, new OkHttpCallback<YjfcDetail>() {
            @Override
            public void onResponse(HttpResponse<YjfcDetail> httpResponse) throws IOException {
                // Only HTTP 200 updates anything. Any other status leaves the previous yjfcDetail
                // and the lists as they were.
                if (httpResponse.response.code() == 200) {
                    yjfcDetail = httpResponse.result;
                    LogUtil.i("debug","tt="+httpResponse.result.distribution_commission.ratio_commission);
                    zje.setText("可分配总金额：￥" + httpResponse.result.distribution_commission.distribution_commission);
                    kfpje.setText("可分配金额：￥" + httpResponse.result.distribution_commission.ratio_commission);
                    kfpjeqt.setText("可分配金额：￥" + httpResponse.result.distribution_commission.rest_commission);
                    // Each group is redrawn only when its info block is present. A missing block
                    // keeps the old totals and rows for that group.
                    if (httpResponse.result.assigners_info != null) {
                        zfcbl.setText(httpResponse.result.assigners_info.all_ratio + "%");
                        zfcyj.setText(httpResponse.result.assigners_info.all_commission);
                        // The list is replaced on every load. A null or empty list leaves it
                        // empty.
                        assginerList.clear();
                        if (httpResponse.result.assigners_info.assigners != null && httpResponse.result.assigners_info.assigners.size() > 0) {
                            assginerList.addAll(httpResponse.result.assigners_info.assigners);
                        }
                        // A new adapter is made on every load rather than notifying the old one.
                        // Both wrap the same assginerList.
                        listAdapter1 = new ListAdapter1(mContext, assginerList);
                        listyjbl.setAdapter(listAdapter1);
                    }
                    // Mirrors the block above for the other assigners, whose header uses the qt*
                    // views.
                    if (httpResponse.result.other_assigners_info != null) {
                        qtzfcbl.setText(httpResponse.result.other_assigners_info.all_ratio + "%");
                        qtzfcyj.setText(httpResponse.result.other_assigners_info.all_commission);
                        otherAssginerList.clear();
                        if (httpResponse.result.other_assigners_info.assigners != null && httpResponse.result.other_assigners_info.assigners.size() > 0) {
                            otherAssginerList.addAll(httpResponse.result.other_assigners_info.assigners);
                        }
                        listAdapter2 = new ListAdapter2(mContext, otherAssginerList);
                        listqtyj.setAdapter(listAdapter2);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    /**
     * Wires the two add buttons and the picker. All three handlers read yjfcDetail and id, which
     * getYjfc and init provide.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        tjfpbl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads yjfcDetail, so this does nothing until a load has succeeded. Only a
                // value that parses to exactly 0 blocks the dialog. An empty string passes, and
                // then no "d1" extra is sent.
                if (yjfcDetail == null) {
                    return;
                }
                if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.ratio_commission) && Double.parseDouble(yjfcDetail.distribution_commission.ratio_commission) == 0) {
                    AlertToast("当前无可分配金额,请在费用明细中添加费用项");
                    return;
                }
                mOptionsDialog.setTitle("选择");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(types, v);
            }
        });
        // Adds an other-assigner entry. It checks rest_commission, the other group's remaining
        // amount, in the same way tjfpbl checks ratio_commission.
        tjqtyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yjfcDetail == null) {
                    return;
                }
                if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.rest_commission) && Double.parseDouble(yjfcDetail.distribution_commission.rest_commission) == 0) {
                    AlertToast("当前无可分配金额");
                    return;
                }
                // Request code 111 marks this launch, and onActivityResult reloads only when
                // AddBargainOtfcActivity returns result code 1.
                Intent intent1 = new Intent(mContext, AddBargainOtfcActivity.class);
                intent1.putExtra("id",id);
                if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.rest_commission)) {
                    intent1.putExtra("d1", Double.parseDouble(yjfcDetail.distribution_commission.rest_commission));
                }
                startActivityForResult(intent1,111);
            }
        });
        // Picks which add screen to open. Both screens get ratio_commission as "d1", because both
        // add to the amount in the main header, not the other one.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Acts only on a tap from a TextView with exactly one choice. An empty result, for
                // example, does nothing.
                if (v instanceof TextView && result.size() == 1) {
                    String type = "";
                    for (String str : result) {
                        type += str;
                    }
                    // Choosing the customer-first-recorder option opens AddBargainKyslrActivity
                    // with code 103. Any other text, here the other-assigner option, opens
                    // AddBargainYjfcActivity with code 102.
                    if ("客源首录人".equals(result.get(0))) {
                        Intent intent = new Intent(mContext, AddBargainKyslrActivity.class);
                        intent.putExtra("id",id);
                        if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.ratio_commission)) {
                            intent.putExtra("d1", Double.parseDouble(yjfcDetail.distribution_commission.ratio_commission));
                        }
                        startActivityForResult(intent, 103);
                    } else {
                        Intent intent = new Intent(mContext, AddBargainYjfcActivity.class);
                        intent.putExtra("id",id);
                        if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.ratio_commission)) {
                            intent.putExtra("d1", Double.parseDouble(yjfcDetail.distribution_commission.ratio_commission));
                        }
                        startActivityForResult(intent, 102);
                    }

                }
            }
        });
    }


    /**
     * Handles the five screens started here: 101 edits a main row, 102 and 103 add to the main
     * list, 110 edits an other row, and 111 adds to the other list. For each, result code 1 means
     * the data changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // setResult(1) lets this screen's own caller see the change as well, and getYjfc redraws
        // from the server. Any other request or result code is ignored.
        if (requestCode == 101) {
            if (resultCode == 1) {
                setResult(1);
                getYjfc();
            }
        } else if (requestCode == 102) {
            if (resultCode == 1) {
                setResult(1);
                getYjfc();

            }
        } else if (requestCode == 103) {
            if (resultCode == 1) {
                setResult(1);
                getYjfc();
            }
        } else if (requestCode == 110) {
            if (resultCode == 1) {
                setResult(1);
                getYjfc();
            }
        } else if (requestCode == 111) {
            if (resultCode == 1) {
                setResult(1);
                getYjfc();
            }
        }

    }

    /**
     * Totals the main list locally. It adds up the ratios of rows whose ratio and commission are
     * both non-empty, then shows that total and its share of distrMoney.
     */
    private void initRatio() {
        double ratio = 0;
        double commssion = 0;
        // A row with an empty ratio or commission is skipped entirely. A value that is not a
        // number makes parseDouble throw.
        for (AssignersBean assignersBean : assginerList) {
            if (!TextUtils.isEmpty(assignersBean.ratio) && !TextUtils.isEmpty(assignersBean.commission)) {
                ratio += Double.parseDouble(assignersBean.ratio);
                commssion += Double.parseDouble(assignersBean.commission);
            }
        }
        // For example, ratios "30" and "20.5" give 50.5, shown as "50.50%".
        zfcbl.setText(fnum.format(ratio) + "%");
        double pec = ratio / 100.0;
        // The amount is distrMoney times the ratio over 100. With distrMoney 1000 and ratio 50.5
        // it shows "505.00元".
        zfcyj.setText(fnum.format(distrMoney * pec) + "元");
    }

    /**
     * Rows of the main assigners list. It reuses each recycled row's holder through the view tag.
     */
    class ListAdapter1 extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public ListAdapter1(Context context, List<AssignersBean> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row gets a holder with its views injected by xUtils and stored as the tag. A
            // recycled row gets its holder back from that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Each text is reset to "" when empty, because a recycled row would otherwise keep the
            // previous row's text.
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.address.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.address.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }

            // The marker shows only when agent_status is exactly "离职". It is hidden otherwise,
            // again so a recycled row drops it.
            if ("离职".equals(mDatas.get(position).agent_status)){
                viewHolder.personstatus.setVisibility(View.VISIBLE);
                viewHolder.personstatus.setText("[离职]");
            }else {
                viewHolder.personstatus.setVisibility(View.GONE);
            }

            viewHolder.scale.setText(mDatas.get(position).ratio + "%");
            viewHolder.perfermance.setText("￥ " + mDatas.get(position).commission);
            viewHolder.bz.setText(mDatas.get(position).note);
            // The listener is replaced on every bind, so the captured position always matches the
            // row now shown.
            viewHolder.bj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, EditBargainYjfcActivity.class);
                    intent.putExtra("data",(Serializable) mDatas.get(position));
                    intent.putExtra("id",id);
                    // The edit screen gets the main group's amount as "d1", or no "d1" when
                    // ratio_commission is empty.
                    if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.ratio_commission)) {
                        intent.putExtra("d1", Double.parseDouble(yjfcDetail.distribution_commission.ratio_commission));
                    }
                    startActivityForResult(intent,101);
                    // The index is stored after the edit screen has been started. Result code 101
                    // itself triggers only a reload.
                    sposition=position;
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.excuse)
            TextView excuse;
            @ViewInject(R.id.personstatus)
            TextView personstatus;

            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
            @ViewInject(R.id.bz)
            TextView bz;
            @ViewInject(R.id.bj)
            TextView bj;
        }
    }

    /**
     * Rows of the other assigners list. It uses the same layout and binding as ListAdapter1, but
     * its edit button opens EditBargainOtfcActivity.
     */
    class ListAdapter2 extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public ListAdapter2(Context context, List<AssignersBean> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        /**
         * Binding matches ListAdapter1 field by field, with the same empty-text resets and marker
         * rule. Only the order of the status and category steps differs.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }
            if (!TextUtils.isEmpty(mDatas.get(position).org_name)) {
                viewHolder.address.setText(mDatas.get(position).org_name);
            } else {
                viewHolder.address.setText("");
            }
            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");
            }
            if ("离职".equals(mDatas.get(position).agent_status)){
                viewHolder.personstatus.setVisibility(View.VISIBLE);
                viewHolder.personstatus.setText("[离职]");
            }else {
                viewHolder.personstatus.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }
            viewHolder.scale.setText(mDatas.get(position).ratio + "%");
            viewHolder.perfermance.setText("￥ " + mDatas.get(position).commission);
            viewHolder.bz.setText(mDatas.get(position).note);
            viewHolder.bj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row and the id, plus rest_commission as "d1", the other group's
                    // remaining amount. The result comes back under code 110.
                    Intent intent = new Intent(mContext, EditBargainOtfcActivity.class);
                    intent.putExtra("data", (Serializable) mDatas.get(position));
                    intent.putExtra("id",id);
                    if (!TextUtils.isEmpty(yjfcDetail.distribution_commission.rest_commission)) {
                        intent.putExtra("d1", Double.parseDouble(yjfcDetail.distribution_commission.rest_commission));
                    }

                    startActivityForResult(intent, 110);
                    // Recorded the same way as sposition, once the edit screen has been started.
                    oSposition = position;
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.address)
            TextView address;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.personstatus)
            TextView personstatus;
            @ViewInject(R.id.excuse)
            TextView excuse;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
            @ViewInject(R.id.bz)
            TextView bz;
            @ViewInject(R.id.bj)
            TextView bj;
        }
    }
}
