/*
 * Loads the fee detail entries for the id passed in the starting Intent and lists their type,
 * amount and summary, showing an empty-state image when there are none and a progress dialog while
 * the request runs. The inherited right view opens an add screen with request 101, and each row's
 * bj view opens an edit screen with request 100, passing that row's bean. A result code of 1 from
 * either screen makes this activity set result 1 and refetch. Unlike the collect-and-pay screen,
 * no totals row is added, and the adapter is a plain BaseAdapter that holds its own list.
 */
package com.taltatix.xifang.activity.bargain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.entity.AgenciesBean;
import com.taltatix.xifang.entity.BarginFymxDetail;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GlFymxActivity extends BaseActivity {

	@ViewInject(R.id.list)
	private ListView listView;
	private BarginRequest barginRequest;
	private ListAdapter listAdapter;
	private String id;
	@ViewInject(R.id.empty)
	private ImageView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gl_fymx);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("费用明细");
		barginRequest = new BarginRequest(mContext);
		right.setVisibility(View.VISIBLE);
		right.setText("添加");
		id = getIntent().getStringExtra("id");
		getAgency();

	}

	private void getAgency() {
		// The dialog is hidden in both callbacks, so it closes on failure too; a non-200 response
		// hides it but leaves the current list in place.
		showProgressDialog();
		barginRequest.getBargainAgency(id, BarginFymxDetail.class,
				new OkHttpCallback<BarginFymxDetail>() {

					@Override
					public void onFailure(Call call, IOException e) {

						hideProgressDialog();
					}

					@Override
					public void onResponse(
							HttpResponse<BarginFymxDetail> httpResponse)
							throws IOException {
						hideProgressDialog();
						if (httpResponse.response.code() == 200) {
							if (httpResponse.result.data != null
									&& httpResponse.result.data.size() > 0) {
								listView.setVisibility(View.VISIBLE);
								empty.setVisibility(View.GONE);
							} else {
								listView.setVisibility(View.GONE);
								empty.setVisibility(View.VISIBLE);
							}
							// The data may be null here; the adapter swaps in an empty list, so
							// getCount returns 0 instead of failing.
							listAdapter = new ListAdapter(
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
						AddBargainFymxActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 101);
			}
		});
	}

	/**
	 * Holds the position of the row last opened for editing; written in the bj click handler.
	 */
	private int sposition = 0;

	class ListAdapter extends BaseAdapter {

		private List<AgenciesBean> mData;

		public ListAdapter(List<AgenciesBean> mDatas) {
			// Guarantees mData is non-null so getCount, getItem and getView can index it directly.
			if (mDatas == null) {
				this.mData = new ArrayList<AgenciesBean>();
			} else
				this.mData = mDatas;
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
			// Row ids are just positions, so they are only stable until the list is replaced.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				// The holder field is shared across calls and reassigned on each one, so it only
				// refers to the row bound most recently.
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_gl_fymx, null);
				x.view().inject(viewHolder, view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.type.setText(mData.get(position).type);
			// The commission value is appended directly after the ￥ prefix, with no number
			// formatting applied.
			viewHolder.jiner.setText("￥ " + mData.get(position).commission);
			viewHolder.beizhu.setText(mData.get(position).summary);
			// The listener is rebound on every call so a recycled view opens the bean at its
			// current position.
			viewHolder.bj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							EditBargainFymxActivity.class);
					intent.putExtra("data", (Serializable) mData.get(position));
					intent.putExtra("id", id);
					startActivityForResult(intent, 100);
					sposition = position;
				}
			});
			return view;
		}

		ViewHolder viewHolder;

		class ViewHolder {
			@ViewInject(R.id.type)
			public TextView type;
			@ViewInject(R.id.jiner)
			public TextView jiner;
			@ViewInject(R.id.beizhu)
			public TextView beizhu;
			@ViewInject(R.id.bj)
			public TextView bj;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Edit (100) and add (101) are handled alike: only result code 1 triggers a refetch and
		// passes result 1 back to this activity's caller.
		if (requestCode == 100) {
			if (resultCode == 1) {
				setResult(1);
				getAgency();
			}
		} else if (requestCode == 101) {
			if (resultCode == 1) {
				setResult(1);
				getAgency();
			}
		}
	}
}
