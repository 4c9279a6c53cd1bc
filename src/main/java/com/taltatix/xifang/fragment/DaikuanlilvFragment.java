/*
 * Bottom-anchored, full-width dialog that lists six fixed rate options under the heading 贷款方式.
 * Tapping a row passes its text to the DKLVistener set through setgListener and then closes the
 * dialog. onCreateDialog builds the window, fills the shared lists field and hands it to the inner
 * adapter. The adapter's row handlers reach back into the outer dialog and listener fields. The
 * cancel text view closes the dialog without notifying the listener.
 */
package com.taltatix.xifang.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taltatix.xifang.R;

import java.util.ArrayList;
import java.util.List;

public class DaikuanlilvFragment extends DialogFragment implements
		View.OnClickListener {
	private TextView mTvCancel,tv_dkfs;
	private ListView listView;
	Dialog dialog;
	DKLVistener gListener;
	LinearLayout linearLayout;
	/**
	 * Shared with the adapter by reference and refilled on each onCreateDialog.
	 */
	private List<String> lists = new ArrayList<String>();
	View view;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		dialog = new Dialog(
				getActivity(),
				R.style.CustomDatePickerDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fragment_bl);
		dialog.setCanceledOnTouchOutside(true);
		Log.d("devtag", "onCreateDialog");
		// Gravity and width must be set on the window attributes so the dialog sits at the bottom
		// and spans the screen.
		Window window = dialog.getWindow();
		@SuppressWarnings("deprecation")
		WindowManager.LayoutParams wlp = window.getAttributes();
		/**
		 * 底部显示设置
		 */
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置宽度充满
		window.setAttributes(wlp);
		mTvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		mTvCancel.setOnClickListener(this);
		listView = (ListView) dialog.findViewById(R.id.list_year);
		tv_dkfs = (TextView) dialog.findViewById(R.id.dkfs);
		tv_dkfs.setText("贷款方式");
		// Cleared first so a recreated dialog does not get the six options twice.
		lists.clear();
		lists.add("2015年10月24日基准利率");
		lists.add("2015年10月24日利率下限(7折)");
		lists.add("2015年10月24日利率下限(85折)");
		lists.add("2015年10月24日利率下限(88折)");
		lists.add("2015年10月24日利率下限(9折)");
		lists.add("2015年10月24日利率上限(1.1倍)");
		DongtaiAdapter dongtaiAdapter = new DongtaiAdapter(getActivity(), lists);
		listView.setAdapter(dongtaiAdapter);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			dialog.dismiss();
			break;
		}
	}

	/**
	 * Adapter for a list of strings; rows reuse convertView through a ViewHolder tag to avoid
	 * repeated inflation and lookups.
	 */
	public class DongtaiAdapter extends BaseAdapter {
		private List<String> dongtais = new ArrayList<String>();
		private LayoutInflater mInflater;
		Context context;

		public DongtaiAdapter(Context context, List dongtais) {
			this.dongtais = dongtais;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return dongtais.size();
		}

		public Object getItem(int pos) {
			return null;
		}

		public long getItemId(int pos) {
			return 0;
		}

		public View getView(int pos, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is offered, and its TextView is
			// cached in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_year, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			String dongtai = dongtais.get(pos);
			viewHolder.text.setText(dongtai);
			// A fresh listener is set on every bind so a recycled row reports its current text,
			// not the text it was first created with.
			viewHolder.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String str = ((TextView) arg0).getText().toString();
					// The selection is delivered only if setgListener was called; the dialog
					// closes either way.
					if (gListener != null) {
						gListener.setLilv(str);
					}
					dialog.dismiss();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Should be called before the user taps a row, or the choice is dropped.
	 */
	public void setgListener(DKLVistener gListener) {
		this.gListener = gListener;
	}

	interface DKLVistener {
		public void setLilv(String str);
	}
}
