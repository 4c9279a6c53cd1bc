/*
 * Lists the records for the id passed in the launching intent, showing the name extra as the same
 * label on every row. init reads both extras and calls getList, which fetches once. getList
 * switches between the list and the lempty view depending on whether data has items, and binds a
 * new RcAdapter to the reply. There is no paging, and a failed request shows a network error
 * toast.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.NewHouseRcListEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NewHouseRcjlActivity extends BaseActivity {
	private NewHouseRequest newHouseRequest;
	@ViewInject(R.id.list)
	private ListView list;
	@ViewInject(R.id.lempty)
	private LinearLayout lempty;
	private RcAdapter rcAdapter;
	/**
	 * Taken from the intent extra "id"; it selects which records are fetched.
	 */
	private String id;
	/**
	 * Taken from the intent extra "name" and shown in every row's bbr field.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse_rc);
	}

	@Override
	public void init() {
		super.init();
		setTitleText("认筹记录");
		newHouseRequest = new NewHouseRequest(mContext);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		getList();
	}

	private void getList() {
		showProgressDialog();
		newHouseRequest.getRcList(id, NewHouseRcListEntity.class, new OkHttpCallback<NewHouseRcListEntity>() {
			@Override
			public void onResponse(HttpResponse<NewHouseRcListEntity> httpResponse) throws IOException {
				hideProgressDialog();
				// A non-200 reply hides the dialog but changes nothing else on screen.
				if (httpResponse.response.code() == 200) {
					// Null data and zero-size data both count as empty and show lempty instead of
					// the list.
					if (httpResponse.result.data != null && httpResponse.result.data.size() != 0) {
						list.setVisibility(View.VISIBLE);
						lempty.setVisibility(View.GONE);
					} else {
						list.setVisibility(View.GONE);
						lempty.setVisibility(View.VISIBLE);
					}
					// A new adapter is built for each successful reply and given the reply's data
					// list.
					rcAdapter = new RcAdapter(mContext, httpResponse.result.data);
					list.setAdapter(rcAdapter);
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				hideProgressDialog();
				AlertToast(getString(R.string.network_error));
			}
		});
	}

	/**
	 * Binds each record to an item_newhouse_rcjl row, reusing recycled rows through the ViewHolder
	 * tag. Every text falls back to "" so a recycled row does not show stale values.
	 */
	class RcAdapter extends BaseListAdapter<NewHouseRcListEntity.Data> {
		ViewHolder viewHolder;

		public RcAdapter(Context context, List<NewHouseRcListEntity.Data> datas) {
			super(context, datas);
		}

		@Override
		public void updateUI(int position) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_rcjl, null);
				viewHolder = new ViewHolder();
				x.view().inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NewHouseRcListEntity.Data data = mDatas.get(position);
			if (!TextUtils.isEmpty(mDatas.get(position).chip_date)) {
				viewHolder.time.setText(mDatas.get(position).chip_date);
			} else {
				viewHolder.time.setText("");
			}
			if (!TextUtils.isEmpty(mDatas.get(position).status_zh)) {
				viewHolder.status.setText(mDatas.get(position).status_zh);
			} else {
				viewHolder.status.setText("");
			}
			if (!TextUtils.isEmpty(mDatas.get(position).money)) {
				// money gets the 元 unit appended; for example, "5000" shows as 5000元.
				viewHolder.num.setText(mDatas.get(position).money + "元");
			} else {
				viewHolder.num.setText("");
			}
			if (!TextUtils.isEmpty(mDatas.get(position).door_title)) {
				viewHolder.mph.setText(mDatas.get(position).door_title);
			} else {
				viewHolder.mph.setText("");
			}
			// bbr shows the activity's name rather than a field of the record, so every row
			// repeats the same text.
			if (!TextUtils.isEmpty(name)) {
				viewHolder.bbr.setText(name);
			} else {
				viewHolder.bbr.setText("");
			}
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.time)
			TextView time;
			@ViewInject(R.id.status)
			TextView status;
			@ViewInject(R.id.num)
			TextView num;
			@ViewInject(R.id.type)
			TextView type;
			@ViewInject(R.id.mph)
			TextView mph;
			@ViewInject(R.id.bbr)
			TextView bbr;
		}
	}
}
