/*
 * Shows the fee and commission breakdown for one record, fetched from the server and bound into
 * text views and four lists. The first pull loads a shared options set with getRequireOptions,
 * whose success chains into getBarginDetail. Every later pull calls getBarginDetail directly, and
 * initData binds the result into every section. The click handlers open child screens with request
 * codes 100 to 102, and a result of 1 from any of them triggers another detail fetch. The loaded
 * detail, the three parsed totals and the two assigner lists are instance state shared by these
 * paths.
 */
package com.taltatix.xifang.activity.bargain.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.bargain.EditBargainYsyjActivity;
import com.taltatix.xifang.activity.bargain.GlDsdfActivity;
import com.taltatix.xifang.activity.bargain.GlFymxActivity;
import com.taltatix.xifang.activity.bargain.GlYjfcActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.AgenciesBean;
import com.taltatix.xifang.entity.AssignersBean;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BarginDetail;
import com.taltatix.xifang.entity.PaymentsBean;
import com.taltatix.xifang.fragment.BaseFragment;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The adapters keep references to lists owned here or held inside the current detail object, so
 * replacing barginDetail also swaps what the payments list shows on the next bind.
 */
public class BargainFeiyongFragment extends BaseFragment {
    /**
     * Static, so this flag is shared by every instance of this fragment in the process rather than
     * kept per screen.
     */
    private static boolean isOnBackRefresh = false;
    /**
     * Replaced wholesale by each successful detail response and null until the first one arrives,
     * which is what the click guards and initData check for.
     */
    private BarginDetail barginDetail;
    private BarginRequest bargainRequest;
    /**
     * Record key read from the host activity's intent in init and reused for every detail fetch.
     */
    private String id;

    private ListAdapter1 listAdapter1;
    private TablePhotoGridAdapter1 mTableGridAdapter1;
    private ListAdapter2 listAdapter2;
    private ListAdapter3 listAdapter3;

    @ViewInject(R.id.basic_swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.yjyj)
    private TextView yjyj;
    @ViewInject(R.id.ysyj)
    private TextView ysyj;
    @ViewInject(R.id.glfymx)
    private TextView glfymx;
    @ViewInject(R.id.gfymx)
    private NoScrollListView listfymx;
    @ViewInject(R.id.gldsdf)
    private TextView gldsdf;
    @ViewInject(R.id.ldydf)
    private NoScrollListView listdydf;
    @ViewInject(R.id.distribution1)
    private TextView distribution1;
    @ViewInject(R.id.distribution2)
    private TextView distribution2;
    @ViewInject(R.id.distribution3)
    private TextView distribution3;
    @ViewInject(R.id.lyjbl)
    private NoScrollListView listyjbl;
    @ViewInject(R.id.lqtyj)
    private NoScrollListView listqtyj;
    @ViewInject(R.id.totoalperfermance)
    private TextView totalPerfermance;
    @ViewInject(R.id.totalpropotion)
    private TextView totalPropotion;
    @ViewInject(R.id.ototalpropotion)
    private TextView ototalpropotion;
    @ViewInject(R.id.ototoalperfermance)
    private TextView ototoalperfermance;
    @ViewInject(R.id.linedsdf)
    private LinearLayout linedsdf;
    @ViewInject(R.id.glyjfc)
    private TextView glyjfc;
    @ViewInject(R.id.scrollView)
    private ScrollView scrollView;
    private BargainOptions bargainOptions;
    private boolean isFeeDown = false;
    private DecimalFormat fnum = new DecimalFormat("##0.00");

