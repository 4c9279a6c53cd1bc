/*
 * Loads the collect-and-pay records for the id passed in the starting Intent, appends a synthetic
 * 总计 row built from the response's aggregate fields, and lists them through the inner adapter; an
 * empty-state image replaces the list when no records come back. The inherited right view opens an
 * add screen with request 102, and each row's bj view opens an edit screen with request 101,
 * passing that row's bean. When either screen returns result code 1, this activity sets its own
 * result to 1 and refetches. init must assign id and barginRequest before getPayment runs, since
 * the request uses both.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.BarginPaymentDetail;
import com.taltatix.xifang.entity.PaymentsBean;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GlDsdfActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView listView;
	private BarginRequest barginRequest;
	private ListAdapter listAdapter;
	private String id;
	@ViewInject(R.id.empty)
	private ImageView empty;
	private DecimalFormat fnum = new DecimalFormat("##0.00");
	private int sposition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gl_fymx);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("管理代收代付");
		right.setText("添加");
		right.setVisibility(View.VISIBLE);
		id = getIntent().getStringExtra("id");
		barginRequest = new BarginRequest(mContext);
		getPayment();
	}

	/**
	 * A failed call or a non-200 response changes nothing on screen, so the previously bound list
	 * stays visible.
	 */
	private void getPayment() {
		barginRequest.getBargainPayment(id, BarginPaymentDetail.class,
				new OkHttpCallback<BarginPaymentDetail>() {

					@Override
					public void onFailure(Call call, IOException e) {

					}

					@Override
					public void onResponse(
							HttpResponse<BarginPaymentDetail> httpResponse)
							throws IOException {
						if (httpResponse.response.code() == 200) {
							if (httpResponse.result.data != null
									&& httpResponse.result.data.size() > 0) {
								// The totals row is appended only when at least one real record
								// exists, so the list never shows a lone total; two records become
								// three rows, the last one typed 总计.
								PaymentsBean paymentsBean = new PaymentsBean();
								paymentsBean.type = "总计";
								paymentsBean.receivable_commission = httpResponse.result.all_receivable_commission;
								paymentsBean.paid_commission = httpResponse.result.all_paid_commission;
								paymentsBean.diff_commission = httpResponse.result.all_diff_commission;
								httpResponse.result.data.add(paymentsBean);
								listView.setVisibility(View.VISIBLE);
								empty.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							}
							// A new adapter is bound on every successful response, so a refetch
							// after add or edit replaces the whole list.
							listAdapter = new ListAdapter(mContext,
									httpResponse.result.data);
							listView.setAdapter(listAdapter);
						}

					}
				});
	}

	@Override
	public void registerEvents() {
		super.registerEvents();
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						AddBargainDsdfActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 102);
			}
		});
	}

	/**
	 * Relies on BaseListAdapter for mDatas and mContext; getView binds one PaymentsBean per row.
	 */
	class ListAdapter extends BaseListAdapter<PaymentsBean> {
		/**
		 * Reassigned on every getView call, so it only holds the holder of the row bound most
		 * recently.
		 */
		ViewHolder viewHolder;

		public ListAdapter(Context context, List<PaymentsBean> mDatas) {
			super(context, mDatas);
		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_gl_dsdf, null);
				x.view().inject(viewHolder, view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// A missing type is written as blank so a recycled row does not keep its previous
			// label.
			if (!TextUtils.isEmpty(mDatas.get(position).type)) {
				viewHolder.type.setText(mDatas.get(position).type);
			} else {
				viewHolder.type.setText("");
			}
			// The totals row hides its bj view so it cannot be opened for editing; other rows
			// reset it to visible because recycled views may come from the totals row.
			if ("总计".equals(mDatas.get(position).type)) {
				viewHolder.bj.setVisibility(View.GONE);
			} else {
				viewHolder.bj.setVisibility(View.VISIBLE);
			}

			viewHolder.dsje
					.setText("￥ " + mDatas.get(position).receivable_commission);
			viewHolder.dfje.setText("￥ " + mDatas.get(position).paid_commission);
			viewHolder.ce.setText("￥ " + mDatas.get(position).diff_commission);
			// The listener is rebound on each call so it captures the position of the row the view
			// now shows.
			viewHolder.bj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EditBargainDsdfActivity.class);
					intent.putExtra("data", (Serializable) mDatas.get(position));
					intent.putExtra("id", id);
					startActivityForResult(intent, 101);
					// Records which row was opened for editing.
					sposition = position;
				}
			});
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.type)
			TextView type;
			@ViewInject(R.id.dsje)
			TextView dsje;
			@ViewInject(R.id.dfje)
			TextView dfje;
			@ViewInject(R.id.ce)
			TextView ce;
			@ViewInject(R.id.bj)
			TextView bj;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Add (102) and edit (101) are handled alike: only result code 1 triggers a refetch and
		// passes result 1 back to this activity's caller.
		if (requestCode == 101) {
			if (resultCode == 1) {
				setResult(1);
				getPayment();
			}
		} else if (requestCode == 102) {
			if (resultCode == 1) {
				setResult(1);
				getPayment();
			}
		}
	}
}