    /**
     * True until the options request gets an HTTP 200, and decides whether a pull loads options
     * first or goes straight to the detail.
     */
    private boolean isFirst = true;
    /**
     * Filled from the options response's assign_fee_type by appending, never by replacing.
     */
    private List<String> distrTypes = new ArrayList<>();
    /**
     * Backing lists for the two assigner adapters, kept as fields so the same instances are
     * cleared and refilled on each bind.
     */
    private List<AssignersBean> assginerList = new ArrayList<>();
    private List<AssignersBean> otherAssginerList = new ArrayList<>();
    /**
     * Parsed in initData from the three commission strings and forwarded to the split screen as
     * d1, d2 and d3; each stays 0 until a detail is bound, or when its string is empty.
     */
    private double totalMoney = 0;
    private Double margin = 0.0D;
    private double distrMoney = 0;
    private double otherMoney = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_feiyong_bargain, container,
                false);
        // Assigns every @ViewInject field from this view by id; those fields stay null until this
        // line runs, so nothing may touch them earlier.
        x.view().inject(this, view);
        return view;
    }

    /**
     * Returns the static flag's value unchanged; both branches just mirror it.
     */
    public boolean OnBackRefresh() {
        if (isOnBackRefresh) {
            return true;
        }
        return false;
    }

    protected void init() {
        super.init();
        // A missing extra leaves id null, and it is then passed to the detail request as it is.
        id = getActivity().getIntent().getStringExtra("id");
        bargainRequest = new BarginRequest(getContext());
        // The loading itself is done by the OnRefreshListener registered in registerEvents, not by
        // init.
        swipeRefreshLayout.setRefreshView(scrollView);
        swipeRefreshLayout.refresh();

    }

    protected void registerEvents() {
        super.registerEvents();

        // Because isFirst is only cleared on an HTTP 200 from the options call, a failed options
        // request is tried again on the next pull instead of skipping to the detail.
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.i("devuser", "refresh=" + id);
                if (isFirst) {
                    getRequireOptions();
                } else {
                    getBarginDetail();
                }
            }
        });
        ysyj.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click handlers read barginDetail.data. A tap before a detail response has
                // been bound is ignored.
                if (barginDetail == null || barginDetail.data == null) return;
                // Sends the receivable commission as a string, with + "" converting whatever type
                // the field has, plus the record id; request code 100 lets onActivityResult
                // re-fetch when the editor returns 1.
                Intent intent = new Intent(getContext(),
                        EditBargainYsyjActivity.class);
                intent.putExtra("data",
                        barginDetail.data.receivable_commission + "");
                intent.putExtra("id", barginDetail.data.id);
                startActivityForResult(intent, 100);
            }
        });
        glfymx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barginDetail == null || barginDetail.data == null) return;
                Intent intent = new Intent(getContext(),
                        GlFymxActivity.class);
                // The cast compiles for any list, but the runtime list must really be
                // Serializable, as ArrayList is, or a ClassCastException is thrown here.
                intent.putExtra("datas", (Serializable) barginDetail.data.agencies);
                intent.putExtra("id", barginDetail.data.id);
                startActivityForResult(intent, 101);
            }
        });

        gldsdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barginDetail == null || barginDetail.data == null) return;
                Intent intent = new Intent(getContext(),
                        GlDsdfActivity.class);
                intent.putExtra("id", barginDetail.data.id);
                // Request code 102 is shared with the split screen below, and onActivityResult
                // treats both alike, so sharing it causes no mix-up.
                startActivityForResult(intent, 102);
            }
        });
        glyjfc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barginDetail == null || barginDetail.data == null) return;
                Intent intent = new Intent(getContext(),
                        GlYjfcActivity.class);
                // Passes the totals parsed by the last initData, so they match the figures
                // currently shown rather than being fetched again.
                intent.putExtra("d1", totalMoney);
                intent.putExtra("d2", distrMoney);
                intent.putExtra("d3", otherMoney);
                intent.putExtra("id", barginDetail.data.id);
                startActivityForResult(intent, 102);
            }
        });

    }

    /**
     * Only resultCode 1 triggers a reload. Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so a
     * child screen must set 1 explicitly for its changes to show here. Any other request code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == 1) {
                getBarginDetail();
            }
        } else if (requestCode == 101) {
            if (resultCode == 1) {
                getBarginDetail();
            }

        } else if (requestCode == 102) {
            if (resultCode == 1) {
                getBarginDetail();
            }
        }
    }

    /**
     * Public entry that lets the host reload through the pull layout, the same way init does.
     */
    public void refresh() {
        swipeRefreshLayout.refresh();
    }

    /**
     * Fetches the record for id. On HTTP 200 the parsed body replaces barginDetail and initData
     * rebinds every section; on any other code a failure toast is shown and the previous data
     * stays on screen.
     */
    private void getBarginDetail() {

        bargainRequest.getBargainDetail(id, BarginDetail.class,
                new OkHttpCallback<BarginDetail>() {

                    @Override
                    public void onResponse(HttpResponse<BarginDetail> httpResponse) {
                        // Called first in both callbacks so the pull indicator stops whether the
                        // request succeeded, returned an error code or failed outright.
                        swipeRefreshLayout.refreshFinish();
                        if (httpResponse.response.code() == 200) {
                            barginDetail = httpResponse.result;
                            initData();
                        } else {
                            AlertToast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        // Shows the exception message only when it is exactly the
                        // network-unavailable text; any other IOException message is replaced by
                        // the generic fetch-failed text.
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
                    }
                });
    }


    /**
     * Loads the shared options; success chains straight into getBarginDetail, so on the first pull
     * the detail request starts only after this response arrives.
     */
    private void getRequireOptions() {

        bargainRequest.getBargainCommon(
                BargainOptions.class, new OkHttpCallback<BargainOptions>() {

                    @Override
                    public void onResponse(HttpResponse<BargainOptions> httpResponse) {
                        swipeRefreshLayout.refreshFinish();
                        if (httpResponse.response.code() == 200) {
                            // Cleared on any 200 before the body is checked, so a 200 with a null
                            // body neither retries options on later pulls nor loads the detail on
                            // this one.
                            isFirst = false;
                            bargainOptions = httpResponse.result;
                            if (httpResponse != null
                                    && httpResponse.result != null) {
                                // Appended, not replaced; with isFirst now false, pulls started
                                // after this point no longer reach this line.
                                distrTypes.addAll(httpResponse.result.assign_fee_type);
                                getBarginDetail();
                            }
                        } else {
                            AlertToast("获取数据失败");
                        }
                    }

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
                    }
                });
    }

    /**
     * Binds the current barginDetail into every section and recomputes the three totals. It
     * returns early when there is no data, when the activity is gone or finishing, or when the
     * fragment is not added, since the views and getActivity() used below are not usable then.
     */
    private void initData() {
        if (barginDetail == null || barginDetail.data == null
                || getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }

        this.yjyj.setText(barginDetail.data.paid_commission + " 元");
        this.ysyj.setText(barginDetail.data.receivable_commission
                + "元");
        // A new adapter is built on each bind; a null agencies list shows as an empty table
        // because the adapter substitutes an empty list.
        mTableGridAdapter1 = new TablePhotoGridAdapter1(barginDetail.data.agencies);
        listfymx.setAdapter(mTableGridAdapter1);
        // Appends a synthetic total row labelled 总计 that carries the all_* sums, so rows for two
        // payment types are followed by a third row with their totals. The row goes into the list
        // inside the freshly parsed response, so each fetch gets exactly one total row.
        if (barginDetail.data.payments.data != null && barginDetail.data.payments.data.size() > 0) {
            PaymentsBean bean = new PaymentsBean();
            bean.type = "总计";
            bean.receivable_commission = barginDetail.data.payments.all_receivable_commission;
            bean.paid_commission = barginDetail.data.payments.all_paid_commission;
            bean.diff_commission = barginDetail.data.payments.all_diff_commission;
            barginDetail.data.payments.data.add(bean);
            linedsdf.setVisibility(View.VISIBLE);
        } else {
            // With no payment rows the whole section is hidden, while the adapter below still
            // receives the null or empty list.
            linedsdf.setVisibility(View.GONE);
        }
        listAdapter1 = new ListAdapter1(getActivity(),
                barginDetail.data.payments.data);
        listdydf.setAdapter(listAdapter1);
        distribution1.setText("可分配总金额：￥" + barginDetail.data.distribution_commission + "元");
        distribution2.setText("可分配金额：￥" + barginDetail.data.ratio_commission + "元");
        distribution3.setText("可分配金额：￥" + barginDetail.data.rest_commission + "元");
        // Empty or null strings count as 0, and anything else goes through Double.parseDouble, so
        // "2500.50" becomes 2500.5. The texts set just above show the raw strings, not these
        // parsed values.
        totalMoney = TextUtils.isEmpty(barginDetail.data.distribution_commission) ? 0 : Double.parseDouble(barginDetail.data.distribution_commission);
        distrMoney = TextUtils.isEmpty(barginDetail.data.ratio_commission) ? 0 : Double.parseDouble(barginDetail.data.ratio_commission);
        otherMoney = TextUtils.isEmpty(barginDetail.data.rest_commission) ? 0 : Double.parseDouble(barginDetail.data.rest_commission);

        // These lists are the same objects the adapters hold. They are cleared before refilling so
        // repeated refreshes do not stack rows.
        // When assigners_info is absent, the totals text and adapter from the previous bind are
        // left as they were.
        if (barginDetail.data.assigners_info != null) {
            assginerList.clear();
            // all_ratio is shown with a percent sign appended, so 60 is displayed as "60%".
            totalPropotion.setText(barginDetail.data.assigners_info.all_ratio + "%");
            totalPerfermance.setText("￥"
                    + barginDetail.data.assigners_info.all_commission);
            if (barginDetail.data.assigners_info.assigners != null
                    && barginDetail.data.assigners_info.assigners.size() > 0) {
                assginerList.addAll(barginDetail.data.assigners_info.assigners);
            }
            // The adapter is rebuilt on each bind around the same list field, so the view always
            // gets a fresh adapter over the refilled list.
            listAdapter2 = new ListAdapter2(getActivity(), assginerList);
            listyjbl.setAdapter(listAdapter2);
        }
        if (barginDetail.data.other_assigners_info != null) {
            otherAssginerList.clear();
            ototalpropotion.setText(barginDetail.data.other_assigners_info.all_ratio + "%");
            ototoalperfermance.setText("￥"
                    + barginDetail.data.other_assigners_info.all_commission);
            if (barginDetail.data.other_assigners_info.assigners != null
                    && barginDetail.data.other_assigners_info.assigners.size() > 0) {
                otherAssginerList.addAll(barginDetail.data.other_assigners_info.assigners);
            }
            listAdapter3 = new ListAdapter3(getActivity(), otherAssginerList);
            listqtyj.setAdapter(listAdapter3);
        }

    }

    /**
     * Rows of the payments table: one per payment type plus the appended total row, each showing
     * receivable, paid and difference amounts.
     */
    class ListAdapter1 extends BaseListAdapter<PaymentsBean> {

        /**
         * Holds the row being bound in the current getView call only; it is overwritten on each
         * call, so it must not be read anywhere else.
         */
        ViewHolder viewHolder;

        public ListAdapter1(Context mContext, List<PaymentsBean> mDatas) {
            super(mContext, mDatas);
        }

        /**
         * Left empty, because rows are bound entirely in getView.
         */
        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycling pattern: a new row is inflated, its holder is injected and stored as the
            // tag, while a recycled row just gets its holder back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent drops the layout_* attributes on the item layout's
                // root view.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargin_verify2, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still carry another row's text, so an empty type is written as ""
            // instead of being skipped.
            if (!TextUtils.isEmpty(mDatas.get(position).type)) {
                viewHolder.type.setText(mDatas.get(position).type);
            } else {
                viewHolder.type.setText("");
            }
            // Amounts are shown unformatted after the currency sign, in receivable, paid,
            // difference order.
            viewHolder.price1.setText("￥ " + mDatas.get(position).receivable_commission);
            viewHolder.price2.setText("￥ " + mDatas.get(position).paid_commission);
            viewHolder.price3.setText("￥ " + mDatas.get(position).diff_commission);

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.type)
            TextView type;
            @ViewInject(R.id.price1)
            TextView price1;
            @ViewInject(R.id.price2)
            TextView price2;
            @ViewInject(R.id.price3)
            TextView price3;

        }
    }

    /**
     * Rows of the main assigner split: org name, agent, category, resigned marker, ratio as a
     * percentage, commission and note.
     */
    class ListAdapter2 extends BaseListAdapter<AssignersBean> {

        ViewHolder viewHolder;

        public ListAdapter2(Context mContext, List<AssignersBean> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The bj view from the shared row layout is hidden in every row of this list.
            viewHolder.bj.setVisibility(View.GONE);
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
            // Only the exact status 离职 (resigned) shows the marker; any other value, null
            // included, hides it, which also clears the marker on recycled rows.
            if ("离职".equals(mDatas.get(position).agent_status)) {
                viewHolder.personstatus.setVisibility(View.VISIBLE);
                viewHolder.personstatus.setText("[离职]");
            } else {
                viewHolder.personstatus.setVisibility(View.GONE);
            }
            viewHolder.scale.setText(mDatas.get(position).ratio + "%");
            viewHolder.perfermance.setText("￥ " + mDatas.get(position).commission);
            // note is set directly, without the empty check the other text fields use.
            viewHolder.bz.setText(mDatas.get(position).note);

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
            @ViewInject(R.id.bj)
            TextView bj;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
            @ViewInject(R.id.bz)
            TextView bz;

        }
    }

    /**
     * Uses the same row layout and fields as ListAdapter2, for the other assigners list; only the
     * order of the setText calls differs, and that does not change what a row shows.
     */
    class ListAdapter3 extends BaseListAdapter<AssignersBean> {
        ViewHolder viewHolder;

        public ListAdapter3(Context mContext, List<AssignersBean> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bargin_verify1, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bj.setVisibility(View.GONE);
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
            if ("离职".equals(mDatas.get(position).agent_status)) {
                viewHolder.personstatus.setVisibility(View.VISIBLE);
                viewHolder.personstatus.setText("[离职]");
            } else {
                viewHolder.personstatus.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mDatas.get(position).category)) {
                viewHolder.excuse.setText(mDatas.get(position).category);
            } else {
                viewHolder.excuse.setText("");
            }
            viewHolder.bz.setText(mDatas.get(position).note);
            viewHolder.scale.setText(mDatas.get(position).ratio + "%");
            viewHolder.perfermance.setText("￥ " + mDatas.get(position).commission);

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
            @ViewInject(R.id.bj)
            TextView bj;
            @ViewInject(R.id.scale)
            TextView scale;
            @ViewInject(R.id.perfermance)
            TextView perfermance;
            @ViewInject(R.id.bz)
            TextView bz;

        }
    }
    /**
     * Table of fee detail lines from the record's agencies list, showing type, commission and
     * summary per row.
     */
    class TablePhotoGridAdapter1 extends BaseAdapter {
        private List<AgenciesBean> mData;
        ViewHolder viewHolder;

        public TablePhotoGridAdapter1(List<AgenciesBean> mDatas) {
            // A null list becomes an empty one so getCount returns 0 instead of throwing.
            if (mDatas == null) {
                mData = new ArrayList<>();
            } else {
                mData = mDatas;
            }
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Takes the inflater from the fragment's activity, so it relies on the fragment
                // being attached while the list draws.
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.item_fee_detail, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.type.setText(mData.get(position).type);
            viewHolder.commison.setText("￥ " + mData.get(position).commission);
            viewHolder.bz.setText(mData.get(position).summary);

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.type)
            public TextView type;
            @ViewInject(R.id.commison)
            public TextView commison;
            @ViewInject(R.id.bz)
            public TextView bz;
        }

    }
}
